/*
 * Reads the licence row(s) of a Hana database and turns each one into five measures: a
 * permanent-licence flag, minutes left until expiry, the licence limit and current usage in
 * gigabytes, and usage as a fraction of the limit. On its first successful call, computeMeasures
 * asks ConnectionManager to collect and cache the host details and keeps the first host name.
 * After that, every call opens a fresh connection, runs one query against M_LICENSE, and passes
 * one measure list per returned row to addNewMeasure. The connection, statement and result set are
 * then closed. The date helpers turn the query's text timestamps into epoch milliseconds so that
 * the two can be subtracted.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Settings such as entity, targetHost, portNo, reportingName, debug and measureCount come from
 * GenericTest.
 */
public class HanaLicUsageTest extends GenericTest {

    /** User Id */
    private String userName = "";

    /** Password */
    private String password = "";

    /** hostName Value */
    private String hostNameToFilter = "";

    /** Whether the Hana host name still has to be looked up */
    private boolean checkHostName = true;

    private static final double DEFAULT_MINUS_FIVE = -5;

    private static final double BYTES_TO_KB = 1024.0;
    private static final double BYTES_TO_MB = 1048576.0;
    /**
     * Divisor that turns the byte counts from M_LICENSE into gigabytes: 1073741824 is 1024 cubed,
     * so 2147483648 bytes becomes 2.0.
     */
    private static final double BYTES_TO_GB = 1073741824.0;

