/*
 * Collects worker-thread statistics from a SQL Server instance once per measurement cycle. The
 * constructor reads and normalizes the connection parameters. On its first call, computeMeasures
 * asks ConnectionManager for a connection option string and properties, then checks the server
 * version until it gets an answer. On a supported server it runs an aggregate query over the
 * scheduler views, passes seven values to addNewMeasure, and fills two public lists of
 * separator-joined detail records for queued and CPU-waiting threads, which MsSqlThreadStTest_DD
 * reads and uploads. Each cycle opens its own connection and releases it in a finally block.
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

public class MsSqlThreadStTest extends GenericTest 
{
	private String user = ""; 
	private String passwd = ""; 
	private String instance = ""; 
	private String  domain = "";
	private String ssl = "false"; 
	private Connection conn = null;

	/**
	 * validCheckDone becomes true only after checkVersion returns a non-empty list; isvalidTest is
	 * then true only if the list's first element is "1".
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	/**
	 * Shared by all instances, filled in the constructor while still empty, and used to join the
	 * fields of every detail record.
	 */
	private static String fieldSep = new String("");
	/**
	 * Static monitor that serializes the loading of fieldSep when instances are built on different
	 * threads.
	 */
	private static String syncLock  = new String("x");
	private double version = 0;
	private boolean isNTLMv2 = false;

	public String useoption = "";
	private boolean firstTime = true;
	private Properties infoProperties;

	private int timeoutSecs = 120;
 	/**
 	 * Throttles the unsupported-version message in computeMeasures.
 	 */
 	private int msgLogCounter = 0;

	/**
	 * Rebuilt on each computeMeasures call and read by MsSqlThreadStTest_DD; each entry is one
	 * record of eleven fields joined by fieldSep.
	 */
	public ArrayList queuedWaitsList = new ArrayList(); 
	public ArrayList threadwaitsCpuList = new ArrayList();
	/**
	 * True until the first computeMeasures call, which sets up useoption and infoProperties.
	 */
	private boolean isInfoCheck = true;
	
	 //Constructor
	public MsSqlThreadStTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);

		try
		{
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			String strNTLM = getValueForParam("isntlmv2");


			// Only true, yes or y (trimmed, any case) enable NTLMv2; null or any other value
			// leaves it off.
			if ((strNTLM != null) && ((strNTLM.trim().equalsIgnoreCase("true")) || (strNTLM.trim().equalsIgnoreCase("yes")) || (strNTLM.trim().equalsIgnoreCase("y")))){
				isNTLMv2 = true;
			}else{
				isNTLMv2 = false;			
			}

			// y or yes becomes "true"; every other value, including null, is kept as read.
			if (ssl != null){
				if(ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")){
					ssl = "true";
				}
			}

			// The literals NULL and none mean no value, so user, password, instance and domain
			// fall back to empty strings.
			if ((user == null) || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none") ){
				user = "";	
			}
			if ((passwd == null) || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
				passwd = "";
			}
			if ((instance == null) || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
				instance = "";
			}
			if ((domain == null) || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
				domain = "";
			}

			String strTimeout = null;
			strTimeout  = getValueForParam("timeout(seconds)");
			
			// A missing value, or one such as "abc" that fails Integer.parseInt, leaves the
			// 120-second default; this timeout is passed to every ConnectionManager call.
			if((strTimeout == null) || strTimeout.equalsIgnoreCase("NULL") || strTimeout.equalsIgnoreCase("none")) {
				strTimeout = "120";
			}
			
			try{
				timeoutSecs = Integer.parseInt(strTimeout);
			}catch(Exception e) {
				timeoutSecs = 120;
			}
			targetHost = IPV6Helper.getValidIPAddress(targetHost);


			// Double-checked: the outer test skips locking once fieldSep is set, and the inner
			// test stops a thread that waited on syncLock from loading it a second time.
			if(fieldSep.length() == 0){
				synchronized(syncLock){
					if(fieldSep.length() == 0){
						EgTesterInfo info = new EgTesterInfo("agent");
						fieldSep = info.getDDSeparator1();
					}
				}
			}
			this.isNewDynamicInfoTest = true;
		}
		catch(Exception ee)
		{
			// A failure here is only logged, so the object is still built with whatever fields
			// were set before the exception.
			ee.printStackTrace();
			logToErrorFile("ERROR:", this.entity + " exception happened in constructor" + 
							" for targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
							" Port :" + this.portNo + " Instance : " + this.instance  ,
							ee.toString());
		}
	}


	public void computeMeasures(Hashtable hashtable) 
	{

		if(this.isInfoCheck == true)
		{
			System.out.println(this.entity + " (First time check) isInfoCheck::" + 
								this.isInfoCheck + 
							   " for targetHost :" + this.targetHost + " reportingName :" + 
							   this.reportingName + " Port :" + this.portNo + " Instance : " + 
							   this.instance);		
			// Cleared before the call, so connection setup is attempted only once even if it
			// fails.
			this.isInfoCheck = false;
			this.useoption = ConnectionManager.establishConnection(this.entity, this.targetHost, 
							this.user, this.passwd, this.instance, "master", this.portNo,
							this.ssl, this.isNTLMv2, this.domain, this.debug, timeoutSecs);

			this.infoProperties = ConnectionManager.getProperties(this.user, this.passwd, this.domain,  this.isNTLMv2);
		}

		// Repeated every cycle until checkVersion answers; a null or empty answer returns without
		// measures, and the check is retried on the next call.
		if(this.validCheckDone == false){
			
			ArrayList versionInfo = ConnectionManager.checkVersion(this.entity, this.targetHost, 
							this.useoption, this.infoProperties, this.debug, timeoutSecs);

			if((versionInfo == null) || (versionInfo.size() <= 0)){
				return;
			}else{
				this.validCheckDone = true;
				String tempStr = (String)versionInfo.get(0);

				if(tempStr.equalsIgnoreCase("1")){
					this.isvalidTest = true;
				}
			}
		}

		if(this.isvalidTest == false){
			// Logs on the first unsupported cycle and then every fourth one: counter 0 logs and
			// becomes 1, values 1 to 3 only count up, and 4 logs, resets and becomes 1 again, so
			// calls 1, 5 and 9 log.
			if((this.msgLogCounter > 3) || (this.msgLogCounter == 0))
			{

				logToErrorFile("Info :",this.entity + "  support from MsSql server 2005 onwards " ,
							" targetHost :" + this.targetHost + " reportingName :" + 
							this.reportingName + " Port :" + this.portNo + " Instance : " + 
							this.instance );
				this.msgLogCounter = 0;
			}
			this.msgLogCounter = this.msgLogCounter + 1;
			return;
		}
		

		// Yields one aggregated row over the VISIBLE ONLINE schedulers: the worker limit from
		// sys.dm_os_sys_info, summed active workers, runnable tasks and work queue counts, the
		// number of idle schedulers, and free threads computed as maximum minus (active plus
		// idle).
		String selectQuery = "select a.[Maximum threads], a.[Active threads], a.Idle_thread," + 
							 "a.[Maximum threads]-(a.[Active threads]+a.Idle_thread) as [Free Threads], " +
							 "a.[Queued threads],  a.[Threads wait for CPU]  from " +
							 " (select  (select max_workers_count from sys.dm_os_sys_info) as 'Maximum threads'," +
		     				 " sum(active_Workers_count) as 'Active threads',sum(runnable_tasks_count) as 'Threads wait for CPU',sum(work_queue_count) as 'Queued threads'," +
		     				 "(select sum(a.IntValue) idle_thread  from (SELECT is_idle, CAST(is_idle AS INT) AS IntValue from  sys.dm_os_Schedulers where is_idle=1 ) a) as Idle_thread " +
		     				 " from  sys.dm_os_Schedulers where status='VISIBLE ONLINE') a";

		// Both detail queries return the same eleven columns, including the SQL text, for requests
		// on schedulers whose work queue count (this query) or runnable task count (next query) is
		// above zero.
		String queuedWaitsQuery = "SELECT a.scheduler_id ,b.session_id,db_name(c.database_id) as dbname,des.login_name,des.host_name,des.program_name,C.wait_type,C.wait_time,C.cpu_time,C.total_elapsed_time,text as SQL_Text FROM sys.dm_os_schedulers a  INNER JOIN sys.dm_os_tasks b on a.active_worker_address = b.worker_address  INNER JOIN sys.dm_exec_requests c on b.task_address = c.task_address  INNER JOIN sys.dm_exec_sessions AS DES ON c.session_id = DES.session_id CROSS APPLY sys.dm_exec_sql_text(c.sql_handle) AS s2 where a.work_queue_count >0 ";
		
		String threadwaitsCpuQuery = "SELECT a.scheduler_id ,b.session_id,db_name(c.database_id) as dbname,des.login_name,des.host_name,des.program_name,C.wait_type,C.wait_time,C.cpu_time,C.total_elapsed_time,text as SQL_Text FROM sys.dm_os_schedulers a  INNER JOIN sys.dm_os_tasks b on a.active_worker_address = b.worker_address  INNER JOIN sys.dm_exec_requests c on b.task_address = c.task_address  INNER JOIN sys.dm_exec_sessions AS DES ON c.session_id = DES.session_id CROSS APPLY sys.dm_exec_sql_text(c.sql_handle) AS s2 where a.runnable_tasks_count>0 ";


		Connection conn = null;	   	
		ResultSet rs = null;
		Statement stmt = null;
		// New lists are made each cycle, so a cycle that fails or stops early leaves them empty
		// rather than holding the previous run's records.
		this.queuedWaitsList = new ArrayList();
		this.threadwaitsCpuList = new ArrayList();

		try
		{
			conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.useoption, 
							this.infoProperties, this.debug, timeoutSecs);

			if(conn == null)
			{
				logToErrorFile("ERROR:", this.entity, " connection is null for targetHost :" +
							 this.targetHost + " reportingName :" + this.reportingName + 
							 " Port :" + this.portNo + " Instance : " + this.instance);
					return;
			}
			
			// To create statement
			try{						
				stmt = conn.createStatement();
				// Each query may run for up to 15 seconds, separately from the timeoutSecs value
				// used for connecting.
				int queryTimeout = 15;
				stmt.setQueryTimeout(queryTimeout);

			}catch(Exception e){
				logToErrorFile("ERROR:", this.entity + " Failed to Create Statement" +
							" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
							" Port :" + this.portNo + " Instance : " + this.instance  ,e.toString());
				closeStmt(stmt);	
				closeConn(conn);
				
				e.printStackTrace();
				return;
			}

			System.out.println(this.entity + " selectQuery :" + selectQuery + 
							" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
							" Port :" + this.portNo + " Instance : " + this.instance);

			double maxThreads  = 0; 
			double activeThreads = 0;
			double idleThreads = 0;
			double freeThreads = 0;
			double queuedThreads = 0;
			double threadsWaitCPU = 0;
			double percentBusy = 0;

			rs = stmt.executeQuery(selectQuery);
			// The query aggregates to a single row; if several rows came back, only the last would
			// be kept.
			while(rs.next()) {
					maxThreads = rs.getDouble(1); 
					activeThreads = rs.getDouble(2);
					idleThreads = rs.getDouble(3);
					freeThreads = rs.getDouble(4);
					queuedThreads = rs.getDouble(5);
					threadsWaitCPU = rs.getDouble(6);
					// Guards against division by zero; for example, 512 maximum, 200 active and 56
					// idle give (200+56)/512*100 = 50.
					if(maxThreads > 0){
						percentBusy = (activeThreads + idleThreads)/maxThreads * 100;
					}
			}

			closeRs(rs);	
			// Order is maximum, active, idle, free, percent busy, queued, CPU waiting; percent
			// busy sits fifth, unlike in the query's columns.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(maxThreads));
			measureList.add(new Double(activeThreads));
			measureList.add(new Double(idleThreads));
			measureList.add(new Double(freeThreads));
			measureList.add(new Double(percentBusy));
			measureList.add(new Double(queuedThreads));
			measureList.add(new Double(threadsWaitCPU));
			

			System.out.println(this.entity +"  measureList :" + measureList + 
								" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
								" Port :" + this.portNo + " Instance : " + this.instance );
			addNewMeasure(measureList);
			
			// Details are fetched only when the aggregate shows queued threads, reusing the same
			// statement after the first result set is closed.
			if(queuedThreads > 0)
			{
				String dbName = "";
				String loginName = "";
				String hostName = "";
				String progName = "";
				String waitType = "";
				String sqlText = "";
				String sessionId = "";
				String schedulerId = "";
				String waitTime = "";
				String cpuTime  = "";
				String totalElapsedTime = "";
				System.out.println(this.entity +" queuedQuery :" + queuedWaitsQuery + 
								" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
								" Port :" + this.portNo + " Instance : " + this.instance);

				rs = stmt.executeQuery(queuedWaitsQuery);
				while(rs.next()) {
						schedulerId = rs.getString(1);
						sessionId = rs.getString(2);
						dbName = rs.getString(3);
						loginName = rs.getString(4);
						hostName = rs.getString(5);
						progName = rs.getString(6);
						waitType = rs.getString(7);
						waitTime = rs.getString(8);
						cpuTime = rs.getString(9);
						totalElapsedTime = rs.getString(10);
						sqlText = rs.getString(11);
						
						// getValue turns null or blank columns into "-", so every record keeps
						// eleven non-empty fields.
						schedulerId = getValue(schedulerId);
						sessionId = getValue(sessionId);
						dbName = getValue(dbName);
						loginName = getValue(loginName);
						hostName = getValue(hostName);
						progName = getValue(progName);
						waitType = getValue(waitType);
						waitTime = getValue(waitTime);
						cpuTime = getValue(cpuTime);
						totalElapsedTime = getValue(totalElapsedTime);
						sqlText = getValue(sqlText);
						String queuedWaits = schedulerId + fieldSep + sessionId + fieldSep + dbName + fieldSep + loginName + fieldSep + 
											 hostName + fieldSep + progName + fieldSep + waitType + fieldSep + waitTime + fieldSep + 
											 cpuTime + fieldSep + totalElapsedTime + fieldSep + sqlText;
						this.queuedWaitsList.add(queuedWaits);
				}

				closeRs(rs);
				System.out.println(this.entity +" queuedWaitsList :" + this.queuedWaitsList + 
								" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
								" Port :" + this.portNo + " Instance : " + this.instance );

			}

			// Same record layout as the queued list, collected into threadwaitsCpuList when any
			// thread waits for CPU.
			if(threadsWaitCPU > 0)
			{
				String dbName = "";
				String loginName = "";
				String hostName = "";
				String progName = "";
				String waitType = "";
				String sqlText = "";
				String sessionId = "";
				String schedulerId = "";
				String waitTime = "";
				String cpuTime  = "";
				String totalElapsedTime = "";
				System.out.println(this.entity +" threadsWaitsQuery :" + threadwaitsCpuQuery + 
								" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
								" Port :" + this.portNo + " Instance : " + this.instance);

				rs = stmt.executeQuery(threadwaitsCpuQuery);
				while(rs.next()) {
						schedulerId = rs.getString(1);
						sessionId = rs.getString(2);
						dbName = rs.getString(3);
						loginName = rs.getString(4);
						hostName = rs.getString(5);
						progName = rs.getString(6);
						waitType = rs.getString(7);
						waitTime = rs.getString(8);
						cpuTime = rs.getString(9);
						totalElapsedTime = rs.getString(10);
						sqlText = rs.getString(11);

						schedulerId = getValue(schedulerId);
						sessionId = getValue(sessionId);
						dbName = getValue(dbName);
						loginName = getValue(loginName);
						hostName = getValue(hostName);
						progName = getValue(progName);
						waitType = getValue(waitType);
						waitTime = getValue(waitTime);
						cpuTime = getValue(cpuTime);
						totalElapsedTime = getValue(totalElapsedTime);
						sqlText = getValue(sqlText);
						String queuedWaits = schedulerId + fieldSep + sessionId + fieldSep + dbName + fieldSep + loginName + fieldSep + 
											 hostName + fieldSep + progName + fieldSep + waitType + fieldSep + waitTime + fieldSep + 
											 cpuTime + fieldSep + totalElapsedTime + fieldSep + sqlText;
						this.threadwaitsCpuList.add(queuedWaits);
				}

				closeRs(rs);
				closeStmt(stmt);	
				closeConn(conn);
				System.out.println(this.entity +" threadwaitsCpuList :" + this.threadwaitsCpuList + 
								" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
								" Port :" + this.portNo + " Instance : " + this.instance );

			}
		}
		catch(Exception ex){
				// A failure part way through leaves the lists holding the records added before it,
				// and measures already passed to addNewMeasure stay passed.
				logToErrorFile("Error :", this.entity + " computeMeasures" + 
								" targetHost :" + this.targetHost + " reportingName :" + this.reportingName +
								" Port :" + this.portNo + " Instance : " + this.instance  ,ex.toString());
				ex.printStackTrace();
				return;
		}finally{
				// Runs on every exit from the try, including the early returns, so resources
				// opened in this cycle are released; the close helpers swallow errors, so all
				// three calls run.
				closeRs(rs);
				closeStmt(stmt);	
				closeConn(conn);
		}
	}

	/**
	 * Closes quietly; a null argument does nothing, and a close error is ignored.
	 */
	private void closeRs(ResultSet rs) {
		
		if(rs != null){
			try{
				rs.close();
				rs = null;
			}catch(Exception e){
			}
		}
	}

	/**
	 * Close errors are printed rather than thrown, so a failing statement close does not stop the
	 * connection close.
	 */
	private void closeStmt(Statement stmt) {

		if(stmt != null){
			try{
				stmt.close();
				stmt  = null;
			}catch(Exception e){
				e.printStackTrace();
			}catch(Throwable th){
				th.printStackTrace();
			}
		}
	}
	
	private void closeConn(Connection conn) {

		if(conn != null){
			try{
				conn.close();
				conn = null;

			}catch(Exception e){
				e.printStackTrace();
			}catch(Throwable th){
				th.printStackTrace();
			}
		}
	}

	/**
	 * Empties both detail lists, so the upload methods in MsSqlThreadStTest_DD find nothing until
	 * the next computeMeasures call.
	 */
	public void freetest(){
		
		this.queuedWaitsList = new ArrayList();
		this.threadwaitsCpuList = new ArrayList();
	}
	/**
	 * Trims a value; null or blank gives "-", and "  master " gives "master".
	 */
	public String getValue(String str){

	    		String temp = "-";
	    		if((str == null) || (str.trim().length() == 0)){
	    			return temp;
	    		}else{
	    			return str.trim();
	    		}
	    	}
	
   //Main for testing
	  public static void main(String args[])
	  {
		   // Runs a single collection cycle with the command-line arguments as parameters.
		   new MsSqlThreadStTest(args).computeMeasures(new Hashtable());
	  }

}
