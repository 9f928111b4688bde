/*
 * Fetches an OAuth access token for an Azure CSP tenant by running a separate Java process, then
 * sends authenticated GET requests to the Partner Center REST host. The constructor reads the test
 * parameters and registers each reportingName once in static tables, which gives every instance
 * with that name the same lock object. It also decides whether user credentials and a proxy are in
 * use. Under that lock, getAuthendication refreshes the shared token in AzureAccessTokenHash once
 * the refresh period has passed, calling getAccessToken to do the fetch.
 * connectHttpClientAndExecuteCmd takes a token and a path, percent-encodes the path through
 * validateURL and returns the response body; the remaining helpers parse JSON, split strings and
 * round numbers.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;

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
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Builds on GenericTest and uses its inherited reportingName, entity, measurePeriod,
 * getValueForParam and logToErrorFile; needAgentlessDD is set to true in the constructor.
 */
public class AzureCSPTestBase extends GenericTest
{

  /**
   * JVM-wide lock held while the constructor registers a reportingName, so that azureCnt,
   * syncStringHash and azureCountHash change together.
   */
  private static String sync = new String("uk");
  /**
   * Replaced in the constructor by the string stored for this reportingName, so instances with the
   * same name share one object.
   */
  public String syncString = new String("ukl");
  /**
   * Not read or written anywhere in this class.
   */
  private static Hashtable lastTimeHash = new Hashtable();
  public static Hashtable syncStringHash = new Hashtable();
  /**
   * Maps each reportingName to its "AzureCount_N" string; the constructor copies that string into
   * vm, and getAuthendication locks on it.
   */
  private static Hashtable azureCountHash = new Hashtable();
  /**
   * Maps each reportingName to the millisecond time of its last token fetch attempt, whether or
   * not that fetch returned a token.
   */
  private static Hashtable tokenTimeHash = new Hashtable();
  /**
   * Ensures the Azure jar loader is created at most once per JVM, inside the sync block.
   */
  private static boolean jarLoadFirstTime = true;
  private int mPeriod = 5;

  /**
   * Static and read from the ini file by every constructor, so every instance uses the same value.
   * It is compared against a millisecond difference, and when it is 0 each getAuthendication call
   * fetches a new token.
   */
  private static long tokenRefreshPeriod = 0;
  /**
   * Counter that makes each lock name unique: the first reportingName registered gets
   * "AzureCount_0", the next "AzureCount_1", and so on.
   */
  public static int azureCnt = 0;
  /**
   * Per-reportingName lock for token handling; the initial value is replaced in the constructor.
   */
  private String vm = new String("azureCount");
  /**
   * Token shared by every instance, keyed by reportingName. Only non-empty tokens are stored, so a
   * failed fetch leaves the previous token in place.
   */
  public static Hashtable AzureAccessTokenHash = new Hashtable();

  private String tenant_id = null;
  private String client_id = null;
  private String client_pwd = null;
  
/**
 * Threshold in seconds; a token fetch or GET that takes longer than this is logged as Info, but
 * only when debug is on.
 */
private static final long responseTimeLimit = 30; // sec

  private boolean isProxyEnabled = false;
  private String strProxyHost = "";
  private String strProxyPort = "";
  private String strProxyUser = "";
  private String strProxyPass = "";
  private static final String PartnerServiceResourceUrl = "api.partnercenter.microsoft.com";
  private static final String graphTargetIp = "graph.microsoft.com";
  private static final int sslPort = 443; 
  private static final String sslProtocol = "https";
  private static final String nonSslProtocol = "http";
  /**
   * True when user_id and user_pwd are given, which makes getAccessToken pass them in place of the
   * client password.
   */
  private boolean isCredentialProvided = false;
  private String user_id = null;
  private String user_pwd = null;

