/*
 * Samples the cumulative lock counters of Hana's liveCache for one host and reports how fast each
 * of the twelve counters grows. The first successful computeMeasures call looks up the host name
 * through ConnectionManager and caches it, and every later query filters
 * M_LIVECACHE_LOCK_STATISTICS by that name. Each call reads the current counters into
 * currMetricsList. It then compares them with prevMetricsList, the values kept from the previous
 * call, and divides each increase by timeSinceLastTest. A round with no earlier values reports
 * placeholder values instead of rates. Because of this, the order of calls matters: a rate can
 * only be produced from the second successful sample onward.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Settings such as entity, targetHost, portNo, reportingName, debug, measureCount and
 * timeSinceLastTest come from GenericTest.
 */
public class HanaLivCacLkTest extends GenericTest {

    /** User Id */
    private String userName = "";

    /** Password */
    private String password = "";

    /** hostName Value */
    private String hostNameToFilter = "";

    /** Whether the Hana host name still has to be looked up */
    private boolean checkHostName = true;

    /**
     * Placeholder reported when there is no previous sample. getDiff also returns it when a
     * difference cannot be formed.
     */
    private static final double DEFAULT_MINUS_FIVE = -5;

    private boolean isFirstTime = true;

    /**
     * The twelve counters of the previous successful query, in the same order as currMetricsList.
     * It is empty before the first sample and after a round that returned no rows.
     */
    private ArrayList prevMetricsList = new ArrayList();

    /**
     * Constructor.
     * 
     * @param arguments test arguments
     */
    public HanaLivCacLkTest(String[] arguments) {
        super(arguments);
        setMeasureCount(measureCount);

        // A missing value, or the literal "NULL" or "none" in any letter case, is turned into an
        // empty string below.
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

        // The host lookup repeats on each call until it succeeds. After that, checkHostName stays
        // false and the cached lower-case name is reused.
        if (checkHostName) {
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password,
                    debug);
            ArrayList hnlist = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);

