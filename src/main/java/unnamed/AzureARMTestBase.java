/*
 * Authenticates to Azure with client credentials through msal4j, keeps the ARM and Graph tokens
 * per reportingName in static tables, and sends REST requests with them. getAuthendication has to
 * run before ARM calls: it fills AzureAccessTokenHash and, on the first success for a
 * reportingName, subscriptionIDTable and location_format_hash, which getWorkSpaceList,
 * getWorkSpaceListInsights and getLocationDetail then read. Every request goes through execute,
 * which builds a new HTTP client, adds the bearer token and the optional proxy, and counts the
 * calls and the elapsed seconds. collectPaginatedData follows next-page links so that callers can
 * read the "value" array of each page.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.TimeZone;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Base of the Azure Resource Manager tests: gets the access tokens (ARM and Graph) through msal4j,
 * lists the subscriptions and their locations, and runs the REST commands of the tests.
 * The endpoints are test parameters (login_url, arm_url, graph_url), the public Azure ones by default.
 */
public class AzureARMTestBase extends GenericTest {

	public boolean isDebugOn = false;
	/**
	 * True only when one specific subscription ID is configured; collectSubscriptions then keeps
	 * just that ID.
	 */
	public boolean withoutSubscriptionID = false;
	public String tenant_id, client_id, client_pwd, subscription_id;
	public String strProxyHost, strProxyPort, strProxyUser, strProxyPass;
	public boolean isProxyEnabled = false;
	public String loginUrl, armUrl, graphUrl;
	/**
	 * Incremented by execute for every request, failed ones included, so a test can report its API
	 * usage.
	 */
	public int numAPICall = 0;
	/**
	 * Sum of request durations in seconds, e.g. a 1500 ms call adds 1.5.
	 */
	public double APIProcessTime = 0;

	/**
	 * All static tables below are shared by every instance in the process and keyed by
	 * reportingName, alone or with a suffix, so tests on different targets keep separate tokens
	 * and subscriptions.
	 */
	public static Hashtable AzureAccessTokenHash = new Hashtable();
	public static Hashtable AzureAccessTokenHashForAAD = new Hashtable();
	/**
	 * Time each token was fetched, keyed by scope + reportingName, so ARM and Graph tokens age
	 * independently; it also serves as the lock for all token fetches.
	 */
	private static Hashtable tokenTimeHash = new Hashtable();
	/**
	 * 45 minutes (2,700,000 ms); a token younger than this is reused without asking the login
	 * endpoint.
	 */
	private static final long tokenRefreshPeriod = 45L * 60 * 1000;
	public static Hashtable subscriptionIDTable = new Hashtable();
	public static Hashtable subscriptionAndServiceHash = new Hashtable();
	public static Hashtable resourceLocationHash = new Hashtable();
	public static Hashtable location_format_hash = new Hashtable();
	public static Hashtable resGrpTable = new Hashtable();
	public static Hashtable provider_nameSpace = new Hashtable();
	public static Hashtable API_hash = new Hashtable();
	public static Hashtable WVDManagementHash = new Hashtable();
	public static Hashtable WVDErrorsHash = new Hashtable();
	public static Hashtable hostPoolDescHash = new Hashtable();
	public static Hashtable workSpaceDescHash = new Hashtable();
	public static Hashtable appGroupDescHash = new Hashtable();
	public static Hashtable wrkspcDetailHash = new Hashtable();

	public AzureARMTestBase(String[] args) {
		super(args);
		tenant_id = param("tenant_id", "");
		client_id = param("client_id", "");
		// client_password wins; client_pwd is read only when client_password is missing or blank.
		client_pwd = param("client_password", param("client_pwd", ""));
		subscription_id = param("subscription_id", "");
		// A configured subscription ID makes the descriptors go without it.
		withoutSubscriptionID = subscription_id.length() > 0 && !subscription_id.equalsIgnoreCase("all");
		String tmpDebug = param("debug", "");
		isDebugOn = tmpDebug.equalsIgnoreCase("yes") || tmpDebug.equalsIgnoreCase("true");
		loginUrl = param("login_url", "https://login.microsoftonline.com/");
		armUrl = param("arm_url", "https://management.azure.com/");
		graphUrl = param("graph_url", "https://graph.microsoft.com/v1.0/");
		strProxyHost = param("proxyHost", "");
		strProxyPort = param("proxyPort", "");
		strProxyUser = param("proxyUsername", "");
		strProxyPass = param("proxyPassword", "");
		// The proxy is used only when both host and port are set; user and password may stay
		// empty.
		isProxyEnabled = strProxyHost.length() > 0 && strProxyPort.length() > 0;
	}

