/*
 * Reads the sessions of one database from sys.sysprocesses and groups their lines by lowercased
 * status in a table that subclasses read from dataForDDTable after calling getSysProcesses. The
 * database list is fetched once, in the constructor, using the inherited isMultipleDB. Each call
 * replaces its own key, and a failed connection or query leaves no entry for it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of SqlAzuSysProcsTest: the sessions of each database by status, read from sys.sysprocesses
 * into dataForDDTable under "reportingName:portNo:dbName" (status -> list of "spid login program
 * command" lines; a session that waits on another is also listed under "blocked").
 */
public class AzureProcessBase extends AzureBase
{
	/**
	 * Every name here gets a list, even an empty one; "blocked" is a grouping of its own, filled
	 * from the blocked column rather than from status.
	 */
	private static final String[] STATUSES = {"background", "running", "sleeping", "rollback", "dormant", "pending", "spinloop", "suspended", "blocked"};

	protected ArrayList dbList = null;
	protected Hashtable dataForDDTable = new Hashtable();

	public AzureProcessBase(String[] args)
	{
		super(args);
		dbList = getDBList(isMultipleDB);
	}

	public void getSysProcesses(String dbName)
	{
		String key = reportingName + ":" + portNo + ":" + dbName;
		// Removed first so that a failed connection or query leaves no stale result from an
		// earlier run.
		dataForDDTable.remove(key);
		Connection con = getSqlAzureConnection(dbName);
		if (con == null)
			return;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.createStatement();
			rs = stmt.executeQuery("SELECT spid, status, blocked, loginame, program_name, cmd FROM sys.sysprocesses WHERE dbid = DB_ID()");
			Hashtable byStatus = new Hashtable();
			for (int i = 0; i < STATUSES.length; i++)
				byStatus.put(STATUSES[i], new ArrayList());
			while (rs.next())
			{
				String line = rs.getString(1) + EgTest.fieldSep + trim(rs.getString(4)) + EgTest.fieldSep + trim(rs.getString(5)) + EgTest.fieldSep + trim(rs.getString(6));
				// Trimmed and lowercased before the lookup, so "SLEEPING " lands in the sleeping
				// list; a status not in STATUSES gets no list and is dropped.
				ArrayList list = (ArrayList) byStatus.get(trim(rs.getString(2)).toLowerCase());
				if (list != null)
					list.add(line);
				// A non-zero blocked value puts the same line in a second list, so a blocked
				// sleeping session appears under both "sleeping" and "blocked".
				if (rs.getInt(3) != 0)
					((ArrayList) byStatus.get("blocked")).add(line);
			}
			dataForDDTable.put(key, byStatus);
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR:", entity + " Failed to read the processes of " + dbName + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}
}
