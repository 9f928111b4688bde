/*
 * Parses "-name:value" command-line options into RHEV manager settings and validates them at once.
 * It requests an OAuth access token from the manager's SSO endpoint with a password grant, then
 * sends that token as a bearer header in a query to the manager's hosts API for the target host.
 * It records the outcome as "label$#$status" strings. The message field is state shared along the
 * chain: getAccessTokenFromRhev and getConnection set it, and validate appends it to failure
 * entries. Calls run in this order: constructor parsing, validate, getConnection,
 * getAccessTokenFromRhev, handleResponse, handleJsonResponse.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.simple.parser.JSONParser;

/**
 * Validates the connectivity to a RHEV hypervisor through the RHEV manager.
 */

public class RhevHypervisorValidator extends EgServerValidator {
	private String rhevhostIp = null;
	private String rhelMgrhost = null;
	private String rhelMgrport = null;
	private String rhelMgrUser = null;
	private String rhelMgrPwd = null;
	private String rhelDomain = null;
	private String userWithDmn = null;
	/**
	 * Failure reason shared by the token request, the hosts query and validate; it starts empty so
	 * getConnection can tell whether an earlier step already chose a reason.
	 */
	private String message = "";
	/**
	 * Scheme for both the token URL and the hosts URL; an -ssl value other than true or yes
	 * switches it to "http".
	 */
	private String rhelSslValue="https";
	private ArrayList validationMsgs = new ArrayList ();


