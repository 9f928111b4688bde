/*
 * Reports the AlwaysOn cluster's name, quorum type and quorum state as unkeyed measures. The
 * constructor turns raw parameters into credentials, SSL, NTLMv2 and timeout settings.
 * computeMeasures checks connection options, server version and AlwaysOn status once each and
 * records the results in fields. It then reads sys.dm_hadr_cluster on a new connection per call. A
 * cycle is skipped with configError set when the query fails, or when uptime is not greater than
 * the measure period.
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

public class SqlAlsClustQuoram_cf extends GenericTest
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
	 * With validCheckDone, records whether the major version passed; the check is repeated until
	 * version details come back non-empty.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	/**
	 * Records the AlwaysOn result; alwysOnCheckDone stops the property query from running again.
	 */
	private boolean isAlwysOnValidTest = false;
	private boolean alwysOnCheckDone = false;
	private boolean isAlwysOnMsgLogged = false;
	private int timeoutSecs = 120;
	/**
	 * The first computeMeasures call clears this flag before building useoption and
	 * infoProperties.
	 */
	private boolean isInfoCheck = true;


	public SqlAlsClustQuoram_cf(String[] args)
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
			// The literals "NULL" and "none", in any case, are treated as blank, the same as a
			// missing value.
			if ((passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") )) passwd = "";
			if ((instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") )) instance = "";
			if ((domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") )) domain = "";

			String ntlmv2Flag = getValueForParam("isntlmv2");
			if(ntlmv2Flag != null && (ntlmv2Flag.trim().equalsIgnoreCase("true") || ntlmv2Flag.trim().equalsIgnoreCase("yes") || ntlmv2Flag.trim().equalsIgnoreCase("y")))
			{
				isNTLMv2 = true;
			}
			else
			{
				isNTLMv2 = false;
			}
			if ( ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) )
			{
				 ssl = "true";
			}
			String timeoutValuesecs = getValueForParam("timeout(seconds)");
			// A missing, "NULL" or "none" value falls back to "120"; a non-numeric value such as
			// "2m" fails parseInt and also gives 120.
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
			isInfoCheck = false;
			useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
			infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
		}
		
		if(! validCheckDone)
		{
			// If the map is null or empty, the method returns before any connection is opened.
			HashMap versionDetails = ConnectionManager.getVersion(entity, targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
			if(versionDetails != null && versionDetails.size() > 0)
			{
				String version = (String)versionDetails.get("productSeries");
				String majorVersion = version.substring(0,version.indexOf("."));
				int productVersion = Integer.parseInt(majorVersion);
				// Values 11 and above pass; with "12.0.2000" the substring is "12".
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
				logToErrorFile("Info :"," SqlAlsClustQuoram_cf support from MsSql server 2012 onwards ",targetHost);
			}
			return;
		}
		con = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
		// A null connection ends the cycle without setting configError.
		if(con == null) return;
		try 
		{
			stmt = con.createStatement();
			stmt.setQueryTimeout(15);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			closeConn(con);
			return;
		}	

		double alwaysOnEnabled = -5;
		String IsAlwaysOnEnabled = "";
		// isvalidTest is already true at this point, so only alwysOnCheckDone decides whether the
		// property query runs.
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
					// Only the first column, the enabled flag, is read; if several rows arrive,
					// the last non-empty one wins.
					alwaysOnEnabled = stringToDouble(alwysEnabled);
				}
				rs = null;
			}
			catch(Exception e) 
			{
				logToErrorFile("Error :"," SqlAlsClustQuoram_cf Always on availability check query ",e.toString());
				e.printStackTrace();
			}
			// Only an exact 1.0 enables the test; 0, null or an unparsable value leave it
			// disabled.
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
				logToErrorFile("Info :"," SqlAlsClustQuoram_cf support AlwaysOn Enabled MsSql server 2012 and Above versions Only ",targetHost);
			}
			// The statement and connection opened above are closed here because this return is
			// outside the try with the finally block.
			closeStmt(stmt);
			closeConn(con);
			return;
		}
		
		try 
		{
			ArrayList value = null;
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

			// The seconds from DATEDIFF are scaled by 1000 before comparison; 90 seconds becomes
			// 90000.
			upTime = upTime*1000;
			if(upTime <= measurePeriod)
			{
				closeStmt(stmt);
				closeConn(con );
				// configError is set here as in the catch below, and the finally block still runs
				// after this return.
				configError = true;
				return;
			}

			String stmtQuery = "select cluster_name,quorum_type_desc, quorum_state_desc from sys.dm_hadr_cluster";
			rs = stmt.executeQuery(stmtQuery);
			while(rs.next()) 
			{
				value = new ArrayList();
				String cluster_name = rs.getString(1);
				String quorum_type_desc = rs.getString(2);
				String quorum_state_desc = rs.getString(3);

				// Null, empty or "none" values are replaced with "-" so the list always has three
				// entries.
				if(cluster_name == null || cluster_name.length() == 0 || cluster_name.equalsIgnoreCase("none")) cluster_name = "-";
				if(quorum_type_desc == null || quorum_type_desc.length() == 0 || quorum_type_desc.equalsIgnoreCase("none") ) quorum_type_desc = "-";
				if(quorum_state_desc == null || quorum_state_desc.length() == 0 || quorum_state_desc.equalsIgnoreCase("none") ) quorum_state_desc = "-";

				value.add(cluster_name);
				value.add(quorum_type_desc);
				value.add(quorum_state_desc);

				// Unlike a keyed measure, the list holds name, quorum type and quorum state, in
				// that order.
				addNewMeasure(value);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
			// A failure in the uptime or cluster query ends the cycle with configError set, and
			// the finally block closes what was opened.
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
	 * Parse failures, including null, give -5.
	 */
	public double stringToDouble(String strNum)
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
	 * Close exceptions are ignored; the null assignment does not affect the caller's variable.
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
	
	/**
	 * Anything thrown by close is printed, so cleanup never stops the caller.
	 */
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
	 * Builds the test from command-line arguments and runs computeMeasures once.
	 */
	public static void main(String args[])
	{
		SqlAlsClustQuoram_cf testConn = new SqlAlsClustQuoram_cf(args);
		Hashtable ht = new Hashtable();
		testConn.computeMeasures(ht);
	}
}
