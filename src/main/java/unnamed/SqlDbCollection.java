/*
 * Reads database status and properties from a SQL Server master database through jTDS and caches
 * them per server. Instances that target the same reportingName, port and instance share the
 * static caches and a per-server lock object. computeValues collects only when roughly a measure
 * period has passed, and otherwise returns whatever an earlier collection stored for that server.
 * collectMeasures first checks server uptime and clears the cache after a recent restart. It then
 * stores one comma-joined line of properties per database.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

public class SqlDbCollection extends GenericTest 
{
	String user;
	String pwd;
	
	Properties statusHash;
	/**
	 * Shared across instances: server key to Properties, mapping each database name to its joined
	 * property values.
	 */
	static Hashtable dbStatusHash = new Hashtable();
	/**
	 * One lock object per server key, created on demand under lSync.
	 */
	private static Hashtable lockHash = new Hashtable();
	/**
	 * Server key to the time in milliseconds of the last collection attempt.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * Guards creation of entries in lockHash.
	 */
	private static String lSync = new String("lock!");
	String driverName = "net.sourceforge.jtds.jdbc.Driver";
	String instJDBC = null;
	String domainJDBC = null;
	String sslJDBC = null;
	String urlJDBC = "jdbc:jtds:sqlserver://";
	String selfIndex = "";
	private boolean isntlmv2 = false;
	/**
	 * Set when no connection could be opened; while set, computeValues logs an error and returns
	 * false.
	 */
	private boolean ctx = false; 
	int timeout = 120;
	

public SqlDbCollection(String[] args) {
	super(args);
	
	// Falls back to the userName parameter when user is absent.
	user = getValueForParam("user");
	if(user == null)
		user = getValueForParam("userName");				
	pwd = getValueForParam("password");
	
	instJDBC = getValueForParam("instance");
	domainJDBC = getValueForParam("domain");
	sslJDBC = getValueForParam("ssl");
	
	// Cache key, for example "host1:1433:null" when no instance is given.
	selfIndex = reportingName+":"+portNo+":"+instJDBC;
	
	String ntlmFlag = getValueForParam("isntlmv2");	
	if(ntlmFlag!=null && (ntlmFlag.trim().equalsIgnoreCase("true") || ntlmFlag.trim().equalsIgnoreCase("yes"))) {
	isntlmv2 = true;
	} else {			
	isntlmv2 = false;		
	}
	
	// "y" and "yes" in any case become "true"; other values pass through unchanged.
	if( sslJDBC!= null && (sslJDBC.trim().equalsIgnoreCase("y") || sslJDBC.trim().equalsIgnoreCase("yes")) ) {
		sslJDBC = "true";
	}
				
	String timeOutStr = getValueForParam("timeout(seconds)");
	// Missing, NULL or none defaults to 120 seconds, as does a non-numeric value via the catch
	// below.
	if (timeOutStr == null || timeOutStr.equalsIgnoreCase("NULL") || timeOutStr.equalsIgnoreCase("none")) {
	timeOutStr ="120"; 	
	}
	try {
	timeout = Integer.parseInt(timeOutStr);
	} catch (Exception e) {
	timeout  = 120;	
	}
}

/**
 * Returns true only after a full read stored into dbStatusHash; a connection failure, a query
 * error or a recent restart returns false.
 */
