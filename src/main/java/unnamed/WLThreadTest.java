/*
 * Collects thread statistics from a WebLogic server on each run and reports four measures per
 * thread entry, keyed by the entry's name. computeMeasures reads the run's settings, fixes the
 * server version once by configuration or a timed discovery, and then calls returnMeasures.
 * returnMeasures fetches lines tagged eGurkhaWLTHREAD either over HTTP(S) from a monitoring JSP or
 * through WLCommandExecute with weblogic.jar. The request counts from the last run are kept in
 * prevRequests so that a request rate can be worked out. checkForTimeout and discovery poll helper
 * threads with suspendForPeriod, and each gives up once the timeout field is used up.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Keeps its settings in fields between runs, so version, prevRequests, uri and the SSL trust-store
 * values carry over from one computeMeasures call to the next.
 */
public class WLThreadTest extends GenericTest {

    /**
     * Path of the JSP on the server, relative to url; computeMeasures switches it to the 9x page
     * once version is 9 or more, and nothing switches it back.
     */
    private String uri = "egurkha/egurkhaThread.jsp";
    private String user = "system";
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String protocol = "t3";
    private String password = "weblogic";
    /**
     * Zero means the version is not yet known; once computeMeasures sets it to a non-zero value,
     * the version lookup and discovery are skipped on later runs.
     */
    private int version = 0;
    private int reRun = 0;
    private int reDiscoveryCount = 12;
    private boolean isSsl = false;
    ArrayList serverName;
    /**
     * Maps each thread key to the cumulative request count seen on the last run, which is the
     * baseline for the next rate; it is replaced with an empty table whenever a response is
     * missing or malformed.
     */
    Hashtable prevRequests = new Hashtable();
    private WebLogicHelperThread sh;
    /**
     * Limit in milliseconds for both checkForTimeout and discovery; the constructor sets it to 2 *
     * EgConfigInfo.msecPerMin because the field starts at zero.
     */
    private long timeout;
    int discCount = 0;
    private boolean isWindowsOS = false;
    private String server = "";
    private String url = "";
    private String tempHost = "";

    private boolean useJMX = false;

    /*
     * timeout in seconds, passed to the jsp as its timeout parameter
     */
    protected long jspTimeout;
    /**
     * Set only when SSL is on and ssl_trust_key_store holds a real value; it tells returnMeasures
     * to hand the four trust-store values to WLCommandExecute.
     */
    boolean useSSLTrustStoreFlag = false;
    String wlSSLTrustKeyStore = null;
    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;

    /**
     * Reads command-line settings through the base class and works out jspTimeout, the number of
     * seconds passed to the JSP, so that it stays below the run interval.
     */
    public WLThreadTest(String[] args) {
        super(args);

        setMeasureCount(4);
        isDynamicInfoTest = true;

        // Fewer than five arguments prints usage and ends the whole process with status 0.
        if (args.length < 5) {
            System.err.println("Usage: java WebLogicThreadTest -host <targetHost> -port <Port> -user <user> -password <password> ");
            System.exit(0);
        }

        if (timeout == 0) {
            timeout = 2 * EgConfigInfo.msecPerMin;
        }

        if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
            isWindowsOS = true;
        }

        // measurePeriod is divided by 1000 to give seconds. For example, 300000 gives 300, so the
        // default JSP timeout is 100.
        long testMeasureFrequencyInSecond = measurePeriod / 1000;

        long defaultJspTimeout = testMeasureFrequencyInSecond / 3; // by default a 3rd of testMeasureFrequencyInSecond

        //check for jspTimeout parameter
        String timeOutStr = getValueForParam("jspTimeout");

