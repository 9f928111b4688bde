/*
 * Polls a cloud application-management REST API and caches what it finds for later reporting.
 * getResponseData is the central call: it reuses or creates a bearer token by posting the user's
 * credentials to the login URL. With no environment ID it resolves the organization and
 * environment IDs; with one it fetches the URL chosen by geturlAPI through getConnection.
 * getAppList parses an applications response into a per-environment app-name list, and the worker,
 * queue, schedule and deployment methods read that list, so it must be filled first. Results go
 * into static Hashtables whose keys start with strThisServer, and the responseCode and restAPIUrl
 * fields carry state from one HTTP call to the next.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public class MuleBase extends GenericTest {

	/**
	 * Pattern for the timestamps printOut writes on every log line, for example
	 * day/month/two-digit-year then time.
	 */
	private static String myDatePattern = "dd/MM/yy HH:mm:ss";
	private final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * mySDF1 parses schedule lastRun values after getAppScheduleList has replaced the 'T' with a
	 * space and cut off any fractional seconds.
	 */
	private static String myDatePattern1 = "yy-MM-dd HH:mm:ss";
	private final SimpleDateFormat mySDF1 = new SimpleDateFormat(myDatePattern1);
	/**
	 * strurl always holds the login URL once geturlAPI has run; restAPIUrl holds the data URL that
	 * accessRestApi sends, so geturlAPI must run before either is used.
	 */
	String strurl = "";
	String restAPIUrl = "";
	String host = "";
	String user = "";
	String password = "";
	String organization_name = "";
	/**
	 * Status code of the most recent request made by getConnection; callers read it straight after
	 * the call, so any other request in between overwrites it.
	 */
	int responseCode = 0;
	/**
	 * Static and shared by all instances: holds the token, its refresh time, the organization ID
	 * and one environment ID per environment name, each key prefixed with strThisServer.
	 */
	public static Hashtable hshtableAccessTokenList = new Hashtable();
    /**
     * Per instance; in "valid" mode getConnection stores the server's response message here under
     * "ResponseMsg".
     */
    public Hashtable hshtableValidationErrorList = new Hashtable();
	/**
	 * Reverse of the environment lookup: maps prefix + "EnvName_" + environment ID to the
	 * environment name.
	 */
	public static Hashtable hshtableEnvNameList = new Hashtable();
    /**
     * Filled by getAppList with the app-name list per environment and, per app, its status, a
     * five-value metrics list and any deployment error message.
     */
    public static Hashtable hshtableAppStList = new Hashtable();
	/**
	 * Worker IDs and worker statuses share one key form, prefix + "_WorkerSt_" + app + "_worker
	 * k_" + environment, so the same key finds both.
	 */
	public static Hashtable hshtableAppWorkerIDList = new Hashtable();
	public static Hashtable hshtableAppWorkerStList = new Hashtable();
	/**
	 * Queue values per app, queue name and environment, as a list of status flag, queued count and
	 * in-flight count.
	 */
	public static Hashtable hshtableAppQueueList = new Hashtable();
	/**
	 * Schedule values per app, schedule name and environment, plus a "DD" entry holding the
	 * schedule period when the last run fell inside the current window.
	 */
	public static Hashtable hshtableAppScheList = new Hashtable();
	/**
	 * Log offsets per app, deployment instance and environment, used by getAppInstanceList to page
	 * through logs.
	 */
	public static Hashtable hshtableAppInstList = new Hashtable();
	/**
	 * Prefix for every key in the static tables and the object that the synchronized blocks lock
	 * on.
	 */
	String strThisServer = reportingName + "#" + targetHost;
	/**
	 * sf formats the start and end of the queue-statistics window; callers replace the space with
	 * 'T' to form an ISO-style timestamp.
	 */
	String strPattern = "yyyy-MM-dd HH:mm:ss";
	SimpleDateFormat sf = new SimpleDateFormat(strPattern);
	/**
	 * Names given in the exclude parameters; an app or environment whose name appears here is
	 * skipped.
	 */
	ArrayList arrApplicationName = new ArrayList();
	ArrayList arrEnvironmentName = new ArrayList();
	ArrayList catalogdURLs = new ArrayList();
	/**
	 * Measurement period in minutes, derived from measurePeriod in milliseconds in the
	 * constructor.
	 */
	int measPeriodMins = 0;
	/**
	 * Token lifetime limit in minutes, compared by getResponseData with the stored refresh time
	 * plus measPeriodMins; session_timeout can override it.
	 */
	int sessionTimeout = 60;
	/**
	 * Maximum number of log entries requested per log call after the first; log_limit can override
	 * it.
	 */
	int LogLimit = 100;
	
	/**
	 * Stand-alone run: with an empty environment ID getResponseData returns an empty string after
	 * filling the organization and environment lookups, so the printed response is just the prefix
	 * and the lookups appear only in the log output.
	 */
	public static void main(String[] args) {

		MuleBase tst = new MuleBase(args);
		String strJsonResponse2 = tst.getResponseData("", "api/v2/applications");
		System.out.println("response2:" + strJsonResponse2);
		
	}

	MuleBase(String[] params) {
		super(params);

		// Each construction replaces all the shared static tables with new empty ones, so entries
		// stored by any earlier instance are dropped.
		synchronized (strThisServer) {
			hshtableAccessTokenList = new Hashtable();
			hshtableEnvNameList = new Hashtable();
            hshtableAppStList = new Hashtable();
            hshtableAppWorkerStList = new Hashtable();
            hshtableAppWorkerIDList = new Hashtable();
            hshtableAppQueueList = new Hashtable();
			hshtableAppScheList = new Hashtable();
            hshtableAppInstList = new Hashtable();
		}
		hshtableValidationErrorList = new Hashtable();
		// The cast applies to measurePeriod before the division, and the division is in integers:
		// 300000 ms gives 5, and 90000 ms gives 1 because the remainder is dropped.
		measPeriodMins = (int) measurePeriod / 60000;

		host = targetHost;

		user = getValueForParam("user");
		password = getValueForParam("password");
		String equalsIgnoreCase = "";
        String equalsIgnoreCase1 = "";
		organization_name = getValueForParam("organization_name");
		// Only the first comma-separated organization name is kept, so "Sales,Ops" becomes
		// "Sales"; an empty value or "none" is kept unchanged and will not match any organization
		// in getOrgID.
		if ((organization_name != null) && (organization_name.length() > 0) && (!organization_name.equalsIgnoreCase("none"))){
			StringTokenizer tokenizer = new StringTokenizer(organization_name, ",");
			if (tokenizer.hasMoreTokens()) {
				organization_name = tokenizer.nextToken();
			}
		}
		String exclude_applications = getValueForParam("exclude_applications");
		String exclude_enviornments = getValueForParam("exclude_enviornments");
		String session_timeout = getValueForParam("session_timeout");
		// Only an all-digit value replaces the default, so "30" sets 30 minutes while "30m" or
		// "-5" leaves 60.
		if ((session_timeout != null) && (session_timeout.length() > 0) && (session_timeout.matches("[0-9]+"))) {
			sessionTimeout = Integer.parseInt(session_timeout);
		}

		String log_limit = getValueForParam("log_limit");
		if ((log_limit != null) && (log_limit.length() > 0) && (log_limit.matches("[0-9]+"))) {
			LogLimit = Integer.parseInt(log_limit);
		}

		// Tokens are kept exactly as given, with no trimming, so "a, b" excludes "a" and " b" and
		// does not exclude "b".
		if ((exclude_applications != null) && (exclude_applications.length() > 0) && (!exclude_applications.equalsIgnoreCase("none"))) {
			StringTokenizer tokenizer = new StringTokenizer(exclude_applications, ",");
			while (tokenizer.hasMoreTokens()) {
				String nextToken = tokenizer.nextToken();
				arrApplicationName.add(nextToken);
			}
		}
		if ((exclude_enviornments != null) && (exclude_enviornments.length() > 0) && (!exclude_enviornments.equalsIgnoreCase("none"))) {
			StringTokenizer tokenizer = new StringTokenizer(exclude_enviornments, ",");
			while (tokenizer.hasMoreTokens()) {
				String nextToken = tokenizer.nextToken();
				arrEnvironmentName.add(nextToken);
			}
		}

		// The password is never printed; only the host, user, organization and exclusion lists are
		// logged.
		printOut("host:" + host);
		printOut("user:" + user);
		printOut("organization_name:" + organization_name);
		printOut("Exclude Environment Name:" + arrEnvironmentName);
		printOut("Exclude Application name:" + arrApplicationName);

	}

	/**
	 * Sets strurl to the login URL on every call and chooses restAPIUrl: two short aliases expand
	 * to fixed endpoints, and any other value is used as the full URL.
	 */
	void geturlAPI(String urltype) {
		strurl = "https://anypoint.mulesoft.com/accounts/login";
		if (urltype.equalsIgnoreCase("api/v2/applications")) {
			restAPIUrl = "https://anypoint.mulesoft.com/cloudhub/api/v2/applications?retrieveStatistics=true";
		} else if (urltype.equalsIgnoreCase("api/me")) {
			restAPIUrl = "https://anypoint.mulesoft.com/accounts/api/me";
			
		} else {
			restAPIUrl = urltype;
		}
		printOut("urltype:" + urltype);
		printOut("restAPIUrl:" + restAPIUrl);
		
	}

	/**
	 * This method returns the Access Token
	 * @return Access Token
	 */
	String getAccessToken(){
		geturlAPI("api/me");
		String strAccessToken = "";
		// The "valid" mode makes getConnection record the login response message in
		// hshtableValidationErrorList.
		String mode = "valid";
		String strJsonResponse = getConnection(strurl,strAccessToken,mode,"");
		// The token is parsed only when the login returned 200; any other status leaves it empty,
		// so the account call below is skipped.
		if(responseCode == 200)
			strAccessToken = getAccessTokenJSONString(strJsonResponse, strAccessToken);
		if(!strAccessToken.equalsIgnoreCase("")) {
			// restAPIUrl still points at the account endpoint set by geturlAPI above; getOrgID is
			// called only for its side effect of storing the organization ID, and its return value
			// is dropped.
			strJsonResponse = accessRestApi(strAccessToken,"");
			getOrgID(strJsonResponse);
		}
		return strAccessToken;
	}

	/**
	 * Without an environment id, refreshes the organization and environment lookups and returns
	 * an empty string; otherwise calls the given API for that environment and returns its response.
	 */
	String getResponseData(String strEnvID, String urltype) {
		
		// Besides setting the login URL for createToken, this points restAPIUrl at the account
		// endpoint, which the no-environment branch below relies on when it calls accessRestApi.
		geturlAPI("api/me");
		String strAccessToken = "";
		String strJsonResponse = "";
		// An empty mode keeps createToken from recording the login response message.
		String mode = "";
		int intCreated = 0;
		// A cached token is reused unless the refresh time plus the period exceeds the timeout:
		// with refresh 0, period 5 and timeout 60, 5 > 60 is false and the token is reused; with a
		// 61-minute period a new token is created on every call.
		if (hshtableAccessTokenList.get(strThisServer + "_API_Access_Token") != null) {
			int intRefreshTime;
			synchronized (strThisServer) {
				strAccessToken = (String) hshtableAccessTokenList.get(strThisServer + "_API_Access_Token");
				intRefreshTime = (Integer) hshtableAccessTokenList.get(strThisServer + "_APIToken_RefreshTime");
			}
			if (intRefreshTime + measPeriodMins > sessionTimeout) {
				strAccessToken = createToken(mode);
			}
		} else {
			// First call for this server: create a token and set its refresh time to 0; the token
			// itself is stored later, at the put after the environment lookup or at the end of the
			// method.
			if (hshtableAccessTokenList.get(strThisServer + "_API_Access_Token") == null) {
				strAccessToken = createToken(mode);
				synchronized (strThisServer) {
					hshtableAccessTokenList.put(strThisServer + "_APIToken_RefreshTime", new Integer(0));
				}
			}
		}
		if (!strAccessToken.equalsIgnoreCase("")) {
			// No environment: account call, then organization ID, then the environment list, which
			// fills the EnvID_ and EnvName_ entries.
			if ((strEnvID == null) || (strEnvID.length() == 0)) {
				String strJsonResponse1 = accessRestApi(strAccessToken,"");
				String strOrgID = getOrgID(strJsonResponse1);
				String strJsonResponse2 = accessEnvApi(strAccessToken,"https://anypoint.mulesoft.com/accounts/api/organizations/" + strOrgID + "/environments");
				ArrayList arrEnvName = getEnvID(strJsonResponse2);
				ArrayList arrEnvUniqueName = new ArrayList();
				for (int i = 0; i < arrEnvName.size(); i++) {
					String strEnv = (String) arrEnvName.get(i);
					// Environments named in the exclude list lose their EnvID_ entry again; for
					// example with Sandbox and Production returned and "Sandbox" excluded, only
					// the Production ID stays in the table.
					if ((strEnv != null) && (strEnv.length() > 0) && (!arrEnvironmentName.contains(strEnv))) {
						arrEnvUniqueName.add(strEnv);
					}else if (arrEnvironmentName.contains(strEnv)) {
						
						synchronized (strThisServer) {
							hshtableAccessTokenList.remove(strThisServer + "EnvID_" + strEnv);
						}
					}
				 }
				synchronized (strThisServer) {
					hshtableAccessTokenList.put(strThisServer + "_API_Access_Token", strAccessToken);
				}
				arrEnvName = arrEnvUniqueName;
				// This early return skips the token-status check and the final put below.
				return "";
				} else if ((strEnvID != null) && (strEnvID.length() > 0)) {
					String strORGID = "";
					
					synchronized (strThisServer) {
						 strORGID = (String) hshtableAccessTokenList.get(strThisServer + "ORGID");
					}
					
					// With an environment, restAPIUrl becomes the requested URL and the
					// environment ID goes into the request header set by getConnection.
					geturlAPI(urltype);
					strJsonResponse = accessRestApi(strAccessToken,strEnvID);
				}
			}
			// responseCode comes from the last getConnection call above; a 401, or a 404 on a
			// log-cache URL, is when getConnection returned null.
			if (((responseCode == 401)||(responseCode == 404 && restAPIUrl.indexOf("log-cache")>0)) && (!strAccessToken.equalsIgnoreCase(""))) {
				synchronized (strThisServer) {
					hshtableAccessTokenList.remove(strThisServer + "_API_Access_Token");
				}
				printOut("access token is invalid, so created access token again");
			}
			
			synchronized (strThisServer) {
                hshtableAccessTokenList.put(strThisServer + "_API_Access_Token", strAccessToken);
			}
			// The token is masked in the log: an empty token is printed as it is, and any other is
			// shown as "****".
			printOut("accessToken created:" + ((strAccessToken == null || strAccessToken.length() == 0) ? strAccessToken : "****") + ",strJsonResponse: " + strJsonResponse); 
		return strJsonResponse;
	}
	
	public void printOut(String s) {
		// Each line carries the reporting name, the entity and the current time formatted with
		// mySDF.
		System.out.println(" >> " + reportingName + " : " + entity + ": [ " + mySDF.format(new Date())
				+ " ] : >> " + s);
	}

	/**
	 * Posts the credentials to strurl, so geturlAPI must already have set the login URL; the token
	 * is parsed only on a 200 response, otherwise an empty string is returned.
	 */
	String createToken(String mode) {
		printOut("createToken started:");
		String strJsonResponse = getConnection(strurl, "", mode,"");
		String strAccessToken = "";
		if(responseCode == 200)
			strAccessToken = getAccessTokenJSONString(strJsonResponse, mode);
		printOut("createToken end:");
		return strAccessToken;
	}
	
	/**
	 * The URL is passed in directly rather than taken from restAPIUrl; an organizations URL
	 * matches getConnection's header branch, so the environment header is sent with an empty
	 * value.
	 */
	String accessEnvApi(String strAccessToken, String urltype) {
		printOut("accessEnvApi start:");
		printOut("accessEnvApi StrURL:" + urltype);
		
		String strJsonResponse = getConnection(urltype, strAccessToken,"","");
		printOut("accessEnvApi strJsonResponse:" + strJsonResponse);
		return strJsonResponse;
	}
    /**
     * Sends restAPIUrl, so geturlAPI must run first; strEnvID reaches the environment header only
     * for the API paths that getConnection lists.
     */
    String accessRestApi(String strAccessToken, String strEnvID) {
		printOut("accessRestApi start:,strEnvID:" + strEnvID);
		String strJsonResponse = getConnection(restAPIUrl, strAccessToken,"",strEnvID);
		printOut("accessRestApi strJsonResponse:" + strJsonResponse);
		return strJsonResponse;

	}
	/**
	 * Returns the response body as one string, or null when the URL is malformed, the request
	 * fails, the status is treated as an auth failure, or the protocol is neither http nor https;
	 * every request also updates responseCode.
	 */
	public String getConnection(String strEncodeUrl, String strAccessToken, String mode, String strEnvID) {

		StringBuffer sb = new StringBuffer();
		URL url = null;
		HttpURLConnection conn = null;
		HttpsURLConnection httpsConn = null;
		StringBuffer sbf = null;
		try {
			url = new URL(strEncodeUrl);
			
			if ("https".equals(url.getProtocol())) { 
				
				// The EgSSL setup runs before the default SSL socket factory is fetched and set on
				// the connection.
				EgSSL.getInstance();
				EgSSL.enableSSL();
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setSSLSocketFactory(factory);

				String strUserpass = user + ":" + password;
				String strBase64 = Base64.getEncoder().encodeToString(strUserpass.getBytes("utf-8"));
				
				httpsConn.setConnectTimeout(30000);
				httpsConn.setRequestProperty("Content-Type", "application/json");
				// A URL ending in "login" gets a POST with a JSON body; JSONValue.escape keeps
				// quotes in the credentials from breaking it, so a password a"b is sent as a\"b.
				// The body is encoded with the platform's default charset.
				if (strEncodeUrl.endsWith("login")) {
					httpsConn.setRequestMethod("POST");
                    httpsConn.setRequestProperty("Accept", "application/json");
					httpsConn.setDoOutput(true);
					
					String strInput = "";
					strInput = "{\"username\": \"" + JSONValue.escape(user) + "\"," +
								"\"password\": \"" + JSONValue.escape(password) + "\"}";
					OutputStream os = httpsConn.getOutputStream();
					os.write(strInput.getBytes());

					os.flush();
					os.close();
				} else if ((strEncodeUrl.endsWith("api/v2/applications?retrieveStatistics=true")) || (strEncodeUrl.endsWith("/workers")) || (strEncodeUrl.contains("/dashboardStats?workerIds="))
					|| (strEncodeUrl.contains("api/organizations")) || (strEncodeUrl.contains("/queueStatistics?")) || (strEncodeUrl.contains("/schedules")) || (strEncodeUrl.contains("logs?offset")) || (strEncodeUrl.contains("/deployments"))) {

					httpsConn.setRequestProperty("X-ANYPNT-ENV-ID", strEnvID);
					httpsConn.setRequestMethod("GET");
					
					httpsConn.setRequestProperty("Authorization", "Bearer " + strAccessToken);
				} else {
					httpsConn.setRequestMethod("GET");
					httpsConn.setRequestProperty("Authorization", "Bearer " + strAccessToken);
				}
				// getResponseCode sends the request, so responseCode is set before any body is
				// read, even when reading fails later.
				responseCode = httpsConn.getResponseCode();
				String strResponseMsg = httpsConn.getResponseMessage();
				if (mode.equalsIgnoreCase("valid")) {
					hshtableValidationErrorList.put("ResponseMsg", strResponseMsg);
				}
				// The 404 check looks at the restAPIUrl field, not at strEncodeUrl, and in both
				// cases null is returned without reading the body.
				if ((responseCode == 401)||(responseCode == 404 && restAPIUrl.indexOf("log-cache")>0)) {
					logToErrorFile("ERROR", entity, "response errorcode : " + responseCode);
					printOut("response errorcode : " + responseCode);
					return null;
				}else{
					// HttpURLConnection throws on getInputStream for error statuses such as 500,
					// which the catch turns into null; lines are joined with no separator, and a
					// body that is neither text/plain nor JSON is read but dropped, giving "".
					BufferedReader in = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
					sbf = new StringBuffer();
					String inputLine = "";
					String strResponseType = httpsConn.getContentType();
					while ((inputLine = in.readLine()) != null) {
						if (strResponseType.startsWith("text/plain") || strResponseType.startsWith("application/json")) {
							sbf.append(inputLine);
						}
					}
					if (httpsConn != null) {
						httpsConn.disconnect();
					}
					if (in != null) {
						in.close();
					}
					
				}
			}else if ("http".equals(url.getProtocol())) { 
				
				// Plain-http branch: a URL ending in "client_credentials" is POSTed with Basic
				// credentials, and every other URL is a GET with the bearer token.
				conn = (HttpURLConnection) url.openConnection();
				String strUserpass = user + ":" + password;
				String strBase64 = Base64.getEncoder().encodeToString(strUserpass.getBytes("utf-8"));
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(30000);
				if (strEncodeUrl.endsWith("client_credentials")) {
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Authorization", "Basic " + strBase64);
				} else {
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Authorization", "Bearer " + strAccessToken);
				}
				responseCode = conn.getResponseCode();
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				sbf = new StringBuffer();
				String inputLine = "";
				String strResponseType = conn.getContentType();
				while ((inputLine = in.readLine()) != null) {
					// Here text/plain lines are separated by "##" while JSON lines are joined
					// directly; this branch has no 401 check.
					if (strResponseType.startsWith("text/plain")) {
						sbf.append(inputLine).append("##");
					} else if (strResponseType.startsWith("application/json")) {
						sbf.append(inputLine);
					}
				}
				in.close();
				
			}
		} catch (Exception ex) {
			printOut("Error getConnection : " + ex.getMessage());
			logToErrorFile("ERROR", entity, "Exception getConnection method : " + ex.toString());
			return null;
		} 
		// sbf is still null when the protocol was neither https nor http, for example an ftp URL.
		if (sbf == null) {
			return null;
		}

		return sbf.toString();
	}

	/**
	 * Returns the access_token field of a JSON object; empty or unparsable input gives "", and an
	 * object without that field gives null.
	 */
	private String getAccessTokenJSONString(String str, String mode) {
		String strAccessToken = "";
		JSONObject jsonObj;
		String event_id = "";
		printOut("getAccessTokenJSONString jsonText length :" + ((str == null) ? 0 : str.length()));
		if ((str != null) && (str.length() > 0)) {
			try {
				JSONParser parser = new JSONParser();
				jsonObj = (JSONObject) parser.parse(str);
				strAccessToken = (String) jsonObj.get("access_token");
			} catch (Exception e) {
				printOut("Error getAccessTokenJSONString " + e.getMessage());
				logToErrorFile("ERROR", entity, "Exception getAccessTokenJSONString method : " + e.toString());
			}
		}
		return strAccessToken;
	}

	/**
	 * Reads user.organization and stores its id under ORGID only when its name equals
	 * organization_name ignoring case, so "sales" matches "Sales"; on a mismatch ORGID is stored
	 * as "" and "" is returned.
	 */
	private String getOrgID(String str) {
		String strOrgID = "";
		String event_id = "";
		JSONObject jsonObj;
		printOut("getOrgID jsonText :" + str);
		if ((str != null) && (str.length() > 0)) {
			try {
				JSONParser parser = new JSONParser();
				jsonObj = (JSONObject) parser.parse(str);
				JSONObject strUserObj = (JSONObject) jsonObj.get("user");
				JSONObject strOrgObj = (JSONObject) strUserObj.get("organization");
				strOrgID = (String) strOrgObj.get("id");
				String strOrgName = (String) strOrgObj.get("name");
				if ((strOrgName != null) && (strOrgName.length() > 0) && (organization_name.equalsIgnoreCase(strOrgName))){
					synchronized (strThisServer) {
						hshtableAccessTokenList.put(strThisServer + "ORGID", strOrgID);
					}
					printOut("getOrgID strOrgID :" + strOrgID);
					return strOrgID;
				} else {
					synchronized (strThisServer) {
						hshtableAccessTokenList.put(strThisServer + "ORGID", "");
					}
					printOut("Error: Given Organization name and user accessiable Organization is different ");
					logToErrorFile("ERROR", entity,"Error: Given Organization name and user accessiable Organization is different ");
				}
			} catch (Exception e) {
				printOut("Error getOrgID " + e.getMessage());
				logToErrorFile("ERROR", entity, "Exception getOrgID method : " + e.toString());
			}
		}
		printOut("getOrgID strOrgID :");
		return "";
	}

	/**
	 * Reads the "data" array; each environment is stored both ways, name to ID and ID to name. Two
	 * environments with the same name leave the later ID in the name lookup, and the returned list
	 * keeps both names in response order.
	 */
	private ArrayList getEnvID(String str) {
		String strEnvID = "";
		String strEnvName;
		JSONObject jsonObj;
		ArrayList arrEnvList = new ArrayList();
		printOut("getEnvID jsonText :" + str);
		if ((str != null) && (str.length() > 0)) {
			try {
				JSONParser parser = new JSONParser();
				jsonObj = (JSONObject) parser.parse(str);
				JSONArray strUserObj = (JSONArray) jsonObj.get("data");
				for (int k = 0; k < strUserObj.size(); k++) {
					JSONObject strOrgObj = (JSONObject) strUserObj.get(k);
					strEnvID = (String) strOrgObj.get("id");
					strEnvName = (String) strOrgObj.get("name");
					arrEnvList.add(strEnvName);
				
					synchronized (strThisServer) {
						hshtableAccessTokenList.put(strThisServer + "EnvID_" + strEnvName, strEnvID);
						hshtableEnvNameList.put(strThisServer + "EnvName_" + strEnvID, strEnvName);
						printOut("getEnvID strEnvName:" + strEnvName + ",strEnvID:" + strEnvID);
					}
					
				}
			} catch (Exception e) {
				printOut("Error getEnvID " + e.getMessage());
				logToErrorFile("ERROR", entity, "Exception getEnvID method : " + e.toString());
			}
			
		}
		
		return arrEnvList;
	}

	/**
	 * Parses a top-level array of applications, skipping excluded "domain" names. Each app gets a
	 * status entry and a metrics list ordered total org workers, remaining org workers, amount,
	 * cpu, transactions, each rounded to two places. Returns the whole accumulated name list for
	 * the environment, or a new empty list for empty input.
	 */
	ArrayList getAppList(String str, String strEnvID) {
		JSONObject jsonobj;
		ArrayList arrFlagList = null;
		ArrayList arrAppSt = new ArrayList();
		String strAppStatus = "";
		printOut("getAppList started ");
		if ((str != null) && (str.length() > 0)) {
			try {
				JSONParser parser = new JSONParser();
				JSONArray jsnarr = (JSONArray) parser.parse(str);
				for (int j = 0; j < jsnarr.size(); j++) {
					jsonobj = (JSONObject) jsnarr.get(j);
					String strAppName = (String) jsonobj.get("domain");
					if (!(arrApplicationName.contains(strAppName))) {

						strAppStatus = (String) jsonobj.get("status");
						String strDD = (String) jsonobj.get("deploymentErrorMessage");
						JSONObject jsnobj1 = (JSONObject) jsonobj.get("workers");
						String amount = getJSONString(jsnobj1, "amount");
						String remainingOrgWorkers = getJSONString(jsnobj1, "remainingOrgWorkers");
						String totalOrgWorkers = getJSONString(jsnobj1, "totalOrgWorkers");
						JSONObject jsnobj2 = (JSONObject) jsnobj1.get("recentStatistics");
						String strTransList = getJSONString(jsnobj2, "transactions");
						String jsnCPU = getJSONString(jsnobj2, "cpu");
						// A missing number, which getJSONString returns as "", becomes "0.0" so
						// the Double constructors below do not throw.
						if ((amount == null) || (amount.equalsIgnoreCase(""))) {
							amount = "0.0";
						}
						if ((remainingOrgWorkers == null) || (remainingOrgWorkers.equalsIgnoreCase(""))) {
							remainingOrgWorkers = "0.0";
						}
						if ((totalOrgWorkers == null) || (totalOrgWorkers.equalsIgnoreCase(""))) {
							totalOrgWorkers = "0.0";
						}
						if ((strTransList == null) || (strTransList.equalsIgnoreCase(""))) {
							strTransList = "0.0";
						}
						if ((jsnCPU == null) || (jsnCPU.equalsIgnoreCase(""))) {
							jsnCPU = "0.0";
						}
						Double amt = new Double(amount);
						Double rem = new Double(remainingOrgWorkers);
						Double tot = new Double(totalOrgWorkers);
						Double trans = new Double(strTransList);
						Double cpu = new Double(jsnCPU);
						arrFlagList = new ArrayList();
						arrFlagList.add(new Double(roundDouble((tot).doubleValue(), 2)));
						arrFlagList.add(new Double(roundDouble((rem).doubleValue(), 2)));
						arrFlagList.add(new Double(roundDouble((amt).doubleValue(), 2)));
						arrFlagList.add(new Double(roundDouble((cpu).doubleValue(), 2)));
						arrFlagList.add(new Double(roundDouble((trans).doubleValue(), 2)));
				
						synchronized (strThisServer) {
							// Names accumulate across calls, and a name already in the list is not
							// added again, so the list keeps its first-seen order.
							if (hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID) == null) {
								arrAppSt = new ArrayList();
								arrAppSt.add(strAppName);
								hshtableAppStList.put(strThisServer + "_AppNameList_" + strEnvID, arrAppSt);
								
							} else if (hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID) != null) {
								arrAppSt = (ArrayList) hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID);
								if (!(arrAppSt.contains(strAppName))) {
									arrAppSt.add(strAppName);
									hshtableAppStList.put(strThisServer + "_AppNameList_" + strEnvID, arrAppSt);
									
								}
							}
							arrAppSt = (ArrayList) hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID);
							hshtableAppStList.put(strThisServer + "_App_" + strAppName + "_" + strEnvID, strAppStatus);
							hshtableAppStList.put(strThisServer + "_WorkerApps_" + strAppName + "_" + strEnvID, arrFlagList);
							// A deployment error message is stored only when one is present, so an
							// older message under the same key is left as it was.
							if ((strDD != null) && (strDD.length() > 0)) {
								hshtableAppStList.put(strThisServer + "_AppDD_" + strAppName + "_" + strEnvID, strDD);
							}
						}
					}
				}
				arrAppSt = (ArrayList) hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID);
				printOut("strEnvID:" + strEnvID + ",arrAppList:" + arrAppSt);
			} catch (Exception e) {
				printOut("Error getAppList " + e.getMessage());
				logToErrorFile("ERROR", entity, "Exception getAppList method : " + e.toString());
			}
		}
		return arrAppSt;
	}

	/**
	 * For each app in the environment, fetches its workers and stores each worker's status and ID.
	 * Workers are named "worker 0", "worker 1" by their position in the response, so the keys
	 * follow the response order. One exception ends the loop for all remaining apps.
	 */
	void getAppWorkerStatusList(String strEnvID) {
		JSONObject jsnobj;
		ArrayList arrAppList = null;
		printOut("getAppWorkerStatusList started");
		String strAppName = "";
		arrAppList = (ArrayList) hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID);
		try {
			for (int j = 0; (arrAppList != null) && (j < arrAppList.size()); j++) {
				strAppName = (String) arrAppList.get(j);
					String strJsonResponse = getResponseData(strEnvID, "https://anypoint.mulesoft.com/cloudhub/api/applications/" + strAppName + "/workers");
					
						// A null or empty response, including an auth failure, skips only this
						// app.
						if ((strJsonResponse == null) || (strJsonResponse.length() == 0)) {
							continue;
						}
				
					JSONParser parser = new JSONParser();
					JSONArray jsonArrayobj = (JSONArray) parser.parse(strJsonResponse);
					for (int k = 0; k < jsonArrayobj.size(); k++) {
						jsnobj = (JSONObject) jsonArrayobj.get(k);
						String strStatus = (String) jsnobj.get("status");
						String strWorkerID = (String) jsnobj.get("id");
						String strWorkerName = "worker " + k;
						
						synchronized (strThisServer) {
                            hshtableAppWorkerStList.put(strThisServer + "_WorkerSt_" + strAppName + "_" + strWorkerName + "_" + strEnvID, strStatus);
							hshtableAppWorkerIDList.put(strThisServer + "_WorkerSt_" + strAppName + "_" + strWorkerName + "_" + strEnvID, strWorkerID);
						}
						printOut("getAppWorkerStatusList " + strThisServer + "_WorkerSt_" + strAppName + "_" + strWorkerName + "_" + strEnvID + ",strAppWorkerStatus:" + strStatus);
						printOut("getAppWorkerStatusList " + strThisServer + "_WorkerSt_" + strAppName + "_" + strWorkerName + "_" + strEnvID + ",strWorkerID:" + strWorkerID);
					}
				
			}
		} catch (Exception e) {
			printOut("Error getAppWorkerStatusList " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getAppWorkerStatusList method : " + e.toString());
		}
	}

	/**
	 * For each app, requests queue statistics for the window from now minus measurePeriod to now,
	 * with ".000Z" appended to each end. Status "normal" maps to 0 and anything else to 1, and
	 * queued and in-flight counts are stored with it.
	 */
	void getAppQueueList(String strEnvID) {
		printOut("getAppQueueList started");
		JSONObject jsnobj;
		JSONObject jsnobj1;
		ArrayList arrQueList = null;
		ArrayList arrAppList = null;
		arrAppList = (ArrayList) hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID);
		String strApp = "";
		try {
			printOut("getAppQueueList arrAppList:" + arrAppList);
			for (int j = 0; (arrAppList != null) && (j < arrAppList.size()); j++) {
				long ll2 = System.currentTimeMillis();
				long measPeriodLast = ll2 - measurePeriod;
				Date lldate1 = new Date(measPeriodLast);
				// A space becomes 'T', so a time formatted by sf as date then space then time
				// becomes date 'T' time, and ".000Z" is added in the URL.
				String strStartDate = sf.format(lldate1).replaceAll(" ", "T");
				long ll = System.currentTimeMillis();
				Date lldate = new Date(ll);
				String strEndDate = sf.format(lldate).replaceAll(" ", "T");
				strApp = (String) arrAppList.get(j);
				String strJsonResponse = getResponseData(strEnvID, "https://anypoint.mulesoft.com/cloudhub/api/v2/applications/" + strApp + "/queueStatistics?startDate=" + strStartDate + ".000Z&endDate=" + strEndDate + ".000Z");
				printOut("getAppQueueList statistics:" + strJsonResponse);
				if ((strJsonResponse == null) || (strJsonResponse.length() == 0)) continue;
					JSONParser parser = new JSONParser();
					jsnobj1 = (JSONObject) parser.parse(strJsonResponse);
					JSONArray jsnobj2 = (JSONArray) jsnobj1.get("queues");
					for (int k = 0; k < jsnobj2.size(); k++) {
					jsnobj = (JSONObject) jsnobj2.get(k);
					String strQueueStatusID = getJSONString(jsnobj, "status");
					String strQueueStatus = "";
					if ((strQueueStatusID != null) && (strQueueStatusID.length() > 0) && (strQueueStatusID.equalsIgnoreCase("normal"))){
						strQueueStatus = "0";
					}else {
						strQueueStatus = "1";
					}
					
					String strQueued = getJSONString(jsnobj, "queued");
					String strName = getJSONString(jsnobj, "name");
					String strInFlight = getJSONString(jsnobj, "inFlight");
					// A missing queued or inFlight value is "" from getJSONString, so parseDouble
					// throws and the catch ends processing for all remaining apps.
					double queSt = roundDouble(Double.parseDouble(strQueueStatus), 2);
					double queued = roundDouble(Double.parseDouble(strQueued), 2);
					double queue = roundDouble(Double.parseDouble(strInFlight), 2);
					printOut("Info:" + strThisServer + "_" + strApp + "_" + strName + "_" + strEnvID + ",Application queue unKnown status:"+ strQueueStatus);
					
					arrQueList = new ArrayList();
					arrQueList.add(new Double(queSt));
					arrQueList.add(new Double(queued));
					arrQueList.add(new Double(queue));
					
					synchronized (strThisServer) {
                        hshtableAppQueueList.put(strThisServer + "_Queue_" + strApp + "_" + strName + "_" + strEnvID, arrQueList);
					}
					printOut("Info:" + strThisServer + "_Queue_" + strApp + "_" + strName + "_" + strEnvID + ",measTbl list:" + arrQueList);
				}
			}
		} catch (Exception e) {
			printOut("Error getAppQueueList " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getAppQueueList method : " + e.toString());
		}

	}

	/**
	 * For each app, fetches its schedules and stores a list of status code, enabled flag and
	 * last-run flag.
	 */
	void getAppScheduleList(String strEnvID) {
		printOut("getAppScheduleList started");
		JSONObject jsnobj;
		ArrayList arrSchList = null;
		ArrayList arrAppList = null;
		arrAppList = (ArrayList) hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID);
		try {
			printOut("getAppScheduleList arrAppList:" + arrAppList);
			for (int j = 0; (arrAppList != null) && (j < arrAppList.size()); j++) {
				long ll2 = System.currentTimeMillis();
				long measPeriodLast = ll2 - measurePeriod;
				Date lldate1 = new Date(measPeriodLast);
				String strStartDate = sf.format(lldate1).replaceAll(" ", "T");
				long ll = System.currentTimeMillis();
				Date lldate = new Date(ll);
				String strEndDate = sf.format(lldate).replaceAll(" ", "T");
				String strApp = (String) arrAppList.get(j);
				String strJsonResponse = getResponseData(strEnvID, "https://anypoint.mulesoft.com/cloudhub/api/applications/" + strApp + "/schedules");
				printOut("getAppScheduleList StrJsonResponse:" + strJsonResponse);
				if ((strJsonResponse == null) || (strJsonResponse.length() == 0)) continue;
					JSONParser parser = new JSONParser();
					JSONArray jsnobj1 = (JSONArray) parser.parse(strJsonResponse);
					for (int k = 0; k < jsnobj1.size(); k++) {
					jsnobj = (JSONObject) jsnobj1.get(k);
					String strStatus = getJSONString(jsnobj, "status");
					String strenabled = getJSONString(jsnobj, "enabled");
					String strName = getJSONString(jsnobj, "name");
					String strlastRun = getJSONString(jsnobj, "lastRun");
					String lastRunDate = "";
					String strtimeUnit = "";
					JSONObject jsnobj2 = (JSONObject) jsnobj.get("schedule");
					strtimeUnit = getJSONString(jsnobj2, "timeUnit");
					String schTime = getJSONString(jsnobj2, "period");
					
					String schWithTime = schTime + " " + strtimeUnit ;
					// lastRun is reduced to the form mySDF1 parses: 'T' becomes a space and
					// everything from the first '.' is cut, dropping fractional seconds and any
					// zone suffix after them. A missing lastRun is "", which makes the parse throw
					// and ends the loop.
					if (strlastRun.indexOf("T") > 0){						
						strlastRun =  strlastRun.replace("T", " ");
					}
					if (strlastRun.indexOf(".") > 0){						
						strlastRun =  strlastRun.substring(0, strlastRun.indexOf("."));
					}
					Date inputDate = mySDF1.parse(strlastRun);
					long longDate = 0;
					if(inputDate !=null) {
						longDate = inputDate.getTime();
					}	
				    String strDDFlag = "";
				    // Flag 0 means the last run fell strictly inside the window from
				    // measPeriodLast to ll; then the schedule's "period timeUnit" text, for
				    // example "5 MINUTES", is stored under the key ending "DD".
				    if (measPeriodLast < longDate && longDate < ll ){
				    	strDDFlag = "0";
				    	synchronized (strThisServer) {
				    		hshtableAppScheList.put(strThisServer + "_Sche_" + strApp + "_" + strName + "_" + strEnvID + "DD", schWithTime);
				    	}
				    }else {
				    	strDDFlag = "1";
				    }

					String strStatusCode = "";
					// Running maps to 0 and Idle to 1, ignoring case; any other or missing status
					// maps to 2 and is logged as a warning.
					if ((strStatus != null) && (strStatus.length() > 0) && (strStatus.equalsIgnoreCase("Running"))){
						strStatusCode = "0";
					}else if ((strStatus != null) && (strStatus.length() > 0) && (strStatus.equalsIgnoreCase("Idle"))){
						strStatusCode = "1";
					}else {
						printOut("Info:" + strThisServer + "_" + strApp + "_" + strName + "_" + strEnvID + ",Application schedule unKnown status:"+ strStatus);
						logToErrorFile("WARN", entity + " : " + reportingName, "Info:" + strThisServer + "_" + strApp + "_" + strName + "_" + strEnvID + ",Application schedule unKnown status:"+ strStatus);
						strStatusCode = "2";
					}
                    double strStatusID =0.0; 
					double status = roundDouble(Double.parseDouble(strStatusCode), 2);
					// A boolean enabled arrives from getJSONString as "0" for true or "1" for
					// false, so it passes the digit check; any non-digit value leaves 0.0.
					if (strenabled.matches("[0-9]+")) {
						strStatusID = roundDouble(Double.parseDouble(strenabled), 2);
					}
					double DDFlag = roundDouble(Double.parseDouble(strDDFlag), 2);
			
					arrSchList = new ArrayList();
					arrSchList.add(new Double(status));
					arrSchList.add(new Double(strStatusID));
					arrSchList.add(new Double(DDFlag));
				
					synchronized (strThisServer) {
                        hshtableAppScheList.put(strThisServer + "_Sche_" + strApp + "_" + strName + "_" + strEnvID, arrSchList);
					}
					printOut("getAppScheduleList " + strThisServer + "_Sche_" + strApp + "_" + strName + "_" + strEnvID + ",measTbl:" + arrSchList);
				}
			}
		} catch (Exception e) {
			printOut("Error getAppScheduleList " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getAppScheduleList method : " + e.toString());
		}
	}

	/**
	 * For each app, fetches its deployments and collects the instanceId of every instance whose
	 * status is STARTED, across all deployments. Only apps with at least one started instance get
	 * an entry keyed by app name, and the table is returned without being stored in the static
	 * tables.
	 */
	Hashtable getAppInstancesList(String strEnvID) {
		printOut("getAppInstancesList started");
		ArrayList arrAppList = null;
		Hashtable hshInstList = new Hashtable();
		JSONObject jsnobj;
		ArrayList arrDeployList = null;
		String strAppName = "";
		arrAppList = (ArrayList) hshtableAppStList.get(strThisServer + "_AppNameList_" + strEnvID);
		try {
			for (int j = 0; (arrAppList != null) && (j < arrAppList.size()); j++) {
				strAppName = (String) arrAppList.get(j);

				String strJsonResponse = getResponseData(strEnvID,"https://anypoint.mulesoft.com/cloudhub/api/v2/applications/" + strAppName + "/deployments");
				printOut("getAppInstancesList StrJsonResponse:" + strJsonResponse);

				if ((strJsonResponse == null) || (strJsonResponse.length() == 0)) {
					continue;
				}

				JSONParser parser = new JSONParser();
				JSONObject jsonobj = (JSONObject) parser.parse(strJsonResponse);
				JSONArray jsonArrayobj = (JSONArray) jsonobj.get("data");
				arrDeployList = new ArrayList();
				for (int k = 0; k < jsonArrayobj.size(); k++) {
					JSONObject jsnobj1 = (JSONObject) jsonArrayobj.get(k);
					JSONArray jsnobjInst = (JSONArray) jsnobj1.get("instances");
					for (int m = 0; m < jsnobjInst.size(); m++) {
						JSONObject jsnobj2 = (JSONObject) jsnobjInst.get(m);
						String strInstStatus = getJSONString(jsnobj2, "status");
						String strInstanceId = getJSONString(jsnobj2, "instanceId");
						// A missing status is "" from getJSONString and does not match, so that
						// instance is left out.
						if (strInstStatus.equalsIgnoreCase("STARTED")) {
							arrDeployList.add(strInstanceId);
						}
					}
				}
				String key = strAppName;
				if ((arrDeployList != null) && (arrDeployList.size() > 0)) {
					hshInstList.put(key, arrDeployList);
					printOut("hshInstList key:" + key + ",arrInstList:" + arrDeployList);
				}
			}
			printOut("hshInstList :" + hshInstList);
		} catch (Exception e) {
			printOut("Error getAppInstancesList " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getAppInstancesList method : " + e.toString());
		}

		return hshInstList;
	}

	/**
	 * On the first call for an instance only the current log total is stored as the offset and
	 * null is returned; later calls return the log entries read from that offset.
	 */
	Hashtable getAppInstanceList(String strEnvID, String strDeploy, String strAppName) {
		printOut("getAppInstancesList started");
		JSONObject jsonObj;
        JSONArray jsonObjArry;
		ArrayList arrInstList = null;
		Hashtable hshInstList = new Hashtable();
		long lgval = 0;
		long lgOffset = 0;
		String strLMsgVal = "";
		try {
			// The first request runs while the lock on strThisServer is held, so other code
			// locking on the same object waits for it.
			synchronized (strThisServer) {
                if (hshtableAppInstList.get(strThisServer + strAppName + "_" + strDeploy + "_" + strEnvID) == null) {
                    // The first request asks for a single entry only to read "total"; that total
                    // becomes the stored offset, for example 250, so the next call requests
                    // offset=250&limit=LogLimit.
                    String strJsnObj = getResponseData(strEnvID,"https://anypoint.mulesoft.com/cloudhub/api/v2/applications/" + strAppName + "/instances/" + strDeploy + "/logs?offset=" + lgOffset + "&limit=" + 1);
                    if ((strJsnObj == null) || (strJsnObj.length() == 0)) {
                         return null;
                    }
                    JSONParser parser1 = new JSONParser();
                    JSONObject jsonObj1 = (JSONObject) parser1.parse(strJsnObj);
                    // A missing or non-numeric total throws here, and the catch returns an empty
                    // table rather than null.
                    long lgtotal2 = Long.parseLong(getJSONString(jsonObj1, "total"));
					hshtableAppInstList.put(strThisServer + strAppName + "_" + strDeploy + "_" + strEnvID, new Long(lgtotal2));
					printOut("getAppInstancesList zero " + strThisServer + strAppName + "_" + strDeploy + "_" + strEnvID + ",lgtotal:" + lgtotal2);
                    return null;
                        
				} else {
                    lgOffset = (Long) hshtableAppInstList.get(strThisServer + strAppName + "_" + strDeploy + "_" + strEnvID);
					printOut("getAppInstancesList " + strThisServer + strAppName + "_" + strDeploy + "_" + strEnvID + ",lgOffset:" + lgOffset);
				}
			}

			String strJsonResponse = getResponseData(strEnvID,"https://anypoint.mulesoft.com/cloudhub/api/v2/applications/" + strAppName + "/instances/" + strDeploy + "/logs?offset=" + lgOffset + "&limit=" + LogLimit);

			if ((strJsonResponse == null) || (strJsonResponse.length() == 0)) {
				return null;
			}
			JSONParser parser = new JSONParser();
			jsonObj = (JSONObject) parser.parse(strJsonResponse);
			jsonObjArry = (JSONArray) jsonObj.get("data");
			arrInstList = new ArrayList();
			// Each log entry becomes a five-item list: logger name, thread name, timestamp,
			// message and priority, with "" for any missing field.
			for (int k = 0; k < jsonObjArry.size(); k++) {
				JSONObject jsonObj2 = (JSONObject) jsonObjArry.get(k);
				String loggerName = getJSONString(jsonObj2, "loggerName");
				String threadName = getJSONString(jsonObj2, "threadName");
				String jsltimeStamp = getJSONString(jsonObj2, "timestamp");
				String message = getJSONString(jsonObj2, "message");
				String priority = getJSONString(jsonObj2, "priority");
				ArrayList arrInst = new ArrayList();
				arrInst.add(loggerName);
				arrInst.add(threadName);
				arrInst.add(jsltimeStamp);
				arrInst.add(message);
				arrInst.add(priority);
				arrInstList.add(arrInst);
			}
			if ((arrInstList != null) && (arrInstList.size() > 0)) {
				 long size = arrInstList.size();
				 
				 synchronized (strThisServer) {
					 hshtableAppInstList.put(strThisServer + "_" + strAppName + "_" + strDeploy + "_" + strEnvID, new Long(size));
				 }
			}

			// The returned table has one key, app + "_" + instance, holding the list of entries;
			// it may hold an empty list when the page had no data.
			String key = strAppName + "_" + strDeploy;
			hshInstList.put(key, arrInstList);
			printOut("hshInstList key:" + key + ",arrInstList:" + arrInstList);
		} catch (Exception e) {
			printOut("Error getAppInstancesList " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getAppInstancesList method : " + e.toString());

		}
		return hshInstList;
	}

	/**
	 * Reads the first entry of "workerStatistics" and averages each metric map's values. Output
	 * order: cpu, memoryPercentageUsed, memoryTotalUsed, networkIn, networkOut, diskReadBytes,
	 * diskWriteBytes, each rounded to two places; all but the first two are divided by 1024. Any
	 * missing part throws and leaves the list empty.
	 */
	ArrayList getWorkerDashboardMetrics(String str) {
		JSONObject jsonobj;
		ArrayList arrMeasList = new ArrayList();
		String strMetrics = "";
		printOut("getWorkerDashboardMetrics jsonText :" + str);
		if ((str != null) && (str.length() > 0)) {
			try {
				JSONParser parser = new JSONParser();
				jsonobj = (JSONObject) parser.parse(str);
				JSONArray statisticsCpu = (JSONArray) jsonobj.get("workerStatistics");
				JSONObject statistics = (JSONObject) statisticsCpu.get(0);
				JSONObject statistics1 = (JSONObject) statistics.get("statistics");
				
				JSONObject wrkMemoryMetric = (JSONObject) statistics1.get("memoryTotalUsed");
				
				// values of all metrics are collected in the same table, so later averages include earlier keys
				Hashtable memorytable = new Hashtable();
				
				String strMessage = "";
				Set set = wrkMemoryMetric.entrySet();
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator.next();
					strMessage = (String) mentry.getKey();
					String rate = getJSONString(wrkMemoryMetric, strMessage);
					Double val = Double.valueOf(rate);
					memorytable.put(strMessage, val);
				}

				Enumeration intext = memorytable.keys();
				ArrayList MemoryList = new ArrayList();
				String strKey = "";
				double intsum = 0;
				double inCount = 0;
				while (intext.hasMoreElements()) {
					strKey = (String) intext.nextElement();
					if (!(strKey == null || strKey.length() <= 0)) {
						double val = 0.0D;
						if (memorytable.get(strKey) == null) {
							continue;
						}
						val = ((Double) memorytable.get(strKey)).doubleValue();
						// Negative values are left out of both the sum and the count; for example
						// values 2048 and 4096 give (6144 / 1024) / 2 = 3.0.
						if (val >= 0 && (intsum == 0 || intsum > 0)) {
							++inCount;
							intsum += val;
						}
					}
				}
				double wrkMeasResTotal = 0;
				if (inCount > 0) {
					wrkMeasResTotal = ((double) intsum / 1024 / inCount);
				}
			
				JSONObject wrkMemoryInMetric = (JSONObject) statistics1.get("networkIn");
				
				Set set1 = wrkMemoryInMetric.entrySet();
				Iterator iterator1 = set1.iterator();
				while (iterator1.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator1.next();
					strMessage = (String) mentry.getKey();
					String rate1 = getJSONString(wrkMemoryInMetric, strMessage);
					Double val1 = Double.valueOf(rate1);
					memorytable.put(strMessage, val1);
				}

				Enumeration intext1 = memorytable.keys();
				ArrayList MemoryList1 = new ArrayList();
				String strKey1 = "";
				double intsum1 = 0;
				double inCount1 = 0;
				while (intext1.hasMoreElements()) {
					strKey1 = (String) intext1.nextElement();
					if (!(strKey1 == null || strKey1.length() <= 0)) {
						double val1 = 0.0D;
						if (memorytable.get(strKey1) == null) {
							continue;
						}
						val1 = ((Double) memorytable.get(strKey1)).doubleValue();
						if (val1 >= 0 && (intsum1 == 0 || intsum1 > 0)) {
							++inCount1;
							intsum1 += val1;
						}
					}
				}
				double wrkMeasNetInResTotal = 0;
				if (inCount1 > 0) {
					wrkMeasNetInResTotal = ((double) intsum1 / 1024 / inCount1);
				}
		
				JSONObject wrkMemoryInMetric1 = (JSONObject) statistics1.get("diskReadBytes");
			
				Set set2 = wrkMemoryInMetric1.entrySet();
				Iterator iterator2 = set2.iterator();
				while (iterator2.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator2.next();
					strMessage = (String) mentry.getKey();
					String rate2 = getJSONString(wrkMemoryInMetric1, strMessage);
					Double val2 = Double.valueOf(rate2);
					memorytable.put(strMessage, val2);
				}

				Enumeration intext2 = memorytable.keys();
				ArrayList MemoryList2 = new ArrayList();
				String strKey2 = "";
				double intsum2 = 0;
				double inCount2 = 0;
				while (intext2.hasMoreElements()) {
					strKey2 = (String) intext2.nextElement();
					if (!(strKey2 == null || strKey2.length() <= 0)) {
						double val2 = 0.0D;
						if (memorytable.get(strKey2) == null) {
							continue;
						}
						val2 = ((Double) memorytable.get(strKey2)).doubleValue();
						if (val2 >= 0 && (intsum2 == 0 || intsum2 > 0)) {
							++inCount2;
							intsum2 += val2;
						}
					}
				}
				double wrkMeasNetDiskReadResTotal = 0;
				if (inCount2 > 0) {
					wrkMeasNetDiskReadResTotal = ((double) intsum2 / 1024 / inCount2);
				}
				
				JSONObject wrkMemoryInMetric3 = (JSONObject) statistics1.get("memoryPercentageUsed");
				
				Set set4 = wrkMemoryInMetric3.entrySet();
				Iterator iterator4 = set4.iterator();
				while (iterator4.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator4.next();
					strMessage = (String) mentry.getKey();
					String rate4 = getJSONString(wrkMemoryInMetric3, strMessage);
					Double val4 = Double.valueOf(rate4);
					memorytable.put(strMessage, val4);
				}

				Enumeration intext4 = memorytable.keys();
				ArrayList MemoryList4 = new ArrayList();
				String strKey4 = "";
				double intsum4 = 0;
				double inCount4 = 0;
				while (intext4.hasMoreElements()) {
					strKey4 = (String) intext4.nextElement();
					if (!(strKey4 == null || strKey4.length() <= 0)) {
						double val4 = 0.0D;
						if (memorytable.get(strKey4) == null) {
							continue;
						}
						val4 = ((Double) memorytable.get(strKey4)).doubleValue();
						if (val4 >= 0 && (intsum4 == 0 || intsum4 > 0)) {
							++inCount4;
							intsum4 += val4;
						}
					}
				}
				// Percentage values are averaged without dividing by 1024.
				double wrkMeasNetDiskWriteResTotal = 0;
				if (inCount4 > 0) {
					wrkMeasNetDiskWriteResTotal = ((double) intsum4 / inCount4);
				}
				
				JSONObject statisticsCpu1 = (JSONObject) statistics1.get("cpu");
				
				Set set5 = statisticsCpu1.entrySet();
				Iterator iterator5 = set5.iterator();
				while (iterator5.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator5.next();
					strMessage = (String) mentry.getKey();
					String rate5 = getJSONString(statisticsCpu1, strMessage);
					Double val5 = Double.valueOf(rate5);
					memorytable.put(strMessage, val5);
				}

				Enumeration intext5 = memorytable.keys();
				ArrayList MemoryList5 = new ArrayList();
				String strKey5 = "";
				double intsum5 = 0;
				double inCount5 = 0;
				while (intext5.hasMoreElements()) {
					strKey5 = (String) intext5.nextElement();
					if (!(strKey5 == null || strKey5.length() <= 0)) {
						double val5 = 0.0D;
						if (memorytable.get(strKey5) == null) {
							continue;
						}
						val5 = ((Double) memorytable.get(strKey5)).doubleValue();
						if (val5 >= 0 && (intsum5 == 0 || intsum5 > 0)) {
							++inCount5;
							intsum5 += val5;
						}
					}
				}
				// CPU values are averaged without dividing by 1024.
				double wrkMeasNetCPUResTotal = 0;
				if (inCount5 > 0) {
					wrkMeasNetCPUResTotal = ((double) intsum5 / inCount5);
				}
				
				JSONObject statisticsCpu3 = (JSONObject) statistics1.get("diskWriteBytes");
				
				Set set6 = statisticsCpu3.entrySet();
				Iterator iterator6 = set6.iterator();
				while (iterator6.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator6.next();
					strMessage = (String) mentry.getKey();
					String rate6 = getJSONString(statisticsCpu3, strMessage);
					Double val6 = Double.valueOf(rate6);
					memorytable.put(strMessage, val6);
				}

				Enumeration intext6 = memorytable.keys();
				ArrayList MemoryList6 = new ArrayList();
				String strKey6 = "";
				double intsum6 = 0;
				double inCount6 = 0;
				while (intext6.hasMoreElements()) {
					strKey6 = (String) intext6.nextElement();
					if (!(strKey6 == null || strKey6.length() <= 0)) {
						double val6 = 0.0D;
						if (memorytable.get(strKey6) == null) {
							continue;
						}
						val6 = ((Double) memorytable.get(strKey6)).doubleValue();
						if (val6 >= 0 && (intsum6 == 0 || intsum6 > 0)) {
							++inCount6;
							intsum6 += val6;
						}
					}
				}
				double wrkMeasNetDiskWriteResTotal3 = 0;
				if (inCount6 > 0) {
					wrkMeasNetDiskWriteResTotal3 = ((double) intsum6 / 1024 / inCount6);
				}
				
				JSONObject statisticsCpu4 = (JSONObject) statistics1.get("networkOut");
				
				Set set7 = statisticsCpu4.entrySet();
				Iterator iterator7 = set7.iterator();
				while (iterator7.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator7.next();
					strMessage = (String) mentry.getKey();
					String rate7 = getJSONString(statisticsCpu4, strMessage);
					Double val7 = Double.valueOf(rate7);
					memorytable.put(strMessage, val7);
				}

				Enumeration intext7 = memorytable.keys();
				ArrayList MemoryList7 = new ArrayList();
				String strKey7 = "";
				double intsum7 = 0;
				double inCount7 = 0;
				while (intext7.hasMoreElements()) {
					strKey7 = (String) intext7.nextElement();
					if (!(strKey7 == null || strKey7.length() <= 0)) {
						double val7 = 0.0D;
						if (memorytable.get(strKey7) == null) {
							continue;
						}
						val7 = ((Double) memorytable.get(strKey7)).doubleValue();
						if (val7 >= 0 && (intsum7 == 0 || intsum7 > 0)) {
							++inCount7;
							intsum7 += val7;
						}
					}
				}
				double wrkMeasNetDiskWriteResTotal4 = 0;
				if (inCount7 > 0) {
					wrkMeasNetDiskWriteResTotal4 = ((double) intsum7 / 1024 / inCount7);
				}
				
				// The list is built only after every metric succeeds, so a failure at any step
				// returns an empty list, not a partial one.
				arrMeasList.add(new Double(roundDouble(wrkMeasNetCPUResTotal, 2)));
				arrMeasList.add(new Double(roundDouble(wrkMeasNetDiskWriteResTotal, 2)));
				arrMeasList.add(new Double(roundDouble(wrkMeasResTotal, 2)));
				arrMeasList.add(new Double(roundDouble(wrkMeasNetInResTotal, 2)));
				arrMeasList.add(new Double(roundDouble(wrkMeasNetDiskWriteResTotal4, 2)));
				arrMeasList.add(new Double(roundDouble(wrkMeasNetDiskReadResTotal, 2))); 
				arrMeasList.add(new Double(roundDouble(wrkMeasNetDiskWriteResTotal3, 2)));
				printOut("getWorkerDashboardMetrics arrMeasList:" + arrMeasList);
				
			} catch (Exception e) {
				printOut("Error getWorkerDashboardMetrics " + e.getMessage());
				logToErrorFile("ERROR", entity, "Exception getWorkerDashboardMetrics method : " + e.toString());
			}
		}
		return arrMeasList;
	}
	
	/**
	 * Rounds half away from zero to nNDigits decimal places through string building; a NaN result
	 * becomes 0.
	 */
	protected double roundDouble(double dblVal, int nNDigits) {
		double dblUnroundedValue = 0;
		String strRoundedValue = "";
		if (nNDigits <= 0) {
			// With no decimal places, half is added or taken away before truncating, so 2.5 gives
			// 3 and -2.5 gives -3.
			strRoundedValue = "" + (int) (dblVal + ((dblVal > 0) ? 0.5 : -0.5));
		} else { 
			String strSign = "";
			if (dblVal < 0) {
				strSign = strSign + "-";
				dblVal = -dblVal;
			}
			// Adding half of the last unit, then truncating, rounds: 3.14159 with 2 digits becomes
			// 3.14659, whole part 3, fraction 0.14659.
			dblUnroundedValue = dblVal + 0.5 * (Math.pow(10, -nNDigits));
			String strUnroundedValue;
			// A value of 1 or less keeps "0" as its whole part, so 0.055 keeps its full value as
			// the fraction.
			if (dblUnroundedValue > 1) {
				int dblWholeValue = (int) dblUnroundedValue;
				strUnroundedValue = strSign + dblWholeValue;
				dblUnroundedValue -= dblWholeValue;
			} else {
				strUnroundedValue = strSign + "0";
			}
			if (dblUnroundedValue > 0) {
				String sTemp = "";
				// Adding 1 keeps leading zeros in the fraction digits: 0.14659 gives 114 and then
				// "14", and 0.055 gives 105 and then "05", so 0.05 stays "0.05" and does not
				// become "0.5".
				sTemp = sTemp + (int) ((dblUnroundedValue + 1) * Math.pow(10, nNDigits));
				strUnroundedValue = strUnroundedValue + "." + sTemp.substring(1);
			}
			// The EgDbInfo.formatValue result is used when it is not blank; otherwise the built
			// string is parsed as it stands.
			String strFormattedValue = EgDbInfo.formatValue(strUnroundedValue);

			if ((strFormattedValue != null) && (strFormattedValue.trim().length() != 0))
				strRoundedValue = strFormattedValue;
			else
				strRoundedValue = strUnroundedValue;
		}
		Double val = new Double(strRoundedValue);
		double dblVal1;
		if (val.isNaN())
			dblVal1 = 0;
		else
			dblVal1 = val.doubleValue();
		return dblVal1;
	}
	
	/**
	 * Returns the value of the key as a string; booleans map to 0 (true) and 1 (false),
	 * missing or unsupported values give an empty string.
	 */
	public String getJSONString(JSONObject jsonObject, String key) {
		Object value = null;
        String strVal = "";
        Hashtable jsonListHashtable = new Hashtable(); 
		try {
			// A null or empty object gives "" for any key.
			if ((jsonObject == null) || (jsonObject.size() <= 0)) {
                return strVal;
            }
            // Long, Double and String values are returned through String.valueOf, so 5 gives "5"
            // and 2.5 gives "2.5"; nested objects and arrays match no branch and give "".
            if ((jsonObject.get(key) != null) && (jsonObject.get(key) instanceof Long)) {
                value = (Long)jsonObject.get(key);
            }else if ((jsonObject.get(key) != null) && (jsonObject.get(key) instanceof Double)) {
                value = (Double)jsonObject.get(key);
            }else if ((jsonObject.get(key) != null) && (jsonObject.get(key) instanceof Array)) {
                value = (Array)jsonObject.get(key);
            }else if ((jsonObject.get(key) != null) && (jsonObject.get(key) instanceof Boolean)) {
                boolean bool = (Boolean)jsonObject.get(key);
                if(bool)
                    value = 0;
                else
                    value = 1;
            }else if ((jsonObject.get(key) != null) && (jsonObject.get(key) instanceof String)) {
                value = (String)jsonObject.get(key);
                if(value != null)
                    jsonListHashtable.put(key, value);
                printOut("jsonListHashtable : "+jsonListHashtable);
            }
            printOut("strKey : "+key+" ,value  :"+value);
            if(value == null)
                return strVal;
            strVal = String.valueOf(value);
            printOut("getJSONString strVal "+strVal);
            return strVal;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
	}
	
	
}
