/*
 * Polls an OpenShift/Kubernetes API server over HTTP or HTTPS and caches the raw responses in
 * static tables for other code to read. The constructor reads the host list, scheme, port, token,
 * proxy and namespace settings from test parameters. collectMeasures throttles each reportingName
 * to one poll per period, then calls connectHttpClientAndExecuteCmd. That method first requests
 * the namespaces path to check connectivity; only on HTTP 200 does it fetch every other path and
 * store each body under "<Kind>Output:" plus reportingName. executeCommands and
 * executeCommandsMetrics reuse the host remembered in OpenshiftIp_Hash and fall back to getValidIp
 * or getValidIpForMetricsServer, which walk the configured hosts in order. The remaining helpers
 * turn API timestamps, quantities, status words and JSON text into values.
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
import java.security.cert.X509Certificate;
import java.text.DateFormat;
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
 * State that several instances with the same reportingName must share lives in the static
 * Hashtables, keyed by reportingName. The chosen host, scheme, port, token and proxy settings are
 * per instance. Inherited members such as reportingName, entity, portNo, measurePeriod,
 * getValueForParam and logToErrorFile come from GenericTest.
 */
public class OpenshiftTestBase extends GenericTest {
   
	 /**
	  * Holds the raw comma-separated host parameter, trimmed. The constructor splits it into
	  * opshift_ipList, which is what the request code actually uses.
	  */
	 String opshift_ip = null;
	 /**
	  * Bearer token sent in the Authorization header, trimmed when it is non-blank. It may stay
	  * null when the parameter is absent.
	  */
	 String AutherizationToken = null;

   /**
    * Lock for collectMeasures. The constructor replaces it with the String stored in syncHash for
    * this reportingName, so every instance with the same reportingName synchronizes on one object.
    * The initial value is only used until then.
    */
   public String sync = new String("Kuber");
   /**
    * Maps reportingName to its lock String. Entries are created only inside
    * synchronized(globalSync), so two instances created at once cannot end up with different locks
    * for the same name.
    */
   public static Hashtable syncHash = new Hashtable();
   /**
    * Maps "ApiAccessOutput:" plus reportingName to a two-element list: Integer HTTP status, then
    * Long elapsed milliseconds of the latest namespaces request. connectHttpClientAndExecuteCmd
    * reads element 0 to decide whether to fetch the other paths.
    */
   public static Hashtable apiConnectivity_Hash = new Hashtable();
  
   private static boolean isSslDone=false;
   /**
    * Process-wide monitor that guards creation of the per-reportingName entries in syncHash and
    * lastTimeHash.
    */
   private static String globalSync = new String("KuberServer");
   /**
    * Shared output table. connectHttpClientAndExecuteCmd writes response bodies here under
    * "<Kind>Output:" plus reportingName, and clear removes them.
    */
   public static Hashtable measureHashTable = new Hashtable();
   /**
    * Maps reportingName to the Long millisecond time of the last poll. getObjects copies it into
    * lastTime and fillObjects writes it back, so the throttle is shared by all instances with that
    * name.
    */
   private static Hashtable lastTimeHash = new Hashtable();
   /**
    * Per-instance map from reportingName to the host that last returned a response body. It starts
    * empty, and that emptiness is what sends the first request of each instance through the host
    * search in getValidIp.
    */
   private Hashtable OpenshiftIp_Hash = new Hashtable();
   /**
    * Configured hosts in parameter order, blanks removed. The search methods try them in this
    * order and stop at the first that answers.
    */
   private ArrayList opshift_ipList = new ArrayList();
   
   
   public boolean isSystemNameSpace = false;
   private boolean isProxyEnabled = false;
   private String strProxyHost ="";
   private String strProxyPort = "";
   private String strProxyUser ="";
   private String strProxyPass = "";
   public boolean isDebugOn = false;
   private boolean isAutherizationMode = false;
   
   /**
    * Millisecond time of the last poll. A value of 0 means never polled, so the first
    * collectMeasures call always passes the throttle.
    */
   private long lastTime = 0l;
   
   /**
    * Scheme string, either "http" or "https", passed straight to each HttpHost. It therefore
    * decides which socket factory the client uses.
    */
   String isOpshiftSslBased = "";
  /**
   * Stays 0 when portNo is missing or not an integer, because the constructor only assigns it
   * after a successful parse.
   */
  int opshiftPortNo ;

   
	/**
	 * Reads every parameter once, so a changed setting takes effect only for a newly created
	 * instance.
	 */
	public OpenshiftTestBase(String[] args) {
		super(args);
		
		needAgentlessDD = true;
		
		// The first instance for a reportingName creates its lock and a lastTime of 0; later
		// instances reuse both. new String gives the lock its own identity, distinct from the
		// reportingName object itself.
		synchronized(globalSync) {
		     if((String)syncHash.get(reportingName)==null){
		    	 String hstVal = new String(reportingName);
	             syncHash.put(reportingName, hstVal);
	             lastTimeHash.put(reportingName, new Long(lastTime));
	       }			
           sync = (String)syncHash.get(reportingName) ;
      }
		
		//  Setting up the ip address for Openshift....
  	  opshift_ip = getValueForParam("Load_balancer/Master_node_ip");
         // Splits on commas and drops whitespace-only tokens. For example "hostA, ,hostB" becomes
         // [hostA, hostB]. A blank parameter leaves the list empty, and every search then returns
         // "" or an empty list.
         if(opshift_ip!=null && opshift_ip.trim().length()>0){
      	   opshift_ip =opshift_ip.trim();
      	   StringTokenizer stk = new StringTokenizer(opshift_ip,",");
      	   while(stk.hasMoreTokens()){
      		 String ip = stk.nextToken();  
      		 if(ip==null || ip.trim().length()==0){
      			 continue;
      		    }
      		   ip = ip.trim();
      		   opshift_ipList.add(ip);
      	    }
         }
    
       String issslBased = getValueForParam("ssl");
       // Only "true" or "yes", in any case, selects https. Null, blank or any other word selects
       // http.
       if(issslBased!=null && issslBased.trim().length()>0 && (issslBased.equalsIgnoreCase("true") || issslBased.equalsIgnoreCase("yes"))){
    	   isOpshiftSslBased = "https";
    	   if(!isSslDone){
    	    installSSL();
    	   }
       }else{
    	   isOpshiftSslBased = "http";
       }
   
       //==========  Setting up Autherization token ==========================//
       
        String IsAutherizationMode = getValueForParam("Authentication_mode");
        // Uses the same true/yes rule. The flag controls whether the request code adds the Bearer
        // header.
        if(IsAutherizationMode!=null && IsAutherizationMode.trim().length()>0 && (IsAutherizationMode.equalsIgnoreCase("true") || IsAutherizationMode.equalsIgnoreCase("yes"))){
     	   isAutherizationMode = true;
        }else{
     	   isAutherizationMode = false;
        }
        
         AutherizationToken = getValueForParam("Authentication_token");
         if(AutherizationToken !=null && AutherizationToken.trim().length()>0){
      	     AutherizationToken = AutherizationToken.trim();
          }
        
         // A blank portNo, "none" or "null" is logged as an error and the instance is still built,
         // with opshiftPortNo left at 0.
         if(portNo == null || portNo.trim().length()<=0 || portNo.equalsIgnoreCase("none") || portNo.equalsIgnoreCase("null")){
        	 String error ="You are not giving correct port number for Openshift. Please give correct port number..";
        	 System.err.println("You have given the port number ["+portNo+"] for Openshift in ["+entity+"]");
        	 logToErrorFile(entity, "Error", error);
         }else{
      	   portNo = portNo.trim();
      	   // A non-numeric value such as "80a" throws NumberFormatException. Its stack trace is
      	   // logged and opshiftPortNo stays 0.
      	   try{
      	     opshiftPortNo = Integer.parseInt(portNo);
      	   }catch(Exception e){
      		 String st = EgInstallInfo.getStackTraceAsString(e);
      		 logToErrorFile(entity, "ERROR", st);  
      	   }
         }
         
    
         
   String repSysNameSpace = getValueForParam("Report_system_namespace");
   // Same true/yes rule. The field is public and is only read outside the shown methods.
   if(repSysNameSpace!=null && repSysNameSpace.trim().length()>0 && (repSysNameSpace.equalsIgnoreCase("true") || repSysNameSpace.equalsIgnoreCase("yes"))){
	   isSystemNameSpace = true;
   }else{
	   isSystemNameSpace = false;
   }
   
   strProxyHost = getValueForParam("proxyHost");
   strProxyPort = getValueForParam("proxyPort");
   strProxyUser = getValueForParam("proxyUsername");
   strProxyPass = getValueForParam("proxyPassword");
   
   
   // The proxy is enabled only when both host and port are non-blank and not "none"; username and
   // password may be empty. Each request calls Integer.parseInt on strProxyPort, so a non-numeric
   // port makes every proxied request throw.
   if(strProxyHost!=null && strProxyHost.trim().length()>0 && !strProxyHost.equalsIgnoreCase("none")
   		 && strProxyPort!=null && strProxyPort.trim().length()>0 && !strProxyPort.equalsIgnoreCase("none")){
   	 isProxyEnabled = true;
        }else{
      	 isProxyEnabled = false;
         }    
         
		
	}
	
    
	/**
	 * Publishes this instance's lastTime so other instances sharing the reportingName see it.
	 */
	private void fillObjects(){		
		lastTimeHash.put(reportingName, new Long(lastTime));		
	}
	
