/*
 * Samples SQL Server requests that are waiting on IO and turns them into two measures plus one
 * detailed diagnosis line per request. The constructor reads and normalizes the connection
 * parameters and loads the diagnosis field separator once, shared by all instances. On the first
 * computeMeasures call the connection options are built through ConnectionManager and kept for
 * later runs. Each run opens a connection, runs one DMV query, takes its measures from the top
 * row, appends a diagnosis line for every row to ddArrayList and closes the connection. freeTest
 * replaces that list.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 
This test is for MS SQL IO
 * 
 */
public class MsSqlIOTest extends GenericTest {

	/**
	 * Parameters start out empty, and ssl starts as "false", until the constructor overwrites
	 * them.
	 */
	private String user = "", passwd = "", instance="", domain="", ssl="false";
	private String ddLine = "";
	/**
	 * fieldSep is static, so all instances share one separator. It stays empty until the first
	 * constructor loads it, and sync0 serves only as the lock for that load.
	 */
	private static String fieldSep = new String(""), sync0 = new String(
			"x");
	/**
	 * Changed to -5 in the constructor when the test is passive.
	 */
	int defValue = -1;
	private Connection connection = null;
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties;
	/**
	 * Each row of every run adds one line here, so lines build up until freeTest swaps in a new
	 * list.
	 */
	public ArrayList ddArrayList = new ArrayList<>();
	/**
	 * constructor
	 * 
	 * @param args
	 */
	public MsSqlIOTest(String args[]) {
		super(args);
		setMeasureCount(2);// Number of measures this test produces.
		try {
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");
			//this test produces dynamic info with each measure
			isNewDynamicInfoTest = true; 
			// Only "true" or "yes", in any case, turns debug on. A missing value turns it off, and
			// any other value leaves debug as it was.
			String deb = getValueForParam("debug");
			if (deb == null)
				debug = false;
			if ((deb != null)
					&& (deb.equalsIgnoreCase("true") || deb
							.equalsIgnoreCase("yes")))
				debug = true;
			// A literal "NULL" or "none" is treated as no value, the same as a missing parameter.
			if (user == null || user.equalsIgnoreCase("NULL")||user.equalsIgnoreCase("none")) {
				user = "";
			}
			if (passwd == null || passwd.equalsIgnoreCase("NULL")||passwd.equalsIgnoreCase("none")) {
				passwd = "";
			}

			if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
				instance = "";
			}
			if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
				domain = "";
			}

