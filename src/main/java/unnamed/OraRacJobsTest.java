/*
 * Connects to an Oracle cluster and queries dba_jobs twice: once for jobs that have failed but are
 * not broken, once for broken jobs. The two counts are reported as one measure list, failed count
 * first. Each row also becomes a separator-joined text line in failedJobsList_dd or
 * brokenJobsList_dd, which OraRacJobsTest_DD reads after computeMeasures to upload detail. A null
 * connection or any exception during the queries reports measureCount values of -1 instead. The
 * field separator is static and is loaded from EgTesterInfo by the first instance constructed.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacJobsTest extends GenericTest
{

   private String oraSid = "";
   private String username = "";
   private String password = "";
   //true for service and false for SID.
   private boolean service = true;
   private String serviceName = ""; // service name

   private static final int i_measureCount = 2 ;

   /**
    * These public lists are replaced with new lists at the start of each computeMeasures, so they
    * hold only the rows of the latest run; they stay null until computeMeasures or freeTest runs.
    */
   public ArrayList failedJobsList_dd = null;
   public ArrayList brokenJobsList_dd = null;

   /**
    * fieldSep is shared by all instances; an empty value means it has not been loaded yet, and
    * sync0 serves as the lock for that first load.
    */
   private static String fieldSep = new String("");
   private static String sync0 = new String("x");
      /**
       * Reported for every measure when no values could be collected.
       */
      private static final double DEFAULT_MINUS_ONE = -1;

   public OraRacJobsTest(String[] args)
   {
      super(args);

      setMeasureCount(measureCount);

      // The "user" parameter is used only when "username" is absent.
      username = getValueForParam("username");
      if (username == null)
         username = getValueForParam("user");
      password = getValueForParam("password");
      oraSid = getValueForParam("orasid");
      serviceName = getValueForParam("servicename"); //service taken

      // A value of "NULL" or "none" in any letter case is treated the same as a missing parameter
      // and becomes empty.
      if (username == null || username.equalsIgnoreCase("NULL") ||
            username.equalsIgnoreCase("none"))
         username = "";

      if (password == null || password.equalsIgnoreCase("NULL") ||
            password.equalsIgnoreCase("none"))
         password = "";

      if (oraSid == null || oraSid.equalsIgnoreCase("NULL") ||
            oraSid.equalsIgnoreCase("none"))
         oraSid = "";
      
      // A missing, blank, "NULL" or "none" service name makes the connection use the SID instead.
      if (serviceName == null || serviceName.equalsIgnoreCase("NULL") ||
              serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
         // Setting default as SID.
         service = false;

      // Double-checked load: the outer check skips locking once the separator is set, and the
      // inner check stops a thread that waited on the lock from loading it a second time.
      if (fieldSep.length() == 0)
      {
         synchronized (sync0)
         {
            if (fieldSep.length() == 0)
            {
               EgTesterInfo et = new EgTesterInfo("agent");
               fieldSep = et.getDDSeparator1();
            }
         }
      }
      isNewDynamicInfoTest=true;
      needAgentlessDD=true;
   }


   /**
    * Resets both detail lists to empty lists, replacing the previous run's rows.
    */
   public void freeTest() {
   failedJobsList_dd=new ArrayList();   
   brokenJobsList_dd=new ArrayList(); 
      
   }

   public void computeMeasures(Hashtable metricHash)
   {
      // Picks jobs that have failures but are still scheduled (broken = 'N'); both dates are
      // formatted as text so they can be joined into the detail line.
      String sqlQueryFailed = "Select log_user,job,to_char(last_date, 'mon dd, YYYY hh:mi:ss') last_date,"
            + "to_char(next_date, 'mon dd, YYYY hh:mi:ss') next_date,failures,broken,what as jobname from dba_jobs where failures>0 and "
            + "broken = 'N' ";

      // next_date is left unformatted here because column 4 is not read for broken jobs.
      String sqlQueryBroken = "Select log_user,job,to_char(last_date, 'mon dd, YYYY hh:mi:ss') last_date,"
         + "next_date,failures,broken,what as jobname from dba_jobs where broken = 'Y' ";
 
      ArrayList measuresList = new ArrayList();
      int failedJobCounter = 0, brokenJobCounter = 0;

      failedJobsList_dd = new ArrayList();
      brokenJobsList_dd = new ArrayList();

      Connection conn = null;
      Statement stmt = null;
      ResultSet rs = null;

      String logUser = "";
      String jobID = "";
      String lastDate = "";
      String nextDate = "";
      String failures = "";
      String broken = "";
      String job = "";

      try
      {

	System.out.println("OraRacJobsTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
         conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,
               service,serviceName, username, password, debug);

	if (conn == null)
	{
		System.out.println("OraRacJobsTest connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
		logToErrorFile("[OraRacJobsTest] compute Measure()",
					"connection is null targetHost ","TargetHost"+targetHost);
        ArrayList measureList=new ArrayList();     
     
        // With measureCount 2, this reports [-1.0, -1.0].
        for (int i = 0; i < measureCount; i++) 
        measureList.add(new Double(DEFAULT_MINUS_ONE));
       
        System.out.println("Adding MeasureList :"+measureList);      
	    addNewMeasure(measureList);

	}
	else
	{
		System.out.println("OraRacJobsTest connection is established targetHost:"+targetHost+" CurrentTime:"+new Date());


         try {
            stmt = conn.createStatement();
         }
         catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :",entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
            closeConn(conn);

            return;
         }

		System.out.println("OraRacJobsTest statement is created targetHost:"+targetHost+" CurrentTime:"+new Date());

		System.out.println("OraRacJobsTest before executing query targetHost:"+targetHost+" CurrentTime:"+new Date());
        // If this or a later query throws, the catch below reports -1 values, and any lines
        // already added to the detail lists stay in them.
        rs = stmt.executeQuery(sqlQueryFailed);

		System.out.println("OraRacJobsTest after executing query targetHost:"+targetHost+" CurrentTime:"+new Date());

         while (rs.next())
         {
            logUser = rs.getString(1);
            jobID = rs.getString(2);
            lastDate = rs.getString(3);
            nextDate = rs.getString(4);
            failures = rs.getString(5);
            job = rs.getString(7);

            // The broken column is always "-" because the query keeps only non-broken jobs. For
            // example, user SCOTT, job 42 and 3 failures give SCOTT, 42, last date, next date, 3,
            // "-" and the job text, joined by fieldSep.
            String failedJobStatus = logUser + fieldSep + jobID + fieldSep
                  + lastDate + fieldSep + nextDate + fieldSep + failures + fieldSep + "-" + fieldSep + job;
            failedJobsList_dd.add(failedJobStatus);

            failedJobCounter++;
         }

         // The first result set is closed before the same statement is reused for the second
         // query.
         closeRS(rs);
         rs = null;
         rs = stmt.executeQuery(sqlQueryBroken);

         while (rs.next())
         {
            logUser = rs.getString(1);
            jobID = rs.getString(2);
            lastDate = rs.getString(3);
            // getString returns null for an SQL NULL, and trim then throws NullPointerException;
            // the outer catch reports -1 values. Given the query filter the value is "Y", so
            // brokenStr is normally "Yes".
            broken = rs.getString(6);
            job = rs.getString(7);

            String brokenStr = "";

            if (broken.trim().equalsIgnoreCase("Y"))
               brokenStr = "Yes";
            else if (broken.trim().equalsIgnoreCase("N"))
               brokenStr = "No";
            else
               brokenStr = "-";

            // Next date and failure count are shown as "-" for broken jobs.
            String brokenJobStatus = logUser + fieldSep + jobID + fieldSep + lastDate + fieldSep + "-" + fieldSep + "-"
                  + fieldSep + brokenStr + fieldSep + job;
            brokenJobsList_dd.add(brokenJobStatus);

            brokenJobCounter++;
         }

         /* Closing connection & statements. */
         closeRS (rs);
         closeST (stmt);
         closeConn (conn);
         measuresList.add(new Double(failedJobCounter));
         measuresList.add(new Double(brokenJobCounter));
         // Report the measures.
         addNewMeasure(measuresList);
	
		
	}
      }//end of try block
      catch (Exception e)
      {
         System.out.println("Exception Occured in OraRacJobsTest.computeMeasures():" + e.toString());
         e.printStackTrace();
         logToErrorFile("[OraRacJobsTest] compute Measure()", "Exception ", e.toString());
            ArrayList measureList=new ArrayList();     
      
         for (int i = 0; i < measureCount; i++) 
            measureList.add(new Double(DEFAULT_MINUS_ONE));
      
         addNewMeasure(measureList);
      }finally{
    closeRS(rs);
    closeST(stmt);
    closeConn(conn);
    }
   }
   /**
    * Each helper closes its argument and ignores any error; setting the parameter to null changes
    * only the local copy, not the caller's variable.
    */
   void closeRS(ResultSet rs){
	try {
	         if (rs != null)  rs.close();
	         rs = null;
	      }
	      catch (Exception x)
	      {
	         // Don't do anything here.
	         rs = null;
	      }
   }   	
   void closeST(Statement stmt){
   	try
	      {
	         if (stmt != null)   stmt.close();
	         stmt = null;
	      }
	      catch (Exception x)
	      {
	         // Don't do anything
	         stmt = null;
	      }
   }      
   void closeConn(Connection conn){
   	try
	      {
	         if (conn != null) conn.close();
	         conn = null;
	      }
	      catch (Exception x)
	      {
	         // Don't do anything
	         conn = null;
	      }   	
   }
   /**
    * Runs a single collection, using the command-line arguments as the test parameters.
    */
   public static void main(String tt[])
   {
      OraRacJobsTest t = new OraRacJobsTest(tt);
      t.computeMeasures(new Hashtable());
   }
}
