/*
 * Singleton that runs Java process discovery for the agent. It owns two repositories, one for
 * discovered processes and one for blocked ones, plus two pattern matchers whose config hashes
 * decide when both repositories are thrown away. The constructor runs initDiscovery once.
 * loadSettings must run before startDiscovery, because discoveryModes stays null until it does,
 * and resetSettings sets it back to null. startDiscovery hands the matchers, repositories, modes
 * and IP to JavaProcessDiscoveryHelper, merges the new and blocked maps it returns into the
 * repositories, and always ends by killing leftover exec processes.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;

public class JavaProcessDiscoveryController implements Discovery {

	/**
	 * Created eagerly when the class loads. The constructor is private, so every caller shares
	 * this one instance and its repositories.
	 */
	private static final JavaProcessDiscoveryController INSTANCE = new JavaProcessDiscoveryController();
	
	private static final String loggerDispStr = "[JavaProcessDiscoveryController]";
	
	private String ipAddress = null;

	private JavaDiscoveryRepository javaProcessRepository = null;
	private JavaDiscoveryRepository blockedJavaProcessRepository = null;
	
	/**
	 * Merged config hashes from both matchers as of the last loadSettings; clearData empties it.
	 */
	private HashMap currentMD5Hash = null;
	private ServerTypePatternMatcher  serverTypePatterenMatcher = null;
	private ProcessPatternMatcher processPatternMatcher = null;
	private DiscoveryModes discoveryModes = null;
	

	// Set until the first settings load, which has no previous config hashes to compare
	private boolean firstRun = false;

	private JavaProcessDiscoveryController() {
		initDiscovery();
	}

	public static JavaProcessDiscoveryController getController() {
		return INSTANCE;
	}

	@Override
	public void initDiscovery() {
		processPatternMatcher = new ProcessPatternMatcher();
		serverTypePatterenMatcher = new ServerTypePatternMatcher();
		javaProcessRepository = JavaDiscoveryRepository.build();
		blockedJavaProcessRepository = JavaDiscoveryRepository.build();
		// Marks the next loadSettings as the first one, so it uses an empty previous-hash map and
		// never clears the repositories.
		firstRun = true;
		ipAddress = APMUtils.getAgentIpAddress();
		EgDiscoveryUtils.setAgentIpAddress(ipAddress);
	}

	@Override
	public void loadSettings() {
		// Rebuilt on every load, so a mode that has been switched off since the last load is
		// dropped rather than kept.
		discoveryModes = new DiscoveryModes();
		try {
			APMDiscoveryLogger.discoveryLogger.debug("{} Configs getting loaded ", loggerDispStr);
			ApmConfigManager cfg = ApmConfigManager.getInstance();
			if(!cfg.checkForUpdate()) {
				cfg.updateConfiguration(true);
			}
			
			HashMap previousMD5Hash = null;
			// On the first run there are no previous hashes, otherwise take the hashes of the loaded configs
            if(firstRun){
				previousMD5Hash = new HashMap();
				firstRun = false;
			}else{
				// Read before the matchers reload below, so these are the hashes of the
				// configuration in use until now.
				previousMD5Hash = getConfigHashInfo();
			}
			
			
			// Load new configs
			processPatternMatcher.getConfigurations();
			serverTypePatterenMatcher.getConfigurations();
			// Taken after getConfigurations, so comparing it with previousMD5Hash shows exactly
			// what this load changed.
			currentMD5Hash = getConfigHashInfo();
			updateDiscoveryModes();
			
			// An empty previous map, as on the first run, skips the check. Example: previous
			// {A=h1}, current {A=h2}; getModifiedData returns a non-empty map, so clearData wipes
			// both repositories and processes are rediscovered under the new patterns.
			if (!previousMD5Hash.isEmpty() && isConfigurationUpdated(previousMD5Hash)) {
				clearData();
			}
			
			APMDiscoveryLogger.discoveryLogger.debug("{} Current configs:- "
				+ " IpAddress : {}, Discovery discoveryModes : {},"
				+ " Server type mapper : {},"
				+ " process pattern mapper : {} , "
				+ "currentMD5Hash : {}, "
				+ "previousMD5Hash : {}",
				loggerDispStr, ipAddress, discoveryModes, serverTypePatterenMatcher,
				processPatternMatcher, currentMD5Hash, previousMD5Hash);
		} catch (Exception exe) {
			// Any failure leaves whatever matcher state and modes were built before the exception;
			// firstRun may already be false.
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to load settings", loggerDispStr, exe);
		}
	}
	
	private void updateDiscoveryModes(){
		ApmConfigManager cfg = ApmConfigManager.getInstance();
		if(cfg.isJavaProcessHandleDiscoveryEnabled()){
			discoveryModes.add(DiscoveryMode.JAVA_PROCESS_HANDLE_API);
		}
	}
	
	private HashMap getConfigHashInfo(){
		HashMap configHash = new HashMap();
		// The process matcher's entries are put last, so on a shared key its hash replaces the
		// server-type one.
		configHash.putAll(this.serverTypePatterenMatcher.getConfigHash());
		configHash.putAll(this.processPatternMatcher.getConfigHash());
		return configHash;
	}
	
	private boolean isConfigurationUpdated(HashMap previousMD5Hash){
		// Compare the current config hashes with the previous ones
		HashMap updatedConfigs = APMUtils.getModifiedData(currentMD5Hash, previousMD5Hash, APMDiscoveryLogger.discoveryLogger);
		// Any non-empty difference, whatever the keys, counts as an update.
		if (updatedConfigs.size() > 0) {
			APMDiscoveryLogger.discoveryLogger.info("{} - {} - Configuration Updated & resetting discovery repository with new config !!! ", loggerDispStr, updatedConfigs.keySet());
			return true;
		}

		return false;
	}

	@Override
	public void startDiscovery() {
		
		try {
			// Returns early on AIX, HP-UX and Solaris; the finally block still runs the
			// orphan-process cleanup.
			if(isUnSupportedEnvironment()) {
				APMDiscoveryLogger.discoveryLogger.debug("{} JAVA Process Discovery not supported in {}", loggerDispStr, ApmConfigManager.getInstance().getOsType());
				return;
			}
			APMDiscoveryLogger.discoveryLogger.info("{} JAVA Process Discovery started.!!!", loggerDispStr);
			JavaProcessDiscoveryHelper javaProcessDiscoveryH = new JavaProcessDiscoveryHelper(processPatternMatcher, serverTypePatterenMatcher);
						
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Process>> javaProcessList = javaProcessDiscoveryH.doActivity(javaProcessRepository, blockedJavaProcessRepository, discoveryModes,ipAddress);
			boolean isProcessDiscoverd = false;
			// The helper's result is used only when it holds exactly two maps: index 0 is newly
			// discovered processes, index 1 is newly blocked ones. Any other shape is skipped.
			if (javaProcessList != null && javaProcessList.size() == 2) {
				HashMap<String, Process> discoverdProcessList =  javaProcessList.get(0);
				HashMap<String, Process> blockedProcessList = javaProcessList.get(1);
				
				// Sync any newly discovered process to MASTER repository
				updateToRepository(discoverdProcessList, blockedProcessList);
								
				isProcessDiscoverd = (!discoverdProcessList.isEmpty() || !blockedProcessList.isEmpty());
				if (APMDiscoveryLogger.discoveryLogger.isInfoEnabled() && isProcessDiscoverd) {
					APMDiscoveryLogger.discoveryLogger.info("{} Newly discovered java processes : {} ", loggerDispStr, discoverdProcessList);
					APMDiscoveryLogger.discoveryLogger.info("{} Newly blocked java processes : {} ", loggerDispStr, blockedProcessList);
					APMDiscoveryLogger.discoveryLogger.info("{} Used configurations : {} ", loggerDispStr, javaProcessDiscoveryH);
				}			
			}

			// Dumps both master repositories at info level whenever debug is enabled or this run
			// found something.
			if (APMDiscoveryLogger.discoveryLogger.isDebugEnabled() || isProcessDiscoverd) {
				APMDiscoveryLogger.discoveryLogger.info("{} JAVA Process from MASTER repository : {} ", loggerDispStr, javaProcessRepository);
				APMDiscoveryLogger.discoveryLogger.info("{} Blocked JAVA Process from MASTER repository : {} ", loggerDispStr, blockedJavaProcessRepository);
			}			

			APMDiscoveryLogger.discoveryLogger.info("{} JAVA Process Discovery completed.!!!", loggerDispStr);
		} catch (Exception ex) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do discovery ", loggerDispStr);
			
		}finally {
			// Runs on success, early return and exception alike, so exec processes started during
			// discovery do not outlive the cycle.
			terminateHangingExecProcesses();
		}
	}
	
	private boolean isUnSupportedEnvironment() {
		return APMUtils.isAix() || APMUtils.isHpux() || APMUtils.isSolaris();
	}

	private void terminateHangingExecProcesses() {
		try {
			// Any failure here is logged and swallowed, so cleanup can never turn a discovery or
			// clear call into an exception.
			new EgDiscoveryUtils().terminateOrphanProcesses();
		}catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to verify and kill jcmd left-over processes  ", loggerDispStr, e);
		}
	}
	
	@Override
	public void resetSettings() {
		try {
			APMDiscoveryLogger.discoveryLogger.debug("{} Configs getting reset ", loggerDispStr);
			// Only the modes are dropped; repositories and hashes survive a reset.
			discoveryModes = null;
		} catch (Exception exe) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to reset ", loggerDispStr, exe);
		}
	}

	/**
	 * Uses putAll, so a process id already in a repository is replaced by the newer Process
	 * object.
	 */
	private void updateToRepository(HashMap<String, Process> processes, HashMap<String, Process> blockedProcesses) {
		if (processes != null && processes.size() > 0) {
			javaProcessRepository.getDiscoveredProcessData().addAll(processes);
		}
		if (blockedProcesses != null && blockedProcesses.size() > 0) {
			blockedJavaProcessRepository.getDiscoveredProcessData().addAll(blockedProcesses);
		}
	}
	
	@Override
	public void clearData() {
		try {
			boolean isProcessListAvailable = false;

			// Each store is cleared only when non-null and non-empty; the flag just controls the
			// summary log line.
			if (javaProcessRepository != null && !javaProcessRepository.getDiscoveredProcessData().isEmpty()) {
				APMDiscoveryLogger.discoveryLogger.info("{} Current repository : {} ", loggerDispStr, javaProcessRepository);
				javaProcessRepository.clear();
				isProcessListAvailable = true;
			}

			if (blockedJavaProcessRepository != null && !blockedJavaProcessRepository.getDiscoveredProcessData().isEmpty()) {
				APMDiscoveryLogger.discoveryLogger.info("{} Current block listed repository : {} ", loggerDispStr, blockedJavaProcessRepository);
				blockedJavaProcessRepository.clear();
				isProcessListAvailable = true;
			}

			if (currentMD5Hash != null && !currentMD5Hash.isEmpty()) {
				APMDiscoveryLogger.discoveryLogger.info("{} Current MD5 hash config repository : {} ", loggerDispStr, currentMD5Hash);
				// Emptying the hash map does not affect the next comparison, because loadSettings
				// rebuilds the previous hashes from the matchers.
				currentMD5Hash.clear();
				isProcessListAvailable = true;
			}

			if (isProcessListAvailable) {
				APMDiscoveryLogger.discoveryLogger.info("{} Cleared MASTER Repository ", loggerDispStr);
			}

		} catch (Exception ex) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to clear MASTER repository", loggerDispStr, ex);
			// The return does not skip the finally block; cleanup still runs.
			return;
		} finally {
			terminateHangingExecProcesses();
		}
	}

}
