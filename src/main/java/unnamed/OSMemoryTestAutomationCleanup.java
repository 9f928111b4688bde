/*
 * Runs a memory cleanup on its own thread using settings copied from an OSMemoryTest when it is
 * constructed. run() sets curThreadStatus to RUNNING, calls performCleanup, stores the resulting
 * map in cleanedupDtls, then sets COMPLETED. performCleanup runs only when an enabled criterion is
 * met: free memory at or below the configured MB limit, or utilization at or above the configured
 * percentage. It then runs EmptyStandbyList.exe from the install's lib folder once for each
 * enabled list type and turns the error-stream lines into status and output text. All logging goes
 * through logForDebug, gated by the two debug flags.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 * This class is a thread used to perform the memory cleanup operation for OSMemoryTest.
 */
class OSMemoryTestAutomationCleanup extends Thread {

    private static final String className = "OSMemoryTestAutomationCleanup";

    private boolean isDebug = false;
    private boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    final static String CONST_NOT_STARTED = "NOT_STARTED";

    /**
     * Moves from NOT_STARTED to RUNNING to COMPLETED inside run(); it is set to COMPLETED even if
     * performCleanup caught an exception.
     */
    String curThreadStatus = CONST_NOT_STARTED;

    /**
     * Null until run() finishes; afterwards it holds the keys
     * Output_of_automatic_corrective_action and automationStatus, unless an exception stopped
     * performCleanup before they were put.
     */
    Map cleanedupDtls = null;
    double cnfgrdMmryUtlLmtInPrcntg = 0.0;
    double cnfgrdFreeMmryLmtInMb = 0.0;
    private boolean isEmptyMdfiedMmry = false;
    private boolean isEmptyStndByMmry = false;
    double crntPhysclMmryUtlztn = 0.0;
    double crntFreeMemoryInMb = 0.0;
    private boolean atmtnCrtrBsdOnFrMmry = false;
    private boolean atmtnCrtrBsdOnUtlLmt = false;
    private OSMemoryTest oSMemoryTest = null;

    /**
     * class constructor
     *
     * @param oSMemoryTestInstnce
     * @param crntPhysclMmryUtlztn
     * @param crntFreeMemoryInMb
     * @param isDebug
     * @param isDebug_methodEntryExit
     */
    public OSMemoryTestAutomationCleanup(OSMemoryTest oSMemoryTestInstnce, double crntPhysclMmryUtlztn,
            double crntFreeMemoryInMb, boolean isDebug, boolean isDebug_methodEntryExit) {

        final String methodName = className;

        this.isDebug = isDebug;
        this.isDebug_methodEntryExit = isDebug_methodEntryExit;

        if (isDebug_methodEntryExit) {

            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {

            logForDebug(CONST_DEBUG, className, methodName, "Parameters:- oSMemoryTestInstnce: " + oSMemoryTestInstnce
                    + " , phy_mem_utilize: " + crntPhysclMmryUtlztn + " , free_phy_memInMb: " + crntFreeMemoryInMb
                    + " , isDebug: " + isDebug + " , isDebug_methodEntryExit: " + isDebug_methodEntryExit, null);
        }

        // The flags and limits are copied once here, so changes made to the OSMemoryTest fields
        // after construction are not seen by this thread.
        isEmptyMdfiedMmry = oSMemoryTestInstnce.isEmptyMdfiedMmry;
        isEmptyStndByMmry = oSMemoryTestInstnce.isEmptyStndByMmry;
        cnfgrdMmryUtlLmtInPrcntg = oSMemoryTestInstnce.cnfgrdMmryUtlLmtInPrcntg;
        cnfgrdFreeMmryLmtInMb = oSMemoryTestInstnce.cnfgrdFreeMmryLmtInMb;
        atmtnCrtrBsdOnFrMmry = oSMemoryTestInstnce.atmtnCrtrBsdOnFrMmry;
        atmtnCrtrBsdOnUtlLmt = oSMemoryTestInstnce.atmtnCrtrBsdOnUtlLmt;
        this.crntPhysclMmryUtlztn = crntPhysclMmryUtlztn;
        this.crntFreeMemoryInMb = crntFreeMemoryInMb;

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
    }

    @Override
    public void run() {
        final String methodName = "run";

        if (isDebug_methodEntryExit) {

            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }

        // The status is set before the cleanup and changed after cleanedupDtls is assigned, so a
        // caller that sees COMPLETED also sees the map.
        curThreadStatus = "RUNNING";

        cleanedupDtls = performCleanup();

        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "cleanedupDtls: " + cleanedupDtls, null);
        }

