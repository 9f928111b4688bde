/*
 * Collects recent Snowflake login history over JDBC and turns it into per-user and summary login
 * measures. The constructor reads the connection parameters, turns missing values into empty
 * strings, builds the account URL from targetHost and fills the connection Properties.
 * computeMeasures queries login_history for the last measure period and groups the rows by user
 * name. It then reports seven counts and rates per user, plus a "Summary" row. It also stores each
 * user's failed-login lines in failedLoginHash, which SFLogHTStatTest_DD reads after
 * computeMeasures has run; freeTest empties it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SFLogHTStatTest extends GenericTest {

    private String accountName = "";
    private String userName = "";
    private String password = "";

    private String databaseName = "";
    private String schemaName = "";
    private String warehouseName = "";
    private String role = "";
    private Properties props = new Properties();

    /**
     * Shared by every instance through the static field; it starts empty, is loaded once by the
     * first constructor, and joins the seven fields of each failed-login line.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object that guards the one-time loading of fieldSep across instances.
     */
    private static String syncLock = new String("x");
    private String snowflakeURL = "";
    /**
     * Maps a user name to an ArrayList of failed-login lines. It is public because
     * SFLogHTStatTest_DD reads it, and it is replaced with an empty table at the start of each
     * computeMeasures run and by freeTest.
     */
    public Hashtable failedLoginHash = new Hashtable();

    private String prevTime = "";
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";

    public SFLogHTStatTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        userName = getValueForParam("user_name");
        password = getValueForParam("password");
        databaseName = getValueForParam("database_name");
        warehouseName = getValueForParam("warehouse_name");

        // A parameter that is missing, or set to "NULL" or "none" in any letter case, becomes an
        // empty string. This keeps null out of props, because Properties.setProperty throws
        // NullPointerException on a null value.
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        if (databaseName == null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none")) {
            databaseName = "";
        }
        if (warehouseName == null || warehouseName.equalsIgnoreCase("NULL") || warehouseName.equalsIgnoreCase("none")) {
            warehouseName = "";
        }

        snowflakeURL = "jdbc:snowflake://" + targetHost + "." + "snowflakecomputing.com";

        props.setProperty("user", userName);
        props.setProperty("password", password);
        props.setProperty("warehouse", warehouseName);
        props.setProperty("db", databaseName);
        // Schema and role are fixed here and are not read from the parameters.
        props.put("schema", "PUBLIC");
        props.put("role", "ACCOUNTADMIN");

        // The outer check avoids taking the lock once fieldSep is loaded. The inner check stops a
        // thread that waited on the lock from loading it a second time.
        if (fieldSep.length() == 0) {
            synchronized(syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }

        needAgentlessDD = true;
    }

    /**
     * Runs one collection cycle: connect, read login rows, group them by user, report per-user and
     * Summary measures, then close everything. The parameters argument is not read.
     */
    public void computeMeasures(Hashtable parameters) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        int measurePeriodForTest = 0;

        try {
            // A new table for each run means a user's failed lines from an earlier window are not
            // carried into this one.
            failedLoginHash = new Hashtable();

            String selectQry = "";
            // The cast is applied before the integer division, so a measurePeriod of 300000 gives
            // 5 and 90000 gives 1. That whole number is the count of minutes the query looks back.
            measurePeriodForTest = (int) measurePeriod / 60000;
            System.out.println(entity + " measurePeriodForTest :" + measurePeriodForTest);

            conn = getConnection(driver, snowflakeURL, props);
            // getConnection has already logged the cause. Returning here reports no measures at
            // all for this cycle.
            if (conn == null) {
                logToErrorFile("ERROR", entity, "Connection is null for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
                return;
            }
            System.out.println(entity + "Connection established successfully...with URL :" + snowflakeURL + " for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

            try {
                st = conn.createStatement();
            } catch(Exception ce) {
                logToErrorFile("ERROR:", entity + " Failed to Create Statement for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, ce.toString());
                closeConn(conn);
                ce.printStackTrace();
                return;
            }
            System.out.println(entity + "Statement created.. for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

            // The window runs from N minutes before now up to now. The rows are ordered by
            // event_timestamp, so each user's list keeps time order.
            selectQry = "select * from table(information_schema.login_history(dateadd('minutes',-" + measurePeriodForTest + ",current_timestamp()),current_timestamp())) order by event_timestamp";
            System.out.println(entity + " selectQry :" + selectQry + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

            String eventId = "", eventTimestamp = "", eventType = "", userName = "", clientIp = "",
            reportedClientType = "", isSuccess = "", errorCode = "", errorMessage = "";

            Hashtable metricsHash = new Hashtable();
            ArrayList dataList = new ArrayList();
            rs = st.executeQuery(selectQry);
            // Columns are read by position, with 7 to 9 skipped, so any change to the result's
            // column order shifts these values.
            while(rs.next()) {
                eventId = rs.getString(1);
                eventTimestamp = rs.getString(2);
                eventType = rs.getString(3);
                userName = rs.getString(4);
                clientIp = rs.getString(5);
                reportedClientType = rs.getString(6);
                isSuccess = rs.getString(10);
                errorCode = rs.getString(11);
                errorMessage = rs.getString(12);
                // Rows without a user name are dropped, because the name is the key in both
                // metricsHash and failedLoginHash.
                if (userName == null || userName.trim().length() == 0) {
                    continue;
                }

                // The event id is cut at its first dot, so "4711.0" becomes "4711".
                if (eventId != null && eventId.indexOf(".") > -1) {
                    eventId = eventId.substring(0, eventId.indexOf("."));
                }

                // The positions 0 to 7 set here are the indexes the counting loop below reads
                // back.
                ArrayList innerList = new ArrayList();
                innerList.add(eventId);
                innerList.add(eventTimestamp);
                innerList.add(eventType);
                innerList.add(clientIp);
                innerList.add(reportedClientType);
                innerList.add(isSuccess);
                innerList.add(errorCode);
                innerList.add(errorMessage);

                // The row is appended to the user's existing list, or it starts a new list for a
                // user not seen before.
                if (metricsHash != null && metricsHash.containsKey(userName)) {
                    dataList = (ArrayList) metricsHash.get(userName);
                    dataList.add(innerList);
                    metricsHash.put(userName, dataList);
                } else {
                    dataList = new ArrayList();
                    dataList.add(innerList);
                    metricsHash.put(userName, dataList);
                }
            }
            // These are closed as soon as the rows are read. The finally block closes them again,
            // which JDBC treats as a no-op on closed objects.
            closeRS(rs);
            closeST(st);
            closeConn(conn);
            System.out.println(entity + " metricsHash :" + metricsHash + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
            // When no row carried a user name, a single Summary row of measureCount zeros is
            // reported and no per-user rows are reported.
            if (metricsHash == null || metricsHash.size() == 0) {
                ArrayList measureList = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    measureList.add(new Double(0.0));
                }
                System.out.println(entity + "Info :" + "Summary" + " Query results empty, and the measureList :" + measureList);
                addNewMeasure("Summary", measureList);
                return;
            }

            String subInstName = "";
            // The totals build up across all users, while the per-user values are reset at the top
            // of each pass.
            double metricValue = 0.0, totalSuccesses = 0.0, totalFailures = 0.0, totalRecords = 0.0, successes = 0.0, failures = 0.0, failuresPercent = 0.0, successesPerSec = 0.0, failuresPerSec = 0.0, recordsPerSec = 0.0;
            ArrayList outerList = new ArrayList();

            Enumeration metricKeys = metricsHash.keys();

            while (metricKeys.hasMoreElements()) {
                subInstName = (String) metricKeys.nextElement();
                outerList = (ArrayList) metricsHash.get(subInstName);
                System.out.println(entity + " username :" + subInstName + " outerList :" + outerList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
                successes = 0.0; failures = 0.0; failuresPercent = 0.0; successesPerSec = 0.0; failuresPerSec = 0.0; recordsPerSec = 0.0;
                if (outerList == null || outerList.size() <= 0) {
                    continue;
                }

                // The number of login rows seen for this user in the window.
                double recordsCount = outerList.size();

                eventId = ""; eventTimestamp = ""; eventType = ""; userName = ""; clientIp = ""; reportedClientType = ""; isSuccess = ""; errorCode = ""; errorMessage = "";

                ArrayList failedLoginLst = new ArrayList();
                String failedLine = "";

                for (int i = 0; i < outerList.size(); i++) {
                    dataList = (ArrayList) outerList.get(i);
                    eventId = (String) dataList.get(0);
                    eventTimestamp = (String) dataList.get(1);
                    eventType = (String) dataList.get(2);
                    clientIp = (String) dataList.get(3);
                    reportedClientType = (String) dataList.get(4);
                    isSuccess = (String) dataList.get(5);
                    errorCode = (String) dataList.get(6);
                    errorMessage = (String) dataList.get(7);

                    // Only "YES", in any letter case, counts as a success; any other value counts
                    // as a failure and produces a failed-login line.
                    if (isSuccess.equalsIgnoreCase("YES")) {
                        successes++;
                    } else {
                        failures++;

                        // getValue trims each field and turns a null or blank one into "-", so no
                        // field of the joined line is empty.
                        eventId = getValue(eventId);
                        eventTimestamp = getValue(eventTimestamp);
                        eventType = getValue(eventType);
                        clientIp = getValue(clientIp);
                        reportedClientType = getValue(reportedClientType);
                        errorCode = getValue(errorCode);
                        errorMessage = getValue(errorMessage);

                        // The field order is id, timestamp, event type, client IP, client type,
                        // error code and error message. The success flag is left out, since every
                        // line here is a failure.
                        failedLine = eventId + fieldSep
                                + eventTimestamp + fieldSep
                                + eventType + fieldSep
                                + clientIp + fieldSep
                                + reportedClientType + fieldSep
                                + errorCode + fieldSep
                                + errorMessage;

                        failedLoginLst.add(failedLine);

                        // The same list object is stored again after each failure, so only users
                        // with at least one failure get an entry.
                        failedLoginHash.put(subInstName, failedLoginLst);
                    }
                }

                if (recordsCount > 0) {
                    // For example, 1 failure out of 4 rows gives 25.0.
                    failuresPercent = (failures / recordsCount) * 100;
                }

                System.out.println(entity + " failedLoginHash :" + failedLoginHash);

                totalRecords += recordsCount;
                totalFailures += failures;
                totalSuccesses += successes;

                // Each count is divided by timeSinceLastTest, so 12 records over 60 gives 0.2.
                // When it is not positive, all three rate slots get -5.0 instead.
                if (timeSinceLastTest > 0) {
                    recordsPerSec = recordsCount / timeSinceLastTest;
                    successesPerSec = successes / timeSinceLastTest;
                    failuresPerSec = failures / timeSinceLastTest;
                } else {
                    recordsPerSec = -5.0;
                    successesPerSec = -5.0;
                    failuresPerSec = -5.0;
                }

                // The slot order is records, records rate, successes, successes rate, failures,
                // failures rate and failure percent. The same order is used for the Summary row.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(recordsCount));
                measureList.add(new Double(recordsPerSec));
                measureList.add(new Double(successes));
                measureList.add(new Double(successesPerSec));
                measureList.add(new Double(failures));
                measureList.add(new Double(failuresPerSec));
                measureList.add(new Double(failuresPercent));

                System.out.println(entity + " Username :" + subInstName + " measureList :" + measureList);

                addNewMeasure(subInstName, measureList);
            } // Outer Enumeration Closed

            // The Summary row puts the summed counts in the count slots and -5.0 in every rate and
            // percent slot.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(totalRecords));
            measureList.add(new Double(-5.0));
            measureList.add(new Double(totalSuccesses));
            measureList.add(new Double(-5.0));
            measureList.add(new Double(totalFailures));
            measureList.add(new Double(-5.0));
            measureList.add(new Double(-5.0));

            System.out.println(entity + " Info :" + "Summary" + " summaryList :" + measureList);

            addNewMeasure("Summary", measureList);
        } catch (Exception e) {
            logToErrorFile("ERROR:", entity + " Exception while executing computeMeasures for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
            e.printStackTrace();
        } finally {
            closeRS(rs);
            closeST(st);
            closeConn(conn);
        }
    } // computeMeasures Method

    /**
     * Drops the failed-login lines from the last run.
     */
    public void freeTest()
    {
        failedLoginHash = new Hashtable();
    }

    /**
     * Closes the result set if there is one and ignores any error from close. The same pattern is
     * used for the statement and the connection below.
     */
    private void closeRS(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch(Exception e) { rs = null; }
    }

    private void closeST(Statement st) {
        try {
            if (st != null) {
                st.close();
            }
            st = null;
        } catch(Exception e) { st = null; }
    }

    private void closeConn(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch(Exception e) { conn = null; }
    }

    /**
     * Unboxes a Double, giving 0.0 for null.
     */
    private double getDoubleVal(Double dblVal) {
        double rsltVal = 0.0;
        if (dblVal != null) {
            rsltVal = dblVal.doubleValue();
        }
        return rsltVal;
    }

    public String getValue(String strVal) {
        String rsltStr = "-";
        if (strVal != null && strVal.trim().length() != 0) {
            rsltStr = strVal.trim();
        }
        return rsltStr;
    }

    /**
     * Loads the driver class by name and only prints the error if the class is missing, then still
     * tries DriverManager. It connects with the instance's props field rather than the props
     * argument. Any failure is logged and null is returned.
     */
    public Connection getConnection(String driver, String snowflakeURL, Properties props) {
        Connection conn = null;
        try {
            System.out.println(" snowflakeURL :" + snowflakeURL);
            try {
                Class.forName(driver);
            } catch(ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
            conn = DriverManager.getConnection(snowflakeURL, this.props);
        } catch(Exception e) {
            e.printStackTrace();
            conn = null;
            logToErrorFile("ERROR:", entity + " Exception while getting connection for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
        }
        return conn;
    }

    /**
     * Runs a single collection cycle with an empty parameter table.
     */
    public static void main(String args[]) {
        Hashtable parameters = new Hashtable();
        SFLogHTStatTest myClass = new SFLogHTStatTest(args);
        myClass.computeMeasures(parameters);
    }

} // Class Ends..
