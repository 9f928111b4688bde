/*
 * Collects Snowflake data-load statistics. The constructor turns test parameters into JDBC
 * connection properties. Each computeMeasures call lists the tables, reads each table's copy
 * history for the last 120 minutes, and counts rows by load status, keeping rows that carry a pipe
 * name apart from those that do not. The counts go out as one measure list through addNewMeasure.
 * Failed loads are also kept as separator-joined lines in two public lists, which keep growing
 * across calls until freeTest replaces them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SFDataLdStatTest extends GenericTest {
	private String userName = "";
	private String password = "";
	private String databaseName = "";
	private String schemaName = "";
	private String warehouseName = "";
	private String role = "";
	private Properties props = new Properties();

	/**
	 * Shared by all instances and filled once, on the first construction, from the agent's tester
	 * info; until then it is empty.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	private String snowflakeURL = "";
	public Hashtable failedLoginHash = new Hashtable();
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
	
	/**
	 * Each entry is one failed load without a pipe name, as 19 values joined by fieldSep; the _DD
	 * class reads it and freeTest resets it.
	 */
	public ArrayList loadFailedList = new ArrayList();
	/**
	 * Each entry is one failed Snowpipe load, in the same 19-slot layout as loadFailedList.
	 */
	public ArrayList snowPipeloadFailedList = new ArrayList();

	public SFDataLdStatTest(String[] argsHash) {
		super(argsHash);
		setMeasureCount(measureCount);
		this.userName = getValueForParam("user_name");
		this.password = getValueForParam("password");
		this.databaseName = getValueForParam("database_name");
		this.warehouseName = getValueForParam("warehouse_name");
		
		// Check for user name
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			// A missing value, or NULL or none in any letter case, counts as unset and is sent as
			// an empty string; the same rule follows for password, database and warehouse.
			this.userName = "";
		}

		// Check for password
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			this.password = "";
		}

		// Check for database
		if (databaseName == null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none")) {
			this.databaseName = "";
		}

		// Check for warehouse name
		if (warehouseName == null || warehouseName.equalsIgnoreCase("NULL") || warehouseName.equalsIgnoreCase("none")) {
			this.warehouseName = "";
		}

		// The target host is the Snowflake account name
		snowflakeURL = "jdbc:snowflake://" + targetHost + "." + "snowflakecomputing.com";
		this.props.setProperty("user", this.userName);
		this.props.setProperty("password", this.password);
		this.props.setProperty("warehouse", this.warehouseName);
		this.props.setProperty("db", this.databaseName);
		this.props.put("schema", "PUBLIC");
		this.props.put("role", "ACCOUNTADMIN");
		// The outer check skips the lock once the separator is set, and the inner check stops two
		// constructors that race past the outer one from fetching it twice.
		if (fieldSep.length() == 0 ) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
						EgTesterInfo ti = new EgTesterInfo("agent");
						fieldSep = ti.getDDSeparator1();
				}
			}
		}
		
		needAgentlessDD = true;
	}


	@Override
	public void computeMeasures(Hashtable cpuTable) {
		Connection conn = null;
		Statement st = null;
		ResultSet resultSet = null;
		try {
			// Dividing by 60000 turns 300000 into 5; the result is only printed.
			int measurePeriodForTest = (int)this.measurePeriod/60000;
			System.out.println(entity + " measurePeriodForTest :" + measurePeriodForTest);
			String selectQry = null;
			conn = getConnection(driver, snowflakeURL, props);
			// A null connection means getConnection has already logged the cause, so the run ends
			// without adding measures.
			if (conn == null) {
				logToErrorFile("ERROR", entity, "Connection is null for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);
				return;
			}
			System.out.println(entity + "Connection established successfully...with URL :" + snowflakeURL + " for the targetHost " + targetHost + " reportingName :" + reportingName +
			 " portNo :" + portNo);

			try {
				st = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
				closeConn(conn);
				e.printStackTrace();
				return;
			}

			System.out.println(entity + "Statement created.. for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

			String tablesQry = "Show tables";

			System.out.println(entity + " tablesQry :" + tablesQry + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

			ArrayList tablesList = new ArrayList();

			String tableName = "";
			
			// In SHOW TABLES output the second column holds the table name; null or blank names
			// are dropped.
			resultSet = st.executeQuery(tablesQry);
			while (resultSet.next()) {
				tableName = resultSet.getString(2);
				if (tableName != null && tableName.trim().length() != 0) {
					tablesList.add(tableName.trim());
				}
			}

			System.out.println(entity + " tablesList :" + tablesList + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

			// With no tables the else branch reports measureCount zeros instead of querying any
			// history.
			if (tablesList != null && tablesList.size() > 0) {
				
				double totLoaded = 0;
				double totLoadFailed = 0;
				double totPartialLoaded = 0;

				//Adding for snowpipe measurements
				double totSnowPipeLoaded = 0;
				double totSnowPipeLoadInProgress = 0;
				double totSnowPipeLoadFailed = 0;
				double totSnowPipePartialLoaded = 0;
				double totSnowPipeLoadSkipped = 0;
				for (int ln = 0; ln < tablesList.size(); ln++) {
					tableName = (String)tablesList.get(ln);

					if (tableName == null || tableName.trim().length() <=  0) continue;

					// Single quotes in the name are doubled so it stays one SQL literal, so O'Hara
					// becomes O''Hara; rows cover loads from the last 120 minutes, newest first.
					selectQry = "select file_name,stage_location,last_load_time,status,row_count,row_parsed,file_size,first_error_message, first_error_line_number,first_error_character_pos,first_error_column_name,error_count,error_limit,table_catalog_name,table_schema_name,table_name,pipe_catalog_name,pipe_schema_name,pipe_name,pipe_received_time from table(information_schema.copy_history(table_name=>'" + tableName.replace("'", "''") + "',start_time=> dateadd(minutes, -120, current_timestamp()))) order by last_load_Time desc";

					String file_name = "";
					String stage_location = "";
					String last_load_time = "";
					double row_count = 0;
					double row_parsed = 0;
					String status = "";
					String first_error_message = "";
					double first_error_line_number = 0;
					double first_error_character_pos = 0;
					String first_error_column_name = "";
					double file_size = 0;
					double error_count = 0;
					double error_limit = 0;
					String table_catalog_name = "";
					String table_schema_name = "";
					String table_name = "";
					String pipe_catalog_name = "";
					String pipe_schema_name = "";
					String pipe_name = "";
					String pipe_received_time = "";
					String resFile = "";

					System.out.println(entity + " selectQry :" + selectQry + " targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo);

					try {
						resultSet = st.executeQuery(selectQry);
					} catch(Exception e) {
						e.printStackTrace();
						continue;
					}
					


					// Each row overwrites the previous row's values, so the counts and any failure
					// line use only the current row.
					while (resultSet.next()) {
						file_name = resultSet.getString(1);
						stage_location = resultSet.getString(2);
						last_load_time  = resultSet.getString(3);
						status = resultSet.getString(4);
						row_count = resultSet.getDouble(5);
					 	row_parsed = resultSet.getDouble(6);
					 	file_size = resultSet.getDouble(7);
					 	first_error_message = resultSet.getString(8);
					 	first_error_line_number = resultSet.getDouble(9);
					 	first_error_character_pos = resultSet.getDouble(10);
						first_error_column_name = resultSet.getString(11);
						error_count = resultSet.getDouble(12);
						error_limit = resultSet.getDouble(13);
						table_catalog_name = resultSet.getString(14);
						table_schema_name = resultSet.getString(15);
						table_name = resultSet.getString(16);
						pipe_catalog_name = resultSet.getString(17);
						pipe_schema_name = resultSet.getString(18);
						pipe_name = resultSet.getString(19);
						pipe_received_time  = resultSet.getString(20);

						if (last_load_time != null && last_load_time.length() > 0) {
							// Cuts the value at its first dot, so a time written as hh:mm:ss.fff
							// keeps only hh:mm:ss.
							last_load_time = last_load_time.substring(0, last_load_time.indexOf("."));
						}

						if (pipe_received_time != null && pipe_received_time.length() > 0) {
							pipe_received_time = pipe_received_time.substring(0, pipe_received_time.indexOf("."));
						}

						// Null or blank text becomes '-' so every slot in a joined line has a
						// value; pipe_name stays raw because the branch below tests it directly.
						file_name = getValue(file_name);
						stage_location = getValue(stage_location);
						first_error_message = getValue(first_error_message);
						first_error_column_name = getValue(first_error_column_name);
						table_catalog_name = getValue(table_catalog_name);
						table_schema_name = getValue(table_schema_name);
						table_name = getValue(table_name);
						pipe_catalog_name = getValue(pipe_catalog_name);
						pipe_schema_name = getValue(pipe_schema_name);
						pipe_received_time = getValue(pipe_received_time);

						System.out.println("file_name :" + file_name);

						// A non-blank pipe name marks a Snowpipe load, counted in the five pipe
						// totals; other rows go to the three bulk totals. Statuses match with
						// either an underscore or a space.
						if ( pipe_name != null && pipe_name.trim().length() != 0) {
							if (status.equalsIgnoreCase("LOAD_IN_PROGRESS") || status.equalsIgnoreCase("LOAD IN PROGRESS")) {
								totSnowPipeLoadInProgress++;
							} else if (status.equalsIgnoreCase("LOADED")) {
								totSnowPipeLoaded++;
							} else if (status.equalsIgnoreCase("LOAD_FAILED") || status.equalsIgnoreCase("LOAD FAILED")) {
								totSnowPipeLoadFailed++;
								System.out.println(" totSPloadFailed :" + totSnowPipeLoadFailed);
								// Fields follow the select order, except that error_count and
								// error_limit come before the error details; numbers print as
								// doubles, so 100 appears as 100.0.
								String ll = file_name + fieldSep +  stage_location + fieldSep +  last_load_time + fieldSep +  row_count + fieldSep + row_parsed  + fieldSep +  file_size + fieldSep + error_count + fieldSep + error_limit + fieldSep +  first_error_message + fieldSep +  first_error_line_number + fieldSep +  first_error_character_pos + fieldSep + first_error_column_name + fieldSep + table_catalog_name + fieldSep +  table_schema_name + fieldSep +  table_name + fieldSep +  pipe_catalog_name + fieldSep +  pipe_schema_name + fieldSep +  pipe_name + fieldSep +  pipe_received_time;
								snowPipeloadFailedList.add(ll);
							} else if (status.equalsIgnoreCase("PARTIALLY_LOADED") || status.equalsIgnoreCase("PARTIALLY LOADED")) {
								totSnowPipePartialLoaded++;
							} else if (status.equalsIgnoreCase("LOAD_SKIPPED") || status.equalsIgnoreCase("LOAD SKIPPED")) {
								totSnowPipeLoadSkipped++;
							}
						} else {
							// Rows with a null or blank status are skipped here and not counted at
							// all.
							if (status == null || status.trim().length() <=  0) continue;
							status = status.trim();
							if (status.equalsIgnoreCase("LOADED")) {
								totLoaded++;
							} else if (status.equalsIgnoreCase("LOAD_FAILED") || status.equalsIgnoreCase("LOAD FAILED")) {
								totLoadFailed++;
								System.out.println(" totloadFailed :" + totLoadFailed);
								// Same 19-slot layout as the pipe lines, with '-' in the three
								// pipe-name slots so that lines from both lists split alike.
								String ll = file_name + fieldSep + stage_location + fieldSep + last_load_time + fieldSep +  row_count + fieldSep +  row_parsed + fieldSep + file_size + fieldSep + error_count + fieldSep + error_limit + fieldSep + first_error_message + fieldSep + first_error_line_number + fieldSep +  first_error_character_pos + fieldSep + first_error_column_name  + fieldSep +table_catalog_name + fieldSep +  table_schema_name + fieldSep +  table_name + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + pipe_received_time;
									loadFailedList.add(ll);
							} else if (status.equalsIgnoreCase("PARTIALLY_LOADED") || status.equalsIgnoreCase("PARTIALLY LOADED")) {
								totPartialLoaded++;
							}
						}
					}
					System.out.println(entity + " loadFailedList :" + loadFailedList );
					System.out.println(entity + " snowPipeloadFailedList :" + snowPipeloadFailedList );

				}
				// Closed here before the measures are added; the finally block closes them again,
				// which JDBC treats as a no-op on closed objects.
				closeRS(resultSet);
				closeST(st);
				closeConn(conn);

				// This order fixes the measure positions: loaded, failed and partial, then pipe
				// loaded, in progress, failed, partial and skipped.
				ArrayList measureValuesList = new ArrayList();
				measureValuesList.add(new Double(totLoaded));
				measureValuesList.add(new Double(totLoadFailed));
				measureValuesList.add(new Double(totPartialLoaded));

				// Snowpipe measurements
				measureValuesList.add(new Double(totSnowPipeLoaded));
				measureValuesList.add(new Double(totSnowPipeLoadInProgress));
				measureValuesList.add(new Double(totSnowPipeLoadFailed));
				measureValuesList.add(new Double(totSnowPipePartialLoaded));
				measureValuesList.add(new Double(totSnowPipeLoadSkipped));

				System.out.println(entity + " measureList :" + measureValuesList );
				addNewMeasure(measureValuesList);
			} else {
				ArrayList measureValuesList = new ArrayList();
				for (int ln = 0; ln < measureCount; ln++) {
					measureValuesList.add(new Double(0));
				}
				System.out.println(entity + " Query results empty, and the measureList :" + measureValuesList );
				addNewMeasure(measureValuesList);
			}
		} catch (Exception e) {
			// Any other failure adds no measures for this run, though lines already appended to
			// the failure lists stay.
			logToErrorFile("ERROR:", entity + " Exception while executing computeMeasures for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
			e.printStackTrace();
			return;
		} finally {
			closeRS(resultSet);
			closeST(st);
			closeConn(conn);
		}
	}

	@Override
	public void freeTest() {
		// Both lists are replaced rather than cleared, so code still holding the old list keeps
		// its contents.
		loadFailedList = new ArrayList();
		snowPipeloadFailedList = new ArrayList();
	}

	private void closeRS(ResultSet sqlRS) {
		// Any error on close is swallowed, so cleanup never throws; closeST and closeConn follow
		// the same pattern.
		try {
			if (sqlRS != null)  {
				sqlRS.close();
			}
			sqlRS = null;
		} catch (Exception e) {
			sqlRS = null;
		}
	}

	private void closeST(Statement sqlSt) {
		try {
			if (sqlSt != null)  {
				sqlSt.close();
			}
			sqlSt = null;
		} catch (Exception e) {
			sqlSt = null;
		}
	}
	private void closeConn(Connection sqlCon) {
		try {
			if (sqlCon != null)  {
				sqlCon.close();
			}
			sqlCon = null;
		} catch (Exception e) {
			sqlCon = null;
		}
	}

	/**
	 * Null becomes 0.
	 */
	private double getDoubleVal(Double dd) {
		double dv = 0;
		if (dd != null) {
			dv = dd.doubleValue();
		}
		return dv;
	}

	public String getValue(String val) {
		// Null or blank input gives '-'; anything else is returned trimmed.
		if (val == null || val.trim().length() == 0) {
			val = "-";
		} else {
			val = val.trim();
		}
		return val;
	}

	public Connection getConnection(String driver, String url, Properties props) {
		Connection sConn = null;
		try {
		    System.out.println(" snowflakeURL :" + url);
		    
			try {
				// A missing driver class is only printed, and DriverManager is still tried; it
				// connects with the instance's props field.
				Class.forName(driver);
			} catch(ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			sConn = DriverManager.getConnection(url, this.props);
		} catch (Exception e) {
			e.printStackTrace();
			sConn = null;
			logToErrorFile("ERROR:", entity + " Exception while getting connection for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :" + portNo, e.toString());
		}
		return sConn;
	}


	public static void main(String[] args) {
		SFDataLdStatTest test = new SFDataLdStatTest(args);
		
		// Runs five collections ten seconds apart and swallows any exception.
		for (int i = 0; i < 5; i++) {
			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			} catch (Exception e) {}
		}
	}

}
