/*
 * Finds requests on SQL Azure databases whose total elapsed time exceeds a configured threshold
 * and turns them into two outputs: per-database average and maximum elapsed seconds passed to
 * addNewMeasure, and up to a configured number of separator-joined detail lines per database kept
 * in azureLongRunDDHash. The constructor must run first, since it reads the parameters and builds
 * the fixed query text. debugComputeMeasures then checks the service version, queries each listed
 * database in turn and aggregates the returned rows. SqlAzuLgRunQryTest_DD later reads
 * azureLongRunDDHash by database name, and freeTest replaces it with an empty table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports long running queries on SQL Azure databases.
 */
public class SqlAzuLgRunQryTest extends AzureBase {
    /**
     * Database names to poll, from getDBList; the first entry is also the one used for the version
     * check.
     */
    ArrayList dbList = null;

    boolean isFirstTime = true;

    /**
     * Field separator for detail lines, shared by all instances and filled once from the agent
     * settings in the constructor.
     */
    private static String fieldSep = new String("");

    /**
     * Lock object guarding the one-time setup of fieldSep.
     */
    private static String sync0 = new String("x");

    private boolean checkSqlAzureVersion = true;

    /**
     * Counts runs on an unsupported version so the notice is logged only on the first call and
     * every fourth one after it.
     */
    private int msgLogCounter = 0;

    /**
     * Becomes true once a version check reports major version 12 or higher; nothing in this class
     * sets it back to false.
     */
    private boolean isValidSqlAzureVersion = false;

    /**
     * Maps a database name, as reported by the query, to its list of detail lines; read by
     * SqlAzuLgRunQryTest_DD and replaced by freeTest.
     */
    public Hashtable azureLongRunDDHash = new Hashtable();

    /**
     * Elapsed-time threshold in milliseconds, kept as text because it is spliced straight into the
     * SQL filter.
     */
    public String elapsedTimeExec = "10000";

    // default dd rows is 10
    private int ddRowCount = 10;

    private String recordsCount = "";
    private String elapsedTimeSec = "";
    /**
     * Upper-cased, trimmed tokens from the exclude_info parameter; stays null when the parameter
     * is absent, empty or none.
     */
    ArrayList excludeInfo;

    /**
     * Full query text, built once in the constructor and run unchanged against every database.
     */
    String longRunQuery = "";

