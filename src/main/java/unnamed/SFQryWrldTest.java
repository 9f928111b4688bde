/*
 * Collects Snowflake query-history timings for the last measure period and reports them per
 * database as one measure row plus ranked detail lists. The constructor turns test parameters into
 * a JDBC URL and connection properties, and loads a shared field separator while it is still
 * empty. computeMeasures opens a connection, reads every query in the time window, and groups
 * cleaned rows by database name. For each database it runs six descending sorts, takes one measure
 * value from the first row of each, and keeps up to ddCount leading rows with a positive timing as
 * separator-joined strings in six public hashtables keyed by database. Those hashtables are
 * rebuilt at the start of each run and emptied by freeTest.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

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

public class SFQryWrldTest extends GenericTest {
	private String userName = "";
	private String password = "";
	private String databaseName = "";
	private String schemaName = "";
	private String warehouseName = "";
	private String role = "";
	private Properties props = new Properties();
	/**
	 * Shared by all instances and filled at most once while non-empty; because it starts as an
	 * empty string, the first constructor to run fetches the real separator through EgTesterInfo.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor for the double-checked load of fieldSep, so concurrent constructors do not both
	 * fetch the separator.
	 */
	private static String lock = new String("x");
	private String snowflakeURL = "";
	public Hashtable failedLoginHash = new Hashtable();
	private String prevTime = "";
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Each of the six hashtables maps a database name to an ArrayList of detail strings, the
	 * fields joined with fieldSep in this order: session id, start time, user, schema, query type,
	 * the six timings, query id and query text.
	 */
	public Hashtable executionTimeHash = new Hashtable();
	public Hashtable compilationTimeHash = new Hashtable();
	public Hashtable queuedProvisioningTimeHash = new Hashtable();
	public Hashtable queuedLoadTimeHash = new Hashtable();
	public Hashtable queuedRepairTimeHash = new Hashtable();
	public Hashtable transactionBlockTimeHash = new Hashtable();

	/**
	 * Limits how many sorted rows per database go into each detail list; 5 unless the ddCount
	 * parameter holds a valid integer.
	 */
	private int ddCount = 5;

	private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";

	/**
	 * Reads the connection parameters, where a missing value or the text "NULL" or "none" in any
	 * case becomes an empty string, then builds the URL and the Properties used for every
	 * connection.
	 */
	public SFQryWrldTest(String[] argArr) {
		super(argArr);
		this.setMeasureCount(measureCount);
		userName = getValueForParam("user_name");
		password = getValueForParam("password");
		databaseName = getValueForParam("database_name");
		warehouseName = getValueForParam("warehouse_name");
		String ddCountStr = getValueForParam("ddCount");

		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName = "";
		}

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}
		if (databaseName == null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none")) {
			databaseName = "";
		}
		if (warehouseName == null || warehouseName.equalsIgnoreCase("NULL") || warehouseName.equalsIgnoreCase("none")) {
			warehouseName = "";
		}

		// An absent ddCount or "none" keeps the default of 5; text that is not an integer, such as
		// "five", also falls back to 5 after printing the stack trace.
		if (ddCountStr == null || ddCountStr.equalsIgnoreCase("none")) {
		}else {
			try {
				ddCount = Integer.parseInt(ddCountStr);
			}catch(NumberFormatException nfe) {
				ddCount = 5;
				nfe.printStackTrace();
			}
		}
				
		snowflakeURL = "jdbc:snowflake://" + targetHost + "." + "snowflakecomputing.com";
		props.setProperty("user", userName);
		props.setProperty("password", password);
		props.setProperty("warehouse", warehouseName);
		props.setProperty("db", databaseName);
		// Schema and role are fixed values here and are not read from the test parameters.
		props.put("schema", "PUBLIC");
		props.put("role", "ACCOUNTADMIN");
		// The outer check skips the lock on later constructions; the inner check stops a second
		// thread that waited on the lock from fetching again.
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo theTester = new EgTesterInfo("agent");
					fieldSep = theTester.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	/**
	 * Runs one measurement cycle: connect, query the history window, group rows by database, then
	 * build measures and detail lists per database. Each failure path logs and returns, and the
	 * finally block closes whatever JDBC objects were opened.
	 */
	@Override
	public void computeMeasures(Hashtable paramValues) {

		Connection conn = null;
		Statement st = null;
		ResultSet theRS = null;
		String selectQry = null;
		try {

			// Replacing the six tables at the start of each run means databases with no queries in
			// this window leave no detail from an earlier run.
			executionTimeHash = new Hashtable();
			compilationTimeHash = new Hashtable();
			queuedLoadTimeHash = new Hashtable();
			queuedRepairTimeHash = new Hashtable();
			queuedProvisioningTimeHash = new Hashtable();
			transactionBlockTimeHash = new Hashtable();
			int min = 0;
			// The cast applies to measurePeriod before the division, and integer division
			// truncates, so 300000 ms gives 5 minutes and 90000 ms gives 1.
			int measurePeriodForTest = (int) measurePeriod / (1000 * 60);

			System.out.println(entity + " measurePeriodForTest :" + measurePeriodForTest);
			conn = getConnection(driver, snowflakeURL, props);

			// getConnection returns null instead of throwing, so this check is the only guard; the
			// return still passes through the finally block.
			if (conn == null) {
				logToErrorFile("ERROR", entity, "Connection is null for the targetHost " + targetHost
						+ " reportingName :" + reportingName + " portNo :" + portNo);
				return;
			}

			System.out.println(entity + "Connection established successfully..." + "with URL :" + snowflakeURL
					+ " for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

			try {
				st = conn.createStatement();
			} catch (Exception ex) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement for the targetHost " + targetHost
						+ " reportingName :" + reportingName + " portNo :" + portNo, ex.toString());
				closeConn(conn);
				ex.printStackTrace();
				return;
			}

			System.out.println(entity + "Statement created.." + " for the targetHost " + targetHost
					+ " reportingName :" + reportingName + " portNo :" + portNo);

			// The window runs from measurePeriodForTest minutes before the current timestamp up to
			// now, ordered by start time, and the fourteen selected columns are read back by
			// position below.
			selectQry =  "select SESSION_ID,START_TIME,USER_NAME,DATABASE_NAME,SCHEMA_NAME,QUERY_TYPE,EXECUTION_TIME,COMPILATION_TIME,QUEUED_PROVISIONING_TIME,QUEUED_REPAIR_TIME,QUEUED_OVERLOAD_TIME,TRANSACTION_BLOCKED_TIME,QUERY_ID,QUERY_TEXT from table(information_schema.query_history(dateadd('minutes',-" +measurePeriodForTest +",current_timestamp()),current_timestamp())) order by start_time";
			System.out.println(entity + " selectQry :" + selectQry + " targetHost " + targetHost
					+ " reportingName :" + reportingName + " portNo :" + portNo);

			String sessionId = "";
			String startTime = "";
			// These locals share names with the instance fields; within this method they hold
			// per-row values only, and the connection settings in the fields are left unchanged.
			String userName = "";
			String databaseName = "";
			String schemaName = "";
			String queryType = "";
			String queryText = "";
			String executionTime = "";
			String compilationTime = "";
			String queuedProvisioningTime = "";
			String queuedLoadTime = "";
			String queuedRepairTime = "";
			String transactionBlockTime = "";
			String queryId = "";
			// Groups rows by database name: each key maps to an ArrayList of 13-element row lists.
			Hashtable metricsHash = new Hashtable();
			ArrayList metricRowsList = new ArrayList();

			double execTimeDoubleVal = 0;
			double executionTimeDoubleVal = 0;
			double compTimeDoubleVal = 0;
			double provisioningTimeDoubleVal = 0;
			double queuedLoadTimeDoubleVal = 0;
			double queuedRepairTimeDoubleVal = 0;
			double transactionBlockTimeDoubleVal = 0;

			theRS = st.executeQuery(selectQry);

			while (theRS.next()) {
				sessionId = theRS.getString(1);
				startTime = theRS.getString(2);
				userName = theRS.getString(3);
				databaseName = theRS.getString(4);
				schemaName = theRS.getString(5);
				queryType = theRS.getString(6);
				// getDouble returns 0 for SQL NULL, so a missing timing is treated as zero.
				execTimeDoubleVal = theRS.getDouble(7);
				compTimeDoubleVal = theRS.getDouble(8);
				provisioningTimeDoubleVal = theRS.getDouble(9);
				queuedRepairTimeDoubleVal = theRS.getDouble(10);
				queuedLoadTimeDoubleVal = theRS.getDouble(11);
				transactionBlockTimeDoubleVal = theRS.getDouble(12);
				queryId = theRS.getString(13);
				queryText = theRS.getString(14);

				// Each positive timing is divided by 1000, so 2500 becomes 2.5; zero stays zero.
				if (execTimeDoubleVal > 0)
					execTimeDoubleVal = execTimeDoubleVal / 1000;
				if (compTimeDoubleVal > 0)
					compTimeDoubleVal = compTimeDoubleVal / 1000;
				if (provisioningTimeDoubleVal > 0)
					provisioningTimeDoubleVal = provisioningTimeDoubleVal / 1000;
				if (queuedRepairTimeDoubleVal > 0)
					queuedRepairTimeDoubleVal = queuedRepairTimeDoubleVal / 1000;
				if (queuedLoadTimeDoubleVal > 0)
					queuedLoadTimeDoubleVal = queuedLoadTimeDoubleVal / 1000;
				if (transactionBlockTimeDoubleVal > 0)
					transactionBlockTimeDoubleVal = transactionBlockTimeDoubleVal / 1000;

				// Rows without a database name are dropped before any grouping, so every key in
				// metricsHash is a non-blank name; keys are not trimmed, so names that differ only
				// in spaces stay separate.
				if (databaseName == null || databaseName.trim().length() == 0) {
					continue;
				}
				// Cuts the start time at its first dot, so "12:30:07.123" becomes "12:30:07".
				if (startTime != null && startTime.indexOf(".") > -1) {
					startTime = startTime.substring(0, startTime.indexOf("."));
				}

				// Joins the query onto one line: each newline-separated piece is trimmed and the
				// pieces are joined with single spaces, so "select *\n   from t" becomes "select *
				// from t".
				if (queryText != null && queryText.trim().length() > 0) {
					StringBuffer queryTextBuff = new StringBuffer();
					StringTokenizer strToken = new StringTokenizer(queryText, "\n");
					while (strToken.hasMoreTokens()) {
						queryTextBuff.append(strToken.nextToken().trim());
						if (strToken.hasMoreTokens()) {
							queryTextBuff.append(" ");
						}
					}

					queryText = queryTextBuff.toString();
				}

				// getValue turns null or blank text into "-" and trims the rest, so later string
				// building never sees null for these fields.
				sessionId = getValue(sessionId);
				startTime = getValue(startTime);
				userName = getValue(userName);
				schemaName = getValue(schemaName);
				queryType = getValue(queryType);
				queryId = getValue(queryId);

				// Row layout relied on by every index read below: 0 session, 1 start time, 2 user,
				// 3 schema, 4 query type, 5 to 10 the six Double timings in the order added, 11
				// query id, 12 query text.
				ArrayList rowDataList = new ArrayList();

				rowDataList.add(sessionId);
				rowDataList.add(startTime);
				rowDataList.add(userName);
				rowDataList.add(schemaName);
				rowDataList.add(queryType);
				rowDataList.add(new Double(execTimeDoubleVal));
				rowDataList.add(new Double(compTimeDoubleVal));
				rowDataList.add(new Double(provisioningTimeDoubleVal));
				rowDataList.add(new Double(queuedRepairTimeDoubleVal));
				rowDataList.add(new Double(queuedLoadTimeDoubleVal));
				rowDataList.add(new Double(transactionBlockTimeDoubleVal));
				rowDataList.add(queryId);
				rowDataList.add(queryText);

				System.out.println(entity + " databaseName :" + databaseName);
				// The first row for a database creates its list; later rows are appended to the
				// same list, which is put back under the same key.
				if (metricsHash != null && metricsHash.containsKey(databaseName)) {
					metricRowsList = (ArrayList) metricsHash.get(databaseName);
					metricRowsList.add(rowDataList);
					metricsHash.put(databaseName, metricRowsList);
				} else {
					metricRowsList = new ArrayList();
					metricRowsList.add(rowDataList);
					metricsHash.put(databaseName, metricRowsList);
				}
			}

			// The JDBC objects are closed as soon as reading ends, before the per-database work;
			// the finally block calls the same helpers again, which catch any exception.
			closeRS(theRS);
			closeST(st);
			closeConn(conn);

			System.out.println(entity + " metricsHash :" + metricsHash + " targetHost " + targetHost
					+ " reportingName :" + reportingName + " portNo :" + portNo);

			ArrayList measureList = null;
			Enumeration tmpComboEn = null;
			// Hashtable key order is not defined, so databases are processed and reported in no
			// fixed order.
			tmpComboEn = metricsHash.keys();
			
			while (tmpComboEn.hasMoreElements()) {

				String upObjKeyStr = (String) tmpComboEn.nextElement();
				
				metricRowsList = (ArrayList) metricsHash.get(upObjKeyStr);
				measureList = new ArrayList();

				// The sum and highest locals are declared per database, but the code below never
				// reads or changes them.
				double executionTimeDoubleSum = 0;
				double compTimeDoubleSum = 0;
				double queuedProvisioningTimeDoubleSum = 0;
				double queuedLoadTimeDoubleSum = 0;
				double queuedRepairTimeDoubleSum = 0;
				double transactionBlockTimeDoubleSum = 0;
				
				 double highestExecutionTimeDoubleSum = 0;
				 double highestCompilationTimeDoubleSum = 0;
				 double highestqueueProvisioningTimeDoubleSum = 0;
				 double highestqueueRepairTimeDoubleSum = 0;
				 double highestqueueLoadTimeDoubleSum = 0;
				 double highestTransactionBlockTimeDoubleSum = 0;

				// Every list in metricsHash holds at least one row, so this branch runs for each
				// key; otherwise measureList would stay empty.
				if (metricRowsList != null && metricRowsList.size() > 0) {

					// sort the rows by each timing column and keep the top ddCount entries per database
					EgSorter oSorter = new EgSorter(metricRowsList, 13);

					ArrayList sortByExecutionTime = (ArrayList) oSorter.sort(6, "Double", "desc");
					ArrayList topFiveHighestExecutionTimeList = new ArrayList();
					for (int i = 0; i < sortByExecutionTime.size(); i++) {
						ArrayList rowDatList = (ArrayList) sortByExecutionTime.get(i);
						if (rowDatList != null && rowDatList.size() > 0) {
							sessionId = (String) rowDatList.get(0);
							startTime = (String) rowDatList.get(1);
							userName = (String) rowDatList.get(2);
							schemaName = (String) rowDatList.get(3);
							queryType = (String) rowDatList.get(4);
							queryId = (String) rowDatList.get(11);
							queryText = (String) rowDatList.get(12);

							// getDoubleVal turns a null Double into 0, so the comparisons and
							// string building below never unbox null.
							executionTimeDoubleVal = getDoubleVal((Double) rowDatList.get(5));
							compTimeDoubleVal = getDoubleVal((Double) rowDatList.get(6));
							provisioningTimeDoubleVal = getDoubleVal((Double) rowDatList.get(7));
							queuedRepairTimeDoubleVal = getDoubleVal((Double) rowDatList.get(8));
							queuedLoadTimeDoubleVal = getDoubleVal((Double) rowDatList.get(9));
							transactionBlockTimeDoubleVal = getDoubleVal((Double) rowDatList.get(10));

							// The value from the first sorted row becomes this pass's measure;
							// each of the six passes adds exactly one value, so measureList holds
							// six values in pass order.
							if (i == 0) {
								measureList.add(new Double(executionTimeDoubleVal));
							}
							// The break comes after the measure is taken and before the row is
							// added, so at most ddCount rows (indexes 0 to ddCount-1) are listed;
							// with 5 and eight rows, rows 0 to 4 are considered. A ddCount of 0
							// lists nothing, and a negative one never breaks.
							if (i == ddCount) {
								break;
							}
										
							// Zero timings are left out, so a database whose queries all executed
							// instantly gets an empty list rather than padded entries.
							if (executionTimeDoubleVal > 0) {
								topFiveHighestExecutionTimeList.add(sessionId + fieldSep + startTime + fieldSep
										+ userName + fieldSep + schemaName + fieldSep + queryType + fieldSep
										+ executionTimeDoubleVal + fieldSep + compTimeDoubleVal + fieldSep
										+ provisioningTimeDoubleVal + fieldSep + queuedRepairTimeDoubleVal + fieldSep
										+ queuedLoadTimeDoubleVal + fieldSep + transactionBlockTimeDoubleVal + fieldSep + queryId +fieldSep+queryText);
							}
						}

					}

					// The list is stored even when empty, so every processed database has a key in
					// each table.
					executionTimeHash.put(upObjKeyStr, topFiveHighestExecutionTimeList);

					// The same sorter instance is asked for a different descending order in each
					// pass; each pass repeats the extract, measure, cutoff and filter steps of the
					// execution-time pass.
					ArrayList sortByCompilationTime = (ArrayList) oSorter.sort(7, "Double", "desc");
					ArrayList topFiveCompilationTimeList = new ArrayList();
					for (int i = 0; i < sortByExecutionTime.size(); i++) {
						ArrayList rowDatList = (ArrayList) sortByCompilationTime.get(i);
						if (rowDatList != null && rowDatList.size() > 0) {
							sessionId = (String) rowDatList.get(0);
							startTime = (String) rowDatList.get(1);
							userName = (String) rowDatList.get(2);
							schemaName = (String) rowDatList.get(3);
							queryType = (String) rowDatList.get(4);
							queryId = (String) rowDatList.get(11);
							queryText = (String) rowDatList.get(12);

							executionTimeDoubleVal = getDoubleVal((Double) rowDatList.get(5));
							compTimeDoubleVal = getDoubleVal((Double) rowDatList.get(6));
							provisioningTimeDoubleVal = getDoubleVal((Double) rowDatList.get(7));
							queuedRepairTimeDoubleVal = getDoubleVal((Double) rowDatList.get(8));
							queuedLoadTimeDoubleVal = getDoubleVal((Double) rowDatList.get(9));
							transactionBlockTimeDoubleVal = getDoubleVal((Double) rowDatList.get(10));

							if (i == 0) {
								measureList.add(new Double(compTimeDoubleVal));
							}
							if (i == ddCount) {
								break;
							}
							if (compTimeDoubleVal > 0) {
								topFiveCompilationTimeList.add(sessionId + fieldSep + startTime + fieldSep + userName
										+ fieldSep + schemaName + fieldSep + queryType + fieldSep + executionTimeDoubleVal
										+ fieldSep + compTimeDoubleVal + fieldSep + provisioningTimeDoubleVal + fieldSep
										+ queuedRepairTimeDoubleVal + fieldSep + queuedLoadTimeDoubleVal + fieldSep
										+ transactionBlockTimeDoubleVal + fieldSep + queryId +fieldSep+queryText);
							}
						}
					}

					compilationTimeHash.put(upObjKeyStr, topFiveCompilationTimeList);
					
					ArrayList sortByqueuedProvisioningTime = (ArrayList) oSorter.sort(8, "Double", "desc");
					ArrayList topFivequeuedProvisioningTimeList = new ArrayList();

					for (int i = 0; i < sortByExecutionTime.size(); i++) {
						ArrayList rowDatList = (ArrayList) sortByqueuedProvisioningTime.get(i);
						if (rowDatList != null && rowDatList.size() > 0) {
							sessionId = (String) rowDatList.get(0);
							startTime = (String) rowDatList.get(1);
							userName = (String) rowDatList.get(2);
							schemaName = (String) rowDatList.get(3);
							queryType = (String) rowDatList.get(4);
							queryId = (String) rowDatList.get(11);
							queryText = (String) rowDatList.get(12);

							executionTimeDoubleVal = getDoubleVal((Double) rowDatList.get(5));
							compTimeDoubleVal = getDoubleVal((Double) rowDatList.get(6));
							provisioningTimeDoubleVal = getDoubleVal((Double) rowDatList.get(7));
							queuedRepairTimeDoubleVal = getDoubleVal((Double) rowDatList.get(8));
							queuedLoadTimeDoubleVal = getDoubleVal((Double) rowDatList.get(9));
							transactionBlockTimeDoubleVal = getDoubleVal((Double) rowDatList.get(10));
							
							if (i == 0) {
								measureList.add(new Double(provisioningTimeDoubleVal));
							}
							if (i == ddCount) {
								break;
							}

							if (provisioningTimeDoubleVal > 0) {
								topFivequeuedProvisioningTimeList.add(sessionId + fieldSep + startTime + fieldSep
										+ userName + fieldSep + schemaName + fieldSep + queryType + fieldSep
										+ executionTimeDoubleVal + fieldSep + compTimeDoubleVal + fieldSep
										+ provisioningTimeDoubleVal + fieldSep + queuedRepairTimeDoubleVal + fieldSep
										+ queuedLoadTimeDoubleVal + fieldSep + transactionBlockTimeDoubleVal + fieldSep + queryId +fieldSep +queryText );
							}
						}

					}

					queuedProvisioningTimeHash.put(upObjKeyStr, topFivequeuedProvisioningTimeList);

					ArrayList sortByLoadTime = (ArrayList) oSorter.sort(9, "Double", "desc");
					ArrayList topFiveLoadTimeList = new ArrayList();
					for (int i = 0; i < sortByExecutionTime.size(); i++) {
						ArrayList rowDatList = (ArrayList) sortByLoadTime.get(i);
						if (rowDatList != null && rowDatList.size() > 0) {
							sessionId = (String) rowDatList.get(0);
							startTime = (String) rowDatList.get(1);
							userName = (String) rowDatList.get(2);
							schemaName = (String) rowDatList.get(3);
							queryType = (String) rowDatList.get(4);
							queryId = (String) rowDatList.get(11);
							queryText = (String) rowDatList.get(12);

							executionTimeDoubleVal = getDoubleVal((Double) rowDatList.get(5));
							compTimeDoubleVal = getDoubleVal((Double) rowDatList.get(6));
							provisioningTimeDoubleVal = getDoubleVal((Double) rowDatList.get(7));
							queuedRepairTimeDoubleVal = getDoubleVal((Double) rowDatList.get(8));
							queuedLoadTimeDoubleVal = getDoubleVal((Double) rowDatList.get(9));
							transactionBlockTimeDoubleVal = getDoubleVal((Double) rowDatList.get(10));
							
							if (i == 0) {
								measureList.add(new Double(queuedLoadTimeDoubleVal));
							}
							if (i == ddCount) {
								break;
							}
							if (queuedRepairTimeDoubleVal > 0) {
								topFiveLoadTimeList.add(sessionId + fieldSep + startTime + fieldSep + userName + fieldSep
										+ schemaName + fieldSep + queryType + fieldSep + executionTimeDoubleVal
										+ fieldSep + compTimeDoubleVal + fieldSep + provisioningTimeDoubleVal
										+ fieldSep + queuedRepairTimeDoubleVal + fieldSep + queuedLoadTimeDoubleVal
										+ fieldSep + transactionBlockTimeDoubleVal + fieldSep + queryId +fieldSep+ queryText);
							}
						}
					}

					queuedLoadTimeHash.put(upObjKeyStr, topFiveLoadTimeList);

					ArrayList sortByQueuedRepairTime = (ArrayList) oSorter.sort(10, "Double", "desc");
					ArrayList topFiveQueuedRepairTimeList = new ArrayList();
					for (int i = 0; i < sortByExecutionTime.size(); i++) {
						ArrayList rowDatList = (ArrayList) sortByQueuedRepairTime.get(i);
						if (rowDatList != null && rowDatList.size() > 0) {
							sessionId = (String) rowDatList.get(0);
							startTime = (String) rowDatList.get(1);
							userName = (String) rowDatList.get(2);
							schemaName = (String) rowDatList.get(3);
							queryType = (String) rowDatList.get(4);
							queryId = (String) rowDatList.get(11);
							queryText = (String) rowDatList.get(12);

							executionTimeDoubleVal = getDoubleVal((Double) rowDatList.get(5));
							compTimeDoubleVal = getDoubleVal((Double) rowDatList.get(6));
							provisioningTimeDoubleVal = getDoubleVal((Double) rowDatList.get(7));
							queuedRepairTimeDoubleVal = getDoubleVal((Double) rowDatList.get(8));
							queuedLoadTimeDoubleVal = getDoubleVal((Double) rowDatList.get(9));
							transactionBlockTimeDoubleVal = getDoubleVal((Double) rowDatList.get(10));
							
							if (i == 0) {
								measureList.add(new Double(queuedRepairTimeDoubleVal));
							}
							if (i == ddCount) {
								break;
							}
							if (queuedLoadTimeDoubleVal > 0) {
								topFiveQueuedRepairTimeList.add(sessionId + fieldSep + startTime + fieldSep + userName
										+ fieldSep + schemaName + fieldSep + queryType + fieldSep + executionTimeDoubleVal
										+ fieldSep + compTimeDoubleVal + fieldSep + provisioningTimeDoubleVal + fieldSep
										+ queuedRepairTimeDoubleVal + fieldSep + queuedLoadTimeDoubleVal + fieldSep
										+ transactionBlockTimeDoubleVal + fieldSep + queryId+fieldSep+queryText);
							}
						}

					}

					queuedRepairTimeHash.put(upObjKeyStr, topFiveQueuedRepairTimeList);
					
					ArrayList sortBytransactionBlockTime = (ArrayList) oSorter.sort(11, "Double", "desc");
					ArrayList topFivetransactionBlockTimeList = new ArrayList();
					for (int i = 0; i < sortByExecutionTime.size(); i++) {
						ArrayList rowDatList = (ArrayList) sortBytransactionBlockTime.get(i);
						if (rowDatList != null && rowDatList.size() > 0) {
							sessionId = (String) rowDatList.get(0);
							startTime = (String) rowDatList.get(1);
							userName = (String) rowDatList.get(2);
							schemaName = (String) rowDatList.get(3);
							queryType = (String) rowDatList.get(4);
							queryId = (String) rowDatList.get(11);
							queryText = (String) rowDatList.get(12);

							executionTimeDoubleVal = getDoubleVal((Double) rowDatList.get(5));
							compTimeDoubleVal = getDoubleVal((Double) rowDatList.get(6));
							provisioningTimeDoubleVal = getDoubleVal((Double) rowDatList.get(7));
							queuedRepairTimeDoubleVal = getDoubleVal((Double) rowDatList.get(8));
							queuedLoadTimeDoubleVal = getDoubleVal((Double) rowDatList.get(9));
							transactionBlockTimeDoubleVal = getDoubleVal((Double) rowDatList.get(10));

							if (i == 0) {
								measureList.add(new Double(transactionBlockTimeDoubleVal));
							}
							if (i == ddCount) {
								break;
							}
							
							if (transactionBlockTimeDoubleVal > 0) {
								
								topFivetransactionBlockTimeList.add(sessionId + fieldSep + startTime + fieldSep + userName
										+ fieldSep + schemaName + fieldSep + queryType + fieldSep + executionTimeDoubleVal
										+ fieldSep + compTimeDoubleVal + fieldSep + provisioningTimeDoubleVal + fieldSep
										+ queuedRepairTimeDoubleVal + fieldSep + queuedLoadTimeDoubleVal + fieldSep
										+ transactionBlockTimeDoubleVal + fieldSep + queryId+fieldSep+queryText);
							}
						}
					}

					transactionBlockTimeHash.put(upObjKeyStr, topFivetransactionBlockTimeList);

				}
				System.out.println(entity + " Database :" + upObjKeyStr + " measureList :" + measureList
						+ " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
				// Emits one measure row per database, with the database name as the descriptor and
				// the six values gathered above.
				addNewMeasure(upObjKeyStr, measureList);
			}
			System.out.println(entity + " executionTimeHash :" + executionTimeHash);
			System.out.println(entity + " compilationTimeHash :" + compilationTimeHash);
			System.out.println(entity + "" + " queuedLoadTimeHash :" + queuedLoadTimeHash);
			System.out.println(entity + "" + " queuedRepairTimeHash :" + queuedRepairTimeHash);
			System.out.println(entity + "" + " queuedProvisioningTimeHash :" + queuedProvisioningTimeHash);
			System.out.println(entity + "" + " transactionBlockTimeHash :" + transactionBlockTimeHash);

		} catch (Exception ex) {
			// Any SQL or runtime failure during the run is logged with the host details; the
			// detail tables may then hold only the databases finished before the failure.
			logToErrorFile("ERROR:", entity + " Exception while executing computeMeasures for the targetHost "
					+ targetHost + " reportingName :" + reportingName + " portNo :" + portNo, ex.toString());
			ex.printStackTrace();
			return;
		} finally {
			// Runs on every exit path, including the early returns; after a normal run these calls
			// repeat the earlier closes, and the helpers ignore null handles and swallow
			// exceptions.
			closeRS(theRS);
			closeST(st);
			closeConn(conn);
		}

	}

	@Override
	public void freeTest() {
		// Drops all detail lists by pointing the six fields at new empty tables.
		executionTimeHash = new Hashtable();
		compilationTimeHash = new Hashtable();
		queuedLoadTimeHash = new Hashtable();
		queuedRepairTimeHash = new Hashtable();
		queuedProvisioningTimeHash = new Hashtable();
		transactionBlockTimeHash = new Hashtable();

	}


	/**
	 * Closes a result set when one is given and ignores any failure; clearing the parameter
	 * affects only this local copy.
	 */
	private void closeRS(ResultSet aRS) {
		try {
			if (aRS != null) {
				aRS.close();
			}
			aRS = null;
		} catch (Exception e) {
			aRS = null;
		}
	}

	private void closeST(Statement aST) {
		try {
			if (aST != null) {
				aST.close();
			}
			aST = null;
		} catch (Exception e) {
			aST = null;
		}
	}

	private void closeConn(Connection aConn) {
		try {
			if (aConn != null) {
				aConn.close();
			}
			aConn = null;
		} catch (Exception e) {
			aConn = null;
		}
	}

	/**
	 * Unboxes a Double, giving 0 for null.
	 */
	private double getDoubleVal(Double inDoubleObj) {

		double val = 0;
		if (inDoubleObj != null) {
			val = (double) inDoubleObj;
		}
		return val;
	}

	/**
	 * Normalizes display text: null or whitespace-only input gives "-", anything else is returned
	 * trimmed, so "  ADMIN " becomes "ADMIN".
	 */
	public String getValue(String str) {
		if (str == null || str.trim().length() == 0) {
			return "-";
		} else {
			return str.trim();
		}
	}

	/**
	 * Returns an open connection, or null after logging when DriverManager fails; callers must
	 * check for null because no exception escapes.
	 */
	public Connection getConnection(String driverName, String snowflakeURL, Properties properties) {
		Connection conn = null;
		try {
			System.out.println(" snowflakeURL :" + snowflakeURL);

			try {
				// A missing driver class is only printed; the code still goes on to ask
				// DriverManager for a connection.
				Class.forName(driverName);
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			}

			conn = DriverManager.getConnection(snowflakeURL, props);
		} catch (Exception e) {
			e.printStackTrace();
			conn = null;
			logToErrorFile("ERROR:", entity + " Exception while getting connection for the targetHost " + targetHost
					+ " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
		}
		return conn;
	}


	/**
	 * Runs one measurement cycle from the command line: the arguments become the test parameters,
	 * and an empty table is passed as paramValues.
	 */
	public static void main(String[] argArr) {
		SFQryWrldTest egTest = new SFQryWrldTest(argArr);
		Hashtable ht = new Hashtable();
		egTest.computeMeasures(ht);
	}

}
