/*
 * Polls the database's session audit view and turns new rows into counts of logons, logoffs,
 * failed logons and, when more than three measures are configured, locked-user logons, plus one
 * detail string per row kept in public lists. The constructor reads the connection and
 * detail-limit parameters once. Until version info is found, each computeMeasures call first works
 * out version, container and Data Guard status. It skips mounted non-primary databases and then
 * queries. prevTimeStamp carries state between calls: a call with no baseline only records the
 * newest audit timestamp and reports -5 per measure, while later calls count rows newer than it.
 * The companion detail class reads the lists afterward, and freeTest empties them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraUserAuditTest extends GenericTest {
	//variable Declaration

	private String username = null;
	private String password = null;
	private String oraSid = null;
	/**
	 * Separator placed between the fields of each detail row; shared by all instances and loaded
	 * once in the constructor, with length zero meaning not yet loaded.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor used only for the double-checked load of fieldSep.
	 */
	private static String syncLock = new String("x");
	private boolean isOracle12c = false;
	private boolean checkOracleVersion = true;
	private boolean isCDB =  false;
	/**
	 * Counts failed version lookups so the message is logged on the first failure and then on
	 * every sixth: 0 logs and becomes 1, calls at 1 to 5 stay quiet, and 6 logs again and resets
	 * to 1.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	/**
	 * Newest audit timestamp already handled, as yyyy-mm-dd HH:MM:SS text; empty means the next
	 * call re-seeds instead of counting.
	 */
	private String prevTimeStamp = "";
	/**
	 * Rows of the last call for the detail class; the logon and logoff lists stop at ddCount
	 * unless showAllDD is set, and the failed and locked lists are never capped.
	 */
	public ArrayList loginSessList = new ArrayList();
	public ArrayList logOffSessList = new ArrayList();
	public ArrayList loginFailSessList = new ArrayList();
	/**
	 * Per-list cap for logon and logoff rows; a dd_row_count that is missing or not a number gives
	 * 0, so those two lists stay empty.
	 */
	private int ddCount = 10;
	private boolean showAllDD = false;
	public boolean isOracleOnCloud=false;
	private boolean isDataguardEnabled	= false;
	/**
	 * Stays true until a version lookup returns more than two entries, so the Data Guard and
	 * version checks repeat on every call until then.
	 */
	private boolean isInitCheckNeeded = true;
	public ArrayList lockedUserInfoList = new ArrayList();


	/**
	 * Parameters that are null, NULL or none in any case become empty strings; info names the SID,
	 * with oracle_sid as the fallback.
	 */
	public OraUserAuditTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		String temp = getValueForParam("dd_row_count");
		oraSid = getValueForParam("info");
		if( oraSid == null )
			oraSid = getValueForParam("oracle_sid");
		String temp_oracloud= getValueForParam("cloud_hosted");
	
		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username = "";
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL")|| oraSid.equalsIgnoreCase("none"))
			oraSid = "";
		// A dd_row_count of all lifts the detail-row cap entirely.
		if((temp!=null)&&temp.equalsIgnoreCase("all"))
			showAllDD=true;
		
		else{
			try{
			ddCount=Integer.parseInt(temp);
			}
			catch(Exception ex){
				ddCount = 0;
			}
		}

		if((temp_oracloud!=null)&&(temp_oracloud.trim().equalsIgnoreCase("true")||temp_oracloud.trim().equalsIgnoreCase("yes")||temp_oracloud.trim().equalsIgnoreCase("y"))){

			isOracleOnCloud=true;
		}

		// cloud_hosted counts as set for true, yes or y (trimmed, any case), and only then is
		// setSid skipped.
		if(!isOracleOnCloud)
			{
				setSid(oraSid);
			}

		isNewDynamicInfoTest = true;
		// Double-checked so the separator is fetched once across all instances, even when tests
		// are built on several threads.
		if( fieldSep.length() == 0 )
		{
			synchronized( syncLock ){
				if( fieldSep.length() == 0 )
					fieldSep =  (new EgTesterInfo("agent")).getDDSeparator1();
			}
		}
		needAgentlessDD =  true;

	}

	public void computeMeasures(Hashtable hash)
	{
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		// Fresh lists each call, so the detail class sees only this call's rows even when the call
		// returns early.
		loginSessList=new ArrayList();
		logOffSessList=new ArrayList();
		loginFailSessList=new ArrayList();
		lockedUserInfoList=new ArrayList();

		

		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username, password,debug,reportingName);
			
			ArrayList oracleVersionDetail = new ArrayList();
			// Entries read from the lookup keyed by reportingName:oraSid: index 0 is the major
			// version as an Integer, 1 the CDB flag and 2 the multitenant flag, both as true/false
			// text.
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2){
				int version = (Integer)oracleVersionDetail.get(0);
				if(((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true"))
						isCDB=true;

				// The multitenant flag is honoured only for version 12 or later.
				if(version >= 12){
					isOracle12c = true;
					if(((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
				isInitCheckNeeded = false;
			}else{
				if(msgLogCounter > 5 || msgLogCounter == 0){
					logToErrorFile("INFO ", entity + " Couldn't able to find oracle version, versionList :" + oracleVersionDetail,
					" targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter++;
			}
		}

		if( isDataguardEnabled ){
			
			// An empty or missing status ends the call with no measures; otherwise index 2 holds
			// the role and index 3 the open mode.
			Hashtable dataguardResults = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, 
			oraSid, username, password, debug,reportingName );

			if( dataguardResults == null || dataguardResults.size() == 0 )
				return;

			ArrayList dgResultsList = (ArrayList) dataguardResults.get(reportingName + ":" + oraSid );

			if( dgResultsList == null || dgResultsList.size() <=0 )
				return;
			String dbRole = (String) dgResultsList.get(2);
			String dbOpenMode = (String) dgResultsList.get(3);

			if( ! dbRole.equalsIgnoreCase( "PRIMARY" ) )
			{
				// For Physical no need to proceed below part
				if(dbOpenMode.equalsIgnoreCase( "MOUNTED" )){
					return;
				}

			}
		}

	
		// A multitenant database that is not a CDB is reached through the service connection, any
		// other through the plain one.
		if( isMultitenantDb && ( !isCDB ) )
			conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid,username, password,debug);
		else
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid,username, password,debug);


		if(conn == null){
			logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid );
			return;
		}

		try {
			try {
				st = conn.createStatement();
			} catch (Exception excep) {
				logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid,excep.toString());
				excep.printStackTrace();
				closeConn(conn);
				return;
			}
//Variables Declaration
			ArrayList measureList=new ArrayList();
			// A non-empty baseline means only rows newer than it are read, newest first.
			if(prevTimeStamp != null && prevTimeStamp.length()>0 ){
			boolean firstRow=true;
			String  userAuditQry ="";
			userAuditQry="select sessionid, os_username, os_process,username , userhost, terminal, timestamp,logoff_time,action_name,returncode from dba_audit_session where timestamp > TO_DATE('"+prevTimeStamp+"', 'yyyy-mm-dd HH24:MI:SS ') "+" order by timestamp desc ";
			System.out.println(entity + " userAuditQry::"+userAuditQry);
			rs = st.executeQuery(userAuditQry);

			String sessionId = "";
			String osUsername = "";
			String oSprocess = "";
			String userName = "";
			String userHost = "";
			String terminal = "";
			String timeStamp = "";
			String logOffTimeStamp = "";
			String action = "";
			String loginstatus = "";
			double loginCount=0;
			double logOffCount=0;
			double loginfailcount=0;
			String techStackDet="";
			
String timeStamp_Check = "";
			String logOffTimeStamp_Check = "";

			System.out.println(entity + " showAllDD::"+showAllDD);
			System.out.println(entity + " ddCount::"+ddCount);
		double lockedUsersCount = 0;
			// Every column passes through getValue, so null or blank values become "-".
			while (rs.next()) {
//Fetching Values from DB
				sessionId = rs.getString(1);
				sessionId = getValue(sessionId);
				osUsername = rs.getString(2);
				osUsername = getValue(osUsername);
				oSprocess = rs.getString(3);
				oSprocess = getValue(oSprocess);
				userName = rs.getString(4);
				userName = getValue(userName);
				userHost = rs.getString(5);
				userHost = getValue(userHost);
				terminal = rs.getString(6);
				terminal = getValue(terminal);
				timeStamp = rs.getString(7);
				timeStamp = getValue(timeStamp);
				logOffTimeStamp = rs.getString(8);
				logOffTimeStamp = getValue(logOffTimeStamp);
				action = rs.getString(9);
				action = getValue(action);
				loginstatus=rs.getString(10);
				loginstatus=getValue(loginstatus);
				techStackDet="";

// Fractional seconds are cut off, so 12:30:05.0 becomes 12:30:05, and "-" stays "-".
timeStamp_Check = checkDateFormat(timeStamp);
logOffTimeStamp_Check = checkDateFormat(logOffTimeStamp);
				// LOGON rows split by return code: 1017 goes to the failed list, 28000 to the
				// locked list, and any other code counts as a successful logon.
				if(action.equalsIgnoreCase("LOGON")){
					String loginTime = timeStamp_Check;
					if(!loginTime.equalsIgnoreCase("-"))
						loginTime = getDateFormat(timeStamp_Check);
					if(loginstatus!=null&&loginstatus.equalsIgnoreCase("1017")){
						techStackDet=sessionId+fieldSep+osUsername+fieldSep+oSprocess+fieldSep+userName+fieldSep+userHost+
							fieldSep+terminal+fieldSep+loginTime+fieldSep+logOffTimeStamp_Check+fieldSep+loginstatus;
							loginfailcount++;
							loginFailSessList.add(techStackDet);
					}
				
			
					else if( loginstatus!=null && loginstatus.equalsIgnoreCase("28000") ){

					techStackDet=sessionId+fieldSep+osUsername+fieldSep+oSprocess+fieldSep+userName+fieldSep+userHost+
							fieldSep+terminal+fieldSep+loginTime+fieldSep+logOffTimeStamp_Check+fieldSep+loginstatus;
							lockedUsersCount++;
							lockedUserInfoList.add(techStackDet);

					}
					else
					{	
						techStackDet=sessionId+fieldSep+osUsername+fieldSep+oSprocess+fieldSep+userName+fieldSep+userHost+
							fieldSep+terminal+fieldSep+loginTime+fieldSep+logOffTimeStamp_Check+fieldSep+loginstatus;
						loginCount++;
					if(showAllDD)
							loginSessList.add(techStackDet);
					else
						{
							if(loginSessList.size() <ddCount)
							loginSessList.add(techStackDet);
						}
					}
				
				 
				}
				else{
					// Every action other than LOGON counts as a logoff; its row shows "-" for the
					// login time and the reformatted logoff time.
					if(!logOffTimeStamp_Check.equalsIgnoreCase("-"))
					logOffTimeStamp_Check = getDateFormat(logOffTimeStamp_Check);
				techStackDet=sessionId+fieldSep+osUsername+fieldSep+oSprocess+fieldSep+userName+fieldSep+userHost+
						fieldSep+terminal+fieldSep+"-"+fieldSep+logOffTimeStamp_Check+fieldSep+loginstatus;
				
				logOffCount++;
		if(showAllDD)
					logOffSessList.add(techStackDet);
				else
				{
					if(logOffSessList.size() < ddCount)
						logOffSessList.add(techStackDet);
				}
				}
				

				
				// Rows come newest first, so the first one with a real timestamp becomes the next
				// baseline; a "-" clears it and leaves firstRow true for the next row to try, and
				// a query with no rows leaves the baseline unchanged.
				if(firstRow){
					System.out.println(entity + " timeStamp::"+timeStamp_Check);
					if(!timeStamp_Check.equalsIgnoreCase("-")){
						prevTimeStamp = timeStamp_Check;
						firstRow = false;
}
else{
					prevTimeStamp = "";
}
				}
}
			// Measure order is logons, logoffs, failures, then locked users only when measureCount
			// exceeds 3.
			measureList.add(new Double(loginCount));
			measureList.add(new Double(logOffCount));
			measureList.add(new Double(loginfailcount));
			if( measureCount > 3 ){
				measureList.add(new Double(lockedUsersCount));
			}
			}else{
			// Retrieve the initial time frame to capture user session logs
		
			String initQry = "select * from (select TIMESTAMP from DBA_AUDIT_SESSION ORDER BY TIMESTAMP DESC) where ROWNUM <= 1";

			System.out.println(entity + " timeFrameQry::" + initQry);

			rs = st.executeQuery(initQry);
			String timeStamp = "";
			while(rs.next()){
				timeStamp = rs.getString(1);
			}
			timeStamp = checkDateFormat(timeStamp);
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			if( measureCount > 3 ){
				measureList.add(new Double(-5));
			}
			
			prevTimeStamp = timeStamp;

			}
			// The finally block closes these again, and closing an already closed JDBC object has
			// no effect.
			closeRs(rs);
			closeStmt(st);
			closeConn(conn);
			System.out.println(entity + " prevTimeStamp::" + prevTimeStamp + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid );
			System.out.println(entity + " measureList::"+measureList+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + " loginSessList::"+loginSessList+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
 			System.out.println(entity + " logOffSessList::"+logOffSessList+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + " loginFailSessList::"+loginFailSessList+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + " lockedUserInfoList::"+lockedUserInfoList+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			addNewMeasure(measureList);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
			
			// Any failure clears the baseline, so the next call re-seeds instead of counting from
			// a stale point.
			prevTimeStamp = "";

		} finally {
			closeRs(rs);
			closeStmt(st);
			closeConn(conn);
		}
	}


	 /**
	  * Returns the text before the first dot, the whole text when there is no dot, or an empty
	  * string for null or empty input.
	  */
	 private String checkDateFormat(String oraDateFormat){
		String checkedDate = "";
		if(oraDateFormat != null && oraDateFormat.length() > 0 ){
			if(oraDateFormat.indexOf(".") > -1)
				checkedDate = oraDateFormat.substring(0,oraDateFormat.indexOf("."));
			else{
				checkedDate = oraDateFormat;
			}
		}
		return checkedDate;

	}
	/**
	 * Drops the detail rows only; the baseline and init flags are kept.
	 */
	public void freeTest()
	{
	loginSessList				=	new ArrayList();
	logOffSessList				=	new ArrayList();
	loginFailSessList			=	new ArrayList();
	lockedUserInfoList	= new ArrayList();
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss and prints it as MM/dd/yyyy HH:mm:ss; on a parse failure it logs
	 * to the console and returns "-".
	 */
	private String getDateFormat(String sdate) {
		String dt = sdate;
		String returnDate = "-";
		try {
			SimpleDateFormat formatter = null;
			Date date2 = new Date();
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date2 = formatter.parse(dt);
			formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			dt = formatter.format(date2);
			returnDate = dt;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(getClass().getName() + ".getDateFormat() method : " + e.toString());
		}
		return returnDate.trim();
	}

	/**
	 * Trims the input; null or blank input becomes "-".
	 */
	private String getValue(String in){
		String logVal = "";
		if(in != null && in.trim().length() != 0){
			logVal = in.trim();
		}else{
			logVal = "-";
		}
		return logVal;
	}

		/**
		 * Close errors are ignored so cleanup never throws.
		 */
		private void closeRs(ResultSet rs){
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception exp) {
		}
	}

	private void closeStmt(Statement st){
		try {
			if (st != null) {
				st.close();
				st = null;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	private void closeConn(Connection conn){
		try{
			if(conn != null){
				conn.close();
				conn = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs a single poll from command-line parameters; on a fresh object that poll only seeds the
	 * baseline.
	 */
	public static void main(String args[]){
		OraUserAuditTest doa = new OraUserAuditTest(args);
		Hashtable res = new Hashtable();
		doa.computeMeasures(res);
	}
}
