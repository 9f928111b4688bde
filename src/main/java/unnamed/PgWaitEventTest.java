/*
 * Polls PostgreSQL's pg_stat_activity for sessions stuck in a wait event, groups them by wait
 * event name, and reports per-event measures plus a summary. The constructor turns the test
 * parameters into a JDBC URL and connection properties, parses the cap on detail lines, and loads
 * the shared field separator once. computeMeasures connects, runs one query, and groups the rows
 * by wait_event in metricsHash. It then derives a session count, a duration and a contribution
 * percentage for each key, and stores separator-joined detail strings in waitEventHash.
 * PgWaitEventTest_DD reads waitEventHash later, and freeTest resets it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class PgWaitEventTest extends GenericTest {
    private String pgsqlURL="";
    private String pgSQLUser="";
    private String pgSQLPwd="";
    private String pgSQLDbName="";
    private String ssl = "false";
    private String pgsqlDriver = "org.postgresql.Driver";
    /**
     * Shared by every instance and empty until the first constructor loads it. It joins the fields
     * of each detail line.
     */
    private static String fieldSep = new String("");
    /**
     * Monitor that guards the one-time load of fieldSep.
     */
    private static String lock = new String("x");
    private Properties props=null;
    /**
     * Maps a wait event name to at most ddCount joined detail strings. computeMeasures only adds
     * or replaces keys and never clears the table, so events from earlier polls stay until
     * freeTest replaces it.
     */
    public  Hashtable waitEventHash = new Hashtable();
    String ddColCount ="";
    /**
     * Cap on detail lines kept per wait event. It stays 5 unless the ddCount parameter parses as
     * an integer.
     */
    private int ddCount = 5;
    /**
     * Total waiting seconds over all rows kept in the current poll, used as the denominator of
     * each event's contribution percentage.
     */
    private double sumOfOverallWaitDuration=0;

    public PgWaitEventTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        try
        {
            pgSQLUser = getValueForParam("username");
            pgSQLPwd = getValueForParam("password");
            pgSQLDbName = getValueForParam("dbName");
            ssl = getValueForParam("ssl");
            ddColCount = getValueForParam("ddCount");

            // The literal values "NULL" and "none", in any case, count as unset, just like a
            // missing parameter.
            if(pgSQLUser == null || pgSQLUser.equalsIgnoreCase("NULL") || pgSQLUser.equalsIgnoreCase("none"))
                pgSQLUser="";

            if(pgSQLDbName == null || pgSQLDbName.equalsIgnoreCase("NULL") || pgSQLDbName.equalsIgnoreCase("none"))
                pgSQLDbName="";

            if(pgSQLPwd == null || pgSQLPwd.equalsIgnoreCase("NULL") || pgSQLPwd.equalsIgnoreCase("none"))
                pgSQLPwd="";

            pgsqlURL ="jdbc:postgresql://"+ targetHost +":"+portNo+"/"+pgSQLDbName;
            props = new Properties();
            props.setProperty("user",pgSQLUser);
            props.setProperty("password",pgSQLPwd);

            // The ssl property is set only for true, yes or y. Any other value leaves it out, so
            // the driver's default applies.
            if( ssl !=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("y")))
            {
                ssl="true";
                props.setProperty("ssl",ssl);
            }
            // A null or "none" value keeps the default of 5. "10" gives 10, and a non-numeric
            // value falls back to 5 after printing the stack trace.
            if(ddColCount != null && !ddColCount.equalsIgnoreCase("none") ) {
                try
                {
                    ddCount = Integer.parseInt(ddColCount);
                }catch (NumberFormatException numberFormatException){
                    ddCount = 5;
                    numberFormatException.printStackTrace();
                }
            }

            isNewDynamicInfoTest=true;
            needAgentlessDD = true;

            // DD related stuff
            if (fieldSep.length() == 0) {
                synchronized (lock) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo tempInfo = new EgTesterInfo("agent");
                        fieldSep  = tempInfo.getDDSeparator1();
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error :","" +entity+" Exception in Constructor targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"+portNo, e.toString());
        }
    }

    @Override
    public void computeMeasures(Hashtable params){
        Connection connection =null;
        Statement stmt = null ;
        ResultSet rs = null;
        Hashtable metricsHash = new Hashtable();
        // Reset on each poll so that percentages reflect only this run's rows.
        sumOfOverallWaitDuration=0;
        try{
            connection=getConnection(pgsqlURL,props);
            // getConnection returns null on any driver or connection failure, so this poll
            // produces no measures.
            if(connection ==null){
                logToErrorFile("Error" , entity, " Connection is null for for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" DbName :"+pgSQLDbName);
                return;
            }
            else{
                System.out.println(entity+" Connection established Successfully.."+" for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" DbName :"+pgSQLDbName);
            }

            try
            {
                stmt = connection.createStatement();
            }catch (Exception e)
            {
                closeST(stmt);
                logToErrorFile("Error :","" +entity+" Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"+portNo, e.toString());
                e.printStackTrace();
                return;
            }

            // The lookback window in minutes. For example, a measurePeriod of 300000 gives 5.0,
            // which becomes interval '5.0 minutes' in the query.
            double dur = measurePeriod /(1000L*60);
            // Keeps sessions that have a wait_event_type, whose state has not changed for over 10
            // seconds, and whose query started inside the window. waiting_duration is the seconds
            // since state_change, and rows come longest-first. The column order fixes the
            // getString/getDouble indices below.
            String selectQuery ="SELECT pid, usename as waiting_Username,datname as Db_name,application_name,client_addr as Waiting_Client_address,state as session_status,state_change as status_change_time, wait_event_type,wait_event,EXTRACT ( EPOCH FROM (now() - state_change) ) as waiting_duration,query_start,query from pg_stat_activity WHERE wait_event_type IS NOT NULL and (now() - pg_stat_activity.state_change) > '00:00:10.00' and query_start >= now() - interval '"+dur+" minutes' ORDER BY waiting_duration desc ";

            System.out.println(entity+" selectQuery :"+selectQuery +" for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" DbName :"+pgSQLDbName);
            try
            {
                rs = stmt.executeQuery(selectQuery);
            }catch (Exception e)
            {
                logToErrorFile("Error :","" +entity+" Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"+portNo, e.toString());
                e.printStackTrace();
                return;
            }

            if (rs != null) {
                String pid = "";
                String waitingUsername = "";
                String dbName = "";
                String application_name = "";
                String clientAddr = "";
                String sessionStatus = "";
                String statusChangeTime = "";
                String waitEventType = "";
                String waitEvent = "";
                double waitingDuration = 0;
                String queryStart = "";
                String queryText = "";
                double totalSessionCount = 0;
                while (rs.next()) {
                    totalSessionCount=totalSessionCount+1;
                    pid = rs.getString(1);
                    waitingUsername = rs.getString(2);
                    dbName = rs.getString(3);
                    application_name = rs.getString(4);
                    clientAddr = rs.getString(5);
                    sessionStatus = rs.getString(6);
                    statusChangeTime = rs.getString(7);
                    waitEventType = rs.getString(8);
                    waitEvent = rs.getString(9);
                    waitingDuration = rs.getDouble(10);
                    queryStart = rs.getString(11);
                    queryText = rs.getString(12);
                    // Rows without a wait event name are dropped before they add to the overall
                    // duration or get grouped.
                    if (waitEvent == null || waitEvent.trim().length() == 0) {
                        continue;
                    }

                    // getDDValue turns null or blank values into "-" and trims the rest.
                    pid=getDDValue(pid);
                    waitingUsername=getDDValue(waitingUsername);
                    dbName=getDDValue(dbName);
                    application_name=getDDValue(application_name);
                    clientAddr=getDDValue(clientAddr);
                    sessionStatus=getDDValue(sessionStatus);
                    statusChangeTime=getDDValue(statusChangeTime);
                    waitEventType=getDDValue(waitEventType);
                    queryStart =getDDValue(queryStart);
                    queryText = getDDValue(queryText);
                    // Normalises timestamps to seconds precision. A "-" or any unparsable value
                    // becomes "" after a printed stack trace.
                    statusChangeTime = getSimpledate(statusChangeTime);
                    queryStart = getSimpledate(queryStart);
                    sumOfOverallWaitDuration=sumOfOverallWaitDuration+ waitingDuration;

                    // Positional record of 11 entries, with the Double duration at index 8. The
                    // unpacking loop below reads the same indices, so both places must change
                    // together.
                    ArrayList ddList = new ArrayList();
                    ddList.add(pid);
                    ddList.add(waitingUsername);
                    ddList.add(dbName);
                    ddList.add(application_name);
                    ddList.add(clientAddr);
                    ddList.add(sessionStatus);
                    ddList.add(statusChangeTime);
                    ddList.add(waitEventType);
                    ddList.add(new Double(waitingDuration));
                    ddList.add(queryStart);
                    ddList.add(queryText);

                    // Groups rows by the raw wait_event string. Each list keeps the query's
                    // longest-first order.
                    if(metricsHash.containsKey(waitEvent))
                    {
                        ArrayList oldList = (ArrayList)metricsHash.get(waitEvent);
                        oldList.add(ddList);
                        metricsHash.put(waitEvent ,oldList);
                    }
                    else
                    {
                        ArrayList oldList = new ArrayList();
                        oldList.add(ddList);
                        metricsHash.put(waitEvent ,oldList);
                    }
                }
                closeRS(rs);
                System.out.println(entity+" metricsHash :"+metricsHash +" for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" DbName :"+pgSQLDbName);

            }
            // With no qualifying sessions, only a Summary measure of 0, 0, -5 is reported.
            if(metricsHash !=null && metricsHash.size()==0) {
                ArrayList actualList = new ArrayList();
                actualList.add(new Double(0));
                actualList.add(new Double(0));
                actualList.add(new Double(-5));
                addNewMeasure("Summary", actualList);
            }
            else{
                double totalWaitingSessionCount = 0;
                double maxWaitingDuration = 0;
                double contributionPercentage = 0;
                double sumOfWaitEventDuration=0;
                Enumeration enumKeys = metricsHash.keys();
                String waitKey ="";
                while (enumKeys.hasMoreElements()) {
                    waitKey = (String)enumKeys.nextElement();
                    ArrayList waitKeyList =(ArrayList)metricsHash.get(waitKey);
                    if(waitKeyList !=null && waitKeyList.size()>0){
                        // The number of waiting sessions grouped under this wait event.
                        double noOfRows= waitKeyList.size();
                        totalWaitingSessionCount=totalWaitingSessionCount+noOfRows;
                        String pid = "";
                        String waitingUsername = "";
                        String dbName = "";
                        String application_name = "";
                        String clientAddr = "";
                        String sessionStatus = "";
                        String statusChangeTime = "";
                        String waitEventType = "";
                        double waitingDuration = 0;
                        String queryStart = "";
                        String queryText = "";
                         // A fresh list for each event, so the ddCount cap applies to each event
                         // separately.
                         ArrayList ddListForKey  = new ArrayList();
                        sumOfWaitEventDuration =0;
                        for(int tablcount=0;tablcount<waitKeyList.size();tablcount++){
                            ArrayList tableList = (ArrayList)waitKeyList.get(tablcount);

                            if(tableList !=null && tableList.size()>0){
                                pid=(String)tableList.get(0);
                                waitingUsername=(String)tableList.get(1);
                                dbName=(String)tableList.get(2);
                                application_name=(String)tableList.get(3);
                                clientAddr=(String)tableList.get(4);
                                sessionStatus=(String)tableList.get(5);
                                statusChangeTime=(String)tableList.get(6);
                                waitEventType=(String)tableList.get(7);
                                waitingDuration=getDoubleValue((Double)tableList.get(8));
                                queryStart=(String)tableList.get(9);
                                queryText=(String)tableList.get(10);
                                if(waitingDuration>maxWaitingDuration){
                                    maxWaitingDuration=waitingDuration;
                                }
                                String waitKeyString = pid+fieldSep+waitingUsername+fieldSep+dbName+fieldSep+application_name+fieldSep+clientAddr+fieldSep+sessionStatus+fieldSep+statusChangeTime+fieldSep+waitEventType+fieldSep+waitingDuration+fieldSep+queryStart+fieldSep+queryText;
                                // Rows are longest-first, so the kept lines are the longest waits.
                                // With ddCount 5 and 8 rows, only the first 5 are kept.
                                if (ddListForKey.size()< ddCount)
                                    ddListForKey.add(waitKeyString);
                                // Puts the same list object on every row, which leaves one entry
                                // per event that holds the capped lines.
                                waitEventHash.put(waitKey,ddListForKey);
                                sumOfWaitEventDuration=sumOfWaitEventDuration+waitingDuration;
                            }
                        }
                        // This event's share of all waiting time. For example, 25 seconds out of
                        // an overall 100 gives 25.0.
                        if(sumOfOverallWaitDuration>0 && sumOfOverallWaitDuration >= sumOfWaitEventDuration){
                            contributionPercentage=(sumOfWaitEventDuration/sumOfOverallWaitDuration)*100;
                        }

                        // Measure values in fixed order: session count, duration, contribution
                        // percentage.
                        ArrayList actualList = new ArrayList();
                        actualList.add(new Double(noOfRows));
                        actualList.add(new Double(maxWaitingDuration));
                        actualList.add(new Double(contributionPercentage));
                        System.out.println(entity + " waitEventKey :" + waitKey + " measureList :" + actualList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " DbName :" + pgSQLDbName);
                        addNewMeasure(waitKey, actualList);

                        ArrayList summaryList = new ArrayList();
                        summaryList.add(new Double(totalWaitingSessionCount));
                        summaryList.add(new Double(-5));
                        summaryList.add(new Double(-5));
                        System.out.println(entity + " Summary :" + "Summary" + " summaryList :" + summaryList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " DbName :" + pgSQLDbName);
                        addNewMeasure("Summary", summaryList);
                    }
                }
            }
            System.out.println(entity+" waitEventHash :"+waitEventHash +" for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" DbName :"+pgSQLDbName);
        }
        catch(Exception ex){
            ex.printStackTrace();
            logToErrorFile("Error",""+entity+" Exception while executing computeMeasure() for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo, ex.toString());
        }
        finally {
            // rs may already be closed above. JDBC treats closing an already closed ResultSet as a
            // no-op.
            closeRS(rs);
            closeST(stmt);
            closeConn(connection);
        }
    }

    /**
     * Parses with yyyy-MM-dd HH:mm:ss and formats it back. parse reads only the leading match, so
     * fractional seconds and zone text after the seconds are dropped. On failure it returns "".
     */
    private  String getSimpledate(String dateString) {
        String finaldate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            finaldate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finaldate;
    }
    /**
     * Loads the PostgreSQL driver class and then connects. It returns null instead of throwing on
     * any failure.
     */
    private Connection getConnection(String pgSQLUrl,Properties props){
        Connection connection=null;
        try
        {
            Class.forName(pgsqlDriver);
            connection=DriverManager.getConnection(pgSQLUrl,props);
        }
        catch(Exception ex){
            ex.printStackTrace();

        }
        return connection;
    }

    /**
     * Maps null or whitespace-only input to "-" and returns other input trimmed, so every detail
     * field is non-empty.
     */
    public String getDDValue(String ddResult){
        String rResult=null;
        if(ddResult==null||ddResult.trim().length()==0)
            rResult="-";
        else
            rResult=ddResult.trim();
        return rResult;
    }

    /**
     * Closes the ResultSet if present and swallows any exception, so it can be called from finally
     * without masking earlier errors.
     */
    void closeRS(ResultSet rs)
    {
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch (Exception t) {
            rs = null;
            t = null;
        }
    }
    /**
     * Same pattern as closeRS, for a Statement.
     */
    void closeST(Statement st)
    {
        try {
            if (st != null) {
                st.close();
            }
            st = null;
        } catch (Exception t) {
            st = null;
            t = null;
        }
    }
    /**
     * Same pattern as closeRS, for a Connection.
     */
    void closeConn(Connection con)
    {
        try
        {
            if(con!= null)
            {
                con.close();
            }
            con= null;
        }catch(Exception t)
        {
            con= null;
            t = null;
        }

    }
    /**
     * Unboxes the value and returns 0 for null.
     */
    private double getDoubleValue(Double doubleValue){
        double finaldouble =0;
        if(doubleValue!=null){
            finaldouble = doubleValue;
        }
        return finaldouble;
    }

    @Override
    public void freeTest()
    {
        // Replaces the detail table, dropping all stored lines, including those of events that no
        // longer occur.
        waitEventHash = new Hashtable();

    }


    /**
     * Builds the test from command-line arguments and runs a single poll with an empty parameter
     * table.
     */
    public static void main(String[] args) {
        PgWaitEventTest test = new PgWaitEventTest(args);
        Hashtable hash = new Hashtable();
        test.computeMeasures(hash);
    }
}
