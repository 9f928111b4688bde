/*
 * Polls the Locks object under objectPrefix, reads five counters through a helper created on first
 * use, and passes five measures to addNewMeasure on each successful call. Four counters are
 * reported as read. The cumulative deadlock total becomes a per-interval count by subtracting the
 * total stored in prevList on the previous call. After a failed read, stopTest discards the
 * helper. toPrintErrorInLog limits how often Info lines about a missing object or missing counters
 * are logged.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLALockTest extends MSSQLATestBase {

    EgJNIUtil egPerfUtil = null;
    private String realObject = "";
    private static String object = "Locks";
    /**
     * Read by position. Index 1 is the cumulative deadlock total that gets differenced; the others
     * are reported unchanged.
     */
    private static String[] counters = { "Lock waits/sec",
            "Total deadlocks detected", "Current locks",
            "Current latch waits", "Current lock waits" };

    boolean showErrorMessageFlag = true;
    int errorMessageCounter = 0;
    boolean logFileMessageFlag = true;

    /**
     * Holds at most one element: the deadlock total from the previous successful poll. It is
     * replaced by a new one-element list on every successful poll.
     */
    public ArrayList prevList = new ArrayList();

    public MSSQLALockTest(String argv[]) {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable dInfo) {
        double[] value = null;
        // These start at -5, the value reported for a measure that cannot be computed.
        double currLockWPS = -5,
                totDeadLocks = -5, currLocks = -5, currLatWaits = -5, currLWaits = -5;
        ArrayList measureList = new ArrayList();

        if ((objectPrefix == null) || (objectPrefix.trim().length() == 0))
            return;

        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);

        try {

            // Agent mode queries counters directly. Agentless mode needs isPerfmon and a resolved
            // nbtName. If neither branch runs, value stays null and is handled as a missing
            // object.
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                value = egPerfUtil.getCounterValue(realObject, counters);
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null)
                    return; // Null NBT
                if (egPerfUtil == null) {
                    EgJNIUtil
                            .isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                value = egPerfUtil.getCounterValue(realObject, counters,
                        nbtName, "perfmon");
            }

            // The whole object is unreadable. The names of all five counters are logged (subject
            // to the limit), the helper is stopped, and the call returns without a measure.
            // prevList keeps its last baseline.
            if (value == null) {
                StringBuffer conterBuffer = new StringBuffer();
                for (int i = 0; i < counters.length; i++) {
                    String counterName = counters[i];
                    if (conterBuffer.length() > 0)
                        conterBuffer.append(", " + counterName);
                    else
                        conterBuffer.append(counterName);
                }
                String nohavingCounters = conterBuffer.toString();
                logFileMessageFlag = this.toPrintErrorInLog();
                if (logFileMessageFlag)
                    logToErrorFile("Info :", entity, "Missing perfmon object is "
                            + realObject + " and there perfmon counters [ "
                            + nohavingCounters + " ] for the targetHost :"
                            + targetHost + " reportingName :" + reportingName
                            + " Port :" + portNo);
                stopTest();
                return;
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < counters.length; i++) {
                    // A negative entry marks one unreadable counter. It is logged, and its value
                    // is still passed on.
                    if (value[i] < 0) {
                        String counterName = counters[i];
                        if (buffer.length() > 0)
                            buffer.append(", " + counterName);
                        else
                            buffer.append(counterName);
                    }
                }
                String nohavingCounters = buffer.toString();
                if ((nohavingCounters != null)
                        && (nohavingCounters.trim().length() > 0)) {
                    logFileMessageFlag = this.toPrintErrorInLog();
                    if (logFileMessageFlag)
                        logToErrorFile("Info :", entity,
                                "Missing perfmon counters [ "
                                        + nohavingCounters
                                        + " ] on perfmon object " + realObject
                                        + " for targetHost :" + targetHost
                                        + " reportingName :" + reportingName
                                        + " Port :" + portNo);
                }
               
                // -5 means there is no baseline yet, so the first poll reports -5 for deadlocks.
                double prevTotDeadLocks = -5;
                if ((prevList != null) && (prevList.size() > 0)) {
                    prevTotDeadLocks = ((Double) prevList.get(0)).doubleValue();
                    System.out.println("[" + entity + "]  prevTotDeadLocks -> " + prevTotDeadLocks);
                }
                currLockWPS = value[0];
                double currTotDeadLocks = value[1];
                currLocks = value[2];
                currLatWaits = value[3];
                currLWaits = value[4];
               
                // For example, a previous total of 9 and a current total of 12 give 3. A negative
                // current total is still stored below, so the following poll sees a negative
                // baseline and reports -5.
                if (timeSinceLastTest < 0 || prevTotDeadLocks < 0)
                    totDeadLocks = -5;
                else
                    totDeadLocks = currTotDeadLocks - prevTotDeadLocks;
                System.out.println("[" + entity + "]  totDeadLock -> " + totDeadLocks);
               
                prevList = new ArrayList();
                prevList.add(new Double(currTotDeadLocks));
                // Measure order: lock waits/sec, deadlocks since the last poll, current locks,
                // current latch waits, current lock waits.
                measureList.add(new Double(currLockWPS));
                measureList.add(new Double(totDeadLocks));
                measureList.add(new Double(currLocks));
                measureList.add(new Double(currLatWaits));
                measureList.add(new Double(currLWaits));
                System.out.println("[" + entity + " measureList = " + measureList);
                addNewMeasure(measureList);
            }

        } catch (Exception ex) {
            String stErr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stErr);
        }

    }

    /**
     * Stops the helper if one exists and clears the reference, so the next poll builds a new one.
     */
    public void stopTest() {
        if (egPerfUtil != null){
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

    /**
     * The same limit as in the connection test. It returns true on calls 1, 12, 23 and so on,
     * because once the counter passes 10 while the flag is false, it restarts from 0.
     */
    boolean toPrintErrorInLog() {
        if (showErrorMessageFlag) {
            if (errorMessageCounter > 10 || errorMessageCounter == 0) {
                showErrorMessageFlag = true;
            } else {
                showErrorMessageFlag = false;
            }
            errorMessageCounter++;
        } else {
            if (errorMessageCounter > 10 || errorMessageCounter == 0) {
                showErrorMessageFlag = true;
                errorMessageCounter = 0;
            } else {
                showErrorMessageFlag = false;
            }
            errorMessageCounter++;
        }
        return showErrorMessageFlag;
    }

}
