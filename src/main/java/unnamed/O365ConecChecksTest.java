/*
 * Checks connectivity to Office 365 by running a PowerShell script with the O365 account and proxy
 * settings. Its "Office 365#" result lines become an availability flag and a response value. The
 * constructor keeps each optional parameter only when it is non-blank, and it prebuilds an eGRunAS
 * prefix. computeMeasures shares the once-per-process proxy flag in O365Util with the certificate
 * test, looks up app details when a tenant is set, runs the script and adds one unnamed measure
 * list.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class O365ConecChecksTest extends GenericTest {
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util o365util = O365Util.getInstance();
	
	String O365_user="";
	String password="";
	String O365_domain="";
	String proxyUsr="";
	String proxyPass="";
	String domainUser="";
	String domainPwd="";
	String domainName="";
	String proxyHst="";
	String proxyPrt="";
	String runAs;
	/**
	 * Stays "none" unless Tenant_Name holds some other value, so by default the app lookup is
	 * skipped.
	 */
	String tenantName="none";
	
	public O365ConecChecksTest(String[] args) {

		super(args);

		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		needAgentlessDD = true;

		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		O365_domain = getValueForParam("O365_Domain");
		
		String pxyUsr = getValueForParam("Proxy_User_Name");
		// A blank or missing parameter leaves the field as the empty string, not "none", so a
		// blank value passes the "none" tests below.
		if (pxyUsr != null && pxyUsr.trim().length() > 0)
			proxyUsr = pxyUsr;

		String pxyPass = getValueForParam("Proxy_Password");
		if (pxyPass != null && pxyPass.trim().length() > 0)
			proxyPass = pxyPass;
		
		String domainUsr = getValueForParam("Domain_User_Name");
		if (domainUsr != null && domainUsr.trim().length() > 0)
			domainUser = domainUsr;
		
		String domainPW = getValueForParam("Domain_Password");
		if (domainPW != null && domainPW.trim().length() > 0)
			domainPwd = domainPW;
		
		String domainNam = getValueForParam("Domain_Name");
		if (domainNam != null && domainNam.trim().length() > 0)
			domainName = domainNam;
		
		String proxyHosName = getValueForParam("Proxy_Host");
		if (proxyHosName != null && proxyHosName.trim().length() > 0)
			proxyHst = proxyHosName;
		
		String proxyPor = getValueForParam("Proxy_Port");
		if (proxyPor != null && proxyPor.trim().length() > 0)
			proxyPrt = proxyPor;
		
		String ten_Name = getValueForParam("Tenant_Name");
		if (ten_Name != null && ten_Name.trim().length() > 0 && !ten_Name.trim().equalsIgnoreCase("none")) {
			tenantName = ten_Name.trim();
		}
		
		
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+ EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
		
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		
		try {
			
			// Runs UpdateIEProxySettings.ps1 once per process; clearing the shared flag also stops
			// the certificate test from repeating it.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
				String updateProxyFileCommand = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
				String runCommand = "powershell.exe \""+updateProxyFileCommand;
				
				if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
					runCommand = runAs+" \"-file "+updateProxyFileCommand+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(runCommand);
				
				O365Util.isFrstRunIE=false;
			}
			
			String appDetails = "none";
			
			if(!tenantName.equalsIgnoreCase("none")) {
				
				appDetails = o365util.getAppDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
				
				if(appDetails!= null && appDetails.trim().length() > 0 && !appDetails.trim().equalsIgnoreCase("none")) {
					
				}else {
					logToErrorFile("ERROR", entity, "O365ConecChecksTest - App details not found for "+tenantName);
					return;
				}
				
			}
			
			
			// Both passwords are encrypted with O365Encrypt before going on the command line, and
			// signed mode runs the same script from PSSignedScripts.
			String command = EgInstallInfo.getInstallDir()+"\\lib\\O365ConnectivityChecks.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt+" "+appDetails;
			if (EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365ConnectivityChecks.ps1 "
						+ O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " "
						+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt + " " + appDetails;
			}
			String runCommand = "powershell.exe \"" + command;
			 
			if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
				runCommand = runAs+" \"-file "+command+"\"";
			}
			
			ArrayList results=egUtil.getSyncExecOutputLinesForPSCommand(runCommand);
			// A result not split into stdout and stderr parts ends the poll with no measures and
			// no log entry.
			if(results == null || results.size() != 2) return;
			
			
			ArrayList wdwErrLines = (ArrayList)results.get(1);
			// Script errors are only logged; stdout is still parsed.
			if(wdwErrLines != null && wdwErrLines.size() > 0) {
				logToErrorFile("ERROR",entity,"[O365ConecChecksTest]: Error occured in powershell script"+wdwErrLines);
			}
			
			
			ArrayList wdwOutLines = (ArrayList)results.get(0);
			if(wdwOutLines == null || wdwOutLines.size() == 0) {
				logToErrorFile("ERROR", entity,"[O365ConecChecksTest]: No Connectivity checks details found");
			 }
			String line = "";
			Iterator it = wdwOutLines.iterator();
			
			ArrayList measures = new ArrayList();
			while (it.hasNext()) {
				line = (String) it.next();
				// "Office 365#Success 123" adds 1.0 and 123.0, and any other text after the prefix
				// adds 0.0 and -5. Each matching line appends two more values to the same list.
				if (line.startsWith("Office 365#")) {
					String tmpMsg = line.substring("Office 365#".length()).trim();
					if (tmpMsg.contains("Success")) {
						measures.add(new Double(1));
						measures.add(new Double(Double.parseDouble(tmpMsg.substring("Success".length()).trim())));
					} else {
						measures.add(new Double(0));
						measures.add(new Double(-5));
					}
				}
			}
			// The list is added without an instance name, so the test reports one row.
			addNewMeasure(measures);
			
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,"Error Occured O365ConecChecksTest" + e);
		}
		
	}

}
