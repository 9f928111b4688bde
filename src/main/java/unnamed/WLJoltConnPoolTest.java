/*
 * Collects per-pool connection statistics from a server and reports six measures for each named
 * pool. Each computeMeasures call reads its parameters, settles the server version, builds the
 * base URL and protocol, and then fetches raw lines through returnMeasures. The version comes from
 * the version parameter, or failing that from polling a helper thread in discovery. The raw lines
 * come either from a deployed JSP over HTTP or HTTPS, with the wait bounded by checkForTimeout, or
 * from WLCommandExecute run against a jar found through weblogicJarLocation. Each line is split
 * into a pool name and five fields and handed to addNewMeasure, while the version field persists
 * between calls once it is nonzero.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLJoltConnPoolTest extends GenericTest {

    static final String EGURKHA_NAME = "egurkha";
    static final String EGURKHA_MONITOR = "monitoring";

    private String user = "system";
    private String password = "weblogic";
    private boolean isSsl = false;
    private String uri = "egurkha/WLJoltConnPoolTest.jsp";
    private String server = "";
    /**
     * Bound in milliseconds, as the sleeps use System.currentTimeMillis, for both discovery
     * polling and the wait on a JSP reply; the constructor sets it to EgConfigInfo.msecPerMin * 2.
     */
    private long timeout;
    /**
     * Version returned by discovery when the helper thread does not finish within timeout.
     */
    private int defVersion = 6;
    /**
     * Zero means not yet known; once computeMeasures sets a nonzero value it is kept, and neither
     * the parameter nor discovery is consulted again.
     */
    private int version = 0;
    private String url;
    private String ssl;
    /**
     * Used only on the command path; set to t3s whenever SSL is on, otherwise left at its earlier
     * value unless the URL is built here.
     */
    private String protocol = "t3";

    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String tempHost = "";
    private WebLogicHelperThread sh;

    /**
     * Sent to the JSP as its timeout query value; a configured value is kept only when below
     * measurePeriod / 1000.
     */
    protected long jspTimeout;

    // SSL Trust Store
    boolean useSSLTrustStoreFlag = false;
    String wlSSLTrustKeyStore    = null;
    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;

    public static void main(String[] argv) {
        new WLJoltConnPoolTest(argv).executeTest();
    }

    public WLJoltConnPoolTest(String[] argv) {
        super(argv);

        // Six values per pool, matching the six Doubles added in computeMeasures.
        setMeasureCount(6);

        // The field has no initializer, so after the super call it is still 0 here and takes this
        // default.
        if (timeout == 0)
            timeout = EgConfigInfo.msecPerMin * 2 ; // 2 Minutes

        // The configured JSP timeout must be smaller than this value and the default is a third of
        // it, e.g. measurePeriod 300000 gives 300 and a default of 100.
        long msec = measurePeriod / 1000;
        long defJspTimeout = msec / 3;

        String jspTimeout = getValueForParam("jspTimeout");

        // Blank, "null" and "none" in any case all fall back to the default.
        if (jspTimeout == null || jspTimeout.trim().length() == 0
                || jspTimeout.equalsIgnoreCase("null")
                || jspTimeout.equalsIgnoreCase("none")) {
            this.jspTimeout = defJspTimeout;
        } else {
            try {
                this.jspTimeout = Long.parseLong(jspTimeout);
                // A value not below the limit is replaced, e.g. 300 with a limit of 300 becomes
                // 100.
                if (this.jspTimeout >= msec) {
                    this.jspTimeout = defJspTimeout;
                    System.out
                            .println("["
                                    + entity
                                    + "] : ["
                                    + reportingName
                                    + "] :  Configured JSP timeout is more than test frequceny, so setting default values "
                                    + jspTimeout);
                    logToErrorFile("Info :",
                            "["
                                    + entity
                                    + "] : ["
                                    + reportingName
                                    + "] :  Configured JSP timeout is more than test frequceny, so setting default values ",
                            jspTimeout);
                }
            } catch (Exception e) {
                // Non-numeric input also falls back to the default.
                this.jspTimeout = defJspTimeout;
            }
        }
        System.out.println("[" + entity + "] : [" + reportingName
                + "] : JSP timeout " + jspTimeout);

    }

    @Override
    public void computeMeasures(Hashtable params) {

        // Each run reloads the connection settings from params, so the field defaults above are
        // overwritten, possibly with null.
        user = (String) params.get("user");
        password = (String) params.get("password");
        server = (String) params.get("server");
        ssl = (String) params.get("ssl");
        url = (String) params.get("url");

        String encryptPass = getValueForParam("encryptPass");        

        s_useWarFile = (String) params.get("useWarFile");
        // A missing useWarFile counts as yes; only other values switch to the command path and
        // read its extra settings.
        if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
            b_useWarFile = true;
        } else {
            b_useWarFile = false;

            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
                weblogicJarLoc = "";
            // After the separator replacement the jar file name is appended to the directory.
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
            weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";

            // isSsl is needed here to decide whether to read trust store settings; it is parsed
            // again below for both paths.
            if (ssl != null)
                isSsl = (new Boolean(ssl)).booleanValue();  
            
            if (isSsl) {

                wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
                System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
                // Blank, "none" and "null" leave the flag off, so the custom settings below are
                // still read but never passed on.
                if (wlSSLTrustKeyStore != null  && !wlSSLTrustKeyStore.equalsIgnoreCase("none") 
                   && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0) {
                    useSSLTrustStoreFlag = true;
                    wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
                    System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
                } else {
                    useSSLTrustStoreFlag = false;
                }

                // Check the custom trust store file name
                customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
                System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
                if (customTrustKeyStoreFileName != null  && !customTrustKeyStoreFileName.equalsIgnoreCase("none") 
                   && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0) {
                   customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                   System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
                } else {
                   System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
                }

                // Check the custom store type
                customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
                System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
                if (customTrustKeyStoreType != null  && !customTrustKeyStoreType.equalsIgnoreCase("none") 
                   && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0) {
                   customTrustKeyStoreType = customTrustKeyStoreType.trim();
                   System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
                } else {
                   System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
                }

                // Check the custom trust store password
                customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
                // The pass phrase is masked in every log line.
                System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase != null ? "*********" : null));
                if (customTrustKeyStorePassPhrase != null  && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") 
                   && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0) {
                   customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                   System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
                } else {
                   System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
                }
            }
            
        }

        // When encryptPass is true, the password from params is replaced by EgCrypt.encrypt's
        // result before either path uses it.
        if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
            password = EgCrypt.encrypt(password, true);
        }

        if (server == null) {
            server = "";
        }

        // new Boolean(ssl) is true only for "true" in any case; anything else, including "yes",
        // turns SSL off.
        if (ssl != null) {
            isSsl = (new Boolean(ssl)).booleanValue();
        }
        if (version == 0) {
            String vers = getValueForParam("version");
            if (!(vers.equalsIgnoreCase("none"))) {

                // Only the major part is kept, e.g. "10.3.6" becomes 10; an unparsable string
                // leaves 0, which triggers discovery.
                int idx = vers.indexOf(".");
                if (idx >= 0)
                    vers = vers.substring(0, idx);
                try {
                    version = Integer.parseInt(vers);
                } catch (Exception e) {
                    version = 0;
                }

            }

            if (version == 0) {
                version = discovery();
            }

        }
        // Only the URL uses the IPV6Helper form of the host; the query string and command path
        // still use targetHost as it is.
        tempHost = IPV6Helper.getValidIPAddress(targetHost);
        if (url == null || url.equals("")) {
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
                if ((url.indexOf("https") < 0))
                    url = findAndReplaceString(url, "http", "https");
                protocol = "t3s";
            }
        }

        // Requires version 6 or later
        if (version >= 6) {
            // Below version 6 nothing is collected and no measure is added.
            ArrayList values = new ArrayList();
            ArrayList output = returnMeasures();
            // A null or empty result, including any failure inside returnMeasures, ends the run
            // with only an error logged.
            if (output == null || output.size() == 0) {
                logToErrorFile("Error","WLJoltConnPoolTest.computeMeasures", " output is null targetHost:"+targetHost+" reportingName:"+reportingName);
                return;
            }
            for (int limit = 0; limit < output.size(); limit++) {
                ArrayList list = new ArrayList();
                String result = (String) output.get(limit);
                if (result == null) {
                    logToErrorFile("Error",
                            "WLJoltConnPoolTest.computeMeasures",
                            " output value is null targetHost:"+targetHost+" reportingName:"+reportingName);
                    return;
                }
                // Each line must split into exactly two colon tokens; StringTokenizer drops empty
                // tokens, so an extra colon or a missing part changes the count and abandons the
                // remaining lines, while pools added for earlier lines stay.
                StringTokenizer tk = new StringTokenizer(result, ":");
                if (tk.countTokens() != 2) {
                    System.out
                            .println("WLJoltConnPoolTest less than 2 tokens delmiter colon "
                                    + result);
                    logToErrorFile("Error",
                            "WLJoltConnPoolTest.computeMeasures",
                            " output is less than 2 tokens targetHost:"+targetHost+" reportingName:"+reportingName);
                    return;
                }
                String serverName = tk.nextToken();
                String serverValue = tk.nextToken();
                tk = new StringTokenizer(serverValue, ",");
                // The part after the colon must have five comma fields: pool name, state, total
                // capacity, current capacity and connections in use.
                if (tk.countTokens() != 5) {
                    System.out
                            .println("WLJoltConnPoolTest less than 7 tokens delimiter coma "
                                    + serverValue);
                    logToErrorFile("Error",
                            "WLJoltConnPoolTest.computeMeasures",
                            " output is less than 5 tokens targetHost:"+targetHost+" reportingName:"+reportingName);
                    return;
                }
                String name = tk.nextToken();
                String availabilty = tk.nextToken();
                double availability = 0.0d;
                // A blank pool name skips the line without adding a measure.
                if (!(name == null || name.trim().length() == 0)) {
                    if (availabilty.trim().equalsIgnoreCase("active"))
                        availability = 1.0d;
                    // The counts are parsed without a catch, so a non-numeric field throws
                    // NumberFormatException out of computeMeasures.
                    double totalPoolCapacity = Double
                            .parseDouble(tk.nextToken());
                    double currentPoolCapacity = Double.parseDouble(tk
                            .nextToken());
                    double numActiveConnectionInUse = Double.parseDouble(tk
                            .nextToken());
                    // -5 marks both percentages as unavailable when total capacity is 0 or
                    // negative.
                    double percentPoolCapacityUsed = -5d;
                    double percentPoolCapacityFree = -5d;
                    // Example: total 10, current 4 and in use 2 give 40 and 20.
                    if (totalPoolCapacity > 0) {
                        percentPoolCapacityUsed = (currentPoolCapacity / totalPoolCapacity) * 100d;
                        percentPoolCapacityFree = (numActiveConnectionInUse / totalPoolCapacity) * 100d;
                    }
                    // Availability is 1 only for a trimmed state of "active" in any case, else 0;
                    // the six values are reported in the order they are added here.
                    list.add(new Double(availability));
                    list.add(new Double(totalPoolCapacity));
                    list.add(new Double(currentPoolCapacity));
                    list.add(new Double(numActiveConnectionInUse));
                    list.add(new Double(percentPoolCapacityUsed));
                    list.add(new Double(percentPoolCapacityFree));
                    addNewMeasure(name, list);
                }
            }

        }

    }

    /**
     * Returns raw result lines, or null on any failure; computeMeasures treats null and an empty
     * list alike.
     */
    private ArrayList returnMeasures() {

        if (!b_useWarFile) {

            // The password may be empty but not null; every other required value must be
            // non-blank.
            if (targetHost == null || targetHost.trim().length() == 0
                    || portNo == null || portNo.trim().length() == 0
                    || server == null || server.trim().length() == 0
                    || user == null || user.trim().length() == 0
                    || password == null) {
                logToErrorFile("Error",
                        "WLJoltConnPoolTest.computeMeasures",
                        "Invalid arguments " + targetHost + " " + portNo + " "
                                + server + " " + user);
                return null;
            }
            WLCommandExecute rt = new WLCommandExecute();
            if (useSSLTrustStoreFlag) {
                rt.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
                System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
            }
            // The command result is returned as it is, without the prefix filter applied to the
            // JSP reply.
            return rt.executeProgram(weblogicJarLoc, targetHost,
                    portNo, user, password, server, protocol,
                    "getWLJoltConnPoolTest");

        } else {
            String value = "";
            HttpURLConnection con = null;
            ArrayList trimmedData = new ArrayList();
            String measureUrl = null;
            try {
                // Only the password is URL-encoded; user, host, port and server go in as they are.
                // UTF-8 support is required of every Java platform, so the catch is not expected
                // to run.
                measureUrl = url + "/" + uri + "?name=" + EGURKHA_NAME
                        + "&name1=" + EGURKHA_MONITOR + "&user=" + user
                        + "&password=" + EgURLEncoder.encode(password, "UTF-8")
                        + "&host=" + targetHost + "&port=" + portNo
                        + "&server=" + server + "&timeout=" + jspTimeout;
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            
            // log path with no password
            String logUrl= url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1="
            + EGURKHA_MONITOR + "&user=" + user
            + "&password=*********"
            + "&host=" + targetHost + "&port=" + portNo
            + "&server=" + server + "&timeout=" + jspTimeout;
            System.out.println("[" + reportingName + ":" + entity
                    + "]  measureUri : " + logUrl);

            int code = 0;
            SSLSocketFactory stockFactory = null;
            if (!isSsl) {
                try {
                    con = (HttpURLConnection) (new URL(measureUrl))
                            .openConnection();
                    con.connect();
                    // ConnectionThread reads the response; its code and data fields are read only
                    // after checkForTimeout reports it done.
                    ConnectionThread thr = new ConnectionThread(con, false);

                    ArrayList al = null;
                    // This waits up to timeout, not jspTimeout, and stops the reader thread if it
                    // has not finished.
                    boolean done = checkForTimeout(thr);
                    if (done) {
                        code = thr.code;
                        al = thr.data;
                    }

                    thr = null;
                    con.disconnect();
                    con = null;
                    // Anything but a completed 200 reply with at least one line yields null.
                    if (!done || code != 200)
                        return null;
                    if (al == null || al.size() == 0)
                        return null;
                    for (int idx = 0; idx < al.size(); idx++) {
                        String temp = (String) al.get(idx);
                        // Only lines starting with the test name are kept, so other page output is
                        // dropped; an empty list can still be returned.
                        if (temp.startsWith("WLJoltConnPoolTest"))
                            trimmedData.add(temp);
                    }
                    return trimmedData;

                } catch (Exception e) {
                    if (con != null) {
                        con.disconnect();
                    }

                    return null;
                }

            } else {
                EgSSL ssl = EgSSL.getInstance();
                ssl.enableSSL();
                stockFactory = (SSLSocketFactory) SSLSocketFactory
                        .getDefault();
                SSLContext sc = null;
                try {
                    MyX509TrustManager xtm = new MyX509TrustManager();
                    KeyManager km[] = null;
                    TrustManager tm[] = { xtm };
                    sc = SSLContext.getInstance("SSL");
                    sc.init(km, tm, new java.security.SecureRandom());

                    // These calls set the JVM-wide HTTPS defaults, so every later
                    // HttpsURLConnection in the process uses this socket factory and
                    // MyHostnameVerifier, not just this request.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc
                            .getSocketFactory());

                    HostnameVerifier hv = new MyHostnameVerifier();
                    HttpsURLConnection.setDefaultHostnameVerifier(hv);
                    con = (HttpURLConnection) (new URL(measureUrl))
                            .openConnection();
                    con.connect();
                    // From here on the handling matches the plain HTTP branch.
                    ConnectionThread thr = new ConnectionThread(con, false);

                    ArrayList al = null;
                    boolean done = checkForTimeout(thr);
                    if (done) {
                        code = thr.code;
                        al = thr.data;
                    }

                    thr = null;
                    con.disconnect();
                    con = null;
                    if (!done || code != 200)
                        return null;
                    if (al == null || al.size() == 0)
                        return null;
                    for (int idx = 0; idx < al.size(); idx++) {
                        String temp = (String) al.get(idx);
                        if (temp.startsWith("WLJoltConnPoolTest"))
                            trimmedData.add(temp);
                    }
                    return trimmedData;

                } catch (Exception e) {
                    if (con != null) {
                        con.disconnect();
                    }

                    return null;
                }
            }

        }

    }

    /**
     * Polls the helper thread with doubling sleeps of 5, 10, 20 ms and so on. When the rest of
     * timeout is under twice the current sleep, the last sleep is exactly that rest, so the total
     * lands on timeout and defVersion is returned after stopping the helper. Example: timeout
     * 120000 sleeps 5 through 40960 for a total of 81915, then the remaining 38085. A non-numeric
     * portNo throws from parseInt before any polling.
     */
    public int discovery() {
        sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo),
                isSsl);
        long waitTime = 5;
        long totalWait = 0;
        while (true) {
            if (sh.done) {
                return sh.version;
            }
            suspendForPeriod(waitTime);
            totalWait += waitTime;
            if (totalWait >= timeout) {
                sh.stop();
                sh = null;
                return defVersion;
            }
            long remainingWait = timeout - totalWait;
            if (remainingWait < waitTime * 2)
                waitTime = remainingWait;
            else
                waitTime *= 2;
            if (waitTime > 0)
                continue;
            sh.stop();
            sh = null;
            return defVersion;
        }
    }

    /**
     * Sleeps until a wall-clock deadline, so an interrupted or early sleep resumes for the rest; a
     * delay of zero or less returns at once.
     */
    private void suspendForPeriod(long delay) {

        long timeOver = System.currentTimeMillis() + delay;
        long timeLeft = delay;
        while (timeLeft > 0) {
            try {
                Thread.sleep(timeLeft);
            } catch (Exception ex) {
                System.out.println(ex);
            }
            timeLeft = timeOver - System.currentTimeMillis();
        }
    }

    /**
     * Sleeps in fixed steps of 250 ms, raised to EgAgentCommon.minimumSleep when that is larger,
     * and checks done only after each sleep, so even a finished thread costs one step. The last
     * step is cut to what remains of timeout, then raised again to the minimum if smaller.
     * Example: timeout 120000 with a minimum of 250 or less allows up to 480 steps. Returns true
     * once done, otherwise interrupts and stops the thread and returns false.
     */
    private boolean checkForTimeout(ConnectionThread conThr) {
    	long totalWait = 0;
		long waitTime = 250;
		do {
			if (waitTime < EgAgentCommon.minimumSleep) {
				waitTime = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(waitTime);
			if (conThr.done) {
				return true;
			}
			totalWait += waitTime;
			if (totalWait >= timeout) {
				break;
			}
			long remainingWait = timeout - totalWait;
			if (remainingWait < waitTime) {
				waitTime = remainingWait;
			}
		} while (waitTime > 0);
		conThr.interrupt();
		Thread.currentThread().yield();
		conThr.stop();
		return false;
	}

    private String findAndReplaceString(String orig, String pattern,
            String newPattern) {
        String remain = orig;
        StringBuffer sb = new StringBuffer();
        while (remain.indexOf(pattern) > -1) {
            sb.append(remain.substring(0, remain.indexOf(pattern))
                    + newPattern);
            remain = remain.substring(remain.indexOf(pattern)
                    + pattern.length(), remain.length());
        }
        if (remain.length() > 0)
            sb.append(remain);
        return sb.toString();

    }

}
