/*
 * Collects per-query workload statistics from a PostgreSQL server's pg_stat_statements view and
 * reports a set of maxima for each database. The constructor turns test parameters into a JDBC URL
 * and connection properties. computeMeasures then opens one connection and one statement, picks
 * the elapsed-time column name from the server's major version, and runs five passes in a fixed
 * order: top reads, top writes, top elapsed time, top memory use, and block I/O latency. Each pass
 * fills a public per-database table of detail rows and updates a six-slot list of maxima in
 * measureHash, keyed by database name. At the end, each measureHash entry is handed to
 * addNewMeasure.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Extends GenericTest, which supplies targetHost, portNo, entity, reportingName, getValueForParam,
 * logToErrorFile and addNewMeasure; none of these are defined in this class.
 */
public class PgWorkLoadTest extends GenericTest { 
	private String pgsqlURL  = "";
	private String pgSQLUser  = "";
	private String pgSQLPwd  = "";
	private String pgSQLDbName  = "";
	/**
	 * Holds the raw ssl parameter; it is rewritten to "true" and passed as a connection property
	 * only for true, yes or y in any case, and any other value leaves the property unset.
	 */
	private String ssl  = "false";
	private String pgsqlDriver  = "org.postgresql.Driver";
	/**
	 * Separator placed between the fields of every detail row. It is static, so it is loaded once
	 * per JVM and shared by all instances, and it starts empty so the constructor can tell it has
	 * not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor for that one-time load; new String gives a distinct object rather than an interned
	 * literal that other code could also lock on.
	 */
	private static String syncLock = new String("x");
	/**
	 * Connection properties (user, password and optional ssl) built in the constructor and reused
	 * by every computeMeasures call.
	 */
	private Properties props = null;

	/**
	 * Maps a database name to the detail rows of its top queries by reads per execution. Row
	 * strings in all these tables share one 15-column layout: user, query id, reads, writes,
	 * calls, shared blocks hit, shared blocks dirtied, memory MB, memory MB per execution, read
	 * latency, write latency, block read time, block write time, elapsed time, query text, with
	 * "-" in any column a pass does not supply.
	 */
	public Hashtable physicalReadHash  = new Hashtable();
	public Hashtable physicalWriteHash  = new Hashtable();
	/**
	 * Column 14 in these rows is in seconds, unlike the other tables.
	 */
	public Hashtable elapsedTimeHash  = new Hashtable();
	public Hashtable memoryUsageHash  = new Hashtable();
	public Hashtable latencyHash  = new Hashtable();
	/**
	 * While executeLatency runs this holds 11-element lists; getSortedHash then replaces it with a
	 * table of row strings, and writeLatencyHash goes through the same change.
	 */
	public Hashtable readLatencyHash  = new Hashtable();
	public Hashtable writeLatencyHash  = new Hashtable();

	// Per database: 0 physical reads, 1 physical writes, 2 elapsed time, 3 memory usage, 4 read latency, 5 write latency
	private Hashtable measureHash = new Hashtable(); 
	/**
	 * Scratch list for a newly created measureHash entry. It is reassigned, never cleared, so
	 * lists already stored in measureHash are not disturbed.
	 */
	private ArrayList measureList = new ArrayList();

	/**
	 * Selects total_exec_time (major version above 12) or total_time in every query. It starts
	 * true and keeps its previous value when the version string has no dot.
	 */
	private boolean isPostgreSQLAbove12 = true;

