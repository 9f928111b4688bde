/*
 * Collects per-program session activity from each SQL Azure database in dbList and turns it into
 * measures keyed by database name and program name. On each cycle, debugComputeMeasures first
 * confirms the server version is 12 or later. Then, for each database, it opens a connection,
 * reads the CPU count, builds four variants of one session query (ordered by memory, CPU time,
 * wait time and read/write volume) and hands each variant to a reader method. Each reader fills a
 * shared detail table with up to five formatted session rows per key, records the key in
 * programNameList and returns an average and a first-seen value per key. The caller merges the
 * four results into one eight-value measure list per key.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Instances keep state across cycles. The version-check latch, the log throttle counter and
 * programNameList persist between calls, while the four detail tables are rebuilt for every
 * database polled.
 */
public class SqlAzuSesResTest extends AzureBase {
	/**
	 * Database names to poll, filled by getDBList in the constructor. Element 0 is also the
	 * database through which the server version is checked, and entries are cast to String when
	 * read.
	 */
	ArrayList dbList = null;
	boolean isFirstTime = true;

	/**
	 * Detail-field separator shared by all instances. It starts empty and the first constructor to
	 * run loads it from EgTesterInfo, using sync0 as the lock, so later instances reuse the loaded
	 * value.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for the one-time load of fieldSep. It is created with new String, so it is a
	 * distinct object rather than the pooled literal, and nothing else locks on it by accident.
	 */
	private static String sync0 = new String("x");
	/**
	 * While true, debugComputeMeasures looks the server version up at the start of each cycle
	 * before any database is polled.
	 */
	private boolean checkSqlAzureVersion = true;
	/**
	 * Throttles the "version 12 and above only" message. It is logged when the counter is 0 or
	 * above 3, which together with the reset and increment means the 1st, 5th, 9th and so on
	 * rejected cycle.
	 */
	private int msgLogCounter = 0;
	/**
	 * Latched result of the version check. Nothing in this class sets it back to false, so once a
	 * cycle sees version 12 or later, later lookups that return nothing do not stop polling.
	 */
	private boolean isValidSqlAzureVersion = false;

	/**
	 * Detail tables keyed by "dbName:program". Each value is a list of at most five
	 * fieldSep-joined session rows, filled by getMemUsage, getCpuTime, getWaitTime and
	 * getIOWaitTime respectively. They are replaced with empty tables before each database is
	 * read, and the readers depend on that, because their aggregate tables start empty on every
	 * call.
	 */
	public Hashtable ddMemHashtable = new Hashtable();
	public Hashtable ddCpuHashtable = new Hashtable();
	public Hashtable ddWaitTimeHashtable = new Hashtable();
	public Hashtable ddIOWaitTimeHashtable = new Hashtable();
	/**
	 * Consulted by database name before querying sys.dm_os_sys_info. When it holds an entry for
	 * the database, that Integer is used as the CPU count instead of running the query.
	 */
	private Hashtable cpuCountHash = new Hashtable();
	/**
	 * Every "dbName:program" key any reader has accepted. It only grows across cycles and
	 * databases until freeTest replaces it, so a key seen earlier but absent now still gets a
	 * measure list, filled with zeros.
	 */
	private HashSet programNameList = new HashSet();