  /**
   * Characters that validateURL replaces in request paths. The constructor fills this static table
   * each time it runs, writing the same keys again.
   */
  public static Hashtable URL_percent_encoding = new Hashtable();
  public boolean isDebugOn = true;
   public AzureCSPTestBase(String params[])
   {
   super(params);
   needAgentlessDD = true;

   // tenant_id and client_id are trimmed further down only when present; a missing value stays
   // null or blank and is only reported.
   tenant_id = getValueForParam("tenant_id");
   client_id = getValueForParam("client_id");
  

    // The secret is taken from client_password first and falls back to client_pwd. A blank value,
    // "none" or "null" in both leaves client_pwd as "", and the check below then reports it.
    String tmpValue = getValueForParam("client_password");
     if((tmpValue == null ||  tmpValue.trim().length() == 0 ||  (tmpValue.trim().equalsIgnoreCase("none") || (tmpValue.trim().equalsIgnoreCase("null"))))) {
        tmpValue = getValueForParam("client_pwd");	
        if((tmpValue == null ||  tmpValue.trim().length() == 0 ||  (tmpValue.trim().equalsIgnoreCase("none") || (tmpValue.trim().equalsIgnoreCase("null"))))) {
            client_pwd = "";
        } else {
           client_pwd = tmpValue.trim();
        }
       
      }
        else {
           client_pwd = tmpValue.trim();
        }
   user_id = getValueForParam("user_id");
   user_pwd = getValueForParam("user_pwd");   
   
   String tmpDebug = this.getValueForParam("debug");
	// Debug is on only for "yes" or "true" in any case. It controls the timing logs and the
	// printing of the token table keys.
	if (tmpDebug != null && (tmpDebug.equalsIgnoreCase("yes") || tmpDebug.equalsIgnoreCase("true"))) {		
  	   isDebugOn = true;
    } else {
        isDebugOn = false;
    }
    if(isDebugOn) {}
      
   // starts  sync block
   synchronized(sync){

	// First instance for this reportingName: store a name string and allocate the next
	// AzureCount_N lock name. Later instances skip this and reuse both.
	if ((String)syncStringHash.get(reportingName) == null)   {
	if(jarLoadFirstTime == true) {
		jarLoadFirstTime = false;
		new EgAzureJarFileLoader("Azure");
	}
    	    String tmpSyncName = new String(reportingName);
            syncStringHash.put(reportingName,tmpSyncName);
            String tmpReportingName = new String("AzureCount_" + azureCnt );
			azureCnt++;
            azureCountHash.put(reportingName,tmpReportingName);
		 }

		// Taken from the table rather than built, so every instance with this reportingName holds
		// the same object.
		syncString = (String)syncStringHash.get(reportingName);
	}// end sync block

      // These checks only print to stderr; construction continues with the missing value.
      if (tenant_id == null || tenant_id.length() <= 0 || tenant_id.equalsIgnoreCase("none") || tenant_id.equalsIgnoreCase("null")) {
        System.err.println("[AzureCSPTestBase] tenant_id not available. Please provide it in test config");
      } else {
          tenant_id = tenant_id.trim();
      }

      if (client_id == null || client_id.length() <= 0 || client_id.equalsIgnoreCase("none") || client_id.equalsIgnoreCase("null")) {
        System.err.println("[AzureCSPTestBase] azure client_id not available. Please provide it in test config");
      } else {
          client_id = client_id.trim();
      }

      if (client_pwd == null || client_pwd.length() <= 0 || client_pwd.equalsIgnoreCase("none") || client_pwd.equalsIgnoreCase("null")) {
        System.err.println("[AzureCSPTestBase] azure client_pwd not available. Please provide it in test config");
      } else {
          client_pwd = client_pwd.trim();
      }

      // Only null and "none" count as absent here, unlike the client checks above.
      if (user_id != null && !user_id.equalsIgnoreCase("none") && user_pwd != null && !user_pwd.equalsIgnoreCase("none")) {
        isCredentialProvided = true;
      }

    // Every instance with this reportingName gets the same lock object, so token refreshes for
    // that name are serialized across instances.
    vm = (String)azureCountHash.get(reportingName);
    tokenRefreshPeriod = getTokenRefreshPeriod();
    // Converts measurePeriod from milliseconds to whole minutes; for example, 300000 gives 5.
    mPeriod = (int)measurePeriod/(1000 * 60);

    URL_percent_encoding.put(" ", "%20");
    URL_percent_encoding.put("[", "%5B");
    URL_percent_encoding.put("]", "%5D");
    URL_percent_encoding.put("^", "%5E");
    URL_percent_encoding.put("<", "%3C");
    URL_percent_encoding.put(">", "%3E");
    URL_percent_encoding.put("{", "%7B");
    URL_percent_encoding.put("}", "%7D");
    URL_percent_encoding.put("`", "%80");
    URL_percent_encoding.put("|", "%7C");

   strProxyHost = getValueForParam("proxyHost");
   strProxyPort = getValueForParam("proxyPort");
   strProxyUser = getValueForParam("proxyUsername");
   strProxyPass = getValueForParam("proxyPassword");     

     // A proxy is used only when both host and port are non-blank and not "none"; the proxy user
     // and password may be absent.
     if(strProxyHost != null && strProxyHost.trim().length() > 0 && !strProxyHost.equalsIgnoreCase("none") &&
        strProxyPort != null && strProxyPort.trim().length() > 0 &&!strProxyPort.equalsIgnoreCase("none")) {
       isProxyEnabled = true; 
     }
     else {
       isProxyEnabled = false; 
    }
   }


