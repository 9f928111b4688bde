/*
 * Collects health and performance measures for one Azure web app on each run, under the name in
 * reportingName. The constructor reads the client credentials, proxy and debug settings. Each
 * computeMeasures call looks up the app's subscription, resource group and resource path in the
 * shared DTMAzureHelper, then fetches the site resource, service plan, location and certificates,
 * runs a command-line HTTP probe against the site's default host, and queries the insights metrics
 * API for a recent five-minute window. The 29 resulting numbers go to addNewMeasure, and the
 * descriptive fields go into dd_Hash. The accessToken field is set early in computeMeasures and
 * reused by every later HTTP call in the same run.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Relies on inherited state such as reportingName, entity, targetHost and errorMsg, and on
 * inherited calls such as getValueForParam, addNewMeasure and logToErrorFile.
 */
public class AzrWebAppTest extends GenericTest {

	/**
	 * Maps "websiteName:reportingName" to a list of ten descriptive strings, in this order:
	 * subscription, resource group, URL, service plan, web space, tier, then the values at
	 * websiteList indexes 10 to 13.
	 */
	public Hashtable dd_Hash = new Hashtable();
	/**
	 * Filled by parseJsonCertificateOut and read in parseWebMetricJsonOutput. It maps
	 * "subscription#@#resourceGroup#@#thumbprint" to that certificate's expirationDate string,
	 * exactly as the API returns it.
	 */
	public Hashtable certificateHash = new Hashtable();
	/**
	 * Created anew in getURLDetails on each probe and used there to run the external command.
	 */
	private EgUtilities egutil = null;

	/*Azure Client Details*/
	String tenant_id = "";
	/**
	 * These three values are passed on every isSiteAvailable call. Blank parameters leave them as
	 * empty strings.
	 */
	String client_id = "";
	String client_secret = "";


	/*Global Variable to store access token and azurehelper object*/
	private String accessTokenKey = "";
	/**
	 * Built in the constructor as tenant_id + "#@#" + client_id. The same composite is the key for
	 * the token lookup, for the setting registration and removal, and for the website URL table.
	 */
	private String accessToken = "";
	/**
	 * Refreshed from DTMAzureHelper.getInstance() at the start of every computeMeasures call, so
	 * all helper methods used later in the run depend on that call having happened first.
	 */
	DTMAzureHelper azureHelper = null;

	boolean isDebugOn = false;
	/**
	 * The first computeMeasures call clears this after registering the setting, so the
	 * registration happens once per instance.
	 */
	boolean isFirstTime = true;

	/**
	 * Maps each certificate key, in the certificateHash format, to the time in milliseconds when
	 * the certificates were last fetched for it. This throttles getCertificateDetail calls.
	 */
	private Hashtable lastCertTimeHash = new Hashtable();
	/**
	 * One day in milliseconds. For a given certificate key, the certificate list is refetched at
	 * most once per day.
	 */
	private static final long certifcateRefreshPeriod = 1*EgConfigInfo.msecPerDay;

	/**
	 * Set only when both proxyHost and proxyPort are non-blank and not "none". It chooses which
	 * isSiteAvailable overload is called.
	 */
	public boolean isProxyEnabled = false;
	public String strProxyHost = "";
	public String strProxyPort = "";
	public String strProxyUser = "";
	public String strProxyPass = "";



	/**
	 * Reads every setting once, at construction. Later changes to the parameters take effect only
	 * in a new instance.
	 */
	public AzrWebAppTest(String[] args){

		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		isFirstTime = true;

		/*Below code to set/store default client details */
		String valueForParam = getValueForParam("tenant_id");
		if (valueForParam != null && valueForParam.trim().length() > 0) {
			this.tenant_id = valueForParam.trim();
		}
		valueForParam = getValueForParam("client_id");
		if (valueForParam != null && valueForParam.trim().length() > 0) {
			this.client_id = valueForParam.trim();
		}

		// The secret comes from "client_password" first and falls back to "client_pwd". Blank,
		// "none" or "null" (any case) counts as absent at both steps, and the secret ends up empty
		// if both are absent.
		valueForParam = getValueForParam("client_password");
		if (valueForParam == null || valueForParam.trim().length() == 0 || valueForParam.trim().equalsIgnoreCase("none") || valueForParam.trim().equalsIgnoreCase("null")){
			valueForParam = getValueForParam("client_pwd");
			if (valueForParam == null || valueForParam.trim().length() == 0 || valueForParam.trim().equalsIgnoreCase("none") || valueForParam.trim().equalsIgnoreCase("null")) {
				this.client_secret = "";
			} else {
				this.client_secret = valueForParam.trim();
			}

		}  else {
			this.client_secret = valueForParam.trim();
		}


		// The username and password are passed to the proxy overload without any check. Only the
		// host and port decide whether the proxy is used.
		strProxyHost = getValueForParam("proxyHost");
		strProxyPort = getValueForParam("proxyPort");

		strProxyUser = getValueForParam("proxyUsername");
		strProxyPass = getValueForParam("proxyPassword");


		// The "none" comparison uses the untrimmed value, so " none" with a leading space counts
		// as a real host.
		if (strProxyHost != null && strProxyHost.trim().length() > 0 &&
				!strProxyHost.equalsIgnoreCase("none") && strProxyPort != null &&
				strProxyPort.trim().length() > 0 && !strProxyPort.equalsIgnoreCase("none")) {
			isProxyEnabled = true;
		} else {
			isProxyEnabled = false;
		}

		/*Below code is for setting debug*/
		valueForParam = getValueForParam("debug");
		// Debug output goes to standard output. Any value other than "yes" or "true", in any case,
		// leaves it off.
		if (valueForParam != null && (valueForParam.equalsIgnoreCase("yes") ||
				valueForParam.equalsIgnoreCase("true"))) {
			isDebugOn = true;
		} else {
			isDebugOn = false;
		}

		/*Below code to create access token key import to access the token */
		accessTokenKey = tenant_id + "#@#" + client_id;

	}

	public void freeTest() {
		dd_Hash = new Hashtable();
	}