    /**
     * Constructor.
     * 
     * @param arguments test arguments
     */
    public HanaLicUsageTest(String[] arguments) {
        super(arguments);
        setMeasureCount(measureCount);

        // A missing value, or the literal "NULL" or "none" in any letter case, is replaced by an
        // empty string below, so later calls never receive null credentials.
        this.userName = getValueForParam("user");
        this.password = getValueForParam("password");

        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }

        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }

    }

    /**
     * compute measures.
     * 
     * @param parameter is not used here.
     */
    public void computeMeasures(Hashtable parameter) {

        // The host lookup runs only until it succeeds once. After that, checkHostName stays false
        // and the cached name is reused for the life of this instance.
        if (checkHostName) {
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password,
                    debug);
            ArrayList hnlist = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);

            // If no host details are found, nothing is measured this round and the lookup is tried
            // again on the next call.
            if (hnlist == null || hnlist.size() <= 0) {
                logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            } else {
                // Only the first entry of the list is used, normalised to lower case without
                // surrounding spaces.
                hostNameToFilter = (String) hnlist.get(0);
                hostNameToFilter = hostNameToFilter.toLowerCase().trim();
                checkHostName = false;
            }
        }
        System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
        Connection connection = null;
        ResultSet rs = null;
        Statement st = null;
        try {

            // A null connection returns early. The finally block still runs, and each close helper
            // skips null arguments.
            connection = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);

            if (connection == null) {
                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }

            try {
                st = connection.createStatement();
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                closeSt(st);
                closeConn(connection);
                e.printStackTrace();
                return;
            }
            String selectQry = null;

            // to_char formats the database time as yyyy/MM/dd HH:mm:ss, the same pattern
            // dateToMilliSec parses, so expiry and "now" are both compared on the database clock.
            selectQry = "select system_id,product_name,product_limit,product_usage,EXPIRATION_DATE,permanent,to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') current_sys_time from M_LICENSE";

            System.out.println(entity + " selectQry :" + selectQry + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

            rs = st.executeQuery(selectQry);

            int rc = 0;
            double product_limit = 0.0;
            double product_usage = 0.0;
            double usagePer = 0.0;
            String product_name = "";
            double permanent_lic = 0.0;
            double tot_userdefined_size = 0.0;
            long total_size = 0;
            String doc_cont_table_type = "";
            double no_of_split_tables = 0.0;
            long split_tables_size = 0;

            // Each row yields its own measure list. Note that permanent_lic and usagePer are
            // declared outside the loop.
            while (rs.next()) {
                product_limit = rs.getDouble(3);
                product_usage = rs.getDouble(4);
                String license_exp_date = rs.getString(5);
                boolean permanent_license = rs.getBoolean(6);
                String current_sys_time = rs.getString(7);

                if (permanent_license) {
                    permanent_lic = 1.0;
                }
                //remove the milliseconds 
                if (license_exp_date != null && license_exp_date.indexOf(".") > -1) {
                    license_exp_date = license_exp_date.substring(0, license_exp_date.indexOf("."));
                }
                if (current_sys_time != null && current_sys_time.indexOf(".") > -1) {
                    current_sys_time = current_sys_time.substring(0, current_sys_time.indexOf("."));
                }

                // A null or blank value becomes "-", and dateToMilliSec maps "-" to 0.
                license_exp_date = getDDValue(license_exp_date);
                current_sys_time = getDDValue(current_sys_time);

                long expDateLong = dateToMilliSec(license_exp_date);
                long currentSysTimeLong = dateToMilliSec(current_sys_time);
                double timeToExpVal = 0.0;
                // If the expiry is not after the current time, timeToExpVal stays 0. Example: with
                // an expiry at 14:00:00 and a current time of 12:00:00 on the same day, the
                // difference is 7200000 ms, which is 7200 s and then 120 minutes.
                if (expDateLong > currentSysTimeLong) {
                    timeToExpVal = (expDateLong - currentSysTimeLong) / 1000.0D;
                    timeToExpVal = timeToExpVal / 60.0;//in mins

                }
                product_limit = product_limit / BYTES_TO_GB;
                product_usage = product_usage / BYTES_TO_GB;
                // A zero limit leaves usagePer unchanged, so there is no division by zero. The
                // result is a fraction, not a percentage: 1 GB used of a 4 GB limit gives 0.25.
                if (product_limit > 0) {
                    usagePer = product_usage / product_limit;
                }

                // The measure order is permanent flag, minutes to expiry, limit in GB, usage in
                // GB, usage fraction.
                ArrayList measureList = new ArrayList();

                measureList.add(new Double(permanent_lic));
                measureList.add(new Double(timeToExpVal));
                measureList.add(new Double(product_limit));
                measureList.add(new Double(product_usage));
                measureList.add(new Double(usagePer));


                System.out.println(entity + " measureList :" + measureList + " reportingName :" + reportingName + " targetHost :" + targetHost + " portNo :" + portNo);

                addNewMeasure(measureList);

            }
            // These resources are closed again in the finally block. Closing an already closed
            // JDBC object is a no-op under the JDBC API.
            closeRs(rs);
            closeSt(st);
            closeConn(connection);

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
        } finally {
            try {
                closeRs(rs);
                closeSt(st);
                closeConn(connection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //returns millisecs
    private long dateToMilliSec(String dateVal) {
        long dateValInMilliSec = 0;

        try {
            if (!dateVal.equalsIgnoreCase("-")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date dtQryDate = formatter.parse(dateVal);
                dateValInMilliSec = dtQryDate.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateValInMilliSec;
    }

    /**
     * Maps null or blank input to "-" and otherwise returns the trimmed text.
     */
    private String getDDValue(String val) {
        String ddVal = "-";
        if (val != null && val.trim().length() != 0) {
            ddVal = val.trim();
        }
        return ddVal;
    }

    /**
     * Any exception thrown by close is swallowed, so closing never breaks the caller's cleanup
     * sequence.
     */
    private void closeRs(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch (Exception e) {
        }
    }

    private void closeSt(Statement st) {
        try {
            if (st != null) {
                st.close();
            }
            st = null;
        } catch (Exception e) {
        }
    }

    private void closeConn(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch (Exception e) {
        }
    }

    /**
     * main() method for testing.
     * 
     * @param args test arguments
     */
    public static void main(String[] args) {
        // Test driver: it waits 3 seconds before each call and repeats forever with an empty
        // parameter table.
        HanaLicUsageTest obj = new HanaLicUsageTest(args);
        int k = 0;
        while (true) { //infinite loop for testing
            k++;
            //Run computemeasures here
            try {
                Thread.sleep(3 * 1000);
            } catch (Exception e) {
            }
            obj.computeMeasures(new Hashtable());
        }
    }
}
