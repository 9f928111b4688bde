package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgJarFileLoader;
import com.eg.EgLangInfo;
import com.eg.EgMaintenanceInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon{
    public long dtut;
    public static Hashtable ht_TesterDetailHash = new Hashtable();
    /**
     * This value is in milliseconds: 1000 * 60 * 15 is 900000 ms, which is 15 minutes.
     */
    public static long timeoutforVMusedpool = 1000 * 60 * 15;
    public static Hashtable ht_AgentSelfTestInfo = new Hashtable();
    public static boolean is_eGAgentMonitoringEnabled = false;
    public static Hashtable ht_TotalTimeHash = new Hashtable();
    public static Hashtable ht_FinalTotalTimeHash = new Hashtable();

    public static long egAgentPerfThreadTime = 1000 * 60 * 15;
    public static Hashtable ht_SleepStartTimeHash = new Hashtable();
    public static Hashtable ht_TotalSleepTimeHash = new Hashtable();
    public static Hashtable ht_FinalTotalSleepTimeHash = new Hashtable();
    public static boolean isComputeForAllTest = false;

    
    public static boolean esxnetwork_reportDelta = false; 

    public static String syncMgrUpload = new String("kimu");
    public static int evtCount = 250;

    public static boolean allowHashInDesc = false;
    public static boolean useSpaceInDescriptor = false;
    public static long workingVmIpCachePeriod =  1000 * 60 * 60 * 1;
    public static long maxParalleleGRemote = 10;

    public static boolean runNbtTest = false;
    public static long netstatCacheTime = 10000;
    public boolean debug = com.eg.EgDebugInfo.getAgentdebug();

    public static EgMainAgent me = null;
    public long nextRouteTime = 0;
    
    public static String downloadSync = "down";

    public static String controlSync = "ctrl";

    public static String testFileSync = "tests";

    public ArrayList runningThread = new ArrayList();

    public static ArrayList runningTest = new ArrayList();

    public ArrayList deleteThread = new ArrayList();

    public int runningTesters = 0;

    public String measHosts = "";

    public static boolean controlMode = false;

    public static boolean isProxySet = false;

    public static boolean isAuthenticationRequired = false;

    public static String proxyHost;

    public static String proxyPort;

    public static String proxyUsername;

    public static String proxyPassword;

    public static boolean isEncryptionRequired = false;

    public long lastErrorFileChangeTime = 0;

    public static boolean insideViewDebugs = false;

    public static boolean vcClusterReservation = false;

    public static boolean aesEncrypt = false;

    public long sleepPeriod;

    public long totalSleepPeriod = 0;
    public long lastConnectionTime;

    public static String encodeString;
    public boolean highSecurity = false;

    public long lastVirtualReported = 0;

    public String ipList ;

    public com.eg.EgConfigInfo configInfo;

    public String local = "agent";

    public String remote = "manager";

    public String entity = "EgMainAgent";

    private String whoami = local;

    private String[] testNames;

    private String[] testClasses;

    private String[] testModes;

    private String[] testVals;

    public String[] testsToRun;

    public ArrayList currentTestNames = new ArrayList();

    public static String mgrIp;

    public static String port = "8080";

    private boolean needToDownload = false;

    private String egAgentTempConfigFile;

    public static long maxDDLength = 200000;

    private boolean threadsRunning = false;

    public DownloadTest downloadTest;
    public long downloadTestUpdateTime;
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
    public static long maintenanceUpdateTime = 0;

    public String os;

    public String hostName = EgInstallInfo.getHostName(true);

    public String fqdn = getFullyQualifiedDomainName();

    public static String[] ipAddresses;
    
    public static String urlString = "";

    public static String ipStr = "";
    public String idDigestStr = null;

    public static long cfDelayTime = 15 * 60 * 1000;
    
    ThreadGroup group = new ThreadGroup("EgTests");

    private long speriod;

    private long lperiod;

    private boolean startedThresholding = false;

    public Thresholder thresholder;

    public TestInfoThread testInfoThread;

    private String agent_File;

    private String agent_TempFile;

    public String[] configFile;
    public String testInfoFile;

    public long[] configUpdateTime;

    public long testInfoFileUpdateTime;
    public long lastMgrFileDownloadTime;

    public long lastUpdateTime;

    private EgDateInfo dateInfo;

    private long sleepThreadPeriod = 5000;

    public ArrayList filesToUpdate = new ArrayList();

    public Hashtable argumentsForTest = new Hashtable();

    public Hashtable measurePeriodForTest = new Hashtable();

    public int maxTestThreads = 1;

    public long activityTimeout = 10000;

    public long aggFileDownloadTime = 0;

    public long compositeFileDownloadTime = 0;

    public long dbFileDownloadTime = 0;

    public long testerSuspendPeriod = 500;

    public long threshFileDownloadTime = 0;

    public long infoGroupFileDownloadTime = 0;

    public Hashtable lastUpdateForTest = new Hashtable();

    public Hashtable testerForTest = new Hashtable();

    public EgAgentTimer timer;

    private long lastTimerUpdate = 0;

    private long lastEncryptUpdate = 0;

    public String osType = "";

    public static Hashtable ddHash = new Hashtable();

    public static String managerIp = "";

    public static String managerPort = "";

    public static boolean ddEnabled = false;

    public static int normalFreq = 0;

    public static int badFreq = 0;

    public static boolean badFlag = false;

    public String ddMode = "";

    public long lastDDUpdate = 0;

    private boolean useNick = false;

    private String nickName = null;

    private String[] allNicks = null;

    public static String sslFlag = null;

    public static EgMgrUpload mgrUpload = null;

    private long downloadTestInterval = 0;

    public static boolean isExternalAgent = false;

    public static Boolean synch = new Boolean(true);

    public static boolean startedMainAgent = false;

    private static EgCorrectiveScriptDownloader correctiveScriptDownloader;

    public static EgMaintenanceInfo maintenancePeriod = null;

    private static ArrayList perfObjs = new ArrayList();

    private static ArrayList perfCounters = new ArrayList();

    public int maxRemoteTestThreads = 1;

    public long remoteTimeout = 10;

    public int maxDiscCount = 3;

    public static long maxLineCount = 10000;

    public static long ddMaxLineSize = 1000000;

    public static long ddMaxSizePerFile = 1024 * 1024 * 5;

    public static long agentMaxBurst = 50;

    public long downloadMgrConfigFileTime;

    AgentClusterHelper helper = null;

    private boolean doPerfmonCheck = true;

    private boolean isEnglish = true;

    public static long ctxProcsRefresh = 30000;

    public static long processInfoRefresh = 30000;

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

    public static int numProcessors = -1;

    /**
     * Keyed the same way as lastCheckTime. The two tables are filled together by
     * numProcessors(key).
     */
    private static Hashtable remoteProcessors = new Hashtable();

    private static Hashtable lastCheckTime = new Hashtable();

    private static long maxCheckTime = -1;

    public static ArrayList noThresholdTests = new ArrayList();

    private static boolean _isDesktopAgent = false;
    private EgDesktopAgent desktopAgent = null;
    private long lastTimeDesktopRequest = 0;
    public static ArrayList winpcapTests = new ArrayList();
    public static boolean isRunningWinpcap = false;
    public static long winpCapRestart = 0;
    public static long agentStartTime = System.currentTimeMillis();

    public static boolean isRemoteAgent = false;
    public static boolean remoteAgentXmxChangeRequired = false;
    public static int xmxAllocationPercentageFromFreememory = 75;
    public static boolean vSphereFailureRestartRequired = false;
    public static long vSphereFailureRestartTime = 1000 * 60 * 60;
    public static boolean vmConnPoolUseUsedPool = false;
    private UploadAgentInfo uploadAgentInfo = null;
    private boolean writeAgentConfig = false;
    public static int maxRdpClientThreads = 0;
    public static int maxIcaClientThreads = 0;
    public static long maxTimer = 0;
    private static String javaver = System.getProperty("java.version");
    public static String strCScriptOptionalParamters = "";
    public static boolean bUseJavaSshForRemoteAgent = false;
    public static boolean bReportVmNameInLowerCase = false;
    public static long TIME_OUT_JavaSsh = 60;
    public static long TIME_OUT_UPTIME = 3600;
    public static long UPTIME_FACTOR = 1;
    public static long TIME_OUT_VmAPI = 120;
    public static long TIME_OUT_VmConnPool = 1000 * 60 * 30;
    public static long TIME_OUT_EsxHealthCheck = 1800;
    public static String Xmx_Value = "256M";
    public static int[] Ssh_Port = {22};
    public static boolean bRefreshEsxDatastore = true;
    public static ArrayList al_VMDiskSizeNames = new ArrayList();
    public static String Ssh_key_file_location = "none";
    public static long TIME_OUT_BrokenVm = 20000;
    public static long FailedVmCachePeriod = 1000 * 60 * 10;
    public static long VmConnPoolWaitTime = 60000;
    public static boolean setProxyForAllAgentCommunication = false;
    public static boolean isInsideviewEnabled = true;
    public static boolean isReportVmWithoutUserName = true;
    public static boolean isToResetHardwareForESX = true;
    public static long timeToResetHardwarESX = 1000 * 60 * 30;
    public static long maxVmConns = 20;
    public static long maxConCurrVmConns = 0;
    public static long WmiInsideViewPort = 60001;
    /**
     * This is a lexical string comparison of the version text against "1.5", not a numeric one.
     */
    public static boolean java15Version = System.getProperty("java.version").compareTo("1.5") >= 0;
    public static EgVmAgentThread VmAgentUpgThread = null;
    public static boolean useShellForRemoteWindows = false;
    private int sleepTimeIncreaseAfterDays = 2;
    public static boolean isDDB4Measure = true;
    public static long measureTimeOutForDD = 60000;
    public static boolean isRestartAgent = false;
    public static int agentRestartMemoryPct = 40;
    public static long jsHandleCount = -1;
    public static double vmgGetCpuCachePeriod = 20.0;
    public static boolean isDDOptimized = false;
    public static boolean isVmCombinedExec = false;
    public static long vmCombinedCachePeriod = 1000 * 60 * 4;
    public static boolean isCaseSensitiveConfigCompare = true;
    public static boolean isManagerConfigEnabled = false;
    public static boolean isCacheResultEnabled = false;
    public static long eGRemoteTimeout = 60;
    public static double managerVersion = 5.6;
    public static boolean isMoreInfoForXen = true;
    public static String ip_sep = null;
    public static String ipV6Identifier = null;
    public static boolean isUseIPForWinAgentless = false;
    public static long publishedAppsRediscoverPeriod = 4320000;
    public static boolean intersectingThresholds = false;
    public static boolean isPreciseWindow = false;
    public static ArrayList excludedAppsList = new ArrayList();
    public static ArrayList whiteListAppsList = new ArrayList();
    public static boolean isPSSignedScriptEnabled = false;
    public static int agentHeartbeatFreq = 300;
    public static boolean isAgentHeartbeatEnabled = false;
    public static int rcHeartbeatFreq = 45;
    public static boolean isReportNewInfoForXD7 = false;
    public static boolean isEnableBrowserMonitoring = false;
    public static boolean isReportByMsecs = false;
    public static boolean isShowFullName = false;
    public static boolean isShowUsernameInLowercase = false;
    public static boolean hasIPChangedToRestartAgent = true;
    public static long getCpuExecMemory = 256;
    public static int maxDockerThreads = 8;
    public static double EgTimesyncforEsxUptime = 5.0;
    public static boolean isEvaluateICANetworkLatency = false;
    public static boolean isAppPidOptimization = false;
    public static boolean isCitrixGeoEnabled = false;
    public static boolean isAgentListenOnPort = false;
    public static int remoteAgentPort = 60010;
    private static long agentDelayStartTime = 0;
    public static String uaid = null;
    public static int vmAgentRequestTimeout = 10000;
    public static boolean isToCopyInsideViewExeToVms = true;
    public static long vcOutStandTaskTimeout = 1000 * 60 * 30;
    public static boolean isShowProcessDesc = false;
    public static Hashtable processNameDescHash = new Hashtable();
    public static boolean hasChgMgrIPorDNSRestartRequired = false;
    public static long hasChgMgrIPorDNSRestartRequiredTime = 1000 * 60 * 10;
    public static long browserUtilRefresh = 1000 * 60 * 2;
    public static int trimProcessToSize = -1;
    private static String geoFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_geomapxml.ini";
    private static String geoLocalFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_geolocalmapxml.ini";
    IniFile egGeoIni = new IniFile(EgMainAgent.geoFileName);
    public static ArrayList msmtTimeAfterTestExecution = new ArrayList();
    public static String mgrModel = "enterprise";
    public static int snmpRetries = 0;
    public static boolean snmpExecThread = false;
    public static ArrayList uniqueNicks = new ArrayList();
    public static boolean jvmBlockedThreadRestartRequired = false;
    public static int maxJvmThreadBlockedCount = -1;
    String fileSeparator = System.getProperty("file.separator");
    public static boolean isNetStatExistsOnLinux = true;
    public static boolean isWVD = false;
    public static String wvdSubscriptionId = "";
    public static String wvdTenantName = "";
    public static String wvdResourceGroupName = "";
    public static String wvdHostPoolName = "";
    public static String wvdHostName = "";
    public static String wvdHostPoolUniqueName = "";
    public static int eGPushServerThreads = 50;
    public static String agentAliasName = "";
    public static Hashtable iniCheckSumHash = new Hashtable();
    public boolean isSameCS = false;
    public static boolean isAnyDataFileTruncated = false;
    public static boolean isAgentSyncWithManager = false;

    public String getHostName() {
        String hn = "";
        try {
            // An empty string is returned when the local host cannot be resolved, never null.
            InetAddress addr=InetAddress.getLocalHost();
            hn = addr.getHostName();
        } catch(Exception ex) {
            hn = "";
        }
        return hn;
    }


    public String getFullyQualifiedDomainName() {
        String fqdn = "";
        String canonicalName = "";

        try {
            canonicalName = InetAddress.getLocalHost().getCanonicalHostName();
            canonicalName = canonicalName.trim();
        } catch(Exception ex) {
            canonicalName = "";
        }
        // a failed reverse lookup yields the IP address as the canonical name.
        // return an empty value if canonicalName is one of IP address in this case.
        if (canonicalName == null || canonicalName.length() <= 0 )  {
            return ("");
        }

        // Both IPv4 and IPv6 forms are checked, because a failed reverse lookup returns the
        // address in whichever family was resolved.
        boolean valid = IPV6Helper.validateIPV4(canonicalName);
                
        boolean  validv6 = IPV6Helper.validateIPV6(canonicalName);
        
        if(valid || validv6) {
            fqdn = "";
        } else {
            fqdn = canonicalName;
        }
        return fqdn;
    }

    public static boolean isDesktopAgent() {
        return _isDesktopAgent;
    }

    /**
     * The install directory is read from args[5]. When the directory does not exist, nothing is
     * recorded and false is returned, and main then logs the problem and exits.
     */
    public static boolean setInstallInfo(String[] args) {
        if (args == null || args.length < 5) {
            return false;
        }
        String installDir = args[5];

        // make sure directory exists
        File fInstallDir = new File(installDir);
        if (! fInstallDir.exists()) {
            return false;
        }

        // The directory is published both as the "egurkhaInstallDir" system property and in
        // EgInstallInfo, so code reading either source sees the same path.
        System.setProperty("egurkhaInstallDir", installDir);

        EgInstallInfo.setInstallDir(installDir);
        return true;
    }



    /**
     * Get number of processors installed on a remote host
     *
     * @param the key ('ip' or 'ip:ip:ip' or node:ip'), whose current number of processors should be returned
     * @return number of processors
     */
    public static int numProcessors(String key) {
        // Processor counts are cached per key for one hour (EgConfigInfo.msecPerHour).
        // remoteProcessors and lastCheckTime always get written together, so a key found in
        // lastCheckTime also has a count.
        long ctMillis = System.currentTimeMillis();
        Long oldTime = (Long)lastCheckTime.get(key);

        // Within the hour the cached count is returned without a PDH lookup. For example, a key
        // checked 20 minutes ago reuses its stored value.
        if (oldTime != null && ctMillis - oldTime.longValue() < EgConfigInfo.msecPerHour) {
            Integer objCt = (Integer)remoteProcessors.get(key);
            return objCt.intValue();
        }

        String[] procs = null;
        procs = EgJNIUtil.discoverPdhInstances(EgLangInfo.getPerfmonObject
            ("Processor"), key);
        // An empty or null discovery result leaves both caches untouched. The expired timestamp
        // stays in place, so every later call retries the lookup until one succeeds.
        if (procs == null || procs.length == 0) {
            // default pdh not installed, use the old value
            if (oldTime != null) {
                // return the last value, even though it has "expired"
                Integer lastValue = (Integer)remoteProcessors.get(key);
                return lastValue.intValue();
            }
            // default pdh not installed, assume 1 processor
            // (will return correct results if the pdh is installed later)
            return 1;
        } else {
            // The count is the number of "Processor" PDH instances found for the key. For example,
            // 4 instances gives 4, and a per-processor CPU of 320 is then reported as 80.
            remoteProcessors.put(key, new Integer(procs.length));
            lastCheckTime.put(key, new Long(ctMillis));
            return procs.length;
        }
    }


    /**
     * Cap a CPU % at 100 if capCPU is enabled
     *
     * @param cpu % to limit to 100 if > 100
     * @return cpu % limited to 100 if > 100 and capCPU is enable
     */
    public static double checkCpuCap(double cpu) {
        // The cap applies only when capCpu100 is set. Values at or below 100, and negative values,
        // pass through unchanged.
        if (capCpu100 && cpu > 100) {
            cpu = 100;
        }
        return cpu;
    }

    /**
     * Reports CPU, limited to 100% if capCPU100 is enabled and cpu > 100%
     *
     * @param cpu to report
     * @return reported cpu
     */
    public static double reportCpu(double cpu) {
        return reportCpu(cpu, false);
    }

    /**
     * Reports CPU by dividing by numproc if divideNumProcessors is enabled and the perProcessor parameter is true.
     * Also limits to 100% if capCPU100 is enabled and cpu > 100%
     *
     * @param cpu to report
     * @param perProcessor should the CPU be divided by the number of procesors
     * @return reported cpu 
     */
    public static double reportCpu(double cpu, boolean perProcessor) {
        double ret = cpu;
        // Division happens before capping, so the cap applies to the per-processor value. With
        // numProcessors 4, an input of 250 becomes 62.5 and is not capped. Without division, 250
        // becomes 100. numProcessors is set from EgInstallInfo in main; it starts at -1 until
        // then.
        if (perProcessor && divideNumProcessors) {
            ret /= (double)numProcessors;
        }
        
        if (capCpu100 && ret > 100) {
            ret = 100;
        }
        return ret;
    }

    /**
     * Reports CPU, limited to 100% if capCPU100 is enabled and cpu > 100%
     *
     * @param cpu to report
     * @param key The node to determine the number of processors on
     * @return reported cpu
     */
    public static double reportCpu(double cpu, String key) {
        return reportCpu(cpu, key, false);
    }

    /**
     * Reports CPU by dividing by numproc if divideNumProcessors is enabled and the perProcessor parameter is set.
     * Also limits to 100% if capCPU100 is enabled and cpu > 100%.
     * Divides by number of processors on the key host, populating remoteProcessors if
     * necessary.
     *
     * @param cpu to report
     * @param key The node to determine the number of processors on
     * @param perProcessor Should the CPU be reported per processor
     * @return reported cpu
     */
    public static double reportCpu(double cpu, String key, boolean perProcessor) {
        double ret = cpu;
        // The processor count here is per remote key, through the hourly cache in
        // numProcessors(key), rather than the local static count.
        if (perProcessor && divideNumProcessors) {
            int procs = numProcessors(key);
            ret /= (double)procs;
        }
        // The cap is checked after division, for the same reason as in the local overload.
        if (capCpu100 && ret > 100) {
            ret = 100;
        }
        return ret;
    }


    public static void main(String[] args) {
        // The install directory must be recorded first, because later static setup and the agent
        // constructor read paths from EgInstallInfo.
        boolean validDir = setInstallInfo(args);
        numProcessors = EgInstallInfo.numProcessors();
        ip_sep = EgInstallInfo.ipV6Sep;
        ipV6Identifier = EgInstallInfo.ipV6Identifier;
        maxCheckTime = EgConfigInfo.msecPerHour;
        // Both sleep limits are 15 minutes (900000 ms). maxSleep also sets the step size of both
        // wait loops below.
        maxSleep = EgConfigInfo.msecPerMin * 15;
        defaultMaxSleep = EgConfigInfo.msecPerMin * 15;
        new EgJarFileLoader("agent");
        // The agent is built before the directory check so that logToErrorFile is available to
        // report an invalid directory before exiting.
        EgMainAgent main = new EgMainAgent(args);

        if (!validDir) {
            main.logToErrorFile("ERROR", main.entity, "Install directory " + args[5] + " is not a valid Directory");
            System.exit(-1);
        }
        //initialize the maintenance period
        maintenancePeriod = new EgMaintenanceInfo("agent");
        correctiveScriptDownloader = new EgCorrectiveScriptDownloader();

        // wait 30 minutes before the first download
        long initialWait = EgConfigInfo.msecPerMin * 30;
        long totalSleeptime = 0;
        // The 30-minute initial wait is slept in steps of at most maxSleep. With maxSleep at 15
        // minutes, that is two sleeps of 15 minutes.
        long delay = EgAgentCommon.maxSleep < initialWait ? EgAgentCommon.maxSleep : initialWait;
        while(true) {
            try {
                if (totalSleeptime < initialWait) {
                    try {
                        // An interrupted sleep is still counted as a full step, so interrupts
                        // shorten the real wait rather than extending it.
                        Thread.currentThread().sleep(delay);
                    } catch(Exception ex) {

                    }

                    totalSleeptime= totalSleeptime + delay;
                } else {
                    break;
                }

            } catch(Exception ex) {
                // do nothing.
            }
        }
        
        // The counter is reset so the half-day cycle below starts from zero and does not inherit
        // the initial wait.
        totalSleeptime=0;

        while(true) {
            try {
                
                System.out.println("***************  EGMAIN AGENT **********************");
                System.out.println("downloadRecentScripts");
                correctiveScriptDownloader.downloadRecentScripts();
                
                // Each cycle lasts half a day (12 hours), slept in maxSleep steps. With 15-minute
                // steps, that is 48 sleeps between script downloads.
                long sleepPeriod = (long)(EgConfigInfo.msecPerDay * 0.5);
                delay = EgAgentCommon.maxSleep;
                try {
                     // run the cloud check once it is due
                     if((EgCloudAgentCheck.nextRunTimeOfCloudCheck >0) && ((System.currentTimeMillis() >= EgCloudAgentCheck.nextRunTimeOfCloudCheck))){
                                EgCloudAgentCheck cObj = new EgCloudAgentCheck(main);
                                cObj.checkCloudAndUpdate();
                     }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                while(true) {
                    try {
                        if (totalSleeptime < sleepPeriod) {
                            try {
                                Thread.currentThread().sleep(delay);
                            } catch(Exception ex) {
                            }
                            totalSleeptime = totalSleeptime + delay;
                        } else {
                            // The counter is reset before leaving, so the next cycle again waits
                            // the full sleepPeriod.
                            totalSleeptime = 0;
                            break;
                        }
                    } catch(Exception ex) {
                    }
                }
            } catch(Exception ex) {
                // do nothing.
            }
        }
    }

    public static EgCorrectiveScriptDownloader getCorrectiveScriptDownloaderHandle() {
        return correctiveScriptDownloader;
    }



    private void checkIpAddress() {
        // WVD hosts skip this method completely, so ipAddresses, ipStr, nick state and idDigestStr
        // keep whatever values they already had.
        if (isWVD) {
            return;
        }

        String[] nameWithProps = getIpAddressesOfHost();

    // An empty or null lookup leaves the previous ipAddresses and identity string in place.
    if (nameWithProps != null && nameWithProps.length > 0) {
        ipAddresses = nameWithProps;

        boolean isValid = false;
        for (int i = 0; i < ipAddresses.length; i++ ) {
            if (! ipAddresses[i].equals("0.0.0.0")) {
                isValid = true;
                break;
            }
        }

        if (!isValid) {
            return;
        }

        ipStr = "";

        // The addresses are joined with ip_sep, with no trailing separator. For example, addresses
        // A and B give "A<sep>B".
        for (int i = 0; i < ipAddresses.length; i++) {

            if (i == ipAddresses.length - 1) {
                ipStr = ipStr + ipAddresses[i];
                break;
            }

            ipStr = ipStr + ipAddresses[i] + ip_sep;
        }

        // ipList keeps only the joined addresses, before the name and prefix are added to ipStr.
        ipList = ipStr;

        EgNick eNick = new EgNick(null);
        nickName = eNick.getNick();
        useNick = false;

        // One name is appended after the addresses: the nick if one is set, otherwise the host
        // name, otherwise a single space. This keeps a field after the last separator even when no
        // name is available.
        if (nickName == null || nickName.equals("")) {

            if(hostName != null && !hostName.equals(""))
                ipStr = ipStr + ip_sep + hostName;
            else
                ipStr = ipStr + ip_sep + " ";
        } else {
                ipStr = ipStr + ip_sep + nickName;
                useNick = true;

		// A nick may hold several names separated by ip_sep. Each of them is kept in allNicks in
		// order.
		StringTokenizer st = new StringTokenizer(nickName,ip_sep);

                allNicks = new String[st.countTokens()];

                for (int i = 0; i < allNicks.length; i++) {
                    allNicks[i] = st.nextToken();
                }
        }

        // The IPv6 identifier is prefixed last, so the final form is identifier + addresses + sep
        // + name.
        ipStr = ipV6Identifier + ipStr;

        // The digest is built from the first address only, so the order of addresses from
        // getIpAddressesOfHost decides the id.
        idDigestStr = generateMD(ipAddresses[0]);
      }
    } //end of checkIpAddress

  

}
