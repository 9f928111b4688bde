/*
 * Polls the SAP HANA view m_expensive_statements for one host and reports two measures per poll:
 * how many expensive statements started since the previous poll, and the longest duration among
 * them in seconds. computeMeasures resolves the host name to filter by once through
 * ConnectionManager, builds a count query and a detail query, opens a connection, then either
 * records a starting timestamp on the first run or calls statementCountHash and
 * maxExecutionTimeStmt. prevTimeStamp carries the database's current_timestamp from one poll to
 * the next, so each poll only sees statements whose start_time is at or after the previous poll.
 * Each detail row is also joined with fieldSep into a line kept in hanaExpensStmtDDArrayList,
 * which freeTest empties. main repeats computeMeasures every 30 seconds.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/** ====================================================================
 * PURPOSE: Collects metrics of  HanaExpensStmt from the given
 * targetHost/reportingName/port.
 * =====================================================================
**/


public class HanaExpensStmtTest extends GenericTest
{
    
    /**
     * Matches the two values that each measure list built in computeMeasures holds: the count and
     * the maximum duration.
     */
    private static final int EXPENS_STMT_MEASURE_COUNT = 2;

    /**
     * Normalized in the constructor, where "NULL" or "none" becomes an empty string; then passed
     * to ConnectionManager for both the host lookup and the connection.
     */
    private String userName = "";

    private String password = "";

    /**
     * Static, so every instance shares one separator; the constructor fills it the first time any
     * instance is created.
     */
    private static String fieldSep = new String("");

    /**
     * Monitor for the one-time fill of fieldSep, so concurrent constructors do not each query
     * EgTesterInfo.
     */
    private static String lock = new String("x");

    /**
     * Receives one joined line per detail row. It keeps growing across polls until freeTest
     * replaces it with a new list.
     */
    public ArrayList hanaExpensStmtDDArrayList = new ArrayList();

    /**
     * Text of the "ddrecords" parameter, trimmed and parsed into the TOP limit of the detail
     * query; it defaults to " 10 ", which parses to 10.
     */
    private String recordsCount = "";

    /**
     * Lower-cased and trimmed host name, bound as the first parameter of both queries to match
     * lower(host).
     */
    private String hostNameToFilter = "";

    /**
     * Cleared only after the host lookup succeeds, so a failed lookup is retried on the next poll.
     */
    private boolean checkHostName = true;

    /**
     * When true, both queries also require object_name <> ''.
     */
    private boolean excludeNullObj = false;

    /**
     * Formatter used by roundDouble; the constructor sets it to the pattern "#.##" with US
     * symbols.
     */
    private DecimalFormat df;
    
    private DecimalFormatSymbols dfs;
    
    /**
     * The database's current_timestamp text read during the last poll; it becomes the lower bound
     * of the next poll's window.
     */
    private String prevTimeStamp = "";