  /**
   * Refreshes the shared token for this reportingName under the per-name lock vm. Exceptions are
   * logged, not thrown, so callers must check AzureAccessTokenHash themselves.
   */
  public void getAuthendication() 
  {
	  try {
		 synchronized(vm){ 
	        long currentTime = System.currentTimeMillis();
			// If a previous attempt is recorded, a new fetch happens only once tokenRefreshPeriod
			// milliseconds have passed. With no record, the else branch always fetches.
			if(tokenTimeHash != null && tokenTimeHash.containsKey(reportingName)) {
	    		 Long lastTime = (Long)tokenTimeHash.get(reportingName);
	    		 long deltaTime = 0;
	    	    if((currentTime - lastTime) >= tokenRefreshPeriod) {
	    	     String tempAccessToken = "";
	             Date startTime = null;
	             long startTimeMs = 0;
	 	         if(isDebugOn) {
	 	            startTime = new Date();
	 	            startTimeMs = startTime.getTime();
                 }
	              tempAccessToken = getAccessToken();
	              if(isDebugOn) {
    	             Date endTime = new Date();
                     long diff = endTime.getTime() - startTimeMs; 
                     diff = diff/1000;
		             // For example, a fetch taking 45 s gives diff 45, which exceeds 30 and is
		             // logged. Integer division means 30.9 s counts as 30 and is not logged.
		             if(diff > responseTimeLimit)  logToErrorFile("Info",reportingName+"["+ entity+"]", "Getting access token from azure, startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->" + diff + " seconds");
	              }
	    		   // An empty result leaves the old token in place.
	    		   if(tempAccessToken != null && tempAccessToken.length() > 0) {
	    		     	 if(AzureAccessTokenHash == null) AzureAccessTokenHash = new Hashtable();
	    		  	     AzureAccessTokenHash.put(reportingName,tempAccessToken);
	    		   }
		  	        if(isDebugOn)    System.out.println("[AzureCSPTestBase] AzureAccessTokenHash ==>" + (AzureAccessTokenHash == null ? null : AzureAccessTokenHash.keySet()));
	    		 
	    		  // The time is recorded even when the fetch failed, so the next attempt waits
	    		  // another full period.
	    		  tokenTimeHash.put(reportingName,new Long(currentTime));
	    		}
	    	}
			else {
		      String tempAccessToken = "";
              Date startTime = null;
              long startTimeMs = 0;
	 	      if(isDebugOn) {
               startTime = new Date();
               startTimeMs = startTime.getTime();
              }
    		  tempAccessToken = getAccessToken();
    		  if(isDebugOn) {
    	        Date endTime = new Date();
    	        long diff = endTime.getTime() - startTimeMs;
    	        diff = diff/1000;
	            if(diff > responseTimeLimit)  logToErrorFile("Info",reportingName+"["+ entity+"]",  "Getting access token from azure, startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->" + diff + " seconds");
    		  }
			 
			  if(tempAccessToken != null && tempAccessToken.length() > 0) {
			    	if(AzureAccessTokenHash == null) AzureAccessTokenHash = new Hashtable();
			  	    AzureAccessTokenHash.put(reportingName,tempAccessToken);
			  }
		  	  if(isDebugOn)    System.out.println("[AzureCSPTestBase] AzureAccessTokenHash ==>" + (AzureAccessTokenHash == null ? null : AzureAccessTokenHash.keySet()));
	    	
	    	  tokenTimeHash.put(reportingName,new Long(currentTime));

			}
				 
			 // Only logs when the table holds this name with an empty value; a missing key is not
			 // reported.
			 if(AzureAccessTokenHash != null && AzureAccessTokenHash.containsKey(reportingName)) {

				 String tempStr = (String)AzureAccessTokenHash.get(reportingName); 
				 if(tempStr != null && tempStr.length() != 0) {

				 } else {
				        String errMsg = " Access token not available in hash";
				        logToErrorFile("Error", reportingName + " [AzureCSPTestBase] ", errMsg);
				 }
			 }
  
		   }// ends the synchronized (vm) block
	  } catch(Exception e) {
          String exceptionMessage = EgInstallInfo.getStackTraceAsString(e);
          logToErrorFile("ERROR", "AzureCSPTestBase", exceptionMessage);
	  }
  } // end getAuthendication 