	/**
	 * Reloads the shared lastTime and lock before each poll. The lock is re-read from syncHash, so
	 * it matches the entry the constructor stored.
	 */
	private void getObjects(){
		Long lt = (Long)lastTimeHash.get(reportingName);
		if(lt!=null){
			lastTime = lt.longValue();
		}
	
		sync = (String)syncHash.get(reportingName);
	}
	
	
	/**
	 * Entry point for each poll. It serializes instances that share a reportingName and skips the
	 * fetch when the last poll was too recent.
	 */
	public void collectMeasures() {
		synchronized(sync){
		    try {
		    	 getObjects();
		    	 long currentTime = System.currentTimeMillis();

		   		// Polls once 90% of measurePeriod has passed, so a call that arrives slightly
		   		// early still runs. For example, with measurePeriod 300000 ms a poll happens once
		   		// 270000 ms have elapsed.
		   		if (currentTime - lastTime >= (long) (0.90 * measurePeriod)) {
		   			
		   	   	   if(isDebugOn){		
		   			System.err.println("["+reportingName+"] [OpenshiftTestBase] connectHttpClientAndExecuteCmd start time ->"+new Date());
		   	     	 }
		   			
		 		   	connectHttpClientAndExecuteCmd();
		   			
		   	   	if(isDebugOn){
		   			System.err.println("["+reportingName+"] [OpenshiftTestBase] connectHttpClientAndExecuteCmd end time ->"+new Date());
		   	   	}
		   			
		   			// Reached even when requests fail, because connectHttpClientAndExecuteCmd
		   			// catches its own exceptions. A failed poll therefore still counts for the
		   			// throttle.
		   			lastTime = currentTime;
		   			fillObjects();

		     	 }
		         
		    }catch (Exception e) {
	   		    String st = EgInstallInfo.getStackTraceAsString(e);
			    logToErrorFile("ERROR", "OpenshiftTestBase", st);  
	   	    	// Stores the unchanged lastTime, so after an exception the next call is not
	   	    	// throttled and retries at once.
	   	    	fillObjects();
	   	    }
	     }

  }
 
	
//========================================  Selection of the Openshift API version based // No = Default =============================//

public HashMap<String,String> openShiftVersionBasedApi(String version){
	
	 // Reads path overrides from the containerized-apps ini file under the install directory. The
	 // section is "OCP_API_" plus the version, for example version "4.10" reads section
	 // "OCP_API_4.10". The result maps a resource key to an API path.
	 IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_containerizedapps.ini");
	 
	 HashMap<String,String> map = new HashMap<String,String>();
	 
	 try{
		 // The word "none" selects the "OCP_API_DEFAULT" section. Null is passed through, although
		 // connectHttpClientAndExecuteCmd only calls this method with a non-empty version.
		 if( version != null && version.equalsIgnoreCase("none")) {
		  version = "DEFAULT";
		 }
		 
		String Apis[] = iniFile.getLinesUnderSubject("OCP_API"+"_"+version);

		if(Apis.length > 0) {
			
			 for(int i=0; i<Apis.length; i++) {
				 
				 // Each line is split on "=": "nodes=/api/v1/nodes" maps nodes to /api/v1/nodes. A
				 // line with no "=" throws; the exception is printed and the map keeps only the
				 // earlier lines. A value containing "=" keeps only the text before its second
				 // "=".
				 String APItoHit[] = Apis[i].split("=");
				 
                  map.put(APItoHit[0],APItoHit[1]);	
				 
			 }
			
		}
		 
		 
	 }catch(Exception e) {
		 e.printStackTrace();
	 }	 
		
	    return map;
}

/**
 * Returns the configured path only when it is non-null and non-empty. Otherwise it returns
 * defaultValue, so a missing section or key keeps the current path.
 */
public String getValue(Map<String, String> map, String key, String defaultValue){
    // no version-based API table configured: keep the default command
    if (map == null){
        return defaultValue;
    }
    String value = map.get(key);
    if (value != null && value.length() > 0){
        return value;
    }
    return defaultValue;
}

//==================================================== Commands of the Openshift ====================================//

