package unnamed;

import com.eg.EgInstallInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Base of the MySQL status tests. Reads "show global status" once per server and port and
 * measure period, caches it, and hands each test the status values it names, in the order of
 * its list below. Connection parameters: -db, -userName, -password, -ssl, -verify_ca,
 * -truststore_password, -keystore_password, -allow_public_key.
 */
public class EGMySqlStatTest extends GenericTest
{
	protected String db = "";
	protected String userName = "";
	protected String password = "";
	protected boolean isSSL = false;
	protected boolean isVerifyCA = false;
	protected String trustCertificate = "";
	protected String trustCertificatePassword = "";
	protected String keyCertificate = "";
	protected String keyCertificatePassword = "";
	protected boolean isAllowPublicKey = false;
	protected String mysqlURL = "";
	protected Properties props = null;

	private static Hashtable ht_status = new Hashtable();
	private static Hashtable ht_engineStatus = new Hashtable();
	private static Hashtable ht_lastMeasurePeriod = new Hashtable();
	private static Hashtable maxConnHash = new Hashtable();

	/**
	 * Status variables each test reads, in the order the test takes them by index.
	 */
	private static Hashtable testMeasures = new Hashtable();
	static {
		testMeasures.put("sqlnettest", new String[] {"Bytes_received", "Bytes_sent"});
		testMeasures.put("transtest", new String[] {"Handler_commit", "Handler_rollback"});
		testMeasures.put("resourcestest", new String[] {"Opened_tables", "Created_tmp_disk_tables", "Created_tmp_tables",
			"Open_tables", "Threads_created", "Threads_running", "Slow_launch_threads", "Threads_cached",
			"Threads_connected", "Open_files", "Created_tmp_files", "Table_open_cache_hits", "Table_open_cache_misses"});
		testMeasures.put("threadtest", new String[] {"Threads_cached", "Threads_created", "Threads_running",
			"Slow_launch_threads", "Threads_connected"});
		testMeasures.put("tablelocktest", new String[] {"Table_locks_immediate", "Table_locks_waited"});
		testMeasures.put("querytest", new String[] {"Questions", "Slow_queries", "Handler_read_first", "Handler_read_key",
			"Handler_read_next", "Handler_read_prev", "Handler_read_rnd", "Handler_read_rnd_next"});
		testMeasures.put("sorttest", new String[] {"Sort_range", "Sort_rows", "Sort_scan", "Sort_merge_passes"});
		testMeasures.put("activitytest", new String[] {"Delayed_writes", "Delayed_errors", "Handler_update",
			"Handler_write", "Handler_delete", "Flush_commands"});
		testMeasures.put("conntest", new String[] {"Connections", "Threads_connected", "Aborted_clients",
			"Aborted_connects", "Max_used_connections"});
		testMeasures.put("cachetest", new String[] {"Key_reads", "Key_read_requests", "Key_blocks_not_flushed"});
		testMeasures.put("querycachetest", new String[] {"Qcache_queries_in_cache", "Qcache_inserts", "Qcache_hits",
			"Qcache_lowmem_prunes", "Qcache_not_cached", "Qcache_free_memory", "Qcache_free_blocks", "Qcache_total_blocks"});
		testMeasures.put("mysqlindbengtest", new String[] {"Innodb_buffer_pool_pages_total", "Innodb_page_size",
			"Innodb_mem_additional_pool", "Innodb_buffer_pool_pages_free", "Innodb_buffer_pool_pages_data",
			"Innodb_buffer_pool_pages_misc", "Innodb_buffer_pool_pages_flushed", "Innodb_mem_adaptive_hash",
			"Innodb_buffer_pool_pages_dirty"});
	}

	public EGMySqlStatTest(String args[])
	{
		super(args);
		fixedTestPeriod = true;
		db = getValueForParam("db");
		userName = getValueForParam("userName");
		password = getValueForParam("password");
		isSSL = isTrue(getValueForParam("ssl"));
		isVerifyCA = isTrue(getValueForParam("verify_ca"));
		isAllowPublicKey = isTrue(getValueForParam("allow_public_key"));
		trustCertificatePassword = getValueForParam("truststore_password");
		keyCertificatePassword = getValueForParam("keystore_password");
		if (isNone(db)) db = "";
		if (isNone(userName)) userName = "";
		if (isNone(password)) password = "";
		if (isNone(trustCertificatePassword)) trustCertificatePassword = "";
		if (isNone(keyCertificatePassword)) keyCertificatePassword = "";
		if (isSSL && isVerifyCA) {
			// the agent's own JRE stores hold the CA and the client certificate
			String sep = System.getProperty("os.name").toLowerCase().indexOf("win") > -1 ? "\\JRE\\lib\\security\\" : "/JRE/lib/security/";
			trustCertificate = EgInstallInfo.getInstallDir() + sep + "cacerts";
			keyCertificate = EgInstallInfo.getInstallDir() + sep + "keystore";
		}
		mysqlURL = getMySqlURL(targetHost, portNo, db, isSSL, isVerifyCA, isAllowPublicKey);
		props = getConnProps(userName, password, isSSL, isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword);
	}

