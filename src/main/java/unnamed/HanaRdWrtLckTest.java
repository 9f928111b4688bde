/*
 * Samples HANA read/write lock statistics for one host on each call and reports how much they
 * changed since the last call. On the first successful call, computeMeasures resolves the HANA
 * host name through ConnectionManager and caches it. Each call then queries M_READWRITELOCKS rows
 * for that host, sums eleven counters over all rows and compares the sums with those kept from the
 * previous call. The per-interval differences, plus three derived ratios, go to addNewMeasure; the
 * first sample only yields placeholder values of -5 because there is nothing to compare against
 * yet. The main method repeats this sampling every three seconds without end.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaRdWrtLckTest extends GenericTest
{
    private String userName = "";
    private String password = "";
    /**
     * Lower-cased, trimmed host name from the ConnectionManager lookup; it is compared with
     * lower(host) in the query, so letter case and surrounding spaces in the stored name do not
     * cause misses.
     */
    private String hostNameToFilter = "";
    /**
     * Stays true until a host lookup succeeds, so a failed lookup is retried on the next call and
     * a successful one is not repeated.
     */
    private boolean checkHostName = true;
    /**
     * Totals from the last successful query, in the fixed eleven-slot order built in
     * computeMeasures; it is empty until the first sample, and that is what sends the first sample
     * down the placeholder branch.
     */
    private ArrayList prevMetricsList = new ArrayList();
    /**
     * Value written for every measure on the first sample; getDiff uses the same -5 when a delta
     * cannot be formed.
     */
    private static final double DEFAULT_MINUS_FIVE = -5;
    
    public HanaRdWrtLckTest(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        userName = getValueForParam("user");
        password = getValueForParam("password");
        
        // A null parameter or the literal text NULL or none, in any letter case, means no
        // credential, so an empty string is passed on instead.
        if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
            userName = "";
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
    }
    
    public void computeMeasures(Hashtable _dparams)
    {
        if(checkHostName)
        {
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, this.debug);
            // The lookup key joins reportingName, targetHost and portNo with colons, and the
            // lookup runs right after collectHanaHostDetails with those same values; only the
            // first entry of the returned list is used.
            ArrayList hostNameList = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
            // A null or empty result ends the call without clearing checkHostName, so the whole
            // lookup runs again on the next call and nothing is reported this time.
            if(hostNameList == null || hostNameList.size() <= 0)
            {
                logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                return;
            }
            hostNameToFilter = (String) hostNameList.get(0);
            hostNameToFilter = hostNameToFilter.toLowerCase().trim();
            checkHostName = false;
        }
        System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        // The cached name is placed inside quotes in the WHERE clause. The SELECT column order
        // fixes the indexes read below: columns 7 to 17 are the lock, wait and timeout counters,
        // and the first six columns are not read.
        String query = "SELECT HOST, PORT, VOLUME_ID, STATISTICS_NAME, STATISTICS_ID, OWNER_ID, EXCLUSIVE_LOCK_COUNT, EXCLUSIVE_WAIT_COUNT, SUM_EXCLUSIVE_WAIT_TIME, INTENT_LOCK_COUNT, INTENT_WAIT_COUNT, INTENT_TIMEOUT_COUNT, SUM_INTENT_WAIT_TIME, SHARED_LOCK_COUNT, SHARED_WAIT_COUNT, SHARED_TIMEOUT_COUNT, SUM_SHARED_WAIT_TIME FROM M_READWRITELOCKS where lower(host)='"+hostNameToFilter+"'";
        System.out.println(entity+" query :"+query+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        
        Connection con = null;
        ResultSet rs = null;
        Statement st = null;
        // Per-row values, overwritten on each row; the total variables below hold the sums across
        // all rows returned for the host.
        double exclusiveLockCount = 0;
        double exclusiveWaitCount = 0;
        double sumExclusiveWaitTime = 0;
        double intentLockCount = 0;
        double intentWaitCount = 0;
        double intentTimeoutCount = 0;
        double sumIntentWaitTime = 0;
        double sharedLockCount = 0;
        double sharedWaitCount = 0;
        double sharedTimeoutCount = 0;
        double sumSharedWaitTime = 0;

        double totalExclusiveLockCount = 0;
        double totalExclusiveWaitCount = 0;
        double totalSumWaitTime = 0;
        double totalIntentLockCount = 0;
        double totalIntentWaitCount = 0;
        double totalIntentTimeoutCount = 0;
        double totalSumIntentWaitTime = 0;
        double totalSharedLockCount = 0;
        double totalSharedWaitCount = 0;
        double totalSumSharedWaitTime = 0;
        double totalSharedTimeoutCount = 0;

        try
        {
            // A null connection is logged and ends the call before any statement exists;
            // prevMetricsList is left unchanged, so the next good sample is compared with the last
            // good one.
            con = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, this.debug);
            if(con == null)
            {
                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                return;
            }
            try
            {
                st = con.createStatement();
            }
            catch(Exception ex1)
            {
                // When the statement cannot be created, the connection is closed here and the
                // method returns; the finally block still runs, and closing an already closed JDBC
                // connection has no effect.
                logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ex1.toString());
                closeSt(st);
                closeConn(con);
                ex1.printStackTrace();

                return;

            }
            rs = st.executeQuery(query);
            ArrayList currMetricsList = new ArrayList();
            // The counters of each returned row are added into the totals, so two rows with
            // exclusive lock counts 3 and 4 give a total of 7. getDouble yields 0 for a SQL NULL,
            // so a null column adds nothing.
            while(rs.next())
            {
                exclusiveLockCount = rs.getDouble(7);
                exclusiveWaitCount = rs.getDouble(8);
                sumExclusiveWaitTime = rs.getDouble(9);
                intentLockCount = rs.getDouble(10);
                intentWaitCount = rs.getDouble(11);
                intentTimeoutCount = rs.getDouble(12);

                sumIntentWaitTime = rs.getDouble(13);
                sharedLockCount = rs.getDouble(14);
                sharedWaitCount = rs.getDouble(15);
                sharedTimeoutCount = rs.getDouble(16);
                sumSharedWaitTime = rs.getDouble(17);
                
                // Add all the readwritelocks into one variable
                totalExclusiveLockCount += exclusiveLockCount;
                totalExclusiveWaitCount += exclusiveWaitCount;
                totalSumWaitTime += sumExclusiveWaitTime;
                totalIntentLockCount += intentLockCount;
                totalIntentWaitCount += intentWaitCount;
                totalIntentTimeoutCount += intentTimeoutCount;
                totalSumIntentWaitTime += sumIntentWaitTime;
                totalSharedLockCount += sharedLockCount;
                totalSharedWaitCount += sharedWaitCount;
                totalSumSharedWaitTime += sumSharedWaitTime;
                totalSharedTimeoutCount += sharedTimeoutCount;
            }
            // Resources are closed as soon as the rows are read; the finally block closes them a
            // second time, which JDBC defines as a no-op for closed objects.
            closeRs(rs);
            closeSt(st);
            closeConn(con);
            // This slot order is shared with prevMetricsList and with the get(0) to get(10) reads
            // below: exclusive lock, exclusive wait, exclusive wait time, intent lock, intent
            // wait, intent timeout, intent wait time, shared lock, shared wait, shared timeout,
            // shared wait time.
            currMetricsList.add(new Double(totalExclusiveLockCount));
            currMetricsList.add(new Double(totalExclusiveWaitCount));
            currMetricsList.add(new Double(totalSumWaitTime));
            currMetricsList.add(new Double(totalIntentLockCount));
            currMetricsList.add(new Double(totalIntentWaitCount));
            currMetricsList.add(new Double(totalIntentTimeoutCount));
            currMetricsList.add(new Double(totalSumIntentWaitTime));
            currMetricsList.add(new Double(totalSharedLockCount));
            currMetricsList.add(new Double(totalSharedWaitCount));
            currMetricsList.add(new Double(totalSharedTimeoutCount));
            currMetricsList.add(new Double(totalSumSharedWaitTime));
            System.out.println(entity+" currMetricsList :"+currMetricsList);
            System.out.println(entity+" prevMetricsList :"+prevMetricsList);
            if(currMetricsList!=null && currMetricsList.size()>0)
            {
                // Delta path, taken once a previous sample exists; each slot is paired with the
                // same slot from the previous call.
                if(prevMetricsList!=null && prevMetricsList.size()>0)
                {
                    double currExclusiveLockCount = getDoubleVal((Double)currMetricsList.get(0));
                    double currExclusiveWaitCount = getDoubleVal((Double)currMetricsList.get(1));
                    double currSumExclusiveWaitTime = getDoubleVal((Double)currMetricsList.get(2));
                    double currIntentLockCount = getDoubleVal((Double)currMetricsList.get(3));
                    double currIntentWaitCount =getDoubleVal( (Double)currMetricsList.get(4));
                    double currIntentTimeoutCount = getDoubleVal((Double)currMetricsList.get(5));
                    double currSumIntentWaitTime = getDoubleVal((Double)currMetricsList.get(6));
                    double currSharedLockCount = getDoubleVal((Double)currMetricsList.get(7));
                    double currSharedWaitCount = getDoubleVal((Double)currMetricsList.get(8));
                    double currSharedTimeoutCount = getDoubleVal((Double)currMetricsList.get(9));
                    double currSumSharedWaitTime = getDoubleVal((Double)currMetricsList.get(10));

                    double prevExclusiveLockCount = getDoubleVal((Double)prevMetricsList.get(0));
                    double prevExclusiveWaitCount = getDoubleVal((Double)prevMetricsList.get(1));
                    double prevSumExclusiveWaitTime = getDoubleVal((Double)prevMetricsList.get(2));
                    double prevIntentLockCount = getDoubleVal((Double)prevMetricsList.get(3));
                    double prevIntentWaitCount = getDoubleVal((Double)prevMetricsList.get(4));
                    double prevIntentTimeoutCount = getDoubleVal((Double)prevMetricsList.get(5));
                    double prevSumIntentWaitTime = getDoubleVal((Double)prevMetricsList.get(6));
                    double prevSharedLockCount = getDoubleVal((Double)prevMetricsList.get(7));
                    double prevSharedWaitCount = getDoubleVal((Double)prevMetricsList.get(8));
                    double prevSharedTimeoutCount = getDoubleVal((Double)prevMetricsList.get(9));
                    double prevSumSharedWaitTime = getDoubleVal((Double)prevMetricsList.get(10));

                    // Each counter becomes its growth since the previous call; a drop or a
                    // negative value gives -5 instead of a negative delta.
                    double totalExclusiveLockDiff = getDiff(currExclusiveLockCount, prevExclusiveLockCount);
                    double totalExclusiveWaitDiff = getDiff(currExclusiveWaitCount, prevExclusiveWaitCount);
                    double sumExclusiveWaitTimeDiff = getDiff(currSumExclusiveWaitTime, prevSumExclusiveWaitTime);
                    double totalIntentLockDiff = getDiff(currIntentLockCount, prevIntentLockCount);
                    double totalIntentWaitDiff = getDiff(currIntentWaitCount, prevIntentWaitCount);
                    double totalIntentTimeoutDiff = getDiff(currIntentTimeoutCount, prevIntentTimeoutCount);
                    double sumIntentWaitTimeDiff = getDiff(currSumIntentWaitTime, prevSumIntentWaitTime);
                    double totalSharedLockDiff = getDiff(currSharedLockCount, prevSharedLockCount);
                    double totalSharedWaitDiff = getDiff(currSharedWaitCount, prevSharedWaitCount);
                    double sumSharedWaitTimeDiff = getDiff(currSumSharedWaitTime, prevSumSharedWaitTime);
                    double totalSharedTimeoutDiff = getDiff(currSharedTimeoutCount, prevSharedTimeoutCount);

                    double exclusiveLockRatio = 0;
                    double sharedLockRatio = 0;
                    double intentLockRatio = 0;
                    // A ratio is formed only when its wait delta is positive, so zero waits or a
                    // -5 wait delta leave it at 0 rather than dividing by zero or by the sentinel.
                    // Example: exclusive wait count going from 10 to 14 and wait time from 500 to
                    // 700 gives 200 / 4 = 50 per wait. A -5 numerator over a positive denominator
                    // still divides, giving -5 / 4 = -1.25.
                    if(totalExclusiveWaitDiff > 0)
                    {
                        exclusiveLockRatio = sumExclusiveWaitTimeDiff / totalExclusiveWaitDiff;
                    }
                    // Shared and intent ratios divide timeout deltas by wait deltas: 1 new shared
                    // timeout over 4 new shared waits gives 0.25.
                    if(totalSharedWaitDiff > 0)
                    {
                        sharedLockRatio = totalSharedTimeoutDiff / totalSharedWaitDiff;
                    }
                    if(totalIntentWaitDiff > 0)
                    {
                        intentLockRatio = totalIntentTimeoutDiff / totalIntentWaitDiff;
                    }
                    // The reported order differs from the stored order: the exclusive wait time
                    // delta and the two timeout deltas appear only through the ratios in slots 2,
                    // 5 and 9.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(totalExclusiveLockDiff));
                    measureList.add(new Double(totalExclusiveWaitDiff));
                    measureList.add(new Double(exclusiveLockRatio));
                    measureList.add(new Double(totalIntentLockDiff));
                    measureList.add(new Double(totalIntentWaitDiff));
                    measureList.add(new Double(intentLockRatio));
                    measureList.add(new Double(sumIntentWaitTimeDiff));
                    measureList.add(new Double(totalSharedLockDiff));
                    measureList.add(new Double(totalSharedWaitDiff));
                    measureList.add(new Double(sharedLockRatio));
                    measureList.add(new Double(sumSharedWaitTimeDiff));
                    System.out.println(entity+" measureList"+measureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                    addNewMeasure(measureList);
                }
                else
                {
                    // No previous sample yet: measureCount copies of -5 are reported, so the
                    // length here comes from the inherited measureCount and not from the eleven
                    // slots built above.
                    ArrayList measureList = new ArrayList();
                    for(int i=0; i<measureCount; i++)
                    {
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    }
                    System.out.println(entity+" firstTime measureList"+measureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                    addNewMeasure(measureList);
                }
            }

            // The copy becomes the baseline only after measures are reported; an exception earlier
            // in the try skips this line and keeps the older baseline.
            prevMetricsList = (ArrayList)currMetricsList.clone();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("ERROR :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ex.toString());
        }
        finally
        {
            // Runs on every path, including the early returns inside the try, so the connection is
            // closed even when the query throws.
            try
            {
                closeRs(rs);
                closeSt(st);
                closeConn(con);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }

    }
    /**
     * Closes quietly and swallows any exception; setting the parameter to null only changes the
     * local copy, so callers keep their own reference and may pass the same object again, as the
     * finally block does.
     */
    private void closeRs(ResultSet rs)
    {
        try
        {
            if(rs!=null)
            {
                rs.close();
            }
            rs = null;
        }
        catch(Exception ex)
        {

        }
    }
    private void closeSt(Statement st)
    {
        try
        {
            if(st!=null)
            {
                st.close();
            }
            st = null;
        }
        catch(Exception ex)
        {

        }
    }
    private void closeConn(Connection con)
    {
        try
        {
            if(con!=null)
            {
                con.close();
            }
            con = null;
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Unboxes a Double, giving 0 for null; the calls in this class pass values read from the
     * eleven-slot lists.
     */
    public double getDoubleVal(Double dbl)
    {
        double db = 0;
        if(dbl!=null)
        {
            db = dbl.doubleValue();

        }
        return db;
    }
    // Returns -5 when either value is negative or the current value is below the previous one
    private double getDiff(double currVal, double prevVal)
    {
        double diffVal = -5;
        // Example: current 120 and previous 100 give 20; equal values give 0; current 80 and
        // previous 100 give -5, as does any negative input.
        if(currVal >= 0 && prevVal >= 0 && currVal >= prevVal)
        {
            diffVal = currVal - prevVal;
        }
        return diffVal;
    }

    /**
     * Standalone driver: builds the test from the command-line arguments and samples forever on
     * one instance, so prevMetricsList carries over between calls and the second call is the first
     * to report real deltas.
     */
    public static void main(String[] args)
    {
        HanaRdWrtLckTest rt = new HanaRdWrtLckTest(args);
        int count = 1;
        while(true)
        {
            count++;
            try
            {
                // The pause comes before each call, so the first sample is taken three seconds
                // after start and each delta covers about three seconds plus the query time.
                Thread.sleep(3000);
            }
            catch(Exception ex)
            {

            }
            rt.computeMeasures(new Hashtable());
        }
    }
}