private boolean collectMeasures() 
{
	Connection con = null;
	Statement stmt = null;
	ResultSet rs = null;
	statusHash = new Properties();
	System.out.println(entity+" inside collectMeasures()"+new java.util.Date());
	String query = "select Name,DatabasePropertyEx(name,'Status') as 'Status',suser_sname(sid) as 'Owner',convert(nvarchar(11), crdate) + ' ' + convert(nvarchar(11), crdate,108) as 'CreateDate',DatabasePropertyEx(name,'Collation') as 'Collation',DatabasePropertyEx(name,'UserAccess') as 'UserAccess',DatabasePropertyEx(name,'Updateability') as 'Updateability',DatabasePropertyEx(name,'Recovery') as 'Recovery',DatabasePropertyEx(name,'IsAnsiNullDefault') as 'IsAnsiNullDefault',DatabasePropertyEx(name,'IsAutoClose') as 'IsAutoClose',DatabasePropertyEx(name,'IsRecursiveTriggersEnabled') as 'IsRecursiveTriggersEnabled', DatabasePropertyEx(name,'IsAutoShrink') as 'IsAutoShrink', DatabasePropertyEx(name,'IsAutoUpdateStatistics') as 'IsAutoUpdateStatistics', DatabasePropertyEx(name,'IsAutoCreateStatistics') as 'IsAutoCreateStatistics',DatabasePropertyEx(name,'IsTornPageDetectionEnabled') as 'IsTornPageDetectionEnabled',DatabasePropertyEx(name,'IsQuotedIdentifiersEnabled') as 'IsQuotedIdentifiersEnabled',cmptlevel from master.dbo.sysdatabases with (NOLOCK)";
		
	String upTimeQuery = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";	

	try {
		con = getConnection(driverName, targetHost, portNo, "master", user, pwd, domainJDBC, instJDBC, sslJDBC,timeout);
		
		if(con == null) {
			ctx = true;
			configError = true;
			return false;			
		}
		
		try {
			stmt = con.createStatement();
		} catch (Exception stmtE) {		
		stmtE.printStackTrace();
		closeStmt(stmt);
		closeConn(con);
		return false;
		}
		String dbName;
		String value;
		String dbValue = "";
		double uptime = 0;
		double uptimeInMillis = 0; 
		// The 20 second limit applies to both the uptime query and the database query on this
		// statement.
		stmt.setQueryTimeout(20);
		rs = stmt.executeQuery(upTimeQuery);
		while(rs.next())
		{
			// The value is in seconds despite the column alias; an unparsable value becomes -5,
			// which is then treated as a restart below.
			uptime = stringToDouble(rs.getString(1));			
		}
		closeRs(rs);
		// Example: with measurePeriod 300000 ms and 200 s of uptime, 200000 is at most 300000, so
		// the cached entry is removed and false is returned.
		uptimeInMillis = uptime * 1000;
		System.out.println(entity+" uptime::"+uptime+" uptimeInMillis::"+uptimeInMillis+"::measurePeriod::"+measurePeriod+new java.util.Date());
		// server restarted within the last period: drop the cached values
		if(uptimeInMillis <= measurePeriod) { 
			System.out.println(entity+" uptimeInMillis::"+uptimeInMillis+"::measurePeriod::"+measurePeriod+"::>> Return>>"+new java.util.Date());
			closeStmt(stmt);
			closeConn(con);			
			System.out.println(entity+" index::"+selfIndex +" We are removing the value"+new java.util.Date());
			dbStatusHash.remove(selfIndex);
			System.out.println(entity+" datacollHash::"+dbStatusHash+" Check the index now"+new java.util.Date());
			return false;		
		}
		
		rs = stmt.executeQuery(query);
		ResultSetMetaData rsMetaData = rs.getMetaData();
		int rsMetaDataCount = rsMetaData.getColumnCount();
		while(rs.next())
		{	 
		// Columns 2 onward are joined with commas, so the values A, null and B become "A,-,B".
		dbValue = null;  
		dbName = rs.getString(1);			 
		for(int i=2;i<=rsMetaDataCount;i++)
		{
			value = rs.getString(i);
			if (value == null) value = "-";
			if (dbValue != null) {
				dbValue += "," + value;
			} else {
				dbValue = value;
			}
		}	
		statusHash.put(dbName,dbValue);
		}				

		} catch (Exception e) {
			e.printStackTrace();
			configError = true;
			return false;			
		} finally {
			closeRs(rs);
			closeStmt(stmt);			
			closeConn(con);		
		}
		// Reached only when no exception occurred, so a failed read keeps the previous cached
		// entry.
		dbStatusHash.put(selfIndex,statusHash);	
		return true;
		}
		
