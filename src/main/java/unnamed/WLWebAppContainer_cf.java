/*
 * Collects WebLogic web application container measures, either by requesting a JSP deployed on the
 * server or by running a command through weblogic.jar with WLCommandExecute. The constructor reads
 * the test parameters into fields. On each call, computeMeasures works out the transport and URL,
 * calls returnValues to fetch the raw output lines, and groups the marked lines into rows of 26
 * values for addNewMeasure. The fields are shared state between these steps, so the constructor
 * must run first, and the SSL and trust-store settings are filled in by computeMeasures before
 * returnValues reads them.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWebAppContainer_cf extends GenericTest {
    /**
     * Relative path that returnValues appends to url, after a slash, to build the JSP request.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";
    private String host = "";
    private String port = "";
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;
    private boolean isSsl = false;
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String encryptPass = "";
    private String ssl = "";
    /**
     * Stays "t3" unless SSL is on, in which case computeMeasures switches it to "t3s".
     */
    private String protocol = "t3";
    private String tempHost = "";

    private String reportAndTestName = null;
    /**
     * Lets computeMeasures print the URL and protocol only on the first call for this instance.
     */
    private boolean isFirstTimeForDisplay = true;

    /************ Weblog ADMIN SERVER CONFIGURATION ***************/
    private String adminServerHost = null;
    private String adminServerPort = null;

    /************ CUSTOM TRUST KEY STORE PROPERTIES ***************/
    boolean useSSLTrustStoreFlag = false;
    /**
     * Set only when SSL is on and the war-file mode is off; returnValues passes it to
     * WLCommandExecute only when useSSLTrustStoreFlag is true.
     */
    String wlSSLTrustKeyStore = null;

    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;

    /******************** Constructor ****************/
    public WLWebAppContainer_cf(String[] args) {
        super(args);

        // reportingName and entity come from the superclass and are set by its constructor, so
        // they are filled in by the time this line runs.
        reportAndTestName = reportingName + ":" + entity;
        try {

            // Must agree with the group size of 26 that computeMeasures uses to split the output
            // into rows.
            setMeasureCount(26);
            setConfigInfoTestFlag(false);

            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            encryptPass = getValueForParam("encryptPass");
            // Only the value "true", in any letter case, turns this on; the password is then
            // replaced with the result of EgCrypt.encrypt before any later use.
            if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
                password = EgCrypt.encrypt(password, true);
            }
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");



            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");
            // If no admin server host is given, or it is blank or "none", the target host is used,
            // so both request paths still have a host to query.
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

            System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile
                               + "  trgtHost:" + host + " port :" + port
                               + "  weblogicJarLoc :" + weblogicJarLoc
                               + "   encryptPass :" + encryptPass + " ssl :" + ssl
                               + "  url :" + url);

        } catch (Exception e) {
            // Any failure while reading parameters is logged and swallowed, so the object is still
            // built; fields set before the failure keep their new values and the rest keep their
            // defaults.
            logToErrorFile("ERROR", reportAndTestName, e.getMessage());

        }
    }

    /******************** Method to compute Measure values ****************/
    @Override
    public void computeMeasures(Hashtable parameters) {
        try {
            //to run this test by hitting the jsp path
            if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
                b_useWarFile = true;
            } 
            //to run this test without hitting the jsp path by using weblogic jar loc (by executing weblogic program)
            else {
                b_useWarFile = false;
                // Re-read on every call, so the constructor's earlier read of this parameter is
                // replaced here.
                weblogicJarLoc = getValueForParam("weblogicJarLocation");

                if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                    weblogicJarLoc = "";
                }
                // Backslashes become forward slashes before the jar name is appended, e.g.
                // C:\wl\server\lib gives C:/wl/server/lib/weblogic.jar; an empty location gives
                // just /weblogic.jar.
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

                System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);

                if (ssl != null) {
                    // new Boolean(String) is true only for "true", ignoring case, so any other
                    // text, such as "yes", leaves SSL off.
                    isSsl = new Boolean(ssl).booleanValue();
                } 
                /************ With SSL on, the trust keystore location is read from ssl_trust_key_store ****/
                if (isSsl) {
                    wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
                    System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
                    // "none", "null" and blank values all mean that no trust keystore is given, so
                    // WLCommandExecute is not configured with one.
                    if (wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") || wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0) {
                        useSSLTrustStoreFlag = false;
                    } else {
                        useSSLTrustStoreFlag = true;
                        wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
                        System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
                    }
                    /************ custom trust keystore details ****/
                    customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
                    if (customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none") || customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0) {
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
                    } else {

                        customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
                    }

                    customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
                    if (customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") || customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0) {
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
                    } else {

                        customTrustKeyStoreType = customTrustKeyStoreType.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
                    }

                    customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
                    // The pass phrase is masked in the log, and only its null state is shown.
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "*********"));
                    if (customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") || customTrustKeyStorePassPhrase.equalsIgnoreCase("null") || customTrustKeyStorePassPhrase.trim().length() == 0) {
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
                    } else {

                        customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is " + "*********");
                    }
                }

            }
            // SSL is parsed again here so that war-file mode, which skips the block above, also
            // gets isSsl and can pass it to hitJSP.
            if (ssl != null) {
                isSsl = new Boolean(ssl).booleanValue();
            }

            if (isSsl) {
                protocol = "t3s";
            }

            if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {

                tempHost = IPV6Helper.getValidIPAddress(host);

                if (isSsl) {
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

            ArrayList measureList = returnValues();
            // A null list means the fetch failed or its arguments were invalid and is flagged as a
            // configuration error, while an empty list just yields no rows.
            if (measureList != null) {
                int nMeasures = measureList.size();
                ArrayList category = new ArrayList();
                int measureCounter = 0;
                String curMeasure = null;
                int length = -1;
                int count = 0;


                // every 26 "[eG_Measure]" lines form one measure row
                for (int i = 0; i < nMeasures; i++) {
                    curMeasure = (String) measureList.get(i);
                    curMeasure = curMeasure.trim();
                    length = curMeasure.length();

                    if (curMeasure.startsWith("[eG_Measure]")) {
                        // Index 12 is the length of the twelve-character marker prefix, so only
                        // the value after it is kept, e.g. a marked line ending in 42 adds "42".
                        category.add(curMeasure.substring(12, length));
                        count = count + 1;
                        if (count == 26) {
                            count = 0;
                            System.out.println(reportAndTestName + " =====> " + category);
                            addNewMeasure(category);
                            // A fresh list is started for each row, because addNewMeasure receives
                            // the filled list itself and may keep it.
                            category = new ArrayList();
                            continue;
                        }
                    }
                }
            } else {
                // configError tells the framework that this run produced no valid data.
                configError = true;
                System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
            }
        } catch (Exception e) {
            configError = true;
            System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());

            e.printStackTrace();
        }
    }

    /******************** Method to get Data from the jsp or the weblogic program ****************/
    private ArrayList returnValues() {
        ArrayList measureList = new ArrayList();
        

        try {
            // Command mode needs host, port and user to be non-blank. The password only has to be
            // non-null, so an empty password is allowed.
            if (b_useWarFile == false) {
                if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
                    logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
                    return null;
                }
                WLCommandExecute wLCommandExecute = new WLCommandExecute();
                System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");

                if (useSSLTrustStoreFlag) {
                    wLCommandExecute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
                    System.out.println(reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
                }
                // The command runs against the admin server host and port, which may have fallen
                // back to the target's own host and port in the constructor.
                measureList = wLCommandExecute.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLWebAppContainer_cf");
                return measureList;
            } else {
                System.out.println(reportAndTestName + "  ===> calling jsp");
                HitJSP_cf hitJsp = new HitJSP_cf();

                hitJsp.setReportAndTestName(reportAndTestName);
                // Only the password is URL-encoded as UTF-8, so reserved characters such as & or =
                // in it do not split the query string. The user name and host go in unencoded.
                String URLJsp = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLWebAppContainer_cf";
                // Same URL with the password masked, built only for logging so the real value is
                // never printed.
                String URLJspTemp = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + "*********" + "&method=getWLWebAppContainer_cf";
                System.out.println(reportAndTestName + "  " + "Measure URL to hit manually in browser (replace password chars) :" + URLJspTemp);
                // isSsl and the inherited timeout control how HitJSP_cf makes the request; the
                // name argument labels the call.
                measureList = hitJsp.hitJSP(URLJsp, "WLWebAppContainer_cf", isSsl, timeout);
                return measureList;
            }

        } catch (Exception e) {
            System.out.println("Exception: WLWebAppContainer_cf.returnValues():" + e.toString());
            e.printStackTrace();
            // Every exception ends in null, which computeMeasures treats as a configuration error.
            return null;
        }
    }

    /************** Main Method ******************/
    public static void main(String[] args) {
        // Runs the test once from the command line; computeMeasures never reads its Hashtable
        // argument, so an empty one is enough.
        WLWebAppContainer_cf PSTest = new WLWebAppContainer_cf(args);
        Hashtable h = new Hashtable();
        PSTest.computeMeasures(h);
    }
}