  /**
   * Runs GetAccessTokenForCSP in a child JVM taken from the install directory's jre and reads the
   * token from its standard output. Returns "" when no "AccessToken:" line appears or when
   * anything fails.
   */
  public String getAccessToken() throws Exception {
 
    String accessToken = "";
    try{
		
		// Classpath of install-directory jars that the child JVM needs, joined with ';' and
		// wrapped in quotes.
		String egJarClassPath = " -cp \"" + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar;" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar;"+ EgInstallInfo.getInstallDir() + "/lib/commons-httpclient.jar;" +EgInstallInfo.getInstallDir() + "/lib/commons-httpcore.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-logging.jar;" + EgInstallInfo.getInstallDir() + "/lib/mail.jar;" + EgInstallInfo.getInstallDir() + "/lib/gson.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/adal4j.jar;" +  EgInstallInfo.getInstallDir() + "/agent/lib/commons-lang.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/json-smart.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/nimbus-jose-jwt.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/oauth2-oidc-sdk.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/slf4j-api.jar" + "\"";

      String jvm = System.getProperty("java.version");
      String jvmOptions = "";
      // The java.version string is compared lexically to pick options that stop the child JVM
      // writing error, heap dump or crash dump files.
      if(jvm.compareTo("10.0") > 0) {
          jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
          String osName = System.getProperty("os.name");
          if(osName != null && osName.toLowerCase().indexOf("win") >= 0) {
             jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
          }
      }
      else if(jvm.compareTo("1.7") > 0) {
          jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
      }
     String EgJreHome = EgInstallInfo.getInstallDir() + "/jre/bin/java ";
	 
    String graphCommand = "";
    // Argument order depends on two flags: tenant and client id always come first. Next come
    // either user id and password or the client password. The proxy host, port, user and password
    // follow only when a proxy is enabled.
    if(isCredentialProvided) {
      if(isProxyEnabled) {
       graphCommand = EgJreHome + jvmOptions + egJarClassPath +" GetAccessTokenForCSP  " 
                  +  tenant_id + " " + client_id + " " + user_id + " " + user_pwd + " " + strProxyHost + " " + strProxyPort + " " + strProxyUser + " " + strProxyPass;
      }
      else {
       graphCommand = EgJreHome + jvmOptions + egJarClassPath +" GetAccessTokenForCSP  " 
                  +  tenant_id + " " + client_id + " " + user_id + " " + user_pwd;
      }
    }
    else {
      if(isProxyEnabled) {
       graphCommand = EgJreHome + jvmOptions + egJarClassPath +" GetAccessTokenForCSP  "  
                  +  tenant_id + " " + client_id + " " + client_pwd + " " + strProxyHost + " " + strProxyPort + " " + strProxyUser + " " + strProxyPass;
      }
      else {
       graphCommand = EgJreHome + jvmOptions + egJarClassPath +" GetAccessTokenForCSP  " 
                  +  tenant_id + " " + client_id + " " + client_pwd;
      }
  
    }

    ArrayList tempList = null;
    EgUtilities obj = EgUtilities.createInstance();
    // Waits at most 80% of measurePeriod, so the fetch ends before the next measurement is due.
    // The result is expected to hold standard output at index 0 and standard error at index 1.
    tempList = obj.getExecOutputLines(graphCommand , (long)(0.80 * measurePeriod), "GetAccessToken");

  	if(tempList != null && tempList.size() >= 2)  {
		 ArrayList listEg = (ArrayList)tempList.get(0);
		 ArrayList errList = (ArrayList)tempList.get(1);
		 
		 if(errList != null && errList.size() > 0) {
		   int len= errList.size();
		   for(int p=0; p<len; p++) {
		      String tmpStr = (String)errList.get(p);
              if(tmpStr != null && tmpStr.trim().length() != 0) {
			     tmpStr = tmpStr.trim();
				 // SLF4J notices on standard error are skipped; every other non-blank line is
				 // logged as an error.
				 if(tmpStr.indexOf("SLF4J:") > -1) continue;

			     String err = "[AzureCSPTestBase getAccessToken]";
			     logToErrorFile("ERROR", err, tmpStr);	   		
		      }
		   } 	
         }

		 int size = listEg.size();
         for(int k=0; k < size; k++) {
           String str = (String)listEg.get(k);
           if(str != null && str.length() != 0) {
		     str = str.trim();
			if(str.startsWith("AccessToken error message:")) {
				String err = "[AzureCSPTestBase getAccessToken]";
				// Error lines are logged and the scan goes on, so an AccessToken line later in the
				// output is still used.
				logToErrorFile("ERROR", err, str.substring(str.indexOf(":")+1));
			} else if(str.startsWith("AccessToken:")) {
               // Takes everything after the first colon; for "AccessToken:abc" this gives "abc".
               accessToken = str.substring(str.indexOf(":")+1);
               break;
			}
           }
        }  
	    
      
    } 
    } catch(Exception e){
        e.printStackTrace();
    }
 	  System.out.println("[AzureCspTestBase]accessToken length --> " + accessToken.length());
    return accessToken;
   
  }

