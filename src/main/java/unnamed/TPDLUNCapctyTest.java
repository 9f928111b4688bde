/*
 * Collects capacity measures for each volume reported by a remote storage system, plus a combined
 * Summary row. The constructor reads a debug-log size limit from an INI file and the SSH port and
 * timeout from test parameters. debugComputeMeasures runs a space-report command remotely, skips
 * heading lines and stops at a dashed separator line. Each data row is tokenized into six measures
 * converted from MB to TB, while running totals in MB feed the Summary percentages. The logging
 * overrides send every message to standard output and, when a size limit is configured, to a
 * rotating debug file that is shared by the whole process.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TPDLUNCapctyTest extends SANRAIDBase{

    /**
     * Scratch buffer that most methods here build a log line in and then reset to the empty
     * string, so its value between calls carries no meaning.
     */
    String logMessage = "";
    String strLogSizeLimitInMB = null;
    protected static final String TEST_NAME = "TPDLUNCapctyTest";
    protected static final String LOG_FILE_NAME = TEST_NAME +"Log";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME+"LogSizeLimitInMB";
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     " ;
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING =  "WARNING  ";

    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    protected static final double MB_TO_BYTES = 1048576.0;
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = (double)0;

    /**
     * Despite its name, this holds bytes after the constructor converts it; zero or less turns off
     * writing to the debug log file.
     */
    protected double debugLogSizeLimitInMB = (double)0;

    protected static final String HYPHEN = "-";
    protected static final String NULL = "null";
    protected static final String NONE = "none";

    protected static final double MB_TO_GB = 1024.0;
    protected static final double MB_TO_TB = 1048576.0;

    /**
     * Fallback value used for all six measures when the remote command returns nothing.
     */
    protected static final Double DEFAULT_MINUS_FIVE = new Double(-5.0);

    protected static final String DELIMITER = ":";
    protected static final String STORAGE_UTILIZATION_COMMAND = "showvv -space";
    protected static final String SHOWVV_SPACE_HEADING_1 = "----Adm---- ---------Snp---------- --------------Usr--------------";

    protected static final String SHOWVV_SPACE_HEADING_2 = "---(MB)---- --(MB)--- -(% VSize)-- ------(MB)------- --(% VSize)-- ------(MB)------- -Capacity Efficiency-";

    /**
     * Column layout of a data row; the row parser reads 20 whitespace-separated tokens in exactly
     * this order.
     */
    protected static final String SHOWVV_SPACE_HEADING_3 = "Id Name                  Prov Type  Rsvd  Used Rsvd Used Used Wrn Lim     Rsvd     Used  Used Wrn Lim Tot_Rsvd    VSize   Compaction    Dedup";
    /**
     * A line containing this run of hyphens ends row parsing; no line after it is read.
     */
    protected static final String SHOWVV_SPACE_HEADING_4 = "-----------------------------------------------------";
    /**
     * Default SSH port, kept when the parameter is missing or not numeric.
     */
    int sshPortNo = 22;
    String typ = "ssh";
    /**
     * Number of measures per row; it must match the six values that debugComputeMeasures adds to
     * each measure list.
     */
    int measureCountValue = 6;
    /**
     * Seconds passed to the Java SSH client as its command timeout.
     */
    protected int cmd_time_out = 60;

    /**
     * Reads the debug-log size limit and validates the connection settings, using the parameters
     * that the base constructor has parsed from a_args.
     */
    public TPDLUNCapctyTest( String a_args[] )
    {
        super(a_args);
        String thisMethod = methodNameTemplate("Constructor");
        needAgentlessDD  = true;
        isNewDynamicInfoTest = true;
        fixedTestPeriod =  true;

        //Configured value is in MB
        String filePath = EgInstallInfo.getInstallDir() + "/agent/config/" + "eg_tests.ini";
        IniFile iniFile = new IniFile(filePath,false);
        //TPDLUNCapctyTestLogSizeLimitInMB
        strLogSizeLimitInMB = iniFile.getValue( "AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE );

        //convert MB to bytes .
        if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)
        {
            strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
            try {
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                // Megabytes are scaled to bytes here, so a configured 5 becomes 5242880;
                // debugLogToFile compares this value with the file length in bytes.
                debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
                printOut(thisMethod + "strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
            } catch (Exception e) {
                printOut(thisMethod + "Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+e.toString());
                // A non-numeric setting disables the debug log file rather than failing
                // construction.
                debugLogSizeLimitInMB = 0;
            }
        }
        else
        {
            debugLogSizeLimitInMB = 0;
        }

        // userName and password are inherited fields; a missing value only produces a warning and
        // the test still runs and tries to connect.
        if(userName == null || userName.trim().length() == 0 || userName.equalsIgnoreCase(NULL) || userName.equalsIgnoreCase(NONE))
        {
            logMessage = thisMethod +"HP 3PAR  User name is null or empty ";
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        else
        {
            logMessage = thisMethod +"HP 3PAR User name :" +userName;
            printOut(logMessage);
        }
        if(password == null || password.trim().length() == 0 || password.equalsIgnoreCase(NULL) || password.equalsIgnoreCase(NONE))
        {
            logMessage = thisMethod +"HP 3PAR  password is null or empty ";
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        // A blank, "null" or "none" port keeps sshPortNo at its field default of 22; the string
        // assignment in this branch has no effect on sshPortNo.
        String strSSHPort = getValueForParam("ssh_port");
        if (strSSHPort == null || strSSHPort.trim().length() == 0 || strSSHPort.equalsIgnoreCase(NULL) || strSSHPort.equalsIgnoreCase(NONE )) {
            logMessage = thisMethod + "SSH port is null or empty ,so assinging 22 default port";
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            strSSHPort = "22";
        } else {
            logMessage = thisMethod +"HP 3PAR SSH Port   :" +strSSHPort;
            printOut(logMessage);
            logMessage = "";
            try {
                // A non-numeric port such as "abc" falls back to 22, but the log line after it
                // still prints the raw string.
                sshPortNo = Integer.parseInt(strSSHPort);
            } catch (NumberFormatException e) {
                sshPortNo = 22;
            }
            logMessage = thisMethod +"HP 3PAR SSH Port (After parse)  :" +strSSHPort;
            printOut(logMessage);
            logMessage = "";
        }

        // A missing timeout keeps cmd_time_out at its field default of 60 seconds.
        String strTimeOutValue = getValueForParam("timeout_seconds");
        if(strTimeOutValue !=null && strTimeOutValue.trim().length() > 0)
        {
            logMessage = thisMethod + "Timeout string value in constructor : " + strTimeOutValue;
            printOut(logMessage);
            logMessage = "";
            try{
                cmd_time_out = Integer.parseInt(strTimeOutValue);
                printOut(thisMethod + "Timeout value in constructor(After parse) : " + strTimeOutValue);
            }catch (NumberFormatException e){
                cmd_time_out = 60;
                logMessage = thisMethod + "Timeout value parsing error ,so assigning default value : " + cmd_time_out;
                printOut(logMessage);
                logMessage = "";
            }
        }else{
            logMessage = thisMethod + "Timeout value not provided by parameter ,so assigning default value : " + cmd_time_out;
            printOut(logMessage);
            logMessage = "";
        }

    }

    /**
     * Agent entry point; measures are reported because isInvokedFromMain is false.
     */
    @Override
    public void computeMeasures( Hashtable a_Target_DynamicInfo )
    {
        debugComputeMeasures(a_Target_DynamicInfo,false);
    }

    /**
     * Runs the space report and emits one measure list per volume and one for Summary; with
     * isInvokedFromMain true, all addNewMeasure calls are skipped and the results are only logged.
     */
    public void debugComputeMeasures(Hashtable a_Target_DynamicInfo,boolean isInvokedFromMain)
    {
        String thisMethod = methodNameTemplate("debugComputeMeasures");
        ArrayList cmdExecResult= new ArrayList();
        double summary_usrUsed =0;
        double summary_volsize = 0;
        double summary_compaction = 0;
        double summary_admUsed = 0;
        double summary_dedupPer = 0;
        double summary_snapPer = 0;
        double summary_dedup = 0;
        double summary_snapUsed = 0;
        double summary_usrPer = 0;
        double summary_usrReserved = 0;
        try {
            // A blank target host, or a test that is not agentless, returns without reporting any
            // measures, not even the -5 defaults.
            if (targetHost != null && targetHost.trim().length() != 0) {
                if(meAgentless)
                {
                    // A null result from the command runner covers failed connections, an unknown
                    // method, empty output and exceptions, and all of them lead to the default
                    // branch below.
                    ArrayList cmdOutput = cmdExecTo3PAR(typ,targetHost,sshPortNo,userName,password,STORAGE_UTILIZATION_COMMAND);
                    printOut(thisMethod +"Command output for the command "+"\""+STORAGE_UTILIZATION_COMMAND+"\""+"   : "+cmdOutput);
                    if (cmdOutput != null && !cmdOutput.isEmpty() && cmdOutput.size() != 0) {
                        int outputSize = cmdOutput.size();
                        for (int i = 0; i < outputSize; i++) {
                            String strOutputString = (String) cmdOutput.get(i);
                            // Blank lines and lines reading "null" or "none" are skipped silently,
                            // without reaching the heading checks.
                            if (strOutputString != null && strOutputString.trim().length() != 0 && !strOutputString.equalsIgnoreCase(NULL) && !strOutputString.equalsIgnoreCase(NONE)) {
                                strOutputString = strOutputString.trim();
                                String strVolumeName = "";
                                String localVolumeName = "";
                                String strAdmUsed = "";
                                String strSnpUsed = "";
                                String strUsrUsed = "";
                                String strVolSize = "";

                                double volsize =0;
                                double usrUsed =0;

                                double admUsed = 0;
                                double snpUsed = 0;
                                //This condition is to avoid fixed heading , length will be more than 0
                                String result = getMatch(strOutputString,new String[]{"-Adm-","-Snp-","-Usr-"});
                                if(result.length() <= 0){ result = getMatch(strOutputString,new String[]{"Capacity","Efficiency"});}
                                if(result.length() <= 0){ result = getMatch(strOutputString,new String[]{"Compaction","Dedup"});}
                                if(result.length() > 0)
                                {
                                    logMessage = thisMethod + "CLI Command heading or line feed found ,so continue ,Line String :"+strOutputString;
                                    printOut(logMessage);
                                    logMessage = "";
                                    continue;
                                }

                                // Heading lines have already been skipped above, so only a bare
                                // separator line reaches this break and ends parsing of the
                                // remaining output.
                                if(strOutputString.indexOf(SHOWVV_SPACE_HEADING_4) >-1)
                                {
                                    break;
                                }
                                logMessage = thisMethod + "LUN information :"+strOutputString;
                                printOut(logMessage);
                                logMessage = "";
                                // A row with fewer than 20 tokens makes nextToken throw; the outer
                                // catch then ends the method, so rows already added stay reported
                                // but no Summary is added.
                                StringTokenizer strDeviceDetMsg = new StringTokenizer(strOutputString," ");
                                strDeviceDetMsg.nextToken();
                                strVolumeName = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();//Prov
                                localVolumeName = strDeviceDetMsg.nextToken();//Type
                                localVolumeName = strDeviceDetMsg.nextToken();//ADM Rsvd
                                strAdmUsed = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();//SNP Rsvd
                                strSnpUsed = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();//SNP Used %
                                localVolumeName = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();//USR Rsvd
                                strUsrUsed = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();//USR Used %
                                localVolumeName = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();//Tot Rsvd
                                strVolSize = strDeviceDetMsg.nextToken();
                                localVolumeName = strDeviceDetMsg.nextToken();//Compaction
                                localVolumeName = strDeviceDetMsg.nextToken();//Dedup

                                // Columns showing "-" or other non-numeric text become 0 through
                                // convertToDouble.
                                admUsed = convertToDouble(strAdmUsed);
                                snpUsed = convertToDouble(strSnpUsed);
                                usrUsed = convertToDouble(strUsrUsed);
                                volsize = convertToDouble(strVolSize);

                                //convert Usr used to per
                                double snapPercentage = 0;
                                double localCapacityPer = 0;
                                // Percentages are taken from the MB values before TB conversion,
                                // e.g. 512 MB snapshot used of a 2048 MB volume gives 25.0; a zero
                                // volume size leaves both at 0.
                                if(snpUsed >0 && volsize > 0)
                                {
                                    snapPercentage = (snpUsed/volsize) * 100;
                                }

                                if(usrUsed >0 && volsize > 0)
                                {
                                    localCapacityPer = (usrUsed / volsize) * 100;
                                }
                                snapPercentage = roundDouble(snapPercentage, 2);
                                localCapacityPer = roundDouble(localCapacityPer, 2);


                                //keeping this local value to avoid double conversion
                                double localUsrUsed = usrUsed;
                                // Totals are accumulated in MB so that the Summary percentages are
                                // computed from raw sizes, not from rounded TB values.
                                summary_volsize += volsize;
                                summary_admUsed += admUsed;//computing summary values
                                summary_snapUsed += snpUsed;
                                summary_usrUsed += localUsrUsed;

                                // Sizes are reported in TB with four decimals, e.g. 2048 MB
                                // becomes 2048/1048576 = 0.001953125, which rounds to 0.002.
                                usrUsed = getMBToTBConverter(usrUsed);
                                volsize = getMBToTBConverter(volsize);
                                admUsed = getMBToTBConverter(admUsed);
                                snpUsed = getMBToTBConverter(snpUsed);
                                // Order is size, admin used, snapshot used, snapshot %, user used,
                                // user %; the Summary list and the default list must follow the
                                // same count.
                                ArrayList measureList = new ArrayList();
                                measureList.add(new Double(volsize));
                                measureList.add(new Double(admUsed));
                                measureList.add(new Double(snpUsed));
                                measureList.add(new Double(snapPercentage));
                                measureList.add(new Double(usrUsed));
                                measureList.add(new Double(localCapacityPer));
                                printOut(thisMethod + "LUN name      :"+strVolumeName);
                                printOut(thisMethod + "Volume Size   :"+volsize);
                                printOut(thisMethod + "Admin Used    :"+admUsed);
                                printOut(thisMethod + "Snap used     :"+snpUsed);
                                printOut(thisMethod + "Snap used %   :"+snapPercentage);
                                printOut(thisMethod + "User Used     :"+usrUsed);
                                printOut(thisMethod + "User Used %   :"+localCapacityPer);
                                if(!isInvokedFromMain)
                                {
                                    addNewMeasure(strVolumeName,measureList);
                                }
                                printOut(thisMethod +  "Key : " + strVolumeName + ", Measure list :" +measureList);
                            }
                        }
                    }
                    else {
                        // Failure path: six -5 values are reported without an instance name and
                        // the Summary step is skipped.
                        ArrayList measureList = new ArrayList();
                        for (int i = 0; i < measureCountValue; i++) {
                            measureList.add(DEFAULT_MINUS_FIVE);
                        }
                        if(!isInvokedFromMain)
                        {
                            addNewMeasure(measureList);
                        }
                        logMessage = thisMethod + "Output is null or empty ,so test returning with default measures ,Measure list :" +measureList;
                        printOut(logMessage);
                        return;
                    }
                    //Compute summary
                    if(summary_snapUsed > 0 && summary_volsize > 0)
                    {
                        // Summary percentages are ratios of the totals, not averages of per-volume
                        // percentages, e.g. user used 500 of 1000 MB and 1500 of 3000 MB gives
                        // 2000/4000 = 50%.
                        summary_snapPer = (summary_snapUsed/summary_volsize) * 100;
                    }
                    if(summary_usrUsed >0 && summary_volsize > 0)
                    {
                        summary_usrPer = (summary_usrUsed / summary_volsize) * 100;
                    }
                    summary_snapPer = roundDouble(summary_snapPer, 2);
                    summary_usrPer = roundDouble(summary_usrPer, 2);

                    // Converted only after the percentages above, because converted values would
                    // be rounded.
                    summary_volsize = getMBToTBConverter(summary_volsize);
                    summary_admUsed = getMBToTBConverter(summary_admUsed);
                    summary_snapUsed= getMBToTBConverter(summary_snapUsed);
                    summary_usrUsed = getMBToTBConverter(summary_usrUsed);

                    ArrayList summaryMeasureList = new ArrayList();
                    summaryMeasureList.add(new Double(summary_volsize));
                    summaryMeasureList.add(new Double(summary_admUsed));
                    summaryMeasureList.add(new Double(summary_snapUsed));
                    summaryMeasureList.add(new Double(summary_snapPer));
                    summaryMeasureList.add(new Double(summary_usrUsed));
                    summaryMeasureList.add(new Double(summary_usrPer));

                    printOut(thisMethod + "LUN name                : Summary");
                    printOut(thisMethod + "Summary of Volume Size  :"+summary_volsize);
                    printOut(thisMethod + "Summary of Admin Used   :"+summary_admUsed);
                    printOut(thisMethod + "Summary of Snap used    :"+summary_snapUsed);
                    printOut(thisMethod + "Summary of Snap used %  :"+summary_snapPer);
                    printOut(thisMethod + "Summary of User Used    :"+summary_usrUsed);
                    printOut(thisMethod + "Summary of User Used %  :"+summary_usrPer);
                    if(!isInvokedFromMain)
                    {
                        // Reported under the fixed key "Summary", so a volume that has that name
                        // would share its key.
                        addNewMeasure("Summary",summaryMeasureList);
                    }
                    printOut(thisMethod + "Key : Summary , Measure list :" +summaryMeasureList);
                }

                else{
                    logMessage = thisMethod + "Test will be executed in agentless mode alone";
                    printOut(logMessage);
                    return;
                }
            } else {
                logMessage = thisMethod + "Target host value null or empty";
                printOut(logMessage);
                return;
            }
        }
        catch (Exception e) {
            // Any runtime failure, including a short row, is logged with its stack trace and ends
            // the run quietly.
            logMessage = thisMethod + "Error occured ";
            printOutStackTrace(logMessage,e);
            logMessage = "";
        }
    }
    /**
     * Returns the whole line if it contains the pattern text case-insensitively and has at least
     * one whitespace character after it, otherwise the empty string.
     */
    private String getMatch(String pString,Object[] pSubstr){
        // Passing the array as the only format argument fills the single %s with its first
        // element; the text is inserted as regex source, so regex metacharacters in it are not
        // escaped.
        String regex = String.format("(?i)(.*%s.*\\s?.*\\s*?\\s.*)", pSubstr);
        Matcher m = Pattern.compile(regex).matcher(pString);
        // matches() must cover the whole line, and the loop returns on its first pass, so this
        // acts as a single check.
        while(m.matches()){
            return m.group(1);
        }
        return "";
    }
    /*
    *This method is used to get string value from a passed string,this is based on a delimiter passed
    * to this method.
    * */
    private String getString(String text, String delimiter) {
        String thisMethod = methodNameTemplate("getString");
        String value = null;
        // Blank, "null" or "none" input returns null before tokenizing.
        String validString = validateString(text,HYPHEN);
        if (validString.equalsIgnoreCase(HYPHEN)) {
            return value;
        }
        try {
            StringTokenizer st =
                    new StringTokenizer(validString, delimiter);
            // Keeps the last token, so "a:b: c" with ":" yields " c", trimmed to "c".
            while (st.hasMoreTokens()) {
                value = st.nextToken();
            }
        } catch (Exception e) {
            logMessage = thisMethod + "Error occured ";
            printOutStackTrace(logMessage,e);
            logMessage = "";
            return null;
        }
        if(value != null && value.trim().length() > 0)
        {
            value = value.trim();
        }
        return value;
    }
    /**
     * Divides by 1024 and rounds to four decimals; zero and negative values are returned
     * unchanged, unrounded.
     */
    protected double getMBToGBConverter(double dblValueInMB) {
        String thisMethod = methodNameTemplate("getMBToGBConverter");
        if (dblValueInMB > (double) 0) {
            dblValueInMB = roundDouble(dblValueInMB / MB_TO_GB, 4);
        }
        return dblValueInMB;
    }

    /**
     * Divides by 1048576, so 3145728 MB becomes 3.0; zero and negative values, such as the -5
     * default, pass through unchanged.
     */
    protected double getMBToTBConverter(double dblValueInMB) {
        String thisMethod = methodNameTemplate("getMBToTBConverter");
        if (dblValueInMB > (double) 0) {
            dblValueInMB = roundDouble(dblValueInMB / MB_TO_TB, 4);
        }
        return dblValueInMB;
    }

    /**
     * Convenience overload that rounds to four decimal places.
     */
    protected double roundDouble(double valueToRound) {
        double result = (double)0;
        result = roundDouble(valueToRound,4);
        return result;
    }
    /**
     * Builds the rounded value as text, adjusts it through the formatter and parses it back; any
     * exception is logged and 0 is returned.
     */
    @Override
    protected double roundDouble(double valueToRound, int decimalPlace) {
        String thisMethod = methodNameTemplate("roundDouble");
        double result = (double)0;
        try {
            String floatString = "";
            if (decimalPlace <= 0) {
                // With no decimals, this rounds half away from zero by casting to int, e.g. 2.5
                // becomes 3 and -2.5 becomes -3.
                result = (int) (valueToRound + (valueToRound > 0 ? 0.5d : -0.5d));
                floatString = "" + result;
            } else {
                double value = valueToRound;
                // The sign is handled separately so that the digit arithmetic below always works
                // on a non-negative value.
                if (value < 0) {
                    floatString += "-";
                    value = -value;
                }
                // Adding half a unit of the last kept place before truncating rounds half up, e.g.
                // 12.3456 to two places becomes 12.3506 first.
                value += (0.5f * (Math.pow(10, -decimalPlace)));
                // The integer part is written out and removed, leaving only the fraction, e.g. 12
                // and 0.3506.
                if (value > (double) 1) {
                    int intPart = (int) value;
                    floatString += ("" + intPart);
                    value -= intPart;
                } else {
                    floatString += "0";
                }
                // Adding 1 before scaling keeps leading zeros: 1.3506*100 truncates to 135, and
                // dropping the first digit leaves "35", giving "12.35".
                if (value > (double) 0) {
                    floatString += "." + ("" + (int) ((value + (double) 1) * Math.pow(10, decimalPlace))).substring(1);
                }
                //Added to handling formatting
                String strFomatValue = EgDbInfo.formatValue(floatString);
                // If the formatter returns nothing, the unformatted digits are used unchanged.
                if(strFomatValue == null || strFomatValue.trim().length() == 0)
                {
                    strFomatValue = floatString;
                }
                floatString = strFomatValue;
            }
            // A NaN parse result is reported as 0.
            Double tempDbl = new Double(floatString);
            if (tempDbl.isNaN()) {
                result = 0;
            } else {
                result = tempDbl.doubleValue();
            }
        } catch (Exception exp) {
            putErrorMessageToLogfile("Error in  roundDouble method :" +exp.toString());
        }
        return result;
    }
    /**
     * Turns a report column into a number, returning 0 for null, blank, "null", "none", "-" or any
     * parse failure, so one bad column never aborts a row.
     */
    protected  double convertToDouble(String strDouble)
    {
        String thisMethod = methodNameTemplate("convertToDouble");
        double dblVal = 0;
        if(strDouble == null || strDouble.trim().length() <= 0 || strDouble.equalsIgnoreCase(NULL) || strDouble.equalsIgnoreCase(NONE))
        {
            return dblVal;
        }
        String validString = validateString(strDouble);
        if(validString.equalsIgnoreCase(HYPHEN))
        {
            return dblVal;
        }
        try{
            dblVal = EgLangInfo.getDoubleValue(validString);
        }catch(Exception e)
        {
            dblVal = 0;
        }
        return dblVal;
    }
    /**
     * Trims the value, or returns "-" when it is blank, "null" or "none".
     */
    protected String validateString(String valueToValidate) {
        return validateString(valueToValidate, HYPHEN);
    }
    /**
     * The caller chooses the fallback; the comparison with "null" and "none" ignores case.
     */
    protected String validateString(String valueToValidate,String valueToReturnIfEmpty) {
        String validatedString = valueToReturnIfEmpty;
        if (valueToValidate == null || valueToValidate.trim().length() == 0 || valueToValidate.equalsIgnoreCase(NULL)|| valueToValidate.equalsIgnoreCase(NONE)) {
            validatedString = valueToReturnIfEmpty;
        } else {
            try {
                validatedString = valueToValidate.trim();
            } catch (Exception e) {
                validatedString = valueToReturnIfEmpty;
            }
        }
        return validatedString;
    }
    /**
     * Runs one command remotely and returns its output lines, or null when the method is unknown,
     * the connection fails, the output is empty or an exception occurs.
     */
    private ArrayList cmdExecTo3PAR( String method , String host , int portNo , String login , String pwd , String cmdToExecute)
    {
        long start = System.currentTimeMillis();
        String thisMethod = methodNameTemplate("cmdExecTo3PAR");
        ArrayList outputArrayList = null;
        logMessage = thisMethod + "Command "+"\"" + cmdToExecute+"\""+" "+" execution starts for the Host :"+host+" , Port :"+portNo+" with User :"+ login;
        printOut(logMessage);
        logMessage = "";
        try{
            if( method.equalsIgnoreCase("ssh") )
            {
                // A global agent flag selects between the Java SSH client, which also returns an
                // error list, and the plain SSH helper.
                if (EgMainAgent.bUseJavaSshForRemoteAgent)
                {
                    logMessage = thisMethod +"Command "+"\"" + cmdToExecute+"\""+" "+" execution starts with executeCommandWithHighSecure method ";
                    printOut(logMessage);
                    logMessage = "";
                    ArrayList finalOutputArrayAndExceptionArrayList = null;
                    // The result is expected to hold the output list at index 0 and the error list
                    // at index 1.
                    finalOutputArrayAndExceptionArrayList = new EgJavaSSH(host, portNo, login, pwd, cmd_time_out).executeCommandWithHighSecure(cmdToExecute);
                    ArrayList errorArrayList = new ArrayList();
                    if (finalOutputArrayAndExceptionArrayList != null)
                    {
                        outputArrayList = (ArrayList)finalOutputArrayAndExceptionArrayList.get(0);
                        errorArrayList = (ArrayList)finalOutputArrayAndExceptionArrayList.get(1);
                        // Errors on stderr are logged, but the output list is still returned and
                        // parsed.
                        if(errorArrayList != null && errorArrayList.size() > 0)
                        {
                            logMessage = thisMethod +"errorArrayList value greator than zero, so printing Error Message :"+errorArrayList+",And All output :"+outputArrayList;
                            putErrorMessageToLogfile(logMessage);
                            logMessage = "";
                        }
                    }
                }
                else
                {
                    outputArrayList = EgSSHUtil.getExecResults(host, portNo, login, pwd, cmdToExecute);
                }
            }
            else if( method.equalsIgnoreCase("rexec") )
            {
                // For a method other than "ssh" or "rexec", nothing runs and the null check below
                // reports the failure.
                outputArrayList = EgRexecUtil.getExecResults(host, portNo, login, pwd, cmdToExecute);
            }
            if( outputArrayList == null )
            {
                logMessage = thisMethod + "Could not execute the command, Please verify the username/password or network ";
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
                return null;
            }
            // An empty output list is treated like a failure, which makes the caller report the -5
            // defaults.
            if( outputArrayList.size() == 0 )
            {
                logMessage = thisMethod + " ArrayList size is  less than zero   "+ cmdToExecute+ " for "+targetHost;
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
                return null ;
            }
        }
        catch( Exception e )
        {
            logMessage = thisMethod + "Problem while executing the command "+cmdToExecute+" for "+targetHost;
            printOutStackTrace(logMessage,e);
            logMessage = "";
            e.printStackTrace();
            outputArrayList = null;
        }
        // Duration is measured from the start of this method, including connection setup.
        long end = System.currentTimeMillis();
        long timeTook = end - start;
        logMessage = thisMethod + "Command "+"\"" + cmdToExecute+"\""+" "+" execution ends for the Host :"+host+" , Port :"+portNo+" with User :"+ login;
        printOut(logMessage);
        logMessage = "";
        logMessage = thisMethod + " Total time(millis) took to execute "+timeTook+"  for the command  "+cmdToExecute;
        return outputArrayList;
    }
    /**
     * Prefix format for log lines, e.g. "[getString] :".
     */
    @Override
    protected String methodNameTemplate(String methodName) {
        return "[" + methodName + "] :";
    }
    /**
     * Every debug message goes to standard output, and also to the debug file when the
     * two-argument overload finds a positive limit.
     */
    @Override
    public void printOut(String a_sMessage) {
        printOut(a_sMessage,true);

        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+DEBUG+" ] : >> " + a_sMessage);


    }
    /**
     * Writes only to the debug log file, and only when a size limit is configured; the timestamp
     * flag is not consulted.
     */
    public void printOut(String a_sMessage,boolean a_displayTimeStamp) {
        if( debugLogSizeLimitInMB > 0 ) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+DEBUG+" ] : >> " + a_sMessage ,debugLogSizeLimitInMB);
        }


    }

    /**
     * Error messages go to standard output, the base class error log and, if enabled, the debug
     * file.
     */
    @Override
    public void putErrorMessageToLogfile(String a_sMessage) {

        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ERROR+" ] : >> " + a_sMessage);

        logToErrorFile("ERROR :", reportingName + " : " +entity, a_sMessage);
        if( debugLogSizeLimitInMB > 0 ) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ERROR+" ] : >> " + a_sMessage ,debugLogSizeLimitInMB);
        }

    }

    /**
     * Same three destinations as errors, tagged INFO.
     */
    @Override
    public void putInfoMessageToLogfile(String a_sMessage) {

        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+INFO+" ] : >> " + a_sMessage);

        logToErrorFile("INFO :", reportingName + " : " +entity, a_sMessage);
        if( debugLogSizeLimitInMB > 0 ) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+INFO+" ] : >> " + a_sMessage ,debugLogSizeLimitInMB);
        }

    }

    /**
     * Same three destinations as errors, tagged WARNING; the constructor uses this for missing
     * credentials and port.
     */
    @Override
    public void putWarningMessageToLogfile(String a_sMessage) {

        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+WARNING+" ] : >> " + a_sMessage);

        logToErrorFile("WARNING :", reportingName + " : " + entity, a_sMessage);
        if( debugLogSizeLimitInMB > 0 ) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+WARNING+" ] : >> " + a_sMessage ,debugLogSizeLimitInMB);
        }

    }
    /**
     * Flattens the exception's stack trace into one string and logs it as an error together with
     * the message.
     */
    @Override
    public void printOutStackTrace(String a_sMessage, Exception a_exception) {
        String errorMessage = "[StackTrace] :" + a_sMessage + " :";
        String stack = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            a_exception.printStackTrace(pw);
            stack = sw.toString();
            pw.close();
        } catch (Exception exp) {
            // If capturing the trace fails, only the exception's toString is logged.
            stack = a_exception.toString();
        }

        putErrorMessageToLogfile(errorMessage + stack);
    }

    /**
     * Appends a newline terminated string to the debugger log file.
     * Creates file if not already created, and rotates it once it reaches the size limit.
     * @param message String to be written in debugger log file.
     */
    public static synchronized void debugLogToFile( String message ,double a_sizeLimitInMB)
    {
        // Static and synchronized, so writes from all instances in the process are serialized on
        // the class lock and share one file.
        File file;
        String fileName1;
        String fileName2;
        PrintWriter outFile = null;
        try
        {
            fileName1 = DEBUG_LOG_LOCATION;
            // Check log file size, and rename file if > size limit
            file = new File( fileName1 );
            if( file.exists() )
            {
                // Rotation keeps at most one backup: once the file reaches the limit in bytes, any
                // existing ".1" file is deleted and the current file is renamed to it.
                if( file.length() >= a_sizeLimitInMB )
                {
                    fileName2 = fileName1 + ".1";
                    file = new File( fileName2 );
                    if( file.exists() )
                    {
                        file.delete();
                    }
                    EgInstallInfo.fileRename( fileName1, fileName2 );
                }
            }
            try
            {
                // Open file with append set to true
                outFile = new PrintWriter( new FileWriter( fileName1, true ) );
            }
            catch( Exception exp )
            {
                // If the file cannot be opened, the message is dropped without any report.
                if( outFile != null )
                {
                    outFile.close();
                }
                outFile = null;
                return;
            }
            // Now write the message to file, and close it
            outFile.println( message );
            // The file is opened and closed for each message, so a rename by a later call never
            // meets an open handle held from this one.
            outFile.close();
        }
        catch( Exception exp )
        {
            // Failures in the size check or rename are reported by calling this method again with
            // a description of the exception.
            debugLogToFile(  "[debugLogToFile] : " +
                    "Exception is : " + exp.toString(),a_sizeLimitInMB);
        }
    }

    /**
     * Standalone run: decodes the password argument, builds the test and runs one collection that
     * logs results without reporting measures.
     */
    public static void main(String args[])
    {
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-password"))
            {
                // The value right after "-password" is decrypted in place, so "-password" must not
                // be the last argument.
                String strTemp = EgCrypt.decrypt(args[i + 1]);
                // Text from the first marker onward is dropped and the rest is trimmed before it
                // replaces the argument.
                if (strTemp.indexOf("~EG~") != -1)
                {
                    strTemp = strTemp.substring(0, strTemp.indexOf("~EG~"));
                }
                args[i + 1] = strTemp.trim();
                break;
            }
        }
        TPDLUNCapctyTest obj = new TPDLUNCapctyTest(args);
        // An empty table is enough because debugComputeMeasures does not read its argument.
        obj.debugComputeMeasures(new Hashtable(),true);
    }

}