	/** Called when the agent is stopping this test. Removes the data that was
	 * saved before for this test in the shared Azure helper.
	 */
	public void stopTest() {
		try {
			DTMAzureHelper.getInstance().removeData(reportingName, entity, accessTokenKey);
			DTMAzureHelper.getInstance().removeInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works as an early-return pipeline: each missing input (URL table, site entry, list too
	 * short, empty API reply, site list too short) prints a message and returns without calling
	 * addNewMeasure, so that run reports no values. Any exception is written to the error log.
	 */
	public void computeMeasures(Hashtable measureHash) {

		ArrayList measureList = null;

		try {

			// Registration must come before getWebsiteUrlHash, because that table is read under
			// the same tenant#@#client key that is registered here. stopTest removes the same
			// triple.
			if (isFirstTime) {
				DTMAzureHelper.getInstance().addToSetting(reportingName,entity,accessTokenKey);
				isFirstTime = false;
			}

			azureHelper  = DTMAzureHelper.getInstance();

			// Availability is checked first but acted on only after the URL table lookup, so both
			// conditions are reported in one message.
			boolean isAvailable = false;
			if (isProxyEnabled) {
				isAvailable = azureHelper.isSiteAvailable(tenant_id, client_id, client_secret, reportingName,strProxyHost, strProxyPort, strProxyUser, strProxyPass);
			}
			else {
				isAvailable = azureHelper.isSiteAvailable(tenant_id, client_id, client_secret, reportingName);
			}

			// This key is built the same way as accessTokenKey, so the table it fetches belongs to
			// these credentials.
			String webShopUrltKey = tenant_id + "#@#" + client_id;
			Hashtable websiteUrlHash  = azureHelper.getWebsiteUrlHash(webShopUrltKey);

			// Below code to execute and collect metrics


			if (isDebugOn) {
				System.out.println("[" + "AzrWebAppTest" + "]  webHashKey--->" + webShopUrltKey);
				System.out.println("[" + "AzrWebAppTest" + "]  websiteDetailsHash--->" + websiteUrlHash);
			}

			// A null table means the helper has nothing for this key yet, which is expected before
			// its first successful collection.
			if (websiteUrlHash == null) {
				System.out.println("[" + "AzrWebAppTest" + "] data is not available for " + reportingName);
				return;
			}

			boolean checkAvailableHash = websiteUrlHash.containsKey(reportingName);
			if (!isAvailable || !checkAvailableHash) {
				System.out.println("[" + entity + "] Either the site is not available or corresponding value is not available in the website url hash, hence return!!");
				return;
			}

			// The entry must hold at least three strings: subscription ID, resource group and the
			// resource path that is called below.
			ArrayList urlList = (ArrayList) websiteUrlHash.get(reportingName);
			if (urlList == null || urlList.size() < 3) {
				System.out.println("[" + entity + "] Website list return empty or less than 3, hence so return!!");
				return;
			}

			String subscriptionId  = (String) urlList.get(0);
			String resourceGroup = (String) urlList.get(1);
			String cmd = (String) urlList.get(2);

			/* Get the relevant API version to fire the URL */
			String apiVersion = azureHelper.getAPIVersion("Microsoft.Web/sites");

			// If version details is null or empty, then use the default version.
			if (apiVersion == null || apiVersion.length() == 0) {
				// This fixed version is used when the helper returns no version for
				// Microsoft.Web/sites.
				apiVersion = "2016-08-01";
			}

			// -5 is the value used throughout for "not obtained". Each variable keeps -5 unless a
			// parsed value replaces it. A few probe timings start at 0 instead.
			double stateValue = -5, usage_stateValue = -5, enabledValue = -5, availabilityValue = -5, sslValue = -5;
			double cpu_timeValue = -5, requestsValue = -5, bytesReceivedValue = -5, bytesSentValue = -5, http2xxValue = -5;
			double http3xxValue = -5, http4xxValue = -5, http5xxValue = -5, http401Value = -5, http403Value = -5, http404Value = -5;
			double http406Value = -5, mem_WSValue = -5, avg_mem_WSValue = -5, avg_resp_timeValue = -5;
			double httpResponseTimeValue = 0, dnsExecutionTimeValue = 0, connectExecutionTimeValue = -5, writeRequestExecutionTimeValue = -5;
			double firstByteExecutionTimeValue = -5, readResponseExecutionTimeValue = -5, completeExecutionTimeValue = -5, responseCodeValue = -5;
			double sslExecutionTimeValue = 0, contentSizeValue = 0, cert_expiry_date_in_dayValue = -5;
			// The token is asked for first with true and, if that returns blank, again with false.
			// The result is stored in the field so the service plan, certificate and metrics calls
			// use the same token.
			accessToken = azureHelper.getAccessToken(accessTokenKey, true);


			if (accessToken == null || accessToken.trim().length() == 0) {
				accessToken = azureHelper.getAccessToken(accessTokenKey, false);
			}

			/* Below code to execute command */
			String command = cmd + "?api-version=" + apiVersion;
			// cmd is the resource path from the URL table. Only the api-version query parameter is
			// added here, so the helper has to resolve that path against its own base address.
			String outputJSON = azureHelper.executeHttpCmd(command, accessToken, "GET");

			if (outputJSON == null || outputJSON.length() == 0) {
				System.out.println("[" + entity + "] Web metric output is null or empty, hence so return!!");
				return;
			}

			// Besides parsing, this call also makes the service plan, location and certificate
			// requests, so it is the slowest step of a run.
			ArrayList websiteList = parseWebMetricJsonOutput(outputJSON.trim(), subscriptionId, resourceGroup);

			// parseWebMetricJsonOutput adds all 15 entries together or none, so a short list means
			// the site JSON had no "id" or parsing failed.
			if (websiteList == null || websiteList.size() < 15) {
				System.out.println("[" + entity + "] Web format list is null or contains less than 14 elements, hence so return!!");
				return;
			}

			String websiteName = (String)websiteList.get(0);
			String state = (String)websiteList.get(1);
			String usage_state = (String)websiteList.get(2);
			String enabled = (String)websiteList.get(3);
			String avail_state = (String)websiteList.get(4);
			String ssl_state = (String)websiteList.get(5);
			String http_url = (String)websiteList.get(6);
			String service_plan_name = (String)websiteList.get(7);
			String web_space = (String)websiteList.get(8);
			String tier = (String)websiteList.get(9);
			String longitude = (String)websiteList.get(10);
			String outbound_ip = (String)websiteList.get(11);
			String latitude = (String)websiteList.get(12);
			String location_name = (String)websiteList.get(13);
			String cert_expiry_date = (String)websiteList.get(14);

			// Only "running" (1) and "stopped" (0) are recognised. Any other state leaves -5.
			if (state != null) {
				if (state.equalsIgnoreCase("running")) {
					stateValue = 1;
				} else if (state.equalsIgnoreCase("stopped")) {
					stateValue = 0;
				}
			}

			// The parser has already turned known usage, availability and SSL states into numeric
			// strings such as "1.0". Unrecognised text stays as it is, and convertToDouble turns
			// it into -5.
			if (usage_state != null && usage_state.trim().length() > 0) {
				usage_stateValue = convertToDouble(usage_state.trim());
			}

			if (enabled != null && enabled.trim().length() > 0) {
				if (enabled.equalsIgnoreCase("true")) {
					enabledValue = 1;
				} else if (enabled.equalsIgnoreCase("false")) {
					enabledValue = 0;
				}
			}

			if (avail_state != null && avail_state.trim().length() > 0) {
				availabilityValue = convertToDouble(avail_state.trim());
			}

			// SSL always has a value, because the parser defaults it to "Disabled", which maps to
			// "0.0".
			if (ssl_state != null) {
				sslValue = convertToDouble(ssl_state.trim());
			}


			// The probe and the dd_Hash entry are made only when the site JSON had a
			// defaultHostName. Otherwise http_url stays "-" and fails no check here, so a probe is
			// still attempted with "-".
			if (http_url != null && http_url.length() > 0) {
				String url_details = getURLDetails(http_url);

				if (url_details != null && url_details.length() > 0) {
					// The probe returns ten values joined by "~!~". The first value, the HTTP
					// status, is read but not added to the measure list.
					ArrayList urlMetricsList = myTokenizer(url_details, "~!~");


					if (urlMetricsList != null && urlMetricsList.size() > 0) {
						double httpStatus = convertToDouble(urlMetricsList.get(0).toString());
						httpResponseTimeValue = convertToDouble(urlMetricsList.get(1).toString());
						// Only positive timings are divided by 1000, so -5 stays -5. For example,
						// 850 becomes 0.85.
						if (httpResponseTimeValue > 0) {
							httpResponseTimeValue = httpResponseTimeValue / 1000.0;
						}
						dnsExecutionTimeValue = convertToDouble(urlMetricsList.get(2).toString());
						connectExecutionTimeValue = convertToDouble(urlMetricsList.get(3).toString());
						writeRequestExecutionTimeValue = convertToDouble(urlMetricsList.get(4).toString());
						firstByteExecutionTimeValue = convertToDouble(urlMetricsList.get(5).toString());
						readResponseExecutionTimeValue = convertToDouble(urlMetricsList.get(6).toString());
						completeExecutionTimeValue = convertToDouble(urlMetricsList.get(7).toString());
						responseCodeValue = convertToDouble(urlMetricsList.get(8).toString());
						contentSizeValue = convertToDouble(urlMetricsList.get(9).toString());
					}
				}

				ArrayList ddList = new ArrayList();
				ddList.add(subscriptionId);
				ddList.add(resourceGroup);
				ddList.add(http_url);
				ddList.add(service_plan_name);
				ddList.add(web_space);
				ddList.add(tier);
				ddList.add(longitude);
				ddList.add(outbound_ip);
				ddList.add(latitude);
				ddList.add(location_name);

				// The key joins the site name from the JSON with reportingName. Each run
				// overwrites the previous entry for the same site.
				dd_Hash.put(websiteName + ":" + reportingName, ddList);
			}


			// These start at 0, not -5. If the metrics query returns nothing, a running site
			// reports zeros for all fifteen values.
			double cpu = 0, requests = 0, bytesRecieved = 0, btyesSent = 0, www2xx = 0, www3xx = 0,
					www4xx = 0, www5xx =0, www401 = 0, www403 = 0, www404 = 0, www406 = 0,
					memWS = 0, avgMemWS = 0, avgResponseTime = 0;

			// The result is fifteen "~!~"-separated fields in the order read below, or null or
			// empty when the filter, the request or the parsing fails.
			String perfMetricValue = getWebPerformanceMetrics(subscriptionId, resourceGroup, websiteName);

			if (perfMetricValue != null && perfMetricValue.length() > 0) {
				ArrayList webPerfMetricsList = myTokenizer(perfMetricValue, "~!~");
				if (webPerfMetricsList != null && webPerfMetricsList.size() > 0) {

					cpu = convertToDouble((String)webPerfMetricsList.get(0));
					requests = convertToDouble((String)webPerfMetricsList.get(1));
					bytesRecieved = convertToDouble((String)webPerfMetricsList.get(2));
					// Byte counts are divided by 1048576 to report megabytes. For example, 3145728
					// becomes 3.0. Negative sentinels are left as they are.
					if (bytesRecieved > 0) {
						bytesRecieved = bytesRecieved/(1024 * 1024);
					}
					btyesSent = convertToDouble((String)webPerfMetricsList.get(3));
					if (btyesSent > 0) {
						btyesSent = btyesSent/(1024 * 1024);
					}
					www2xx = convertToDouble((String)webPerfMetricsList.get(4));
					www3xx = convertToDouble((String)webPerfMetricsList.get(5));
					www4xx = convertToDouble((String)webPerfMetricsList.get(6));
					www5xx = convertToDouble((String)webPerfMetricsList.get(7));
					www401 = convertToDouble((String)webPerfMetricsList.get(8));
					www403 = convertToDouble((String)webPerfMetricsList.get(9));
					www404 = convertToDouble((String)webPerfMetricsList.get(10));
					www406 = convertToDouble((String)webPerfMetricsList.get(11));
					memWS = convertToDouble((String)webPerfMetricsList.get(12));
					if (memWS > 0) {
						memWS = memWS/(1024 * 1024);
					}
					avgMemWS = convertToDouble((String)webPerfMetricsList.get(13));
					if (avgMemWS > 0) {
						avgMemWS = avgMemWS/(1024 * 1024);
					}
					avgResponseTime = convertToDouble((String)webPerfMetricsList.get(14));
					// Only positive averages are scaled, so -5 survives. For example, 420 becomes
					// 0.42.
					if (avgResponseTime > 0) {
						avgResponseTime = avgResponseTime/1000.0;
					}
				}
			}


			// A certificate that expired more than a day ago gives a negative day count, which is
			// reported as -5. A value of 0 means less than one whole day is left, or the
			// certificate passed its expiry within the last day.
			double certExpiryInDays = getExpiryDateInDays(cert_expiry_date);
			if (certExpiryInDays < 0) {
				certExpiryInDays = -5;
			}

			// A stopped site has its fifteen performance values forced to -5, whatever the metrics
			// API returned. State, availability and probe values are still reported.
			if (stateValue == 0) {
				cpu = -5;
				requests = -5;
				bytesRecieved = -5;
				btyesSent = -5;
				www2xx = -5;
				www3xx = -5;
				www4xx = -5;
				www5xx = -5;
				www401 = -5;
				www403 = -5;
				www404 = -5;
				www406 = -5;
				memWS = -5;
				avgMemWS = -5;
				avgResponseTime = -5;
			}


			// adding of all values here
			measureList = new ArrayList();
			// Order matters: the 29 entries must match the test's measure definitions position by
			// position, from state at index 0 to certificate days at index 28.
			measureList.add(new Double(stateValue));
			measureList.add(new Double(usage_stateValue));
			measureList.add(new Double(enabledValue));
			measureList.add(new Double(availabilityValue));
			measureList.add(new Double(sslValue));
			measureList.add(new Double(cpu));
			measureList.add(new Double(requests));
			measureList.add(new Double(bytesRecieved));
			measureList.add(new Double(btyesSent));
			measureList.add(new Double(www2xx));
			measureList.add(new Double(www3xx));
			measureList.add(new Double(www4xx));
			measureList.add(new Double(www5xx));
			measureList.add(new Double(www401));
			measureList.add(new Double(www403));
			measureList.add(new Double(www404));
			measureList.add(new Double(www406));
			measureList.add(new Double(memWS));
			measureList.add(new Double(avgMemWS));
			measureList.add(new Double(avgResponseTime));
			measureList.add(new Double(httpResponseTimeValue));
			measureList.add(new Double(dnsExecutionTimeValue));
			measureList.add(new Double(connectExecutionTimeValue));
			measureList.add(new Double(writeRequestExecutionTimeValue));
			measureList.add(new Double(firstByteExecutionTimeValue));
			measureList.add(new Double(readResponseExecutionTimeValue));
			measureList.add(new Double(completeExecutionTimeValue));
			measureList.add(new Double(responseCodeValue));
			measureList.add(new Double(certExpiryInDays));
		    if (isDebugOn) {
				System.out.println("[" + entity + "]" + "websiteName-->" + websiteName + "  measureList-->" + measureList);
			}
			// The site name from the JSON is the descriptor under which this row of measures is
			// stored.
			addNewMeasure(websiteName, measureList);

		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);
		}

	}



	/**
	 * Convert cert expiry date to days
	 */
	private double getExpiryDateInDays(String cert_expiry_date) {

		// -5 is returned for a blank input, a parse failure or any other exception.
		double calculate_exp_date_in_day = -5;


		try {
			if (cert_expiry_date == null || cert_expiry_date.trim().length() == 0) {
				return calculate_exp_date_in_day;
			}
			cert_expiry_date = cert_expiry_date.trim();
			// The string is parsed in the JVM's default time zone, and then that zone's raw offset
			// is added to the milliseconds. Daylight-saving shifts are not part of getRawOffset.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");

			long offset = TimeZone.getDefault().getRawOffset();
			long date_in_mils = sdf.parse(cert_expiry_date).getTime();

			date_in_mils = (date_in_mils + offset);
			long currTimeinMils = System.currentTimeMillis();
			// Long division truncates toward zero. For example, 10.7 days left gives 10, and 0.5
			// days past expiry gives 0 rather than a negative number.
			long currExpiryDate = (date_in_mils - currTimeinMils)/EgConfigInfo.msecPerDay;

			calculate_exp_date_in_day = currExpiryDate;

		} catch (Exception e) {
			calculate_exp_date_in_day = -5;
			e.printStackTrace();
		}

		return calculate_exp_date_in_day;
	}



	/**
	 * Get website information from the json passed
	 * @param jsonStr
	 * @return
	 */
	private ArrayList parseWebMetricJsonOutput(String jsonStr, String subscriptionID, String resourceGroup) {
		// The list stays empty unless the top-level JSON has "id". The caller treats a list of
		// fewer than 15 entries as no data.
		ArrayList websiteList = new ArrayList();


		try {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = (JsonObject)parser.parse(jsonStr);

			// A "-" default is kept for any property that is missing. SSL starts as "Disabled", so
			// a site with no enabled custom host reports 0.0.
			String websiteName = "-", state = "-", usage_state = "-", enabled = "-", avail_state = "-", ssl_state = "Disabled";
			String http_url = "-", service_plan_name = "-", web_space = "-", tier = "-", longitude = "-", outbound_ip = "-";
			String latitude = "-", location_name = "-", cert_expiry_date = "";

			// The code assumes "properties" exists when "id" does. A missing one throws, which the
			// outer catch logs, and an empty list is returned.
			if (jsonObject.has("id")) {
				JsonObject propertiesJsonObject = jsonObject.get("properties").getAsJsonObject();

				if (propertiesJsonObject == null) {
					return websiteList;
				}

				if (propertiesJsonObject.has("name")) {
					websiteName = azureHelper.getStringFromJson(propertiesJsonObject, "name");
				}

				if (propertiesJsonObject.has("state")) {
					state = azureHelper.getStringFromJson(propertiesJsonObject, "state");
				}

				if (propertiesJsonObject.has("usageState")) {
					usage_state = azureHelper.getStringFromJson(propertiesJsonObject, "usageState");
				}

				if (propertiesJsonObject.has("enabled")) {
					enabled = azureHelper.getStringFromJson(propertiesJsonObject, "enabled");
				}

				if (propertiesJsonObject.has("availabilityState")) {
					avail_state = azureHelper.getStringFromJson(propertiesJsonObject, "availabilityState");
				}

				// Errors inside the SSL block are only printed, so a bad hostNameSslStates entry
				// does not stop the rest of the site from being parsed.
				if (propertiesJsonObject.has("hostNameSslStates")) {
					try {
						JsonArray hostNameSslAray = (JsonArray)propertiesJsonObject.get("hostNameSslStates");
						if (hostNameSslAray != null && hostNameSslAray.size() > 0) {
							int arrSize = hostNameSslAray.size();
							for (int i =0 ; i < arrSize; i++) {
								JsonObject nameSslObj = (JsonObject)hostNameSslAray.get(i);
								if (nameSslObj != null) {
									String sslName = azureHelper.getStringFromJson(nameSslObj, "name");

									// Only custom host names are checked, the default azurewebsites.net one is skipped
									if (sslName == null || sslName.trim().indexOf("azurewebsites.net") > -1) {
										// Host names containing "azurewebsites.net" are skipped,
										// so only custom domains affect ssl_state and the
										// certificate expiry.
										continue;
									}

									String sslStateStr = azureHelper.getStringFromJson(nameSslObj, "sslState");

									String thumPrint = azureHelper.getStringFromJson(nameSslObj, "thumbprint");

									if (isDebugOn) {
										System.out.println("[" + "AzrWebAppTest" + "] thumbprint--->" + thumPrint);
										System.out.println("[" + "AzrWebAppTest" + "] sslStateStr--->" + sslStateStr);
									}

									// When several custom hosts are enabled, the last one in the
									// array sets both ssl_state and cert_expiry_date.
									if (thumPrint != null && sslStateStr.indexOf("Enabled") > -1) {
										ssl_state = sslStateStr.trim();


										// This key must match the one built in
										// parseJsonCertificateOut, or the expiry lookup below
										// never finds a match.
										String key = subscriptionID + "#@#" + resourceGroup + "#@#" + thumPrint;


										// With no earlier fetch recorded, the last time is 0, so
										// the elapsed time is far above one day and the first
										// sighting of a thumbprint always triggers a fetch.
										long lastTimeStamp = getLastExectionTime(key);
										long currentTimeStamp = System.currentTimeMillis();
										long elapsedTime = currentTimeStamp - lastTimeStamp;
										if (elapsedTime > certifcateRefreshPeriod) {

											/* Below code for collecting certificate details */
											getCertificateDetail(subscriptionID, resourceGroup);
											lastCertTimeHash.put(key, new Long(currentTimeStamp));
										}
										if (isDebugOn) {
											System.out.println("[" + "AzrWebAppTest" + "] certificateHash--->" + certificateHash);
										}

										// The cached expiry is used even on runs that skip the
										// fetch, so the reported date can be up to a day old.
										String certExpiryDate = (String)certificateHash.get(key);
										if (certExpiryDate != null) {
											cert_expiry_date = certExpiryDate.toString();
										}
									}
								}
							}
						}
					} catch (Exception e) {
						System.out.println("[" + entity + "] " + "hostNameSslStates time exception came " + e);
					}
				}


				// The probe URL is always HTTPS on the default host name, not on any custom
				// domain.
				if (propertiesJsonObject.has("defaultHostName")) {
					String hostName = azureHelper.getStringFromJson(propertiesJsonObject, "defaultHostName");
					http_url = "https://" + hostName ;
				}

				// serverFarmId is a full resource path. It is fetched with its own API version,
				// with a fixed fallback when the helper has none.
				if (propertiesJsonObject.has("serverFarmId")) {
					String tempURL = azureHelper.getStringFromJson(propertiesJsonObject, "serverFarmId");

					String apiVersion = azureHelper.getAPIVersion("Microsoft.Web/serverfarms");
					if (apiVersion == null || apiVersion.trim().length() == 0) {
						apiVersion = "2015-08-01";
					}

					String servicePalnCmd = tempURL + "?api-version=" + apiVersion;
					if(isDebugOn) {
						System.out.println("[" + entity + "] " + "servicePalnCmd -->" + servicePalnCmd);
					}

					if (servicePalnCmd != null && servicePalnCmd.length() > 0) {
						String servicePanOutput = azureHelper.executeHttpCmd(servicePalnCmd, accessToken, "GET");
						if (servicePanOutput != null && servicePanOutput.length() > 0) {
							servicePanOutput = servicePanOutput.trim();
							ArrayList servicePlanList = servicePlanJsonOutput(servicePanOutput);

							// servicePlanJsonOutput always returns three entries, so this check
							// passes even when the fields came back empty.
							if (servicePlanList != null && servicePlanList.size() >= 3) {
								service_plan_name = (String)servicePlanList.get(0);
								web_space = (String)servicePlanList.get(1);
								tier = (String)servicePlanList.get(2);
							}
						}
					}
				}

				if (jsonObject.has("location")) {
					location_name = azureHelper.getStringFromJson(jsonObject, "location");
				}

				/*Below code for getting location detail*/
				ArrayList locationDetailList = azureHelper.getLocationDetail(subscriptionID, location_name);

				// The helper's list is read as latitude, longitude and display name. Fewer than
				// three entries sets all three to "N/A", replacing the raw location read just
				// above.
				if (locationDetailList != null && locationDetailList.size() >= 3) {
					latitude = (String)locationDetailList.get(0);
					longitude = (String)locationDetailList.get(1);
					location_name = (String)locationDetailList.get(2);
				} else {
					latitude = "N/A";
					longitude = "N/A";
					location_name = "N/A";
				}

				if (propertiesJsonObject.has("outboundIpAddresses")) {
					outbound_ip = azureHelper.getStringFromJson(propertiesJsonObject, "outboundIpAddresses");
				}


				// Known states become numeric strings: usage Normal 1.0 and Exceeded 2.0;
				// availability Normal 1.0, Limited 2.0 and DisasterRecoveryMode 3.0.
				if (usage_state != null) {
					if (usage_state.equalsIgnoreCase("Normal")) {
						usage_state = "1.0";
					} else if (usage_state.equalsIgnoreCase("Exceeded")) {
						usage_state = "2.0";
					}
				}

				if (avail_state != null) {
					if (avail_state.equalsIgnoreCase("Normal")) {
						avail_state = "1.0";
					} else if (avail_state.equalsIgnoreCase("Limited")) {
						avail_state = "2.0";
					} else if (avail_state.equalsIgnoreCase("DisasterRecoveryMode")) {
						avail_state = "3.0";
					}
				}


				// SSL becomes Disabled 0.0, IpBasedEnabled 1.0 or SniEnabled 2.0. Any other
				// "Enabled" variant stays as text and becomes -5 later.
				if (ssl_state != null) {
					if (ssl_state.equalsIgnoreCase("Disabled")) {
						ssl_state = "0.0";
					} else if (ssl_state.equalsIgnoreCase("IpBasedEnabled")) {
						ssl_state = "1.0";
					} else if (ssl_state.equalsIgnoreCase("SniEnabled")) {
						ssl_state = "2.0";
					}
				}

				// These 15 adds are read by fixed index in computeMeasures, so any change to their
				// order must be made in both places.
				websiteList.add(websiteName);
				websiteList.add(state);
				websiteList.add(usage_state);
				websiteList.add(enabled);
				websiteList.add(avail_state);
				websiteList.add(ssl_state);
				websiteList.add(http_url);
				websiteList.add(service_plan_name);
				websiteList.add(web_space);
				websiteList.add(tier);
				websiteList.add(latitude);
				websiteList.add(outbound_ip);
				websiteList.add(longitude);
				websiteList.add(location_name);
				websiteList.add(cert_expiry_date);
			} else {
				return websiteList;
			}
		} catch (Exception e) {
			String errorMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);
		}
		if (isDebugOn) {
			System.out.println("[" + entity + "] websiteList--->" + websiteList);
		}
		return websiteList;
	}


