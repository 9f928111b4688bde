/*
 * Polls a MySQL server's backup_history and backup_progress tables and reports four measures per
 * cycle: successful backups, failed backups, backups still in progress and the longest qualifying
 * successful duration. Detail rows for each kind are stored as separator-joined strings in three
 * public lists. The constructor turns the parameters into a JDBC URL and connection Properties.
 * Each computeMeasures call opens its own connection. The first call only records the newest
 * start_time and current_time as baselines and reports -5 for every measure. Later calls fetch
 * rows newer than those baselines and then move them forward.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

@SuppressWarnings("rawtypes")
public class MySQLBackupStTest extends GenericTest {
	/**
	 * Connection parameters; a value of "NULL" or "none" in any case is treated as absent and
	 * stored as "".
	 */
	private String dbName = "", userName = "", password = "", debugFlag = "";
	private String mysqlURL = "";
	private Properties props = null;
	/**
	 * Static, so every instance shares one separator; the constructor fills it once, lazily, from
	 * EgTesterInfo while holding sync0.
	 */
	private static String fieldSep = new String("");
	/**
	 * Built with new String, so the lock is a distinct object rather than the interned literal
	 * "x".
	 */
	private static String sync0 = new String("x");
	
	private boolean isSSL = false;
	private String mysqlDriver = "com.mysql.cj.jdbc.Driver";
	
	/**
	 * Stays true until the backup_progress baseline query returns a result set, so a failing first
	 * query repeats the baseline step on the next call.
	 */
	private boolean isFirstTime = true;
	/**
	 * Lower bound for backup_history.start_time in later queries; moved to that cycle's maximum
	 * start_time after the measures are added.
	 */
	private String prevStartTime = "";
	
	/**
	 * Detail rows for the current cycle, rebuilt at the start of every computeMeasures call and
	 * cleared again by freeTest.
	 */
	public ArrayList maxDurBackupList=new ArrayList();
	public ArrayList failedBackupList=new ArrayList();
	public ArrayList runningBackupList=new ArrayList();
	/**
	 * Minimum rounded duration for a successful backup to be listed; it stays 0 when the parameter
	 * is absent or unparsable, which admits every non-negative duration.
	 */
	private int durationMinutes=0;
	/**
	 * Lower bound for backup_progress.current_time; it is advanced from the newest in-progress row
	 * found, not from a maximum query.
	 */
	private String prevCurrentTime = "";
	
	private String trustCertificate="", trustCertificatePassword="";
	private String verifyCA="";
	private boolean isVerifyCA=false;
	private String keyCertificate="", keyCertificatePassword="";
	
	private String allowPublicKey=null;
	private boolean isAllowPublicKey=false;
	/**
	 * Throttles the "backups not found" INFO message written while the backup_history table is
	 * missing.
	 */
	private int msgLogCounter = 0;
	
	
	public MySQLBackupStTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		props = new Properties();
		
		dbName = getValueForParam("db");
		
		
		userName = getValueForParam("userName");
		password = getValueForParam("password");
		
		allowPublicKey = getValueForParam("allow_public_key");
		
		// Accepts "true", "y" or "yes" in any case after trimming; null or anything else leaves
		// public key retrieval off.
		if(allowPublicKey!=null && (allowPublicKey.trim().equalsIgnoreCase("true") || allowPublicKey.trim().equalsIgnoreCase("y") || allowPublicKey.trim().equalsIgnoreCase("yes"))) 
		{
			isAllowPublicKey=true;
		}
		else
		{
			isAllowPublicKey=false;
		}
		
		if(dbName==null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none")){
			dbName = "";
	    } 
		if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = "";
	    } 

		if(password==null|| password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password = "";
	    }
		verifyCA=getValueForParam("verify_ca");
	    
	    trustCertificatePassword=getValueForParam("truststore_password");
	    keyCertificatePassword=getValueForParam("keystore_password");
	    
	    // The parameter name includes the unit text, so the value must match the name exactly as
	    // written.
	    String durationMinutesStr = getValueForParam("maximum_duration(minutes)");
	    if(durationMinutesStr!=null && !durationMinutesStr.equalsIgnoreCase("none"))
	    {
	    	try{
	    		durationMinutes=Integer.parseInt(durationMinutesStr);
	    	}
	    	catch(NumberFormatException e)
	    	{
	    		// A non-numeric value is reported to stderr and falls back to 0, so no successful
	    		// backup is filtered out by duration.
	    		durationMinutes=0;
	    		e.printStackTrace();
	    	}
	    }
	    
	    String ssl = getValueForParam("ssl"); 
		if(ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) 
		{
			isSSL=true;
		}
		else
		{
			isSSL=false;
		}
		
		
		if(verifyCA!=null && (verifyCA.trim().equalsIgnoreCase("true") || verifyCA.trim().equalsIgnoreCase("y") || verifyCA.trim().equalsIgnoreCase("yes"))) 
		{
			isVerifyCA=true;
		}
		if(isSSL){
			if(isVerifyCA)
			{
				mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}
			else
			{
				mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}
		}
		else{
				mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?useSSL=false&serverTimezone=UTC";
		}
		
		if(isAllowPublicKey)
		{
			mysqlURL=mysqlURL+"&allowPublicKeyRetrieval=true";
		}
		else
		{
			mysqlURL=mysqlURL+"&allowPublicKeyRetrieval=false";
		}
			
	   props.setProperty("user", userName);
	   props.setProperty("password", password);
	    
	   // Keystore properties are set only when SSL and CA verification are both on; otherwise the
	   // driver gets just user and password.
	   if(isSSL && isVerifyCA)
	   {
		    // Store paths sit under the install directory's JRE security folder. On an OS name
		    // that matches none of win, nix, nux or aix, both paths stay empty and the URLs below
		    // become just "file:".
		    String osName = System.getProperty("os.name").toLowerCase();
		    
		    if ( osName.indexOf( "win" ) > -1 )
		    {
		    	trustCertificate=EgInstallInfo.getInstallDir()+"\\JRE\\lib\\security\\"+"cacerts";
		    	keyCertificate=EgInstallInfo.getInstallDir()+"\\JRE\\lib\\security\\"+"keystore";
		    }
		    else if ( osName.indexOf( "nix" ) > -1 || osName.indexOf( "nux" ) > -1 || osName.indexOf( "aix" ) > -1 )
		    {
			     trustCertificate=EgInstallInfo.getInstallDir()+"/JRE/lib/security/"+"cacerts";
			     keyCertificate=EgInstallInfo.getInstallDir()+"/JRE/lib/security/"+"keystore";
		    }
		    
			if(trustCertificate==null || trustCertificate.equalsIgnoreCase("none") || trustCertificate.equalsIgnoreCase("NULL")) 
			{
				trustCertificate="";
				logToErrorFile("Error : ", entity+"trustCertificate key file is null or empty.", 
	    				"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			}
			
			// An absent truststore password is logged but still sent to the driver as an empty
			// string.
			if(trustCertificatePassword==null || trustCertificatePassword.equalsIgnoreCase("none") || trustCertificatePassword.equalsIgnoreCase("NULL")) 
			{
				trustCertificatePassword="";
				logToErrorFile("Error : ", entity+"trustCertificatePassword is null or empty.", 
	    				"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			}
			
			if(keyCertificate==null || keyCertificate.equalsIgnoreCase("none") || keyCertificate.equalsIgnoreCase("NULL")) 
			{
				keyCertificate="";
			}
			
			if(keyCertificatePassword==null || keyCertificatePassword.equalsIgnoreCase("none") || keyCertificatePassword.equalsIgnoreCase("NULL")) 
			{
				keyCertificatePassword="";
			}
			
			props.setProperty("trustCertificateKeyStoreUrl","file:"+trustCertificate);
			props.setProperty("trustCertificateKeyStorePassword",trustCertificatePassword);
			
			//populate client keystore properties only when a keystore password is given
			if(keyCertificatePassword!=null && keyCertificatePassword.trim().length()>0)
			{
				if(keyCertificate!=null)
				{
					props.setProperty("clientCertificateKeyStoreUrl","file:"+keyCertificate);
					props.setProperty("clientCertificateKeyStorePassword",keyCertificatePassword);
				}
			}
	   }
	    
		
		
		// Double-checked so only the first constructor to get here reads the separator, and later
		// instances skip the lock.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		
		needAgentlessDD=true;
	}


	/**
	 * Each call opens a connection, either records baselines (first call) or computes measures
	 * against them, and closes everything in the finally block. An early return or exception
	 * before addNewMeasure leaves that cycle with no measures.
	 */
	@Override
	public void computeMeasures(Hashtable hashtable) 
	{
  
		Connection conn = null;
		Statement stmt = null;
	    ResultSet rs = null;
	    // Fresh lists each cycle, so callers reading the public fields never see the previous
	    // cycle's rows.
	    maxDurBackupList=new ArrayList();
    	failedBackupList=new ArrayList();
    	runningBackupList=new ArrayList();
	    
		try{
			try {  
				// A missing driver class raises ClassNotFoundException, which reaches the outer
				// catch and yields no measures.
				Class.forName(mysqlDriver);
				try{
					// A connection failure is logged and leaves conn null, which the next check
					// turns into an early return.
					conn = DriverManager.getConnection(mysqlURL, props);
				}catch(Exception e){	
					e.printStackTrace();
					this.logToErrorFile("Error :"+entity," Failed to get connection for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName, e.toString());
				}
				
				if(conn == null){ 
					System.out.println(entity+" Connection is null"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
					this.logToErrorFile("Error  :",entity," Connection is null"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
					// Returns without adding any measures; the finally block still runs.
					return;
				}else{
					System.out.println(entity+" Connection established successfully..");
							
					try{
						stmt = conn.createStatement();
					}catch(Exception e){	
						e.printStackTrace();
						this.logToErrorFile("Error :"+entity," Failed to create statement for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName, e.toString());
						// Closed here because of the early return; the finally block closes it
						// again, and closeConn swallows any error from that.
						closeConn(conn);
						return;
					}
					
					
					// For First Time , to get Max Start Time as prevStartTime
					if(isFirstTime)
					{
						// Takes the newest backup start as the baseline, so backups that finished
						// before monitoring began are never counted.
						String startTimeQry="select max(start_time) from mysql.backup_history limit 1";
						System.out.println(entity+" startTimeQuery :"+startTimeQry);
						
						try{
							rs=stmt.executeQuery(startTimeQry );
						}catch(Exception e){
							String errMsg=e.toString();
							System.out.println(entity+" errMsg :"+errMsg+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
							if(errMsg!=null && errMsg.indexOf("Table 'mysql.backup_history' doesn't exist") > -1){
								// Logs on the first occurrence and then on every fourth: the
								// counter goes 0 (log, reset, becomes 1), then 2, 3, 4, and at 4
								// it logs and resets again.
								if(msgLogCounter > 3 || msgLogCounter == 0){
									this.logToErrorFile("INFO :",entity," MySQL Backups Not Found for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
									msgLogCounter = 0;
								}
								msgLogCounter++;
							}else{
								e.printStackTrace();
							}
						}
						// rs is still null when the query above failed on this first call, so the
						// baseline stays "".
						if(rs!=null)
						{
							while(rs.next())
							{
								String startTime=rs.getString(1);
								// Drops fractional seconds so the value fits the '%Y-%m-%d
								// %H:%i:%s' format used later; for example "10:15:30.0" becomes
								// "10:15:30".
								if(startTime!=null && startTime.indexOf(".")>-1) startTime=startTime.substring(0,startTime.indexOf("."));
								prevStartTime=startTime;
							}
							closeRS(rs);
							System.out.println(entity+" prevStartTime :"+prevStartTime);
						}
						
						String currentTimeQry="select  max(a.current_time) from mysql.backup_progress a limit 1";
						System.out.println(entity+" currentTimeQry :"+currentTimeQry);
						
						try{
							rs=stmt.executeQuery(currentTimeQry );
						}catch(Exception e){
							String errMsg=e.toString();
							System.out.println(entity+" errMsg :"+errMsg+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
							if(errMsg!=null && errMsg.indexOf("Table 'mysql.backup_progress' doesn't exist") > -1){
							System.out.println(entity+" MySQL Backups Not Found('mysql.backup_progress') for targetHost: :"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
							}else{
								e.printStackTrace();
							}
						}
						if(rs!=null)
						{
							while(rs.next())
							{
								String currentTime=rs.getString(1);
								if(currentTime!=null && currentTime.indexOf(".")>-1) currentTime=currentTime.substring(0,currentTime.indexOf("."));
								prevCurrentTime=currentTime;
							}
							// The first-call phase ends only here, after the backup_progress
							// baseline is read.
							isFirstTime=false;
							System.out.println(entity+" prevCurrentTime :"+prevCurrentTime);
						}
						// Baseline cycles report -5 for each of measureCount measures instead of
						// real counts.
						ArrayList measureList=new ArrayList();
						for(int i=0;i<measureCount;i++)
						{
							measureList.add(new Double(-5.0));
						}
						System.out.println(entity+" measureList "+measureList);
						addNewMeasure(measureList);
						
					}
					else
					{
						// Proceeds unless a baseline is empty or blank. An empty baseline, left
						// when a first-call query failed, sends -5 for every measure below.
						if((prevStartTime==null || prevStartTime.trim().length()!=0) && (prevCurrentTime==null || prevCurrentTime.trim().length()!=0))
						{
							
							// Baselines are spliced into the SQL text and act as strict lower
							// bounds, so a backup starting at exactly the baseline time is not
							// counted.
							String selectSuccessQry="select count(*) from mysql.backup_history "
									+ " where start_time>DATE_FORMAT('"+prevStartTime+"','%Y-%m-%d %H:%i:%s') and exit_state='SUCCESS'";
							// Joins each failed backup to its progress rows, so a failure with
							// several progress rows produces several detail rows and adds that
							// many to failureCount.
							String selectFailureQry="select a.backup_id,start_time,end_time,binlog_file,backup_type,lock_time,last_error,b.current_time,current_state from mysql.backup_history a,mysql.backup_progress b "
									+ " where start_time>DATE_FORMAT('"+prevStartTime+"','%Y-%m-%d %H:%i:%s') "
										+ "and exit_state='FAILURE' and a.backup_id=b.backup_id"; 
							
							// Selects progress rows newer than the baseline for backups with no
							// newer "returns success." or "returns failure." row, newest first.
							// The grouping code below depends on this order.
							String selectRunningQry="select backup_id,error_message,a.current_time,current_state from mysql.backup_PROGRESS a"
									+ " where backup_id not in(select distinct backup_id from mysql.backup_PROGRESS b"
									+ " where b.current_time>DATE_FORMAT('"+prevCurrentTime+"','%Y-%m-%d %H:%i:%s') and current_state  in ('mysqlbackup returns success.','mysqlbackup returns failure.'))"
									+ " and a.current_time>DATE_FORMAT('"+prevCurrentTime+"','%Y-%m-%d %H:%i:%s') order by a.current_time desc";
							
							
							// Duration is rounded to whole minutes; for example, a start of
							// 10:00:00 and an end of 10:44:40 gives 2680 s / 60 = 44.67, which
							// becomes 45. Rows come longest first.
							String selectDurationQry="select backup_id,start_time,end_time,ROUND(TIME_TO_SEC(timediff(end_time,start_time))/60) Duration_mins ,"
									+ "binlog_file,backup_type,lock_time,exit_state as State,last_error "
									+ "from mysql.backup_history  where start_time>DATE_FORMAT('"+prevStartTime+"','%Y-%m-%d %H:%i:%s') "
											+ "and exit_state='SUCCESS'  order by Duration_mins desc";
							// Read before the other queries; its result becomes the next
							// start_time baseline only after this cycle's measures are added.
							String selectMaxStartTimeQry="select max(start_time) from mysql.backup_history limit 1";
							
							System.out.println(entity+" selectSuccessQry :"+selectSuccessQry);
							System.out.println(entity+" selectFailureQry :"+selectFailureQry);
							System.out.println(entity+" selectRunningQry :"+selectRunningQry);
							System.out.println(entity+" selectDurationQry :"+selectDurationQry);
							
							String maxStartTime="";
		
							// Not caught locally; any SQL error here goes to the outer catch, and
							// this cycle adds no measures unless backup_history is missing.
							rs = stmt.executeQuery(selectMaxStartTimeQry);
							while(rs.next()){
								maxStartTime= rs.getString(1);
								if(maxStartTime!=null && maxStartTime.indexOf(".")>-1) maxStartTime=maxStartTime.substring(0,maxStartTime.indexOf("."));
							}
							closeRS(rs);
							
							double successCount=0D;
							double failureCount=0D;
							double runningCount=0D;
							double maxDuration=0D;
							
							
							//Success Backup Count
							rs = stmt.executeQuery(selectSuccessQry);
							while(rs.next()){
								// count(*) returns one row, so the loop runs once.
								successCount= rs.getDouble(1);
			 					}
							closeRS(rs);
							
							
							//Failed backup details
							failureCount=0D;
							double failedBackupId=0D;
							String failedBackupStartTime="";
							String failedBackupEndTime="";
							String failedBackupBinlogFile="";
							String failedBackupType="";
							String failedBackupLockTime="";
							String failedBackupLastError="";
							String failedCurrTime="";
							String failedCurrState="";
							
							rs = stmt.executeQuery(selectFailureQry);
			  			
							// Each row uses a 12-column layout shared with the running and
							// duration rows: id, start, end, duration, binlog, type, lock, state,
							// error, current time, current state and one trailing column. "-"
							// fills the duration, state and final columns. The id is read as a
							// double, so 17 is written as "17.0".
							while(rs.next()){
								failureCount= failureCount+1;
								failedBackupId= rs.getDouble(1);
								failedBackupStartTime= rs.getString(2);
								failedBackupEndTime= rs.getString(3);
								failedBackupBinlogFile= rs.getString(4);			
								failedBackupType= rs.getString(5);			
								failedBackupLockTime= rs.getString(6);
								failedBackupLastError= rs.getString(7);
								failedCurrTime= rs.getString(8);			
								failedCurrState= rs.getString(9);
								// Only the optional text columns are normalized; start and end
								// times are concatenated as returned, including null.
								failedBackupBinlogFile=getDDValue(failedBackupBinlogFile);
								failedBackupType=getDDValue(failedBackupType);
								failedBackupLockTime=getDDValue(failedBackupLockTime);
								failedBackupLastError=getDDValue(failedBackupLastError);
								failedCurrTime=getDDValue(failedCurrTime);
								failedCurrState=getDDValue(failedCurrState);
								String failedStRow=failedBackupId+fieldSep+failedBackupStartTime+fieldSep+failedBackupEndTime+fieldSep+"-"+fieldSep+failedBackupBinlogFile+fieldSep+failedBackupType+fieldSep+failedBackupLockTime+fieldSep+"-"+fieldSep+failedBackupLastError+fieldSep+failedCurrTime+fieldSep+failedCurrState+fieldSep+"-";
								failedBackupList.add(failedStRow);
								}
							closeRS(rs);
							System.out.println(entity+" failedBackupList :"+failedBackupList);
							
							//backup_progress details
							runningCount=0D;
							String runningCurrTime="";
							String runningBackupId="";
							String runningErrMsg="";
							String runningCurrState="";
							// A local flag that shadows the field; it marks the first, and
							// therefore newest, row of this result.
							boolean isFirstTime=true;
							
							Hashtable ddCntntHash = new Hashtable();
							
							rs = stmt.executeQuery(selectRunningQry);
							while(rs.next()){
								runningBackupId= rs.getString(1);
								runningErrMsg= rs.getString(2);			
								runningCurrTime= rs.getString(3);
								runningCurrState= rs.getString(4);	
								// Rows with a blank backup_id are skipped entirely and do not move
								// the baseline.
								if (runningBackupId != null && runningBackupId.trim().length() != 0) {
									runningErrMsg=getDDValue(runningErrMsg);
									runningCurrTime=getDDValue(runningCurrTime);
									runningCurrState=getDDValue(runningCurrState);
									
									// "-" means getDDValue found no time, so the baseline is not
									// moved to a placeholder.
									if(!runningCurrTime.equalsIgnoreCase("-")) 
									{
										if(runningCurrTime.indexOf(".")>-1) runningCurrTime=runningCurrTime.substring(0, runningCurrTime.indexOf("."));
										// newest row comes first; it becomes the next lower bound
										if(isFirstTime)
										{
											prevCurrentTime=runningCurrTime;
											isFirstTime=false;
										}
										
									}
									ArrayList arrList = new ArrayList();
									arrList.add(runningBackupId);
									arrList.add(runningErrMsg);
									arrList.add(runningCurrTime);
									arrList.add(runningCurrState);
									
									// Groups progress rows by backup_id, keeping the query's
									// newest-first order within each group.
									if (ddCntntHash != null && !ddCntntHash.containsKey(runningBackupId)) {
										ArrayList innerContent = new ArrayList();
										innerContent.add(arrList);
										ddCntntHash.put(runningBackupId, innerContent);
									} else {
										ArrayList innerContent = (ArrayList) ddCntntHash.get(runningBackupId);
										innerContent.add(arrList);
										ddCntntHash.put(runningBackupId, innerContent);
									}
									
								}
								
							}
							closeRS(rs);
							System.out.println(entity+" ddInfoHash :"+ddCntntHash);
							Hashtable backupDDContentHash=new Hashtable();
							
							// Builds one string per backup. Its 11 prefix columns carry the id and
							// the newest row's error message in the error column, followed by an
							// HTML table of every progress row as the final column.
							if (ddCntntHash != null && ddCntntHash.size() > 0) {
								Enumeration keys = ddCntntHash.keys();
								while (keys.hasMoreElements()) {
									String backupid = (String) keys.nextElement();
									if (backupid == null || backupid.trim().length() == 0) {
										continue;
									}
									
									ArrayList arrList = (ArrayList) ddCntntHash.get(backupid);
									
									if (arrList == null || arrList.size() == 0) {
										continue;
									}
									String col1="";
									String col2="";
									String rowPrefix="";
									
									StringBuffer sb = new StringBuffer();
									sb.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>");
									String headCol1= "Current time";
									String headCol2= "Current state";
									
									ArrayList dataContents = new ArrayList();
									
									for (int j = 0; j < arrList.size(); j++) {
										ArrayList colList = (ArrayList) arrList.get(j);
										if(j==0)
										{
											String backupId1 = (String) colList.get(0);
											col1 = (String) colList.get(1);
											// rowPrefix is taken from the newest row only; the
											// table rows below cover every row, including this
											// one.
											rowPrefix = backupId1+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+col1+fieldSep+"-"+fieldSep+"-";
											sb.append("<tr><td align='left' class='lineright padding4 table_head' style='font-size: 12px !important'>"+headCol1+"</td>"+
													"<td align='left' class='lineright padding4 table_head' style='font-size: 12px !important'>"+headCol2+"</td></tr>");
										}
										
										col1 = (String) colList.get(2);
										col2 = (String) colList.get(3);
										sb.append("<tr><td align='left' class='padding2 tdborder_ad fontSizethrshold'>"+col1+"</td>"+
												"<td align='left' class='padding2 tdborder_ad fontSizethrshold'>"+col2+"</td></tr>");
										
									}
									sb.append("</table>");
									// The 11-column prefix plus the table string makes the same
									// 12-column layout as the failed and duration rows.
									dataContents.add(rowPrefix+fieldSep+sb.toString());
									
									backupDDContentHash.put(backupid, dataContents);
								}
								
							}
							
							System.out.println(entity+" ddContentHash :"+backupDDContentHash);
							
							if (backupDDContentHash != null && backupDDContentHash.size() > 0)
							{
								// Counts distinct backup ids, not progress rows; for example,
								// three rows for one backup count as 1.
								runningCount=backupDDContentHash.size();
								ArrayList innerCntents = new ArrayList();
								Enumeration keys = backupDDContentHash.keys();
								// Hashtable enumeration order is unspecified, so runningBackupList
								// order can differ from the query order.
								while (keys.hasMoreElements()) 
								{
									String backupid = (String) keys.nextElement();
									if (backupid == null || backupid.trim().length() == 0) {
										continue;
									}
									ArrayList arrList = (ArrayList) backupDDContentHash.get(backupid);
									
									if(arrList!=null && arrList.size()>0)
									{
										innerCntents.add((String) (arrList.get(0)));
									}
				
								}
								runningBackupList=innerCntents;
							}
							
							System.out.println(entity+" runningBackupList :"+runningBackupList);
							
							//Maximum Duration Details
							int sno=0;
							maxDuration=0D;
							
						double duration=0D;
							String durStTime="";
							String durEndTime="";
							String durBinlogFile="";
							String durBackupType="";
							String durLockTime="";
							String durState="";
							String durError="";
							double backupId=0D;
							
							rs = stmt.executeQuery(selectDurationQry);
							while(rs.next()){
								 backupId= rs.getDouble(1);
								 durStTime= rs.getString(2);
								 durEndTime= rs.getString(3);
								 duration= rs.getDouble(4);
								 durBinlogFile= rs.getString(5);
								 durBackupType= rs.getString(6);
								 durLockTime= rs.getString(7);
								 durState= rs.getString(8);
								 durError= rs.getString(9);
								 
								 // Only rows at or above the threshold are kept. Because rows are
								 // sorted longest first, the first kept row gives maxDuration. For
								 // example, with a threshold of 30 and durations 45 and 20,
								 // maxDuration is 45 with one row; if none qualify it stays 0.
								 if(duration >=durationMinutes)
								 {
									 if(sno==0) maxDuration=duration;
									 String durRow=backupId+fieldSep+durStTime+fieldSep+durEndTime+fieldSep+duration+fieldSep+durBinlogFile+fieldSep+durBackupType+fieldSep+durLockTime+fieldSep+durState+fieldSep+durError+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
									 maxDurBackupList.add(durRow);
									 sno=sno+1;
								 }
								 
							}
							// Closed before the measures are built; the finally block repeats
							// these closes, and the helpers swallow any error from that.
							closeRS(rs);
							closeST(stmt);
							closeConn(conn);
							
							System.out.println(entity+" maxDurBackupList :"+maxDurBackupList);
							
							// Exactly four values, in the fixed order success, failure, running
							// and max duration.
							ArrayList measureList=new ArrayList();
							measureList.add(new Double(successCount));
							measureList.add(new Double(failureCount));
							measureList.add(new Double(runningCount));
							measureList.add(new Double(maxDuration));
							System.out.println(entity+" measureList :"+measureList);
							addNewMeasure(measureList);
							// Moved only after a full successful cycle, so a failure partway
							// through repeats the same window next time.
							prevStartTime=maxStartTime;
							
						}
						else
						{
							ArrayList measureList=new ArrayList();
							for(int i=0;i<measureCount;i++)
							{
								measureList.add(new Double(-5.0));
							}
							System.out.println(entity+" couldnot get prevStartTime, so pass -5 "+" measureList "+measureList);
							addNewMeasure(measureList);
						}
					}
			}
		}
		catch(Exception e){	
			// Any exception in the try ends up here. Only a missing backup_history table, matched
			// by message text, still reports four -5 values; every other error leaves the cycle
			// without measures.
			String msg=e.toString();
			logToErrorFile(entity," Exception occuerd while executing computeMeasures() for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName, msg);
			e.printStackTrace();
			if(msg.contains("Table 'mysql.backup_history' doesn't exist"))
			{
				ArrayList measureList=new ArrayList();
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				addNewMeasure(measureList);
			}
		}
		}
	    finally{
	    		// Runs on every path, including early returns; objects already closed are closed
	    		// again without effect on the result.
	    		try {
	    			closeRS(rs);
	    			closeST(stmt);
	    			closeConn(conn);	
	    		}catch (Exception e) {	
	    			e.printStackTrace();
	    		}
		}
		
	}

	/**
	 * Drops the detail rows, so later reads of the public lists see empty lists until the next
	 * cycle.
	 */
	@Override
	public void freeTest() {
	
		maxDurBackupList=new ArrayList();
    	failedBackupList=new ArrayList();
    	runningBackupList=new ArrayList();
	}
	
	/**
	 * Each close helper checks for null and swallows close errors, so cleanup in catch and finally
	 * blocks never throws.
	 */
	void closeRS(ResultSet r){  try{ if(r!=null)r.close(); r=null;}catch(Exception e){ r=null;}}
	void closeST(Statement s){  try{ if(s!=null)s.close(); s=null;}catch(Exception e){ s=null;}}
	void closeConn(Connection c){  try{ if(c!=null)c.close(); c=null; }catch(Exception e){ c=null;}}
	
	/**
	 * Trims the value and maps null or blank input to "-"; for example, "  full " becomes "full"
	 * and null becomes "-".
	 */
	private String getDDValue(String value)
	 {
	  String ddVal="-";
	  if(value!=null && value.trim().length()!=0) ddVal=value.trim();
	  return ddVal;
	 }
	
	/**
	 * Runs one instance forever with a 3-second pause between cycles; an interrupted sleep is
	 * ignored and polling continues.
	 */
	public static void main(String[] args) {
		MySQLBackupStTest mysqlBackupstTest = new MySQLBackupStTest(args);
		int count=0;
		while(true)
		{
			count++;
			try {
					Thread.sleep(3000);
			} catch (Exception e) {
			
			}
			mysqlBackupstTest.computeMeasures(new Hashtable());
		
		}

	}

}
