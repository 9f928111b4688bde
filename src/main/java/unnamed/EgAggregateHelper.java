/*
 * Posts a request object to the manager's AggregateHelperServlet and returns the Hashtable it
 * answers with. Each public call first builds the URL with getManagerURL, which also loads the
 * proxy settings into instance fields. It then opens a connection with getConnection, which reads
 * those fields, and hands the argument to a ConnectionThread. checkForTimeout polls that thread
 * until it finishes or is stopped. In cluster mode the manager address comes from the
 * AgentClusterHelper parent, otherwise from static EgMainAgent fields, and every failure ends in
 * null.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgTesterInfo;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EgAggregateHelper {
    
    /**
     * Scales the wait in checkForTimeout as timeout*maxBurst/25; at 25 the factor is 1.
     */
    private static int maxBurst = 25;
    /**
     * Shared by all instances and fetched on the first cluster-mode lookup; parent is refreshed
     * from it on each lookup.
     */
    private static AgentClusterHelper agentClusterHelper = null;
    private static EgMainAgent parent = null;
    private boolean useProxy = false;
    private boolean authentication = false;
    private String proxyUser = "none";
    private String proxyPassword = "none";    
    private String urlString = null;
    /**
     * Set in the constructor when the manager version is at least the GZIP-supported one; it
     * selects the gzip headers and the ConnectionThread arguments.
     */
    private boolean useGZIP = false;

    //Constructor
    public EgAggregateHelper() {
        EgTesterInfo testerInfo = new EgTesterInfo("agent");
        if (testerInfo.getManagerVersion() >=
            testerInfo.getGZIPSupportedVersion()) {
            useGZIP = true;
        }
    }

    /**
     * Sends the user monitor ids as a one-element list and returns the response's first object as
     * a Hashtable. The result is null when there is no URL or connection, the wait times out, the
     * code is not 200, the thread is not done or the response is empty. Exceptions, including a
     * response of the wrong type, are printed and also give null.
     */
    public Hashtable getAggregateData(Vector userMonitorIds) {
        HttpURLConnection connection = null;
        try {
            String managerUrl = getManagerURL();
            if (managerUrl == null ||  managerUrl.trim().length() == 0){
                return null;
            }
            
            // Initialize connection
            connection = getConnection(managerUrl);
            
            if (connection == null) {
                return null;
            }
            
           //Put the input in an ArrayList and pass it to
           //ConnectionThread
            ArrayList arguments = new ArrayList();
            arguments.add(userMonitorIds);
            ConnectionThread cth = null;
            // The two constructions differ only in the fourth and last arguments, chosen by
            // useGZIP to match the headers set in getConnection.
            if (useGZIP) {
                cth = new ConnectionThread(connection, true,  null,
                                           true,  null,
                                           arguments,  false);
            }  else {
                cth = new ConnectionThread(connection, true,  null,
                                           false,  null,
                                           arguments,  true);
            }

            ArrayList responseDatas = null;
            int responseCode = 0;

            //Call checkForTimeout() to check the status of 'cth' and interupt
            //the thread after waiting for a particular time
            boolean status = checkForTimeout(cth);
            
            // status is true only when the thread reported done within the timeout.
            if (status) {
                responseCode = cth.code;
                if ((cth.code == HttpURLConnection.HTTP_OK) && 
                    ( cth.done == true)) {
                    responseDatas = cth.data;
                    if (responseDatas == null ||  responseDatas.size() <= 0){
                        return null;
                    }
                    return (Hashtable)responseDatas.get(0);
                }
            }
            
            cth = null;
            if (!status) {
                return null;
            }
            else if (responseCode == HttpURLConnection.HTTP_OK) {
                //Got the data.
            }
            
        } catch(Exception exp) {
            exp.printStackTrace();
        } 
        return null;
    }
    
    /**
     * Same request, wait and null rules as getAggregateData, with the monitor id details Hashtable
     * as the single argument.
     */
    public Hashtable getDataForMainTest(Hashtable monitorIdDetails) {
        HttpURLConnection connection = null;
        try {
            String managerUrl = getManagerURL();
            if (managerUrl == null ||  managerUrl.trim().length() == 0){
                return null;
            }
            
            // Initialize connection
            connection = getConnection(managerUrl);
            
            if (connection == null) {
                return null;
            }

            //Put the input in an ArrayList and pass it to
            //ConnectionThread
            ArrayList arguments = new ArrayList();
            arguments.add(monitorIdDetails);
            ConnectionThread cth = null;
            if (useGZIP) {
                cth = new ConnectionThread(connection, true,  null,
                                           true,  null,
                                           arguments,  false);
            }  else {
                cth = new ConnectionThread(connection, true,  null,
                                           false,  null,
                                           arguments,  true);
            }

            ArrayList responseDatas = null;
            int responseCode = 0;

            //Call checkForTimeout() to check the status of 'cth' and interupt
            //the thread after waiting for a particular time
            boolean status = checkForTimeout(cth);
            
            if (status) {
                responseCode = cth.code;
                if ((cth.code == HttpURLConnection.HTTP_OK) && 
                    ( cth.done == true)) {
                    responseDatas = cth.data;
                    if (responseDatas == null ||  responseDatas.size() <= 0){
                        return null;
                    }
                    return (Hashtable)responseDatas.get(0);
                }
            }
            
            cth = null;
            if (!status) {
                return null;
            }
            else if (responseCode == HttpURLConnection.HTTP_OK) {
                //Got the data.
            }
            
        } catch(Exception exp) {
            exp.printStackTrace();
        } 
        return null;
    }
    
    /**
     * Builds the servlet URL and sets useProxy, plus the proxy user, password and authentication
     * flag when a proxy is used; getConnection reads these, so this must run first. The proxy
     * fields keep their earlier values when useProxy turns false. Cluster mode uses the parent's
     * manager ip, port and URL path, otherwise the fixed /final/servlet/ path.
     */
    private String getManagerURL() {
        if (EgInstallInfo.isClusterSupported) {
            if (agentClusterHelper == null) {
                agentClusterHelper = AgentClusterHelper.getInstance();
            }
            parent = agentClusterHelper.getParent();
            useProxy      = parent.isProxySet;
            if (useProxy) {
                proxyUser     = parent.proxyUsername;
                proxyPassword = parent.proxyPassword;
                authentication = parent.isAuthenticationRequired;
         }
         urlString = new String(EgInstallInfo.urlPrefix + "//" +
                                parent.mgrIp +":" + parent.port +
                                parent.configInfo.egMgrUrl +
                                "com.eg.AggregateHelperServlet");
        } else {
            useProxy = EgMainAgent.isProxySet;
            if (useProxy) {
                proxyUser     = EgMainAgent.proxyUsername;
                proxyPassword = EgMainAgent.proxyPassword;
                authentication = EgMainAgent.isAuthenticationRequired;
            }

            urlString = new String(EgInstallInfo.urlPrefix + "//" + 
                                   EgMainAgent.mgrIp + ":" + 
                                   EgMainAgent.port + "/final/servlet/" +
                                   "com.eg.AggregateHelperServlet");
        }
        return urlString;
    } 
    
    /**
     * Prepares a POST connection with input and output enabled and gzip or text/html content
     * headers chosen by useGZIP; any failure while preparing it returns null.
     */
    private HttpURLConnection getConnection(String urlString) {

        URL url = null;
        if(urlString == null){
            return null;
        }
        HttpURLConnection urlconnection = null;

        try {
            try {
                url = new URL (urlString);
                urlconnection = null;

                if (useProxy) {
                    String proxyHost = null;
                    int proxyPort   = 0;

                    // A null or unparsable proxy port leaves the port at 0.
                    try {
                        if( parent.proxyPort != null)
                            proxyPort = Integer.parseInt(
                                            parent.proxyPort.trim());
                    } catch (Exception exp) {
                     }

                    // Proxy host and port are read from the cluster parent agent's fields.
                    proxyHost =  parent.proxyHost; 

                    InetSocketAddress addr = new InetSocketAddress(
                                                 proxyHost, proxyPort);
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                    urlconnection = (HttpURLConnection)
                                        url.openConnection (proxy);

                }  else {
                    urlconnection = (HttpURLConnection) url.openConnection();
                }

                urlconnection.setRequestMethod ("POST");
                urlconnection.setDoOutput (true);
                urlconnection.setDoInput (true);
                if ( useGZIP) {
                    urlconnection.setRequestProperty("Content-Type",
                                                     "application/x-gzip");
                    urlconnection.setRequestProperty("Content-Encoding",
                                                     "gzip");
                } else {
                    urlconnection.setRequestProperty("Content-Type", "text/html");
                }
            } catch (Exception exp) {
                return null;
            }
        } catch (Exception exp) {
        }
        return urlconnection;
    }
    
    /**
     * Returns true once the thread reports done, or false after stopping it when time runs out.
     * The limit is twice the response-code timeout, scaled by maxBurst/25 and held between
     * msecPerMin and five times it. With msecPerMin 60000, a setting of 20000 gives 40000, raised
     * to 60000, and 200000 gives 400000, capped to 300000.
     */
    private boolean checkForTimeout(ConnectionThread cth) {

        EgConfigInfo configInfo = new EgConfigInfo("agent");
        long timeout = (configInfo.getResponseCodeTimeout* 2);
        timeout *= maxBurst;
        timeout /= 25;
        long maxTimeout = (5* configInfo.msecPerMin);
        if (timeout >maxTimeout) {
            // cap it at 5 minutes
            timeout = maxTimeout;
        }  else if (timeout < configInfo.msecPerMin) {
            // baseline to 1 minute
            timeout =  configInfo.msecPerMin;
        }
        long totalPolTime =0;

        // Poll interval, kept within the minimumSleep and maxSleep bounds shared with
        // EgAgentCommon.
        long pollTime = 250;
        long responseStartTime;
        do {
            responseStartTime = System.currentTimeMillis();
            if (pollTime < EgAgentCommon.minimumSleep)
                pollTime = EgAgentCommon.minimumSleep ;
            else if (pollTime > EgAgentCommon.maxSleep)
                pollTime = EgAgentCommon.maxSleep ;

            try {
                Thread.currentThread().sleep( pollTime) ;
            } catch (Exception exc1) {
            }
            if (cth.done) {
                // http call completed
                return true;
            }
            // Elapsed time sums the measured sleeps rather than the requested ones, so
            // oversleeping counts toward the limit; a negative delay, meaning the clock moved
            // back, also ends the wait.
            long responseEndTime = System.currentTimeMillis();
            long responseDelay =  responseEndTime - responseStartTime;
            totalPolTime+= responseDelay;
            if ((totalPolTime >= timeout) || responseDelay < 0) {
                // The thread is interrupted first and given 50 ms before being stopped outright.
                cth.interrupt();
                try {
                    Thread.currentThread().sleep( 50 ) ;
                } catch (Exception exc1) {} 
                cth.stop();
                return false;
            }

            // The last poll shrinks to the time left, so 100 ms left with a 250 ms poll gives 100
            // ms, and minimumSleep applies again at the loop top; a non-positive remainder stops
            // the thread.
            if (timeout - totalPolTime  < pollTime) {
                pollTime = timeout-totalPolTime  ;
            }
            if (pollTime <= 0) {
                cth.interrupt();
                try {
                    Thread.currentThread().sleep( 50 ) ;
                } catch (Exception exc1) {}
                cth.stop();
                return false;
            }
        } while ( true);
   }
    
    /**
     * Same value as EgAgentCommon.encode: "Basic " plus the Base64 of "username:password".
     */
    public String encode (String username, String password) {
        String encodedName= com.eg.Base64Coder.encodeString(username+":"+password);

        encodedName = "Basic "+ encodedName;
        return encodedName;

    } //encode method
  
}
