/*
 * Polls a Kubernetes API server over HTTP or HTTPS and caches the raw responses for other code to
 * read. It also supplies helpers that turn Kubernetes quantity, date and JSON strings into numbers
 * and objects. The constructor reads connection, proxy and port settings from test parameters.
 * collectMeasures is throttled per reportingName through static tables and calls
 * connectHttpClientAndExecuteCmd, which resolves each endpoint path from an INI section, sends the
 * namespaces request first and fetches the other endpoints only when that request returned 200.
 * Results land in the static measureHashTable and apiConnectivity_Hash under keys ending in
 * reportingName, so instances with the same reportingName share one cache and one lock.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Builds on GenericTest, from which it uses reportingName, entity, portNo, measurePeriod,
 * needAgentlessDD, getValueForParam and logToErrorFile.
 */
public class KubernetTestBase extends GenericTest {

    /**
     * Raw value of Load_balancer/Master_node_ip, trimmed when nonblank; the constructor splits it
     * on commas into kuber_IpList.
     */
    String kuber_ip = null;

    /**
     * Trimmed value of Authentication_token when nonblank; it is the text placed after "Bearer "
     * in the Authorization header of requests that carry one.
     */
    String AutherizationToken =null;

    /**
     * Holds the scheme, "https" or "http", chosen from the ssl parameter and passed as the third
     * argument of every HttpHost built here, so the same host and port are reached with or without
     * TLS.
     */
    String isKuberSslBased ="";

    /**
     * Static lock that makes the check-then-insert on syncHash and lastTimeHash in the constructor
     * atomic across instances; built with new String so it is a distinct object, not the interned
     * literal.
     */
    private  static String globalSync = new String("KuberServer");

    /**
     * Lock for collectMeasures. The constructor replaces this initial value with the
     * per-reportingName object from syncHash, so all instances with the same reportingName
     * serialize on one object.
     */
    public String sync = new String("Kuber");

    /**
     * Maps reportingName to its lock String; entries are added by the constructor and never
     * removed here.
     */
    public static Hashtable syncHash = new Hashtable();
    /**
     * Key "ApiAccessOutput:" plus reportingName maps to an ArrayList of [Integer HTTP status, Long
     * elapsed ms] from the latest namespaces request; connectHttpClientAndExecuteCmd reads index 0
     * to decide whether to fetch the other endpoints.
     */
    public static Hashtable apiConnectivity_Hash = new Hashtable();

    /**
     * Shared cache of raw responses keyed by a kind prefix plus reportingName. Values are Strings
     * except the MetricsOutput entry, which is an ArrayList of lines. Hashtable methods are
     * synchronized, so each single put or remove from concurrent instances is atomic.
     */
    public static Hashtable measureHashTable = new Hashtable();

    /**
     * Maps reportingName to a Long holding the millisecond time of the last collection, so the
     * throttle in collectMeasures holds across every instance sharing a reportingName.
     */
    private static Hashtable lastTimeHash = new Hashtable();

    /**
     * Per instance, maps reportingName to the host that last answered with a body. Once it holds
     * an entry, requests go only to that host until a failure in executeCommands triggers a rescan
     * of kuber_IpList.
     */
    private   Hashtable kubernetIp_Hash = new Hashtable();

    /**
     * Trimmed, nonblank hosts in configured order; getValidIp and getValidIpForMetricsServer try
     * them first to last.
     */
    private  ArrayList kuber_IpList = new ArrayList();

    /**
     * Port parsed from portNo; stays 0 when portNo is missing, "none", "null" or not an integer.
     */
    int kuberPortNo;

    /**
     * Millisecond time of the last collection for this reportingName, reloaded from lastTimeHash
     * before each throttle check.
     */
    private long lastTime;
    public boolean isDebugOn = false;

    private boolean isAutherizationMode = false;


    /**
     * Checked in the constructor; while it is false, every instance built with ssl enabled calls
     * installSSL.
     */
    private static boolean isSslDone =false;

    /**
     * True only when Report_system_namespace is "true" or "yes" in any case.
     */
    public boolean isSystemNameSpace = false;


    /**
     * True only when proxyHost and proxyPort are both nonblank and not "none"; then every request
     * goes through that proxy, with proxyUsername and proxyPassword as proxy credentials.
     */
    private boolean isProxyEnabled = false;
    private String strProxyHost ="";
    private String strProxyPort = "";
    private String strProxyUser ="";
    private String strProxyPass ="";

    /**
     * Default API paths. connectHttpClientAndExecuteCmd overwrites each one every cycle from the
     * INI map and uses the current value as its fallback, so an override stays in effect for later
     * cycles even if the INI entry disappears.
     */
    private   String nameSpaceCmd = "/api/v1/namespaces";
    private   String limitRangeCmd = "/api/v1/limitranges";
    private   String resourceQuotaCmd = "/api/v1/resourcequotas";
    private   String nodeCmd = "/api/v1/nodes";
    private   String persisVolCmd = "/api/v1/persistentvolumes";
    private   String podCmd = "/api/v1/pods";
    private   String daemontsCmd = "/apis/apps/v1/daemonsets";
    private   String deploymentCmd = "/apis/apps/v1/deployments";
    private   String serviceCmd = "/api/v1/services";
    private   String eventsCmd = "/api/v1/events";
    private   String compontStatusCmd = "/api/v1/componentstatuses";
    private   String metricServerCmd = "/metrics";
    private   String nodeUsageCmd = "/apis/metrics.k8s.io/v1beta1/nodes";
    private   String podUsageCmd = "/apis/metrics.k8s.io/v1beta1/pods";
    private   String jobsCmd = "/apis/batch/v1/jobs";
    private   String cronjobsCmd = "/apis/batch/v1/cronjobs";
    private   String hpaCmd = "/apis/autoscaling/v1/horizontalpodautoscalers";
    private   String clusterHealthCmd = "/healthz";
    private   String clusterOpra = "/apis/config.openshift.io/v1/clusteroperators";

