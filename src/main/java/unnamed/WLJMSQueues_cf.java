/*
 * Collects WebLogic configuration values for a set of items, with 17 values reported per item. The
 * constructor reads the test parameters into fields and fills in the admin host and port. Each
 * computeMeasures call then chooses one of two fetch paths, settles the protocol and base URL, and
 * calls returnValues. returnValues either runs WLCommandExecute against a weblogic.jar found from
 * a configured folder, or has HitJSP_cf request a JSP page under the base URL, naming method
 * "getWLJMSQueues_cf" either way. computeMeasures splits the returned lines on their "[eG_Info]"
 * and "[eG_Measure]" tags and passes each full group to addNewMeasure.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJMSQueues_cf extends GenericTest {
    /**
     * Page path appended to the base URL on the JSP path; the admin host, port, user, password and
     * method name travel as query parameters after it.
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
     * Protocol handed to WLCommandExecute: it becomes "t3s" whenever ssl parses as true, and it is
     * set again to "t3" or "t3s" when the base URL is built.
     */
    private String protocol = "t3";

    private String tempHost = "";

    /**
     * Prefix for every log line and error entry, built once in the constructor from the inherited
     * reportingName and entity.
     */
    private String reportAndTestName = null;

    /**
     * Cleared after the first computeMeasures call, so the URL and protocol are printed only once.
     */
    private boolean isFirstTimeForDisplay = true;

    /**
     * Where the query is sent; the constructor falls back to trgtHost and port when these
     * parameters are null, blank or "none".
     */
    private String adminServerHost = null;
    private String adminServerPort = null;

    /**
     * Set true only when ssl_trust_key_store holds a usable value; returnValues then hands the
     * four trust-store fields to WLCommandExecute before running it.
     */
    boolean useSSLTrustStoreFlag = false;

    String wlSSLTrustKeyStore = null;

    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;

    /**
     * Reads every parameter up front; any exception is logged and swallowed, so the object is
     * still built with whatever fields were set before the failure.
     */
    public WLJMSQueues_cf(String args[]) {
        super(args);
        // Built before the try block so the catch handler can use it in its log entry.
        reportAndTestName = reportingName + ":" + entity;
        try {
            setMeasureCount(18);
            setConfigInfoTestFlag(true);
            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            encryptPass = getValueForParam("encryptPass");
            // Only the text "true", in any case, replaces the stored password with the result of
            // EgCrypt.encrypt; null or any other value keeps it as read.
            if ((encryptPass != null) && (encryptPass.equalsIgnoreCase("true"))) {
                password = EgCrypt.encrypt(password, true);
            }
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");
            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");

            // Example: adminServerHost "none" with trgtHost "wlhost" leaves adminServerHost as
            // "wlhost"; the port check below falls back to port in the same way.
            if ((adminServerHost != null) && (adminServerHost.trim().length() != 0) && (!adminServerHost.equalsIgnoreCase("none"))) {
                System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
            } else {
                adminServerHost = host;
                System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host + "  is assigned as adminServerHost " + adminServerHost);
            }
            if ((adminServerPort != null) && (adminServerPort.trim().length() != 0) && (!adminServerPort.equalsIgnoreCase("none"))) {
                System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
            } else {
                adminServerPort = port;
                System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port + "  is assigned as adminServerPort " + adminServerPort);
            }

            System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);
        } catch (Exception ex) {
            logToErrorFile("ERROR", reportAndTestName, ex.getMessage());
        }
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        try {
            // Only a non-null useWarFile other than "Yes" or "true" (any case) selects the direct
            // jar path; null, "YES" or "TRUE" keep the JSP path. Example: "No" sets b_useWarFile
            // false.
            if ((s_useWarFile != null) && (!(s_useWarFile.equalsIgnoreCase("Yes") || (s_useWarFile.equalsIgnoreCase("true"))))) {
                b_useWarFile = false;


                // Re-read from the parameters on each call because the field is overwritten below
                // with "/weblogic.jar" appended; reusing the field would append it again every
                // cycle.
                weblogicJarLoc = getValueForParam("weblogicJarLocation");
                if ((weblogicJarLoc == null) || (weblogicJarLoc.trim().length() == 0)) {
                    weblogicJarLoc = "";
                }

                // To replace all "\" to "/" 
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                // Example: "/opt/wl/server/lib" becomes "/opt/wl/server/lib/weblogic.jar"; a
                // missing or blank location becomes just "/weblogic.jar".
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

                System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);

                // If ssl flag set to true
                if (ssl != null) {
                    // new Boolean yields true only for "true" ignoring case; when ssl is null,
                    // isSsl keeps its previous value.
                    isSsl = new Boolean(ssl).booleanValue();
                }
                if (isSsl) {

                    // The trust-store parameters are read only on the direct jar path with SSL on;
                    // the JSP path never passes them anywhere.
                    wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
                    System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
                    // "none" and "null" in any case count as absent, the same as null or blank.
                    if ((wlSSLTrustKeyStore != null) && (!wlSSLTrustKeyStore.equalsIgnoreCase("none")) && (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) && (wlSSLTrustKeyStore.trim().length() != 0)) {
                        useSSLTrustStoreFlag = true;
                        wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
                        System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
                    } else
                        useSSLTrustStoreFlag = false;

                    // The three custom fields are trimmed when usable but otherwise kept as read,
                    // so null or "none" can still reach setWebLogicSSLTrustKeyStore when the
                    // trust-store flag is set.
                    customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
                    if ((customTrustKeyStoreFileName != null) && (!customTrustKeyStoreFileName.equalsIgnoreCase("none")) && (!customTrustKeyStoreFileName.equalsIgnoreCase("null")) && (customTrustKeyStoreFileName.trim().length() != 0)) {
                        customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
                    } else
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");

                    customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
                    if ((customTrustKeyStoreType != null) && (!customTrustKeyStoreType.equalsIgnoreCase("none")) && (!customTrustKeyStoreType.equalsIgnoreCase("null")) && (customTrustKeyStoreType.trim().length() != 0)) {
                        customTrustKeyStoreType = customTrustKeyStoreType.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
                    } else
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");

                    customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
                    // The pass phrase itself is never printed
                    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? "null" : "*********"));
                    if ((customTrustKeyStorePassPhrase != null) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && (customTrustKeyStorePassPhrase.trim().length() != 0)) {
                        customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is " + "*********");
                    } else
                        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
                }
            } else
                b_useWarFile = true;

            // Parsed again here because the block above runs only on the jar path; this sets the
            // protocol for both paths.
            if (ssl != null) {
                isSsl = new Boolean(ssl).booleanValue();
            }
            if (isSsl) {
                protocol = "t3s";
            }
            if ((url == null) || url.equals("") || url.equalsIgnoreCase("none")) {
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
            // A null list comes from returnValues rejecting its arguments or failing, and leads to
            // the else branch below.
            ArrayList measureList = returnValues();
            if(measureList != null) {
                
            
            int listSize = measureList.size();

            ArrayList measures = new ArrayList();
            String headerInfo = null;
            int measure_count = -1;
            int counter = 0;
            for (int i = 0; i < listSize; i++) {
                // Each entry is cast to String and trimmed, so the tag checks tolerate leading
                // whitespace; a non-String entry throws and ends in the catch block.
                String tempStr = ((String) measureList.get(i)).trim();
                int tempStrLen = tempStr.length();
                // A header line names the item for the values that follow; substring(9) drops the
                // 9-character tag, so "[eG_Info]Q1" gives "Q1".
                if (tempStr.startsWith("[eG_Info]")) {
                    headerInfo = tempStr.substring(9, tempStrLen);
                } else {
                    if (tempStr.startsWith("[eG_Measure]")) {
                        // substring(12) drops the 12-character "[eG_Measure]" tag; an empty
                        // remainder is stored as "-" so every group still holds 17 entries.
                        String value = tempStr.substring(12, tempStrLen);
                        if ((value == null) || (value.length() == 0)) {
                            value = "-";
                        }
                        measures.add(value);
                        counter++;
                    }
                    // After the 17th value the group is passed under the latest header and a fresh
                    // list begins. Example: 34 measure lines after one header give two
                    // addNewMeasure calls with that header. Fewer than 17 values left at the end
                    // are never passed on.
                    if (counter == 17) {
                        counter = 0;
                        System.out.println(reportAndTestName + " =====> " + headerInfo + " = " + measures);
                        addNewMeasure(headerInfo, measures);
                        measures = new ArrayList();
                    }
                }
            }
        } else {
            // configError is set and nothing is passed to addNewMeasure in this cycle.
            configError = true;
            System.out.println("ConfigError : "+ reportAndTestName + " =====>  measureList = " + measureList);
            
        }
            
        } catch (Exception ex) {
            // Groups passed to addNewMeasure before the exception are not withdrawn.
            configError = true;
            System.out.println("Exception: " + entity + ".computeMeasures():" + ex.toString());
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Returns the raw output lines from the source chosen by b_useWarFile, or null when arguments
     * are missing or any exception occurs.
     */
    private ArrayList returnValues() {
        ArrayList al_temp = new ArrayList();
        try {
            if (!b_useWarFile) {

                // Host, port and user must be non-blank and password non-null; otherwise the
                // values are logged and null is returned.
                if ((host != null) && (host.trim().length() != 0) && (port != null) && (port.trim().length() != 0) && (user != null) && (user.trim().length() != 0) && (password != null)) {
                    WLCommandExecute wlc = new WLCommandExecute();
                    System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
                    // The trust store is set on the executor before executeProgramWL so that run
                    // can use it.
                    if (useSSLTrustStoreFlag) {
                        wlc.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
                        System.out.println(reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
                    }

                    // Connects to the admin host and port rather than trgtHost.
                    return wlc.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLJMSQueues_cf");
                } else {
                    logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
                    return null;
                }
            } else {

                System.out.println(reportAndTestName + "  ===> calling jsp");
                HitJSP_cf jsp = new HitJSP_cf();
                jsp.setReportAndTestName(reportAndTestName);
                // Only the password is URL-encoded; the other values go into the query as they
                // are.
                String usrurl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLJMSQueues_cf";
                String password1 = "*********";
                // Same URL with the password masked, printed so the request can be repeated by
                // hand without putting the password in the log.
                String usrurl1 = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + password1 + "&method=getWLJMSQueues_cf";
                System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + usrurl1);
                
                // The inherited timeout and the isSsl flag are passed along with the URL.
                return jsp.hitJSP(usrurl, "WLJMSQueues_cf", isSsl, timeout);

            }
        } catch (Exception ex) {
            System.out.println("Exception: WLJMSQueues_cf.returnValues():" + ex.toString());
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Runs one collection cycle from the command line, with the given arguments as test
     * parameters.
     */
    public static void main(String args[]) {
        new WLJMSQueues_cf(args).computeMeasures(new Hashtable());
    }
}
