/*
 * Runs a background daemon thread that keeps the APM discovery ini files up to date and removes
 * old BTM log folders. Each loop pass checks when the discovery ini and the agent tests ini were
 * last modified. A discovery pass runs when the discovery ini has changed or at least five minutes
 * have passed since the last one. In that pass, container-based temporary entries whose port can
 * be resolved are moved to permanent sections, and Kubernetes service names are resolved for
 * pending pods. Processes still waiting to be discovered are sent HTTP and HTTPS GET requests on
 * their listening ports. Each step gathers IniHelper add and delete lists and writes them with one
 * store call. Log cleanup runs on its own interval of some hours. Counters and first-seen times
 * are kept in instance maps between passes, and the ini last-modified times are kept in fields.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.apm.APMCleanUpUtils;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.APMDiscoveryLogger;
import com.eg.apm.APMFileOperations;
import com.eg.apm.APMUtils;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.Container;
import com.eg.apm.ContainerInstanceFactory;
import com.eg.apm.ContainersService;
import com.eg.apm.EgApmMainAgentInfo;
import com.eg.apm.KubernetesAPI;
import com.eg.apm.ProcessBasedDiscoveryThreadsController;
import com.eg.jtm.BTMConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A self-starting daemon thread: the no-argument constructor calls start() itself, so callers must
 * not start it again. The boolean constructor builds an instance whose thread is not started.
 */
public class ApmDiscoveryContributor extends Thread {

    String sep = System.getProperty("file.separator");
    private static final String loggerDispStr = "[" + "ApmDiscoveryContributor" + "]";
    /**
     * The Windows netstat pipeline is built as winCommand_1 + PID + winCommand_2. Only lines that
     * contain both the PID text and LISTENING are kept, and getPortUsingPid then parses them.
     */
    private static final String winCommand_1 = "cmd /c netstat -aonp tcp | findstr ";
    private static final String winCommand_2 = "| findstr LISTENING";
    private static final long minSleep = 50; // 50milliseconds
    /**
     * Last-modified time of the discovery ini as last seen by discoveryIniUpdated. The value -1
     * means "not read yet", so the first check always reports a change. The field is static, so
     * all instances share it.
     */
    private static long lastModifiedTime = -1;
    /**
     * Last-modified time of eg_agentTests.ini as last seen by isAgentTestsIniUpdated. It starts at
     * -1, so the first check reports a change and loads the AgentDiscover flag.
     */
    private static long lastAgentTestsModifiedTime = -1;
    /**
     * Gates the whole discovery loop in run(). The AGENT_SETTINGS/AgentDiscover value sets it, and
     * it stays true until that value says otherwise.
     */
    private static boolean agentDiscoverEnabled = true;
    /**
     * Last-modified time of the cleanup ini as last seen by cleanupIniUpdated. It starts at -1, so
     * the first log-cleanup pass rereads the cleanup settings.
     */
    private static long lastCleanupiniModifiedTime = -1;
    /**
     * The initializer is true, but readFromini always overwrites this in its finally block. It
     * becomes false unless Apm_Discovery_Cleanup parses as true, and the constructor calls
     * readFromini, so a started instance begins with cleanup off unless the ini enables it.
     */
    private boolean isCleanUpEnabled = true;
    /**
     * Absolute default log folder under the install directory. It is always scanned by
     * processBtmJarLogFileDeletion, whatever the configured paths are.
     */
    private static final String btmJarDefaultLogPath = EgInstallInfo.getInstallDir() + "/lib/apm/Java/default/logs";
    /**
     * Non-Windows log path. It is relative until Btm_Jar_Log_Location replaces it, and
     * java.io.File resolves a relative path against the process working directory.
     */
    private String btmJarLogPath = "lib/apm/Java/default/logs";
    /**
     * Windows log path, replaced by Btm_Jar_Log_Location_Windows. It is static, so a value read by
     * one instance applies to every instance.
     */
    private static String btmJarLogPathWindows = "lib/apm/Java/default/logs";
    /**
     * Windows temp log folder, built from the TEMP environment variable when the object is
     * created. It is scanned during cleanup only on Windows.
     */
    private String windowsTempPath = System.getenv("TEMP") + "/logs"; 
    private static final String linuxTempPath = "/tmp/logs";
    private static final String btmFileName = "BTMLog.log";
    /**
     * Full path of the cleanup ini. It holds the cleanup switches and the LOG_PATHS section, and
     * entries are removed from that section once their folders are gone.
     */
    private static final String cleanIni = EgInstallInfo.getInstallDir()
            + BTMConstants.APM_DISCOVERY_CLEANUP;
    private int cleanUpThreshold = 3; //BTM jar log folders older than this many hours are deleted.
    private int checkForEvery  = 3;	  //interval, in hours, between BTM jar log folder cleanup runs.
    /**
     * Cleanup interval in milliseconds, derived from checkForEvery. For example, 3 hours gives
     * 3*60*60*1000 = 10,800,000 ms. The product is computed in int arithmetic before it is widened
     * to long, so the hour value must stay below about 596 to fit. readFromini recomputes it.
     */
    long threshTimeForDeletion = checkForEvery * 60 * 60 * 1000;
    /**
     * Minutes during which a pending process keeps receiving manual HTTP requests. It is read from
     * Discovery_Max_Wait_Time and turned into milliseconds in processForManualHttpRequest.
     */
    private int dicoveryMaxWaitTime = 15;
    /**
     * Maps a temporary container discovery variable to an Integer count of passes in which its
     * port or IP could not be found. isReachedToMaximumDeletionCounter reads the count to decide
     * when the entry is dropped.
     */
    private HashMap unknownContainers = new HashMap();
    /**
     * Maps a temporary GUID to the time it was first seen by isMaxDiscoveryTimeReached. Entries
     * are removed only in the skip branch of processForManualHttpRequest.
     */
    private HashMap<String,Long> manualHttpReq = new HashMap();
    /**
     * Time of the last log-cleanup pass. The starting value -1 makes the first difference larger
     * than any interval, so cleanup runs on the first loop iteration.
     */
    private long lastBtmLogDeletionTime = -1;
    private long lastApmIniModifiedTime = -1;
    /**
     * Time of the last discovery pass. The starting value 0 makes the first difference equal the
     * current epoch milliseconds, so the first iteration always passes the 300,000 ms check.
     */
    private long lastRunTime = 0; 
    /**
     * Fallback port for containers that are running but expose no port. run() may replace it with
     * Custom_Port_For_AutoManage from the APM ini.
     */
    private int customPort = 7011;
    /**
     * Set by enableSsl and applied to each HTTPS connection in makeGetRequest. Both this and the
     * verifier stay null until the first HTTPS request is attempted, so earlier connections use
     * the default factory and verifier.
     */
    private SSLSocketFactory discoverySslSocketFactory = null;
    private HostnameVerifier discoveryHostnameVerifier = null;
    /**
     * Lock object for the Kubernetes sections of the discovery ini. It is created with new String,
     * so it is a distinct object and not a shared interned literal. It is public so other code can
     * lock on the same object.
     */
    public static final String kubeSync = new String("kube");

    /**
     * Starts the thread before it reads the cleanup ini and the main agent settings. run() first
     * sleeps 30 seconds before it uses any of them.
     */
    public ApmDiscoveryContributor(){
        super();
        setDaemon(true);
        setName("ApmDiscoveryContributor");
        start();
        APMDiscoveryLogger.discoveryLogger.info("{} ApmDiscoveryContributor Thread started ", loggerDispStr);
        readFromini();
        readEgMainAgentConfigs();
    }
    
    /**
     * Leaves the thread unstarted and reads no ini. The fields keep their initializers, and
     * methods such as makeGetRequest or getAllAvailablePort can be called directly.
     */
    public ApmDiscoveryContributor(boolean noThread){
    }

