/*
 * Runs one SQL query at a time against a SAP DB server over JDBC and turns the rows into a list of
 * column-name-to-text tables for subclasses. The constructor reads the database name and
 * credentials from the test parameters and builds the shared Db key. getOutput then, under a lock
 * on that key, opens a fresh connection with dbConnect, times and reads the query, and closes
 * everything through dbDisConnect in its finally block. The connection, statement and result set
 * live in instance fields that these three methods share.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
  * The Base Class for Databases
*/
public class DbBaseTest extends GenericTest
{

	protected static final double MB = 1024;
	protected static final double SECS = 1000;

	/**
	 * Static, so every instance reads the value last written by any constructor, and getOutput
	 * serializes queries on the object it refers to.
	 */
	protected static String Db = "";
	protected static final String NA = "NA";

	Connection conn = null;
	Statement stmt 	= null;
	ResultSet rs 	= null;
	ResultSetMetaData rsmd = null;

	String dbName = null;
	String username = null;
	String password = null;
	String host = null;
	String port = null;

	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF	= new SimpleDateFormat(myDatePattern);
	/**
	 * Query time in seconds from the last getOutput call, or -5 when the connection could not be
	 * opened.
	 */
	double respTime = 0.0;

	public DbBaseTest(String[] args)
	{
	super(args);

	dbName 		= getValueForParam("databasename");
	username 	= getValueForParam("username");
	password 	= getValueForParam("password");

	host 		= targetHost;
	port 		= portNo;

	// Example: reporting name R, host h and port 7210 give the key R-h:7210.
	Db = reportingName+"-"+targetHost+":"+portNo;

	printOut("synchronized arg name: " + Db);

	}

	

	private boolean dbConnect()
	{

	String url = "";

	try
	{
		// Loads the SAP DB driver by name so DriverManager can resolve the jdbc:sapdb URL; a
		// missing driver lands in the ClassNotFoundException branch and the method returns false.
		Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
		url = "jdbc:sapdb://"+host+":"+port+"/"+dbName;

		printOut(url+",username:"+username);

		conn = DriverManager.getConnection(url, username, password);

		if(conn != null)
		{
		printOut("connection found");
		return true;
		}

	}
	catch(ClassNotFoundException cnfe)
	{
		printOut("class exception:"+cnfe.getMessage());
		logToErrorFile("Error", (entity + ":" + reportingName), ("class exception:"+cnfe.getMessage()));
	}
	catch(SQLException se)
	{
		printOut("SQL exception:"+se.getMessage());
		logToErrorFile("Error", (entity + ":" + reportingName), ("SQL exception:"+se.getMessage()));
	}
	catch(Exception e)
	{
		printOut("exception:"+e.getMessage());
		logToErrorFile("Error", (entity + ":" + reportingName), ("exception:"+e.getMessage()));
	}
	printOut("connection not found");
	return false;
	}



	public ArrayList getOutput(String query)
	{
	ArrayList all = new ArrayList();
	printOut("syncHash maxdB :" + entity);
	long startTime = 0;

	printOut("Before Syno block ");

	synchronized(Db){
		startTime = System.currentTimeMillis();
		try 		{

			// On a failed connection the method returns null from inside the lock; the finally
			// block still runs dbDisConnect, and the timing log after the block is skipped.
			if(!dbConnect())
			{
			printOut("disconnect true, so send -5 values ");
			respTime = -5;
			return null;
			}

			stmt = conn.createStatement();
			long before = System.currentTimeMillis();
			rs = stmt.executeQuery(query);
			printOut("query: " + query);

			long after = System.currentTimeMillis();
			// Only executeQuery is timed, not the reading of rows; 250 ms becomes 0.25 seconds.
			double needed = (double) (after - before); 
			respTime = needed/SECS;

			rsmd = rs.getMetaData();

			int numberOfColumns = rsmd.getColumnCount();
			String Value = null;
			String name = null;


			while(rs.next())
			{
			Hashtable hashResult = new Hashtable();

			for(int i =1; i<=numberOfColumns; i++)
			{
			name = rsmd.getColumnName(i);
			Value = rs.getString(name);
			printOut("name: " + name);
			printOut("value: " + Value);

			// Hashtable rejects null values, so SQL NULLs are stored as the text NA.
			if(Value == null) Value = NA;

			hashResult.put(name, Value);
			}
			all.add(hashResult);
			}

			printOut("alresult: " + all);
		}
		catch(Exception e)
		{
			// A failure keeps the rows already collected, so the caller gets a partial or empty
			// list rather than null.
			printOut("unable to run query :" + e.getMessage());
			logToErrorFile("Error", (entity + ":" + reportingName), ("unable to run query :"+e.getMessage()));
		}finally{
		dbDisConnect();
		}
	}
	if (startTime > 0){
		printOut("After Syno block ");
		printOut("setData took with DbBaseTest "+(System.currentTimeMillis() - startTime) + "ms.");
	}else{
		printOut("Skip Syno block ");
	}

	return all;
	}

	public void dbDisConnect()
	{
	try
	{
		// Closes in reverse order of opening; the fields keep their references and are replaced on
		// the next query.
		if(rs != null) rs.close();
		if(stmt != null) stmt.close();
		if(conn != null) conn.close();
        }
	catch(SQLException e)
	{
		printOut("dbDisConnect () exception  :" + e);
		logToErrorFile("Error", (entity + ":" + reportingName), ("dbDisConnect () exception  :" + e));
	}

	}



    public void printOut(String s)
    {
	System.out.println(" >> " + reportingName+"." + entity + "  " + ": [ "+	mySDF.format(new Date()) + " ] : >> " +s);
    }
}
