/*
 * Gathers nine file interaction measures by running a PowerShell script and parsing its printed
 * lines. The constructor reads credential, proxy and domain parameters, and builds a runAs prefix
 * for running PowerShell under a domain account. Each computeMeasures call may apply proxy
 * settings once, resolves and caches the domain, fetches graph details, and loads the last-read
 * date once. It then runs the script; the output supplies a new date that is saved back to the
 * data file, a single measure line, and detail rows. Any measure the script does not supply is
 * reported as -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ODBFileInteractnTest extends GenericTest {

	StringTokenizer st;
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";
	/**
	 * Per-reporting-name data file that stores the last-read date under the O365APIReport key.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName + "/O365DataFile.ini";
	String o365UsrName = "";
	String o365Password = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	/**
	 * Empty until the first run loads it from readDataFile; afterwards it is kept up to date from
	 * the script output, so the file is read once per object.
	 */
	String toreadDate = "";
	String runAs = "";
	String rptTopNDD="";

	ArrayList Total_operations_DD=new ArrayList();
	
	public ODBFileInteractnTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";	
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam =  getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		rptTopNDD=getValueForParam("Report_Top_N_DD");
		if (rptTopNDD == null || rptTopNDD.trim().isEmpty()) {
			rptTopNDD="10";
		}
		tenantName = getValueForParam("Tenant_Name");
		// Normalized to the trimmed name, or to "none" when the value is missing, blank or already
		// "none".
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none"))
			tenantName = tenantName.trim();
		else
			tenantName = "none";
		// Built once even when the domain values are "none"; it is used only when all three domain
		// parameters differ from "none". The domain password is passed through EgCrypt.oldencrypt.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}
	
	@Override
	public void computeMeasures(Hashtable params) {
		 
		try {
			// Reset at each run so detail rows from earlier runs do not pile up.
			Total_operations_DD=new ArrayList();
			
			String prxy = "none";
			// A proxy is passed only when both host and port differ from "none"; otherwise the
			// script receives "none".
			if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
				prxy = "http://"+prxyHost+":"+prxyPort;
				// isFrstRunIE is static, so once it is cleared no later run of any object that
				// checks it applies the proxy script again.
				if(O365Util.isFrstRunIE) {
				String setCommand = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
				String finaloutput = "powershell.exe \"" + setCommand;

				if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
					finaloutput =  runAs+" \"-file "+setCommand+"\"";
				egUtil.getSyncExecOutputLinesForPSCommand(finaloutput);
				O365Util.isFrstRunIE = false;
				} 
			}  	
			 
			// The resolved domain is cached in the field; an empty result logs and returns without
			// measures, and the next run tries again.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
				if (O365_domain.length() == 0 ) {
					logToErrorFile("ERROR", entity, "ODBFileInteractnTest - " + "Please check the o365 credentials");
					return;
				} 
			}
			// Fetched on every run; a missing, blank or "none" value ends the run without
			// measures.
			String msgrph = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
			if (msgrph != null && msgrph.trim().length() >0 && !msgrph.trim().equalsIgnoreCase("none")) {
			} else {
				logToErrorFile("ERROR", entity, "ODBFileInteractnTest - " + "MsGraph details not found for " + O365_domain);
				return;
			}	
			if (toreadDate.equals(""))
				toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");
			
			// The passwords are passed through O365Encrypt; the signed-script setting switches the
			// script path to the bin/PSSignedScripts copy.
			String setCommand = EgInstallInfo.getInstallDir() + "/lib/ODBFileInteractions.ps1 " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxy + " " + toreadDate + " " + reportingName + " " + rptTopNDD + " " + msgrph;
			
			if (EgMainAgent.isPSSignedScriptEnabled) {
				setCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBFileInteractions.ps1 " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxy + " " + toreadDate + " " + reportingName + " " + rptTopNDD + " " + msgrph;
			}
			
			String finaloutput = "powershell.exe \"" + setCommand;

			if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
				finaloutput =  runAs+" \"-file "+setCommand+"\"";

			// The result is expected as two lists, output lines and error lines; any other shape
			// skips parsing, and all nine measures are reported as -5.
			ArrayList datArrList = egUtil.getSyncExecOutputLinesForPSCommand(finaloutput);
			
			String tot_accs = "-5", perm_deled_files = "-5", file_aceezed = "-5", file_modeifs_files = "-5", file_recyled = "-5", file_rstorted = "-5", slind_accs_files = "-5", file_shared = "-5", total_us_acctd = "-5";
			if (datArrList != null && datArrList.size() == 2) {
				ArrayList err = (ArrayList) datArrList.get(1);
				// Any error output ends the run without adding measures.
				if (err != null && err.size() > 0) {
					logToErrorFile("Error:",entity ,err.toString());
					return;
				} 
				ArrayList datArLst = (ArrayList) datArrList.get(0);
				if (datArLst == null || datArLst.size() <= 0) {
					return;
				}
				for (int i = 0; datArLst.size() > i; i++) {
					String temp = datArLst.get(i).toString().trim();
					if (temp.startsWith("ReadedDate for the Date#") ) {
						// The date is saved so the next run starts from it.
						String readedVal = temp.substring("ReadedDate for the Date#".length()).trim();
						util.writeToFile(readDataFile, "O365APIReport", entity, readedVal);
						toreadDate = readedVal;
					}else if (temp.startsWith("Measure") ) {
						// The line splits on '~' into a label at index 0 and values at 1 to 9;
						// fewer than ten fields throws and is caught. An empty field becomes -5,
						// and if several Measure lines appear, the last one wins.
						String tmpVal[] = temp.split("~");
						tot_accs = tmpVal[1] != null && tmpVal[1].length() > 0 ? tmpVal[1].trim() : "-5";
						perm_deled_files = tmpVal[2] != null && tmpVal[2].length() > 0 ? tmpVal[2].trim() : "-5";
						file_aceezed = tmpVal[3] != null && tmpVal[3].length() > 0 ? tmpVal[3].trim() : "-5";
						file_modeifs_files = tmpVal[4] != null && tmpVal[4].length() > 0 ? tmpVal[4].trim(): "-5";
						file_recyled = tmpVal[5] != null && tmpVal[5].length() > 0 ? tmpVal[5].trim() : "-5";
						file_rstorted = tmpVal[6] != null && tmpVal[6].length() > 0 ? tmpVal[6].trim() : "-5";
						slind_accs_files = tmpVal[7] != null && tmpVal[7].length() > 0 ? tmpVal[7].trim(): "-5";
						file_shared = tmpVal[8] != null && tmpVal[8].length() > 0 ? tmpVal[8].trim(): "-5";
						total_us_acctd = tmpVal[9] != null && tmpVal[9].length() > 0 ? tmpVal[9].trim(): "-5"; 
					}else if (temp.startsWith("FileInterationDD~") ) {
						// Detail rows are stored without their prefix.
						String tmpVal = temp.substring("FileInterationDD~".length()).trim();
						Total_operations_DD.add(tmpVal);
					}
				}
			}  
			ArrayList measures = new ArrayList();
		  
			//Adding Measures
			measures.add(new Double(tot_accs));
			// new Double throws on a non-numeric value, and the catch block then logs the error
			// with no row added.
			measures.add(new Double(perm_deled_files));
			measures.add(new Double(file_aceezed));
			measures.add(new Double(file_modeifs_files));
			measures.add(new Double(file_recyled));
			measures.add(new Double(file_rstorted));
			measures.add(new Double(slind_accs_files));
			measures.add(new Double(file_shared));
			measures.add(new Double(total_us_acctd)); 
			//new row
			addNewMeasure(measures);
			 
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in ODBFileInteractnTest - " + e);
		}
	}
  
	@Override
	public void freeTest(){
		// Fresh list so the next run starts with no detail rows.
		Total_operations_DD=new ArrayList();
	}

}
