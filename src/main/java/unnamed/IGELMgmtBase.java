package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.ConnectionThread;
import com.eg.EgSSL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;

/**
 * Base class for IGEL UMS server measure collection.
 *
 * Handles:
 * - SSL/TLS setup (custom trust manager and hostname verifier)
 * - Session management (login, session ID caching)
 * - REST API calls (GET and POST)
 * - Data parsing (JSON arrays, JSON objects)
 * - Measure caching (for consolidated API calls)
 */
public class IGELMgmtBase extends GenericTest {

    /** Synchronization lock for static members */
    private static String globalSync = new String("IGELUMS");

    /** Instance sync lock */
    public String sync = new String("iGEL");

    /** Hashtable to store synchronization locks per entity */
    public static Hashtable syncHash = new Hashtable();

    /** Hashtable to store last measure collection time per entity */
    private static Hashtable lastTimeHash = new Hashtable();

    /** Cached measure data per entity - enables data sharing between test instances */
    public static Hashtable measureHashTable = new Hashtable();

    /** Session ID cache per entity */
    public static Hashtable sessionIDHash = new Hashtable();

    /** Last measure collection time for this instance */
    private long lastTime = 0;

    /** Debug mode flag */
    public boolean isDebugOn = false;

    /** IGEL UMS username from parameters */
    String igelUsername = "";

    /** IGEL UMS password from parameters */
    String igelPwd = "";

    /** Connection timeout in milliseconds */
    private int connTimeOut = 60000;

    /** Read timeout in milliseconds */
    private int readTimeout = 120000;

    /**
     * Constructor - initializes IGEL UMS connection parameters.
     *
     * @param params Test parameters array
     */
    public IGELMgmtBase(String params[]) {
        super(params);
        needAgentlessDD = true;

        // Initialize synchronization for this entity
        synchronized (globalSync) {
            if ((String) syncHash.get(reportingName) == null) {
                String reportName = new String(reportingName);
                syncHash.put(reportingName, reportName);
                lastTimeHash.put(reportingName, new Long(lastTime));
            }
            sync = (String) syncHash.get(reportingName);
        }

        // Load credentials from parameters
        String tempStr = getValueForParam("IGEL_UMS_user_name");
        if (tempStr != null && tempStr.trim().length() > 0) {
            igelUsername = tempStr.trim();
        }

        tempStr = getValueForParam("IGEL_UMS_password");
        if (tempStr != null && tempStr.trim().length() > 0) {
            igelPwd = tempStr.trim();
        }

        // Check debug mode
        tempStr = (String) getValueForParam("debugOn");
        if (tempStr != null && tempStr.trim().length() > 0) {
            tempStr = tempStr.trim();
            if (tempStr.equalsIgnoreCase("yes") || tempStr.equalsIgnoreCase("true")) {
                isDebugOn = true;
            }
        }

        // Install the custom SSL trust manager and hostname verifier
        installSSL();
    }

