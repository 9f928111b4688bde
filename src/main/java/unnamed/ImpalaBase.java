/*
 * Probes the configured statestored, catalogd and impalad web addresses and turns their JSON pages
 * into flat measures. The constructor splits comma-separated URL, user, password and
 * authorization-type parameters into fields and lists. getUrlStatus calls getConnection for each
 * address. getConnection matches the address against those lists to pick credentials, fetches the
 * body over HTTP or HTTPS with optional basic or digest authentication, and records per-address
 * results in htUrlsStatusList. getJSONString then reduces a body to a Hashtable for a caller-given
 * list of keys, counting and summing per type for arrays such as sessions and completed_queries.
 * The diff, compare and rounding helpers compare successive samples, and printOut writes every log
 * line.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Each instance holds one configuration; htUrlsStatusList builds up across getConnection calls and
 * nothing shown here clears it, so a key keeps its last written value until the same address
 * writes it again.
 */
public class ImpalaBase extends GenericTest {

	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Shared by every instance through printOut; the hh/a pattern gives a 12-hour clock with an
	 * AM/PM marker, not 24-hour time.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");
	private static Hashtable syncHash = new Hashtable();

	private static Hashtable ht_lastTime = new Hashtable();

	/**
	 * Copied from targetHost in the constructor and, in the shown code, only written to the log.
	 */
	String host = "";
	/**
	 * Raw comma-separated parameter text as read; the parsed, filtered addresses live in impdURLs.
	 */
	String impalad_url = "";
	/**
	 * Stays empty when the parameter is absent, empty or "none"; an empty type means getConnection
	 * sends neither a Basic header nor tries digest authentication for catalogd.
	 */
	String strCatalogdAuthorizationType = "";
	String strStatedAuthorizationType = "";
	// All url

	String statestored_url = "";
	String catalogd_url = "";

	// statestored_user :
	String strStateStoredUser = "";
	// statestored_password :

	String strStateStoredPassword = "";

	// catalogd_user :
	String strCatalogdUser = "";
	// catalogd_password :
	String strCatalogdPassword = "";

	protected String thisServer = reportingName;
	/**
	 * Keys are the address label from getConnection plus "_Httpcode", "_Status" or "_Exception",
	 * for example "imp_0_" + address + "_Httpcode".
	 */
	public Hashtable htUrlsStatusList = new Hashtable();
	/**
	 * Index-aligned with arrImpaladUser, arrImpaladPassword and arrImpaladAuthorizationType;
	 * getConnection uses the per-index credentials only when all four lists have the same size.
	 */
	ArrayList impdURLs = new ArrayList();
	ArrayList arrImpaladPassword = new ArrayList();
	ArrayList arrImpaladUser = new ArrayList();
	ArrayList arrImpaladAuthorizationType = new ArrayList();
	ArrayList stateStoredURLs = new ArrayList();
	ArrayList catalogdURLs = new ArrayList();
	/**
	 * Whole minutes in measurePeriod, set by the constructor when measurePeriod is positive.
	 */
	double dblRate = 0;

	public ImpalaBase(String[] args) {
		super(args);

		host = targetHost;

		// Each token is kept as given, including "none", so the list stays positionally aligned
		// with impalad_url and the user and password lists.
		String impaladalauth = getValueForParam("impalad_authorization_type");
		if (impaladalauth != null && impaladalauth.length() > 0) {
			// StringTokenizer skips empty tokens, so "a,,b" gives two entries; a value cannot
			// itself contain a comma.
			StringTokenizer st = new StringTokenizer(impaladalauth, ",");
			while (st.hasMoreTokens()) {
				String url = st.nextToken();
				arrImpaladAuthorizationType.add(url);
			}
		}

		// A single value, not a list, since only one catalogd address is ever used.
		String catalogdalauth = getValueForParam("catalogd_authorization_type");
		if (catalogdalauth != null && catalogdalauth.length() > 0
				&& !catalogdalauth.equalsIgnoreCase("none")) {
			strCatalogdAuthorizationType = catalogdalauth;
		}
		String strStateStoredAuth = getValueForParam("statestored_authorization_type");
		if (strStateStoredAuth != null && strStateStoredAuth.length() > 0
				&& !strStateStoredAuth.equalsIgnoreCase("none")) {
			strStatedAuthorizationType = strStateStoredAuth;
		}
		String impaladalUser = getValueForParam("impalad_user");
		String impaladalPass = getValueForParam("impalad_password");
		// Users and passwords are split the same way, so the third user pairs with the third
		// password; a comma inside a password would shift every later pairing.
		if (impaladalUser != null && impaladalUser.length() > 0) {
			StringTokenizer st = new StringTokenizer(impaladalUser, ",");
			while (st.hasMoreTokens()) {
				String url = st.nextToken();
				arrImpaladUser.add(url);
			}
		}
		if (impaladalPass != null && impaladalPass.length() > 0) {
			StringTokenizer st = new StringTokenizer(impaladalPass, ",");
			while (st.hasMoreTokens()) {
				String url = st.nextToken();
				arrImpaladPassword.add(url);
			}
		}
		// all user and passwords
		String strStateStoredUser = getValueForParam("statestored_user");
		// These locals shadow the fields, so the explicit this. below is what actually stores the
		// values.
		String strStateStoredPassword = getValueForParam("statestored_password");
		if (strStateStoredUser != null && strStateStoredUser.length() > 0) {
			this.strStateStoredUser = strStateStoredUser;
		}
		if (strStateStoredPassword != null && strStateStoredPassword.length() > 0) {
			this.strStateStoredPassword = strStateStoredPassword;
		}

		String strCatalogdUser = getValueForParam("catalogd_user");
		String strCatalogdPassword = getValueForParam("catalogd_password");
		if (strCatalogdUser != null && strCatalogdUser.length() > 0) {
			this.strCatalogdUser = strCatalogdUser;
		}
		if (strCatalogdPassword != null && strCatalogdPassword.length() > 0) {
			this.strCatalogdPassword = strCatalogdPassword;
		}

		impalad_url = getValueForParam("impalad_url");
		if (impalad_url != null && impalad_url.length() > 0) {
			StringTokenizer st = new StringTokenizer(impalad_url, ",");
			while (st.hasMoreTokens()) {
				String url = st.nextToken();

				// Unlike the credential lists, "none" and empty URL tokens are dropped here; a
				// "none" entry therefore makes impdURLs shorter than the credential lists, and
				// per-index credentials are then not applied.
				if (url != null && url.length() > 0 && !url.equalsIgnoreCase("none")) {
					impdURLs.add(url);
				}
			}
		}

		statestored_url = getValueForParam("statestored_url");
		if (statestored_url != null && statestored_url.length() > 0) {
			StringTokenizer st = new StringTokenizer(statestored_url, ",");
			// The counter admits only one URL: for "none,a,b" the "none" is skipped, "a" is added
			// and i becomes 1, so "b" is ignored.
			int i = 0;
			while (st.hasMoreTokens()) {
				String url = st.nextToken();
				if ((i == 0) && (url != null && url.length() > 0) && !url.equalsIgnoreCase("none")) {
					stateStoredURLs.add(url);
					i++;
				}
			}
		}

		catalogd_url = getValueForParam("catalogd_url");
		if (catalogd_url != null && catalogd_url.length() > 0) {
			StringTokenizer st1 = new StringTokenizer(catalogd_url, ",");
			// Same first-usable-token rule as for statestored: only one catalogd address is kept.
			int i1 = 0;
			while (st1.hasMoreTokens()) {
				String url = st1.nextToken();
				if ((i1 == 0) && (url != null && url.length() > 0) && !url.equalsIgnoreCase("none")) {
					catalogdURLs.add(url);
					i1++;
				}
			}
		}

		if (measurePeriod > 0) {
			// Integer division happens before the conversion, so 300000 ms gives 5.0 and 90000 ms
			// gives 1.0, not 1.5.
			dblRate = Double.valueOf((int) (measurePeriod) / 1000 / 60);

		}

		// Passwords are left out of these startup log lines; only URLs, user names and
		// authorization types are printed.
		printOut("host:" + host);
		printOut("impalad_url:" + impalad_url);
		printOut("statestored_url:" + statestored_url);
		printOut("catalogd_url:" + catalogd_url);

		printOut("arrImpaladAuthorizationType:" + arrImpaladAuthorizationType);
		printOut("impalad_user:" + arrImpaladUser);

		printOut("strStatedAuthorizationType:" + strStatedAuthorizationType);
		printOut("statestored_user:" + this.strStateStoredUser);

		printOut("strCatalogdAuthorizationType:" + strCatalogdAuthorizationType);
		printOut("catalogd_user:" + this.strCatalogdUser);

	}

