/*
 * Common connection layer for the Cloud Foundry tests. The constructor reads the credentials,
 * organization and excluded spaces from the test parameters. geturlAPI picks the token and REST
 * endpoints for a request type, and getResponseData fetches that endpoint with a cached bearer
 * token. Tokens live in a static table keyed by reporting name and target host, so instances for
 * the same server share them. getConnection stores the HTTP status in responseCode, which callers
 * read right after each call, so geturlAPI must run before getResponseData.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Base class with common methods and variables for all Cloud Foundry tests.
 */
public class ScpCfBase extends GenericTest {

	/**
	 * Per-instance formatter used by printOut, with a 12-hour clock and an AM/PM marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * strurl is the token endpoint and restAPIUrl the data endpoint; geturlAPI rewrites both.
	 * org_Guid and strAuditEndtime are spliced into query URLs, so they must hold their values
	 * before geturlAPI is called for the types that use them.
	 */
	String strurl, restAPIUrl, host, user, password, organization_name,org_Guid, application_name, database_name, html5_name, strDestConfName, hanaxs_name, strAuditStarttime, strVmID, strAuditEndtime;
	/**
	 * Status of the last getConnection request. It is left unchanged when a request throws before
	 * a status is read.
	 */
	int responseCode;
	ArrayList excSpaceList;
	// shared by all instances, keyed per reporting server
	static Hashtable hshtableAccessTokenList = new Hashtable();
	/**
	 * Rebuilt at the start of every getConnection. It receives the status code or the exception
	 * message only while strThisServerValid is "valid".
	 */
	Hashtable validationErrorList;
	String strThisServer, strThisServerValid;


	public static void main(String[] argstr_s) {

	}

	ScpCfBase(String[] argstr_s) {
		super(argstr_s);
		strurl = "";
		restAPIUrl = "";
		host = "";
		user = "";
		password = "";
		organization_name = "";
		org_Guid = "";
		application_name = "";
		database_name = "";
		html5_name = "";
		strDestConfName = "";
		hanaxs_name = "";
		strAuditStarttime = "";
		strVmID = "";
		strAuditEndtime = "";
		responseCode = 0;
		excSpaceList = new ArrayList();
		validationErrorList = new Hashtable();
		strThisServer = reportingName + "#" + targetHost;
		strThisServerValid = "";

		host = targetHost;
		user = getValueForParam("user_id");
		password = getValueForParam("password");
		organization_name = getValueForParam("organization_name");
		// Comma-separated exclude list with duplicates dropped; for example, "dev,qa,dev" yields
		// [dev, qa]. A null or empty parameter leaves the list empty.
		String list = getValueForParam("exclude_spaces");
		String space = "";
		if (list != null && list.length() > 0) {
			for (StringTokenizer tk = new StringTokenizer(list, ","); tk
					.hasMoreTokens();) {
				space = tk.nextToken();
				if ((excSpaceList != null) && (excSpaceList.size() == 0)) {
					excSpaceList.add(space);
				} else if ((excSpaceList != null) && (excSpaceList.size() > 0)
						&& (!excSpaceList.contains(space))) {
					excSpaceList.add(space);
				}
			}
		}
		printOut("Host:" + host);
		printOut("User:" + user);
		printOut("Organization_name:" + organization_name);
		printOut("Exclude spaces name list:" + excSpaceList);
	}

