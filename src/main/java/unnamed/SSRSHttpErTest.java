/*
 * Reads the single Report Server "Errors/sec" performance counter and reports it as one measure
 * per run. The constructor chooses the counter object from the "instance" parameter, and
 * computeMeasures reads it either remotely through perfmon after resolving the target's NetBIOS
 * name, or through the local agent. Until a read succeeds, a named instance that returns nothing
 * falls back to the plain object name. The discovered flag and the egPerfUtil reader persist
 * across calls: a successful read locks in the object name, and a failed one stops and drops the
 * reader. Missing-counter messages pass through toPrintErrorInLog, which lets one call in every
 * eleven log.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSHttpErTest extends GenericTest {
     /**
      * Reader kept across calls and created lazily; every failure path stops it and sets it to
      * null, so the next call starts with a new one.
      */
     EgJNIUtil egPerfUtil;
    /**
     * Object name for the unnamed instance, and the fallback when a named instance returns no
     * values.
     */
    private static String obj = "ReportServer:Service";

    /**
     * Object name actually queried. It is rebuilt on every call until discovered is true, then
     * keeps whichever name last returned values.
     */
    private String realobj = obj;

    /**
     * Wrapped around a named instance with restobj, each piece passed through
     * EgLangInfo.getPerfmonObject; instance SQL2 joins the pieces for ReportServer$, SQL2 and
     * :Service.
     */
    private static final String firstobj = "ReportServer$";

    private static final String restobj = ":Service";

    /**
     * Set to true once any read returns a non-null array and never cleared in this class, so the
     * name rebuild and the fallback stop from then on.
     */
    private boolean discovered = false;

    private static final String counters[] = { "Errors/sec" };

    /**
     * Stays "default" unless the instance parameter names an instance; only this value drives the
     * object name.
     */
    private String instanceName = "default";

    /**
     * Raw instance parameter, "default" or "none" included, kept only for log messages.
     */
    private String instance = "";

    private ArrayList prevList = new ArrayList();

    private double bytesToMb = 1048576.0;

    /**
     * Reported for the measure whenever no reading is available: -1, or -5 when isPassive is set.
     */
    private int defValue = -1;

    boolean showErrorMessageFlag = true;

    int errorMessageCounter = 0;

    boolean logFileMessageFlag = true;

    public SSRSHttpErTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        String xInstance = getValueForParam("instance");
        // "default" and "none", in any letter case, both leave realobj as obj.
        if ((!xInstance.equalsIgnoreCase("default"))
                && (!xInstance.equalsIgnoreCase("none"))) {
            instanceName = xInstance;
            realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName
                    + EgLangInfo.getPerfmonObject(restobj);
        }
        this.instance = xInstance;

        if (isPassive) {
            defValue = -5;
        }
    }

    @Override
    public void computeMeasures(java.util.Hashtable hashes) {
        ResultSet rs = null;
        Statement stmt = null;
        double[] results = null;
        Connection con = null;

        // Rebuilding here means that a fallback to obj made by an earlier failed call is tried
        // again against the named instance on the next call.
        if (!discovered) {
            if ((!instanceName.equalsIgnoreCase("default"))
                    && (!instanceName.equalsIgnoreCase("none"))) {
                realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName
                        + EgLangInfo.getPerfmonObject(restobj);
            } else {
                realobj = obj;
            }
        }// end of if (!discovered)

        if (isPerfmon) {
            checkNbt();
            // Without a NetBIOS name nothing can be read, so one defValue is reported to fill the
            // single measure and the reader is dropped.
            if (nbtName == null) {// Failed to retrieve Netbios Name
                errorMsg = entity + ": Failed to get the NETBios name for  "
                        + targetHost;
                setErrorMessage(errorMsg);
                ArrayList measureData = new ArrayList();
                measureData.add(new Double(defValue));
                addNewMeasure(measureData);

                if (egPerfUtil != null)
                    egPerfUtil.stop();
                egPerfUtil = null;
                return;
            }

            // isHostAvailable runs only when a new reader is about to be made, which includes the
            // first call after any failure.
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

            results = egPerfUtil.getCounterValue(realobj, counters, nbtName,
                    "perfmon");

            // Fall back to the default report server object when the
            // named instance does not return counter values

            if ((results == null) && (!discovered)
                    && (!instanceName.equalsIgnoreCase("default"))
                    && (!instanceName.equalsIgnoreCase("none"))) {
                // Only before discovery and only for a named instance; if obj then answers,
                // discovered locks realobj to obj for all later calls.
                realobj = obj;
                egPerfUtil.stop();
                egPerfUtil = new EgJNIUtil();
                results = egPerfUtil.getCounterValue(realobj, counters, nbtName,
                        "perfmon");
            }
            if (results != null)
                discovered = true;
        } else // Agent based
        {
            // When meAgentless is set outside perfmon mode, no read happens, results stays null
            // and the failure branch below reports defValue.
            if (!meAgentless) {
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();

                results = egPerfUtil.getCounterValue(realobj, counters);

                if ((results == null) && (!discovered)
                        && (!instanceName.equalsIgnoreCase("default"))
                        && (!instanceName.equalsIgnoreCase("none"))) {
                    realobj = obj;
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                    results = egPerfUtil.getCounterValue(realobj, counters);
                }
                if (results != null)
                    discovered = true;
            }
        }
        // A null array, or one shorter than measureCount, is handled as a failed read.
        if ((results != null) && (results.length >= measureCount)) {
            // A negative value means the counter gave no reading; it is logged, subject to
            // throttling, and reported as -5 rather than the raw number.
            if (results[0] < 0) {
                String str = counters[0];

                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag) {
                    logToErrorFile(
                            "Info :",
                            entity,
                            "Missing perfmon counters [ "
                                    + str
                                    + " ] on performn object "
                                    + realobj
                                    + " for the targetHost :"
                                    + targetHost
                                    + " reportingName :"
                                    + reportingName
                                    + " Port :"
                                    + portNo
                                    + " Instance : "
                                    + instance);
                }
                results[0] = -5.0;
            }

            ArrayList measureList = new ArrayList();
            measureList.add(new Double(results[0]));

            System.out.println(entity + " :: measureList::" + measureList);
            addNewMeasure(measureList);
        } else {
            String str = counters[0];

            logFileMessageFlag = toPrintErrorInLog();
            if (logFileMessageFlag) {
                logToErrorFile(
                        "Info :",
                        entity,
                        "Missing perfmon objects is "
                                + realobj
                                + " and there perfmon counters [ "
                                + str
                                + " ] for the targetHost :"
                                + targetHost
                                + " reportingName :"
                                + reportingName
                                + " Port :"
                                + portNo
                                + " Instance : "
                                + instance);

            }
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(defValue));
            addNewMeasure(measureList);

            // Dropping the reader makes the next call build a fresh one, and in perfmon mode call
            // isHostAvailable again.
            if (egPerfUtil != null)
                egPerfUtil.stop();
            egPerfUtil = null;
        }

    }

    /**
     * Closes the result set when non-null and swallows any exception it throws.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } // end try
            catch (Exception ignore) {
            } // end catch
        } // end if
    } // end closeRS

    /**
     * Closes the statement when non-null; any Exception or other Throwable is printed rather than
     * thrown.
     */
    private void closeStmt(Statement st) {
        if (st != null) {
            try {
                st.close();
                st = null;
            } // end try
            catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            } // end catch
        } // end if
    } // end closeStmt

    /**
     * Closes the connection when non-null; failures are printed, not thrown.
     */
    private void closeConn(Connection con) {
        if (con != null) {
            try {
                con.close();
                con = null;
            } // end try
            catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            } // end catch
        } // end if
    } // end closeConn

    /**
     * Rate of change over timeSinceLastTest: current 150, previous 100 and 10 give 5.0; a negative
     * reading or a non-positive interval gives -5.
     */
    private double getDiff(double current, double previous) {
        double diff = -5;
        if (current >= 0 && previous >= 0 && timeSinceLastTest > 0) {
            diff = (current - previous) / timeSinceLastTest;
        }
        return diff;

    }

    /**
     * Runs a single pass with an empty threshold table.
     */
    public static void main(String args[]) {
        SSRSHttpErTest ssrs = new SSRSHttpErTest(args);
        Hashtable threshold = new Hashtable();
        ssrs.computeMeasures(threshold);
    }

    /**
     * Starting from true and 0, call 1 returns true and sets the counter to 1, calls 2 to 11
     * return false while it climbs to 11, and call 12 finds it above 10, resets it to 0 then 1 and
     * returns true, so one call in every eleven returns true.
     */
    boolean toPrintErrorInLog() {
        boolean logErrorInFile = true;

        if (showErrorMessageFlag) {
            if ((errorMessageCounter <= 10) && (errorMessageCounter != 0)) {
                showErrorMessageFlag = false;
            } else {
                showErrorMessageFlag = true;
            }
            errorMessageCounter++;
        } else {
            if ((errorMessageCounter > 10) || (errorMessageCounter == 0)) {
                showErrorMessageFlag = true;
                errorMessageCounter = 0;
            }
            errorMessageCounter++;
        }

        return showErrorMessageFlag;
    }

}
