/*
 * Logs into a web server over HTTP or HTTPS, lists its devices and reports, for each device type,
 * how many devices there are and how many are locked and wiped. The constructor builds the base
 * URL from the target host, the port and the ssl flag. computeMeasures then fetches the main page
 * for a CSRF token, posts the login, posts a device search and tallies the JSON reply; its finally
 * block logs off and shuts the client down. Per-type counts live in a local table, while the
 * locked and wiped detail sets are fields that keep growing across runs until freeTest replaces
 * them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACDeviceTest extends GenericTest {

	public String ssl = "";

	public String loginUrl = "";

	public String userName = "";

	public String passWord = "";

	/**
	 * Maps a device type to the set of detail strings of its locked devices, and the set size is
	 * the reported locked count. As a field it is not cleared by computeMeasures, only by
	 * freeTest.
	 */
	Hashtable ddlockDevHash = new Hashtable();
	/**
	 * Same as the lock map, but for devices reported as wiped.
	 */
	Hashtable ddWipeDevHash = new Hashtable();

	public ACDeviceTest(String[] inputArgs) {
		super(inputArgs);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;

		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		// A URL is built only when a target host is given. An ssl value of true or yes, in any
		// case, selects https with default port 443; anything else selects http with 80. A port
		// that is null, empty or the text NULL counts as unset.
		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null
					&& (ssl.equalsIgnoreCase("true") || ssl
							.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0)
					portNo = "443";
				loginUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0)
					portNo = "80";
				loginUrl = "http://" + targetHost + ":" + portNo;
			}
		}
		// Missing credentials are only logged; construction still completes and computeMeasures
		// still attempts the login with these values.
		if (userName == null || userName.length() == 0 || passWord == null
				|| passWord.length() == 0) {
			logToErrorFile("Error", entity, "user name or password is not valid");

		}

	}

	public void computeMeasures(Hashtable hash) {
		String outgoingURL = "";
		String host = "";

		// One client keeps the session cookies across the token fetch, login, device search and
		// logoff, so all four requests must go through this same instance.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			// For https URLs the client is replaced by the wrapper's client, which the rest of the
			// method and the finally block then use.
			if (loginUrl.startsWith("https")) {
				httpClient = WebClientDevWrapper.wrapClient(httpClient);

			}
			outgoingURL = new StringBuffer(loginUrl).append(
					"/ControlPoint/main.html").toString();
			// host is the host:port part of the base URL, reused as the Host header for the posts
			// and for logoff.
			host = getHost(outgoingURL);
			String referer = new StringBuffer(loginUrl).append(
					"/ControlPoint/").toString();

			HttpGet mainget = new HttpGet(outgoingURL);

			mainget.setHeader("", "");
			mainget.setHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			mainget.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			mainget.setHeader("Accept-Language", "en-US,en;q=0.8");
			mainget.setHeader("X-Requested\t-With", "CloudGateway AJAX");
			mainget.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			mainget.setHeader("Referer", referer);
			HttpResponse mainrsp = httpClient.execute(mainget);
			String jsonOutput = EntityUtils.toString(mainrsp.getEntity());

			String token = "";
			int start;
			// the CSRF token is read from the value attribute of the main page
			if (jsonOutput.indexOf("value=\"") > 0) {
				start = jsonOutput.indexOf("value=\"");
				token = jsonOutput.substring((start + 7), (start + 46));
			} else {
				logToErrorFile(entity, "Error",
						"not able to get the info from app controller login url");
				disconnectDev(httpClient);
				// Returning still runs the finally block, so logoff is attempted and disconnectDev
				// is called again there.
				return;
			}

			String loginUrl1 = new StringBuffer(loginUrl).append(
					"/ControlPoint/rest/newlogin").toString();
			HttpPost loginPost = new HttpPost(loginUrl1);

			loginPost.setHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			loginPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			loginPost.setHeader("Accept-Language", "en-US,en;q=0.8");
			loginPost.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			loginPost.setHeader("X-Requested-With", "CloudGateway AJAX");
			loginPost.setHeader("content-type",
					"application/json;charset=UTF-8");
			// The token read from the main page is sent in this header on both the login post and
			// the device search post.
			loginPost.setHeader("CG_CSRFTOKEN", token);
			loginPost.setHeader("Origin", loginUrl);
			loginPost.setHeader("Referer", referer);
			loginPost.setHeader("Connection", "keep-alive");
			loginPost.setHeader("Host", host);

			// Credentials are escaped before being placed into the hand-built JSON; for example, a
			// password a"b is sent as a\"b.
			String jsonreq = new StringBuffer(
					"{\"ncglogin\":{\"adminid\":\"").append(escapeJson(userName)).append(
					"\",\"password\":\"").append(escapeJson(passWord)).append("\"}}")
					.toString();

			StringEntity loginPost1 = new StringEntity(jsonreq);

			loginPost1.setContentType("application/json");

			loginPost.setEntity(loginPost1);

			HttpResponse loginrsp = httpClient.execute(loginPost);
			HttpEntity res = loginrsp.getEntity();

			// The login reply body is discarded without checking its status. A failed login only
			// shows up later, as a device reply without deviceInfo.
			res.consumeContent();

			HttpPost devPost = null;
			Hashtable deviceTypeHash = new Hashtable();
			String searchURL = new StringBuffer(loginUrl).append(
					"/ControlPoint/rest/device").toString();

			devPost = new HttpPost(searchURL);

			devPost.setHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			devPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			devPost.setHeader("Accept-Language", "en-US,en;q=0.8");
			devPost.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			devPost.setHeader("X-Requested-With", "CloudGateway AJAX");
			devPost.setHeader("content-type",
					"application/json;charset=UTF-8");
			devPost.setHeader("CG_CSRFTOKEN", token);
			devPost.setHeader("Origin", loginUrl);
			devPost.setHeader("Referer", referer);
			devPost.setHeader("Connection", "keep-alive");
			devPost.setHeader("Host", host);

			// Fixed search filter, sent unchanged on every run.
			String jsonreqDev = "{\"searchStr\":\"0\",\"isLocked\":\"\",\"isWiped\":\"\",\"deviceType\":\"\"}";

			try {
				StringEntity formEntity = new StringEntity(jsonreqDev);

				formEntity.setContentType("application/json");

				devPost.setEntity(formEntity);

				HttpResponse insideCtrlRsp = httpClient.execute(devPost);

				HttpEntity insideCtrlEntity = insideCtrlRsp.getEntity();
				jsonOutput = EntityUtils.toString(insideCtrlEntity);

				// An empty reply, or one lacking deviceInfo, is treated as bad credentials or no
				// devices. The return skips reporting, but the outer finally still logs off and
				// disconnects.
				if (jsonOutput == null || jsonOutput.length() == 0
						|| jsonOutput.indexOf("deviceInfo") == -1) {
					logToErrorFile("Info", entity,
							"User credentials are incorrect (or) No devices are configured");

					return;
				}

				JsonParser parser = new JsonParser();
				JsonObject resultsJSon = (JsonObject) parser.parse(jsonOutput);
				JsonElement qryResultElement = resultsJSon.get("deviceInfo");
				// deviceInfo may be an array of device objects or a single object; both branches
				// do the same tallying.
				if (qryResultElement != null) {
					if (qryResultElement.isJsonArray()) {
						JsonArray jsonArray = qryResultElement.getAsJsonArray();
						int count = jsonArray.size();
						for (int i = 0; i < count; i++) {
							JsonElement qryResultElement1 = jsonArray.get(i);
							JsonObject resultsJSonRec1 = qryResultElement1
									.getAsJsonObject();


							// Every field read here must be present. A missing or null field makes
							// the chained call fail, and the catch below logs it; types counted
							// before that device are still reported.
							String deviceOs = resultsJSonRec1
									.get("deviceOs").getAsString();
							String deviceModel = resultsJSonRec1.get(
									"deviceModel").getAsString();
							String deviceType = resultsJSonRec1
									.get("deviceType").getAsString();

							String deviceDetail = resultsJSonRec1.get(
									"deviceDetail").getAsString();
							String deviceName = resultsJSonRec1.get(
									"deviceName").getAsString();
							String deviceLocked = resultsJSonRec1.get(
									"isDeviceLocked").getAsString();
							String deviceWiped = resultsJSonRec1
									.get("isDeviceWiped").getAsString();
							String userId = resultsJSonRec1.get("userId")
									.getAsString();
							String isUserOnline = resultsJSonRec1
									.get("isUserOnline").getAsString();
							String lastAccess = resultsJSonRec1
									.get("lastAccess").getAsString();

							// Joins seven fields with ^#^ separators. Identical strings collapse
							// in the HashSets, so the locked and wiped counts count distinct
							// detail strings, while the type count counts every record.
							String devDetailStr = new StringBuffer(deviceOs)
									.append("^#^").append(deviceModel).append(
											"^#^").append(deviceDetail).append(
											"^#^").append(deviceName).append(
											"^#^").append(userId).append("^#^")
									.append(isUserOnline).append("^#^").append(
											lastAccess).toString();
							HashSet devDetailHSet = new HashSet();

							devDetailHSet.add(devDetailStr);
							if (deviceTypeHash.containsKey(deviceType)) {
								String countStr = (String) deviceTypeHash
										.get(deviceType);
								// Counts are kept as strings. A second device of a type turns "1"
								// into 1+1=2.0 and stores "2.0", which parses back to 2.0 when
								// reported.
								double cntVal = Double.parseDouble(countStr) + 1;
								deviceTypeHash.put(deviceType, new StringBuffer(
										cntVal + "").toString());
								if (deviceLocked.equalsIgnoreCase("true")) {
									HashSet dosDevHSet = (HashSet) ddlockDevHash
											.get(deviceType);
									// An existing non-empty set gets this device added; otherwise
									// this device's single-entry set becomes the set for its type.
									if (dosDevHSet != null
											&& dosDevHSet.size() > 0) {
										dosDevHSet.addAll(devDetailHSet);
										ddlockDevHash
												.put(deviceType, dosDevHSet);

									} else {
										ddlockDevHash
												.put(deviceType, devDetailHSet);

									}
								}
								if (deviceWiped.equalsIgnoreCase("true")) {
									HashSet dosDevHSet1 = (HashSet) ddWipeDevHash
											.get(deviceType);
									if (dosDevHSet1 != null
											&& dosDevHSet1.size() > 0) {
										dosDevHSet1.addAll(devDetailHSet);
										ddWipeDevHash
												.put(deviceType, dosDevHSet1);

									} else {
										ddWipeDevHash
												.put(deviceType, devDetailHSet);

									}
								}

							} else {
								// The first device of a type starts its count at "1". Its set is
								// stored only if it is locked or wiped, so a type with no such
								// devices has no entry and reports 0 below.
								deviceTypeHash.put(deviceType, "1");
								if (deviceLocked.equalsIgnoreCase("true")) {
									ddlockDevHash.put(deviceType, devDetailHSet);

								}
								if (deviceWiped.equalsIgnoreCase("true")) {
									ddWipeDevHash.put(deviceType, devDetailHSet);

								}

							}

						}

					} else {
						// Single-object reply: the same steps as one pass of the loop above.
						JsonObject resultsJSonRec = qryResultElement
								.getAsJsonObject();


						String deviceOs = resultsJSonRec.get("deviceOs")
								.getAsString();
						String deviceModel = resultsJSonRec.get("deviceModel")
								.getAsString();
						String deviceType = resultsJSonRec
								.get("deviceType").getAsString();

						String deviceDetail = resultsJSonRec.get(
								"deviceDetail").getAsString();
						String deviceName = resultsJSonRec
								.get("deviceName").getAsString();
						String deviceLocked = resultsJSonRec.get(
								"isDeviceLocked").getAsString();
						String deviceWiped = resultsJSonRec.get(
								"isDeviceWiped").getAsString();
						String userId = resultsJSonRec.get("userId")
								.getAsString();
						String isUserOnline = resultsJSonRec.get(
								"isUserOnline").getAsString();
						String lastAccess = resultsJSonRec
								.get("lastAccess").getAsString();

						String devDetailStr = new StringBuffer(deviceOs)
								.append("^#^").append(deviceModel).append("^#^")
								.append(deviceDetail).append("^#^").append(
										deviceName).append("^#^").append(userId)
								.append("^#^").append(isUserOnline).append("^#^")
								.append(lastAccess).toString();
						HashSet devDetailHSet = new HashSet();

						devDetailHSet.add(devDetailStr);
						if (deviceTypeHash.containsKey(deviceType)) {
							String countStr = (String) deviceTypeHash
									.get(deviceType);
							double cntVal = Double.parseDouble(countStr) + 1;
							deviceTypeHash.put(deviceType, new StringBuffer(
									cntVal + "").toString());
							if (deviceLocked.equalsIgnoreCase("true")) {
								HashSet dosDevHSet = (HashSet) ddlockDevHash
										.get(deviceType);
								if (dosDevHSet != null && dosDevHSet.size() > 0) {
									dosDevHSet.addAll(devDetailHSet);
									ddlockDevHash.put(deviceType, dosDevHSet);

								} else {
									ddlockDevHash.put(deviceType, devDetailHSet);

								}
							}
							if (deviceWiped.equalsIgnoreCase("true")) {
								HashSet dosDevHSet1 = (HashSet) ddWipeDevHash
										.get(deviceType);
								if (dosDevHSet1 != null
										&& dosDevHSet1.size() > 0) {
									dosDevHSet1.addAll(devDetailHSet);
									ddWipeDevHash.put(deviceType, dosDevHSet1);

								} else {
									ddWipeDevHash.put(deviceType, devDetailHSet);

								}
							}

						} else {
							deviceTypeHash.put(deviceType, "1");
							if (deviceLocked.equalsIgnoreCase("true")) {
								ddlockDevHash.put(deviceType, devDetailHSet);

							}
							if (deviceWiped.equalsIgnoreCase("true")) {
								ddWipeDevHash.put(deviceType, devDetailHSet);

							}

						}
					}
				}
			} catch (Exception e) {
				// Failures while sending the search or reading its reply are logged here. Counts
				// gathered before the failure still reach the reporting loop below.
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);

			}
			if (deviceTypeHash != null) {
				if (deviceTypeHash.size() > 0) {
					Iterator iterator = deviceTypeHash.keySet().iterator();
					String mapKey = "";
					String mapValueStr = "";
					double mapValue = 0.0;

					double lock_mapValue = 0.0;
					double wipe_mapValue = 0.0;

					// Each device type becomes one measure row keyed by the type, with values in
					// the order total, locked, wiped. For example, three devices of which one is
					// locked give 3.0, 1.0, 0.0.
					while (iterator.hasNext()) {
						// Lock and wipe counts are reset for each type because many types have no
						// set. mapValue needs no reset because every stored count is a non-empty
						// string.
						lock_mapValue = 0.0;
						wipe_mapValue = 0.0;
						mapKey = (String) iterator.next();
						mapValueStr = (String) deviceTypeHash.get(mapKey);

						if (mapValueStr != null && mapValueStr.length() > 0)
							mapValue = Double.parseDouble(mapValueStr);
						// Set sizes come from the fields, so they include detail strings from
						// earlier runs unless freeTest ran in between.
						HashSet lckHSet = (HashSet) ddlockDevHash.get(mapKey);
						if (lckHSet != null && lckHSet.size() > 0) {
							lock_mapValue = lckHSet.size();
						}
						HashSet wipHSet = (HashSet) ddWipeDevHash.get(mapKey);
						if (wipHSet != null && wipHSet.size() > 0) {
							wipe_mapValue = wipHSet.size();
						}

						ArrayList measureList = new ArrayList();
						measureList.add(new Double(mapValue));
						measureList.add(new Double(lock_mapValue));
						measureList.add(new Double(wipe_mapValue));
						addNewMeasure(mapKey, measureList);
					}
				}

			}
		} catch (Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
		} finally {

			// Logoff runs before shutdown because it needs the open client. callLogOff swallows
			// its own exceptions, so an HTTP failure there does not skip disconnectDev.
			callLogOff(httpClient, outgoingURL, host);

			disconnectDev(httpClient);

		}
	}

	// escapes backslashes and quotes so the value stays inside its JSON string
	private String escapeJson(String value) {
		// Backslashes are doubled first so that the backslashes added before quotes are not
		// doubled again. A null value passes through, and StringBuffer.append then writes the text
		// null.
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Requests the logout page with the session's cookies; the caller passes the main page URL as
	 * referer. The reply is neither read nor checked, and any exception is ignored.
	 */
	private void callLogOff(DefaultHttpClient httpClient, String referer,
			String host) {
		try {
			String logOfftUrl = new StringBuffer(loginUrl).append(
					"/ControlPoint/Logout").toString();
			HttpGet get = new HttpGet(logOfftUrl);

			get
					.setHeader(
							"Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			get.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			get.setHeader("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
			get.setHeader("X-Requested-With", "CloudGateway AJAX");
			get
					.setHeader(
							"User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			get.setHeader("Referer", referer);
			get.setHeader("Connection", "keep-alive");
			get.setHeader("Host", host);

			HttpResponse getrsp = httpClient.execute(get);
			getrsp.getEntity();

		} catch (Exception ee) {

		}
	}

	private String getHost(String server) {
		if (server == null || server.length() == 0)
			return "";
		int ix = server.indexOf("//");
		if (ix == -1)
			ix = 0;
		else
			ix = ix + 2;
		int iy = server.indexOf('/', ix);
		if (iy < 0)
			iy = server.length();
		return server.substring(ix, iy);

	}

	/**
	 * Shuts down the client's connection manager, releasing its connections; the client cannot
	 * send requests afterwards. A null client is ignored.
	 */
	public void disconnectDev(DefaultHttpClient httpClient) {

		try {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception iex) {
			logToErrorFile("Error", entity,
					"unable to close the connection for app controller Device test");
		}
	}

	/**
	 * Replaces both the lock map and the wipe map so the next computeMeasures starts from empty
	 * sets. The per-type count table is local and needs no reset.
	 */
	public void freeTest() {

		ddlockDevHash = new Hashtable();
		ddWipeDevHash = new Hashtable();
	}
}
