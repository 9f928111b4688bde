/*
 * Polls the HANA M_GARBAGE_COLLECTION_STATISTICS view for one host and reports garbage collection
 * measures for each volume. computeMeasures resolves the host name once through ConnectionManager,
 * runs the query and sums the rows by VOLUME_ID into a table of four counters. It then compares
 * each volume with the snapshot kept in prevMetricsHash from the prior call. Waiter count is
 * reported as read, while started jobs, processed jobs and queue loads become deltas via getDiff
 * and rates via perSecCalc. Each completed call replaces prevMetricsHash, so a volume's first call
 * reports only the waiter count, with -5 in every other slot.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * HanaGCStatsTest - Gather the data - present in the M_GARBAGE_COLLECTION_STATISTICS table of Hana database
 *
 */
public class HanaGCStatsTest extends GenericTest {

    private String userName                 = "";
    private String password                 = "";       
    /**
     * Holds the lowercased, trimmed host from the first successful lookup; it is pasted into the
     * WHERE clause and compared against lower(host), so letter case in the view does not matter.
     */
    private String hostNameToFilter         = "";
    /**
     * Stays true until a lookup returns a host, so a failed lookup is retried on the next call,
     * and a successful one is not repeated.
     */
    private boolean checkHostName           = true;
    /**
     * Sentinel for a measure that cannot be computed in this run: a volume seen for the first
     * time, or a counter that is negative or went down.
     */
    private static final double DEFAULT_MINUS_FIVE = -5.0;
    /**
     * Snapshot from the previous completed call, keyed by VOLUME_ID; each value is a list of four
     * Doubles in the order waiter count, started jobs, processed jobs, queue loads.
     */
    private Hashtable prevMetricsHash       = new Hashtable();
    
    public HanaGCStatsTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        userName = getValueForParam("user");
        password = getValueForParam("password");     
        
