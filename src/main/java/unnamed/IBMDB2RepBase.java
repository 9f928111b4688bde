/*
 * Collects DB2 HADR status for every database a target reports and publishes it in the static
 * metricHash, keyed by reportingName:portNo, where the subclass tests read it. collectMetrics
 * takes a per-key lock, loads the shared last run time, and calls getDatabases only when about one
 * measure period has passed. getDatabases opens a connection through DB2JdbcHelper, reads
 * snap_get_hadr and replaces the map for that key. The constructor must run before collectMetrics,
 * because it seeds the last run time that getLastExectionTime unboxes. The remaining methods are
 * logging, null and difference helpers that subclasses use.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IBMDB2RepBase  extends GenericTest
{
	public String user;
	public String password;
	public String dbName;
	private String sys_OS = "";
	/**
	 * Per-instance copy of the shared run time in epoch milliseconds, loaded from lastTimeHash
	 * before the elapsed check and written back after a query.
	 */
	private long lastTime = 0;
	/**
	 * Maps reportingName to a Long last query time; it is keyed by reportingName alone, while
	 * locks and metrics are keyed by reportingName:portNo.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Each inner table maps a trimmed database name of at most eight characters to an ArrayList of
	 * seven HADR strings in query order, with role first.
	 */
	public static Hashtable metricHash = new Hashtable(); //reportingName:PortNo as key and Hashtable of meterics as value
	private static String metricSync = new String("metricSync");
	protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	protected static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Maps reportingName:portNo to the String used as that key's monitor in collectMetrics, so
	 * instances that fetch the same stored string take turns refreshing.
	 */
	private static Hashtable syncHash = new Hashtable();
	protected  String ssl = "";

	public IBMDB2RepBase(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		ssl = this.getValueForParam("ssl");
		// Trimmed, case-insensitive "true", "y" or "yes" give "true" (for example " Yes "); null
		// or anything else, such as "1", gives "false".
		if(ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
		{
			ssl = "true";
		}
		else
		{
			ssl = "false";
		}
		try
		{
			// lastTime is still 0 here, so the shared time for the reportingName becomes 0 and the
			// next collectMetrics call queries at once.
			setLastExectionTime();//Seed the shared last execution time for this reportingName
		}
		catch(Exception ex)
		{
			logToErrorFile("ERROR :",entity," Exception occured in constructor for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
			printOut(entity + " Exception occured in constructor :" + ex.toString());
			ex.printStackTrace();
		}
	}
	
	public void collectMetrics()
	{
		String porgKey = "";
				
		porgKey = reportingName + ":" + portNo;
		// The first lookup is unsynchronised; when no lock is stored yet, the key string just
		// built is stored under metricSync and used as the lock.
		String lockObj  = (String)syncHash.get(porgKey);
		if(lockObj == null)
		{
			synchronized(metricSync)
			{
				syncHash.put(porgKey,porgKey);
				lockObj = porgKey;
			}
		}
		
		// The key's lock is held across load, check, query and store, so instances sharing the
		// stored lock object cannot both query within one period.
		synchronized(lockObj)
		{
			this.getLastExectionTime();
			
			//Re-query only once about a full measure period has passed
			long timePassed = (System.currentTimeMillis() - lastTime);
			// The threshold is 90% of measurePeriod, compared with elapsed milliseconds: with a
			// measurePeriod of 300000, any call after 270000 ms or more refreshes, so a call
			// arriving slightly early is not skipped for a whole cycle.
			long predMeasurePeriod = (long)(measurePeriod * 0.9);
			int recheck = 0;
			boolean passed = ((timePassed >= predMeasurePeriod) ? true : false);

			if(passed)
			{
				this.getDatabases(reportingName + ":" + portNo);
				// The time is recorded even when getDatabases failed, because that method catches
				// its own errors, so the next attempt waits about one period.
				lastTime = System.currentTimeMillis();
				this.setLastExectionTime();	
			}
		}
	}
	
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName,new Long(lastTime));
	}
	
	private void getLastExectionTime()
	{
		// Unboxes without a null check, so a reportingName never seeded by the constructor throws
		// NullPointerException here.
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}

	/**
	 * Builds a fresh map from database name to HADR values over one connection and stores it in
	 * metricHash only after every row is read; on a null connection or any exception, the earlier
	 * map for the key stays in place.
	 */
	public void  getDatabases(String porgKey)
	{
		Connection linkt=null;
		Statement st = null;
		ResultSet rs =null;
		String query="";
		try
		{
			if(ssl.equalsIgnoreCase("true"))
			{
				linkt = (new DB2JdbcHelper(targetHost,portNo,user,password,dbName,ssl)).getConnection();
			}	
			else
			{
				linkt = (new DB2JdbcHelper(targetHost,portNo,user,password,dbName)).getConnection();
			}
			if(linkt==null)
			{
				logToErrorFile("ERROR :",entity," Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
				printOut(entity + " Connection is null" );
				return;
			}
			try
			{
				st=linkt.createStatement();
			}
			catch(Exception ex)
			{
				logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName,ex.toString());
				closeSt(st);
				closeConn(linkt);
				ex.printStackTrace();
				return;
			}

		
			// substr keeps the first eight characters of each database name, and those names
			// become the keys the subclasses connect with.
			query="select substr(db_name, 1, 8) as dbname, hadr_role, hadr_state, hadr_connect_status,hadr_local_host,hadr_remote_host,hadr_heartbeat,hadr_syncmode" +
			      "  from table (snap_get_hadr (cast (null as varchar(128)), 0)) as t"; 
			printOut(entity + " dbQuery :" + query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
			rs = st.executeQuery(query);
			String hadrRole = "";
			String hadrState = "";
			String hadrConnectStatus = "";
			String hadrLocalHost = "";
			String hadrRemoteHost = "";
			String hadrHeartbeat = "";
			String hadrSyncMode = "";
			String dbName = "";
			String porgKey1 = reportingName + ":" + portNo;
			ArrayList dbValues = null;
			Hashtable dbHash = new Hashtable();
			while (rs.next())
			{
				dbName = rs.getString(1);
				hadrRole = rs.getString(2);
				hadrState = rs.getString(3);
				hadrConnectStatus = rs.getString(4);
				hadrLocalHost = rs.getString(5);
				hadrRemoteHost = rs.getString(6);
				hadrHeartbeat = rs.getString(7);
				hadrSyncMode = rs.getString(8);
				
				// A null name is left null; Hashtable.put then throws NullPointerException, which
				// the outer catch takes, so the whole refresh is dropped.
				if(dbName != null && dbName.trim().length() > 0)
				{
					dbName = dbName.trim();
				}
			
				// Order matters because subclasses read index 0 as hadr_role; new String on a null
				// column also throws and drops the refresh.
				dbValues = new ArrayList();
				dbValues.add(new String(hadrRole));
				dbValues.add(new String(hadrState));
				dbValues.add(new String(hadrConnectStatus));
				dbValues.add(new String(hadrLocalHost));
				dbValues.add(new String(hadrRemoteHost));
				dbValues.add(new String(hadrHeartbeat));
				dbValues.add(new String(hadrSyncMode));
				dbHash.put(dbName,dbValues);
			}
			// An empty result stores an empty map, which the subclasses treat as replication not
			// enabled.
			metricHash.put(porgKey1,dbHash);
			
			printOut(entity + " metricHash :" + metricHash);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				closeRs(rs);
				closeSt(st);
				closeConn(linkt);
			}
			catch(Exception xe)
			{
				xe.printStackTrace();
			}
		}
	}
	
	/**
	 * Close errors are swallowed, and assigning null only clears the local parameter.
	 */
	private void closeRs(ResultSet rs)
	{
		try{
			if(rs!= null)
				rs.close();
			rs=null;
		}
		catch(Exception ex){}
	}
	
	private void closeSt(Statement st)
	{
		try{
			if(st!= null)
				st.close();
			st=null;
		}
		catch(Exception ex){}
	}
		
	private void closeConn(Connection linkt)
	{
		try{
			if(linkt!= null)
				linkt.close();
			linkt =null;
		}
		catch(Exception ex){}
	}
	
		
	public  double getDoubleVal(Double d)
	{
		double val = 0.0;
		if(d != null)
			val = d.doubleValue();
		return val;
	}
	
	/**
	 * Gives the delta of two counters, or -5.0 when either is negative or the counter fell: cur 14
	 * and prev 10 give 4.0, while cur 10 and prev 14 give -5.0.
	 */
	public double getDiff(double cur, double prev)
	{
		double vdiff = -5.0;
		if(cur >= 0.0 && prev >= 0.0 )
		{
			if(cur >= prev)
				vdiff =  cur - prev;
		}
		return vdiff;
	}

	public void printOut(String msg)
	{
		printOut(msg,true);
	}
	
	/**
	 * Prints entity, reportingName and a timestamp in myDatePattern before the message; nothing is
	 * printed when doPrint is false.
	 */
	public void printOut(String msg,boolean doPrint)
	{
		if(doPrint)
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + msg);
	}
	
	public void putErrorMessageToLogfile(String msg)
	{
		logToErrorFile("ERROR :",reportingName+" : "+entity,msg);
	}
	public void putInfoMessageToLogfile(String msg)
	{
		logToErrorFile("INFO :",reportingName+" : "+entity,msg);
	}
	public void putWarningMessageToLogfile(String msg)
	{
		logToErrorFile("WARNING :",reportingName+" : "+entity,msg);
	}
	/**
	 * The console gets only ex.toString(), while the error log gets the full stack trace, or
	 * ex.toString() when rendering the trace fails.
	 */
	public void printOutStackTrace(String msg,Exception ex)
	{	
		
		 String msg1 = "[StackTrace] :" + msg +" :";
		 String msg2;
		 StringWriter writer = null;
		 try
         {  
			  writer = new StringWriter();
              PrintWriter printWriter = new PrintWriter(writer);
              ex.printStackTrace(printWriter);
              msg2 = writer.toString();
              printWriter.close();
         }
        
         catch(Exception e)
         {
			msg2 = ex.toString();
         }

         printOut(msg1 + ex.toString());
     	 putErrorMessageToLogfile(msg1 + msg2);
	}
	/**
	 * Null or blank values become "-", and others are trimmed.
	 */
	public String getDDValue(String value)
	{
		if(value == null || value.trim().length() == 0)
		{
			return "-";
		}
		else
		{
			value = value.trim();
			return value;
		}
	}
	/**
	 * Calls getDatabases every 3 seconds directly, bypassing the lock and throttle in
	 * collectMetrics.
	 */
	public  static void main(String[] args) 
	{
		IBMDB2RepBase dbt = new IBMDB2RepBase(args);
		int k = 0;
		while(true)
		{
			k++;
			try
			{ 
				Thread.sleep(3000);	
			}
			catch(Exception ex)
			{}
			
			dbt.getDatabases("");
		}
	}
}