	/**
	 * Runs one probe round: statestored first, then catalogd, then every impalad. The bodies are
	 * discarded here, so the useful outcome of a call is the entries written into
	 * htUrlsStatusList.
	 */
	public void getUrlStatus() {
		String urlNew = "";
		if (stateStoredURLs != null && stateStoredURLs.size() > 0) {

			// Only index 0 is probed because the constructor never stores more than one
			// statestored URL.
			urlNew = getConnection(stateStoredURLs.get(0).toString());
		}

		if (catalogdURLs != null && catalogdURLs.size() > 0) {

			urlNew = getConnection(catalogdURLs.get(0).toString());
		}

		// When the four impalad lists line up, each URL is probed and getConnection finds its
		// matching user, password and type by position.
		if (impdURLs != null && arrImpaladUser != null && arrImpaladPassword != null
				&& arrImpaladAuthorizationType != null
				&& impdURLs.size() > 0
				&& impdURLs.size() == arrImpaladUser.size()
				&& arrImpaladUser.size() == arrImpaladPassword.size()
				&& arrImpaladPassword.size() == arrImpaladAuthorizationType.size()) {
			for (int jj = 0; jj < impdURLs.size(); jj++) {

				urlNew = getConnection(impdURLs.get(jj).toString());
			}
		} else {
			// When the lists differ in length, the URLs are still probed, but getConnection then
			// takes no impalad credentials and leaves the label empty, so the keys become just
			// "_Httpcode" and "_Status".
			if (impdURLs != null && impdURLs.size() > 0) {
				for (int jj = 0; jj < impdURLs.size(); jj++) {

					urlNew = getConnection(impdURLs.get(jj).toString());
				}
			}
		}

	}

