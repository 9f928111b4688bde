/*
 * Counts executions of scheduled tasks in a Snowflake account over the last measure period and
 * reports them per database and as an account-wide Summary. The constructor turns the test
 * parameters into JDBC connection properties. computeMeasures then queries task_history, groups
 * the rows by database name and counts each state. It sends one seven-value measure list per
 * database, followed by the Summary. While counting it fills three public tables with details of
 * skipped, failed and cancelled tasks, which the detail-diagnosis class reads after
 * computeMeasures has run; computeMeasures and freeTest both replace these tables with empty ones.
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

/*
 * Overview of the class:
 * The task_history table function lists the executions of TASK objects.
 *
 * For the TASK object in a specified database, the metrics are:
 *   Total Count of Tasks
 *   Scheduled Task Count
 *   Running Task Count
 *   Skipped Task Count
 *   Successful Task Count
 *   Failed Task Count
 *   Cancelled Task Count
 * At the summary level the same metrics are accumulated over all databases.
 */
public class SFTaskStatTest extends GenericTest {

	// instance data
	private String userName = "";
	private String password = "";
	private String databaseName = "";
	private String schemaName = "";
	private String warehouseName = "";
	private String role = "";
	private Properties props = new Properties();
	/**
	 * Separator placed between the fields of each detail record. It is static, so it is fetched
	 * once and shared by every instance in the JVM; the lock below guards that first fetch.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
	private String snowflakeURL = "";

	public Hashtable failedLoginHash = new Hashtable();

	private String prevTime = "";
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * For one run, maps a database name to a list of separator-joined records of its skipped
	 * tasks. The cancelled and failed tables below work the same way, and a database gets a key
	 * only once it has at least one task in that state.
	 */
	public Hashtable skippedTaskHash = new Hashtable();
	public Hashtable cancelledTaskHash = new Hashtable();
	public Hashtable failedTaskHash = new Hashtable();
	private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";

	/**
	 * Reads the connection parameters and normalises them: a missing value, or the text NULL or
	 * none in any letter case, becomes an empty string before it goes into the connection
	 * properties.
	 */
	public SFTaskStatTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		userName = getValueForParam("user_name");
		password = getValueForParam("password");
		databaseName = getValueForParam("database_name");
		warehouseName = getValueForParam("warehouse_name");

