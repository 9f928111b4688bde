/*
 * Runs as a background thread that, every stampPeriod, checks a series of agent health conditions,
 * supervises the MgrUpload thread, and writes a CurrentTime value to eg_recover.ini. When a
 * restart condition fires, it latches toRestart and writes a time 15 or 20 minutes in the past
 * instead of the current time. After that, the periodic write of the current time is skipped for
 * good. Most inputs are static flags and thresholds on EgMainAgent and on the vSphere and
 * discovery classes. It also rewrites RunAgent.bat when a remote agent's heap size needs raising,
 * and it toggles debug logging from eg_output.ini.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.BlockedThreadFinder;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class MainAgentHelper extends Thread {

	/**
	 * Parallel to perfCounters: entry i of perfCounters is the counter read for the object at
	 * entry i here, and checkPerfmon passes without checking when the two sizes differ.
	 */
	ArrayList perfObjs = new ArrayList(); //list of the perfmon objects

	boolean doPerfmonCheck = false;

	ArrayList perfCounters = new ArrayList(); //list of the counter names

	/**
	 * On non-Windows hosts doWork sets this on the first pass, so startRecovery never runs there;
	 * on Windows it is set after the first startRecovery call, so the service start is issued once
	 * per helper.
	 */
	boolean recoveryStarted = false; //indicates whether recovery was started

	/**
	 * Used both as the sleep between doWork cycles and as the minimum gap between two current-time
	 * writes to eg_recover.ini.
	 */
	public long stampPeriod = 5 * EgConfigInfo.msecPerMin;

	/**
	 * Zero until the first write pass, so the first cycle that reaches the write block writes
	 * immediately.
	 */
	private long prev_stamp = 0;

	/**
	 * Never reset in this class: once true, every later restart check and the current-time write
	 * are skipped, so the back-dated value stays in eg_recover.ini.
	 */
	private boolean toRestart = false;

	/**
	 * Starts at construction time, so the first IP comparison happens only after one full
	 * ipCheckTimeout has passed.
	 */
	private long lastIpCheckTime = System.currentTimeMillis();
	
	/**
	 * Recomputed on every doWork cycle: 10 minutes while the cluster service runs, otherwise 2
	 * hours.
	 */
	private long ipCheckTimeout = 2 * EgConfigInfo.msecPerHour;

	/**
	 * Created and stopped around each counter read in checkPerfmon and set back to null
	 * afterwards, so it holds nothing between calls.
	 */
	private static EgJNIUtil egPerfUtil = null;
	
	/**
	 * Only the three-argument constructor sets this; with the no-arg constructor the current-time
	 * write is skipped, though the recovery service start still happens.
	 */
	private boolean isInit = false;

	/**
	 * Last debug state pushed to EgAgentLogController by setDebugOn or setDebugOff.
	 */
	private static boolean currentDebug = false;
	
	private static String debugIni = null;
	/**
	 * Static, so RunAgent.bat is read for its Xmx once per JVM, not once per helper instance.
	 */
	private static boolean isFirstTime = true;
	private static boolean is64BitAgent = false;
	/**
	 * Recomputed by setJsMaxMemory on each cycle before doWork tests it.
	 */
	public static boolean isJsMaxMem = false;
	/**
	 * Heap limit in MB parsed from RunAgent.bat; 512 is used when nothing is parsed.
	 */
	private static int xmxValue = 512;
	/**
	 * Lock guarding reads of eg_output.ini; new String gives an object distinct from the interned
	 * literal.
	 */
	public static String debugSync = new String("debugSync");
	/**
	 * Handle count of the agent process, refreshed by getJsMemory and compared against
	 * EgMainAgent.jsHandleCount.
	 */
	private double JsHandle = 0;

	/**
	 * Set after the first remote-agent evaluation on Windows, whether or not Xmx was changed, so
	 * that evaluation happens once per JVM.
	 */
	private static boolean XmxChangedForRemoteAgent = false; //remote agent related..

	public MainAgentHelper() {

	}

	/**
	 * The lists are kept by reference, not copied, and isInit enables the current-time writes in
	 * doWork.
	 */
	public MainAgentHelper(boolean doPerfmonCheck, ArrayList perfObjs, ArrayList perfCounters) {
		this.doPerfmonCheck = doPerfmonCheck;
		this.perfObjs = perfObjs;
		this.perfCounters = perfCounters;
		isInit = true;
	}

	/**
	 * Compares the host's current addresses with EgMainAgent.ipAddresses by membership, so order
	 * does not matter: [a,b] against [b,a] gives false, while [a,b] against [a,c] fails to find b
	 * and gives true.
	 */
	private boolean hasIpChanged() {

		String[] hostIpAddresses = EgMainAgent.getIpAddressesOfHost();
		//If only the Host IPAddresses are null, this is not treated as a change
		if (hostIpAddresses == null && EgMainAgent.ipAddresses != null) {
			return false;
		}
		//If only the EGMainAgent IP Addresses are null, this is not treated as a change
		if (EgMainAgent.ipAddresses == null && hostIpAddresses != null) {
			return false;
		}
		//If Host IPAddresses Length and EGMainAgent IP Addresses are not same then IPAddresses has been updated
		if (hostIpAddresses.length != EgMainAgent.ipAddresses.length) {
			logToErrorFile("WARN", "MainAgentHelper", "IP Addresses has been changed!. IP Addresses of Host length is "
			                                          + hostIpAddresses.length
			                                          + " EgMainAgent IP Addresses length is "
			                                          + EgMainAgent.ipAddresses.length);
			logToErrorFile("WARN", "MainAgentHelper", "IP Addresses of Host is "
			                                          + (new ArrayList(Arrays.asList(hostIpAddresses))).toString());
			logToErrorFile("WARN", "MainAgentHelper", "EgMainAgent IP Addresses is "
			                                          + (new ArrayList(Arrays.asList(EgMainAgent.ipAddresses)))
			                                              .toString());
			return true;
		}
		//If Host IPAddresses Length and EGMainAgent IP Addresses are same then check EACH IP is present or not and based on that IPAddresses has been updated
		for (int i = 0; i < hostIpAddresses.length; i++) {
			boolean found = false;
			for (int j = 0; j < EgMainAgent.ipAddresses.length; j++) {
				if (EgMainAgent.ipAddresses[j].equals(hostIpAddresses[i])) {
					found = true;
					break;
				}
			}
			if (found == false) {
				logToErrorFile("WARN", "MainAgentHelper",
				               "IP Addresses could not find!. IP Addresses of Host length is " + hostIpAddresses.length
				                   + " EgMainAgent IP Addresses length is " + EgMainAgent.ipAddresses.length);
				logToErrorFile("WARN", "MainAgentHelper", "IP Addresses of Host is "
				                                          + (new ArrayList(Arrays.asList(hostIpAddresses))).toString());
				logToErrorFile("WARN", "MainAgentHelper", "EgMainAgent IP Addresses is "
				                                          + (new ArrayList(Arrays.asList(EgMainAgent.ipAddresses)))
				                                              .toString());
				return true;
			}

		}
		return false;
	}

	/**
	 * Returns true (pass) when nothing is configured or the lists differ in size. Otherwise it
	 * checks objects in order and stops at the first failure with false. An object fails if it has
	 * no instances, or, for objects other than Process, if no counter value can be read or every
	 * instance's value is negative.
	 */
	private boolean checkPerfmon() {
		boolean result = true;

		if ((perfObjs == null) || (perfObjs.size() == 0)) {
			return true;
		}

		if (perfObjs.size() != perfCounters.size()) {
			return true;
		}

		for (int objIndex = 0; objIndex < perfObjs.size(); objIndex++) {
			result = false;
			String objName = (String) perfObjs.get(objIndex);
			String counterName = (String) perfCounters.get(objIndex);
			String[] instances = EgJNIUtil.discoverInstances(objName);
			if ((instances == null) || (instances.length == 0)) {
				logToErrorFile("WARN", "MainAgentHelper", "Perfmon check failed to get instances for object " + objName
				                                          + " counter " + counterName);
				result = false;
				break;
			}
			//Counter values are not read for the Process object
			if (!objName.equalsIgnoreCase("Process")) {
				// A fresh native helper is made for each read and stopped right after, before the
				// result is inspected.
				egPerfUtil = new EgJNIUtil();
				String[] reqcounters = new String[1];
				reqcounters[0] = counterName;
				double[][] pidvals = egPerfUtil.getCounterValue(objName, instances, reqcounters);
				if (egPerfUtil != null) {
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				if (pidvals == null) // got all the instances ok but could not get any counter values
				{
					ArrayList instname = new ArrayList(Arrays.asList(instances));
					logToErrorFile("WARN", "MainAgentHelper", "Perfmon check failed for the object " + objName
					                                          + " instances " + instname.toString());
					logToErrorFile("WARN", "MainAgentHelper", "Perfmon check failed for the object " + objName
					                                          + " counter " + counterName);
					result = false;
					break;
				}
				else {
					// pidvals is indexed [instance][counter], and only column 0 exists because one
					// counter was requested; values {-1},{3} pass because the second instance is
					// non-negative.
					for (int instIndex = 0; instIndex < instances.length; instIndex++) {
						if (pidvals[instIndex][0] >= 0) {
							result = true;
							break;
						}
					}
					if (result == false) {
						logToErrorFile("WARN",
						               "MainAgentHelper",
						               "Perfmon check failed to get valid values for object " + objName + " counter "
						                   + counterName);
						result = false;
						break;
					}
				}
			}

		}
		return result;
	}

	/**
	 * Does two jobs: it restarts a stale MgrUpload thread, then stores currentTime (ms since
	 * epoch) as the single CurrentTime property of eg_recover.ini. Callers pass a back-dated value
	 * when a restart is wanted.
	 */
	private void writeCurrentLocalTime(long currentTime) {

		//RESTART MgrUpload if not updated for more than 20 min
		{
			long currTime = System.currentTimeMillis();
			long lastUploadTime = 0;
			// The lock is held through the interrupts and sleeps, so other users of syncMgrUpload
			// can wait about 6 seconds during a restart.
			synchronized (EgMainAgent.syncMgrUpload) {
				if (EgMainAgent.mgrUpload != null) {
					lastUploadTime = EgMainAgent.mgrUpload.lastUpdated;
					long diff = currTime - lastUploadTime;
					System.out.println("MgrUpload check currentTime " + new Date(currTime) + " last updated "
					                   + new Date(lastUploadTime) + diff);
					// For example, lastUpdated 25 minutes ago gives three interrupts 2 seconds
					// apart, then stop() and a replacement built from EgMainAgent.me.
					if (diff >= 20 * EgConfigInfo.msecPerMin) {
						for (int i = 0; i < 3; i++) {
							try {
								EgMainAgent.mgrUpload.interrupt();
							}
							catch (Exception e) {
							}
							try {
								Thread.currentThread();
								Thread.sleep(2 * 1000);
							}
							catch (Exception e) {
							}
						}
						try {
							EgMainAgent.mgrUpload.stop();
						}
						catch (Exception e) {
						}
						System.out.println("To restart MgrUpload at ... " + new Date());
						EgMainAgent.mgrUpload = new EgMgrUpload(EgMainAgent.me);
						System.out.println("After restart MgrUpload at ... " + new Date());
					}
				}
				else {
					System.out.println("To start MgrUpload at ... " + new Date());
					EgMainAgent.mgrUpload = new EgMgrUpload(EgMainAgent.me);
					System.out.println("After start MgrUpload at ... " + new Date());
				}
			}
		}

		//store the given time in eg_recover.ini
		try {
			Properties prop = null;
			// FileOutputStream truncates the file, so each store replaces its whole content; any
			// failure is printed and the time is not written.
			File ini = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_recover.ini");
			if (!ini.exists()) {
				ini.createNewFile();
			}
			prop = new Properties();
			prop.setProperty("CurrentTime", "" + currentTime);
			FileOutputStream out = new FileOutputStream(ini);
			prop.store(out, null);
			out.close();
			prop = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the Windows command net start eGAgentmon and ignores its output; a failure is only
	 * printed to stdout.
	 */
	private void startRecovery() {
		System.out.println("Starting the recovery Process");
		try {
			EgUtilities egUtil = EgUtilities.createInstance();
			egUtil.getExecOutputLines("net start eGAgentmon");
		}
		catch (Exception e) {
			System.out.println("Failed to start eGurkha Agent self monitor!");
		}
	}

	/**
	 * Never returns: each cycle runs one doWork pass and then waits stampPeriod.
	 */
	public void run() {

		for (;;) {
			doWork();
			sleepFor(stampPeriod);
		}
	}

	/**
	 * The checks run in a fixed order and each later one requires toRestart to be false, so the
	 * first that fires decides the back-dated time. The AVD branch is the exception and runs on
	 * every cycle while its flag stays set.
	 */
	public void doWork() {

		/**
		 * eGAgentMon recovery is only started on Windows
		 */
		if (recoveryStarted == false) {
			// Any OS name containing "win" counts as Windows here.
			String osVersion = System.getProperty("os.name");
			osVersion = osVersion.toLowerCase();
			if (osVersion.startsWith("win") || osVersion.startsWith("microsoft") || osVersion.indexOf("win") >= 0) {
				;
			}
			else {
				recoveryStarted = true;
			}
		}

		// Captured once per cycle; all back-dated times below are computed from it.
		long currentTime = System.currentTimeMillis();

		/**
		 * restart agent while change in AVD 
		 */
		if (AgentDiscovery.toRestartMainAgent) {

			// Writes a time 20 minutes back, starts recovery if it was not started, and deletes
			// eg_nick.ini, ignoring any failure.
			logToErrorFile("WARN", "MainAgentHelper", "Restarting the eGAgent because new AVD found...");
			toRestart = true;
			// Moves the write gap forward from now; the write block also checks toRestart first.
			prev_stamp = System.currentTimeMillis();
			if (recoveryStarted == false) {
				logToErrorFile("WARN", "MainAgentHelper",
				               "Recovery not started!. So Start the recovery process because new AVD found...");
				startRecovery();
				recoveryStarted = true;
			}
			writeCurrentLocalTime(currentTime - 20 * EgConfigInfo.msecPerMin);
			File egInitFile = new File(com.eg.EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
			if (egInitFile != null && egInitFile.exists()) {
				logToErrorFile("WARN", "MainAgentHelper",
				               "Going to delete eg_nick.ini and Restarting the eGAgent because new AVD found...");
				try {
					egInitFile.delete();
				}
				catch (Exception e) { // not fatal for recovery
				}
			}
			logToErrorFile("WARN", "MainAgentHelper", "Restarting the eGAgent because new AVD found...");
		}
		/**
		 * restart agent when uploads keep failing after a change in manager ip address or host name
		 */
		if (toRestart == false && EgMainAgent.hasChgMgrIPorDNSRestartRequired == true) {
			// Fires when uploads are being attempted but not succeeding. With a 30-minute
			// threshold, a last success 40 minutes ago and a last attempt 2 minutes ago restart
			// the agent, but a last attempt 35 minutes ago does not.
			long lastSuccessfulUploadTime = EgMgrUpload.lastSuccessfulUploadTime;
			long lastUploadAttemptTime = EgMgrUpload.lastUploadAttemptTime;
			long hasChgMgrIPorDNSRestartRequiredTime = EgMainAgent.hasChgMgrIPorDNSRestartRequiredTime;
			if (hasChgMgrIPorDNSRestartRequiredTime > 0 &&
					(currentTime - lastSuccessfulUploadTime) > hasChgMgrIPorDNSRestartRequiredTime && (currentTime - lastUploadAttemptTime) < hasChgMgrIPorDNSRestartRequiredTime) {
				toRestart = true;
				writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
				logToErrorFile("WARN", "MainAgentHelper",
				               "Agent does not detect the IP Addresses or DNS name during migration. So restart the eGAgent");
			}
		}
		
		// set ipcheck timeout to 10 mins when the cluster service is running, else 2 hours
		if (isClusterRunning())
			ipCheckTimeout = 10 * EgConfigInfo.msecPerMin;
		else
			ipCheckTimeout = 2 * EgConfigInfo.msecPerHour;
		/**
		 * restarting agent for whenever agent IP addresses changed. 
		 */
		if ((toRestart == false) && (currentTime - lastIpCheckTime) >= ipCheckTimeout) {
			// The IP comparison runs only when the configured flag is on, but lastIpCheckTime is
			// still advanced below, so checks stay one timeout apart either way.
			if (toRestart == false && EgMainAgent.hasIPChangedToRestartAgent) {
				if (hasIpChanged()) {
					toRestart = true;
					writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
					logToErrorFile("WARN", "MainAgentHelper",
					               "IP Addresses has been changed!. So restart the eGAgent");
				}
			}
			lastIpCheckTime = System.currentTimeMillis();
		}
		/**
		 * restart agent while winpcap install and restart time expired.
		 */
		if (toRestart == false && EgMainAgent.isRunningWinpcap && EgMainAgent.winpCapRestart > 0 &&
				currentTime - EgMainAgent.agentStartTime > EgMainAgent.winpCapRestart) {
			// Fires once the agent has been up longer than winpCapRestart ms.
			toRestart = true;
			writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
			logToErrorFile("WARN", "MainAgentHelper", "WinPcap restart!. So restart the eGAgent");
		}
		
		/**
		 * restart agent while vsphere connection going to wrong direction
		 */
		if (toRestart == false && EgMainAgent.vSphereFailureRestartRequired) {
			try {
				if (Vm25Connection.needToRestartAgent) {
					// The flag is consumed here so the same signal is acted on only once.
					Vm25Connection.needToRestartAgent = false;
					toRestart = true;
					writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
					logToErrorFile("WARN", "MainAgentHelper", "vSphere connection LockMap issue. So restart the eGAgent");
				}
				if (toRestart == false) {
					// The performance-metric tables are checked first; the datastore tables are
					// checked only if the first check did not fire.
					toRestart =
					            isAnyVsphereMonitoringFailed(VmEsx3iBaseReal.ht_vSphereURLSuccessTime,
					                                         VmEsx3iBaseReal.ht_vSphereURLActiveTime);
					if (toRestart) {
						writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
						logToErrorFile("WARN", "MainAgentHelper",
						               "vSphere monitoring - performance metrics are not collected. So restart the eGAgent");
					}
					else {
						toRestart =
						            isAnyVsphereMonitoringFailed(EsxDiskUsageRealTest.ht_vSphereURLSuccessTime,
						                                         EsxDiskUsageRealTest.ht_vSphereURLActiveTime);
						if (toRestart) {
							writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
							logToErrorFile("WARN", "MainAgentHelper",
							               "vSphere monitoring - datastore metrics are not collected. So restart the eGAgent");
						}
					}
				}
			}
			catch (Exception e) {
				// silently ignore any exception 
			}
		}
		/**
		 * Setting maximum possible memory for 64-bit agent from RunAgent.bat
		 */
		setJsMaxMemory();

		/**
		 * restart agent while eGAgent reached maximum possible memory configured
		 */
		if ((toRestart == false) && isJsMaxMem && EgMainAgent.isRestartAgent) {
			// isJsMaxMem was refreshed by setJsMaxMemory just above, in this same cycle.
			toRestart = true;
			writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
			logToErrorFile("WARN", "MainAgentHelper", "eGAgent has reached maximum memory configured!. So restart the eGAgent");
		}
		/**
		 * Restart eGAgent if agent reaches the maximum handle count
		 */
		if (toRestart == false && EgMainAgent.jsHandleCount != -1) {
			// A jsHandleCount of -1 disables this check; JsHandle comes from the getJsMemory call
			// inside setJsMaxMemory and is cleared once the limit fires.
			if (JsHandle >= EgMainAgent.jsHandleCount) {
				toRestart = true;
				writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
				JsHandle = 0;
				logToErrorFile("WARN", "MainAgentHelper", "eGAgent has reached the maximum handle count!. So restart the eGAgent");
			}
		}

		if (toRestart == false && (EgMainAgent.maxJvmThreadBlockedCount > 0) && EgMainAgent.jvmBlockedThreadRestartRequired) {
			// Takes effect only when a positive limit is configured and the
			// restart-on-blocked-threads option is on.
			if (isMaxThreadBlockedReached(EgMainAgent.maxJvmThreadBlockedCount)) {
				toRestart = true;
				writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
				logToErrorFile("WARN", "MainAgentHelper", "eGAgent has reached the maximum java thread blocked count!. So restart the eGAgent");
			}
		}
		
		// eGAgent data file truncated 
		if (toRestart == false && EgMainAgent.isAnyDataFileTruncated &&  EgMainAgent.isAgentSyncWithManager) {
			// Also requires the agent to be in sync with the manager, and back-dates by 20 minutes
			// rather than 15.
			toRestart = true;
			writeCurrentLocalTime(currentTime - 20 * EgConfigInfo.msecPerMin);
			logToErrorFile("WARN", "MainAgentHelper", "One or more data files were truncated recently. Some state information may be lost. To ensure consistent monitoring and reporting of server and application health, the eG agent is being restarted ..."); 
		}

		/**
		 * creating eg_recover.ini file inside agent's config.
		 */

		{
			// If the perfmon check fails, prev_stamp still advances, so eg_recover.ini keeps its
			// older time and the next attempt waits another stampPeriod. Recovery is started after
			// the first pass through here.
			long stampTime = System.currentTimeMillis();
			if (toRestart == false && stampTime - prev_stamp >= stampPeriod) {
				try {
					{
						if (isInit) {
							if ((!doPerfmonCheck) || checkPerfmon()) {
								if (!toRestart) {
									writeCurrentLocalTime(stampTime);
								}
							}
						}
					}
					prev_stamp = stampTime;
					if (recoveryStarted == false) {
						startRecovery();
						recoveryStarted = true;
					}

				}
				catch (Exception e) {
				}
			}
		}

		/**
		 * Change Xmx setting for remote agent based upon free memory size.
		 * The current Xmx is read from the JVM arguments and a new one is written to RunAgent.bat if required.
		 */
		// for Remote agent
		{
			// Evaluated only on Windows, and at most once per JVM because XmxChangedForRemoteAgent
			// is set afterwards.
			if (EgMainAgent.isRemoteAgent && EgMainAgent.remoteAgentXmxChangeRequired) {
				String tempos = System.getProperty("os.name");
				tempos = tempos.toLowerCase();
				boolean isWindows = false;
				if (tempos.startsWith("win") || tempos.startsWith("microsoft") || tempos.indexOf("win") > 0) {
					isWindows = true;
				}
				if (!XmxChangedForRemoteAgent && isWindows) {
					//to read current Xmx value of the agent from JVM arguments
					String argumentsFromJvm;
					// In MB; used when the JVM reports no arguments or the parsed text is not a
					// number.
					int xmxSize = 128; //default Xmx size
					//get command arguments from JVM...
					List<String> inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();

					if (inputArguments == null || inputArguments.size() == 0) {
						xmxSize = 128;
					}
					else {
						String temp_Xmx = "";
						for (int i = 0; i < inputArguments.size(); i++) {
							temp_Xmx = ((String)inputArguments.get(i)).toLowerCase();
							if (temp_Xmx.indexOf("-xmx") >= 0) {
								// For example "-Xmx512m" becomes "-xmx512m", then "512m" after the
								// first four characters, then "512" once the unit letter is
								// dropped.
								argumentsFromJvm = temp_Xmx.substring(4).trim();
								temp_Xmx = argumentsFromJvm.substring(0, argumentsFromJvm.length() - 1);
								break;
							}
							else {
								System.err.println(new Date() + " : {mainAgentHelper} ss continue =" + temp_Xmx);
							}
						}
						try {
							// Any parse failure falls back to 128.
							xmxSize = Integer.parseInt(temp_Xmx.trim());
						}
						catch (Exception e) {
							xmxSize = 128;
						}
					}
					int newXmx = 0;
					// A new size is computed only when the current heap is at most 1024 MB;
					// otherwise newXmx stays 0 and nothing is rewritten.
					if (xmxSize <= 1024){
						newXmx = getNewXmxValue();						
						}
					EgUtilities.createInstance();

					// RunAgent.bat is rewritten and a restart requested only when the computed
					// size is larger than the current one.
					if (newXmx > xmxSize) {
						setNewXmxForRemoteAgent(xmxSize, newXmx);
						XmxChangedForRemoteAgent = true;
						toRestart = true;
						writeCurrentLocalTime(currentTime - 15 * EgConfigInfo.msecPerMin);
						logToErrorFile("WARN", "MainAgentHelper",
						               "Xmx setting changed for this remote agent. So restart the eGAgent");
					}
					XmxChangedForRemoteAgent = true;
				}
			}
		}
		/** for Remote agent - End */
	}

	/**
	 * Reads OUTPUT/Output from eg_output.ini under debugSync, and treats yes, true, y or t (any
	 * case) as on. While debug is on, only a switch to off acts. While it is off, each call
	 * re-applies on or off, so setDebugOff is called again on every call while the setting stays
	 * off.
	 */
	public static void checkForDebugOnOff() {

		String result = "";
		synchronized (debugSync) {
			result =
			         (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_output.ini")).getValue("OUTPUT",
			                                                                                               "Output");
		}
		boolean debugOn = false;
		if (result != null && (result.equalsIgnoreCase("yes") || result.equalsIgnoreCase("true") || result
				.equalsIgnoreCase("y") || result.equalsIgnoreCase("t"))) {
			debugOn = true;
		}

		if (currentDebug) {

			if (!debugOn) {
				setDebugOff();
			}
		}
		else {
			if (debugOn) {
				setDebugOn();
			}
			else {
				setDebugOff();
			}
		}
	}

	/**
	 * Locks on the class; currentDebug is updated before delegating, and the controller's result
	 * is returned.
	 */
	public synchronized static boolean setDebugOff() {

		currentDebug = false;
		return EgAgentLogController.setDebugOff();
	}

	public synchronized static boolean setDebugOn() {

		currentDebug = true;
		return EgAgentLogController.setDebugOn();
	}

	/**
	 * Sleeps until a fixed end time, clamping each step between minimumSleep and maxSleep.
	 * Interrupts are swallowed and the remaining time is recomputed, so with a 60-second cap a
	 * 300-second wait runs as about five sleeps. The minimum can push the wake-up past the end
	 * time.
	 */
	private void sleepFor(long sleepTime) {

		long sleepEnd = System.currentTimeMillis() + sleepTime;
		while (sleepTime > 0) {
			if (sleepTime < EgAgentCommon.minimumSleep) {
				sleepTime = EgAgentCommon.minimumSleep;
			}
			else if (sleepTime > EgAgentCommon.maxSleep) {
				sleepTime = EgAgentCommon.maxSleep;
			}
			try {
				Thread.currentThread();
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException ex) {
			}
			sleepTime = sleepEnd - System.currentTimeMillis();
		}
	}

	/**
	 * Appends one line such as "<date> WARN MainAgentHelper: text" to
	 * EgConfigInfo.egAgentErrorFile; if the file cannot be opened, the message is dropped after a
	 * note on stderr.
	 */
	private void logToErrorFile(String severity, String source, String message) {

		String currentDate = new EgDateInfo().egetDate(false);
		// Constructed before egAgentErrorFile is read on the next lines.
		new EgConfigInfo("agent");
		PrintWriter errorFileWriter = null;

		try {
			errorFileWriter = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
		}
		catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		errorFileWriter.println(new String(currentDate + " " + severity + " " + source + ": " + message));
		errorFileWriter.close();
	}

	/**
	 * Any non-empty os.arch other than x86 counts as 64-bit; a null or empty value gives false.
	 */
	private boolean getAgentOsArch() {

		boolean is64bit = false;
		String agentOs;
		agentOs = System.getProperty("os.arch");
		if (agentOs != null && agentOs.length() > 0) {
			if (agentOs.trim().equalsIgnoreCase("x86")) {
				is64bit = false;
			}
			else {
				is64bit = true;
			}
		}
		return is64bit;
	}

	/**
	 * Reads index 1 as memory, which the caller compares against megabytes, and index 2 as the
	 * handle count stored into JsHandle. If fewer than three values come back, it returns 0 and
	 * leaves JsHandle unchanged.
	 */
	private double getJsMemory() {

		double JSMemInInt = 0;
		EgAgentCoreProcessInfo processInfoObj = new EgAgentCoreProcessInfo();
		List<Long> procInfoValues = processInfoObj.getProcessInfo();
		if (procInfoValues != null && procInfoValues.size() >= 3) {
			JSMemInInt = (Long)procInfoValues.get(1);
			JsHandle = (Long)procInfoValues.get(2);
			processInfoObj = null;
			procInfoValues = null;
		}
		return JSMemInInt;
	}

	/**
	 * The first call per JVM reads Xmx from RunAgent.bat; if that file is missing, the call
	 * returns before measuring. The limit is Xmx plus agentRestartMemoryPct percent: 1024 MB with
	 * 20 gives 1228.8, so 1300 MB of usage sets isJsMaxMem.
	 */
	public void setJsMaxMemory() {

		if (isFirstTime == true) {
			isFirstTime = false;
			is64BitAgent = true;
			if (!is64BitAgent) {
				return;
			}
			
			String runAgentPath = EgInstallInfo.getInstallDir() + "\\lib\\RunAgent.bat";
			File runAgentFile = new File(new String(runAgentPath));
			if (!runAgentFile.exists()) {
				return;
			}
			xmxValue = getXmxValue();
		}
		double JsmemoryInMB = getJsMemory();
		if (is64BitAgent) {
			if (EgMainAgent.isRestartAgent == true) {
				double JsMaxMem = (xmxValue + (xmxValue * EgMainAgent.agentRestartMemoryPct / 100.0));
				if (JsmemoryInMB > JsMaxMem) {
					isJsMaxMem = true;
					logToErrorFile("WARN", "MainAgentHelper", "Maximum Memory of eGAgent is " + JsMaxMem
					                                          + " Current Memory eGAgent is " + JsmemoryInMB);
				}
				else {
					isJsMaxMem = false;
				}
			}
			else {
				isJsMaxMem = false;
			}
		}
		else {
			isJsMaxMem = false;
		}
	}

	/**
	 * Uses the first line containing -xmx and takes the text up to the next space. "-Xmx1024m -cp"
	 * yields 1024, and "-Xmx2g " yields 2 scaled to 2048. A flag at the end of a line, no such
	 * line, a missing file or unparsable text all give 512.
	 */
	private int getXmxValue() {

		String Xmx = "";
		String result = "";
		int giga = -1;
		int intXmx = 0;
		String path = EgInstallInfo.getInstallDir() + "/lib/RunAgent.bat";
		if (path != null) {
			try {
				File file = new File(path);
				if (file.exists() && file.isFile() && file.canRead()) {
					BufferedReader configBuffer = new BufferedReader(new FileReader(file));
					String data = "";

					while ((data = configBuffer.readLine()) != null) {

						String token = data.toLowerCase();
						if (token.indexOf("-xmx") < 0) {
							continue;
						}
						result = token.substring(token.indexOf("-xmx"));
						if (result.indexOf(" ") > -1) {
							result = result.substring(0, result.indexOf(" "));
							result = result.substring(4).trim();
							giga = result.indexOf("g");
							Xmx = result.substring(0, result.length() - 1);
						}
						else {
							Xmx = "512";
						}
						break;
					}
					configBuffer.close();
				}
			}
			catch (Exception e) {
				Xmx = "512";
			}

		}
		try {
			intXmx = Integer.parseInt(Xmx.trim());
			if (giga > -1) {
				intXmx = intXmx * 1024;
			}
		}
		catch (Exception e) {
			intXmx = 512;
		}
		return intXmx;
	}

	/**
	 * The local toRestart and prev_stamp shadow the fields and leave them untouched. Each URL idle
	 * for at least half of vSphereFailureRestartTime is removed from both tables and skipped.
	 * Otherwise a last success older than the full time, or no success recorded (treated as 0),
	 * returns true.
	 */
	private boolean isAnyVsphereMonitoringFailed(Hashtable ht_vSphereURLSuccessTime, Hashtable ht_vSphereURLActiveTime) {

		boolean toRestart = false;

		if (ht_vSphereURLSuccessTime != null && ht_vSphereURLSuccessTime.size() > 0) {
			Long lastSuccessTime = null;
			Long lastActiveTime = null;
			long prev_stamp = 0;
			long currentTime = System.currentTimeMillis();

			Enumeration e = ht_vSphereURLSuccessTime.keys();
			while (e.hasMoreElements()) {
				String sphereURL = (String)e.nextElement();

				if (sphereURL == null) {
					continue;
				}
				lastSuccessTime = (Long)ht_vSphereURLSuccessTime.get(sphereURL);

				prev_stamp = (lastSuccessTime != null ? lastSuccessTime.longValue() : 0);

				lastActiveTime = (Long)ht_vSphereURLActiveTime.get(sphereURL);

				// For example, with a 60-minute restart time, a URL active 40 minutes ago is
				// dropped, while one active 10 minutes ago with a last success 70 minutes ago
				// triggers a restart.
				if (lastActiveTime != null && ((currentTime - lastActiveTime.longValue()) >= (EgMainAgent.vSphereFailureRestartTime / 2))) {
					logToErrorFile("INFO", "MainAgentHelper", " Sphere url " + sphereURL + " currently not in use");
					ht_vSphereURLSuccessTime.remove(sphereURL);
					ht_vSphereURLActiveTime.remove(sphereURL);
					continue;
				}

				if ((currentTime - prev_stamp) > (EgMainAgent.vSphereFailureRestartTime)) {
					logToErrorFile("WARN", "MainAgentHelper", " vSphere metric collection was failed for  url "
					                                          + sphereURL);
					toRestart = true;
					break;
				}
			}
		}
		return toRestart;
	}
	
	/**
	 * Copies RunAgent.bat line by line into RunAgent_temp.bat, swapping the old Xmx for the new
	 * one and setting the young-generation and perm options to a quarter of the new heap. When
	 * none of those options appears on or before the Xmx line, the full option set is appended
	 * after the new Xmx. The original is then deleted and the temp file renamed over it.
	 */
	private void setNewXmxForRemoteAgent( int oldXmx, int newXmx) {
		String line = "";
		String runAgentPath = EgInstallInfo.getInstallDir() + "/lib/RunAgent.bat";
		String runAgentPath_temp = EgInstallInfo.getInstallDir() + "/lib/RunAgent_temp.bat";
		BufferedReader bufInStream = null;
		BufferedWriter bufOutStream = null;
		boolean isNewJvmConfigAvailable = false;
		// For example, a newXmx of 2048 gives "512", used in every size option written below.
		String sizeInMB = String.valueOf(newXmx / 4);
		String newJvmConfig = "-XX:NewSize=" + sizeInMB + "m -XX:MaxNewSize=" + sizeInMB + "m -XX:MetaspaceSize=" + sizeInMB + "m -XX:MaxMetaspaceSize="
				              + sizeInMB + "m -XX:+UseG1GC -XX:+UnlockDiagnosticVMOptions -XX:+UseTLAB -XX:InitiatingHeapOccupancyPercent=30 "
				              + "-XX:ConcGCThreads=5 -XX:ParallelGCThreads=20 ";
		if (runAgentPath != null) {
			try {
				File runAgentFile = new File(runAgentPath);
				if (runAgentFile.exists() && runAgentFile.isFile() && runAgentFile.canWrite()) {
					bufInStream = new BufferedReader(new FileReader(runAgentFile));
					bufOutStream = new BufferedWriter(new FileWriter(runAgentPath_temp));
					while ((line = bufInStream.readLine()) != null) {
						String token = line.toLowerCase();
						if (token.indexOf("-xmx" + oldXmx + "m") > 0) {
							line = line.replace("-Xmx" + oldXmx + "M", "-Xmx" + newXmx + "M");
						}
						if (token.indexOf("-xx:newsize") > 0) {
							line = getNewLine(line, "-XX:NewSize", sizeInMB);
							isNewJvmConfigAvailable = true;
						}
						if (token.indexOf("-xx:maxnewsize") > 0) {
							line = getNewLine(line, "-XX:MaxNewSize", sizeInMB);
							isNewJvmConfigAvailable = true;
						}
						if (token.indexOf("-xx:permsize") > 0) {
							line = getNewLine(line, "-XX:PermSize", sizeInMB);
							isNewJvmConfigAvailable = true;
						}
						if (token.indexOf("-xx:maxpermsize") > 0) {
							line = getNewLine(line, "-XX:MaxPermSize", sizeInMB);
							isNewJvmConfigAvailable = true;
						}
						if (!isNewJvmConfigAvailable && line.indexOf("-Xmx"+newXmx+"M") > 0) {
							line = line.replace("-Xmx"+newXmx+"M", "-Xmx"+newXmx+"M"+" "+newJvmConfig);
						}
						bufOutStream.write(line + "\n");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bufInStream != null) {
						bufInStream.close();
					}
				} catch (IOException e) {
					System.err.println("IOException occurred while changing Xmx settings in "+runAgentPath);
				}
				try {
					if (bufOutStream != null) {
						bufOutStream.close();
					}
				} catch (IOException e) {
					System.err.println("IOException occurred while changing Xmx settings in "+runAgentPath_temp);
				}
			}
			File runAgentFile = new File(runAgentPath);
			runAgentFile.delete();
			File temp_runAgentFile = new File(runAgentPath_temp);
			temp_runAgentFile.renameTo(runAgentFile);
		}
	}
	
	/**
	 * Takes the text from the option name to the next space, drops the name and the last character
	 * to get the old value, and replaces it. For "-XX:NewSize=128m " the old value is "=128", so
	 * "-XX:NewSize=128m" becomes "-XX:NewSize=512m". A line with no space after the option is
	 * returned unchanged.
	 */
	private String getNewLine(String line, String newXmxConfig, String sizeInMB) {
		String result;
		String oldXmxValue;
		String token = line;
		result = token.substring(token.indexOf(newXmxConfig));
		if (result.indexOf(" ") > -1) {
			result = result.substring(0, result.indexOf(" "));
			result = result.substring(newXmxConfig.length()).trim();							
			oldXmxValue = result.substring(0, result.length() - 1);
			line = line.replace(newXmxConfig+oldXmxValue+"m", newXmxConfig+"="+sizeInMB+"m");
		}
		return line;
	}

	//Remote agent related code...
	private int getNewXmxValue() {
		//Get free memory size.
		long memoryData[] = getMemoryDetails();
		// The new size is free memory in MB, divided by 100 with integer truncation, times this
		// percentage: 8050 MB free at 25 gives 80 × 25 = 2000 MB.
		int xmxAllocationPercentageFromFreememory = EgMainAgent.xmxAllocationPercentageFromFreememory;

		int iNewXmx = 0;
		double dFreeSpace = memoryData[0]; //free memory
		double dTotalSpace = memoryData[1]; //total memory
		if ((memoryData = getMemoryDetails()) != null && memoryData.length == 2) {
			double freeSpacePercentage = 0;
			if (dTotalSpace > 0) {
				freeSpacePercentage = dFreeSpace / dTotalSpace * 100;
			}
			if (freeSpacePercentage < 50) {
				freeSpacePercentage = 51;
			}
			if (freeSpacePercentage > 50) {
				iNewXmx = ((int)(dFreeSpace / 100)) * xmxAllocationPercentageFromFreememory;
			}
			else {
				logToErrorFile("WARN", "MainAgentHelper", "System freeSpacePercentage is less than 50% of total memory, so don't update Xmx settings");
			}
		}
		return iNewXmx;
	}

	/**
	 * Finds the physical-memory getters on the bean's runtime class by reflection and converts
	 * bytes to MB, with free at index 0 and total at index 1. 17179869184 bytes becomes 16384. A
	 * getter that is not found or that throws leaves its slot at 0.
	 */
	private long[] getMemoryDetails() {
		long[] memory = new long[2];
		OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
		Method[] methods = bean.getClass().getDeclaredMethods();
		for (Method method : methods) {
			method.setAccessible(true);
			String methodName = method.getName();
			String MEMORY_METHOD_TOTAL = "getTotalPhysicalMemorySize";
			String MEMORY_METHOD_FREE = "getFreePhysicalMemorySize";

			if (methodName.equalsIgnoreCase(MEMORY_METHOD_TOTAL)
			    || (methodName.equalsIgnoreCase(MEMORY_METHOD_FREE) && Modifier.isPublic(method.getModifiers()))) {
				Object value;
				try {
					if (methodName.equalsIgnoreCase(MEMORY_METHOD_FREE)) {
						value = method.invoke(bean);
						memory[0] = (Long)value / (1024 * 1024);
					}
					else if (methodName.equalsIgnoreCase(MEMORY_METHOD_TOTAL)) {
						value = method.invoke(bean);
						memory[1] = (Long)value / (1024 * 1024);
					}
				}
				catch (Exception e) {
					System.err.println(e);
				}
			}
		}
		return memory;
	}

	/**
	 * Returns false as soon as any entry is null or below the limit, and also on any exception.
	 * With a limit of 5, [6,7] gives true and [6,3] gives false.
	 */
	public boolean isMaxThreadBlockedReached(int maxJvmThreadBlockedCount) {
		boolean rst = true;
		try {
			Integer[] blockedCountArr = BlockedThreadFinder.getInstance().getBlockedCount();
			if (blockedCountArr != null && blockedCountArr.length > 0) {
				System.out.println("Blocked Thread ____ " + Arrays.asList(blockedCountArr));
				for (Integer countOfBlocked : blockedCountArr) {
					if (countOfBlocked == null || countOfBlocked < maxJvmThreadBlockedCount) {
						return false;
					} else
						continue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return rst;
	}
	
	/**
	 * Returns true if cluster service running on the system 
	 * else returns false.
	 */
	private boolean isClusterRunning() {
		// Runs on every doWork cycle; it passes six minutes in ms to execute, then matches the
		// ClusSvc key and the "running" state, both ignoring case.
		String clusterServiceName = "ClusSvc";
		boolean isClusterServiceRunning = false;
		EgServiceStates egServiceState = new EgServiceStates();
		egServiceState.execute(EgConfigInfo.msecPerMin*6);
		Hashtable ht_serviceState = egServiceState.getServiceStates();
		if (ht_serviceState == null || ht_serviceState.size() == 0) {
			return isClusterServiceRunning;
		}
		Enumeration keyEnum = ht_serviceState.keys();
		String tempString = "";
		String state = "";
		while (keyEnum.hasMoreElements()) {
			tempString = (String)keyEnum.nextElement();

			if (tempString == null || tempString.trim().length() == 0) {
				continue;
			}
			if (tempString.equalsIgnoreCase(clusterServiceName)) {
				state = (String)ht_serviceState.get(tempString);
				if (state != null && state.equalsIgnoreCase("running")) {
					isClusterServiceRunning = true;
					break;
				}
			}
		}
		return isClusterServiceRunning;
	}
}
