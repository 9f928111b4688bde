/*
 * Collects the server's configuration properties through its REST API and records one measure per
 * property. The constructor turns the host, port, ssl flag and credentials into login, properties
 * and logout URLs. computeMeasures logs in for a token, fetches the property list with that token,
 * records each entry, logs out and shuts the client down. The shared certClient is created by
 * apiLogin, so apiLogin must run before apiResponseData or apiLogOut. wrapClient builds on the
 * clientBuilder field that apiLogin sets just before calling it.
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

public class XMServerProperty_cf extends GenericTest {

	String ssl = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String serverPropertiesURL = "";
	String certificateReferer = "";
	String logoutUrl = "";
	String Host = "";
	String userName = "";
	String passWord = "";
	/**
	 * Created anew on each apiLogin call and reused by the later requests of the same run;
	 * disconnect shuts down its connection manager.
	 */
	HttpClient certClient = null;
	/**
	 * Kept as a field so wrapClient can add its socket factory and connection manager to the same
	 * builder apiLogin created.
	 */
	HttpClientBuilder clientBuilder = null;

	public XMServerProperty_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true; 
		needAgentlessDD = true;

		userName = getValueForParam("user_name");
		if (userName == null || userName.equals("")) {
			userName = getValueForParam("username");
		}
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		if ((targetHost != null) && (targetHost.length() > 0)) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0) {
					portNo = "4443";
				}
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0) {
					portNo = "80";
				}
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}

		if (userName != null && userName.length() != 0 && passWord != null && passWord.length() != 0) {
			loginUrl = baseUrl+"/xenmobile/api/v1/authentication/login";
			serverPropertiesURL = baseUrl+"/xenmobile/api/v1/serverproperties";
			Host = targetHost + ":" + portNo;
			logoutUrl = baseUrl+"/xenmobile/api/v1/authentication/logout";
		} else {
			logToErrorFile("Error:", entity,
					"Invalid UserName (or) Password");
		}
	}

	/**
	 * A login that yields an empty token skips both the fetch and the logout. An exception here,
	 * such as a body that is not a JSON object failing the cast, skips the logout and is logged
	 * below, while finally still shuts the client down.
	 */
	public void computeMeasures(Hashtable paramHashtable) {
		String apiToken = "", jsonDetails = "";
		JsonArray jsonArray = null;
		try {
			String propertyName = "", userReadableName = "", propertyValue = "";
			/* Login to the API */
			apiToken = apiLogin();
			if (apiToken != null && apiToken.length() > 0) {
				jsonDetails = apiResponseData(serverPropertiesURL, apiToken);			
				// JSON object to Java object
				JsonObject finalJSONObject = (JsonObject) new JsonParser().parse(jsonDetails);

				// Each element of allEwProperties becomes one measure keyed by its name. An absent
				// field leaves an empty string, while a field that is present but null or empty
				// becomes - through nullCheck.
				if (finalJSONObject.has("allEwProperties")) {
					jsonArray = finalJSONObject.get("allEwProperties")
							.getAsJsonArray();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JsonObject js = jsonArray.get(i).getAsJsonObject();
							propertyName = "";
							userReadableName = "";
							propertyValue = "";
							if (js.has("name")) {
								// toString on a JSON string keeps its quotes, so nullCheck strips
								// them: "Port" becomes Port, and a JSON null, whose text is null,
								// becomes -.
								propertyName = nullCheck(js.get("name").toString().trim());
								// A 600-character name keeps only its first 511 characters; the
								// same limit applies to the value and the display name.
								propertyName = propertyName.length() > 512 ? propertyName.substring(0, 511) : propertyName;
							}
							if (js.has("value")) {
								propertyValue = nullCheck(js.get("value").toString().trim());
								propertyValue = propertyValue.length() > 512 ? propertyValue.substring(0, 511) : propertyValue;
							}
							if (js.has("displayName")) {
								userReadableName = nullCheck(js.get("displayName").toString().trim());
								userReadableName = userReadableName.length() > 512 ? userReadableName.substring(0, 511) : userReadableName;
							}
							
							// The measure values go in a fixed order, display name first and then
							// the property value.
							ArrayList arrayList = new ArrayList();
							arrayList.add(userReadableName);
							arrayList.add(propertyValue);
							addNewMeasure(propertyName, arrayList);
						}
					}
				}
				// Logout from the API
				apiLogOut(apiToken);
			}
			disconnect(certClient);
		}

		catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, errMsg);
		} finally {
			disconnect(certClient);
		}
	}

	/**
	 * Logs in to the API and returns the auth_token from the login response.
	 */

	private String apiLogin() {
		String authToken = "";
		try {
			// A fresh builder and client are made for each login; for https the client is then
			// replaced by one that wrapClient builds from this same builder.
			clientBuilder = HttpClientBuilder.create();
			certClient = clientBuilder.build();
			if (loginUrl.startsWith("https")) {
				certClient = wrapClient(certClient);
			}
			HttpPost certificateLoginEntity = new HttpPost(loginUrl);
			certificateLoginEntity.setHeader("accept",	"application/json");

			// Authenticating with user name and password
			JsonObject loginJson = new JsonObject();
			loginJson.addProperty("login", userName);
			loginJson.addProperty("password", passWord);
			String params = loginJson.toString();
			StringEntity input = new StringEntity(params);
			input.setContentType("application/json");
			certificateLoginEntity.setEntity(input);
			// The body posted is a JSON object such as {"login":"u","password":"p"}.
			HttpResponse response = certClient.execute(certificateLoginEntity);
			HttpEntity responseEntity = response.getEntity();

			if (responseEntity != null) {
				String responseString = EntityUtils.toString(responseEntity);
				// The token is cut out of the raw body by position: 13 skips auth_token plus the
				// three characters ":" that follow it, and the next line drops the trailing two.
				// For {"auth_token":"abc"} the key sits at index 2, so the cut starts at 15,
				// giving abc"} and then abc.
				authToken = responseString.substring(responseString
						.indexOf("auth_token") + 13);
				authToken = authToken.substring(0, authToken.length() - 2);
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMServerProperties_cf Login:", entity, errMsg);
		}
		return authToken;
	}

	/**
	 * getting api application properties
	 */
	private String apiResponseData(String urlPath, String token) {
		String responseString = "";
		try {
			HttpGet httpGet = new HttpGet(urlPath);
			httpGet.setHeader("accept", "application/json");
			// The token from apiLogin travels in an auth_token header. On any exception the error
			// is logged and an empty string is returned.
			httpGet.setHeader("auth_token", token);
			HttpResponse httpResponse = certClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			responseString = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMServerProperties_cf:", entity, errMsg);
		}
		return responseString;
	}

	/**
	 * Logs out from the API
	 */
	private String apiLogOut(String token) {
		String response = "";
		try {
			HttpPost postParams = new HttpPost(logoutUrl);
			// The logout sends the same token header with a JSON body holding only the login name;
			// computeMeasures ignores the returned text.
			postParams.setHeader("auth_token", token);
			JsonObject logoutJson = new JsonObject();
			logoutJson.addProperty("login", userName);
			String params = logoutJson.toString();
			StringEntity input = new StringEntity(params);
			input.setContentType("application/json");
			postParams.setEntity(input);
			HttpResponse getResponse = certClient.execute(postParams);
			HttpEntity respEntity = getResponse.getEntity();
			response = EntityUtils.toString(respEntity);
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMServerProperties_cf Logout :", entity, errMsg);
		}
		return response;
	}

	/**
	 * Use this method to create apache httpClient wrapper for SSL Connection.
	 */
	private HttpClient wrapClient(HttpClient base) {
		try {
			// SSL context for secure connections can be created either based on
			// system or application specific properties.
			SSLContext sslContext = SSLContext.getInstance("TLS");			
			// Trust manager for X509 certificates that accepts every certificate
			X509TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] xcs,
						String string) throws CertificateException {
				}

				public void checkServerTrusted(X509Certificate[] xcs,
						String string) throws CertificateException {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			};
			
			// Host Name verifier.
			X509HostnameVerifier hv = new X509HostnameVerifier() {
				public void verify(String host, SSLSocket ssl) throws IOException {
				}
		
				public void verify(String host, X509Certificate cert) throws SSLException {
				}
		
				public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException{
				}
		
				public boolean verify(String s, SSLSession sslSession) {
					return true;
				}
			};
	
			// Initialise the TLS context with the trust manager above.
			sslContext.init(null, new TrustManager[] { tm }, null);
			SSLConnectionSocketFactory ssf = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			// The factory is set on the builder and also registered for https in the connection
			// manager. Registering only https is enough because apiLogin calls this method only
			// for https login URLs. If any step throws, the error is logged and null is returned.
			clientBuilder.setSSLSocketFactory(ssf);
			// Registry describes a set of supported protocol or Transport layer scheme types.
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("https", ssf).build();
			// Basic HTTP Client connection manager.
			BasicHttpClientConnectionManager connManager = new BasicHttpClientConnectionManager(socketFactoryRegistry);
			clientBuilder.setConnectionManager(connManager);
			// build() makes a new client from the builder apiLogin created, and that client
			// replaces the one apiLogin built.
			return clientBuilder.build();
		} catch (Exception ex) {
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMServerProperties_cf wrapClient:", entity, errMsg);
			return null;
		}
	}

	/**
	 * Replaces every occurrence of exitsString by repeatedly copying the text before the first
	 * match plus replString, then continuing after the match. For example, replacing the double
	 * quote with nothing turns "a" into a.
	 */
	private String replace(String oldString, String exitsString, String replString) {
		String oldString1 = oldString;
		StringBuffer newString = new StringBuffer();
		while (oldString1.indexOf(exitsString) > -1) {
			newString.append(oldString1.substring(0, oldString1.indexOf(exitsString))	+ replString);
			oldString1 = oldString1.substring(oldString1.indexOf(exitsString)
					+ exitsString.length(), oldString1.length());
		}

		if (oldString1.length() > 0) {
			newString.append(oldString1);
		}
		return newString.toString();
	}
	
	/**
	 * Shuts down the client's connection manager. A null client is ignored, and a failure is only
	 * logged.
	 */
	public void disconnect(HttpClient client) {
		try {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");

		}
	}

	/**
	 * Returns - for null, empty, the text null in any case, or a pair of empty quotes; anything
	 * else comes back with every double quote removed.
	 */
	private String nullCheck(String ip) {
		String result = "-";
		if (ip != null && ip.length() != 0 && !ip.equalsIgnoreCase("null") && !ip.equalsIgnoreCase("\"\"")) {
			result = replace(ip, "\"", "");			
		}
		return result;
	}

	/**
	 * Nothing is held between runs, because each computeMeasures builds and shuts down its own
	 * client.
	 */
	public void freeTest() {

	}

}