		if ((userName == null)
				|| (userName.equalsIgnoreCase("NULL"))
				|| (userName.equalsIgnoreCase("none"))) {
			userName = "";
		}
		if ((password == null)
				|| (password
						.equalsIgnoreCase("NULL"))
				|| (password
						.equalsIgnoreCase("none"))) {
			password = "";
		}
		if ((databaseName == null)
				|| (databaseName
						.equalsIgnoreCase("NULL"))
				|| (databaseName
						.equalsIgnoreCase("none"))) {
			databaseName = "";
		}
		if ((warehouseName == null)
				|| (warehouseName
						.equalsIgnoreCase("NULL"))
				|| (warehouseName
						.equalsIgnoreCase("none"))) {
			warehouseName = "";
		}
		// The URL is the target host followed by the fixed Snowflake domain, so targetHost must
		// hold the account identifier only.
		snowflakeURL = "jdbc:snowflake://" + targetHost + "."
				+ "snowflakecomputing.com";
		props.setProperty("user", userName);
		props.setProperty("password", password);
		props.setProperty("warehouse", warehouseName);
		props.setProperty("db", databaseName);
		// Schema and role are fixed here rather than read from the parameters.
		props.put("schema", "PUBLIC");
		props.put("role", "ACCOUNTADMIN");
		// Double-checked: the unsynchronised test skips the lock once the separator is set, and
		// the second test inside the lock keeps two instances built at the same time from both
		// fetching it.
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo tInfo = new EgTesterInfo(
							"agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	/*
	 * All the 7 metrics as defined above are computed from the task history
	 * of the last measure period, grouped by database.
	 */
	@Override
	public void computeMeasures(Hashtable resultHash) {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		try {
			// The detail tables are replaced at the start of every run, so the detail-diagnosis
			// methods only see tasks from the latest window.
			failedTaskHash = new Hashtable();
			cancelledTaskHash = new Hashtable();
			skippedTaskHash = new Hashtable();

			/*
			 * The look-back window of the query, in minutes, is the measure
			 * period of the test.
			 */
			int recCnt = 0;
			// The cast applies before the division, so milliseconds are cut to whole minutes:
			// 300000 ms gives 5, 90000 ms gives 1, and any period under 60000 ms gives 0.
			int measurePeriodForTest = (int) this.measurePeriod / (60 * 1000); // calculate
																				// measurePeriod
																				// from
																				// milliseconds
																				// to
																				// minute.
			System.out.println(entity + " measurePeriodForTest :"
					+ measurePeriodForTest);
			// A null connection means getConnection has already logged the cause. The run ends
			// here without adding any measure, not even the Summary.
			conn = getConnection(driver, snowflakeURL, props);
			if (conn == null) {
				logToErrorFile("ERROR",
						entity,
						"Connection is null for the targetHost "
								+ targetHost + " reportingName :"
								+ reportingName + " portNo :" + portNo);
				return;
			} else {
				System.out.println(entity
						+ "Connection established successfully...with URL :"
						+ snowflakeURL + " for the targetHost " + targetHost
						+ " reportingName :" + reportingName + " portNo :"
						+ portNo);
			}
			// If no statement can be created, the connection is closed and the run ends with no
			// measures.
			try {
				st = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity
						+ " Failed to Create Statement for the targetHost "
						+ targetHost + " reportingName :" + reportingName
						+ " portNo :" + portNo, e.toString());
				closeConn(conn);
				e.printStackTrace();
				return;
			}
			System.out.println(entity + "Statement created.. for the targetHost "
					+ targetHost + " reportingName :" + reportingName
					+ " portNo :" + portNo);
			// Asks task_history for executions from measurePeriodForTest minutes before the
			// current timestamp onward, newest scheduled time first. The eleven columns are read
			// back by position, so their order must match the getString indexes below.
			String selectQry = "select name,database_name,schema_name,"
					+ "state,query_text,condition_text,error_code,error_message,"
					+ "scheduled_time,QUERY_START_TIME,COMPLETED_TIME "
					+ "from table(information_schema.task_history(dateadd('minutes',-"
					+ measurePeriodForTest
					+ ",current_timestamp()))) order by scheduled_time desc";

			System.out.println(entity + " selectQry :" + selectQry
					+ " targetHost " + targetHost + " reportingName :"
					+ reportingName + " portNo :" + portNo);
			String dbName = "";
			String name = "";
			String schema = "";
			String state = "";
			String queryText = "";
			String conditionText = "";
			String errorCode = "";
			String errorMessage = "";
			String scheduledTime = "";
			String queryStartTime = "";
			String completedTime = "";

			Hashtable metricsHash = new Hashtable();
			ArrayList tmpList = null;
			rs = st.executeQuery(selectQry);
			while (rs.next()) {
				name = rs.getString(1);
				dbName = rs.getString(2);
				schema = rs.getString(3);
				state = rs.getString(4);
				queryText = rs.getString(5);
				conditionText = rs.getString(6);
				errorCode = rs.getString(7);
				errorMessage = rs.getString(8);
				scheduledTime = rs.getString(9);
				queryStartTime = rs.getString(10);
				completedTime = rs.getString(11);

				if ((dbName == null) || (dbName.trim().length() == 0)) {
					/*
					 * Exclude tasks for which the database name is not present
					 * in the records.
					 */
					continue;
				}
				/* Before defining a new DB entry, make all values uniform. */
				dbName = dbName.trim();

				// Drop the fractional seconds from the timestamps
				if ((scheduledTime != null) && (scheduledTime.indexOf(".") > -1)) {
					// Everything from the first dot on is cut, so a value ending in 12:00:05.123
					// becomes 12:00:05; values without a dot stay as they are.
					scheduledTime = scheduledTime
							.substring(0, scheduledTime.indexOf("."));
				}

				if ((queryStartTime != null) && (queryStartTime.indexOf(".") > -1)) {
					queryStartTime = queryStartTime.substring(0, queryStartTime
							.indexOf("."));
				}

				if ((completedTime != null) && (completedTime.indexOf(".") > -1)) {
					completedTime = completedTime.substring(0, completedTime
							.indexOf("."));
				}

				// Substitute the blank with string -

				name = getValue(name);
				// Like name above, each of these becomes "-" when null or blank and is trimmed
				// otherwise. State and error message are not passed through getValue; the state is
				// trimmed later, when it is classified.
				schema = getValue(schema);
				queryText = getValue(queryText);
				conditionText = getValue(conditionText);
				errorCode = getValue(errorCode);
				scheduledTime = getValue(scheduledTime);
				queryStartTime = getValue(queryStartTime);
				completedTime = getValue(completedTime);

				/*
				 * Now, convert the SQLs in case it continues over multiple
				 * lines
				 */
				if ((queryText != null) && (queryText.trim().length() > 0)) {
					// Splits on newlines, trims each piece and joins the pieces with one space, so
					// "select 1\n   from t" becomes "select 1 from t". Consecutive newlines yield
					// no extra piece.
					StringBuffer stb = new StringBuffer();
					StringTokenizer stt = new StringTokenizer(queryText, "\n");

					while (stt.hasMoreTokens()) {
						String tmpStr = stt.nextToken().trim();
						stb.append(tmpStr);

						if (stt.hasMoreTokens()) {
							stb.append(" ");
						}
					}
					queryText = stb.toString();
				}

				if ((errorMessage != null) && (errorMessage.trim().length() > 0)) {
					StringBuffer stb = new StringBuffer();
					StringTokenizer stt = new StringTokenizer(errorMessage,
							"\n");

					while (stt.hasMoreTokens()) {
						String tmpStr = stt.nextToken().trim();
						stb.append(tmpStr);

						if (stt.hasMoreTokens()) {
							stb.append(" ");
						}
					}
					errorMessage = stb.toString();
				}
				/* Now, aggregate the data for the DBs. */
				tmpList = new ArrayList();
				// The counting loop reads this record back by index 0 to 9, so both orders must
				// change together. Here the completed time comes before the error code, unlike in
				// the query.
				tmpList.add(name);
				tmpList.add(schema);
				tmpList.add(state);
				tmpList.add(queryText);
				tmpList.add(conditionText);
				tmpList.add(scheduledTime);
				tmpList.add(queryStartTime);
				tmpList.add(completedTime);
				tmpList.add(errorCode);
				tmpList.add(errorMessage);

				// Rows of one database are appended in query order, so each list runs from newest
				// to oldest scheduled time.
				if ((metricsHash == null) || (!metricsHash.containsKey(dbName))) {
					ArrayList queryDataList = new ArrayList();
					queryDataList.add(tmpList);

					metricsHash.put(dbName, queryDataList);
				} else {
					ArrayList queryDataList = (ArrayList) metricsHash
							.get(dbName);
					queryDataList.add(tmpList);

					metricsHash.put(dbName, queryDataList);
				}
			} // while end

			// Resources are released as soon as all rows are read. The finally block closes them
			// again, which the close helpers tolerate because they catch every exception.
			closeRS(rs);
			closeST(st);
			closeConn(conn);

			/* Now, calculations at the database level. */
			System.out.println(entity + " metricsHash :" + metricsHash
					+ " targetHost " + targetHost + " reportingName :"
					+ reportingName + " portNo :" + portNo);
			// With no usable rows only a Summary is reported, holding one zero for each of the
			// measureCount measures.
			if ((metricsHash != null) && (metricsHash.size() == 0)) {
				/* NO data for any DB. */
				ArrayList sumList = new ArrayList();
				for (int cnt = 0; cnt < measureCount; cnt++) {
					sumList.add(new Double(0));
				}
				System.out.println(entity + " Info :" + "Summary"
						+ " summaryList :" + sumList);
				addNewMeasure("Summary", sumList);
			} else {
				double sumOfTotTaskCnt = 0;
				double sumOfSchTaskCnt = 0;
				double sumOfFailedTaskCnt = 0;
				double sumOfSkippedTaskCnt = 0;
				double sumOfSuccessTaskCnt = 0;
				double sumOfCancelledTaskCnt = 0;
				double sumOfRunnigTaskCnt = 0;

				// Hashtable key order is unspecified, so per-database measures are added in no
				// fixed order; the Summary is added after them.
				Enumeration e = metricsHash.keys();

				String database = "";
				String tmpName = "";
				String tmpSchName = "";
				String tmpState = "";
				String tmpQueryText = "";
				String tmpConditionText = "";
				String tmpScheduledTime = "";
				String tmpQueryStartTime = "";
				String tmpCompTime = "";
				String tmpErrorCode = "";
				String tmpErrorMessage = "";
				double totalTasks = 0;
				double schedTasks = 0;
				double failedTasks = 0;
				double skippedTasks = 0;
				double successTasks = 0;
				double cancelledTasks = 0;
				double runningTasks = 0;
				double remainingCount = 0;

				while (e.hasMoreElements()) {
					database = (String) e.nextElement();

					ArrayList tmpQueryDataList = (ArrayList) metricsHash
							.get(database);

					// Counters are reset and the three detail lists are new for each database, so
					// counts and records never mix across databases.
					tmpName = "";
					tmpSchName = "";
					tmpState = "";
					tmpQueryText = "";
					tmpConditionText = "";
					tmpScheduledTime = "";
					tmpQueryStartTime = "";
					tmpCompTime = "";
					tmpErrorCode = "";
					tmpErrorMessage = "";

					totalTasks = 0;
					schedTasks = 0;
					failedTasks = 0;
					skippedTasks = 0;
					successTasks = 0;
					cancelledTasks = 0;
					runningTasks = 0;

					ArrayList skippedTaskList = new ArrayList();
					ArrayList failedTaskList = new ArrayList();
					ArrayList cancelledTaskList = new ArrayList();

					if ((tmpQueryDataList != null)
							&& (tmpQueryDataList.size() > 0)) {
						for (int cnt = 0; cnt < tmpQueryDataList.size(); cnt++) {
							ArrayList tmpQueryDataRec = (ArrayList) tmpQueryDataList
									.get(cnt);

							tmpName = (String) tmpQueryDataRec.get(0);
							tmpSchName = (String) tmpQueryDataRec.get(1);
							tmpState = (String) tmpQueryDataRec.get(2);
							tmpQueryText = (String) tmpQueryDataRec.get(3);
							tmpConditionText = (String) tmpQueryDataRec.get(4);
							tmpScheduledTime = (String) tmpQueryDataRec.get(5);
							tmpQueryStartTime = (String) tmpQueryDataRec
									.get(6);
							tmpCompTime = (String) tmpQueryDataRec.get(7);
							tmpErrorCode = (String) tmpQueryDataRec.get(8);
							tmpErrorMessage = (String) tmpQueryDataRec.get(9);

							// Null or blank states are not counted. Matching ignores letter case,
							// and a state other than the six checked here adds to no measure and
							// not to the total.
							if ((tmpState != null)
									&& (tmpState.trim().length() > 0)) {
								tmpState = tmpState.trim();
								if (tmpState.equalsIgnoreCase("scheduled")) {
									schedTasks = schedTasks + 1;
								} else if (tmpState.equalsIgnoreCase("executing")) {
									runningTasks = runningTasks + 1;
								} else if (tmpState.equalsIgnoreCase("skipped")) {
									// Skipped, failed and cancelled tasks also get a detail
									// record: the nine fields of the row, without the state,
									// joined by fieldSep.
									skippedTasks = skippedTasks + 1;
									/*
									 * Here, we also need to collect DD details
									 * for the skipped tasks.
									 */
									skippedTaskList
											.add(tmpName
													+ fieldSep
													+ tmpSchName
													+ fieldSep
													+ tmpQueryText
													+ fieldSep
													+ tmpConditionText
													+ fieldSep
													+ tmpScheduledTime
													+ fieldSep
													+ tmpQueryStartTime
													+ fieldSep
													+ tmpCompTime
													+ fieldSep
													+ tmpErrorCode
													+ fieldSep
													+ tmpErrorMessage);
									// Putting the list again on each match only stores the same
									// list object under the same key.
									skippedTaskHash.put(database,
											skippedTaskList);
								} else if (tmpState.equalsIgnoreCase("succeeded")) {
									successTasks = successTasks + 1;
								} else if (tmpState.equalsIgnoreCase("failed")) {
									failedTasks = failedTasks + 1;
									/*
									 * Here, we also need to collect DD details
									 * for the failed tasks.
									 */
									failedTaskList
											.add(tmpName
													+ fieldSep
													+ tmpSchName
													+ fieldSep
													+ tmpQueryText
													+ fieldSep
													+ tmpConditionText
													+ fieldSep
													+ tmpScheduledTime
													+ fieldSep
													+ tmpQueryStartTime
													+ fieldSep
													+ tmpCompTime
													+ fieldSep
													+ tmpErrorCode
													+ fieldSep
													+ tmpErrorMessage);
									failedTaskHash.put(database, failedTaskList);
								} else if (tmpState.equalsIgnoreCase("cancelled")) {
									cancelledTasks = cancelledTasks + 1;
									/*
									 * Here, we also need to collect DD details
									 * for the cancelled tasks.
									 */
									cancelledTaskList
											.add(tmpName
													+ fieldSep
													+ tmpSchName
													+ fieldSep
													+ tmpQueryText
													+ fieldSep
													+ tmpConditionText
													+ fieldSep
													+ tmpScheduledTime
													+ fieldSep
													+ tmpQueryStartTime
													+ fieldSep
													+ tmpCompTime
													+ fieldSep
													+ tmpErrorCode
													+ fieldSep
													+ tmpErrorMessage);
									cancelledTaskHash.put(database,
											cancelledTaskList);
								}
							} // tmpState != null end
						} // cnt end

						System.out.println(entity + " failedTaskHash "
								+ failedTaskHash);
						System.out.println(entity + " cancelledTaskHash "
								+ cancelledTaskHash);
						System.out.println(entity + " skippedTaskHash "
								+ skippedTaskHash);

						// The total is the sum of the six counted states: for example, 3
						// succeeded, 1 failed and 1 skipped give 5.
						totalTasks = schedTasks + runningTasks + skippedTasks
								+ successTasks + failedTasks + cancelledTasks;

						// The order total, scheduled, running, skipped, successful, failed,
						// cancelled is the order of the measures, and the Summary list below keeps
						// it.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(totalTasks));
						measureList.add(new Double(schedTasks));
						measureList.add(new Double(runningTasks));
						measureList.add(new Double(skippedTasks));
						measureList.add(new Double(successTasks));
						measureList.add(new Double(failedTasks));
						measureList.add(new Double(cancelledTasks));

						System.out.println(entity + " database :" + database
								+ " measureList :" + measureList
								+ " targetHost " + targetHost
								+ " reportingName :" + reportingName
								+ " portNo :" + portNo);
						addNewMeasure(database, measureList);

						// The Summary adds each database's counts, so two databases with 5 and 2
						// tasks give a total of 7.
						sumOfTotTaskCnt = sumOfTotTaskCnt + totalTasks;
						sumOfSchTaskCnt = sumOfSchTaskCnt + schedTasks;
						sumOfRunnigTaskCnt = sumOfRunnigTaskCnt + runningTasks;
						sumOfSkippedTaskCnt = sumOfSkippedTaskCnt
								+ skippedTasks;
						sumOfSuccessTaskCnt = sumOfSuccessTaskCnt
								+ successTasks;
						sumOfFailedTaskCnt = sumOfFailedTaskCnt + failedTasks;
						sumOfCancelledTaskCnt = sumOfCancelledTaskCnt
								+ cancelledTasks;
					} // tmpQueryDataList != null end
				} // e.hasMoreElements() end
				ArrayList sumList = new ArrayList();
				sumList.add(new Double(sumOfTotTaskCnt));
				sumList.add(new Double(sumOfSchTaskCnt));
				sumList.add(new Double(sumOfRunnigTaskCnt));
				sumList.add(new Double(sumOfSkippedTaskCnt));
				sumList.add(new Double(sumOfSuccessTaskCnt));
				sumList.add(new Double(sumOfFailedTaskCnt));
				sumList.add(new Double(sumOfCancelledTaskCnt));
				System.out.println(entity + " Info :" + "Summary"
						+ " summaryList :" + sumList);
				addNewMeasure("Summary", sumList);
			}
		} catch (Exception e) {
			// Any failure while querying or counting is logged and ends the run before the Summary
			// is added; the finally block still closes the resources.
			logToErrorFile("ERROR:", entity
					+ " Exception while executing computeMeasures for the targetHost "
					+ targetHost + " reportingName :" + reportingName
					+ " portNo :" + portNo, e.toString());
			e.printStackTrace();
			return;
		} finally {
			closeRS(rs);
			closeST(st);
			closeConn(conn);
		}
	}

