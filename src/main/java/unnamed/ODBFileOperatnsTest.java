/*
 * Runs a PowerShell script with the Office 365 credentials, the proxy settings, an upload location
 * and a download location, and turns the three times it prints into six measures: a status flag
 * and a time for each of the upload, download and delete steps. The constructor reads every
 * parameter once and builds the runAs prefix. Each computeMeasures call sets the IE proxy once,
 * through the shared O365Util.isFrstRunIE flag. It then resolves and caches the initial domain,
 * fetches app details when a tenant is named, runs the script and parses the "measures" line it
 * prints.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBFileOperatnsTest extends GenericTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	/**
	 * Cached initial domain; an empty value means it is not yet resolved, so each computeMeasures
	 * call retries the lookup until one succeeds.
	 */
	String O365_domain = "";
	/**
	 * "none" is the sentinel for no tenant; in that case the app-details lookup is skipped and
	 * "none" is passed to the script.
	 */
	String tenantName = "none";
	String o365UsrName = "";
	String o365Password = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String loctnToUpload = "";
	String downloadLoc = "";
	String runAs = "";

	public ODBFileOperatnsTest(String[] pArgs) {
		super(pArgs);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		loctnToUpload = getValueForParam("Location_to_upload_file");
		downloadLoc = getValueForParam("File_download_location");
		tenantName = getValueForParam("Tenant_Name");
		// A null or blank value, or "none" in any letter case, becomes "none"; any other value is
		// kept trimmed.
		if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) tenantName = tenantName.trim();
		else tenantName = "none";
		// Built once, so the domain credentials are fixed for the life of the test; the domain
		// password is passed in its EgCrypt.oldencrypt form.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}

	@Override
	public void computeMeasures(Hashtable conn) {
		try {
			String prxyUrl = "none";
			if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
				prxyUrl = "http://" + prxyHost + ":" + prxyPort;
				// The static flag is shared by every test that reads it, so the IE proxy script
				// runs only for the first such call; the flag is cleared after the script returns.
				if (O365Util.isFrstRunIE) {
					String combinedPrxy = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost + ":" + prxyPort;
					String cmd = "powershell.exe " + "\"" + combinedPrxy;
					// The runAs form is chosen only when all three domain values differ from
					// "none"; otherwise powershell.exe is launched directly.
					if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
						cmd = runAs + " \"-file " + combinedPrxy + "\"";
					egUtil.getSyncExecOutputLinesForPSCommand(cmd);
					O365Util.isFrstRunIE = false;
				}
			}
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass,
						prxyHost, prxyPort, tenantName);
				// An empty domain ends this poll without reporting measures; the cache stays
				// empty, so the next poll tries again.
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "ODBFileOperatnsTest - Please check the o365 credentials");
					return;
				}
			}

			String appDetails = "none";
			if (!tenantName.equals("none")) {
				appDetails = util.getAppDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass,
						prxyHost, prxyPort, tenantName);
				// A null, blank or "none" answer also ends the poll, because the script needs the
				// app details whenever a tenant is configured.
				if (appDetails == null || appDetails.trim().length() <= 0 || appDetails.trim().equalsIgnoreCase("none")) {
					logToErrorFile("ERROR", entity, "ODBFileOperatnsTest - App details not found for " + tenantName);
					return;
				}
			}

			// Arguments are positional and space-separated, and both passwords go through
			// O365Encrypt; appDetails is "none" when no tenant is set.
			String cmdStrng = EgInstallInfo.getInstallDir() + "/lib/ODBFileOperations.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + 
								O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " " + loctnToUpload + " " + downloadLoc + " " + appDetails;
			// The signed copy of the script takes exactly the same arguments; only the path
			// changes.
			if(EgMainAgent.isPSSignedScriptEnabled)
				cmdStrng = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/ODBFileOperations.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + 
						O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " " + loctnToUpload + " " + downloadLoc + " " + appDetails;
			String cmd = "powershell.exe " + "\"" + cmdStrng;
			if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
				cmd = runAs + " \"-file " + cmdStrng + "\"";
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			// These defaults (status 0, time -5) are reported as they stand when the output is not
			// a two-element list.
			String uploadStatus = "0";
			String uplodFiTime = "-5";
			String downldStatus = "0";
			String dwnldTime = "-5";
			String dltStatus = "0";
			String dltTime = "-5";
			// The first list holds the printed lines and the second holds errors; any error line
			// is logged and the poll ends without measures.
			if (output != null && output.size() == 2) {
				ArrayList errorList = (ArrayList) output.get(1);
				if (errorList != null && errorList.size() > 0) {
					logToErrorFile("Error:", entity, errorList.toString());
					return;
				} else {
					ArrayList inputList = (ArrayList) output.get(0);
					if (inputList != null && inputList.size() > 0) {
						for (int i = 0; inputList.size() > i; i++) {
							String line = inputList.get(i).toString().trim();
							String[] lineTokens = line.split("~");
							// For example, "measures~1200~-5~300" gives upload status 1 with time
							// 1200, download status 0 with time -5, and delete status 1 with time
							// 300; a time of -5 marks a failed step.
							if (lineTokens[0].startsWith("measures")) {
								if (lineTokens[1].equals("-5"))
									uploadStatus = "0";
								else
									uploadStatus = "1";
								uplodFiTime = lineTokens[1];
								if (lineTokens[2].equals("-5"))
									downldStatus = "0";
								else
									downldStatus = "1";
								dwnldTime = lineTokens[2];
								if (lineTokens[3].equals("-5"))
									dltStatus = "0";
								else
									dltStatus = "1";
								dltTime = lineTokens[3];
							}
						}
					} else
						return;
				}
			}
			// Values are added as a status then a time for upload, download and delete; new Double
			// parses each string, so a non-numeric token throws and is handled by the catch below.
			ArrayList values = new ArrayList();
			values.add(new Double(uploadStatus));
			values.add(new Double(uplodFiTime));
			values.add(new Double(downldStatus));
			values.add(new Double(dwnldTime));
			values.add(new Double(dltStatus));
			values.add(new Double(dltTime));
			addNewMeasure(values);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBFileOperationsTest " + e);
		}
	}

}