    /**
     * Never returns. Each iteration checks the agent-discovery switch, may run a discovery pass,
     * runs the throttled log cleanup, reloads APM ini values when that file changed, and then
     * sleeps for the configured time.
     */
    public void run() {
        suspendThread(30000); // initial delay of 30 seconds before discovery starts
        // Loads the AgentDiscover flag and records the file time, so later calls react only to
        // real changes.
        isAgentTestsIniUpdated();
        APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr,agentDiscoverEnabled);
        IniFile apmPort = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH);
        // getPort returns 0 when the value is missing, empty or not numeric, so any value of zero
        // or less falls back to 7011.
        int cusPort = getPort(apmPort, "APM_DISCOVERY", "Custom_Port_For_AutoManage" );
        if ( cusPort > 0 ) {
            customPort = cusPort;
        } else {
            customPort = 7011;
        }
        ContainersService.getInstance();
        while (true) {
            try {
                // The main agent settings are copied again on every iteration, so changes made by
                // that agent reach the shared singleton within one sleep period.
                readEgMainAgentConfigs();
                // While discovery is off, the thread waits three minutes and rereads the flag. The
                // continue skips the rest of the iteration, including log cleanup and the
                // configured sleep, so this three-minute wait is the only delay between checks.
                if ( ! agentDiscoverEnabled ) {
                    suspendThread(180000); // wait 3 minutes before checking again whether agent discovery is enabled
                    isAgentTestsIniUpdated();
                    APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr,agentDiscoverEnabled);
                    if ( ! agentDiscoverEnabled ) {
                        APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} , Skipping the process..", loggerDispStr,agentDiscoverEnabled);
                        continue;
                    }
                }
                // Throwable is caught here so that an Error in the tracker does not end the thread
                // and the discovery steps below still run.
                try {
					ProcessBasedDiscoveryThreadsController.getInstance()
							.trackApmAppDiscoveryThreads();
				} catch (Throwable e) {
					APMDiscoveryLogger.discoveryLogger.warn(
							"{} Unable to track app discovery : {}",
							loggerDispStr, e);
				}
                // Calling this also stores the new timestamp, so one file change triggers exactly
                // one pass.
                boolean iniUpdated = discoveryIniUpdated();
                long currntTime = System.currentTimeMillis();
                long diff = currntTime - lastRunTime; 
                boolean doProcess = false;
                // The five-minute timer also rereads the agent tests ini. For example, if the last
                // pass ended at 1,000,000 and the time is now 1,300,000, the difference is 300,000
                // and a pass runs.
                if ( diff >= 300000 ) {
                    //do every 5 minutes 
                    isAgentTestsIniUpdated();
                    doProcess = true;
                }
                if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
                    APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr,agentDiscoverEnabled);
                    APMDiscoveryLogger.discoveryLogger.trace("{} lastRunTime  : {} ", loggerDispStr,lastRunTime);
                    APMDiscoveryLogger.discoveryLogger.trace("{} iniUpdated  : {} ", loggerDispStr,iniUpdated);
                    APMDiscoveryLogger.discoveryLogger.trace("{} doProcess  : {} ", loggerDispStr,doProcess);
                    APMDiscoveryLogger.discoveryLogger.trace("{} fullyDiscoveredContainerIds : {} ", loggerDispStr,APMDiscoveryHelper.getDiscoveredList());
                }                
                if ( iniUpdated || doProcess) {
                    processDiscoveryDetails();
                    processForManualHttpRequest();
                    findKubernetesServiceNames();
                    // The time is taken after all three steps, so the five-minute window counts
                    // from the end of the previous pass, not from its start.
                    lastRunTime = System.currentTimeMillis();
                } else {
                	APMDiscoveryLogger.discoveryLogger.trace("{} ApmDiscoveryContributor.run()  suspending thread for 10sec....", loggerDispStr);
                }                
                // Runs on every iteration, but the method returns early until
                // threshTimeForDeletion has passed since its last run.
                processBtmJarLogFileDeletion();
                // The first call always returns true, so dicoveryMaxWaitTime is loaded on the
                // first iteration and again after each change to the APM ini.
                if ( apmIniUpdated() ) {
                	readFromApmIni();
                }
                suspendThread(ApmConfigManager.getInstance().getDiscoveryContributorSleepTime());
            } catch (Exception e) {
            	APMDiscoveryLogger.discoveryLogger.warn(
                        "{} Unable to do process discovery details : {}",
                        loggerDispStr, e);
            }
        }
    }

    
    /**
     * Reads pending entries from KUBERNETES_DETAILS_TEMP, where each variable is a docker id and
     * each value is "podName:namespace". For each pending pod it gets the pod labels and the
     * matching service name through KubernetesAPI. When a name is found, it queues a
     * KUBERNETES_DETAILS entry with the value "podName:namespace:service" and queues removal of
     * the temporary entry. Nothing runs outside Kubernetes or when service-name discovery is
     * disabled.
     */
    public void findKubernetesServiceNames() {
        ContainersService containersService = ContainersService.getInstance();
        boolean isKubernetes = containersService.isKubernetes();
        if ( ! isKubernetes ) {
            APMDiscoveryLogger.discoveryLogger.trace("{}  No Kubernetes Env found, Skipping findKubernetesServiceNames() process", loggerDispStr);
            return;
        }
        
        
        if ( ! ApmConfigManager.getInstance().isK8ServiceNameDiscoveryEnabled() ){
            APMDiscoveryLogger.discoveryLogger.trace("{}  Kubernetes service name discovery disabled, Skipping findKubernetesServiceNames() process", loggerDispStr);
            return;
        }
        try {
            boolean isKubeMasterReachable = true;
            ArrayList addThis = new ArrayList();
            ArrayList deleteThis = new ArrayList();
            // The lock covers the whole read, resolve and store sequence, so other code that locks
            // kubeSync does not see the temporary section half processed.
            synchronized (kubeSync) {
                IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
                String kubeSubTemp = "KUBERNETES_DETAILS_TEMP";
                String kubeSubPerm = "KUBERNETES_DETAILS";
                String[] kubeVarList = ini.getVariables(kubeSubTemp);
                Vector kubeValueList = ini.getAllValues(kubeSubTemp);
                // The service token is passed through EgCrypt.encrypt before it is logged, so the
                // log shows an encrypted form and not the raw token.
                APMDiscoveryLogger.discoveryLogger.trace(
                        "{} Kubernetes Service Name Discovery Starting.  Kubernetes ip : {}, port : {}, ssl : {}, masked token : {} , kubeValueList : {} ",
                        loggerDispStr, containersService.getIp(), containersService.getPort(), containersService.isSSL(),
                        EgCrypt.encrypt(containersService.getServiceToken()), kubeValueList);
                //Iterate over the temporary Kubernetes entries
                if ((kubeVarList != null) && (kubeVarList.length > 0)) {
                    KubernetesAPI sevAPI = KubernetesAPI.createInstance();               
                    for (int i = 0; i < kubeVarList.length; i++) {
                        String dockerId = kubeVarList[i];
                        // Reachability is checked once, when the third entry is reached. If the
                        // master is unreachable, the method returns before storeToIni, and the
                        // additions already queued for the first two entries are not written in
                        // this pass.
                        if ( i == 2) {
                            boolean isReachable = sevAPI.isKubeMasterReachable();
                            if ( isReachable == false ) {
	                            APMDiscoveryLogger.discoveryLogger
	                            .warn("{} Kubernetes Master is unreachable, Skipping Kubernetes Service Name Discovery,  isKubeMasterReachable : {}",
	                                    loggerDispStr, sevAPI.isKubeMasterReachable());
	                            return;
                            }
                        }
                        if ((dockerId != null) && (dockerId.length() > 0)) {
                            // Values are taken by the same index as the variables, which relies on
                            // getVariables and getAllValues returning the section in the same
                            // order.
                            String newValue = (String) kubeValueList.get(i);
                            StringTokenizer sf_tok = new StringTokenizer(newValue, ":");
                            String podName = "", nameSpace = "";
                            int count_tok = sf_tok.countTokens();
                            // Exactly two colon-separated parts are required. For example,
                            // "web-7f9:default" gives pod web-7f9 in namespace default. A value
                            // with more or fewer parts stays in the temporary section untouched.
                            if (count_tok == 2) {
                                podName = sf_tok.nextToken();
                                nameSpace = sf_tok.nextToken();
                                ArrayList labelList = sevAPI.getLabelNameFromPod(nameSpace, podName);
                                isKubeMasterReachable = sevAPI.isKubeMasterReachable();
                                APMDiscoveryLogger.discoveryLogger.debug(
                                        "{}  Doing Kubernetes Service Name Discovery for Namespace - {}, Pod - {} labelList : {}",
                                        loggerDispStr, nameSpace, podName,  labelList);
                                boolean serviceFound = false;
                                String serviceName = "";
                                if (labelList != null && labelList.size() > 0) {
                                    try {
                                        // The service name is looked up from the namespace and the
                                        // pod's labels. A null or empty result leaves the
                                        // temporary entry in place, so it is tried again on the
                                        // next pass.
                                        serviceName = sevAPI.getServiceName(nameSpace, labelList, null);
                                        if (serviceName != null && serviceName.length() > 0) {
                                            serviceFound = true;
                                        }
                                        APMDiscoveryLogger.discoveryLogger.trace(
                                                "{}  serviceName : {}", loggerDispStr, serviceName);
                                        if ( serviceFound ) {
                                            // The service name is appended to the original value.
                                            // For example, "web-7f9:default" with service frontend
                                            // becomes "web-7f9:default:frontend" under the same
                                            // docker id.
                                            String serviceValue = newValue + ":" + serviceName;
                                            addThis.add(getIniHelper(kubeSubPerm, dockerId, serviceValue));
                                            deleteThis.add(getIniHelper(kubeSubTemp, dockerId, dockerId));                                            
                                        }
                                    } catch (Exception e) {
                                        APMDiscoveryLogger.discoveryLogger.warn(
                                                "{} Unable to do port finding : ", loggerDispStr, e);
                                    }
                                }
                            }
                        }
                    }
                }
                // Additions and deletions are written together in one call through
                // APMDiscoveryHelper.
                boolean stored = storeToIni(addThis, deleteThis);
                if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
                    APMDiscoveryLogger.discoveryLogger.trace("{} ServiceName addThis    : {}", loggerDispStr, addThis);
                    APMDiscoveryLogger.discoveryLogger.trace("{} ServiceName deleteThis :   {}", loggerDispStr, deleteThis);
                    APMDiscoveryLogger.discoveryLogger.trace("{} ServiceName stored : {}", loggerDispStr, stored);
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to process kunernetes service name discovery details : {}",loggerDispStr, e);
        }
    }

    
    /**
     * Returns the integer stored at sub/var in the given ini. It returns 0 when the value is null,
     * empty or not a number, and a non-numeric value is also logged. Callers treat 0 and negative
     * values as "not configured".
     */
    int getPort(IniFile file, String sub, String var ) {
    	 try {
 		  String lastPortUsed = file.getValue(sub, var);
 		  if ( lastPortUsed != null && lastPortUsed.length() > 0) {
 		      int port = Integer.parseInt(lastPortUsed);
 		      return port;
 		  }
    	 } catch (NumberFormatException e) {
    		 APMDiscoveryLogger.discoveryLogger.warn("{} Exception while retriving port from ini!!...{} ", loggerDispStr,e);
    	 }
    	 return 0;
    }
    /**
     * Returns true the first time a GUID is seen, and records that time. After that it returns
     * true only while the time since that first sighting is at most thresh. For example, with
     * thresh = 900,000 ms and a first sighting at T, the result is true at T+600,000 and false at
     * T+1,000,000. The method never removes the record; the caller does that.
     */
    private boolean isMaxDiscoveryTimeReached(String tempGuid, long thresh, long currentTime) {
        boolean doHttpReq = false;
        try {
            if ( manualHttpReq.containsKey(tempGuid) ) {
                long prevousTime = manualHttpReq.get(tempGuid);
                long diff = currentTime - prevousTime;
                if ( thresh >= diff ) {
                    doHttpReq = true;
                }
            } else {
                doHttpReq = true;
                manualHttpReq.put(tempGuid, currentTime);
            }
        } catch ( Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do process isMaxDiscoveryTimeReached() : {}",loggerDispStr, e);
        }      
        return doHttpReq;
    }

    private void processForManualHttpRequest() {
        if ( ! ApmConfigManager.getInstance().isManualHttpInvocationEnabled() ) {
            return;
        }
        try {
            ArrayList deleteThis = new ArrayList();
            ArrayList addThis = new ArrayList();
            ArrayList addThisToTrash = new ArrayList();
            IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
            String tempDiscSub = "JAVA_SERVER_DETAILS_DO_HTTP_REQ";
            String[] discVarList = ini.getVariables(tempDiscSub);
            Vector discValueList = ini.getAllValues(tempDiscSub);
            // Minutes are converted to milliseconds. The default of 15 gives 900,000 ms.
            long thresh = dicoveryMaxWaitTime * 60 * 1000;
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < discVarList.length; i++) {
                String ipDetailsVar = discVarList[i];
                if ((ipDetailsVar != null) && (ipDetailsVar.length() > 0)) {
                    int index = ipDetailsVar.indexOf("@");
                    String ipDetails = ipDetailsVar;
                    // Only the text after the first '@' is used as the host. A variable with no
                    // '@' is used whole.
                    if ( index > -1 ) {
                        ipDetails = ipDetailsVar.substring(index+1);
                    }
                    String dataValue = (String) discValueList.get(i);
                    // StringTokenizer treats each character of "#~#" as a delimiter. So
                    // "1234#~#abcd#~#x" gives the tokens 1234, abcd and x, and a value that yields
                    // a different number of tokens is ignored.
                    StringTokenizer sf_tok = new StringTokenizer(dataValue, "#~#");
                    int count_tok = sf_tok.countTokens();
                    if ( count_tok == 3 ) {
                        String pid = sf_tok.nextToken();
                        String tempGuid = sf_tok.nextToken();
                        if ( ! APMDiscoveryHelper.isInDiscoverdList(tempGuid) && isMaxDiscoveryTimeReached(tempGuid, thresh, currentTime)) {
                            // The third token is skipped, so only the pid and the GUID are used
                            // for the request.
                            sf_tok.nextToken();
                            ArrayList portList = getAllAvailablePort(pid);
                            APMDiscoveryLogger.discoveryLogger.trace(
                                    "{}  Port list {} for  {} :{}",loggerDispStr, portList, ipDetails, tempGuid);
                            APMDiscoveryLogger.discoveryLogger.debug(
                                    "{}  Going to do Http request for {} :{}  {}",loggerDispStr, ipDetails, pid, tempGuid);
                            doManualHttpRequest(ipDetails, portList);
                        } else {
                            // Dropping the first-seen time here means that if the same GUID is
                            // written to the section again later, its wait window starts fresh.
                            manualHttpReq.remove(tempGuid);
                            deleteThis.add(APMUtils.getIniHelper(tempDiscSub, ipDetailsVar, ipDetails));                         
                            addThisToTrash.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_HTTP_CALL_DONE", pid + "@" + ipDetails, dataValue));
                            APMDiscoveryLogger.discoveryLogger
                            .trace("{} {} is in discovered list so skipping manual request for  {}:{} ",loggerDispStr, tempGuid, ipDetails, pid);
                        }
                    }
                }
            }
             // addThis is never filled in this method, so this call only performs the deletions.
             APMDiscoveryHelper.storeToIni(addThis, deleteThis);
             // The trash copies are written only when saving details to a temporary file is
             // enabled. Otherwise the deleted entries are simply removed.
             if ( ApmConfigManager.getInstance().isSaveDetailsOnTempFile() ) {
                 APMDiscoveryHelper.saveToIni(APMCleanUpUtils
                         .getTrashFileName(), addThisToTrash, null);
             }
        } catch ( Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do process processForManualHttpRequest() : {} ",loggerDispStr, e);
        }      
    }
    
    /**
     * Sends one GET request and returns a short text summary, never the response body. A success
     * gives " <h1>Response Code :</h1>200", and any other code gets "GET request not worked : "
     * appended. On failure, the exception's cause is appended instead, which reads "null" when
     * there is no cause. hitTheUrl ignores the result; the request itself is what matters.
     */
    public String makeGetRequest(String getUrl, String userAgent) {
        StringBuilder responseString = new StringBuilder();
        try {
            try {
                APMDiscoveryLogger.discoveryLogger
                .trace("{}  Doing Http request to {} with  {}",loggerDispStr, getUrl, userAgent);
                URL obj = new URL(getUrl);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                // The custom socket factory and hostname verifier are applied only to HTTPS
                // connections, and only after enableSsl has set them.
                if (con instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsCon = (HttpsURLConnection) con;
                    if (discoverySslSocketFactory != null) {
                        httpsCon.setSSLSocketFactory(discoverySslSocketFactory);
                    }
                    if (discoveryHostnameVerifier != null) {
                        httpsCon.setHostnameVerifier(discoveryHostnameVerifier);
                    }
                }
                con.setRequestMethod("GET");
                // The timeouts are 500 ms to connect and 100 ms to read, so a closed or slow port
                // costs little time while many ports and hosts are probed in turn.
                con.setConnectTimeout(500);
                con.setReadTimeout(100);
                con.setRequestProperty("User-Agent", userAgent);
                int responseCode = con.getResponseCode();
                responseString.append(" <h1>Response Code :</h1>").append(
                        responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                } else {
                    responseString.append("GET request not worked : ");
                }
            } catch (Exception e) {
                responseString.append(e.getCause());
            }
        } catch ( Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do make http url hit  : {}",loggerDispStr, e);
        }

        return responseString.toString();
    }

	/**
	 * Builds an SSLContext with no key managers, using the MyX509TrustManager instance as its only
	 * trust manager, and stores its socket factory and a MyHostnameVerifier in the fields that
	 * makeGetRequest reads. It is called before each HTTPS request, so the context is rebuilt
	 * every time. A failure is logged and leaves the previous factory and verifier in place.
	 */
	private void enableSsl() {
		EgSSL.getInstance();
		EgSSL.enableSSL();
		SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
		SSLSocket sock = null;
		try {
			X509TrustManager tm = new MyX509TrustManager();
			KeyManager km[] = null;
			TrustManager tma[] = { tm };
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(km, tma, new SecureRandom());
			SSLSocketFactory sf1 = sc.getSocketFactory();
			discoverySslSocketFactory = sf1;
			discoveryHostnameVerifier = new MyHostnameVerifier();
		} catch (Exception ee) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to enable ssl to  make Http Request : {}", loggerDispStr,
					ee);
		}
	}

    /**
     * Probes each port in the list, then ports 80, 8080 and 443 unless the list already contains
     * them. For example, ["8081", "80"] probes 8081, 80, 8080 and 443. Each port gets both an HTTP
     * and an HTTPS request, so that case makes eight requests. A null or empty list probes
     * nothing, not even the default ports.
     */
    private void doManualHttpRequest(String ipDetails, ArrayList portList) {
        try {
            if ( portList != null && portList.size() > 0) {
                for (int p=0; p < portList.size() ; p++ ) {
                    try {
                        // A port string that does not parse is logged and skipped, and the loop
                        // goes on with the next one.
                        int port = Integer.parseInt((String)portList.get(p));
                        hitTheUrl(ipDetails, port);
                    } catch ( NumberFormatException e ) {
                        APMDiscoveryLogger.discoveryLogger.warn(
                                "{} Unable to do process doManualHttpRequest() :{} ",loggerDispStr, e);
                    }
                }
                if ( ! portList.contains("80") ){
                    int port = Integer.parseInt("80");
                    hitTheUrl(ipDetails, port);    
                }
                if ( ! portList.contains("8080") ){
                    int port = Integer.parseInt("8080");
                    hitTheUrl(ipDetails, port);    
                }
                if ( ! portList.contains("443") ){
                    int port = Integer.parseInt("443");
                    hitTheUrl(ipDetails, port);    
                }
            }
        } catch ( Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do process doManualHttpRequest() : {}" ,loggerDispStr, e);
        }
    }

    private void hitTheUrl(String ipDetails, int port) {
        try {
            String getHttpUrl = "http://" + ipDetails + ":" + port +  "/";
            String getHttpsUrl = "https://" + ipDetails + ":" + port +  "/";
            String userAgent = "Mozilla/5.0";
            makeGetRequest(getHttpUrl,userAgent);
            enableSsl();
            makeGetRequest(getHttpsUrl, userAgent);
        } catch ( Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do process discovery details : {}" ,loggerDispStr, e);
        }
    }


    /**
     * Returns the local ports on which the given pid is listening, as strings, by running netstat
     * and parsing its output. It returns null for a pid that is not all digits, for an operating
     * system that is not matched, for a Unix-like system where netstat is configured as absent,
     * and when the command fails. Matching uses the lower-cased os.name: "win" selects the Windows
     * command, and "nix", "nux" or "aix" selects the shell pipeline.
     */
    public ArrayList<String> getAllAvailablePort(String PID) {
        // the PID is placed into a shell command, so only plain numbers are accepted
        if (PID == null || !PID.trim().matches("\\d+")) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Invalid Pid [{}], unable to get port details",loggerDispStr, PID);
            return null;
        }
        String OS = System.getProperty("os.name").toLowerCase();
        Runtime rt = Runtime.getRuntime();
        if (OS.indexOf("win") >= 0) {
            try {
                // Runtime.exec(String) splits the command on spaces and passes the rest to cmd /c,
                // which runs the findstr pipes.
                Process proc = rt.exec(winCommand_1 + PID + winCommand_2);
                ArrayList<String> portList = getPortUsingPid(proc, "win");
                APMDiscoveryLogger.discoveryLogger.debug(
                        "{} Windows mode retrived all listening port for Pid [{}]",loggerDispStr, PID);
                return portList;
            } catch (Exception e) {
                APMDiscoveryLogger.discoveryLogger.warn(
                        "{} Exception occurred while executing [Windows command] to get ports and PID - {} ",loggerDispStr, e);
                return null;
            }
        } else if ((OS.indexOf("nix") > -1 || OS.indexOf("nux") > -1 || OS.indexOf("aix") > -1)
                && ApmConfigManager.getInstance().isNetStatExistsOnLinux()) {
            // The pipeline goes through /bin/sh -c because exec with an array does not interpret
            // the pipe characters itself.
            String[] linuxCommand_1 = new String[]{"/bin/sh", "-c",
                    "netstat -anlp | grep " + PID + " | grep LISTEN"};
            try {
                Process proc = rt.exec(linuxCommand_1);
                ArrayList<String> portList = getPortUsingPid(proc, "linux");
                APMDiscoveryLogger.discoveryLogger.debug(
                        "{} Linux mode retrived all listening port for Pid [{}]",loggerDispStr, PID);
                return portList;
            } catch (Exception e) {
                APMDiscoveryLogger.discoveryLogger.warn(
                        "{} Exception occurred while executing [Linux command] to get ports and PID.... ",loggerDispStr, e);
                return null;
            }

        } else {
            APMDiscoveryLogger.discoveryLogger.debug(
                    "{} Unsuported OS: unable to get port details for Pid: [{}] return false ",loggerDispStr, PID);
            return null;
        }

    }

    /**
     * Reads the command output line by line and takes the port from the local-address column.
     * Duplicate ports are kept. If a line has too few columns, the exception stops parsing, and
     * the ports collected so far are returned.
     */
    private ArrayList<String> getPortUsingPid(Process process, String OS) {
        ArrayList<String> finalPortList = new ArrayList<String>();
        try {
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String pidString = null;
            while ((pidString = stdInput.readLine()) != null) {
                if (OS.equals("win")) {
                    String completeString = pidString.trim().replaceAll(" +", "#");
                    StringTokenizer tokenizer = new StringTokenizer(completeString, "#");
                    tokenizer.nextElement();
                    String IPAndPort = (String) tokenizer.nextElement();
                    if (IPAndPort != null) {
                        int index = IPAndPort.indexOf(":");
                        if (index > -1) {
                            finalPortList.add(IPAndPort.substring(index + 1));     
                        }
                    }
                } else {
                    String completeString = pidString.trim().replaceAll(" +", "#");
                    StringTokenizer tokenizer = new StringTokenizer(completeString, "#");
                    tokenizer.nextElement();
                    tokenizer.nextElement();
                    tokenizer.nextElement();
                    String IPAndPort = (String) tokenizer.nextElement();
                    if (IPAndPort != null) {
                        int index = IPAndPort.indexOf(":");
                        if (index > -1) {
                            String ipwithchar = IPAndPort.substring(index);
                            finalPortList.add(ipwithchar.replaceAll(":", "").trim());
                        }
                    }
                }
            }
            return finalPortList;
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Exception occurred while getting Port using master PID - {} ",loggerDispStr, e);
        }
        return finalPortList;
    }

    
    /**
     * Runs at most once per threshTimeForDeletion. It deletes BTM log folders whose BTMLog.log is
     * older than cleanUpThreshold hours from several places: the configured path, the default
     * install path, the platform temp path, and each path listed under LOG_PATHS in the cleanup
     * ini. Inside a Docker or CRI-O container it first runs a pass that keeps folders named after
     * running containers.
     */
    void processBtmJarLogFileDeletion() {
        try {
            long diff = System.currentTimeMillis() - lastBtmLogDeletionTime;
            APMDiscoveryLogger.discoveryLogger.trace("{} lastBtmLogDeletionTime  : {} , checkForEvery : {}", loggerDispStr,lastBtmLogDeletionTime,checkForEvery);
            if ( diff < threshTimeForDeletion ) {
                return;
            }
            // The timestamp is updated before the work starts, so a pass that fails part way still
            // waits a full interval before the next try.
            lastBtmLogDeletionTime = System.currentTimeMillis();
            // The cleanup settings are reread only when the cleanup ini has changed. The first
            // call always rereads them.
            if ( cleanupIniUpdated() ) {
                readFromini();
            }
            if ( isCleanUpEnabled ) {
                Container containerInstance = ContainerInstanceFactory.getInstance().getContainerInstance();
                // for containerz
                if (containerInstance != null && (containerInstance.isDockerContainer() || containerInstance.isCrioContainer())) {
                    Hashtable logFolderNamemap = getBtmjarLogFolderNames(btmJarLogPath);
                    processForDockerContainers(btmJarLogPath, logFolderNamemap, containerInstance);
                }
                //for stand alone and windows
                if(APMUtils.isWindows())
                {
                    Hashtable logFolderNamemap = getBtmjarLogFolderNames(btmJarLogPathWindows);
                    processForStandAlone(btmJarLogPathWindows, logFolderNamemap);  
                }
                else
                {
                    Hashtable logFolderNamemap  = getBtmjarLogFolderNames(btmJarLogPath);
                    processForStandAlone(btmJarLogPath, logFolderNamemap);  
                }
                Hashtable logFolderNamemap  = getBtmjarLogFolderNames(btmJarDefaultLogPath);
                processForStandAlone(btmJarDefaultLogPath, logFolderNamemap);
                //for stand alone and linux /tmp log folder
                if(APMUtils.isWindows())
                {
                    logFolderNamemap = getBtmjarLogFolderNames(windowsTempPath);
                    processForStandAlone(windowsTempPath, logFolderNamemap);  
                }
                else
                {
                    logFolderNamemap = getBtmjarLogFolderNames(linuxTempPath);
                    processForStandAlone(linuxTempPath, logFolderNamemap); 
                    
                }                               
                HashMap btmPaths = getPathsSentByBTMJar();
                processIndividualPath(btmPaths);
            } else {
                APMDiscoveryLogger.discoveryLogger.info("{} APM Discovery - BTM Jar log folder cleanup is not enabled", loggerDispStr);
            }            
        } catch(Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do apm discvoery log deletion process :{} ",loggerDispStr, e);
        }
    }

    /**
     * Returns the LOG_PATHS lines of the cleanup ini as a map, keyed by the variable that
     * processIndividualPath uses as a GUID.
     */
    private HashMap getPathsSentByBTMJar() {
        IniFile cleanFile = new IniFile(cleanIni);
        return APMUtils.getLinesAsMap(cleanFile, "LOG_PATHS", APMDiscoveryLogger.discoveryLogger);
    }
    
    /**
     * For each LOG_PATHS entry, the value is cut after its first '^' to get the path of a
     * BTMLog.log file. If that file is older than the threshold, its folder is deleted. Entries
     * whose folder was deleted, or whose file no longer exists, are removed from the cleanup ini.
     * Entries whose file is still fresh, or whose deletion failed, are kept for the next pass.
     */
    private void processIndividualPath(HashMap logFolderNamemap) {
        if ( logFolderNamemap.size() < 0 ) {
            return;
        }
        Iterator its = logFolderNamemap.entrySet().iterator();
        APMFileOperations apm = new APMFileOperations();
        long currentTime = System.currentTimeMillis();
        // The threshold in hours is turned into milliseconds. For example, 3 hours gives
        // 10,800,000 ms.
        long thresh = cleanUpThreshold * 60 * 60 * 1000; 
        ArrayList deleteThis = new ArrayList();
        while(its.hasNext()) {
            try {
                Map.Entry<String, String> map = (Map.Entry) its.next();
                String guid = map.getKey();
                String path = map.getValue();
                // For example, "x^/opt/app/logs/abc/BTMLog.log" becomes
                // "/opt/app/logs/abc/BTMLog.log". With no '^', indexOf returns -1 and the whole
                // value is kept.
                path = path.substring(path.indexOf("^") + 1);
                File newFile = new File(path);
                if(newFile.exists()) {
                    long modifiedTime = newFile.lastModified();
                    if ( currentTime - modifiedTime >= thresh) {
                        // Removing the file name leaves the folder path, for example
                        // "/opt/app/logs/abc/". String.replace removes every occurrence of the
                        // name.
                        String folderName =  path.replace(btmFileName,"");
                        boolean status = apm.deleteDirectory(folderName);
                        if ( status ) {
                            APMDiscoveryLogger.discoveryLogger.warn("{} Old eG_BTM log folder [{}] has been deleted ", loggerDispStr, folderName);
                            deleteThis.add(APMUtils.getIniHelper("LOG_PATHS", guid, guid));
                        }
                    }
                } else {
                    deleteThis.add(APMUtils.getIniHelper("LOG_PATHS", guid, guid));
                }
            }catch(Exception e) {
                APMDiscoveryLogger.discoveryLogger.warn(
                        "{} Unable to do log folder deletion process for a specific foldername : {}",loggerDispStr, e);
            }
        }        
        if ( deleteThis.size() > 0 ) {
            // Only removals are written. The entries themselves are written to the LOG_PATHS
            // section by other code.
            APMDiscoveryHelper.saveToIni(cleanIni, null,deleteThis);
            APMDiscoveryLogger.discoveryLogger.trace("{} Remove log paths from ini  : {} ",loggerDispStr, deleteThis);
        }
    }
    
    /**
     * Deletes every subfolder of path whose BTMLog.log was last modified at least cleanUpThreshold
     * hours ago. The map comes from getBtmjarLogFolderNames, so folders without a BTMLog.log are
     * never considered.
     */
    private void processForStandAlone(String path, Hashtable logFolderNamemap) {
        if ( logFolderNamemap.size() < 0 ) {
            return;
        }
        APMDiscoveryLogger.discoveryLogger.info("{} Log path : {}, logFolderNamemap  : {}", loggerDispStr, path, logFolderNamemap);
        Iterator its = logFolderNamemap.entrySet().iterator();
        APMFileOperations apm = new APMFileOperations();
        long currentTime = System.currentTimeMillis();
        long thresh = cleanUpThreshold * 60 * 60 * 1000; 
        while(its.hasNext()) {
            try {
                Map.Entry<String, Long> map = (Map.Entry) its.next();
                String folderName = map.getKey();
                long value = map.getValue();
                long dateDiff = currentTime - value;
                if ( dateDiff >= thresh ) {
                    String fullPath = path + File.separator + folderName;
                    boolean status = apm.deleteDirectory(fullPath);
                    if ( status ) {
                        APMDiscoveryLogger.discoveryLogger.warn("{} Old eG_BTM log folder [{}] that belongs to {} has been deleted ", loggerDispStr, fullPath, folderName);
                    }
                }
            }catch(Exception e) {
                APMDiscoveryLogger.discoveryLogger.warn(
                        "{} Unable to do log folder deletion process for specific foldername {}",loggerDispStr, e);
            }
        }        
    }

    /**
     * Works like processForStandAlone, but skips any old folder whose name is a key in the
     * running-container IP map, so logs of containers that are still running survive. A null map
     * is treated as empty, so every old folder becomes eligible.
     */
    private void processForDockerContainers(String path, Hashtable logFolderNamemap, Container containerInstance) {
        if ( logFolderNamemap.size() < 0 ) {
            return;
        }
        Hashtable ipMap = containerInstance.getRunningContainerIpDetails();
        if ( ipMap == null ) {
            ipMap = new Hashtable();
        }
        APMDiscoveryLogger.discoveryLogger.info("{} ipMap  : {}", loggerDispStr, ipMap);
        APMDiscoveryLogger.discoveryLogger.info("{} Log path : {}, logFolderNamemap  : {}", loggerDispStr, path, logFolderNamemap);
        Iterator its = logFolderNamemap.entrySet().iterator();
        APMFileOperations apm = new APMFileOperations();
        long currentTime = System.currentTimeMillis();
        long thresh = cleanUpThreshold * 60 * 60 * 1000; 
        while(its.hasNext()) {
            try {
                Map.Entry<String, Long> map = (Map.Entry) its.next();
                String folderName = map.getKey();
                long value = map.getValue();
                long dateDiff = currentTime - value;
                if ( dateDiff >= thresh ) {
                    if ( ! ipMap.containsKey(folderName)) {
                        String fullPath = path + File.separator + folderName;
                        boolean status = apm.deleteDirectory(fullPath);
                        if ( status ) {
                            APMDiscoveryLogger.discoveryLogger.warn("{} Old eG_BTM log folder [{}] that belongs to {} has been deleted ", loggerDispStr, fullPath, folderName);
                        }
                    }
                }
            }catch(Exception e) {
                APMDiscoveryLogger.discoveryLogger.warn(
                        "{} Unable to do log folder deletion process for specific foldername : {}",loggerDispStr, e);
            }
        }        
    }

    /**
     * Maps each subdirectory of logPath that contains a BTMLog.log to that file's last-modified
     * time in milliseconds. It returns an empty table when the path is missing or not writable,
     * when listing fails, or when no folder holds the log file.
     */
    private Hashtable getBtmjarLogFolderNames(String logPath) {
        Hashtable ht = new Hashtable();
        try {
            String absPath = logPath;
            File file = new File(absPath);
            boolean exists = file.exists();
            boolean canWrite = file.canWrite();
            APMDiscoveryLogger.discoveryLogger.debug("{} Log path : {}, isExist : {} , canWrite :{} ", loggerDispStr, logPath, exists, canWrite);
            if ( ! exists || ! canWrite ) {
                return ht;
            }
            String[] directories = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File current, String name) {
                    return new File(current, name).isDirectory();
                }
            });
            APMDiscoveryLogger.discoveryLogger.debug("{} Available folder names under {} : {} ", loggerDispStr, logPath, java.util.Arrays.toString(directories));
            if ( directories != null && directories.length > 0 ) {
                for ( int i=0; i < directories.length; i++ ) {
                    String foldername = directories[i];
                    String fullPath = absPath + File.separator + foldername + File.separator + btmFileName;
                    File newFile = new File(fullPath);
                    if(newFile.exists()) {
                        long modifiedTime = newFile.lastModified();
                        ht.put(foldername, modifiedTime);
                    }
                }
                return ht;
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to get BTM jar log folder name from {}: ",loggerDispStr,btmJarLogPath, e);
        }
        return ht;
    }

    /**
     * Reads the five APM_DISCOVERY_CLEANUP settings into temporaries, which start at: cleanup off,
     * threshold 3 and interval 3. The finally block applies them even after an exception, such as
     * a non-numeric threshold. Settings read before the failure keep their values, and later ones
     * fall back to the defaults. The two paths are replaced only when a non-empty value was read,
     * so a previous path survives a missing setting. threshTimeForDeletion is recomputed here, so
     * a new interval takes effect at once.
     */
    private void readFromini() {
        boolean isCleanUpEnabledTemp = false;
        String btmLogPathTemp = null;
        String windowsBtmLogPathTemp = null; 
        int cleanUpThresholdTemp = 3;
        int checkForEveryTemp = 3;
        try {
            IniFile cleanUpIni = new IniFile(cleanIni);
            String cleanUpStr = cleanUpIni.getValue("APM_DISCOVERY_CLEANUP","Apm_Discovery_Cleanup");
            cleanUpStr = cleanUpStr.trim();
            if  (  cleanUpStr != null && cleanUpStr.length() > 0) { 
                isCleanUpEnabledTemp = Boolean.parseBoolean(cleanUpStr);
            }
            String btmLogPathTempStr = cleanUpIni.getValue("APM_DISCOVERY_CLEANUP","Btm_Jar_Log_Location");
            btmLogPathTempStr = btmLogPathTempStr.trim();
            if  (  btmLogPathTempStr != null && btmLogPathTempStr.length() > 0) { 
                btmLogPathTemp = btmLogPathTempStr;
            }
            String btmLogPathTempStr2 = cleanUpIni.getValue("APM_DISCOVERY_CLEANUP","Btm_Jar_Log_Location_Windows");
            btmLogPathTempStr2 = btmLogPathTempStr2.trim();
            if  (  btmLogPathTempStr2 != null && btmLogPathTempStr2.length() > 0) { 
                windowsBtmLogPathTemp = btmLogPathTempStr2;
            } 
            String cleanUpThresholdTempStr = cleanUpIni.getValue("APM_DISCOVERY_CLEANUP","Log_Cleanup_Threshold");
            cleanUpThresholdTempStr = cleanUpThresholdTempStr.trim();
            if ( cleanUpThresholdTempStr != null && cleanUpThresholdTempStr.length() > 0 ) {
                cleanUpThresholdTemp = Integer.parseInt(cleanUpThresholdTempStr);
            }
            String checkForEveryTempStr = cleanUpIni.getValue("APM_DISCOVERY_CLEANUP","Check_Update_For_Btm_Logs");
            checkForEveryTempStr = checkForEveryTempStr.trim();
            if ( checkForEveryTempStr != null && checkForEveryTempStr.length() > 0 ) {
                checkForEveryTemp = Integer.parseInt(checkForEveryTempStr);
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to read discovery clean up ini : ",loggerDispStr, e);
        } finally {
            isCleanUpEnabled = isCleanUpEnabledTemp;
            cleanUpThreshold = cleanUpThresholdTemp;
            checkForEvery = checkForEveryTemp;
            threshTimeForDeletion = checkForEvery * 60 * 60 * 1000;
            if ( btmLogPathTemp != null && btmLogPathTemp.length() > 0 ) {
                btmJarLogPath = btmLogPathTemp;
            }
            if (windowsBtmLogPathTemp != null && windowsBtmLogPathTemp.length() >0)
            {
                btmJarLogPathWindows = windowsBtmLogPathTemp; 
            }
            APMDiscoveryLogger.discoveryLogger.info("{} isCleanUpEnabled : {}, btmLogPath : {}, btmJarLogPathWindows : {}, cleanUpThreshold : {}, checkForEvery : {}, lastBtmLogDeletionTime : {}, windowsTempPath : {}, linuxTempPath : {}, btmJarDefaultLogPath : {} ",
                    loggerDispStr, isCleanUpEnabled,btmJarLogPath,btmJarLogPathWindows,  cleanUpThreshold,checkForEvery, lastBtmLogDeletionTime, windowsTempPath,linuxTempPath, btmJarDefaultLogPath );
        }
    }
 
    /**
     * Moves container-based entries from the temporary discovery sections into the permanent ones
     * once a port is known. For each variable "containerName:port:type", the port comes from the
     * container port map, then getDockerPort, then getPodPort, and, for a running container with
     * no port, from the custom port when that mode is on. If the port or the IP is still missing,
     * a failure counter is raised, and the entry is dropped on the sixth such pass. If the entry
     * has a temporary GUID that was not discovered before, its permanent entries are queued. All
     * changes are stored at once, and the new GUIDs are then marked as discovered.
     */
    void processDiscoveryDetails() {
        try {
            ArrayList addThis = new ArrayList();
            ArrayList guids = new ArrayList();
            ArrayList deleteThis = new ArrayList();
            IniFile ini = new IniFile(EgInstallInfo.getInstallDir()
                    + BTMConstants.APM_DISCOVERY_FILEPATH);
            String tempDiscSub = "JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP";
            String tempGuidSub = "JAVA_UNIQUE_GUID_MAPPING_TEMP";
            String tempAppNameSub = "APPFLOW_SERVICE_AUTO_NAME_MAPPING_TEMP";
            String[] discVarList = ini.getVariables(tempDiscSub);
            Vector discValueList = ini.getAllValues(tempDiscSub);
            String[] guidVarList = ini.getVariables(tempGuidSub);
            Vector guidValueList = ini.getAllValues(tempGuidSub);
            Vector guidList = new Vector();
            // The temporary GUID section is kept as a list of variable names, so indexOf finds a
            // discovery variable's position, which is then used to read its GUID from
            // guidValueList.
            guidList.addAll(Arrays.asList(guidVarList));
            String[] lines = ini.getLinesUnderSubject(tempAppNameSub);
            HashMap tempAppNameMap = APMDiscoveryHelper.getLinesAsMap(lines);
            boolean isContainerBased = false;
            // Iterating over the temporary container based discovery entries
            if ((discVarList != null) && (discVarList.length > 0)) {
                Container containerInstance = ContainerInstanceFactory
                        .getInstance().getContainerInstance();
                Hashtable ipMap = new Hashtable();
                Hashtable portMap = new Hashtable();
                if (containerInstance != null && containerInstance.isContainerZ()) {
                    isContainerBased = true;
                }
                // If the host is not ContainerZ, the method returns before storing anything, so
                // the temporary entries are left for a later pass.
                if (!isContainerBased) {
                    return;
                }
                     ipMap = containerInstance.getRunningContainerIpDetails();
                     portMap = containerInstance.getContainerPortDetails();

                    if ( APMDiscoveryLogger.discoveryLogger.isInfoEnabled()) {
                        APMDiscoveryLogger.discoveryLogger.trace(
                                 "{} is CONATAINERZ Server : {}", loggerDispStr, isContainerBased);
                        APMDiscoveryLogger.discoveryLogger
                                .trace("{} CONATAINER port map() : {}", loggerDispStr, portMap);
                        APMDiscoveryLogger.discoveryLogger.trace("{} CONATAINER IP map() : {}", loggerDispStr,
                                        ipMap);
                        APMDiscoveryLogger.discoveryLogger.info("{}  tempAppNameMap() : {}", loggerDispStr,
                                tempAppNameMap);
                        APMDiscoveryLogger.discoveryLogger.info("{} unknownContainers  : {}", loggerDispStr, unknownContainers);
                    }
                    for (int i = 0; i < discVarList.length; i++) {
                        String discDetails = discVarList[i];
                        if ((discDetails != null) && (discDetails.length() > 0) ) {
                            APMDiscoveryLogger.discoveryLogger.trace(
                                    "{}  Doing CONTAINER ENV port check for  : {}", loggerDispStr, discDetails);
                            StringTokenizer sf_tok = new StringTokenizer(
                                    discDetails, ":");
                            String comp_Type = "";
                            String containerName, port = "";
                            int count_tok = sf_tok.countTokens();
                            // A variable must split into exactly three colon-separated parts. For
                            // example, "app1:0:tomcat" gives container app1, port 0 and type
                            // tomcat. Any other shape is left in the temporary sections.
                            if (count_tok == 3) {
                                containerName = sf_tok.nextToken();
                                port = sf_tok.nextToken();
                                comp_Type = sf_tok.nextToken();
                                boolean portFound = false;
                                int serverPorts = 0;
                                if ((containerName != null)
                                        && (containerName.length() > 0)) {
                                    try {
                                        if (portMap.containsKey(containerName)) {
                                            portFound = true;
                                            // The port map holds string values. A non-numeric one
                                            // throws, the exception is caught below, and the entry
                                            // is skipped for this pass without counting as a
                                            // failure.
                                            serverPorts = Integer.parseInt((String) portMap.get(containerName));
                                        } else {
                                            if ( isContainerBased ) {
                                                serverPorts = containerInstance.getDockerPort(containerName);
                                                APMDiscoveryLogger.discoveryLogger.info("{} containerName: {}, getDockerPort() : {}",
                                                        loggerDispStr, containerName, serverPorts);
                                            }
                                            // A nonzero Docker port counts as found at once. Only
                                            // a zero result falls back to getPodPort, and that pod
                                            // port counts as found only when it is nonzero.
                                            if (serverPorts == 0) {
                                                if ( isContainerBased ) {
                                                    serverPorts = containerInstance.getPodPort(containerName);
                                                    APMDiscoveryLogger.discoveryLogger.info("{} containerName: {}, getPodPort(): {}",
                                                            loggerDispStr, containerName, serverPorts);
                                                }
                                                if ( serverPorts != 0 ) {
                                                    portFound =  true;
                                                }
                                            }   else {
                                                portFound = true;
                                            }
                                        }
                                        boolean  ipFound =  ipMap.containsKey(containerName);
                                        // The container is running (its IP is known) but no port
                                        // was found. In custom-port mode it is managed on
                                        // customPort, and 7011 is used if that value is not
                                        // positive. Otherwise it stays without a port and goes
                                        // through the failure counting below.
                                        if ( ipFound && serverPorts == 0 ) {
                                            if ( ApmConfigManager.getInstance().isManageByCustomPortForDocker()) {
                                                if ( customPort > 0 ) {
                                                    serverPorts = customPort;
                                                } else {
                                                    serverPorts = 7011;
                                                }                                                
                                                APMDiscoveryLogger.discoveryLogger.warn(
                                                        "{} {} port not found in 'docker inspect' cmd but its is available in list of running containers, "
                                                        + "so considering this as ghost container and using {} to manage the component.",loggerDispStr, containerName, serverPorts); 
                                               portFound =  true;
                                            } else {
                                                APMDiscoveryLogger.discoveryLogger.warn(
                                                        "{} DOCKER DISCOVERY - Unable to discover port for {}, So, Skipping the auto manage. Component type :{} , Contaiener ID :{} , ",
                                                        loggerDispStr, containerName, comp_Type, containerName); 
                                            }                                                 
                                        }
                                        if ( ! portFound || ! ipFound ) {
                                            // Sequence of the counter: the first failure stores 1,
                                            // and later failures raise it to 5. On the sixth
                                            // failing pass the count is 5, so the entry is deleted
                                            // from all three temporary sections and its counter is
                                            // removed.
                                            boolean delete = isReachedToMaximumDeletionCounter(discDetails);
                                            if ( delete ) {
                                                APMDiscoveryLogger.discoveryLogger.warn(
                                                        "{} {} is in unknown container list and reached maximum counter for deletion and adding to deletion list.",loggerDispStr, containerName, discDetails); 
                                                deleteThis.add(getIniHelper(tempDiscSub, discDetails, discDetails));
                                                deleteThis.add(getIniHelper(tempGuidSub, discDetails, discDetails));
                                                deleteThis.add(getIniHelper(tempAppNameSub, discDetails, discDetails));
                                                unknownContainers.remove(discDetails);
                                            } else {
                                                APMDiscoveryLogger.discoveryLogger.warn(
                                                    "{} container ip & port not found for {} & adding it into unknown containers list ", loggerDispStr, containerName);
                                                addToUnKnownContainers(discDetails);
                                            }
                                        }                                        
                                        if (portFound) {
                                            // The resolved port replaces the one in the variable,
                                            // and also the "#~#0#~#" field in the value. For
                                            // example, "app1:0:tomcat" with port 8080 becomes
                                            // "app1:8080:tomcat", and "a#~#0#~#b" becomes
                                            // "a#~#8080#~#b".
                                            String newVar = containerName + ":"
                                                    + serverPorts + ":"
                                                    + comp_Type;
                                            String newValue = (String) discValueList.get(i);
                                            if ( newValue != null ) {
                                                newValue = newValue.replace("#~#0#~#", "#~#" + serverPorts + "#~#" );
                                            }
                                            int index = guidList.indexOf(discDetails);
                                            // An entry with no temporary GUID is neither promoted
                                            // nor deleted, so it stays for a later pass.
                                            if (index > -1) {
                                                String tempDiscoveryGuid = (String) guidValueList
                                                        .get(index);
                                                if ( tempDiscoveryGuid != null && tempDiscoveryGuid.length() > 0){
                                                    // The guids list stops a GUID that appears twice in
                                                    // one pass from being promoted twice. A second
                                                    // occurrence, or a GUID that was already discovered,
                                                    // takes the else branch, where only the temporary
                                                    // entries are deleted.
                                                    if (!guids
                                                            .contains(tempDiscoveryGuid) && ! APMDiscoveryHelper.isInDiscoverdList(tempDiscoveryGuid) ) {
                                                        addThis.add(getIniHelper(
                                                                "JAVA_UNIQUE_GUID_MAPPING",
                                                                newVar,
                                                                tempDiscoveryGuid));
                                                        addThis.add(getIniHelper(
                                                                "JAVA_SERVER_DETAILS_CONTAINER_BASED",
                                                                newVar,
                                                                newValue));
                                                        addThis.add(getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", newVar, System.currentTimeMillis()+ ""));
                                                        String tempAppnameStr = (String) tempAppNameMap.get(discDetails);
                                                        if ( tempAppnameStr != null && tempAppnameStr.length()> 0 ) {
                                                            addThis.add(getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", newVar, tempAppnameStr));
                                                            deleteThis.add(getIniHelper(tempAppNameSub, discDetails, discDetails));
                                                        }
                                                        deleteThis.add(getIniHelper(tempGuidSub, discDetails, discDetails));
                                                        deleteThis.add(getIniHelper(tempDiscSub, discDetails, discDetails));
                                                        guids.add(tempDiscoveryGuid);
                                                        APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
                                                        // When the new variable is already managed, the
                                                        // managed component's GUID and the temporary GUID
                                                        // are registered against each other in both
                                                        // directions in the temporary repository, so either
                                                        // can be looked up from the other.
                                                        if ( componentIDRepository.isThisManaged(newVar)) {
                                                            String componentGuid = componentIDRepository.getComponentGuidFromTemp(newVar);
                                                            componentIDRepository.addToTempComponentRepository(componentGuid, tempDiscoveryGuid);
                                                            componentIDRepository.addToTempComponentRepository(tempDiscoveryGuid, componentGuid);
                                                             APMDiscoveryLogger.discoveryLogger.info(
                                                                        "{} {} is already discovered and auto-managed with {}:{}, Skipping port docker finding and registering temporary id into repo",
                                                                        loggerDispStr, tempDiscoveryGuid, newVar, componentGuid);                                                         
                                                        }
                                                    } else {
                                                        if ( APMDiscoveryHelper.isInDiscoverdList(tempDiscoveryGuid)) {
                                                                APMDiscoveryLogger.discoveryLogger.warn(
                                                                        "{} {} Already discovered, so skipping port finding for [{}] and adding to delete list : ",loggerDispStr, tempDiscoveryGuid, discDetails);
                                                            }
                                                        String tempAppnameStr = (String) tempAppNameMap.get(discDetails);
                                                        if ( tempAppnameStr != null && tempAppnameStr.length()> 0 ) {
                                                            deleteThis.add(getIniHelper(tempAppNameSub, discDetails, discDetails));
                                                        }
                                                        deleteThis.add(getIniHelper(tempGuidSub, discDetails, discDetails));
                                                        deleteThis.add(getIniHelper(tempDiscSub, discDetails, discDetails));
                                                    }
                                                }
                                            }
                                        }
                                        
                                    } catch (Exception e) {
                                        APMDiscoveryLogger.discoveryLogger.warn(
                                                "{} Unable to do port finding : {}",loggerDispStr, e);
                                    }
                                }
                            }
                        }
                    }
            }
            boolean stored = storeToIni(addThis, deleteThis);
            if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
                APMDiscoveryLogger.discoveryLogger.trace("{} addThis    : {}", loggerDispStr, addThis);
                APMDiscoveryLogger.discoveryLogger.trace("{} deleteThis :  {}", loggerDispStr, deleteThis);
                APMDiscoveryLogger.discoveryLogger.trace("{} guids :{}" , loggerDispStr, guids);
                APMDiscoveryLogger.discoveryLogger.trace("{} stored : {}", loggerDispStr, stored);
            }
            // GUIDs are marked as discovered only after the ini write succeeds, so the in-memory
            // discovered list does not run ahead of the file.
            if ( stored ) {
                if ( guids.size() > 0 ){
                    setStatus(guids);
                }
            }
       } catch ( Exception e ){
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to process discovery details : {}",loggerDispStr, e);
        }
    }
    
    /**
     * Adds each GUID to the helper's discovered list and sets its BTM discovery status in the
     * component repository. isInDiscoverdList then makes later passes skip these GUIDs.
     */
    private void setStatus(ArrayList guids) {
        try {
            if ( guids != null && guids.size() > 0) {
                for ( int i=0; i < guids.size() ; i++ ) {
                    String tempComponentGuid = (String)guids.get(i);
                    APMDiscoveryHelper.addToDiscoveredList(tempComponentGuid);
                    APMComponentIDRepository.getRepository().setStatusForBtmDiscovery(tempComponentGuid,true);
                }
            }
        } catch ( Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to set status for newly discovered Component GUIDS : {}",loggerDispStr, e);
        }
    }

    private boolean storeToIni(ArrayList addThis, ArrayList deleteThis) {
        boolean stored = APMDiscoveryHelper.storeToIni(addThis, deleteThis);
        return stored;
    }
    
    /**
     * Returns true on the first call, and afterwards once for each change in the file's
     * last-modified value. Any difference counts, even an earlier time, and the new value is
     * stored, so the same change is not reported twice.
     */
    private boolean discoveryIniUpdated() {
        boolean iniUpdated = false;
        long lastModified = IniFile.getLastModified(EgInstallInfo.getInstallDir()
                 + BTMConstants.APM_DISCOVERY_FILEPATH);
        APMDiscoveryLogger.discoveryLogger.trace("{} Current eg_apmdiscovery.ini file LastModified {}",loggerDispStr, lastModified);
        APMDiscoveryLogger.discoveryLogger.trace("{} Previous eg_apmdiscovery.ini lastModifiedTime {} ",loggerDispStr, lastModifiedTime);
        if (lastModifiedTime > -1) {
            if ( lastModified != lastModifiedTime ) {
               iniUpdated = true;
               lastModifiedTime = lastModified;
            }
       } else {
           lastModifiedTime = lastModified;
           iniUpdated = true;
       }
       return iniUpdated;
    }

    /**
     * Detects changes to eg_agentTests.ini the same way and, on a change, reloads
     * agentDiscoverEnabled. A missing or empty AgentDiscover value leaves the previous setting.
     * Boolean.parseBoolean treats anything other than a case-insensitive "true" as false.
     * Exceptions are logged and the method returns whatever it had decided up to that point.
     */
    private boolean isAgentTestsIniUpdated() {
        boolean iniUpdated = false;
        try {
            long lastModified = IniFile.getLastModified(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
            APMDiscoveryLogger.discoveryLogger.debug("{} Current eg_agentTests.ini file LastModified {}", loggerDispStr, lastModified);
            APMDiscoveryLogger.discoveryLogger.debug("{} Previous eg_agentTests.ini lastAgentTestsModifiedTime {} ", loggerDispStr, lastAgentTestsModifiedTime);
            if (lastAgentTestsModifiedTime > -1) {
                if (lastModified != lastAgentTestsModifiedTime) {
                    iniUpdated = true;
                    lastAgentTestsModifiedTime = lastModified;
                }
            } else {
                lastAgentTestsModifiedTime = lastModified;
                iniUpdated = true;
            }

            if (iniUpdated) {
                try {
                    IniFile discover = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
                    String flag = discover.getValue("AGENT_SETTINGS", "AgentDiscover");
                    if (flag != null && flag.length() != 0) {
                        agentDiscoverEnabled = Boolean.parseBoolean(flag);
                    }
                } catch (Exception e) {
                    APMDiscoveryLogger.discoveryLogger
                            .error("{} Exception occurred while parsing AgentDiscover flag", loggerDispStr, e);
                }

            }
        } catch(Exception e) {
            APMDiscoveryLogger.discoveryLogger
            .error("{} Exception occurred in isAgentTestsIniUpdated()", loggerDispStr, e);            
        }

        return iniUpdated;
    }
    
    /**
     * Change detection for the cleanup ini. It stores its own timestamp in
     * lastCleanupiniModifiedTime, so it does not affect the discovery ini check.
     */
    private boolean cleanupIniUpdated() {
        boolean iniUpdated = false;
        long lastModified = IniFile.getLastModified(cleanIni);
        APMDiscoveryLogger.discoveryLogger.trace("{} Current eg_apmdiscovery_cleanup.inifile LastModified {} ",loggerDispStr, lastModified);
        APMDiscoveryLogger.discoveryLogger.trace("{} Previous eg_apmdiscovery_cleanup.ini lastModifiedTime {}",loggerDispStr, lastModifiedTime);
        if (lastCleanupiniModifiedTime > -1) {
            if ( lastModified != lastCleanupiniModifiedTime ) {
               iniUpdated = true;
               lastCleanupiniModifiedTime = lastModified;
            }
       } else {
           lastCleanupiniModifiedTime = lastModified;
           iniUpdated = true;
       }
       return iniUpdated;
    }

    /**
     * An interrupt ends the sleep early and is only logged. The loop keeps running, and the
     * interrupted status is not set again.
     */
    private void suspendThread(long time) {
        try {
            Thread.sleep(time);
        } catch(Exception e){
            APMDiscoveryLogger.discoveryLogger.error(
                    "{} exception in Agent data Contributor thread while suspending Thread..{}",loggerDispStr, e);
        }       
    }

    /**
     * Wraps an IniHelper so that the add and delete lists print readably in trace logs, for
     * example "KUBERNETES_DETAILS  abc=web-7f9:default:frontend".
     */
    private IniHelper getIniHelper(String sub, String var, String value){
        IniHelper helper = new IniHelper(sub,var,value){
            @Override
            public String toString(){
                StringBuilder build = new StringBuilder();
                build.append(sub).append("  ").append(var)
                .append("=").append(value);
                return build.toString();
            }
        };
        return helper;
    }

    /**
     * Raises the failure count for a temporary discovery variable, starting at 1.
     * processDiscoveryDetails calls it only while isReachedToMaximumDeletionCounter still returns
     * false.
     */
    private void addToUnKnownContainers(String data) {
        try {
            if ( unknownContainers.containsKey(data) ) {
                int i  = (int)unknownContainers.get(data);
                unknownContainers.put(data, i+1);
            } else {
                unknownContainers.put(data, 1);
            }
        } catch (Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do process discovery details : {}",loggerDispStr, e);
        }        
    }

    /**
     * Returns true once the variable has failed at least five times, and false for a variable that
     * has never failed.
     */
    private boolean isReachedToMaximumDeletionCounter(String data) {
        try {
            if ( ! unknownContainers.containsKey(data) ) {
                return false;
            } else {
                int i  = (int)unknownContainers.get(data);
                if ( i < 5 ) {
                    return false;
                }
                return true;
            }
        } catch (Exception e ) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do process discovery details : ",loggerDispStr, e);
        }
        return false;        
    }    
    
    /**
     * Loads dicoveryMaxWaitTime, in minutes, from APM_DISCOVERY/Discovery_Max_Wait_Time. A
     * non-numeric value is logged and leaves the previous value, 15 by default.
     */
    private void readFromApmIni() {
        try {
            String apmIniPath = EgInstallInfo.getInstallDir()  + BTMConstants.AGENT_APM_FILEPATH;
            IniFile apmIni = new IniFile(apmIniPath);
            String maxTime = apmIni.getValue("APM_DISCOVERY","Discovery_Max_Wait_Time");
            maxTime = maxTime.trim();
            if  (  maxTime != null && maxTime.length() > 0) { 
                dicoveryMaxWaitTime = Integer.parseInt(maxTime);
            }
            APMDiscoveryLogger.discoveryLogger.debug("{} dicoveryMaxWaitTime :  {} ", loggerDispStr, dicoveryMaxWaitTime);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn(
                    "{} Unable to do read ini file : {}",loggerDispStr, e);
        }
    }

    /**
     * Change detection for the APM ini, with its own timestamp field, so it reports a change
     * independently of the discovery ini check.
     */
    private boolean apmIniUpdated(){
        boolean iniUpdated = false;
        long lastModified = IniFile.getLastModified(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH);
        APMDiscoveryLogger.discoveryLogger.trace(
                "{} Current eg_apm.ini file LastModified : {}, lastModifiedTime : {}",loggerDispStr, lastModified, lastModifiedTime);
        if (lastApmIniModifiedTime > -1) {
            if ( lastModified != lastApmIniModifiedTime ) {
               iniUpdated = true;
               lastApmIniModifiedTime = lastModified;
            }
       } else {
           lastApmIniModifiedTime = lastModified;
           iniUpdated = true;
       }
       return iniUpdated;
    }
    
    /**
     * Copies the static maxDockerThreads and uaid values of EgMainAgent into the
     * EgApmMainAgentInfo singleton, where other APM code reads them.
     */
    private void readEgMainAgentConfigs() {
    	EgApmMainAgentInfo egMainAgent = EgApmMainAgentInfo.getInstance();
        egMainAgent.setMaxDokcerThreads(EgMainAgent.maxDockerThreads);
        egMainAgent.setUaid(EgMainAgent.uaid);
    }
}
