/*
 * Polls a HANA database's backup catalog and broken-backup history, then reports six counts per
 * poll: successful, failed, cancelled, running, cancel-pending and broken backups. It also builds
 * one separator-delimited detail line per backup row in a public list for each state, and
 * HanaBckUpStsTest_DD reads those lists from the test object after the poll. The first
 * computeMeasures call only records the database's current time in prevTimestamp and reports -5
 * for every measure. Later calls fetch catalog rows that started or ended at or after that time,
 * then advance it. The host name used to filter broken backups is looked up once and cached across
 * polls.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaBckUpStsTest extends GenericTest {

	private String userName = "";
	private String password = "";
	/**
	 * Lower-cased, trimmed host name taken from the first entry of the ConnectionManager host
	 * details; it is compared against lower(host) in the broken-backup query.
	 */
	private String hostNameToFilter = "";
	/**
	 * Stays true until the host lookup succeeds, so a failed lookup is retried on the next poll.
	 */
	private boolean checkHostName = true;
	
	private static final double DEFAULT_MINUS_FIVE = -5.0;
	private static final double DEFAULT_ZERO = 0.0;
	/**
	 * Shared by all instances and filled once from EgTesterInfo. fieldSepLock guards the fill
	 * because fieldSep itself is reassigned and cannot serve as a stable lock.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");
	
	/**
	 * While true, the next poll only takes a baseline timestamp instead of reading the catalog.
	 */
	private boolean isFirstTime = true;
	
	private static final double BYTES_TO_KB = 1024.0;
	private static final double BYTES_TO_MB = (1024.0 * 1024.0);
	private static final double BYTES_TO_GB = (1024.0 * 1024.0 * 1024.0);

	private long prevEntryID = 0;
	
	/* Start : DD declaration */
	public ArrayList 	successBackupList =	new ArrayList();
	/**
	 * Each list holds the detail lines for one backup state from the latest poll only.
	 * computeMeasures and freeTest replace the lists rather than clearing them.
	 */
	public ArrayList 	runningBackupList =	new ArrayList();
	public ArrayList 	cancelBackupList =	new ArrayList();
	public ArrayList 	failedBackupList =	new ArrayList();
	public ArrayList 	cancelPendingBackupList =	new ArrayList();
	public ArrayList 	brokenBackupList =	new ArrayList();
	/**
	 * Kept in the fixed-width, zero-padded 'YYYY/MM/DD HH24:MI:SS' form, so the catalog query's
	 * text comparison with >= follows chronological order.
	 */
	private String prevTimestamp = "";
	
	/* End : DD declaration */

	
	public HanaBckUpStsTest(String[] args)
	{
		super(args);
	
		setMeasureCount(measureCount);

		// A missing value, or the literal text NULL or none in any case, becomes an empty
		// credential.
		userName = getValueForParam("user");
		password = getValueForParam("password");
		if ((userName == null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none"))) {
			userName = "";
		}
		if ((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none"))) {
			password = "";
		}
		// Double-checked so that only the first constructed instance pays for the EgTesterInfo
		// lookup. The second check inside the lock stops two threads from both filling fieldSep.
		if(fieldSep.length() == 0)
		{
			synchronized(fieldSepLock)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1();
				}
			}
		}		
		
		needAgentlessDD = true;
	}
	
	
	public void computeMeasures(Hashtable measures)
	{
		//Populate hostname to filter on
		if (checkHostName) {
			
			/* Populate Hana DB Instance details for target host */
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			
			// The key is reportingName:targetHost:portNo, built from the same values passed to
			// collectHanaHostDetails just above.
			ArrayList hostDetails = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);
			if ((hostDetails == null) || (hostDetails.size() <= 0)) {
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				// Returning here reports no measures for this poll and leaves checkHostName true.
				return;
			}
			
			/* Extract host name from list */
			hostNameToFilter = (String) hostDetails.get(0);
			hostNameToFilter = hostNameToFilter.toLowerCase().trim();
			
			checkHostName = false;
		}
		System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		
				
		/* DD Variables */
		successBackupList =	new ArrayList();
		// New lists are created before any query runs, so a poll that fails later leaves empty
		// lists rather than the previous poll's lines.
		runningBackupList =	new ArrayList();
		cancelBackupList =	new ArrayList();
		failedBackupList =	new ArrayList();
		cancelPendingBackupList =	new ArrayList();
		brokenBackupList =	new ArrayList();
		
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;
		try
		{
	    	/* Get DB Connection */
			conn=ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);			
		    // Without a connection the poll ends with no measures added.
		    if (conn == null) {
				logToErrorFile("ERROR :", entity,"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
		    
			/* Create Statement */
			try {
				st=conn.createStatement();
			} catch(Exception est) {				
				logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo,est.toString());
			    closeSt(st); closeConn(conn);
				est.printStackTrace();
				return;
			}
	                  
			if(isFirstTime) {
				
				// DUMMY returns one row; the time is formatted with the same pattern the catalog
				// query compares against.
				String entryIDQry = "select to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') from DUMMY";
				System.out.println(entity + " entryIDQry :" + entryIDQry + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				try{
					rs=st.executeQuery(entryIDQry);
				} catch(Exception etp1) {
					logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					etp1.printStackTrace();
				}
				
				boolean isEmptyTop1Qry = false;
			    String curTime = "";
				while(rs.next())
				{
					isEmptyTop1Qry = true;					
					curTime = rs.getString(1); //get first column
					prevTimestamp = curTime;
				}

				// Resources are closed here and again in finally. The close helpers catch every
				// exception, so the second close only hits objects that are already closed.
				closeRs(rs);closeSt(st); closeConn(conn);
				isFirstTime = false;
				System.out.println(entity + " isEmptyTop1Qry :" + isEmptyTop1Qry + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				
				// First poll only records the start timestamp and reports default values
				ArrayList measureList = new ArrayList();
				// The baseline poll reports measureCount entries of -5 instead of counts.
				for (int i = 0; i < measureCount; i++) {
					measureList.add(new Double(DEFAULT_MINUS_FIVE));
				}
				addNewMeasure(measureList);
			} else {
				
				// Columns by position: 1 entry id, 2 backup id, 3 start, 4 end, 5 state, 6 source
				// database (not read below), 7 database time now, 8 backup type. Rows qualify when
				// their formatted start or end time is at or after prevTimestamp.
				String selectQry = "select ENTRY_ID,BACKUP_ID, to_char(sys_start_time,'YYYY/MM/DD HH24:MI:SS') sys_start_time, to_char(sys_end_time,'YYYY/MM/DD HH24:MI:SS') sys_end_time, STATE_NAME,SOURCE_DATABASE_NAME,to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') current_sys_time,ENTRY_TYPE_NAME as backup_type from M_BACKUP_CATALOG where to_char(sys_start_time,'YYYY/MM/DD HH24:MI:SS') >= '"+prevTimestamp+"' or to_char(sys_end_time,'YYYY/MM/DD HH24:MI:SS') >= '"+prevTimestamp+"' or  sys_end_time=null order by current_timestamp desc";
				
		        System.out.println(entity + " selectQry :" + selectQry + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				
		        long entryID = 0;				
				long	backup_id = 0;
				String 	sys_start_time =	"";
				String 	sys_end_time =	"";
				String 	last_backup_time =	"";
				String 	host =	"";
				boolean atleastOnce = false;
				String 	rule_name =	"";
				double 	rule_type =	0.0;
				int 	failed_count =	0;
				int 	success_count =	0;
				int 	running_count =	0;
				int 	cancel_count =	0;
				int 	cancel_pending_count =	0;
				long 	duration_in_sec = 0;
				long 	duration_diff = 0;
				double 	database_size_gb = 0;
				int firstIn = 1;
				String backup_type =  "";
				
				rs = st.executeQuery(selectQry);				
				while(rs.next()) 
				{
					atleastOnce=true;
					entryID = rs.getLong(1);
		        	backup_id = rs.getLong(2);
					sys_start_time = rs.getString(3);
					sys_end_time = rs.getString(4);
		        	String stateName = rs.getString(5);
					String sys_cur_time = rs.getString(7);
					backup_type = rs.getString(8);	
					
		        	// getDDValue turns null or blank values into "-". For example, a row with no
		        	// end time gets "-", which dateToMilliSec maps to 0.
		        	sys_start_time = getDDValue(sys_start_time);
		        	sys_end_time = getDDValue(sys_end_time);
		        	stateName = getDDValue(stateName);
		        	backup_type = getDDValue(backup_type);
		        	
		        	
		        	//Duration
					long stDt = dateToMilliSec(sys_start_time);
					long enDt = dateToMilliSec(sys_end_time);
					
		        	double duration = 0.0;
		        	// Duration is in seconds and stays 0.0 unless end is after start. For example,
		        	// 10:00:00 to 10:02:30 gives 150000 ms, which is 150.0.
		        	if(enDt > stDt) {
		        		duration =  (double)(enDt - stDt)/1000.0;
		        	}				
					
					
		        	//The first row's current time becomes the lower bound for the next poll
		        	if(firstIn == 1) {
		        		firstIn = 0; 
						prevTimestamp = sys_cur_time;
		        	}
					
		        	// States are matched case-insensitively. Any state other than the four named
		        	// here falls into the cancelled bucket.
		        	if(stateName.equalsIgnoreCase("successful"))
		        	{
		        		success_count++;
		
		        		// The line has 11 fields: backup id, start, end, five "-" placeholders,
		        		// duration, backup type and a final "-". The broken-backup line fills some
		        		// of the placeholder positions instead.
		        		String tmpValTmp	= backup_id + fieldSep
						+ sys_start_time + fieldSep
						+ sys_end_time + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ duration + fieldSep
						+ backup_type + fieldSep
						+ "-";
		        		successBackupList.add(new String(tmpValTmp));
		        	}
		        	else if(stateName.equalsIgnoreCase("running"))
		        	{
		        		running_count++;
		        		String tmpValTmp	= backup_id + fieldSep
						+ sys_start_time + fieldSep
						+ sys_end_time + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ duration + fieldSep
						+ backup_type + fieldSep
						+ "-";
		        		runningBackupList.add(new String(tmpValTmp));
		        	}
		        	else if(stateName.equalsIgnoreCase("failed"))
		        	{
		        		failed_count++;
		        		String tmpValTmp	= backup_id + fieldSep
						+ sys_start_time + fieldSep
						+ sys_end_time + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ duration + fieldSep
						+ backup_type + fieldSep
						+ "-";
		        		failedBackupList.add(new String(tmpValTmp));
		        	}
		        	else if(stateName.equalsIgnoreCase("cancel pending"))
		        	{
		        		cancel_pending_count++;
		        		String tmpValTmp	= backup_id + fieldSep
						+ sys_start_time + fieldSep
						+ sys_end_time + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ duration + fieldSep
						+ backup_type + fieldSep
						+ "-";
		        		cancelPendingBackupList.add(new String(tmpValTmp));
		        	}
		        	else
		        	{
		        		cancel_count++;
		        		String tmpValTmp	= backup_id + fieldSep
						+ sys_start_time + fieldSep
						+ sys_end_time + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ duration + fieldSep
						+ backup_type + fieldSep
						+ "-";
		        		cancelBackupList.add(new String(tmpValTmp));	
		        	}				
					
				}//While rs
	
				closeRs(rs);

		
				ArrayList measureList = new ArrayList();
				// With no rows, five zeros are reported, in the same order as the counts below.
				if(atleastOnce == false) { //rs is empty
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					measureList.add(new Double(0));				
				}
				else
				{
					measureList.add(new Double(success_count));
					measureList.add(new Double(failed_count));
					measureList.add(new Double(cancel_count));
					measureList.add(new Double(running_count));
					measureList.add(new Double(cancel_pending_count));
				}
				
				// Not limited by time, so every poll reports all broken-backup rows recorded for
				// the cached host.
				String brokenQry = "select backup_id,sys_time,source_ID,host,redo_log_position,reason,SERVICE_TYPE_NAME from m_backup_history_broken where lower(host)='"+hostNameToFilter+"'";
						System.out.println(entity + " brokenBackupQry :" + brokenQry + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				// Variable declaration for broken backups
				int 	broken_backup_count = 0;
				long    brk_backup_id = 0;
				String brk_sys_time = ""; 
				String brk_host = "";
				double brk_source_id = 0;
				double brk_redo_log_position = 0;
				String brk_reason = "";
				boolean isEmptyFirstQry = false;
				String srv_type_name = "";
				
				rs = st.executeQuery(brokenQry);
				while(rs.next())
				{
					
					brk_backup_id = rs.getLong(1);
					brk_sys_time = rs.getString(2);
					brk_source_id = rs.getDouble(3);
					brk_host = rs.getString(4);
					brk_redo_log_position = rs.getDouble(5);
					brk_reason = rs.getString(6);	
					srv_type_name = rs.getString(7);
					brk_host = getDDValue(brk_host);
					brk_sys_time = getDDValue(brk_sys_time);
					brk_reason = getDDValue(brk_reason);
					srv_type_name = getDDValue(srv_type_name);
					
					// Uses the same 11-field layout: backup id, two "-", time, source id, host,
					// redo log position, reason, two "-", service type name.
					String tmpVal = brk_backup_id + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ brk_sys_time + fieldSep
						+ brk_source_id + fieldSep
						+ brk_host + fieldSep
						+ brk_redo_log_position + fieldSep
						+ brk_reason + fieldSep
						+ "-" + fieldSep 
						+ "-" + fieldSep 
						+ srv_type_name;
						
										
					brokenBackupList.add(new String(tmpVal));
					broken_backup_count++;
					isEmptyFirstQry = true;					
				}
				closeRs(rs);
				closeSt(st); closeConn(conn);
				System.out.println(entity + " brokenQryResultGot :" + isEmptyFirstQry + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				
				System.out.println(entity + " brokenBackupList :" + brokenBackupList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				if(isEmptyFirstQry) {
					measureList.add(new Double(broken_backup_count));					
				}
				else {
					measureList.add(new Double(0)); 
				}
				
				System.out.println(entity + " measureList :" + measureList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);				
				// The final order is success, failed, cancelled, running, cancel pending, broken.
				// Consumers of the measures depend on these positions.
				addNewMeasure(measureList);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			// After any exception no measures are added for this poll, but lists already filled
			// stay in place.
			logToErrorFile("ERROR :",entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo,e.toString());
		} finally
		{
			// Runs on every exit path, including the early returns above.
			try{
				closeRs(rs);
				closeSt(st); closeConn(conn);
				
			}catch(Exception etp)
			{
				etp.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Exceptions from close are swallowed. Setting the parameter to null affects only the local
	 * copy; the caller's variable still refers to the closed object.
	 */
	private void closeRs(ResultSet rs)
	{
		try{
		if(rs != null){
			rs.close();
		}
		rs = null;
		}catch(Exception e) {}

	}
	
	private void closeSt(Statement st)
	{
		try{
		if(st != null){
			st.close();
		}
		st = null;
		}catch(Exception e){}

	}
	
	private void closeConn(Connection con)
	{
		try{
		if(con != null){
			con.close();
		}
		con = null;
		}catch(Exception e){}

	}
	
	/**
	 * Negative input, or a non-positive timeSinceLastTest, gives 0.0. For example, 300 over 60
	 * seconds gives 5.0.
	 */
	private double perSecCalc(double val)
	{
		double result = 0.0;
		if(val >= 0.0)
		{
			if(timeSinceLastTest > 0.0)
			{
				result = val / timeSinceLastTest;
			}
		}
		return result;
	}
	
	/**
	 * A null value maps to 0.0.
	 */
	private double getDoubleVal(Double val)
	{
		double result = 0.0;
		if(val != null)
			result = val.doubleValue();
		return result;
	}
	
	/**
	 * Returns -5 when either value is negative or val1 is less than val2. For example, (10, 4)
	 * gives 6 and (4, 10) gives -5.
	 */
	private double getDiff(double val1, double val2)
	{
		double result = DEFAULT_MINUS_FIVE;
		if(val1 >= 0.0 && val2 >= 0.0) {
			if(val1 >= val2) {
				result = val1 - val2;
			}
		}
		return result;		
	}
	/**
	 * Maps null or whitespace-only text to "-" so no detail field is empty; other text is trimmed.
	 */
	private String getDDValue(String val)
	{
		String result = "";
		if(val == null || val.trim().length() == 0)
			result = "-";
		else
			result = val.trim();	

		return result;
	}
	
	
	/**
	 * The pattern is chosen by whether the text contains '/' or '-'. The "-" placeholder, text
	 * with neither character, or a parse failure all return 0. Parsing uses the JVM default time
	 * zone.
	 */
	private long dateToMilliSec(String rowDt)
	{
		long time = 0;
        SimpleDateFormat sdf = null;
		try
		{
			if(!rowDt.equalsIgnoreCase("-"))
			{
				if(rowDt.indexOf("/") > -1)
					sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				else if(rowDt.indexOf("-") > -1)
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(sdf != null) {
		        		java.util.Date date = sdf.parse(rowDt);
					time = date.getTime();
				}
		        }
		} catch(Exception e)
		{
			e.printStackTrace();
		}

		return time;
	}

	
	
	
	/**
	 * Replaces all six detail lists with empty ones so that no detail lines remain after the test
	 * is freed.
	 */
	public void freeTest()
	{/* Start : DD declaration */
		successBackupList =	new ArrayList();
		runningBackupList =	new ArrayList();
		cancelBackupList =	new ArrayList();
		failedBackupList =	new ArrayList();
		cancelPendingBackupList =	new ArrayList();
		brokenBackupList =	new ArrayList();
		/* End : DD declaration */
		
	}

	
	/**
	 * Standalone driver: args go to GenericTest's parameter handling, and computeMeasures runs
	 * every 3 seconds with no exit.
	 */
	public static void main(String[] args)
	{
		HanaBckUpStsTest ht = new HanaBckUpStsTest(args);
		int i=0;
		while (true)
		{
			i++;
			try
			{	
				Thread.sleep(3000);
			}catch(Exception e) {}
			
			ht.computeMeasures(new Hashtable());
		}
	}

}//Class
