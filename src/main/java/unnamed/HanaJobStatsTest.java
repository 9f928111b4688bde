/*
 * Gathers job statistics for one Hana host from the M_JOB_PROGRESS view, then stores three
 * measures and two lists of detail lines for HanaJobStatsTest_DD to upload. The constructor reads
 * the credentials and a row limit, and loads a static field separator that every instance shares.
 * computeMeasures first resolves the host name to filter on and keeps retrying until that
 * succeeds. Its first successful run only records the newest START_TIME and the total job count.
 * Each later run selects jobs newer than that time, moves the time forward, reports the total, the
 * new-job count and the longest duration, and rebuilds both detail lists.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaJobStatsTest extends GenericTest {

    /**
     * Parameter values that are null, "NULL" or "none" (in any case) become an empty user name or
     * password.
     */
    public HanaJobStatsTest(String[] props) {
        super(props);
        setMeasureCount(measureCount);
        userName = getValueForParam("user");
        password = getValueForParam("password");
        if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) userName = "";
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password = "";
        // dd_row_count limits the number of lines in maxJobDurDDList. When it is absent or empty
        // the limit is 10. When it fails to parse the limit is 0, so for example "abc" gives 0.
        String dR = getValueForParam("dd_row_count");
        if(dR == null || dR.equalsIgnoreCase("NULL") || dR.equalsIgnoreCase("none") || dR.length() == 0) {
            recordsCount = 10;
        }
        else {
            try { recordsCount = Double.parseDouble(dR); } catch(Exception e) { recordsCount = 0;}
        }

        // fieldSep is static, so this double-checked lock on sync0 means only the first
        // constructor that finds it empty loads it from EgTesterInfo. The second check stops a
        // thread that was waiting on the lock from loading it a second time.
        if(fieldSep.length() == 0) {
            synchronized ( sync0 ) {
                if(fieldSep.length()==0) {
                    EgTesterInfo eti = new EgTesterInfo("agent");
                    fieldSep = eti.getDDSeparator1();
                }
            }
        }

        needAgentlessDD = true;
        System.out.println(entity + " measureCount :" + measureCount  + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
    }

    @Override
    public void freeTest() {
        // Both lists are replaced with new empty ones, so rows from an earlier run are not
        // uploaded again.
        newJobsDDList = new ArrayList();
        maxJobDurDDList = new ArrayList();
    }

    @Override
    public void computeMeasures(Hashtable subjectColl) {
        System.out.println(entity+" Inside computeMeasures() :"+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
        // look up the Hana host name used to filter the jobs
        if(checkHostName) {
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
            ArrayList list1 = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
            if(list1 == null || list1.size() <= 0)  {
                logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }
            hostNameToFilter = (String)list1.get(0);
            // The value is lowercased and trimmed because every query compares it with
            // lower(host).
            hostNameToFilter = hostNameToFilter.toLowerCase().trim();
            checkHostName = false;

        }

        System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

        // The count query is built once per call and is run in both branches below.
        StringBuffer sb1 = new StringBuffer("SELECT count(*) FROM M_JOB_PROGRESS where lower(host)=");
        sb1.append("'"+hostNameToFilter+"'");
        String totalJobsQuery = sb1.toString();
        System.out.println(entity + " totalJobsQuery :" + totalJobsQuery + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

        // The lists are replaced at the start of every run, so each run's detail lines start from
        // empty.
        newJobsDDList = new ArrayList();
        maxJobDurDDList = new ArrayList();

        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
            if(connection != null) {
                System.out.println(entity+" Connection established successfully.."+" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
            }
            else {
                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }

            // If the statement cannot be created, the statement and connection are closed before
            // returning. The finally block closes them again, and the close helpers ignore any
            // error.
            try {

                statement = connection.createStatement();
            }
            catch(Exception e) {
                logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                closeSt(statement);
                closeConn(connection);
                e.printStackTrace();
                return;
            }

            System.out.println(entity+" Statement created successfully.."+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

            String query1 = "";
            String s1 = "";
            String schemaName= "";
            String objectName = "";
            String jobName = "";
            String startDate = "";
            String schemaDD = "";
            String objectDD = "";
            String jobNameDD = "";
            String startTime = "";
            double duration = 0;
            double connectionId = 0;
            double maxproggress = 0;
            double currentprggress = 0;
            boolean isQueryResultGot = false;


            // The first run only sets a baseline. prevStartTime becomes the newest START_TIME, and
            // the measures are the total job count followed by -DEFAULT_FIVE (-5) twice.
            if(isFirstTime)
            {
                sb1 = new StringBuffer("SELECT top 1 START_TIME FROM M_JOB_PROGRESS");
                sb1.append(" where lower(host)=");
                sb1.append("'"+hostNameToFilter+"'");
                sb1.append(" order by START_TIME DESC");

                query1 = sb1.toString();

                System.out.println(entity + " query1 :" + query1 + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                try {
                    rs = statement.executeQuery(query1);
                }
                catch(Exception e) {
                    logToErrorFile("Error :", entity," exception while execute Top1 query for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    e.printStackTrace();
                }

                boolean top1RowFound = false;

                while(rs.next()) {
                    s1 = rs.getString(1);
                    if(s1 != null && s1.trim().length() > 0) {
                        // START_TIME is cut at its first '.', which drops the fractional seconds.
                        // The saved text is then quoted into the next run's START_TIME comparison.
                        int index = s1.indexOf(".");
                              prevStartTime = s1.substring(0,index);
                    }
                    top1RowFound = true;
                }

                closeRs(rs);

                System.out.println(entity + " Empty resultSet isEmptyTop1Qry :" + top1RowFound + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                try {
                    rs = statement.executeQuery(totalJobsQuery);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    logToErrorFile("Error :", entity, " Inside firsttime() exception while execute count(*) query for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                }

                // If the count query returns no row the total stays at -5; if it returns several,
                // the last one wins.
                double totalJobsInHana = -DEFAULT_FIVE;
                while(rs.next()) {
                    totalJobsInHana = rs.getDouble(1);
                }
                closeRs(rs);

                ArrayList measureList = new ArrayList();
                measureList.add(new Double(totalJobsInHana));
                measureList.add(new Double(-DEFAULT_FIVE));
                measureList.add(new Double(-DEFAULT_FIVE));
                addNewMeasure(measureList);

                System.out.println(entity+" isFirstTime measureList :"+measureList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                // The flag is cleared only after both queries finish. If an exception is thrown
                // before this line, the next call repeats the baseline step.
                isFirstTime = false;
            }
            else {
                    // Later runs select jobs whose START_TIME is after prevStartTime, newest
                    // first. DURATION_SECONDS is the number of seconds from start_time to
                    // current_timestamp.
                    sb1 = new StringBuffer("SELECT HOST, PORT, SCHEMA_NAME, OBJECT_NAME, JOB_NAME, CONNECTION_ID, START_TIME,");
                    sb1.append("seconds_between (start_time,current_timestamp) DURATION_SECONDS, CURRENT_PROGRESS, MAX_PROGRESS");
                    sb1.append(" FROM M_JOB_PROGRESS");
                    sb1.append(" where lower(host)=");
                    sb1.append("'"+hostNameToFilter+"'");
                    sb1.append(" and START_TIME > ");
                    sb1.append("'"+prevStartTime+"'");

                    sb1.append(" Order by START_TIME DESC");
                    String query = sb1.toString();
                    System.out.println(entity + " selectQry :" + query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                    try {
                        // The count query runs before the select on the same statement, and each
                        // result set is closed before the next executeQuery.
                        rs = statement.executeQuery(totalJobsQuery);
                    }
                    catch(Exception e) {
                        logToErrorFile("Error :", entity," exception while execute count(*) query for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                        e.printStackTrace();
                    }

                    double totalJobsInHana = -DEFAULT_FIVE;
                    while(rs.next()) {
                        totalJobsInHana = rs.getDouble(1);
                    }
                    closeRs(rs);

                    try {
                        rs = statement.executeQuery(query);
                    }
                    catch(Exception e) {
                        logToErrorFile("Error :", entity, " exception while execute selectQry query for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                        e.printStackTrace();
                    }

                    double maxDuration= 0;
                    int Qry_rowCount = 0;
                    String host = "";
                    double port = 0;

                    ArrayList jobsList = new ArrayList();

                    boolean isFirstRow = true;
                    // HOST and PORT (columns 1 and 2) are never read. Each row becomes an
                    // 8-element list in this order: schema, object, job, start, duration,
                    // connection id, current progress, max progress. getSortedList and the loop
                    // that fills maxJobDurDDList read the lists by these positions.
                    while(rs.next()) {
                        Qry_rowCount++;

                        schemaName = rs.getString(3);
                        objectName = rs.getString(4);
                        jobName = rs.getString(5);
                        connectionId = rs.getDouble(6);
                        startTime = rs.getString(7);
                        duration = rs.getDouble(8);
                        currentprggress = rs.getDouble(9);
                        maxproggress = rs.getDouble(10);


                        if(startTime != null && startTime.trim().length() > 0) {
                            int index = startTime.indexOf(".");
                            startTime = startTime.substring(0,index);
                            // Rows arrive newest first, so the first row that has a START_TIME
                            // sets prevStartTime. For example, with rows starting at 10:05 and
                            // 10:01, prevStartTime becomes 10:05, and the next run sees only jobs
                            // that started after 10:05.
                            if(isFirstRow) {
                                prevStartTime = startTime;
                                isFirstRow = false;
                            }
                        }

                        // getDDValue turns a null or blank column into "-" and trims any other
                        // value.
                        schemaDD = getDDValue(schemaName);
                        objectDD = getDDValue(objectName);
                        startDate =  getDDValue(startTime);
                        jobNameDD = getDDValue(jobName);

                        ArrayList aList = new ArrayList();

                        aList.add(new String(schemaDD));
                        aList.add(new String(objectDD));
                        aList.add(new String(jobNameDD));
                        aList.add(new String(startDate));
                        aList.add(new Double(duration));
                        aList.add(new Double(connectionId));
                        aList.add(new Double(currentprggress));
                        aList.add(new Double(maxproggress));

                        jobsList.add(aList);

                        if(duration > maxDuration) maxDuration = duration;

                        // This line has schema, object, job, start, connection id, current
                        // progress and max progress, but no duration. The maxJobDurDDList line
                        // below does include the duration.
                        String details = schemaDD + fieldSep + objectDD+ fieldSep + jobNameDD+ fieldSep + startDate+ fieldSep + connectionId + fieldSep + currentprggress+ fieldSep + maxproggress;
                        newJobsDDList.add(details);

                        isQueryResultGot = true;
                    }
                    closeRs(rs);


                    // The statement and connection are closed as soon as the rows are read. The
                    // finally block calls the same helpers again, and they ignore any exception.
                    closeSt(statement);
                    closeConn(connection);

                    System.out.println(entity + " isQueryResultGot :" + isQueryResultGot + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                    System.out.println(entity + " jobsList :" + jobsList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                    System.out.println(entity + " newJobsDDList :" + newJobsDDList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                    ArrayList measureList = new ArrayList();

                    // When at least one new row was read, the measures are the total, the number
                    // of new rows and the largest DURATION_SECONDS. When no row was read, all
                    // three are 0, even though the total was fetched.
                    if(isQueryResultGot) {
                        measureList = new ArrayList();
                        measureList.add(new Double(totalJobsInHana));
                        measureList.add(new Double(Qry_rowCount));
                        measureList.add(new Double(maxDuration));
                    }
                    else {
                        measureList = new ArrayList();
                        measureList.add(new Double(0));
                        measureList.add(new Double(0));
                        measureList.add(new Double(0));
                    }
                    addNewMeasure(measureList);
                    System.out.println(entity+" measureList :"+measureList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);


                    // Sorted rows become detail lines until j equals recordsCount. A limit of 10
                    // keeps positions 0 to 9. A limit of 0 stops at j = 0 and adds nothing. The
                    // check runs after each row has been read.
                    if(jobsList != null && jobsList.size() > 0) {
                        ArrayList sortedList = getSortedList(jobsList);
                        System.out.println(entity + " sortedlist :" +sortedList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

                        if(sortedList != null && sortedList.size() > 0) {
                        for(int j = 0; j < sortedList.size(); j++) {
                            ArrayList idate = (ArrayList)sortedList.get(j);
                            String d1 = (String)idate.get(0);
                            String d2 = (String)idate.get(1);
                            String d3 = (String)idate.get(2);
                            String d4 = (String)idate.get(3);
                            double d5 = getDoubleVal((Double)idate.get(4));
                            double d6 = getDoubleVal((Double)idate.get(5));
                            double d7 = getDoubleVal((Double)idate.get(6));
                            double d8 = getDoubleVal((Double)idate.get(7));

                            if(j == recordsCount) break;
                            String det = d1 + fieldSep + d2 + fieldSep + d3 + fieldSep + d4 + fieldSep + d5 + fieldSep + d6+ fieldSep + d7 + fieldSep + d8;
                            maxJobDurDDList.add(det);
                        }
                        }
                    }

                    System.out.println(entity + " maxJobDurDDList :" + maxJobDurDDList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

            }
	    }
        catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR :", entity+" computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
        }
        finally {
            // This runs on every exit from the try, including the early returns, and closes
            // whatever is still open.
            try {
                closeRs(rs);
                closeSt(statement);
                closeConn(connection);
            }
            catch( Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The rows are passed to EgSorter with a width of 8 and sorted with the arguments 5, "Double"
     * and "desc". An empty list is returned when the input is null or empty, or when sorting
     * throws.
     */
    private ArrayList getSortedList(ArrayList list) {
        ArrayList sortedArrayList = new ArrayList();
        try {
            if(list != null && list.size() > 0) {
                EgSorter sorter = new EgSorter(list, 8);
                sortedArrayList = (ArrayList)sorter.sort(5,"Double","desc");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return sortedArrayList;
    }

    /**
     * Each close helper closes its argument when it is not null and ignores any exception, so
     * calling it twice on the same object does no harm.
     */
    private void closeRs(ResultSet rs) {
        try {
            if(rs != null) rs.close();
            rs = null;
        }
        catch(Exception e) {}
    }

    private void closeSt(Statement st) {
        try {
            if(st != null) st.close();
            st = null;
        }
        catch(Exception e) {}
    }

    private void closeConn(Connection conn) {
        try {
            if(conn != null) conn.close();
            conn = null;
        }
        catch(Exception e) {}
    }

    private String getDDValue(String val) {
        String ddValue = "-";
        if(val == null || val.trim().length() == 0 ) ddValue = "-";
        else ddValue = val.trim();
        return ddValue;
    }

    /**
     * A null value gives 0.
     */
    public double getDoubleVal(Double d) {
        double val = 0;
        if (d != null ){
            val = d.doubleValue();
        }
        return val;
    }

    private String userName = "";
    private String password = "";
    /**
     * The lowercased host name from the first successful lookup, used in every query's lower(host)
     * comparison.
     */
    private String hostNameToFilter = "";
    /**
     * Stays true until the host lookup succeeds; computeMeasures returns early on each call while
     * it is true.
     */
    private boolean checkHostName = true;
    private static final double DEFAULT_FIVE = 5;
    private static final double DEFAULT_ZERO = 0;
    /**
     * True until one baseline run finishes; while it is true, computeMeasures runs the baseline
     * branch instead of the new-jobs branch.
     */
    private boolean isFirstTime = true;
    /**
     * The newest START_TIME seen, without fractional seconds. It is compared as quoted text in the
     * new-jobs query.
     */
    private String prevStartTime = "";
    /**
     * A static field separator shared by all instances. It is set once, by the first constructor
     * that finds it empty.
     */
    private static String fieldSep = new String("");
    private static String sync0=new String("x");
    /**
     * These lists are public because HanaJobStatsTest_DD reads them directly after computeMeasures
     * has run.
     */
    public ArrayList newJobsDDList = new ArrayList();
    public ArrayList maxJobDurDDList = new ArrayList();
    /**
     * A double that is compared with the int loop index, so a fractional limit such as 2.5 never
     * matches and adds every sorted row.
     */
    private double recordsCount = 0;

    /**
     * Builds one instance from the command-line arguments and calls computeMeasures every 3
     * seconds, without end, on an empty Hashtable.
     */
    public static void main(String[] args) {
        HanaJobStatsTest task = new HanaJobStatsTest(args);        // one test per one instance
        int i = 0;
        while(true) {
            i++;
            try {Thread.sleep(3000); } catch(Exception e) {}
            Hashtable subjectColl = new Hashtable();        // now empty Hashtable
            task.computeMeasures(subjectColl);
        }
    }
}
