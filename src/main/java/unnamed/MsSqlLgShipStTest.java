/*
 * Measures how far each log-shipping secondary database on a SQL Server instance lags behind. It
 * queries msdb's log shipping secondary table for the last restored file and date and the seconds
 * since that restore. The constructor normalizes the connection parameters once. Each
 * computeMeasures call opens a fresh MsSqlDbStats connection, reports one gap value in minutes per
 * secondary database through addNewMeasure, keeps the restored file and formatted dates in
 * logShipDDHash for detailed diagnosis, and closes the connection. Flags kept across calls
 * throttle re-querying when no log shipping is found, and stop querying once the server turns out
 * to be a primary. freeTest clears the diagnosis table between runs.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 * This is for to compute and evalute the difference between restoration time and backup time
 * get the secondary database names from status table and compute the time difference between restoration and backup time using diff menthods
 */
public class MsSqlLgShipStTest extends GenericTest {

    public MsSqlDbStats spLogShip = null;
    private String ssl = "false";
    private String user = "";
    private String passwd = "";
    private String instance = "";
    private String domain = "";
    private static String syncLock = new String("x");
    /**
     * Shared by all instances and stays empty until the first constructor fills it with the
     * agent's detailed-diagnosis separator, which then joins the three fields of each diagnosis
     * entry.
     */
    private static String fieldSep = new String(""); // field separator
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private Properties infoProperties;

    /**
     * Maps each secondary database name to a one-element list holding last restored file, last
     * restored date and current server time joined by fieldSep; each run overwrites the entry per
     * database.
     */
    public Hashtable logShipDDHash = new Hashtable();
    private String logShipQuery = "";
    /**
     * Counts skipped calls so that, once no log shipping or a primary server is found, the retry
     * or the info message recurs only every fifth call.
     */
    private int msgLogCounter = 0;
    /**
     * Only ever set to true, so once a secondary row or a primary entry has been seen, the
     * no-log-shipping throttle below stops applying.
     */
    private boolean isLogShipEnabled = false;
    /**
     * Forces the first call to query regardless of the flags above.
     */
    private boolean isFirstTime = true;
    /**
     * ssdf parses the year-first datetime text returned by the query, and sdf rewrites it
     * day-first for the diagnosis entry.
     */
    SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Column separator passed to executeQuery and used to split each returned row; a column value
     * containing it changes the token count and the row is dropped.
     */
    public String delim = ";";
    private boolean isPrimaryServer = false;
    private int timeoutSecs = 120;

