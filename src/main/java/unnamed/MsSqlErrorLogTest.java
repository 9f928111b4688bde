/*
 * Collects SQL Server error log lines for each measure period and turns them into measures and
 * detail rows: deadlock groups, error counts in five severity bands, warnings, latch time-outs and
 * successful logins, plus the log file's size and growth. computeMeasures fills al_logFileLines in
 * one of two ways. In agentless or procedure mode it calls xp_readerrorlog, or the RDS procedure,
 * over a time window that moves forward each run. Otherwise it reads the local log file past the
 * last seen size. addMeasure then parses those lines with helpers that index back into the same
 * list. The detail lists grow across runs until freeTest replaces them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlErrorLogTest extends GenericTest {

	/**
	 * Raw log lines for the current run; addMeasure, getStatement, getVictimString, getErrorDesc
	 * and getWarnDesc all read it by position, so the order of lines matters.
	 */
	ArrayList al_logFileLines = new ArrayList();
	private ArrayList measureList = new ArrayList();
	/**
	 * Deadlock details keyed "NewDeadlocks" or "Deadlocks<n>"; its entry count, not its row count,
	 * becomes the first measure, and it is replaced at the start of every computeMeasures.
	 */
	public Hashtable ht_deadlock = new Hashtable();

	/**
	 * Severity detail rows, one list per band; they keep growing across runs until freeTest swaps
	 * in new lists.
	 */
	public ArrayList al_severity0to10Details = new ArrayList();
	public ArrayList al_severity11to16Details = new ArrayList();
	public ArrayList al_severity17to19Details = new ArrayList();
	public ArrayList al_severity20to25Details = new ArrayList();
	public ArrayList al_severityOthersDetails = new ArrayList();
	private String path = "";
	private String query = "";
	private String logFilePath = "";
        /**
         * Charset name given to every file reader: "UTF-8" unless isUTF16 is set, in which case
         * check_UTF_format replaces it on the first agent-based run.
         */
        private String UTFString = "";
	private boolean isUTF16 = false;
        private String s_debug = "false";	// TRUE if debug is ON,otherwise OFF.
        private boolean isDebug = false;	// TRUE if debug is ON,otherwise OFF.
        /**
         * Byte offset at which the next file read starts; it is seeded from the first observed
         * length and advanced to the current length after each read.
         */
        private long oldFileSize = 0L;
	/**
	 * Length seen on the previous run; used only to compute growth_Rate.
	 */
	private long prevFileSize = 0L;
	/**
	 * 0 until oldFileSize has been seeded from the first observed length, then 1.
	 */
	private int start = 0;
	/**
	 * Shared by two paths: computeMeasures uses it to pick the first-window query, and
	 * readAllLines uses it to take only a line count on its first call.
	 */
	private boolean isFirstTime = true;
	/**
	 * Static, so the number of lines already consumed by readAllLines is shared by every instance
	 * in the process.
	 */
	private static int countLine = 0;

	// Count of errors with severity 0 to 10.
    	private int i_severity0_10 = 0;
	/**
	 * These counters are zeroed at the start of each addMeasure, so they hold counts for one run
	 * only.
	 */
	private int i_severity11_16 = 0;
	private int i_severity17_19 =0;
	private int i_severity20_25 = 0;
	private int i_severityOthers = 0;
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private String isvalidTest = "";
	private boolean validCheckDone = false;
	public String  useoption = "";
	private boolean firstTime=true;
	private String victimTime = "";
	private ArrayList tempProcessIDList = new ArrayList();
	private ArrayList tempResourceList = new ArrayList();
	/**
	 * Static separator that joins every detail-row field; the constructor fills it once for all
	 * instances, under sync0.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for the one-time fieldSep initialisation.
	 */
	private static String sync0 = new String("x");
       private Properties infoProperties;
       /**
        * Deadlock-list parse state: process lines, per-process text, owner entries and spids;
        * addMeasure does not reset these, only freeTest does.
        */
       private ArrayList proceesArrayList = new ArrayList();
       private Hashtable processHashtable = new Hashtable();
       private ArrayList ownerIDArrayList = new ArrayList();
       private Hashtable finalHashTable = new Hashtable();
       private ArrayList spidArrayList = new ArrayList();
       boolean processFlag = false;
       boolean startObtained = false;
       boolean endCondition = false;

	/**
	 * Log size in megabytes, recomputed each run from File.length().
	 */
	private double file_sizeMB = 0;
	/**
	 * Megabytes gained per unit of timeSinceLastTest; it keeps its last value on the first run and
	 * is 0 when the file did not grow.
	 */
	private double growth_Rate = 0;

	private int warning_Count = 0;

	public ArrayList al_warningDetails = new ArrayList();
	private String prevTime = "";

	/**
	 * Parses and formats the window bounds; its pattern must match both the server's getdate()
	 * text and the text passed to the log-reading procedures.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	boolean isUTF16ExactFound = false;
	private boolean isNTLMv2 = false;
	private int loginSuccessCount = 0;
	public ArrayList loginSuccessDetails= new ArrayList();
	/**
	 * Default cap on login-success rows kept in loginSuccessDetails when showAllDD is off.
	 */
	private int loginSuccsessDDCount = 10;
	private boolean showAllDD = false;
	/**
	 * Connection timeout passed to ConnectionManager; it falls back to 120 when the parameter is
	 * missing or not a number.
	 */
	private int timeoutSecs = 120;
 	private boolean isProcedureBased = false;
	private boolean isSQLOnAwsRDS = false;      
	private boolean isInfoCheck = true;

	/**
	 * Reads the test parameters once and normalises them; any exception is logged and the object
	 * keeps its field defaults.
	 */
	public MsSqlErrorLogTest(String args[]) {
		super(args);
		System.out.println(" MsSqlErrorLogTest  Inside Constructor");
		isDynamicInfoTest = true;
		try {
			logFilePath = getValueForParam("filepath");
			UTFString = getValueForParam("isUTF16");
			s_debug = getValueForParam("isdebug");
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			String sloginsuccess_dd_row_count = getValueForParam("login_success_dd_row_count");
			String use_procedure = getValueForParam("Use_procedure");

			// "NULL" and "none" in any case, as well as null, all mean an empty credential or
			// instance.
			if ( user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
				user = "" ;
			}
			if ( passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
				passwd = "" ;
			}
			if ( instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
				instance = "" ;
			}
			if ( domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
				domain = "" ;
			}
			// The charset choice matters only for agent-based file reads; in agentless mode
			// UTFString is left as given.
			if (!meAgentless) {
				if (UTFString != null && (UTFString.equalsIgnoreCase("yes") || UTFString.equalsIgnoreCase("true")) ) {
					isUTF16 = true;
				}else{
					UTFString = "UTF-8";
					isUTF16 = false;
				}
			}

			if (s_debug != null && (s_debug.equalsIgnoreCase("yes") || s_debug.equalsIgnoreCase("true")) ) {
				isDebug = true;
			}else{
				isDebug = true;
			}
			// Only "y" and "yes" are rewritten to "true"; any other value is passed to the
			// connection as it stands.
			if ( ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
					 ssl = "true";
			}
			String isntlmv2 = getValueForParam("isntlmv2");

			if ( isntlmv2 != null &&
						 ( isntlmv2.trim().equalsIgnoreCase("true") ||
										   isntlmv2.trim().equalsIgnoreCase("yes") ||
										   isntlmv2.trim().equalsIgnoreCase("y")) ) {
					isNTLMv2 = true;
			} else {
					isNTLMv2 = false;
			}

			debug = isDebug;
			// For example "abc" makes parseInt throw, so timeoutSecs stays at 120.
			String timeout = getValueForParam("timeout(seconds)");
			if ( timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none") ) {
				timeout = "120";
			}
			try{
				timeoutSecs = Integer.parseInt(timeout);
			}catch (Exception e1){
				timeoutSecs = 120;
			}
			// "all" keeps every login row. Otherwise the value is parsed as a cap, and null or
			// non-numeric text fails parseInt, giving 0, so no login rows are kept at all.
			if (sloginsuccess_dd_row_count != null && sloginsuccess_dd_row_count.equalsIgnoreCase("all")){
				showAllDD = true;
			}else{
				try{
					loginSuccsessDDCount = Integer.parseInt(sloginsuccess_dd_row_count);
				}catch (Exception e2){
					loginSuccsessDDCount = 0;
				}
			}


			// Procedure mode reads lines through the stored procedure even for agent-based runs,
			// but still measures the local file's size.
			if(use_procedure != null && (use_procedure.trim().equalsIgnoreCase("true") ||
									 use_procedure.trim().equalsIgnoreCase("yes") ||
									 use_procedure.trim().equalsIgnoreCase("y")) ){
					isProcedureBased = true;
			}
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			// Double-checked initialisation: the inner test stops a second thread from reloading
			// the separator after waiting on sync0.
			if (fieldSep.length() == 0) {
				synchronized(sync0){
					if (fieldSep.length() == 0) {
						EgTesterInfo egc = new EgTesterInfo("agent");
						fieldSep = egc.getDDSeparator1();
					}
				}
			}

			needAgentlessDD = true;
			System.out.println(" MsSqlErrorLogTest Constructor Ended");
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR:",entity + " exception happened in constructor for targetHost :" + targetHost + " reportingName :" +reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
		}
	}

	@Override
	public void computeMeasures(Hashtable targetParams){
		System.out.println(" Inside computeMeasures meAgentless :"+meAgentless);
		// useoption and infoProperties are computed only on the first call and reused by every
		// later getConnection call in this class.
		if(isInfoCheck){
			System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck +" for targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance);
			isInfoCheck = false;
			useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain,debug, timeoutSecs);
			infoProperties = ConnectionManager.getProperties(user,passwd,domain, isNTLMv2);
		}
		// getVersion runs once; a result of "2000" switches both path discovery and deadlock
		// parsing to the older formats.
		if (!validCheckDone) {
			isvalidTest = getVersion();
			validCheckDone = true;
		}
		// A fresh measure list and deadlock table keep this run's values apart from the previous
		// run's.
		measureList = new ArrayList();
		ht_deadlock = new Hashtable();
		long length = 0, length1 = 0;
		file_sizeMB = 0 ;
                // The log path is asked from the server only when no path was configured; the
                // result is kept for later runs.
                if (!meAgentless && (logFilePath == null || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none"))) {
			logFilePath = getPath(targetHost, portNo, user, passwd, instance, domain,ssl);
		}

		try {
			System.out.println("MsSqlErrorLogTest meAgentless is :: " + meAgentless + " targetHost:" + targetHost + " reportingName:" + reportingName + " currentTime:"+ new Date());
			// Time-window mode: lines come from the server for the span between prevTime and a
			// computed end time.
			if (meAgentless || isProcedureBased){
				Connection conn = null;
				Statement stmt = null;
				ResultSet rs = null;
				try {
					conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties,debug,timeoutSecs);
					if (conn == null) {
						logToErrorFile("Error :"," MssqlerrorlogTest connection is null for ",targetHost);
						return;
					}
					Date prevDate = new Date();
					Date currentDate = new Date();
					String currentTime ="";

					// First run: the window covers one measure period ending at the server's
					// current time. For example, a measurePeriod of 300000 ms gives currentperiod
					// 5, and the query returns getdate() minus 5 minutes and getdate().
					if (isFirstTime){
						int currentperiod = (int)measurePeriod/60000;
						try{
							stmt = conn.createStatement();
							stmt.setQueryTimeout(15);
						}catch (Exception es){
							logToErrorFile("Error :",entity ,  " Failed to Create Statement targetHost:" + targetHost + " reportingName :" +reportingName + " Port :" + portNo);
							es.printStackTrace();
							closeConn(conn);
							return;
						}	
						//for checking weather sql server is on AWS RDS or not.	
						String applicationName = "";
						// The RDS check runs only on the first run, so isSQLOnAwsRDS keeps its
						// value for the life of the object.
						String awsRDSQuery = "select top 1 program_name from sysprocesses where program_name='RDSAdminservice'";
						System.out.println(entity + " awsRDSQuery :"+awsRDSQuery + " targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance);
						// If this query throws, rs stays null, so rs.next() in the next block
						// throws and the run ends there after closing everything.
						try {
							rs = stmt.executeQuery(awsRDSQuery);
						}catch (Exception eaws){
							System.out.println("Error in Resultset" + eaws.getMessage());
							logToErrorFile("Error :",entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance, eaws.toString());
						}
					
						try{ 
							while(rs.next()){
								applicationName = rs.getString(1);
								isSQLOnAwsRDS = true;
								System.out.println(entity + " applicationName :" +applicationName );
							}
							closeRs(rs);
							System.out.println(entity + " isSQLOnAwsRDS :"+isSQLOnAwsRDS + " targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance);
						}catch(Exception eaws){
							System.out.println(eaws.getMessage());
							logToErrorFile("Error :",entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance, eaws.toString());
							closeRs(rs);
							closeStmt(stmt);
							closeConn(conn);
							return;	
						}
						String q = "select dateadd(minute,-"+currentperiod+", getdate()),getdate() ";
						System.out.println("The Query getting executed for the firsttime of the test start :  " + q);
						try {
							rs = stmt.executeQuery(q);
						}catch (Exception es){
							System.out.println("Error in Resultset" + es.getMessage());
							logToErrorFile("Error :",entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance, es.toString());
						}
					
						try{ 
						while(rs.next()){
							prevTime = rs.getString(1);
							currentTime = rs.getString(2);
						}
						System.out.println("First time current time------->"+currentTime);
						System.out.println("First time Previous time------->"+prevTime);
						closeRs(rs);
				        }catch(Exception e1){
							System.out.println(e1.getMessage());
							logToErrorFile("Error :",entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance, e1.toString());
							closeRs(rs);
							closeStmt(stmt);
							closeConn(conn);
							return;	
						}finally{
							closeRs(rs);
							closeStmt(stmt);
						}
						// If parsing fails, both dates stay at the client's current time, giving
						// an empty window; on success prevTime moves to the server's now so the
						// next window starts there.
						try{
						 	prevDate = (Date) simpleDateFormat.parse(prevTime);
						 	currentDate =  (Date) simpleDateFormat.parse(currentTime);
						 	prevTime = currentTime;
						 }catch(Exception e){
						 	System.out.println(e.getMessage());
						 }
						 String prevTime1 = simpleDateFormat.format(prevDate);
						 String curTime = simpleDateFormat.format(currentDate);
						 System.out.println(prevTime1 + "   " + curTime);
						// RDS instances read the log through rdsadmin.dbo.rds_read_error_log;
						// other servers use xp_readerrorlog.
						if(isSQLOnAwsRDS)
							al_logFileLines = getListForAWS(conn,prevTime1,curTime);
						else	
							al_logFileLines = getList(conn,prevTime1,curTime);
						isFirstTime = false;
					}
					else{
						// Later runs: the window starts at the stored prevTime and is widened by
						// timeSinceLastTest/60 whole minutes.
						System.out.println(entity + " isSQLOnAwsRDS :"+isSQLOnAwsRDS + " targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance);
						try{
						 	prevDate = (Date) simpleDateFormat.parse(prevTime);
						 	// Both dates come from prevTime; currentDate serves as the window
						 	// start and prevDate as the base for the end time.
						 	currentDate =  (Date) simpleDateFormat.parse(prevTime);
						 }catch(Exception e){
						 	System.out.println(e.getMessage());
						 }					
					// The cast binds before the division, and integer division drops the
					// remainder. For example, 330 gives 5, so a start of 10:00:00 gives an end of
					// 10:05:00.
					int sec = (int) timeSinceLastTest/60;
					Calendar c = Calendar.getInstance();
					c.setTime(prevDate);
					c.add(Calendar.MINUTE, sec);
					String prevTime1 = simpleDateFormat.format(currentDate);
					String curTime = simpleDateFormat.format(c.getTime());
					System.out.println("prevTime------->"+prevTime1);
					System.out.println("CurrentTime------->"+curTime);
					if(isSQLOnAwsRDS)
						al_logFileLines = getListForAWS(conn,prevTime1,curTime);
					else	
						al_logFileLines = getList(conn,prevTime1,curTime);
					System.out.println(prevTime1 + "   " + curTime);
					// The end of this window becomes the start of the next one, so consecutive
					// windows touch without a gap.
					prevTime = curTime;
                                    }
				// Procedure mode still measures the local file so the size and growth measures
				// have values.
				if(isProcedureBased){
					File f = new File(logFilePath);
					if(isDebug){
						System.out.println("[MsSqlErrorLogTest] Log File Path      : " + logFilePath);
						System.out.println("[MsSqlErrorLogTest] Log File is exists : " + f.exists() );
					}
					if (!f.exists()) {
						logToErrorFile("Error : ", "[" + getClass().getName() + "]  ", logFilePath + " - File Not Found ");
						file_sizeMB = -5;
						growth_Rate = -5;
					}

					length = f.length();
					file_sizeMB = length/(1024.0*1024.0);
					// Growth is (new length − previous length) in MB divided by timeSinceLastTest.
					// For example, 2097152 new bytes over 300 gives 2/300 ≈ 0.0067; a shrink or
					// unchanged length gives 0.
					if(!(firstTime)){
						length1 = length - prevFileSize;
						if(length1 > 0 )
							growth_Rate = (length1/(1024.0 * 1024.0))/timeSinceLastTest;
						else growth_Rate = 0 ;
					}
					firstTime=false;
					prevFileSize=length;
				}
				}catch (Exception ex) {
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				}finally{
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				}
			}else {
				// The exact UTF-16 variant is detected once, by reading the file's first
				// characters in the platform default encoding.
				if (isUTF16 && !isUTF16ExactFound) {				
					// detect the exact UTF-16 variant of the log file
					String systemDefaultUTF = System.getProperty("file.encoding");
					System.out.println("MsSqlErrorLogTest systemDefaultUTF is :: " + systemDefaultUTF + " targetHost:" + targetHost + " reportingName:" + reportingName + " currentTime:"+ new Date());					
					UTFString = check_UTF_format(logFilePath, systemDefaultUTF);
					System.out.println("UTF string is-------->"+UTFString);
					isUTF16ExactFound = true;					
				}
				File f = new File(logFilePath);

				if(isDebug){
					System.out.println("[MsSqlErrorLogTest] isUTF16 : " + isUTF16);
					System.out.println("[MsSqlErrorLogTest] Log File Path      : " + logFilePath);
					System.out.println("[MsSqlErrorLogTest] Log File is exists : " + f.exists() );
				}
				// With no file, the run ends here and no measures at all are added.
				if (!f.exists()) {
					logToErrorFile("Error : ", "[" + getClass().getName() + "]  ", logFilePath + " - File Not Found ");
					return ;
				}else{

					length = f.length();
					file_sizeMB = length/(1024.0*1024.0);
					if(!(firstTime)){
						length1 = length - prevFileSize;
						if(length1 > 0)
							growth_Rate = (length1/(1024.0 * 1024.0))/timeSinceLastTest;

						else growth_Rate = 0 ;
					}
					firstTime=false;
										 prevFileSize=length;
					// Length is read again because the offset logic below uses its own reading,
					// separate from the growth calculation.
					length = f.length();
					// The first run seeds the offset with the length found then, so history
					// already in the file is not counted as new.
					if (start == 0) {
						oldFileSize = length;
						start = 1;
					}

					// When the file has not grown past the offset, default measures are emitted
					// before the read is attempted.
					if (length <= oldFileSize) {
						defaultMeasure();
					}
					// Read the lines written after the previously seen file size.
					LogFileReader lfr = new LogFileReader(logFilePath,oldFileSize,UTFString);
					al_logFileLines = lfr.readAllLines();
					// The offset advances to the length measured before the read, so the next run
					// continues from there.
					oldFileSize = length;
				}
			}

			if(isDebug) System.out.println("[MsSqlErrorLogTest] Log File Lines : " + al_logFileLines);

			// getList and getListForAWS return null on a real SQL error; in that case no measures
			// are added for this run.
			if (al_logFileLines  == null){
				return;
			}
			if (al_logFileLines.size() > 0){
				addMeasure();
			}else{
				defaultMeasure();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses al_logFileLines in four passes: the trace 1205 format (flag5), the deadlock-list
	 * format (flag4), the "deadlock information" format (flag3, and always for version 2000), and
	 * a final pass over every line for severities, warnings, latch time-outs and logins. The
	 * measures are then added in a fixed order.
	 */
	private void addMeasure() {
		ArrayList deadLockDetails = new ArrayList();
    	int p_deadlock = 0;
		int s_deadlock = 0;
		int xml_deadlock = 0;
		String s_deadlockName = "";
		String s_node = "";
		String s_Time = "";
		String s_spid = "";
		String lockMode = "";
		String s_statement = "";
		String s_processLine = "";
		String processName = "";
		String processTime = "";
		String victimProcessID = "";
		int flag = 0;
		int flag5 = 0;
		int flag3 = 0;
		int flag4=0;
		boolean processSection = false;

		// Counts are per run, but the detail lists they accompany are not cleared here.
		i_severity0_10 = 0;
		i_severity11_16 = 0;
		i_severity17_19 =0;
		i_severity20_25 = 0;
		i_severityOthers = 0;
		warning_Count=0;
		loginSuccessCount =0;
		if (isvalidTest.equalsIgnoreCase("2000")) {
			flag3 = 1;
		} else {
			// Format detection: a later "deadlock-list" line clears a flag3 set by earlier lines,
			// while "deadlock victim." turns on the 1205 pass on its own.
			for (int i = 0; i < al_logFileLines.size(); i++) {
				String line = al_logFileLines.get(i).toString();
				if (line.indexOf("deadlock information") > -1){
					flag3 = 1;
				}else if (line.indexOf("deadlock-list") > -1){
					flag4 = 1;
					flag3 = 0;
				}else if (line.indexOf("deadlock victim.") > -1){
					flag5 = 1;
				}
			}
		}
		// Builds a single "NewDeadlocks" row; when several 1205 lines appear, only the last one's
		// fields survive the loop.
		if (flag5 !=0) {
			System.out.println(entity+"...............Deadlock trace1205 detected...............");

			String errDate = "";
			String errTime = "";
			String errDateTime = "";
			String line = "";
			String ddline = "";
			String spid = "";
			String errorCode = "";
			String severityCode = "";
			String severityState = "";
			StringTokenizer st1 = null;
			StringTokenizer dateTokens = null;
			
			int spidlen = 0;
			String errorDesc = "";
			ArrayList list3 = new ArrayList();

			for(int deadlockCount = 0; deadlockCount < al_logFileLines.size(); deadlockCount++) {
				line = al_logFileLines.get(deadlockCount).toString();
				if (line != null && line.trim().length() != 0){
					line = line.toLowerCase();

					// Expected shape, lower-cased: "<date> <time> spid52 error: 1205, severity:
					// 13, state: 51." gives three comma parts. The first part has five tokens:
					// date, time, spid, "error:" and the code. The others yield severity "13" and
					// state "51".
					if(line.indexOf("severity") > -1 && line.indexOf("error: 1205") > -1){

						st1 = new StringTokenizer(line,",");
						if (st1.countTokens() == 3){
							String dateLine = st1.nextToken();
							if (dateLine != null && dateLine.trim().length() > 0){
								dateTokens = new StringTokenizer(dateLine);
								if ( dateTokens.countTokens() == 5){
									errDate = dateTokens.nextToken();
									errTime = dateTokens.nextToken();
									System.out.println(entity +" errTime "+errTime);
									// Fractional seconds are cut so that getDateFormat can parse
									// "date time".
									if (errTime !=null && errTime.indexOf(".") > -1){
										errTime = errTime.substring(0,errTime.indexOf("."));
									}
									errDateTime = getDateFormat(errDate+" "+errTime);
									spid =  dateTokens.nextToken();
									// Keeps the text from "spid" onward, so a prefix before it is
									// dropped.
									if (spid !=null && spid.indexOf("spid") > -1){
										spid = spid.substring(spid.indexOf("spid"),spid.length());
									}
									dateTokens.nextToken();
									errorCode =  dateTokens.nextToken();
								}
							}

							String severityToken = st1.nextToken();
							if (severityToken !=null && severityToken.indexOf("severity:") > -1){
								severityCode = severityToken.substring(severityToken.indexOf(":") + 1, severityToken.length()).trim();
							}
							String stateToken = st1.nextToken();
							if (stateToken !=null && stateToken.indexOf("state:") > -1){
								severityState = stateToken.substring(stateToken.indexOf(":") + 1, stateToken.length()).trim();
								if (severityState !=null && severityState.indexOf(".") > -1){
									severityState = severityState.substring(0,severityState.indexOf("."));
								}
							}
						}
					}else if (line.indexOf(spid) > -1){
						spidlen = spid.length();
						errorDesc = line.substring(line.indexOf(spid)+spidlen,line.length()).trim();
						
					}
				}
			}
			System.out.println(entity +" errDate "+errDate);
			System.out.println(entity +" errTime "+errTime);
			System.out.println(entity +" errDate "+errDateTime);
			System.out.println(entity +" spid "+spid);
			System.out.println(entity +" errorCode "+errorCode);
			System.out.println(entity +" severityCode "+severityCode);
			System.out.println(entity +" severityState "+severityState);

			// Row layout: time, spid, error code, severity, state, description, then twelve "-"
			// placeholders, 18 fields in all.
			ddline = errDateTime+fieldSep+spid+fieldSep+errorCode+fieldSep+
			severityCode+fieldSep+severityState+fieldSep+errorDesc+fieldSep+"-"+fieldSep+
			"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep
			+"-"+fieldSep+"-"+fieldSep+"-";
			System.out.println(entity +" ddline "+ddline);
			list3.add(ddline);

			ht_deadlock.put("NewDeadlocks",list3);
			System.out.println(entity +" ht_deadlock "+ht_deadlock);

		}

		// Deadlock-list pass. A victim line gives the victim time and id. A "process id" line
		// opens a process whose following lines are collected until "resource-list", and "owner
		// id=" lines give lock owners in order of appearance.
		if (flag4 !=0){
			for(int line_count = 0; line_count < al_logFileLines.size(); line_count++) {
				String line = al_logFileLines.get(line_count).toString();

				if (line.indexOf("deadlock-list") < 0){
					if(line.indexOf("deadlock victim=") > -1){
						String tempString=line.substring(0,line.indexOf("spid")).trim();
						victimTime = getDateFormat(tempString);

						// The victim id is everything after "deadlock victim=", trimmed; later it
						// is compared with each owner's process name.
						victimProcessID = line.substring((line.indexOf("deadlock victim=") + "deadlock victim=".length())).trim();
						if(isDebug){
							System.out.println("Victim Time is " + victimTime);
							System.out.println("deadLockVictimProcess id  is   " + victimProcessID);
						}
					}
					if (line.indexOf("process id") > -1){
						processSection = true;

						String tempLine = "";
						processTime = getDateFormat(line.substring(0,line.indexOf("spid")).trim());
						// Before a new process starts, the previous process's collected lines are
						// stored under its name and a new list is begun.
						if(!processName.equalsIgnoreCase("")){
							if (!processHashtable.contains(processName)){
								processHashtable.put(processName,proceesArrayList);
								proceesArrayList = new ArrayList();
							}
						}
						// The process name is the text after "process id=" up to the next space;
						// the spid is read the same way from "spid=".
						tempLine = line.substring((line.indexOf("process id=")+ "process id=".length()));
						processName = (tempLine.substring(0,tempLine.indexOf(" ")).trim());
						if(line.indexOf("spid=") > -1){
							String tempLine1 = line.substring((line.indexOf("spid=")+ "spid=".length()));
							String spidstring = tempLine1.substring(0,tempLine1.indexOf(" "));
							if(isDebug)
									System.out.println("Spid  " + spidstring);
							spidArrayList.add(spidstring);
						}
						if(isDebug) System.out.println("processName------>"+processName);
					}else {
						if (processSection){
							if (line.indexOf("process id") < 0){
								// Drops everything up to and including the spid token, keeping
								// only the log text itself.
								String tmpLine = line.substring((line.indexOf("spid"))).trim();
								tmpLine = tmpLine.substring((tmpLine.indexOf(" "))).trim();
								proceesArrayList.add(tmpLine);
								if(isDebug) System.out.println("TmpLine value  " + tmpLine);
							}
							if (line.indexOf("resource-list") >-1){
								processSection = false;
								if (!processHashtable.contains(processName)){
									processHashtable.put(processName,proceesArrayList);
									processName = "";
									proceesArrayList = new ArrayList();
								}
							}
						}
						if(line.indexOf("owner id=") > -1){
							String processId = line.substring((line.indexOf("owner id=")+"owner id=".length())).substring(0).trim();
							System.out.println("processId " + processId);
							ownerIDArrayList.add(processId);
						}
					}
				}
			}

		// Each process's lines are joined. The stored text runs from just after "inputbuf" up to
		// "resource-list" when that appears, or to the end otherwise, or is "" when there is no
		// "inputbuf".
		Enumeration tempEnume = processHashtable.keys();
		finalHashTable = new Hashtable();
		while(tempEnume.hasMoreElements()){
			String key = (String) tempEnume.nextElement();
			Object tempObj = processHashtable.get(key);
			ArrayList tempArrayList = (ArrayList)tempObj;
			String bufferString = "";
            for (int k = 0; k < tempArrayList.size(); k++){
				String tempLine = tempArrayList.get(k).toString();
				bufferString += tempLine;
                              }
			String finalString="";
                        if ((bufferString.indexOf("inputbuf") > -1) && bufferString.indexOf("resource-list") < 0){
                         	finalString = bufferString.substring((bufferString.indexOf("inputbuf")+"inputbuf".length()));
			}else if ((bufferString.indexOf("inputbuf") > -1) && bufferString.indexOf("resource-list") > -1){
				finalString = bufferString.substring((bufferString.indexOf("inputbuf")+"inputbuf".length()),bufferString.indexOf("resource-list"));

			}

			finalHashTable.put(key,finalString);
		}

		// Keys are paired with ownerIDArrayList and spidArrayList by position: the n-th key in
		// enumeration order takes the n-th owner and spid.
		Enumeration finalEnume = finalHashTable.keys();
		int index2 = 0;
		while(finalEnume.hasMoreElements()){
			String key = (String) finalEnume.nextElement();
			String finalString = "";
			lockMode = "-";
			
			
			String ownerString = ownerIDArrayList.get(index2).toString();
			// An owner entry such as "process5a mode=X" gives the process "process5a" and the mode
			// "X"; X maps to Exclusive, S to Shared, and anything else stays "-".
			String modeString = ownerString.substring(ownerString.indexOf("mode=")+"mode=".length());
			String tempProcess = ownerString.substring(0,ownerString.indexOf(" ")).trim();
			if (isDebug) {
				System.out.println("TempProcess Name"+tempProcess);
				System.out.println("mode    is " + modeString );
			}
			if (modeString.equalsIgnoreCase("X"))
				lockMode = "Exclusive";
			if (modeString.equalsIgnoreCase("S"))
				lockMode = "Shared";

			finalString = finalHashTable.get(key).toString();
			ArrayList ddArrayList2 = new ArrayList();
			// Row layout: process, time of the last process line, spid, lock mode, "-", input
			// buffer text, victim time. The second list element is the spid only for the victim
			// process and "" otherwise.
			s_processLine = tempProcess + fieldSep + processTime +fieldSep + spidArrayList.get(index2) + fieldSep + lockMode + fieldSep + "-" + fieldSep + finalString + fieldSep + victimTime;
			ddArrayList2.add(s_processLine);
			if(tempProcess.equalsIgnoreCase(victimProcessID))
				ddArrayList2.add(spidArrayList.get(index2));
			else
				ddArrayList2.add("");
			// Keys are numbered Deadlocks1, Deadlocks2, … in the order of enumeration.
			String deadlockKey = "Deadlocks";
			xml_deadlock++;
			deadlockKey = deadlockKey + xml_deadlock;

			ht_deadlock.put(deadlockKey,ddArrayList2);
			if(isDebug){
				System.out.println(" ProcessName   "+tempProcess);
				System.out.println("VictimProcessName   " + victimProcessID);
				System.out.println("SPID " +index2 + "  is " +spidArrayList.get(index2));
				System.out.println("DD line is " + s_processLine);
			}
			index2++;
					}
			}

		// Text-format pass. Each "deadlock information" line opens a new group "Deadlocks<n>". A
		// "node:" line starts a row with node and time. Later lines add the lock mode, then spid
		// and statement. An "event:" line completes the row with the following lines up to
		// "requested by:".
		if (flag3 != 0){
			for(int deadlockCount = 0; deadlockCount < al_logFileLines.size(); deadlockCount++) {
			 String line = (String) al_logFileLines.get(deadlockCount);
			 line = line.toLowerCase();

				if(line.indexOf("deadlock information") > -1) {
					s_deadlockName = "Deadlocks";
					p_deadlock++;
					s_deadlockName = s_deadlockName + p_deadlock;
					if(isDebug) System.out.println("s_deadlock >>>>>>>>>>  "+s_deadlockName);
					deadLockDetails = new ArrayList();
				}else {
					if (line.indexOf("node:") > -1){
				     	s_node = line.substring(line.indexOf("node"),line.length());
				     	s_Time = getDateFormat(line.substring(0,line.indexOf("spid")).trim());

					     s_processLine=s_node+fieldSep+s_Time+fieldSep ;
					}

					// For example "mode: x flags: 0x0": remove takes " x " after the colon, the
					// trimmed text equals x, and the mode becomes Exclusive; values other than u
					// or x are kept as raw text.
					if (line.indexOf("mode") > -1 && line.indexOf("flags") > -1) {
						lockMode = remove(line.substring(line.indexOf("mode"),line.indexOf("flags")));

						if(lockMode.trim().equalsIgnoreCase("u") )lockMode = "Update";
						else if(lockMode.trim().equalsIgnoreCase("x")) lockMode = "Exclusive";

					}

					if (line.indexOf("spid:") > -1 && line.indexOf("statement") > -1 ) {
				   		// Needs "ecid:" after "spid:" and "line" after "statement" on the same
				   		// line, since those mark the substring ends.
				   		s_spid = line.substring(line.indexOf("spid:"),line.indexOf("ecid:"));
				     	s_statement = line.substring(line.indexOf("statement"),line.indexOf("line"));
				     	s_processLine=s_processLine + remove(s_spid) + fieldSep + lockMode + fieldSep + remove(s_statement) + fieldSep;
					}

					if (line.indexOf("event:") > -1) {
						String tmpLine = line.substring(line.indexOf("event:")).trim();
					    // Skips "event:" plus one more character, normally the space that follows
					    // it.
					    String s_event = tmpLine.substring(("event:".length()+1));
						String sl = getStatement(deadlockCount);
						s_processLine = s_processLine + s_event+ sl ;
						flag=1;
					}

					if (flag ==1){
                   			System.out.println("[MsSqlErrorLogTest]-s_processLine : " + s_processLine);

						deadLockDetails.add(s_processLine);
						ht_deadlock.put(s_deadlockName,deadLockDetails);
						flag=0;
					}

					// A "victim" line means the next line holds the victim's timestamp and spid,
					// added as a separate row in the current group.
					if ( line.indexOf("victim") > -1 ){
                                                deadLockDetails.add(getVictimString(deadlockCount+1));
						ht_deadlock.put(s_deadlockName,deadLockDetails);
					}
				}
			}
		}

		// The final pass sees every line. Severity and warning matching is done on lower-cased
		// text, while latch and login matching uses the original case. 1205 lines are skipped
		// because the deadlock passes handle them.
		for (int sev_count = 0 ; sev_count < al_logFileLines.size(); sev_count++){
			String unlowerLine = (String) al_logFileLines.get(sev_count);
			String tempLine = unlowerLine.toLowerCase();

			if((tempLine.indexOf("severity") > -1) && (tempLine.indexOf("error: 1205") <0 )){
				addSeverityErrorCode(tempLine, sev_count);
			}
			if(tempLine.indexOf("warning") > -1){
				addWarningDetails(tempLine, sev_count);
			}
			if (unlowerLine.indexOf("A time-out occurred while waiting for buffer latch") > -1) {
				addSeverityErrorCodeForTimedOut(unlowerLine);
			}
			if (unlowerLine.indexOf("Timeout occurred while waiting for latch") > -1) {
				addSeverityErrorCodeForTimedOut(unlowerLine);
			}
			if (unlowerLine.indexOf("Login succeeded") > -1) {
				addLoginSuccess(unlowerLine);
			}

		}
		if (isDebug){
			System.out.println("[MsSqlErrorLogTest]-ht_deadlock before  if condition: " + ht_deadlock.size());
			System.out.println("ht_deadlock----------->"+ht_deadlock);
		}
		// The deadlock measure is the number of table entries, which are groups or processes
		// rather than single rows; s_deadlock is 0 when the table is empty.
		if (ht_deadlock != null && ht_deadlock.size() >0 ){
			if(isDebug) System.out.println("[MsSqlErrorLogTest]-ht_deadlock : " + ht_deadlock);
			int size = ht_deadlock.size();
			Double d = new Double(size);
			measureList.add(d);
			if(isDebug) System.out.println("[MsSqlErrorLogTest]-Deadlocks measure :: " + measureList);
		}else{
			Double p_double = new Double(s_deadlock);
			measureList.add(p_double);
		}

		// Measure order: deadlocks and five severity counts, then file size, growth and warnings
		// when measureCount exceeds 6, then login count when it exceeds 9, giving 6, 9 or 10
		// values.
		measureList.add(new Double(i_severity0_10));
		measureList.add(new Double(i_severity11_16));
		measureList.add(new Double(i_severity17_19));
		measureList.add(new Double(i_severity20_25));
	        measureList.add(new Double(i_severityOthers));

		if (measureCount > 6) {
			measureList.add(new Double(file_sizeMB));
			measureList.add(new Double(growth_Rate));
			measureList.add(new Double(warning_Count));
		}
		if (measureCount > 9) {
			measureList.add(new Double(loginSuccessCount));
		}
		addNewMeasure(measureList);
	}

	/**
	 * Input is lower-cased. For "<date> <time> spid12 warning: low memory." the message becomes
	 * "low memory", with the last character dropped by length()-1. The description comes from the
	 * following lines.
	 */
	private void addWarningDetails(String unstrippedLine, int linecount){
		String warnTime 	= "", warnDate = "", warnSpid = "", warningMessage = "",warnDesc = "";
		
		if (unstrippedLine.indexOf("warning") > -1) {
			int warnIndex= unstrippedLine.indexOf("warning");
			String firstPart = unstrippedLine.substring(0,warnIndex);
			String secondPart = unstrippedLine.substring(warnIndex,unstrippedLine.length());
			warningMessage = secondPart.substring(secondPart.indexOf(":")+1, secondPart.length()-1).trim();

			StringTokenizer first = new StringTokenizer(firstPart," ");

			// Date, time and spid are filled only when exactly three tokens precede "warning";
			// otherwise they stay empty and the timestamp comes out "".
			if (first.countTokens() == 3){
				warnDate = first.nextToken();
				warnTime = first.nextToken();
				warnSpid = first.nextToken();
			}
			warnDesc = getWarnDesc(linecount);

			if (warnDesc != null && warnDesc.length() > 0){
				// The spid prefix is cut from the description; an empty warnSpid is found at index
				// 0, so the text is kept unchanged.
				int indexofSpid = warnDesc.indexOf(warnSpid);
				int spidLength = warnSpid.length();
				if (indexofSpid >= 0){
					warnDesc = warnDesc.substring(indexofSpid +spidLength);
				}
			}

			String timeStamp = getDateFormat(warnDate+" "+warnTime);
			// Row layout: "-", spid, thirteen "-" fields, time, message and description, 18 fields
			// in all.
			String ddLine = "-"+fieldSep+warnSpid+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+timeStamp+fieldSep
							+warningMessage+fieldSep+warnDesc;
			warning_Count++;
			al_warningDetails.add(ddLine);

			if (isDebug) {
				System.out.println("[MsSqlErrorLogTest]-warnDate  > "	+	warnDate);
				System.out.println("[MsSqlErrorLogTest]-warnTime  > "	+	warnTime);
				System.out.println("[MsSqlErrorLogTest]-spid     > "	+	warnSpid);
				System.out.println("[MsSqlErrorLogTest]-WarningMessage > "+warningMessage);
			}
		}

	}

	/**
	 * Splits the lower-cased line on commas, and the first part's five space tokens give date,
	 * time, spid and code. The severity is parsed as a double, so non-numeric text throws and ends
	 * addMeasure for this run without measures.
	 */
	private void addSeverityErrorCode(String unstrippedLine, int lineNo ) {

		String line	=	unstrippedLine;

		String s_errorCode = "",s_severity = "",s_secStatement = "",s_state = "",s_errDate = "";
		String s_errTime = "",s_spid = "",s_junk = "",s_errDesc = "";
		// e.g. <date> <time> <spid> Error: <code>, Severity: <severity>, State: <state>.
		if (line.indexOf("severity") > -1) {
			if(isDebug){
				System.out.println("[MsSqlErrorLogTest]-Severity Line : " + line);
			}
			StringTokenizer	s_secNodes	=	new StringTokenizer(line,",");
			int	size = 0;
			if(s_secNodes != null){
				size	=	s_secNodes.countTokens();
			}
			String s_datePart = "";
			if (size	>=	2)		{
				s_datePart =  s_secNodes.nextToken();
				s_secStatement =	s_secNodes.nextToken();
				if(s_secNodes.hasMoreTokens()){
					s_state = s_secNodes.nextToken();
				}

			}

			StringTokenizer s_dateNodes = new	StringTokenizer(s_datePart,	" ");

			size	=	0;

			if(s_dateNodes !=	null) {
				size = s_dateNodes.countTokens();
			}
			if (size	==	5) {
				s_errDate = s_dateNodes.nextToken();
				s_errTime = s_dateNodes.nextToken();
				s_spid = s_dateNodes.nextToken();
				s_junk = s_dateNodes.nextToken();
				s_errorCode = s_dateNodes.nextToken();
			}

			if(s_secStatement !=null && s_secStatement.length() > 0){
				// Keeps the text after the first colon, such as " 14" from " severity: 14".
				s_secStatement = s_secStatement.substring((s_secStatement.indexOf(":")+1),s_secStatement.length());
			}

			s_severity = s_secStatement.trim();
			double s_sevnumber = new Double(s_severity).doubleValue();
			s_errDesc = getErrorDesc(lineNo);
			String finErrDesc = "";
			// The description loses the text up to and including the spid. For logon-sourced lines
			// without that spid it keeps the text after "Logon"; otherwise it is kept whole.
			if (s_errDesc != null && s_errDesc.length() > 0){
				int indexofSpid = s_errDesc.indexOf(s_spid);
				int spidLength = s_spid.length();
				if (indexofSpid >= 0){
					finErrDesc = s_errDesc.substring(indexofSpid + spidLength);
				}else{
					if (s_spid != null && (s_spid.equalsIgnoreCase("Logon"))){
						finErrDesc = s_errDesc.substring((s_errDesc.indexOf("Logon")+"Logon".length()),s_errDesc.length());
						finErrDesc = finErrDesc.trim();
					}else{
						finErrDesc = s_errDesc;
					}
				}
			}
			s_errDesc = finErrDesc;

			System.out.println("Error Desc __________________:::: "+s_errDesc);
			String timeStamp = getDateFormat(s_errDate+" "+s_errTime);
			// For example " state: 8." becomes " 8." and then " 8"; any period in the text causes
			// the final character to be removed.
			if (s_state.indexOf(":") > -1){
				s_state = s_state.substring(s_state.indexOf(":")+1);
			}

			if(s_state.lastIndexOf(".") > -1){
				s_state = s_state.substring(0,s_state.length()-1);
			}
			// The severity appears in double form, for example 14.0; the row has 18 fields like
			// the 1205 row.
			String ddLine = timeStamp+fieldSep+s_spid+fieldSep
							+s_errorCode+fieldSep+s_sevnumber+fieldSep
							+s_state+fieldSep+s_errDesc+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-";

			// Bands as coded: 0–10, 11–16, 17–20 (counted in i_severity17_19), 21–25 (counted in
			// i_severity20_25), and everything else, including fractions such as 10.5, in
			// "others".
			if (s_sevnumber >= 0 && s_sevnumber <= 10){
				i_severity0_10++;
				al_severity0to10Details.add(ddLine);
			}else if (s_sevnumber >= 11 && s_sevnumber <= 16){
				i_severity11_16++;
				al_severity11to16Details.add(ddLine);
			}else if (s_sevnumber >= 17 && s_sevnumber <= 20){
				i_severity17_19++;
				al_severity17to19Details.add(ddLine);
			}else if (s_sevnumber >= 21 && s_sevnumber <= 25){
				i_severity20_25++;
				al_severity20to25Details.add(ddLine);
			}else {
				i_severityOthers++;
				al_severityOthersDetails.add(ddLine);
			}

			if (isDebug) {
				System.out.println("[MsSqlErrorLogTest]-errDate  > "	+	s_errDate);
				System.out.println("[MsSqlErrorLogTest]-errTime  > "	+	s_errTime);
				System.out.println("[MsSqlErrorLogTest]-spid     > "	+	s_spid);
				System.out.println("[MsSqlErrorLogTest]-junk     > "	+	s_junk);
				System.out.println("[MsSqlErrorLogTest]-errCode  > "+s_errorCode);
				System.out.println("[MsSqlErrorLogTest]-sevState > " + s_state);
			}
		}

	}

	// Latch time-out messages are recorded as severity 17 errors.
	private void addSeverityErrorCodeForTimedOut(String unstrippedLine) {

		// Code and state are "-" because latch messages carry no error header; only date, time and
		// spid are read from the first three space tokens.
		String line	=	unstrippedLine;
		String s_errorCode = "-",s_severity = "-",s_errDate = "";
		String s_errTime = "",s_spid = "",s_errDesc = "-";
		if (line.indexOf("A time-out occurred while waiting for buffer latch") > -1 || line.indexOf("Timeout occurred while waiting for latch") > -1) {
			if(isDebug){
				System.out.println("[MsSqlErrorLogTest]-severity  17 Severity Line : " + line);
			}
			StringTokenizer	s_secNodes	=	new StringTokenizer(line," ");
			s_errDate = s_secNodes.nextToken();
			s_errTime = s_secNodes.nextToken();
			s_spid = s_secNodes.nextToken();

			// The description is the text after the spid token, or the whole line if the spid text
			// is not found.
			int indexofSpid = line.indexOf(s_spid);
			int spidLength = s_spid.length();
			if (indexofSpid >= 0){
			  s_errDesc = line.substring(indexofSpid + spidLength);
			}else{
				s_errDesc = line;
			}

			s_errDesc = s_errDesc.trim();
		}
		if(isDebug){
			System.out.println("severity  17 Error Desc __________________:::: "+s_errDesc);
		}
		// When parsing fails, getDateFormat returns "", which is turned into "-" so the row keeps
		// its field.
		String timeStamp = s_errDate+" "+s_errTime;
		timeStamp = getDateFormat(timeStamp);
		if (timeStamp ==  null || timeStamp.trim().length() ==0)
			timeStamp = "-";
		// Latch time-outs always count in the 17–19 bucket, with severity written as 17.0.
		double s_sevnumber = 17;
		String ddLine = timeStamp+fieldSep+s_spid+fieldSep
						+s_errorCode+fieldSep+s_sevnumber+fieldSep
						+s_severity+fieldSep+s_errDesc+fieldSep
						+"-"+fieldSep+"-"+fieldSep
						+"-"+fieldSep+"-"+fieldSep
						+"-"+fieldSep+"-"+fieldSep
						+"-"+fieldSep+"-"+fieldSep
						+"-"+fieldSep+"-"+fieldSep
						+"-"+fieldSep+"-";
		if(isDebug){
			System.out.println("severity  17  ddLine  : "+ ddLine);
		}
		i_severity17_19++;
		al_severity17to19Details.add(ddLine);
		if (isDebug) {
			System.out.println("[MsSqlErrorLogTest] severity  17-errDate  > "	+	s_errDate);
			System.out.println("[MsSqlErrorLogTest] severity  17-errTime  > "	+	s_errTime);
			System.out.println("[MsSqlErrorLogTest] severity  17-spid     > "	+	s_spid);
			System.out.println("[MsSqlErrorLogTest] severity  17-errCode  > "+s_errorCode);
			System.out.println("[MsSqlErrorLogTest] severity  17-sevState > " + s_severity);
		}

	}
	private void addLoginSuccess(String unstrippedLine) {

		// The first three space tokens are date, time and spid; the message is the text after the
		// spid.
		String line	=	unstrippedLine;
		String s_errDate = "",s_errTime = "",s_spid = "", loginMessage ="";
			StringTokenizer	s_secNodes	=	new StringTokenizer(line," ");
			s_errDate = s_secNodes.nextToken();
			s_errTime = s_secNodes.nextToken();
			s_spid = s_secNodes.nextToken();

			int indexofSpid = line.indexOf(s_spid);
			int spidLength = s_spid.length();
			if (indexofSpid >= 0){
			  loginMessage = line.substring(indexofSpid + spidLength);
			}else{
				loginMessage = line;
			}

			loginMessage = loginMessage.trim();
		String timeStamp = s_errDate+" "+s_errTime;
		timeStamp = getDateFormat(timeStamp);
		if (timeStamp ==  null || timeStamp.trim().length() ==0)
			timeStamp = "-";
			// Row layout: "-", spid, thirteen "-" fields, time, message, then three more "-"
			// fields.
			String ddLine = "-"+fieldSep+s_spid+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-"+fieldSep
							+"-"+fieldSep+timeStamp+fieldSep
							+loginMessage+fieldSep+"-"+fieldSep
							+"-"+fieldSep+"-";
		// Every login is counted, but rows are kept only up to loginSuccsessDDCount unless
		// showAllDD is on. The cap applies to the total held since the last freeTest, not per run.
		loginSuccessCount++;
		if(showAllDD){
			loginSuccessDetails.add(ddLine);
		}else{
			if(loginSuccessDetails.size() < loginSuccsessDDCount){
				loginSuccessDetails.add(ddLine);
			}
		}
	}

	// Reads the lines appended to the log file since the previous call.
	public ArrayList readAllLines() {
		// Line-count based tail: the first call only records how many lines exist, and later calls
		// return the lines past that count and update it.
		BufferedReader inputBufReader = null;
		long size = 0;
		ArrayList readArray = new ArrayList();
		try{
			size = getFileSize();
		}catch(Exception e){
			System.out.println("[MsSqlErrorLogTest]-ERROR : " + e.toString());
		}
		System.out.println("[MsSqlErrorLogTest] Log File Size : " + size);

		// A missing or empty file returns an empty list and leaves countLine unchanged.
		if(size <= 0) return new ArrayList();
		if(isFirstTime){
			countLine = getLinesCount();
			isFirstTime = false;
		}else{
			int count = 0;
			String line = "";
			try {
				inputBufReader = new BufferedReader(new InputStreamReader(new FileInputStream(logFilePath),UTFString));
				while((line = inputBufReader.readLine()) != null) {
					count++;
					try {
						// Pauses 10 ms for every line read, so reading a large file takes time in
						// proportion to its line count.
						Thread.sleep(10);
					} catch (Exception e) {

					}
					if(count > countLine){
						if(isDebug) System.out.println("[MsSqlErrorLogTest] Line == > " + line);
						readArray.add(line);
					}
				}
				countLine = count;
			}catch (Exception e) {
				 e.printStackTrace();
			}finally{
				try{
					inputBufReader.close();
				}catch(Exception e){

				}finally{
							inputBufReader =null;
				}
			}
		}
		if(isDebug) System.out.println("[MsSqlErrorLogTest] countLine == > " + countLine);
		return readArray;

	}

	/**
	 * Counts the lines decoded with UTFString; on a read error it returns the lines counted so
	 * far.
	 */
	public int getLinesCount() {
		BufferedReader inputBufReader = null;
		int count = 0;
		try{
			inputBufReader = new BufferedReader(new InputStreamReader(new FileInputStream(logFilePath),UTFString));
			String line = "";
			while((line = inputBufReader.readLine()) != null){
				count++;
			}

		}catch( Exception e ){
			e.printStackTrace();
			return count;
		}
		finally {
			try{
				inputBufReader.close();
			} catch(Exception excp) {

			}finally{
				inputBufReader =null;
			}
		}
		return count;
	}

	/**
	 * Reports a missing file as FileNotFoundException; readAllLines catches it and treats the size
	 * as 0.
	 */
	public long getFileSize() throws IOException {
		long fileSize = 0;
		File file = new File(logFilePath);
		if (file.exists()) {
			fileSize = file.length();
		} else {
			throw new FileNotFoundException();
		}
		return fileSize;
	}

	/**
	 * Returns the text after the first colon, untrimmed, or "_" for null or text without a colon.
	 * For example "spid: 52 " gives " 52 ".
	 */
	private String remove(String s){
		String variable = "_";
		if (s !=null && s.indexOf(":") > -1) {
			variable = s.substring(s.indexOf(":")+1);
		}
		return variable;

	}

	 /**
	  * Joins the lower-cased, trimmed lines after the given index with no separator, stopping
	  * before the first line containing "requested by:" or at the end of the list.
	  */
	 private String getStatement(int  line_Number) {
		int size = al_logFileLines.size();

		String temp = "";

		line_Number++;
        for (int i1 = line_Number; size > i1; i1++ ){
			String str1 = ((String) al_logFileLines.get(i1)).toLowerCase();
			if (str1.indexOf("requested by:") != -1){
				return temp;
			}else{
				str1 = str1.trim();
				temp += str1;
			}
		}
		return temp;
	}

	/**
	 * Reads the line at the given index, or returns "-" when that index is past the end. It builds
	 * "time<sep>spid" from the text before "spid" and the first token after "spid:". For example
	 * "spid:52" gives "52".
	 */
	private String getVictimString(int line_Number) {
		String result = "-";
		int size = al_logFileLines.size();
		if(size >  line_Number){
			String line = ((String) al_logFileLines.get(line_Number)).toLowerCase();
			String timeStamp = getDateFormat(line.substring(0,line.indexOf("spid")).trim());
			String spidID = "";
			if (line.indexOf("spid:") > -1) {
			 spidID =  getString(line.substring(line.indexOf("spid:")));
		    }
			result = timeStamp+fieldSep+remove(spidID);
		}
		return 	result;
	}


	/**
	 * Returns the first space-separated token, or "-" when there is none.
	 */
	private String getString(String s){
		String value = "-";
		StringTokenizer s1 = new StringTokenizer(s," ");
		if (s1.hasMoreTokens()) value = s1.nextToken();
		return value;

	}

	/**
	 * Joins the following lines, each prefixed with a space, until the next line containing
	 * "severity". Latch time-out and login lines in between are left out of the text.
	 */
	private String getErrorDesc(int lineNumber){
		String message = "";
		lineNumber++;

		if (lineNumber < al_logFileLines.size()){
			for (int i1= lineNumber; i1 < al_logFileLines.size(); i1++) {
				String lineCurr = (String) al_logFileLines.get(i1);
				// latch time-out and login lines are skipped
				if(lineCurr.indexOf("A time-out occurred while waiting for buffer latch") < 0 && lineCurr.indexOf("Timeout occurred while waiting for latch") < 0 && lineCurr.indexOf("Login succeeded") < 0 ) {
					String curLinelowercase = lineCurr.toLowerCase();
       				if (curLinelowercase.indexOf("severity") != -1) {
						return message;
					}else{
						message = message + " " + lineCurr;
					}
				}
			}
		}
		return message;
	}

	/**
	 * Like getErrorDesc, but it stops at a severity, warning, login or latch line instead of
	 * skipping the latter two.
	 */
	private String getWarnDesc(int lineNumber){
		String message = "";
		lineNumber++;

		if (lineNumber < al_logFileLines.size()){
			for (int i1= lineNumber; i1 < al_logFileLines.size(); i1++) {
				String lineCurr = (String) al_logFileLines.get(i1);
				String curLinelowercase = lineCurr.toLowerCase();
				if(curLinelowercase.indexOf("severity") != -1 || curLinelowercase.indexOf("warning") != -1 || curLinelowercase.indexOf("login succeeded") != -1
						|| curLinelowercase.indexOf("a time-out occurred while waiting for buffer latch") != -1
						|| curLinelowercase.indexOf("timeout occurred while waiting for latch") != -1) {
					return message;
				}else{
					message = message + " " + lineCurr;
				}
			}
		}
		return message;
	}

	/**
	 * Reformats "yyyy-MM-dd HH:mm:ss" text to "MM/dd/yyyy HH:mm:ss". parse ignores trailing
	 * characters such as fractional seconds, and unparsable input returns "" after printing the
	 * exception.
	 */
	public String getDateFormat(String s) {
		String str1 = s;
		String str2 = "";

		try{
 			Date date = new Date();
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = (Date) simpledateformat.parse(str1);


			simpledateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			str2 = simpledateformat.format(date);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("" + getClass().getName() + ".getDateFormat() method : " + e.toString());

		}
		return str2.trim();
	}

	/**
	 * Emits measureCount values: position 6 carries file_sizeMB, position 7 carries growth_Rate,
	 * and every other position is 0, including warnings and logins.
	 */
	private void defaultMeasure() {
		ArrayList defaultList = new ArrayList();
		for (int i = 0; i < measureCount; i++) {
			if (measureCount > 6 && i == 6){
				defaultList.add(new Double(file_sizeMB));//-5 when the log file is missing
			}else if (measureCount > 7 && i == 7) {
				defaultList.add(new Double(growth_Rate));//-5 when the log file is missing
			}else 	{
				defaultList.add(new Double(0.0));
			}
		}
		System.out.println(entity+" al :"+defaultList);
		addNewMeasure(defaultList);
	}

	@Override
	public void freeTest() {
		ht_deadlock = new Hashtable();
		al_severity0to10Details = new ArrayList();
		al_severity11to16Details = new ArrayList();
		al_severity17to19Details = new ArrayList();
		al_severity20to25Details = new ArrayList();
		al_severityOthersDetails = new ArrayList();
		al_warningDetails = new ArrayList();
		loginSuccessDetails = new ArrayList();
		tempProcessIDList = new ArrayList();
		tempResourceList = new ArrayList();
	        proceesArrayList = new ArrayList();
		processHashtable = new Hashtable();
		ownerIDArrayList  = new ArrayList();
        finalHashTable = new Hashtable();
		spidArrayList  = new ArrayList();
	}

	/**
	 * On version 2000 it delegates to getPath2000; otherwise it reads
	 * SERVERPROPERTY('ErrorLogFileName'). Either way the result is stored in the path field, and
	 * on failure the previous path (initially "") is returned.
	 */
	private String getPath(String ip,String port,String u,String p, String inst, String dom, String ssl) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		if (isvalidTest.equalsIgnoreCase("2000")) {
			path = getPath2000();
			return path;
		}else {
			query = "SELECT SERVERPROPERTY('ErrorLogFileName')";
		}
		try {
			conn = ConnectionManager.getConnection(entity, ip, useoption, infoProperties, debug,timeoutSecs);
			if (conn == null) {
				logToErrorFile("Error :"," MssqlerrorlogTest connection is null for ",ip);
				return path;
			}
			stmt = conn.createStatement();
			System.out.println("The Query getting executed is :  " + query);
			rs = stmt.executeQuery(query);
			while(rs.next()){
				path = rs.getString(1);
			}
		}catch (Exception l){
			logToErrorFile("Error :"," MssqlerrorlogTest execute query ",l.toString());
			l.printStackTrace();
		}finally{
			if (rs != null){
				closeRs(rs);
			}
			if (stmt != null){
				closeStmt(stmt);
			}
			if (conn != null){
				closeConn(conn);
			}
		}
		return path;
	}

	/**
	 * Reads startup arguments from the registry through xp_regread, opening a new connection for
	 * each query. The value is in the second result column, and an argument starting with "-e" is
	 * taken as the log path with that prefix removed.
	 */
	private String getPath2000() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		list.add("exec master.dbo.xp_regread @rootkey='HKEY_LOCAL_MACHINE',@key='SOFTWARE\\Microsoft\\MSSQLServer\\MSSQLServer\\Parameters', @value_name='SQLArg0'");
		list.add("exec master.dbo.xp_regread @rootkey='HKEY_LOCAL_MACHINE',@key='SOFTWARE\\Microsoft\\MSSQLServer\\MSSQLServer\\Parameters', @value_name='SQLArg1'");
		list.add("exec master.dbo.xp_regread @rootkey='HKEY_LOCAL_MACHINE',@key='SOFTWARE\\Microsoft\\MSSQLServer\\MSSQLServer\\Parameters', @value_name='SQLArg2'");
		System.out.println("The Query List size : " + list.size());
		// The loop starts at index 1, so SQLArg1 and then SQLArg2 are tried, stopping at the first
		// "-e" value.
		for (int i =1; i<list.size(); i++) {
			try {
				query = (String) list.get(i);
				conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);

				if (conn == null) {
					logToErrorFile("ERROR:",entity," connection is null for targetHost :" +targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : " + instance);
					return path;
				}
				try{
					stmt = conn.createStatement();
				}catch (Exception es){
					logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" +targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : " + instance, es.toString());
					closeConn(conn);
					es.printStackTrace();
					return path;
				}
				System.out.println("The Query getting executed is :  " + query);
				rs = stmt.executeQuery(query);

				if(rs.next()){
					path = rs.getString(2);
				}
				if (path.startsWith("-e")){
					path = path.substring(2);
					break;
				}
			}catch (Exception l){
				logToErrorFile("Error :"," MssqlerrorlogTest execute query ",l.toString());
				l.printStackTrace();
			}finally{
				if (rs != null){
					closeRs(rs);
				}
				if (stmt != null){
					closeStmt(stmt);
				}
				if (conn != null){
					closeConn(conn);
				}
			}
		}
		return path;
	}


	private String getVersion() {
		Connection conn  = null;
		Statement stmt = null;
		ResultSet rs = null;
		String serverVersionStr = "";
		String strHomePath = "";
		String querystring1 = "select @@version";
		try {
			conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);

		} catch (Exception ef) {
			closeConn(conn);
			logToErrorFile("MsSqlErrorLogTest:","getVersionMethod","Unable to getconnection for server "+reportingName + " " +ef.toString());
			ef.printStackTrace();
		}
		if (conn == null) {
			logToErrorFile("Error :"," MssqlerrorlogTest connection is null for ",targetHost);
			return serverVersionStr;
		}
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(querystring1);

			while(rs != null && rs.next()) {
				strHomePath = rs.getString(1);
			}
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			if(debug) System.out.println("[MsSqlErrorLogTest] querystring Version=====>" + strHomePath);


			if (strHomePath == null || strHomePath.trim().length() ==0){
				logToErrorFile("MsSqlErrorLogTest:","Query  select @@version returning null ","Hence assuming that this mssql server "+reportingName+" is >2000 version ");
				return strHomePath;
			}
			strHomePath = strHomePath.toUpperCase();
			int l = strHomePath.indexOf("SERVER");
			strHomePath = strHomePath.substring("SERVER".length()+l).trim();

			serverVersionStr = strHomePath.substring(0,4).trim();

			return serverVersionStr;
		} catch (Exception ef) {
			// After an exception it returns whatever strHomePath held at that point, which does
			// not equal "2000" unless parsing had reached that value.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			ef.printStackTrace();
		}

		return strHomePath;
	}

	/**
	 * Closes quietly; a null result set is skipped and close errors are ignored.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
				//do nothing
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
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	// Reads the error log of an AWS RDS instance between the given times.
	private ArrayList getListForAWS(Connection con, String from, String to) {
		ResultSet rs = null;
		ArrayList temp = new ArrayList();
		if (from == null || from.trim().length() == 0) {
			from = "";
		}
		if (to == null || to.trim().length() == 0) {
			to = "";
		}
		// Arguments: log file 0 (the current one), log type 1, two NULL search strings, then the
		// start and end text of the window, placed inside quoted literals.
		String q = "{call rdsadmin.dbo.rds_read_error_log 0, 1, NULL, NULL, '" + from + "', '" + to + "'}";
		System.out.println("Procedure query==========>" + q);
		// A null return tells computeMeasures to add no measures for this run.
		if (con == null) {
			logToErrorFile("Error :"," MssqlerrorlogTest connection is null for ",targetHost);
			System.out.println("Connection null");
			return null;
		}
		CallableStatement cstmt;
		try {
			cstmt = con.prepareCall(q);
		} catch (Exception es) {
			logToErrorFile("Error :",entity ,  " Failed to Create Statement targetHost:" + targetHost + " reportingName :" +reportingName + " Port :" + portNo);
			closeConn(con);
			return temp;
		}
		try {
			// Each row becomes "timestamp source       text ", which puts date, time and source
			// first so the parsers can split them off as date, time and spid.
			rs = cstmt.executeQuery();
			while(rs.next()){
				String timeStamp = rs.getString(1);
				String source = rs.getString(2);
				String text = rs.getString(3);
				String strVal = text+" ";
				temp.add(timeStamp+" "+source+"       "+strVal);
			}
		} catch (SQLException e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println(entity + " errorMsg :" + errorMsg);
			// A "must return a result set" error is treated as no rows and returns the list
			// collected so far; any other SQL error returns null.
			if (errorMsg != null && errorMsg.indexOf("The executeQuery method must return a result set.") < 0) {
				e.printStackTrace();
				logToErrorFile("Error :", entity, " errorMsg :" + errorMsg + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance :" + instance + " currentTime :" + new Date());
				temp = null;
			}
			return temp;
		} finally {
			// This method closes the connection it was given, so the caller must not use it
			// afterwards.
			closeRs(rs);
			closeStmt(cstmt);
			closeConn(con);
		}
		return temp;
	}

	// Reads the SQL Server error log between the given times.
	private ArrayList getList(Connection con, String from, String to) {
		ResultSet rs = null;
		ArrayList temp = new ArrayList();
		if (from == null || from.trim().length() == 0) {
			from = "";
		}
		if (to == null || to.trim().length() == 0) {
			to = "";
		}
		// xp_readerrorlog takes the same arguments: log 0 (current), type 1 (the server error
		// log), two NULL search strings and the window bounds.
		String q = "{call xp_readerrorlog 0, 1, NULL, NULL, '" + from + "', '" + to + "'}";
		System.out.println("Procedure query==========>" + q);
		if (con == null) {
			logToErrorFile("Error :"," MssqlerrorlogTest connection is null for ",targetHost);
			System.out.println("Connection null");
			return null;
		}
		CallableStatement cstmt;
		try {
			cstmt = con.prepareCall(q);
		} catch (Exception es) {
			logToErrorFile("Error :",entity ,  " Failed to Create Statement targetHost:" + targetHost + " reportingName :" +reportingName + " Port :" + portNo);
			closeConn(con);
			return temp;
		}
		try {
			// Rows are formatted like the RDS variant, so addMeasure sees one line shape from both
			// sources.
			rs = cstmt.executeQuery();
			while(rs.next()){
				String timeStamp = rs.getString(1);
				String source = rs.getString(2);
				String text = rs.getString(3);
				String strVal = text+" ";
				temp.add(timeStamp+" "+source+"       "+strVal);
			}
		} catch (SQLException e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println(entity + " errorMsg :" + errorMsg);
			// Same rule as the RDS reader: the "must return a result set" error means no rows,
			// while other SQL errors return null so the run adds no measures.
			if (errorMsg != null && errorMsg.indexOf("The executeQuery method must return a result set.") < 0) {
				e.printStackTrace();
				logToErrorFile("Error :", entity, " errorMsg :" + errorMsg + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance :" + instance + " currentTime :" + new Date());
				temp = null;
			}
			return temp;
		} finally {
			closeRs(rs);
			closeStmt(cstmt);
			closeConn(con);
		}
		return temp;
	}

	/**
	 * Returns the trimmed text; a null argument throws.
	 */
	private String checkStr(String str) {
	   String tes = "";
	   tes = str.trim();
	   return tes;
	}
	/**
	 * Decodes the first line in the platform default encoding and joins the decimal codes of its
	 * first two characters. "254255" selects UTF-16BE, "255254" selects UTF-16LE, and anything
	 * else selects plain UTF-16.
	 */
	private String check_UTF_format(String path, String encoding){
		String charset="";
		BufferedReader br = null;
		try{
			br=new BufferedReader(new InputStreamReader(new FileInputStream(path), encoding));
			String line = br.readLine();
			System.out.println("line"+line);
			// An empty file or empty first line returns "", as does any exception, including a
			// first line of only one character.
			if(line==null) return "";
			char[] charray = line.toCharArray();
			if(charray.length==0) return "";
			StringBuffer sb= new StringBuffer();
			String test="";
			sb.append((int)charray[0]);
			sb.append((int)charray[1]);
			test=sb.toString();
			System.out.println("Character array-------->"+((int)charray[0]));
			System.out.println("Character array-------->"+((int)charray[1]));
			System.out.println("Test-------->"+test);
			if(test.equals("254255")){
				charset="UTF-16BE";
				br.close();
				return charset;
			}else
			if(test.equals("255254")){
				charset="UTF-16LE";
				br.close();
				return charset;
			}else{
				charset="UTF-16";
				br.close();
				return charset;
			}
		}catch(Exception e){
			if (br!=null)
			{
				try
				{
					br.close();
					return "";
				}
				catch(Exception e1){
					return "";
				}
			}
			return "";
		}
	}

	/**
	 * Runs a single computeMeasures from the command line with an empty parameter map, which
	 * computeMeasures does not read.
	 */
	public static void main(String[] args) {
		Hashtable argMap = new Hashtable();
		MsSqlErrorLogTest osTest = new MsSqlErrorLogTest(args);
    		osTest.computeMeasures(argMap);
	}
}