        // Null, blank, "null" and "none" all fall through to the default.
        if ((timeOutStr != null) && (timeOutStr.trim().length() != 0) && !(timeOutStr.equalsIgnoreCase("null")) && !(timeOutStr.equalsIgnoreCase("none"))) {

            try {

                jspTimeout = Long.parseLong(timeOutStr);

                // if jspTimeout is >= testMeasureFrequencyInSecond then log the same to error file and set default timeout
                if (jspTimeout >= testMeasureFrequencyInSecond) {
                    // A configured value of 300 or more against a 300-second run is reset to 100,
                    // so the JSP gives up before the next run is due.
                    jspTimeout = defaultJspTimeout;
                    System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + timeOutStr);
                    logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", timeOutStr);

                }

            } catch (Exception err) {
                jspTimeout = defaultJspTimeout;
            }

        } else {
            jspTimeout = defaultJspTimeout;
        }

        System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + timeOutStr);
    }

    /**
     * Runs once per test cycle: it refreshes settings from attrHash, builds url and protocol,
     * settles the version, fetches the tagged lines and adds four measures for each thread key.
     * Any missing or malformed response clears prevRequests, so the next run reports a rate of -5
     * for every key.
     */
    @Override
    public void computeMeasures(Hashtable attrHash) {
        //read the configured values for the test
        user = (String) attrHash.get("user");
        // user, password and server are read afresh on every run, so the encryption further down
        // is applied once per run to the plain value.
        password = (String) attrHash.get("password");
        server = (String) attrHash.get("server");
        // Any value other than a case-insensitive "true" turns SSL off; if the attribute is
        // missing, the setting from the last run stays.
        String tempssl = (String) attrHash.get("ssl");
        if (tempssl != null) {
            isSsl = new Boolean(tempssl).booleanValue();
        }
        s_useWarFile = (String) attrHash.get("useWarFile");
        // A missing useWarFile counts as Yes. Only the weblogic.jar path reads the jar location
        // and the trust-store parameters.
        if ((s_useWarFile == null) || (s_useWarFile.equalsIgnoreCase("Yes")) || (s_useWarFile.equalsIgnoreCase("true"))) {
            b_useWarFile = true;
        } else {
            b_useWarFile = false;
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if ((weblogicJarLoc == null) || (weblogicJarLoc.trim().length() == 0)) {
                weblogicJarLoc = "";
            }
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
            // An empty location becomes "/weblogic.jar"; otherwise the path has backslashes
            // handled by WLCommandExecute.findAndReplaceString and then gets "/weblogic.jar"
            // appended.
            weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
            if (isSsl) {
                /*
                 * Read the ssl_trust_key_store parameter to decide whether to 
                 * use a SSL trust key store
                 */
                wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
                System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);

                // The same test is used for each trust-store parameter: null, "none", "null" or
                // blank means not configured, and a real value is trimmed before use.
                if ((wlSSLTrustKeyStore != null) && (!wlSSLTrustKeyStore.equalsIgnoreCase("none")) && (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) && (wlSSLTrustKeyStore.trim().length() != 0)) {
                    useSSLTrustStoreFlag = true;
                    wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();

                    System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
                } else {
                    useSSLTrustStoreFlag = false;
                }
                // get file name of user defined trust-key-store 
                customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
                System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);

                if ((customTrustKeyStoreFileName != null) && (!customTrustKeyStoreFileName.equalsIgnoreCase("none")) && (!customTrustKeyStoreFileName.equalsIgnoreCase("null")) && (customTrustKeyStoreFileName.trim().length() != 0)) {
                    customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();

                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
                } else {
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");

                }

                // get type of user defined trust key store
                customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
                System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);

                if ((customTrustKeyStoreType != null) && (!customTrustKeyStoreType.equalsIgnoreCase("none")) && (!customTrustKeyStoreType.equalsIgnoreCase("null")) && (customTrustKeyStoreType.trim().length() != 0)) {
                    customTrustKeyStoreType = customTrustKeyStoreType.trim();

                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
                } else {
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");

                }

                // Get User defined Trust Key Store Pass Phrase
                customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
                System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + "*******");

                if ((customTrustKeyStorePassPhrase != null) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && (customTrustKeyStorePassPhrase.trim().length() != 0)) {
                    customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();

                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is " + "*******");
                } else {
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");

                }

            } //End of ((isSsl))

        }

        // Set to empty so that returnMeasures can call server.equals without a null check.
        if (server == null) {
            server = "";
        }

        url = (String) attrHash.get("url");

        /*
         * Get the parameter encryptPass and check for its value
         * if true then encrypt the password of the user.
         */
        String encryptPassValue = getValueForParam("encryptPass");
        // Only the exact value "true", in any case, turns on encryption of the password before it
        // is sent.
        if ((encryptPassValue != null) && (encryptPassValue.equalsIgnoreCase("true"))) {
            password = EgCrypt.encrypt(password, true);
        }

        // tempHost is used only to build a default url; the request parameters keep the raw
        // targetHost.
        tempHost = IPV6Helper.getValidIPAddress(targetHost);


        // With no url configured, one is built from host and port, and SSL also picks the t3s
        // protocol for the weblogic.jar path.
        if ((url == null) || (url.equals(""))) {
            if (isSsl) {
                url = "https://" + tempHost + ":" + portNo;
                protocol = "t3s";
            } else {
                url = "http://" + tempHost + ":" + portNo;
                protocol = "t3";
            }
        } else {
            url = url.toLowerCase();
            if (isSsl) {
                if (url.indexOf("https") < 0) {
                    url = findAndReplaceString(url, "http", "https");
                }
                protocol = "t3s";
            }
        }

        // The configured version keeps only its major part, so "10.3.6" becomes "10", while "none"
        // or a non-numeric value leaves 0 and discovery is tried.
        if (version == 0) {
            String ver = getValueForParam("version");

            if (!ver.equalsIgnoreCase("none")) {
                int i = ver.indexOf(".");
                if (i >= 0) {
                    ver = ver.substring(0, i);
                }

                try {
                    version = Integer.parseInt(ver);
                } catch (Exception e) {
                    version = 0;
                }
            }

            if (version == 0) {
                version = this.discovery();

                // A discovered value of 10 is stored as 9, which selects the 9x JSP and is passed
                // as 9 to WLCommandExecute.
                if (version == 10) {
                    version = 9;
                    System.out.println("[WLThreadTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host " + targetHost);
                    logToErrorFile("Info :", "[WLThreadTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host ", targetHost);
                }
            }
        }

        //initialize key name for storing values
        String key = null;

        double idleCount;

        long newprevCount = 0;
        double newMsgRate = 0;
        long lastErr = 0;
        long lastQueuecount = 0;

        double lastUpdated = 0;

        System.out.println(entity + ":" + reportingName + "  version " + version);

        // Versions below 6, including 0 when discovery times out, produce no measures, and
        // prevRequests is left as it was.
        if (version < 6) {
            return;
        }

        //Depending on version change URI
        if (version >= 9) {
            // The JSP is chosen only after the version is known, so the first run after discovery
            // already uses the right page.
            uri = "egurkha/egurkhaThread9x.jsp";
        }

        ArrayList al_measure = new ArrayList();

        //prefix of attribute key, site and info field separator
        String insName = siteName + siteAndInfoSeparator + infoFieldSeparator;

        //tempArrayList take array list of measures
        ArrayList tempArrayList = returnMeasures();

        System.out.println(entity + ":" + reportingName + " Al values    and value is :" + tempArrayList);

        //if the response is null then reinitialize prevRequests table
        if (tempArrayList == null) {
            // A null response means a failure, a timeout, a non-200 code or no data. Clearing the
            // baselines stops a rate from being worked out across the gap.
            prevRequests = new Hashtable();
            return;
        }

        //store the size of the measure arrayList in the temp variable
        int temp = tempArrayList.size();

        //loop through the measure arrayList
        boolean result = false;
        // Each entry is checked for the tag, and result records whether at least one tagged line
        // was seen at all.
        for (int m = 0; m < temp; m++) {
            idleCount = -5;
            String tempThread = (String) tempArrayList.get(m);

            if ((tempThread == null) || (tempThread.indexOf("eGurkhaWLTHREAD:") < 0)) {
                continue;
            }
            result = true;

            // Splitting on ':' has to give exactly two tokens, the tag and the value list, so a
            // key that holds a colon makes the whole run reset prevRequests and return.
            StringTokenizer st = new StringTokenizer(tempThread, ":");

            if (st.countTokens() != 2) {
                //the result does not have all the information so reinitialize the table
                prevRequests = new Hashtable();
                return;
            }

            //skip the first token , because it is just the tag
            st.nextToken();

            //store the second token , it caontains the measure values separated by comma
            String measureValue = st.nextToken();

            //	 now tokenize using the comma separator
            st = new StringTokenizer(measureValue, ",");

            // The value list must have exactly five fields in this order: key, busy count, work
            // value, queue length and cumulative request count. Any other count resets
            // prevRequests and ends the run.
            if (st.countTokens() != 5) {
                //the result does not have all the information so reinitialize the table
                prevRequests = new Hashtable();
                return;
            }

            //key 
            key = st.nextToken();

            // A non-numeric field throws from Long.parseLong or Double.parseDouble, and nothing in
            // this method catches it.
            long lastbusy = Long.parseLong(st.nextToken());
            double lastWork = Double.parseDouble(st.nextToken());
            long lastQueue = Long.parseLong(st.nextToken());
            long lastReq = Long.parseLong(st.nextToken());

            // put key in prevRequests if it does not exist , this will be used to compute request rate
            if (!prevRequests.containsKey(key)) {
                // The first time a key is seen, its count is only stored as the baseline, and the
                // rate is reported as -5.
                prevRequests.put(key, new Long(lastReq));

                newMsgRate = -5;

            } else {

                // Gets the count stored on the last run for this key.
                newprevCount = ((Long) prevRequests.get(key)).longValue();

                // A count lower than last time, or no elapsed time, gives -5 instead of a negative
                // or undefined rate.
                if ((newprevCount > lastReq) || (timeSinceLastTest <= 0)) {
                    newMsgRate = -5;
                } else {
                    // For example, a previous count of 1000, a current count of 1600 and
                    // timeSinceLastTest of 300 give a rate of 2.
                    newMsgRate = (lastReq - newprevCount) / (timeSinceLastTest);
                }

                prevRequests.put(key, new Long(lastReq));
            }

            //add measure value in the array		
            ArrayList tmpMeasuredValue = new ArrayList();

            //skip weblogic.socket.Muxer
            if (key.equalsIgnoreCase("weblogic.socket.Muxer")) {

                // Muxer entries still update prevRequests above but are never reported.
                continue;
            }

            // The four values, in this order, match setMeasureCount(4): busy, work, queue and
            // request rate.
            tmpMeasuredValue.add(new Double(lastbusy));
            tmpMeasuredValue.add(new Double(lastWork));
            tmpMeasuredValue.add(new Double(lastQueue));
            tmpMeasuredValue.add(new Double(newMsgRate));

            //add the measure values for this key
            addNewMeasure(key, tmpMeasuredValue);
        }

        // If a response had lines but none carried the tag, the baselines are cleared just as they
        // are for a null response.
        if (result == false) {
            prevRequests = new Hashtable();
        }
    }

    /**
     * Returns -1 for null or empty input; any other non-numeric text throws NumberFormatException.
     */
    private int parse(Object obj) {
        String str = (String) obj;

        if (str == null || str.equals("")) {
            return -1;
        }

        int temp = Integer.parseInt(str);

        return temp;
    }

    /**
     * Same as parse but for long values: -1 for null or empty input, and NumberFormatException for
     * other non-numeric text.
     */
    private long longParse(String str) {

        if (str == null || str.equals("")) {
            return -1;
        }

        long temp = Long.parseLong(str);

        return temp;
    }

    /**
     * Returns only the lines that start with eGurkhaWLTHREAD, or null on any failure, timeout,
     * non-200 status or empty body. In the weblogic.jar path it returns whatever
     * WLCommandExecute.executeProgram gives back.
     */
    private ArrayList returnMeasures() {
        HttpURLConnection uc = null;
        ConnectionThread cn = null;
        String str = "";

        String uriString = null;
        String tempuri = null;
        ArrayList<String> matchedStrArray = new ArrayList<String>();

        // In the WAR branch the SSL block returns on every path, so the plain HTTP code after it
        // runs only when isSsl is false.
        if (b_useWarFile) { // use war file
            if (isSsl) {
                try {
                    // Only the password is URL-encoded as UTF-8; user, host and port go into the
                    // query as they are.
                    uriString = url + "/" + uri + "?name=egurkha" + "&name1=monitoring&user=" + user + "&password=" + com.eg.EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;
                    System.out.println(entity + ":" + reportingName + " Version :" + version);

                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                tempuri = url + "/" + uri + "?name=egurkha" + "&name1=monitoring&user=" + user + "&password=*******&host=" + targetHost + "&port=" + portNo;
                // server and timeout are sent only together, and only when a server name is
                // configured, so without a server the JSP gets no jspTimeout.
                if (!server.equals("")) {
                    uriString = uriString + "&server=" + server + "&timeout=" + jspTimeout;
                    tempuri = tempuri + "&server=" + server + "&timeout=" + jspTimeout;
                }
                System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + tempuri);
                // EgSSL is set up before the connection is built.
                com.eg.EgSSL.getInstance();
                EgSSL.enableSSL();

                SSLSocketFactory factory = null;
                SSLContext sslContext = null;
                factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                try {
                    MyX509TrustManager tm = new MyX509TrustManager();
                    KeyManager[] km = null;
                    TrustManager[] tma = {tm};
                    sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(km, tma, new java.security.SecureRandom());
                    // These calls replace the default socket factory and host-name verifier for
                    // every HttpsURLConnection created afterwards in the process, not only this
                    // one.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                    // The connection is opened here; the response body is read by
                    // ConnectionThread, and this thread waits for it in checkForTimeout.
                    uc = (HttpURLConnection) (new URL(uriString)).openConnection();
                    uc.connect();
                    cn = new ConnectionThread(uc, false, "WLThreadTest");

                    boolean result = false;
                    int returnCode = 0;
                    ArrayList result1 = null;
                    // cn.code and cn.data are read only when the thread finished in time; after a
                    // timeout they are ignored.
                    result = checkForTimeout(cn);
                    if (result) {
                        returnCode = cn.code;
                        result1 = cn.data;
                    }

                    str = null;
                    uc.disconnect();
                    uc = null;
                    // Returns a list only on a finished read with status 200 and a non-empty body;
                    // any other case returns null.
                    if (result) {
                        if ((returnCode == 200)) {
                            if (result1 == null || result1.size() == 0) {
                                result1 = null;
                                return null;
                            } else {
                                // Keeps only tagged lines, so the list may come back empty when
                                // the body holds no tag, and the caller then treats the run as
                                // having no data.
                                for (int i = 0; i < result1.size(); i++) {
                                    String str1 = (String) result1.get(i);
                                    if (str1.startsWith("eGurkhaWLTHREAD")) {
                                        matchedStrArray.add(str1);
                                    }
                                }
                                result1 = null;
                                return matchedStrArray;
                            }
                        } else {
                            result1 = null;
                            return null;
                        }
                    } else {
                        result1 = null;
                        return null;
                    }
                } catch (Exception e) {
                    // Any exception, including a bad URL or a refused connection, closes the
                    // connection if there is one and returns null.
                    if (uc != null) {
                        uc.disconnect();
                    }
                    str = null;
                    return null;
                }
            }

            // Plain HTTP request: it uses the same query as the SSL branch but a ConnectionThread
            // without the test-name argument.
            try {
                uriString = url + "/" + uri + "?name=egurkha"
                        + "&name1=monitoring"
                        + "&user=" + user + "&password=" + com.eg.EgURLEncoder.encode(password, "UTF-8")
                        + "&host=" + targetHost
                        + "&port=" + portNo;
                System.out.println(entity + ":" + reportingName + " version : " + version);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            tempuri = url + "/" + uri + "?name=egurkha"
                    + "&name1=monitoring"
                    + "&user=" + user + "&password=*******"
                    + "&host=" + targetHost
                    + "&port=" + portNo;

            // The masked tempuri is built in step with uriString so that the logged URL never
            // holds the real password.
            if (!server.equals("")) {
                tempuri = tempuri + "&server=" + server;
                tempuri = tempuri + "&timeout=" + jspTimeout;

                uriString = uriString + "&server=" + server;
                uriString = uriString + "&timeout=" + jspTimeout;

            }

            System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + tempuri);

            try {
                uc = (HttpURLConnection) (new URL(uriString)).openConnection();
                uc.connect();
                cn = new ConnectionThread(uc, false);

                boolean result = false;
                int returnCode = 0;
                ArrayList result1 = null;
                result = checkForTimeout(cn);
                if (result) {
                    returnCode = cn.code;
                    result1 = cn.data;
                }

                str = null;
                uc.disconnect();
                uc = null;

                // Handles results the same way as the SSL branch: null unless the thread finished,
                // the status is 200 and the body has data.
                if (result) {
                    if ((returnCode == 200)) {
                        if (result1 == null || result1.size() == 0) {
                            result1 = null;
                            return null;
                        } else {
                            for (int i = 0; i < result1.size(); i++) {
                                String str1 = (String) result1.get(i);
                                if (str1.startsWith("eGurkhaWLTHREAD")) {
                                    matchedStrArray.add(str1);
                                }
                            }
                            result1 = null;

                            return matchedStrArray;
                        }
                    } else {
                        result1 = null;
                        return null;
                    }
                } else {
                    result1 = null;
                    return null;
                }
            } catch (Exception e) {
                if (uc != null) {
                    uc.disconnect();
                }
                str = null;
                return null;
            }
        } else { // use WLCommandExecute with weblogic.jar
            // The weblogic.jar path needs a host, port, server and user that are not blank; the
            // password may be empty but must not be null.
            if (((targetHost == null) || (targetHost.trim().length() == 0))
                    || ((portNo == null) || (portNo.trim().length() == 0))
                    || ((server == null) || (server.trim().length() == 0))
                    || ((user == null) || (user.trim().length() == 0))
                    || ((password == null))) {
                logToErrorFile("Error", "getThreadStats.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
                return null;
            }
            if (version == 0) {
                version = 9;
            }

            WLCommandExecute wlCommandExecute = new WLCommandExecute();
            // Trust-store settings are handed over only when ssl_trust_key_store was configured in
            // an SSL run; the custom file, type and pass phrase may still be null.
            if (useSSLTrustStoreFlag) {
                wlCommandExecute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);

                System.out.println(reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
            }

            // protocol is t3 or t3s as set in computeMeasures, and the "getThreadStats" operation
            // is run with the version found earlier.
            return wlCommandExecute.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getThreadStats", version);
        }
    }

    /**
     * Waits for ConnectionThread to finish in steps of 250 ms, or EgAgentCommon.minimumSleep if
     * that is larger. It returns true once cn.done is set and false after interrupting and
     * stopping the thread when timeout milliseconds have gone by.
     */
    private boolean checkForTimeout(ConnectionThread cn) {
        long totalSleepTime = 0;
        long minimumSleep = 250;
        long sleepTime = minimumSleep;
        while (true) {
            if (sleepTime < EgAgentCommon.minimumSleep) {
                sleepTime = EgAgentCommon.minimumSleep;
            }
            // The sleep comes before the done check, so even a thread that finishes at once costs
            // one full step.
            suspendForPeriod(sleepTime);

            // verify done status of the connection thread
            if (cn.done) {
                // there is no timeout, so return true
                return true;
            }

            // accumulate the time slept so far
            totalSleepTime = totalSleepTime + sleepTime;

            // Now check for condition if sleepTime is more than timeout
            if (totalSleepTime >= timeout) {
                // Interrupt, yield, then stop: the thread is asked to end before it is stopped by
                // force.
                cn.interrupt();
                Thread.currentThread().yield();
                cn.stop();

                //Create Message for logging on error file
                String errorMsg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ totalSleepTime >= timeout ] condition satisfied ,totalSleepTime :" + totalSleepTime + " ,timeout :" + timeout + ", so returing false  ";
                System.out.println("[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " + errorMsg);

                logToErrorFile("WARNING :", "[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : ", errorMsg);

                return false;

            }

            sleepTime = sleepTime * 1;
            // The last step is cut to the time left, so the total wait ends exactly at timeout and
            // does not run past it.
            sleepTime = ((timeout - totalSleepTime) < sleepTime) ? (timeout - totalSleepTime) : sleepTime;
            if (sleepTime <= 0) {
                cn.interrupt();
                Thread.currentThread().yield();
                cn.stop();

                //Create Message for logging on error file
                String errorMsg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ sleepTime <= 0 ] condition satisfied ,sleepTime :" + sleepTime + ", so returing false  ";
                System.out.println("[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " + errorMsg);

                logToErrorFile("WARNING :", "[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : ", errorMsg);

                return false;
            }
        }
    }

    /**
     * Starts a WebLogicHelperThread for the host, port and SSL setting, and returns its version if
     * it finishes within timeout; otherwise it stops the thread and returns 0. portNo must hold an
     * integer, or Integer.parseInt throws.
     */
    public int discovery() {
        sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
        long totalSleepTime = 0;
        long sleepTime = 5;
        // Checks done before each sleep, and the sleep doubles from 5 ms each time (5, 10, 20, 40
        // and so on), so a quick answer is picked up early while a slow one is polled less often.
        while (true) {
            if (sh.done) {
                return sh.version;
            }
            suspendForPeriod(sleepTime);

            totalSleepTime = totalSleepTime + sleepTime;
            // On timeout the helper is stopped and sh is cleared, so no stale thread is kept for
            // the next discovery.
            if (totalSleepTime >= timeout) {
                sh.stop();
                sh = null;
                break;
            }
            // After doubling, the step is cut to the time left; for example, with 30 ms left a 640
            // ms step becomes 30.
            sleepTime = sleepTime * 2;
            sleepTime = ((timeout - totalSleepTime) < sleepTime) ? (timeout - totalSleepTime) : sleepTime;
            if (sleepTime <= 0) {
                sh.stop();
                sh = null;
                break;
            }
        }
        return 0;
    }

    /**
     * Sleeps until a wall-clock deadline rather than for a single sleep call, so if the sleep is
     * interrupted or ends early, it sleeps again for the time left. A zero or negative interval
     * returns at once.
     */
    private void suspendForPeriod(long suspendInterval) {

        long waitUntilInterval = System.currentTimeMillis() + suspendInterval;

        // Exceptions from Thread.sleep, interruption among them, are swallowed, so this method
        // always waits out the full interval.
        while (suspendInterval > 0L) {
            try {
                Thread.sleep(suspendInterval);
            } catch (Exception e) {
            }
            suspendInterval = waitUntilInterval - System.currentTimeMillis();
        }
    }

    private String findAndReplaceString(String source, String findString, String replaceString) {
        StringBuffer temp = new StringBuffer();
        String temp1 = source;
        // Each pass appends the text before the match plus the replacement, then moves past the
        // match, so a replacement that holds findString is not scanned again.
        while (temp1.indexOf(findString) > -1) {
            temp.append(temp1.substring(0, temp1.indexOf(findString)) + replaceString);
            temp1 = temp1.substring(temp1.indexOf(findString) + findString.length(), temp1.length());
        }

        // Adds whatever follows the last match; if nothing matched, this is the whole source.
        if (temp1.length() > 0) {
            temp.append(temp1);
        }

        //return the modified string
        return temp.toString();
    }

}
