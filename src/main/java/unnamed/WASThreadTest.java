/*
 * Polls a collector servlet over HTTP or HTTPS for thread pool figures and reports six measures
 * for each pool group every cycle. The constructor reads the connection parameters, URL-encodes
 * them and stores the password encrypted. computeMeasures calls returnMeasures, which builds the
 * query, adds Basic authentication and hands the open connection to a ConnectionThread that
 * checkForTimeout polls until it finishes. Each returned line has the form group:v1,...,v6, and
 * lastMeasure keeps the previous raw list for each group so that the active and hung counts can be
 * reported as differences between cycles. The first time a group appears it yields no values, only
 * a stored baseline.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASThreadTest extends  GenericTest {

	// servlet in the collector web app that collects the data
	private String uri="egurkha/egurkha/EgWebSphere";
	/**
	 * Taken from the appport parameter in the constructor, so this initial value is always
	 * replaced.
	 */
	private String webServerPort="80";	// could be passed
	private String url="";
	private String connectorport="none";
	private String user="none";
	private String password="none";
	private String serverHostName=null;
	private String serverName=null;
	private String nodeName=null;
	/**
	 * Raw ssl parameter; only the text true, in any letter case, selects https.
	 */
	private String ssl = null;
	public boolean isSsl = false;
	
	// last values of all measures
	private Hashtable lastMeasure   = new Hashtable();

	public WASThreadTest(String args[]) {
		super(args);
		// Six values per group, in the order computeMeasures adds them to msrList.
		setMeasureCount(6);
		webServerPort=getValueForParam("appport"); // could be 80
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport	= getValueForParam("connectorport");
		user =		getValueForParam("user");
		password =		getValueForParam("password");
		ssl = getValueForParam("ssl");
		
		
		// Any other value, including a missing parameter, selects plain http.
		if(ssl!= null && ssl.equalsIgnoreCase("true")){
			url="https://";
			isSsl = true;
		}else{
			url="http://";
		}
		// These are encoded once here because returnMeasures pastes them straight into the query
		// string on every cycle.
		nodeName=java.net.URLEncoder.encode(nodeName);
		serverHostName=java.net.URLEncoder.encode(serverHostName);
		serverName=java.net.URLEncoder.encode(serverName);
		user=java.net.URLEncoder.encode(user);
		// The password is kept encrypted; returnMeasures decrypts it for the Authorization header
		// and sends the encrypted form, URL-encoded, as the password query parameter.
		password=EgCrypt.encrypt(password, true);
		
	}
	public static void main(String[] args) {
	}

    public void computeMeasures(Hashtable h) {

			// Collect data ...
			ArrayList msrs=returnMeasures();
			// required values could be available
			if(msrs == null || msrs.size() ==0) {
				// When the fetch yields nothing, one empty measure is reported and every baseline
				// is dropped, so each group starts again from a fresh baseline on the next
				// successful cycle.
				addNewMeasure(null);
				lastMeasure   = new Hashtable();
				return;
			}
			for(int i = 0; i < msrs.size(); i++) {
				ArrayList msrList=new ArrayList();
				String msr=(String)msrs.get(i);
				if(msr != null && msr.length() >0){
					// Only the first two colon-separated tokens are used, the group key and the
					// comma-separated values; a line with fewer than two tokens is logged and
					// skipped.
					java.util.StringTokenizer s=new java.util.StringTokenizer(msr,":");
					if(s.countTokens() < 2){ 
						System.out.println("Error in WASThreadTest for line " + msr + " for " + targetHost + " " + portNo );
						continue;
					}
					// group key
					String grp = (String) s.nextToken();
					String rawDataList = (String) s.nextToken();
						// found last msr for this group ?
					String lastMsrList = (String) lastMeasure.get(grp);
					// Deltas need a baseline stored by an earlier cycle for the same group.
					if(lastMsrList != null && lastMsrList.length() > 0) {
						// got all values for this group
						double waiters=0, poolSize=0, activeCount=0, maxThreadCount = 0, hungThreadCount = 0, lastActiveTime=0;
						double lastWaiters=0, lastPoolSize=0, lastActiveCount=0, lastMaxThreadCount=0, lastHungThreadCount=0, lastLastActiveTime=0;
						// compute deltas
						java.util.StringTokenizer currList=new java.util.StringTokenizer(rawDataList,",");
						java.util.StringTokenizer prevList=new java.util.StringTokenizer(lastMsrList,",");
						// A current or stored list with any count other than six skips the group
						// and leaves its old baseline in place.
						if(currList.countTokens() != 6 || prevList.countTokens() !=6){
							continue;
						}
						try{
							// Max Threads
							maxThreadCount =Double.parseDouble(currList.nextToken());
							lastMaxThreadCount=Double.parseDouble(prevList.nextToken());
							// Current Active
							activeCount =Double.parseDouble(currList.nextToken());
							lastActiveCount=Double.parseDouble(prevList.nextToken());
							// Active count is reported as the growth since the last cycle, e.g. 12
							// now and 9 before gives 3; a negative raw value or a drop such as 7
							// after 9 gives -5 instead.
							if(activeCount>=0 && lastActiveCount >= 0 && activeCount-lastActiveCount>=0){
								activeCount=activeCount-lastActiveCount;
							}
							else activeCount = -5;
							// Current Hung 
							hungThreadCount =Double.parseDouble(currList.nextToken());
							lastHungThreadCount=Double.parseDouble(prevList.nextToken());
							// The hung count follows the same rule as the active count.
							if(hungThreadCount>=0 && lastHungThreadCount >= 0 && hungThreadCount-lastHungThreadCount>=0){
								hungThreadCount=hungThreadCount-lastHungThreadCount;
							}
							else hungThreadCount = -5;
							// Last Active Time
							lastActiveTime =Double.parseDouble(currList.nextToken());
							lastLastActiveTime=Double.parseDouble(prevList.nextToken());
							// Current Pool Size
							poolSize = Double.parseDouble(currList.nextToken());
							lastPoolSize = Double.parseDouble(prevList.nextToken());
							// Thread Create Count ...
							waiters=Double.parseDouble(currList.nextToken());
							lastWaiters=Double.parseDouble(prevList.nextToken());
							
					    	msrList.add(new Double(maxThreadCount));
					    	msrList.add(new Double(activeCount));
					    	msrList.add(new Double(hungThreadCount));
					    	msrList.add(new Double(lastActiveTime));
					    	msrList.add(new Double(poolSize));
					    	msrList.add(new Double(waiters));
							// The baseline is replaced only after a full parse succeeds; a parse
							// failure leaves the old baseline for the next cycle.
							addNewMeasure(grp,msrList);
							lastMeasure.put(grp,rawDataList);
						}catch(Exception e){
							System.out.println("Exception line is " + msr);
							e.printStackTrace();
						}
					} else {
						// no measurement available
						addNewMeasure(null);
						// First sighting of a group: an empty measure is reported and the current
						// list becomes the baseline for the next cycle.
						lastMeasure.put(grp,rawDataList);
					}
				} 	// end of group
			} // end of i th index
    }


	private ArrayList returnMeasures() {

		HttpURLConnection urlConnection=null;
		int code=0;
		ArrayList measureList=new ArrayList();
		// The scheme chosen in the constructor, then the monitored host and the appport value.
		String host = url+targetHost+":"+webServerPort;
		String addr=null;
		try{
			// The other parameters were encoded in the constructor; only the encrypted password is
			// URL-encoded here. If that throws, addr stays null, new URL below throws, and the
			// catch returns null.
			addr = host + "/" +uri+
			        "?module=threadPoolModule"+
					"&hostname="+serverHostName + 
					"&connectorport=" + connectorport +
					"&user=" + user + 
					"&password=" + EgURLEncoder.encode(password,"UTF-8") +
					"&server=" + serverName + 
					"&nodename=" + nodeName;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		// the password parameter is masked before the address is logged
		String logAddr = (addr == null) ? null : addr.replaceAll("password=[^&]*", "password=****");
		System.out.println("WASThreadTest - Measure url = "+logAddr);
		URL url = null;
		
		// SSL
		if(isSsl){

			
			// EgSSL is enabled before the default socket factory is fetched, and that factory is
			// set on the connection only when it is an HttpsURLConnection.
			EgSSL egSSL=EgSSL.getInstance();
			egSSL.enableSSL();
			
			SSLSocketFactory sslSocketFactory=(SSLSocketFactory)SSLSocketFactory.getDefault();
	        try {
	            url = new URL(addr);
	            urlConnection=(HttpURLConnection)url.openConnection();
	            if (urlConnection instanceof HttpsURLConnection) {
	                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslSocketFactory);
	            }
	            // The header is added only when a user other than none is configured; it carries
	            // the URL-encoded user name and the decrypted password, joined by a colon.
	            if (this.user != null && ! this.user.equalsIgnoreCase("none")) {
	                String userStr = com.eg.Base64Coder.encodeString(this.user +
	                                                  ":" +
	                                                  EgCrypt.decrypt(this.
	                        password));
	                urlConnection.setRequestProperty("Authorization", "Basic " + userStr);
	            }
	            urlConnection.connect();
	            // The code and data of ConnectionThread are read only when checkForTimeout reports
	            // that it finished, so a timed-out request leaves code 0 and al null.
	            ConnectionThread connectionThread = new ConnectionThread(urlConnection,false);
	            boolean getContent = false;
	            ArrayList al = null;
	            if (getContent = checkForTimeout(connectionThread)) {
	                code = connectionThread.code;
	                al = connectionThread.data;
	            }
	            urlConnection.disconnect();
	            urlConnection = null;
	            // Success needs a finished read, status 200 and at least one line; any other
	            // outcome returns null, which computeMeasures treats as no data.
	            if (getContent && code == 200) {
					   if(al==null||al.size()==0){					   
					   	return null;
					   }
					   else{
					   	for(int i=0;i<al.size();i++){
					   		String entry=(String)al.get(i);
					   		// This branch drops duplicate lines and keeps first occurrences in
					   		// order; the http branch below keeps every line.
					   		if(! measureList.contains(entry)){
					   			measureList.add(entry);
					   		}
					   	}
					    	return measureList;
						
					   }
	            } else {
	            	System.out.println("Error in WASThreadTest - flag is "+getContent+" code is "+code);
	            	return null;
	            }

	        } catch (Exception e) {
	        	e.printStackTrace();
	        	System.out.println("WASThreadTest Error "+e.toString()+" "+logAddr);
	            
	            // urlConnection is set to null after a normal disconnect, so this only disconnects
	            // a connection that failed part way.
	            if(urlConnection != null ){
	                urlConnection.disconnect();
	            }
	            return null;
	        }
		}else{
			try{
				url = new URL(addr);
				urlConnection=(HttpURLConnection)url.openConnection();
	
	            if (this.user != null && ! this.user.equalsIgnoreCase("none")) {
	                String userStr = com.eg.Base64Coder.encodeString(this.user +
	                                                  ":" +
	                                                  EgCrypt.decrypt(this.
	                        password));
	                urlConnection.setRequestProperty("Authorization", "Basic " + userStr);
	            }
	            urlConnection.connect();
	            ConnectionThread connectionThread = new ConnectionThread(urlConnection,false);
	            boolean getContent = false;
	            ArrayList al = null;
	            if (getContent = checkForTimeout(connectionThread)) {
	                code = connectionThread.code;
	                al = connectionThread.data;
	            }
	            urlConnection.disconnect();
	            urlConnection = null;
	            if (getContent && code == 200) {
					   if(al==null||al.size()==0){					   
					   	return null;
					   }
					   else{
					   	for(int i=0;i<al.size();i++){
					   		String entry=(String)al.get(i);
					   			measureList.add(entry);
					   	}
						return measureList;
					   }					   
	            } else {
	            	System.out.println("Error in WASThreadTest - flag is "+getContent+" code is "+code);
	            	return null;
	            }
			}catch (Exception e) {
	        	e.printStackTrace();
	        	System.out.println("WASThreadTest Error "+e.toString()+" "+logAddr);
	            
	            if(url != null &&urlConnection != null ){
	                urlConnection.disconnect();
	            }
	            return null;
	       }
		}
	}
	

