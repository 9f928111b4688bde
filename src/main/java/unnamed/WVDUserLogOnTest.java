/*
 * Each cycle this reads two Windows event log channels, Group Policy and the local session
 * manager, taking only records newer than the record IDs saved from the previous cycle. It pairs
 * each user with a correlation ID and groups that user's policy events. It then joins them with
 * the user's session events and adds one 16-value measure list for each "<user>_on_<host>"
 * instance. The first call after start, or after a failed baseline, only saves the current last
 * record IDs and reports nothing. Groups whose end events have not arrived yet are held in
 * PreviousHashTable until a later cycle completes them. The parsing methods advance the saved
 * record IDs as they read rows.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Every measure list this class adds has 16 doubles in the same order, and -5 marks a value that
 * is unknown for that instance.
 */
public class WVDUserLogOnTest extends GenericTest {
	
	/**
	 * Group Policy channel, queried each cycle for every record after gpPolicyLstRcdID.
	 */
	private String GP_policy = "Microsoft-Windows-GroupPolicy/Operational";
	
	
	/**
	 * Session channel, queried only for event IDs 21 and 25 after ssnLogonLstRcdID.
	 */
	private String ssnLogonChannel = "Microsoft-Windows-TerminalServices-LocalSessionManager/Operational";
	/**
	 * Saved as a decimal string. The first run sets it from getLastRecordID, and
	 * getformatGPPolicyOut then moves it to column 0 of each row it reads.
	 */
	private String gpPolicyLstRcdID = null;
	/**
	 * Moved forward by getFormattedSSNLogoutput from column 0 of each session row. If it is null
	 * or blank on a later cycle, computeMeasures logs an error and baselines again.
	 */
	private String ssnLogonLstRcdID = null;
	/**
	 * Refreshed every cycle and added to each instance name as the "_on_<host>" suffix.
	 */
	private String hostname = "";
	public EgUtilities egutil = null;
	public boolean isDebugOn = false;
	/**
	 * While true, computeMeasures only saves a baseline, so older log history is never reported.
	 */
	public boolean firstTime = true;
	private ArrayList reportedUserList  = new ArrayList();
	/**
	 * Maps a correlation ID to the user name from column 7 of events 4000, 4001, 8000 and 8001. It
	 * is kept across cycles, so later events of an earlier correlation ID still resolve, and an
	 * entry is removed once its group is reported.
	 */
	private Hashtable userMappingHash = new Hashtable();
	/**
	 * Holds "<corrID>:GP" event lists for groups that have started but not finished. It also holds
	 * one shared "SSNLogEvent" list of session lines, and that list is not kept per user.
	 */
	private Hashtable PreviousHashTable = new Hashtable();
	/**
	 * These detail tables are keyed by instance name and are rebuilt at the start of each cycle
	 * and in freeTest.
	 */
	public Hashtable gpoIdHash = new Hashtable(); 
	public Hashtable cesHash_DD = new Hashtable();
	public Hashtable tot_cseDispName = new Hashtable();
	public Hashtable tot_gpoIdHash = new Hashtable();
	public Hashtable ObjFileHash_DD = new Hashtable();
	public Hashtable rmtLgnDetails_DD = new Hashtable();
	/**
	 * Static, so all instances share it; it renders session logon times back into text.
	 */
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private boolean isReportByDomainName = true;
	/**
	 * Instance name mapped to the session ID of its first event-21 line, filled by getSessionID.
	 */
	public Hashtable SessionID_table = new Hashtable();
	/**
	 * Replaced by getCorrelationID only when the registry value parses to at least one pair;
	 * otherwise the empty table from the cycle start remains.
	 */
	public Hashtable CorrelationID_table = new Hashtable();
	
	/**
	 * Reads the debug_on parameter, which is trimmed and turns debug on for "yes" or "true" in any
	 * case. A missing or other value for Report_by_domain_name, which is not trimmed, turns
	 * domain-qualified instance names off.
	 */
	public WVDUserLogOnTest(String[] cmd_array) {
		super(cmd_array);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		egutil =  EgUtilities.createInstance();
		
		String d_on = getValueForParam("debug_on");
		if (d_on != null){
			d_on = d_on.trim();
			if (d_on.equalsIgnoreCase("yes") || d_on.equalsIgnoreCase("true")) {
				isDebugOn = true;
			} else {
				isDebugOn = false;
			}
		}
		String  rmtLgnUserDetails = getValueForParam("Report_by_domain_name");
		if(rmtLgnUserDetails != null && (rmtLgnUserDetails.equalsIgnoreCase("yes") || rmtLgnUserDetails.equalsIgnoreCase("true"))){
			isReportByDomainName = true;
		}else{
			isReportByDomainName = false;
		}
	}
	
	/**
	 * Resets only the per-cycle detail tables. userMappingHash, PreviousHashTable and the saved
	 * record IDs stay, so unfinished groups and the log position carry over.
	 */
	@Override
	public void freeTest() {
		gpoIdHash = new Hashtable(); 
		cesHash_DD = new Hashtable();
		tot_cseDispName = new Hashtable();
		tot_gpoIdHash = new Hashtable();
		ObjFileHash_DD = new Hashtable();
		rmtLgnDetails_DD = new Hashtable();
		SessionID_table = new Hashtable();
 		CorrelationID_table = new Hashtable();
	}
	
