/*
 * Reads three Report Server memory counters (pressure state, shrink amount and shrink
 * notifications) and reports them as three measures, with the shrink amount scaled down by
 * 1048576. The constructor fixes the counter object from the "instance" parameter. computeMeasures
 * reads the counters through perfmon via the NetBIOS name or through the local agent, falling back
 * from a named instance to the plain object name until a read succeeds. The discovered flag and
 * the egPerfUtil reader persist between calls; failures report defValue for every measure and stop
 * and drop the reader. Counters that return negatives are named in a log message throttled by
 * toPrintErrorInLog.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSMemTest extends GenericTest {

     /**
      * Reader kept across calls, created lazily and discarded after every failed read.
      */
     EgJNIUtil egPerfUtil;

    /**
     * Object name for the unnamed instance, and the fallback for a named instance that returns
     * nothing.
     */
    private static String obj = "ReportServer:Service";

    /**
     * Object name actually queried; rebuilt each call until discovered is true.
     */
    private String realobj = obj;

    /**
     * Joined with the instance name and restobj, each piece passed through
     * EgLangInfo.getPerfmonObject.
     */
    private static final String firstobj = "ReportServer$";

    private static final String restobj = ":Service";

    /**
     * Becomes true on the first non-null read and is never cleared in this class, which freezes
     * realobj.
     */
    private boolean discovered = false;

    /**
     * results[i] belongs to counters[i], and the measures are reported in this same order.
     */
    private static final String counters[] = { "Memory Pressure State",
            "Memory Shrink Amount", "Memory Shrink Notifications/sec" };

    /**
     * Stays "default" unless the parameter names an instance; only this value builds the object
     * name.
     */
    private String instanceName = "default";

    /**
     * Raw instance parameter, kept for log messages.
     */
    private String instance ="";

    /**
     * 1024 × 1024; the shrink amount is divided by this before it is reported.
     */
    private double bytesToMb = 1048576.0;

    /**
     * Reported for every measure when nothing can be read: -1, or -5 when isPassive is set.
     */
    private int defValue=-1;

 
    boolean showErrorMessageFlag=true;

    int errorMessageCounter=0;

    boolean logFileMessageFlag=true;  

    public SSRSMemTest(String args[]) {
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
        this.instance=xInstance;
        
        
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

        // Rebuilding before discovery lets a named instance be tried again after an earlier call
        // fell back to obj.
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
            // With no NetBIOS name nothing can be read; three defValues fill the three measures
            // and the reader is dropped.
            if (nbtName == null) {// Failed to retrieve Netbios Name
                errorMsg = entity
                        + ": Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                ArrayList measureData = new ArrayList();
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
                // keeps realobj at obj from then on.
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
            // With meAgentless set outside perfmon mode no read happens and the failure branch
            // runs.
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
        // A null array or one shorter than measureCount is handled as a failed read.
        if ((results != null) && (results.length >= measureCount)) {
            StringBuffer perfmonCounterBuffer = new StringBuffer();

            // Collects the names of counters that returned negatives into a comma-separated list
            // for the log message.
            for (int i = 0; i < results.length; i++) {
                if (results[i] < 0) {
                    String perfmonCounter = counters[i];
                    if (perfmonCounterBuffer.length() > 0) {
                        perfmonCounterBuffer.append(", " + perfmonCounter);
                    } else {
                        perfmonCounterBuffer.append(perfmonCounter);
                    }

                }
            }
            String perfmonCounterString = perfmonCounterBuffer.toString();
            // The list is non-empty only when some counter was negative.
            if ((perfmonCounterString != null)
                    && (perfmonCounterString.trim().length() > 0)) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag)
                    logToErrorFile(
                        "Info :",
                        entity,
                        "Missing perfmon object is " + realobj 
                        + " and there perfmon counters [ " + perfmonCounterString
                        + " ] for the targetHost :" + targetHost
                        + " reportingName :" +  reportingName
                        + " Port :" + portNo
                        + " Instance : "+instance);
            }

            // Each negative reading becomes -5 before use; this must happen before the scaling
            // below.
            results[0] = ((results[0] < 0) ? (-5) : results[0]);

            results[1] = ((results[1] < 0) ? (-5) : results[1]);

            results[2] = ((results[2] < 0) ? (-5) : results[2]);

            double memoryPressure = results[0];
            double memoryShrinkAmount = results[1];
            // Only positive amounts are scaled, so 2097152 becomes 2.0, while 0 and the -5 marker
            // pass through unchanged instead of turning into tiny negatives.
            if (memoryShrinkAmount > 0) {
                memoryShrinkAmount = memoryShrinkAmount / bytesToMb;
            }
            double memoryShrinkNotify = results[2];
            // Order is pressure state, shrink amount, shrink notifications, matching the three
            // defValues on failure.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(memoryPressure));
            measureList.add(new Double(memoryShrinkAmount));
            measureList.add(new Double(memoryShrinkNotify));
            System.out.println(entity + " :: measureList::" + measureList);
            addNewMeasure(measureList);
        } else {
            // The whole read failed, so all three counter names are listed.
            StringBuffer perfmonCounterBuffer = new StringBuffer();

            for (int i = 0; i < counters.length; i++) {

                String perfmonCounter = counters[i];
                if (perfmonCounterBuffer.length() > 0) {
                    perfmonCounterBuffer.append(", " + perfmonCounter);
                } else {
                    perfmonCounterBuffer.append(perfmonCounter);
                }
            }
            String perfmonCounterString = perfmonCounterBuffer.toString();
            if ((perfmonCounterString != null)
                    && (perfmonCounterString.trim().length() > 0)) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag)
                    logToErrorFile(
                        "Info :",
                        entity,
                        "Missing perfmon object is " + realobj 
                        + " and there perfmon counters [ " + perfmonCounterString
                        + " ] for the targetHost :" + targetHost
                        + " reportingName :" +  reportingName
                        + " Port :" + portNo
                        + " Instance : "+instance);
            }
            // Three defValues keep the failure report the same size as a normal one.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(defValue));
            measureList.add(new Double(defValue));
            measureList.add(new Double(defValue));
            addNewMeasure(measureList);

            // Dropping the reader makes the next call create a new one.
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
     * Closes the statement when non-null; an Exception or Throwable is printed, not thrown.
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
     * Rate over timeSinceLastTest: 150, 100 and 10 give 5.0. A negative input or a non-positive
     * interval gives -5.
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
        SSRSMemTest ssrs = new SSRSMemTest(args);
        Hashtable threshold = new Hashtable();
        ssrs.computeMeasures(threshold);
    }

    /**
     * From true and 0, call 1 returns true, calls 2 to 11 return false while the counter rises to
     * 11, and call 12 finds it above 10, resets it to 0 then 1 and returns true, so one call in
     * eleven logs.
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