	/**
	 * Every call points strurl at the login host's oauth/token endpoint, then selects restAPIUrl
	 * by request type. An unrecognized type is used as a full URL.
	 */
	void geturlAPI(String urltype) {
		String token_url = "oauth/token";
		strurl = "https://login." + host + "/" + token_url;
		if (urltype.equalsIgnoreCase("applications")) {
			restAPIUrl = "https://api." + host
					+ "/v3/apps?organization_guids=" + org_Guid + "&per_page=3";
		} else if (urltype.equalsIgnoreCase("service_instances")) {
			restAPIUrl = "https://api." + host + "/v3/service_instances";
		} else if (urltype.startsWith("ApplicationStatistics")) {
			// Types that carry an id take the text after the keyword; for example,
			// "ApplicationStatisticsabc" gives .../v3/apps/abc/processes.
			String keyword = "ApplicationStatistics";
			int len = keyword.length();
			int keyIDTokenIndex = urltype.indexOf(keyword);
			String appId = urltype.substring(keyIDTokenIndex + len);
			restAPIUrl = "https://api." + host + "/v3/apps/" + appId
					+ "/processes";
		} else if (urltype.startsWith("getAppEnvVarList")) {
			String keyword = "getAppEnvVarList";
			int len = keyword.length();
			int keyIDTokenIndex = urltype.indexOf(keyword);
			String appId = urltype.substring(keyIDTokenIndex + len);
			restAPIUrl = "https://api." + host + "/v3/apps/" + appId + "/env";
		} else if (urltype.startsWith("getOrgQuotas")) {
			String keyword = "getOrgQuotas";
			int len = keyword.length();
			int keyIDTokenIndex = urltype.indexOf(keyword);
			String quotaId = urltype.substring(keyIDTokenIndex + len);
			restAPIUrl = "https://api." + host + "/v3/organization_quotas/"
					+ quotaId;
		} else if (urltype.startsWith("spaceid")) {
			String keyword = "spaceid";
			int len = keyword.length();
			int keyIDTokenIndex = urltype.indexOf(keyword);
			urltype = urltype.substring(keyIDTokenIndex + len);
			restAPIUrl = "https://api." + host
					+ "/v3/spaces?organization_guids=" + org_Guid
					+ "&guids=" + urltype;
		} else if (urltype.equalsIgnoreCase("organization")) {
			restAPIUrl = "https://api." + host
					+ "/v3/organizations?names=" + organization_name;
		} else if (urltype.equalsIgnoreCase("auditlog")) {
			restAPIUrl = "https://api." + host
					+ "/v3/audit_events?organization_guids=" + org_Guid
					+ "&updated_ats[gt]=" + strAuditEndtime + "&per_page=1";
		} else {
			restAPIUrl = urltype;
		}
		printOut("urltype:" + urltype);
		printOut("restAPIUrl:" + restAPIUrl);
	}

	/**
	 * Uses the cached access token for this server, or creates one with the password grant when
	 * none is cached. An empty token means creation failed, and then no data request is sent.
	 */
	String getResponseData() {
		String strAccessToken = "";
		if (hshtableAccessTokenList.get(strThisServer + "_CF_API_Access_Token") != null) {
			strAccessToken = (String) hshtableAccessTokenList.get(strThisServer
					+ "_CF_API_Access_Token");
		} else if (hshtableAccessTokenList.get(strThisServer
				+ "_CF_API_Access_Token") == null) {
			strAccessToken = createToken("");
		}
		String strJsonResponse = "";

		if (!strAccessToken.equalsIgnoreCase("")) {
			strJsonResponse = accessRestApi(strAccessToken);
		}
		// A 401, or a 404 from a log-cache URL, is treated as an expired token. The cached token
		// is dropped, a new one is fetched with the stored refresh token, and the request is
		// repeated. If that also fails, one more password-grant token is tried. With no stored
		// refresh token, nothing is retried.
		if (((responseCode == 401) || ((responseCode == 404) && (restAPIUrl.indexOf("log-cache") > 0)))
				&& (!strAccessToken.equalsIgnoreCase(""))) {
			hshtableAccessTokenList.remove(strThisServer
					+ "_CF_API_Access_Token");
			printOut("access token is invalid, so created access token again");
			// The refresh token is stored under strThisServer plus "CF_API_Refresh_Token", without
			// the underscore that the access-token key has.
			String old_ref_token = (String) hshtableAccessTokenList
					.get(strThisServer + "CF_API_Refresh_Token");
			if (old_ref_token != null) {
				strAccessToken = createToken(old_ref_token);
				strJsonResponse = accessRestApi(strAccessToken);

				if (((responseCode == 401) || ((responseCode == 404) && (restAPIUrl
						.indexOf("log-cache") > 0)))
						&& (!strAccessToken.equalsIgnoreCase(""))) {
					strAccessToken = createToken("");
					strJsonResponse = accessRestApi(strAccessToken);
				}
			}
		}

		// Whatever token this call ended with is written back, replacing this server's cached
		// entry.
		hshtableAccessTokenList.put(strThisServer + "_CF_API_Access_Token",
				strAccessToken);
		printOut("accessToken created,strJsonResponse: "
				+ strJsonResponse);
		return strJsonResponse;
	}

	public void printOut(String strLogMsg) {
		System.out.println(" >> " + reportingName + " : " + entity + ": [ "
				+ mySDF.format(new Date()) + " ] : >> " + strLogMsg);
	}