  /**
   * Prefixes the command with "/v1" (so "/customers" becomes "/v1/customers"), percent-encodes it
   * and sends a GET with the bearer token to the Partner Center host on port 443. Returns the
   * response body, or "" on an empty body or any exception.
   */
  public String connectHttpClientAndExecuteCmd(String access_token, String command) {

    String versionType = "v1";

    String version =  "/" + versionType;
    String urlToCall = version + "" + command; // version
    String responseHeader =  "";

    try {
      String restGetUrl =  validateURL(urlToCall);
      HttpResponse response = null;
      HttpClient closeableHttpClient  = null;
      HttpGet get = null;

      // In proxy mode the client carries proxy credentials and a TLSv1.2-only socket factory, and
      // the proxy route is set on the request config.
      if(isProxyEnabled) {
           System.out.println("["+this.entity+"] entered is isproxy enabld ->");
           SSLContextBuilder builder = new SSLContextBuilder();

          X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;  
          SSLConnectionSocketFactory csf =  new SSLConnectionSocketFactory(builder.build(), new String[] {"TLSv1.2"}, null, hostnameVerifier);
          
           CredentialsProvider credsProvider = new BasicCredentialsProvider();
           // Integer.parseInt throws on a non-numeric proxy port; the outer catch logs it and ""
           // is returned.
           credsProvider.setCredentials(
           new AuthScope(strProxyHost, Integer.parseInt(strProxyPort) ),
           new UsernamePasswordCredentials(strProxyUser, strProxyPass));

           closeableHttpClient = HttpClients.custom()
                                 .setDefaultCredentialsProvider(credsProvider)
                                 .setSSLSocketFactory(csf)
                                 .build();

          HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
          RequestConfig config = RequestConfig.custom()
                                 .setProxy(proxy)
                                 .build();
   
           get = new HttpGet(restGetUrl);
           get.setConfig(config);
         }
         else {
            System.out.println("["+this.entity+"] entered proxy disabled ->" + strProxyHost);
            HttpClientBuilder clientBuilder = HttpClientBuilder.create();
            SSLContext sslContext = new SSLContextBuilder().build();
              clientBuilder.setSslcontext(sslContext);
              X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
      
              SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, new String[] {"TLSv1.2"}, null, hostnameVerifier);
              // Without a proxy, a pooled connection manager maps the "http" and "https" schemes
              // to plain and TLSv1.2 socket factories.
              Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                        .register(nonSslProtocol, PlainConnectionSocketFactory.getSocketFactory()).register(sslProtocol, sslSocketFactory).build();
              HttpClientConnectionManager ccm = new PoolingHttpClientConnectionManager(registry);
              clientBuilder.setConnectionManager(ccm);
              closeableHttpClient = clientBuilder.build();
            // GET method
            get = new HttpGet(restGetUrl);
          }

        // The target host is fixed, so the request path never contains a host.
        HttpHost targetHost = new HttpHost(PartnerServiceResourceUrl, sslPort, sslProtocol);

        Date startTime = null;
        long startTimeMs =0;

        if(isDebugOn){ 
          startTime = new Date();
          startTimeMs = startTime.getTime();
         }  

        get.setHeader("Authorization", "Bearer " + access_token);
        get.setHeader("Content-Type", "application/json");
        get.setHeader("Cache-Control", "no-cache");
        response = closeableHttpClient.execute(targetHost, get);

        if(isDebugOn) {
          Date endTime = new Date();
          long diff = endTime.getTime() - startTimeMs; 
          diff = diff/1000;
		  if(diff > responseTimeLimit) logToErrorFile("Info",reportingName+"["+ this.entity+"]", " startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->" + diff + " seconds, command --->" + restGetUrl);
        }


        HttpEntity  entity = response.getEntity();
        if (entity != null) {
          // The whole body is read as a string; a blank body becomes "".
          responseHeader = EntityUtils.toString(entity);
          if(responseHeader == null || responseHeader.trim().length() == 0) {
             if(isDebugOn) logToErrorFile("Error", reportingName + " ["+ entity + "] ", " HttpClient command output is null or empty. So return!" );
             responseHeader = ""; // command failure or empty output
          }        
        }

        
    } catch (Exception e) {
        String exceptionMessage = com.eg.EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("ERROR", this.entity, exceptionMessage);
    }

