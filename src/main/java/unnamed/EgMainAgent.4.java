package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.EgDebugInfo;
import com.eg.EgMaintenanceInfo;
import com.eg.EgManagerInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon
{
    public static long timeoutforVMusedpool = 15 * 60 * 1000; //Timeout for VM from used pool in windows
    public static long egAgentPerfThreadTime = 15 * 60 * 1000; //performance counter thread recheck time of existing instance is still active
    public static boolean isComputeForAllTest = false;
    public static boolean esxnetwork_reportDelta = false;
    public static int evtCount = 250;// Event count fetch from the agent
    public static boolean allowHashInDesc = false;
    public static boolean useSpaceInDescriptor = false;// For handling space in descriptor e.g in TopN
    public static long workingVmIpCachePeriod = 60 * 60 * 1000;
    public static long maxParalleleGRemote = 10;
    public static boolean runNbtTest = false;
    public static long netstatCacheTime = 10000;// Default 10 secs
    public long nextRouteTime = 0;
    public boolean debug = EgDebugInfo.getAgentdebug();
    public int runningTesters = 0;
    public static boolean isProxySet = false;
    public static String proxyHost;
    public static String proxyPort;
    public static boolean isEncryptionRequired = false;
    public long lastErrorFileChangeTime = 0;
    public static boolean insideViewDebugs = false;
    public static boolean vcClusterReservation = false;
    public static boolean aesEncrypt = false;
    public long lastConnectionTime;
    public long lastVirtualReported = 0;
    public String ipList;
    public com.eg.EgConfigInfo configInfo;
    public String local = "agent";
    public String remote = "manager";
    public String entity = "EgMainAgent";
    private String whoami = local;
    public static String mgrIp;
    public static String port = "8080";
    private String egAgentTempConfigFile;
    public static long maxDDLength = 200000;
    private boolean threadsRunning = false;
    public DownloadTest downloadTest;
    public long downloadTestFileTime;
    public long downloadAPMFileTime;
    public long downloadAutoUpgradeFileTime;
    public long downloadWebServiceFileTime;
    public long downloadDiscoveryHelperFileTime;
    public long downloadExcaliburFileTime;
    public long downloadGeoXmlFileTime;
    public long downloadservicsFileTime;
    public long downloadtestParamFileTime;
    public long downloadextDiscoveryFileTime;
    public long downloadcontAppDiscoveryFileTime;
    public long downloadTrapPriorityFileTime;
    public long registryFileDownloadTime;
    public String hostName = EgInstallInfo.getHostName(true);
    public static String[] ipAddresses;
    public static long cfDelayTime = 15 * 60 * 1000; //configfile delay for VM start up
    private long speriod;
    private long lperiod;
    public TestInfoThread testInfoThread;
    private String agent_File;
    private String agent_TempFile;
    public String[] configFile;
    public long lastMgrFileDownloadTime;
    public long lastUpdateTime;
    private EgDateInfo dateInfo;
    public ArrayList filesToUpdate = new ArrayList();
    public long aggFileDownloadTime=0;
    public long compositeFileDownloadTime=0;
    public long dbFileDownloadTime=0;
    public long testerSuspendPeriod = 500;
    public long threshFileDownloadTime=0;
    public long infoGroupFileDownloadTime=0;
    public Hashtable lastUpdateForTest = new Hashtable();
    public EgAgentTimer timer;
    private long lastTimerUpdate = 0;
    private long lastEncryptUpdate = 0;
    public static String managerIp = "";
    public static String managerPort = "";
    public static boolean ddEnabled = false;
    public static int normalFreq = 0;
    public static int badFreq = 0;
    public static boolean badFlag = false;
    public String ddMode = "";
    public long lastDDUpdate = 0;

    public static boolean startedMainAgent = false;
    public static EgMaintenanceInfo maintenancePeriod = null;

    // limits for the detailed diagnosis log
    public static long maxLineCount = 10000;
    public static long ddMaxLineSize = 1000000; // max size of a line in DD
    public static long ddMaxSizePerFile = 5242880L;

    public static long agentMaxBurst =50 ;
    AgentClusterHelper helper = null;
    public static boolean CtxXpUser = false;
    public static boolean TermUser = false;
    public static boolean isVmwareExecForInternalAgent = false;
    public static boolean isVmwareExecForAgentless = false;
    public static boolean isReportClusterPerformance = true;
    public static ArrayList noThresholdTests = new ArrayList();
    private static boolean _isDesktopAgent = false;
    private long lastTimeDesktopRequest =0;
    public static ArrayList winpcapTests = new ArrayList();
    public static long winpCapRestart = 0;
    public static boolean isRemoteAgent = false;
    public static boolean remoteAgentXmxChangeRequired = false;
    public static int xmxAllocationPercentageFromFreememory = 75;
    public static boolean vSphereFailureRestartRequired = false;
    public static long vSphereFailureRestartTime = 60 * 60 * 1000;
    public static boolean vmConnPoolUseUsedPool = false;
    private UploadAgentInfo uploadAgentInfo = null;
    private boolean writeAgentConfig = false;
    public static int maxRdpClientThreads = 0; // Thread count to capture RDP Client Info
    public static int maxIcaClientThreads = 0; // Thread count to capture ICA Client Info
    public static long maxTimer=0;
    public static String strCScriptOptionalParamters = "";
    public static boolean bUseJavaSshForRemoteAgent = false;
    public static boolean bReportVmNameInLowerCase = false;
	public static long     TIME_OUT_JavaSsh   = 60;

    public void run()
    {
        int startLoop = 1;
        long lastMeasurementTime = 0;// last time measurements were collected
        long lastThreshTime = 0;     // last time thresholds were collected
        long sixHours = EgConfigInfo.msecPerHour * 6;
        try{
            File dir = new File(configInfo.tmpDir);
            agent_File = File.createTempFile("Eg_",".ini",dir).getAbsolutePath();
            agent_TempFile = File.createTempFile("Eg_",".ini",dir).getAbsolutePath();
        }
        catch (Exception err){
            logToErrorFile("ERROR", entity," Failed to create temp file ");
            System.exit(-1);
        }
        removeFile(egAgentTempConfigFile);
        removeFile(agent_TempFile);
        removeFile(agent_File);

        // get files from the manager
        System.out.println ("Attempting to connect to the manager using gzip " + EgConfigInfo.useGzip);
        // Blocks until the database file downloads. In a cluster, a successful manager switch
        // retries at once without waiting. Otherwise it waits for the manager and tries again,
        // with no upper bound on attempts.
        while (!getHttpFileFromMgr(configInfo.getDbFile(remote), configInfo.getDbFile(
                local)))
        {
            if (EgInstallInfo.isClusterSupported)
            {
                helper.switchManager();
                if (helper.managerChangeOccured)
                {
                    continue;
                }
            }
            waitForManagerStartup();
        }
        System.out.println ("After first connect to the manager - gzip is " + EgConfigInfo.useGzip);
        // lastMgrFileDownloadTime is copied straight after the database download, so it holds the
        // value left by that call and by no later one.
        dbFileDownloadTime = lastMgrFileDownloadTime;
        // The || chain stops at the first download that fails, so one failure restarts the whole
        // set from the thresholds file on the next pass. Files that already succeeded are fetched
        // again.
        while ((!getHttpFileFromMgr(configInfo.getThresholdsFile(remote), configInfo.
                                    getThresholdsFile(local))) ||
               (!getHttpFileFromMgr(configInfo.getTestsFile(remote), configInfo.
                                    getTestsFile(local))) ||
               (!getHttpFileFromMgr(configInfo.getApmFile(remote), configInfo.
                                    getApmFile(local))) ||
               (!getHttpFileFromMgr(configInfo.getAggregateFile(remote), configInfo.
                                    getAggregateFile(local))) ||
               (!getHttpFileFromMgr(configInfo.getCompositeFile(remote), configInfo.
                                    getCompositeFile(local))) ||
               (!getHttpFileFromMgr(configInfo.getAutoUpgradeFile(remote), configInfo.
                                    getAutoUpgradeFile(local))) ||
               (!getHttpFileFromMgr(configInfo.getMaintenancePeriodsFile(remote),
                                    configInfo.getMaintenancePeriodsFile(local))))
        {
            if (EgInstallInfo.isClusterSupported)
            {
                helper.switchManager();
                if (helper.managerChangeOccured)
                {
                    continue;
                }
            }
            waitForManagerStartup();
        }
        maintenancePeriod = new EgMaintenanceInfo("agent");
        // Downloads from here on are tried once. A failure is not retried and does not stop
        // startup.
        getHttpFileFromMgr(configInfo.getWebServiceFile(remote), configInfo.
                           getWebServiceFile(local));
        getHttpFileFromMgr(configInfo.getDiscoveryHelperFile(remote), configInfo.
                           getDiscoveryHelperFile(local));
        // These three timestamps are taken after the web service and discovery helper downloads,
        // not after the aggregate, composite and thresholds downloads they are named for. All
        // three therefore share whatever value the last of those calls left.
        aggFileDownloadTime=lastMgrFileDownloadTime;
        compositeFileDownloadTime=lastMgrFileDownloadTime;
        threshFileDownloadTime=lastMgrFileDownloadTime;
        getHttpFileFromMgr(configInfo.getExcaliburFile(remote), configInfo.
                           getExcaliburFile(local));
        getHttpFileFromMgr(configInfo.getInfoGroupFile(remote), configInfo.getInfoGroupFile(local));
        getHttpFileFromMgr(configInfo.getGeoFile(remote),configInfo.getGeoFile(local));
        getHttpFileFromMgr(configInfo.getContrzedAppsFile(remote),configInfo.getContrzedAppsFile(local));
        downloadcontAppDiscoveryFileTime = lastMgrFileDownloadTime;
        getHttpFileFromMgr(configInfo.getServicesFile(remote), configInfo.getServicesFile(local));
        downloadservicsFileTime=lastMgrFileDownloadTime;
        getHttpFileFromMgr(configInfo.getTestParamFile(remote), configInfo.getTestParamFile(local));
        downloadtestParamFileTime =lastMgrFileDownloadTime;
        getHttpFileFromMgr(configInfo.getExtDiscoveryFile(remote), configInfo.getExtDiscoveryFile(local));
        downloadextDiscoveryFileTime = lastMgrFileDownloadTime;
        getHttpFileFromMgr(configInfo.getTrapPriorityFile(remote), configInfo.getTrapPriorityFile(local));
        downloadTrapPriorityFileTime = lastMgrFileDownloadTime;

        // Downloading eg_Registry configuration file
        getHttpFileFromMgr(configInfo.getRegistryFile(remote), configInfo.getRegistryFile(local));
        registryFileDownloadTime = lastMgrFileDownloadTime;


        reinitSleepTimes();

        // Agent start delay
        try
        {
            IniFile ini = new IniFile(EgInstallInfo.getInstallDir() +
                                      "/agent/config/eg_tests.ini");
            if (ini != null)
            {
                String sSecs = ini.getValue("AGENT_SETTINGS","AgentDelayedStartTime");
                if(sSecs != null && sSecs.trim().length() >0)
                {
                    sSecs = sSecs.trim();
                    long nSecs = 0;
                    try{
                        nSecs = Long.parseLong(sSecs);
                    }
                    catch(Exception ex){ nSecs = 0;}

                    // AgentDelayedStartTime is given in seconds, for example "30" gives 30000 ms.
                    // An empty, missing or non-numeric value leaves the delay at 0, which means no
                    // delay.
                    agentDelayStartTime = nSecs*1000;
                }
            }
        }
        catch (Exception e)
        {
            agentDelayStartTime = 0;
        }
        if(agentDelayStartTime > 0){
            try
            {
                logToErrorFile("Info", "EgMainAgent", "Agent delay start applied with secs =>" + (agentDelayStartTime/1000) + " and Current system time =>" + new Date());
                Thread.currentThread().sleep(agentDelayStartTime);
                logToErrorFile("Info", "EgMainAgent", "Agent delay start end with secs =>" + (agentDelayStartTime/1000) + " and Current system time =>" + new Date());
            } catch(Exception ex) {}

            EgManagerInfo newManager = helper.getManagerToUpload(this);
            boolean timeSynced = timer.syncAgentTime();
            // After a delayed start the agent must agree on time with a manager before testing.
            // When the cluster helper picked a new manager, it keeps switching managers until the
            // sync succeeds, and waits only when no switch happened. This loop has no upper bound.
            if (newManager != null && !timeSynced) //To sync system with new manager time
            {
                while (!timer.syncAgentTime())
                {
                    helper.switchManager();
                    if (!helper.managerChangeOccured)
                    {
                        waitForManagerStartup();
                    }
                }
            }
            else if (!timeSynced) //To sync agent with manager time
            {
                while (!timer.syncAgentTime())
                {
                    waitForManagerStartup();
                }
            }
        }
        // From here on the manager files and the time sync are in place, so the tester and
        // download threads can start.
        startedMainAgent = true;
        testInfoThread = new TestInfoThread(this);
        testInfoThread.start();
        downloadTest = new DownloadTest(this);
        downloadTest.reset();
        // All of these download timestamps share one start time, so later change checks measure
        // from the same moment.
        long cTime = System.currentTimeMillis();
        downloadTestFileTime = cTime;
        downloadAutoUpgradeFileTime = cTime;
        downloadWebServiceFileTime = cTime;
        downloadDiscoveryHelperFileTime = cTime;
        downloadExcaliburFileTime = cTime;
        downloadGeoXmlFileTime = cTime;
        downloadAPMFileTime = cTime;
        infoGroupFileDownloadTime = cTime;

        //Detailed Diagnosis changes
        ddEnabled = timer.getDetailedDiagnosis();
        if (ddEnabled)
        {
            managerIp = mgrIp;
            managerPort = port;
            lastDDUpdate = System.currentTimeMillis();
            ddMode = timer.getMode(ddEnabled);
            StringTokenizer st = new StringTokenizer(ddMode, ",");
            // At startup the mode must be exactly two comma-separated integers, for example "5,1"
            // gives normalFreq 5 and badFreq 1. Any other count only logs a warning and keeps the
            // previous frequencies.
            if (st.countTokens() != 2)
            {
                logToErrorFile("Warn", entity,
                               "Detailed diagnosis mode != 2 problem");
            }
            else
            {
                normalFreq = Integer.parseInt(st.nextToken());
                badFreq = Integer.parseInt(st.nextToken());
                // A normal frequency of 0 turns on badFlag, for example "0,3".
                if (normalFreq == 0)
                {
                    badFlag = true;
                }
                else
                {
                    badFlag = false;
                }
            }
        }
        else
        {
            logToErrorFile("Warn", entity,
                           "Detailed Diagnosis is not enabled with this agent");
        }

        getTestInfo(); //check for the corresponding test params

        // The proxy is applied to the whole VM only when it is configured and also enabled for all
        // agent communication. The enabling flag is refreshed inside the loop, so this check uses
        // its value from before the first pass.
        if (isProxySet && setProxyForAllAgentCommunication)
        {
            // Setting of Proxy configuration to the whole VM
            setProxy(proxyHost, proxyPort);
        }

        //Detailed Diagnosis changes end

        // pending update flags, kept across iterations
        boolean agentsUpated = true;
        boolean topologyUpdated = true;
        String tempFile = EgInstallInfo.getInstallDir() +
                          "/agent/logs/error_log";
        long currentTime1;
        // startLoop is never changed, so the loop ends only through System.exit.
        while (startLoop >= 0)
        {
            // An agent info upload that failed after an agents-file change is retried on every
            // pass until it succeeds.
            if (writeAgentConfig && (uploadAgentInfo.upload()))
            {
                writeAgentConfig = false;
            }
            // currentTime1 is taken once per pass, and every periodic check below measures against
            // it.
            currentTime1 = System.currentTimeMillis(); // for the time updation always

            // Code added for generating a new classloader
            downloadNewClasses();
            long currentTimeMillis = System.currentTimeMillis();
            File checkFile = new File(tempFile);
            if (checkFile.exists())
            {
                // Past 5,000,000 bytes the error log is renamed to ".1". The weekly rotation timer
                // is also reset, so a size rotation postpones the weekly one.
                if (checkFile.length() >= 5000000) // error_log file size is 5 Mb
                {
                    EgInstallInfo.fileRename(tempFile, tempFile + ".1");
                    lastErrorFileChangeTime = currentTime1;
                    logToErrorFile("INFO", entity,
                                   "log recreated at " + new Date());
                }
            }

            Process p = null;

            // Tester settings are reread on every pass, so changes to them take effect without a
            // restart.
            com.eg.EgTesterInfo testerInfo = new com.eg.EgTesterInfo(whoami);

            isRemoteAgent = testerInfo.isRunAsRemoteAgent();
            remoteAgentXmxChangeRequired = testerInfo.readRemoteAgentXmxChangeRequiredFlag();
            xmxAllocationPercentageFromFreememory = testerInfo.getXmxAllocationPercentage();
            vSphereFailureRestartRequired = testerInfo.getvSphereFailureRestartRequired();
            vSphereFailureRestartTime = testerInfo.getvSphereFailureRestartTime();
            vmConnPoolUseUsedPool = testerInfo.getVmConnPoolUseUsedPool();

            timeoutforVMusedpool = testerInfo.getTimeoutforVMusedPool();
            cfDelayTime = testerInfo.getCFTestDelayTime();
            esxnetwork_reportDelta = testerInfo.isEsxnetworkReport();
            evtCount = testerInfo.getEventCount();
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

            useShellForRemoteWindows = testerInfo.isUseShellForRemoteWindows();
            WmiInsideViewPort = testerInfo.getWmiInsideViewPort();
            runNbtTest = testerInfo.getRunNbtTest();
            aesEncrypt = testerInfo.getEncryptUsingAES();
            maxVmConns = testerInfo.getMaxConnsForVmConnPool();
            maxConCurrVmConns = testerInfo.getMaxConcurrentConnsForVmConnPool();

            //Win Cap Tests
            winpcapTests = testerInfo.getWinpcapTests();
            // getWinpcapRestart is in days and may be fractional. For example, 0.5 times
            // msecPerDay (86,400,000) gives 43,200,000 ms.
            winpCapRestart = (long)(testerInfo.getWinpcapRestart() *
                                    EgConfigInfo.msecPerDay);

            isVmwareExecForInternalAgent = testerInfo.isVmwareExecForInternalAgent();
            isReportClusterPerformance = testerInfo.isReportClusterPerformance();
            isVmwareExecForAgentless = testerInfo.isVmwareExecForRemoteAgent();
            isToCopyInsideViewExeToVms = testerInfo.isToCopyInsideViewExeToVms();

            // VC outstanding tasks behaviour
            vcOutStandTaskTimeout = testerInfo.getVCOutStandingTaskMaxTime();
            maxRdpClientThreads = testerInfo.getMaxRdpClientThreads(); // added for RDP Client changes
            maxIcaClientThreads = testerInfo.getMaxIcaClientThreads(); // Added for ICA Client changes

            maxDDLength = testerInfo.getMaxDDLength();
            // The netstat cache time is configured in seconds, for example 10 gives 10000 ms.
            netstatCacheTime = testerInfo.getNetstatCacheTime() * 1000;
            maxLineCount = testerInfo.getMaxLineCount();
            ddMaxLineSize = testerInfo.getDDMaxLineSize(); // Added for DDb Maximum length of Line
            ddMaxSizePerFile = testerInfo.getDDMaxSizePerFile(); // DD max size per file
            agentMaxBurst = testerInfo.getMaxBurst();
            noThresholdTests = testerInfo.getNoThresholdTests();
            CtxXpUser = testerInfo.FindCtxXpUser();
            TermUser = testerInfo.FindTermUser();
            testerSuspendPeriod = testerInfo.getTesterSuspendPeriod();

            isRestartAgent = testerInfo.isAgentRestart();
            agentRestartMemoryPct = testerInfo.getAgentRestartMemoryPct();
            jsHandleCount = testerInfo.getAgentHandleCount();
            vmgGetCpuCachePeriod = testerInfo.getVmgGetCpuCachePeriod();
            isDDOptimized = testerInfo.isDDOptimizationEnabled();
            isVmCombinedExec = testerInfo.isVmCombinedExecEnabled();
            vmCombinedCachePeriod = testerInfo.getVmCombinedCachePeriod();
            isCaseSensitiveConfigCompare = testerInfo.isCaseSensitiveConfigCompare();
            isManagerConfigEnabled=testerInfo.isManagerConfigEnabled();
            isCacheResultEnabled = testerInfo.isCacheResultEnabled(); //cache result option for eg_java_remote
            eGRemoteTimeout = testerInfo.getEgRemoteTimeout();
            managerVersion = testerInfo.getManagerVersion();
            isUseIPForWinAgentless = testerInfo.isUseIPEnabled();
            //Xen Tests more information for the instance server
            isMoreInfoForXen = testerInfo.isMoreInfoForXen();
            //Detailing for XenApp
            publishedAppsRediscoverPeriod = testerInfo.getPublishedAppsRediscoverPeriod();
            excludedAppsList = testerInfo.getExcludedApps();
            whiteListAppsList = testerInfo.getWhiteListApps();
            isPSSignedScriptEnabled = testerInfo.isPSSignedScriptEnabled();
            AgentDiscoveryHelper.isPSSignedScriptEnabled =isPSSignedScriptEnabled;
            EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
            //agent heartbeat frequency
            agentHeartbeatFreq = testerInfo.getAgentHeartbeatFrequency();
            rcHeartbeatFreq = testerInfo.getRCHeartbeatFrequency(); // Added for registry changes
            isAgentHeartbeatEnabled = testerInfo.isAgentHeartbeatEnabled();
            //Extra information for XD7
            isReportNewInfoForXD7 = testerInfo.isReportNewInfoForXD7();

            // Content aware measurements
            isEnableBrowserMonitoring = testerInfo.isEnableBrowserMonitoring();
            isReportByMsecs = testerInfo.isReportByMsecs();

            isShowFullName = testerInfo.isShowFullName();
            isShowUsernameInLowercase = testerInfo.isShowUsernameInLowercase();

            // PerformanceCounter thread handling
            egAgentPerfThreadTime = testerInfo.getEgAgentPerfThreadRecheckTime();
            isComputeForAllTest = testerInfo.isComputeForAllTest();
            //Proxy settings for agent related communication
            setProxyForAllAgentCommunication= testerInfo.isProxyForAllAgentCommunication();
            //Variable to enable agent for InsideView
            isInsideviewEnabled = testerInfo.isInsideViewEnabled();
            //Agent option for hiding Windows clients without userName
            isReportVmWithoutUserName = testerInfo.isReportVmWithoutUserName();

            //Agent option for hardware recheck for ESX
            isToResetHardwareForESX = testerInfo.isResetHardwareForEsx();
            timeToResetHardwarESX = testerInfo.getvSphreRefreshRate();
            //Restart the agent when the IP changes
            hasIPChangedToRestartAgent = testerInfo.hasIPChangedToRestartAgent();
            getCpuExecMemory = testerInfo.getGetCpuExecMemory();
            isEvaluateICANetworkLatency = testerInfo.isEvaluateICANetworkLatency();

            isAppPidOptimization = testerInfo.isAppPidOptimization();
            isCitrixGeoEnabled = testerInfo.isCitrixGeoEnabled();

            isShowProcessDesc = testerInfo.isShowProcessDescription();
            processNameDescHash = testerInfo.getProcessDescription();
            browserUtilRefresh = testerInfo.getBrowserUtilRefresh();
            trimProcessToSize = testerInfo.getTrimProcessToSize();
            maxTimer = testerInfo.getMaxTimer();
            strCScriptOptionalParamters = testerInfo.getCScriptOptionalParams();
            //to access remote node using java ssh
            bUseJavaSshForRemoteAgent = testerInfo.hasToUseJavaSshForRemoteAgent();
            bReportVmNameInLowerCase= testerInfo.hasToReportVmNameInLowerCase();
            TIME_OUT_JavaSsh = testerInfo.getTimeOutForJavaSsh();
            TIME_OUT_VmAPI = testerInfo.getTimeOutForVmAPI();
            // The VM connection pool timeout is configured in seconds and stored in ms.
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
            VmInfo.maxVmgThreads = testerInfo.getMaxVmgThreads();
            VmInfo.CACHE_PERIOD_getVmGuestsInfo = testerInfo.getCachePeriod_VmGuestsInfo();
            VmInfo.CACHE_PERIOD_getVCVmGuestsInfo = testerInfo.getCachePeriod_VCVmGuestsInfo();
            VmInfo.CACHE_PERIOD_getLoggedOnUsers = testerInfo.getCachePeriod_LoggedOnUsers();
            VmInfo.CACHE_PERIOD_getOsInfo = testerInfo.getCachePeriod_OsInfo();
            VmInfo.commandTimeOut = testerInfo.getVmgCommandTimeOut();
            VmInfo.lparCommandTimeOut = testerInfo.getLparCommandTimeOut();
            VmInfo.strVmGuestsScriptFile = testerInfo.getVmGuestsScript();
            VmInfo.bDebugEnabled = testerInfo.isVmDebugEnabled();
            VmInfo.JavaSshTimeOut = testerInfo.getTimeOutForJavaSsh();
            VmInfo.LparSshTimeOut = testerInfo.getTimeOutForLparSsh();
            VmInfo.bUseJavaSsh = testerInfo.hasToUseJavaSshForVm();
            VmInfo.bUseDnsNameForVmGetInfo = testerInfo.hasToUseDnsNameForVmGetInfo();
            VmInfo.isToEncryptVmAgentData = testerInfo.hasToEncryptVmAgentData();
            VmInfo.print();
            maxDockerThreads = testerInfo.getMaxDockerThreads();
            EgTimesyncforEsxUptime = testerInfo.getEgTimesyncforEsxUptime();
            isAgentListenOnPort = testerInfo.isRemoteAgentPortEnabled();
            remoteAgentPort = testerInfo.getRemoteAgentPort();
            vmAgentRequestTimeout = testerInfo.getVmAgentRequestTimeout();
            maxJvmThreadBlockedCount = testerInfo.getJvmBlockedCount();
            jvmBlockedThreadRestartRequired = testerInfo.getJvmBlockedThreadRestartRequired();
            msmtTimeAfterTestExecution = testerInfo.getTeststoComputeMsmtTimeAfterTestExecution();
            hasChgMgrIPorDNSRestartRequiredTime = testerInfo.getChgMgrIPorDNSRestartRequiredTime();
            hasChgMgrIPorDNSRestartRequired = testerInfo.getChgMgrIPorDNSRestartRequired();
            snmpRetries = testerInfo.getSNMPRetries();
            snmpExecThread = testerInfo.getValueForSNMPExec();
            eGPushServerThreads = testerInfo.getEGPushServerThreads();
            // Exit if the agent time differs too much from the manager time
            if (maxTimer > 0 )
            {
                long timeDiff = Math.abs(dateInfo.getTimeDiff()) / 1000;
                if (timeDiff > maxTimer)
                {
                    System.out.println("OOps!! Agent failed to get valid time from eG Manager!!!!");
                    System.exit(0);
                }
            }
            if (currentTime1 >= nextRouteTime)
            {
                int timeout = 0;
                if(testerInfo.getNetworkCorrelation())
                    new EgAgentRoute(this);
            }
            // Process to check for desktop Agent Status
            Process dsktopProcess = null;
            // A desktop agent revalidates with the manager at most once a minute.
            if (_isDesktopAgent)
            {
                long desktopReuestPeriod = currentTime1 - this.lastTimeDesktopRequest;
                if (desktopReuestPeriod >= configInfo.msecPerMin)
                {
                    reinitSleepTimes();
                    // A result of -1 in a cluster keeps switching managers until validation
                    // returns something else. Results 0, 2 and 3 end the process. Any other result
                    // lets the loop go on.
                    int ret = validateAgent();
                    if (EgInstallInfo.isClusterSupported && (ret == -1))
                    {
                        while (validateAgent() == -1)
                        {
                            helper.switchManager();
                            if (!helper.managerChangeOccured)
                            {
                                waitForManagerStartup();
                            }
                        }
                    }
                    else if (ret == 0 || ret == 2 || ret == 3)
                    {
                        System.exit(-1);
                    }
                }
            }
            long timerPeriod = currentTime1 - lastTimerUpdate;
            // The hourly block resyncs the time, rechecks the maximum drift and looks for hung
            // testers.
            if (timerPeriod >= configInfo.msecPerHour) //Every hour sync with the manager
            {
                timer.syncAgentTime();
                // Exit if the agent time differs too much from the manager time
                if (maxTimer > 0)
                {
                    long timeDiff = Math.abs(dateInfo.getTimeDiff()) / 1000;
                    if (timeDiff > maxTimer)
                    {
                        System.out.println("OOps!! Agent failed to get valid time from eG Manager!!!!");
                        System.exit(0);
                    }
                }
                lastTimerUpdate = currentTime1;
                //checks the threads that are hung
                synchronized (lastUpdateForTest)
                {
                    Enumeration testIndex = lastUpdateForTest.keys();
                    // A tester that has not updated for 30 minutes or more is restarted. A stored
                    // timestamp of 0 marks a tester that is exempt from this check. Because the
                    // check runs hourly, a hung tester can run for up to about 90 minutes before
                    // restart.
                    long restartPeriod = configInfo.msecPerMin * 30;
                    while (testIndex.hasMoreElements())
                    {
                        String index1 = (String)testIndex.nextElement();
                        Long index2 = (Long)lastUpdateForTest.get(index1);
                        if (index2 != null && index2.longValue() == 0)
                        {
                            continue;
                        }
                        long idle1 = currentTime1 -
                                     ( (Long)index2).longValue();
                        if (idle1 >= restartPeriod)
                        {
                            restartTester(index1, idle1);
                        }
                    }
                }
            }

            // Check whether we have to check for expired license
            long checkLicensePeriod = getNextPeriod(1.5 * configInfo.msecPerDay,
                                                    0.5 *
                                                    configInfo.msecPerDay);
            // The license is checked only when no manager connection has been recorded within the
            // computed period.
            if (currentTime1 - lastConnectionTime >=
                checkLicensePeriod)
            {
                checkLicense();
            }
            // Rename the error log once a week
            long logResetPeriod = currentTime1 - lastErrorFileChangeTime;
            // This is the weekly error log rotation. An existing ".1" file is deleted first so the
            // rename has a free target. lastErrorFileChangeTime advances only when the rename
            // succeeds, so a failed rename is retried on the next pass.
            if (logResetPeriod >= configInfo.msecPerDay * 7)
            {
                try
                {
                    File fl = new File(configInfo.egAgentErrorFile);
                    File fl1 = new File(configInfo.egAgentErrorFile + ".1");
                    if (fl1.exists() == true)
                    {
                        fl1.delete();
                    }
                    if (EgInstallInfo.fileRename(fl,
                                               new File(configInfo.
                            egAgentErrorFile + ".1")))
                    {
                        try
                        {
                            File out = new File(
                                    configInfo.egAgentErrorFile);
                            out.delete();
                            logToErrorFile("INFO", entity,
                                           "log recreated at " + new Date());
                        }
                        catch (Exception e)
                        {
                        }
                        lastErrorFileChangeTime = currentTime1;
                    }
                }
                catch (Exception ae)
                {
                    ae.printStackTrace();
                }
            }

            // Check whether encryption is required or not.
            long encryptPeriod = currentTime1 - lastEncryptUpdate;
            // The encryption setting is fetched from the manager once a day.
            if (encryptPeriod >= configInfo.msecPerDay)
            {
                isEncryptionRequired = timer.getEncryption();
                lastEncryptUpdate = currentTime1;
            }

            // Refresh the detailed diagnosis settings once a day
            long ddPeriod = currentTime1 - lastDDUpdate;
            if (ddPeriod >= configInfo.msecPerDay)
            {
                ddEnabled = timer.getDetailedDiagnosis();
                lastDDUpdate = currentTime1;
                if (ddEnabled)
                {
                    // The mode is parsed while holding the timer's lock, so other users of the
                    // timer do not see it while it is being changed.
                    synchronized (timer)
                    {
                        ddMode = timer.getMode(ddEnabled);
                        StringTokenizer st = new StringTokenizer(ddMode, ",");
                        // The daily refresh accepts two or more tokens and ignores any beyond the
                        // second, which is looser than the startup check.
                        if (st.countTokens() >= 2)
                        {
                            normalFreq = Integer.parseInt(st.nextToken());
                            badFreq = Integer.parseInt(st.nextToken());
                            if (normalFreq == 0)
                            {
                                badFlag = true;
                            }
                            else
                            {
                                badFlag = false;
                            }
                        }
                    }
                }
            }

            // Get Virtual information every 6 hours
            long virtualPeriod = currentTime1 - lastVirtualReported;
            // A quarter of msecPerDay is 6 hours.
            if (virtualPeriod >= configInfo.msecPerDay / 4)
            {
                timer.sendVirtualInfo(ipList, configInfo);
                lastVirtualReported = currentTime1;
            }

            // wait for a regular period and then check for file updates
            if (filesToUpdate.size() == 0)
            {
                threadSleep(lperiod, sixHours);
                continue;
            }
            // Only the topology and agents file names raise flags. Other names in the list are
            // dropped when the list is replaced below.
            for (int i = 0; i < filesToUpdate.size(); i++)
            {
                String configFile = (String)filesToUpdate.get(i);
                if (configFile.equals(configInfo.egTopologyConfigFile))
                {
                    topologyUpdated = true;
                }
                else if (configFile.equals(configInfo.egAgentConfigFile))
                {
                    agentsUpated = true;
                }
            }
            // clear the pending file list
            synchronized (this)
            {
                // The list is replaced rather than cleared, while holding this object's lock.
                filesToUpdate = new ArrayList();
            }

            if (agentsUpated || topologyUpdated )
            {
                boolean updated = true;
                //Topology File changes
                if (topologyUpdated)
                {
                    // The topology flag stays set until getNewTopologyFile succeeds, so a failed
                    // fetch is retried on later passes.
                    if (getNewTopologyFile())
                    {
                        topologyUpdated = false;
                    }
                }

                // A change only to the topology file ends here without touching testers.
                if (!agentsUpated)
                {
                    threadSleep(lperiod, sixHours);
                    continue;
                }
                long currentTime = System.currentTimeMillis();
                // Agents file downloads are spaced at least speriod apart. For example, with
                // lastMeasurementTime 1000, speriod 60000 and now 31000, the loop sleeps 30000 ms.
                if ((currentTime - lastMeasurementTime) < speriod)
                {
                    threadSleep(lastMeasurementTime + speriod -
                                currentTime, sixHours);
                    continue;
                }
                try
                {
                    File dir = new File(configInfo.tmpDir);
                    egAgentTempConfigFile = File.createTempFile("Eg_", ".ini", dir).getAbsolutePath();
                }
                catch (Exception err)
                {
                    logToErrorFile("ERROR", entity, " Failed to create temp file " + err.toString());
                    System.exit(-1);
                }
                // getHttpFileFromMgr may set isSameCS, so it is cleared before each download.
                isSameCS = false;
                if (getHttpFileFromMgr(configInfo.getAgentsFile(remote), egAgentTempConfigFile))
                {
                    // An unchanged file skips processing while agentsUpated stays true, so the
                    // next pass downloads again.
                    if (isSameCS)
                    {
                        continue;
                    }
                    updated = false;
                }
                else
                {
                    updated = true;
                }

                if (!updated)
                {
                    agentsUpated = false;
                    processAgentsFile(egAgentTempConfigFile);
                    com.eg.EgTesterInfo testInfo = new com.eg.EgTesterInfo(whoami);
                    boolean isCloudEnabled= testInfo.isAgentInstalledInCloudInfra();
                    // copy downloaded file to existing, make threads stop, start threads again.
                    if (!threadsRunning)
                    {
                        EgInstallInfo.fileRename(egAgentTempConfigFile,
                                               configInfo.getAgentsFile(local));
                        if(isCloudEnabled)
                        {
                            EgCloudAgentCheck egCloudAgentInfo = new EgCloudAgentCheck(this);
                            egCloudAgentInfo.checkCloudAndUpdate();
                        }
                        processSectionForThisAgent(hostName, ipAddresses);

                        // If no testers started, both configuration files are queued again so the
                        // next pass retries. The IP addresses are also rechecked.
                        if (runningTesters > 0)
                        {
                            threadSleep(lperiod, sixHours);
                            checkForDownloadThreshFile();
                        }
                        else
                        {
                            filesToUpdate.add(configFile[1]);
                            filesToUpdate.add(configFile[0]);
                            threadSleep(lperiod, sixHours);
                            checkIpAddress();
                        }
                    }
                    else
                    {
                        // check for diff - if yes, remove old and rename tempfile to old
                        boolean diff = diffFile(egAgentTempConfigFile,
                                                configInfo.getAgentsFile(local)) == 1;
                        if (diff)
                        {
                            if (debug)
                            {
                                System.out.println("SOME DIFF EXISTS!");
                            }
                            if (diffIniFile(configInfo.getAgentsFile(
                                    local),
                                            egAgentTempConfigFile))
                            {
                                if (debug)
                                {
                                    System.out.println(
                                            "OUR DIFF EXISTS! -- STOPPING & STARTING");
                                }
                                EgInstallInfo.fileRename(egAgentTempConfigFile,
                                        configInfo.getAgentsFile(local));
                                if (isCloudEnabled)
                                {
                                    EgCloudAgentCheck egCloudAgentInfo = new EgCloudAgentCheck(this);
                                    egCloudAgentInfo.checkCloudAndUpdate();
                                }
                                processSectionForThisAgent(hostName, ipAddresses);
                                lastUpdateTime = System.currentTimeMillis();
                                removeFile(agent_File);
                                removeFile(agent_TempFile);
                                boolean status = uploadAgentInfo.upload();
                                if (status)
                                {
                                    writeAgentConfig = false;
                                }
                                else
                                {
                                    // A failed upload sets writeAgentConfig, and the upload is
                                    // retried at the top of the loop.
                                    writeAgentConfig = true;
                                }
                                if (runningTesters > 0)
                                {
                                    checkForDownloadThreshFile();
                                    threadSleep(lperiod, sixHours);
                                }
                                else
                                {
                                    filesToUpdate.add(configFile[1]);
                                    filesToUpdate.add(configFile[0]);
                                    threadSleep(lperiod, sixHours);
                                    checkIpAddress();
                                }
                            }
                            else
                            {
                                EgInstallInfo.fileRename(egAgentTempConfigFile,
                                        configInfo.getAgentsFile(local));

                                if (isCloudEnabled)
                                {
                                    EgCloudAgentCheck egCloudAgentInfo = new EgCloudAgentCheck(this);
                                    egCloudAgentInfo.checkCloudAndUpdate();
                                }
                                removeFile(agent_File);
                                removeFile(agent_TempFile);
                                threadSleep(lperiod, sixHours);
                            }
                        }
                        else
                        {
                            // The files are identical, so the downloaded copy is discarded.
                            removeFile(egAgentTempConfigFile);
                            if (runningTesters > 0)
                            {
                                threadSleep(lperiod, sixHours);
                            }
                            else
                            {
                                filesToUpdate.add(configFile[1]);
                                filesToUpdate.add(configFile[0]);
                                threadSleep(lperiod, sixHours);
                                checkIpAddress();
                            }
                        }
                    }
                }
                else
                {
                    // download failed: fall back to the existing agents file
                    lastMeasurementTime = System.currentTimeMillis();
                    removeFile(egAgentTempConfigFile);
                    if (!threadsRunning)
                    {
                        if (!new File(configInfo.getAgentsFile(local)).exists())
                        {
                            filesToUpdate.add(configFile[1]);
                            filesToUpdate.add(configFile[0]);
                            threadSleep(speriod, sixHours);
                        }
                        else
                        {
                            processSectionForThisAgent(hostName, ipAddresses);
                            System.out.println("******************* Running Testers " + runningTesters);
                            if (runningTesters > 0)
                            {
                                threadSleep(lperiod, sixHours);
                                checkForDownloadThreshFile();
                            }
                            else
                            {
                                filesToUpdate.add(configFile[1]);
                                filesToUpdate.add(configFile[0]);
                                threadSleep(speriod, sixHours);
                                checkIpAddress();
                            }
                        }
                    }
                    else
                    {
                        threadSleep(lperiod, sixHours);
                    }
                }
            }
            else
            {
                threadSleep(lperiod, sixHours);
            }
        }
    }


}
