/*
 * Reads the LDAP directory settings configured on a XenMobile server and reports each directory as
 * one row of seventeen configuration values. The constructor derives the login, LDAP-list and
 * logout URLs from the host, port, ssl and credential parameters. On each poll, computeMeasures
 * logs in through apiLogin, which also creates the shared HTTP client. It then fetches the list
 * with apiResponseData, adds one measure per directory, and logs out with apiLogOut. All three API
 * calls share certClient, so apiLogin must run first in each poll.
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
import org.apache.http.util.EntityUtils;

public class XMLDAPConfig_cf extends GenericTest {

	String ssl = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String ldpaURL = "";
	String certificateReferer = "";
	String logoutUrl = "";
	String Host = "";
	String userName = "";
	String passWord = "";
	
	/**
	 * Both fields are replaced on each apiLogin call. The data, logout and disconnect calls that
	 * follow reuse the client stored here.
	 */
	HttpClient certClient = null;
	HttpClientBuilder clientBuilder = null;

	public XMLDAPConfig_cf(final String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		// Falls back to the username parameter when user_name is null or empty.
		userName = getValueForParam("user_name");
		if(userName == null || userName.equals(""))
			userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if (targetHost != null && targetHost.length() > 0) {
			// The ssl parameter must be "true" or "yes", in any case, to use https, with 4443 as
			// the default port. Anything else uses http with 80 as the default.
			if ((ssl != null) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				// The literal text "NULL" is handled like a missing port.
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "4443";
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "80";
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}
		// The URLs are set only when both user name and password are non-empty. Otherwise they
		// remain empty and the error is just logged.
		if ((userName != null && userName.length() != 0) && (passWord != null && passWord.length() != 0)) {
			loginUrl = baseUrl + "/xenmobile/api/v1/authentication/login";
			ldpaURL = baseUrl + "/xenmobile/api/v1/ldap";
			Host = targetHost + ":" + portNo;
			logoutUrl = baseUrl+"/xenmobile/api/v1/authentication/logout";
		} else {
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
		}
	}

	@Override
	public void computeMeasures(final Hashtable dh) {

		// This outer handler catches anything thrown outside the inner try, prints its stack
		// trace, and logs it.
		try {
		String strData = "", userCookies = "";

		try {
			String auth_token =apiLogin();
			// An empty token from a failed login skips the fetch and the logout, so the poll
			// reports no rows.
			if(auth_token !=null && auth_token.length()>0)
			{
			   String json = apiResponseData(ldpaURL, auth_token);
			   JsonParser parser = new JsonParser();
			   // If the reply is not a JSON object, the cast throws and the inner catch logs it.
			   JsonObject achieveObj = (JsonObject) parser.parse(json);		
			   if(achieveObj.has("adList"))
			   {
				 JsonArray jArray = achieveObj.get("adList").getAsJsonArray();
			     if(jArray != null)
				  { 
					for(int i=0 ; i < jArray.size() ; i++)
					{
					  JsonObject jObject = jArray.get(i).getAsJsonObject();
					  // Every value starts as "-", so a directory entry missing any key still
					  // yields a full seventeen-value row.
					  String domain ="-", userBaseDN="-", groupBaseDN="-", port = "-", username = "-", primaryHost="-", useSecure = "-", globalCatalogPort = "-";
					  String secondaryHost="-", lockoutLimit = "-", userSearchBy = "-", gcRootContext="-", lockoutTime = "-", domainalias = "-";
					  String name = "-", type = "-", defaultDomain = "-";
					  if(jObject.has("domain"))           
						  domain = nullCheck(jObject.get("domain").toString().trim());
					  if(jObject.has("userBaseDN"))
						  userBaseDN = nullCheck(jObject.get("userBaseDN").toString().trim());
					  if(jObject.has("groupBaseDN"))
						  groupBaseDN = nullCheck(jObject.get("groupBaseDN").toString().trim());
					  if(jObject.has("port"))
						  port = nullCheck(jObject.get("port").toString().trim());
					  if(jObject.has("username"))
						  username = nullCheck(jObject.get("username").toString().trim());
					  if(jObject.has("primaryHost"))
						  primaryHost = nullCheck(jObject.get("primaryHost").toString().trim());
					  if(jObject.has("useSecure")){
						  useSecure = nullCheck(jObject.get("useSecure").toString().trim());
						  // Only when the key is present: a JSON true becomes "True", and false or
						  // null becomes "False". This spelling differs from the Yes/No used for
						  // defaultDomain.
						  useSecure = useSecure.toLowerCase().equalsIgnoreCase("true")?"True":"False";
					  }
					  if(jObject.has("globalCatalogPort"))
						  globalCatalogPort = nullCheck(jObject.get("globalCatalogPort").toString().trim());
			          if(jObject.has("secondaryHost"))
			        	  secondaryHost = nullCheck(jObject.get("secondaryHost").toString().trim());
			          if(jObject.has("lockoutLimit"))
			        	  lockoutLimit = nullCheck(jObject.get("lockoutLimit").toString().trim());
			          if(jObject.has("userSearchBy"))
			        	  userSearchBy = nullCheck(jObject.get("userSearchBy").toString().trim());
			          if(jObject.has("gcRootContext"))
			        	  gcRootContext = nullCheck(jObject.get("gcRootContext").toString().trim());
			          if(jObject.has("lockoutTime"))
			        	  lockoutTime = nullCheck(jObject.get("lockoutTime").toString().trim());
			          // The JSON key is domainAlias, and its value fills the column reported after
			          // username.
			          if(jObject.has("domainAlias"))
			        	  domainalias = nullCheck(jObject.get("domainAlias").toString().trim());
			          if(jObject.has("name"))
			        	  name = nullCheck(jObject.get("name").toString().trim());
			          if(jObject.has("type"))
			        	  type = nullCheck(jObject.get("type").toString().trim());
			          if(jObject.has("defaultDomain")){
			        	  defaultDomain = nullCheck(jObject.get("defaultDomain").toString().trim());
			        	  // A JSON true becomes "Yes", and any other present value, including
			        	  // null, becomes "No". An absent key leaves "-".
			        	  defaultDomain = defaultDomain.toLowerCase().equalsIgnoreCase("true")?"Yes":"No";
			          }
					   // The position of each value in this list fixes its column, starting with
					   // type and name and ending with useSecure and defaultDomain.
					   ArrayList<String> valuesList = new ArrayList<String>();
					   valuesList.add(type);
					   valuesList.add(name);
					   valuesList.add(primaryHost);
					   valuesList.add(secondaryHost);
					   valuesList.add(port);
					   valuesList.add(domain);
					   valuesList.add(userBaseDN);
					   valuesList.add(groupBaseDN);
					   valuesList.add(username);
					   valuesList.add(domainalias);
					   valuesList.add(lockoutLimit);
					   valuesList.add(lockoutTime);
					   valuesList.add(globalCatalogPort);
					   valuesList.add(gcRootContext);
					   valuesList.add(userSearchBy);
					   valuesList.add(useSecure);
					   valuesList.add(defaultDomain);

					   // Unlike a keyed measure, this call passes no row name, so each directory
					   // is identified only by its values.
					   addNewMeasure(valuesList);
					}
				}
			}       
			// The reply from logout is discarded. It is sent only after a non-empty token was
			// obtained.
			apiLogOut(auth_token);
			}
			disconnect(certClient);
		} catch (final Exception e) {
			String strTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, strTrace);		
		}finally{
			// The finally block shuts the client down even if the fetch or parsing threw.
			disconnect(certClient);
		}		
		
		} catch (final Exception e) {
			e.printStackTrace();
			String strTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, strTrace);
		}
	}

	/**
	 * Creates the builder and client used by the rest of the poll, posts the credentials as JSON,
	 * and slices the token out of the reply text. It returns "" if there is no body or anything
	 * throws.
	 */
	private String apiLogin()
	{
	    String auth_token = "";
		try
		{
			clientBuilder = HttpClientBuilder.create();
			certClient = clientBuilder.build();
	        if (loginUrl.startsWith("https")) {
	        	// For an https login URL, the plain client is replaced by one built with the TLS
	        	// settings that wrapClient adds to the builder.
	        	certClient = wrapClient(certClient);
	        }
	        HttpPost loginGet = new HttpPost(loginUrl);
			loginGet.setHeader("accept", "application/json");
			JsonObject loginBody = new JsonObject();
			loginBody.addProperty("login", userName);
			loginBody.addProperty("password", passWord);
			final StringEntity input = new StringEntity(loginBody.toString());
	        input.setContentType("application/json");
			loginGet.setEntity(input); 
	        HttpEntity entity = certClient.execute(loginGet).getEntity();
			if (entity != null) {
				// cut the token value out of the login response
				String strData = EntityUtils.toString(entity);
				// The offset 13 covers the key's 10 characters plus quote, colon and quote. In
				// {"auth_token":"xyz"} the key is at index 2, so slicing starts at 15 and gives
				// xyz"}.
				auth_token = strData.substring(strData.indexOf("auth_token") + 13);
				// Cutting two characters drops the trailing quote and brace, leaving xyz. This
				// relies on the token being the reply's last field.
				auth_token = auth_token.substring(0, auth_token.length() - 2);
			} 
		} catch (Exception e1) {
			String strTrace = EgInstallInfo.getStackTraceAsString(e1);
		 	logToErrorFile("Error in XMLDAPConfig_cf Login:", entity, strTrace);			
		}
		return auth_token;
	}
	
	
	/**
	 * Issues a GET with the token in an auth_token header and returns the reply body as text. It
	 * returns "" when the request throws.
	 */
	private String apiResponseData(String Url, String auth_token)
		{
			String authToken = "";
			try
			{				
				HttpGet httpPostForData = new HttpGet(Url);
		        httpPostForData.setHeader("accept", "application/json");
		        httpPostForData.setHeader("auth_token", auth_token);
	            final HttpEntity entity = certClient.execute(httpPostForData).getEntity();
	            authToken = EntityUtils.toString(entity);		        
			}catch (Exception e1) {
				String strTrace = EgInstallInfo.getStackTraceAsString(e1);
			 	logToErrorFile("Error in XMLDAPConfig_cf:", entity, strTrace);
			}
			return authToken;
		}
	
	/**
	 * Ends the session by posting the login name with the token header, and returns the reply body
	 * or "" on error.
	 */
	private String apiLogOut(String auth_token)
	{
		String entityData = "";
		try
		{
			HttpPost logout_post = new HttpPost(logoutUrl);
	        logout_post.setHeader("auth_token",auth_token);
	        JsonObject logoutBody = new JsonObject();
	        logoutBody.addProperty("login", userName);
	        final StringEntity data=  new StringEntity(logoutBody.toString());
	        data.setContentType("application/json");
	        logout_post.setEntity(data);
	        HttpEntity entity = certClient.execute(logout_post).getEntity();
	        entityData = EntityUtils.toString(entity);
		}catch(Exception e){
			String strTrace = EgInstallInfo.getStackTraceAsString(e);
		 	logToErrorFile("Error in XMLDAPConfig_cf Logout :", entity, strTrace);
	    }	
		return entityData;
	}
	
	/**
	 * Initializes a TLS context with the anonymous trust manager and sets its socket factory on
	 * clientBuilder. It then installs a basic connection manager whose registry holds only the
	 * https scheme and builds a fresh client. It returns null on error, after which apiLogin's
	 * execute throws and is logged.
	 */
	private HttpClient wrapClient(final HttpClient base) {
		try {
			final SSLContext ctx = SSLContext.getInstance("TLS");
			final X509TrustManager tm = new X509TrustManager() {

				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}

				public void checkClientTrusted(final X509Certificate[] xcs, final String string) throws CertificateException {
					
				}

				public void checkServerTrusted(final X509Certificate[] xcs, final String string) throws CertificateException {
					
				}
			};

			final X509HostnameVerifier verifier = new X509HostnameVerifier() {
				public void verify(String host, SSLSocket ssl) throws IOException {
					
				}

				public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
					
				}

				public void verify(String host, X509Certificate cert) throws SSLException {
					
				}

				public boolean verify(String host, SSLSession session) {
					return true;
				}
			};

			// Null key managers and a null random source make the context use the default random
			// source and present no client certificate.
			ctx.init(null, new TrustManager[] { tm }, null);
			final SSLConnectionSocketFactory ssf = new SSLConnectionSocketFactory(ctx,SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			clientBuilder.setSSLSocketFactory(ssf);

			final Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create(). register("https", ssf).build();
			org.apache.http.impl.conn.BasicHttpClientConnectionManager connectionManager = new org.apache.http.impl.conn.BasicHttpClientConnectionManager (socketFactoryRegistry);
			clientBuilder.setConnectionManager(connectionManager);
			return clientBuilder.build();
		} catch (Exception ex) {
			String strTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMLDAPConfig_cf wrapClient:", entity, strTrace);
		}
		return null;
	}

	

	/**
	 * Rebuilds the string with every occurrence of what swapped for inWhat. For example,
	 * replace("\"ad\"", "\"", "") appends "" and then ad, which gives ad. nullCheck only passes a
	 * one-character target.
	 */
	private String replace(String from, String what, String inWhat) {

		StringBuffer sb = new StringBuffer();

		while (from.indexOf(what) > (-1)) {

			sb.append(from.substring(0, from.indexOf(what)) + inWhat);
			from = from.substring(from.indexOf(what) + what.length(), from.length());
		}

		if (from.length() > 0) {
			sb.append(from);
		}
		return sb.toString();
	}

	/**
	 * A null client, as when wrapClient failed, is skipped. If shutting down the connection
	 * manager fails, the failure is only logged.
	 */
	public void disconnect(HttpClient client) {
		try {
			if (client != null)
				client.getConnectionManager().shutdown();
		} catch (final Exception e) {
			logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");
		}
	}
	/**
	 * Maps null, empty, "null" or a bare pair of quotes to "-". Any other text loses all of its
	 * double quotes, so "cn=a" becomes cn=a.
	 */
	private String nullCheck(String data) {		
		String value;
		if (data == null || data.length() == 0 || data.equalsIgnoreCase("null") || data.equalsIgnoreCase("\"\"")) 
			value = "-";
		else
			value = replace(data, "\"", "");
		return value;
	}
	/**
	 * Has nothing to release between polls, because each computeMeasures run disconnects its own
	 * client.
	 */
	@Override
	public void freeTest() {
	}

}