            // Without host details, no measure is added this round and prevMetricsList is left
            // unchanged.
            if (hnlist == null || hnlist.size() <= 0) {
                logToErrorFile("INFO :", entity,
                        "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :"
                                + reportingName + " Port :" + portNo);
                return;
            } else {
                hostNameToFilter = (String) hnlist.get(0);
                hostNameToFilter = hostNameToFilter.toLowerCase().trim();
                checkHostName = false;
            }
        }

        System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost
                + " reportingName :" + reportingName + " Port :" + portNo);
        Connection connection = null;
        ResultSet rs = null;
        Statement st = null;

        try {

            connection = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
            // A null connection returns early. The finally block still runs, and the close helpers
            // ignore nulls.
            if (connection == null) {
                logToErrorFile("ERROR :", entity,
                        "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName
                                + " Port :" + portNo);
                return;
            }

            try {
                st = connection.createStatement();
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost
                        + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                closeSt(st);
                closeConn(connection);
                e.printStackTrace();
                return;
            }

            String selectQuery = null;

            // The host is compared in lower case on both sides, and any single quote in the name
            // is doubled so it stays inside the SQL string literal. Example: o'host becomes
            // 'o''host'.
            selectQuery = "SELECT HOST, PORT, CONTAINER_EXCLUSIVE_COUNT, CONTAINER_SHARED_COUNT, "
                    + "CONTAINER_COLLISION_COUNT, CONTAINER_TIMEOUT_COUNT, SCHEMA_EXCLUSIVE_COUNT, SCHEMA_SHARED_COUNT, "
                    + "SCHEMA_COLLISION_COUNT, SCHEMA_TIMEOUT_COUNT,OBJECT_EXCLUSIVE_COUNT, OBJECT_SHARED_COUNT, "
                    + "OBJECT_COLLISION_COUNT, OBJECT_TIMEOUT_COUNT FROM M_LIVECACHE_LOCK_STATISTICS " + "where lower(host)='"
                    + hostNameToFilter.replace("'", "''") + "'";

            System.out.println(entity + " selectQuery :" + selectQuery + " targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo);

            rs = st.executeQuery(selectQuery);
            boolean isResultGot = false;

            double container_exclusive_count = 0;
            double container_shared_count = 0;
            double container_collision_count = 0;
            double container_timeout_count = 0;

            double schema_exclusive_count = 0;
            double schema_shared_count = 0;
            double schema_collision_count = 0;
            double schema_timeout_count = 0;

            double object_exclusive_count = 0;
            double object_shared_count = 0;
            double object_collision_count = 0;
            double object_timeout_count = 0;

            ArrayList currMetricsList = new ArrayList();
            // Each row appends its twelve counters in column order: container, then schema, then
            // object, and within each group exclusive, shared, collision and timeout. Only indexes
            // 0 to 11 are read later, so with several rows only the first row's counters are used.
            while (rs.next()) {
                isResultGot = true;
                container_exclusive_count = rs.getDouble(3);
                container_shared_count = rs.getDouble(4);
                container_collision_count = rs.getDouble(5);
                container_timeout_count = rs.getDouble(6);

                schema_exclusive_count = rs.getDouble(7);
                schema_shared_count = rs.getDouble(8);
                schema_collision_count = rs.getDouble(9);
                schema_timeout_count = rs.getDouble(10);

                object_exclusive_count = rs.getDouble(11);
                object_shared_count = rs.getDouble(12);
                object_collision_count = rs.getDouble(13);
                object_timeout_count = rs.getDouble(14);

                currMetricsList.add(new Double(container_exclusive_count));
                currMetricsList.add(new Double(container_shared_count));
                currMetricsList.add(new Double(container_collision_count));
                currMetricsList.add(new Double(container_timeout_count));

                currMetricsList.add(new Double(schema_exclusive_count));
                currMetricsList.add(new Double(schema_shared_count));
                currMetricsList.add(new Double(schema_collision_count));
                currMetricsList.add(new Double(schema_timeout_count));

                currMetricsList.add(new Double(object_exclusive_count));
                currMetricsList.add(new Double(object_shared_count));
                currMetricsList.add(new Double(object_collision_count));
                currMetricsList.add(new Double(object_timeout_count));
            }
            // Resources are freed before the calculation. The finally block closes them again,
            // which the JDBC API treats as a no-op for closed objects.
            closeRs(rs);
            closeSt(st);
            closeConn(connection);

            System.out.println(entity + " isResultGot :" + isResultGot + " targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo);
            System.out.println(entity + " currMetricsList :" + currMetricsList + " targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo);

            // An empty result gives measureCount zeros. currMetricsList is then empty, so the
            // branch below is skipped and prevMetricsList becomes empty too. The next round with
            // data therefore reports placeholders again before any rates appear.
            if (!isResultGot) { //if no data got from DB, assign all 0 (different case from first time)
                ArrayList measureList = new ArrayList();
                for (int cnt = 0; cnt < measureCount; cnt++) {
                    measureList.add(new Double(0));
                }

                System.out.println(entity + " firstTime measureList" + measureList + " targetHost :" + targetHost
                        + " reportingName :" + reportingName + " Port :" + portNo);
                addNewMeasure(measureList);
            }

            if (currMetricsList != null && currMetricsList.size() > 0) {

                // Rates are computed only when an earlier sample exists. Otherwise the else branch
                // reports measureCount copies of DEFAULT_MINUS_FIVE, and this round's counters
                // become the baseline.
                if (prevMetricsList != null && prevMetricsList.size() > 0) {
                    //Double to double conv
                    double curr_container_exclusive_count = getDoubleVal((Double) currMetricsList.get(0));
                    double curr_container_shared_count = getDoubleVal((Double) currMetricsList.get(1));
                    double curr_container_collision_count = getDoubleVal((Double) currMetricsList.get(2));
                    double curr_container_timeout_count = getDoubleVal((Double) currMetricsList.get(3));

                    double curr_schema_exclusive_count = getDoubleVal((Double) currMetricsList.get(4));
                    double curr_schema_shared_count = getDoubleVal((Double) currMetricsList.get(5));
                    double curr_schema_collision_count = getDoubleVal((Double) currMetricsList.get(6));
                    double curr_schema_timeout_count = getDoubleVal((Double) currMetricsList.get(7));

                    double curr_object_exclusive_count = getDoubleVal((Double) currMetricsList.get(8));
                    double curr_object_shared_count = getDoubleVal((Double) currMetricsList.get(9));
                    double curr_object_collision_count = getDoubleVal((Double) currMetricsList.get(10));
                    double curr_object_timeout_count = getDoubleVal((Double) currMetricsList.get(11));

                    double prev_container_exclusive_count = getDoubleVal((Double) prevMetricsList.get(0));
                    double prev_container_shared_count = getDoubleVal((Double) prevMetricsList.get(1));
                    double prev_container_collision_count = getDoubleVal((Double) prevMetricsList.get(2));
                    double prev_container_timeout_count = getDoubleVal((Double) prevMetricsList.get(3));

                    double prev_schema_exclusive_count = getDoubleVal((Double) prevMetricsList.get(4));
                    double prev_schema_shared_count = getDoubleVal((Double) prevMetricsList.get(5));
                    double prev_schema_collision_count = getDoubleVal((Double) prevMetricsList.get(6));
                    double prev_schema_timeout_count = getDoubleVal((Double) prevMetricsList.get(7));

                    double prev_object_exclusive_count = getDoubleVal((Double) prevMetricsList.get(8));
                    double prev_object_shared_count = getDoubleVal((Double) prevMetricsList.get(9));
                    double prev_object_collision_count = getDoubleVal((Double) prevMetricsList.get(10));
                    double prev_object_timeout_count = getDoubleVal((Double) prevMetricsList.get(11));

                    // getDiff returns the plain increase when both values are non-negative and the
                    // counter did not go down. Example: a current value of 130 and a previous
                    // value of 100 give 30. A counter that dropped from 100 to 10, for instance
                    // after a restart, gives DEFAULT_MINUS_FIVE instead.
                    double container_exclusive_count_diff = getDiff(curr_container_exclusive_count,
                            prev_container_exclusive_count);
                    double container_shared_count_diff = getDiff(curr_container_shared_count,
                            prev_container_shared_count);
                    double container_collision_count_diff = getDiff(curr_container_collision_count,
                            prev_container_collision_count);
                    double container_timeout_count_diff = getDiff(curr_container_timeout_count,
                            prev_container_timeout_count);

                    double schema_exclusive_count_diff = getDiff(curr_schema_exclusive_count,
                            prev_schema_exclusive_count);
                    double schema_shared_count_diff = getDiff(curr_schema_shared_count, prev_schema_shared_count);
                    double schema_collision_count_diff = getDiff(curr_schema_collision_count,
                            prev_schema_collision_count);
                    double schema_timeout_count_diff = getDiff(curr_schema_timeout_count, prev_schema_timeout_count);

                    double object_exclusive_count_diff = getDiff(curr_object_exclusive_count,
                            prev_object_exclusive_count);
                    double object_shared_count_diff = getDiff(curr_object_shared_count, prev_object_shared_count);
                    double object_collision_count_diff = getDiff(curr_object_collision_count,
                            prev_object_collision_count);
                    double object_timeout_count_diff = getDiff(curr_object_timeout_count, prev_object_timeout_count);

                    // perSecCalc turns each increase into a rate. Example: an increase of 30 with
                    // timeSinceLastTest at 60 gives 0.5. A negative difference, or a
                    // timeSinceLastTest that is not positive, gives 0, so a counter reset is
                    // reported as 0 and not as a negative value.
                    container_exclusive_count_diff = perSecCalc(container_exclusive_count_diff);
                    container_shared_count_diff = perSecCalc(container_shared_count_diff);
                    container_collision_count_diff = perSecCalc(container_collision_count_diff);
                    container_timeout_count_diff = perSecCalc(container_timeout_count_diff);

                    schema_exclusive_count_diff = perSecCalc(schema_exclusive_count_diff);
                    schema_shared_count_diff = perSecCalc(schema_shared_count_diff);
                    schema_collision_count_diff = perSecCalc(schema_collision_count_diff);
                    schema_timeout_count_diff = perSecCalc(schema_timeout_count_diff);

                    object_exclusive_count_diff = perSecCalc(object_exclusive_count_diff);
                    object_shared_count_diff = perSecCalc(object_shared_count_diff);
                    object_collision_count_diff = perSecCalc(object_collision_count_diff);
                    object_timeout_count_diff = perSecCalc(object_timeout_count_diff);

                    // The twelve rates keep the same order as the counters read from the row.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(container_exclusive_count_diff));
                    measureList.add(new Double(container_shared_count_diff));
                    measureList.add(new Double(container_collision_count_diff));
                    measureList.add(new Double(container_timeout_count_diff));

                    measureList.add(new Double(schema_exclusive_count_diff));
                    measureList.add(new Double(schema_shared_count_diff));
                    measureList.add(new Double(schema_collision_count_diff));
                    measureList.add(new Double(schema_timeout_count_diff));

                    measureList.add(new Double(object_exclusive_count_diff));
                    measureList.add(new Double(object_shared_count_diff));
                    measureList.add(new Double(object_collision_count_diff));
                    measureList.add(new Double(object_timeout_count_diff));

                    System.out.println(entity + " measureList" + measureList + " targetHost :" + targetHost
                            + " reportingName :" + reportingName + " Port :" + portNo);
                    addNewMeasure(measureList);
                } else {
                    ArrayList measureList = new ArrayList();

                    for (int cnt = 0; cnt < measureCount; cnt++) {
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    }

                    System.out.println(entity + " firstTime measureList" + measureList + " targetHost :" + targetHost
                            + " reportingName :" + reportingName + " Port :" + portNo);
                    addNewMeasure(measureList);
                }
            }
            // The current counters become the baseline for the next call. A shallow copy is enough
            // because the list holds only Double values, which cannot be changed. If an exception
            // is thrown earlier, this line is skipped and the old baseline stays.
            prevMetricsList = (ArrayList) currMetricsList.clone();

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR :",
                    entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName
                            + " Port :" + portNo,
                    e.toString());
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

    /**
     * Exceptions thrown by close are swallowed so that cleanup always continues with the next
     * resource.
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
     * Returns 0 for null and otherwise the unboxed value.
     */
    public double getDoubleVal(Double dble) {
        double retDVal = 0;
        if (dble != null) {
            retDVal = dble.doubleValue();
        }
        return retDVal;
    }

    /** Returns difference of a measure.
     */
    private double getDiff(double curr, double old) {

        double diff = DEFAULT_MINUS_FIVE;

        if (curr >= 0 && old >= 0 && curr >= old) {
            diff = curr - old;
        }
        return diff;
    }

    /** Returns the per-second rate of a measure.
     */
    private double perSecCalc(double val) {

        double perSecVal = 0;

        if (val >= 0 && timeSinceLastTest > 0) {
            perSecVal = val / timeSinceLastTest;
        }
        return perSecVal;
    }

    /**
     * main() method for testing.
     * 
     * @param args test arguments
     */
    public static void main(String[] args) {
        // Test driver: it calls computeMeasures every 3 seconds forever. This lets prevMetricsList
        // build up, so rates appear from the second successful round onward.
        HanaLivCacLkTest obj = new HanaLivCacLkTest(args);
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
