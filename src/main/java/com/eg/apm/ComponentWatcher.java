/*
 * Runs as a periodic timer task that keeps registered APM components in step with the agent's ini
 * files. Each run refreshes the APM configuration and stops if monitoring is disabled. Otherwise
 * it reloads offload test names per language from eg_apm.ini, reads each component's enabled tests
 * from eg_agents.ini into its infra test config, checks heartbeats for auto-unmanage, and pushes
 * custom pattern (CPC) maps onto components. Instance flags carry state between runs and decide
 * when these reads happen, while the static apmOffloadTests table is shared by every instance.
 */
package com.eg.apm;

import com.eg.EgAgentInfo;
import com.eg.EgInstallInfo;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.PropsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each call of run() is one pass, and the instance keeps its flags and timestamps between passes,
 * so the same instance has to be reused for change detection to work.
 */
final class ComponentWatcher extends TimerTask {

	private final static String loggerDispStr = "[ComponentWatcher]";

	/**
	 * Keyed by component ID; holds a copy of the last infra test config built in
	 * updateTestConfigs, taken before the JVMTestsInfo marker is added.
	 */
	private static final HashMap<String, HashMap> previousTable = new HashMap<String, HashMap>();

	// Keep last modified time of eg_agents.ini
	private long lastModifiedTime = -1;

	/**
	 * Path of eg_apm.ini under the install directory; egApmIniInfo reads this file and its
	 * checkForUpdate result is sampled once per run.
	 */
	String egApmIniFile = EgInstallInfo.getInstallDir()
			+ BTMConstants.agentConfigPath + "eg_apm.ini";

	EgAgentInfo egApmIniInfo = new EgAgentInfo("agent", egApmIniFile);

	/**
	 * Stays true until a run gets through every stage; a run that returns early because monitoring
	 * is disabled leaves it true, so the first-time reads happen on the first enabled run.
	 */
	private boolean isFirstTime = true;
	/**
	 * Starts true so the first run builds CPC data; prepareConfigs sets it again when a component
	 * asks for CPC configs, and getCPCData clears it after a rebuild.
	 */
	private boolean prepareCpcData = true;
	/**
	 * Set when a component is unregistered for lack of an ini section, so later components are
	 * re-read; cleared after a full pass in componentWatcher.
	 */
	private boolean doReadForDeletedComponent = false;
	boolean isEgApmIniModified = false;
	/**
	 * -1 means no heartbeat check has run yet, which makes the first heartbeatCheck call run at
	 * once.
	 */
	private long lastHeartBeatTimeCheck = -1;

	/*
	 * Offload supporting test names grouped by language, read from eg_apm.ini
	 */
	private static final HashMap<APMLanguage, ArrayList<String>> apmOffloadTests = new HashMap<APMLanguage, ArrayList<String>>();

	/**
	 * Maps the language tokens found in OFFLOAD_SUPPORTING_TEST_NAMES to APMLanguage; the lookup
	 * is case-sensitive, so only these exact spellings are accepted.
	 */
	private static final HashMap<String, APMLanguage> languageMap = new HashMap<String, APMLanguage>();
	static {
		languageMap.put("JAVA", APMLanguage.JAVA);
		languageMap.put("NODEJS", APMLanguage.NODEJS);
		// A bare "true" value is read as Java.
		languageMap.put("true",APMLanguage.JAVA);
	}

	/** Creates a new instance of ComponentWatcher */
	public ComponentWatcher() {

	}

	/*
	 * Task which needs to execute to do component tracker
	 */
	public void run() {

		// The outer catch keeps any exception from leaving run(), so the timer thread keeps
		// scheduling later passes.
		try {
			// Reload demo configs when demo mode is updated
			if (ApmDemoInfo.isDemoMode() && ApmDemoInfo.checkForUpdate()) {
				ApmConfigManager.getInstance().updateDemoConfigs();
			}

			// Config refresh happens before the monitoring check, so turning monitoring back on is
			// noticed on a later run.
			ApmConfigManager.getInstance().checkForUpdate();

			if (!ApmConfigManager.getInstance().isAPMMonitoringEnabled()) {
				return;
			}

			// Get the eg_apm.ini update status
			isEgApmIniModified = egApmIniInfo.checkForUpdate();
			JavaBTMOffloadLogger.btmOffLoadLogger.trace(
					"{} isEgApmIniModified : {}", loggerDispStr,
					isEgApmIniModified);

			APMComponentIDRepository componentIDRepository = APMComponentIDRepository
					.getRepository();

			// Do component watcher tracker
			try {
				// Runs before getCPCData so that a prepareCpcData request raised by prepareConfigs
				// during the heartbeat check is served in the same pass.
				componentWatcher(componentIDRepository);
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn(
						"{} Unable to do component watcher tracker : {} ",
						loggerDispStr, e);
			}

			// Get the CPC Data from eg_apm.ini
			try {
				// Each stage has its own catch, so a failure in one stage still lets the later
				// stages run.
				getCPCData();
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger
						.warn("{} Unable to get Custom BTM configuration from eg_apm.ini : {}",
								loggerDispStr, e);
			}

			// Run the clean up process when enabled
			try {
				boolean isCleanUpEnabled = ApmConfigManager.getInstance()
						.isCleanUpEnabled();
				if (isCleanUpEnabled) {
					APMCleanUpUtils apmCleanUpUtils = new APMCleanUpUtils();
					// The cleanup is told whether eg_apm.ini changed; componentWatcher may have
					// forced this flag to true earlier in the run.
					apmCleanUpUtils.initCleanUpProcess(isEgApmIniModified);
				}
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do ini clean up process {}", loggerDispStr, e);
			}

			// Cleared only after all stages, so each stage still sees first-run state during the
			// first enabled run.
			isFirstTime = false;

		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn(
					"{} Unable to do component watcher tracker : {}",
					loggerDispStr, e);
		}
	}

