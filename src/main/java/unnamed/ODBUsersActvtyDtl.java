/*
 * Collects per-user activity details by running a PowerShell script and turning its output into
 * measures. Proxy and domain credentials come from test parameters; on the first run in a process
 * it may also run a proxy-settings script. A read date kept in a per-report data file is passed to
 * the script, and the script can move that date forward through its info lines. Each measure line
 * becomes one descriptor with four values.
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

public class ODBUsersActvtyDtl extends GenericTest {

	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();

	String O365_domain = "";
	String O365_user = "";
	String O365_pwd = "";
	String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs = "";

	/**
	 * Per-report data file that stores the next date to read under the "O365APIReport" key for
	 * this entity.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName + "/O365DataFile.ini";
	

	public ODBUsersActvtyDtl(String args[]) {
		super(args);

		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;

		// default initialization
		O365_domain = "none";

		String oUser = getValueForParam("O365_User_Name");
		O365_user = oUser;
		
		String oPwd = getValueForParam("O365_Password");
		O365_pwd = oPwd;
		

		String pUsr = getValueForParam("Proxy_User_Name");
		// Optional values stay empty unless the parameter holds non-blank text.
		if (pUsr != null && pUsr.trim().length() > 0)
			proxyUsr = pUsr;

		String pPass = getValueForParam("Proxy_Password");
		if (pPass != null && pPass.trim().length() > 0)
			proxyPass = pPass;

			
		String domainUsr = getValueForParam("Domain_User_Name");
		if (domainUsr != null && domainUsr.trim().length() > 0)
			domainUser = domainUsr;

		String domainPass = getValueForParam("Domain_Password");
		if (domainPass != null && domainPass.trim().length() > 0)
			domainPwd = domainPass;

		String domain_name = getValueForParam("Domain_Name");
		if (domain_name != null && domain_name.trim().length() > 0)
			domainName = domain_name;
			
		
		String pHost = getValueForParam("Proxy_Host");
		if (pHost != null && pHost.trim().length() > 0)
			proxyHst = pHost;

		String pPort = getValueForParam("Proxy_Port");
		if (pPort != null && pPort.trim().length() > 0)
			proxyPrt = pPort;

			// Wrapper command used when all three domain values are set; built once, so later
			// parameter changes have no effect on it.
			runAs =  EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "
					+ EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";

	}

	/*
	 * Script: ODBUsersActvtyDtl Created for generating report for User Activity
	 * Details(from Single Report) of a user
	 */

	@Override
	public void computeMeasures(Hashtable hashtable) {

		try {
			String noValue = "none";

			// updating IE for proxy
				if (!proxyHst.equalsIgnoreCase(noValue) && !proxyPrt.equalsIgnoreCase(noValue)) {
				final String httpProxy = "http://" + proxyHst + ":" + proxyPrt;
				
			// Static flag, so the proxy script runs once per agent process and is then cleared.
			if (O365Util.isFrstRunIE) {
					String scriptFile = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " "
						+ proxyHst + ":" + proxyPrt;
				
				if(EgMainAgent.isPSSignedScriptEnabled){
					scriptFile = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1" + " "
							+ proxyHst + ":" + proxyPrt;
				}
					
				String command = "powershell.exe \"" + scriptFile;

				// Runs under the domain account via runAs only when user, password and domain are
				// all other than "none".
				if (!domainUser.equalsIgnoreCase(noValue) && !domainPwd.equalsIgnoreCase(noValue)
						&& !domainName.equalsIgnoreCase(noValue)) {
						command = runAs + " " + "\"-file " + scriptFile + "\"";
				}

					egUtil.getSyncExecOutputLinesForPSCommand(command);
					O365Util.isFrstRunIE = false;
				}
				}

			// Resolving the O365 domain when it is not set

			if (O365_domain == null || O365_domain.equals("")) {

				O365_domain = util.getInitialDomain(O365_user, O365_pwd, domainUser, domainPwd, domainName, proxyUsr,
						proxyPass, proxyHst, proxyPrt);

				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity,
							"ODBUsersActvtyDtl Test - " + "Please check the O365 credentials");
					return;
				}
			}

			String readDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");

			// Arguments in order: user, encrypted password, proxy user, encrypted proxy password,
			// read date, host:port, report name; the quote after .ps1 closes the one opened in the
			// command.
			String scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\ODBUsersActvtyDtl.ps1\" " + O365_user + " "
					+ O365Util.O365Encrypt(O365_pwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "
					+ readDate + " " + proxyHst + ":" + proxyPrt + " " + reportingName;

			if (EgMainAgent.isPSSignedScriptEnabled) {
				scriptPath = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/ODBUsersActvtyDtl.ps1\" " + O365_user + " "
						+ O365Util.O365Encrypt(O365_pwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "
						+ readDate + " " + proxyHst + ":" + proxyPrt + " " + reportingName;
			}

			String command = "powershell.exe \"" + scriptPath;

			if (!domainUser.equalsIgnoreCase(noValue) && !domainPwd.equalsIgnoreCase(noValue)
					&& !domainName.equalsIgnoreCase(noValue)) {
				command = runAs + " " + "\"-file " + scriptPath + "\"";
			}

			// Index 0 holds output lines, index 1 error lines.
			ArrayList Scriptoutput = egUtil.getSyncExecOutputLinesForPSCommand(command);
			ArrayList scriptErroLines = (ArrayList) Scriptoutput.get(1);

			// Errors are only printed; parsing of the output lines still goes on.
			if (scriptErroLines != null && scriptErroLines.size() > 0) {
				System.err.println(
						"[ODBUsersActvtyDtl Test]: Error occured in User activity user details test " + scriptErroLines);
				
			}

			ArrayList mesLines = null;
			
			mesLines = (ArrayList) Scriptoutput.get(0);

			if (mesLines == null || mesLines.size() == 0) {
				System.err.println("[ODBUsersActvtyDtl Test]: No User activity details information found");
				return;
			}

			List infoLines = mesLines.subList(0, mesLines.indexOf("#MeasuresStart#"));
			List mLines = mesLines.subList(mesLines.indexOf("#MeasuresStart#") + 1, mesLines.indexOf("#MeasuresEnd#"));

			String value = "";

			for (int i = 0; i < infoLines.size(); i++) {
				String inString = (String) infoLines.get(i);

				if (inString.startsWith("thereIs No Data on#")) {

					String noDate = inString.substring("thereIs No Data on#".length()).trim();

					logToErrorFile("INFO", entity, " No Reports Found for Date >>" + noDate);

				} else if (inString.startsWith("ReadDate for the Date#")) {
					// The script reports the date it covered, and storing it sets the next read
					// date.
					String infDate = inString.substring("ReadDate for the Date#".length()).trim();

					System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
							+ " INFO ODBUsersActvtyDtl Showing Reports for Date >>" + infDate);

					// update for next date
					util.writeToFile(readDataFile, "O365APIReport", entity, infDate);
				}
			}

			if (!mLines.isEmpty() && mLines.size() > 0) {
				for (int i = 0; i < mLines.size(); i++) {
					String Lines = (String) mLines.get(i);
					if (Lines.contains("#")) {
						// Expected form is descriptor#v1#v2#v3#v4; fewer fields throw and skip the
						// remaining lines.
						String[] spFld = Lines.split("#");

						ArrayList mval = new ArrayList();

						mval.add(new Double(spFld[1].trim()));
						mval.add(new Double(spFld[2].trim()));
						mval.add(new Double(spFld[3].trim()));
						mval.add(new Double(spFld[4].trim()));

						addNewMeasure(spFld[0], mval);

					}
				}
			}
			
			

		} catch (Exception e) {
			e.printStackTrace();

			System.err.println("ODBUsersActvtyDtl Test : " + e.getMessage());

			logToErrorFile("ERROR", entity, "[" + reportingName + "]" + "Error occured " + e);
		}
	}

	/* for Testing */

	public static void main(String[] args) {
		// Runs one cycle with null arguments for manual testing.
		ODBUsersActvtyDtl app = new ODBUsersActvtyDtl(null);
		app.computeMeasures(null);

	}

}