	/**************************** This method is used for createToken
	 * *****************************************/
	String createToken(String old_ref_token) {
		// getConnection sets responseCode, so the check below sees this token request's status.
		// Any other status, or an exception, yields an empty token.
		String strAccessTokenJSON = getConnection(strurl, "", old_ref_token);
		String strAccessToken = "";
		if (responseCode == 200) {
			strAccessToken = getAccessTokenJSONString(strAccessTokenJSON,
					old_ref_token);
		}
		return strAccessToken;
	}

	/**************************** This method is used for calling the REST API
	 * with the access token********************************************/
	String accessRestApi(String strAccessToken) {
		return getConnection(restAPIUrl, strAccessToken, "");
	}

	/******************************** This method is used for create or access
	 * token******************************/
	public String getConnection(String urlpassed, String accessToken,
			String old_ref_token) {
		StringBuffer sb_result = new StringBuffer();
		HttpsURLConnection conn = null;
		HttpURLConnection httpConect = null;
		BufferedReader reader = null;
		StringBuffer response = null;
		try {
			validationErrorList = new Hashtable();
			URL url = new URL(urlpassed);
			if ("https".equals(url.getProtocol())) {

				EgSSL.getInstance();
				EgSSL.enableSSL();

				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory
						.getDefault();
				SSLSocket socket = null;
				conn = (HttpsURLConnection) url.openConnection();

				// The token request authenticates as client "cf:" with HTTP Basic; the user's own
				// credentials travel in the form body.
				String temp = ("cf:");
				String authEncBytes = Base64.getEncoder().encodeToString(
						temp.getBytes("utf-8"));
				conn.setConnectTimeout(30000);
				if (urlpassed.endsWith("oauth/token")) {
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Accept", "application/json");
					conn.setRequestProperty("Authorization", "Basic "
							+ authEncBytes);

					conn.setDoOutput(true);
					String postdata = "";
					// An empty old_ref_token selects the password grant with URL-encoded user and
					// password; otherwise the refresh-token grant is sent.
					if (old_ref_token.equals(""))
						postdata = "grant_type=password&username="
								+ URLEncoder.encode(String.valueOf(user), "UTF-8")
								+ "&password="
								+ URLEncoder.encode(String.valueOf(password), "UTF-8");
					else
						postdata = "grant_type=refresh_token&refresh_token="
								+ URLEncoder.encode(old_ref_token, "UTF-8");

					OutputStream os = conn.getOutputStream();
					os.write(postdata.getBytes());
					os.flush();
					os.close();

				} else {
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Authorization", "Bearer "
							+ accessToken);
				}

				responseCode = conn.getResponseCode();
				if (strThisServerValid.equalsIgnoreCase("valid")) {
					validationErrorList.put("Error_code", conn.getResponseCode());
				}
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				response = new StringBuffer();
				String line = "";
				// Only multipart/x-protobuf, text/plain and application/json bodies are kept.
				// Lines of any other type are read and discarded.
				String type = conn.getContentType();
				while ((line = reader.readLine()) != null) {
					if (type.startsWith("multipart/x-protobuf")) {
						// Strips non-ASCII, control and other invisible characters so that only
						// printable record text remains.
						line = line.replaceAll("[^\\x00-\\x7F]", "").replaceAll(
								"[\\p{Cntrl}&&[^\r\n\t]]", "").replaceAll(
								"\\p{C}", "");
						// Text lines are joined with "|". At a boundary line the trailing "|" is
						// cut and "~!~" closes the record; for example, lines "a", "b", "--x" give
						// "a|b~!~". Text before a mid-line "--" is kept, so "c--x" appends "c"
						// first.
						if ((line.startsWith("--") || line.indexOf("--") > 0)
								&& (!response.equals(""))
								&& (!response.toString().trim().equals(""))) {
							// a boundary line closes the current record
							String content = response.toString();
							content = content.substring(0, content.length() - 1);
							response = new StringBuffer(content);
							if (line.indexOf("--") > 0)
								response.append(line.substring(0,
										line.indexOf("--"))).append("~!~");
							else
								response.append("~!~");
						} else {
							if ((!line.trim().equals("")) && (!line.startsWith("--")))
								response.append(line).append("|");
						}
					} else if ((type.startsWith("text/plain"))
							|| (type.startsWith("application/json"))) {
						response.append(line);
					}
				}

				if (conn != null)
					conn.disconnect();
				if (reader != null) {
					reader.close();
				}

			}

			else if ("http".equals(url.getProtocol())) {

				httpConect = (HttpURLConnection) url.openConnection();
				String userpass = user + ":" + password;
				String basicAuth = Base64.getEncoder().encodeToString(
						userpass.getBytes("utf-8"));
				httpConect.setRequestMethod("GET");
				httpConect.setConnectTimeout(30000);

				// Over plain HTTP, a URL ending in client_credentials is posted with user and
				// password as Basic credentials. Every other URL is a GET with the bearer token.
				if (urlpassed.endsWith("client_credentials")) {
					httpConect.setRequestMethod("POST");
					httpConect.setRequestProperty("Authorization", "Basic "
							+ basicAuth);
				} else {
					httpConect.setRequestMethod("GET");
					httpConect.setRequestProperty("Authorization", "Bearer "
							+ accessToken);
				}

				responseCode = httpConect.getResponseCode();

				reader = new BufferedReader(new InputStreamReader(
						httpConect.getInputStream()));
				response = new StringBuffer();
				String line = "";
				String type = httpConect.getContentType();
				while ((line = reader.readLine()) != null) {
					if (type.startsWith("text/plain")) {
						// text/plain lines are joined with "##", while JSON lines are concatenated
						// as they arrive.
						response.append(line).append("##");
					} else if (type.startsWith("application/json")) {
						response.append(line);
					}
				}
				reader.close();
			}
		} catch (Exception ex) {
			printOut("Error getConnection : " + ex.getMessage());
			if (strThisServerValid.equalsIgnoreCase("valid")) {
				validationErrorList.put("Error", ex.getMessage());
			}
			logToErrorFile("ERROR", entity,
					"Exception getConnection method : " + ex.toString());
			return null;
		}
		// A URL that is neither https nor http leaves response unset, so the method returns null.
		if (response == null)
			return null;
		return response.toString();
	}

	/**************************** This method is used for create access token
	 * json String***********************************/
	String getAccessTokenJSONString(String jsonstring, String old_ref_token) {

		String token = "";
		String new_ref_token = "";
		printOut("getAccessTokenJSONString jsonText received");
		if ((jsonstring != null) && (jsonstring.length() > 0)) {
			try {

				JSONParser parser = new JSONParser();
				Object accessToken = parser.parse(jsonstring);
				JSONObject jsonTokenObj = (JSONObject) accessToken;

				token = (String) jsonTokenObj.get("access_token");
				new_ref_token = (String) jsonTokenObj.get("refresh_token");
				// After a password grant, the new refresh token is exchanged at once through
				// createToken. That call comes back here with a non-empty old_ref_token, so the
				// recursion stops after one level and the refreshed token is returned.
				if (old_ref_token.equals(""))
					token = createToken(new_ref_token);

				// Stored for getResponseData's retry. A parse failure skips this step and returns
				// the token read so far, or an empty string.
				hshtableAccessTokenList.put(strThisServer
						+ "CF_API_Refresh_Token", new_ref_token);
			} catch (Exception e) {
				printOut("Error getAccessTokenJSONString " + e.getMessage());
				logToErrorFile("ERROR", entity,
						"Exception getAccessTokenJSONString method : "
								+ e.toString());
			}
		}
		return token;
	}

	/**************************** This method is used for create access token
	 * for valid host*****************************/
	String getAccessTokenJSONStringValid(String jsonstring, String old_ref_token) {

		// Same parsing, but without the refresh exchange or caching; the refresh token read here
		// is discarded.
		String token = "";
		String new_ref_token = "";
		printOut("getAccessTokenJSONStringValid jsonText received");
		if ((jsonstring != null) && (jsonstring.length() > 0)) {
			try {

				JSONParser parser = new JSONParser();
				Object accessToken = parser.parse(jsonstring);
				JSONObject jsonTokenObj = (JSONObject) accessToken;

				token = (String) jsonTokenObj.get("access_token");
				new_ref_token = (String) jsonTokenObj.get("refresh_token");

			} catch (Exception e) {
				printOut("Error getAccessTokenJSONStringValid " + e.getMessage());
				logToErrorFile("ERROR", entity,
						"Exception getAccessTokenJSONStringValid method : "
								+ e.toString());
			}
		}
		return token;
	}

}
