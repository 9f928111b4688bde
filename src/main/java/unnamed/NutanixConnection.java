/*
 * Sends authenticated REST requests over HttpURLConnection and returns the response lines gathered
 * by a ConnectionThread. getData sends a GET, getV3Data a POST with a JSON list body, and
 * isConnectNutanixServer a GET that reports only the status code. For https URLs each of these
 * first installs a process-wide default SSL socket factory and hostname verifier, built from
 * MyX509TrustManager and MyHostnameVerifier, which then apply to every later HttpsURLConnection in
 * the JVM. Each request replaces the public connection field, and both disconnect and the timeout
 * path close that field.
 */
package unnamed;

import com.eg.ConnectionThread;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;

/**
 *
 * Connection for nutanix ecosystem
 *
 *
 */
public class NutanixConnection {

    /**
     * Holds the connection of the latest request only; disconnect and checkForTimeout act on
     * whatever it holds.
     */
    public HttpURLConnection connection = null;
    /**
     * 600000 ms is ten minutes for connecting; readTimeout, 900000 ms or fifteen minutes, is also
     * the total wait limit in checkForTimeout.
     */
    private int connectTimeout = 600000;
    private int readTimeout    = 900000;
    /**
     * Updated only by getData, and only when its request finishes before the timeout; otherwise
     * the earlier value remains.
     */
    private int responseCode =0;
    
    public int getResponseCode() {
    	return responseCode;
    }
    /**
   	 * This is the function that fires a URL and waits for response
   	 */
   	public ArrayList getData(String user, String password, String url) {
       BufferedReader reader = null;
       ArrayList data = null;
       try {
       		// The SSL defaults are set again on every https call; a failure here is printed and
       		// the request is still attempted.
       		if(url.startsWith("https")) {
       			// For SSL Connection
				EgSSL.getInstance();
				EgSSL.enableSSL();
				 
				SSLSocketFactory sslf = (SSLSocketFactory) SSLSocketFactory.getDefault();
				
				TrustManager[] trustAllCerts = null;
				
				MyX509TrustManager x509tm = new MyX509TrustManager();
			    TrustManager[] tm = new TrustManager[1];
			    tm[0] = x509tm;
			   
			    KeyManager[] km = null;
				TrustManager[] trustManager = tm;
				// Passing null key managers means no client certificate is presented.
				SSLContext sslcontext = SSLContext.getInstance("SSL");
				sslcontext.init(km,  trustManager, new SecureRandom());
				// setDefault changes the factory for all HttpsURLConnections opened later in the
				// process, not just this one.
				HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
				
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
       		}
   		}
   		catch(Exception ex) {
   			ex.printStackTrace();
   		}
       
       try{
           URL rpm = new URL(url);
           
           // Basic authentication: user and password are joined with a colon and Base64-encoded
           // into the Authorization header.
           String encoded = new String(Base64.encodeBase64((user + ":" + password).getBytes()));  
           
           connection = (HttpURLConnection)rpm.openConnection();
           connection.setRequestMethod("GET");
           connection.setDoInput(true);
           connection.setDoOutput(true);
           connection.setConnectTimeout(connectTimeout);
           connection.setReadTimeout(readTimeout);
           connection.setRequestProperty  ("Authorization", "Basic " + encoded);
           connection.setRequestProperty("Cache-Control", "no-cache");
           
    	   
       	   // The worker reads the response; this thread only polls its done flag through
       	   // checkForTimeout.
       	   ConnectionThread cthread = new ConnectionThread(connection, false, null);
       	   boolean done = checkForTimeout(cthread);
       	   StringBuilder tb = new StringBuilder();
   	   		// On timeout, done is false, so data stays null and responseCode keeps its previous
   	   		// value.
   	   		if(done){
   	   			responseCode = cthread.code;
   	         	if(responseCode != 200){
   	         		System.err.println(url+" Error in [NutanixConnection] getData method REST URL connection ..." + responseCode);
   	                		
   	            }
	         	// A non-200 response is only logged; whatever lines the worker collected are still
	         	// returned.
	         	data = cthread.data;		// in this ConnectionThread the output line is stored in ArrayList.
   	   		}
           
       }catch(Exception e){
    	   System.out.println(" [NutanixConnection] exception occured while connecting to the nutanix server for " + url + "	user =" + user );
           e.printStackTrace();
       }
       // Null means the request timed out or threw; callers must check for null before use.
       return data;
   }	
   	
