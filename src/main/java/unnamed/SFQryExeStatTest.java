/*
 * Collects Snowflake query-execution statistics for the last measure period and turns them into
 * per-database and summary measures, plus detail lines. The constructor fills the driver
 * properties from the test parameters and sets up the shared field separator once. computeMeasures
 * then connects over JDBC and reads information_schema.query_history. It groups the rows by
 * database name, counts each execution status, and reports one measure list per database and one
 * named Summary. Queued, blocked and failed rows are also rendered as separator-joined lines into
 * four public Hashtables keyed by database name. SFQryExeStatTest_DD reads those tables after
 * computeMeasures has run, and freeTest replaces them with empty ones.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SFQryExeStatTest extends GenericTest
{	
	private String userName = "";
	private String password = "";
	private String databaseName = "";
	private String schemaName = "";
	private String warehouseName = "";
	private String role = "";
	/**
	 * Properties handed to the Snowflake driver, filled once in the constructor with user,
	 * password, warehouse and database, schema PUBLIC and role ACCOUNTADMIN.
	 */
	private Properties props = new Properties();	
	/**
	 * Separator placed between the fields of every detail line; it is static, so all instances
	 * share the value fetched from EgTesterInfo, and it stays empty until the first constructor
	 * fills it.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object that serialises the one-time lookup of fieldSep.
	 */
	private static String sync0 = new String("x");
	private String snowflakeURL ="";
	
	public Hashtable failedLoginHash = new Hashtable();
   private String prevTime = "";
   private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   

	/**
	 * Detail lines for FAILED_WITH_ERROR queries keyed by database name; this table and the three
	 * below are replaced at the start of every computeMeasures run and read by
	 * SFQryExeStatTest_DD.
	 */
	public Hashtable failedwithErrorHash = new Hashtable();
	public Hashtable failedwithIncidentHash = new Hashtable();	
	public Hashtable blockedHash = new Hashtable();
	public Hashtable queuedHash = new Hashtable();

   
	/**
	 * Driver class name that getConnection loads before connecting.
	 */
	private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";

	public SFQryExeStatTest(String args[])
	{
		super(args);
      	setMeasureCount(measureCount);
		userName = getValueForParam("user_name");
		password = getValueForParam("password");
		databaseName = getValueForParam("database_name");
		warehouseName = getValueForParam("warehouse_name");
		 // A parameter given as null, NULL or none, in any case, counts as not set and becomes an
		 // empty string before it goes into props.
		 if((userName == null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none")))
		  userName = "";
		 if((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")))
		  password = "";
		 if((databaseName == null) || (databaseName.equalsIgnoreCase("NULL")) || (databaseName.equalsIgnoreCase("none")))
		  databaseName = "";
		 if((warehouseName == null) || (warehouseName.equalsIgnoreCase("NULL")) || (warehouseName.equalsIgnoreCase("none")))
		  warehouseName = "";
		snowflakeURL = "jdbc:snowflake://" + targetHost + "." + "snowflakecomputing.com";
      	props.setProperty("user", userName);
      	props.setProperty("password", password);
      	props.setProperty("warehouse", warehouseName);
      	props.setProperty("db", databaseName);
      	props.put("schema", "PUBLIC");
         props.put("role", "ACCOUNTADMIN");

		 // Double-checked initialisation: the outer test skips locking once fieldSep is set, and
		 // the inner test stops two constructors that both passed the outer test from fetching it
		 // twice.
		 if(fieldSep.length() == 0)
		 {
		 	synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo egtesterinfo = new EgTesterInfo("agent");
					fieldSep = egtesterinfo.getDDSeparator1();
				}
			}
		 } 
         needAgentlessDD = true;
	}
	@Override
	public void computeMeasures(Hashtable h)
    {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		try { // BLOCK - Full Exception Handling
			// Fresh tables on each run mean a database that had detail lines in an earlier period
			// but has no rows now is no longer found by the DD methods.
			queuedHash = new Hashtable();
			blockedHash = new Hashtable();
			failedwithErrorHash = new Hashtable();
			failedwithIncidentHash = new Hashtable();
			// query history window in minutes, taken from the measure period
			int measurePeriodForTest  =  (int)measurePeriod/60000;
			System.out.println(entity + " measurePeriodForTest :" + measurePeriodForTest);
			// getConnection returns null after logging its own exception; this branch logs the
			// host details again and ends the run with no measures added.
			conn = getConnection( driver,  snowflakeURL,  props);			
			 if(conn == null)
			 {
				logToErrorFile("ERROR",entity,"Connection is null for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
				return;
			 }
			 System.out.println(entity + "Connection established successfully...with URL :" +  snowflakeURL + " for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
			 // If the statement cannot be created, the connection is closed here and the run ends
			 // before any query.
			 try{
			 stmt = conn.createStatement();
			 }catch(Exception stmtException){
			 	logToErrorFile("ERROR:",entity + " Failed to Create Statement for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo,stmtException.toString());
				closeConn(conn);
				stmtException.printStackTrace();
				return;
			 }
			 System.out.println(entity + "Statement created.. for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
			//************************************************getting query history**************************************************//
			String selectQry = "select SESSION_ID,USER_NAME,DATABASE_NAME,SCHEMA_NAME,EXECUTION_STATUS,QUERY_TYPE,WAREHOUSE_NAME,QUEUED_PROVISIONING_TIME," + 
						       "QUEUED_REPAIR_TIME,QUEUED_OVERLOAD_TIME,TRANSACTION_BLOCKED_TIME,ERROR_CODE,ERROR_MESSAGE,QUERY_ID,QUERY_TEXT " + 
						        "from table(information_schema.query_history(dateadd('minutes',-" + measurePeriodForTest  + ",current_timestamp()),current_timestamp())) order by start_time";
			
			System.out.println(entity +  " selectQry :" + selectQry  + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
			String sessionId = "";
			String userName = "";
			String databaseNameTmp = "";
			String schemName = "";
			String executionStatus = "";
			String queryType = "";
			String warehouseNameTmp = "";
			double queuedProvisioningTime = 0;
			double queuedRepairTime = 0;
			double queuedOverLoadTime = 0;
			double transactionBlockedTime = 0;
			
			String errorCode = "";
			String errorMessage = "";
			String queryId = "";
			String queryText = "";
			// Groups the rows by trimmed database name; each value is an ArrayList of 14-element
			// row lists.
			Hashtable tmpHash = new Hashtable();
			 
			 rs = stmt.executeQuery(selectQry);			 
			  while(rs.next())
				{
					sessionId = rs.getString(1);
					userName = rs.getString(2);
					databaseNameTmp = rs.getString(3);
					schemName = rs.getString(4);
					executionStatus = rs.getString(5);
					 queryType = rs.getString(6);
					 warehouseNameTmp = rs.getString(7);
					 // getDouble gives 0 for a NULL column, so a missing time counts as zero.
					 queuedProvisioningTime = rs.getDouble(8);
					 queuedRepairTime = rs.getDouble(9);
					 queuedOverLoadTime = rs.getDouble(10);
					  transactionBlockedTime  = rs.getDouble(11);

					  errorCode = rs.getString(12);
					  errorMessage = rs.getString(13);
					  queryId = rs.getString(14);
					  queryText = rs.getString(15);
					// Rows without a database name are dropped entirely: they count neither in a
					// database's measures nor in the Summary.
					if(databaseNameTmp == null || databaseNameTmp.trim().length() == 0)
					continue;
						databaseNameTmp = databaseNameTmp.trim();
						 // Only positive times are divided by 1000, e.g. 2500 becomes 2.5; zero
						 // stays zero.
						 if(queuedProvisioningTime > 0)
						{
						queuedProvisioningTime = (queuedProvisioningTime / 1000);
						}
						 if(queuedRepairTime > 0)
						{
						queuedRepairTime = (queuedRepairTime / 1000);
						}						
						 if(queuedOverLoadTime > 0)
						{
						queuedOverLoadTime = (queuedOverLoadTime / 1000);
						}
						 if(transactionBlockedTime > 0)
						{
						transactionBlockedTime = (transactionBlockedTime / 1000);
						}
					// getValue trims each text field and turns null or blank into "-", so every
					// field of a detail line holds something.
					sessionId = getValue(sessionId);
					userName = getValue(userName);
					schemName = getValue(schemName);
					executionStatus = getValue(executionStatus);
					queryType = getValue(queryType);
					warehouseNameTmp = getValue(warehouseNameTmp);
					errorCode = getValue(errorCode);
					errorMessage = getValue(errorMessage);
					 queryId = getValue(queryId);
					 queryText = getValue(queryText);
					 // Multi-line query text is flattened by trimming each line and joining the
					 // lines with one space, e.g. 'SELECT *\n  FROM t' becomes 'SELECT * FROM t',
					 // which keeps each detail line on one line.
					 if(queryText != null && queryText.trim().length() > 0)
					 {
					 StringBuffer sb = new StringBuffer();
					 StringTokenizer st = new StringTokenizer(queryText,"\n");
					 while (st.hasMoreTokens()) 
                {
				  sb.append(st.nextToken().trim());				  
				  if(st.hasMoreTokens())
						{
						sb.append(" ");
						}
               }
               queryText = sb.toString();
					 }
					 // Error messages are flattened the same way, but this is skipped when
					 // getValue has put in the placeholder "-".
					 if(errorMessage != null && !errorMessage.equalsIgnoreCase("-"))
					 {
					  StringBuffer sb = new StringBuffer();
					  StringTokenizer st = new StringTokenizer(errorMessage,"\n");
					  while (st.hasMoreTokens()) 
                {
				  sb.append(st.nextToken().trim());				  
				  if(st.hasMoreTokens())
						{
						sb.append(" ");
						}
               }
               errorMessage = sb.toString();
					 }					
					 // Row layout by index: 0 session, 1 user, 2 schema, 3 status, 4 query type, 5
					 // warehouse, 6 to 9 the four times as Double, 10 error code, 11 message, 12
					 // query id, 13 query text. The aggregation loop reads the row back by these
					 // indexes, and the database name is kept only as the map key.
					 ArrayList mhObj = new ArrayList();
					  mhObj.add(sessionId);
					 mhObj.add(userName);
					 mhObj.add(schemName);
					 mhObj.add(executionStatus);
					 mhObj.add(queryType);
					 mhObj.add(warehouseNameTmp);
					 mhObj.add(new Double(queuedProvisioningTime));
					 mhObj.add(new Double(queuedRepairTime));
					 mhObj.add(new Double(queuedOverLoadTime));
					 mhObj.add(new Double(transactionBlockedTime));
					 mhObj.add(errorCode);
					 mhObj.add(errorMessage);
					 mhObj.add(queryId);
					 mhObj.add(queryText);
					System.out.println(entity +  " databaseName :" + databaseNameTmp);
					// The first row for a database starts a new list; later rows append to that
					// list in start_time order.
					if(tmpHash == null || (!tmpHash.containsKey(databaseNameTmp)))
					{
						ArrayList measureListObj = new ArrayList();	
						measureListObj.add(mhObj);
						tmpHash.put(databaseNameTmp,measureListObj);
					}
					else
					{
						   ArrayList measureObjlist  =  (ArrayList)tmpHash.get(databaseNameTmp);
						   measureObjlist.add(mhObj);
						   tmpHash.put(databaseNameTmp,measureObjlist);
					}
				}
			// These are closed as soon as reading ends, so the connection is released before
			// aggregation; the finally block closes them again harmlessly.
			closeRS(rs);
			closeST(stmt);
			closeConn(conn);
		/*********************************************Hash Loaded************************************************/	
			double resuming = 0;
			double success = 0;
			double active = 0;
			double failedWithError = 0;
			double failedWithIncident = 0;
			double queued = 0;
			double blocked = 0;
			System.out.println(entity + " metricsHash :" +  tmpHash  + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
			// With no usable rows, only a Summary list of measureCount zeros is reported, with no
			// per-database measures and no detail lines.
			if(tmpHash != null && tmpHash .size() == 0)
			 {
				ArrayList measureList = new ArrayList();
				for(int i=0;i<measureCount;i++)
				measureList.add(new Double(0));
				
				System.out.println(entity + "Info :" + "Summary" + " Query results empty, and the measureList :" + measureList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
				addNewMeasure("Summary",measureList);				
			 }
			else
			{
				// Running totals across all databases, used for the Summary measure list.
				double resuming_tmp = 0;
				double success_tmp = 0;
				double active_tmp = 0;
				double failedWithError_tmp = 0;
				double failedWithIncident_tmp = 0;
				double queued_tmp = 0;
				double blocked_tmp = 0;
			Enumeration keys = tmpHash.keys();
			while(keys.hasMoreElements())
			{
				
				String databaseNm = (String)keys.nextElement();

				 // Per-database counters are reset for each key, and their values are added to the
				 // running totals after the row loop.
				 resuming = 0;
				 success = 0;
				 active = 0;
				 failedWithError = 0;
				 failedWithIncident = 0;
				 queued = 0;
				 blocked = 0;
				 ArrayList queuedTmpList = new ArrayList();
				 ArrayList blockedTmpList = new ArrayList();
				 ArrayList failedWithErrorTmpList = new ArrayList();
				 ArrayList failedWithIncidentTmpList = new ArrayList();
				ArrayList queryObj = (ArrayList)tmpHash.get(databaseNm);
	
				 	String sessionIdTmp = "";
					String userNameTmp = "";
					String schemaName = "";
					String executionStatus1 = "";
					String queryTypeTmp = "";
					String warehouseNameTmp1 = "";
					 double queuedProvisioningTime1 = 0;
					 double queuedRepairTime1 = 0;
					 double queuedOverLoadTime1 = 0;
					   double transactionBlockedTime1  = 0;
	
					 String errorCode1 = "";
					 String errorMessage1 = "";
					 String queryId1 = "";
					 String queryText1 = "";
					 if(queryObj != null && queryObj.size() > 0)
					 {
								for(int i=0;i<queryObj.size();i++)
								{
									ArrayList rObj = (ArrayList)queryObj.get(i);
									
								sessionIdTmp = (String)rObj.get(0);
								userNameTmp = (String)rObj.get(1);
								schemaName = (String)rObj.get(2);
								executionStatus1 = (String)rObj.get(3);
								queryTypeTmp = (String)rObj.get(4);
								warehouseNameTmp1 = (String)rObj.get(5);
								queuedProvisioningTime1 = getDoubleVal((Double)rObj.get(6));
								queuedRepairTime1 = getDoubleVal((Double)rObj.get(7));
								 queuedOverLoadTime1 = getDoubleVal((Double)rObj.get(8));
								transactionBlockedTime1 = getDoubleVal((Double)rObj.get(9));
								  errorCode1 = (String)rObj.get(10);
								 errorMessage1 = (String)rObj.get(11);
								 queryId1 = (String)rObj.get(12);
								  queryText1 = (String)rObj.get(13);
								  if(executionStatus == null || executionStatus.trim().length() == 0)
								  continue;
								  
								  executionStatus = executionStatus1.trim();
								  // Status matching ignores case, and statuses other than the
								  // seven listed are counted nowhere. For example, rows SUCCESS,
								  // SUCCESS and QUEUED give success 2 and queued 1, plus one
								  // queued detail line.
								  if(executionStatus.equalsIgnoreCase("resuming_warehouse"))
								  resuming++;
								   else if(executionStatus.equalsIgnoreCase("success"))
								  {
								  	System.out.println(entity + " successCount :" +  success);
								  success++;
								  }
								  else if(executionStatus.equalsIgnoreCase("running"))
								  active++;
								  else if(executionStatus.equalsIgnoreCase("queued"))
								  {
								  queued++;
								  // Queued lines carry the three queue times in fields 6 to 8 and
								  // "-" for the blocked time, error code and message.
								  queuedTmpList.add(sessionIdTmp + fieldSep  + userNameTmp + fieldSep + schemaName + fieldSep + queryTypeTmp + fieldSep + warehouseNameTmp1 + fieldSep + queuedProvisioningTime1 + fieldSep + queuedRepairTime1 + fieldSep + queuedOverLoadTime1  + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + queryId1 + fieldSep + queryText1);
								  }
								  else if(executionStatus.equalsIgnoreCase("blocked"))
								  {
								  blocked++;
								  blockedTmpList.add(sessionIdTmp + fieldSep  + userNameTmp + fieldSep + schemaName + fieldSep + queryTypeTmp + fieldSep + warehouseNameTmp1 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + transactionBlockedTime1  + "-" + fieldSep + "-" + fieldSep + fieldSep + queryId1 + fieldSep + queryText1);
								  } 
								  else if(executionStatus.equalsIgnoreCase("FAILED_WITH_ERROR"))
								  {
								  	System.out.println(entity + " failedWithError :" + failedWithError);
								  	failedWithError++;
									
									// Failed lines carry the error code and message, with "-" in
									// the four time fields.
									String ddLine =  sessionIdTmp + fieldSep  + userNameTmp + fieldSep + schemaName + fieldSep + queryTypeTmp + fieldSep + warehouseNameTmp1 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + errorCode1 + fieldSep + errorMessage1 + fieldSep + queryId1 + fieldSep + queryText1;
								  	failedWithErrorTmpList.add(ddLine);
									System.out.println(entity + " ddLine :" + ddLine);
								  }
								  else if(executionStatus.equalsIgnoreCase("failed_with_incident"))
								  {
								  failedWithIncident++;
								  failedWithIncidentTmpList.add(sessionIdTmp + fieldSep  + userNameTmp + fieldSep + schemaName + fieldSep + queryTypeTmp + fieldSep + warehouseNameTmp1 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + errorCode1 + fieldSep + errorMessage1 + fieldSep + queryId1  + fieldSep + queryText1);
								  }
								 
								}
								// Every database with rows gets an entry in all four tables, even
								// when its list is empty; the DD methods treat an empty list like
								// a missing one.
								queuedHash.put(databaseNm,queuedTmpList);
								blockedHash.put(databaseNm,blockedTmpList);
								failedwithErrorHash.put(databaseNm,failedWithErrorTmpList);
								failedwithIncidentHash.put(databaseNm,failedWithIncidentTmpList);
								System.out.println(entity + " queuedHash :" +  queuedHash  + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
								System.out.println(entity + " blockedHash :" +  blockedHash   + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
								System.out.println(entity + " failedwithErrorHash :" +  failedwithErrorHash  + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
								System.out.println(entity + " failedwithIncidentHash :" +  failedwithIncidentHash  + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
								
								resuming_tmp = resuming_tmp + resuming;
								active_tmp = active_tmp + active;
								success_tmp = success_tmp + success;
								queued_tmp = queued_tmp + queued;
								blocked_tmp = blocked_tmp + blocked;
								failedWithError_tmp = failedWithError_tmp + failedWithError;
								failedWithIncident_tmp = failedWithIncident_tmp + failedWithIncident;

						// Per-database measure order: resuming, active, success, queued, blocked,
						// failed with incident, failed with error, reported under the database
						// name.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(resuming));
						measureList.add(new Double(active));
						measureList.add(new Double(success));
						measureList.add(new Double(queued));
						measureList.add(new Double(blocked));
						measureList.add(new Double(failedWithIncident));
						measureList.add(new Double(failedWithError));
						System.out.println(entity +  " Database :" + databaseNm  + " measureList :" +  measureList    + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
						addNewMeasure(databaseNm,measureList);
						
					}
				}
			// Summary order: resuming, active, success, queued, blocked, failed with error, failed
			// with incident, each summed over all databases.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(resuming_tmp));
			measureList.add(new Double(active_tmp));
			measureList.add(new Double(success_tmp));
			measureList.add(new Double(queued_tmp));
			measureList.add(new Double(blocked_tmp));
			measureList.add(new Double(failedWithError_tmp));
			measureList.add(new Double(failedWithIncident_tmp));
			System.out.println(entity + " Info :" + "Summary" + " measureList :" +  measureList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
			addNewMeasure("Summary",measureList);		
			}
		} //END - BLOCK - Full Exception Handling
		catch(Exception eh)
			{  
				logToErrorFile("ERROR:",entity + " Exception while executing computeMeasures for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo,eh.toString());
				eh.printStackTrace();
				return;
			}
		  finally{
			closeRS(rs);
			closeST(stmt);
			closeConn(conn);
        
		}					
    }
	 /**
	  * Empties the detail tables, so the DD methods find no lines until the next computeMeasures
	  * run.
	  */
	 @Override
	 public void freeTest()
	 {
			queuedHash = new Hashtable();
			blockedHash = new Hashtable();
			failedwithErrorHash = new Hashtable();
			failedwithIncidentHash = new Hashtable();
		}
	/**
	 * The close helpers skip null and swallow close failures, so they can be called both after
	 * reading and again in finally.
	 */
	private void closeRS(ResultSet rs)
	 {
        try
        {
            if (rs != null) rs.close();
				rs = null;
        }
        catch (Exception exception)
        {
				rs = null;
        }
	 }
	  private void closeST(Statement stmt)
	 {
        try
        {
            if (stmt != null) stmt.close();
				stmt = null;
        }
        catch (Exception exception)
        {
				stmt = null;
        }
	 }

	 private void closeConn(Connection con)
	 {
        try
        {
            if (con != null) con.close();
				con = null;
        }
        catch (Exception exception)
        {
				con = null;
        }

	 }
	 /**
	  * Unboxes a stored time, treating null as 0.
	  */
	 private double getDoubleVal(Double doubleObj)
	 {
	 	double val = 0;
		if(doubleObj != null)
		val = doubleObj;

		return val;
	 }
    /**
     * Returns the trimmed value, or "-" for null or blank input, e.g. "  WH1 " becomes "WH1".
     */
    public String getValue(String attrValue)
    {
        if ((attrValue != null)&&(attrValue.trim().length() != 0)){
            attrValue = attrValue.trim();
        } else {
            attrValue = "-";
        }//end if
        return attrValue;
    }//end getValue
	
	/**
	 * Loads the driver class by name, then connects. A missing driver class is only printed, so
	 * the connect call that follows is what fails; any connect exception is logged and null is
	 * returned.
	 */
	public Connection getConnection(String driver, String url, Properties props) {
      Connection conn = null;
		try{
         System.out.println(" snowflakeURL :" + url);
			try{
			Class.forName(driver);
         }catch (ClassNotFoundException e) {
            e.printStackTrace();
         }
			// connects with the test's own properties
			conn = DriverManager.getConnection(url, this.props);
		 }
		 catch(Exception e){
			e.printStackTrace();
			conn = null;
			logToErrorFile("ERROR:",entity + " Exception while getting connection for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo,e.toString());
		 }
    
		return conn;
 	}
	
	/**
	 * Runs one collection from the command line with the given test arguments and an empty table.
	 */
	public static void main(String args[]){
		SFQryExeStatTest test = new SFQryExeStatTest(args);
		Hashtable h = new Hashtable();
		test.computeMeasures(h);
	}
	
}