           private String nameSpaceCmd = "/api/v1/namespaces";
   		   /**
   		    * These paths, and the namespaces path above, are defaults relative to the server root.
   		    * connectHttpClientAndExecuteCmd reassigns them each cycle through getValue, passing
   		    * the current value as the default. An override therefore persists in later cycles even
   		    * after its key is removed from the ini file.
   		    */
   		   private String limitRangeCmd = "/api/v1/limitranges";
   		   private String resourceQuotaCmd = "/api/v1/resourcequotas";
   		   private String nodeCmd = "/api/v1/nodes";
   		   private String persisVolCmd = "/api/v1/persistentvolumes";
   		   private String podCmd = "/api/v1/pods";
   		   private String daemontsCmd = "/apis/apps/v1/daemonsets";
   		   private String deploymentCmd = "/apis/apps/v1/deployments";
   		   private String serviceCmd = "/api/v1/services";
   		   private String eventsCmd = "/api/v1/events";
   		   private String compontStatusCmd = "/api/v1/componentstatuses";
   		   private String metricServerCmd = "/metrics";
   		   private String nodeUsageCmd = "/apis/metrics.k8s.io/v1beta1/nodes";
   		   private String podUsageCmd = "/apis/metrics.k8s.io/v1beta1/pods";
   		   private String jobsCmd = "/apis/batch/v1/jobs";
 		   private String cronjobsCmd = "/apis/batch/v1/cronjobs";
 		   private String hpaCmd = "/apis/autoscaling/v1/horizontalpodautoscalers";
 		   private String clusterHealthCmd = "/healthz";
 		   private String clusterOpra = "/apis/config.openshift.io/v1/clusteroperators";

   
	/**
	 * Runs one polling cycle. Any exception is logged against the entity and ends the cycle
	 * without touching measureHashTable.
	 */
	public void connectHttpClientAndExecuteCmd(){
		 
		try {
			      HashMap<String,String> map = null;
				 
		          String openshiftVersion = getValueForParam("openshift_version");
		      // With no openshift_version parameter the map stays null, and every getValue call
		      // below keeps the field's current value.
		      if( openshiftVersion != null && openshiftVersion.length() > 0) {
		     
		 
		                map = openShiftVersionBasedApi(openshiftVersion);
		                 
		              }
		            
		    nameSpaceCmd = getValue(map,"namespaces",nameSpaceCmd);
			 limitRangeCmd = getValue(map,"limitranges",limitRangeCmd);
			 resourceQuotaCmd = getValue(map,"resourcequotas",resourceQuotaCmd);
			 nodeCmd = getValue(map,"nodes",nodeCmd);
			 persisVolCmd = getValue(map,"persistentvolumes",persisVolCmd);
			 podCmd = getValue(map,"pods",podCmd);
			 daemontsCmd = getValue(map,"daemonsets",daemontsCmd);
			 deploymentCmd = getValue(map,"deployments",deploymentCmd);
			 serviceCmd = getValue(map,"services",serviceCmd);
			 eventsCmd = getValue(map,"events",eventsCmd);
			 compontStatusCmd = getValue(map,"componentstatuses",compontStatusCmd);
			 metricServerCmd = getValue(map,"",metricServerCmd);
			 nodeUsageCmd = getValue(map,"metrics.k8s.io.nodes",nodeUsageCmd);
			 podUsageCmd = getValue(map,"metrics.k8s.io.pods",podUsageCmd);
			 jobsCmd = getValue(map,"jobs",jobsCmd);
			 cronjobsCmd = getValue(map,"cronjobs",cronjobsCmd);
			 hpaCmd = getValue(map,"horizontalpodautoscalers",hpaCmd);
			 clusterHealthCmd = getValue(map,"healthz",clusterHealthCmd);
		     clusterOpra = getValue(map,"clusteroperators",clusterOpra);
			
			System.out.println("openshift api Version  :"+openshiftVersion+","+"Entity    :," + entity +
					",Reporting Name   :,"+ reportingName +":"+ opshiftPortNo + "nameSpaceCmd :"+nameSpaceCmd +",limitRangeCmd :" + limitRangeCmd + ",resourceQuotaCmd :"+resourceQuotaCmd +",nodeCmd :"+nodeCmd + ",persisVolCmd :"+persisVolCmd+
					",podCmd :"+podCmd + ",daemontsCmd :"+daemontsCmd+",deploymentCmd :"+deploymentCmd+",serviceCmd :"+serviceCmd+
					",eventsCmd :"+eventsCmd+",compontStatusCmd :"+compontStatusCmd+ ",metricServerCmd :"+metricServerCmd + ",1nodeUsageCmd :"+nodeUsageCmd+
					",podUsageCmd :"+podUsageCmd+",jobsCmd :"+jobsCmd+",cronjobsCmd :"+cronjobsCmd+",hpaCmd:"+hpaCmd+",clusterHealthCmd :"+clusterHealthCmd+",clusterOpra :"+clusterOpra);
			
			
		// The namespaces request goes first because executeCommands records its status and
		// duration in apiConnectivity_Hash, keyed by a path containing "namespaces". If an
		// override path lacks "namespaces", no status is recorded this cycle and the check below
		// reads whatever entry is already there.
		String nameSpaceOutput = executeCommands(nameSpaceCmd);

	   if(apiConnectivity_Hash!=null){
		
	   ArrayList arry = (ArrayList)apiConnectivity_Hash.get("ApiAccessOutput:"+reportingName);	
		
	   Integer stsCode = null;
		
		// An entry needs both the status and the elapsed time to be used. A missing or short entry
		// leaves stsCode null, and the cycle falls through to clear.
		if(arry!=null && arry.size()>=2){
	     stsCode = (Integer)arry.get(0);
		}	
		
		 // Only status 200 fetches the remaining paths. A 401, 403, 500 or no response at all
		 // removes the previous results instead, so readers never see stale data presented as
		 // current.
		 if(stsCode!=null && stsCode.intValue()==200){
	
	 		String limitRangeOutput = executeCommands(limitRangeCmd);
	 		String resourceQuotaOutput = executeCommands(resourceQuotaCmd);
	 		String nodesOutput = executeCommands(nodeCmd);
	 		String persisVolumeOutput = executeCommands(persisVolCmd);
	 		String podsOutput = executeCommands(podCmd);
	 		String daemonsOutput = executeCommands(daemontsCmd);
	 		String deploymentOutput = executeCommands(deploymentCmd);
	 		String servicesOutput = executeCommands(serviceCmd);
	 		String eventsOutput = executeCommands(eventsCmd);
	 		String componentStatusesOutput = executeCommands(compontStatusCmd);
	 		String nodesUsageOutput = executeCommands(nodeUsageCmd);
	 		String podsUsageOutput = executeCommands(podUsageCmd);
	 		String jobsOutput = executeCommands(jobsCmd);
	 		String cronJobsOutput = executeCommands(cronjobsCmd);
	 		String hpaOutput = executeCommands(hpaCmd);
	 		String ClusterHealth = executeCommands(clusterHealthCmd);
	 		// The metrics path is read line by line into a list. Every other path is read into one
	 		// joined string.
	 		ArrayList metricOutput = executeCommandsMetrics(metricServerCmd);
	 		String ClusterOperators = executeCommands(clusterOpra);
	 		

	 		// Readers must look up these exact prefixes followed by reportingName. The metrics
	 		// entry holds an ArrayList rather than a String.
	 		measureHashTable.put("NameSpaceOutput:" + reportingName, nameSpaceOutput);
	 		measureHashTable.put("LimitRangeOutput:" + reportingName, limitRangeOutput);
	 		measureHashTable.put("ResourceQuotaOutput:" + reportingName, resourceQuotaOutput);
	 		measureHashTable.put("NodesOutput:" + reportingName, nodesOutput);
	 		measureHashTable.put("PersisVolumeOutput:" + reportingName, persisVolumeOutput);
	 		measureHashTable.put("PodsOutput:" + reportingName, podsOutput);
	 		measureHashTable.put("ComponentStatusesOutput:" + reportingName,componentStatusesOutput);
	 		measureHashTable.put("DaemonsOutput:" + reportingName, daemonsOutput);
	 		measureHashTable.put("DeploymentOutput:" + reportingName, deploymentOutput);
	 		measureHashTable.put("ServicesOutput:" + reportingName, servicesOutput);
	 		measureHashTable.put("EventsOutput:" + reportingName, eventsOutput);
	 		measureHashTable.put("MetricsOutput:" + reportingName, metricOutput);
	 		measureHashTable.put("NodesUsageOutput:" + reportingName,nodesUsageOutput);
	 		measureHashTable.put("PodsUsageOutput:" + reportingName, podsUsageOutput);
	 		measureHashTable.put("JobsOutput:" + reportingName, jobsOutput);
	 		measureHashTable.put("CronJobsOutput:" + reportingName, cronJobsOutput);
	 		measureHashTable.put("HPAOutput:" + reportingName, hpaOutput);
	 		measureHashTable.put("ClusterHealth:" + reportingName,ClusterHealth);
	 		measureHashTable.put("ClusterOperators:" + reportingName,ClusterOperators);
	 		
	 		
	         System.out.println("[OpenshiftTestBase] reportingName ==> "+reportingName+"metricOutput =>"+metricOutput);
	 		if(isDebugOn){
	 			System.out.println("[OpenshiftTestBase] reportingName ==> "+reportingName+" measureHashTable ==> "+measureHashTable);
	 		}
	 	   
	 	}else{
	 		// Clears this reportingName's cached outputs when the namespaces check did not return
	 		// 200.
	 		clear();
	 	}
	 	
	  }
			
	}catch(Exception e) {
		 String st = EgInstallInfo.getStackTraceAsString(e);
		 logToErrorFile(entity, "Error", st);
	  }    
	}
		