    public MsSqlLgShipStTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        try {

            user = getValueForParam("user");
            passwd = getValueForParam("password");
            instance = getValueForParam("instance");
            domain = getValueForParam("domain");
            ssl = getValueForParam("ssl");
            // Parameters given as null, NULL or none (any case) become empty strings, so the
            // connection is built with a blank value instead.
            if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
                user = "";
            }
            if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
                passwd = "";
            }
            if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
                instance = "";
            }
            if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
                domain = "";
            }
            if (fieldSep.length() == 0) {
                synchronized (syncLock) {
                    // Checked again inside the lock so that concurrent constructors fetch the
                    // separator only once.
                    if (fieldSep.length() == 0) {
                        fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                    }
                }
            }

            String isntlmv2Str = getValueForParam("isntlmv2");
            // Only true, yes or y (trimmed, any case) enable NTLMv2; anything else, including
            // null, leaves it off.
            if (isntlmv2Str == null || (!isntlmv2Str.trim().equalsIgnoreCase("true") && !isntlmv2Str.trim().equalsIgnoreCase("yes") && !isntlmv2Str.trim().equalsIgnoreCase("y"))) {
                isNTLMv2 = false;
            } else {
                isNTLMv2 = true;
            }
            if (ssl != null) {
                // y or yes become "true"; every other value, including "true" itself and null,
                // passes through unchanged.
                if (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) {
                    ssl = "true";
                }
            }

            String timeout = getValueForParam("timeout(seconds)");
            if (timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")) {
                timeout = "120";
            }
            // A missing or non-numeric timeout falls back to 120 seconds, e.g. "abc" gives 120.
            try {
                timeoutSecs = Integer.parseInt(timeout);
            } catch (Exception exe) {
                timeoutSecs = 120;
            }
            needAgentlessDD = true;

        } catch (Exception e) {
            // Any failure is logged, and the fields keep whatever was set so far or their
            // defaults.
            e.printStackTrace();
            logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
        }
    }



    /*
    Reads the log shipping status of each secondary database, reports its log gap time
    in minutes and keeps the last restored file and dates for detailed diagnosis.
     */
    @Override
    public void computeMeasures(Hashtable ddObj){

        // Returns five columns per secondary database: name, last restored file, last restored
        // date, current server time, and the DATEDIFF in seconds between the two times.
        logShipQuery = "Select Secondary_database , last_restored_file, convert(datetime,last_restored_date,103) as last_restored_date,convert(datetime,GetDate(),103) as Current_Server_time,DATEDIFF(s, convert(datetime,last_restored_date,103) ,convert(datetime,GetDate(),103)) as Log_gap_time_in_seconds from msdb.dbo.log_shipping_secondary_databases order by secondary_database";
        try {

            // Trace when nothing is configured: the first call queries and leaves msgLogCounter at
            // 1. Calls that see 1 to 4 just increment and return. At 5 the counter resets to 0 and
            // the query runs again, so it repeats every fifth call. If the primary lookup returned
            // null, the counter stays 0 and the next call queries at once.
            if (!isFirstTime) {
                if (!isLogShipEnabled) {
                    boolean doAfter = false;
                    if (msgLogCounter > 4 || msgLogCounter == 0) {
                        doAfter = true;
                        // retry only once every few runs
                        msgLogCounter = 0;
                    }
                    if (!doAfter) {
                        msgLogCounter++;
                        return;
                    }
                } else if (isPrimaryServer) {
                    if (msgLogCounter > 4 || msgLogCounter == 0) {
                        // log only once every few runs
                        logToErrorFile("INFO :", entity, " This test is not applicable for Primary Server targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
            }
            // A new connection to msdb is made on every run that gets this far; the finally block
            // closes it.
            spLogShip = new MsSqlDbStats(targetHost, portNo, "msdb", user, passwd, domain, instance, ssl, true, isNTLMv2, timeoutSecs);
            spLogShip.setConnection(timeoutSecs);

            String Sql_query = null;
            ArrayList getval = null;
            Sql_query = logShipQuery;
            System.out.println(entity + "::logShipQuery::" + logShipQuery + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
            // Each element is expected to be one result row with its columns joined by delim.
            getval = spLogShip.executeQuery(Sql_query, delim, -1);
            System.out.println(entity + "::queryOut::" + getval + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);

            if (getval != null) {
                String secondaryDbname = "";
                String lastRestoredFileName = "";
                String lastRestoredDate = "";
                String currentServerTime = "";
                String logGapTimeInSec = "";
                double logGapTime = 0;
                String sdbName = "";
                String resTime = "";
                ArrayList sdbTimeList = new ArrayList();
                ArrayList subList = new ArrayList();
                if (getval != null && getval.size() > 0) {
                    String serverName = "";
                    for (int x = 0; x < getval.size(); x++) {
                        String rsLine = (String) getval.get(x);
                        if (rsLine != null && rsLine.length() > 0) {
                            StringTokenizer st = new StringTokenizer(rsLine, delim);
                            // StringTokenizer skips empty tokens, so a row with an empty column
                            // yields fewer than five tokens and is ignored.
                            if (st.countTokens() == 5) {
                                String data = st.nextToken();
                                secondaryDbname = data;
                                lastRestoredFileName = st.nextToken();
                                lastRestoredDate = st.nextToken();
                                currentServerTime = st.nextToken();
                                logGapTimeInSec = st.nextToken();
                                if (secondaryDbname == null || secondaryDbname.length() == 0) {
                                    continue;
                                }
                                // Unparseable or none gap values become 0; positive seconds become
                                // minutes, e.g. 450 seconds gives 7.5.
                                logGapTime = getDoubleValue(logGapTimeInSec);
                                if (logGapTime > 0) {
                                    logGapTime = logGapTime / 60;
                                }
                                subList = new ArrayList();
                                sdbTimeList = new ArrayList();
                                sdbName = secondaryDbname;
                                String lastFileName = getValue(lastRestoredFileName);
                                String lastRestoredDate1 = dateFormat(lastRestoredDate);
                                String currentServerTime1 = dateFormat(currentServerTime);
                                // Blank file names and unparseable dates both become "-", so the
                                // entry always carries three fields.
                                resTime = lastFileName + fieldSep + lastRestoredDate1 + fieldSep + currentServerTime1;
                                subList.add(resTime);
                                this.logShipDDHash.put(sdbName, subList);
                                sdbTimeList.add(new Double(logGapTime));
                                System.out.println(entity + "::secondaryDbName::" + sdbName + ":" + sdbTimeList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                                // One measure per secondary database, keyed by its name, carries
                                // the single gap value in minutes.
                                addNewMeasure(sdbName, sdbTimeList);
                                // Any valid secondary row marks log shipping as present, so later
                                // calls query every time.
                                isLogShipEnabled = true;
                            }
                        }
                    }
                }
                // With no usable secondary rows, a non-empty primary table marks this server as a
                // log-shipping primary, which switches on the primary branch at the top on later
                // calls.
                if (!isLogShipEnabled) {
                    String sql_query = "select top 1 * from msdb.dbo.log_shipping_primary_database";
                    ArrayList prm_val = null;
                    prm_val = spLogShip.executeQuery(sql_query, delim, -1);
                    if (prm_val != null) {
                        if (prm_val.size() > 0) {
                            isLogShipEnabled = true;
                            isPrimaryServer = true;
                        }
                        if (isPrimaryServer) {
                            logToErrorFile("INFO :", entity, " This test is not applicable for Primary Server targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                            msgLogCounter++;
                        }
                        // Reaching here means neither table had rows; the increment starts the
                        // every-fifth-call retry cycle.
                        if (!isLogShipEnabled) {
                            logToErrorFile("INFO :", entity, " No database is configured with Log shipping targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                            msgLogCounter++;
                        }

                    }
                }
                System.out.println(entity + "::logShipDDHash::" + logShipDDHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
            }
            // Skipped when an exception is thrown, so a failing first call is repeated in full on
            // the next call.
            isFirstTime = false;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
        } finally {
            try {
                // Close errors are ignored, and clearing the field ensures no connection carries
                // over between calls.
                if (spLogShip != null) {
                    spLogShip.close();
                }
            } catch (Exception exe) {
            }
            spLogShip = null;
        }
    }

    /**
     * Reformats year-first text to day-first. DateFormat.parse stops at the end of the pattern, so
     * trailing text such as fractional seconds is ignored. Text that cannot be parsed yields "-".
     */
    private String dateFormat(String dataStr) {
        String newData = "";
        try {
            Date date1 = ssdf.parse(dataStr);
            newData = sdf.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            newData = "-";
        }
        return newData;
         
    }

    


    /**
     * Returns the trimmed value, or "-" for null or blank input, so the diagnosis field is never
     * empty.
     */
    private String getValue(String fname) {
        String nname = "";
        if (fname == null || fname.trim().length() == 0) {
            nname = "-";
        } else {
            nname = fname.trim();
        }
        return nname;
    }

    //	this function return the Double value for string
    private double getDoubleValue(String value_str){
        // Null, empty, none and non-numeric input all give 0.
        double value = 0;

        if (value_str==null ||value_str.length()==0||value_str.equalsIgnoreCase("none")){
            value = 0;
        } else {
            try {
                value= Double.parseDouble(value_str);
            } catch(Exception e){
                value=0;
            }
        }
        return value;
    }


    /**
     * Replaces the diagnosis table so entries for databases no longer returned do not carry into
     * the next run.
     */
    @Override
    public void freeTest(){
        logShipDDHash = new Hashtable();
    }



    /**
     * Any exception raised while closing is swallowed without output.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception exe) {
            }
        }
    }

    /**
     * Exceptions and errors raised while closing are printed but not propagated.
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch(Exception e){
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Exceptions and errors raised while closing are printed but not propagated.
     */
    private void closeConn(Connection conn){
        if(conn != null){
            try{
                conn.close();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Runs a single measurement with the command-line arguments and an empty diagnosis table.
     */
    public static void main(String args[]) {
        MsSqlLgShipStTest lgshipobj 
         = new MsSqlLgShipStTest(args);

        Hashtable ddObj = new Hashtable();

        lgshipobj.computeMeasures(ddObj);
    }
}
