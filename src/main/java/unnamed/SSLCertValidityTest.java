/*
 * Gathers SSL certificate measures (days until expiry, and optionally a thumbprint match flag and
 * a signing status code) for remote endpoints, local certificate files and keystore entries, and
 * reports them through addNewMeasure from SSLCertificateBase. computeMeasures is the entry point:
 * on AIX it builds a command line that starts SSLCertificateHelper in a child JVM for the URLs and
 * the rest of targetTable, and getAddMeasure turns that process's output into label and metric
 * pairs. On other systems it sends every targetsUrl and targets entry through doTheWork, then
 * loads a keystore named by the test parameters and processes its aliases. doTheWork reads
 * keystore and file certificates in this JVM and passes host endpoints to its own child helper
 * process. The inherited fields ks, infoTable, targetTable, cerSysPropKey, cerSysPropVal and
 * numOutputFields are shared between these methods.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class SSLCertValidityTest extends SSLCertificateBase {

    // The static hashmap which will have the values of the difference states
    // which will be used to compute the measures to be reported.
    private static final HashMap<String, Double> CERTIFICATE_STATUS = new HashMap<String, Double>();
    static {
        // The keys are the status strings that reach getAddMeasure from the helper output and that
        // doTheWork gets from SSLCertificateHelper.verifyCertificate; both methods report -5 for a
        // status missing from this map.
        CERTIFICATE_STATUS.put("PUBLIC_CA_SIGNED", new Double(20));
        CERTIFICATE_STATUS.put("LOCAL_CA_SIGNED", new Double(25));
        CERTIFICATE_STATUS.put("NOTDONE", new Double(40));
        CERTIFICATE_STATUS.put("SELF_SIGNED", new Double(60));
        CERTIFICATE_STATUS.put("REVOKED", new Double(80));
    }

    /**
     * The arguments go unchanged to the base class constructor.
     */
    public SSLCertValidityTest(String[] argv) {
        super(argv);
        // setting as true for the super class
        isDynamicInfoTest = true;
    }

    /**
     * Runs one computation with an empty table; computeMeasures never reads the table it is given.
     */
    public static void main(String[] argv) {
        new SSLCertValidityTest(argv).computeMeasures(new Hashtable());
    }
    
    /**
     * Reads the language settings from eg_lang_info.ini and looks up a Java file encoding in
     * eg_encode.ini. It returns the trimmed value, or null when the primary language code is
     * missing or empty, or when no encoding is listed for the chosen key.
     */
    private static String getEncodingFormat() {
        String encodingFormat = null;
        IniFile langIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini",false);
        IniFile encodingIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini", false);
        String primaryLangCode = langIniFile.getValue("OS_INFO", "Primary Language Code");
        String userLocale = langIniFile.getValue("OS_INFO", "User locale");
        String uiLangCode = langIniFile.getValue("OS_INFO", "UI Language code");
        // A "-" user locale is treated as an empty locale.
        if(userLocale.equalsIgnoreCase("-") == true) {
            userLocale = "";
        }
        String langCode = null;
        if ( primaryLangCode != null && primaryLangCode.length() > 0 )
        {
            langCode = primaryLangCode.trim();
            if (userLocale != null && userLocale.length() > 0) {
                userLocale = userLocale.trim();
            }
            String lookupKey = "";
            // Picks the lookup key. An ENU primary code defers to the user locale, or to the UI
            // language code when the user locale is also ENU. Example: primary "ENU" with user
            // locale "JPN" looks up "JPN"; primary "DEU" looks up "DEU" whatever the locale is.
            if(langCode.equalsIgnoreCase("ENU")) {
                if(!userLocale.equalsIgnoreCase("ENU")) {
                    lookupKey = userLocale;
                } else {
                    lookupKey = uiLangCode;
                }
            } else {
                lookupKey = langCode;
            }
            encodingFormat = encodingIniFile.getValue("ENCODING_FORMAT", lookupKey);
            if(encodingFormat != null && encodingFormat.length() > 0) {
                encodingFormat = encodingFormat.trim();
            } else {
                encodingFormat = null;
            }
        }
        return encodingFormat;
    }

    /**
     * Gets the measures in one of two ways: on AIX by launching SSLCertificateHelper in child JVMs
     * with IBM security properties, elsewhere by calling doTheWork for each configured target and
     * keystore alias. Any exception that escapes stops the rest of the run and is printed.
     */
    @Override
    public void computeMeasures(Hashtable validationData) {
        try {
            // We now need to get the JVM options, which may change with the java
            // version & differ from platform to platform.
            String osName = System.getProperty("os.name");
            String javaVersion = System.getProperty("java.version");
            String javaArgs = null;
            if (javaVersion != null) {
                // The version is compared as a string, character by character. Example: "11.0.2"
                // is greater than "10.0" and gets the CreateCoredumpOnCrash flag, and "1.8.0_202"
                // is greater than "1.7" and gets the CreateMinidumpOnCrash flag. In every branch,
                // error files and heap dumps of the child JVM go to the null device, which is
                // /dev/null or NUL on Windows.
                if (javaVersion.compareTo("10.0") > 0) {
                    javaArgs = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                    if (osName.toLowerCase().indexOf("win") >= 0) {
                        javaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                    }
                } else if (javaVersion.compareTo("1.7") > 0) {
                    javaArgs = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                    if (osName.toLowerCase().indexOf("win") >= 0) {
                        javaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                    }
                } else if (javaVersion.compareTo("1.6") > 0) {
                    javaArgs = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
                    if (osName.toLowerCase().indexOf("win") >= 0) {
                        javaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                    }
                }
            }
            // The trailing space keeps the JVM options apart from the next argument when the
            // command is joined.
            String javaCmd = "java ";
            if (javaArgs != null) {
                javaCmd += javaArgs + " ";
            }
            // The match is case-sensitive on the os.name property.
            if (osName.indexOf("AIX") >= 0) {
                String sysProps = "";
                String classpath = EgInstallInfo.getInstallDir() + "/lib/";
                // A colon-separated classpath of jars from the install lib folder; the child JVM
                // on AIX does not use this JVM's classpath.
                classpath = classpath + "eg_agent.jar:" + classpath + "eg_util.jar:" + classpath + "eg_plus.jar:" + classpath + "bouncycastle.jar:" + classpath + "jnet.jar:" + classpath + "jcert.jar:" + classpath + "jsse.jar:" + classpath + "bcpkix.jar";
                classpath = " -cp " + classpath;
                String default_path = EgInstallInfo.getInstallDir() + "/jre/bin/";
                // file.encoding is set only when the ini files give an encoding; otherwise only a
                // space is added.
                String enc_format = getEncodingFormat();
                if(enc_format != null) {
                    sysProps = " -Dfile.encoding="+enc_format;
                } else {
                    sysProps = " ";
                }
                // Whether jre/bin/client exists decides if "-client" is added to the commands
                // below.
                File aixPClient = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
                // The URL list is removed from targetTable here, so the whole-table run further
                // down does not probe these URLs again. Each URL gets its own child process so
                // that it can carry its own system properties.
                if (isAvailUrl) {
                    Hashtable eachUrl;
                    ArrayList tmpUrls = (ArrayList) this.targetTable.get("URLs");
                    this.targetTable.remove("URLs");
                    for (int x = 0; x < tmpUrls.size(); x++) {
                        String ind_cerKeyLst = "";
                        String ind_cerValLst = "";
                        // The key and value lists are indexed by the same position as the URL. A
                        // missing index throws, and the catch turns that into no extra properties
                        // for this URL.
                        if (cerSysPropKey.size() > 0) {
                            try {
                                ind_cerKeyLst = cerSysPropKey.get(x).toString();
                                ind_cerValLst = cerSysPropVal.get(x).toString();
                            } catch (Exception e) {
                                ind_cerKeyLst = "";
                                ind_cerValLst = "";
                            }
                        }
                        String ind_cerSysProps = "";
                        if (ind_cerKeyLst != null && !ind_cerKeyLst.equals("")) {
                            // StringTokenizer treats "!" and "@" each as a separate delimiter, not
                            // as the three-character sequence. Keys and values are paired by
                            // position, and a key of "none" is skipped.
                            StringTokenizer certSysPropKey = new StringTokenizer(ind_cerKeyLst, "!@!");
                            StringTokenizer certSysPropVal = new StringTokenizer(ind_cerValLst, "!@!");
                            while (certSysPropKey.hasMoreTokens()) {
                                String thisKey = certSysPropKey.nextToken();
                                String thisVal = certSysPropVal.nextToken();
                                if (thisKey.equalsIgnoreCase("none")) {
                                    continue;
                                }
                                // Puts a "-D" prefix on each key. Examples: "-dfoo", "Dfoo",
                                // "dfoo", "-foo" and "foo" all become "-Dfoo".
                                if (!thisKey.startsWith("-D")) {
                                    if (thisKey.startsWith("-d")) {
                                        thisKey = "-D" + thisKey.substring(2);
                                    } else if (!thisKey.startsWith("-") && !thisKey.startsWith("d")) {
                                        if (thisKey.startsWith("D")) {
                                            thisKey = "-" + thisKey;
                                        } else {
                                            thisKey = "-D" + thisKey;
                                        }
                                    } else {
                                        thisKey = "-D" + thisKey.substring(1);
                                    }
                                }
                                // Each pair is added to the command as " -Dkey=value ".
                                ind_cerSysProps = ind_cerSysProps + " " + thisKey + "=" + thisVal + " ";
                            }
                        }
                        String cmdToExecute = "";
                        if (aixPClient.exists()) {
                            cmdToExecute = default_path + javaCmd + " -client -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classpath + " " + sysProps + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin:" + EgInstallInfo.getInstallDir() + "/lib" + " -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " " + ind_cerSysProps + " " + "SSLCertificateHelper ";
                        } else {
                            cmdToExecute = default_path + javaCmd + " -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classpath + " " + sysProps + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin:" + EgInstallInfo.getInstallDir() + "/lib" + " -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " " + ind_cerSysProps + " " + "SSLCertificateHelper ";
                        }
                        // The helper gets three inputs in this order: a table whose URLs list
                        // holds only this URL, the timeout, and the entity.
                        eachUrl = new Hashtable();
                        ArrayList urls = new ArrayList();
                        urls.add(tmpUrls.get(x));
                        eachUrl.put("URLs", urls);
                        Vector cmdInputs = new Vector();
                        cmdInputs.add(eachUrl);
                        cmdInputs.add(this.timeout);
                        cmdInputs.add(this.entity);
                        // getAddMeasure returns a flat list of label and metrics pairs. Only the
                        // first pair is reported, even when the output holds several labels.
                        ArrayList urlResult = getAddMeasure(EgUtilities.createInstance().getExecOutputObject(cmdToExecute, cmdInputs), cmdToExecute);
                        if (urlResult.size() > 0) {
                            addNewMeasure((String) urlResult.get(0), (ArrayList) urlResult.get(1));
                            continue;
                        }
                        System.err.println("[SSLCertValidityTest][in addNewMeasure] : AIX resultLst is empty");
                    }
                }
                // Whatever is left in targetTable goes to one child process together, without any
                // per-target system properties.
                if (this.targetTable.size() > 0) {
                    String cmdToExecute = "";
                    if (aixPClient.exists()) {
                        // Same command as for single URLs, minus the per-URL system properties.
                        cmdToExecute = default_path + javaCmd + "-client -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classpath + " " + sysProps + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin:" + EgInstallInfo.getInstallDir() + "/lib" + " -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " " + "SSLCertificateHelper ";
                    } else {
                        cmdToExecute = default_path + javaCmd + " -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classpath + " " + sysProps + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin:" + EgInstallInfo.getInstallDir() + "/lib" + " -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " " + "SSLCertificateHelper ";
                    }
                    // The table itself is passed, not a copy.
                    Hashtable eachUrl = this.targetTable;
                    EgUtilities utilObj = EgUtilities.createInstance();
                    Vector cmdInputs = new Vector();
                    cmdInputs.add(eachUrl);
                    cmdInputs.add(this.timeout);
                    cmdInputs.add(this.entity);
                    ArrayList urlResult = getAddMeasure(utilObj.getExecOutputObject(cmdToExecute, cmdInputs), cmdToExecute);
                    // As in the per-URL loop, only the first label and metrics pair is reported.
                    if (urlResult.size() > 0) {
                        addNewMeasure((String) urlResult.get(0), (ArrayList) urlResult.get(1));
                    } else {
                        System.err.println("[SSLCertValidityTest][in addNewMeasure] : AIX resultLst is empty");
                    }
                }
            } else {
                Iterator endptIter;
                // Each targetsUrl element is a String array: [0] is passed as the node type and
                // [1] as the url, together with the system properties at the same index.
                for (int i = 0; i < targetsUrl.size(); i++) {
                    String[] endPtUrl = (String[]) ((String[]) targetsUrl.get(i));
                    String ind_cerKeyLst = "";
                    String ind_cerValLst = "";
                    if (cerSysPropKey.size() > 0) {
                        try {
                            ind_cerKeyLst = cerSysPropKey.get(i).toString();
                            ind_cerValLst = cerSysPropVal.get(i).toString();
                        } catch (Exception e) {
                            ind_cerKeyLst = "";
                            ind_cerValLst = "";
                        }
                    }
                    if (endPtUrl != null && endPtUrl.length >= 2) {
                           doTheWork(endPtUrl[0], endPtUrl[1], this.timeout, ind_cerKeyLst, ind_cerValLst);
                    }
                }
                // targets entries go through doTheWork with no system properties.
                endptIter = targets.iterator();
                while (endptIter.hasNext()) {
                    String[] targetInfo = (String[]) endptIter.next();
                    if (targetInfo != null && targetInfo.length >= 2) {
                        doTheWork(targetInfo[0], targetInfo[1], this.timeout, null, null);
                    }
                }
                // Load the keystore named by the parameters, unless it has
                // already been loaded.
                String keystoreType = this.getValueForParam("keystore_type");
                String keystoreFile = this.getValueForParam("keystore_file");
                String keystorePwd = this.getValueForParam("keystore_password");
                // The keystore is loaded only once (later runs reuse this.ks), and a file
                // parameter of "none" turns it off. A failed load is only logged, but this.ks
                // keeps the instance created before the failure.
                if (this.ks == null
                        && keystoreFile != null
                        && !keystoreFile.equalsIgnoreCase("none")) {
                    try {
                        this.ks = KeyStore.getInstance(keystoreType);
                        char[] password = keystorePwd.toCharArray();
                        FileInputStream fis = new FileInputStream(keystoreFile);
                        this.ks.load(fis, password);
                        fis.close();
                    } catch (KeyStoreException kse) {
                        System.err.println("[SSLCertValidityTest][computeMeasures] Exception in loading KeyStore : " + kse.toString());
                    } catch (FileNotFoundException fnf) {
                        System.err.println("[SSLCertValidityTest][computeMeasures] KeyStore file not found : " + fnf.toString());
                    } catch (IOException io) {
                        System.err.println("[SSLCertValidityTest][computeMeasures] IO Exception : " + io.toString());
                    } catch (Exception e) {
                        System.err.println("[SSLCertValidityTest][computeMeasures] Exception is : " + e.toString());
                    }
                }
                if (this.ks != null) {
                    try {
                        // Each alias is recorded in infoTable under "KeyStore:" plus the alias,
                        // then measured from the loaded keystore.
                        Enumeration enu = this.ks.aliases();
                        while (enu.hasMoreElements()) {
                            String label = (String) enu.nextElement();
                            this.infoTable.put("KeyStore:" + label, label);
                            this.doTheWork("KeyStore", label, this.timeout, null, null);
                        }
                    } catch (KeyStoreException kse) {
                        System.err.println("[SSLCertValidityTest][computeMeasures] : KeyStoreException : " + kse.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a two-element result from getExecOutputObject: [0] an output list whose first
     * element is a Hashtable of label to detail Hashtable, and [1] an error list. For each label
     * with a non-empty ValidTo it adds the label and then its metric list, which gives a flat list
     * of the form [label1, metrics1, label2, metrics2, ...]. The list is empty when the result is
     * null, the wrong size, or has no usable output.
     */
    private ArrayList getAddMeasure(ArrayList result, String cmdToExecute) {
        ArrayList gMsr = new ArrayList();
        if (result != null && result.size() == 2) {
            ArrayList output = (ArrayList) result.get(0);
            if (output != null && output.size() > 0) {
                Hashtable cerDetails = (Hashtable) output.get(0);
                if (cerDetails != null && cerDetails.size() > 0) {
                    Iterator iter = cerDetails.keySet().iterator();
                    while (iter.hasNext()) {
                        String label = (String) iter.next();
                        if (label != null && label.length() > 0) {
                            Hashtable details = (Hashtable) cerDetails.get(label);
                            if (details != null && details.size() > 0) {
                                String validtill = (String) details.get("ValidTo");
                                if (validtill != null && validtill.length() > 0) {
                                    // deal with thumbprint that was found
                                    String tpMatched = (String) details.get("ThumbPrintMatch");
                                    // 1 for "true", 0 for "false", and -5 when ThumbPrintMatch is
                                    // missing or holds any other text.
                                    Double thumbprintMatch = new Double(-5);
                                    if (tpMatched != null) {
                                        if (tpMatched.equals("true")) {
                                            thumbprintMatch = new Double(1);
                                        } else {
                                            if (tpMatched.equals("false")) {
                                                thumbprintMatch = new Double(0);
                                            }
                                        }
                                    }
                                    // deal with certificate signing status.
                                    String status = (String) details.get("ResultOfCertificateVerify");
                                    Double statusVal = new Double(-5);
                                    if (status != null && CERTIFICATE_STATUS.containsKey(status)) {
                                        statusVal = (Double) CERTIFICATE_STATUS.get(status);
                                    }
                                    ArrayList metric = new ArrayList();
                                    // ValidTo must be numeric text; any other text throws
                                    // NumberFormatException to the caller.
                                    metric.add(new Double(validtill));
                                    // The thumbprint and status values are added only when more
                                    // than one output field is configured, so the metric list has
                                    // either one value or three.
                                    if (numOutputFields > 1) {
                                        metric.add(thumbprintMatch);
                                        metric.add(statusVal);
                                    }
                                    gMsr.add(label);
                                    gMsr.add(metric);
                                }
                            }
                        }
                    }
                }
            } else {
                // The error list is checked only when the output list is missing or empty, and it
                // is only logged.
                ArrayList error = (ArrayList) result.get(1);
                if (error != null && error.size() > 0) {
                    System.err.println("[SSLCertValidityTest][computeMeasures] : Issue in executing command : " + cmdToExecute);
                }
            }
        }
        return gMsr;
    }

    /**
     * Measures one target, chosen by nodeType. "KeyStore" reads the alias url from this.ks,
     * "certificate" parses the file at url, and any other value is taken as a host, with url as
     * the port, and is probed by a child helper process. The keystore and file cases end at the
     * common expiry calculation at the bottom; the host case reports its own measure and returns.
     */
    private void doTheWork(String nodeType, String url, String timeOut, String sysPropKey, String sysPropVal) {
        // The label comes from infoTable under "nodeType:url" and may be null; keystore entries
        // replace it below.
        String label = (String) this.infoTable.get(nodeType + ":" + url);
        // certStatus stays NOTDONE when no verification runs or when it fails. thumbprintMatched
        // is never changed, so the local paths always report -5 for the thumbprint.
        String certStatus = "NOTDONE";
        String thumbprintMatched = "none";
        try {
            Collection cerCol = null;
            Certificate cert = null;
            if (nodeType.equalsIgnoreCase("KeyStore")) {
                // for key store entries it is simple as the keystore is already
                // loaded anyway.
                cert = this.ks.getCertificate(url);
                label = url + " [KeyStore entry]";
                if (cert != null) {
                    // The chain is verified only when the alias has one; otherwise the status
                    // stays NOTDONE.
                    Certificate[] chain = this.ks.getCertificateChain(url);
                    if (chain != null) {
                        try {
                            // set the status of the certificate by verifying
                            // the trust chain.
                            certStatus = SSLCertificateHelper.verifyCertificate(cert, chain, url);
                        } catch (Exception certVerfiyEx) {
                            System.err.println("[SSLCertValidityTest][doTheWork]: Unable to verify certificate for " + url + "  " + certVerfiyEx.getMessage());
                        }
                    }
                }
            }
            if (nodeType.equalsIgnoreCase("certificate")) {
                // Get the certificate from the local file.
                try {
                    FileInputStream fis = new FileInputStream(url);
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    cerCol = cf.generateCertificates(fis);
                } catch (Exception e) {
                    System.err.println("[SSLCertValidityTest][doTheWork]:Specified certificate file not found !!! " + url);
                }
                // An unreadable or missing file ends the call with no measure reported.
                if (cerCol == null) {
                    return;
                }
                try {
                    // set the status of the certificate by verifying
                    // the trust chain.
                    certStatus = SSLCertificateHelper.verifyCertificate(new ArrayList<Certificate>(cerCol), url);
                } catch (Exception certVerfiyEx) {
                    System.err.println("[SSLCertValidityTest][doTheWork]: Unable to verify certificate for " + url + "  " + certVerfiyEx.getMessage());
                }
                // Expiry is taken from the first certificate in the file, while verification gets
                // all of them.
                Iterator certIter = cerCol.iterator();
                if (certIter.hasNext()) {
                    cert = (Certificate) certIter.next();
                }
            }
            // Here nodeType is the host and url the port, and either one may end in an underscore
            // and a thumbprint.
            if (!nodeType.equalsIgnoreCase("KeyStore") && !nodeType.equalsIgnoreCase("certificate")) {
                int timeout = 30000;
                int port = 443;
                try {
                    /* get the certificate information of the endpoint through
                     * a separate SSLCertificateHelper process*/
                    int lastIndx = -1;
                    // Only an underscore after index 3 marks a thumbprint in the host. Example:
                    // "webhost_AB12" has its last "_" at 7, so the thumbprint is "AB12" and the
                    // host is "webhost".
                    lastIndx = nodeType.lastIndexOf("_");
                    String thumbprint = null;
                    if (lastIndx > 3) {
                        thumbprint = nodeType.substring(lastIndx + 1);
                        nodeType = nodeType.substring(0, lastIndx);
                    }
                    // A thumbprint after the port wins over one taken from the host. Example:
                    // "443_CD34" gives port 443 and thumbprint "CD34".
                    lastIndx = url.indexOf("_");
                    if (lastIndx > -1) {
                        thumbprint = url.substring(lastIndx + 1);
                        url = url.substring(0, lastIndx);
                    }
                    // If the timeout or the port is not an integer, the catch below resets the
                    // timeout and control falls to the cert null check, which logs the target and
                    // returns with no measure.
                    timeout = Integer.parseInt(timeOut);
                    port = Integer.parseInt(url);
                    String sysProps = "";
                    String osName = System.getProperty("os.name");
                    String javaVersion = System.getProperty("java.version");
                    String javaArgs = null;
                    // The flags are chosen as in computeMeasures, but here an older version than
                    // 1.8 gets no extra flags.
                    if (javaVersion.compareTo("10.0") > 0) {
                        javaArgs = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                        if (osName.toLowerCase().indexOf("win") >= 0) {
                            javaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                        }
                    } else if (javaVersion.compareTo("1.7") > 0) {
                        javaArgs = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                        if (osName.toLowerCase().indexOf("win") >= 0) {
                            javaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                        }
                    }
                    String javaCmd = "java";
                    if (javaArgs != null) {
                        javaCmd += " " + javaArgs;
                    }
                    // The system properties are parsed and normalised to "-D" form as in the AIX
                    // loop of computeMeasures.
                    if (sysPropKey != null && !sysPropKey.equals("")) {
                        StringTokenizer certSysPropKey = new StringTokenizer(sysPropKey, "!@!");
                        StringTokenizer certSysPropVal = new StringTokenizer(sysPropVal, "!@!");
                        while (certSysPropKey.hasMoreTokens()) {
                            String thisKey = certSysPropKey.nextToken();
                            String thisVal = certSysPropVal.nextToken();
                            if (thisKey.equalsIgnoreCase("none")) {
                                continue;
                            }
                            if (!thisKey.startsWith("-D")) {
                                if (thisKey.startsWith("-d")) {
                                    thisKey = "-D" + thisKey.substring(2);
                                } else if (!thisKey.startsWith("-") && !thisKey.startsWith("d")) {
                                    if (thisKey.startsWith("D")) {
                                        thisKey = "-" + thisKey;
                                    } else {
                                        thisKey = "-D" + thisKey;
                                    }
                                } else {
                                    thisKey = "-D" + thisKey.substring(1);
                                }
                            }
                            sysProps = sysProps + " " + thisKey + "=" + thisVal + " ";
                        }
                    }
                    // The thumbprint reaches the helper as the system property Thumbprint.
                    if (thumbprint != null && thumbprint.length() > 0) {
                        sysProps = sysProps + "-DThumbprint=" + thumbprint;
                    }
                    String cmdToExecute;
                    // The child JVM uses this JVM's own classpath, quoted so that spaces in paths
                    // survive.
                    String classArgs = System.getProperty("java.class.path");
                    classArgs = " -cp \"" + classArgs + "\"";
                    String default_path = EgInstallInfo.getInstallDir() + "/jre/bin/";
                    boolean clientExists = true;
                    File egClient = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
                    if (egClient.exists()) {
                        clientExists = true;
                    } else {
                        clientExists = false;
                    }
                    if (clientExists) {
                        cmdToExecute = default_path + javaCmd + " -client " + classArgs + " " + sysProps + "  " + "SSLCertificateHelper ";
                    } else {
                        cmdToExecute = default_path + javaCmd + " " + classArgs + " " + sysProps + "  " + "SSLCertificateHelper ";
                    }
                    Hashtable eachUrl = new Hashtable();
                    ArrayList urls = new ArrayList();
                    // the endpoint is passed as host:port
                    urls.add(nodeType + ":" + port);
                    eachUrl.put("URLs", urls);
                    Vector cmdInputs = new Vector();
                    cmdInputs.add(eachUrl);
                    cmdInputs.add(String.valueOf(timeOut));
                    cmdInputs.add(this.entity);
                    ArrayList result = EgUtilities.createInstance().getExecOutputObject(cmdToExecute, cmdInputs);
                    // Only the metrics of the first label in the helper output are used, and they
                    // are reported under the infoTable label, not under the helper's label.
                    result = getAddMeasure(result, cmdToExecute);
                    if (result.size() > 0) {
                        addNewMeasure(label, (ArrayList) result.get(1));
                    } else {
                        System.err.println("[SSLCertValidityTest][in addNewMeasure] :" + nodeType + " " + url + " resultLst is empty");
                    }
                    // Endpoints return here so the local expiry calculation below does not run for
                    // them.
                    return;
                } catch (NumberFormatException nfe) {
                    timeout = 30000;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("[SSLCertValidityTest][doTheWork] : Exception for : " + nodeType + " " + url + " " + e.toString());
                    System.err.println("[SSLCertValidityTest][doTheWork] : Exception for : " + nodeType + " " + url + " " + e.toString());
                }
            }
            // A keystore alias with no certificate, or an endpoint whose port or timeout failed to
            // parse, ends here.
            if (cert == null) {
                System.out.println("[SSLCertValidityTest][doTheWork]:Certificate file is null for " + label);
                return;
            }
            String type = cert.getType();
            if (type != null && type.length() > 0 && type.equalsIgnoreCase("x.509")) {
                Date now;
                Date nextExpire;
                now = new Date(System.currentTimeMillis());
                nextExpire = ((X509Certificate) cert).getNotAfter();
                // The time left until notAfter, divided by EgConfigInfo.msecPerDay.
                double daysTillExpire = (nextExpire.getTime() - now.getTime()) / EgConfigInfo.msecPerDay;
                // Expired certificates report 0. Example: a certificate that expired 3 days ago
                // gives -3, which is reported as 0.
                if (daysTillExpire < 0) {
                    daysTillExpire = 0.0;
                }
                // thumbprintMatched is still "none" at this point, so this value is always -5.
                Double thumbPrint = new Double(-5);
                if (thumbprintMatched != null) {
                    if (thumbprintMatched.equals("true")) {
                        thumbPrint = new Double(1);
                    } else {
                        if (thumbprintMatched.equals("false")) {
                            thumbPrint = new Double(0);
                        }
                    }
                }

                Double certStatusDbl = new Double(-5);
                if (certStatus != null && CERTIFICATE_STATUS.containsKey(certStatus)) {
                    certStatusDbl = (Double) CERTIFICATE_STATUS.get(certStatus);
                }

                ArrayList metrics = new ArrayList();
                metrics.add(new Double(daysTillExpire));
                // The same field count rule as in getAddMeasure: one value, or expiry plus
                // thumbprint plus status.
                if (numOutputFields > 1) {
                    metrics.add(thumbPrint);
                    metrics.add(certStatusDbl);
                }
                addNewMeasure(label, metrics);
            }
        } catch (Exception e) {
            // A failure is logged and no measure is reported for this target.
            System.err.println("[SSLCertValidityTest][doTheWork]:Exception : " + e.toString());
            e.printStackTrace();
        }
    }
}
