/*
 * Polls a remote REST API for its notification servers and reports one measure row per server. The
 * constructor builds the login, list and logout endpoints from the target host, port, ssl flag and
 * credentials. computeMeasures then runs the sequence. apiLogin builds the shared certClient and
 * returns a token. apiResponseData fetches the server list and then each server's details with
 * that token. apiLogOut ends the session, and disconnect shuts the client's connection manager.
 * apiLogin must run first in each pass, because the other request methods use the certClient it
 * sets.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class XMNotificationServ_cf extends GenericTest {

	String ssl = "", baseUrl = "", loginUrl = "", loginReferer = "",
			notificationserverURL = "", certificateReferer = "",
			logoutUrl = "", Host = "", userName = "", passWord = "";
	/**
	 * Set anew by each apiLogin call and then used by apiResponseData, apiLogOut and disconnect in
	 * the same pass.
	 */
	HttpClient certClient = null;
	/**
	 * Kept as a field so wrapClient can add SSL settings to the builder that apiLogin created and
	 * build from it again.
	 */
	HttpClientBuilder clientBuilder=null;

	public XMNotificationServ_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true;
		needAgentlessDD=true;
		// Falls back to the "username" parameter when "user_name" is missing or empty.
		userName = getValueForParam("user_name");
		if (userName == null || userName.equals("")) {
			userName = getValueForParam("username");
		}
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		// baseUrl is built only when a target host is given; otherwise it stays empty.
		if (targetHost != null && targetHost.length() > 0) {
			// Only "true" or "yes", in any case, selects https; any other value, null included,
			// selects plain http.
			if (ssl != null
					&& (ssl.equalsIgnoreCase("true") || ssl
							.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0) {
					portNo = "4443";
				}
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0) {
					portNo = "80";
				}
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}

		// The endpoint URLs are set only when both credentials are present; otherwise they stay
		// empty strings and the problem is only logged.
		if (userName == null || userName.length() == 0 || passWord == null
				|| passWord.length() == 0) {
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
		} else {
			loginUrl = baseUrl + "/xenmobile/api/v1/authentication/login";
			notificationserverURL = baseUrl
					+ "/xenmobile/api/v1/notificationserver";
			Host = targetHost + ":" + portNo;
			logoutUrl = baseUrl + "/xenmobile/api/v1/authentication/logout";
		}
	}

	@Override
	public void computeMeasures(Hashtable hash) {

		try {
			String eHandle = "";
			String errorInfo = "";
			String authToken = "";
			try {

				// Holds an empty string if login failed, so the check below then skips every query
				// and the logout.
				authToken = apiLogin();

				if (authToken != null && authToken.length() > 0) {
					String notificationServList = apiResponseData(
							notificationserverURL, authToken);
					JsonObject jsonObject2;
					JsonParser jsonParser2 = new JsonParser();
					// A body that is not a JSON object, such as the empty string returned after a
					// failed request, makes this cast throw; the catch below then logs it and the
					// pass ends.
					jsonObject2 = (JsonObject) jsonParser2
							.parse(notificationServList);

					String serverId = "";
					if (jsonObject2.has("list")) {
						JsonArray listArray = jsonObject2.get("list")
								.getAsJsonArray();
						if (listArray != null) {
							for (int i = 0; i < listArray.size(); i++) {

								JsonObject listobj = listArray.get(i)
										.getAsJsonObject();

								// Each column starts as "-", so a key missing from the details is
								// reported as "-".
								String name = "-";
								String server = "-";
								String type = "-";
								String active = "-";
								String desc = "-";
								String secureChannel = "-";
								String port = "-";
								String authentication = "-";
								// This local variable hides the userName field only inside the
								// loop, so apiLogOut still sends the configured login.
								String userName = "-";
								String password = "-";
								String fromName = "-";
								String fromEmail = "-";
								String numOfRetries = "-";
								String timeout = "-";
								String maxRecipients = "-";
								String carrierGateway = "-";
								String country = "-";
								String https = "-";
								String key = "-";
								String secret = "-";
								String virtualPhoneNumber = "-";

								if (listobj.has("id")) {
									// JsonElement.toString keeps the quotes of a string value, and
									// nullCheck strips them. For example, "id":12 gives 12, and
									// "id":"12" gives "\"12\"", which becomes 12.
									serverId = nullCheck(listobj.get("id")
											.toString().trim());
									// Makes one extra GET for each listed server, to
									// notificationserverURL/<id>.
									String serverIdList = apiResponseData(
											notificationserverURL + "/"
													+ serverId, authToken);
									JsonObject jsonObject3;
									JsonObject listobj2;
									JsonParser jsonParser3 = new JsonParser();
									jsonObject3 = (JsonObject) jsonParser3
											.parse(serverIdList);

									// A row is added only when the response has "details"; list
									// entries with no id or no details are skipped without any
									// log.
									if (jsonObject3.has("details")) {
										listobj2 = jsonObject3.get("details")
												.getAsJsonObject();

										if (listobj2.has("name")) {
											name = nullCheck(listobj2.get(
													"name").toString().trim());
										}
										if (listobj2.has("server")) {
											server = nullCheck(listobj2.get(
													"server").toString().trim());
										}
										// The type is read from the list entry, not from the
										// details object.
										if (listobj.has("serverType")) {
											type = nullCheck(listobj.get(
													"serverType").toString()
													.trim());
										}
										if (listobj2.has("active")) {
											// Normalises the flag to Yes or No. JSON true gives
											// "true", which becomes Yes. false gives No, and a
											// JSON null becomes "-" in nullCheck and then No.
											active = nullCheck(
													listobj2.get("active")
															.toString().trim())
													.toLowerCase()
													.equalsIgnoreCase("true") ? "Yes"
													: "No";
										}
										if (listobj2.has("secureChannelProtocol")) {
											secureChannel = nullCheck(listobj2
													.get("secureChannelProtocol")
													.toString().trim());
										}
										if (listobj2.has("port")) {
											port = nullCheck(listobj2.get(
													"port").toString().trim());
										}
										if (listobj2.has("authentication")) {
											// Same normalisation as active, but the result is True
											// or False.
											authentication = nullCheck(
													listobj2.get(
															"authentication")
															.toString().trim())
													.toLowerCase()
													.equalsIgnoreCase("true") ? "True"
													: "False";
										}
										if (listobj2.has("username")) {
											userName = nullCheck(listobj2.get(
													"username").toString()
													.trim());
										}
										if (listobj2
												.has("msSecurePasswordAuth")) {
											// Only the flag msSecurePasswordAuth is reported here,
											// as True or False, not a password value.
											password = nullCheck(
													listobj2.get(
															"msSecurePasswordAuth")
															.toString().trim())
													.toLowerCase()
													.equalsIgnoreCase("true") ? "True"
													: "False";
										}
										if (listobj2.has("fromName")) {
											fromName = nullCheck(listobj2.get(
													"fromName").toString()
													.trim());
										}
										if (listobj2.has("fromEmail")) {
											fromEmail = nullCheck(listobj2.get(
													"fromEmail").toString()
													.trim());
										}
										if (listobj2.has("numOfRetries")) {
											numOfRetries = nullCheck(listobj2
													.get("numOfRetries")
													.toString().trim());
										}
										if (listobj2.has("timeout")) {
											timeout = nullCheck(listobj2.get(
													"timeout").toString().trim());
										}
										if (listobj2.has("maxRecipients")) {
											maxRecipients = nullCheck(listobj2
													.get("maxRecipients")
													.toString().trim());
										}
										if (listobj2.has("description")) {
											desc = nullCheck(listobj2.get(
													"description").toString()
													.trim());
										}
										if (listobj2.has("carrierGateway")) {
											carrierGateway = nullCheck(listobj2
													.get("carrierGateway")
													.toString().trim());
										}
										if (listobj2.has("country")) {
											country = nullCheck(listobj2.get(
													"country").toString().trim());
										}
										if (listobj2.has("https")) {
											https = nullCheck(listobj2.get(
													"https").toString().trim());
										}
										if (listobj2.has("key")) {
											key = nullCheck(listobj2.get("key")
													.toString().trim());
										}
										if (listobj2.has("secret")) {
											secret = nullCheck(listobj2.get(
													"secret").toString().trim());
										}
										if (listobj2.has("virtualPhoneNumber")) {
											virtualPhoneNumber = nullCheck(listobj2
													.get("virtualPhoneNumber")
													.toString().trim());
										}
										// The positions are fixed, from server first to
										// virtualPhoneNumber twentieth. name is not in the list;
										// it is passed separately as the row's key.
										ArrayList<String> values = new ArrayList();
										values.add(server);
										values.add(type);
										values.add(active);
										values.add(desc);
										values.add(secureChannel);
										values.add(port);
										values.add(authentication);
										values.add(userName);
										values.add(password);
										values.add(fromName);
										values.add(fromEmail);
										values.add(numOfRetries);
										values.add(timeout);
										values.add(maxRecipients);
										values.add(carrierGateway);
										values.add(country);
										values.add(https);
										values.add(key);
										values.add(secret);
										values.add(virtualPhoneNumber);
										addNewMeasure(name, values);
									}
								}
							}
						}
					}
					// Logout runs only when a token was obtained, and only after every server has
					// been queried.
					apiLogOut(authToken);
				}

				disconnect(certClient);
			} catch (Exception ex) {
				String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error:", entity, stackTrace);
			} finally {
				// The finally block shuts the connection manager even when a step above throws.
				disconnect(certClient);
			}
		} catch (Exception ex) {
			// Catches anything that escapes the inner handler; it prints the trace and also writes
			// it to the error log.
			ex.printStackTrace();
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, stackTrace);
		}
	}

	/**
	 * A fresh client is built on each call. For an https login URL it is replaced by the one
	 * wrapClient returns. The method returns an empty string if there is no response entity or if
	 * any step throws.
	 */
	private String apiLogin() {
		String authToken = "";

		try {

			clientBuilder = HttpClientBuilder.create();
			certClient = clientBuilder.build();
			if (loginUrl.startsWith("https")) {
				certClient = wrapClient(certClient);
			}
			HttpPost request = new HttpPost(loginUrl);
			request.setHeader("accept", "application/json");
			JsonObject loginBody = new JsonObject();
			loginBody.addProperty("login", userName);
			loginBody.addProperty("password", passWord);
			String inputJSON = loginBody.toString();
			StringEntity params = new StringEntity(inputJSON);
			params.setContentType("application/json");
			request.setEntity(params);

			HttpResponse response = certClient.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				authToken = EntityUtils.toString(entity);
				// skip past the key and its quote/colon characters, then drop the closing quote and brace
				int index = authToken.indexOf("auth_token");
				// Worked example: for {"auth_token":"abc"} the index is 2, and substring(15) gives
				// abc"}. Dropping the last two characters then leaves abc.
				authToken = authToken.substring(index + 13);
				authToken = authToken.substring(0, authToken.length() - 2);
			}

		} catch (Exception e) {
			String s = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMNotificationServ_cf Login:", entity, s);
		}

		return authToken;
	}

	/**
	 * Sends a GET with the token in an auth_token header and returns the raw body, or an empty
	 * string if the request throws; the error is logged.
	 */
	private String apiResponseData(String url, String auth) {

		String res = "";
		try {
			HttpGet request = new HttpGet(url);
			request.setHeader("accept", "application/json");
			request.setHeader("auth_token", auth);
			HttpResponse responseData = certClient.execute(request);
			HttpEntity certEntity = responseData.getEntity();
			res = EntityUtils.toString(certEntity);
		} catch (Exception e) {
			String s = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMNotificationServ_cf:", entity, s);

		}
		return res;
	}

	/**
	 * Sends the login name in a JSON body with the token header. Failures are logged and do not
	 * stop the caller.
	 */
	private String apiLogOut(String auth) {
		String response = "";
		try {
			HttpPost request = new HttpPost(logoutUrl);
			request.setHeader("auth_token", auth);
			JsonObject logoutBody = new JsonObject();
			logoutBody.addProperty("login", userName);
			StringEntity params = new StringEntity(logoutBody.toString());
			params.setContentType("application/json");
			request.setEntity(params);
			HttpResponse logoutResponse = certClient.execute(request);
			HttpEntity certEntity = logoutResponse.getEntity();
			response = EntityUtils.toString(certEntity);
		} catch (Exception e) {
			String s = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMNotificationServ_cf Logout :", entity,
					s);
		}
		return response;

	}

	// builds a client that accepts any server certificate and host name
	private HttpClient wrapClient(final HttpClient base) {
		// Relies on clientBuilder already being created by apiLogin. If SSL setup throws, it logs
		// the error and returns null, and apiLogin then stores that null as certClient.
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			X509TrustManager tm = new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] xcs,
						String string) throws CertificateException {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] xcs,
						String string) throws CertificateException {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			};

			X509HostnameVerifier verifier = new X509HostnameVerifier() {
				@Override
				public void verify(String string, X509Certificate xc)
						throws SSLException {
				}

				@Override
				public void verify(String string, String[] strings,
						String[] strings1) throws SSLException {
				}

				@Override
				public boolean verify(String string, SSLSession ssls) {
					return true;
				}

				@Override
				public void verify(String arg0, SSLSocket sslSocket)
						throws IOException {
				}
			};

			// Only the trust manager is supplied; null key managers and null randomness leave
			// those to the SSLContext defaults.
			ctx.init(null, new TrustManager[] { tm }, null);

			SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
					ctx, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			clientBuilder.setSSLSocketFactory(sslSocketFactory);

			// Only the https scheme is registered, which matches the only path that calls this
			// method, an https login URL.
			Registry<ConnectionSocketFactory> sfr = RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("https", sslSocketFactory).build();

			@SuppressWarnings({ "resource", "deprecation" })
			BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(
					sfr);
			// Once a connection manager is set, the builder takes socket factories from its
			// registry, so sfr is what carries sslSocketFactory to the connections.
			clientBuilder.setConnectionManager(connectionManager);
			return clientBuilder.build();

		} catch (Exception e) {
			String s = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMNotificationServ_cf wrapClient:",
					entity, s);
			return null;
		}
	}

	/**
	 * Walks the string from match to match, appending the text before each match plus the
	 * replacement, then cuts the consumed part off str. Example: replace("\"ab\"", "\"", "")
	 * appends "" then "ab", leaves str empty, and returns ab.
	 */
	private String replace(String str, String pattern, String replace) {
		int s = 0, e = 0;
		StringBuffer result = new StringBuffer();

		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e) + replace);
			str = str.substring(str.indexOf(pattern) + pattern.length(),
					str.length());
		}
		if (str.length() > 0) {
			result.append(str);
		}
		return result.toString();
	}

	@Override
	public void freeTest() {

	}

	/**
	 * Tolerates null, and logs any error from the shutdown instead of throwing, so it can be
	 * called again from a finally block.
	 */
	public void disconnect(HttpClient connectionHandle) {
		try {
			if (connectionHandle != null) {
				connectionHandle.getConnectionManager().shutdown();
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");
		}
	}

	/**
	 * Maps null, the empty string, "null" in any case, and a pair of bare quotes to "-"; any other
	 * value has all its double quotes removed. For example, "\"smtp\"" becomes smtp, and "\"\""
	 * becomes "-".
	 */
	private String nullCheck(String str) {
		if (str == null || str.length() == 0 || str.equalsIgnoreCase("null")
				|| str.equalsIgnoreCase("\"\""))
			str = "-";
		else
			str = replace(str, "\"", "");
		return str;
	}

}
