/*
 * Runs HTTP checks on a list of URLs by starting a separate Java process (the EgHttpGet class) for
 * each URL and turning the lines it prints into measurement values. The constructor splits
 * pipe-separated argument values into parallel per-URL arrays (description, URL, content,
 * credentials, private key, approach, system properties, encoding) and builds the Java command
 * prefix and the Windows classpath. executeTest builds one command line per URL and runs it,
 * either inline with retries or through EgHttpThread workers bounded by maxThreads, then hands the
 * output to processHttpResults. processHttpResults adds metric values and records in
 * eg_httpurl.ini whether a URL needs the curl or the Java approach. Later constructions (for
 * autodetect URLs) and later executeTest calls (through onlyCurlUrls) read that choice back, and
 * killProcess uses the command patterns gathered in procList.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgThresholdInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgURL;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpTest extends EgTest 
{
    /**
     * Helper created in the constructor and used to run child commands, read their output and find
     * or kill processes by command pattern.
     */
    private EgUtilities egutil = null;

    /**
     * Every per-URL array has the same length as urlList and is indexed the same way, with "none"
     * filling any entry that has no matching token.
     */
    private String encodingList[];
    private String urlList[];
    /**
     * Filled from the -credentials value; a URL without credentials keeps the "none" entry, which
     * is passed to the child unchanged.
     */
    private String userList[], passList[], contentList[];
    private String privateKeyFileList[], privateKeyPassList[];

    /**
     * One approach per URL ("java", "curl" or "autodetect"), taken from -method only when its
     * token count equals the URL count.
     */
    private String approachType_Lst[], sysPropsKeyList[], sysPropsValueList[];

    /**
     * Accumulates pass-through options (host, port, encrypted proxy password and any option not
     * recognised) that are appended to every child command line.
     */
    private String argumentsForTest = "";
    /**
     * Display name per URL, taken from the text before the first colon of each -url token, with
     * "~egSpace~" turned back into spaces.
     */
    private String desc[];
    /**
     * Content mode per URL, such as the type text before the colon in a -content token, forwarded
     * as -contentMode.
     */
    private String contentMode[];

    /**
     * Static, so the value set by the most recent construction is what every instance sees in
     * executeTest and killProcess.
     */
    private static boolean isWindowsOS = false;
    /**
     * Set only on Windows: a quoted -cp option naming the agent jars, used when building the child
     * command.
     */
    private String param = "";
    private String cPath; // Class path

    private String sysPropsArgs = ""; // JRE related -D system properties
    private String javaPath; // Directory of the java executable

    /**
     * Seconds passed to each child as -timeout; a negative argument falls back to 10. This is
     * separate from the inherited timeout field, which is scaled by the URL count.
     */
    private long timeOut = 10;
    /**
     * Command patterns of the child processes started on Windows, used by killProcess to find
     * their process ids.
     */
    private ArrayList procList = new ArrayList();
    /**
     * Maps each executed command (content encrypted) to its logging form (password encrypted) so
     * that getErrString can show the latter in error messages.
     */
    private Hashtable encryptPwdHash = new Hashtable();
    /**
     * Starts as "java " and gains crash-dump suppression options in the constructor, depending on
     * the JRE version.
     */
    private String javaCmd = "java ";
    /**
     * Static pair: the JRE check runs at most once per JVM, and the result is reused by every
     * later command as the -jreBelow18 value.
     */
    private static boolean checkJreVersionNow = true;
    private static String jreBelow1_8 = "true";
    private String includeUsrAgtInHeader = "false";
    private String javaVersion = "";
    /**
     * Filled by processHttpResults with URL -> prefixed URL when the child reports that only curl
     * or only Java works. executeTest consumes each entry once, on the next run.
     */
    private Hashtable onlyCurlUrls = new Hashtable();
    /**
     * Passed to the child as -report_dns_time only when it is non-empty.
     */
    private String rptDNSTim = "";
    /**
     * Approach prefixes are added to urlList only on the first executeTest call; afterwards the
     * URLs already carry them.
     */
    private boolean isFrstTim = true;
    private String printOutput = "false";
    /**
     * Static lock shared by all instances so that concurrent writes to eg_httpurl.ini do not
     * overlap.
     */
    public static String httpTestSync = new String("HttpTestSync");
    /**
     * Kept as strings and parsed in each executeTest call; sleepSec is in seconds, and noOfRetries
     * is capped at 3 there.
     */
    private String sleepSec = "1";
    private String noOfRetries = "0";

    /**
     * Debug log under the install directory; debugLog rolls it over to a ".1" file once it reaches
     * 10,000,000 bytes.
     */
    private static String execDebugLogFile = EgInstallInfo.getInstallDir() + "/agent/logs/http_exec.log";

    /**
     * Builds the test from the command-line arguments and runs a single measurement cycle.
     */
    public static void main(String[] args) {
        HttpTest demo = new HttpTest(args);
        demo.executeTest();
    }

    /**
     * Appends a quoted -D option to sysPropsArgs for each JVM property whose key contains one of
     * the six listed names, for example -Djava.home="<value>". Keys containing "separator" and
     * properties with empty values are skipped.
     */
    public void getEnvParameters() {
        // Just get the environment variables
        String key;
        String val;

        Properties p = System.getProperties();
        Enumeration en = p.propertyNames();

        while (en.hasMoreElements()) {
            key = (String) en.nextElement();
            val = (String) p.get(key);
            // Separator properties and empty values are left out; an empty value would produce a
            // bare -Dkey="" option.
            if (key.indexOf("separator") >= 0 || val.equals("")) {
                continue;
            }

            // A single trailing backslash is dropped so the value does not end right before the
            // closing quote added below.
            if (val.endsWith("\\")) {
                val = val.substring(0, val.length() - 1);
            }

            // Only keys that contain one of these names are kept; every other property goes to the
            // continue.
            if (key.indexOf("sun.boot.library.path") < 0
                    && key.indexOf("java.runtime.version") < 0
                    && key.indexOf("java.home") < 0
                    && key.indexOf("java.version") < 0
                    && key.indexOf("java.ext.dirs") < 0
                    && key.indexOf("sun.boot.class.path") < 0) {
                continue;
            }
            else {
                // Options are separated by single spaces, with no leading space before the first
                // one.
                if (sysPropsArgs.equals("")) {
                    sysPropsArgs = "-D" + key + "=\"" +  val + "\"";
                } else {
                    sysPropsArgs = sysPropsArgs + " -D" + key + "=\"" +  val + "\"";
                } 
            }
        } // end of while loop
    }

    /**
     * Parses the arguments, then builds the per-URL arrays, the output field count and the Java
     * command settings. Fewer than two arguments print the usage text and return before any of
     * this, so urlList stays unset.
     */
    public HttpTest(String[] args) {
        super(args);

        if (args.length < 2) {
            System.err.println("Usage: HttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -cookieFile <cookieFile>");
            return;
        }

        egutil = EgUtilities.createInstance();

        String i_urlStr = null;

        String i_content = "", i_credentials = "", i_encoding = "";
        String i_privateKey = "", i_sysKeysArg = "", i_sysValsArg = "";
        String i_method = "";

        // Each recognised option consumes its value by advancing i. Options that are not
        // recognised are copied, together with the following argument, into argumentsForTest.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-url") && ((i + 1) < args.length)) {
                String i_urlArg = args[++i];
                // A URL list or content value may have been split on spaces; the following
                // arguments that do not start with "-" are joined back with single spaces.
                while (((i + 1) < args.length) && !args[i + 1].startsWith("-")) {
                    i_urlArg = i_urlArg + " " + args[++i];
                }
                
                String tmpUrl = new String(i_urlArg);
                if (isContainerApp && (strContainerId != null) && (strContainerId.length() > 0)) {
                    String tmpStr = strContainerId.toLowerCase();
                    if ((tmpUrl != null) && (tmpUrl.toLowerCase().indexOf(tmpStr) > 0)) {
                        tmpUrl = findAndReplaceInfoString(tmpUrl, strContainerId, targetHost);    
                    }
                }
                i_urlStr = tmpUrl;
            } else if (args[i].equals("-host") && ((i + 1) < args.length)) {
                if (isContainerApp && (strContainerId != null) && (strContainerId.length() > 0)) {
                    String tmpStr = targetHost;
                    tmpStr = new String(args[++i]);
                } else {
                    targetHost = new String(args[++i]);
                }
                
                argumentsForTest = argumentsForTest + " -host " + targetHost;
            } else if (args[i].equals("-port") && ((i + 1) < args.length)) {
                portNo = new String(args[++i]);
                argumentsForTest = argumentsForTest + " -port " + portNo;
            } else if (args[i].equals("-proxyPassword") && ((i + 1) < args.length)) {
                String proxyPassword = new String(args[++i]);
                // The proxy password is forwarded only in encrypted form.
                argumentsForTest = argumentsForTest + " -proxyPassword " + EgCrypt.encrypt(proxyPassword);
            } else if (args[i].equalsIgnoreCase("-timeout") && ((i + 1) < args.length)) {
                // A negative timeout is replaced by the 10-second default; Long.parseLong throws
                // on a value that is not a number.
                timeOut = Long.parseLong(args[++i]);
                if (timeOut < 0) {
                    timeOut = 10;
                }
            } else if (args[i].equalsIgnoreCase("-report_dns_time") && ((i + 1) < args.length)) {
                rptDNSTim = new String(args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-include_userAgent_in_header") && ((i + 1) < args.length)) {
                if (includeUsrAgtInHeader != null)
                    includeUsrAgtInHeader = args[++i];
            }
            else if (args[i].equalsIgnoreCase("-content") && ((i + 1) < args.length)) {
                i_content = args[++i];
                while (((i + 1) < args.length) && !args[i + 1].startsWith("-")) {
                    i_content = i_content + " " + args[++i];
                }
            } else if (args[i].equalsIgnoreCase("-encoding") && ((i + 1) < args.length)) {
                i_encoding = args[++i];
            } else if (args[i].equals("-credentials") && ((i + 1) < args.length)) {
                i_credentials = args[++i];
            } else if (args[i].equals("-privateKey") && ((i + 1) < args.length)) {
                i_privateKey = args[++i];
            } else if (args[i].equals("-systempropertykey") && ((i + 1) < args.length)) {
                i_sysKeysArg = args[++i];
            } else if (args[i].equals("-systempropertyvalue") && ((i + 1) < args.length)) {
                i_sysValsArg = args[++i];
            } else if (args[i].equals("-method") && ((i + 1) < args.length)) {
                i_method = args[++i];
            } else if (args[i].equals("-print") && ((i + 1) < args.length)) {
                printOutput = args[++i];
            } else if (args[i].equals("-No_Of_Retries") && ((i + 1) < args.length)) {
                noOfRetries = args[++i];
            } else if (args[i].equals("-Sleep_Secs") && ((i + 1) < args.length)) {
                sleepSec = args[++i];
            } else {
                // Other arguments
                argumentsForTest = argumentsForTest + " " + args[i] + " " + args[++i];
            }
        }

        StringTokenizer strTokenizer = new StringTokenizer(i_urlStr, "|");
        String token = null;
        int i = 0;
        int no_of_urls = strTokenizer.countTokens();
        urlList = new String[0];

        if (no_of_urls > 0) {
            urlList = new String[no_of_urls];
            desc = new String[no_of_urls];
            
            for (i = 0; i < no_of_urls; i++) {
                token = strTokenizer.nextToken().trim();
                // A token with no colon leaves both desc[i] and urlList[i] null.
                int pos = token.indexOf(":");
                if (pos >= 0) {
                    String testName = token.substring(0, pos);
                    desc[i] = testName.replace("~egSpace~", " ");
                    urlList[i] = token.substring(pos+1);
                }
            }
        }

        // The inherited timeout is scaled by the URL count, for example 60 with 3 URLs gives 180,
        // and the scaled value also becomes the default.
        if (no_of_urls > 1) {
            timeout = timeout * no_of_urls;
            defaultTimeout = timeout;
        }
 
        i = 0;

        strTokenizer = null;
        // Content tokens line up with URLs by position; each is "mode:content", optionally wrapped
        // in double quotes.
        strTokenizer = new StringTokenizer(i_content, "|");
        contentList = new String[urlList.length];
        contentMode = new String[urlList.length];
        encodingList = new String[urlList.length];

        // Defaults come first, so URLs without a content token send "none" for mode, content and
        // encoding.
        for (i = 0; i < contentList.length; i++) {
            contentList[i] = "none";
            contentMode[i] = "none";
            encodingList[i] = "none";
        }

        no_of_urls = strTokenizer.countTokens();
        i = 0;
        if (no_of_urls > 0) {
            while (i < no_of_urls) {
                token = strTokenizer.nextToken().trim();
                int pos = token.indexOf(":");
                if (pos >= 0) {
                    // The split is at the first colon, and surrounding quotes are stripped. For
                    // example, "\"text/xml:<a/>\"" gives mode "text/xml" and content "<a/>"; later
                    // colons stay in the content.
                    String tmpMode = token.charAt(0) == '"'? 
                            token.substring(1, pos) : token.substring(0, pos);
                    
                    contentMode[i] = tmpMode;                        
                    contentList[i] = (token.charAt(token.length() - 1) == '"') ? 
                            token.substring(pos + 1, token.length() - 1) : 
                            token.substring(pos + 1, token.length());
                } 
                i++;
            } 
        }

        i = 0;
        strTokenizer = null;
        // Credential tokens are "user:password" split at the first colon, so "admin:p:w" gives
        // user "admin" and password "p:w".
        strTokenizer = new StringTokenizer(i_credentials, "|");
        token = null;

        userList = new String[urlList.length];
        passList = new String[urlList.length];

        for (i = 0; i < (userList.length); i++) {
            userList[i] = "none";
            passList[i] = "none";
        }

        no_of_urls = strTokenizer.countTokens();
        i = 0;
        if (no_of_urls > 0) {
            while (i < no_of_urls) {
                token = strTokenizer.nextToken().trim();
                int pos = token.indexOf(":");
                if (pos >= 0) {
                    // Tokens beyond the number of URLs are ignored.
                    if (i >= userList.length) {
                        break;
                    }

                    userList[i] = token.substring(0, pos);
                    passList[i] = token.substring(pos + 1);
                }
                i++;
            } // end of while
        }

        i = 0;
        strTokenizer = null;
        // Private key tokens are "file:encryptedPassword"; the password part is passed through
        // EgCrypt.decrypt before it is stored.
        strTokenizer = new StringTokenizer(i_privateKey, "|");
        token = null;
        privateKeyFileList = new String[urlList.length];
        privateKeyPassList = new String[urlList.length];

        for (i = 0; i < privateKeyFileList.length; i++) {
            privateKeyFileList[i] = "none";
            privateKeyPassList[i] = "none";
        }

        no_of_urls = strTokenizer.countTokens();
        i = 0;

        if (no_of_urls > 0) {
            while (i < no_of_urls && i < userList.length) {
                token = strTokenizer.nextToken().trim();
                // A token starting with "none" has a single colon: the file part stays "none" and
                // the remainder is decrypted.
                if (token != null && token.startsWith("none")) {
                    if (token.indexOf(":") > -1) {
                        privateKeyFileList[i] = token.substring(0, token.indexOf(":"));
                        String encPword = token.substring(token.indexOf(":") + 1);
                        privateKeyPassList[i] = EgCrypt.decrypt(encPword);
                    }
                }
                else {
                    if (token.indexOf(":") > -1) { // The key file path itself contains a colon, keep both parts
                        String privateKey =  token.substring(0, token.indexOf(":"));
                        String str = token.substring(token.indexOf(":") + 1);
                        // The first two colon-separated parts are rejoined as the file path, so
                        // "C:/keys/k.pem:X" gives the file "C:/keys/k.pem" and decrypts "X".
                        privateKey = privateKey +":"+ str.substring(0, str.indexOf(":"));
                        privateKeyFileList[i] = privateKey;
                        String encPword = str.substring(str.indexOf(":") + 1);
                        privateKeyPassList[i] = EgCrypt.decrypt(encPword);
                    }
                }
                i++;
            }
        }

        i = 0;

        // i_method
        approachType_Lst = new String[urlList.length];

        // Approaches are used only when there is exactly one token per URL; any other count,
        // including an empty -method, makes every URL "autodetect".
        strTokenizer = new StringTokenizer(i_method, "|");
        no_of_urls = strTokenizer.countTokens();
        if (urlList.length == no_of_urls) {
            for (i = 0; i < no_of_urls; i++) {
                approachType_Lst[i] = (strTokenizer.nextToken()).trim();
            }
        } else {
            for (i = 0; i < urlList.length; i++) {
                approachType_Lst[i] = "autodetect";
            }
        }

        sysPropsKeyList = new String[urlList.length];
        sysPropsValueList = new String[urlList.length];

        for (i = 0; i < sysPropsKeyList.length; i++) {
            sysPropsKeyList[i] = "none";
            sysPropsValueList[i] = "none";
        }

        i = 0;

        // System property keys are split per URL on "|"; empty tokens keep "none". Within one URL,
        // several keys are separated later in executeTest.
        strTokenizer = new StringTokenizer(i_sysKeysArg, "|");
        no_of_urls = strTokenizer.countTokens();

        if (no_of_urls > 0) {
            while (i < no_of_urls && i < sysPropsKeyList.length ) {
                token = strTokenizer.nextToken().trim();
                if (token != null && token.length() > 0) {
                    sysPropsKeyList[i] = token;
                }
                i++;
            }
        }

        i = 0;

        // Values are matched to keys by the same URL position.
        strTokenizer = new StringTokenizer(i_sysValsArg, "|");
        no_of_urls = strTokenizer.countTokens();
        if (no_of_urls > 0) {
            while (i < no_of_urls && i < sysPropsValueList.length ) {
                token = strTokenizer.nextToken().trim();
                if (token != null && token.length() > 0) {
                    sysPropsValueList[i] = token;
                }
                i++;
            }
        }

        i = 0;
        // Encoding tokens are assigned in order to the first URLs.
        strTokenizer = new StringTokenizer(i_encoding, "|");
        no_of_urls = strTokenizer.countTokens();
        if (no_of_urls > 0) {
            while (i < no_of_urls) {
                token = strTokenizer.nextToken().trim();
                encodingList[i] = token;
                i++;
            }
        }

        if (i_method != null && !i_method.equals("")) {
            for (i = 0; i < urlList.length; i++) {
                if (approachType_Lst[i].equals("autodetect")) {
                    IniFile iniFile = new IniFile(
                            EgInstallInfo
                                    .getInstallDir()
                                    + "/agent/config/eg_httpurl.ini");
                    String tmpLine = iniFile.getValue(reportingName, desc[i]+"~"+urlList[i]);
                    if (tmpLine != null && !tmpLine.equals("")) {
                        if (!tmpLine.equals("none")) {
                            // Any "description~" text inside the stored value is removed before it
                            // is used as a prefix.
                            tmpLine = tmpLine.replace(desc[i]+"~", "");
                            urlList[i] = tmpLine + "~egSpace~" + urlList[i];
                        }
                    }
                }
            }
        }

        // Set the no of output fields
        String measurements[] = (new EgThresholdInfo("agent"))
                .getMeasurementsForTest(entity);

        // One output field per configured measurement, or 5 when none are configured;
        // processHttpResults drops values whose index is above this count.
        if (measurements != null && measurements.length > 0) {
            numOutputFields = measurements.length;
        } else {
            numOutputFields = 5;
        }

        // java.version is compared as a string, character by character. For example, "1.4.2" is
        // below "1.5", so isJre15Above becomes false, and "11.0.2" is above "10.0".
        String osName = System.getProperty("os.name").toLowerCase();

        javaVersion = System.getProperty("java.version");
        boolean isJre15Above = true;

        if (javaVersion.compareTo("1.5") <= 0) {
            isJre15Above = false;
        }

        String jVMOptions = null;

        if (osName.indexOf("win") >= 0) {
            isWindowsOS = true;
        }
       
        // Java 10 and above
        if (javaVersion.compareTo("10.0") > 0) 
        {
            // The crash-dump options depend on the version band; on Windows, NUL takes the place
            // of /dev/null. A JRE that matches no band adds no options.
            jVMOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
            if (isWindowsOS) {
                jVMOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
            }
        } 
        else if (javaVersion.compareTo("1.7") > 0) // Java 1.7 and Java 8
        {
            jVMOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
            if (isWindowsOS) {
                jVMOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
            }
        }
        else if (javaVersion.compareTo("1.6") > 0) // This will cover both 1.6 and 1.6u11 versions
        {
            jVMOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
            if (isWindowsOS) {
                jVMOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
            }
        }

        // The options become part of javaCmd, so they appear in every child command and in the
        // procList patterns.
        if (jVMOptions != null) 
        {
            javaCmd = javaCmd + jVMOptions + " ";
        }

        boolean isClientDirExists = true;
        // The classpath and the java directory are set only on Windows. On other platforms, param
        // stays empty and the java command is resolved from the PATH.
        if (isWindowsOS) {

            // Check for client directory exists
            if (!(new File(EgInstallInfo.getInstallDir() + "/jre/bin/client"))
                    .exists()) {
                isClientDirExists = false;
            }

            // The jar list is quoted and separated by ";", the Windows classpath separator.
            param = " -cp \"" + EgInstallInfo.getInstallDir() + "/lib/" + "eg_agent.jar;" + EgInstallInfo.getInstallDir()
                                    + "/lib/" + "eg_util.jar;" + EgInstallInfo.getInstallDir()
                                    + "/lib/" + "jcifs.jar;" + EgInstallInfo.getInstallDir() + "/lib/" + "dnsjava.jar\"";
        
            // A 1.3 JRE gets a longer classpath that also names the jnet, jcert and jsse jars.
            String specstr = System.getProperty("java.specification.version");
            if((specstr!=null)&&(specstr.equalsIgnoreCase("1.3")))
               param=" -cp \"" + EgInstallInfo.getInstallDir()+"/lib/"+"eg_agent.jar;"+EgInstallInfo.getInstallDir()+"/lib/"+"eg_util.jar;"+EgInstallInfo.getInstallDir()+"/lib/"+"jcifs.jar;"+EgInstallInfo.getInstallDir()+"/lib/"+"jnet.jar;"+EgInstallInfo.getInstallDir()+"/lib/"+"jcert.jar;"+ EgInstallInfo.getInstallDir() + "/lib/" +  "dnsjava.jar;" + EgInstallInfo.getInstallDir() + "/lib/" + "jsse.jar;\"";
            
            // Directory prepended to javaCmd on Windows, so the bundled JRE is the one that runs.
            javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/";
        }
    }

    /**
     * Runs one measurement cycle over all URLs and returns false if any URL added text to errorMsg
     * or if an exception reached the outer catch. Results are added through processHttpResults and
     * published by updateAllResultSets after all workers have been waited for.
     */
    @Override
    public boolean executeTest() {
        try {
            // initTest runs first, before any per-URL work.
            initTest();
             
            String actCmd = "", exm = "", jvmOptions = "";
            String cmd = " EgHttpGet ";

            String osName2 = System.getProperty("os.name");
            boolean isClientDirExists = true;

            String javaVersion = System.getProperty("java.version");

            boolean isJre15Above = true;

            if (javaVersion.compareTo("1.5") <= 0) {
                isJre15Above = false;
            }

            // The command prefix depends on the platform. Windows runs java through "cmd.exe /c"
            // from the bundled JRE directory and adds -client when the JRE is above 1.5 and a
            // client VM directory exists. AIX gets the classpath and system properties without
            // -client.
            if (isWindowsOS) // Windows platform
            {

                isClientDirExists = true;

                // Check for client directory exists
                if (!(new File(EgInstallInfo.getInstallDir() + "/jre/bin/client"))
                        .exists()) {
                    isClientDirExists = false;
                }

                if (isJre15Above && isClientDirExists) {
                    actCmd = "cmd.exe /c " + javaPath + javaCmd;
                    jvmOptions = " -client " + param + " " + sysPropsArgs + " ";
                } else {
                    actCmd = "cmd.exe /c " + javaPath + javaCmd;
                    jvmOptions = param + " " + sysPropsArgs + " ";
                }
            }

            else if (osName2.indexOf("AIX") >= 0) {
                actCmd = javaCmd;
                jvmOptions = " " + param + " " + sysPropsArgs + " ";
            } else if (isJre15Above) {
                actCmd = javaCmd;
                jvmOptions = " -client " + param + " ";
            } else // UNIX/Linux like platforms
            {
                actCmd = javaCmd;
            }

            // Error mappings and messages from the previous cycle are cleared, so a cycle reports
            // only its own failures.
            encryptPwdHash = null;
            encryptPwdHash = new Hashtable();
            errorMsg = "";
            Vector pool = new Vector();

            String encPassword = "";
            String encContent = "";

            // Each URL goes through prefixing, system property handling, URL normalisation and
            // command building, then runs inline or on a worker thread. A URL whose properties or
            // URL cannot be processed is skipped with a message.
            for (int i = 0; i < urlList.length; i++) {
                
                boolean isAutoDetected = false;
                String approachType = approachType_Lst[i];
                if ((approachType != null) && !approachType.equals("")) {
                    // On the first call only, a URL without a prefix gets "uncurl~egSpace~" for
                    // the java approach or "curl~egSpace~--insecure~egSpace~" for curl. Autodetect
                    // URLs stay as they are and are flagged for the child.
                    if (isFrstTim && !urlList[i].startsWith("uncurl~egSpace~")
                            && !urlList[i].startsWith("curl~egSpace~")
                            ) {
                        if (approachType.equals("java")) {
                            urlList[i] = "uncurl~egSpace~" + urlList[i];
                        } else if (approachType.equals("curl")) {
                            urlList[i] = "curl~egSpace~--insecure~egSpace~" + urlList[i];
                        }
                    }
                    if (approachType.equals("autodetect")) {
                        isAutoDetected = true;
                    }
                }else {
                    // No approach type given, so go with autodetect mode
                    isAutoDetected = true;
                }
                // If the previous cycle recorded a forced approach for this exact URL string, that
                // prefixed form replaces the URL, and the entry is removed so it is applied once.
                String orgUrl = urlList[i];
                if (onlyCurlUrls.get(orgUrl) != null) {
                    orgUrl = onlyCurlUrls.get(orgUrl).toString();
                    onlyCurlUrls.remove(urlList[i]);
                    urlList[i] = orgUrl;
                }
                String url = urlList[i];
                String encodingURL = "";
                if (url.startsWith("curl") || url.startsWith("uncurl")) {
                    encodingURL = url.substring(0, url.indexOf("http")).trim();
                    url = url.substring(url.indexOf("http")).trim();
                }
                String sysPropKeyStr = "";
                String sysPropValStr = "";
                String tmpCmd = "";
                sysPropKeyStr = sysPropsKeyList[i];
                sysPropValStr = sysPropsValueList[i];

                // System Property Keys and Value
                if (sysPropKeyStr != null
                        && !sysPropKeyStr.equalsIgnoreCase("none")
                        && sysPropValStr != null
                        && !sysPropValStr.equalsIgnoreCase("none")) {
                    // StringTokenizer treats each of '!' and '@' as a separate delimiter.
                    // Different key and value counts skip this URL entirely, and no command is run
                    // for it.
                    StringTokenizer strToken1 = new StringTokenizer(sysPropKeyStr, "!@!");
                    StringTokenizer strToken2 = null;
                    strToken2 = new StringTokenizer(sysPropValStr, "!@!");
                    String currentKey = "", currentVal = "";
                    if (strToken1.countTokens() != strToken2.countTokens()) {
                        System.err.println("Key value count doesn't match(No.of keys="
                                                + strToken1.countTokens()
                                                + "|No.of values="
                                                + strToken2.countTokens()
                                                + ") for url [" + urlList[i]
                                                + "]");
                        continue;
                    } else {
                        while (strToken1.hasMoreTokens()) {
                            currentKey = strToken1.nextToken();
                            currentVal = strToken2.nextToken();

                            // A "none" key adds nothing, but its value is still consumed, so the
                            // later pairs stay aligned.
                            if (currentKey.equalsIgnoreCase("none")) {
                                continue;
                            }
                            
                            // "~#~" stands for a comma in values, for example "a~#~b" becomes
                            // "a,b".
                            if (currentVal.indexOf("~#~") > -1) {
                                currentVal = replace(currentVal, "~#~", ",");
                            }
                            
                            // Each key is normalised to start with "-D": "-dfoo", "-foo", "dfoo",
                            // "Dfoo" and "foo" all become "-Dfoo".
                            if (!currentKey.startsWith("-D")) {
                                if (currentKey.startsWith("-d")) {
                                    currentKey = "-D"
                                            + currentKey.substring(2);
                                } else if (currentKey.startsWith("-")
                                        || currentKey.startsWith("d")) {
                                    currentKey = "-D"
                                            + currentKey.substring(1);
                                } else if (currentKey.startsWith("D")) {
                                    currentKey = "-" + currentKey;
                                } else {
                                    currentKey = "-D" + currentKey;
                                }
                            }
                            tmpCmd += " " + currentKey + "=" + currentVal
                                    + " ";
                        }
                        tmpCmd += jvmOptions;
                    }

                } else {
                    tmpCmd += jvmOptions;
                }

                // SNI is turned off for the child unless the user set jsse.enableSNIExtension
                // themselves; the check ignores case.
                if (tmpCmd.toUpperCase().indexOf(
                        "JSSE.ENABLESNIEXTENSION") < 0) {
                    tmpCmd = " -Djsse.enableSNIExtension=false " + tmpCmd;
                }
                // System property keys and value adding is ended here.

                // Remember the command pattern so that killProcess can find the process
                if (isWindowsOS) {
                    // The pattern mirrors the Windows command line without "cmd.exe /c" and with
                    // the raw urlList entry, so killProcess can match it against running
                    // processes.
                    String procCmd = "";
                    if (isJre15Above && isClientDirExists) {

                        procCmd = (javaPath
                                + javaCmd
                                + " -client " + tmpCmd + " " + sysPropsArgs + " EgHttpGet " + " -url " + urlList[i]);
                        procList.add(new String(procCmd));
                    } else {
                        procCmd = javaPath + javaCmd + tmpCmd + " "
                                        + sysPropsArgs + cmd
                                        + " -url " + urlList[i];
                        procList.add(new String(procCmd));
                    }
                }

                // The query part is URL-decoded once with the single-argument URLDecoder.decode,
                // which uses the platform default charset; the path is left as it is.
                if (url.indexOf("?") > -1) {
                    int posOfQuestion = url.indexOf("?");
                    url = url.substring(0, posOfQuestion) + "?" +
                            URLDecoder.decode(url.substring(posOfQuestion+1));
                }
                
                // Do decoding and encoding for escape % characters 
                if (url.indexOf("%") > -1) {
                    // When "%" remains, the characters ^ { } and \ are first turned into their
                    // percent forms so that EgURL decodes them together with the rest of the URL.
                    if (url.indexOf("^") > -1) {
                        url = url.replace("^", "%5E");
                    }
                    if (url.indexOf("{") > -1) {
                        url = url.replace("{", "%7B");
                    }
                    if (url.indexOf("}") > -1) {
                        url = url.replace("}", "%7D");
                    }
                    if (url.indexOf("\\") > -1) {
                        url = url.replace("\\", "%5C");
                    }
                    
                    url = new EgURL(url).getDecodedURL();
                }
                
                String encodedURL = null;
                // The URL is re-encoded through EgURL; an exception or a null result skips this
                // URL.
                EgURL urlObj = new EgURL(url);
                try {
                    encodedURL = urlObj.getEncodedURL();
                } catch (Exception e) {
                    String m_stacktrace = EgInstallInfo.getStackTraceAsString(e);
                    System.err.println(m_stacktrace);
                    continue;
                }
                
                if (encodedURL == null) {
                    exm = "[HTTPTest] "
                            + reportingName
                            + " Given URL is not valid. "
                            + url;
                    System.err.println(exm);
                    continue;
                } else {
                    url = encodingURL + encodedURL;

                    // The JRE check result is cached in static fields, so only the first URL in
                    // the JVM computes it.
                    if (checkJreVersionNow) {
                        jreBelow1_8 = jreBelow1_8();
                        checkJreVersionNow = false;
                    }
                    String rptDNSStr = "";
                    // -report_dns_time is sent only when a value was given.
                    if (rptDNSTim != null && !rptDNSTim.equals("")) {
                        rptDNSStr = " -report_dns_time " + rptDNSTim;
                    }
                    long time = System.currentTimeMillis();

                    // The executed command carries the encrypted content,
                    // the copy used for messages carries the encrypted password
                    String baseCmd = actCmd + tmpCmd + cmd;
                    // Both strings share the same options and differ only in which field is
                    // wrapped by EgCrypt.encrypt; the per-URL arrays supply this URL's values.
                    encContent = baseCmd + " -url \"" + url + "\" " + argumentsForTest
                            + " -contentMode "
                            + contentMode[i] + " -privateKeyFile "
                            + privateKeyFileList[i] + " -privateKeyPass "
                            + privateKeyPassList[i] + " -content \""
                            + EgCrypt.encrypt(contentList[i]) + "\" -user \""
                            + userList[i] + "\" -pass "
                            + passList[i] + " -timeout "
                            + timeOut + " -encoding "
                            + encodingList[i] + " -include_userAgent_in_header " + includeUsrAgtInHeader 
                            + rptDNSStr + " -print "
                            + printOutput + " -isAutoDetect "
                            + isAutoDetected + " -jreBelow18 " + jreBelow1_8;
                    
                    encPassword = baseCmd + " -url \"" + url + "\" " + argumentsForTest
                            + " -contentMode "
                            + contentMode[i] + " -privateKeyFile "
                            + privateKeyFileList[i] + " -privateKeyPass "
                            + privateKeyPassList[i] + " -content \""
                            + contentList[i] + "\" -user \""
                            + userList[i] + "\" -pass "
                            + EgCrypt.encrypt(passList[i]) + " -timeout "
                            + timeOut + " -encoding "
                            + encodingList[i] + " -include_userAgent_in_header " + includeUsrAgtInHeader  
                            + rptDNSStr + " -print "
                            + printOutput + " -isAutoDetect "
                            + isAutoDetected + " -jreBelow18 " + jreBelow1_8;
				
                    // Stored so that failure messages built through getErrString show the logging
                    // form instead of the executed command.
                    encryptPwdHash.put(encContent, encPassword);
                
                    boolean doThreads = false;
                    
                    System.out.println("executing "+ encPassword);
                    // Retries are capped at 3 per URL; Integer.parseInt throws on values that are
                    // not numbers, and the outer catch then ends the cycle.
                    int noRetries = Integer.parseInt(noOfRetries);
			    	if (noRetries > 3) {
			    		noRetries = 3;
			    	}
			    	
    				// For example, "2" gives 2000 ms; "0" falls back to the minimum sleep.
    				long noSleepTime = Integer.parseInt(sleepSec) * 1000L;
    		        if (noSleepTime == 0) {
    		        	noSleepTime = EgAgentCommon.minimumSleep;
    		        }
    		        
                    // Threads are used only when there is more than one URL and maxThreads allows
                    // more than one worker.
                    if (urlList.length > 1 && maxThreads > 1) {
                        doThreads = true;
                    } 
                    
                    if (doThreads) {
                        // The loop waits, polling every 500 ms, until the pool has room below
                        // maxThreads.
                        while (pool.size() >= maxThreads) {
                            suspendForPeriod(500);
                        }

                        // The worker receives this test, the pool and the retry settings; it is
                        // added to the pool under this object's lock.
                        EgHttpThread threadHandler = new EgHttpThread(this,
                                urlList[i], desc[i], encContent, pool, noRetries, noSleepTime);
                        time = System.currentTimeMillis();
                        synchronized (this) {
                            pool.add(threadHandler);
                        }
                    } else {
                        time = System.currentTimeMillis();
                        boolean isSuccessful = false;
                        // Each pass runs the command once. A pass continues only to retry after a
                        // run that did not report success, and every other outcome breaks out
                        // after at most one call to processHttpResults.
                        while (true) {
                            ArrayList outputLst = egutil.getExecOutputLines(encContent);
                            // Output needs at least two elements, and its first element is the
                            // list of output lines; anything else is recorded as a failure without
                            // a retry.
                            if (outputLst == null || outputLst.size() < 2) {
                                errorMsg += "Failed to run " + getErrString(encContent) + " AL is " + outputLst;
                            }else {
                                ArrayList ouputAL =  (ArrayList) outputLst.get(0);
                                if(ouputAL == null || ouputAL.size() == 0) {
                                    errorMsg += "Failed to run " + getErrString(encContent) + " Output is " + ouputAL;
                                } else {
                                    isSuccessful = false;
                                    for (int ip = 0; ip < ouputAL.size(); ip++) {
                                        String strLine = ouputAL.get(ip).toString().trim();
                                        if(strLine.contains("#+http://") || strLine.contains("#+https://")) {
                                            String lineArr[] = strLine.split("\\*");
                                            if(lineArr.length == 3 && lineArr[2].equals("100")) {
                                                isSuccessful = true;
                                            }
                                            break;
                                        }
                                    }
                                    // Each failed run uses up one retry and sleeps before
                                    // rerunning; after the last retry, the output is still
                                    // processed.
                                    if(!isSuccessful)  // Checking the max retries
                                    {   
                                        if(noRetries != 0) {
                                            debugLog("DEBUG",urlList[i],"[HttpTest] "+"retrying for "+(noRetries-1)+" times");
                                            noRetries--;
                                            suspendForPeriod(noSleepTime);
                                            continue;
                                        }
                                    }
                                    // A parsing failure in processHttpResults becomes an error
                                    // message instead of ending the cycle.
                                    try{
                                        processHttpResults(ouputAL, urlList[i], desc[i]);
                                    } catch (Exception e) {
                                        errorMsg += "Error in HttpTest for "
                                            + getErrString(encContent) + " Exception is " + e.toString(); 
                                    }
                                }
                            }
                            break;
                        }
                    }
                    
                }

            }
            // Cleared after the first full pass, so the approach prefixes are not added again.
            isFrstTim = false;
            // Waits in 500 ms steps until the pool is empty before results are published.
            while (pool.size() > 0) {
                suspendForPeriod(500);
            }
            // Update all result sets
            updateAllResultSets();

            // Any message collected for any URL makes the cycle report failure.
            if (!errorMsg.equals("")) {
                return false;
            } // if ends
            else {
                return true;
            }
        } catch (Exception exception) {
            System.out.println("[HttpTest] Exception occured while calling the executeTest : " + exception.toString());
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the logging form stored for a command, or the command itself when no mapping exists
     * or the map is null.
     */
    public String getErrString(String saveCmd) {

        if (encryptPwdHash == null) {
            return saveCmd;
        } else if (!encryptPwdHash.containsKey(saveCmd)) {
            return saveCmd;
        } else {
            return (String) encryptPwdHash.get(saveCmd);
        }
    }

    /**
     * Turns one child's output into results. The last element carries the approach status, and
     * each earlier element carries one metric. It is synchronized on the instance so concurrent
     * callers do not interleave updates to onlyCurlUrls and the result set.
     */
    public synchronized void processHttpResults(ArrayList retvalList, String finURL, String description) {
        // The approach prefixes are removed so that the ini key is "description~plainURL", the
        // same key the constructor looks up.
        finURL = finURL.replace("curl~egSpace~--insecure~egSpace~", "").replace("uncurl~egSpace~", "");
        // Update ini file related operations
        String resultVal = retvalList.get( retvalList.size() - 1).toString();
        // An empty status line updates nothing; the metric lines are still processed.
        if (resultVal == null || resultVal.equals("")) {
        } else {
            // The text after the first "+" is split on "*": field 0 is the URL and field 2 is the
            // status code.
            resultVal = resultVal.substring(resultVal.indexOf("+") + 1);
            String sResult[] = resultVal.split("\\*");
            // Code 112 forces curl and code 111 forces Java, both for the next executeTest call
            // (through onlyCurlUrls) and for later constructions (through the ini file). Code 113
            // stores "none".
            if (sResult[2].trim().equals("112")) {
                onlyCurlUrls.put(sResult[0].trim(),
                        "curl~egSpace~--insecure~egSpace~" + sResult[0].trim());
                // update curl only
                writeToDisk(reportingName, description+"~"+finURL, "curl~egSpace~--insecure");

            } else if (sResult[2].trim().equals("111")) {
                onlyCurlUrls.put(sResult[0].trim(), "uncurl~egSpace~"
                        + sResult[0].trim());
                // update uncurl-java
                writeToDisk(reportingName, description+"~"+finURL, "uncurl");
            }
            else if(sResult[2].trim().equals("113")){
            	// Storing "none" leaves the ini entry writable, because writeToDisk overwrites
            	// only empty or "none" values.
            	writeToDisk(reportingName,description+"~"+finURL, "none");
            }
        }
        // The last element is excluded here because it is the status line handled above.
        for (int msg = 0; msg < (retvalList.size() - 1); msg++) {

            String msgStr = (String) retvalList.get(msg);

            StringTokenizer msgTokenizer = new StringTokenizer(msgStr,"*");
            int Nooftokens = msgTokenizer.countTokens();
            if (Nooftokens >= 3) { // We must have atleast 3 tokens
                String metricString = "";

                // All tokens except the last two are joined back with "*" to rebuild the name.
                for (int subcount = 0; subcount < (Nooftokens - 2); subcount++) {
                    metricString += msgTokenizer.nextToken();

                    if (subcount != Nooftokens - 3) {
                        metricString += "*";
                    }
                }

                // Check if there is a delimiter in the metric string, that
                // will have to be replaced with the test display name
                int delimLoc = metricString.indexOf("+");
                if (delimLoc >= 0) {
                    metricString = metricString.substring(0, delimLoc + 1)
                            + description;
                }

                // Non-numeric index or value throws NumberFormatException to the caller.
                int msgindex = Integer.parseInt(msgTokenizer.nextToken());
                double msgval = Double.parseDouble(msgTokenizer.nextToken());

                // Values whose index is above numOutputFields are dropped.
                if (msgindex <= numOutputFields) {
                    addValueToResultSet(metricString, msgindex, msgval);
                }
            }
        }
    }

    /**
     * Replaces every occurrence of oldStr, scanning from left to right, for example "a~#~b~#~c"
     * with "~#~" to "," gives "a,b,c".
     */
    private String replace(String origString, String oldStr, String newStr)
    {
            StringBuffer newStrBuf = new StringBuffer();
            while( (origString.indexOf(oldStr) > -1))
            {
                    newStrBuf.append( origString.substring( 0, origString.indexOf(oldStr)) + newStr);
                    origString = origString.substring(origString.indexOf(oldStr) + oldStr.length(), origString.length());
            }
            if (origString.length() > 0 )
                    newStrBuf.append( origString);
            return newStrBuf.toString();
    }
    
    /**
     * Sleeps until the deadline has passed, ignoring interrupts. After each wake-up, the remaining
     * time is recomputed and raised to the minimum sleep when smaller. For example, a 500 ms wait
     * that is interrupted after 200 ms sleeps again for about 300 ms.
     */
    private void suspendForPeriod (long durationInMilliSecs) {
        long expire = System.currentTimeMillis() + durationInMilliSecs;
        while (durationInMilliSecs > 0) {
            if (durationInMilliSecs < EgAgentCommon.minimumSleep) {
                durationInMilliSecs = EgAgentCommon.minimumSleep;
            }
            try {
                Thread.sleep (durationInMilliSecs);
            } catch (InterruptedException ex) { }
            durationInMilliSecs = expire - System.currentTimeMillis();
        } 
    }

    /**
     * Acts only on Windows: it finds the top-level process ids matching the stored command
     * patterns and kills them. On other platforms, or with no patterns recorded, it does nothing.
     */
    @Override
    public void killProcess() {
        if(isWindowsOS) {
            if(procList == null || procList.size() == 0)
                return;
            System.out.println("Going to kill the list of processes with patterns "+procList);
            
            // Get top level process ids for a given process pattern
            ArrayList pidList = egutil.getPid(procList);
            if(pidList != null && pidList.size() > 0) {
                System.out.println("Killing HttpTest processes "+pidList);
                egutil.killProcesses(pidList);
            }
        }
    }
    
    // Returns "true" when the running JRE is older than 1.8
    private String jreBelow1_8() {
        // The version is cut before its second dot, so "1.8.0_292" becomes "1.8" and "11.0.2"
        // becomes "11". These are then compared with "1.7" as strings.
        try {
            String version = System.getProperty("java.version");
            if (version.length() > 3) {
                if (version.substring(2).indexOf(".") >= 0) {
                    version = version.substring(0, version.indexOf(".", 2));
                }
            }
            // "1.8" and "11" sort above "1.7", giving "false"; "1.7" itself gives "true", as does
            // any exception.
            if (version.compareTo("1.7") > 0) {
                return "false";
            }
        } catch (Exception e) {
            System.err.println("Exception occured while getting jre version, let's assume jre version as below 1.8");
        }

        return "true";
    }
    
    // Write latest data to disk
    private void writeToDisk(String mGName, String instanceName, String msgStr) {
        // Stores the approach for "description~url" in the section named by mGName.
        String fName = EgInstallInfo.getInstallDir() + "/agent/config/eg_httpurl.ini";

        IniFile iniFile = new IniFile(fName);
        String existingStr = iniFile.getValue(mGName, instanceName);

        // Only an empty or "none" entry is overwritten, so the first recorded approach stays in
        // place.
        if (existingStr.equals("") || existingStr.equals("none")) {
            // The file is reopened under the shared static lock before the value is set and saved.
            synchronized (httpTestSync) {
                iniFile = new IniFile(fName, true);
                iniFile.setValue(mGName, instanceName, msgStr);
                iniFile.saveFile(true);
            }
        }
    }
    
    /**
     * Appends one line "time level funName data" to the exec debug log; it is static and
     * synchronized so concurrent callers write whole lines.
     */
    public static synchronized void debugLog(String level, String funName, String data) 
    {
        PrintWriter writer = null;
        String time;
        long size;
        File debugFile;

        EgDateInfo dateObj = new EgDateInfo();
        time = dateObj.egetDate(false);

        debugFile = new File(execDebugLogFile);
        // At 10,000,000 bytes, the log is renamed to the ".1" file and a new file is started.
        if (debugFile.exists() && ((size = debugFile.length()) >= 10000000)) {
            EgInstallInfo.fileRename(execDebugLogFile, execDebugLogFile + ".1");
        }

        try {
            // Opened in append mode; if it cannot be opened, a message is printed and nothing is
            // logged.
            writer = new PrintWriter(new FileWriter(execDebugLogFile, true));
        } catch (Exception e) {
            System.err.println("Cannot open log file ");
            return;
        }
        writer.println(new String(time + " " + level + " " + funName + " " + data));
        writer.flush();
        writer.close();
        writer = null;
    }
    
}
