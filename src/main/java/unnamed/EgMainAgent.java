/*
 * Runs the agent's main process. main prepares install settings and builds an EgMainAgent. Its
 * constructor reads the command line and eg_setup.ini, sets SSL and proxy, waits for a usable host
 * address, syncs time with the manager, validates the agent, sets its identity string and nick,
 * starts helper threads and calls start(); main then fetches corrective scripts twice a day. The
 * run loop downloads manager files through getHttpFileFromMgr and copies EgTesterInfo settings
 * into static fields. Through processAgentsFile, processSectionForThisAgent and testGenerator it
 * turns the agents file into tester threads, built by reflection and keyed by test name. ipStr,
 * idDigestStr and configFile must exist before any download.
 */
package unnamed;

import com.eg.ConnectionThread;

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
import com.eg.EgCrypt;
import com.eg.AgentDiscoveryHelper;
import com.eg.BlockedThreadFinder;
import com.eg.EgManagerInfo;
import com.eg.EgSetupInfo;
import com.egurkha.util.EgUtilities;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Date;
import java.util.List;
import com.eg.EgDebugInfo;
import java.util.Enumeration;
import com.eg.EgTesterInfo;
import com.eg.EgThresholdInfo;
import java.io.BufferedReader;
import java.io.FileReader;
import com.eg.downloadJarFile;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import com.eg.EgAgentInfo;
import java.lang.reflect.Constructor;
import java.util.Random;
import com.eg.EgSSL;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Vector;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Holds the agent's settings as static fields that tester and helper classes read without a
 * reference, plus per-instance bookkeeping for the tests this process runs. Most static values are
 * overwritten from EgTesterInfo on every run iteration and again in getTestInfo and
 * processAgentsFile, so a default here only lasts until the first refresh.
 */
public class EgMainAgent extends EgAgentCommon{
    /**
     * Time of the last successful class download in downloadNewClasses. While it is 0, only an
     * explicit needToDownload request triggers a download; after the first success a new download
     * may also start once every downloadTestInterval.
     */
    public long dtut;
    /**
     * Per-test detail for the agent's self-monitoring. processSectionForThisAgent removes a test's
     * entry from this table and the other ht_ tables when the test leaves the agents file.
     */
    public static Hashtable ht_TesterDetailHash = new Hashtable();
    /**
     * This value is in milliseconds: 1000 * 60 * 15 is 900000 ms, which is 15 minutes.
     */
    //Timeout for VM from used pool in windows
    public static long timeoutforVMusedpool = 1000 * 60 * 15;
    /**
     * Self-diagnosis information per test name; cleared for a test when that test is removed in
     * processSectionForThisAgent.
     */
    public static Hashtable ht_AgentSelfTestInfo = new Hashtable();
    public static boolean is_eGAgentMonitoringEnabled = false;
    /**
     * Running-time totals per test name. Both this table and ht_FinalTotalTimeHash lose a test's
     * key when the test is removed from the configuration.
     */
    public static Hashtable ht_TotalTimeHash = new Hashtable();
    public static Hashtable ht_FinalTotalTimeHash = new Hashtable();

    //performance counter thread recheck time of existing instance is still active
    public static long egAgentPerfThreadTime = 1000 * 60 * 15;
    /**
     * Sleep bookkeeping per test name (start, running total, final total). The three tables are
     * cleared together under the lastUpdateForTest lock when a test is removed.
     */
    public static Hashtable ht_SleepStartTimeHash = new Hashtable();
    public static Hashtable ht_TotalSleepTimeHash = new Hashtable();
    public static Hashtable ht_FinalTotalSleepTimeHash = new Hashtable();
    public static boolean isComputeForAllTest = false;

    
    /**
     * Refreshed from EgTesterInfo on each run iteration, like most of the static flags below.
     */
    public static boolean esxnetwork_reportDelta = false; 

    /**
     * Used only as a monitor: the constructor locks on it while creating the single shared
     * mgrUpload. new String gives an object distinct from any interned literal, so no unrelated
     * code locks the same instance through an equal literal.
     */
    public static String syncMgrUpload = new String("kimu");
    // Event count fetch from the agent
    public static int evtCount = 250;

    /**
     * Copied from EgTesterInfo on every refresh, so readers elsewhere see the latest configured
     * value.
     */
    public static boolean allowHashInDesc = false;
    // For handling space in descriptor e.g in TopN
    public static boolean useSpaceInDescriptor = false;
    // 1 hour
    public static long workingVmIpCachePeriod =  1000 * 60 * 60 * 1;
    /**
     * Upper bound read from EgTesterInfo.getMaxParalleleGRemote on each refresh.
     */
    public static long maxParalleleGRemote = 10;

    public static boolean runNbtTest = false;
    // Default 10 secs
    public static long netstatCacheTime = 10000;
    /**
     * Read once at construction; switching debug output on or off needs a new instance.
     */
    public boolean debug = com.eg.EgDebugInfo.getAgentdebug();

    /**
     * Static handle to the instance. The constructor assigns it before doing anything else, so
     * code reached from the constructor can already use it.
     */
    public static EgMainAgent me = null;
    /**
     * run() starts an EgAgentRoute when the current time has reached this value and network
     * correlation is on. At 0 the check is due on every loop pass.
     */
    public long nextRouteTime = 0;
    
    /**
     * Lock for downloadNewClasses, so only one thread at a time runs the tester class download and
     * updates dtut and needToDownload.
     */
    public static String downloadSync = "down";

    public static String controlSync = "ctrl";

    public static String testFileSync = "tests";

    /**
     * Names of running tester threads. processSectionForThisAgent finds a removed test's thread by
     * the prefix "<test>:" and removes the entry at the same index from runningTest, so both lists
     * must stay in the same order.
     */
    public ArrayList runningThread = new ArrayList();

    /**
     * Static list kept index-aligned with runningThread; entries are removed from both at the same
     * index.
     */
    public static ArrayList runningTest = new ArrayList();

    /**
     * Names of threads taken out of runningThread because their test was dropped from the
     * configuration.
     */
    public ArrayList deleteThread = new ArrayList();

    /**
     * Testers started by testGenerator minus tests removed in processSectionForThisAgent. run()
     * treats a positive value as "tests are active", and threadsRunning mirrors it.
     */
    public int runningTesters = 0;

    /**
     * Subject names of the processed agents file joined with "~|~", rebuilt by processAgentsFile;
     * subjects A, B, C give "A~|~B~|~C".
     */
    public String measHosts = "";

    public static boolean controlMode = false;

    /**
     * Set true when a proxy port is given on the command line, or when eg_setup.ini has both
     * proxyHost and proxyPort. getHttpFileFromMgr then opens every manager connection through an
     * HTTP proxy.
     */
    public static boolean isProxySet = false;

    /**
     * Set when a proxy password is given on the command line, or when eg_setup.ini has both a
     * proxy user and a proxy password. The constructor then installs a default Authenticator.
     */
    public static boolean isAuthenticationRequired = false;

    public static String proxyHost;

    public static String proxyPort;

    public static String proxyUsername;

    /**
     * Held decrypted in memory. The command-line value is decrypted during parsing, and
     * eg_setup.ini stores it encrypted.
     */
    public static String proxyPassword;

    /**
     * Fetched from the manager through timer.getEncryption at startup and again once a day in
     * run().
     */
    public static boolean isEncryptionRequired = false;

    /**
     * Time the error log was last rotated. run() rotates it again seven days later, or as soon as
     * the file reaches 5,000,000 bytes.
     */
    public long lastErrorFileChangeTime = 0;

    public static boolean insideViewDebugs = false;

    public static boolean vcClusterReservation = false;

    public static boolean aesEncrypt = false;

    /**
     * Back-off delay used while the manager cannot be reached. Each failed attempt sleeps this
     * long and then multiplies it by 1.5 up to a cap: one hour, or ten minutes in one
     * validateAgent branch. reinitSleepTimes resets it to EgConfigInfo.initialSleepPeriod after
     * success.
     */
    public long sleepPeriod;

    /**
     * Sum of back-off sleeps since the last reset; reset to 0 together with sleepPeriod.
     */
    public long totalSleepPeriod = 0;
    /**
     * Time of the last license check with the manager (timer.isValid). run() repeats the check
     * after a randomized interval of 0.5 to 1.5 days.
     */
    public long lastConnectionTime;

    public static String encodeString;
    /**
     * When false, enableSSL installs MyX509TrustManager and MyHostnameVerifier as the HTTPS
     * defaults; when true, the JVM defaults stay in place. Set by -highSecurity, or from
     * eg_setup.ini when that file holds manager details.
     */
    public boolean highSecurity = false;

    /**
     * Time virtual information was last sent; run() sends it again after a quarter of a day (six
     * hours).
     */
    public long lastVirtualReported = 0;

    /**
     * The host's addresses joined by ip_sep, without the nick or host name that ipStr carries.
     * Passed to timer.sendVirtualInfo.
     */
    public String ipList ;

    public com.eg.EgConfigInfo configInfo;

    /**
     * local and remote are passed to configInfo getters to pick either the agent-side path or the
     * manager-side path of the same file. getHttpFileFromMgr strips configInfo.homeDir from the
     * remote path before sending it.
     */
    public String local = "agent";

    public String remote = "manager";

    //used for logging
    public String entity = "EgMainAgent";

    /**
     * Role name passed to EgTesterInfo and EgThresholdInfo; it holds the same value as local.
     */
    private String whoami = local;

    /**
     * testNames, testClasses and testModes are parallel arrays rebuilt by getTestInfo: index i
     * gives a test, the class that runs it and its mode. testGenerator and restartTester both
     * depend on the three staying aligned.
     */
    private String[] testNames;

    private String[] testClasses;

    private String[] testModes;

    private String[] testVals;

    /**
     * Tests allowed for this agent, from EgAgentInfo.getAllTestsFor over the agents file sections.
     * Used by testGenerator and downloadNewClasses.
     */
    public String[] testsToRun;

    /**
     * Names of tests started so far. processSectionForThisAgent keeps a Boolean flag list at the
     * same indices to find tests that are no longer configured.
     */
    public ArrayList currentTestNames = new ArrayList();

    //ip address of the manager
    public static String mgrIp;

    //port number of the manager
    public static String port = "8080";

    /**
     * Forces downloadNewClasses to fetch tester classes on its next call, whatever the interval.
     * Set by processSectionForThisAgent and cleared after a successful download.
     */
    private boolean needToDownload = false;

    /**
     * Temporary file that receives each downloaded agents file before it is compared with, or
     * renamed over, the local copy. run() creates a new one for every attempt.
     */
    private String egAgentTempConfigFile;

    /**
     * Maximum detailed diagnosis length, refreshed from EgTesterInfo.getMaxDDLength.
     */
    public static long maxDDLength = 200000;

    /**
     * True once processSectionForThisAgent has seen at least one running tester. run() then
     * compares new agents files against the local copy instead of installing them directly.
     */
    private boolean threadsRunning = false;

    /**
     * Created in run() and used by downloadNewClasses; it must exist before testsToRun is set and
     * the first class download is tried.
     */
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
    /**
     * Static default; this class never changes it.
     */
    public static long maintenanceUpdateTime = 0;

    public String os;

    /**
     * Resolved once at construction through EgInstallInfo. Used in download URLs, in ipStr and as
     * the fallback when no nick is set.
     */
    public String hostName = EgInstallInfo.getHostName(true);

    /**
     * Computed by a field initializer, so getFullyQualifiedDomainName runs before the constructor
     * body. The constructor replaces an empty result with hostName.
     */
    public String fqdn = getFullyQualifiedDomainName();

    /**
     * Current host addresses. The constructor fills the list from getIpAddressesOfHost, and
     * checkIpAddress refreshes it.
     */
    public static String[] ipAddresses;
    
    public static String urlString = "";

    /**
     * Identity string sent as "Ip=" with every manager request: ipV6Identifier, then the addresses
     * joined by ip_sep, then ip_sep and the nick(s) or host name. With addresses A and B,
     * separator S and nick N it is ipV6Identifier+"A"+S+"B"+S+"N". In WVD host-pool mode it is
     * built from agentAliasName and hostName instead.
     */
    public static String ipStr = "";
    /**
     * Digest of the first host address from generateMD. Sent as the third item of each download
     * request, and regenerated whenever checkIpAddress rebuilds ipStr.
     */
    public String idDigestStr = null;

    //configfile delay for VM start up
    public static long cfDelayTime = 15 * 60 * 1000;
    
    //group to store all tests being executed
    ThreadGroup group = new ThreadGroup("EgTests");

    /**
     * speriod is the retry period (configInfo.retryPeriod) and lperiod the update period
     * (configInfo.agentUpdatePeriod). run() waits for one of them between passes, with six hours
     * as the upper bound, and lperiod is also passed to every tester constructor.
     */
    private long speriod;

    private long lperiod;

    /**
     * Guards creation of the single Thresholder, which processSectionForThisAgent starts the first
     * time any test is current.
     */
    private boolean startedThresholding = false;

    public Thresholder thresholder;

    public TestInfoThread testInfoThread;

    /**
     * Temporary file names created at the start of run() and deleted right away. The names are
     * kept so later configuration changes can remove the files again.
     */
    private String agent_File;

    private String agent_TempFile;

    /**
     * configFile[0] is the agents file and configFile[1] the topology file. getHttpFileFromMgr
     * matches the downloaded file name against them by suffix and stores the manager's timestamp
     * in configUpdateTime at the same index.
     */
    public String[] configFile;
    public String testInfoFile;

    public long[] configUpdateTime;

    /**
     * Timestamps of downloads. lastMgrFileDownloadTime comes from the "name=value" first line of
     * the manager's reply, and the per-file download times copy it right after each download.
     */
    public long testInfoFileUpdateTime;
    public long lastMgrFileDownloadTime;

    /**
     * Set when the agents configuration is first loaded, and again when a changed agents file is
     * applied.
     */
    public long lastUpdateTime;

    private EgDateInfo dateInfo;

    private long sleepThreadPeriod = 5000;

    /**
     * Files waiting to be rechecked. run() turns the entries into the topologyUpdated and
     * agentsUpated flags, then replaces the list under the lock on this. The constructor seeds it
     * with both configFile entries so the first loop pass fetches them.
     */
    public ArrayList filesToUpdate = new ArrayList();

    //key=testName,value= arguments for that test
    public Hashtable argumentsForTest = new Hashtable();

    //key=testname,value=measurement period for this test
    public Hashtable measurePeriodForTest = new Hashtable();

    /**
     * Read from EgTesterInfo.getTestThreads in getTestInfo.
     */
    public int maxTestThreads = 1;

    /**
     * Tester activity timeout in milliseconds. getTestInfo converts the seconds from tester info,
     * so 10 becomes 10000.
     */
    public long activityTimeout = 10000;

    public long aggFileDownloadTime = 0;

    public long compositeFileDownloadTime = 0;

    public long dbFileDownloadTime = 0;

    // milliseconds
    //pause after starting each tester
    public long testerSuspendPeriod = 500;

    /**
     * Stamped with lastMgrFileDownloadTime whenever the thresholds file is fetched;
     * infoGroupFileDownloadTime follows the info group file in the same way.
     */
    public long threshFileDownloadTime = 0;

    public long infoGroupFileDownloadTime = 0;

    //key=testname,value=time of last update for this test.
    public Hashtable lastUpdateForTest = new Hashtable();

    //key=testname,value=test object
    public Hashtable testerForTest = new Hashtable();

    /**
     * Client for manager time, license and nick requests. syncAgentTime must succeed before
     * startup goes on, and run() repeats it every hour.
     */
    public EgAgentTimer timer;

    /**
     * Time of the last hourly time sync; the hung-tester check runs in the same block.
     */
    private long lastTimerUpdate = 0;

    /**
     * Time of the last daily refresh of the encryption setting.
     */
    private long lastEncryptUpdate = 0;

    public String osType = "";

    public static Hashtable ddHash = new Hashtable();

    public static String managerIp = "";

    public static String managerPort = "";

    /**
     * Detailed diagnosis switch, fetched at the start of run() and once a day after that. When
     * set, ddMode holds "normal,bad" frequencies: mode "0,5" gives normalFreq 0, badFreq 5 and
     * badFlag true, while "1,5" leaves badFlag false.
     */
    public static boolean ddEnabled = false;

    public static int normalFreq = 0;

    public static int badFreq = 0;

    public static boolean badFlag = false;

    /**
     * Raw mode string from timer.getMode, split on commas into normalFreq and badFreq.
     */
    public String ddMode = "";

    public long lastDDUpdate = 0;

    /**
     * True when a nick name is configured; getSectionsForHost then looks up the nick sections
     * instead of the host name.
     */
    private boolean useNick = false;

    /**
     * Nick read through EgNick; allNicks holds its parts split on ip_sep.
     */
    private String nickName = null;

    //all Nicks List
    private String[] allNicks = null;

    /**
     * Normalized by the constructor to "true" or "false": null, empty, "n", "no" and "false" (in
     * any case) become "false", anything else "true".
     */
    public static String sslFlag = null;

    /**
     * Single upload object, created once under the syncMgrUpload lock.
     */
    public static EgMgrUpload mgrUpload = null;

    // in msec
    private long downloadTestInterval = 0;

    public static boolean isExternalAgent = false;

    /**
     * Static Boolean object that this class does not read.
     */
    public static Boolean synch = new Boolean(true);

    /**
     * Set true in run() once the mandatory files have been fetched and any delayed start has
     * passed.
     */
    public static boolean startedMainAgent = false;

    /**
     * Created in main after the instance exists. main's loop calls downloadRecentScripts on it
     * every half day.
     */
    private static EgCorrectiveScriptDownloader correctiveScriptDownloader;

    /**
     * Rebuilt from the local maintenance file once run() has downloaded it.
     */
    public static EgMaintenanceInfo maintenancePeriod = null;

    /**
     * Filled with "Processor" and "% Processor Time" when the perfmon check is on and that object
     * has instances. Passed to MainAgentHelper for the DD uploaders.
     */
    private static ArrayList perfObjs = new ArrayList();

    private static ArrayList perfCounters = new ArrayList();

    /**
     * Remote tester thread count and timeout from tester info. remoteTimeout is converted from
     * seconds to milliseconds.
     */
    public int maxRemoteTestThreads = 1;

    public long remoteTimeout = 10;

    public int maxDiscCount = 3;

    // limits for the detailed diagnosis log
    public static long maxLineCount = 10000;

    // max size of a line in DD
    public static long ddMaxLineSize = 1000000;

    /**
     * 5 MB: 1024 * 1024 * 5 is 5,242,880 bytes.
     */
    public static long ddMaxSizePerFile = 1024 * 1024 * 5;

    public static long agentMaxBurst = 50;

    public long downloadMgrConfigFileTime;

    // for cluster manager
    AgentClusterHelper helper = null;

    /**
     * Cleared by "-perfmonCheck no"; any value other than yes or no leaves it true.
     */
    private boolean doPerfmonCheck = true;

    /**
     * Result of the language probe in the constructor: true when the "Process" performance object
     * yields instances.
     */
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

    /**
     * Set by -maxSleep; getTestInfo then keeps the command-line maxSleep instead of the
     * tester-info value.
     */
    private boolean maxSleepSet = false;

    /**
     * capCpu100 limits reported CPU to 100. divideNumProcessors makes the reportCpu overloads
     * divide per-processor values by the processor count.
     */
    public static boolean capCpu100 = true;

    public static boolean divideNumProcessors = false;

    /**
     * Local processor count, set by main from EgInstallInfo; used by reportCpu(double, boolean).
     */
    public static int numProcessors = -1;

    /**
     * Cache for numProcessors(String): the processor count per host key, and in lastCheckTime the
     * time it was found.
     */
    private static Hashtable remoteProcessors = new Hashtable();

    private static Hashtable lastCheckTime = new Hashtable();

    /**
     * Set to one hour in main; numProcessors compares against EgConfigInfo.msecPerHour directly.
     */
    private static long maxCheckTime = -1;

    public static ArrayList noThresholdTests = new ArrayList();

    /**
     * Set by "-isDesktop true". It switches validation to validateDesktopAgent and download URLs
     * to the desktop form.
     */
    private static boolean _isDesktopAgent = false;
    private EgDesktopAgent desktopAgent = null;
    /**
     * Time of the last desktop request. run() revalidates a desktop agent once this is at least a
     * minute old.
     */
    private long lastTimeDesktopRequest = 0;
    /**
     * Tests that need packet capture; processSectionForThisAgent keeps isRunningWinpcap set while
     * any of them is configured. winpCapRestart is the restart interval in milliseconds, converted
     * from a value in days.
     */
    public static ArrayList winpcapTests = new ArrayList();
    public static boolean isRunningWinpcap = false;
    public static long winpCapRestart = 0;
    /**
     * Process start time. readAgentStartTime stores it as the first-ever start time if none is
     * recorded yet.
     */
    public static long agentStartTime = System.currentTimeMillis();

