/*
 * Reports SQL Server statements whose query hash has more than one sys.dm_exec_query_stats entry
 * executed within the last test period and that match a session in sys.sysprocesses. The
 * constructor normalizes the parameters and the debug-log size limit. computeMeasures sets up
 * connection options once, runs one query, pairs old and new plans per sql_handle, and writes
 * fieldSep-joined lines into ddMeasuresAL. getQueryPlan turns plan XML into indented text with
 * <br/> breaks through the smaller string helpers. Between calls, isInfoCheck, the inherited
 * firstTime and previousMeasureAL carry state, so the first measure becomes a difference from the
 * prior run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlExpPlStTest extends GenericTest {
	
	/**
	 * Connection parameters. The constructor turns null, "NULL" or "none" (in any case) for user,
	 * passwd, instance and domain into an empty string.
	 */
	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	private String ssl = "false";
	private String s_isNTLMv2 = "";
	/**
	 * Separator placed between the columns of each detail line. It is static, so the first
	 * constructor that finds it empty reads it from EgTesterInfo once, under the lock on sync0.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object used only to guard the one-time initialization of fieldSep.
	 */
	private static String sync0=new String("x");
	private boolean isNTLMv2 = false;
	/**
	 * Value returned by ConnectionManager.establishConnection on the first computeMeasures call
	 * and handed back to ConnectionManager.getConnection on every call.
	 */
	public String useoption = "";
	/**
	 * Properties built once from user, passwd, domain and the NTLMv2 flag, then reused for every
	 * getConnection call.
	 */
	private java.util.Properties infoProperties;
	/**
	 * Connection timeout passed to ConnectionManager. It stays 120 unless the timeout(seconds)
	 * parameter parses as an integer; the query itself uses a fixed 60-second statement timeout.
	 */
	private int timeoutSecs = 120;

	/**
	 * Detail lines produced by the latest computeMeasures call. The list is replaced with a new
	 * one at the start of each call and by freetest.
	 */
	public ArrayList ddMeasuresAL = new ArrayList();
	/**
	 * Measure list of the prior non-first run. Its first element is the raw distinct-handle count,
	 * used as the baseline by diffMeasures; the list is empty after the first run.
	 */
	private ArrayList previousMeasureAL = new ArrayList();
	String logMessage = "";
	
	// Debug Log related
	String strLogSizeLimitInMB = null;
	String TEST_NAME = "";
	String LOG_FILE_NAME = "";
	String INI_ENTRY_FOR_LOG_FILE_SIZE = "";
	String DEBUG_LOG_LOCATION = "";
	
	/**
	 * Level tags are padded to nine characters so the log columns line up.
	 */
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";
	/**
	 * Day/month/year with 24-hour time and milliseconds, used by MY_SDF for the timestamp in every
	 * log line.
	 */
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	
	protected final static SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	/**
	 * 1024 * 1024 = 1048576 bytes per megabyte.
	 */
	protected final static double MB_TO_BYTES = 1024.0 * 1024.0;
	protected final static double DEBUG_LOG_FILE_SIZE_IN_MB = 0;	// In MB 
	/**
	 * Despite the name, this holds bytes once the constructor multiplies the ini value by
	 * MB_TO_BYTES. Debug lines go to the file only while it is above zero.
	 */
	protected double debugLogSizeLimitInMB = 0.0; // in bytes
	
	/**
	 * True until the first computeMeasures call, which uses it to establish connection options
	 * once per instance.
	 */
	private boolean isInfoCheck = true;
	
	/**
	 * Parameter problems do not abort construction: any exception is logged with its stack trace,
	 * and the fields keep whatever values were set before it.
	 */
	public MsSqlExpPlStTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String methodName = methodNameTemplate("Constructor");
		try{
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			s_isNTLMv2 = getValueForParam("isntlmv2");
			String s_timeoutSecs = getValueForParam("timeout(seconds)");
			
			// Only true, yes or y, ignoring case and surrounding spaces, enable NTLMv2; anything
			// else, including null, leaves it false.
			if (s_isNTLMv2 != null
					&& (s_isNTLMv2.trim().equalsIgnoreCase("true")
							|| s_isNTLMv2.trim().equalsIgnoreCase("yes") || s_isNTLMv2
							.trim().equalsIgnoreCase("y")))
				isNTLMv2 = true;
			else
				isNTLMv2 = false;
			// y or yes becomes "true". Any other value, such as "true" or "false", is kept as
			// given and passed on to ConnectionManager.
			if (ssl != null
					&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
							.equalsIgnoreCase("yes")))
				ssl = "true";
			
			if (user == null || user.equalsIgnoreCase("NULL")
					|| user.equalsIgnoreCase("none"))
				user = "";
			if (passwd == null || passwd.equalsIgnoreCase("NULL")
					|| passwd.equalsIgnoreCase("none"))
				passwd = "";
			if (instance == null || instance.equalsIgnoreCase("NULL")
					|| instance.equalsIgnoreCase("none"))
				instance = "";
			if (domain == null || domain.equalsIgnoreCase("NULL")
					|| domain.equalsIgnoreCase("none"))
				domain = "";
			// A missing timeout falls back to the current 120. A value that is not an integer,
			// such as "2m", also ends as 120 through the catch below.
			if (s_timeoutSecs == null || s_timeoutSecs.equalsIgnoreCase("NULL")
					|| s_timeoutSecs.equalsIgnoreCase("none"))
				s_timeoutSecs = Integer.toString(timeoutSecs);
			try{
				timeoutSecs = Integer.parseInt(s_timeoutSecs); //in seconds
			} catch(Exception e){
				timeoutSecs = 120; // In seconds
			}
			// targetHost is inherited; IPV6Helper.getValidIPAddress replaces it before it is
			// logged or used for connections.
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			//fielSep from latest EgTesterInfo
			if(fieldSep.length() == 0){
				// Double-checked, so only the first constructor to see an empty separator creates
				// an EgTesterInfo; later instances skip both the lock and the lookup.
				synchronized(sync0){
					if(fieldSep.length()==0){
						EgTesterInfo testerinfo = new EgTesterInfo("agent");
						fieldSep = testerinfo.getDDSeparator1();
					}
				}
			}
			
			//Needed for Debug log generation
			TEST_NAME = "MsSqlExpPlStTest";
			LOG_FILE_NAME = TEST_NAME + "Log";
			INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
			
			// Debug file path under the agent install directory, ending in
			// agent/logs/MsSqlExpPlStTestLog. debugLogToFile rotates it to a .1 file.
			DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
			
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
			// The limit comes from the AGENT_SETTINGS key MsSqlExpPlStTestLogSizeLimitInMB in
			// eg_tests.ini. Missing, empty or non-numeric values give 0, which turns debug-file
			// logging off.
			strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			
			if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)
			{
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
				try
				{
					debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);	// In MB
					// Example: "2" becomes 2 * 1048576 = 2097152 bytes, the size at which
					// debugLogToFile rotates the file.
					debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;	// In Bytes
			   
					printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
				}
				catch (Exception e) 
				{
					debugLogSizeLimitInMB = 0.0;		// No Limit
				}
			}
			else
				debugLogSizeLimitInMB = 0.0;		// No Limit
			
			printOut(methodName + "USER               :" + user);
			// The password is masked in the log output.
			printOut(methodName + "PASSWD             :******");
			printOut(methodName + "INSTANCE           :" + instance);
			printOut(methodName + "DOMAIN             :" + domain);
			printOut(methodName + "SSL                :" + ssl);
			printOut(methodName + "S_ISNTLMV2         :" + s_isNTLMv2);
			printOut(methodName + "measureCount       :" + measureCount);
			printOut(methodName + "measurePeriod      :" + measurePeriod);
			printOut(methodName + "timeSinceLastTest  :" + timeSinceLastTest);
			
			// needAgentlessDD is an inherited flag, set here at the end of every construction that
			// raised no exception.
			needAgentlessDD = true;
		}catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(
					methodName
							+ " exception happened in constructor for targetHost :"
							+ targetHost + " reportingName :" + reportingName
							+ " Port :" + portNo, e);
		}	
	}

	/**
	 * Control runs through one-time connection setup, the query, grouping by sql_handle,
	 * formatting of detail lines, then the measures. After the connection is obtained, every exit
	 * closes the result set, statement and connection in the finally block.
	 */
	@Override
	public void computeMeasures(Hashtable ht){
		if(isInfoCheck) {
			System.out.println(entity + " (First time check) isInfoCheck::" + isInfoCheck + " for targetHost :" + targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance : " + instance);
			isInfoCheck = false;
			// Runs only on the first call. The returned option string and properties are reused on
			// every later call, so changed connection parameters take effect only in a new
			// instance.
			useoption = ConnectionManager.establishConnection(entity, targetHost,
					user, passwd, instance, "master", portNo, ssl, isNTLMv2,
					domain, debug, timeoutSecs);
			infoProperties = ConnectionManager.getProperties(user, passwd,
					domain, isNTLMv2);
		}
		String methodName = methodNameTemplate("computeMeasures");
		printOut(methodName + " Starts here...");
		long computeStartTime = System.currentTimeMillis();
		String ddSpId = ""; //Variable to hold Session Id
		String ddDbName = ""; //Variable to hold dbName
		String ddLoginName = ""; //Variable to hold LoginName
		String ddStatus = ""; //Variable to hold Status
		String ddHostName = ""; //Variable to hold HostName
		String ddDistinctPlanCount = ""; //Variable to hold Distinct Plan Count
		String ddQueryText = ""; //Variable to hold Query Text from SQL Text
		String ddOldQueryPlan = "-"; //Variable to hold Old Query Plan
		String ddNewQueryPlan = ""; //Variable to hold New Query Plan
		String ddLine = ""; //Variable to hold line that populates in DD with fieldSeparator as delimeter.
		double count = 0.0;
		double rate = 0.0;
		Connection conn = null;
		ResultSet rs = null;
		Statement selectStmt = null;
		ArrayList sqlHandleCountAL = new ArrayList();
		ArrayList planHandlesAL = new ArrayList();
		ArrayList currentMeasureAL = new ArrayList();
		ArrayList measureAL = new ArrayList();
		Hashtable ddMeasuresHashtable = new Hashtable(); // Variable to hold sqlHandle as key and DD row as AarrayList value.
		ddMeasuresAL = new ArrayList(); //ArrayList to hold complete DD HashTable value elements with delimteter sepration.
		// measurePeriod is treated as milliseconds, and integer division gives whole minutes. For
		// example, 300000 ms gives 5, 90000 ms gives 1, and anything below 60000 ms gives 0.
		long testPeriodMins = (measurePeriod / (1000L)) / 60L;
		//Query to get sysprocesses
		printOut(methodName + " testPeriodInMinutes ::" + testPeriodMins);
		// The inner query keeps the 20 query hashes with the most stats entries executed inside
		// the window, ordered by the third column, PlanCount. The outer query joins their stats
		// rows back, keeps only those whose sql_handle appears in sys.sysprocesses, attaches
		// statement text and plan XML, and drops hashes with a single entry.
		String selectQuery =
				"SELECT "
				+ " spid," // spid - SPID
				+ "DB_NAME(sp.dbid) as DBName,"
				+ "loginame,"
				+ "sp.sql_handle,"
				+ "hostname,"
				+ "status,"
				+ "q.DistinctPlanCount,"
				+ "st.text AS QueryText,"
				+ "qp.query_plan AS QueryPlan"
				+ " FROM ("
				+ " SELECT TOP 20 query_hash,"
				+ "COUNT(DISTINCT(query_hash)) AS DistinctPlanCount,"
				+ "COUNT(query_hash) AS PlanCount"
				+ " FROM sys.dm_exec_query_stats"
				+ " where last_execution_time >  DATEADD(MINUTE, -" + testPeriodMins + ","
				+ " GETDATE())"
				+ " GROUP BY query_hash"
				+ " ORDER BY 3 DESC"
				+ ") AS q"
				+ " JOIN sys.dm_exec_query_stats qs"
				+ " ON q.query_hash = qs.query_hash" 
				+ " and last_execution_time >  DATEADD(MINUTE, -" + testPeriodMins + ","
				+ " GETDATE())"
				+ " INNER join  sys.sysprocesses sp"
				+ " on sp.sql_handle=qs.sql_handle"
				+ " CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) AS st"
				+ " CROSS APPLY sys.dm_exec_query_plan(qs.plan_handle) AS qp"
				+ " WHERE PlanCount > 1"
				+ " ORDER BY q.PlanCount DESC, q.query_hash";
		
		try {
			conn = ConnectionManager.getConnection(entity, targetHost, useoption,
					infoProperties, debug, timeoutSecs);
			// A null connection is logged as an error and ends the run without adding measures;
			// previousMeasureAL keeps the earlier baseline.
			if (conn == null) {
				putErrorMessageToLogfile(methodName
						+ " Connection is null targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo
						+ ", so returning");
				return;
			}
			printOut(methodName + " Connection established successfully...");
			try {
				selectStmt = conn.createStatement();
				// A fixed 60-second query timeout, independent of timeoutSecs. A timeout surfaces
				// as an exception handled by the inner catch below.
				selectStmt.setQueryTimeout(60);
			} catch (Exception ex) {
				printOutStackTrace(methodName
								+ " Failed to Create Statement targetHost :"
								+ targetHost + " reportingName :"
								+ reportingName + " Port :" + portNo, ex);
						ex.printStackTrace();
						closeStmt(selectStmt);
						closeConn(conn);
						return;
			}

			printOut(methodName + " Statement created...");

			long queryExecutionStartTime = System.currentTimeMillis();
			try {
				printOut(methodName + " selectQuery :" + selectQuery);
				printOut(methodName + " Query execution started "  + queryExecutionStartTime);
				rs = selectStmt.executeQuery(selectQuery);
				printOut(methodName + " Time taken for Query execution : "
						+ (System.currentTimeMillis() - queryExecutionStartTime)
						+ "ms.");

				if (rs != null) {
					//ResultSet iteration
					while (rs.next()) {
						printOut(methodName + " Iteration starts...");
						// Per-handle list layout: 0 spid, 1 database, 2 login, 3 status, 4 host, 5
						// distinct plan count, 6 query text, 7 new plan, 8 old plan. Status and
						// host are swapped relative to the query's column order.
						ArrayList ddMeasurecInnerHT = new ArrayList(); //ArrayList to hold inner part of DD HashTable.
						ddSpId = rs.getString(1);
						ddDbName = rs.getString(2);
						ddLoginName = rs.getString(3);
						String sqlHandle = rs.getString(4);
						ddHostName = rs.getString(5);
						ddStatus = rs.getString(6);
						ddDistinctPlanCount = rs.getString(7);
						ddQueryText = rs.getString(8);
						ddNewQueryPlan = rs.getString(9);
						// Reset for each row because the variable is reused; a handle seen for the
						// first time has no older plan.
						ddOldQueryPlan = "-";
						
						// Rows without a sql_handle are skipped entirely and count toward neither
						// the measures nor the detail lines.
						if(sqlHandle!=null && sqlHandle.trim().length()!=0){
							printOut(methodName + " sql_handle ::" + sqlHandle);
							
							//ddSpId
							ddSpId = getValue(ddSpId);
							//ddDbName
							ddDbName = getValue(ddDbName);
							//ddLoginName
							ddLoginName = getValue(ddLoginName);
							//ddStatus
							ddStatus = getValue(ddStatus);
							//ddHostName
							ddHostName = getValue(ddHostName);
							//ddDistinctPlanCount
							ddDistinctPlanCount = getValue(ddDistinctPlanCount);
							//ddQueryText
							ddQueryText = getValue(ddQueryText);
							//ddNewQueryPlan
							ddNewQueryPlan = getValue(ddNewQueryPlan); // This string contains the XML. To get the proper formatted XML, please use -> getQueryPlan(String plan) method.
							
							// Each field was trimmed by getValue above, with null or blank turned
							// into "-", so no element of the list is null.
							printOut(methodName + " ddSpId ::" + ddSpId);
							printOut(methodName + " ddDbName ::" + ddDbName);
							printOut(methodName + " ddLoginName ::" + ddLoginName);
							printOut(methodName + " ddStatus ::" + ddStatus);
							printOut(methodName + " ddHostName ::" + ddHostName);
							printOut(methodName + " ddDistinctPlanCount ::" + ddDistinctPlanCount);
							printOut(methodName + " ddQueryText ::" + ddQueryText);
							printOut(methodName + " ddNewQueryPlan ::" + ddNewQueryPlan);
							printOut(methodName + " ddOldQueryPlan ::" + ddOldQueryPlan);
							
							//Set elements in ArrayList
							ddMeasurecInnerHT.add(ddSpId);
							ddMeasurecInnerHT.add(ddDbName);
							ddMeasurecInnerHT.add(ddLoginName);
							ddMeasurecInnerHT.add(ddStatus);
							ddMeasurecInnerHT.add(ddHostName);
							ddMeasurecInnerHT.add(ddDistinctPlanCount);
							ddMeasurecInnerHT.add(ddQueryText);
							ddMeasurecInnerHT.add(ddNewQueryPlan);
							ddMeasurecInnerHT.add(ddOldQueryPlan);
							
							//Same handle seen again: the stored plan becomes the old plan, this row's plan the new one.
							if(ddMeasuresHashtable != null && ddMeasuresHashtable.containsKey(sqlHandle)){
								// Later rows for the same handle overwrite only the plans. With
								// rows holding plans A, B and C in that order, slots 7 and 8
								// become B and A, then C and B; spid, login and the other fields
								// stay those of the first row.
								ArrayList existingAL = (ArrayList)ddMeasuresHashtable.get(sqlHandle);
								ddOldQueryPlan = (String)existingAL.get(7);
								if(ddOldQueryPlan!=null && ddOldQueryPlan.trim().length()>0){
									existingAL.set(7, ddNewQueryPlan);
									existingAL.set(8, ddOldQueryPlan);
								}
								ddMeasuresHashtable.put(sqlHandle, existingAL);
							} else{
								ddMeasuresHashtable.put(sqlHandle, ddMeasurecInnerHT);
							}

							// sqlHandleCountAL mirrors the Hashtable keys, one entry per distinct
							// handle, and its size becomes the count measure.
							if (sqlHandleCountAL.contains(sqlHandle)) {
								continue;
							} else {
								sqlHandleCountAL.add(sqlHandle);
							}
						}
					}
				}
				// Resources are released before formatting. The finally block closes them again,
				// and the helpers swallow any exception from the repeated close.
				closeRs(rs);
				closeStmt(selectStmt);
				closeConn(conn);

				printOut(methodName+ " Completed resultSet iteration... ");
				
				printOut(methodName + " ddMeasuresHT :" + ddMeasuresHashtable);
				printOut(methodName + " sqlHandleCountAL :" + sqlHandleCountAL);
				

				//Formulate DD ArrayList.
				if (!isHashtableNull(ddMeasuresHashtable)) {
					// Hashtable key order is unspecified, so the detail lines do not follow the
					// query's order.
					Enumeration keys = ddMeasuresHashtable.keys();
					if (keys != null && keys.hasMoreElements()) {
						while (keys != null && keys.hasMoreElements()) {
							String key = (String) keys.nextElement();
							ArrayList values = (ArrayList) ddMeasuresHashtable.get(key);
							
							ddSpId = (String) values.get(0);
							ddDbName = (String) values.get(1);
							ddLoginName = (String) values.get(2);
							ddStatus = (String)values.get(3);
							ddHostName = (String)values.get(4);
							ddDistinctPlanCount = (String)values.get(5);
							ddQueryText = (String)values.get(6);
							ddNewQueryPlan = (String)values.get(7);
							ddOldQueryPlan = (String)values.get(8);
							
							//To parse the query plan XML, we need to use the below statement.
							if(!"-".equalsIgnoreCase(ddNewQueryPlan)){
								// getQueryPlan returns null when the XML lacks StatementType or
								// <RelOp; checkSize below then turns that null into "-".
								ddNewQueryPlan = getQueryPlan(ddNewQueryPlan);
							}
							if(!"-".equalsIgnoreCase(ddOldQueryPlan)){
								ddOldQueryPlan = getQueryPlan(ddOldQueryPlan);
							}
							
							printOut(methodName + " ddQueryText :" + ddQueryText);
							printOut(methodName + " ddNewQueryPlan :" + ddNewQueryPlan);
							printOut(methodName + " ddOldQueryPlan :" + ddOldQueryPlan);
							
							// Truncation keeps allowedCount - 4 characters and appends "..". A
							// 5000-character plan therefore becomes 2046 characters, and a
							// 1500-character query text becomes 1022.
							ddQueryText = checkSize(ddQueryText, 1024);
							ddOldQueryPlan = checkSize(ddOldQueryPlan, 2048);
							ddNewQueryPlan = checkSize(ddNewQueryPlan, 2048);
							
							// Column order in the line is spid, database, login, status, host,
							// distinct plan count, query text, old plan, new plan. The old plan
							// comes before the new one here, unlike in the list.
							ddLine = ddSpId+ fieldSep + ddDbName + fieldSep
									+ ddLoginName + fieldSep + ddStatus + fieldSep
									+ ddHostName + fieldSep + ddDistinctPlanCount
									+ fieldSep + ddQueryText + fieldSep + ddOldQueryPlan
									+ fieldSep + ddNewQueryPlan;
							ddMeasuresAL.add(ddLine); // Add DD line to arraList which holds all the lines as a entity.
							printOut(methodName + " key :" + key + " ddLine :" + ddLine);
						}
					}
				}
				printOut(methodName + " ddMeasuresAL :" + ddMeasuresAL);
				//Formulate Measures
				if (sqlHandleCountAL != null && sqlHandleCountAL.size() > 0) {
					// Example: three distinct handles give count 3; with no qualifying rows, count
					// stays 0.
					count = sqlHandleCountAL.size(); // Unique sql_handle count.
				}

				// On the inherited firstTime run, the raw count is reported with -5.0 as the rate.
				// previousMeasureAL is then left empty, because currentMeasureAL is still the
				// empty list created above.
				if (firstTime) {
					firstTime = false;
					measureAL.add(new Double(count));
					measureAL.add(new Double(-5.0));
					printOut(methodName + "(FirstTime) MeasureArrayList :"
							+ measureAL);
					addNewMeasure(measureAL);
				} else {
					measureAL.add(new Double(count));
					measureAL.add(new Double(rate));
					printOut(methodName + " MeasureArrayList :"
							+ measureAL);
					// currentMeasureAL is the same list object as measureAL here. When no diff is
					// computed, the rate set below therefore also lands in the list kept as
					// previousMeasureAL.
					currentMeasureAL = measureAL;
					
					if (currentMeasureAL == null || currentMeasureAL.size() == 0) { 
						previousMeasureAL = new ArrayList();
						return;
					}
					double maxNegativeValue = -5.0;
					if (currentMeasureAL != null && currentMeasureAL.size() > 0
							&& previousMeasureAL != null
							&& previousMeasureAL.size() > 0) {
						// Only element 0 is differenced; element 1 is copied and later overwritten
						// by the rate. Example: a previous count of 4 and a current count of 7
						// give 3, while 3 after 5 gives 0.
						ArrayList diffAL = new ArrayList();
						for (int i = 0, iSize = currentMeasureAL.size(); i < iSize; i++) {
							double value = 0;
							if (i == 0) {
								value = diffMeasures(
										((Double) currentMeasureAL.get(i))
												.doubleValue(),
										((Double) previousMeasureAL.get(i))
												.doubleValue());
							} else {
								value = ((Double) currentMeasureAL.get(i))
										.doubleValue();
							}

							diffAL.add(new Double(value));
						}

						measureAL = diffAL;
					}
					printOut(methodName + "previousBrokerAL :"
							+ previousMeasureAL);
					printOut(methodName + "currentBrokerAL :"
							+ currentMeasureAL);
					
					// The first element, whether a difference or a raw count, is divided by the
					// inherited timeSinceLastTest. For example, a difference of 3 over a value of
					// 300 gives 0.01; a zero or negative interval gives rate 0.
					double newRate = convertToDouble(measureAL.get(0) + "");
					if (timeSinceLastTest > 0d) {
						rate = newRate /timeSinceLastTest;
					}  else {
						rate = 0d; // In case if time diff between collections happened to be 0.
					}
					
					measureAL.set(1, new Double(rate));
					printOut(methodName + " if Rate calculation done, measureArrayList :" + measureAL);
					
					addNewMeasure(measureAL);
				}
				// After a non-first run, the baseline holds the raw count in element 0, not the
				// difference, so the next run compares against this run's actual count.
				previousMeasureAL = currentMeasureAL;
				
				printOut(methodName + " Total time to complete execution : "
						+ (System.currentTimeMillis() - computeStartTime)
						+ "ms." + " targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :"
						+ portNo + " Instance : " + instance);
				return;
			} catch (Exception ex) {
				// A timeout is told apart only by the exception text and gets its own error-log
				// entry. Neither branch adds measures or changes previousMeasureAL.
				String exMessage = ex.toString();
				if (exMessage != null
						&& exMessage.indexOf("The query has timed out") > -1) {
					printOut(methodName
							+ " Time out happend for Query execution : "
							+ (System.currentTimeMillis() - queryExecutionStartTime)
							+ "ms." + " targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :"
							+ portNo + " Instance : " + instance);
					logToErrorFile("Error :", entity
							+ " Time out happend, for targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :"
							+ portNo + " Instance :" + instance, ex.toString());
				} else {
					logToErrorFile("Error :", entity
							+ " Exception while procesing ResultSet, for targetHost:"
							+ targetHost + " reportingName :" + reportingName
							+ " Port :" + portNo + " Instance :" + instance,
							ex.toString());
				}
				ex.printStackTrace();
			}
		}catch (Exception e) {
			printOut(methodName
					+ " Exception while uploading for targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance : " + instance + ", "
					+ e.toString());
			logToErrorFile("Error :", entity
					+ " ComputeMeasures() exception while uploading for targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance :"
					+ instance, e.toString());
			e.printStackTrace();
		}finally{
			// Runs on every exit after the connection attempt, including the early returns and the
			// success path.
			closeRs(rs);
			closeStmt(selectStmt);
			closeConn(conn);
		}
	}
	
	/**
	 * Returns null unless the XML contains both StatementType and <RelOp. The text from
	 * StatementType up to the first <RelOp becomes a header, with < removed and runs of / or >
	 * turned into spaces, then split into indented lines. Each <RelOp opening tag after it becomes
	 * a block from makeDDString, and header and blocks are concatenated.
	 */
	public String getQueryPlan(String planXML){
		// apply correct tags here - using replaceall and StringTokenizer
		String methodName = methodNameTemplate("getQueryPlan");
		String formattedRow = null;
		String ddNewQueryPlan = null;
		if(planXML != null && !planXML.equalsIgnoreCase("") 
				&& planXML.indexOf("StatementType")>-1 && planXML.indexOf("<RelOp")>-1){
				
				ArrayList logicalOpTS = new ArrayList();
				planXML = planXML.substring(planXML.indexOf("StatementType"));
	
				//remove additional data
				String text_plan = planXML.substring(planXML.indexOf("StatementType"));
				String logicalOp = text_plan.substring(text_plan.indexOf("StatementType"),	text_plan.indexOf("<RelOp"));
				logicalOp = replaceAllCont(logicalOp, "<", "");
				logicalOp = replaceAllCont(logicalOp, "/>", " ");
				String sqlStmt = getFormattedStr(logicalOp);
				
				text_plan = text_plan.substring(text_plan.indexOf("<RelOp"));
				
				//get list of operations
				logicalOpTS = getValues(text_plan, logicalOpTS);
				formattedRow = makeDDString(logicalOpTS);
				ddNewQueryPlan = sqlStmt+formattedRow;
		}
		return ddNewQueryPlan;
	}
	
	/**
	 * Splits on spaces and writes each token on its own <br/>-terminated line, prefixed by one
	 * dash fewer than its position. Example: "A B C" gives "A<br/>-B<br/>--C<br/>". A token that
	 * is <RelOp or contains NodeId is followed by a space instead and restarts the count, so the
	 * next token has no dashes.
	 */
	public String getFormattedStr(String sText){
		String methodName = methodNameTemplate("getFormattedStr");
		StringTokenizer stz = new StringTokenizer(sText," ");
		int i=0;
		StringBuffer sbLine= new StringBuffer();
		while(stz.hasMoreElements()){
			i++;
			String sMemberText=(String)stz.nextElement();
			sbLine.append(getFormattedBuf(i));
			sbLine.append(sMemberText);
			//HTML Tag to create line
			if(sMemberText.equalsIgnoreCase("<RelOp")||sMemberText.indexOf("NodeId")>-1){
				sbLine.append(" ");
				i=0;
			}else{
				sbLine.append("<br"+"/>");
			}
		}
		return sbLine.toString();
	}
	
	/**
	 * Returns ii - 1 dashes; for example, 3 gives "--". Both 0 and 1 give an empty buffer.
	 */
	public StringBuffer getFormattedBuf(int ii){
		String methodName = methodNameTemplate("getFormattedBuf");
		StringBuffer spacebuf=new StringBuffer();
		if(ii==1)
			return spacebuf;
		for(int j=0;j<(ii-1);j++){
			spacebuf.append("-");
		}
		return spacebuf;
	}
	
	/**
	 * Appends to logicalOpTS, and returns that same list, the text of every <RelOp opening tag
	 * from <RelOp up to but not including its first >. Each pass resumes at that >, so the loop
	 * ends once no <RelOp remains. Example: <RelOp NodeId="0"><RelOp NodeId="1"/> yields <RelOp
	 * NodeId="0" and <RelOp NodeId="1"/.
	 */
	public ArrayList getValues(String text_plan, ArrayList logicalOpTS){
		String methodName = methodNameTemplate("getValues");
		while(text_plan.indexOf("<RelOp")>-1){
			String text1 = text_plan.substring(text_plan.indexOf("<RelOp"));
			int indu = text1.indexOf(">");
			String word = text1.substring(text1.indexOf("<RelOp"), indu);
			logicalOpTS.add(word);
			text_plan = text1.substring(indu);
		}
		return logicalOpTS;
	}
	
	/**
	 * For each tag, removes every < and replaces runs of / and > with a single space, dropping
	 * them at either end. It then appends the attribute lines from getFormattedStrVal; the whole
	 * list is also printed to stdout.
	 */
	public String makeDDString(ArrayList valueList){
		String methodName = methodNameTemplate("makeDDString");
		StringBuffer concatBufStr = new StringBuffer();
		System.out.println("makeDDString::>>valueList::" + valueList);
		for(int i=0;i<valueList.size();i++)
		{
			String lineOne = (String)valueList.get(i);
			lineOne = replaceAllCont(lineOne, "<", "");
			lineOne = replaceAllCont(lineOne, "/>", " ");
			concatBufStr.append(getFormattedStrVal(lineOne));
		}
		return concatBufStr.toString();
	}
	
	/**
	 * Splits on a quote followed by a space, the boundary between XML attributes, restores the
	 * quote the split removed on every piece but the last, and ends each piece with <br/>.
	 * Example: RelOp NodeId="0" PhysicalOp="Sort" gives RelOp
	 * NodeId="0"<br/>PhysicalOp="Sort"<br/>. A third attribute would get one dash, since pieces 0
	 * and 1 get none.
	 */
	public String getFormattedStrVal(String sText){
		String methodName = methodNameTemplate("getFormattedStrVal");
		String sToken = "\" ";
		StringBuffer sbLine= new StringBuffer();
		String sTokens[] = sText.split(sToken);
		for(int i=0;i<sTokens.length;i++){
			String sMemberText=sTokens[i];
			if(i!=sTokens.length-1)
				sMemberText=sMemberText+"\"";
			sbLine.append(getFormattedBuf(i));
			sbLine.append(sMemberText);
			sbLine.append("<br"+"/>");
		}
		return sbLine.toString();
	}
	
	/**
	 * StringTokenizer treats sSearchText as a set of single delimiter characters, not a substring.
	 * Every run of any of them becomes one sReplaceText, and runs at the start or end vanish; for
	 * example, with "/>" and " ", a/>b>c/ becomes "a b c". When sLine has no token, because it is
	 * empty or only delimiters, it is returned unchanged.
	 */
	public String replaceAllCont(String sLine,String sSearchText,String sReplaceText){
		String methodName = methodNameTemplate("replaceAllCont");
		String sTmp="";
		StringTokenizer stz = new StringTokenizer(sLine,sSearchText);
		try{
		sTmp=stz.nextToken();
		}catch(NoSuchElementException e){
			return sLine;
		}
		while(stz.hasMoreTokens()){
			sTmp=sTmp+sReplaceText+stz.nextToken();	
		}
		return sTmp;
	}
	
	/**
	 * Closes quietly: any exception from close is dropped, so callers can close in any state.
	 */
	private void closeRs(ResultSet rs){
		String methodName = methodNameTemplate("closeRs");
		if(rs !=null){
			try{
				rs.close();
				rs=null;
			}catch(Exception e){
				rs=null;
			}
		}
	}
	
	/**
	 * Same as closeRs, but it prints the trace and also catches Errors, so a failed close never
	 * escapes to computeMeasures.
	 */
	private void closeStmt(Statement stmt){
		String methodName = methodNameTemplate("closeStmt");
		if(stmt !=null){
			try{
				stmt.close();
				stmt=null;
			}catch(Exception e){
				e.printStackTrace();
				stmt=null;
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern for the connection; computeMeasures calls it both on the normal path and in its
	 * finally block.
	 */
	private void closeConn(Connection conn){
		String methodName = methodNameTemplate("closeConn");
		if(conn !=null){
			try{
				conn.close();
				conn=null;
			}catch(Exception e){
				e.printStackTrace();
				conn=null;
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	   
	/**
	 * Drops the detail lines of the last run by giving ddMeasuresAL a new empty list; callers
	 * holding the old list keep it.
	 */
	public void freetest() {
		String methodName = methodNameTemplate("freetest");
		ddMeasuresAL = new ArrayList();
	}

	/**
	 * Trims the text, or returns "-" for null or whitespace-only input. Unlike validateString, it
	 * lets "NULL" or "none" pass through.
	 */
	public String getValue(String text){
		String methodName = methodNameTemplate("getValue");
		String sTXt = "";
		if(text!=null && text.trim().length()!=0){
			sTXt = text.trim();
		}else{
			sTXt = "-";
		}
		return sTXt;
	}
	
	 /**
	  * Rules in order: a negative current gives -5.0; otherwise a negative previous gives current
	  * unchanged; otherwise the result is current minus previous when current is not smaller, else
	  * 0. Example: 7 after 4 gives 3, 3 after 5 gives 0, and 6 after -5 gives 6.
	  */
	 protected double diffMeasures(double currentValue, double previousValue) {
	        String methodName = methodNameTemplate("diffMeasures");

	        if (currentValue < 0d) // if it is getting negative value then send negative value -5.
	            return -5.0;
	        else if (previousValue < 0d)
	            return currentValue;

	        double ret = 0d;

	        if (currentValue >= 0d && currentValue >= previousValue)
	            ret = currentValue - previousValue;
	        printOut(methodName + "Current Value '" + currentValue +
	            "', Previous Value '" + previousValue +
	            "'& Diff value :" + ret);
	        return ret;
	    }
	 
	 /**
		 * Converts String to double.
		 * @param str
		 * 	@return double value
		 */
		protected double convertToDouble(String str){
			// Null, blank, null or none text and "-" all give 0. Other text is trimmed and parsed
			// by EgLangInfo.getDoubleValue, and any parse exception gives 0; computeMeasures
			// passes a Double's string form such as "3.0".
			String methodName = methodNameTemplate("convertToDouble");
			double doubleVal = 0d;

			if(str != null && str.trim().length()>0 && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("none")){
				str = validateString(str);
				double tmpDD;
				if(str.equalsIgnoreCase("-")){
					return doubleVal;
				}else{
					try{
						tmpDD = EgLangInfo.getDoubleValue(str);
					}catch(Exception e){
						tmpDD = 0d;
					}
				}
				doubleVal = tmpDD;
			}
			return doubleVal;
		}
		
		 /**
		    * Validate the String whether it is null/empty or none string.
		    * if it is null/empty or none string, then it returns "-" string
		    * @param str
		    * @return String
		    */
		   protected String validateString(String str){
			   // Delegates with "-" as the default, which convertToDouble then recognizes as a
			   // missing value.
			   String retValue = validateString(str,"-");
			   return retValue;
		   }

		    /**
		    * Validate the String whether it is null/empty or none string.
		    * if it is null/empty or none string, then it returns the default value
		    * @param str
		    * @param defaultValue
		    * @return
		    */
		   protected String validateString(String str, String defaultValue){
			   String retValue = defaultValue;
			   // Matching of null and none ignores case, and a kept value is returned trimmed.
			   if(str != null && str.trim().length()!=0 && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("none")){
				   try{
					   retValue = str.trim();
				   }catch(Exception e){
					   retValue = defaultValue;
				   }
			   }
			   return retValue;
		   }
		   
		   /**
		    * Validates the String, whether it is null/empty or none string.
		    * @param str
		    * @return
		    */
		protected boolean isStringNull(String str){
			// Case-insensitive, so "NULL" and "None" also count as null.
			boolean retBoolean = false;
			if(str==null || str.trim().length()==0 || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("none")){
				 retBoolean = true;
			}
			return retBoolean;
		}
		
		protected boolean isHashtableNull(Hashtable ht){
			boolean retBoolean = false;
			// Returns true for null or empty; computeMeasures uses it to skip formatting when no
			// handle was collected.
			if(ht==null || ht.isEmpty() || ht.size()==0){
				retBoolean = true;
			}
			return retBoolean;
		}
		   
		   /**
		    * Construct method name as per EG format to identify log message from specific method.
		    * @param methodName
		    * @return
		    */
		   protected String methodNameTemplate(String methodName){
		         // Example: "getValue" becomes "[getValue] :", which is prefixed to log messages.
		         String newMethodName = "[" + methodName
			               + "]" + " :";
		         return newMethodName;
		   }    
		   
		   public void printOut(String message){
			   // Writes to the debug file first, only when the size limit is above zero, and then
			   // always to stdout with the timestamp, reportingName, entity and DEBUG tag.
			   printOut(message, true);
			   System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
					   + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + message);
			   
		   }
		   
		   // special Method to be invoked only when debug flag is to be ignored
		   public void printOut(String message, boolean debugFlag){
			   // Writes only to the debug file, and only when debugLogSizeLimitInMB is above zero;
			   // nothing reaches stdout.
			   if(debugLogSizeLimitInMB > 0){
				   debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
						   + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + message, debugLogSizeLimitInMB);
			   }
		   }
		   
		   /**
		    * Method to put Error messages into the logfile and to the console.
		    * @param message
		    */
		   public void putErrorMessageToLogfile(String message){
			 	// Error lines go to three places: stdout; the inherited error log via
			 	// logToErrorFile, with reportingName and entity as the source; and the debug file
			 	// when its limit is above zero.
			 	System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
			 			+ " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message);
			 	logToErrorFile("ERROR :",reportingName+" : "+entity, message);
			 	if(debugLogSizeLimitInMB>0){
			 		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
			 				+ " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message, debugLogSizeLimitInMB);
			 	}
		   }
		   
		   /**
		    * Method to put Information messages into the logfile and to the console.
		    * @param message
		    */
		   public void putInfoMessageToLogfile(String message){
			 	// Same three-way output as putErrorMessageToLogfile, tagged INFO.
			 	System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
			 			+ " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message);
			 	logToErrorFile("INFO :",reportingName+" : "+entity, message);
			 	if(debugLogSizeLimitInMB>0){
		 			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
		 					+ " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message, debugLogSizeLimitInMB);
			 	}
		   }
		   
		   /**
		    * Method to put Warning messages into the logfile and to the console.
		    * @param message
		    */
		   public void putWarningMessageToLogfile(String message){
			 	// Same three-way output as putErrorMessageToLogfile, tagged WARNING.
			 	System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
			 			+ " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message);
			 	logToErrorFile("WARNING :",reportingName+" : "+entity, message);
			 	if(debugLogSizeLimitInMB>0){
		 			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName
		 					+ " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message, debugLogSizeLimitInMB);
			 	}
		   }
		   
		   // Print stack trace to the error log
		   public void printOutStackTrace(String strInitialMsg, Exception e) {
				// Captures the full stack trace into a string; if that fails, only the exception's
				// toString is appended. The result is logged as an error, so it reaches stdout,
				// the error log and, when enabled, the debug file.
				String strLine = "[StackTrace] :" + strInitialMsg+" :";
				StringWriter sw = null;
				PrintWriter pw = null;
				
				try {
					sw = new StringWriter();
					pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					strLine = strLine+sw.toString();
					pw.close();
					
				} catch (Exception e1) {
					strLine = strLine+ e.toString();
				}
				
				putErrorMessageToLogfile(strLine);
			}
		   
		   public void debugLogToFile(String DebugLogMsg, double debugLogFileSizeLimitInMB)
			{
				// Debug Log Msg
				try
				{
					PrintWriter pwDebugLog = null;
					// debugLogFileSizeLimitInMB is compared with the file length in bytes, which
					// is why the constructor stores the limit in bytes.
					String logFileName = DEBUG_LOG_LOCATION;
					String dataFileName = logFileName;

					File file = new File(dataFileName);
					// Once the file reaches the limit, any existing .1 copy is deleted and the
					// current file is renamed to .1, so at most one backup is kept. Example: a
					// 2097152-byte limit with a 2100000-byte file triggers rotation before this
					// message is appended.
					if (file.exists() && file.length() >= (debugLogFileSizeLimitInMB))
					{
						String old_dataFileName = dataFileName + ".1";
						File old_file = new File(old_dataFileName);
						{
							// deleting the old file
							if(old_file.exists())
								old_file.delete();
							
							// rename the existing log file ".1" for backup
							EgInstallInfo.fileRename(dataFileName, old_dataFileName);
						}
					}

					try
					{
						// Opens in append mode and closes after each message, so every line costs
						// one open and close. If opening fails, the message is dropped without any
						// report.
						pwDebugLog = new PrintWriter(new FileWriter(dataFileName, true));
					}
					catch (Exception fe)
					{
						if (pwDebugLog != null)
							pwDebugLog.close();
						pwDebugLog = null;
						return;
					}
					pwDebugLog.println(DebugLogMsg);
					pwDebugLog.close();
				}
				catch (Exception e)
				{
					// Other failures are logged through this same method with the same limit.
					debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogFileSizeLimitInMB);
				}
			}
		   
		   /**
			 * Checks the size of the string and return substring
			 * if length exceeds main  allowed length.
			 * @param str
			 */
			private String checkSize(String str, int allowedCount) {
				// Null or empty input becomes "-", which the detail line uses for missing values.
				if (str != null && str.length() > 0) {
					if (str.length() > allowedCount) {
						str = str.substring(0, allowedCount - 4);
						str += "..";
					}
				} else {
					str = "-";
				}
				return str;
			}

	/**
	 * Runs one collection outside the agent: the command-line args go to the constructor, and
	 * computeMeasures receives an empty table.
	 */
	public static void main(String[] args) {
        MsSqlExpPlStTest MsSqlExpPlStTest =	new MsSqlExpPlStTest(args);
        MsSqlExpPlStTest.computeMeasures(new Hashtable<String,String>());
	}
}
