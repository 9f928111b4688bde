/*
 * Opens JDBC connections to a PostgreSQL server and runs read-only queries against it: the
 * database names from pg_stat_database, the server_version cut down to major.minor, and a
 * replication role derived from pg_stat_replication and pg_is_in_recovery(). Each public method
 * follows the same path: it loads the driver class, connects with the given URL and properties,
 * creates one statement, runs its query, and closes the result set, statement and connection on
 * the normal path and again in finally. Connection, statement and query failures are logged
 * through logToErrorFile and reach the caller as a null return.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * targetHost, reportingName, portNo, entity and logToErrorFile are not declared here, so they come
 * from GenericTest and only feed log and console messages.
 */
public class PgHelper extends GenericTest {

	private String query ="";
	private String versionQry="";

	protected static Hashtable postGresReplDetHash = new Hashtable();
	private static Hashtable syncHash = new Hashtable();
	private static final String syncString = new String("postgresReplSync");
	public PgHelper(String args[]){
		super(args);

		// The constructor fixes both query strings, so getDBName and getDBVersion depend on it
		// having run.
		query ="select datname database_name from pg_stat_database";
		versionQry ="SHOW server_version";
	}

	/**
	 * Returns the names in result-set order, trimmed, skipping null or blank ones; returns null
	 * rather than an empty list when any step fails.
	 */
	public ArrayList getDBName(String driverName, Properties prop, String dbURL){

		ArrayList dbNameList = new ArrayList();
		Connection con = null;
		Statement stmt =null;
		ResultSet rs = null;
		String dbName = "";
		try
		{
			Class.forName(driverName);
			try{
				con = DriverManager.getConnection(dbURL, prop);
			}catch(Exception e){
				e.printStackTrace();
			}

			// A failed getConnection only prints its stack trace and leaves con null, and this
			// check turns that case into a logged null return.
			if (con ==null){
				logToErrorFile("[PgHelper]"," getDBName()", "Connection is null targetHost :"+targetHost+ " reportingName :"+ reportingName +" Port :"+portNo);
				return null;
			}
			try{
				stmt = con.createStatement();

			}catch(Exception e){
				closeST(stmt);
				closeConn(con);
				logToErrorFile("[PgHelper]"," getDBName()", "Failed to create statement targetHost :"+targetHost + " reportingName :"+ reportingName +" Port :"+portNo);
				return null;
			}
			// An exception from executeQuery or next() goes to the outer catch, which returns null
			// while finally still closes everything.
			rs = stmt.executeQuery(query);
			while(rs.next()){
				dbName = rs.getString(1);
				if (dbName != null && dbName.trim().length() > 0)
					dbNameList.add(dbName.trim());
			}


			// The same objects are closed again in finally, and this does no harm because each
			// close helper catches any exception it meets.
			closeRS(rs);
			closeST(stmt);
			closeConn(con);

		}
		catch (Exception e)
		{
			logToErrorFile("[PgHelper]"," getDBName() Exception occured targetHost :"+targetHost+ " reportingName :"+ reportingName +" Port :"+portNo ,e.toString());
			return null;
		}finally{
			try{
				closeRS(rs);
				closeST(stmt);
				closeConn(con);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return dbNameList;
	}
	
	public String getDBVersion(String driverName, Properties prop, String dbURL){

		String dbVersion = "";
		Connection con = null;
		Statement stmt =null;
		ResultSet rs = null;
		// The version starts as "8.0" and is returned unchanged when server_version comes back
		// null or blank.
		String version = "8.0";
		try
		{
			Class.forName(driverName);
			try{
				con = DriverManager.getConnection(dbURL, prop);
			}catch(Exception e){
				e.printStackTrace();
			}

			if (con ==null){
				logToErrorFile("[PgHelper]"," getDBVersion()", "Connection is null targetHost :"+targetHost+ " reportingName :"+ reportingName +" Port :"+portNo);
				return null;
			}
			try{
				stmt = con.createStatement();

			}catch(Exception e){
				closeST(stmt);
				closeConn(con);
				logToErrorFile("[PgHelper]"," getDBVersion()", "Failed to create statement targetHost :"+targetHost + " reportingName :"+ reportingName +" Port :"+portNo);
				return null;
			}
			rs = stmt.executeQuery(versionQry);
			// Only the last row's value is kept if more than one row comes back.
			while(rs.next()){
				dbVersion = rs.getString(1);
			}


			closeRS(rs);
			closeST(stmt);
			closeConn(con);
			System.out.println("PgHelper dbVersion  -----:"+dbVersion);
			if (dbVersion == null || dbVersion.trim().length()==0){
				logToErrorFile("PgHelper:","Query  :"+versionQry+" returning null ","Hence assuming that this Postgress server "+reportingName +" is 9.2 and above version ");
				return version;
			}
			// Keep only "major.minor" of the reported server version
			StringTokenizer str = new StringTokenizer(dbVersion,".");
			String majVers = "";
			String minVers = "";
			if (str.hasMoreTokens()){
				majVers = str.nextToken();
				// For "9.6.24" the tokens are "9" and "6", giving "9.6"; for "12.4" the result is
				// "12.4". A value with no dot has no second token, so nextToken throws and the
				// outer catch returns null.
				minVers = str.nextToken();
				version = majVers+"."+minVers;
				System.out.println(entity + ":majVers::"+ majVers + " :pgsqlURL:"+dbURL);
				System.out.println(entity + ":minVers::"+ minVers  + " :pgsqlURL:"+dbURL);
			}
		}
		catch (Exception e)
		{
			logToErrorFile("[PgHelper]"," getDBVersion() Exception occured targetHost :"+targetHost+ " reportingName :"+ reportingName +" Port :"+portNo ,e.toString());
			return null;
		}finally{
			try{
				closeRS(rs);
				closeST(stmt);
				closeConn(con);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return version;
	}


	/**
	 * This method helps to collect the replication details for the PostGreSQL servers.
	 * <br>Here the replication details mean whether the server is master or slave or replication enabled or not. 
	 * <br> It returns HashTable with the values for below keys
	 * <br>isReplicationEnabled - YES/NO
	 * <br>isMaster - YES/NO
	 * @param driverName
	 * @param prop
	 * @param dbURL
	 * @return Hashtable
	 */

	public Hashtable collectReplicationDetails(String driverName, Properties prop, String dbURL)
	{
		Connection conn=null;
		Statement stmt=null;
		ResultSet rs=null;

		// count(*) yields one row, and a value above zero means at least one connected replication
		// sender.
		String repQuery = "select count(*) from pg_stat_replication";

		String isRecoveryQry = "select  pg_is_in_recovery()";
		Hashtable<String,Object> replDetHash = new Hashtable();

		try{
			Class.forName(driverName);
			try{
				conn = DriverManager.getConnection(dbURL,prop);
			}catch(Exception e){
				e.printStackTrace();
			}

			if(conn == null)
			{
				logToErrorFile("[PgHelper]"," collectReplicationDetails()", "Connection is null targetHost :"+targetHost+ " reportingName :"+ reportingName +" Port :"+portNo);
				return null;
			}
			try{
				stmt = conn.createStatement ();
			}catch(Exception e){
				closeST(stmt);
				closeConn(conn);
				logToErrorFile("Error :",entity + " collectReplicationDetails() Failed to Create Statement targetHost:"+targetHost+ " reportingName :"+ reportingName +" Port :"+portNo,e.toString());
				e.printStackTrace();
				return null;
			}


			boolean isRepQryGotRslt = false;
			String state = "";
			boolean isStandBy = false;
			String isReplicationEnabled = "NO";
			String isMaster = "NO";

			System.out.println(entity + ":repQuery::"+ repQuery + " :pgsqlURL:"+dbURL);

			double repVal = 0.0;

			rs=stmt.executeQuery(repQuery);

			while (rs.next()){
				String val = rs.getString(1);
				try{
					// If the count cannot be parsed, repVal keeps its earlier value of 0.0, and
					// the server is then not treated as having senders.
					repVal = Double.parseDouble(val);
				}catch(Exception ex){
				}

				if (repVal > 0) {
					isRepQryGotRslt = true;
				}
			}

			// Only the result set is closed here, because the same statement is reused for the
			// recovery query.
			closeRS(rs);

			/*
			 * if Result set in pg_stat_replication is not empty considering that it is a MASTER (or) it is configured for REPLICATION.
			 * Otherwise check using the following query  "select  pg_is_in_recovery()"
			 * f & t - Master & Slave respectively. 
			 */


			System.out.println(entity + ":recoveryQuery::"+ isRecoveryQry + " :pgsqlURL:"+dbURL);

			rs=stmt.executeQuery(isRecoveryQry);
			while (rs.next()){
				state = rs.getString(1);
				System.out.println(entity + ":state::"+ state + " :pgsqlURL:"+dbURL);
				if (state != null && state.trim().length() > 0) {
					state = state.trim();
					// Both "t" and "true" are accepted, so either text form of the boolean marks
					// the server as a standby.
					if (state.equalsIgnoreCase("true") || state.equalsIgnoreCase("t")){
						isStandBy = true;
					}
				}
			}

			System.out.println(entity + ":isRepQryGotRslt::"+ isRepQryGotRslt + " :pgsqlURL:"+dbURL);
			System.out.println(entity + ":isStandBy::"+ isStandBy + " :pgsqlURL:"+dbURL);

			// Active senders take precedence, so a server with senders is reported as master even
			// if it is in recovery. With no senders and recovery true the result is YES/NO, and
			// with neither it is NO/NO.
			if (isRepQryGotRslt) { 
				isReplicationEnabled = "YES";
				isMaster = "YES";
			}else if (isStandBy) {
				isReplicationEnabled = "YES";
				isMaster = "NO";
			}

			// Both keys are present on every successful return, with the values "YES" or "NO".
			replDetHash.put("isReplicationEnabled", isReplicationEnabled);
			replDetHash.put("isMaster", isMaster);
			System.out.println(entity + ":replDetHash::"+ replDetHash + " :pgsqlURL:"+dbURL);
		}catch(Exception e){
			logToErrorFile("[PgHelper]"," collectReplicationDetails() Exception occured targetHost :"+targetHost+ " reportingName :"+ reportingName +" Port :"+portNo,e.toString());
			return null;
		}finally{
			try{
				closeRS(rs);
				closeST(stmt);
				closeConn(conn);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return replDetHash;
	}

	/**
	 * Accepts null or already-closed result sets and swallows close errors. Setting rs to null
	 * only clears the local parameter, so the caller's variable keeps its reference.
	 */
	void closeRS(ResultSet rs)
	{
		try{
			if(rs != null){rs.close();}rs=null;
		}catch(Exception e){
			rs=null;
		}
	}
	/**
	 * Behaves the same way as closeRS, but for statements.
	 */
	void closeST(Statement stmt)
	{
		try{
			if(stmt != null){stmt.close();}stmt=null;
		}catch(Exception e){
			stmt=null;
		}
	}
	/**
	 * Behaves the same way as closeRS, but for connections.
	 */
	void closeConn(Connection conn)
	{
		try{
			if(conn != null){conn.close();}conn=null;
		}catch(Exception e){
			conn=null;
		}
	}

	public static void main(String args[])
	{

		// Builds the helper from the command-line arguments and runs the inherited computeMeasures
		// with an empty table.
		new PgHelper(args).computeMeasures(new Hashtable());


	}
}