/**
 * Waits for connectionThread in steps of at most 250 ms and returns true as soon as it is done;
 * once the summed steps reach timeout, the thread is interrupted and stopped and false is
 * returned. With timeout 600 the steps are 250, 250 and a shortened 100, and then 600 >= 600 ends
 * the wait. Elapsed time is the sum of the requested steps, not the clock.
 */
private boolean checkForTimeout(ConnectionThread connectionThread) {
        long   timeoutMillis=0;
        long waitMillis = 250;
        do {
                suspendForPeriod(waitMillis);
                if(connectionThread.done) return true;

                timeoutMillis+=waitMillis;
                if(timeoutMillis>=timeout) {
                    connectionThread.interrupt();
                    Thread.currentThread().yield();
                    connectionThread.stop();
                    return false;
                }
                // Shortens the last step so the total wait does not go past timeout.
                if(timeout-timeoutMillis<waitMillis){
                    waitMillis=timeout-timeoutMillis;
                }
        }while(waitMillis>0);
        connectionThread.interrupt();
        Thread.currentThread().yield();
        connectionThread.stop();
        return false;

    }

    /**
     * Rounds a value to the given number of decimal places.
     * @return String - the rounded value
     **/
    public String round(double x, int precision) {
        // With no decimals the value is rounded half away from zero, e.g. 2.5 gives 3 and -2.5
        // gives -3.
        if (precision <= 0) {
            return("" + (int)(x + ((x > 0) ? 0.5 : -0.5)));
        }

        String returnStr = "";

        // The sign is written first, and the rest of the method works on the magnitude.
        if (x < 0) {
            returnStr += "-";
            x = -x;
        }

        // get the roundoff value
        double max = 0.5 * Math.pow(10, -precision);

        // add the roundoff
        x = x + max;

        // integer part, only on numbers above one
        if (x > 1) {
            long workLong = (long)x;
            returnStr += workLong;
            x = x - (double)(workLong);
        } else {
            returnStr += "0";
        }

        // create the fraction
        if (x > 0) {
            // Adding 1 before scaling keeps leading zeros: 0.05 at precision 2 becomes 0.055, then
            // 105, and dropping the first digit leaves 05, giving 0.05.
            String fractionStr = "" +
                                 (long)((x + 1) * Math.pow(10, precision));

            fractionStr = fractionStr.substring(1);

            returnStr += ("." + fractionStr);
        }

        return returnStr;
    }     // round
    /**
     * Sleeps until timeToNextActivity ms after the call have passed; an early wake-up, including
     * an interrupt, is logged and the remaining time is slept again.
     */
    private void suspendForPeriod(long timeToNextActivity){
            long suspensionLimit = System.currentTimeMillis() + timeToNextActivity;
            long currentTime ;
            while(timeToNextActivity > 0)
            {
                try{
                    Thread.sleep(timeToNextActivity);
                }
                catch(Exception ex)
                {
                    System.out.println(ex);
                }
                // update any parameters and continue...
                currentTime = System.currentTimeMillis();
                timeToNextActivity = suspensionLimit - currentTime;
            }
    }


}
