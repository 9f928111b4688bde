/*
 * Reports Snowpipe credit and load usage over the last measure period, per pipe and as a summary.
 * The constructor builds the same Snowflake JDBC URL and Properties as SFLogHTStatTest.
 * computeMeasures first lists the pipes, then runs one pipe_usage_history query per pipe and keeps
 * the totals of each pipe that had usage. From those totals it reports seven measures per pipe and
 * a "Summary" row. When the account has no pipes, it reports nothing and writes a throttled info
 * log instead.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SFPipeUsageTest extends GenericTest {
    private String userName = "";
    private String password = "";
    private String databaseName = "";

    private String schemaName = "";
    private String warehouseName = "";
    private String role = "";

    private Properties props = new Properties();
    private String snowflakeURL = "";

    private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
    private String prevDate = "";

    private double prevGrowthRate = -1;
    private Hashtable prevMetricHash = new Hashtable();
    /**
     * Counts consecutive cycles that found no pipes, so the "not configured" message is logged
     * only now and then. It is kept across calls.
     */
    private int msgLogCounter = 0;

    public SFPipeUsageTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        userName = getValueForParam("user_name");
        password = getValueForParam("password");
        databaseName = getValueForParam("database_name");
        warehouseName = getValueForParam("warehouse_name");

        // A parameter that is missing, or set to "NULL" or "none" in any case, becomes an empty
        // string before it goes into props.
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
        props.put("schema", "PUBLIC");
        props.put("role", "ACCOUNTADMIN");

        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable parameters) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        int measurePeriodForTest = 0;

        try {
            String selectQry = "";

            // The cast comes before the integer division, so a measurePeriod of 300000 gives a
            // 5-minute look-back and 90000 gives 1 minute.
            measurePeriodForTest = (int) measurePeriod / 60000;

            System.out.println(entity + " measurePeriodForTest :" + measurePeriodForTest);

            conn = getConnection(driver, snowflakeURL, props);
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

            // The pipe name is read from column 2 of the SHOW PIPES result, trimmed, and blank
            // names are skipped.
            selectQry = "Show pipes";
            System.out.println(entity + " query :" + selectQry + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

            String pipeName = "";
            ArrayList pipesLst = new ArrayList();

            rs = st.executeQuery(selectQry);
            while(rs.next()) {
                pipeName = rs.getString(2);
                if (pipeName != null && pipeName.trim().length() > 0) {
                    pipesLst.add(pipeName.trim());
                }
            }

            System.out.println(entity + " pipeList :" + pipesLst + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

            Hashtable metricsHash = new Hashtable();

            if (pipesLst != null && pipesLst.size() > 0) {
                for (int i = 0; i < pipesLst.size(); i++) {
                    pipeName = (String) pipesLst.get(i);

                    // the pipe name goes into a quoted SQL string literal
                    String escapedPipeName = pipeName.replace("\\", "\\\\").replace("'", "''");
                    // Backslashes and single quotes are doubled before the name is spliced in, so
                    // a pipe named O'x is sent as 'O''x'.
                    selectQry = "select * from table(information_schema.pipe_usage_history(date_range_start=>dateadd('minutes',-" + measurePeriodForTest + ",current_timestamp()),pipe_name=>'" + escapedPipeName + "'))";

                    System.out.println(entity + " selectQry :" + selectQry + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

                    String pipeName1 = "";
                    // These accumulators are declared inside the loop, so each pipe starts again
                    // from zero.
                    double credits = 0, bytesInserted = 0, filesInserted = 0, credits1 = 0, bytesInserted1 = 0, filesInserted1 = 0, recordsCount = 0, recordsCount1 = 0;
                    ArrayList metricsList = new ArrayList();

                    int countVal = 0;

                    // Running a new query on the same Statement implicitly closes its previous
                    // ResultSet, as JDBC specifies.
                    rs = st.executeQuery(selectQry);
                    // Each usage row adds to the row count and sums columns 4, 5 and 6 into
                    // credits, bytes and files.
                    while(rs.next()) {
                        recordsCount++;
                        countVal++;
                        pipeName1 = rs.getString(3);
                        credits = rs.getDouble(4);
                        bytesInserted = rs.getDouble(5);
                        filesInserted = rs.getDouble(6);

                        credits1 += credits;
                        bytesInserted1 += bytesInserted;
                        filesInserted1 += filesInserted;
                        recordsCount1 += recordsCount;
                    }

                    // Bytes are converted to MiB, so 3145728 bytes gives 3.0.
                    bytesInserted1 = bytesInserted1 / 1048576;

                    // The order is credits, usage row count, MiB and files, and it is read back by
                    // index 0 to 3 below.
                    metricsList.add(new Double(credits1));
                    metricsList.add(new Double(recordsCount));
                    metricsList.add(new Double(bytesInserted1));
                    metricsList.add(new Double(filesInserted1));

                    System.out.println(entity + " metricsList :" + metricsList);

                    // Only pipes with at least one usage row are kept. The key is the name from
                    // SHOW PIPES, not column 3 of the usage rows.
                    if (countVal != 0) {
                        metricsHash.put(pipeName,metricsList);
                    }
                }

                System.out.println(entity + " metricsHash :" + metricsHash + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

                if (metricsHash != null && metricsHash.size() > 0) {
                    String subInstName = "";
                    double credits = 0, avgCredits = 0, bytesIns = 0, avgBytesIns = 0, filesIns = 0, avgFilesIns = 0, creditsPerSec = 0, creditsSum = 0, bytesInsSum = 0, filesInsSum = 0;
                    ArrayList dataList = new ArrayList();

                    Enumeration metricKeys = metricsHash.keys();

                    while (metricKeys.hasMoreElements()) {
                        subInstName = (String) metricKeys.nextElement();

                        dataList = (ArrayList) metricsHash.get(subInstName);
                        System.out.println(entity + " dataList :" + dataList + " timeSinceLastTest :" + timeSinceLastTest);

                        // The per-pipe values are reset for each pipe, while the three sums keep
                        // building up for the Summary row.
                        credits = 0; avgCredits = 0; bytesIns = 0; avgBytesIns = 0; filesIns = 0; avgFilesIns = 0; creditsPerSec = 0;
                        if (dataList != null && dataList.size() > 0) {
                            credits = getDoubleVal((Double)dataList.get(0));
                            double recordsCount = getDoubleVal((Double)dataList.get(1));
                            bytesIns = getDoubleVal((Double)dataList.get(2));
                            filesIns = getDoubleVal((Double)dataList.get(3));
                            System.out.println(entity + " recordsCount :" + recordsCount);

                            // Credits are divided by timeSinceLastTest, so 6 credits over 120
                            // gives 0.05. A negative result is raised to 0.
                            creditsPerSec = credits / timeSinceLastTest;

                            if (creditsPerSec < 0) {
                                creditsPerSec = 0;
                            }

                            // The averages are per usage row, so 3.0 credits over 2 rows gives an
                            // average of 1.5.
                            if (recordsCount > 0) {
                                avgCredits = credits/recordsCount;
                                avgBytesIns = bytesIns/recordsCount;
                                avgFilesIns = filesIns/recordsCount;
                            }
                        }
                        creditsSum += credits;
                        bytesInsSum += bytesIns;
                        filesInsSum += filesIns;

                        // The slot order is credits, average credits, credits rate, MiB, average
                        // MiB, files and average files.
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(credits));
                        measureList.add(new Double(avgCredits));
                        measureList.add(new Double(creditsPerSec));
                        measureList.add(new Double(bytesIns));
                        measureList.add(new Double(avgBytesIns));
                        measureList.add(new Double(filesIns));
                        measureList.add(new Double(avgFilesIns));

                        System.out.println(entity + " snowPipe :" + subInstName + " measureList :" + measureList);

                        addNewMeasure(subInstName, measureList);
                    }

                    // The Summary row holds the summed credits, MiB and files, with -5.0 in the
                    // average and rate slots.
                    ArrayList summaryList = new ArrayList();
                    summaryList.add(new Double(creditsSum));
                    summaryList.add(new Double(-5.0));
                    summaryList.add(new Double(-5.0));
                    summaryList.add(new Double(bytesInsSum));
                    summaryList.add(new Double(-5.0));
                    summaryList.add(new Double(filesInsSum));
                    summaryList.add(new Double(-5.0));

                    System.out.println(entity + " Info :" + "Summary" + " summaryList :" + summaryList);
                    addNewMeasure("Summary", summaryList);
                } else {
                    // Pipes exist but none had usage in the window, so the Summary row gets
                    // measureCount zeros.
                    ArrayList measureList = new ArrayList();

                    for (int i = 0; i < measureCount; i++) {
                        measureList.add(new Double(0.0));
                    }
                    System.out.println(entity + " Info :" + "Summary" + " measureList :" + measureList);
                    addNewMeasure("Summary", measureList);
                }
            } else {
                // The message is logged when the counter is 0 or above 3, so a run of pipe-less
                // cycles logs on calls 1, 5, 9 and so on. Cycles that do find pipes leave the
                // counter unchanged.
                if (msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO", entity, " Snowpipes not configured for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
            }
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
     * Closes the result set if there is one and ignores any error from close. The statement and
     * connection helpers below work the same way.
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
     * Unboxes a Double, giving 0 for null.
     */
    private double getDoubleVal(Double dblVal) {
        double rsltVal = 0;
        if (dblVal != null) {
            rsltVal = dblVal.doubleValue();
        }
        return rsltVal;
    }

    /**
     * Returns the trimmed text, or "-" when the value is null or only whitespace.
     */
    public String getValue(String strVal) {
        String rsltStr = "-";
        if (strVal != null && strVal.trim().length() != 0) {
            rsltStr = strVal.trim();
        }
        return rsltStr;
    }

    /**
     * Loads the driver class and only prints the error if it is missing. It connects with the
     * instance's props field rather than the argument, and it logs and returns null on failure.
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
     * Runs five collection cycles 10 seconds apart and ignores any exception thrown between them.
     */
    public static void main(String args[]) {
        Hashtable parameters = new Hashtable();
        SFPipeUsageTest myClass = new SFPipeUsageTest(args);

        for (int i = 0; i < 5; i++) {
            try {
                myClass.computeMeasures(parameters);
                Thread.sleep(1000 * 10);
            } catch (Exception e) {}
        }
    }
} // Class Ends...
