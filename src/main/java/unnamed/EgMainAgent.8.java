package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgTesterInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.EgAgentInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon {

	public static long timeoutforVMusedpool = 900000L;

	public static long egAgentPerfThreadTime = 900000L;

	public static boolean isComputeForAllTest = false;

	public static boolean esxnetwork_reportDelta = false;

	public static int evtCount = 250;

	public static boolean allowHashInDesc = false;

	public static boolean useSpaceInDescriptor = false;

	public static long workingVmIpCachePeriod = 3600000L;

	public static long maxParalleleGRemote = 10L;

	public static boolean runNbtTest = false;

	public static long netstatCacheTime = 10000L;

	public int runningTesters = 0;

	public static boolean insideViewDebugs = false;

	public static boolean vcClusterReservation = false;

	public static boolean aesEncrypt = false;

	private String whoami = local;

	private String[] testNames;

	private String[] testClasses;

	private String[] testModes;

	public static long maxDDLength = 200000L;

	public static long cfDelayTime = 900000L;

	public int maxTestThreads = 1;

	public long activityTimeout = 10 * 1000;

	public long testerSuspendPeriod = 500L;

	public Hashtable testerForTest = new Hashtable();

	public int maxRemoteTestThreads = 1;

	public long remoteTimeout = 10L;

	public int maxDiscCount = 3;

	public static long maxLineCount = 10000L;

	public static long ddMaxLineSize = 1000000L;

	public static long ddMaxSizePerFile = 5242880L;

	public static long agentMaxBurst = 50L;

	public static long ctxProcsRefresh = 30000L;

	public static long processInfoRefresh = 30000L;

	public static boolean CtxXpUser = false;

	public static boolean TermUser = false;

	public static boolean isRemoteDetailed = false;

	public static boolean isVMWareDetailed = false;

	public static boolean isVmwareExecForInternalAgent = false;

	public static boolean isVmwareExecForAgentless = false;

	public static boolean isReportClusterPerformance = true;

	private boolean maxSleepSet = false;

	public static boolean capCpu100 = true;

	public static boolean divideNumProcessors = false;

	public static ArrayList noThresholdTests = new ArrayList();

	public static ArrayList winpcapTests = new ArrayList();

	public static long winpCapRestart = 0L;

	public static boolean isRemoteAgent = false;

	public static boolean remoteAgentXmxChangeRequired = false;

	public static int xmxAllocationPercentageFromFreememory = 75;

	public static boolean vSphereFailureRestartRequired = false;

	public static long vSphereFailureRestartTime = 3600000L;

	public static boolean vmConnPoolUseUsedPool = false;

	public static int maxRdpClientThreads = 0;

	public static int maxIcaClientThreads = 0;

	public static long maxTimer = 0L;

	public static String strCScriptOptionalParamters = "";

	public static boolean bUseJavaSshForRemoteAgent = false;

	public static boolean bReportVmNameInLowerCase = false;

	public static long TIME_OUT_JavaSsh = 60L;

	public static long TIME_OUT_UPTIME = 3600L;

	public static long UPTIME_FACTOR = 1L;

	public static long TIME_OUT_VmAPI = 120L;

	public static long TIME_OUT_VmConnPool = 1800000L;

	public static long TIME_OUT_EsxHealthCheck = 1800L;

	public static String Xmx_Value = "256M";

	public static int[] Ssh_Port = {22};

	public static boolean bRefreshEsxDatastore = true;

	public static ArrayList al_VMDiskSizeNames = new ArrayList();

	public static String Ssh_key_file_location = "none";

	public static long TIME_OUT_BrokenVm = 20000L;

	public static long FailedVmCachePeriod = 600000L;

	public static long VmConnPoolWaitTime = 60000L;

	public static boolean setProxyForAllAgentCommunication = false;

	public static boolean isInsideviewEnabled = true;

	public static boolean isReportVmWithoutUserName = true;

	public static boolean isToResetHardwareForESX = true;

	public static long timeToResetHardwarESX = 1800000L;

	public static long maxVmConns = 20L;

	public static long maxConCurrVmConns = 0L;

	public static long WmiInsideViewPort = 60001L;

	public static boolean useShellForRemoteWindows = false;

	public static boolean isDDB4Measure = true;

	public static long measureTimeOutForDD = 60000L;

	public static boolean isRestartAgent = false;

	public static int agentRestartMemoryPct = 40;

	public static long jsHandleCount = -1L;

	public static double vmgGetCpuCachePeriod = 20.0;

	public static boolean isDDOptimized = false;

	public static boolean isVmCombinedExec = false;

	public static long vmCombinedCachePeriod = 240000L;

	public static boolean isCaseSensitiveConfigCompare = true;

	public static boolean isManagerConfigEnabled = false;

	public static boolean isCacheResultEnabled = false;

	public static long eGRemoteTimeout = 60L;

	public static double managerVersion = 5.6;

	public static boolean isMoreInfoForXen = true;

	public static boolean isUseIPForWinAgentless = false;

	public static long publishedAppsRediscoverPeriod = 4320000L;

	public static boolean intersectingThresholds = false;

	public void getTestInfo() {
		String localTestArray[] = new EgThresholdInfo(whoami).getAllTests();

		EgTesterInfo testerInfo = new EgTesterInfo(whoami);

		double winpCapRestartDays;

		isRemoteAgent = testerInfo.isRunAsRemoteAgent();

		remoteAgentXmxChangeRequired = testerInfo.readRemoteAgentXmxChangeRequiredFlag();

		xmxAllocationPercentageFromFreememory = testerInfo.getXmxAllocationPercentage();

		vSphereFailureRestartRequired = testerInfo.getvSphereFailureRestartRequired();

		vSphereFailureRestartTime = testerInfo.getvSphereFailureRestartTime();

		vmConnPoolUseUsedPool = testerInfo.getVmConnPoolUseUsedPool();

		timeoutforVMusedpool = testerInfo.getTimeoutforVMusedPool();

		cfDelayTime = testerInfo.getCFTestDelayTime();

		evtCount = testerInfo.getEventCount();

		esxnetwork_reportDelta = testerInfo.isEsxnetworkReport();

		allowHashInDesc = testerInfo.getAllowHashInDescriptor();

		insideViewDebugs = testerInfo.getInsideViewDebugs();

		intersectingThresholds = testerInfo.getIntersectingThresholds();

		isPreciseWindow = testerInfo.getPreciseWindow();

		vcClusterReservation = testerInfo.getVCClusterReservations();

		isDDB4Measure = testerInfo.isDDb4Measure();

		measureTimeOutForDD = testerInfo.getMeasureTimeOutForDD();

		useSpaceInDescriptor = testerInfo.getSpaceInDescriptor();

		maxParalleleGRemote = testerInfo.getMaxParalleleGRemote();

		workingVmIpCachePeriod = testerInfo.getWorkingVmIpCachePeriod();

		WmiInsideViewPort = testerInfo.getWmiInsideViewPort();

		maxVmConns = testerInfo.getMaxConnsForVmConnPool();

		maxConCurrVmConns = testerInfo.getMaxConcurrentConnsForVmConnPool();

		useShellForRemoteWindows = testerInfo.isUseShellForRemoteWindows();

		runNbtTest = testerInfo.getRunNbtTest();

		aesEncrypt = testerInfo.getEncryptUsingAES();

		winpcapTests = testerInfo.getWinpcapTests();

		winpCapRestartDays = testerInfo.getWinpcapRestart();

		// The configured restart interval is in days and may be a fraction. For example, 0.5 days
		// becomes half of msecPerDay milliseconds. The cast to long cuts off any fractional
		// millisecond.
		winpCapRestart = (long) (winpCapRestartDays * EgConfigInfo.msecPerDay);

		isVmwareExecForInternalAgent = testerInfo.isVmwareExecForInternalAgent();

		isReportClusterPerformance = testerInfo.isReportClusterPerformance();

		isVmwareExecForAgentless = testerInfo.isVmwareExecForRemoteAgent();

		isToCopyInsideViewExeToVms = testerInfo.isToCopyInsideViewExeToVms();

		vcOutStandTaskTimeout = testerInfo.getVCOutStandingTaskMaxTime();

		maxDDLength = testerInfo.getMaxDDLength();

		// The configured cache time is in seconds, so 10 becomes 10000 ms, which matches the
		// default value.
		netstatCacheTime = testerInfo.getNetstatCacheTime() * 1000L;

		CtxXpUser = testerInfo.FindCtxXpUser();
		TermUser = testerInfo.FindTermUser();

		maxTestThreads = testerInfo.getTestThreads();
		// The timeout settings are read in seconds and stored in milliseconds.
		activityTimeout = testerInfo.getTimeout() * 1000;

		noThresholdTests = testerInfo.getNoThresholdTests();

		maxRemoteTestThreads = testerInfo.getRemoteTestThreads();
		remoteTimeout = testerInfo.getRemoteTimeout() * 1000;

		maxDiscCount = testerInfo.getNBTReDisc();

		maxLineCount = testerInfo.getMaxLineCount();
		ddMaxLineSize = testerInfo.getDDMaxLineSize();
		ddMaxSizePerFile = testerInfo.getDDMaxSizePerFile();
		agentMaxBurst = testerInfo.getMaxBurst();

		ctxProcsRefresh = testerInfo.getCtxProcsRefreshRate();

		processInfoRefresh = testerInfo.getProcessInfoRefreshRate();

		testerSuspendPeriod = testerInfo.getTesterSuspendPeriod();

		isRestartAgent = testerInfo.isAgentRestart();

		agentRestartMemoryPct = testerInfo.getAgentRestartMemoryPct();

		jsHandleCount = testerInfo.getAgentHandleCount();

		vmgGetCpuCachePeriod = testerInfo.getVmgGetCpuCachePeriod();

		isDDOptimized = testerInfo.isDDOptimizationEnabled();

		isVmCombinedExec = testerInfo.isVmCombinedExecEnabled();

		vmCombinedCachePeriod = testerInfo.getVmCombinedCachePeriod();

		isCaseSensitiveConfigCompare = testerInfo.isCaseSensitiveConfigCompare();

		isManagerConfigEnabled = testerInfo.isManagerConfigEnabled();

		isCacheResultEnabled = testerInfo.isCacheResultEnabled();

		eGRemoteTimeout = testerInfo.getEgRemoteTimeout();

		managerVersion = testerInfo.getManagerVersion();

		isUseIPForWinAgentless = testerInfo.isUseIPEnabled();

		isMoreInfoForXen = testerInfo.isMoreInfoForXen();

		publishedAppsRediscoverPeriod = testerInfo.getPublishedAppsRediscoverPeriod();

		excludedAppsList = testerInfo.getExcludedApps();

		whiteListAppsList = testerInfo.getWhiteListApps();

		isPSSignedScriptEnabled = testerInfo.isPSSignedScriptEnabled();

		// The same flag is copied into two other classes so that their static checks agree with
		// this agent.
		AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;

		EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;

		agentHeartbeatFreq = testerInfo.getAgentHeartbeatFrequency();

		rcHeartbeatFreq = testerInfo.getRCHeartbeatFrequency();

		isAgentHeartbeatEnabled = testerInfo.isAgentHeartbeatEnabled();

		isReportNewInfoForXD7 = testerInfo.isReportNewInfoForXD7();

		isEnableBrowserMonitoring = testerInfo.isEnableBrowserMonitoring();

		isReportByMsecs = testerInfo.isReportByMsecs();

		isShowFullName = testerInfo.isShowFullName();

		isShowUsernameInLowercase = testerInfo.isShowUsernameInLowercase();

		egAgentPerfThreadTime = testerInfo.getEgAgentPerfThreadRecheckTime();

		isComputeForAllTest = testerInfo.isComputeForAllTest();

		setProxyForAllAgentCommunication = testerInfo.isProxyForAllAgentCommunication();

		isInsideviewEnabled = testerInfo.isInsideViewEnabled();

		isReportVmWithoutUserName = testerInfo.isReportVmWithoutUserName();

		isToResetHardwareForESX = testerInfo.isResetHardwareForEsx();

		timeToResetHardwarESX = testerInfo.getvSphreRefreshRate();

		hasIPChangedToRestartAgent = testerInfo.hasIPChangedToRestartAgent();

		getCpuExecMemory = testerInfo.getGetCpuExecMemory();

		isEvaluateICANetworkLatency = testerInfo.isEvaluateICANetworkLatency();

		isAppPidOptimization = testerInfo.isAppPidOptimization();

		isCitrixGeoEnabled = testerInfo.isCitrixGeoEnabled();

		isShowProcessDesc = testerInfo.isShowProcessDescription();

		processNameDescHash = testerInfo.getProcessDescription();

		browserUtilRefresh = testerInfo.getBrowserUtilRefresh();

		trimProcessToSize = testerInfo.getTrimProcessToSize();

		isRemoteDetailed = testerInfo.getRemoteDetailed();

		isVMWareDetailed = testerInfo.getVMWareDetailed();

		maxRdpClientThreads = testerInfo.getMaxRdpClientThreads();

		maxIcaClientThreads = testerInfo.getMaxIcaClientThreads();

		maxTimer = testerInfo.getMaxTimer();

		strCScriptOptionalParamters = testerInfo.getCScriptOptionalParams();

		bUseJavaSshForRemoteAgent = testerInfo.hasToUseJavaSshForRemoteAgent();

		bReportVmNameInLowerCase = testerInfo.hasToReportVmNameInLowerCase();

		TIME_OUT_JavaSsh = testerInfo.getTimeOutForJavaSsh();

		TIME_OUT_VmAPI = testerInfo.getTimeOutForVmAPI();

		// The connection pool timeout is read in seconds and stored in milliseconds.
		// TIME_OUT_VmAPI and TIME_OUT_JavaSsh are stored as they are read, without this
		// conversion.
		TIME_OUT_VmConnPool = testerInfo.getTimeOutForVmConnPool() * 1000L;

		TIME_OUT_EsxHealthCheck = testerInfo.getTimeOutForEsxHealthCheck();

		Xmx_Value = testerInfo.getDsRefreshXmxValue();

		Ssh_Port = testerInfo.getJavaSshPortForVm();

		bRefreshEsxDatastore = testerInfo.isToRefreshEsxDatastore();

		al_VMDiskSizeNames = testerInfo.getVMHarddiskName();

		Ssh_key_file_location = testerInfo.getEgJavaSSHKeyFile();

		TIME_OUT_BrokenVm = testerInfo.getFailedVMBrokenTimeOut();

		FailedVmCachePeriod = testerInfo.getFailedVmCachePeriod();

		VmConnPoolWaitTime = testerInfo.getWaitTimeForVmConnPool();

		TIME_OUT_UPTIME = testerInfo.getTimeOutForUptime();

		UPTIME_FACTOR = testerInfo.getUptimeFactor();

		// Populate values in VmInfo class
		// Set max number of vmg threads at a time
		VmInfo.maxVmgThreads = testerInfo.getMaxVmgThreads();

		// Set cache time vm info comes for a VM.
		VmInfo.CACHE_PERIOD_getVmGuestsInfo = testerInfo.getCachePeriod_VmGuestsInfo();

		VmInfo.CACHE_PERIOD_getVCVmGuestsInfo = testerInfo.getCachePeriod_VCVmGuestsInfo();

		VmInfo.CACHE_PERIOD_getLoggedOnUsers = testerInfo.getCachePeriod_LoggedOnUsers();

		VmInfo.CACHE_PERIOD_getOsInfo = testerInfo.getCachePeriod_OsInfo();

		// set command Time OUt.
		VmInfo.commandTimeOut = testerInfo.getVmgCommandTimeOut();

		VmInfo.strVmGuestsScriptFile = testerInfo.getVmGuestsScript();

		VmInfo.bDebugEnabled = testerInfo.isVmDebugEnabled();

		VmInfo.JavaSshTimeOut = testerInfo.getTimeOutForJavaSsh();

		VmInfo.bUseJavaSsh = testerInfo.hasToUseJavaSshForVm();

		VmInfo.bUseDnsNameForVmGetInfo = testerInfo.hasToUseDnsNameForVmGetInfo();

		VmInfo.isToEncryptVmAgentData = testerInfo.hasToEncryptVmAgentData();

		VmInfo.print();

		maxDockerThreads = testerInfo.getMaxDockerThreads();

		EgTimesyncforEsxUptime = testerInfo.getEgTimesyncforEsxUptime();

		isAgentListenOnPort = testerInfo.isRemoteAgentPortEnabled();

		remoteAgentPort = testerInfo.getRemoteAgentPort();

		vmAgentRequestTimeout = testerInfo.getVmAgentRequestTimeout();

		msmtTimeAfterTestExecution = testerInfo.getTeststoComputeMsmtTimeAfterTestExecution();

		hasChgMgrIPorDNSRestartRequiredTime = testerInfo.getChgMgrIPorDNSRestartRequiredTime();

		hasChgMgrIPorDNSRestartRequired = testerInfo.getChgMgrIPorDNSRestartRequired();

		snmpRetries = testerInfo.getSNMPRetries();

		snmpExecThread = testerInfo.getValueForSNMPExec();

		eGPushServerThreads = testerInfo.getEGPushServerThreads();

		// maxSleep, capCpu100 & divideNumProcessors
		if (!this.maxSleepSet) {
			double sleep = testerInfo.getMaxSleep();
			if (sleep > 0) {
				EgAgentCommon.maxSleep = (long) (sleep * EgConfigInfo.msecPerMin);
			} else {
				EgAgentCommon.maxSleep = EgAgentCommon.defaultMaxSleep;
			}
		}

		capCpu100 = testerInfo.capCpu100();

		divideNumProcessors = testerInfo.divideNumProcessors();

		System.out.println("MaxSleep is " + EgAgentCommon.maxSleep);

		System.out.println("capCpu100 is " + capCpu100);

		System.out.println("divideNumProcessors is " + divideNumProcessors);

		ArrayList testList = new ArrayList();

		ArrayList names = new ArrayList();

		ArrayList modes = new ArrayList();

		ArrayList classes = new ArrayList();

		if (localTestArray != null && localTestArray.length > 0) {
			for (int i = 0; i < localTestArray.length; i++) {
				localTestArray[i] = localTestArray[i].trim();
				// A test named "X" is first looked up as a Java class named "Xer". If that class
				// loads, the test runs in "java" mode with that class and the configured tester
				// entry is never checked.
				String testerName = localTestArray[i] + "er";
				try {
					Class.forName(testerName);

					names.add(localTestArray[i]);
					modes.add("java");
					classes.add(testerName);
					continue;
				} catch (Exception e) {
					// The java class does not exist. Let's search for
					// helper
					// or other class for the test
				}
				String testerInfoStr = testerInfo.getTesterForTest(localTestArray[i]);
				if (testerInfoStr != null && !testerInfoStr.equals("")) {
					// The tester entry is expected as "mode,class", for example
					// "java,GenericTester". If it has fewer than two comma-separated tokens, the
					// test is left out completely and gets no tester at all.
					StringTokenizer st = new StringTokenizer(testerInfoStr, ",");
					if (st.countTokens() >= 2) {
						names.add(localTestArray[i]);
						modes.add(st.nextToken().trim());
						classes.add(st.nextToken().trim());
					}
					// else we don't have a tester.
				} else {
					names.add(localTestArray[i]);
					modes.add("java");
					// When a test has no configured tester, a name ending in "_ex" runs under
					// GenericTester and every other name runs under EgHelperContext.
					if (localTestArray[i].endsWith("_ex"))
						classes.add("GenericTester");
					else
						classes.add("EgHelperContext");
				}
			}

			// Dummy test that does nothing
			names.add("EgDummyTest");
			modes.add("java");
			classes.add("EgHelperContext");
		}
		// Add the smart tests that are not yet in the list
		localTestArray = testerInfo.getAllSmartTests();

		if (localTestArray != null && localTestArray.length > 0) {
			for (int i = 0; i < localTestArray.length; i++) {
				// Smart tests are added only when their name is not already in the list, so a
				// smart test that also appears in the threshold list keeps the tester chosen
				// above.
				if (names.indexOf(localTestArray[i]) < 0) {
					names.add(localTestArray[i]);
					modes.add("java");
					classes.add("GenericTester");
				}
			}
		}
		// names, modes and classes always grow together, so all three arrays have the same length
		// and matching indexes describe the same test.
		testNames = new String[names.size()];
		testClasses = new String[names.size()];
		testModes = new String[names.size()];
		for (int i = 0; i < names.size(); i++) {
			testNames[i] = (String) names.get(i);
			testClasses[i] = (String) classes.get(i);
			testModes[i] = (String) modes.get(i);
		}
	}

	public void processSectionForThisAgent(String strSection, String strProperties[]) {
		isExternalAgent = new EgAgentInfo("agent").isExternalAgent();

		removeFile(com.eg.EgConfigInfo.webAdapterLockFile);

		IniFile agt = new IniFile(configInfo.getAgentsFile(local));

		ArrayList prevRunningTests = new ArrayList();

		// This builds one flag per currently known test, all starting as false. A test counts as
		// still configured only if its flag is flipped to true later, so every test defaults to
		// being removed.
		for (int i = 0; i < currentTestNames.size(); i++) {
			prevRunningTests.add(Boolean.valueOf(false));
		}

		String allTests[] = null;

		// get all sections
		allTests = agt.getSubjects();

		testsToRun = new EgAgentInfo("agent").getAllTestsFor(allTests);

		boolean check = false;

		// needToDownload is set to true just before downloadNewClasses runs, so every time this
		// section is processed it looks for new tester and helper classes before tests are
		// generated.
		needToDownload = true;

		// Download new tester and helper classes if found
		downloadNewClasses();

		// testGenerator receives prevRunningTests with one false flag per entry of
		// currentTestNames. Any entry it leaves false is treated as erased by the loop below, so
		// the list has to be built before this call and must match currentTestNames in size.
		if (testGenerator(agt, allTests, testNames, testClasses, testModes, prevRunningTests, testsToRun)) {
			check = true;
		}

		// remove all erased Tests
		for (int i = 0; i < prevRunningTests.size(); i++) {
			if (!((Boolean) prevRunningTests.get(i)).booleanValue()) {
				String remTest = (String) currentTestNames.get(i);

				// Remove the tester for the testName
				testerForTest.remove(remTest);

				// All of the per-test tables are cleared while holding the lastUpdateForTest lock,
				// so other code that holds the same lock never sees a test that is only partly
				// removed.
				synchronized (lastUpdateForTest) {
					// argument slot
					argumentsForTest.remove(remTest);

					// test time
					measurePeriodForTest.remove(remTest);

					// last update time
					lastUpdateForTest.remove(remTest);

					// remove it from the masterAgent test Self Diag Info
					ht_AgentSelfTestInfo.remove(remTest);

					// Remove it from ht_TotalTimeHash
					ht_TotalTimeHash.remove(remTest);
					ht_FinalTotalTimeHash.remove(remTest);

					// Remove it From ht_SleepStartTimeHash, ht_TotalSleepTimeHash &
					// ht_FinalTotalSleepTimeHash
					ht_SleepStartTimeHash.remove(remTest);
					ht_TotalSleepTimeHash.remove(remTest);
					ht_FinalTotalSleepTimeHash.remove(remTest);

					//Remove the detail agent test info hash table
					ht_TesterDetailHash.remove(remTest);
				}

				if (debug) {
					System.out.println("Removing test " + remTest);
				}

				// Removing entry i shifts the rest down, so this must happen together with
				// removing the same index from currentTestNames, and the loop steps i back
				// afterwards so the element that moved into slot i is still checked. The two lists
				// must stay the same length and aligned by index.
				prevRunningTests.remove(i);

				// remove from currentTestNames
				currentTestNames.remove(i);

				// remove the threads left running for the testers
				int count = runningThread.size();
				// The trailing colon means a test whose name merely starts with the removed name,
				// such as "Foo" and "FooBar", does not match this prefix.
				String pstr = remTest + ":";
				// Only the first running thread whose name starts with "test:" is taken off here,
				// and then the loop stops. runningThread and runningTest are removed at the same
				// index, so they have to stay parallel lists.
				for (int k = 0; k < count; k++) {
					String thrName = (String) runningThread.get(k);
					if (thrName.startsWith(pstr)) { // we have it
						synchronized (this) {
							runningThread.remove(k);
							runningTest.remove(k);
							deleteThread.add(thrName);
						}
						break;
					}
				}

				synchronized (this) {
					runningTesters--;
					// Stepping i back makes up for the two removals above. Without it the next
					// test in the list would be skipped, and a second erased test next to this one
					// would stay registered.
					i--;
				}
			}
		}

		if (debug) {
			System.out.println("Running Testers " + runningTesters);
		}

		// threadsRunning follows runningTesters, which is decremented once for every test removed
		// above.
		if (runningTesters > 0) {
			threadsRunning = true;
		} else
			threadsRunning = false;

		if (check) {
			updateThresholder();
		}

		// The Thresholder is created only once, the first time any test is configured. After that,
		// startedThresholding stops it from being created again.
		if (currentTestNames.size() > 0 && startedThresholding == false) {
			thresholder = new Thresholder(this);
			startedThresholding = true;
		}

		//try to see if any test which requires winpcap is running, else set it to false.
		if (currentTestNames.size() > 0) {
			if (isRunningWinpcap) {
				boolean isWinpcapTestRunning = false;
				for (int i = 0; i < currentTestNames.size(); i++) {
					String testName = (String) currentTestNames.get(i);

					if (winpcapTests.contains(testName)) {
						isWinpcapTestRunning = true;
						break;
					}
				}
				if (!isWinpcapTestRunning) {
					isRunningWinpcap = false;
				}
			} else {
				boolean isWinpcapTestRunning = false;
				for (int i = 0; i < currentTestNames.size(); i++) {
					String testName = (String) currentTestNames.get(i);
					if (winpcapTests.contains(testName)) {
						isWinpcapTestRunning = true;
						break;
					}
				}
				if (isWinpcapTestRunning) {
					isRunningWinpcap = true;
				}
			}
		} //end of if (currentTestNames.size() > 0 )

		// If no test that needs AppLaunch.exe is configured, kill it and mark its thread as stopped.
		boolean isAllowedToKillAppLaunch = true;
		// AppLaunch.exe is left running only when one of these three tests is configured.
		// Otherwise it is killed on every pass through this section.
		if (currentTestNames.contains("AppLaunchTest") || currentTestNames.contains("TermAppLaunchTest")
				|| currentTestNames.contains("VTAppLaunchTest")) {
			isAllowedToKillAppLaunch = false;
		}
		if (isAllowedToKillAppLaunch) {
			String cmdLine = "TASKKILL.EXE /F /T /IM AppLaunch.exe";
			try {
				EgUtilities util = EgUtilities.createInstance();
				util.getExecOutputLines(cmdLine);
				// The thread is marked as stopped only if the kill command did not throw. Any
				// failure is ignored, and the flag then keeps its previous value.
				AppLaunchTestThread.isThreadStarted = false;
			} catch (Exception ex) {
			}
		}
	}

}
