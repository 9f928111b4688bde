/*
 * Collects per-user remote logon and group policy measures on Windows from event log channels and
 * from the user's profile folder, and reports them through addNewMeasure. The first
 * computeMeasures call only stores the newest record ID of each of the five channels, and later
 * calls read just the events past those IDs. Each later call reports reconnected users from
 * session events and reads group policy events through wevtutil. It groups those events by user
 * and correlation key, pairs them with remote logon timings built from three logon channels, and
 * hands complete groups to addAllMeasuresValues. The record IDs, the correlation-to-user map and
 * the stash of unfinished group policy records stay in fields between calls, and the per-cycle
 * detail tables are reset at the start of each call.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * State between calls lives in the last-record-ID strings, userMappingHash and PreviousHashTable.
 * The public *_DD and tot_* tables are detail tables that are rebuilt during each computeMeasures
 * call and keyed by user.
 */
public class TermUserLogOnTest extends GenericTest{
	
	/**
	 * These channel names go into the XPath queries and into EventLogReader calls. GP_policy is
	 * the only one read through a wevtutil command line instead.
	 */
	private String GP_policy = "Microsoft-Windows-GroupPolicy/Operational";//channel1
	private String userAuthChannel = "Microsoft-Windows-TerminalServices-RemoteConnectionManager/Operational";//channel2
	private String acLogonChannel = "Security";//channel3
	private String ssnLogonChannel = "Microsoft-Windows-TerminalServices-LocalSessionManager/Operational";//channel4
	private String userprofileChannel = "Microsoft-Windows-User Profile Service/Operational";//channel5
	/**
	 * Newest processed record ID per channel, kept as decimal text. They are null until the first
	 * baseline succeeds, and they are passed to Long.parseLong and placed into queries, so they
	 * must stay numeric.
	 */
	private String gpPolicyLstRcdID = null;
	private String usrAuthctinLstRcdID = null;
	private String acLogonLstRcdID 	= null;
	private String ssnLogonLstRcdID = null;
	/**
	 * Set at baseline and during the restore step in computeMeasures, and passed to the parser
	 * when Security records are turned into profile durations.
	 */
	public String userProfLstRcdID 	= null;
	private String profileRootDir="";
	/**
	 * checkLogsEnabled runs its audit query when logCheckPeriod is 1 and otherwise only increments
	 * it. With a maximum of 10, the counter goes 1 (run), 2, …, 9, reaches 10, and is reset to 1
	 * with another run, so the query runs once every nine calls.
	 */
	private int logCheckPeriod = 1;
	private int maxLogCheckPeriod = 10;
	/**
	 * Both values are in MB. ProfileSizeLimit is compared with the summed profile size, and
	 * thresholdQuota is compared with each single file's size.
	 */
	private double ProfileSizeLimit = 100.0;
	private double thresholdQuota = 1.0;
	public EgUtilities egutil = null;
	public boolean isDebugOn = true;                        
	public boolean firstTime = true;
	/**
	 * Set to true by checkLogsEnabled when an audit policy line matches. Nothing in this class
	 * sets them back to false.
	 */
	private boolean procTerm = false;
	private boolean  procCreation = false;
	/**
	 * Raised when a correlation has a group policy start event but no end event yet. At the end of
	 * computeMeasures it restores the previous logon-channel IDs, so those logon events are read
	 * again next cycle.
	 */
	private boolean isUserNotComing=false;
	
	/**
	 * Lowercased folder names from Exclude_folders, passed to the profile-size parser.
	 */
	private ArrayList excludeFolders = new ArrayList();
	private ArrayList lastRecordIDDtls = new ArrayList();
	/**
	 * Receives the "user:correlation" key of every reported group. It is never cleared here, so it
	 * grows across cycles.
	 */
	private ArrayList reportedUserList = new ArrayList();
	/* correlation id to user */
	private Hashtable userMappingHash = new Hashtable();
	/**
	 * Keyed "correlationId:GP", it holds group policy record lines from earlier cycles whose start
	 * was seen but whose end was not. They are merged into the group when more records or the end
	 * event arrive for that correlation.
	 */
	private Hashtable PreviousHashTable =new Hashtable();
	/**
	 * Reset at each computeMeasures call. When it is non-empty at the time a user is reported, the
	 * same table object is stored under that user in tot_gpoIdHash.
	 */
	public Hashtable gpoIdHash = new Hashtable();
	public Hashtable cesHash_DD = new Hashtable();
	public Hashtable tot_cseDispName = new Hashtable();
	public Hashtable tot_gpoIdHash = new Hashtable();
	public Hashtable ObjFileHash_DD = new Hashtable();
    public Hashtable tot_file_DD = new Hashtable();
    public Hashtable rmtLgnDetails_DD = new Hashtable();
    /**
     * Maps a user to a Double duration taken from Security events. It is replaced by the parser
     * result only when Security records were returned, and only non-negative values are used as
     * measures.
     */
    private HashMap userProfileDurationMap = new HashMap();

	/**
	 * Highest session-channel record ID seen in the current cycle. Both the reconnect query and
	 * the session-logon query raise it, so the new ssnLogonLstRcdID covers both reads of that
	 * channel.
	 */
	private long maxSsnEvntRecId=0;
    /**
     * Copies of the logon-channel IDs taken before getRmtLognUsrsDtls advances them. They are
     * copied back when isUserNotComing is set.
     */
    private String prUsrAuthLstRcdID="";
    private String prACLgnLstRcdID="";
    private String  prSsnLognLstRcdID="";
	private String pruserProfLstRcdID="";
    
	/**
	 * Reads the test parameters and falls back to defaults when a value is absent, "none", empty
	 * or unparsable.
	 */
	public TermUserLogOnTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest=true;
		egutil = EgUtilities.createInstance();
		String debugVal = getValueForParam("isDebugOn");
		if(debugVal != null){
			 debugVal = debugVal.trim();
			if(debugVal.equalsIgnoreCase("yes") || debugVal.equalsIgnoreCase("true")){
				isDebugOn = true;
			}else{
				isDebugOn = true;
			}
		}
         isDebugOn=true;
		// Example: "250" gives a limit of 250.0 MB, while "abc" or "none" leave it at 100.0.
		String profileSize = getValueForParam("ProfileSizeLimit");
		if(profileSize != null && !profileSize.equalsIgnoreCase("none") && profileSize.length() != 0){
	         try{
	        	  ProfileSizeLimit = Double.parseDouble(profileSize);
	         }catch(Exception e){
	        	 ProfileSizeLimit = 100.0;
	         }
		}else{
			ProfileSizeLimit = 100.0;
		}
		// Same handling as the profile limit, with a default of 1.0 MB per file.
		String fileSizeLmt = getValueForParam("FileSizeLimit");
		if(fileSizeLmt != null && !fileSizeLmt.equalsIgnoreCase("none") && fileSizeLmt.length() != 0){
	         try{
	        	  thresholdQuota = Double.parseDouble(fileSizeLmt);
	         }catch(Exception e){
	        	 thresholdQuota = 1.0;
	         }
		}else{
			thresholdQuota = 1.0;
		}
		
