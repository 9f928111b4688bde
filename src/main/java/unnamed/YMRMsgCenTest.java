/*
 * Runs a PowerShell script that reports message center entries, groups the returned records by
 * message id, and adds one count measure per id plus a "Summary" total. The constructor reads
 * credentials, proxy and tenant parameters once. Each computeMeasures call clears
 * MessageCenter_DD, resolves and caches O365_domain, fetches graph details through O365Util, runs
 * the script and parses its tagged output. MessageCenter_DD stays filled after the cycle so
 * YMRMsgCenTest_DD can read the detail lines for each id, and MsgCmuntionsCmprng persists across
 * cycles for that class.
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

/**
 * Runs the YMRMsgCenter PowerShell script and reports the number of message
 * center conversations per message id, plus a summary count.
 */

public class YMRMsgCenTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();

	O365Util util = O365Util.getInstance();
	String O365_domain = "", O365_user = "", password = "", proxyUsr = "", proxyPass = "", domainUser = "",
			domainPwd = "", domainName = "", proxyHst = "", proxyPrt = "";
	String runAs;
	String External;
	StringTokenizer st;
	double lic = 0;
	/**
	 * Static and shared with YMRMsgCenTest_DD; the first constructor that finds it empty fills it
	 * from the agent's DD separator, and it is used both to join and to split the detail fields.
	 */
	public static String fieldSep = new String("");

	/**
	 * Maps each message id to the detail strings built for it in the current cycle;
	 * computeMeasures resets it through freeTest, and YMRMsgCenTest_DD reads it afterwards.
	 */
	HashMap MessageCenter_DD = new HashMap();
	/**
	 * Never reset in this class, so it keeps, per message id, the keys YMRMsgCenTest_DD stored on
	 * its last call.
	 */
	Hashtable MsgCmuntionsCmprng = new Hashtable();
	String tenantName = "none";

	/**
	 * DOC: Constructor. <BR>
	 * 
	 * @param argsArray
	 */
	public YMRMsgCenTest(String argsArray[]) {

		super(argsArray);
		setMeasureCount(measureCount); // specifies the number of meassure of a
										// test
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// note that if the above variable is set to true, the user must
		// override the freeTest() method and must implement the logic to free
		// the shared resources acquired in this class
		O365_domain = "";

		if (fieldSep.length() == 0) {
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		}

		O365_user = getValueForParam("O365_User_Name");

		password = getValueForParam("O365_Password");

		String temp = getValueForParam("Proxy_User_Name");
		// An optional parameter keeps its "" default unless it has non-blank text.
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

		tenantName = getValueForParam("Tenant_Name");
		if (tenantName != null && tenantName.trim().length() > 0
				&& !(tenantName.trim().equalsIgnoreCase("none"))) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}

		// Built once from the domain values, with the password passed through EgCrypt.oldencrypt
		// before going on the command line.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "
				+ EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";

	}

	/**
	 * DOC: Measure computation logic <BR>
	 * 
	 */

	@Override
	public void computeMeasures(Hashtable params) {

		// Clears last cycle's details before any early return, so YMRMsgCenTest_DD never sees
		// stale entries.
		freeTest();

		// Negative look-back in minutes for the script; a measurePeriod of 300000 ms gives
		// 300000/1000/60 = 5, so temp is -5.
		int temp = -1 * ((int) measurePeriod / 1000 / 60);
		try {

			// Resolved once and cached; an empty result logs and returns, leaving the field empty
			// so the next cycle retries the lookup.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
						proxyPass, proxyHst, proxyPrt,tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "YMRMsgCentTest - Please check the o365 credentials");
					return;
				}

			}
			String msgraphDetails = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName,
					proxyUsr, proxyPass, proxyHst, proxyPrt, O365_domain);
			if (msgraphDetails == null || msgraphDetails.trim().length() <= 0
					|| msgraphDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "YMRMsgCenTest - MsGraph details not found for " + O365_domain);
				return;
			}
			HashSet categories = new HashSet();

			// The look-back and proxy are joined into one argument, such as "-5#host:port".
			String Cmd = EgInstallInfo.getInstallDir() + "\\lib\\YMRMsgCenter.ps1\" " + proxyUsr + " "
					+ O365Util.O365Encrypt(proxyPass) + " " + temp + "#" + proxyHst + ":" + proxyPrt + " "
					+ msgraphDetails;
			
			
			if (EgMainAgent.isPSSignedScriptEnabled) {
				Cmd = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/YMRMsgCenter.ps1 " + proxyUsr + " "
						+ O365Util.O365Encrypt(proxyPass) + " " + temp + "#" + proxyHst + ":" + proxyPrt + " "
						+ msgraphDetails;
			}
			String cmds = "powershell.exe \"" + Cmd;
			// When none of the three domain values is "none", the script runs through the runAs
			// prefix with -file instead of a direct powershell.exe call.
			if (!(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none"))
					&& !(domainName.equalsIgnoreCase("none"))) {
				cmds = runAs + " " + "\"" + "-file " + Cmd + "\"";
			}
			ArrayList powershellOutPut = egUtil.getSyncExecOutputLinesForPSCommand(cmds);
			// Element 0 is read as output lines and element 1 as error lines; any other shape ends
			// the cycle without measures.
			if (powershellOutPut == null || powershellOutPut.size() != 2) {

				return;
			}

			ArrayList errorLines = (ArrayList) powershellOutPut.get(1);
			if (errorLines != null && errorLines.size() > 0) {
				logToErrorFile("ERROR", entity,
						"Error occured in powershell script " + errorLines);
			}

			ArrayList outPutLines = (ArrayList) powershellOutPut.get(0);

			if (outPutLines == null || outPutLines.size() == 0) {
				logToErrorFile("ERROR", entity,
						"No message communication details found");
				return;
			}

			String messageId = "";
			Iterator iterator = outPutLines.iterator();

			ArrayList ddLine = new ArrayList();
			ArrayList msgLine = new ArrayList();
			ArrayList MS = new ArrayList();

			String Temp = "";
			// Starting as "DDLINE" means the first ##msage## marker does not push the buffer, so
			// any unmarked text before it is dropped.
			String flag = "DDLINE";
			StringBuffer temp1 = new StringBuffer();
			// Collect the DD lines and the (possibly multi-line) messages that belong to them
			while (iterator.hasNext()) {

				String line = (String) iterator.next();
				// Drops the marker plus one more character, so "##DDLINE## Messagecenter~!~..."
				// yields "Messagecenter~!~..."; blanking line makes the append below add nothing.
				if (line.startsWith("##DDLINE##")) {

					ddLine.add(line.substring(("##DDLINE##").length() + 1).trim());
					line = "";
				}

				// Each marker closes the previous message and starts a new one; unmarked lines
				// that follow are appended, joining multi-line messages without separators.
				if (line.startsWith("##msage##")) {
					if (flag.equals("msage")) {
						msgLine.add(temp1);
					}
					temp1 = new StringBuffer();
					temp1.append(line.substring(("##msage##").length() + 1).trim());
					line = "";
					flag = "msage";
				}
				temp1.append(line);
			}
			msgLine.add(temp1);

			// DD lines and messages pair by position, so the counts must match; otherwise nothing
			// is recorded and only a zero Summary is added.
			if (msgLine.size() == ddLine.size()) {

				for (int k = 0; k < msgLine.size(); k++) {
					MS.add(((String) ddLine.get(k)).concat(msgLine.get(k).toString()));
				}

				for (int i = 0; i < MS.size(); i++) {

					String mline = (String) MS.get(i);

					if (mline.startsWith("Messagecenter")) {

						// Fewer than ten fields throws to the outer catch, so no measures are
						// added that cycle; a missing eleventh field only leaves message empty.
						String tempVal[] = mline.split("~!~");

						String id = tempVal[0].trim();
						id = id.isEmpty() ? "-" : id;

						String messageId1 = tempVal[1].trim();
						messageId1 = messageId1.isEmpty() ? "-" : messageId1;

						String title = tempVal[2].trim();
						title = title.isEmpty() ? "-" : title;

						String CratedDat = tempVal[3].trim();
						CratedDat = CratedDat.isEmpty() ? "-" : CratedDat;

						String Durationdays = tempVal[4].trim();
						Durationdays = Durationdays.isEmpty() ? "-" : Durationdays;

						String Durationhrs = tempVal[5].trim();
						Durationhrs = Durationhrs.isEmpty() ? "-" : Durationhrs;

						String Durationmins = tempVal[6].trim();
						Durationmins = Durationmins.isEmpty() ? "-" : Durationmins;

						String groupEmail = tempVal[7].trim();
						groupEmail = groupEmail.isEmpty() ? "-" : groupEmail;

						String Hasattachments = tempVal[8].trim();
						Hasattachments = Hasattachments.isEmpty() ? "-" : Hasattachments;

						String sender = tempVal[9].trim();
						sender = sender.isEmpty() ? "-" : sender;

						String message = "";
						try {
							message = tempVal[10].trim();

							message = message.isEmpty() ? "-" : message;
						

							if (message.startsWith("<")) {
								message = "The " + message;
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							message = "";
						}
						categories.add(messageId1);

						// Field order is title, created date, days, message, hours, minutes, group
						// email, attachments, sender; YMRMsgCenTest_DD relies on title being first
						// and hours fifth.
						String Details = title + fieldSep + CratedDat + fieldSep
								+ Durationdays + fieldSep + message + fieldSep + Durationhrs + fieldSep
								+ Durationmins + fieldSep + groupEmail + fieldSep
								+ Hasattachments + fieldSep + sender;
						if (MessageCenter_DD.containsKey(messageId1)) {
							((ArrayList) MessageCenter_DD.get(messageId1)).add(Details);
						} else {
							ArrayList insetidetails = new ArrayList();
							insetidetails.add(Details);
							MessageCenter_DD.put(messageId1, insetidetails);
						}

					}
				}
			}

			double Msgcount = 0.0;
			double tot_Msgcount = 0.0;
			// Each distinct id gets its record count and Summary their sum: ids A with 3 records
			// and B with 1 give A=3, B=1, Summary=4.
			if (categories != null && categories.size() > 0) {
				Iterator it = categories.iterator();
				while (it.hasNext()) {
					String key = it.next().toString().trim();
					Msgcount = MessageCenter_DD.containsKey(key) == true
							? ((ArrayList) MessageCenter_DD.get(key)).size() : 0;
					ArrayList nls = new ArrayList();
					nls.add(new Double(Msgcount));
					tot_Msgcount += Msgcount;
					addNewMeasure(key, nls);
				}
				ArrayList nls1 = new ArrayList();
				nls1.add(new Double(tot_Msgcount));
				addNewMeasure("Summary", nls1);
			} else if (categories.size() == 0) {
				ArrayList nls1 = new ArrayList();
				nls1.add(new Double(0));
				addNewMeasure("Summary", nls1);
			}

		}

		catch (Exception ex) {
			ex.printStackTrace();

			logToErrorFile("ERROR", entity,
					"Error Occured in YMRMsgCentTest " + ex);
		}

	}

	/**
	 * Overrides the superclass method. <BR>
	 * This method will be called at the end of each cycle and is responsible
	 * for releasing the resources acquired in this cycle.
	 */
	@Override
	public void freeTest() {

		MessageCenter_DD = new HashMap();
	}
}
