/*
 * Runs a VBScript through cscript.exe and reports one measure row per data line of its tagged
 * standard output, reshaping some columns on the way. computeMeasures gets the lines from
 * executeVBScript and splits each one with getToknzdData. Every value has its angle brackets
 * escaped first. Some columns then get special handling: one column has its password parts
 * removed, time columns are reformatted by getformattedTime, and two integer columns are expanded
 * by parseFlagValues into five True/False measures each. All other values pass through, with
 * blanks shown as "-". The static debug flags shared by every method are set only in main.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs the IISWebSiteInfo_cf.vbs script and reports each "^~^"-separated output line as a descriptor with its measures,
 * formatting time columns and expanding flag columns.
 */
public class IISWebSiteInfo_cf extends GenericTest {

    /**
     * Script name that computeMeasures joins under the install's lib folder to form the cscript
     * command.
     */
    private static final String CONST_VBS_FILENAME = "IISWebSiteInfo_cf" + ".vbs";
    private EgUtilities egu;
    private static final String currntClassName = "IISWebSiteInfo_cf";
    /**
     * Static debug switches read by every method, including the static getformattedTime; main is
     * the only code that sets them.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    /**
     * Separates the descriptor and values on one output line; column positions below count tokens
     * split on this string, starting at 0 for the descriptor.
     */
    private final String CONSTSPRTR = "^~^";
    private final String CONSTHYPEN = "-";
    /**
     * The start and end tags must be the first and last output lines before any line between them
     * is parsed.
     */
    private final String CONSTSTRTTAG = "<=ScriptStarted=>";
    private final String CONSTENDTAG = "<=ScriptEnded=>";

