/*
 * Finds PostgreSQL sessions that are waiting, groups them by wait event type, and reports measures
 * for each type along with detail lines. The constructor turns test parameters into a JDBC URL and
 * connection properties, and loads the shared field separator once. computeMeasures then queries
 * pg_stat_activity, cleans up each row, and groups the rows by wait_event_type. For each type it
 * emits a measure list, followed by a Summary list. Each type's detail lines, capped at ddCount,
 * are left in the public waitEventTypeHash, which PgWaitEvtTypTest_DD reads by key after a run;
 * freeTest empties that table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class PgWaitEvtTypTest extends GenericTest 
{
	private String pgsqlURL = "";
	private String pgSQLUser = "";
	private String pgSQLPwd = "";
	private String pgSQLDbName = "";
	/**
	 * Holds the raw parameter unless it is true, yes or y; only then does it become "true" and get
	 * passed as the ssl connection property.
	 */
	private String ssl = "false";
	private String pgsqlDriver = "org.postgresql.Driver";
	/**
	 * Shared by all instances and placed between the fields of each detail line; an empty value
	 * means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor that guards the one-time load of fieldSep.
	 */
	private static String syncLock = new String("x");
	private Properties props = null;
	/**
	 * Maps each wait event type to its list of detail lines from the last run, so the matching
	 * detail class can read it.
	 */
	public Hashtable waitEventTypeHash = new Hashtable();
	String ddColCount = "";
	/**
	 * Most detail lines kept per wait event type; it stays 5 when ddCount is missing, none, or not
	 * an integer.
	 */
	private int ddCount = 5;
	/**
	 * Total waiting_duration over the kept rows of the current run; it is the denominator of each
	 * type's percentage.
	 */
	private double sumOfOverallWaitDuration = 0;
	
	public PgWaitEvtTypTest(String[] args)
	{
		super(args);
		this.setMeasureCount(this.measureCount);
		
		try
		{
			pgSQLUser = getValueForParam("username");
			pgSQLPwd = getValueForParam("password");
			pgSQLDbName = getValueForParam("dbName");
			ssl = getValueForParam("ssl");
			
			ddColCount = getValueForParam("ddCount");
			
			// Null, NULL and none all mean no value, so user, database and password fall back to
			// empty strings.
			if(pgSQLUser == null || pgSQLUser.equalsIgnoreCase("NULL") || pgSQLUser.equalsIgnoreCase("none"))
				pgSQLUser = "";
			
			if(pgSQLDbName == null || pgSQLDbName.equalsIgnoreCase("NULL") || pgSQLDbName.equalsIgnoreCase("none"))
				pgSQLDbName = "";
			
			if(pgSQLPwd == null || pgSQLPwd.equalsIgnoreCase("NULL") || pgSQLPwd.equalsIgnoreCase("none"))
				pgSQLPwd = "";			
			
			pgsqlURL = "jdbc:postgresql://"+targetHost+":"+portNo+"/"+pgSQLDbName;
			props = new Properties();
			props.setProperty("user", pgSQLUser);
			props.setProperty("password", pgSQLPwd);
			// Any other ssl value, including null, leaves the ssl property unset.
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("y")))
			{
				ssl = "true";
				props.setProperty("ssl", ssl);
			}			
			// A value of none keeps the default; a value that is not an integer, such as abc, also
			// falls back to 5.
			if(ddColCount != null && !ddColCount.equalsIgnoreCase("none"))
			{	
				try 
				{
					ddCount = Integer.parseInt(ddColCount);					
				} 
				catch (NumberFormatException e) 
				{	
					ddCount = 5;
					e.printStackTrace();
				}
			}
			this.isNewDynamicInfoTest = true;
			needAgentlessDD = true;
			// Double-checked load: the outer test skips the lock once the separator is set, and
			// the inner test stops a constructor that waited on the lock from loading it a second
			// time.
			if(PgWaitEvtTypTest.fieldSep.length() == 0)
			{
				synchronized (PgWaitEvtTypTest.syncLock)
				{
					if(PgWaitEvtTypTest.fieldSep.length() == 0)
					{
						EgTesterInfo tinfo = new EgTesterInfo("agent");
						PgWaitEvtTypTest.fieldSep  = tinfo.getDDSeparator1();
					}
				}
			}	
		}
		catch(Exception e)
		{
			// Failures are logged rather than thrown, so the object may be left with defaults such
			// as an empty database name.
			e.printStackTrace();
			logToErrorFile("Error :", entity+" Exception in Constructor" +
					" targetHost:"+targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo,e.toString());
		}
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		
		Hashtable metricsHash = new Hashtable();
		
		// Reset so that this run's percentages use only this run's rows.
		sumOfOverallWaitDuration = 0;
		
		try 
		{
			con = this.getConnection(pgsqlURL, props);

			// getConnection returns null instead of throwing when the driver or the connection
			// fails.
			if (con == null) 
			{
				logToErrorFile("Error", entity,
						" Connection is null for for targetHost :"
						+ targetHost + " reportingName :" + reportingName
						+ " Port :" + portNo + " DbName :" + pgSQLDbName);
				return;
			}
			
			System.out.println(entity
					+ " Connection established Successfully.."
					+ " for targetHost :" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " DbName :"
					+ pgSQLDbName);
		
			try 
			{
				st = con.createStatement();
			} 
			catch (Exception e) 
			{
				this.closeST(st);
				this.logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:"
								+ targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				e.printStackTrace();
				return;
			}
			
			// The measure period in minutes, used as the query's look-back window; a measurePeriod
			// of 300000 gives 5.0 and the clause interval '5.0 minutes'.
			double miutes = measurePeriod/60000L;
			
			// Keeps sessions that have a wait event type, whose state has not changed for over 10
			// seconds, and whose query started within the window. waiting_duration is the number
			// of seconds since state_change. Sorting it in descending order means the first rows
			// stored for each type are its longest waits. The column order here fixes the indexes
			// 1 to 12 read below.
			String selectQuery = "SELECT pid, usename as waiting_Username,datname as Db_name,application_name,client_addr as Waiting_Client_address,state as session_status,state_change as status_change_time, wait_event_type,wait_event,EXTRACT ( EPOCH FROM (now() - state_change) ) as waiting_duration,query_start,query from pg_stat_activity " +
		  		"WHERE wait_event_type IS NOT NULL and (now() - pg_stat_activity.state_change) > '00:00:10.00' and query_start >= now() - interval '"+miutes+" minutes' ORDER BY waiting_duration desc ";
			
			System.out.println(entity + " selectQuery :"
					+ selectQuery + " for targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :"
					+ portNo + " DbName :" + pgSQLDbName);
			try 
			{
				rs = st.executeQuery(selectQuery);
			} 
			catch (Exception e) 
			{
				this.logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:"
								+ targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				e.printStackTrace();
				return;
			}
			
			if(rs != null)
			{
				String processId = "";//1
				String waitingUserName = "";//2
				String dbName = "";	//3
				String appName = "";//4
				String waitingClientAddress = "";//5
				
				String sessionStatus = "";//6
				String sessionStatusChangeTime = "";//7
				
				String waitEventTypeString = "";//8
				String waitEvent = "";//9
				double waitDuarationDouble = 0;//10
				
				String processStartTime = "";//11
				String waitingQuery = "";//12
				
				int queryCount = 0;
								
				// Each row is cleaned up and appended to its type's list in metricsHash, which
				// maps a wait event type to a list of 11-value rows.
				while(rs.next())
				{		
					queryCount++;
					
					processId = rs.getString(1);
					waitingUserName = rs.getString(2);
					dbName =  rs.getString(3);
					appName =  rs.getString(4);
					waitingClientAddress = rs.getString(5);
					
					sessionStatus = rs.getString(6);
					sessionStatusChangeTime = rs.getString(7);
					
					waitEventTypeString = rs.getString(8);
					waitEvent = rs.getString(9);					
					waitDuarationDouble = rs.getDouble(10);
					
					processStartTime = rs.getString(11);
					waitingQuery = rs.getString(12);
					
					// Rows with a blank type are skipped, so they add to neither a group nor the
					// overall duration.
					if(waitEventTypeString == null || waitEventTypeString.trim().length() == 0)
						continue;
					
					processId = this.getDDValue(processId);
					waitingUserName = this.getDDValue(waitingUserName);
					dbName = this.getDDValue(dbName);
					appName = this.getDDValue(appName);
					waitingClientAddress = this.getDDValue(waitingClientAddress);
					sessionStatus = this.getDDValue(sessionStatus);
					sessionStatusChangeTime = this.getDDValue(sessionStatusChangeTime);
					waitEvent = this.getDDValue(waitEvent);
					processStartTime = this.getDDValue(processStartTime);
					waitingQuery = this.getDDValue(waitingQuery);
					
					// Timestamps are cut to yyyy-MM-dd HH:mm:ss; the - placeholder fails to parse
					// and becomes an empty string.
					sessionStatusChangeTime = this.getSimpledate(sessionStatusChangeTime);
					processStartTime = this.getSimpledate(processStartTime);
					
					// Summed before grouping, so the total spans every wait event type in this
					// run.
					sumOfOverallWaitDuration += waitDuarationDouble;
					
					// The wait event type is not stored in the row because it is the grouping key;
					// index 8 holds the duration as a Double.
					ArrayList currentRow = new ArrayList();
					currentRow.add(processId);				//0
					currentRow.add(waitingUserName);		//1
					currentRow.add(dbName);					//2
					currentRow.add(appName);			//3
					currentRow.add(waitingClientAddress);	//4
					
					currentRow.add(sessionStatus);			//5
					currentRow.add(sessionStatusChangeTime);		//6
					
					currentRow.add(waitEvent);							//7
					currentRow.add(new Double(waitDuarationDouble));//8
					currentRow.add(processStartTime);			//9
					currentRow.add(waitingQuery);				//10
					
					if(metricsHash.containsKey(waitEventTypeString))
					{
						ArrayList columnvalueList = (ArrayList)metricsHash.get(waitEventTypeString);
						columnvalueList.add(currentRow);
						metricsHash.put(waitEventTypeString, columnvalueList);
					}
					else
					{
						ArrayList newList = new ArrayList();
						newList.add(currentRow);
						metricsHash.put(waitEventTypeString, newList);
					}
				}
				// Closed as soon as it has been read; the finally block closes it again.
				this.closeRS(rs);
				System.out.println(entity + " metricsHash :" + metricsHash
						+ " for targetHost :"
						+ targetHost + " reportingName :" + reportingName
						+ " Port :" + portNo + " DbName :" + pgSQLDbName);
			}
						
			// With no waiting sessions, only Summary is reported, with the values 0, 0 and -5.
			if(metricsHash != null && metricsHash.size() == 0)
			{
				ArrayList singleList = new ArrayList();
				singleList.add(new Double(0));// 0
				singleList.add(new Double(0));// 1
				singleList.add(new Double(-5));// 2
				
				addNewMeasure("Summary",singleList);				
			}
			else
			{				
				double eventCountOfSignleType = 0;
				double processTime = 0.0;
				double maxOfWaitDuration = 0;
				double percentageOfProcess=0.0;
				double summaryEventCount = 0;
				double summaryProcessTime = 0.0;
				
				// Hashtable key order is not sorted, so the order in which types are reported can
				// differ from run to run.
				Enumeration enumKeys = metricsHash.keys();
				while(enumKeys.hasMoreElements())
				{
					String key = (String)enumKeys.nextElement();
					
					ArrayList columnValueList = (ArrayList)metricsHash.get(key);
					
					if(columnValueList == null || columnValueList.size() <= 0)
						continue;
					
					// The number of rows in this type's group, reported as its event count and
					// added to the running summary count.
					eventCountOfSignleType = columnValueList.size();
					
					summaryEventCount +=eventCountOfSignleType;
					
					String processId = ""; // 0
					String waitingUserName = ""; // 1
					String dbName = ""; // 2
					String appName = ""; // 3
					String waitingClientAddress = ""; // 4
					String sessionStatus = ""; // 5
					String sessionStatuschangetime = ""; // 6
					String waitEventName = "";// 7
					double waitingDuration = 0.0; // 8
					String processstartTime = ""; // 9
					String waitingQuery = ""; // 10
										
					ArrayList ddList = new ArrayList();					
					double sumOfWaitDuartion = 0;
					for(int i = 0; i < columnValueList.size(); i++)
					{
						ArrayList ddarr = (ArrayList)columnValueList.get(i);
						
						if(ddarr == null || ddarr.size() <= 0)
							continue;
						
						processId = (String)ddarr.get(0);
						waitingUserName = (String)ddarr.get(1);
						dbName = (String)ddarr.get(2);
						appName = (String)ddarr.get(3);
						waitingClientAddress = (String)ddarr.get(4);
						sessionStatus = (String)ddarr.get(5);
						sessionStatuschangetime = (String)ddarr.get(6);
						waitEventName = (String)ddarr.get(7);
						// A missing duration reads as 0.0.
						waitingDuration = this.getDoubleValue((Double)ddarr.get(8));				
						processstartTime = (String)ddarr.get(9);
						waitingQuery = (String)ddarr.get(10);
						
						// the maximum is kept across all wait event types processed so far
						if(waitingDuration > maxOfWaitDuration)
							maxOfWaitDuration = waitingDuration;
												
						// The row's fields are joined in order with fieldSep, and the duration
						// uses Java's default double text, e.g. 12.5.
						String ddLine = processId + fieldSep + waitingUserName + fieldSep + 
								dbName + fieldSep + appName + fieldSep + waitingClientAddress + fieldSep+
								sessionStatus + fieldSep + sessionStatuschangetime + fieldSep +
								waitEventName + fieldSep +waitingDuration + fieldSep + processstartTime + fieldSep + waitingQuery;
						
						// Rows arrive in descending duration order, so the cap keeps the longest
						// ddCount waits; rows past the cap still count toward the sums.
						if(ddList.size() < ddCount)
							ddList.add(ddLine);						
						
						this.waitEventTypeHash.put(key, ddList);
						
						sumOfWaitDuartion += waitingDuration;					
					}
									
					System.out.println(" sumOfWaitDuartion :"+sumOfWaitDuartion+" sumOfOverallWaitDuration :"+sumOfOverallWaitDuration);
					
					// The type's share of the overall wait time: if one type sums to 30 seconds
					// and another to 10, the overall 40 gives 75 and 25.
					if(sumOfOverallWaitDuration > 0 && sumOfOverallWaitDuration >= sumOfWaitDuartion)
						percentageOfProcess = (sumOfWaitDuartion/sumOfOverallWaitDuration) * 100;
					
					ArrayList singleList = new ArrayList();
					singleList.add(new Double(eventCountOfSignleType));// 0
					singleList.add(new Double(maxOfWaitDuration));// 1
					singleList.add(new Double(percentageOfProcess));// 2
					
					System.out.println(entity + " waitEventKey :" + key
							+ " measureList :" + singleList
							+ " for targetHost :" + targetHost
							+ " reportingName :" + reportingName + " Port :"
							+ portNo + " DbName :" + pgSQLDbName);
					
					// One measure list per wait event type, keyed by the type name.
					addNewMeasure(key,singleList);
					
					// Summary is added after each type with the event count summed so far, so the
					// last call carries the count over all types.
					ArrayList mainList = new ArrayList();
					mainList.add(new Double(summaryEventCount));// 0
					mainList.add(new Double(-5));// 1
					mainList.add(new Double(-5));// 2
					
					System.out
							.println(entity + " Summary :" + "Summary"
									+ " summaryList :" + mainList
									+ " for targetHost :" + targetHost
									+ " reportingName :" + reportingName
									+ " Port :" + portNo + " DbName :"
									+ pgSQLDbName);
					addNewMeasure("Summary", mainList);	
				}
			}	
			System.out.println(entity + " waitEventTypeHash :" + waitEventTypeHash
					+ " for targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :"
					+ portNo + " DbName :" + pgSQLDbName);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			this.logToErrorFile("Error", entity
					+ " Exception while executing computeMeasure() for targetHost :"
					+ targetHost
					+ " reportingName :"
					+ reportingName + " Port :" + portNo, e.toString());
			return;
		}
		finally 
		{
			this.closeRS(rs);
			this.closeST(st);
			this.closeConn(con);
		}
	}
	
	/**
	 * Parses the text as yyyy-MM-dd HH:mm:ss and formats it back. Parsing stops where the pattern
	 * ends, so trailing fractional seconds or an offset are dropped. Any failure yields an empty
	 * string.
	 */
	private String getSimpledate(String ddValue)
	{
		String simpledate = "";
		
		try
		{				
			SimpleDateFormat sdf1 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			Date date = sdf1.parse(ddValue);
			simpledate = sdf1.format(date);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return simpledate;
	}
	
	/**
	 * Loads the PostgreSQL driver class and opens a connection with the given properties; on any
	 * exception it prints the error and returns null.
	 */
	private Connection getConnection(String connURL, Properties props)
	{
		Connection con = null;
		try
		{
			Class.forName(pgsqlDriver);
			con = DriverManager.getConnection(connURL, props);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * Turns null or blank into - and trims everything else; for example, "  abc " becomes "abc".
	 */
	public String getDDValue(String ddValue)
	{
		if(ddValue == null || ddValue.trim().length() == 0)
			ddValue = "-";			
		else
			ddValue = ddValue.trim();
		
		return ddValue;
	}
	
	/**
	 * Closes the result set quietly, ignoring null and any exception.
	 */
	void closeRS(ResultSet rs)
	{
			try
			{
				if(rs != null)
					rs.close();
			}
			catch(Exception e)
			{
			}
			finally
			{
				rs = null;
			}
	}
	
	/**
	 * Closes the statement quietly, ignoring null and any exception.
	 */
	void closeST(Statement st)
	{
			try
			{
				if(st != null)
					st.close();
			}
			catch(Exception e)
			{
			}
			finally {
				st = null;
			}
	}
	
	/**
	 * Closes the connection quietly; computeMeasures' finally block calls it last, after the
	 * result set and statement are closed.
	 */
	void closeConn(Connection con)
	{
			try
			{
				if(con != null)
					con.close();
			}
			catch(Exception e)
			{
			}
			finally {
				con = null;
			}
	}
	
	/**
	 * Unboxes a Double, treating null as 0.0.
	 */
	private double getDoubleValue(Double value)
	{
		double doubleValue = 0.0;
		
		if(value != null)
			doubleValue = value;
		
		return doubleValue;
	}

	/**
	 * Replaces the detail table with an empty one, dropping the lines from the last run.
	 */
	@Override
	public void freeTest()
	{
		waitEventTypeHash = new Hashtable();
	}
	
	/**
	 * Builds the test from command-line arguments and runs a single collection pass.
	 */
	public static void main(String [] args)
	{
		PgWaitEvtTypTest t = new PgWaitEvtTypTest(args);
		t.computeMeasures(new Hashtable());
		
	}
}
