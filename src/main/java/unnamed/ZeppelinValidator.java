/*
 * Checks whether a Zeppelin server can be reached and logged into, using "name:value" arguments,
 * and records each check as a "label$#$status" string in validationMsgs. The constructor parses
 * the arguments and reads the debug log size limit from eg_tests.ini. It then calls validate,
 * which tests the host and port through inherited reachability methods. If those pass,
 * getResponseDataFromExe starts a separate JVM running ZeppelinValidatorRESTExecutor and reads the
 * status code that process prints, and checkZeppelinConnectivity turns that code into messages.
 * The logging helpers write to the console and to a log file under agent/logs that is rotated by
 * size; callers read the results through getValidationMsgs after construction.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Every check runs inside the constructor, so a new instance already holds its results.
 */
public class ZeppelinValidator extends EgServerValidator {
    protected String userName = null;
    protected String password = null;
    protected String reportingName = null;

    /**
     * Literal string that isStringNull treats as missing, alongside null and blank input.
     */
    protected static final String NULL = "null";
    protected static final String NONE = "none";

    /**
     * protoType is set to one of these two values when a -ssl argument is present.
     */
    protected static final String PROTOTYPE_HTTP = "http";
    protected static final String PROTOTYPE_HTTPS = "https";

    protected boolean isSSL = false;

    protected static final int DEFAULT_CONNECTION_TIMEOUT = 15 * 1000; //15 seconds;
    protected static final int DEFAULT_READ_TIMEOUT = 60 * 1000; //60 seconds

    protected static final int ASCII_CODE_FOR_SPACE = 32;

    protected static final String SPACE = new String(" ");
    protected static final String BASIC = "Basic" + SPACE;

    /**
     * Static, so it is shared by all instances and kept between constructions. After a -timeout
     * argument it holds milliseconds (for example "30" becomes 30000). With no -timeout argument
     * it keeps its initial value of 120, and that value is passed to the child process as is.
     */
    protected static long collectionTimeout = 120L;


    String logMessage = "";
    String strLogSizeLimitInMB = null;



    protected static final String TEST_NAME = "ZeppelinValidatorRESTExecutor";
    protected static final String LOG_FILE_NAME = "ZeppelinValidatorLog";
    /**
     * Key read from the AGENT_SETTINGS section of eg_tests.ini to size the debug log.
     */
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
    /**
     * One log file shared by every instance; debugLogToFile rotates it to the same path plus ".1".
     */
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
    /**
     * Padded with spaces so it can be placed between the classpath and the arguments in the
     * command string that gets logged.
     */
    protected static final String ZEPPELIN_BASE_REST_EXECUTOR_CLASS = SPACE + TEST_NAME + SPACE;

    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";

    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    /**
     * A single formatter shared by every log line, giving stamps such as 25/12/2020 13:05:09.123.
     */
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

    /**
     * 1024 * 1024, used to turn the configured megabyte count into the byte count that
     * debugLogToFile compares against file length.
     */
    protected static final double MB_TO_BYTES = 1.048576E6;
    protected static final double  DEBUG_LOG_FILE_SIZE_IN_MB = 1.0;


    /**
     * Despite the name, this holds bytes. The default is 1 MB (1048576 bytes), and a configured
     * value of 2 becomes 2097152. A value of zero or less turns off file logging in the print
     * helpers.
     */
    protected double debugLogSizeLimitInMB = MB_TO_BYTES;


    String protoType = "";
    boolean deep_debug = false;

    String port=null;



    String tmp_timeout =null;
    String entity = getClass().getName();

    EgUtilities egutil = EgUtilities.createInstance();

    String javaOptions = "java";
    String heapDumpPath = null;

    /**
     * The four public fields below carry results for callers. validationMsgs is created in the
     * constructor before validate runs.
     */
    public String validationMsg = "";
    public String validationErrorResponseMsg="";
    public String validationErrorMsg= "";
    public ArrayList validationMsgs = null;
    public boolean isFromManager = false;

    String className = this.getClass().getName();

