/*
 * Runs a PowerShell report script with the stored Office 365, proxy and domain settings, and turns
 * each tagged output line into one measure. Each call to computeMeasures first looks up and caches
 * the tenant's initial domain, then fetches Graph details, then builds the script command from the
 * credentials, the last read time from a data file and the proxy. Standard output is scanned line
 * by line: date marker lines are logged, and the read-date marker also writes its time back to
 * that data file. The constructor must run first, because it fills the credential fields and the
 * run-as prefix.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class EXOUsrLyncVersnTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";
	String O365_user = "";
	String password = "";

	String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "";
	String proxyPrt = "";
	/**
	 * Command prefix that starts PowerShell through the install's run-as helper with the domain
	 * user, the encrypted domain password and the domain name; it is built once in the
	 * constructor, so later changes to those fields do not reach it.
	 */
	String runAs;
	String readDataFile;

	/**
	 * Constructor to initialize member variables and perform validation.
	 * 
	 * @param s
	 *            the commandLine arguments to this monitor
	 */
	public EXOUsrLyncVersnTest(String s[]) {
		super(s);
		// One data file per reporting name; for example, reporting name X gives
		// agent/EXO/X/EXODataFile.ini under the install directory.
		this.readDataFile = EgInstallInfo.getInstallDir() + "/agent/EXO/" + this.reportingName + "/EXODataFile.ini";
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String pxyUsr = getValueForParam("Proxy_User_Name");
		// Each optional proxy or domain parameter replaces its empty-string default only when it
		// holds non-blank text, so those seven fields are never null after construction.
		if (pxyUsr != null && pxyUsr.trim().length() > 0)// proxy
		{
			proxyUsr = pxyUsr;
		}
		String pxyPass = getValueForParam("Proxy_Password");
		if (pxyPass != null && pxyPass.trim().length() > 0) {
			proxyPass = pxyPass;
		}
		String domainUsr = getValueForParam("Domain_User_Name");
		if (domainUsr != null && domainUsr.trim().length() > 0) {
			domainUser = domainUsr;
		}
		String domainPass = getValueForParam("Domain_Password");
		if (domainPass != null && domainPass.trim().length() > 0) {
			domainPwd = domainPass;
		}
		String domainNme = getValueForParam("Domain_Name");
		if (domainNme != null && domainNme.trim().length() > 0) {
			domainName = domainNme;
		}
		String proxyHost = getValueForParam("Proxy_Host");
		if (proxyHost != null && proxyHost.trim().length() > 0) {
			proxyHst = proxyHost;
		}
		String proxyPort = getValueForParam("Proxy_Port");
		if (proxyPort != null && proxyPort.trim().length() > 0) {
			proxyPrt = proxyPort;
		}
		tenantName = getValueForParam("Tenant_Name");
		// Missing, blank or any case of "none" all end as the literal "none"; any other value is
		// kept trimmed.
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}

		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "
				+ EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";

	}

	public void computeMeasures(Hashtable table) {
		try {
			// The domain is looked up only while the cached value is empty, so later runs reuse a
			// successful lookup; an empty result ends this run and the next run tries again.
			if ((O365_domain == null) || (O365_domain.equals(""))) {
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
						proxyPass, proxyHst, proxyPrt, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity,
							"EXOUsrLyncVersnTest - Please check the o365 credentials");
					return;
				}
			}
			String graphDetails = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName,
					proxyUsr, proxyPass, proxyHst, proxyPrt, O365_domain);
			// The run goes on only when the Graph details are non-blank and not "none"; otherwise
			// it logs and stops before any script runs.
			if (graphDetails != null && graphDetails.trim().length() > 0
					&& !graphDetails.trim().equalsIgnoreCase("none")) {
			} else {
				logToErrorFile("ERROR", entity,
						"EXOUsrLyncVersnTest - MsGraph details not found for " + O365_domain);
				return;
			}
			String utcTime = util.readDatefromDataIniFile(readDataFile, entity, "EXOAPIReport");
			// Arguments are separated by spaces; the read time and the proxy are packed into one
			// argument as time#host:port, so with no proxy set it ends in "#:".
			String rstlVal = EgInstallInfo.getInstallDir() + "\\lib\\EXOUsrLyncVersn.ps1 " + O365_user + " "
					+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "
					+ utcTime + "#" + proxyHst + ":" + proxyPrt + " " + graphDetails;

			if (EgMainAgent.isPSSignedScriptEnabled) {
				rstlVal = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOUsrLyncVersn.ps1 " + O365_user
						+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
						+ " " + utcTime + "#" + proxyHst + ":" + proxyPrt + " " + graphDetails;
			}
			String command = "powershell.exe \"" + rstlVal;
			// The run-as prefix is used unless one of the three domain values is "none" in any
			// case; in that case powershell.exe runs the script directly.
			if (!(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none"))
					&& !(domainName.equalsIgnoreCase("none"))) {
				command = runAs + " \"-file " + rstlVal + "\"";
			}
			ArrayList ll = egUtil.getSyncExecOutputLinesForPSCommand(command);
			// The result is read as two lists, standard output at index 0 and error lines at index
			// 1; any other shape skips all parsing without a log entry.
			if (ll != null && ll.size() == 2) {
				ArrayList<String> errorLst = (ArrayList<String>) ll.get(1);
				if (errorLst != null && errorLst.size() > 0)
					logToErrorFile("ERROR", entity, " Error occured in powershell script" + errorLst);

				ArrayList<String> stdOp = (ArrayList<String>) ll.get(0);

				if (stdOp == null || stdOp.size() == 0)
					logToErrorFile("ERROR", entity, " No  outlook versions reports details found");
				if (stdOp != null && stdOp.size() > 0) {
					for (int i = 0; i < stdOp.size(); i++) {
						ArrayList showngDDData = new ArrayList();
						String line = stdOp.get(i);
						// Marker lines are checked before the measure prefix, so a marker line is
						// never parsed as a measure.
						if (line.startsWith("thereIs No Data on#")) {
							String utcStartsTime = line.substring("thereIs No Data on#".length()).trim();
							logToErrorFile("INFO", entity, " No Reports Found On the >>" + utcStartsTime);
						} else if (line.startsWith("ReadedDate for the Date#")) {
							String utcStartsTime = line.substring("ReadedDate for the Date#".length()).trim();
							logToErrorFile("INFO", entity, "Showing Reports On the >>" + utcStartsTime);
							// Stores the reported date in the same file and under the same
							// "EXOAPIReport" name that the read at the start of each run uses.
							util.writeToFile(readDataFile, "EXOAPIReport", entity, utcStartsTime);
						} else {
							try {
								if (line.startsWith("UsrLyncVersn_")) {
									String output = line.substring("UsrLyncVersn_".length()).trim();
									StringTokenizer st = new StringTokenizer(output, " ");
									String nameOfTheMsg = "";
									String actName = "";
									// The body runs only when exactly two tokens remain, name then
									// count; for example, "UsrLyncVersn_abc 4" adds measure abc
									// with 4.0, while a line with one or three tokens adds
									// nothing.
									while (st.hasMoreElements() && st.countTokens() == 2) {
										String commandName = (String) st.nextElement();
										String count = (String) st.nextElement();
										Double countt = new Double(util.toDouble(count));
										showngDDData.add(countt);
										addNewMeasure(commandName, showngDDData);
									}
								}
							} catch (NoSuchElementException nee) {
							}

						}

					}
				}

			}

		} catch (Exception e) {
			// Any exception, such as a null domain or a failed cast, is logged with the reporting
			// name and skips the rest of the run.
			logToErrorFile("ERROR", entity,
					"[" + reportingName + "]Error occured " + e);
		}

	}

}
