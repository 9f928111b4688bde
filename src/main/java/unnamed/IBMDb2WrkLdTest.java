/*
 * Collects per-statement workload figures from DB2 servers at version 10.5 or later. The
 * constructor reads the connection parameters. Each computeMeasures run checks the server version
 * until a check succeeds, lists the databases from the snapshot function and queries
 * sysibmadm.MON_CURRENT_SQL in each one over a fresh connection. For each database it passes the
 * maximum elapsed time, CPU seconds, direct reads and direct writes to addNewMeasure. It also
 * fills four public hashtables, keyed by database name, with at most ddCount separator-joined
 * detail lines ranked by each metric. The hashtables are replaced at the start of every run and by
 * freeTest.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDb2WrkLdTest extends GenericTest {
	private String user, password, dbName;
	/**
	 * Shared by all instances and filled once from EgTesterInfo in the constructor; a zero length
	 * means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor that guards the one-time load of fieldSep; it is static so every instance locks the
	 * same object.
	 */
	private static String lock = new String("x");
	/**
	 * Upper bound on the rows examined per metric per database when building detail lines;
	 * defaults to 5 and is replaced by a numeric "ddCount" parameter.
	 */
	private int ddCount = 5;
	/**
	 * Replaced by a new helper each time a connection is opened, in getVersion as well as for
	 * every database in computeMeasures.
	 */
	DB2JdbcHelper jdbc = null;
	/**
	 * Each of these four maps a database name to an ArrayList of detail lines; a database appears
	 * only if at least one row had a positive value for that metric.
	 */
	public Hashtable maxElpasedDDHash = new Hashtable();
  	public Hashtable maxCPUDDHash = new Hashtable();
  	public Hashtable maxPhysicalReadsDDHash = new Hashtable();
  	public Hashtable maxPhysicalWritesDDHash = new Hashtable();
    /**
     * Stays true until getVersion reads the server metadata, so a failed version check is retried
     * on the next run.
     */
    private boolean isFirstTime = true;
	/**
	 * Set once the version is 10.5 or above and never reset, so later runs skip straight to
	 * collection.
	 */
	private boolean isDB210Pt5AndAbove = false;
	/**
	 * Throttles the "not supported" log: it logs when the counter is 0 or above 4, then resets it
	 * to 0 and increments it. The result is a log on runs 1, 6, 11 and so on.
	 */
	private int msgLogCounter = 0;
	private String ssl = "";

	/**
	 * Null or "none" for user and password becomes an empty string. A ddCount that is not a number
	 * keeps the default of 5, and ssl is reduced to the string "true" or "false".
	 */
	public IBMDb2WrkLdTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		String ddCountStr = getValueForParam("ddCount");
		if (user == null || user.equalsIgnoreCase("none"))
			user = "";
		if (password == null || password.equalsIgnoreCase("none"))
			password = "";
		if (ddCountStr != null && !ddCountStr.equalsIgnoreCase("none"))
			try {
				ddCount = Integer.parseInt(ddCountStr);
			} catch (NumberFormatException e) {
				ddCount = 5;
				e.printStackTrace();
			}
		// Only "true", "y" or "yes" (trimmed, any case) turn SSL on; a missing or other value
		// gives "false".
		ssl = getValueForParam("ssl");
		if ((ssl != null)
				&& ((ssl.trim().equalsIgnoreCase("true"))
						|| (ssl.trim().equalsIgnoreCase("y")) || (ssl
						.trim().equalsIgnoreCase("yes"))))
			this.ssl = "true";
		else {
			this.ssl = "false";
		}

		// Double-checked load: the outer test avoids locking once fieldSep is set, and the inner
		// test stops a second thread that waited on the lock from loading it again.
		if (fieldSep.length() == 0)
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egtesterinfo = new EgTesterInfo("agent");
					fieldSep = egtesterinfo.getDDSeparator1();
				}
			}
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
	}

	/**
	 * Fills metricsHash with one list of eight-field rows per database, then ranks those rows four
	 * ways into the detail hashtables. Every early return leaves the freshly created hashtables
	 * empty.
	 */
	@Override
	public void computeMeasures(Hashtable measures) {
		System.out.println(this.entity + " measureCount :" + this.measureCount);

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		// New tables each run, so lines from an earlier run never survive into this one.
		maxElpasedDDHash = new Hashtable();
	  	maxCPUDDHash = new Hashtable();
	  	maxPhysicalReadsDDHash = new Hashtable();
	  	maxPhysicalWritesDDHash = new Hashtable();
		try {
			if (this.isFirstTime) {
				String version = getVersion();
				// A failed version check returns without setting isFirstTime, so the check runs
				// again next time.
				if ((version == null) || (version.trim().length() <= 0)) {
					return;
				}

				// An unparsable version stays 0.0 and counts as below 10.5; for example "11.1"
				// parses to 11.1 and enables collection, while "9.7" does not.
				double dVersion = 0.0D;
				try {
					dVersion = Double.parseDouble(version);
				} catch (Exception e) {
				}
				if (dVersion >= 10.5D) {
					this.isDB210Pt5AndAbove = true;
				}
			}
			if (!this.isDB210Pt5AndAbove) {
				if ((this.msgLogCounter > 4) || (this.msgLogCounter == 0)) {
					logToErrorFile("INFO", this.entity
							+ " support from DB2 version 10.5 onwards: ",
							"targetHost:" + this.targetHost + " reportingName :"
									+ this.reportingName + " Port :"
									+ this.portNo);
					this.msgLogCounter = 0;
				}
				this.msgLogCounter += 1;
				return;
			}
			// This first connection goes to the configured database only to list the databases on
			// the server.
			try {
				if (this.ssl.equalsIgnoreCase("true")) {
					this.jdbc = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName, this.ssl);
					connection = this.jdbc.getConnection();
				} else {//Non ssl connection call
					this.jdbc = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName);
					connection = this.jdbc.getConnection();
				}
			} catch (Exception e) {
				logToErrorFile("Error  :", this.entity, "Exception while getting connection for targetHost:" + this.targetHost
						+ " reportingName :" + this.reportingName + " Port :"
						+ this.portNo + " dbName :" + this.dbName);
				e.printStackTrace();
			}
			// A connection failure caught just above also lands here, because connection is still
			// null.
			if (connection == null) {
				logToErrorFile("Error  :", this.entity, "Connection is null for targetHost:" + this.targetHost
						+ " reportingName :" + this.reportingName + " Port :"
						+ this.portNo + " dbName :" + this.dbName);
				return;
			}
			System.out.println(this.entity + " Connection established successfully...");
			// The helper supplies the snapshot table function wrapped in table(...) to read
			// DB_NAME rows.
			String db2SnapFunction = this.jdbc.getDbSnapshotFunction(connection);
			String dbNameQuery = "SELECT DB_NAME FROM table(" + db2SnapFunction
					+ ") DB";
			System.out.println(this.entity + " dbNameQuery :" + dbNameQuery + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
			
			// Failure to create a statement closes the connection and abandons the whole run.
			try {
				statement = connection.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error  :", this.entity
						+ " Failed to Create Statement for targetHost:"
						+ this.targetHost + " reportingName :"
						+ this.reportingName + " Port :" + this.portNo
						+ " dbName :" + this.dbName, e.toString());
				e.printStackTrace();
				closeConn(connection);
				return;
			}
			ArrayList dbList = new ArrayList();
			String dbName = "";
			// Non-blank names are trimmed; null or blank names are still added to the list
			// unchanged.
			resultSet = statement.executeQuery(dbNameQuery);
			while (resultSet.next()) {
				dbName = resultSet.getString(1);
				if ((dbName != null) && (dbName.trim().length() > 0)) {
					dbName = dbName.trim();
				}
				dbList.add(dbName);
			}
			// The listing connection is closed before the loop, which opens its own connection per
			// database.
			closeRs(resultSet);
			closeStmt(statement);
			this.jdbc.closeConnection(connection);
			System.out.println(this.entity + " dbList :" + dbList + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
			
			// Maps a database name to its list of rows; each row holds id, name, user, elapsed,
			// CPU seconds, reads, writes and SQL text, in that order.
			Hashtable metricsHash = new Hashtable();
			// The column order here fixes the getString/getDouble indexes 1 to 8 read below and
			// the row layout built from them.
			String selectQuery = "select Application_id,Application_name,Session_auth_id as User_name,Elapsed_time_sec,total_cpu_time as Cpu_time_microsec,Direct_reads as Physical_reads,Direct_writes as Physical_writes,Stmt_text as SQL_text from sysibmadm.MON_CURRENT_SQL";
			System.out.println(this.entity + " selectQuery :" + selectQuery + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
			
			
			int isSSL = 0;
			if (dbList != null && dbList.size() > 0) {
				String db = "";
				int i = 0;
				
				if (this.ssl.equalsIgnoreCase("true")) {
					isSSL = 1;
				}
				
				// Each database gets its own connection. A failure is logged and the loop moves
				// on, and the finally block closes that database's resources even after a
				// continue.
				for (i = 0; i < dbList.size(); ++i) {
					connection = null;
					statement = null;
					resultSet = null;
					try {
						ArrayList metricsList = new ArrayList();
						String applicationId = "";
						String applicationName = "";
						String userName = "";
						double elapsedTimeSec = 0;
						double totalCpuTime = 0;
						double directRead = 0;
						double directWrite = 0;
						double cpuTimeSec = 0;
						String sqlText = "";
						
						// The maxima start at 0, so a database with no current SQL reports four
						// zeros and negative values never become a maximum.
						double maxElpasedMeasureVal = 0;
						double maxCpuMeasureVal = 0;
						double maxPhysicalReadsMeasureVal = 0;
						double maxPhysicalWritesMeasureVal = 0;
						
						db = (String)dbList.get(i);
						
						if (isSSL == 1) {//SSL connection call
							this.jdbc = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, db, this.ssl);
							connection = this.jdbc.getConnection();
						} else {//Non ssl connection call
							this.jdbc = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, db);
							connection = this.jdbc.getConnection();
						}
						if (connection == null) {
							logToErrorFile("Error  :", this.entity, "Connection is null for targetHost:" + this.targetHost
									+ " reportingName :" + this.reportingName
									+ " Port :" + this.portNo + " db :" + db);
							continue;
						}
						try {
							statement = connection.createStatement();
						} catch (Exception e) {
							logToErrorFile("Error  :", this.entity + "Failed to Create Statement for targetHost:"
											+ this.targetHost + " reportingName :"
											+ this.reportingName + " Port :"
											+ this.portNo + " db :" + db,
									e.toString());
							e.printStackTrace();
							continue;
						}
						resultSet = statement.executeQuery(selectQuery);
						while (resultSet.next()) {
							applicationId = resultSet.getString(1);
							applicationName = resultSet.getString(2);
							userName = resultSet.getString(3);
							elapsedTimeSec = resultSet.getDouble(4);
							totalCpuTime = resultSet.getDouble(5);
							directRead = resultSet.getDouble(6);
							directWrite = resultSet.getDouble(7);
							sqlText = resultSet.getString(8);
							// CPU time is reported in microseconds
							cpuTimeSec = totalCpuTime > 0.0D ? totalCpuTime / 1000000.0D : 0;
							if (elapsedTimeSec > maxElpasedMeasureVal)
								maxElpasedMeasureVal = elapsedTimeSec;
							if (cpuTimeSec > maxCpuMeasureVal) {
								maxCpuMeasureVal = cpuTimeSec;
							}
							if (directRead > maxPhysicalReadsMeasureVal) {
								maxPhysicalReadsMeasureVal = directRead;
							}
							if (directWrite > maxPhysicalWritesMeasureVal) {
								maxPhysicalWritesMeasureVal = directWrite;
							}
							// Null or blank text becomes "-", so every joined line has eight
							// non-empty fields.
							applicationId = getDDValue(applicationId);
							applicationName = getDDValue(applicationName);
							userName = getDDValue(userName);
							sqlText = getDDValue(sqlText);
							ArrayList metrics = new ArrayList();
							metrics.add(applicationId);
							metrics.add(applicationName);	
							metrics.add(userName);
							metrics.add(new Double(elapsedTimeSec));
							metrics.add(new Double(cpuTimeSec));
							metrics.add(new Double(directRead));
							metrics.add(new Double(directWrite));
							metrics.add(sqlText);
							metricsList.add(metrics);
						}
						closeRs(resultSet);
						closeStmt(statement);
						closeConn(connection);
						
						// Stored even when empty; the ranking stage below skips empty lists.
						metricsHash.put(db, metricsList);
						
						// The measure order is max elapsed, max CPU seconds, max reads and max
						// writes, reported under the database name.
						ArrayList l = new ArrayList();
						l.add(new Double(maxElpasedMeasureVal));
						l.add(new Double(maxCpuMeasureVal));
						l.add(new Double(maxPhysicalReadsMeasureVal));
						l.add(new Double(maxPhysicalWritesMeasureVal));
						
						System.out.println(this.entity + " dbName:" + db + " measureList :" + l+ "::targetHost:" + this.targetHost
								+ " reportingName :" + this.reportingName
								+ " Port :" + this.portNo + " dbName :" + this.dbName);
						
						addNewMeasure(db, l);
					} catch (Exception e) {
						logToErrorFile("Error  :", this.entity + " ComputeMeasures() exception while collecting data for Database::" + db + " for targetHost:"
										+ this.targetHost + " reportingName :"
										+ this.reportingName + " Port :"+ this.portNo,
								e.toString());
						e.printStackTrace();
					} finally {
						closeRs(resultSet);
						closeStmt(statement);
						closeConn(connection);
					}
				}
				
			}
			
			System.out.println(this.entity + " metricsHash :" + metricsHash + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
			// metricsHash is created above and never null here, so only its size decides whether
			// ranking runs.
			if ((metricsHash != null) & metricsHash.size() > 0) {
				Enumeration keyEnum = metricsHash.keys();
				while (keyEnum.hasMoreElements()) {
					String db = (String) keyEnum.nextElement();
					ArrayList ddMetricsList = (ArrayList) metricsHash.get(db);
					
					System.out.println(" dbName :" + db + " ddMetricsList :" + ddMetricsList + "::targetHost:" + this.targetHost
							+ " reportingName :" + this.reportingName
							+ " Port :" + this.portNo + " dbName :" + db);
					if (ddMetricsList != null && ddMetricsList.size() > 0) {
						// The sorter is built over the rows with a width of 8 and is reused for
						// four descending sorts. The column numbers 4 to 7 are each paired below
						// with the elapsed, CPU, read and write filters in turn.
						EgSorter sorter = new EgSorter(ddMetricsList, 8);
						
						ArrayList elapsedList = (ArrayList) sorter.sort(4, "Double", "desc");
						ArrayList e = new ArrayList();
						String metricLine = null;
						for (int i=0; i<elapsedList.size(); i++) {
							ArrayList eList = (ArrayList) elapsedList.get(i);
							if (eList != null && eList.size() > 0) {
								String applicationId = (String) eList.get(0);
								String applicationName = (String) eList.get(1);
								String userName = (String) eList.get(2);
								double elapsedTimeSec = getDoubleVal((Double)eList.get(3));
								double totalCpuTime = getDoubleVal((Double)eList.get(4));
								double directRead = getDoubleVal((Double)eList.get(5));
								double directWrite = getDoubleVal((Double)eList.get(6));
								String sqlText = (String) eList.get(7);
								// The limit counts rows examined, not lines added. With ddCount 5,
								// rows 0 to 4 are checked and the loop stops at i = 5 even if some
								// of them had zero elapsed time. A ddCount of 0 yields nothing,
								// and a negative one never matches, so every row is checked.
								if (i == this.ddCount){
									break;
								}
								// Only positive values give a line. The fields are joined by
								// fieldSep in row order, so numbers appear in Double.toString
								// form, such as 2.5.
								if (elapsedTimeSec > 0.0D) {
									metricLine = applicationId + fieldSep
											+ applicationName + fieldSep
											+ userName + fieldSep
											+ elapsedTimeSec + fieldSep
											+ totalCpuTime + fieldSep
											+ directRead + fieldSep
											+ directWrite + fieldSep
											+ sqlText;
									e.add(metricLine);
									// The same list object is put again after each addition, so
									// the key maps to the growing list.
									this.maxElpasedDDHash.put(db, e);
								}
							}
							
						}
						// Same pattern as the elapsed ranking, applied to CPU seconds, with lines
						// going to maxCPUDDHash.
						ArrayList cpuTimeList = (ArrayList) sorter.sort(5, "Double", "desc");
						ArrayList c = new ArrayList();
						for (int i=0; i<cpuTimeList.size(); i++) {
							ArrayList cpuList = (ArrayList) cpuTimeList.get(i);
							if (cpuList != null && cpuList.size() > 0) {
								String applicationId = (String) cpuList.get(0);
								String applicationName = (String) cpuList.get(1);
								String userName = (String) cpuList.get(2);
								double elapsedTimeSec = getDoubleVal((Double)cpuList.get(3));
								double totalCpuTime = getDoubleVal((Double)cpuList.get(4));
								double directRead = getDoubleVal((Double)cpuList.get(5));
								double directWrite = getDoubleVal((Double)cpuList.get(6));
								String sqlText = (String) cpuList.get(7);
								
								if (i == this.ddCount){
									break;
								}
								if (totalCpuTime > 0.0D) {
									metricLine = applicationId + fieldSep
											+ applicationName + fieldSep
											+ userName + fieldSep
											+ elapsedTimeSec + fieldSep
											+ totalCpuTime + fieldSep
											+ directRead + fieldSep
											+ directWrite + fieldSep
											+ sqlText;
									c.add(metricLine);
									this.maxCPUDDHash.put(db, c);
								}
							}
							
						}
						
						// Same pattern applied to direct reads.
						ArrayList physicalReadList = (ArrayList) sorter.sort(6, "Double", "desc");
						ArrayList pr = new ArrayList();
						for (int i=0; i<physicalReadList.size(); i++) {
							ArrayList readsList = (ArrayList) physicalReadList.get(i);
							if (readsList != null && readsList.size() > 0) {
								String applicationId = (String) readsList.get(0);
								String applicationName = (String) readsList.get(1);
								String userName = (String) readsList.get(2);
								double elapsedTimeSec = getDoubleVal((Double)readsList.get(3));
								double totalCpuTime = getDoubleVal((Double)readsList.get(4));
								double directRead = getDoubleVal((Double)readsList.get(5));
								double directWrite = getDoubleVal((Double)readsList.get(6));
								String sqlText = (String) readsList.get(7);
								
								if (i == this.ddCount){
									break;
								}
								
								if (directRead > 0.0D) {
									metricLine = applicationId + fieldSep
											+ applicationName + fieldSep
											+ userName + fieldSep
											+ elapsedTimeSec + fieldSep
											+ totalCpuTime + fieldSep
											+ directRead + fieldSep
											+ directWrite + fieldSep
											+ sqlText;
									pr.add(metricLine);
									this.maxPhysicalReadsDDHash.put(db, pr);
								}
							}
						}
						
						// Same pattern applied to direct writes.
						ArrayList physicalWriteList = (ArrayList) sorter.sort(7, "Double", "desc");
						ArrayList pw = new ArrayList();
						for (int i=0; i<physicalWriteList.size(); i++) {
							ArrayList writeList = (ArrayList) physicalWriteList.get(i);
							if (writeList != null && writeList.size() > 0) {
								String applicationId = (String) writeList.get(0);
								String applicationName = (String) writeList.get(1);
								String userName = (String) writeList.get(2);
								double elapsedTimeSec = getDoubleVal((Double)writeList.get(3));
								double totalCpuTime = getDoubleVal((Double)writeList.get(4));
								double directRead = getDoubleVal((Double)writeList.get(5));
								double directWrite = getDoubleVal((Double)writeList.get(6));
								String sqlText = (String) writeList.get(7);
								
								if (i == this.ddCount){
									break;
								}
								
								if (directWrite > 0.0D) {
									metricLine = applicationId + fieldSep
											+ applicationName + fieldSep
											+ userName + fieldSep
											+ elapsedTimeSec + fieldSep
											+ totalCpuTime + fieldSep
											+ directRead + fieldSep
											+ directWrite + fieldSep
											+ sqlText;
									pw.add(metricLine);
									this.maxPhysicalWritesDDHash.put(db, pw);
								}
							}
						}
						
						
					}
				}
			}
			
			System.out.println(this.entity + " maxElpasedDDHash :" + this.maxElpasedDDHash + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
			System.out.println(this.entity + " maxCPUDDHash :" + this.maxCPUDDHash + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
			System.out.println(this.entity + " maxPhysicalReadsDDHash :" + this.maxPhysicalReadsDDHash + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
			System.out.println(this.entity + " maxPhysicalWritesDDHash :" + this.maxPhysicalWritesDDHash + "::targetHost:" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :"
					+ this.portNo + " dbName :" + this.dbName);
		} catch (Exception e) {
			logToErrorFile(
					"Error  :",
					this.entity
							+ " ComputeMeasures() exception while uploading for targetHost:"
							+ this.targetHost + " reportingName :"
							+ this.reportingName + " Port :" + this.portNo
							+ " dbName :" + this.dbName,
					e.toString());
			e.printStackTrace();
		} finally {
			closeRs(resultSet);
			closeStmt(statement);
			closeConn(connection);
		}
	}

	/**
	 * Opens a connection to the configured database and returns "major.minor" from its JDBC
	 * metadata, for example "11.5". It returns null if no connection is made or the metadata read
	 * fails. The defaults 8 and 1 are only ever printed, after a failure.
	 */
	private String getVersion() {
		Connection connection = null;
		int dbMajorVersion = 8;
		int dbMinorVersion = 1;
		String version = "";
		try {
			try {
				if (this.ssl.equalsIgnoreCase("true")) {
					this.jdbc = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName, this.ssl);
					connection = this.jdbc.getConnection();
				} else {
					this.jdbc = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName);
					connection = this.jdbc.getConnection();
				}
				if (connection == null) {
					logToErrorFile("Error  :", this.entity,
							" getVersion()"
									+ " Connection is null for targetHost:"
									+ this.targetHost + " reportingName :"
									+ this.reportingName + " Port :"
									+ this.portNo + " dbName :" + this.dbName);
					return null;
				}
			} catch (Exception e) {
				// A connect exception is only printed. connection stays null, so the metadata call
				// below throws and the outer catch returns null.
				e.printStackTrace();
			}
			dbMajorVersion = connection.getMetaData().getDatabaseMajorVersion();
			dbMinorVersion = connection.getMetaData().getDatabaseMinorVersion();
			version = dbMajorVersion + "." + dbMinorVersion;
			// Cleared only after the metadata read succeeds, which makes computeMeasures retry the
			// check after any failure.
			this.isFirstTime = false;
		} catch (Exception e) {
			e.printStackTrace();
			version = null;
		} finally {
			this.jdbc.closeConnection(connection);
		}
		System.out.println(this.entity + " db2MajorVersion :" + dbMajorVersion + "::targetHost:" + this.targetHost
				+ " reportingName :" + this.reportingName + " Port :"
				+ this.portNo + " dbName :" + this.dbName);
		System.out.println(this.entity + " db2MinorVersion :" + dbMinorVersion + "::targetHost:" + this.targetHost
				+ " reportingName :" + this.reportingName + " Port :"
				+ this.portNo + " dbName :" + this.dbName);
		System.out.println(this.entity + " version :" + version + "::targetHost:" + this.targetHost
				+ " reportingName :" + this.reportingName + " Port :"
				+ this.portNo + " dbName :" + this.dbName);
		return version;
	}
	
	/**
	 * Drops the detail lines from the last run by replacing all four tables.
	 */
	@Override
	public void freeTest(){
		this.maxElpasedDDHash = new Hashtable();
	  	this.maxCPUDDHash = new Hashtable();
	  	this.maxPhysicalReadsDDHash = new Hashtable();
	  	this.maxPhysicalWritesDDHash = new Hashtable();
	}

	/**
	 * Ignores any close error. Nulling the parameter does not change the caller's variable, which
	 * is why the finally blocks can close the same result set again.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null)
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
	}

	/**
	 * Prints rather than propagates any failure, including Errors caught as Throwable, so cleanup
	 * never interrupts the caller.
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null)
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}

	/**
	 * Same handling as closeStmt; used for per-database connections, while the listing and version
	 * connections go through the helper's closeConnection.
	 */
	private void closeConn(Connection con) {
		if (con != null)
			try {
				con.close();
				con = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}
	
	/**
	 * Maps null or whitespace to "-" and trims anything else; for example " APP1 " becomes "APP1".
	 */
	private String getDDValue(String value){
		String ddValue = "";
		if (value == null || value.trim().length() == 0){
			ddValue = "-";
		}else{
			ddValue = value.trim();
		}
		return ddValue;
	}
	
	/**
	 * Null becomes 0.0, so a missing value counts as zero in the ranking filters.
	 */
	public double getDoubleVal(Double val){
		double val1 = 0;
		if (val != null){
			val1 = val.doubleValue();
		}
		return val1;
	}
	
	/**
	 * Runs a single collection with the given command-line arguments.
	 */
	public static void main(String[] args){
		new IBMDb2WrkLdTest(args).computeMeasures(new Hashtable());
	}

}
