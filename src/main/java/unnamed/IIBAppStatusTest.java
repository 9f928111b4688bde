/*
 * Runs a generated shell or batch script that loads the mqsiprofile environment and runs mqsilist
 * with -r for one configured integration node, then turns the BIP-coded output lines into one
 * status measure per "server/application" key. The constructor reads the profile location,
 * timeout, node name and debug log size from parameters and the ini file, and only then calls
 * createScript, because the script text depends on the path and profile location it has just set.
 * computeMeasures and main both go through debugComputeMeasures, which runs getCommandOutput and
 * getExecCmd, parses with getIntegrationNodeStatus and hands each key to addNewMeasure unless the
 * deep-debug flag is set. The logging helpers share the static debug log file, which rotates once
 * it reaches the configured byte limit.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/* ============================================================================================
 Module Name   :IIBAppStatusTest

 Purpose :This module  measure the IIB Application status.

 =============================================================================================*/
public class IIBAppStatusTest extends GenericTest {

    /*
     * ------------------------------------------------------------------------
     * ---------------------- LOG FILE RELATED VARIABLES AND STUFF
     * ------------------------------------------------------------------------
     * ----------------------
     */
    protected static String logMessage = "";

    // variable used for getting debug log size
    protected static String strLogSizeLimitInMB = null;

    /**
     * Two minutes expressed in seconds: 2 * 60 = 120, held as a long.
     */
    protected long collectionTimeout = 2 * 60l;

    protected static final String TEST_NAME = "IIBAppStatusTest";
    //
    protected static final String LOG_FILE_NAME = TEST_NAME+"Log";
    //
    protected final static String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";

    //
    protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent" + "/" + "logs" + "/"
            + LOG_FILE_NAME;

    /**
     * Each level tag is padded to nine characters so the level column lines up across log lines;
     * "INFO" gets five trailing spaces and "CRITICAL" gets one.
     */
    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";

    //
    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * Shared formatter that stamps every console and debug-file line with day/month/year and
     * 24-hour time.
     */
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    /**
     * Multiplier from megabytes to bytes, 1024 * 1024 = 1,048,576, applied to the ini limit in the
     * constructor.
     */
    protected static final double MB_TO_BYTES = 1024 * 1024;
    protected static final double MB_TO_TB = 1024 * 1024;

    /**
     * 1024^3 = 1,073,741,824, which still fits in int arithmetic before the widening to double.
     */
    protected static final double BYTES_TO_GB = 1024 * 1024 * 1024;
    //
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0L;
    /**
     * After the constructor runs this holds bytes, not megabytes. A value of 0 or less switches
     * off every write to the debug log file.
     */
    protected double debugLogSizeLimitInMB = 0.0;
    //
    /*
     * ------------------------------------------------------------------------
     * ---------------------- END OF LOG FILE RELATED VARIABLES AND STUFF
     * ------------------------------------------------------------------------
     * ----------------------
     */

    protected static final double MINUS_FIVE = -5.0;
    protected static final double ZERO = 0.0;

    protected static final String DELIMITER = ":";
    protected static final String HYPHEN = "-";
    protected static final String NULL = "null";
    protected static final String NONE = "none";

    /**
     * Delimiter for the tokenizers in startsWithBIP and startsWithIntegrationNode.
     */
    protected static final String COLONS = ":";
    //
    protected static final int ASCII_CODE_FOR_SPACE = 32;
    protected static final String SPACE = new String(" ");
    //
    protected static String fieldSep = new String("");
    protected static String sync0 = new String("x");

    // Timeout in seconds for running the status script
    protected int cmd_time_out = 60;

    /**
     * The constructor makes this end with a separator so createScript can append "mqsiprofile" and
     * "mqsilist" to it directly.
     */
    protected String mqsiprofile_location = "";
    protected String nodeName = "";

    /**
     * Set when os.name contains "win". If neither OS flag gets set, iib_file_path stays empty and
     * neither script body is written.
     */
    boolean isWindowsOS = false;
    // Set for Unix-like systems (names containing nix, nux or aix)
    boolean isLinuxOS = false;

    /**
     * The Windows script goes under the install dir's lib folder and the Unix-like script under
     * its bin folder; see the constructor.
     */
    protected static final String IIB_FILE_NAME_WINDOWS = "iib_status_eg.bat";
    protected static final String IIB_FILE_NAME_LINUX = "iib_status_eg.sh";

