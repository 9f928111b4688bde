/*
 * Checks Azure service-principal credentials and whether a named web app exists, producing a list
 * of "label$#$status" lines. The constructor parses "key:value" arguments into fields and then
 * runs validate. validate gets a token by launching a separate JVM, then uses it against the Azure
 * management REST endpoint to list subscriptions, pick an API version for the web-sites provider,
 * and scan each subscription's sites. The token, the last error text and the result list are
 * instance state shared by these steps, and getValidationMsgs returns what construction left
 * there. Exceptions in the HTTP and parsing steps are printed and turn into empty or false results
 * rather than propagating.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AzureAppServiceValidator extends EgServerValidator {
	
	/**
	 * Name of the web app to look for; it is compared case-insensitively with each site's "name"
	 * field.
	 */
	private String host="";
	private String tenantID="";
	private String clientID="";
	/**
	 * Held in encrypted form: the constructor decrypts the argument, cuts it at the first "~EG~"
	 * marker and encrypts it again. getAccessToken passes this encrypted value to the child
	 * process.
	 */
	private String clientPassword="";
	/**
	 * Bearer token for REST calls. It is set only when the token output splits into two parts at
	 * "#~#"; otherwise it stays empty and validate stops early.
	 */
	private String accessToken="";
	/**
	 * Reason text written by getAccessToken from the child's error stream; validate appends it to
	 * the failure line.
	 */
	private String strMsg="";
	/**
	 * Each entry is label + "$#$" + "OK" or "Failed", optionally followed by " - reason". Index 0
	 * holds the overall credentials line, which validate may rewrite.
	 */
	private ArrayList retMsgList = new ArrayList();

	/**
	 * Characters that validateURL replaces with percent escapes. Every constructor call re-puts
	 * the same pairs, so repeated construction leaves the table unchanged.
	 */
	public static Hashtable URL_percent_encoding = new Hashtable();
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	public static EgConfigInfo configInfo = new EgConfigInfo("agent");
	
	/**
	 * API version used for the subscription list and the provider metadata queries.
	 */
	public static final String defaultApiVersion = "2015-01-01";
	/**
	 * Fallback API version for the sites query when no version can be read from provider metadata.
	 */
	public static final String webAppProviderDefaultVersion = "2016-08-01";
	public static final String webAppProvider = "Microsoft.Web/sites";
	
	/**
	 * Proxy settings are read only when more than four arguments are given. An empty value becomes
	 * "none", which getAccessToken treats as not set.
	 */
	private String proxyHost="";
	private String proxyPort="";
	private String proxyUser="";
	/**
	 * Stored decrypted and cut at the first "~EG~" marker, unlike clientPassword, which is
	 * re-encrypted.
	 */
	private String proxyPass="";


	/**
	 * Parses the arguments, logs them with passwords masked, and runs validate, so the result list
	 * is filled by the time construction returns.
	 */
	public AzureAppServiceValidator(String[] args, Boolean fromValidator) {
		super(args);
		URL_percent_encoding.put(" ", "%20");
		URL_percent_encoding.put("[", "%5B");
		URL_percent_encoding.put("]", "%5D");
		URL_percent_encoding.put("^", "%5E");
		URL_percent_encoding.put("<", "%3C");
		URL_percent_encoding.put(">", "%3E");
		URL_percent_encoding.put("{", "%7B");
		URL_percent_encoding.put("}", "%7D");
		URL_percent_encoding.put("`", "%60");
		URL_percent_encoding.put("|", "%7C");

		String arg = "";
		// Each argument is split at its first colon, so "-host:my-app" gives key "-host" and value
		// "my-app", and a value may itself contain colons. An argument with no colon makes
		// substring throw, and the constructor fails.
		if ((args != null) && (args.length > 0)) {
			for (int i = 0; i < args.length; i++) {
				arg = args[i];

				String str12 = "";

				System.out.println(i + " argsEntry=" + arg);

				String key = arg.substring(0, arg.indexOf(":"));

				String value = arg.substring(arg.indexOf(":") + 1);
				if (key != null) {
					key = key.trim();
					// Keys match case-insensitively after trimming. Unknown keys are ignored, and
					// a repeated key keeps its last value.
					if (key.equalsIgnoreCase("-host")) {
						host = value;
					} else if (key.equalsIgnoreCase("-tenant_id")) {
						tenantID = value;
					} else if (key.equalsIgnoreCase("-client_id")) {
						clientID = value;
					} else if ((key.equalsIgnoreCase("-client_password")) || (key.equalsIgnoreCase("-client_pwd"))) {
						if (value != null) {
							if (value.trim().length() != 0) {
								value = EgCrypt.decrypt(value);
								// Everything from the first "~EG~" on is dropped before
								// re-encrypting, so a decrypted "secret~EG~xyz" leaves only
								// "secret".
								int idPos = value.indexOf("~EG~");
								if (idPos != -1) {
									value = value.substring(0, idPos);
								}
								clientPassword = EgCrypt.encrypt(value);
							}
						}
					}
					// Proxy keys are honoured only when more than four arguments are present; with
					// four or fewer they are ignored even if given.
					if (args.length > 4) {
						if (key.equalsIgnoreCase("-proxyHost")) {
							if ((value != null) && (value.trim().length() != 0)) {
								str12 = value;
							} else {
								str12 = "none";
							}
							proxyHost = str12;
						} else if (key.equalsIgnoreCase("-proxyPort")) {
							if ((value != null) && (value.trim().length() != 0)) {
								str12 = value;
							} else {
								str12 = "none";
							}
							proxyPort = str12;
						} else if (key.equalsIgnoreCase("-proxyUsername")) {
							if ((value != null) && (value.trim().length() != 0)) {
								str12 = value;
							} else {
								str12 = "none";
							}
							proxyUser = str12;
						} else if (key.equalsIgnoreCase("-proxyPassword")) {
							if ((value != null) && (value.trim().length() != 0)) {
								String tmpStr = EgCrypt.decrypt(value);
								int idPos = tmpStr.indexOf("~EG~");
								if (idPos != -1) {
									tmpStr = tmpStr.substring(0, idPos);
								}
								str12 = tmpStr;
							} else {
								str12 = "none";
							}
							proxyPass = str12;
						}

					}

				}

			}

		}

		// Passwords appear only as "****" when set.
		System.out
				.println("[AzureAppServiceValidator] webappName " + host + " tenantID " + tenantID + " clientID " + clientID + " clientPassword : " + ((clientPassword != null && clientPassword.length() > 0) ? "****" : "")
						+ " strProxyHost : " + proxyHost + " strProxyPort : " + proxyPort + " strProxyUser : " + proxyUser + " strProxyPass : " + ((proxyPass != null && proxyPass.length() > 0) ? "****" : ""));
		
		// Reset just before validate so the list holds only this run's lines.
		retMsgList = new ArrayList();

		validate();

	}

	/**
	 * On a missing token, adds one Failed line carrying strMsg. Otherwise adds OK lines for the
	 * credentials, tenant, client ID and password, then a WebApp line.
	 */
	public void validate() {
		
		String validationStr = "MS Azure Credentials Validation", OK = "OK", NOTOK = "Failed", splitter = "$#$";
		
		try{
			
		// This local shadows the field; only the first part of its "#~#" split is stored in the
		// field below.
		String accessToken = this.getAccessToken(tenantID, clientID, clientPassword);
		
        ArrayList tokenValList = null;
        if ((accessToken != null) && (accessToken.trim().length() > 0)){
               tokenValList = getTokenVal(accessToken);
        }
        // Exactly two parts are required. For "abc#~#t1" the field becomes "abc", while a token
        // without "#~#" yields a one-element list, leaves this.accessToken empty and makes
        // validation fail.
        if ((tokenValList != null) && (tokenValList.size()==2)){
               this.accessToken = (String)tokenValList.get(0);

        }
		
		boolean shouldIGo=false;
		
		if((this.accessToken != null) && (this.accessToken.trim().length() > 0))
			shouldIGo=true;

		if(!shouldIGo)	{
			//invalid credentials 
			
			retMsgList.add(validationStr+splitter+NOTOK+" - "+strMsg);
			
			return;
		}
		
		// Tenant, client ID and password are each marked OK solely because a token was obtained.
		retMsgList.add(validationStr+splitter+OK);

		retMsgList.add("Tenant ID"   +splitter+OK);

		retMsgList.add("Client ID"   +splitter+OK);

		retMsgList.add("Client Password"   +splitter+OK);
		
		if(isWebAppAvailable(host))
			retMsgList.add("WebApp"+splitter+OK);
		else {
			// When the web app is missing, the overall line at index 0 is rewritten to Failed, so
			// the first line also reports the failure.
			retMsgList.set(0,validationStr+splitter+NOTOK+" - WebApp is not available");
			retMsgList.add("WebApp"+splitter+NOTOK);
			}
		
		} catch(Exception ex) {ex.printStackTrace();}

		

	}

	/**
	 * Returns true if any subscription lists a matching app. All subscriptions are queried even
	 * after a match, and an exception returns the value found so far.
	 */
	private boolean isWebAppAvailable(String webApp) {

		boolean webAppAvailable = false;

		try {

			/* Method to get the subscription lists */
			ArrayList subscriptionIDs = getSubscriptionId();
			
			if ((subscriptionIDs == null) || (subscriptionIDs.size() == 0))

			return webAppAvailable;

			String webAppProvApiVersion = "";

			/*
			 * this method will decide what api version to use
			 */
			ArrayList webAppProvApiVersions = getAPIVersion(subscriptionIDs);
			// The first version from the provider metadata is used; if there is none, the fixed
			// default is used.
			if ((webAppProvApiVersions == null) || (webAppProvApiVersions.size() == 0)) {
				webAppProvApiVersion = webAppProviderDefaultVersion;
				
			} else {

			
			webAppProvApiVersion = (String) webAppProvApiVersions.get(0);

			}

			String subscriptionID = "";

			int subSize = subscriptionIDs.size();

			String url = "";

			ArrayList appsList = new ArrayList();

			for (int idx = 0; idx < subSize; idx++) {

				subscriptionID = (String) subscriptionIDs.get(idx);

				if ((subscriptionID == null) || (subscriptionID.trim().length() == 0))

				continue;

				// For subscription "s1" and version V this gives
				// subscriptions/s1/providers/Microsoft.Web/sites?api-version=V, relative to the
				// prefix that executeHttpCmd adds.
				url = "subscriptions/" + subscriptionID + "/providers/"

				+ webAppProvider + "?api-version=" + webAppProvApiVersion;
				
				String responseData = this.executeHttpCmd(url, this.accessToken, "GET");

	            boolean isAccTokenExpired = isAccessTokenExpired(responseData);
	            
	            // On an expired-token error, a new token is fetched and stored in the field when
	            // it splits into two parts, and the request is sent once more. Later subscriptions
	            // then use the updated field.
	            if (isAccTokenExpired){
	                        //get fresh access token and call again...
	                        String accessToken = getAccessToken(tenantID, clientID, clientPassword);
	                        ArrayList tmpTokenList = null;
	                        if ((accessToken != null) && (accessToken.trim().length() > 0)){
	                                   tmpTokenList = getTokenVal(accessToken);
	                        }
	                        if ((tmpTokenList != null) && (tmpTokenList.size()==2)){
	                                   this.accessToken = (String)tmpTokenList.get(0);
	                        }
	                        responseData = this.executeHttpCmd(url, this.accessToken, "GET");
	            }

				// An empty body, including the null returned for an empty token, skips this
				// subscription.
				if ((responseData == null) || (responseData.trim().length() == 0))

				continue;

				responseData = responseData.trim();

				// The result is OR-ed across subscriptions, so a later false never clears an
				// earlier true.
				if (parseWebAppJsonOutput(responseData, subscriptionID))
					webAppAvailable = true;

			}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return webAppAvailable;
		}
	
	/**
	 * Scans the "value" array for an entry whose name equals the host field, ignoring case. A body
	 * that is not JSON or lacks a "value" array throws inside and gives false.
	 */
	private boolean parseWebAppJsonOutput(String responseData, String subScripId) {

		 boolean webAppAvailable = false;

        try{

              JsonParser parser = new JsonParser();
              JsonObject rootObj = (JsonObject)parser.parse(responseData);

              JsonArray valueArr = (JsonArray)rootObj.get("value");

                 int appSize = valueArr.size();

                 String appName = "", appState = "";

                 JsonObject webApObj = null;

                 Hashtable webAppDataHash = new Hashtable();

                 for (int i=0; i < appSize; i++){

                         webApObj = (JsonObject)valueArr.get(i);

                         

                         // toString of a JSON string keeps its quotes, so they are stripped:
                         // "\"MyApp\"" becomes "MyApp". An entry without "name" keeps the previous
                         // entry's appName.
                         if (webApObj.has("name"))
                                 
                        	 appName = replace(webApObj.get("name").toString(), "\"", "");

                         if (webApObj.has("kind")){

                                 appState = replace(webApObj.get("kind").toString(), "\"", "");

                                 // Entries whose kind lacks the text "app" are skipped, so a kind
                                 // of "app,linux" passes. An entry with no kind field is not
                                 // filtered.
                                 if ((appState == null) || (appState.trim().indexOf("app") == -1))    continue;

                                 }

                         if((appName != null) && (appName.equalsIgnoreCase(host)))
                        	 webAppAvailable = true;
                 }

          } catch (Exception e) {e.printStackTrace();}

          return webAppAvailable;

		}

	/*
	 * this method will get the subscription data and return list of subscripion
	 * ids
	 */

	private ArrayList getSubscriptionId() {

		// Returns the subscription IDs visible to the token. An empty or failed response gives an
		// empty list, never null.
		ArrayList subScripDataList = new ArrayList();

		try {

			String url = "subscriptions?api-version=" + defaultApiVersion;

			String subScripData = executeHttpCmd(url, this.accessToken, "GET");

            boolean isAccTokenExpired = isAccessTokenExpired(subScripData);
            
            // On an expired-token error, the same request is sent once more with the field's
            // current value.
            if (isAccTokenExpired){
                        subScripData = executeHttpCmd(url, this.accessToken, "GET");
            }

			if ((subScripData == null) || (subScripData.trim().length() == 0)){

				System.out.println("[AzureAppServiceValidator] subScripData is null or empty. So return!");

				return subScripDataList;

			}

			subScripDataList = parseSubscriptionData(subScripData.trim());
			
			if (subScripDataList == null) subScripDataList = new ArrayList();

		} catch (Exception e) {

			e.printStackTrace();

		}

		

		return subScripDataList;

	}

	/* get the api version */

	private ArrayList getAPIVersion(ArrayList subscriptionIDs) {

		// Only the first subscription that returns a non-empty response is consulted. Its parsed
		// list is returned even if empty, so later subscriptions are not tried in that case.
		ArrayList webAppProviderVersions = new ArrayList();

		try {

			if ((subscriptionIDs == null) || (subscriptionIDs.size() == 0))

			return webAppProviderVersions;

			String resourceURI = "", subScriptionId = "";

			int listSize = subscriptionIDs.size();

			for (int idx = 0; idx < listSize; idx++) {

				subScriptionId = (String) subscriptionIDs.get(idx);

				if ((subScriptionId == null) || (subScriptionId.trim().length() == 0))

				continue;

				subScriptionId = subScriptionId.trim();

				// Queries the Microsoft.Web provider metadata, which lists resource types with
				// their supported API versions.
				resourceURI = "subscriptions/" + subScriptionId

				+ "/providers/" + "Microsoft.Web" + "?api-version=" + defaultApiVersion;
	
				String responseData = this.executeHttpCmd(resourceURI, this.accessToken, "GET");
				
				boolean isAccTokenExpired = isAccessTokenExpired(responseData);
	            
	            if (isAccTokenExpired){
	                        responseData = this.executeHttpCmd(resourceURI, this.accessToken, "GET");
	                        
	            }

				if ((responseData != null) && (responseData.trim().length() > 0)) {

					return this.parseApiVersionJsonData(responseData.trim());

				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return webAppProviderVersions;

	}
	
	/**
	 * Returns every non-blank API version listed for resource type "sites" under namespace
	 * "Microsoft.Web", in response order. Any other namespace or missing fields give an empty
	 * list. The caller takes element 0, so the response order decides which version is used.
	 */
	private ArrayList parseApiVersionJsonData(String apiVersionJsonData) {

		        String response = "";
		        ArrayList validApiVersionList = new ArrayList();
		        JsonObject rootJsonObj = null;

		        try{

		        			response = apiVersionJsonData;

		        			JsonParser parser = new JsonParser();
		            		rootJsonObj = (JsonObject)parser.parse(response);

				            if ((rootJsonObj == null) || (!rootJsonObj.has("namespace")) || (!rootJsonObj.has("resourceTypes")))
				            	return validApiVersionList;

				            String reqProvider = (rootJsonObj.get("namespace")).getAsString();

				            if ((reqProvider == null) || (reqProvider.trim().length() == 0) || (!reqProvider.trim().equalsIgnoreCase("Microsoft.Web")))
				            	return validApiVersionList;

				            JsonArray jsonArr = (JsonArray)rootJsonObj.get("resourceTypes");

				            if ((jsonArr == null) || (jsonArr.size() == 0))
				            	return validApiVersionList;

				            JsonObject tempObj = null;
				            int listCnt = jsonArr.size();
				            String resType = "";

				            for (int cnt = 0; cnt < listCnt; cnt++){

					                tempObj = (JsonObject)jsonArr.get(cnt);

					                if ((tempObj == null) || (!tempObj.has("resourceType")) || (!tempObj.has("apiVersions")))
					                	continue;

					                resType = (tempObj.get("resourceType")).getAsString();

					                if ((resType == null) || (resType.trim().length() == 0) || (!resType.trim().equalsIgnoreCase("sites")))
					                	continue;

					                JsonArray apiVersionArr = tempObj.get("apiVersions").getAsJsonArray();

					                if ((apiVersionArr == null) || (apiVersionArr.size() == 0))
					                	continue;

					                int verListSize = apiVersionArr.size();
					                String apiVersions = "";

					                for (int index = 0; index < verListSize; index++){

						                        apiVersions = (apiVersionArr.get(index)).getAsString();

						                        if ((apiVersions == null) || (apiVersions.trim().length() == 0))
						                        	continue;

						                        validApiVersionList.add(apiVersions);

						                    }

					                }

					}catch(Exception ex){ex.printStackTrace();}

				return validApiVersionList;

	}

	/**
	 * Runs a GetAccessToken class in a child JVM from the install directory and reads the token
	 * from its standard output. The arguments go on its command line in order: tenant ID, client
	 * ID, encrypted client password. It also sets strMsg from the error stream and returns "" when
	 * no token is found.
	 */
	private String getAccessToken(String appIdPrincipal, String str2, String str3){

		String strAccessToken = "";
	
		try {
			// Default classpath form: quoted, with entries separated by semicolons.
			String jarList = " -cp \"" + EgInstallInfo.getInstallDir()
			+ "/lib/eg_agent.jar;" + EgInstallInfo.getInstallDir()
			+ "/lib/eg_util.jar;" + EgInstallInfo.getInstallDir()
			+ "/lib/commons-codec.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/commons-httpclient.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/commons-httpcore.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/commons-logging.jar;" + EgInstallInfo.getInstallDir()
			+ "/lib/mail.jar;" + EgInstallInfo.getInstallDir()
			+ "/lib/gson.jar;" + EgInstallInfo.getInstallDir()
			+ "/agent/lib/json-smart.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/agent/lib/slf4j-api.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/adal4j.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/commons-lang.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/oauth2-oidc-sdk.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/content-type.jar;"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/nimbus-jose-jwt.jar;"
			+ EgInstallInfo.getInstallDir() + "/lib/Azure/msal4j.jar"
			+ "\"";

			String osVersion = System.getProperty("os.name");
			// Only an OS name of exactly "linux" (any case) switches to unquoted colon separators;
			// every other name keeps the semicolon form.
			if (osVersion.equalsIgnoreCase("linux")) {
			jarList = " -cp " + EgInstallInfo.getInstallDir()
			+ "/lib/eg_agent.jar:"
			+ EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:"
			+ EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/commons-httpclient.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/commons-httpcore.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/commons-logging.jar:"
			+ EgInstallInfo.getInstallDir() + "/lib/mail.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/adal4j.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/commons-lang.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/nimbus-jose-jwt.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/oauth2-oidc-sdk.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/content-type.jar:"
			+ EgInstallInfo.getInstallDir()
			+ "/lib/Azure/msal4j.jar";
			}

			String javaVersion = System.getProperty("java.version");
			String dumpLocation = "";
			// java.version is compared as a string, not as a number. "11.0.2" is greater than
			// "10.0", while "1.8.0_201" is not, because its '.' sorts before '0'; it is, however,
			// greater than "1.7". The options send error and heap dump files to NUL or /dev/null
			// and turn off crash dumps.
			if (javaVersion.compareTo("10.0") > 0) {
			dumpLocation = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			if ((osVersion != null)
			&& (osVersion.toLowerCase().indexOf("win") >= 0)) {
			dumpLocation = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			}
			} else if (javaVersion.compareTo("1.7") > 0) {
			dumpLocation = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}

			String excuteCmd = EgInstallInfo.getInstallDir()
			+ "/jre/bin/java ";

			String strCmd = "";

			// Proxy arguments are appended only when both host and port are set and neither is
			// "none". User and password are then passed as stored, possibly as "none".
			if ((this.proxyHost != null) && (this.proxyHost.trim().length() > 0) && (!this.proxyHost.equalsIgnoreCase("none"))
			&& (this.proxyPort != null) && (this.proxyPort.trim().length() > 0) && (!this.proxyPort.equalsIgnoreCase("none"))) {
			strCmd = excuteCmd + dumpLocation + jarList + " GetAccessToken  " + appIdPrincipal + " " + str2 + " " + str3
			+ " " + this.proxyHost + " " + this.proxyPort + " " + this.proxyUser + " " + this.proxyPass;
			} else {
			strCmd = excuteCmd + dumpLocation + jarList
			+ " GetAccessToken  " + appIdPrincipal + " " + str2 + " "
			+ str3;
			}

			ArrayList outputLines = new ArrayList();
			ArrayList errorLines = new ArrayList();

			EgUtilities UTIL = EgUtilities.createInstance();
			System.out.println("[AzureAppServiceValidator] [getAccessToken] Get ExecOutputLine start time =>"
			+ new Date());
			// The result is read as a two-element list: element 0 holds the standard output lines
			// and element 1 the error lines. Anything shorter returns "" without setting strMsg.
			ArrayList outputArr = UTIL.getExecOutputLines(strCmd);
			System.out.println("[AzureAppServiceValidator] [getAccessToken] Get ExecOutputLine end time =>"
			+ new Date());

			// only the error stream is logged, the standard output carries the access token
			System.out.println("[AzureAppServiceValidator] [getAccessToken] output of command --->"
			+ (((outputArr != null) && (outputArr.size() > 1)) ? outputArr.get(1) : null));

			if ((outputArr == null) || (outputArr.size() < 2))

			return strAccessToken;

			outputLines = (ArrayList) outputArr.get(0);

			errorLines = (ArrayList) outputArr.get(1);

			// Error lines are scanned in order, skipping blank lines and SLF4J logging lines.
			if ((errorLines != null) && (errorLines.size() > 0)) {

			String errMsg = "Unable to validate,Something went wrong!!";
			int errSize = errorLines.size();

			String outKey1 = "\"error\":", outLine = "";

			for (int i = 0; i < errSize; i++) {

			outLine = (String) errorLines.get(i);

			if (outLine == null || outLine.trim().length() == 0)
			continue;

			outLine = outLine.trim();

			if (outLine.indexOf("SLF4J:") > -1)
			continue;

			String result = "";
			// Takes the text from "error": up to the next ", ". The line
			// {"error":"invalid_client", "error_description":...} gives "error":"invalid_client",
			// which maps to the client password message.
			if (outLine.indexOf(outKey1) > -1) {
			int startIndex = outLine.indexOf(outKey1);
			if (startIndex > -1) {
			result = outLine.substring(startIndex);
			int endIndex = result.indexOf(", ");
			if (endIndex > -1) {
			result = result.substring(0, endIndex);
			}
			}
			}

			if ((result != null) && (result.trim().length() > 0)) {
			result = result.trim();
			// invalid_request maps to the tenant message, invalid_client to the password message
			// and unauthorized_client to the client ID message; any other code gives the generic
			// message. Each of these cases stops the scan.
			if (result.indexOf("invalid_request") > -1) {
			strMsg = "Tenant ID is invalid";

			break;

			} else if (result.indexOf("invalid_client") > -1) {

			strMsg = "Client password is invalid";

			break;
			} else if (result.indexOf("unauthorized_client") > -1) {
			strMsg = "Client ID is invalid";

			break;
			}
			strMsg = errMsg;

			break;
			}

			// A line without an error field sets the generic message, which is replaced by the
			// connectivity message if the line names an unknown host or a refused connection.
			// Otherwise scanning continues, so later lines may change the message.
			strMsg = errMsg;

			if (outLine.indexOf("java.net.UnknownHostException:") > -1
			|| outLine
			.indexOf("java.net.ConnectException:") > -1) {
				
			strMsg = "Internet may not be available (OR) Unable to connect with the URL \"https://management.azure.com\"";

			break;

			}

			}

			}

			// Standard output is read even when errors were found, and a token found there is
			// still returned.
			if ((outputLines == null) || (outputLines.size() == 0)) return strAccessToken;

			String oneLine = "", key1 = "AccessToken:";

			int listSize = outputLines.size();

			for (int i = 0; i < listSize; i++) {

			oneLine = (String) outputLines.get(i);

			if ((oneLine == null) || (oneLine.trim().length() == 0))

			continue;

			oneLine = oneLine.trim();

			// The first line starting with "AccessToken:" wins. Everything after its first colon
			// is the token, which may carry a "#~#" part that getTokenVal splits off later.
			if (!oneLine.startsWith(key1))

			continue;

			strAccessToken = oneLine.substring(oneLine.indexOf(":") + 1);

			break;

			}

			} catch (Exception e) {

			e.printStackTrace();

			

		}

		// Logs only whether a token arrived, not its value.
		System.out.println("accessToken " + ((strAccessToken.length() > 0) ? "received" : "not received"));

		return strAccessToken;

	}

	/**
	 * Sends an authorised request to the Azure management endpoint and returns the body whatever
	 * the status code, so error JSON reaches callers such as isAccessTokenExpired. Returns null
	 * for an empty token and "" on failure or when there is no body.
	 */
	public String executeHttpCmd(String url, String token, String method) {
		String response = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String urlPrefix = "https://management.azure.com/";

		try {

			// The null return happens inside try, so finally still shuts the client down.
			if ((token == null) || (token.length() == 0)) return null;

			url = urlPrefix + url;

			// Escaping is applied after prefixing; the prefix contains none of the mapped
			// characters.
			url = validateURL(url);

			// The prefix is fixed to https, so the client is always replaced by the wrapped one.
			if (urlPrefix.startsWith("https")) {
			httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}

			HttpResponse httpResponse = null;

			// A method other than GET or POST leaves httpResponse null. The status line call then
			// throws, the exception is printed, and "" is returned.
			if (method.equalsIgnoreCase("GET")) {
			HttpGet getRequest = new HttpGet(url);
			getRequest.setHeader("Authorization", "Bearer " + token);
			getRequest.setHeader("Content-Type", "application/json");
			getRequest.setHeader("Cache-Control", "no-cache");
			httpResponse = httpClient.execute(getRequest);
			} else if (method.equalsIgnoreCase("POST")) {
			HttpPost postRequest = new HttpPost(url);
			postRequest.setHeader("Authorization", "Bearer " + token);
			postRequest.setHeader("Content-Type", "application/json");
			postRequest.setHeader("Cache-Control", "no-cache");
			httpResponse = httpClient.execute(postRequest);
			}

			httpResponse.getStatusLine().getStatusCode();

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
			response = EntityUtils.toString(entity);
			if (response == null) {
			response = "";
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, including the early null return.
			try {
			if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient.close();
			}
			} catch (Exception ex) {
			ex.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * Replaces each character found in URL_percent_encoding with its escape, so "a b[1]" becomes
	 * "a%20b%5B1%5D". The escapes contain only '%' and hex digits, none of which are keys, so the
	 * Hashtable's iteration order cannot cause double escaping. On an exception the partly escaped
	 * URL is returned.
	 */
	public String validateURL(String strURL){

		String enctdURL = "";

		try{
            enctdURL = strURL;
            Enumeration enums = URL_percent_encoding.keys();
            
            String key="";
            
            while(enums.hasMoreElements()){
                key = (String)enums.nextElement();

                if ((key != null) && (enctdURL.indexOf(key) > -1)){
                		enctdURL = replace(enctdURL, key, (String)URL_percent_encoding.get(key));

                }

            }

		}catch(Exception ex) {ex.printStackTrace();}

		return enctdURL;

	}

	/**
	 * Replaces every occurrence from left to right without rescanning inserted text, so
	 * replace("\"abc\"", "\"", "") gives "abc". oldCharSet must be non-empty, because indexOf("")
	 * is always 0 and the loop would never end; a null input throws.
	 */
	public static String replace(String strOldValue, String oldCharSet, String newCharSet) {

		      StringBuffer strNwValue = new StringBuffer();

		      while (strOldValue.indexOf(oldCharSet) > -1) {

		         strNwValue.append(strOldValue.substring(0, strOldValue.indexOf(oldCharSet)) + newCharSet);

		         strOldValue = strOldValue.substring(strOldValue.indexOf(oldCharSet) + oldCharSet.length(), strOldValue.length());

		      }

		      if (strOldValue.length() > 0) strNwValue.append(strOldValue);

		      return strNwValue.toString();

		   }

	/* this method parses the subscription data and returns the list of subscription ids */
	@SuppressWarnings("unchecked")
	private ArrayList parseSubscriptionData(String subScripData){

		// Collects subscriptionId values from the "value" array, unquoted and trimmed, skipping
		// blank or missing IDs. On a parse error the exception is printed and the IDs gathered so
		// far are returned, never null.
		ArrayList subScriptionIDList = new ArrayList();

		try {

		JsonParser parser = new JsonParser();
		JsonObject rootObj = (JsonObject)parser.parse(subScripData);

		JsonArray jsonArr = (JsonArray)rootObj.get("value");

		if ((jsonArr == null) || (jsonArr.size() == 0)){
			System.out.println("[AzureAppServiceValidator] parseSubscriptionData(-) jsonArr object is null. So return empty list");
			return subScriptionIDList;
		}

		int subScripIdCnt = jsonArr.size();
		
		JsonObject obj = null;
		String subScripId = "";

		for (int i = 0; i < subScripIdCnt; i++) {

			obj = (JsonObject)jsonArr.get(i);

			if (obj == null)
				continue;
			
			subScripId = "";

			if (obj.has("subscriptionId")) 
				subScripId = replace(obj.get("subscriptionId").toString(), "\"", "");

			if ((subScripId == null) || (subScripId.trim().length() == 0))	continue; 
			subScriptionIDList.add(subScripId.trim());
		}

		} catch (Exception e) {e.printStackTrace();}

		return subScriptionIDList;
	}

	/**
	 * True only for a JSON object whose error.code equals ExpiredAuthenticationToken ignoring
	 * case, as in {"error":{"code":"ExpiredAuthenticationToken"}}. Empty, non-object or non-JSON
	 * bodies, or an error that is a plain string, give false, the last cases through a printed
	 * exception.
	 */
	private boolean isAccessTokenExpired(String responseData){
		
		   boolean isAccTokenExpired = false;
		   
		   try{
		               if ((responseData == null) ||(responseData.length() == 0)) return false;
		               
		               JsonParser parser = new JsonParser();
		               JsonObject rootObj = (JsonObject)parser.parse(responseData);
		               
		               if (rootObj == null) return false;
		               
		               boolean hasError = (rootObj.has("error"));
		               
		               if (!hasError) return false;
		               
		               JsonElement errObjEle = rootObj.get("error");
		               
		               if (errObjEle == null) return false;
		               
		               JsonObject errObj = errObjEle.getAsJsonObject();
		               
		               if (errObj == null) return false;
		               
		               boolean hasCode = (errObj.has("code"));
		               
		               if (!hasCode) return false;
		               
		               String errCode = (errObj.get("code")).getAsString();
		               
		               if ((errCode != null) && (errCode.equalsIgnoreCase("ExpiredAuthenticationToken")))
		               isAccTokenExpired = true;
		               
		               }catch(Exception ex){ex.printStackTrace();}

		   return isAccTokenExpired;

		}
				
	/**
	 * Returns the element as a JsonObject, or null when it is null or not an object.
	 */
	private JsonObject getJsonObject(JsonElement nodeObject) {

		JsonObject obj = null;

		try {

			if ((nodeObject == null) || (!nodeObject.isJsonObject()))
				
				return null;

			obj = nodeObject.getAsJsonObject();

		} catch (Exception e) {e.printStackTrace();}
		
		return obj;
	}


	/**
	 * Returns the list field itself as built during construction, not a copy.
	 */
	public ArrayList getValidationMsgs() {
		return retMsgList;
	}
	// process command line options
	public static void main(String[] args) {
		// Construction runs the whole validation; the messages are then fetched but not printed
		// here.
		AzureAppServiceValidator iwv = new AzureAppServiceValidator(args,true);
		iwv.getValidationMsgs();

	}
	/**
	 * Splits at the first "#~#", so "abc#~#t1" gives [abc, t1]. Without the separator, or when it
	 * sits at index 0, the whole trimmed string is the only element, and blank input gives an
	 * empty list.
	 */
	private ArrayList getTokenVal(String str) {
        ArrayList retArrList = new ArrayList();
        try{
               if ((str != null) && (str.trim().length() > 0)){
                        str = str.trim();
                        int idPos = str.indexOf("#~#");
                        if (idPos > 0){
                               String accToken = str.substring(0,idPos);
                               String tenantId = str.substring(idPos+3);
                               retArrList.add(accToken);
                               retArrList.add(tenantId);
                        }else{
                               retArrList.add(str);
                        }
               }
               
        } catch(Exception ex) {}
        return retArrList;
 }	

}