    /**
     * Arguments are read in the form "-name:value". isFromManager is stored only after validate
     * has returned, so validate always sees false.
     */
    public ZeppelinValidator(String argsArray[],Boolean isFromManager) {
        super(argsArray);

        String methodName = methodNameTemplate("Constructor");


        try {

            // Each argument is split at its first colon, so "-host:h1" gives the name "-host" and
            // the value "h1". An argument with no colon makes substring throw. The outer catch
            // then logs the error and skips all remaining arguments and the ini read, but
            // validation still runs.
            for (int i = 0; i < argsArray.length; i++) {
                String value = argsArray[i];
                String cmdname = value.substring(0, value.indexOf(":"));
                String cmdvalue = value.substring(value.indexOf(":") + 1);
                String cmdname1 = cmdname.trim();

                if ((cmdname1 != null && cmdname1.equalsIgnoreCase("-host"))) {
                    this.host = cmdvalue.trim();
                } else if ((cmdname1 != null && cmdname1.equalsIgnoreCase("-port"))) {
                    // Only the first usable port is kept. A later -port argument replaces it only
                    // if the current value is blank, "null" or "none".
                    if ((this.port == null) ||
                            (this.port.trim().length() == 0) ||
                            this.port.equalsIgnoreCase("null") ||
                            this.port.equalsIgnoreCase("none")) {
                        this.port = cmdvalue.trim();
                    }
                } else if ((cmdname1 != null && cmdname1.equalsIgnoreCase("-username"))) {
                    userName = cmdvalue.trim();
                } else if ((cmdname1 != null && cmdname1.equalsIgnoreCase("-password"))) {
                    // The encrypted value is decrypted, and everything from the first "~EG~"
                    // marker onward is dropped. For example, "secret~EG~x" becomes "secret".
                    String decryptedPassword = EgCrypt.decrypt(cmdvalue);
                    if (decryptedPassword.indexOf("~EG~") != -1) {
                        decryptedPassword = decryptedPassword.substring(0, decryptedPassword.indexOf("~EG~"));
                    }
                    password = decryptedPassword;
                } else if ((cmdname1 != null && cmdname1.equalsIgnoreCase("-ssl"))) {
                    String ssl = cmdvalue.trim();
                    // "true", "yes" and "y" (any case) select HTTPS. Any other value selects plain
                    // HTTP.
                    if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("y"))) {
                        this.isSSL = true;
                        this.protoType = PROTOTYPE_HTTPS;
                        printOut(methodName + "Transport type is HTTPS");
                    } else {
                        this.isSSL = false;
                        this.protoType = PROTOTYPE_HTTP;
                        printOut(methodName + "Transport type is HTTP");
                    }
                } else if ((cmdname1 != null && cmdname1.equalsIgnoreCase("-rptname"))) {
                    reportingName = cmdvalue.trim();
                }else if ((cmdname1 != null && cmdname1.equalsIgnoreCase("-timeout") || cmdname1.equalsIgnoreCase("-timeout(secs)")|| cmdname1.equalsIgnoreCase("-timeout_seconds"))) {
                    String tmptimeout =  cmdvalue.trim();
                    printOut(methodName+"Timeout string is "+tmptimeout);
                    // "120" skips parsing and gives 120000 ms. "45" gives 45000 ms. A value that
                    // does not parse, such as "abc", falls back to 120000 ms.
                    if (tmptimeout != null &&  !(tmptimeout.equals("120"))) {

                        // the timeout is given in seconds; convert it to millis
                        try {
                            collectionTimeout = Integer.parseInt(tmptimeout);
                            collectionTimeout = collectionTimeout * 1000;
                            printOut(methodName+"Timeout in Milliseconds is "+collectionTimeout);
                        } catch (NumberFormatException e) {
                            printOut(methodName+"Could not parse specified timeout "+tmptimeout+". Using 120 seconds");
                            collectionTimeout = 120 * 1000;
                        }

                    } else {
                        collectionTimeout = 120 * 1000;
                    }
                }
            }