public boolean computeValues()
{
	boolean status = true;
	String mainIndex = reportingName+":"+portNo+":"+instJDBC;
	String lockIndex = "";
	String mysqlLock = (String) lockHash.get(mainIndex);
	// Double-checked lookup so that only one lock object is ever stored per server key, even when
	// instances race.
	if(mysqlLock==null) {       
      synchronized (lSync) {
       mysqlLock = (String) lockHash.get(mainIndex);
       if(mysqlLock == null) {
		mysqlLock = new String(mainIndex);
		lockHash.put(mainIndex,mysqlLock);
       }
      }
  	}
	// Serializes collection per server, so concurrent instances do not all query the same host.
	synchronized(mysqlLock) {
	long intTime = System.currentTimeMillis();
    Long prevTime = null;
    try {
		prevTime = (Long) htLastTime.get(selfIndex);
	} catch (Exception exp) {
		exp.printStackTrace();
	}
    long diffTime = 0;
    // With no earlier time recorded the baseline is 0, so the first call always collects.
    if(prevTime != null) {
        diffTime = prevTime.longValue();
    }    
    
	// collect at most once per measure period for this server
	if( (intTime - diffTime) >= 0.9 * measurePeriod)
	{
		// The time is stored before collecting, so a failed collection also waits about nine
		// tenths of a period before retrying.
		htLastTime.put(selfIndex,new Long(intTime));
		status = collectMeasures();
		}
	}	
	// Read outside the lock, which lets an instance that skipped collection still report another
	// instance's cached result.
	statusHash = (Properties) dbStatusHash.get(selfIndex);
		System.out.println(entity+" index::"+selfIndex+"::"+new java.util.Date());
		System.out.println(entity+" datacoll::"+statusHash+"::"+new java.util.Date());
		System.out.println(entity+" datacollHash::"+dbStatusHash+"::"+new java.util.Date());
		if(statusHash == null) {
			statusHash = new Properties();
			status = false;
		}
	// A missing or empty cache entry makes the result false.
	if (statusHash.size() == 0) status = false;
	if(ctx) {
	logToErrorFile(entity," MsSql db Connection  is null  "," Host IP Address is  "+targetHost);
	return false;
	} else {
	return status;
	}	
}

/**
 * Builds the URL through ConnectionManager using the targetHost and instJDBC fields; the driver
 * and server arguments are not passed on.
 */
public Connection getConnection(String driver, String server, String port, String db, String user, String pass, String domain,String ssl,int timeout) {
	String connectURL = ConnectionManager.establishConnection(entity,targetHost,user,pass,instJDBC,db,port,ssl,isntlmv2, domain,debug,timeout);
	Properties props = ConnectionManager.getProperties(user,pass,domain,isntlmv2);		
	Connection con = ConnectionManager.getConnection(entity,targetHost,connectURL,props,debug,timeout);
	return con;
}

/**
 * collectMeasures uses this overload; the instance comes from the argument, and the host still
 * comes from targetHost.
 */
public Connection getConnection(String driver, String server, String port, String db, String user, String pass, String domain,String instJDBC,String ssl,int timeout) {
   	Connection con = null;
   	String connectURL = ConnectionManager.establishConnection(entity,targetHost,user,pass,instJDBC,db,port,ssl,isntlmv2, domain,debug,timeout);
	Properties props = ConnectionManager.getProperties(user,pass,domain,isntlmv2);		
	con = ConnectionManager.getConnection(entity,targetHost,connectURL,props,debug,timeout);
   	return con;
}

/**
 * Close errors are ignored here, whereas closeStmt and closeConn print them.
 */
protected void closeRs(ResultSet rs)
{
	if(rs != null)
	{
		try
		{
			rs.close();
			rs = null;
		} catch(Exception ex1){}
	}
}			

protected void closeStmt(Statement stmt)
{
	if(stmt != null)
	{
		try
		{
		  stmt.close();
		  stmt = null;
	 	} catch(Exception e) {
	 	 e.printStackTrace();
	 	} catch(Throwable et) {
	 	 et.printStackTrace();
	 	}
	 }
}

protected void closeConn(Connection con)
{
	if(con != null)
	{
		try
		{
		  con.close();
		  con = null;
		} catch(Exception e) {
		  e.printStackTrace();
		} catch(Throwable et) {
		  et.printStackTrace();
		}
	}
} 

/**
 * Returns -5 for any unparsable input, including null, because Double.parseDouble throws on it.
 */
protected double stringToDouble (String strVal) 
{
try{
	double doubleVal = Double.parseDouble(strVal);
	return doubleVal;
} catch (Exception e) {
	double doubleVal = -5;
	return doubleVal;		
 }
}

/**
 * Runs a single collection pass; the boolean result is not acted on.
 */
public static void main(String arr[]) {	
	SqlDbCollection mtObj = new SqlDbCollection(arr);
	if(mtObj.collectMeasures()) {
	}
}
 
}
