/*
 * Reads three Report Server logon counters and reports four measures: logon attempts, successes,
 * failures derived as their difference, and active connections. The constructor fixes the counter
 * object from the "instance" parameter and stores the "port" parameter. computeMeasures reads the
 * counters through perfmon via the NetBIOS name, or through the local agent, and for a named
 * instance falls back to the plain object name until some read succeeds. The discovered flag and
 * the egPerfUtil reader persist between calls; every failure reports defValue for all four
 * measures and stops and drops the reader. Counters that return negatives are named in a throttled
 * log message from toPrintErrorInLog.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSLoginTest extends GenericTest {
     /**
      * Reader kept across calls, created lazily, and stopped and set to null on every failure path
      * so the next call starts afresh.
      */
     EgJNIUtil egPerfUtil;
    /**
     * Object name for the unnamed instance, and the fallback when a named instance returns
     * nothing.
     */
    private static String obj = "ReportServer:Service";

    /**
     * Object name actually queried; rebuilt each call until discovered is true, then left at
     * whichever name last returned values.
     */
    private String realobj = obj;

    /**
     * Wrapped around a named instance with restobj, each piece passed through
     * EgLangInfo.getPerfmonObject before joining.
     */
    private static final String firstobj = "ReportServer$";

    private static final String restobj = ":Service";

    /**
     * Becomes true once any read returns a non-null array and is never cleared in this class.
     */
    private boolean discovered = false;

    /**
     * Read in this order, so results[i] belongs to counters[i]; failures have no counter of their
     * own and are derived.
     */
    private static final String counters[] = { "Logon Attempts/sec",
            "Logon Successes/sec", "Active connections" };

    /**
     * Stays "default" unless the parameter names an instance; only this value builds the object
     * name.
     */
    private String instanceName = "default";

    /**
     * Raw instance parameter, kept for log messages.
     */
    private String instance = "";

    private double bytesToMb = 1048576.0;

    /**
     * Value for each of the four measures when nothing can be read: -1, or -5 when isPassive is
     * set.
     */
    private int defValue = -1;

    boolean showErrorMessageFlag = true;

    int errorMessageCounter = 0;

    boolean logFileMessageFlag = true;

    public SSRSLoginTest(String args[]) {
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

        // portNo is shown in every missing-counter log message.
        this.portNo = getValueForParam("port");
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

        // Before discovery the name is rebuilt on every call, so a named instance is retried even
        // after an earlier call fell back to obj.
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
            // Four defValues, one per reported measure, because the failures measure is also sent
            // even though it is not read.
            if (nbtName == null) {// Failed to retrieve Netbios Name
                errorMsg = entity + ": Failed to get the NETBios name for  "
                        + targetHost;
                setErrorMessage(errorMsg);
                ArrayList measureData = new ArrayList();
                measureData.add(new Double(defValue));
                measureData.add(new Double(defValue));
                measureData.add(new Double(defValue));
                measureData.add(new Double(defValue));
                addNewMeasure(measureData);

                if (egPerfUtil != null)
                    egPerfUtil.stop();
                egPerfUtil = null;
                return;
            }

            // isHostAvailable runs only just before a new reader is made.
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
                // Only before discovery and only for a named instance; if obj answers, discovered
                // keeps realobj at obj for later calls.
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
            // With meAgentless set outside perfmon mode no read happens, so results stays null and
            // the failure branch runs.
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
        // At least three values are required here, one per counter, regardless of measureCount.
        if ((results != null) && (results.length >= 3)) {
            double loginAttpSec = 0.0;
            double loginSuccesSec = 0.0;
            double loginFailureSec = 0.0;
            double activeConn = 0.0;

            loginAttpSec = results[0];
            loginSuccesSec = results[1];
            activeConn = results[2];

            StringBuffer perfmonCounterBuffer = new StringBuffer();

            // Builds a comma-separated list of counters that returned negative values, for example
            // "Logon Attempts/sec, Active connections".
            for (int i = 0; i < results.length; i++) {
                if (results[i] < 0) {
                    String perfmonCounter = counters[i];
                    if (perfmonCounterBuffer.length() > 0) {
                        perfmonCounterBuffer
                                .append(", " + perfmonCounter);
                    } else {
                        perfmonCounterBuffer.append(perfmonCounter);
                    }

                }
            }
            String perfmonCounterString = perfmonCounterBuffer
                    .toString();
            // The list is non-empty only when at least one counter was negative, so the log is
            // skipped when all three read normally.
            if ((perfmonCounterString != null)
                    && (perfmonCounterString.trim().length() > 0)) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag)
                    logToErrorFile(
                            "Info :",
                            entity,
                            "Missing perfmon object is "
                                    + realobj
                                    + " and there perfmon counters [ "
                                    + perfmonCounterString
                                    + " ] for the targetHost :"
                                    + targetHost
                                    + " reportingName :"
                                    + reportingName
                                    + " Port :"
                                    + portNo
                                    + " Instance : "
                                    + instance);
            }

            // Negative readings become -5 before failures are derived, so the checks below see -5,
            // not the raw value.
            loginAttpSec = ((loginAttpSec < 0) ? (-5) : loginAttpSec);
            loginSuccesSec = ((loginSuccesSec < 0) ? (-5) : loginSuccesSec);
            activeConn = ((activeConn < 0) ? (-5) : activeConn);

            // Failures are attempts minus successes, so 12 and 9 give 3. Attempts of -5 give
            // failures of -5, while valid attempts with successes of -5 leave failures at 0.0.
            if (loginAttpSec >= 0) {
                if (loginSuccesSec >= 0) {
                    loginFailureSec = loginAttpSec - loginSuccesSec;
                }
            } else {
                loginFailureSec = -5;
            }
            // Order is attempts, successes, failures, active connections, matching the four
            // defValues sent on failure.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(loginAttpSec));
            measureList.add(new Double(loginSuccesSec));
            measureList.add(new Double(loginFailureSec));
            measureList.add(new Double(activeConn));
            System.out.println(entity + " :: measureList::" + measureList);
            addNewMeasure(measureList);
        } else {
            // The whole read failed, so every counter name is listed.
            StringBuffer perfmonCounterBuffer = new StringBuffer();

            for (int i = 0; i < counters.length; i++) {

                String perfmonCounter = counters[i];
                if (perfmonCounterBuffer.length() > 0) {
                    perfmonCounterBuffer.append(", " + perfmonCounter);
                } else {
                    perfmonCounterBuffer.append(perfmonCounter);
                }
            }
            String perfmonCounterString = perfmonCounterBuffer
                    .toString();
            if ((perfmonCounterString != null)
                    && (perfmonCounterString.trim().length() > 0)) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag)
                    logToErrorFile(
                            "Info :",
                            entity,
                            "Missing perfmon object is "
                                    + realobj
                                    + " and there perfmon counters [ "
                                    + perfmonCounterString
                                    + " ] for the targetHost :"
                                    + targetHost
                                    + " reportingName :"
                                    + reportingName
                                    + " Port :"
                                    + portNo
                                    + " Instance : "
                                    + instance);
            }
            // Four defValues keep the failure report the same size as a normal one.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(defValue));
            measureList.add(new Double(defValue));
            measureList.add(new Double(defValue));
            measureList.add(new Double(defValue));
            addNewMeasure(measureList);

            // Stopping and dropping the reader makes the next call create a new one.
            if (egPerfUtil != null)
                egPerfUtil.stop();
            egPerfUtil = null;
        }

    }

    /**
     * Closes the result set when non-null and swallows any exception.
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
     * Closes the statement when non-null; any Exception or Throwable is printed instead of thrown.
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
     * Rate over timeSinceLastTest: current 150, previous 100 and interval 10 give 5.0. A negative
     * input or an interval of zero or less gives -5.
     */
    private double getDiff(double current, double previous) {
        double diff = -5;
        if (current >= 0 && previous >= 0 && timeSinceLastTest > 0) {
            diff = (current - previous) / timeSinceLastTest;
        }
        return diff;

    }

    /**
     * Runs one pass with an empty threshold table.
     */
    public static void main(String args[]) {
        SSRSLoginTest ssrs = new SSRSLoginTest(args);
        Hashtable threshold = new Hashtable();
        ssrs.computeMeasures(threshold);
    }

    /**
     * From true and 0, call 1 returns true, calls 2 to 11 return false as the counter rises to 11,
     * and call 12 sees it above 10, resets it to 0 then 1 and returns true; the cycle repeats
     * every eleven calls.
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
