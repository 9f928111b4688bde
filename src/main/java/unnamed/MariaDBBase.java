/*
 * Gathers status facts about a MySQL-protocol database over JDBC and offers helpers for turning
 * raw measure rows into results. isMariaCharSat runs three checks (server version, whether
 * performance_schema is ON, and whether the user's grants include SELECT and PROCESS or ALL
 * PRIVILEGES); each check opens, queries and closes its own connection through getConnectionMaria.
 * A refresh is gated by a last-run time kept in a static table keyed by reportingName and compared
 * with 90% of measurePeriod. returnDiffMeasures turns two equal-length lists of cumulative Double
 * values into deltas, and sort splits separator-joined rows into columns, sorts them through
 * EgSorter and keeps the first ten.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaDBBase extends GenericTest
{
	/**
	 * Lock for the refresh check; a string literal is interned, so every instance of this class
	 * locks the same object.
	 */
	String syncString="MARIA";
	/**
	 * Static, so the last-run time per reportingName is shared by all instances in the process.
	 */
	static Hashtable lastTimeHash = new Hashtable();
	static Hashtable statusHash= new Hashtable();
	/**
	 * Static scratch value that getLastExectionTime overwrites, so it is only read inside the
	 * syncString block.
	 */
	public static long lastTime=0;
	/**
	 * Replaced with a fresh list on each refresh; when no refresh is due, the previous list is
	 * returned as is, which is empty until a first refresh.
	 */
	ArrayList informationList = new ArrayList();
	public String fieldSep  = new String("");
	
	public MariaDBBase(String [] args)
	{
		super(args);
		// Field initializers run right after super(args), so fieldSep is still empty here and the
		// separator is always read from the agent tester info.
		if(fieldSep.length() == 0 )
		{
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		}
	}
	/**
	 *
	 * @param testName
	 * @param host
	 * @param port
	 * @param mariaSid
	 * @param user
	 * @param passwd
	 * @return Array Containing the dbVersion, the performance_schema availability and the permission status
	 */
	public synchronized ArrayList isMariaCharSat(String testName, String host, String port, String mariaSid,String user,String passwd)
	{
		String dbVersion = "";
		String performance_schema_availability = "";
		String Is_Permission_enabled = "";
		// getLastExectionTime casts the table entry without a null check, so the key must be
		// seeded before it is read below.
		if(!lastTimeHash.containsKey(reportingName))
			setLastExectionTime(reportingName);
		synchronized(syncString)
		{
			getLastExectionTime(reportingName);
			// lastTime comes from currentTimeMillis, so this is in milliseconds; with
			// measurePeriod 300000, the checks rerun once 270000 have passed since the stored
			// time.
			if((System.currentTimeMillis()-lastTime)>=(long)(0.9*measurePeriod))
			{
				informationList = new ArrayList();
				// Any of the three values may be null when its connection or query fails, and null
				// is added to the list as is.
				dbVersion= getMariaVersion(testName,host,port, mariaSid, user, passwd,true);
				performance_schema_availability = checkForPerformance_schema(testName,host,port, mariaSid, user, passwd,true);
				Is_Permission_enabled = checkPermission(testName,host,port,mariaSid, user,passwd,true);
				informationList.add(dbVersion);
				informationList.add(performance_schema_availability);
				informationList.add(Is_Permission_enabled);
			}
		}
		System.out.println(entity+ ": informationList  :"+informationList+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
		return informationList;	
	}
	/**
	 * @param reportingName
	 */
	private void setLastExectionTime(String reportingName)
	{
		// Only called when the key is absent, so in practice this stores 0 for a new
		// reportingName.
		if(lastTimeHash.containsKey(reportingName))
			lastTimeHash.put(reportingName,new Long(lastTime));
		else
			lastTimeHash.put(reportingName,new Long(0));
	}	
	/**
	 * @param reportingName
	 */
	private void getLastExectionTime(String reportingName)
	{
		// Throws NullPointerException if reportingName was never seeded through
		// setLastExectionTime.
		lastTime= ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	/**
	 * Opens a database connection to the given host, port and database.
	 *
	 * @return the created Connection object, or null if it cannot be established
	 */
	public Connection getConnectionMaria(String testName,
		String targetHost, String port, String dbName, String username,
		String password, boolean trace) {
		Connection conn = null;
		long startTime = System.currentTimeMillis();

		String dbURL = "jdbc:mysql://"+targetHost+":"+port+"/"+dbName+"?serverTimezone=UTC";
		try 		{
			// If the Connector/J driver class is not on the classpath, the failure is logged and
			// null is returned without attempting a connection.
			Class.forName("com.mysql.cj.jdbc.Driver");
			if(trace)
					System.out.println("Driver Name is com.mysql.cj.jdbc.Driver" );
		}
		catch(Exception e) 	{
			String stackTrace=EgInstallInfo.getStackTraceAsString(e);
			System.out.println("Error  while create Instance..."+stackTrace    +" for the test  "+testName);
			logToErrorFile("ERROR",testName ,"Error  while create Instance..."+stackTrace    +" for the test  "+testName);
			return null;
		}

		try {
			if(trace)
				System.out.println(" URL "+" in newConnection method  "+dbURL);
			conn = DriverManager.getConnection(dbURL,username,password);
			return conn;
		}
		catch (Exception ex) {
			String stackTrace=EgInstallInfo.getStackTraceAsString(ex);
			System.out.println("Error  while getting connection for "+testName+"Test..."+stackTrace);
			logToErrorFile("ERROR",testName ,"Error while getting connection  "+" URL is::"+dbURL+" Exception"+stackTrace);
			long currentTime = System.currentTimeMillis();
			// No retry is made; a failed attempt that took 60 seconds or more only gets an extra
			// log entry, and null is still returned.
			if(currentTime - startTime >=60000)
			{
				System.out.println(testName+"test got stuck while getting connection...");
				logToErrorFile("ERROR",testName,"got stuck while getting connection...  URL is::"+dbURL+" Exception"+stackTrace);
				long stuckSince = currentTime;
			}
		}
		return null;
	}
	/**
	 * 
	 * @param testName
	 * @param host
	 * @param port
	 * @param mariaSid
	 * @param user
	 * @param passwd
	 * @param trace
	 * @return "yes" if the user has the required privileges, null on error
	 */
	
	private String checkPermission(String testName, String host, String port, String mariaSid, String user,String passwd, boolean trace)
	{
		Connection con = null;
		String Is_Permission_enabled = "";
		Statement stmt = null;
		ResultSet rs =null;
		try
		{

			// Tracing is forced on here regardless of the trace argument.
			con = getConnectionMaria(testName,host,port,mariaSid,user,passwd, true);
			if(con == null)
			{
				logToErrorFile("ERROR", entity ,"Connection Null for this targetHost "+targetHost+" Port number "+port);
				return null;
			}

			try {
				 stmt = con.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port,e.toString());
				closeConn(con);
				e.printStackTrace();
				return null;
			}
			ArrayList previlegeList = new ArrayList();
			// SHOW GRANTS returns one row per grant statement for the connected user, with the
			// statement text in column 1.
			rs = stmt.executeQuery("SHOW GRANTS");
			while(rs.next())
			{
				String previlegeName = rs.getString(1);
				System.out.println(" grants  :"+previlegeName);
				previlegeList.add(previlegeName);
			}
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			System.out.println(entity+"::previlegeList::"+previlegeList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
			boolean isAllgranted = false;
			boolean isSelectGranted =false;
			boolean isProcessGranted = false;
			// SELECT and PROCESS each count only from a grant line that also contains *.*; for
			// example GRANT SELECT, PROCESS ON *.* TO ... sets both flags in one pass.
			for (int i = 0; i < previlegeList.size(); i++) 
			{
				String previlege = ((String)previlegeList.get(i)).toUpperCase();
				if(previlege.indexOf("GRANT") >-1 && previlege.indexOf("SELECT") > -1  && previlege.indexOf("*.*") > -1)
				{
					isSelectGranted = true;
				}
				if(previlege.indexOf("GRANT") >-1 && previlege.indexOf("PROCESS") > -1  && previlege.indexOf("*.*") > -1)
				{
					isProcessGranted = true;
				}
				// A line with GRANT ALL PRIVILEGES sets every flag and ends the scan; the scope
				// after ON is not examined for this case.
				if(previlege.indexOf("GRANT ALL PRIVILEGES") >-1)
				{
					isAllgranted = true;
					isProcessGranted = true;
					isSelectGranted = true;
					break;
				} 
			}
			System.out.println(entity+"::isSelectGranted::"+isSelectGranted+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
			System.out.println(entity+"::isProcessGranted::"+isProcessGranted+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
			System.out.println(entity+"::isAllGranted::"+isAllgranted+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
			// The result is yes when enough grants are found, otherwise it stays the empty string;
			// null is reserved for connection, statement or query failures.
			if(isAllgranted)
				Is_Permission_enabled = "yes";
			else if(isSelectGranted && isProcessGranted)
				Is_Permission_enabled = "yes";
			if(Is_Permission_enabled.equalsIgnoreCase("no"))
			{
				logToErrorFile("INFO",testName,"Permission(SELECT) not Grant for this user targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
			}
		}
		catch(Exception e)
		{
			// The close helpers skip nulls, so this is safe whichever of rs, stmt or con was
			// created before the failure.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			String stackTrace=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", testName ,"Exception in permission checking targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port+" "+stackTrace);
			Is_Permission_enabled=null;
		}
		System.out.println(entity+":checkPermission(): isPermissionEnabled  :"+Is_Permission_enabled+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
		return Is_Permission_enabled;
	}



	private String checkForPerformance_schema(
			String testName, String host, String port,
			String mariaSid, String user, String passwd, boolean trace) 
	{
		Connection con = null;
		Statement stmt = null;
		String Is_perfomance_schema_enabled = "";
		con = getConnectionMaria(testName,host,port,mariaSid,user,passwd, trace);
		if(con == null)
		{
			logToErrorFile("ERROR", entity ,"Connection Null for this targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
			return null;
		}
		ResultSet rs =null;
		String versionQuery=null;

		try {

			try {
				 stmt = con.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port,e.toString());
				closeConn(con);
				e.printStackTrace();
				return null;
			}
			// The query yields rows of (Variable_name, Value), so column 2 read below holds the
			// setting.
			versionQuery="SHOW VARIABLES LIKE 'PERFORMANCE_SCHEMA'";
			rs=stmt.executeQuery(versionQuery);
			// With no matching row the result stays the empty string; ON gives yes and any other
			// value gives no.
			while(rs.next())
			{
				String schema_available=rs.getString(2);
				System.out.println(entity+":checkForPerformance_schema(): schemaVariable  :"+schema_available+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
				if  ( schema_available.equalsIgnoreCase ("on"))
				{
					logToErrorFile("INFO",testName,"Performance_schema enabled for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
					System.out.println( "Performance_schema enabled");
					Is_perfomance_schema_enabled= "yes" ;
					break;
				}
				else
				{
					logToErrorFile("INFO",testName,"Performance_schema not enabled for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);

					Is_perfomance_schema_enabled= "no";
				}
			}

			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			System.out.println(entity+":checkForPerformance_schema(): Is_perfomance_schema_enabled  :"+Is_perfomance_schema_enabled+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port);
			return Is_perfomance_schema_enabled;
		}
		catch(SQLException sql)
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			logToErrorFile("ERROR", testName , " execute  version query targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port+" "+sql.toString());
			sql.printStackTrace();
			Is_perfomance_schema_enabled=null;
			return Is_perfomance_schema_enabled;
		}
	}
	/**
	 * Close the result set.
	 *
	 * @param rs  The Result Set.
	 */
	protected static void closeRs(ResultSet rs) {
	    // -----------------------------------------------------------------------
	    // Close the result set.
	    // -----------------------------------------------------------------------
	
	    if (null != rs) {
	        try {
	            // Close errors are swallowed silently here, whereas closeConn and closeStmt print
	            // the stack trace.
	            rs.close();
	            rs = null;
	        }
	        catch (Exception ex) {} 
	    }
	}  
	
	/**
	 * Close the connection.
	 *
	 * @param con      The connection.
	 */
	protected static void closeConn(Connection con) {
	    // -----------------------------------------------------------------------
	    // Close the connection.
	    // -----------------------------------------------------------------------
	    if (null != con) {
	    	try {   
	            con.close();
	            con = null;
	    	}
	    	catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    	catch (Throwable t)  {
	    		t.printStackTrace();
	    	}
	    }
	}
	/**
	 * Close the statement.
	 *
	 * @param stmt     The SQL Statement.
	 */
	protected static void closeStmt (Statement stmt) {
	    // -----------------------------------------------------------------------
	    // Close the statement.
	    // -----------------------------------------------------------------------
	    if (null != stmt) {
	    	try {
	            stmt.close();
	            stmt = null;
	    	}
	    	catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    	catch (Throwable t) {
	    		t.printStackTrace();
	    	}
	    }
	}
	public synchronized String getMariaVersion(String testName, String host, String port, String mariaSid,String user,String passwd, boolean trace)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs =null;
		String versionQuery=null;
		String dbVersion=null;
		con = getConnectionMaria(testName,host,port,mariaSid,user,passwd, trace);
		if(con == null)
		{
			logToErrorFile("ERROR", entity ,"Connection Null for this targetHost "+targetHost+" Port number "+port);
			return null;
		}
		if(con!=null)
		{

			try {

				try {
					 stmt = con.createStatement();
				} catch (Exception e) {
					logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+port,e.toString());
					closeConn(con);
					e.printStackTrace();
					return null;
				}
				// Only the first row is read; dbVersion stays null if the query returns none.
				versionQuery="select version();";
				rs=stmt.executeQuery(versionQuery);
				if(rs.next())
				{
					dbVersion=rs.getString(1);
				}
				// Strip the suffix after '-' and the last version component
				String v = dbVersion;
				// For 10.6.12-MariaDB-log the text is cut at the dash to 10.6.12 and then at the
				// last dot to 10.6; a string with no dash, such as 8.0.33, is kept whole.
				if(v.indexOf("-")>-1){
					  v = v.substring(0,v.indexOf("-"));
					  if (v.indexOf(".") > -1)
					      v = v.substring(0,v.lastIndexOf("."));
				}



				dbVersion = v;
				System.out.println("dbVersion :"+dbVersion);
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
			}
			catch(SQLException sql)
			{
				// On SQLException the method still falls through to return dbVersion, which is
				// null unless the row was read before the failure.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
				String stackTrace =EgInstallInfo.getStackTraceAsString(sql);
				logToErrorFile("ERROR", testName , "Can't Create StateMent :"+stackTrace);
				stackTrace = null;
				sql = null;
			}
		}

		return dbVersion;
	}
	/**
	 * Same as the three-argument form with no indexes exempt from differencing.
	 */
	public ArrayList returnDiffMeasures( ArrayList old_Measures, ArrayList new_Measures )
	{
	    return returnDiffMeasures( old_Measures, new_Measures, null );
	}

	public ArrayList returnDiffMeasures( ArrayList old_Measures, ArrayList new_Measures, ArrayList skipIndexes )
	{
		// Elements must be Double; any other type raises ClassCastException, which the catch below
		// turns into a logged error and a null result.
		try {
		    ArrayList list = new ArrayList();
		    double val = 0;
		    double old_val = 0;
		    double new_val = 0;
		    int sz;
		    
		    if ( ( old_Measures==null ) || ( new_Measures==null ) ) {
		    	logToErrorFile( "ERROR", entity , "returnDiffMeasures() : at least 1 list is null" );
		    	return null;
		    }
		    
		    if ( new_Measures.size() != old_Measures.size() ) {
		    	logToErrorFile( "ERROR", entity , "returnDiffMeasures() : Cannot diff lists of unequal sizes." );
		    	return null;
		    }
		    sz = new_Measures.size();
		    
		    //std code
		    if (skipIndexes == null) {
		    
			    // Each position gives new minus old, with -5 as the marker for an unusable value:
			    // old 100 and new 130 give 30, new 90 gives -5 because the counter went down, and
			    // a negative input on either side gives -5.
			    for ( int pos = 0; pos< sz; pos++ ) {
			        new_val = ( (Double)(new_Measures.get(pos))).doubleValue();
			        old_val = ((Double) ( old_Measures.get(pos))).doubleValue();
			        if ( ( old_val<0 ) || ( new_val<0 ) ) {
			            val = -5;
			        }
			        else {
			            val = new_val - old_val;
			            if ( val<0 ) {
			                val = -5;
			            }
			        }
			        
			        list.add( new Double( val ) );
			    }
			    
		    }
		    else {//skipIndexes != null, have indexes to return as-is without any diff and negative chks
		    	for ( int pos = 0; pos< sz; pos++ ) {
			        new_val = ( (Double)(new_Measures.get(pos))).doubleValue();
			        old_val = ((Double) ( old_Measures.get(pos))).doubleValue();
			        
			        // Listed positions pass the new value through without differencing, so
			        // gauge-style values can share a list with counters; contains relies on
			        // Integer equality, so the boxed pos matches stored Integer indexes.
			        if ( skipIndexes.contains( new Integer(pos) ) ) {
				        System.out.println("Skipping diff logic for index " + pos);
			        	//calc nothing, just put the new val in list
			        	if ( new_val < 0 )
	                    	list.add( new Double(-5) );
		                else
	                    	list.add( new Double(new_val) );
			        }
			        else {
				        // Non-skipped positions follow the same rules as the branch without skip
				        // indexes, with the negative check applied after subtraction.
				        if ( ( old_val<0 ) || ( new_val<0 ) ) {
				            val = -5;
				        }
				        else {
				            val = new_val - old_val;
				        }
				        if ( val<0 ) {
				            val = -5;
				        }
			        
	                    list.add( new Double( val ) );
			        }
			    }
		    	
		    }// end of if-else for skipIndexes == null

		    return list;
		}//end of try
		catch (Exception e) {
			logToErrorFile( "ERROR", entity , "Error in returnDiffMeasures() : " + e.toString() );
			e.printStackTrace();
			return null;
		}
	}
	public ArrayList sort(ArrayList valsIn,int sortColumn) 
	{
		String table = "";
		ArrayList valLine = new ArrayList();
		
		ArrayList processList = new ArrayList();
		ArrayList unSortList = new ArrayList();
		int columnCounter = valsIn.size();
		ArrayList sortedValues = new ArrayList();
		StringBuffer strBuf = new StringBuffer();
		
		// Note that we want each line split into column lists
		
    	for (int i=0; i<columnCounter; i++)
		{
    		ArrayList columnVals = new ArrayList();
    		String val = (String)valsIn.get(i);
    		// StringTokenizer treats each character of fieldSep as a delimiter and merges adjacent
    		// delimiters, so empty fields are dropped rather than kept as columns, and rows may
    		// end up with different column counts.
    		StringTokenizer valsStk = new StringTokenizer(val,fieldSep);
    					
    		// Create Columns
    		while (valsStk.hasMoreElements()) 
    		{
    			String newVal =(String)valsStk.nextElement();
    			if(newVal==null || newVal.equals(""))
    				newVal = "-";
    			columnVals.add(newVal);
    		}// End of while Loop for columnsStk
    		//Create ROWS 
    		unSortList.add(columnVals);
    	}
    	columnCounter = unSortList.size();
    	System.out.println("unSortList :"+unSortList);
		if(unSortList!=null && unSortList.size() > 0)
		{
			// The row count and sortColumn are handed to EgSorter with the type Double and the
			// order desc; the rows it returns replace the unsorted list.
			EgSorter sorterObj = new EgSorter(unSortList, columnCounter);
			unSortList = null;
			unSortList = (ArrayList)sorterObj.sort(sortColumn,"Double","desc");
			
			columnCounter = unSortList.size();
			// Keep only the top 10 rows
			for (int a=0; a<columnCounter;a++)
			{
				strBuf = new StringBuffer();
				// Stops after ten rows, so 25 input rows produce 10 output lines and fewer rows
				// are all kept.
				if((a) == 10 )
					break;
				valLine  = (ArrayList)unSortList.get(a);
				int cols = valLine.size();
				for(int b=0;b<cols;b++)
				{
					String obj = (String)valLine.get(b);
					if(obj==null || obj.equals(""))
						obj = "-";
					// Columns are joined again with the whole fieldSep string, giving each output
					// line the same layout as the input lines.
					strBuf.append(obj );
					if(b != cols - 1)
						strBuf.append(fieldSep );
				}
				sortedValues.add(strBuf.toString());
			}
		}
		return sortedValues;
	}
}
