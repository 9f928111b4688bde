/*
 * Reports the member type and quorum vote count of each member of a SQL Server AlwaysOn cluster,
 * one measure per member. The constructor reads and normalizes the connection parameters.
 * computeMeasures then passes three one-time gates: building the connection options, checking the
 * major version, and checking that AlwaysOn is enabled. Each gate's outcome is cached in instance
 * flags, so later calls skip it. After the gates, every call opens a fresh connection and drops
 * the cycle if server uptime does not exceed the measure period. Otherwise it reads
 * sys.dm_hadr_cluster_members and closes its JDBC objects in a finally block.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class SqlAlsClustMember_cf extends GenericTest
{
	private String user=new String("");
	private String passwd=new String("");
	private String instance=new String("");
	private String domain=new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties;
	/**
	 * Caches the version gate; isMessageLogged keeps the unsupported-version notice to one log
	 * entry per object.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	/**
	 * Same caching for the AlwaysOn gate, with its own once-only message flag.
	 */
	private boolean isAlwysOnValidTest = false;
	private boolean alwysOnCheckDone = false;
	private boolean isAlwysOnMsgLogged = false;
	/**
	 * Used when the timeout parameter is missing, "NULL", "none" or not an integer.
	 */
	private int timeoutSecs = 120;
	/**
	 * Stays true only until the first computeMeasures call, which builds useoption and
	 * infoProperties once.
	 */
	private boolean isInfoCheck = true;


	public SqlAlsClustMember_cf(String[] args)
	{
		super(args); 

		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		
		try
		{
			user=getValueForParam("user");
			passwd=getValueForParam("password");
			instance=getValueForParam("instance");
			domain=getValueForParam("domain");
			ssl = getValueForParam("ssl");

			//valid user name and password check
			if ((user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none") )) user = "";
			if ((passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") )) passwd = "";
			if ((instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") )) instance = "";
			if ((domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") )) domain = "";

			// NTLMv2 is on for "true", "yes" or "y", trimmed and case-insensitive; a missing or
			// other value turns it off.
			String ntlmv2Flag = getValueForParam("isntlmv2");
			if(ntlmv2Flag != null && (ntlmv2Flag.trim().equalsIgnoreCase("true") || ntlmv2Flag.trim().equalsIgnoreCase("yes") || ntlmv2Flag.trim().equalsIgnoreCase("y")))
			{
				isNTLMv2 = true;
			}
			else
			{
				isNTLMv2 = false;
			}
			// Only "y" and "yes" are rewritten; any other text, including null, is kept as read.
			if ( ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) )
			{
				 ssl = "true";
			}
			String timeoutValuesecs = getValueForParam("timeout(seconds)");
			if (timeoutValuesecs == null || timeoutValuesecs.equalsIgnoreCase("NULL") || timeoutValuesecs.equalsIgnoreCase("none") ) timeoutValuesecs = "120";
			try
			{
				timeoutSecs = Integer.parseInt(timeoutValuesecs);
			}
			catch(Exception e)
			{
				timeoutSecs = 120;
			}
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
		}
		catch(Exception e)
		{					
			e.printStackTrace();
			logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
		}
	}

	@Override
	public void computeMeasures(Hashtable allResults)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		if(isInfoCheck)
		{
			// The flag is cleared before the calls, so the options are built only once even if
			// these calls yield nothing usable.
			isInfoCheck = false;
			useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
			infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
		}
		
		if(! validCheckDone)
		{
			// If the map is null or empty, the method returns with validCheckDone still false, so
			// the lookup is retried on the next call.
			HashMap versionDetails = ConnectionManager.getVersion(entity, targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
			if(versionDetails != null && versionDetails.size() > 0)
			{
				String version = (String)versionDetails.get("productSeries");
				// The major version is the text before the first dot: "11.0.2100" gives 11, which
				// is above 10, so the test runs; "10.50.1600" gives 10 and disables it.
				String majorVersion = version.substring(0,version.indexOf("."));
				int productVersion = Integer.parseInt(majorVersion);
				if ( productVersion > 10)
				{
					//support From 2012 version onwards
					isvalidTest = true;
				}
				else
				{
					isvalidTest = false;
				}
				validCheckDone = true;
			}
			else
				return;
		}
		if(! isvalidTest) 
		{
			if( ! isMessageLogged)
			{
				isMessageLogged = true;
				logToErrorFile("Info :"," SqlAlsClustMember_cf support from MsSql server 2012 onwards ",targetHost);
			}
			return;
		}
		// A new connection is opened on each call, and every path below closes it before
		// returning.
		con = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
		if(con == null) return;
		try 
		{
			stmt = con.createStatement();
			// Each query is limited to 15 seconds, separately from timeoutSecs.
			stmt.setQueryTimeout(15);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			closeConn(con);
			return;
		}	

		// -5 equals stringToDouble's failure value, so a null or unparsable property leaves the
		// AlwaysOn check failed.
		double alwaysOnEnabled = -5;
		String IsAlwaysOnEnabled = "";
		if(! alwysOnCheckDone && isvalidTest)
		{
			try
			{
				IsAlwaysOnEnabled = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
				rs = stmt.executeQuery(IsAlwaysOnEnabled);
				while(rs.next()) 
				{				
					String alwysEnabled = rs.getString(1);
					if (alwysEnabled == null || alwysEnabled.length() <= 0) continue;
					// CONVERT to char(20) pads the value with spaces, and Double.parseDouble
					// ignores them, so "1" followed by spaces reads as 1.0.
					alwaysOnEnabled = stringToDouble(alwysEnabled);
				}
				rs = null;
			}
			catch(Exception e) 
			{
				logToErrorFile("Error :"," SqlAlsClustMember_cf Always on availability check query ",e.toString());
				e.printStackTrace();
			}
			// This runs even after a query exception, and the check is then marked done, so a
			// failed query disables the test for the life of the object.
			if(alwaysOnEnabled == 1.0) isAlwysOnValidTest = true;
			else
				isAlwysOnValidTest = false;
			alwysOnCheckDone = true;
		}
		if(! isAlwysOnValidTest && isvalidTest)
		{
			if( ! isAlwysOnMsgLogged)
			{
				isAlwysOnMsgLogged = true;
				logToErrorFile("Info :"," SqlAlsClustMember_cf support AlwaysOn Enabled MsSql server 2012 and Above versions Only ",targetHost);
			}
			closeStmt(stmt);
			closeConn(con);
			return;
		}
		
		try 
		{
			ArrayList value = null;
			// DATEDIFF with SS yields seconds, whatever the column alias says.
			String query = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
			String uptimeQuery = "";
			double measureValue = 0;
			double upTime = 0;
			// Uptime Check 
			rs = stmt.executeQuery(query);
			while(rs.next()) 
			{				
				measureValue = stringToDouble(rs.getString(1));
				upTime = measureValue;
			}
			closeRs(rs);

			// Seconds become milliseconds before the comparison; 240 seconds of uptime gives
			// 240000. With no row or an unparsable value, uptime is 0 or -5000, which also fails
			// the check.
			upTime = upTime*1000;
			if(upTime <= measurePeriod)
			{
				closeStmt(stmt);
				closeConn(con );
				// Returning inside the try still runs the finally block, which closes these
				// objects again; closing an already closed JDBC object has no effect.
				configError = true;
				return;
			}

			String stmtQuery = "select member_name, member_type_desc,number_of_quorum_votes from sys.dm_hadr_cluster_members";
			rs = stmt.executeQuery(stmtQuery);
			while(rs.next()) 
			{
				value = new ArrayList();
				String member_name = rs.getString(1);
				String member_type = rs.getString(2);
				String number_of_quorum_votes = rs.getString(3);

				// Null, empty or "none" columns become "-", so every row yields three defined
				// strings.
				if(member_name == null || member_name.length() == 0 || member_name.equalsIgnoreCase("none")) member_name = "-";
				if(member_type == null || member_type.length() == 0 || member_type.equalsIgnoreCase("none") ) member_type = "-";
				if(number_of_quorum_votes == null || number_of_quorum_votes.length() == 0 || number_of_quorum_votes.equalsIgnoreCase("none") ) number_of_quorum_votes = "-";

				value.add(member_type);	
				value.add(number_of_quorum_votes);

				// The member name is the key; the list holds the member type, then the vote count.
				addNewMeasure(member_name, value);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
			configError = true;
		}
		finally 
		{
			if (rs != null)
			closeRs(rs );
				if (stmt != null) 
					closeStmt(stmt);
			if (con != null)
				closeConn (con);
		}
	}
	
	/**
	 * Setting rsObj to null clears only this method's copy; close errors are swallowed without
	 * printing.
	 */
	private void closeRs(ResultSet rsObj)
	{
		if(rsObj != null)
		{
			try
			{
				rsObj.close();
				rsObj =null;	
			}
			catch(Exception e){}
		}
	}

	/**
	 * Catching Throwable as well means even errors from close are printed rather than propagated.
	 */
	private void closeStmt(Statement stmtobj)
	{
		if(stmtobj != null)
		{
			try
			{
				stmtobj.close();
				stmtobj = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void closeConn(Connection conObj)
	{
		if(conObj != null)
		{
			try
			{
				conObj.close();
				conObj = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns -5 for null or non-numeric input, for example "abc"; callers treat -5 as having no
	 * value.
	 */
	private double stringToDouble(String strNum)
	{
		double doubleValue = -5;
		try
		{
			doubleValue = Double.parseDouble(strNum);
		}
		catch(Exception e)
		{
		}
		return doubleValue;
	}


	/**
	 * Runs one collection cycle from command-line arguments with an empty results table.
	 */
	public static void main(String args[])
	{
		SqlAlsClustMember_cf testConn = new SqlAlsClustMember_cf(args);
		Hashtable ht = new Hashtable();
		testConn.computeMeasures(ht);
	}
}