	/**
	 * Reports users who still have session lines after computeMeasures has taken out every user
	 * whose policy group it reported this cycle. Only the session line count and session type come
	 * from the data.
	 */
	private void callreconnect(Hashtable crntSsnDetails) {
		try {
			
			if (isDebugOn) {System.out.println("["+entity+ "] session while reconnect =>"+crntSsnDetails);} 
			if(crntSsnDetails != null && crntSsnDetails.size() > 0) {
				Enumeration reconnedKeys = crntSsnDetails.keys();
				while(reconnedKeys.hasMoreElements()) {
					String sessionKey = (String)reconnedKeys.nextElement();
					
					// Blank user keys are skipped, since they cannot form an instance name.
					if(sessionKey == null || sessionKey.trim().length() == 0) {continue;}
					sessionKey = sessionKey.trim();
					
					ArrayList crntRmtLgnData = (ArrayList)crntSsnDetails.get(sessionKey);
					
					if(crntRmtLgnData == null || crntRmtLgnData.size() == 0) {continue;}
					double cntMsrValue = 0;
					double sessionType = -5;
					int rmtLgnCnt = 0;
					String uName = "";
					String instance = "";
					if(isReportByDomainName){
						instance = sessionKey+"_on_"+hostname;
					}else{
						uName=sessionKey.substring(sessionKey.indexOf("\\")+1);
						instance = uName+"_on_"+hostname;
					}
					
					int totalcount = crntRmtLgnData.size();
					rmtLgnCnt = totalcount;
					
					// With two or more session lines the type stays -5. A single line starts with
					// the event ID before its first ':' (the logType column written by
					// getFormattedSSNLogoutput): 25 gives 1, 21 gives 0, and any other ID leaves
					// -5.
					if(rmtLgnCnt > 1) {
						sessionType = -5;
					}else {
						String coloumnVals = (String)crntRmtLgnData.get(0);
						if(coloumnVals != null && coloumnVals.trim().length() > 0) {
							coloumnVals = coloumnVals.trim();
							if(coloumnVals.indexOf(":") > 0) {
								String dateEventID = coloumnVals.substring(0, coloumnVals.indexOf(":"));
								if(dateEventID != null) {
									// A non-numeric prefix throws here. The outer catch then ends
									// the loop without logging, so users not yet visited get no
									// measures this cycle.
									int eventID = Integer.parseInt(dateEventID);
									if(eventID == 25) {
										sessionType = 1;
									}else if(eventID == 21) {
										sessionType = 0;
									}
								}
							}
						}
					}
					// The raw session lines are stored under the instance as detail for this
					// measure.
					rmtLgnDetails_DD.put(instance,crntRmtLgnData);
							
					// only the session count and session type are known for a reconnect
					ArrayList al3 = new ArrayList();
					// The positions match addAllMeasuresValues: index 0 holds the line count,
					// index 15 the session type, and the fourteen positions between them are fixed
					// at -5.
					al3.add(new Double(rmtLgnCnt));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(-5));
					al3.add(new Double(sessionType)); //session type
					
					addNewMeasure(instance,al3);
					
				}
			}
		}catch(Exception ex) {
		}
	}

	/**
	 * Runs once per cycle. It resets the detail tables, then either saves a baseline (first run)
	 * or reads both channels past the saved IDs and groups policy events by "user:corrID". It
	 * settles each group by whether it has a start and an end, and finally reports leftover
	 * session-only users through callreconnect.
	 */
	@Override
	public void computeMeasures(Hashtable appinfo) {
 
		// Cleared before the agentless and first-run returns too, so a cycle that ends early
		// leaves no details from the previous cycle.
		gpoIdHash = new Hashtable(); 
		cesHash_DD = new Hashtable();
		tot_cseDispName = new Hashtable();
		tot_gpoIdHash = new Hashtable();
		ObjFileHash_DD = new Hashtable();
		rmtLgnDetails_DD = new Hashtable();
		new EventLogReader();
		reportedUserList  = new ArrayList();
		SessionID_table = new Hashtable();
 		CorrelationID_table = new Hashtable();
		try {

			if(meAgentless) {
				return;
			}
			
			hostname = EgInstallInfo.getHostNameFromCommand();
			// Both channels must return a last ID other than -1. Otherwise the IDs stay null, the
			// next call takes the else branch at the end, and that branch sets firstTime again so
			// the baseline is retried.
			if(firstTime){
				firstTime = false;
				long lastgprec = EventLogReader.getLastRecordID(GP_policy);
				long lastssnLogRec = EventLogReader.getLastRecordID(ssnLogonChannel);
				
				if(lastgprec != -1 && lastssnLogRec != -1){
					gpPolicyLstRcdID = String.valueOf(lastgprec);
					ssnLogonLstRcdID = String.valueOf(lastssnLogRec);
					
				}
				return;
			}else if(gpPolicyLstRcdID != null && gpPolicyLstRcdID.trim().length() > 0 &&  ssnLogonLstRcdID  != null && ssnLogonLstRcdID.trim().length() > 0){
				
				if(isDebugOn){	System.out.println("["+entity+ "] "+"firstTime : "+firstTime+" , gpPolicyLstRcdID : "+gpPolicyLstRcdID +" ssnLogonLstRcdID : "+ ssnLogonLstRcdID);}
				
				ArrayList gpplyResults = null;
				ArrayList sessionlogonResult = null;
				
				// A non-numeric saved ID throws here, and the catch at the bottom ends the whole
				// cycle.
				long actGpplyrec  = Long.parseLong(gpPolicyLstRcdID);
				// Selects records strictly after the saved ID; for example, a saved ID of 500
				// yields EventRecordID > 500.
				String grouppolicy = "<QueryList><Query Id=\"0\" Path=\""+GP_policy+"\"><Select Path=\""+GP_policy+"\">*"
						+ "[System[(EventRecordID > "+ actGpplyrec +")]]</Select></Query></QueryList>";
				gpplyResults =  EventLogReader.getLatestRecordsBasedOnQuery(grouppolicy,GP_policy,"GroupPolicyCommand");
				if(isDebugOn){System.out.println("[" + entity + "]  Group policy query output ==> "+gpplyResults);}
				if(gpplyResults != null && gpplyResults.size() > 0) {
					// Later code splits each parsed row on "~!~" and reads the event ID from
					// column 3, the correlation ID from column 4 and the user from column 7.
					gpplyResults = new WVDUserLogOnQueryParser(this).getParsedGPLogOutput(gpplyResults);
					if(isDebugOn){System.out.println("[" + entity + "]  group policy parsed output =>"+gpplyResults);}
				}
				
				Hashtable crntRmtLgnUsers = null;
				long actSslseRec  = Long.parseLong(ssnLogonLstRcdID);
				// Only event IDs 21 and 25 are asked for, so each session line holds one of those
				// two IDs.
				String ESDIdetails3 = "<QueryList><Query Id=\"0\" Path=\""+ssnLogonChannel+"\"><Select Path=\""+ssnLogonChannel+"\">*"
						+ "[System[(EventRecordID > "+ actSslseRec +") and (EventID=21 or EventID=25)]]</Select></Query></QueryList>";
				if(isDebugOn){System.out.println("[" + entity + "] session logon query3 : "+ESDIdetails3);} 	
				sessionlogonResult = EventLogReader.getLatestRecordsBasedOnQuery(ESDIdetails3,ssnLogonChannel,"sessionLogonChannel");
				if(isDebugOn){System.out.println("["+entity+ "]  sessionLogonChannel query Output : "+sessionlogonResult);}
				if (sessionlogonResult != null && sessionlogonResult.size() > 0) {
					// Stays null when the channel returned nothing new. In that case every policy
					// group gets an empty session list and callreconnect does nothing.
					crntRmtLgnUsers = getFormattedSSNLogoutput(sessionlogonResult);
				}
				
				getCorrelationID();
				
				if(gpplyResults != null && gpplyResults.size() > 0) {
					// Keys have the form "user:corrID". The method returns null when no
					// correlation ID has ever been mapped to a user.
					Hashtable localGPDetails = getformatGPPolicyOut(gpplyResults);
					if(localGPDetails != null && localGPDetails.size() > 0) {
						Enumeration localGPKey = localGPDetails.keys();
						while(localGPKey.hasMoreElements()) {
							String corrID = "";
							String localUsrName = "";
							String gpKey = (String)localGPKey.nextElement();
							if(gpKey == null || gpKey.trim().length() == 0) {continue;}
							gpKey = gpKey.trim();
							if(isDebugOn){System.out.println("["+entity+ "] gpKey ->"+gpKey);}
							// The key must split into exactly two tokens. A ':' inside the user
							// name leaves both localUsrName and corrID empty.
							StringTokenizer ipvals = new StringTokenizer(gpKey, ":");
							if(ipvals.countTokens() == 2){
								localUsrName = ipvals.nextToken();
								corrID = ipvals.nextToken();
							}
							
							ArrayList localEventDtls = (ArrayList)localGPDetails.get(gpKey);
							if(isDebugOn){System.out.println("["+entity+ "] corrID ->"+corrID+" user ->"+localUsrName+" and the output ->"+localEventDtls);}
							if(localEventDtls == null || localEventDtls.size() == 0) {continue;}
							// The result is "100" when the group has both a start and an end,
							// "4001" for start only, "8001" for end only, "0" for neither, and ""
							// when the check failed.
							String totCheck = CheckGroupPolicyCompleted(localEventDtls);
							if(totCheck == null || totCheck.trim().length() == 0) {continue;}
							totCheck = totCheck.trim();
							if(isDebugOn){System.out.println("["+entity+ "] group policy completed ->"+totCheck + " for user user key ->"+localUsrName);}
							
							ArrayList crntRmtLgnData = new ArrayList();
							// getFormattedSSNLogoutput lower-cases its user keys, so a match needs
							// the policy user name in the same case.
							if((crntRmtLgnUsers != null) && (crntRmtLgnUsers.get(localUsrName) != null)) {
								crntRmtLgnData = (ArrayList)crntRmtLgnUsers.get(localUsrName);
								if(isDebugOn){System.out.println("["+entity+ "] uKey : "+localUsrName+" , crntRmtLgnData : "+crntRmtLgnData);}
							}
							
							// The group finished within this cycle, so it is reported at once. Its
							// user is taken out of crntRmtLgnUsers so callreconnect does not
							// report that user a second time.
							if(totCheck.equalsIgnoreCase("100")) {
								//Adding values in local EventDetails
								addAllMeasuresValues(localUsrName,localEventDtls,gpKey,crntRmtLgnData);
								if(userMappingHash != null && userMappingHash.containsKey(corrID)) {
									userMappingHash.remove(corrID);
								}
								//remove the session reconnect record from total session ID's
								if(crntRmtLgnUsers != null && crntRmtLgnUsers.containsKey(localUsrName)) {
									crntRmtLgnUsers.remove(localUsrName);
								}
							}else if(totCheck.equalsIgnoreCase("4001")) {
								//Keep the started policy events until the end events arrive
								PreviousHashTable.put(corrID+":GP",localEventDtls);
								// The one shared key means a later started group replaces these
								// session lines.
								PreviousHashTable.put("SSNLogEvent",crntRmtLgnData);
							}else if(totCheck.equalsIgnoreCase("0")) {
								if(PreviousHashTable != null && PreviousHashTable.size() > 0) {
									if(PreviousHashTable.containsKey(corrID+":GP")) {
										ArrayList gpAlList = (ArrayList)PreviousHashTable.get(corrID+":GP");
										if(gpAlList != null && gpAlList.size() > 0 && localEventDtls != null) {
											// New rows come first and the stored rows follow. The
											// merged list is written back so a later end event
											// finds all of them.
											localEventDtls.addAll(gpAlList); 
											PreviousHashTable.put(corrID+":GP",localEventDtls);
										}
									}
									
									if(PreviousHashTable.containsKey("SSNLogEvent")) {
										ArrayList SSnList = (ArrayList)PreviousHashTable.get("SSNLogEvent");
										if(SSnList != null && SSnList.size() > 0 && crntRmtLgnData != null) {
											crntRmtLgnData.addAll(SSnList); 
											PreviousHashTable.put("SSNLogEvent",crntRmtLgnData);
										}
									}
								}
							}else if(totCheck.equalsIgnoreCase("8001")) {
								if((PreviousHashTable != null) && (PreviousHashTable.containsKey(corrID+":GP"))) {
									ArrayList gpAlList = (ArrayList)PreviousHashTable.get(corrID+":GP");
									if(gpAlList != null && gpAlList.size() > 0) {
										if(localEventDtls != null) {
											localEventDtls.addAll(gpAlList);
										}else {
											localEventDtls = gpAlList;
										}
									}
								}
								if((PreviousHashTable != null) && (PreviousHashTable.containsKey("SSNLogEvent"))) {
									ArrayList SSnList = (ArrayList)PreviousHashTable.get("SSNLogEvent");
									if(SSnList != null && SSnList.size() > 0) {
										if(crntRmtLgnData != null) {
											crntRmtLgnData.addAll(SSnList); 
										}else {
											crntRmtLgnData = SSnList;
										}
									}
								}
								addAllMeasuresValues(localUsrName,localEventDtls,gpKey,crntRmtLgnData);
								PreviousHashTable.remove(corrID+":GP");
								PreviousHashTable.remove("SSNLogEvent");
								if(userMappingHash != null && userMappingHash.containsKey(corrID)) {
									userMappingHash.remove(corrID);
								}
								//remove the session reconnect record from total session ID's
								if(crntRmtLgnUsers != null && crntRmtLgnUsers.containsKey(localUsrName)) {
									crntRmtLgnUsers.remove(localUsrName);
								}
							}
						}
					}
				}
				
				// Users still left here had session events but no policy group reported for them
				// this cycle.
				callreconnect(crntRmtLgnUsers);
			}else {
				// Reached when a baseline ID is missing. The error is logged and firstTime is set
				// again, so the next call saves a new baseline instead of querying.
				logToErrorFile("Error",entity,"Events related last record IDs are null");
				firstTime = true;
				return;
			}
		}catch (Exception e1) {
			// Any failure ends the cycle. Detail tables filled before the failure stay as they are
			// until the next reset.
			e1.printStackTrace();
			
		}		

	} 
	
	
	/**
	 * Folds one user's policy rows into the 16-value measure list and the detail tables. Each row
	 * is split on "~!~", column 3 gives the event ID, and each ID adds to its own counters. When
	 * an ID sets a single value, the last row with that ID wins.
	 */
	private void addAllMeasuresValues(String uKey,ArrayList localEventDtls,String userName,ArrayList crntRmtLgnData) {
		try {
			double ScriptStatus = 0;
			double cseDurVal = 0;
			double altCseDurVal = 0;
			double scriptDurVal = 0;
			double totCseCntVal = 0;
			double cseCount = 0;
			double cntSuccess = 0;
			double cntWarning = 0;
			double cntError = 0;
			double totDuration = 0;
			// These start at -5 and stay -5 unless a matching event sets them. The three counts
			// start at 0 and become -5 after the loop if still zero.
			double autoenroll = -5;
			double sspolicyvalue = -5;
			double rmtLgnDurVal = -5;
			double deletePrflVal = -5;
			double rmtLgnStatusVal = 0;
			double sessionType = -5;
			long startTime = 0;
			long endTime = 0;
			ArrayList eventLogs = new ArrayList();
			ArrayList warningCesValues = new ArrayList();
			ArrayList errorsCesValues = new ArrayList();
			ArrayList ObjFiles = new ArrayList();
			Hashtable disNameCSEDetails = new Hashtable();

			
			
			// Without a user there is no instance to report under.
			if(uKey == null || uKey.trim().length() == 0) {return;} 
			uKey = uKey.trim();
			String globalKey = "";
			String uName = "";
			if(isReportByDomainName){
				globalKey = uKey+"_on_"+hostname; 
			}else{
			   uName=uKey.substring(uKey.indexOf("\\")+1);
			   globalKey = uName+"_on_"+hostname; 
			}
			
			for(int i = 0; i < localEventDtls.size(); i++ ) {
				String eventDetails = (String) localEventDtls.get(i);
				if(eventDetails == null || eventDetails.trim().length() == 0) {continue;}
				eventDetails = eventDetails.trim();
				ArrayList crntEvent = myTokenizer(eventDetails, "~!~");
				// The check covers only 18 columns, but later branches read columns 19, 20, 25,
				// 26, 27 and 29. A shorter row throws there, and the catch at the end logs it and
				// drops this user's whole measure list.
				if(crntEvent == null || crntEvent.size() < 18) {continue;}
				String eventId =  (String)crntEvent.get(3);
				if(eventId == null || eventId.trim().length() == 0) {continue;}
				eventId = eventId.trim();
				int evntId = 0;
				try{
					evntId = Integer.parseInt(eventId);
				}catch(Exception ex){
					evntId = 0;
				}
				// A non-numeric ID has been turned into 0 and is skipped.
				if(evntId == 0) {continue;}
				// Start row: column 1 gives the start time. Column 19 "true"/"false" sets
				// rmtLgnDurVal to 1/2, and column 20 "true"/"false" sets deletePrflVal to 2/1.
				if(evntId == 4001) {
					String logDateTime = (String)crntEvent.get(1);
					if(logDateTime != null && logDateTime.trim().length() > 0) {
						logDateTime = logDateTime.trim();
						startTime = convertTimeToLong(logDateTime);
					}
					
					String logonUser = ""; 
					String logofffromhost = "";
					String foreGround = (String) crntEvent.get(19);
					if(foreGround != null && foreGround.length() > 0) {
						foreGround = foreGround.trim();
						if(foreGround.equalsIgnoreCase("true")) {
							rmtLgnDurVal = 1;
							logofffromhost = "Yes";
						}else if(foreGround.equalsIgnoreCase("false")) {
							rmtLgnDurVal = 2;
							logofffromhost = "No(ForeGround process)";
						}
					}
					
					
					String asynch = (String) crntEvent.get(20);
					if(asynch != null && asynch.length() > 0) {
						asynch = asynch.trim();
						if(asynch.equalsIgnoreCase("true")) {
							deletePrflVal = 2;
							logonUser = "No(Async process)";
						}else if(asynch.equalsIgnoreCase("false")) {
							deletePrflVal = 1;
							logonUser = "Yes";
						}
					}

				}else if(evntId == 8001) {
					// ScriptStatus becomes 1 for IDs 8001 and 8000, 2 for 6001 and 3 for 7001,
					// whichever of these comes last. Only 8001 also records the end time.
					ScriptStatus = 1;
					String logDateTime = (String)crntEvent.get(1);
					if(logDateTime != null && logDateTime.trim().length() > 0) {
						logDateTime = logDateTime.trim();
						endTime = convertTimeToLong(logDateTime);
					}
				}else if(evntId == 8000) {
					ScriptStatus = 1;
				}else if(evntId == 6001) {
					ScriptStatus=2;
				}else if(evntId == 7001) {
					ScriptStatus=3;
				}else if(evntId == 4016) {
					// Every 4016 row is counted. Column 16 maps to column 18, and a repeated
					// column-16 name keeps the last text.
					cseCount++;
					String polName = (String)crntEvent.get(16);
					String otherInfo = (String)crntEvent.get(18);
					if(polName != null && polName.trim().length() > 0 && otherInfo != null && otherInfo.trim().length() > 0) {
						disNameCSEDetails.put(polName,EgTest.getValidValue(otherInfo, 2000));
					}
				}else if(evntId == 5016) {
					// Rows 5016, 6016 and 7016 each add one to the success, warning or error
					// count. They add column 13 to totDuration after dividing by 1000 and rounding
					// to 2 places, so "1534" adds 1.534 rounded. Each stores
					// "name~!~duration~!~col16~!~col14" for detail.
					cntSuccess++; 
					String dispPolValue = "Success";
					double sucPolDur = getDecimalValue(getDoubleValue((String)crntEvent.get(13)),2);
					totDuration = totDuration + sucPolDur;
					String dispPolName = (String)crntEvent.get(15);
					String dispLvl = (String)crntEvent.get(16);
					String logType = (String) crntEvent.get(14);
					dispPolName = EgTest.getValidValue(dispPolName,512);
					String value = dispPolName + "~!~" + sucPolDur + "~!~" + dispLvl + "~!~" + logType;
					eventLogs.add(value);
					if(dispPolValue.equalsIgnoreCase("Warning")){
						warningCesValues.add(value);
					}else if(dispPolValue.equalsIgnoreCase("Error")){
						errorsCesValues.add(value);
					}
				}else if(evntId == 5017) {
					String cseDurType = (String) crntEvent.get(10);
					String cseDurTypeVal = (String) crntEvent.get(11);
					if(cseDurType != null && cseDurType.trim().length() > 0 && cseDurTypeVal != null && cseDurTypeVal.trim().length() > 0) {
						cseDurType = cseDurType.trim();
						cseDurTypeVal = cseDurTypeVal.trim();
						// Column 10 decides where column 11 goes. "%%4118" and "%%4120" each keep
						// the last value, divided by 1000. "%%4132" adds up across rows and also
						// records columns 25, 11 and 14.
						if(cseDurType.equalsIgnoreCase("%%4118")) {
							cseDurVal = getDecimalValue(getDoubleValue(cseDurTypeVal),2);
						}else if(cseDurType.equalsIgnoreCase("%%4120")) {
							altCseDurVal = getDecimalValue(getDoubleValue(cseDurTypeVal),2);
						}else if(cseDurType.equalsIgnoreCase("%%4132")) {
							totCseCntVal = totCseCntVal + getDecimalValue(getDoubleValue(cseDurTypeVal),2);
							String objFiles = EgTest.getValidValue((String)crntEvent.get(25),512);
							String objType = (String) crntEvent.get(11);
							String gpoID =  (String) crntEvent.get(14);
							ObjFiles.add(objFiles+"~!~"+objType+"~!~"+gpoID);
							
						}
						
					}
				}else if(evntId == 5326) {
					// Column 12 is divided by 1000 and rounded to 2 places, and the last 5326 row
					// wins.
					String bytesRecvd = (String)crntEvent.get(12);
					if(bytesRecvd != null && bytesRecvd.trim().length() > 0) {
						scriptDurVal = getDecimalValue(getDoubleValue(bytesRecvd.trim()),2);
					}
				}else if(evntId == 6016) {
					cntWarning++; 
					String dispPolValue = "Warning";
					double sucPolDur = getDecimalValue(getDoubleValue((String)crntEvent.get(13)),2);
					totDuration = totDuration + sucPolDur;
					String dispPolName = (String)crntEvent.get(15);
					String dispLvl = (String)crntEvent.get(16);
					String logType = (String) crntEvent.get(14);
					dispPolName = EgTest.getValidValue(dispPolName,512);
					String value = dispPolName + "~!~" + sucPolDur + "~!~" + dispLvl + "~!~" + logType;
					eventLogs.add(value);
					if(dispPolValue.equalsIgnoreCase("Warning")){
						warningCesValues.add(value);
					}else if(dispPolValue.equalsIgnoreCase("Error")){
						errorsCesValues.add(value);
					}
				}else if(evntId == 7016) {
					cntError++; 
					String dispPolValue = "Error";
					double sucPolDur = getDecimalValue(getDoubleValue((String)crntEvent.get(13)),2);
					totDuration = totDuration + sucPolDur;
					String dispPolName = (String)crntEvent.get(15);
					String dispLvl = (String)crntEvent.get(16);
					String logType = (String) crntEvent.get(14);
					dispPolName = EgTest.getValidValue(dispPolName,512);
					String value = dispPolName + "~!~" + sucPolDur + "~!~" + dispLvl + "~!~" + logType;
					eventLogs.add(value);
					if(dispPolValue.equalsIgnoreCase("Warning")){
						warningCesValues.add(value);
					}else if(dispPolValue.equalsIgnoreCase("Error")){
						errorsCesValues.add(value);
					}
				}else if(evntId == 5314) {
					String validateresult = "";
					
					
					// Both accepted keys are handled the same way. Column 26 is stored as parsed,
					// with no division, and column 27 "true"/"false" gives 1/2.
					String interchangeKey = (String) crntEvent.get(29);
					if (interchangeKey.equalsIgnoreCase("%%4113") || interchangeKey.equalsIgnoreCase("%%4112")) {
						
						if(interchangeKey.equalsIgnoreCase("%%4112")) {
							sspolicyvalue = getDoubleValue((String) crntEvent.get(26));
							validateresult = (String) crntEvent.get(27);
							
							if ((validateresult != null) && (validateresult.trim().length() > 0)) {
								validateresult = validateresult.trim();
								if(validateresult.equalsIgnoreCase("true")){
									autoenroll = 1;
								}else if(validateresult.equalsIgnoreCase("false")){
									autoenroll = 2;
								}
							}
						} else if(interchangeKey.equalsIgnoreCase("%%4113")) {
							sspolicyvalue = getDoubleValue((String) crntEvent.get(26));
							validateresult = (String) crntEvent.get(27);
							
							if ((validateresult != null) && (validateresult.trim().length() > 0)) {
								validateresult = validateresult.trim();
								if(validateresult.equalsIgnoreCase("true")){
									autoenroll = 1;
								}else if(validateresult.equalsIgnoreCase("false")){
									autoenroll = 2;
								}
							}
						}
					}
				}
			}
			
			// The count and type follow the same rules as callreconnect, but here a non-numeric ID
			// prefix only leaves the type at -5.
			if(crntRmtLgnData != null && crntRmtLgnData.size() > 0) {
				if(isDebugOn){	System.out.println("["+entity+ "] info: "+globalKey+" , rmtLgnUsrDtls: "+crntRmtLgnData);}
				rmtLgnStatusVal = crntRmtLgnData.size();
				
				if(rmtLgnStatusVal > 1) {
					sessionType = -5;
				}else {
					String coloumnVals = (String)crntRmtLgnData.get(0);
					if(coloumnVals != null && coloumnVals.trim().length() > 0) {
						coloumnVals = coloumnVals.trim();
						if(coloumnVals.indexOf(":") > 0) {
							String dateEventID = coloumnVals.substring(0, coloumnVals.indexOf(":"));
							if(dateEventID != null) {
								int eventID = 0;
								try{
									 eventID = Integer.parseInt(dateEventID);
								 }catch(Exception e){
									 eventID = 0;
						         }
								if(eventID == 25) {
									sessionType = 1;
								}else if(eventID == 21) {
									sessionType = 0;
								}
						
							}
						}
					}
				}
				rmtLgnDetails_DD.put(globalKey,crntRmtLgnData);
				// Records the session ID under the same instance for the detail tables.
				getSessionID(crntRmtLgnData,globalKey);
				
				if(isDebugOn){
					System.out.println("rmtLgnDetails_DD at new session===>"+rmtLgnDetails_DD);
				}
			}
			
			if((endTime > 0) && (startTime > 0) && (endTime> startTime)) {
				getDecimalValue((endTime - startTime),2);
			}
		
			// Zero counts are reported as -5, so an event type that was never seen reads as
			// unknown and not as zero.
			if(cntSuccess == 0){
				cntSuccess = -5;
			}
			if(cntWarning == 0){
				cntWarning = -5;
			}
			if(cntError == 0){
				cntError = -5;
			}
			
			// The warning and error lists are also filed under "<instance>:Warning" and
			// "<instance>:Error" so each kind can be read without filtering.
			if(eventLogs != null && eventLogs.size() > 0){
				cesHash_DD.put(globalKey,eventLogs);
			}
			
			if(warningCesValues != null && warningCesValues.size() > 0){
				cesHash_DD.put(globalKey+":Warning",warningCesValues);
			}
			if(errorsCesValues != null && errorsCesValues.size() > 0){
				cesHash_DD.put(globalKey+":Error",errorsCesValues);
			}

			if(disNameCSEDetails != null && disNameCSEDetails.size() > 0){
				tot_cseDispName.put(globalKey, disNameCSEDetails);
			}
			if(gpoIdHash != null && gpoIdHash.size() > 0){
				tot_gpoIdHash.put(globalKey, gpoIdHash);
			}
			if(ObjFiles != null && ObjFiles.size() > 0){
				ObjFileHash_DD.put(globalKey, ObjFiles);
			}
			// Order: line count, script status, three duration values, the summed value, the 4016
			// count, the success, warning and error counts, total duration, the column-26 value,
			// then autoenroll, rmtLgnDurVal, deletePrflVal and session type. Index 0 is 0 when
			// there are no session lines.
			ArrayList al3 = new ArrayList();
			al3.add(new Double(rmtLgnStatusVal)); 	
			al3.add(new Double(ScriptStatus)); 	
			al3.add(new Double(cseDurVal)); 	
			al3.add(new Double(altCseDurVal)); 	
			al3.add(new Double(scriptDurVal)); 	
			al3.add(new Double(totCseCntVal)); 
			al3.add(new Double(cseCount)); 
			al3.add(new Double(cntSuccess)); 
			al3.add(new Double(cntWarning)); 
			al3.add(new Double(cntError)); 
			al3.add(new Double(totDuration)); 
			al3.add(new Double(sspolicyvalue)); 
			al3.add(new Double(autoenroll)); 
			al3.add(new Double(rmtLgnDurVal)); 
			al3.add(new Double(deletePrflVal)); 
			al3.add(new Double(sessionType)); //session type
			if(isDebugOn){
				System.out.println("["+entity+ "] info => "+globalKey+"  measureList =>"+al3);
			}
			addNewMeasure(globalKey,al3);
			
		}catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",stackTrace);
		}
		if(isDebugOn){
			System.out.println("["+entity+ "] cesHash_DD ==> "+ cesHash_DD);
			System.out.println("["+entity+ "] tot_cseDispName ==> "+ tot_cseDispName);
			System.out.println("["+entity+ "] tot_gpoIdHash ==> "+ tot_gpoIdHash);
			System.out.println("["+entity+ "] ObjFileHash_DD ==> "+ ObjFileHash_DD);
						
		}
		
	}
	
	private void getSessionID(ArrayList rmtlUserDtl,String instance) {
		try {
			if(rmtlUserDtl != null && rmtlUserDtl.size() > 0) {
				int rmtlsize = rmtlUserDtl.size();
				String sessionID = "";
				for(int ji = 0; ji < rmtlsize; ji++) {
					String localDetails = (String)rmtlUserDtl.get(ji);
					if(localDetails == null || localDetails.trim().length() == 0) {continue;}
					localDetails = localDetails.trim();
					if(localDetails.indexOf(":") > 0) {
						String dateEventID = localDetails.substring(0, localDetails.indexOf(":"));
						
						if(dateEventID != null) {
							int eventID = 0;
							try{
								 eventID = Integer.parseInt(dateEventID);
							 }catch(Exception e){
								 eventID = 0;
					         }
							if(eventID == 25) {continue;}
							else if(eventID == 21) {
								String consSplit = localDetails.substring(localDetails.indexOf(":")+1);
								if(consSplit != null && consSplit.trim().length() != 0) {
									consSplit = consSplit.trim();
									ArrayList crntRmtLgnColumns = myTokenizer(consSplit, "~!~");
									if(crntRmtLgnColumns != null && crntRmtLgnColumns.size() >= 3) {
										sessionID = (String) crntRmtLgnColumns.get(2);
										break;
									}
								}
						
							}
						}
					}
				}
				
				// The table is left untouched when no event-21 line yields an ID.
				if(sessionID != null && sessionID.trim().length() > 0){
					sessionID = sessionID.trim();
					SessionID_table.put(instance, sessionID);
				}
			}
		}catch(Exception ex) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity,"Error",stackTrace);
		}
	}
	
	/**
	 * First adds every correlation-ID-to-user pair in this batch to userMappingHash. Only then
	 * does it group rows, so a row that comes before its own start row in the batch is still
	 * mapped. Rows group under "user:corrID" in the order they were read.
	 */
	private Hashtable getformatGPPolicyOut(ArrayList localEventDetails) {
		Hashtable localGPPolicyDetails = new Hashtable();
		
		try {
			getUserMappingValues(localEventDetails);
			if(userMappingHash == null || userMappingHash.size() == 0) {
				return null;
			}
			
			for(int ji = 0; ji < localEventDetails.size(); ji++) {
				String currentGP = (String) localEventDetails.get(ji);
				if(currentGP == null || currentGP.trim().length() == 0) {continue;}
				currentGP = currentGP.trim();
				
				ArrayList crntGPColumns = myTokenizer(currentGP, "~!~");
				if(crntGPColumns == null || crntGPColumns.size() < 18) {continue;}
				
				String crntEventID = (String)crntGPColumns.get(3);
				
				if(crntEventID == null || crntEventID.length() == 0) {continue;}
				crntEventID = crntEventID.trim();
				
				// This runs before the event ID filter, so a row that is skipped later still moves
				// the saved Group Policy position forward.
				String crntRecID = (String)crntGPColumns.get(0);
				if(crntRecID != null && crntRecID.trim().length() > 0) {
					gpPolicyLstRcdID = crntRecID;
				}
				
				int eventID = 0;
				try{
					 eventID = Integer.parseInt(crntEventID);
				 }catch(Exception e){
					 String stackTrace = EgInstallInfo.getStackTraceAsString(e);
					 logToErrorFile(entity,"Error",stackTrace);
					 eventID = 0;
		         }
				
				// Unparsable IDs were logged and set to 0, so they drop out here.
				if(eventID <= 0) {continue;}
				if(eventID == 4000 ||
						eventID == 4001 ||
						eventID == 8000 ||
						eventID == 8001 ||
						eventID == 6001 ||
						eventID == 7001 ||
						eventID == 4016 ||
						eventID == 5016 ||
						eventID == 5017 ||
						eventID == 5326 ||
						eventID == 6016 ||
						eventID == 7016 ||
						eventID == 5310 ||
						eventID == 5314) {
					String currntCorrID = (String)crntGPColumns.get(4);
					
					// Rows whose correlation ID has no known user are dropped, because they cannot
					// be given to an instance.
					if((userMappingHash == null) || (userMappingHash != null && !userMappingHash.containsKey(currntCorrID))) {
						continue;
					}
					String crntUserName = (String)userMappingHash.get(currntCorrID);
					if(crntUserName == null || crntUserName.trim().length() == 0) {continue;}
					crntUserName = crntUserName.trim();
					if(localGPPolicyDetails != null && localGPPolicyDetails.containsKey(crntUserName+":"+currntCorrID)) {
						ArrayList existingValue = (ArrayList)localGPPolicyDetails.get(crntUserName+":"+currntCorrID);
						if(existingValue == null) {existingValue = new ArrayList();}
						existingValue.add(currentGP);
						localGPPolicyDetails.put(crntUserName+":"+currntCorrID, existingValue);
					}else {
						ArrayList existingValue = new ArrayList();
						existingValue.add(currentGP);
						localGPPolicyDetails.put(crntUserName+":"+currntCorrID, existingValue);
					}
				}
			}
			
		}catch(Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",stackTrace);
		}
		return localGPPolicyDetails;
	}
	
	/**
	 * Scans for a start (4000 or 4001) and an end (8001, 7001 or 6001); 8000 counts as neither.
	 * The result code is built only after the loop, so an exception during the scan returns "",
	 * which the caller skips.
	 */
	private String CheckGroupPolicyCompleted(ArrayList localEventDetails) {
		String tot = "";
		try {
			
			int startPresent = 0;
			int endPresent = 0;
			
			for(int ji = 0; ji < localEventDetails.size(); ji++) {
				String currentGP = (String) localEventDetails.get(ji);
				if(currentGP == null || currentGP.trim().length() == 0) {continue;}
				currentGP = currentGP.trim();
				
				ArrayList crntGPColumns = myTokenizer(currentGP, "~!~");
				// A row with exactly 3 columns gets past this check, but get(3) then throws, and
				// the result is "".
				if(crntGPColumns == null || crntGPColumns.size() < 3) {continue;}
				
				String crntEventID = (String)crntGPColumns.get(3);
				
				if(crntEventID == null || crntEventID.trim().length() == 0) {continue;}
				crntEventID = crntEventID.trim();
				int eventID = 0;
				try{
					 eventID = Integer.parseInt(crntEventID);
				 }catch(Exception e){
					eventID = 0;
		         }
				
				if(eventID <= 0) {continue;}
				if(eventID == 4000 || eventID == 4001) {
					startPresent = 1;
				}else if(eventID == 8001 || eventID == 7001 || eventID == 6001) {
					endPresent = 1;
				}
			}
			
			if(startPresent != 0 && endPresent != 0) {
				tot = "100";
			}else if(startPresent != 0 && endPresent == 0) {
				tot = "4001";
			}else if(endPresent != 0 && startPresent == 0) {
				tot = "8001";
			}else {
				tot = "0";
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		if(isDebugOn){System.out.println(" [GroupPolicyHelper] totCheck ->"+tot);}
		return tot;
	}
	/**
	 * Reads only rows that carry the user name (4000, 4001, 8000, 8001) and maps column 4
	 * (correlation ID) to column 7 (user). A later row for the same ID overwrites the name, and
	 * nothing here clears the map.
	 */
	private void getUserMappingValues(ArrayList localEventDetails) {
		try {
			
			for(int ji = 0; ji < localEventDetails.size(); ji++) {
				String currentGP = (String) localEventDetails.get(ji);
				if(currentGP == null || currentGP.trim().length() == 0) {continue;}
				currentGP = currentGP.trim();
				
				ArrayList crntGPColumns = myTokenizer(currentGP, "~!~");
				if(crntGPColumns == null || crntGPColumns.size() < 18) {continue;}
				
				String crntEventID = (String)crntGPColumns.get(3);
				
				if(crntEventID == null || crntEventID.trim().length() == 0) {continue;}
				crntEventID = crntEventID.trim();
				int eventID = 0;
				try{
					 eventID = Integer.parseInt(crntEventID);
				 }catch(Exception e){
					 String stackTrace = EgInstallInfo.getStackTraceAsString(e);
					 logToErrorFile(entity,"Error",stackTrace);
					 eventID = 0;
		         }
				
				if(eventID <= 0) {continue;}
				//Get the user Name only if start or End details present
				if(eventID == 4001 || eventID == 4000 || eventID == 8000 || eventID == 8001) {
					String crntUserName = (String)crntGPColumns.get(7);
					String currntCorrID = (String)crntGPColumns.get(4);
					userMappingHash.put(currntCorrID, crntUserName);
				}
			}
			
			if(isDebugOn){System.out.println("["+entity+ "] [getUserMappingValues] userMappingHash ==>"+userMappingHash);}
		}catch(Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",stackTrace);
		}
	}
	
	/**
	 * Turns raw session rows, split on "~*~" with at least 7 columns, into a table from
	 * lower-cased user to lines of the form "<col5>:<user>~!~<logon time>~!~<session ID>". Column
	 * 0 of each row moves ssnLogonLstRcdID forward.
	 */
	private Hashtable getFormattedSSNLogoutput(ArrayList localTSData) {
		Hashtable rmtLgnUsrsDetails = new Hashtable();
		try {
			for(int ji = 0; ji < localTSData.size(); ji++) {
				String currentSSN = (String) localTSData.get(ji);
				if(currentSSN == null || currentSSN.trim().length() == 0) {continue;}
				currentSSN = currentSSN.trim();
				
				ArrayList crntRmtLgnColumns = myTokenizer(currentSSN, "~*~");
				if(isDebugOn){System.out.println("[WVDUserLogOnTest] [getFormattedSSNLogoutput] crntDetails: "+crntRmtLgnColumns + " and size =>"+crntRmtLgnColumns.size());}
				if(crntRmtLgnColumns == null || crntRmtLgnColumns.size() < 7) {continue;}
				
				
				String rmtStartTime = (String) crntRmtLgnColumns.get(0);
				if(rmtStartTime!= null && rmtStartTime.trim().length() > 0) {
					ssnLogonLstRcdID = rmtStartTime;
				}
				String logontime = (String)crntRmtLgnColumns.get(2);
				if(logontime != null && logontime.trim().length() > 0) {
					logontime = logontime.trim();
					// The text time is turned into epoch milliseconds and then rendered again by
					// the shared dateInfo.
					long logontime_milisec = convertTimeToLong(logontime);
					logontime = dateInfo.egetDate(logontime_milisec);
				}
				
				
				
				String logType = (String)crntRmtLgnColumns.get(5);
				String logDetails = (String)crntRmtLgnColumns.get(6);
				if(logDetails == null || logDetails.trim().length() == 0) {continue;}
				logDetails = logDetails.trim();
				String remoteUser = "-";
				String sessionID = "-";
				
				if(logDetails.indexOf("Session ID:") > 0 && logDetails.indexOf("User:") > 0) {
					int index = logDetails.indexOf("Session ID:");
					remoteUser = logDetails.substring(logDetails.indexOf("User:")+5,index);
					
					String sessionDetails = logDetails.substring(index+11);
					// A row with a blank user between the markers is dropped.
					if(remoteUser == null || remoteUser.trim().length() == 0) {continue;}
					remoteUser = remoteUser.trim().toLowerCase();
					
					if(sessionDetails != null && sessionDetails.trim().length() > 0) {
						sessionDetails = sessionDetails.trim();
						// The ID ends at the first space. If there is no space after it, the ID
						// stays "-".
						if(sessionDetails.indexOf(" ") > 0) {
							sessionID = sessionDetails.substring(0, sessionDetails.indexOf(" "));
						}
					}
				}
				
				String Value = logType +":"+remoteUser + "~!~"+logontime + "~!~"+sessionID;
				ArrayList localRmtUserData = new ArrayList();
				
				// Rows without the markers are grouped under user "-". Repeated rows for a user
				// are added in the order they were read.
				if(rmtLgnUsrsDetails != null && rmtLgnUsrsDetails.containsKey(remoteUser)) {
					ArrayList existingValue = (ArrayList)rmtLgnUsrsDetails.get(remoteUser);
					if(existingValue == null) {existingValue = new ArrayList();}
					existingValue.add(Value);
					rmtLgnUsrsDetails.put(remoteUser, existingValue);
				}else {
					localRmtUserData.add(Value);
					rmtLgnUsrsDetails.put(remoteUser,localRmtUserData);
				}
			}
		}catch(Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",stackTrace);
		}
		if(isDebugOn){System.out.println("[WVDUserLogOnTest] rmtLgnUsrsDetails =>"+rmtLgnUsrsDetails);}
		return rmtLgnUsrsDetails;
	}

	/**
	 * Splits on the whole delimiter string, not on each of its characters as StringTokenizer
	 * would. It trims every piece and keeps empty ones, so column positions hold. For example,
	 * "a~!~~!~b" gives ["a", "", "b"]. Blank or null input gives an empty list.
	 */
	public ArrayList myTokenizer(String str, String delimit) {
		if(str == null || str.trim().length() == 0 ) {
			return new ArrayList();
		}
		ArrayList parsedOut = new ArrayList();
		int startIndex = 0, endIndex = 0;
		String rightSide = null;
		
		try {
			endIndex = str.indexOf(delimit);
			while(endIndex >= 0) {
				rightSide = str.substring(startIndex, endIndex);
				parsedOut.add(rightSide.trim());
				startIndex = endIndex + delimit.length();
				endIndex = str.indexOf(delimit, startIndex);
			}
			parsedOut.add(str.substring(startIndex).trim());
		}catch(Exception ex) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity,"Error",stackTrace);
		}
		
		return parsedOut;
	}
	
	/**
	 * Keeps up to three digits after the last '.' and then adds back everything from the first
	 * 'Z'. For example, "...:ss.1234567Z" becomes "...:ss.123Z".
	 */
	private long convertTimeToLong(String inputTime) {
		long epochTime = 0;
		String trimmedTime = "";
		try {
		
			trimmedTime = inputTime.substring(0,inputTime.lastIndexOf(".")+4);
			trimmedTime = trimmedTime + (inputTime.substring(inputTime.indexOf("Z")));
			
			if(trimmedTime == null) {
				return epochTime;
			}
		
			// The quoted 'Z' is matched as a literal character, so the parse uses the JVM default
			// time zone.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date date = null;
			try {
		    	date = (Date)formatter.parse(trimmedTime);
			}catch(Exception iop) {
				iop.printStackTrace();
			}
			// If the parse failed, date is null and this throws, so the result is -1. A missing
			// 'Z' also ends in -1.
			epochTime = date.getTime();
		}catch(Exception ex) {
			System.out.println(ex);
			epochTime = -1;
		}
		return epochTime;
	}
	
	/**
	 * Returns -5 for null or for any text that contains "null" in any case. If plain parsing
	 * fails, it retries once with the decimal separator swapped, so "12,5" gives 12.5. If the
	 * retry also fails, the result stays -5.
	 */
	private double getDoubleValue(String appReadReceivedVal) {
		if(appReadReceivedVal == null) {
			return -5;
		}
		if(appReadReceivedVal.equalsIgnoreCase("null") || appReadReceivedVal.toLowerCase().indexOf("null") > -1) {
			return -5;
		}
		double indValue = -5;
		try {
			indValue = Double.parseDouble(appReadReceivedVal);
		}catch(Exception e) {
			if(appReadReceivedVal.indexOf(",") >= 0) {
				String remoteVal = appReadReceivedVal.replace(',', '.');
				try {
						indValue = Double.parseDouble(remoteVal);
				}catch(Exception e1) {
					e1.printStackTrace();
				}
			}else {
				String remoteVal = appReadReceivedVal.replace('.', ',');
				try {
					indValue = Double.parseDouble(remoteVal);
				}catch(Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return indValue;
	}
	
	/**
	 * Only positive input is scaled. It is divided by 1000, rounded to the given number of places
	 * by round, and parsed back. Zero, negative input and the -5 marker all give 0. For example,
	 * 1534 becomes 1.534 before rounding.
	 */
	private double getDecimalValue(double previousValue, int places) {
		double dValue = 0;
		
		try {
			if(previousValue > 0) {
				String dVal = round(previousValue/1000,places);
				if(dVal != null && dVal.trim().length() > 0) {
					dVal = dVal.trim();
					dValue = getDoubleValue(dVal);
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			dValue = 0;
		}
		return dValue;
	}
	private void getCorrelationID() {
		try { 
			//HKLM\Software\Microsoft\RDInfraAgent   /v ConnectionTracking.
			
			String regCommand = "REG QUERY \"HKLM\\Software\\Microsoft\\RDInfraAgent\" /v ConnectionTracking";
			// The code treats element 0 of the result as the list of output lines and requires at
			// least two elements.
			ArrayList result = EgUtilities.createInstance().getExecOutputLines(regCommand);
			if(isDebugOn){System.out.println("["+entity+ "] [getCorrelationID] command =>"+regCommand+" and the output =>"+result);}
			if(result != null && result.size() >= 2) {
				result = (ArrayList)result.get(0);
				if(result != null && result.size() > 0) {
					for(int ik = 0; ik < result.size(); ik++) {
						String eventLgLine = (String)result.get(ik);
						if(eventLgLine == null || eventLgLine.trim().length() == 0) {continue;}
						eventLgLine = eventLgLine.trim();
						// A matching line is split on three spaces, and piece 2 is taken as the
						// data. For example, `ConnectionTracking   REG_SZ   {"a":"1","b":"2"}`
						// gives `{"a":"1","b":"2"}`.
						if(eventLgLine.startsWith("ConnectionTracking")) {
							ArrayList gidInfo = myTokenizer(eventLgLine, "   ");
							if(gidInfo != null && gidInfo.size() >= 3) {
								String details = (String)gidInfo.get(2);
								if(details == null || details.trim().length() == 0) {continue;}
								details = details.trim();
								// The outer braces are removed so that only the comma-separated
								// pairs are left to split.
								if(details.startsWith("{")) {
									details = details.substring(1,details.length());
								}
								if(details.endsWith("}")) {
									details = details.substring(0,details.length() - 1);
								}
								
								ArrayList keypair = myTokenizer(details, ",");
								if(keypair != null && keypair.size() != 0) {
									Hashtable valHash = getHashValues(keypair);
									if(valHash != null && valHash.size() > 0){
										CorrelationID_table = valHash;
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Splits each pair on the three characters quote-colon-quote. It removes the quote left before
	 * the key and the one after the value, so `"a":"1"` gives key a and value 1. Pieces after the
	 * second are ignored, pairs with an empty side are skipped, and a repeated key keeps its last
	 * value.
	 */
	private Hashtable getHashValues(ArrayList keypair) {
		Hashtable valHash = new Hashtable();
		try {
			for(int ik = 0 ; ik < keypair.size(); ik++) {
				String crntKeyandValues = (String)keypair.get(ik);
				
				if(crntKeyandValues == null || crntKeyandValues.trim().length() == 0) {continue;}
				crntKeyandValues = crntKeyandValues.trim();
				ArrayList values = myTokenizer(crntKeyandValues, "\":\"");
				if(values == null || values.size() < 2) {continue;}
				String value = (String)values.get(1);
				String key = (String)values.get(0);
				if(value == null || value.trim().length() == 0 || key == null || key.trim().length() == 0) {
					continue;
				}
				value = value.trim();
				key = key.trim();
				if(key.startsWith("\"")) {
					key = key.substring(1,key.length());
				}
				if(value.endsWith("\"")) {
					value = value.substring(0,value.length() -1);
				}
				valHash.put(key, value);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		if(isDebugOn){System.out.println("["+entity+ "] [getHashValues] valHash =>"+valHash);}
		return valHash;
		
	}
	
}