	private static boolean isTrue(String value) {
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("y") || value.trim().equalsIgnoreCase("yes"));
	}

	private static boolean isNone(String value) {
		return value == null || value.equalsIgnoreCase("NULL") || value.equalsIgnoreCase("none");
	}

	protected static String getMySqlURL(String host, String port, String db, boolean isSSL, boolean isVerifyCA, boolean isAllowPublicKey) {
		String url = "jdbc:mysql://" + host + ":" + port + "/" + db;
		if (isSSL) {
			url = url + "?verifyServerCertificate=" + isVerifyCA + "&useSSL=true&requireSSL=true&serverTimezone=UTC";
		} else {
			url = url + "?useSSL=false&serverTimezone=UTC";
		}
		return url + "&allowPublicKeyRetrieval=" + isAllowPublicKey;
	}

	protected static Properties getConnProps(String user, String pwd, boolean isSSL, boolean isVerifyCA, String trustCertificate,
			String trustCertificatePassword, String keyCertificate, String keyCertificatePassword) {
		Properties p = new Properties();
		p.setProperty("user", user == null ? "" : user);
		p.setProperty("password", pwd == null ? "" : pwd);
		if (isSSL && isVerifyCA) {
			p.setProperty("trustCertificateKeyStoreUrl", "file:" + trustCertificate);
			p.setProperty("trustCertificateKeyStorePassword", trustCertificatePassword);
			// a client keystore is only sent when a keystore password was given
			if (keyCertificatePassword != null && keyCertificatePassword.trim().length() > 0 && keyCertificate != null) {
				p.setProperty("clientCertificateKeyStoreUrl", "file:" + keyCertificate);
				p.setProperty("clientCertificateKeyStorePassword", keyCertificatePassword);
			}
		}
		return p;
	}

	/**
	 * Returns the status values the named test reads, or null when the server could not be read
	 * or the name is unknown. The status is fetched again once 90% of the measure period has
	 * passed since the last fetch for this server and port, so the tests of one cycle share it.
	 */
	protected static synchronized ArrayList getMySqlStatusMeasures(String host, String port, String db, String user, String pwd,
			String testName, long measurePeriod, boolean isSSL, boolean isVerifyCA, String trustCertificate,
			String trustCertificatePassword, String keyCertificate, String keyCertificatePassword, boolean isAllowPublicKey)
	{
		String key = host + ":" + port;
		Long last = (Long) ht_lastMeasurePeriod.get(key);
		long now = System.currentTimeMillis();
		if (last == null || now - last.longValue() >= measurePeriod * 0.9) {
			ht_lastMeasurePeriod.put(key, new Long(now));
			storeStatus(key, getMySqlURL(host, port, db, isSSL, isVerifyCA, isAllowPublicKey),
				getConnProps(user, pwd, isSSL, isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword));
		}
		Hashtable status = (Hashtable) ht_status.get(key);
		String[] names = (String[]) testMeasures.get(testName.toLowerCase());
		if (status == null || status.size() == 0 || names == null)
			return null;
		ArrayList al = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			// a status the server does not report counts as 0, keeping every index in place
			String value = (String) status.get(names[i]);
			try {
				al.add(new Double(value == null ? 0.0 : Double.parseDouble(value)));
			} catch (NumberFormatException e) {
				al.add(new Double(0.0));
			}
		}
		if (testName.equalsIgnoreCase("MySQLInDbEngTest")) {
			al.add(ht_engineStatus.get(key));
		}
		return al;
	}

	/**
	 * Reads global status, max_connections and the InnoDB engine status; on failure an empty
	 * status is stored so that no values of an earlier cycle are reported.
	 */
	private static void storeStatus(String key, String url, Properties p) {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		Hashtable status = new Hashtable();
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			con = DriverManager.getConnection(url, p);
			st = con.createStatement();
			rs = st.executeQuery("show global status");
			while (rs.next()) {
				status.put(rs.getString(1).trim(), rs.getString(2).trim());
			}
			rs.close();
			rs = st.executeQuery("show variables like 'max_connections'");
			double maxConn = 0;
			while (rs.next()) {
				maxConn = rs.getDouble(2);
			}
			rs.close();
			maxConnHash.put(key, new Double(maxConn));
			ArrayList engine = new ArrayList();
			try {
				rs = st.executeQuery("show engine innodb status");
				while (rs.next()) {
					engine.add(rs.getString(3));
				}
			} catch (SQLException e) {
				// needs the PROCESS privilege; without it the engine figures stay unknown
				System.out.println("[EGMySqlStatTest]-show engine innodb status : " + e.getMessage());
			}
			ht_engineStatus.put(key, engine);
		} catch (Exception e) {
			System.out.println("[EGMySqlStatTest]-cannot read the status of " + key + " : " + e);
			status = new Hashtable();
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception e) {}
			try { if (st != null) st.close(); } catch (Exception e) {}
			try { if (con != null) con.close(); } catch (Exception e) {}
		}
		ht_status.put(key, status);
	}

	/**
	 * max_connections of the server as read with the last status, -5 when it was never read.
	 */
	protected static double collectMaxConnDet(String host, String port) {
		Double value = (Double) maxConnHash.get(host + ":" + port);
		return value == null ? -5.0 : value.doubleValue();
	}

	/**
	 * Version as major.minor, e.g. 10.11 from "10.11.6-MariaDB"; 0.0 when it cannot be read.
	 */
	protected double getDatabaseVersion(String host, String port, String db, String user, String pwd, boolean isSSL,
			boolean isVerifyCA, String trustCertificate, String trustCertificatePassword, String keyCertificate,
			String keyCertificatePassword, boolean isAllowPublicKey) {
		Connection con = null;
		String version = "";
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			con = DriverManager.getConnection(getMySqlURL(host, port, db, isSSL, isVerifyCA, isAllowPublicKey),
				getConnProps(user, pwd, isSSL, isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword));
			DatabaseMetaData md = con.getMetaData();
			version = md.getDatabaseProductVersion();
		} catch (Exception e) {
			printOutStackTrace("[getDatabaseVersion]", e);
		} finally {
			closeConn(con);
		}
		StringTokenizer st = new StringTokenizer(version, ".");
		String major = st.hasMoreTokens() ? st.nextToken() : "";
		String minor = st.hasMoreTokens() ? st.nextToken() : "";
		try {
			return Double.parseDouble(minor.length() > 0 ? major + "." + minor : major);
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * Null when the connection cannot be made; the reason goes to the log.
	 */
	public Connection getConnection(String url, String user, String pwd) {
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			return DriverManager.getConnection(url, user, pwd);
		} catch (Exception e) {
			printOutStackTrace("[getConnection] " + targetHost + ":" + portNo, e);
			return null;
		}
	}

	/**
	 * Change of a counter since the last run; -5 when either value is unknown or the counter
	 * went down (a server restart).
	 */
	protected double getDiff(double current, double previous) {
		if (current >= 0 && previous >= 0 && current >= previous)
			return current - previous;
		return -5.0;
	}

	public void printOut(String msg) {
		System.out.println("[" + entity + "] [" + reportingName + "] " + msg);
	}

	public void putErrorMessageToLogfile(String msg) {
		System.out.println("[" + entity + "] [" + reportingName + "] ERROR " + msg);
		logToErrorFile("ERROR", reportingName + " : " + entity, msg);
	}

	public void putInfoMessageToLogfile(String msg) {
		System.out.println("[" + entity + "] [" + reportingName + "] INFO " + msg);
		logToErrorFile("INFO", reportingName + " : " + entity, msg);
	}

	public void printOutStackTrace(String msg, Exception ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		putErrorMessageToLogfile(msg + " : " + sw);
	}

	void closeRs(ResultSet rs) {
		try { if (rs != null) rs.close(); } catch (Exception e) {}
	}

	void closeStmt(Statement st) {
		try { if (st != null) st.close(); } catch (Exception e) {}
	}

	void closeConn(Connection con) {
		try { if (con != null) con.close(); } catch (Exception e) {}
	}
}
