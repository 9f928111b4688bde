/*
 * Collects per-user mailbox usage, email activity and email app usage figures for an O365 tenant
 * from one PowerShell script, and reports one measure row per user. computeMeasures applies the
 * proxy once, resolves and caches the domain, fetches Graph details and, when a tenant name is
 * set, app details. It then reads three report start dates and runs the script. Date lines are
 * written back under a per-report key, and record lines are merged into hshmap by user at fixed
 * slots. After all lines are read, each user's list is reordered into the measure layout and
 * passed to addNewMeasure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class EXOUsersMailsnMailboxes extends GenericTest
{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName="none";
	/**
	 * All three paths name the same file; the three dates are kept apart by the entity suffixes
	 * _UsersMailBox, _UsersMailActivity and _UsersMailAppUsage.
	 */
	String readDataFile_UsrsMailbx = EgInstallInfo.getInstallDir()+"/agent/EXO/"+reportingName+"/EXODataFile.ini";
	String readDataFile_UsrsMailactvty = EgInstallInfo.getInstallDir()+"/agent/EXO/"+reportingName+"/EXODataFile.ini";
	String readDataFile_UsrsMailAppUsg = EgInstallInfo.getInstallDir()+"/agent/EXO/"+reportingName+"/EXODataFile.ini";
	String o365UsrName="";
	String o365Password="";
	String prxyHost="";
	String prxyPort="";
	String proxyUser="";
	String proxyPass="";
	String storageLimit="";
	String toreadDate_UsrsMailbx = "";
	String toreadDate_UsrsMailactvty = "";
	String toreadDate_UsrsMailAppUsg = "";
	String domainUsr = "";
	String domainPass	= "";
	String domainNam="";
	String runAs = "";
	/**
	 * The map holds per-user value lists keyed by user name. Slots 0-10 are for mailbox usage,
	 * 11-14 for email activity and 15 onward for app usage; slots ahead of a later record that
	 * were never filled hold -5.
	 */
	HashMap hshmap = new HashMap();
	String rchRecoverQuota="";
	String debug="false";
	

	public EXOUsersMailsnMailboxes(String[] args)
	{
		// The constructor arguments will be passed to 
		// the constructor of the parent class.
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		//for agentless DD
		this.needAgentlessDD=true;
		// Parameters should be initialized here
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr 		= getValueForParam("Domain_User_Name");
		domainPass 		= getValueForParam("Domain_Password");
		domainNam 		= getValueForParam("Domain_Name");
		prxyHost=getValueForParam("Proxy_Host");
		prxyPort=getValueForParam("Proxy_Port");
		proxyUser=getValueForParam("Proxy_User_Name");
		proxyPass=getValueForParam("Proxy_Password");
		storageLimit=getValueForParam("Storage_Limit");
		rchRecoverQuota=getValueForParam("Recoverable_quota_Limit");
		// A missing or blank recoverable quota limit falls back to 80, which is passed to the
		// script.
		if(rchRecoverQuota ==null || rchRecoverQuota.trim().isEmpty())
		rchRecoverQuota="80";
		tenantName=getValueForParam("Tenant_Name");
		// Missing, blank or "none" tenant names are stored as "none", which skips the app details
		// lookup later.
		if(tenantName ==null || tenantName.trim().length()<=0 || tenantName.trim().equalsIgnoreCase("none"))
			tenantName ="none";
		else
			tenantName =tenantName.trim();
		debug=getValueForParam("Debug");
		// Debug stays "false" unless some other non-blank value is given. That value is trimmed
		// but keeps its case, and only "true" in any case turns on the per-user error printing
		// below.
		if(debug ==null || debug.trim().length()<=0 || debug.trim().equalsIgnoreCase("false"))
			debug ="false";
		else
			debug =debug.trim();
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}

	// This is used only when testing the class alone
	public static void main(String args[])
	{
		EXOUsersMailsnMailboxes p = new EXOUsersMailsnMailboxes(null);
		p.computeMeasures(null);
	}

	@Override
	public void computeMeasures(Hashtable htKeys)
	{				
		String proxyUrl = "none";
		// "none" in host or port leaves proxyUrl as "none". The IE proxy script runs only while
		// the shared isFrstRunIE flag is set.
		if(prxyHost.equalsIgnoreCase("none") || prxyPort.equalsIgnoreCase("none")){
		}else 
		{
			proxyUrl = "http://"+prxyHost + ":"+ prxyPort;	
			if(util.isFrstRunIE){
				String updPxyForIE = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				if(EgMainAgent.isPSSignedScriptEnabled)
					updPxyForIE = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				String  psCommand = "powershell.exe \""+updPxyForIE;
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
					psCommand = runAs+" \"-file "+ updPxyForIE+"\"";
				}				
				egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
				util.isFrstRunIE=false;
			}
		} 
		
		// The domain is cached as in the mailbox test, but this lookup also passes tenantName.
		if(O365_domain==null || O365_domain.equals("") ){
			O365_domain =util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort,tenantName);
			if(O365_domain.length()==0){
				logToErrorFile("ERROR", entity, "EXOUsersMailsnMailboxes - Please check the o365 credentials");
				return;
			}
		}
		
		// Graph details are required: a null, blank or "none" result ends the run before the
		// script starts.
		String graphDetails =util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort,O365_domain);
		if (graphDetails==null || graphDetails.trim().length()<=0 || graphDetails.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "EXOUsersMailsnMailboxes - MsGraph details not found for "+O365_domain);
			return;
		}
		String appDetails="none";
		// Without a tenant name, app details are not fetched and the script receives the literal
		// "none".
		if(!tenantName.equalsIgnoreCase("none")){
			appDetails =util.getAppDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort,tenantName);
			if(appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
				logToErrorFile("ERROR", entity, "EXOUsersMailsnMailboxes - App details not found for "+tenantName);
				return;
			}
		}
		
		// Each report keeps its own start date, and each entity suffix matches the one used when
		// its date is written back below.
		toreadDate_UsrsMailbx = util.readDatefromDataIniFile(readDataFile_UsrsMailbx, entity+"_UsersMailBox", "EXOAPIReport");
		toreadDate_UsrsMailactvty = util.readDatefromDataIniFile(readDataFile_UsrsMailactvty, entity+"_UsersMailActivity", "EXOAPIReport");
		toreadDate_UsrsMailAppUsg = util.readDatefromDataIniFile(readDataFile_UsrsMailAppUsg, entity+"_UsersMailAppUsage", "EXOAPIReport");
		try 
		{

			// The fourteen space-separated arguments are in a fixed order, with the three dates
			// placed between the storage limit and reportingName.
			String readEpsFromUserMailbx = EgInstallInfo.getInstallDir()+"/lib/EXOUsersMailsnMailboxes.ps1 "+o365UsrName+" "+util.O365Encrypt(o365Password)+" "+proxyUser+" "+util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+storageLimit+" "+toreadDate_UsrsMailbx+" "+toreadDate_UsrsMailactvty+" "+toreadDate_UsrsMailAppUsg+" "+reportingName+" "+rchRecoverQuota+" "+graphDetails+" "+appDetails+" "+debug;
			if(EgMainAgent.isPSSignedScriptEnabled)
				readEpsFromUserMailbx = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOUsersMailsnMailboxes.ps1 "+o365UsrName+" "+util.O365Encrypt(o365Password)+" "+proxyUser+" "+util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+storageLimit+" "+toreadDate_UsrsMailbx+" "+toreadDate_UsrsMailactvty+" "+toreadDate_UsrsMailAppUsg+" "+reportingName+" "+rchRecoverQuota+" "+graphDetails+" "+appDetails+" "+debug;
			String  psCommand = "powershell.exe \""+readEpsFromUserMailbx;
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
				psCommand = runAs+" \"-file "+ readEpsFromUserMailbx+"\"";
			}
			ArrayList getOutputForPS = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			ArrayList errorObj = (ArrayList)getOutputForPS.get(1);
			if(errorObj!=null && errorObj.size() > 0)
				logToErrorFile("Error:", entity, errorObj.toString());
			ArrayList getOutputForUserMailbox = (ArrayList)getOutputForPS.get(0);
			// Empty output ends the run with an INFO entry and no measures.
			if(getOutputForUserMailbox==null || getOutputForUserMailbox.size()==0){
				logToErrorFile("INFO:", entity, "No User Mails and Mailboxes found");
				return	;
			}
			String usrName = "";
			
		    for(int j=0; j<getOutputForUserMailbox.size(); j++){
		    	String res = (String) getOutputForUserMailbox.get(j);
		    	// Each report has two kinds of date line: a no-data line only logs the date after
		    	// the #, while a ReadDate line stores that date under the report's own entity
		    	// suffix.
		    	if (res.startsWith("thereIs No UsersMailbox Data on#")) 
		    	{	    		
		    		String dateFM = res.substring("thereIs No UsersMailbox Data on#".length()).trim();
		    		logToErrorFile("INFO", entity, " No Reports Found for Date >>"+ dateFM);
		    		}
		    	else if(res.startsWith("ReadDate of UsersMailbox Data on#"))
		    	{
		    		String DateforLastReport = res.substring("ReadDate of UsersMailbox Data on#".length()).trim();
		    		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) +" INFO EXOUsersMailsnMailboxes Showing Reports of UsersMailbox for Date >>"+DateforLastReport);
		    		util.writeToFile(readDataFile_UsrsMailbx,"EXOAPIReport",entity+"_UsersMailBox",DateforLastReport);
		    		}
		    	
		    	else if (res.startsWith("thereIs No UsersMailActivity Data on#")) 
		    	{	    		
		    		String dateFM = res.substring("thereIs No UsersMailActivity Data on#".length()).trim();
		    		logToErrorFile("INFO", entity, " No Reports Found for Date >>"+ dateFM);
		    		}
		    	else if(res.startsWith("ReadDate of UsersMailActivity Data on#"))
		    	{
		    		String DateforLastReport = res.substring("ReadDate of UsersMailActivity Data on#".length()).trim();
		    		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) +" INFO EXOUsersMailsnMailboxes Showing Reports of UsersMailActivity for Date >>"+DateforLastReport);
		    		util.writeToFile(readDataFile_UsrsMailactvty,"EXOAPIReport",entity+"_UsersMailActivity",DateforLastReport);
		    		}
		    	
		    	else if (res.startsWith("thereIs No UsersMailAppUsage Data on#")) 
		    	{	    		
		    		String dateFM = res.substring("thereIs No UsersMailAppUsage Data on#".length()).trim();
		    		logToErrorFile("INFO", entity, " No Reports Found for Date >>"+ dateFM);
		    		}
		    	else if(res.startsWith("ReadDate of UsersMailAppUsage Data on#"))
		    	{
		    		String DateforLastReport = res.substring("ReadDate of UsersMailAppUsage Data on#".length()).trim();
		    		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) +" INFO EXOUsersMailsnMailboxes Showing Reports of UsersMailAppUsage for Date >>"+DateforLastReport);
		    		util.writeToFile(readDataFile_UsrsMailAppUsg,"EXOAPIReport",entity+"_UsersMailAppUsage",DateforLastReport);
		    		}
		    	else {
		    	
		    		// Record lines split on ~ into the kind at index 0, the user at index 1 and
		    		// the values from index 2. For example, MailboxUsage~user1~5~ appends 5.0 and
		    		// then 0.0, because isNull turns a blank field into 0.
		    		if(res.trim().startsWith("MailboxUsage~")){
			    		String splArr[] = res.trim().split("~");
				    	usrName = splArr[1].trim();
				    		for(int i=0; i<splArr.length-2; i++){
				    			// Mailbox values are appended at the end of the list, so they fill
				    			// slots 0-10 only when this is the user's first record.
				    			if(hshmap.containsKey(usrName)){
				    				((ArrayList)hshmap.get(usrName)).add(new Double(isNull(splArr[i+2])));
				    			}else{
				    				ArrayList<Double> keyArr = new ArrayList<Double>();
				    				keyArr.add(new Double(isNull(splArr[i+2]))); 
				    				hshmap.put(usrName, keyArr);
				    			}
				    		}
			    		}
		    		if(res.trim().startsWith("EmailActivity~")){
			    		String splArr[] = res.trim().split("~");
				    	usrName = splArr[1].trim();
				    	boolean isO = true;
				    	
				    		for(int i=0; i<splArr.length-2; i++){
				    			// add(i+11, value) shifts later elements right, so activity values
				    			// land after the first 11 slots and ahead of any app usage values.
				    			// The call throws if the list holds fewer than i+11 entries.
				    			if(hshmap.containsKey(usrName)){
				    				((ArrayList)hshmap.get(usrName)).add(i+11,new Double(isNull(splArr[i+2])));
				    			}else{
				    				ArrayList<Double> keyArr = new ArrayList<Double>();
				    				// Pad the mailbox usage slots when the user has no mailbox usage entry
				    				if(isO) {
				    					for(int t=0; t<11; t++)
				    						keyArr.add(t, new Double(-5)); 
				    					isO=false;
				    				}
				    				// For example, EmailActivity~user2~3 gives user2 eleven -5
				    				// entries and then 3.0 at slot 11. After the first value the
				    				// user is in hshmap, so later values take the insert branch.
				    				keyArr.add(i+11, new Double(isNull(splArr[i+2])));
				    				hshmap.put(usrName, keyArr);
				    			}
				    		}
			    		}
		    		
		    		if(res.trim().startsWith("AppUsage~")){
			    		String splArr[] = res.trim().split("~");
				    	usrName = splArr[1].trim();
				    	boolean isOne = true;
				    	boolean isO2 = true;
				    	
				    		for(int i=0; i<splArr.length-2; i++){
				    			if(hshmap.containsKey(usrName)){
				    				ArrayList<Double> keyArrs =(ArrayList<Double>)hshmap.get(usrName);
				    				
				    				// A list of 15 or more entries already has its activity slots
				    				// filled or padded, so app usage values are inserted from slot
				    				// 15. A list holding only 11 mailbox values first gets four -5
				    				// pads at slots 11-14, once per line.
				    				if(keyArrs.size()>=15){
				    					((ArrayList)hshmap.get(usrName)).add(i+15,new Double(isNull(splArr[i+2])));
				    				}else {
				    					// Pad the missing email activity slots
				    					if(isO2) {
					    					for(int t=0; t<4; t++)
					    						keyArrs.add(t+11, new Double(-5)); 
					    					isO2=false;
					    				}
				    					((ArrayList)hshmap.get(usrName)).add(i+15,new Double(isNull(splArr[i+2])));
				    				}
				    			}else{
				    				ArrayList<Double> keyArr = new ArrayList<Double>();
				    				// A user first seen in an app usage line gets 15 pads before
				    				// its first value at slot 15.
				    				if(isOne) {
				    					for(int t=0; t<15; t++)
				    						keyArr.add(t, new Double(-5)); 
				    					isOne=false;
				    				}
				    				keyArr.add(i+15, new Double(isNull(splArr[i+2])));
				    				hshmap.put(usrName, keyArr);
				    			}
				    		}
			    		}
		    					    	
			    }
		    	
		    }
		    
		    // Slots 0-9, 11-13 and 15 onward are kept in order, and slots 10 and 14 are moved to
		    // the end only when measureCount exceeds 22.
		    for (Object key : hshmap.keySet()) 
			 {
				usrName = key+"";					
				ArrayList msrArr = (ArrayList) hshmap.get(usrName);
			
				try
				{
					ArrayList msrArrVals=new ArrayList();
					// For example, 23 entries (11 mailbox, 4 activity, 8 app usage) with
					// measureCount 23 give slots 0-9, 11-13, 15-22, then 10 and 14, which is 23
					// values. With measureCount 22 the result is only the first 21 of these
					// values.
					if(msrArr.size()>=measureCount){
						msrArrVals.addAll(msrArr.subList(0,10)); 
						msrArrVals.addAll(msrArr.subList(11,14)); 
						msrArrVals.addAll(msrArr.subList(15,msrArr.size()));
						if(measureCount>22) {
							msrArrVals.add(msrArr.get(10));
							msrArrVals.add(msrArr.get(14));
						}
						addNewMeasure(usrName, msrArrVals);
					}else{
						// Shorter lists are cut by size: up to 11 entries keep slots 0-9, and 12
						// to 15 entries keep slots 0-9 and 11-13.
						if(msrArr.size()<=11)
						msrArrVals.addAll(msrArr.subList(0,10));
						if(msrArr.size()>11 && msrArr.size()<=15){
							msrArrVals.addAll(msrArr.subList(0,10)); 
							msrArrVals.addAll(msrArr.subList(11,14));
						
						}
						if(msrArr.size()>15)
						msrArrVals.addAll(msrArr.subList(15,msrArr.size()));
						if(measureCount>22) {
							msrArrVals.add(msrArr.get(10));
							if(msrArr.size()>11)
							msrArrVals.add(msrArr.get(14));
						}

					addNewMeasure(usrName, msrArrVals);
					}
				}
				catch(Exception ae){
					if(debug !=null && debug.trim().length()>0 && debug.trim().equalsIgnoreCase("true")) 
						System.err.println("EXOUsersMailsnMailboxes-->["+reportingName+ "] Error occured while parse api details for user "+usrName+" Measures: "+msrArr);
				}
				
			}
		} catch (Exception e) {
			// Failures outside the per-user loop, such as a non-numeric value given to new Double
			// or a failed insert, end the run and are logged with reportingName.
			e.printStackTrace();
			logToErrorFile("ERROR", entity,
					"[" + reportingName + "]Error occured " + e);
		}
	}
	/**
	 * Returns "0" for null or blank input and the trimmed text otherwise, so new Double sees 0 for
	 * empty fields.
	 */
	public String isNull(String v){
		if(v==null || v.trim().length()<=0)
			v="0";
		return v.trim();
	}
	
	@Override
	public void freeTest() {
		// computeMeasures never clears hshmap, so the per-user lists stay in it until they are
		// replaced here by an empty map.
		hshmap = new HashMap();
	}
}
