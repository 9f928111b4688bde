/*
 * Collects per-user activity measures (messages, private chats, calls, meetings) for one report by
 * running a PowerShell script and parsing the lines it prints. The constructor reads the test
 * parameters into fields and builds the runAs prefix once. On each run, computeMeasures resolves
 * the tenant domain on first use, fetches Graph details, and builds the script command using the
 * last report dates kept in an ini data file. Lines in the output with known prefixes update those
 * dates, fill ten measures in a fixed order, and collect top-user lines into ddlist, which
 * MTMUsrActvitiesTest_DD reads afterwards.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMUsrActvitiesTest extends GenericTest{
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();	
	String O365_domain="";
	String O365_user="";
	String password="";
	String proxyUsr ="";
	String proxyPass = "";
	String domainUser="";
	String domainPwd="";
	String domainName = "";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs;
	Hashtable ddlist;	
	/**
	 * Field initialisers run after the superclass constructor returns, so this path uses the
	 * reportingName set by then; each report name therefore gets its own data file of last-read
	 * dates.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/MTM/"+reportingName+"/MTMDataFile.ini";
	String fetchDomains ="";
	String tenantName = "none";
	
	public MTMUsrActvitiesTest(String []params){		
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;						
		// Left empty so the first computeMeasures call resolves the domain and later calls reuse
		// the cached value.
		O365_domain="";		
		O365_user=getValueForParam("O365_User_Name");
		password=getValueForParam("O365_Password");		
		String proxyUser = getValueForParam("Proxy_User_Name");
		if(proxyUser!=null && proxyUser.trim().length()>0) proxyUsr = proxyUser;
		String proxyPassword = getValueForParam("Proxy_Password");
		if(proxyPassword!=null && proxyPassword.trim().length()>0) proxyPass = proxyPassword;
		String domainUserName = getValueForParam("Domain_User_Name");
		if(domainUserName!=null && domainUserName.trim().length()>0) domainUser = domainUserName;
		String domainPassword  = getValueForParam("Domain_Password");
		if(domainPassword!=null && domainPassword.trim().length()>0) domainPwd = domainPassword;
		String domainNameValue= getValueForParam("Domain_Name");
		if(domainNameValue!=null && domainNameValue.trim().length()>0) domainName = domainNameValue;
		String proxyHost= getValueForParam("Proxy_Host");
		if(proxyHost!=null && proxyHost.trim().length()>0) proxyHst = proxyHost;
		String proxyPort = getValueForParam("Proxy_Port");
		if(proxyPort!=null && proxyPort.trim().length()>0) proxyPrt=proxyPort;
		// Only report names ending in "_mtd" use the lookup domain list, and its commas become "~"
		// before it goes into the script command.
		if(reportingName.endsWith("_mtd")) {
			fetchDomains= getValueForParam("Lookup_Domain");
			fetchDomains = fetchDomains.replace(",","~");
		}
		// A blank value or "none" in any case collapses to "none"; anything else is trimmed, so "
		// tenant1 " becomes "tenant1".
		tenantName = getValueForParam("Tenant_Name");
		if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		}else {
			tenantName = "none";
		}		
		// Built once from the domain fields, which stay "" when unset; the password is encrypted
		// with EgCrypt before it goes on the command line.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";		
	}	
	
	public void computeMeasures(Hashtable h){
							
		try {
			// The lookup runs only while the field is empty; an empty result ends the run without
			// measures, and the lookup is tried again on the next run.
			if(O365_domain == null || O365_domain.equals("")) {
				O365_domain= util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "MTMUsrActvitiesTest - Please check the o365 credentials");
					return;
				}
			}
		
			// Fetched on every run; a null, blank or "none" result stops the run before the script
			// starts.
			String containerVars =  util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,O365_domain);
			if(containerVars == null || containerVars.trim().length()<=0 || containerVars.trim().equalsIgnoreCase("none")  ){
				logToErrorFile("ERROR" , entity , "MTMSrvcHlhTest - MsGraph details not found for "+O365_domain);
				return ;
			}
			
			// Each value stays -5.0 unless a "#measures" line with exactly ten tokens arrives, so
			// a run that reaches addNewMeasure without one reports -5.0 for all ten.
			double chatCount = -5.0;
			double privateChatCount = -5.0;
			double callsCount = -5.0;
			double meetingCount = -5.0;
			double uniqueMsgs =-5.0;
			double uniqueCalls = -5.0;
			double uniqueMeetings = -5.0;
			double uniquePrivateChats = -5.0;
			double teamMsgCnt  = -5.0;
			double otherCount = -5.0;
			// A fresh table each run, so the DD class never sees top-user lines from an earlier
			// run; the early returns above leave the previous table in place.
			ddlist =new Hashtable();
		
			ArrayList list = new ArrayList();
			ArrayList Chatmessageslist = new ArrayList();	
			ArrayList PrivateChatmsgslist  = new ArrayList();
			ArrayList Callslist = new ArrayList();
			ArrayList Mettingslist = new ArrayList();
		
			// These dates were written back by the previous run's output handling and are passed
			// to the script as the first two "#"-joined values.
			String lastUniqueDate = util.readDatefromDataIniFile(readDataFile, entity+"_UniqeuserActivities", "MTMAPIReport");
			String lastCountDate = util.readDatefromDataIniFile(readDataFile, entity+"_byUserCounts", "MTMAPIReport");
			String querryArgs =  "";
			String querry ="";
			if(reportingName.endsWith("_mtd")) {
				// The arguments are separated by spaces: proxy user, encrypted proxy password, one
				// token uniqueDate#countDate#host:port#reportingName, the lookup domains, then the
				// Graph details; the quote after the script path closes the one opened in command.
				querry = EgInstallInfo.getInstallDir() + "\\lib\\MTDUsrActvities.ps1\" "+ proxyUsr + " " + O365Util.O365Encrypt(proxyPass) +" "+  lastUniqueDate+"#"+lastCountDate+"#"+proxyHst+":"+proxyPrt +"#"+reportingName + " "+ fetchDomains+" "+containerVars;
				
				// With signed scripts enabled, the same arguments go to the copy under
				// bin/PSSignedScripts instead.
				if(EgMainAgent.isPSSignedScriptEnabled) {	
					querry = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTDUsrActvities.ps1\" "+ proxyUsr + " " + O365Util.O365Encrypt(proxyPass) +" "+  lastUniqueDate+"#"+lastCountDate+"#"+proxyHst+":"+proxyPrt +"#"+reportingName + " "+ fetchDomains+" "+containerVars;		
				}
			}else {
			
				// Same layout as the "_mtd" case, without the lookup domains argument.
				querry = EgInstallInfo.getInstallDir() + "\\lib\\MTMUsrActvities.ps1\" "+ proxyUsr + " " + O365Util.O365Encrypt(proxyPass) +" "+  lastUniqueDate+"#"+lastCountDate+"#"+proxyHst+":"+proxyPrt +"#"+reportingName+  " "+containerVars;
				
				if(EgMainAgent.isPSSignedScriptEnabled) {	
					querry = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMUsrActvities.ps1\" "+ proxyUsr + " " + O365Util.O365Encrypt(proxyPass) +" "+  lastUniqueDate+"#"+lastCountDate+"#"+proxyHst+":"+proxyPrt +"#"+reportingName + " "+containerVars;
				}
			}
		
			String command = "powershell.exe \""+  querry;
			 
			// The script runs through eGRunAS.exe as the domain user unless the user, password or
			// domain name equals "none" (case ignored); otherwise powershell.exe runs it under the
			// current process account.
			if(!(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))) {
				command = runAs + " \"-file " +querry + "\"";
			}
		
			// the command carries credentials and Graph details, so only the report is named here
			System.err.println("[MTMUsrActvitiesTest] running command for "+ reportingName);
			// Element 1 of the result is read as error lines and element 0 as output lines; errors
			// are only logged, so output is still parsed when both are present.
			ArrayList lines = egUtil.getSyncExecOutputLinesForPSCommand(command);			
			ArrayList errorlines = (ArrayList)lines.get(1);			
			if(errorlines != null && errorlines.size() > 0) {
				logToErrorFile("ERROR", entity, "["+reportingName+"]Error occured"+ errorlines);
			}			
			lines = (ArrayList)lines.get(0);
			if(lines==null || lines.size() == 0){
				logToErrorFile("ERROR", entity, "["+reportingName+"] No information found");
				return;
			}
		
			String checkuniquecounts = "";					
			// Lines are matched by prefix and unknown lines are ignored; if several valid
			// "#measures" lines appear, the last one wins.
			for(int i =0;i<lines.size();i++){
				String line = (String) lines.get(i);
				if(line.startsWith("thereIs No user actvities on Data#")) {
					String Dates =line.substring("thereIs No user actvities on Data#".length()).trim();
					logToErrorFile("INFO", entity, " No unique user actvities Reports Found On the >>"+ Dates);
				}else if(line.startsWith("ReadedDate of user actvities Date#")) {
					String Dates =line.substring("ReadedDate of user actvities Date#".length()).trim();
					logToErrorFile("INFO", entity, "Showing unique user actvities Reports On the >>"+ Dates);
					// Saved under the same key that is read at the start, so the next run passes
					// this date to the script.
					util.writeToFile(readDataFile, "MTMAPIReport", entity+"_UniqeuserActivities",Dates);
				}else if(line.startsWith("thereIs No usercounts on Data#")) {
					String Dates =line.substring("thereIs No usercounts on Data#".length()).trim();
					logToErrorFile("INFO", entity, " No actvities Reports Found On the >>"+ Dates);
				}else if(line.startsWith("ReadedDate of usercounts Date#")) {					
					String Dates =line.substring("ReadedDate of usercounts Date#".length()).trim();
					logToErrorFile("INFO", entity, "Showing actvities Reports On the >>"+ Dates);					
					util.writeToFile(readDataFile, "MTMAPIReport", entity+"_byUserCounts",Dates);
				}else if(line.startsWith("#measures")) {
					line =  line.substring("#measures".length()).trim();
					if(line == null || line.equals(" ")) continue;
					StringTokenizer st = new StringTokenizer(line, "~");
					// StringTokenizer skips empty fields, so "1~~3…" yields fewer than ten tokens
					// and is ignored; the token order must match the script's, e.g. "#measures
					// 4~20~1~3~7~2~1~5~9~0" gives uniqueMsgs 4, chatCount 20 and otherCount 0.
					if(st.countTokens()==10) {
						uniqueMsgs =  util.toDouble(st.nextToken().trim());
						chatCount =  util.toDouble(st.nextToken().trim());
						uniquePrivateChats =  util.toDouble(st.nextToken().trim());
						privateChatCount =  util.toDouble(st.nextToken().trim());
						callsCount =  util.toDouble(st.nextToken().trim());
						uniqueCalls =  util.toDouble(st.nextToken().trim());
						uniqueMeetings =  util.toDouble(st.nextToken().trim());
						meetingCount =  util.toDouble(st.nextToken().trim());
						teamMsgCnt =  util.toDouble(st.nextToken().trim());
						otherCount =  util.toDouble(st.nextToken().trim());
					}
				}else if(line.startsWith("top10chatmsgusrs#")){
					Chatmessageslist.add(line.substring("top10chatmsgusrs#".length()).trim());
				}else if(line.startsWith("top10privatechatusrs#")){
					PrivateChatmsgslist.add(line.substring("top10privatechatusrs#".length()).trim());
				}else if(line.startsWith("top10callcntusrs#")){
					Callslist.add(line.substring("top10callcntusrs#".length()).trim());
				}else if(line.startsWith("top10meetingsusrs#")){
					Mettingslist.add(line.substring("top10meetingsusrs#".length()).trim());
				}
			}			
			// The order of these ten additions sets the order in which addNewMeasure reports the
			// measures.
			list.add(new Double(uniqueMsgs));
			list.add(new Double(chatCount));
			list.add(new Double(uniquePrivateChats));
			list.add(new Double(privateChatCount));
			list.add(new Double(callsCount));
			list.add(new Double(uniqueCalls));
			list.add(new Double(uniqueMeetings));
			list.add(new Double(meetingCount));
			list.add(new Double(teamMsgCnt));
			list.add(new Double(otherCount));
			addNewMeasure(list);
			// These key names must match the ones the DD methods look up.
			ddlist.put("Chatmessageslist", Chatmessageslist);			
			ddlist.put("PrivateChatmsgslist", PrivateChatmsgslist);
			ddlist.put("Callslist", Callslist);
			ddlist.put("Mettingslist", Mettingslist);
			
		} catch (Exception e) {			
			logToErrorFile("ERROR", entity, "["+reportingName+"]Error occured "+e);
		}
	}

}
