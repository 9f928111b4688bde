/*
 * Runs a PowerShell script that reports message-center entries, groups its parsed records by their
 * count field and reports one measure per distinct key plus a "Summary" total. The constructor
 * reads credentials and proxy settings, keeping "" for blank values, and prepares a runAs command
 * prefix. Each computeMeasures call first clears the grouping map through freeTest. It then
 * resolves the domain, which is cached across calls, fetches graph details through util, runs the
 * script through egUtil and pairs "##DDLINE##" lines with "##msage##" blocks by position.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class MTMMsgCentTest extends GenericTest {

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
	double lic = 0;

	/**
	 * Static, so shared by every instance; it is filled once from EgTesterInfo and separates the
	 * fields of each detail record.
	 */
	public static String fieldSep = new String("");
	String External;
	StringTokenizer st;
	/**
	 * Maps a MessageCount value to the list of detail records that carry it; freeTest replaces it
	 * at the start of each call.
	 */
	HashMap MessageCenter_DD = new HashMap();
	Hashtable MsgCmuntionsCmprng = new Hashtable();
	String tenantName = "none";

	public MTMMsgCentTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		O365_domain = "";

		// Only the first constructed instance queries the separator; later ones reuse the static
		// value.
		if (fieldSep.length() == 0) {
			EgTesterInfo tInfo = new EgTesterInfo("agent");
			fieldSep = tInfo.getDDSeparator1();
		}

		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");

		String tmpUsr = getValueForParam("Proxy_User_Name");
		// Blank or whitespace-only parameters leave the "" default in place.
		if (tmpUsr != null && tmpUsr.trim().length() > 0) {
			proxyUsr = tmpUsr;
		}

		String tmpPassword = getValueForParam("Proxy_Password");
		if (tmpPassword != null && tmpPassword.trim().length() > 0) {
			proxyPass = tmpPassword;
		}

		String dUser = getValueForParam("Domain_User_Name");
		if (dUser != null && dUser.trim().length() > 0) {
			domainUser = dUser;
		}

		String dPwd = getValueForParam("Domain_Password");
		if (dPwd != null && dPwd.trim().length() > 0) {
			domainPwd = dPwd;
		}

		String dName = getValueForParam("Domain_Name");
		if (dName != null && dName.trim().length() > 0) {
			domainName = dName;
		}

		String pHost = getValueForParam("Proxy_Host");
		if (pHost != null && pHost.trim().length() > 0) {
			proxyHst = pHost;
		}

		String pPort = getValueForParam("Proxy_Port");
		if (pPort != null && pPort.trim().length() > 0) {
			proxyPrt = pPort;
		}

		tenantName = getValueForParam("Tenant_Name");
		// Any blank or "none" value, in any case, is stored as exactly "none"; anything else is
		// stored trimmed.
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}

		// Built from whatever domain values exist at construction, with the domain password passed
		// through EgCrypt.oldencrypt.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "
				+ EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}

	@SuppressWarnings({ "unchecked" })
	public void computeMeasures(Hashtable data) {

		// Cleared first so records from an earlier call are not counted again.
		freeTest();
		// measurePeriod in milliseconds becomes minutes and is then negated, e.g. 300000 gives 5
		// and then -5, which is passed to the script.
		int minuteNow = (int) measurePeriod / 1000 / 60;
		int minutesToGet = -1 * minuteNow;

		try {

			// The domain is looked up only while empty, then reused on later calls; an empty
			// result ends the call with no measures.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
						proxyPass, proxyHst, proxyPrt, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "MTMMsgCentTest - Please check the o365 credentials");
					return;
				}
			}

			String graphDetails = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
					proxyPass, proxyHst, proxyPrt, O365_domain);
			// Null, blank or "none" graph details end the call with no measures reported.
			if (graphDetails == null || graphDetails.trim().length() <= 0
					|| graphDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "MTMMsgCentTest - MsGraph details not found for " + O365_domain);
				return;
			}

			HashSet DDAttr = new HashSet();
			// Script arguments: proxy user, proxy password after O365Encrypt, the minute count and
			// "#host:port", then the graph details. The quote after the script path closes the one
			// that cmd opens before it.
			String command = EgInstallInfo.getInstallDir() + "\\lib\\" + "MTMMsgCenter.ps1" + "\" " + proxyUsr + " "
					+ O365Util.O365Encrypt(proxyPass) + " " + minutesToGet + "#" + proxyHst + ":" + proxyPrt + " "
					+ graphDetails;

			// This path variant contains no embedded quote.
			if (EgMainAgent.isPSSignedScriptEnabled)
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "MTMMsgCenter.ps1 " + proxyUsr
						+ " " + O365Util.O365Encrypt(proxyPass) + " " + minutesToGet + "#" + proxyHst + ":" + proxyPrt
						+ " " + graphDetails;
			String cmd = "powershell.exe \"" + command;

			// Only a literal "none" in any of the three domain values switches to plain
			// powershell.exe. Blank values, stored as "", still take the runAs path.
			if (!(domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
					|| domainName.equalsIgnoreCase("none")))
				cmd = runAs + " " + "\"-file " + command + "\"";

			ArrayList cmdOut = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			// Exactly two lists are expected, standard output first and error lines second;
			// anything else ends the call without measures.
			if (cmdOut == null || cmdOut.size() != 2)
				return;
			ArrayList outputErrorLines = (ArrayList) cmdOut.get(1);
			// Error lines are only printed, and output is still processed.
			if (outputErrorLines != null && outputErrorLines.size() > 0) {
				System.err.println("[MTMMsgCentTest]: Error occured in powershell script" + outputErrorLines);
			}
			ArrayList outputLines = (ArrayList) cmdOut.get(0);
			if (outputLines == null || outputLines.size() == 0) {
				System.err.println("[MTMMsgCentTest]: No message communication details found");
				return;
			}
			String temp = "";
			Iterator it = outputLines.iterator();

			ArrayList msgCntrDetails = new ArrayList();
			ArrayList ddLine = new ArrayList();
			ArrayList commonMessage = new ArrayList();
			String compresedLine = "";
			boolean msgMulti = false;
			StringBuffer sb = new StringBuffer();
			// A "##DDLINE##" line is stored on its own, a "##msage##" line starts a new buffer
			// after saving the previous one, and unmarked lines extend the current buffer. For
			// example, "##DDLINE## X", "##msage## a", "b" gives X and "ab". The marker and one
			// more character are cut off before trimming.
			while (it.hasNext()) {
				String contents = (String) it.next();

				if (contents.startsWith("##DDLINE##")) {
					ddLine.add(contents.substring("##DDLINE##".length() + 1).trim());
					contents = "";
				}
				if (contents.startsWith("##msage##")) {
					if (msgMulti == true) {
						msgCntrDetails.add(sb);
					}
					sb = new StringBuffer();
					sb.append(contents.substring("##msage##".length() + 1).trim());
					contents = "";
					msgMulti = true;
				}
				// lines without a marker continue the current message
				sb.append(contents);

			}
			// The last buffer is always added, even when no "##msage##" line was seen, so output
			// without any markers gives one message and no dd lines.
			msgCntrDetails.add(sb);

			// Lines and messages are paired by index; when their counts differ, only a Summary of
			// 0 is reported.
			if (msgCntrDetails.size() == ddLine.size()) {
				for (int k = 0; k < msgCntrDetails.size(); k++) {
					// The dd line and message text are joined with no separator, and the result is
					// then split on "~!~".
					commonMessage.add(((String) ddLine.get(k)).concat((msgCntrDetails.get(k)).toString()));
				}
			} else {
				ArrayList clMsgCntrDetails = new ArrayList();
				clMsgCntrDetails.add(new Double(0));
				addNewMeasure("Summary", clMsgCntrDetails);
				return;

			}

			for (int i = 0; i < commonMessage.size(); i++) {
				temp = (String) commonMessage.get(i);
				// Only records starting with "Messagecenter" are used. Fields 0 to 9 must be
				// present, since a shorter record throws and ends the call in the outer catch;
				// field 10 is optional.
				if (temp.startsWith("Messagecenter")) {
					String[] tempStr = temp.split("~!~");
					String executedTime = tempStr[0].trim();

					String MessageCount = tempStr[1].trim();
					MessageCount = MessageCount.isEmpty() ? "-" : MessageCount;

					String description = tempStr[2].trim();
					description = description.isEmpty() ? "-" : description;

					String eventday = tempStr[3].trim();
					eventday = eventday.isEmpty() ? "-" : eventday;

					String SE_Code = tempStr[4].trim();
					SE_Code = SE_Code.isEmpty() ? "-" : SE_Code;

					String C_KurdancyPath = tempStr[5].trim();
					C_KurdancyPath = C_KurdancyPath.isEmpty() ? "-" : C_KurdancyPath;

					String Worload = tempStr[6].trim();
					Worload = Worload.isEmpty() ? "-" : Worload;

					String AffectedFeature = tempStr[7].trim();
					AffectedFeature = AffectedFeature.isEmpty() ? "-" : AffectedFeature;

					String metaData = tempStr[8].trim();
					metaData = metaData.isEmpty() ? "-" : metaData;

					String body = tempStr[9].trim();
					body = body.isEmpty() ? "-" : body;

					String ATag = "";

					try {
						ATag = tempStr[10].trim();
						ATag = ATag.isEmpty() ? "-" : ATag;
						// A value starting with "<" gets "The " in front; a missing field 10
						// leaves ATag as "".
						if (ATag.startsWith("<")) {
							ATag = "The " + ATag;
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
						ATag = "";
					}

					DDAttr.add(MessageCount);
					// The detail record puts ATag fourth, after the code, not in its position in
					// the script output.
					String domainResult = description + fieldSep + eventday + fieldSep + SE_Code + fieldSep + ATag
							+ fieldSep + C_KurdancyPath + fieldSep + Worload + fieldSep + AffectedFeature + fieldSep
							+ metaData + fieldSep + body;

					// Records with the same MessageCount value are collected under one key.
					if (MessageCenter_DD.containsKey(MessageCount)) {
						ArrayList tempResult = (ArrayList) MessageCenter_DD.get(MessageCount);
						tempResult.add(domainResult);
						MessageCenter_DD.put(MessageCount, tempResult);
					} else {
						ArrayList domainResultList = new ArrayList();
						domainResultList.add(domainResult);
						MessageCenter_DD.put(MessageCount, domainResultList);

					}

				}
			}

			double Summary = 0;
			// Each key's measure is its number of records, and Summary is their sum, e.g. two
			// records under A and one under B give A=2, B=1 and Summary=3.
			if (DDAttr != null && DDAttr.size() > 0) {
				double tempSummary = 0;
				Iterator msgCntrIter = DDAttr.iterator();
				while (msgCntrIter.hasNext()) {
					String msgCntr_Key = ((String) msgCntrIter.next()).trim();
					double domainCount = 0;

					if (MessageCenter_DD.containsKey(msgCntr_Key))
						domainCount = ((ArrayList) MessageCenter_DD.get(msgCntr_Key)).size();

					ArrayList clMsgCntrDetails = new ArrayList();
					clMsgCntrDetails.add(new Double(domainCount));
					Summary = Summary + domainCount;
					addNewMeasure(msgCntr_Key, clMsgCntrDetails);
				}
				ArrayList clMsgCntrDetails = new ArrayList();
				clMsgCntrDetails.add(new Double(Summary));
				addNewMeasure("Summary", clMsgCntrDetails);

			} else if (DDAttr.size() == 0) {
				// With no matching records, only a Summary of 0 is reported.
				ArrayList clMsgCntrDetails = new ArrayList();
				clMsgCntrDetails.add(new Double(0));
				addNewMeasure("Summary", clMsgCntrDetails);

			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in MTMMsgCentTest " + e);
		}

	}

	/**
	 * Replaces the map rather than clearing it, so any list handed out earlier keeps its contents.
	 */
	public void freeTest() {
		this.MessageCenter_DD = new HashMap();
	}

}