	/**
	 * Passes args to AzureBase, then resolves the database list and makes sure the shared
	 * separator is loaded before any reader formats detail rows.
	 */
	public SqlAzuSesResTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		dbList = new ArrayList();
		// Replaces the empty list created just above with the list returned by getDBList, using
		// the inherited isMultipleDB flag.
		dbList = getDBList(isMultipleDB);
		// Double-checked load. The unsynchronized test skips the lock once fieldSep is set, and
		// the second test inside the lock keeps two constructors that race from both loading it.
		if (fieldSep.length() == 0)
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1();
				}
			}
		needAgentlessDD = true;
	}

	/**
	 * Runs a live cycle, so the merged measure lists are passed to addNewMeasure.
	 */
	public void computeMeasures(Hashtable temp) {
		debugComputeMeasures(temp, false);
	}

	/**
	 * Runs one collection cycle. With isDryRun true, the merged measure lists are printed but not
	 * passed to addNewMeasure. Errors for one database are logged inside the loop so the next
	 * database is still polled, and anything thrown outside the loop is caught and logged by the
	 * outer handler.
	 */
	public void debugComputeMeasures(Hashtable temp, boolean isDryRun) {
		try {
			ArrayList arrList = new ArrayList();
			if (checkSqlAzureVersion) {

				// Without a database there is nothing to check the version against, so the cycle
				// ends after logging.
				if (dbList == null || dbList.size() <= 0) {
					logToErrorFile("Error  :", entity,
							"Failed to find the SQL Azure version detail for targetHost:"
									+ targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo);
					return;
				}

				// The version is read through the first database only, and the result applies to
				// every database in the list.
				String dbName = (String) dbList.get(0);
				ArrayList sqlAzureVersion = new ArrayList();
				sqlAzureVersion = getSqlAzureVersion(dbName, reportingName
						+ ":" + targetHost + ":" + portNo);

				// Element 0 of the result is the version as a Double. For example, 12.0 sets the
				// latch and 11.0 leaves it unchanged. A null or empty result also leaves the latch
				// as it was.
				if (sqlAzureVersion != null && sqlAzureVersion.size() > 0) {
					Double azureVersion = (Double) sqlAzureVersion.get(0);
					if (azureVersion >= 12)
						isValidSqlAzureVersion = true;
				}
			}

			if (!isValidSqlAzureVersion) {
				// Trace of the throttle: on cycle 1 the counter is 0, so the message is logged,
				// the counter resets to 0 and is incremented to 1. Cycles 2 to 4 raise it to 4
				// without logging. Cycle 5 sees 4, logs and restarts the count.
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("INFO", entity
							+ " will run SQL AZURE VERSION 12 and above only ",
									"targetHost:" + targetHost + " reportingName :"
											+ reportingName + " Port :" + portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			Connection mconn = null;
			Statement mystmt = null;
			ResultSet myrs = null;
			Hashtable ddHashtable = new Hashtable();

			// Each database gets its own connection and statement. Both are closed in the finally
			// block whether the body finishes, continues, returns or throws.
			for (int i = 0; i < dbList.size(); i++) {
				try {
					String dbName = (String) dbList.get(i);
					mconn = getSqlAzureConnection(dbName);
					if (mconn == null) {
						logToErrorFile("ERROR:", entity,
								" connection is null for targetHost :"
								+ targetHost + " reportingName :" + reportingName
								+ " Port :" + portNo + " Instance : " + instance);
						// Returning on the last database and continuing on the others both end
						// this database's work. The finally block still runs in either case.
						if (i == dbList.size() - 1)
							return;
						continue;
					}
					try {
						mystmt = mconn.createStatement();
					} catch (Exception e) {
						logToErrorFile("ERROR:",
								entity
								+ " Failed to Create Statement targetHost :"
								+ targetHost + " reportingName :"
								+ reportingName + " Port :" + portNo
								+ " Instance : " + instance, e.toString());
						closeStmt(mystmt);
						closeConn(mconn);
						if (i == dbList.size() - 1)
							return;
						continue;
					}
					int cpucount = 0;
					// The CPU count divides cpu_time in the query and sets maxdop. When the count
					// has to be queried and no row comes back, or the text isn't an integer,
					// parseInt throws and the count falls back to 1.
					if (cpuCountHash != null && !cpuCountHash.containsKey(dbName)) {
						myrs = mystmt
								.executeQuery("select cpu_count from sys.dm_os_sys_info");
						String c = "";
						// Only the last row's value is kept.
						while (myrs.next()) {
							c = myrs.getString(1);
						}

						try {
							cpucount = Integer.parseInt(c);
						} catch (Exception e) {
							cpucount = 1;
						}
						closeRs(myrs);
					} else {
						cpucount = (Integer) cpuCountHash.get(dbName);
					}

					String waitType = "";
					String mrequests = "";
					String connections = "";
					String waits = "";

					String memusageSQL = "";
					String cputimeSQL = "";
					String waittimeSQL = "";
					String iowaittimeSQL = "";

					// Base query shared by all four readers: one row per running request, joined
					// to its session, database, SQL text and connection. The readers fetch the 18
					// columns by position, so the SELECT order here must stay in step with them.
					// CPU time is divided by the CPU count (1000 ms on 4 CPUs reads as 250), and
					// memory_usage is multiplied by 8 to give the KB column.
					StringBuffer baseSQL = new StringBuffer();
					baseSQL.append("SELECT sder.session_id AS [Session ID],  sdes.login_name AS [Login Name],  sd.name AS [DBName], ");
					baseSQL.append("sder.start_time AS [Request Start Time],  sder.status AS [Status],  sder.wait_type AS [Wait_Type], ");
					baseSQL.append("sder.wait_time AS [Wait Time MillSecs],  sder.cpu_time/"
							+ cpucount + " AS [CPU Time Millsecs], ");
					baseSQL.append("sder.total_elapsed_time AS [Total Elpsd Time Millsecs],  sder.reads AS [Reads], sder.writes AS [Writes], ");
					baseSQL.append("sder.logical_reads AS [Logical Reads],  sdes.memory_usage*8 as [Memory_Usage_KB],  ");
					baseSQL.append("sdes.login_time as [Login Time], datediff(ss,sder.start_time,getdate()) as [Connect Total Time Secs], ");
					baseSQL.append("sdet.text AS [SQL Text],sdes.host_name+'/'+sdec.client_net_address as [Host Name], sdes.program_name as [Program Name] FROM sys.dm_exec_requests sder CROSS APPLY  sys.dm_exec_sql_text(sql_handle) AS sdet JOIN  sys.dm_exec_sessions sdes ");
					baseSQL.append("on sder.session_id = sdes.session_id JOIN  sys.databases sd on sder.database_id = sd.database_id ");
					baseSQL.append("join sys.dm_exec_connections sdec on sder.session_id=sdec.session_id and sdes.session_id=sdec.session_id ");

					// Each variant appends its own filter and sort: memory descending, CPU time
					// descending, wait time descending, or reads plus writes descending for
					// requests that are also waiting. The sort decides which row a reader sees
					// first for a key, and that row supplies the key's first-seen value and its
					// first detail row.
					StringBuffer memUsageSql = new StringBuffer(
							baseSQL.toString());
					memUsageSql
					.append("where sdes.memory_usage*8 > 0 order by sdes.memory_usage desc  option (maxdop "
							+ cpucount + ")");
					memusageSQL = memUsageSql.toString();

					StringBuffer cpuTimeSql = new StringBuffer(
							baseSQL.toString());
					cpuTimeSql
					.append("where sder.cpu_time > 0 order by sder.cpu_time desc option (maxdop "
							+ cpucount + ")");
					cputimeSQL = cpuTimeSql.toString();

					StringBuffer waitTimeSql = new StringBuffer(
							baseSQL.toString());
					waitTimeSql
					.append("where sder.wait_time > 0 order by sder.wait_time desc option (maxdop "
							+ cpucount + ")");
					waittimeSQL = waitTimeSql.toString();

					StringBuffer ioWaitTimeSql = new StringBuffer(
							baseSQL.toString());
					ioWaitTimeSql
					.append("where sder.wait_time > 0 and\tsder.reads+sder.writes > 0 order by sder.reads+sder.writes desc option (maxdop "
							+ cpucount + ")");
					iowaittimeSQL = ioWaitTimeSql.toString();

					// Fresh detail tables before each database. Each reader pairs its detail table
					// with a local aggregate table built in the same call. An entry left over from
					// an earlier database would send the reader to an aggregate entry that isn't
					// there, throwing and emptying that reader's result.
					ddMemHashtable = new Hashtable();
					ddCpuHashtable = new Hashtable();
					ddWaitTimeHashtable = new Hashtable();
					ddIOWaitTimeHashtable = new Hashtable();
					arrList = new ArrayList();
					// The four readers share one statement and run one after another. Each reader
					// closes its own result set before returning, so the next query starts on a
					// clean statement.
					Hashtable<String, ArrayList> memUsageTable = getMemUsage(
							mystmt, memusageSQL, dbName);

					Hashtable<String, ArrayList> cpuTimeTable = getCpuTime(
							mystmt, cputimeSQL, dbName);
					Hashtable<String, ArrayList> waitTimeTable = getWaitTime(
							mystmt, waittimeSQL, dbName);
					Hashtable<String, ArrayList> iOWaitTimeTable = getIOWaitTime(
							mystmt, iowaittimeSQL, dbName);

					closeRs(myrs);
					// All four results are held in memory by now, so the connection is released
					// before the merge step.
					closeStmt(mystmt);
					closeConn(mconn);
					// Iterates every key collected so far, not only those from this database, so a
					// key missing from all four results still produces a list of eight zeros.
					Iterator<String> iterator = programNameList.iterator();
					while (iterator.hasNext()) {
						String str_key = iterator.next();
						ArrayList tempMemList = (ArrayList) memUsageTable
								.get(str_key);
						ArrayList tempCpuList = (ArrayList) cpuTimeTable
								.get(str_key);
						ArrayList tempWaitList = (ArrayList) waitTimeTable
								.get(str_key);
						ArrayList tempIOWaitList = (ArrayList) iOWaitTimeTable
								.get(str_key);

						// The merged list always has eight values in four pairs of average then
						// first value. The first pair is memory in KB; the CPU, wait and I/O-wait
						// pairs are in seconds. A reader that had no rows for the key contributes
						// two zeros.
						ArrayList measureList = new ArrayList();
						if (tempMemList != null) {
							// The clone keeps the six additions below from changing the list held
							// in memUsageTable.
							measureList = (ArrayList) tempMemList.clone();
						} else {
							measureList.add(new Double(0));
							measureList.add(new Double(0));

						}
						if (tempCpuList != null) {
							measureList.add(tempCpuList.get(0));
							measureList.add(tempCpuList.get(1));
						} else {
							measureList.add(new Double(0));
							measureList.add(new Double(0));
						}
						if (tempWaitList != null) {
							measureList.add(tempWaitList.get(0));
							measureList.add(tempWaitList.get(1));
						} else {
							measureList.add(new Double(0));
							measureList.add(new Double(0));
						}
						if (tempIOWaitList != null) {
							measureList.add(tempIOWaitList.get(0));
							measureList.add(tempIOWaitList.get(1));
						} else {
							measureList.add(new Double(0));
							measureList.add(new Double(0));
						}
						// Diagnostic output for every key on every cycle, whether or not this is a
						// dry run.
						System.out.println("str_key::" + str_key);
						System.out.println("measureList::" + measureList);
						System.out.println("ddMemHashtable::" + ddMemHashtable);
						if (!isDryRun) {
							addNewMeasure(str_key, measureList);
						}
					}
				} catch (Exception e) {
					// A failure for this database is logged and the loop moves on to the next one.
					// Results already added for earlier keys stay added.
					e.printStackTrace();
					logToErrorFile("Error :", entity
							+ " computeMeasures targetHost :" + targetHost
							+ " reportingName :" + reportingName + " Port :"
							+ portNo + " Instance : " + instance, e.toString());
				} finally {
					// Runs on normal completion, continue, return and exception alike, so every
					// path releases this database's result set, statement and connection.
					closeRs(myrs);
					closeStmt(mystmt);
					closeConn(mconn);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error :", entity + " computeMeasures targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo + " Instance : " + instance, e.toString());
		}
		return;
	}

	/**
	 * Runs cpuSQL and returns the first column of the last row as an int, or 1 when there are no
	 * rows. On failure it logs, sets the inherited firstTime flag and returns the value reached so
	 * far, which is 1 if the query itself failed.
	 */
	private int getCpuCount(Statement mystmt, String cpuSQL) {

		int totalCpu = 1;
		ResultSet myrs = null;
		try {
			myrs = mystmt.executeQuery(cpuSQL);
			while (myrs.next()) {
				totalCpu = myrs.getInt(1);
			}
		} catch (Exception e) {
			logToErrorFile("Error :", entity
					+ " getCpuCount() failed to find the CPU count targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
			firstTime = true;
		} finally {
			if (myrs != null)
				closeRs(myrs);
		}
		System.out.println("  [SqlAzuSesResTest]-getCpuCount() totalCpu ==>"
				+ totalCpu);
		return totalCpu;
	}

	/**
	 * Reads the memory-ordered query and builds up to five detail rows per "dbName:program" key in
	 * ddMemHashtable. Returns, per key, a two-element list of average and first-seen memory in KB.
	 * If anything throws, the error is logged and an empty table is returned, because the result
	 * table is only filled after the whole loop finishes.
	 */
	private Hashtable getMemUsage(Statement mystmt, String memUsageSQL,
			String dbName) {

		ResultSet myrs = null;
		String Session_ID = "", loginName = "", DBName = "",
				Request_Start_Time = "", Status = "", Wait_Type = "",
				Wait_Time_MillSecs = "", CPU_Time_Millsecs = "",
				Total_Elpsd_Time_Millsecs = "", Reads = "", Writes = "",
				Logical_Reads = "", Memory_Usage_KB = "", Login_Time = "",
				Connect_Total_Time_Secs = "", SQL_Text = "", sender = "";

		double Reads_Per_Sec = 0.0, Writes_Per_Sec = 0.0,
				Logical_Reads_Per_Sec = 0.0, Memory_Usage_MB = 0.0;
		String Total_Elpsd_Time_Secs = "0.0";
		String Reads_A_Sec = "0.0", Writes_A_Sec = "0.0",
				Logical_Reads_A_Sec = "0.0";
		double Connect_Total_Time_Secs_Double = 0.0;
		String hostName = "";

		String memUsageSQL2 = new String(memUsageSQL);
		double cpuTime_Millsecs = 0.0, wait_Time_MillSecs = 0.0;

		ArrayList tempList = new ArrayList();
		Hashtable memUsageHash = new Hashtable();
		// per key: first value, running total, number of observations
		Hashtable stackHashtable = new Hashtable();

		try {
			myrs = mystmt.executeQuery(memUsageSQL2);
			if (debug) {
				System.out
				.println("  [SqlAzuSesResTest]-memQuery ==>" + memUsageSQL2);
			}
			while (myrs.next()) {
				// Columns are read in the base query's SELECT order. Text columns pass through
				// getStringValue, so null, empty or "none" become "-".
				Session_ID = getStringValue(myrs.getString(1));
				loginName = getStringValue(myrs.getString(2));
				DBName = getStringValue(myrs.getString(3));
				Request_Start_Time = getStringValue(myrs.getString(4));
				Status = getStringValue(myrs.getString(5));

				Wait_Type = getStringValue(myrs.getString(6));

				Wait_Time_MillSecs = myrs.getString(7);

				CPU_Time_Millsecs = myrs.getString(8);

				Total_Elpsd_Time_Millsecs = myrs.getString(9);
				Reads = myrs.getString(10);
				// Despite its name, this holds the raw read count. It becomes a per-second rate
				// only in the division further down; the same holds for writes and logical reads.
				Reads_Per_Sec = getDoubleValue(Reads);

				Writes = myrs.getString(11);
				Writes_Per_Sec = getDoubleValue(Writes);

				Logical_Reads = myrs.getString(12);
				Logical_Reads_Per_Sec = getDoubleValue(Logical_Reads);

				Memory_Usage_KB = myrs.getString(13);
				// Holds the parsed KB value (memory_usage times 8). This is the number aggregated
				// per key below.
				Memory_Usage_MB = getDoubleValue(Memory_Usage_KB);

				Login_Time = getStringValue(myrs.getString(14));

				Connect_Total_Time_Secs = myrs.getString(15);
				Connect_Total_Time_Secs_Double = getDoubleValue(Connect_Total_Time_Secs);

				SQL_Text = myrs.getString(16);
				// Multi-line SQL text is flattened to one line, so the text field does not break
				// the detail row across lines.
				SQL_Text = getStringValue(getCompleteText(SQL_Text));

				hostName = getStringValue(myrs.getString(17));
				sender = getStringValue(myrs.getString(18));

				double sqlTimeInSecs_D = getDoubleValue(Total_Elpsd_Time_Millsecs);
				// For example, 1500 ms gives 1.5, stored as "1.5". A negative elapsed time is
				// shown as "0.0".
				double sqlTimeInSecs = sqlTimeInSecs_D / 1000;

				Total_Elpsd_Time_Secs = "0.0";
				if (sqlTimeInSecs < 0)
					Total_Elpsd_Time_Secs = "0.0";
				else
					Total_Elpsd_Time_Secs = "" + sqlTimeInSecs;

				// Counts become per-second rates over the seconds since the request started
				// (datediff from start_time to now). For example, 5000 reads over 20 s gives
				// "250". With zero or fewer seconds the raw count is shown, and no division is
				// done.
				if (Connect_Total_Time_Secs_Double > 0) {
					Reads_A_Sec = removeExpAndRound(Reads_Per_Sec / Connect_Total_Time_Secs_Double);
					Writes_A_Sec = removeExpAndRound(Writes_Per_Sec / Connect_Total_Time_Secs_Double);
					Logical_Reads_A_Sec = removeExpAndRound(Logical_Reads_Per_Sec / Connect_Total_Time_Secs_Double);
				} else {
					Reads_A_Sec = Double.toString(Reads_Per_Sec);
					Writes_A_Sec = Double.toString(Writes_Per_Sec);
					Logical_Reads_A_Sec = Double.toString(Logical_Reads_Per_Sec);
				}
				if (debug) {
					System.out.println("Session_ID   is  " + Session_ID);
					System.out.println("Login_Name= " + loginName);
					System.out.println("DBName=  " + DBName);
					System.out.println("Request_Start_Time= "
							+ Request_Start_Time);
					System.out.println("Status= " + Status);
					System.out.println("Wait_Type= " + Wait_Type);
					System.out.println("Wait_Time_MillSecs= "
							+ Wait_Time_MillSecs);
					System.out.println("CPU_Time_Millsecs= " + CPU_Time_Millsecs);
					System.out.println("Total_Elpsd_Time_secs= "
							+ Total_Elpsd_Time_Secs);
					System.out.println("Reads Per Sec= " + Reads_A_Sec);
					System.out.println("Writes Per Sec = " + Writes_A_Sec);
					System.out.println("Logical_Reads Per Sec = "
							+ Logical_Reads_A_Sec);
					System.out.println("Memory_Usage_KB= " + Memory_Usage_MB);
					System.out.println("Login_Time= " + Login_Time);
					System.out.println("Connect_Total_Time_Secs= "
							+ Connect_Total_Time_Secs);
					System.out.println("SQL_Text= " + SQL_Text);
				}

				// Keys use the dbName argument, not column 3, so every row polled through one
				// database groups by program name alone.
				String str_key = dbName + ":" + sender;

				// Rows with no program name were turned into "-" above and are skipped here, after
				// the debug print. They reach neither programNameList nor the aggregates.
				if (sender.equalsIgnoreCase("-"))
					continue;

				programNameList.add(str_key);
				wait_Time_MillSecs = getDoubleValue(Wait_Time_MillSecs);

				// Milliseconds to seconds: 2500 ms becomes 2.5, which is then passed to round with
				// a precision of 4 for the detail row.
				wait_Time_MillSecs = wait_Time_MillSecs / 1000;

				String wait_Time_Secs = round(wait_Time_MillSecs, 4);
				cpuTime_Millsecs = getDoubleValue(CPU_Time_Millsecs);

				cpuTime_Millsecs = cpuTime_Millsecs / 1000;

				String cpuTime_Secs = round(cpuTime_Millsecs, 4);
				ArrayList al_value = (ArrayList) ddMemHashtable.get(str_key);
				String SQL_Text_Old = "";

				// First row for this key. It seeds the aggregate with this row's value as both
				// first value and total, with a count of 1, and starts the detail list. Because
				// rows arrive in descending memory order, this first value is the key's largest in
				// this result.
				if (al_value == null) {
					ArrayList tempDDList = new ArrayList();
					double minVal = Memory_Usage_MB;
					double totalVal = Memory_Usage_MB;
					double noOfObs = 1;

					ArrayList tempList2 = new ArrayList();

					tempList2.add(new Double(minVal));
					tempList2.add(new Double(totalVal));
					tempList2.add(new Double(noOfObs));

					stackHashtable.put(str_key, tempList2);

					// Sixteen fields joined by fieldSep in an order shared by all four readers:
					// session, host/address, login, request start, status, wait type, wait s, CPU
					// s, elapsed s, reads/s, writes/s, logical reads/s, memory KB, login time,
					// seconds since start and SQL text.
					String str_ddValue = Session_ID + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep + Wait_Type
							+ fieldSep + wait_Time_Secs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs + fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec
							+ fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB + fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs_Double + fieldSep + SQL_Text;

					tempDDList.add(str_ddValue);
					ddMemHashtable.put(str_key, tempDDList);
				} else {
					// Later row for a known key: the first value is kept, the total grows and the
					// count rises. For example, values 400, 200 and 120 leave first 400, total 720
					// and count 3.
					ArrayList tempList2 = (ArrayList) stackHashtable.get(str_key);
					Double temp1 = (Double) tempList2.get(0);
					Double temp2 = (Double) tempList2.get(1);
					Double temp3 = (Double) tempList2.get(2);

					double minVal = temp1.doubleValue();
					double totalVal = temp2.doubleValue();
					double noOfObs = temp3.doubleValue();

					ArrayList list = new ArrayList();
					totalVal += Memory_Usage_MB;
					noOfObs++;

					list.add(new Double(minVal));
					list.add(new Double(totalVal));
					list.add(new Double(noOfObs));

					stackHashtable.put(str_key, list);

					// Detail rows are capped at five per key: the one added with the first row
					// plus up to four more here. Rows past the cap still count in the aggregate.
					if (al_value.size() < 5) {
						String str_ddValue = Session_ID + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep + Wait_Type
								+ fieldSep + wait_Time_Secs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs + fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec
								+ fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB + fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs_Double + fieldSep + SQL_Text;

						al_value.add(str_ddValue);
						ddMemHashtable.put(str_key, al_value);
					}
				}
			}

			// Turns each aggregate into [average, first]. With the example above that gives
			// [240.0, 400.0]. Memory stays in KB here, while the other readers divide by 1000.
			Enumeration enu_Measure = stackHashtable.keys();
			while (enu_Measure.hasMoreElements()) {
				String key = (String) enu_Measure.nextElement();
				ArrayList<Double> values = (ArrayList<Double>) stackHashtable
						.get(key);
				ArrayList tempList2 = new ArrayList();
				double maxv = (Double) values.get(0);
				double averagev = (Double) values.get(1) / (Double) values.get(2);
				tempList2.add(new Double(averagev));
				tempList2.add(new Double(maxv));
				memUsageHash.put(key, tempList2);
			}
		} catch (Exception e) {
			// A failure anywhere in the loop lands here, so the returned table is empty. The
			// detail rows already written to ddMemHashtable remain.
			logToErrorFile("Error :", entity + " getMemUsage() targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
		} finally {
			if (myrs != null)
				closeRs(myrs);
		}
		return memUsageHash;
	}

	/**
	 * Same flow as getMemUsage, run on the CPU-ordered query. It aggregates CPU milliseconds,
	 * already divided by the CPU count in SQL, feeds ddCpuHashtable and returns [average, first]
	 * per key in seconds. Rows arrive by CPU time descending, so the first value per key is its
	 * largest.
	 */
	private Hashtable getCpuTime(Statement mystmt, String cputimeSQL,
			String dbName) {

		ResultSet myrs = null;
		String Session_ID = "", loginName = "", DBName = "",
				Request_Start_Time = "", Status = "", Wait_Type = "",
				Wait_Time_MillSecs = "", CPU_Time_Millsecs = "",
				Total_Elpsd_Time_Millsecs = "", Reads = "", Writes = "",
				Logical_Reads = "", Memory_Usage_KB = "", Login_Time = "",
				Connect_Total_Time_Secs = "", SQL_Text = "", sender = "";

		double Reads_Per_Sec = 0.0, Writes_Per_Sec = 0.0,
				Logical_Reads_Per_Sec = 0.0, CPU_Time_MillSecs_double = 0.0;
		String Total_Elpsd_Time_Secs = "0.0";
		String Reads_A_Sec = "0.0", Writes_A_Sec = "0.0",
				Logical_Reads_A_Sec = "0.0";
		double Connect_Total_Time_Secs_Double = 0.0;
		String hostName = "";

		String cputimeSQL2 = new String(cputimeSQL);
		double wait_Time_MillSecs = 0.0, cpuTime_Millsecs = 0.0;

		ArrayList tempList = new ArrayList();
		Hashtable cpuTimeHash = new Hashtable();
		Hashtable stackHashtable = new Hashtable();

		try {
			myrs = mystmt.executeQuery(cputimeSQL2);
			if (debug) {
				System.out.println("  [SqlAzuSesResTest]-CpuTime Query ==>"
						+ cputimeSQL2);
			}
			while (myrs.next()) {
				Session_ID = getStringValue(myrs.getString(1));
				loginName = getStringValue(myrs.getString(2));
				DBName = getStringValue(myrs.getString(3));
				Request_Start_Time = getStringValue(myrs.getString(4));
				Status = getStringValue(myrs.getString(5));

				Wait_Type = getStringValue(myrs.getString(6));

				Wait_Time_MillSecs = myrs.getString(7);
				CPU_Time_Millsecs = myrs.getString(8);
				// This is the value aggregated per key; the string form is kept only for the debug
				// print.
				CPU_Time_MillSecs_double = getDoubleValue(CPU_Time_Millsecs);

				Total_Elpsd_Time_Millsecs = myrs.getString(9);
				Reads = myrs.getString(10);
				Reads_Per_Sec = getDoubleValue(Reads);

				Writes = myrs.getString(11);
				Writes_Per_Sec = getDoubleValue(Writes);

				Logical_Reads = myrs.getString(12);
				Logical_Reads_Per_Sec = getDoubleValue(Logical_Reads);

				Memory_Usage_KB = myrs.getString(13);
				Login_Time = getStringValue(myrs.getString(14));

				Connect_Total_Time_Secs = myrs.getString(15);
				Connect_Total_Time_Secs_Double = getDoubleValue(Connect_Total_Time_Secs);

				SQL_Text = myrs.getString(16);
				SQL_Text = getStringValue(getCompleteText(SQL_Text));

				hostName = getStringValue(myrs.getString(17));

				sender = getStringValue(myrs.getString(18));

				double sqlTimeInSecs_D = getDoubleValue(Total_Elpsd_Time_Millsecs);
				double sqlTimeInSecs = sqlTimeInSecs_D / 1000;

				Total_Elpsd_Time_Secs = "0.0";
				if (sqlTimeInSecs < 0)
					Total_Elpsd_Time_Secs = "0.0";
				else
					Total_Elpsd_Time_Secs = "" + sqlTimeInSecs;

				if (Connect_Total_Time_Secs_Double > 0) {
					Reads_A_Sec = removeExpAndRound(Reads_Per_Sec / Connect_Total_Time_Secs_Double);
					Writes_A_Sec = removeExpAndRound(Writes_Per_Sec / Connect_Total_Time_Secs_Double);
					Logical_Reads_A_Sec = removeExpAndRound(Logical_Reads_Per_Sec / Connect_Total_Time_Secs_Double);
				} else {
					Reads_A_Sec = Double.toString(Reads_Per_Sec);
					Writes_A_Sec = Double.toString(Writes_Per_Sec);
					Logical_Reads_A_Sec = Double.toString(Logical_Reads_Per_Sec);
				}
				if (debug) {
					System.out.println("Session_ID   is  " + Session_ID);
					System.out.println("Login_Name= " + loginName);
					System.out.println("DBName=  " + DBName);
					System.out.println("Request_Start_Time= "
							+ Request_Start_Time);
					System.out.println("Status= " + Status);
					System.out.println("Wait_Type= " + Wait_Type);
					System.out.println("Wait_Time_MillSecs= "
							+ Wait_Time_MillSecs);
					System.out.println("CPU_Time_Millsecs= " + CPU_Time_MillSecs_double);
					System.out.println("Total_Elpsd_Time_Millsecs= "
							+ Total_Elpsd_Time_Secs);
					System.out.println("Reads Per Sec= " + Reads_A_Sec);
					System.out.println("Writes Per Sec= " + Writes_A_Sec);
					System.out.println("Logical_Reads Per Sec= "
							+ Logical_Reads_A_Sec);
					System.out.println("Memory_Usage_KB= " + Memory_Usage_KB);
					System.out.println("Login_Time= " + Login_Time);
					System.out.println("Connect_Total_Time_Secs= "
							+ Connect_Total_Time_Secs);
					System.out.println("SQL_Text= " + SQL_Text);
				}

				String str_key = dbName + ":" + sender;
				String SQL_Text_Old = "";

				if (sender.equalsIgnoreCase("-"))
					continue;

				programNameList.add(str_key);
				wait_Time_MillSecs = getDoubleValue(Wait_Time_MillSecs);
				wait_Time_MillSecs = wait_Time_MillSecs / 1000;
				// CPU seconds for the detail row. The aggregate keeps milliseconds and converts
				// only at the end.
				cpuTime_Millsecs = CPU_Time_MillSecs_double / 1000;

				String wait_Time_Secs = round(wait_Time_MillSecs, 4);
				String cpuTime_Secs = round(cpuTime_Millsecs, 4);
				ArrayList al_value = (ArrayList) ddCpuHashtable.get(str_key);

				if (al_value == null) {
					ArrayList tempDDList = new ArrayList();
					double minVal = CPU_Time_MillSecs_double;
					double totalVal = CPU_Time_MillSecs_double;
					double noOfObs = 1;

					ArrayList tempList2 = new ArrayList();

					tempList2.add(new Double(minVal));
					tempList2.add(new Double(totalVal));
					tempList2.add(new Double(noOfObs));

					stackHashtable.put(str_key, tempList2);

					String str_ddValue = Session_ID + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep + Wait_Type
							+ fieldSep + wait_Time_Secs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs + fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec
							+ fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB + fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs_Double + fieldSep + SQL_Text;

					tempDDList.add(str_ddValue);
					ddCpuHashtable.put(str_key, tempDDList);
				} else {
					ArrayList tempList2 = (ArrayList) stackHashtable.get(str_key);
					Double temp1 = (Double) tempList2.get(0);
					Double temp2 = (Double) tempList2.get(1);
					Double temp3 = (Double) tempList2.get(2);

					double minVal = temp1.doubleValue();
					double totalVal = temp2.doubleValue();
					double noOfObs = temp3.doubleValue();

					ArrayList list = new ArrayList();
					// For example, 2000 ms and then 500 ms give a total of 2500 over 2 rows.
					totalVal += CPU_Time_MillSecs_double;
					noOfObs++;

					list.add(new Double(minVal));
					list.add(new Double(totalVal));
					list.add(new Double(noOfObs));

					stackHashtable.put(str_key, list);

					if (al_value.size() < 5) {
						String str_ddValue = Session_ID + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep + Wait_Type
								+ fieldSep + wait_Time_Secs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs + fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec
								+ fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB + fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs_Double + fieldSep + SQL_Text;

						al_value.add(str_ddValue);
						ddCpuHashtable.put(str_key, al_value);
					}
				}
			}

			Enumeration enu_Measure = stackHashtable.keys();
			while (enu_Measure.hasMoreElements()) {
				String key = (String) enu_Measure.nextElement();
				ArrayList<Double> values = (ArrayList<Double>) stackHashtable
						.get(key);
				ArrayList tempList2 = new ArrayList();
				double maxv = values.get(0);
				double averagev = (Double) values.get(1) / (Double) values.get(2);
				// Continuing the example, an average of 1250 ms and a first value of 2000 ms
				// become [1.25, 2.0] seconds.
				tempList2.add(new Double(averagev / 1000));
				tempList2.add(new Double(maxv / 1000));
				cpuTimeHash.put(key, tempList2);
			}
		} catch (Exception e) {
			logToErrorFile("Error :", entity + " getCpuTime() targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
		} finally {
			if (myrs != null)
				closeRs(myrs);
		}
		return cpuTimeHash;
	}

	/**
	 * Same flow as getMemUsage, run on the wait-ordered query. It aggregates wait milliseconds
	 * into ddWaitTimeHashtable and returns [average, first] per key in seconds. Rows arrive by
	 * wait time descending, so the first value per key is its longest wait.
	 */
	private Hashtable getWaitTime(Statement mystmt, String waittimeSQL,
			String dbName) {

		ResultSet myrs = null;
		String Session_ID = "", loginName = "", DBName = "",
				Request_Start_Time = "", Status = "", Wait_Type = "",
				Wait_Time_MillSecs = "", CPU_Time_Millsecs = "",
				Total_Elpsd_Time_Millsecs = "", Reads = "", Writes = "",
				Logical_Reads = "", Memory_Usage_KB = "", Login_Time = "",
				Connect_Total_Time_Secs = "", SQL_Text = "", sender = "";

		double Reads_Per_Sec = 0.0, Writes_Per_Sec = 0.0,
				Logical_Reads_Per_Sec = 0.0, Wait_Time_MillSecs_double = 0.0;
		String Total_Elpsd_Time_Secs = "0.0";
		String Reads_A_Sec = "0.0", Writes_A_Sec = "0.0",
				Logical_Reads_A_Sec = "0.0";
		double Connect_Total_Time_Secs_Double = 0.0;
		String hostName = "";

		String waittimeSQL2 = new String(waittimeSQL);
		// Despite its name, this ends up holding the rounded wait in seconds as a string, and that
		// string goes into the detail row.
		String wait_Time_MillSecs = "";
		double cpuTime_Millsecs = 0.0;

		ArrayList tempList = new ArrayList();
		Hashtable waitTimeHash = new Hashtable();
		Hashtable stackHashtable = new Hashtable();

		try {
			myrs = mystmt.executeQuery(waittimeSQL2);
			if (debug) {
				System.out.println("  [SqlAzuSesResTest]-waitTime Query ==>"
						+ waittimeSQL2);
			}
			while (myrs.next()) {
				Session_ID = getStringValue(myrs.getString(1));
				loginName = getStringValue(myrs.getString(2));
				DBName = getStringValue(myrs.getString(3));
				Request_Start_Time = getStringValue(myrs.getString(4));
				Status = getStringValue(myrs.getString(5));

				Wait_Type = getStringValue(myrs.getString(6));

				Wait_Time_MillSecs = myrs.getString(7);
				Wait_Time_MillSecs_double = getDoubleValue(Wait_Time_MillSecs);

				CPU_Time_Millsecs = myrs.getString(8);
				Total_Elpsd_Time_Millsecs = myrs.getString(9);
				Reads = myrs.getString(10);
				Reads_Per_Sec = getDoubleValue(Reads);

				Writes = myrs.getString(11);
				Writes_Per_Sec = getDoubleValue(Writes);

				Logical_Reads = myrs.getString(12);
				Logical_Reads_Per_Sec = getDoubleValue(Logical_Reads);

				Memory_Usage_KB = myrs.getString(13);
				Login_Time = getStringValue(myrs.getString(14));

				Connect_Total_Time_Secs = myrs.getString(15);
				Connect_Total_Time_Secs_Double = getDoubleValue(Connect_Total_Time_Secs);

				SQL_Text = myrs.getString(16);
				SQL_Text = getStringValue(getCompleteText(SQL_Text));

				hostName = getStringValue(myrs.getString(17));

				sender = getStringValue(myrs.getString(18));
				// The key is built before the skip check. Rows with program "-" are still printed
				// under debug and then dropped.
				String str_key = dbName + ":" + sender;

				double sqlTimeInSecs_D = getDoubleValue(Total_Elpsd_Time_Millsecs);
				double sqlTimeInSecs = sqlTimeInSecs_D / 1000;

				Total_Elpsd_Time_Secs = "0.0";
				if (sqlTimeInSecs < 0)
					Total_Elpsd_Time_Secs = "0.0";
				else
					Total_Elpsd_Time_Secs = "" + sqlTimeInSecs;

				if (Connect_Total_Time_Secs_Double > 0) {
					Reads_A_Sec = removeExpAndRound(Reads_Per_Sec / Connect_Total_Time_Secs_Double);
					Writes_A_Sec = removeExpAndRound(Writes_Per_Sec / Connect_Total_Time_Secs_Double);
					Logical_Reads_A_Sec = removeExpAndRound(Logical_Reads_Per_Sec / Connect_Total_Time_Secs_Double);
				} else {
					Reads_A_Sec = Double.toString(Reads_Per_Sec);
					Writes_A_Sec = Double.toString(Writes_Per_Sec);
					Logical_Reads_A_Sec = Double.toString(Logical_Reads_Per_Sec);
				}
				if (debug) {
					System.out.println("Session_ID   is  " + Session_ID);
					System.out.println("Login_Name= " + loginName);
					System.out.println("DBName=  " + DBName);
					System.out.println("Request_Start_Time= "
							+ Request_Start_Time);
					System.out.println("Status= " + Status);
					System.out.println("Wait_Type= " + Wait_Type);
					System.out.println("Wait_Time_MillSecs= "
							+ Wait_Time_MillSecs_double);
					System.out.println("CPU_Time_Millsecs= " + CPU_Time_Millsecs);
					System.out.println("Total_Elpsd_Time_secs= "
							+ Total_Elpsd_Time_Secs);
					System.out.println("Reads Per Sec= " + Reads_A_Sec);
					System.out.println("Writes Per Sec= " + Writes_A_Sec);
					System.out.println("Logical_Reads Per Sec= "
							+ Logical_Reads_A_Sec);
					System.out.println("Memory_Usage_KB= " + Memory_Usage_KB);
					System.out.println("Login_Time= " + Login_Time);
					System.out.println("Connect_Total_Time_Secs= "
							+ Connect_Total_Time_Secs);
					System.out.println("SQL_Text= " + SQL_Text);
				}

				String SQL_Text_Old = "";

				if (sender.equalsIgnoreCase("-"))
					continue;

				programNameList.add(str_key);
				cpuTime_Millsecs = getDoubleValue(CPU_Time_Millsecs);
				cpuTime_Millsecs = cpuTime_Millsecs / 1000;
				// For example, 2500 ms becomes 2.5 before round trims it to four places.
				wait_Time_MillSecs = round(Wait_Time_MillSecs_double / 1000, 4);
				String cpuTime_Secs = round(cpuTime_Millsecs, 4);

				ArrayList al_value = (ArrayList) ddWaitTimeHashtable.get(str_key);

				if (al_value == null) {
					ArrayList tempDDList = new ArrayList();
					double minVal = Wait_Time_MillSecs_double;
					double totalVal = Wait_Time_MillSecs_double;
					double noOfObs = 1;

					ArrayList tempList2 = new ArrayList();

					tempList2.add(new Double(minVal));
					tempList2.add(new Double(totalVal));
					tempList2.add(new Double(noOfObs));

					stackHashtable.put(str_key, tempList2);

					String str_ddValue = Session_ID + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep + Wait_Type
							+ fieldSep + wait_Time_MillSecs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs + fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec
							+ fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB + fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs_Double + fieldSep + SQL_Text;

					tempDDList.add(str_ddValue);
					ddWaitTimeHashtable.put(str_key, tempDDList);
				} else {
					ArrayList tempList2 = (ArrayList) stackHashtable.get(str_key);
					Double temp1 = (Double) tempList2.get(0);
					Double temp2 = (Double) tempList2.get(1);
					Double temp3 = (Double) tempList2.get(2);

					double minVal = temp1.doubleValue();
					double totalVal = temp2.doubleValue();
					double noOfObs = temp3.doubleValue();

					ArrayList list = new ArrayList();
					// Wait milliseconds are summed here and divided into seconds only after the
					// loop.
					totalVal += Wait_Time_MillSecs_double;
					noOfObs++;

					list.add(new Double(minVal));
					list.add(new Double(totalVal));
					list.add(new Double(noOfObs));

					stackHashtable.put(str_key, list);

					if (al_value.size() < 5) {
						String str_ddValue = Session_ID + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep + Wait_Type
								+ fieldSep + wait_Time_MillSecs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs + fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec
								+ fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB + fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs_Double + fieldSep + SQL_Text;

						al_value.add(str_ddValue);
						ddWaitTimeHashtable.put(str_key, al_value);
					}
				}
			}

			Enumeration enu_Measure = stackHashtable.keys();
			while (enu_Measure.hasMoreElements()) {
				String key = (String) enu_Measure.nextElement();
				ArrayList<Double> values = (ArrayList<Double>) stackHashtable
						.get(key);
				ArrayList tempList2 = new ArrayList();
				double maxv = values.get(0);
				double averagev = (Double) values.get(1) / (Double) values.get(2);
				// For example, 900 ms then 300 ms give total 1200 over 2 rows, so the result is
				// [0.6, 0.9] seconds.
				tempList2.add(new Double(averagev / 1000));
				tempList2.add(new Double(maxv / 1000));
				waitTimeHash.put(key, tempList2);
			}
		} catch (Exception e) {
			logToErrorFile("Error :", entity + " getWaitTime() targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
		} finally {
			if (myrs != null)
				closeRs(myrs);
		}
		return waitTimeHash;
	}

	/**
	 * Reads the query of waiting requests that also did reads or writes, ordered by reads plus
	 * writes. It aggregates their wait time per key into ddIOWaitTimeHashtable and returns
	 * [average, first] wait in seconds. Since rows are sorted by I/O volume rather than by wait,
	 * the first-seen wait belongs to the key's busiest request, not necessarily its longest wait.
	 */
	private Hashtable getIOWaitTime(Statement mystmt, String iowaittimeSQL,
			String dbName) {

		ResultSet myrs = null;
		String Session_ID = "", loginName = "", DBName = "",
				Request_Start_Time = "", Status = "", Wait_Type = "",
				Wait_Time_MillSecs = "", CPU_Time_Millsecs = "",
				Total_Elpsd_Time_Millsecs = "", Reads = "", Writes = "",
				Logical_Reads = "", Memory_Usage_KB = "", Login_Time = "",
				Connect_Total_Time_Secs = "", SQL_Text = "", sender = "";

		double Reads_Per_Sec = 0.0, Writes_Per_Sec = 0.0,
				Logical_Reads_Per_Sec = 0.0, Wait_Time_MillSecs_double = 0.0;
		String Total_Elpsd_Time_Secs = "0.0";
		String Reads_A_Sec = "0.0", Writes_A_Sec = "0.0",
				Logical_Reads_A_Sec = "0.0";
		double Connect_Total_Time_Secs_Double = 0.0;
		String hostName = "";

		String iowaittimeSQL2 = new String(iowaittimeSQL);
		String wait_Time_MillSecs = "";
		double cpuTime_Millsecs = 0.0;

		ArrayList tempList = new ArrayList();
		Hashtable iowaitTimeHash = new Hashtable();
		Hashtable stackHashtable = new Hashtable();

		int rowCount = 0;
		double rows = 0;

		try {
			myrs = mystmt.executeQuery(iowaittimeSQL2);

			if (debug) {
				System.out.println("  [SqlAzuSesResTest]-waitTime Query ==>"
						+ iowaittimeSQL2);
			}
			if (myrs != null) {
				while (myrs.next()) {
					Session_ID = getStringValue(myrs.getString(1));
					loginName = getStringValue(myrs.getString(2));
					// Column 3 is not read here; the key depends only on the dbName argument.
					Request_Start_Time = getStringValue(myrs.getString(4));
					Status = getStringValue(myrs.getString(5));

					Wait_Type = getStringValue(myrs.getString(6));
					Wait_Time_MillSecs = myrs.getString(7);
					Wait_Time_MillSecs_double = getDoubleValue(Wait_Time_MillSecs);

					CPU_Time_Millsecs = myrs.getString(8);
					Total_Elpsd_Time_Millsecs = myrs.getString(9);
					Reads = myrs.getString(10);
					Reads_Per_Sec = getDoubleValue(Reads);
					Writes = myrs.getString(11);
					Writes_Per_Sec = getDoubleValue(Writes);
					Logical_Reads = myrs.getString(12);
					Logical_Reads_Per_Sec = getDoubleValue(Logical_Reads);
					Memory_Usage_KB = myrs.getString(13);
					// Login time is taken as returned, without the "-" substitution the other
					// readers apply.
					Login_Time = myrs.getString(14);
					Connect_Total_Time_Secs = myrs.getString(15);
					Connect_Total_Time_Secs_Double = getDoubleValue(Connect_Total_Time_Secs);
					SQL_Text = myrs.getString(16);
					SQL_Text = getStringValue(getCompleteText(SQL_Text));

					hostName = getStringValue(myrs.getString(17));

					sender = getStringValue(myrs.getString(18));
					String str_key = dbName + ":" + sender;

					// Elapsed milliseconds to seconds in one step, with the same clamp of negative
					// values to "0.0".
					double sqlTimeInSecs = getDoubleValue(Total_Elpsd_Time_Millsecs) / 1000;
					if (sqlTimeInSecs < 0)
						Total_Elpsd_Time_Secs = "0.0";
					else
						Total_Elpsd_Time_Secs = "" + sqlTimeInSecs;

					if (Connect_Total_Time_Secs_Double > 0) {
						Reads_A_Sec = removeExpAndRound(Reads_Per_Sec / Connect_Total_Time_Secs_Double);
						Writes_A_Sec = removeExpAndRound(Writes_Per_Sec / Connect_Total_Time_Secs_Double);
						Logical_Reads_A_Sec = removeExpAndRound(Logical_Reads_Per_Sec / Connect_Total_Time_Secs_Double);
					} else {
						Reads_A_Sec = Double.toString(Reads_Per_Sec);
						Writes_A_Sec = Double.toString(Writes_Per_Sec);
						Logical_Reads_A_Sec = Double.toString(Logical_Reads_Per_Sec);
					}

					String SQL_Text_Old = "";

					// Rows without a program name are dropped, as in the other readers.
					if (sender.equalsIgnoreCase("-"))
						continue;

					programNameList.add(str_key);
					cpuTime_Millsecs = getDoubleValue(CPU_Time_Millsecs);
					cpuTime_Millsecs = cpuTime_Millsecs / 1000;
					wait_Time_MillSecs = round(Wait_Time_MillSecs_double / 1000, 4);
					String cpuTime_Secs = round(cpuTime_Millsecs, 4);

					ArrayList al_value = (ArrayList) ddIOWaitTimeHashtable
							.get(str_key);

					if (al_value == null) {
						ArrayList tempDDList = new ArrayList();
						double minVal = Wait_Time_MillSecs_double;
						double totalVal = Wait_Time_MillSecs_double;
						double noOfObs = 1;

						ArrayList tempList2 = new ArrayList();

						tempList2.add(new Double(minVal));
						tempList2.add(new Double(totalVal));
						tempList2.add(new Double(noOfObs));

						stackHashtable.put(str_key, tempList2);

						// Same sixteen-field order as the other readers. The connect-time field
						// here is the column's own text rather than the parsed double.
						String str_ddValue = Session_ID  + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep
								+ Wait_Type + fieldSep + wait_Time_MillSecs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs
								+ fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec + fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB
								+ fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs + fieldSep + SQL_Text;

						tempDDList.add(str_ddValue);
						ddIOWaitTimeHashtable.put(str_key, tempDDList);
					} else {
						ArrayList tempList2 = (ArrayList) stackHashtable.get(str_key);
						Double temp1 = (Double) tempList2.get(0);
						Double temp2 = (Double) tempList2.get(1);
						Double temp3 = (Double) tempList2.get(2);

						double minVal = temp1.doubleValue();
						double totalVal = temp2.doubleValue();
						double noOfObs = temp3.doubleValue();

						ArrayList list = new ArrayList();
						totalVal += Wait_Time_MillSecs_double;
						noOfObs++;

						list.add(new Double(minVal));
						list.add(new Double(totalVal));
						list.add(new Double(noOfObs));

						stackHashtable.put(str_key, list);

						// Same five-row cap per key; later rows still add to the aggregate.
						if (al_value.size() < 5) {
							String str_ddValue = Session_ID  + fieldSep + hostName + fieldSep + loginName + fieldSep + Request_Start_Time + fieldSep + Status + fieldSep
									+ Wait_Type + fieldSep + wait_Time_MillSecs + fieldSep + cpuTime_Secs + fieldSep + Total_Elpsd_Time_Secs
									+ fieldSep + Reads_A_Sec + fieldSep + Writes_A_Sec + fieldSep + Logical_Reads_A_Sec + fieldSep + Memory_Usage_KB
									+ fieldSep + Login_Time + fieldSep + Connect_Total_Time_Secs + fieldSep + SQL_Text;

							al_value.add(str_ddValue);
							ddIOWaitTimeHashtable.put(str_key, al_value);
						}
					}
				}
			}

			// Average and first wait converted from milliseconds to seconds, as in getWaitTime.
			Enumeration enu_Measure = stackHashtable.keys();
			while (enu_Measure.hasMoreElements()) {
				String key = (String) enu_Measure.nextElement();
				ArrayList<Double> values = (ArrayList<Double>) stackHashtable
						.get(key);
				ArrayList tempList2 = new ArrayList();
				double maxv = values.get(0);
				double averagev = (Double) values.get(1) / (Double) values.get(2);
				tempList2.add(new Double(averagev / 1000));

				tempList2.add(new Double(maxv / 1000));

				iowaitTimeHash.put(key, tempList2);
			}
			closeRs(myrs);
		} catch (Exception e) {
			logToErrorFile("Error :", entity + " getIOWaitTime() targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
		} finally {
			if (myrs != null)
				closeRs(myrs);
		}
		return iowaitTimeHash;
	}

	/**
	 * Joins the lines of the SQL text with single spaces after trimming each one. For example,
	 * "SELECT a\r\n  FROM t" becomes "SELECT a FROM t", since trim also strips the trailing
	 * carriage return. Null or empty input is returned unchanged, and getStringValue later turns
	 * it into "-".
	 */
	private String getCompleteText(String SQL_Text_old) {
		String SQL_Text_new = null;

		if (SQL_Text_old != null && SQL_Text_old.length() > 0) {
			StringBuffer buf = new StringBuffer();
			// StringTokenizer never returns empty tokens, so runs of newlines collapse into a
			// single space. A line of only spaces still yields an empty token after trimming.
			StringTokenizer strTok = new StringTokenizer(SQL_Text_old, "\n");
			while (strTok.hasMoreTokens()) {
				buf.append(strTok.nextToken().trim());
				if (strTok.hasMoreTokens())
					buf.append(" ");
			}

			SQL_Text_new = buf.toString();
		} else
			SQL_Text_new = SQL_Text_old;

		return SQL_Text_new;
	}

	/**
	 * Formats a double with no exponent and at most four decimal places. For example, 250.123456
	 * gives "250.1235", 250.0 gives "250" and 1.0E-7 gives "0". The BigDecimal round trip leaves
	 * finite values unchanged but throws for NaN or infinity, which yields "0.0". DecimalFormat
	 * uses the default locale's decimal separator.
	 */
	private static String removeExpAndRound(double input) {
		String defaultValue = "0.0";

		try {
			input = (new BigDecimal(input)).doubleValue();
			return (new DecimalFormat("#.####")).format(input).toString();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Drops the collected detail rows and program keys so the next cycle starts fresh. The version
	 * latch, the log counter, the database list and the separator are kept.
	 */
	public void freeTest() {
		ddMemHashtable = new Hashtable();
		ddCpuHashtable = new Hashtable();
		ddWaitTimeHashtable = new Hashtable();
		ddIOWaitTimeHashtable = new Hashtable();
		programNameList = new HashSet();
	}

	/**
	 * Normalizes a column value: null, empty or "none" in any letter case becomes "-", and
	 * anything else is returned as is. The readers compare against "-" to find rows without a
	 * program name.
	 */
	private String getStringValue(String tempValue) {
		String finalString = "";
		if (tempValue != null && tempValue.length() != 0
				&& !tempValue.equalsIgnoreCase("none"))
			finalString = tempValue;
		else
			finalString = "-".toString();
		return finalString;

	}

	/**
	 * Runs one dry-run cycle with the given arguments. Merged measures are printed to standard
	 * output but not added.
	 */
	public static void main(String[] args) {
		new SqlAzuSesResTest(args).debugComputeMeasures(new Hashtable(), true);
	}
}
