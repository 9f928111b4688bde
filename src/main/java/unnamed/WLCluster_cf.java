/*
 * Collects one set of configuration values from an application server in one of two ways: by
 * requesting a server-side page over HTTP or HTTPS, or by running a command through
 * WLCommandExecute against a jar. It asks for the "getWLCluster_cf" data set and reports the
 * values as rows of 39 measures. The constructor reads every parameter once and fills in the admin
 * host and port from the target host and port when they are unset. Each later computeMeasures call
 * picks the path, works out SSL, protocol and base URL, then calls returnValues and cuts the
 * returned lines into rows. The url field and the one-time log flag persist between calls, so a
 * URL built on the first call is reused.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test measures the configuration of the WebLogic cluster by invoking/executing the jsp present in egurkha
 *
 */
public class WLCluster_cf extends GenericTest {

    /**
     * Page path added to the base URL after a slash on the page path; the request also carries
     * host, port, user name, password and method name as query parameters.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";
    private String host = "";
    private String port = "";
    /**
     * The constructor overwrites these defaults with whatever getValueForParam returns, so they
     * survive only if construction fails before those lines.
     */
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;


    /**
     * Set from the ssl parameter in computeMeasures; it picks t3s over t3 and https over http, and
     * is passed to hitJSP. When ssl is null it keeps its previous value, which starts as false.
     */
    private boolean isSsl = false;
    /**
     * Raw parameter text: null, "Yes" or "true" in any case selects the page request, and any
     * other value selects the command path, recorded in b_useWarFile.
     */
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String encryptPass = "";
    private String ssl = "";

    /**
     * Protocol handed to executeProgramWL; only the command path uses it.
     */
    private String protocol = "t3";
    private String tempHost = "";

    /**
     * Log prefix "reportingName:entity", built right after super(args), which supplies those
     * inherited fields.
     */
    private String reportAndTestName = null;
    /**
     * Lets computeMeasures print the URL and protocol only on the first call for this instance.
     */
    private boolean isFirstTimeForDisplay = true;
    private String adminServerHost = null;
    private String adminServerPort = null;
    /**
     * True only when a usable ssl_trust_key_store value was read while SSL is on in the command
     * path; returnValues then hands all four trust store fields to WLCommandExecute.
     */
    boolean useSSLTrustStoreFlag = false;
    //Following variables are passed to WLCommandExecute.setWebLogicSSLTrustKeyStore
    String wlSSLTrustKeyStore = null;
    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;


    public WLCluster_cf(String[] args) {


        super(args);
        reportAndTestName = reportingName + ":" + entity;
        try {
            // Each reported row holds 39 values, the same group size computeMeasures uses to cut
            // the returned lines, so both must change together.
            setMeasureCount(39);
            setConfigInfoTestFlag(false);
            user = getValueForParam("user");
            password = getValueForParam("password");

            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            encryptPass = getValueForParam("encryptPass");
            // Only the text "true" in any case turns this on; the password is then replaced by the
            // result of EgCrypt.encrypt(password, true), and that value is what the URL and the
            // command later receive.
            if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
                password = EgCrypt.encrypt(password, true);
            }
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");

            //Admin server host/port default to the target host/port when not configured
            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");
            // A null, blank or "none" (any case) admin host falls back to the target host, so by
            // default the request goes to the configured server; the port below follows the same
            // rule.
            if (adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")) {
                adminServerHost = host;
                System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host + "  is assigned as adminServerHost " + adminServerHost);
            } else {
                System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
            }