    public static boolean isRemoteAgent = false;
    public static boolean remoteAgentXmxChangeRequired = false;
    public static int xmxAllocationPercentageFromFreememory = 75;
    public static boolean vSphereFailureRestartRequired = false;
    public static long vSphereFailureRestartTime = 1000 * 60 * 60;
    public static boolean vmConnPoolUseUsedPool = false;
    /**
     * Uploads agent information. When an upload after an agents file change fails,
     * writeAgentConfig is set and run() retries at the start of each pass.
     */
    private UploadAgentInfo uploadAgentInfo = null;
    private boolean writeAgentConfig = false;
    // Thread count to capture RDP Client Info
    public static int maxRdpClientThreads = 0;
    // Thread count to capture ICA Client Info
    public static int maxIcaClientThreads = 0;
    public static long maxTimer = 0;
    /**
     * Java version string; a version containing "1.3" adds "&AESencrypt=false" to download URLs.
     */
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
     * String comparison, not numeric: "1.8.0" and "17" both compare greater than "1.5", so the VM
     * agent upgrade thread starts for them.
     */
    public static boolean java15Version = System.getProperty("java.version").compareTo("1.5") >= 0;
    public static EgVmAgentThread VmAgentUpgThread = null;
    public static boolean useShellForRemoteWindows = false;
    /**
     * Days after the first start after which validateAgent lets its wait grow to an hour instead
     * of ten minutes. Read from IncreaseAgentSleepTimeAfter; defaults to 2.
     */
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
    /**
     * Delay before testing begins. run() reads it from AgentDelayedStartTime in seconds, so "120"
     * gives 120000 ms.
     */
    private static long agentDelayStartTime = 0;
    /**
     * Unique agent id from eg_uaid.ini: "" when the file is missing, "DummyUID" when the value is
     * null, empty or the text "null".
     */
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
    /**
     * Geo map ini from the manager and its local copy. downloadGeoFiles compares the two to decide
     * which map files to fetch or delete.
     */
    private static String geoFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_geomapxml.ini";
    private static String geoLocalFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_geolocalmapxml.ini";
    IniFile egGeoIni = new IniFile(EgMainAgent.geoFileName);
    public static ArrayList msmtTimeAfterTestExecution = new ArrayList();
    public static String mgrModel = "enterprise";
    public static int snmpRetries = 0;
    public static boolean snmpExecThread = false;
    /**
     * Cached nick list sent as TargetHosts with threshold, info group, maintenance, external
     * discovery and geo requests. checkForDownloadThreshFile refetches those files when the list
     * changes.
     */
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
    /**
     * Last checksum per requested file path. getHttpFileFromMgr sends it as "checkSum=...", and
     * the manager may then answer "sameCS" instead of sending the file.
     */
    public static Hashtable iniCheckSumHash = new Hashtable();
    /**
     * Set by getHttpFileFromMgr when the manager answered "sameCS". run() resets it before each
     * agents file request and reads it afterwards.
     */
    public boolean isSameCS = false;
    public static boolean isAnyDataFileTruncated = false;
    public static boolean isAgentSyncWithManager = false;

    /**
     * Returns the local host name from InetAddress, or "" when the lookup throws.
     */
    public String getHostName() {
        String hn = "";
        try {
            InetAddress addr=InetAddress.getLocalHost();
            hn = addr.getHostName();
        } catch(Exception ex) {
            hn = "";
        }
        return hn;
    }


    /**
     * Returns the canonical local host name only when it is a real name; an IPv4 or IPv6 literal,
     * which a failed reverse lookup produces, gives "". Example: "host1.corp.local" is returned, a
     * bare address literal is not.
     */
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
     * Takes the install directory from args[5], the value after "-dir" in "-manager h -port p -dir
     * path". Returns false when args is null or has fewer than five entries, or when the directory
     * does not exist. On success it sets the egurkhaInstallDir system property and EgInstallInfo's
     * install directory.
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
        // Caches the processor count per key for one hour. Example: a first call finds 4 instances
        // and caches 4 with the time, and a call 30 minutes later returns 4 without asking. After
        // an hour it asks again; if discovery then returns nothing, the old 4 is returned. If
        // nothing was ever cached, 1 is returned and nothing is stored, so the next call tries
        // again.
        long ctMillis = System.currentTimeMillis();
        Long oldTime = (Long)lastCheckTime.get(key);

        if (oldTime != null && ctMillis - oldTime.longValue() < EgConfigInfo.msecPerHour) {
            Integer objCt = (Integer)remoteProcessors.get(key);
            return objCt.intValue();
        }

