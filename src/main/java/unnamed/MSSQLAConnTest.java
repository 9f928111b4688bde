/*
 * Polls one performance object, named objectPrefix plus ":Connection", reads five counters through
 * an EgJNIUtil helper, and passes a five-value measure list to addNewMeasure. computeMeasures is
 * called repeatedly, and two things persist between calls: the helper in egPerfUtil and the last
 * reading in prevList. Keeping the last reading lets the three cumulative totals be turned into
 * rates from consecutive readings. stopTest drops the helper so that the next call builds a fresh
 * one. toPrintErrorInLog limits how often Info lines about a missing object or missing counters
 * are logged, and all such messages share its counter.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAConnTest extends MSSQLATestBase {

    /**
     * Created on first use and reused by later polls. stopTest sets it back to null.
     */
    EgJNIUtil egPerfUtil = null;
    private String realObject = "";
    private static String object = "Connection";
    /**
     * The order matters: the returned array is read by position, and indices 2-4 are the
     * cumulative totals that are turned into rates.
     */
    private static String[] counters = { "Current connections",
            "Current user sessions", "Total requests", "Total successes",
            "Total failures" };

    /**
     * State for toPrintErrorInLog. With these starting values, its first call returns true.
     */
    boolean showErrorMessageFlag = true;
    int errorMessageCounter = 0;
    boolean logFileMessageFlag = true;

    /**
     * The last successful reading, in counter order. It is empty until a poll returns values.
     */
    private ArrayList prevList = new ArrayList();

    public MSSQLAConnTest(String argv[]) {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable dInfo) {
        double[] value = null;
        ArrayList measureList = new ArrayList();
        ArrayList currList = new ArrayList();

        // Without a prefix there is no object name to query, so the call measures and logs
        // nothing.
        if ((objectPrefix == null) || (objectPrefix.trim().length() == 0))
            return;

        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);

        double currConnections = 0, currUserSessions = 0, totalRequests = 0, totalSuccess = 0, totalFailures = 0, totReqPerSec = 0, sucReqPerSec = 0, fReqPerSec = 0;

        try {

            // Agent mode queries counters directly. Agentless mode queries only when isPerfmon is
            // set, and resolves nbtName first. If meAgentless is true and isPerfmon is false,
            // value stays null and the missing-object branch below runs.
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
                    // The result of isHostAvailable is not checked, so the helper is built either
                    // way.
                    EgJNIUtil
                            .isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                value = egPerfUtil.getCounterValue(realObject, counters,
                        nbtName, "perfmon");
            }

            // A null array means the whole object could not be read. Every counter name is logged,
            // and stopTest discards the helper. prevList is left unchanged, so the next successful
            // poll takes its differences against the reading from before the failure.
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
                    // A negative entry marks a single counter that could not be read. It is
                    // logged, but its value still flows into currList and the measures.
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
                                        + "  for targetHost :" + targetHost
                                        + " reportingName :" + reportingName
                                        + " Port :" + portNo);
                }

                currConnections = value[0];
                currUserSessions = value[1];
                totalRequests = value[2];
                totalSuccess = value[3];
                totalFailures = value[4];

                currList.add(new Double(currConnections));
                currList.add(new Double(currUserSessions));
                currList.add(new Double(totalRequests));
                currList.add(new Double(totalSuccess));
                currList.add(new Double(totalFailures));
                System.out.println("currList :" + currList);
                // Build the measure list from the current and previous readings
                double currtotalRequests, prevtotalRequests, currtotalSuccess, prevtotalSuccess, currtotalFailures, prevtotalFailures;
                System.out.println("prevList :" + prevList);
                if ((currList != null) && (currList.size() > 0)) {
                    // On the first successful poll prevList is empty, so the three rate measures
                    // are reported as -5 and the two current counts pass through unchanged.
                    if ((prevList != null) & (prevList.size() > 0)) {
                        // Do Calculation
                       
                        prevtotalRequests = getDoubleValue((Double) prevList
                                .get(2));
                        prevtotalSuccess = getDoubleValue((Double) prevList
                                .get(3));
                        prevtotalFailures = getDoubleValue((Double) prevList
                                .get(4));
                        currtotalRequests = getDoubleValue((Double) currList
                                .get(2));
                        currtotalSuccess = getDoubleValue((Double) currList
                                .get(3));
                        currtotalFailures = getDoubleValue((Double) currList
                                .get(4));
                       
                        // Each rate starts from this poll's cumulative total and the previous one,
                        // passed through the inherited getDiff and perSecCalc. For example, totals
                        // of 1500 and then 1800 reach getDiff as (1800, 1500).
                        totReqPerSec = perSecCalc(getDiff(
                                currtotalRequests, prevtotalRequests));
                        sucReqPerSec = perSecCalc(getDiff(
                                currtotalSuccess, prevtotalSuccess));
                        fReqPerSec = perSecCalc(getDiff(
                                currtotalFailures, prevtotalFailures));

                        // Measure order: current connections, current user sessions, then the
                        // rates of total requests, successes and failures.
                        measureList.add(new Double(currConnections));
                        measureList.add(new Double(currUserSessions));
                        measureList.add(new Double(totReqPerSec));
                        measureList.add(new Double(sucReqPerSec));
                        measureList.add(new Double(fReqPerSec));

                        System.out.println("Adding measureList : " + measureList);
                        addNewMeasure(measureList);
                    } else {
                        measureList.add(new Double(currConnections));
                        measureList.add(new Double(currUserSessions));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        System.out.println("Adding measureList : " + measureList);
                        addNewMeasure(measureList);
                    }
                }
                // currList is a new list on every call, so holding a reference to it as the
                // baseline does not get overwritten by the next reading.
                prevList = currList;
            }

        } catch (Exception ex) {
            // Exceptions are logged in full every time, without the limit that applies to Info
            // messages.
            String stErr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stErr);
        }

    }

    /**
     * Stops the helper if one exists and clears the reference, so the next computeMeasures call
     * creates a new one.
     */
    public void stopTest() {
        if (egPerfUtil != null){
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

    /**
     * Returns true on the first call and then on every eleventh call. From the initial state: call
     * 1 sees counter 0 and returns true, leaving the counter at 1. Calls 2-11 see 1 to 10 and
     * return false. Call 12 sees 11, returns true and resets the counter to 0 then 1, which is the
     * same state as after call 1.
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
