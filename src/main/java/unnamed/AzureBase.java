package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Base of the SQL Azure tests (SqlAzu*): the connection settings of the server (-user/-userName,
 * -password, -domain, -instance, -ssl, -isntlmv2, as the other SQL Server tests take them), the
 * databases to measure (-database, names separated by commas) and a jTDS connection to one of them.
 */
public class AzureBase extends GenericTest
{
	protected String userName = null;
	protected String password = null;
	protected String domain = null;
	protected String instance = null;
	protected String ssl = null;
	protected boolean isNTLMv2 = false;
	protected boolean isMultipleDB = false;
	private ArrayList databases = new ArrayList();

	/** Server version by "reportingName:host:port", once read. */
	private static Hashtable versionHash = new Hashtable();

	public AzureBase(String[] args)
	{
		super(args);
		userName = getValueForParam("user");
		if (userName == null)
			userName = getValueForParam("userName");
		password = getValueForParam("password");
		domain = getValueForParam("domain");
		instance = getValueForParam("instance");
		ssl = getValueForParam("ssl");
		if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";
		String ntlm = getValueForParam("isntlmv2");
		isNTLMv2 = ntlm != null && (ntlm.trim().equalsIgnoreCase("true") || ntlm.trim().equalsIgnoreCase("yes"));
		String dbs = getValueForParam("database");
		if (dbs != null && !dbs.trim().equalsIgnoreCase("none") && !dbs.trim().equalsIgnoreCase("null"))
		{
			StringTokenizer st = new StringTokenizer(dbs, ",");
			while (st.hasMoreTokens())
			{
				String db = st.nextToken().trim();
				if (db.length() > 0 && !databases.contains(db))
					databases.add(db);
			}
		}
		isMultipleDB = databases.size() > 1;
	}

	/** The configured databases; only the first unless multiple is set. */
	public ArrayList getDBList(boolean multiple)
	{
		ArrayList list = new ArrayList();
		if (multiple)
			list.addAll(databases);
		else if (databases.size() > 0)
			list.add(databases.get(0));
		return list;
	}

	/** A connection to dbName, or null when none could be made (the reason goes to the error log). */
	public Connection getSqlAzureConnection(String dbName)
	{
		String host = IPV6Helper.getValidIPAddress(targetHost);
		String url = "jdbc:jtds:sqlserver://" + host;
		if (portNo != null && !portNo.equalsIgnoreCase("NULL"))
			url = url + ":" + portNo;
		url = url + "/" + dbName + ";charset=utf8";
		if (instance != null && instance.trim().length() > 0 && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none"))
			url = url + ";INSTANCE=" + instance;
		if ("true".equalsIgnoreCase(ssl))
			url = url + ";ssl=request";
		Properties props = new Properties();
		props.put("user", userName == null ? "" : userName);
		props.put("password", password == null ? "" : password);
		if (domain != null && domain.trim().length() > 0 && !domain.equalsIgnoreCase("none"))
		{
			props.put("domain", domain);
			props.put("useNTLMv2", String.valueOf(isNTLMv2));
		}
		try
		{
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			DriverManager.setLoginTimeout(60);
			return DriverManager.getConnection(url, props);
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR:", entity + " Failed to connect to " + dbName + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
			return null;
		}
	}

	/** [major.minor version as Double] of the server, read through dbName once per key; empty when unread. */
	public ArrayList getSqlAzureVersion(String dbName, String key)
	{
		ArrayList result = (ArrayList) versionHash.get(key);
		if (result != null)
			return result;
		result = new ArrayList();
		Connection con = getSqlAzureConnection(dbName);
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			if (con == null)
				return result;
			stmt = con.createStatement();
			rs = stmt.executeQuery("SELECT CAST(SERVERPROPERTY('ProductVersion') AS varchar(32))");
			if (rs.next() && rs.getString(1) != null)
			{
				String version = rs.getString(1).trim();
				int dot = version.indexOf('.', version.indexOf('.') + 1);
				result.add(new Double(dot > 0 ? version.substring(0, dot) : version));
				versionHash.put(key, result);
			}
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR:", entity + " Failed to read the SQL Azure version targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		return result;
	}

	/** -5 marks a missing or unparsable value. */
	public double getDoubleValue(String value)
	{
		if (value == null || value.trim().length() == 0)
			return -5;
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch (NumberFormatException e)
		{
			return -5;
		}
	}

	/** The plan XML as the server gives it; null when there is none. */
	public String getQueryPlan(String planXML)
	{
		if (planXML == null || planXML.trim().length() == 0)
			return null;
		return planXML.trim();
	}

	/** The query text on one line: line breaks and tabs become single spaces; "-" when empty. */
	public String getProperDbQuery(String query)
	{
		if (query == null)
			return "-";
		StringBuffer buff = new StringBuffer();
		StringTokenizer token = new StringTokenizer(query, "\r\n\t");
		while (token.hasMoreTokens())
		{
			String temp = token.nextToken().trim();
			if (temp.length() == 0)
				continue;
			if (buff.length() > 0)
				buff.append(' ');
			buff.append(temp);
		}
		return buff.length() == 0 ? "-" : buff.toString();
	}

	/**
	 * The top topN rows, largest first by the numeric column sortColumn (counted from 1), each
	 * cut to columnCount columns.
	 */
	public ArrayList sortDDMeasures(ArrayList rows, int sortColumn, int columnCount, int topN)
	{
		ArrayList sorted = new ArrayList(rows);
		final int index = sortColumn - 1;
		Collections.sort(sorted, new Comparator() {
			public int compare(Object a, Object b)
			{
				return Double.compare(getDoubleValue(String.valueOf(((ArrayList) b).get(index))), getDoubleValue(String.valueOf(((ArrayList) a).get(index))));
			}
		});
		ArrayList result = new ArrayList();
		for (int i = 0; i < sorted.size() && i < topN; i++)
		{
			ArrayList row = (ArrayList) sorted.get(i);
			result.add(new ArrayList(row.subList(0, Math.min(columnCount, row.size()))));
		}
		return result;
	}

	/** One detail line a row, its columns joined by the agent's DD field separator. */
	public ArrayList convertArrayToDDString(ArrayList rows)
	{
		ArrayList lines = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
		{
			ArrayList row = (ArrayList) rows.get(i);
			StringBuffer line = new StringBuffer();
			for (int j = 0; j < row.size(); j++)
			{
				if (j > 0)
					line.append(EgTest.fieldSep);
				line.append(row.get(j));
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/** A row of -5 (unknown) for each measure. */
	public void addDefaultMeasure()
	{
		ArrayList row = new ArrayList();
		for (int i = 0; i < measureCount; i++)
			row.add(new Double(-5));
		addNewMeasure(row);
	}

	public void printOut(String str)
	{
		if (debug)
			System.out.println("[" + entity + "] [" + reportingName + "] " + str);
	}

	public void closeConn(Connection con)
	{
		try
		{
			if (con != null)
				con.close();
		}
		catch (Exception e)
		{
		}
	}

	public void closeStmt(Statement stmt)
	{
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (Exception e)
		{
		}
	}

	public void closeRs(ResultSet rs)
	{
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (Exception e)
		{
		}
	}
}
