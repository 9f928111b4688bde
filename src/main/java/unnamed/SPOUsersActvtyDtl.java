/*
 * Reports SharePoint Online user activity measures, one set per row, from a PowerShell script that
 * is given the Graph details fetched here. The constructor copies non-blank parameters over empty
 * defaults and builds a run-as prefix. computeMeasures applies IE proxy settings once per process,
 * resolves and caches the initial domain, and fetches Graph details. It passes the stored report
 * date from an ini file to the script and writes back the date the script reports. Script output
 * is split at marker lines into status lines and measure rows, and each row becomes one measure
 * set keyed by its first field.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class SPOUsersActvtyDtl extends GenericTest {

	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();
	String O365_domain = "", tenantName = "none", O365_user = "", O365_pwd = "",

			proxyUsr = "", proxyPass = "", domainUser = "", domainPwd = "", domainName = "", proxyHst = "", proxyPrt = "";

	String runAs;

	/**
	 * Initialised after the GenericTest constructor returns, so the path uses whatever
	 * reportingName holds then; computeMeasures both reads and writes this file.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/SPO/" + this.reportingName + "/O365DataFile.ini";

	public SPOUsersActvtyDtl(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		O365_domain = "";

		// Unlike the optional values below, user and password are taken as returned, so a missing
		// parameter leaves them null.
		O365_user = getValueForParam("O365_User_Name");

		O365_pwd = getValueForParam("O365_Password");

		String tmp = getValueForParam("Proxy_User_Name");
		// Only a non-blank value replaces the empty default, so the "none" checks in
		// computeMeasures see an empty string when a parameter is missing.
		if (tmp != null && tmp.trim().length() > 0) {
			proxyUsr = tmp;
		}

		tmp = getValueForParam("Proxy_Password");
		if (tmp != null && tmp.trim().length() > 0) {
			proxyPass = tmp;
		}

		tmp = getValueForParam("Domain_User_Name");
		if (tmp != null && tmp.trim().length() > 0) {
			domainUser = tmp;
		}

		tmp = getValueForParam("Domain_Password");
		if (tmp != null && tmp.trim().length() > 0) {
			domainPwd = tmp;
		}

		tmp = getValueForParam("Domain_Name");
		if (tmp != null && tmp.trim().length() > 0) {
			domainName = tmp;
		}

		tmp = getValueForParam("Proxy_Host");
		if (tmp != null && tmp.trim().length() > 0) {
			proxyHst = tmp;
		}

		tmp = getValueForParam("Proxy_Port");
		if (tmp != null && tmp.trim().length() > 0) {
			proxyPrt = tmp;
		}

		tmp = getValueForParam("Tenant_Name");
		if (tmp != null && tmp.trim().length() > 0 && !tmp.trim().equalsIgnoreCase("none")) {
			tenantName = tmp.trim();
		} else {
			tenantName = "none";
		}

		// Built once; it is used only when domain user, password and name all differ from "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " "
				+ domainName + " powershell";

	}

	public void computeMeasures(Hashtable paramHash) {

		try {

			String proxyPath = "none";
			if ((!proxyHst.equalsIgnoreCase("none")) && (!proxyPrt.equalsIgnoreCase("none"))) {
				proxyPath = "http://" + proxyHst + ":" + proxyPrt;

				// Static flag shared with the other users of O365Util, so the proxy script runs at
				// most once per process.
				if (O365Util.isFrstRunIE) {
					String proxySettings = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":"
							+ proxyPrt;
					if (EgMainAgent.isPSSignedScriptEnabled) {
						proxySettings = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "
								+ proxyHst + ":" + proxyPrt;
					}
					String sysCMD = "powershell.exe \"" + proxySettings;
					if ((!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none"))
							&& (!domainName.equalsIgnoreCase("none"))) {
						sysCMD = runAs + " \"-file " + proxySettings + "\"";
					}
					egUtil.getSyncExecOutputLinesForPSCommand(sysCMD);
					O365Util.isFrstRunIE = false;
				}

			}

			// The domain is cached after the first success; an empty result returns with no
			// measures and is retried on the next call.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(O365_user, O365_pwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass,
						proxyHst, proxyPrt, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "SPOUsersActvtyDtl Test" + " - Please check the O365 credentials");
					return;
				}

			}

			String GraphDetails = util.getGraphDetails(O365_user, O365_pwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass,
					proxyHst, proxyPrt, O365_domain);
			if (GraphDetails == null || GraphDetails.trim().length() <= 0 || GraphDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "SPOUsersActvtyDtl - MsGraph details not found for " + O365_domain);
				return;
			}

			// Stored date for this entity under the O365APIReport key; the script receives it as
			// its fifth argument.
			String readDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");

			String command = EgInstallInfo.getInstallDir() + "\\lib\\SPOUsersActvtyDtl.ps1\" " + O365_user + " "
					+ O365Util.O365Encrypt(O365_pwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + readDate + " "
					+ proxyHst + ":" + proxyPrt + " " + this.reportingName + " " + GraphDetails;

			if (EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPOUsersActvtyDtl.ps1\" " + O365_user + " "
						+ O365Util.O365Encrypt(O365_pwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + readDate + " "
						+ proxyHst + ":" + proxyPrt + " " + this.reportingName + " " + GraphDetails;
			}

			String sysCMD = "powershell.exe \"" + command;
			if ((!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none"))
					&& (!domainName.equalsIgnoreCase("none"))) {
				sysCMD = runAs + " \"-file " + command + "\"";
			}
			ArrayList outputData = egUtil.getSyncExecOutputLinesForPSCommand(sysCMD);

			// Index 1 holds error lines and index 0 output lines; errors are printed but do not
			// stop parsing.
			ArrayList errorOutput = (ArrayList) outputData.get(1);

			if ((errorOutput != null) && (errorOutput.size() > 0)) {
				System.err.println("[SPOUsersActvtyDtl Test]: Error occured in User activity user details test " + errorOutput);

			}

			ArrayList outputData1 = (ArrayList) outputData.get(0);
			if ((outputData1 == null) || (outputData1.size() == 0)) {
				System.err.println("[SPOUsersActvtyDtl Test]: No User activity details information found");
				return;
			}

			// Lines before #MeasuresStart# are status lines, and lines between it and
			// #MeasuresEnd# are measure rows; if either marker is missing, subList throws and the
			// catch block logs the error.
			List displayOutputData = outputData1.subList(0, outputData1.indexOf("#MeasuresStart#"));
			List measures = outputData1.subList(outputData1.indexOf("#MeasuresStart#") + 1, outputData1.indexOf("#MeasuresEnd#"));

			String rowvalues = "";
			for (int i = 0; i < displayOutputData.size(); i++) {
				rowvalues = (String) displayOutputData.get(i);
				// A no-data line is only logged; a ReadDate line stores its date back in the ini
				// file, so the next run passes that date to the script.
				if (rowvalues.startsWith("thereIs No Data on#")) {
					String readDate1 = rowvalues.substring("thereIs No Data on#".length()).trim();

					logToErrorFile("INFO", entity, " No Reports Found for Date >>" + readDate1);
				} else if (rowvalues.startsWith("ReadDate for the Date#")) {
					String readDate1 = rowvalues.substring("ReadDate for the Date#".length()).trim();

					System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
							+ " INFO SPOUsersActvtyDtl Showing Reports for Date >>" + readDate1);

					util.writeToFile(readDataFile, "O365APIReport", entity, readDate1);
				}

			}
			if (!measures.isEmpty() && measures.size() > 0) {
				for (int i = 0; i < measures.size(); i++) {
					String rowvaluess = (String) measures.get(i);
					// Example: "site1#1#2#3#4#5#6" yields descriptor "site1" and values 1 to 5,
					// plus 6 only when measureCount exceeds 5; rows without '#' are skipped.
					if (rowvaluess.contains("#")) {
						String[] output = rowvaluess.split("#");

						ArrayList measureValues = new ArrayList();

						measureValues.add(new Double(output[1].trim()));
						measureValues.add(new Double(output[2].trim()));
						measureValues.add(new Double(output[3].trim()));
						measureValues.add(new Double(output[4].trim()));
						measureValues.add(new Double(output[5].trim()));
						if (measureCount > 5)
							measureValues.add(new Double(output[6].trim()));

						addNewMeasure(output[0], measureValues);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("SPOUsersActvtyDtl Test : " + e.getMessage());
			logToErrorFile("ERROR", entity, "[" + this.reportingName + "]Error occured " + e);
		}
	}

	/**
	 * Runs one cycle with null arguments and a null parameter table.
	 */
	public static void main(String[] args) {
		SPOUsersActvtyDtl obj = new SPOUsersActvtyDtl(null);
		obj.computeMeasures(null);
	}
}
