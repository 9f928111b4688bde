/*
 * Opens JDBC connections to SQL Server through the jTDS driver, to Oracle through the thin driver
 * and to HANA, then runs short probe queries for server version, container layout, Data Guard
 * state and HANA host details. Every connection attempt runs on a DBConnectionThread that
 * runThread starts and watches, so a hung driver can be cut off when the agent settings ask for
 * that. Probe results sit in static tables keyed by report name plus SID, service name or port,
 * and each key has its own lock object. checkDataguardAvailability must run for a key before
 * getDataGuardStatus, because it registers that key's lock in syncHash and its version list in
 * dgVersionHash. Messages go to the agent error file and, for some text, to a debug log that rolls
 * over by size.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * All state is static, so every test in the agent process shares the caches and per-key lock
 * objects below. No instance is needed except for methodNameTemplate.
 */
public class ConnectionManager {

	/**
	 * Maps a Data Guard key (rptName:sid or rptName:serviceName) to a Long millisecond time.
	 * setLastExectionTime writes it and getLastExectionTime reads it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Monitor held only while a new per-key lock string is added to syncHash. Two threads racing
	 * on the same key therefore end up holding the same lock object.
	 */
	private static String orcldgsync = new String("orcldgsync");
	/**
	 * Maps a Data Guard key to a four-element list: guard_status, db_unique_name, database_role,
	 * open_mode. The whole table, not one entry, is what getDataGuardStatus hands back to every
	 * caller.
	 */
	private static Hashtable dataGuardHash = new Hashtable();
	/**
	 * 5 × 60 000 = 300 000 ms. getDataGuardStatus refreshes a key once 90% of this, 270 000 ms,
	 * has passed since the last recorded time.
	 */
	private static long measureCalcPeriod = 5 * (1000 * 60);
	/**
	 * Maps a Data Guard key to the list built by checkOracleVersion: index 0 is the Integer major
	 * version, index 1 the CDB-root flag text, index 2 the CDB-enabled flag text.
	 */
	private static Hashtable dgVersionHash = new Hashtable();
	/**
	 * Maps a Data Guard key to "yes" or "no". An entry is never removed, so once it is set the
	 * answer is final for the life of the process.
	 */
	private static Hashtable dgAvailHash = new Hashtable();
	private static String orcldgavail = new String("orcldgavail");
	private static String orclvers = new String("orclvers");
	/**
	 * Caches the map built by getVersion under rptName:portNo:sid. An entry is stored only after
	 * all three version queries succeed.
	 */
	private static Hashtable sqlVersionHash = new Hashtable();
	/**
	 * Monitor held while getVersion adds a per-key lock string to sqlSyncHash.
	 */
	private static String syncFlag = new String("syncFlag");
	/**
	 * Maps instname:host:port to a two-element list [hostName, nameServWarning], filled once per
	 * key by collectHanaHostDetails.
	 */
	private static Hashtable sapHanaDetHash = new Hashtable();
	/**
	 * Per-key lock objects for the Data Guard methods. The stored String is created with new
	 * String, so it is a distinct object that every thread fetches from here and locks on.
	 */
	private static HashMap syncHash = new HashMap();
	/**
	 * Per-key lock objects for getVersion, keyed the same way as sqlVersionHash.
	 */
	private static HashMap sqlSyncHash = new HashMap();
	String logMessage = "";
	String strLogSizeLimitInMB = null;
	private static final String TEST_NAME = "ConnectionManager";
	private static final String LOG_FILE_NAME = "ConnectionManager" + "_OracleDBLog";
	private static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
	/**
	 * Debug log path under the install directory: agent/logs/ConnectionManager_OracleDBLog. On
	 * rollover it gains a ".1" copy.
	 */
	private static String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	private static final String DEBUG = "DEBUG    ";
	private static final String ERROR = "ERROR    ";
	private static final String INFO = "INFO     ";
	private static final String CRITICAL = "CRITICAL ";
	private static final String WARNING = "WARNING  ";