	/**
	 * Removes the cached outputs and the connectivity entry for this reportingName only; entries
	 * for other names in the static tables are untouched. Exceptions are printed and swallowed.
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
	 * Returns the response body of one GET as a single trimmed string, or "" when nothing could be
	 * read. It uses the remembered host when there is one and falls back to the host search
	 * otherwise.
	 */
	public String executeCommands(String cmd) {	
		
		String result = "";
		
		try {
		    HttpResponse response = null;
			HttpClient httpClient = null;
			HttpGet request = null;
			HttpHost httpHost = null;
			
			 
		    // An empty map means no host has answered yet for this instance, so the else branch
		    // searches the list. If the map is non-empty but holds nothing for this reportingName,
		    // the method returns "" without searching.
		    if(OpenshiftIp_Hash!=null && OpenshiftIp_Hash.size()>0) {
			
		       String str = (String) OpenshiftIp_Hash.get(reportingName);
		       
		       if(str==null || str.trim().length()==0){
			 			    return result;
				 }
			      
			try{
			  
				  // The elapsed time stored for the namespaces request also includes building the
				  // client and SSL context, not just the network round trip.
				  long cmdStartTime = System.currentTimeMillis();
				          			     
			      // The proxy branch builds a client with proxy credentials scoped to the proxy
			      // host and port. It sets the proxy on the request config rather than on the
			      // client.
			      if(isProxyEnabled){				 
				    	
				    	 SSLContextBuilder builder = new SSLContextBuilder();
				    	 
						 builder.loadTrustMaterial(null, new TrustStrategy() {
				           public boolean isTrusted(X509Certificate[] x509Certificates, String s) 
						throws java.security.cert.CertificateException {
				             return true;
						     }
						  });
				    	 
						X509HostnameVerifier hostNameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
						
					         SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), hostNameVerifier);
				    	
					         CredentialsProvider credsProvider = new BasicCredentialsProvider();
					         credsProvider.setCredentials(
					                new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
					                new UsernamePasswordCredentials(strProxyUser, strProxyPass));
					         httpClient = HttpClients.custom()
					                .setDefaultCredentialsProvider(credsProvider)
					                .setSSLSocketFactory(sslsf)
					                .build();		 

				    	  HttpHost proxy =  new HttpHost(strProxyHost,Integer.parseInt(strProxyPort));
				    	
				    	  httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);   
		
				        RequestConfig reqConfig = RequestConfig.custom().setProxy(proxy).build();
				            request = new HttpGet(cmd);
				            request.setConfig(reqConfig);

			         }else{		
			        	 
			        	 httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);
			        	 
			        	 // The non-proxy branch registers plain sockets for "http" and the custom
			        	 // SSL factory for "https". The scheme in isOpshiftSslBased then picks one
			        	 // of the two.
			        	 HttpClientBuilder clientBuilder = HttpClientBuilder.create();
				         SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() { 
			             // can take keystores and trust strategy implementation
			             public boolean isTrusted(X509Certificate[] x509Certificates, String s)
						throws java.security.cert.CertificateException {
			              return true;
			             }
				        }).build();
				
				         clientBuilder.setSslcontext(sslContext);
				