	/**
	 * Each argument must contain a colon: the name is the text before the first colon and the
	 * value is everything after it, so "-Rhel_mgr_port:8443" gives name "-Rhel_mgr_port" and value
	 * "8443".
	 */
	public RhevHypervisorValidator(String args[],Boolean isApplication) {
		super(args);

		// Now get the required command line options
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				String currEntry = args[i];
				String confName = currEntry.substring(0, currEntry.indexOf(":"));
				String confValue = currEntry.substring(currEntry.indexOf(":") + 1);
				// Matched in its own if, so the else-if chain below is still tested for the same
				// argument; a given name can match only one branch anyway.
				if (confName != null && confName.equalsIgnoreCase("-host")) {
					rhevhostIp = confValue;
				} 
				if (confName!= null && confName.equalsIgnoreCase("-Rhel_mgr_host")) {
					rhelMgrhost = confValue;
				} else if (confName!= null && confName.equalsIgnoreCase("-Rhel_mgr_port")) {
					rhelMgrport = confValue;
				}else 	if (confName!= null && confName.equalsIgnoreCase("-Rhel_mgr_user")) {
					rhelMgrUser = confValue;
				}else 	if (confName!= null && confName.equalsIgnoreCase("-Rhel_mgr_password")) {
					String encPasswd = confValue;
					String plainpwd = (EgCrypt.decrypt(encPasswd));
					// The decrypted text is cut at the first "~EG~" marker, so everything from the
					// marker onward is dropped before the password is kept.
					int enc_index = plainpwd.indexOf("~EG~");
					//if encryption is not done for password in manage_xn.conf, result will be -1
					if(enc_index != -1)
						plainpwd = plainpwd.substring(0, enc_index);
					rhelMgrPwd = plainpwd;
				}else if (confName.equalsIgnoreCase("-Rhel_mgr_domain")) {
					rhelDomain = confValue;
				}else if (confName!= null && confName.equalsIgnoreCase("-ssl")) {
					String sslValue = confValue;
					// Besides choosing the scheme, installSSL replaces the process-wide
					// HttpsURLConnection defaults.
					if(sslValue != null && (sslValue.equalsIgnoreCase("true") || sslValue.equalsIgnoreCase("yes")) ){
						rhelSslValue="https";
						//Install the all-trusting trust manager
						this.installSSL();
					}else
						rhelSslValue= "http";
				}
				// This runs after every argument, so userWithDmn becomes "user@domain" once both
				// options have been seen, in either order; without a domain it stays null.
				if(rhelMgrUser != null && rhelMgrUser.length() > 0 && !rhelMgrUser.equalsIgnoreCase("none") && !rhelMgrUser.equalsIgnoreCase("none")){
					if(rhelDomain != null && rhelDomain.length() > 0 ){
						rhelMgrUser = rhelMgrUser.trim();
						rhelDomain = rhelDomain.trim();
						userWithDmn = rhelMgrUser + '@' + rhelDomain;
					}
				}

			}
		}
		// The constructor runs validation itself, so the messages are ready as soon as
		// construction returns.
		validationMsgs = new ArrayList ();
		this.validate();

	}

	public void validate(){
		try {

			// The first entry always carries message, for example "Failed - Invalid
			// username/password"; isIPReachable only decides whether the second entry blames the
			// hypervisor address.
			if(!this.getConnection()){
				if(this.isIPReachable()){
					validationMsgs.add("RHEV Connectivity" + "$#$" + "Failed - " + message);
					validationMsgs.add("Host IP/Name"+ "$#$" +"OK");
				}else{
					validationMsgs.add("RHEV Connectivity" + "$#$" + "Failed - " + message);
					validationMsgs.add("Host IP/Name"+ "$#$" +"Host IP/Name  " +"'" + rhevhostIp + "'" + " is invalid or Host IP/Name is unreachable");
				}
			}else{
				validationMsgs.add("RHEV Connectivity" + "$#$" + "OK");
				validationMsgs.add("Host IP/Name" + "$#$" +"OK");
			}
			
		} catch (Exception e) { e.printStackTrace(); }
	}		
	/**
	 * Returns true only when the hosts query answers HTTP 200. A null token is still sent, as
	 * "Bearer null".
	 */
	public boolean getConnection() {
		boolean connected = false;


		try {
			//			Running query to test the connection
			String responseBody = getAccessTokenFromRhev();
			String query = null;
			HttpResponse response;
			try {
				String formatedUrl = "";
				query = "/ovirt-engine/api/hosts?search="+rhevhostIp+"&follow=statistics";
				formatedUrl = rhelSslValue+"://" + rhelMgrhost +":" +rhelMgrport + query;
				// An empty token with no earlier reason is reported as bad credentials, but the
				// query is still sent.
				if((message==null || message.trim().length() == 0) && (responseBody == null || responseBody.trim().length() == 0)){
					message ="Invalid username/password";
				}

				HttpGet httpGetRequest = new HttpGet(formatedUrl);
				httpGetRequest.setHeader("Accept", "application/json");
				httpGetRequest.setHeader("Authorization", "Bearer " + responseBody);

				//Create SSL Role context to update
				SSLContext sslContext = null;
				sslContext = SSLContext.getInstance("TLS");

				//Pass trustmanager as arg to sslcontext
				sslContext.init(new KeyManager[0], new TrustManager[] {new DefaultTrustManager()}, new SecureRandom());
				// setDefault changes the JVM-wide default context for later connections as well,
				// not only for this client.
				SSLContext.setDefault(sslContext);

				//Built SSLHostnamveryfier
				HostnameVerifier allHostsValid = new HostnameVerifier() {

					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				};

				

				CloseableHttpClient httpClient = HttpClientBuilder.create().setSSLContext(sslContext).setSSLHostnameVerifier(allHostsValid).build(); 
				response = httpClient.execute(httpGetRequest);	
				int responseCode = response.getStatusLine().getStatusCode();			

				System.out.println("[RhevHypervisorValidator] formatedUrl ==>"+formatedUrl); 
				System.out.println("[RhevHypervisorValidator] responsecode ==>"+responseCode); 

				// Any status other than 200 or 401 leaves connected false and message unchanged.
				if (responseCode == 200) connected = true;
				else if(responseCode == 401)
					message ="Invalid username/password";

			} catch (ConnectException e) {
				// Connection refusal and unknown host both mean the manager could not be reached;
				// other exceptions below keep whatever message was already set.
				e.printStackTrace();
				message ="RHEV Manager Host IP/Name " + rhelMgrhost + "'" + " is invalid or RHEV Manager host IP/Name is unreachable";
			} catch (UnknownHostException e) {
				e.printStackTrace();
				message ="RHEV Manager Host IP/Name " + rhelMgrhost + "'" + " is invalid or RHEV Manager host IP/Name is unreachable";
			} catch (Exception e) {
				e.printStackTrace();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	/**
	 * Returns the access_token value from the password-grant POST, or null on any failure. This
	 * includes a non-200 status, because the RuntimeException thrown below is caught in this same
	 * method.
	 */
	public String getAccessTokenFromRhev() {
		CloseableHttpClient httpClient= null; 
		HttpPost httpPost= null;
		try {
			if(!rhelSslValue.equalsIgnoreCase("https")){
				message="SSL handshake exception";
			}
			String grantType = "password";
			String client_codeid = "ovirt-app-api";
			String authentication_server_url = rhelSslValue+"://" + rhelMgrhost +":" +rhelMgrport + "/ovirt-engine/sso/oauth/token";
			System.out.println("[RhevHypervisorValidator] [getAccessTokenFromRhev] authentication_server_url ==>"+authentication_server_url);
			httpPost = new HttpPost(authentication_server_url);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");


			List<BasicNameValuePair> parametersBody = new ArrayList<BasicNameValuePair>();

			parametersBody.add(new BasicNameValuePair("grant_type", grantType));
			parametersBody.add(new BasicNameValuePair("scope", client_codeid));
			// Null when no domain option was given, since only the user@domain form is ever built.
			parametersBody.add(new BasicNameValuePair("username", userWithDmn));
			parametersBody.add(new BasicNameValuePair("password", rhelMgrPwd));

			// the password parameter (last entry) is left out of the log
			System.out.println("[RhevHypervisorValidator] [getAccessTokenFromRhev]  parametersBody for POST request ==>" 
					+parametersBody.subList(0, parametersBody.size() - 1));

			//Create SSL Role context to update
			SSLContext sslContext = null;
			sslContext = SSLContext.getInstance("TLS");

			//Pass trustmanager as arg to sslcontext
			sslContext.init(new KeyManager[0], new TrustManager[] {new DefaultTrustManager()}, new SecureRandom());
			SSLContext.setDefault(sslContext);

			//Built SSLHostnamveryfier
			HostnameVerifier allHostsValid = new HostnameVerifier() {

				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			};

			httpClient = HttpClientBuilder.create().setSSLContext(sslContext).setSSLHostnameVerifier(allHostsValid).build();

			httpPost.setEntity(new UrlEncodedFormEntity(parametersBody, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);

			int statusLine = response.getStatusLine().getStatusCode();
			System.out.println("[RhevHypervisorValidator] [getAccessTokenFromRhev] response code ==> " + statusLine); 

			if (statusLine != 200) {
				throw new RuntimeException("Could not retrieve access token for client: " + userWithDmn);

			}

			Map responseBody = handleResponse(response);
			//			Get access token from response body.
			return (String) responseBody.get("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;

	}


	/**
	 * With no Content-Type header the body is assumed to be JSON. Any other type throws, and
	 * getAccessTokenFromRhev catches that and returns null.
	 */
	public Map handleResponse(HttpResponse response) {
		String contentType = "application/json";
		if (response.getEntity().getContentType()!=null)
			contentType = response.getEntity().getContentType().getValue();
		if (contentType.contains("application/json"))
			return handleJsonResponse(response);
		throw new RuntimeException("Cannot handle " + contentType
				+ " content type. Supported content types include JSON, XML and URLEncoded");
	}

	/**
	 * A body that is not a JSON object fails the Map cast inside the try and ends as a plain
	 * RuntimeException; on success every key and value is printed.
	 */
	public Map handleJsonResponse(HttpResponse response) {
		JSONParser parser = null;
		Map data = null;

		try {
			//Use json-simple parser and get the response into a map.
			parser = new JSONParser();
			data = (Map)parser.parse(EntityUtils.toString(response.getEntity()));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		System.out.println();
		System.out.println("********** Response Received **********");
		for(Object key : data.keySet() ){
			System.out.println(String.format("  %s = %s", key, data.get(key)));
		}
		return data;
	}

	//Building class which implements an instance of the X509TrustManager
	private  class DefaultTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}
	//Install the all-trusting trust manager
	public void installSSL(){
		try {
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

			SSLContext ctx = null;

			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts =  new TrustManager[] {new MyX509TrustManager()};

			// No key managers are used
			KeyManager[] kmgrLst = null;
			ctx = SSLContext.getInstance("SSL");
			ctx.init(kmgrLst, trustAllCerts,  new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

			// Create all-trusting host name verifier
			HostnameVerifier allHostsValid = new MyHostnameVerifier();

			// Install the all-trusting host verifier
			HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);

		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * After construction this always holds two entries, the connectivity entry first and then the
	 * host entry, unless validate threw midway.
	 */
	public ArrayList getValidationMsgs() {
		return validationMsgs;
	}

	/**
	 * All the validation happens in the constructor; the result is read here but not printed.
	 */
	public static void main(String args[]) {
		RhevHypervisorValidator p = new RhevHypervisorValidator(args,new Boolean (true));
		p.getValidationMsgs();
	}

}
