/*
 * Collects, for each DB2 database on a target instance, how many SQL statements have been running
 * longer than a set threshold and the longest elapsed time among them. The constructor reads
 * connection, filter and threshold settings once. Each computeMeasures call checks the server
 * version (once, after a successful lookup), lists databases through the snapshot table function,
 * narrows that list with the include and exclude settings, then queries SYSIBMADM.MON_CURRENT_SQL
 * in each database over its own connection. Two measures per database go to addNewMeasure, and up
 * to ddRowCount detail rows per database are kept in longRunDDHash, keyed by database name, for
 * the detail class to read until freeTest replaces the table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2LngRunQryTest extends GenericTest
{
	private String user;
	private String password;
	private String dbName;
	/**
	 * Threshold in seconds: only statements with ELAPSED_TIME_SEC strictly greater than this are
	 * counted.
	 */
	private double elapsedTime = 10.0;
	/**
	 * Cap on detail rows kept per database; rows past the cap are still counted in the measures.
	 */
	private int ddRowCount = 10;
	/**
	 * Separator put between detail fields, shared by every instance; an empty string means it has
	 * not been loaded from the tester info yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Database name to a list of separator-joined detail rows from the latest run; a new table is
	 * made at the start of each computeMeasures and by freeTest.
	 */
	public  Hashtable longRunDDHash = new Hashtable();
	/**
	 * Stays true until a version string is found, so a failed lookup is retried on the next run.
	 */
	private  boolean isFirstTime = true;
	/**
	 * Set once the reported version parses to 10.5 or more; while false, computeMeasures returns
	 * before querying any database.
	 */
	private  boolean isDB210Pt5AndAbove = false;
	/**
	 * Throttles the unsupported-version message: it logs when the counter is 0 or above 4, then
	 * resets, so it logs on runs 1, 6, 11 and so on.
	 */
	private int msgLogCounter = 0;
	/**
	 * Comma-separated database names, or "none" for no filter.
	 */
	private String includeDB = "";
	private String excludeDB = "";
	private String ssl = "";

	public IBMDb2LngRunQryTest(String args[])
	{
		super(args);
		
		setMeasureCount(measureCount);
		
		user = getValueForParam("user");
		password = getValueForParam("password");
		//database name is passed to constructor of DB2JdbcHelper
		dbName = getValueForParam("database");

		includeDB = getValueForParam("include_db");
		excludeDB = getValueForParam("exclude_db");
		/*
		* The name of the elapsed time parameter defined in 
		* the property file is Elapsed_time(seconds).
		*/
		String elapsedTimeStr = getValueForParam("Elapsed_time(seconds)");

		String ddRowCountStr = getValueForParam("dd_row_count");

		try
		{
			elapsedTime = Double.parseDouble(elapsedTimeStr);
		}
		catch (Exception e)
		{
			/*
			* If the elapsed time value is not provided in the config or
			* is not a number, it defaults to 10 seconds.
			*/
			elapsedTime = 10.0;
		}
		try
		{
			ddRowCount = Integer.parseInt(ddRowCountStr);
		}
		catch (Exception e)
		{
			/*
			* If the ddRowCountStr is not provided in the config or
			* is not an integer, it defaults to 10.
			*/
			ddRowCount = 10;
		}
			// A missing value and the words NULL or none in any case all become "none", which
			// computeMeasures treats as no filter.
			if(includeDB==null || includeDB.equalsIgnoreCase("NULL") || includeDB.equalsIgnoreCase("none") ){
					includeDB = "none";
			}
			
			if(excludeDB==null || excludeDB.equalsIgnoreCase("NULL") || excludeDB.equalsIgnoreCase("none") ){
					excludeDB = "none";
			}		
		//setting ssl parameter	
	 		ssl = getValueForParam("ssl");
			// Accepts true, y or yes in any case, ignoring surrounding spaces; anything else, null
			// included, becomes "false".
			if (ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) ) 
			{
				ssl = "true";
			}else
			{
				ssl = "false";
			}
		
		// Double-checked load: the outer test skips the lock once loaded, and the inner test stops
		// a thread that waited on the lock from loading again.
		if (fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo eti = new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}

		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	public void computeMeasures(Hashtable scratchPad)
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet resultSet = null;
		DB2JdbcHelper db2 = null;
		ArrayList dbList = new ArrayList();
		// A fresh table each run so databases with no long-running rows this time do not keep old
		// rows.
		this.longRunDDHash = new Hashtable();
		try
		{	
			if(ssl.equalsIgnoreCase("true"))
			{
				db2 = new DB2JdbcHelper(targetHost,this.portNo,user,password,dbName,ssl);
			}
			else
			{
				db2 = new DB2JdbcHelper(targetHost,this.portNo,user,password,dbName);
			}			
			// A version string that does not parse leaves version at 0.0 and is treated as below
			// 10.5; for example "11.1" parses to 11.1 and enables collection.
			if(isFirstTime){
					String DB210Ver = db2.getVersion(entity,targetHost,this.portNo,user,password, dbName,reportingName);
					if(DB210Ver!=null && DB210Ver.trim().length()>0) {
						double version = 0.0;
							try {
								version = Double.parseDouble(DB210Ver);
							}
							catch(Exception e) {
								
							}
						if(version>=10.5) {
							isDB210Pt5AndAbove = true;
						}
					}
					else {
						logToErrorFile("INFO", entity + " Failed to find the version details: ","targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
						return;
					}
					isFirstTime = false;
			}
			if(!isDB210Pt5AndAbove) {
				if(msgLogCounter>4 || msgLogCounter==0) {
				logToErrorFile("INFO", entity + " support from DB2 version 10.5 onwards: ","targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
				msgLogCounter =0 ;
				}
				msgLogCounter++;
				return;
			}
			// This first connection only serves to list the databases on the instance.
			conn = db2.getConnection();
			if (conn == null)
			{
				logToErrorFile("Error  :",entity, " Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
				return;
			}
			
			String snapshotTable = db2.getDbSnapshotFunction(conn);
			
			String query = "SELECT DB_NAME FROM table(" + snapshotTable + ") DB";
			try{
				stmt = conn.createStatement();
			}catch(Exception e){
				logToErrorFile("Error  :",entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo,e.toString());
				e.printStackTrace();
				db2.closeConnection(conn);
				return;
			}
			String dbName = "";
			resultSet = stmt.executeQuery(query);

			while (resultSet.next())
			{
				dbName = resultSet.getString(1);
				// Non-blank names are trimmed; null or blank names are added as they come.
				if(dbName!=null && dbName.trim().length()>0) {
						dbName = dbName.trim();
				}
				dbList.add(dbName);
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error  :",entity + " while getting database list for targetHost:" + targetHost + 
				" reportingName :" + reportingName + " Port :" + this.portNo,e.toString());
			e.printStackTrace();
		}
		finally
		{
			db2.closeResultSet(resultSet);
			db2.closeStatement(stmt);
			db2.closeConnection(conn);
		}
		
		System.out.println(entity + " :includeDB:" + includeDB + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
		
		System.out.println(entity + " :excludeDB:" + excludeDB + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
		
		System.out.println(entity + " :From database dbList:" + dbList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
		// An empty list, as when listing failed, ends the run with no measures and no detail rows.
		if (dbList != null && dbList.size() > 0) {
				// An include setting replaces the discovered list outright with its upper-cased
				// names; exclusion then removes upper-cased names by exact match. Example: include
				// "sample,test" and exclude "test" give [SAMPLE].
				if(includeDB!=null && !includeDB.equalsIgnoreCase("none")){
							dbList.clear();
							StringTokenizer st = new StringTokenizer(includeDB, ",");
							while (st.hasMoreTokens()) {
								dbList.add(st.nextToken().toUpperCase());
						}
				}
				if(excludeDB!=null && !excludeDB.equalsIgnoreCase("none")){		
							StringTokenizer st = new StringTokenizer(excludeDB, ",");
							   while (st.hasMoreTokens()) {
									dbList.remove(st.nextToken().toUpperCase());
								}
				}
				System.out.println(entity + " :Finalized dbList:" + dbList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
				
				String infoDbName = "";
					String longRunQuery = "";
					// The double threshold is appended as text, so 10.0 yields "ELAPSED_TIME_SEC
					// >10.0"; descending order makes the rows kept under ddRowCount the
					// longest-running ones.
					longRunQuery = "SELECT APPLICATION_ID," +
								"APPLICATION_NAME," +
								"SESSION_AUTH_ID \"USERNAME\"," +
								"ACTIVITY_STATE," +
								"ELAPSED_TIME_SEC," +
								"TOTAL_CPU_TIME," +
								"QUERY_COST_ESTIMATE," +
								"DIRECT_READS," +
								"DIRECT_WRITES," +
								"STMT_TEXT " +
								"FROM SYSIBMADM.MON_CURRENT_SQL " +
								"WHERE STMT_TEXT IS NOT NULL " +
								"AND ELAPSED_TIME_SEC >" + elapsedTime + " order by ELAPSED_TIME_SEC DESC";
				System.out.println(entity + " :longRunQuery:" + longRunQuery + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
					int cmdType = 0;
					if(ssl.equalsIgnoreCase("true"))
					{
						cmdType = 1;
					}
					else
					{
						cmdType = 0;
					}
					for (int i = 0;i < dbList.size();i++)
					{
						infoDbName = (String) dbList.get(i);
						System.out.println(entity + " :infoDbName:" + infoDbName + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
						try
						{
							// Reset so a failure early in this iteration leaves nulls for the
							// finally block instead of the previous database's handles.
							conn = null;
							stmt = null;
							resultSet = null;
							
							if(cmdType==1) {
								// Each database gets its own helper and connection, opened and
								// closed within this iteration.
								db2 = new DB2JdbcHelper(targetHost,this.portNo,user,password,infoDbName,ssl);
							}else {
								db2 = new DB2JdbcHelper(targetHost,this.portNo,user,password,infoDbName);
							}				

							conn = db2.getConnection();

							if (conn == null)
							{
								logToErrorFile("Error  :",entity, " Connection is null for database:" +
									infoDbName +
									" targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
								// continue still runs the finally block below.
								continue;
							}
							
							
							try{
								stmt = conn.createStatement();
							}catch(Exception e){
								logToErrorFile("Error  :",entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo,e.toString());
								e.printStackTrace();
								db2.closeConnection(conn);
								continue;
							}
							
							try{
								stmt = conn.createStatement();
							}catch(Exception e){
								logToErrorFile("Error  :",entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo,e.toString());
								e.printStackTrace();
								db2.closeConnection(conn);
								continue;
							}
							String appID = "";
							String appName = "";
							String sessAuthID = "";
							String activityState  = "";
							double elapsedTimeSec = 0.0d;
							double totalCPUTime = 0.0d;
							String queryCostEst = "";
							String dirReads = "";
							String dirWrites = "";
							String stmtText = "";
							
							double maxElapsedTimeToReport = 0.0d;
							double numLongRun = 0.0d;
							ArrayList ddList = new ArrayList();
							String ddStr = "";
							resultSet = stmt.executeQuery(longRunQuery);
							while (resultSet.next())
							{
							  appID = resultSet.getString(1);
							  // getDDValue turns null or blank text into "-" so no detail field is
							  // empty.
							  appID = getDDValue(appID);
							 
							  appName = resultSet.getString(2);
							  appName = getDDValue(appName);
							  
							  sessAuthID = resultSet.getString(3);
							  sessAuthID = getDDValue(sessAuthID);
							  
							  activityState = resultSet.getString(4);
							  
							  elapsedTimeSec = resultSet.getDouble(5);
							  totalCPUTime = resultSet.getDouble(6);
							  queryCostEst = resultSet.getString(7);
							  dirReads = resultSet.getString(8);
							  dirWrites = resultSet.getString(9);
							  stmtText = resultSet.getString(10);
							  
							  stmtText = getDDValue(stmtText);
							  
							  // Scaled down by one million; for example 2500000 becomes 2.5.
							  totalCPUTime = totalCPUTime / 1000000L;
							  if (elapsedTimeSec > maxElapsedTimeToReport)
							  {
								maxElapsedTimeToReport = elapsedTimeSec;
							  }
							  // Rows are counted whether or not they are kept; fields go in the
							  // order id, name, user, elapsed, CPU, cost, reads, writes, statement
							  // text.
							  if (ddList.size() < ddRowCount) {
								ddStr = appID + fieldSep;
								ddStr += appName + fieldSep;
								ddStr += sessAuthID + fieldSep;
								ddStr += elapsedTimeSec + fieldSep;
								ddStr += totalCPUTime + fieldSep;
								ddStr += queryCostEst + fieldSep;
								ddStr += dirReads + fieldSep;
								ddStr += dirWrites + fieldSep;
								ddStr += stmtText;
								ddList.add(ddStr);
							  }
							  numLongRun += 1.0d;
						   }
							// Measure order is the statement count, then the longest elapsed time;
							// with no rows both are 0.0 and are still reported.
							ArrayList al = new ArrayList();
							al.add(new Double(numLongRun));
							al.add(new Double(maxElapsedTimeToReport));
							
							addNewMeasure(infoDbName, al);
							System.out.println(entity + " :measureList:" + al + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
							System.out.println(entity + " :ddList:" + ddList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
							// Only databases with at least one matching row get a detail entry.
							if(ddList!=null && ddList.size()>0) {
								this.longRunDDHash.put(infoDbName,ddList);
							}
						 
						}
						catch (Exception e)
						{
							logToErrorFile("Error  :",entity + " while collecting long running query measures for " + infoDbName + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo,e.toString());
							e.printStackTrace();
						}
						finally
						{
							db2.closeResultSet(resultSet);
							db2.closeStatement(stmt);
							db2.closeConnection(conn);

						}
					}
					System.out.println(entity + " :longRunDDHash:" + longRunDDHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + this.portNo);
			}
		}
	

	/**
	 * Returns the trimmed text, or "-" for null, empty or whitespace-only input; for example "
	 * APP1 " gives "APP1".
	 */
	private String getDDValue(String argStr)
	{
		String retStr = "-";
		if (argStr != null && argStr.trim().length() != 0) {
		retStr = argStr.trim();
		}
		return retStr;
	}

	public void freeTest()
	{
		// Drops the detail rows of the last run.
		this.longRunDDHash = new Hashtable();
	}

  public static void main(String args[])
  {
    // Runs one collection with an empty scratch pad.
    IBMDb2LngRunQryTest test = new IBMDb2LngRunQryTest(args);
    test.computeMeasures(new Hashtable());
  }
}