        // Null, "NULL" or "none" in any letter case means no value, so both credentials become
        // empty strings before they reach ConnectionManager.
        if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
            userName = "";
            
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        
    }
    
    @Override
    public void computeMeasures(Hashtable aHash) {      
        String volumeId;
        double waiterCount, startedJobs, processedJobs, queueLoads;
        String query = "";
        ArrayList paramHashList;
        String errorStr = "";
                        
        if(checkHostName) {
            // collectHanaHostDetails runs first, then getHanaDbDetails is read with the key
            // reportingName:targetHost:portNo; the first element of the returned list is taken as
            // the host name for the query.
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
            
            ArrayList tmpList = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);

            // A missing or empty result ends this call without measures and leaves checkHostName
            // true, so the lookup is tried again next time.
            if(tmpList ==null || tmpList.size()<=0) {
                errorStr = "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo;
                logToErrorFile("INFO :", entity, errorStr);
                return ;
            }

            hostNameToFilter = (String) tmpList.get(0);
            hostNameToFilter = hostNameToFilter.toLowerCase().trim();
            checkHostName = false;  
        }
        System.out.println(entity + " ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo);
        query = "SELECT HOST,PORT,VOLUME_ID, WAITER_COUNT, LAST_STARTED_TID, FIRST_WAITING_TID, ENTERS, STARTED_JOBS, PROCESSED_JOBS, QUEUE_LOADS FROM M_GARBAGE_COLLECTION_STATISTICS where lower(host)='"+hostNameToFilter+"'" ;
        System.out.println(entity + " query :" + query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
        
        // Get database Connection
        Connection tmpConn  = null;
        ResultSet rs        = null;
        Statement st        = null;

        Hashtable metricsHash   = new Hashtable();
        double dblPrev          = DEFAULT_MINUS_FIVE;
        double dblNew           = DEFAULT_MINUS_FIVE;
        double dblDiff          = DEFAULT_MINUS_FIVE;

        double currentStartedJobs    = DEFAULT_MINUS_FIVE;
        double currentProcessedJobs  = DEFAULT_MINUS_FIVE;
        double currentQueueLoads     = DEFAULT_MINUS_FIVE;

        double previousStartedJobs   = DEFAULT_MINUS_FIVE;
        double previousProcessedJobs = DEFAULT_MINUS_FIVE;
        double previousQueueLoads    = DEFAULT_MINUS_FIVE;

        double difProcessedJobsPerSec= DEFAULT_MINUS_FIVE;
        double difQueueLoadsPerSec   = DEFAULT_MINUS_FIVE;

        ArrayList blockList = null;
        try {
            // A null connection ends the call early; the finally block still runs, but
            // prevMetricsHash is not replaced, so the next successful call diffs against the older
            // snapshot.
            tmpConn             = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
            if (tmpConn == null) {
                errorStr = "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
                logToErrorFile("ERROR :", entity, errorStr);
                return;
            }
            try {
                st = tmpConn.createStatement();
            } catch (Exception ex) {
                errorStr = entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
                logToErrorFile("ERROR:", errorStr, ex.toString());
                closeSt(st);closeConn(tmpConn);
                ex.printStackTrace();
                return;
            }           
            rs                  = st.executeQuery(query);
            // Only columns 3, 4, 8, 9 and 10 are read from each row, and rows with a null or blank
            // VOLUME_ID are dropped.
            while(rs.next()) {              
                volumeId                    = rs.getString(3);  
                waiterCount                 = rs.getDouble(4);                                

                startedJobs                 = rs.getDouble(8);
                processedJobs               = rs.getDouble(9);              
                queueLoads                  = rs.getDouble(10);             
                
                if(volumeId != null && volumeId.trim().length() != 0) {
                    paramHashList = new ArrayList();
                    paramHashList.add(new Double(waiterCount));                 
                    paramHashList.add(new Double(startedJobs));
                    paramHashList.add(new Double(processedJobs));               
                    paramHashList.add(new Double(queueLoads));
                    
                    // several rows of the same volume are summed up
                    if(metricsHash !=null && metricsHash.containsKey(volumeId)) {
                        // Merging builds a new list of element sums rather than changing the
                        // stored one; for example, rows with waiter counts 1 and 3 for volume "2"
                        // leave 4.0 under key "2". A null element counts as 0.0 through
                        // getDoubleVal.
                        ArrayList tmpHashList = (ArrayList) metricsHash.get(volumeId);
                        double tmpWaiterCount        =  getDoubleVal((Double)tmpHashList.get(0)) + waiterCount;
                        double tmpStartedJobs        =  getDoubleVal((Double)tmpHashList.get(1)) + startedJobs;
                        double tmpProcessedJobs      =  getDoubleVal((Double)tmpHashList.get(2)) + processedJobs;
                        double tmpQueueLoads         =  getDoubleVal((Double)tmpHashList.get(3)) + queueLoads;           
                        paramHashList               = new ArrayList();
                        paramHashList.add(new Double(tmpWaiterCount));
                        paramHashList.add(new Double(tmpStartedJobs));
                        paramHashList.add(new Double(tmpProcessedJobs));
                        paramHashList.add(new Double(tmpQueueLoads));                   
                        metricsHash.put(volumeId,paramHashList);    
                        continue;
                    }
                    metricsHash.put(volumeId,paramHashList);
                }
            }
            
            // Resources are closed as soon as the rows are read; the finally block closes them
            // again, which the close helpers tolerate because they swallow every exception.
            closeRs(rs);closeSt(st);closeConn(tmpConn);
             
            System.out.println(" metricHash :" + metricsHash);
            if(metricsHash!=null && metricsHash.size()>0) {
                for(Enumeration e=metricsHash.keys();e.hasMoreElements();) {
                    volumeId                = (String) e.nextElement();
                    if(volumeId == null || volumeId.trim().length() ==0 )
                        continue;
                    blockList           = (ArrayList) metricsHash.get(volumeId);
                    if(blockList ==null || blockList.size() ==0 )
                        continue;
                    waiterCount         = getDoubleVal( (Double) blockList.get(0));
                    ArrayList measureList    = new ArrayList();
                    // A volume present in the previous snapshot gets deltas and rates, and one
                    // seen for the first time falls to the else branch. If the stored list is
                    // empty, the volume is skipped and no measure is added for it in this call.
                    if(prevMetricsHash !=null && prevMetricsHash.containsKey(volumeId)) {
                        ArrayList prevBlockList = (ArrayList) prevMetricsHash.get(volumeId);
                        if(prevBlockList ==null || prevBlockList.size()==0)
                            continue;
                        waiterCount         = getDoubleVal( (Double) blockList.get(0));                     
                        startedJobs         = getDoubleVal( (Double) blockList.get(1));
                        processedJobs       = getDoubleVal( (Double) blockList.get(2));
                        queueLoads          = getDoubleVal( (Double) blockList.get(3));      

                        previousStartedJobs = getDoubleVal( (Double) prevBlockList.get(1));
                        previousProcessedJobs = getDoubleVal( (Double) prevBlockList.get(2));
                        previousQueueLoads  = getDoubleVal( (Double) prevBlockList.get(3));      
                                    
                        currentStartedJobs      = 0.0;
                        currentProcessedJobs    = 0.0;
                        currentQueueLoads       = 0.0;
                        
                        difProcessedJobsPerSec  = 0.0;
                        difQueueLoadsPerSec     = 0.0;      

                        currentStartedJobs      = startedJobs;
                        currentProcessedJobs    = processedJobs;
                        currentQueueLoads       = queueLoads;       
                        
                        dblPrev                 = previousStartedJobs;
                        dblNew                  = currentStartedJobs;
                        // getDiff yields the current value minus the previous one, or -5 when
                        // either value is negative or the counter went down; for example, previous
                        // 100 and current 130 give 30.
                        dblDiff                 = getDiff(dblNew, dblPrev);                     
                        startedJobs             = dblDiff;
                        
                        dblPrev                 = previousProcessedJobs;
                        dblNew                  = currentProcessedJobs;
                        dblDiff                 = getDiff(dblNew, dblPrev);                                             
                        processedJobs           = dblDiff;                      
                                                
                        dblPrev                 = previousQueueLoads;
                        dblNew                  = currentQueueLoads;
                        dblDiff                 = getDiff(dblNew, dblPrev);                                                                     
                        queueLoads              = dblDiff;
                                    
                        // Rates divide the deltas by timeSinceLastTest. A -5 delta becomes a 0.0
                        // rate, not -5, because perSecCalc divides only non-negative values.
                        difProcessedJobsPerSec  = perSecCalc(processedJobs);
                        difQueueLoadsPerSec     = perSecCalc(queueLoads);       
                        
                        // prepare measureList now
                        measureList.add(new Double(waiterCount)); 
                        measureList.add(new Double(startedJobs));
                        measureList.add(new Double(processedJobs));
                        measureList.add(new Double(queueLoads));
                        measureList.add(new Double(difProcessedJobsPerSec));
                        measureList.add(new Double(difQueueLoadsPerSec));                           
                    } else {
                        // On a first sighting only the current waiter count is meaningful, since
                        // the other five values need a previous reading.
                        measureList.add(new Double(waiterCount));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));                        
                    }                   
                    System.out.println(entity+" key :"+"Volume_"+volumeId+" measureList :"+measureList+"reportingName :"+ reportingName + " targetHost :"+ targetHost+" portNo :"+portNo);
                    // Measures are added under "Volume_" plus the ID, in the order waiter count;
                    // started, processed and queue load deltas; then processed and queue load
                    // rates. The else branch fills the same six slots, using -5 after the waiter
                    // count.
                    addNewMeasure("Volume_"+volumeId,measureList);
                }
            }
            // Hashtable.clone copies the table but not the lists, so both tables share them; they
            // are not changed afterwards because every call builds a fresh metricsHash. The
            // snapshot is taken only when no exception reached the catch.
            prevMetricsHash        =  (Hashtable) metricsHash.clone();
        } catch (Exception ex) {
        	ex.printStackTrace();
            errorStr = entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
            logToErrorFile("ERROR :", errorStr, ex.toString());
        } finally {
            try {
                closeRs(rs);closeSt(st);closeConn(tmpConn);
            } catch(Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Returns new minus previous only when both are non-negative and the new value is not smaller;
     * otherwise it returns -5. For example, previous 130 and new 20, as after a counter restart,
     * gives -5 rather than -110.
     */
    private double getDiff(double dblNew, double dblPrev) {
        double dblDiff = DEFAULT_MINUS_FIVE;
        if(dblNew >= 0.0 && dblPrev >= 0.0 && (dblNew >= dblPrev)) {
            dblDiff = dblNew - dblPrev;
        }
        return dblDiff;
    }

    /**
     * Closes the result set if present and ignores any exception, so it can be called on null or
     * on objects already closed; closeSt and closeConn follow the same pattern.
     */
    private void closeRs(ResultSet rs) {
        try {
            if(rs !=null)
                rs.close();
            rs = null;
        } catch(Exception ex) { }
    }   

    private void closeSt(Statement st) {
        try {
            if(st !=null)
                st.close();
            st = null;
        } catch(Exception ex) { }
    }   

    private void closeConn(Connection tmpConn) {
        try {
            if(tmpConn !=null)
                tmpConn.close();
            tmpConn = null;
        } catch(Exception ex) { }
    }       
    
    /**
     * Convert Double value into double primitive type, null gives 0.0
     */
    public double getDoubleVal(Double val) {
        double retVal = 0.0;
        if(val !=null)
            retVal = val.doubleValue();
        return retVal;
    }
    
    /**
     * Divides a non-negative value by timeSinceLastTest, so 30 with an interval of 60 returns 0.5;
     * negative input or a non-positive interval gives 0.0.
     */
    protected double perSecCalc(double value) {
        double dblPerSec = 0.0;
        if(value >= 0.0 && timeSinceLastTest > 0) {
            dblPerSec = value / ((double) timeSinceLastTest) ;
        }
        return dblPerSec;
    }
    
    /**
     * Runs the test standalone, calling computeMeasures every three seconds forever; the first
     * pass reports -5 deltas, and each later pass compares against the pass before it.
     */
    public static void main(String[] args) {
        HanaGCStatsTest testObj = new HanaGCStatsTest(args);
        while(true) {
            try{Thread.sleep(3000);}catch(Exception ex){}
            testObj.computeMeasures(new Hashtable());
        }       
    }// main
    
}// class