	/** A test parameter, trimmed; def when it is missing, empty, "none" or "null". */
	private String param(String name, String def) {
		// A value of "none" or "null" in any case counts as unset, the same as a blank one.
		String value = getValueForParam(name);
		if (value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("none") || value.trim().equalsIgnoreCase("null"))
			return def;
		return value.trim();
	}

	/**
	 * Replaces every occurrence of pattern in input, e.g. ("\"abc\"", "\"", "") gives "abc".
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

	/** Gets the ARM token of this reportingName (renewed after tokenRefreshPeriod), then its subscriptions. */
	public void getAuthendication() {
		// Subscriptions are listed only once per reportingName; renewing the token later does not
		// list them again.
		if (fetchToken(AzureAccessTokenHash, armUrl + ".default") && !subscriptionIDTable.containsKey(reportingName))
			collectSubscriptions();
	}

	/** Gets the Graph token of this reportingName into AzureAccessTokenHashForAAD. */
	public void getAuthendicationForAAD() {
		String graphRoot = graphUrl.substring(0, graphUrl.indexOf('/', graphUrl.indexOf("//") + 2) + 1);
		fetchToken(AzureAccessTokenHashForAAD, graphRoot + ".default");
	}

	private boolean fetchToken(Hashtable tokenHash, String scope) {
		String key = reportingName;
		// Locked on the shared time table, so concurrent tests fetch tokens one at a time and do
		// not request the same token twice.
		synchronized (tokenTimeHash) {
			Long lastTime = (Long) tokenTimeHash.get(scope + key);
			// The cached token is returned only if it is both recent and still present; a token
			// removed after a failure forces a new fetch even within the period.
			if (lastTime != null && System.currentTimeMillis() - lastTime.longValue() < tokenRefreshPeriod
					&& tokenHash.containsKey(key))
				return true;
			try {
				ConfidentialClientApplication app = ConfidentialClientApplication
						.builder(client_id, ClientCredentialFactory.createFromSecret(client_pwd))
						.authority(loginUrl + tenant_id + "/").instanceDiscovery(false).build(); // the login host is the one configured
				String token = app.acquireToken(ClientCredentialParameters.builder(Collections.singleton(scope)).build())
						.get().accessToken();
				tokenHash.put(key, token);
				tokenTimeHash.put(scope + key, new Long(System.currentTimeMillis()));
				return true;
			} catch (Exception e) {
				// Dropping the old token means the next check fetches again instead of reusing it.
				tokenHash.remove(key);
				logToErrorFile("ERROR", reportingName + " [AzureARMTestBase] ", EgInstallInfo.getStackTraceAsString(e));
				return false;
			}
		}
	}

