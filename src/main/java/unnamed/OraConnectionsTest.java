/*
 * Gathers Oracle session counts per database user and reports them as measures. The constructor
 * reads and normalises the connection parameters. It also loads the static field separator once
 * for all instances. computeMeasures first does a throttled, one-time version and Data Guard
 * check, then reads the blocking pairs from v$lock. It then takes one of two query paths, chosen
 * by the major version of v$instance, to build one separator-joined detail string per session. The
 * detail strings are grouped by user and split by status into the public tables, which are keyed
 * by SID plus user, and the counts are reported through addNewMeasure. freeTest resets those
 * public tables between runs.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Each measure list passed to addNewMeasure holds eight Doubles in this order: total, active,
 * inactive, killed, cached, sniped, blocked and background. The total adds up every count except
 * blocked, because a blocked session is already counted under its own status.
 */
public class OraConnectionsTest extends GenericTest {
	private String user = "";
	private String passwd = "";
	private String oraSid = "";
	private String query = "";
	/**
	 * Starts as "none" but the constructor overwrites it; an absent parameter, "NULL" or "none"
	 * ends up as an empty string, which yields an empty exclusion list.
	 */
	private String excludeUser = "none";
	/**
	 * Holds lower-cased user names; session user names are lower-cased before the contains check,
	 * so the match ignores case.
	 */
	private ArrayList al_excludeUsers = new ArrayList();
	/**
	 * Static, so every instance in the same JVM shares the separator that the constructor loads
	 * once; detail strings are both built and split on it.
	 */
	private static String fieldSep =	"";
	/**
	 * Built with new String so the lock is a distinct object rather than the interned "x" literal,
	 * which any other code using the same literal would also share.
	 */
	private static String sync0 = new String("x");
	/**
	 * Key used in the public tables; for example SID "S1" and user "APP" give "S1+APP", or just
	 * "APP" when the database is cloud hosted.
	 */
	String sidWithUserName = "";
	private String oracleVersion = "-";
	
	/**
	 * The seven tables map sidWithUserName to a list of detail strings with the leading status
	 * field removed; computeMeasures fills them and freeTest replaces them.
	 */
	public Hashtable activeDDHash = new Hashtable();
	public Hashtable inactiveDDHash = new Hashtable();
	public Hashtable killedDDHash = new Hashtable();
	public Hashtable cachedDDHash = new Hashtable();
	public Hashtable snipedDDHash = new Hashtable();
	public Hashtable blockedDDHash =  new Hashtable();
	public Hashtable backgroundDDHash = new Hashtable();
	//added hashtable to fetch blockers in main query
	public Hashtable blockerTable=null;
	
	private boolean isOracle12c = false;
	/**
	 * A database that is both multitenant and a CDB makes computeMeasures log and return without
	 * measures.
	 */
	private boolean isCDB = false;
	private int versionNum = 8;
	
	/**
	 * Throttles repeated INFO lines: a line is written when the counter is 0 or above the limit,
	 * and then the counter resets. With the limit of 5, the first failing call logs, the next five
	 * do not, and the seventh logs again. The version check and the CDB check share this counter.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a version list with at least three entries arrives, so the Data Guard check
	 * and the version lookup repeat on every run until then.
	 */
	private boolean isInitCheckNeeded = true;
	// true when the database is cloud hosted; then no SID is set and entries are keyed by user name only
	public boolean isOracleOnCloud = false;
	