    /**
     * Copy of prevTimeStamp taken at the start of a poll. Both queries bind this copy, so they
     * share the same lower bound even though each of them overwrites prevTimeStamp.
     */
    private String queryTimeStamp = "";
    /**
     * @desc Constructor.
     * @param argString String[]
    */
    public HanaExpensStmtTest( String[] argString )
    {
        super( argString );
        // Locale.US plus the '.' separator set below makes the formatted text readable by
        // Double.parseDouble whatever the default locale is.
        df = (DecimalFormat) NumberFormat.getNumberInstance( Locale.US );
        dfs = new DecimalFormatSymbols(Locale.US);

        //set count
        setMeasureCount( measureCount );

        needAgentlessDD = true ;

        // Get the values of "user", "password", "ddrecords"
        // and "exclude_empty_objects" parameters.
        userName = getValueForParam( "user" );

        password = getValueForParam( "password" );

        recordsCount = getValueForParam( "ddrecords" );

        String excludeNullObjStr = getValueForParam( "exclude_empty_objects" );  

        // "NULL" and "none" in any case are treated the same as an absent parameter.
        if( userName == null || userName.equalsIgnoreCase( "NULL" ) || userName.equalsIgnoreCase( "none" ) )
        {
            userName = "";
        }

        if( password == null || password.equalsIgnoreCase( "NULL" ) || password.equalsIgnoreCase( "none" ) )
        {
            password = "";
        }
        if( recordsCount == null || recordsCount.equalsIgnoreCase( "NULL" ) || recordsCount.equalsIgnoreCase( "none" ) )
        {
            recordsCount = " 10 ";
        }

        // Only "true", "yes" or "y" (trimmed, any case) turns on the empty-object filter; any
        // other value leaves it off.
        if( excludeNullObjStr != null && ((excludeNullObjStr.trim()).equalsIgnoreCase( "true" ) || (excludeNullObjStr.trim()).equalsIgnoreCase( "yes" ) || (excludeNullObjStr.trim()).equalsIgnoreCase( "y" )))
        {
            excludeNullObj = true;
        }

        // Get the DD separator value.
        if( fieldSep.length() == 0 )
        {
            // Double-checked: the outer test skips the lock once the separator is known, and the
            // inner test stops a second thread from fetching it again after waiting on the lock.
            synchronized( lock )
            {
                if( fieldSep.length() == 0 )
                {
                    EgTesterInfo eg = new EgTesterInfo( "agent" );
                    fieldSep = eg.getDDSeparator1();
                }
            }
        }

        // Set the decimal format.
        dfs.setDecimalSeparator('.');
        // "#.##" has no grouping, so 1234.567 formats as "1234.57" rather than "1,234.57", and the
        // result parses back to a double.
        df.applyPattern( "#.##" );
        df.setDecimalFormatSymbols( dfs ); 
    }