    /**
     * Installs a custom SSL trust manager and hostname verifier as the HTTPS defaults.
     */
    public void installSSL() {
        try {
            EgSSL egssl = EgSSL.getInstance();
            egssl.enableSSL();
            SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
            TrustManager tm = new MyX509TrustManager();
            KeyManager[] km = null;
            TrustManager[] tm2 = new TrustManager[]{tm};
            SSLContext context = SSLContext.getInstance("SSL");
            context.init(km, tm2, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

            MyHostnameVerifier myver = new MyHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(myver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects all measure data from IGEL UMS REST API.
     * Uses caching to avoid redundant API calls.
     */
    public void collectMeasures() {
        // Build REST API URL for server status
        StringBuffer dataUrl = new StringBuffer();
        dataUrl.append("https://").append(targetHost).append(":").append(portNo)
               .append("/umsapi/v3/serverstatus");
        String dataURLStr = dataUrl.toString();

        // Build REST API URL for online thin clients
        dataUrl = new StringBuffer();
        dataUrl.append("https://").append(targetHost).append(":").append(portNo)
               .append("/umsapi/v3/thinclients?facets=online");
        String onlineDataURLStr = dataUrl.toString();

        // Build REST API URL for directories
        dataUrl = new StringBuffer();
        dataUrl.append("https://").append(targetHost).append(":").append(portNo)
               .append("/umsapi/v3/directories/tcdirectories/");
        String directoryDataURLStr = dataUrl.toString();

        // Build REST API URL for logout
        dataUrl = new StringBuffer();
        dataUrl.append("https://").append(targetHost).append(":").append(portNo)
               .append("/umsapi/v3/logout");
        String logOutURL = dataUrl.toString();

        synchronized (sync) {
            try {
                Long lastTimeVal = (Long) lastTimeHash.get(reportingName);
                if (lastTimeVal != null) {
                    lastTime = lastTimeVal.longValue();
                }
                long currentTime = new Date().getTime();

                // Only collect if we haven't done so recently (within 90% of measurePeriod)
                if (((currentTime - lastTime) >= (long) (0.90 * measurePeriod))) {
                    // Check server health first
                    boolean isServerUp = checkServerState(dataURLStr);

                    if (isDebugOn) {
                        System.out.println("[IGELMgmtBase] serverState => " + isServerUp + " reportingName =>" + reportingName);
                    }

                    if (isServerUp) {
                        String sessionKey = "JSESSIONID:" + reportingName;

                        // Get session ID if not already cached
                        if (sessionIDHash == null || sessionIDHash.size() == 0 || !sessionIDHash.containsKey(sessionKey)) {
                            getSessionID();
                        }

                        // Getting output of the online thin clients
                        ArrayList online_output = getAPIOutput(onlineDataURLStr, false, "GET");
                        String onlineOutputKeyStr = "OnlineThinClients:" + reportingName;
                        if (online_output != null && online_output.size() > 0) {
                            measureHashTable.put(onlineOutputKeyStr, online_output);
                        } else {
                            measureHashTable.put(onlineOutputKeyStr, new ArrayList());
                        }

                        // Getting output of the directory
                        ArrayList DirectoryOutput = getAPIOutput(directoryDataURLStr, false, "GET");
                        String dirOutputKeyStr = "DirectoryOutput:" + reportingName;
                        if (DirectoryOutput != null && DirectoryOutput.size() > 0) {
                            measureHashTable.put(dirOutputKeyStr, DirectoryOutput);
                        } else {
                            measureHashTable.put(dirOutputKeyStr, new ArrayList());
                        }

                        if (isDebugOn) {
                            System.out.println("[IGELMgmtBase] online_output =>" + online_output + " reportingName =>" + reportingName);
                            System.out.println("[IGELMgmtBase] DirectoryOutput =>" + DirectoryOutput + " reportingName =>" + reportingName);
                            System.out.println("[IGELMgmtBase] measurehash:" + measureHashTable + "reportingName =>" + reportingName);
                        }

                        // Update last connection time and cache it
                        lastTime = currentTime;
                        lastTimeHash.put(reportingName, new Long(lastTime));
                    } else {
                        logToErrorFile("ERROR", "IGELMgmtBase", "Could not collect the IGEL manager server stats");
                        // Clear cached data on failure
                        measureHashTable = new Hashtable();
                        sessionIDHash = new Hashtable();
                    }
                }
            } catch (Exception e) {
                logToErrorFile("ERROR", "IGELMgmtBase", EgInstallInfo.getStackTraceAsString(e));
            }
        }
    }

    /**
     * Makes HTTP(S) REST API call to IGEL UMS server.
     *
     * @param dataURLStr  URL to call
     * @param doAuth      true for Basic Auth, false for session cookie
     * @param requestType HTTP method (GET or POST)
     * @return Response data as ArrayList of strings, or null on failure
     */
    public ArrayList getAPIOutput(String dataURLStr, boolean doAuth, String requestType) {
        ArrayList data = null;
        HttpURLConnection http = null;
        try {
            URL dataurl = new URL(dataURLStr);
            http = (HttpURLConnection) dataurl.openConnection();
            http.setRequestMethod(requestType);
            http.setDoInput(true);
            http.setDoOutput(true);
            http.setConnectTimeout(connTimeOut);
            http.setReadTimeout(readTimeout);
            http.setRequestProperty("Cache-Control", "no-cache");

            if (doAuth) {
                // Use Basic Authentication
                String authString = new StringBuffer().append(igelUsername).append(":").append(igelPwd).toString();
                byte[] authEncBytes = Base64.encodeBase64(authString.getBytes());
                String authStringEnc = new String(authEncBytes);
                http.setRequestProperty("Authorization", "Basic " + authStringEnc);
            } else {
                // Use session cookie
                String sesonKey = "JSESSIONID:" + reportingName;
                String sessionIDStr = (String) sessionIDHash.get(sesonKey);
                if (sessionIDStr != null) {
                    http.setRequestProperty("Cookie", sessionIDStr);
                }
            }
            http.connect();
        } catch (Exception e) {
            e.printStackTrace();
            if (http != null) {
                http.disconnect();
            }
            // Retry with fresh session (not for the login call itself, which would recurse)
            if (!doAuth) {
                getSessionID();
                String sesonKey = "JSESSIONID:" + reportingName;
                String sessionIDStr = (String) sessionIDHash.get(sesonKey);
                if (sessionIDStr != null && http != null) {
                    http.setRequestProperty("Cookie", sessionIDStr);
                }
                try {
                    http.connect();
                } catch (Exception ex) {
                }
            }
        }

        try {
            int rescode = http.getResponseCode();
            if (isDebugOn) {
                System.out.println("[IGELMgmtBase]  rescode:" + rescode + " for the URL ->" + dataURLStr);
            }
            if (rescode != 200) {
                System.out.println("Error in [IGELMgmtBase] getAPIOutput method REST URL connection ..." + rescode);
            }
            ConnectionThread connThr = new ConnectionThread(http, false, (ArrayList) null);
            if (checkForTimeout(connThr)) {
                rescode = connThr.code;
                if (rescode != 200) {
                    System.err.println("Error in [IGELMgmtBase] [getAPIOutput] getData method REST URL connection ..." + rescode);
                }
                data = connThr.data;
                if (isDebugOn) {
                    System.out.println(rescode + " [IGELMgmtBase] [getAPIOutput] output ==> " + data + " for the URL =>" + dataURLStr);
                }
            }
            if (http != null) {
                http.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Checks if IGEL UMS server is responding.
     * Used to determine if server is up before making other API calls.
     *
     * @param dataURLStr Server status API URL
     * @return true if server is up
     */
    public boolean checkServerState(String dataURLStr) {
        boolean flag = false;
        HttpURLConnection http = null;
        ArrayList data = null;
        try {
            URL dataurl = new URL(dataURLStr);
            http = (HttpURLConnection) dataurl.openConnection();
            http.setRequestMethod("GET");
            http.setDoInput(true);
            http.setDoOutput(true);
            http.setConnectTimeout(connTimeOut);
            http.setReadTimeout(readTimeout);
            http.setRequestProperty("Cache-Control", "no-cache");
            http.connect();
            int rescode = http.getResponseCode();
            if (isDebugOn) {
                System.out.println("[IGELMgmtBase] rescode:" + rescode + " for the URL =>" + dataURLStr + " reportingName =>" + reportingName);
            }
            if (rescode != 200) {
                System.err.println("Error in [IGELMgmtBase] getAPIOutput method REST URL connection ..." + rescode + " reportingName =>" + reportingName);
            }
            ConnectionThread connThr = new ConnectionThread(http, false, (ArrayList) null);
            if (checkForTimeout(connThr)) {
                rescode = connThr.code;
                if (rescode != 200) {
                    System.err.println("Error in [IGELMgmtBase] [getAPIOutput] getData method REST URL connection ..." + rescode + "reportingName =>" + reportingName);
                }
                data = connThr.data;
                if (isDebugOn) {
                    System.out.println(rescode + " [IGELMgmtBase] [getAPIOutput] output ==> " + data + " for the URL =>" + dataURLStr);
                }
            }
            if (http != null) {
                http.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (http != null) {
                http.disconnect();
            }
        }
        // Server is up if it returned data
        if (data != null && data.size() > 0) {
            String key = "ServerState:" + reportingName;
            measureHashTable.put(key, data);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Obtains and caches session ID from IGEL UMS login API.
     * Uses Basic Auth to authenticate, then caches session cookie.
     */
    public void getSessionID() {
        try {
            // Build login API URL
            StringBuffer dataUrl = new StringBuffer();
            dataUrl.append("https://").append(targetHost).append(":").append(portNo)
                   .append("/umsapi/v3/login");
            String dataURLStr = dataUrl.toString();
            ArrayList sessionData = null;
            // Authenticate and get session ID
            sessionData = getAPIOutput(dataURLStr, true, "POST");
            if (sessionData != null && sessionData.size() > 0) {
                int size = sessionData.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) sessionData.get(i);
                    if (line == null || (line.trim().length()) == 0) {
                        continue;
                    }
                    line = line.trim();
                    if (line.indexOf("JSESSIONID") >= 0) {
                        StringTokenizer st = new StringTokenizer(line, ":");
                        if (st.countTokens() >= 2) {
                            st.nextToken();
                            String tmp = st.nextToken();

                            if (tmp.indexOf("JSESSIONID") < 0) {
                                return;
                            }
                            tmp = tmp.substring(1, tmp.length() - 2);
                            if (isDebugOn) {
                                System.out.println("[IGELMgmtBase] sessionID ==>****" + " for the reportingName =>" + reportingName + " and the data is =>" + new Date());
                            }
                            // Cache the session ID
                            if (tmp != null && tmp.trim().length() > 0) {
                                tmp = tmp.trim();
                                String sesonKey = "JSESSIONID:" + reportingName;
                                sessionIDHash.put(sesonKey, tmp);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for connection timeout on background thread.
     */
    private boolean checkForTimeout(ConnectionThread connThr) {
        long netTimeSoFar = 0;
        long nextSleepTime = 250;
        long totalTimeout = 2 * EgConfigInfo.msecPerMin;

        while (true) {
            if (nextSleepTime < EgAgentCommon.minimumSleep) {
                nextSleepTime = EgAgentCommon.minimumSleep;
            }
            suspendForPeriod(nextSleepTime);
            if (connThr.done) {
                break; // Thread completed successfully
            }
            netTimeSoFar += nextSleepTime;
            if (netTimeSoFar >= totalTimeout) {
                // Timeout - kill the thread
                connThr.interrupt();
                Thread.currentThread().yield();
                connThr.stop();
                return false;
            }
            if (totalTimeout - netTimeSoFar < nextSleepTime) {
                nextSleepTime = totalTimeout - netTimeSoFar;
            }
            if (nextSleepTime <= 0) {
                connThr.interrupt();
                Thread.currentThread().yield();
                connThr.stop();
                return false;
            }
        }
        return true;
    }

    /**
     * Suspends execution for specified period.
     */
    private void suspendForPeriod(long period) {
        long startTime = System.currentTimeMillis();
        long stopTime = startTime + period;
        long sleepTime = period;
        while (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sleepTime = stopTime - System.currentTimeMillis();
        }
    }

    /**
     * Parses JSON string into JsonArray.
     * Used for API responses that return arrays.
     */
    public JsonArray getParsedJsonArray(String dataStr) {
        if (dataStr == null || (dataStr.trim().length()) == 0) {
            return null;
        }
        if (dataStr.startsWith("Error")) {
            System.out.println(" inputStr giving error values");
            return null;
        }
        JsonArray array = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(dataStr));
            reader.setLenient(true);
            JsonElement jsonElement = new JsonParser().parse(reader);
            if (jsonElement != null && jsonElement.isJsonArray()) {
                array = jsonElement.getAsJsonArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Parses JSON string into JsonObject.
     * Used for API responses that return single objects.
     */
    public JsonObject getParsedJsonObject(String dataStr) {
        if (dataStr == null || (dataStr.trim().length()) == 0) {
            return null;
        }
        if (dataStr.startsWith("Error")) {
            System.out.println(" inputStr giving error values");
            return null;
        }
        JsonObject object = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(dataStr));
            reader.setLenient(true);
            JsonElement jsonElement = new JsonParser().parse(reader);
            if (jsonElement != null && jsonElement.isJsonObject()) {
                object = jsonElement.getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