		// The list is comma-separated, trimmed and lowercased, and blank entries are dropped.
		// "Recycle.Bin" gets a "$" prefix, so "AppData, Recycle.Bin,," gives ["appdata",
		// "$recycle.bin"].
		String fldrNames = getValueForParam("Exclude_folders");
		if(fldrNames != null && !fldrNames.equalsIgnoreCase("none") && !fldrNames.equalsIgnoreCase("null")){
		      fldrNames = fldrNames.trim().toLowerCase();
		      ArrayList fldrList = myTokenizer(fldrNames, ",");
		      int fldrListSize = fldrList.size();
				for(int a=0; a<fldrListSize; a++){
					String crntPrcCrtn = (String) fldrList.get(a); 
					if(crntPrcCrtn!=null && crntPrcCrtn.trim().length()!=0){
					   crntPrcCrtn = crntPrcCrtn.trim();
					   if(crntPrcCrtn.equalsIgnoreCase("Recycle.Bin")){
						   crntPrcCrtn = "$"+crntPrcCrtn;
					   }
					   excludeFolders.add(crntPrcCrtn);
					}
				}
		}
		String profileDir = getValueForParam("User_profile_dir");
		if(profileDir != null && !profileDir.equalsIgnoreCase("none") && !profileDir.equalsIgnoreCase("null")){
		      
		      // Removes one trailing separator. "D:\Profiles\" becomes "D:\Profiles", and
		      // "D:/Profiles/" falls through to the '/' search and becomes "D:/Profiles". The
		      // second pos test then cuts the already shortened string at its own length, which
		      // changes nothing.
		      if(profileDir.endsWith("\\") || profileDir.endsWith("/"))
				{
					int pos=profileDir.lastIndexOf("\\");
					if (pos>0)
						profileDir=profileDir.substring(0,pos);
					else
						pos=profileDir.lastIndexOf("/");
					if (pos>0)
						profileDir=profileDir.substring(0,pos);
				}
		    if(profileDir != null && profileDir.trim().length()>0){
			      profileRootDir = profileDir;
		       }else{
			      profileRootDir="";
		       }  
		      // Backslashes become forward slashes, so "D:\Profiles" is stored as "D:/Profiles"
		      // and "none", "null" or an absent value give "".
		      profileRootDir=profileRootDir.replace('\\', '/');
		}else {
			profileRootDir="";
		}
		// A missing or blank SystemDrive variable is replaced by "C:".
		String systemDriveLocation=System.getenv("SystemDrive");
		if(systemDriveLocation == null || systemDriveLocation.trim().length() == 0){
			
			if(isDebugOn) System.out.println(
				"We could not find the System drive. so we set the drive location as C:");
			systemDriveLocation="C:";
		}
	}
	
	@Override
	public void freeTest(){
		gpoIdHash = new Hashtable();
		cesHash_DD = new Hashtable();
		tot_cseDispName = new Hashtable();
		tot_gpoIdHash = new Hashtable();
		ObjFileHash_DD = new Hashtable();
	    tot_file_DD = new Hashtable();
	    rmtLgnDetails_DD = new Hashtable();
	    userProfileDurationMap = new HashMap(); 
	}
	
	/**
	 * Runs the audit policy listing through EgUtilities. The result must hold at least two
	 * elements, and element 0 holds the output lines. The search phrases are looked up through
	 * EgLangInfo for the same command text, and exceptions are only printed.
	 */
	private void checkLogsEnabled(){
		try{
			if(logCheckPeriod >= maxLogCheckPeriod){
				logCheckPeriod = 1;
			}
			
			if(logCheckPeriod == 1){
				logCheckPeriod++;
				String cmdToExec="Auditpol /get /category:*";
				ArrayList result = this.egutil.getExecOutputLines(cmdToExec);
				if(isDebugOn) System.out.println("["+entity+"] command ->["+cmdToExec+"] list ->"+result);
				if(result != null && result.size() >= 2){
					
					 ArrayList outList = (ArrayList) result.get(0);
					 if(outList != null && outList.size() > 0){
							
						int outSize = outList.size();	
						int totCheck=0;
						String procCrtn = EgLangInfo.getAgentCommandSearch(cmdToExec,"process creation");
				        String procTrm = EgLangInfo.getAgentCommandSearch(cmdToExec,"process termination");
				        String sucessFailType = EgLangInfo.getAgentCommandSearch(cmdToExec,"success and failure");
				
				        // The scan stops once two matching lines have been counted. A matching
				        // line adds to totCheck whichever category it names.
				        for(int a=0; a<outSize; a++){
							String crntLine = (String) outList.get(a); 
							if(crntLine!=null && crntLine.trim().length()!=0){
							   crntLine = crntLine.trim().toLowerCase();
							   
							   // The phrases are searched in the lowercased line, so a phrase
							   // containing capitals would never match. Termination is tested
							   // first, so a line naming both categories counts as termination
							   // only.
							   if(crntLine.indexOf(procTrm) > -1 && crntLine.indexOf(sucessFailType) > -1){
									 procTerm = true;  
									 totCheck++;
								}else if(crntLine.indexOf(procCrtn) > -1 && crntLine.indexOf(sucessFailType) > -1){
									totCheck++;
									procCreation = true; 
								}
								if(totCheck == 2){
							         if(isDebugOn)System.out.println("Found ->"+totCheck +
								       		"  procCreation =>"+procCreation+" and procTerm ->"+procTerm);
								    break;
							    }
						     } // null check ending
				        }// for statement ending
				   }// outList null or not ending
				}
			}else{
				logCheckPeriod++;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports every given user with one fixed 24-value list: 1 at index 0, 1 at index 19 and -5
	 * elsewhere. This matches the slots addAllMeasuresValues uses for the remote logon count and
	 * the reconnect flag, so a reconnect shows up in the same columns.
	 */
	private void reconnectedUsers(ArrayList reconnectedUsersList) {
		int crntUsrSize = reconnectedUsersList.size();
		ArrayList mesurList = new ArrayList();
		mesurList.add(new Double(1)); 
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(1));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		mesurList.add(new Double(-5));
		
		// An empty list reports nothing. Otherwise each user is reported under its trimmed name
		// string, and the same list object is shared by all the calls.
		if(crntUsrSize>0){
			for(int a=0; a<crntUsrSize;a++){
				String crntUsr = String.valueOf(reconnectedUsersList.get(a));
				addNewMeasure(crntUsr, mesurList);
			}
		}
	} // end of reconnectedUsers method
	
	@SuppressWarnings("unchecked")
	@Override
	public void computeMeasures(Hashtable bladeValues) {
		gpoIdHash = new Hashtable();
		cesHash_DD = new Hashtable();
		tot_cseDispName = new Hashtable();
		tot_gpoIdHash = new Hashtable();
		ObjFileHash_DD = new Hashtable();
	    tot_file_DD = new Hashtable();
	    rmtLgnDetails_DD = new Hashtable();
	    isUserNotComing=false;
        userProfileDurationMap = new HashMap();
		
	    try{
	        // When meAgentless is set, nothing is read or reported.
	        if(this.meAgentless==true){
	        	return;
	   	   }
	    
	    // The first call only records where each channel ends and returns without reporting. If
	    // any channel returns -1, all IDs stay unset, and the next call logs an error and sets
	    // firstTime again so the baseline is retried.
	    if(firstTime) {
	    	firstTime = false;
	        EventLogReader reader = new EventLogReader();
	        
	        // Fetching last record id's of all event logs.
	        long last_gp_policy 	= reader.getLastRecordID(GP_policy);
            long last_userAuthChannel	= reader.getLastRecordID(userAuthChannel);
			long last_acLogonChannel= reader.getLastRecordID(acLogonChannel);
			long last_ssnLogonChannel 		= reader.getLastRecordID(ssnLogonChannel);
			long last_userprofileChannel 	= reader.getLastRecordID(userprofileChannel);
			if(isDebugOn) System.out.println(""
					+ "firstTime : "+firstTime
					+ " , gpPolicyRcrdIDVal : "+last_gp_policy
					+ " , usrAuthRcrdIDVal : "+last_userAuthChannel
					+ " , acLognRcrdIDVal : "+last_acLogonChannel
					+ " , ssnLogonRcrdIDVal : "+last_ssnLogonChannel
					+ " , userProfileSerIDVal : "+last_userprofileChannel);
			
			if((last_gp_policy != -1) && (last_userAuthChannel != -1) && (last_acLogonChannel != -1) && (last_ssnLogonChannel != -1) && (last_userprofileChannel != -1)){
				gpPolicyLstRcdID 			= String.valueOf(last_gp_policy);
				usrAuthctinLstRcdID 	= String.valueOf(last_userAuthChannel);
				acLogonLstRcdID 		= String.valueOf(last_acLogonChannel); 
				ssnLogonLstRcdID 		= String.valueOf(last_ssnLogonChannel); 
				userProfLstRcdID 	= String.valueOf(last_userprofileChannel); 
			}
			return;
		}else{
			// All five IDs must be present before any query runs, because they are parsed as longs
			// and placed into queries.
			if(gpPolicyLstRcdID ==null || gpPolicyLstRcdID.trim().length() == 0 
				|| usrAuthctinLstRcdID == null || usrAuthctinLstRcdID.trim().length() == 0
				|| acLogonLstRcdID == null || acLogonLstRcdID.trim().length() == 0
				|| ssnLogonLstRcdID == null || ssnLogonLstRcdID.trim().length() == 0
				|| userProfLstRcdID == null || userProfLstRcdID.trim().length() == 0){
		      
		        logToErrorFile("Error",entity,"Events related last record IDs are null");
		        firstTime = true;
				return;
			}else{
				    
				if(isDebugOn) System.out.println("[" + entity + "]"
						+ " firstTime : "+firstTime
						+ " , gpPolicyLstRcdID : "+gpPolicyLstRcdID
						+ " , usrAuthctinLstRcdID : "+usrAuthctinLstRcdID
						+ " , acLogonLstRcdID : "+acLogonLstRcdID
						+ " , ssnLogonLstRcdID : "+ssnLogonLstRcdID
						+ " , userProfLstRcdID : "+userProfLstRcdID);
				try{

				// Session reconnect events (EventID 25) since the last processed record.
				String reconnedQry = "<QueryList><Query Id=\"0\" Path=\""+ssnLogonChannel+"\"><Select Path=\""+ssnLogonChannel+"\">*[System[(EventRecordID > "+ssnLogonLstRcdID+") and (EventID=25)]]</Select></Query></QueryList>";
				// maxSsnEvntRecId starts at 0 here so that the reconnect records and then the
				// session-logon records in getRmtLognUsrsDtls both raise it within this cycle.
				EventLogReader reader = new EventLogReader();
				maxSsnEvntRecId=0;
				// Each returned record is one string. Token 0 is the record ID, and the seventh
				// token is the message text. StringTokenizer treats '~' and '*' as separate
				// delimiter characters rather than the three-character sequence, so either
				// character inside a field also splits it.
				ArrayList reconnectedOuput= reader.getLatestRecordsBasedOnQuery(reconnedQry, ssnLogonChannel,"sessionLogonChannel");
	            
				if(isDebugOn) System.out.println("[" + entity + "] "
						+ "rawSessionLogSucceRcds for Reconnected Users : "+reconnectedOuput);
				if(reconnectedOuput!=null && reconnectedOuput.size()>0){
						int crntSccesLogSize = reconnectedOuput.size();
						ArrayList reconnectedUsersList = new ArrayList();
						for(int a=0; a<crntSccesLogSize; a++){
							String crntLofLogStrDetail = "";
							String crntLofLog = String.valueOf(reconnectedOuput.get(a));
							StringTokenizer st = new StringTokenizer(crntLofLog,"~*~");
							// Tokens two to six are skipped, and only the record ID and the
							// message text are used.
							if(st.countTokens()>=6){
								long currentRecId=Long.parseLong(st.nextToken());
								if(currentRecId > maxSsnEvntRecId) maxSsnEvntRecId=currentRecId;
								st.nextToken();
								st.nextToken();
								st.nextToken();
								st.nextToken();
								st.nextToken();
								crntLofLogStrDetail = st.nextToken();
							}
							
							if(crntLofLogStrDetail.length()>0){
								int beginPos = crntLofLogStrDetail.indexOf("User:")+ 6;
								int endPos = crntLofLogStrDetail.indexOf("Session ID:");
								
								String reconndUser = crntLofLogStrDetail.substring(beginPos, endPos);
								// A user who reconnected several times in this range is reported
								// once.
								boolean exists = reconnectedUsersList.contains(reconndUser.trim());
								if(!exists){
									reconnectedUsersList.add(reconndUser.trim());
								}
							}
						}
						reconnectedUsers(reconnectedUsersList);
					}
					// The snapshot is taken before the group policy read and before
					// getRmtLognUsrsDtls advances the logon-channel IDs, so the rollback at the
					// end returns to this cycle's starting point.
					prUsrAuthLstRcdID=usrAuthctinLstRcdID;
					prACLgnLstRcdID=acLogonLstRcdID;
					prSsnLognLstRcdID=ssnLogonLstRcdID;
					pruserProfLstRcdID=userProfLstRcdID;
					
					// Group policy events are read through wevtutil as XML. /rd:true lists the
					// newest event first, which is the row getformatGPPolicyOut reads as the new
					// gpPolicyLstRcdID.
					long gpPolicyRcrdIDLong = Long.parseLong(gpPolicyLstRcdID);
					String qryVal = "\"*[System[(EventRecordID >"+gpPolicyRcrdIDLong+")]]\"";
					String cmdToExecute="wevtutil.exe qe  "+GP_policy+"  /rd:true /f:xml /q:"+qryVal;
					
					ArrayList outList = EgUtilities.createInstance().getExecOutputLines(cmdToExecute);
					// Element 0 of the command result holds the output lines. Returning here, or
					// on empty output, leaves all stored record IDs as they were, so the next
					// cycle queries from the same positions.
					if(outList == null || outList.size() < 2){
					     return;
					}
					
					ArrayList consolidateOutList = (ArrayList) outList.get(0);
					if(consolidateOutList == null || consolidateOutList.size() == 0){
						return;
					}
					if(isDebugOn) System.out.println("[" + entity + "] "
							+ " Group policy query output ==> "+consolidateOutList);
					
					
					// The parsed records are "~!~"-joined fields. As read in this class, field 0
					// is the record number, 1 is the creation time, 3 is the event ID, 4 is the
					// correlation key and 7 is the user value used as the grouping key.
					TermUserLogOnQueryParser parseObj = new TermUserLogOnQueryParser(this);
					ArrayList gpPolicyOutput = parseObj.getParsedGPLogOutput(consolidateOutList);
					if(isDebugOn) System.out.println("[" + entity + "] "
							+ " gpPolicyOutput ==> "+gpPolicyOutput);
					 
					Hashtable rmtLgnDetails = null;
					if(usrAuthctinLstRcdID != null && usrAuthctinLstRcdID.length()>0 && acLogonLstRcdID != null &&  acLogonLstRcdID.length() >0 && ssnLogonLstRcdID != null && ssnLogonLstRcdID.length() >0){  			
						System.out.println("security log meausre find start !!");
						rmtLgnDetails = getRmtLognUsrsDtls(usrAuthctinLstRcdID,acLogonLstRcdID,ssnLogonLstRcdID);
						System.out.println(" rmtLgnDetails ====>"+rmtLgnDetails);				
					}
						
					if(gpPolicyOutput != null && gpPolicyOutput.size()>0){
						Hashtable filteredGPPlyRes = getformatGPPolicyOut(gpPolicyOutput);
						if(filteredGPPlyRes != null && filteredGPPlyRes.size()>0){
							
							// Keys have the form "user:correlation". If the user text itself
							// contains ':', the token count is not 2, both parts stay empty, and
							// addAllMeasuresValues later returns without reporting.
							for (Enumeration e = filteredGPPlyRes.keys(); e.hasMoreElements();) {
								   
									String gpKey = (String) e.nextElement();
									if(gpKey != null && gpKey.trim().length() != 0){
									   gpKey = gpKey.trim(); 
									   if(isDebugOn) System.out.println("[" + entity + "]"+" gpKey ->"+gpKey);
									   StringTokenizer gpKeyToke = new StringTokenizer(gpKey,":");
									   String corrId = "";
									   String user = "";
									   if(gpKeyToke.countTokens() == 2){
										   user = gpKeyToke.nextToken();
										   corrId = gpKeyToke.nextToken();
									   }
									   
									   ArrayList gpGrpRcds = (ArrayList) filteredGPPlyRes.get(gpKey);
									   if(isDebugOn) System.out.println("[" + entity + "]"
									   		+ " corrID ->"+corrId+" user ->"+user+" and the output ->"+gpGrpRcds);
									   if(gpGrpRcds == null || gpGrpRcds.size() == 0) continue;
									   
									   // The result selects the handling. "100" reports the group.
									   // "4001" stashes it and marks the cycle unfinished. "0"
									   // adds the new records to an existing stash. "8001" merges
									   // the stash and reports. An empty result from a failed
									   // check matches none of these, and the group is skipped.
									   String totCheck = CheckGroupPolicyCompleted(gpGrpRcds);
									   if(totCheck != null && totCheck.trim().length() != 0){
										   
										   totCheck = totCheck.trim();
										   if(isDebugOn) System.out.println("[" + entity + "]"
										   		   + " group policy completed ->"+totCheck+" for user user key ->"+user);
										   ArrayList crntRmtLgnData = new ArrayList();
										   if(rmtLgnDetails != null && rmtLgnDetails.get(user) != null){
											   crntRmtLgnData = (ArrayList) rmtLgnDetails.get(user);
											   if(isDebugOn)  System.out.println("["+entity+"] uKey : "+user+" , crntRmtLgnData : "+crntRmtLgnData);
										   }
										   if(totCheck.equalsIgnoreCase("100")){
										 
											   /*add all the measure values */
											   addAllMeasuresValues(user,gpGrpRcds,gpKey,crntRmtLgnData);
											   
											   /* The existing data should not occur to next occurs of the measures. */
											   if(userMappingHash != null && userMappingHash.containsKey(corrId)) userMappingHash.remove(corrId);
											   // Removing the user's logon details stops the same
											   // details from being attached to a second
											   // correlation of that user within this cycle.
											   if(rmtLgnDetails != null && rmtLgnDetails.containsKey(user)) rmtLgnDetails.remove(user);
										   }
										   else if(totCheck.equalsIgnoreCase("4001")){
											  // put replaces any earlier stash for this
											  // correlation. The group policy ID is not rolled
											  // back, so these records are kept here instead of
											  // being read again.
											  PreviousHashTable.put(corrId + ":GP",gpGrpRcds);
											  isUserNotComing=true;
											  //add the current details to previous details.
										   }else if(totCheck.equalsIgnoreCase("0")){
											   if(PreviousHashTable != null && PreviousHashTable.size()>0 && PreviousHashTable.containsKey(corrId + ":GP")){
												 
												   ArrayList PreviousValue=(ArrayList)PreviousHashTable.get(corrId + ":GP");
												   if(PreviousValue != null && PreviousValue.size()>0 && gpGrpRcds !=null){
													   // The merged list has the current records first and
													   // the stashed ones after them, and it replaces the
													   // stash.
													   gpGrpRcds.addAll(PreviousValue);
													   PreviousHashTable.put(corrId + ":GP", gpGrpRcds);
												   }
											   }
										    }else if(totCheck.equalsIgnoreCase("8001")){
											  
											  if(PreviousHashTable != null && PreviousHashTable.containsKey(corrId + ":GP")){
												  ArrayList PreviousValue=(ArrayList)PreviousHashTable.get(corrId + ":GP");
												  if(PreviousValue != null && PreviousValue.size()>0){
													  if(gpGrpRcds !=null){
												      gpGrpRcds.addAll(PreviousValue);
													  }
													  else{
													  gpGrpRcds=PreviousValue;
													  }
												  }
											   }
											  // The stashed records supply the 4001 start time and
											  // the current ones the 8001 end time. For example, a
											  // start at 10:00:00.000 and an end at 10:00:03.250
											  // give a runDuration of 3.25 seconds.
											  addAllMeasuresValues(user,gpGrpRcds,gpKey,crntRmtLgnData);
											  PreviousHashTable.remove(corrId + ":GP");
											  if(userMappingHash != null && userMappingHash.containsKey(corrId)) userMappingHash.remove(corrId); 
											  if(rmtLgnDetails != null && rmtLgnDetails.containsKey(user)) rmtLgnDetails.remove(user);
										  }
									   }
									}
							}//For loop end
						}
					}
					
					// The logon-channel IDs go back to their values at the start of the cycle, so
					// the logon events are read again when the group completes. gpPolicyLstRcdID
					// is not restored.
					if(isUserNotComing){
						System.out.println("the user not completed");
						usrAuthctinLstRcdID=prUsrAuthLstRcdID;
		 				acLogonLstRcdID=prACLgnLstRcdID;
		 				ssnLogonLstRcdID=prSsnLognLstRcdID;
		 				userProfLstRcdID=pruserProfLstRcdID;
					}
				}catch(Exception e){
					 e.printStackTrace();
				}
		}
	   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
					   
	}
	/**
	 * Builds and reports one user's 24 measures from three sources: the profile folder scan, the
	 * group policy records, and the matched remote logon entries. It also fills the per-user
	 * detail tables. Any exception is logged and leaves the user unreported for this call.
	 */
	private void addAllMeasuresValues(String user,ArrayList gpGrpRcds, String gpKey,ArrayList crntRmtLgnData) {
		
		// addAll the measure values for the user. 
		try{
			
			double runDuration = 0;
			double hasRan = 0;
			double ErrInAppModel = 0;
			double Errfr_App_Model_Log = 0;
			double filePrfleSize = 0;
			double ErrInaUserProfileSvcLog = 0;
			double totOplkupErrInRdPro = 0;
			double succesCount = 0;
			double warnCount = 0;
			double errCount = 0;
			double tota_ProTimeInusrPro = 0;
			// Measures that start at -5 keep that value when no event sets them, while those
			// starting at 0 report 0.
			double slowLinkFlag = -5;
			double slowLinkValue = -5;
			double sesdOfgpPolcy = -5;  // GP Policy process was detected whether it is foreground process (OR) background process.
			double isAsyncProcess = -5;
			double avrgeTmeforsslgn=0;
			double rmtLognCount = 0;
			double avrgeTmeforAclgn=0;
			
			double profileDuration = -5; // Get the User profile duration from the security log. 
			
			long gpStartTime = 0;
			long gpEndTime = 0;
			
			ArrayList obj_liCesData = new ArrayList();
			ArrayList warning = new ArrayList();
			ArrayList errors = new ArrayList();
			ArrayList obj_liObjData = new ArrayList();
			ArrayList obj_liFlData = new ArrayList();
			Hashtable obj_liGpoData = new Hashtable();
			// Replaced on every call, so entries for users reported earlier in the same cycle do
			// not remain in it.
			tot_file_DD = new Hashtable();
					
			if(user == null || user.trim().length() == 0 ) return;
			// profile related work start here				
			TermUserLogOnQueryParser parseObj = new TermUserLogOnQueryParser(user, excludeFolders, profileRootDir);
			ArrayList outList = parseObj.getUserProfileSize(user);
			if(isDebugOn) System.out.println("["+entity+"]  outList ==>"+outList);
			double totProfSize = -5;
			int totNumFile = -5;
			int numFileQuoto= -5;
			int cntNoFlTacOpera = 0;
			// here get the total profile size from outList.size()
			if(outList!=null && outList.size()>=2){
				ArrayList profileFileDtls = (ArrayList)outList.get(0);
				if(profileFileDtls!=null && profileFileDtls.size()>0){
					 totProfSize=0;
					 totNumFile = 0;
					 int profileDtlsSize = profileFileDtls.size();
					 numFileQuoto=0;
					for(int i=0;i<profileDtlsSize;i++){
						String crntFile = (String)profileFileDtls.get(i);
						if(crntFile==null || crntFile.trim().length()==0)continue;
						crntFile =crntFile.trim();
						int fileSep = crntFile.lastIndexOf("#");
						if(fileSep >= 0){
							String filePath = crntFile.substring(0, fileSep);
							String fileSize = crntFile.substring(fileSep + 1);
							// Files of zero or negative size are counted but not added to the
							// size. A size that does not parse throws and ends the method through
							// the outer catch.
							totNumFile++;
							double crntFlSiz = Double.parseDouble(fileSize);
							
							if(crntFlSiz <= 0) continue;
							double flSizeInMB = crntFlSiz / (1024*1024);
							if(flSizeInMB > thresholdQuota){
								numFileQuoto++;
								filePath = EgTest.getValidValue(filePath,512);
								obj_liFlData.add(filePath+"~!~"+flSizeInMB);
							}
							totProfSize = totProfSize + flSizeInMB;
						}
					}
					if(totProfSize > 100) {
						cntNoFlTacOpera=1;
					}
				}
			}
		   if(isDebugOn) System.out.println("["+entity+"]  totProfSize =>"
		   		+totProfSize+" totNumFile =>"+totNumFile+" numFileQuoto =>"+numFileQuoto);
		   
		   //Profile related work end here
		   
		   // Group policy related work start here			
		   if(gpGrpRcds != null && gpGrpRcds.size()>0){				 
			  int gpRcdSize = gpGrpRcds.size();
			  for(int crntLog=0; crntLog<gpRcdSize; crntLog++){
				  String crntLogR = (String) gpGrpRcds.get(crntLog);
				  if(crntLogR != null && crntLogR.trim().length() != 0){
					  crntLogR = crntLogR.trim();
						
					 ArrayList crntLogRTokens = myTokenizer(crntLogR , "~!~");
					 if(crntLogRTokens == null || crntLogRTokens.size() < 18) continue;
					 
					 String evntID = (String) crntLogRTokens.get(3);
					 
					 if(evntID == null || evntID.trim().length() == 0) continue;
					 
					 evntID = evntID.trim();
					
					 int evntIDVal = 0;
					 try{ 
						 evntIDVal = Integer.parseInt(evntID);
					 }catch(Exception e){
						 evntIDVal = 0;
					 }
				 if(evntIDVal == 0) continue;
					 // hasRan is 2 for 6001, 3 for 7001 and 1 for 8000 or 8001. When several of
					 // these occur, the last one in list order wins.
					 switch(evntIDVal){
					 		
							case 4000:
								break;
								
							// The start time comes from field 1. Field 19 "true" sets
							// sesdOfgpPolcy to 1 and "false" sets it to 2. Field 20 "true" sets
							// isAsyncProcess to 2 and "false" sets it to 1, and any other text
							// leaves the -5.
							case 4001:
							{
								String gpStrtTimestamp = (String) crntLogRTokens.get(1);
								if(gpStrtTimestamp != null && gpStrtTimestamp.trim().length() > 0 ){
									 gpStartTime = convertTimeToLong(gpStrtTimestamp);
								}
								
								String procExitCode = "";
								String procActionType = "";
								
								String forGrdAppVale = (String) crntLogRTokens.get(19);
								if(forGrdAppVale != null && forGrdAppVale.length() > 0){
									forGrdAppVale = forGrdAppVale.trim();
									
									if(forGrdAppVale.equalsIgnoreCase("true")){
										 sesdOfgpPolcy = 1;
										 procExitCode = "Yes";
									}else if(forGrdAppVale.equalsIgnoreCase("false")){
											sesdOfgpPolcy = 2;
										    procExitCode = "No(ForeGround process)";
									}
								}
								
								String asyncPrcsVal = (String) crntLogRTokens.get(20);
								if(asyncPrcsVal != null && asyncPrcsVal.length() > 0){
									asyncPrcsVal = asyncPrcsVal.trim();
									
									if(asyncPrcsVal.equalsIgnoreCase("true")){
										isAsyncProcess = 2;
										procActionType = "No(Async process)";
									}else if(asyncPrcsVal.equalsIgnoreCase("false")){
										isAsyncProcess = 1;
										procActionType = "Yes";
									}
								}
								
								break;
							}
								
							case 6001:
								hasRan = 2;
								break;
								
							case 7001:
								hasRan = 3;
								break;
								
							case 8000:
								hasRan = 1;
								break;
								
							case 8001:
								hasRan = 1;
								// convertTimeToLong returns -1 on failure, which fails the
								// positive check on runDuration.
								gpEndTime = convertTimeToLong((String) crntLogRTokens.get(1));
								break;

							// Field 10 selects the target measure and field 11 gives the value,
							// which getDecimalValue divides by 1000 and rounds to two places
							// ("2500" gives 2.5). The first two codes overwrite their value, while
							// the third accumulates and also records fields 25, 11 and 14 in
							// ObjFileHash_DD.
							case 5017:
							{
								String cmpOrUsr = (String) crntLogRTokens.get(10);
								String extensionDetails = (String) crntLogRTokens.get(11);
								
								if(cmpOrUsr != null && cmpOrUsr.trim().length() > 0 && extensionDetails != null && 
									extensionDetails.trim().length() > 0){
									String cmpOrUserStr = cmpOrUsr.trim();
									String addedRemoEleValue = extensionDetails.trim();
									
									if(cmpOrUserStr.equalsIgnoreCase("%%4118")){
										ErrInAppModel = getDecimalValue(getDoubleValue(addedRemoEleValue),2); // 2 --> decimal places
                                        
									}else if(cmpOrUserStr.equalsIgnoreCase("%%4120")){
										Errfr_App_Model_Log = getDecimalValue(getDoubleValue(addedRemoEleValue),2);
										}
									else if(cmpOrUserStr.equalsIgnoreCase("%%4132")){
										ErrInaUserProfileSvcLog = ErrInaUserProfileSvcLog + getDecimalValue(getDoubleValue(addedRemoEleValue),2);
										String fileName = EgTest.getValidValue((String) crntLogRTokens.get(25),512);
										String filepath = (String) crntLogRTokens.get(11);
										String size = (String) crntLogRTokens.get(14);
										
										String errorMsg = fileName+"~!~"+filepath+"~!~"+"-5"+"~!~"+"-5"+"~!~"+size;
										obj_liObjData.add(errorMsg);
									}
								}
								break;
							}
								
							// Field 12 goes through the same divide-by-1000 rounding, and the last
							// 5326 event wins.
							case 5326:
							{
								String filbtsVal = (String) crntLogRTokens.get(12);
								if(filbtsVal != null && filbtsVal.trim().length()>0){
									filePrfleSize = getDecimalValue(getDoubleValue(filbtsVal.trim()),2);
								}
								break;
							}
							
							// Each 4016 event adds one. Field 16 maps to field 18, limited by
							// getValidValue to 2000, and a repeated field 16 overwrites the
							// earlier entry.
							case 4016:
							{
								totOplkupErrInRdPro++;
								
								String usrDisNameLg = (String) crntLogRTokens.get(16);
								String cseCmptnName = (String) crntLogRTokens.get(18);
								if(usrDisNameLg!=null && usrDisNameLg.trim().length()>0
						   			&& cseCmptnName!=null && cseCmptnName.trim().length()>0){
						   				 obj_liGpoData.put(usrDisNameLg,EgTest.getValidValue(cseCmptnName,2000));
						   		}
								break;
							}
								
							// Counts by status and adds the field 13 duration (for example "1250"
							// gives 1.25) to the total. Every entry goes into the full list, and
							// warnings and errors also go into their own lists.
							case 5016:
							case 6016:
							case 7016:
							{
								String statusType = "";
								if(evntIDVal == 5016){
									succesCount++;
									statusType = "Success";
								}else if(evntIDVal == 6016){
									warnCount++;
									statusType = "Warning";
								}else if(evntIDVal == 7016){
									errCount++;
									statusType = "Error";
								}
								double procDuration = getDecimalValue(getDoubleValue((String) crntLogRTokens.get(13)),2);
								tota_ProTimeInusrPro = tota_ProTimeInusrPro + procDuration;
								String processor = (String) crntLogRTokens.get(15);
								String cseDisplyName = (String) crntLogRTokens.get(16);
								String issueCode = (String) crntLogRTokens.get(14);
								
								processor = EgTest.getValidValue(processor, 512);
								String cseData = processor+"~!~"+procDuration+"~!~"+cseDisplyName+"~!~"+issueCode;
								obj_liCesData.add(cseData);
								if(statusType.equalsIgnoreCase("Warning")){
									warning.add(cseData);
								}else if(statusType.equalsIgnoreCase("Error")){
									errors.add(cseData);
								}
								break;
							}
							
							// Only the two link codes are read. Field 26 is taken as-is without
							// the /1000 step, field 27 "true" gives 1 and "false" gives 2, and
							// field 29 must not be null.
							case 5314:
							{
								String linkType = (String) crntLogRTokens.get(29);
								if(linkType.equalsIgnoreCase("%%4113") || linkType.equalsIgnoreCase("%%4112")){
									slowLinkValue = getDoubleValue((String) crntLogRTokens.get(26));
									String slowLinkStr = (String) crntLogRTokens.get(27);
									if(slowLinkStr != null && slowLinkStr.trim().length() > 0){
										slowLinkStr = slowLinkStr.trim();
										if(slowLinkStr.equalsIgnoreCase("true")){
											slowLinkFlag = 1;
										}else if(slowLinkStr.equalsIgnoreCase("false")){
											slowLinkFlag = 2;
										}
									}
								}
								break;
							}
							}
				   }// for crnt rcds loop end here
			  }
		   }
		   
		   // Both times must be positive and the end must come after the start. The millisecond
		   // difference is then divided by 1000 and rounded to two places.
		   if(gpEndTime > 0 && gpStartTime > 0 && gpEndTime > gpStartTime){
			   runDuration = getDecimalValue(gpEndTime - gpStartTime, 2); // 2 for decimal places
		   }
		   
		   // The Double is unboxed. A negative duration leaves the -5 in place.
		   if(userProfileDurationMap.get(user) != null){
			   Double crntProfileDuration = (Double) userProfileDurationMap.get(user);
			   if(crntProfileDuration >= 0){
				   profileDuration = crntProfileDuration;
			   }
		   }
		   
		   // A zero count is reported as -5, the same as a measure no event set.
		   if(succesCount == 0) succesCount = -5;
		   if(warnCount == 0) warnCount = -5;
		   if(errCount == 0) errCount = -5;
		   
		   // Keys are the user for all entries, "user:Warning" for warnings and "user:Error" for
		   // errors. Empty lists are not stored.
		   if(obj_liCesData != null && obj_liCesData.size() > 0){
			   cesHash_DD.put(user, obj_liCesData);
		   }
		   if(warning != null && warning.size() > 0){
			   cesHash_DD.put(user+":Warning", warning);
		   }
		   if(errors != null && errors.size() > 0){
			   cesHash_DD.put(user+":Error", errors);
		   }
		   if(obj_liGpoData != null && obj_liGpoData.size() > 0){
			   tot_cseDispName.put(user, obj_liGpoData);
		   }
		   if(gpoIdHash != null && gpoIdHash.size() > 0){
			   tot_gpoIdHash.put(user, gpoIdHash);
		   }
		   if(obj_liObjData != null && obj_liObjData.size() > 0){
			   ObjFileHash_DD.put(user, obj_liObjData);
		   }
		   if(obj_liFlData != null && obj_liFlData.size() > 0){
			   tot_file_DD.put(user, obj_liFlData);
		   }
		   
		   // Remote logon details of the user
		   String sessionReconnect = "false";
		   // The count is the number of matched logon entries. The averages come from
		   // getAvgTimeforCrntData, and all three keys are read only when that table holds more
		   // than one entry.
		   if(crntRmtLgnData != null && crntRmtLgnData.size() > 0){
			   if(isDebugOn) System.out.println("["+entity+"] keyUser: "+user+" , rmtLgnUsrDtls: "+crntRmtLgnData);
			   rmtLognCount = crntRmtLgnData.size();
			   rmtLgnDetails_DD.put(user, crntRmtLgnData);
			   Hashtable avrageTimeDtlsfrCrUsr = getAvgTimeforCrntData(crntRmtLgnData);
			   if(isDebugOn) System.out.println("["+entity+"] keyUser: "+user+" , avrageTimeDtlsfrCrUsr: "+avrageTimeDtlsfrCrUsr);
			   if(avrageTimeDtlsfrCrUsr != null && avrageTimeDtlsfrCrUsr.size() > 1){
				   if(avrageTimeDtlsfrCrUsr.get("sessionReconnect").toString() != null){
					   sessionReconnect = avrageTimeDtlsfrCrUsr.get("sessionReconnect").toString();
				   }
				   if(avrageTimeDtlsfrCrUsr.get("avrgeTmeforsslgn").toString() != null){
					   avrgeTmeforsslgn = Double.parseDouble(avrageTimeDtlsfrCrUsr.get("avrgeTmeforsslgn").toString());
				   }
				   if(avrageTimeDtlsfrCrUsr.get("avrgeTmeforAclgn").toString() != null){
					   avrgeTmeforAclgn = Double.parseDouble(avrageTimeDtlsfrCrUsr.get("avrgeTmeforAclgn").toString());
				   }
			   }
		   }
		   
		   double reconnectFlag = 0;
		   if(sessionReconnect != null && sessionReconnect.trim().length() > 0){
			   if(sessionReconnect.trim().equalsIgnoreCase("true")){
				   reconnectFlag = 1;
			   }else{
				   reconnectFlag = 0;
			   }
		   }
		   
		   // Layout: index 0 is the logon count, 1 to 18 are the timing and group policy values,
		   // 19 is the reconnect flag, 20 is the profile limit flag, and 21 to 23 are profile
		   // size, file count and files over the quota. A reconnect replaces indexes 1 to 18 with
		   // -5.
		   ArrayList mesurList = new ArrayList();
		   mesurList.add(new Double(rmtLognCount));
		   if(reconnectFlag == 1){
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(-5));
			   mesurList.add(new Double(1));
		   }else{
			   mesurList.add(new Double(avrgeTmeforsslgn));
			   mesurList.add(new Double(avrgeTmeforAclgn));
			   mesurList.add(new Double(profileDuration));
			   mesurList.add(new Double(runDuration));
			   mesurList.add(new Double(hasRan));
			   mesurList.add(new Double(ErrInAppModel));
			   mesurList.add(new Double(Errfr_App_Model_Log));
			   mesurList.add(new Double(filePrfleSize));
			   mesurList.add(new Double(ErrInaUserProfileSvcLog));
			   mesurList.add(new Double(totOplkupErrInRdPro));
			   mesurList.add(new Double(succesCount));
			   mesurList.add(new Double(warnCount));
			   mesurList.add(new Double(errCount));
			   mesurList.add(new Double(tota_ProTimeInusrPro));
			   mesurList.add(new Double(slowLinkValue));
			   mesurList.add(new Double(slowLinkFlag));
			   mesurList.add(new Double(sesdOfgpPolcy));
			   mesurList.add(new Double(isAsyncProcess));
			   mesurList.add(new Double(0));
		   }
		   
		   // With a limit of 100, a profile of 120.5 MB gives 1. An unscanned profile keeps -5 and
		   // gives 0.
		   if(totProfSize > 0 && totProfSize >= ProfileSizeLimit){
			   mesurList.add(new Double(1));
		   }else{
			   mesurList.add(new Double(0));
		   }
		   mesurList.add(new Double(totProfSize));
		   mesurList.add(new Double(totNumFile));
		   mesurList.add(new Double(numFileQuoto));
		   
		   if(isDebugOn) System.out.println("["+entity+"] keyUser => "+user+"  measureList =>"+mesurList);
		   addNewMeasure(user, mesurList);
		   // Records the whole "user:correlation" key, not just the user.
		   reportedUserList.add(gpKey);
		
		  }catch (Exception e) {
			 // Tables filled before the failure keep their entries for this user even though no
			 // measure is added.
			 String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			 logToErrorFile(entity,"Error",errorMsg);
		  }
		
		
	    if(isDebugOn) System.out.println("["+entity+"] cesHash_DD ==> "+cesHash_DD);
        if(isDebugOn) System.out.println("["+entity+"] tot_cseDispName ==> "+tot_cseDispName);  
        if(isDebugOn) System.out.println("["+entity+"] tot_gpoIdHash ==> "+tot_gpoIdHash);
	    if(isDebugOn) System.out.println("["+entity+"] ObjFileHash_DD ==> "+ObjFileHash_DD);
	    if(isDebugOn) System.out.println("["+entity+"] tot_file_DD ==> "+tot_file_DD);
	}
	
	/**
	 * Returns -5 for null or for any text containing "null" in any case. "1,5" fails the first
	 * parse and succeeds as 1.5. Any other unparsable text prints a stack trace and returns -5.
	 */
	private double getDoubleValue(String numberVal) {
	   	 
   	 double val = -5;
   	 
   	 if(numberVal == null) return val;
   	 if(numberVal.equalsIgnoreCase("null") || numberVal.toLowerCase().indexOf("null") > -1) return val;
   	 
   	 try{
   		 val = Double.parseDouble(numberVal);
   	 }catch(Exception e){
   		 
   		 if(numberVal.indexOf(",") >= 0){
   			 
   			 numberVal = numberVal.replace(',', '.');
   			 try{
   				 val = Double.parseDouble(numberVal);
   			 }catch(Exception e1){
   				 e1.printStackTrace();
   			 }
   		 }else{
   			numberVal = numberVal.replace('.', ',');
   			 try{
   				 val = Double.parseDouble(numberVal);
   			 }catch(Exception e1){
				 e1.printStackTrace();
			 }
   		 }
   	 }
   	 
   	 return val;
   }
	
	/**
	 * Groups the records by "user:correlation" for the fifteen listed event IDs. The user mapping
	 * is built first, so a null result means no correlation is known. Records whose correlation
	 * has no mapping are dropped, and mappings learned in earlier cycles still apply.
	 */
	private Hashtable getformatGPPolicyOut(ArrayList gpPlyRcds){
		Hashtable userGPLogsDetails = new Hashtable();
		try
		{
			
			getUserMappingValues(gpPlyRcds);
			if(userMappingHash == null || userMappingHash.size() == 0) return null;
			
			int gpPlyRcdSize = gpPlyRcds.size();
			
			for(int row=0; row<gpPlyRcdSize; row++){
				
				 String crntLine = (String) gpPlyRcds.get(row);
				 if(crntLine == null || crntLine.trim().length() == 0) continue;
				 crntLine = crntLine.trim();
				 
				 ArrayList tokensLi = myTokenizer(crntLine, "~!~");
				 if(tokensLi == null || tokensLi.size() < 18) continue;
				 
				 String eventID = (String) tokensLi.get(3);
				 if(eventID == null || eventID.length() == 0) continue;
				 eventID = eventID.trim();
				 
				 String crntRcdNo = (String) tokensLi.get(0);
				 // Only row 0 moves gpPolicyLstRcdID, and only if that row passes the field-count
				 // and event-ID checks above.
				 if(row==0 && crntRcdNo!=null && crntRcdNo.trim().length()>0){
					 gpPolicyLstRcdID=crntRcdNo;
					 
				 }
				 int eveID = 0;
				 try{
					 eveID = Integer.parseInt(eventID);
				 }catch(Exception e1){
					 String errorMsg = EgInstallInfo.getStackTraceAsString(e1);
					 logToErrorFile(entity,"Error",errorMsg);
					 eveID = 0;
				 }
				 
				 if(eveID <=0) continue;
				 
				 if(eveID == 4000 || eveID == 4001 || eveID == 8000
						 || eveID == 8001 || eveID == 6001 || eveID == 7001
						 || eveID == 4016 || eveID == 5016 || eveID == 5017
						 || eveID == 5326 || eveID == 6016 || eveID == 7016
						 || eveID == 5310 || eveID == 5314 || eveID == 5312){
					 
					 String uID = (String) tokensLi.get(4);
					 ArrayList uIdData = null;
					 
					 if(userMappingHash != null && userMappingHash.containsKey(uID)){
						  String usrSID = (String) userMappingHash.get(uID);
						  if( usrSID != null && usrSID.length() != 0){
							  usrSID = usrSID.trim();
							  // Lines keep their input order inside each group.
							  if(userGPLogsDetails != null && userGPLogsDetails.containsKey(usrSID+":"+uID)){
								  uIdData = (ArrayList) userGPLogsDetails.get(usrSID+":"+uID);
								 if(uIdData == null) uIdData = new ArrayList();
								  uIdData.add(crntLine);
								  userGPLogsDetails.put(usrSID+":"+uID, uIdData);
							  }else{
								   uIdData = new ArrayList();
								   uIdData.add(crntLine);
								   userGPLogsDetails.put(usrSID+":"+uID, uIdData);
							  }
						  }
					 }
				 }
			}

		}catch(Exception e){
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);}
		
		return userGPLogsDetails;
	}
	
	/**
	 * Scans all records of one group. 4000 or 4001 mark a start, and 8001, 7001 or 6001 mark an
	 * end. 8000 counts as neither, and records whose ID does not parse are skipped. Any exception
	 * returns "", which computeMeasures ignores.
	 */
	private String CheckGroupPolicyCompleted(ArrayList gpUsrRcds){
		int gpUsrRcdSize = 0;
		String totalChecks = "";

		try
		{
			int strtNode = 0;
			int endNode = 0;
			/*status of the group policy processing of the user:
			  totalChecks = 100 --> both start and end events of the group policy are present.
			  totalChecks = 4001 --> start event is present, end event is not yet present.
			  totalChecks = 8001 --> end event is present, start event is not present.
			  totalChecks = 0 --> neither start nor end event is present.
			  */
			gpUsrRcdSize = gpUsrRcds.size();
			for(int gpLog=0; gpLog<gpUsrRcdSize; gpLog++){
				
				 String crntLine = (String) gpUsrRcds.get(gpLog);
				 if(crntLine == null || crntLine.trim().length() == 0) continue;
				 crntLine = crntLine.trim();
				 
				 ArrayList tokensLi = myTokenizer(crntLine, "~!~");
				 if(tokensLi == null || tokensLi.size() < 3) continue;
				 
				 String evntID = (String) tokensLi.get(3);
				 if(evntID == null || evntID.trim().length() == 0) continue;
				 
				 evntID = evntID.trim();
				 int eveID = 0; 
				 
				 try{
					 eveID = Integer.parseInt(evntID);
				 }catch(Exception e1){
					 String errorMsg = EgInstallInfo.getStackTraceAsString(e1);
				 }
				 
				 if(eveID <= 0) continue;
				 
				 if(eveID == 4000 || eveID == 4001){
					 strtNode = 1;
				 }else if(eveID == 8001 || eveID == 7001 || eveID == 6001){
					 endNode = 1;
				 }
			}
			
			if(strtNode == 1 && endNode == 1){
				totalChecks = "100";
			}else if(strtNode == 1 && endNode == 0){
				totalChecks = "4001";
			}else if(endNode == 1 && strtNode == 0){
				totalChecks = "8001";
			}else{
				totalChecks = "0";
			}
		
		}catch(Exception e){
			e.printStackTrace();
			totalChecks = "";
		}
		
		if(isDebugOn) System.out.println(" [GroupPolicyHelper] totCheck ->"+totalChecks);
		return totalChecks;
	}
	
	/**
	 * From start and end events only, maps the correlation key in field 4 to the user value in
	 * field 7. Later records overwrite earlier ones, and nothing is removed here.
	 */
	private void getUserMappingValues(ArrayList gpPlyRcds){
		try
		{
			
			int gpPlyRcdSize = gpPlyRcds.size();
			
			for(int row=0; row<gpPlyRcdSize; row++){
				
				 String crntLine = (String) gpPlyRcds.get(row);
				 if(crntLine == null || crntLine.trim().length() == 0) continue;
				 crntLine = crntLine.trim();
				 
				 ArrayList tokensLi = myTokenizer(crntLine, "~!~");
				 if(tokensLi == null || tokensLi.size() < 18) continue;
				 
				 String eventID = (String) tokensLi.get(3);
				 if(eventID == null || eventID.trim().length() == 0) continue;
				 
				 eventID = eventID.trim();
				 int eveID = 0;
				 
				 try{
					 eveID = Integer.parseInt(eventID);
				 }catch(Exception e1){
					 String errorMsg = EgInstallInfo.getStackTraceAsString(e1);
					 logToErrorFile(entity,"Error",errorMsg);
					 eveID = 0;
				 }
				 if(eveID <=0) continue;
				 
				 if(eveID == 4001 || eveID == 4000 || eveID == 8000 || eveID == 8001){
					 String usrSID 	 = (String) tokensLi.get(7);
					 String correlID = (String) tokensLi.get(4);
					 userMappingHash.put(correlID, usrSID);
				 }
			}
			
			if(isDebugOn) System.out.println("["+entity+"] "
					+ "[getUserMappingValues] userMappingHash ==>"+userMappingHash);

		}catch(Exception e){
			 String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			 logToErrorFile(entity,"Error",errorMsg);
		}
	}
	

	 /* Function   : getRmtLognUsrsDtls
	  *  Description : Collects the remote logon details of the users from the logon channels.
	  *  Param1      : last record ID of user authentication.
	  *  Param2      : last record ID of account based login.
	  *  Param3      : last record ID of session based login.
	  *  Output      : remote logon details per user.
	  */
	private Hashtable getRmtLognUsrsDtls( String usrAuthRcrdIDStr, String acLogonRcdIDStr, String ssnLogonRcdIDStr ){
			
			String methodName = "getRmtLognUsrsDtls";
			
			if( isDebugOn ){
				
				System.out.println("["+entity+"] [" + methodName + "] usrAuthRcdIDStr: "+usrAuthRcrdIDStr);
				System.out.println("["+entity+"] [" + methodName + "] acLogonRcdIDStr: "+acLogonRcdIDStr);
				System.out.println("["+entity+"] [" + methodName + "] ssnLogonRcdIDStr: "+ssnLogonRcdIDStr);
			}
				
			// These parses run before the try, so a non-numeric ID throws out to the catch in
			// computeMeasures.
			long usrAuthRcrdIDLong	= Long.parseLong( usrAuthRcrdIDStr );
			long acLogonRcrdIDLong 	= Long.parseLong( acLogonRcdIDStr );
			long ssnLogonRcrdIDLong 	= Long.parseLong( ssnLogonRcdIDStr );
			
			Hashtable rmtLgnUsrsDetails = new Hashtable();
			
			try{
				// Queries to fetch logs from the three channels.
				String query1  = "<QueryList><Query Id=\"0\" Path=\""+userAuthChannel+"\"><Select Path=\""+userAuthChannel+"\">*[System[(EventRecordID > "+usrAuthRcrdIDLong+" ) and (EventID=1149)]]</Select></Query></QueryList>";
				String query2  = "<QueryList><Query Id=\"0\" Path=\""+acLogonChannel+"\"><Select Path=\""+acLogonChannel+"\">*[System[(EventRecordID > "+acLogonRcrdIDLong+" ) and (EventID=4624)]] and *[EventData[Data[@Name='LogonType'] and (Data='10')]]</Select></Query></QueryList>";
		        String query3  = "<QueryList><Query Id=\"0\" Path=\""+ssnLogonChannel+"\"><Select Path=\""+ssnLogonChannel+"\">*[System[(EventRecordID > "+ssnLogonRcrdIDLong+") and (EventID=21)]]</Select></Query></QueryList>";

		        if( isDebugOn ){
					
					System.out.println("["+entity+"] [" + methodName + "] query1 : "+query1);
					System.out.println("["+entity+"] [" + methodName + "] query2 : "+query2);
					System.out.println("["+entity+"] [" + methodName + "] query3 : "+query3);
				}
		        
		        EventLogReader reader = new EventLogReader();
		        
				ArrayList usrAuthenticationChannel 	= reader.getLatestRecordsBasedOnQuery(query1, userAuthChannel, "usrAuthenticationChannel");
				ArrayList userLogonChannel  	 	= reader.getLatestRecordsBasedOnQuery(query2, acLogonChannel, "userLogonChannel");
				ArrayList sessionLogonChannel		= reader.getLatestRecordsBasedOnQuery(query3, ssnLogonChannel, "sessionLogonChannel");
			
		        if( isDebugOn ){
			
		        	System.out.println("["+entity+"] [" + methodName + "] usrAuthenticationChannel Output: "+usrAuthenticationChannel);
		        	System.out.println("["+entity+"] [" + methodName + "] Security Output: "+userLogonChannel);
		       	   	System.out.println("["+entity+"] [" + methodName + "] sessionLogonChannel Output: "+sessionLogonChannel);
		        }
		       	TreeMap usrAuthenticationSucceedRcrds  	= new TreeMap();
				TreeMap accountLogonSuccedRcrds 		= new TreeMap();
				TreeMap sessionLogSuccedRcrds 			= new TreeMap();
				
				if( usrAuthenticationChannel != null && usrAuthenticationChannel.size() > 0 ){
					 
					usrAuthenticationSucceedRcrds = (TreeMap) getRcrdsInRcrdIDwise( usrAuthenticationChannel, "userauth");
					// TreeMap keys are record-ID strings ordered as text, where "100" sorts before
					// "99". The maximum is therefore found by parsing every key instead of taking
					// the last key.
					long valueMax = 0;
					for (Iterator iterator = usrAuthenticationSucceedRcrds.keySet().iterator(); iterator.hasNext();) {
				 		long key=Long.parseLong(String.valueOf(iterator.next())); 
				 			if(key>valueMax){valueMax=key;}
					}
					usrAuthctinLstRcdID=String.valueOf(valueMax);
					if( isDebugOn ){
		        	System.out.println(valueMax);
		        	System.out.println("["+entity+"] [" + methodName + "] usrAuthenticationSucceedRcrds Output: "+usrAuthenticationSucceedRcrds);
					}
				}
				
				if( userLogonChannel != null && userLogonChannel.size() > 0 ){
					
					accountLogonSuccedRcrds = getRcrdsInRcrdIDwise( userLogonChannel,"aclogon");
					long valueMax = 0;
					for (Iterator iterator = accountLogonSuccedRcrds.keySet().iterator(); iterator.hasNext();) {
				 		long key=Long.parseLong(String.valueOf(iterator.next())); 
				 			if(key>valueMax){valueMax=key;}
					}
					acLogonLstRcdID=String.valueOf(valueMax);
					
					TermUserLogOnQueryParser parseObj = new TermUserLogOnQueryParser(this);
					// Replaces the per-cycle map with durations taken from these Security records.
					// Without Security records it stays empty, so profileDuration remains -5.
					userProfileDurationMap = parseObj.executeScriptFrmSecurtiy(userLogonChannel,userProfLstRcdID);
					if( isDebugOn ){
			        System.out.println(valueMax);
			        System.out.println("["+entity+"] [" + methodName + "] accountLogonSuccedRcrds Output: "+accountLogonSuccedRcrds);
					}
				}
				
				if( sessionLogonChannel != null && sessionLogonChannel.size() > 0 ){
					
					sessionLogSuccedRcrds = getRcrdsInRcrdIDwise( sessionLogonChannel, "sessionlogon");
					// Overwritten below by the numeric maximum, which also includes the reconnect
					// records from this cycle.
					ssnLogonLstRcdID=String.valueOf(sessionLogSuccedRcrds.lastKey()); 
					for (Iterator iterator = sessionLogSuccedRcrds.keySet().iterator(); iterator.hasNext();) {
				 		   long recordId=Long.parseLong(String.valueOf(iterator.next()));
				 			 if(recordId>maxSsnEvntRecId)
				 			 {
				 				maxSsnEvntRecId=recordId;
				 			 }
					}
					ssnLogonLstRcdID=String.valueOf(maxSsnEvntRecId);
					if( isDebugOn ){
			        System.out.println(maxSsnEvntRecId);
			        System.out.println("["+entity+"] [" + methodName + "] sessionLogSuccedRcrds Output: "+sessionLogSuccedRcrds);
					}
				}
					if(usrAuthenticationSucceedRcrds != null && accountLogonSuccedRcrds != null && sessionLogSuccedRcrds != null){
						
						System.out.println(entity+" : "+methodName+" usrAuthenticationSucceedRcrds =>"+usrAuthenticationSucceedRcrds.size());
						System.out.println(entity+" : "+methodName+" accountLogonSuccedRcrds =>"+accountLogonSuccedRcrds.size());
						System.out.println(entity+" : "+methodName+" sessionLogSuccedRcrds =>"+sessionLogSuccedRcrds.size());
						// Both exception paths return what was collected before the failure, which
						// is an empty table when it happens before this call.
						rmtLgnUsrsDetails = getSuccedLgnRcrds( usrAuthenticationSucceedRcrds, accountLogonSuccedRcrds, sessionLogSuccedRcrds);
					}
				
			}catch(Exception e){
				if( isDebugOn ){
					
					System.out.println(entity+" : "+methodName+" : Exception : "+e.getMessage());
				}
			}			
			
			if( isDebugOn ){
				
				System.out.println("["+entity+"] [" + methodName + "] rmtLgnUsrsDetails: "+rmtLgnUsrsDetails);
			}
			return rmtLgnUsrsDetails;
		}
		
		/**
		 * Converts raw "~*~" records into a map from record ID to String[5] {ip, user, domain,
		 * eventId, time}. Fields 0, 2 and 5 give the ID, time and event ID, and the lowercased
		 * message lines in field 6 are searched per format until user, domain and ip are all
		 * found. Records with fewer than seven fields are skipped.
		 */
		private TreeMap getRcrdsInRcrdIDwise(ArrayList rcrdDetails, String recordIdwise){
			
			String methodName = "getRcrdsInRcrdIDwise";
			if( isDebugOn ){
				
				System.out.println("["+entity+"]  [" + methodName + "] rawRcrdDetails: "+rcrdDetails);
				System.out.println("["+entity+"]  [" + methodName + "] format: "+recordIdwise);
			}
			TreeMap rcrdIDwiseDetails = new TreeMap();
			String getdata[];
			String prevrecID=null;
			String prevvalue=null;
			String recordId=null;
			StringReader sr = null;
			BufferedReader br = null;
			
			try
			{
				for(int rcd=0; rcd<rcrdDetails.size(); rcd++){
					
					String ipAdrs  		= "";
					String userName 	= "";
					String domain 		= "";
					String eventID 		= null;
					String evntLognTime = null;
					
					String crntRcd = (String) rcrdDetails.get(rcd);
					if(crntRcd == null || crntRcd.trim().length() == 0) crntRcd = crntRcd.trim();
					
					ArrayList crntRcdToken = myTokenizer(crntRcd, "~*~");
					
					if( isDebugOn ){
						
						System.out.println("["+entity+"]  [" + methodName + "] crntDetails: "+crntRcdToken+" and size =>"+crntRcdToken.size());
					   	System.out.println("["+entity+"]  [" + methodName + "] format: "+recordIdwise);
					}
					
					if(crntRcdToken.size() < 7) continue;
					String mainRcrdElementFill = crntRcdToken.get(6).toString();
					mainRcrdElementFill = mainRcrdElementFill.trim();
					
					 sr = new StringReader(mainRcrdElementFill);
					 br = new BufferedReader(sr);
					 String crntLine = ""; 
					// read lines until user name, domain and ip address are all found
					while( ( crntLine = br.readLine() ) != null )
					{
						
						crntLine = crntLine.trim().toLowerCase();
						
						if(crntLine == null || crntLine.trim().length() == 0) continue;
						
						if( isDebugOn ){
							
							System.out.println("["+entity+"]  [" + methodName + "] crntLine ===.>"+crntLine);
						}
						
						StringTokenizer crntLineToke = new StringTokenizer(crntLine,":");
						if(recordIdwise.equalsIgnoreCase("userauth")){
							if(crntLineToke.countTokens() < 6) continue;
							
							crntLineToke.nextToken();
							crntLineToke.nextToken();
							crntLineToke.nextToken();
							
							// Getting user details
							String fourtValue = crntLineToke.nextToken();
							String fifthValue = crntLineToke.nextToken();
							String sixteValue = crntLineToke.nextToken();
							
					   		if(fourtValue.indexOf("domain") > -1){
								userName = fourtValue.substring(0, fourtValue.indexOf("domain")).trim();
					   		}
							if(fifthValue.indexOf("source network address") > -1){
								domain = fifthValue.substring(0, fifthValue.indexOf("source network address")).trim();
						    }
							 // Getting IP address
							  ipAdrs = sixteValue.trim();
							  System.out.println("["+entity+"]  when userauth userName=>"+userName +"domain =>"+domain+" ipAdrs =>"+ipAdrs);
							
						}else if(recordIdwise.equalsIgnoreCase("sessionlogon")){
							if(crntLineToke.countTokens() < 6) continue;
							crntLineToke.nextToken();
							crntLineToke.nextToken();
							crntLineToke.nextToken();
							
							// Getting user details
							String fourtValue = crntLineToke.nextToken();
							crntLineToke.nextToken();
							String sixteValue = crntLineToke.nextToken();
							
							if(fourtValue.indexOf("session id") > -1){
						   		int sessionIDSpos = fourtValue.indexOf("session id");
								int indexUser = fourtValue.indexOf("\\");
							    if(indexUser > -1){
							    	userName = fourtValue.substring(indexUser+1, sessionIDSpos).trim();
									domain = fourtValue.substring(0, indexUser).trim();
							    }
						   	}
							// Getting IP address
							ipAdrs = sixteValue.trim();
							System.out.println("["+entity+"]   sessionlogon userName=>"+userName +"domain =>"+domain+" ipAdrs =>"+ipAdrs);
						}else if(recordIdwise.equalsIgnoreCase("aclogon")){
							// Each line is parsed on its own, so user, domain and ip must all
							// appear on the same line.
							String getuserDomainIpDetail=getUserDomainIpValues(crntLine);
							StringTokenizer st = new StringTokenizer(getuserDomainIpDetail,"~!~");
						    
							if(st.countTokens()==3){
							 userName  = st.nextToken();
							 domain    = st.nextToken();
							 ipAdrs    = st.nextToken();
							}
							
							System.out.println("["+entity+"]   aclogon userName=>"+userName +"domain =>"+domain+" ipAdrs =>"+ipAdrs);
						}
					// Reading moves to the next line until all three values are known. If no line
					// supplies them, the values from the last lines read are still stored for the
					// record.
					if(userName == null || userName.trim().length() <= 0 || domain == null || domain.trim().length() <= 0 || ipAdrs == null || ipAdrs.trim().length() <= 0) continue;
					break;
				}
					userName = userName.trim();
					domain = domain.trim();
					ipAdrs = ipAdrs.trim();
					 recordId = crntRcdToken.get(0).toString();
					 recordId = recordId.trim();
					 eventID = crntRcdToken.get(5).toString();
					 eventID = eventID.trim();
					 evntLognTime = crntRcdToken.get(2).toString();
					 evntLognTime = evntLognTime.trim();
					 
					 if(isDebugOn){
						 System.out.println("["+entity+"]  format =>"+recordIdwise+" ipAdrs =>"
						 +ipAdrs+" userName =>"+userName+" domain ->"+domain+" eventID =>"+eventID+" evtDate =>"+evntLognTime);
			    	}
					
					// A record whose joined text equals the previous record's replaces that entry
					// with its own, later ID, so back-to-back duplicates keep one entry.
					if(recordIdwise.equalsIgnoreCase("aclogon")){
					
						// The joined text is split on ',' afterwards. A comma inside a field, or
						// an empty field, which StringTokenizer skips, leaves a count other than
						// five, and getItrFormatData drops the record.
						String temp=ipAdrs+","+userName+","+domain+","+eventID+","+evntLognTime;
						
						if(prevrecID != null && prevvalue!=null){
							
							if(prevvalue.equalsIgnoreCase(temp)){
								
								rcrdIDwiseDetails.remove(prevrecID);
								System.out.println("["+entity+"]   enter here with =>"+recordId+" and temp ->"+temp);
								rcrdIDwiseDetails.put(recordId,temp);
							}else{
								System.out.println("["+entity+"]   enter else loop =>"+recordId+" and temp ->"+temp);
								rcrdIDwiseDetails.put(recordId,temp);
							}
						} else{
							System.out.println("["+entity+"]   total enter else loop =>"+recordId+" and temp ->"+temp);
							if(rcrdIDwiseDetails.size()==0)
							rcrdIDwiseDetails.put(recordId,temp);
						}
						System.out.println("["+entity+"]   at last ->"+recordId+" and temp ->"+temp);
						prevrecID=recordId;
						prevvalue=temp;
					}else{
						getdata=new String[5];
						getdata[0]=ipAdrs;
						getdata[1]=userName;
						getdata[2]=domain;
						getdata[3]=eventID;
						getdata[4]=evntLognTime;
						rcrdIDwiseDetails.put(recordId,getdata);
				} 
				}
				if( recordIdwise.equalsIgnoreCase("aclogon") && rcrdIDwiseDetails != null && rcrdIDwiseDetails.size() > 0 ){
					
					rcrdIDwiseDetails = getItrFormatData( rcrdIDwiseDetails );
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				 try {
						if(br!=null)
							br.close();
						if(sr!=null)
							sr.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
			}
			if( isDebugOn ){
				System.out.println(entity + " rcrdIDwiseDetails: "+rcrdIDwiseDetails);
			}	
			return (TreeMap) rcrdIDwiseDetails;
	}
				
	/**
	 * Splits each comma-joined value back into a String[5] under the same key. Values that do not
	 * split into exactly five parts are left out.
	 */
	private TreeMap getItrFormatData( TreeMap accountLogonSccedRcrds ){
		
		String methodName = "getItrFormatData";
		
		TreeMap acLognRcrdsInItrFrm = new TreeMap();
		if( isDebugOn ){
			
			System.out.println(entity+" : "+methodName+" : accountLogonSccedRcrds: "+accountLogonSccedRcrds);
		}
		try{
			Set keys = accountLogonSccedRcrds.keySet();
			Iterator itr = keys.iterator();
			while( itr.hasNext() ){
				String key = (String) itr.next();
				String value = accountLogonSccedRcrds.get(key).toString();
				StringTokenizer valueToke = new StringTokenizer( value, ",");
				String[] getdata=null;
				if(valueToke.countTokens() == 5){
					getdata=new String[5];
					getdata[0]=valueToke.nextToken();
					getdata[1]=valueToke.nextToken();
					getdata[2]=valueToke.nextToken();
					getdata[3]=valueToke.nextToken();
					getdata[4]=valueToke.nextToken();
					acLognRcrdsInItrFrm.put( key, getdata );
				}
                 
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if( isDebugOn ){
			
			System.out.println(entity+" : "+methodName+" : acLognRcrdsInItrFrm: "+acLognRcrdsInItrFrm);
		}
		
		return acLognRcrdsInItrFrm;
	}
	
	private Hashtable getSuccedLgnRcrds(TreeMap usrAuthenticationSucceedRcrds, TreeMap accountLogonSuccedRcrds,TreeMap sessionLogSuccedRcrds ){
		String methodName = "getSuccedLgnRcrds";
		if( isDebugOn ){
			
			System.out.println("["+entity+"] [" + methodName + "] usrAuthenticationSucceedRcrds: "+usrAuthenticationSucceedRcrds);
			System.out.println("["+entity+"] [" + methodName + "] accountLogonSccedRcrds: "+accountLogonSuccedRcrds);
			System.out.println("["+entity+"] [" + methodName + "] sessionLogSuccedRcrds: "+sessionLogSuccedRcrds);
		}
		
		Hashtable succedUsrsRcrds = new Hashtable();
		boolean sessionReconnnectedUser=false;
		try
		{
		
			// Each user authentication record is matched against the account logon and session logon records.
			Set authKeys = usrAuthenticationSucceedRcrds.keySet();
			Iterator authItr = authKeys.iterator();
			while( authItr.hasNext() ){
				
				String accLognRecID 	= null;
				String ssnLognRecID 	= null;
				// get users auth details
				String crntUsrAuthRcdID = (String) authItr.next();
				Iterator acLogonItr = accountLogonSuccedRcrds.keySet().iterator();
				// one session logon iterator per authentication record, shared by all account logon records
				Iterator ssnLogonItr = sessionLogSuccedRcrds.keySet().iterator();
				String[] crntUsrAuthRcdDtls = (String[]) usrAuthenticationSucceedRcrds.get( crntUsrAuthRcdID );
				
				// Replacing a value is not a structural change, so the key iterator stays valid.
				// The details were already copied into crntUsrAuthRcdDtls.
				usrAuthenticationSucceedRcrds.put(crntUsrAuthRcdID,null);
				if(acLogonItr.hasNext())
				{
				while( acLogonItr.hasNext() ){
									
					// get users acccount logon details
					accLognRecID = (String) acLogonItr.next();
				    String[] curntAcLgnRcdDtls = (String[]) accountLogonSuccedRcrds.get( accLognRecID );
				    int foundLogin=0;
					
			 // The first 23 characters hold the date and time up to milliseconds. Numeric fields
			 // ignore the pattern-letter count when parsing, so "SS" still reads all three
			 // fraction digits. Both times are parsed in the same zone, which leaves their
			 // difference intact, and a failed parse leaves 0.
			 String usertm=crntUsrAuthRcdDtls[4].substring(0, 23);
		 	 String acctm=curntAcLgnRcdDtls[4].substring(0, 23);
			System.out.println("["+entity+"] [" + methodName + "] crntUsrAuthTime =>"+usertm);
					System.out.println("["+entity+"] [" + methodName + "] crntAcLogonTime =>"+acctm);
			 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss.SS");
			 long usrAuthnTme=0;
			 long acLgnTme=0;
		 	 
		    try
		    {
				 usrAuthnTme = format.parse(usertm).getTime();
				System.out.println("["+entity+"] [" + methodName + "] crUsrAuthTmeInMs =>"+usrAuthnTme);
				acLgnTme = format.parse(acctm).getTime();
				System.out.println("["+entity+"] [" + methodName + "] crAcLgnTimeInMs =>"+acLgnTme); 
		        
		    } catch (Exception e) {}
		    
	        System.out.println("["+entity+"] [" + methodName + "] crntUsrAuthRcdDtls[0] =>"+crntUsrAuthRcdDtls[0]+" curntAcLgnRcdDtls[0] =>"+curntAcLgnRcdDtls[0]);
	        if(crntUsrAuthRcdDtls[0].equalsIgnoreCase(curntAcLgnRcdDtls[0])) {System.out.println("["+entity+"] [" + methodName + "] first enter"); }	
	        System.out.println("["+entity+"] [" + methodName + "] crntUsrAuthRcdDtls[1] =>"+crntUsrAuthRcdDtls[1]+" curntAcLgnRcdDtls[1] =>"+curntAcLgnRcdDtls[1]);
	        if(crntUsrAuthRcdDtls[1].equalsIgnoreCase(curntAcLgnRcdDtls[1])){ System.out.println("["+entity+"] [" + methodName + "] second enter"); }	
	        System.out.println("["+entity+"] [" + methodName + "] crntUsrAuthRcdDtls[2] =>"+crntUsrAuthRcdDtls[2]+" curntAcLgnRcdDtls[2] =>"+curntAcLgnRcdDtls[2]);
	        if(crntUsrAuthRcdDtls[2].equalsIgnoreCase(curntAcLgnRcdDtls[2])){ System.out.println("["+entity+"] [" + methodName + "] third enter"); }	
	        System.out.println("["+entity+"] [" + methodName + "] crAcLgnTimeInMs=>"+acLgnTme+" crUsrAuthTmeInMs =>"+usrAuthnTme);
	        if(acLgnTme > usrAuthnTme){System.out.println("["+entity+"] [" + methodName + "] time is greater");}	
	        
				 // The domain is printed but not compared. Only ip and user must match, and the
				 // account logon must come after the authentication.
				 if((crntUsrAuthRcdDtls[0].equalsIgnoreCase(curntAcLgnRcdDtls[0]) && crntUsrAuthRcdDtls[1].equalsIgnoreCase(curntAcLgnRcdDtls[1]))
						 && (acLgnTme>usrAuthnTme)){
					  System.out.println("["+entity+"] [" + methodName + "] enter into if loop");
					// Getting session logon details.
					while( ssnLogonItr.hasNext() ){
						
						String crntSsnLgnRcdID = (String)ssnLogonItr.next();						
						System.out.println("["+entity+"]  crntSsnLogonRcrdID =>"+crntSsnLgnRcdID);
						ssnLognRecID = crntSsnLgnRcdID; 
						String[] crntSsnLgnRcdDtls = (String[]) sessionLogSuccedRcrds.get( crntSsnLgnRcdID );
						
						System.out.println("["+entity+"] crntUsrAuthRcdDtls ->"+crntUsrAuthRcdDtls[0]+"  crntSsnLgnRcdDtls[0] =>"+crntSsnLgnRcdDtls[0]+" crntUsrAuthRcdDtls[1] =>"+crntUsrAuthRcdDtls[1]+" crntSsnLgnRcdDtls[1] =>"+crntSsnLgnRcdDtls[1]);
						if((crntUsrAuthRcdDtls[0].equalsIgnoreCase(crntSsnLgnRcdDtls[0])) && (crntUsrAuthRcdDtls[1].equalsIgnoreCase(crntSsnLgnRcdDtls[1]) )){
							String evntID=crntSsnLgnRcdDtls[3];
							System.out.println("["+entity+"] evntID =>"+evntID);
					    	if(evntID.trim().equalsIgnoreCase("25")){
					    		
					    		System.out.println("["+entity+"] [" + methodName + "]  Enter into");
					    		foundLogin=1;
					    		sessionReconnnectedUser=true;
					    		String domainWithUsrName = crntSsnLgnRcdDtls[2]+"\\"+crntSsnLgnRcdDtls[1];
					    		domainWithUsrName=domainWithUsrName.toLowerCase();
					    		System.out.println("["+entity+"] domainWithUsrName =>"+domainWithUsrName);
					    		String crntddData=crntSsnLgnRcdDtls[0]+"~!~"+
	                                   domainWithUsrName+"~!~"+
	                                   crntUsrAuthRcdDtls[4].substring(0, 23)+"~!~"+
	                                   curntAcLgnRcdDtls[4].substring(0, 23)+"~!~"+
					    			   crntSsnLgnRcdDtls[4].substring(0, 23)+"~!~"+
					    			   ""+"~!~"+
					    			   ""+"~!~"+
					    			   sessionReconnnectedUser;
					    		System.out.println("["+entity+"] crntddData =>"+crntddData);
	                                ArrayList crntUsrData = null;
	                                if(succedUsrsRcrds.get(domainWithUsrName)!=null){
	                                	crntUsrData =(ArrayList)  succedUsrsRcrds.get(domainWithUsrName);
	                                	crntUsrData.add(crntddData);
	                                	succedUsrsRcrds.put( domainWithUsrName, crntUsrData);
	                                }else{
	                                	crntUsrData = new ArrayList();
	                                	crntUsrData.add(crntddData);
	                                	succedUsrsRcrds.put( domainWithUsrName, crntUsrData);
	                                }
	                              
	                                break;
					    	}else{
					    		System.out.println("["+entity+"] crntSsnLgnRcdDtls [4] =>"+crntSsnLgnRcdDtls[4]);
					    		String curSsnLgnTime=crntSsnLgnRcdDtls[4].substring(0, 23);
					    		System.out.println("["+entity+"] curSsnLgnTime =>"+curSsnLgnTime);
					    		long ssnLgnTme=0;
					    		try
					    		{
					    			ssnLgnTme = format.parse(curSsnLgnTime).getTime();  
					    		} catch (Exception e) {}
					    		// Example: authentication at 10:00:00.000, account logon at
					    		// 10:00:02.500 and session at 10:00:07.000 give 2.5 and 7.0
					    		// seconds, both measured from the authentication.
					    		if(ssnLgnTme > acLgnTme && acLgnTme > usrAuthnTme)
					    		{
					    			double acLgn=(acLgnTme-usrAuthnTme)/1000.0;
					    			double ssnLgn=(ssnLgnTme-usrAuthnTme)/1000.0;
					    			
					    			String domainWithUsrName = crntSsnLgnRcdDtls[2]+"\\"+crntSsnLgnRcdDtls[1];
						    		domainWithUsrName=domainWithUsrName.toLowerCase();
					    			
					    			String crntddData=crntSsnLgnRcdDtls[0]+"~!~"+
		                                   domainWithUsrName+"~!~"+
		                                   crntUsrAuthRcdDtls[4].substring(0, 23)+"~!~"+
		                                   curntAcLgnRcdDtls[4].substring(0, 23)+"~!~"+
						    			   crntSsnLgnRcdDtls[4].substring(0, 23)+"~!~"+
						    			   acLgn+"~!~"+
						    			   ssnLgn+"~!~"+
						    			   sessionReconnnectedUser;
						    		System.out.println("["+entity+"] enter here"); 
					    		
		                            ArrayList crntUsrData = null;
		                            if(succedUsrsRcrds.get(domainWithUsrName)!=null){
		                            	crntUsrData =(ArrayList)  succedUsrsRcrds.get(domainWithUsrName);
		                            	crntUsrData.add(crntddData);
		                            	succedUsrsRcrds.put( domainWithUsrName, crntUsrData);
		                            }else{
		                            	crntUsrData = new ArrayList();
		                            	crntUsrData.add(crntddData);
		                            	
		                            	succedUsrsRcrds.put( domainWithUsrName, crntUsrData);
		                            }
		                            foundLogin=1;
		                            break;
					    		}
					    			
					    	}
						}						
					}
					// After the first match, no more account logons are tried for this
					// authentication record.
					if(foundLogin==1)
					{
						break;
					}					
				}
			  }
			  }
				else{
					// No account logon records; match the session logon records directly.
					while( ssnLogonItr.hasNext() ){
						
						String crntSsnLgnRcdID = (String)ssnLogonItr.next();		
						
						System.out.println("remy iterator3"+crntSsnLgnRcdID);
						System.out.println("["+entity+"]  crntSsnLogonRcrdID =>"+crntSsnLgnRcdID);
						ssnLognRecID = crntSsnLgnRcdID; 
						String[] crntSsnLgnRcdDtls = (String[]) sessionLogSuccedRcrds.get( crntSsnLgnRcdID );
						for(int i=0;i<crntSsnLgnRcdDtls.length;i++){
							System.out.println("remy array3 =>>"+crntSsnLgnRcdDtls[i]);
						}
						System.out.println("["+entity+"] crntUsrAuthRcdDtls ->"+crntUsrAuthRcdDtls[0]+"  crntSsnLgnRcdDtls[0] =>"+crntSsnLgnRcdDtls[0]+" crntUsrAuthRcdDtls[1] =>"+crntUsrAuthRcdDtls[1]+" crntSsnLgnRcdDtls[1] =>"+crntSsnLgnRcdDtls[1]);
						if((crntUsrAuthRcdDtls[0].equalsIgnoreCase(crntSsnLgnRcdDtls[0])) && (crntUsrAuthRcdDtls[1].equalsIgnoreCase(crntSsnLgnRcdDtls[1]) )){
							String evntID=crntSsnLgnRcdDtls[3];
							System.out.println("["+entity+"] evntID =>"+evntID);
							System.out.println("["+entity+"] crntSsnLgnRcdDtls [4] =>"+crntSsnLgnRcdDtls[4]);
				    		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss.SS");
				    		long usrAuthnTme=0;
				    		long ssnLgnTme=0;
						    String usertm=crntUsrAuthRcdDtls[4].substring(0, 23);
						    System.out.println("["+entity+"] crntUsrAuthTime =>"+usertm);
						    String sessiontm=crntSsnLgnRcdDtls[4].substring(0, 23);
						    System.out.println("["+entity+"] curSsnLgnTime =>"+sessiontm);
				    		 try
						     {
				    		 usrAuthnTme = format.parse(usertm).getTime();
				    		 System.out.println("["+entity+"] [" + methodName + "] crUsrAuthTmeInMs =>"+usrAuthnTme);
				    		  ssnLgnTme = format.parse(sessiontm).getTime();
				    		 System.out.println("["+entity+"] [" + methodName + "] crSsnlgTimeinMs =>"+ssnLgnTme);  
						     } catch (Exception e) {}
   	
				    		 if(ssnLgnTme > usrAuthnTme)
						    {
				    			 double ssnLgn=(ssnLgnTme-usrAuthnTme)/1000.0;
				    			 String domainWithUsrName = (crntSsnLgnRcdDtls[2]+"\\"+crntSsnLgnRcdDtls[1]).toLowerCase();
				    		// Without an account logon, the account time field is "0" and its
				    		// duration is 0.0, and only the session delay is filled in.
				    		String crntddData=crntSsnLgnRcdDtls[0]+"~!~"+
		                                   domainWithUsrName+"~!~"+
		                                   crntUsrAuthRcdDtls[4].substring(0, 23)+"~!~"+"0"+"~!~"+
				    			           crntSsnLgnRcdDtls[4].substring(0, 23)+"~!~"+0.0+"~!~"+ssnLgn+"~!~"+
				    			           sessionReconnnectedUser;
				    			System.out.println("["+entity+"] enter here"); 
				    			ArrayList crntUsrData = null;
	                            if(succedUsrsRcrds.get(domainWithUsrName)!=null){
	                            	crntUsrData =(ArrayList)  succedUsrsRcrds.get(domainWithUsrName);
	                            	crntUsrData.add(crntddData);
	                            	succedUsrsRcrds.put( domainWithUsrName, crntUsrData);
	                            }else{
	                            	crntUsrData = new ArrayList();
	                            	crntUsrData.add(crntddData);
	                            	succedUsrsRcrds.put( domainWithUsrName, crntUsrData);
	                            }
			                    break;
						    }
					    }
					}
			}
			// Rebuilt for each authentication record that visited both an account and a session
			// record, so it ends up holding the last such triple.
			if(crntUsrAuthRcdID != null && accLognRecID != null && ssnLognRecID != null){
				lastRecordIDDtls = new ArrayList();
				lastRecordIDDtls.add(crntUsrAuthRcdID);
				lastRecordIDDtls.add(accLognRecID);
				lastRecordIDDtls.add(ssnLognRecID);
				if( isDebugOn )
				System.out.println("["+entity+"] [" + methodName + "] lastRecordIDDtls: "+lastRecordIDDtls);
			}
			
		} // Loop end bwt usrauth rcd and acLogon rcds
		} catch (Exception e) {
			// An exception stops all remaining authentication records and returns what was
			// gathered so far.
			if( isDebugOn )
			System.out.println(entity+" : "+methodName+" : Exception : "+e.getMessage());
		}
		
		if( isDebugOn ){
			
			System.out.println("["+entity+"] [" + methodName + "] succedUsrsRcrds: "+succedUsrsRcrds);
		}
		
		return succedUsrsRcrds;
	}
	
	/**
	 * Averages the two duration fields over the given entries and takes the reconnect flag from
	 * the last entry read. The divisor is the full list size, including skipped entries. Example:
	 * durations (2.5, 7) and (3.5, 9) average to 3.0 and 8.0.
	 */
	private Hashtable getAvgTimeforCrntData( ArrayList avrgDataList){
		
		String methodName = "getAvgTimeforCrntData";
		
		if( isDebugOn ){
			
			System.out.println("["+entity+"] [" + methodName + "] avrgDataList: "+avrgDataList);
		}
		
		Hashtable avrgTmfrCrntDtls = new Hashtable();
		
		try
		{

		   double tota_sumOfTimeforAclgn=0;
		   double tota_sumOfTimeforsslgn=0;
		   String sessionreconfied="false";
		   for(int j=0;j<avrgDataList.size();j++)
		   {
			   String filedata=(String)(avrgDataList.get(j));
			   String[] data= filedata.split("~!~");
    		  // Entries split into six or fewer parts are skipped but still counted in the
    		  // divisor.
    		  if(data.length<=6){
    			  continue;
    		  }
		   tota_sumOfTimeforAclgn=tota_sumOfTimeforAclgn+Double.parseDouble(data[5]);
		   tota_sumOfTimeforsslgn=tota_sumOfTimeforsslgn+Double.parseDouble(data[6]);
		   sessionreconfied=data[7];
		   }
		   avrgTmfrCrntDtls.put("sessionReconnect",sessionreconfied);
		   
			 // A zero sum stores -5 for the account average. The session average is stored only
			 // when its sum is positive.
			 if(tota_sumOfTimeforAclgn>0)
		  {
			   double avrgeTmeforAclgn =tota_sumOfTimeforAclgn/(double)avrgDataList.size();
			   avrgTmfrCrntDtls.put("avrgeTmeforAclgn",new Double(avrgeTmeforAclgn));
		  }else
		  {
			   double avrgeTmeforAclgn =-5;
			   avrgTmfrCrntDtls.put("avrgeTmeforAclgn",new Double(avrgeTmeforAclgn));
		  }
			 if(tota_sumOfTimeforsslgn>0)
			  {
				   double avrgeTmeforsslgn =tota_sumOfTimeforsslgn/(double)avrgDataList.size();
				   avrgTmfrCrntDtls.put("avrgeTmeforsslgn",new Double(avrgeTmeforsslgn)); 
			  } 
			
		} catch (Exception e) {
			if( isDebugOn )
			System.out.println(entity+" : "+methodName+" : Exception : "+e.getMessage());
		}
		
		if( isDebugOn ){
			
			System.out.println("["+entity+"] [" + methodName + "] avrgTmfrCrntDtls: "+avrgTmfrCrntDtls);
		}
		
		return avrgTmfrCrntDtls; 
	}
	
	/**
	 * Splits on the whole delimiter string and trims each piece. Empty pieces are kept and a
	 * trailing piece is always added, so "a~!~~!~b~!~" gives ["a", "", "b", ""], and null or blank
	 * text gives an empty list.
	 */
	public ArrayList myTokenizer(String txt, String delim){
   	 
   	 if(txt==null || txt.trim().length()==0)
   		return new ArrayList();
   	
	   ArrayList retVal = new ArrayList();
   
   	 String tmpStr;
   	 int crntPos = 0;
   	 int prvPos = 0;
   	try
  	   { 
   	  while((crntPos=txt.indexOf(delim, prvPos))>=0)
   	   {
   		tmpStr = txt.substring(prvPos, crntPos);
         retVal.add(tmpStr.trim());
         prvPos = crntPos+delim.length();
         }
   	  retVal.add(txt.substring(prvPos).trim());
   } 
   	 catch (Exception e)
    {
   	 String ex = EgInstallInfo.getStackTraceAsString(e);
   	 logToErrorFile(entity,"Error",ex);
   	}
            return retVal;
   }

	/*
	 * Converts an event timestamp such as 2017-07-19T05:29:07.9440000Z to milli seconds,
	 * keeping only three digits of the fraction. Returns -1 when it can not be parsed.
	 */
	private long convertTimeToLong(String timeValue) {
		long timVal = 0;
        try{
			// Keeps three fraction digits and re-attaches the text from 'Z' onwards, so
			// ".1234567Z" becomes ".123Z". Without a 'Z', substring gets -1 and throws, and the
			// method returns -1.
			timeValue = timeValue.substring(0, timeValue.lastIndexOf(".")+4) + timeValue.substring(timeValue.indexOf("Z"));
			if(timeValue == null) return timVal;
			
			// 'Z' is quoted as a literal, so the text is read in the local zone. Differences
			// between two converted times are unaffected. A failed parse leaves date null, and its
			// NullPointerException also gives -1.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date date = null;
			try {
				date = df.parse(timeValue);
			} catch(Exception pe) {
				pe.printStackTrace();	
			}
			timVal = date.getTime();
		}catch(Exception e){
			System.out.println(e);
			timVal = -1;
		}

		return timVal;
	}

	
	/*
	 * Name: getDecimalValue
	 * Input : Value, num of decimal places
	 * Desc : Convert Milli seconds to seconds by conditioning whether 
	 * given value is greaterthan 0 and returning appropriate decimal Value
	 */
	private double getDecimalValue(double actualVal, int decimalPlaces) {
		double val = 0;
		
		try{
			String bytes = "";
			if(actualVal > 0){ 
				bytes = round((actualVal / 1000), decimalPlaces);
				if(bytes != null && bytes.trim().length() > 0){
					bytes = bytes.trim();
					val = getDoubleValue(bytes);
				}
			}
		}catch (Exception e) {
			  e.printStackTrace();
			  val = 0;
		}
        return val;
   }

   /**
    * Searches one lowercased line split on ':'. The part after an "account name" token gives the
    * user (the text before "account domain") and the next part gives the domain (before "logon
    * id"). A "source network address" token gives the ip from the following part (before "source
    * port"). It returns "user~!~domain~!~ip" once all three are known and "" otherwise.
    */
   private String getUserDomainIpValues(String secEvntLog){
	   String retVal = "";
	   String user = "";
	   String domanName = "";
	   String ipAddress = "";
	   try
	   {
		   StringTokenizer st = new StringTokenizer(secEvntLog,":");
		   while(st.hasMoreTokens()){
			   String firstTok = st.nextToken();
			   if(firstTok != null && firstTok.trim().length() != 0){
				   System.out.println("[Dana] Inside the security Log method firstTok =>"+firstTok);
				   // Tokens containing "s-1-5-18 account name" or "network account name" do not
				   // count as the account-name token.
				   if(firstTok.indexOf("s-1-5-18 account name") < 0 && firstTok.indexOf("account name") > -1 &&
						   	firstTok.indexOf("network account name") < 0){
					   // Running out of tokens makes nextToken throw NoSuchElementException. The
					   // catch prints it and "" is returned even if some values were found.
					   String value1 = st.nextToken();
					   String value2 = st.nextToken();
					   if(value1.indexOf("account domain") > -1){
						   user = value1.substring(0, value1.indexOf("account domain")).trim();
						   System.out.println("[Dana] UserName =>"+user);
					   }
					   if(value2.indexOf("logon id") > -1){
						   domanName = value2.substring(0, value2.indexOf("logon id")).trim();
						   System.out.println("[Dana] DomainName =>"+domanName);
					   }
				   }else if(firstTok.indexOf("source network address") > -1){
					  String value = st.nextToken();
					  if(value.indexOf("source port") > -1){
						  ipAddress = value.substring(0, value.indexOf("source port")).trim();
						  System.out.println("[Dana] IpAddress =>"+ipAddress);
					  }
				   }
				   if(user != null && user.trim().length() > 0 && domanName != null && domanName.trim().length() > 0 && ipAddress != null && ipAddress.trim().length() > 0){
					   return user+"~!~"+domanName+"~!~"+ipAddress;
				   }
			   }
	      }
		  
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	
	   return retVal;
   }

}