	/**
	 * Lists every certificate in the resource group in one request and fills certificateHash. Only
	 * the thumbprint that triggered the fetch gets its timestamp updated.
	 */
	private void getCertificateDetail(String subscriptionId, String resourceGroup) {


		try {
			String apiVersion = azureHelper.getAPIVersion("Microsoft.Web/certificates");

			// If version details is null or empty, then use the default version.
			if (apiVersion == null || apiVersion.trim().length() == 0) {
				apiVersion = "2018-02-01";
			}

			/* Below code to execute command */
			String command = "subscriptions/" + subscriptionId +  "/resourceGroups/" + resourceGroup + "/providers/" + "Microsoft.Web/certificates" + "?api-version=" + apiVersion;

			// The access token comes from the field set in computeMeasures, so this call is only
			// valid during a run.
			String outputJSON = azureHelper.executeHttpCmd(command, accessToken, "GET");

			if (isDebugOn) {
				System.out.println("[" + "AzrWebAppTest" + "] certificateUrl--->" + command);
				System.out.println("[" + "AzrWebAppTest" + "] certificateOutput--->" + outputJSON);

			}
			// Blank output leaves certificateHash as it was, so older expiry dates remain
			// available.
			if (outputJSON != null && outputJSON.trim().length() > 0) {
				parseJsonCertificateOut(outputJSON, subscriptionId, resourceGroup);
			}
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("\u00cbRROR", entity, errorMsg);
		}
	}