    public IISWebSiteInfo_cf(String paramlist[]) {
        super(paramlist);
        egu = EgUtilities.createInstance();
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    /**
     * This method executes the VB Script and produces the output values as an Arraylist.
     * 
     * @param vbsFileFullPathName
     * @return ArrayList
     * @throws Exception
     */
    private ArrayList executeVBScript(String vbsFileFullPathName) throws Exception {
        // Returns the script's standard-output lines, null when fewer than two streams come back,
        // or throws when standard error is not empty.
        String methodName = "executeVBScript";
        ArrayList outStrmData = null;
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: " + vbsFileFullPathName, null);
        // Element 0 is cast to the standard-output lines and element 1 to the standard-error
        // lines.
        ArrayList scripOutputData = egu.getExecOutputLines(vbsFileFullPathName);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: " + scripOutputData, null);

        if (scripOutputData != null && scripOutputData.size() > 1) {
            ArrayList errorStrm = (ArrayList) scripOutputData.get(1);
            if (errorStrm.size() != 0) {
                if (isDebug)
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: " + errorStrm, null);
                // Any standard-error text aborts the run; computeMeasures catches this exception
                // and sets configError.
                throw new Exception("Error Stream: " + errorStrm);
            }
            outStrmData = (ArrayList) scripOutputData.get(0);
            if (isDebug)
                logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStrmData, null);
        }

        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStrmData, null);

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        return outStrmData;
    }

    @Override
    public void computeMeasures(Hashtable paramlist) {
        String methodName = "computeMeasures";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramlist, null);
        ArrayList crntLineStrglst = new ArrayList();

        try {
            // //Nologo stops cscript from printing its banner, which would otherwise come before
            // the start tag and fail the check below.
            String vbsFileFullPathName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/" + CONST_VBS_FILENAME + " //Nologo";
            ArrayList outStreamData = executeVBScript(vbsFileFullPathName);

            if (isDebug)
                logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
            // A missing tag quietly yields no rows and does not set configError.
            if (outStreamData != null && outStreamData.size() != 0 && outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG) && outStreamData.get(outStreamData.size() - 1).toString().equalsIgnoreCase(CONSTENDTAG)) {
                int scriptsize = outStreamData.size();
                // Only the lines between the two tag lines are parsed.
                for (int j = 1; j < (scriptsize - 1); j++) {
                    String crntLine = (String) outStreamData.get(j);
                    if (crntLine.trim().startsWith("Unable_to_read_the_config:")) {
                        // Adding 26, the marker's length, logs just the text after
                        // "Unable_to_read_the_config:"; such a line produces no row.
                        logToErrorFile("Error", currntClassName, crntLine.substring((crntLine.indexOf("Unable_to_read_the_config:") + 26)).trim());
                    }
                    else {
                        crntLineStrglst = getToknzdData(crntLine, CONSTSPRTR);
                        if (crntLineStrglst != null && crntLineStrglst.size() > 0) {
                            // The descriptor is token 0, and the loop below handles tokens 1
                            // onward by their position i.
                            String crntDescriptor = (String) crntLineStrglst.get(0);
                            String tempStr1 = null;
                            String tempstring1 = null;
                            String password = null;
                            ArrayList toknzdData = null;
                            StringBuffer processSB = null;
                            int temp = 0;
                            ArrayList measurelst = new ArrayList();
                            for (int i = 1; i < crntLineStrglst.size(); i++) {
                                tempStr1 = (String) crntLineStrglst.get(i);
                                // The angle brackets in every value are replaced with "&gt" and
                                // "&lt" before any column-specific handling, so the time and flag
                                // parsing below sees the escaped text.
                                tempstring1 = (tempStr1.replace(">", "&gt")).replace("<", "&lt");
                                tempStr1 = tempstring1;
                                // Column 92 holds "~*~"-separated entries; anything from "password=" onward is dropped
                                if (i == 92) {
                                    if (tempStr1 != null && tempStr1.length() > 0) {
                                        // Each "~*~" entry is handled on its own, and the kept
                                        // parts are joined with " , ".
                                        toknzdData = getToknzdData(tempStr1, "~*~");
                                        if (toknzdData != null && toknzdData.size() > 0) {
                                            processSB = new StringBuffer();
                                            // Processing the tokenized string.
                                            for (int k = 0; k < toknzdData.size(); k++) {
                                                Object obj = toknzdData.get(k);
                                                if (obj != null & obj.toString().length() > 0) {
                                                    tempstring1 = obj.toString();
                                                    // The search is case-insensitive and uses the last
                                                    // "password=" in the entry, so "Path=x;Password=pw"
                                                    // keeps "Path=x;".
                                                    temp = tempstring1.toLowerCase().lastIndexOf("password=");
                                                    if (temp != -1) {
                                                        password = tempstring1.substring(0, temp);
                                                        processSB.append(password);
                                                    }
                                                    else
                                                        processSB.append(tempstring1);
                                                    if (k < (toknzdData.size() - 1))
                                                        processSB.append(" , ");
                                                }
                                            }
                                            tempStr1 = processSB.toString();
                                        }
                                        else
                                            tempStr1 = CONSTHYPEN;
                                    }
                                }
                                // Column 2 is converted to seconds
                                else if (i == 2) {
                                    if (tempStr1 != null && tempStr1.length() > 0)
                                        tempStr1 = getformattedTime(tempStr1, "seconds");
                                }
                                // Columns 16, 20, 34, 58, 61 and 89 are formatted as dd.hh:mm:ss
                                else if (i == 16 || i == 20 || i == 34 || i == 58 || i == 61 || i == 89) {
                                    if (tempStr1 != null && tempStr1.length() > 0)
                                        tempStr1 = getformattedTime(tempStr1, "dd.hh:mm:ss");
                                }
                                // This if/else chain is separate from the one above, so columns
                                // 92, 2 and the time columns still reach the final else and are
                                // added there.
                                if (i == 105) {
                                    // Column 105 expands to five flags, all "False" when column 27 is "Disabled"
                                    if ("Disabled".equalsIgnoreCase(((crntLineStrglst.get(27)).toString()))) {
                                        for (int k = 0; k < 5; k++)
                                            measurelst.add("False");
                                    }
                                    else {
                                        temp = 0;
                                        try {
                                            // A non-numeric value is left as 0, which
                                            // parseFlagValues turns into all "False".
                                            temp = Integer.parseInt(tempStr1);
                                        }
                                        catch (Exception expp) {}
                                        // For 6 the flags are [F, T, T, F, F, F]; the order used
                                        // below (2, 3, 4, 1, 5) gives True, False, False, True,
                                        // False, and flag 0 is never reported.
                                        List list = parseFlagValues(temp, 6);
                                        if (list != null && list.size() == 6) {
                                            if (measurelst.size() < measureCount)
                                                measurelst.add(list.get(2).toString());

                                            if (measurelst.size() < measureCount)
                                                measurelst.add(list.get(3).toString());

                                            if (measurelst.size() < measureCount)
                                                measurelst.add(list.get(4).toString());

                                            if (measurelst.size() < measureCount)
                                                measurelst.add(list.get(1).toString());

                                            if (measurelst.size() < measureCount)
                                                measurelst.add(list.get(5).toString());
                                        }
                                        else {
                                            // The five "-" values are added without checking
                                            // measureCount.
                                            for (int k = 0; k < 5; k++)
                                                measurelst.add(CONSTHYPEN);
                                        }
                                    }
                                }
                                else if (i == 144) {
                                    // Column 144 expands to five flags
                                    temp = 0;
                                    try {
                                        // A value that does not parse as an int stays 0, so all
                                        // five flags report "False".
                                        temp = Integer.parseInt(tempStr1);
                                    }
                                    catch (Exception expp) {}
                                    // The five flags are appended in the order 1, 2, 4, 3, 0; for
                                    // 3 the flags are [T, T, F, F, F], which reports True, False,
                                    // False, False, True.
                                    List list = parseFlagValues(temp, 5);
                                    if (list != null && list.size() == 5) {
                                        if (measurelst.size() < measureCount)
                                            measurelst.add(list.get(1).toString());

                                        if (measurelst.size() < measureCount)
                                            measurelst.add(list.get(2).toString());

                                        if (measurelst.size() < measureCount)
                                            measurelst.add(list.get(4).toString());

                                        if (measurelst.size() < measureCount)
                                            measurelst.add(list.get(3).toString());

                                        if (measurelst.size() < measureCount)
                                            measurelst.add(list.get(0).toString());
                                    }
                                    else {
                                        for (int k = 0; k < 5; k++)
                                            measurelst.add(CONSTHYPEN);
                                    }
                                }
                                else {
                                    // A null here can only come from a failed time conversion; it
                                    // is shown as "-", just like a blank value.
                                    if (tempStr1 == null || "".equalsIgnoreCase(tempStr1.trim()))
                                        tempStr1 = CONSTHYPEN;
                                    // Values past measureCount are dropped, but the flag
                                    // expansions above may already have filled the list.
                                    if (measurelst.size() < measureCount)
                                        measurelst.add(tempStr1);
                                }
                            }
                            if (isDebug)
                                logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDescriptor: " + crntDescriptor + " , " + "measurelist: " + measurelst, null);
                            // One row is added per data line, and its measure list follows the
                            // column order the script wrote, with columns 105 and 144 each taking
                            // five slots.
                            addNewMeasure(crntDescriptor, measurelst);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            configError = true;
            logToErrorFile("Error", currntClassName, "Marked this run as config error. " + e.getMessage());
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
        }
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    }

    /*
     * Method for taking String timeinstr and converting it to dd.hh:mm:ss or to seconds based on the format given
     */
    private static String getformattedTime(String timeinstr, String format) {
        // Expects at least 14 digits before a ".", read as 8 digits of days then 2 each of hours,
        // minutes and seconds; for "00000001020304.000000" it returns "1.2:3:4" or "93784".
        String methodName = "getformattedTime";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "timeinStr: " + timeinstr + " , " + "format: " + format, null);
        String timsinsecdsStr = null;
        try {
            int timeindex = timeinstr.indexOf(".");
            // With no "." in the value, or an unknown format name, the method returns null.
            if (timeindex != -1) {
                timeinstr = timeinstr.substring(0, timeindex);
                long time = 0;
                long days = Long.parseLong(timeinstr.substring(0, 8));
                long hours = Long.parseLong(timeinstr.substring(8, 10));
                long mins = Long.parseLong(timeinstr.substring(10, 12));
                long secs = Long.parseLong(timeinstr.substring(12, 14));

                if (format.equalsIgnoreCase("dd.hh:mm:ss"))
                    timsinsecdsStr = days + "." + hours + ":" + mins + ":" + secs;
                else if (format.equalsIgnoreCase("seconds"))
                    timsinsecdsStr = String.valueOf((days * 24 * 60 * 60) + (hours * 60 * 60) + (mins * 60) + secs);
            }
        }
        catch (Exception exp) {
            // Too few digits or a non-digit character throws here, and the method returns null.
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, exp.getMessage(), exp);
        }
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "timsinsecdsStr: " + timsinsecdsStr, null);
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        return timsinsecdsStr;
    }

    /**
     * This method tokenizes the data with given separator and returns the token values as an ArrayList.
     * 
     * @param crntLine
     * @param separater
     * @return ArrayList
     */
    public ArrayList getToknzdData(String crntLine, String separater) {
        // Splits on the literal separator, trims each piece and keeps empty pieces; "a~*~~*~b"
        // gives ["a", "", "b"], and a null or blank input gives an empty list.
        String methodName = "getToknzdData";
        ArrayList toknzdData = new ArrayList();
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "crntLine: " + crntLine + " , " + "separater: " + separater, null);
        int separaterIndex;
        int startIndex;
        int endIndex;
        String crntstr = null;
        try {
            if (crntLine != null && crntLine.trim().length() != 0) {
                startIndex = 0;
                crntstr = "";
                separaterIndex = -1;
                separaterIndex = crntLine.indexOf(separater);
                while (separaterIndex >= 0) {
                    endIndex = separaterIndex;
                    crntstr = crntLine.substring(startIndex, endIndex);
                    toknzdData.add(crntstr.trim());
                    // Searching resumes past the whole separator, so multi-character separators
                    // such as "^~^" and "~*~" are consumed in full.
                    startIndex = separaterIndex + separater.length();
                    separaterIndex = crntLine.indexOf(separater, startIndex);
                }
                // Adding last value
                endIndex = crntLine.length();
                crntstr = crntLine.substring(startIndex, endIndex);
                toknzdData.add(crntstr.trim());
            }
        }
        catch (Exception exp) {
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, exp.getMessage(), exp);
        }
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "toknzdData: " + toknzdData, null);
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        return toknzdData;
    }

    /**
     * This method takes the flag list from an integer() return value.
     * 
     * @param givenNumber
     * @param noOfFlag
     * @return List
     */
    private List parseFlagValues(int givenNumber, int noOfFlag) {
        String methodName = "parseFlagValues";
        // The array length fixes the list size at noOfFlag, and flag i stands for bit value 2^i.
        String[] flagArr = new String[noOfFlag];
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "givenNumber: " + givenNumber + " , " + "noOfFlag: " + noOfFlag, null);
        double result = 0;
        try {
            for (int i = 0; i < noOfFlag; i++)
                flagArr[i] = "False";
            // Goes from the highest bit down, setting a flag and subtracting whenever the
            // remaining number is at least 2^i; it stops when the remainder hits zero, so 5 with 5
            // flags sets flags 2 and 0.
            for (int i = noOfFlag - 1; i >= 0; i--) {
                double number = Math.pow(2, i);
                result = (double) givenNumber - number;
                // Negative inputs never pass this check, so they leave all flags "False".
                if (result < 0)
                    continue;
                else if (result == 0) {
                    flagArr[i] = "True";
                    break;
                }
                else {
                    flagArr[i] = "True";
                    // Numbers of 2^noOfFlag or more keep subtracting at each lower bit, so 64 with
                    // 6 flags turns every flag "True".
                    givenNumber = (int) (givenNumber - number);
                }
            }
        }
        catch (Exception exp) {
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, exp.getMessage(), exp);
        }
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "result: " + Arrays.asList(flagArr), null);
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        // The returned list is a fixed-size view over the array, and computeMeasures only reads
        // from it.
        return Arrays.asList(flagArr);
    }

    /**
     * This method prints the given debug message to stdout.
     * 
     * @param stringState
     * @param className
     * @param methodName
     * @param message
     * @param ex
     */
    private static void logForDebug(String stringState, String className, String methodName, String message, Throwable ex) {
        try {
            // A new formatter is made on each call, so calls never share SimpleDateFormat state.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String stringDate = dateFormat.format(new Date());
            if (ex == null)
                System.out.println(stringDate + " : " + stringState + " : " + className + ": " + methodName + " : " + message);
            else {
                // When an exception is given, its message replaces the message argument, and the
                // stack trace goes to standard error.
                System.out.println(stringDate + " : " + stringState + " : " + className + ": " + methodName + " : " + ex.getMessage());
                ex.printStackTrace(System.err);
            }
        }
        catch (Exception exp) {
            exp.printStackTrace(System.err);
        }
    }

    /**
     * Main method to invoke the test from command line
     * 
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava " + currntClassName + " \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        // The instance is built before the debug flags are read, so the constructor never produces
        // debug output.
        IISWebSiteInfo_cf testEntryObj = new IISWebSiteInfo_cf(args);
        testEntryObj.reportingName = testEntryObj.getValueForParam("reportingName");
        // Boolean.valueOf returns false for null or for any text other than "true" (ignoring
        // case), so a missing parameter leaves the flag off.
        isDebug = (Boolean.valueOf(testEntryObj.getValueForParam("isDebug"))).booleanValue();
        isDebug_methodEntryExit = (Boolean.valueOf(testEntryObj.getValueForParam("isDebug_methodEntryExit"))).booleanValue();
        testEntryObj.computeMeasures(new Hashtable());
    }

}
