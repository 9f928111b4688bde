/*
 * Polls an HTTP or HTTPS status page, parses three kinds of text lines from its body into nine
 * numbers, and passes them to addNewMeasure. The constructor reads the URL, credential and proxy
 * parameters, storing "none" for any that are null or empty. Each computeMeasures call runs
 * returnMeasures, which opens the connection, waits on a ConnectionThread through checkForTimeout,
 * and returns the body lines or null. The accepted, handled and request counters are kept between
 * calls so they are reported as differences from the previous sample. The value -5 marks any
 * measure with no reading.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgCrypt;
import com.eg.Base64Coder;
import com.eg.EgSSL;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class NginxStatusTest extends GenericTest{

	/**
	 * -5 is the "no value" marker; it is what gets reported when a fetch fails, and on the first
	 * sample for the three counter deltas.
	 */
	double acceptedConnections = -5;
	double handledConnections = -5;
	double handledRequests = -5;
	double readingRequests = -5;
	double writingRequests = -5;
	double waitingRequests = -5;
	double activeConnections = -5;
	
	private double requestsPerSecond = -5;
	private double requestsPerConnection = -5;
	

    private long difference = 0;
    
    /**
     * True until the first counts line is parsed; that sample only sets the baseline for the
     * deltas.
     */
    private boolean firstTime = true;
	double currentAcceptedConnections = -5;
	double currentHandledConnections = -5;
	double currentHandledRequests = -5;
	/**
	 * Raw counter readings from the previous successful parse, carried across computeMeasures
	 * calls.
	 */
	double previousAcceptedConnections = -5;
	double previousHandledConnections = -5;
	double previousHandledRequests = -5;
	
	String url="";
	boolean isSsl = false;
	String user="";
	String password="";
	String prxyHost="";
	String prxyPort="";
	String prxyUser="";
	String prxyPassword="";

	
	/**
	 * The count of nine matches the nine values computeMeasures adds, in a fixed order.
	 */
	public NginxStatusTest (String [] args){
		super(args);
		setMeasureCount(9);

        url = getValueForParam("url");
        // The scheme check is case sensitive, and a null URL leaves isSsl false, so returnMeasures
        // then fails on new URL and returns null.
        if (url != null && url.startsWith("https")) isSsl =true;
        user = getValueForParam("user");
        if (user == null || user.equals("")) user = "none";
        password = getValueForParam("password");
        if (password == null || password.equals("")) password = "none";
        
        prxyHost = getValueForParam("proxyHost");
        if (prxyHost == null || prxyHost.equals("")) prxyHost = "none";
        
        prxyPort = getValueForParam("proxyPort");
        if (prxyPort == null || prxyPort.equals("")) prxyPort = "none";
        
        prxyUser = getValueForParam("proxyUsername");
        if (prxyUser == null || prxyUser.equals("")) prxyUser = "none";
        
        prxyPassword = getValueForParam("proxyPassword");
        if (prxyPassword == null || prxyPassword.equals("")) prxyPassword = "none";       
        
        // Both passwords go through EgCrypt.encrypt before being written to the log.
        System.err.println("[NginxStatusTest] args -->> "+url+" "+user+" "+EgCrypt.encrypt(password)+" "+prxyHost+" "+prxyPort+" "+prxyUser+" "+EgCrypt.encrypt(prxyPassword));
	
	}
	
    public void computeMeasures (Hashtable previousRawData) {
        System.err.println("[NginxStatusTest] entering computeMeasures...");
        ArrayList measureList = returnMeasures ();
        System.err.println("[NginxStatusTest] measureList -->> "+measureList);
        
        // On a failed fetch every measure, the two rates included, is reset to -5 and nothing is
        // added. firstTime and the previous counters are left as they are.
        if (measureList == null) {
        	activeConnections = -5;
        	acceptedConnections = -5;
        	handledConnections = -5;
        	handledRequests = -5;
        	readingRequests = -5;
	    	writingRequests = -5;
	    	waitingRequests =-5;  
	    	requestsPerConnection = -5;
	    	requestsPerSecond = -5;
	    	return;
        }
        
        
        for (int i =0; i< measureList.size(); i++) {
	    	String line = (String)measureList.get(i);
	    	// For "Active connections: 2" the text after the colon is trimmed to "2". A
	    	// non-numeric value there throws NumberFormatException out of this method.
	    	if(line.indexOf("Active connections") >= 0){
	    		int idx =line.indexOf(":");
	    		
	    		if(idx != -1){
	    			activeConnections = Integer.parseInt(line.substring(
		    				idx + 1).trim());	
	    		}
	    		}
	    	if(line.indexOf("server accepts handled requests") >= 0){
	    		// The three counts must be on the line right after this header. If the header is
	    		// the last line, get(i+1) throws IndexOutOfBoundsException.
	    		String countsLine = (String)measureList.get(i+1);	    			    		
    			StringTokenizer st = new StringTokenizer(countsLine);
   	        	// Tokens are read in groups of three, so a line such as "16 16 31" gives accepted
   	        	// 16, handled 16, requests 31. A token count that is not a multiple of three
   	        	// throws NoSuchElementException.
   	        	while (st.hasMoreTokens()) {		    	        		
	    	        acceptedConnections = Integer.parseInt(st.nextToken().trim());
	     
	        		handledConnections = Integer.parseInt(st.nextToken().trim());
	        		
	        		handledRequests =  Integer.parseInt(st.nextToken().trim());
	        		}
	    			    		
	        		currentHandledRequests = (long)handledRequests;
	    	    	currentAcceptedConnections = (long)acceptedConnections;
	    	    	currentHandledConnections = (long)handledConnections;
	
	    		// The first sample has no baseline, so its three deltas are reported as -5 and the
	    		// rates keep their earlier values.
	    		if(firstTime){
	    			firstTime = false;
	    			acceptedConnections = -5;
	    			handledConnections = -5;
	    			handledRequests = -5;
	    			
	    		    	    		}else{
	    		    	    			// Example: previous readings of 100 accepted and 300
	    		    	    			// requests, now 120 and 360, give an accepted delta of 20
	    		    	    			// and a request delta of 60. With those numbers
	    		    	    			// requestsPerConnection is 60 / 20 = 3.
	    		    	    			acceptedConnections=  currentAcceptedConnections - previousAcceptedConnections;
	    		    	    			handledConnections = currentHandledConnections - previousHandledConnections;
	    		    	    			handledRequests = currentHandledRequests - previousHandledRequests;	
	    		    	    			requestsPerSecond = handledRequests/timeSinceLastTest;
	    		    	    			// If no connections were accepted between samples, this
	    		    	    			// double division yields NaN or Infinity rather than
	    		    	    			// throwing.
	    		    	    			requestsPerConnection = handledRequests/acceptedConnections;
	
	    		    	    		}
	
	    		// The baseline is updated on every parse, including the first, so the next call
	    		// has something to subtract.
	    		previousHandledRequests=currentHandledRequests ;
	    		previousAcceptedConnections = currentAcceptedConnections ; 
	    		previousHandledConnections = currentHandledConnections ;
	    		}
	    	if(line.indexOf("Reading:") >= 0){
	    	        			// For "Reading: 0 Writing: 1 Waiting: 2" the labels are skipped
	    	        			// and the values give reading 0, writing 1 and waiting 2. The line
	    	        			// must hold whole groups of six tokens.
	    	        			StringTokenizer st = new StringTokenizer(line);
	    	        	        while (st.hasMoreTokens()) {		    	        		
		    	        		st.nextToken();
		    	        		readingRequests = Integer.parseInt(((String)st.nextToken()).trim());
		    	        		st.nextToken();
		    	        		writingRequests = Integer.parseInt(((String)st.nextToken()).trim());
		    	        		st.nextToken();
		    	        		waitingRequests =  Integer.parseInt(((String)st.nextToken()).trim());  	        		
	    	        		}}
	    }

        // The order here must stay the same from one call to the next, since each position is a
        // separate measure.
        ArrayList collectedMeasureList = new ArrayList ();
  		collectedMeasureList.add (new Double (activeConnections));
		collectedMeasureList.add (new Double (acceptedConnections));
		collectedMeasureList.add (new Double (handledConnections));
		collectedMeasureList.add (new Double (handledRequests));
		collectedMeasureList.add (new Double (readingRequests));
		collectedMeasureList.add (new Double (writingRequests));
		collectedMeasureList.add (new Double (waitingRequests ));	
		collectedMeasureList.add (new Double (requestsPerConnection));
		collectedMeasureList.add (new Double (requestsPerSecond));	
		System.err.println("[NginxStatusTest] collectedMeasureList -->> "+collectedMeasureList);
		addNewMeasure (collectedMeasureList);
			

	}
    
    
    /**
     * Returns the response body lines only when the wait finished in time, the status was 200 and
     * the data was non-empty; otherwise it returns null.
     */
    private ArrayList returnMeasures () {
    	
	HttpURLConnection connection = null;

    if (isSsl) {
    	System.err.println("[NginxStatusTest] entering SSL block...");
	     	URL url = null;
	     	
	        String serverURL = this.url;
	        EgSSL egSSL = EgSSL.getInstance();
			egSSL.enableSSL();
			SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
			KeyManager[] km = null;
			TrustManager[] trust = null;
	
			try {
				MyX509TrustManager mtx509 = new MyX509TrustManager();
				trust = new TrustManager[] { mtx509 };
	
				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(km, trust, new SecureRandom());
				// These static setters and Authenticator.setDefault change the defaults for every
				// later connection in the JVM, not only this one.
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx
						.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	
				url = new URL(serverURL);
	        	// A proxy is used only when both host and port were given. A non-numeric port
	        	// makes Integer.parseInt throw, which the catch turns into null.
	        	if (!prxyHost.equals("none") && !prxyPort.equals("none")) {
	        		System.err.println("[NginxStatusTest] [SSL] setting proxy -->>"+prxyHost+" "+prxyPort);
					SocketAddress sa = new InetSocketAddress(prxyHost, Integer.parseInt (prxyPort));
					Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);			
				
					if (!prxyUser.equals("none") && !prxyPassword.equals("none")){
						System.err.println("[NginxStatusTest] [SSL] setting proxy credentials -->>"+prxyUser+" "+EgCrypt.encrypt(prxyPassword));
						Authenticator.setDefault(new Authenticator() {
			                public PasswordAuthentication getPasswordAuthentication() {
		                    return new PasswordAuthentication(prxyUser, prxyPassword.toCharArray());
				                }
					    });
					}
					connection = (HttpURLConnection) url.openConnection(proxy);			
	        	} else {
	        		connection = (HttpURLConnection) url.openConnection();
	        	}         
	        	
	        	// Basic authentication is sent only when both user and password were supplied.
	        	if (!user.equals("none") && !password.equals("none")){
	        		System.err.println("[NginxStatusTest] [SSL] setting NT user -->>"+user+" "+EgCrypt.encrypt(password));
	        		connection.setRequestProperty("Authorization", encode(user,password));
	        	}
			
			connection.connect();
			
	        // The response is collected by ConnectionThread, and its code and data fields are read
	        // only after checkForTimeout reports that it finished.
	        ConnectionThread ct = new ConnectionThread (connection, false);
	        System.err.println("[NginxStatusTest] [SSL] ct -->> "+ct);
			boolean flag1 = true;
			int code = 0;
			ArrayList data = null;
	        flag1 = checkForTimeout (ct);
	        if (flag1) {
				code = ct.code;
				data = ct.data;
				System.err.println("[NginxStatusTest] [SSL][flag] code&data -->> "+code+" -- "+data);
	        }
	    	connection.disconnect();
			connection = null;

			if (!flag1 || code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			if (data == null || data.size() == 0) {
				return null;
			}
			return data;

		} catch (Exception e) {
			System.err.println("[NginxStatusTest] [SSL] Exception occurred -->> "+e);
		        if (connection != null) {
					connection.disconnect();
		        }
			return null;
        }
    } else {
    	
     	// Same steps as the HTTPS branch, but without installing the SSL context or hostname
     	// verifier.
     	URL url = null;
     	String serverURL = this.url;
     	System.err.println("[NginxStatusTest] entering non SSL block...");
		try {
			url = new URL(serverURL);
			if (!prxyHost.equals("none") && !prxyPort.equals("none")) {
				System.err.println("[NginxStatusTest] setting proxy -->>"+prxyHost+" "+prxyPort);
				SocketAddress sa = new InetSocketAddress(prxyHost, Integer.parseInt (prxyPort));
				Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);			
			
				if (!prxyUser.equals("none") && !prxyPassword.equals("none")){
					System.err.println("[NginxStatusTest] setting proxy credentials -->>"+prxyUser+" "+EgCrypt.encrypt(prxyPassword));
					Authenticator.setDefault(new Authenticator() {
		                public PasswordAuthentication getPasswordAuthentication() {
	                    return new PasswordAuthentication(prxyUser, prxyPassword.toCharArray());
			                }
				    });
				}
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}         
			
			if (!user.equals("none") && !password.equals("none")){
        		System.err.println("[NginxStatusTest] setting NT user -->>"+user+" "+EgCrypt.encrypt(password));
        		connection.setRequestProperty("Authorization", encode(user,password));
			}
			
			connection.connect();
			
	        ConnectionThread ct = new ConnectionThread (connection, false);
	        System.err.println("[NginxStatusTest] ct -->> "+ct);
			boolean flag1 = true;
			int code = 0;
			ArrayList data = null;

	        flag1 = checkForTimeout (ct);
	        if (flag1) {
				code = ct.code;
				data = ct.data;
				System.err.println("[NginxStatusTest] [SSL][flag] code&data -->> "+code+" -- "+data);
					}	        
	    	connection.disconnect();
			connection = null;
			
			if (!flag1 || code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			if (data == null || data.size() == 0) {
				return null;
			}
			return data;
		} catch(Exception e) {
			System.err.println("[NginxStatusTest] Exception occurred -->> "+e);
			if (connection != null) {
				connection.disconnect();
			}
		}
    }
    // Reached only when the plain HTTP branch catches an exception.
    return null;
}
    
    /*
     * Waits for the connection thread to finish; stops it and returns false if the timeout elapses first
     */

    private boolean checkForTimeout (ConnectionThread ct) {
		// Waits in slices of at most 250 ms and checks ct.done after each slice. With a timeout of
		// 600, the slices are 250, 250 and then the remaining 100. The total then reaches 600 and
		// the loop ends.
		long t1 = 250;
		long t2 = 0;
		long totalTime = 0;
		long elapsed = 0;
		while (true) {
			long currentTime = System.currentTimeMillis ();
		    suspendForPeriod (t1);
		    if (ct.done) {
		    	return true;  // connection finished in time
		    }
		    elapsed = System.currentTimeMillis () - currentTime;
		    totalTime += elapsed;
		    // A negative elapsed time means the clock moved back, which is also treated as the end
		    // of the wait.
		    if (totalTime >= timeout || elapsed < 0) {  // timed out, or system clock went backwards
		    	break;
		    }
		    t2 = timeout - totalTime < t1 ? timeout - totalTime : t1;
		    t1 = t2;
		    if (t1 <= 0) {
		    	ct.interrupt ();
				Thread.currentThread ().yield ();
				ct.stop ();
			    return false;
		    }
		}
		// The thread is stopped so that a hung connection does not keep running after the wait
		// gives up.
		ct.interrupt ();
		Thread.currentThread ().yield ();
		ct.stop ();
		return false;  // connection was interrupted
    }
        
    private void suspendForPeriod (long lmillis) {
		// Sleeps until an absolute deadline. If the sleep is interrupted or ends early, the loop
		// recomputes the time left and sleeps again until none remains.
		long startTime = System.currentTimeMillis () + lmillis;
		long startTime1 = 0;
		while (lmillis > 0) {
		    try {
		    	Thread.sleep (lmillis);
		    } catch (Exception e) { }
			
		    startTime1 = System.currentTimeMillis ();
		    lmillis = startTime - startTime1;
		}
    }
        
    private String encode(String user, String password)
    {   
        // Builds an HTTP Basic credential from "user:password" in Base64.
        String code = user +":"+password;
        
        code = Base64Coder.encodeString(code);
        // Remove any line Breakers in code... i.e \n, \r or \r\n
        code = code.replaceAll("(\\r|\\n|\\r\\n)+","");               

        return ("Basic "+code);
    }
    
}
