/*
 * Reports an Oracle database's Data Guard configuration as four measures: a flag for an entry
 * whose first item reads NONE, a role code, an open-mode code, and whether the role changed since
 * the previous pass. computeMeasures fetches the per-database entry from ConnectionManager, maps
 * the role and open-mode strings to small codes, and compares the role with the one kept from the
 * previous pass. Each change is written as a detailed-diagnosis line to the public
 * ddDataGuardList, which OraRacDgTest_DD reads and freeTest empties.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacDgTest extends GenericTest{


    private String oraSid = "" ;
    private String username = "" ;
    private String password = "" ;    
    private static String fieldSep = new String( "" );
    private static String sync0 = new String( "x" );
    /**
     * Read by OraRacDgTest_DD after a pass; rebuilt on each pass that gets past the availability
     * and status checks, and replaced by freeTest.
     */
    public ArrayList ddDataGuardList = new ArrayList( );

    /**
     * Role and open mode from the last pass that reached the measure step; both start empty, so
     * the first such pass never reports a change.
     */
    private String prevDbRole = "";
    private String prevDbOpenMode = "";

    private boolean isDataguardEnabled = false;

    // Limits how often the "not applicable" message is written to the error log
    private int msgLogCounter = 0 ;

    //Added For Oracle Cluster(RAC)
    private String serviceName  = "";     // If serviceName is set then the test runs on an Oracle cluster
    private boolean service   = true;

    /**
     * Parameters are read and normalized as in OraRacDgStatsTest: "user" and "orasid" are
     * fallbacks, and null, "NULL" or "none" become empty strings.
     */
    public OraRacDgTest( String[] args )
    {

        super(args);

        // prepare for computing measures
        setMeasureCount(measureCount);

        // initialize some parameters
        username    = getValueForParam( "username" );
        if ( username == null ) username = getValueForParam( "user" );
        password    = getValueForParam( "password" );
        oraSid      = getValueForParam( "info"  );
        if ( oraSid == null ) oraSid   = getValueForParam( "orasid"  );

        //Added for Clustered Oracle

        serviceName = getValueForParam("servicename");

        if ( username == null   || username.equalsIgnoreCase( "NULL" )   || username.equalsIgnoreCase( "none" ) ) username  = "";
        if ( password == null   || password.equalsIgnoreCase( "NULL" )   || password.equalsIgnoreCase( "none" ) ) password  = "";
        if ( oraSid == null       || oraSid.equalsIgnoreCase( "NULL" )       || oraSid.equalsIgnoreCase( "none" ) ) oraSid     = "";

        //Added for Clustered Oracle
        if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) service = false;


        // Loaded once for all instances under sync0; here fieldSep joins the parts of each
        // role-change line.
        if ( fieldSep.length() == 0 ){
            synchronized( sync0  ){
                if ( fieldSep.length() == 0 )
                {
                    EgTesterInfo ins = new EgTesterInfo("agent");
                    fieldSep =  ins.getDDSeparator1();
                }
            }
        }

        needAgentlessDD = true;

    }


    /**
     * Like OraRacDgStatsTest, a database without Data Guard gets a throttled info line on the
     * first such pass and then on every fourth.
     */
    @Override
    public void computeMeasures(Hashtable aTimeTable)
    {
        try
        {

            // Check whether the oracle database has Data Guard enabled

            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, service,serviceName, username, password, debug,reportingName);


            // If Not a DataGuard enabled oracle data base then return with out any measures.
            if (!isDataguardEnabled) {
                // print the warning message without uploading any data

                if ( msgLogCounter > 3 || msgLogCounter == 0 ) {

                    logToErrorFile( "INFO", entity + " will run only for Dataguard enabled Oracle database " ,"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
                    // make msg counter to ZERO to avoid consequent warning messages.
                    msgLogCounter = 0 ; 
                }
                msgLogCounter++ ;
                return;
            }//if

            Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, service, serviceName, username, password, debug, reportingName);

            // A missing or empty status table ends the pass silently.
            if (dataGuardStatus == null || dataGuardStatus.size() == 0){
                return;
            }//if 

            ArrayList dgResList = new ArrayList();

            // The key must match ConnectionManager's format: reportingName, a colon, then the
            // service name or the SID.
            if (service) dgResList = (ArrayList)dataGuardStatus.get(reportingName+":"+serviceName);
            else         dgResList = (ArrayList)dataGuardStatus.get(reportingName+":"+oraSid);          

            System.out.println(entity + " dgResList :" + dgResList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"
                    +oraSid+" serviceName:"+serviceName); 

            ddDataGuardList = new ArrayList ( );

            String role  = "";
            String state  = "";

            String modelCurrent = "";
            String modelPrevious = "";
            String dbChangeTime  = "";

            double dataGuardValue = 0.00;
            double roleValue = -5;
            double modeValue = -5;
            double modelChange  = 0.00;

            // An empty entry ends the pass without measures and without logging.
            if (dgResList == null || dgResList.size() <= 0){
                return;
            }//if

            // The entry must hold at least four items: index 0 is checked against "NONE", index 2
            // is the role and index 3 the open mode.
            String dbRole       = (String)dgResList.get(0);
            String dgBroker     = (String)dgResList.get(1);
            String dbRole0      = (String)dgResList.get(2);
            String openMode     = (String)dgResList.get(3);

            // The flag is 1 only when index 0 reads "NONE" in any case, and 0 otherwise.
            if(dbRole.equalsIgnoreCase("NONE"))
                dataGuardValue = 1.00;
            // Role codes: PRIMARY 0, PHYSICAL STANDBY 1, LOGICAL STANDBY 2, SNAPSHOT STANDBY 3,
            // anything else -5; matching ignores case, so "physical standby" gives 1.
            if(dbRole0.equalsIgnoreCase("PRIMARY"))
                roleValue = 0.00;
            else if(dbRole0.equalsIgnoreCase("PHYSICAL STANDBY"))
                roleValue = 1.00;
            else if(dbRole0.equalsIgnoreCase("LOGICAL STANDBY"))
                roleValue = 2.00;
            else if(dbRole0.equalsIgnoreCase("SNAPSHOT STANDBY"))
                roleValue = 3.00;
            else
                roleValue = -5.00;

            // Mode codes: MOUNTED 0, READ WRITE 1, READ ONLY 2, READ ONLY WITH APPLY 3, anything
            // else -5; the comparisons need exact text apart from case.
            if(openMode.equalsIgnoreCase("MOUNTED"))
                modeValue = 0.00;
            else if(openMode.equalsIgnoreCase("READ WRITE"))
                modeValue = 1.00;
            else if(openMode.equalsIgnoreCase("READ ONLY"))
                modeValue = 2.00;
            else if(openMode.equalsIgnoreCase("READ ONLY WITH APPLY"))
                modeValue = 3.00;

            else
                modeValue = -5.00;		   


            // When the role changed since the previous run, store the previous mode,
            // the current mode and the time of detection as detailed diagnosis
            if (prevDbRole != null && prevDbRole.trim().length() > 0 ){
                // Example: previous role PRIMARY with mode READ WRITE, current role PHYSICAL
                // STANDBY with mode MOUNTED, gives a change flag of 1 and the line "READ WRITE",
                // separator, "MOUNTED", separator, current local time.
                if (!dbRole0.equalsIgnoreCase(prevDbRole)){

                    modelChange = 1.00;
                    role = "";
                    state = "";

                    SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                    String timeNow = dateFormat.format( new Date(System.currentTimeMillis( )) );
                    String prevLine = prevDbOpenMode + fieldSep + openMode + fieldSep + timeNow;

                    ddDataGuardList.add( prevLine );
                }
            }//if


            // assigning current role and mode value to privious values to compare with next interval  
            prevDbRole = dbRole0;
            // Updated only after the comparison, so the next pass compares against this pass's
            // role.
            prevDbOpenMode = openMode;

            System.out.println(entity +" ddDataGuardList :"+ddDataGuardList+" targetHost :"+targetHost+" reportingName :"+reportingName
                    +" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);

            ArrayList measureList = new ArrayList();
            // Measure order is fixed: Data Guard flag, role code, mode code, change flag.
            measureList.add( new Double(dataGuardValue));
            measureList.add( new Double(roleValue));
            measureList.add( new Double(modeValue));
            measureList.add( new Double(modelChange));

            System.out.println(entity+" measureList :"+measureList+" targetHost :"+targetHost+" reportingName :"+reportingName
                    +" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName); 

            addNewMeasure(measureList);     

        }//try 
        catch (Exception e)
        {
            // Any exception, such as an index error on a short entry, ends the pass without
            // measures and is logged.
            e.printStackTrace( );
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading"
                    + " targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo
                    +" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
        }
    }// computeMeasures


    private void closeRs( ResultSet rs )
    {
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

    /**
     * Assigns a new empty list rather than clearing the old one, so any reference already taken to
     * the old list keeps its lines.
     */
    @Override
    public void freeTest(){
        ddDataGuardList = new ArrayList ( );
    }

    /**
     * Command-line entry point that runs one pass with an empty time table.
     */
    public static void main( String[] args  )
    {
        OraRacDgTest oraDataGuard = new OraRacDgTest( args );
        oraDataGuard.computeMeasures(new Hashtable()); 

    }// Main


}//OraRacDgTest
