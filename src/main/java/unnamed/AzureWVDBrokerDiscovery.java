/*
 * Decides whether an Azure subscription holds any desktop virtualization resources and, if it
 * does, reports one broker instance name. getWVDBrokerDetails asks for the subscription's resource
 * list through executeHttpCmd, and checkWVDResourceAvailable scans the returned JSON.
 * executeHttpCmd gets a bearer token from getAccessToken, which runs a separate Java process, and
 * caches it in azrAccessTokenHash. It then percent-encodes the path with validateURL and sends a
 * GET to management.azure.com, either directly or through a proxy. The static tables
 * URL_percent_encoding and API_hash are shared by all instances; API_hash is filled from provider
 * data and read by getAPIVersion(String).
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

public class AzureWVDBrokerDiscovery {

	/**
	 * Service principal values are passed only to the GetAccessToken child process; the management
	 * requests themselves carry only the resulting bearer token.
	 */
	String tenant_id = "";
	String client_id = "";
	String client_pwd = "";
	String accessToken = "";

	/**
	 * Maps characters that may not appear raw in a request path to their percent-encoded forms. It
	 * is static, so every instance shares it, and only the nine-argument constructor fills it.
	 */
	public static Hashtable URL_percent_encoding = new Hashtable();
	/**
	 * Maps "namespace/resourceType" keys to the list of API versions reported for them, as filled
	 * by parseApiVersionJsonData; static and shared across instances.
	 */
	public static Hashtable API_hash = new Hashtable();
	/**
	 * Per-instance token cache under the key "accessToken"; executeHttpCmd fills it on first use
	 * so later calls skip starting the child process.
	 */
	public Hashtable azrAccessTokenHash = new Hashtable();
	boolean isDebugOn = false;
	String subscriptionId = "";

	/**
	 * Set true only by the nine-argument constructor when both proxy host and port are usable;
	 * executeHttpCmd chooses its client setup from it.
	 */
	boolean isProxyEnabled = false;
	String strProxyHost = "";
	String strProxyPort = "";
	String strProxyUser = "";
	String strProxyPass = "";
	String reportingName = "";

	/**
	 * Every request goes to this host over HTTPS on port 443; the HttpGet itself carries only the
	 * path.
	 */
	public static final String managementTargetIp = "management.azure.com";
	public static final int    sslPort    = 443;
	public static final String sslProtocol = "https";
	public static final String nonSslProtocol = "http";
	
	/**
	 * Builds an object without a proxy. It does not fill URL_percent_encoding, so validateURL
	 * changes paths only after the nine-argument constructor has run at least once in this JVM.
	 */
	public AzureWVDBrokerDiscovery(String tenant_id, String client_id, String client_pwd, String subscriptionId, String reportingName) {
		this.tenant_id = tenant_id;
		this.client_id = client_id;
		this.client_pwd = client_pwd;
		this.subscriptionId = subscriptionId;
		this.reportingName = reportingName;
		this.isProxyEnabled = false;
	}

	public AzureWVDBrokerDiscovery(String tenant_id, String client_id, String client_pwd, String subscriptionId, String reportingName, String strProxyHost, String strProxyPort, String strProxyUser, String strProxyPass) {
		this.tenant_id = tenant_id;
		this.client_id = client_id;
		this.client_pwd = client_pwd;
		this.subscriptionId = subscriptionId;
		this.reportingName = reportingName;
		this.strProxyHost = strProxyHost;
		this.strProxyPort = strProxyPort;
		this.strProxyUser = strProxyUser;
		this.strProxyPass = strProxyPass;

		// The proxy is used only when host and port are both non-blank and neither is "none" in
		// any case. For example, host "proxy" with port "None" leaves isProxyEnabled false. User
		// and password are not checked.
		if (strProxyHost != null && strProxyHost.trim().length() > 0 && !strProxyHost.trim().equalsIgnoreCase("none")) {
			if (strProxyPort != null && strProxyPort.trim().length() > 0 && !strProxyPort.trim().equalsIgnoreCase("none")) {
				this.isProxyEnabled = true;
			}
		}

		
		// Refilled on each construction with the same ten entries; put replaces equal keys, so the
		// table never grows past ten.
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
	}
	
	/**
	 * Arguments are tenant, client id, client secret, subscription id and reporting name. When
	 * nine or more are given, they are followed by proxy host, port, user and password; with six
	 * to eight arguments the extra ones are ignored.
	 */
	public static void main(String[] args) {
		int countValue = args.length;
		AzureWVDBrokerDiscovery azureWVDbrokerDisovery;
		
		// Fewer than five arguments prints a usage line and does nothing else.
		if ( countValue < 5) {
			System.out.println("Please provide the valid credentials, java AzureWVDBrokerDiscovery <tenant_id> <client_id> <client_secret>");
		} else {
			
			String strTenantId = args[0].trim();
			String strClientId = args[1].trim();
			String strClientPwd = args[2].trim();
			String strSubId = args[3].trim();
			String reportingName = args[4].trim();
			
			String strProxyHost = "";
			String strProxyPort = "";
			String strProxyUser = "";
			String strProxyPass = "";
			
			if (countValue >= 9) {
				strProxyHost = args[5].trim();
				strProxyPort = args[6].trim();
				strProxyUser = args[7].trim();
				strProxyPass = args[8].trim();
			}

			azureWVDbrokerDisovery = new AzureWVDBrokerDiscovery(strTenantId, strClientId, strClientPwd, strSubId, reportingName, strProxyHost, strProxyPort, strProxyUser, strProxyPass);
			// Prints the list, e.g. [AVDBroker_name] when resources are found or [] otherwise.
			System.out.println(azureWVDbrokerDisovery.getWVDBrokerDetails());
		}
	}

	/**
	 * Returns a list with at most one name, "AVDBroker_" followed by reportingName, when the
	 * subscription has at least one desktop virtualization resource. A blank or null subscription
	 * id, an empty response or any exception gives an empty list.
	 */
	public ArrayList getWVDBrokerDetails() {
		ArrayList discoveredInstances = new ArrayList();

		try {
			String outputString = "";

			if (subscriptionId == null || subscriptionId.trim().length() == 0) {
				return new ArrayList();
			}

			// The path has no leading slash because executeHttpCmd adds one.
			String strCommand = "subscriptions/" + subscriptionId + "/resources?api-version=2017-05-10";
			String method = "GET";
			outputString = executeHttpCmd(strCommand, method);
			if (isDebugOn) {
				System.out.println("[AzureWVDBrokerDiscovery] outputString = " + outputString);
			}
			// executeHttpCmd returns null when no token is obtained and "" when the request fails;
			// both end here with an empty list.
			if (outputString == null || outputString.trim().length() == 0) {
				return new ArrayList();
			}

			boolean isAvailable = false;
			outputString = outputString.trim();
			isAvailable = checkWVDResourceAvailable(outputString);

			if (isAvailable) {
				discoveredInstances.add("AVDBroker_" + this.reportingName);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return discoveredInstances;
	}

	/**
	 * Returns true as soon as one entry in the top-level "value" array has a type containing the
	 * hostpools, workspaces or applicationGroups type under Microsoft.DesktopVirtualization. A
	 * root that is not an object, a "value" that is not an array, or any parse error is caught and
	 * yields false.
	 */
	private boolean checkWVDResourceAvailable(String jsonFormattedOutputString) {
		boolean isAvailable = false;
		try {
			JsonParser parser = new JsonParser();
			JsonElement jsonElement = parser.parse(jsonFormattedOutputString);
			JsonObject jsonObject = (JsonObject) jsonElement;
			if (jsonObject == null) {
				return isAvailable;
			}

			JsonElement jsonValue = jsonObject.get("value");
			JsonArray jarray = (JsonArray) jsonValue;
			if (jarray == null || jarray.size() == 0) {
				return isAvailable;
			}
			int resourceCnt = jarray.size();
			String strName = "";
			String strType = "";
			for (int index = 0; index < resourceCnt; index++) {
				JsonObject jsonRec = (JsonObject) jarray.get(index);
				if (jsonRec != null) {
					if (jsonRec.has("name")) {
						strName = jsonRec.get("name").toString();
						// toString on a JSON string keeps its quotes, so they are stripped;
						// "\"Microsoft.DesktopVirtualization/hostpools\"" becomes the bare type
						// name.
						strName = replace(strName, "\"", "");
					}
					if (jsonRec.has("type")) {
						strType = jsonRec.get("type").toString();
						strType = replace(strType, "\"", "");
					}

					if (strType != null) {
						strType = strType.trim();
						// A case-sensitive substring match, so a longer type that contains this
						// text, such as a nested type under hostpools, also counts.
						int startIndex = strType.indexOf("Microsoft.DesktopVirtualization/hostpools");
						if (startIndex > -1) {
							isAvailable = true;
							break;
						}

						startIndex = strType.indexOf("Microsoft.DesktopVirtualization/workspaces");
						if (startIndex > -1) {
							isAvailable = true;
							break;
						}

						startIndex = strType.indexOf("Microsoft.DesktopVirtualization/applicationGroups");
						if (startIndex > -1) {
							isAvailable = true;
							break;
						}
					}
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (isDebugOn) {
			System.out.println("isAvailable --->" + isAvailable);
		}
		return isAvailable;
	}

	/**
	 * Returns the element as a JsonObject, or null when it is null or not an object.
	 */
	private JsonObject getJsonObject(JsonElement jsonElement) {
		JsonObject rootObject = null;
		try {
			if (jsonElement == null) {
				return rootObject;
			}
			if (!(jsonElement.isJsonObject())) {
				return rootObject;
			}
			rootObject = (JsonObject) jsonElement.getAsJsonObject();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return rootObject;
	}

	/**
	 * Replaces every occurrence of pattern with literal text, without regular expressions. It
	 * copies the part before each match plus the replacement, then continues after the match; for
	 * example, replace("\"abc\"", "\"", "") returns "abc".
	 */
	public static String replace(String input, String pattern, String replacement) {
		StringBuffer buffer = new StringBuffer();
		while (input.indexOf(pattern) > -1) {
			buffer.append(input.substring(0, input.indexOf(pattern)) + replacement);
			input = input.substring(input.indexOf(pattern) + pattern.length(), input.length());
		}
		if (input.length() > 0)
			buffer.append(input);
		return buffer.toString();
	}

	/**
	 * Sends a GET for the given management path and returns the response body. It returns null
	 * when no token can be obtained, and "" when the request fails or has no body. The token comes
	 * from azrAccessTokenHash or, on first use, from getAccessToken, and is stored back for later
	 * calls.
	 */
	public String executeHttpCmd(String command, String method) {
		String outputString = "";
		String padding = "";
		String seperator = "/";

		try {

			String apiVersion = null;
			String accessToken = (String) azrAccessTokenHash.get("accessToken");
			if (accessToken == null || accessToken.length() == 0) {
				accessToken = getAccessToken();
			}

			if (accessToken != null && (accessToken.trim().length() > 0)) {
				String trimmedToken = accessToken.trim();
				// Keeps only the text before a "#~#" marker, so "abc#~#xyz" becomes "abc"; a
				// marker at index 0 leaves the token unchanged.
				int index = trimmedToken.indexOf("#~#");
				if (index > 0) {
					accessToken = trimmedToken.substring(0, index);
				}
			}

			if (accessToken == null || accessToken.length() == 0)
				return null;

			// Cached after the marker is removed, so later calls reuse the stripped value.
			azrAccessTokenHash.put("accessToken", accessToken);

			// For example, "subscriptions?api-version=2015-01-01" becomes
			// "/subscriptions?api-version=2015-01-01"; validateURL then percent-encodes any listed
			// characters.
			String httpURIReq = seperator + command;
			httpURIReq = validateURL(httpURIReq);

			HttpClientBuilder builder = null;
			HttpClient client = null;
			HttpEntity httpEntity = null;

			// Proxy branch: the credentials are scoped to the proxy host and port, and the proxy
			// is set per request through RequestConfig. A non-numeric port throws
			// NumberFormatException, which the catch below turns into an empty result.
			if (this.isProxyEnabled) {
				SSLContextBuilder builder1 = new SSLContextBuilder();
				builder1.loadTrustMaterial(null);
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(builder1.build(),
						hostnameVerifier);
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				credsProvider.setCredentials(new AuthScope(this.strProxyHost, Integer.parseInt(this.strProxyPort)),
						new UsernamePasswordCredentials(this.strProxyUser, this.strProxyPass));
				client = HttpClients.custom().setDefaultCredentialsProvider(credsProvider)
						.setSSLSocketFactory(socketFactory).build();

				HttpHost proxy = new HttpHost(this.strProxyHost, Integer.parseInt(this.strProxyPort));
				RequestConfig requestConfig = RequestConfig.custom().setProxy(proxy).build();

				HttpGet httpGet = new HttpGet(httpURIReq);
				httpGet.setConfig(requestConfig);
				// The target host is passed separately, so the relative path in HttpGet is
				// resolved against management.azure.com over HTTPS.
				HttpHost httpHost = new HttpHost(managementTargetIp, sslPort, sslProtocol);
				httpGet.setHeader("Authorization", "Bearer " + accessToken);
				httpGet.setHeader("Content-Type", "application/json");
				HttpResponse httpResp = client.execute(httpHost, httpGet);
				httpEntity = httpResp.getEntity();
				if (httpEntity != null) {
					// The body is returned whatever the HTTP status, so an error payload also
					// reaches the caller as text.
					outputString = EntityUtils.toString(httpEntity);
					if (outputString == null) {
						outputString = "";
					}
				}

			} else {
				// Direct branch: a pooled connection manager with a plain socket factory for http
				// and a TLS factory for https, both built from the same SSL context.
				builder = HttpClientBuilder.create();

				SSLContextBuilder builder1 = new SSLContextBuilder();
				SSLContext context = builder1.loadTrustMaterial(null).build();
				builder.setSslcontext(context);
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
				SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(context, hostnameVerifier);
				Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", socketFactory).build();
				PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(
						socketFactoryRegistry);
				builder.setConnectionManager(connMgr);
				client = builder.build();

				HttpGet httpGet = new HttpGet(httpURIReq);
				HttpHost httpHost = new HttpHost(managementTargetIp, sslPort, sslProtocol);
				httpGet.setHeader("Authorization", "Bearer " + accessToken);
				httpGet.setHeader("Content-Type", "application/json");
				HttpResponse httpResp = client.execute(httpHost, httpGet);
				httpEntity = httpResp.getEntity();
				if (httpEntity != null) {
					outputString = EntityUtils.toString(httpEntity);
					if (outputString == null) {
						outputString = "";
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return outputString;
	}

	/**
	 * Collects the trimmed subscriptionId of each entry in the top-level "value" array, in
	 * response order, skipping entries with no id or a blank one. A parse or cast error stops the
	 * scan and returns what was gathered so far.
	 */
	private ArrayList parseSubscriptionData(String jsonFormattedOutputString) {

		ArrayList subScriptionIdList = new ArrayList();
		try {
			JsonParser parser = new JsonParser();
			JsonElement jsonElement = parser.parse(jsonFormattedOutputString);
			JsonObject jsonObject = (JsonObject) jsonElement.getAsJsonObject();
			JsonElement jsonValue = jsonObject.get("value");
			JsonArray jarray = (JsonArray) jsonValue;
			if (jarray == null || jarray.size() == 0) {
				return subScriptionIdList;
			}

			int subscriptionsCnt = jarray.size();
			String strSubscriptionId = "";
			for (int index = 0; index < subscriptionsCnt; index++) {
				strSubscriptionId = "";
				JsonObject jsonRec = (JsonObject) jarray.get(index);
				if (jsonRec != null) {
					if (jsonRec.has("subscriptionId")) {
						strSubscriptionId = jsonRec.get("subscriptionId").toString();
						strSubscriptionId = replace(strSubscriptionId, "\"", "");
					}
					if (strSubscriptionId == null || strSubscriptionId.trim().length() == 0) {
						continue;
					}

					subScriptionIdList.add(strSubscriptionId.trim());
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return subScriptionIdList;
	}

	/**
	 * Applies each entry of URL_percent_encoding in turn, so "/a b[1]" becomes "/a%20b%5B1%5D".
	 * Because '%' is not a key, the Hashtable's enumeration order does not change the result.
	 */
	public String validateURL(String httpURIReq) {
		try {
			String _temp;
			Enumeration e = URL_percent_encoding.keys();
			while (e.hasMoreElements()) {
				_temp = (String) e.nextElement();
				if (_temp != null && httpURIReq.indexOf(_temp) > -1) {
					httpURIReq = replace(httpURIReq, _temp, (String) URL_percent_encoding.get(_temp));
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return httpURIReq;
	}

	/**
	 * Obtains a token by running a separate JVM, from the JRE under the install directory, with
	 * the GetAccessToken class. Tenant, client id and secret are passed as arguments, plus the
	 * four proxy values when the proxy is enabled. Returns the text after "AccessToken:" on the
	 * first output line that starts with it, or "" if no such line appears or anything fails.
	 */
	public String getAccessToken() throws Exception {

		String accessToken = "";
		try {

			// Class path with entries separated by ';' and the whole list in quotes.
			String jarFilesPath = " -cp \"" + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar;" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar;" + EgInstallInfo.getInstallDir()
					+ "/lib/commons-codec.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-httpclient.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-httpcore.jar;"
					+ EgInstallInfo.getInstallDir() + "/lib/commons-logging.jar;" + EgInstallInfo.getInstallDir() + "/lib/mail.jar;" + EgInstallInfo.getInstallDir() + "/lib/gson.jar;"						
					+ EgInstallInfo.getInstallDir()+ "/lib/Azure/adal4j.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/commons-lang.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/json-smart.jar;"
					+ EgInstallInfo.getInstallDir() + "/lib/Azure/nimbus-jose-jwt.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/oauth2-oidc-sdk.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/content-type.jar;"
					+ EgInstallInfo.getInstallDir() + "/lib/Azure/msal4j.jar;"
					+ EgInstallInfo.getInstallDir() + "/agent/lib/slf4j-api.jar\"";

			// Only an os.name equal to "linux", in any case, switches to ':' separators without
			// quotes.
			String osName = System.getProperty("os.name");
			if (osName.equalsIgnoreCase("linux")) {
				jarFilesPath = " -cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:" + EgInstallInfo.getInstallDir()
						+ "/lib/commons-codec.jar:" + EgInstallInfo.getInstallDir() + "/lib/commons-httpclient.jar:" + EgInstallInfo.getInstallDir() + "/lib/commons-httpcore.jar:"
						+ EgInstallInfo.getInstallDir() + "/lib/commons-logging.jar:" + EgInstallInfo.getInstallDir() + "/lib/mail.jar:" + EgInstallInfo.getInstallDir()
						+ "/lib/Azure/adal4j.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/commons-lang.jar:" + EgInstallInfo.getInstallDir() 
						+ "/lib/Azure/nimbus-jose-jwt.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/content-type.jar:"
						+ EgInstallInfo.getInstallDir() + "/lib/Azure/msal4j.jar:" + EgInstallInfo.getInstallDir()
						+ "/lib/Azure/oauth2-oidc-sdk.jar";
			}

			String strCommand = "";

			String seperator = "/";
			String jreVersion = System.getProperty("java.version");
			String commandOption = "";
			
			// Lexical comparison of java.version: "11.0.2" sorts after "10.0" and gets crash-file
			// options for the detected OS. "1.8.0_292" sorts before "10.0" but after "1.7", so it
			// gets the NUL variant with CreateMinidumpOnCrash.
			if(jreVersion.compareTo("10.0") > 0)
			{
				commandOption = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash"; 
				if(osName != null && osName.toLowerCase().indexOf("win")>= 0)
				{
					commandOption = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash"; 
				}
			}	
			else if(jreVersion.compareTo("1.7") > 0)
					commandOption = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash"; 
			
			// The child runs the JRE under the install directory, not the JVM running this code;
			// the trailing space separates it from the options.
			String java_home = EgInstallInfo.getInstallDir() + seperator + "jre" + seperator + "bin" + seperator + "java ";
			String outputString = "";

			if (this.isProxyEnabled) {
				strCommand = java_home + commandOption + jarFilesPath + " GetAccessToken  " + this.tenant_id + " " + this.client_id + " " + this.client_pwd + " " + this.strProxyHost + " " + this.strProxyPort + " "+ this.strProxyUser + " "+ this.strProxyPass;
			} else {
				strCommand = java_home + commandOption + jarFilesPath + " GetAccessToken  " + this.tenant_id + " " + this.client_id + " " + this.client_pwd;
			}

			EgUtilities utilities = EgUtilities.createInstance();

			if (isDebugOn) {
				System.out.println("[getAccessToken] Get ExecOutputLine start time =>" + new Date());
			}

			// The code treats element 0 as the child's output lines and element 1 as its error
			// lines; fewer than two elements leaves the token empty.
			ArrayList outputLines = utilities.getExecOutputLines(strCommand);
			if (isDebugOn) {
				System.out.println("[getAccessToken] Get ExecOutputLine end time =>" + new Date());
			}

			if (outputLines != null && outputLines.size() >= 2) {
				ArrayList stdInList = (ArrayList) outputLines.get(0);
				ArrayList stdErrList = (ArrayList) outputLines.get(1);
				String errorLine;

				if (stdErrList != null && stdErrList.size() > 0) {
					int errCnt = stdErrList.size();
					for (int index = 0; index < errCnt; index++) {
						errorLine = (String) stdErrList.get(index);
						if (errorLine == null || errorLine.trim().length() == 0) {
							continue;
						}
						errorLine = errorLine.trim();
						int beginIndex = errorLine.indexOf("SLF4J:");
						if (beginIndex > -1) {
							continue;
						}
						beginIndex = errorLine.indexOf("Instance discovery was successful");
						if (beginIndex > -1) {
							continue;
						}
					}
				}
				int lineCnt = stdInList.size();
				String strLine = "";
				for (int index = 0; index < lineCnt; index++) {
					strLine = (String) stdInList.get(index);
					if (strLine == null || strLine.length() == 0) {
						continue;
					}
					strLine = strLine.trim();
					// Only the first matching line counts, and everything after its first colon is
					// taken, so "AccessToken:abc" gives "abc".
					if (strLine.startsWith("AccessToken:")) {
						int colonIndex = strLine.indexOf(":");
						accessToken = strLine.substring(colonIndex + 1);
						break;
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return accessToken;
	}

	/**
	 * Fills API_hash from a providers response: for each namespace and each of its resource types,
	 * the key "namespace/resourceType" maps to the apiVersions strings with quotes removed. Null
	 * entries and those without resourceTypes or apiVersions are skipped. A null or empty "value"
	 * array prints a message and returns.
	 */
	private void parseApiVersionJsonData(String jsonData, String subscriptionId) {
		ArrayList storeAPIVersions = null;
		try {
			JsonParser parser = new JsonParser();
			JsonElement jsonElement = parser.parse(jsonData);
			JsonObject jsonObject = (JsonObject) jsonElement.getAsJsonObject();
			JsonElement jsonValue = jsonObject.get("value");
			JsonArray jarray = (JsonArray) jsonValue;

			if (jarray == null || jarray.size() == 0) {
				System.out.println("[DTMAzureHelper] apiversion array  is null. So return empty list");
				return;
			}
			int providersCnt = jarray.size();
			String strNameSpace = "";
			String resourceType = "";
			for (int index = 0; index < providersCnt; index++) {
				strNameSpace = "";
				resourceType = "";
				JsonObject jsonRec = (JsonObject) jarray.get(index);
				if (jsonRec != null) {
					if (jsonRec.has("namespace")) {
						strNameSpace = jsonRec.get("namespace").toString();
						strNameSpace = AzureARMTestBase.replace(strNameSpace, "\"", "");
						if (strNameSpace == null || strNameSpace.trim().length() == 0) {
							continue;
						}
					}
				} else {
					continue;
				}

				if (jsonRec.has("resourceTypes")) {
					JsonArray arrResourceTypes = (JsonArray) jsonRec.get("resourceTypes");
					if (arrResourceTypes == null || arrResourceTypes.size() == 0) {
						continue;
					}
					int resourceTypeCount = arrResourceTypes.size();
					for (int resIndex = 0; resIndex < resourceTypeCount; resIndex++) {
						JsonObject jobjectsub = (JsonObject) arrResourceTypes.get(resIndex);
						if (jobjectsub != null) {
							if (jobjectsub.has("resourceType")) {
								resourceType = jobjectsub.get("resourceType").toString();
								resourceType = AzureARMTestBase.replace(resourceType, "\"", "");
								if (resourceType == null || resourceType.length() == 0) {
									continue;
								}
							}
						} else {
							continue;
						}
						String strApiVersion = "";
						if (jobjectsub != null && jobjectsub.has("apiVersions")) {
							JsonArray apiVersions = (JsonArray) jobjectsub.get("apiVersions");
							if (apiVersions == null || apiVersions.size() == 0) {
								continue;
							}
							int versionCount = apiVersions.size();

							storeAPIVersions = new ArrayList();
							for (int apiIndex = 0; apiIndex < versionCount; apiIndex++) {
								strApiVersion = "";
								strApiVersion = apiVersions.get(apiIndex).toString();
								strApiVersion = AzureARMTestBase.replace(strApiVersion, "\"", "");
								storeAPIVersions.add(strApiVersion);
							}
						}
						String key = strNameSpace + "/" + resourceType;

						API_hash.put(key, storeAPIVersions);
					}
				} else {
					continue;
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return;
	}

	/**
	 * Fetches the subscription list, takes the first id returned, fetches that subscription's
	 * providers and passes them to parseApiVersionJsonData. Any empty response or empty id list
	 * ends it without touching API_hash.
	 */
	private void getAPIVersion() {
		try {
			String command = "subscriptions?api-version=2015-01-01";
			String method = "GET";

			String subScripData = executeHttpCmd(command, method);
			if (subScripData == null || subScripData.trim().length() == 0) {
				System.out.println("subScripData is null or empty. So return!");
				return;
			}

			subScripData = subScripData.trim();
			ArrayList subscriptionIdList = parseSubscriptionData(subScripData);
			if (subscriptionIdList == null || subscriptionIdList.size() == 0) {
				return;
			}

			/* Pick the first subscription Id from the list for access/process. */
			String strSubscriptionId = (String) subscriptionIdList.get(0);

			command = "subscriptions/" + strSubscriptionId + "/providers?api-version=2015-01-01";
			String returnJsonData = executeHttpCmd(command, method);

			if (returnJsonData != null && returnJsonData.trim().length() > 0) {

				returnJsonData = returnJsonData.trim();
				parseApiVersionJsonData(returnJsonData, strSubscriptionId);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns the first version stored for a "namespace/resourceType" key, trimmed, or "" when the
	 * key is absent, its list is empty or the first entry is null.
	 */
	public String getAPIVersion(String resourceName) {
		String apiVersion = "";
		try {
			ArrayList versionList = (ArrayList) API_hash.get(resourceName);
			if (versionList == null || versionList.size() == 0) {
				return apiVersion;
			}

			apiVersion = (String) versionList.get(0);
			if (apiVersion == null) {
				apiVersion = "";
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			apiVersion = "";
		}

		return apiVersion.trim();

	}
}
