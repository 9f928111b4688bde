/*
 * Reports load figures per Snowflake warehouse for a monitoring test. The constructor builds the
 * JDBC URL and connection properties from parameters. computeMeasures then connects and first
 * lists every warehouse name with "show warehouses". For each name it switches to that warehouse
 * and runs a warehouse_load_history query over the last measure period, summing four columns into
 * one measure list keyed by the warehouse name. A failure for one warehouse is handled inside the
 * loop, so the rest are still measured. Closing of the connection, statement and result set is
 * attempted in the finally block on every exit.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SFWHWrkldTest extends GenericTest {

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
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";

    /**
     * Reads the user, password, database and warehouse parameters and prepares the URL and
     * properties that computeMeasures passes to getConnection.
     */
    public SFWHWrkldTest(String args[]) {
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
        // The outer check skips locking once fieldSep is set, and the inner one stops two
        // constructors that both passed it from filling it twice.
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
            // The cast applies before the integer division, so 300000 becomes 5 and anything under
            // 60000 becomes 0, which makes the history window below start at the current time.
            int measurePeriodForTest = (int) measurePeriod / 60000;
            System.out.println(entity + " measurePeriodForTest :" + measurePeriodForTest);
            connection = getConnection(driver, snowflakeURL, props);
            // getConnection has already logged the cause; the method returns with no measures, and
            // the finally block still runs.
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
            double queuedRepair = 0;
            ArrayList whList = new ArrayList();
            // Names are collected and this result set is closed before the loop because the same
            // Statement is reused for USE and for the history query, and JDBC closes a Statement's
            // open result set when it executes again.
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                String whNameTemp = resultSet.getString(1);
                // Blank or missing names are dropped, and kept names are trimmed before they go
                // into the USE command.
                if (whNameTemp == null || whNameTemp.trim().length() == 0) {
                    continue;
                }
                whList.add(whNameTemp.trim());
            }
            closeRS(resultSet);

            System.out.println(entity + " warehouseList :" + whList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

            // load history starting one measure period before now
            query = "select * from table(information_schema.warehouse_load_history(dateadd('minutes',-" + measurePeriodForTest + ",current_timestamp())))";
            System.out.println(entity + " selectQuery :" + query + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

            if (whList != null && whList.size() > 0) {
                // Each warehouse has its own try block, so an error for one is logged and the loop
                // moves on to the next.
                for (int i = 0; i < whList.size(); i++) {
                    try {
                        // Reset so that, if the query below fails, the finally block sees null
                        // rather than the result set already closed for the previous warehouse.
                        resultSet = null;
                        String whNameTemp = (String) whList.get(i);
                        String query_Use_Temp = "USE WAREHOUSE " + whNameTemp;
                        System.out.println(entity + " useCommand :" + query_Use_Temp);
                        try {
                            // If the warehouse cannot be selected, the error is only printed, not
                            // logged, and no measure is added for it.
                            statement.execute(query_Use_Temp);
                        } catch (Exception useEx) {
                            useEx.printStackTrace();
                            continue;
                        }
                        String query_WH_Temp = "";
                        double runningTemp = 0.0;
                        double queuedTemp = 0.0;
                        double queuedLoadTemp = 0.0;
                        double queuedProvisioningTemp = 0.0;
                        double totalLoad = 0;
                        double totalExecTim = 0;
                        double totalQueuedOverLoad = 0;
                        double totalQueuedProvisioning = 0;
                        // Every history row returned is summed, whatever warehouse name column 3
                        // holds.
                        resultSet = statement.executeQuery(query);
                        while (resultSet.next()) {
                            String wareHouse_Name = resultSet.getString(3);
                            double average_running_Temp = resultSet.getDouble(4);
                            double average_queued_load_Temp = resultSet.getDouble(5);
                            double average_blocked_temp = resultSet.getDouble(6);
                            double average_queued_provisioning_Temp = resultSet.getDouble(7);
                            // Column 4 goes to totalLoad, 6 to totalExecTim, 5 to
                            // totalQueuedOverLoad and 7 to totalQueuedProvisioning; for example,
                            // two rows with 0.5 and 1.5 in column 4 give a totalLoad of 2.0.
                            totalLoad = totalLoad + average_running_Temp;
                            totalExecTim = totalExecTim + average_blocked_temp;
                            totalQueuedOverLoad = totalQueuedOverLoad + average_queued_load_Temp;
                            totalQueuedProvisioning = totalQueuedProvisioning + average_queued_provisioning_Temp;
                        }
                        closeRS(resultSet);
                        // The order here is the measure order: sums of columns 4, 6, 5 and 7, in
                        // that sequence.
                        ArrayList valuesList = new ArrayList();
                        valuesList.add(new Double(totalLoad));
                        valuesList.add(new Double(totalExecTim));
                        valuesList.add(new Double(totalQueuedOverLoad));
                        valuesList.add(new Double(totalQueuedProvisioning));
                        System.out.println(entity + " WareHouse :" + whNameTemp + " measureList :" + valuesList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
                        addNewMeasure(whNameTemp, valuesList);
                    } catch (Exception e) {
                        logToErrorFile("ERROR:", entity + " Exception inside for loop computeMeasures for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Reached for failures outside the per-warehouse loop, such as the name listing;
            // warehouses measured before the failure keep their measures.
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
     * Closes the result set if there is one and ignores any failure, so it can be called again
     * from the finally block.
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
        SFWHWrkldTest ts_sample = new SFWHWrkldTest(args);
        ts_sample.computeMeasures(testprops);
    }

}