    @Override
    public void computeMeasures( Hashtable argHash )
    {
        // The host lookup runs once per instance. On failure the poll ends before any query and
        // reports no measures.
        if(checkHostName){
 

                ConnectionManager.collectHanaHostDetails( reportingName, entity, targetHost, portNo, userName, password, debug );

                // Get the host details from the DB.
                ArrayList arl = ConnectionManager.getHanaDbDetails( reportingName+":"+targetHost+":"+portNo );

                if( arl != null && arl.size() > 0 )
                {
                    // Only the first element of the lookup result is used as the host name.
                    hostNameToFilter = (String) arl.get(0);
                    hostNameToFilter = hostNameToFilter.toLowerCase().trim();
                }
                else
                {
                    logToErrorFile( "INFO :", entity, "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo  );
                    return;
                }

                // Setting checkHostName to false.
                checkHostName = false;
           

        }   

        System.out.println(entity + " ::hostNameToFilter==>"+ hostNameToFilter + ":targetHost:" + targetHost + " reportingName :"+reportingName+" Port :"+portNo);

        Connection conn = null; // Connection Object.

        double stmtCount = 0; // Holds total number of expensive statements detected.
        double maxValue = 0; // Holds max execution time of the expensive statements.

        String stmtCountQry = ""; // Holds the query for finding total number of expensive statements detected.

        // Both queries must use the previous poll's time, so it is captured here before
        // statementCountHash and maxExecutionTimeStmt move prevTimeStamp forward.
        queryTimeStamp = prevTimeStamp;

        int topRecords;
        try
        {
            // " 10 " trims to "10", which gives "select  top 10". A non-numeric value gives -1,
            // which is written into the query text as it is.
            topRecords = Integer.parseInt( recordsCount.trim() );
        }
        catch( NumberFormatException ne )
        {
            topRecords = -1;
        }

        StringBuffer qry = new StringBuffer();
        // Creating the query string.
        qry.append("select  top "+topRecords+" host, port, connection_id, transaction_id, statement_id, db_user, app_user,");
        qry.append(" to_char(start_time,'YYYY/MM/DD HH24:MI:SS') start_time, duration_microsec, object_name, records,statement_string,to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS')");
        if(excludeNullObj){
            // start_time is compared as 'YYYY/MM/DD HH24:MI:SS' text. These fields are zero-padded
            // and run from year down to second, so a text comparison orders them the same way as
            // time.
            qry.append(" from m_expensive_statements where lower(host)=? and object_name <> '' and to_char(start_time,'YYYY/MM/DD HH24:MI:SS')>=? order by duration_microsec desc");
            // The count query has the same filters as the detail query but no TOP limit, so it
            // counts every matching statement, not just the listed ones.
            stmtCountQry = " select count(*),to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') from m_expensive_statements where lower(host)=? and object_name <> '' and to_char(start_time,'YYYY/MM/DD HH24:MI:SS')>=?";
        }else{
            qry.append(" from m_expensive_statements where lower(host)=? and to_char(start_time,'YYYY/MM/DD HH24:MI:SS')>=? order by duration_microsec desc");  
            stmtCountQry = " select count(*),to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') from m_expensive_statements where lower(host)=? and to_char(start_time,'YYYY/MM/DD HH24:MI:SS')>=?";
        }

        String SqlQuery = qry.toString();

        System.out.println( entity + "==>Query1:"+stmtCountQry+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo );
        System.out.println( entity + "==>Query2:"+SqlQuery+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo );

        try
        {
            //Retreiving the connection object from connection manager
            Properties tmpProp = new Properties();
            tmpProp.put( "user", userName );
            tmpProp.put( "password", password );
            tmpProp.put( "SetBigStringTryClob", "true");
            conn = ConnectionManager.getConnection( entity, targetHost, portNo, tmpProp, "false", debug );


            // A null connection ends the poll without a measure; the finally block's closeConn
            // accepts null.
            if( conn == null )
            {
                logToErrorFile( "ERROR :", entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo  );
                return;
            }

            // The first poll has no earlier timestamp to filter from. It only reads the database's
            // current time into prevTimeStamp and reports -5 for both measures.
            if( firstTime )
            {
                firstTime = false;

                String currTimestampQry = "select to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') from DUMMY";
                System.out.println( entity +" currTimestampQry :"+currTimestampQry );

                Statement st = null;
                ResultSet rs = null;

                // Creating the statement.
                try
                {
                    st = conn.createStatement();
                }
                catch( Exception ce )
                {
                    logToErrorFile( "ERROR:", entity+" statementCountHash() Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ce.toString() );
                    closeSt( st );
                    closeConn( conn );
                    ce.printStackTrace();
                }
                String currTimestamp = "";
                // Executing the query.
                rs = st.executeQuery( currTimestampQry );

                // DUMMY returns a single row, so the loop sets prevTimeStamp once.
                while( rs.next() )
                {
                    currTimestamp = rs.getString( 1 );
                    prevTimeStamp = currTimestamp;
                }
                closeRs( rs );
                closeSt( st );
                // The connection is closed here, and again in the finally block; closeConn ignores
                // the error from the second close.
                closeConn( conn );

                System.out.println( entity +" currentTimeStamp :"+currTimestamp );
                ArrayList measureArrayList =new ArrayList() ;

                measureArrayList.add( new Double (-5));
                measureArrayList.add( new Double (-5));
                System.out.println( entity +" measureArrayList :"+measureArrayList );
                addNewMeasure( measureArrayList );
            }
            else
            {
                // Calling function to retrieve count of expensive statements detected.
                stmtCount = statementCountHash( conn, stmtCountQry );

                // Calling function to retrieve max Exection Time for different statement.
                maxValue = maxExecutionTimeStmt( conn, SqlQuery );
                // Either value is -1.0 if its method failed; that value is reported as it stands.
                System.out.println("Count value "+stmtCount);
                System.out.println("max  value   "+maxValue);
                ArrayList measureArrayList =new ArrayList() ;

                measureArrayList.add( new Double (stmtCount));
                measureArrayList.add( new Double (maxValue));

                addNewMeasure( measureArrayList );
            }
        }
        catch( Exception e )
        {
            // Any failure, including one thrown while reading the first timestamp, is logged and
            // the poll reports no measures.
            logToErrorFile( "ERROR :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString() );
            e.printStackTrace();
            System.out.println( "Error "+e );
        }
        finally
        {
            try
            {
                // The connection is opened anew on each poll and always closed here.
                closeConn( conn );
            }
            catch( Exception ce )
            {
                ce.printStackTrace();
            }
        }
    }

    /** ------------------------------------------------------------
     * @param conn sql connection Object
     * @param SqlQuery The SQL query to be executed.
     * @return double Count of expensive statements.
     -------------------------------------------------------------*/
    private double statementCountHash( Connection conn, String SqlQuery )
    {
        // Checking for "null" connection object.
        if( conn == null )
        {
            logToErrorFile( "ERROR :", entity, "statementCountHash() Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo  );
            // -1.0 marks failure to the caller, which reports it as the count.
            return -1.0;
        }

        // Declaring Objects.
        PreparedStatement st = null;
        ResultSet rs = null;
        double statementCount=0;
        String curTimeStmp = "";
        String connectionID="";
        boolean first = true;
        // Creating the statement.
        try
        {
            st = conn.prepareStatement( SqlQuery );
        }
        catch( Exception ce )
        {
            logToErrorFile( "ERROR:", entity+" statementCountHash() Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ce.toString() );
            closeSt( st );
            // A failure to prepare the statement also closes the shared connection, so the detail
            // query that follows in the same poll fails as well.
            closeConn( conn );
            ce.printStackTrace();
            return -1.0;
        }

        try
        {
            // Executing the query.
            st.setString( 1, hostNameToFilter );
            // The window starts at queryTimeStamp. After the first poll it holds the previous
            // poll's database time.
            st.setString( 2, queryTimeStamp );
            rs = st.executeQuery();

            // Retreiving the value of Stmt count from the result set.
            while( rs.next() )
            {
                // count(*) returns one row. A null or non-numeric value becomes 0 through
                // getDoubleValue.
                statementCount =getDoubleValue(rs.getString( 1 ));
                String curTime =rs.getString( 2 );
                // The database's current time from this query becomes the start of the next poll's
                // window.
                if(first){
                    first = false;    
                    prevTimeStamp = curTime;
                }
            }
            System.out.println("Statement Count  "+ statementCount);
        }
        // Handling SQLException.
        catch( SQLException se )
        {
            logToErrorFile( "ERROR :", entity+" SQL Error in statementCountHash() targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, se.toString() );
            System.out.println( "ERROR : Exception occured in "+entity+" statementCountHash() method targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+se.toString() );
            se.printStackTrace();
            return -1.0;
        }
        // Handling Exception.
        catch( Exception e )
        {
            logToErrorFile( "ERROR :", entity+" statementCountHash() targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString() );
            System.out.println( "ERROR : Exception occured in "+entity+" statementCountHash() method targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+e.toString() );
            e.printStackTrace();
            return -1.0;
        }
        finally
        {
            // The result set and the statement are closed here, but the connection is left open
            // for maxExecutionTimeStmt.
            try { closeRs( rs ); closeSt( st ); } catch( Exception ce ) { ce.printStackTrace(); }
        }
        return statementCount;
    }

    /** ------------------------------------------------------------
     * @param conn sql connection Object
     * @param SqlQuery The SQL query to be executed.
     * @return double Maximum Execution time value of events detected, in seconds.
     -------------------------------------------------------------*/
    private double maxExecutionTimeStmt( Connection conn, String SqlQuery )
    {
        // Checking for "null" connection object.
        if( conn == null )
        {
            logToErrorFile( "ERROR :", entity, "maxExecutionTimeStmt() Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo  );
            // -1.0 marks failure and is reported as the maximum duration.
            return -1.0;
        }

        PreparedStatement st = null; // Statement Object to execute the SQL query.
        ResultSet rs = null; // ResultSet Object to hold the result of SQL query.
        String currTimeStmp = ""; // Holds the value of current time stamp.
        String host = ""; // Holds the value of host details.
        String port = ""; // Holds the value of port details.
        String connectionId = ""; // Holds the value of connection Id.
        String transactionId = ""; // Holds the value of transactionId.
        String statementId = ""; // Holds the value of statement Id.
        String dbUser = ""; // Holds the value of db User.
        String appUser = ""; // Holds the value of app User.
        String stmtStartTime = ""; // Holds the value of start time of the query.
        double durationMicrosec = 0; // Holds the value of duration of event.
        double execution=0; // Holds the value of duration in seconds
        String objectName = ""; // Holds the value of object name that execute the query.
        String statementString = ""; // Holds the value of query string.
        String records = ""; // Holds the value of records.
        String currTimestamp = ""; // Holds the value of Current Timestamp.
        int durationFlag = 0;
        int exception = 0;
        String finalDD = "";
        boolean first = true;
        // Creating the statement.
        try
        {
            st = conn.prepareStatement( SqlQuery );
        }
        catch( Exception ce )
        {
            logToErrorFile( "ERROR:", entity+" maxExecutionTimeStmt() Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ce.toString() );
            closeSt( st );
            closeConn( conn );
            ce.printStackTrace();
            return -1.0;
        }

        try
        {
            // Executing the SQL query.
            st.setString( 1, hostNameToFilter );
            // Both parameters are bound in the same way as in statementCountHash, so both queries
            // see the same host and time window.
            st.setString( 2, queryTimeStamp );
            rs = st.executeQuery();

            // Retreiving the value for all the attributes from the result set.
            while( rs.next() )
            {

                host =getStringValue(rs.getString( 1 ));
                port =getStringValue(rs.getString( 2 ));
                connectionId =getStringValue(rs.getString( 3 ));
                transactionId =getStringValue(rs.getString( 4 ));
                statementId =getStringValue(rs.getString( 5 ));
                dbUser =getStringValue(rs.getString( 6 ));
                appUser =getStringValue(rs.getString( 7 ));
                stmtStartTime =getStringValue(rs.getString( 8 ));
                String tempDurationMicrosec =rs.getString( 9 );
                // Rows arrive ordered by duration_microsec descending, so the first row holds the
                // maximum duration and later rows are not read for it. With no rows the maximum
                // stays 0.
                if(durationFlag == 0){
                    durationMicrosec = getDoubleValue(tempDurationMicrosec); 
                    durationFlag = 1;
                    System.out.println("Max Duration in MicroSecs"+durationMicrosec);
                }

                objectName =getStringValue(rs.getString( 10 ));
                records =getStringValue(rs.getString( 11 ));
                statementString =getStringValue(rs.getString( 12 ));
                String curTimestamp =rs.getString( 13 );
                // The detail query's current time replaces the one set by the count query. If no
                // rows come back, the count query's value stays.
                if(first){
                    first = false;    
                    prevTimeStamp = curTimestamp;
                }
                StringBuffer finalDDStringBuffer = new StringBuffer();
                // The line holds twelve fields in column order, separated by fieldSep. Missing
                // text fields become "-" through getStringValue, but the duration is written as
                // the raw column text.
                finalDDStringBuffer.append(host+fieldSep+port+fieldSep+connectionId+fieldSep+transactionId+fieldSep+statementId+fieldSep);
                finalDDStringBuffer.append(dbUser+fieldSep+appUser+fieldSep+stmtStartTime+fieldSep+tempDurationMicrosec+fieldSep);
                finalDDStringBuffer.append(objectName+fieldSep+records+fieldSep+statementString);

                finalDD = finalDDStringBuffer.toString();
                // Rows are appended to the instance list, so lines from earlier polls remain until
                // freeTest runs.
                hanaExpensStmtDDArrayList.add(finalDD);
                System.out.println( entity +"  DD Line is  "+finalDD);
            }
            System.out.println("HanaExpensStmtDDHashTable values are  "+hanaExpensStmtDDArrayList);
        }
        // Handling SQLException.
        catch( SQLException se )
        {
            logToErrorFile( "ERROR :", entity+" SQL Error in maxExecutionTimeStmt() targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, se.toString() );
            System.out.println( "ERROR : Exception occured in "+entity+" maxExecutionTimeStmt() method targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+se.toString() );
            se.printStackTrace();
            return -1.0;
        }
        // Handling Exception.
        catch( Exception e )
        {
            logToErrorFile( "ERROR :", entity+" maxExecutionTimeStmt() targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString() );
            System.out.println( "ERROR : Exception occured in "+entity+" maxExecutionTimeStmt() method targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+e.toString() );
            e.printStackTrace();
            return -1.0;
        }
        finally
        {
            try { closeRs( rs ); closeSt( st ); } catch( Exception ce ) { ce.printStackTrace(); }
        }
        if(exception == 0){
            // Microseconds become seconds by two divisions by 1000. For example, 1234567 becomes
            // 1.234567, which roundDouble turns into 1.23.
            execution = (durationMicrosec/1000)/1000;
            execution = roundDouble(execution);
        }
        return execution;
    }

    @Override
    public void freeTest()
    {
        // Replaces the list instead of clearing it, so any holder of the old list keeps the old
        // lines.
        hanaExpensStmtDDArrayList = new ArrayList();
    }
    
    /**
    * Returns the String value; returns '-' if it is null, empty or 'none'
    * @param value
    * @return
    */
   private String getStringValue( String value )
   {
       String stType = "";
       // null, empty text and "none" in any case all become "-", so no field of a detail line is
       // left empty.
       if( value == null || value.length() == 0 || value.equalsIgnoreCase("none") )
       {
           stType = "-".toString();
       }
       else
       {
           stType = value;
       }
       
       return stType;
   }

    /**
     * Returns 0 if string is blank, 'none' or not a number
     * @param value
     * @return
     */
    private double getDoubleValue(String value )
    {
       double value1 = 0;
       // Blank or "none" input gives 0 without parsing; text that does not parse as a number also
       // gives 0.
       if( value == null || value.length() == 0 || value.equalsIgnoreCase("none") )
       {
           value1 = 0;
       }
       else
       {
           try
           {
               value1 = Double.parseDouble( value.trim() );
           }
           catch( Exception ne )
           {
               value1 = 0;
           }
       }
       return value1;
    }

    /**
     * Function to return double value upto 2 decimal point.
     * @param val double
     * @return double
     */
    private double roundDouble( double val )
    {
        BigDecimal bigDecimal = new BigDecimal( val );

        // The value is formatted to at most two decimals and parsed back. For example, 0.005
        // seconds formats as "0.01" or "0" depending on the exact binary value that BigDecimal
        // sees.
        double value = Double.parseDouble( df.format( bigDecimal ) );

        return value;
    }

    private void closeRs(ResultSet rs)
    {   
        // Close errors are swallowed, so the cleanup paths can call this without their own
        // handling.
        try
        {
            if (rs != null)
                rs.close();
            rs = null;
        }
        catch (Exception e)
        { }
    }

    private void closeSt(Statement st)
    {
        try
        {
            if (st != null)
                st.close();
            st = null;
        }
        catch (Exception e)
        { }
    }
    
    private void closeConn(Connection conn)
    {
        try
        {
            if (conn != null)
                conn.close();
            conn = null;
        }
        catch (Exception e)
        { }
    }
    
    public static void main(String str[] )
    {
        // Runs the test on its own with the command-line arguments as parameters.
        HanaExpensStmtTest hanaExpensStmt = new HanaExpensStmtTest( str );

        try
        {
            while( true )
            {
                Hashtable argHash = new Hashtable();
                hanaExpensStmt.computeMeasures( argHash );

                // Sleeps for 30,000 ms between polls. The first poll only records a timestamp, so
                // the first real measures come 30 seconds later.
                Thread.sleep( 30*1000 );
            }
        }
        catch( Exception ee )
        {
            // Any exception that escapes computeMeasures or the sleep ends the loop and the
            // program.
            System.out.println( ee.toString() );
        }
    }
}