            if (adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
                adminServerPort = port;
                System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port + "  is assigned as adminServerPort " + adminServerPort);
            } else {
                System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
            }

            System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);

        } catch (Exception e) {
            // A failure here is only logged; fields read so far keep their values and the rest
            // keep their defaults, so computeMeasures may run with partial settings.
            logToErrorFile("ERROR", reportAndTestName, e.getMessage());
        }

    }

    @Override
    public void computeMeasures(Hashtable hash) {
        try {
            // The path is decided on every call from the stored text; for example useWarFile "No"
            // or an empty string selects the command path.
            if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
                b_useWarFile = true;
            } else {
                b_useWarFile = false;
                // Re-reads the jar directory on each call, maps null or blank to empty, swaps
                // backslashes for forward slashes and appends "/weblogic.jar", so the parameter
                // must name a directory, not the jar itself.
                weblogicJarLoc = getValueForParam("weblogicJarLocation");
                if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                    weblogicJarLoc = "";
                }
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
                System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);

                if (ssl != null) {
                    // Boolean(String) yields true only for "true" ignoring case, so "yes" or "1"
                    // leave SSL off.
                    isSsl = new Boolean(ssl).booleanValue();
                }
                if (isSsl) {

                    wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
                    System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
                    // A value counts as set only when it is not null, not "none" or "null" in any
                    // case, and not blank; only this trust store value decides
                    // useSSLTrustStoreFlag.
                    if (wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0) {
                        useSSLTrustStoreFlag = true;
                        wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
                        System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
                    } else {
                        useSSLTrustStoreFlag = false;
                    }

                    customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
                    // The three custom settings are trimmed when set but otherwise kept exactly as
                    // read, even null or "none", and are still passed on whenever the flag is
                    // true.
                    if (customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0) {
                        customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
                    } else {
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
                    }

                    customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
                    if (customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0) {
                        customTrustKeyStoreType = customTrustKeyStoreType.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
                    } else {
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
                    }

                    customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
                    // The pass phrase itself is never printed; the log shows only null or a mask.
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "*********"));
                    if (customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0) {
                        customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is *********");
                    } else {
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
                    }
                }
            }


            // Parsed again here because the page path skips the block above; without this, SSL
            // would stay off for page requests.
            if (ssl != null) {
                isSsl = new Boolean(ssl).booleanValue();
            }

            if (isSsl) {
                protocol = "t3s";
            }

            if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
                tempHost = IPV6Helper.getValidIPAddress(host);
                if (isSsl == true) {
                    url = "https://" + tempHost + ":" + port;
                    protocol = "t3s";
                } else {
                    url = "http://" + tempHost + ":" + port;
                    protocol = "t3";
                }
            }

            if (isFirstTimeForDisplay) {
                System.out.println("URL :" + url);
                System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
                isFirstTimeForDisplay = false;
            }

            // A null from returnValues means nothing could be fetched, and it is reported as a
            // configuration error rather than as empty rows.
            ArrayList measureList = returnValues();
            if (measureList != null) {
                int measureSize = measureList.size();
                ArrayList measures = new ArrayList();
                int oldMsrCount = -1;
                int countMsr = 0;
                for (int j = 0; j < measureSize; j++) {
                    // Each element must be a String. Lines are trimmed, and only those starting
                    // with the 12-character prefix are kept, with the prefix cut off, so other
                    // output lines are ignored.
                    String result = ((String) measureList.get(j)).trim();
                    int length = result.length();
                    if (result.startsWith("[eG_Measure]")) {
                        measures.add(result.substring(12, length));
                        countMsr++;
                        // Every 39 kept values form one row for addNewMeasure, and a trailing
                        // group shorter than 39 is dropped; for example, 80 kept lines give two
                        // rows and the last 2 values are lost.
                        if (countMsr == 39) {
                            System.out.println(reportAndTestName + " =====>  " + measures);
                            addNewMeasure(measures);
                            measures = new ArrayList();
                            countMsr = 0;
                        }
                    }
                }
            } else {
                configError = true;
                System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
            }
        } catch (Exception e) {
            // Any exception, including a non-String element in the list, ends the cycle as a
            // configuration error after it is logged.
            configError = true;
            System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fetches raw output lines for the current settings and returns null on invalid arguments or
     * any exception; computeMeasures must first set b_useWarFile, url, isSsl and protocol.
     */
    private ArrayList returnValues() {

        String url1 = "";
        String url2 = "";
        ArrayList arrList = new ArrayList();
        try {
            if (b_useWarFile) {

                System.out.println(reportAndTestName + "  ===> calling jsp");
                HitJSP_cf jsp_cf = new HitJSP_cf();
                jsp_cf.setReportAndTestName(reportAndTestName);
                // The password is URL-encoded as UTF-8, while host, port and user name go in
                // unchanged; url2 is the same request with the password masked and is used only
                // for logging.
                url1 = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLCluster_cf";
                url2 = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=*********&method=getWLCluster_cf";
                System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + url2);
                // timeout is the inherited setting, and the test name tells HitJSP_cf which caller
                // it serves.
                arrList = jsp_cf.hitJSP(url1, "WLCluster_cf", isSsl, timeout);

            } else {
                // Checks the target host and port even though the connection uses the admin
                // values, which default to them; a null password fails this check but an empty one
                // passes.
                if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
                    String errorMsg = "Invalid arguments " + host + " " + port + " " + user;
                    logToErrorFile("Error", reportAndTestName, errorMsg);
                    return null;
                }

                System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
                WLCommandExecute wlCommandExecuteObj = new WLCommandExecute();

                // The trust store is set on the executor before the command runs, and only when a
                // trust store value was given.
                if (useSSLTrustStoreFlag) {
                    wlCommandExecuteObj.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
                    System.out.println(reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
                }

                //Connects to the admin server host and port
                arrList = wlCommandExecuteObj.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLCluster_cf");

                // Returns here directly, so the final return below is reached only on the page
                // path.
                return arrList;
            }
        } catch (Exception e) {
            System.out.println("Exception: WLCluster_cf.returnValues():" + e.toString());
            e.printStackTrace();
            return null;
        }

        return arrList;
    }

    /**
     * Runs one measurement cycle from command-line arguments, with an empty table as the argument.
     */
    public static void main(String[] args) {
        WLCluster_cf tObj = new WLCluster_cf(args);
        tObj.computeMeasures(new Hashtable());
    }
}
