/*
 * Checks that the configured host accepts a password-grant OAuth token request with the given
 * credentials and records the outcome as a "label$#$result" message. When arguments are given, the
 * constructor parses "-name:value" pairs, decrypts both password fields, builds the base URL from
 * the host and ssl flag, and reads the client id and secret from an INI file. It then runs
 * validate at once. validate applies proxy settings, installs a TLS socket factory for https,
 * posts the form-encoded token request and always finishes with disconnect. Callers read the
 * outcome through getValidationMsgs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;

import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ShareFileValidator extends EgServerValidator {

    /**
     * Assigned only after validate has run, so validate always sees false here.
     */
    public boolean isFromManager = false;

    /**
     * Each validate call adds exactly one entry: the connectivity label, "$#$", then either OK or
     * an authentication-error text.
     */
    public ArrayList validationMsgs = null;

    public String targetHost = "";
    public String subdomain = "";

    public String username = "";
    public String password = "";
    public String clientId = "";
    public String clientSecret = "";

    public String hostname = "";
    public String eGtestDateAndTime = "";
    /**
     * "true" or "yes" in any case selects https; any other value selects http.
     */
    public String ssl = "true";
    public String subdomainStr = "";
    
    private String prxyHst = "";
    private String prxyPort = "";
    private String prxyUsr = "";
    private String prxyPass = "";
    
    private HttpURLConnection conn = null; 
    private HttpsURLConnection httpsConn = null; 
    
    private Proxy proxy = null;
    
    public ShareFileValidator(String[] args, Boolean fromManager) {
	super(args);
	
	if (args != null && args.length > 0) {
	    
	    // Each argument splits at its first colon, so an argument without a colon makes substring
	    // throw. Names compare case-insensitively, and a repeated name overwrites the earlier
	    // value.
	    for (int i = 0; i < args.length; i++) {
		String curArg = (String) args[i];
		String name = curArg.substring(0, curArg.indexOf(":"));
		String value = curArg.substring(curArg.indexOf(":") + 1);
		name = name.trim();
		if (name != null && name.equalsIgnoreCase("-host"))
		    targetHost = value;
		if (name != null && name.equalsIgnoreCase("-emailID"))
		    username = value;
		if (name != null && name.equalsIgnoreCase("-password"))
		    password = getDecrypt(value);
		if (name != null && name.equalsIgnoreCase("-ssl"))
		    ssl = value;
		if (name != null && name.equalsIgnoreCase("-proxy_Host"))
		    prxyHst = value;
		if (name != null && name.equalsIgnoreCase("-proxy_Port"))
		    prxyPort = value;
		if (name != null && name.equalsIgnoreCase("-proxy_Username"))
		    prxyUsr = value;
		if (name != null && name.equalsIgnoreCase("-proxy_Password"))
		    prxyPass = getDecrypt(value);
	    }
	    
	    // Takes the host up to its first dot: "acme.example.com" gives "acme". A host with no dot,
	    // or one starting with a dot, is used whole.
	    int index = targetHost.indexOf(".");
	    if (index > 0) {
		subdomainStr = targetHost.substring(0, index);
	    } else {
		subdomainStr = targetHost;
	    }

	    // With an empty host, hostname stays empty, so validate takes the http branch and new
	    // URL("/oauth/token") throws. That is then reported as an authentication error.
	    if (targetHost != null && targetHost.length() > 0) {

		if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
			hostname = "https://" + targetHost;
			subdomain = "https://" + subdomainStr;

		} else {
		    hostname = "http://" + targetHost;
		    subdomain = "http://" + subdomainStr;
		}
	    }

	    // The client id and secret come from the SHAREFILEIDS section of the tests INI file under
	    // the install directory, not from the arguments.
	    String EG_TESTS_INI_FILE = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";

	    IniFile iniFile = new IniFile(EG_TESTS_INI_FILE);
	    clientId = iniFile.getValue("SHAREFILEIDS", "clientID");
		clientSecret = iniFile.getValue("SHAREFILEIDS", "secretID");
	}
	
	validationMsgs = new ArrayList();
	validate();

	isFromManager = fromManager;
    }

    /**
     * Decrypts the value and keeps only the text before the first "~".
     */
    private String getDecrypt(String val) {
	String decrypt = EgCrypt.decrypt(val);
	StringTokenizer stringTokenizer = new StringTokenizer(decrypt, "~");
	return stringTokenizer.nextToken();
    }

    /**
     * Sets the JVM-wide default socket factory for every HttpsURLConnection created afterwards. On
     * failure the previous default stays and only a message is printed.
     */
    private void enableSSL() {
		try {
		    SSLContext sslcontext = SSLContext.getInstance("TLS");
	
		    // default trust managers validate the server certificate
		    sslcontext.init(null, null, new SecureRandom());
		    SSLSocketFactory factory = sslcontext.getSocketFactory();
	
		    HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			
		} catch (Exception e) {
	
			String errorMessage = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[ShareFileValidator] Exception occured in enableSSL() -- " + errorMessage);
	
		}
    }
    
    /**
     * A proxy is built only when the host is non-empty and not "none". Credentials become the
     * default Authenticator only when user name and password are both non-empty and not "none". A
     * non-numeric port throws inside parseInt, is caught here, and leaves proxy null, so the
     * request goes direct.
     */
    public void setProxyDetails(String prxyHst, String prxyPort, String prxyUsr, String prxyPass) {
	
    try {
		if(prxyHst != null && !prxyHst.equals("") && !prxyHst.equals("none")) {
			final String proxyUsr = prxyUsr;
			final String proxyPass = prxyPass;
		
			if(!prxyUsr.equals("") && !prxyUsr.equals("none") && !prxyPass.equals("") && !prxyPass.equals("none")) {
				Authenticator.setDefault(new Authenticator() {
	    			public PasswordAuthentication getPasswordAuthentication() {
	    				return (new PasswordAuthentication(proxyUsr, proxyPass.toCharArray()));
	    			}
				});
	    }
			
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(prxyHst,Integer.parseInt(prxyPort)));
		}
		
    } catch (Exception e) {
		
    	String errorMessage = EgInstallInfo.getStackTraceAsString(e);
    	System.err.println("[ShareFileValidator] Exception occured in setProxyDetails() -- " + errorMessage);
    	
    }
    }
    
    public void validate() {

	String str = "";
	String str_url = "";
	
	try {
	    
	    setProxyDetails(prxyHst, prxyPort, prxyUsr, prxyPass);
	    
		    if (hostname.startsWith("https")) {
	
					enableSSL();
					
					String access_token_url = "";
					URL url = null;
					HashMap<String, String> loginParams = new HashMap<>();		
					StringBuilder sb = new StringBuilder();
					// The token endpoint is the base URL plus "/oauth/token". The body is
					// key=value pairs joined by "&", each value URL-encoded as UTF-8, in HashMap
					// iteration order.
					access_token_url = hostname + "/oauth/token";
					url = new URL(access_token_url);
					loginParams.put("grant_type" , "password");
					loginParams.put("client_id" , clientId );
					loginParams.put("client_secret",clientSecret);
					loginParams.put("username" , username );
					loginParams.put("password" , password );
					
					for (String key: loginParams.keySet()){
					    	// A null client id or secret, for example when it is absent from the
					    	// INI file, makes toString throw. That lands in the catch block and is
					    	// reported as an authentication error.
					    	String httpValue = URLEncoder.encode(loginParams.get(key).toString(), "UTF-8");
					    	String h = key+"="+httpValue;
					    	sb.append(h+"&");
				    }
					
					// Removes the trailing "&" left by the loop; the map always holds five
					// entries, so the builder is never empty here.
					sb.deleteCharAt(sb.length() - 1);
					
					if(proxy != null) {
						httpsConn = (HttpsURLConnection) url.openConnection(proxy);						
					} else {
						httpsConn = (HttpsURLConnection) url.openConnection(); 
					}
					httpsConn.setRequestMethod("POST");
					httpsConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					httpsConn.setDoOutput(true);
					httpsConn.connect();
					OutputStream os = httpsConn.getOutputStream();
					os.write(sb.toString().getBytes());
			
					// getResponseCode completes the request and waits for the server's status
					// line.
					int responseCode = httpsConn.getResponseCode();
					
					// Only status 200 counts as success; any other status, including server
					// errors, is reported as a bad username or password.
					if(responseCode == 200) {
						validationMsgs.add("ShareFile Connectivity"+"$#$"+"OK");
					} else {
						validationMsgs.add("ShareFile Connectivity"+"$#$"+"Authentication Error: Bad username or password.");
					}
		    } else {
					// Sends the same token request over plain HTTP, without touching the default
					// socket factory.
					long startTime = System.currentTimeMillis();
					
					String access_token_url = "";
					URL url = null;
					
					HashMap<String, String> loginParams = new HashMap<>();
					
					StringBuilder sb = new StringBuilder();
		
					access_token_url = hostname + "/oauth/token";
					url = new URL(access_token_url);
					
					loginParams.put("grant_type" , "password");
					loginParams.put("client_id" , clientId );
					loginParams.put("client_secret",clientSecret);
					loginParams.put("username" , username );
					loginParams.put("password" , password );
					
					for (String key: loginParams.keySet()){
					    	String httpValue = URLEncoder.encode(loginParams.get(key).toString(), "UTF-8");
					    	String h = key+"="+httpValue;
					    	sb.append(h+"&");
				    }
					
					sb.deleteCharAt(sb.length() - 1);
					
					if(proxy != null) {
						conn = (HttpURLConnection) url.openConnection(proxy);						
					} else {
						conn = (HttpURLConnection) url.openConnection(); 
					}					
					conn.setRequestMethod("POST");
					conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setDoOutput(true);
					conn.connect();
					OutputStream os = conn.getOutputStream();
					os.write(sb.toString().getBytes());
			
					int responseCode = conn.getResponseCode();
					
					if(responseCode == 200) {
						validationMsgs.add("ShareFile Connectivity"+"$#$"+"OK");
					} else {
						validationMsgs.add("ShareFile Connectivity"+"$#$"+"Authentication Error: Bad username or password.");
					}
		    }
		    
	} catch (Exception e) {
	    // Every exception, including network and malformed-URL errors, yields the same
	    // authentication-error message plus a printed stack trace.
	    validationMsgs.add("ShareFile Connectivity" + "$#$" + "Authentication Error: Bad username or password.");
	    String errorMessage = EgInstallInfo.getStackTraceAsString(e);
	    System.err.println("[ShareFileValidator] Exception occured in validate() -- " + errorMessage);
	} finally {
	    // Runs after every attempt, so any opened connection is released whether or not the
	    // request succeeded.
	    disconnect();
	}
    }
    
	/**
	 * Disconnects whichever connection fields are set; the fields are not reset to null, so a
	 * repeated call disconnects them again.
	 */
	public void disconnect() {
		try {   
			if (httpsConn != null)
				httpsConn.disconnect();
			if (conn != null)
				conn.disconnect();
		} catch (Exception e) {
		    	
		    String errorMessage = EgInstallInfo.getStackTraceAsString(e);
		    System.err.println("[ShareFileValidator] Exception occured in disconnect() -- " + errorMessage);
		}   
	}
    
    /**
     * Returns the live list, not a copy; the constructor creates it before validate runs.
     */
    public ArrayList getValidationMsgs() {
	return validationMsgs;
    }

}
