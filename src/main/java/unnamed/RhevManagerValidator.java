/*
 * Checks whether a virtualization manager's REST API can be reached and logged into with the
 * configured credentials, and records the results as label-and-result messages. The constructor
 * parses "-key:value" arguments into host, user, decrypted password, domain, URL scheme and port,
 * then runs validate() at once. validate() calls getConnection(), which first gets an OAuth access
 * token from getAccessTokenFromRhev() (its JSON reply goes through handleResponse and
 * handleJsonResponse) and then sends a bearer-authenticated GET to the datacenters endpoint. The
 * shared field message carries the failure reason back to validate(), and callers read the outcome
 * through getValidationMsgs().
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgSSL;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.simple.parser.JSONParser;

public class RhevManagerValidator extends EgServerValidator {
	
	private String targetHost = "";
	private String user = "";
	private String password = "";
	private String domain = ""; 	
	private String userWithDmn = "";
	/**
	 * Stays 443 when -port is absent, blank, "none", "null" or not a number.
	 */
	private int rhelPortNo = 443;
	/**
	 * Holds the URL scheme, "https" or "http"; if no -ssl argument is given it stays empty and
	 * every URL built later starts with "://".
	 */
	private String isRhelSslBased = "";
	/**
	 * Failure reason shared by getConnection and getAccessTokenFromRhev; validate appends it after
	 * "Failed - ".
	 */
	private String message = "";
	/**
	 * Each entry is a label and a result joined by "$#$", such as "Host IP/Name$#$OK".
	 */
	private ArrayList validationMsgs = new ArrayList();
	private ArrayList kuber_IpList = new ArrayList();
	
	public RhevManagerValidator(String args[], Boolean isEgurukulConn){
		super(args);
		if (args != null && args.length > 0){
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				String key = arg.substring(0, arg.indexOf(":")); 
				String value = arg.substring(arg.indexOf(":")+1); 
				String keyNew = key.trim();
				System.out.println("[RhevManagerValidator] key ==> " + keyNew);
				System.out.println("[RhevManagerValidator] value ==> " + value);
				if (keyNew != null && keyNew.equalsIgnoreCase("-host")) {
					targetHost = value;
				}
				if (keyNew != null && keyNew.equalsIgnoreCase("-Rhel_manager_user")) {
					user = value;
				}  
				if (keyNew != null && keyNew.equalsIgnoreCase("-Rhel_manager_password")) {
					// The password arrives encrypted; after decryption anything from the "~EG~"
					// marker onward is cut off.
					value = EgCrypt.decrypt(value);
					int egCryptIndex = value.indexOf("~EG~");
					if (egCryptIndex != -1){
						value = value.substring(0, egCryptIndex);
					}
					 password = value;
				}
				if (keyNew != null && keyNew.equalsIgnoreCase("-Rhel_manager_domain")) {
					domain = value;	
				}
				if (keyNew != null && keyNew.equalsIgnoreCase("-ssl")) {
					String sslKey = value;
					if (sslKey != null && sslKey.length() > 0 && (sslKey.equalsIgnoreCase("true") || sslKey.equalsIgnoreCase("yes"))) {
						isRhelSslBased = "https";
						// installSSL runs as soon as a true/yes -ssl argument is read, before the
						// remaining arguments are parsed.
						installSSL();
					} else {
						isRhelSslBased = "http";
					}
				}
				if (keyNew != null && keyNew.equalsIgnoreCase("-port")) {
					String portKey = value;
					if (portKey != null && portKey.trim().length() > 0 && !portKey.equalsIgnoreCase("none") && !portKey.equalsIgnoreCase("null")) {
						String portKey1 = portKey.trim();
						try {
							rhelPortNo = Integer.parseInt(portKey1);
						} catch (Exception ex) {
							ex.printStackTrace();
							rhelPortNo = 443;
						}
					}
				}
				// This check runs after every argument rather than once after the loop, so the
				// error line prints for each argument read before both user and domain are known,
				// and userWithDmn is rebuilt each time; user "admin" with domain "internal" gives
				// "admin@internal".
				if (user != null && user.trim().length() > 0 && !user.equalsIgnoreCase("null") && !user.equalsIgnoreCase("none") && domain != null && domain.length() >0){
					user = user.trim();
					domain = domain.trim();
					userWithDmn = user + "@" + domain;
				}
				else{
					System.err.println(("you arg not giving proper domain and user for RHEL manager. Please give correct user and domain...")+("You have given the user name [")+(user)+("] ")+(" and domain name [")+(domain)+("] for RHEL manager in [RhevManagerValidator]"));
				}
			}
		}
		// Cleared here so that validate() fills a fresh list.
		validationMsgs = new ArrayList();
		validate();
	}
	
	/**
	 * Adds exactly two messages (connectivity, then host) unless an exception escapes; when the
	 * API call fails, isIPReachable decides whether the host message reports the host as
	 * unreachable or as OK.
	 */
	public void validate(){

		try {
			boolean connectionStatus  = getConnection();
			if (!connectionStatus) {
				boolean isPingEnabled = isIPReachable();
				if (!isPingEnabled) {
					validationMsgs.add("RHEV Manager Connectivity$#$Failed - " + message);
					validationMsgs.add("Host IP/Name$#$Host IP/Name  '" + targetHost + "' is invalid or Host IP/Name is unreachable");
					return;
				} else {
					validationMsgs.add("RHEV Manager Connectivity$#$Failed - " + message);
					validationMsgs.add("Host IP/Name$#$OK");
					return;
				}
			} else {
				validationMsgs.add("RHEV Manager Connectivity$#$OK");
				validationMsgs.add("Host IP/Name$#$OK");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns true only when the GET answers with status 200; every other status or exception
	 * leaves it false, with the reason left in message.
	 */
	public boolean getConnection() {
		boolean isHttpSuccess = false;
		try {
			String url = isRhelSslBased + "://"+ targetHost + ":" + rhelPortNo + "/ovirt-engine/api/datacenters";
			try {
				HttpGet getRequest = new HttpGet(url);
				getRequest.setHeader("Accept", "application/json");
				// The token is fetched before the request is sent; a blank token with no reason
				// recorded yet is reported as bad credentials.
				String accessToken = getAccessTokenFromRhev();
				if ((message == null || message.trim().length() == 0)
						&& (accessToken == null || accessToken.trim()
								.length() == 0)) {
					message = "Invalid username/password";
				}
				// The header is set even when the token is null, in which case the server receives
				// "Bearer null".
				getRequest.setHeader("Authorization", "Bearer " + accessToken);

				// to turn off the certificate verification
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(new KeyManager[0],
						new TrustManager[] { new DefaultTrustManager() },
						new SecureRandom());
				SSLContext.setDefault(sslContext);
				HostnameVerifier allHostsValid = new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				};

				CloseableHttpClient httpClient = HttpClientBuilder.create()
						.setSSLContext(sslContext)
						.setSSLHostnameVerifier(allHostsValid).build();
				HttpResponse response = httpClient.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();

				System.out
						.println("[RhevManagerValidator] [getConnection] response code for GET request ==> "
								+ statusCode);
				// Only 200 counts; a 401 or 500, for example, keeps isHttpSuccess false and leaves
				// message as the token step set it.
				if (statusCode == 200) {
					message = "Connected";
					isHttpSuccess = true;

				}
			} catch (ConnectException e) {
				e.printStackTrace();
				// This text already carries the "Host IP/Name$#$" label, so in validate it ends up
				// inside the connectivity message after "Failed - ".
				message = "Host IP/Name$#$Host IP/Name  '" + targetHost + "' is invalid or Host IP/Name is unreachable";
			} catch (UnknownHostException e) {
				e.printStackTrace();
				message = "Host IP/Name$#$Host IP/Name  '" + targetHost + "' is invalid or Host IP/Name is unreachable";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = getStackTraceAsString(e);
		}
		return isHttpSuccess;
	}
		
	/**
	 * Posts a password-grant form (grant_type, scope, user@domain, password) to the token endpoint
	 * and returns the "access_token" value; it returns null on any exception, including the
	 * non-200 case thrown below.
	 */
	public String getAccessTokenFromRhev() {
		String accessToken = null;
		HttpResponse response = null;
		CloseableHttpClient httpClient = null;
		try {
			// Presetting message when the scheme is not https keeps getConnection from replacing
			// it with the bad-credentials text.
			if(!isRhelSslBased.equalsIgnoreCase("https"))
					message = "SSL handshake exception";
				String oauthGrantType = "password";
				String scope = "ovirt-app-api";

				String authentication_server_url = isRhelSslBased +  "://" + targetHost + ":" + rhelPortNo + "/ovirt-engine/sso/oauth/token";
				System.out.println("[RhevManagerValidator] [getAccessTokenFromRhev] authentication_server_url ==>" + authentication_server_url);

				HttpPost postRequest = new HttpPost(authentication_server_url);
				postRequest.setHeader("Accept", "application/json");
				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("grant_type", oauthGrantType));
				nvps.add(new BasicNameValuePair("scope", scope));
				nvps.add(new BasicNameValuePair("username", userWithDmn));
				nvps.add(new BasicNameValuePair("password", password));
				// the password entry is left out of the log
				System.out.println("[RhevManagerValidator] [getAccessTokenFromRhev]  parametersBody for POST request ==>" + nvps.subList(0, 3));

				// to turn off the certificate verification
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(new KeyManager[0],
						new TrustManager[] { new DefaultTrustManager() },
						new SecureRandom());
				SSLContext.setDefault(sslContext);
				HostnameVerifier allHostsValid = new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				};

				httpClient = HttpClientBuilder.create()
						.setSSLContext(sslContext)
						.setSSLHostnameVerifier(allHostsValid).build();

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
				postRequest.setEntity(entity);
				response = httpClient.execute(postRequest);
				int statusCode = response.getStatusLine().getStatusCode();

				System.out.println("[RhevManagerValidator] [getAccessTokenFromRhev] response code for POST request ==> " + statusCode);

				if (statusCode != 200) {
					System.out.println("Could not authenticate using client credentials.");
					// Thrown only to reach the catch below, which turns it into a null return.
					throw new RuntimeException("Could not retrieve access token for client: " + userWithDmn);
				}
				// A reply without an "access_token" key yields null here without throwing.
				accessToken = (String) handleResponse(response).get("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		System.out.println("[RhevManagerValidator] [getAccessTokenFromRhev]  accessToken --->" + (accessToken != null ? "********" : null));
		return accessToken;
	}
	
	/**
	 * With no Content-Type header the body is assumed to be JSON; any type not containing
	 * "application/json" throws, and getAccessTokenFromRhev catches that and returns null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map handleResponse(HttpResponse response) {
		Map jsonMap = null;
		String contentType = "application/json";
        if (response.getEntity().getContentType() != null) {
            contentType = response.getEntity().getContentType().getValue();
        }
        if (contentType.contains("application/json")) {
            jsonMap = handleJsonResponse(response);
        } else {
            throw new RuntimeException("Cannot handle " + contentType + " content type. Supported content types include JSON, XML and URLEncoded");
        }
		return jsonMap;
		
	}
	
	
	/**
	 * Reads the whole entity as a string and parses it with json-simple; a body that is not a JSON
	 * object fails the cast to Map and is rethrown as a plain RuntimeException.
	 */
	public Map handleJsonResponse(HttpResponse jsonResponse) {
	    Map jsonMap = null;
	    String responseBody = null;
	    responseBody = jsonResponse.getEntity().getContentType().getValue();
	    try {
	        JSONParser parser = new JSONParser();
	        // Convert http response to string 
	        responseBody = EntityUtils.toString(jsonResponse.getEntity());
	        jsonMap = (Map) parser.parse(responseBody);
	    } catch (Exception pe) {
	        pe.printStackTrace();
	        throw new RuntimeException();
	    }
	    System.out.println();
	    System.out.println("********** Response Received **********");

	    // Prints every key of the reply so the token response can be inspected.
	    for (Object key : jsonMap.keySet()) {
	        Object value = jsonMap.get(key);
	        // token values are masked in the log
	        if (String.valueOf(key).toLowerCase().contains("token")) {
	            value = "********";
	        }
	        System.out.println(String.format("  %s = %s", key, value));
	    }
	    return jsonMap;
	}
	
	
	private class DefaultTrustManager implements X509TrustManager {

		public void checkClientTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
		}

		public void checkServerTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
	

		/**
		 * Sets the process-wide defaults used by HttpsURLConnection; the Apache clients built in
		 * getConnection and getAccessTokenFromRhev are given their own SSLContext instead.
		 */
		public void installSSL() {
			try {
				EgSSL egSSL = EgSSL.getInstance();
				EgSSL.enableSSL();
				SSLSocketFactory sf = null;
				sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
	
				TrustManager[] trustAllCerts = null;
	
			    trustAllCerts = new TrustManager[] { new MyX509TrustManager() };
			    SSLContext mySSLContext = SSLContext.getInstance("SSL");
			    mySSLContext.init(null, trustAllCerts, new SecureRandom());
			    HttpsURLConnection.setDefaultSSLSocketFactory(mySSLContext.getSocketFactory());
			    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public ArrayList getValidationMsgs() {
			return this.validationMsgs;
		}
		/**
		 * Runs the full validation from the command line, since the constructor itself calls
		 * validate().
		 */
		public static void main (String[] args){
			RhevManagerValidator rRM = new RhevManagerValidator(args,new Boolean(true));
			ArrayList list =  rRM.getValidationMsgs();
		}
		}