			String isntlmv2 = getValueForParam("isntlmv2");
			// The value is trimmed before it is compared, so " yes " still turns NTLMv2 on.
			if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes")) ) {
				isNTLMv2  = true;
			}
			else{
				isNTLMv2 = false;				
			}			
			// Get the detailed diagnosis field separator once for all instances.
			if (fieldSep.length() == 0) {
				synchronized (sync0) {
					if (fieldSep.length() == 0) {
						EgTesterInfo sysinfo = new EgTesterInfo("agent");
						fieldSep = sysinfo.getDDSeparator1();
					}
				}
			}
			// targetHost is replaced by the address IPV6Helper returns, before it is used in logs
			// or connections.
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			if (isPassive) {
				defValue = -5;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR:", entity
					+ " exception happened in constructor for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance , e.toString());
			
		}
	}
	/** True until the connection options have been set up on the first run. */
	private boolean isInfoCheck = true;

	/**
	 * Queries the requests currently waiting on IO, reports the wait time and
	 * reads per second of the top request as measures and collects a detailed
	 * diagnosis line for each request.
	 * 
	 * @param tempFile
	 */
	@Override
	public void computeMeasures(Hashtable tempFile) {
		// Connection options and properties are built only on the first run and then reused,
		// because isInfoCheck is cleared before they are built.
		if(isInfoCheck)	{
			System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

			isInfoCheck = false;

			//this function call sets the connection useoption string
			useoption = ConnectionManager.establishConnection(entity, targetHost, user,passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug);

			infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		}

		// Declare useful variables.
		ResultSet rs=null;
		Statement stmt = null;
		String databaseName = "";
		String session_id="";
		String login_name="";
		String request_start_time="";
		String request_status="";
		String request_wait_type="";
		String request_wait_time="";
		String cpu_time="";
		String total_elapsed_time="";
		String reads = "";
		String writes="";
		String logical_reads="";
		String mem_usage_kb="";

		String login_time="";
		String total_elpsd_time_secs="";
		String sql_text="";
		String rowversion="";

		int records=1;
		String hadcodedString = ""; 

		double reads_1_sec=0d, writes_1_sec=0d;

		// Actual action
		ArrayList al = new ArrayList();
		// A new connection is taken on every run and closed before the method returns.
		connection = ConnectionManager.getConnection(entity, targetHost, useoption,infoProperties,debug);
		try {
			stmt = (Statement) connection.createStatement();
			hadcodedString = "";
			// The query returns at most 10 requests that have a positive wait time, some reads or
			// writes, and an IO wait type, ordered by longest wait first. Columns are read by
			// position, so reordering the select list breaks the getString indices below.
			hadcodedString = "SELECT top 10 sder.session_id AS [Session ID], " +
					" sdes.login_name AS [Login Name], " +
					" sd.name AS [DBName]," +
					"sder.start_time AS [Request Start Time], " +
					" sder.status AS [Status], " +
					" sder.wait_type AS [Wait_Type],"+
					"sder.wait_time AS [Wait Time MillSecs], "+
					" sder.cpu_time AS [CPU Time Millsecs],"+
					"sder.total_elapsed_time AS [Total Elpsd Time Millsecs], " +
					" sder.reads AS [Reads], sder.writes AS [Writes], sder.logical_reads AS [Logical Reads], " +
					" sdes.memory_usage*8 as [Memory_Usage_KB], sdes.login_time as [Login Time], datediff(ss,sder.start_time,getdate()) as [Connect Total Time Secs], "+
					"sdet.text AS [SQL Text], sder.sql_handle as handle FROM sys.dm_exec_requests sder"+	
					" CROSS APPLY  "+
					"sys.dm_exec_sql_text(sql_handle) AS sdet"+
					" JOIN  "+
					"sys.dm_exec_sessions sdes on sder.session_id = sdes.session_id"+
					" JOIN  "+
					"sys.databases sd on sder.database_id = sd.database_id where"+
					"\tsder.wait_time > 0 and"+
					"\tsder.reads+sder.writes > 0 and"+
					"\tsder.wait_type in ('ASYNC_IO_COMPLETION','ASYNC_NETWORK_IO','DISKIO_SUSPEND','IO_COMPLETION','PAGEIOLATCH_DT','PAGEIOLATCH_EX','PAGEIOLATCH_KP','PAGEIOLATCH_SH','PAGEIOLATCH_UP')"+
					" order by sder.wait_time desc,sder.reads desc ,sder.writes desc option (maxdop 1)";

			rs = stmt.executeQuery(hadcodedString);
			String waitTime = "";
			double logical_readsPerSec_double = 0d;
			double total_elpsd_time_secs_double = 0d;
			// With no rows, the measures become a wait time of 0 and -5 for reads per second.
			if(rs==null || !rs.next()) { //false is good
				al.add(new Double(0));
				al.add(new Double(-5));
				addNewMeasure(al);
			}
			else{
				do {
					session_id = rs.getString(1);
					login_name = rs.getString(2);
					databaseName = rs.getString(3);
					request_start_time = rs.getString(4);
					request_status = rs.getString(5);
					request_wait_type = rs.getString(6);
					request_wait_time = rs.getString(7);
					cpu_time = rs.getString(8);
					total_elapsed_time = rs.getString(9);

					reads= rs.getString(10);
					reads_1_sec = getDoubleValue(reads);

					writes = rs.getString(11);
					writes_1_sec = getDoubleValue(writes);

					logical_reads = rs.getString(12);
					logical_readsPerSec_double = getDoubleValue(logical_reads);

					mem_usage_kb = rs.getString(13);

					login_time = rs.getString(14);
					total_elpsd_time_secs = rs.getString(15);
					total_elpsd_time_secs_double = getDoubleValue(total_elpsd_time_secs);
					sql_text = rs.getString(16);
					rowversion = rs.getString(17);

					// The reads, writes and logical reads are divided by the seconds since the
					// request started, to give rates. For example, 600 reads over 30 seconds gives
					// 20 reads per second. When the elapsed time is 0 or unreadable, the raw
					// counts are kept.
					if (total_elpsd_time_secs_double > 0) {
						reads_1_sec =reads_1_sec/total_elpsd_time_secs_double;						
						writes_1_sec =writes_1_sec/total_elpsd_time_secs_double;
						logical_readsPerSec_double =  logical_readsPerSec_double/total_elpsd_time_secs_double;
					}

					// Only the first row, which has the longest wait, becomes the two measures. A
					// wait time that cannot be parsed throws here, the outer catch takes it, and
					// no measure is added.
					if(records==1){
						waitTime= rs.getString(7);
						al.add(new Double(waitTime));
						al.add(new Double(reads_1_sec));
						addNewMeasure(al);
					}

					// Fields are joined in a fixed order that puts the database name first. The
					// rates replace the raw read and write counts, and the handle column is not
					// included.
					ddLine = "";
					ddLine = databaseName + fieldSep + session_id + fieldSep
							+ login_name + fieldSep + request_start_time + fieldSep
							+ request_status + fieldSep 
							+ request_wait_type + fieldSep 
							+ request_wait_time + fieldSep
							+ reads_1_sec + fieldSep + writes_1_sec + fieldSep
							+ logical_readsPerSec_double + fieldSep + cpu_time + fieldSep
							+ total_elapsed_time + fieldSep
							+ mem_usage_kb + fieldSep + login_time + fieldSep+ total_elpsd_time_secs + fieldSep
							+ sql_text;
					ddArrayList.add(ddLine);
					
					if(debug)
						System.out.println("MsSqlIOTest ddline====>"+ddLine);

					records++;
				} while (rs.next());
			}
			closeRs(rs);
			closeStmt(stmt);
			closeConn(connection);
			
		} catch (Exception e) {
			System.out.println("Exception in MsSqlIOTest:"+e.toString());
			e.printStackTrace();
		} finally {
			// These run again after the explicit closes above. Each helper checks for null before
			// it calls close.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(connection);
		}	
	}//end of  computeMeasures

	/**
	 * Null, empty, "none" and unparseable text all give 0. For example, "abc" gives 0.0 and "12.5"
	 * gives 12.5.
	 */
	private double getDoubleValue(String inputStr) {
		double result = 0;
		if(inputStr==null || inputStr.length()==0  || inputStr.equalsIgnoreCase("none")) {
			result = 0;
		} else {
			try {
				result = Double.parseDouble(inputStr);
			} catch (Exception e) {
				result =0;
			}
		}
		return result;
	}

	@Override
	public void freeTest() {
		// A new empty list is assigned rather than clearing the old one in place.
		ddArrayList = new ArrayList<String>();
	}

	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable tx) {
				tx.printStackTrace();
			}
		}
	}
	private void closeConn(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
				connection = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable tx) {
				tx.printStackTrace();
			}
		}
	}

	/**
	 * Runs the test once from the command line.
	 * 
	 * @param args
	 *            command line arguments
	 */

	public static void main(String[] args) {
		// Runs a single cycle with an empty Hashtable, using the parameters taken from args.
		MsSqlIOTest test = new MsSqlIOTest(args);
		test.computeMeasures(new Hashtable());
	}

}