	/**
	 * Reads the custom pattern configuration of the given section and merges it
	 * per JVM id into fullCPCData.
	 */
	private HashMap computeCpcdata(String sub, HashMap fullCPCData,
			boolean isBT) {
		// Each variable of the section is a key of the form uuid:guid:cpcName; its value holds the
		// comma-separated pattern list.
		String compNames[] = egApmIniInfo.getVariables(sub);
		if ((compNames != null) && (compNames.length > 0)) {
			List<String> btmCpcCompList = Arrays.asList(compNames);

			JavaBTMOffloadLogger.btmOffLoadLogger.trace(
					"{} Offload CPC components from eg_apm.ini :  {} ",
					loggerDispStr, btmCpcCompList);

			for (int i = 0; i < btmCpcCompList.size(); i++) {

				String compName = btmCpcCompList.get(i);
				compName = (compName != null) ? compName : "";

				// Keys that do not split into exactly three parts are ignored.
				String strArray[] = compName.split(":");
				if ((strArray != null) && (strArray.length == 3)) {
					String uuid = strArray[0];
					String guid = strArray[1];
					String cpc = strArray[2];
					String jvmID = uuid + ":" + guid;

					// Only JVMs whose uuid:guid is known to the repository get CPC data.
					if (APMComponentIDRepository.getRepository()
							.isSiteIdAvailable(jvmID)) {

						String cpcData = egApmIniInfo.getValue(sub, compName);

						cpcData = (cpcData != null) ? cpcData : "";
						if (isBT) {
							// Example: key "u1:g1:CPC3" with value "a=b" becomes "CPC3#B=a=b",
							// which parseCpcData stores as CPC3#B -> a=b because it splits at the
							// first '='.
							cpcData = cpc + "#B=" + cpcData;
						} else {
							// KBT entries are numbered from the size of the JVM's current map,
							// which already counts the cpcInfo marker; with one BT pattern the map
							// has two keys, giving "CPC2#KB", and with no map yet the name is
							// "CPC1#KB".
							int count = 1;
							if (fullCPCData.containsKey(jvmID)) {
								HashMap data = (HashMap) fullCPCData.get(jvmID);
								count = data.size();
							}
							cpcData = "CPC" + count + "#KB=" + cpcData;
						}

						HashMap cpcMap = parseCpcData(cpcData);

						if (fullCPCData.containsKey(jvmID)) {
							HashMap data = (HashMap) fullCPCData.get(jvmID);
							// putAll lets a later entry with the same pattern name replace an
							// earlier one for the same JVM.
							data.putAll(cpcMap);
							fullCPCData.put(jvmID, data);
						} else {
							fullCPCData.put(jvmID, cpcMap);
						}
					}
				}
			}
			return fullCPCData;
		}
		return fullCPCData;
	}

	private void getCPCData() {

		HashMap fullCPCData = null;

		try {

			// The full rebuild happens only when eg_apm.ini changed, on the first run, or when a
			// component asked for CPC configs.
			if (isEgApmIniModified || isFirstTime || prepareCpcData) {

				fullCPCData = new HashMap();

				String sub = "CUSTOM_PATTERN_CONFIGURATION_BT";
				// BT is read before KBT so the KBT numbering in computeCpcdata sees the BT entries
				// already merged.
				fullCPCData = computeCpcdata(sub, fullCPCData, true);
				sub = "CUSTOM_PATTERN_CONFIGURATION_KBT";
				fullCPCData = computeCpcdata(sub, fullCPCData, false);

				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{}  fullCPCData : {}", loggerDispStr, fullCPCData);

				// Set the Full CPC data into Respective APMComponent
				if (fullCPCData.size() > 0) {
					setCpcTable(fullCPCData);
				}

				// Runs even when no CPC data was found, so every registered component ends up with
				// at least a marker map.
				checkForDeletedComponents();
				// Skipped when an exception is thrown above, which leaves the flag set and retries
				// the rebuild on the next run.
				prepareCpcData = false;
			}
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger
					.warn("{} Unable to get Custom BTM configuration from eg_apm.ini : {} ",
							loggerDispStr, e);
		}
	}