	/**
	 * Reads the test parameters and turns absent, "NULL" or "none" values into empty strings; it
	 * also loads the shared separator if no other instance has done so yet.
	 */
	public OraConnectionsTest(String[] args) {
		super(args);
		isDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		oraSid = getValueForParam("info");
		excludeUser = getValueForParam("exclude_user");
		String cloudHosted = getValueForParam("cloud_hosted");
		// "info" takes precedence; "oracle_sid" is consulted only when "info" is missing entirely.
		if(oraSid == null){
			oraSid = getValueForParam("oracle_sid");
		}
		// Normalising to an empty string here means that later code does not have to test these
		// fields for null.
		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) user = "";
		if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) passwd = "";
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") ) oraSid = "";
		if(excludeUser == null || excludeUser.equalsIgnoreCase("NULL") || excludeUser.equalsIgnoreCase("none") ) excludeUser = "";
		// Only "true", "yes" or "y" (ignoring case and surrounding spaces) mark the target as
		// cloud hosted; any other value leaves it false.
		if( cloudHosted != null && (cloudHosted.trim().equalsIgnoreCase("true") || cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y"))){
			isOracleOnCloud = true;
		}
		if(!isOracleOnCloud) setSid(oraSid);// if server is not hosted on cloud then it should have SID
		
		// fieldSep is a static variable, it will be ready for all the ora_conn test meanwhile one agent will have same fieldSep
		if(fieldSep.length() == 0) {
			// The length is tested again inside the lock, so if two constructors race, only the
			// first one creates EgTesterInfo and assigns the separator.
			synchronized (sync0) {
				if(fieldSep.length() == 0){
					EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
				}
			}
		}
		
		needAgentlessDD = true;
	}
	

	/**
	 * Runs one collection cycle. It returns early, without reporting, on a missing connection, a
	 * failed statement, a failed query, a CDB, or a mounted standby. Otherwise it fills the public
	 * tables and finalresult, and then calls addNewMeasure for each user plus "Summary".
	 */
	@Override
	public void computeMeasures(Hashtable testProps) {
		if(isInitCheckNeeded){
			// Data Guard availability is checked only while the init check is still pending, and
			// the result is kept for later runs.
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, user, passwd, debug, reportingName);
			ArrayList versionList = new ArrayList();
			// The list is keyed by reportingName plus ":" plus the SID. Index 0 is the Integer
			// major version and index 1 is "true" for a CDB. Index 2 is "true" for a multitenant
			// database, and it is read only when the version is 12 or higher.
			versionList = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
			if(versionList != null && versionList.size() > 2){
				int verNum = (Integer) versionList.get(0);
				String isCDBDb = (String) versionList.get(1);
				if(isCDBDb.equalsIgnoreCase("true")){
					isCDB = true;
				}
				if(verNum >= 12){
					isOracle12c = true;
					String isMultitenant = (String) versionList.get(2);
					if(isMultitenant.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				}
				
				isInitCheckNeeded = false;
			}else{
				// The log line is written at most about once per six failed lookups; see
				// msgLogCounter.
				if(msgLogCounter > 5 || msgLogCounter == 0){
					logToErrorFile("INFO ",entity+" Couldn't able to find oracle version, versionList :" + versionList , "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter++;
			}
		}
		
		// With Data Guard on, the run stops when no status is returned for this SID, or when the
		// role is not PRIMARY and the open mode is MOUNTED, because a mounted standby cannot be
		// queried.
		if(isDataguardEnabled){
			Hashtable dataGuardDetailsHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, user, passwd, debug,reportingName);
			if(dataGuardDetailsHash == null || dataGuardDetailsHash.size() == 0){
				return ;
			}
			ArrayList resultList = (ArrayList) dataGuardDetailsHash.get(reportingName + ":" + oraSid);
			if(resultList == null || resultList.size() <= 0){
				return ;
			}
			String dbRole = (String)resultList.get(2);
			String openMode = (String)resultList.get(3);
			if(!dbRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")){
				return ;
			}
		}
		
		String status = "";String type = "";String sid = "";String serialNo = "";
		int inActiveRows = 0;int activeRows = 0; int killedRows = 0;
		int cachedRows = 0; int blkRows = 0; int bkgroundRows = 0;int totRows=0;
		double totalActiveDD = 0.0; double totalinActiveDD = 0.0;double totalkilledDD = 0.0;
		double totalCachedDD = 0.0; double totalSnipedDD = 0.0; double totalblkDD = 0.0; double totalbkgroundDD = 0.0;double totalDD = 0.0;
		Hashtable finalresult = new Hashtable();
		// A fresh table, so the lock-query and blocking_session entries reflect only the current
		// run.
		blockerTable  = new Hashtable();
		
		ResultSet rs = null;
		Statement st = null;
		Statement st_select = null;
		Statement st_sqlText = null;
		Connection con = null;
		// Rebuilt on every run from the comma, colon or semicolon separated list.
		if(excludeUser != null){
			setExcludeUser(excludeUser);
		}
		try {
			// multitenant
			if(isMultitenantDb){
				if(isCDB){
					// this test does not run against a container database
					if(msgLogCounter > 3 || msgLogCounter == 0){
						logToErrorFile("INFO","[OraConnectionsTest] doesnot run for CDB : " , "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						msgLogCounter = 0;	
					}
					msgLogCounter ++;
					return ;
				}else{
					query ="select  se.status, se.type, se.sid, se.serial#, se.username, se.osuser," +
							"se.machine, se.terminal, se.program, se.module, se.last_call_et," +
							"se.blocking_session, sq.sql_fulltext from  v$session se," +
							"v$sql sq where  se.con_id > 0 and sq.con_id > 0 and se.sql_address = sq.address and" +
							" se.sql_id = sq.sql_id  and  se.sql_child_number = sq.child_number and  " +
							"se.sql_hash_value = sq.hash_value union all " +
							"select  se.status, se.type, se.sid, se.serial#, se.username, se.osuser," +
							"se.machine, se.terminal, se.program, se.module, se.last_call_et," +
							"se.blocking_session, null sql_fulltext from  v$session se order  by 1,2"; 
				
					con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, user, passwd, debug);
				}
			}else{
				con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, user, passwd, debug);
				
			}
		} catch (Exception e) {
				e.printStackTrace();
				return ;
		}
		// Both connection helpers can yield null; the run logs and stops without reporting
		// measures.
		if(con == null){
			logToErrorFile("Error  :",entity, "Connection is null"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			return ;
		}
		//added for getting oracle version 
		String versionQuery = "select version from v$instance";
		System.out.println(entity+" versionQuery :" + versionQuery);
		try{
			st = con.createStatement();
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error :",entity + " Failed to Create Statement"+ " targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
			closeConn(con);
			return ;
		}
		try {
			rs = st.executeQuery(versionQuery);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		String oracleVersion = "";
		// Defaults to 8 when the version row is missing or its major part is not an integer, which
		// sends the run down the older query path.
		double oracleVersionNum = 8.0;
		boolean isOracle11GandAbove = false;
		
		try{
			if(rs.next()){
				oracleVersion = rs.getString(1);
				// Only the part before the first dot is parsed; for example "19.3.0.0.0" gives 19,
				// which selects the 11g-and-above path.
				if(oracleVersion != null && oracleVersion.trim().length() > 0 && oracleVersion.indexOf(".") > -1){
					oracleVersion = oracleVersion.substring(0,oracleVersion.indexOf("."));
					try{
						oracleVersionNum = Integer.parseInt(oracleVersion);
						if(oracleVersionNum >= 11){
							isOracle11GandAbove = true;
						}
					}catch(Exception e){
						oracleVersionNum = 8;
					}
				}
			}
			
			System.out.println(entity+" oracleVersion :" + oracleVersion + " isOracle11GandAbove :" + isOracle11GandAbove + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			// Pairs every session requesting a lock (request > 0) with a session holding a
			// blocking lock (block = 1) on the same id1 and id2. Column 1 is the waiter and column
			// 2 is the blocker.
			String lockQuery = "SELECT /*+ORDERED */lock2.sid, lock1.sid AS blockers "+
			  "FROM v$lock lock1 INNER JOIN v$lock lock2 ON lock1.id1 = lock2.id1  AND"+
			  		"\tlock1.id2 = lock2.id2  WHERE lock1.block = 1 and lock2.request > 0";
			
			try{
				st = con.createStatement();
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile(entity,"  Failed to Create Statement for  "+ "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				closeConn(con);
				return ;
			}
			try {
				rs = st.executeQuery(lockQuery);
			}catch(SQLException e){
				e.printStackTrace();
				logToErrorFile(entity,"  Exception while execute lockQuery for "+ "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				closeStmt(st);
				closeConn(con);
				return ;
			}
			// A waiter held up by several blockers keeps only the last blocker read, because put
			// replaces the value for an existing key.
			try{
				while(rs.next()){
					String sessionId = rs.getString(1);  
					String blocker_id = rs.getString(2);
					blockerTable.put(sessionId, blocker_id);
				}
				closeRs(rs);
				
			} catch(SQLException e)  {
				e.printStackTrace();
				logToErrorFile(entity," Exception while process for lockQuery results for "+ "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
			} 
			
			// Version 11 and above: session rows and SQL text are fetched in two separate queries
			// and joined in memory by sql_id and child number.
			if(isOracle11GandAbove){
			String tempStatus="";
			String tempType="";
			String tempSId="";
			String tempSerialNo="";
			String tempUserName="";
			String tempOsUser="";
			String tempMachine="";
			String tempTerminal="";
			String tempProgram="";
			String tempModule="";
			String tempLastCallEt="";
			String tempBlockingSId="";
			String tempSqlId="";
			String tempSqlChild="";
			String tempSqlText="";
			Hashtable resultTable = new Hashtable();
			Hashtable ddInfoHash = new Hashtable();
			Hashtable blockedTable = new Hashtable();
			Hashtable newblockedTable = new Hashtable();
			Set distinctSIdSet = new TreeSet();
			Hashtable userInfoHash = new Hashtable();
			StringBuffer ddInfoBuff = new StringBuffer();
			boolean isDDBlocked = false;
			
			// measurePeriod is in milliseconds; for example 300000 gives 5 minutes, and the query
			// then subtracts 5/(24*60) of a day from sysdate, which is exactly five minutes.
			double measure_period_in_min = measurePeriod/60000;
			
			String lastUpdated = "";
			//added to see  measure period
			System.out.println(entity+" Measure period in minutes :" + measure_period_in_min + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			long startTime = System.currentTimeMillis();
			// Only sessions whose previous execution started inside the measure period are read,
			// so sessions idle for longer are not counted on this path.
			String selectQuery = "select status, type, sid, serial#, username, osuser,"+
					"machine, terminal, program, module, last_call_et,blocking_session,sql_id,sql_child_number"+
					" from  v$session where PREV_EXEC_START >= sysdate - ("+measure_period_in_min+"/(24* 60)) ";
			
			System.out.println(entity+" selectQuery :" + selectQuery + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			//creating statement object 
			try{
				st_select = con.createStatement();
				// JDBC query timeouts are in seconds, so the query is cancelled after three
				// minutes.
				st_select.setQueryTimeout(180);
				
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile(entity,"  Failed to Create Statement for  "+ "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				closeConn(con);
				return ;
				
			}
			try {
				rs = st_select.executeQuery(selectQuery);
				long totalExecutionTime = System.currentTimeMillis()- startTime;
				System.out.println(entity+" Time taken to execute selectQuery :" + totalExecutionTime + " .ms," + selectQuery + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}catch(Exception e){
				long totalExecutionTime =  System.currentTimeMillis()-startTime;
				logToErrorFile(entity," Exception while execute selectQuery and "+
						"time taken " + totalExecutionTime + " .ms , " + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				closeStmt(st_select);
				closeConn(con);
				return ;
			}
			
			while(rs.next()){
				
				ddInfoBuff = new StringBuffer();
				isDDBlocked = false;
				tempStatus = rs.getString(1);
				tempType = rs.getString(2);
				tempSId = rs.getString(3);
				tempSerialNo = rs.getString(4);
				tempUserName = rs.getString(5);
				tempOsUser = rs.getString(6);
				tempMachine = rs.getString(7);
				tempTerminal = rs.getString(8);
				tempProgram = rs.getString(9);
				tempModule = rs.getString(10);
				tempLastCallEt = rs.getString(11);
				tempBlockingSId = rs.getString(12);
				tempSqlId = rs.getString(13);
				tempSqlChild = rs.getString(14); 
				
				boolean isBkgroundDd = false;
				//added for background daemons
				if(tempType != null && tempType.equalsIgnoreCase("BACKGROUND")){
					tempUserName = "_BACKGROUND";
					isBkgroundDd = true;
				}else{
					if(tempUserName == null || tempUserName.equalsIgnoreCase("null")  || tempUserName.length() == 0)  continue;	
				}
				
				if(al_excludeUsers.contains(tempUserName.toLowerCase()))  continue;
				// The first row seen for a session id wins, and later rows with the same sid are
				// ignored.
				if(distinctSIdSet.contains(tempSId))  continue;
				distinctSIdSet.add(tempSId);
				// getValue turns a null or blank value into "-" and trims the rest; checkSize
				// turns null or empty into "-" and shortens long values.
				tempStatus = getValue(tempStatus);
				tempSerialNo = getValue(tempSerialNo);
				tempOsUser = checkSize(tempOsUser,128);
				tempMachine = checkSize(tempMachine,128);
				tempSerialNo = checkSize(tempSerialNo,32);
				tempTerminal = checkSize(tempTerminal,128);
				tempProgram = checkSize(tempProgram,128);
				tempModule = checkSize(tempModule,128);
				tempLastCallEt = checkSize(tempLastCallEt,32);
				tempBlockingSId = checkSize(tempBlockingSId,32);
				tempSqlId = checkSize(tempSqlId,32);
				tempSqlChild = checkSize(tempSqlChild,32);
				// Besides null, a blank terminal or one reading "null" or "unknown" is shown as
				// "-".
				if(tempTerminal == null){
					tempTerminal = "-";
				}else if(tempTerminal.trim().length() == 0 || tempTerminal.equalsIgnoreCase("null") || 
						tempTerminal.equalsIgnoreCase("unknown")){
					tempTerminal = "-";
				}
				// Both branches build ten fields: status (or the type "BACKGROUND"), sid, serial#,
				// osuser, machine, terminal, program, module, last_call_et and blocking session.
				// The first field is what later sorts the entry into a status list.
				if(isBkgroundDd){
					ddInfoBuff.append(tempType + fieldSep +
								tempSId + fieldSep +tempSerialNo + fieldSep +
								tempOsUser + fieldSep +
								tempMachine + fieldSep +
								tempTerminal + fieldSep +
								tempProgram + fieldSep +
								tempModule + fieldSep +
								tempLastCallEt + fieldSep +
								tempBlockingSId);
				}else{
					ddInfoBuff.append(tempStatus + fieldSep +
							tempSId + fieldSep +tempSerialNo + fieldSep +
							tempOsUser + fieldSep +
							tempMachine + fieldSep +
							tempTerminal + fieldSep +
							tempProgram + fieldSep +
							tempModule + fieldSep +
							tempLastCallEt + fieldSep +
							tempBlockingSId);
						
				}
				// sessions are keyed by sql_id%child_number so the SQL text can be joined in later
				String uniqueDDInfoKey = tempSqlId+"%"+tempSqlChild;
				// Both tables use the same sql_id%child key (for example X%0) so that the SQL text
				// and the username can be joined back to the detail string after the second query.
				ddInfoHash.put(uniqueDDInfoKey,ddInfoBuff.toString());
				userInfoHash.put(uniqueDDInfoKey,tempUserName);
				// checkSize has already mapped a null blocking_session to "-". A real value is
				// written into blockerTable and replaces any pair the lock query gave for the same
				// sid.
				if(!tempBlockingSId.equalsIgnoreCase("-") && !tempSId.equalsIgnoreCase("-")){
					blockerTable.put(tempSId, tempBlockingSId);
					
					isDDBlocked = true; 
				} 
				if(isDDBlocked){
						// The list is grouped by the sql key; the join below reads only its first
						// element.
						if(blockedTable.containsKey(uniqueDDInfoKey)){
							ArrayList tempResult = (ArrayList) blockedTable.get(uniqueDDInfoKey);
							tempResult.add(ddInfoBuff.toString());
							blockedTable.put(uniqueDDInfoKey, tempResult);
						}else{
							ArrayList tempResult = new ArrayList();
							tempResult.add(ddInfoBuff.toString());
							blockedTable.put(uniqueDDInfoKey,tempResult);
						}
				}
				
			}
			closeRs(rs);
			closeStmt(st_select);
			
			System.out.println(entity+" ddInfoHash :" + ddInfoHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			System.out.println(entity+" userInfoHash :" + userInfoHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			System.out.println(entity+" blockedTable :" + blockedTable + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			// Reads SQL text for statements loaded within the same measure period; last_load_time
			// is parsed with the given date format before it is compared.
			String sqlText_Query = "select  sql_id,child_number ,sql_fulltext from v$sql where "+
								"to_date(last_Load_Time, 'yyyy-mm-dd/hh24:mi:ss') >= sysdate - ("+measure_period_in_min+"/(24* 60)) order by sql_id";
			System.out.println(entity+" sqlTextQuery :" + sqlText_Query + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			String tempSql_id = "";
			String tempChildNo = "";
			String uniqueddinfo_key = "";
			Hashtable sqlTextDDHash = new Hashtable();
			String sql_text = "";
			startTime = System.currentTimeMillis();
			try{
				st_sqlText = con.createStatement();
				st_sqlText.setQueryTimeout(180);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile(entity,"  Failed to Create Statement for  "+ "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				closeConn(con);
				return ;
				
			}
			try {
				rs = st_sqlText.executeQuery(sqlText_Query);
				long totalExecutionTime = System.currentTimeMillis()- startTime;
				System.out.println(entity+" Time taken to execute sqlTextQuery :" + totalExecutionTime + " .ms , " + selectQuery + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}catch(Exception e){
				long totalExecutionTime =  System.currentTimeMillis()-startTime;
				logToErrorFile(entity," Exception while execute sqlTextQuery and "+
						"time taken " + totalExecutionTime + " .ms," + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				closeStmt(st_sqlText);
				closeConn(con);
				return ;
			}
			while(rs.next()){
				tempSql_id = rs.getString(1);
				tempChildNo = rs.getString(2);
				sql_text = rs.getString(3);
				tempSql_id = checkSize(tempSql_id,32);
				tempChildNo = checkSize(tempChildNo,32);
				// Text longer than 2048 characters is cut to its first 2044 characters plus "..",
				// for example 3000 becomes 2046.
				sql_text = checkSize(sql_text,2048);
				uniqueddinfo_key = tempSql_id + "%" + tempChildNo;
				sqlTextDDHash.put(uniqueddinfo_key, sql_text);
			}
			closeRs(rs);
			closeStmt(st_sqlText);
			// Everything is closed here once both result sets are read. The finally block closes
			// the same objects again, which JDBC treats as a no-op for objects that are already
			// closed.
			closeStmt(st);
			closeStmt(st_select);
			closeConn(con);
			System.out.println(entity+" sqlTextDDHash :" + sqlTextDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			// For each session key, the SQL text (or "-") is appended as the last field and the
			// row is grouped by username. The result has the same eleven-field layout as the older
			// path.
			Set ddInfoHashSet = userInfoHash.keySet();
			if(userInfoHash != null && userInfoHash.size() > 0){
				Iterator iterator = ddInfoHashSet.iterator();
				String ddInfoKey = "";
				String userName = "";
				while(iterator.hasNext()){
					ddInfoKey = (String)iterator.next();
					if(ddInfoKey == null || ddInfoKey.trim().length() == 0)  continue;
					userName = (String) userInfoHash.get(ddInfoKey);
					if(userName == null || userName.trim().length() == 0)  continue; 
					String tempSqlKey = "";
					ArrayList tempList =  new ArrayList();
					if(ddInfoHash.containsKey(ddInfoKey)){
						ddInfoBuff = new StringBuffer();
						ddInfoBuff.append((String) ddInfoHash.get(ddInfoKey));
						tempSqlKey = (String) sqlTextDDHash.get(ddInfoKey);
						if(tempSqlKey == null || tempSqlKey.trim().length() == 0){ tempSqlKey = "-";}
						if(resultTable.containsKey(userName)){
							ArrayList tempResult = (ArrayList) resultTable.get(userName);
							tempResult.add(ddInfoBuff.toString() + fieldSep +tempSqlKey);
							resultTable.put(userName, tempResult);
						}else{
							tempList.add(ddInfoBuff.toString() + fieldSep +tempSqlKey);
							resultTable.put(userName, tempList);
						}
						// A blocked key contributes its first stored detail string plus the SQL
						// text to that user's blocked list.
						if(blockedTable.containsKey(ddInfoKey)) {
							String blckInfo =(String) ((ArrayList) blockedTable.get(ddInfoKey)).get(0);
							if(blckInfo==null || blckInfo.trim().length()==0) {
								blckInfo="-";
							}
							String blcked_newddinfo_key  = blckInfo +fieldSep+tempSqlKey;
							if(newblockedTable.containsKey(userName)){
								ArrayList tempResult = (ArrayList) newblockedTable.get(userName);
								tempResult.add(blcked_newddinfo_key);
								newblockedTable.put(userName,tempResult);
							}else
							{
								ArrayList tempResult=new ArrayList();
								tempResult.add(blcked_newddinfo_key);
								newblockedTable.put(userName, tempResult);
							}
						}
														
					}else{
						continue;
					}
					
					
				}
			}
			System.out.println(entity+" resultTable :" + resultTable + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			System.out.println(entity+" newblockedTable :" + newblockedTable + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			// For each user, the entries are sorted into lists by their leading status field, the
			// public tables are filled, and the counts are added to the running totals.
			String uName = "";
			Set distinctUNamesSet = resultTable.keySet();
			ddInfoBuff = new StringBuffer();
			Iterator iterator = distinctUNamesSet.iterator();
			while(iterator.hasNext()){
				uName = (String) iterator.next();
				ArrayList ddInfoList = (ArrayList) resultTable.get(uName);
				if(ddInfoList == null || ddInfoList.size() == 0) continue;
				ArrayList activeList = new ArrayList();
				ArrayList inactiveList = new ArrayList();
				ArrayList killedList = new ArrayList();
				ArrayList cachedList = new ArrayList();
				ArrayList snipedList = new ArrayList();
				ArrayList blockerList = new ArrayList();
				ArrayList backgroundList = new ArrayList();
				String tempStatus1 = "";
				String temp = "";
				for(int i=0; i<ddInfoList.size(); i++){
					temp = (String) ddInfoList.get(i);
					// The text before the first separator is the status or "BACKGROUND", and it is
					// cut off before the entry is stored. Statuses other than the six named ones
					// are dropped and counted nowhere.
					tempStatus1 = temp.substring(0,temp.indexOf(fieldSep));
					temp = temp.substring(temp.indexOf(fieldSep) + fieldSep.length());
					if(tempStatus1.equalsIgnoreCase("BACKGROUND")){
						backgroundList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("ACTIVE")){
						activeList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("INACTIVE")){
						inactiveList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("KILLED")){
						killedList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("CACHED")){
						cachedList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("SNIPED")){
						snipedList.add(temp);
					}
					
				}
				if(newblockedTable != null && newblockedTable.containsKey(uName)){
					ArrayList tempBlockerList = (ArrayList) newblockedTable.get(uName);
					if(tempBlockerList != null && tempBlockerList.size() > 0){
						String tmpObj = "";
						for(int i=0; i<tempBlockerList.size(); i++){
							tmpObj = (String) tempBlockerList.get(i);
							// Removes the leading status field so blocked entries have the same
							// shape as the other lists.
							tmpObj = tmpObj.substring(tmpObj.indexOf(fieldSep) + fieldSep.length());
							blockerList.add(tmpObj);
							
						}
					}
				}
				if(isOracleOnCloud){
					sidWithUserName = uName;
				}else{
					sidWithUserName = oraSid +"+" +uName;
				}
					activeDDHash.put(sidWithUserName, activeList);
					inactiveDDHash.put(sidWithUserName, inactiveList);
					killedDDHash.put(sidWithUserName, killedList);
					cachedDDHash.put(sidWithUserName, cachedList);
					snipedDDHash.put(sidWithUserName, snipedList);
					blockedDDHash.put(sidWithUserName, blockerList);
					backgroundDDHash.put(sidWithUserName, backgroundList);
					int tempActiveDD = activeList.size();
					int tempInActiveDD = inactiveList.size();
					int tempKilledDD = killedList.size();
					int tempCachedDD = cachedList.size();
					int tempSnipedDD = snipedList.size();
					int tempBlockedDD = blockerList.size();
					int tempBkgrndDD = backgroundList.size();
					// Blocked sessions are left out of the total because they are already counted
					// in their status list.
					int tempTotalDD = tempActiveDD + tempInActiveDD + tempKilledDD + tempCachedDD + tempSnipedDD + tempBkgrndDD;
					
					totalActiveDD = totalActiveDD + tempActiveDD;
					totalinActiveDD = totalinActiveDD + tempInActiveDD;
					totalkilledDD = totalkilledDD + tempKilledDD;
					totalCachedDD = totalCachedDD + tempCachedDD;
					totalSnipedDD = totalSnipedDD + tempSnipedDD;
					totalblkDD = totalblkDD + tempBlockedDD;
					totalbkgroundDD = totalbkgroundDD + tempBkgrndDD;
					totalDD = totalDD +tempTotalDD;
					
					ArrayList tempResultList = new ArrayList();
					tempResultList.add(new Double(tempTotalDD));
					tempResultList.add(new Double(tempActiveDD));
					tempResultList.add(new Double(tempInActiveDD));
					tempResultList.add(new Double(tempKilledDD));
					tempResultList.add(new Double(tempCachedDD));
					tempResultList.add(new Double(tempSnipedDD));
					tempResultList.add(new Double(tempBlockedDD));
					tempResultList.add(new Double(tempBkgrndDD));
					finalresult.put(uName, tempResultList);
				
			}
			// The "Summary" entry holds the totals over all users, in the same eight-value order.
			ArrayList tempResultList = new ArrayList();
			tempResultList.add(new Double(totalDD));
			tempResultList.add(new Double(totalActiveDD));
			tempResultList.add(new Double(totalinActiveDD));
			tempResultList.add(new Double(totalkilledDD));
			tempResultList.add(new Double(totalCachedDD));
			tempResultList.add(new Double(totalSnipedDD));
			tempResultList.add(new Double(totalblkDD));
			tempResultList.add(new Double(totalbkgroundDD));
			finalresult.put("Summary", tempResultList);
			}else{
				// Older versions read sessions and SQL text in one joined query. Version 9 falls
				// back to the previous SQL address and hash and has no blocking_session column, so
				// it returns 12 columns. Every other version below 11, including the default 8,
				// uses the 13-column query.
				if(oracleVersionNum == 9){
					query =	"select se.status, se.type , se.sid, se.serial#, se.username, se.osuser, " +
								"se.machine, se.terminal, se.program, se.module, se.last_call_et, "+
								"sq.sql_text from v$session se left outer join v$sql sq on "+
								"decode(se.sql_address,'00',se.prev_sql_addr,se.sql_address)=sq.address and " +
								"decode(se.sql_hash_value,0, se.prev_hash_value, se.sql_hash_value)=" +
								"sq.hash_value order by se.status, se.sid";
				}else{
					query = "select  se.status, se.type, se.sid, se.serial#, se.username, se.osuser," +
							"se.machine, se.terminal, se.program, se.module, se.last_call_et," +
							"se.blocking_session, sq.sql_fulltext from  v$session se left outer join v$sql sq on" +
							" se.sql_id = sq.sql_id and se.sql_child_number = sq.child_number order by 1,2";
				}
	
			System.out.println(entity+" query :" + query + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			try{
				// Runs on the statement that was created for the lock query.
				rs = st.executeQuery(query);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile(entity," Exception while execute query " + query + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				closeStmt(st);
				closeConn(con);
				return ;
			}
			
			// The column count tells the loop which layout the query returned: 13 columns include
			// blocking_session, and 12 columns take the blocker from the lock query instead.
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
	
	
			Hashtable resultTable = new Hashtable();
			Hashtable blockedTable = new Hashtable();
	
			Set distinctSIdSet = new TreeSet();
			StringBuffer ddInfo = new StringBuffer();
			boolean blockerExist = false;
			while(rs.next()){
				ddInfo = new StringBuffer();
				blockerExist = false;
				status = rs.getString(1);
				type = rs.getString(2);
				sid = rs.getString(3);
				serialNo = rs.getString(4);
				String user_name = rs.getString(5);
				boolean isBkgroundDd = false;
				//added for background daemons
				if(type != null && type.equalsIgnoreCase("BACKGROUND")){
					user_name = "_BACKGROUND";
					isBkgroundDd = true;
				}else{
					if(user_name == null || user_name.equalsIgnoreCase("null")  || user_name.length() == 0)  continue;	
				}
	
				if(al_excludeUsers.contains(user_name.toLowerCase()))  continue;
				if(distinctSIdSet.contains(sid))  continue;
				distinctSIdSet.add(sid);
				if(serialNo == null || serialNo.equalsIgnoreCase("null") || serialNo.length() == 0) serialNo = "-";
				if(isBkgroundDd){
					ddInfo.append(type + fieldSep );
				}else{
					ddInfo.append(status + fieldSep);
				}
				ddInfo.append(checkSize(sid,32) + fieldSep +checkSize(serialNo,32) + fieldSep);
				// Columns 6 to 13 are osuser, machine, terminal, program, module, last_call_et,
				// blocking_session and the SQL text; column 12 (columnCount - 1) is the blocker.
				if(columnCount == 13){
					for(int i=6; i<=columnCount; i++){
						String tmpObj = rs.getString(i);
						if(tmpObj == null) 
							tmpObj = "-";
						else if(tmpObj.trim().length() == 0 || tmpObj.equalsIgnoreCase("null") || 
								tmpObj.equalsIgnoreCase("unknown")){
							tmpObj = "-";
						}
						if(i == (columnCount - 1) && !tmpObj.equals("-")){
							blockerTable.put(sid, tmpObj);
							blockerExist = true;
						}
						
						if(!tmpObj.equals("-")){
							switch(i){
								// Text columns are limited to 128 characters, the numeric columns
								// 11 and 12 to 32, and the SQL text to 2048.
								case 6:case 7: case 8: case 9: case 10:{ tmpObj = checkSize(tmpObj,128);break;}
								case 11:case 12:{ tmpObj = checkSize(tmpObj,32);break;}
								case 13:{ tmpObj = checkSize(tmpObj,2048);break;}
								default:{ break; }
							}
						}
						
						ddInfo.append(tmpObj);
						if(i != columnCount) 
							ddInfo.append(fieldSep);
					}
				}else if(columnCount == 12){
					for(int i=6; i<=(columnCount - 1); i++){
						String tmpObj = rs.getString(i);
						if(tmpObj == null) 
							tmpObj = "-";
						else if(tmpObj.trim().length() == 0 || tmpObj.equalsIgnoreCase("null") || 
								tmpObj.equalsIgnoreCase("unknown")){
							tmpObj = "-";
						}
						if(!tmpObj.equals("-")){
							switch(i){
								case 6:case 7: case 8: case 9: case 10:{ tmpObj = checkSize(tmpObj,128);break;}
								case 11:{ tmpObj = checkSize(tmpObj,32);break;}
								default:{ break; }
							}
						}
						
						ddInfo.append(tmpObj);
						
						
						ddInfo.append(fieldSep);
					}
					String blockerSID = "-";
					if(blockerTable.containsKey(sid)){
						blockerSID = (String) blockerTable.get(sid);
						blockerExist = true;
					}
					ddInfo.append(checkSize(blockerSID, 32));
	
					ddInfo.append(fieldSep);
					String tmpObj = rs.getString(columnCount);
					if(tmpObj == null)
						tmpObj = "-";
					ddInfo.append(checkSize(tmpObj,2048));
				}
				// On this path both the result table and the blocked table are grouped directly by
				// username, because there is no sql-key join.
				if(resultTable.containsKey(user_name)){
					ArrayList tempResult = (ArrayList) resultTable.get(user_name);
					tempResult.add(ddInfo.toString());
					resultTable.put(user_name, tempResult);
				} else{
					ArrayList tempResult = new ArrayList();
					tempResult.add(ddInfo.toString());
					resultTable.put(user_name,tempResult);
				}
				if(blockerExist){
					if(blockedTable.containsKey(user_name)){
						ArrayList tempResult = (ArrayList) blockedTable.get(user_name);
						tempResult.add(ddInfo.toString());
						blockedTable.put(user_name, tempResult);
	
					} else{
						ArrayList tempResult = new ArrayList();
						tempResult.add(ddInfo.toString());
						blockedTable.put(user_name,tempResult);
					}
				}
			}
			closeRs(rs);
			closeStmt(st);
			closeConn(con);
			Set distinctUNamesSet = resultTable.keySet();
			Iterator iterator = distinctUNamesSet.iterator();
			// Same split into status lists, table filling and totalling as in the 11g-and-above
			// path.
			while(iterator.hasNext()){
				String uName = (String) iterator.next();
				ArrayList ddInfoList = (ArrayList) resultTable.get(uName);
				if(ddInfoList == null || ddInfoList.size() == 0) continue;
				ArrayList activeList = new ArrayList();
				ArrayList inactiveList = new ArrayList();
				ArrayList killedList = new ArrayList();
				ArrayList cachedList = new ArrayList();
				ArrayList snipedList = new ArrayList();
				ArrayList blockerList = new ArrayList();
				ArrayList backgroundList = new ArrayList();
				String tempStatus1 = "";
				String temp = "";
				for(int i=0; i<ddInfoList.size(); i++){
					temp = (String) ddInfoList.get(i);
					tempStatus1 = temp.substring(0,temp.indexOf(fieldSep));
					temp = temp.substring(temp.indexOf(fieldSep) + fieldSep.length());
					if(tempStatus1.equalsIgnoreCase("BACKGROUND")){
						backgroundList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("ACTIVE")){
						activeList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("INACTIVE")){
						inactiveList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("KILLED")){
						killedList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("CACHED")){
						cachedList.add(temp);
					}else if(tempStatus1.equalsIgnoreCase("SNIPED")){
						snipedList.add(temp);
					}
					
				}
				if(blockedTable.containsKey(uName)){
					ArrayList tempBlockerList = (ArrayList) blockedTable.get(uName);
					if(tempBlockerList != null && tempBlockerList.size() > 0){
						String tmpObj = "";
						for(int i=0; i<tempBlockerList.size(); i++){
							tmpObj = (String) tempBlockerList.get(i);
							tmpObj = tmpObj.substring(tmpObj.indexOf(fieldSep) + fieldSep.length());
							blockerList.add(tmpObj);
							
						}
					}
				}
				if(isOracleOnCloud){
					sidWithUserName = uName;
				}else{
					sidWithUserName = oraSid +"+" +uName;
				}
				activeDDHash.put(sidWithUserName, activeList);
				inactiveDDHash.put(sidWithUserName, inactiveList);
				killedDDHash.put(sidWithUserName, killedList);
				cachedDDHash.put(sidWithUserName, cachedList);
				snipedDDHash.put(sidWithUserName, snipedList);
				blockedDDHash.put(sidWithUserName, blockerList);
				backgroundDDHash.put(sidWithUserName, backgroundList);
				int tempActiveDD = activeList.size();
				int tempInActiveDD = inactiveList.size();
				int tempKilledDD = killedList.size();
				int tempCachedDD = cachedList.size();
				int tempSnipedDD = snipedList.size();
				int tempBlockedDD = blockerList.size();
				int tempBkgrndDD = backgroundList.size();
				int tempTotalDD = tempActiveDD + tempInActiveDD + tempKilledDD + tempCachedDD + tempSnipedDD + tempBkgrndDD;
				
				totalActiveDD = totalActiveDD + tempActiveDD;
				totalinActiveDD = totalinActiveDD + tempInActiveDD;
				totalkilledDD = totalkilledDD + tempKilledDD;
				totalCachedDD = totalCachedDD + tempCachedDD;
				totalSnipedDD = totalSnipedDD + tempSnipedDD;
				totalblkDD = totalblkDD + tempBlockedDD;
				totalbkgroundDD = totalbkgroundDD + tempBkgrndDD;
				totalDD = totalDD +tempTotalDD;
				
				ArrayList tempResultList = new ArrayList();
				tempResultList.add(new Double(tempTotalDD));
				tempResultList.add(new Double(tempActiveDD));
				tempResultList.add(new Double(tempInActiveDD));
				tempResultList.add(new Double(tempKilledDD));
				tempResultList.add(new Double(tempCachedDD));
				tempResultList.add(new Double(tempSnipedDD));
				tempResultList.add(new Double(tempBlockedDD));
				tempResultList.add(new Double(tempBkgrndDD));
				finalresult.put(uName, tempResultList);
			}
			ArrayList tempResultList = new ArrayList();
			tempResultList.add(new Double(totalDD));
			tempResultList.add(new Double(totalActiveDD));
			tempResultList.add(new Double(totalinActiveDD));
			tempResultList.add(new Double(totalkilledDD));
			tempResultList.add(new Double(totalCachedDD));
			tempResultList.add(new Double(totalSnipedDD));
			tempResultList.add(new Double(totalblkDD));
			tempResultList.add(new Double(totalbkgroundDD));
			finalresult.put("Summary", tempResultList);
		}
		System.out.println(entity + " activeDDHash :" + activeDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		System.out.println(entity + " inactiveDDHash :" + inactiveDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		System.out.println(entity + " killedDDHash :" + killedDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		System.out.println(entity + " cachedDDHash :" + cachedDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		System.out.println(entity + " snipedDDHash :" + snipedDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		System.out.println(entity + " blockedDDHash :" + blockedDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		System.out.println(entity + " backgroundDDHash :" + backgroundDDHash + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		System.out.println(entity + " blockerTable :" + blockerTable + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		}catch(Exception e){
		logToErrorFile("Error :",entity,  " Exception while executing computeMeasures : " + e.toString() + " targetHost :" +targetHost + " portNo :" + portNo + " SID :" + oraSid);
		e.printStackTrace();
	}finally{
			// Closing again is harmless because each helper checks for null and catches any
			// exception.
			closeRs(rs);
			closeStmt(st);
			closeStmt(st_select);
			closeStmt(st_sqlText);
			closeConn(con);
	
	}
	System.out.println(entity + " measureHash :" + finalresult + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
	String key = "";
	// Reports one measure list per user and one for "Summary"; this point is not reached when the
	// try block returned early.
	if(finalresult != null && finalresult.size() > 0){
		Set keySet = finalresult.keySet();
		Iterator iterator = keySet.iterator();
		while(iterator.hasNext()){
			key = (String) iterator.next();
			ArrayList getMeasureList = (ArrayList) finalresult.get(key);
			if(getMeasureList != null && getMeasureList.size() > 0){
				addNewMeasure(key,getMeasureList);
				System.out.println(entity + " userNameInfo :" + key + "  getMeasureList :" + getMeasureList + " for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
		}
	}
	}
	/**
	 * Returns "-" for null or empty input. A value longer than length keeps its first length-4
	 * characters and gains "..", so a 130-character value with a limit of 128 becomes 124 plus 2,
	 * giving 126 characters.
	 */
	private String checkSize(String value,int length){
		if(value != null && value.length() > 0){
			if(value.length() > length){
				value = (value.substring(0,(length-4))) + "..";
			}
		}else{
			value = "-";
		}
		return value;
	}

	/**
	 * Replaces the public tables with new empty ones, so that the next run does not mix its
	 * entries with the previous run's keys.
	 */
	@Override
	public void freeTest() {
		activeDDHash = new Hashtable();
		inactiveDDHash = new Hashtable();
		killedDDHash = new Hashtable();
		cachedDDHash = new Hashtable();
		snipedDDHash = new Hashtable();
		blockedDDHash =  new Hashtable();
		backgroundDDHash = new Hashtable();
		blockerTable = new Hashtable();
	}

	/**
	 * Splits on commas, colons and semicolons and lower-cases each token without trimming it. For
	 * example "SYS,dbsnmp;App" gives sys, dbsnmp and app, while a token with a leading space keeps
	 * that space.
	 */
	private void setExcludeUser(String excludeUsr){
		String tmpUserName = "";
		if(excludeUsr != null && (!excludeUsr.equalsIgnoreCase("none"))){
			al_excludeUsers = new ArrayList();
			StringTokenizer stringTokens = new StringTokenizer(excludeUsr, ",:;");
			while(stringTokens.hasMoreTokens()) {
				tmpUserName = stringTokens.nextToken();
				al_excludeUsers.add(tmpUserName.toLowerCase());
			}
		}
	}

	/**
	 * Closes quietly; exceptions from closing a result set are swallowed without being printed.
	 */
	private void closeRs(ResultSet rs){
		try { if(rs != null) rs.close(); rs = null; }catch(Exception e) { rs = null; }
	}
	/**
	 * Prints and suppresses any Exception or other Throwable, so a failed close never interrupts
	 * the caller.
	 */
	private void closeStmt(Statement st){
		try { if(st != null) st.close(); st = null; }catch(Exception e) { e.printStackTrace(); st = null; }catch(Throwable ee){ ee.printStackTrace();}
	}
	private void closeConn(Connection con){
		try { if(con != null) con.close(); con = null; }catch(Exception e) { e.printStackTrace(); con = null; }catch(Throwable ee){ ee.printStackTrace();}
	}
	/**
	 * Returns "-" for a null or blank value, otherwise the value trimmed.
	 */
	public String getValue(String value){
		return ((value == null || value.trim().length() == 0) ? value = "-" : value.trim());
	}

	/**
	 * Passes the command-line arguments to the constructor as test parameters and runs one
	 * collection cycle.
	 */
	public static void main(String []arg){
		new OraConnectionsTest(arg).computeMeasures(new Hashtable());
	}
}
