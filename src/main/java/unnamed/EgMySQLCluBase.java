package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the MySQL cluster tests. collectMetrics finds the cluster's available nodes through the
 * target and stores them under "reportingName:portNo:db" as "Available_Nodes", a list of
 * [host, port] lists; each test then reads every node's status through the status cache of
 * EGMySqlStatTest.
 */
public class EgMySQLCluBase extends EGMySqlStatTest
{
	private static Hashtable measureHash = new Hashtable();

	public EgMySQLCluBase(String args[])
	{
		super(args);
	}

	/**
	 * The ONLINE members of the target's replication group; a server in no group is its own
	 * one available node. When the target does not answer, the stored entry is removed, so no
	 * node of an earlier run is reported.
	 */
	public void collectMetrics() {
		String key = reportingName + ":" + portNo + ":" + db;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			conn = java.sql.DriverManager.getConnection(mysqlURL, props);
			ArrayList nodes = new ArrayList();
			try {
				st = conn.prepareStatement("select MEMBER_HOST, MEMBER_PORT from performance_schema.replication_group_members where MEMBER_STATE = ?");
				st.setString(1, "ONLINE");
				rs = st.executeQuery();
				while (rs.next()) {
					ArrayList node = new ArrayList();
					node.add(rs.getString(1));
					node.add(rs.getString(2));
					nodes.add(node);
				}
			} catch (Exception e) {
				printOut("[collectMetrics] no replication group on " + targetHost + ":" + portNo + " : " + e.getMessage());
			}
			if (nodes.size() == 0) {
				ArrayList node = new ArrayList();
				node.add(targetHost);
				node.add(portNo);
				nodes.add(node);
			}
			Hashtable data = new Hashtable();
			data.put("Available_Nodes", nodes);
			measureHash.put(key, data);
		} catch (Exception e) {
			measureHash.remove(key);
			printOutStackTrace("[collectMetrics] cannot connect to " + targetHost + ":" + portNo, e);
		} finally {
			closeRs(rs);
			closeStmt(st);
			closeConn(conn);
		}
	}

	/**
	 * What collectMetrics stored under the key, or null.
	 */
	protected Hashtable getData(String key) {
		return (Hashtable) measureHash.get(key);
	}

	/**
	 * Status values of one node, read with this test's connection settings.
	 */
	protected ArrayList getMySqlStatusMeasures(String host, String port, String db, String user, String pwd, String testName, long measurePeriod) {
		return getMySqlStatusMeasures(host, port, db, user, pwd, testName, measurePeriod, isSSL, isVerifyCA, trustCertificate,
			trustCertificatePassword, keyCertificate, keyCertificatePassword, isAllowPublicKey);
	}

	/**
	 * A change per second since the last run; 0 for a negative change or no previous run.
	 */
	public double perSecCalc(double deltaVal) {
		if (deltaVal >= 0 && timeSinceLastTest > 0)
			return deltaVal / timeSinceLastTest;
		return 0;
	}
}