	/* HeartBeat based check */
	private void heartBeatCheck(EgAgentInfo egAgentIniInfo) {

		try {
			boolean doCheck = false;
			long currentTime = System.currentTimeMillis();
			// The check runs at most once every five minutes (300000 ms): after a check at time t,
			// a call at t+4 min does nothing and a call at t+6 min runs and moves the mark.
			if (lastHeartBeatTimeCheck > 0) {
				long diff = currentTime - lastHeartBeatTimeCheck;
				if (diff > (1000 * 60 * 5)) {
					doCheck = true;
					lastHeartBeatTimeCheck = currentTime;
				}
			} else {
				lastHeartBeatTimeCheck = currentTime;
				doCheck = true;
			}

			if (doCheck) {
				ConcurrentHashMap ComponentIDTable = APMComponentIDRepository
						.getRepository().getComponentRepository();
				Iterator<Map.Entry<String, ArrayList>> it = ComponentIDTable
						.entrySet().iterator();

				while (it.hasNext()) {

					Map.Entry<String, ArrayList> entry = it.next();
					String jvmGUID = entry.getKey();

					// Placeholder entries whose key starts with DISCOVER_ME_ are skipped here, as
					// in componentWatcher.
					if (jvmGUID != null
							&& jvmGUID.startsWith("DISCOVER_ME_")) {

						continue;
					}

					JavaBTMOffloadLogger.btmOffLoadLogger.trace(
							"{} Doing heartbeat check for : {}",
							loggerDispStr, jvmGUID);

					APMComponent component = APMComponentIDRepository
							.getRepository().getAPMComponent(jvmGUID);

					if (component == null) {
						continue;
					}

					/*
					 * Auto-Unmanage: - Checking all monitored JVMs for Auto
					 * unmanage - if no heartbeat from JVM within the expiry
					 * interval then the component repository is reset
					 */
					checkAutoUnmanage(component);

					// Prepare the configs for the component
					prepareConfigs(component, egAgentIniInfo);
				}
			}

		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn(
					"{} Unable to do heartbeat time check BTM : {}",
					loggerDispStr, e);
		}

	}

	/*
	 * Check components for preparation configs.
	 */
	private void prepareConfigs(APMComponent component,
			EgAgentInfo egAgentIniInfo) {
		// Passes true for the ini-modified argument to force the read, and false for the
		// comparison argument; the flag is then cleared so each request is served once.
		if (component.isPrepareJvmTestConfigs()) {
			JavaBTMLogger.btmLogger.info(
					"{} [eGTest_Config_Request] Preparing jvm test configs for {} - {}", 
					loggerDispStr, component.getID(), component.getNickWithPort());
			getEnabledTestsAndConfigsFromIni(component, egAgentIniInfo, true,
					false);
			component.setPrepareJvmTestConfigs(false);
		}
		if (component.isPrepareCpcConfigs()) {
			JavaBTMLogger.btmLogger.info(
					"{} [eGTest_Config_Request] Preparing cpc configs for {} - {}", 
					loggerDispStr, component.getID(), component.getNickWithPort());
			// Only raises the shared flag; the CPC rebuild itself happens later in the same run,
			// in getCPCData.
			prepareCpcData = true;
			component.setPrepareCpcConfigs(false);
		}
	}

