/*
 * Collects per-session profile container measures on a Windows host and reports one measure list
 * per user session. Each computeMeasures run lists the current sessions whose client name starts
 * with "rdp-", checks the "frxsvc" service, runs a script whose first output row carries "Profile
 * Enabled", "Session Info" and "Disk Info" entries, and reads the newest "ODFC-" log file to time
 * logon stages. Session ids link these sources: the session list gives ids per user, script
 * records are looked up by id, and log lines are grouped by a key matched against a field of the
 * session record. Several tables live across runs (reported sessions, pending log lines, logon
 * durations, log offsets), so detail rows are emitted once per session and log files are read
 * incrementally.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Measures leave through addNewMeasure under "user_on_host" names, and detail rows are gathered in
 * the two public tables; computeMeasures is the entry point and freeTest drops per-run data.
 */
public class WVDFSLgxO365Test extends GenericTest 
{
	/**
	 * Detail rows for sessions where the profile status or attach reason is non-zero, keyed by
	 * "user_on_host" and rebuilt every run; each row holds user name, reason text, status text,
	 * the problems field, error description, logon start and end text, and the session string.
	 */
	public Hashtable rasonDDHash = new Hashtable();
	/**
	 * Detail rows for sessions whose profile status and attach reason are both 0, under the same
	 * key; each row holds record fields 5 to 8 and 11, logon start and end text, and the session
	 * string.
	 */
	public Hashtable volumeDDHash = new Hashtable(); 
	private String serviceName = "frxsvc";
	/**
	 * Service states from the latest isServiceAvailable call; computeMeasures reads them straight
	 * after to test whether the service is running.
	 */
	private Hashtable servicesHash = new Hashtable();
	/**
	 * Script session records keyed by their first field, each holding at least 22 fields; rebuilt
	 * every run.
	 */
	private Hashtable sessionInfoHash = new Hashtable();
	/**
	 * Script disk records keyed by field 0, with total, used and free space and free percent in
	 * fields 1 to 4.
	 */
	private Hashtable diskInfoHash = new Hashtable();
	/**
	 * Character encoding handed to every LogFileReader.
	 */
	private String encode = "UTF-16LE";
	/**
	 * Directory scanned for "ODFC-" log files; file names are cut after the last backslash, so
	 * paths must use backslash separators.
	 */
	private String profileLogDir = "C:\\ProgramData\\FSLogix\\Logs\\ODFC";
	/**
	 * Session id to log lines kept from a run whose logon had not finished; survives freeTest and
	 * is merged with the next run's lines for the same key.
	 */
	private Hashtable previousLogonDataHash = new Hashtable();
	/**
	 * Session id to the last computed logon duration in seconds, stored as a Double.
	 */
	private Hashtable prevLogonDurationDataHash = new Hashtable();
	/**
	 * Lowercased user name (domain dropped unless reporting by domain) to the list of that user's
	 * session ids.
	 */
	private Hashtable sessionUserWithIdHash = new Hashtable();
	/**
	 * Session id to "user@id@client" for every session accepted this run.
	 */
	private Hashtable currentUserSessionsHash = new Hashtable();
	/**
	 * Session id to the "user@id@client" string it had when last reported; an equal current string
	 * marks the session as already reported, so its detail rows are not repeated. Ids no longer
	 * present are purged at the end of each run.
	 */
	private Hashtable alreadyReportedHash = new Hashtable();
	private boolean isReportByDomainName = false; 
	/**
	 * Log path to the offset where the next read starts; an empty table selects the first-read
	 * branch of collectLogs.
	 */
	private Hashtable fileHash = new Hashtable();
	/**
	 * Log path to the start offset of the latest read, consulted by updatePrevFileSizeHash before
	 * it is overwritten.
	 */
	private Hashtable lastFileSizeHash = new Hashtable();
	private Hashtable previousFileSizeHash = new Hashtable();
	public boolean isDebug = true;
	/**
	 * When true, a session keeps reporting its stored logon duration on later runs instead of -5.
	 */
	private boolean ReportLogOnDuration = false; 
	private String hostname = "";
	private String ssnLogonLstRcdID = null;
	private String ssnLogonChannel = "Microsoft-Windows-TerminalServices-LocalSessionManager/Operational";
	public WVDFSLgxO365Test(String params[])
	{
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Each switch is on only for "yes" or "true" in any letter case; a missing parameter
		// leaves it off.
		String report_domain_name = getValueForParam("Report_by_domain_name");
		if(report_domain_name != null && (report_domain_name.equalsIgnoreCase("yes") || report_domain_name.equalsIgnoreCase("true")) )
		{
			this.isReportByDomainName = true;
		}
		else
		{
			this.isReportByDomainName = false;
		}
		String reportLogOn_Duration = getValueForParam("Always_report_logon_duration");
		if(reportLogOn_Duration != null && (reportLogOn_Duration.equalsIgnoreCase("yes") || reportLogOn_Duration.equalsIgnoreCase("true")) )
		{
			ReportLogOnDuration = true;
		}
		else
		{
			ReportLogOnDuration = false;
		}
		String debug_on = getValueForParam("debug_on");
		if(debug_on != null && debug_on.trim().length() > 0 && (debug_on.equalsIgnoreCase("yes") || debug_on.equalsIgnoreCase("true")))
		{
			this.isDebug = true;
		}
		else
		{
			this.isDebug = false;
		}
		this.isDebug = true;
	}
	/**
	 * Only per-run tables are reset; the reported, pending-log, duration and offset tables stay so
	 * the next run continues from them.
	 */
	public void freeTest()
	{
		rasonDDHash = new Hashtable();
		volumeDDHash = new Hashtable(); 
		servicesHash = new Hashtable();
		sessionInfoHash = new Hashtable();
		diskInfoHash = new Hashtable();
		sessionUserWithIdHash = new Hashtable();
		currentUserSessionsHash = new Hashtable();
		
	}
	/**
	 * Rebuilds the per-run tables, gathers sessions, service state, script records and new log
	 * lines, then adds one 23-value measure list per session that has a script record. Returns
	 * that happen before the script is parsed also clear the reported, pending-log and duration
	 * tables, so sessions start fresh once data returns; a disabled container returns without
	 * clearing them. Any exception is logged and ends the run.
	 */
	public void computeMeasures(Hashtable thresholds)
	{
		rasonDDHash = new Hashtable();
		volumeDDHash = new Hashtable(); 
		servicesHash = new Hashtable();
		sessionInfoHash = new Hashtable();
		diskInfoHash = new Hashtable();
		sessionUserWithIdHash = new Hashtable();
		currentUserSessionsHash = new Hashtable();
		
		// In agentless mode nothing is gathered and no measures are added.
		if(meAgentless) return;
		hostname = EgInstallInfo.getHostNameFromCommand();
		try
		{
			double usersCount = -5;
			double serviceStatus = -5;
			
			// Must come first: it fills sessionUserWithIdHash and currentUserSessionsHash, which
			// drive the session loop and the already-reported check.
			setClientNameWithUserName();
			if(sessionUserWithIdHash == null || sessionUserWithIdHash.size() == 0)
			{
				if(isDebug)
				{
					System.out.println("["+entity+"] there is no users currently logged in");
				}
				alreadyReportedHash = new Hashtable();
				previousLogonDataHash = new Hashtable();
				prevLogonDurationDataHash = new Hashtable();
				return;
			}
			// Besides the existence check this refreshes servicesHash, which the running check
			// just below reads, so the two calls must stay in this order.
			boolean isInstalled = isServiceAvailable();
			if(!isInstalled)
			{
				alreadyReportedHash = new Hashtable();
				previousLogonDataHash = new Hashtable();
				prevLogonDurationDataHash = new Hashtable();
				if(isDebug)
				{
					System.out.println("[WVDFSLgxO365Test] FSLogix is not installed. So return!");
				}
				return;
			}
			
			boolean isServiceRunning = isWindowsServiceRunning(serviceName,servicesHash);
			if(isServiceRunning)
			{
				serviceStatus = 1;
			}
			else
			{
				if(isDebug)
				{
					System.out.println("[WVDFSLgxO365Test] FSLogix service is not running !!");
				}
				serviceStatus = 0;
			}
			String scriptName = EgInstallInfo.getInstallDir()+"/lib/fslogixO365_info.vbs";
			String plCmd = "cscript.exe "+scriptName+" //Nologo";
			ArrayList scriptOutputList = EgUtilities.createInstance().getExecOutputLines(plCmd);
			
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] scriptOutputList ==>"+scriptOutputList);
			}
			
