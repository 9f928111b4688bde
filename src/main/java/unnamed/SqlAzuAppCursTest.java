/*
 * Reports application cursors for each SQL Azure database in dbList by running a
 * sys.dm_exec_cursors query joined to sys.dm_exec_sessions. Rows are grouped by database and
 * program name: each group gets a cursor count, average and maximum elapsed seconds, and each
 * database gets a Summary measure. Every kept row is also formatted as a fieldSep-separated detail
 * line and appended to appCursDDHash under the same key, and freeTest empties that table. Work
 * proceeds only after the version read from the first database is 12 or higher. Each database gets
 * its own connection, statement and result set, which are closed in a finally block before the
 * next database.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuAppCursTest extends AzureBase
{
	ArrayList  dbList       = null ;
	boolean isFirstTime     = true ;
	/**
	 * The separator is static, so all instances share it once it is filled in by the constructor.
	 */
	private static String fieldSep     = new String("");
	private static String fieldSepLock =  new String("x");
    private boolean checkSqlAzureVersion = true ;
	private int msgLogCounter = 0 ;
    private boolean isValidSqlAzureVersion = false ;
	ArrayList excludeInfo ;

    private String applCursQuery = "" ;

    public Hashtable appCursDDHash = new Hashtable();

	public SqlAzuAppCursTest(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);

		dbList      = new ArrayList() ;
		// The list replaces the empty list created on the line above, and a null result makes
		// debugComputeMeasures log and return.
		dbList     = getDBList(isMultipleDB);

		// exclude_info is comma-separated, and tokens are trimmed, so "App A, App B" excludes the
		// exact program names "App A" and "App B", matched case-sensitively.
		String excludeString = getValueForParam("exclude_info");

		if( excludeString != null && excludeString.length() > 0 &&
			!excludeString.equalsIgnoreCase("none")  ) {

			try {
				StringTokenizer  strTk = new StringTokenizer(excludeString, ",");
				excludeInfo = new ArrayList();
				while( strTk.countTokens() > 0 ) {
						String token = strTk.nextToken().trim() ;
						excludeInfo.add(token);
				}
			}
			catch(Exception e) {
				logToErrorFile("Error :", entity +
						       " StringTokenizer error ",
						       e.toString() );
				e.printStackTrace();
			}
		}

        // The emptiness check is repeated inside the lock, so only one constructor fetches the
        // agent separator even when several run at once.
        if( fieldSep.length() == 0 ) {
            synchronized( fieldSepLock )
            {
                   if( fieldSep.length() == 0 ) {
                   EgTesterInfo eti = new EgTesterInfo( "agent" ) ;
                   fieldSep = eti.getDDSeparator1() ;
                  }
            }
        }

        // Only cursors older than 0 ms are returned, sorted by age. The column order here fixes
        // the getString indexes 1 to 10 used below.
        applCursQuery = "SELECT " +
                   "creation_time as cursor_creation_time,datediff(ms, c.creation_time,getdate()) as cursor_elapsed_time_ms," +
                   " name as cursor_name, " +
                   "c.session_id, s.login_name,s.program_name, " +
                   "c.is_open,c.worker_time,c.reads as num_disk_reads, c.writes as num_disk_writes " +
                   "FROM sys.dm_exec_cursors(0) AS c JOIN sys.dm_exec_sessions AS s ON c.session_id = s.session_id " +
                   "WHERE DATEDIFF(ms, c.creation_time, GETDATE()) > 0 order by cursor_elapsed_time_ms";

	}

    /*****************************************************************************************
	 * Method   : computeMeasures()
	 * Purpose  : Runs a specific query and gets the values and logs error for a Microsoft
	 *          : SQL Azure database
	 * Returns  : void
	 ******************************************************************************************/
	public void computeMeasures(java.util.Hashtable ip)
	{
        debugComputeMeasures( ip, false ) ;
    }

	/*****************************************************************************************
	 * Method   : debugComputeMeasures()
	 * Purpose  : Runs a specific query and gets the values and logs error for a Microsoft
	 *          : SQL Azure database
	 * Returns  : void
	 ******************************************************************************************/
	public void debugComputeMeasures(java.util.Hashtable ip, boolean isDebug )
    {
       try 
       {
		  // The version is read through the first database only, and the first element of the
		  // returned list must be a Double.
		  if( checkSqlAzureVersion )
		  {
			 if( dbList != null && dbList.size() > 0 )
			 {
				 String dbName = (String)dbList.get(0) ;
				 ArrayList kvList = new ArrayList() ;
				 kvList = getSqlAzureVersion( dbName, reportingName+":"+ targetHost +":"+portNo ) ;
				 if( kvList != null && kvList.size() > 0 )
				 {
                     Double ver = (Double)kvList.get(0);
                     // Once set to true, isValidSqlAzureVersion is never cleared in this class.
                     if( ver.doubleValue() >= 12.0 )
                          isValidSqlAzureVersion = true ;
				 }

			 }
			 else
			 {
				 logToErrorFile("Error  :", entity,
						 "Failed to find the SQL Azure version detail for targetHost:" +
					  	 targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				 return ;
		      }
		  }

          if( isValidSqlAzureVersion == false )
		  {
			 // The note is logged when the counter is 0 or above 3, then the counter is reset and
			 // incremented. Calls 1, 5, 9 and so on log it, and the calls in between stay silent.
			 if( msgLogCounter > 3 || msgLogCounter == 0 ) 
			 {
				 logToErrorFile("INFO", entity + " will run SQL AZURE VERSION 12 and above only ",
                 "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				 msgLogCounter = 0 ;
			 }
			 msgLogCounter++;
             return ;
		  }

		String    name1		          = "" ;
        String    elapsedTimeStr      = "" ;
        String    isopen	          = "" ;
		String    login_name_Str      = "" ;
		String    curs_creation_time_Str    = "" ;
		String    program_name_Str    = "" ;
        double    elapsedTime         = 0.0 ;
        String    workerTime          = "" ;
		String    cursor_name_Str     = "" ;
        String    session_id_Str      = "" ;
		String    disk_write_Str      = "" ;
		String    disk_read_Str       = "" ;
		Connection conn = null ;
		Statement  stmt = null ;
        ResultSet rs    = null ;
		// A failure for one database is caught inside the loop, so the remaining databases are
		// still processed.
		for(	int i = 0 ; i < dbList.size() ; i++)
		{
			try
			{
			  String dbName = (String)dbList.get(i);
			  conn = getSqlAzureConnection(dbName) ;
		      if( conn == null )
		      {
			      logToErrorFile("ERROR:", entity,
                               " connection is null for targetHost :"+targetHost+
                 " reportingName :"+reportingName+" Port :"+portNo+" Instance : "+
                 		instance);
			      // Returning on the last database has the same effect as continue, because the
			      // loop would end anyway.
			      if( i == dbList.size()-1 )
			    		  return;
			      continue;
		      }


		      String head = "" ;
			  String body = "" ;
			  String innerbody = "" ;
			  String headbody     = "" ;
			  String userName     = "" ;
			  String cursName     = "" ;
			  String cursTimeStr  = "" ;
			  String isopenString = "" ;
			  String wrkerTimeStr = "" ;
			  String diskReadStr  = "" ;
			  String diskWriteStr = "" ;

			  Hashtable cursTimeHm = new Hashtable();

			  String infoName = "" ;
			  double totalCurs= 0.0;
			  String cursTimes= "" ;

			// Create statement
			try
			{
				stmt = conn.createStatement() ;
			}
			catch(Exception e)
			{
				logToErrorFile("ERROR:", entity +
						" Failed to Create Statement targetHost :" + targetHost +
						" reportingName :" + reportingName + " Port :" + portNo +
						" Instance : " + instance,
						e.toString() );
				closeStmt(stmt);
				closeConn(conn);
				if( i == dbList.size()-1 )
		    		  return;
		      	continue;
			}



            rs = stmt.executeQuery( applCursQuery ) ;

            Hashtable appCurRes      = new Hashtable();
			String     plainValues   = "" ;
			double noOfCursor        = 0.0 ;
            while( rs.next() )
            {
				// curs creation time - cursTimeStr
				curs_creation_time_Str = rs.getString(1) ;
                elapsedTimeStr = rs.getString(2) ;
				// A null, blank or "null" elapsed time counts as 0. Milliseconds are divided by
				// 1000, so 2500 becomes 2.5 seconds.
				if( elapsedTimeStr == null || elapsedTimeStr.trim().equals("") ||
					elapsedTimeStr.equalsIgnoreCase("null") )
					elapsedTimeStr = "0" ;
				elapsedTime = Double.parseDouble(elapsedTimeStr)/1000.0;

				// cursor name
				cursor_name_Str = rs.getString(3);

				// session_id_Str
				session_id_Str = rs.getString(4);

				// login_name_Str
				login_name_Str = rs.getString(5) ;

				program_name_Str  = rs.getString(6) ;

				// Rows with a blank program name, and programs named in exclude_info, are skipped.
				// They add neither detail lines nor cursor counts.
				if( program_name_Str == null || program_name_Str.trim().length() == 0 )
				    continue ;

				if( excludeInfo != null &&
					excludeInfo.size() > 0 &&
					excludeInfo.contains(program_name_Str) )
					continue ;

				// Keys combine the database and the program, for example "sales:MyApp", so one
				// program seen in two databases forms two groups.
				name1  = dbName+":" + program_name_Str ;

				// is open
				String isOpenStr  = rs.getString(7) ;

				// is_open is shown as "True" only for the string "1".
				if( isOpenStr != null && isOpenStr.equals("1") )
					isopen = "True" ;
				else
				    isopen = "False" ;

				// worker_time_Str
				workerTime = rs.getString(8)	  ;

				// disk_read_Str
				disk_read_Str = rs.getString(9) ;

				// disk_write_Str
				disk_write_Str = rs.getString(10) ;

				login_name_Str  = getValidValue(login_name_Str, 64);
				cursor_name_Str  = getValidValue(cursor_name_Str, 64);
				curs_creation_time_Str = getValidValue(curs_creation_time_Str, 64);
				// The detail line carries the elapsed time in seconds, for example "2.5", not the
				// raw milliseconds.
				elapsedTimeStr = getValidValue(elapsedTime+"", 64);

				// build the normal dd lines here.
				String ddLine = session_id_Str 	  + fieldSep +
								login_name_Str    + fieldSep +
								cursor_name_Str   + fieldSep +
								curs_creation_time_Str + fieldSep +
								elapsedTimeStr  + fieldSep +
								isopen         + fieldSep +
								workerTime        + fieldSep +
								disk_read_Str     + fieldSep +
								disk_write_Str    ;

				if( debug )
				{
					System.out.println(entity + " Session_id====>" + session_id_Str  );
					System.out.println(entity + " cursor_name====>" + cursor_name_Str );
					System.out.println(entity + " Cursor_creation_time====>" + curs_creation_time_Str ); 
					System.out.println(entity + " Cursor_Elapsed_Time====>" + elapsedTime ); 
					System.out.println(entity + " Isopen====>" + isopen );
					System.out.println(entity + " worker_time====>" + workerTime        );
					System.out.println(entity + " Disk_read====>" + disk_read_Str );
					System.out.println(entity + " Disk_write====>" + disk_write_Str );
				}

				// appCursDDHash is not reset per call or per database, so lines for a key keep
				// accumulating until freeTest replaces the table.
				if( appCursDDHash.containsKey(name1) == false )
                {
                   ArrayList dd = new ArrayList() ;
                   dd.add(ddLine);
                   appCursDDHash.put(name1, dd);
                }
                else
                {
                   ArrayList dd = (ArrayList)appCursDDHash.get(name1);
                   dd.add(ddLine);
                   appCursDDHash.put(name1, dd);
                }

				// build the measures.
				if( cursTimeHm.containsKey(name1) == false )
				{
					ArrayList measures = new ArrayList();
					measures.add(new Double(elapsedTime));
					cursTimeHm.put(name1, measures);
				}
				else
				{
					ArrayList measures = (ArrayList)cursTimeHm.get(name1);
					measures.add(new Double(elapsedTime));
					cursTimeHm.put(name1, measures);
				}
			}

			// Per-info measurements: cursor count, average and maximum elapsed time.
			if( cursTimeHm != null && cursTimeHm.size() > 0 )
			{
				double totalHits1 = 0.0 ;
				double totalTime1 = 0.0 ;
				double total1     = 0 ;
				double noCurs1    = 0 ;
				double avgTim1    = 0.0 ;
				double maxTime1   = 0 ;
				double mintime1   = 0 ;


				Enumeration  e = cursTimeHm.keys() ;
				while( e.hasMoreElements() )
				{
					infoName = (String)e.nextElement() ;
					ArrayList values = (ArrayList)cursTimeHm.get(infoName);
					double totalcursTime           = 0.0 ;
					double maxTime                 = 0.0 ;
					double avgCursTime             = 0.0 ;
					double mintime                 = 0.0 ;
					double  beforeMinTime          = 0.0 ;
					// For elapsed times 1.0, 3.0 and 5.0, the group reports count 3, average 3.0
					// and maximum 5.0. Keys enter this table only with a first value, so the count
					// is never zero.
					double noCurs =  values.size() ;
					// noOfCursor sums the group counts and becomes the Summary count for the
					// database.
					noOfCursor += noCurs ;
					for( int j  = 0; j < noCurs ; j++ )
					{
						double tmpCurTime = ((Double)(values.get(j))).doubleValue() ;
						totalcursTime += tmpCurTime ;
						if( maxTime < tmpCurTime )
							maxTime = tmpCurTime ;
					}

					avgCursTime = totalcursTime/noCurs ;


					ArrayList curVal = new ArrayList();
					curVal.add(new Double(noCurs));
					curVal.add(new Double(avgCursTime));
					curVal.add(new Double(maxTime));

					if( debug )
					{
						System.out.println(entity + "::info===>"+infoName+" measure===>"+curVal);
					}

					// In debug mode the per-group measures are only printed, but the Summary
					// measure below is still added.
					if( isDebug == false )
						addNewMeasure(infoName, curVal);

				}
			}

			ArrayList summInfo = new ArrayList();
			summInfo.add(new Double(noOfCursor));
			// The Summary carries only the cursor count; -5.0 fills the average and maximum
			// positions. It is added even when no rows were found, with a count of 0.
			summInfo.add(new Double(-5.0));
			summInfo.add(new Double(-5.0));

			addNewMeasure(dbName+":Summary", summInfo);
			}

			catch( Exception e )
	        {
		      e.printStackTrace();
		      logToErrorFile(
		 	    "Error :",
		 	    entity + " computeMeasures targetHost :" + targetHost +
				 " reportingName :" + reportingName + " Port :" + portNo +
				 " Instance : " + instance ,
				 e.toString() );
	        }
			finally
			{
				// Closing in finally releases the database's resources whether its query succeeded
				// or threw.
				closeRs(rs)  ;
				closeStmt(stmt) ;
				closeConn(conn) ;
			}
		}
       } catch( Exception e ) {
		     e.printStackTrace();
		      logToErrorFile(
		 	    "Error :",
		 	    entity + " computeMeasures targetHost :" + targetHost +
				 " reportingName :" + reportingName + " Port :" + portNo +
				 " Instance : " + instance ,
				 e.toString() );
       }
   }

	/**
	 * Clears the detailed diagnosis data collected so far.
	 */
	public void freeTest() {
		// Replacing the table drops every detail line collected since the last reset.
		appCursDDHash     = new Hashtable();
	}

  /**
	 * main method.
	 *
	 * @param args
	 */
	public static void main(String args[]) {

	    boolean debug = true ;

		SqlAzuAppCursTest test = new SqlAzuAppCursTest(args);
		Hashtable ip = new Hashtable();

		// Runs one cycle in debug mode, which prints rows and groups and skips the per-group
		// measures.
		test.debugComputeMeasures( ip, debug ) ;
	}
}
