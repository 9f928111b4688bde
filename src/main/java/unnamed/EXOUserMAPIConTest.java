/*
 * Measures MAPI connectivity for one Exchange Online mailbox by running a PowerShell script and
 * turning its output into two values: a status (1 or 0) and a connecting time. The constructor
 * reads the test parameters once into fields and prebuilds a run-as command prefix. Each
 * computeMeasures call may update proxy settings once per process, resolves and caches the initial
 * domain, runs the script and scans its output lines. Lines starting with "status",
 * "connectingtime", "ddvalues" and "ReadFile:" are recognised, and the detailed-diagnosis table is
 * filled or cleared to match the status. A configured tenant name makes computeMeasures return
 * without reporting anything.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXOUserMAPIConTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	double previoussize = 0.0;
	boolean flag = true;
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
	String identity = "";
	/**
	 * Detailed-diagnosis data, kept under the single key "mbuserdd"; it is replaced by each
	 * "ddvalues" line and emptied whenever the status ends as 0.
	 */
	java.util.Hashtable ddlist = new java.util.Hashtable();
	String O365_domain="";
	/**
	 * "none" means no tenant; any other value makes computeMeasures stop before running the
	 * script.
	 */
	String tenantName="none";

	public static void main(String[] args) {
		EXOUserMAPIConTest mb = new EXOUserMAPIConTest((String[]) null);
		mb.computeMeasures((Hashtable) null);
	}

	public EXOUserMAPIConTest(String[] fileList) {

		super((String[]) fileList);

		setMeasureCount(measureCount);

        isNewDynamicInfoTest=true;
		needAgentlessDD = true;
		O365_domain="";
		O365_user = getValueForParam("O365_User_Name");

		password = getValueForParam("O365_Password");

		String proxyUserName = getValueForParam("Proxy_User_Name");
		// A blank or whitespace-only value leaves the field at its "" default, not "none", and
		// later "none" comparisons see it that way.
		if (proxyUserName != null && proxyUserName.trim().length() > 0)
			proxyUsr = proxyUserName;

		String proxyPassword = getValueForParam("Proxy_Password");
		if (proxyPassword != null && proxyPassword.trim().length() > 0)
			proxyPass = proxyPassword;

		String domainUserName = getValueForParam("Domain_User_Name");
		if (domainUserName != null && domainUserName.trim().length() > 0)
			domainUser = domainUserName;

		String domainPassword = getValueForParam("Domain_Password");
		if (domainPassword != null && domainPassword.trim().length() > 0)
			domainPwd = domainPassword;

		String domainNameValue = getValueForParam("Domain_Name");
		if (domainNameValue != null && domainNameValue.trim().length() > 0)
			domainName = domainNameValue;

		String proxyHostValue = getValueForParam("Proxy_Host");
		if (proxyHostValue != null && proxyHostValue.trim().length() > 0)
			proxyHst = proxyHostValue;

		String proxyPortValue = getValueForParam("Proxy_Port");
		if (proxyPortValue != null && proxyPortValue.trim().length() > 0)
			proxyPrt = proxyPortValue;

		tenantName = getValueForParam("Tenant_Name");
		// Normalised so only two forms remain: " tenant1 " becomes "tenant1", while null, blank or
		// any case of "none" becomes "none".
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none"))
			tenantName = tenantName.trim();
		else
			tenantName = "none";
		// Prefix that runs powershell under the domain account, with the domain password passed
		// through EgCrypt.oldencrypt; it is used only when the domain user, password and name all
		// differ from "none".
		runAs = EgInstallInfo.getInstallDir()
				+ "/bin/eGRunAS.exe "
				+ domainUser
				+ " "
				+ EgCrypt.oldencrypt(domainPwd)
				+ " "
				+ domainName
				+ " " + "powershell";

		
		String mailboxUser = getValueForParam("mailbox_user");
		// The three spellings of none make the O365 user the mailbox to check; any other non-blank
		// value is used as given; blank input only logs, and identity stays "".
		if ((mailboxUser.equals("none")) || (mailboxUser.equals("NONE")) || (mailboxUser.equals("None"))) {
			this.identity = O365_user;

		} else if (mailboxUser != null && mailboxUser.trim().length() > 0) {

			identity = mailboxUser;
		} else {
			logToErrorFile("ERROR", entity,
					"Please configure Exchange password in test config page");
		}
	
	}

	public void computeMeasures(java.util.Hashtable systemSnapShot) {

		try {

			String readLine = "";
			
		
	
			if(!tenantName.equalsIgnoreCase("none"))
			{
				System.err.println("[EXOUserMAPIConTest] - User MAPI Connectivity test is not supported in cert based authentication approach, please exclude the test");
				return;
			}
			
			// O365Util.isFrstRunIE is static, so the proxy script runs at most once per process
			// for every test that shares the flag; it is cleared right after the run.
			if (!proxyHst.equalsIgnoreCase("none")
					&& !proxyPrt.equalsIgnoreCase("none")) {
				if (O365Util.isFrstRunIE) {
					String modIPSCommand = EgInstallInfo.getInstallDir()
							+ "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":"
							+ proxyPrt + "";
					String command = "powershell.exe \"" + modIPSCommand;
					if (!(domainUser.equalsIgnoreCase("none"))
							&& !(domainPwd.equalsIgnoreCase("none"))
							&& !(domainName.equalsIgnoreCase("none"))) {
						command = this.runAs + " \"-file " + modIPSCommand + "\"";
					}
					egUtil.getSyncExecOutputLinesForPSCommand(command);
					O365Util.isFrstRunIE = false;
				}
			}

			// The domain is looked up only while O365_domain is empty; an empty result logs and
			// skips this cycle without caching, so the next call tries again.
			if (O365_domain == null || O365_domain.equals(""))
			{
			O365_domain=util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);		

				if (O365_domain.length() == 0)
				{	logToErrorFile("ERROR", entity, "EXOUserMAPIConTest - Please check the o365 credentials");
				return;
				}
			}

	
		   // Space-separated arguments: user, encrypted password, proxy user, encrypted proxy
		   // password, then one token joining identity, reportingName and host:port with '#', e.g.
		   // identity "u@d", reportingName "r", host "h", port "80" gives "u@d#r#h:80".
		   String toExecute = EgInstallInfo.getInstallDir()
			+ "\\lib\\EXOUserMAPICon.ps1\" " + O365_user + " "
			+ O365Util.O365Encrypt(password)+ " " + proxyUsr + " "
			+ O365Util.O365Encrypt(proxyPass) + " " + identity + "#" + reportingName+ "#" + proxyHst +":"+ proxyPrt;
	        if(EgMainAgent.isPSSignedScriptEnabled)
	        {
	     	   toExecute=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOUserMAPICon.ps1 "+O365_user+" "+
					O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+identity + "#" + reportingName+ "#" + proxyHst +":"+ proxyPrt;
	        }
		   String command = "powershell.exe \"" + toExecute;
			if (!(domainUser.equalsIgnoreCase("none"))
					&& !(domainPwd.equalsIgnoreCase("none"))
					&& !(domainName.equalsIgnoreCase("none"))) {
				command = this.runAs + " \"-file " + toExecute + "\"";
			}
			// Index 0 holds standard output lines and index 1 error lines; any other size skips
			// parsing, so status stays 0 and the failure values are reported.
			ArrayList alresult = egUtil
					.getSyncExecOutputLinesForPSCommand(command);

			ArrayList out = new ArrayList();

			// Definitions of variables start here
			double status = 0;
			double connectTime = 0;
			// definitions ends here

			if (alresult != null && alresult.size() == 2) {
				// Error output is only logged; parsing of standard output still goes on.
				ArrayList errout = (ArrayList) alresult.get(1);
				if (errout != null && errout.size() > 0) {
					System.err.println("[EXOUserMAPIConTest]: Error occured in powershell script" + errout);
				}

				ArrayList alOut = (ArrayList) alresult.get(0);
				if (alOut == null || alOut.size() == 0) {
					System.out
							.println("[EXOUserMAPIConTest]: No User MAPI Connnectvity details found");
					return;
				}

				for (int i = 0; i < alOut.size(); i++) {
					String readValue = "";
					readLine = ((String) alOut.get(i)).trim();
					// Each comma-separated path after "ReadFile:" is checked with
					// HowOldIsLatestFile against measurePeriod / 1000, and a positive result is
					// logged as how many measurements old the data is.
					if (readLine.startsWith("ReadFile:")) {
						readLine = (readLine.substring("ReadFile:".length()));
						ArrayList mytoken = util.mytokens(readLine, ",");
						if (mytoken != null && mytoken.size() > 0) {
							for (int j = 0; j <= mytoken.size() - 1; j++) {
								int diff = util.HowOldIsLatestFile(mytoken.get(j).toString(),
										(int) measurePeriod / 1000);
								if(diff > 0) {
									logToErrorFile("INFO", entity,
											"[" + reportingName
													+ "]Reading data from" + mytoken + "and the data is "
													+ diff + " measurement old");
								}
							}
						}
					}
					// After trimming, "status Success" sets 1; "failed" or "*FAILURE*" (any case)
					// sets 0; any other text leaves the previous value.
					if (readLine.startsWith("status")) {
						String readvalue = (readLine.substring("status"
								.length())).trim();

						if (readvalue.equalsIgnoreCase("Success"))
							status = 1;

						if (readvalue.equalsIgnoreCase("failed"))
							status = 0;

						if (readvalue.equalsIgnoreCase("*FAILURE*"))
							status = 0;
					}

					if (readLine.startsWith("ddvalues")) {
						String dddata = (readLine.substring("ddvalues"
								.length())).trim();

						ArrayList fetchPath = new ArrayList();
						fetchPath.add(dddata);

						ddlist.put("mbuserdd", fetchPath);

					}
					
					// A value that is not a number throws NumberFormatException, which the outer
					// catch logs, and no measure is added this cycle.
					if (readLine.startsWith("connectingtime")) {
						String readvalue = (readLine.substring("connectingtime"
								.length())).trim();
						connectTime = Double.parseDouble(readvalue);

					}

				}

			}
			// Emptying the table keeps diagnosis data from an earlier success from being shown
			// with a failed result.
			if (status == 0) {
			   ddlist.clear();
			}
			// Example: status 0 gives [0.0, -5.0]; "status Success" with "connectingtime 1.25"
			// gives [1.0, 1.25].
			if (status == 0) {
				// a failed connection reports -5 as its connecting time
				out.add(new Double(status));
				out.add(new Double(-5));
				this.addNewMeasure(out);

			} else {
				out.add(new Double(status));
				out.add(new Double(connectTime));
				this.addNewMeasure(out);
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,
					"Error Occured in EXOUserMAPIConTest " + e);
		}
	}
}
