/*
 * Runs a VBScript through cscript.exe and turns its framed standard output into one reported
 * measure row per data line. computeMeasures builds the command line and hands it to
 * executeVBScript, which returns the script's standard-output lines or throws if the script wrote
 * anything to standard error. computeMeasures then walks the lines between the start and end tags.
 * It logs config-read failures and splits every other line with getToknzdData into a descriptor
 * and its measure values. The static debug flags are shared by all instances and are set only by
 * main, before computeMeasures runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Runs the IISWebSiteFilters_cf.vbs script and reports each "^~^"-separated output line as a descriptor with its measures.
 */
public class IISWebSiteFilters_cf extends GenericTest {

    /**
     * Script name that computeMeasures places under the install's lib folder when it builds the
     * cscript command line.
     */
    private static final String CONST_VBS_FILENAME = "IISWebSiteFilters_cf" + ".vbs";
    private EgUtilities egu;
    private static final String currntClassName = "IISWebSiteFilters_cf";
    /**
     * Static, so setting it in main switches debug printing on for every method and instance; it
     * is off by default.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    /**
     * Field separator between values on one script output line, matched literally by getToknzdData
     * rather than as a regular expression.
     */
    private final String CONSTSPRTR = "^~^";
    private final String CONSTHYPEN = "-";
    /**
     * The first output line must equal this tag, and the last line must equal CONSTENDTAG, before
     * any line is treated as data.
     */
    private final String CONSTSTRTTAG = "<=ScriptStarted=>";
    private final String CONSTENDTAG = "<=ScriptEnded=>";

    public IISWebSiteFilters_cf(String paramlist[]) {
        super(paramlist);

        // The EgUtilities instance is kept in a field because executeVBScript uses it to run the
        // command.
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
        // Returns null when nothing usable came back, and throws when the script wrote to standard
        // error; computeMeasures handles both cases.
        String methodName = "executeVBScript";
        ArrayList outStrmData = null;
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: " + vbsFileFullPathName, null);
        // The casts below treat element 0 of the result as the standard-output lines and element 1
        // as the standard-error lines.
        ArrayList scripOutputData = egu.getExecOutputLines(vbsFileFullPathName);
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: " + scripOutputData, null);

        // A null result, or one with fewer than two elements, skips this block, so the method
        // returns null and computeMeasures reports nothing without flagging an error.
        if (scripOutputData != null && scripOutputData.size() > 1) {
            ArrayList errorStrm = (ArrayList) scripOutputData.get(1);
            if (errorStrm.size() != 0) {
                if (isDebug)
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: " + errorStrm, null);
                // Any standard-error output aborts the run; computeMeasures catches this exception
                // and marks the run as a config error.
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
            // The //Nologo switch keeps the cscript banner out of standard output, so the first
            // line can be the start tag.
            String vbsFileFullPathName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/" + CONST_VBS_FILENAME + " //Nologo";
            ArrayList outStreamData = executeVBScript(vbsFileFullPathName);

            if (isDebug)
                logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
            // The tags are compared case-insensitively; if either tag is missing, nothing is
            // reported and configError stays unset.
            if (outStreamData != null && outStreamData.size() > 0 && outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG) && outStreamData.get(outStreamData.size() - 1).toString().equalsIgnoreCase(CONSTENDTAG)) {
                int scriptsize = outStreamData.size();
                int j = 1;
                // j starts at 1 and stops before scriptsize - 1, so the two tag lines themselves
                // are never parsed as data.
                while (j < (scriptsize - 1)) {
                    String crntLine = (String) outStreamData.get(j);
                    if (crntLine.trim().startsWith("Unable_to_read_the_config:")) {
                        // The offset 26 is the length of the "Unable_to_read_the_config:" marker,
                        // so only the text after it is logged; such a line produces no measure
                        // row.
                        logToErrorFile("Error", currntClassName, crntLine.substring((crntLine.indexOf("Unable_to_read_the_config:") + 26)).trim());
                    }
                    else {
                        crntLineStrglst = new ArrayList();
                        crntLineStrglst = getToknzdData(crntLine, CONSTSPRTR);
                        if (crntLineStrglst != null && crntLineStrglst.size() > 0) {
                            // The first token becomes the descriptor, and every later token is a
                            // measure value in output order.
                            String crntDescriptor = (String) crntLineStrglst.get(0);
                            String tempStr = null;
                            ArrayList measurelst = new ArrayList();
                            for (int i = 1; i < crntLineStrglst.size(); i++) {
                                tempStr = (String) crntLineStrglst.get(i);
                                // Blank values become "-", so "Site1^~^ISAPI^~^ ^~^x" yields
                                // descriptor "Site1" and measures ["ISAPI", "-", "x"].
                                if (tempStr == null || "".equalsIgnoreCase(tempStr.trim()))
                                    tempStr = CONSTHYPEN;
                                // Values beyond measureCount are dropped, so a line with extra
                                // columns cannot produce more measures than the test declares.
                                if (measurelst.size() < measureCount)
                                    measurelst.add(tempStr);
                            }
                            if (isDebug)
                                logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDescriptor: " + crntDescriptor + " , " + "measurelist: " + measurelst, null);
                            // A line holding only a descriptor still adds a row, but with an empty
                            // measure list.
                            addNewMeasure(crntDescriptor, measurelst);
                        }
                    }
                    j++;
                }
            }
        }
        catch (Exception e) {
            // Any failure while running or parsing, including the standard-error exception, ends
            // the loop, and rows already added stay in place.
            configError = true;
            logToErrorFile("Error", currntClassName, "Marked this run as config error. " + e.getMessage());
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
        }
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    }

    /**
     * This method tokenizes the data with given separator and returns the token values as an ArrayList.
     * 
     * @param crntLine
     * @param separater
     * @return ArrayList
     */
    public ArrayList getToknzdData(String crntLine, String separater) {
        // Splits on a literal separator and trims each token, keeping empty tokens; "a ^~^^~^ b"
        // gives ["a", "", "b"], and a null or blank line gives an empty list.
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
                    // The next search starts just past the whole separator, so a multi-character
                    // separator is never matched twice on overlapping characters.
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
            // The formatter is built on each call, so concurrent calls never share a
            // SimpleDateFormat instance.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String stringDate = dateFormat.format(new Date());
            if (ex == null)
                System.out.println(stringDate + " : " + stringState + " : " + className + ": " + methodName + " : " + message);
            else {
                // When an exception is given, its message is printed in place of the message
                // argument, and the stack trace goes to standard error.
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
        // The constructor runs before the debug flags below are read, so it is never logged in
        // debug mode.
        IISWebSiteFilters_cf testEntryObj = new IISWebSiteFilters_cf(args);
        testEntryObj.reportingName = testEntryObj.getValueForParam("reportingName");
        // Boolean.valueOf yields false for null or for any text other than "true" (ignoring case),
        // so a missing parameter leaves debugging off.
        isDebug = (Boolean.valueOf(testEntryObj.getValueForParam("isDebug"))).booleanValue();
        isDebug_methodEntryExit = (Boolean.valueOf(testEntryObj.getValueForParam("isDebug_methodEntryExit"))).booleanValue();
        testEntryObj.computeMeasures(new Hashtable());
    }

}
