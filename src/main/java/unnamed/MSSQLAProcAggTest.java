package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*************************************************************
*CLASS OR INTERFACE: MSSQLAProcAggTest
* 
*PURPOSE: Analysis Services proc aggregations monitor
* 
*Extends MSSQLATestBase
*************************************************************
*/  

class MSSQLAProcAggTest extends MSSQLATestBase {

    /**
     * The perfmon object that we are querying for counter values
     */
    private static String object = "Proc Aggregations";

    /**
     * The fully qualified name of the perfmon object, prepending the object
     * prefix.
     */
    private static String realObject = " ";

    /**
     * The list of counters that we are interested in fetching from the SQL
     * Server
     */
    private static String[] counters = { "Current partitions",
            "Total partitions", "Memory size bytes",
            "Temp file bytes written/sec" };

    /**
     * The utility class for perf monitoring
     */
    private EgJNIUtil egPerfUtil = null;

    /**
     * The previous measure of the number of partitions. This is used to compute
     * the difference from the current measure.
     */
    private double prevTotPartition = 0.0;

    /**
     * The following flag is used to determine if the current error message is
     * actually written to the entity error log file or not.
     */
    boolean showErrorMessageFlag = true;

    /**
     * The following counter is used to determine when to flip the decision
     * bit.
     */
    int errorMessageCounter = 0;

    /**
     * We dont want to log same error messages over and over again, and we use
     * this flag for that purpose.
     */
    boolean logFileMessageFlag = true;

    /**
     * This is the constructor that builds the instance.
     */
    public MSSQLAProcAggTest(String[] p) {
            // Hands the base class's own measureCount back to it, so the number of values each run
            // reports is whatever the base holds.
            super(p);
            setMeasureCount(measureCount);
            isNewDynamicInfoTest = true;
    }

    /**
     * This is the method that will do all the work and return the values for
     * the selected counters
     */
    public void computeMeasures(Hashtable hTable) {
        double[] measureArr = null;

        // No prefix means no perfmon object name can be built, so the run ends quietly and reports
        // no measures.
        if (objectPrefix == null || objectPrefix.trim().length() == 0)
            return;

        // realObject is static, so every instance of this test shares it and the last run to set
        // it wins.
        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);

        ArrayList measureList = new ArrayList();

        if (!meAgentless) {
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }

            // When the agent runs on the server, counters are read locally; when agentless without
            // perfmon, measureArr stays null and the null branch below handles it.
            measureArr = egPerfUtil.getCounterValue(realObject, counters);
        } else if (isPerfmon) {
            checkNbt();

            // Without a NetBIOS name the remote counters cannot be read, so the run ends with
            // nothing reported and nothing logged.
            if (nbtName == null)
                return;

            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

            measureArr = egPerfUtil.getCounterValue(realObject, counters,
                    nbtName, "perfmon");
        }

        // If server not available or if agentless and connecting to non-server
        // host fail
        if (measureArr == null) {
            StringBuffer missingCountersBuf = new StringBuffer();

            for (int i = 0; i < counters.length; i++) {
                String cnt = counters[i];
                if (missingCountersBuf.length() > 0) {
                    missingCountersBuf.append(", " + cnt);
                } else {
                    missingCountersBuf.append(cnt);
                }
            }

            String missingCounters = missingCountersBuf.toString();

            // The throttle is asked only when there is something to log, so its counter counts
            // failures, not runs.
            logFileMessageFlag = toPrintErrorInLog();
            if (logFileMessageFlag) {
                logToErrorFile("Info :", entity,
                        "Missing perfmon object is " + realObject
                                + " and there perfmon counters [ "
                                + missingCounters + " ] for the targetHost :"
                                + targetHost + " reportingName :" + reportingName
                                + " Port :" + portNo);
            }

            // Drops the perf utility so the next run builds a new one and reconnects.
            stopTest();
            return;

        }

        StringBuffer missingCountersBuf = new StringBuffer();
        for (int i = 0; i < measureArr.length; i++) {
            double value1 = measureArr[i];
            if (value1 < 0.0) {
                String cnt = counters[i];
                if (missingCountersBuf.length() > 0) {
                    missingCountersBuf.append(", " + cnt);
                } else {
                    missingCountersBuf.append(cnt);
                }
            }
        }

        String missingCounters = missingCountersBuf.toString();
        if (missingCounters != null && missingCounters.trim().length() > 0) {
            logFileMessageFlag = toPrintErrorInLog();
            if (logFileMessageFlag) {
                logToErrorFile("Info :", entity,
                        "Missing perfmon counters [ " + missingCounters
                                + " ] on perfmon object " + realObject
                                + "  for targetHost :" + targetHost
                                + " reportingName :" + reportingName + " Port :"
                                + portNo);
            }
        }

        for (int i = 0; i < measureArr.length; i++) {
            double value = measureArr[i];
            // && binds tighter than ||, so this reads (value > 0 && i == 2) || i == 3: index 3 is
            // always divided, even when negative. Example: 2097152 bytes becomes 2.0 MB.
            if (value > 0.0 && (i == 2) || (i == 3)) {
                System.out.println("[" + entity + "] Before bytes to MB -> "
                        + value);
                value = value / (1024 * 1024);
                System.out.println("[" + entity + "] after bytes to MB -> "
                        + value);
            }
            if (i == 1) {
                double currPartition = value;

                double deltaVal = 0.0;
                // On the first run timeSinceLastTest is not above zero, so the raw total is
                // reported instead of a difference.
                if (timeSinceLastTest > 0 && value >= 0) {
                    if (currPartition >= 0
                            && currPartition >= prevTotPartition) {
                        // Example: prevTotPartition 40 and a current total of 46 give 6 new
                        // partitions.
                        value = currPartition - prevTotPartition;
                    } else {
                        // A total that went down, as after a restart, gives no usable difference
                        // and is reported as unavailable.
                        value = -5.0;
                    }
                }

                // Saved even when negative or on the first run, so the next difference starts from
                // this reading.
                prevTotPartition = currPartition;
            }

            // Any negative reading is reported as -5.0, the unavailable marker used across these
            // tests.
            if (value < 0.0) {
                measureList.add(new Double(-5.0));
            } else {
                measureList.add(new Double(value));
            }
        }

        System.out.println("[" + entity + " measureList = " + measureList);
        addNewMeasure(measureList);

    } // End computeMeasures

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();

        egPerfUtil = null;
    } // End stopTest

    /**
     * Throttles repeated log lines. Starting from a fresh state the pattern is log, skip, log,
     * skip ten times, then log again and repeat, so roughly one line per dozen calls after the
     * first pair.
     */
    boolean toPrintErrorInLog() {
        boolean toPrint = false;
        if (showErrorMessageFlag) {
            if (errorMessageCounter <= 10 && errorMessageCounter != 0) {
                showErrorMessageFlag = false;
            } else {
                showErrorMessageFlag = true;
            }

            errorMessageCounter++;
        } else {
            if (errorMessageCounter > 10 || errorMessageCounter == 0) {
                showErrorMessageFlag = true;
                errorMessageCounter = 0;
            }

            errorMessageCounter++;
        }

        return showErrorMessageFlag;
    }

}