        curThreadStatus = "COMPLETED";

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }

    }

    private Map performCleanup() {

        final String methodName = "performCleanup";

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }

        // Returned even after an exception, in which case it may lack both entries.
        Map allCleanedupDtls = new HashMap();

        try {

            if (isDebug) {
                logForDebug(CONST_DEBUG, className, methodName, "crntFreeMemoryInMb: " + crntFreeMemoryInMb, null);
                logForDebug(CONST_DEBUG, className, methodName, "cnfgrdFreeMmryLmtInMb: " + cnfgrdFreeMmryLmtInMb,
                        null);
                logForDebug(CONST_DEBUG, className, methodName, "crntPhysclMmryUtlztn: " + crntPhysclMmryUtlztn, null);
                logForDebug(CONST_DEBUG, className, methodName,
                        "cnfgrdMmryUtlLmtInPrcntg: " + cnfgrdMmryUtlLmtInPrcntg, null);
                logForDebug(CONST_DEBUG, className, methodName, "atmtnCrtrBsdOnFrMmry: " + atmtnCrtrBsdOnFrMmry, null);
                logForDebug(CONST_DEBUG, className, methodName, "atmtnCrtrBsdOnUtlLmt: " + atmtnCrtrBsdOnUtlLmt, null);

            }

            ArrayList exeOutput = null;
            int isPrcsStndByMmryExitCd = 0;
            int isPrcsMdfiedMmryExitCd = 0;
            String prcsStndByMmryOutput = "";
            String prcsMdfiedMmryOutput = "";

            String outputStr = "";
            String automationStatus = "";

            // Each criterion counts only when its flag is on; for example, with the free-memory
            // criterion on, 500 MB free against a limit of 512 triggers cleanup.
            if ((atmtnCrtrBsdOnFrMmry && crntFreeMemoryInMb <= cnfgrdFreeMmryLmtInMb)
                    || (atmtnCrtrBsdOnUtlLmt && crntPhysclMmryUtlztn >= cnfgrdMmryUtlLmtInPrcntg)) {

                final String strCommand = null;
                EgUtilities egUtility = EgUtilities.createInstance();
                // The same program is run for both list types, and only the argument differs:
                // standbylist or modifiedpagelist.
                String exePath = EgInstallInfo.getInstallDir() + "/lib/EmptyStandbyList.exe";

                if (isEmptyStndByMmry || isEmptyMdfiedMmry) {

                    if (isEmptyStndByMmry) {
                        String parms = " standbylist";
                        String strCommand_stndby = exePath + parms;

                        if (isDebug) {
                            logForDebug(CONST_DEBUG, className, methodName, "strCommand: " + strCommand_stndby, null);
                        }

                        exeOutput = egUtility.getExecOutputLines(strCommand_stndby);

                        if (isDebug) {
                            logForDebug(CONST_DEBUG, className, methodName, "exeOutput: " + exeOutput, null);
                        }

                        if (exeOutput != null && exeOutput.size() == 2) { // expects Exit code and Error Stream

                            Object stdError = exeOutput.get(1);
                            ArrayList errStreamData = (ArrayList) stdError;

                            // Success is judged only by an empty error stream in element 1; any
                            // error line leaves the flag at 0, and the lines become output text.
                            if (errStreamData.size() == 0) {

                                isPrcsStndByMmryExitCd = 1;
                            }

                            prcsStndByMmryOutput = convrtArrayLstToStr(errStreamData);
                        }

                    }

                    if (isEmptyMdfiedMmry) {

                        String parms = " modifiedpagelist";
                        String strCommand_mdfied = EgInstallInfo.getInstallDir() + "/lib/EmptyStandbyList.exe";
                        strCommand_mdfied = strCommand_mdfied + parms;

                        if (isDebug) {
                            logForDebug(CONST_DEBUG, className, methodName, "strCommand: " + strCommand_mdfied, null);
                        }

                        exeOutput = egUtility.getExecOutputLines(strCommand_mdfied);

                        if (isDebug) {
                            logForDebug(CONST_DEBUG, className, methodName, "exeOutput: " + exeOutput, null);
                        }

                        if (exeOutput != null && exeOutput.size() == 2) { // expects Exit code and Error Stream

                            Object stdError = exeOutput.get(1);
                            ArrayList errStreamData = (ArrayList) stdError;

                            if (errStreamData.size() == 0) {

                                isPrcsMdfiedMmryExitCd = 1;
                            }

                            prcsMdfiedMmryOutput = convrtArrayLstToStr(errStreamData);
                        }

                    }

                    // The two error texts are joined with a comma separator only when the standby
                    // text is not blank; for example "x" and "y" give "x , y", while "" and "y"
                    // give "y".
                    outputStr = prcsStndByMmryOutput
                            + (prcsStndByMmryOutput.trim().length() > 0 ? " , " + prcsMdfiedMmryOutput
                                    : prcsMdfiedMmryOutput);

                    // When both list types are enabled, both runs must succeed; a single enabled
                    // type needs only its own run to succeed.
                    if (isEmptyStndByMmry && isEmptyMdfiedMmry) {

                        if (isPrcsStndByMmryExitCd == 0 || isPrcsMdfiedMmryExitCd == 0) {

                            automationStatus = "FAILED";

                        } else {
                            automationStatus = "COMPLETED";
                        }

                    } else if (isEmptyStndByMmry && !isEmptyMdfiedMmry) {

                        if (isPrcsStndByMmryExitCd == 0) {

                            automationStatus = "FAILED";

                        } else {
                            automationStatus = "COMPLETED";
                        }

                    } else if (isEmptyMdfiedMmry && !isEmptyStndByMmry) {

                        if (isPrcsMdfiedMmryExitCd == 0) {

                            automationStatus = "FAILED";

                        } else {
                            automationStatus = "COMPLETED";
                        }

                    } else {
                        automationStatus = "FAILED";
                    }

                } else {

                    // Cleanup was triggered but no list type is enabled, so nothing is run and the
                    // status is COMPLETED.
                    automationStatus = "COMPLETED";
                }

            } else {
                // No enabled criterion was met, so no program runs and the output text stays
                // empty.
                automationStatus = "NOT_REQUIRED";
            }

            // On success, the fixed message replaces any collected error text.
            if (automationStatus.equalsIgnoreCase("COMPLETED")) {

                outputStr = "Automation command has been completed successfully";
            }

            allCleanedupDtls.put("Output_of_automatic_corrective_action", outputStr);
            allCleanedupDtls.put("automationStatus", automationStatus);

        } catch (Exception ex) {

            // The exception is only logged, and only in debug mode; the caller sees just a smaller
            // map.
            if (isDebug) {
                logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
            }
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "allCleanedupDtls: " + allCleanedupDtls, null);
        }

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }

        return allCleanedupDtls;
    }

    /**
     * @param errStreamData
     * @return the non-empty lines joined with " , "
     */
    private String convrtArrayLstToStr(ArrayList errStreamData) {

        final String methodName = "convrtArrayLstToStr";

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "errStreamData: " + errStreamData, null);
        }

        String execOutputStr = "";
        StringBuilder execOutputBldr = null;

        try {

            // Null or empty input returns an empty string.
            if (errStreamData != null && errStreamData.size() > 0) {

                execOutputBldr = new StringBuilder();

                for (int i = 0; i < errStreamData.size(); i++) {

                    // Each line is trimmed and blank lines are skipped. A separator follows each
                    // kept line unless it is at the last index; for example ["a", "", "b"] gives
                    // "a , b".
                    String strLine = errStreamData.get(i).toString().trim();

                    if (!"".equalsIgnoreCase(strLine)) {

                        execOutputBldr.append(strLine);

                        if (i < errStreamData.size() - 1) {

                            execOutputBldr.append(" , ");
                        }

                    }
                }

                execOutputStr = execOutputBldr.toString();
            }

        } catch (Exception e) {

            if (isDebug) {
                logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
            }
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "execOutputStr: " + execOutputStr, null);
        }

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }

        return execOutputStr;
    }

    /**
     *
     * @param type
     * @param className
     * @param methodName
     * @param message
     * @param throwable
     */
    private static void logForDebug(String type, String className, String methodName, String message,
            Throwable throwable) {

        try {

            // Every line is stamped with the current time in this pattern and printed to standard
            // output.
            String currentTime = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());

            // With a throwable, the label is always EXCEPTION, whatever type was passed, and the
            // message comes from the throwable; its stack trace goes to standard error.
            if (throwable == null) {

                System.out.println(currentTime + " : " + type + " : " + className + ": " + methodName + " : " + message);

            } else {

                StringBuilder builder = new StringBuilder();
                builder.append(currentTime);
                builder.append(" : ").append(CONST_EXCEPTION);
                builder.append(" : ").append(className);
                builder.append(": ").append(methodName);
                builder.append(" : ").append(throwable.getMessage());

                System.out.println(builder.toString());
                throwable.printStackTrace(System.err);
            }

        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
