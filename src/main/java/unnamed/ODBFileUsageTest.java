/*
 * Runs a PowerShell script that reports file counts through the Microsoft Graph details fetched
 * for the tenant's initial domain. It turns the script's "measures" line into total, active and
 * inactive file counts plus a day-to-day growth percentage. The script also prints a report date,
 * which is persisted to a per-reportingName ini file and passed back on later runs. It prints
 * detailed-diagnosis rows, which are collected in two lists that freeTest resets. The proxy setup,
 * domain caching and command construction follow the same steps as ODBFileOperatnsTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBFileUsageTest extends GenericTest {
	O365Util util = O365Util.getInstance();
	
	String O365_domain = "";
	String tenantName = "none";
	/**
	 * One ini file per reportingName; under the "O365APIReport" key it holds the date the script
	 * reports on.
	 */
	String readDataFile;
	EgUtilities egUtil;
	String o365UsrName;
	String o365Password;
	String domainUsr;
	String domainPass;
	String domainNam;
	String prxyHost;
	String prxyPort;
	String proxyUser;
	String proxyPass;
	/**
	 * Empty until the first poll loads it from the ini file; after that the script's own date line
	 * keeps it current.
	 */
	String toreadDate = "";
	String runAs = "";
	String rptTopNDD = "";
	/**
	 * Each matching output line is appended here and kept until freeTest replaces both lists.
	 */
	ArrayList Total_files_DD;
	ArrayList Active_file_DD;
	/**
	 * Total file count from the previous reported poll; 0 means there is no baseline, which makes
	 * the growth 0.
	 */
	double prev_TotFiles;

	public ODBFileUsageTest(String[] pArgs) {
		super(pArgs);
		readDataFile = EgInstallInfo.getInstallDir()+"/agent/ODB/" + reportingName + "/O365DataFile.ini";
		egUtil = EgUtilities.createInstance();
		Total_files_DD = new ArrayList();
		Active_file_DD = new ArrayList();
		prev_TotFiles = 0.0;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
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
		rptTopNDD = getValueForParam("Report_Top_N_DD");
		// Top-N limit for the diagnosis rows, with a default of "10" when the parameter is missing
		// or blank.
		if(rptTopNDD == null || rptTopNDD.trim().isEmpty())
			rptTopNDD = "10";
		tenantName = getValueForParam("Tenant_Name");
		if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) tenantName = tenantName.trim();
		else tenantName = "none";
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";  
	}

	@Override
	public void computeMeasures(Hashtable conn) {
		try {
			String prxyUrl = "none";
			if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
				prxyUrl = "http://" + prxyHost + ":" + prxyPort;
				if (O365Util.isFrstRunIE) {
					String combinedPrxy = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost + ":" + prxyPort;
					String cmd = "powershell.exe " + "\"" + combinedPrxy;
					if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
						cmd = runAs + " \"-file " + combinedPrxy + "\"";
					egUtil.getSyncExecOutputLinesForPSCommand(cmd);
					O365Util.isFrstRunIE = false;
				}
			}
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass,
						prxyHost, prxyPort, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "ODBFileUsageTest - Please check the o365 credentials");
					return;
				}
			}
			
			// Fetched on every poll, unlike the domain; a null, blank or "none" answer ends the
			// poll without measures.
			String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass,
					prxyHost, prxyPort, O365_domain);
			if (graphDetails == null || graphDetails.trim().length() <= 0 || graphDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "ODBSiteUsageTest - MsGraph details not found for " + O365_domain);
				return;
			}
			// The ini file is read only while toreadDate is empty, so later polls reuse the
			// in-memory value.
			if (toreadDate.equals(""))
				toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport"); // to get the updated date

			// Positional arguments include the report date, reportingName and the top-N limit,
			// followed by the Graph details.
			String cmdStrng = EgInstallInfo.getInstallDir() + "/lib/ODBFileUsageDtls.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + 
								O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " " + toreadDate + " " + reportingName + " " + rptTopNDD + " " + graphDetails;
			if(EgMainAgent.isPSSignedScriptEnabled)
				cmdStrng = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/ODBFileUsageDtls.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + 
						O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " " + toreadDate + " " + reportingName + " " + rptTopNDD + " " + graphDetails;
			String cmd = "powershell.exe " + "\"" + cmdStrng;
			if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
				cmd = runAs + " \"-file " + cmdStrng + "\"";
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			
			// Counts default to -5 and growth to 0; these defaults are reported when the output is
			// not a two-element list.
			String activeFiles = "-5";
			String inactiveFiles = "-5";
			String totalFiles = "-5";		
			double dayToDay_TotFilesGrwth = 0;
			double week_TotFilesGrwth = 0;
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
							// The date is written back to the ini file and kept in memory, so the
							// next poll and a restarted agent both ask for the new date.
							if (line.startsWith("ReadedDate for the Date#")) {
								String readedDate = line.substring("ReadedDate for the Date#".length()).trim();
								util.writeToFile(readDataFile, "O365APIReport", entity, readedDate);
								toreadDate = readedDate;
							} else {
								if (line.startsWith("measures")) {
									String[] meaArry = line.split("~");
									// Tokens 1 to 3 are the total, active and inactive counts; an
									// empty token falls back to "-5".
									totalFiles = meaArry[1] != null && meaArry[1].length() > 0 ? meaArry[1].trim() : "-5";
									activeFiles = meaArry[2] != null && meaArry[2].length() > 0 ? meaArry[2].trim() : "-5";
									inactiveFiles = meaArry[3] != null && meaArry[3].length() > 0 ? meaArry[3].trim() : "-5";
								}
								// The prefix is stripped and the rest of the line is stored as one
								// diagnosis row.
								if (line.startsWith("TotalFilesDD~")) {
									String totalFiltemp = line.substring(new String("TotalFilesDD~").length());
									Total_files_DD.add(totalFiltemp.trim());
								} else if(line.startsWith("ActivFilesDD~")) {
									String activeFilTemp = line.substring(new String("ActivFilesDD~").length());
									Active_file_DD.add(activeFilTemp.trim());
								} 
							}
						}
						// Growth is a percentage rounded to 2 places; for example, a previous
						// total of 200 and a current total of 250 give (50/200)*100 = 25.0. A
						// total that stays the same or drops gives 0.
						double ctotalFiles= Integer.parseInt(totalFiles);
						if(prev_TotFiles != 0 && ctotalFiles > prev_TotFiles) {
							dayToDay_TotFilesGrwth = roundTo(((ctotalFiles - prev_TotFiles)/prev_TotFiles)*100, 2);
						}else if(prev_TotFiles != 0 && !(ctotalFiles <= prev_TotFiles)) {
							dayToDay_TotFilesGrwth = -5;
						}else {
							dayToDay_TotFilesGrwth = 0;
						}
					} else
						return;
				}
			}
			// Values are added in the order total, active, inactive, growth; a non-numeric count
			// throws and is handled by the catch below.
			ArrayList values = new ArrayList();
			values.add(new Double(totalFiles));
			values.add(new Double(activeFiles));
			values.add(new Double(inactiveFiles));

			values.add(new Double(String.valueOf(dayToDay_TotFilesGrwth)));
			addNewMeasure(values);
			// Updated only after addNewMeasure, so a poll that returns early or throws keeps the
			// old baseline.
			prev_TotFiles = Integer.parseInt(totalFiles);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBFileUsageTest " + e);
		}
	}

	@Override
	public void freeTest() {
		Total_files_DD = new ArrayList();
		Active_file_DD = new ArrayList();
	}
	
	/**
	 * Scales by 10^n, rounds half up to a long, then scales back; for example, roundTo(12.3456, 2)
	 * gives 1234.56, which rounds to 1235 and returns 12.35. A negative n throws
	 * IllegalArgumentException.
	 */
	public double roundTo(double val, int numOfDecimalPlace) {
		if ( numOfDecimalPlace < 0 )
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, numOfDecimalPlace);
		val = val * factor;
		long tmp = Math.round(val);
		return (double) tmp / factor;
	}

}