    // Constructor.
    public SqlAzuLgRunQryTest(String args[]) {
	super(args);
	setMeasureCount(measureCount);
	dbList = new ArrayList();
	dbList = getDBList(isMultipleDB);
	recordsCount = getValueForParam("top_n_query");
	elapsedTimeSec = getValueForParam("total_elapsed_time(seconds)");
	if (elapsedTimeSec != null
		&& !elapsedTimeSec.equalsIgnoreCase("none")) {
	    try {
		// The parameter is in seconds while the requests view reports milliseconds, so 2.5 becomes
		// 2500.0 before rounding; an unparseable value keeps the 10000 ms default.
		elapsedTimeExec = round(
			(Double.parseDouble(elapsedTimeSec) * 1000), 4);
	    } catch (NumberFormatException e) {
		elapsedTimeExec = "10000";// default 10
		e.printStackTrace();
	    }
	}
	String excludeQry = getValueForParam("exclude_info");
	if (excludeQry != null && excludeQry.length() > 0
		&& !excludeQry.equalsIgnoreCase("none")) {
	    try {
		String token = null;
		String delim = ",";
		// For example "abc, def" yields ABC and DEF.
		StringTokenizer strTokens = new StringTokenizer(excludeQry,
			delim);
		this.excludeInfo = new ArrayList();
		while (strTokens.countTokens() > 0) {
		    token = strTokens.nextToken();
		    token = token.trim();
		    token = token.toUpperCase();
		    this.excludeInfo.add(token);
		}

	    } catch (Exception e) {
		logToErrorFile("Error :",
			" MsSqlQueryWaitTest StringTokenizer ", e.toString());
		e.printStackTrace();
	    }
	}
	// default dd rows is 10
	try {
	    // A missing or non-numeric top_n_query makes parseInt throw, which falls back to 10 rows.
	    ddRowCount = Integer.parseInt(recordsCount);
	} catch (Exception e) {
	    ddRowCount = 10;
	}

	StringBuffer qry = new StringBuffer();
	qry.append("select * from");
	qry.append("(select db_name(er.database_id) as dbname,");
	qry.append("er.database_id as dbid,er.session_id as session,");
	qry.append("es.login_name as login,es.host_name+"
		+ "'/'+ec.client_net_address as hostname,");
	qry.append("es.program_name as program,es.client_interface_name"
		+ " as client,");
	qry.append("er.sql_handle as sql_handle,"
		+ "er.total_elapsed_time as total_elapsed_time_MillSec,");

	qry.append("er.reads AS Reads,"
		+ "er.logical_reads AS Logical_Reads,");
	qry.append("er.cpu_time AS CPU_Time_MillSec,"
		+ "er.start_time as last_execution_time,");
	// Statement offsets are byte positions in Unicode text, so halving them gives character
	// positions; an end offset of -1 means the statement runs to the end of the batch, and
	// DATALENGTH supplies that end.
	qry.append("SUBSTRING(st.text, (er.statement_start_offset/2) + 1,"
		+ "((CASE er.statement_end_offset WHEN -1 THEN "
		+ "DATALENGTH(st.text) ELSE er.statement_end_offset END -"
		+ " er.statement_start_offset)/2) + 1) AS statement_text");

	// Joining requests to sessions and connections adds login, host address and program details;
	// CROSS APPLY fetches the batch text for each request's handle.
	qry.append(" FROM ");
	qry.append("sys.dm_exec_requests as er join "
		+ "sys.dm_exec_sessions as es on es.session_id= er.session_id join ");
	qry.append("sys.dm_exec_connections ec on ec.session_id=es."
		+ "session_id and ec.session_id=er.session_id");
	qry.append(" CROSS APPLY sys.dm_exec_sql_text(er.sql_handle) as st");

	String main = qry.toString();

	// Wrapping the select as a derived table lets the filter and ordering use the column alias;
	// descending order puts the longest-running requests first, so the per-database cap later
	// keeps the slowest ones.
	String orderByClause = " ) a where total_elapsed_time_MillSec>"
		+ elapsedTimeExec + " ORDER BY total_elapsed_time_MillSec desc";
	// creates the final query
	longRunQuery = main + orderByClause;

	// Double-checked setup: the outer test skips the lock once the separator is set, and the inner
	// test stops a second thread from redoing the lookup.
	if (fieldSep.length() == 0) {
	    synchronized (sync0) {
			if (fieldSep.length() == 0) {
			    EgTesterInfo tinfo = new EgTesterInfo("agent");
			    fieldSep = tinfo.getDDSeparator1();
			}
	    }
	}
	needAgentlessDD = true;
    } // End constructor.

    /**
     * @param measureHash
     */
    public void computeMeasures(Hashtable measureHash) {
	debugComputeMeasures(measureHash, false);
    } // End computeMeasures.

