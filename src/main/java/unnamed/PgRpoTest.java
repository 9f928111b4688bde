/*
 * Collects per-standby replication lag from a PostgreSQL primary over JDBC and reports one measure
 * per standby client, with a detail line for each. The constructor builds the connection URL and
 * credential properties from test parameters. On its first successful run, computeMeasures asks
 * PgHelper for the server version and replication role, then picks the matching query. Every later
 * call queries pg_stat_replication directly. Results go to addNewMeasure and into replClientHash
 * under the same measure name, which the detail-diagnosis class reads after a run; freeTest
 * replaces that table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class PgRpoTest extends GenericTest 
{
	private String pgsqlURL			= "";
	private String pgsqlUser 		= "";
	private String pgsqlPW			= "";
	private String pgsqlDbName		= "";
	
	private String ssl				= "false";
	private String debugFlag		= "";
	
	private String query 			= "";
	
	private String pgsqlDriver		= "";
	
	private Properties props		= null;

	
	/**
	 * Shared by all instances and loaded once from the agent's tester info; it separates the
	 * columns of each detail line.
	 */
	private static String fieldSep	= new String("");
	/**
	 * Lock object for the one-time load of fieldSep.
	 */
	private static String sync0		= new String("x");
	
	private PgHelper help 					= null;
	
	/**
	 * Stays true until version and replication details are both found, so a failed discovery is
	 * retried on the next call.
	 */
	private boolean isFirstTime 			= true;
	
	private boolean isReplicationEnabled 	= false;
	private boolean isMaster 				= false;
	
	/**
	 * Throttles the "not applicable" log: it logs when the counter is 0 or above 3, so calls 1, 5,
	 * 9 and so on log, and every fourth call logs.
	 */
	private int msgLogCounter			= 0;
	
	/**
	 * Maps a measure name to an ArrayList holding one detail line; PgRpoTest_DD reads it directly.
	 */
	public Hashtable replClientHash			= new Hashtable();
	/**
	 * Filled by PgHelper; only the keys "isReplicationEnabled" and "isMaster", compared against
	 * "YES", are read.
	 */
	Hashtable replDetHash					= new Hashtable();
	
	/**
	 * Keeps the 8.0 default if the version string does not parse as a double.
	 */
	private double psgrsVersion				= 8.0;
	private boolean isPostgres10AndAbove	= false;
	
	private String rpoQuery					= "";
	
		
	public PgRpoTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        help = new PgHelper(args);
        
        props 	= new Properties();
		pgsqlUser	= 	getValueForParam("username");
		pgsqlPW		= 	getValueForParam("password");
		pgsqlDbName =	getValueForParam("dbName");
		debugFlag	=   getValueForParam("debug");
		
		ssl			=   getValueForParam("ssl");
		
		// A value of "NULL" or "none" in any case counts as not given and becomes empty, as for
		// the database name and password below.
		if (pgsqlUser == null || pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none"))
			pgsqlUser = "";
		if (pgsqlDbName == null || pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none"))
			pgsqlDbName = "";
		
		if (pgsqlPW == null || pgsqlPW.equalsIgnoreCase("NULL") || pgsqlPW.equalsIgnoreCase("none"))
			pgsqlPW = "";
		
		pgsqlDriver	= "org.postgresql.Driver";
		pgsqlURL	= "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgsqlDbName;
		props.setProperty("user", pgsqlUser);
		props.setProperty("password",pgsqlPW);
		// The ssl property is set only when the parameter is "true", ignoring case.
		if (ssl != null && ssl.equalsIgnoreCase("true")) {
			props.setProperty("ssl", ssl);
		}
		// Double-checked under sync0 so that concurrent constructors load the separator only once.
		if (fieldSep.length() == 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}		
    }

	@Override
	public void computeMeasures(Hashtable paramHashtable)
	{
		if (isFirstTime)
		{
			replDetHash	 			= help.collectReplicationDetails(pgsqlDriver, props, pgsqlURL);
			
			String version 			= null;

			version = help.getDBVersion(pgsqlDriver, props, pgsqlURL);
			// Returning here leaves isFirstTime true, so the next call retries discovery.
			if(version == null) {
				logToErrorFile("INFO", entity + " failed to find version detail for URL:" + pgsqlURL, "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
			try {
				// A version such as "9.6" parses to 9.6 and keeps the pre-10 query; "10.1.2" fails
				// to parse and leaves 8.0.
				psgrsVersion = Double.parseDouble(version);  
			} catch (Exception exp){
				
			}
			
			// Before version 10, PostgreSQL names these sent_location/replay_location with
			// pg_xlog_location_diff; 10 and later use sent_lsn/replay_lsn with pg_wal_lsn_diff.
			// Both queries keep the same column order, so the positional reads below work for
			// either.
			rpoQuery				= "select pid,usesysid,usename,application_name,"
									+ "client_hostname,client_addr,client_port,sent_location,"
									+ "replay_location,pg_xlog_location_diff(pg_stat_replication.sent_location,"
									+ " pg_stat_replication.replay_location) as byte_lag from pg_stat_replication";
			if(psgrsVersion >= 10){
				isPostgres10AndAbove 	= true;
				rpoQuery				= "select pid,usesysid,usename,application_name,"
										+ "client_hostname,client_addr,client_port,sent_lsn,"
										+ "replay_lsn,pg_wal_lsn_diff(pg_stat_replication.sent_lsn,"
										+ " pg_stat_replication.replay_lsn) as byte_lag from pg_stat_replication";
			}
			
			// Missing replication details also leave isFirstTime true, so discovery runs again
			// next time.
			if(replDetHash == null || replDetHash.size() <= 0) {
				logToErrorFile("Error :", entity, " Failed to Replication availability details targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
			String isReplEnabled =(String) replDetHash.get("isReplicationEnabled");
			String ismaster		 =(String) replDetHash.get("isMaster");
			// isMaster is checked only when replication is enabled, so a non-replicating server is
			// never treated as master.
			if(isReplEnabled.equalsIgnoreCase("YES")){
				isReplicationEnabled = true;
				if(ismaster.equalsIgnoreCase("YES")){
					isMaster = true;
				}
			}
			isFirstTime = false;
		}
		
		System.out.println(entity + " psgrsVersion::" + psgrsVersion + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
		System.out.println(entity + " replDetHash::" + replDetHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
		System.out.println(entity + " isReplicationEnabled::" + isReplicationEnabled + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
		System.out.println(entity + " isMaster::" + isMaster + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
		
		
		// Non-replicating servers and standbys return before connecting, reporting no measures.
		if(!isReplicationEnabled){
			isNewDynamicInfoTest = true;
			if(msgLogCounter > 3 || msgLogCounter ==0 ) {
				logToErrorFile("INFO :", entity, " This test will run only in PostGreSQL Replication enabled servers targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		if(!isMaster){
			isNewDynamicInfoTest = true;
			if(msgLogCounter > 3 || msgLogCounter ==0 ) {
				logToErrorFile("INFO :", entity, " This test is not applicable for PostGreSQL standby node targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		
		Connection dbconn 		= null;
		Statement fetchStmt     = null;
		ResultSet fetchRows 	= null;
		try
		{
			Class.forName(pgsqlDriver);
			try {
				// A connection failure is only printed; dbconn stays null and the check below logs
				// and returns.
				dbconn = DriverManager.getConnection(pgsqlURL, props);
			} catch (Exception sqle) {
				sqle.printStackTrace();
			}
			if(dbconn == null){
				logToErrorFile("INFO", entity + " Connection is null for Database:" + pgsqlDbName, "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
		
			// A fresh table on each connected run drops standbys that have disappeared; a failed
			// connection leaves the previous table in place.
			replClientHash			= new Hashtable();
			try{
				fetchStmt = dbconn.createStatement();
			} catch(Exception exp) {
				closeST(fetchStmt);
				closeConn(dbconn);
				logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, exp.toString());
				exp.printStackTrace();
				return;
			}
			
			String pid			= "";
			String userSysId	= "";
			String userName		= "";
			String appName		= "";
			String clientName	= "";
			String clientAddr	= "";
			String clientPort	= "";
			String sentLoc		= "";
			String replayLoc	= "";
			double byteLag		= 0;
			String lag			= "";
			
			fetchRows = fetchStmt.executeQuery(rpoQuery);
			
			// Columns are read by position 1 to 10 in the order the query selects them.
			while(fetchRows.next()){
				pid			= fetchRows.getString(1);
				userSysId	= fetchRows.getString(2);
				userName	= fetchRows.getString(3);
				appName		= fetchRows.getString(4);
				clientName	= fetchRows.getString(5);
				clientAddr	= fetchRows.getString(6);
				clientPort	= fetchRows.getString(7);
				sentLoc		= fetchRows.getString(8);
				replayLoc	= fetchRows.getString(9);
				lag			= fetchRows.getString(10);
				
				System.out.println(entity + " pid::" + pid 					+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				System.out.println(entity + " userSysId::" + userSysId 		+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				System.out.println(entity + " userName::" + userName 		+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				System.out.println(entity + " applicationName::" + appName 	+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				System.out.println(entity + " clientIp::" + clientAddr 		+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				System.out.println(entity + " sentLocation::" + sentLoc 	+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				System.out.println(entity + " replayLocation::" + replayLoc + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				System.out.println(entity + " lag::" + lag 					+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				
				String measureName 		= "";
				double byte_lag			= 0;
				
		  		// The measure name prefers client_hostname and falls back to client_addr; a row
		  		// with neither is skipped, giving no measure and no detail line.
		  		if(clientName != null && clientName.trim().length() != 0)
		  			measureName = clientName.trim();
		  		else if(clientAddr != null && clientAddr.trim().length() != 0)
		  			measureName = clientAddr.trim();
		  		else
		  			continue;
		  		
		  		// A null, blank or unparsable lag becomes 0.
		  		byte_lag				= getDoubleValue(lag);
		  		
		  		// Null, empty, "null" or "NaN" values become "-", so the detail line always
		  		// carries six fields.
		  		pid						= getValue(pid);
		  		userSysId				= getValue(userSysId);
		  		userName				= getValue(userName);
		  		appName					= getValue(appName);
		  		sentLoc					= getValue(sentLoc);
		  		replayLoc				= getValue(replayLoc);
		  		
		  		ArrayList measureList	= new ArrayList();
				measureList.add(new Double(byte_lag));
				
				System.out.println(entity+":measureInfo:"+measureName +" :measureList::"+ measureList+" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
				addNewMeasure(measureName, measureList);
				
				//Collect DD Details
				String ddLine =  pid + fieldSep + userSysId + fieldSep + userName + fieldSep + appName + fieldSep + sentLoc + fieldSep + replayLoc ;
				// The detail line holds pid, usesysid, usename, application_name and the sent and
				// replay positions, joined by fieldSep; the client name is the table key, not a
				// field.
				System.out.println(entity + " ddLine::" + ddLine + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());

				ArrayList ddList = new ArrayList();
				ddList.add(ddLine);
			
				// Two rows with the same measure name leave only the later row's line in this
				// table.
				replClientHash.put(measureName, ddList);
				
			}
			System.out.println(entity + " replClientHash::" + replClientHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + "::" + new Date());
		} catch(Exception exp) {
			logToErrorFile("ERROR", entity + " compute Measure() targetHost :" + targetHost+" reportingName :" + reportingName + " Port :" + portNo, exp.toString());
			exp.printStackTrace();
		} finally {
			// The close helpers accept null and swallow their own exceptions, so all three always
			// run.
			try{
				closeRS(fetchRows);
				closeST(fetchStmt);
				closeConn(dbconn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		  
	}
	
	/**
	 * Blank, null or "NaN" values map to "-" for display in detail lines, e.g. null becomes "-".
	 */
	private String getValue(String val) {
		if(val == null || val.equalsIgnoreCase("null") || val.equalsIgnoreCase("") || val.equalsIgnoreCase("NaN") || val.length() == 0) {
			val = "-";
		}
		return val;
	}

	/**
	 * Trims before parsing, e.g. " 1024 " gives 1024.0; null, blank or unparsable input gives 0.
	 */
	private double getDoubleValue(String val)
	{
		double value = 0;
		
		if (val != null && val.trim().length() > 0) {
			val = val.trim();
			try {
				value = Double.parseDouble(val);
			} catch (Exception exp) {}
			
		}
		return value;
	}
	
	/**
	 * Close errors are swallowed so that closing the statement and connection still proceeds.
	 */
	void closeRS(ResultSet rs){
		try{
			if(rs != null)
				rs.close();
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}
	
	void closeST(Statement st){
		try{
			if(st != null)
				st.close();
			st = null;
		} catch (Exception e) {
			st = null;
		}
	}
	
	void closeConn(Connection conn){
		try{
			if(conn != null)
				conn.close();
			conn = null;
		} catch (Exception e) {
			conn = null;
		}
	}
	
	@Override
	public void freeTest() {
		// Detail lines are gone after this until the next connected computeMeasures.
		replClientHash = new Hashtable();
	}
	
	/**
	 * Runs a single collection from command-line arguments.
	 */
	public static void main (String [] args) {
		
		PgRpoTest obj	= new PgRpoTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
