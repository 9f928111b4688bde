/*
 * Counts the active sessions whose current cursor has a plan hash value missing from the AWR plan
 * history for the same sql_id, reports that count and its rate, and builds an HTML plan table for
 * each such statement. The constructor reads the connection parameters and loads the shared field
 * separator once. computeMeasures runs a version and Data Guard check until it succeeds, opens a
 * connection, joins v$session to v$sql, and passes two measures to addNewMeasure. Each matched
 * statement's rows from v$sql_plan become one line in explainPlanList, which OraExePlnStTest_DD
 * reads and uploads. prevExePlanCount carries the count from run to run so the rate can be
 * derived.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Date;

public class OraExePlnStTest extends GenericTest
{

	
	private String oraSid;
	
	private String userName;

	private String userPasswd;
	
	/**
	 * Set from the version list on the first successful init check; with isCDB and isMultitenantDb
	 * it decides whether a run is skipped, uses a service connection or uses a plain connection.
	 */
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Limits repeated INFO log lines and is shared by two paths: a failed version lookup logs when
	 * the counter is 0 or above 5, and a CDB skip logs when it is 0 or above 3.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	/**
	 * Refreshed on every run until the init check succeeds; when true, each run fetches the Data
	 * Guard status before querying.
	 */
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a version list with more than two entries comes back, so a failed lookup is
	 * retried on the next run.
	 */
	private boolean isInitCheckNeeded = true;
	/**
	 * Static, so all instances share one separator; the first constructor that finds it still
	 * unset loads it from EgTesterInfo.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Count from the previous run, used as the base for the rate.
	 */
	private double prevExePlanCount = -1;
	
	public boolean isOracleOnCloud = false;
	/**
	 * Each entry is the statement fields, then fieldSep, then an HTML plan table;
	 * OraExePlnStTest_DD reads this list directly.
	 */
	public java.util.ArrayList explainPlanList = new java.util.ArrayList();
	
	public OraExePlnStTest(String[] queryStr)
	{
		super(queryStr);
		setMeasureCount(measureCount);
		
		// Tries "username" first, then "user"; a null, "NULL" or "none" value then becomes an
		// empty string, and the same applies to the password and SID.
		userName = getValueForParam("username");
		if (userName ==null) userName = getValueForParam("user");
		
		userPasswd = getValueForParam("password");

		// The SID comes from "info", with "oracle_sid" as the fallback.
		oraSid = getValueForParam("info");
		if (oraSid == null)
		{
			oraSid =getValueForParam("oracle_sid");
		}
		
		String onCloud = getValueForParam("cloud_hosted");
		
		if ((userName == null) || (userName.equalsIgnoreCase("NULL") || (userName.equalsIgnoreCase("none") ))){
			userName = "";
		}

		if ((userPasswd == null) || (userPasswd.equalsIgnoreCase("NULL") || (userPasswd.equalsIgnoreCase("none") ))){
			userPasswd = "";
		}
		
		if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL") || (oraSid.equalsIgnoreCase("none") ))){
			oraSid = "";
		}
		
		// Only "true", "yes" or "y", trimmed and in any case, mark the database as cloud hosted,
		// and in that case setSid is not called.
		if ((onCloud != null) && ( onCloud.trim().equalsIgnoreCase("true") || 
				onCloud.trim().equalsIgnoreCase("yes") || onCloud.trim().equalsIgnoreCase("y")))
			isOracleOnCloud =true;
		
		if (!isOracleOnCloud)
		{
			setSid(oraSid);
		}
		
		System.out.println(entity+" measureCount :"+measureCount+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		
		// Double-checked load: the outer test skips the lock once the separator is set, and the
		// inner test stops two constructors from both fetching it.
		if ( fieldSep.length() == 0 )
		{
			synchronized ( sync0 )
			{
				if ( fieldSep.length() == 0 )
				{
					EgTesterInfo tester = new EgTesterInfo("agent");		
					fieldSep = tester.getDDSeparator1();
				}
			}
		}
		
		needAgentlessDD = true;

	}//end of constructor
	
	
	@Override
	@SuppressWarnings({ "static-access", "unused" })
	public void computeMeasures(java.util.Hashtable hashtable)
	{
		// The version list is read by position: index 0 is an Integer major version, index 1 is
		// "true" for a CDB, and index 2 is "true" for multitenant, which counts only from version
		// 12. A list with fewer than three entries leaves the check pending.
		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
			java.util.ArrayList versionList = new java.util.ArrayList();
			versionList = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			if( (versionList != null) && (versionList.size() > 2)){
				int versionNum = ((Integer) versionList.get(0)).intValue();
				if (( (String)versionList.get(1)).equalsIgnoreCase("true") ) {
					isCDB = true;
				}
				if (versionNum >= 12){
					isOracle12c = true;
					if(((String)versionList.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded = false;
			}else{
				// Trace: a counter of 0 logs, resets and becomes 1; at 1 to 5 it only counts up;
				// at 6 it logs again. The message therefore appears on the first failure and then
				// on every sixth.
				if(msgLogCounter > 5 || msgLogCounter == 0){
					logToErrorFile("INFO ",entity+" Couldn't able to find oracle version, versionList :"+versionList,"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					msgLogCounter = 0;	
				}
				msgLogCounter++;
			}
			
		}
		
		// Entries 2 and 3 of the list under the reportingName:SID key hold the role and the open
		// mode; a non-primary database that is only MOUNTED ends the run with no measures.
		if (isDataguardEnabled) 
		{
			java.util.Hashtable dgResult = ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
			if( (dgResult != null) && (dgResult.size() != 0)){
				java.util.ArrayList dgList = (java.util.ArrayList) dgResult.get(reportingName+":"+oraSid);
				if( (dgList != null) && ( dgList.size() > 0 )){
					String dataguardRole = (String) dgList.get(2);
					String openMode = (String) dgList.get(3);
					if (!dataguardRole.equalsIgnoreCase("PRIMARY")){
						if(openMode.equalsIgnoreCase("MOUNTED")){
							return;
						}
	
					}
				}			
			}
		}//end of calling to dataguard or verion check
		
		
		java.sql.ResultSet rs = null;
		Connection connection = null;		
		Statement oraSt = null;		
		String selectQry = null;
		String explainQry = null;
		String sql_id = "";
		String sql_child_number = "";
		String sql_planHashValue = "";
		String dataLine = "";
		
		try
		{
			// A CDB is skipped, logging on every fourth call by the same counter scheme; a
			// multitenant non-CDB uses a service connection, and everything else uses a plain
			// connection.
			if (isMultitenantDb){
				if(isCDB){
					if(msgLogCounter > 3 || msgLogCounter == 0){
						logToErrorFile("INFO", entity+" doesnot run for CDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}else{
					connection = ConnectionManager.getOraServiceConn(entity,targetHost, portNo, oraSid, userName, userPasswd, debug);
				}
			}else{
				connection = ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, userName, userPasswd, debug);
			}
			
			// Returning here reports no measures for this run; the finally block still runs.
			if (connection == null)
			{
				logToErrorFile("Error  :",entity,"Connection is null"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}
			
			System.out.println(entity+" Connection established Successfully..."+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			try
			{
				oraSt = connection.createStatement();
			}
			catch (Exception e)
			{
				logToErrorFile("Error :",entity+" Failed to Create Statement reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				closeConn(connection);
				return;
			}
			System.out.println(entity+" Statement Created Successfully..."+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);

			// statements whose current plan hash value is not among the historic ones
			StringBuilder query = new StringBuilder();
			// Matching on sql_child_number ties each session to the exact cursor it runs; the
			// count subquery requires at least one history row, so statements with no AWR history
			// are never counted as changed.
			query.append("select vs.sid,vs.serial#,vs.username Username,vs.machine hostname, vs.sql_id sql_id");
			query.append(",sq.child_number child_number,sq.plan_hash_value plan_hash_value,sq.sql_fulltext sql_text");
			query.append(" from  v$session vs, v$sql sq where  vs.sql_id=sq.sql_id");
			query.append(" and vs.sql_child_number=sq.child_number");
			query.append(" and sq.plan_hash_value not in (select  ss.plan_hash_value  from"); 
			query.append("  dba_hist_sqlstat ss where  ss.sql_id=sq.sql_id) and 0 <  (select  count(ss.plan_hash_value)  from"); 
			query.append("  dba_hist_sqlstat ss  where  ss.sql_id=sq.sql_id)");
			selectQry = query.toString();
			
			System.out.println(entity+" selectQry :"+selectQry+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			
			String sid = "";
			String serNum = "";
			String userName = "";
			String hostName = "";
			String sqlId = "";
			String sqlText = "";
			double exePlanCount = 0;
			boolean collectDDDetails = false;
			java.util.ArrayList metricsList = new java.util.ArrayList();
			
			rs = oraSt.executeQuery(selectQry);
			String temp= "@";
			while (rs.next())
			{
				sid = rs.getString(1);
				serNum = rs.getString(2);
				userName = rs.getString(3);
				hostName = rs.getString(4);
				sqlId = rs.getString(5);
				sql_child_number = rs.getString(6);
				sql_planHashValue = rs.getString(7);
				sqlText = rs.getString(8);
				// Entry layout: sid, serial#, user, host, sql_id and text joined by fieldSep, then
				// "@", then a tail such as "a1/0/42" (sql_id/child/plan hash) used later for the
				// plan lookup.
				metricsList.add(sid+fieldSep+serNum+fieldSep+userName+fieldSep+hostName+fieldSep+sqlId+fieldSep+sqlText+temp+sqlId+"/"+sql_child_number+"/"+sql_planHashValue);
			}
			closeRs(rs);
			// The count is the number of matched sessions, so two sessions running the same cursor
			// count twice.
			if((metricsList != null) && (metricsList.size() > 0)){
				exePlanCount = metricsList.size();
				collectDDDetails = true;
			}

			//compute measures
			java.util.ArrayList measureList = new java.util.ArrayList();

			if(firstTime) // -5 for rate value
			{
				firstTime = false;
				measureList.add(new Double(exePlanCount));
				measureList.add(new Double(-5));
			}else
			{
				// The rate is the rise per unit of timeSinceLastTest: a previous count of 4, a
				// current count of 10 and an interval of 300 give (10 - 4) / 300 = 0.02. A fall,
				// no change or a previous count of 0 all give 0.
				double exePlanRate = 0;
				if ((prevExePlanCount > 0) && (exePlanCount > prevExePlanCount))
					exePlanRate =( (exePlanCount - prevExePlanCount ) / timeSinceLastTest);
				measureList.add(new Double(exePlanCount));
				measureList.add(new Double(exePlanRate));
			}
			// Saved after both branches so that the next run compares against this one.
			prevExePlanCount = exePlanCount;
			System.out.println(entity+" measureList :"+measureList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			addNewMeasure(measureList);

			System.out.println(entity+" collectDDDetails :"+collectDDDetails+" metricsList :"+metricsList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			
			// Plans are fetched only when at least one statement matched; otherwise only the
			// finally block releases the connection.
			if(collectDDDetails)
			{

				for(int m = 0; m < metricsList.size(); m++){
					String metric =(String) metricsList.get(m);
					if((metric ==null) || (metric.trim().length() == 0)) {
						continue;
					}
					// lastIndexOf finds the marker appended after the SQL text, so an "@" inside
					// the text stays in the parameter part as long as the tail contains none.
					int ndx = metric.lastIndexOf("@");
					String paramName = "";
					if( ndx > -1) {
						// Everything before the marker becomes the leading part of the detail
						// line.
						paramName = metric.substring(0,metric.lastIndexOf(temp));
						if((paramName == null) || (paramName.trim().length() == 0)) {
							continue;
						}
						dataLine = metric.substring(metric.lastIndexOf(temp)+1, metric.length());
						System.out.println("dataLine :"+dataLine);						
					} else {
						continue;
					}

					
					if((dataLine == null) || (dataLine.trim().length() == 0)) {
						continue;
					}
					// dataLine is sql_id/child_number/plan_hash_value
					java.util.StringTokenizer st = new java.util.StringTokenizer(dataLine,"/");
					// StringTokenizer drops empty tokens, so a tail like "a1//42" yields two
					// tokens and the entry is skipped, while "a1/0/42" yields three.
					if(st.countTokens() == 3){
					   	sql_id = st.nextToken();
					   	if((sql_id == null) || (sql_id.trim().length() == 0)) {
					   		continue;
					   	}
						sql_child_number = st.nextToken();
						if((sql_child_number == null) || (sql_child_number.trim().length() == 0)) {
					   		continue;
					   	}
						sql_planHashValue = st.nextToken();
						if((sql_planHashValue == null) || (sql_planHashValue.trim().length() == 0)) {
					   		continue;
					   	}
					} else {
						continue;
					}
					
					System.out.println(entity+" sql_id :"+sql_id+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					System.out.println(entity+" sql_child_number :"+sql_child_number+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					System.out.println(entity+" sql_planHashValue :"+sql_planHashValue+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);

					//execute the explain_plan query
					explainQry = "SELECT child_number,id,operation,OPTIONS,object_name, optimizer,cardinality num_Rows,bytes,cost,partition_start,partition_stop,cpu_cost, io_cost,access_predicates FROM v$sql_plan where sql_id='"+sql_id+"' and child_number='"+sql_child_number+"' and plan_hash_value='"+sql_planHashValue+"'";

					System.out.println(entity+" explainQry :"+explainQry+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					// The plan query selects rows for one exact cursor by sql_id, child number and
					// plan hash value; a failure here is printed and the loop moves on to the next
					// statement.
					try
					{
						System.out.println(entity+" before executing explainQry"+" targetHost:"+targetHost+" CurrentTime:"+new Date());
						rs = oraSt.executeQuery(explainQry);
						System.out.println(entity+"  after execting query explainQry"+" targetHost:"+targetHost+" CurrentTime:"+new Date());
						
						StringBuffer sb = new StringBuffer();

						sb.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>");

						int cnt = 0;
						String val = "";
						while (rs.next())
						{
							// Column names come from the metadata and form the header row only
							// while cnt is 0, so an empty plan produces a table with no rows.
							ResultSetMetaData resultset = rs.getMetaData();
							String ChildNumber = resultset.getColumnName(1);
							String Id = resultset.getColumnName(2);
							String operation = resultset.getColumnName(3);
							String Options = resultset.getColumnName(4);
							String object_name = resultset.getColumnName(5);
							String Optimizer = resultset.getColumnName(6);
							String num_Rows = resultset.getColumnName(7);
							String Bytes = resultset.getColumnName(8);
							String Cost = resultset.getColumnName(9);
							String partition_start = resultset.getColumnName(10);
							String partition_stop = resultset.getColumnName(11);
							String cpu_cost = resultset.getColumnName(12);
							String io_cost = resultset.getColumnName(13);
							String access_predicates = resultset.getColumnName(14);
							if (cnt == 0)
							{								
								 sb.append("<tr><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + ChildNumber + "</td>" +
									 "<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + Id + "</td>" +
									 "<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + operation + "</td>" +
									"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + Options + "</td>" +
									"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + object_name + "</td>" +
									"<td class='lineright padding4 table_head' align='center'>" + Optimizer + "</td>" +
									"<td class='lineright padding4 table_head' align='center'>" + num_Rows + "</td>"+
									"<td class='lineright padding4 table_head' align='center'>" + Bytes + "</td>"+
									"<td class='lineright padding4 table_head' align='center'>" + Cost + "</td>"+
									"<td class='lineright padding4 table_head' align='center'>" + partition_start + "</td>"+
									"<td class='lineright padding4 table_head' align='center'>" + partition_stop + "</td>"+
									"<td class='lineright padding4 table_head' align='center'>" + cpu_cost + "</td>"+
									"<td class='lineright padding4 table_head' align='center'>" + io_cost + "</td>"+
									"<td class='lineright padding4 table_head' align='center'>" + access_predicates + "</td></tr>");
								 
							}
							cnt++;
							val = rs.getString(1);
							String val2 = rs.getString(2);
							String val3 = rs.getString(3);
							String val4 = rs.getString(4);
							String val5 = rs.getString(5);	
							String val6 = rs.getString(6);
							String val7 = rs.getString(7)	;
							String val8= rs.getString(8);	
							String val9 = rs.getString(9)	;
							String val10 = rs.getString(10);
							String val11 = rs.getString(11);
							String val12 = rs.getString(12);
							String val13 = rs.getString(13);
							String val14 = rs.getString(14);
							// A null, blank or literal "null" value is shown as "-" so that every
							// cell has content.
							if ((val == null) || (val.trim().equalsIgnoreCase("null")) || (val.trim().length() == 0))
							{
								val = "-";
							}
							if ((val2 == null) || (val2.trim().equalsIgnoreCase("null")) || (val2.trim().length() == 0))
							{
								val2 = "-";
							}
							if ((val3 == null) || (val3.trim().equalsIgnoreCase("null")) || (val3.trim().length() == 0))
							{
								val3 = "-";
							}
							if ((val4 == null) || (val4.trim().equalsIgnoreCase("null")) || (val4.trim().length() == 0))
							{
								val4 = "-";
							}
							if ((val5 == null) || (val5.trim().equalsIgnoreCase("null")) || (val5.trim().length() == 0))
							{
								val5 = "-";
							}
							if ((val6 == null) || (val6.trim().equalsIgnoreCase("null")) || (val6.trim().length() == 0))
							{
								val6 = "-";
							}
							if ((val7 == null) || (val7.trim().equalsIgnoreCase("null")) || (val7.trim().length() == 0))
							{
								val7 = "-";
							}
							if ((val8 == null) || (val8.trim().equalsIgnoreCase("null")) || (val8.trim().length() == 0))
							{
								val8 = "-";
							}
							if ((val9 == null) || (val9.trim().equalsIgnoreCase("null")) || (val9.trim().length() == 0))
							{
								val9 = "-";
							}
							if ((val10 == null) || (val10.trim().equalsIgnoreCase("null")) || (val10.trim().length() == 0))
							{
								val10 = "-";
							}
							if ((val11 == null) || (val11.trim().equalsIgnoreCase("null")) || (val11.trim().length() == 0))
							{
								val11 = "-";
							}							
							if ((val12 == null) || (val12.trim().equalsIgnoreCase("null")) || (val12.trim().length() == 0))
							{
								val12 = "-";
							}							
							if ((val13 == null) || (val13.trim().equalsIgnoreCase("null")) || (val13.trim().length() == 0))
							{
								val13 = "-";
							}
							if ((val14 == null) || (val14.trim().equalsIgnoreCase("null")) || (val14.trim().length() == 0))
							{
								val14 = "-";
							}

							sb.append("<tr><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val2 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val3 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val4 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val5 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val6 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val7 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val8 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val9 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val10 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val11 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val12 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val13 + "</td>"+
									"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + val14 + "</td></tr>");

							// at most 10 plan rows per statement
							if (cnt == 10) break;
					   	}
						closeRs(rs);

						sb.append("</table>");

						String planDesc = sb.toString();
						// The detail line is built even when the plan query returned no rows, and
						// then holds an empty table.
						String ddLine = paramName+fieldSep+planDesc;
						explainPlanList.add(new String(ddLine));
						System.out.println(entity+"<==================> ddLine :"+ddLine+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						System.out.println(entity+"<==================> explainPlanList :"+explainPlanList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					//end of execute explain_plan query	
				}
				// Releases resources once every statement is processed; the finally block below
				// also runs these closes on every path, including early returns and exceptions.
				closeRs(rs);
				closeStmt(oraSt);
				closeConn(connection);
				
			} 

		}catch(Exception ce)
		{
			// A failure outside the per-statement try ends the run here; it is logged and then
			// printed.
			logToErrorFile("Error :",entity+" ComputeMeasures() exception while uploading"+
					" targetHost:"+targetHost+
					" reportingName :"+reportingName+
					" Port :"+portNo+
					" SID :"+oraSid,
					ce.toString());
			ce.printStackTrace();
		}
		finally
		{
			// Runs on every exit from the try, including the CDB and null-connection returns.
			closeRs(rs);
			closeStmt(oraSt);
			closeConn(connection);
		}
		
	}//end of computeMeasures


	@Override
	public void freeTest()
	{
	}

	/**
	 * Errors from close are ignored, so cleanup never throws into the caller.
	 */
	private void closeRs(ResultSet rs)
	{
		if (rs != null)
		{
			try
			{
				rs.close();
				rs=null;
			}
			catch (Exception e)
			{
			}
		}
	}
	/**
	 * Prints any close error, including throwables that are not Exceptions, without rethrowing it.
	 */
	private void closeStmt(Statement stmt)
	{
		if (stmt != null)
		{
			try
			{
				stmt.close();
				stmt=null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}
	/**
	 * Same handling as closeStmt, but for the connection.
	 */
	private void closeConn(Connection connection)
	{
		if (connection != null)
		{
			try
			{
				connection.close();
				connection=null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the trimmed text, or "-" for null or blank input.
	 */
	private String getValue(String arg)
	{
		String result = "";
		
		if ((arg != null) && (arg.trim().length() != 0))
		{
			result = arg.trim();
		}
		else
		{
			result = "-";
		}
		return result;
	}
	
	/**
	 * Truncates to maxSize - 4 characters plus "..": maxSize 10 and a 15-character input give 6 +
	 * 2 = 8 characters. Null or empty input gives "-". A maxSize below 4 makes substring throw for
	 * any longer input.
	 */
	private String checkSize(String arg, int maxSize)
	{
		String result = null;
		
		if ((arg != null) && (arg.length() > 0))
		{
			if(arg.length() > maxSize){
				result = arg.substring(0, (maxSize - 4))+"..";
			}else{
				result = arg;
			}

		}
		else
		{
			result = "-";
		}	
		return result;
	}
	

	
	/**
	 * Builds the test from command-line parameters and runs one collection with an empty table.
	 */
	public static void main(String[] args)
	{	
		OraExePlnStTest ora = new OraExePlnStTest(args);
		java.util.Hashtable hashtable = new java.util.Hashtable();
		ora.computeMeasures(hashtable);	
	}
}//end of OraExePlnStTest class