	/**
	 * Returns the response body with line breaks removed, or null on an empty address, on any
	 * caught exception, or on a protocol other than http/https. As a side effect it records the
	 * HTTP code and status for the address in htUrlsStatusList.
	 */
	public String getConnection(String address) {
		String url = "";
		String user = "";
		String password = "";
		String uri = "";
		String type = "";
		String urlNew = "";

		if (address != null && address.length() != 0) {

			// Matching uses contains, so the address may extend the configured URL, for example
			// with a path. Statestored is tested before catalogd and impalad, so an address
			// containing both configured strings is labelled as statestored.
			if (stateStoredURLs != null && stateStoredURLs.size() > 0
					&& address.contains(stateStoredURLs.get(0).toString())) {
				// The label prefixes the address so that statestored, catalogd and each impalad
				// get distinct status keys even when their hosts are the same.
				urlNew = "state_" + address;
				uri = stateStoredURLs.get(0).toString();
				user = strStateStoredUser;
				password = strStateStoredPassword;
				type = strStatedAuthorizationType;

			} else if (catalogdURLs != null && catalogdURLs.size() > 0
					&& address.contains(catalogdURLs.get(0).toString())) {
				urlNew = "cat_" + address;
				uri = catalogdURLs.get(0).toString();
				user = strCatalogdUser;
				password = strCatalogdPassword;
				type = strCatalogdAuthorizationType;
			} else {
				// Per-index impalad credentials are taken only when the URL and credential lists
				// have equal sizes; otherwise user, password and type stay empty.
				if (impdURLs != null
						&& arrImpaladUser != null
						&& arrImpaladPassword != null
						&& arrImpaladAuthorizationType != null
						&& impdURLs.size() > 0
						&& impdURLs.size() == arrImpaladUser.size()
						&& arrImpaladUser.size() == arrImpaladPassword.size()
						&& arrImpaladPassword.size() == arrImpaladAuthorizationType
								.size()) {
					// The first impalad URL contained in the address wins; for the second
					// configured URL the label becomes "imp_1_" followed by the address.
					for (int jj = 0; jj < impdURLs.size(); jj++) {
						if (address.contains(impdURLs.get(jj).toString())) {
							urlNew = "imp_" + jj + "_" + address;
							uri = impdURLs.get(jj).toString();
							user = arrImpaladUser.get(jj).toString();
							password = arrImpaladPassword.get(jj).toString();
							type = arrImpaladAuthorizationType.get(jj)
									.toString();

							break;
						}
					}
				}
			}
			printOut("urlNew:" + urlNew);
			StringBuffer response = null;
			HttpURLConnection con = null;
			String auth = "";
			StringBuffer response1 = null;

			HttpsURLConnection con1 = null;
			try {
				url = address;

				URL obj = new URL(url);

				// A credential pair is built only when both parts are non-empty and not "none";
				// otherwise auth stays empty and no Authorization header is sent.
				if (user != null && user.length() > 0 && !user.equalsIgnoreCase("none")
						&& password != null && password.length() > 0
						&& !password.equalsIgnoreCase("none")) {
					String uandp = user + ":" + password;
					// Standard Basic-scheme encoding of "user:password" as UTF-8 bytes in Base64.
					auth = Base64.getEncoder().encodeToString(uandp.getBytes("utf-8"));
				}
				String protocol = obj.getProtocol();

				// getProtocol returns the scheme in lower case for java.net.URL, so only exactly
				// "https" or "http" is handled; any other scheme falls through with both responses
				// null, and the method returns null.
				if ("https".equals(protocol)) {
					EgSSL.getInstance();
					EgSSL.enableSSL();
					SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory
							.getDefault();
					// The context is built with no key managers and only the class's own trust
					// manager.
					MyX509TrustManager xtm = new MyX509TrustManager();
					KeyManager[] km = null;
					TrustManager[] tm = { xtm };
					SSLContext ctx = null;
					try {
						// If this fails, ctx stays null and the ctx.init call below throws, which
						// lands in the outer catch and records the address as an error.
						ctx = SSLContext.getInstance("SSL");
					} catch (NoSuchAlgorithmException e1) {

						printOut("" + e1);
					}

					try {
						ctx.init(km, tm, new SecureRandom());
					} catch (KeyManagementException e1) {

						printOut("" + e1);
					}

					// These setters are static on HttpsURLConnection, so they change the defaults
					// for every later HTTPS connection in the process, not just this one.
					HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

					con1 = (HttpsURLConnection) obj.openConnection();
					con1.setRequestMethod("GET");
					// Only the connect phase has a 30-second limit; no read timeout is set.
					con1.setConnectTimeout(30000);
					// Basic credentials are sent only when the configured type is "basic_auth",
					// ignoring case; a digest type sends nothing on HTTPS.
					if (auth != null && auth.length() > 0 && type != null && type.length() > 0
							&& type.equalsIgnoreCase("basic_auth")) {
						con1.setRequestProperty("Authorization", "Basic " + auth);
					}
					// getResponseCode sends the request. On this HTTPS path the code is only
					// logged, and htUrlsStatusList changes only if an exception reaches the outer
					// catch.
					printOut("Https, Type: " + type + ",user:" + user + ",Url:" + address
							+ ",URI:" + uri + ",Response code:" + con1.getResponseCode());

					// Lines are appended without separators, which leaves JSON content parseable.
					BufferedReader in = new BufferedReader(new InputStreamReader(
							con1.getInputStream()));
					String inputLine;
					response1 = new StringBuffer();
					while ((inputLine = in.readLine()) != null) {
						response1.append(inputLine);
					}
					in.close();

				} else if ("http".equals(protocol)) {
					// Plain HTTP path: it sends an optional Basic header and falls back to digest
					// authentication via Apache HttpClient when the type asks for it.
					con = (HttpURLConnection) obj.openConnection();
					con.setRequestMethod("GET");
					con.setConnectTimeout(30000);
					if (auth != null && auth.length() > 0 && type != null && type.length() > 0
							&& type.equalsIgnoreCase("basic_auth")) {
						con.setRequestProperty("Authorization", "Basic " + auth);
					}
					printOut("Http, Type: " + type + ",user:" + user + ",Url:" + address
							+ ",URI:" + uri + ",Response code:" + con.getResponseCode());
					// Digest handling starts only after this first attempt comes back 401.
					if (type != null && type.length() > 0
							&& type.equalsIgnoreCase("digest_auth")) {
						if (con.getResponseCode() == 401) {

							// Two clients are used: client only fetches the challenge, and
							// httpClient sends the authenticated requests.
							HttpClient client = new DefaultHttpClient();
							HttpClient httpClient = new DefaultHttpClient();

							HttpGet httpget = new HttpGet(address);

							printOut("Requesting : " + httpget.getURI());
							try {
								// An unauthenticated request whose 401 carries the
								// WWW-Authenticate challenge that DigestScheme needs.
								HttpResponse response11 = client.execute(httpget);

								printOut("response1.getStatusLine().getStatusCode():"
										+ response11.getStatusLine().getStatusCode());
								if (response11.getStatusLine().getStatusCode() == 401) {

									Header authHeader = response11.getFirstHeader("WWW-Authenticate");

									printOut("authHeader = " + authHeader);

									DigestScheme digestAuth = new DigestScheme();

									// processChallenge reads realm, nonce and related values from
									// the header; authenticate then builds the matching
									// Authorization header for this GET.
									digestAuth.processChallenge(authHeader);

									httpget.addHeader(digestAuth.authenticate(
											new UsernamePasswordCredentials(user, password),
											httpget));
									// BasicResponseHandler returns the body for 2xx responses and
									// throws for codes of 300 and above, so a rejected digest
									// login ends in the catch below.
									String responseBody = httpClient.execute(httpget,
											new BasicResponseHandler());

									// A second authenticated request, run only to read the status
									// line that the handler above does not expose.
									HttpResponse response2 = httpClient.execute(httpget);
									printOut("response2.getStatusLine().getStatusCode():"
											+ response2.getStatusLine().getStatusCode());
									// A successful digest exchange is recorded with its real code
									// and full status line, and its body is returned directly.
									htUrlsStatusList.put(
											urlNew + "_Httpcode",
											String.valueOf(response2.getStatusLine()
													.getStatusCode()));
									htUrlsStatusList.put(urlNew + "_Status",
											response2.getStatusLine().toString());
									printOut("htUrlsStatusList:" + htUrlsStatusList);

									return responseBody;

								}
							} catch (Exception e) {
								// Any failure in the digest exchange is recorded as code "401"
								// with status "Error" and the exception message, whatever the real
								// cause.
								htUrlsStatusList.put(urlNew + "_Httpcode", "401");
								htUrlsStatusList.put(urlNew + "_Status", "Error");
								htUrlsStatusList.put(urlNew + "_Exception", e.getMessage());
								printOut("htUrlsStatusList:" + htUrlsStatusList);
								printOut(e.getMessage());
								e.printStackTrace();
								return null;
							}

						}

					}

					// Reached for non-digest types, and for digest when the first code was not 401
					// or the HttpClient retry did not return 401.
					htUrlsStatusList.put(urlNew + "_Httpcode",
							String.valueOf(con.getResponseCode()));
					htUrlsStatusList.put(urlNew + "_Status", con.getResponseMessage().toString());
					// For codes of 400 and above, HttpURLConnection.getInputStream throws, so such
					// responses end in the outer catch after their code and status were stored
					// just above.
					BufferedReader in = new BufferedReader(new InputStreamReader(
							con.getInputStream()));
					String inputLine;
					response = new StringBuffer();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}

				}

			} catch (Exception e) {

				// The outer catch overwrites any code stored above with "401" and adds
				// "_Exception", so an error address always shows "401"/"Error" here.
				htUrlsStatusList.put(urlNew + "_Httpcode", "401");
				htUrlsStatusList.put(urlNew + "_Status", "Error");
				htUrlsStatusList.put(urlNew + "_Exception", e.getMessage());
				printOut("htUrlsStatusList:" + htUrlsStatusList);
				printOut(e.getMessage());
				e.printStackTrace();
				return null;

			}
			// print in String
			if (response != null) {
				printOut("htUrlsStatusList:" + htUrlsStatusList);
				return response.toString();
			} else if (response1 != null) {
				printOut("htUrlsStatusList:" + htUrlsStatusList);
				return response1.toString();
			} else {

				return null;
			}
		} else {

			return null;
		}

	}

	/**
	 * Builds a Hashtable of String keys to values for each key in arrayList, read from a top-level
	 * JSON object. Plain numbers become strings, and listed text fields are kept as text. Known
	 * arrays (thread-groups, flags, servers, live backends, threads, completed_queries, sessions,
	 * jvm-threads) and objects ("overview", or any object with a "last" field) are expanded or
	 * aggregated. Any exception stops processing and returns whatever was collected so far.
	 */
	public Hashtable getJSONString(String strJSON, ArrayList arrayList) {
		JSONObject obj = null;
		Object obj1 = null;
		Hashtable objHt = new Hashtable();
		// Nested metric objects are read through this field name, so {"last": 7} under a key
		// yields "7".
		String strLastKey = "last";
		try {
			String strData = "";
			if (strJSON != null && strJSON.length() > 0) {
				JSONParser parser2 = new JSONParser();
				// If the body is not a JSON object, obj stays null and the first obj.get below
				// throws into the outer catch, returning an empty table.
				obj1 = parser2.parse(strJSON);

				try {
					obj = (JSONObject) obj1;

				} catch (Exception e) {
					// not a JSON object; obj stays null
				}

				JSONObject cusoObject = (JSONObject) obj.get("__common__");
				String processName = "";

				if (cusoObject != null && cusoObject.size() > 0) {
					processName = (String) cusoObject.get("process-name");
				}
				// Keys are handled in arrayList order. This order matters: the completed_queries
				// and sessions tallies need objHt to be non-empty already, and jvm-threads appends
				// to the list stored under "overview".
				for (int ii = 0; arrayList != null && arrayList.size() > ii; ii++) {
					String strKey = (String) arrayList.get(ii);

					Object strValue = null;
					// Default for a key that is missing or of an unhandled type, so such a key is
					// stored as "0", except process-start-time, which is cleared below.
					strValue = new Long(0);

					if (obj.get(strKey) != null && obj.get(strKey) instanceof Long) {
						strValue = (Long) obj.get(strKey);
					} else if (obj.get(strKey) != null && obj.get(strKey) instanceof Double) {
						strValue = (Double) obj.get(strKey);
					} else if (obj.get(strKey) != null && obj.get(strKey) instanceof Array) {
						strValue = (Array) obj.get(strKey);
					} else if (obj.get(strKey) != null && obj.get(strKey) instanceof Boolean) {
						boolean tmpStr;

						// The mapping is inverted on purpose in the code: true is stored as 0 and
						// false as 1.
						tmpStr = (Boolean) obj.get(strKey);
						if (tmpStr) {
							strValue = 0;
						} else {
							strValue = 1;
						}
					} else if (obj.get(strKey) != null && obj.get(strKey) instanceof String) {
						// Only these keys keep their text value; any other string-valued key falls
						// through with the default 0 and is stored as "0".
						if (strKey.equalsIgnoreCase("profile")
								|| strKey.equalsIgnoreCase("process-start-time")
								|| strKey.equalsIgnoreCase("version")
								|| strKey.equalsIgnoreCase("os_info")
								|| strKey.equalsIgnoreCase("cpu_info")
								|| strKey.equalsIgnoreCase("mem_info")
								|| strKey.equalsIgnoreCase("disk_info")
								|| strKey.equalsIgnoreCase("process_state_info")) {
							String strValue2;

							strValue2 = (String) obj.get(strKey);
							if (strValue2 != null) {
								objHt.put(strKey, strValue2);
							}
							printOut("jsonListHashtable : " + objHt);

							// Clearing strValue prevents the final put from overwriting the text
							// just stored with "0"; each array branch below ends the same way for
							// its own entries.
							strValue = null;
						}

					} else if (obj.get(strKey) != null && obj.get(strKey) instanceof JSONArray) {
						// thread-groups

						if (strKey.equalsIgnoreCase("thread-groups")) {

							// Each thread group is stored under its name as [num_created, size],
							// both as Doubles.
							JSONArray jsonList = (JSONArray) obj.get(strKey);
							String strName = "";
							String strCPUTime = "";
							String strPRT = "";
							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								JSONObject json1 = (JSONObject) jsonList.get(i);
								if (json1 != null && json1.size() > 0) {
									ArrayList list = new ArrayList();
									strName = "";
									strCPUTime = "";
									strPRT = "";
									if (json1.get("name") != null
											&& json1.get("name") instanceof String) {
										strName = (String) json1.get("name");
									}
									if (json1.get("num_created") != null
											&& json1.get("num_created") instanceof Long) {
										strValue = (Long) json1.get("num_created");
									}
									strCPUTime = String.valueOf(strValue);
									if (strValue != null) {
										// strValue is non-null here because of the Long default
										// set above, so both numbers are always added.
										list.add(new Double(strCPUTime));
									}
									if (json1.get("size") != null
											&& json1.get("size") instanceof Long) {
										strValue = (Long) json1.get("size");
									}
									strPRT = String.valueOf(strValue);
									if (strValue != null) {
										list.add(new Double(strPRT));
									}

									if (list != null && list.size() > 0) {
										objHt.put(strName, list);
									}

									printOut("name : " + strName + " ,list  :" + list);
								}
							}
							strValue = null;

						}
						// flags

						if (strKey.equalsIgnoreCase("flags")) {

							// Each flag is stored under its name as [default, current,
							// description, type], with "-" standing in for any missing or empty
							// field.
							JSONArray jsonList = (JSONArray) obj.get(strKey);
							String strName = "";
							String strCPUTime = "";
							String strPRT = "";

							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								JSONObject json1 = (JSONObject) jsonList.get(i);
								if (json1 != null && json1.size() > 0) {
									ArrayList list = new ArrayList();
									strName = "";
									strCPUTime = "";
									strPRT = "";
									String strdef = "";
									String strcur = "";
									if (json1.get("name") != null
											&& json1.get("name") instanceof String) {
										strName = (String) json1.get("name");
									}

									if (json1.get("type") != null
											&& json1.get("type") instanceof String) {
										strCPUTime = (String) json1.get("type");

									}

									if (json1.get("description") != null
											&& json1.get("description") instanceof String) {
										strPRT = (String) json1.get("description");

									}

									if (json1.get("default") != null
											&& json1.get("default") instanceof String) {
										strdef = (String) json1.get("default");

									}

									if (json1.get("current") != null
											&& json1.get("current") instanceof String) {
										strcur = (String) json1.get("current");

									}

									if (strdef != null && strdef.length() > 0) {
										list.add(strdef);
									} else {
										list.add("-");
									}

									if (strcur != null && strcur.length() > 0) {
										list.add(strcur);
									} else {
										list.add("-");
									}
									if (strPRT != null && strPRT.length() > 0) {
										list.add(strPRT);
									} else {
										list.add("-");
									}
									if (strCPUTime != null && strCPUTime.length() > 0) {
										list.add(strCPUTime);
									} else {
										list.add("-");
									}

									// Underscores in the flag name become spaces, so "abc_def" is
									// stored as "abc def".
									if (strName != null && strName.length() > 0
											&& strName.contains("_")) {
										strName = strName.replaceAll("_", " ");
									}

									if (list != null && list.size() > 0) {
										objHt.put(strName, list);
									}

									printOut("name : " + strName + " ,list  :" + list);
								}
							}
							strValue = null;

						}

						// "servers" : [

						if (strKey.equalsIgnoreCase("servers")) {

							// Each RPC method is stored under "server#method" with the call count
							// taken from its summary text.
							JSONArray jsonList = (JSONArray) obj.get(strKey);
							String strName = "";
							String strKey1 = "";
							String strCPUTime = "";
							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								JSONObject json1 = (JSONObject) jsonList.get(i);
								if (json1 != null && json1.size() > 0) {
									strName = "";
									strKey1 = "";
									strCPUTime = "";
									if (json1.get("name") != null
											&& json1.get("name") instanceof String) {
										strName = (String) json1.get("name");
									}
									if (json1.get("methods") != null
											&& json1.get("methods") instanceof JSONArray) {
										JSONArray jsonList1 = (JSONArray) json1.get("methods");
										JSONObject json11 = null;
										for (int ij = 0; jsonList1 != null
												&& jsonList1.size() > ij; ij++) {
											json11 = (JSONObject) jsonList1.get(ij);
											if (json11 != null && json11.size() > 0) {

												if (json11.get("name") != null
														&& json11.get("name") instanceof String) {
													strKey1 = (String) json11.get("name");
												}

												if (json11.get("summary") != null
														&& json11.get("summary") instanceof String) {
													strCPUTime = (String) json11.get("summary");
													// The count is the text between "Count: " (7
													// characters) and the first comma, so "Count: 12,
													// min..." gives "12". A summary without either
													// marker is stored whole.
													if (strCPUTime.indexOf("Count: ") >= 0
															&& strCPUTime.indexOf(",") > 0) {
														strCPUTime = strCPUTime.substring(
																strCPUTime.indexOf("Count: ") + 7,
																strCPUTime.indexOf(","));
													} else if (strCPUTime.indexOf("count: ") >= 0
															&& strCPUTime.indexOf(",") > 0) {
														strCPUTime = strCPUTime.substring(
																strCPUTime.indexOf("count: ") + 7,
																strCPUTime.indexOf(","));
													}
												}
												objHt.put(strName + "#" + strKey1, strCPUTime);

											}

										}
									}
								}

								printOut("RPC method list  :" + objHt);
							}
							strValue = null;

						} else if (strKey.equalsIgnoreCase("statestore.live-backends.list")) {

							// Stored as the list of backend names in array order; non-string
							// entries are kept as empty strings so positions line up.
							JSONArray jsonList = (JSONArray) obj.get(strKey);
							String strName = "";
							ArrayList values2 = new ArrayList();
							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								strName = "";
								if (jsonList.get(i) != null
										&& jsonList.get(i) instanceof String) {
									strName = (String) jsonList.get(i);
								}
								values2.add(strName);
							}

							if (values2 != null && values2.size() > 0) {
								objHt.put(strKey, values2);
							}
							printOut("list  :" + objHt);
							strValue = null;

						}

						else if (strKey.equalsIgnoreCase("threads")) {
							// Each thread is stored under name_id as [user_ns, kernel_ns,
							// iowait_ns] in Doubles.
							JSONArray jsonList = (JSONArray) obj.get(strKey);

							String strName = "";
							String strKey1 = "";
							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								JSONObject json1 = (JSONObject) jsonList.get(i);

								if (json1 != null && json1.size() > 0) {
									ArrayList list = new ArrayList();

									strName = "";
									strKey1 = "";
									if (json1.get("name") != null
											&& json1.get("name") instanceof String) {
										strName = (String) json1.get("name");
									}
									if (json1.get("id") != null
											&& json1.get("id") instanceof Long) {
										long strValue1 = (Long) json1.get("id");
										strKey1 = String.valueOf(strValue1);
									}

									if (json1.get("user_ns") != null
											&& json1.get("user_ns") instanceof Double) {
										strValue = (Double) json1.get("user_ns");
									}
									String strValue2 = String.valueOf(strValue);
									if (strValue != null) {
										list.add(new Double(strValue2));
									}

									if (json1.get("kernel_ns") != null
											&& json1.get("kernel_ns") instanceof Double) {
										strValue = (Double) json1.get("kernel_ns");
									}
									strValue2 = String.valueOf(strValue);
									if (strValue != null) {
										list.add(new Double(strValue2));
									}

									if (json1.get("iowait_ns") != null
											&& json1.get("iowait_ns") instanceof Double) {
										strValue = (Double) json1.get("iowait_ns");
									}
									strValue2 = String.valueOf(strValue);
									if (strValue != null) {
										list.add(new Double(strValue2));
									}

									if (list != null && list.size() > 0) {
										objHt.put(strName + "_" + strKey1, list);
									}

									printOut("name : " + strName + " ,list  :" + list);
								}
								// The reset to Integer 0 makes the next thread start from zero
								// rather than from this thread's iowait value.
								strValue = 0;
							}
							strValue = null;

						} else if (strKey.equalsIgnoreCase("completed_queries")) {
							// Each completed query is checked against the last measurePeriod
							// window, then counted per stmt_type into _Exception, _Rows, _Duration
							// and, for failed queries, a _DD list of row details.
							JSONArray jsonList = (JSONArray) obj.get(strKey);

							String dbName = "";
							String stmtType = "";
							String srtBW = "";
							String strRW = "";
							String strCPUTime = "";
							String strPRT = "";
							String strEnableTime = "";
							String strSize = "";
							double dbl = 0.0;

							String dateStop = "";
							long lRows = 0;
							SimpleDateFormat format = null;
							double dblDuration = 0;
							// parse reads only the leading "yyyy-MM-dd hh:mm:ss" part and ignores
							// trailing characters, such as fractional seconds, after it.
							format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
							// The window runs from now minus measurePeriod up to now; both ends
							// are taken once for the whole array.
							long startms = System.currentTimeMillis() - measurePeriod;
							long stopms = System.currentTimeMillis();
							Date d1 = null;
							Date d2 = null;
							Date d11 = null;
							Date d21 = null;
							String strQueryId = "";
							String strWaiting = "";

							String strExecuting = "";
							String strWaitingTime = "";
							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								JSONObject json1 = (JSONObject) jsonList.get(i);
								if (json1 != null && json1.size() > 0) {
									ArrayList list = new ArrayList();
									dbName = "";
									stmtType = "";
									dbl = 0;
									srtBW = "";
									strRW = "";
									strCPUTime = "";
									strPRT = "";
									strEnableTime = "";
									strSize = "";
									dblDuration = 0.0;
									dateStop = "";
									strQueryId = "";
									strWaiting = "";
									strExecuting = "";
									strWaitingTime = "";
									lRows = 0;

									if (json1.get("effective_user") != null
											&& json1.get("effective_user") instanceof String) {
										dbName = (String) json1.get("effective_user");
									}

									if (json1.get("default_db") != null
											&& json1.get("default_db") instanceof String) {
										srtBW = (String) json1.get("default_db");
									}

									if (json1.get("stmt") != null
											&& json1.get("stmt") instanceof String) {
										strRW = (String) json1.get("stmt");
									}

									if (json1.get("stmt_type") != null
											&& json1.get("stmt_type") instanceof String) {
										stmtType = (String) json1.get("stmt_type");
									}

									if (json1.get("start_time") != null
											&& json1.get("start_time") instanceof String) {
										strEnableTime = (String) json1.get("start_time");
									}

									if (json1.get("end_time") != null
											&& json1.get("end_time") instanceof String) {
										dbl = 0;

										dateStop = (String) json1.get("end_time");

										// Both times must be longer than 19 characters to be
										// parsed. Otherwise the end time is set to the window
										// start, which passes the window test below with a
										// duration of 0.
										if (dateStop.length() > 19 && strEnableTime.length() > 19) {
											d1 = format.parse(dateStop);
											d2 = format.parse(strEnableTime);
											dbl = d1.getTime() - d2.getTime();
											dblDuration = new Double(dbl);
										} else {
											d1 = new Date(startms);
											dblDuration = 0;
										}

										// A query whose end time is before the window start or
										// after now is skipped with continue, so it adds to no
										// tally. A query with no end_time is not filtered at all.
										d11 = new Date(startms);
										d21 = new Date(stopms);

										// only queries that ended within the measure period
										if (d1.compareTo(d11) < 0 || d21.compareTo(d1) < 0) {

											continue;
										} else {
											printOut("dt : " + d1 + " ,enddt  :" + d21);

										}

									}
									// When a duration string is present, it replaces the
									// end-minus-start value in milliseconds.
									if (json1.get("duration") != null
											&& json1.get("duration") instanceof String) {
										strSize = (String) json1.get("duration");
										if (strSize != null && strSize.lastIndexOf("ms") > 0) {
											String s1 = strSize.substring(0, strSize.indexOf("ms"));
											// Seconds plus milliseconds: "1s234ms" gives s2 "1"
											// and s3 "234", so 1234 ms; plain "850ms" gives 850.
											if (s1 != null && s1.lastIndexOf("s") > 0) {

												String s2 = strSize.substring(0, strSize.indexOf("s"));
												String s3 = strSize.substring(strSize.indexOf("s") + 1,
														strSize.indexOf("ms"));

												dblDuration = Double.parseDouble(s2) * 1000
														+ Double.parseDouble(s3);

											} else {
												dblDuration = Double.parseDouble(s1);
											}
										} else if (strSize != null && strSize.lastIndexOf("s") > 0) {

											// Minutes plus seconds: "2m5s" gives 2*60000 + 5*1000
											// = 125000 ms. A bare "45s" has no "m", so the earlier
											// duration is left unchanged.
											String s1 = strSize.substring(0, strSize.indexOf("s"));
											if (s1 != null && s1.lastIndexOf("m") > 0) {

												String s2 = strSize.substring(0, strSize.indexOf("m"));
												String s3 = strSize.substring(strSize.indexOf("m") + 1,
														strSize.indexOf("s"));

												dblDuration = Double.parseDouble(s2) * 1000 * 60
														+ Double.parseDouble(s3) * 1000;

											}

										}

									}

									if (json1.get("progress") != null
											&& json1.get("progress") instanceof String) {
										strCPUTime = (String) json1.get("progress");

									}

									if (json1.get("state") != null
											&& json1.get("state") instanceof String) {
										strPRT = (String) json1.get("state");

									}

									if (json1.get("rows_fetched") != null
											&& json1.get("rows_fetched") instanceof Long) {
										lRows = (Long) json1.get("rows_fetched");

									}

									if (json1.get("query_id") != null
											&& json1.get("query_id") instanceof String) {
										strQueryId = (String) json1.get("query_id");
									}

									if (json1.get("waiting") != null
											&& json1.get("waiting") instanceof Boolean) {
										strWaiting = String.valueOf(json1.get("waiting"));
									}

									if (json1.get("executing") != null
											&& json1.get("executing") instanceof Boolean) {
										strExecuting = String.valueOf(json1.get("executing"));
									}

									if (json1.get("waiting_time") != null
											&& json1.get("waiting_time") instanceof String) {
										strWaitingTime = (String) json1.get("waiting_time");
									}

									// The row has 14 fields in fixed order: effective user,
									// default db, statement, state, an empty slot, start, end,
									// duration text, progress, rows fetched, query id, waiting,
									// executing, waiting time.
									list.add(dbName);
									list.add(srtBW);
									list.add(strRW);
									list.add(strPRT);
									list.add("");
									list.add(strEnableTime);
									list.add(dateStop);
									list.add(strSize);
									list.add(strCPUTime);
									list.add(lRows);
									list.add(strQueryId);
									list.add(strWaiting);
									list.add(strExecuting);
									list.add(strWaitingTime);

									// Failed queries are counted per statement type as Doubles:
									// the first one stores 1.0 and later ones add 1.
									if (objHt != null && objHt.size() > 0 && strPRT != null
											&& strPRT.length() > 0
											&& strPRT.equalsIgnoreCase("EXCEPTION")
											&& objHt.get(stmtType + "_Exception") != null) {
										double dblEx = (Double) objHt.get(stmtType + "_Exception") + 1;
										objHt.put(stmtType + "_Exception", dblEx);

									} else if (objHt != null && objHt.size() > 0 && strPRT != null
											&& strPRT.length() > 0
											&& strPRT.equalsIgnoreCase("EXCEPTION")
											&& objHt.get(stmtType + "_Exception") == null) {

										objHt.put(stmtType + "_Exception", 1.0);
									}

									// Rows are summed per statement type. The first query of a
									// type initialises the sum even at 0 rows, so rows 5, 0, 3
									// give 5, 5, 8.
									if (objHt != null && objHt.size() > 0 && lRows > 0
											&& objHt.get(stmtType + "_Rows") != null) {
										double dblEx1 = new Double((Double) objHt.get(stmtType
												+ "_Rows"))
												+ new Double(lRows);
										objHt.put(stmtType + "_Rows", new Double(dblEx1));

									} else if (objHt != null && objHt.size() > 0 && lRows >= 0
											&& objHt.get(stmtType + "_Rows") == null) {
										double dblEx1 = new Double(lRows);
										objHt.put(stmtType + "_Rows", new Double(dblEx1));
									}

									// Durations in milliseconds are summed per statement type in
									// the same way, starting from the first query's value.
									if (objHt != null && objHt.size() > 0 && dblDuration > 0
											&& objHt.get(stmtType + "_Duration") != null) {

										double dblExtra330s = (Double) objHt.get(stmtType
												+ "_Duration")
												+ dblDuration;
										objHt.put(stmtType + "_Duration", new Double(dblExtra330s));
									} else if (objHt != null && objHt.size() > 0 && dblDuration >= 0
											&& objHt.get(stmtType + "_Duration") == null) {
										objHt.put(stmtType + "_Duration", new Double(dblDuration));

									}

									// Only queries in state EXCEPTION are kept in the _DD detail
									// list, one 14-field row each.
									if (objHt != null && objHt.size() > 0
											&& objHt.get(stmtType + "_DD") != null
											&& strPRT.equalsIgnoreCase("EXCEPTION")) {

										ArrayList arrayList1 = (ArrayList) objHt.get(stmtType
												+ "_DD");
										arrayList1.add(list);

										objHt.put(stmtType + "_DD", arrayList1);
										printOut("strType : " + stmtType + " ,list  :" + list);
									} else if (objHt != null && objHt.size() > 0
											&& objHt.get(stmtType + "_DD") == null
											&& strPRT.equalsIgnoreCase("EXCEPTION")) {

										ArrayList arrayList1 = new ArrayList();
										arrayList1.add(list);

										objHt.put(stmtType + "_DD", arrayList1);
										printOut("strType : " + stmtType + " ,list  :" + list);
									}

								}

							}
							strValue = null;

						} else if (strKey.equalsIgnoreCase("sessions")) {
							// Each session is tallied per session type into total, active,
							// inactive, expired and closed counts, query sums, and a _DD list of
							// 14-field rows.
							JSONArray jsonList = (JSONArray) obj.get(strKey);

							String name = "";
							String dbName = "";
							String srtBW = "";
							String strRW = "";
							String strEnableTime = "";
							String strClosetime = "";
							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								JSONObject json1 = (JSONObject) jsonList.get(i);
								if (json1 != null && json1.size() > 0) {
									ArrayList list = new ArrayList();
									name = "";
									dbName = "";
									strClosetime = "";
									srtBW = "";
									strRW = "";
									strEnableTime = "";

									long inflight_queries = 0;
									// A session with an empty type string is skipped. A session
									// with no type at all is still counted, under an empty name,
									// so its keys start with "_".
									if (json1.get("type") != null
											&& json1.get("type") instanceof String) {
										name = (String) json1.get("type");
										if ((name != null) && name.length() > 0) {

										} else {
											continue;
										}

									}

									if (json1.get("inflight_queries") != null
											&& json1.get("inflight_queries") instanceof Long) {
										inflight_queries = (Long) json1.get("inflight_queries");

									}

									long total_queries = 0;
									if (json1.get("total_queries") != null
											&& json1.get("total_queries") instanceof Long) {
										total_queries = (Long) json1.get("total_queries");

									}

									if (json1.get("user") != null
											&& json1.get("user") instanceof String) {
										dbName = (String) json1.get("user");

									}

									String delegatedUser = "";
									if (json1.get("delegated_user") != null
											&& json1.get("delegated_user") instanceof String) {
										delegatedUser = (String) json1.get("delegated_user");

									}

									if (json1.get("session_id") != null
											&& json1.get("session_id") instanceof String) {
										strClosetime = (String) json1.get("session_id");

									}

									if (json1.get("network_address") != null
											&& json1.get("network_address") instanceof String) {
										srtBW = (String) json1.get("network_address");

									}

									if (json1.get("default_database") != null
											&& json1.get("default_database") instanceof String) {
										strRW = (String) json1.get("default_database");

									}

									if (json1.get("start_time") != null
											&& json1.get("start_time") instanceof String) {
										strEnableTime = (String) json1.get("start_time");
									}

									String lastAccessed = "";
									if (json1.get("last_accessed") != null
											&& json1.get("last_accessed") instanceof String) {
										lastAccessed = (String) json1.get("last_accessed");

									}

									long sessionTimeout = 0;
									if (json1.get("session_timeout") != null
											&& json1.get("session_timeout") instanceof Long) {
										sessionTimeout = (Long) json1.get("session_timeout");
									}
									String strTest = "";
									if (json1.get("query_id") != null
											&& json1.get("query_id") instanceof String) {
										strTest = (String) json1.get("query_id");
									}
									String expired = "";
									if (json1.get("expired") != null
											&& json1.get("expired") instanceof Boolean) {
										expired = String.valueOf(json1.get("expired"));
									}

									String closed = "";
									if (json1.get("closed") != null
											&& json1.get("closed") instanceof Boolean) {
										closed = String.valueOf(json1.get("closed"));
									}

									long ref_count = 0;
									if (json1.get("ref_count") != null
											&& json1.get("ref_count") instanceof Long) {
										ref_count = (Long) json1.get("ref_count");
									}

									// Row order: type, in-flight queries, total queries, user,
									// delegated user, session id, network address, default
									// database, start, last accessed, timeout, expired, closed,
									// ref count.
									list.add(name);
									list.add(inflight_queries);
									list.add(total_queries);
									list.add(dbName);
									list.add(delegatedUser);
									list.add(strClosetime);
									list.add(srtBW);
									list.add(strRW);
									list.add(strEnableTime);
									list.add(lastAccessed);
									list.add(sessionTimeout);
									list.add(expired);
									list.add(closed);
									list.add(ref_count);

									// Every session that reaches here counts once in _TotSession;
									// like all tallies here, this needs objHt to hold some entry
									// already.
									if (objHt != null && objHt.size() > 0 && list != null
											&& list.size() > 0
											&& objHt.get(name + "_TotSession") != null) {
										double dblEx = (Double) objHt.get(name + "_TotSession") + 1;
										objHt.put(name + "_TotSession", new Double(dblEx));

									} else if (objHt != null && objHt.size() > 0 && list != null
											&& list.size() > 0
											&& objHt.get(name + "_TotSession") == null) {

										objHt.put(name + "_TotSession", new Double(1));
									}

									// Active means both flags are present and false; a session
									// with either flag missing is in neither the active nor the
									// inactive count.
									if (objHt != null && objHt.size() > 0 && list != null
											&& list.size() > 0 && expired != null
											&& expired.length() > 0
											&& expired.equalsIgnoreCase("false") && closed != null
											&& closed.length() > 0
											&& closed.equalsIgnoreCase("false")
											&& objHt.get(name + "_ActiveSession") != null) {
										double dblEx = (Double) objHt.get(name + "_ActiveSession") + 1;
										objHt.put(name + "_ActiveSession", new Double(dblEx));

									} else if (objHt != null && objHt.size() > 0 && list != null
											&& list.size() > 0 && expired != null
											&& expired.length() > 0
											&& expired.equalsIgnoreCase("false") && closed != null
											&& closed.length() > 0
											&& closed.equalsIgnoreCase("false")
											&& objHt.get(name + "_ActiveSession") == null) {

										objHt.put(name + "_ActiveSession", new Double(1));
									}

									// Inactive means expired but not yet closed.
									if (objHt != null && objHt.size() > 0 && list != null
											&& list.size() > 0 && expired != null
											&& expired.length() > 0
											&& expired.equalsIgnoreCase("true") && closed != null
											&& closed.length() > 0
											&& closed.equalsIgnoreCase("false")
											&& objHt.get(name + "_InActiveSession") != null) {
										double dblEx = (Double) objHt.get(name + "_InActiveSession") + 1;
										objHt.put(name + "_InActiveSession", new Double(dblEx));

									} else if (objHt != null && objHt.size() > 0 && list != null
											&& list.size() > 0 && expired != null
											&& expired.length() > 0
											&& expired.equalsIgnoreCase("true") && closed != null
											&& closed.length() > 0
											&& closed.equalsIgnoreCase("false")
											&& objHt.get(name + "_InActiveSession") == null) {

										objHt.put(name + "_InActiveSession", new Double(1));
									}

									if (objHt != null && objHt.size() > 0 && expired != null
											&& expired.length() > 0
											&& expired.equalsIgnoreCase("true")
											&& objHt.get(name + "_Expired") != null) {
										double dblEx = (Double) objHt.get(name + "_Expired") + 1;
										objHt.put(name + "_Expired", new Double(dblEx));

									} else if (objHt != null && objHt.size() > 0 && expired != null
											&& expired.length() > 0
											&& expired.equalsIgnoreCase("true")
											&& objHt.get(name + "_Expired") == null) {

										objHt.put(name + "_Expired", new Double(1));
									}

									if (objHt != null && objHt.size() > 0 && closed != null
											&& closed.length() > 0
											&& closed.equalsIgnoreCase("true")
											&& objHt.get(name + "_Closed") != null) {
										double dblEx = (Double) objHt.get(name + "_Closed") + 1;
										objHt.put(name + "_Closed", new Double(dblEx));

									} else if (objHt != null && objHt.size() > 0 && closed != null
											&& closed.length() > 0
											&& closed.equalsIgnoreCase("true")
											&& objHt.get(name + "_Closed") == null) {

										objHt.put(name + "_Closed", new Double(1));
									}

									// Total and in-flight query counts are summed across sessions
									// of the same type, starting from the first session's value.
									if (objHt != null && objHt.size() > 0 && total_queries > 0
											&& objHt.get(name + "_TotalQuery") != null) {
										double dblEx1 = new Double((Double) objHt.get(name
												+ "_TotalQuery"))
												+ new Double(total_queries);
										objHt.put(name + "_TotalQuery", new Double(dblEx1));

									} else if (objHt != null && objHt.size() > 0 && total_queries >= 0
											&& objHt.get(name + "_TotalQuery") == null) {
										double dblEx1 = new Double(total_queries);
										objHt.put(name + "_TotalQuery", new Double(dblEx1));
									}

									if (objHt != null && objHt.size() > 0 && inflight_queries > 0
											&& objHt.get(name + "_OpenQuery") != null) {
										double dblEx1 = new Double((Double) objHt.get(name
												+ "_OpenQuery"))
												+ new Double(inflight_queries);
										objHt.put(name + "_OpenQuery", new Double(dblEx1));

									} else if (objHt != null && objHt.size() > 0 && inflight_queries >= 0
											&& objHt.get(name + "_OpenQuery") == null) {
										double dblEx1 = new Double(inflight_queries);
										objHt.put(name + "_OpenQuery", new Double(dblEx1));
									}

									// Every counted session, whatever its state, is added to the
									// _DD detail list for its type.
									if (objHt != null && objHt.size() > 0
											&& objHt.get(name + "_DD") != null) {

										ArrayList arrayList1 = (ArrayList) objHt.get(name + "_DD");
										arrayList1.add(list);

										objHt.put(name + "_DD", arrayList1);
										printOut("strType : " + name + " ,list  :" + list);
									} else if (objHt != null && objHt.size() > 0
											&& objHt.get(name + "_DD") == null) {

										ArrayList arrayList1 = new ArrayList();
										arrayList1.add(list);

										objHt.put(name + "_DD", arrayList1);
										printOut("strType : " + name + " ,list  :" + list);
									}

								}

							}
							strValue = null;

						} else if (strKey.equalsIgnoreCase("jvm-threads")) {
							// Each JVM thread becomes [summary, cpu s, user s, blocked ms, blocked
							// count]. The averages of the four numbers over all threads are
							// appended to the "overview" list, which must already be in objHt.
							JSONArray jsonList = (JSONArray) obj.get(strKey);

							ArrayList arrayList2 = new ArrayList();
							double cpu_time = 0.0;
							double user_time = 0.0;
							double block_time = 0.0;
							double block_count = 0.0;
							double total_cpu_time = 0.0;
							double total_user_time = 0.0;
							double total_block_time = 0.0;
							double total_block_count = 0.0;
							double count = 0.0;
							for (int i = 0; jsonList != null && jsonList.size() > i; i++) {
								JSONObject json1 = (JSONObject) jsonList.get(i);
								String ss3 = "";
								if (json1 != null && json1.size() > 0) {
									ArrayList list = new ArrayList();
									ss3 = "";
									cpu_time = 0.0;
									user_time = 0.0;
									block_time = 0.0;
									block_count = 0.0;
									// count includes only non-empty thread objects, so empty
									// entries do not lower the averages.
									count += 1;

									if (json1.get("summary") != null
											&& json1.get("summary") instanceof String) {
										ss3 = (String) json1.get("summary");
									}

									if (ss3 != null) {
										list.add(ss3);
									}
									if (json1.get("cpu_time_sec") != null
											&& json1.get("cpu_time_sec") instanceof Double) {
										cpu_time = (Double) json1.get("cpu_time_sec");

									}
									// A negative reading is stored as 0 and left out of the total,
									// but the thread still counts in the divisor.
									if (cpu_time >= 0.0) {
										total_cpu_time += cpu_time;
										list.add(new Double(cpu_time));
									} else {
										list.add(new Double(0));
									}

									if (json1.get("user_time_sec") != null
											&& json1.get("user_time_sec") instanceof Double) {
										user_time = (Double) json1.get("user_time_sec");

									}

									if (user_time >= 0.0) {
										total_user_time += user_time;
										list.add(new Double(user_time));
									} else {
										list.add(new Double(0));
									}

									if (json1.get("blocked_time_ms") != null
											&& json1.get("blocked_time_ms") instanceof Double) {
										block_time = (Double) json1.get("blocked_time_ms");
									}
									if (block_time >= 0.0) {
										total_block_time += block_time;
										list.add(new Double(block_time));
									} else {
										list.add(new Double(0));
									}

									if (json1.get("blocked_count") != null
											&& json1.get("blocked_count") instanceof Long) {
										block_count = Double.valueOf((Long) json1
												.get("blocked_count"));
									}
									if (block_count >= 0.0) {
										total_block_count += block_count;
										list.add(new Double(block_count));
									} else {
										list.add(new Double(0));
									}

									arrayList2.add(list);

								}

							}

							// Averages are totals over threads: CPU times 1.0 and 3.0 give 2.0.
							// They are appended after the three counts from "overview", making
							// seven entries in all.
							if (count > 0) {
								cpu_time = total_cpu_time / count;
								user_time = total_user_time / count;

								block_time = total_block_time / count;
								block_count = total_block_count / count;

								// If "overview" was not stored earlier in this call, this is null
								// and the add throws, ending the parse.
								ArrayList values2 = (ArrayList) objHt.get("overview");
								values2.add(new Double(round(cpu_time, 2)));
								values2.add(new Double(round(user_time, 2)));
								values2.add(new Double(round(block_time, 2)));
								values2.add(new Double(round(block_count, 2)));
								objHt.put("overview", values2);
							} else {
								// With no threads, -5.0 is appended for each of the four averages
								// in place of real values.
								cpu_time = -5.0;
								user_time = -5.0;

								block_time = -5.0;
								block_count = -5.0;

								ArrayList values2 = (ArrayList) objHt.get("overview");
								values2.add(new Double(cpu_time));
								values2.add(new Double(user_time));
								values2.add(new Double(block_time));
								values2.add(new Double(block_count));
								objHt.put("overview", values2);
							}

							if (arrayList2 != null && arrayList2.size() > 0) {
								objHt.put(strKey, arrayList2);
							}

							printOut("strKey : " + strKey + " ,list  :" + arrayList2);
							strValue = null;

						}
					} else if (obj.get(strKey) != null && obj.get(strKey) instanceof JSONObject) {
						// "overview" is stored as a list [thread_count, daemon_count, peak_count]
						// of Doubles, and jvm-threads later extends the same list.
						if (strKey.equalsIgnoreCase("overview")) {
							ArrayList values2 = new ArrayList();
							JSONObject jsonList = (JSONObject) obj.get(strKey);
							long strMinValue2 = 0;
							if (jsonList != null && jsonList.size() > 0) {

								if (jsonList.get("thread_count") != null
										&& jsonList.get("thread_count") instanceof Long) {
									strMinValue2 = (Long) jsonList.get("thread_count");
								}
								// Zero or negative counts are stored as 0.0.
								if (strMinValue2 > 0) {
									values2.add(new Double(strMinValue2));
								} else {
									values2.add(new Double(0.0));
								}
								if (jsonList.get("daemon_count") != null
										&& jsonList.get("daemon_count") instanceof Long) {
									strMinValue2 = (Long) jsonList.get("daemon_count");
								}
								if (strMinValue2 > 0) {
									values2.add(new Double(strMinValue2));
								} else {
									values2.add(new Double(0.0));
								}
								if (jsonList.get("peak_count") != null
										&& jsonList.get("peak_count") instanceof Long) {
									strMinValue2 = (Long) jsonList.get("peak_count");
								}
								if (strMinValue2 > 0) {
									values2.add(new Double(strMinValue2));
								} else {
									values2.add(new Double(0.0));
								}
								objHt.put(strKey, values2);

								strValue = null;
							}
						} else {
							// Any other nested object contributes its "last" field; an object
							// without a numeric "last" leaves the default 0.
							JSONObject jsonList = (JSONObject) obj.get(strKey);
							if (jsonList != null && jsonList.size() > 0) {

								if (jsonList.get(strLastKey) != null
										&& jsonList.get(strLastKey) instanceof Long) {
									strValue = (Long) jsonList.get(strLastKey);
								} else if (jsonList.get(strLastKey) != null
										&& jsonList.get(strLastKey) instanceof Double) {
									strValue = (Double) jsonList.get(strLastKey);
								} else if (jsonList.get(strLastKey) != null
										&& jsonList.get(strLastKey) instanceof Integer) {
									strValue = (Integer) jsonList.get(strLastKey);
								}
							}
						}
					}
					printOut("strKey : " + strKey + " ,value  :" + strValue);

					// Only a missing process-start-time still holds the Long 0 default here, since
					// a present one is text and was already cleared; dropping it keeps a "0" from
					// being stored.
					if (strKey.equalsIgnoreCase("process-start-time") && strValue instanceof Long
							&& 0 == (Long) strValue) {
						printOut("process-start-time key is missing");
						strValue = null;

					}

					// Every scalar result is stored as text, so a Long 12 becomes "12" and a
					// Double 3.5 becomes "3.5".
					if (strValue != null) {
						objHt.put(strKey, String.valueOf(strValue));
					}
				}

			}
		} catch (Exception e) {
			// Any parse or cast failure ends the loop, and keys not yet processed are simply
			// absent from the returned table.
			e.printStackTrace();
		}
		printOut("getJSONString hahtable " + objHt);
		return objHt;
	}

	/*
	 * This function finds the difference/increment in the values from 'oldList'
	 * to 'newList' and stores the result in alist.
	 */
	protected ArrayList setDiffValue(ArrayList oldList, ArrayList newList) {
		double diff;

		ArrayList aList = new ArrayList();

		printOut("oldList aList: " + oldList + ",newList:" + newList);
		// Either list null or empty gives null rather than an empty list. newList must be at least
		// as long as oldList, and both must hold Doubles.
		if (newList == null || newList.size() <= 0 || oldList == null || oldList.size() <= 0) {
			return null;
		}
		for (int i = 0; i < oldList.size(); i++) {
			double oldListdbl = (Double) oldList.get(i);
			double newListdbl = (Double) newList.get(i);
			diff = 0.0;

			// A drop from old to new yields 0 instead of a negative value: old [10.0, 5.0] and new
			// [15.0, 3.0] give [5.0, 0.0].
			if (oldListdbl < newListdbl) {
				diff = newListdbl - oldListdbl;
			} else if (oldListdbl > newListdbl) {
				printOut("Error :HanaXsBlobStoreTest setDiffValue method: old arraylist value greater than new arraylist,oldList aList: "
						+ oldList + ",newList:" + newList);
				diff = 0.0;
			}
			aList.add(new Double(diff));
		}
		return aList;
	}

	/*
	 * Keeps the larger of each pair of values in 'oldList'. A negative value
	 * resets that entry to 0 and ends the comparison.
	 */
	protected ArrayList compareValue(ArrayList oldList, ArrayList newList) {
		double diff;

		ArrayList aList = new ArrayList();

		printOut("oldList aList: " + oldList + ",newList:" + newList);
		// Returns null for null or empty input; otherwise oldList itself is changed in place and
		// returned.
		if (newList == null || newList.size() <= 0 || oldList == null || oldList.size() <= 0) {
			return null;
		}
		for (int i = 0; i < oldList.size(); i++) {
			double oldListdbl = (Double) oldList.get(i);
			double newListdbl = (Double) newList.get(i);
			diff = 0.0;

			// A negative value at index i resets that slot to 0, and later slots keep their old
			// values unchanged.
			if (oldListdbl < 0 || newListdbl < 0) {
				oldList.set(i, diff);

				break;
			}

			else if (oldListdbl < newListdbl) {
				diff = newListdbl;
			} else if (oldListdbl > newListdbl) {
				diff = oldListdbl;
			}

			// Equal values leave diff at 0, so the slot keeps its value: old [3.0, 8.0] and new
			// [5.0, 2.0] become [5.0, 8.0].
			if (diff > 0) {
				oldList.set(i, diff);
			}
		}
		return oldList;
	}

	/*
	 * This function finds the difference/increment in the value at 'index' i in
	 * 'oldList' to 'newList' and returns it.
	 */
	protected double setDiffValue(ArrayList oldList, ArrayList newList, int index) {
		double diff;

		ArrayList aList = new ArrayList();

		printOut("oldList aList: " + oldList + ",newList:" + newList);
		// Empty or null lists give 0. The index must be valid in both lists, or get throws.
		if (newList == null || newList.size() <= 0 || oldList == null || oldList.size() <= 0) {
			return 0;
		}

		double oldListdbl = (Double) oldList.get(index);
		double newListdbl = (Double) newList.get(index);
		diff = 0.0;

		// A negative reading in either list gives 0. Otherwise old 100 and new 160 at the index
		// give 60, and a decrease gives 0.
		if (oldListdbl < 0 || newListdbl < 0) {
			return 0;
		} else if (oldListdbl < newListdbl) {
			diff = newListdbl - oldListdbl;
		} else if (oldListdbl > newListdbl) {
			printOut("Error : HanaXsBlobStoreTest setDiffValue method: old arraylist value greater than new arraylist,oldList aList: "
					+ oldList + ",newList:" + newList);
			diff = 0.0;
		}
		return diff;

	}

	/*
	 * This function finds the difference/increment in the value at 'index' i in
	 * 'oldList' to 'newList'.
	 */
	protected double setDiffValue(ArrayList oldList, double newmeas, int index) {
		double diff;

		ArrayList aList = new ArrayList();

		printOut("oldList aList: " + oldList + ",newmeas:" + newmeas);
		// Same rule as the list form, comparing the stored value at index with a single new
		// measurement.
		if (oldList == null || oldList.size() <= 0) {
			return 0;
		}

		double oldListdbl = (Double) oldList.get(index);
		double newListdbl = (double) newmeas;
		diff = 0.0;

		if (oldListdbl < 0 || newListdbl < 0) {
			return 0;
		} else if (oldListdbl < newListdbl) {
			diff = newListdbl - oldListdbl;
		} else if (oldListdbl > newListdbl) {
			printOut("Error :HanaXsBlobStoreTest setDiffValue method: old arraylist value greater than new arraylist ,oldList aList: "
					+ oldList + ",newmeas:" + newmeas);
			diff = 0.0;
		}

		return diff;

	}

	/**
	 * Rounds half away from zero to the given number of decimal places by building the number as
	 * text and parsing it back.
	 */
	protected double roundDouble(double val, int precision) {
		double myNumber = 0.0;
		String strNum = "";
		// With no decimal places, the value is rounded to a whole number: 2.5 gives 3 and -2.5
		// gives -3.
		if (precision <= 0)
			return (int) (val + (val > 0 ? 0.5 : -0.5));
		String sgn = "";
		if (val < 0) {
			sgn = sgn + "-";
			val = -val;
		}
		// Adding half a unit of the last place and then cutting off the rest rounds half up: 1.237
		// with precision 2 becomes 1.242, then 1.24.
		double ddd = val + 0.5 * Math.pow(10, -(precision));
		if (ddd > 1) {
			int i2 = (int) ddd;
			strNum = sgn + i2;
			ddd -= i2;
		} else
			strNum = sgn + 0;
		if (ddd > 0) {
			// Adding 1 before scaling keeps leading zeros: a fraction of 0.045 gives 104, whose
			// digits after the first are "04", so 3.04 stays 3.04.
			String strD = "" + (int) ((ddd + 1) * Math.pow(10, precision));
			strNum = strNum + "." + strD.substring(1);
		}
		// When formatValue returns non-blank text, that text is parsed instead of the string built
		// above.
		String tempV = EgDbInfo.formatValue(strNum);
		if (tempV == null || tempV.trim().length() == 0) {
		} else {
			strNum = tempV;
		}
		Double b = new Double(strNum);
		// A NaN result is reported as 0.0.
		if (b.isNaN())
			b = 0.0;
		return b;
	}

	/**
	 * Every log line carries reportingName, entity and a local timestamp, and goes to standard
	 * output.
	 */
	public void printOut(String data) {

		System.out.println(" >> " + reportingName + "." + entity + "  : [ "
				+ mySDF.format(new Date()) + " ] : >> " + data);
	}

	public static void main(String[] s) {

	}

}