    return responseHeader;
  } 

/**
 * Replaces every character in URL_percent_encoding found in the path, for example "a b" becomes
 * "a%20b". The order of keys doesn't matter because no replacement value contains any key
 * character. On an exception the error is logged and the path as modified so far is returned.
 */
public String validateURL(String uri) {

  try {
        Enumeration keys = URL_percent_encoding.keys();
	    while (keys.hasMoreElements()) {
		  String key = (String)keys.nextElement();
		  if((key != null) && (uri.indexOf(key) > -1)) {
        		 System.out.println("index found");
			     System.out.println("key-->" + key);			
		   String value = (String)URL_percent_encoding.get(key);
		   System.out.println("value-->" + value);
		   uri = findAndReplaceInfoString(uri, key, value);
	 	  }
	   }

    } catch (Exception e) {
          String exceptionMessage = EgInstallInfo.getStackTraceAsString(e);
          logToErrorFile("ERROR","AzureCSPTestBase", exceptionMessage);      
   }
   return uri;
   }

  /**
   * Replaces every non-overlapping occurrence from left to right; for example, ("x[1]", "[",
   * "%5B") gives "x%5B1]". Text after the last match is appended unchanged.
   */
  public static String findAndReplaceInfoString(String strSource, String strFindString, String strReplaceString) {
    StringBuffer strReplacedString = new StringBuffer();
    while (strSource.indexOf(strFindString) > -1) {
      strReplacedString.append(strSource.substring(0, strSource
          .indexOf(strFindString))
          + strReplaceString);
      strSource = strSource.substring((strSource.indexOf(strFindString) + strFindString.length()), strSource.length());
    }
    if (strSource.length() > 0) {
      strReplacedString.append(strSource);
    }
    return strReplacedString.toString();
  }


  public static void main(String[] args) {
        System.out.println("Hello World!");
    }


  /**
   * Reads AzureTokenRefreshPeriod from the AGENT_SETTINGS section of the agent's eg_tests.ini.
   * Returns 0 when the key is blank or missing, and also when the file or number fails, after
   * logging the error.
   */
  public long getTokenRefreshPeriod() {
    long returnValue = 0;
	String  mPeriodStr = null;

    try
    {
      IniFile globalIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
      mPeriodStr = globalIni.getValue("AGENT_SETTINGS", "AzureTokenRefreshPeriod");

       if(mPeriodStr != null && mPeriodStr.trim().length() > 0) returnValue = Long.parseLong(mPeriodStr);
	
    } catch (Exception e) {
         String exceptionMessage = com.eg.EgInstallInfo.getStackTraceAsString(e);
         logToErrorFile("ERROR", entity, exceptionMessage);
    }

    return returnValue;
  }

  /**
   * Same algorithm as findAndReplaceInfoString: each occurrence in turn is replaced and the
   * remaining text is appended at the end.
   */
  public static String replace(String strSource, String strFindString, String strReplaceString)
  {
      StringBuffer strReplacedString = new StringBuffer();
      while(strSource.indexOf(strFindString) > -1)
      {
          strReplacedString.append(strSource.substring(0, strSource.indexOf(strFindString)) + strReplaceString);
          strSource = strSource.substring(strSource.indexOf(strFindString) + strFindString.length(), strSource.length());
      }
      if(strSource.length() > 0)
          strReplacedString.append(strSource);
      return strReplacedString.toString();
  }


	/**
	 * Rounds half away from zero to a given number of decimal places by building the result as a
	 * string. For 3.04 with 2 places, epsilon 0.005 gives 3.045. The whole part is 3 and the
	 * fraction about 0.045 becomes 1.045 × 100 = 104. Dropping the leading 1 keeps "04", giving
	 * "3.04".
	 */
	public double roundValue(double value, int places) {
		if (places <= 0) {
			// With no decimal places, adding ±0.5 before the int cast rounds half away from zero:
			// 2.5 gives 3 and -2.5 gives -3.
			String dbl = "" + (int)(value + (value > 0 ? 0.5 : -0.5)) ;
			return  new Double(dbl);
		}
		String sign = "";
		// Works on the absolute value and puts the sign back on the string at the end.
		if (value < 0) {
			sign += "-";
			value = -value;
		}

		double epsilon = 0.5f * Math.pow(10, -places);
		value += epsilon;

		String newValue = sign;
		double decValue = value;

		if (decValue > 1) {
			long top = (long)decValue;
			newValue += top;
			decValue -= top;
		} else {
			newValue += "0";
		}

		if (decValue > 0) {
			long base = 1;
			for (int i =0; i < places; i++) { base *= 10; }

			// Adding 1 keeps leading zeros of the fraction as digits; the leading "1" is removed
			// by substring(1) below.
			decValue++; // offset 0.11 problem
			decValue *= base;
			long place = (long)decValue;

			String finalDecValue =  "" + place;
			newValue += "." + finalDecValue.substring(1);
		}
		// The string goes through EgDbInfo.formatValue; if that returns null or blank, the
		// unformatted string is parsed instead.
		String finalDecValue = EgDbInfo.formatValue(newValue);
		if(finalDecValue == null  || finalDecValue.trim().length() == 0) {
	        return  new Double(newValue);			
		}
		return  new Double(finalDecValue);
	} 
	
    /**
     * Splits on every occurrence of the delimiter and trims each piece, keeping empty pieces. For
     * example, "a, b,,c" on "," gives [a, b, "", c], and a trailing delimiter adds a final "".
     * Null or empty input gives an empty list.
     */
    public ArrayList myTokenizer(String tBuf, String delimiter)
    {
	   if((tBuf == null) || (tBuf.length() == 0)) {
         return(new ArrayList());	  
       }
       final ArrayList colList = new ArrayList();
       String tmpDelimiter = null;
	   String tempStr = null;
	   int startPos = 0;
	   int endPos = 0;
	   
	   try {

         tmpDelimiter  = delimiter;
	     endPos = tBuf.indexOf(tmpDelimiter);

	     while(endPos >= 0) {
           tempStr = tBuf.substring(startPos, endPos); 
	       colList.add(tempStr.trim());	   
	       startPos = endPos + tmpDelimiter.length();
	       endPos = tBuf.indexOf(tmpDelimiter, startPos); 		   
		 }
         tempStr = tBuf.substring(startPos);
	     colList.add(tempStr.trim());	   
	  } catch(Exception e) {
          e.printStackTrace();
      } 
       return(colList);
     } // ends myTokenizer
	
	

  /**
   * Lenient parse; returns null when the text is not a JSON object or fails to parse, logging a
   * parse failure.
   */
  public JsonObject getParsedJsonObject(String jsonString) {

    JsonObject jsonObj = null;
    try {
        JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
        jsonReader.setLenient(true);
        JsonParser parser = new JsonParser();
        JsonElement jsonEle = parser.parse(jsonReader);
        if(jsonEle != null && jsonEle.isJsonObject()) {
           jsonObj = jsonEle.getAsJsonObject();
        }

    } catch(Exception e){
        String exceptionMessage = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("ERROR", this.entity, exceptionMessage);
    }
    return(jsonObj);

  }

  /**
   * Same as getParsedJsonObject but returns the result only when it is a JSON array, otherwise
   * null.
   */
  public JsonArray getParsedJsonArray(String jsonString) {

    JsonArray jsonArr = null;
    try {
        JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
        jsonReader.setLenient(true);
        JsonParser parser = new JsonParser();
        JsonElement jsonEle = parser.parse(jsonReader);
        if(jsonEle != null && jsonEle.isJsonArray()) {
           jsonArr = jsonEle.getAsJsonArray();
        }

    } catch(Exception e){
        String exceptionMessage = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("ERROR", this.entity, exceptionMessage); 
    }
    return(jsonArr);

  }


}
