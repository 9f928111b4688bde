/*
 * Reports per-database HADR heartbeat deltas between consecutive calls. computeMeasures first
 * calls collectMetrics so that the shared metricHash holds the database names for
 * reportingName:portNo. It then opens a separate connection per name, reads heartbeat_missed and
 * heartbeat_expected from mon_get_hadr, and keeps them as a list of Doubles. Each list is compared
 * with the one saved on the previous call in prevMetricsHash, and the missed delta, the expected
 * delta and their ratio go to addNewMeasure; a database with no previous values reports nothing
 * that call. The current values replace prevMetricsHash at the end of each pass.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDB2RepHrtBtTest extends IBMDB2RepBase 
{
	/**
	 * Maps database name to [missed, expected] from the previous pass; it belongs to this instance
	 * and is not shared.
	 */
	private Hashtable prevMetricsHash = new Hashtable();
	private int msgLogCounter = 0;
    
    public IBMDB2RepHrtBtTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable unused)
	{
		String dbNameTxt = "";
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
			Hashtable currMetricsHash = new Hashtable();
			
			Connection linkt = null;
			Statement st = null;
			ResultSet rs = null;
			ArrayList        dbValues = null;
			
			String query = "select hadr_role,heartbeat_missed,heartbeat_expected from table(mon_get_hadr(null))";
			
			System.out.println(entity + " query :" + query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);

			try
			{
				rs = null;
				// The keys are the truncated names from the base snapshot query, and each is
				// queried over its own connection.
				Enumeration kenum = dbHash.keys();
				String hadrRole = "";

				while(kenum.hasMoreElements())
				{
					 linkt = null;
					 rs = null;
					 st = null;

					try
					{
						String dbKey = (String)kenum.nextElement() ;
						if(dbKey != null && dbKey.trim().length() > 0)
						{
							if(ssl.equalsIgnoreCase("true"))
							{
								linkt = (new DB2JdbcHelper(targetHost,portNo,user,password,dbKey,ssl)).getConnection();
							}	
							else
							{
								linkt = (new DB2JdbcHelper(targetHost,portNo,user,password,dbKey)).getConnection();
							}

							if(linkt==null)
							{
								logToErrorFile("ERROR :",entity,"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbKey);
								// A skipped database is absent from currMetricsHash, so the next
								// pass has no previous values for it.
								continue;
							}
							try
							{
								st=linkt.createStatement();
							}
							catch(Exception ex)
							{
								logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbKey,ex.toString());
								closeSt(st);
								closeConn(linkt);
								ex.printStackTrace();
								continue;
							}
							
							rs = st.executeQuery(query);
							dbNameTxt = "";
							double hearbeatMissed = -5;
							double hearbeatExpected = -5;
							dbValues = new ArrayList();
							// Each row appends a missed/expected pair, and only the first pair, at
							// indexes 0 and 1, is read below; no rows leave the list empty and the
							// database is skipped.
							while(rs.next())
							{
								hadrRole = rs.getString(1);
								hearbeatMissed = rs.getDouble(2);
								hearbeatExpected = rs.getDouble(3);
								dbValues.add(new Double(hearbeatMissed));
								dbValues.add(new Double(hearbeatExpected));
							}
							// Closing again in finally is harmless, because JDBC close on an
							// already closed object does nothing.
							closeRs(rs);
							closeSt(st);
							closeConn(linkt);
							// Stored only after the read completes, so an exception leaves this
							// database out of the current map.
							currMetricsHash.put(dbKey,dbValues);
						}
					}
					catch(Exception ex)
					{
						logToErrorFile("ERROR :",entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName,ex.toString());
						ex.printStackTrace();
					}
					finally
					{
						 closeRs(rs);
						 closeSt(st);
						 closeConn(linkt);
					}
				}
				 
				 System.out.println(entity + " currMetricsHash :" + currMetricsHash);
				 System.out.println(entity + " prevMetricsHash :" + prevMetricsHash);
				
				 if(currMetricsHash != null && currMetricsHash.size() > 0)
				 {
					kenum = currMetricsHash.keys();

					while(kenum.hasMoreElements())
					{
						String dbNameKey = (String)kenum.nextElement();
						if(currMetricsHash != null && currMetricsHash.size() > 0) 
						{
							dbValues = (ArrayList)currMetricsHash.get(dbNameKey);
							if(dbValues != null && dbValues.size() != 0)
							{
								if(prevMetricsHash != null && prevMetricsHash.containsKey(dbNameKey))
								{
									ArrayList pdbValues = (ArrayList)prevMetricsHash.get(dbNameKey);
									if(pdbValues != null && pdbValues.size() != 0)
									{
										// Worked example: previous missed 2 and expected 100, then
										// current 5 and 130, give deltas 3.0 and 30.0 and a ratio
										// of 0.1.
										double curr_heartbeat_missed = this.getDoubleVal((Double)dbValues.get(0));
										double curr_heartbeat_expected = this.getDoubleVal((Double)dbValues.get(1));
										double prev_heartbeat_missed = this.getDoubleVal((Double)pdbValues.get(0));
										double prev_heartbeat_expected = this.getDoubleVal((Double)pdbValues.get(1));

										double diff_heartbeat_missed = this.getDiff(curr_heartbeat_missed,prev_heartbeat_missed);
										// A counter that dropped, for example expected 100 then
										// 20, yields -5.0 from getDiff, and that value is reported
										// as is.
										double diff_heartbeat_expected = this.getDiff(curr_heartbeat_expected,prev_heartbeat_expected);
										
										double heartbeatMissedRatio = 0.0;
										// The ratio stays 0.0 unless the expected delta is
										// positive, which also covers the -5.0 case.
										if(diff_heartbeat_expected > 0.0)
										{
											heartbeatMissedRatio = diff_heartbeat_missed / diff_heartbeat_expected;
										}
										ArrayList measureList = new ArrayList();
										measureList.add(new Double(diff_heartbeat_missed));
										measureList.add(new Double(diff_heartbeat_expected));
										measureList.add(new Double(heartbeatMissedRatio));
										
										System.out.println(entity + " dbNameKey :" + dbNameKey + " measureList :" + measureList);
										// Measure order is missed delta, expected delta, then
										// ratio, under the database name.
										addNewMeasure(dbNameKey,measureList);
									}
								}
							}
						}
					}
				}
				// Replaced wholesale, so a database missing this pass loses its baseline; an
				// exception escaping this try skips the update.
				prevMetricsHash = (Hashtable)currMetricsHash.clone();
			}
			catch(Exception ex)
			{
				logToErrorFile("ERROR :",entity+ " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName,ex.toString());
				ex.printStackTrace();
			}
			
		}
	}

	/**
	 * These are private copies because the base class helpers are private; close errors are
	 * swallowed.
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
  	 * Runs computeMeasures every 3 seconds with an empty table, which the method does not read.
  	 */
  	public  static void main(String[] args) 
	{
		IBMDB2RepHrtBtTest dbt = new IBMDB2RepHrtBtTest(args);
		int k = 0;
		while(true)
		{
			k++;
			try
			{ 
				Thread.sleep(3000);	
			}
			catch(Exception ex)
			{}
			
			dbt.computeMeasures(new Hashtable());
		}
	}

}
