/*
 * Asks the manager for a host pool name by POSTing this host pool's identifiers to a servlet and
 * taking the first item of the reply. getUniqueHostPoolName builds the servlet URL from agent
 * settings, opens the connection through getConnection and writes four "Key=value" strings as
 * serialized objects. It then hands the connection to a ConnectionThread and polls it with
 * checkForTimeout until the thread reports done or a bounded timeout passes. Any failure along the
 * way yields an empty string.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WVDHostPoolDownload {


    /**
     * Set once by the constructor and sent as request fields. subscriptionId goes out under the
     * key TenantId and hostPoolName under NickName.
     */
    private String subscriptionId="";
    private String hostPoolName="";
    private String wvdResourceGroupName="";
    private String uaid="";


    /**
     * Kept as fields rather than locals so the finally block in getUniqueHostPoolName can release
     * whatever the try block left open. Each call reassigns them, so concurrent calls on one
     * instance would share them.
     */
    private HttpURLConnection urlCon    = null;
    private URL url                     = null;
    private ObjectOutputStream outputToServlet  = null;


    public WVDHostPoolDownload(String subscriptionId, String hostPoolName, String resGroup, String uaid) {
        this.subscriptionId=subscriptionId;
        this.hostPoolName=hostPoolName;
        this.wvdResourceGroupName=resGroup;
        this.uaid=uaid;
    }



    /**
     * Returns the reply's first element, or "" when there is no connection, a timeout, an empty
     * reply or any exception.
     */
    public String getUniqueHostPoolName() {



        String oldName ="";
        try {
            ConnectionThread con    = null;
            ArrayList arr           = null;
            int code                = 0;


            new EgConfigInfo("agent");
            // The URL is urlPrefix + "//" + manager IP + ":" + port + the manager path, followed
            // by the servlet class name.
            url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port + EgConfigInfo.egMgrUrl + "com.eg.EgWVDServlet");

            urlCon = getConnection(url);


            if(urlCon != null) {
                outputToServlet = new ObjectOutputStream(urlCon.getOutputStream());
                if(outputToServlet != null) {
                    // The four fields go out in this fixed order, each as a separate serialized
                    // String.
                    outputToServlet.writeObject("TenantId="+subscriptionId);
                    outputToServlet.writeObject("NickName="+hostPoolName);
                    outputToServlet.writeObject("ResourceGroup="+wvdResourceGroupName);

                    outputToServlet.writeObject("UUID="+uaid);
                    outputToServlet.flush();
                    // The request body is flushed and closed before the ConnectionThread starts
                    // reading the reply.
                    outputToServlet.close();

                    con = new ConnectionThread(urlCon, true);
                    // data and code are taken from the thread only when it finished in time; after
                    // a timeout arr stays null and the result stays "".
                    boolean finished = checkForTimeout(con);

                    if(finished) {
                        arr = con.data;
                        code = con.code;
                    } else {
                        System.out.println("[WVDHostPoolDownload] Connection Timeout!");
                    }

                    con = null;
                    urlCon.disconnect();
                    // Nulling urlCon here keeps the finally block from disconnecting it a second
                    // time.
                    urlCon = null;



                    if(arr != null && arr.size() > 0) {

                        // A first element that is not a String throws ClassCastException, which
                        // the catch below turns into an empty result.
                        oldName = (String) arr.get(0);
                    }

                }



            }
        } catch (Exception e){
            System.out.println("[WVDHostPoolDownload] Manager could not be contacted...");
            e.printStackTrace();
        }
        finally{
            try{
                if(outputToServlet != null)
                    outputToServlet.close();
                if(urlCon != null){
                    urlCon.disconnect();
                    urlCon=null;
                }
            }catch (Exception e1){

            }

        }
        return oldName;

    }

    /**
     * Opens a POST connection with a binary content type. On any failure it returns null and
     * clears the shared EgMainAgent.controlMode under controlSync. The caller then sees a null
     * urlCon and sends nothing.
     */
    private HttpURLConnection getConnection(URL url) {
        HttpURLConnection urlConn = null;
        try {
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestProperty("Content-Type", "application/octet-stream");
            urlConn.setRequestProperty("Content-length", "0");
            // The proxy credential header is added only when a proxy is set and authentication is
            // also required.
            if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired)
                urlConn.setRequestProperty("Proxy-Authorization", encode(EgMainAgent.proxyUsername, EgMainAgent.proxyPassword));
            urlConn.connect();
        } catch (Exception e) {
            urlConn = null;
            synchronized (EgMainAgent.controlSync) {
                EgMainAgent.controlMode = false;
            }
            System.out.println("[WVDHostPoolDownload] Unable to connect to the host ... ");
            e.printStackTrace();
        }

        return urlConn;

    }

    /**
     * Builds a Basic credential header by encoding "user:password" with Base64Coder and prefixing
     * "Basic ". For example, user "a" and password "b" give "Basic " plus the encoding of "a:b".
     */
    private String encode( String user, String password){
        String authHeader=user+":"+password;
        String newString= com.eg.Base64Coder.encodeString(authHeader);
        newString="Basic "+newString;
        return newString;
    }
    /**
     *
     * @param con ConnectionThread object
     * @return boolean. Returns true if server responded before timeout else false.
     */
    private boolean checkForTimeout(ConnectionThread con) {

        long elapsedTime            = 0;
        long timeSlice              = 250;
        long slice                  = 0;
        long timeout                = 0;
        long maxTimeout             = 0;

        new EgConfigInfo("agent");
        // Allows twice the configured response-code timeout, clamped between one and five times
        // msecPerMin. For example, with msecPerMin at 60000 and a configured value of 200000,
        // 400000 is cut to 300000.
        timeout                     = EgConfigInfo.getResponseCodeTimeout * 2L;
        maxTimeout                  = EgConfigInfo.msecPerMin * 5L;

        if(timeout > maxTimeout) {
            timeout                 = maxTimeout;
        } else if(timeout < EgConfigInfo.msecPerMin) {
            timeout                 = EgConfigInfo.msecPerMin;
        }

        elapsedTime                 = 0;
        timeSlice                   = 250;

        // Sleeps 250 ms per pass, clamped to EgAgentCommon.minimumSleep..maxSleep, and checks done
        // after each sleep. A finished thread is therefore noticed up to one slice late.
        do {
            slice                   = timeSlice;
            long startTime          = System.currentTimeMillis();

            if(slice < EgAgentCommon.minimumSleep) {
                slice               = EgAgentCommon.minimumSleep;
            } else if(slice > EgAgentCommon.maxSleep) {
                slice               = EgAgentCommon.maxSleep;
            }

            try {
                Thread.sleep(slice);
            } catch(Exception e){}

            if(con.done)
                return true;

            long endTime            = System.currentTimeMillis();
            elapsedTime             = elapsedTime + (endTime - startTime);

            // A negative interval means the clock went backwards; it is handled like a timeout,
            // and the thread is interrupted and stopped.
            if(elapsedTime >= timeout || (endTime - startTime) < 0) {
                con.interrupt();
                Thread.yield();
                con.stop();
                return false;
            }

            timeSlice               = slice;
            // Shortens the next slice to the time remaining. For example, with a timeout of 60000
            // and 59900 elapsed, the next slice is 100, before the top-of-loop clamp applies
            // again.
            if(timeout - elapsedTime < timeSlice) {
                timeSlice           = timeout - elapsedTime;
            }

        } while(timeSlice > 0);

        // Reached only when the remaining time hits exactly zero; it ends the thread the same way
        // as the timeout branch.
        con.interrupt();
        Thread.yield();
        con.stop();
        return false;
    }

}