						X509HostnameVerifier hostNameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
						
				        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, hostNameVerifier);
				        
				        Registry<ConnectionSocketFactory> socketFactoryRegistry = 
				        RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https",
				        sslsf).build();

					   PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
			                 clientBuilder.setConnectionManager(connMgr);

			                httpClient = clientBuilder.build();		 
			                request = new HttpGet(cmd);
			             
			           }
			      
			      if(!isAutherizationMode){
					   request.setHeader("Authorization","Bearer "+AutherizationToken );		    
				      }	
			        
			      // cmd is a path only. The target host, port and scheme come from httpHost, so
			      // the same path works against any configured host.
			      response = httpClient.execute(httpHost, request);
			      
			    long totalTime = System.currentTimeMillis()-cmdStartTime;
			    
			    
			     // Records the status and time for any path that contains "namespaces". The result
			     // is a two-element list that connectHttpClientAndExecuteCmd checks.
			     if(cmd!=null && cmd.trim().length()>0 && cmd.indexOf("namespaces")>-1 ){
			    	 int stsCode = response.getStatusLine().getStatusCode();	
			    	 
			    	 ArrayList arry = new ArrayList();
			    	    arry.add(new Integer(stsCode));
			    	    arry.add(new Long(totalTime));
			    	    apiConnectivity_Hash.put("ApiAccessOutput:"+reportingName, arry);	
			         }
			       			    
			     HttpEntity entity = response.getEntity();
			     
				      if (entity != null) {
				    			
				    	InputStream ins = entity.getContent();
				        BufferedReader reader = null;
				    	  
				    try {
				    	// Trims each line and joins the lines with no separator. For example, the
				    	// lines "{", "  \"a\": 1" and "}" become {"a": 1}. That keeps JSON
				    	// parseable but would merge words in plain text.
				    	reader = new BufferedReader(new InputStreamReader(ins));
				        String line = "";
				            while ((line = reader.readLine()) != null) {
				                 line = line.trim();
				                 result = result +""+line;
				                
				                 
				            } 
				    } catch (IOException ex) {
				            throw ex;
				    } catch (RuntimeException ex) {
						request.abort();
						throw ex;
				     } finally {
				    	 // The connection manager is shut down after every request, so each call
				    	 // builds a fresh client and no connections are kept between calls.
				    	 reader.close();
				    	 ins.close();
				    	 
				    	 httpClient.getConnectionManager().shutdown();
				        }

				    }
			     
			      }catch(Exception e){
			    	 // Any failure with the remembered host, including a read error rethrown
			    	 // above, triggers a full search of the host list. The search may pick another
			    	 // host and overwrite OpenshiftIp_Hash.
			    	 result = getValidIp(opshift_ipList,cmd); 
				  } 	  
			}else{		    			  
				result = getValidIp(opshift_ipList,cmd);
			}	
			   
		}catch(Exception e) {			
				String s1 = "You are not giving correct Ip address for Openshift. Please give correct Ip address..";
				System.err.println("You have given the Ip address ["+opshift_ipList+"] for Openshift in ["+entity+"]");;
				logToErrorFile(entity, "Error", s1);
			    e.printStackTrace();
		   }

			// Blank results become "", so callers only need to check for emptiness, never for
			// null.
			if(result==null || result.trim().length()==0){
			   result = "";	
			}
			
			return result.trim();
		}


 /**
  * Same request flow as executeCommands, but returns one list element per response line. It
  * searches the host list only when no host has been remembered yet, and it does not retry other
  * hosts when the remembered host fails.
  */
 public ArrayList executeCommandsMetrics(String cmd) {

	ArrayList result = new ArrayList();
	
    try {
        HttpResponse response = null;
		HttpClient httpClient = null;
		HttpGet request = null;
		HttpHost httpHost = null;
		
		
 // As in executeCommands, a non-empty map without an entry for this reportingName returns an empty
 // list.
 if(OpenshiftIp_Hash!=null && OpenshiftIp_Hash.size()>0) {
		
	     String str = (String) OpenshiftIp_Hash.get(reportingName);
	     
	     if(str==null || str.trim().length()==0){
		   return result;
		     }
	     
	     try{
		   
		    if(isProxyEnabled){		
		    	 
		    	 SSLContextBuilder builder = new SSLContextBuilder();
		    	 builder.loadTrustMaterial(null, new TrustStrategy() {
                  @Override
                  public boolean isTrusted(X509Certificate[] x509Certificates, String s) 
	               throws java.security.cert.CertificateException {
			     return true;
			 }
		        });
		    	 
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
		
				         SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), hostnameVerifier);
		    	
				         CredentialsProvider credsProvider = new BasicCredentialsProvider();
				         
				         credsProvider.setCredentials(
				                new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
				                new UsernamePasswordCredentials(strProxyUser, strProxyPass));
				         httpClient = HttpClients.custom()
				                .setDefaultCredentialsProvider(credsProvider)
				                .setSSLSocketFactory(sslsf)
				                .build();		 

		    	  HttpHost proxy =  new HttpHost(strProxyHost,Integer.parseInt(strProxyPort));
		    	
		    	  httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);   

		        RequestConfig reqConfig = RequestConfig.custom().setProxy(proxy).build();
		            request = new HttpGet(cmd);
		            request.setConfig(reqConfig);
		              
		    }else{		    	
	    	 
	    	    httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);
	    	 
		    	 HttpClientBuilder clientBuilder = HttpClientBuilder.create();
		         SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() { 
		             // can take keystores and trust strategy implementation
		             public boolean isTrusted(X509Certificate[] x509Certificates, String s)
					throws java.security.cert.CertificateException {
		              return true;
		             }
			    })
			    .build();

			     clientBuilder.setSslcontext(sslContext);
		     
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
				
		        SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
		        
		        Registry<ConnectionSocketFactory> socketFactoryRegistry = 
		        RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https",
		        		sslSocketFactory).build();

			   PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
	       
			   clientBuilder.setConnectionManager(connMgr);
			
			    httpClient = clientBuilder.build();		 
		        request = new HttpGet(cmd);
		    }
	       
		  if(!isAutherizationMode){
			   request.setHeader("Authorization","Bearer "+AutherizationToken );		    
		      }	
	        
		  response = httpClient.execute(httpHost, request);
		  
     }catch(Exception e){
       e.printStackTrace();
      }
		    
   HttpEntity entity = response.getEntity();
     if (entity != null) {
    			
    	InputStream ins = entity.getContent();
        BufferedReader reader = null;
    	  
        try {
    	   
    	    reader = new BufferedReader(new InputStreamReader(ins));
            String line = "";
            
               while ((line = reader.readLine()) != null) {
                 line = line.trim();
                // Keeps line boundaries, so blank lines appear as empty strings in the list.
                result.add(line);              
               } 
        } catch (IOException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            request.abort();
            throw ex;
        } finally {
            reader.close();
            ins.close();
            httpClient.getConnectionManager().shutdown();
        }

    }
  }else{		    		  
	  // The search also stores the first answering host, which later executeCommands calls will
	  // reuse.
	  result = getValidIpForMetricsServer(opshift_ipList,cmd);
	}	
		   
	}catch(Exception e) {			
			    String s1 = "You are not giving correct Ip address for Openshift. Please give correct Ip address..";
			    System.err.println("You have given the Ip address ["+opshift_ipList+"] for Openshift in ["+entity+"]");;
			    logToErrorFile(entity, "Error", s1);
			    e.printStackTrace();
	}
	// The method never returns null. A failure logs the host-list error and returns whatever lines
	// were collected, possibly none.
	if(result==null){
	  result = new ArrayList();
	}
   return result;
}
/**
 * Tries each configured host in order and returns the first response body as a list of trimmed
 * lines. It records the answering host in OpenshiftIp_Hash.
 */