            // The ini file is opened from the install directory. Its AGENT_SETTINGS entry sets the
            // debug log size before validate logs anything further.
            IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
            strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);

            if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
                strLogSizeLimitInMB = strLogSizeLimitInMB.trim();






                try {
                    // Megabytes are converted to bytes. For example, "0.5" becomes 524288.0. A
                    // missing, empty or unparsable entry restores the 1 MB default.
                    debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                    debugLogSizeLimitInMB = (debugLogSizeLimitInMB * MB_TO_BYTES);
                    printOut(methodName+"strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
                } catch (Exception e) {
                    debugLogSizeLimitInMB = MB_TO_BYTES;
                }

            } else {
                debugLogSizeLimitInMB = MB_TO_BYTES;
            }


        } catch (Exception e) {
            printOutStackTrace("["+className+"]" + ": " + "[Constructor ]" + ": " + "error ", e);
        }

        // Sets the entity name that is passed to the child process and shown in every log line.
        this.entity = className;


        this.validationMsgs = new ArrayList();
        // Runs the full check sequence at once, so all results exist when the constructor returns.
        validate();
        this.isFromManager = isFromManager.booleanValue();

    }




    /**
     * Entries 0 and 1 always describe the host and the port. The credential and connectivity
     * entries are appended only when the port is reachable, and the credential-plus-connectivity
     * pair is added only when the port check passes.
     */
    public void validate() {

        int responseCode = 1;
        String methodName = methodNameTemplate("validate");
        printOut(methodName + "*******************************************************************************");
        printOut(methodName +"Zeppelin host       :"+host);
        printOut(methodName +"Zeppelin port       :"+port);
        printOut(methodName +"Zeppelin username   :"+userName);
        // The password is masked in the log and never printed.
        printOut(methodName +"Zeppelin password   :**********");
        printOut(methodName +"VALIDATION PROCESS STARTED ");




        // isIPReachable and isSpecificPortReachable come from the parent class. They work on the
        // host field set while parsing the arguments.
        if (isIPReachable()) {

            if (isSpecificPortReachable(port)) {


                this.validationMsgs.add(0,"Host IP/Name$#$OK");
                this.validationMsgs.add(1,"Port$#$OK");



                // The child process is skipped only when both the username and the password are
                // missing. If just one of them is given, the connection is still attempted.
                if(isStringNull(userName)&&isStringNull(password)){

                    this.validationMsgs.add("User/Password$#$"+"Access denied. Please provide valid Username/Password");
                    this.validationMsgs.add("Zeppelin Server Connectivity$#$NA");

                }
                else{

                    // responseCode starts at 1, but it is always replaced by the child's result
                    // before it is used here.
                    responseCode = getResponseDataFromExe();
                    checkZeppelinConnectivity(responseCode);

                }


            }else{

                this.validationMsgs.add(0,"Host IP/Name$#$OK");
                this.validationMsgs.add(1,"Port$#$"+"Port "+this.port+" is down or listener is down");

            }
        } else {

            this.validationMsgs.add(0,"Host IP/Name$#$"+"Host IP/Name is invalid or Host IP/Name is unreachable");
            this.validationMsgs.add(1,"Port$#$NA");



        }







        printOut(methodName + "VALIDATION PROCESS ENDED");


        if(!this.isFromManager){

        }else{



        }




    }




    /**
     * Codes 200, 500, 404, 503 and 401 each add a credential entry and a connectivity entry and
     * set validationErrorMsg. Any other code, including the 0 that getResponseDataFromExe returns
     * when it cannot parse a code, adds one "Validation error" entry that carries the child's
     * error text.
     */
    public void checkZeppelinConnectivity( int  code) {
        String methodName = methodNameTemplate("checkZeppelinConnectivity");
        int responseCode = code;
        printOut(methodName+"Response code :"+responseCode);

        if (responseCode == 200) {  //Validation success

            this.validationErrorMsg = "code 200 - Server is running normal";
            this.validationMsgs.add("User/Password$#$OK");
            this.validationMsgs.add("Zeppelin Server Connectivity$#$OK");
            printOut(methodName+"Added Validation Messages for Response Code :"+responseCode);


        } else if (responseCode == 500) {  //Server Side error
            this.validationErrorMsg = "Error 500 - No Response from server due to internal server error";
            this.validationMsgs.add("User/Password$#$NA");
            this.validationMsgs.add("Zeppelin Server Connectivity$#$No Response from server due to internal server error");
            printOut(methodName+"Added Validation Messages for Response Code :"+responseCode);


        } else if (responseCode == 404) {  // Server Side error
            this.validationErrorMsg = "Error 404 - No Response from server";
            this.validationMsgs.add("User/Password$#$NA");
            this.validationMsgs.add("Zeppelin Server Connectivity$#$No Response from server");
            printOut(methodName+"Added Validation Messages for Response Code :"+responseCode);

        } else if (responseCode == 503) {  // Server Side error
            this.validationErrorMsg = "Error 503 - The server is currently unavailable or not started";
            this.validationMsgs.add("User/Password$#$NA");
            this.validationMsgs.add("Zeppelin Server Connectivity$#$The server is currently unavailable or not started");
            printOut(methodName+"Added Validation Messages for Response Code :"+responseCode);

        } else if (responseCode == 401) {    //Client Side error

            // Only a 401 response marks the credentials as wrong. The other failure codes report
            // the credentials as NA.
            this.validationErrorMsg = "Error 401 - Unauthorized: Access is denied due to invalid credentials";
            this.validationMsgs.add("User/Password$#$ Access denied. Please check Username/Password");
            this.validationMsgs.add("Zeppelin Server Connectivity$#$"+"NA");
            printOut(methodName+"Added Validation Messages for Response Code :"+responseCode);


        }
        else{

            // validationErrorResponseMsg is filled only when the child's first line was a
            // ZEPPELIN_ERROR line; otherwise it stays as the empty string it started with.
            this.validationMsgs.add("Validation error $#$"+this.validationErrorResponseMsg);
            printOut(methodName+"Executional error occured for Response Code :"+responseCode);
        }



    }



    /**
     * Returns the HTTP status code that the child JVM reports, or 0 when no code can be read. As a
     * side effect it may set validationErrorResponseMsg.
     */
    public int getResponseDataFromExe(){

        String methodName = methodNameTemplate("getResponseDataFromExe");

        int responseCode =0;
        // These two fields are reset at the start of each call so that JVM flags from an earlier
        // run do not pile up.
        heapDumpPath = null;
        javaOptions = "java";
        // Keep the child JVM from writing crash and heap dump files
        try {

                final String osName = System.getProperty("os.name");
                final String javaVersion = System.getProperty("java.version");
                final String osArch = System.getProperty("os.arch");

                // Version strings are compared character by character as text. "11.0.2" is greater
                // than "10.0" because '1' > '0'. "1.8.0_292" is not greater than "10.0" because
                // '.' < '0', but it is greater than "1.7", so it takes the Minidump branch.
                if (javaVersion.compareTo("10.0") > 0) {
                    heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                    if ((osName != null) && (osName.toLowerCase().indexOf("win") >= 0)) {
                        // Windows has no /dev/null, so error and heap dump files are sent to the
                        // NUL device instead.
                        heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                    }
                    printOut(methodName + "JavaVersion 10.0 HeapDumpPath :" + heapDumpPath);
                } else if (javaVersion.compareTo("1.7") > 0) {
                    heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                    if ((osName != null) && (osName.toLowerCase().indexOf("win") >= 0)) {
                        heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                    }
                    printOut(methodName + "JavaVersion 1.7  HeapDumpPath :" + heapDumpPath);
                } else if (javaVersion.compareTo("1.6") > 0) {
                    heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
                    if ((osName != null) && (osName.toLowerCase().indexOf("win") >= 0)) {
                        heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                    }
                    printOut(methodName + "JavaVersion 1.6 HeapDumpPath :" + heapDumpPath);
                }

                if (heapDumpPath != null) {
                    printOut(methodName + "HeapDumpPath :" + heapDumpPath);
                    // For example, on Linux with Java 11, javaOptions becomes "java
                    // -XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null
                    // -XX:-CreateCoredumpOnCrash".
                    javaOptions = javaOptions + " " + heapDumpPath;
                    printOut(methodName + "HeapDumpPath :" + heapDumpPath + " java options : " + javaOptions);

                }

            }catch(Exception e){

                printOutStackTrace(methodName+"Error while set the heapDumpPath to call rexec process  :",e);
            }


        printOut(methodName+"JavaOptions " + javaOptions);

        ArrayList responseDataList = new ArrayList();


        String args = " -host " + this.host + " -port " + this.port + " -username " + this.userName + " -password " + this.password + " -ssl " + this.isSSL + " -timeout " + collectionTimeout + " -reportingName " + reportingName + " -entity " + entity + " -log_size " + this.debugLogSizeLimitInMB;

        //Execute a program
        String command = "";
        String cmdLine = "";
        String response = "";
        int isWindows = 0;

        try {
            String osName = System.getProperty("os.name").toLowerCase();
            String version = System.getProperty("java.version");
            // Also compared as text. Any version above "1.5" counts as 1.5 or newer, and this
            // decides whether -client is added.
            String version15Plus = (version.compareTo("1.5") > 0) ? "Yes" : "No";

            if (osName.indexOf("win") >= 0) {
                isWindows = 1;
            }
            String manager_jre = null;
            String classpath_jars = null;

            // On Windows the JRE and classpath come from the install directory, joined with ';'.
            // Other systems use the fixed /opt/egurkha/jre/bin/ path, with jars joined by ':'.
            if (isWindows != 0) {
                manager_jre = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
                classpath_jars = EgInstallInfo.getInstallDir() + "\\lib\\eg_agent.jar;" + EgInstallInfo.getInstallDir() + "\\lib\\eg_util.jar;";
                if (version15Plus.equals("Yes")) {
                    // The cmdLine and command strings built in these branches are used only for
                    // the log line below. The process that actually runs is built as a token list
                    // further down.
                    cmdLine = "cmd.exe /c " + manager_jre + javaOptions + " -client" + " -cp " + "\"" + classpath_jars + "\"";
                    cmdLine += ZEPPELIN_BASE_REST_EXECUTOR_CLASS + args;
                    command = cmdLine;
                } else {
                    cmdLine = "cmd.exe /c " + manager_jre + javaOptions + " -cp " + "\"" + classpath_jars + "\"";
                    cmdLine += ZEPPELIN_BASE_REST_EXECUTOR_CLASS + args;
                    command = cmdLine;
                }
            } else {
                if (osName.indexOf("aix") >= 0) {
                    manager_jre = "/opt/egurkha/jre/bin/";
                    classpath_jars = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar";
                    cmdLine = manager_jre + javaOptions + " -cp " + classpath_jars;
                    cmdLine += ZEPPELIN_BASE_REST_EXECUTOR_CLASS + args;
                    command = cmdLine;
                } else {
                    if (version15Plus.equals("Yes")) {
                        manager_jre = "/opt/egurkha/jre/bin/";
                        classpath_jars = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar";
                        cmdLine = manager_jre + javaOptions + " -client" + " -cp " + classpath_jars;
                        cmdLine += ZEPPELIN_BASE_REST_EXECUTOR_CLASS + args;
                        command = cmdLine;
                    } else {
                        manager_jre = "/opt/egurkha/jre/bin/";
                        classpath_jars = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar";
                        cmdLine = manager_jre + javaOptions + " -cp " + classpath_jars;
                        cmdLine += ZEPPELIN_BASE_REST_EXECUTOR_CLASS + args;
                        command = cmdLine;
                    }
                }
            }

            // The password is replaced with asterisks in the logged command string.
            printOut(methodName + "Inside execute program " + command.replace(" -password " + this.password, " -password **********"));
            printOut(methodName+"Going to call getExecOutputLines to execute"+ZEPPELIN_BASE_REST_EXECUTOR_CLASS);
            List<String> commandArgs = new ArrayList<String>();
            // The first token of javaOptions ("java") is prefixed with the JRE directory to form
            // the executable path. Each remaining token is one -XX flag, added as its own
            // argument.
            String[] javaTokens = javaOptions.trim().split("\\s+");
            commandArgs.add(manager_jre + javaTokens[0]);
            for (int j = 1; j < javaTokens.length; j++) {
                commandArgs.add(javaTokens[j]);
            }
            // -client is left out on AIX even for newer Java versions, matching the AIX command
            // string above.
            if (version15Plus.equals("Yes") && osName.indexOf("aix") < 0) {
                commandArgs.add("-client");
            }
            commandArgs.add("-cp");
            commandArgs.add(classpath_jars);
            commandArgs.add(TEST_NAME);
            // String.valueOf turns a null field into the text "null", so the child receives that
            // literal for any argument that was not supplied. Each value is a separate process
            // argument, so spaces inside a value are not split.
            String[] argValues = {
                    "-host", String.valueOf(this.host),
                    "-port", String.valueOf(this.port),
                    "-username", String.valueOf(this.userName),
                    "-password", String.valueOf(this.password),
                    "-ssl", String.valueOf(this.isSSL),
                    "-timeout", String.valueOf(collectionTimeout),
                    "-reportingName", String.valueOf(reportingName),
                    "-entity", String.valueOf(entity),
                    "-log_size", String.valueOf(this.debugLogSizeLimitInMB)
            };
            for (int j = 0; j < argValues.length; j++) {
                commandArgs.add(argValues[j]);
            }
            responseDataList = getCommandOutputLines(commandArgs);
            printOut(methodName+"Completed  getExecOutputLines method call for"+ZEPPELIN_BASE_REST_EXECUTOR_CLASS);

            // At least two output lines are needed; only the first line is read for the code or
            // the error.
            if (responseDataList != null && responseDataList.size() >= 2) {
                String responseDataValue = "";
                logMessage = methodName+"Rexec process returned Values  :"+responseDataList;
                printOut(logMessage);

                logMessage = "";
                ArrayList clonedresponseDataList = (ArrayList) responseDataList.clone();
                Object fromExecuation = clonedresponseDataList.get(0);
                responseDataValue = fromExecuation.toString();
                printOut(methodName+"Response Value from exe :"+responseDataValue);

                // For example, "[ZEPPELIN_RESPONSE:401]" is cut between the first '[' and the
                // first ']' to give "ZEPPELIN_RESPONSE:401". The prefix is then removed to leave
                // "401", which parses to 401.
                if (responseDataValue.startsWith("[ZEPPELIN_RESPONSE:")) {
                    if (responseDataValue.length() > 0) {
                        String response_code = responseDataValue.substring(responseDataValue.indexOf("[") + 1, responseDataValue.indexOf("]")).replace("ZEPPELIN_RESPONSE:", "");
                        printOut(methodName+"Response  :"+response_code);
                        try {
                            // A non-numeric code leaves responseCode at 0, which
                            // checkZeppelinConnectivity handles in its default branch.
                            responseCode = Integer.parseInt(response_code);
                        } catch (Exception e) {
                            logMessage = "Error occured while parsing String to Integer";
                            printOutStackTrace(logMessage, e);
                            logMessage = "";
                            responseCode = 0;
                        }
                    }
                }else if (responseDataValue.startsWith("[ZEPPELIN_ERROR:")) {
                    // For example, "[ZEPPELIN_ERROR:timed out]" gives "timed out". Error text that
                    // itself contains ']' is cut at that character. responseCode stays 0 here.
                    this.validationErrorResponseMsg = responseDataValue.substring(responseDataValue.indexOf("[") + 1, responseDataValue.indexOf("]")).replace("ZEPPELIN_ERROR:", "");
                    printOut(methodName+"Validation Error Response:"+this.validationErrorResponseMsg);

                }
            } else {
                logMessage = methodName +  "Rexec process returned null or some exception " + responseDataList;
                printOut(logMessage);
                logMessage = "";
            }

        } catch (Exception e) {
            // If the launch or the parsing fails, the error is logged and 0 is returned, so the
            // caller always gets a code.
            printOutStackTrace(methodName+"Error while rexec process :",e);
        }
        return responseCode;

    }



    /**
     * Runs the command without a shell and returns every line the process writes to standard
     * output. The process exit code is not returned.
     */
    private ArrayList getCommandOutputLines(List<String> commandArgs) throws Exception {
        ArrayList lines = new ArrayList();
        Process process = new ProcessBuilder(commandArgs).start();
        final InputStream errStream = process.getErrorStream();
        // Standard error is drained on a separate thread so the child cannot block on a full error
        // pipe while standard output is being read. The bytes read are thrown away.
        Thread errDrain = new Thread() {
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (errStream.read(buf) != -1) {
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        errStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        };
        // As a daemon thread, the drainer cannot keep this JVM alive if the child's error stream
        // stays open.
        errDrain.setDaemon(true);
        errDrain.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            // Reads until the child closes standard output, so this blocks for as long as the
            // child runs. The timeout is enforced only by the child.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        // Waits for the process to finish after its output has been fully read.
        process.waitFor();
        return lines;
    }

    // General methods for validator
    protected boolean isStringNull(String inputStr) {
        // Treats null, blank, whitespace-only or the text "null" in any case as missing. For
        // example, "  " and "NULL" both return true.
        if (inputStr == null
                || inputStr.trim().length() == 0
                || inputStr.equalsIgnoreCase(NULL)) {
            return true;
        }
        return false;
    }

    protected boolean isArrayListNull(ArrayList inputArrayList) {
        if (inputArrayList == null
                || inputArrayList.isEmpty()
                || inputArrayList.size() == 0) {
            return true;
        }
        return false;
    }

    protected boolean isHashtableNull(Hashtable inputHashtable) {
        if (inputHashtable == null
                || inputHashtable.isEmpty()
                || inputHashtable.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * For example, "validate" becomes "[validate] :", which is used to prefix log messages.
     */
    protected String methodNameTemplate(String inputStr) {
        return "[" + inputStr + "] :";
    }




    /**
     * Writes the message to the debug file through the two-argument overload, then writes the same
     * DEBUG line to the console.
     */
    public void printOut(String message) {
        printOut(message, true);
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + message);
    }

    public void printOut(String message, boolean writeToFile) {

        // The writeToFile argument is not checked. The line is written to the file whenever the
        // size limit is positive.
        if (debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + message, debugLogSizeLimitInMB);
        }
    }

    public void putErrorMessageToLogfile(String message) {
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message);
        if (debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message, debugLogSizeLimitInMB);
        }
    }

    public void putInfoMessageToLogfile(String message) {
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message);
        if (debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message, debugLogSizeLimitInMB);
        }
    }

    public void putWarningMessageToLogfile(String message) {
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message);
        if (debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message, debugLogSizeLimitInMB);
        }
    }

    /**
     * Captures the full stack trace as text through a StringWriter. If that fails, it falls back
     * to the exception's toString. The result is logged as an ERROR line.
     */
    public void printOutStackTrace(String message, Exception e) {
        String strStkTrace = "[StackTrace] :" + message + " :";
        PrintWriter writer = null;
        try {
            StringWriter sWriter = new StringWriter();
            writer = new PrintWriter(sWriter);
            e.printStackTrace(writer);
            strStkTrace += sWriter.toString();
            writer.close();
        } catch (Exception ex) {
            strStkTrace += e.toString();
        } finally {
            writer = null;
        }
        putErrorMessageToLogfile(strStkTrace);
    }

    /**
     * Synchronized on the class so that lines from all instances are appended and rotated one at a
     * time in the shared file. The limit is in bytes, and it is compared with File.length.
     */
    public static synchronized void debugLogToFile(String message, double fileSizeLimitInMegaBytes) {
        PrintWriter pw = null;
        String filePath = DEBUG_LOG_LOCATION;
        try {
            File fObjDbg = new File(filePath);
            // When the file reaches the limit, any old ".1" file is deleted and the current file
            // is renamed to ".1". Only one backup is kept, and the next write starts a new file.
            if (fObjDbg.exists() && fObjDbg.length() >= fileSizeLimitInMegaBytes) {
                String renamedFileFullPath = filePath + ".1";
                File f = new File(renamedFileFullPath);
                if (f.exists()) {
                    f.delete();
                }
                EgInstallInfo.fileRename(filePath, renamedFileFullPath);
            }
            try {
                // The file is opened in append mode. If it cannot be opened, the message is
                // dropped without any error.
                pw = new PrintWriter(new FileWriter(filePath, true));
            } catch (Exception e) {
                if (pw != null) {
                    pw.close();
                }
                pw = null;
                return;
            }

            pw.println(message);
            pw.close();
        } catch (Exception e) {
            String exST = e.toString();
            // Other failures are reported by writing the exception text back through this same
            // method.
            debugLogToFile("[debugLogToFile] : Exception is : " + exST, fileSizeLimitInMegaBytes);
        }
    }


    /**
     * Returns the live list, not a copy, after logging its contents.
     */
    public ArrayList getValidationMsgs(){


        String methodName = methodNameTemplate("getValidationMsgs");
        printOut(methodName +"validation ArrayList :"+validationMsgs);
        printOut(methodName +"*******************************************************************************");
        return validationMsgs;
    }
    /**
     * Runs a validation from the command line, using the same "-name:value" arguments the
     * constructor parses.
     */
    public static void main(String[] args) {
        ZeppelinValidator config =new ZeppelinValidator(args,new Boolean(false));
        ArrayList msgs = config.getValidationMsgs();
    }

}