	/** Lists the subscriptions into subscriptionIDTable (IDs, and the raw reply) and their locations. */
	private void collectSubscriptions() {
		String out = executeCmdForSubscription("subscriptions?api-version=2020-01-01");
		JsonObject json = getParsedJsonObject(out);
		if (json == null || !json.has("value"))
			return;
		ArrayList ids = new ArrayList();
		JsonArray subs = json.getAsJsonArray("value");
		for (int i = 0; i < subs.size(); i++) {
			String id = subs.get(i).getAsJsonObject().get("subscriptionId").getAsString();
			// With a configured ID, every other subscription of the tenant is skipped, including
			// its locations.
			if (withoutSubscriptionID && !id.equalsIgnoreCase(subscription_id))
				continue;
			ids.add(id);
			ArrayList names = new ArrayList();
			JsonObject locs = getParsedJsonObject(executeCmdForSubscription("subscriptions/" + id + "/locations?api-version=2020-01-01"));
			if (locs != null && locs.has("value")) {
				JsonArray arr = locs.getAsJsonArray("value");
				for (int j = 0; j < arr.size(); j++) {
					JsonObject loc = arr.get(j).getAsJsonObject();
					String name = loc.get("name").getAsString();
					String displayName = loc.get("displayName").getAsString();
					JsonObject meta = loc.getAsJsonObject("metadata");
					// Stored as "displayName~!~longitude~!~latitude", e.g. "East
					// US~!~-79.8164~!~37.3719"; missing metadata gives "N/A" in that slot.
					String geo = displayName + "~!~" + (meta != null && meta.has("longitude") ? meta.get("longitude").getAsString() : "N/A")
							+ "~!~" + (meta != null && meta.has("latitude") ? meta.get("latitude").getAsString() : "N/A");
					// Each location is stored under both its short name and its display name, so a
					// lookup works with either form.
					location_format_hash.put(id + ":" + name, geo);
					location_format_hash.put(id + ":" + displayName, geo);
					names.add(name);
				}
			}
			// Under id:reportingName the value is a list of names rather than a geo string;
			// getLocationDetail skips it by checking for a String.
			location_format_hash.put(id + ":" + reportingName, names);
		}
		subscriptionIDTable.put(reportingName, ids);
		// Keeps the raw subscriptions reply so that callers can read fields other than the IDs.
		subscriptionIDTable.put(reportingName + ":SubscriptionData", out);
	}

	/** [displayName, longitude, latitude] of a location of the subscription, "N/A" where unknown. */
	public ArrayList getLocationDetail(String subId, String locationName) {
		ArrayList returnList = new ArrayList();
		returnList.add("N/A");
		returnList.add("N/A");
		returnList.add("N/A");
		// Short names are stored in lower case, so "EastUS" becomes "eastus"; names with a space
		// are display names and keep their case.
		if (locationName != null && locationName.indexOf(" ") == -1)
			locationName = locationName.toLowerCase();
		Object geo = location_format_hash.get(subId + ":" + locationName);
		if (geo instanceof String) {
			ArrayList tokens = myTokenizer((String) geo, "~!~");
			// An empty token leaves its "N/A" in place, and a shorter geo string fills only the
			// first slots.
			for (int i = 0; i < 3 && i < tokens.size(); i++)
				if (((String) tokens.get(i)).length() > 0)
					returnList.set(i, tokens.get(i));
		}
		return returnList;
	}

	/** GET of cmd under the subscription (or of cmd alone under arm_url when subscriptionId is null). */
	public String connectHttpClientAndExecuteCmd(String cmd, String subscriptionId) {
		// arm_url is expected to end with "/", so a leading slash in cmd is dropped to avoid a
		// double slash.
		if (cmd.startsWith("/"))
			cmd = cmd.substring(1);
		return execute(new HttpGet(subscriptionId == null ? armUrl + cmd : armUrl + "subscriptions/" + subscriptionId + "/" + cmd), AzureAccessTokenHash);
	}

	public String connectHttpClientAndExecuteCmdForPost(String cmd, String subscriptionId) {
		return execute(new HttpPost(armUrl + "subscriptions/" + subscriptionId + "/" + cmd), AzureAccessTokenHash);
	}

	/** GET of a path under arm_url, e.g. "subscriptions/{id}/resourceGroups?api-version=…". */
	public String executeCmdForSubscription(String cmd) {
		return execute(new HttpGet(armUrl + cmd), AzureAccessTokenHash);
	}

	public String executeCmdForNextLink(String nextLink) {
		return execute(new HttpGet(nextLink), AzureAccessTokenHash);
	}

	public String connectHttpClientAndExecuteCmdForAAD(String cmd) {
		return execute(new HttpGet(graphUrl + cmd), AzureAccessTokenHashForAAD);
	}

	public String executeNextLinkCmdForAAD(String nextLink) {
		return execute(new HttpGet(nextLink), AzureAccessTokenHashForAAD);
	}

	public String executeHttpCmdForBilling(String apiCmd, StringEntity body) {
		// Billing queries are POSTs under arm_url, with any leading slash of the path removed.
		return post(armUrl + (apiCmd.startsWith("/") ? apiCmd.substring(1) : apiCmd), body);
	}

	public String executeHttpCmdForRsrcGrph(String uri, StringEntity body) {
		// Resource Graph queries accept a full URL or a path relative to arm_url.
		return post(uri.startsWith("http") ? uri : armUrl + uri, body);
	}