    /**
     * Does one collection pass: version gate, then for each database a connection, the
     * long-running query, per-row formatting and aggregation, and finally one addNewMeasure call
     * per database with its average and maximum elapsed seconds.
     */
    public void debugComputeMeasures(Hashtable measureHash, boolean debug) {

		// --SQL AZURE VERSION CHECK ------------------------------------ start
		try {
		    if (checkSqlAzureVersion) {
			String db = null;
			// With no databases configured there is nothing to check or poll, so the run ends
			// after logging.
			if (dbList != null && dbList.size() > 0) {
			    db = (String) dbList.get(0);
			    ArrayList versionInfo = new ArrayList();
			    versionInfo = getSqlAzureVersion(db, reportingName
				    + ":" + targetHost + ":" + portNo);
			    if (versionInfo != null && versionInfo.size() > 0) {
				double major = ((Double) versionInfo.get(0))
					.doubleValue();
				// Only major version 12 and above is accepted; for example 11.0 leaves the flag
				// false.
				if (major >= 12.0) {
				    isValidSqlAzureVersion = true;
				}
			    }
			} else {
			    logToErrorFile("Error  :", entity,
				    "Failed to find the SQL Azure version detail"
				    + " for targetHost:" + targetHost
				    + " reportingName :" + reportingName
				    + " Port :" + portNo);
			    return;
			}
		    }
	
		    if (isValidSqlAzureVersion) {
			// --SQL AZURE VERSION CHECK ------------------------------------
			// end
	
			Connection con = null;
			Statement stmt = null;
			ResultSet rs = null;
			String dbName = null;
			// rs, stmt and con are declared outside the loop and closed in the finally block of
			// each iteration.
			for (int i = 0; i < dbList.size(); i++) {
			    Hashtable dbHash = new Hashtable();
			    try {
				dbName = (String) dbList.get(i);
	
				// Making the connection with the SQL Azure database
				con = getSqlAzureConnection(dbName);
	
				if (con == null) {
				    logToErrorFile("ERROR:", entity,
					    " connection is null for targetHost :"
					    + targetHost + " reportingName :"
					    + reportingName + " Port :" + portNo
					    + " Instance : " + instance
	
					    );
				    // On the last database, return and continue both end the loop; for earlier
				    // ones the pass moves on to the next database.
				    if (i == (dbList.size() - 1)) {
					return;
				    } else {
					continue;
				    }
				}
				try {
				    stmt = con.createStatement();
				} catch (Exception e) {
				    logToErrorFile(
					    "ERROR:",
					    entity
						    + " Failed to Create Statement targetHost :"
						    + targetHost
						    + " reportingName :"
						    + reportingName + " Port :"
						    + portNo + " Instance : "
						    + instance, e.toString());
				    closeStmt(stmt);
				    closeConn(con);
	
				    if (i == (dbList.size() - 1)) {
					return;
				    } else {
					continue;
				    }
				}
	
				// Slot 0 holds the sum of elapsed seconds, slot 1 the maximum and slot 2 the row
				// count, all starting at zero so a database with no qualifying requests reports 0
				// and 0.
				ArrayList measures = new ArrayList();
				measures.add(new Double(0.0));
				measures.add(new Double(0.0));
				measures.add(new Double(0.0));
	
				// Keyed by the configured name; rows update these measures only when the query's
				// reported database name matches it exactly.
				dbHash.put(dbName, measures);
	
				String dbname = "";
				String dbid = "";
				String session = "";
				String login = "";
				String hostname = "";
				String program = "";
				String client = "";
				String lastBindTime = "";
				String queryText = "";
				String queryHash = "";
				String triggerName = "";
				double avgCpuTimeMillSec = 0.0;
				double execCount = 0.0;
				double totalElapsedTimemillsec = 0.0;
				String value = "";
				String rows = "";
				double physicalReads = 0.0;
				String logicalReads = "";
				String cpuTimeMilliSec = "";
				String cpuTime = "";
	
				// Keys of rows already counted in this database's pass; a new list is made for
				// each database.
				ArrayList uniqueKey = new ArrayList();
	
				// For Execution Query
				rs = stmt.executeQuery(longRunQuery);
	
				while (rs.next()) {
	
				    // Fields longer than their limit are cut to one character less than the limit,
				    // e.g. a 40-character database name keeps its first 31.
				    dbname = rs.getString(1).trim();
				    if (dbname.length() > 32) {
					dbname = dbname.substring(0, 31);
				    }
	
				    dbid = rs.getString(2);
				    if (dbid.length() > 32) {
					dbid = dbid.substring(0, 31);
				    }
	
				    session = rs.getString(3);
				    if (session.length() > 32) {
					session = session.substring(0, 31);
				    }
	
				    login = rs.getString(4);
				    if (login.length() > 64) {
					login = login.substring(0, 63);
				    }
	
				    hostname = rs.getString(5);
				    // Blank or null host, program and client values become "-" so the detail line
				    // keeps a placeholder.
				    hostname = (hostname == null || hostname.trim()
					    .length() == 0) ? "-" : hostname;
				    if (hostname.length() > 64) {
					hostname = hostname.substring(0, 63);
				    }
	
				    program = rs.getString(6);
				    program = (program == null || program.trim()
					    .length() == 0) ? "-" : program;
				    if (program.length() > 32) {
					program = program.substring(0, 31);
				    }
	
				    client = rs.getString(7);
				    client = (client == null || client.trim()
					    .length() == 0) ? "-" : client;
				    if (client.length() > 32) {
					client = client.substring(0, 31);
				    }
	
				    // Column 9 is total elapsed milliseconds; dividing by 1000 gives seconds, e.g.
				    // 15320 becomes 15.32, which feeds both the detail line and the measures.
				    totalElapsedTimemillsec = rs.getDouble(9);
				    totalElapsedTimemillsec = totalElapsedTimemillsec / 1000;
				    cpuTime = round(totalElapsedTimemillsec, 4);// in
										// Sec
	
				    if (cpuTime.length() > 32) {
					cpuTime = cpuTime.substring(0, 31);
				    }
	
				    // Column 12 is CPU milliseconds, likewise shown in seconds; columns 8, 10 and
				    // 11 are not read.
				    cpuTimeMilliSec = round(rs.getDouble(12) / 1000, 4);// in
										// Sec
				    if (cpuTimeMilliSec.length() > 32) {
					cpuTimeMilliSec = cpuTimeMilliSec.substring(0,
						31);
				    }
	
				    lastBindTime = rs.getString(13);
				    if (lastBindTime.length() > 32) {
					lastBindTime = lastBindTime.substring(0, 31);
				    }
				    // reformat the start time for display
				    lastBindTime = getDateFormat(lastBindTime.trim());
	
				    queryText = rs.getString(14);
	
				    // Concatanating multiline query to 1 line:
				    queryText = getCompleteText(queryText);
	
				    login = EgTest.getValidValue(login, 64);
				    hostname = EgTest.getValidValue(hostname, 64);
				    program = EgTest.getValidValue(program, 32);
				    value = EgTest.getValidValue(cpuTime, 32);// in
									      // Sec
				    rows = EgTest.getValidValue(cpuTimeMilliSec, 32);// in
										     // Sec
				    client = EgTest.getValidValue(client, 32);
				    lastBindTime = EgTest.getValidValue(lastBindTime,
					    32);
	
				    // Detail line order: database id, session, login, host, program, a "-"
				    // placeholder, elapsed seconds, CPU seconds, client, another "-", start time
				    // and query text; the database name is left out because it is the table key.
				    String line1 = (dbid + fieldSep + session + fieldSep
					    + login + fieldSep + hostname + fieldSep
					    + program + fieldSep + "-"
					    + fieldSep + value + fieldSep + rows
					    + fieldSep + client + fieldSep
					    + "-" + fieldSep + lastBindTime
					    + fieldSep + queryText);
	
				    // triggerName is always empty here, so the key is effectively database name
				    // plus session, e.g. "sales#57#".
				    String checkStr = dbname.trim() + "#"
					    + session.trim() + "#"
					    + triggerName.trim();
	
				    // skip rows already seen
				    if (!uniqueKey.contains(checkStr)) {
	
					uniqueKey.add(checkStr);
	
					// for max and average elapsedTime in Sec
	
					ArrayList measureList = (ArrayList) dbHash
						.get(dbname);
	
					// measureList is null for rows from any database other than the connected one,
					// so those rows add no measures but still reach the detail table.
					if (measureList != null) {
					    double avgElap = ((Double) measureList
						    .get(0)).doubleValue();
	
					    double maxElap = ((Double) measureList
						    .get(1)).doubleValue();
	
					    double recdCount = ((Double) measureList
						    .get(2)).doubleValue();
	
					    // keep the largest elapsed time
					    if (totalElapsedTimemillsec > maxElap) {
						maxElap = totalElapsedTimemillsec;
					    }
	
					    // avgElap accumulates a sum and the division happens after the loop; rows
					    // of 12 and 20 seconds give sum 32, max 20, count 2.
					    avgElap = avgElap
						    + totalElapsedTimemillsec;
					    recdCount = recdCount + 1;
	
					    measureList.set(0, new Double(avgElap));
					    measureList.set(1, new Double(maxElap));
					    measureList.set(2, new Double(recdCount));
					    dbHash.put(dbname, measureList);
					}
	
					// Collects at most ddRowCount rows per
					// database for the data dump.
					if (!azureLongRunDDHash.containsKey(dbname)) {
	
					    ArrayList lastBindTimeList = new ArrayList();
					    lastBindTimeList.add(line1);
	
					    azureLongRunDDHash.put(dbname,
						    lastBindTimeList);
					} else if (azureLongRunDDHash.containsKey(dbname)) {
					    // Because rows arrive longest first, the cap keeps the slowest requests;
					    // the table is not cleared here, so lines from earlier passes count toward
					    // the cap until freeTest runs.
					    int QRY_UID_WISE_SQL_MAX_SIZE = ddRowCount;
	
					    ArrayList lastBindDecTimeList = (ArrayList) azureLongRunDDHash
						    .get(dbname);
					    if (lastBindDecTimeList.size() < QRY_UID_WISE_SQL_MAX_SIZE) {
						lastBindDecTimeList.add(line1);
						azureLongRunDDHash.put(dbname,
							lastBindDecTimeList);
					    }
					}
	
				    }
	
				}
			    } catch (Exception e) {
	
				e.printStackTrace();
				logToErrorFile("ERROR :", entity
					+ " computeMeasures targetHost :" + targetHost
					+ " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance : "
					+ instance, e.toString());
			    } finally {
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
			    }
	
			    System.out.println(entity + ":measureHash::" + dbHash
				    + " targetHost :" + targetHost
				    + " reportingName :" + reportingName
				    + " Port :" + portNo + " Instance : "
				    + instance + "::" + new Date());
			    System.out.println(entity + ":azureLongRunDDHash::"
				    + azureLongRunDDHash + " targetHost :"
				    + targetHost + " reportingName :"
				    + reportingName + " Port :" + portNo
				    + " Instance : " + instance + "::" + new Date());
	
			    // dbHash only ever holds the current database's key, so this loop emits one pair
			    // of measures per database.
			    Enumeration enum2 = dbHash.keys();
			    while (enum2.hasMoreElements()) {
	
				double avgMsCPUTime = 0.0;
				ArrayList avgMeasures = new ArrayList();
				double callCounts = 0.0;
				double avgMsCPUTimeDouble = 0.0;
				double maxMsElapTOF = 0.0;
				String avgMsCPUTimeStr = "";
	
				String key = (String) enum2.nextElement();
	
				// Getting the elapsed time sum, max and count for this database
				avgMeasures = (ArrayList) dbHash.get(key);
				avgMsCPUTimeDouble = ((Double) avgMeasures.get(0))
					.doubleValue();
				maxMsElapTOF = ((Double) avgMeasures.get(1))
					.doubleValue();
				callCounts = ((Double) avgMeasures.get(2))
					.doubleValue();
	
				// A zero count would divide by zero, so the average falls back to 0.0; with the
				// example above the average is 32 / 2 = 16 seconds.
				if (callCounts > 0) {
				    avgMsCPUTime = avgMsCPUTimeDouble / callCounts;
				} else {
				    avgMsCPUTime = 0.0;
				}
	
				// ---adding value into measure objs----------
				ArrayList measure = new ArrayList();
				measure.add(new Double(avgMsCPUTime));
				measure.add(new Double(maxMsElapTOF));
	
				System.out.println(entity + ":info:" + key
					+ "::measureList::" + measure + " targetHost :"
					+ targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo
					+ " Instance : " + instance + "::" + new Date());
	
				// Measures go out in the order average, then maximum elapsed seconds.
				addNewMeasure(key, measure);
	
			    }
			}
		    } else {
			// log the version notice only every few runs
			if (msgLogCounter > 3 || msgLogCounter == 0) {
			    logToErrorFile("INFO", entity
				    + " will run SQL AZURE VERSION 12 and above only ",
				    "targetHost:" + targetHost
				    + " reportingName :" + reportingName
				    + " Port :" + portNo);
			    msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    logToErrorFile("Error :", entity
			    + " computeMeasures targetHost :" + targetHost
			    + " reportingName :" + reportingName + " Port :"
			    + portNo + " Instance : " + instance, e.toString());
		}
    } // End debugComputeMeasures.

    /**
     * Reformats a start time for display; returns the input if it cannot be parsed.
     */
    private String getDateFormat(String startTime) {
	String str = "";
	try {
	    Date now = new Date();
	    // parse reads only the leading date and time, so trailing fractional seconds are ignored;
	    // the output starts with a space and uses a month abbreviation.
	    java.util.Date dt1 = new java.text.SimpleDateFormat(
		    "yyyy-MM-dd HH:mm:ss").parse(startTime);
	    SimpleDateFormat sdf1 = new SimpleDateFormat(" MMM dd, yyyy HH:mm:ss");
	    str = sdf1.format(dt1);
	} catch (Exception e) {
	    System.out.println("ERROR :[" + this.getClass().getName() + "]=>"
		    + e.toString());
	    return startTime;
	} // End try/catch
	return str;
    } // End getDateFormat.

    public void freeTest() {
	// Replacing the table rather than clearing it leaves any list already handed out untouched and
	// lets the next pass start with empty caps.
	azureLongRunDDHash = new Hashtable();
    } // End freeTest

    /**
     * Joins a multi-line query text into one line; "-" when empty.
     */
    private String getCompleteText(String queryText) {
	String completeText = "-";
	if (queryText != null && queryText.length() > 0) {
	    StringBuffer queryTextBuff = new StringBuffer();
	    // Each line is trimmed and joined with a single space, e.g. "SELECT *\n  FROM t" becomes
	    // "SELECT * FROM t"; a trailing carriage return is removed by trim.
	    StringTokenizer st = new StringTokenizer(queryText, "\n");
	    while (st.hasMoreTokens()) {
		queryTextBuff.append(st.nextToken().trim());
		if (st.hasMoreTokens()) {
		    queryTextBuff.append(" ");
		}
	    }
	    completeText = queryTextBuff.toString();
	} // End if

	return completeText;
    } // End getCompleteText

    // mainmethod
    public static void main(String args[]) {
	Hashtable measureHash = new Hashtable();
	// Runs one pass from the command line with the debug flag set.
	new SqlAzuLgRunQryTest(args).debugComputeMeasures(measureHash, true);
    } // End main
} // End SqlAzuLgRunQryTest class.
