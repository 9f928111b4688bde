/*
 * Polls the persistence-manager view of one database host, sums its counters per volume and
 * reports rates and average times per volume, measured against the previous poll. The constructor
 * reads the login parameters. Each computeMeasures call resolves the host filter if it is not yet
 * known, runs a parameterized query, and folds the rows into a table keyed by volume. It then
 * compares that table with prevMetricsHash, the table kept from the prior successful call. A
 * volume is reported only when it appears in both polls, so the first successful call only seeds
 * the baseline; main repeats the call every three seconds.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaPerMgrStTest extends GenericTest {

    private String plainUserName = "";
    private String PlainPassword = "";
    /**
     * Lower-cased, trimmed host name used as the query's only bind value; set by the first call
     * that finds host details.
     */
    private String hostNameToFilter = "";
    /**
     * Stays true until host details are found, so a failed lookup is retried on the next call.
     */
    private boolean deterHostname = true;
    /**
     * Maps each volume id, as text, to four Doubles: change count, mass change count, and their
     * summed times after division by 1000.
     */
    private Hashtable prevMetricsHash = new Hashtable();
    public HanaPerMgrStTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        plainUserName = getValueForParam("user");
        PlainPassword = getValueForParam("password");

        // Null, or the word NULL or none in any letter case, means no credential, so the value
        // becomes empty.
        if (plainUserName == null || plainUserName.equalsIgnoreCase("NULL") || plainUserName.equalsIgnoreCase("none"))
            plainUserName = "";

        if (PlainPassword == null || PlainPassword.equalsIgnoreCase("NULL") || PlainPassword.equalsIgnoreCase("none"))
            PlainPassword = "";

    }

    /**
     * Runs one poll: it reads and sums the rows, computes measures for volumes seen last time,
     * reports them, and stores the new table as the baseline.
     */
    @SuppressWarnings( { "unchecked", "unchecked" })
    public void computeMeasures(Hashtable Tmap) {

        if (deterHostname){
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, plainUserName, PlainPassword, debug);
            // The lookup key is the same three values given to collectHanaHostDetails, joined with
            // colons; element 0 of the result becomes the host filter.
            ArrayList hostDetails = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);
            // Returns before connecting and leaves deterHostname true, so the next poll tries the
            // lookup again.
            if (hostDetails == null || hostDetails.size() <= 0) {
                logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }
            hostNameToFilter = (String) hostDetails.get(0);
            // Lower-cased so it can match the query's lower(host) comparison.
            hostNameToFilter = hostNameToFilter.toLowerCase().trim();
            deterHostname = false;
        }

        System.out.println(entity + " ::" + "hostNameToFilter==>" + hostNameToFilter +":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        String selectQuery = "SELECT HOST,PORT, VOLUME_ID, CCH_COUNT, MASS_CCH_COUNT, SUM_CCH_TIME, SUM_MASS_CCH_TIME, INDOUBT_WAITERS, SAVEPOINT_CONFIG_FREQUENCY, SAVEPOINT_ACTIVE_FREQUENCY FROM M_PERSISTENCE_MANAGERS where lower(host)=?";
        System.out.println(entity + " query :" + selectQuery+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

        Connection sqlCon = null;
        ResultSet pmRS = null;
        PreparedStatement pmStmt = null;
        long CCH_COUNT = 0;
        long MASS_CCH_COUNT = 0;
        long SUM_CCH_TIME = 0;
        long SUM_MASS_CCH_TIME = 0;
        int Volume = 0;
        String host = "";
        Hashtable metricsHash = new Hashtable();


        double avgCCCT = 0.0;
        double avgMCCT = 0.0;

        try {
            sqlCon = ConnectionManager.getConnection(entity, targetHost, portNo, plainUserName, PlainPassword, debug);
            // A null connection ends the poll and leaves prevMetricsHash as it was.
            if (sqlCon == null) {
                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                return;
            }

            try {
                pmStmt = sqlCon.prepareStatement(selectQuery);
            } catch (Exception e) {
                // Closes the statement and connection here; the finally block closes them again,
                // and the close helpers ignore any exception.
                logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                closeSt(pmStmt);
                closeConn(sqlCon);
                e.printStackTrace();
                return;
            }
            pmStmt.setString(1, hostNameToFilter);
            pmRS = pmStmt.executeQuery();
            while (pmRS.next()) {
                // Columns are read by position: 3 is the volume id and 4 to 7 are the counters;
                // host and port are not read.
                Volume = pmRS.getInt(3);
                CCH_COUNT = pmRS.getLong(4);
                MASS_CCH_COUNT = pmRS.getLong(5);
                SUM_CCH_TIME = pmRS.getLong(6);
                SUM_MASS_CCH_TIME = pmRS.getLong(7);

                ArrayList  VolMetricList = new ArrayList();

                String strVolume=Integer.toString(Volume);
                if(strVolume==null || strVolume.trim().length()==0)
                {
                    continue;
                }
                // Long division drops the remainder, so 2,500,999 becomes 2,500 before it is
                // stored.
                SUM_CCH_TIME=SUM_CCH_TIME/1000;
                SUM_MASS_CCH_TIME=SUM_MASS_CCH_TIME/1000;
                VolMetricList.add(new Double(CCH_COUNT));
                VolMetricList.add(new Double(MASS_CCH_COUNT));
                VolMetricList.add(new Double(SUM_CCH_TIME));
                VolMetricList.add(new Double(SUM_MASS_CCH_TIME));

                // rows of the same volume are summed up
                if(metricsHash!=null && metricsHash.containsKey((strVolume)))
                {
                    // Example: rows for volume 2 with counts 10 and 5 leave 15.0 stored under "2";
                    // a new list replaces the old one.
                    ArrayList tmpVolMetricList=(ArrayList)metricsHash.get((strVolume));
                    double tempCCHCount = getDoubleVal((Double) tmpVolMetricList.get(0)) + CCH_COUNT;
                    double tempMASSCCHCount= getDoubleVal((Double) tmpVolMetricList.get(1)) + MASS_CCH_COUNT;
                    double tempSUMCCHTime = getDoubleVal((Double) tmpVolMetricList.get(2)) + SUM_CCH_TIME;
                    double tempSUMMASSCCHTime = getDoubleVal((Double) tmpVolMetricList.get(3)) + SUM_MASS_CCH_TIME;
                    ArrayList tmpList = new ArrayList();
                    tmpList.add(new Double(tempCCHCount));
                    tmpList.add(new Double(tempMASSCCHCount));
                    tmpList.add(new Double(tempSUMCCHTime));
                    tmpList.add(new Double(tempSUMMASSCCHTime));

                    metricsHash.put((strVolume),tmpList);
                }
                else
                {
                    metricsHash.put(strVolume,VolMetricList);
                }

            }

            // Released as soon as the rows are read; the finally block repeats the closes.
            closeRs(pmRS);
            closeSt(pmStmt);
            closeConn(sqlCon);
            System.out.println(entity + " metricsHash :" + metricsHash + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            System.out.println(entity + " prevMetricsHash :" + prevMetricsHash + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            if(metricsHash!=null && metricsHash.size()>0)
            {
                 Enumeration<String> enumerator=metricsHash.keys();
                 while(enumerator.hasMoreElements())
                 {
                     String volName=enumerator.nextElement();
                     if(volName==null || volName.trim().length()==0)
                     {
                         continue;
                     }
                    ArrayList currList=(ArrayList)metricsHash.get(volName);
                    if(currList==null || currList.size()==0)
                    {
                        continue;
                    }
                    ArrayList measureList=new ArrayList();
                    // A volume missing from the previous table reports nothing this poll but is
                    // stored as the baseline for the next one.
                    if(prevMetricsHash!=null && prevMetricsHash.containsKey(volName))
                    {
                        ArrayList prevList=(ArrayList)prevMetricsHash.get(volName);
                        if(prevList==null || prevList.size()==0)
                        {
                            continue;
                        }
                        double SumCCHTimePS = 0.0;
                        double SumMASSCCHTimePS = 0.0;
                        double AvgCCTPerCCH = 0.0;
                        double AvgMCTPerMCC = 0.0;


                        double currCCHCount = getDoubleVal((Double) currList.get(0));
                        double currMASSCCHCount = getDoubleVal((Double) currList.get(1));
                        double currSUMCCHTime = getDoubleVal((Double) currList.get(2));
                        double currSUMMASSCCHTime = getDoubleVal((Double) currList.get(3));
                        double prevCCHCount = 0.0;
                        double prevMASSCCHCount = 0.0;
                        double prevSUMCCHTime = 0.0;
                        double prevSUMMASSCCHTime = 0.0;


                        prevCCHCount = getDoubleVal((Double) prevList.get(0));
                        prevMASSCCHCount = getDoubleVal((Double) prevList.get(1));
                        prevSUMCCHTime = getDoubleVal((Double) prevList.get(2));
                        prevSUMMASSCCHTime = getDoubleVal((Double) prevList.get(3));
                        // Each difference is current minus previous, or the -5.0 marker from
                        // getDiff when a value dropped or is negative.
                        double diffCCHCount=getDiff(currCCHCount,prevCCHCount);
                        double diffMASSCCHCount  =getDiff(currMASSCCHCount,prevMASSCCHCount);
                        double diffSUMCCHTime=getDiff(currSUMCCHTime,prevSUMCCHTime);
                        double diffSUMMASSCCHTime=getDiff(currSUMMASSCCHTime,prevSUMMASSCCHTime);

                        // Example: a count rising from 100 to 160 with timeSinceLastTest of 30
                        // gives 2.0; a -5.0 marker gives 0.0.
                        double avgCCHCount=perSecCalc(diffCCHCount);
                        double avgMASSCCHCount=perSecCalc(diffMASSCCHCount);

                        // Example: time rising by 300 over 60 changes gives 5.0; with no positive
                        // change the average stays 0.0.
                        if(diffCCHCount>0)
                            AvgCCTPerCCH=diffSUMCCHTime/diffCCHCount;
                        if(diffMASSCCHCount>0)
                            AvgMCTPerMCC=diffSUMMASSCCHTime/diffMASSCCHCount;


                        // Order of the measures: change rate, mass change rate, average time per
                        // change, average time per mass change; they are reported under Volume_
                        // followed by the id.
                        measureList.add(new Double(avgCCHCount));
                        measureList.add(new Double(avgMASSCCHCount));
                        measureList.add(new Double(AvgCCTPerCCH));
                        measureList.add(new Double(AvgMCTPerMCC));

                        String volumeName="Volume_"+volName;
                        addNewMeasure(volumeName, measureList);
                        System.out.println(entity+" key :"+volumeName+" measureList :"+measureList+"reportingName :"+reportingName+" targetHost :"+targetHost+" portNo :"+portNo);
                    }

                }

            }
            // Reached only after a full read, so an exception keeps the old baseline; the clone is
            // a new table that holds the same lists.
            prevMetricsHash = (Hashtable) metricsHash.clone();

        } catch (Exception e) {
            e.printStackTrace();
            // Logs the failure; the finally block still closes whatever was opened.
            logToErrorFile("ERROR :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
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
     * Closes the result set if there is one and ignores close errors; the same pattern is used for
     * statements and connections.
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
     * Returns 0.0 for a negative difference, such as the -5.0 marker, or when timeSinceLastTest is
     * not positive; otherwise returns the difference divided by it.
     */
    private double perSecCalc(double diffValue) {
        double rval = 0.0;
        if (diffValue >= 0.0 && timeSinceLastTest > 0) {
            rval = diffValue / timeSinceLastTest;
        }
        return rval;
    }

    /**
     * A null Double reads as 0.0.
     */
    public double getDoubleVal(Double Dval) {
        double doubleValue = 0.0;
        if (Dval != null)
            doubleValue = Dval.doubleValue();
        return doubleValue;
    }

    /**
     * Example: 50 then 40 gives 10.0, while 40 then 50 or any negative input gives -5.0.
     */
    private double getDiff(double currVal, double prevVal) {
        double diffVal = -5.0;//absentValue
        if (currVal >= 0.0 && prevVal >= 0.0 && currVal >= prevVal)
            diffVal = currVal - prevVal;
        return diffVal;
    }

    /**
     * Builds the test from the command-line arguments and polls every 3000 ms without end,
     * ignoring an interrupted sleep and passing an empty table each time.
     */
    public static void main(String args[]) {
        HanaPerMgrStTest analysis = new HanaPerMgrStTest(args);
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
