/*
 * Calls a cloud platform's REST API in two steps: it obtains an OAuth client-credentials token
 * with Basic authentication, then sends a GET carrying that Bearer token to a resource URL.
 * geturlAPI must run first, because it sets both the token URL and restAPIUrl from host,
 * subaccount and whichever name fields the chosen type needs. getResponseData then runs
 * createToken and accessRestApi, and both go through getConnection. getConnection records each
 * HTTP status in responseCode, which createToken and getResponseData read right after each call to
 * decide whether to parse a token or retry.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.json.simple.JSONObject;

public class ScpNeoBase extends GenericTest {
	/**
	 * A 12-hour clock with an AM/PM marker, used only for the timestamps in printOut.
	 */
	static private String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	String strurl = "";
	String restAPIUrl = "";
	String host = "";
	String user = "";
	String password = "";
	String subaccount = "";
	String application_name = "";

	String database_name = "";
	String html5_name = "";
	String strDestConfName = "";
	String hanaxs_name = "";
	String strAuditStarttime = "";
	String strVmID="";
	String strAuditEndtime = "";
	/**
	 * Status of the latest getConnection call; it keeps its last value when a call fails before a
	 * status is read.
	 */
	int responseCode = 0;
	/**
	 * Static, so every instance in the JVM shares it; it maps each reportingName to the last
	 * Bearer token that name sent.
	 */
	static Hashtable hshtableCredential = new Hashtable();
	public static void main(String args[]) {
		ScpNeoBase obj = new ScpNeoBase(args);
		obj.geturlAPI("lifecycle");
		String strJsonResponse = obj.getResponseData();
	}

	/**
	 * host comes from the inherited targetHost. user, password and subaccount are read as
	 * parameters and later form the Basic credentials for the token request.
	 */
	ScpNeoBase(String[] args) {
		super(args);
		this.host = this.targetHost;
		this.user = getValueForParam("user");
		this.password = getValueForParam("password");
		this.subaccount = getValueForParam("subaccount");
		printOut("host:" + this.host);
		printOut("user:" + this.user);
		printOut("subaccount:" + this.subaccount);
	}

	void geturlAPI(String urlType) {
		this.strurl = "https://api." + host + "/oauth2/apitoken/v1?grant_type=client_credentials";
		if (urlType.equalsIgnoreCase("monitoring")) {
			this.restAPIUrl = "https://api." + this.host + "/monitoring/v2/accounts/" + this.subaccount + "/apps/"
					+ this.application_name + "/metrics";
		} else if (urlType.equalsIgnoreCase("lifecycle")) {
			this.restAPIUrl = "https://api." + this.host + "/lifecycle/v1/accounts/" + this.subaccount + "/apps";
		} else if (urlType.equalsIgnoreCase("binaries")) {
			this.restAPIUrl = "https://api." + this.host + "/lifecycle/v1/accounts/" + this.subaccount + "/apps/"
					+ this.application_name + "/binaries";
		} else if (urlType.equalsIgnoreCase("lifecyclePerApp")) {
			this.restAPIUrl = "https://api." + this.host + "/lifecycle/v1/accounts/" + this.subaccount + "/apps/"
					+ this.application_name;
		} else if (urlType.startsWith("/lifecycle/v1/accounts/")) {
			this.restAPIUrl = "https://api." + this.host + urlType;
		} else if (urlType.equalsIgnoreCase("auditlog")) {
			this.restAPIUrl = "https://api." + this.host + "/auditlog/v1/accounts/" + this.subaccount
					+ "/AuditLogRecords?$filter=(Time ge '" + this.strAuditStarttime + "' "+"and"+" Time le '" + this.strAuditEndtime + "')";
		} else if (urlType.contains("auditlog")) {
			this.restAPIUrl=urlType;
		}
		else if (urlType.equalsIgnoreCase("VirtualMachines")) {
			this.restAPIUrl = "https://api." + this.host + "/virtualMachines/v2/oauth/accounts/" + this.subaccount
					+ "/vms";
		} else if (urlType.equalsIgnoreCase("destination")) {
			this.restAPIUrl = "https://api." + this.host + "/configuration/api/rest/oauth/SPACES/" + this.subaccount
					+ "/connectivity/";
		} else if (urlType.equalsIgnoreCase("destinationConf")) {
			this.restAPIUrl = "https://api." + this.host + "/configuration/api/rest/oauth/SPACES/" + this.subaccount
					+ "/connectivity/" + this.strDestConfName;
		} else if (urlType.equalsIgnoreCase("securityGroupRules")) {
			this.restAPIUrl = "https://api." + this.host + "/virtualMachines/v2/oauth/accounts/" + this.subaccount
					+ "/vms/" + this.strVmID + "/securityGroupRules";
		} else if (urlType.equalsIgnoreCase("user")) {
			this.restAPIUrl = "https://api." + this.host + "/authorization/v1/platform/accounts/" + this.subaccount
					+ "/Users";
		} else if (urlType.equalsIgnoreCase("processes")) {
			this.restAPIUrl = "https://api." + this.host + "/virtualMachines/v2/oauth/accounts/" + this.subaccount
					+ "/processes";
		} else if (urlType.equalsIgnoreCase("database")) {
			this.restAPIUrl = "https://api." + this.host + "/monitoring/v2/accounts/" + this.subaccount + "/dbsystem/"
					+ this.database_name + "/metrics";
		} else if (urlType.equalsIgnoreCase("hanaxs")) {
			this.restAPIUrl = "https://api." + this.host + "/monitoring/v2/accounts/" + this.subaccount + "/instances/"
					+ "apps" + "/" + this.hanaxs_name + "/metrics";
		} else if (urlType.equalsIgnoreCase("html5")) {
			this.restAPIUrl = "https://api." + this.host + "/monitoring/v2/accounts/" + this.subaccount + "/html5/apps/"
					+ this.html5_name + "/metrics";
		}
		printOut("urltype:" + urlType);
		printOut("restAPIUrl:" + this.restAPIUrl);
	}

	/**
	 * If the token comes back empty, no API call is made and "" is returned. A 401 from the API
	 * call triggers exactly one new token and one retry. Because getConnection returns null on
	 * such a failure, the result can be null.
	 */
	String getResponseData() {
		String accessToken = createToken();
		String strJsonResponse = "";
		if (!accessToken.equalsIgnoreCase("")) {
			strJsonResponse = accessRestApi(accessToken);
		}
		if (responseCode == 401 && !accessToken.equalsIgnoreCase("")) {
			printOut("access token is invalid, so created access token again");
			accessToken = createToken();
			strJsonResponse = accessRestApi(accessToken);
		}
		printOut("accessToken created:" + (accessToken != null && accessToken.length() > 0) +","+"strJsonResponse " +strJsonResponse);
		return strJsonResponse;
	}

	public void printOut(String strConsoleMsg) {
		System.out.println(" >> " + reportingName + " : " + entity + ": [ " + mySDF.format(new java.util.Date()) + " ] : >> " + strConsoleMsg);
	}

	/**
	 * The result is empty unless the token request answered 200; otherwise it is the access_token
	 * field of the JSON body.
	 */
	String createToken() {
		String strJsonMessage = getConnection(strurl, "");
		String accessToken = "";
		if (responseCode == 200) {
			accessToken = getAccessTokenJSONString(strJsonMessage);
		}
		return accessToken;
	}
	String accessRestApi(String accessToken) {
		
		return getConnection(restAPIUrl, accessToken);
	}
	
	/**
	 * Returns the body text, or null when any step throws. responseCode is set before
	 * getInputStream, which throws for error statuses such as 401, so the caller still sees the
	 * status when null comes back.
	 */
	public String getConnection(String strurl, String accessToken) {
		StringBuffer jsonString = null;
		URL oURL = null;
		BufferedReader br = null;
		String authStringEnc = null;
		HttpURLConnection conn = null;
		HttpsURLConnection httpsconn = null;
		String strConType = null;
		try {
			oURL = new URL(strurl);
			// The protocol decides the branch; a URL that is neither https nor http opens nothing
			// and returns null.
			if ("https".equals(oURL.getProtocol())) {
				EgSSL.getInstance();
				EgSSL.enableSSL();
				printOut("getConnection method : HttpsURLConnection");
				httpsconn = (HttpsURLConnection) oURL.openConnection();
				printOut("HttpsURLConnection open connection");
				String strAuthString = user + ":" + password;
				authStringEnc = Base64.getEncoder().encodeToString(strAuthString.getBytes("utf-8"));
				httpsconn.setConnectTimeout(30000);// 30 seconds
				// A URL ending in client_credentials marks the token request, which is sent as a
				// POST with Basic base64(user:password). Every other URL gets a GET with the
				// Bearer token, and that token is also stored in hshtableCredential.
				if (strurl.endsWith("client_credentials")) {
					httpsconn.setRequestMethod("POST");
					httpsconn.setRequestProperty("Authorization", "Basic " + authStringEnc);
					printOut("HttpsURLConnection client_credentials");
				} else {
					httpsconn.setRequestMethod("GET");
					httpsconn.setRequestProperty("Authorization", "Bearer " + accessToken);
					hshtableCredential.put(reportingName, accessToken);
					printOut("HttpsURLConnection GET method");
				}
				responseCode = httpsconn.getResponseCode();
				printOut("HttpsURLConnection responseCode:" + responseCode);
				br = new BufferedReader(new InputStreamReader((httpsconn.getInputStream())));
				printOut("HttpsURLConnection getInputStream");
				jsonString = new StringBuffer();
				String s = null;
				// Reading the content
				strConType = httpsconn.getContentType();
				while ((s = br.readLine()) != null) {
					// Lines of the token response are logged as *** so the token does not appear
					// in the output.
					printOut("HttpsURLConnection readLine:" + (strurl.endsWith("client_credentials") ? "***" : s)+",strConType:"+strConType);
					// application/json lines are joined with no separator. text/plain and
					// application/octet-stream lines each get "##" appended, so lines "a" and "b"
					// give "a##b##". Lines of any other content type are dropped.
					if(!(strConType.startsWith("text/plain") || strConType.startsWith("application/octet-stream"))) {
						if(strConType.startsWith("application/json")) {
							jsonString.append(s);
						}
					}else {
						jsonString.append(s+"##");
					}
			
				}
				// Disconnect and close run only after the whole body has been read.
				if (httpsconn != null) {
					httpsconn.disconnect();
					printOut("HttpsURLConnection call disconnect");
				}
				if (br != null) {
					br.close();
					printOut("HttpsURLConnection call BufferedReader close method");
				}

			} else if ("http".equals(oURL.getProtocol())) {
				printOut("getConnection method : HttpsURLConnection");
				conn = (HttpURLConnection) oURL.openConnection();
				printOut("HttpsURLConnection open connection");
				String strAuthString = user + ":" + password;
				authStringEnc = Base64.getEncoder().encodeToString(strAuthString.getBytes("utf-8"));
				conn.setConnectTimeout(30000);// 30 seconds
				if (strurl.endsWith("client_credentials")) {
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Authorization", "Basic " + authStringEnc);
					printOut("HttpsURLConnection client_credentials");
				} else {
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Authorization", "Bearer " + accessToken);
					hshtableCredential.put(reportingName, accessToken);
					printOut("HttpsURLConnection GET method");
				}
				responseCode = conn.getResponseCode();
				printOut("HttpsURLConnection responseCode:" + responseCode);
				br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
				printOut("HttpsURLConnection getInputStream");
				jsonString = new StringBuffer();
				String s = null;
				// Reading the content
				strConType = conn.getContentType();
				while ((s = br.readLine()) != null) {
					printOut("HttpsURLConnection readLine:" + (strurl.endsWith("client_credentials") ? "***" : s)+",strConType:"+strConType);
					if(!(strConType.startsWith("text/plain") || strConType.startsWith("application/octet-stream"))) {
						if(strConType.startsWith("application/json")) {
							jsonString.append(s);
						}
					}else {
						jsonString.append(s+"##");
					}
			
				}
				if (conn != null) {
					conn.disconnect();
					printOut("HttpsURLConnection call disconnect");
				}
				if (br != null) {
					br.close();
					printOut("HttpsURLConnection call BufferedReader close method");
				}

			}

		} catch (Exception e) {
			printOut("Error getConnection : " + e.getMessage());
			logToErrorFile("ERROR", this.entity, "Exception getConnection method : " + e.toString());
			return null;
		}
		return (jsonString != null) ? jsonString.toString() : null;
	}

	/**
	 * Returns "" for null text, empty text or a parse failure, and a parse failure is also logged.
	 */
	private String getAccessTokenJSONString(String jsonText) {
		org.json.simple.parser.JSONParser parser = null;
		JSONObject json;
		String accessToken = "";
		printOut("getAccessTokenJSONString jsonText length :" + (jsonText != null ? jsonText.length() : 0));
		if (jsonText != null) {
			if (jsonText.length() > 0) {
				try {
					parser = new org.json.simple.parser.JSONParser();
					json = (JSONObject) parser.parse(jsonText);
					accessToken = (String) json.get("access_token");
				} catch (Exception e) {
					printOut("Error getAccessTokenJSONString " + e.getMessage());
					logToErrorFile("ERROR", this.entity,
							"Exception getAccessTokenJSONString method : " + e.toString());
				}

			}
		}
		return accessToken;
	}
}