	/**
	 * Adds or overwrites one entry per certificate that has both a non-blank thumbprint and a
	 * non-blank expiry. Entries that are missing either one are skipped silently.
	 */
	private void parseJsonCertificateOut(String jsonOut, String subscriptionId, String resourceGroup) {
		String thumbPrint = null;

		try {

			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = (JsonObject)jsonParser.parse(jsonOut);

			if (jsonObject == null || !jsonObject.has("value")) {
				return ;
			}

			JsonArray jsonArray = (JsonArray)jsonObject.get("value");

			// A response without a "value" array, or with an empty one, changes nothing.
			if (jsonArray == null || (jsonArray != null && jsonArray.size() == 0)) {
				return ;
			}

			int aryLen = jsonArray.size();
			for (int i =0 ; i < aryLen; i++) {
				JsonObject elemJsonObj =  (JsonObject) jsonArray.get(i);

				if (elemJsonObj != null) {
					// getJsonObject returns null for a missing or non-object "properties", so such
					// entries are skipped instead of throwing.
					JsonObject propertiesJsonObject = this.getJsonObject(elemJsonObj.get("properties"));
					if (propertiesJsonObject != null) {
						if (propertiesJsonObject.has("thumbprint")) {
							thumbPrint = azureHelper.getStringFromJson(propertiesJsonObject, "thumbprint");

							String expDate = azureHelper.getStringFromJson(propertiesJsonObject, "expirationDate");

							if (isDebugOn) {
								System.out.println("[" + "AzrWebAppTest" + "] thumbPrint--->" + thumbPrint);
								System.out.println("[" + "AzrWebAppTest" + "] expirationDate--->" + expDate);
							}

							// The key uses the untrimmed thumbprint, so it matches only if the
							// site JSON reports the thumbprint with the same spacing.
							if (thumbPrint != null && expDate != null && thumbPrint.trim().length() > 0 && expDate.trim().length() > 0) {
								certificateHash.put(subscriptionId + "#@#" + resourceGroup + "#@#" + thumbPrint, expDate);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);
		}
	}

	/**
	 * Returns null for null or non-object elements, which lets callers test once instead of
	 * catching cast errors.
	 */
	private JsonObject getJsonObject(JsonElement el) {
		JsonObject jsonObj = null;

		try {
			if (el == null || !el.isJsonObject()) {
				return jsonObj;
			}
			jsonObj = el.getAsJsonObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}


	/**
	 * Method to fire web performance metrics
	 * @param subscriptionID
	 * @param resourceGroup
	 * @param websiteName
	 * @return
	 */
	private String getWebPerformanceMetrics(String subscriptionID, String resourceGroup, String websiteName) {

		String webMetricValue = "";

		try {

			// A blank filter makes the method return null, and computeMeasures then keeps its zero
			// defaults.
			String filter = getFilter();

			if (filter == null || filter.length() == 0) {
				return null;
			}
			// This metrics API version is fixed and is not looked up through the helper, unlike
			// the other resource types.
			String apiVersion = "2016-09-01";


			/* Below code to execute command for metric command */
			String metricURL = "subscriptions/" + subscriptionID +  "/resourceGroups/" + resourceGroup + "/providers/" + "Microsoft.Web/sites" + "/" + websiteName +
					"/providers/" + "microsoft.insights/metrics" + "?api-version=" + apiVersion + "&$filter=" + filter;

			String webMetricsOutput = azureHelper.executeHttpCmd(metricURL, accessToken, "GET");

			if (isDebugOn) {
				System.out.println("[" + entity +"]" + "webMetricsOutput-->" + webMetricsOutput);
			}

			// An empty reply leaves the result as "" rather than null. computeMeasures handles
			// both the same way.
			if (webMetricsOutput != null && webMetricsOutput.length() > 0) {
				webMetricValue = parseWebPerfJsonOutput(webMetricsOutput);
			}

		} catch (Exception e) {
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);
		}

		return webMetricValue;
	}


	/**
	 * Builds the URL-encoded $filter for the fifteen metric names, over a window from seven
	 * minutes ago to two minutes ago. That five-minute span matches the PT5M time grain, so
	 * normally one data point per metric is expected.
	 */
	private String getFilter() {

		String filterURL = "";

		try {
			Date date = new Date();
			TimeZone tz = TimeZone.getTimeZone("UTC");

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); //Quoted "Z" to indicate UTC, no timezone offset
			df.setTimeZone(tz);

			// Both ends are computed from the current UTC time. For example, at 10:00:00.000Z the
			// window is 09:53:00.000Z to 09:58:00.000Z.
			Calendar toCal = Calendar.getInstance(tz);
			toCal.add(Calendar.MINUTE, -2);
			String toDate = df.format(toCal.getTime());

			Calendar fromCal = Calendar.getInstance(tz);
			fromCal.add(Calendar.MINUTE, -7);
			String fromDate = df.format(fromCal.getTime());


			// The names here must match the names tested in parseWebPerfJsonOutput, or their
			// values stay empty.
			filterURL  = "(name.value eq 'CpuTime' or name.value eq 'Requests' or "  +
					"name.value eq 'BytesReceived' or name.value eq 'BytesSent' or "  +
					"name.value eq 'Http2xx' or name.value eq 'Http3xx' or "  +
					"name.value eq 'Http4xx' or name.value eq 'Http5xx' or "  +
					"name.value eq 'Http401' or name.value eq 'Http403' or "  +
					"name.value eq 'Http404' or name.value eq 'Http406' or "  +
					"name.value eq 'MemoryWorkingSet' or name.value eq 'AverageMemoryWorkingSet' or "  +
					"name.value eq 'AverageResponseTime') and (aggregationType eq 'Total' or "  +
					"aggregationType eq 'Average') and timeGrain eq duration'PT5M' and " +
					"startTime eq " +fromDate +" and endTime eq " +toDate;



			// The whole expression, spaces and quotes included, is encoded so it can be appended
			// after "&$filter=".
			filterURL = URLEncoder.encode(filterURL, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);
		}

		if (isDebugOn) {
			System.out.println("[" + entity +"]" + "filter-->" + filterURL);
		}

		return filterURL;
	}


	/**
	 * Returns fifteen "~!~"-separated strings in a fixed order. Metrics that never appear stay ""
	 * and become -5 in convertToDouble.
	 */
	private String parseWebPerfJsonOutput(String jsonStr) {
		String webMetricValue = "";
		try {

			JsonParser parser = new JsonParser();
			JsonObject jsonObject = (JsonObject)parser.parse(jsonStr);

			// A reply without a "value" array returns null, and any metric entry with no data
			// array also returns null for the whole result.
			JsonArray jsonArray = (JsonArray)jsonObject.get("value");
			if (jsonArray == null || (jsonArray != null && jsonArray.size() == 0)) {
				return null;
			}
			int arysize = jsonArray.size();

			String cpu = "", requests = "", bytesRecieved = "", btyesSent = "", www2xx = "", www3xx = "", www4xx = "", www5xx = "", www401 = ""
					, www403 = "", www404 = "", www406 = "", memWS = "", avgMemWS = "", avgResponseTime = ""
					;

			// Entries without a "name" object are skipped. The name's "value" string decides which
			// slot the data fills.
			for (int i =0; i < arysize; i++) {
				JsonObject obj = (JsonObject)jsonArray.get(i);
				JsonElement jsEl = null;
				if (obj.has("name")) {
					jsEl = obj.get("name");
				}
				if (jsEl == null) {
					continue;
				}
				JsonObject valObj = jsEl.getAsJsonObject();
				if (valObj == null) {
					continue;
				}
				String metricName = "";
				if (valObj.has("value")) {
					metricName = azureHelper.getStringFromJson(valObj, "value");
				}

				JsonArray dataAry = null;
				if (obj.has("data")) {

					dataAry = (JsonArray)obj.get("data");
				}

				if (dataAry == null || (dataAry != null && dataAry.size() == 0)) {
					return null;
				}

				int dataLen = dataAry.size();
				// Every data point overwrites the previous one, so when a metric has several
				// points the last non-empty one is reported.
				for (int j = 0; j < dataLen; j++) {
					JsonObject jsObj = (JsonObject)dataAry.get(j);
					if (jsObj == null) {
						continue;
					}

					// A missing total or average becomes "0.0". The non-empty check on total1 also
					// applies to the two metrics that use the average.
					String total1 = "", average = "";
					if (jsObj.has("total")) {
						total1 = azureHelper.getStringFromJson(jsObj, "total");
					} else {
						total1 = "0.0";
					}

					if (jsObj.has("average")) {
						average = azureHelper.getStringFromJson(jsObj, "average");
					} else {
						average = "0.0";
					}


					if (total1 != null && total1.length() != 0) {
						if (metricName.equalsIgnoreCase("CpuTime")) {
							cpu = total1;
						} else if (metricName.equalsIgnoreCase("Requests")) {
							requests = total1;
						} else if (metricName.equalsIgnoreCase("BytesReceived")) {
							bytesRecieved = total1;
						} else if (metricName.equalsIgnoreCase("BytesSent")) {
							btyesSent = total1;
						}  else if (metricName.equalsIgnoreCase("Http2xx")) {
							www2xx = total1;
						}  else if (metricName.equalsIgnoreCase("Http3xx")) {
							www3xx = total1;
						} else if (metricName.equalsIgnoreCase("Http4xx")) {
							www4xx = total1;
						} else if (metricName.equalsIgnoreCase("Http5xx")) {
							www5xx = total1;
						} else if (metricName.equalsIgnoreCase("Http401")) {
							www401 = total1;
						} else if (metricName.equalsIgnoreCase("Http403")) {
							www403 = total1;
						} else if (metricName.equalsIgnoreCase("Http404")) {
							www404 = total1;
						} else if (metricName.equalsIgnoreCase("Http406")) {
							www406 = total1;
						} else if (metricName.equalsIgnoreCase("MemoryWorkingSet")) {
							memWS = total1;
						} else if (metricName.equalsIgnoreCase("AverageMemoryWorkingSet")) {
							avgMemWS = average;
						} else if (metricName.equalsIgnoreCase("AverageResponseTime")) {
							avgResponseTime = average;
						}
					}
				}
			}

			// The field order here must stay in step with the indexes 0 to 14 read in
			// computeMeasures.
			webMetricValue = cpu + "~!~" + requests + "~!~" + bytesRecieved + "~!~" + btyesSent + "~!~" +
					www2xx + "~!~" + www3xx + "~!~" + www4xx + "~!~" + www5xx + "~!~" + www401 + "~!~" +
					www403 + "~!~" + www404 + "~!~" + www406 + "~!~" + memWS + "~!~" + avgMemWS + "~!~" + avgResponseTime;

		} catch (Exception e) {
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);
		}

		if (isDebugOn) {
			System.out.println("[" + entity +"]" + "webMetricValue-->" + webMetricValue);
		}

		return webMetricValue;
	}


	/**
	 * Splits on a literal delimiter, not a regular expression, and trims each token. Empty input
	 * gives an empty list. For example, "a~!~ b~!~" gives ["a", "b", ""].
	 */
	public ArrayList myTokenizer(String str, String delimitor) {

		if (str == null || str.length() == 0) {
			return new ArrayList();
		}
		ArrayList arList = new ArrayList();

		String token = null;
		int startIndex=0;
		try{
			int index = str.indexOf(delimitor);

			// Adjacent delimiters produce empty tokens, which keeps the positions of later fields.
			while ( index >= 0 ) {
				token  =  str.substring(startIndex,index);
				arList.add(token.trim());
				startIndex=index+delimitor.length();
				index = str.indexOf(delimitor,startIndex);
			}
			// The text after the last delimiter is always added, so n delimiters give n+1 tokens.
			token  =  str.substring(startIndex);
			arList.add(token.trim());

		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[AzrWebAppTest] error message ->" + msg);

		}
		return arList;

	}


	/**
	 * Runs the EgHttpGet class in a separate Java process through cmd.exe and parses its output
	 * lines into ten "~!~"-separated numbers. Returns null when argument checks or the process
	 * fail, and "" when an exception is caught.
	 */
	public String getURLDetails(String url) {

		double httpStatus = 0;
		double httpResponseTimeValue = 0;
		double dnsExecutionTimeValue = 0;
		double connectExecutionTimeValue = 0;
		double writeRequestExecutionTimeValue = 0;
		double firstByteExecutionTimeValue = 0;
		double readResponseExecutionTimeValue = 0;
		double completeExecutionTimeValue = 0 ;
		double contentsize_bytes = 0;
		double cert_days_left = 0;

		String urlMetricValue = "";

		try {
			// The process uses the agent's own JRE and jar files from its install directory.
			String install_libdir = EgInstallInfo.getInstallDir()+"/lib/";
			WindowsOsHelper windowHelper = new WindowsOsHelper("localhost", false);
			String os_flavour = windowHelper.setOs();
			String eg_util = install_libdir+"eg_util.jar;";
			String dnsJava_jar =  install_libdir+"dnsjava.jar;";
			String eg_agent = install_libdir+"eg_agent.jar;";

			// The classpath entries are separated with ";", the Windows separator, to match the
			// cmd.exe launch below.
			String class_path = " -cp \"" + eg_agent+eg_util+dnsJava_jar+"\"";

			String java_version =System.getProperty("java.version");
			String java_param = "";


			// The version strings are compared as text, not as numbers. "11.0.2" is greater than
			// "10.0", while "1.8.0" is not and falls to the next branch, where it is greater than
			// "1.7".
			if (java_version.compareTo("10.0") >0) {
				// These JVM flags send crash and heap dump files to the null device, using "NUL"
				// on Windows and /dev/null elsewhere.
				java_param = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if (os_flavour == null) {
					os_flavour = System.getProperty("os.name");
				}
				if (os_flavour != null) {
					if ((os_flavour.toLowerCase()).indexOf( "win" ) >= 0) {
						java_param = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
					}
				}
			} else if (java_version.compareTo("1.7") >0) {
				// JVMs from 1.8 up to "10.0" get the Windows NUL form with the minidump flag.
				java_param = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}


			// The trailing space separates the java executable from the flags that follow.
			String java_path = EgInstallInfo.getInstallDir()+"/jre/bin/java ";

			// The URL must also have no whitespace, while the host and reporting name may contain
			// spaces. A failure is added to the inherited errorMsg and returns null.
			if (!isPlainArgument(url, false) || !isPlainArgument(targetHost, true) || !isPlainArgument(reportingName, true)) {
				errorMsg += ("Invalid characters in url, host or reporting name for " + reportingName);
				return null;
			}


			// SNI is turned off for the probe. The port is passed as "none", and the reporting
			// name is passed through to the probe.
			String cmd = "cmd.exe /c " + java_path+  java_param+ " -Djsse.enableSNIExtension=false " + class_path  + " EgHttpGet -url " + url + " -host " + targetHost + " -port none -rptName " + reportingName;

			egutil = EgUtilities.createInstance();

			// The result's first element holds the command's standard output lines. At least two
			// elements are needed before it is read.
			ArrayList ral = egutil.getExecOutputLines(cmd);


			if (ral == null || ral.size() < 2 ) {
				// there is no data
				errorMsg += ("Failed to run " + cmd + " AL is " + ral);
				return null;
			}


			// The command's standard output lines are expected in element 0 of the result.
			ArrayList raLines = (ArrayList) ral.get(0);     // getting the output of the command
			if (raLines == null || raLines.size() == 0) {
				errorMsg += ("Failed to run " + cmd + " Output is " + raLines);
				return null;
			}

			String line = "";
			int cntRowAryList = raLines.size();

			for (int cntRow = 0; cntRow < cntRowAryList; cntRow++) {
				line = (String) raLines.get(cntRow);

				if (line == null || line.length() == 0) {
					continue;
				}
				// Each useful line has at least three "*"-separated fields. The second is a key
				// from 0 to 9 and the third is its value, so a line such as "x*3*12.5" sets
				// connect time to 12.5.
				ArrayList valueList = myTokenizer(line, "*");

				if (valueList == null || valueList.size() < 3) {
					continue;
				}

				// convertToDouble already turns negatives and unparsable text into -5, so the
				// check below drops those lines and keeps the earlier value.
				double key = convertToDouble((String)valueList.get(1));
				double url_value = convertToDouble((String)valueList.get(2));

				// Dropped lines leave the default of 0 in place, so a metric the probe never
				// reports is sent as 0.
				if (key < -1 || url_value < -1) {
					continue;
				}

				if (key == 0) {
					httpStatus = url_value;
				} else if (key == 1) {
					httpResponseTimeValue = url_value;
				} else if (key == 2) {
					dnsExecutionTimeValue = url_value;
				} else if (key == 3) {
					connectExecutionTimeValue = url_value;
				} else if (key == 4) {
					writeRequestExecutionTimeValue = url_value;
				} else if (key == 5) {
					firstByteExecutionTimeValue = url_value;
				} else if(key ==6) {
					readResponseExecutionTimeValue = url_value;
				} else if(key == 7) {
					completeExecutionTimeValue = url_value;
				} else if (key == 8) {
					contentsize_bytes = url_value;
				} else if (key == 9) {
					cert_days_left = url_value;
				}
			}
			// The order is status, response time, DNS, connect, write, first byte, read, complete,
			// content size and certificate days. computeMeasures reads the fields by these
			// positions.
			urlMetricValue = httpStatus + "~!~" + httpResponseTimeValue + "~!~" +  dnsExecutionTimeValue + "~!~" + connectExecutionTimeValue+"~!~"
					+ writeRequestExecutionTimeValue + "~!~" + firstByteExecutionTimeValue +  "~!~" + readResponseExecutionTimeValue + "~!~" + completeExecutionTimeValue +
					"~!~" + contentsize_bytes + "~!~" + cert_days_left;
		} catch (Exception e) {
			String msg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			System.err.println("["+entity+"]"+"error message ->" + msg);
		}

		if (isDebugOn) {
			System.out.println("[" + entity +"]" + "url_details-->" + urlMetricValue);
		}
		return urlMetricValue;
	}

	/**
	 * Checks that a value placed on the cmd.exe command line holds no shell control characters.
	 */
	private static boolean isPlainArgument(String value, boolean allowSpaces) {
		// A null value passes the check, and the later concatenation then puts the text "null"
		// into the command.
		if (value == null) {
			return true;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Rejects the characters &, |, <, >, ^, ", %, CR and LF, plus any whitespace when
			// allowSpaces is false. For example, "a b" passes only when spaces are allowed.
			if ("&|<>^\"%\r\n".indexOf(c) >= 0 || (!allowSpaces && Character.isWhitespace(c))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method is a helper function to send the service plan detials details
	 *
	 * @param jsonStr of type String
	 * @return ArrayList of type ArrayList
	 */
	private ArrayList servicePlanJsonOutput(String jsonStr) {
		// Always returns three entries (name, web space, tier), using empty strings for anything
		// missing or after an error.
		ArrayList servicePlanList = new ArrayList();

		String service_plan_name = "", web_space = "", tier = "";

		try {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = (JsonObject)parser.parse(jsonStr);

			// Only a reply with "id" is read. Name and web space come from "properties", and the
			// tier comes from "sku".
			if (jsonObject != null && jsonObject.has("id")) {
				if (jsonObject != null && jsonObject.has("properties")) {
					JsonObject propertiesJsonObject = jsonObject.get("properties").getAsJsonObject();
					if (propertiesJsonObject.has("name")) {
						service_plan_name = azureHelper.getStringFromJson(propertiesJsonObject, "name");
					}
					if (propertiesJsonObject.has("webSpace")) {
						web_space = azureHelper.getStringFromJson(propertiesJsonObject, "webSpace");
					}
				}

				if (jsonObject != null && jsonObject.has("sku")) {
					JsonObject skuJsonObject = jsonObject.get("sku").getAsJsonObject();
					if (skuJsonObject.has("tier")) {
						tier = azureHelper.getStringFromJson(skuJsonObject, "tier");
					}
				}
			}

		} catch(Exception e) {
			System.out.println("[" + entity + "] " + "servicePlanJsonOutput(-) Exception occured " + e);
			String errorMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);
		}

		// The entries are added after the catch, so a parse failure still yields a three-element
		// list.
		servicePlanList.add(service_plan_name);
		servicePlanList.add(web_space);
		servicePlanList.add(tier);

		if (isDebugOn) {
			System.out.println("[" + entity + "] " + "servicePlanJsonOutput list--->" + servicePlanList);
		}

		return servicePlanList;
	}

	/**
	 * Convert the value to double and if conversion fails then return negative 5.0
	 * @param strValue
	 * @return
	 */
	private double convertToDouble(String strValue) {
		double convertedValue = -5;
		try {
			if (strValue == null || strValue.trim().length() == 0) {
				return convertedValue;
			}

			// Blank, unparsable and negative inputs all give -5. For example, "12.5" gives 12.5,
			// while "-3" and "abc" both give -5.
			convertedValue = EgLangInfo.getDoubleValue(strValue.trim());

			if (convertedValue < 0) {
				convertedValue = -5;
			}
		} catch (Exception e) {
			convertedValue = -5;
		}
		return convertedValue;
	}



	/**Get the last time the certificate details were collected for the given key
	 * @param hashKey
	 * @return
	 */
	private long getLastExectionTime(String hashKey) {
		// 0 means there is no record, which makes the elapsed time large enough to force a
		// certificate fetch.
		long lastExecutionTime = 0l;

		try {
			Long elemObj = (Long)lastCertTimeHash.get(hashKey);
			if (elemObj != null) {
				lastExecutionTime = elemObj.longValue();
			}
		} catch (Exception e) {
			lastExecutionTime = 0l;
			e.printStackTrace();
		}
		return lastExecutionTime;
	}

	/**
	 * Builds the test from the command-line arguments and runs one collection cycle with an empty
	 * measure table.
	 */
	public static void main(String[] args) {
		AzrWebAppTest helper = new AzrWebAppTest(args);
		helper.computeMeasures(new Hashtable());
	}

}