    protected String iib_file_path = "";

    boolean deep_debug = false;


    //New EG-Utilities Instance
    EgUtilities egutil = EgUtilities.createInstance();


    //Constants used for pattern matching /Regex like
    private final String BIP = "BIP";
    /**
     * The log messages in getIntegrationNodeStatus treat BIP8013, BIP8019 and BIP8255 as node-wide
     * conditions that abort parsing. BIP1275 and BIP1276 lines yield per-application values of 100
     * and 0.
     */
    private final String BIP8019 = "BIP8019";
    private final String BIP8013 = "BIP8013";
    private final String BIP8255 = "BIP8255";
    private final String BIP1275 = "BIP1275";
    private final String BIP1276 = "BIP1276";

    /**
     * The order of steps matters: OS detection sets the script path, parameter reads set the
     * profile location, timeout and node, the ini sets the debug limit, and createScript runs last
     * so it sees all of them.
     */
    public IIBAppStatusTest(String args[]) {
        super(args);
        //
        String methodName = methodNameTemplate("Constructor");

        needAgentlessDD = true;
        isNewDynamicInfoTest = true;

        fixedTestPeriod = true;

        // Lowercased so the substring checks below are case-insensitive; for example "Linux"
        // becomes "linux" and matches "nux".
        String osName = System.getProperty("os.name").toLowerCase();


        printOut(methodName + " Operating System : " + osName);

        if (osName.contains("win")) {
            isWindowsOS = true;
        } else if ((osName.contains("nix") || osName.contains("nux") || osName.contains("aix"))) {
            isLinuxOS = true;
        }


        if (isWindowsOS) {
            iib_file_path = EgInstallInfo.getInstallDir() + "\\lib\\" + IIB_FILE_NAME_WINDOWS;
        } else if (isLinuxOS) {
            iib_file_path = EgInstallInfo.getInstallDir() + "/bin/" + IIB_FILE_NAME_LINUX;
        }


        printOut(methodName + " iib_file_path : " + iib_file_path);


        // We are collecting the profile location from the parameter
        mqsiprofile_location = getValueForParam("mqsiprofile_location");

        // isStringNull also treats blank strings and the literal words "null" or "none" as an
        // absent location. In that case the script calls mqsiprofile and mqsilist with no
        // directory prefix.
        if ((!isStringNull(mqsiprofile_location))) {


            logMessage = methodName + "mqsiprofile location  before :" + mqsiprofile_location;
            printOut(logMessage);

            // Separators are normalized for the target shell and a trailing one is added. For
            // example, "C:/mq/bin" becomes "C:\mq\bin\" on Windows and "/opt/mq/bin" becomes
            // "/opt/mq/bin/" elsewhere.
            if (isWindowsOS) {
                mqsiprofile_location = mqsiprofile_location.replace('/', '\\');
                if (!(mqsiprofile_location.endsWith("\\"))) {
                    mqsiprofile_location += "\\";
                }
            } else {
                mqsiprofile_location = mqsiprofile_location.replace('\\', '/');
                if (!(mqsiprofile_location.endsWith("/"))) {
                    mqsiprofile_location += "/";
                }
            }

            logMessage = methodName + "mqsiprofile location  after append file separater  :" + mqsiprofile_location;
            printOut(logMessage);


        } else {
            logMessage = methodName + "mqsiprofile location  is null or empty ";
            printOut(logMessage);
            logMessage = "";
        }


        // Collect the timeout value for running the command
        String strTime_out = getValueForParam("timeout_seconds");

        // "timeout" is a fallback parameter, read only when "timeout_seconds" is absent, blank,
        // "null" or "none".
        if ((isStringNull(strTime_out))) {
            strTime_out = getValueForParam("timeout");
        }

        // This check only tests for blank input, so a literal "none" reaches parseInt, fails and
        // takes the 120-second fallback below.
        if (strTime_out != null && strTime_out.trim().length() > 0) {
            logMessage = methodName + "Timeout string value in constructor : " + strTime_out;
            printOut(logMessage);
            logMessage = "";
            try {
                cmd_time_out = Integer.parseInt(strTime_out);
                printOut(methodName + "Timeout value in constructor(After parse) : " + strTime_out);
            } catch (NumberFormatException e) {
                // A malformed value gives 120 seconds, while a missing value keeps the field
                // default of 60, so the two cases end with different timeouts.
                cmd_time_out = 2 * 60;
                logMessage = methodName + "Timeout value parsing error ,so assigning default value : " + cmd_time_out;
                printOut(logMessage);
                logMessage = "";
            }
        } else {
            logMessage = methodName + "Timeout value not provided by parameter ,so assigning default value : "
                    + cmd_time_out;
            printOut(logMessage);
            logMessage = "";
        }

        // Collect the integration node name
        nodeName = getValueForParam("node_name");

        // A blank node name is only logged. getCommandOutput then runs the script with an empty
        // argument.
        if (nodeName != null && nodeName.trim().length() > 0) {
            logMessage = methodName + "Node Name : " + nodeName;
            printOut(logMessage);
            logMessage = "";
        } else {
            logMessage = methodName + "Node Name is null : " + nodeName;
            printOut(logMessage);
            logMessage = "";
        }

        // obtain debug log size in MB from eg_tests.ini file
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
        strLogSizeLimitInMB = ini.getValue("AGENT_SETTINGS",
                INI_ENTRY_FOR_LOG_FILE_SIZE);

        if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {

            strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
            try {
                // For example, "5" becomes 5 * 1,048,576 = 5,242,880 bytes, and debugLogToFile
                // rotates once the file reaches that size.
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                debugLogSizeLimitInMB *= MB_TO_BYTES;

                printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);

            } catch (Exception e) {
                printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : "
                        + strLogSizeLimitInMB + " ,exception :" + e.toString());
                // A non-numeric entry disables debug file logging in the same way as a missing
                // entry.
                debugLogSizeLimitInMB = 0;
            }

        } else {
            // turn off logging
            debugLogSizeLimitInMB = 0;
        }
        //





        //
        boolean result = createScript();


        // Sent through putInfoMessageToLogfile, so the script creation result also reaches the
        // error file, not only the debug log.
        logMessage = methodName + " called createScript method and it is : " + result;
        putInfoMessageToLogfile(logMessage);
        logMessage = "";

    }


    /**
     * Standalone entry point. It decrypts the value after "-password" in place, builds the test
     * and runs one deep-debug pass that prints the measures without adding them.
     */
    public static void main(String args[]) {

        int i;

        i = 0;
        // first look for the password
        while (i < args.length) {

            if (args[i].equalsIgnoreCase("-password")) {

                args[i + 1] = EgCrypt.decrypt(args[i + 1]);

                // Only the text before the first "~EG~" marker is kept as the password.
                if (args[i + 1].indexOf("~EG~") != -1) {
                    args[i + 1] = args[i + 1].substring(0, args[i + 1].indexOf("~EG~"));
                }

                break;

            }
            i++;
        }

        // pass the args to the constructor
        IIBAppStatusTest objIIBAppStatusTest = new IIBAppStatusTest(args);
        // An empty table passed as the attributes argument for the debug run.
        Hashtable welcome = new Hashtable();
        //

        objIIBAppStatusTest.debugComputeMeasures(welcome, true);
    }


    // Overriding the super class method
    @Override
    public void computeMeasures(Hashtable attributes) {

        // The deep flag is false here, so each parsed key is reported through addNewMeasure.
        debugComputeMeasures(attributes, false);
    }

    /**
     * Runs the script, parses its lines and reports each "server/application" key with its
     * one-value list. It returns early without measures when the output is null or empty, or when
     * parsing yields null or an empty table.
     */
    public void debugComputeMeasures(Hashtable attributes, boolean debug_deep_flag) {

        String methodName = methodNameTemplate("debugComputeMeasures");

        // Holding the collected data

        ArrayList integrationNodeAL = new ArrayList();
        ArrayList measureList = new ArrayList();
        Hashtable measureHT = new Hashtable();

        // We are getting the output from the eg shell script it will return
        // only the status
        integrationNodeAL = getCommandOutput();

        printOut(methodName + "integrationNodeAL" + integrationNodeAL);

        if (!isArrayListNull(integrationNodeAL)) {

            // Returns null when a node-wide BIP code is seen, and isHashtableNull then takes the
            // early return below.
            measureHT = getIntegrationNodeStatus(integrationNodeAL);

            if (!isHashtableNull(measureHT)) {

                Enumeration measurementKeys = measureHT.keys();

                if (measurementKeys != null) {

                    // iterating thru data to find out the values for each
                    // keys(Integration server/Applications)

                    while (measurementKeys != null && measurementKeys.hasMoreElements()) {

                        // Hashtable enumeration order is not defined, so measures may be added in
                        // a different order from the script output.
                        String exactKeyName = (String) measurementKeys.nextElement();

                        measureList = (ArrayList) measureHT.get(exactKeyName);

                        // With the deep flag set, measures are only printed; this is how main
                        // runs.
                        if (!debug_deep_flag) {
                            addNewMeasure(exactKeyName, measureList);
                        }


                        printOut(methodName + " info :" + exactKeyName + " : MeasureArrayList :" + measureList);


                    } // end of while loop
                }

            } else {
                printOut(methodName + " Measures for the Application MeasureHT is null or not available. ");
                return;
            }
        } else {
            printOut(methodName + " Measures for the integrationNodeAL is null or not available.");
            return;
        }
    }


    // Parses the mqsilist output into a measure per integration server/application
    public Hashtable getIntegrationNodeStatus(ArrayList metricsDataAL) {

        String methodName = methodNameTemplate("getIntegrationNodeStatus");

        // Variable declaration (details is provided below at the place
        // of variable assignment)
        String KeyNameLE = "";
        String CommandOutputLine = "";
        double latestVal = 0;

        ArrayList resultArrList = new ArrayList();
        Hashtable measureDataHT = new Hashtable();

        try {

            if (!isArrayListNull(metricsDataAL)) {

                printOut(methodName + "Iteration of metricsDataAL Starts");

                for (int perLineCounter = 0; perLineCounter < metricsDataAL.size(); perLineCounter++) {

                    // A fresh list for each line means each key owns its own single-element list,
                    // so one key's put never touches another key's list.
                    resultArrList = new ArrayList();
                    CommandOutputLine = (String) metricsDataAL.get(perLineCounter);
                    CommandOutputLine = CommandOutputLine.trim();
                    printOut(methodName + "CommandOutputLine  :" + perLineCounter + ":" + CommandOutputLine);


                    // Skips blank lines and lines that read literally "null" or "none".
                    if (!isStringNull(CommandOutputLine)) {

                        // This filter passes if any colon-separated token starts with "BIP", but
                        // the branches below test the start of the whole line. So "x: BIP1275 ..."
                        // passes here and then matches no branch.
                        if (startsWithBIP(CommandOutputLine)) {

                            printOut(methodName + "CommandOutputLine with BIP : " + perLineCounter + " :"
                                    + CommandOutputLine);

                            String tempString = CommandOutputLine;

                            try {
                                // Node-wide codes are checked before the per-application codes.
                                // Prefix matching lets suffixed codes such as "BIP8019E" match
                                // too.
                                if (tempString.startsWith(BIP8013)) {

                                    putInfoMessageToLogfile(methodName + "ERROR :Integration node " + nodeName
                                            + " does not exist, So returning NULL. ");
                                    return null;
                                } else if (tempString.startsWith(BIP8019)) {
                                    putInfoMessageToLogfile(methodName + "ERROR :Integration node " + nodeName
                                            + " stopped, So returning NULL.");
                                    return (null);
                                } else if (tempString.startsWith(BIP8255)) {
                                    putInfoMessageToLogfile(methodName + "ERROR :Integration node " + nodeName
                                            + " is in standby mode, So returning NULL.");
                                    return (null);
                                } else if (tempString.startsWith(BIP1275)) {

                                    // Both helpers catch their own substring errors and return "".
                                    // A line that lacks the quote markers therefore gives the key
                                    // "/" instead of reaching the catch below.
                                    String integrationServerName = getIntegrationServerName(tempString);
                                    String applicationName = getApplicationName(tempString);

                                    KeyNameLE = integrationServerName + "/" + applicationName;
                                    printOut(methodName + "BIP1275 KeyName :" + KeyNameLE);
                                    // A BIP1275 line is reported as 100; a BIP1276 line below is
                                    // reported as 0.
                                    latestVal = 100;
                                    resultArrList.add(new Double(latestVal));
                                    measureDataHT.put(KeyNameLE, resultArrList);

                                } else if (tempString.startsWith(BIP1276)) {

                                    String integrationServerName = getIntegrationServerName(tempString);
                                    String applicationName = getApplicationName(tempString);

                                    KeyNameLE = integrationServerName + "/" + applicationName;
                                    printOut(methodName + "BIP1276 KeyName :" + KeyNameLE);
                                    latestVal = 0;
                                    resultArrList.add(new Double(latestVal));
                                    measureDataHT.put(KeyNameLE, resultArrList);
                                }


                            } catch (Exception parseEX) {
                                // A failure on a BIP line is recorded under the node name with -5.
                                // A second failing line overwrites that entry, and other keys are
                                // left alone.
                                KeyNameLE = nodeName;

                                printOut(methodName + "CommandOutputLine with error : " + perLineCounter + " :"
                                        + CommandOutputLine);

                                printOutStackTrace(methodName + "Error due to ,", parseEX);
                                // On a parse error the node is reported with -5
                                latestVal = MINUS_FIVE;
                                resultArrList.add(new Double(latestVal));
                                measureDataHT.put(KeyNameLE, resultArrList);

                            }

                        }
                    }
                }// end of for loop
            }
        }// try block
        catch (Exception methodEx) {
            // Any other failure is only logged, and the entries collected so far are still
            // returned.
            printOut(methodName + "Error due to :" + methodEx);
        }

        printOut(methodName + "measureDataHT  :" + measureDataHT);

        return measureDataHT;
    }

    /**
     * Takes the text between the first "n '" (skipping its 3 characters) and the first "' on". For
     * input such as "Application 'A1' on server ..." it returns "A1". If either marker is missing
     * the indexes are invalid, substring throws, and "" is returned.
     */
    public String getApplicationName(String tempString) {
        String methodName = methodNameTemplate("getApplicationName");
        String applicationName = "";

        try {
            applicationName = tempString.substring(tempString.indexOf("n \'") + 3, tempString.indexOf("\' on"));
            printOut(methodName + " applicationName :" + applicationName);
        } catch (Exception substringEx) {
            printOut(methodName + " Substring Error occured  :" + substringEx);
        }

        return applicationName;
    }

    /**
     * Takes the text between the first "r '" plus 3 and the first "' is". For input such as "...
     * server 'S1' is running" it returns "S1", and it returns "" when the markers are absent or
     * out of order.
     */
    public String getIntegrationServerName(String tempString) {
        String methodName = methodNameTemplate("getIntegrationServerName");
        String integrationServer = "";

        try {
            integrationServer = tempString.substring(tempString.indexOf("r \'") + 3, tempString.indexOf("\' is"));
            printOut(methodName + " integrationServer :" + integrationServer);
        } catch (Exception substringEx) {
            printOut(methodName + " Substring Error occured  :" + substringEx);
        }

        return integrationServer;
    }

    /**
     * Splits the line on ':' and returns true as soon as any trimmed token starts with "BIP". For
     * example, "  BIP1275I: text" gives the first token "BIP1275I" and returns true, while a line
     * with no colon is checked as a single token.
     */
    public boolean startsWithBIP(String CommandOutputLine) {

        String methodName = methodNameTemplate("startsWithBIP");
        boolean retVal = false;
        String xyz = CommandOutputLine;
        // The line is split on ':' and each token is checked for a leading BIP code
        try {
            StringTokenizer stringTokens = new StringTokenizer(xyz, COLONS);

            while (stringTokens.hasMoreTokens()) {

                String eachString = (String) stringTokens.nextToken();
                eachString = eachString.trim();
                // token starts with the BIP symbol
                if (eachString.startsWith(BIP)) {
                    printOut(methodName + BIP + " is available at starting line : " + CommandOutputLine);
                    retVal = true;
                    break;
                }

            }//end of while()

        } catch (Exception e) {
            printOut(methodName + "StringTokenizer has error due to ," + e);
        }

        return retVal;
    }


    /**
     * Writes the status script only when the file does not exist yet, so a later change to the
     * profile location does not rewrite an existing script. Only a failure while writing makes it
     * return false; an exception caught by the outer handler is logged and still returns true.
     */
    private boolean createScript() {

        String methodName = methodNameTemplate("createScript");

        PrintWriter outputString = null;
        boolean retVal = true;
        try {
            File f = new File(iib_file_path);
            boolean exists = f.exists();

            if (!exists) {
                try {

                    // Creates the empty file first; the FileWriter below then opens it and writes
                    // the script text.
                    f.createNewFile();

                    outputString = new PrintWriter(new FileWriter(iib_file_path));

                    if (isLinuxOS) {
                        outputString.println("#!/bin/sh");
                        outputString.println(". " + mqsiprofile_location + "mqsiprofile");
                        // $1 carries the node name that getCommandOutput appends to the command
                        // line.
                        outputString.println(mqsiprofile_location + "mqsilist $1 -r");
                        outputString.close();
                        String chmodCMD = "chmod 777 " + iib_file_path;
                        ArrayList OutputStringAL;
                        // The script must be executable before getExecCmd runs it. The returned
                        // list carries error lines at index 1, and they are only logged.
                        OutputStringAL = egutil.getExecOutputLines(chmodCMD);
                        if (OutputStringAL != null) {
                            ArrayList errOut = (ArrayList) OutputStringAL.get(1);
                            if (errOut != null && errOut.size() > 0) {
                                putErrorMessageToLogfile(methodName + iib_file_path +
                                        " ,  Temp script File permission error and error message : " + errOut);
                            }
                        }
                    }

                    //Note : @call makes the batch script continue after mqsiprofile.cmd returns
                    if (isWindowsOS) {

                        // The profile's own output is discarded to NUL, so only mqsilist output
                        // reaches the line parser. "%1" on the next line receives the node name.
                        outputString.println("@call \"" + mqsiprofile_location + "mqsiprofile.cmd\"   >NUL 2>NUL");
                        outputString.println("\"" + mqsiprofile_location + "mqsilist\" %1 -r");
                        outputString.close();
                    }


                } catch (Exception e) {

                    logMessage = methodName + "Inner Error while create the script content for " + iib_file_path;
                    printOutStackTrace(logMessage, e);
                    retVal = false;

                } finally {

                    // Closes the writer on the exception paths as well; closing a PrintWriter that
                    // is already closed has no effect.
                    try {
                        if (outputString != null) {
                            outputString.close();
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }
                if (retVal) {
                    logMessage = methodName + "File created successfully and its " + " available  :" + iib_file_path;
                    printOut(logMessage);
                }


            } else {
                logMessage = methodName + "File already available  :" + iib_file_path;
                printOut(logMessage);
            }


        } catch (Exception e) {
            logMessage = methodName + "Error while create the script content for " + iib_file_path;
            printOutStackTrace(logMessage, e);
        }

        return retVal;

    }


    /**
     * Runs the command with cmd_time_out seconds as the timeout. Index 0 of the result holds
     * output lines and index 1 holds error lines. Error lines are only logged, and null is
     * returned when there is no result or fewer than two lists.
     */
    private ArrayList getExecCmd(String excuteCMDScript) {

        String methodName = methodNameTemplate("getExecCmd");

        ArrayList OutputStringAL = new ArrayList();

        OutputStringAL = egutil.getExecOutputLines(excuteCMDScript, cmd_time_out, excuteCMDScript, false);


        if (OutputStringAL != null && OutputStringAL.size() >= 2) {
            ArrayList outputLines = (ArrayList) OutputStringAL.get(0);
            ArrayList errorLines = (ArrayList) OutputStringAL.get(1);


            if (errorLines != null && !errorLines.isEmpty()) {
                printOut(methodName + "Error String is " + errorLines);
            }

            if (outputLines != null) {
                return outputLines;
            } else {
                //We do not get any output. so its like RETURN NULL.
                return null;
            }

        }

        return null;
    }


    /**
     * Builds "<script path> <node name>", for example "<install>/bin/iib_status_eg.sh NODE1", so
     * the node name becomes the script's first argument. It returns the output lines or null.
     */
    public ArrayList getCommandOutput() {

        String methodName = methodNameTemplate("getCommandOutput");
        String excuteCMDScript = "";
        String cmdLine = "";
        ArrayList OutputStringAL = new ArrayList();

        excuteCMDScript = iib_file_path + " " + nodeName;

        printOut(methodName + "CMD Command to run :" + excuteCMDScript);

        OutputStringAL = getExecCmd(excuteCMDScript);

        printOut(methodName + "CMD Output :" + OutputStringAL);

        if (OutputStringAL != null) {
            for (int i = 0; i < OutputStringAL.size(); i++) {
                printOut(methodName + "Line " + i + " :" + OutputStringAL.get(i));
            }
        }

        return OutputStringAL;
    }

    /**
     * Returns true if any space-separated token starts with checkForString. For example,
     * "Integration server 'S1'" with "server" gives true, and an empty line gives false because it
     * has no tokens.
     */
    public boolean checkStringIsPresent(String CommandOutputLine, String checkForString) {

        String methodName = methodNameTemplate("checkStringIsPresent");
        boolean retVal = false;
        String xyz = CommandOutputLine;
        try {
            StringTokenizer stringTokens = new StringTokenizer(xyz, " ");

            while (stringTokens.hasMoreTokens()) {

                String eachString = (String) stringTokens.nextToken();

                if (eachString.startsWith(checkForString)) {
                    printOut(methodName + checkForString + "is available in " + CommandOutputLine);
                    retVal = true;
                    break;
                }

            }//end of while()

        } catch (Exception e) {
            printOut(methodName + "StringTokenizer has error due to ," + e);
        }

        return retVal;
    }

    /**
     * Returns true if any trimmed colon-separated token begins with "Integration node".
     */
    public boolean startsWithIntegrationNode(String CommandOutputLine) {

        String methodName = methodNameTemplate("startsWithIntegrationNode");
        boolean retVal = false;
        String xyz = CommandOutputLine;

        try {
            StringTokenizer stringTokens = new StringTokenizer(xyz, COLONS);

            while (stringTokens.hasMoreTokens()) {

                String eachString = (String) stringTokens.nextToken();
                eachString = eachString.trim();
                if (eachString.startsWith("Integration node")) {
                    printOut(methodName + "Integration node" + "is available in line : " + CommandOutputLine);
                    retVal = true;
                    break;
                }

            }//end of while()

        } catch (Exception e) {
            printOut(methodName + "StringTokenizer has error due to ," + e);
        }

        return retVal;
    }


    /**
     * Builds columnsize copies of defaultVal. For example, 3 and -5.0 give [-5.0, -5.0, -5.0], and
     * zero or a negative size gives an empty list.
     */
    public ArrayList setDefaultValue(int columnsize, double defaultVal) {
        String methodName = methodNameTemplate("setDefaultValue");
        ArrayList defaultvaluesAL = new ArrayList();

        for (int i = 0; i < columnsize; i++) {

            defaultvaluesAL.add(new Double(defaultVal));
        }
        return defaultvaluesAL;
    }

    //Need to Re- Use this function and its common functionality so this can be extracted as common class
    protected boolean isStringNull(String srcString) {


        // The "null" and "none" comparisons run on the untrimmed string, so " none " with spaces
        // counts as present.
        if (srcString == null || (srcString.trim().length() == 0) || srcString.equalsIgnoreCase("null")
                || srcString.equalsIgnoreCase("none")) {

            return true;

        } else {
            return false;
        }
    }

    //Need to Re- Use this function and its common functionality so this can be extracted as common class
    protected boolean isArrayListNull(ArrayList srcArrayList) {

        // isEmpty and size() == 0 test the same condition; null counts as empty too.
        if ((srcArrayList == null) || srcArrayList.isEmpty() || srcArrayList.size() == 0) {

            return true;

        } else {
            return false;
        }
    }

    //Need to Re- Use this function and its common functionality so this can be extracted as common class

    protected boolean isHashtableNull(Hashtable srcHashtable) {

        if (srcHashtable == null || srcHashtable.isEmpty() || srcHashtable.size() == 0) {

            return true;

        } else {
            return false;
        }
    }

    //Need to Re- Use this function and its common functionality so this can be extracted as common class
    protected String methodNameTemplate(String methodName) {

        // For example, "createScript" becomes "[createScript] :", which is used as a prefix on
        // every log line.
        String modMethodName = "[" + methodName + "] :";

        return modMethodName;
    }

    /*
     * ------------------------------------------------------------------------
     * ----- FORMATTING OF LOG MESSAGES FOR PRINTING TO FILE FROM HERE DOWN
     * ------------------------------------------------------------------------
     */
    public void printOut(String inLine) {

        // Always writes to stdout, and also writes to the debug file when the byte limit is above
        // zero.
        printOut(inLine, true);

        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                + entity + " ] : " + "[ " + DEBUG + " ] : " + ">> " + inLine);
    }

    public void printOut(String inLine, boolean requireSep) {

        // Debug-file write only. The requireSep argument does not change the output.
        if (debugLogSizeLimitInMB > 0l) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                    + entity + " ] : " + "[ " + DEBUG + " ] : " + ">> " + inLine, debugLogSizeLimitInMB);

        }
    }

    /**
     * Error lines go to three places: stdout, the error file tagged "ERROR :" with "reportingName
     * : entity", and the debug file when it is enabled.
     */
    public void putErrorMessageToLogfile(String inLine) {


        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                + entity + " ] : " + "[ " + ERROR + " ] : " + ">> " + inLine);
        logToErrorFile("ERROR :", reportingName + " : " + entity, inLine);

        if (debugLogSizeLimitInMB > 0l) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                    + entity + " ] : " + "[ " + ERROR + " ] : " + ">> " + inLine, debugLogSizeLimitInMB);
        }
    }

    /**
     * Same three destinations as error messages, tagged INFO.
     */
    public void putInfoMessageToLogfile(String inLine) {


        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                + entity + " ] : " + "[ " + INFO + " ] : " + ">> " + inLine);
        logToErrorFile("INFO :", reportingName + " : " + entity, inLine);

        if (debugLogSizeLimitInMB > 0l) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                    + entity + " ] : " + "[ " + INFO + " ] : " + ">> " + inLine, debugLogSizeLimitInMB);
        }
    }

    /**
     * Same three destinations, tagged WARNING.
     */
    public void putWarningMessageToLogfile(String inLine) {


        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                + entity + " ] : " + "[ " + WARNING + " ] : " + ">> " + inLine);
        logToErrorFile("WARNING :", reportingName + " : " + entity, inLine);

        if (debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : " + "[ "
                    + entity + " ] : " + "[ " + WARNING + " ] : " + ">> " + inLine, debugLogSizeLimitInMB);
        }
    }

    /**
     * Builds "[StackTrace] :<message> :" followed by the full trace, or the exception's toString
     * if capturing the trace fails. It then sends the result through the error logger, so traces
     * reach the error file.
     */
    public void printOutStackTrace(String inLine, Exception inException) {

        // format the exceptions in nice format to go out

        String errStr;
        String stackTraceString = "";
        StringWriter strWriter = null;
        PrintWriter ptWriter = null;

        // print the header on it's own line if required
        errStr = "[StackTrace] :" + inLine + " :";

        try {
            // extract stack trace and error message as string variable
            strWriter = new StringWriter();
            ptWriter = new PrintWriter(strWriter);
            inException.printStackTrace(ptWriter);
            stackTraceString = strWriter.toString();
            ptWriter.close();
        } catch (Exception e) {
            stackTraceString = inException.toString();
        }

        errStr += stackTraceString;

        putErrorMessageToLogfile(errStr);

    }// end of printOutStackTrace()

    /*
     * ------------------------------------------------------------------------
     * ----- DEBUG LOG TO FILE ROUTINE
     * ------------------------------------------------------------------------
     * --------
     */

    public synchronized static void debugLogToFile(String inLine, double logSizeLimit) {

        PrintWriter ptWriter = null;

        try {
            boolean rotate = false;
            String tempStr;
            String rotateToName;
            tempStr = DEBUG_LOG_ABSOLUTE_PATH;

            File logFile = new File(tempStr);

            // check size of existing logFile and rotate if too big
            if ((logFile.exists()) && (logFile.length() >= logSizeLimit)) {
                rotate = true;
            }

            if (rotate) {
                rotateToName = tempStr + ".1";
                File rFile = new File(rotateToName);
                if (rFile.exists()) {
                    rFile.delete();
                }

                // rename logFile
                EgInstallInfo.fileRename(tempStr, rotateToName);
            }// if(rotate)

            try {
                // Opens in append mode, and the writer is closed after each line. If the file
                // cannot be opened, the line is dropped without any report.
                ptWriter = new PrintWriter(new FileWriter(tempStr, true));
            } catch (Exception e) {
                if (ptWriter != null) {
                    ptWriter.close();
                }
                ptWriter = null; // so doesn't have try to close later
                return;
            }
            ptWriter.println(inLine);
            ptWriter.close();
        } catch (Exception e) {
            debugLogToFile("[debugLogToFile] : " + "Exception is : " + e.toString(), logSizeLimit);
        }
    }

    /*
     * ------------------------------------------------------------------------
     * ----- END OF DEBUG LOG TO FILE ROUTINE
     * ------------------------------------------------------------------------
     * --------
     */
}
