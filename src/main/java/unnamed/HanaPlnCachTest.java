/*
 * Polls the SQL plan-cache overview for one database host and, when the query returns rows,
 * reports five measures: cached plan size change, hit ratio, evicted plan count, evicted plan size
 * change and evicted plans' average cache time. Credentials and the host filter are resolved the
 * same way as in the persistence-manager poll. Sizes are converted from bytes to gigabytes and
 * compared with prevMetricsList, the list kept from the prior call. When there is no baseline, the
 * two size measures are reported as -5.0. main repeats the call every three seconds.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaPlnCachTest extends GenericTest {

    private String plainUserName = "";
    private String PlainPassword = "";
    /**
     * Lower-cased host name bound into the query; set once the host details are found.
     */
    private String hostNameToFilter = "";
    /**
     * Stays true until a lookup succeeds, so failed lookups are retried on later polls.
     */
    private boolean deterHostname = true;

    /**
     * Reported when a size change cannot be computed: on a poll with no baseline, or when getDiff
     * sees a drop or a negative value.
     */
    private static final double DEFAULT_MINUS_FIVE = -5.0;
    private boolean isFirstTime = true;
    /**
     * Values from the previous poll, five Doubles per row in the order the columns are read; only
     * indexes 0 and 3 are read back.
     */
    private ArrayList prevMetricsList = new ArrayList();
    /**
     * Units are powers of 1024, so BYTES_TO_GB is 1,073,741,824 and 2,147,483,648 bytes become
     * 2.0.
     */
    private static final double BYTES_TO_KB = 1024.0;
    private static final double BYTES_TO_MB = BYTES_TO_KB * BYTES_TO_KB;
    private static final double BYTES_TO_GB = BYTES_TO_MB * BYTES_TO_KB;

    public HanaPlnCachTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        System.out.println(entity + " measureCount :" + measureCount);
        plainUserName = getValueForParam("user");
        PlainPassword = getValueForParam("password");

        // Null, NULL or none, in any letter case, turns the credential into an empty string.
        if (plainUserName == null || plainUserName.equalsIgnoreCase("NULL") || plainUserName.equalsIgnoreCase("none"))
            plainUserName = "";

        if (PlainPassword == null || PlainPassword.equalsIgnoreCase("NULL") || PlainPassword.equalsIgnoreCase("none"))
            PlainPassword = "";

    }

    /**
     * Runs one poll: it reads and converts the rows, builds the measure list with or without the
     * size changes, and then stores the current values as the baseline.
     */
    @SuppressWarnings( { "unchecked", "unchecked" })
    public void computeMeasures(Hashtable Tmap) {

        if (deterHostname) {
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, plainUserName, PlainPassword, debug);
            // The key joins reportingName, targetHost and portNo with colons; element 0 of the
            // result becomes the lower-cased host filter.
            ArrayList hostDetails = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);
            // Returns before connecting and keeps deterHostname true, so the next poll retries the
            // lookup.
            if (hostDetails == null || hostDetails.size() <= 0) {
                logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }
            hostNameToFilter = (String) hostDetails.get(0);
            hostNameToFilter = hostNameToFilter.toLowerCase().trim();
            deterHostname = false;
        }

        System.out.println(entity + " ::" + "hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

        Connection sqlCon = null;
        ResultSet pmRS = null;
        PreparedStatement pmStmt = null;

        try {
            sqlCon = ConnectionManager.getConnection(entity, targetHost, portNo, plainUserName, PlainPassword, debug);
            // A null connection ends the poll without touching prevMetricsList.
            if (sqlCon == null) {
                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }

            String selectQuery = "SELECT host,port,CACHED_PLAN_SIZE,plan_cache_hit_ratio,EVICTED_PLAN_COUNT,EVICTED_PLAN_SIZE" +
                    ",EVICTED_PLAN_AVG_CACHE_TIME FROM M_SQL_PLAN_CACHE_OVERVIEW where lower(host)=?";
            try {
                pmStmt = sqlCon.prepareStatement(selectQuery);
            } catch (Exception e) {
                // Closes the statement and connection at once; the finally block closes them
                // again, and the close helpers ignore errors.
                logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                closeSt(pmStmt);
                closeConn(sqlCon);
                e.printStackTrace();
                return;
            }

            System.out.println(entity + " selectQuery :" + selectQuery + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
            pmStmt.setString(1, hostNameToFilter);
            pmRS = pmStmt.executeQuery();
            double CACHED_PLAN_SIZE = 0.0;
            double PLAN_CACHE_HIT_RATIO = 0.0;
            double EVICTED_PLAN_COUNT = 0.0;
            double EVICTED_PLAN_SIZE = 0.0;
            double EVICTED_PLAN_AVG_CACHE_TIME = 0.0;
            boolean isResultGot = false;
            ArrayList currMetricsList = new ArrayList();
            // Each row adds five values, so with several rows the list grows by five per row and
            // the measures read the first row's values at indexes 0 to 4.
            while (pmRS.next()) {

                isResultGot = true;
                CACHED_PLAN_SIZE = pmRS.getDouble(3);
                PLAN_CACHE_HIT_RATIO = pmRS.getDouble(4);
                EVICTED_PLAN_COUNT = pmRS.getDouble(5);
                EVICTED_PLAN_SIZE = pmRS.getDouble(6);
                EVICTED_PLAN_AVG_CACHE_TIME = pmRS.getDouble(7);

                // Byte sizes become gigabytes and the average cache time is divided by 1000.
                CACHED_PLAN_SIZE = CACHED_PLAN_SIZE / BYTES_TO_GB;
                EVICTED_PLAN_SIZE = EVICTED_PLAN_SIZE / BYTES_TO_GB;
                EVICTED_PLAN_AVG_CACHE_TIME = EVICTED_PLAN_AVG_CACHE_TIME / 1000;

                currMetricsList.add(new Double(CACHED_PLAN_SIZE));
                currMetricsList.add(new Double(PLAN_CACHE_HIT_RATIO));
                currMetricsList.add(new Double(EVICTED_PLAN_COUNT));
                currMetricsList.add(new Double(EVICTED_PLAN_SIZE));
                currMetricsList.add(new Double(EVICTED_PLAN_AVG_CACHE_TIME));
            }
            closeRs(pmRS);
            closeSt(pmStmt);
            closeConn(sqlCon);
            System.out.println(entity + " isResultGot :" + isResultGot + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
            System.out.println(entity + " currMetricsList :" + currMetricsList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
            System.out.println(entity + " prevMetricsList :" + prevMetricsList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
            // No rows means nothing is reported; the empty list stored below sends the next poll
            // into the first-time branch.
            if (currMetricsList != null && currMetricsList.size() > 0) {

                double planCacheHit = 0.0;
                double EVICTED_PLAN_COUNT_PS = 0.0;
                double EVICTED_PLAN_AVG_CACHE_TIME_MS = 0.0;
                double cachedPlanSize = 0.0;
                double evictedPlanSize = 0.0;
                double cachedPlanSizePS = 0.0;
                double evictedPlanSizePS = 0.0;

                // Hit ratio, evicted count and average cache time are reported as read, without
                // comparison to the previous poll.
                planCacheHit = getDoubleVal((Double) currMetricsList.get(1));
                EVICTED_PLAN_COUNT_PS = getDoubleVal((Double) currMetricsList.get(2));
                EVICTED_PLAN_AVG_CACHE_TIME_MS = getDoubleVal((Double) currMetricsList.get(4));
                if (prevMetricsList != null && prevMetricsList.size() > 0) {
                    cachedPlanSize = getDoubleVal((Double) currMetricsList.get(0));
                    evictedPlanSize = getDoubleVal((Double) currMetricsList.get(3));
                    double prevCachedPlanSize = getDoubleVal((Double) prevMetricsList.get(0));
                    double prevEvictedPlanSize = getDoubleVal((Double) prevMetricsList.get(3));
                    // Size changes in GB between polls: 1.5 then 1.75 gives 0.25, and a shrink
                    // gives -5.0.
                    cachedPlanSizePS = getDiff(cachedPlanSize, prevCachedPlanSize);
                    evictedPlanSizePS = getDiff(evictedPlanSize, prevEvictedPlanSize);
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(cachedPlanSizePS));
                    measureList.add(new Double(planCacheHit));
                    measureList.add(new Double(EVICTED_PLAN_COUNT_PS));
                    measureList.add(new Double(evictedPlanSizePS));
                    measureList.add(new Double(EVICTED_PLAN_AVG_CACHE_TIME_MS));
                    System.out.println(entity + " measureList" + measureList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    addNewMeasure(measureList);
                }else
                { //if the last metrics Array List is blank , it is the first time run this metrics Array
                    // The size positions get the -5.0 marker because there is no baseline to
                    // subtract.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    measureList.add(new Double(planCacheHit));
                    measureList.add(new Double(EVICTED_PLAN_COUNT_PS));
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    measureList.add(new Double(EVICTED_PLAN_AVG_CACHE_TIME_MS));
                    System.out.println(entity + " firstTime measureList" + measureList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    addNewMeasure(measureList);
                }
            }
            // Replaced after every poll that reaches this line, even one with no rows; an
            // exception skips it and keeps the old baseline.
            prevMetricsList = (ArrayList) currMetricsList.clone();


        } catch (Exception e) {
            // Logs the failure; the finally block still closes the result set, statement and
            // connection.
            logToErrorFile("ERROR :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
            e.printStackTrace();
        } finally {
            try {
                closeRs(pmRS);
                closeSt(pmStmt);
                closeConn(sqlCon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Closes the result set if present and ignores close errors, so repeated closes on the same
     * object do not throw.
     */
    private void closeRs(ResultSet rs) {
        try {
            if (rs != null)
                rs.close();
            rs = null;
        } catch (Exception e) {
        }
    }

    private void closeSt(Statement stmt) {
        try {
            if (stmt != null)
                stmt.close();
            stmt = null;
        } catch (Exception e) {
        }
    }

    private void closeConn(Connection con) {
        try {
            if (con != null)
                con.close();
            con = null;
        } catch (Exception e) {
        }
    }

    /**
     * Treats a null Double as 0.0.
     */
    public double getDoubleVal(Double Dval) {
        double doubleValue = 0.0;
        if (Dval != null)
            doubleValue = Dval.doubleValue();
        return doubleValue;
    }

    /**
     * Example: 3.0 then 2.0 gives 1.0; 2.0 then 3.0, or any negative input, gives
     * DEFAULT_MINUS_FIVE.
     */
    private double getDiff(double currVal, double prevVal) {
        double diffVal = DEFAULT_MINUS_FIVE;//absentValue
        if (currVal >= 0.0 && prevVal >= 0.0 && currVal >= prevVal)
            diffVal = currVal - prevVal;
        return diffVal;
    }

    /**
     * Creates the test from the command-line arguments and calls computeMeasures every 3000 ms
     * without end, with an empty table each time.
     */
    public static void main(String args[]) {
        HanaPlnCachTest analysis = new HanaPlnCachTest(args);
        while (true) {
            int i = 0;
            i++;
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            analysis.computeMeasures(new Hashtable());
        }
    }

}