	/** POST of a query to a workspace: its URL, or its resource path under arm_url. */
	public String executeHttpCmdForWVD(String url, StringEntity body) {
		return post(url.startsWith("http") ? url : armUrl + (url.startsWith("/") ? url.substring(1) : url), body);
	}

	/**
	 * Lists the Log Analytics workspaces of the subscriptions into wrkspcDetailHash: reportingName to a
	 * list of Hashtables, workspace name to its resource id. refresh lists them again when already there.
	 */
	public void getWorkSpaceList(boolean refresh) {
		if (!refresh && wrkspcDetailHash.containsKey(reportingName))
			return;
		ArrayList workspaces = new ArrayList();
		ArrayList subs = (ArrayList) subscriptionIDTable.get(reportingName);
		for (int i = 0; subs != null && i < subs.size(); i++) {
			String out = connectHttpClientAndExecuteCmd("providers/Microsoft.OperationalInsights/workspaces?api-version=2020-08-01", (String) subs.get(i));
			ArrayList pages = collectPaginatedData(out, "ARM");
			for (int p = 0; p < pages.size(); p++) {
				// Pages were only collected when they parsed to an object, so this is never null;
				// a page without "value" gives null and adds nothing.
				JsonArray arr = getParsedJsonObject((String) pages.get(p)).getAsJsonArray("value");
				for (int j = 0; arr != null && j < arr.size(); j++) {
					JsonObject ws = arr.get(j).getAsJsonObject();
					Hashtable details = new Hashtable();
					// One single-entry table per workspace, so workspaces with the same name in
					// different subscriptions are all kept.
					details.put(ws.get("name").getAsString(), ws.get("id").getAsString());
					workspaces.add(details);
				}
			}
		}
		wrkspcDetailHash.put(reportingName, workspaces);
	}

	/**
	 * Puts under reportingName + ":ActivityWorkSpaceIDList" the workspaces (resource ids, lower case) that
	 * the subscriptions' activity log diagnostic settings send to; only those whose name is workSpcName
	 * when it is given.
	 */
	public void getWorkSpaceListInsights(String workSpcName) {
		ArrayList workspaceIds = new ArrayList();
		ArrayList subs = (ArrayList) subscriptionIDTable.get(reportingName);
		for (int i = 0; subs != null && i < subs.size(); i++) {
			JsonObject json = getParsedJsonObject(connectHttpClientAndExecuteCmd("providers/microsoft.insights/diagnosticSettings?api-version=2021-05-01-preview", (String) subs.get(i)));
			JsonArray arr = json == null ? null : json.getAsJsonArray("value");
			for (int j = 0; arr != null && j < arr.size(); j++) {
				JsonObject props = arr.get(j).getAsJsonObject().getAsJsonObject("properties");
				// Settings that send only to storage or event hubs have no workspaceId and are
				// skipped.
				if (props == null || !props.has("workspaceId") || props.get("workspaceId").isJsonNull())
					continue;
				String id = props.get("workspaceId").getAsString().toLowerCase();
				// Resource IDs end in "/workspaces/<name>", so matching that suffix in lower case
				// selects the named workspace whatever its case; duplicates across subscriptions
				// are kept once.
				if ((workSpcName == null || id.endsWith("/workspaces/" + workSpcName.toLowerCase())) && !workspaceIds.contains(id))
					workspaceIds.add(id);
			}
		}
		// Rebuilt on every call, unlike getWorkSpaceList, which lists once unless asked to
		// refresh.
		wrkspcDetailHash.put(reportingName + ":ActivityWorkSpaceIDList", workspaceIds);
	}

	private String post(String url, StringEntity body) {
		HttpPost post = new HttpPost(url);
		post.setEntity(body);
		// Every POST uses the ARM token, so POST targets have to accept ARM authorization.
		return execute(post, AzureAccessTokenHash);
	}

