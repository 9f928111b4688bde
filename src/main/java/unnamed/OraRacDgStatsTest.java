/*
 * Collects Data Guard lag statistics from an Oracle standby database, which may be reached through
 * a cluster service, and reports them as four numeric measures. The constructor reads the
 * connection parameters once. Each computeMeasures call then asks ConnectionManager whether Data
 * Guard is available and which role the database holds, and stops early with a throttled info
 * message unless the database is a non-primary member. Otherwise it queries V$DATAGUARD_STATS over
 * its own JDBC connection. Lag strings of the form "+DD HH:MM:SS" are split by the tokenizing
 * helpers, converted to minutes through getDoubleValue, and passed to addNewMeasure.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacDgStatsTest extends GenericTest {

    private String oraSid = "" ;
    private String username = "" ;
    private String password = "" ;

    /**
     * Shared by all instances and filled lazily in the constructor from EgTesterInfo; the empty
     * string marks it as not yet loaded.
     */
    private static String fieldSep = new String( "" );
    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static String sync0 = new String( "x" );
    private boolean isDataguardEnabled = false;

    // Limits how often the "not applicable" message is written to the error log
    private int msgLogCounter = 0 ;

    /**
     * Set to true when a pass sees a role other than PRIMARY; computeMeasures checks it before
     * opening a connection for the statistics query.
     */
    private boolean isSecondaryRole = false ;

    /**
     * Multipliers used in computeMeasures: hours are scaled by 60 and days by 1440, so the parts
     * of a lag add up in minutes.
     */
    final int HOURS_TO_MINUTES_CONVERSION = 60;
    final int DAYS_TO_MINUTES_CONVERSION = 1440;
    final int SECONDS_TO_MINUTES_CONVERSION = 00;

    //Added For Oracle Cluster(RAC)
    private String serviceName  = "";     // If serviceName is set then the test runs on an Oracle cluster
    /**
     * True only when a usable service name was supplied; the constructor clears it otherwise, and
     * computeMeasures then keys lookups and connections by oraSid instead.
     */
    private boolean service   = true;


    public OraRacDgStatsTest( String[] args )
    {
        super(args);

        // prepare for computing measures
        setMeasureCount(measureCount);

        // initialise some parameters
        username = getValueForParam( "username" );
        // "user" is only a fallback, read when "username" is absent; "orasid" plays the same role
        // for "info" below.
        if ( username == null ) username = getValueForParam( "user" );

        password = getValueForParam( "password" );
        oraSid   = getValueForParam( "info"  );
        if ( oraSid == null ) oraSid   = getValueForParam( "orasid"  );

        //Added for Clustered Oracle
        serviceName = getValueForParam("servicename");
        // A value given as null, "NULL" or "none" in any case is normalized to an empty string, so
        // later code never sees null for these three fields.
        if ( username == null || username.equalsIgnoreCase( "NULL" ) 
                || username.equalsIgnoreCase( "none" ) ) username = "";
        if ( password == null || password.equalsIgnoreCase( "NULL" ) 
                || password.equalsIgnoreCase( "none" ) ) password = "";
        if ( oraSid == null || oraSid.equalsIgnoreCase( "NULL" ) 
                || oraSid.equalsIgnoreCase( "none" ) ) oraSid = "";
        //Added for Clustered Oracle
        if ( serviceName == null || serviceName.equalsIgnoreCase("NULL")
          || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) service = false;

        isNewDynamicInfoTest = true;

        // Double-checked loading: the outer test avoids taking the lock once fieldSep is set, and
        // the inner test under sync0 stops a thread that waited on the lock from loading it a
        // second time.
        if ( fieldSep.length() == 0 ){
            synchronized( sync0  ){
                if ( fieldSep.length() == 0 )
                {
                    EgTesterInfo ins = new EgTesterInfo("agent");
                    fieldSep =  ins.getDDSeparator1();
                }
            }
        }

    }//OraRacDgStatsTest

    /**
     * Runs one collection pass; every early return leaves the pass without measures. The three
     * "not applicable" exits share msgLogCounter, so the info line is written on the first such
     * pass and then on every fourth, e.g. passes 1, 5 and 9.
     */
    @Override
    public void computeMeasures(Hashtable aTimeTable)
    {
        // Check whether the oracle database has Data Guard enabled

        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, service, serviceName, username, password, debug,reportingName);

        // If Not a DataGuard enabled oracle data base then return with out any measures.
        if (!isDataguardEnabled) {
            // print the warning message without uploading any data

            if ( msgLogCounter > 3 || msgLogCounter == 0 ) {
                // Logged when the counter is 0 or above 3; resetting it to 0 before the increment
                // leaves it at 1, so three silent passes follow before the next message.
                logToErrorFile( "INFO :",  entity + " will run only for  Data guard enabled Secondary Oracle database  " 
                        , "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
                msgLogCounter = 0 ;
            }
            msgLogCounter++ ;
            return;
        }//if


        // The returned table is keyed by reportingName, a colon and either the service name or the
        // SID; each value is a list describing that database's Data Guard state.
        Hashtable dataGuardStatus  = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, service,
                                                serviceName, username, password, debug,reportingName);

        System.out.println(entity + " dataGuardHash :" + dataGuardStatus+" targetHost:"+targetHost+" reportingName :"+
                                reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName); 

        // A missing or empty table ends the pass silently, without the throttled message.
        if (dataGuardStatus == null || dataGuardStatus.size() == 0){
            return;
        }

        ArrayList dgResList = new ArrayList();

        // The key must be built the same way ConnectionManager builds it: the service name when
        // running against a cluster service, the SID otherwise.
        if (service) 
            dgResList = (ArrayList)dataGuardStatus.get(reportingName+":"+serviceName);
        else
            dgResList = (ArrayList)dataGuardStatus.get(reportingName+":"+oraSid);

        System.out.println(entity + " dgResList :" + dgResList+" targetHost :"+targetHost+" reportingName :"+
                                    reportingName+" targetHost:"+targetHost+" reportingName :"+reportingName
                                    +" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName); 

        // No entry for this database is treated as "not applicable" and shares the throttled
        // message above.
        if (dgResList == null || dgResList.size() <= 0 )
        {
            if ( msgLogCounter > 3 || msgLogCounter == 0 )
            {
                logToErrorFile( "INFO :",  entity + " will run only for Data guard enabled Secondary Oracle database " 
                        , "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
                msgLogCounter = 0 ;
            }
            msgLogCounter++ ;
            return;
        }

        // Index 2 of the entry holds the database role and index 3 its open mode, the same layout
        // OraRacDgTest reads, so the entry must hold at least four items; openMode briefly carries
        // the role before index 3 overwrites it.
        String dbRole = "";
        String dgBroker = (String)dgResList.get(1);
        String openMode = (String)dgResList.get(2);
        dbRole = openMode;
        openMode = (String)dgResList.get(3);

        System.out.println(entity + " dbRole :" + dbRole+" targetHost :"+targetHost+" reportingName :"+reportingName); 
        System.out.println(entity + " openMode :" + openMode+" targetHost :"+targetHost+" reportingName :"+reportingName); 

        // Data guard statistics are collected only for a standby database, not for the PRIMARY
        if (!dbRole.equalsIgnoreCase("PRIMARY"))         isSecondaryRole = true;
        System.out.println(entity + " isSecondaryRole :" + isSecondaryRole+" targetHost :"+targetHost+" reportingName :"+reportingName); 
        // Any role other than PRIMARY, compared without case, e.g. "PHYSICAL STANDBY", lets the
        // pass continue; a primary gets the throttled message and no measures.
        if (!isSecondaryRole)
        { 
            if ( msgLogCounter > 3 || msgLogCounter == 0 )
            {
                logToErrorFile( "INFO :",  entity + " will run only for Data guard enabled Secondary Oracle database " 
                        , "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
                msgLogCounter = 0 ;
            }
            msgLogCounter++ ;
            return;
        }

        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        Connection conn          = null;
        Statement  stmt          = null;
        ResultSet  rs            = null;
        try
        {


            // A new connection is opened for each pass, through the cluster service when service
            // is true; a null result is logged and ends the pass.
            conn = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,username,password,debug) ;
            if ( conn == null ) 
            {

                logToErrorFile     ( "Error  :", entity, " Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName );
                return;
            }//conn

            // On failure the connection is closed here and again by the finally block, which has
            // no effect because closing an already closed JDBC connection is a no-op.
            try
            {
                // Create a statement instance from the Database connection
                stmt  = conn.createStatement( );
            }
            catch( Exception e )
            {
                String msgToLog =  entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName;
                logToErrorFile     ( "Error :", msgToLog, e.toString() );
                e.printStackTrace  ( );
                closeConn         (conn);
                return;
            }//catch


            // Each row of the view pairs a statistic name with its value as text.
            String statusQuery  = "select name,value from V$DATAGUARD_STATS"; 

            System.out.println(entity + " statusQuery:"+statusQuery+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+
                    oraSid+" serviceName:"+serviceName); 

            // create a dummy arrayList and add four dummy elements to avoid -IndexOutOfBoundsException
            String name             = "";
            String value            = "";
            // Slot 0 holds the apply lag, 1 the transport lag, 2 the apply finish time and 3 the
            // estimated startup time. The "dummy" prefill keeps set() in range and stands in for
            // any statistic the view doesn't return; later it lacks the leading "+" the lag parser
            // needs and parses as 0.
            ArrayList oraDataGuardStatusList = new ArrayList ( );
            for ( int lvCnt = 0 ; lvCnt <= 3; lvCnt++ )
            {
                oraDataGuardStatusList.add( "dummy"  );
            }//for 

            System.out.println(entity + " oraDataGuardStatusList :" + oraDataGuardStatusList+" targetHost :"+targetHost+" reportingName :"+
                    reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName); 


            // Rows come in no fixed order, so each is matched by name; rows with blank or
            // unrecognised names are skipped.
            rs = stmt.executeQuery(statusQuery);
            while ( rs.next( ))
            {
                name        = rs.getString( 1 );
                value       = rs.getString( 2 );
                System.out.println(entity+"measureName:"+name);
                System.out.println(entity+"value:"+value);



                if ( name == null || name.trim().length() <= 0 ) continue;
                name = name.trim();
                System.out.println(entity + " Trimmed measureName:"+ name + "::length::"+name.length()); 

                // A null or blank value leaves the slot at "dummy"; if a name appears twice, the
                // later row's value wins.
                if ( name.equalsIgnoreCase("apply lag" )){
                    if ( value != null && value.trim().length() > 0 )
                        oraDataGuardStatusList.set( 0, value );
                    continue;
                }

                if ( name.equalsIgnoreCase("transport lag" )){
                    if ( value != null && value.trim().length() > 0 )
                        oraDataGuardStatusList.set( 1, value );
                    continue;
                }

                if ( name.equalsIgnoreCase("apply finish time" )){
                    if ( value != null && value.trim().length() > 0 )
                        oraDataGuardStatusList.set( 2, value );
                    continue;
                }


                if ( name.equalsIgnoreCase("estimated startup time" )){
                    if ( value != null && value.trim().length() > 0 )
                        oraDataGuardStatusList.set( 3, value );
                    continue;
                }

            }//while - read lines

            // Closed as soon as reading ends; the finally block closes them again, which JDBC
            // treats as a no-op for objects already closed.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);

            System.out.println(entity+"Data Collected");

            System.out.println(entity + "oraDataGuardStatusList :" + oraDataGuardStatusList+" targetHost :"+targetHost+" reportingName :"+reportingName); 

            ArrayList measureList    = new ArrayList();
            double applyLagTime = 0.0 ;
            double transportLagTime = 0.0 ;
            double applyFinishTime = 0.0 ;
            double estimatedfailOverTime = 0.0 ;

            //Seperate Lagtime 'Days' and 'Time' by using Space Delimeter.
            double dayTimeValue = 0.0;
            double hourTimeValue = 0.0;
            double minuteTimeValue = 0.0;
            double secondsTimeValue = 0.0; 

            //Seperate Lagtime Time by using ":" (Colon) Delimeter.
            String minuteTime = "";

            double secondsValue = 0.0; 

            // days, hours, minutes and seconds of a lag added up in minutes
            double totalTimeInMinutes = 0.0;

            String dayTime = "";
            // Always true at this point, because the list was given four entries above and set()
            // never shrinks it.
            if (oraDataGuardStatusList != null && oraDataGuardStatusList.size() > 0 )
            {

                //Check FoR Default Values of "ApplyLag","TransportLag" and "ApplyFinishTime"

                for(int lvindex = 0;lvindex < oraDataGuardStatusList.size()-1; lvindex++ )
                {
                    // The loop stops one short of the list size, so it handles slots 0 to 2 only;
                    // slot 3, the estimated startup time, is read separately after the loop.
                    String lag = (String)oraDataGuardStatusList.get(lvindex);
                    String timeValue = "";

                    System.out.println(entity+"line :"+lag);

                    // A value not starting with "+", such as the "dummy" placeholder, gives 0 for
                    // that lag; timeValue then stays empty, so getTokenizedValue returns an empty
                    // list and the inner loop does not run.
                    if (!lag.startsWith("+"))
                    {
                        if (lvindex == 0)  applyLagTime = 0.0;
                        if (lvindex == 1)  transportLagTime = 0.0;
                        if (lvindex == 2)  applyFinishTime = 0.0;
                    }
                    else
                    {   
                        // Split the String With SPACE Delimeter
                        StringTokenizer tokens = new StringTokenizer(lag," ");

                        // Tokens are consumed in pairs, day part then time part, so a value with
                        // an odd count of space-separated tokens makes nextToken throw
                        // NoSuchElementException, which the outer catch logs; "+01 02:05:00" gives
                        // "+01" and "02:05:00".
                        while (tokens.hasMoreElements()) 
                        {
                            //Assigning Day Time 

                            dayTime = tokens.nextToken();

                            if ((dayTime != null) && (dayTime.trim().length() > 0) && (dayTime.indexOf("+") > -1))
                            {
                                // Drops the leading "+": "+01" becomes "01", which parses as 1 and
                                // is scaled to 1440 minutes below.
                                dayTime = dayTime.substring(1, dayTime.length());
                            }

                            System.out.println(entity+"dayTime :"+dayTime);

                            dayTimeValue = getDoubleValue(dayTime);

                            if (dayTimeValue != 0)  dayTimeValue = dayTimeValue * DAYS_TO_MINUTES_CONVERSION;

                            //Assigning the time part
                            timeValue = tokens.nextToken();

                            if (timeValue != null && timeValue.trim().length() > 0)
                            {
                                timeValue = timeValue.trim();
                            }
                        }//while

                    }

                    // "02:05:00" becomes ["02", "05", "00"]; an empty timeValue gives an empty
                    // list.
                    ArrayList hourMinuteSecondsList = getTokenizedValue(timeValue);

                    System.out.println(entity+"hourMinuteSecondsList :"+hourMinuteSecondsList);

                    // The size of hourMinuteSecondsList Will become 3
                    double averageValue = 0.0 ;
                    // Each pass reads entries 0, 1 and 2, so the list must hold at least three
                    // items once it is non-empty.
                    for (int sizeIndex = 0; sizeIndex < hourMinuteSecondsList.size(); sizeIndex++ )
                    {

                        //Processing Hours Time 
                        String hourTime = (String)hourMinuteSecondsList.get(0);

                        if (hourTime != null && hourTime.trim().length() > 0)
                        {
                            // "02" parses as 2 and is scaled to 120 minutes; 0 is left unscaled
                            // since the product would be 0 anyway.
                            hourTimeValue = getDoubleValue(hourTime);
                            if (hourTimeValue != 0)  hourTimeValue = hourTimeValue * HOURS_TO_MINUTES_CONVERSION;
                        }

                        //Processing Minutes Time 
                        minuteTime = (String)hourMinuteSecondsList.get(1);

                        // Minutes need no scaling and are taken as parsed.
                        if (minuteTime != null && minuteTime.trim().length() > 0)
                            minuteTimeValue = getDoubleValue(minuteTime);

                        //Processing Seconds Time
                        String secondsTime = (String)hourMinuteSecondsList.get(2);

                        System.out.println(entity+"hourTime :"+hourTime);
                        System.out.println(entity+"minuteTime :"+minuteTime);
                        System.out.println(entity+"secondsTime :"+secondsTime);

                        if (secondsTime != null && secondsTime.trim().length() > 0)
                            secondsTimeValue = getDoubleValue(secondsTime);

                        if (secondsTimeValue > 0 ) secondsTimeValue = secondsTimeValue * SECONDS_TO_MINUTES_CONVERSION;	   	        	

                        // constructing the total time in minutes for all values
                        totalTimeInMinutes = dayTimeValue + hourTimeValue + minuteTimeValue + secondsTimeValue;

                        System.out.println(entity+"dayTimeValue :"+dayTimeValue);
                        System.out.println(entity+"hourTimeValue :"+hourTimeValue);
                        System.out.println(entity+"minuteTimeValue :"+minuteTimeValue);
                        System.out.println(entity+"secondsTimeValue :"+secondsTimeValue);
                        System.out.println(entity+"totalTimeInMinutes :"+totalTimeInMinutes);

                        // The slot index picks the target measure: "+01 02:05:00" in slot 0 gives
                        // an apply lag of 1440 + 120 + 5 + 0 = 1565 minutes.
                        if (lvindex == 0) {
                            applyLagTime = totalTimeInMinutes ;
                            System.out.println(entity+"applyLag :"+ applyLagTime);
                        }
                        if (lvindex == 1) {
                            transportLagTime = totalTimeInMinutes ;
                            System.out.println(entity+"transportLag :"+transportLagTime);
                        }
                        if (lvindex == 2) {
                            applyFinishTime = totalTimeInMinutes ;
                            System.out.println(entity+"applyFinishTimeLag :"+applyFinishTime);
                        }
                    }//for	   	        	
                }//For


                // estimated startup time
                secondsValue = getDoubleValue((String)oraDataGuardStatusList.get(3));
                // secondsValue, read from slot 3 just above, is parsed as a plain number; "dummy"
                // or any non-numeric text gives 0 because getDoubleValue ignores the parse error.
                System.out.println(entity+"secondsValue :"+secondsValue);

            }//if - list null check

            // estimated failover time is -5 for a logical standby
            if (dbRole.equalsIgnoreCase("LOGICAL STANDBY")) estimatedfailOverTime = -5.0;
            else estimatedfailOverTime =   secondsValue * SECONDS_TO_MINUTES_CONVERSION;

            // The four values are always added in this order: apply lag, transport lag, apply
            // finish time, estimated failover time.
            measureList.add(new Double( applyLagTime));
            measureList.add( new Double(transportLagTime));  
            measureList.add( new Double(applyFinishTime));
            measureList.add( new Double(estimatedfailOverTime));

            addNewMeasure(measureList);
            System.out.println(entity+" Adding measurelist "+measureList+" targetHost :"+targetHost+" reportingName :"
                                +reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName); 
        }//try - main
        catch (Exception e)
        {
            // Any failure in the query or the parsing ends the pass without measures, since
            // addNewMeasure is only reached once every step before it succeeds.
            e.printStackTrace( );
            String msgToLog = entity + " Exception occured in  computeMeasures() " + "targetHost:"+targetHost
                            +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName;
            logToErrorFile("ERROR :", msgToLog, e.toString());
        }
        finally
        {
            // Runs on every exit from the try, including the early returns after the connection
            // was opened.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
        }//finally

    }//computeMeasures


    // Converts a string to double; an empty value gives -5
    private double getDoubleValue(String strValue){

        // Only null or blank input yields -5; text that doesn't parse, such as "dummy", leaves 0
        // because the exception is ignored.
        double doubleValue = 0 ;

        if(strValue != null && strValue.trim().length() > 0){
            try{
                doubleValue = Double.parseDouble(strValue)  ;
            }catch(Exception e){}
        }else{
            doubleValue = -5.0;
        }

        return doubleValue ;

    }// getDoubleValue



    private void closeRs( ResultSet rs )
    {
        // Errors from close are ignored, so closing the statement and connection still goes ahead.
        if ( rs != null ){
            try
            {
                rs.close();
                rs = null;
            }//try
            catch( Exception e )
            {
            }//catch
        }//close
    }//closeRs


    private void closeStmt( Statement stmt )
    {
        // Failures are printed but not rethrown, so the connection can still be closed afterwards.
        if ( stmt != null )
        {
            try
            {
                stmt.close( );
                stmt = null;
            }//try
            catch( Exception e )
            {
                e.printStackTrace( );
            }//catch
            catch( Throwable t )
            {
                t.printStackTrace( );
            }//catch
        }
    }//closeStmt

    private void closeConn( Connection conn )
    {
        if ( conn != null )
        {
            try
            {
                conn.close( );
                conn = null;
            }//try
            catch( Exception e )
            {
                e.printStackTrace( );
            }//catch
            catch( Throwable t )
            {
                t.printStackTrace( );
            }//catch
        }
    }

    // Splits the value on ':' into hours, minutes and seconds.
    private ArrayList getTokenizedValue(String inputStr)
    {
        // Tokens are taken three at a time as hours, minutes and seconds; input whose count of
        // colon-separated parts isn't a multiple of three makes nextToken throw
        // NoSuchElementException, and empty input gives an empty list.
        String aLine ="";
        ArrayList hourMinuteSecondsList = new ArrayList(); 
        StringTokenizer tokens = new StringTokenizer(inputStr,":");

        while (tokens.hasMoreElements())  
        {  
            aLine = tokens.nextToken();
            hourMinuteSecondsList.add(aLine);

            aLine = tokens.nextToken();
            hourMinuteSecondsList.add(aLine);

            aLine = tokens.nextToken();
            hourMinuteSecondsList.add(aLine);
        }
        return hourMinuteSecondsList;
    }//getTokenizedValue

    /**
     * Command-line entry point: builds the test from its arguments and runs a single pass with an
     * empty time table.
     */
    public static void main( String[] args  )
    {
        OraRacDgStatsTest oracle = new OraRacDgStatsTest( args );
        oracle.computeMeasures(new Hashtable()); 
    }

}//OraRacDgStatsTest
