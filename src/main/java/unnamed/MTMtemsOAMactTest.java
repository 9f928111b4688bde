/*
 * Collects seven team-activity measures for a Microsoft 365 tenant by running a PowerShell script
 * and parsing its output. The constructor reads the credential, domain and proxy parameters into
 * fields and builds a run-as command prefix from the domain account. computeMeasures first
 * resolves the tenant domain if none was given. It then picks a script by the reporting name's
 * suffix and runs it. From the script output it reads one "measures" line of seven "~"-separated
 * numbers and any number of tagged lines. The tagged lines are grouped per measure in ddlist, and
 * the seven numbers are reported through addNewMeasure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMtemsOAMactTest extends MTMBaseTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String O365_user = "";
	String password = "";
	String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs;

	/**
	 * Maps a measure key such as "MemberAdded" to its list of tagged lines. computeMeasures
	 * replaces it with a new table on every run, so it holds only the latest run's lines.
	 */
	Hashtable ddlist = new Hashtable();

	public MTMtemsOAMactTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		// These three values are stored exactly as returned. The seven optional parameters below
		// replace their "" defaults only when they contain non-whitespace text.
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		O365_domain = getValueForParam("O365_Domain");
		String temp = getValueForParam("Proxy_User_Name");
		if (temp != null && temp.trim().length() > 0) {
			proxyUsr = temp;
		}
		temp = getValueForParam("Proxy_Password");
		if (temp != null && temp.trim().length() > 0) {
			proxyPass = temp;
		}
		temp = getValueForParam("Domain_User_Name");
		if (temp != null && temp.trim().length() > 0) {
			domainUser = temp;
		}
		temp = getValueForParam("Domain_Password");
		if (temp != null && temp.trim().length() > 0) {
			domainPwd = temp;
		}
		temp = getValueForParam("Domain_Name");
		if (temp != null && temp.trim().length() > 0) {
			domainName = temp;
		}
		temp = getValueForParam("Proxy_Host");
		if (temp != null && temp.trim().length() > 0) {
			proxyHst = temp;
		}
		temp = getValueForParam("Proxy_Port");
		if (temp != null && temp.trim().length() > 0) {
			proxyPrt = temp;
		}
		// Built once from the domain fields as they stand after parsing. The password is passed
		// through EgCrypt.oldencrypt, not as entered.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "
				+ EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}

	@Override
	public void computeMeasures(Hashtable info) {
		try {
			// An empty domain is resolved through O365Util.getInitialDomain and kept in the field,
			// so later runs skip the lookup. An empty result is logged and ends the run with no
			// measures.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
						proxyPass, proxyHst, proxyPrt, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "MTMtemsOAMactTest - " + "Please check the o365 credentials");
					return;
				}

			}

			getAuditLogCSV();
			// The cast applies before the division, and the division is integer. A measurePeriod
			// of 300000 gives 5, while 90000 gives 1. The value follows "#" in the script
			// argument.
			int measurePeriod1 = (int) measurePeriod / (60 * 1000);
			String scriptName = "";

			// Names ending in "_mtd" run MTDtemsOAMact.ps1, and all others run MTMtemsOAMact.ps1.
			// With signed scripts enabled, the path moves to the PSSignedScripts folder.
			if (reportingName.endsWith("_mtd")) {
				scriptName = EgInstallInfo.getInstallDir() + "\\lib\\MTDtemsOAMact.ps1 " + reportingName + "#"
						+ measurePeriod1;
				if (EgMainAgent.isPSSignedScriptEnabled) {
					scriptName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "MTDtemsOAMact.ps1 "
							+ reportingName + "#" + measurePeriod1;
				}
			} else {
				scriptName = EgInstallInfo.getInstallDir() + "\\lib\\MTMtemsOAMact.ps1 " + reportingName + "#"
						+ measurePeriod1;
				if (EgMainAgent.isPSSignedScriptEnabled) {
					scriptName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "MTMtemsOAMact.ps1 "
							+ reportingName + "#" + measurePeriod1;
				}
			}

			String command = "powershell.exe \"" + scriptName;
			// The run-as form is used unless any of the three domain fields equals "none" in any
			// case. Empty domain fields are not "none", so they also take the run-as path.
			if (!(domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
					|| domainName.equalsIgnoreCase("none"))) {
				command = runAs + " \"-file " + scriptName + "\"";
			}

			ArrayList result = egUtil.getSyncExecOutputLinesForPSCommand(command);
			// Index 1 is read as error output and index 0 as script output. A result of any other
			// size ends the run without measures.
			if (result == null || result.size() != 2)
				return;
			ArrayList stderr = (ArrayList) result.get(1);
			// Script errors are only logged; parsing of the normal output still goes ahead.
			if (stderr != null && stderr.size() > 0) {
				logToErrorFile("ERROR", entity, " " + "Error occured in powershell script" + stderr);
			}

			ArrayList scriptCmp = (ArrayList) result.get(0);
			// Empty output is logged, but the run continues and reports the seven -5 defaults.
			if (scriptCmp == null || scriptCmp.size() == 0) {
				logToErrorFile("ERROR", entity, " " + "No Connectivity checks details found");
			}

			String rawData = "";
			// -5 marks a value the script did not supply. All seven keep it unless a "measures"
			// line with exactly seven tokens appears.
			double MemberAdded = -5;
			double MemberRoleChngd = -5;
			double TeamSettngsChgd = -5;
			double ChanelSetingChagd = -5;
			double MemberRemoved = -5;
			double TemsTentSetingChngdDD = -5;
			double TeamDeleted = -5;
			ddlist = new Hashtable();
			ArrayList MemberAddedDd = new ArrayList();
			ArrayList MemberRemovedDd = new ArrayList();
			ArrayList MemberRoleChngdDd = new ArrayList();
			ArrayList TeamDeletedDd = new ArrayList();
			ArrayList TeamSettingChgdDd = new ArrayList();
			ArrayList ChannelSetingChanngdDd = new ArrayList();
			ArrayList TeamsTenSetingChngdDd = new ArrayList();

			for (int i = 0; i < scriptCmp.size(); i++) {
				rawData = (String) scriptCmp.get(i);

				// fill measures
				if (rawData.startsWith("measures")) {
					// For example, "measures 3~0~1~0~2~0~1" yields seven tokens that fill the
					// values in the order below. Any other token count leaves them unchanged. A
					// non-numeric token throws and ends the whole run through the catch.
					rawData = rawData.substring("measures".length()).trim();
					StringTokenizer st = new StringTokenizer(rawData, "~");
					if (st.countTokens() == 7) {
						MemberAdded = Double.parseDouble(st.nextToken());
						MemberRoleChngd = Double.parseDouble(st.nextToken());
						TeamSettngsChgd = Double.parseDouble(st.nextToken());
						ChanelSetingChagd = Double.parseDouble(st.nextToken());
						MemberRemoved = Double.parseDouble(st.nextToken());
						TemsTentSetingChngdDD = Double.parseDouble(st.nextToken());
						TeamDeleted = Double.parseDouble(st.nextToken());
					}
				}

				// fill message ids

				if (rawData.startsWith("MemberAddedDD#")) {
					int tempid = ("MemberAddedDD#").length();
					rawData = rawData.substring(tempid).trim();
					MemberAddedDd.add(rawData);
				} else if (rawData.startsWith("MemberRoleChangedDD#")) {
					int tempid = ("MemberRoleChangedDD#").length();
					rawData = rawData.substring(tempid).trim();
					MemberRoleChngdDd.add(rawData);
				} else if (rawData.startsWith("TeamSettingChangedDD#")) {
					int tempid = ("TeamSettingChangedDD#").length();
					rawData = rawData.substring(tempid).trim();
					TeamSettingChgdDd.add(rawData);
				} else if (rawData.startsWith("TeamDeletedDD#")) {
					int tempid = ("TeamDeletedDD#").length();
					rawData = rawData.substring(tempid).trim();
					TeamDeletedDd.add(rawData);
				} else if (rawData.startsWith("MemberRemoved#")) {
					int tempid = ("MemberRemoved#").length();
					rawData = rawData.substring(tempid).trim();
					MemberRemovedDd.add(rawData);
				} else if (rawData.startsWith("ChannelSettingChangedDD#")) {
					int tempid = ("ChannelSettingChangedDD#").length();
					rawData = rawData.substring(tempid).trim();
					ChannelSetingChanngdDd.add(rawData);
				} else if (rawData.startsWith("TeamsTenantSettingChangedDD#")) {
					int tempid = ("TeamsTenantSettingChangedDD#").length();
					rawData = rawData.substring(tempid).trim();
					TeamsTenSetingChngdDd.add(rawData);
				}
			}
			// The keys follow the variable names, not the output tags. For example, lines tagged
			// "ChannelSettingChangedDD#" are stored under "ChanelSetingChagd".
			ddlist.put("MemberAdded", MemberAddedDd);
			ddlist.put("MemberRoleChngd", MemberRoleChngdDd);
			ddlist.put("TeamSettngsChgd", TeamSettingChgdDd);
			ddlist.put("TeamDeleted", TeamDeletedDd);
			ddlist.put("MemberRemoved", MemberRemovedDd);
			ddlist.put("ChanelSetingChagd", ChannelSetingChanngdDd);
			ddlist.put("TemsTentSetingChngdDD", TeamsTenSetingChngdDd);

			// The values go in the same order the "measures" tokens are parsed, which is not the
			// order of the ddlist entries above.
			ArrayList dataList = new ArrayList();
			dataList.add(MemberAdded);
			dataList.add(MemberRoleChngd);
			dataList.add(TeamSettngsChgd);
			dataList.add(ChanelSetingChagd);
			dataList.add(MemberRemoved);
			dataList.add(TemsTentSetingChngdDD);
			dataList.add(TeamDeleted);

			addNewMeasure(dataList);
		} catch (Exception e) {
			// Any exception ends the run before addNewMeasure, after being printed and logged.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMtemsOAMactTest" + e);
		}
	}

}