			// Only the first row is parsed, yet fewer than two rows is treated as no output.
			if(scriptOutputList == null || scriptOutputList.size() < 2)
			{
				alreadyReportedHash = new Hashtable();
				previousLogonDataHash = new Hashtable();
				prevLogonDurationDataHash = new Hashtable();
				return;
			}
			
			ArrayList firstRowList = (ArrayList)scriptOutputList.get(0);
			if(firstRowList == null || firstRowList.size() == 0)
			{
				alreadyReportedHash = new Hashtable();
				previousLogonDataHash = new Hashtable();
				prevLogonDurationDataHash = new Hashtable();
				if(isDebug)
				{
					System.out.println("[WVDFSLgxO365Test] FSLogix script output is NULL or size is ZERO. So return!");
				}
				return;
			}
			
			double isContainerEnabled = -5;
			String sessVal = null;
			String currStr = null;
			int firstRowLSize = firstRowList.size();
			// The "Profile Enabled=" entry must precede every other entry containing "=":
			// isContainerEnabled starts at -5, and the check below breaks on the first such entry
			// while the value is not 1. With "Profile Enabled=1" first, later "Session Info=" and
			// "Disk Info=" entries are stored; with a "Session Info=" entry first, the loop stops
			// and nothing is stored. A value other than 1 or 0 also leaves -5 and stops the loop.
			for(int i=0; i < firstRowLSize; i++)
			{
				currStr = (String)firstRowList.get(i);
				if(currStr == null)
				{
					continue;
				}
				currStr = currStr.trim();
				if(currStr.length() == 0)
				{
					continue;
				}
				// Entries without "=" are skipped and do not stop the loop.
				int firstEqualTo = currStr.indexOf("=");
				if(firstEqualTo >= 0)
				{
					if(currStr.startsWith("Profile Enabled="))
					{
						String pEnabled = (currStr.substring(firstEqualTo+1)).trim();
						if(pEnabled == null || pEnabled.trim().length() == 0)
						{
							if(isDebug)
							{
								System.out.println("["+entity+"] there is no office 365 container enabled");
							}
							break;
						}
						else
						{
							currStr = pEnabled.trim();
						}
						if(currStr.equalsIgnoreCase("1") )
						{
							isContainerEnabled = 1;
						}
						if(currStr.equalsIgnoreCase("0") )
						{
							isContainerEnabled = 0;
							if(isDebug)
							{
								System.out.println("["+entity+"] there is no office 365 container enabled2");
							}
							break;
						}
					}
					
					if(isContainerEnabled <= 0)
					{
						break;
					}
					
					if(currStr.startsWith("Session Info="))
					{
						sessVal = (currStr.substring(firstEqualTo+1)).trim() ;
						// myTokenizer keeps empty fields, so every value keeps its position even
						// when blank.
						ArrayList sessionValList = myTokenizer(sessVal,"#~#");
						if(sessionValList != null && sessionValList.size() >= 22)
						{
							String uName = (String)sessionValList.get(0);
							if(uName != null && uName.trim().length()>0)
							{
								// The session loop looks records up by session id, so a record
								// matches only when its first field equals that id.
								sessionInfoHash.put(uName,sessionValList);
							}
						}
					}
					else if(currStr.startsWith("Disk Info="))
					{				
						sessVal = (currStr.substring(firstEqualTo+1)).trim() ;
						ArrayList diskValList = myTokenizer(sessVal,"#~#");
						if(diskValList != null && diskValList.size() >= 5)
						{
							String diskName = (String)diskValList.get(0);
							// Found later through field 6 of the session record.
							diskInfoHash.put(diskName,diskValList);
						}
					}
				}
			}
			