        String[] procs = null;
        procs = EgJNIUtil.discoverPdhInstances(EgLangInfo.getPerfmonObject
            ("Processor"), key);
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
        // Only values above 100 are changed, and only when capCpu100 is set; negative values pass
        // through.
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
        // Example: cpu 350 with perProcessor and divideNumProcessors true and numProcessors 4
        // gives 87.5. With 2 processors it gives 175, which is cut to 100 when capCpu100 is set.
        double ret = cpu;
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
        // Same as the local variant, but the divisor comes from numProcessors(key), which asks the
        // remote host at most once an hour per key.
        double ret = cpu;
        if (perProcessor && divideNumProcessors) {
            int procs = numProcessors(key);
            ret /= (double)procs;
        }
        if (capCpu100 && ret > 100) {
            ret = 100;
        }
        return ret;
    }


    /**
     * Entry point. Install info is set first because the statics below and the constructor read
     * files under the install directory. The constructor runs the whole startup and returns only
     * after start() has been called.
     */
    public static void main(String[] args) {
        boolean validDir = setInstallInfo(args);
        numProcessors = EgInstallInfo.numProcessors();
        ip_sep = EgInstallInfo.ipV6Sep;
        ipV6Identifier = EgInstallInfo.ipV6Identifier;
        maxCheckTime = EgConfigInfo.msecPerHour;
        // maxSleep caps each single sleep in threadSleep; defaultMaxSleep is what getTestInfo
        // falls back to.
        maxSleep = EgConfigInfo.msecPerMin * 15;
        defaultMaxSleep = EgConfigInfo.msecPerMin * 15;
        new EgJarFileLoader("agent");
        // Builds and starts the agent; all validation and manager contact happen inside this call.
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
        // The loop below sleeps in chunks of min(maxSleep, 30 minutes) until 30 minutes have
        // passed; with maxSleep at 15 minutes that is two sleeps.
        long totalSleeptime = 0;
        long delay = EgAgentCommon.maxSleep < initialWait ? EgAgentCommon.maxSleep : initialWait;
        while(true) {
            try {
                if (totalSleeptime < initialWait) {
                    try {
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
        
        totalSleeptime=0;

        // Each pass fetches recent corrective scripts, runs the cloud check when due, then sleeps
        // half a day in maxSleep chunks. With 15-minute chunks that is 48 sleeps before
        // totalSleeptime resets to 0 and the next pass begins.
        while(true) {
            try {
                
                System.out.println("***************  EGMAIN AGENT **********************");
                System.out.println("downloadRecentScripts");
                correctiveScriptDownloader.downloadRecentScripts();
                
                long sleepPeriod = (long)(EgConfigInfo.msecPerDay * 0.5);
                delay = EgAgentCommon.maxSleep;
                try {
                     // run the cloud check once it is due
                     if((EgCloudAgentCheck.nextRunTimeOfCloudCheck >0) && ((System.currentTimeMillis() >= EgCloudAgentCheck.nextRunTimeOfCloudCheck))){
                                // Runs only once a next run time has been set (greater than 0) and
                                // that time has arrived.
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



    /**
     * Rebuilds ipStr, ipList, nickName, useNick, allNicks and idDigestStr from the current
     * addresses. It is called after each back-off wait, so a changed address reaches the next
     * manager request. It does nothing in WVD host-pool mode or when no addresses are found.
     */
    private void checkIpAddress() {
        if (isWVD) {
            return;
        }

        String[] nameWithProps = getIpAddressesOfHost();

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

        // Joins the addresses with ip_sep, with no trailing separator: A, B, C gives
        // "A"+S+"B"+S+"C".
        for (int i = 0; i < ipAddresses.length; i++) {

            if (i == ipAddresses.length - 1) {
                ipStr = ipStr + ipAddresses[i];
                break;
            }

            ipStr = ipStr + ipAddresses[i] + ip_sep;
        }

        ipList = ipStr;

        EgNick eNick = new EgNick(null);
        nickName = eNick.getNick();
        useNick = false;

        // Without a nick the host name is appended, or a single space when the host name is empty,
        // so the string always ends with a name part after the addresses.
        if (nickName == null || nickName.equals("")) {

            if(hostName != null && !hostName.equals(""))
                ipStr = ipStr + ip_sep + hostName;
            else
                ipStr = ipStr + ip_sep + " ";
        } else {
                ipStr = ipStr + ip_sep + nickName;
                useNick = true;

		// The nick may hold several names separated by ip_sep; each is kept in allNicks for the
		// section lookups in getSectionsForHost.
		StringTokenizer st = new StringTokenizer(nickName,ip_sep);

                allNicks = new String[st.countTokens()];

                for (int i = 0; i < allNicks.length; i++) {
                    allNicks[i] = st.nextToken();
                }
        }

        ipStr = ipV6Identifier + ipStr;

        // The digest uses only the first address, so a change in address order changes it.
        idDigestStr = generateMD(ipAddresses[0]);
      }
    } //end of checkIpAddress

  


    /**
     * This is the constructor of EgMainAgent which starts the
     * AgentDiscovery thread, EgMgrUpload thread.
     *
     * @param args command line arguments.
     */
    public EgMainAgent(String[] args) {
        // Setting https protocols based on the Java version
        if (System.getProperty("java.version").compareTo("15") > 0) {
            // Lexical version comparison: "17.0.1" is greater than "15" and also enables TLSv1.3,
            // while "1.8.0_291" compares lower because '.' sorts before '5'.
            System.setProperty("https.protocols", "SSLv3,TLSv1,TLSv1.1,TLSv1.2,TLSv1.3");
        } else {
            System.setProperty("https.protocols", "SSLv3,TLSv1,TLSv1.1,TLSv1.2");
        }

        // The constructor runs the full start sequence: argument and setup parsing, SSL and proxy,
        // host address wait, time sync, host-pool and nick handling, validation, info upload,
        // uploader threads and finally start(). Many steps loop until the manager answers,
        // switching cluster managers when EgInstallInfo.isClusterSupported is set.
        me = this;
        logToErrorFile("INFO", entity, "Started at " + new Date());

        // Kill leftover agent exec processes
        try {
            // The batch file's output and any failure are ignored. It runs before this instance
            // starts any exec processes of its own.
            String kProcCmd = EgInstallInfo.getInstallDir() + "/bin/KillAgentExecProcesses.bat";
            EgUtilities.createInstance().getExecOutputLines(kProcCmd);
        } catch (Exception ekp) {
        }
        // Delete Vm Ini Files if present
        try {
            // These logs files are deleted at every start, so they only hold data written since
            // the current start.
            File vmini = new File(new String(EgInstallInfo.getInstallDir() + "/agent/logs/eg_vm.ini"));
            if (vmini != null && vmini.exists()) {
                vmini.delete();
            }

            File vcemap = new File(new String(EgInstallInfo.getInstallDir() + "/agent/logs/eg_vcentermapping.ini"));
            if (vcemap != null && vcemap.exists()) {
                vcemap.delete();
            }
        } catch (Exception ego) {
        }

        // Set an automatic nick name if eg_nick.ini holds none
        try {
            // When eg_nick.ini has no Nick value, SetAutoNick.bat is run if it exists, before any
            // nick is read below.
            String niniN = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
            IniFile niniF = new IniFile(niniN);
            if (niniF != null) {
                String nickN = niniF.getValue("NICKNAME", "Nick");
                if (nickN == null || nickN.trim().length() == 0) {
                    String setnick = EgInstallInfo.getInstallDir() + "/lib/SetAutoNick.bat";
                    File effile = new File(setnick);
                    if (effile != null && effile.exists()) {
                        EgUtilities.createInstance().getExecOutputLines(setnick);
                    }
                }
            }
        } catch (Exception ennune) {
        }

        // SetNetStat Exists on Linux
        if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) {
            setNetStatExistsOnLinux();
        }

        // Writes each JVM input argument on its own line to eg_jvmparameter.properties, replacing
        // the previous file.
        List args_ = ManagementFactory.getRuntimeMXBean().getInputArguments();
        System.out.println("Agent JVM Settings = " + args_);
        if (args_ != null && args_.size() > 0) {
            FileOutputStream fos = null;
            try {
                int size = args_.size();
                File jfile = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_jvmparameter.properties");
                fos = new FileOutputStream(jfile);
                for (int ii = 0; ii < size; ii++) {
                    String arg_ = (String) args_.get(ii);
                    if (arg_ != null) {
                        fos.write(arg_.getBytes());
                        fos.write("\n".getBytes());
                    }
                }
            } catch (Exception exjv) {
                exjv.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                        fos = null;
                    }
                } catch (Exception ee) {
                }
            }
        }

        // With no arguments at all, the usage text is printed and the process exits before any
        // setting is read.
        if (args.length == 0) {
            System.out.println("Usage " + entity
                    + " EgMainAgent -manager <managerHost> -port <port> -dir <path> "
                    + "-speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>");
            System.exit(-1);
        }

        int i;

        // Three hours in milliseconds: 3 × 3,600,000 = 10,800,000.
        downloadTestInterval = 3L * EgConfigInfo.msecPerHour;

        if (args.length > 4) {
            // Positions 0, 2 and 4 must be -manager, -port and -dir; the values at 1, 3 and 5
            // become the manager host, the port and the install directory.
            if (args[0].equalsIgnoreCase("-manager") && args[2].equalsIgnoreCase("-port") && args[4].equalsIgnoreCase("-dir")) {
                EgMainAgent.mgrIp = new String(args[1]);
                EgMainAgent.port = new String(args[3]);
            } else {
                System.out.println("Usage " + entity + " EgMainAgent -manager"
                        + " <managerHost> -port <port> -dir <path> "
                        + "-speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>");
                System.exit(-1);
            }

            // This timer is used only to read the OS name; the lasting timer is created further
            // down.
            EgAgentTimer timObj = new EgAgentTimer(this);
            osType = timObj.getOSName();

            configInfo = new com.eg.EgConfigInfo("agent");
            downloadMgrConfigFileTime = 0;

            speriod = configInfo.retryPeriod;
            lperiod = configInfo.agentUpdatePeriod;

            // Optional flags start at index 6, after the fixed "-dir <path>" pair. Each flag takes
            // the next argument through ++i; a flag with no value prints usage text and exits,
            // except -perfmonCheck and -maxSleep, which are then ignored.
            for (i = 6; i < args.length; i++) {
                if (args[i].equals("-ssl")) {
                    if (++i < args.length) {
                        sslFlag = args[i];
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager"
                                + " <managerHost> -port <port> -dir <path> "
                                + "-speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>");
                        System.exit(-1);
                    }

                } else if (args[i].equals("-perfmonCheck")) {
                    if (++i < args.length) {
                        if (args[i].equalsIgnoreCase("no")) {
                            doPerfmonCheck = false;
                        } else if (args[i].equalsIgnoreCase("yes")) {
                            doPerfmonCheck = true;
                        }
                    }
                } else if (args[i].equals("-proxyHost")) {
                    if (++i < args.length) {
                        proxyHost = args[i];
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-proxyPort")) {
                    if (++i < args.length) {
                        // Only -proxyPort turns proxy use on; -proxyHost alone just records the
                        // host.
                        proxyPort = args[i];
                        isProxySet = true;
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }

                } else if (args[i].equals("-highSecurity")) {
                    if (++i < args.length) {
                        if (args[i].equalsIgnoreCase("true")) {
                            highSecurity = true;
                        }
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-isDesktop")) {
                    if (++i < args.length) {
                        if (args[i].equalsIgnoreCase("true")) {
                            _isDesktopAgent = true;
                        }
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-proxyUsername")) {
                    if (++i < args.length) {
                        proxyUsername = args[i];
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-proxyPassword")) {
                    if (++i < args.length) {
                        proxyPassword = args[i];
                        // The password arrives encrypted and is decrypted here. On the command
                        // line, isAuthenticationRequired depends on this flag alone, not on a user
                        // name.
                        proxyPassword = EgCrypt.decrypt(proxyPassword);
                        isAuthenticationRequired = true;
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-maxSleep")) {
                    // maximum sleep period in min for speriod
                    if (++i < args.length) {
                        double maxSleep_ = 15.0;
                        // set value for max speriod ( in minutes )
                        try {
                            // The value is in minutes and may have a fraction: "7.5" gives 450,000
                            // ms. A value that does not parse falls back to 15 minutes, 900,000
                            // ms.
                            maxSleep_ = Double.parseDouble(args[i]);
                        } catch (Exception em) {
                            maxSleep_ = 15.0;
                        }
                        maxSleep = (long) (maxSleep_ * EgConfigInfo.msecPerMin);
                        maxSleepSet = true;
                    }
                }
            }
        } else {
            System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                    + " -port <port> -dir <path> -ssl <ssl> "
                    + "-speriod <shortPeriod> -lperiod <longPeriod>");
            System.exit(-1);
        }

        // The desktop helper must exist before validateSendingDesktopInfo and
        // sendRequestToDesktopServlet are used; without it they return -1 or null.
        if (_isDesktopAgent) desktopAgent = new EgDesktopAgent(this);

        // Start VmAgent Jar Upgrade thread
        if (java15Version) {
            // Singleton upgrade thread; it is given this instance before it starts.
            VmAgentUpgThread = EgVmAgentThread.getInstance();
            VmAgentUpgThread.setMainAgent(this);
            VmAgentUpgThread.start();
        }

        // Enable Blocked Thread Finder
        BlockedThreadFinder.getInstance();

        // read Manager IP/Port from agent/config/eg_setup.ini
        EgSetupInfo esinfo = new EgSetupInfo();
        // When eg_setup.ini holds manager details, they override the command-line values,
        // including SSL, proxy and highSecurity. Otherwise the command-line values are written to
        // a new eg_setup.ini.
        Hashtable htb = esinfo.getMgrInfo();
        if (htb != null && htb.size() > 0) {
            EgMainAgent.mgrIp = (String) htb.get("manager");
            EgMainAgent.port = (String) htb.get("port");
            EgMainAgent.sslFlag = (String) htb.get("ssl");
            if (sslFlag == null || sslFlag.length() == 0 || sslFlag.equalsIgnoreCase("n")
                    || sslFlag.equalsIgnoreCase("no") || sslFlag.equalsIgnoreCase("false")) {
                sslFlag = "false";
            } else {
                sslFlag = "true";
            }

            EgMainAgent.proxyHost = (String) htb.get("proxyHost");
            EgMainAgent.proxyPort = (String) htb.get("proxyPort");
            // A proxy is used only when the file has both a host and a port.
            if (EgMainAgent.proxyHost != null && EgMainAgent.proxyPort != null) {
                EgMainAgent.isProxySet = true;
            } else {
                EgMainAgent.isProxySet = false;
            }

            String highSecurity_ = (String) htb.get("highSecurity");
            if (highSecurity_ != null && highSecurity_.equalsIgnoreCase("true")) {
                highSecurity = true;
            } else {
                highSecurity = false;
            }

            EgMainAgent.proxyUsername = (String) htb.get("proxyUsername");
            EgMainAgent.proxyPassword = (String) htb.get("proxyPassword");
            if (EgMainAgent.proxyUsername != null && EgMainAgent.proxyPassword != null) {
                EgMainAgent.isAuthenticationRequired = true;
            } else {
                EgMainAgent.isAuthenticationRequired = false;
            }

            System.out.println("Manager: " + mgrIp + " Port: " + port + " SslFlag: " + sslFlag + " proxyHost: "
                    + proxyHost + " proxyPort: " + proxyPort + " proxyUser: " + proxyUsername + " proxyPassword: "
                    + (proxyPassword == null ? null : "********") + " highSecurity: " + highSecurity);
        } else {
            String setupFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_setup.ini";
            try {
                File obj = new File(setupFile);
                // The old file is deleted and rebuilt under a section named "<manager>:<port>",
                // with the proxy password stored encrypted.
                obj.delete();
            } catch (Exception e) {
            }

            IniFile iniObj = new IniFile(setupFile, true);

            String section = EgMainAgent.mgrIp + ":" + EgMainAgent.port;
            iniObj.setValue(section, "manager", EgMainAgent.mgrIp);
            iniObj.setValue(section, "port", EgMainAgent.port);
            iniObj.setValue(section, "ssl", EgMainAgent.sslFlag);
            iniObj.setValue(section, "highSecurity", highSecurity + "");
            if (EgMainAgent.isProxySet) {
                iniObj.setValue(section, "proxyHost", EgMainAgent.proxyHost);
                iniObj.setValue(section, "proxyPort", EgMainAgent.proxyPort);
                if (EgMainAgent.isAuthenticationRequired) {
                    iniObj.setValue(section, "proxyUsername", EgMainAgent.proxyUsername);
                    iniObj.setValue(section, "proxyPassword", EgCrypt.encrypt(EgMainAgent.proxyPassword, true));
                }
            }
            iniObj.saveFile();
        }

        // Agent UAID
        String uidFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_uaid.ini";
        // A missing file gives an empty uaid; a file whose value is null, empty or "null" gives
        // "DummyUID".
        File uFT = new File(uidFile);
        if (!uFT.exists()) {
            EgMainAgent.uaid = "";
        } else {
            IniFile iFileuI = new IniFile(uidFile);
            EgMainAgent.uaid = iFileuI.getValue("UAID", "UID");
            if (EgMainAgent.uaid != null) {
                if (EgMainAgent.uaid.length() != 0 && !EgMainAgent.uaid.equalsIgnoreCase("null")) {
                } else {
                    EgMainAgent.uaid = "DummyUID"; // Dummy
                }
            } else {
                // UAID is Null
                EgMainAgent.uaid = "DummyUID"; // Dummy
            }
        }

        // Store Values in EgManagerInfo
        EgManagerInfo.isAgentProxySet = EgMainAgent.isProxySet;
        // The proxy settings are copied to EgManagerInfo so code outside this class sees the same
        // values.
        EgManagerInfo.agentProxyHost = EgMainAgent.proxyHost;
        EgManagerInfo.agentProxyPort = EgMainAgent.proxyPort;
        EgManagerInfo.agentProxyUserName = EgMainAgent.proxyUsername;
        EgManagerInfo.agentProxyPassword = EgMainAgent.proxyPassword;

        // Normalized again because the command-line path leaves sslFlag as it was given; after
        // this step it is exactly "true" or "false".
        if (EgMainAgent.sslFlag == null || EgMainAgent.sslFlag.length() == 0 || EgMainAgent.sslFlag.equalsIgnoreCase("n")
                || EgMainAgent.sslFlag.equalsIgnoreCase("no") || EgMainAgent.sslFlag.equalsIgnoreCase("false")) {
            EgMainAgent.sslFlag = "false";
        } else {
            EgMainAgent.sslFlag = "true";
        }

        // The flag is published before EgInstallInfo.setUrlPrefix runs, which builds the prefix
        // used in every manager URL.
        System.setProperty("sslValue", EgMainAgent.sslFlag);

        EgInstallInfo.setSSLFlag(EgMainAgent.sslFlag);

        EgInstallInfo.setUrlPrefix();

        // EnableSSL
        if (EgMainAgent.sslFlag.equalsIgnoreCase("true")
                || EgMainAgent.sslFlag.equalsIgnoreCase("y")
                || EgMainAgent.sslFlag.equalsIgnoreCase("yes")) {

            // With "true", enableSSL configures HTTPS; see highSecurity for the trust manager
            // choice.
            enableSSL();
        }

        if (EgMainAgent.isProxySet) {
            if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired) {
                // Installed for the whole JVM. The credentials are read from the static fields at
                // each proxy challenge, so later changes to them take effect without reinstalling.
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        String proxUsername = null;
                        String proxPassword = null;
                        if (EgMainAgent.proxyUsername != null) {
                            proxUsername = EgMainAgent.proxyUsername;
                        }
                        if (EgMainAgent.proxyPassword != null) {
                            proxPassword = EgMainAgent.proxyPassword;
                        }
                        return new PasswordAuthentication(proxUsername, proxPassword.toCharArray());
                    }
                });
            }
        }

        MainAgentHelper.checkForDebugOnOff();

        System.out.println("Set classpath to " + System.getProperty("java.class.path"));
        System.out.println("Uaid is " + EgMainAgent.uaid);

        // The lasting timer, used for time sync, license checks and nick requests.
        timer = new EgAgentTimer(this);
        os = getOsOfHost();

        EgLangInfo langObj = new EgLangInfo("agent");
        // isLang is read once here; the address loop keeps using this value even after
        // EgLangInfo.unsetLang.
        boolean isLang = EgLangInfo.isLang;
        dateInfo = new EgDateInfo();

        // ... loop for host ip address
        int cnt = 0;
        while (true) {
            cnt++;
            ipAddresses = getIpAddressesOfHost();
            if (ipAddresses == null || ipAddresses.length == 0) {
                if (isLang && cnt == 1) {
                    // Do Perfmon Test Here ...
                    System.out.println("Starting perfmon check ...");
                    EgLangInfo.unsetLang();

                    String[] countersInPerfMonOfProcessorObject = EgJNIUtil.discoverInstances("Process");
                    System.out.println("After perfmon check ...");

                    if (countersInPerfMonOfProcessorObject != null
                            && countersInPerfMonOfProcessorObject.length > 0) {
                        isEnglish = true;
                    } else {
                        isEnglish = false;
                    }
                    if (!isEnglish) {
                        EgLangInfo.unsetLang();
                        langObj = new EgLangInfo("agent");
                    }
                } else {
                    if (isLang) {
                        langObj = new EgLangInfo("agent");
                        isEnglish = true;
                        cnt = 0;
                    }
                    logToErrorFile("ERROR", entity, " Failed to find IP address of host ...");
                    threadSleep(speriod);
                }
            } else {
                boolean isIpGood = false;
                for (int xxxz = 0; xxxz < ipAddresses.length; xxxz++) {
                    if (!ipAddresses[xxxz].equals("0.0.0.0")) {
                        isIpGood = true;
                        break;
                    }
                }

                if (!isIpGood) {
                    if (isLang && cnt == 1) {
                        // Do Perfmon Test Here ...
                        System.out.println("Starting perfmon check ...");
                        EgLangInfo.unsetLang();

                        String[] countersInPerfMonOfProcessorObject = EgJNIUtil
                                .discoverInstances("Process");
                        System.out.println("After perfmon check ...");

                        if (countersInPerfMonOfProcessorObject != null
                                && countersInPerfMonOfProcessorObject.length > 0) {
                            isEnglish = true;
                        } else {
                            isEnglish = false;
                        }

                        if (!isEnglish) {
                            EgLangInfo.unsetLang();
                            langObj = new EgLangInfo("agent");
                        }
                    } else {
                        if (isLang) {
                            langObj = new EgLangInfo("agent");
                            isEnglish = true;
                            cnt = 0;
                        }
                        logToErrorFile("ERROR", entity, " Failed to find IP address of host ...");
                        threadSleep(speriod);
                    }
                    continue;
                }

                // Reset the sleep period to its initial value
                sleepPeriod = configInfo.initialSleepPeriod;

                // Cluster helper; its switchManager and managerChangeOccured drive every retry
                // loop in this class.
                helper = AgentClusterHelper.getInstance();

                // Asks for a cluster manager. When one exists and the first sync fails, sync is
                // retried while switching managers, waiting with back-off only when no switch took
                // place. Without a cluster manager it backs off and retries until sync succeeds.
                EgManagerInfo agMngr = helper.getManagerToUpload(this);

                boolean retValue = timer.syncAgentTime();
                if (agMngr != null && !retValue) { // not downloaded
                    // cluster Configuration
                    while (!timer.syncAgentTime()) {
                        helper.switchManager();
                        if (!helper.managerChangeOccured) {
                            waitForManagerStartup();
                        }
                    }
                } else if (!retValue) {
                    while (!timer.syncAgentTime()) {
                        waitForManagerStartup();
                    }
                }

                // Resets the back-off after each step that waited on the manager, so the next wait
                // starts small again.
                reinitSleepTimes();

                // convert ip address into Digest ...
                idDigestStr = generateMD(ipAddresses[0]);

                // Must be set before getHttpFileFromMgr is called, because that method matches
                // downloaded names against configFile and writes configUpdateTime.
                configFile = new String[2];
                configFile[0] = configInfo.egAgentConfigFile;
                configFile[1] = configInfo.egTopologyConfigFile;

                // Path of the test info file, taken from the static configuration.
                testInfoFile = com.eg.EgConfigInfo.egTestInfoFile;

                configUpdateTime = new long[2];

                // Both files are queued so run() fetches them on its first pass.
                filesToUpdate.add(configFile[1]);
                filesToUpdate.add(configFile[0]);

                lastUpdateTime = System.currentTimeMillis();

                if (_isDesktopAgent) {
                    reinitSleepTimes();

                    // Validate Desktop Agent Info Sent or not
                    int desktopValidate = validateSendingDesktopInfo();

                    // In cluster mode validateSendingDesktopInfo returns -1 at the first failure
                    // so this loop can switch managers; otherwise it loops by itself until the
                    // manager answers.
                    if (EgInstallInfo.isClusterSupported) {
                        if (desktopValidate == -1) {
                            while (validateSendingDesktopInfo() == -1) {
                                helper.switchManager();
                                if (!helper.managerChangeOccured) {
                                    waitForManagerStartup();
                                }
                            }
                        }
                    }
                }

                reinitSleepTimes();

                // Host-pool detection. When eg_tests.ini marks a terminal server
                // (TerminalServerAsAVD, with TerminalServerAsVWD as fallback), the whole detection
                // is skipped. Otherwise the flag in eg_avd.ini, or the presence of the
                // RDAgentBootLoader service, starts it.
                boolean isTermAgent = false;
                boolean isAVD = false;
                String termValue = null;
                // Terminal Server Agents
                IniFile eg_Tests = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
                try {
                    if (eg_Tests != null) {
                        termValue = eg_Tests.getValue("AGENT_SETTINGS", "TerminalServerAsAVD");
                        if (termValue == null || termValue.trim().length() == 0) {
                            termValue = eg_Tests.getValue("AGENT_SETTINGS", "TerminalServerAsVWD");
                        }
                        if (termValue != null && termValue.trim().length() > 0) {
                            termValue = termValue.trim();
                            if (termValue.equalsIgnoreCase("true") || termValue.equalsIgnoreCase("yes")) {
                                isTermAgent = true;
                            }
                        }
                    }
                } catch (Exception ex1) {
                }

                // Skipped entirely for terminal servers marked in eg_tests.ini.
                if (isTermAgent == false) {
                    IniFile eg_Avd = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_avd.ini");
                    try {
                        if (eg_Avd != null) {
                            termValue = eg_Avd.getValue("AVD_SETTINGS", "AVD");
                            if (termValue != null && termValue.trim().length() > 0) {
                                termValue = termValue.trim();
                                if (termValue.equalsIgnoreCase("true") || termValue.equalsIgnoreCase("yes")) {
                                    isAVD = true;
                                }
                            }
                        }
                    } catch (Exception ex1) {
                    }

                    try {
                        boolean wvdServiceExists = false;
                        boolean wvdServiceRunning = false;
                        String shortServiceName = "RDAgentBootLoader";

                        // Service states are read once here to see whether the loader service
                        // exists at all; the loop below reads them again on each try.
                        EgServiceStates servStates = new EgServiceStates();
                        servStates.execute(EgConfigInfo.msecPerMin);
                        Hashtable serviceStatesTable = servStates.getServiceStates();
                        wvdServiceExists = isWindowsServiceExists(shortServiceName, serviceStatesTable);

                        if (wvdServiceExists) {
                            logToErrorFile("INFO", entity, "AVD Service(Remote Desktop Agent Loader) is exists.");
                        }

                        if (wvdServiceExists || isAVD == true) {
                            // Retries once a minute until the script prints a "SessionHostPool:"
                            // line with a non-empty value. The loop ends only then, or when an
                            // exception leaves the surrounding try.
                            boolean loopIt = true;
                            ArrayList conOut = null;
                            // Retry every minute until the session host pool is reported
                            while (loopIt) {
                                servStates = new EgServiceStates();
                                servStates.execute(EgConfigInfo.msecPerMin);
                                serviceStatesTable = servStates.getServiceStates();
                                if (serviceStatesTable != null && serviceStatesTable.size() > 0) {
                                    wvdServiceRunning = isWindowsServiceRunning(shortServiceName, serviceStatesTable);
                                }

                                if (wvdServiceRunning) {
                                    logToErrorFile("INFO", entity, "AVD [Remote Desktop Agent Loader] service is running.");
                                } else {
                                    logToErrorFile("INFO", entity, "AVD [Remote Desktop Agent Loader] service is not running.");
                                }

                                // Runs the bundled script and treats the first element of the exec
                                // output as its list of lines.
                                String fssc = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/wvd_info.vbs //Nologo";
                                ArrayList out = EgUtilities.createInstance().getExecOutputLines(fssc);
                                logToErrorFile("INFO", entity, "AVD Output" + out.toString());
                                if (out != null && out.size() >= 2) {
                                    conOut = (ArrayList) out.get(0);
                                    if (conOut != null && conOut.size() > 0) {
                                        int size1_ = conOut.size();
                                        boolean foundSessPool = false;
                                        for (int ks = 0; ks < size1_; ks++) {
                                            String line = (String) conOut.get(ks);
                                            if (line != null && line.trim().length() != 0) {
                                                line = line.trim();
                                                int ads = line.indexOf(":");
                                                if (ads >= 0) {
                                                    String value = line.substring(ads + 1).trim();
                                                    // Lines have the form "Key: value"; the value starts
                                                    // after the first colon and is trimmed.
                                                    if (line.startsWith("SessionHostPool") &&
                                                            value != null && value.trim().length() > 0) {
                                                        foundSessPool = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        // No pool line yet: log and wait a minute before running
                                        // the script again.
                                        if (!foundSessPool) {
                                            logToErrorFile("INFO", entity, "AVD Output" + conOut.toString()
                                                    + " isSessionHostPoolFound " + foundSessPool);
                                            Thread.sleep(EgConfigInfo.msecPerMin);
                                        } else {
                                            loopIt = false;

                                            if (conOut != null && conOut.size() > 0) {
                                                int conOString_ = conOut.size();
                                                for (int conOStr = 0; conOStr < conOString_; conOStr++) {
                                                    String lineString = (String) conOut.get(conOStr);
                                                    if (lineString == null || lineString.trim().length() == 0) {
                                                        continue;
                                                    }

                                                    lineString = lineString.trim();
                                                    int indexAds = lineString.indexOf(":");
                                                    if (indexAds < 0) {
                                                        continue;
                                                    }

                                                    String value = lineString.substring(indexAds + 1).trim();
                                                    // A second pass over the same lines fills the pool
                                                    // name, subscription, resource group and tenant
                                                    // fields.
                                                    if (lineString.startsWith("SessionHostPool")) {
                                                        wvdHostPoolName = value;
                                                        wvdHostName = EgInstallInfo.getHostNameFromCommand();
                                                        if (wvdHostPoolName != null) {
                                                            // Spaces in the pool name become "-" and special
                                                            // characters are changed, so the name can be used in
                                                            // identifiers.
                                                            wvdHostPoolName = AgentDiscoveryHelper.findAndReplaceString(wvdHostPoolName, " ", "-");
                                                            wvdHostPoolName = AgentDiscovery.changeSpecialCharacters(wvdHostPoolName);
                                                        }
                                                        isWVD = true;
                                                    } else if (lineString.startsWith("AzureResourceId")) {
                                                        if (value.startsWith("/")) {
                                                            value = value.substring(1);
                                                        }

                                                        // The resource id is split on "/" after a leading
                                                        // slash is dropped; the second token is the
                                                        // subscription and the fourth the resource group.
                                                        // For "/a/S1/b/RG1/c" that is S1 and RG1.
                                                        StringTokenizer strToK = new StringTokenizer(value, "/");
                                                        int lengthToken = strToK.countTokens();
                                                        if (lengthToken >= 2) {
                                                            strToK.nextToken();
                                                            wvdSubscriptionId = strToK.nextToken();
                                                            strToK.nextToken();
                                                            wvdResourceGroupName = strToK.nextToken();
                                                        }
                                                    } else if (lineString.startsWith("Tenant")) {
                                                        wvdTenantName = value;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    } else {
                                        logToErrorFile("INFO", entity, "AVD Output is empty"
                                                + " and wait for a min then retry again." + conOut);

                                        Thread.sleep(EgConfigInfo.msecPerMin);
                                    }
                                } else {
                                    logToErrorFile("INFO", entity, "AVD Output is null or size is zero"
                                            + " and wait for a min then retry again." + conOut);

                                    Thread.sleep(EgConfigInfo.msecPerMin);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (isWVD) {
                        try {
                            WVDDiscoverServices wvdDiscServices = new WVDDiscoverServices();
                            // Host-pool mode is kept only when WVDDiscoverServices confirms a host
                            // pool.
                            boolean postProcessWVD = wvdDiscServices.isHostPool();
                            if (!postProcessWVD) {
                                isWVD = false;
                            }
                        } catch (Exception e) {
                        }
                    }

                    // With a confirmed pool, the unique pool name becomes agentAliasName, and
                    // ipStr is rebuilt as ipV6Identifier + alias + ip_sep + hostName, with no
                    // addresses.
                    if (isWVD != false
                            && wvdHostPoolName != null && wvdHostPoolName.trim().length() > 0
                            && wvdSubscriptionId != null && wvdSubscriptionId.trim().length() > 0) {
                        System.out.println("*******  AVD Subscription ID          : " + wvdSubscriptionId);
                        System.out.println("*******  AVD Tenant Name              : " + wvdTenantName);
                        System.out.println("*******  AVD Resource Group Name      : " + wvdResourceGroupName);
                        System.out.println("*******  AVD Host Pool Name           : " + wvdHostPoolName);
                        System.out.println("*******  AVD Session Host Name        : " + wvdHostName);
                        System.out.println("*******  AVD uaid                     : " + EgMainAgent.uaid);
                        logToErrorFile("INFO", entity, "AVD Subscription ID        : " + wvdSubscriptionId);
                        logToErrorFile("INFO", entity, "AVD Tenant Name            : " + wvdTenantName);
                        logToErrorFile("INFO", entity, "AVD Resource Group Name    : " + wvdResourceGroupName);
                        logToErrorFile("INFO", entity, "AVD Host Pool Name         : " + wvdHostPoolName);
                        logToErrorFile("INFO", entity, "AVD Session Host Name      : " + wvdHostName);
                        logToErrorFile("INFO", entity, "AVD uaid                   : " + EgMainAgent.uaid);

                        // The unique pool name comes from WVDHostPoolDownload; getHttpFileFromMgr
                        // asks for it again on every agents file request.
                        WVDHostPoolDownload wvdDownload = new WVDHostPoolDownload(wvdSubscriptionId, wvdHostPoolName, wvdResourceGroupName, EgMainAgent.uaid);
                        wvdHostPoolUniqueName = wvdDownload.getUniqueHostPoolName();
                        System.out.println("*******  AVD Unique Host Pool Name    : " + wvdHostPoolUniqueName);
                        logToErrorFile("INFO", entity, "AVD Unique Host Pool Name  : " + wvdHostPoolUniqueName);

                        if (wvdHostPoolUniqueName != null && wvdHostPoolUniqueName.trim().length() > 0) {
                            agentAliasName = wvdHostPoolUniqueName;
                        }
                        logToErrorFile("INFO", entity, "Agent Alias Name           : " + agentAliasName);

                        ipStr = "";
                        ipStr = ipStr + ipV6Identifier;
                        ipStr = ipStr + agentAliasName;

                        if (hostName != null && !hostName.equals("")) {
                            ipStr = ipStr + ip_sep + hostName;
                        }
                        System.out.println("*******  AVD ipStr                    : " + ipStr);
                        logToErrorFile("INFO", entity, "AVD ipStr                  : " + ipStr);

                        // Starts the logon simulation thread, only for a confirmed host pool.
                        new WVDLogonSimTestLogoffThread();
                    }
                }

                // Falls back to the plain host name when no fully qualified name was found.
                if (fqdn.length() == 0) {
                    fqdn = hostName;
                }

                String nickId = null;
                if (EgMainAgent.mgrModel != null) {
                    String nickFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
                    IniFile nickFile = new IniFile(nickFileName);
                    nickId = nickFile.getValue("NICKNAME", "Nick");
                    System.out.println("*******  Manager Model " + EgMainAgent.mgrModel
                            + " Nick Name is " + nickId);

                    // For the "msp" model outside host-pool mode: if the manager-given name equals
                    // this host name, the nick file and the data and logs directories are deleted,
                    // and the stop script runs with a one-minute pause before and after it.
                    if (EgMainAgent.mgrModel.equalsIgnoreCase("msp") && !isWVD) {
                        String hostNameChange = EgConfigureAgent.getGIN();

                        if (hostNameChange != null && hostNameChange.trim().length() > 0
                                && hostNameChange.equalsIgnoreCase(hostName)) {
                            File fileNickFile = new File(EgInstallInfo.getInstallDir()
                                    + "/agent/config/eg_nick.ini");
                            if (fileNickFile != null && fileNickFile.exists()) {
                                fileNickFile.delete();
                            }

                            File dataFile = new File(EgInstallInfo.getInstallDir()
                                    + "/agent/data");
                            if (dataFile != null && dataFile.exists()) {
                                EgMainAgent.deleteDir(dataFile);
                            }

                            File logsFile = new File(EgInstallInfo.getInstallDir()
                                    + "/agent/logs");
                            if (logsFile != null && logsFile.exists()) {
                                EgMainAgent.deleteDir(logsFile);
                            }

                            try {
                                Thread.sleep(EgConfigInfo.msecPerMin);
                            } catch (Exception e) {
                            }

                            // The agent is stopped through the bundled batch file once local state
                            // has been wiped.
                            String execCmd = "cmd.exe /c " + EgInstallInfo.getInstallDir() + "/lib/stop_agent.bat";
                            Runtime exec = Runtime.getRuntime();

                            try {
                                exec.exec(execCmd);
                            } catch (Exception ee) {
                            }

                            try {
                                Thread.sleep(EgConfigInfo.msecPerMin);
                            } catch (Exception e) {
                            }
                        }

                        String hostId = "";
                        if (nickId != null && nickId.trim().length() != 0) {
                            hostId = nickId.trim();
                        } else {
                            hostId = hostName;
                        }

                        System.out.println("*******  Hostname " + hostId);
                        System.out.println("*******  FQDN " + fqdn);
                        System.out.println("*******  UAID " + EgMainAgent.uaid);

                        // The host id is the configured nick or, without one, the host name; an
                        // empty id ends the process.
                        if (hostId.length() == 0) {
                            logToErrorFile("ERROR", entity, "Invalid Hostname/FQDN found");
                            System.exit(-1);
                        }

                        // Asks the manager for a valid nick until it returns a non-empty value
                        // other than "INVALID_NICK", then stores it through EgNick. Cluster setups
                        // switch managers between tries.
                        while (true) {
                            String realNick = timer.getValidNickForAgent(EgMainAgent.uaid, hostId, fqdn);
                            if (realNick == null || realNick.length() <= 0
                                    || realNick.equalsIgnoreCase("INVALID_NICK")) {
                                if (EgInstallInfo.isClusterSupported) {
                                    helper.switchManager();
                                    if (!helper.managerChangeOccured) {
                                        waitForManagerStartup();
                                    }
                                } else {
                                    waitForManagerStartup();
                                }
                                continue;
                            }

                            EgNick egNickObj = new EgNick();
                            egNickObj.setNick(realNick, true);
                            System.out.println("*******  Setting nick of agent to " + realNick);

                            reinitSleepTimes();

                            break;

                        } // while true
                    }
                }

                if (!isWVD) {
                    // create ipStr (ip addresses of the host joined by
                    // ip_sep) ...
                    ipStr = "";
                    // Rebuilds ipStr from the current addresses and nick. With addresses A and B,
                    // separator S and nick "N1"+S+"N2" it becomes
                    // ipV6Identifier+"A"+S+"B"+S+"N1"+S+"N2"; without a nick, the host name or a
                    // space takes the nick's place.
                    for (int i1 = 0; i1 < ipAddresses.length; i1++) {
                        if (i1 == (ipAddresses.length - 1)) {
                            ipStr += ipAddresses[i1];
                        } else {
                            ipStr += (ipAddresses[i1] + ip_sep);
                        }
                    }

                    // ipList keeps the addresses without the nick or host name.
                    ipList = ipStr;

                    EgNick nickgObj = new EgNick(null);
                    nickName = nickgObj.getNick();
                    useNick = false;
                    if (nickName != null && !nickName.equals("")) {
                        useNick = true;
                        StringTokenizer st = new StringTokenizer(nickName, ip_sep);
                        allNicks = new String[st.countTokens()];
                        for (int i1 = 0; i1 < allNicks.length; i1++) {
                            allNicks[i1] = st.nextToken();
                            ipStr = ipStr + ip_sep + allNicks[i1];
                        }
                    } else if (hostName != null && !hostName.equals("")) {
                        ipStr = ipStr + ip_sep + hostName;
                    } else {
                        ipStr = ipStr + ip_sep + " ";
                    }

                    ipStr = ipV6Identifier + ipStr;

                    System.out.println("Agent's ipStr is " + ipStr);
                    logToErrorFile("INFO", entity, "Agent's ipStr is " + ipStr);

                    // Outside host-pool mode the netstat dependency thread is also started; in
                    // host-pool mode only discovery runs.
                    AgentDiscovery agObj = new AgentDiscovery(this);
                    agObj.start();

                    EgNetStatDependencyThread ndt = new EgNetStatDependencyThread(this);
                    ndt.start();
                } else {
                    AgentDiscovery agObj = new AgentDiscovery(this);
                    agObj.start();
                }

                // Blocks until the manager accepts the agent, except that in cluster mode -1 is
                // returned so managers can be switched here.
                int validAgent = validateAgent();

                // Cluster retry: switch managers until one accepts the agent.
                if (EgInstallInfo.isClusterSupported) {
                    if (validAgent == -1) {
                        while (validateAgent() == -1) {
                            helper.switchManager();
                            if (!helper.managerChangeOccured) {
                                waitForManagerStartup();
                            }
                        }
                    }
                }

                // A desktop agent that is invalid (0), disallowed (2) or not allowed automatically
                // (3) exits.
                if (_isDesktopAgent) {
                    if (validAgent == 0 || validAgent == 2 ||
                            validAgent == 3) {
                        System.exit(-1);
                    }
                }
                reinitSleepTimes();

                // Cluster setups must obtain the manager ini file before continuing;
                // single-manager setups delete any non-empty leftover copy.
                if (EgInstallInfo.isClusterSupported) {
                    boolean clusterManagerIniFile = getHttpFileFromMgr(
                            configInfo.getManagerIniFile(remote),
                            configInfo.getManagerIniFile(local));
                    while (!clusterManagerIniFile) {
                        helper.switchManager();
                        if (!helper.managerChangeOccured) {
                            waitForManagerStartup();
                        }
                        clusterManagerIniFile = getHttpFileFromMgr(
                                configInfo.getManagerIniFile(remote),
                                configInfo.getManagerIniFile(local));

                    }
                } else {
                    // Removes a non-empty leftover manager ini file when clustering is off.
                    File oldFile = new File(configInfo.getManagerIniFile(local));
                    if (oldFile.exists() && (oldFile.length() > 0)) {
                        try {
                            oldFile.delete();
                        } catch (Exception ex2) {
                        }
                    }
                }

                reinitSleepTimes();

                // Encryption setting as known at startup; run() refreshes it daily.
                isEncryptionRequired = timer.getEncryption();

                // Stamping these with the current time makes run()'s hourly, daily and weekly
                // checks count from startup rather than from zero.
                lastTimerUpdate = System.currentTimeMillis();
                lastEncryptUpdate = lastTimerUpdate;
                lastErrorFileChangeTime = lastTimerUpdate;

                // get tests info ...
                getTestInfo();

                // Creates the shared uploader only once, even if several instances are built.
                synchronized (EgMainAgent.syncMgrUpload) {
                    if (EgMainAgent.mgrUpload == null) {
                        mgrUpload = new EgMgrUpload(this);
                    }
                }

                uploadAgentInfo = new UploadAgentInfo(this);

                // In cluster mode the upload is retried with manager switches until it succeeds;
                // otherwise a single failure is accepted.
                boolean retInfoUpload = uploadAgentInfo.upload();
                if (EgInstallInfo.isClusterSupported) {
                    if (!retInfoUpload) {
                        while (!uploadAgentInfo.upload()) {
                            helper.switchManager();
                            if (!helper.managerChangeOccured) {
                                waitForManagerStartup();
                            }
                        }
                    }
                }

                reinitSleepTimes();

                // Temp file for the first agents file download; if it cannot be created, the
                // process ends.
                try {
                    egAgentTempConfigFile = File.createTempFile("Eg_", ".ini",
                            new File(configInfo.tmpDir)).getAbsolutePath();
                } catch (Exception excF) {
                    excF.printStackTrace();
                    logToErrorFile("ERROR", entity, " Failed to create temp file ");
                    System.exit(-1);
                }

                // Discover Perfmon Contents Here ...
                if (doPerfmonCheck) {
                    // Perfmon objects are discovered again: only "Processor" is checked, and it is
                    // listed only when it has instances.
                    perfObjs = new ArrayList();
                    perfCounters = new ArrayList();
                    String[] countersInPerfMonOfProcessorObject = EgJNIUtil.discoverInstances("Processor");
                    if (countersInPerfMonOfProcessorObject != null && countersInPerfMonOfProcessorObject.length > 0) {
                        perfObjs.add("Processor");
                        perfCounters.add("% Processor Time");
                    }
                }

                // All uploaders share one helper that holds the perfmon objects and counters found
                // above.
                MainAgentHelper mainHelper = new MainAgentHelper(doPerfmonCheck, perfObjs, perfCounters);
                DDDataUploader dataUpload = new DDDataUploader(this, mainHelper);
                DDImageUploader imageUpload = new DDImageUploader(this, mainHelper);

                // Start the deep dive uploaders
                dataUpload.start();
                imageUpload.start();

                // A third uploader, for profiler dumps, starts after the data and image uploaders.
                DDProfilerDumpUploader profilerUpload = new DDProfilerDumpUploader(this, mainHelper);
                profilerUpload.start();

                // Starts run(); break leaves the address loop so the constructor returns.
                start();
                break;
            }
        } // while (true)
    }


    /**
      * in case of desktop control, this method validates whether the
      * desktop agent existed
      * returns 1 for "true", 2 for "disallowed", 3 for "na", -1 otherwise
      */
    private int validateDesktopAgent()
    {
        // Parses the "key=value" lines of the "running" response and reads only the first "ok"
        // line. "ok=true" gives 1, "ok = disallowed" gives 2 and "ok=na" gives 3; no response, no
        // ok line or any other value gives -1.
        int retVal = -1;

        int okTrue = 0;
        int okDisallowed = 0;
        int okNA = 0;

		List requestResponse = sendRequestToDesktopServlet();
        if( requestResponse != null && requestResponse.size() > 0 )
        {
            int size = requestResponse.size();
            int index = -1;
            for( int i=0; i<size; i++ )
            {
                String line = (String)requestResponse.get( i );
                index = line.indexOf( "=" );
                if( index > 0 )
                {
                    String key = (line.substring( 0, index )).trim();
                    String val = (line.substring( index+1 )).trim();

                    if( key.equals( "ok" ) )
                    {
                        if( val.equals( "true" ) )
                        { okTrue = 1; break; }
                        else if( val.equals( "disallowed" ) )
                        { okDisallowed = 1; break; }
                        else if( val.equals( "na" ) )
                        {
                            okNA = 1;
                            break;
                        }

                        break;
                    }
                }
            }

            if( okTrue != 0 )
            { retVal = 1; }
            else if( okDisallowed != 0 )
            { retVal = 2; }
            else if( okNA != 0 )
            { retVal = 3; }

            return retVal;
        }

        return -1;
    }

    /**
     * Sends a "running" request. host-name is the nick up to its first ':', the whole nick, or
     * hostName when there is no nick, so "web01:x" sends "web01". Returns null when this is not a
     * desktop agent or when sending throws, and always updates lastTimeDesktopRequest.
     */
    public List sendRequestToDesktopServlet()
    {
        lastTimeDesktopRequest = System.currentTimeMillis();

		List ret = null;

		if( _isDesktopAgent && desktopAgent != null )
		{
			Hashtable param = new Hashtable();

            if( nickName == null || nickName.trim().length() == 0 )
            { param.put( "host-name", hostName ); }
            else
            {
                int index = nickName.indexOf( ":" );
                if( index > 0 )
                { param.put( "host-name", nickName.substring( 0, index ) ); }
                else
                { param.put( "host-name", nickName ); }
            }

			try
			{
				ret = desktopAgent.sendRequest( "running", param );
			}
			catch( Exception ex )
			{
				logToErrorFile( "Warn", entity, "Error in sending request from desktop agent to manager............" );
				return null;
			}
		}

		return ret;
	}

    /**
     * Sends a "register" request with the same host-name rule. Returns 1 when any response list
     * comes back, and -1 on no response, an error, or a non-desktop agent.
     */
    public int sendDesktopInfo()
    {
        int retVal = -1;

        if( _isDesktopAgent && desktopAgent != null )
        {
            Hashtable param = new Hashtable();

            if( nickName == null || nickName.trim().length() == 0 )
			{ param.put( "host-name", hostName ); }
			else
			{
				int index = nickName.indexOf( ":" );
				if( index > 0 )
			 	{ param.put( "host-name", nickName.substring( 0, index ) ); }
				else
				{ param.put( "host-name", nickName ); }
			}

            List ret = null;

            try
            { ret = desktopAgent.sendRequest( "register", param ); }
            catch( Exception ex )
            {
                logToErrorFile( "Warn", entity, "Error in sending request from desktop agent to manager............" );
                return -1;
            }
            if( ret != null ) return 1;
            else return -1;
        }

        return retVal;
    }

    /**
     * Repeats registration until it succeeds; in cluster mode it returns -1 at once so the caller
     * can switch managers.
     */
    public int validateSendingDesktopInfo()
    {
        int ok = -1;

        while( true )
        {
            ok = sendDesktopInfo();
            if( ok != -1 ) return ok;

            // Cluster mode hands the failure back at once so the caller can switch managers.
            if( EgInstallInfo.isClusterSupported ) return ok;

            logToErrorFile( "WARN", entity, "Manager could not be contacted. Waiting ..." );

            threadSleep( sleepPeriod );

            // back off by half again each retry, capped at one hour
            totalSleepPeriod = totalSleepPeriod + sleepPeriod;
            // Grows the wait by half each time, capped at one hour: 20 s becomes 30 s, then 45 s,
            // then 67.5 s, and so on up to 3,600,000 ms.
            sleepPeriod = (long) ( 1.5 * sleepPeriod );
            if( sleepPeriod > EgConfigInfo.msecPerHour )
            {
                sleepPeriod = EgConfigInfo.msecPerHour;
            }
        }
    }


    /**
     * Main agent loop. It downloads the required manager files, applies any start delay and starts
     * the test info and download helpers. It then loops forever: refreshing settings, syncing time
     * hourly, checking the license, rotating logs, and fetching and applying the agents and
     * topology files. Testers are started and removed only through processSectionForThisAgent.
     */
    public void run()
    {
        int startLoop = 1;
        long lastMeasurementTime = 0;// last time measurements were collected
        long lastThreshTime = 0;     // last time thresholds were collected
        // The loop's regular waits pass sixHours as their upper limit through threadSleep(a,
        // sixHours).
        long sixHours = EgConfigInfo.msecPerHour * 6;
        try{
            File dir = new File(configInfo.tmpDir);
            // Both temp names are created so that they exist, then deleted below; only the names
            // are kept.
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
        // The database file must be fetched before anything else. Cluster setups switch managers
        // and fall back to a back-off wait when no switch happened.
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
        // The gzip flag can change during the first connection, so it is printed again.
        System.out.println ("After first connect to the manager - gzip is " + EgConfigInfo.useGzip);
        dbFileDownloadTime = lastMgrFileDownloadTime;
        // The seven mandatory files are requested in order, and the || chain stops at the first
        // failure, so a retry starts again from the thresholds file. Files already fetched are
        // requested again with their checksum and may come back as "sameCS".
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
        // Rebuilt now so maintenance periods come from the freshly downloaded file.
        maintenancePeriod = new EgMaintenanceInfo("agent");
        // These downloads are not retried; a failure leaves any older local copy in place.
        getHttpFileFromMgr(configInfo.getWebServiceFile(remote), configInfo.
                           getWebServiceFile(local));
        getHttpFileFromMgr(configInfo.getDiscoveryHelperFile(remote), configInfo.
                           getDiscoveryHelperFile(local));
        // All three take the timestamp of whichever download last succeeded before this point,
        // normally the discovery helper file.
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
                // Delay in seconds; a non-numeric value or a read error means no delay.
                String sSecs = ini.getValue("AGENT_SETTINGS","AgentDelayedStartTime");
                if(sSecs != null && sSecs.trim().length() >0)
                {
                    sSecs = sSecs.trim();
                    long nSecs = 0;
                    try{
                        nSecs = Long.parseLong(sSecs);
                    }
                    catch(Exception ex){ nSecs = 0;}

                    agentDelayStartTime = nSecs*1000;
                }
            }
        }
        catch (Exception e)
        {
            agentDelayStartTime = 0;
        }
        // The delay applies once per process start, after all files are local and before any
        // tester starts.
        if(agentDelayStartTime > 0){
            try
            {
                logToErrorFile("Info", "EgMainAgent", "Agent delay start applied with secs =>" + (agentDelayStartTime/1000) + " and Current system time =>" + new Date());
                Thread.currentThread().sleep(agentDelayStartTime);
                logToErrorFile("Info", "EgMainAgent", "Agent delay start end with secs =>" + (agentDelayStartTime/1000) + " and Current system time =>" + new Date());
            } catch(Exception ex) {}

            // After a delay the time is synced again, with the same cluster and back-off rules as
            // in the constructor.
            EgManagerInfo newManager = helper.getManagerToUpload(this);
            boolean timeSynced = timer.syncAgentTime();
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
        startedMainAgent = true;
        testInfoThread = new TestInfoThread(this);
        testInfoThread.start();
        // DownloadTest must exist before the first downloadNewClasses call in the loop.
        downloadTest = new DownloadTest(this);
        downloadTest.reset();
        // All these periodic download timers count from now.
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
            // At startup the mode must have exactly two comma-separated numbers; the daily refresh
            // below accepts two or more.
            if (st.countTokens() != 2)
            {
                logToErrorFile("Warn", entity,
                               "Detailed diagnosis mode != 2 problem");
            }
            else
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
        else
        {
            logToErrorFile("Warn", entity,
                           "Detailed Diagnosis is not enabled with this agent");
        }

        // Settings and test lists are read again now that the thresholds and tests files are
        // local.
        getTestInfo(); //check for the corresponding test params

        // setProxy sets JVM-wide proxy properties, so all HTTP and HTTPS traffic of the process
        // then uses the proxy.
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
        // startLoop stays 1, so this loop runs until the process exits.
        while (startLoop >= 0)
        {
            // Retries an agent info upload that failed after a configuration change.
            if (writeAgentConfig && (uploadAgentInfo.upload()))
            {
                writeAgentConfig = false;
            }
            // currentTime1 is fixed at the start of each pass, and every interval check in the
            // pass uses it.
            currentTime1 = System.currentTimeMillis(); // for the time updation always

            // Code added for generating a new classloader
            downloadNewClasses();
            long currentTimeMillis = System.currentTimeMillis();
            // The error log is renamed to ".1" once it reaches 5,000,000 bytes.
            File checkFile = new File(tempFile);
            if (checkFile.exists())
            {
                if (checkFile.length() >= 5000000) // error_log file size is 5 Mb
                {
                    EgInstallInfo.fileRename(tempFile, tempFile + ".1");
                    lastErrorFileChangeTime = currentTime1;
                    logToErrorFile("INFO", entity,
                                   "log recreated at " + new Date());
                }
            }

            Process p = null;

            // Settings are reread from EgTesterInfo on every pass, so changes to the local config
            // take effect without a restart. The same copies appear in getTestInfo and
            // processAgentsFile.
            com.eg.EgTesterInfo testerInfo = new com.eg.EgTesterInfo(whoami);

            // Remote agent and memory settings are refreshed first.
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
            // Days to milliseconds: 0.5 becomes 43,200,000.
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
            // Seconds to milliseconds: 10 becomes 10000.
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
            // Seconds from tester info converted to milliseconds.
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
            // VmInfo's static settings are refreshed together and then printed.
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
                // When maxTimer is positive and the manager time differs by more than maxTimer
                // seconds, the process exits with status 0. A difference of 150,000 ms is 150 s
                // and ends the agent when maxTimer is 120.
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
            if (_isDesktopAgent)
            {
                long desktopReuestPeriod = currentTime1 - this.lastTimeDesktopRequest;
                // A desktop agent revalidates at most once a minute and exits when the manager
                // reports 0, 2 or 3.
                if (desktopReuestPeriod >= configInfo.msecPerMin)
                {
                    reinitSleepTimes();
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
            // Hourly block: resync time, repeat the time-difference check and look for hung
            // testers.
            if (timerPeriod >= configInfo.msecPerHour) //Every hour sync with the manager
            {
                // The result of the hourly sync is not checked here; the maxTimer test below
                // catches a large drift.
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
                // The hung-tester check follows in the same hourly block.
                lastTimerUpdate = currentTime1;
                //checks the threads that are hung
                synchronized (lastUpdateForTest)
                {
                    Enumeration testIndex = lastUpdateForTest.keys();
                    // A tester whose last update is 30 minutes old or more is passed to
                    // restartTester with its idle time. Example: 40 minutes idle is 2,400,000 ms,
                    // over the 1,800,000 limit. A stored 0 marks a tester that has not reported
                    // yet, and it is skipped.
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
            // The interval is randomized between 0.5 and 1.5 days and recomputed on every pass; a
            // random factor of 0.37 gives 0.87 days.
            if (currentTime1 - lastConnectionTime >=
                checkLicensePeriod)
            {
                checkLicense();
            }
            // Rename the error log once a week
            long logResetPeriod = currentTime1 - lastErrorFileChangeTime;
            // Weekly rotation: the old ".1" file is deleted, the current log is renamed to ".1"
            // and a fresh log is started.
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
                    // Only when the rename succeeds is the current file deleted and the rotation
                    // time updated, so a failed rename is tried again on the next pass.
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
            if (encryptPeriod >= configInfo.msecPerDay)
            {
                // Daily refresh of the encryption requirement from the manager.
                isEncryptionRequired = timer.getEncryption();
                lastEncryptUpdate = currentTime1;
            }

            // Refresh the detailed diagnosis settings once a day
            long ddPeriod = currentTime1 - lastDDUpdate;
            if (ddPeriod >= configInfo.msecPerDay)
            {
                // Refreshed once a day; the mode is parsed while holding the timer's lock.
                ddEnabled = timer.getDetailedDiagnosis();
                lastDDUpdate = currentTime1;
                if (ddEnabled)
                {
                    synchronized (timer)
                    {
                        ddMode = timer.getMode(ddEnabled);
                        StringTokenizer st = new StringTokenizer(ddMode, ",");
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
            // A quarter of a day, six hours.
            if (virtualPeriod >= configInfo.msecPerDay / 4)
            {
                timer.sendVirtualInfo(ipList, configInfo);
                lastVirtualReported = currentTime1;
            }

            // wait for a regular period and then check for file updates
            if (filesToUpdate.size() == 0)
            {
                // Nothing queued: sleep for the update period (at most six hours) and start the
                // next pass.
                threadSleep(lperiod, sixHours);
                continue;
            }
            // Queued names become flags. A flag stays set until the matching download succeeds, so
            // a failed fetch is retried on a later pass.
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
                // A fresh list replaces the old one under the lock on this, the same monitor used
                // for the other shared-list changes in this class.
                filesToUpdate = new ArrayList();
            }

            // When neither flag is set nothing is fetched, and the else branch just sleeps.
            if (agentsUpated || topologyUpdated )
            {
                boolean updated = true;
                //Topology File changes
                if (topologyUpdated)
                {
                    // The topology flag is cleared only after a successful download.
                    if (getNewTopologyFile())
                    {
                        topologyUpdated = false;
                    }
                }

                // Only the topology file was pending: sleep and loop.
                if (!agentsUpated)
                {
                    threadSleep(lperiod, sixHours);
                    continue;
                }
                long currentTime = System.currentTimeMillis();
                // After a failed agents file fetch, the next try waits until speriod has passed
                // since lastMeasurementTime. With speriod 60 s and a pass 20 s after the failure,
                // it sleeps 40 s.
                if ((currentTime - lastMeasurementTime) < speriod)
                {
                    threadSleep(lastMeasurementTime + speriod -
                                currentTime, sixHours);
                    continue;
                }
                try
                {
                    File dir = new File(configInfo.tmpDir);
                    // Every attempt uses a new temp file in tmpDir; if one cannot be created, the
                    // process ends.
                    egAgentTempConfigFile = File.createTempFile("Eg_", ".ini", dir).getAbsolutePath();
                }
                catch (Exception err)
                {
                    logToErrorFile("ERROR", entity, " Failed to create temp file " + err.toString());
                    System.exit(-1);
                }
                // Reset so the flag reflects only this request.
                isSameCS = false;
                if (getHttpFileFromMgr(configInfo.getAgentsFile(remote), egAgentTempConfigFile))
                {
                    // The manager reported the same checksum and nothing was written. The pass
                    // restarts and, because the queue was just cleared, normally sleeps on its
                    // next pass.
                    if (isSameCS)
                    {
                        continue;
                    }
                    // updated is false here when a new agents file was written to the temp file.
                    updated = false;
                }
                else
                {
                    updated = true;
                }

                if (!updated)
                {
                    agentsUpated = false;
                    // Rewrites the temp file in place (placeholders, measurement host and period,
                    // dummy entries) before it is compared or installed.
                    processAgentsFile(egAgentTempConfigFile);
                    com.eg.EgTesterInfo testInfo = new com.eg.EgTesterInfo(whoami);
                    boolean isCloudEnabled= testInfo.isAgentInstalledInCloudInfra();
                    // copy downloaded file to existing, make threads stop, start threads again.
                    if (!threadsRunning)
                    {
                        // With no testers running yet, the new file is installed directly and
                        // tests are started. If none could start, both files are queued again and
                        // the address is rechecked after a sleep.
                        EgInstallInfo.fileRename(egAgentTempConfigFile,
                                               configInfo.getAgentsFile(local));
                        if(isCloudEnabled)
                        {
                            EgCloudAgentCheck egCloudAgentInfo = new EgCloudAgentCheck(this);
                            egCloudAgentInfo.checkCloudAndUpdate();
                        }
                        processSectionForThisAgent(hostName, ipAddresses);

                        // With testers running, the thresholds file is refetched if the host list
                        // changed.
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
                        // A textual difference is checked first, and diffIniFile then decides
                        // whether the content differs. If only order or formatting changed, the
                        // file is replaced without calling processSectionForThisAgent.
                        if (diff)
                        {
                            if (debug)
                            {
                                System.out.println("SOME DIFF EXISTS!");
                            }
                            // Arguments are the local file first and the new temp file second.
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
                                // Starts new tests and removes deleted ones, then uploads agent
                                // information; if the upload fails, writeAgentConfig makes run()
                                // retry it later.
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
                                    writeAgentConfig = true;
                                }
                                // After a change with testers running, the thresholds file is
                                // checked before sleeping; with none running, both files are
                                // queued again.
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
                            // Identical file: the temp copy is dropped, and when no testers run
                            // both files are queued again and the address is rechecked.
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
                    // Download failed. With no testers yet, the existing local agents file is used
                    // if it exists; otherwise both files are queued for a retry after speriod.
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
                            // The existing local file is used to start tests when the download
                            // failed.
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


    /**
     * Refreshes settings from tester info, then rewrites the given agents file in place. Each
     * entry "mode, arguments, period" gets its placeholders resolved and -egMeasHost and
     * -egMeasPeriod added when missing, and each subject with variables gets a dummy test entry.
     */
    private void processAgentsFile(String afName) {
        EgTesterInfo tInfo = new EgTesterInfo(local);


        cfDelayTime = tInfo.getCFTestDelayTime();


        try {

                // The same settings the run loop copies, taken from the local role's tester info.
                isRemoteAgent = tInfo.isRunAsRemoteAgent();
                remoteAgentXmxChangeRequired =tInfo.readRemoteAgentXmxChangeRequiredFlag();
                xmxAllocationPercentageFromFreememory = tInfo.getXmxAllocationPercentage();
                vSphereFailureRestartRequired = tInfo.getvSphereFailureRestartRequired();
                vSphereFailureRestartTime = tInfo.getvSphereFailureRestartTime();
                vmConnPoolUseUsedPool = tInfo.getVmConnPoolUseUsedPool();
                timeoutforVMusedpool = tInfo.getTimeoutforVMusedPool();
                insideViewDebugs = tInfo.getInsideViewDebugs();
                esxnetwork_reportDelta = tInfo.isEsxnetworkReport();
                vcClusterReservation = tInfo.getVCClusterReservations();
                intersectingThresholds = tInfo.getIntersectingThresholds();
                isPreciseWindow = tInfo.getPreciseWindow();
                evtCount = tInfo.getEventCount();
                allowHashInDesc = tInfo.getAllowHashInDescriptor();
                isDDB4Measure = tInfo.isDDb4Measure();
                measureTimeOutForDD = tInfo.getMeasureTimeOutForDD();
                useSpaceInDescriptor = tInfo.getSpaceInDescriptor();
                maxParalleleGRemote = tInfo.getMaxParalleleGRemote();
                workingVmIpCachePeriod = tInfo.getWorkingVmIpCachePeriod();
                WmiInsideViewPort = tInfo.getWmiInsideViewPort();
                useShellForRemoteWindows = tInfo.isUseShellForRemoteWindows();
                runNbtTest = tInfo.getRunNbtTest();
                maxVmConns = tInfo.getMaxConnsForVmConnPool();
                maxConCurrVmConns = tInfo.getMaxConcurrentConnsForVmConnPool();
                aesEncrypt = tInfo.getEncryptUsingAES();
                setProxyForAllAgentCommunication = tInfo.isProxyForAllAgentCommunication();
                isInsideviewEnabled = tInfo.isInsideViewEnabled();
                isReportVmWithoutUserName = tInfo.isReportVmWithoutUserName();
                isToResetHardwareForESX = tInfo.isResetHardwareForEsx();
                timeToResetHardwarESX = tInfo.getvSphreRefreshRate();
                bUseJavaSshForRemoteAgent = tInfo.hasToUseJavaSshForRemoteAgent();
                bReportVmNameInLowerCase = tInfo.hasToReportVmNameInLowerCase();
                isVmwareExecForInternalAgent = tInfo.isVmwareExecForInternalAgent();
                isReportClusterPerformance = tInfo.isReportClusterPerformance();
                isVmwareExecForAgentless = tInfo.isVmwareExecForRemoteAgent();
                isToCopyInsideViewExeToVms = tInfo.isToCopyInsideViewExeToVms();
                vcOutStandTaskTimeout = tInfo.getVCOutStandingTaskMaxTime();
                TIME_OUT_JavaSsh = tInfo.getTimeOutForJavaSsh();
                TIME_OUT_EsxHealthCheck = tInfo.getTimeOutForEsxHealthCheck();
                Xmx_Value = tInfo.getDsRefreshXmxValue();
                Ssh_Port = tInfo.getJavaSshPortForVm();
                bRefreshEsxDatastore = tInfo.isToRefreshEsxDatastore();
                al_VMDiskSizeNames = tInfo.getVMHarddiskName();
                Ssh_key_file_location = tInfo.getEgJavaSSHKeyFile();
                TIME_OUT_BrokenVm = tInfo.getFailedVMBrokenTimeOut();
                FailedVmCachePeriod = tInfo.getFailedVmCachePeriod();
                VmConnPoolWaitTime = tInfo.getWaitTimeForVmConnPool();
                testerSuspendPeriod = tInfo.getTesterSuspendPeriod();
                isRestartAgent = tInfo.isAgentRestart();
                agentRestartMemoryPct = tInfo.getAgentRestartMemoryPct();
                jsHandleCount = tInfo.getAgentHandleCount();
                vmgGetCpuCachePeriod = tInfo.getVmgGetCpuCachePeriod();
                isDDOptimized = tInfo.isDDOptimizationEnabled();
                isVmCombinedExec = tInfo.isVmCombinedExecEnabled();
                vmCombinedCachePeriod = tInfo.getVmCombinedCachePeriod();
                isCaseSensitiveConfigCompare = tInfo.isCaseSensitiveConfigCompare();
                isManagerConfigEnabled = tInfo.isManagerConfigEnabled();
                isCacheResultEnabled = tInfo.isCacheResultEnabled();
                eGRemoteTimeout = tInfo.getEgRemoteTimeout();
                maxLineCount = tInfo.getMaxLineCount();
                ddMaxLineSize = tInfo.getDDMaxLineSize();
                ddMaxSizePerFile = tInfo.getDDMaxSizePerFile();
                agentMaxBurst = tInfo.getMaxBurst();
                managerVersion = tInfo.getManagerVersion();
                isUseIPForWinAgentless = tInfo.isUseIPEnabled();
                isMoreInfoForXen = tInfo.isMoreInfoForXen();
                publishedAppsRediscoverPeriod = tInfo.getPublishedAppsRediscoverPeriod();
                excludedAppsList = tInfo.getExcludedApps();
                whiteListAppsList = tInfo.getWhiteListApps();
                isPSSignedScriptEnabled = tInfo.isPSSignedScriptEnabled();
                AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
                EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;

                agentHeartbeatFreq = tInfo.getAgentHeartbeatFrequency();
                rcHeartbeatFreq = tInfo.getRCHeartbeatFrequency();
                isAgentHeartbeatEnabled = tInfo.isAgentHeartbeatEnabled();

                isReportNewInfoForXD7 = tInfo.isReportNewInfoForXD7();

                isEnableBrowserMonitoring = tInfo.isEnableBrowserMonitoring();

                isReportByMsecs = tInfo.isReportByMsecs();

                isShowFullName = tInfo.isShowFullName();

                isShowUsernameInLowercase = tInfo.isShowUsernameInLowercase();

                egAgentPerfThreadTime = tInfo.getEgAgentPerfThreadRecheckTime();

                isComputeForAllTest = tInfo.isComputeForAllTest();

                hasIPChangedToRestartAgent = tInfo.hasIPChangedToRestartAgent();

                getCpuExecMemory = tInfo.getGetCpuExecMemory();

                isEvaluateICANetworkLatency = tInfo.isEvaluateICANetworkLatency();
                isAppPidOptimization = tInfo.isAppPidOptimization();
                isCitrixGeoEnabled = tInfo.isCitrixGeoEnabled();
                isShowProcessDesc = tInfo.isShowProcessDescription();
                processNameDescHash = tInfo.getProcessDescription();

                browserUtilRefresh = tInfo.getBrowserUtilRefresh();
                trimProcessToSize = tInfo.getTrimProcessToSize();

                maxDockerThreads = tInfo.getMaxDockerThreads();

                TIME_OUT_UPTIME = tInfo.getTimeOutForUptime();
                UPTIME_FACTOR = tInfo.getUptimeFactor();

                EgTimesyncforEsxUptime = tInfo.getEgTimesyncforEsxUptime();

                isAgentListenOnPort = tInfo.isRemoteAgentPortEnabled();
                remoteAgentPort = tInfo.getRemoteAgentPort();

                vmAgentRequestTimeout = tInfo.getVmAgentRequestTimeout();
                msmtTimeAfterTestExecution = tInfo.getTeststoComputeMsmtTimeAfterTestExecution();

                hasChgMgrIPorDNSRestartRequiredTime = tInfo.getChgMgrIPorDNSRestartRequiredTime();
                hasChgMgrIPorDNSRestartRequired = tInfo.getChgMgrIPorDNSRestartRequired();

                snmpRetries = tInfo.getSNMPRetries();
                snmpExecThread = tInfo.getValueForSNMPExec();
                eGPushServerThreads = tInfo.getEGPushServerThreads();

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Exception processing processAgentsFile. "
                           + "Exception is: " + e.toString());
        }

        // Opened in write mode so setValue and saveFile can rewrite it.
        IniFile agentsFile = new IniFile(afName, true);
        String[] subjects = agentsFile.getSubjects();
        // A file without subjects is left unchanged, unless heartbeats are on; then a dummy
        // EgDummy entry with the heartbeat frequency as its period is added and saved below.
        if ((subjects == null) || (subjects.length == 0)) {
            // With heartbeats enabled, a dummy entry is added so the agent still runs.
            if (!isAgentHeartbeatEnabled) {
                // There is no point in running any agent if
                // the list of subjects is null or empty
                agentsFile = null;
                return;
            } else {
                agentsFile.setValue("EgDummy", "EgDummyTest::EgDummyHost", "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost EgDummy -egMeasPeriod " + agentHeartbeatFreq + ", " + agentHeartbeatFreq);
            }
        }

        measHosts = "";
        int loop;
        for (loop = 0; loop < subjects.length; loop++) {
            String subj = subjects[loop];
            measHosts += subj;
            if (loop != (subjects.length - 1)) {
                measHosts += "~|~";
            }

            // A subject without variables is listed in measHosts only; continue also skips its
            // dummy entry.
            String vars[] = agentsFile.getVariables(subj);
            if ((vars == null) || (vars.length == 0)) {
                continue;
            }

            // Each monitored resource has a <variable> = <value> entry.
            int sLoop;
            for (sLoop = 0; sLoop < vars.length; sLoop++) {
                try {
                    String val = agentsFile.getValue(subj, vars[sLoop]);
                    // The value is split at its first and last commas; entries with fewer than two
                    // distinct commas are left untouched. Commas inside the arguments are kept,
                    // because only the outer ones split.
                    int commaIdx = val.indexOf(',');
                    if (commaIdx < 0) {
                        continue;
                    }

                    String[] valTokens = new String[3];
                    valTokens[0] = val.substring(0, commaIdx);
                    int lastCommaIdx = val.lastIndexOf(',');
                    if ((lastCommaIdx < 0) || (lastCommaIdx <= commaIdx)) {
                        continue;
                    }
                    valTokens[2] = val.substring(lastCommaIdx + 1);
                    valTokens[1] = val.substring(commaIdx + 1, lastCommaIdx);
                    // Variable names look like "test:type:...". "(EG_RUNTIME)" is replaced by the
                    // process pattern that EgTesterInfo gives for the OS, the test type and the
                    // test name.
                    if (valTokens[1].indexOf("(EG_RUNTIME)") >= 0) {
                        String varStr = vars[sLoop];
                        int cIndex = varStr.indexOf(":");
                        if (cIndex >= 0) {
                            String testName = varStr.substring(0, cIndex);
                            String test4Type = varStr.substring(cIndex + 1);
                            cIndex = test4Type.indexOf(":");
                            if (cIndex >= 0) {
                                String testType = test4Type.substring(0, cIndex);
                                String sid = "";
                                if (testType.equalsIgnoreCase("oracle_server")) {
                                    // For oracle_server tests the SID is the part after the last colon.
                                    int lastColonIndex = test4Type.lastIndexOf(":");
                                    if (lastColonIndex != -1) {
                                        sid = test4Type.substring(lastColonIndex + 1);
                                    }
                                }

                                String ostype = osType;
                                // For agentless entries, the value after "-os" picks the OS used
                                // for the pattern: "-agentless -os 2016" gives "Windows2016". An
                                // unknown value keeps the agent's own osType, and only the first
                                // value after -os is looked at.
                                if (valTokens[1].indexOf("-agentless") >= 0) {
                                    StringTokenizer tokSt = new StringTokenizer(valTokens[1]);
                                    boolean isOSnname = false;
                                    while (tokSt.hasMoreTokens()) {
                                        String tmpStr = tokSt.nextToken();
                                        if (tmpStr.equalsIgnoreCase("-os")) {
                                            isOSnname = true;
                                            continue;
                                        } else if (isOSnname) {
                                            if (tmpStr.equalsIgnoreCase("2008")) {
                                                ostype = "Windows2008";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2012")) {
                                                ostype = "Windows2012";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2016")) {
                                                ostype = "Windows2016";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2019")) {
                                                ostype = "Windows2019";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2022")) {
                                                ostype = "Windows2022";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2003")) {
                                                ostype = "Windows2003";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("solaris")) {
                                                ostype = "Solaris";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("linux")) {
                                                ostype = "Linux";
                                                break;
                                            }
                                            break;
                                        }

                                    }

                                }

                                String tmpStr = tInfo.getProcessPattern(ostype, testType,
                                        testName);

                                // $sid in the process pattern is replaced by the SID.
                                if (testType.equalsIgnoreCase("oracle_server")
                                        && (sid.trim().length() > 0)) {
                                    tmpStr = replace(tmpStr, "$sid", sid);
                                }
                                valTokens[1] = replace(valTokens[1], "(EG_RUNTIME)", tmpStr);
                            }
                        }
                    }

                    // "(EG_HOME_DIR)" is replaced by the install directory.
                    if (valTokens[1].indexOf("(EG_HOME_DIR)") >= 0) {
                        String subDir = EgInstallInfo.getInstallDir();
                        valTokens[1] = replace(valTokens[1], "(EG_HOME_DIR)", subDir);
                    }

                    // adding -egMeasHost if it is missing
                    if (valTokens[1].indexOf("-egMeasHost") == -1) {
                        valTokens[1] = valTokens[1] + " -egMeasHost " + subj;
                    }

                    // adding -egMeasPeriod if it is missing
                    if (valTokens[1].indexOf("-egMeasPeriod") == -1) {
                        valTokens[1] = valTokens[1] + " -egMeasPeriod " + valTokens[2];
                    }

                    // Example: under subject S, "-auto, -host h1 -port 80, 300" becomes "-auto,
                    // -host h1 -port 80 -egMeasHost S -egMeasPeriod 300 , 300", with the spaces
                    // around the original tokens kept.
                    val = valTokens[0] + ", " + valTokens[1] + " , " + valTokens[2];
                    agentsFile.setValue(subj, vars[sLoop], val);
                    val = null;
                } catch (Exception e) {
                    // A failing entry is logged and left as it was; the other entries are still
                    // processed.
                    e.printStackTrace();
                    logToErrorFile("ERROR", entity, "Exception processing " + subj + " " + vars[sLoop]
                                   + " val = " + agentsFile.getValue(subj, vars[sLoop]) +
                                   ". Exception is: " + e.toString());
                }
            }

            // Ensure at least one entry exists for the subject
            agentsFile.setValue(subj, "EgDummyTest::EgDummyHost",
                                "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost " +
                                subj + " -egMeasPeriod 300, 300");

        }

        // Saved once, after all subjects.
        agentsFile.saveFile();

        agentsFile = null;
    }

    /**
     * Wakes the thresholder if it is idle. The flag is checked again under syncFlag so two callers
     * do not both interrupt it.
     */
    private void updateThresholder() {

        // wake the thresholder if it is not already working
        if ((thresholder != null) && (!thresholder.startWork)) {
            synchronized (thresholder.syncFlag) {
                if (!thresholder.startWork) {
                    thresholder.startWork = true;
                    thresholder.interrupt();
                }
            }
        }
    }

    /**
     * Returns true when the two ini files differ in their subjects, in a subject's variables, or
     * in any value. The order of subjects and variables is ignored.
     */
    private boolean diffIniFile(String f1, String f2) {
        IniFile inf1 = new IniFile(f1);
        IniFile inf2 = new IniFile(f2);

        String[] subs1 = inf1.getSubjects();
        String[] subs2 = inf2.getSubjects();
        if (subs1.length != subs2.length) {
            return true;
        }
        for (int i = 0; i < subs1.length; i++) {
            int j = 0;
            // Linear search for each subject, so n subjects cost up to n² comparisons.
            for (j = 0; (j < subs2.length) && !subs1[i].equals(subs2[j]); j++);
            if (j == subs2.length) {
                return true;
            }
        }
        for (int i = 0; i < subs1.length; i++) {
            String[] vars1 = inf1.getVariables(subs1[i]);
            String[] vars2 = inf2.getVariables(subs1[i]);
            if (vars1.length != vars2.length) {
                return true;
            }
            for (int j = 0; j < vars1.length; j++) {
                int k = 0;
                for (k = 0; (k < vars2.length) && !vars1[j].equals(vars2[k]); k++);
                if (k == vars2.length) {
                    return true;
                }
            }
            for (int j = 0; j < vars1.length; j++) {
                String str1 = inf1.getValue(subs1[i], vars1[j]);
                String str2 = inf2.getValue(subs1[i], vars1[j]);
                if (!str1.equals(str2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 1 when the files differ, 0 when they match line by line, and -1 on an error.
     * Existence and length are compared first, so a downloaded file with no local copy yet gives
     * 1. Lines are compared without their line endings.
     */
    public int diffFile(String f1, String f2) {
        BufferedReader in1 = null, in2 = null;
        String b1, b2;
        b1 = b2 = null;
        try {

            File first = new File(f1);
            File second = new File(f2);
            if (first == null && second != null) {
                return 1;
            }
            if (first != null && second == null) {
                return 1;
            }
            if (first == null && second == null) {
                return 0;
            }
            // A file present on one side only counts as different.
            if (first.exists() != second.exists()) {
                return 1;
            }
            if (first.length() != second.length()) {
                return 1;
            }
            in1 = new BufferedReader(new FileReader(first));
            in2 = new BufferedReader(new FileReader(second));
            // Reads both files line by line and stops at the first unequal pair.
            while (((b1 = in1.readLine()) != null) && ((b2 = in2.readLine()) != null)) {
                if (!b1.equals(b2)) {
                    in1.close();
                    in2.close();
                    return 1;
                }
            }
            // The first file has ended; the result depends on whether the second ends too.
            if (b1 == null) {
                in1.close();
                if (in2.readLine() == null) {
                    in2.close();
                    return 0;
                } else {
                    in2.close();
                    return 1;
                }
            } else {
                in1.close();
                in2.close();
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Warn", entity, "Exception in Diff!");
        }
        try {
            in1.close();
        } catch (Exception e) {
        }
        try {
            in2.close();
        } catch (Exception e) {
        }
        return -1;
    }



	/**
	 * Copies into destIniFileName every section that belongs to this host, plus the listed
	 * non-host sections that have variables, then saves it. Without a nick it takes the host name
	 * section; if that section is empty and the name has no dot, it takes every section starting
	 * with "<host>.", so "web01" also matches "web01.corp".
	 */
	private void getSectionsForHost (String sourceIniFileName, String destIniFileName, String [] notHostSections){

		IniFile sourceIniFile = new IniFile(sourceIniFileName);
		IniFile destIniFile = new IniFile(destIniFileName, true);
		String [] variables = null;
		ArrayList sectionsArray = new ArrayList();

		if (useNick == false) {
			if (hostName != null && ! hostName.equals("")) {
				variables = sourceIniFile.getVariables(hostName); // check the hostname section
				if (variables != null && variables.length > 0) {
					sectionsArray.add(hostName);
				}
				else if (hostName.indexOf(".") == -1) {
					//look through all sections to find those that start with hostname.
					String [] allSections = sourceIniFile.getSubjects();
					// Sections named "<host>.…" are matched only when the host name has no dot.
					int i = 0;
					StringBuffer sb = new StringBuffer();
					sb.append(hostName).append(".");
					String hostDotVal = new String(sb.toString());
					for (i=0;i<allSections.length;i++) {
						if (allSections[i].startsWith(hostDotVal)) {
							sectionsArray.add(allSections[i]);
						}
					}
				}
			}
		}
		else {
			if (allNicks != null) {
				for (int i = 0; i < allNicks.length; i++) {
					variables = sourceIniFile.getVariables(allNicks[i]); 
					if (variables != null && variables.length > 0) {
						if (sectionsArray.indexOf(allNicks[i]) < 0)
							sectionsArray.add(allNicks[i]);
					}
				}
			}
		}
		//now, we have the array of Sections that we need to look up vars for.
		for (int j = 0; j < notHostSections.length; j++) {
			variables = sourceIniFile.getVariables(notHostSections[j]); // check the section for vars.
			if (variables != null && variables.length > 0) {
					sectionsArray.add(notHostSections[j]);
				}
		}
		// Values are copied section by section into the destination file.
		if (sectionsArray.size() > 0) {
			for (int h = 0; h < sectionsArray.size(); h++) {
				String section = (String)sectionsArray.get(h);
				variables = sourceIniFile.getVariables(section);
				String [] sssvalues = new String[variables.length];
				for (int k = 0; k < variables.length; k++) {
					sssvalues[k] = new String(sourceIniFile.getValue(section, variables[k]));
					destIniFile.setValue(section, variables[k], sssvalues[k]);
				}
			}
		}
		destIniFile.saveFile();
	}


	private void removeFile(String fileName) {
		File f = new File(fileName);
		f.delete();
	}

	/**
	 * Copies in 1 KB blocks; both streams are closed in finally.
	 */
	private void copyFile(File sourceFile,File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destFile);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	/**
	 * Returns the file name before the first comma of the XMLs key, so "map1.xml,123" gives
	 * "map1.xml". A value without a comma, an empty value or an error gives null.
	 */
	public String getGeoFilename(IniFile ini, String key){
		String fileName = null;
		
		try {
			String value = ini.getValue("XMLs", key);
			if(value != null && value.trim().length() > 0){
				// Only values with a comma yield a name.
				if(value.indexOf(",") != -1)
					fileName = value.substring(0, value.indexOf(","));
			}
		} catch (Exception e) {
			return null;
		}
		return fileName;

	}


	/**
	 * Keeps the local geo map files in step with eg_geomapxml.ini. With no local copy of the ini,
	 * every listed file is requested; otherwise compareOldAndnewFiles lists the files to fetch and
	 * to delete. After a fetch the jar is unpacked into GeoXmlFiles and the ini is copied over
	 * eg_geolocalmapxml.ini. Returns false on every path.
	 */
	public boolean downloadGeoFiles() {
		try {
			File egGeoLocalsFile = new File(geoLocalFileName);
			File egGeoFile = new File(geoFileName);
			if(!egGeoLocalsFile.exists()){
				egGeoIni = new IniFile(geoFileName);
				String[] geoIniStrings = egGeoIni.getVariables("XMLs");
				// Geo files are fetched as one jar from the manager's com.eg.sendGeoFiles
				// endpoint.
				String geoFileUrl = EgInstallInfo.urlPrefix+"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.sendGeoFiles";
				ArrayList stringsList = new ArrayList();
				if(geoIniStrings != null && geoIniStrings.length > 0){
					for(int i = 0; i < geoIniStrings.length; i++){
						String s = getGeoFilename(egGeoIni, geoIniStrings[i]);
						if(s != null){
							stringsList.add(s);
						}
					}
				}
				
				// Nothing to fetch: the local copy is not created, so the next call tries the full
				// download again.
				if(stringsList.size() == 0) return false;

				// A successful jar is unpacked, the local ini copy is created and overwritten with
				// the manager ini, and the GeoJar folder is deleted.
				if(getJarFileFromManager(geoFileUrl, stringsList)){
					extractJarFile();
					egGeoLocalsFile.createNewFile();
					copyFile(egGeoFile, egGeoLocalsFile);
					File dir = new File(EgConfigInfo.egAgentConfigDir+"/"+"GeoJar");
					if(dir.exists()) deleteDir(dir);
				}
					
			}
			else{
				// The local ini values and the manager ini values are loaded into maps for
				// comparison.
				IniFile existingGeoIniFile = new IniFile(geoLocalFileName);
				String[] keys = existingGeoIniFile.getVariables("XMLs");
				Hashtable existingValues = new Hashtable();
				for(int i = 0; i< keys.length; i++){
					String value = existingGeoIniFile.getValue("XMLs",keys[i]);
					existingValues.put(keys[i],value);
				}
				egGeoIni = new IniFile(geoFileName); //eg_geomapxml.ini
				String[] keysFromManager = egGeoIni.getVariables("XMLs");
				Hashtable managerValues = new Hashtable();
				for(int i = 0; i< keysFromManager.length; i++){
					String value = egGeoIni.getValue("XMLs",keysFromManager[i]);
					managerValues.put(keysFromManager[i],value);
				}
				//Now compare the old eg_geomapxml.ini file values with that of new one.
				//A map XML is changed, added or removed. The way, we implement it is to get all XML strings from manager
				//and check if they exist in local map xml as well and also those XML strings, that are listed in local map xml exist in manager.
				//check if it is new or needs to be updated.
				Hashtable fileNamesToDownloadOrRemove = compareOldAndnewFiles(existingValues, managerValues);
				if(fileNamesToDownloadOrRemove != null && fileNamesToDownloadOrRemove.containsKey("FilestoDownload")){
					ArrayList fileToDownload = (ArrayList) fileNamesToDownloadOrRemove.get("FilestoDownload");
					String geoFileUrl = EgInstallInfo.urlPrefix+"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.sendGeoFiles";
					ArrayList stringsList = new ArrayList();
					for(int i = 0; i < fileToDownload.size(); i++){
							String s = getGeoFilename(egGeoIni, (String)fileToDownload.get(i));
							if(s != null){
								stringsList.add(s);
							}
						}
					
					if(getJarFileFromManager(geoFileUrl, stringsList)){
						extractJarFile();
						copyFile(egGeoFile, egGeoLocalsFile); //copies eg_geomapxml to eg_geolocalmapxml
					}
				
				}
				if(fileNamesToDownloadOrRemove != null && fileNamesToDownloadOrRemove.containsKey("removeList")){
					ArrayList fileToBeRemoved = (ArrayList) fileNamesToDownloadOrRemove.get("removeList");
					// Files dropped from the manager's list are deleted from GeoXmlFiles, using
					// the names from the old local ini.
					String geoXmlFileDir = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles\\";
					if(fileSeparator.equals("/")){
						 geoXmlFileDir = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles/";
					}
					for(int i = 0 ; i < fileToBeRemoved.size(); i++){
						try{
							String geoXmlFile = getGeoFilename(existingGeoIniFile, (String)fileToBeRemoved.get(i));
							if(geoXmlFile != null && geoXmlFile.trim().length() != 0){
								geoXmlFile = geoXmlFileDir+geoXmlFile;
								File fileToDelete = new File(geoXmlFile);
								if(fileToDelete.exists())
									fileToDelete.delete();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
					// Copying the manager ini again drops the removed keys from the local copy.
					copyFile(egGeoFile, egGeoLocalsFile); //copies from eg_geomapxml to eg_geolocalmapxml to get rid of removed XML strings
				}
				File dir = new File(EgConfigInfo.egAgentConfigDir+"/"+"GeoJar");
				if(dir.exists()) deleteDir(dir);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Deletes a file or a directory tree depth first; it stops and returns false at the first
	 * entry that cannot be removed.
	 */
	public static boolean deleteDir(File dir) {
		try {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			// A plain file is deleted directly; a directory only after all of its children.
			return dir.delete();
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isEmpty(Hashtable hashtable){
		if(hashtable == null || hashtable.size() == 0){
			return true;
		}
		else return false;
	}

	/**
	 * Compares two XMLs maps. Keys that are new in newValues or have a changed value go to
	 * "FilestoDownload"; keys missing from newValues go to "removeList". Example: old {a:1, b:2}
	 * and new {b:3, c:4} give download [b, c] and remove [a]. Returns null when both maps are
	 * empty or an exception occurs.
	 */
	public Hashtable compareOldAndnewFiles(Hashtable oldValues, Hashtable newValues){
		Hashtable finalFileList = new Hashtable();
		ArrayList fileListToDownload = new ArrayList();
		ArrayList fileListToBeRemoved = new ArrayList();

		try {
			// Both empty: nothing to do.
			if (isEmpty(oldValues) && isEmpty(newValues))
				return null;

			if (isEmpty(oldValues) && isEmpty(newValues) != true ) {
				fileListToDownload = new ArrayList(newValues.keySet());
			}
			if(isEmpty(oldValues) != true && isEmpty(newValues)) {
				fileListToBeRemoved = new ArrayList(oldValues.keySet());
			}
			// First pass: changed or removed keys, taken from the old map.
			for (Iterator i = (oldValues.entrySet()).iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if (newValues.containsKey(key)) {
					String newvalue = (String) newValues.get(key);
					if (newvalue.equals(value) != true) {
						fileListToDownload.add(key);
					}
				}
				else {
					fileListToBeRemoved.add(key);
				}
			}
			// Second pass: changed or new keys, taken from the new map.
			for (Iterator i = (newValues.entrySet()).iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if (oldValues.containsKey(key)) {
					String oldvalue = (String) oldValues.get(key);
					if (value.equals(oldvalue) != true) {
						fileListToDownload.add(key);
					}
				} else {
					fileListToDownload.add(key);
				}
			}
		} catch (Exception e) {
				return null;
		}
		if (fileListToDownload != null && fileListToDownload.size() > 0) {
			// Changed keys are added by both passes; the HashSet removes the duplicate, after
			// which the list order is not defined.
			HashSet xmlFileNameWithoutDuplicates = new HashSet(fileListToDownload);
			ArrayList list = new ArrayList(xmlFileNameWithoutDuplicates);
			finalFileList.put("FilestoDownload",list);
		}
		if(fileListToBeRemoved != null && fileListToBeRemoved.size()>0){
			HashSet xmlFileNameWithoutDuplicates = new HashSet(fileListToBeRemoved);
			ArrayList list = new ArrayList(xmlFileNameWithoutDuplicates);
			finalFileList.put("removeList",list);
		}
			return finalFileList;
		}


	/**
	 * Unpacks GeoJar/xmls.jar into GeoXmlFiles, dropping any directory part of each entry name, so
	 * entries with the same base name overwrite each other. Returns false when any step throws.
	 */
	public boolean extractJarFile(){

		BufferedOutputStream destJarFileOutStream = null;
		FileInputStream jarFileIs = null;
		FileOutputStream fos = null;
		JarInputStream jis = null;
		String jarFileName = EgConfigInfo.egAgentConfigDir+"GeoJar"+"/"+"xmls.jar";
		String destFileName = new String();
		File existingGeoXmlFile = null;
		boolean success = true;
			try {
					File egGeoFileDir = new File(EgConfigInfo.egAgentConfigDir+"GeoXmlFiles");
						//check if it exists
					if (!egGeoFileDir.exists()){
							//Create the directory because it is not existing
						egGeoFileDir.mkdir();
					}

					// The jar must already be in GeoJar, where getJarFileFromManager writes it.
					jarFileIs = new FileInputStream(jarFileName);
					jis = new JarInputStream(jarFileIs);
					int BUFFER = 1024;
					 int count;
		             byte data[] = new byte[BUFFER];
		             String entryShortName = new String();
		             String entryName = new String();
		             JarEntry entry = null;
					 try {
						while((entry = jis.getNextJarEntry()) != null) {
					        entryName = entry.getName();
					        // On "/" systems the base name follows the last "/"; elsewhere it
					        // follows the last backslash.
					        if(fileSeparator.equals("/")){
								entryShortName = entryName.substring((entryName.lastIndexOf(fileSeparator)+1));
								destFileName = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles"+fileSeparator+entryShortName;
							}
							else{
								entryShortName = entryName.substring((entryName.lastIndexOf("\\")+1));
								destFileName = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles\\"+entryShortName;
							}
							existingGeoXmlFile = new File(destFileName);
							String destFilePath = destFileName.substring(0,destFileName.lastIndexOf(fileSeparator));
							File dir = new File(destFilePath);
							if (!dir.exists()){
								dir.mkdirs();
							}
							// Each entry's stream is read to its end and written through a 1 KB
							// buffer.
							fos = new FileOutputStream(existingGeoXmlFile);
							destJarFileOutStream = new BufferedOutputStream(fos, BUFFER);
							while ((count = jis.read(data, 0, BUFFER)) != -1) {
									destJarFileOutStream.write(data, 0, count);
								}
							destJarFileOutStream.close();
							fos.close();
						}
					  }catch(Exception e){
						  e.printStackTrace();
						  success=false;
					  }
					}catch(Exception e){
						e.printStackTrace();
						success=false;
					}finally {
						try{
							if (jarFileIs != null) jarFileIs.close();
							if (fos != null) fos.close();
							if (destJarFileOutStream != null) destJarFileOutStream.close();
							if (jis != null) jis.close();
						}catch(Exception e){

						}
					}
				return success;


	}

	/**
	 * Posts "agent" and the list of file names to the manager through a downloadJarFile thread,
	 * waiting at least three minutes. Returns true only when the response code is 200 and the jar
	 * was produced.
	 */
	public boolean getJarFileFromManager(String toMgrUrl, ArrayList egGeoXmlFileNames){
		HttpURLConnection huc = null;
		boolean isJarForGeoXmlGenerated = false;
		try{
			URL url = new URL(toMgrUrl);
			huc = (HttpURLConnection)url.openConnection();
			huc.setRequestMethod("POST");
			huc.setDoInput(true);
			huc.setDoOutput(true);
			huc.setRequestProperty("Content-Type","text/html;charset=UTF-8");

			// Payload posted to the manager: the role "agent" followed by the list of wanted
			// files.
			ArrayList messageList = new ArrayList();
			String Ag = "agent";
			messageList.add(Ag);
			messageList.add(egGeoXmlFileNames);
			
			String successDirectory = EgConfigInfo.egAgentConfigDir+ "/GeoJar";
			String successFileName = EgConfigInfo.egAgentConfigDir+ "/GeoJar/xmls.jar";
			downloadJarFile djf = new downloadJarFile(huc,true,messageList,successDirectory,successFileName);
			// Waits at least three minutes for the download thread.
			boolean success = checkForTimeout(djf, true);
			int code = 0;
			if (success){
				code = djf.code;
				isJarForGeoXmlGenerated = djf.isJarGenerated;
			}
			if(code != 200) return false;

			if(!isJarForGeoXmlGenerated){
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Reads a reply of the form "<length>$<bytes>" into GeoJar/xmls.jar. The return value signals
	 * failure: true when the length prefix ends early, on an exception, or on a size mismatch;
	 * false when the written size matches or the stream is null.
	 */
	private boolean getFile(HttpURLConnection huc) {
		InputStream inStream = null;
		FileOutputStream out = null;
		DataInputStream filedis = null;
		boolean failure = false;
		try{
			inStream = huc.getInputStream();
			if (inStream != null) {
				byte [] bytes = new byte[1];

				filedis = new DataInputStream(inStream);
				// the length of the file comes first, terminated by '$'
				StringBuffer fileLengthBuf = new StringBuffer();
				int nbytes = 0;
				while (true) {
					nbytes = filedis.read(bytes);
					if (nbytes == -1) return true;
					String s = new String(bytes);
					if (s.equals("$")) break;
					fileLengthBuf.append(s);
				}
				// The length prefix must be digits only; anything else throws and counts as
				// failure.
				long fileLength = Long.parseLong(fileLengthBuf.toString());
				File sf = null;
				File eg_jar_success_dir_dest = null;

				eg_jar_success_dir_dest = new File(EgConfigInfo.egAgentConfigDir+"/"+"GeoJar");
				if(!eg_jar_success_dir_dest.exists()){
					eg_jar_success_dir_dest.mkdir();
				}
				String directory = EgConfigInfo.egAgentConfigDir+"/"+"GeoJar"+"/"+"xmls.jar";
				int data = 0;
				sf = new File(directory);
				out = new FileOutputStream(sf);
				while ((data = filedis.read()) != -1) {
					out.write(data);
				}
				out.close();
				filedis.close();
				if (fileLength != sf.length())
					failure = true;
			}
			else {
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			failure = true;
		}finally {
			try{
				if (inStream != null) inStream.close();
				if (out != null) out.close();
				if (filedis != null) filedis.close();
			}catch(Exception ae){};
		}
		return failure;
	}

	/**
	 * Downloads a manager file; this overload always passes true for createDir.
	 */
	public boolean getHttpFileFromMgr(String urlStr, String fileName){
		return(getHttpFileFromMgr(urlStr, fileName, true));
	}



	/**
	 * Posts "Ip=", "File=", the digest and either a checksum or "NeedCheckSum", waits for the
	 * response, and writes the reply lines to a temp file that replaces outFile only when the
	 * content differs. Returns true on success, on an unchanged checksum, or when the auto-upgrade
	 * file request gets a non-200 code.
	 */
	private boolean getHttpFileFromMgr(String reqFile, String outFile, boolean createDir) {	
		int _isGeoFile = 0;

		if (outFile.equals(geoFileName))
		{
			_isGeoFile = 1;
		}

		PrintWriter out = null;
		URL url = null;
		String outTmpFile = null;
		File outTmpFileHandle = null;
		// reqFile must begin with configInfo.homeDir; the rest is the relative path sent as
		// "File=".
		String file = reqFile.substring(this.configInfo.homeDir.length());
		try{
			String isDesktopStr = null;

			// Only JVMs whose version contains "1.3" get the AESencrypt=false parameter.
			if (javaver.indexOf("1.3") > -1)
				isDesktopStr = "&AESencrypt=false";
			else
				isDesktopStr =  "";

			if (hostName == null)
				hostName ="";

			// Desktop agents add isDesktop=true; every request sends hostname, the gzip flag and
			// fqdn as query parameters.
			if (_isDesktopAgent)
			{
				if (isDesktopStr.length() == 0)
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?isDesktop=true&hostname="+hostName+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);
				else
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?isDesktop=true&hostname="+hostName+isDesktopStr+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);
			}
			else
			{
				if (isDesktopStr.length() == 0)
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?hostname="+hostName+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);
				else
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?hostname="+hostName+isDesktopStr+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);

			}
		}
		catch ( MalformedURLException e) {    		
			if (_isDesktopAgent)
				logToErrorFile("ERROR",entity,"Invalid url "+EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?isDesktop=true");
			else
				logToErrorFile("ERROR",entity,"Invalid url "+EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download");
			return false;
		}
		try{    		
			HttpURLConnection uc = null;            
			if (isProxySet){
				// A proxy port that does not parse becomes 0.
				int intPort = 0;  

				try{
					if(proxyPort != null)
						intPort=Integer.parseInt(proxyPort.trim());
				} catch (Exception e) {

				}

				InetSocketAddress address = new InetSocketAddress(proxyHost, intPort); 

				Proxy proxy = new Proxy(Proxy.Type.HTTP, address); 
				uc = (HttpURLConnection) url.openConnection(proxy);

			}else
				uc = (HttpURLConnection) url.openConnection(); 

			// Requests are POSTs whose body ConnectionThread writes from xmitList.
			uc.setRequestMethod("POST");
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setRequestProperty("Content-Type", "text/html;charset=UTF-8"); 

			// Item order matters: Ip, File, digest, then optional UID and host-pool data, target
			// hosts, and the checksum item last.
			ArrayList xmitList = new ArrayList();
			xmitList.add ("Ip="+ipStr);
			xmitList.add ("File="+file);
			xmitList.add (this.idDigestStr);

			// Agents file and trap priority requests also carry the uaid and the host-pool flag.
			// In host-pool mode the unique pool name is fetched again and item 0 is rewritten with
			// the alias-based ipStr.
			if(file!=null && (file.endsWith("eg_agents.ini") || file.endsWith("eg_trappriority.ini") )){
				// agent Uniq id sent To agent Manager

				xmitList.add ("UID="+uaid);
				// device type flag: true when running as a WVD host

				xmitList.add (isWVD+"");

				if(isWVD){
					wvdHostPoolUniqueName = new WVDHostPoolDownload(wvdSubscriptionId,wvdHostPoolName,wvdResourceGroupName,uaid).getUniqueHostPoolName();					
					System.out.println("*******  AVD Unique Host Pool Name    : "+ wvdHostPoolUniqueName);
					logToErrorFile ( "INFO", entity,"AVD Unique Host Pool Name  : "+wvdHostPoolUniqueName);

					if(wvdHostPoolUniqueName!=null && wvdHostPoolUniqueName.trim().length()>0)
						agentAliasName = wvdHostPoolUniqueName;


					logToErrorFile ( "INFO", entity,"Agent Alias Name           : "+agentAliasName);

					// Alias-based identity: ipV6Identifier + alias, then ip_sep and the host name
					// when it is known.
					ipStr = ipV6Identifier + agentAliasName;

					if (hostName!=null && !hostName.equals("") )
						ipStr = ipStr + ip_sep + hostName;

					xmitList.set(0,"Ip="+ipStr);

					xmitList.add (wvdHostPoolUniqueName);
					xmitList.add (wvdHostName);
					System.out.println("*******  AVD eg_agents.ini xmit       : "+ xmitList  );
					logToErrorFile("INFO", entity,"AVD eg_agents.ini xmit     : "+ipStr);
				}

			}	

			// Threshold, info group, maintenance, external discovery and geo requests list the
			// target hosts. The cached uniqueNicks are used, and an empty cache is first filled
			// from getUniqueNicks.
			if (_isGeoFile == 1  ||  file.endsWith("eg_thresholds.ini") ||  file.endsWith("eg_infogroup.ini") || file.endsWith("eg_maintenance.ini") ||  file.endsWith("eg_externalDiscovery.ini") )
			{
				String hostPortStr = "";
				int size = EgMainAgent.uniqueNicks.size();

				if( EgMainAgent.uniqueNicks==null || size <= 0 )
				{
					hostPortStr = getUniqueNicks();
					StringTokenizer stk = new StringTokenizer (hostPortStr, ",");
					while (stk.hasMoreTokens())
						EgMainAgent.uniqueNicks.add(stk.nextToken());
				}
				else
				{
					for(int i =0; i < size; i++)
						hostPortStr += ","+(String)EgMainAgent.uniqueNicks.get(i);

					if (hostPortStr!=null && hostPortStr.startsWith(","))
						hostPortStr  = hostPortStr.substring(1);
				}

				xmitList.add("TargetHosts="+hostPortStr);                
			}

			// Checksums are keyed by the relative file path.
			String checkSum = (String) iniCheckSumHash.get(file);

			if(checkSum!=null)			
				xmitList.add ("checkSum="+checkSum);
			else			
				xmitList.add ("NeedCheckSum");



			com.eg.ConnectionThread ct = new com.eg.ConnectionThread (uc, false, xmitList);

			int code = 0;
			ArrayList stringList = null;
			// ConnectionThread runs the request; this call waits at least three minutes before
			// giving up.
			boolean noTimeout = checkForTimeout(ct, true);


			if (noTimeout)
			{
				code = ct.code;
				stringList = ct.data;
			}

			// A timed-out request returns false. A non-200 code returns false, except for the
			// auto-upgrade file, where it counts as success.
			if (! noTimeout)
			{
				logToErrorFile("Warn",this.entity,"URL Connection timed out ... ");
				return false;
			}
			else  if (code != 200)
			{
				if ( file  != null  &&  file.indexOf(this.configInfo.egAgentAutoUpgradeConfigFile) > -1) 
				{
					logToErrorFile("Warn",this.entity,this.configInfo.egAgentAutoUpgradeConfigFile+" File was not found in the manager side, Please check it...");
					return true;
				}else{
					logToErrorFile("Warn",this.entity,"URL Connection returned bad response; Error Code "+code+". ipStr is "+ipStr);
					return false;
				} 


			}    			
			else
				if (stringList == null || stringList.size() == 0)
				{	
					// An empty 200 reply counts as failure.
					return false;
				}

			// manager reports an unchanged checksum: only record the file timestamp
			String line = (String) stringList.get(0);
			// "sameCS" means the manager's file matches the checksum sent, so only the timestamp
			// on the second line is recorded and no file is written.
			if (line.equalsIgnoreCase("sameCS" )) 
			{

				try {  

					line = (String) stringList.get(1);


					if (line != null)
					{
						int i=line.indexOf("=");
						if (i >=0 )
						{
							// The second line of a sameCS reply holds the manager timestamp after
							// '='.
							long newUT = Long.parseLong(line.substring(i+1));
							this.lastMgrFileDownloadTime = newUT; 

							int configFileSize = this.configFile.length;
							for (int j = 0; j < configFileSize; j++ )
							{
								if (file.endsWith(this.configFile[j]) )
								{
									synchronized(this) {
										this.configUpdateTime[j] = newUT;
									}
									break;
								}
							}
						}   
					}
				}catch (Exception ex)
				{
				}

				// Flag read by run() after the agents file request.
				this.isSameCS = true;
				return true;  

			}


			//open new file
			File tmpdir = new File (this.configInfo.tmpDir);
			try {
				outTmpFileHandle = File.createTempFile("Eg_a_", ".ini", tmpdir);
				outTmpFile = outTmpFileHandle.getAbsolutePath();

				// The temp file is written as UTF-8 in the configured tmpDir and then compared
				// with the target.
				out = new PrintWriter(new OutputStreamWriter( new FileOutputStream (outTmpFileHandle), "UTF-8" ));
			}
			catch (Exception e) {
				logToErrorFile("ERROR",this.entity,"Cannot open output file "+outTmpFile+" "+e.toString()); 
				if ( out != null)
					out.close();
				if (outTmpFileHandle != null)
				{
					try{outTmpFileHandle.delete();}catch(Exception ex){}
				}
				return false;
			}

			// First line holds the file timestamp and is not written to the file.

			String line2 = null;
			boolean chkSumFound = false;

			try
			{
				// A second line containing "=" is always taken as the checksum line and is not
				// written. For ["UT=12345", "CS=abc", "[S]", "k=v"], the checksum abc is stored
				// and writing starts at "[S]".
				if (stringList.size() > 1) {

					line2 = (String) stringList.get(1);
					if (line2 != null)
					{
						int j=line2.indexOf("=");

						if (j >=0 )
						{
							chkSumFound = true;
							String chkSum = line2.substring(j+1);
							iniCheckSumHash.put(file,chkSum);
						}
					}
				}
			}
			catch(Exception e)
			{
				System.out.println("EgMainAgent : error reqFile  " + file);
			}


			// Writing starts after the timestamp line, and also after the checksum line when one
			// was found.
			int len = stringList.size();

			int index  = 1;

			if(chkSumFound)
			{
				index = 2;
			}

			for (int i = index; i < len; i++)
			{
				out.println((String) stringList.get(i));
				// A write error discards the temp file and reports failure.
				if (out.checkError())
				{
					out.close();
					try{outTmpFileHandle.delete();}catch(Exception ex){}
					return false;
				}
			}

			if ( out != null)    	 
				out.close();

			// 1 installs the new file (and refreshes the geo maps for the geo ini), 0 drops the
			// identical temp file, and -1 drops it and fails.
			int ret = diffFile(outTmpFile, outFile);

			if ( ret == 1 ) {
				EgInstallInfo.fileRename(outTmpFile, outFile);
				if (_isGeoFile == 1){
					downloadGeoFiles();
				}
			} else if ( ret == 0 ) {
				// Identical content: the existing file and its modification time stay untouched.
				try{ outTmpFileHandle.delete(); } catch(Exception ex) {};
			} else if ( ret < 0 ) {
				try{outTmpFileHandle.delete();}catch(Exception ex){ return false;}
				return false;
			}

			// The first line is "name=<milliseconds>". Its value becomes lastMgrFileDownloadTime
			// and, for the agents or topology file, configUpdateTime at the matching index.
			if (line != null)
			{
				int i=line.indexOf("=");
				if (i >=0 )
				{
					long newUT = Long.parseLong(line.substring(i+1));
					this.lastMgrFileDownloadTime = newUT; 

					int configFileSize = this.configFile.length;
					for (int j = 0; j < configFileSize; j++ )
					{
						if (file.endsWith(this.configFile[j]) )
						{
							synchronized(this) {
								this.configUpdateTime[j] = newUT;
							}
							break;
						}
					}
				}
			} 

			// Success even when the content was unchanged.
			return true;
		}catch(Exception e)
		{    		 
			// Any other failure is logged with the URL, and the temp file is removed.
			e.printStackTrace();
			// remove  tmp file if it is there
			logToErrorFile("Warn",this.entity,"UrlConnection Failed to "+url.toString());

			if ( out != null)
				out.close();
			if (outTmpFileHandle != null)
			{
				try{outTmpFileHandle.delete();}catch(Exception ex){}
			}
		}   

		return false; 

	}



	/**
	 * Sets JVM-wide proxy properties for HTTP (proxySet, proxyHost, proxyPort) and HTTPS (the
	 * https.* keys); on an exception the saved values are put back. The result reflects only the
	 * HTTPS step.
	 */
	public boolean setProxy(String host, String port){
		String savedProxyHost = null;
		String savedProxyPort = null;
		String savedProxySet = null;

		try{
			savedProxySet = (String) System.getProperties().get("proxySet");
			savedProxyHost = (String) System.getProperties().get("proxyHost");
			savedProxyPort = (String) System.getProperties().get("proxyPort");

		}catch(Exception ex){
			ex.printStackTrace();
		}
		//Set the new proxy
		boolean ok = true;
		try{
			System.getProperties().put("proxySet", "true");
			System.getProperties().put("proxyHost", host);
			System.getProperties().put("proxyPort", port);
		}catch(Exception ex){
			ok = false;
			ex.printStackTrace();
			System.getProperties().put("proxySet", savedProxySet);
			System.getProperties().put("proxyHost", savedProxyHost);
			System.getProperties().put("proxyPort", savedProxyPort);
		}

		String savedHttpsHost = null;
		String savedHttpsPort = null;
		String savedHttpsSet = null;
		try{
			savedHttpsHost = (String) System.getProperties().get("https.proxyHost");
			savedHttpsPort = (String) System.getProperties().get("https.proxyPort");
			savedHttpsSet  = (String) System.getProperties().get("https.proxySet");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			System.getProperties().put("https.proxySet", "true");
			System.getProperties().put("https.proxyHost", host);
			System.getProperties().put("https.proxyPort", port);
			ok = true;
		}catch(Exception ex){
			ok = false;
			ex.printStackTrace();
			System.getProperties().put("https.proxySet",savedHttpsSet);
			System.getProperties().put("https.proxyHost", savedHttpsHost);
			System.getProperties().put("https.proxyPort", savedHttpsPort);
		} 
		return ok;

	}


	/**
	 * Refreshes all settings from tester info and rebuilds testNames, testClasses and testModes
	 * from the threshold file's tests plus the smart tests. It is called at startup and at the
	 * start of run(), before any tester is created.
	 */
	public void getTestInfo() {
		String localTestArray[] = new EgThresholdInfo(whoami).getAllTests();

		EgTesterInfo testerInfo = new EgTesterInfo(whoami);

		double winpCapRestartDays;

		// These copies mirror those in run() and processAgentsFile; getTestInfo also sets thread,
		// timeout and refresh values that those two do not.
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

		winpCapRestart = (long) (winpCapRestartDays * EgConfigInfo.msecPerDay);

		isVmwareExecForInternalAgent = testerInfo.isVmwareExecForInternalAgent();

		isReportClusterPerformance = testerInfo.isReportClusterPerformance();

		isVmwareExecForAgentless = testerInfo.isVmwareExecForRemoteAgent();

		isToCopyInsideViewExeToVms = testerInfo.isToCopyInsideViewExeToVms();

		vcOutStandTaskTimeout = testerInfo.getVCOutStandingTaskMaxTime();

		maxDDLength = testerInfo.getMaxDDLength();

		netstatCacheTime = testerInfo.getNetstatCacheTime() * 1000L;

		CtxXpUser = testerInfo.FindCtxXpUser();
		TermUser = testerInfo.FindTermUser();

		maxTestThreads = testerInfo.getTestThreads();
		// Seconds to milliseconds.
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
			// Without a -maxSleep argument, the tester-info value in minutes sets maxSleep, so 2.5
			// gives 150,000 ms; 0 or less restores the 15-minute default.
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

		// Each test is mapped to a tester. A class "unnamed.<test>er" runs it in java mode, so
		// "DiskTest" looks for "unnamed.DiskTester". Otherwise tester info "mode,class" is used.
		// Without tester info, names ending in "_ex" use GenericTester and the rest
		// EgHelperContext.
		if (localTestArray != null && localTestArray.length > 0) {
			for (int i = 0; i < localTestArray.length; i++) {
				localTestArray[i] = localTestArray[i].trim();
				// The tester class name is the test name plus "er".
				String testerName = localTestArray[i] + "er";
				try {
					Class.forName("unnamed." + testerName);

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
				if (names.indexOf(localTestArray[i]) < 0) {
					names.add(localTestArray[i]);
					modes.add("java");
					classes.add("GenericTester");
				}
			}
		}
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

		for (int i = 0; i < currentTestNames.size(); i++) {
			prevRunningTests.add(Boolean.valueOf(false));
		}

		String allTests[] = null;

		// get all sections
		allTests = agt.getSubjects();

		testsToRun = new EgAgentInfo("agent").getAllTestsFor(allTests);

		boolean check = false;

		needToDownload = true;

		// Download new tester and helper classes if found
		downloadNewClasses();

		if (testGenerator(agt, allTests, testNames, testClasses, testModes, prevRunningTests, testsToRun)) {
			check = true;
		}

		// remove all erased Tests
		for (int i = 0; i < prevRunningTests.size(); i++) {
			if (!((Boolean) prevRunningTests.get(i)).booleanValue()) {
				String remTest = (String) currentTestNames.get(i);

				// Remove the tester for the testName
				testerForTest.remove(remTest);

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

				prevRunningTests.remove(i);

				// remove from currentTestNames
				currentTestNames.remove(i);

				// remove the threads left running for the testers
				int count = runningThread.size();
				String pstr = remTest + ":";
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
					i--;
				}
			}
		}

		if (debug) {
			System.out.println("Running Testers " + runningTesters);
		}

		if (runningTesters > 0) {
			threadsRunning = true;
		} else
			threadsRunning = false;

		if (check) {
			updateThresholder();
		}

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
		if (currentTestNames.contains("AppLaunchTest") || currentTestNames.contains("TermAppLaunchTest")
				|| currentTestNames.contains("VTAppLaunchTest")) {
			isAllowedToKillAppLaunch = false;
		}
		if (isAllowedToKillAppLaunch) {
			String cmdLine = "TASKKILL.EXE /F /T /IM AppLaunch.exe";
			try {
				EgUtilities util = EgUtilities.createInstance();
				util.getExecOutputLines(cmdLine);
				AppLaunchTestThread.isThreadStarted = false;
			} catch (Exception ex) {
			}
		}
	}


	public static double getRandom(double min,double max,Random r){
	    return ((max-min)*r.nextDouble())+min;
	}
	
	private static String[] shuffle(String vars[]){
		if(vars==null||vars.length==1)
			return vars;
		try{
			ArrayList templist=new ArrayList();
			for(int i=0;i<vars.length;i++){
				templist.add(vars[i]);
			}
			ArrayList list=new ArrayList();
			for(int i=0;i<vars.length;i++){
				int index=(int)(templist.size()*getRandom(0.1,1.0,new Random()));
				if(index>=templist.size())
					index--;
				list.add(templist.get(index));
				templist.remove(index);
			}
			String[] nv=new String[list.size()];
			for(int i=0;i<nv.length;i++){
			 nv[i]=(String)list.get(i);
			}
			return nv;
		}catch( Exception ex){
			
		}
		return vars;
	}

	/**
	 * Reads the tester settings from the given ini file and starts the enabled
	 * java testers that are not running yet.
	 * @param ini IniFile holding the tester settings
	 * @param sections sections of the ini file to read
	 * @param tests names of the tests to check
	 * @param testClasses tester class for each test
	 * @param testTypes type of each test; only "java" and "jre" testers are started
	 * @param runningFlags flags kept in step with currentTestNames
	 * @param enabledTests tests that may be run
	 * @return true if at least one tester was started
	 */
	public boolean testGenerator(IniFile ini, String[] sections, String[] tests,
	String[] testClasses,String[] testTypes,ArrayList runningFlags,String[] enabledTests)
	{
		boolean allsuccess=false;
		ArrayList enabled=new ArrayList();
		if(enabledTests!=null){
			for(int i=0;i<enabledTests.length;i++){
				enabled.add(enabledTests[i]);
			}
		}
		ArrayList list=new ArrayList();
		ArrayList list1=new ArrayList();
		for(int i =0;i<sections.length;i++){
			String[] vars=shuffle(ini.getVariables(sections[i]));
			for(int k=0;k<vars.length;k++){
				list.add(vars[k]);
				list1.add(sections[i]);
			}
		}
		String aVars[]=new String[list.size()];
		String[] testNames=new String[list.size()];
		for(int i=0;i<aVars.length;i++){
			aVars[i]=(String)list.get(i);
			testNames[i]=(String)list1.get(i);
		}
		String[] variables=new String[aVars.length];
		String[] category=new String[aVars.length];
		String[] arguments=new String[aVars.length];
		int[] measurePeriod=new int[aVars.length];
		boolean[] runs=new boolean[aVars.length];
		for(int qCount=0;qCount<aVars.length;qCount++){
			variables[qCount]=new String(aVars[qCount]);
			category[qCount]=ini.getValue(testNames[qCount],variables[qCount]);
			category[qCount].trim();
			StringTokenizer st=new StringTokenizer(category[qCount],",");
			if(st.countTokens()!=0){
			if(st.nextToken().trim().equalsIgnoreCase("-auto")){
			runs[qCount]=true;
			}else
			runs[qCount]=false;
			String varValue=new String(st.nextToken().trim());
			//decrypt the passwords if the command contains any
			if(varValue!=null&&varValue.toLowerCase().indexOf("password")!=-1){
			String newvarValue="";
			ArrayList tempArgsList=getParameterList(varValue);
			if(tempArgsList!=null&&!tempArgsList.isEmpty()){
			//form the command from name/value pairs
			for(int k=0;k<tempArgsList.size();k+=2){
			//get the argument name
			String argName=(String)tempArgsList.get(k);
			//get the value
			String tempValue=(String)tempArgsList.get(k+1);
			if(argName.toLowerCase().endsWith("password")){
			String passwordString=tempValue;
			String newPasswordString="";
			//several encrypted passwords are separated by "|"
			if(passwordString.indexOf("|")>-1){
				int count=0;
				StringTokenizer tempSt=new StringTokenizer(passwordString,"|");
				while(tempSt.hasMoreTokens()){
					String decryptedpasswordString=EgCrypt.decrypt(tempSt.nextToken());
					if(count==0){
						newPasswordString=decryptedpasswordString;
					}else{
						newPasswordString=newPasswordString+"~p@ss~"+decryptedpasswordString;
					}
					count++;
				}
			}else{
				newPasswordString=EgCrypt.decrypt(passwordString);
			}
			tempValue=newPasswordString;
			}
			newvarValue=newvarValue+argName+" "+tempValue+" ";
			}
			varValue=newvarValue.trim();
			}
			}

			arguments[qCount]=varValue;
			try{
			measurePeriod[qCount]=Integer.parseInt(st.nextToken().trim());
			}catch(Exception ex){
			measurePeriod[qCount]=300;
			}
			}
			}
			for(int i=0;i<tests.length;i++){
				if(enabled.contains(tests[i])){
					String testName=tests[i];
					ArrayList argsList=new ArrayList();
					ArrayList periodList=new ArrayList();
					for(int k=0;k<variables.length;k++){
						//variables of a test start with "<test>:"; auto entries with unresolved " $" arguments are skipped
						if(variables[k].startsWith(tests[i]+":")
								&&(!runs[k]||arguments[k].indexOf(" $")<0)){
							argsList.add(arguments[k]);
							periodList.add(new Integer(measurePeriod[k]));
						}
					}
					if(argsList.size()!=0){
						String[] args=new String[argsList.size()];
						for(int k=0;k<argsList.size();k++){
							args[k]=(String)argsList.get(k);
						}
						//use the smallest measurement period of the test
						Object[] periods=periodList.toArray();
						int minPeriod=((Integer)periods[0]).intValue();
						if(periods.length>1){
							for(int k=1;k<periods.length;k++){
								if(((Integer)periods[k]).intValue()<minPeriod){
									minPeriod=((Integer)periods[k]).intValue();
								}
							}
						}
						this.argumentsForTest.put(testName,args);
						synchronized(lastUpdateForTest){
							this.lastUpdateForTest.put(testName,new Long(0));
						}
						this.measurePeriodForTest.put(testName,new Integer(minPeriod*1000));
						int index=currentTestNames.indexOf(testName);
						if(index>=0){
							runningFlags.set(index,new Boolean(true));
							if(debug) System.out.println("Test "+testName+" is already running!");
						}else{
							if(debug) System.out.println("Test "+testName+" is not running yet!");
							try{
								currentTestNames.add(testName);
								runningFlags.add(new Boolean(true));
								if(debug) System.out.println("ADDING "+tests[i]);
								if(testTypes[i].equalsIgnoreCase("java")||testTypes[i].equalsIgnoreCase("jre")){
									String name=new String(testName);
									Class cl=Class.forName("unnamed."+testClasses[i]);
									Constructor con=cl.getConstructor(new Class[]{Class.forName("java.lang.ThreadGroup"),
											Class.forName("java.lang.String"),Class.forName("unnamed.EgMainAgent"),
											Class.forName("java.lang.String"),Class.forName("java.lang.String"),
											Class.forName("java.lang.Long")});
									Long period=new Long(lperiod);
									Object eGObject=con.newInstance(new Object[]{group,name,this,mgrIp,port,period});
									this.testerForTest.put(name,eGObject);
									Class[] paramTypes={Class.forName("[Ljava.lang.String;"),Class.forName("java.lang.Integer")};
									Object[] params=new Object[2];
									params[0]=args;
									params[1]=new Integer(minPeriod*1000);
									try{
										cl.getMethod("startTester",paramTypes).invoke(eGObject,params);
									}catch(Exception e){
										logToErrorFile("Warn",entity,e.toString()+" for "+name);
										System.err.println("Exception for test - "+name);
										e.printStackTrace();
									}
									synchronized(this){
										runningTesters++;
										allsuccess=true;
									}
									try{
										Thread.sleep(testerSuspendPeriod);
									}catch(Exception e){
									}
								}
							}catch(Exception ex){
								logToErrorFile("WARN",entity,ex.toString());
							}
						}
					}
				}
			}
		return allsuccess;
	}
	
	private void threadSleep(long min,long second){
		if(min < second){
			threadSleep(min);
		}else{
			threadSleep(second);
		}
	}
	private void threadSleep(long milliSecond){
		long endDateTime=System.currentTimeMillis()+milliSecond;
		long remaining;
		synchronized(syncFlag){
			startWork=false;
			isInterrupted=false;
			remaining=milliSecond;
		}
		for(;remaining>0;remaining=endDateTime-System.currentTimeMillis()){
			if(remaining<minimumSleep)
				remaining=minimumSleep;
			else if(remaining>EgAgentCommon.maxSleep)
				remaining=EgAgentCommon.maxSleep;
			try{
				Thread.sleep(remaining);
			}catch(InterruptedException ex){
				synchronized(syncFlag){
					isInterrupted=true;
				}
			}
			//woken up early to start working
			if(startWork)
				return;
		}
		synchronized(syncFlag){
			startWork=true;
		}
	}

	public static double getRandom(){
		double d=System.currentTimeMillis()%100*0.01;
		if(d<0.1){
			d=0.1;
		}
		return d;
	}

	public static long getNextPeriod(int period){
		//vary the period by up to 20 percent
		double variation=0.2;
		double max=period*(1.0+variation);
		double min=period*(1.0-variation);
		return (long)(min+getRandom()*(max-min));
	}

	public long getNextPeriod(double max,double min){
		return (long)(min+getRandom()*(max-min));
	}

	public boolean getNewTopologyFile(){
		return getHttpFileFromMgr(configInfo.getTopologyFile(remote),configInfo.getTopologyFile(local));
	}

	public boolean checkForTimeout(com.eg.ConnectionThread thread){
		long timeout=com.eg.EgConfigInfo.getResponseCodeTimeout;
		long waited=0;
		long step=250;
		while(true){
			long start=System.currentTimeMillis();
			threadSleep(step);
			if(thread.done){
				return true;
			}
			long elapsed=System.currentTimeMillis()-start;
			waited+=elapsed;
			//stop on timeout or if the clock went back
			if(waited>=timeout||elapsed<0){
				break;
			}
			long next=step;
			if(timeout-waited<next){
				next=timeout-waited;
			}
			step=next;
			if(step<=0){
				thread.interrupt();
				Thread.yield();
				thread.stop();
				return false;
			}
		}
		thread.interrupt();
		Thread.yield();
		thread.stop();
		return false;
	}

	public boolean checkForTimeout(com.eg.ConnectionThread thread,boolean z){
		long timeout=com.eg.EgConfigInfo.getResponseCodeTimeout;
		//wait at least three minutes
		long minTimeout=com.eg.EgConfigInfo.msecPerMin*3;
		if(timeout<minTimeout){
			timeout=minTimeout;
		}
		long waited=0;
		long step=250;
		while(true){
			long start=System.currentTimeMillis();
			threadSleep(step);
			if(thread.done){
				return true;
			}
			long elapsed=System.currentTimeMillis()-start;
			waited+=elapsed;
			if(waited>=timeout||elapsed<0){
				break;
			}
			long next=step;
			if(timeout-waited<next){
				next=timeout-waited;
			}
			step=next;
			if(step<=0){
				thread.interrupt();
				Thread.yield();
				thread.stop();
				return false;
			}
		}
		thread.interrupt();
		Thread.yield();
		thread.stop();
		return false;
	}

	public boolean checkForTimeout(downloadJarFile file,boolean z){
		long timeout=com.eg.EgConfigInfo.getResponseCodeTimeout;
		//wait at least three minutes
		long minTimeout=com.eg.EgConfigInfo.msecPerMin*3;
		if(timeout<minTimeout){
			timeout=minTimeout;
		}
		long waited=0;
		long step=250;
		while(true){
			long start=System.currentTimeMillis();
			threadSleep(step);
			if(file.done){
				return true;
			}
			long elapsed=System.currentTimeMillis()-start;
			waited+=elapsed;
			if(waited>=timeout||elapsed<0){
				break;
			}
			long next=step;
			if(timeout-waited<next){
				next=timeout-waited;
			}
			step=next;
			if(step<=0){
				file.interrupt();
				Thread.yield();
				file.stop();
				return false;
			}
		}
		file.interrupt();
		Thread.yield();
		file.stop();
		return false;
	}

	private int validateAgent(){
		String ipV6Identifier=com.eg.EgInstallInfo.ipV6Identifier;
		int allowValue;
		while(true){
			if(!_isDesktopAgent){
				allowValue=timer.isValid(ipStr);
				lastConnectionTime=System.currentTimeMillis();
				if(allowValue==0){
					logToErrorFile("ERROR",entity,
							"Incompatible product version! Please check your Product License...");
					System.exit(-1);
					continue;
				}
				if(allowValue==2){
					logToErrorFile("WARN",entity,
							"Applications executing on this server are not currently monitored by  the manager. Waiting ... "
							+ipStr);
					String agentType=EgConfigureAgent.getAgentType();
					String mgrDefaultAgent=EgConfigureAgent.getMgrDefaultAgent();
					String cliEmuStatus=EgConfigureAgent.getCliEmuStatus();
					if(mgrDefaultAgent!=null&&mgrDefaultAgent.trim().length()!=0){
						if(mgrDefaultAgent.equalsIgnoreCase("false")){
							mgrDefaultAgent="no";
						}
					}else{
						mgrDefaultAgent="no";
					}
					if(cliEmuStatus!=null&&cliEmuStatus.trim().length()!=0){
						if(cliEmuStatus.equalsIgnoreCase("false")){
							cliEmuStatus="no";
						}
					}else{
						cliEmuStatus="no";
					}
					//external and remote agents register themselves on the manager
					if(agentType!=null
							&&(agentType.equalsIgnoreCase("external")||agentType.equalsIgnoreCase("remote"))
							&&mgrDefaultAgent.equalsIgnoreCase("no")){
						String nick=new IniFile(EgInstallInfo.getInstallDir()
								+"/agent/config/eg_nick.ini").getValue("NICKNAME","Nick");
						String nickName;
						if(nick!=null&&nick.trim().length()!=0){
							int index=nick.indexOf(":");
							if(index!=-1){
								nickName=nick.substring(0,index);
							}else{
								nickName=nick;
							}
						}else{
							nickName=hostName;
							if(nickName.length()>32){
								nickName=nickName.substring(0,32);
							}
						}
						timer.registerAgentOnTheManager(agentType,hostName,nickName,uaid,cliEmuStatus);
					}
					threadSleep(sleepPeriod);
					try{
						sleepTimeIncreaseAfterDays=Integer.parseInt(new EgTesterInfo(local)
								.getValueFor("AGENT_SETTINGS","IncreaseAgentSleepTimeAfter"));
					}catch(Exception ex){
						sleepTimeIncreaseAfterDays=2;
					}
					long startTime=readAgentStartTime(agentStartTime);
					//after the configured days the sleep period may grow up to an hour, before that up to ten minutes
					if(lastConnectionTime-startTime>sleepTimeIncreaseAfterDays*EgConfigInfo.msecPerDay){
						sleepPeriod=(long)(1.5*sleepPeriod);
						if(sleepPeriod>EgConfigInfo.msecPerHour){
							sleepPeriod=EgConfigInfo.msecPerHour;
						}
					}else{
						sleepPeriod=(long)(1.5*sleepPeriod);
						if(sleepPeriod>600000){
							sleepPeriod=600000;
						}
					}
					totalSleepPeriod+=sleepPeriod;
					checkIpAddress();
					continue;
				}
				if(allowValue<0){
					if(EgInstallInfo.isClusterSupported){
						return allowValue;
					}
					logToErrorFile("WARN",entity,"Manager could not be contacted. Waiting ...");
					threadSleep(sleepPeriod);
					totalSleepPeriod+=sleepPeriod;
					sleepPeriod=(long)(1.5*sleepPeriod);
					if(sleepPeriod>EgConfigInfo.msecPerHour){
						sleepPeriod=EgConfigInfo.msecPerHour;
					}
					checkIpAddress();
					continue;
				}
				if(allowValue==3){
					logToErrorFile("ERROR",entity,"Invalid unique agent ID...");
					threadSleep(sleepPeriod);
					totalSleepPeriod+=sleepPeriod;
					sleepPeriod=(long)(1.5*sleepPeriod);
					if(sleepPeriod>EgConfigInfo.msecPerHour){
						sleepPeriod=EgConfigInfo.msecPerHour;
					}
					continue;
				}
			}else{
				allowValue=validateDesktopAgent();
				if(allowValue==0){
					logToErrorFile("ERROR",entity,"Invalid license!!!!, eG Desktop Agent is terminated");
					return allowValue;
				}
				if(allowValue==2){
					logToErrorFile("ERROR",entity,"Disallowed!!!!, eG Desktop Agent is terminated");
					return allowValue;
				}
				if(allowValue==3){
					logToErrorFile("ERROR",entity,"Could not allow automatically!!!!, eG Desktop Agent is terminated");
					return allowValue;
				}
				if(allowValue==-1){
					if(EgInstallInfo.isClusterSupported){
						return allowValue;
					}
					logToErrorFile("WARN",entity,"Manager could not be contacted. Waiting ...");
					threadSleep(sleepPeriod);
					totalSleepPeriod+=sleepPeriod;
					sleepPeriod=(long)(1.5*sleepPeriod);
					if(sleepPeriod>EgConfigInfo.msecPerHour){
						sleepPeriod=EgConfigInfo.msecPerHour;
					}
					continue;
				}
			}
			break;
		}
		sleepPeriod=com.eg.EgConfigInfo.initialSleepPeriod;
		totalSleepPeriod=0;
		return allowValue;
	}

	private void reinitSleepTimes(){
		sleepPeriod=com.eg.EgConfigInfo.initialSleepPeriod;
		totalSleepPeriod=0;
	}

	private void checkLicense(){
		int allowValue=timer.isValid(ipStr);
		lastConnectionTime=System.currentTimeMillis();
		if(allowValue==0){
			logToErrorFile("ERROR",entity,"Incompatible product version! Please check your Product License...");
			System.exit(-1);
		}
	}

	private void restartTester(String testName, long currentTime) {
		if (testNames == null)
			return;

        if (testerForTest.containsKey(testName)) {
            Object egt = testerForTest.get(testName);
            EgTester t = (EgTester) egt;

            // Leave the tester alone until 9 measurement periods have passed
            if ((currentTime < (t.measurePeriod * 9))) {
            	return;
			}

            if (t.tests != null) {
                for (int i = 0; i < t.tests.length; i++) {
                    if (t.tests[i] != null) {
                        t.tests[i].stopTest();
                        t.tests[i] = null;
                    }
                }
                t.tests = null;
            }
            for (int i = 0; i < 2; i++) {

                if (t.inSync) {
                    for (int j = 0; j < 10; j++) {
                        try {
                            t.interrupt();
                        } catch (Exception ex) {
                        }
                        try {
                            Thread.currentThread().sleep(testerSuspendPeriod);
                        } catch (Exception e) {
                        }

                        if (!t.inSync)
                            break;
                    }
                } else {
                    try {
                        t.interrupt();
                    } catch (Exception ex) {
                    }
                    try {
                        Thread.currentThread().sleep(testerSuspendPeriod);
                    } catch (Exception ex) {
                    }
                }
            }

            EgTester.dataFileSync.remove(testName);
            EgTester.threshFileSync.remove(testName);
            ((Thread) egt).stop();

        }

	    for (int i = 0; i < testNames.length; i++) {
			if (testNames[i].equalsIgnoreCase(testName) && (testModes[i].equalsIgnoreCase("java") || testModes[i].equalsIgnoreCase("jre"))) {
				try {
					String tName= new String(testName);
					Class testClass = Class.forName("unnamed." + testClasses[i]);
					Class classParams[] = {Class.forName("java.lang.ThreadGroup"),Class.forName("java.lang.String"),Class.forName("unnamed.EgMainAgent"),Class.forName("java.lang.String"),Class.forName("java.lang.String"),Class.forName("java.lang.Long")};
					Constructor testConstructor = testClass.getConstructor(classParams);
					Long lngperiod = new Long(lperiod);
					Object params[] = {group, tName,this,mgrIp,port,lngperiod};
					Object t = testConstructor.newInstance(params);
					this.testerForTest.put(testName,t);

					Class startFparams[] = {Class.forName("[Ljava.lang.String;"),Class.forName("java.lang.Integer")};
					Object fn[] = {(Object[]) this.argumentsForTest.get(testName),(Integer) this.measurePeriodForTest.get(testName)};
					System.out.println("Restarting .... "+ testName + " " + (new Date()));
					try {
						Method startM = testClass.getMethod("startTester",startFparams);
						startM.invoke(t,fn);
					}
					catch (Exception m) {
						logToErrorFile("Warn", entity, m.toString());
						m.printStackTrace();
						return;
					}

					return;
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	public static String replace(String s, String s1, String s2) {
		StringBuffer sbuff = new StringBuffer();
		for (; s.indexOf(s1) > -1; s = s.substring(s.indexOf(s1) + s1.length(), s.length()))
			sbuff.append(s.substring(0, s.indexOf(s1)) + s2);
		if (s.length() > 0)
			sbuff.append(s);
		return sbuff.toString();
	}
	private static String getClasspath(String path, String cp, String pathSeparator) {
		cp = replace(cp, "\\", "/");
		path = replace(path, "\\", "/");
		File f1 = new File(path);

		String l[] = f1.list( );

		if (l != null && l.length != 0) {
			ArrayList list = new ArrayList();
			for (int i = 0 ; i < l.length ; i++) {
				if ((l[i].endsWith(".jar")) || (l[i].endsWith(".zip"))) {
					String ll = path + "/" + l[i];
					if (!list.contains(ll))
						list.add(ll);
				}
			}

			ArrayList list1 = new ArrayList();
			StringTokenizer st = new StringTokenizer(cp, pathSeparator);
			while (st.hasMoreTokens()) {
				String ss = st.nextToken();
				if (!list1.contains(ss))
					list1.add(ss);
			}
			for (int i = 0; i < list.size(); i++) {
				if (!list1.contains((String)list.get(i)))
					list1.add((String)list.get(i));
			}
			String cps = "";
			for (int i = 0; i < list1.size(); i++) {
				cps += (String)list1.get(i);
				if (i < list1.size()-1) {
					cps += pathSeparator;
				}
			}
			cps = replace(cps, "\\", "/");
			return cps;
		}

		return null;
	}
	public void enableSSL() {
		if (sslFlag != null && sslFlag.equals("true")) {
			EgSSL egssl = EgSSL.getInstance();
			egssl.enableSSL();
			SSLSocketFactory sslsf = (SSLSocketFactory) SSLSocketFactory.getDefault();

			Socket socket = null;
			if (!highSecurity) {
				try {
						MyX509TrustManager xtm = new MyX509TrustManager();
						KeyManager[] km = null;
						TrustManager[] tm = { xtm };

						SSLContext ctx = SSLContext.getInstance("SSL");
						ctx.init(km, tm, new SecureRandom());
						HttpsURLConnection.setDefaultSSLSocketFactory( ctx.getSocketFactory());
						HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
		}
	}
	private void downloadNewClasses() {
		int max_tries_for_download = 3;
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - dtut;
		if (!needToDownload && delta < downloadTestInterval) {
			return;
		}
		if (testsToRun == null || testsToRun.length <=0)
			return;
		synchronized(downloadSync) {
            delta = currentTime - dtut;
			if (needToDownload || (delta >= downloadTestInterval && dtut != 0)) {
				for (int i = 0 ; i < max_tries_for_download; i++) {
					if (downloadTest.download(testsToRun)) {
						needToDownload = false;
						dtut=System.currentTimeMillis();
						break;
					}
				}
			}
		}
	}
	private void waitForManagerStartup() {
		logToErrorFile("WARN", entity, "Manager could not be contacted. Waiting ...");
		threadSleep(sleepPeriod);
		totalSleepPeriod += sleepPeriod;
		sleepPeriod = (long)(1.5 * sleepPeriod);
		if (sleepPeriod > EgConfigInfo.msecPerHour)
			sleepPeriod = EgConfigInfo.msecPerHour;
		checkIpAddress();
	}
	private long readAgentStartTime (long currTimeInMsecs) {
		long ret = 0;
		try {
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini");
			String time = iniFile.getValue("AGENT_STARTTIME", "AgentFirstStartTime");
			if (time != null && time.trim().length() > 0) {
				ret = Long.parseLong(time);
			}
			else {
				IniFile iniFile1 = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini", true);
				iniFile1.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currTimeInMsecs+"");
				iniFile1.saveFile();

				ret = currTimeInMsecs;
			}
		}
		catch (Exception ex) {
			try {
				IniFile iniFile1 = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini", true);
				iniFile1.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currTimeInMsecs+"");
				iniFile1.saveFile();

				ret = currTimeInMsecs;
			}
			catch (Exception ex1) {
				ret = 0;
			}
		}

		return ret;
	}
	private ArrayList getParameterList(String line) {
		String marker = " -";
		ArrayList list = new ArrayList();
		String prev_token = "";
		String str = line.substring(line.indexOf("-"));
		int idx = str.indexOf(marker);
		while (idx != -1) {
			String token = str.substring(0, idx);
			if (token.trim().indexOf(" ") == -1) {
				String str1 = str.substring(token.length()+1);
				String str2 = str1.substring(0, str1.indexOf(marker));
				token = token + " " + str2;
				idx = token.length();
			}
			if (token.indexOf("\"") != -1) {
				str = str.substring(idx);
				String str1 = str.substring(0, str.indexOf("\"")+1);
				token = token + str1;
				String t1 = token.substring(0, token.indexOf(" "));
				String t2 = token.substring(token.indexOf(" ")+1);
				list.add(t1.trim());
				list.add(t2.trim());
				str= str.substring(str.indexOf("\"")+1).trim();
				if (str.length() == 0) {
					idx = -1;
					continue;
				}
				else
					idx = str.indexOf(marker);
			}
			else if (token.startsWith("- ")) {
				int iidx = list.indexOf(prev_token);
				String tok = (String) list.get(iidx+1);
				tok = tok + " " + token;
				list.remove(iidx+1);
				list.add(tok);
				str = str.substring(token.length()+1);
			}
			else {
				String t1 = token.substring(0, token.indexOf(" "));
				String t2 = token.substring(token.indexOf(" ")+1);
				list.add(t1.trim());
				list.add(t2.trim());
				prev_token = t1.trim();
				str = str.substring(idx+1);
			}
			idx = str.indexOf(marker);
		}
		if (str.length() > 0) {
			if (str.startsWith("- ")) {
				int iidx = list.indexOf(prev_token);
				String tok = (String) list.get(iidx+1);
				tok = tok + " " + str;
				list.remove(iidx+1);
				list.add(tok);
			}
			else {
				String t1 = str.substring(0, str.indexOf(" "));
				String t2 = str.substring(str.indexOf(" ")+1);
				list.add(t1.trim());
				list.add(t2.trim());
			}
		}
		return list;
	}

	public String getUniqueNicks() {
		String uniquenicks = "";
		EgAgentInfo agentInfo = new EgAgentInfo("agent");
		String uniquehosts[] = agentInfo.getUniqueHosts(true);
		Vector v = null;
		if (uniquehosts == null)
			return "";
		int nhosts = uniquehosts.length;
		if (nhosts <= 0)
			return "";
		for (int i =0 ; i < nhosts; i++) {
			String hostname = uniquehosts[i];
			if (hostname.startsWith("EgDummyHost"))
				continue;

			uniquenicks = uniquenicks + "," + hostname.substring(0,hostname.indexOf(":"));
		}
		if (uniquenicks != null && uniquenicks.startsWith(","))
			uniquenicks = uniquenicks.substring(1);

		return uniquenicks;
	}
	public void checkForDownloadThreshFile() {
		String uniqnicks = getUniqueNicks();
		ArrayList list = new ArrayList();

		StringTokenizer st = new StringTokenizer(uniqnicks, ",");
		while (st.hasMoreTokens())
			list.add(st.nextToken());

		boolean download = false;
		int list_size = uniqueNicks.size();
		int nicks_size = list.size();
		if (list_size != nicks_size) {
			download = true;
		}
		else {
			// sizes are equal. Check for values.
			if (!uniqueNicks.containsAll(list)) {
				download = true;
			}
		}

		if (download) {
			uniqueNicks = (ArrayList) list.clone();
			String threshseverityFile = configInfo.getThresholdsFile(remote);
			String fn = configInfo.getThresholdsFile(local);
			getHttpFileFromMgr(threshseverityFile, fn);


			String infogroupFile = configInfo.getInfoGroupFile(remote);
			String localFile = configInfo.getInfoGroupFile(local);
			getHttpFileFromMgr(infogroupFile, localFile);

			threshFileDownloadTime = this.lastMgrFileDownloadTime;
			infoGroupFileDownloadTime = this.lastMgrFileDownloadTime;

			String geoXmlFile = configInfo.getGeoFile(remote);

			String localGeoXmlFileName = configInfo.getGeoFile(local);
			getHttpFileFromMgr(geoXmlFile,localGeoXmlFileName);

			downloadGeoXmlFileTime = this.lastMgrFileDownloadTime;

			String maintFile = configInfo.getMaintenancePeriodsFile(remote);
			String maintLocal = configInfo.getMaintenancePeriodsFile(local);

			getHttpFileFromMgr(maintFile,maintLocal);
		}
	}

	public static void setNetStatExistsOnLinux() {

		isNetStatExistsOnLinux = true;
		try {
			ArrayList returnedLines = EgUtilities.createInstance().getExecOutputLines("which netstat");

			if(returnedLines==null || returnedLines.size()<2)
				return;

			ArrayList cmdUsed = (ArrayList) returnedLines.get(0);
			ArrayList execOutputTokens = (ArrayList) returnedLines.get(1);

			if (execOutputTokens != null && execOutputTokens.size() > 0) {
				for (int i = 0, size = execOutputTokens.size(); i < size; i++) {
					String token = (String) execOutputTokens.get(i);
					if (token != null && token.trim().length() != 0) {
						String st = token.trim();
						if (st.indexOf("no netstat in") >= 0){
							isNetStatExistsOnLinux = false;
							break;
						}
					}
				}
			}
		}

		catch(Exception exc) {
			isNetStatExistsOnLinux = true;
			exc.printStackTrace();
		}
	}

	/**
	 * This method is used to check whether the Service is exists or not.
	 * @param serviceName
	 * @param serviceDetails
	 * @return boolean
	 */
	public boolean isWindowsServiceExists(String serviceName, Hashtable serviceDetails) {
		boolean serviceExists = Boolean.FALSE.booleanValue();
		if(serviceDetails == null || serviceDetails.size() == 0)
			return serviceExists;

		String svcName    = "";

		Enumeration enumItr = serviceDetails.keys();

		while(enumItr.hasMoreElements())
		{
			svcName   = (String) enumItr.nextElement();
			if(svcName == null || svcName.trim().length() == 0)
				continue;

			if(svcName.equalsIgnoreCase(serviceName)) {
				serviceExists = Boolean.TRUE.booleanValue();
				break;
			}
		}
		return serviceExists;
	}

	/**
	 * This method is used to check whether service is running or not.
	 * @param serviceName
	 * @param serviceDetails
	 * @return boolean
	 */
	public boolean isWindowsServiceRunning(String serviceName, Hashtable serviceDetails) {
		boolean serviceRunning = Boolean.FALSE.booleanValue();
		if(serviceDetails == null || serviceDetails.size() == 0)
			return serviceRunning;

		String svcName    = "";
		String svcStatus  = "";

		Enumeration enumItr = serviceDetails.keys();

		while(enumItr.hasMoreElements())
		{
			svcName   = (String) enumItr.nextElement();

			if(svcName == null || svcName.trim().length() == 0)
				continue;

			if(svcName.equalsIgnoreCase(serviceName))
			{
				svcStatus = (String) serviceDetails.get(svcName);
				if(svcStatus != null && svcStatus.equalsIgnoreCase("running")) {
					serviceRunning = Boolean.TRUE.booleanValue();
					break;
				}
			}
		}
		return serviceRunning;
	}
}
