/*
 * Collects per-warehouse status figures from a Snowflake account for a monitoring test. The
 * constructor turns the connection parameters into a JDBC URL and a Properties set.
 * computeMeasures then connects and runs "show warehouses". It turns each named row into a
 * six-value measure list keyed by warehouse name, then adds a "Summary" row whose running and
 * queued values are sums over those rows. Failures are written to the error log rather than
 * thrown, and closing of the connection, statement and result set is attempted in the finally
 * block on every exit, including the early returns.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SFWHStatTest extends GenericTest {

    private String userName = "";
    private String password = "";
    private String databaseName = "";
    private String schemaName = "";
    private String warehouseName = "";
    private String role = "";
    private Properties props = new Properties();
    /**
     * Static, so all instances share it; it is filled at most once, by the double-checked block in
     * the constructor.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object used only to guard the one-time set-up of fieldSep.
     */
    private static String sync0 = new String("x");
    private String snowflakeURL = "";
    public Hashtable failedLoginHash = new Hashtable();
    private String prevTime = "";
    private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
    public Hashtable metricsDDHash = new Hashtable();

    /**
     * Reads the user, password, database and warehouse parameters, then builds the URL and
     * connection properties that computeMeasures later passes to getConnection.
     */
    public SFWHStatTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        userName = getValueForParam("user_name");
        password = getValueForParam("password");
        databaseName = getValueForParam("database_name");
        warehouseName = getValueForParam("warehouse_name");

        // A missing parameter or the literal "NULL" or "none" in any case becomes an empty string,
        // so setProperty below is never handed a null value, which Properties rejects with an
        // exception.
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
        snowflakeURL =
                "jdbc:snowflake://" + targetHost + "."
                        + "snowflakecomputing.com";
        props.setProperty("user", userName);
        props.setProperty("password", password);
        props.setProperty("warehouse", warehouseName);
        props.setProperty("db", databaseName);
        // Schema and role are fixed here rather than read from parameters.
        props.put("schema", "PUBLIC");
        props.put("role", "ACCOUNTADMIN");
        // The outer check skips locking once fieldSep is set, and the inner check stops two
        // constructors that both passed the first check from filling it twice.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTesterInfo =
                            new EgTesterInfo("agent");
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        }

    }

    @Override
    public void computeMeasures(Hashtable testprops) {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        int count = 0;
        try {
            // The cast applies before the division, which is an integer division, so 300000
            // becomes 5 and any value under 60000 becomes 0.
            int measurePeriodForTest = (int) measurePeriod / 60000;
            System.out.println(entity + " measurePeriodForTest :" + measurePeriodForTest);
            connection = getConnection(driver, snowflakeURL, props);
            // getConnection has already logged the cause; returning here adds no measures at all,
            // while the finally block still runs.
            if (connection == null) {
                logToErrorFile("ERROR", entity, "Connection is null for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
                return;
            } else {
                System.out.println(entity + "Connection established successfully...with URL :" + snowflakeURL + " for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
            }

            try {
                statement = connection.createStatement();
            } catch (Exception exception) {
                logToErrorFile("ERROR:", entity + " Failed to Create Statement for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, exception.toString());
                closeConn(connection);
                exception.printStackTrace();
                return;
            }
            System.out.println(entity + "Statement created.." + " for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
            String query = "show warehouses";
            System.out.println(entity + " query :" + query + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
            String whName = "";
            String whState = "";
            double running = 0;
            double queued = 0;
            double queuedLoad = 0;
            double queuedProvisioning = 0;
            double errorCount = 0;
            // keeps the last known state value for states other than the three mapped below
            double stateValNo = 0;
            int qCount = 0;
            double totalRunning = 0;
            double totalQueued = 0;
            // Columns are read by position, so a change in the column order of the command's
            // output shifts every value read below.
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                String whNameTemp = resultSet.getString(1);
                String whStateTemp = resultSet.getString(2);
                double runningTemp = resultSet.getDouble(7);
                double queuedTemp = resultSet.getDouble(8);
                double queuedLoadTemp = 0;
                double queuedProvisioningTemp = 0;
                double queuedRepairTemp = 0;

                // For suspended or resizing warehouses all five numeric values become -5.0, and
                // columns 14 to 16 are read only for other states.
                if (whStateTemp.equalsIgnoreCase("SUSPENDED") || whStateTemp.equalsIgnoreCase("RESIZING")) {
                    runningTemp = -5.0;
                    queuedTemp = -5.0;
                    queuedLoadTemp = -5.0;
                    queuedProvisioningTemp = -5.0;
                    queuedRepairTemp = -5.0;
                } else {
                    queuedLoadTemp = resultSet.getDouble(14);
                    queuedProvisioningTemp = resultSet.getDouble(15);
                    queuedRepairTemp = resultSet.getDouble(16);
                }
                // Rows without a name are dropped only after their values were read, and they add
                // nothing to the totals.
                if (whNameTemp == null || whNameTemp.trim().length() == 0) {
                    continue;
                }

                // STARTED maps to 2, RESIZING to 1 and SUSPENDED to 0.
                if (whStateTemp.equalsIgnoreCase("STARTED")) {
                    stateValNo = 2;
                } else if (whStateTemp.equalsIgnoreCase("RESIZING")) {
                    stateValNo = 1;
                } else if (whStateTemp.equalsIgnoreCase("SUSPENDED")) {
                    stateValNo = 0;
                }


                // The order here is the measure order: state, running, queued, then the values
                // from columns 14, 15 and 16.
                ArrayList valuesList = new ArrayList();
                valuesList.add(new Double(stateValNo));
                valuesList.add(new Double(runningTemp));
                valuesList.add(new Double(queuedTemp));
                valuesList.add(new Double(queuedLoadTemp));
                valuesList.add(new Double(queuedProvisioningTemp));
                valuesList.add(new Double(queuedRepairTemp));
                System.out.println(entity + " warehouseName :" + whNameTemp + " measureList :" + valuesList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
                addNewMeasure(whNameTemp, valuesList);
                // The -5.0 values of suspended or resizing warehouses are summed as well. For
                // example, a STARTED row with running 3 and a SUSPENDED row give a total of -2.
                totalRunning = totalRunning + runningTemp;
                totalQueued = totalQueued + queuedTemp;
            }
            // Closed before the Summary is added; the finally block closes them a second time, and
            // the helpers swallow any error from that.
            closeRS(resultSet);
            closeST(statement);
            closeConn(connection);
            // Only positions 2 and 3 carry data. Rows with running 3, queued 1 and running 2,
            // queued 0 give [-5.0, 5.0, 1.0, -5.0, -5.0, -5.0].
            ArrayList summaryList = new ArrayList();
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(totalRunning));
            summaryList.add(new Double(totalQueued));
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(-5.0));
            System.out.println(entity + "Info :" + "Summary" + " summaryList :" + summaryList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
            addNewMeasure("Summary", summaryList);
        } catch (Exception e) {
            logToErrorFile("ERROR:", entity + " Exception while executing computeMeasures for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
            e.printStackTrace();
        } finally {
            closeRS(resultSet);
            closeST(statement);
            closeConn(connection);
        }
        return;
    }


    /**
     * Closes the result set if there is one and ignores any failure, so callers can use it on both
     * the normal and the finally path.
     */
    private void closeRS(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            resultSet = null;
        } catch (Exception ex) {
            resultSet = null;
        }
    }

    private void closeST(Statement st) {
        try {
            if (st != null) {
                st.close();
            }
            st = null;
        } catch (Exception ex) {
            st = null;
        }
    }


    private void closeConn(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch (Exception ex) {
            conn = null;
        }
    }

    /**
     * Returns 0 for null, otherwise the boxed value.
     */
    private double getDoubleVal(Double inDouble) {
        double dblVal = 0;

        if (inDouble != null) {
            dblVal = inDouble.doubleValue();
        }
        return dblVal;
    }

    /**
     * Blank or null input yields "-", anything else is returned trimmed.
     */
    public String getValue(String val) {
        return (val != null && val.trim().length() != 0) ? val.trim() : "-";
    }


    /**
     * Loads the driver class, then opens the connection; any failure is logged and yields null
     * instead of an exception.
     */
    public Connection getConnection(String driver, String url, Properties properties) {
        Connection connection = null;
        try {
            System.out.println(" snowflakeURL :" + url);
            try {
                // A missing driver class is only printed, and the connection attempt still goes
                // ahead.
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            connection = DriverManager.getConnection(url, props);
        } catch (Exception exception) {
            exception.printStackTrace();
            connection = null;
            logToErrorFile("ERROR:", entity + " Exception while getting connection for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, exception.toString());
        }

        return connection;
    }

    /**
     * Runs a single measurement pass with the command-line arguments and an empty property table.
     */
    public static void main(String[] args) {
        Hashtable testprops = new Hashtable();
        SFWHStatTest ts_sample = new SFWHStatTest(args);
        ts_sample.computeMeasures(testprops);
    }

}