	/**
	 * Reads connection settings from the test parameters; runs once per instance before any
	 * computeMeasures call.
	 */
	public PgWorkLoadTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		try {
			// Get User/DB/Password/SSL values from the test parameters
			pgSQLUser = getValueForParam("username");
			pgSQLPwd = getValueForParam("password");
			pgSQLDbName = getValueForParam("dbName");
			ssl = getValueForParam("ssl");

			// Absent values and the words NULL or none in any case become empty strings. For
			// example, dbName "none" yields a URL ending in "/", and a user of "NULL" is sent as
			// an empty user name.
			if(pgSQLUser == null  || pgSQLUser.equalsIgnoreCase("NULL") || pgSQLUser.equalsIgnoreCase("none")) pgSQLUser = "";
			if(pgSQLDbName == null  || pgSQLDbName.equalsIgnoreCase("NULL") || pgSQLDbName.equalsIgnoreCase("none")) pgSQLDbName = "";
			if(pgSQLPwd == null || pgSQLPwd.equalsIgnoreCase("NULL") || pgSQLPwd.equalsIgnoreCase("none")) pgSQLPwd = "";

			pgsqlURL = "jdbc:postgresql://"+this.targetHost+":"+this.portNo+"/"+pgSQLDbName;

			props = new Properties();
			props.setProperty("user", pgSQLUser);
			props.setProperty("password",pgSQLPwd);
			
			// A null ssl parameter is checked first, so it simply leaves ssl off.
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("y"))){
				ssl = "true";
				props.setProperty("ssl", ssl);
			}
			this.isNewDynamicInfoTest = true;
			this.needAgentlessDD = true;
			// Double-checked lazy load: the outer test skips the lock once the separator is set,
			// and the inner test stops a thread that was waiting on the lock from loading it a
			// second time.
			if(fieldSep.length()==0){
				synchronized(syncLock){
					if(fieldSep.length()==0){
						EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
						fieldSep = egTesterInfo.getDDSeparator1();
					}
				}
			}
		} catch (Exception e) {
			// A failure here is logged and the object is still returned, so computeMeasures later
			// runs with whichever fields were set before the failure.
			e.printStackTrace();
			this.logToErrorFile("Error :"	, this.entity+" Exception in Constructor targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo ,e.toString());
		}
	}

	/**
	 * Runs one collection cycle; configHash is not read. It returns without reporting when the
	 * connection or the statement cannot be made, and the finally block closes the statement and
	 * connection on every path.
	 */
	@Override
	public void computeMeasures(Hashtable configHash) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs1 = null;
		try {
			// getConnection hides its own exceptions and returns null on failure, which is why a
			// null check follows instead of a catch.
			conn = getConnection(pgsqlURL,props);
			if (conn == null) {
				this.logToErrorFile(new String("Error"), entity, " Connection is null for for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DbName :"+pgSQLDbName);
				return;
			} else {
				System.out.println(this.entity+ " Connection established Successfully.." +" for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DbName :"+pgSQLDbName);
			}

			// Statement creation has its own try so its failure is logged separately; the return
			// still passes through the finally block, which closes the connection.
			try {
				stmt = conn.createStatement();
			} catch (Exception se) {
				closeST(stmt);
				this.logToErrorFile("Error :"	, this.entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo ,se.toString());
				se.printStackTrace();
				return;
			}
			measureList = new ArrayList();
			// The product version string decides which column name the queries use for total
			// execution time.
			String version = conn.getMetaData().getDatabaseProductVersion();
			System.out.println(this.entity+ " product_version :" +version+" for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DbName :"+pgSQLDbName);
			if ((version != null) && (version.indexOf(".") > -1)) {
				// Only the text before the first dot is parsed. For example, "13.4" gives 13.0,
				// above 12, so the flag is true; "12.9" gives 12.0, so it is false. A non-numeric
				// prefix throws NumberFormatException, which the outer catch logs, and no measures
				// are reported this cycle.
				if (Double.parseDouble(version.substring(0, version.indexOf("."))) > 12) {
					isPostgreSQLAbove12 = true;
				} else {
					isPostgreSQLAbove12 = false;
				}
			}
			// The read pass must run first: it writes slot 0 only when it creates a database's
			// entry, so if another pass created the entry first, slot 0 would stay 0. All passes
			// share stmt; by JDBC rules a new executeQuery closes the statement's previous
			// ResultSet, and each pass also closes its own.
			executePhysicalReads(conn,stmt);
			executePhysicalWrites(conn,stmt);
			executeElapsedTime(conn,stmt);
			executeMemoryUsage(conn,stmt);
			executeLatency(conn,stmt);
	
			System.out.println(this.entity+ " measureHash :" +measureHash+" for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DbName :"+pgSQLDbName);
			// measureHash is a field that is not cleared here or in freeTest, so databases seen in
			// earlier cycles are reported again with their stored values, and new values only
			// replace those stored ones when larger.
			if (measureHash != null && measureHash.size() > 0) {
				Enumeration keys = measureHash.keys();
				while (keys.hasMoreElements()) {
					String databaseName = (String) keys.nextElement();
					ArrayList dbMeasureList = (ArrayList) measureHash.get(databaseName);
					System.out.println(this.entity+ " databaseName :" +databaseName+" measureList :"+dbMeasureList+" for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DbName :"+pgSQLDbName);
					// The list holds six Doubles in slot order: reads, writes, elapsed seconds,
					// memory MB, read latency, write latency.
					this.addNewMeasure(databaseName, dbMeasureList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile(new String("Error"), this.entity+ " Exception while executing computeMeasure() for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo, e.toString());
			return;
		} finally {
			closeRS(rs1);
			// closeST and closeConn accept null, so this block works whichever step failed.
			closeST(stmt);
			closeConn(conn);
		}
	}

	/**
	 * Takes the five pg_stat_statements rows with the most blocks read per execution (shared,
	 * local and temp), across all databases, joined to pg_database for the name. LIMIT 5 applies
	 * to the whole server, so one database may receive all five rows. The block counts and calls
	 * are integers, so the division truncates: 7 blocks over 2 calls gives 3. A row with zero
	 * calls makes the SQL division fail, which the catch below turns into a logged early return.
	 */
	private void executePhysicalReads(Connection conn,Statement stmt) {
		ResultSet rs1 = null;
		Hashtable tempHash = new Hashtable();
		try {

			String physicalReadsQuery  = "";
			if(isPostgreSQLAbove12){
				physicalReadsQuery  = "SELECT userid::regrole, queryid, datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,calls,total_exec_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid ORDER BY Physical_Reads_per_execution DESC LIMIT 5;";
			}else{
				physicalReadsQuery  = "SELECT userid::regrole, queryid, datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,calls,total_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid ORDER BY Physical_Reads_per_execution DESC LIMIT 5;";
			}
			System.out.println(this.entity+ " physicalReadsQuery :" +physicalReadsQuery+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);

			// A failed query is logged and this pass ends; computeMeasures still runs the
			// remaining passes on the same statement.
			try {
				rs1 = stmt.executeQuery(physicalReadsQuery);
			} catch (Exception e) {
				this.logToErrorFile("Error :"	, this.entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo ,e.toString());
				e.printStackTrace();
				return;
			}
			if (rs1 != null) {

				String userName = "";
				String queryId = "";
				String databaseName = "";
				double physicalReads = 0;
				double physicalWrites = 0;
				double calls = 0;
				double elapsedTimePerExec = 0;
				String fullQryText = "";
				int counter = 1;
				String tempStr = "";
				ArrayList tempList = null;

				while (rs1.next()) {
					userName = rs1.getString(1);
					queryId = rs1.getString(2);
					databaseName = rs1.getString(3);
					physicalReads = rs1.getDouble(4);
					physicalWrites = rs1.getDouble(5);
					calls = rs1.getDouble(6);
					elapsedTimePerExec  = rs1.getDouble(7);
					fullQryText = rs1.getString(8);

					// Rows without a database name are skipped entirely in this pass, both for
					// maxima and details.
					if(databaseName != null && databaseName.trim().length()!=0 ){
						// Slot 0 is written only when the database has no entry yet, and the list
						// is stored only when reads exceed 0. Rows arrive in descending order, so
						// the first row seen for a database carries its largest value. If that
						// first row has 0 reads, no entry is created here, and later passes create
						// it with slot 0 left at 0.
						if (!measureHash.containsKey(databaseName)) {
							measureList = new ArrayList();
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));

							if(physicalReads > getDoubleValue((Double) measureList.get(0))) {
								measureList.set(0, new Double(physicalReads));
								measureHash.put(databaseName, measureList);
							}
						}
						// getDDValue turns null or blank values into "-" so every field position
						// in the row string is filled.
						userName = getDDValue(userName);
						queryId = getDDValue(queryId);
						fullQryText = getDDValue(fullQryText);
						// Only \n is removed so each row stays on a single line; carriage returns
						// remain.
						fullQryText = fullQryText.replaceAll("\n","");
						// Reads, writes and calls fill columns 3 to 5, columns 6 to 13 are "-",
						// and column 14 holds the elapsed milliseconds per execution exactly as
						// the query returned them.
						tempStr = userName + fieldSep + queryId + fieldSep+ physicalReads +fieldSep+ physicalWrites +fieldSep+ calls +fieldSep+ "-"+fieldSep+ "-" + fieldSep + "-" + fieldSep + "-"+fieldSep+ "-"+fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + elapsedTimePerExec + fieldSep + fullQryText;

						// Appends to the database's existing list, or starts a new one for its
						// first row.
						if(physicalReadHash!=null && physicalReadHash.containsKey(databaseName)){
							tempList = (ArrayList)physicalReadHash.get(databaseName);
							tempList.add(tempStr);
							physicalReadHash.put(databaseName, tempList);
						}else{
							tempList = new ArrayList();
							tempList.add(tempStr);
							physicalReadHash.put(databaseName, tempList);
						}
					}  
				}
				closeRS(rs1);
			}
			tempHash = measureHash;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same query as the read pass, but ordered by blocks written per execution; the same
	 * server-wide limit of five rows and integer truncation apply.
	 */
	private void executePhysicalWrites(Connection conn,Statement stmt) {
		ResultSet rs1 = null;
		try {

			String physicalWritesQuery = "";
			if (isPostgreSQLAbove12) {
				physicalWritesQuery = "SELECT userid::regrole, queryid, datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,calls,total_exec_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid ORDER BY Physical_Writes_per_execution DESC LIMIT 5";
			} else {
				physicalWritesQuery = "SELECT userid::regrole, queryid, datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,calls,total_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid ORDER BY Physical_Writes_per_execution DESC LIMIT 5";
			}
			System.out.println(this.entity+ " physicalWritesQuery :" +physicalWritesQuery+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);

			try {
				rs1 = stmt.executeQuery(physicalWritesQuery);
			} catch (Exception e) {
				this.logToErrorFile("Error :"	, this.entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo ,e.toString());
				e.printStackTrace();
				return;
			}
			if (rs1 != null) {
				String userName = "";
				String queryId = "";
				String databaseName = "";
				double physicalReads = 0;
				double physicalWrites = 0;
				double calls = 0;
				double elapsedTimePerExec = 0;
				String fullQryText = "";
				int counter = 1;
				String tempStr = "";
				ArrayList tempList = null;

				while (rs1.next()) {
					userName = rs1.getString(1);
					queryId = rs1.getString(2);
					databaseName = rs1.getString(3);
					physicalReads = rs1.getDouble(4);
					physicalWrites = rs1.getDouble(5);
					calls = rs1.getDouble(6);
					elapsedTimePerExec  = rs1.getDouble(7);
					fullQryText = rs1.getString(8);

					// Unlike the read pass, this slot update runs before the blank-name check
					// below, so a database with an empty name still gets a measureHash entry.
					if (!measureHash.containsKey(databaseName)) {
						measureList = new ArrayList();
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						// A new entry is stored even when its write count is 0, so every database
						// in this result gains an entry.
						measureList.set(1, new Double(physicalWrites));
						measureHash.put(databaseName, measureList);
					} else {
						tempList = (ArrayList) measureHash.get(databaseName);
						// Keeps the larger value. For example, with 4.0 stored, a row of 9.0
						// replaces it, while a row of 3.0 leaves 4.0.
						if(physicalWrites > getDoubleValue((Double) tempList.get(1))){ 
							tempList.set(1, new Double(physicalWrites));
							measureHash.put(databaseName, tempList);
						}
					}
					if(databaseName != null && databaseName.trim().length()!=0 ){

						userName = getDDValue(userName);
						queryId = getDDValue(queryId);
						fullQryText = getDDValue(fullQryText);
						fullQryText = fullQryText.replaceAll("\n","");
						// Same column layout and values as the read pass, only for a different set
						// of top rows.
						tempStr = userName + fieldSep + queryId + fieldSep+ physicalReads +fieldSep+ physicalWrites +fieldSep+ calls +fieldSep+ "-"+fieldSep+ "-" + fieldSep + "-" + fieldSep + "-"+fieldSep+ "-"+fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + elapsedTimePerExec + fieldSep + fullQryText;

						if(physicalWriteHash!=null && physicalWriteHash.containsKey(databaseName)){
							tempList = (ArrayList)physicalWriteHash.get(databaseName);
							tempList.add(tempStr);
							physicalWriteHash.put(databaseName, tempList);
						}else{
							tempList = new ArrayList();
							tempList.add(tempStr);
							physicalWriteHash.put(databaseName, tempList);
						}
					} 
				}
				closeRS(rs1);
			}
			System.out.println(this.entity+ " physicalWriteHash :" +physicalWriteHash);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same query ordered by elapsed time per execution, keeping five rows server-wide.
	 */
	private void executeElapsedTime(Connection conn,Statement stmt) {
		ResultSet rs1 = null;
		try {

			String elapsedTimeQuery  = "";
			if(isPostgreSQLAbove12){
				elapsedTimeQuery  = "SELECT userid::regrole, queryid, datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,calls,total_exec_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid ORDER BY Elpased_time_per_execution DESC LIMIT 5";
			}else{
				elapsedTimeQuery  = "SELECT userid::regrole, queryid, datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,calls,total_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid ORDER BY Elpased_time_per_execution DESC LIMIT 5" ;
			}
			System.out.println(this.entity+ " elapsedTimeQuery :" +elapsedTimeQuery+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);

			try {
				rs1 = stmt.executeQuery(elapsedTimeQuery);
			} catch (Exception e) {
				this.logToErrorFile("Error :"	, this.entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo ,e.toString());
				e.printStackTrace();
				return;
			}
			if (rs1 != null) {
				String userName = "";
				String queryId = "";
				String databaseName = "";
				double physicalReads = 0;
				double physicalWrites = 0;
				double calls = 0;
				double elapsedTime = 0;
				double elapsedTimePerExec = 0;
				String fullQryText = "";
				int counter = 1;
				String tempStr = "";
				ArrayList tempList = null;

				while (rs1.next()) {
					userName = rs1.getString(1);
					queryId = rs1.getString(2);
					databaseName = rs1.getString(3);
					physicalReads = rs1.getDouble(4);
					physicalWrites = rs1.getDouble(5);
					calls = rs1.getDouble(6);
					elapsedTimePerExec  = rs1.getDouble(7);
					fullQryText = rs1.getString(8);

					// pg_stat_statements reports times in milliseconds, so this converts to
					// seconds: 2500 ms per call becomes 2.5.
					elapsedTime = elapsedTimePerExec/1000;           

					// Slot 2 follows the same create-or-keep-larger rule as the write pass and
					// also runs before the blank-name check.
					if (!measureHash.containsKey(databaseName)) {
						measureList = new ArrayList();
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.set(2, new Double(elapsedTime));
						measureHash.put(databaseName, measureList);
					} else {
						tempList = (ArrayList) measureHash.get(databaseName);
						if(elapsedTime > getDoubleValue((Double) tempList.get(2))){ 
							tempList.set(2, new Double(elapsedTime));
							measureHash.put(databaseName, tempList);
						}
					}
					if(databaseName != null && databaseName.trim().length()!=0){
						userName = getDDValue(userName);
						queryId = getDDValue(queryId);
						fullQryText = getDDValue(fullQryText);
						fullQryText = fullQryText.replaceAll("\n","");
						// Column 14 here holds seconds, while the read, write and memory passes
						// put the raw millisecond value there.
						tempStr = userName + fieldSep + queryId + fieldSep+ physicalReads +fieldSep+ physicalWrites +fieldSep+ calls +fieldSep+ "-"+fieldSep+ "-" + fieldSep + "-" + fieldSep + "-"+fieldSep+ "-"+fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + elapsedTime + fieldSep + fullQryText;

						if(elapsedTimeHash!=null && elapsedTimeHash.containsKey(databaseName)){
							tempList = (ArrayList)elapsedTimeHash.get(databaseName);
							tempList.add(tempStr);
							elapsedTimeHash.put(databaseName, tempList);
						}else{
							tempList = new ArrayList();
							tempList.add(tempStr);
							elapsedTimeHash.put(databaseName, tempList);
						}

					}
				}
				closeRS(rs1);
			}
			System.out.println(this.entity+ " elapsedTimeHash :" +elapsedTimeHash+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Memory is block_size times (shared blocks hit plus dirtied), converted to MB with integer
	 * arithmetic in SQL. For example, 8192-byte blocks and 256 blocks give 2097152 bytes, which is
	 * 2 MB, and anything under 1 MB comes out as 0. The per-execution figure divides that
	 * truncated MB value by calls again.
	 */
	private void executeMemoryUsage(Connection conn,Statement stmt) {
		ResultSet rs1 = null;
		try {

			String memoryUsageQuery  = "";

			if (isPostgreSQLAbove12) {
				memoryUsageQuery = "SELECT userid::regrole,queryid,datname as DbName,calls,shared_blks_hit,shared_blks_dirtied,current_setting('block_size')::int *(shared_blks_hit+shared_blks_dirtied)/(1024*1024)as Memory_Usage_MB,current_setting('block_size')::int *(shared_blks_hit+shared_blks_dirtied)/(1024*1024)/calls as Memory_Used_per_Execution_MB,total_exec_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid  ORDER BY Memory_Usage_MB DESC LIMIT 5";
			} else {
				memoryUsageQuery = "SELECT userid::regrole,queryid,datname as DbName,calls,shared_blks_hit,shared_blks_dirtied,current_setting('block_size')::int *(shared_blks_hit+shared_blks_dirtied)/(1024*1024)as Memory_Usage_MB,current_setting('block_size')::int *(shared_blks_hit+shared_blks_dirtied)/(1024*1024)/calls as Memory_Used_per_Execution_MB,total_time/calls as Elpased_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid  ORDER BY Memory_Usage_MB DESC LIMIT 5";
			}

			System.out.println(this.entity+ " memoryUsageQuery :" +memoryUsageQuery+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);

			try {
				rs1 = stmt.executeQuery(memoryUsageQuery);
			} catch (Exception e) {
				this.logToErrorFile("Error :"	, this.entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo ,e.toString());
				e.printStackTrace();
				return;
			}
			if (rs1 != null) {
				String userName = "";
				String queryId = "";
				String databaseName = "";
				double memoryUsage = 0;
				double memoryUsagePerExec = 0;
				double elapsedTimePerExec = 0;
				double sharedBlksHit = 0;
				double sharedBlksDirtied = 0;
				String fullQryText = "";
				int counter = 1;
				String tempStr = "";
				ArrayList tempList = null;

				while (rs1.next()) {
					userName = rs1.getString(1);
					queryId = rs1.getString(2);
					databaseName = rs1.getString(3);
					// Column 4 (calls) is not read; the block counts, memory figures, elapsed time
					// and query text are taken from columns 5 to 10.
					sharedBlksHit = rs1.getDouble(5);
					sharedBlksDirtied  = rs1.getDouble(6);
					memoryUsage = rs1.getDouble(7);
					memoryUsagePerExec = rs1.getDouble(8);
					elapsedTimePerExec = rs1.getDouble(9);
					fullQryText = rs1.getString(10);

					// Slot 3 follows the same create-or-keep-larger rule, before the blank-name
					// check.
					if (!measureHash.containsKey(databaseName)) {
						measureList = new ArrayList();
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.set(3, new Double(memoryUsage));
						measureHash.put(databaseName, measureList);

					} else {
						tempList = (ArrayList) measureHash.get(databaseName);
						if(memoryUsage > getDoubleValue((Double) tempList.get(3))){ 
							tempList.set(3, new Double(memoryUsage));
							measureHash.put(databaseName, tempList);
						}

					}
					if(databaseName != null && databaseName.trim().length()!=0){
						userName = getDDValue(userName);
						queryId = getDDValue(queryId);
						fullQryText = getDDValue(fullQryText);
						fullQryText = fullQryText.replaceAll("\n","");
						// Shared blocks hit and dirtied plus both memory figures fill columns 6 to
						// 9; reads, writes and calls are "-".
						tempStr = userName + fieldSep + queryId + fieldSep+ "-" +fieldSep+ "-" +fieldSep+ "-" +fieldSep+ sharedBlksHit +fieldSep+ sharedBlksDirtied +fieldSep+ memoryUsage + fieldSep + memoryUsagePerExec + fieldSep + "-"+fieldSep+ "-"+fieldSep + "-" + fieldSep + "-" + fieldSep + elapsedTimePerExec + fieldSep + fullQryText;

						if(memoryUsageHash!=null && memoryUsageHash.containsKey(databaseName)){
							tempList = (ArrayList)memoryUsageHash.get(databaseName);
							tempList.add(tempStr);
							memoryUsageHash.put(databaseName, tempList);
						}else{
							tempList = new ArrayList();
							tempList.add(tempStr);
							memoryUsageHash.put(databaseName, tempList);
						}
					}
				}
				closeRS(rs1);
			}
			System.out.println(this.entity+ " memoryUsageHash :" +memoryUsageHash+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);

		}catch(Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Reads every pg_stat_statements row, with no ordering or limit, to derive I/O latency per
	 * block. blk_read_time and blk_write_time are total milliseconds and stay zero unless the
	 * server records I/O timing, in which case no row qualifies for the latency tables.
	 */
	private void executeLatency(Connection conn,Statement stmt) {
		ResultSet rs1 = null;
		try {

			String latencyQuery  = "";

			if(isPostgreSQLAbove12){
				latencyQuery  = "SELECT userid::regrole,queryid,datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read) as Physical_Reads,(shared_blks_written+local_blks_written+temp_blks_written) as Physical_Writes,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,blk_read_time, blk_write_time, calls,total_exec_time/calls as Elapsed_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid";
			}else{
				latencyQuery  = "SELECT userid::regrole,queryid,datname as DbName,(shared_blks_read+local_blks_read+temp_blks_read) as Physical_Reads,(shared_blks_written+local_blks_written+temp_blks_written) as Physical_Writes,(shared_blks_read+local_blks_read+temp_blks_read)/calls as Physical_Reads_per_execution,(shared_blks_written+local_blks_written+temp_blks_written)/calls as Physical_Writes_per_execution,blk_read_time, blk_write_time, calls,total_time/calls as Elapsed_time_per_execution,query FROM pg_stat_statements a,pg_database b WHERE a.dbid=b.oid";
			}
			System.out.println(this.entity+ " latencyQuery :" +latencyQuery+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);

			try {
				rs1 = stmt.executeQuery(latencyQuery);
			} catch (Exception e) {
				this.logToErrorFile("Error :"	, this.entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo ,e.toString());
				e.printStackTrace();
				return;
			}
			if (rs1 != null) {
				String userName = "";
				String queryId = "";
				String databaseName = "";
				double physicalReads = 0;
				double physicalWrites = 0;
				double physicalReadsPerExec = 0;
				double physicalWritesPerExec = 0;
				double readLatency = 0;
				double writeLatency = 0;
				double blkReadTime = 0;
				double blkWriteTime = 0;
				double calls = 0;
				double elapsedTimePerExec = 0;
				String fullQryText = "";
				double maxReadLatency = 0;
				double maxWriteLatency = 0;
				ArrayList tempList = new ArrayList();
				ArrayList tempList1 = null;

				while (rs1.next()) {
					userName = rs1.getString(1);
					queryId = rs1.getString(2);
					databaseName = rs1.getString(3);
					physicalReads = rs1.getDouble(4);
					physicalWrites = rs1.getDouble(5);
					physicalReadsPerExec = rs1.getDouble(6);
					physicalWritesPerExec = rs1.getDouble(7);
					blkReadTime = rs1.getDouble(8);
					blkWriteTime = rs1.getDouble(9);
					calls = rs1.getDouble(10);
					elapsedTimePerExec  = rs1.getDouble(11);
					fullQryText = rs1.getString(12);

					if(databaseName != null && databaseName.trim().length()!=0){

						// Latency is milliseconds of I/O per block: for example, 40 ms over 200
						// blocks read gives 0.2. Each division is skipped when its block count is
						// zero.
						if(physicalReads > 0) readLatency = blkReadTime/physicalReads; 					
						if(physicalWrites > 0) writeLatency = blkWriteTime/physicalWrites; 
						if(readLatency > 0 && readLatency > maxReadLatency ) maxReadLatency = readLatency;
						if(writeLatency > 0 && writeLatency > maxWriteLatency ) maxWriteLatency = writeLatency;

						// Slots 4 and 5 take the running maxima, and an existing entry is updated
						// only where the new maximum is larger.
						if (!measureHash.containsKey(databaseName)) {
							measureList = new ArrayList();
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.set(4, new Double(maxReadLatency));
							measureList.set(5, new Double(maxWriteLatency));
							measureHash.put(databaseName, measureList);

						} else {
							tempList = null;
							tempList = (ArrayList) measureHash.get(databaseName);
							double maxReadLatency1 = getDoubleValue((Double) tempList.get(4));
							double maxWriteLatency1 = getDoubleValue((Double) tempList.get(5));
							if(maxReadLatency > maxReadLatency1)
							{
								tempList.set(4, new Double(maxReadLatency));
								measureHash.put(databaseName, tempList);
							}
							if(maxWriteLatency > maxWriteLatency1){
								tempList.set(5, new Double(maxWriteLatency));
								measureHash.put(databaseName, tempList);
							}
						}

						userName = getDDValue(userName);
						queryId = getDDValue(queryId);
						fullQryText = getDDValue(fullQryText);
						fullQryText = fullQryText.replaceAll("\n","");

						// Only rows with some positive latency are recorded. The same list object
						// is added to both the read and write tables, and getSortedHash sorts each
						// table on a different column.
						if(readLatency > 0 || writeLatency > 0){
							// Element order matters because getSortedHash reads the elements back
							// by index: user, id, read latency, write latency, reads per
							// execution, writes per execution, block read time, block write time,
							// calls, elapsed time per execution, query text.
							tempList = new ArrayList();
							tempList.add(userName);
							tempList.add(queryId);
							tempList.add(new Double(readLatency));
							tempList.add(new Double(writeLatency));
							tempList.add(new Double(physicalReadsPerExec));
							tempList.add(new Double(physicalWritesPerExec));
							tempList.add(new Double(blkReadTime));
							tempList.add(new Double(blkWriteTime));
							tempList.add(new Double(calls));
							tempList.add(new Double(elapsedTimePerExec));
							tempList.add(fullQryText);

							if(readLatencyHash!=null && readLatencyHash.containsKey(databaseName)){
								tempList1 = (ArrayList)readLatencyHash.get(databaseName);
								tempList1.add(tempList);
								readLatencyHash.put(databaseName, tempList1);
							}else{
								tempList1 = new ArrayList();
								tempList1.add(tempList);
								readLatencyHash.put(databaseName, tempList1);
							}

							if(writeLatencyHash!=null && writeLatencyHash.containsKey(databaseName)){
								tempList1 = (ArrayList)writeLatencyHash.get(databaseName);
								tempList1.add(tempList);
								writeLatencyHash.put(databaseName, tempList1);
							}else{
								tempList1 = new ArrayList();
								tempList1.add(tempList);
								writeLatencyHash.put(databaseName, tempList1);
							}
						}
					} 
				}
				closeRS(rs1);
			}
			// Converts both tables from lists of lists into row strings, passing 3 to the sorter
			// for read latency and 4 for write latency; from here on these fields hold strings.
			readLatencyHash = getSortedHash(readLatencyHash,3);
			writeLatencyHash = getSortedHash(writeLatencyHash,4);
			System.out.println(this.entity+ " readLatencyHash :" +readLatencyHash+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);
			System.out.println(this.entity+ " writeLatencyHash :" +writeLatencyHash+" for targetHost:"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" DatabaseName :"+pgSQLDbName);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	// Sorts each database's latency rows on the given column and turns them into DD strings
	public Hashtable getSortedHash(Hashtable tempHash,int sortColumn){

		// Result table; a database whose input list is null or empty gets no key.
		Hashtable sortHash = new Hashtable();
		try{
			ArrayList tempList = null;
			ArrayList tempList1 = null;
			ArrayList tempList2 = null;
			// First pass: EgSorter orders each database's rows by sortColumn, compared as Double,
			// descending, and the sorted list is stored under that database.
			if(tempHash != null && tempHash.size()>0){
				Enumeration keys = tempHash.keys();
				while(keys.hasMoreElements()){
					String dbName = (String)keys.nextElement();
					tempList = (ArrayList)tempHash.get(dbName);
					if(tempList != null && tempList.size()>0){
						EgSorter egSorter = new EgSorter(tempList,sortColumn);
						tempList = (ArrayList) egSorter.sort(sortColumn,"Double","desc");
						sortHash.put(dbName,tempList);
					}
				}
			}

			// The second pass runs only when the first stored something, and it reads the rows
			// from tempHash, the input table.
			if(sortHash != null && sortHash.size()>0){
				Enumeration keys = tempHash.keys();
				while(keys.hasMoreElements()){
					String dbName = (String)keys.nextElement();
					tempList = (ArrayList)tempHash.get(dbName);
					if(tempList != null && tempList.size()>0){
						for(int i=0; i<tempList.size(); i++){
							tempList1 = (ArrayList)tempList.get(i); 
							if(tempList1 != null && tempList1.size()>0){
								String userName = (String)tempList1.get(0);
								String queryId = (String)tempList1.get(1);
								double readLatency = getDoubleValue((Double)tempList1.get(2));
								double writeLatency = getDoubleValue((Double)tempList1.get(3));
								double physicalReads = getDoubleValue((Double)tempList1.get(4));
								double physicalWrites = getDoubleValue((Double)tempList1.get(5));
								double blkReadTime = getDoubleValue((Double)tempList1.get(6));
								double blkWriteTime = getDoubleValue((Double)tempList1.get(7));
								double calls = getDoubleValue((Double)tempList1.get(8));
								double elapsedTimePerExec = getDoubleValue((Double)tempList1.get(9));
								String fullQryText = (String)tempList1.get(10);
								// Fills the shared 15-column layout, with reads and writes per
								// execution in columns 3 and 4, read and write latency in 10 and
								// 11, block read and write time in 12 and 13, and "-" in columns 6
								// to 9.
								String tempStr = userName + fieldSep + queryId + fieldSep+ physicalReads +fieldSep+ physicalWrites +fieldSep+ calls +fieldSep+ "-"+fieldSep+ "-" + fieldSep + "-" + fieldSep + "-"+fieldSep+ readLatency +fieldSep+ writeLatency +fieldSep+ blkReadTime  +fieldSep+ blkWriteTime + fieldSep + elapsedTimePerExec + fieldSep + fullQryText;
								tempList2 = new ArrayList();
								tempList2.add(tempStr);
								// Puts a new one-element list under dbName, replacing whatever
								// that key held before.
								sortHash.put(dbName,tempList2);
							}
						}
					}
				}
			}

		} catch(Exception e) {
			// On failure, the table built so far is still returned.
			e.printStackTrace();
			this.logToErrorFile(new String("Error  :"), entity+" getSortedHash() " + " reportingName :"+this.reportingName+" Port :"+this.portNo, e.toString());
		}
		return sortHash;
	}

	/**
	 * Loads the driver class by name, then connects with the given properties. Any failure, such
	 * as a missing driver, rejected credentials or an unreachable host, is printed and null is
	 * returned; computeMeasures checks for that null.
	 */
	private Connection getConnection(String dbURL,Properties props) {
		Connection conn = null;
		try {
			Class.forName(pgsqlDriver);
			conn = DriverManager.getConnection(dbURL,props);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Null or blank input becomes "-", and anything else is trimmed; for example, "  postgres "
	 * becomes "postgres".
	 */
	public String getDDValue(String ddValue){
		if(ddValue == null || ddValue.trim().length()==0)
			ddValue = "-";
		else
			ddValue = ddValue.trim();
		return ddValue;
	}

	/**
	 * Closes without throwing: null is skipped and close errors are swallowed. Assigning null only
	 * clears the parameter, not the caller's variable; the next two helpers behave the same way.
	 */
	void closeRS( ResultSet rs)      
	{
		try
		{
			if( rs != null) rs.close();
			rs = null;
		}
		catch (Exception e)
		{
			rs = null;
		}
	}

	void closeST( Statement st)
	{
		try
		{
			if( st!= null) st.close();
			st = null;
		}
		catch (Exception e)
		{
			st = null;
		}
	}

	void closeConn( Connection con)
	{
		try
		{
			if( con!= null) con.close();
			con= null;
		}
		catch (Exception e)
		{
			con = null;
		}
	}

	/**
	 * Returns 0.0 for null, so a missing slot compares as zero in the keep-larger checks.
	 */
	private double getDoubleValue(Double value){
		double returnValue = 0;
		if(value != null)
			returnValue = value;
		return returnValue;
	}

	/**
	 * Replaces six of the detail tables with empty ones. latencyHash and measureHash are not
	 * touched, so measureHash keeps its entries across cycles.
	 */
	@Override
	public void freeTest(){
		physicalReadHash = new Hashtable();
		physicalWriteHash  = new Hashtable();
		elapsedTimeHash = new Hashtable();
		memoryUsageHash = new Hashtable();
		readLatencyHash = new Hashtable();
		writeLatencyHash = new Hashtable();

	}

	/**
	 * Passes the command-line arguments straight to the constructor and runs a single cycle with
	 * an empty config table.
	 */
	public static void main(String srgs[]){
		PgWorkLoadTest pgWorkLoadTest = new PgWorkLoadTest(srgs);
		Hashtable cH = new Hashtable();
		pgWorkLoadTest.computeMeasures(cH);
	}
}
