/*
 * Collects long-running SQL statistics from an Oracle instance and builds per-statement
 * execution-plan details for each call of computeMeasures. The constructor reads connection and
 * threshold parameters and normalises them. It also fills a separator string that all instances
 * share. Each computeMeasures call first checks the version and Data Guard status, then runs a
 * join of v$sqlarea with v$session filtered by average time per execution. It reports the count,
 * average and maximum as one measure. For up to ten matching statements it queries v$sql_plan and
 * appends an HTML plan table to runningList, which freeTest clears.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Parameters are read once in the constructor, while version and Data Guard flags are filled
 * lazily by the first successful computeMeasures call and then reused on later calls.
 */
public class OraLongRunQueryTest extends GenericTest {

	/**
	 * Connection user; null, "NULL" and "none" (any case) from the parameters all become an empty
	 * string.
	 */
	public String user = "";
	public String passwd = "";
	public String oraSid = "";
	/**
	 * Threshold in whole seconds kept as text; computeMeasures appends six zeros to it, so the
	 * value must be digits for the SQL comparison to mean microseconds.
	 */
	public String seconds = "";
	public String DDQueryFullText = "";
	/**
	 * True when displayQuery_FullText is "true" or "yes", which makes the plain (non-multitenant)
	 * query select sql_fulltext instead of sql_text.
	 */
	private boolean QueryTextvalue = false;

	/**
	 * Shared by all instances; filled only once by the first constructor to find it empty, and
	 * used to join fields of detail lines.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time fill of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Grows by one line per explained statement on every computeMeasures call, in the form
	 * fullQuery + fieldSep + HTML plan table; only freeTest replaces it.
	 */
	public ArrayList runningList = new ArrayList();
	private boolean foundVersion = false;
	private boolean isSql9 = false;
	private boolean isSql10 = false;
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles repeated log messages and is shared by the version-failure and CDB messages.
	 * Starting at 0, a message is logged, the counter reset to 0 and raised to 1; calls at 1, 2
	 * and 3 stay silent; at 4 it logs again. So a persistent condition logs on every fourth call.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until version details are found, so the Data Guard check and version lookup are
	 * repeated on every call until one succeeds.
	 */
	private boolean isInitCheckNeeded = true;

	public boolean isOracleOnCloud = false;

	@Override
	public void freeTest() {
		runningList = new ArrayList();
	}

	/**
	 * Reads the parameters, applies fallback names and defaults, and fetches the shared separator
	 * once.
	 */
	public OraLongRunQueryTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		user = getValueForParam("user");
		passwd = getValueForParam("password");
		oraSid = getValueForParam("info");
		seconds = getValueForParam("elapsed_time");
		DDQueryFullText = getValueForParam("displayQuery_FullText");
		// Null-guarded because getValueForParam may return null for an absent parameter.
		if (DDQueryFullText != null
				&& (DDQueryFullText.equalsIgnoreCase("true") || DDQueryFullText
						.equalsIgnoreCase("yes"))) {
			QueryTextvalue = true;
		}

		// elapsed_time takes precedence; elapsed_seconds is only consulted when the first name
		// yields null, and oracle_sid likewise backs up info.
		if (seconds == null)
			seconds = getValueForParam("elapsed_seconds");

		if (oraSid == null)
			oraSid = getValueForParam("oracle_sid");
		
		String cloudHosted = getValueForParam("cloud_hosted");
		