    /**
     * All parameters are read once here; later changes to them are not seen by this instance.
     */
    public KubernetTestBase(String paramString[]) {
        super(paramString);
        lastTime=0;
        // lastTime starts at 0 so the first collectMeasures call passes the throttle, unless
        // lastTimeHash already holds a later time for this reportingName.
        needAgentlessDD=true;

        // The first instance for a reportingName creates its lock and a lastTime of 0 in the
        // shared tables; later instances find the entry and reuse that same lock object.
        synchronized (globalSync) {
            if ((String) syncHash.get(reportingName) == null) {
                // new String yields an object that no other code holds, so synchronizing on it
                // cannot collide with locks on an equal string elsewhere.
                String str = new String(reportingName);
                syncHash.put(reportingName, str);
                lastTimeHash.put(reportingName,new Long(lastTime));
            }
            sync = (String) syncHash.get(reportingName);
        }
        kuber_ip = getValueForParam("Load_balancer/Master_node_ip");

        // Example: " hostA , ,hostB" becomes [hostA, hostB]; the blank piece between the commas is
        // dropped by the trim check.
        if(kuber_ip != null && kuber_ip.trim().length() > 0) {
            kuber_ip = kuber_ip.trim();
            StringTokenizer sTokIP = new StringTokenizer(kuber_ip, ",");
            while(sTokIP.hasMoreTokens()) {
                String ip = sTokIP.nextToken();
                if(ip != null && ip.trim().length() != 0) {
                    ip = ip.trim();
                    kuber_IpList.add(ip);
                }
            }
        }
        String str_ssl = getValueForParam("ssl");
        // Only "true" or "yes", in any case, selects https; null, blank or any other text selects
        // http.
        if ((str_ssl != null) && str_ssl.trim().length() > 0 &&
                (str_ssl.equalsIgnoreCase("true") || str_ssl.equalsIgnoreCase("yes"))) {
            isKuberSslBased="https";

            if(!isSslDone) {
                // installSSL changes JVM-wide HttpsURLConnection defaults, not just this instance.
                installSSL();
            }
        }
        else {
            isKuberSslBased="http";

        }

        String str_Autherization_mode = getValueForParam("Authentication_mode");
        // Same rule as ssl: only "true" or "yes" in any case sets the flag.
        if ((str_Autherization_mode != null) && str_Autherization_mode.trim().length() > 0 &&
                (str_Autherization_mode.equalsIgnoreCase("true") ||
                        str_Autherization_mode.equalsIgnoreCase("yes"))) {
            isAutherizationMode = true;
        }
        else {
            isAutherizationMode = false;
        }


        // Stays null when the parameter is absent; the header would then carry the text "Bearer
        // null".
        AutherizationToken = getValueForParam("Authentication_token");

        if(AutherizationToken != null && AutherizationToken.trim().length() > 0) {
            AutherizationToken = AutherizationToken.trim();
        }

        // "none" and "null" in any case are treated like a missing port.
        if(portNo != null && portNo.trim().length() > 0 && !portNo.equalsIgnoreCase("none") && !portNo.equalsIgnoreCase("null")) {
            portNo = portNo.trim();
            try {
                // A non-numeric value such as "80a" throws here; the trace is logged and
                // kuberPortNo stays 0.
                kuberPortNo = Integer.parseInt(portNo);
            } catch(Exception ex) {
                String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
                logToErrorFile(entity, "ERROR", stackTrace);
            }
        } else {
            String strErrorMsg= "You are not giving correct port number for Kubernetes. Please give correct port number..";
            // Prints the rejected value to stderr and logs a fixed message against entity;
            // construction continues with port 0.
            System.err.println("You have given the port number ["+portNo+"] for Kubernetes in ["+entity+"]");
            logToErrorFile(entity, "Error", strErrorMsg);
        }


        String str_IsSystemNameSpace = getValueForParam("Report_system_namespace");
        if ((str_IsSystemNameSpace != null) && str_IsSystemNameSpace.trim().length() > 0 &&
                (str_IsSystemNameSpace.equalsIgnoreCase("true") ||
                        str_IsSystemNameSpace.equalsIgnoreCase("yes"))) {
            isSystemNameSpace = true;
        }
        else {
            isSystemNameSpace = false;
        }



        strProxyHost = getValueForParam("proxyHost");
        strProxyPort = getValueForParam("proxyPort");
        strProxyUser =getValueForParam("proxyUsername");
        strProxyPass =getValueForParam("proxyPassword");
        // Username and password are not checked; blank values are still passed as proxy
        // credentials.
        if((strProxyHost != null && strProxyHost.trim().length() > 0 && !strProxyHost.equalsIgnoreCase("none")) && (strProxyPort != null &&
                strProxyPort.trim().length() > 0 && !strProxyPort.equalsIgnoreCase("none"))){
            isProxyEnabled = true;

        }
        else{
            isProxyEnabled = false;
        }


    }

