package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACUserTest extends GenericTest {

	/**
	 * Parameter value; "true" or "yes" in any case selects https, anything else including null
	 * selects http.
	 */
	public String ssl = "";

	/**
	 * Base URL every request path is appended to; stays empty when no target host is set.
	 */
	public String loginUrl = "";

	public String userName = "";

	public String passWord = "";

	/**
	 * Scratch copy of the value just read from htpreTotalHash; the hashtable, not this field, is
	 * what carries counts between runs.
	 */
	double previousTotalCnt = 0.0;

	/**
	 * Maps each measure key (a capitalized receiver name or "Total") to its total count from the
	 * previous run, stored as a string such as "10.0".
	 */
	Hashtable htpreTotalHash = new Hashtable();

	double previouLocalCnt = 0.0;

	/**
	 * Only ever holds the "Total" key, since local counts are parsed only for that row.
	 */
	Hashtable htpreLocalHash = new Hashtable();

	double previousExternalCnt = 0.0;

	/**
	 * Only ever holds the "Total" key, like htpreLocalHash.
	 */
	Hashtable htpreExternalHash = new Hashtable();

	/**
	 * Missing credentials are only logged; the object is still built and later runs will still
	 * attempt the login.
	 */
	public ACUserTest(String[] inputParameters) {
		super(inputParameters);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null
					&& (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0) {
					portNo = "443";
				}
				loginUrl = new StringBuffer().append("https://")
						.append(targetHost).append(":").append(portNo)
						.toString();
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0) {
					portNo = "80";
				}
				loginUrl = new StringBuffer().append("http://")
						.append(targetHost).append(":").append(portNo)
						.toString();
			}
		}
		if (userName == null || userName.length() == 0 || passWord == null
				|| passWord.length() == 0) {
			logToErrorFile("Error", entity,
					"XenMobile Sessions - user name or password is not valid");
		}

	}

	public void computeMeasures(Hashtable arg0) {

		String responseStr = "";

		DefaultHttpClient httpClient = new DefaultHttpClient();
		Hashtable userPageHash = new Hashtable();

		try {

			// Only https URLs get the wrapped client; http uses the plain one.
			if (loginUrl.startsWith("https")) {
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}

			String homePageUrl = new StringBuffer().append(loginUrl).append(
					"/ControlPoint/main.html").toString();
			String host = getHost(homePageUrl);

			String refererUrl = new StringBuffer().append(loginUrl).append(
					"/ControlPoint/").toString();

			HttpGet httpGet = new HttpGet(homePageUrl);

			httpGet.setHeader("", "");
			httpGet
					.setHeader("Accept",
							"application/json, text/javascript, */*; q=0.01");
			httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpGet.setHeader("X-Requested\t-With",
					"CloudGateway AJAX");
			httpGet
					.setHeader("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");

			httpGet.setHeader("Referer", refererUrl);

			HttpResponse response1 = null;
			response1 = httpClient.execute(httpGet);

			responseStr = EntityUtils.toString(response1.getEntity());

			int index = 0;
			String csrfToken = "";

			// the CSRF token is the value attribute found in the login page
			if (responseStr.indexOf("value=\"") > 0) {
				index = responseStr.indexOf("value=\"");
				csrfToken = responseStr.substring(index + 7, index + 46);
			} else{
				logToErrorFile(entity, "Error","not able to get the information from app controller login url");
				disconnectUser(httpClient);
				return;
			}

			String aloginUrl = new StringBuffer()
			.append(loginUrl)
			.append("/ControlPoint/rest/newlogin")
			.toString();
			HttpPost httppost = new HttpPost(aloginUrl);

			httppost
					.setHeader("Accept",
							"application/json, text/javascript, */*; q=0.01");
			httppost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httppost.setHeader("Accept-Language", "en-US,en;q=0.8");
			httppost
					.setHeader("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			httppost.setHeader("X-Requested-With", "CloudGateway AJAX");
			httppost.setHeader("content-type",
					"application/json;charset=UTF-8");
			httppost.setHeader("CG_CSRFTOKEN", csrfToken);
			httppost.setHeader("Origin", loginUrl);
			httppost.setHeader("Referer", refererUrl);
			httppost.setHeader("Connection", "keep-alive");
			httppost.setHeader("Host", host);

			// Request body has the shape {"ncglogin":{"adminid":user,"password":pass}}.
			JsonObject loginObj = new JsonObject();
			loginObj.addProperty("adminid", userName);
			loginObj.addProperty("password", passWord);
			JsonObject loginRequest = new JsonObject();
			loginRequest.add("ncglogin", loginObj);
			String jsonStr = loginRequest.toString();

			StringEntity input = null;
			try {

				input = new StringEntity(jsonStr);
				input.setContentType("application/json");
				httppost.setEntity(input);

				response1 = httpClient.execute(httppost);
				// The login reply is discarded; consuming it frees the connection, and the session
				// reaches the next request through the same client.
				response1.getEntity().consumeContent();

				long curentime = System.currentTimeMillis();

				// The current time in milliseconds goes in the "_" query parameter, so each run
				// requests a distinct URL.
				String userUrl = new StringBuffer().append(loginUrl).append(
						"/ControlPoint/rest/homepage?_=")
						.append(curentime).toString();

				httpGet = new HttpGet(userUrl);

				httpGet.setHeader("Accept",
						"application/json, text/javascript, */*; q=0.01");
				httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
				httpGet.setHeader("Content-Type", "application/json");
				httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
				httpGet.setHeader("X-Requested-With", "CloudGateway AJAX");
				httpGet
						.setHeader("User-Agent",
								"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
				httpGet.setHeader("Referer", homePageUrl);
				httpGet.setHeader("CG_CSRFTOKEN", csrfToken);

				responseStr = "";

				response1 = httpClient.execute(httpGet);
				responseStr = EntityUtils.toString(response1.getEntity());

				JsonParser parser = new JsonParser();

				String total = "", localUser = "", externalUser = "";
				// Without "totalUsers" in the reply, userPageHash stays empty and no measures are
				// added this run.
				if (responseStr == null || responseStr.length() == 0 || responseStr.indexOf("totalUsers")==-1) {
					logToErrorFile("Info", entity,
							"User credentials are incorrect (or) No users found");

				} else {
					try {

						JsonObject obj = parser.parse(responseStr)
								.getAsJsonObject();

						total = obj.get("totalUsers").getAsString();
						localUser = obj.get("localUsers").getAsString();
						externalUser = obj.get("externalUsers").getAsString();

						// Packed as total~!~local~!~external, e.g. "10~!~7~!~3".
						total = new StringBuffer().append(total).append("~!~")
								.append(localUser).append("~!~").append(
										externalUser).toString();

						JsonObject objNodeTypeRecever = obj
								.get("receiver").getAsJsonObject();

						// Each receiver value is turned into text and stripped of quotes and
						// colons, e.g. {"users":4} becomes {users4}; the text after "users", minus
						// the final character, is the count, here "4". A key such as "abc" is
						// stored as "Abc".
						for (Map.Entry<String, JsonElement> entry : objNodeTypeRecever
								.entrySet()) {

							String key = entry.getKey();

							String tempkey = new StringBuffer().append(
									Character.toUpperCase(key.charAt(0)))
									.append(key.substring(1)).toString();

							String totalNode = entry.getValue().toString();
							totalNode = replace(totalNode, "\"", "");
							totalNode = replace(totalNode, ":", "");

							String type = totalNode;
							index = 0;

							// A value where "users" is absent or at position 0 adds no row for
							// that receiver.
							if (type.indexOf("users") > 0) {
								index = type.indexOf("users");
								type = type.substring(index + 5,
										type.length() - 1);
								type = replace(type, "\"", "");
								type = replace(type, ":", "");

								// Receiver rows carry -5.0 in the local and external slots, but
								// only the first token is read for them later.
								String sessionValue = new StringBuffer()
										.append(type).append("~!~").append(-5.0)
										.append("~!~").append(-5.0).toString();
								
								userPageHash.put(tempkey, sessionValue);
							}
						}
						// Added after the loop, so it replaces any receiver row whose capitalized
						// key is also "Total".
						userPageHash.put("Total", total);

					} catch (Exception e) {
						responseStr = EgInstallInfo.getStackTraceAsString(e);
						logToErrorFile("Error", entity, responseStr);
					}
				}	


			} catch (Exception e) {
				responseStr = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, responseStr);
			}finally{
				// Logoff runs before shutdown because it still needs the client's connections.
				callLogOff(httpClient, homePageUrl, host);
				disconnectUser(httpClient);
			}
			if (userPageHash != null && userPageHash.size() > 0) {

				Set keySet = userPageHash.keySet();

				for (Iterator it = keySet.iterator(); it.hasNext();) {
					ArrayList arryList = new ArrayList();

					double totalCount = 0;
					double localCount = -5.0;
					double externalCount = -5.0;
					double diffCount = 0.0;
					double preDiffCount = 0.0;
					double preLoalCount = -5.0;
					double preExternalCount = -5.0;

					String key = (String) it.next();

					String value = (String) userPageHash.get(key);

					StringTokenizer cmdListTokens = new StringTokenizer(value,
							"~!~");

					totalCount = Double.parseDouble(cmdListTokens
							.nextToken());

					if (htpreTotalHash.containsKey(key)) {
						previousTotalCnt = Double
								.parseDouble((String) htpreTotalHash
										.get(key));

						// Reports only a rise over a nonzero previous value, e.g. 10 then 13 gives
						// 3; a fall, no change or a previous 0 gives 0. The new count is stored
						// either way, and a key seen for the first time reports 0.
						if (totalCount - previousTotalCnt > 0
								&& previousTotalCnt != 0) {
							diffCount = totalCount - previousTotalCnt;
						} else {

							diffCount = 0.0;
						}
						htpreTotalHash.put(key, new StringBuffer().append(
								totalCount).append("").toString());

					} else {
						htpreTotalHash.put(key, new StringBuffer().append(
								totalCount).append("").toString());
						diffCount = 0.0;
					}
					preDiffCount = diffCount;

					// local and external counts are only reported for the total
					if (key.equalsIgnoreCase("Total")) {
						localCount = Double.parseDouble(cmdListTokens
								.nextToken());

						if (htpreLocalHash.containsKey(key)) {
							previouLocalCnt = Double
									.parseDouble((String) htpreLocalHash
											.get(key));

							if (localCount - previouLocalCnt > 0
									&& previouLocalCnt != 0) {
								diffCount = localCount - previouLocalCnt;
							} else {

								diffCount = 0.0;
							}
							htpreLocalHash.put(key, new StringBuffer()
									.append(localCount).append("")
									.toString());

						} else {
							htpreLocalHash.put(key, new StringBuffer()
									.append(localCount).append("")
									.toString());
							diffCount = 0.0;
						}
						preLoalCount = diffCount;

						externalCount = Double.parseDouble(cmdListTokens
								.nextToken());

						if (htpreExternalHash.containsKey(key)) {
							previousExternalCnt = Double
									.parseDouble((String) htpreExternalHash
											.get(key));

							if (externalCount - previousExternalCnt > 0
									&& previousExternalCnt != 0) {
								diffCount = externalCount
										- previousExternalCnt;
							} else {

								diffCount = 0.0;
							}
							htpreExternalHash.put(key, new StringBuffer()
									.append(externalCount).append("")
									.toString());

						} else {
							htpreExternalHash.put(key, new StringBuffer()
									.append(externalCount).append("")
									.toString());
							diffCount = 0.0;
						}
						preExternalCount = diffCount;

					}

					// Values are added in the order total change, local change, external change,
					// under the row's key.
					arryList.add(new Double(preDiffCount));
					arryList.add(new Double(preLoalCount));
					arryList.add(new Double(preExternalCount));
					addNewMeasure(key,arryList);
				}

			}

		} catch (Exception e) {
			responseStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, responseStr);
		}
	}

	/*
	 * This method is used to get host name from the url
	 */

	private String getHost(String url1) {
		// Returns the text between "//" and the next '/', starting at the beginning if there is no
		// "//", and running to the end if no '/' follows.
		if (url1 == null || url1.length() == 0)
			return "";

		int index = url1.indexOf("//");

		if (index == -1)
			index = 0;
		else
			index += 2;

		int end = url1.indexOf('/', index);

		return end >= 0 ? url1.substring(index, end) : url1.substring(index);

	}

	/*
	 * This method is used to to replace one string with another
	 */

	private String replace(String text, String searchString,
			String replacementString) {
		// Copies text up to each match, appends the replacement and continues after the match, so
		// every occurrence is replaced left to right.
		StringBuffer sBuffer = new StringBuffer();
		int pos = 0;
		while ((pos = text.indexOf(searchString)) > -1) {
			sBuffer.append(text.substring(0, pos));
			sBuffer.append(replacementString);
			text = text.substring(pos + searchString.length(), text.length());
		}
		if (text.length() > 0) {
			sBuffer.append(text);
		}
		return sBuffer.toString();
	}

	/**
	 * Requests the logout page with the same client and headers in browser style; any failure is
	 * swallowed silently so cleanup continues.
	 */
	private void callLogOff(DefaultHttpClient httpClient, String homePageUrl,
			String host) {

		try {

			String logoffPageUrl = new StringBuffer().append(loginUrl).append(
					"/ControlPoint/Logout").toString();

			HttpGet httpGet = new HttpGet(logoffPageUrl);

			httpGet
					.setHeader("Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpGet.setHeader("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
			httpGet.setHeader("X-Requested-With", "CloudGateway AJAX");
			httpGet
					.setHeader("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			httpGet.setHeader("Referer", homePageUrl);
			httpGet.setHeader("Connection", "keep-alive");
			httpGet.setHeader("Host", host);

			HttpResponse response1 = null;

			response1 = httpClient.execute(httpGet);

			response1.getEntity();

		} catch (Exception e) {

		}

	}

	/**
	 * Shuts down the client's connection manager, so the client cannot be reused afterwards; a
	 * failure is only logged.
	 */
	public void disconnectUser(DefaultHttpClient httpClient) {

		try {

			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			logToErrorFile("Error", entity,
					"unable to close the connection for App controller user test");
		}
	}
	
}