	/** Runs the request with the token of this reportingName; the reply body, "" on an error. */
	private String execute(HttpRequestBase request, Hashtable tokenHash) {
		String token = (String) tokenHash.get(reportingName);
		long start = System.currentTimeMillis();
		try {
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// Integer.parseInt throws on a non-numeric port; the catch below then logs it and the
			// request returns "".
			if (isProxyEnabled) {
				credsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
						new UsernamePasswordCredentials(strProxyUser, strProxyPass));
				request.setConfig(RequestConfig.custom().setProxy(new HttpHost(strProxyHost, Integer.parseInt(strProxyPort))).build());
			}
			// A new client per request, closed by try-with-resources; no connection is reused
			// between calls.
			try (CloseableHttpClient client = HttpClients.custom().setDefaultCredentialsProvider(credsProvider).build()) {
				request.setHeader("Authorization", "Bearer " + token);
				request.setHeader("Content-Type", "application/json");
				HttpResponse response = client.execute(request);
				// The body is returned whatever the HTTP status, so an Azure error reply reaches
				// the caller as JSON text.
				return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", this.entity, EgInstallInfo.getStackTraceAsString(e));
			return "";
		} finally {
			// Runs on success and on failure alike, so the counters include failed and timed-out
			// calls.
			numAPICall++;
			APIProcessTime += (System.currentTimeMillis() - start) / 1000.0;
		}
	}

	/** The reply and the pages its nextLink / @odata.nextLink / next point to, each page as its text. */
	public ArrayList collectPaginatedData(String commandOutput, String requestType) {
		ArrayList pages = new ArrayList();
		JsonObject json = getParsedJsonObject(commandOutput);
		while (json != null) {
			pages.add(commandOutput);
			// Checks nextLink (ARM), then @odata.nextLink (Graph), then next, and follows the
			// first key present.
			String nextLink = json.has("nextLink") ? "nextLink" : json.has("@odata.nextLink") ? "@odata.nextLink" : json.has("next") ? "next" : null;
			if (nextLink == null || json.get(nextLink).isJsonNull() || json.get(nextLink).getAsString().trim().length() == 0)
				break;
			nextLink = json.get(nextLink).getAsString().trim();
			// Only requestType "Graph", in any case, uses the Graph token; every other value
			// follows the link with the ARM token.
			commandOutput = requestType.equalsIgnoreCase("Graph") ? executeNextLinkCmdForAAD(nextLink) : executeCmdForNextLink(nextLink);
			json = getParsedJsonObject(commandOutput);
		}
		return pages;
	}

	/** An Azure UTC time (e.g. 2024-01-02T03:04:05.678Z) in the agent's date format and time zone. */
	public String getManagerTime(String generatedTime) {
		try {
			// The pattern has no milliseconds or zone, and parse reads only the leading text, so
			// ".678Z" is ignored and the time is read as UTC.
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			return new EgDateInfo().egetDate(utc.parse(generatedTime).getTime());
		} catch (Exception ex) {
			// An empty string, not null, marks an unparsable time.
			return "";
		}
	}

	/**
	 * Splits on the whole delimiter string and trims each part; adjacent delimiters give empty
	 * parts, e.g. "a~!~~!~b" with "~!~" gives ["a", "", "b"].
	 */
	public ArrayList myTokenizer(String tBuf, String delimiter) {
		ArrayList colList = new ArrayList();
		if ((tBuf == null) || (tBuf.length() == 0))
			return colList;
		int startPos = 0;
		int endPos = tBuf.indexOf(delimiter);
		while (endPos >= 0) {
			colList.add(tBuf.substring(startPos, endPos).trim());
			startPos = endPos + delimiter.length();
			endPos = tBuf.indexOf(delimiter, startPos);
		}
		// The text after the last delimiter is always added, so a trailing delimiter yields a
		// final "".
		colList.add(tBuf.substring(startPos).trim());
		return colList;
	}

	public JsonObject getParsedJsonObject(String jsonString) {
		if (jsonString == null)
			return null;
		try {
			JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
			// Lenient parsing accepts replies that strict JSON would reject, such as unquoted
			// names.
			jsonReader.setLenient(true);
			JsonElement jsonEle = new JsonParser().parse(jsonReader);
			// A reply that parses to an array or a primitive gives null, just as a parse error
			// does.
			if (jsonEle != null && jsonEle.isJsonObject())
				return jsonEle.getAsJsonObject();
		} catch (Exception e) {
			logToErrorFile("ERROR", this.entity, EgInstallInfo.getStackTraceAsString(e));
		}
		return null;
	}
}
