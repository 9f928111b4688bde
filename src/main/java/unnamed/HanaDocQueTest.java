/*
 * Polls the HANA full-text queue view for one host and turns it into five measures per call, plus
 * detailed-diagnosis lines for suspended queue rows. The constructor reads the credentials and the
 * suspended-row limit, and loads a field separator that every instance shares. computeMeasures
 * first looks up the host name to filter on, and keeps retrying that lookup on later calls until
 * it succeeds. It then queries M_FULLTEXT_QUEUES, tallies rows by status and rebuilds
 * suspendedDDList, which HanaDocQueTest_DD reads. The queue and error measures are deltas against
 * prevList from the previous successful call, so the first call reports -5 for both.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaDocQueTest extends GenericTest {

    private String userName = "";
    private String password = "";
    private String hostNameToFilter = "";
    private boolean checkHostName = true;//fire query only once per entity

    /**
     * Snapshot of the previous cycle's five totals, in the same order as currMetricsList; while it
     * is empty, the delta measures fall back to -5.
     */
    private ArrayList prevList = new ArrayList();

    /**
     * Sentinel reported when a delta cannot be computed: there is no previous sample, an input is
     * negative, or the counter went down.
     */
    private final static double DEFAULT_MINUS_FIVE=-5.0;
    private final static double DEFAULT_ZERO=0;

    /**
     * Shared by every instance; an empty value means the separator has not been loaded yet.
     */
    private static String fieldSep = new String("");
    private static String syncLock = new String("x");

    /**
     * Detailed-diagnosis lines for suspended rows, replaced on each computeMeasures call and read
     * by HanaDocQueTest_DD.
     */
    public ArrayList suspendedDDList = new ArrayList();

    /**
     * Suspended-row cutoff. If dd_row_count is absent it is 10; if unparsable it is 0, and since
     * numSuspended is at least 1 when compared, 0 or a fraction such as 2.5 never matches, so
     * there is no limit.
     */
    private double recordsCount=0;

    public HanaDocQueTest(String arguments[]) {
        super(arguments);
        setMeasureCount(super.measureCount);

        userName=getValueForParam("user");
        password=getValueForParam("password");

        // The literal values "NULL" and "none" are treated as no credential.
        if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName="";
        }
        if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password="";
        }
        String countStr = getValueForParam("dd_row_count");
        if(countStr==null || countStr.equalsIgnoreCase("NULL") || countStr.equalsIgnoreCase("none") || countStr.length()==0) {
            recordsCount = 10;
        } else {
            try{
                recordsCount=Double.parseDouble(countStr);
            }catch(Exception exd) {
                recordsCount=0;
            }

        }
        //Get dd separator
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo info = new EgTesterInfo("agent");
                    fieldSep = info.getDDSeparator1();
                }
            }
        }//if sync blk
        super.needAgentlessDD = true;
    }//constr

    @Override
    public void computeMeasures(Hashtable headers)
    {
        if(checkHostName){
            //Query table to find the hana host name matching targetHost and port
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
            // The key is reportingName:targetHost:portNo, and the first element is the HANA host
            // name; it is lower-cased and trimmed to match lower(host) in the query.
            ArrayList hanaDbDetail = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
            if(hanaDbDetail==null || hanaDbDetail.size()<=0){
                logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                // No measures are emitted, and checkHostName stays true, so the next call repeats
                // the lookup.
                return;
            }else{
                hostNameToFilter =(String) hanaDbDetail.get(0);
                hostNameToFilter = hostNameToFilter.toLowerCase().trim();
                checkHostName=false;
            }
        }
        System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        String selectQry = null;
        Connection conn = null;
        ResultSet rs = null;
        Statement st = null;
        // A fresh list each call ensures the diagnosis class only sees this cycle's rows.
        suspendedDDList = new ArrayList();
        try {
            conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
            if(conn==null){
                logToErrorFile("ERROR :",entity,"Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                return;
            }
            try{
                st = conn.createStatement();
            }catch(Exception e){
                logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
                closeSt(st);
                closeConn(conn);
                e.printStackTrace();
                return;
            }
            // Single quotes in the host name are doubled so it stays inside the SQL string
            // literal.
            selectQry = "SELECT"
                    +" HOST, PORT, SCHEMA_NAME, TABLE_NAME, COLUMN_NAME "
                    +",STATUS, TOTAL_DOCUMENT_COUNT, INDEXED_DOCUMENT_COUNT, QUEUE_DOCUMENT_COUNT, ERROR_DOCUMENT_COUNT"
                    +" FROM M_FULLTEXT_QUEUES"
                    +" where lower(host)='"+hostNameToFilter.replace("'", "''")+"'";
            System.out.println(entity+" selectQry :"+selectQry+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            rs = st.executeQuery(selectQry);
            String host=""
                    ,port=""
                    ,schemaName=""
                    ,tableName=""
                    ,colName="";
            double totalDocCnt=0
                    ,indexDocCnt=0
                    ,queueDocCnt=0
                    ,errorDocCnt=0;
            ArrayList metricList = new ArrayList();
            int activeTabCount=0;
            int activeRowCount=0;
            int susTabCount=0;
            double queueCount=0;
            double errorCount=0;
            ArrayList currMetricsList = new ArrayList();
            ArrayList resultList = new ArrayList();
            int numSuspended = 0;
            // Each row's text columns are normalised by getDDValue before being classified by
            // status.
            while(rs.next()){
                schemaName = rs.getString(3);
                tableName = rs.getString(4);
                colName = rs.getString(5);
                String status = rs.getString(6);
                totalDocCnt = rs.getDouble(7);
                indexDocCnt = rs.getDouble(8);
                queueDocCnt = rs.getDouble(9);
                errorDocCnt = rs.getDouble(10);
                schemaName = getDDValue(schemaName);
                tableName = getDDValue(tableName);
                colName = getDDValue(colName);
                status = getDDValue(status);
                ArrayList arr=new ArrayList();
                arr.add(new String(schemaName));
                arr.add(new String(tableName));
                arr.add(new String(colName));
                arr.add(new String(status));
                arr.add(new Double(indexDocCnt));
                arr.add(new Double(queueDocCnt));
                arr.add(new Double(errorDocCnt));
                resultList.add(arr);

                // ACTIVE rows count toward both the active row and active table totals; SUSPENDED
                // rows count toward the suspended total; any other status counts only toward the
                // active table total. Every counted row adds its queue and error documents.
                if(status.equalsIgnoreCase("ACTIVE")){
                    activeRowCount++;
                    activeTabCount++;
                    queueCount = queueCount+queueDocCnt;
                    errorCount = errorCount+errorDocCnt;
                }else if(status.equalsIgnoreCase("SUSPENDED")){
                    numSuspended++;
                    susTabCount++;
                    // With recordsCount 10, the tenth suspended row makes numSuspended 10 and
                    // triggers the break. That row is counted in susTabCount but gets no diagnosis
                    // line and adds nothing to the totals, and later rows are never read, so at
                    // most nine lines are produced.
                    if(numSuspended!=recordsCount){
                        // Fields are joined by the shared separator, and the counts print in
                        // Java's default double form, such as 12.0.
                        String dd = schemaName+fieldSep+tableName+fieldSep+colName+fieldSep+status+fieldSep
                                +indexDocCnt+fieldSep+queueDocCnt+fieldSep+errorDocCnt;
                        suspendedDDList.add(new String(dd));
                        activeTabCount++;
                        queueCount = queueCount+queueDocCnt;
                        errorCount = errorCount+errorDocCnt;
                    }else{
                        break;
                    }
                }else{
                    activeTabCount++;
                    queueCount = queueCount+queueDocCnt;
                    errorCount = errorCount+errorDocCnt;
                }
            }
            // The finally block calls these helpers again; they ignore nulls and swallow
            // exceptions, so a second close is harmless.
            closeRs(rs);
            closeSt(st);
            closeConn(conn);
            //Collect current and previous values
            currMetricsList.add(new Double(activeTabCount));
            currMetricsList.add(new Double(activeRowCount));
            currMetricsList.add(new Double(susTabCount));
            currMetricsList.add(new Double(queueCount));
            currMetricsList.add(new Double(errorCount));
            System.out.println(entity+" currMetricsList :"+currMetricsList);
            System.out.println(entity+" prevList :"+prevList);
            double queueMetric = DEFAULT_MINUS_FIVE;
            double errorMetric = DEFAULT_MINUS_FIVE;
            if(currMetricsList!=null && currMetricsList.size()>0){
                double activeTabCnt = getDoubleVal((Double)currMetricsList.get(0));
                double activeRowCnt = getDoubleVal((Double)currMetricsList.get(1));
                double susTabCnt = getDoubleVal((Double)currMetricsList.get(2));
                // prevList is empty on the first successful cycle, so the queue and error slots
                // get the sentinel instead of a delta.
                if(prevList!=null && prevList.size()>0){
                    double currQueue = getDoubleVal((Double) currMetricsList.get(3));
                    double currError = getDoubleVal((Double)currMetricsList.get(4));
                    double prevQueue = getDoubleVal((Double)prevList.get(3));
                    double prevError = getDoubleVal((Double)prevList.get(4));
                    // For example, a current queue of 120 against a previous 100 gives 20, while
                    // 90 against 100 gives -5.
                    queueMetric = getDiff(currQueue, prevQueue);
                    errorMetric = getDiff(currError, prevError);
                    ArrayList measureList=new ArrayList();
                    measureList.add(new Double(activeTabCnt));
                    measureList.add(new Double(activeRowCnt));
                    measureList.add(new Double(susTabCnt));
                    measureList.add(new Double(queueMetric));
                    measureList.add(new Double(errorMetric));
                    System.out.println(entity+" measureList :"+measureList);
                    super.addNewMeasure(measureList);
                }else{
                    ArrayList measureList=new ArrayList();
                    measureList.add(new Double(activeTabCnt));
                    measureList.add(new Double(activeRowCnt));
                    measureList.add(new Double(susTabCnt));
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    super.addNewMeasure(measureList);
                    System.out.println(entity+" measureList :"+measureList);
                }
            }
            // prevList is updated only on this success path; an early return or an exception keeps
            // the older snapshot for the next delta.
            prevList=(ArrayList) currMetricsList.clone();
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
        } finally {
            try {
                closeRs(rs);
                closeSt(st);
                closeConn(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void freeTest(){
        suspendedDDList = new ArrayList();
    }


    /**
     * Turns null or blank values into "-" and trims the rest, so no diagnosis field is empty.
     */
    private String getDDValue(String val){
        if(val==null || val.trim().length()==0)
            return "-";
        else
            return val.trim();
    }

    /**
     * Closes if non-null and ignores any exception, so it can be called more than once on the same
     * object.
     */
    private void closeRs(ResultSet rs) {
        try {
            if (rs != null)
                rs.close();
            rs = null;
        } catch (Exception e) {
        }
    }

    private void closeSt(Statement st) {
        try {
            if (st != null)
                st.close();
            st = null;
        } catch (Exception e) {
        }
    }

    private void closeConn(Connection dbConn) {
        try {
            if (dbConn != null)
                dbConn.close();
            dbConn = null;
        } catch (Exception e) {
        }
    }

    /**
     * A null Double yields 0.
     */
    public double getDoubleVal(Double doubleObject){
        double val = 0;
        if(doubleObject!=null){
            val = doubleObject.doubleValue();
        }
        return val;
    }//getDoubleVal

    /**
     * Returns currVal minus prevVal only when both are non-negative and currVal is at least
     * prevVal; for example, 7 and 7 give 0, and 3 and 5 give -5.
     */
    private double getDiff(double currVal, double prevVal){
        double diff = DEFAULT_MINUS_FIVE;
        if(currVal < 0 || prevVal < 0){
            diff = DEFAULT_MINUS_FIVE;
        }else if(currVal >=prevVal){
            diff = currVal - prevVal;
        }
        return diff;
    }//getDiff

    /**
     * Runs the test forever from the command-line arguments, computing measures every three
     * seconds with an empty header table.
     */
    public static void main(String args[]) {
        HanaDocQueTest c = new HanaDocQueTest(args);
        while (true) {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            c.computeMeasures(new Hashtable());
        }
    }

}//cls
