/*
 * Sends one configured HTTP GET or POST to a REST endpoint and returns the response body,
 * optionally through a proxy and with basic or OAuth 2.0 bearer authentication. setWSParams fills
 * the connection fields from a Hashtable and, for OAuth 2.0, fetches a token right away.
 * getResponseForRestURL then builds the request, refreshes the token through getAccessToken if it
 * has expired, and lets connectRESTWebService create the shared client. Both the token call and
 * the main request shut down and discard that client when they finish, so each call builds a new
 * one from the current fields. Errors are printed rather than thrown, and the main call yields an
 * empty string on failure or on any status other than 200 or 201.
 */
package unnamed;

import com.eg.EgUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class EgRESTWebServiceConnector{

	
	String ws_username = "";
	String ws_pwd = "";
	String restWS_URL = "";
	/**
	 * Port as text, used for the basic-auth scope and the proxy target host; connectRESTWebService
	 * falls back to 443 when it is empty or not a number.
	 */
	String restWS_Port = "443";
	String configuredHeaders = "";
	String apiKeyAuthontication = "";
	String configuredParams = "";
	String rawJsonBody = "";
	String configuredBodyUrlEncoded = "";
	String headerRow = "";
	String widgetId = "";
	String dashboardName ="";
	String dstFilepath ="";
	/**
	 * Built lazily by connectRESTWebService and reset to null in the finally blocks of
	 * getResponseForRestURL and getAccessToken, so one client serves a single exchange.
	 */
	private DefaultHttpClient client=null;

	private String isProxy = "";
	private String proxyHostName = "";
	private String proxyPort = "";
	private String proxyUserName = "";
	private String proxyPassword = "";
	private boolean isProxyEnabled = false;
	private String isProxyAuthenticated = "";
	private boolean isProxyAuth = false;
	private boolean isSSLProxy = false;
	/**
	 * Set only when a proxy is enabled; execute then sends requests to this host over the proxy
	 * route.
	 */
	HttpHost targetHost =null;
	private String httpMethod = "";
	private String authType = "basic";
	private String accessToken = "";
	private String token_type = "";
	private String expires_in = "";
	/**
	 * Compared with the current time in getAccessToken; a token is reused only while now is before
	 * this instant.
	 */
	private Date accessTokenExpiryTime = new Date();
	String client_id = "";
	String client_secret = "";
	String grant_type = "";
	String oAuth2GrantType = "";
	String accessTokenURL  = "";
	String oAuth2ClientID = "";
	String oAuth2Scope = "";
	String oAuth2ClientSecret = "";
	String oAuth2Username = "";
	String oAuth2Pwd = "";
	String oAuth2ClientAuth = "";
	/**
	 * Applied as connection-request, connect and socket timeout on the token request only; the
	 * main request sets no RequestConfig.
	 */
	int CONNECTION_TIMEOUT_MS = 30000;

	public EgRESTWebServiceConnector(){
		// Starting the expiry 180000 ms (three minutes) in the past makes the first getAccessToken
		// call fetch a token.
		accessTokenExpiryTime = new Date(new Date().getTime()-180000);
	}
	
	/**
	 * Each known key overwrites its field only when present, so missing keys keep earlier values;
	 * a non-String value throws ClassCastException, which the catch-all below prints, leaving
	 * fields assigned before it in place.
	 */
	public void setWSParams(Hashtable params){

		if(params != null && !params.isEmpty()){

			try{
				if(params.containsKey("ExtrnalDataSource_ws_username")){
					this.ws_username = (String)params.get("ExtrnalDataSource_ws_username");
				}

				if(params.containsKey("ExtrnalDataSource_ws_pwd")){
					this.ws_pwd = (String)params.get("ExtrnalDataSource_ws_pwd");
				}

				if(params.containsKey("ExtrnalDataSource_restWS_URL")){
					this.restWS_URL = (String)params.get("ExtrnalDataSource_restWS_URL");
				}


				if(params.containsKey("ExtrnalDataSource_restWS_Port")){
					this.restWS_Port = (String)params.get("ExtrnalDataSource_restWS_Port");
				}

				if(params.containsKey("ExtrnalDataSource_configuredHeaders")){
					this.configuredHeaders = (String)params.get("ExtrnalDataSource_configuredHeaders");
				}

				if(params.containsKey("ExtrnalDataSource_configuredParams")){
					this.configuredParams = (String)params.get("ExtrnalDataSource_configuredParams");
				}

				if(params.containsKey("ExtrnalDataSource_rawJsonBody")){
					this.rawJsonBody = (String)params.get("ExtrnalDataSource_rawJsonBody");
				}
				
				if(params.containsKey("ExtrnalDataSource_configuredBodyUrlEncoded")){
					this.configuredBodyUrlEncoded = (String)params.get("ExtrnalDataSource_configuredBodyUrlEncoded");
				}

				if(params.containsKey("ExtrnalDataSource_isProxy")){
					this.isProxy = (String)params.get("ExtrnalDataSource_isProxy");
				}

				if(params.containsKey("ExtrnalDataSource_proxyHostName")){
					this.proxyHostName = (String)params.get("ExtrnalDataSource_proxyHostName");
				}

				if(params.containsKey("ExtrnalDataSource_proxyPort")){
					this.proxyPort = (String)params.get("ExtrnalDataSource_proxyPort");
				}

				if(params.containsKey("ExtrnalDataSource_proxyUserName")){
					this.proxyUserName = (String)params.get("ExtrnalDataSource_proxyUserName");
				}

				if(params.containsKey("ExtrnalDataSource_proxyPassword")){
					this.proxyPassword = (String)params.get("ExtrnalDataSource_proxyPassword");
				}

				if(params.containsKey("ExtrnalDataSource_isProxyAuthenticated")){
					this.isProxyAuthenticated = (String)params.get("ExtrnalDataSource_isProxyAuthenticated");
				}
				if(params.containsKey("ExtrnalDataSource_httpMethod")){
					this.httpMethod = (String)params.get("ExtrnalDataSource_httpMethod");
				}
				if(params.containsKey("headerRow")){
					this.headerRow = (String)params.get("headerRow");
				}

				if(params.containsKey("widgetId")){
					this.widgetId = (String)params.get("widgetId");
				}
				
				if(params.containsKey("dashboardName")){
					this.dashboardName = (String)params.get("dashboardName");
				}
				
				if(params.containsKey("dstFilepath")){
					this.dstFilepath = (String)params.get("dstFilepath");
				}

				// With a proxy enabled, the unprefixed proxy keys replace the ExtrnalDataSource_
				// proxy values read above, and a missing key sets that field to null.
				if(isProxy != null && isProxy.trim().equalsIgnoreCase("yes")){
					isProxyEnabled = true;
					this.proxyHostName = (String)params.get("proxyHostName");
					this.proxyPort = (String)params.get("proxyPort");
					this.isProxyAuthenticated= (String)params.get("isProxyAuthenticated");
					if(isProxyAuthenticated != null && isProxyAuthenticated.trim().equalsIgnoreCase("yes")){
						isProxyAuth = true;
						this.proxyUserName = (String)params.get("proxyUserName");
						this.proxyPassword = (String)params.get("proxyPassword");
					}else{
						isProxyAuth =false ;
					}
				}else{
					isProxyEnabled = false;
				}
				
				// isNull returns false for null, so a missing configuredAuthType leaves authType
				// null and later neither basic credentials nor a bearer header is applied.
				this.authType = (String)params.get("configuredAuthType");
			
				if(isNull(this.authType)){
					this.authType = "basic";
				}
				if(authType!=null && authType.equalsIgnoreCase("OAuth2.0")){
					oAuth2GrantType = (String)params.get("oAuth2GrantType");
					accessTokenURL  = (String)params.get("accessTokenURL");
					oAuth2ClientID = (String)params.get("oAuth2ClientID");
					oAuth2ClientSecret = (String)params.get("oAuth2ClientSecret");
					oAuth2Scope = (String)params.get("oAuth2Scope");
					oAuth2Username = (String)params.get("oAuth2Username");
					oAuth2Pwd = (String)params.get("oAuth2Pwd");
					oAuth2ClientAuth = (String)params.get("oAuth2ClientAuth");
					// Any grant type other than Password_Credentials, including null, is sent as
					// client_credentials.
					if(oAuth2GrantType !=null && oAuth2GrantType.equalsIgnoreCase("Password_Credentials")){
						oAuth2GrantType ="password";
					} else{
						oAuth2GrantType ="client_credentials";
					}
					// Fetches the token now because the constructor left the expiry in the past;
					// this builds a client and then shuts it down.
					getAccessToken();
				}
				
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the client only when none exists, so a second call within one exchange keeps the
	 * first client and its settings.
	 */
	private void connectRESTWebService(){

		try {
			if(client ==null){
				UsernamePasswordCredentials creds =null;
				if(authType!=null && authType.equalsIgnoreCase("basic")){
					creds = new UsernamePasswordCredentials(this.ws_username, this.ws_pwd);
				}

				String ws_proto = "https";
				String address = restWS_URL;
				int port = 443;


				if (restWS_Port != null && !restWS_Port.equals("")) {
					try {
						// Unparseable port text is printed and the default 443 is kept.
						port = Integer.parseInt(restWS_Port);

					} catch (NumberFormatException e) {
						System.out.println("Error:  Port should be Number. Given  Port is " + restWS_Port);
					}
				}

				if(restWS_URL!=null && restWS_URL.indexOf(":") > 0 && restWS_URL.length() > restWS_URL.indexOf(":") + 3){
					ws_proto = restWS_URL.substring(0,(restWS_URL.indexOf(":")));
					address = restWS_URL.substring(restWS_URL.indexOf(":") +3);
				}

				// Only an https protocol, compared ignoring case, uses the scheme registry from
				// doTheSsl; other protocols get a default client.
				if("https".equalsIgnoreCase(ws_proto)){
					ClientConnectionManager conMgr = doTheSsl();
					if(conMgr != null){
						client = new DefaultHttpClient(conMgr);
					}else{
						client = new DefaultHttpClient();
					}
				}else{
					client = new DefaultHttpClient();
				}

				// creds is non-null exactly when this same basic test held above.
				if(authType!=null && authType.equalsIgnoreCase("basic")){
					client.getCredentialsProvider().setCredentials(new AuthScope(address, port), creds);
				}

				if(isProxyEnabled){
					HttpHost proxy = null;
					targetHost = new HttpHost(address, port, ws_proto);
					// A missing or non-numeric proxy port leaves 0 as the port.
					int portNumber =0;
					//Proxy port number
					if (proxyPort != null && !proxyPort.equals("")) {
						try {
							portNumber = Integer.parseInt(proxyPort);
						} catch (NumberFormatException e) {
							System.out.println("Error: Proxy port should be number. Given proxy port is " + proxyPort);
						}
					}

					if(proxyHostName!=null && proxyHostName.indexOf(":") > 0 && proxyHostName.length() > proxyHostName.indexOf(":") + 3){
						proxyHostName = proxyHostName.substring(proxyHostName.indexOf(":") +3);
					}

					proxy = new HttpHost(proxyHostName, portNumber);
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					if(isProxyAuth){
						UsernamePasswordCredentials credfor = new UsernamePasswordCredentials(proxyUserName, proxyPassword);;
						client.getCredentialsProvider().setCredentials(new AuthScope(proxyHostName, portNumber),credfor);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when anything throws or the status is not 200 or 201; result is only set after
	 * the whole body is read.
	 */
	public String getResponseForRestURL(){

		String result = "";
		StringEntity stringParams = null;
		HttpRequest request = null;
		BufferedReader bufReader = null;
		try{

			Hashtable headers   = new Hashtable();
			Hashtable bodyhash   = new Hashtable();
			List<NameValuePair> params = null;
			// Any method other than GET, including an empty one, gives a POST.
			if(this.httpMethod!=null && this.httpMethod.equalsIgnoreCase("GET")){
				request = new HttpGet(this.restWS_URL);
			}else{
				request = new HttpPost(this.restWS_URL);
			}
			((HttpRequestBase) request).setHeader("Accept", "application/json");
			// Headers come as entries split by "!^!", each split by "$!$" into tokens read two at
			// a time as key and value; "A$!$1!^!B$!$2" gives A=1 and B=2. A later duplicate key
			// wins, and an odd token count throws from next(), ending the call in the catch below.
			if(this.configuredHeaders != null && !this.configuredHeaders.equals("")){
				ArrayList<String> headEntries = EgUtils.egTokenizer(configuredHeaders, "!^!", false, false, false);
				ArrayList keyValList =null;
				for(String nextEntry : headEntries){
					keyValList = EgUtils.egTokenizer(nextEntry, "$!$", false, false, false);
					Iterator<String> iterSet = keyValList.iterator();
					while(iterSet.hasNext()){
						headers.put((String)iterSet.next(), (String)iterSet.next());
					}
				}
			}

			// Hashtable order is unspecified and setHeader replaces a same-named header, so a
			// configured Accept overrides the default set above.
			if(headers != null && !headers.isEmpty()){
				Set set = headers.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry headerEntry = (Map.Entry) iterator.next();
					((HttpRequestBase) request).setHeader((String)headerEntry.getKey(), (String)headerEntry.getValue());
				}
			}
			
			
			// Set after the configured headers, so the bearer header replaces any configured
			// Authorization; getAccessToken returns at once while the token is unexpired.
			if(authType!=null && authType.equalsIgnoreCase("OAuth2.0")){
				getAccessToken();
				String bearer = "Bearer ";
				((HttpRequestBase) request).setHeader("Authorization", bearer + this.accessToken);
			}
			
			// The raw body is attached first; a url-encoded body below replaces it, since
			// setEntity keeps only the last entity.
			if(this.rawJsonBody!=null && !this.rawJsonBody.equals("")){
				stringParams = new StringEntity(this.rawJsonBody);
				((HttpPost)request).setEntity(stringParams);
			}
			
			// Same "!^!" and "$!$" format as the headers, turned into form fields.
			if(this.configuredBodyUrlEncoded!=null && !this.configuredBodyUrlEncoded.equals("")){
				ArrayList<String> paramEntries = EgUtils.egTokenizer(configuredBodyUrlEncoded, "!^!", false, false, false);
				ArrayList keyValList =null;
				for(String nextEntry : paramEntries){
					keyValList = EgUtils.egTokenizer(nextEntry, "$!$", false, false, false);
					Iterator<String> iterSet = keyValList.iterator();
					while(iterSet.hasNext()){
						bodyhash.put((String)iterSet.next(), (String)iterSet.next());
					}
				}
			}

			if(bodyhash != null && !bodyhash.isEmpty()){
				params = new ArrayList<NameValuePair>();
				Set set = bodyhash.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry headerEntry = (Map.Entry) iterator.next();
					String key = (String)headerEntry.getKey();
					String vlaue = (String)headerEntry.getValue();
					params.add(new BasicNameValuePair(key, vlaue));
				}
				((HttpPost)request).setEntity(new UrlEncodedFormEntity(params));
			}
			// Called after getAccessToken, whose finally has already discarded any client, so the
			// main request gets a freshly built one.
			connectRESTWebService();
			HttpResponse response = null;
			// Through a proxy the target host is passed explicitly, built from the split address
			// and port.
			if(isProxyEnabled){
				response = client.execute(targetHost, request);
			}else{
				response = client.execute((HttpRequestBase) request);
			}
			Header contentEncoding = response.getLastHeader("Content-Encoding");
			String gzipEncode = "";
			if(contentEncoding!=null)
				gzipEncode = contentEncoding.getValue();
			int responseStatus = response.getStatusLine().getStatusCode();
			StringBuffer resultBuff = new StringBuffer();
			String readLine = "";
			// Only a last Content-Encoding equal to gzip, ignoring case, is unzipped here; lines
			// are joined without their line breaks and decoded with the platform default charset.
			if(gzipEncode.equalsIgnoreCase("gzip")){
				InputStreamReader isr = new InputStreamReader(new GZIPInputStream(response.getEntity().getContent()));
				bufReader  = new BufferedReader(isr);
				while ((readLine = bufReader.readLine())!= null) {
					resultBuff.append(readLine);
				}
			}else{
				bufReader  = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
				while ((readLine = bufReader.readLine())!= null) {
					resultBuff.append(readLine);
				}
			}
			// The body is read for every status but returned only for 200 or 201.
			if((responseStatus == 201 ||responseStatus == 200) && resultBuff !=null){
				result = resultBuff.toString();
			}
		}catch (Throwable t) {
			t.printStackTrace();
			System.out.println("Exception in wsconnector---->>"+t);
		}finally{
			try{if(bufReader !=null){bufReader.close();}}catch (Exception e) {}
			bufReader  = null;
			request = null;
			// Shutting down and nulling the client forces the next call to rebuild it from the
			// current fields.
			if(client!= null){client.getConnectionManager().shutdown();}
			client = null;
		}
		return result;
	}

	/**
	 * Registers https on 443 with the library's default SSL socket factory and http on 80 in a
	 * single-connection manager; if building it throws, null is returned and the caller uses a
	 * default client.
	 */
	private ClientConnectionManager doTheSsl() {

		SingleClientConnManager mgr = null;
		try{
			SSLSocketFactory ssl = SSLSocketFactory.getSocketFactory();
			Scheme httpsScheme = new Scheme("https",443, ssl);

			final SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(httpsScheme);
			//Including http scheme registry
			Scheme httpScheme = new Scheme("http", 80, PlainSocketFactory.getSocketFactory());
			schemeRegistry.register(httpScheme);
			mgr = new SingleClientConnManager(schemeRegistry);

		}catch(Exception e){
			e.printStackTrace();
		}

		return mgr;
	}
	/**
	 * Posts client credentials to accessTokenURL and stores access_token, token_type and an expiry
	 * time; it returns at once while the stored token is still valid.
	 */
	public void getAccessToken(){
		if(new Date().getTime()< this.accessTokenExpiryTime.getTime()){
			return;
		}	
		HttpResponse response = null;
		BufferedReader br = null;
		try{
			RequestConfig reqConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(CONNECTION_TIMEOUT_MS)
					.setConnectTimeout(CONNECTION_TIMEOUT_MS)
					.setSocketTimeout(CONNECTION_TIMEOUT_MS).build();
			HttpPost httpPost = new HttpPost(accessTokenURL);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setConfig(reqConfig);
			// With client auth set to Header the credentials travel as request headers, otherwise
			// as a form body with the same names.
			if(oAuth2ClientAuth !=null && oAuth2ClientAuth.equalsIgnoreCase("Header")){
				httpPost.setHeader("client_id", oAuth2ClientID);
				httpPost.setHeader("client_secret", oAuth2ClientSecret);
				httpPost.setHeader("grant_type", oAuth2GrantType);
				// Scope is sent unless it is null, empty or "none" ignoring case.
				if(oAuth2Scope!=null && !oAuth2Scope.equals("") && !oAuth2Scope.equalsIgnoreCase("none")){
					httpPost.setHeader("oAuth2Scope", oAuth2Scope);
				}
				if(oAuth2GrantType!=null && oAuth2GrantType.equalsIgnoreCase("password")){
					httpPost.setHeader("username", oAuth2Username);
					httpPost.setHeader("password", oAuth2Pwd);
				}

			}else{
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(new BasicNameValuePair("client_id", oAuth2ClientID));
				formparams.add(new BasicNameValuePair("client_secret", oAuth2ClientSecret));
				formparams.add(new BasicNameValuePair("grant_type", oAuth2GrantType));
				if(oAuth2Scope!=null && !oAuth2Scope.equals("") && !oAuth2Scope.equalsIgnoreCase("none")){
					formparams.add(new BasicNameValuePair("oAuth2Scope", oAuth2Scope));
				}
				if(oAuth2GrantType!=null && oAuth2GrantType.equalsIgnoreCase("password")){
					formparams.add(new BasicNameValuePair("username", oAuth2Username));
					formparams.add(new BasicNameValuePair("password", oAuth2Pwd));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(formparams));
			}


			// Goes through connectRESTWebService, so the token request uses the same proxy and TLS
			// setup as the main call, and under basic auth type the service credentials too.
			connectRESTWebService();						
			if(isProxyEnabled){
				response = client.execute(targetHost,httpPost);
			}else{
				response = client.execute(httpPost);
			}

			int responseStatus = response.getStatusLine().getStatusCode();
			br  = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
			String readLine="";
			StringBuffer resultBuff = new StringBuffer();
			while ((readLine = br.readLine())!= null) {
				resultBuff.append(readLine);
			}
			// The response body carries the access token, so only the status is logged
			System.out.println("Token Response status: "+responseStatus);


			// The body is read for every status but parsed only for 200 or 201.
			if(responseStatus == 201 ||responseStatus == 200){
				if(resultBuff !=null){
					JSONObject jsonObj = new JSONObject();
					JSONParser parser = new JSONParser();
					Object jsonObject = parser.parse(resultBuff.toString());
					// A JSON array or other non-object leaves jsonObj empty, so no field is
					// updated.
					if(jsonObject != null && !isNull(resultBuff.toString()) && jsonObject instanceof JSONObject){
						jsonObj = (JSONObject)jsonObject;
					}

					if(jsonObj != null && !jsonObj.isEmpty()){
						if(jsonObj!= null && !jsonObj.isEmpty()){
							this.accessToken = (String)jsonObj.get("access_token");
							this.token_type = (String)jsonObj.get("token_type");
							// expires_in is in seconds: 3600 gives an expiry of now plus 3,600,000
							// ms. If it is missing or not a whole number, the exception is caught
							// after access_token was stored but before the expiry moves, so the
							// next call fetches again.
							Long expireins = (Long)jsonObj.get("expires_in");
							long expiresIn  =  System.currentTimeMillis() + ((Long.parseLong(expireins.toString())*1000));
							this.accessTokenExpiryTime = new Date(expiresIn);
						}
					}
					httpPost = null;
				}
			}else{
				// On any other status the old token and expiry are kept, so the next call retries.
				if(responseStatus == 401){
					System.out.println("ERROR : Failed to get access token . Response status---->"+responseStatus);	
				}else if(responseStatus ==407){
					System.out.println("ERROR : Failed to get access token . Response status---->"+responseStatus);	
				}else{
					System.out.println("ERROR : Failed to get access token . Response status---->"+responseStatus);	
				}
			}
		}catch (HttpHostConnectException e) {
			System.out.println("ERROR : Failed to get access token . "+e.getMessage());
		}catch (Throwable t) {
			System.out.println("ERROR : Failed to get access token . "+t.getMessage());
			System.out.println("Failed to get access token . "+t.getMessage());
			t.printStackTrace();
		}finally{
			br  = null;
			// Same shutdown as the main request, so the following request builds its own client.
			if(client!= null){client.getConnectionManager().shutdown();}
			client = null;
		}
	}
	
	/**
	 * Returns true only for a non-null string that is empty or equals "null" ignoring case; null
	 * itself returns false.
	 */
	public boolean isNull(String mystr) {
		boolean isWhite = false;
		if (mystr != null) {
			if (mystr.length() <= 0 || mystr.equals("")
					|| mystr.equalsIgnoreCase("null")) {
				isWhite = true;
			}
		}
		return isWhite;
	}
}
