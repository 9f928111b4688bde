/*
 * Reports the HADR log gap in bytes and as log_gap_in_sec for each primary database of a target.
 * computeMeasures calls collectMetrics to refresh the shared metricHash. Then, for each database
 * name, it checks the role from that snapshot, opens a connection, and reads hosts, state, log
 * files, log positions and gap columns from mon_get_hadr. Each row yields a two-value measure
 * through addNewMeasure, and rows with a positive byte gap also store a detail string in ddHash,
 * joined with the static fieldSep. ddHash is rebuilt on every call and cleared by freeTest.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDB2RepLogGpTest extends IBMDB2RepBase 
{
	private int msgLogCounter = 0;
	/**
	 * Separator for detail fields, shared by all instances and empty until the first constructor
	 * loads it under fieldSepLock.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");


    public IBMDB2RepLogGpTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		if(fieldSep.length() == 0)
		{
			synchronized(fieldSepLock)
			{
				// Re-checked inside the lock because another constructor may have loaded it while
				// this one waited.
				if(fieldSep.length() == 0)
				{	
					 EgTesterInfo egti = new EgTesterInfo("agent");
					 fieldSep = egti.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}


    /**
     * Maps database name to a one-element ArrayList holding the detail string; only rows with a
     * positive byte gap add entries.
     */
    public Hashtable ddHash = new Hashtable();
	@Override
	public void computeMeasures(Hashtable unused)
	{
		printOut(entity + " computeMeasures called");
		// A fresh table is made each call so that details from earlier calls do not remain.
		ddHash = new Hashtable();
		
		collectMetrics();
		 
		if(metricHash != null && metricHash.containsKey(reportingName + ":" + portNo))
		{
			Hashtable dbHash = (Hashtable)metricHash.get(reportingName + ":" + portNo);
			if(dbHash == null || dbHash.size() == 0)
			{
				// Logs once per five calls while no databases are found: a counter of 0 logs, 1 to
				// 4 skip, and 5 logs and restarts the count at 1.
				if(msgLogCounter > 4 || msgLogCounter==0)
				{
					msgLogCounter = 0;
					printOut(entity + " Replication not Enabled");
					putInfoMessageToLogfile("Replication not Enabled for"
						  + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
				}
				msgLogCounter++;
				return;
			}
			Enumeration kenum = dbHash.keys();

			while(kenum.hasMoreElements())
			{
				String key = (String)kenum.nextElement();
				if(key != null && key.trim().length() != 0)
				{
					ArrayList dbValues = (ArrayList)dbHash.get(key);

					if(dbValues != null && dbValues.size() != 0)
					{
						
						// Index 0 is hadr_role from the base snapshot query.
						String hadrRole = (String)dbValues.get(0);
						if(hadrRole != null && hadrRole.equalsIgnoreCase("STANDBY"))
						{
							// Shares msgLogCounter with the path above and logs when it is 0 or
							// above 3, so once every fourth standby call.
							if(msgLogCounter > 3 || msgLogCounter==0)
							{
								putInfoMessageToLogfile(" This test is applicable for Primary database only for"
									+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + key);
								msgLogCounter = 0;
							}
							msgLogCounter++;
							printOut(entity + " This test is applicable for Primary database only for"
								 + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + key);
							// Returns from computeMeasures itself, so databases not yet visited in
							// this enumeration are not measured this call.
							return;
						}
					}
					else
					{
						// A database with no snapshot values is skipped.
						continue;
					}

				
					String query = "select primary_member_host,standby_member_host,hadr_role, hadr_state,"+ 
					" primary_log_file,standby_log_file,primary_log_pos,standby_log_pos,hadr_log_gap as log_gap_in_bytes "+
					" , primary_log_time-standby_replay_log_time as log_gap_in_sec from table(mon_get_hadr(null))";
					printOut(entity + " query :" + query);
						ResultSet rs=null;
						Connection linkt=null;
						Statement st = null;
					try
					{
						if(ssl.equalsIgnoreCase("true"))
						{
							linkt = (new DB2JdbcHelper(targetHost,portNo,user,password,key,ssl)).getConnection();
						}	
						else
						{
							linkt = (new DB2JdbcHelper(targetHost,portNo,user,password,key)).getConnection();
						}
						if(linkt==null)
						{
							logToErrorFile("ERROR :",entity,"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + key);
							// Also returns from the whole method, which skips the remaining
							// databases.
							return;
						}
						try
						{
							st=linkt.createStatement();
						}
						catch(Exception ex)
						{
							logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + key,ex.toString());
							closeSt(st);
							closeConn(linkt);
							ex.printStackTrace();
							return;
						}
						
						rs = st.executeQuery(query);
						String primaryHost="";
						String standbyHost="";
						String hadrRole="";
						String hadrState="";
						String primLogFile="";
						double primLogPage=0.0;
						String standLogFile="";
						double standLogPage =0.0;
						double logGapBytes=0.0;
						double logGapSec=0.0;
						ArrayList measureList = new ArrayList();
						// Columns 7 and 8 are primary_log_pos and standby_log_pos, and getDouble
						// returns 0.0 for SQL NULL.
						while(rs.next())
						{
							primaryHost = rs.getString(1);
							standbyHost = rs.getString(2);
							hadrRole = rs.getString(3);
							hadrState = rs.getString(4);
							primLogFile = rs.getString(5);
							primLogPage = rs.getDouble(7);

							
							standLogFile = rs.getString(6);
							standLogPage = rs.getDouble(8);

							logGapBytes = rs.getDouble(9);
							logGapSec = rs.getDouble(10);
							
							// Blank or null text becomes "-" in the detail string.
							primaryHost = getDDValue(primaryHost);
							standbyHost = getDDValue(standbyHost);
							hadrRole = getDDValue(hadrRole);
							hadrState = getDDValue(hadrState);
							primLogFile = getDDValue(primLogFile);
							standLogFile = getDDValue(standLogFile);
							
							// Details are stored only for a positive byte gap, while the measures
							// below are added for every row; with several rows, later positive
							// rows overwrite the entry for key.
							if(logGapBytes>0)
							{
								// Field order is primary host, standby host, role, state, primary
								// log file, primary position, standby log file, standby position;
								// doubles print in Java form, such as 1234.0.
								String info = primaryHost+fieldSep+standbyHost+fieldSep+hadrRole+fieldSep+hadrState+fieldSep+primLogFile+fieldSep+primLogPage+fieldSep+standLogFile+fieldSep+standLogPage;
								ArrayList valueList = new ArrayList();
								valueList.add(new String(info));
								ddHash.put(key,valueList);
							}
							// Measure order is log_gap_in_bytes then log_gap_in_sec, under the
							// database name.
							measureList = new ArrayList();
							measureList.add(new Double(logGapBytes));
							measureList.add(new Double(logGapSec));
							printOut(entity + " dbName :" + key + " measureList :" + measureList);
							printOut(entity + " dbName :" + key + " ddHash :" + ddHash);
							
							addNewMeasure(key,measureList);
						}
						
					}
					catch(Exception ex)
					{
						logToErrorFile("ERROR :",entity+ " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + key,ex.toString());
						ex.printStackTrace();
					}
					finally
					{
						closeRs(rs);
						closeSt(st);
						closeConn(linkt);
					}
				}
			}
		}
	}
	
	/**
	 * These are private copies because the base helpers are private; close errors are swallowed.
	 */
	private void closeRs(ResultSet rs)
	{
		try{
			if(rs!= null)
				rs.close();
			rs=null;
		}
		catch(Exception ex){}
	}
	
	private void closeSt(Statement st)
	{
		try{
			if(st!= null)
				st.close();
			st=null;
		}
		catch(Exception ex){}
	}
		
	private void closeConn(Connection linkt)
	{
		try{
			if(linkt!= null)
				linkt.close();
			linkt =null;
		}
		catch(Exception ex){}
	}
	
	/**
	 * Drops the detail entries left from the last call.
	 */
	@Override
	public void freeTest()
	{
		ddHash = new Hashtable();
	}
	
	 /**
	  * Calls computeMeasures every 3 seconds.
	  */
	 public  static void main(String[] args)
	 {
		 IBMDB2RepLogGpTest qs  = new IBMDB2RepLogGpTest(args);
			while(true)
			{
				int k = 0;
				
				k++;
				try{ java.lang.Thread.sleep(3000);}
				catch (java.lang.Exception ignore) {}
				qs.computeMeasures(new Hashtable());
			}
	 }
}
