/*
 * Runs a PowerShell script that reports Office 365 user figures and per-user detail rows,
 * optionally through a proxy and under a separate Windows account. The constructor reads the test
 * parameters and builds the run-as prefix. computeMeasures resolves the initial domain once,
 * fetches Graph details on every call, runs the script, and splits its output into measures and
 * detail rows. Detail rows are left in hshmap under "Users_DD" for O365UsersDetails_DD, and
 * freeTest replaces that map with an empty one.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class O365UsersDetails extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
	String O365_domain ="";
	String tenantName = "none";
	String o365UsrName = "";
	String o365Password = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String runAs="";
	/**
	 * Shared with O365UsersDetails_DD.totalUsers_dd, which reads the "Users_DD" list from it.
	 */
	HashMap hshmap = new HashMap();
	
	public O365UsersDetails(String[] argString) {
		super(argString);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		o365UsrName =getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
        domainNam = getValueForParam("Domain_Name");
        prxyHost = getValueForParam("Proxy_Host");
        prxyPort = getValueForParam("Proxy_Port");
        proxyUser = getValueForParam("Proxy_User_Name");
        proxyPass = getValueForParam("Proxy_Password");
        tenantName = getValueForParam("Tenant_Name");
        // A blank value or any-case "none" becomes "none"; anything else is kept trimmed, e.g. "
        // tenantA " becomes "tenantA".
        if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
        	tenantName = tenantName.trim();
		}else{
			tenantName = "none";
		}
        // The domain password is encrypted with EgCrypt.oldencrypt before it is placed in the
        // command; the prefix is used only when domain user, password and name all differ from
        // "none".
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}
	public static void main(String[] s) {
		new O365UsersDetails(null).computeMeasures(null);
	}

	@Override
	public void computeMeasures(Hashtable attrVal) {
		String proxyUrl = "none";
		if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")){
			proxyUrl = "http://"+prxyHost+":"+prxyPort;
			// isFrstRunIE is static on O365Util, so the IE proxy script runs once per process for
			// all instances that reach here, and its output is ignored.
			if(O365Util.isFrstRunIE){
				String ieScript = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				if(EgMainAgent.isPSSignedScriptEnabled){
					ieScript = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort ;
				}
				String ieCommand = "powershell.exe \""+ieScript;
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
					ieCommand = runAs+" \"-file "+ieScript+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(ieCommand);
				O365Util.isFrstRunIE = false;
			}
		}
		// The initial domain is cached in this field after the first successful lookup. An empty
		// result logs and returns, leaving the field empty so the next call tries again.
		if(O365_domain == null || O365_domain.equals("")){
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort,tenantName);
			if(O365_domain.length() == 0){
				logToErrorFile("ERROR",entity,"O365UsersDetails - Please check the o365 credentials");
				return;
			}
		}
		// Unlike the domain, Graph details are fetched on every call; a null, blank or "none"
		// answer stops the run before the script starts.
		String domainName = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort,O365_domain);
		if(domainName == null || domainName.trim().length() <=0 || domainName.trim().equalsIgnoreCase("none")){
			logToErrorFile("ERROR",entity,"O365UsersDetails - MsGraph details not found for "+O365_domain);
			return;
		}
		try {
			// The O365 and proxy passwords go through O365Util.O365Encrypt, and all arguments are
			// joined with single spaces as positional script arguments.
			String SCRIPT_STR = EgInstallInfo.getInstallDir()+"/lib/O365UsersDetails.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+reportingName+" "+domainName;
			if(EgMainAgent.isPSSignedScriptEnabled){
				SCRIPT_STR = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365UsersDetails.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+reportingName+" "+domainName ;
			}
			String command = "powershell.exe \""+SCRIPT_STR;
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
				command = runAs+" \"-file "+SCRIPT_STR+"\"";
			}
			// The code reads element 0 as the output lines and element 1 as the error lines;
			// errors are logged but parsing continues.
			ArrayList syncExecOutputLinesForPSCommand = egUtil.getSyncExecOutputLinesForPSCommand(command);
			ArrayList linesError 		= (ArrayList)syncExecOutputLinesForPSCommand.get(1);
			if(linesError != null && linesError.size() > 0){
				logToErrorFile("Error:",entity,linesError.toString());
			}
			ArrayList lines 		= (ArrayList)syncExecOutputLinesForPSCommand.get(0);
			if(lines == null || lines.size() == 0){
				logToErrorFile("INFO:",entity,"No O365 Users Details found");
				return;
			}
			ArrayList al = new ArrayList();
			ArrayList userDD = new ArrayList();
			for(int lineCount=0; lineCount<lines.size(); lineCount++){
				String eachMsg = (String)lines.get(lineCount);
				
				// Each measure line appends its value to al and passes the whole list so far to
				// addNewMeasure, so "Measure## 5" then "Measure## 2" give calls with [5.0] and
				// then [5.0, 2.0]. A non-numeric value throws in new Double, and the catch below
				// ends the parse.
				if (eachMsg.startsWith("Measure## ")) {
					eachMsg = eachMsg.replace("Measure## ","");
					al.add(new Double(eachMsg));
					addNewMeasure(al);
				}
				// A line is stored as a detail row only when it starts with "UserDD##"; the rest
				// of the line is trimmed.
				if(eachMsg.startsWith("UserDD##")){
					eachMsg = eachMsg.replace("UserDD##","").trim();
					userDD.add(eachMsg);
				}
				// This runs on every iteration with the same list, so any non-empty output leaves
				// "Users_DD" in the map, as an empty list when no detail line appeared.
				hshmap.put("Users_DD", userDD);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "["+reportingName+"]"+"Error occured "+e);
		}
		
		
		
	}
	
	@Override
	public void freeTest(){
		// The fresh map drops the previous run's rows, so totalUsers_dd finds nothing until
		// computeMeasures fills it again.
		hshmap = new HashMap();
	}
}