	/*
	 * Set the Custom Pattern Configuration of each JVM id on its APMComponent.
	 */
	private void setCpcTable(HashMap table) {

		Iterator<Map.Entry<String, HashMap>> it = table.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<String, HashMap> entry = it.next();

			String jvmID = entry.getKey();
			HashMap cpcData = entry.getValue();

			APMComponent component = APMComponentIDRepository.getRepository()
					.getAPMComponent(jvmID);

			// IDs with no registered component are skipped, so stale JVM IDs cause no error.
			if (component != null) {
				component.setCPCPatternMap(cpcData);
			}

		}

	}

	private void checkForDeletedComponents() {

		/*
		 * Iterate ComponentIDTable and get all components whose cpc data is
		 * null
		 */
		ConcurrentHashMap componentIDTable = APMComponentIDRepository
				.getRepository().getComponentRepository();

		Iterator<Map.Entry<String, ArrayList>> it = componentIDTable.entrySet()
				.iterator();

		while (it.hasNext()) {

			Map.Entry<String, ArrayList> entry = it.next();

			String jvmID = entry.getKey();

			APMComponent component = APMComponentIDRepository.getRepository()
					.getAPMComponent(jvmID);

			if (component == null) {
				continue;
			}

			// Reads the map for the default worker; a component that has never been given CPC data
			// returns null here.
			HashMap cpcData = component
					.getCPCPatternMap(Component.DEFAULT_WORKER_ID,
							Component.DEFAULT_WORKER_ID);

			if (cpcData == null) {
				HashMap data = new HashMap();
				// Uses the same cpcInfo marker that parseCpcData adds, so the component gets a
				// non-null map with no patterns.
				data.put("cpcInfo", "cpcInfo");
				component.setCPCPatternMap(data);
			}
		}
	}

	/**
	 * Splits on commas and each piece at its first '=', trimming both sides; pieces with an empty
	 * name or value are dropped. Example: "CPC1#KB=x, y=z" gives {CPC1#KB=x, y=z,
	 * cpcInfo=cpcInfo}.
	 */
	private HashMap parseCpcData(String cpcData) {

		HashMap cpcMap = new HashMap();

		if ((cpcData == null) || (cpcData.length() <= 0)) {
			return cpcMap;
		}

		if ((cpcData != null) && (cpcData.length() > 0)) {
			String array[] = cpcData.split(",");
			if ((array != null) && (array.length > 0)) {
				Map map = new HashMap();
				for (int i = 0; i < array.length; i++) {
					String temp = array[i];

					if ((temp != null) && (temp.length() > 0)) {
						String cpc = temp.substring(0, temp.indexOf("="))
								.trim();
						String value = temp.substring(temp.indexOf("=") + 1)
								.trim();

						if ((cpc != null) && (cpc.length() > 0)
								&& (value != null) && (value.length() > 0)) {
							map.put(cpc, value);
						}
					}
				}

				if ((map != null) && (map.size() > 0)) {
					cpcMap.putAll(map);
					// The marker is added only when at least one pair was kept, so null, empty or
					// all-invalid input returns an empty map.
					cpcMap.put("cpcInfo", "cpcInfo");
				}
				return cpcMap;
			}
		}
		return cpcMap;
	}

	/**
	 * Appends without checking for duplicates, so a test listed twice for a language appears twice
	 * in that list.
	 */
	private void updateOffLoadTestDetails(APMLanguage lang, String testName) {
		if (apmOffloadTests.containsKey(lang)) {
			ArrayList<String> testList = apmOffloadTests.get(lang);
			testList.add(testName);
		} else {
			ArrayList<String> testList = new ArrayList<String>();
			testList.add(testName);
			apmOffloadTests.put(lang, testList);
		}
	}

	private void getOffloadTestsByLanguage(String allLines[]) {
		/*
		 * Each line has the form TestName=LANGUAGE or
		 * TestName=LANGUAGE1,LANGUAGE2
		 */

		ArrayList<String> allTests = new ArrayList<String>();

		// Cleared first so the table reflects only the lines just read; tests removed from the ini
		// disappear on reload.
		apmOffloadTests.clear();

		for (int i = 0; i < allLines.length; i++) {
			String line = allLines[i];
			int indx = line.indexOf("=");
			// Lines with no '=' or starting with '=' are skipped.
			if (indx > 0) {
				String testName = line.substring(0, indx);
				String langString = line.substring(indx + 1);
				boolean added = false;
				int commaIndx = langString.indexOf(",");
				// A list beginning with a comma, such as ",JAVA", goes to the single-name branch
				// and is dropped because the whole string is not a known name.
				if (commaIndx > 0) {
					StringTokenizer tokenizer = new StringTokenizer(langString,
							",");
					int count = tokenizer.countTokens();
					for (int c = 0; c < count; c++) {
						// Tokens are not trimmed, so "JAVA, NODEJS" matches JAVA but not "
						// NODEJS". Example: "JvmThreadTest=JAVA,NODEJS" adds the test to both
						// language lists.
						String langName = tokenizer.nextToken();
						APMLanguage lang = languageMap.get(langName);
						if (lang != null) {
							updateOffLoadTestDetails(lang, testName);
							added = true;
						}
					}
				} else {
					APMLanguage lang = languageMap.get(langString);
					if (lang != null) {
						updateOffLoadTestDetails(lang, testName);
						added = true;
					} else {
						// ignore invlaid entries;
						continue;
					}
				}

				if (added) {
					allTests.add(testName);
				}
			}
		}
	}

	private void getOffloadTestNamesFromIni() {
		try {
			// Reads only when eg_apm.ini changed or on the first run; a missing or empty section
			// leaves the previous table as it was.
			if (isEgApmIniModified || isFirstTime) {
				// Get Offload test names from global section
				// eg_apm.ini
				String allLines[] = egApmIniInfo
						.getLinesUnderSubject("OFFLOAD_SUPPORTING_TEST_NAMES");
				if ((allLines != null) && (allLines.length > 0)) {

					getOffloadTestsByLanguage(allLines);

				}
			}
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error(
					"{} unable to get offloadtestnames from eg_apm.Ini {}",
					loggerDispStr, e);
		}
	}

	private void componentWatcher(
			APMComponentIDRepository componentIDRepository) {
		int apmcomponents = componentIDRepository.getComponentRepository()
				.size();
		// With no components nothing is done this run, including the heartbeat check.
		if (apmcomponents == 0) {
			JavaBTMOffloadLogger.btmOffLoadLogger.trace(
					"{} APM Component repository is empty.", loggerDispStr);
			return;
		}

		boolean isHeartBeatCheckDone = false;
		boolean iniUpdated = false;

		// A new reader is built each run, and change detection relies on the file's last-modified
		// time instead of its checkForUpdate.
		EgAgentInfo egAgentIniInfo = new EgAgentInfo("agent");

		// Initially at Server start
		long lastModified = egAgentIniInfo.lastModified();
		// The first call, with lastModifiedTime still -1, always counts as updated, so iniUpdated
		// is true on the first pass.
		if (lastModifiedTime > -1) {
			if (lastModified != lastModifiedTime) {
				iniUpdated = true;
				lastModifiedTime = lastModified;
			}
		} else {
			lastModifiedTime = lastModified;
			iniUpdated = true;
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.trace(
				"{} isAgentsIniModified : {}", loggerDispStr, iniUpdated);

		// Get the config details if ini modified or frist time
		if (iniUpdated || isFirstTime) {

			getOffloadTestNamesFromIni();

			/*
			 * Printing agent detail just for debugging purpose when new ini
			 * configured
			 */
			if (JavaBTMOffloadLogger.btmOffLoadLogger.isTraceEnabled()) {
				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{} eg_agents.ini is modified {} ", loggerDispStr,
						lastModified);
				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{} isFirstTime : {}", loggerDispStr, isFirstTime);
				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{} offloadTestNames : {}", loggerDispStr,
						apmOffloadTests);

				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{} ComponentIDTable : {}", loggerDispStr,
						componentIDRepository.getComponentRepository());

			}

			/* Force a read of offloadTestNames from eg_apm.ini if none are loaded */
			if (apmOffloadTests == null || apmOffloadTests.isEmpty()) {
				JavaBTMOffloadLogger.btmOffLoadLogger
						.info("{} offloadTestNames is null or empty, trying to read offloadTestNames from eg_apm.ini",
								loggerDispStr);
				// Forcing the field also makes the CPC rebuild and the cleanup later in this run
				// treat eg_apm.ini as modified.
				isEgApmIniModified = true;
				getOffloadTestNamesFromIni();
			}

			if (apmOffloadTests == null || apmOffloadTests.isEmpty()) {
				JavaBTMOffloadLogger.btmOffLoadLogger
						.warn("{} offloadTestNames is null or empty, Skipping further processes of ComponentWatcher Tracker ",
								loggerDispStr);
				// Returning here also skips the heartbeat check for this run, because the offload
				// test list is needed to build configs.
				return;
			}

			/*
			 * Iterate over all components
			 */

			ConcurrentHashMap ComponentIDTable = componentIDRepository
					.getComponentRepository();

			Iterator<Map.Entry<String, ArrayList>> it = ComponentIDTable
					.entrySet().iterator();

			while (it.hasNext()) {

				Map.Entry<String, ArrayList> entry = it.next();

				String componentGUID = entry.getKey();
				if (componentGUID != null
						&& componentGUID.startsWith("DISCOVER_ME_")) {
					continue;
				}

				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{} Doing Component tracker task for : {}",
						loggerDispStr, componentGUID);

				APMComponent component = componentIDRepository
						.getAPMComponent(componentGUID);
				if (component == null) {
					continue;
				}

				/*
				 * Auto-Unmanage: - Checking all monitored JVMs for Auto unmanage -
				 * if no heartbeat from JVM within the expiry interval then the
				 * component repository is reset
				 */

				checkAutoUnmanage(component);

				// Set once any component was processed, since this loop already ran the
				// auto-unmanage check; if every entry was skipped, heartbeatCheck runs below
				// instead.
				isHeartBeatCheckDone = true;

				// Get all tests and configurations
				getEnabledTestsAndConfigsFromIni(component, egAgentIniInfo,
						iniUpdated, true);
			}

			// Cleared only after a pass over every component, so a removal seen during the pass
			// forces reads for all later components in it.
			doReadForDeletedComponent = false;
		}

		/* HeartBeat based check */
		if (!isHeartBeatCheckDone) {
			heartBeatCheck(egAgentIniInfo);
		}

	}

	/*
	 * get the offload tests name by language from the map
	 */
	private String[] getOffLoadTestsByLanguage(APMLanguage language) {
		// Returns null when no tests are listed for the language; that null is then passed on to
		// getSubjectForThisCompoent.
		String[] resultArr = null;
		ArrayList<String> testList = apmOffloadTests.get(language);
		if (testList != null) {
			resultArr = new String[testList.size()];
			resultArr = testList.toArray(resultArr);
		}
		return resultArr;
	}

	private void getEnabledTestsAndConfigsFromIni(APMComponent component,
			EgAgentInfo egAgentIniInfo, boolean isAgentsIniModified,
			boolean compareWithPreviousData) {

		boolean doReadForNewComponent = false;
		// A component still in its new status is read even when the ini did not change.
		if (component.isComponentOrEntityStatus()) {
			doReadForNewComponent = true;
		}

		String nickName = component.getNickName();
		String port = component.getHostPort();
		APMLanguage language = component.getAPMLanguage();

		JavaBTMOffloadLogger.btmOffLoadLogger.trace(
				"{} doReadForDeletedCommonent : {}", loggerDispStr,
				doReadForDeletedComponent);
		JavaBTMOffloadLogger.btmOffLoadLogger.trace(
				"{} doReadForNewComponent : {}", loggerDispStr,
				doReadForNewComponent);

		// If eg_agents.ini modified or new component first time
		if (isAgentsIniModified || doReadForNewComponent
				|| doReadForDeletedComponent) {

			// Get the tests with configs from agents.ini
			String testsWithConfigs[] = egAgentIniInfo.getTestsForTarget(
					nickName, "offload");

			if (testsWithConfigs == null) {

				// Get supported tests for the JVM language, determine the
				// section, then get the tests with configs from
				// eg_agents.ini
				String offloadTests[] = getOffLoadTestsByLanguage(language);

				String subjectName4Component = egAgentIniInfo
						.getSubjectForThisCompoent(nickName, port, offloadTests);

				if (subjectName4Component == null) {

					String componentGUID = component.getID();

					JavaBTMOffloadLogger.btmOffLoadLogger.trace(
							"{} SECTION not found in eg_agents.ini {} - {}",
							loggerDispStr, nickName, subjectName4Component);

					JavaBTMOffloadLogger.btmOffLoadLogger
							.error("{} SECTION not found in eg_agents.ini for {}. Marking as unmanaged component and removed from respository ",
									loggerDispStr, componentGUID);

					/*
					 * Mark the component as unmanaged and remove all its data
					 * from component repository
					 */
					APMConfigUtils.getInstance().processApmConfigIni(
							componentGUID, true,
							"delete_all", language,
							"agent");
					APMComponentIDRepository.getRepository()
							.unRegisterComponent(componentGUID, false, false);
					doReadForDeletedComponent = true;
					return;
				} else {
					JavaBTMOffloadLogger.btmOffLoadLogger.trace(
							"{} SECTION found in eg_agents.ini for {} - {}",
							loggerDispStr, nickName, subjectName4Component);

					testsWithConfigs = egAgentIniInfo.getTestsForTarget(
							subjectName4Component, "offload");
				}
			}

			// No matter what the tests Name with port
			String testNamesWithPort[] = egAgentIniInfo.getTests(
					testsWithConfigs, "offload");
			updateTestConfigs(component, testsWithConfigs, testNamesWithPort,
					false, compareWithPreviousData);

			// Cleanup all other worker repositories when changes detected in
			// ini file
			APMWorkerHelper.getInstance().clearRepository(component);

			/*
			 * Change the new component status once the test details have been
			 * populated for the first time
			 */
			if (doReadForNewComponent) {
				// Changing the status after the first full read stops this component being reread
				// each pass unless the ini changes.
				component.changeComponentOrEntityStatus();

			}
		}
	}

	/**
	 * Handles only tests whose names start with "Jvm"; other tests leave currentConfig unchanged.
	 */
	private void updateInfraTestConfig(String componentID, String test,
			HashMap<String, String> testConfigParams, HashMap currentConfig,
			boolean isAgentLess) {
		// Checking Test/Config to enable/disable jvm metric collection

		if (test.startsWith("Jvm")) {

			boolean isJarMode = false;
			try {
				String jmxOptions = testConfigParams.get("metric_collection_type");
				// metric_collection_type equal to "false" in any case means jar mode, which turns
				// JVM metric collection on.
				if (jmxOptions != null && jmxOptions.equalsIgnoreCase("false")) {
					isJarMode = true;
				}
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger
						.debug("Exception while finding metric_collection_mode for the {} and entity {} - {}",
								componentID, test, e.getMessage());
			}

			// metric_collection_type "false" means jar mode: the test
			// specific options are passed and JVM metric collection is enabled
			if (isJarMode) {

				if (test.equalsIgnoreCase("JvmMemoryDetailsTest")) {

					String heapAnlysis = testConfigParams
							.get("Heap_Analysis");

					String javaHome = testConfigParams.get("Java_Home");
					// Heap_Analysis and Java_Home are copied only when present, so absent keys
					// keep no value in currentConfig.
					if (heapAnlysis != null) {

						currentConfig.put("Heap_Analysis",
								heapAnlysis);
					}
					if (javaHome != null) {
						currentConfig.put("Java_Home",
								javaHome);
					}

				} else if (test.equalsIgnoreCase("JvmThreadTest")) {

					// -1 is the default and is replaced only by a value that parses as an int:
					// "25" is kept, while "abc" or a missing value throws in parseInt, is caught,
					// and leaves -1.
					String dump_thread_limit = "-1";
					currentConfig.put(
							"Thread_Dump_Limit",
							dump_thread_limit);

					String dumpThreadLimit = testConfigParams
							.get("Thread_Dump_Limit");
					try {
						Integer
								.parseInt(dumpThreadLimit);
						currentConfig.put(
								"Thread_Dump_Limit",
								dumpThreadLimit);
					} catch (Exception e) {

					}
				}
				currentConfig.put("JVM_METRIC_COLLECTION", "true");

			} else {
				currentConfig.put("JVM_METRIC_COLLECTION", "false");
			}

			String agentLessCheck = testConfigParams.get("agentless");

			// Only "y" in any case counts as agentless; any other value or no value writes
			// "false".
			if (agentLessCheck != null && agentLessCheck.length() > 0
					&& agentLessCheck.equalsIgnoreCase("y")) {
				isAgentLess = true;
				currentConfig.put("isAgentLess", "true");
			} else {
				currentConfig.put("isAgentLess", "false");
			}

		}
	}

	private void updateTestConfigs(APMComponent component,
			String testsWithConfigs[], String testNameWithPort[],
			boolean isAgentLess, boolean compareWithPreviousData) {

		/*
		 * Get offload supported tests based on the language of technology
		 */
		ArrayList<String> offloadTestList = apmOffloadTests.get(component
				.getAPMLanguage());

		// Get offload test for this component language
		if (offloadTestList == null || offloadTestList.isEmpty()) {

			return;
		}

		String test = null;
		String configLine = null;
		String testFrequency = null;
		String portNo = component.getHostPort();

		List<String> agentTestsWithPortList = Arrays.asList(testNameWithPort);
		JavaBTMOffloadLogger.btmOffLoadLogger.trace(
				"{} Enabled agents tests with port:  {}", loggerDispStr,
				agentTestsWithPortList);

		HashMap currentConfig = new HashMap();
		String componentID = component.getID();
		HashMap<String, String> testConfigParams = null;
		APMLanguage apmLanguage = component.getAPMLanguage();

		for (int i = 0; i < offloadTestList.size(); i++) {
			test = offloadTestList.get(i);
			String testWithPort = test + "_" + portNo;
			// The index found in the name list is reused on testsWithConfigs, so both arrays must
			// be parallel. Example: JvmThreadTest on port 8080 is looked up as
			// "JvmThreadTest_8080".
			int testIndex = agentTestsWithPortList.indexOf(testWithPort);
			if (testIndex < 0) {
				// Remove all entities when the test is unchecked
				component.removeEntity(test);
				// An unchecked test is recorded as "false" so the component sees it disabled.
				currentConfig.put(test, "false");
				continue;
			}

			configLine = testsWithConfigs[testIndex];

			testConfigParams = getFullConfigs(configLine, test);

			testFrequency = testConfigParams.get("egMeasPeriod");

			// A test is marked enabled, with its frequency, only when its config has egMeasPeriod.
			if (testFrequency != null) {
				currentConfig.put(test, "true");
				currentConfig.put(test + "Frequency", testFrequency);
			}
			// need to modify depending upon language
			if (apmLanguage == APMLanguage.JAVA) {
				updateInfraTestConfig(componentID, test, testConfigParams,
						currentConfig, isAgentLess);
			} else if (apmLanguage == APMLanguage.NODEJS) {
				updateInfraTestConfig(componentID, test, testConfigParams,
						currentConfig, isAgentLess);
			}
			// Each enabled test is registered under the component ID with the component's
			// language.
			APMComponentIDRepository.getRepository().registerComponent(
					componentID, test, apmLanguage);

		}

		JavaBTMOffloadLogger.btmOffLoadLogger
				.trace("{} Offload test config:- compareWithPreviousData - {} ",
						loggerDispStr, compareWithPreviousData);

		// A pass that wrote no keys leaves both the component's config and the snapshot unchanged.
		if (currentConfig.size() > 0) {

			HashMap tmp = new HashMap(currentConfig);
			previousTable.put(componentID, tmp);

			currentConfig.put("JVMTestsInfo", "JVMTestsInfo");
			component.setInfraTestConfig(currentConfig);

		}

		JavaBTMOffloadLogger.btmOffLoadLogger.trace(
				"{} Current JVM Configuration for ({}) : {}", loggerDispStr,
				componentID, component.getInfraTestConfig());

	}

	private HashMap getFullConfigs(String configLine, String test) {

		HashMap configTable = new HashMap();
		// The config line holds "-name value" pairs starting at "-host"; each
		// pair is put into the table as name -> value
		String config = configLine
				.substring(configLine.indexOf("-host") + 1, configLine.lastIndexOf(","));
		// Runs of three and then two spaces are collapsed so the split on " -" and on " " sees
		// single spaces.
		config = config.replace("   ", " ");
		config = config.replace("  ", " ");
		String datas[] = config.split(" -");
		for (int i = 0; i < datas.length; i++) {
			String params[] = datas[i].split(" ");
			configTable.put(params[0], params[1]);
		}

		return configTable;
	}

	/*
	 * If there is no heartbeat from the JVM for six measure periods, it is
	 * considered dead and its repository is reset
	 */
	private void checkAutoUnmanage(APMComponent component) {

		long currenTime = System.currentTimeMillis();
		// check the heart beat of processor
		boolean heartBeating = (component.getHeartbeatStatus() == Status.HEART_BEATING) ? true
				: false;

		long lastHeartBeatTime = component.getHeartBeatTime();
		long diffs = System.currentTimeMillis() - lastHeartBeatTime;

		JavaBTMOffloadLogger.btmOffLoadLogger.trace(
				"{} lastHeartBeatTime :{} , currenTime :{} ,diffs :{}",
				loggerDispStr, lastHeartBeatTime, currenTime, diffs);

		// A negative heartbeat time means none was received yet, so the component is left alone.
		if (lastHeartBeatTime < 0) {
			return;
		}

		PropsManager propsManager = component.getPropsManager();
		if (propsManager == null) {
			return;
		}

		JavaBTMOffloadLogger.btmOffLoadLogger.trace(
				"{} Measure period for {} :{}", loggerDispStr,
				component.getID(), propsManager.getEgMeasPeriod());

		// The measure period is compared directly with a millisecond difference; for a period of
		// 60000 the threshold is 360000 ms.
		if (diffs >= (6L * propsManager
				.getEgMeasPeriod())) {
			// Only a component still marked HEART_BEATING is reset, and the status change means
			// the reset happens once until heartbeats resume.
			if (heartBeating) {
				JavaBTMOffloadLogger.btmOffLoadLogger
						.warn("{} Doing  BTM repository reset due to no heart beat for a few couple of measure peroid : {} ",
								loggerDispStr, component.getID());
				component.setHeartBeatStatus(Status.NO_HEART_BEATING);
				component.reset();
			}
		}
	}

	/*
	 * Returns the entries of currentTable that are new or whose value differs
	 * from previousTable.
	 */
	protected static HashMap getModifiedConfig(HashMap currentTable,
			HashMap previousTable) {
		// previousTable here is the parameter, not the static field, and all values are cast to
		// String. Keys present only in previousTable are not reported. Example: current {a=1, b=2}
		// and previous {a=1, b=3, c=4} give {b=2}.
		HashMap resultTable = new HashMap();

		// Null or empty current input returns an empty map without touching previousTable.
		if ((currentTable == null) || (currentTable.size() <= 0)) {
			return resultTable;
		}

		Set currentKeySet = currentTable.keySet();
		Iterator currentItr = currentKeySet.iterator();

		while (currentItr.hasNext()) {
			String currentKey = (String) currentItr.next();
			String currentValue = (String) currentTable.get(currentKey);

			if (previousTable.containsKey(currentKey)) {
				String previousValue = (String) previousTable.get(currentKey);
				if (!currentValue.equals(previousValue)) {
					resultTable.put(currentKey, currentValue);
				}
			} else {
				resultTable.put(currentKey, currentValue);
			}
		}

		return resultTable;
	}

}