	private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	/**
	 * 1024 × 1024 = 1 048 576, the factor that turns megabytes into bytes.
	 */
	private static final double MB_TO_BYTES = 1024 * 1024;
	private static final double MB_TO_TB = 1024 * 1024;
	private static final double BYTES_TO_GB = 1024 * 1024 * 1024;
	private static final double DEBUG_LOG_FILE_SIZE_IN_MB = 5.0;
	/**
	 * Despite its name this holds bytes: 5.0 × 1 048 576 = 5 242 880. That is the figure passed to
	 * debugLogToFile as its size limit, and a value of zero or less turns debug file logging off.
	 */
	private static double debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);

	/**
	 * Agent test settings file. getDBConnectionAsThread reads its AGENT_SETTINGS section each time
	 * it is called.
	 */
	private static String testIniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
	private static String testINISection = "AGENT_SETTINGS";

	/**
	 * Re-reads IsDBThreadKillNeeded on every call, so editing the ini takes effect at the next
	 * connection attempt without a restart. runThread treats only "yes" as enabling the timeout
	 * cut-off.
	 */
	public static String getDBConnectionAsThread() {
		String isThreadKillNeeded = null;
		IniFile testIniFileObj = new IniFile(testIniFile);
		isThreadKillNeeded = testIniFileObj.getValue(testINISection, "IsDBThreadKillNeeded");
		return isThreadKillNeeded;
	}

	/**
	 * Returns a SQL Server connection ready for read-only probes, or null. The connection is made
	 * through newConnection, which runThread supervises for 120 000 ms. Any failure is logged, the
	 * partial connection is closed, and null is returned, so callers only need a null check.
	 */
	public static Connection getConnection(String testName, String targetHost, String connURL, Properties props, boolean debugFlag) {
		String connectUrl = "";
		Connection connection = null;
		try {
			if (connectUrl == null)
				return null;
			else
				connectUrl = connURL;
			if (debugFlag)
				System.out.println("URL is   " + connectUrl);
			connection = newConnection(testName, "net.sourceforge.jtds.jdbc.Driver", connectUrl, props, debugFlag);
			if (connection == null) {
				logToErrorFile("ERROR", testName, "MSSQL connection  is null for host " + targetHost + " Connection URL:" + connectUrl);
				return null;
			}
			// Auto-commit is off, so work on this connection stays in one transaction until it is
			// committed or closed. READ_UNCOMMITTED lets the monitoring queries read rows that
			// other sessions hold locks on.
			connection.setAutoCommit(false);
			connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			return connection;

		} catch (Exception e) {
			System.err.println("Failed to establish a MsSql db connection with " + targetHost);
			logToErrorFile("ERROR", testName, "Failed to Establish MsSql database connection. Host IP Address is  " + targetHost + " URL is :" + connectUrl);
			e.printStackTrace();
			// Closes a connection that was opened but failed while its settings were applied, so
			// it is not left open.
			closeConn(connection);
			return null;
		}
	}

	public static String establishConnection(String testName, String targetHost, String userName, String pswd, String instanceName, String dbName, String portNum,
			String isSSLNeeded, boolean isNTLMV2Needed, String domainFlag, boolean debug) {
		String connURL = null;
		String connStr = "jdbc:jtds:sqlserver://";
		String sepFlag = ":";
		// The host goes through IPV6Helper.getValidIPAddress before it is placed in any URL built
		// below.
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// Empty, "default", "none" and "NULL" (any case) all mean the default instance, which can
		// only be reached by port.
		if (instanceName != null && instanceName.length() != 0 && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")
				&& !instanceName.equalsIgnoreCase("NULL")) {
			if (portNum != null && !portNum.equalsIgnoreCase("NULL")) {
				connURL = connStr + targetHost + "/" + dbName + ";INSTANCE=" + instanceName + ";charset=utf8";
				// domainFlag must be non-null, because getProperties calls equalsIgnoreCase on it.
				Properties props = getProperties(userName, pswd, domainFlag, isNTLMV2Needed);
				String testURL;
				if ("true".equalsIgnoreCase(isSSLNeeded)) {
					testURL = connURL + ";ssl=request";
				} else {
					testURL = connURL;
				}
				// This probe uses the five-argument newConnection, so a named instance that hangs
				// can hold this call for up to 120 000 ms.
				Connection con = newConnection(testName, "net.sourceforge.jtds.jdbc.Driver", testURL, props, debug);
				if (con == null) {
					// the named instance could not be reached, so fall back to the port
					connURL = connStr + targetHost + sepFlag + portNum + "/" + dbName + ";charset=utf8";
				}
				// The probe connection only decides which URL to return, so it is closed here and
				// close errors are ignored.
				if (con != null) {
					try {
						con.close();
					} catch (Exception ex) {
					}
				}
			} else {
				// With a named instance but no usable port there is nothing to fall back to, so
				// the instance URL is returned without a probe.
				connURL = connStr + targetHost + "/" + dbName + ";INSTANCE=" + instanceName + ";charset=utf8";
			}
		} else {
			if (portNum == null || portNum.equalsIgnoreCase("NULL")) {
				return null;
			} else {
				connURL = connStr + targetHost + sepFlag + portNum + "/" + dbName + ";charset=utf8";
			}
		}

		// The SSL suffix goes on after the choice is made, so the port fallback URL also gets it.
		// The instance probe above already carried it.
		if ("true".equalsIgnoreCase(isSSLNeeded)) {
			connURL = connURL + ";ssl=request";
		}
		if (debug) {
			System.out.println("Useoption String   is " + connURL);
		}
		return connURL;
	}

	/**
	 * Same as the five-argument getConnection, except that timeout is in seconds. It is handed to
	 * the connection thread and also becomes runThread's limit of timeout × 1000 ms; for example,
	 * 30 gives 30 000 ms.
	 */
	public static Connection getConnection(String testName, String targetHost, String connURL, Properties props, boolean debugFlag, int timeout) {
		String connectUrl = "";
		Connection connection = null;
		try {
			if (connectUrl == null)
				return null;
			else
				connectUrl = connURL;
			if (debugFlag)
				System.out.println("URL is   " + connectUrl);
			connection = newConnection(testName, "net.sourceforge.jtds.jdbc.Driver", connectUrl, props, debugFlag, timeout);
			if (connection == null) {
				logToErrorFile("ERROR", testName, "MSSQL connection  is null for host " + targetHost + " Connection URL:" + connectUrl);
				return null;
			}
			connection.setAutoCommit(false);
			connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			return connection;

		} catch (Exception e) {
			System.err.println("Failed to establish a MsSql db connection with " + targetHost);
			logToErrorFile("ERROR", testName, "Failed to Establish MsSql database connection. Host IP Address is  " + targetHost + " URL is :" + connectUrl);
			e.printStackTrace();
			closeConn(connection);
			return null;
		}
	}

	/**
	 * Same URL choice as the other establishConnection. The instance probe goes through the public
	 * checkConnection with the given timeout, which returns null without logging when runThread
	 * throws.
	 */
	public static String establishConnection(String testName, String targetHost, String userName, String pswd, String instanceName, String dbName, String portNum,
			String isSSLNeeded, boolean isNTLMV2Needed, String domainFlag, boolean debug, int timeout) {
		String connURL = null;
		String connStr = "jdbc:jtds:sqlserver://";
		String sepFlag = ":";
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		if (instanceName != null && instanceName.length() != 0 && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")
				&& !instanceName.equalsIgnoreCase("NULL")) {
			if (portNum != null && !portNum.equalsIgnoreCase("NULL")) {
				connURL = connStr + targetHost + "/" + dbName + ";INSTANCE=" + instanceName + ";charset=utf8";
				Properties props = getProperties(userName, pswd, domainFlag, isNTLMV2Needed);
				String testURL;
				if ("true".equalsIgnoreCase(isSSLNeeded)) {
					testURL = connURL + ";ssl=request";
				} else {
					testURL = connURL;
				}
				// A null result from checkConnection covers a refused connection, a thread error
				// and a timeout alike; each one leads to the port URL.
				Connection con = checkConnection(testName, "net.sourceforge.jtds.jdbc.Driver", testURL, props, debug, timeout);
				if (con == null) {
					// the named instance could not be reached, so fall back to the port
					connURL = connStr + targetHost + sepFlag + portNum + "/" + dbName + ";charset=utf8";
				}
				if (con != null) {
					try {
						con.close();
					} catch (Exception ex) {
					}
				}
			} else {
				connURL = connStr + targetHost + "/" + dbName + ";INSTANCE=" + instanceName + ";charset=utf8";
			}
		} else {
			if (portNum == null || portNum.equalsIgnoreCase("NULL")) {
				return null;
			} else {
				connURL = connStr + targetHost + sepFlag + portNum + "/" + dbName + ";charset=utf8";
			}
		}

		if ("true".equalsIgnoreCase(isSSLNeeded)) {
			connURL = connURL + ";ssl=request";
		}
		if (debug) {
			System.out.println("Useoption String   is " + connURL);
		}
		return connURL;
	}

	/**
	 * Builds JDBC properties for jTDS. A domain of "none" (any case) yields only user and
	 * password, which is SQL authentication. Any other domain adds domain and useNTLMv2 as the
	 * text "true" or "false". A null domain throws NullPointerException.
	 */
	public static Properties getProperties(String user, String pass, String domain, boolean useNTLMv2) {
		Properties props = new Properties();
		if (!domain.equalsIgnoreCase("none")) {
			props.put("user", user);
			props.put("password", pass);
			props.put("domain", domain);
			props.put("useNTLMv2", useNTLMv2 + "");
		} else {
			props.put("user", user);
			props.put("password", pass);
		}
		return props;
	}

	/**
	 * Close failures are printed and never passed up. That lets catch blocks call this during
	 * cleanup without replacing the exception they are handling.
	 */
	private static void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * Close errors are ignored without output. Under JDBC, closing an already closed ResultSet
	 * does nothing, so repeated cleanup calls do no harm.
	 */
	private static void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Same contract as closeStmt. Both Exception and other Throwables are caught and printed.
	 */
	private static void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * Returns a map with productSeries, servicePack, compatibilityLevel (a Double) and
	 * versionString for one SQL Server, cached under rptName:portNo:sid. A cache hit returns the
	 * same map object every time. No connection gives null. A query failure returns whatever was
	 * filled so far and caches nothing, so the next call runs the queries again.
	 */
	public static HashMap getVersion(String testName, String targetHost, String connURL, Properties props, boolean debugFlag, String rptName, String portNo,
			String sid, int timeout) {
		String sqlst = rptName + ":" + portNo + ":" + sid;
		String timeStamp = "";
		// The first lookup takes no lock, which keeps the common path fast. The second lookup
		// inside syncFlag makes sure only one lock string is ever stored per key.
		String syncStr = (String) sqlSyncHash.get(sqlst);
		if (syncStr == null) {
			synchronized (syncFlag) {
				syncStr = (String) sqlSyncHash.get(sqlst);
				if (syncStr == null) {
					syncStr = new String(sqlst);
					sqlSyncHash.put(sqlst, syncStr);
				}
			}
		}
		// Locking per key lets different servers be probed at the same time, while concurrent
		// callers for the same server wait and then take the cached result.
		synchronized (syncStr) {
			HashMap tempMap = null;
			tempMap = (HashMap) sqlVersionHash.get(rptName + ":" + portNo + ":" + sid);
			System.out.println("tempMap :" + tempMap);
			if (tempMap != null)
				return tempMap;
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			String versionSql = "SELECT SERVERPROPERTY('productversion'),SERVERPROPERTY('productlevel')";
			String versionString = "";
			String sqlCountSql = "select @@version";
			String servicePack = "sp1";
			String productSeries = "7.";
			double compatibilityLevel = 80.0D;
			String dbCompatibility = "";
			HashMap tempVersionMap = new HashMap();
			try {
				conn = getConnection(testName, targetHost, connURL, props, debugFlag, timeout);
				if (conn == null) {
					logToErrorFile("ConnectionManager:getVersion()", "Connection is null", " for targetHost" + targetHost);
					return null;
				}
				stmt = conn.createStatement();
				if (stmt != null) {
					// One statement serves all three queries, so this 20-second query timeout
					// applies to each of them.
					stmt.setQueryTimeout(20);
					rs = stmt.executeQuery(versionSql);
				}
				// The loop's update part stores servicePack after each row, using the value the
				// body just read. A row ("15.0.2000.5", "RTM") leaves productSeries "15.0.2000.5"
				// and servicePack "RTM" in the map.
				for (; rs.next(); tempVersionMap.put("servicePack", servicePack)) {
					productSeries = rs.getString(1);
					System.out.println("productSeries :" + productSeries);
					servicePack = rs.getString(2);
					tempVersionMap.put("productSeries", productSeries);
				}
				closeRs(rs);
				String sql;
				// Versions starting with "7." or "8." read cmptlevel from the older sysdatabases
				// table, and anything else reads sys.databases. For example, "8.00.2039" takes the
				// first branch and "10.50.1600.1" the second. If the first query returned no rows,
				// the default "7." chooses sysdatabases.
				if ((productSeries.trim().startsWith("8.")) || (productSeries.trim().startsWith("7."))) {
					sql = "select cmptlevel from sysdatabases where name='master'";
				} else {
					sql = "select compatibility_level from sys.databases where name='master'";
				}
				if (stmt != null) {
					rs = stmt.executeQuery(sql);
				}
				while (rs.next()) {
					compatibilityLevel = rs.getDouble(1);
					tempVersionMap.put("compatibilityLevel", new Double(compatibilityLevel));
				}
				closeRs(rs);
				if (stmt != null) {
					rs = stmt.executeQuery(sqlCountSql);
				}
				while (rs.next()) {
					versionString = rs.getString(1);
					if ((versionString != null) && (versionString.length() > 0)) {
						tempVersionMap.put("versionString", versionString);
					}
				}
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
				// The map is cached only once all three queries and the closes are done. An
				// exception skips this put.
				sqlVersionHash.put(rptName + ":" + portNo + ":" + sid, tempVersionMap);
				System.out.println("key :" + rptName + ":" + portNo + ":" + sid);
			} catch (Exception ex) {
				ex.printStackTrace();
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
			}
			return tempVersionMap;
		}
	}

	/**
	 * Returns true when the product version does not start with "7." or "8.", and also when the
	 * version comes back null or blank, which is logged and treated as newer. It returns false for
	 * 7.x or 8.x, for no connection, and for a query failure. For example, "10.50.1600.1" gives
	 * true and "8.00.194" gives false.
	 */
	public static boolean checkVersion(String testName, String targetHost, String connURL, Properties props, boolean debugFlag) {
		String querystring = "";
		Statement stmt = null;
		ResultSet rs = null;
		String versionSql = "SELECT SERVERPROPERTY('productversion')";
		String versionString = "Microsoft SQL Server ";
		String tempStr = "";
		int svlen = versionString.length();
		Connection conn = getConnection(testName, targetHost, connURL, props, debugFlag);
		if (conn == null) {
			return false;
		}
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(versionSql);
			// If several rows come back, only the last one's value is kept.
			while ((rs != null) && (rs.next())) {
				tempStr = rs.getString(1);
			}
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			if (debugFlag) {
				System.out.println("[" + testName + "] querystring=====>" + tempStr);
			}

			if ((tempStr != null) && (tempStr.trim().length() != 0)) {
				tempStr = tempStr.trim();
				if ((!tempStr.startsWith("7.")) && (!tempStr.startsWith("8."))) {
					return true;
				}
				return false;
			}

			logToErrorFile("ERROR", testName, "Query  SELECT SERVERPROPERTY('productversion') returning null. Hence assuming that this mssql server " + targetHost
					+ " is >2000 version ");
			return true;
		} catch (Exception ex) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			logToErrorFile("ERROR", testName, " execute  version query " + ex.toString());
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * A list form of checkVersion: ["1"] means newer than 7.x/8.x and ["0"] means 7.x/8.x. It
	 * returns null for no connection, a blank version or a query error. Callers must tell null
	 * apart from a one-element list.
	 */
	public static ArrayList checkVersion(String testName, String targetHost, String connURL, Properties props, boolean debugFlag, int timeout) {
		String querystring = "";
		Statement stmt = null;
		ResultSet rs = null;
		String versionSql = "SELECT SERVERPROPERTY('productversion')";
		String versionString = "Microsoft SQL Server ";
		String tempStr = "";
		int svlen = versionString.length();
		ArrayList arraylist = new ArrayList();
		Connection conn = getConnection(testName, targetHost, connURL, props, debugFlag, timeout);
		if (conn == null) {
			return null;
		}
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(versionSql);
			while ((rs != null) && (rs.next())) {
				tempStr = rs.getString(1);
			}
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			if (debugFlag) {
				System.out.println("[" + testName + "] querystring=====>" + tempStr);
			}

			if ((tempStr != null) && (tempStr.trim().length() != 0)) {
				tempStr = tempStr.trim();
				if ((!tempStr.startsWith("7.")) && (!tempStr.startsWith("8."))) {
					arraylist.add("1");
					return arraylist;
				}
				arraylist.add("0");
				return arraylist;
			}

			logToErrorFile("ERROR", testName, "Query  SELECT SERVERPROPERTY('productversion') returning null. Hence assuming that this mssql server " + targetHost
					+ " is >2000 version ");
			arraylist = null;
			return arraylist;
		} catch (Exception ex) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			logToErrorFile("ERROR", testName, " execute  version query " + ex.toString());
			ex.printStackTrace();
			arraylist = null;
			return arraylist;
		} finally {
			// Runs after every return path, so the resources are closed a second time. The close
			// helpers swallow any errors, so this is harmless.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}

	/**
	 * Wraps user and password in Properties and hands off to the SID/service fallback chain in the
	 * six-argument Oracle getConnection.
	 */
	public static Connection getConnection(String testName, String targetHost, String portNumber, String sid, String userName, String pswd, boolean debugFlag) {
		Connection connection = null;
		Properties props = new Properties();
		props.put("user", userName);
		props.put("password", pswd);
		connection = getConnection(testName, targetHost, portNumber, sid, props, debugFlag);
		return connection;
	}

	/**
	 * Same wrapping as above, but connects only with the service-name URL form.
	 */
	public static Connection getOraServiceConn(String testName, String targetHost, String portNumber, String sid, String userName, String pswd, boolean debugFlag) {
		Connection connection = null;
		Properties props = new Properties();
		props.put("user", userName);
		props.put("password", pswd);
		connection = getOraServiceConn(testName, targetHost, portNumber, sid, props, debugFlag);
		return connection;
	}

	public static Connection getConnection(String testName, String targetHost, String portNumber, String sid, Properties props, boolean debugFlag) {
		Connection connection = null;
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		String connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + ":" + sid;
		connection = checkOracleConnection("oracle.jdbc.driver.OracleDriver", connURL, props, testName);
		if (connection != null) {
			return connection;
		}
		connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + "/" + sid;
		connection = checkOracleConnection("oracle.jdbc.driver.OracleDriver", connURL, props, testName);
		if (connection != null) {
			return connection;
		}
		// The last try repeats the SID form through newConnection with 60 s. Unlike
		// checkOracleConnection, that path writes the failure to the agent error file.
		connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + ":" + sid;
		connection = newConnection(testName, "oracle.jdbc.driver.OracleDriver", connURL, props, debugFlag, 60);
		return connection;
	}

	/**
	 * One attempt only, using the host:port/name form with a 60-second timeout. It is used for
	 * containers that are reached by service name.
	 */
	public static Connection getOraServiceConn(String testName, String targetHost, String portNumber, String sid, Properties props, boolean debugFlag) {
		Connection connection = null;
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		String connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + "/" + sid;
		connection = newConnection(testName, "oracle.jdbc.driver.OracleDriver", connURL, props, debugFlag, 60);
		return connection;
	}

	/**
	 * A cluster uses the //host:port/serviceName form and anything else the host:port:sid form.
	 * The five-argument newConnection is used, so runThread allows 120 000 ms.
	 */
	public static Connection getOraClstrConn(String testName, String targetHost, String portNumber, String sid, boolean clusterDBFlag, String serviceName,
			String userName, String pswd, boolean debugFlag) {
		Connection connection = null;
		Properties props = new Properties();
		props.put("user", userName);
		props.put("password", pswd);
		String connURL = "";
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		if (clusterDBFlag) {
			connURL = "jdbc:oracle:thin:@//" + targetHost + ":" + portNumber + "/" + serviceName;
		} else {
			connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + ":" + sid;
		}
		connection = newConnection(testName, "oracle.jdbc.driver.OracleDriver", connURL, props, debugFlag);
		return connection;
	}

	/**
	 * HANA connection with reconnect turned off ("false").
	 */
	public static Connection getConnection(String testName, String targetHost, String portNumber, String userName, String pswd, boolean debugFlag) {
		Connection connection = null;
		Properties props = new Properties();
		String connflag = "false";
		props.put("user", userName);
		props.put("password", pswd);
		connection = getConnection(testName, targetHost, portNumber, props, connflag, debugFlag);
		return connection;
	}

	public static Connection getConnection(String testName, String targetHost, String portNumber, Properties props, String connFlag, boolean debugFlag) {
		Connection connection = null;
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		String connURL = "jdbc:sap://" + targetHost + ":" + portNumber + "?reconnect=" + connFlag;
		connection = newConnection(testName, "com.sap.db.jdbc.Driver", connURL, props, debugFlag);
		return connection;
	}

	/**
	 * Starts the connection thread and waits for it. Unless IsDBThreadKillNeeded is "yes", it
	 * waits without limit and returns normally. Otherwise it waits up to timeOutInms; if the
	 * thread is still running, or ended with a status other than 1, it interrupts it, waits a
	 * bounded time, and throws. Every caller turns that exception into a null connection.
	 */
	static void runThread(DBConnectionThread operation, String testName, long timeOutInms) throws Exception {
		boolean isThreadKillNeeded = false;
		String temp = getDBConnectionAsThread();
		// The value must be "yes" in any case with no surrounding spaces. Only the emptiness check
		// trims, so " yes" does not enable the cut-off.
		if ((temp != null) && (temp.trim().length() > 0) && (temp.toLowerCase().equalsIgnoreCase("yes")))
			isThreadKillNeeded = true;
		operation.start();
		long start = System.currentTimeMillis();
		long threadTimeOut = 5 * (60 * 1000);
		long sleepTime = 20L;
		int counter = 0;
		long end = 0L;
		try {
			// A short first pause lets fast connections finish before the 500 ms polling starts.
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		end = System.currentTimeMillis() - start;
		boolean interruptThread = false;
		int abortThread = 1;

		System.out.println(TEST_NAME + " (runThread()) isThreadKillNeeded :" + isThreadKillNeeded);
		String abortMessage = "";
		if (!isThreadKillNeeded) {
			// No time limit applies here, so the caller blocks for as long as the driver takes,
			// and status is not checked afterwards.
			while (operation.isAlive()) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				end = System.currentTimeMillis() - start;
			}
		} else {
			// Polling every 500 ms means the limit can be overrun by up to half a second. With a
			// limit of 60 000 ms, the loop ends at the first check where end is at least 60 000.
			while ((operation.isAlive()) && (end < timeOutInms)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				end = System.currentTimeMillis() - start;
			}
			if (operation.isAlive()) {
				System.out.println("Thread " + operation.getName() + " and the testName :" + testName + " is still it is alive.");
				// Status -1 is read as a failure reported through errMsg, so its text goes into
				// the abort message. Any other status on a thread that is still running is
				// reported as a plain time-out.
				if (operation.status == -1) {
					abortThread = 1;
					interruptThread = true;
					abortMessage = " timed out with exception : " + operation.errMsg;
				} else {
					abortThread = 1;
					interruptThread = true;
					abortMessage = " timed out.";
				}
			} else {
				System.out.println("Thread " + operation.getName() + " Thread " + testName + " completed successfully in " + end + " ms.");
				// A finished thread with status 1 leaves interruptThread false, so runThread
				// returns and the caller reads the connection from the thread object.
				if (operation.status != 1) {
					if (operation.status == -1) {
						abortThread = 1;
						interruptThread = true;
						if (operation.isAlive()) {
							abortMessage = " got done with exception : " + operation.errMsg;
						}
					} else {
						logToErrorFile("ERROR : ", TEST_NAME, "Thread aborted without exception. " + testName);
						abortThread = 1;
						interruptThread = true;
						abortMessage = "aborted without exception";
					}
				}
			}
		}
		System.out.println(TEST_NAME + " (runThread()) interruptThread :" + interruptThread);
		System.out.println(TEST_NAME + " Thread : " + operation.getName() + " (runThread()) execTime :" + end + " (runThread()) conn_timeOut :" + timeOutInms);
		if ((interruptThread)) {
			// The interruption is logged only for a thread that is still running past the limit. A
			// thread that has ended with a bad status skips this log but is still failed below.
			if ((operation.isAlive() && end > timeOutInms)) {
				System.out.println("DEBUG : Thread : " + operation.getName() + " for " + testName + " interrupted. Total thread execution time is = " + end + " ms");
				logToErrorFile("DEBUG : ", TEST_NAME, " Thread :" + operation.getName() + " for " + testName + " interrupted. Total thread execution time is = "
						+ end + " ms");
			}

			operation.interrupt();
			long strt = System.currentTimeMillis();
			try {
				Thread.yield();
				long elapsed = 0L;
				boolean longRunningThreadFound = false;
				// With threadTimeOut 300 000 and end at 60 500: (300 000 × 1000 − 60 500) × 0.8 ≈
				// 239 951 600, which exceeds maxMilli, so the wait is capped at 86 001 ms. A
				// result of zero or less falls back to 40 000 ms.
				long waitTime = Math.round((threadTimeOut * 1000L - end) * 0.8D);
				long maxMilli = 86001L;
				if ((waitTime < maxMilli) && (waitTime > 0)) {
					waitTime = waitTime;
				} else if (maxMilli <= waitTime) {
					waitTime = maxMilli;
				} else {
					System.out.println("ERROR : " + TEST_NAME + " Cannot caluclate checkTime. So default to 40 sec wait");
					logToErrorFile("ERROR : ", TEST_NAME, "Cannot caluclate checkTime. So default to 40 sec wait");
					waitTime = 40000L;
				}
				long checkTime = System.currentTimeMillis();
				// Checks every 3 s until the interrupted thread ends or the wait is used up.
				// Either way the method goes on to throw, so the caller never gets a connection
				// from an aborted attempt.
				while ((operation.isAlive()) && (!longRunningThreadFound)) {
					elapsed = System.currentTimeMillis() - checkTime;
					if (elapsed > waitTime) {
						longRunningThreadFound = true;
						System.out.println("ERROR : Long running thread found. Thread name and total time ::" + operation.getName() + " and " + elapsed
								+ " ms check time=" + waitTime + " ms");
						logToErrorFile("ERROR : ", TEST_NAME, "Long running thread found. Thread name and total time ::" + operation.getName() + " and " + elapsed
								+ " ms check time=" + waitTime + " ms");
					}
					if (!longRunningThreadFound) {
						Thread.sleep(3000L);
					}
				}
			} catch (InterruptedException e) {
				System.out.println("Error: Thread " + testName + " with status " + abortMessage
						+ " itself got interrupted when joining monitored thread and waiting for it to get completed for "
						+ (System.currentTimeMillis() - strt) + " ms.");
				logToErrorFile("ERROR", TEST_NAME, "Error: Thread " + testName + " with status " + abortMessage
						+ " itself got interrupted when joining monitored thread and waiting for it to get completed for "
						+ (System.currentTimeMillis() - strt) + " ms.");
				throw new Exception("Thread " + testName + " " + abortMessage + " and could not terminate after " + (System.currentTimeMillis() - strt) + " ms.");
			}
			System.out.println("Error: Thread " + testName + " " + abortMessage + " Thread state = " + operation.isAlive());
			logToErrorFile("ERROR", TEST_NAME, "Thread " + testName + abortMessage + " Thread state = " + operation.isAlive());
			// When the connection thread recorded an exception, its full stack trace goes to both
			// the console and the error file before the throw.
			if (operation.excpn != null) {
				System.out.println("Exception stack trace : " + EgInstallInfo.getStackTraceAsString(operation.excpn));
				logToErrorFile("ERROR", TEST_NAME, EgInstallInfo.getStackTraceAsString(operation.excpn));
			}
			throw new Exception("Thread " + testName + " " + abortMessage);
		}
	}
	
	/**
	 * Gets a connection through runThread with a fixed 120 000 ms limit. It returns the thread's
	 * connection only when the thread recorded no exception; otherwise, and whenever runThread
	 * throws, it logs and returns null.
	 */
	public static Connection newConnection(String testName, String driver, String url, Properties props, boolean debugFlag) {
		Connection connection = null;
		Object statusobj = null;
		long initTime = System.currentTimeMillis();
		try {

			DBConnectionThread operation = new DBConnectionThread(testName, driver, url, props, debugFlag);
			ConnectionManager
					.runThread(operation, TEST_NAME, 2 * (60 * 1000));
			connection = operation.connection;
			if (operation.excpn != null) {
				System.out.println("Error  while getting connection for " + testName + "Test..." + operation.excpn.getMessage() + "   URL  is " + url);
				logToErrorFile("ERROR", testName,
						"Error while getting connection  URL is::" + url + " Exception" + operation.excpn.getMessage().toString());
				long tiFnale = System.currentTimeMillis();
				// initTime is taken when this method starts, so "got stuck" is logged only when
				// the whole attempt, including the supervision, took 60 000 ms or more.
				if (!(tiFnale - initTime < 60000)) {
					System.out.println(testName + "  test got stuck while getting connection...");
					logToErrorFile("ERROR", testName,
							"got stuck while getting connection...  URL is::" + url + " Exception" + operation.excpn.getMessage().toString());
					initTime = tiFnale;
				}
				return null;
			} else {
				return connection;
			}
		} catch (Exception e) {
			System.out.println("Error  while getting connection for " + testName + "Test..." + e.getMessage() + "   URL  is " + url);
			logToErrorFile("ERROR", testName, "Error while getting connection  URL is::" + url + " Exception" + e.getMessage().toString());
			long tiFnale = System.currentTimeMillis();
			if (!(tiFnale - initTime < 60000)) {
				System.out.println(testName + "  test got stuck while getting connection...");
				logToErrorFile("ERROR", testName, "got stuck while getting connection...  URL is::" + url + " Exception" + e.getMessage().toString());
				initTime = tiFnale;
			}
			return null;
		}
	}

	/**
	 * Same flow as the five-argument newConnection, but the connection thread gets timeout and
	 * runThread's limit is timeout × 1000 ms. The console also gets an end time to help spot slow
	 * failures.
	 */
	public static Connection newConnection(String testName, String driver, String url, Properties props, boolean debugFlag, int timeout) {
		Connection connection = null;
		Object statusobj = null;
		long initTime = System.currentTimeMillis();
		try {

			DBConnectionThread operation = new DBConnectionThread(testName, driver, url, props, debugFlag, timeout);
			ConnectionManager.runThread(operation, TEST_NAME, timeout * 1000);
			connection = operation.connection;
			if (operation.excpn != null) {
				System.out.println(testName + ":endtime:" + new Date());
				System.out.println("Error  while getting connection for " + testName + "Test..." + operation.excpn.getMessage() + "   URL  is " + url);
				logToErrorFile("ERROR", testName,
						"Error while getting connection  URL is::" + url + " Exception::" + operation.excpn.getMessage().toString());
				long tiFnale = System.currentTimeMillis();
				if (!(tiFnale - initTime < 60000)) {
					System.out.println(testName + "  test got stuck while getting connection...");
					logToErrorFile("ERROR", testName,
							"got stuck while getting connection...  URL is::" + url + " Exception::" + operation.excpn.getMessage().toString());
					initTime = tiFnale;
				}
				return null;
			} else {
				return connection;
			}
		} catch (Exception e) {
			System.out.println(testName + ":endtime:" + new Date());
			System.out.println("Error  while getting connection for " + testName + "Test..." + e.getMessage() + "   URL  is " + url);
			logToErrorFile("ERROR", testName, "Error while getting connection  URL is::" + url + " Exception::" + e.getMessage().toString());
			long tiFnale = System.currentTimeMillis();
			if (!(tiFnale - initTime < 60000)) {
				System.out.println(testName + "  test got stuck while getting connection...");
				logToErrorFile("ERROR", testName, "got stuck while getting connection...  URL is::" + url + " Exception::" + e.getMessage().toString());
				initTime = tiFnale;
			}
			return null;
		}
	}

	/**
	 * Same as the timeout newConnection when the thread reports an exception. When runThread
	 * throws, though, this returns null with no log, so a timed-out probe here leaves no trace.
	 */
	public static Connection checkConnection(String testName, String driver, String url, Properties props, boolean debugFlag, int timeout) {
		Connection connection = null;
		Object statusobj = null;
		long initTime = System.currentTimeMillis();
		try {

			DBConnectionThread operation = new DBConnectionThread(testName, driver, url, props, debugFlag, timeout);
			ConnectionManager.runThread(operation, TEST_NAME, timeout * 1000);
			connection = operation.connection;
			if (operation.excpn != null) {
				System.out.println("Error  while getting connection for " + testName + "Test..." + operation.excpn.getMessage() + "   URL  is " + url);
				logToErrorFile("ERROR", testName,
						"Error while getting connection  URL is::" + url + " Exception" + operation.excpn.getMessage().toString());
				long tiFnale = System.currentTimeMillis();
				if (!(tiFnale - initTime < 60000)) {
					System.out.println(testName + "  test got stuck while getting connection...");
					logToErrorFile("ERROR", testName,
							"got stuck while getting connection...  URL is::" + url + " Exception" + operation.excpn.getMessage().toString());
					initTime = tiFnale;
				}
				return null;
			} else {
				return connection;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Appends one line, "date level name: message", to the agent error file, opening and closing
	 * the file on each call. It is synchronized so concurrent tests do not interleave lines. A
	 * null message is dropped, and a file that cannot be opened produces only a stderr note.
	 */
	private static synchronized void logToErrorFile(String level, String methodName, String message) {
		String tempId = "agent";
		com.eg.EgDateInfo dateTime = new com.eg.EgDateInfo();
		EgConfigInfo alocn = new EgConfigInfo(tempId);
		if (message == null) {
			return;
		}
		String dt = dateTime.egetDate();
		PrintWriter pw;
		try {
			pw = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
		} catch (Exception ex) {
			System.err.println("Cannot open log file(ConnectionManager) ");
			return;
		}

		pw.println(new String(dt + " " + level + " " + methodName + ": " + message));
		pw.close();
		pw = null;
	}

	/**
	 * Properties variant of the cluster connection. URL choice and the 120 000 ms supervision are
	 * the same as the user/password form.
	 */
	public static Connection getOraClstrConn(String testName, String targetHost, String portNumber, String sid, boolean clusterDBFlag, String serviceName,
			Properties props, boolean debugFlag) {

		Connection connection = null;
		String connURL = "";
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		if (clusterDBFlag) {
			connURL = "jdbc:oracle:thin:@//" + targetHost + ":" + portNumber + "/" + serviceName;
		} else {
			connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + ":" + sid;
		}

		connection = newConnection(testName, "oracle.jdbc.driver.OracleDriver", connURL, props, debugFlag);
		return connection;
	}

	/**
	 * Returns the Oracle home path, or "" when it cannot be found. The major version from
	 * v$instance decides the method: 12 and up asks SYS_CONTEXT USERENV ORACLE_HOME; 9 to 11
	 * derives it from the file path of a library registered in dba_libraries; below 9 gives "". A
	 * connection or query failure returns "" or whatever was found before the failure.
	 */
	public static String getOracleHome(String testName, String targetHost, String portNumber, String sid, String userID, String pswd, boolean debugFlag) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String oracleHome = "";
		int oraImageVersion = 8;
		String versionQuery = "select version from v$instance";
		String majorVersion = "";
		con = getConnection(testName, targetHost, portNumber, sid, userID, pswd, debugFlag);
		if (con == null) {
			return oracleHome;
		}
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(versionQuery);
			if ((rs != null) && (rs.next())) {
				majorVersion = rs.getString("version");
				// For example, "11.2.0.4.0" gives "11". A version with no dot makes substring
				// throw, and the outer catch then returns "".
				majorVersion = majorVersion.substring(0, majorVersion.indexOf("."));
				if (majorVersion != null) {
					try {
						// A major part that is not a number falls back to 8, which leads to the ""
						// result.
						oraImageVersion = Integer.parseInt(majorVersion);
					} catch (Exception ex) {
						oraImageVersion = 8;
					}
				}
			}
			closeRs(rs);
			rs = null;
			if (oraImageVersion >= 9) {
				if (oraImageVersion < 12) {
					String oraHomeQry = "select FILE_SPEC from dba_libraries where library_name='DBMS_SUMADV_LIB'";

					System.out.println(testName + ":oraHomeQry::" + oraHomeQry);

					rs = stmt.executeQuery(oraHomeQry);
					while ((rs != null) && (rs.next())) {
						String fileSpec = rs.getString(1);
						// A blank file spec ends the loop and keeps the path from the previous
						// row.
						if ((fileSpec == null) || (fileSpec.trim().length() == 0))
							break;
						String temp = fileSpec.toLowerCase();
						// The search runs on a lower-case copy, but the cut is taken from the
						// original, so the case of the path is kept. A "lib" folder wins over
						// "bin". For example, "/u01/oracle/home/lib/libx.so" gives
						// "/u01/oracle/home", and "C:\ORA\HOME\BIN\X.DLL" gives "C:\ORA\HOME".
						int indexLib = temp.indexOf("/lib/");
						if (indexLib < 0) {
							indexLib = temp.indexOf("\\lib\\");
						}

						int indexBin = temp.indexOf("\\bin\\");
						if (indexBin < 0) {
							indexBin = temp.indexOf("/bin/");
						}

						if (indexLib > -1) {
							oracleHome = fileSpec.substring(0, indexLib);
						} else if (indexBin > -1) {
							oracleHome = fileSpec.substring(0, indexBin);
						}
					}
				} else {
					String oraHomeQry = "select SYS_CONTEXT ('USERENV','ORACLE_HOME') from dual";

					System.out.println(testName + ":oraHomeQry::" + oraHomeQry);

					rs = stmt.executeQuery(oraHomeQry);
					// Only the last row's value is kept; a single row is expected.
					while ((rs != null) && (rs.next()))
						oracleHome = rs.getString(1);
				}
			} else {
				oracleHome = "";
			}
			System.out.println(testName + ":oracleHome::" + oracleHome);
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			return oracleHome;
		} catch (Exception ex) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			logToErrorFile("ERROR", testName, " execute  version query " + ex.toString());
			ex.printStackTrace();
		}
		return oracleHome;
	}

	/**
	 * Returns [Integer major version, CDB-root flag, CDB-enabled flag] as text "true"/"false", the
	 * layout that dgVersionHash stores. No connection gives an empty list. A failure after the
	 * version is read gives a list holding only the version.
	 */
	public static ArrayList checkOracleVersion(String testName, String targetHost, String portNumber, String sid, String userID, String pswd, boolean debugFlag) {
		System.out.println(testName + ":Inside the checkOracleVersion():: targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid + ":Current time::"
				+ new Date());
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String isCbdRoot = "false";
		String isCdbEnabled = "false";
		ArrayList arraylist = new ArrayList();
		int oraImageVersion = 11;
		String versionQuery = "select version from v$instance";
		String cdbRootQry = "select name from V$CONTAINERS order by con_id";
		Properties props = new Properties();
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// The SID form comes first. If it fails, the same name is tried in service form through
		// the private checkConnection, which adds a 10-second pause after a failed URL containing
		// '/'.
		String connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + ":" + sid;
		props.put("user", userID);
		props.put("password", pswd);
		System.out.println(testName + ":Inside the checkOracleVersion() Before checkconnection()1:: targetHost:" + targetHost + " Port :" + portNumber + " SID :"
				+ sid + ":Current time::" + new Date());
		con = checkConnection("oracle.jdbc.driver.OracleDriver", connURL, props, testName);
		System.out.println(testName + ":Inside the checkOracleVersion() After checkconnection()1:: targetHost:" + targetHost + " Port :" + portNumber + " SID :"
				+ sid + ":Current time::" + new Date());
		if (con == null) {
			connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + "/" + sid;
			System.out.println(testName + ":Inside the checkOracleVersion() Before checkconnection()2:: targetHost:" + targetHost + " Port :" + portNumber
					+ " SID :" + sid + ":Current time::" + new Date());
			con = checkConnection("oracle.jdbc.driver.OracleDriver", connURL, props, testName);
			System.out.println(testName + ":Inside the checkOracleVersion() After checkconnection()2:: targetHost:" + targetHost + " Port :" + portNumber
					+ " SID :" + sid + ":Current time::" + new Date());
		}
		if (con == null) {
			printOut(testName + ":Inside the checkOracleVersion() Connection is null for targetHost :: targetHost:" + targetHost + " Port :" + portNumber + " SID :"
					+ sid + ":Current time::" + new Date());
			putErrorMessageToLogfile(testName + ":Inside the checkOracleVersion() Connection is null for targetHost :: targetHost:" + targetHost + " Port :"
					+ portNumber + " SID :" + sid + ":Current time::" + new Date());
			return arraylist;
		}
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(versionQuery);
			if ((rs != null) && (rs.next())) {
				String majorVersion = rs.getString("version");
				// For example, "19.0.0.0.0" gives 19. A value that is not a number falls back to
				// 11 and logs the stack trace.
				majorVersion = majorVersion.substring(0, majorVersion.indexOf("."));
				if (majorVersion != null) {
					try {
						oraImageVersion = Integer.parseInt(majorVersion);
					} catch (Exception ex) {
						ex.printStackTrace();
						oraImageVersion = 11;
						printOutStackTrace(
								testName + ":Inside the checkOracleVersion() Exception while parsing for targetHost :: targetHost:" + targetHost + " Port :"
										+ portNumber + " SID :" + sid,
								ex);
					}
				}
			}
			// The version goes in first, so it survives even when the CDB queries below throw.
			arraylist.add(new Integer(oraImageVersion));

			closeRs(rs);
			rs = null;
			rs = stmt.executeQuery("select cdb from v$database");
			while (rs.next()) {
				// Each row overwrites the flag, so the last row of v$database decides it. Only
				// "YES" (any case, trimmed) counts as enabled.
				if (rs.getString(1).trim().equalsIgnoreCase("yes")) {
					isCdbEnabled = "true";
				} else {
					isCdbEnabled = "false";
				}
			}
			rs = null;
			if (isCdbEnabled.equalsIgnoreCase("true")) {
				rs = stmt.executeQuery(cdbRootQry);
				while ((rs != null) && (rs.next())) {
					// The root flag is "true" only when one of the listed container names is
					// CDB$ROOT (any case). Any other name resets it to "false" until such a row is
					// found.
					if (rs.getString(1).trim().equalsIgnoreCase("cdb$root")) {
						isCbdRoot = "true";
						break;
					}
					isCbdRoot = "false";
				}

			}

			arraylist.add(isCbdRoot);
			arraylist.add(isCdbEnabled);
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);

			printOut(testName + ":oraVersion::" + arraylist + " targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid + ":Current time::" + new Date());
			System.out.println(testName + ":End of the checkOracleVersion():: targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid + ":Current time::"
					+ new Date());
			return arraylist;
		} catch (Exception ex) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			printOutStackTrace(testName + " Exception occured inside checkOracleVersion(), execute version query for targetHost:" + targetHost + " Port :"
					+ portNumber + " SID :" + sid, ex);
			System.out.println(testName + ":Exception occured in checkOracleVersion():: targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid
					+ ":Current time::" + new Date());
			ex.printStackTrace();
		}
		return arraylist;
	}

	/**
	 * Service-name variant of checkOracleVersion. It tries host:port/serviceName first, then
	 * host:port:serviceName. An unparsable version falls back to 8. Below version 12 the CDB
	 * queries are skipped and both flags stay "false", so the list is [version, "false", "false"].
	 */
	public static ArrayList checkOracleVersion(String testName, String targetHost, String portNumber, String sid, String serviceName, String userID, String pswd,
			boolean debugFlag) {
		System.out.println(testName + ":Inside the checkOracleVersion():: targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid + " serviceName :"
				+ serviceName + ":Current time::" + new Date());
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String isCbdRoot = "false";
		String isCdbEnabled = "false";
		ArrayList arraylist = new ArrayList();
		int oraImageVersion = 8;
		String versionQuery = "select version from v$instance";
		String cdbRootQry = "select name from V$CONTAINERS order by con_id";
		Properties props = new Properties();
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		String connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + "/" + serviceName;
		props.put("user", userID);
		props.put("password", pswd);

		System.out.println(testName + ":Inside the checkOracleVersion() Before checkconnection()1:: targetHost:" + targetHost + " Port :" + portNumber + " SID :"
				+ sid + " serviceName :" + serviceName + ":Current time::" + new Date());
		con = checkConnection("oracle.jdbc.driver.OracleDriver", connURL, props, testName);
		System.out.println(testName + ":Inside the checkOracleVersion() After checkconnection()1:: targetHost:" + targetHost + " Port :" + portNumber + " SID :"
				+ sid + " serviceName :" + serviceName + ":Current time::" + new Date());
		if (con == null) {
			connURL = "jdbc:oracle:thin:@" + targetHost + ":" + portNumber + ":" + serviceName;
			System.out.println(testName + ":Inside the checkOracleVersion() Before checkconnection()2:: targetHost:" + targetHost + " Port :" + portNumber
					+ " SID :" + sid + " serviceName :" + serviceName + ":Current time::" + new Date());
			con = checkConnection("oracle.jdbc.driver.OracleDriver", connURL, props, testName);
			System.out.println(testName + ":Inside the checkOracleVersion() After checkconnection()2:: targetHost:" + targetHost + " Port :" + portNumber
					+ " SID :" + sid + " serviceName :" + serviceName + ":Current time::" + new Date());
		}
		if (con == null) {
			return arraylist;
		}
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(versionQuery);
			if ((rs != null) && (rs.next())) {
				String majorVersion = rs.getString("version");
				majorVersion = majorVersion.substring(0, majorVersion.indexOf("."));
				if (majorVersion != null) {
					try {
						oraImageVersion = Integer.parseInt(majorVersion);
					} catch (Exception ex) {
						oraImageVersion = 8;
					}
				}
			}
			arraylist.add(new Integer(oraImageVersion));

			closeRs(rs);
			rs = null;
			if (oraImageVersion >= 12) {
				rs = stmt.executeQuery("select cdb from v$database");
				while (rs.next()) {
					if (rs.getString(1).trim().equalsIgnoreCase("yes")) {
						isCdbEnabled = "true";
					} else {
						isCdbEnabled = "false";
					}
				}
				rs = null;
				if (isCdbEnabled.equalsIgnoreCase("true")) {
					rs = stmt.executeQuery(cdbRootQry);
					while ((rs != null) && (rs.next())) {
						if (rs.getString(1).trim().equalsIgnoreCase("cdb$root")) {
							isCbdRoot = "true";
							break;
						}
						isCbdRoot = "false";
					}

				}

			} else {
				isCbdRoot = "false";
			}
			arraylist.add(isCbdRoot);
			arraylist.add(isCdbEnabled);
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);

			System.out.println(testName + ":oraVersion::" + arraylist + " targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid + " serviceName :"
					+ serviceName + ":Current time::" + new Date());
			System.out.println(testName + ":End of the checkOracleVersion():: targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid
					+ " serviceName :" + serviceName + ":Current time::" + new Date());
			return arraylist;
		} catch (Exception ex) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			logToErrorFile("ERROR", testName, " execute  version query " + ex.toString());
			System.out.println(testName + ":Exception occured in checkOracleVersion():: targetHost:" + targetHost + " Port :" + portNumber + " SID :" + sid
					+ " serviceName :" + serviceName + ":Current time::" + new Date());
			ex.printStackTrace();
		}
		return arraylist;
	}

	/**
	 * Uses a fixed 60-second timeout.
	 */
	private static Connection checkConnection(String driver, String url, Properties props, String testName) {
		Connection connection = null;
		int timeout = 60;
		connection = checkConnection(driver, url, props, timeout, testName);
		return connection;
	}

	/**
	 * Runs one connection attempt with the thread in debug mode. A failed URL containing '/', such
	 * as the service form host:port/name, is logged with its stack trace and followed by a
	 * 10-second pause. A failed SID-form URL returns null at once. Either path ends in null.
	 */
	private static Connection checkConnection(String driver, String url, Properties props, int timeout, String testName) {
		Connection connection = null;
		Object statusobj = null;
		long initTime = System.currentTimeMillis();
		try {
			DBConnectionThread operation = new DBConnectionThread(testName, driver, url, props, true, timeout);
			ConnectionManager.runThread(operation, TEST_NAME, timeout * 1000);
			connection = operation.connection;
			if (operation.excpn != null) {
				printOut(testName + " url:" + url);
				if (url.indexOf("/") > -1) {
					printOut(testName + ":endtime:" + new Date());
					printOutStackTrace(testName + " Error while getting connection " + " URL is::" + url + " Exception::", operation.excpn);
					long tiFnale = System.currentTimeMillis();
					if (!(tiFnale - initTime < 60000)) {
						System.out.println(testName + "  test got stuck while getting connection...");
						putErrorMessageToLogfile(" got stuck while getting connection...  URL is::" + url + " Exception::" + operation.excpn.getMessage().toString());
						initTime = tiFnale;
					}
					try {
						// The 10-second pause comes after a failed attempt with a service-form
						// URL, so a caller that tries two URLs in a row waits before its next
						// attempt.
						Thread.sleep(10000);
					} catch (Exception e1) {
						printOut(testName + e1.toString());
					}
					printOut(testName + " CheckConnection end:: After waits for 10 seconds.." + " " + new Date());
				}
				return null;
			} else {
				printOut(testName + " Connection established successfully.. url:" + url + " " + new Date());
				return connection;
			}
		} catch (Exception e1) {
			printOut(testName + " url:" + url);
			if (url.indexOf("/") > -1) {
				printOut(testName + ":endtime:" + new Date());
				printOutStackTrace(testName + " Error while getting connection " + " URL is::" + url + " Exception::", e1);
				long tiFnale = System.currentTimeMillis();
				if (!(tiFnale - initTime < 60000)) {
					System.out.println(testName + "  test got stuck while getting connection...");
					putErrorMessageToLogfile(" got stuck while getting connection...  URL is::" + url + " Exception::" + e1.getMessage().toString());
					initTime = tiFnale;
				}
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
					printOut(testName + e.toString());
				}
				printOut(testName + " CheckConnection end:: After waits for 10 seconds.." + " " + new Date());
			}
		}
		return null;
	}

	/**
	 * Uses a fixed 60-second timeout.
	 */
	private static Connection checkOracleConnection(String driver, String url, Properties props, String testName) {
		Connection connection = null;
		int timeout = 60;
		connection = checkOracleConnection(driver, url, props, timeout, testName);
		return connection;
	}

	/**
	 * Quiet connection check used by the SID/service fallback chain. A thread exception is only
	 * printed to the debug output and a runThread exception is swallowed, so the next URL is tried
	 * without any error-file entries.
	 */
	private static Connection checkOracleConnection(String driver, String url, Properties props, int timeout, String testName) {
		Connection connection = null;
		Object statusobj = null;
		try {
			DBConnectionThread operation = new DBConnectionThread(testName, driver, url, props, true, timeout);
			ConnectionManager.runThread(operation, TEST_NAME, timeout * 1000);
			connection = operation.connection;
			if (operation.excpn != null) {
				printOut("Error  while getting connection for " + testName + "Test..." + operation.excpn.getMessage() + "   URL  is " + url);
				return null;
			} else {
				return connection;
			}
		} catch (Exception e1) {
		}
		return null;
	}

	/**
	 * Refreshes the Data Guard row for rptName:sid at most once per 270 000 ms and returns the
	 * shared dataGuardHash. checkDataguardAvailability must already have run for the same key,
	 * because this method locks the object stored in syncHash and reads the version list in
	 * dgVersionHash. A missing lock string makes synchronized throw NullPointerException.
	 */
	public static Hashtable getDataGuardStatus(String testName, String targetHost, String portNumber, String sid, String userID, String pswd, boolean debugFlag,
			String rptName) {
		System.out.println(testName + ":Inside the getDataGuardStatus():: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
				+ " SID :" + sid + ":Current time::" + new Date());
		String timeStamp = "";
		String syncStr = rptName + ":" + sid;
		syncStr = (String) syncHash.get(syncStr);

		synchronized (syncStr) {
			System.out.println(testName + ":dataGuardHash" + dataGuardHash + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
					+ " SID :" + sid + ":Current time::" + new Date());
			boolean isCollectData = false;
			// A key with no row yet is collected at once. Otherwise, with last 1 000 000 and now 1
			// 270 000, diff is 270 000, which meets maxTime (0.9 × 300 000), so it collects.
			if (!dataGuardHash.containsKey(rptName + ":" + sid)) {
				isCollectData = true;
			} else {
				// This runs only when dataGuardHash already holds the key. A successful collection
				// adds the row before it records a time, so a time entry exists here.
				long lastExectionTime = getLastExectionTime(rptName + ":" + sid);
				long now = System.currentTimeMillis();
				long diff = now - lastExectionTime;
				long maxTime = (long) (0.9D * measureCalcPeriod);
				System.out.println(testName + ":lastTime" + lastExectionTime + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
						+ " SID :" + sid + ":Current time::" + new Date());
				System.out.println(testName + ":now" + now + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :" + sid
						+ ":Current time::" + new Date());
				System.out.println(testName + ":diff" + diff + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :" + sid
						+ ":Current time::" + new Date());
				System.out.println(testName + ":measureCalcPeriod" + measureCalcPeriod + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
						+ portNumber + " SID :" + sid + ":Current time::" + new Date());
				System.out.println(testName + ":maxTime" + maxTime + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :"
						+ sid + ":Current time::" + new Date());
				if (diff >= maxTime) {
					isCollectData = true;
					setLastExectionTime(rptName + ":" + sid, now);
				}
			}
			System.out.println(testName + ":isCollectData" + isCollectData + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
					+ " SID :" + sid + ":Current time::" + new Date());

			if (isCollectData) {
				Connection con = null;
				Statement stmt = null;
				ResultSet rs = null;
				try {
					int oraImageVersion = 0;
					boolean cdbEnabled = false;
					boolean cdbRoot = false;
					Properties props = new Properties();
					props.put("user", userID);
					props.put("password", pswd);
					ArrayList verList = (ArrayList) dgVersionHash.get(rptName + ":" + sid);
					oraImageVersion = ((Integer) verList.get(0)).intValue();
					String isCdbRoot = (String) verList.get(1);
					// The CDB-enabled flag counts only from version 12 on. The root flag is read
					// whatever the version.
					if (oraImageVersion >= 12) {
						if (((String) verList.get(2)).equalsIgnoreCase("true")) {
							cdbEnabled = true;
						}
					}
					if ((isCdbRoot.equalsIgnoreCase("true"))) {
						cdbRoot = true;
					}
					// A CDB-enabled database reached outside the root is opened in service form.
					// Every other case uses the SID/service fallback chain.
					if ((cdbEnabled) && (!cdbRoot)) {
						con = getOraServiceConn(testName, targetHost, portNumber, sid, userID, pswd, debugFlag);
					} else {
						con = getConnection(testName, targetHost, portNumber, sid, props, debugFlag);
					}
					// When no connection can be made, the old row is removed so callers do not
					// read stale Data Guard status. The table is returned without a time update.
					if (con == null) {
						if (dataGuardHash.containsKey(rptName + ":" + sid)) {
							dataGuardHash.remove(rptName + ":" + sid);
						}
						logToErrorFile("ERROR: ", rptName + ":" + sid, " Oracle connection  is null for host " + targetHost);
						return dataGuardHash;
					}
					try {
						stmt = con.createStatement();
					} catch (Exception e) {
						e.printStackTrace();
						closeConn(con);
					}
					rs = stmt.executeQuery("select guard_status,db_unique_name, database_role, open_mode from v$database");

					while (rs.next()) {
						String guardStatus = rs.getString(1);
						String dbUniqueName = rs.getString(2);
						String databaseRole = rs.getString(3);
						String openMode = rs.getString(4);
						ArrayList tempList = new ArrayList();
						tempList.add(guardStatus);
						tempList.add(dbUniqueName);
						tempList.add(databaseRole);
						tempList.add(openMode);
						// v$database is expected to return one row. If there are several, the last
						// one's values are what remain under the key.
						dataGuardHash.put(rptName + ":" + sid, tempList);
						System.out.println(testName + ":dataGuardHash::" + dataGuardHash + ": targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
								+ portNumber + " SID :" + sid + ":Current time::" + new Date());
					}

					closeRs(rs);
					closeStmt(stmt);
					closeConn(con);
					long now = System.currentTimeMillis();
					setLastExectionTime(rptName + ":" + sid, now);
				} catch (Exception ex) {
					ex.printStackTrace();
					closeRs(rs);
					closeStmt(stmt);
					closeConn(con);
				}
			}
		}
		System.out.println(
				testName + ": dataGuardHash::" + dataGuardHash + ": targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :"
						+ sid + ":Current time::" + new Date());

		System.out.println(testName + ":End of the getDataGuardStatus():: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
				+ " SID :" + sid + ":Current time::" + new Date());
		return dataGuardHash;
	}

	/**
	 * With clusterDBFlag set, the same refresh logic is keyed by rptName:serviceName and connects
	 * with the service name in place of the SID. Without it, the call goes to the SID variant.
	 * Either way the shared table is returned.
	 */
	public static Hashtable getDataGuardStatus(String testName, String targetHost, String portNumber, String sid, boolean clusterDBFlag, String serviceName,
			String userID, String pswd, boolean debugFlag, String rptName) {
		System.out.println(testName + ":Inside the getDataGuardStatus():: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
				+ " SID :" + sid + " serviceName :" + serviceName + ":Current time::" + new Date());
		String timeStamp = "";

		if (clusterDBFlag) {
			String syncStr = rptName + ":" + serviceName;
			syncStr = (String) syncHash.get(syncStr);
			synchronized (syncStr) {
				System.out.println(
						testName + ":dataGuardHash" + dataGuardHash + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
								+ " SID :" + sid + " serviceName :" + serviceName + ":Current time::" + new Date());
				boolean isCollectData = false;
				if (!dataGuardHash.containsKey(rptName + ":" + serviceName)) {
					isCollectData = true;
				} else {
					long lastExectionTime = getLastExectionTime(rptName + ":" + serviceName);
					long now = System.currentTimeMillis();
					long diff = now - lastExectionTime;
					long maxTime = (long) (0.9D * measureCalcPeriod);
					System.out.println(testName + ":lastTime" + lastExectionTime + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
							+ portNumber + " SID :" + sid + " serviceName :" + serviceName + ":Current time::" + new Date());
					System.out.println(testName + ":now" + now + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :"
							+ sid + " serviceName :" + serviceName + ":Current time::" + new Date());
					System.out.println(testName + ":diff" + diff + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :"
							+ sid + " serviceName :" + serviceName + ":Current time::" + new Date());
					System.out.println(testName + ":measureCalcPeriod" + measureCalcPeriod + " :: targetHost:" + targetHost + "  reportingName :" + rptName
							+ " Port :" + portNumber + " SID :" + sid + " serviceName :" + serviceName + ":Current time::" + new Date());
					System.out.println(testName + ":maxTime" + maxTime + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
							+ " SID :" + sid + " serviceName :" + serviceName + ":Current time::" + new Date());
					if (diff >= maxTime) {
						isCollectData = true;
						setLastExectionTime(rptName + ":" + serviceName, now);
					}
				}
				System.out.println(testName + ":isCollectData" + isCollectData + " :: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
						+ portNumber + " SID :" + sid + ":Current time::" + new Date());

				if (isCollectData) {
					Connection con = null;
					Statement stmt = null;
					ResultSet rs = null;
					try {
						int oraImageVersion = 0;
						boolean cdbEnabled = false;
						boolean cdbRoot = false;
						Properties props = new Properties();
						props.put("user", userID);
						props.put("password", pswd);
						ArrayList verList = (ArrayList) dgVersionHash.get(rptName + ":" + serviceName);
						oraImageVersion = ((Integer) verList.get(0)).intValue();
						String isCdbRoot = (String) verList.get(1);
						if (oraImageVersion >= 12) {
							if (((String) verList.get(2)).equalsIgnoreCase("true")) {
								cdbEnabled = true;
							}
						}
						if ((isCdbRoot.equalsIgnoreCase("true"))) {
							cdbRoot = true;
						}
						if ((cdbEnabled) && (!cdbRoot)) {
							con = getOraServiceConn(testName, targetHost, portNumber, serviceName, userID, pswd, debugFlag);
						} else {
							con = getConnection(testName, targetHost, portNumber, serviceName, props, debugFlag);
						}
						if (con == null) {
							if (dataGuardHash.containsKey(rptName + ":" + serviceName)) {
								dataGuardHash.remove(rptName + ":" + serviceName);
							}
							logToErrorFile("ERROR: ", rptName + ":" + serviceName, " Oracle connection  is null for host " + targetHost);
							return dataGuardHash;
						}
						try {
							stmt = con.createStatement();
						} catch (Exception e) {
							e.printStackTrace();
							closeConn(con);
						}
						rs = stmt.executeQuery("select guard_status,db_unique_name, database_role, open_mode from v$database");

						while (rs.next()) {
							String guardStatus = rs.getString(1);
							String dbUniqueName = rs.getString(2);
							String databaseRole = rs.getString(3);
							String openMode = rs.getString(4);
							ArrayList tempList = new ArrayList();
							tempList.add(guardStatus);
							tempList.add(dbUniqueName);
							tempList.add(databaseRole);
							tempList.add(openMode);
							dataGuardHash.put(rptName + ":" + serviceName, tempList);
							System.out.println(testName + ":dataGuardHash::" + dataGuardHash + ": targetHost:" + targetHost + "  reportingName :" + rptName
									+ " Port :" + portNumber + " SID :" + sid + ":Current time::" + new Date());
						}

						closeRs(rs);
						closeStmt(stmt);
						closeConn(con);
						long now = System.currentTimeMillis();
						setLastExectionTime(rptName + ":" + serviceName, now);
					} catch (Exception ex) {
						ex.printStackTrace();
						closeRs(rs);
						closeStmt(stmt);
						closeConn(con);
					}
				}
			}
			System.out.println(testName + ": dataGuardHash::" + dataGuardHash + ": targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
					+ " SID :" + sid + ":Current time::" + new Date());

			System.out.println(testName + ":End of the getDataGuardStatus():: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
					+ " SID :" + sid + ":Current time::" + new Date());
			return dataGuardHash;
		}
		// The SID variant returns the same static table, so this assignment leaves dataGuardHash
		// pointing at the same object.
		dataGuardHash = getDataGuardStatus(testName, targetHost, portNumber, sid, userID, pswd, debugFlag, rptName);
		return dataGuardHash;
	}

	/**
	 * The first call for a key stores 0, and only later calls store the given time. For a new key,
	 * the time recorded after the first collection is therefore 0, so the next check sees a very
	 * large diff and collects again.
	 */
	private static void setLastExectionTime(String sid, long time) {
		if (lastTimeHash.containsKey(sid)) {
			lastTimeHash.put(sid, new Long(time));
		} else {
			lastTimeHash.put(sid, new Long(0L));
		}
	}

	/**
	 * Unboxes the stored Long. An absent key would throw NullPointerException, which is why
	 * callers check dataGuardHash first.
	 */
	private static long getLastExectionTime(String sid) {
		long time = 0L;
		time = ((Long) lastTimeHash.get(sid)).longValue();
		return time;
	}

	/**
	 * Reports whether Data Guard is configured for rptName:sid. A cached "yes" or "no" answers
	 * directly. Otherwise it registers the key's lock, loads or probes and caches the version
	 * list, connects, and reads log_archive_config. For example, "DG_CONFIG=(prim,stby)" gives
	 * "yes", while a blank or other value gives "no". No connection, a failure or no rows returns
	 * false and leaves the answer uncached, so the next call tries again.
	 */
	public static boolean checkDataguardAvailability(String testName, String targetHost, String portNumber, String sid, String userID, String pswd, boolean debugFlag,
			String rptName) {
		boolean dgEnabled = false;
		System.out.println(testName + ":Inside the checkDataguardAvailability():: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
				+ " SID :" + sid + ":Current time::" + new Date());
		String timeStamp = "";
		String syncKey = rptName + ":" + sid;
		String syncStr = (String) syncHash.get(syncKey);
		// An empty lock string is treated like a missing one and replaced, so every key ends up
		// with a non-empty lock object.
		if ((syncStr == null) || (syncStr.trim().length() == 0)) {
			synchronized (orcldgsync) {
				syncStr = (String) syncHash.get(syncKey);
				if ((syncStr == null) || (syncStr.trim().length() == 0)) {
					syncStr = new String(syncKey);
					syncHash.put(syncKey, syncStr);
				}
			}
		}
		synchronized (syncStr) {
			System.out.println(testName + ":dgAvailHash::" + dgAvailHash + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
					+ " SID :" + sid + ":Current time::" + new Date());

			if ((dgAvailHash != null) && (dgAvailHash.containsKey(rptName + ":" + sid))) {
				String orclDgState = "";
				orclDgState = (String) dgAvailHash.get(rptName + ":" + sid);
				System.out.println(testName + ":Data already collected for :" + rptName + ":" + sid + " ::orclDgState::" + orclDgState + " targetHost:" + targetHost
						+ "  reportingName :" + rptName + " Port :" + portNumber + " SID :" + sid + ":Current time::" + new Date());
				if (orclDgState.equalsIgnoreCase("yes")) {
					dgEnabled = true;
					return dgEnabled;
				}
				dgEnabled = false;
				return dgEnabled;
			}

			System.out.println(testName + ":collecting the dataguard availability measures:: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
					+ portNumber + " SID :" + sid + ":Current time::" + new Date());

			Connection con = null;
			Statement stmt = null;
			ResultSet rs = null;
			String orclDgState = "";
			try {
				int oraImageVersion = 0;
				boolean cdbEnabled = false;
				boolean cdbRoot = false;
				Properties props = new Properties();
				props.put("user", userID);
				props.put("password", pswd);
				System.out.println(
						testName + ":dgVersionHash::" + dgVersionHash + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :"
								+ sid + ":Current time::" + new Date());
				ArrayList verList = (ArrayList) dgVersionHash.get(rptName + ":" + sid);
				System.out.println(testName + ":oraVersList::" + verList + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
						+ " SID :" + sid + ":Current time::" + new Date());
				// An empty cached list, such as one stored after a failed probe, fails this test,
				// so the version is probed again instead of being trusted.
				if ((verList != null) && (verList.size() != 0)) {
					oraImageVersion = ((Integer) verList.get(0)).intValue();
					if (((String) verList.get(1)).equalsIgnoreCase("true")) {
						cdbRoot = true;
					}
					if (oraImageVersion >= 12) {
						if (((String) verList.get(2)).equalsIgnoreCase("true")) {
							cdbEnabled = true;
						}
					}
				} else {
					verList = new ArrayList();
					verList = checkOracleVersion(testName, targetHost, portNumber, sid, userID, pswd, debugFlag);
					System.out.println(testName + ":versionList::" + verList + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
							+ " SID :" + sid + ":Current time::" + new Date());
					if ((verList != null) && (verList.size() > 0)) {
						oraImageVersion = ((Integer) verList.get(0)).intValue();
						if (((String) verList.get(1)).equalsIgnoreCase("true")) {
							cdbRoot = true;
						}
						if (oraImageVersion >= 12) {
							if (((String) verList.get(2)).equalsIgnoreCase("true")) {
								cdbEnabled = true;
							}
						}
					}
					// Stored even when empty or null. getDataGuardStatus reads this entry later,
					// so this method must have filled it before that call.
					dgVersionHash.put(rptName + ":" + sid, verList);
				}
				if ((cdbEnabled) && (!cdbRoot)) {
					con = getOraServiceConn(testName, targetHost, portNumber, sid, userID, pswd, debugFlag);
				} else {
					con = getConnection(testName, targetHost, portNumber, sid, props, debugFlag);
				}
				if (con == null) {
					logToErrorFile("ERROR: ", rptName + ":" + sid, " Oracle connection  is null for host " + targetHost);
					System.out.println(testName + ":Connection is null targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :"
							+ sid + ":Current time::" + new Date());
					System.out.println(testName + ":End of the checkDataguardAvailability() orclDgState::" + orclDgState + " targetHost:" + targetHost
							+ "  reportingName :" + rptName + " Port :" + portNumber + " SID :" + sid + ":Current time::" + new Date());
					return dgEnabled;
				}
				try {
					stmt = con.createStatement();
				} catch (Exception e) {
					e.printStackTrace();
					closeConn(con);
				}
				rs = stmt.executeQuery("select name,value from v$parameter where lower(name)='log_archive_config'");

				while (rs.next()) {
					String name = rs.getString(1);
					String value = rs.getString(2);
					if ((value != null) && (value.trim().length() > 0)) {
						value = value.toLowerCase().trim();
						// The match works on a trimmed, lower-case copy, so "DG_CONFIG" in any
						// case and anywhere in the value counts as configured.
						if (value.indexOf("dg_config") > -1) {
							orclDgState = "yes";
						} else {
							orclDgState = "no";
						}
					} else {
						orclDgState = "no";
					}
					System.out.println("archiveValue====>" + value + ",orclDgState===>" + orclDgState);
					// Written inside the row loop, so a query that returns no rows caches nothing
					// and the method returns false.
					dgAvailHash.put(rptName + ":" + sid, orclDgState);
				}
				System.out.println("Solution rptName:" + rptName + ":" + sid + " ::orclDgState::" + orclDgState);
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
			} catch (Exception ex) {
				ex.printStackTrace();
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
				logToErrorFile("ERROR: ", rptName + ":" + sid, " Executing dataguard availability " + targetHost);
				return dgEnabled;
			}
			System.out.println(testName + ":End of the checkDataguardAvailability() orclDgState::" + orclDgState + " targetHost:" + targetHost + "  reportingName :"
					+ rptName + " Port :" + portNumber + " SID :" + sid + ":Current time::" + new Date());
			if (orclDgState.equalsIgnoreCase("yes")) {
				return true;
			}
			return false;
		}
	}

	/**
	 * The cluster form runs the same availability check keyed by rptName:serviceName, and connects
	 * and probes the version with the service name. Without clusterDBFlag it goes to the SID
	 * variant, which uses a different key.
	 */
	public static boolean checkDataguardAvailability(String testName, String targetHost, String portNumber, String sid, boolean clusterDBFlag, String serviceName,
			String userID, String pswd, boolean debugFlag, String rptName) {
		boolean dgEnabled = false;
		System.out.println(testName + ":Inside the checkDataguardAvailability():: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
				+ " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());
		String timeStamp = "";
		String orcldgAvail = "";
		if (clusterDBFlag) {
			String syncKey = rptName + ":" + serviceName;
			String syncStr = (String) syncHash.get(syncKey);
			if ((syncStr == null) || (syncStr.trim().length() == 0)) {
				synchronized (orcldgsync) {
					syncStr = (String) syncHash.get(syncKey);
					if ((syncStr == null) || (syncStr.trim().length() == 0)) {
						syncStr = new String(syncKey);
						syncHash.put(syncKey, syncStr);
					}
				}
			}
			synchronized (syncStr) {
				System.out.println(testName + ":dgAvailHash::" + dgAvailHash + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
						+ " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());

				if ((dgAvailHash != null) && (dgAvailHash.containsKey(rptName + ":" + serviceName))) {
					String orclDgState2 = "";
					orclDgState2 = (String) dgAvailHash.get(rptName + ":" + serviceName);
					System.out.println(testName + ":Data already collected for :" + rptName + ":" + serviceName + " ::orclDgState::" + orclDgState2 + " targetHost:"
							+ targetHost + "  reportingName :" + rptName + " Port :" + portNumber + " SID :" + sid + " serviceName ::" + serviceName
							+ ":Current time::" + new Date());
					if (orclDgState2.equalsIgnoreCase("yes")) {
						dgEnabled = true;
						return dgEnabled;
					}
					dgEnabled = false;
					return dgEnabled;
				}

				System.out.println(testName + ":collecting the dataguard availability measures:: targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
						+ portNumber + " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());

				Connection con = null;
				Statement stmt = null;
				ResultSet rs = null;
				String orclDgState = "";
				try {
					int oraImageVersion = 0;
					boolean cdbEnabled = false;
					boolean cdbRoot = false;
					Properties props = new Properties();
					props.put("user", userID);
					props.put("password", pswd);
					System.out.println(testName + ":dgVersionHash::" + dgVersionHash + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
							+ portNumber + " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());
					ArrayList verList = (ArrayList) dgVersionHash.get(rptName + ":" + serviceName);
					System.out.println(testName + ":oraVersList::" + verList + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
							+ " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());
					if ((verList != null) && (verList.size() != 0)) {
						oraImageVersion = ((Integer) verList.get(0)).intValue();
						if (((String) verList.get(1)).equalsIgnoreCase("true")) {
							cdbRoot = true;
						}
						if (oraImageVersion >= 12) {
							if (((String) verList.get(2)).equalsIgnoreCase("true")) {
								cdbEnabled = true;
							}
						}
					} else {
						verList = new ArrayList();
						// Calls the service-name version probe, which tries the service form
						// before the SID form.
						verList = checkOracleVersion(testName, targetHost, portNumber, sid, serviceName, userID, pswd, debugFlag);
						System.out.println(testName + ":versionList::" + verList + " targetHost:" + targetHost + "  reportingName :" + rptName + " Port :"
								+ portNumber + " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());
						if ((verList != null) && (verList.size() > 0)) {
							oraImageVersion = ((Integer) verList.get(0)).intValue();
							if (((String) verList.get(1)).equalsIgnoreCase("true")) {
								cdbRoot = true;
							}
							if (oraImageVersion >= 12) {
								if (((String) verList.get(2)).equalsIgnoreCase("true")) {
									cdbEnabled = true;
								}
							}
						}
						dgVersionHash.put(rptName + ":" + serviceName, verList);
					}
					if ((cdbEnabled) && (!cdbRoot)) {
						con = getOraServiceConn(testName, targetHost, portNumber, serviceName, userID, pswd, debugFlag);
					} else {
						con = getConnection(testName, targetHost, portNumber, serviceName, props, debugFlag);
					}
					if (con == null) {
						logToErrorFile("ERROR: ", rptName + ":" + serviceName, " Oracle connection  is null for host " + targetHost);
						System.out.println(testName + ":Connection is null targetHost:" + targetHost + "  reportingName :" + rptName + " Port :" + portNumber
								+ " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());
						System.out.println(testName + ":End of the checkDataguardAvailability() orclDgState::" + orclDgState + " targetHost:" + targetHost
								+ "  reportingName :" + rptName + " Port :" + portNumber + " SID :" + sid + " serviceName ::" + serviceName + ":Current time::"
								+ new Date());
						return dgEnabled;
					}
					try {
						stmt = con.createStatement();
					} catch (Exception e) {
						e.printStackTrace();
						closeConn(con);
					}
					rs = stmt.executeQuery("select name,value from v$parameter where lower(name)='log_archive_config'");

					while (rs.next()) {
						String name = rs.getString(1);
						String value = rs.getString(2);
						if ((value != null) && (value.trim().length() > 0)) {
							value = value.toLowerCase().trim();
							if (value.indexOf("dg_config") > -1) {
								orclDgState = "yes";
							} else {
								orclDgState = "no";
							}
						} else {
							orclDgState = "no";
						}
						System.out.println("archiveValue====>" + value + ",orclDgState===>" + orclDgState);
						dgAvailHash.put(rptName + ":" + serviceName, orclDgState);
					}
					System.out.println("Solution rptName:" + rptName + ":" + serviceName + " ::orclDgState::" + orclDgState);
					closeRs(rs);
					closeStmt(stmt);
					closeConn(con);
				} catch (Exception ex) {
					ex.printStackTrace();
					closeRs(rs);
					closeStmt(stmt);
					closeConn(con);
					logToErrorFile("ERROR: ", rptName + ":" + serviceName, " Executing dataguard availability " + targetHost);
					return dgEnabled;
				}
				System.out.println(testName + ":End of the checkDataguardAvailability() orclDgState::" + orclDgState + " targetHost:" + targetHost + "  reportingName :"
						+ rptName + " Port :" + portNumber + " SID :" + sid + " serviceName ::" + serviceName + ":Current time::" + new Date());
				if (orclDgState.equalsIgnoreCase("yes")) {
					return true;
				}
				return false;
			}
		}
		return checkDataguardAvailability(testName, targetHost, portNumber, sid, userID, pswd, debugFlag, rptName);
	}

	/**
	 * Expects the same key format the Data Guard methods use, rptName:sid or rptName:serviceName.
	 * It returns null until checkDataguardAvailability has stored a list for that key.
	 */
	public static ArrayList getOracleVersionDetail(String instanceName) {
		if ((dgVersionHash != null) && (dgVersionHash.containsKey(instanceName))) {
			return (ArrayList) dgVersionHash.get(instanceName);
		}
		return null;
	}

	/**
	 * Runs once per instname:host:port key. It stores [hostName, nameServWarning], where hostName
	 * is the server host of the current HANA session from M_CONNECTIONS. nameServWarning is "true"
	 * when no nameserver SQL port is found for that host in M_SERVICES. Nothing is stored when the
	 * connection or a query fails, so a later call tries again.
	 */
	public static void collectHanaHostDetails(String instname, String testName, String targetHost, String portNumber, String userName, String pswd, boolean debugFlag) {
		String indexName = instname + ":" + targetHost + ":" + portNumber;
		System.out.println(testName + " collectHanaHostDetails() indexKey::" + indexName + "targetHost :" + targetHost + " reportingName :" + instname + " Port :"
				+ portNumber);
		synchronized (indexName) {
			System.out.println(testName + " collectHanaHostDetails() checking-->sapHanaDetHash::" + sapHanaDetHash + "targetHost :" + targetHost + " reportingName :"
					+ instname + " Port :" + portNumber);
			if ((sapHanaDetHash != null) && (sapHanaDetHash.size() > 0)) {
				// An existing entry ends the call, so HANA details are never refreshed within the
				// process.
				if (sapHanaDetHash.containsKey(indexName))
					return;
			}
			Connection con = null;
			ResultSet rs = null;
			Statement myStmt = null;
			String sapDetQry = "SELECT host FROM M_CONNECTIONS where connection_id=current_connection";

			System.out.println(testName + " collectHanaHostDetails() hostNameQuery::" + sapDetQry + "targetHost :" + targetHost + " reportingName :" + instname
					+ " Port :" + portNumber);
			try {
				con = getConnection(testName, targetHost, portNumber, userName, pswd, debugFlag);
				if (con == null) {
					logToErrorFile("ERROR :", testName,
							"Connection is null for targetHost :" + targetHost + " reportingName :" + instname + " Port :" + portNumber);
					return;
				}
				try {
					myStmt = con.createStatement();
				} catch (Exception e) {
					logToErrorFile("ERROR:",
							testName + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + instname + " Port :" + portNumber,
							e.toString());
					closeStmt(myStmt);
					closeConn(con);
					e.printStackTrace();
					return;
				}
				String hostName = "";
				int nameServerPort = 0;
				String nameServWarning = "false";
				rs = myStmt.executeQuery(sapDetQry);
				// Keeps the host from the last returned row, normally the single row for this
				// session.
				while (rs.next())
					hostName = rs.getString(1);
				closeRs(rs);
				// The host name from the first query is inserted into the SQL text as a quoted
				// literal and compared with lower(host).
				sapDetQry = "select sql_port from m_services where lower(service_name)='nameserver' and lower(host)='" + hostName + "'";

				System.out.println(testName + " collectHanaHostDetails() nameServPortQuery::" + sapDetQry + ":targetHost :" + targetHost + " reportingName :"
						+ instname + " Port :" + portNumber);
				rs = myStmt.executeQuery(sapDetQry);
				while (rs.next())
					nameServerPort = rs.getInt(1);
				// nameServerPort stays 0 when no row matches, and that is what turns the warning
				// flag on.
				if (nameServerPort == 0) {
					nameServWarning = "true";
				}
				ArrayList tempArray = new ArrayList();
				tempArray.add(hostName);
				tempArray.add(nameServWarning);
				sapHanaDetHash.put(indexName, tempArray);
				System.out.println(testName + " Data collected::" + sapHanaDetHash + "::targetHost :" + targetHost + " reportingName :" + instname + " Port :"
						+ portNumber);
			} catch (Exception ex) {
				ex.printStackTrace();
				logToErrorFile("ERROR :",
						testName + " collectHanaHostDetails() targetHost :" + targetHost + " reportingName :" + instname + " Port :" + portNumber, ex.toString());
			} finally {
				closeRs(rs);
				closeStmt(myStmt);
				closeConn(con);
			}
		}
	}

	/**
	 * The key must be built as instname:host:port, the same way collectHanaHostDetails builds it.
	 * It returns null before that method has stored an entry.
	 */
	public static ArrayList getHanaDbDetails(String instname) {
		if ((sapHanaDetHash != null) && (sapHanaDetHash.containsKey(instname))) {
			return (ArrayList) sapHanaDetHash.get(instname);
		}
		return null;
	}

	/**
	 * Wraps a method name for log prefixes; for example, "getVersion" becomes "[getVersion] :".
	 */
	protected String methodNameTemplate(String methodName) {
		return "[" + methodName + "] :";
	}

	/**
	 * Sends the message to the debug log first, where it is kept only if it passes
	 * debugLogToFile's filter, and then always prints it to the console with a DEBUG tag.
	 */
	public static void printOut(String message) {
		printOut(message, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ]  : [ " + TEST_NAME + " ] : [ " + DEBUG + " ] : >> " + message);
	}

	/***
	 * For Debug logging
	 * 
	 * @param message
	 * @param showconsole
	 */

	public static void printOut(String message, boolean showconsole) {
		// Writes to the debug file only; the console line comes from the one-argument printOut.
		// The limit is the 5 242 880-byte value, and a value of zero or less skips the file.
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] :  [ " + TEST_NAME + " ] : [ " + DEBUG + " ] : >> " + message, debugLogSizeLimitInMB);
		}
	}

	/**
	 * One error goes to three places: the console, the agent error file through logToErrorFile,
	 * and the debug log when that is enabled.
	 */
	public static void putErrorMessageToLogfile(String message) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + TEST_NAME + " ] : [ " + ERROR + " ] : >> " + message);
		logToErrorFile("ERROR : ", TEST_NAME, message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + TEST_NAME + " ] : [ " + ERROR + " ] : >> " + message, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Same three outputs as the error form, with INFO tags.
	 */
	public static void putInfoMessageToLogfile(String message) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ]  [ " + TEST_NAME + " ] : [ " + INFO + " ] : >> " + message);
		logToErrorFile("INFO : ", TEST_NAME, message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + TEST_NAME + " ] : [ " + INFO + " ] : >> " + message, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Same three outputs as the error form, with WARNING tags.
	 */
	public static void putWarningMessageToLogfile(String message) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + TEST_NAME + " ] : [ " + WARNING + " ] : >> " + message);
		logToErrorFile("WARNING : ", TEST_NAME, message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + TEST_NAME + " ] : [ " + WARNING + " ] : >> " + message, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Logs the message together with the stack trace of the exception as an
	 * error message
	 * 
	 * @param message
	 * @param e
	 */
	public static void printOutStackTrace(String message, Exception e) {
		String stackTrace = null;
		// The "[StackTrace] :" prefix is the marker debugLogToFile looks for. It decides whether
		// this text reaches the debug file.
		String logMessage = "[StackTrace] :" + message + " :";

		// The stack trace is written into a string. If that fails, the exception's toString is
		// used instead, so a message is always logged.
		try {
			StringWriter strWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(strWriter);
			e.printStackTrace(printWriter);
			stackTrace = strWriter.toString();
			printWriter.close();
		} catch (Exception anyException) {
			stackTrace = e.toString();
		}
		putErrorMessageToLogfile(logMessage + stackTrace);
	}

	/**
	 * Keeps only messages whose payload starts with "Ora". The payload is the text after the last
	 * "[StackTrace] :" (14 characters), or else the text after the last ">>" with three characters
	 * skipped. For example, ">> ... : >> OraTest url:x" gives "OraTest url:x" and is written. Once
	 * the file reaches the limit, the old ".1" copy is deleted, the current file is renamed to
	 * ".1", and writing starts in a new file, so at most one backup exists.
	 */
	public static synchronized void debugLogToFile(String message, double debugLogFileSizeLimitInBytes) {
		try {
			PrintWriter pw = null;
			int tempId = 0;
			String testOutput = "";
			int pos = -1;
			if (message.indexOf("[StackTrace] :") > -1) {
				pos = message.lastIndexOf("[StackTrace] :");
				testOutput = (pos > -1) ? message.substring(pos + 14) : "";
			} else if (message.lastIndexOf(">>") > -1) {
				pos = message.lastIndexOf(">>");
				testOutput = (pos > -1) ? message.substring(pos + 3) : "";
			}
			if ((testOutput != null) && (testOutput.startsWith("Ora"))) {
				String logFileName = DEBUG_LOG_LOCATION;
				File dbgLogFile = new File(logFileName);

				// For example, with the 5 242 880-byte limit, a file of 5 300 000 bytes is rolled
				// over before this message is appended.
				if ((dbgLogFile.exists()) && (dbgLogFile.length() >= debugLogFileSizeLimitInBytes)) {
					logFileName = DEBUG_LOG_LOCATION + ".1";
					dbgLogFile = new File(logFileName);

					if (dbgLogFile.exists()) {
						dbgLogFile.delete();
					}
					EgInstallInfo.fileRename(DEBUG_LOG_LOCATION, logFileName);
					logFileName = DEBUG_LOG_LOCATION;
				}
				try {
					pw = new PrintWriter(new FileWriter(logFileName, true));
				} catch (Exception e) {
					if (pw != null) {
						pw.close();
					}
					pw = null;
					return;
				}
				pw.println(message);
				pw.close();
			}
		} catch (Exception e) {
			// The failure text contains neither "[StackTrace] :" nor ">>", so the recursive call
			// extracts an empty payload and writes nothing.
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogFileSizeLimitInBytes);
		}
	}

}