    /**
     * Publishes this instance's lastTime so other instances with the same reportingName see when
     * the last collection happened.
     */
    private void fillObjects() {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    /**
     * Reloads lastTime and the lock from the shared tables; a missing lastTimeHash entry leaves
     * lastTime unchanged.
     */
    private void getObjects() {

        Long obj = (Long) lastTimeHash.get(reportingName);
        if (obj != null) {
            lastTime = obj.longValue();
        }
        sync = (String) syncHash.get(reportingName);
    }

    public void collectMeasures() {
        // The lock is held for the whole fetch, so two instances with one reportingName never poll
        // the server at the same time.
        synchronized (sync) {
            try {
                getObjects();
                long lTime = System.currentTimeMillis();
                // Throttle: a fetch runs only when at least 90% of measurePeriod has passed on the
                // millisecond clock. Example: with measurePeriod 300000 and lastTime 1000000, a
                // call at 1250000 (250000 elapsed, under 270000) does nothing, while a call at
                // 1280000 fetches. The margin lets a call that arrives slightly early still run.
                if ((lTime - lastTime) >= (long) (0.9 * measurePeriod)) {

                    if (isDebugOn)
                        System.err.println("[" + reportingName + "] [KubernetTestBase] connectHttpClientAndExecuteCmd start time ->" + new Date());
                    connectHttpClientAndExecuteCmd();

                    if (isDebugOn)
                    System.err.println("[" + reportingName + "] [KubernetTestBase] connectHttpClientAndExecuteCmd end time ->" + new Date());

                    // lastTime takes the time this cycle began, not when it ended, so a slow fetch
                    // does not push the next window later.
                    lastTime = lTime;
                    fillObjects();



                }
            } catch (Exception e) {
                logToErrorFile("ERROR", "KubernetTestBase", EgInstallInfo.getStackTraceAsString(e));
                // lastTime was not advanced before the failure, so republishing it lets the next
                // call retry at once instead of waiting a full period.
                fillObjects();
            }

        }
    }



    /**
     * Builds a name-to-path map from section "K8S_API_" plus the version in
     * eg_containerizedapps.ini under the install directory's agent/config folder.
     */
    public HashMap<String,String> getKubeVersionBasedApi( String kubeVersion)
    {
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_containerizedapps.ini");
        HashMap<String,String> apiHashMap =null;
        try {
            apiHashMap = new HashMap<String, String>();
            // "none" in any case maps to section K8S_API_DEFAULT; any other value is used as
            // given.
            if(kubeVersion!=null && kubeVersion.equalsIgnoreCase("none"))
                kubeVersion="DEFAULT";
            String[] apiStr_Arr = iniFile.getLinesUnderSubject("K8S_API_"+kubeVersion);
            if(apiStr_Arr.length>0)
            {
                for(int i=0;i< apiStr_Arr.length;i++)
                {
                    // Each line splits at '=': "pods=/api/v1/pods" maps pods to /api/v1/pods. Text
                    // after a second '=' is dropped. A line with no '=' throws
                    // ArrayIndexOutOfBoundsException; it is caught and printed, and the map keeps
                    // only the lines before it.
                    String[] str_Arr = apiStr_Arr[i].split("=");
                    apiHashMap.put(str_Arr[0],str_Arr[1]);
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }


        // Returns an empty map, not null, when reading the section fails inside the try.
        return apiHashMap;
    }


    /**
     * Returns def_Value for a null map, a missing key or an empty value; e.g. a map without "pods"
     * returns the given podCmd unchanged.
     */
    public String getValue(Map<String,String> map,String command ,String def_Value)
    {
        if(map == null)
            return def_Value;
        String str_Value_return ="";
        str_Value_return =map.get(command);
        if(str_Value_return!=null && str_Value_return.length()>0)
            return str_Value_return;
        else
            return def_Value;

    }


    public void connectHttpClientAndExecuteCmd() {

        try {

            HashMap<String,String> apiHashMap =null;
            // When Kubernetes_version is absent or empty, apiHashMap stays null and every getValue
            // call below keeps the current path.
            String kubine_version = getValueForParam("Kubernetes_version");

            if (kubine_version != null && kubine_version.length() > 0)
                apiHashMap = getKubeVersionBasedApi(kubine_version);

            nameSpaceCmd = getValue(apiHashMap,"namespaces",nameSpaceCmd);
            limitRangeCmd = getValue(apiHashMap,"limitranges",limitRangeCmd);
            resourceQuotaCmd =getValue(apiHashMap,"resourcequotas",resourceQuotaCmd);
            nodeCmd = getValue(apiHashMap,"nodes",nodeCmd);
            persisVolCmd = getValue(apiHashMap,"persistentvolumes",persisVolCmd);
            podCmd = getValue(apiHashMap,"pods",podCmd);
            daemontsCmd =getValue(apiHashMap,"daemonsets",daemontsCmd);
            deploymentCmd = getValue(apiHashMap,"deployments",deploymentCmd);
            serviceCmd =getValue(apiHashMap,"services",serviceCmd);
            eventsCmd = getValue(apiHashMap,"events",eventsCmd);
            compontStatusCmd =getValue(apiHashMap,"componentstatuses",compontStatusCmd);
            // The metrics path is looked up under the empty key, so only an INI line that starts
            // with '=' overrides it.
            metricServerCmd =getValue(apiHashMap,"",metricServerCmd); //metricServr API
            nodeUsageCmd =getValue(apiHashMap,"metrics.k8s.io.nodes",nodeUsageCmd);
            podUsageCmd = getValue(apiHashMap,"metrics.k8s.io.pods",podUsageCmd);
            jobsCmd = getValue(apiHashMap,"jobs",jobsCmd);
            cronjobsCmd = getValue(apiHashMap,"cronjobs",cronjobsCmd);
            hpaCmd = getValue(apiHashMap,"horizontalpodautoscalers",hpaCmd);
            clusterHealthCmd = getValue(apiHashMap,"healthz",clusterHealthCmd);
            clusterOpra = getValue(apiHashMap,"clusteroperators",clusterOpra);


            // Printed every cycle, regardless of isDebugOn.
            System.out.println("kubernetes api Version  :"+kubine_version+",Entity  :"+entity+",Reporting Name  :"+reportingName+":"+kuberPortNo+""+",nameSpaceCmd :"+nameSpaceCmd+",limitRangeCmd :"+limitRangeCmd+",resourceQuotaCmd :"+resourceQuotaCmd+",nodeCmd :"+nodeCmd+",persisVolCmd :"+persisVolCmd+",podCmd :"+podCmd+",daemontsCmd :"+daemontsCmd+",deploymentCmd :"+deploymentCmd+
                    ",serviceCmd :"+serviceCmd+",eventsCmd :"+eventsCmd+",compontStatusCmd :"+compontStatusCmd+",metricServerCmd :"+metricServerCmd+",1nodeUsageCmd :"+nodeUsageCmd+",podUsageCmd :"+podUsageCmd+",jobsCmd :"+jobsCmd+
                    ",cronjobsCmd :"+cronjobsCmd+",hpaCmd:"+hpaCmd+",clusterHealthCmd :"+clusterHealthCmd+",clusterOpra :"+clusterOpra);
            // The namespaces request goes first because executeCommands stores its status and time
            // in apiConnectivity_Hash when the path contains "namespaces"; the check below depends
            // on that. An INI override whose path lacks "namespaces" stores no status, and each
            // such cycle ends in clear().
            String nameStr = this.executeCommands(nameSpaceCmd);

            if (apiConnectivity_Hash != null) {
                ArrayList statusList = (ArrayList) apiConnectivity_Hash.get("ApiAccessOutput:" + reportingName);
                Integer statusCode = null;
                // The entry must hold both status and response time; anything shorter leaves
                // statusCode null.
                if (statusList != null && statusList.size() >= 2) {
                    statusCode = (Integer)statusList.get(0);

                }

                // Any status other than 200, or none at all, clears the cached outputs so readers
                // do not see data from an earlier cycle.
                if (statusCode != null && statusCode.intValue() == 200) {


                    // The remaining requests run one after another, each building its own HTTP
                    // client; a failing endpoint yields "" (or an empty list for metrics) and the
                    // others still run.
                    String limitRangeStr = this.executeCommands(limitRangeCmd);
                    String resourceQuotaStr = this.executeCommands(resourceQuotaCmd);
                    String nodeStr = this.executeCommands(nodeCmd);
                    String persisVolStr = this.executeCommands(persisVolCmd);
                    String podStr = this.executeCommands(podCmd);
                    String daemontStr = this.executeCommands(daemontsCmd);
                    String deplomentStr = this.executeCommands(deploymentCmd);
                    String serviceStr = this.executeCommands(serviceCmd);
                    String eventsStr = this.executeCommands(eventsCmd);
                    String compontStatusStr = this.executeCommands(compontStatusCmd);
                    String nodeUsageStr = this.executeCommands(nodeUsageCmd);
                    String podUsageStr = this.executeCommands(podUsageCmd);
                    String jobStr = this.executeCommands(jobsCmd);
                    String cronjobStr = this.executeCommands(cronjobsCmd);
                    String hpaStr = this.executeCommands(hpaCmd);
                    String clusterHealtStr = this.executeCommands(clusterHealthCmd);
                    ArrayList metricsList = this.executeCommandsMetrics(metricServerCmd);

                    String clsterOpraStr = this.executeCommands(clusterOpra);
                    // Results are stored only after all requests finish, so readers see either the
                    // previous set or the new one per key, never a request in progress.
                    this.measureHashTable.put("NameSpaceOutput:" + reportingName, nameStr);
                    this.measureHashTable.put("LimitRangeOutput:" + reportingName, limitRangeStr);
                    this.measureHashTable.put("ResourceQuotaOutput:" + reportingName, resourceQuotaStr);
                    this.measureHashTable.put("NodesOutput:" + reportingName, nodeStr);
                    this.measureHashTable.put("PersisVolumeOutput:" + reportingName, persisVolStr);
                    this.measureHashTable.put("PodsOutput:" + reportingName, podStr);
                    this.measureHashTable.put("ComponentStatusesOutput:" + reportingName, compontStatusStr);
                    this.measureHashTable.put("DaemonsOutput:" + reportingName, daemontStr);
                    this.measureHashTable.put("DeploymentOutput:" + reportingName, deplomentStr);
                    this.measureHashTable.put("ServicesOutput:" + reportingName, serviceStr);
                    this.measureHashTable.put("EventsOutput:" + reportingName, eventsStr);
                    // Stored as an ArrayList of lines, unlike the other entries, which are single
                    // strings.
                    this.measureHashTable.put("MetricsOutput:" + reportingName, metricsList);
                    this.measureHashTable.put("NodesUsageOutput:" + reportingName, nodeUsageStr);
                    this.measureHashTable.put("PodsUsageOutput:" + reportingName, podUsageStr);
                    this.measureHashTable.put("JobsOutput:" + reportingName, jobStr);
                    this.measureHashTable.put("CronJobsOutput:" + reportingName, cronjobStr);
                    this.measureHashTable.put("HPAOutput:" + reportingName, hpaStr);
                    this.measureHashTable.put("ClusterHealth:" + reportingName, clusterHealtStr);
                    this.measureHashTable.put("ClusterOperators:" + reportingName, clsterOpraStr);
                    // The metrics list is printed every cycle; the full table only when isDebugOn
                    // is true.
                    System.out.println("[KubernetTestBase] reportingName ==> " + reportingName + " metricOutput =>" + metricsList);
                    if (isDebugOn) System.out.println("[KubernetTestBase] reportingName ==> " + reportingName + " measureHashTable ==> " + measureHashTable);
                } else {
                    clear();
                }

            }
        } catch (Exception ex) {
            // Any exception in path resolution or fetching ends the cycle here; entries already in
            // measureHashTable are left as they were.
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", stackTrace);
        }
    }



    /**
     * Removes this reportingName's cached outputs and its connectivity entry, so a reader finds no
     * entry rather than stale data; exceptions are only printed.
     */
    private void clear(){
        try{
            measureHashTable.remove("NameSpaceOutput:" + reportingName);
            measureHashTable.remove("LimitRangeOutput:" + reportingName);
            measureHashTable.remove("ResourceQuotaOutput:" + reportingName);
            measureHashTable.remove("NodesOutput:" + reportingName);
            measureHashTable.remove("PersisVolumeOutput:" + reportingName);
            measureHashTable.remove("PodsOutput:" + reportingName);
            measureHashTable.remove("ComponentStatusesOutput:" + reportingName);
            measureHashTable.remove("DaemonsOutput:" + reportingName);
            measureHashTable.remove("DeploymentOutput:" + reportingName);
            measureHashTable.remove("ServicesOutput:" + reportingName);
            measureHashTable.remove("EventsOutput:" + reportingName);
            measureHashTable.remove("MetricsOutput:" + reportingName);
            measureHashTable.remove("NodesUsageOutput:" + reportingName);
            measureHashTable.remove("PodsUsageOutput:" + reportingName);
            measureHashTable.remove("JobsOutput:" + reportingName);
            measureHashTable.remove("CronJobsOutput:" + reportingName);
            measureHashTable.remove("HPAOutput:" + reportingName);
            apiConnectivity_Hash.remove("ApiAccessOutput:" + reportingName);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sends a GET for the path cmd and returns the body as trimmed lines joined with no separator;
     * e.g. lines "{", "  \"a\": 1" and "}" become {"a": 1}. Returns "" when nothing is read.
     */
    public String executeCommands(String cmd) {



        String responseString ="";
        try{
            HttpResponse response = null;
            HttpClient httpClient = null;
            HttpGet httpget =null;
            InputStream ins = null;
            // An empty map means no host has answered yet, so the list is scanned through
            // getValidIp. A non-empty map without an entry for reportingName returns "" at once.
            if(kubernetIp_Hash != null && kubernetIp_Hash.size() > 0) {
                String hostIp = (String)kubernetIp_Hash.get(reportingName);

                if(hostIp == null || hostIp.trim().length() == 0) {
                    return responseString;
                }

                try {
                    long startTime = System.currentTimeMillis();
                    HttpHost target;
                    // Proxy branch: proxy credentials are scoped to the proxy host and port, and
                    // the proxy is set per request through RequestConfig, while target stays the
                    // Kubernetes host.
                    if(isProxyEnabled){
                        SSLContextBuilder sslContextBuilder = new SSLContextBuilder();
                        sslContextBuilder.loadTrustMaterial(null, new TrustStrategy(){
                            @Override
                            public boolean isTrusted(java.security.cert.X509Certificate[] arg0, String arg1) throws java.security.cert.CertificateException {
                                return true;
                            }
                        });
                        X509HostnameVerifier x509HostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                        SSLConnectionSocketFactory sslConnectionSocketFactory =
                                new SSLConnectionSocketFactory(sslContextBuilder.build(), x509HostnameVerifier);
                        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                        credentialsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),new UsernamePasswordCredentials(strProxyUser, strProxyPass));

                        httpClient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider)
                                .setSSLSocketFactory(sslConnectionSocketFactory).build();

                        HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
                        target = new HttpHost(hostIp,kuberPortNo,isKuberSslBased);
                        RequestConfig config = RequestConfig.custom()
                                .setProxy(proxy)
                                .build();
                        httpget= new HttpGet(cmd);
                        httpget.setConfig(config);

                    }else{
                        // Non-proxy branch registers a plain socket factory for "http" and the SSL
                        // factory for "https" in a pooling connection manager, so the scheme in
                        // isKuberSslBased picks which one is used.
                        target = new HttpHost(hostIp, kuberPortNo,isKuberSslBased);
                        final HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
                        SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {

                            // trust all certificates
                            @Override
                            public boolean isTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
                                return true;
                            }
                        }).build();
                        httpClientBuilder.setSslcontext(sslContext);

                        X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                        SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);

                        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslSocketFactory).build();

                        final PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
                        httpClientBuilder.setConnectionManager(connMgr);

                        httpClient = httpClientBuilder.build();
                        httpget = new HttpGet(cmd);
                    }



                    if (!isAutherizationMode) {
                        httpget.setHeader("Authorization", "Bearer " + AutherizationToken);
                    }

                    // The request is executed against an explicit target, so cmd carries only the
                    // path.
                    response = httpClient.execute(target, httpget);
                    long requestCompleteTime = System.currentTimeMillis();
                    // Status and elapsed time are recorded only for paths containing "namespaces";
                    // the time covers building the client and executing the request, but not
                    // reading the body.
                    if(cmd != null && cmd.trim().length() > 0 && cmd.indexOf("namespaces") > -1) {
                        long responseTime = requestCompleteTime - startTime;
                        int responseCode = response.getStatusLine().getStatusCode();
                        ArrayList statusList = new ArrayList();
                        statusList.add(new Integer(responseCode));
                        statusList.add(new Long(responseTime));
                        apiConnectivity_Hash.put("ApiAccessOutput:" + reportingName, statusList);
                    }
                    // This local entity hides the inherited entity field until the end of this
                    // block; the outer catch below refers to the field.
                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        ins = entity.getContent();

                        BufferedReader in = null;
                        try {
                            in = new BufferedReader(new InputStreamReader(ins));
                            String line = "";
                            while ((line = in.readLine()) != null) {
                                line = line.trim();
                                // Line breaks and indentation are lost; JSON still parses, but
                                // text that depends on newlines would not.
                                responseString += "" + line;
                            }
                        }catch (IOException ex) {
                            throw ex;
                        }catch (RuntimeException ex) {
                            httpget.abort();
                            throw ex;
                        }finally {
                            // Every call builds its own client, so its connection manager is shut
                            // down here after the body is read.
                            in.close();
                            ins.close();
                            httpClient.getConnectionManager().shutdown();
                        }

                    }

                }catch(Exception ex) {
                    // Any failure with the remembered host, including a read error after a partial
                    // body, rescans the whole list through getValidIp, which may switch the
                    // remembered host and replaces any partial responseString.
                    responseString = getValidIp(kuber_IpList, cmd);
                }
            }
            else {
                responseString = getValidIp(kuber_IpList, cmd);
            }
        }catch(Exception ex) {
            // Reached when an exception escapes the inner handling; a fixed message is logged
            // against the inherited entity field.
            String strErrorMsg= "You are not giving correct Ip address for Kubernetes. Please give correct Ip address..";
            System.err.println("You have given the Ip address ["+kuber_IpList+"] for Kubernetes in ["+entity+"]");
            logToErrorFile(entity, "Error", strErrorMsg);
            ex.printStackTrace();
        }
        // Null or blank results are normalized to "", so callers only need to test for empty.
        if(responseString == null || responseString.trim().length() == 0) {
            responseString = "";
        }
        return responseString.trim();
    }

    /**
     * Same request setup as executeCommands, but the body is returned as a list of trimmed lines,
     * keeping line boundaries. It records no connectivity status, and a failure with the
     * remembered host does not trigger a rescan.
     */
    public ArrayList executeCommandsMetrics(String cmd) {

        ArrayList responseList = new ArrayList();
        try{
            HttpResponse response = null;
            HttpClient httpClient = null;
            HttpGet httpget =null;
            InputStream ins = null;
            if(kubernetIp_Hash != null && kubernetIp_Hash.size() > 0) {
                String hostIp = (String)kubernetIp_Hash.get(reportingName);

                if(hostIp == null || hostIp.trim().length() == 0) {
                    return responseList;
                }
                try {
                    HttpHost target;
                    if(isProxyEnabled){
                        SSLContextBuilder sslContextBuilder = new SSLContextBuilder();
                        sslContextBuilder.loadTrustMaterial(null, new TrustStrategy(){
                            @Override
                            public boolean isTrusted(java.security.cert.X509Certificate[] arg0, String arg1) throws java.security.cert.CertificateException {
                                return true;
                            }
                        });
                        X509HostnameVerifier x509HostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                        SSLConnectionSocketFactory sslConnectionSocketFactory =
                                new SSLConnectionSocketFactory(sslContextBuilder.build(), x509HostnameVerifier);
                        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                        credentialsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),new UsernamePasswordCredentials(strProxyUser, strProxyPass));

                        httpClient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider)
                                .setSSLSocketFactory(sslConnectionSocketFactory).build();
                        HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
                        target = new HttpHost(hostIp,kuberPortNo,isKuberSslBased);
                        RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
                        httpget= new HttpGet(cmd);
                        httpget.setConfig(config);

                    }else{
                        target = new HttpHost(hostIp, kuberPortNo,isKuberSslBased);
                        final HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
                        SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {

                            // trust all certificates
                            @Override
                            public boolean isTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
                                return true;
                            }
                        }).build();
                        httpClientBuilder.setSslcontext(sslContext);

                        X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                        SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);

                        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslSocketFactory).build();

                        final PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
                        httpClientBuilder.setConnectionManager(connMgr);

                        httpClient = httpClientBuilder.build();
                        httpget = new HttpGet(cmd);
                    }

                    if (!isAutherizationMode) {
                        httpget.setHeader("Authorization", "Bearer " + AutherizationToken);
                    }
                    response = httpClient.execute(target, httpget);

                }catch(Exception ex) {
                    // A failed request is only printed; no other host is tried.
                    ex.printStackTrace();
                }


                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    ins = entity.getContent();

                    BufferedReader in = null;
                    try{
                        in = new BufferedReader(new InputStreamReader(ins));
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            line = line.trim();
                            responseList.add(line);
                        }
                    }catch (IOException ex) {
                        throw ex;
                    }catch (RuntimeException ex) {
                        httpget.abort();
                        throw ex;
                    }finally{
                        in.close();
                        ins.close();
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
            else {
                // No host is known yet, so the configured list is scanned.
                responseList = getValidIpForMetricsServer(kuber_IpList, cmd);

            }
        }catch(Exception ex) {
            String strErrorMsg= "You are not giving correct Ip address for Kubernetes. Please give correct Ip address..";
            System.err.println("You have given the Ip address ["+kuber_IpList+"] for Kubernetes in ["+entity+"]");
            logToErrorFile(entity, "Error", strErrorMsg);
            ex.printStackTrace();
        }
        // Callers always get a list, empty when nothing was read.
        if(responseList == null) {
            responseList = new ArrayList();
        }
        return responseList;
    }

    /**
     * Tries each nonblank host in order. A request exception moves to the next host; the first
     * host that returns any response ends the loop, whatever its HTTP status. Example: with hosts
     * [A, B], if A refuses the connection and B answers 403 with a body, B is remembered and its
     * body lines are returned.
     */
    private ArrayList getValidIpForMetricsServer(ArrayList hostIpList, String cmd) {
        ArrayList result = new ArrayList();
        try{
            if(hostIpList == null || hostIpList.size() == 0) {
                return result;
            }
            HttpResponse response = null;
            HttpClient httpClient = null;
            HttpGet httpget =null;
            InputStream ins = null;

            for(int i = 0; i < hostIpList.size(); i++) {

                String hostIp = (String)hostIpList.get(i);

                if(hostIp != null && hostIp.trim().length() != 0) {
                    hostIp = hostIp.trim();

                    try {
                        HttpHost target;
                        if(isProxyEnabled){
                            SSLContextBuilder sslContextBuilder = new SSLContextBuilder();
                            sslContextBuilder.loadTrustMaterial(null, new TrustStrategy(){
                                @Override
                                public boolean isTrusted(java.security.cert.X509Certificate[] arg0, String arg1) throws java.security.cert.CertificateException {
                                    return true;
                                }
                            });
                            X509HostnameVerifier x509HostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                            SSLConnectionSocketFactory sslConnectionSocketFactory =
                                    new SSLConnectionSocketFactory(sslContextBuilder.build(), x509HostnameVerifier);
                            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                            credentialsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),new UsernamePasswordCredentials(strProxyUser, strProxyPass));

                            httpClient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider)
                                    .setSSLSocketFactory(sslConnectionSocketFactory).build();
                            HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
                            target = new HttpHost(hostIp,kuberPortNo,isKuberSslBased);
                            RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
                            httpget= new HttpGet(cmd);
                            httpget.setConfig(config);

                        }else{
                            target = new HttpHost(hostIp, kuberPortNo, isKuberSslBased);
                            final HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

                            SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {

                                // trust all certificates
                                @Override
                                public boolean isTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
                                    return true;
                                }
                            }).build();
                            httpClientBuilder.setSslcontext(sslContext);

                            X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);

                            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslSocketFactory).build();

                            final PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
                            httpClientBuilder.setConnectionManager(connMgr);

                            httpClient = httpClientBuilder.build();
                            httpget = new HttpGet(cmd);
                        }

                        if (!isAutherizationMode) {
                            httpget.setHeader("Authorization", "Bearer " + AutherizationToken);
                        }
                        response = httpClient.execute(target, httpget);


                    }catch(Exception ex) {
                        ex.printStackTrace();

                        // Skips reading for this host and tries the next one.
                        continue;
                    }

                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // The host is remembered only when the response has a body; later calls
                        // then go straight to it.
                        kubernetIp_Hash.put(reportingName, hostIp);

                        ins = entity.getContent();

                        BufferedReader in = null;
                        try{
                            in = new BufferedReader(new InputStreamReader(ins));
                            String line = "";
                            while ((line = in.readLine()) != null) {
                                line = line.trim();
                                result.add(line);
                            }
                        }catch (IOException ex) {
                            throw ex;
                        }catch (RuntimeException ex) {
                            httpget.abort();
                            throw ex;
                        }finally{
                            in.close();
                            ins.close();
                            httpClient.getConnectionManager().shutdown();
                        }
                    }

                    // Stops after the first host that responded, even if the response had no body.
                    break;
                }
            }
        }catch(Exception ex) {
            // A read error propagates here and ends the scan; result keeps the lines read so far.
            ex.printStackTrace();
        }
        if(result == null) {
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Same scan as getValidIpForMetricsServer, but joins trimmed lines into one string and, for
     * namespaces paths, records status and time in apiConnectivity_Hash for the host that
     * responded.
     */
    private String getValidIp(ArrayList hostIpList, String cmd) {
        String result = "";
        try{
            if(hostIpList == null || hostIpList.size() == 0) {
                return result;
            }
            HttpResponse response = null;
            HttpClient httpClient = null;
            HttpGet httpget =null;
            InputStream ins = null;

            for(int i = 0; i < hostIpList.size(); i++) {

                String hostIp = (String)hostIpList.get(i);

                if(hostIp != null && hostIp.trim().length() != 0) {
                    hostIp = hostIp.trim();

                    try {
                        long startTime = System.currentTimeMillis();
                        HttpHost target;
                        if(isProxyEnabled){
                            SSLContextBuilder sslContextBuilder = new SSLContextBuilder();
                            sslContextBuilder.loadTrustMaterial(null, new TrustStrategy(){
                                @Override
                                public boolean isTrusted(java.security.cert.X509Certificate[] arg0, String arg1) throws java.security.cert.CertificateException {
                                    return true;
                                }
                            });
                            X509HostnameVerifier x509HostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                            SSLConnectionSocketFactory sslConnectionSocketFactory =
                                    new SSLConnectionSocketFactory(sslContextBuilder.build(), x509HostnameVerifier);
                            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                            credentialsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),new UsernamePasswordCredentials(strProxyUser, strProxyPass));

                            httpClient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider)
                                    .setSSLSocketFactory(sslConnectionSocketFactory).build();
                            HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
                            target = new HttpHost(hostIp,kuberPortNo,isKuberSslBased);
                            RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
                            httpget= new HttpGet(cmd);
                            httpget.setConfig(config);

                        }else{
                            target = new HttpHost(hostIp, kuberPortNo, isKuberSslBased);
                            final HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

                            SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {

                                // trust all certificates
                                @Override
                                public boolean isTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
                                    return true;
                                }
                            }).build();
                            httpClientBuilder.setSslcontext(sslContext);

                            X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);

                            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslSocketFactory).build();

                            final PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
                            httpClientBuilder.setConnectionManager(connMgr);

                            httpClient = httpClientBuilder.build();
                            httpget = new HttpGet(cmd);
                        }
                        if (!isAutherizationMode) {
                            httpget.setHeader("Authorization", "Bearer " + AutherizationToken);
                        }
                        response = httpClient.execute(target, httpget);
                        long requestCompleteTime = System.currentTimeMillis();
                        // Recorded for each host that returns a response; since the loop stops at
                        // the first one, only that host's figures remain.
                        if(cmd != null && cmd.trim().length() > 0 && cmd.indexOf("namespaces") > -1) {
                            long responseTime = requestCompleteTime - startTime;
                            int responseCode = response.getStatusLine().getStatusCode();
                            ArrayList statusList = new ArrayList();
                            statusList.add(new Integer(responseCode));
                            statusList.add(new Long(responseTime));
                            apiConnectivity_Hash.put("ApiAccessOutput:" + reportingName, statusList);
                        }
                    }catch(Exception ex) {
                        ex.printStackTrace();
                        // A connect or request failure moves on to the next host without recording
                        // a status.
                        continue;
                    }

                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // Remembering the host here makes executeCommands use it directly on later
                        // calls.
                        kubernetIp_Hash.put(reportingName, hostIp);

                        ins = entity.getContent();

                        BufferedReader in = null;
                        try{
                            in = new BufferedReader(new InputStreamReader(ins));
                            String line = "";
                            while ((line = in.readLine()) != null) {
                                line = line.trim();
                                result += "" + line;
                            }
                        }catch (IOException ex) {
                            throw ex;
                        }catch (RuntimeException ex) {
                            httpget.abort();
                            throw ex;
                        }finally{
                            in.close();
                            ins.close();
                            httpClient.getConnectionManager().shutdown();
                        }
                    }

                    // Stops after the first responding host, even when its response had no body.
                    break;
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        // Null or blank results become "", and the result is trimmed before returning.
        if(result == null || result.trim().length() == 0) {
            result = "";
        }
        return result.trim();
    }


    /**
     * Calls EgSSL first, then installs an SSL context with MyX509TrustManager and no key managers,
     * together with MyHostnameVerifier, as the JVM-wide defaults for HttpsURLConnection. The
     * Apache HttpClient requests in this class build their own SSL contexts and do not use these
     * defaults. Exceptions are only printed.
     */
    public void installSSL() {
        try {
            EgSSL.getInstance();

            EgSSL.enableSSL();
            SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();

            TrustManager[] myTrustManager = null;
            KeyManager[] myKeyManager = null;
            MyX509TrustManager xtm = new MyX509TrustManager();
            myTrustManager = new TrustManager[]{xtm};
            SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(myKeyManager, myTrustManager, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

        }
        catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Replaces every non-overlapping occurrence from left to right. Example: replace("a.b.c", ".",
     * "/") gives "a/b/c". For "aaa" with "aa" replaced by "x", the first match leaves "a", so the
     * result is "xa".
     */
    public static String replace(String sourceString,String findString,String replace){
        StringBuffer replaceString = new StringBuffer();
        while(sourceString.indexOf(findString)>-1){
            replaceString.append(sourceString.substring(0,sourceString.indexOf(findString))+replace);
            sourceString = sourceString.substring(sourceString.indexOf(findString)+findString.length(),sourceString.length());
        }
        if(sourceString.length()>0)
            replaceString.append(sourceString);
        return replaceString.toString();
    }

    /**
     * Returns whole minutes from the timestamp to now, or 0 for blank, "null" or unparseable
     * input. The pattern treats Z as a literal, so parsing uses the default time zone; the zone's
     * current offset is then added before subtracting. Example: a difference of 150000 ms gives 2,
     * since integer division truncates. A future timestamp gives a negative value.
     */
    public long cvtDateToLong(String cvtDate){
        long time = 0;
        try{
            if(cvtDate == null || cvtDate.trim().length() == 0 || cvtDate.equalsIgnoreCase("null")) {
                return time;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            long timeOut =0L;
            timeOut = sdf.parse(cvtDate).getTime();

            TimeZone tz = TimeZone.getDefault();
            long cTime = System.currentTimeMillis();
            long timeZoneOffset = tz.getOffset(cTime);

            timeOut += timeZoneOffset;

            time = cTime - timeOut;


            long mins = time/(1000 * 60);
            time = mins;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return time;
    }



    /**
     * Parses the same pattern, shifts the result by the default zone's current offset and formats
     * it as "dd/MM/yyyy hh:mm:ss a", a 12-hour clock with an AM/PM marker. Blank, "null" or
     * unparseable input gives "".
     */
    public String dateFormatter(String strOutput) {
        String str_return = "";
        try {
            if(strOutput == null || strOutput.trim().length() == 0 || strOutput.equalsIgnoreCase("null")) {
                return str_return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            long timeMS = 0;
            timeMS = sdf.parse(strOutput).getTime();
            timeMS = timeMS + TimeZone.getDefault().getOffset(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
            str_return = formatter.format(new Date(timeMS));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return str_return;

    }

    /**
     * Uses 0, not -5.0, as the result when parsing fails.
     */
    public double getDoubleValue(String input) {
        return getDoubleValue(input, false);
    }

    /**
     * Blank input gives 0. A parse failure gives 0, or -5.0 when negVal is true, which lets
     * getCPUValue tell a failed parse from a real zero.
     */
    public double getDoubleValue(String input, boolean negVal) {
        double value = 0;
        try {
            if(input == null || input.trim().length() == 0) {
                return value;
            }
            input = input.trim();

            value = EgLangInfo.getDoubleValue(input);
        }catch(Exception ex) {
            value = 0d;
            if(negVal) value = -5.0;
        }
        return value;
    }

    /**
     * Converts a memory quantity to gigabytes using 1024 steps, with decimal suffixes treated like
     * binary ones. The K check comes first, then M, then G, each cutting the number at the first
     * "Ki", or else the first "K". Examples: "500Mi" gives 500/1024, about 0.488; "1048576Ki"
     * gives 1.0; "2G" gives 2.0; a bare "1073741824" is taken as bytes and gives 1.0.
     */
    public double getMemoryValue(String input) {
        double value = 0;
        try {
            if(input == null || input.trim().length() == 0) {
                return value;
            }
            input = input.trim();
            //Ki and K 1024 bytes
            //Mi and M 1024 kilo bytes
            //Gi and G 1024 Mb
            //result in gigabytes
            if (input.indexOf("Ki") > -1 || input.indexOf("K") > -1) {
                int index = 0;
                index = input.indexOf("Ki");
                if (index < 0)
                    index = input.indexOf("K");
                String memStr = input.substring(0, index);
                value = getDoubleValue(memStr) / (1024.0 * 1024.0);
            } else if (input.indexOf("Mi") > -1 || input.indexOf("M") > -1) {
                //M type
                int index = 0;
                index = input.indexOf("Mi");
                if (index < 0) {
                    index = input.indexOf("M");
                }
                value = getDoubleValue(input.substring(0, index)) / (1024.0);
            } else if (input.indexOf("Gi") > -1 || input.indexOf("G") > -1) {
                int index = 0;
                index = input.indexOf("Gi");

                if (index < 0)
                    index = input.indexOf("G");

                value = getDoubleValue(input.substring(0, index));
            } else {
                value = getDoubleValue(input) / (1024.0 * 1024 * 1024);
            }
        }catch(Exception ex) {
            // Any exception, such as a suffix at position 0 leaving an empty number, gives 0.
            value = 0;
        }
        return value;
    }


    /**
     * Converts a CPU quantity to millicores. "250m" gives 250; "500000n" gives 0.5; "100u" gives
     * 0.1; a bare "2" is read as cores and gives 2000. Blank input gives -5.0.
     */
    public double getCPUValue(String input) {
        double value = -5.0;
        try {
            if(input == null || input.trim().length() == 0) {
                return value;
            }
            input = input.trim();

            //result in millicores
            if (input.indexOf("m") > -1) {
                input = input.substring(0, input.indexOf("m"));
                value = getDoubleValue(input, true);
            } else if (input.indexOf("n") > -1) {
                input = input.substring(0, input.indexOf("n"));
                //Nano
                value = getDoubleValue(input, true);
                // Scaling applies only to positive values, so a parse-failure marker of -5.0 or a
                // zero passes through unchanged.
                if(value > 0)
                value = value / (1000.0 * 1000.0);
            } else if (input.indexOf("u") > -1) {
                input = input.substring(0, input.indexOf("u"));
                //Micro
                value = getDoubleValue(input, true);
                if(value > 0)
                value = value / (1000.0);
            } else {
                value = getDoubleValue(input, true) * 1000;
            }
        }catch(Exception ex) {
            value = -5.0;
        }
        return value;
    }

    /**
     * Maps "true" to 1, "false" to 0 and "unknown" to 2, in any case; any other text and blank
     * input give 0.
     */
    public double getStatusValue(String input) {
        double value = 0;
        try {
            if(input == null || input.trim().length() == 0) {
                return value;
            }
            input = input.trim();


            if (input.equalsIgnoreCase("true")) value = 1;
            else if (input.equalsIgnoreCase("false")) value = 0;
            else if (input.equalsIgnoreCase("unknown")) value = 2;
        }catch(Exception ex) {
            value = 0;
        }
        return value;
    }


    /**
     * Returns null for blank input, when parsing fails (the trace is logged) or when the top level
     * is not an object. Text starting with "Error" is logged but still parsed. The lenient Gson
     * reader accepts relaxed syntax such as unquoted names.
     */
    public JsonObject getParsedJsonObject(String responseString) {
        if(responseString == null || responseString.trim().length() == 0) {
            return null;
        }

        if(responseString.startsWith("Error")) {
            logToErrorFile("ERROR", entity, responseString);
        }

        JsonObject obj = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(responseString));
            reader.setLenient(true);

            JsonParser jsonParser = new JsonParser();

            JsonElement jsonElement = jsonParser.parse(reader);

            if(jsonElement != null && jsonElement.isJsonObject()) {
                obj = jsonElement.getAsJsonObject();
            }
        }catch(Exception ex) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stackTrace);
        }
        return obj;
    }

    /**
     * Same rules as getParsedJsonObject, but returns the top level only when it is a JSON array;
     * any other top-level value gives null.
     */
    public JsonArray getParsedJsonArray(String responseString) {
        if(responseString == null || responseString.trim().length() == 0) {
            return null;
        }

        if(responseString.startsWith("Error")) {
            logToErrorFile("ERROR", entity, responseString);
        }

        JsonArray obj = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(responseString));
            reader.setLenient(true);

            JsonParser jsonParser = new JsonParser();

            JsonElement jsonElement = jsonParser.parse(reader);

            if(jsonElement != null && jsonElement.isJsonArray()) {
                obj = jsonElement.getAsJsonArray();
            }
        }catch(Exception ex) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stackTrace);
        }
        return obj;
    }

}