   	/**
   	 * Posts a list request and returns the response lines, or null on timeout or exception.
   	 */
   	public ArrayList getV3Data(String user, String password, String url, String kind) {
       DataOutputStream wr = null;
       BufferedReader reader = null;
       // This local hides the field, so getResponseCode does not report results from this method.
       int responseCode = 0;
       ArrayList data = null;
       try {
       		if(url.startsWith("https")) {
       			// For SSL Connection
				EgSSL.getInstance();
				EgSSL.enableSSL();
				 
				SSLSocketFactory sslf = (SSLSocketFactory) SSLSocketFactory.getDefault();
				
				TrustManager[] trustAllCerts = null;
				
				MyX509TrustManager x509tm = new MyX509TrustManager();
			    TrustManager[] tm = new TrustManager[1];
			    tm[0] = x509tm;
			   
			    KeyManager[] km = null;
				TrustManager[] trustManager = tm;
				SSLContext sslcontext = SSLContext.getInstance("SSL");
				sslcontext.init(km,  trustManager, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
				
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
       		}
   		}
   		catch(Exception ex) {
   			ex.printStackTrace();
   		}
       URL rpm = null;
       try{
           rpm = new URL(url);
           String encoded = new String(Base64.encodeBase64((user + ":" + password).getBytes()));           
           connection =  (HttpURLConnection)rpm.openConnection();
           connection.setRequestMethod("POST");
           connection.setDoInput(true);
           connection.setDoOutput(true);
           connection.setConnectTimeout(connectTimeout);
           connection.setReadTimeout(readTimeout);
           connection.setRequestProperty  ("Authorization", "Basic " + encoded);
           connection.setRequestProperty("Cache-Control", "no-cache");
           connection.setRequestProperty("Content-Type", "application/json");
           connection.setRequestProperty("Accept", "application/json; charset=UTF-8");
           
            
           java.io.PrintWriter out = null;
           try {
             // If opening the output stream fails, the request is still sent, with no body.
             out = new java.io.PrintWriter(connection.getOutputStream());
             
           }
           catch(Exception e) {
            e.printStackTrace();
           }
           
           if(out != null) {
           	// For kind "host" the body is {"kind":"host","length":500,"offset":0}: one fixed page
           	// of up to 500 entities starting at offset 0.
           	out.write("{\"kind\":\"" + kind + "\",\"length\":500,\"offset\":0}");
           	out.close(); 
           }
           
           ConnectionThread cthread = new ConnectionThread(connection, false, null);
	      	boolean done = checkForTimeout(cthread);
	      	StringBuilder tb = new StringBuilder();
	   		if(done) {
	   			responseCode = cthread.code;
	         	if (responseCode != 200 ) {
	         		System.err.println(url+" Error in [NutanixConnection] v3 getData method REST URL connection ..." + responseCode);
	                		
	            }
	         	data = cthread.data;		// in this ConnectionThread the output line is stored in ArrayList.
	   		}
           
       }catch(Exception e){
    	   System.err.println(" [NutanixConnection] exception occured while connecting to the nutanix server for " + url + "	user =" + user );
           e.printStackTrace();
       }
       return data;
   }	
	/**
	 * Exceptions on close are ignored, so it can be called more than once or after a failed
	 * request.
	 */
	public void disconnect() {
		try{
    		if (connection != null) {
           		connection.disconnect();
    		}
		}
		catch(Exception ex) {
		}
	}
	
	
	/*
	 * Returns the HTTP response code of the given URL (200 if able to connect),
	 * or 0 if the connection fails.
	 */
	public int isConnectNutanixServer(String user, String password, String url)  {
	       // Stays 0 when connecting or reading the status throws, which callers treat as not
	       // reachable.
	       int responseCode = 0;
	       BufferedReader rd = null;
	 
	       try {
	       		if(url.startsWith("https")) {
	       			// For SSL Connection
					EgSSL.getInstance();
					EgSSL.enableSSL();
					 
					SSLSocketFactory sslf = (SSLSocketFactory) SSLSocketFactory.getDefault();
					
					TrustManager[] trustAllCerts = null;
					
					MyX509TrustManager x509tm = new MyX509TrustManager();
				    TrustManager[] tm = new TrustManager[1];
				    tm[0] = x509tm;
				   
				    KeyManager[] km = null;
					TrustManager[] trustManager = tm;
					SSLContext sslcontext = SSLContext.getInstance("SSL");
					sslcontext.init(km,  trustManager, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
					
					HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	       		}
       		}
       		catch(Exception ex) {
       			ex.printStackTrace();
       		}
	       
	       try {
	    	   URL rpm = new URL(url);
	           String encoded = new String(Base64.encodeBase64((user + ":" + password).getBytes()));
	    	   
	           connection = (HttpURLConnection) rpm.openConnection();
	           connection.setRequestMethod("GET");
	           connection.setDoInput(true);
	           connection.setDoOutput(true);
	           connection.setConnectTimeout(connectTimeout);
	           connection.setReadTimeout(readTimeout);
	           connection.setRequestProperty  ("Authorization", "Basic " + encoded);
	           connection.setRequestProperty("Cache-Control", "no-cache");
	           
	           // Connects and reads the status synchronously, so the wait is bounded only by the
	           // connect and read timeouts, not by checkForTimeout.
	           connection.connect();
	           responseCode = connection.getResponseCode();
	         

	           if (responseCode != 200 ) {
	         		System.err.println(url+" Error in [NutanixConnection] isConnectNutanixServer method REST URL connection ..." + responseCode);
	            }
	           
	          
	           // The connection is closed on both paths, since only the status code is needed.
	           disconnect();
	      }catch(Exception e){
	    	  disconnect();
	    	  responseCode = 0;
	     }

	       return responseCode;
	   }

	/**
	 * Polls the worker every 250 ms until it reports done, returning true. Once the accumulated
	 * wait reaches readTimeout, it interrupts the worker, closes the connection, stops the thread
	 * and returns false. With 900000 ms that takes 3600 polls.
	 */
	private boolean checkForTimeout( ConnectionThread thisThread)
    {
        long accumulator       = 0;
        long period            = 250;
        long timeoutPeriod     = readTimeout;

        while ( period > 0)
        {
            // Raises the poll interval to the agent's minimum sleep when that minimum is larger.
            if ( period < EgAgentCommon.minimumSleep)
                period = EgAgentCommon.minimumSleep;

            suspendForPeriod( period);

            if ( thisThread.done)
                return true;

            accumulator += period;

            if ( accumulator >= timeoutPeriod)
            {
                thisThread.interrupt();
                Thread.currentThread().yield();
		      		disconnect();
                thisThread.stop();
                return false;
            }

            // Shortens the last poll so the total wait does not exceed the timeout; for example,
            // with 100 ms left the final sleep is 100 ms.
            if ( timeoutPeriod - accumulator < period)
                period = timeoutPeriod - accumulator;
        }

        // Leaving the loop is treated like a timeout: the worker is stopped and false is returned.
        thisThread.interrupt();
        Thread.currentThread().yield();
  		disconnect();
        thisThread.stop();

        return false;
    }

	/**
	 * Sleeps for the full period even if woken early, by recomputing the remaining time from a
	 * fixed end time after each sleep.
	 */
	private void suspendForPeriod( long suspendTime)
    {
        long endTime = System.currentTimeMillis() + suspendTime;
        while (suspendTime > 0)
        {
        	try
        	{
        		Thread.sleep( suspendTime);
        	}catch(Exception e)
	        {
        		e.printStackTrace();
	        }
        	suspendTime = endTime - System.currentTimeMillis();
        }
    }
	
	/**
	 * Manual check: fetches one resource type through both the v1 GET and the v3 list POST against
	 * port 9440 over https.
	 */
	public static void main(String[] args) {
		
		if(args.length < 3) {
			System.out.println(" Format should be java NutanixConnection <prismIP> <user> <pass> <type>");
			return;
		}
		NutanixConnection nt = new NutanixConnection();
		
		try {
			String type = "hosts";
			String prefix = "/PrismGateway/services/rest/v1/";
			String ip = args[0];
			String user = args[1];
			String pwd = args[2];
			if(args.length >= 4) {
				type = args[3];
			}
			if(type == null || type.length() == 0 ) {
				type = "hosts";
			}
			
			String url = "https://" + ip + ":" + 9440 + prefix + type;
			ArrayList data = nt.getData(user, pwd, url);
			
			System.out.println(type +" output = " + data);
			
			// For type "hosts" this gives /api/nutanix/v3/hosts/list, and dropping the last
			// character gives kind "host" for the request body.
			String url1 = "https://" + ip + ":" + 9440 + "/api/nutanix/v3/" + type + "/list";
			if(type.length() > 0) {
				type = type.substring(0, type.length() -1);
			}
			ArrayList data1 = nt.getV3Data(user, pwd, url1, type);
			
			System.out.println(type +" v3 output = " + data1);
			nt.disconnect();
		}
		catch(Exception ex) {
			nt.disconnect();
			ex.printStackTrace();
		}
		
		
	}
	
	   
}
