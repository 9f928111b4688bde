package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the InnoDB lock waits of the server, from the sys schema: the number of root blockers
 * (sessions that block others and wait for none) and the number of blocked sessions. The detail
 * rows are read by MySQLBlockerTest_DD: per root blocker its id, the sessions it blocks and its
 * query; per blocked session its id, seconds waited, locked table, blocking id and query.
 */
public class MySQLBlockerTest extends EGMySqlStatTest
{
	public ArrayList rootBlkersddlist = new ArrayList();
	public ArrayList blkedSessionsddList = new ArrayList();

	public MySQLBlockerTest(String args[])
	{
		super(args);
		setMeasureCount(2);
		needAgentlessDD = true;
	}

	public void computeMeasures(Hashtable ht)
	{
		rootBlkersddlist = new ArrayList();
		blkedSessionsddList = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList measures = new ArrayList();
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			conn = DriverManager.getConnection(mysqlURL, props);
			stmt = conn.createStatement();
			rs = stmt.executeQuery("select waiting_pid, wait_age_secs, locked_table, blocking_pid, waiting_query, blocking_query from sys.innodb_lock_waits");
			Hashtable waiting = new Hashtable();
			Hashtable blocking = new Hashtable();
			Hashtable blockingQuery = new Hashtable();
			while (rs.next()) {
				String waitingPid = rs.getString(1);
				String blockingPid = rs.getString(4);
				if (!waiting.containsKey(waitingPid)) {
					waiting.put(waitingPid, waitingPid);
					blkedSessionsddList.add(waitingPid + fieldSep + rs.getString(2) + fieldSep + rs.getString(3) + fieldSep
						+ blockingPid + fieldSep + value(rs.getString(5)));
				}
				Integer count = (Integer) blocking.get(blockingPid);
				blocking.put(blockingPid, new Integer(count == null ? 1 : count.intValue() + 1));
				blockingQuery.put(blockingPid, value(rs.getString(6)));
			}
			for (java.util.Enumeration e = blocking.keys(); e.hasMoreElements();) {
				String pid = (String) e.nextElement();
				// a blocker that itself waits is part of a chain, not its root
				if (!waiting.containsKey(pid))
					rootBlkersddlist.add(pid + fieldSep + blocking.get(pid) + fieldSep + blockingQuery.get(pid));
			}
			measures.add(new Double(rootBlkersddlist.size()));
			measures.add(new Double(waiting.size()));
		} catch (Exception e) {
			printOutStackTrace("[computeMeasures] cannot read the lock waits of " + targetHost + ":" + portNo, e);
			measures = new ArrayList();
			for (int i = 0; i < 2; i++)
				measures.add(new Double(-1));
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
		addNewMeasure(measures);
	}

	private String value(String s) {
		return s == null || s.trim().length() == 0 ? "-" : s.trim();
	}
}