			// Reached with 0 or -5; unlike the earlier returns, the cross-run tables are kept.
			if(isContainerEnabled <= 0)
			{
				if(isDebug)
				{
					System.out.println("["+entity+"] there is no office 365 container enabled in this server=>"+reportingName);
				}
				return;
			}
			
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] sessionInfoHash "+sessionInfoHash);
				System.out.println("[WVDFSLgxO365Test] diskInfoHash "+diskInfoHash);
				System.out.println("[WVDFSLgxO365Test] sessionUserWithIdHash "+sessionUserWithIdHash);
			}
			
			Hashtable logsOnDataHash = null;
			ArrayList logsOutput = collectLogs();
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test]   logsOutput =>"+logsOutput);
			}
			ArrayList addErrorList = null;
			logsOnDataHash = new Hashtable();
			addErrorList = new ArrayList();
			
			// group the logon stage 1 and stage 4/5 log lines by the key found after "Sessions\"
			if(logsOutput != null && logsOutput.size()> 0)
				{
					int logsOutputSize = logsOutput.size();
					for(int i=0; i < logsOutputSize; i++)
					{
						String logOutRow = null;
						try
						{
							logOutRow = (String)logsOutput.get(i);
							if(logOutRow == null || logOutRow.trim().length() == 0)
								{
									continue;
								}
							logOutRow = logOutRow.trim();
							// indexOf(...) > 0 needs each phrase after the first character, so a
							// line starting with one of them is not grouped.
							if((logOutRow.indexOf("Session configuration wrote (DWORD):") > 0 ||	logOutRow.indexOf("Session configuration read (DWORD):") > 0	) && 
								logOutRow.indexOf("SOFTWARE\\Policies\\FSLogix\\ODFC\\Sessions\\") > 0 && logOutRow.indexOf("LogonStage = '1'") > 0  && logOutRow.indexOf("[INFO]") > 0  )
									{
										// The key is the text between "Sessions\" (whose 9
										// characters are skipped) and "\LogonStage"; for
										// "...\ODFC\Sessions\K1\LogonStage = '1' ..." it is "K1".
										// It is later matched against field 22 of the session
										// record.
										String userDomainCombined = logOutRow.substring(logOutRow.indexOf("Sessions\\")+9,logOutRow.indexOf("\\LogonStage"));
										if(userDomainCombined != null && userDomainCombined.length() > 0)
										{
											String userDomain = userDomainCombined.trim();
											// Lines keep log order within each key, stage 1 and
											// stage 4 or 5 lines mixed.
											if(logsOnDataHash != null && logsOnDataHash.containsKey(userDomain))
												{
													ArrayList existingDataList = (ArrayList)logsOnDataHash.get(userDomain);
													if(existingDataList == null) existingDataList = new ArrayList();
													existingDataList.add(logOutRow);
													logsOnDataHash.put(userDomain,existingDataList);
												}
											else
												{
													ArrayList existingDataList = new ArrayList();
													existingDataList.add(logOutRow);
													logsOnDataHash.put(userDomain,existingDataList);
												}
										}
									}
							else if((logOutRow.indexOf("Session configuration wrote (DWORD):") > 0 ||	logOutRow.indexOf("Session configuration read (DWORD):") > 0	) && 
								logOutRow.indexOf("SOFTWARE\\Policies\\FSLogix\\ODFC\\Sessions\\") > 0 && (logOutRow.indexOf("LogonStage = '4'") > 0 || logOutRow.indexOf("LogonStage = '5'") > 0) && logOutRow.indexOf("[INFO]") > 0 )
									{
										String userDomainCombined = logOutRow.substring(logOutRow.indexOf("Sessions\\")+9,logOutRow.indexOf("\\LogonStage"));
										if(userDomainCombined != null && userDomainCombined.length() > 0)
										{
											String userDomain = userDomainCombined.trim();
											if(logsOnDataHash != null && logsOnDataHash.containsKey(userDomain))
												{
													ArrayList existingDataList = (ArrayList)logsOnDataHash.get(userDomain);
													if(existingDataList == null) existingDataList = new ArrayList();
													existingDataList.add(logOutRow);
													logsOnDataHash.put(userDomain,existingDataList);
												}
											else
												{
													ArrayList existingDataList = new ArrayList();
													existingDataList.add(logOutRow);	
													logsOnDataHash.put(userDomain,existingDataList);
												}
										}
									}
						else	if(logOutRow.indexOf("[ERROR:") > 0)
									{
										addErrorList.add(logOutRow);	
									}
								continue;
						}
						catch(Exception ex2)
							{
								// A line that makes substring throw, for example one with
								// "Sessions\" after "\LogonStage", is printed and skipped while
								// later lines are still grouped.
								ex2.printStackTrace();
							}
					}
				}
			
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] logs consolidated output =>"+logsOnDataHash+" and addErrorList =>"+addErrorList);
			}
			
			// One pass per user and per session id of that user; a user with several sessions gets
			// one measure list per session.
			Enumeration keyEnums = sessionUserWithIdHash.keys();
			while(keyEnums.hasMoreElements())
			{
				String uName = null; 
				uName = (String)keyEnums.nextElement();
				if(uName == null || uName.trim().length() == 0)
				{
					continue;
				}
				ArrayList idList = (ArrayList) sessionUserWithIdHash.get(uName);
				if(idList == null || idList.size() == 0)
				{
					continue;
				}
				String sessId = null;
				int idListSize = idList.size();
				for(int i=0; i < idListSize; i++)
				{
					sessId = (String)idList.get(i);
					if(isDebug)
						System.out.println("[WVDFSLgxO365Test] session id ==> "+sessId);
					
					if(sessId == null || sessId.trim().length() == 0)
					{
						continue;
					}
					ArrayList sInfoList = (ArrayList)sessionInfoHash.get(sessId);
					if(isDebug)
									{
										System.out.println("[WVDFSLgxO365Test] sInfoList =>"+sInfoList);
									}
					// Sessions with no matching script record get no measures this run.
					if(sInfoList == null || sInfoList.size() < 22 )
					{
						continue;
					}
					if(isDebug)
					{
						System.out.println("[WVDFSLgxO365Test] currentUserSessionsHash "+currentUserSessionsHash);
						System.out.println("[WVDFSLgxO365Test] alreadyReportedHash "+alreadyReportedHash);
					}
					
					// A session is fresh unless the string stored when it was last reported equals
					// its current "user@id@client" string; a new client name or user on the same
					// id makes it fresh again.
					boolean isFreshUser = true;
					String valueCont = (String)currentUserSessionsHash.get(sessId);
					String userNameVal = (String)alreadyReportedHash.get(sessId);
					if(valueCont != null && userNameVal != null && valueCont.equalsIgnoreCase(userNameVal))
					{
						if(isDebug)
						{
							System.out.println("[WVDFSLgxO365Test] Already report this user ===> "+uName);
						}
						isFreshUser = false;
					}
					
					// Every measure starts at -5, the same value getDoubleValue gives for a blank
					// or unparsable field, so missing data reaches the measure list as -5.
					double profileStatus = -5; 
					double attachReason = -5;
					double sessionCount = -5;
					double ts_sessionID = -5;
					double logonDuration = -5;
					double errorCode = -5;
					double readBytes = -5;
					double writeBytes = -5;
					double userLogonError = -5;
					double userCPULimit = -5;
					double userReadIOLimit = -5;
					double userWriteIOLimit = -5;
					double userReadLimitBytesPerSecond = -5;
					double userWriteLimitBytesPerSecond = -5;
					double GPOLoadFailure = -5;
					double logonDuration2 = -5;
					double roamingSearchStatus = -5;
					double invalidLocalProfileStatus = -5;
					double invalidRemoteProfileStatus = -5;
					double diskTotalSpace_KB = -5;
					double diskUsedSpace_KB = -5;
					double diskFreeSpace_KB = -5;
					double diskFreePercent = -5;
					
					String logonEndTimeStr = "-";
					
					String logonStartTimeStr = "-";
					
					// Fields 1 to 4, 9, 10 and 12 to 21 become measures below; fields 5 to 8 and
					// 11 only go into detail rows; field 6 also finds the disk record and field 22
					// is the log key.
					String sessionIdRec = (String)sInfoList.get(1);
					String sSessIdRec = (String)sInfoList.get(2);
					String sessionUserNameRec = (String)sInfoList.get(3);
					String extraProfileInfo = (String)sInfoList.get(4);
					String extraLogonInfo = (String)sInfoList.get(5);
					String sessionPath = (String)sInfoList.get(6);
					String diskFullName = (String)sInfoList.get(7);
					String diskInfo = (String)sInfoList.get(8);
					String vDiskName = (String)sInfoList.get(9);
					String vDiskInfo = (String)sInfoList.get(10);
					String profProblems = (String)sInfoList.get(11);
					String vdiskRecord = (String)sInfoList.get(12);
					String vdiskServerPath = (String)sInfoList.get(13);
					String sessionFolderRecord = (String)sInfoList.get(14);
					String sessProfilePath = (String)sInfoList.get(15);
					String sessVolumePath = (String)sInfoList.get(16);
					String sessOfficePath = (String)sInfoList.get(17);
					String userProfilePath = (String)sInfoList.get(18);
					String sessionProfilePath = (String)sInfoList.get(19);
					String profileUserName = (String)sInfoList.get(20);
					String reportByConn =  (String)sInfoList.get(21);
					// A blank field 21 or the text "-5" becomes "1", so that measure then reads 1.
					if(reportByConn == null || reportByConn.trim().length() == 0 || reportByConn.equalsIgnoreCase("-5")) reportByConn = "1";
					String DiskCaption = (String)sInfoList.get(22);
					
					// Timing runs for a fresh session, or one with lines pending from an earlier
					// run, and only when this run's log lines include the session's key.
					if((isFreshUser || previousLogonDataHash != null && previousLogonDataHash.containsKey(sessId)) && 
						logsOnDataHash != null && logsOnDataHash.size() > 0 && DiskCaption != null && DiskCaption.trim().length() > 0 && logsOnDataHash.containsKey(DiskCaption) )
					{
						long logonStartTime = 0;
						long logonEndTime = 0;
						ArrayList DiskCaptionArrList = (ArrayList)logsOnDataHash.get(DiskCaption);
						if(previousLogonDataHash != null && previousLogonDataHash.containsKey(sessId))
						{
							ArrayList alreadyPreLogList = (ArrayList)previousLogonDataHash.get(sessId);
							if(alreadyPreLogList == null)
							{
								alreadyPreLogList = new ArrayList();
							}
							// Pending lines go after this run's lines; the merged list is the same
							// list object held in logsOnDataHash and is what gets saved as pending
							// below.
							DiskCaptionArrList.addAll(alreadyPreLogList);
						}
						if(DiskCaptionArrList != null && DiskCaptionArrList.size() >= 2)
						{
							int DiskCaptionArrListSize = DiskCaptionArrList.size();
							// Walks in order until a start and an end have both been seen; a later
							// stage 1 line replaces the start only while no end has been found
							// yet.
							for(int n=0; n < DiskCaptionArrListSize; n++)
							{
								String currentDiskCaption = (String)DiskCaptionArrList.get(n);
								ArrayList timeDetail = null;
								if(currentDiskCaption.indexOf("LogonStage = '1'") > 0)
								{
									// getTime reads the first bracketed text of the line, so the
									// time must be the first "[...]" on it.
									timeDetail = getTime(currentDiskCaption);
									if(timeDetail != null && timeDetail.size() == 2)
									{
										logonStartTimeStr = (String)timeDetail.get(0);
										logonStartTime = ((Long)timeDetail.get(1)).longValue();
									}
								}
								else if(currentDiskCaption.indexOf("LogonStage = '4'") > 0 || currentDiskCaption.indexOf("LogonStage = '5'") > 0)
								{
									timeDetail = getTime(currentDiskCaption);
									if(timeDetail != null && timeDetail.size() == 2)
									{
										logonEndTimeStr = (String)timeDetail.get(0);
										logonEndTime = ((Long)timeDetail.get(1)).longValue();
									}
								}
								
								if(logonStartTime > 0 && logonEndTime > 0)
								{
									break;
								}
							}
						}
						
						// logon not complete yet: keep the lines for the next run
						if(logonStartTime <= 0 || logonEndTime <= 0 || logonEndTime <= logonStartTime)
						{
							// The session gets no measures this run. Times are time of day only,
							// so an end earlier than the start, as across midnight, also lands
							// here.
							previousLogonDataHash.put(sessId,DiskCaptionArrList);
							continue;
						}
						
						// Example: start "[10:15:30.250]" gives 36930250 ms and end
						// "[10:15:35.750]" gives 36935750 ms; the 5500 ms difference becomes 5.5
						// seconds.
						double timeDiffinSec  = (double)(logonEndTime - logonStartTime) /1000;
					
						logonDuration2 = timeDiffinSec;
						prevLogonDurationDataHash.put(sessId,new Double(logonDuration2));
					}	   
					
					profileStatus = getDoubleValue(sessionIdRec);
					attachReason = getDoubleValue(sSessIdRec);
					sessionCount = getDoubleValue(sessionUserNameRec);
					ts_sessionID = getDoubleValue(extraProfileInfo);
					userReadIOLimit = getDoubleValue(vDiskName);
					userWriteIOLimit = getDoubleValue(vDiskInfo);
					logonDuration = getDoubleValue(reportByConn);
					userReadLimitBytesPerSecond = getDoubleValue(vdiskRecord);
					userWriteLimitBytesPerSecond = getDoubleValue(vdiskServerPath);
					GPOLoadFailure = getDoubleValue(sessionFolderRecord);
					roamingSearchStatus = getDoubleValue(sessProfilePath);
					invalidLocalProfileStatus = getDoubleValue(sessVolumePath);
					invalidRemoteProfileStatus = getDoubleValue(sessOfficePath);
					readBytes = getDoubleValue(userProfilePath);
					writeBytes = getDoubleValue(sessionProfilePath);
					userCPULimit = getDoubleValue(profileUserName);
					
					// Reasons above 4 collapse to 5, which getReason names "REASON_UNKNOWN".
					if(attachReason > 4)
					{
						attachReason = 5;
					}
					
					ArrayList recDiskinfoArr = (ArrayList)diskInfoHash.get(sessionPath);
					if(recDiskinfoArr != null && recDiskinfoArr.size() >= 5)
					{
						String dCaption = (String)recDiskinfoArr.get(0);
						String totalSpaceKB = (String)recDiskinfoArr.get(1);
						String usedSpaceKB = (String)recDiskinfoArr.get(2);
						String freeSpace = (String)recDiskinfoArr.get(3);
						String freePercentage = (String)recDiskinfoArr.get(4);
						diskTotalSpace_KB = getDoubleValue(totalSpaceKB);
						diskUsedSpace_KB = getDoubleValue(usedSpaceKB);
						diskFreeSpace_KB = getDoubleValue(freeSpace);
						diskFreePercent = getDoubleValue(freePercentage);
					}
					
					// Sessions of one user on this host share this name, so each of them adds a
					// list under the same name.
					String userDesc = uName+"_on_"+hostname;
					// Both fields 0: the attach reason and userReadIOLimit measures are blanked to
					// -5 and the row goes to volumeDDHash instead of rasonDDHash.
					if(profileStatus == 0 && attachReason == 0)
					{
						attachReason = -5;
						userReadIOLimit = -5;
						
						if(isFreshUser)
						{
							ArrayList specialRecArrList = new ArrayList();
							specialRecArrList.add(extraLogonInfo);
							specialRecArrList.add(sessionPath);
							specialRecArrList.add(diskFullName);
							specialRecArrList.add(diskInfo);
							specialRecArrList.add(profProblems);
							specialRecArrList.add(logonStartTimeStr);
							specialRecArrList.add(logonEndTimeStr);
							specialRecArrList.add(valueCont);
							volumeDDHash.put(userDesc,specialRecArrList);
						}
					}
					else
					{
						// Codes 100, 200 and 300 are scaled to 0.1, 0.2 and 0.3 for the measure;
						// the detail row below re-parses the raw field so getStatus still sees the
						// unscaled code.
						if(profileStatus == 100)
						{
							profileStatus = 0.1;
						}
						else if(profileStatus == 200)
						{
							profileStatus = 0.2;
						}
						else if(profileStatus == 300)
						{
							profileStatus = 0.3;
						}
						
						String errDesc = "-";
						// Field 9 text, followed by ErroCodeDetails' description when one comes
						// back; an exception leaves the raw field text.
						if(vDiskName != null && vDiskName.trim().length() > 0)
						{
							errDesc = vDiskName;
							try
							{
								ErroCodeDetails ecd = new ErroCodeDetails();
								String updatedErrDesc = ecd.GetErrorDesc(vDiskName);
								if(updatedErrDesc != null && updatedErrDesc.trim().length() > 0)
								{
									errDesc = errDesc+" "+updatedErrDesc;
								}
							}
							catch(Exception ex)
							{
							}
						}
						
						
						// Detail rows are added only for fresh sessions, while measures are added
						// on every run.
						if(isFreshUser)
						{
							ArrayList specialRecArrList = new ArrayList();
							specialRecArrList.add(uName);
							specialRecArrList.add(getReason(attachReason));
							specialRecArrList.add(getStatus(getDoubleValue(sessionIdRec)));
							specialRecArrList.add(profProblems);
							specialRecArrList.add(errDesc);
							specialRecArrList.add(logonStartTimeStr);
							specialRecArrList.add(logonEndTimeStr);
							specialRecArrList.add(valueCont);
							rasonDDHash.put(userDesc,specialRecArrList);
						}
					}
					// Without the switch, logonDuration2 is -5 on every run except the one that
					// computed it.
					if(ReportLogOnDuration == true && prevLogonDurationDataHash != null && prevLogonDurationDataHash.containsKey(sessId))
					{
						logonDuration2 = ((Double)prevLogonDurationDataHash.get(sessId)).doubleValue();
					}		
					
					// The list order is the measure order; inserting or moving an entry shifts
					// every later value.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(serviceStatus));
					measureList.add(new Double(isContainerEnabled));
					measureList.add(new Double(profileStatus));
					measureList.add(new Double(attachReason));
					measureList.add(new Double(logonDuration2));
					measureList.add(new Double(sessionCount));
					measureList.add(new Double(ts_sessionID));
					measureList.add(new Double(userReadIOLimit));
					measureList.add(new Double(userWriteIOLimit));
					measureList.add(new Double(logonDuration));
					measureList.add(new Double(userReadLimitBytesPerSecond));
					measureList.add(new Double(userWriteLimitBytesPerSecond));
					measureList.add(new Double(GPOLoadFailure));
					measureList.add(new Double(roamingSearchStatus));
					measureList.add(new Double(invalidLocalProfileStatus));
					measureList.add(new Double(invalidRemoteProfileStatus));
					measureList.add(new Double(readBytes));
					measureList.add(new Double(writeBytes));
					measureList.add(new Double(userCPULimit));
					measureList.add(new Double(diskTotalSpace_KB));
					measureList.add(new Double(diskUsedSpace_KB));
					measureList.add(new Double(diskFreeSpace_KB));
					measureList.add(new Double(diskFreePercent));
					
					if(isDebug)
					{
						System.out.println("[WVDFSLgxO365Test] userDesc ==> "+userDesc+" measureList ==> "+measureList);
					}
					
					addNewMeasure(userDesc,measureList);
					// Marks the session reported for later runs whether or not a detail row was
					// added this time.
					if(valueCont != null)
					{
						alreadyReportedHash.put(sessId,valueCont);
					}
					previousLogonDataHash.remove(DiskCaption);
				}
			}
			
			// Hashtable's key Enumeration is not fail-fast, so removing entries while enumerating
			// does not throw.
			Enumeration keyEnumeration = alreadyReportedHash.keys();
			while(keyEnumeration.hasMoreElements())
			{
				String sID = null;
				sID = (String)keyEnumeration.nextElement();
				if(sID == null) continue;
				// Ids still present are kept; the rest lose their reported, duration and
				// pending-line entries.
				if(currentUserSessionsHash.containsKey(sID)) continue;
				alreadyReportedHash.remove(sID);
				prevLogonDurationDataHash.remove(sID);
				previousLogonDataHash.remove(sID);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("ERROR","WVDFSLgxO365Test",EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	/**
	 * Joins, with single spaces, the trimmed entries of errList that contain dec after their first
	 * character; returns "" when none match or errList is null or empty.
	 */
	private String CheckErroList(ArrayList errList,String dec)
	{
		String retStr = "";
		try
		{
			if(errList != null && errList.size() > 0)
			{
				int errListSize = errList.size();
				for(int i=0; i < errListSize; i++)
				{
					String errorStr = (String)errList.get(i);
					if(errorStr == null || errorStr.trim().length() == 0)
					{
						continue;
					}
					errorStr = errorStr.trim();
					if(errorStr != null && errorStr.indexOf(dec) > 0)
					{
						retStr = retStr+" "+errorStr;
					}
				}
			}
			if(retStr != null)
			{
				retStr = retStr.trim();
			}
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] dec ==>"+retStr);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("ERROR","WVDFSLgxO365Test",EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		return retStr;
	}
	
	/**
	 * Returns [time text, milliseconds of day] from the first "[...]" of the line, or an empty
	 * list when there is no bracket pair, the text is blank or it has fewer than three
	 * colon-separated parts. Fraction digits are added as milliseconds as written, so ".25" adds
	 * 25, not 250; non-numeric parts count as 0 through getLongValue, and any exception returns
	 * the list as it stands.
	 */
	private ArrayList getTime(String str)
	{
		ArrayList arrList = new ArrayList();
		try
		{
			int startIndx = str.indexOf("[");
			int endIndx = str.indexOf("]");
			if(startIndx <= -1 || endIndx <= -1 || endIndx <= startIndx)
			{
				return arrList;
			}
			String timeStr = str.substring(startIndx+1,endIndx);
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] timeStr =>"+timeStr);
			}
			if(timeStr == null || timeStr.trim().length() == 0)
			{
				return arrList;
			}
			StringTokenizer st = new StringTokenizer(timeStr,":");
			String hh = null;
			String mm = null;
			String ss = null;
			String msc = null;
			long totalDuration = 0;
			if(st.countTokens() >= 3)
			{
				hh = (st.nextToken()).trim();
				mm = (st.nextToken()).trim();
				ss = (st.nextToken()).trim();
				msc = "";
				// The seconds part may carry a fraction after ".", split off into msc.
				int indexOfMMSC = ss.indexOf(".");
				if(indexOfMMSC > -1)
				{
					msc = (ss.substring(indexOfMMSC+1)).trim();
					ss = (ss.substring(0,indexOfMMSC)).trim();
				}
				totalDuration = (getLongValue(hh) * 3600000L ) + (getLongValue(mm) * 60000L)+ (getLongValue(ss) * 1000L) + getLongValue(msc); 
			}
			else
			{
				return arrList;
			}
			arrList.add(timeStr);
			arrList.add(new Long(totalDuration));
			
		}
		catch(Exception ex)
		{
		}
		
		return arrList;
	}
	private void setClientNameWithUserName()
	{
		sessionUserWithIdHash = new Hashtable();
		currentUserSessionsHash = new Hashtable();
		try
		{
			String outputSt  = null;
			ArrayList outputList = null;
			// In agentless mode the output list stays null and both tables stay empty.
			if(!meAgentless)
			{
				String commandString = EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe localhost";
				EgCtxClient cCtx = new EgCtxClient(commandString);
				cCtx.execute();
				outputList = cCtx.getLines();
			}
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] setClientNameWithUserName() tsclient output =>"+outputList);
			}
			if(outputList == null || outputList.size() == 0) return;
			String srecID = null;
			String srecUserNAme = null;
			String srecClientName = null;
			int outputListSize = outputList.size();
			for(int i=0; i< outputListSize; i++)
			{
				outputSt = (String)outputList.get(i);
				if(outputSt == null || outputSt.trim().length() == 0)
				{
					continue;
				}
				outputSt = (outputSt.trim()).toLowerCase();
				StringTokenizer st = new StringTokenizer(outputSt,";");
				
				// line format: session id;session name;user name
				if(st.countTokens() >= 3)
				{
					srecID = st.nextToken();
					srecClientName = st.nextToken();
					srecUserNAme = st.nextToken();
					if(srecUserNAme == null || srecUserNAme.trim().length() == 0 || srecUserNAme.equals("-") ||
						srecClientName == null || srecClientName.trim().length() == 0 || srecClientName.equals("-"))
					{
						continue;
					}
					
					srecClientName = (srecClientName.trim()).toLowerCase();
					if(!srecClientName.startsWith("rdp-"))
					{
						continue;
					}
					if(!isReportByDomainName)
					{
						// Everything up to the first backslash is dropped, leaving the bare user
						// name.
						int lastIndexOfSlash = srecUserNAme.indexOf("\\");
						if(lastIndexOfSlash > -1)
						{
							srecUserNAme = srecUserNAme.substring(lastIndexOfSlash+1);
						}
					}
					String currentSessionInfo = (( srecUserNAme )+"@"+(srecID)+"@"+(srecClientName));
					currentUserSessionsHash.put(srecID,currentSessionInfo);
					ArrayList sessionListInfo = (ArrayList)sessionUserWithIdHash.get(srecUserNAme);
					if(sessionListInfo == null)
					{
						sessionListInfo = new ArrayList();	
					}
					sessionListInfo.add(srecID);
					sessionUserWithIdHash.put(srecUserNAme,sessionListInfo);
				}
			}
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] setClientNameWithUserName() sessionUserWithIdHash ==>"+sessionUserWithIdHash);
				System.out.println("[WVDFSLgxO365Test] setClientNameWithUserName() currentUserSessionsHash ==>"+currentUserSessionsHash);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Maps attach reason codes 0 to 4 to names; any other value, including 5 and -5, gives
	 * "REASON_UNKNOWN".
	 */
	private String getReason(double reasonVal)
	{
		String retVal = "REASON_UNKNOWN";
		
		if(reasonVal == 0)
		{
			retVal = "REASON_PROFILE_ATTACHED";
		}
		else if(reasonVal == 1)
		{
			retVal = "REASON_NOT_IN_WHITE_LIST";
		}
		else if(reasonVal == 2)
		{
			retVal = "REASON_IN_BLACK_LIST";
		}
		else if(reasonVal == 3)
		{
			retVal = "REASON_LOCAL_PROFILE_EXISTS";
		}
		else if(reasonVal == 4)
		{
			retVal = "PROFILE_REASON_SHORT_SID";
		}
	
		return retVal;
	}
  //0-profile attached
	//1-STATUS_ERROR
	//2-STATUS_ERROR_VIRT_DLL
	//3-STATUS_ERROR_GET_USER
	//5-STATUS_ERROR_SECURITY
	//6-STATUS_ERROR_VHD_PATH
	//7-STATUS_ERROR_CREATE_DIR
	//8-STATUS_ERROR_IMPERSONATION
	//9-STATUS_ERROR_CREATE_VHD
	//10-STATUS_ERROR_CLOSE_HANDLE
	//11-STATUS_ERROR_OPEN_VHD
	//12-STATUS_ERROR_ATTACH_VHD
	//13-STATUS_ERROR_GET_PHYSICAL_PATH
	//14-STATUS_ERROR_OPEN_DEVICE
	//15-STATUS_ERROR_INIT_DISK
	//16-STATUS_ERROR_GET_VOL_GUID
	//17-STATUS_ERROR_FORMAT_VOL
	//18-STATUS_ERROR_GET_PROFILE_DIR
	//19-STATUS_ERROR_SET_MOUNT_POINT
	//20-STATUS_ERROR_REG_IMPORT
	//21-STATUS_ERROR_CHK_GRP_MEMBERSHIP
	//22-STATUS_ERROR_HANDLE_PROFILE
	//23-STATUS_ERROR_PROFILE_SUBFOLDER_REDIRECTION
	//100-STATUS_WAITING_FOR_PROFILE_DIR_SET
	//200-STATUS_IN_PROGRESS
	//300-STATUS_ALREADY_ATTACHED
	private String getStatus(double statusVal)
	{
		// Values not listed below, including 0, 4 and -5, give "STATUS_SUCCESS"; the tests are
		// exact double equality, so scaled values such as 0.2 would also land here.
		String retVal = "STATUS_SUCCESS";
		
		if(statusVal == 1)
		{
			retVal = "STATUS_ERROR";
		}
		else if(statusVal == 2)
		{
			retVal = "STATUS_ERROR_VIRT_DLL";
		}
		else if(statusVal == 3)
		{
			retVal = "STATUS_ERROR_GET_USER";
		}
		else if(statusVal == 5)
		{
			retVal = "STATUS_ERROR_SECURITY";
		}
		else if(statusVal == 6)
		{
			retVal = "STATUS_ERROR_VHD_PATH";
		}
		else if(statusVal == 7)
		{
			retVal = "STATUS_ERROR_CREATE_DIR";
		}
		else if(statusVal == 8)
		{
			retVal = "STATUS_ERROR_IMPERSONATION";
		}
		else if(statusVal == 9)
		{
			retVal = "STATUS_ERROR_CREATE_VHD";
		}
		else if(statusVal == 10)
		{
			retVal = "STATUS_ERROR_CLOSE_HANDLE";
		}
		else if(statusVal == 11)
		{
			retVal = "STATUS_ERROR_OPEN_VHD";
		}
		else if(statusVal == 12)
		{
			retVal = "STATUS_ERROR_ATTACH_VHD";
		}
		else if(statusVal == 13)
		{
			retVal = "STATUS_ERROR_GET_PHYSICAL_PATH";
		}
		else if(statusVal == 14)
		{
			retVal = "STATUS_ERROR_OPEN_DEVICE";
		}
		else if(statusVal == 15)
		{
			retVal = "STATUS_ERROR_INIT_DISK";
		}
		else if(statusVal == 16)
		{
			retVal = "STATUS_ERROR_GET_VOL_GUID";
		}
		else if(statusVal == 17)
		{
			retVal = "STATUS_ERROR_FORMAT_VOL";
		}
		else if(statusVal == 18)
		{
			retVal = "STATUS_ERROR_GET_PROFILE_DIR";
		}
		else if(statusVal == 19)
		{
			retVal = "STATUS_ERROR_SET_MOUNT_POINT";
		}
		else if(statusVal == 20)
		{
			retVal = "STATUS_ERROR_REG_IMPORT";
		}
		else if(statusVal == 21)
		{
			retVal = "STATUS_ERROR_CHK_GRP_MEMBERSHIP";
		}
		else if(statusVal == 22)
		{
			retVal = "STATUS_ERROR_HANDLE_PROFILE";
		}
		else if(statusVal == 23)
		{
			retVal = "STATUS_ERROR_PROFILE_SUBFOLDER_REDIRECTION";
		}
		else if(statusVal == 100)
		{
			retVal = "STATUS_WAITING_FOR_PROFILE_DIR_SET";
		}
		else if(statusVal == 200)
		{
			retVal = "STATUS_IN_PROGRESS";
		}
		else if(statusVal == 300)
		{
			retVal = "STATUS_ALREADY_ATTACHED";
		}
	
		return retVal;
	}
	
	private double getDoubleValue(String str)
	{
		// Null, blank or unparsable input returns -5; the text is trimmed before EgLangInfo parses
		// it.
		double retVal = -5;
		if(str == null || str.trim().length() == 0)
		{
			return retVal;
		}
		str = str.trim();
		try
		{
			retVal = EgLangInfo.getDoubleValue(str);
		}
		catch(Exception ex)
		{
		}
		
		return retVal;
	}
	
	private boolean isServiceAvailable()
	{
		// Refreshes servicesHash with all service states, passing six times
		// EgConfigInfo.msecPerMin to EgServiceStates, then checks that the service name is among
		// them; any exception leaves false.
		boolean isServiceExists = false;
		try
		{
			EgServiceStates es = new EgServiceStates();
			es.execute(6 * EgConfigInfo.msecPerMin);
			servicesHash = es.getServiceStates();
			
			isServiceExists = isWindowsServiceExists(serviceName,servicesHash);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return isServiceExists;
	}
	
	private ArrayList myTokenizer(String str, String delimiter)
	{
		// Splits on the whole delimiter string and keeps empty and trailing fields: "a#~##~#b#~#"
		// with "#~#" gives ["a", "", "b", ""]. Null or empty input returns null, and a string
		// without the delimiter gives a one-element list.
		if(str == null || str.length() == 0)
		{
			return null;
		}
		int startNextIndex = 0;
		int length = 0;
		ArrayList retList= new ArrayList();
		String token = null;
		
		int firstIndex = str.indexOf(delimiter);
		length = delimiter.length();
		
		while (firstIndex >= 0)
		{
			token = str.substring(startNextIndex, firstIndex);
			retList.add(token);
			startNextIndex = firstIndex + length;
			firstIndex = str.indexOf(delimiter, startNextIndex);
		}
		
		token = str.substring(startNextIndex);
		retList.add(token);

		return retList;

	}
	
	/**
	 * Returns the lines written to the newest "ODFC-" log since the last call, using fileHash for
	 * offsets. The first call reads only the tail; later calls read from the stored offset; when
	 * the newest file changes, the unread rest of the previous file is returned ahead of the whole
	 * new file. Errors are printed and may leave the result null, which the caller treats as no
	 * lines.
	 */
	public ArrayList collectLogs()
	{
		ArrayList fileList = null;
		try
		{
			long file_offset=0;
			String currentLogFileName = getLatestLogFile(this.profileLogDir);
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] current log file name ->"+currentLogFileName);
			}
			// An empty name gives a file that does not exist, so an empty list is returned; a null
			// name throws and ends in the catch below.
			File currentFile = new File(currentLogFileName);
			if(isDebug)
			{
				System.out.println("[WVDFSLgxO365Test] is current file exists ---> "+currentFile.exists());
			}
			if(!currentFile.exists())
			{
				return new ArrayList();
			}
			
			 // first run: read only the last 10000 bytes of the current log
			 long minFileToRead = (	(currentFile.length() - 10000 ) );
			 
			 if(isDebug)
			 {
			 	System.out.println("[WVDFSLgxO365Test] fileHash---> "+fileHash);
			 }
			// The next offset stored is the file length, so the following call starts where this
			// tail read ended; a 25000-byte file is read from 15000, a file under 10000 bytes from
			// 0.
			if(fileHash == null || fileHash.size() == 0)
			{
				if(fileHash == null) fileHash = new Hashtable();				
				 if(minFileToRead < 0)
				 {
						minFileToRead = 0;
				 }
				LogFileReader reader = new LogFileReader(currentLogFileName, minFileToRead,encode);
				fileList = reader.readAllLines();
				if(isDebug)
				{
					System.out.println("["+entity+"] logFileList =>"+fileList);
				}
				fileHash.put(currentLogFileName, new Long(currentFile.length()));
			}
			else if(fileHash != null && fileHash.containsKey(currentLogFileName))
			{
				if(isDebug)
				{
					System.out.println("["+entity+"] next Time called ");
				}
				
				// The reader's newFileSize becomes the next offset; updatePrevFileSizeHash runs
				// before lastFileSizeHash is updated, so it sees the previous call's start offset.
				long lastOffset = ((Long)fileHash.get(currentLogFileName)).longValue();
				LogFileReader reader = new LogFileReader(currentLogFileName, lastOffset,encode);
				fileList = reader.readAllLines();
				
				fileHash.put(currentLogFileName, new Long(reader.newFileSize));
				this.updatePrevFileSizeHash(currentLogFileName);
				lastFileSizeHash.put(currentLogFileName, new Long(lastOffset));
			}
			else if(fileHash != null && !fileHash.containsKey(currentLogFileName))
			{
				if(isDebug)
				{
					System.out.println("["+entity+"] when new file is created "); 
				}
				
				ArrayList prevFileList = new ArrayList();  
				ArrayList newFileList = new ArrayList();  
				
				String prevFileName = getPreviousLogFileName(this.profileLogDir,currentLogFileName);
				if(isDebug)
				{
					System.out.println("["+entity+"] prevFileName==>"+prevFileName); 
				}
				
				if(prevFileName != null && prevFileName.length() > 0)
				{
					if(isDebug)
					{
						System.out.println("["+entity+"] when new file is created previous file loop"); 
					}
					
					LogFileReader reader = null;
					if(!(fileHash != null && fileHash.containsKey(prevFileName)))
					{
						// unknown previous file: read at most its last 2 MB
						File prevFile = new File(prevFileName);
						 // 2097152 bytes before the end, or from 0 for a smaller file.
						 long pre_minFileToRead = (	(prevFile.length() - 2097152 ) );
						 if(pre_minFileToRead < 0) pre_minFileToRead = 0; 
						reader = new LogFileReader(prevFileName,pre_minFileToRead ,encode);
						
					}
					else
					{
						// Known previous file: read from its stored offset and then forget it.
						long lastFileSize = ((Long)fileHash.get(prevFileName)).longValue();
						reader = new LogFileReader(prevFileName,lastFileSize,encode);
						fileHash.remove(prevFileName);
					}
					
					
					prevFileList = reader.readAllLines();
					if(isDebug)
					{
						System.out.println("["+entity+"] prevFileList==>"+prevFileList); 
					}
				}
				
				if(isDebug)
				{
					System.out.println("["+entity+"] when new file is created new file loop"); 
				}
				
				file_offset=0;
				LogFileReader reader=null;
				// The new file is read from its start.
				reader = new LogFileReader(currentLogFileName,file_offset,encode);
				newFileList =  reader.readAllLines();
				
				if(isDebug)
				{
					System.out.println("["+entity+"] newFileList==>"+newFileList); 
				}
				
				if(fileHash == null) fileHash = new Hashtable();
				// Only the new file's offset remains, so the next call takes the same-file branch.
				fileHash.clear();
				fileHash.put(currentLogFileName, new Long(reader.newFileSize));
				this.updatePrevFileSizeHash(currentLogFileName);
				lastFileSizeHash.put(currentLogFileName, new Long(file_offset));
				
				// Previous file lines come first, then the new file's, keeping log order across
				// the switch.
				fileList = getNewAndPrevFileEntries(prevFileList, newFileList);
				
				prevFileList = null;
				newFileList = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(isDebug)
		{
			System.out.println("logFileList--->"+fileList+"  and size is ->"+(fileList == null ? 0 : fileList.size()));
		}
		return fileList;
	}
	
	private void updatePrevFileSizeHash(String currentLogFileName)
	{
		try
		{
			long lastFileSize = 0;
			
			Long lastFileSizeObj = (Long)this.lastFileSizeHash.get(currentLogFileName);
			if(lastFileSizeObj != null)
				{
					lastFileSize = lastFileSizeObj.longValue();
					if(lastFileSize > 0)
					{
						previousFileSizeHash.put(currentLogFileName, new Long(lastFileSize));
						return;
					}
				}
			String prevFileName = this.getPreviousLogFileName(this.profileLogDir,currentLogFileName);
			lastFileSizeObj = (Long)this.lastFileSizeHash.get(prevFileName);
			if(lastFileSizeObj != null)
				{
					lastFileSize = lastFileSizeObj.longValue();
					if(lastFileSize > 0)
					{
						previousFileSizeHash.put(prevFileName, new Long(lastFileSize));
						return;
					}
				}
				
			previousFileSizeHash.put(currentLogFileName, new Long(0));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private String getLatestLogFile(String logFileDir)
	{
		String prevLogFileName = "";
		
		try
		{
			if(logFileDir == null || logFileDir.length() <= 0)
			{
				return null;
			}
			File logFileDirObj = new File(logFileDir);
			if(!logFileDirObj.isDirectory())
			{
				return prevLogFileName;
			}
			File logFileList[] = logFileDirObj.listFiles();
			if(logFileList == null || logFileList.length <= 0)
			{
				return null;
			}
			File logFileObj = null;
			String currLogFileName = null;
			long prevLastModified = 0;
			int listLength = logFileList.length;
			for(int i=0; i < listLength; i++)
			{
				logFileObj = logFileList[i];
				if(!logFileObj.exists() || !logFileObj.isFile())
				{
					continue;
				}
				currLogFileName = logFileObj.getPath();
				if(currLogFileName == null || currLogFileName.length() <= 0)
				{
					continue;
				}
				currLogFileName = currLogFileName.trim();
				int lastIndxOfSlash = currLogFileName.lastIndexOf("\\");
				if(lastIndxOfSlash < 0) continue;
				
				String currFilePart = currLogFileName.substring(lastIndxOfSlash+1);
				if(currFilePart == null || currFilePart.length() <= 0) continue;
				
				if(!currFilePart.trim().startsWith("ODFC-")) continue;
				long lastModifiedTime = logFileObj.lastModified();
				if(lastModifiedTime > prevLastModified)
				{
					prevLogFileName = currLogFileName;
					prevLastModified = lastModifiedTime;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return prevLogFileName;
	}
	
	private String getPreviousLogFileName(String logFileDir,String latestLogFileName)
	{
		String prevLogFileName = "";
		
		try
		{
			if(logFileDir == null || logFileDir.length() <= 0)
			{
				return null;
			}
			File logFileDirObj = new File(logFileDir);
			if(!logFileDirObj.isDirectory())
			{
				return prevLogFileName;
			}
			File logFileList[] = logFileDirObj.listFiles();
			if(logFileList == null || logFileList.length <= 0)
			{
				return null;
			}
			File logFileObj = null;
			String currLogFileName = null;
			long prevLastModified = 0;
			int listLength = logFileList.length;
			for(int i=0; i < listLength; i++)
			{
				logFileObj = logFileList[i];
				if(!logFileObj.exists() || !logFileObj.isFile())
				{
					continue;
				}
				currLogFileName = logFileObj.getPath();
				if(currLogFileName == null || currLogFileName.length() <= 0)
				{
					continue;
				}
				currLogFileName = currLogFileName.trim();
				int lastIndxOfSlash = currLogFileName.lastIndexOf("\\");
				if(lastIndxOfSlash < 0) continue;
				
				String currFilePart = currLogFileName.substring(lastIndxOfSlash+1);
				if(currFilePart == null || currFilePart.length() <= 0) continue;
				
				currFilePart = currFilePart.trim();
				if(!(currFilePart.startsWith("ODFC-"))) continue;
				if(latestLogFileName.indexOf(currFilePart) != -1) continue;
				
				long lastModifiedTime = logFileObj.lastModified();
				if(lastModifiedTime > prevLastModified)
				{
					prevLogFileName = currLogFileName;
					prevLastModified = lastModifiedTime;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return prevLogFileName;
	}
	
	private ArrayList getNewAndPrevFileEntries(ArrayList prevFileData, ArrayList newFileData)
	{
		ArrayList retList = new ArrayList();
		try
		{
			int prevFileDataSize = 0;
			int newFileDataSize = 0;
			if(prevFileData != null && prevFileData.size() > 0)
				{
					String prevLogEntry = null;
					prevFileDataSize = prevFileData.size();
					for(int y=0; y < prevFileDataSize; y++)
					{
						prevLogEntry = (String)prevFileData.get(y); 
						if(prevLogEntry == null || prevLogEntry.length() <= 0)
							{
								continue;
							}
						retList.add(prevLogEntry.trim());
					}
				}
			if(newFileData != null && newFileData.size() > 0)
				{
					String newLogEntry = null;
					newFileDataSize = newFileData.size();
					for(int y=0; y < newFileDataSize; y++)
					{
						newLogEntry = (String)newFileData.get(y); 
						if(newLogEntry == null || newLogEntry.length() <= 0)
							{
								continue;
							}
						retList.add(newLogEntry.trim());
					}
				}
		}
		catch(Exception ex)
		{
		}
		return retList;
	}
	private long getLongValue(String msc)
	{
		long totalDuration = 0;
		try
		{
			totalDuration = Long.parseLong(msc);
		}
		catch(Exception ex)
		{
		}
		
		return totalDuration;
	}
	
}
