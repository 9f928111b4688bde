/*
 * Counts user logins for one report by running a PowerShell script that receives the report name
 * and the measure period in minutes. The constructor stores the credential, proxy and domain
 * parameters and builds the runAs prefix. On each run, computeMeasures resolves the tenant domain
 * once, calls getAuditLogCSV, and runs the script. It collects the names from "userlogin#" lines
 * into Usrloginsdd, and the size of that list becomes the single measure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MTMUsrLoginsTest extends MTMBaseTest{	
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();	
	String O365_domain="";
	String O365_user="";
	String password="";
	String proxyUsr ="";
	String proxyPass = "";
	String domainUser="";
	String domainPwd="";
	String domainName="";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs;
	/**
	 * Measure period in whole minutes, recomputed on every run.
	 */
	long timPeriodinMin;
	/**
	 * Rebuilt on every run; holds each name the script reports, in output order.
	 */
	ArrayList Usrloginsdd;	
	public HashMap DevicesUsersMap;
	
	public MTMUsrLoginsTest(String[] params){
		super(params);
				
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;			
		O365_domain="";	
		// A blank user name or password is only logged: the field keeps its empty default and
		// construction continues.
		String o365User=getValueForParam("O365_User_Name");
		if(o365User!=null && o365User.trim().length()>0) O365_user=o365User;
		else  logToErrorFile("ERROR", entity, "Please configure Skype user name in test config page");
		String o365Password = getValueForParam("O365_Password");
		if(o365Password!=null && o365Password.trim().length()>0) password=o365Password;
		else logToErrorFile("ERROR", entity, "Please configure Skype password in test config page");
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
		// Any domain value left unset appears here as "", and computeMeasures uses this prefix
		// only when none of the three domain values equals "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}
		
	public void computeMeasures(Hashtable h){
			
			try{	
				
				// Resolved only while empty; an empty result ends the run, and the lookup repeats
				// on the next run. On every run that has a domain, getAuditLogCSV runs before the
				// script.
				if(O365_domain == null || O365_domain.equals("")) {
					O365_domain= util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
					if(O365_domain.length() == 0) {
						logToErrorFile("ERROR", entity, "MTMUsrLoginsTest - Please check the o365 credentials");
						return;
					}
				}
				
				getAuditLogCSV();
				
				double uniquelogins = -5.0;
				ArrayList list = new ArrayList();
				Usrloginsdd = new ArrayList();	
				// measurePeriod is in milliseconds and integer division truncates, so 300000 gives
				// 5 and 90000 gives 1.
				timPeriodinMin = (int) (measurePeriod/1000L/60L);				
				
				String querry= "";
				if(reportingName.endsWith("_mtd")) {
					// The script gets one token, reportingName#minutes, e.g. "sample_mtd#5"; with
					// signed scripts enabled, the copy under bin/PSSignedScripts is used instead.
					querry = EgInstallInfo.getInstallDir() + "\\lib\\MTDUsrLogins.ps1\"  "+reportingName+"#"+timPeriodinMin;					
					if(EgMainAgent.isPSSignedScriptEnabled) {						
						querry = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTDUsrLogins.ps1\"  "+reportingName+"#"+timPeriodinMin;						
					}
				}else {
					querry = EgInstallInfo.getInstallDir() + "\\lib\\MTMUsrLogins.ps1\"  "+reportingName+"#"+timPeriodinMin;					
					if(EgMainAgent.isPSSignedScriptEnabled) { 						
						querry = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMUsrLogins.ps1\"  "+reportingName+"#"+timPeriodinMin;
					}
				}
				String command = "powershell.exe \""+  querry;
				// eGRunAS.exe runs the script as the domain user unless the user, password or
				// domain name equals "none" (case ignored).
				if(!(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))) {
					command = runAs + " \"-file " +querry + "\"";
				}
				// Element 1 holds error lines, which are only logged; element 0 holds the output
				// lines parsed below.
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
				
				for(int i=0;i<lines.size();i++){
					String line = (String)lines.get(i);	
					// Duplicate names are not removed, so a user listed twice counts twice.
					if(line.startsWith("userlogin#")) {
						String usrName = line.substring("userlogin#".length()).trim();
						Usrloginsdd.add(usrName);						
					}
				}
				
				// The count is zero when the script prints output but no "userlogin#" lines; the
				// early returns above add no measure at all.
				uniquelogins = Usrloginsdd.size();
				list.add(new Double(uniquelogins));
				addNewMeasure(list);
			}catch (Exception e){
				logToErrorFile("ERROR", entity, "["+reportingName+"]Error occured "+e);
			}	
		}
}