	@Override
	public void freeTest() {
		// Replacing the three detail tables means the detail-diagnosis methods find no records
		// until computeMeasures runs again.
		failedTaskHash = new Hashtable();
		cancelledTaskHash = new Hashtable();
		skippedTaskHash = new Hashtable();
	}

	/**
	 * Closes quietly: a null result set is skipped and any exception from close is swallowed, so
	 * it can be called twice; closeST and closeConn below do the same for a statement and a
	 * connection.
	 */
	private void closeRS(ResultSet rs) {

		try {
			if (rs != null) {
				rs.close();
			}
			rs = null;
		} catch (Exception e1) {
			rs = null;
		}
	}

	private void closeST(Statement stat) {

		try {
			if (stat != null) {
				stat.close();
			}
			stat = null;
		} catch (Exception e1) {
			stat = null;
		}
	}

	private void closeConn(Connection connection) {

		try {
			if (connection != null) {
				connection.close();
			}
			connection = null;
		} catch (Exception e1) {
			connection = null;
		}
	}

	private double getDoubleVal(Double doubleValue) {
		double ret = 0;
		if (doubleValue != null) {
			ret = doubleValue.doubleValue();
		}
		return ret;
	}

	/**
	 * Normalises one text value for the detail records: null or blank gives "-", and anything else
	 * is returned trimmed, so "  T1 " gives "T1".
	 */
	public String getValue(String str) {
		String retStr = "-";
		if ((str == null) || (str.trim().length() == 0)) {
			retStr = "-";
		} else {
			retStr = str.trim();
		}
		return retStr;
	}

	/**
	 * Loads the driver class, then opens the connection. A missing driver class is only printed
	 * and the connection is still tried. Any other failure is logged and null is returned, which
	 * computeMeasures checks.
	 */
	public Connection getConnection(String driver, String dbURL,
			Properties properties) {

		Connection connection = null;
		try {
			System.out.println(" snowflakeURL :" + dbURL);
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException fcnf) {
				fcnf.printStackTrace();
			}
			connection = DriverManager.getConnection(dbURL, props);
		} catch (Exception e) {
			e.printStackTrace();
			connection = null;
			logToErrorFile("ERROR:", entity
					+ " Exception while getting connection for the targetHost "
					+ targetHost + " reportingName :" + reportingName
					+ " portNo :" + portNo, e.toString());
		}
		return connection;
	}

	/**
	 * Builds the test from the command-line arguments and runs one measurement pass with an empty
	 * result table.
	 */
	public static void main(String[] args) {
		SFTaskStatTest sfTaskStatTest = new SFTaskStatTest(args);
		sfTaskStatTest.computeMeasures(new Hashtable());
	}

}
