/*
 * Talks to the manager's REST API through HttpURLConnection. isAVMConnected posts credentials to
 * the "sessions" endpoint and keeps the returned session cookie in session_id. getData sends a GET
 * with a cookie and collects the body through a ConnectionThread whose wait is bounded by
 * checkForTimeout, and deleteSession sends a DELETE with the cookie. A cookie from a login is
 * needed first, since getData returns null without a session id. For https URLs each call first
 * runs setSSL, which replaces the default SSL socket factory for every later HttpsURLConnection in
 * the process.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONValue;

public class AppVolumeConnection {

  /**
   * main appends this to host and port to form the API base URL, and isAVMConnected appends
   * "sessions" to that base.
   */
  private static String prefix = "/cv_api/";
  public static Hashtable ht_sesionId;
  public static  Hashtable ht_lastestSesonIdUpTime;
  private long SessionFrequency = 1000 * 60 * 15;
  static {
    ht_sesionId = new Hashtable();
    ht_lastestSesonIdUpTime = new Hashtable();
  }

	/**
	 * Holds the "name=value" part of the session cookie after a login that returns 200; it stays
	 * empty until then.
	 */
	public String session_id = "" ;
	
	/**
	 * Returns the rows the reader thread collected, or null when the session id or URL is missing,
	 * the wait times out, or an exception occurs. The session id is sent as the Cookie header.
	 */
	public ArrayList getData(String url, String sessionID) {
		if(sessionID == null || sessionID.length() == 0 || url == null)
		   return null;
	    HttpURLConnection myUrlConnection = null;
	    URL serverUrl = null;
	    String hostname = null;
	    int outPutPort = -1;
		ArrayList out = null;
		
		// setSSL runs before openConnection so that the new default factory applies to this
		// connection.
		if(url != null && url.startsWith("https"))
			setSSL();
		
		try {
			String queryString = "GET";
			String contentTypeString = "application/json";
			serverUrl = new URL(url);
			hostname = serverUrl.getHost();
		    outPutPort = serverUrl.getPort();
			myUrlConnection = (HttpURLConnection) serverUrl.openConnection();
		    myUrlConnection.setRequestMethod(queryString);
		    myUrlConnection.setDoOutput(true);
		    myUrlConnection.setDoInput(true);
		    myUrlConnection.setRequestProperty("Content-Type", contentTypeString);
		    myUrlConnection.setRequestProperty("Cookie", sessionID);
			myUrlConnection.connect();

			// The reader thread consumes the response while checkForTimeout polls its done flag,
			// so a stalled server cannot hold this call past the wait limit.
			com.eg.ConnectionThread reader = new com.eg.ConnectionThread(
					myUrlConnection, false);
			boolean ret = this.checkForTimeout(reader);

			if (ret) {
				int status = myUrlConnection.getResponseCode();

				// A non-200 status is only logged; whatever the reader collected is still
				// returned.
				if (status != 200) {
					System.err
							.println("Error in [AppVolumeConnection] getData method REST URL : "
									+ url + " connection ..." + status);
				}
				out = reader.data;
			}
			myUrlConnection.disconnect();
			return out;
		} catch (Exception ex) {
			System.err
					.println(" [AppVolumeConnection] while connecting the url : "
							+ url + " getting exception..");
		}
		return out;
	}
    
    /**
     * Expects hostname to be the API base URL ending in "/", since "sessions" is appended
     * directly. Returns the HTTP status, or 0 when an exception occurs.
     */
    public int isAVMConnected(String hostname,String userName,String password){
        int responseCount = 0;
        HttpURLConnection myUrlConnection = null;
        URL serverUrl = null;
       
       	// The password is passed through EgCrypt.decrypt before it is sent.
       	password = EgCrypt.decrypt(password);
		String loginUrl = "";
		if (hostname != null)
			loginUrl = hostname + "sessions";
		String domain = null;

		// Split "domain/user", "domain\\user" or "user@domain"
		if (userName != null && userName.length() > 0) {
			int userIndex = userName.indexOf("/");
			int userIndex1 = userName.indexOf("\\");
			int userIndex2 = userName.indexOf("@");
			int length = userName.length();
			if (userIndex > 0) {
				domain = userName.substring(0, userIndex);
				if ((userIndex + 1) < length)
					userName = userName.substring((userIndex + 1), length);
			}
			if (userIndex1 > 0) {
				domain = userName.substring(0, userIndex1);
				if ((userIndex1 + 1) < length)
					userName = userName.substring((userIndex1 + 1), length);
			}
			if (userIndex2 > 0) {
				if ((userIndex2 + 1) < length) {
					domain = userName.substring(userIndex2 + 1, length);
				}
				userName = userName.substring(0, userIndex2);
			}
		}

		if (hostname != null && hostname.startsWith("https"))
			setSSL();
		try {
			// Create a URL for the desired page
			serverUrl = new URL(loginUrl);
			String hostname2 = serverUrl.getHost();
			int outPutPort = serverUrl.getPort();
			// Creating appropriate HttpURLConnection and encoding data
			myUrlConnection = (HttpURLConnection) serverUrl.openConnection();
			myUrlConnection.setRequestProperty("Host", hostname2 + ":"
					+ outPutPort);
			String queryString = "POST";
			myUrlConnection.setRequestMethod(queryString);
			myUrlConnection.setDoOutput(true);
			myUrlConnection.setDoInput(true);
			String contentTypeString = "application/json";
			myUrlConnection
					.setRequestProperty("Content-Type", contentTypeString);
			PrintWriter writer = null;
			try {
				writer = new PrintWriter(myUrlConnection.getOutputStream());
			} catch (IOException io) {
			}
			if (writer != null) {
				// The domain key is sent only when one was parsed. JSONValue.escape keeps quotes
				// or backslashes in the values from breaking the JSON body.
				if (domain != null && domain.length() > 0) {
					String outputData = "{\"username\":\"" + JSONValue.escape(userName)
							+ "\",\"password\":\"" + JSONValue.escape(password) + "\",\"domain\":\""
							+ JSONValue.escape(domain) + "\"}";
					writer.print(outputData);
				} else {
					String outputData = "{\"username\":\"" + JSONValue.escape(userName)
							+ "\",\"password\":\"" + JSONValue.escape(password) + "\"}";
					writer.print(outputData);
				}
				writer.close();
			}
			myUrlConnection.connect();
			responseCount = myUrlConnection.getResponseCode();
			// Reading the response
			InputStream returnedData = null;
			// The body is read only to echo it. getInputStream throws on error statuses, and that
			// is caught here, so the cookie step below still runs.
			try {
				returnedData = myUrlConnection.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						returnedData, "ISO-8859-1"));
				String line = "";

				while ((line = in.readLine()) != null) {
					System.out.println(" [AppVolumeConnection] Output --- "
							+ line);
				}

				in.close();
			} catch (IOException io) {
			}

			if (responseCount == 200) {
				List cookies = (List) myUrlConnection.getHeaderFields().get(
						"Set-Cookie");
				if (cookies != null) {
					// Only the first Set-Cookie header is examined. E.g. "_session_id=abc; path=/"
					// stores "_session_id=abc".
					String cookie = (String) cookies.get(0);
					if (cookie != null) {
						if (cookie.indexOf("_session_id") >= 0)
							session_id = cookie.substring(0, cookie
									.indexOf(";"));
					}
				}
			} 
			myUrlConnection.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err
					.println(" [AppVolumeConnection] while connecting exception occures "
							+ loginUrl);
			// 0 tells callers that no HTTP status was obtained.
			responseCount = 0;
		}
        return responseCount;
   }

	/**
	 * Sends a DELETE carrying the session cookie; the response body is drained and discarded, and
	 * failures produce no result for the caller.
	 */
	public void deleteSession(String url, String sessionID) {
		HttpURLConnection myUrlConnection = null;
		URL serverUrl = null;
		String hostname = null;
		int outPutPort = -1;

		if (url.startsWith("https"))
			setSSL();
		try {

			String queryString = "DELETE";
			String contentTypeString = "application/json";
			serverUrl = new URL(url);
			hostname = serverUrl.getHost();
			outPutPort = serverUrl.getPort();

			myUrlConnection = (HttpURLConnection) serverUrl.openConnection();
			myUrlConnection.setRequestMethod(queryString);
			myUrlConnection.setDoOutput(true);
			myUrlConnection.setDoInput(true);
			myUrlConnection.setRequestProperty("Content-Type",
					contentTypeString);
			myUrlConnection.setRequestProperty("Cookie", sessionID);
			myUrlConnection.connect();
			InputStream returnedData = null;
			returnedData = myUrlConnection.getInputStream();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						returnedData, "ISO-8859-1"));
				String line = "";
				// Drain the response
				while ((line = in.readLine()) != null) {
				}

				in.close();
			} catch (IOException io) {
				io.printStackTrace();
			}
			myUrlConnection.disconnect();
		} catch (Exception ex) {
		}
    }
    
    /**
     * Calls EgSSL.enableSSL, then initialises an "SSL" context with null key and trust managers,
     * which makes JSSE use its default managers. Its factory is installed as the process-wide
     * HttpsURLConnection default.
     */
    private void setSSL(){
        try {
			EgSSL egssl = EgSSL.getInstance();
			egssl.enableSSL();
	        SSLSocketFactory defaultSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
	        SSLSocketFactory sf = null;
	       
	        KeyManager[] kmf = null;
	        TrustManager[] tmf = null;
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(kmf, tmf, new java.security.SecureRandom());
			sf = sslContext.getSocketFactory();
			
			HttpsURLConnection.setDefaultSSLSocketFactory(sf);
		
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Polls reader.done in steps of timeToSleep ms, at least EgAgentCommon.minimumSleep, for up to
	 * twice EgConfigInfo.msecPerMin. It returns true once the reader is done; otherwise it
	 * interrupts and stops the reader and returns false.
	 */
	private boolean checkForTimeout(com.eg.ConnectionThread reader)
	{
		// Ensure that the thread doesn't run forever
		boolean ok = false ;
		long timeToSleep = 250;
		long maxWaitTime = 2 * EgConfigInfo.msecPerMin;
		long timeWaitedFor = 0;
		
		while ( ! ok )
		{
			if ( timeToSleep < EgAgentCommon.minimumSleep )
				timeToSleep = EgAgentCommon.minimumSleep;
			this.suspendForPeriod(timeToSleep);
			if ( reader.done )
				return ( true ) ; // ********** M A I N  E X I T  P O I N T
			timeWaitedFor = timeWaitedFor + timeToSleep;
			if ( timeWaitedFor >= maxWaitTime )
			{
				// Aaargh! It hasn't returned yet


				reader.interrupt();
				Thread.currentThread().yield();
				reader.stop();

				return ( false ) ; // ********** M A J O R  E R R O R  E X I T  P O I N T
			}
			// The last sleep is shortened to the remaining wait so the total does not pass
			// maxWaitTime. E.g. with 100 ms left and 250 ms steps, the next sleep is 100 ms,
			// before the minimumSleep floor is applied.
			if ( (maxWaitTime - timeWaitedFor) < timeToSleep )
				timeToSleep = maxWaitTime - timeWaitedFor;
			else if ( 0 >= timeToSleep )
			{
				reader.interrupt();
				Thread.currentThread().yield();
				reader.stop();

				return ( false ) ; // ********** M A J O R  E R R O R  E X I T  P O I N T
			}
		}
	    return ( false ) ; // ********** M A J O R  E R R O R  E X I T  P O I N T	    
	}
	
	/**
	 * Sleeps until the full duration has passed by the wall clock, sleeping again for the
	 * remainder if Thread.sleep ends early through an interrupt.
	 */
	private void suspendForPeriod(long duration)
	  {
	    long endTime = System.currentTimeMillis() + duration ;
	    long timeLeft = duration ;
	    while ( timeLeft > 0 )
	    {
	      try
	      {
	        Thread.sleep(timeLeft) ;
	      }
	      catch (Exception e)
	      {
    		    e.printStackTrace();
		  }
	      timeLeft = endTime - System.currentTimeMillis() ;
	    }
	  }
	
    /**
     * Attempts a single login against the manager using command-line flags.
     */
    public static void main(String[] args){
       
    	String serverName = "";
    	String userName ="";
    	String password = "";
    	String portNumber = "";
    	String isSSL = "";
    	// Fewer than ten arguments only prints the usage line, and parsing continues. Each flag
    	// takes the next argument as its value.
    	if( args.length < 10){
    	   System.out.println("AppVolume Formate should be follow java -host <avmip> -AppVol_user <user name> -AppVol_password <password> -webPort <port of avm> -ssl <is SSL> ");
    	}
    	
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-host")) {
				serverName = args[i + 1];
				i++;
			} else if (args[i].equalsIgnoreCase("-AppVol_user")) {
				userName = args[i + 1];
				i++;
			} else if (args[i].equalsIgnoreCase("-AppVol_password")) {
				password = args[i + 1];
				i++;
			} else if (args[i].equalsIgnoreCase("-webPort")) {
				portNumber = args[i + 1];
				i++;
			} else if (args[i].equalsIgnoreCase("-ssl")) {
				isSSL = args[i + 1];
				i++;
			}
		}

		String url = "";
		if(isSSL != null && ! isSSL.equalsIgnoreCase("none") && (isSSL.equalsIgnoreCase("true") || isSSL.equalsIgnoreCase("yes")))
			url = "https://" + serverName + ":" + portNumber + prefix;
		AppVolumeConnection appVolumeConn = new AppVolumeConnection();
		appVolumeConn.isAVMConnected(url,userName,password);
    }
}