private ArrayList getValidIpForMetricsServer(ArrayList opshift_ipList2,String cmd) {	

	ArrayList result = new ArrayList();
	
	try{
		
 if(opshift_ipList2==null || opshift_ipList2.size()==0){
	  return result;
 }		
	
  HttpResponse response = null;
  HttpClient httpClient = null;
  HttpGet request = null;
  HttpHost httpHost = null;
  
  
 int size = opshift_ipList2.size();
 
  // For example, with [hostA, hostB], if hostA refuses the connection the loop continues to hostB.
  // If hostB answers, its lines are returned and hostB is remembered.
  for(int i=0;i<size;i++){
	  
  String str = (String)opshift_ipList2.get(i); 	  
	  
  if(str==null || str.trim().length()==0){
	continue;
	}		  
	  str = str.trim();	  
	  
 try{
	   if(isProxyEnabled){				    	
	    	
	        SSLContextBuilder builder = new SSLContextBuilder();
	    	 
			 builder.loadTrustMaterial(null, new TrustStrategy() {
	           public boolean isTrusted(X509Certificate[] x509Certificates, String s) 
			throws java.security.cert.CertificateException {
	             return true;
			     }
			  });
	    	 
			X509HostnameVerifier hostNameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
			
		         SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), hostNameVerifier);
	    	
		         CredentialsProvider credsProvider = new BasicCredentialsProvider();
		         credsProvider.setCredentials(
		                new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
		                new UsernamePasswordCredentials(strProxyUser, strProxyPass));
		         httpClient = HttpClients.custom()
		                .setDefaultCredentialsProvider(credsProvider)
		                .setSSLSocketFactory(sslsf)
		                .build();		 

	    	  HttpHost proxy =  new HttpHost(strProxyHost,Integer.parseInt(strProxyPort));
	    	
	    	  httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);   

	        RequestConfig reqConfig = RequestConfig.custom().setProxy(proxy).build();
	            request = new HttpGet(cmd);
	            request.setConfig(reqConfig);

         }else{		
	    	 
	    	 httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);
	    	 
	    	 HttpClientBuilder clientBuilder = HttpClientBuilder.create();
	         SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() { 
             // can take keystores and trust strategy implementation
             public boolean isTrusted(X509Certificate[] x509Certificates, String s)
			throws java.security.cert.CertificateException {
              return true;
             }
	        }).build();
	
	         clientBuilder.setSslcontext(sslContext);
	
			X509HostnameVerifier hostNameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
			
	        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, hostNameVerifier);
	        
	        Registry<ConnectionSocketFactory> socketFactoryRegistry = 
	        RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https",
	        sslsf).build();

		   PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
                 clientBuilder.setConnectionManager(connMgr);

                httpClient = clientBuilder.build();		 
                request = new HttpGet(cmd);
             
           }
         //Autherization....
         if(!isAutherizationMode){
		   request.setHeader("Authorization","Bearer "+AutherizationToken );		    
	      }	    
	response = httpClient.execute(httpHost, request);
		    
  }catch(Exception e){
    e.printStackTrace();
    // A failure to build the client or execute the request moves on to the next host. A failure
    // while reading the body is not caught here and ends the whole search.
    continue;
   }

  HttpEntity entity = response.getEntity();
  
   if (entity != null) {
    	
    	// A host is remembered only when its response has an entity, which lets later calls skip
    	// the search.
    	OpenshiftIp_Hash.put(reportingName, str);
    	
    	InputStream ins = entity.getContent();
        BufferedReader reader = null;
    	  
        try {
    	   
    	    reader = new BufferedReader(new InputStreamReader(ins));
            String line = "";
            
               while ((line = reader.readLine()) != null) {
                 line = line.trim();
                result.add(line);              
               } 
        } catch (IOException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            request.abort();
            throw ex;
        } finally {
            reader.close();
            ins.close();
            httpClient.getConnectionManager().shutdown();
        }

    }	  
   // The loop stops after the first host that returns any response, whatever its status code. A
   // 401 from the first host therefore ends the search without trying the others.
   break;
  }
	
	}catch(Exception e){
	e.printStackTrace();
	} 
	
	if(result==null){
	  result = new ArrayList();
	}
  return result;
}

