/*
 * Reads fourteen Analysis Services "Storage Engine Query" perfmon counters on each run and reports
 * eighteen measures through addNewMeasure. The counters are read locally through EgJNIUtil or, in
 * agentless perfmon mode, from the host named by checkNbt. Most counters pass straight through.
 * Average query time and bytes sent are rescaled, and getHitsRatio derives four hit percentages
 * from hit and lookup pairs. Nothing is carried between runs except the perf utility and the log
 * throttle state of toPrintErrorInLog.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAStoreEQTest extends MSSQLATestBase {
    /**
     * Created lazily on the first read and reused; stopTest stops it and clears it, so the next
     * run makes a new one.
     */
    EgJNIUtil egPerfUtil = null;

    /**
     * Static, so all instances of this class share it, and every run overwrites it with
     * objectPrefix, a colon and object.
     */
    private static String realObject = "";
    private static String object = "Storage Engine Query";
    /**
     * Read by position. These index pairs are combined into ratios: aggregations (2, 3),
     * calculation cache (4, 5), dimension cache (8, 9) and persisted cache (11, 12).
     */
    private static String[] counters = { "Avg time/query",
            "Bytes sent/sec", "Aggregation hits/sec",
            "Aggregation lookups/sec", "Calculation cache hits/sec",
            "Calculation cache lookups/sec", "Current dimension queries",
            "Data reads/sec", "Dimension cache hits/sec",
            "Dimension cache lookups/sec", "Network round trips/sec",
            "Persisted cache hits/sec", "Persisted cache lookups/sec",
            "Rows sent/sec" };
    boolean showErrorMessageFlag = true;
    int errorMessageCounter = 0;
    boolean logFileMessageFlag = true;

    public MSSQLAStoreEQTest(String[] p) {
        super(p);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hTable) {
        double[] measureArr = null;

        double aQuery = -5.0;
        double bytesSPerSec = -5.0;
        double ahSUnit = -5.0;
        double alSUnit = -5.0;
        double ahsPer = -5.0;
        double clcHPerSec = -5.0;
        double clcLSUnit = -5.0;
        double chsPer = -5.0;
        double currDCSUnit = -5.0;
        double dhAdCntr = -5.0;
        double ahSadcntr = -5.0;
        double dhsPer = -5.0;
        double nwRoundSUnit = -5.0;
        double dchCntr = -5.0;
        double curhCntr = -5.0;
        double dclSUnit = -5.0;
        double dchsPer = -5.0;
        double rScdCntr = -5.0;

        // Without a prefix no object name exists, so the run ends with no measures and no log
        // entry.
        if (objectPrefix == null || objectPrefix.trim().length() == 0)
            return;

        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);

        ArrayList list = new ArrayList();

        if (!meAgentless) {
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }

            measureArr = egPerfUtil.getCounterValue(realObject, counters);
        } else if (isPerfmon) {
            checkNbt();

            // With no NetBIOS name, the error is recorded on the test and no measures are added.
            if (nbtName == null) {
        		errorMsg = "MSSQLAStoreEQTest: Failed to get the NETBios name for  "+ targetHost ;
        		setErrorMessage(errorMsg);
                return;
            }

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
            // Also reached when agentless without perfmon, as measureArr stays unassigned; all
            // fourteen names are listed, comma-joined.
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

            logFileMessageFlag = toPrintErrorInLog();
            if (logFileMessageFlag) {
                logToErrorFile("Info :", entity, "Missing perfmon object is "
                        + realObject + " and there perfmon counters [ "
                        + missingCounters + " ] for the targetHost :"
                        + targetHost + " reportingName :" + reportingName
                        + " Port :" + portNo);
            }

            // Drops the utility so the next run builds a new one.
            stopTest();
            return;

        }

        StringBuffer missingCountersBuf = new StringBuffer();
        // Negative values mark counters the read could not supply. They are only logged and still
        // pass into the measures below.
        for (int i = 0; i < measureArr.length; i++) {
            double value = measureArr[i];
            if (value < 0.0) {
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

        // Positive values are divided by 1000, so 2500 becomes 2.5. Zero and the negative missing
        // marker pass through unchanged.
        aQuery = measureArr[0];
        if (aQuery > 0.0) {
            aQuery = aQuery / 1000;
        }

        bytesSPerSec = measureArr[1];

        // Divided by 1024 only when positive, so 2048 becomes 2.0 and a missing counter stays
        // negative.
        if (bytesSPerSec > 0.0) {
            bytesSPerSec = bytesSPerSec / 1024;
        }

        ahSUnit = measureArr[2];
        alSUnit = measureArr[3];
        ahsPer = getHitsRatio(ahSUnit, alSUnit);

        clcHPerSec = measureArr[4];
        clcLSUnit = measureArr[5];
        chsPer = getHitsRatio(clcHPerSec, clcLSUnit);

        currDCSUnit = measureArr[6];
        dhAdCntr = measureArr[7];

        ahSadcntr = measureArr[8];
        dchCntr = measureArr[9];
        dhsPer = getHitsRatio(ahSadcntr, dchCntr);

        nwRoundSUnit = measureArr[10];

        curhCntr = measureArr[11];
        dclSUnit = measureArr[12];
        dchsPer = getHitsRatio(curhCntr, dclSUnit);

        rScdCntr = measureArr[13];

        // Each hit and lookup pair is followed by its percentage, turning 14 counters into 18
        // measures. No try/catch surrounds this method, so a counter array shorter than fourteen
        // throws before addNewMeasure.
        list.add(new Double(aQuery));
        list.add(new Double(bytesSPerSec));
        list.add(new Double(ahSUnit));
        list.add(new Double(alSUnit));
        list.add(new Double(ahsPer));
        list.add(new Double(clcHPerSec));
        list.add(new Double(clcLSUnit));
        list.add(new Double(chsPer));
        list.add(new Double(currDCSUnit));
        list.add(new Double(dhAdCntr));
        list.add(new Double(ahSadcntr));
        list.add(new Double(dchCntr));
        list.add(new Double(dhsPer));
        list.add(new Double(nwRoundSUnit));
        list.add(new Double(curhCntr));
        list.add(new Double(dclSUnit));
        list.add(new Double(dchsPer));
        list.add(new Double(rScdCntr));

        addNewMeasure(list);
    }

    /**
     * Returns hits as a percentage of lookups, capped at 100: 30 over 40 gives 75, and 50 over 40
     * gives 125, capped to 100. When lookups are zero or negative, the result is 100.0 whatever
     * the hits. A negative hits value over positive lookups yields a negative percentage.
     */
    public double getHitsRatio(double val1, double val2) {
        double mValue = -5.0;
        if (val2 > 0.0) {
            double tempcalc = (val1 / val2) * 100;
            if (tempcalc > 100) {
                tempcalc = 100;
            }
            mValue = tempcalc;
        } else {
            mValue = 100.0;
        }
        return mValue;
    }

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();

        egPerfUtil = null;
    }

    /**
     * Log throttle for both missing-counter messages. Call one returns true with the counter at 1.
     * Calls entering with counter 1 to 10 return false. Entering at 11 resets the counter, returns
     * true and leaves it at 1, so one message in eleven reaches the log.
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
