/*
 * Runs the ODBUsrByServ.ps1 PowerShell script with the Office 365 credentials, proxy details, a
 * stored report date and Graph details, and turns its output into two measures. The constructor
 * reads the test parameters and builds a run-as prefix. computeMeasures can first push the proxy
 * into IE settings, which happens once per process through the static O365Util.isFrstRunIE flag.
 * It then resolves and caches the tenant's initial domain and runs the script. The date the script
 * returns is kept in toreadDate and written to an ini file, so each run carries on from the last
 * reported date.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBUsrsByServTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * Stays "none" unless a non-blank tenant name other than "none" is configured; see the
	 * normalisation in the constructor.
	 */
	String tenantName = "none";

	/**
	 * Per-reporting-name ini file that keeps the last report date under the "O365APIReport" key;
	 * it is evaluated during instance initialisation, after the superclass constructor has run.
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
	String proxyServer = "";
	/**
	 * Empty until the first run loads it from the data file, then replaced by the date each script
	 * run returns.
	 */
	String toreadDate = "";
	String runAs = "";

	public ODBUsrsByServTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		this.O365_domain = "";
		this.o365UsrName = getValueForParam("O365_User_Name");
		this.o365Password = getValueForParam("O365_Password");
		this.domainUsr = getValueForParam("Domain_User_Name");
		this.domainPass = getValueForParam("Domain_Password");
		this.domainNam = getValueForParam("Domain_Name");
		this.prxyHost = getValueForParam("Proxy_Host");
		this.prxyPort = getValueForParam("Proxy_Port");
		this.proxyUser = getValueForParam("Proxy_User_Name");
		this.proxyPass = getValueForParam("Proxy_Password");
		this.tenantName = getValueForParam("Tenant_Name");

		// Null, blank and any casing of "none" all become "none"; anything else is trimmed, e.g. "
		// tenantA " becomes "tenantA".
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			this.tenantName = tenantName.trim();
		} else {
			this.tenantName = "none";
		}
		// Prefix that starts powershell through eGRunAS.exe as the domain user, with the domain
		// password passed encrypted. It is built even when the domain values are "none", but it is
		// only used when all three are set.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " "
				+ EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
	}

	public void computeMeasures(Hashtable data) {
		// Applies only when neither proxy host nor port is "none", and only once per process,
		// because the flag is static and is cleared straight after the call.
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
			String command = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":"
					+ prxyPort;
			String ieCmd = "powershell.exe" + " " + "\"" + command;
			if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
					&& !domainNam.equalsIgnoreCase("none")) {
				ieCmd = runAs + " \"-file " + command + "\"";
			}
			egUtil.getSyncExecOutputLinesForPSCommand(ieCmd);
			O365Util.isFrstRunIE = false;
		}
		// The initial domain is looked up once and kept in the field. An empty result ends this
		// run, and the lookup is retried next run because the field is still empty.
		if (this.O365_domain == null || this.O365_domain.equals("")) {
			this.O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam,
					proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
			if (this.O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "ODBUsrsByServTest - Please check the o365 credentials");
				return;
			}
		}

		String msGraphDtls = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser,
				proxyPass, prxyHost, prxyPort, this.O365_domain);

		if (msGraphDtls == null || msGraphDtls.trim().length() <= 0 || msGraphDtls.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "ODBUsrsByServTest - MsGraph details not found for " + this.O365_domain);
			return;
		}
		proxyServer = "http://" + prxyHost + ":" + prxyPort;

		// The date comes from the data file only while toreadDate is empty; after the first run it
		// is taken from the script's own output.
		if (toreadDate.equals("")) {
			toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");
		}
		try {
			String command = EgInstallInfo.getInstallDir() + "/lib/ODBUsrByServ.ps1" + " " + o365UsrName + " "
					+ O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " "
					+ proxyServer + " " + toreadDate + " " + msGraphDtls;

			// With signed scripts enabled, the same arguments go to the copy under
			// bin/PSSignedScripts instead.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBUsrByServ.ps1" + " "
						+ o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " "
						+ O365Util.O365Encrypt(proxyPass) + " " + proxyServer + " " + toreadDate + " " + msGraphDtls;
			}

			String execCommand = "powershell.exe" + " " + "\"" + command;

			// Runs the script as the configured domain user through -file only when user, password
			// and domain are all set.
			if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
					&& !domainNam.equalsIgnoreCase("none")) {
				execCommand = runAs + " \"-file " + command + "\"";
			}

			// The casts below treat the result as a two-element list: index 0 holds output lines
			// and index 1 holds error lines.
			ArrayList arrayList = egUtil.getSyncExecOutputLinesForPSCommand(execCommand);
			ArrayList<String> list = null;
			ArrayList<String> arrayList2 = null;
			String diskUserCount = "", activeFileCount = "";
			if (arrayList != null && arrayList.size() == 2) {
				arrayList2 = (ArrayList<String>) arrayList.get(1);
				// Any error output is logged and the run ends without a measure.
				if (arrayList2 != null && arrayList2.size() > 0) {
					logToErrorFile("Error:", entity, arrayList2.toString());
					return;
				}
				list = (ArrayList<String>) arrayList.get(0);
				if (list == null || list.size() <= 0) {
					return;
				}
				for (int i = 0; i < list.size(); i++) {
					// Only the first line starting with "UserDtls" is used. Its "~"-separated
					// fields are [1] the date, [2] and [3] the two counts, so "UserDtls~D~12~5"
					// stores D and yields 12.0 and 5.0.
					if (list.get(i).startsWith("UserDtls")) {
						String[] split = list.get(i).split("~");
						// The date is saved to the file before toreadDate is updated, so a restart
						// resumes from the same point.
						util.writeToFile(readDataFile, "O365APIReport", entity, split[1].trim());
						toreadDate = split[1].trim();
						diskUserCount = split[2].trim();
						activeFileCount = split[3].trim();
						break;
					}
				}
			}

			// When no UserDtls line was parsed, both count strings are still empty, new Double("")
			// throws NumberFormatException, and the catch block logs it without adding a measure.
			ArrayList<Double> dataArray = new ArrayList<Double>();
			dataArray.add(new Double(diskUserCount));
			dataArray.add(new Double(activeFileCount));

			addNewMeasure(dataArray);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBUsrsByServTest - " + e);
		}
	}

}