//===================================================== Get the Valid Ip from the given Ip addresses ======================================//

    private String getValidIp(ArrayList opshift_ipList2, String cmd) {
    	// String counterpart of getValidIpForMetricsServer. It returns the first answering host's
    	// body as one joined string, and also records the namespaces status and duration for that
    	// host.
    	String result = "";
		
		try{
			
	 if(opshift_ipList2==null || opshift_ipList2.size()==0){
		  return result;
	 }		
		
      HttpResponse response = null;
      HttpClient httpClient = null;
      HttpGet request = null;
      HttpHost httpHost = null;
      
      
     int size = opshift_ipList2.size();
     
      for(int i=0;i<size;i++){
    	  
      String str = (String)opshift_ipList2.get(i); 	  
    	  
      if(str==null || str.trim().length()==0){
    		continue;
    	}		  
    	  str = str.trim();	  
    	  
     try{
    	    
    	     // Timed per host, so the recorded duration belongs only to the host that answered,
    	     // not to the whole search.
    	     long cmdStartTime = System.currentTimeMillis();
    	 
    	  if(isProxyEnabled){				    	
    	    	
    	        SSLContextBuilder builder = new SSLContextBuilder();
    	    	 
    			 builder.loadTrustMaterial(null, new TrustStrategy() {
    	           public boolean isTrusted(X509Certificate[] x509Certificates, String s) 
    			throws java.security.cert.CertificateException {
    	             return true;
    			     }
    			  });
    	    	 
    			X509HostnameVerifier hostNameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
    			
    		         SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), hostNameVerifier);
    	    	
    		         CredentialsProvider credsProvider = new BasicCredentialsProvider();
    		         credsProvider.setCredentials(
    		                new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
    		                new UsernamePasswordCredentials(strProxyUser, strProxyPass));
    		         httpClient = HttpClients.custom()
    		                .setDefaultCredentialsProvider(credsProvider)
    		                .setSSLSocketFactory(sslsf)
    		                .build();		 

    	    	  HttpHost proxy =  new HttpHost(strProxyHost,Integer.parseInt(strProxyPort));
    	    	
    	    	  httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);   

    	        RequestConfig reqConfig = RequestConfig.custom().setProxy(proxy).build();
    	            request = new HttpGet(cmd);
    	            request.setConfig(reqConfig);

             }else{		
    	    	 
    	    	 httpHost = new HttpHost(str,opshiftPortNo,isOpshiftSslBased);
    	    	 
    	    	 HttpClientBuilder clientBuilder = HttpClientBuilder.create();
    	         SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() { 
                 // can take keystores and trust strategy implementation
                 public boolean isTrusted(X509Certificate[] x509Certificates, String s)
    			throws java.security.cert.CertificateException {
                  return true;
                 }
    	        }).build();
    	
    	         clientBuilder.setSslcontext(sslContext);
    	
    			X509HostnameVerifier hostNameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
    			
    	        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, hostNameVerifier);
    	        
    	        Registry<ConnectionSocketFactory> socketFactoryRegistry = 
    	        RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https",
    	        sslsf).build();

    		   PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
                     clientBuilder.setConnectionManager(connMgr);

                    httpClient = clientBuilder.build();		 
                    request = new HttpGet(cmd);
                 
               }
    	    //Autherization....
            if(!isAutherizationMode){
			   request.setHeader("Authorization","Bearer "+AutherizationToken );		    
		      }	    
		response = httpClient.execute(httpHost, request);    
		    
       long totalTime = System.currentTimeMillis()-cmdStartTime;
       
       
        // Only the answering host's status is stored, because failed hosts skip this step through
        // the continue below.
        if(cmd!=null && cmd.trim().length()>0 && cmd.indexOf("namespaces")>-1 ){
	    	 int stsCode = response.getStatusLine().getStatusCode();	
	    	 ArrayList arry = new ArrayList();
	    	    arry.add(new Integer(stsCode));
	    	    arry.add(new Long(totalTime));
	    	    apiConnectivity_Hash.put("ApiAccessOutput:"+reportingName, arry);	
	         }
   
		    
    }catch(Exception e){
      e.printStackTrace();
      continue;
     }

    HttpEntity entity = response.getEntity();
    
     if (entity != null) {
      	
      	// Remembers the host, so subsequent executeCommands calls go straight to it until it
      	// fails.
      	OpenshiftIp_Hash.put(reportingName, str);
      	
      	InputStream ins = entity.getContent();
          BufferedReader reader = null;
      	  
          try {
      	   
      	    reader = new BufferedReader(new InputStreamReader(ins));
              String line = "";
              
                 while ((line = reader.readLine()) != null) {
                   line = line.trim();
                  result = result +""+line;   
                 } 
          } catch (IOException ex) {
              throw ex;
          } catch (RuntimeException ex) {
              request.abort();
              throw ex;
          } finally {
              reader.close();
              ins.close();
              httpClient.getConnectionManager().shutdown();
          }

      }	  
     // Stops at the first response of any status. Later hosts are tried only after exceptions.
     break;
   }
   
    }catch(Exception e){
        e.printStackTrace();
    } 
      	if(result==null || result.trim().length()==0){
 		   result = "";	
 		}
      	
      return result.trim();
    
    
	}

	
	  // ---------------------  Ignoring the SSL certification -------------------//
	
		public void installSSL() {
			// Enables SSL through EgSSL, then installs a context built on MyX509TrustManager and
			// MyHostnameVerifier. Any exception is printed and the previous defaults stay in
			// place.
			try{
		 SSLSocketFactory sslsocketfactory;

	        EgSSL ssl=EgSSL.getInstance();
	        ssl.enableSSL();
	        
	        sslsocketfactory=(SSLSocketFactory)SSLSocketFactory.getDefault();  
	        MyX509TrustManager my = new MyX509TrustManager();  

	        TrustManager[] trustAllCerts = new TrustManager[] {my};

	        KeyManager[] km = null;
	        TrustManager[] tm = trustAllCerts;  

	        // The context has no key managers, so no client certificate is presented.
	        SSLContext sslcontext=SSLContext.getInstance("SSL");
	         sslcontext.init(km,tm, new SecureRandom());
			
   	     // Install the all-trusting trust manager
   	        HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

   	            // These defaults apply JVM-wide to HttpsURLConnection. The Apache clients in this
   	            // class build their own SSL contexts and socket factories, which take precedence
   	            // for their requests.
   	            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			}catch(Exception e){
				e.printStackTrace();
			}
	 }

	    /**
	     * Replaces every occurrence of pattern by rescanning the remaining text. For example,
	     * replace("a-b-c", "-", "+") appends "a+", then "b+", then the tail "c", giving "a+b+c".
	     */
	    public static String replace(String str, String pattern, String replace) {
	        StringBuffer result = new StringBuffer();
	        int s = 0;
	        int e;
	        while ((e = str.indexOf(pattern)) > -1) {
	            result.append((str.substring(s, str.indexOf(pattern))+replace));
	            str = str.substring(str.indexOf(pattern)+ pattern.length(), str.length());
	            s = 0;
	        }
	        if ((s == 0) && (str.length() > 0))
	            result.append(str);

	        return result.toString();
	    }
	    
	    /**
	     * Returns the age of an API timestamp in whole minutes, truncated. Null, blank, "null" or
	     * an unparseable string returns 0.
	     */
	    public long cvtDateToLong(String strDate){
	          long time = 0;
	          
	         try{
	           if(strDate==null || strDate.trim().length()==0 || strDate.equalsIgnoreCase("null")){
	            return time;
	           }
	        // The 'Z' is matched as a literal, so the time is first parsed as local time. Adding
	        // the current UTC offset then shifts it to the true UTC instant. For example, at
	        // UTC+5:30 a parsed "10:00" lands at 04:30 UTC and moves back to 10:00 UTC.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	        Date inputDate = dateFormat.parse(strDate);

	        long timestampInLong = inputDate.getTime();

	        TimeZone timeZone = TimeZone.getDefault();
	        long currentTime = System.currentTimeMillis();
	        int offsetFromUTC = timeZone.getOffset(currentTime);

	        timestampInLong += offsetFromUTC;
	        
	        // Divides by 60000 ms. A timestamp 90 minutes and 40 seconds in the past gives 90; a
	        // future timestamp gives a negative value.
	        time = (currentTime-timestampInLong)/(1000 * 60);
	        
	         }catch(Exception e){
	          e.printStackTrace();	
	         }
	        
	         return time;
	    }
	    
	    /**
	     * Converts an API UTC timestamp to local wall-clock text. Blank, null, "null" or an
	     * unparseable input gives "".
	     */
	    public String dateFormatter(String strDate){
	    	String strFmattedDate = "";
	        
	        try{
	             if(strDate==null || strDate.trim().length()==0 || strDate.equalsIgnoreCase("null")){
	               return strFmattedDate;
	         }
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	        Date inputDate = dateFormat.parse(strDate);

	        long timestampInLong = inputDate.getTime();

	        TimeZone timeZone = TimeZone.getDefault();
	        long currentTime = System.currentTimeMillis();
	        int offsetFromUTC = timeZone.getOffset(currentTime);

	        timestampInLong += offsetFromUTC;

	        // Formats in the default time zone with a 12-hour clock and AM/PM marker. The UTC
	        // instant computed above is therefore shown as local time.
	        DateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
	        Date parsed = new Date(timestampInLong);  
	        strFmattedDate =format.format(parsed);
	        
	        }catch(Exception e){
	        e.printStackTrace();
	        }
	       return strFmattedDate;
	      }
	    
	    /**
	     * Parses without a failure marker, so bad input yields 0.
	     */
	    public double getDoubleValue(String str){
	    	
	      return getDoubleValue(str, false);		
	    }

	    /**
	     * Blank or null input gives 0. A value that EgLangInfo cannot parse gives 0, or -5 when
	     * calcNegotive is true, so callers can tell a failed parse from a real zero.
	     */
	    public double getDoubleValue(String str, boolean calcNegotive){
	    	
	    	double result = 0;
	    	
	    	if(str==null || str.trim().length()==0){
	    		return result;
	    	}
	    	
	    	str = str.trim();
	    	
	    	try{
	    		result = EgLangInfo.getDoubleValue(str);
	    	}catch(Exception e){ 
	    		result = 0;
	    		 if (calcNegotive){
	    			 result = -5;
	    		 }
	    	}	
	      
	    	return result;
	    }
	    
	    /**
	     * Converts a Kubernetes memory quantity to GiB; the variable name notwithstanding, the
	     * unit is GiB. Blank input, or anything that throws, gives 0.
	     */
	    public double getMemoryValue(String str){
	    	
	    	double result = 0;
	    	
	    	if(str==null || str.trim().length()==0 ){
	    		return result;
	    	}
	    	
	    	str = str.trim();
	    	
	        double mbValue = 0;
	        
	        try{
	        	
	    		// Ki is checked first. The M branch also matches Mi, and a plain M is treated with
	    		// the same 1024 base as Mi.
	    		if(str.indexOf("Ki")>-1){
	    			
	    		  mbValue = getDoubleValue(str.substring(0,str.indexOf("Ki")));
	    		  // Divides by 1024×1024: 1048576Ki gives 1.0 GiB.
	    		  mbValue = mbValue/1048576.0;
	    		  
	    		}else if(str.indexOf("Mi")>-1 || str.indexOf("M")>-1){
	    			
	    			int ki = str.indexOf("Mi");
	    			
	    			ki = (ki<0)?str.indexOf("M"):ki;
	    			
	    		  mbValue = getDoubleValue(str.substring(0,ki));
	    		  // Divides by 1024: 512Mi or 512M gives 0.5 GiB.
	    		  mbValue = mbValue/1024.0;
	    		  
	    		}else if(str.indexOf("Gi")>-1){
	    			
	    		  // Gi is already in GiB: 4Gi gives 4.0.
	    		  mbValue = getDoubleValue(str.substring(0,str.indexOf("Gi")));
	    		 
	    		}else{
	    			
	    			mbValue = getDoubleValue(str);
	    		 // Unsuffixed values are bytes: 2147483648 divided by 1073741824 gives 2.0 GiB.
	    		 mbValue = mbValue/1073741824.0;
	    		}
	    		
	        }catch(Exception e){
	    		mbValue = 0;
	    	}
	        
	        return mbValue;
	    }
	    
	    /**
	     * Converts a Kubernetes CPU quantity to millicores. Blank input or an exception gives -5,
	     * the same marker getDoubleValue uses for an unparseable number.
	     */
	    public double getCPUValue(String str){
	    	
	    	double result = -5;
	    	
	    	if(str==null || str.trim().length()==0 ){
	    		return result;
	    	}
	    	
	    	str = str.trim();
	    	
	        double mbValue = -5;
	        
	    	try{
	        	
	    		if(str.indexOf("m")>-1){
	    			
	    		  // A millicore value is returned as is: 250m gives 250.
	    		  mbValue = getDoubleValue(str.substring(0,str.indexOf("m")),true);
	    		 
	    		}else if(str.indexOf("n")>-1){
	    			
		    	  // Nanocores are divided by 1,000,000: 500000n gives 0.5 millicores. Only
		    	  // positive values are divided, so the -5 marker from a failed parse survives
		    	  // unchanged.
		    	  mbValue = getDoubleValue(str.substring(0,str.indexOf("n")),true);
		    	  if(mbValue>0){
		    		  mbValue = mbValue/1000000.0;
		    	  }
		    	}else if ( str.indexOf("u") > -1 ){
		    	
		    		// Microcores are divided by 1000: 1500u gives 1.5 millicores, again keeping -5
		    		// intact.
		    		mbValue = getDoubleValue(str.substring(0,str.indexOf("u")),true);
					
					if(mbValue > 0){
						
						mbValue = mbValue/1000.0;
					}	
				}	
		    	else{
	    			
	    			// Plain values are cores and are multiplied by 1000: "2" gives 2000
	    			// millicores.
	    			mbValue = (getDoubleValue(str,true) * 1000.0);
	    		  
	    		}
	    		
	        }catch(Exception e){
	    		mbValue = -5;
	    	}
	        
	        return mbValue;
	    }
	    
	    /**
	     * Maps a condition status word, in any case: "true" gives 1, "false" gives 0, "unknown"
	     * gives 2. Any other word, blank or null gives 0.
	     */
	    public double getStatusValue(String str){
  
	    	double result = 0;
	    	
	    	if(str==null || str.trim().length()==0 ){
	    		return result;
	    	}
	    	
	    	str = str.trim();
	        double mbValue = 0;
	      try{	
	        if(str.equalsIgnoreCase("true")){
	       	  mbValue = 1;
	         }else if(str.equalsIgnoreCase("false")){
	       	  mbValue = 0;
	         }else if(str.equalsIgnoreCase("unknown")){
	       	   mbValue = 2;
	         }
	       }catch(Exception e){
	        mbValue = 0;
	       }	
	      return mbValue;		
	    }
	    
	    /**
	     * Parses API output as a JSON object. It returns null for blank input, for valid JSON that
	     * is not an object, and for a parse failure, whose stack trace is logged.
	     */
	    public JsonObject getParsedJsonObject(String inputStr){
	    	if(inputStr==null || inputStr.trim().length()==0){
	    		return null;
	    	}
	    	System.out.println("[entity]  ==> " + entity+ " inputStr ==> " + inputStr);
	    	// Input starting with "Error" is logged but parsing is still attempted, and usually
	    	// ends with a null result.
	    	if( inputStr.startsWith("Error")){
	    		logToErrorFile("ERROR", entity, inputStr);
	    	}
	    	
	    	JsonObject jsonWithoutError = null;
	    	try{
	    		JsonReader reader = new JsonReader(new StringReader(inputStr));
		    	        // Lenient mode accepts malformed-but-common JSON, such as unquoted names,
		    	        // which strict Gson parsing would reject.
		    	        reader.setLenient(true);
	    	    JsonElement elem = new JsonParser().parse(reader);
	    		if(elem!=null && elem.isJsonObject()){
	    			jsonWithoutError = elem.getAsJsonObject();
	    		}
	    	}catch(Exception e){
	    		String st = EgInstallInfo.getStackTraceAsString(e);
	    		logToErrorFile("ERROR", entity, st);
	    		
	    	}
	    	return jsonWithoutError;
	    }
	    
	    /**
	     * Array counterpart of getParsedJsonObject. A top-level object such as a Kubernetes list
	     * response returns null here, because only a top-level JSON array is accepted.
	     */
	    public JsonArray getParsedJsonArray(String inputStr){
	    	
	    	if(inputStr==null || inputStr.trim().length()==0){
	    		return null;
	    	}
             System.out.println("[entity]  ==> " + entity+ " inputStr ==> " + inputStr);
	    	
	    	if( inputStr.startsWith("Error")){
	    		logToErrorFile("ERROR", entity, inputStr);
	    	}
	    	
	    	JsonArray jsonWithoutError = null;
	    	try{
	    		
	    		JsonReader reader = new JsonReader(new StringReader(inputStr));
    	        reader.setLenient(true);
	      JsonElement elem = new JsonParser().parse(reader);
	    		// Only a top-level array is returned; any other element type leaves the result
	    		// null.
	    		if(elem!=null && elem.isJsonArray()){
	    			jsonWithoutError = elem.getAsJsonArray();
	    		}
	    	}catch(Exception e){
	    		String st = EgInstallInfo.getStackTraceAsString(e);
	    		logToErrorFile("ERROR", entity, st);
	    	}
	    	return jsonWithoutError;
	    }
}