		if (user == null || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none"))
			user = "";

		if (passwd == null || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none"))
			passwd = "";

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none"))
			oraSid = "";

		// With no usable threshold the default is 6 seconds, which becomes 6000000 microseconds in
		// the query.
		if (seconds == null || seconds.equalsIgnoreCase("NULL")
				|| seconds.equalsIgnoreCase("none"))
			seconds = "6";
		
		// Accepts true, yes or y (trimmed, any case); a cloud-hosted target skips setSid.
		if (cloudHosted != null && (cloudHosted.trim().equalsIgnoreCase("true") || 
				cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y"))) {
			isOracleOnCloud = true;
		}

		if (!isOracleOnCloud)		
			setSid(oraSid);

		isNewDynamicInfoTest = true;
		// Double-checked fill: the unsynchronised test avoids locking once the separator is set,
		// and the second test inside the lock stops two racing constructors from both fetching it.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}

		needAgentlessDD = true;

	}

	@Override
	public void computeMeasures(Hashtable nmsVarMap) {

		if (isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, 
										user, passwd, debug, reportingName);
			// The version lookup returns a list of version number, CDB flag and multitenant flag,
			// the last two as "true"/"false" strings.
			ArrayList metricValue = new ArrayList(); //{ Version,IsCDB,Multitenant}
			metricValue = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			// At least three entries are needed because index 2 is read; a shorter or null result
			// leaves isInitCheckNeeded true so the lookup is retried next call.
			if (metricValue != null && metricValue.size() > 2) {
				int temp = (Integer) metricValue.get(0);
				if (((String)metricValue.get(1)).equalsIgnoreCase("true")) {
					isCDB = true;
				}
				// The multitenant flag is only honoured for version 12 or later, so older versions
				// always take the plain query and getConnection.
				if (temp >= 12){
					isOracle12c = true;

					if (((String)metricValue.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded = false;
				foundVersion = true;
			} else {
				if (msgLogCounter > 3 || msgLogCounter ==0) {
					logToErrorFile("Error :", entity ,"Couldn't able to find version details" + " for targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
					msgLogCounter = 0;
				}
				++msgLogCounter;
			}

		}

		// On a Data Guard target the cycle stops when no status row exists for
		// reportingName:oraSid. Index 2 holds the database role and index 3 the status. The
		// condition returns only when the role is not PRIMARY and the status is MOUNTED; every
		// other combination proceeds.
		if (isDataguardEnabled) {
			Hashtable metricHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, user, passwd, debug, reportingName);
			if(metricHash == null || metricHash.size()==0){
				return;
			}
			ArrayList metricArr = (ArrayList) metricHash.get(reportingName+":"+oraSid);
			if(metricArr == null || metricArr.size()<=0){
				return;
			}
			String database_role = (String)metricArr.get(2);
			String status = (String)metricArr.get(3);
			if(!(database_role.equalsIgnoreCase("PRIMARY") || !status.equalsIgnoreCase("MOUNTED")))
				return ;
		}

		ArrayList runningQueryDatas = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		int runningCount = 0;
		double elapsedTimeDouble = 0.0;
		double elapsed_time_per_exec_secs_dble = 0.0;
		double elapsed_time_per_exec_secs_avg_dble = 0.0;
		double elapsed_time_per_exec_secs_max_dble = 0.0;
		String User_Name = "";
		String SessionId = "";
		String SerialNumber = "";
		String ClientId = "";
		String hashId = "";
		String physicalId = "";
		String redoSize = "";
		String FetchCount = "";
		String sql_text = "";
		String machine_name = "";
		String osuser_name = "";
		String program_name = "";
		String terminal_name = "";
		double avg_time_per_exec_secs = 0.0;
		
		
		// Appending six zeros turns whole seconds into microseconds as text, e.g. "6" becomes
		// "6000000", matching avg_time_per_exec_micsec (elapsed_time/executions in microseconds).
		String elapsedSeconds = seconds+"000000";
		double elapsed_time=0.0;
		String sql_id="";
		String sql_child_number="";
		try {
			Properties props = new Properties();
			props.put("user", user);
			props.put("password", passwd);
			props.put("SetBigStringTryClob", "true");

			String selectQuery="";
			
			
			// Both variants join the same views on sql_id, hash value and address, keep only
			// sessions with a username and SQL with at least one execution, and order by average
			// time per execution descending. They differ only in which text column is returned.
			if(QueryTextvalue){
				selectQuery = "SELECT se.sql_id," +
						"se.sql_child_number," +
						"se.sid," +
						"se.serial#," +
						"se.terminal," +
						"se.username," +
						"se.osuser," +
						"se.machine," +
						"se.program," +
						"sq.address," +
						"sq.hash_value," +
						"sq.elapsed_time," +
						"sq.executions," +
						"round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs," +
						"sq.sql_fulltext sql_text " +
						"FROM " +
						"(select sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE executions > 0) sq," +
						"(select sid,serial#,sql_id,sql_child_number,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where username IS NOT NULL) se " +
						"where " +
						"sq.sql_id=se.sql_id and " +
						"sq.hash_value=se.sql_hash_value and " +
						"sq.address=se.sql_address and " +
						"avg_time_per_exec_micsec > "+elapsedSeconds+ " ORDER BY avg_time_per_exec_micsec desc";

			}else{
				selectQuery = "SELECT se.sid," +
						"se.sql_id," +
						"se.sql_child_number," +
						"se.serial#," +
						"se.terminal," +
						"se.username," +
						"se.osuser," +
						"se.machine," +
						"se.program," +
						"sq.address," +
						"sq.hash_value," +
						"sq.elapsed_time," +
						"sq.executions," +
						"round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs," +
						"sq.sql_text sql_text " +
						"FROM " +
						"(select sql_text,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE executions > 0) sq," +
						"(select sql_child_number,sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where username IS NOT NULL) se " +
						"where " +
						"sq.sql_id=se.sql_id and " +
						"sq.hash_value=se.sql_hash_value and " +
						"sq.address=se.sql_address and " +
						"avg_time_per_exec_micsec >"+elapsedSeconds+ " ORDER BY avg_time_per_exec_micsec desc";

			}
			// On a multitenant database a CDB is skipped entirely with a throttled info message.
			// Otherwise the query is replaced by one restricted to con_id > 0 and run over a
			// service connection. Here the QueryTextvalue branch also returns sql_text, not
			// sql_fulltext.
			if (isMultitenantDb) {
				if (isCDB) {
					if (msgLogCounter > 3 || msgLogCounter ==0) {
						logToErrorFile("INFO", "OraLongRunQueryTest doesnot run for CDB : " ,"targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
						msgLogCounter = 0;
					}
					++msgLogCounter;
					return;
				} else {
					if(QueryTextvalue){
						selectQuery = "SELECT se.sid,se.sql_id," +
								"se.sql_child_number," +
								"se.serial#," +
								"se.terminal," +
								"se.username," +
								"se.osuser," +
								"se.machine," +
								"se.program," +
								"sq.address," +
								"sq.hash_value," +
								"sq.elapsed_time," +
								"sq.executions," +
								"round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs," +
								"sq.sql_text sql_text " +
								"FROM " +
								"(select sql_text,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE con_id > 0 and executions > 0) sq," +
								"(select sql_child_number,sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where con_id>0 and username IS NOT NULL) se " +
								"where " +
								"sq.sql_id=se.sql_id and " +
								"sq.hash_value=se.sql_hash_value and " +
								"sq.address=se.sql_address and " +
								"avg_time_per_exec_micsec >"+elapsedSeconds+ " ORDER BY avg_time_per_exec_micsec desc";
					}else{
						selectQuery = "SELECT se.sql_id," +
								"se.sql_child_number," +
								"se.sid," +
								"se.serial#," +
								"se.terminal," +
								"se.username," +
								"se.osuser," +
								"se.machine," +
								"se.program," +
								"sq.address," +
								"sq.hash_value," +
								"sq.elapsed_time," +
								"sq.executions," +
								"round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs," +
								"sq.sql_text sql_text " +
								"FROM " +
								"(select sql_text,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE con_id>0 and executions > 0) sq," +
								"(select sql_child_number,sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where con_id>0 and username IS NOT NULL) se " +
								"where " +
								"sq.sql_id=se.sql_id and " +
								"sq.hash_value=se.sql_hash_value and " +
								"sq.address=se.sql_address and " +
								"avg_time_per_exec_micsec >"+elapsedSeconds+ " ORDER BY avg_time_per_exec_micsec desc";
					}
					conn = ConnectionManager.getOraServiceConn(entity,
							targetHost, portNo, oraSid, props, debug);
				}
			} else {
				conn = ConnectionManager.getConnection(entity, targetHost,
						portNo, oraSid, props, debug);

			}

			// A null connection ends the cycle without uploading any measure for this call.
			if (conn == null) {
				logToErrorFile("Error  :", entity,
						"Connection is null" + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

				return;
			}
			// If the statement cannot be created the connection is closed and the cycle ends; the
			// nested catch ensures a failing close still returns quietly.
			try {
				stmt = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :", "OraLongRunQuery " +
						"Failed to Create Statement"	+ " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid , e.toString());
				e.printStackTrace();
				try {
					closeConn(conn);
					return;
				} catch (Exception e1) {
					return;
				}
			}

			ArrayList metricsDDList = null;

			double  elapsed_time_per_exec_secs_tot_dble = 0.0;
			double elapsed_time_per_exec_secs_max1_dble = 0.0;
			// Counts rows that qualify for plan details so that only the first ten are kept.
			int longRunCount = 0;
			metricsDDList = new ArrayList();

			System.out.println(entity + " selectQuery ::" + selectQuery
					+ " targetHost:" + targetHost 
					+ " reportingName :" + reportingName
					+ " Port :" + portNo + " SID :" + oraSid);

			rs = stmt.executeQuery(selectQuery);

			// Each row counts toward runningCount and the average/maximum, even when it is later
			// excluded from the detail list.
			while (rs.next()) {

				runningCount++;

				ArrayList oraLongQueryInfoList = new ArrayList();

				SessionId = rs.getString("sid");
				SerialNumber = rs.getString("serial#");
				terminal_name = rs.getString("terminal");
				// Blank, null or literal "null" session fields are shown as "-" so every detail
				// field is non-empty.
				if((terminal_name == null || terminal_name.trim().length() == 0
						|| terminal_name.trim().equalsIgnoreCase("null")))
					terminal_name = "-";
				User_Name = rs.getString("username");
				osuser_name = rs.getString("osuser");
				if((osuser_name == null || osuser_name.trim().length() == 0
						|| osuser_name.trim().equalsIgnoreCase("null")))
					osuser_name = "-";
				machine_name = rs.getString("machine");
				if ((machine_name == null || machine_name.trim().length() == 0
						|| machine_name.trim().equalsIgnoreCase("null")))
					machine_name = "-";
				program_name = rs.getString("program");
				if ((program_name == null || program_name.trim().length() == 0
						|| program_name.trim().equalsIgnoreCase("null")))
					program_name = "-";

				String elapsed_time_str = rs.getString("elapsed_time");
				if((elapsed_time_str == null || elapsed_time_str.trim().length() == 0
						|| elapsed_time_str.trim().equalsIgnoreCase("null")))
					elapsed_time_str = "-";
				String elapsed_time_secs_str = " ";
				avg_time_per_exec_secs = rs.getDouble("avg_time_per_exec_secs");

				double executions_d = rs.getDouble("executions");

				// The maximum and total span all returned rows, not just the first ten kept for
				// details.
				if (avg_time_per_exec_secs > elapsed_time_per_exec_secs_max_dble) {
					elapsed_time_per_exec_secs_max_dble = avg_time_per_exec_secs;
 				}
				elapsed_time_per_exec_secs_tot_dble += avg_time_per_exec_secs;

				// elapsed_time is in microseconds; for example 12345678 is divided by 1,000,000 to
				// 12.345678 and passed to round with precision 4. An unparsable value falls back
				// to "0".
				try {
					if(elapsed_time_str!=null && elapsed_time_str.trim().length()>0)
						elapsed_time_secs_str = round(Double.parseDouble(elapsed_time_str)/(1000*1000), 4);
				} catch (Exception e) {
					elapsed_time_secs_str = "0";
				}

				// Lines are trimmed and concatenated with no separator, so "SELECT *\n  FROM t"
				// becomes "SELECT *FROM t", keeping each statement on a single detail line.
				String sql_text_raw = rs.getString("sql_text");
				if (sql_text_raw !=null && sql_text_raw.length() > 0) {
					StringBuffer queryBuff = new StringBuffer();
						StringTokenizer str1 = new StringTokenizer(sql_text_raw,
								"\n");
						while (str1.hasMoreTokens()) {
							queryBuff.append(str1.nextToken().trim());
						}
						sql_text = queryBuff.toString();
				}
				if ((sql_text == null
					 		|| sql_text.trim().equalsIgnoreCase("null") || sql_text
							.trim().length() == 0))
					sql_text = "-";

				sql_id = rs.getString("sql_id");
				sql_child_number = rs.getString("sql_child_number");

				// The sql_id and child number are needed for the plan lookup, so rows lacking
				// either never enter the detail list.
				if (sql_id != null && sql_id.trim().length() != 0
						&& sql_child_number != null && sql_child_number.trim().length() != 0) {
					// sql_id and child number follow the '@' so the plan can be looked up below
					String selectDDList = SerialNumber + fieldSep
							+ SessionId + fieldSep + terminal_name + fieldSep
							+ User_Name + fieldSep + osuser_name + fieldSep + machine_name
							+ fieldSep + program_name + fieldSep + avg_time_per_exec_secs
							+ fieldSep + executions_d + fieldSep + elapsed_time_secs_str
							+ fieldSep + sql_text + "@" + sql_id + "/" + sql_child_number;

					// The counter is raised before the test, so the eleventh and later qualifying
					// rows are skipped while the loop keeps reading rows for the count and
					// statistics.
					if (++longRunCount > 10)
						continue;

					metricsDDList.add(selectDDList);
				}
			}
			closeRs(rs);
			// The measure list always starts with the row count. The average (total divided by
			// count, left at 0 when no rows) and the maximum follow only when more than one
			// measure is configured.
			runningQueryDatas.add(new Double(runningCount));
			if (measureCount > 1) {
				if (runningCount > 0)
					elapsed_time_per_exec_secs_tot_dble = elapsed_time_per_exec_secs_tot_dble
					/ (double) runningCount;

				runningQueryDatas
				.add(new Double(elapsed_time_per_exec_secs_tot_dble));
				runningQueryDatas
				.add(new Double(elapsed_time_per_exec_secs_max_dble));
			}

			System.out.println(entity + " runningQueryDatas ::"
					+ runningQueryDatas 
					+ " targetHost:" + targetHost 
					+ " reportingName :" + reportingName
					+ " Port :" + portNo + " SID :" + oraSid);

			addNewMeasure(runningQueryDatas);

			System.out.println(entity + " metricsDDList :" + metricsDDList
					);

			System.out.println(entity + " metricsDDList :"
					+ metricsDDList.size());

			String planTableId = "";
			String planId = "";
			String plan_operation = "";
			String plan_options = "";
			String object_name = "";
			String planOptimizer = "";
			String planCardinality = "";
			String planBytes = "";
			String planCost = "";
			String planPartitionStart = "";
			String planPartitionStop = "";
			String planCPUCost = "";
			String planIOCost = "";
			String accessPredicates = "";
			String fullQuery = "";
			String SqlId = "";
			String childNum = "";
			int explainCount = 0;
			int temp = 0;
			// Second phase: each collected line is split back into its display part and its
			// sql_id/child number, and the plan is fetched with the same Statement.
			if(metricsDDList != null && metricsDDList.size() >0){
				for (int k = 0 ; k < metricsDDList.size() ; k++) {

					String selectDDList1 = "";
					selectDDList1 = (String)metricsDDList.get(k);
					if(selectDDList1 == null || selectDDList1.trim().length()==0){
						continue;
					}
					// lastIndexOf is used because the SQL text itself may contain '@'; in
					// "...WHERE a='x@y'@abc123/0" only the final '@' separates the identifiers.
					if(selectDDList1.lastIndexOf("@") > -1){
						fullQuery = selectDDList1.substring(0,selectDDList1.lastIndexOf("@"));
						if(fullQuery == null || fullQuery.trim().length() == 0){
							continue;
						}
						String dataLine = selectDDList1.substring(selectDDList1.lastIndexOf("@")+ 1,selectDDList1.length());
					
						System.out.println("dataLine :"+ dataLine);
						if(dataLine == null || dataLine.trim().length() == 0){
							continue;
						}
						StringTokenizer str1 = new StringTokenizer(dataLine,
								"/");
						// Exactly two tokens are required, e.g. "abc123/0" gives sql_id abc123 and
						// child 0; any other split skips the statement.
						if(str1.countTokens()==2){
							SqlId = str1.nextToken();
							if(SqlId == null || SqlId.trim().length() == 0){
								continue;
							}
							childNum = str1.nextToken();
							if(childNum == null || childNum.trim().length() == 0){
								continue;
							}

							System.out.println("sql_id :" + SqlId);
							System.out.println("sql_child_number :"+ childNum);
								// Selects fourteen plan columns for one cursor; the ids are placed
								// in the SQL text as literals.
								String explainQry = "SELECT child_number,id,operation,OPTIONS,object_name, optimizer,cardinality num_Rows,bytes,cost,partition_start,partition_stop,cpu_cost, io_cost,access_predicates  FROM v$sql_plan where sql_id='" + SqlId + "'  and child_number='" + childNum + "'";
						
							System.out.println(entity + " explainQry :"	+ explainQry);
							try
							{
								System.out.println("OraWorkloadTest" +
										" before executing explainQry" 
										+ " targetHost:" + targetHost 
										+ " CurrentTime:" + new Date());
								// The previous result set was closed earlier, so reusing stmt here
								// does not lose open results.
								rs = stmt.executeQuery(explainQry);
								System.out.println("OraWorkloadTest" +
										" after execting query explainQry" 
										+ " targetHost:" + targetHost 
										+ " CurrentTime:" + new Date());

								// Builds one HTML table per statement: a header row from the
								// column labels, then up to ten plan rows.
								StringBuffer accumula = new StringBuffer();
								accumula.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>");
								temp = 0;
								explainCount = 0;
								while (rs.next()) {
									// Header labels come from result metadata by position 1 to 14,
									// so header and cells follow the select order of explainQry
									// whatever the local variable names say.
									ResultSetMetaData rsmd = rs.getMetaData();
									String SColumnName = rsmd.getColumnName(1);
									String St_CPUCost = rsmd.getColumnName(2);
									String St_IOCost = rsmd.getColumnName(3);
									String St_Cardinality = rsmd.getColumnName(4);
									String St_Bytes = rsmd.getColumnName(5);
									String St_PartitionStart= rsmd.getColumnName(6);
									String St_PartitionStop= rsmd.getColumnName(7);
									String St_Optimizer = rsmd.getColumnName(8);
									String St_AccessPredicates = rsmd.getColumnName(9);
									String St_ObjectName = rsmd.getColumnName(10); 
									String St_Cost = rsmd.getColumnName(11);
									String St_Options = rsmd.getColumnName(12);
									String St_Operation = rsmd.getColumnName(13);
									String St_ID = rsmd.getColumnName(14);


									// header row only before the first plan line
									if(temp == 0)
											accumula.append("<tr>" +
													"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + SColumnName + "</td>" +
													"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + St_CPUCost +"</td>" + 
													"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + St_IOCost + "</td>" +
													"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+St_Cardinality+"</td>"+
													"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+St_Bytes+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_PartitionStart+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_PartitionStop+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_Optimizer+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_AccessPredicates+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_ObjectName+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_Cost+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_Options+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_Operation+"</td>"+
													"<td class='lineright padding4 table_head' align='center'>"+St_ID+"</td>"+
													"</tr>");

									planTableId = rs.getString(1);
									planCPUCost = rs.getString(2);
									planIOCost = rs.getString(3);
									planCardinality = rs.getString(4);
									planBytes = rs.getString(5);
									planPartitionStart = rs.getString(6);
									planPartitionStop = rs.getString(7);
									planOptimizer = rs.getString(8);
									accessPredicates = rs.getString(9);
									object_name = rs.getString(10);
									planCost = rs.getString(11);
									plan_options = rs.getString(12);
									plan_operation = rs.getString(13);
									planId = rs.getString(14);
									
									
									// Blank, null or literal "null" plan values are shown as "-"
									// so no cell is empty.
									if (planTableId == null
												|| planTableId.trim().equalsIgnoreCase("null")
												|| planTableId.trim().length() == 0) {
												planTableId = "-";
										}
										if (planCPUCost == null
												|| planCPUCost.trim().equalsIgnoreCase("null")
												|| planCPUCost.trim().length() == 0) {
											planCPUCost = "-";
										}
										if (planIOCost == null
												|| planIOCost.trim().equalsIgnoreCase("null")
												|| planIOCost.trim().length() == 0) {
											planIOCost = "-";
										}
										if (planCardinality == null
												|| planCardinality.trim().equalsIgnoreCase("null")
												|| planCardinality.trim().length() == 0) {
											planCardinality = "-";
										}
										if (planBytes == null
												|| planBytes.trim().equalsIgnoreCase("null")
												|| planBytes.trim().length() == 0) {
											planBytes = "-";
										}
										if (planPartitionStart == null
												|| planPartitionStart.trim().equalsIgnoreCase("null")
												|| planPartitionStart.trim().length() == 0) {
											planPartitionStart = "-";
										}
										if (planPartitionStop == null
												|| planPartitionStop.trim().equalsIgnoreCase("null")
												|| planPartitionStop.trim().length() == 0) {
											planPartitionStop = "-";
										}
										if (planOptimizer == null
												|| planOptimizer.trim().equalsIgnoreCase("null")
												|| planOptimizer.trim().length() == 0) {
											planOptimizer = "-";
										}
										if (accessPredicates == null
												|| accessPredicates.trim().equalsIgnoreCase("null")
												|| accessPredicates.trim().length() == 0) {
											accessPredicates = "-";
										}
										if (object_name == null
												|| object_name.trim().equalsIgnoreCase("null")
												|| object_name.trim().length() == 0) {
											object_name = "-";
										}
										if (planCost == null
												|| planCost.trim().equalsIgnoreCase("null")
												|| planCost.trim().length() == 0) {
											planCost = "-";
										}
										if (plan_options == null
												|| plan_options.trim().equalsIgnoreCase("null")
												|| plan_options.trim().length() == 0) {
											plan_options = "-";
										}
										if (plan_operation == null
												|| plan_operation.trim().equalsIgnoreCase("null")
												|| plan_operation.trim().length() == 0) {
											plan_operation = "-";
										}
										if (planId == null
												|| planId.trim().equalsIgnoreCase("null")
												|| planId.trim().length() == 0) {
											planId = "-";
										}

										
									
					     			    // Cell values go through escapeHtml so text such as access
					     			    // predicates with '<' or quotes cannot break the table
					     			    // markup.
					     			    accumula.append("<tr>"+
					     			    		"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planTableId)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planCPUCost)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planIOCost)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planCardinality)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planBytes)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planPartitionStart)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planPartitionStop)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planOptimizer)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(accessPredicates)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(object_name)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planCost)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(plan_options)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(plan_operation)+"</td>"+
											    "<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(planId)+"</td>"+
										        "</tr>");

									explainCount++;
									temp = 1;
									// Caps each table at ten plan lines.
									if(explainCount == 10){
										break;
									}
								}

								closeRs(rs);
								accumula.append("</table>");
								String details= accumula.toString();
								// The detail line pairs the display fields before '@' with the
								// plan table, joined by the shared separator.
								String line = fullQuery + fieldSep + details;
								runningList.add(new String(line));
								System.out.println("<==================> ddLine :"+line);
								System.out.println("<==================> runningList :"+runningList);
								

							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}

				}
			}
			// Closed here on the normal path; the finally block closes them again, which the
			// helpers tolerate because each swallows close errors.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);

		} catch (Exception e) {

			logToErrorFile("Error  :", entity
					+ " ComputeMeasures() exception while uploading" 
					+ " targetHost:" + targetHost 
					+ " reportingName :" + reportingName
					+ " Port :" + portNo + " SID :" + oraSid, e.toString());

			System.out
			.println("Exception occurred in OraLongRunQueryTest.computeMeasures()"
					+ " targetHost:" + targetHost 
					+ " reportingName :" + reportingName
					+ " Port :" + portNo + " SID :" + oraSid + " " + e.toString());
			e.printStackTrace();

		} finally

		{
			// Runs on every exit, including the early returns, so resources opened before a return
			// are still released.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}
	/**
	 * Closes quietly; the assignment only clears the local parameter, not the caller's variable.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Closes the statement, printing but not rethrowing any failure, including non-Exception
	 * throwables.
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception se) {
				se.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception se) {
				se.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for null. Otherwise it replaces the five HTML-special characters one by one,
	 * e.g. "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Standalone runner: builds the test from command-line arguments and calls computeMeasures
	 * every three seconds forever. It passes a new empty Hashtable each time, which
	 * computeMeasures does not read.
	 */
	public static void main(String args[]) {
		OraLongRunQueryTest ora = new OraLongRunQueryTest(args);

		int i = 0;
		while (true) {
			i++;
			try {
				Thread.sleep(3 * 1000);
			} catch (Exception e) {
			}

			Hashtable metricData = new Hashtable();

			ora.computeMeasures(metricData);
		}
	}
}
