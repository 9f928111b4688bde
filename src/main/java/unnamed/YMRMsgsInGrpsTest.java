/*
 * Runs a PowerShell script that reports liked, posted and read counts for groups from a stored
 * date, and adds them as one three-value measure. Each computeMeasures call may first apply the
 * proxy through a separate script, then resolves and caches O365_domain, fetches graph details
 * through O365Util, reads the start date from an ini file and runs the report script. A dated
 * output line writes that date back to the same ini file, which the next cycle reads.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class YMRMsgsInGrpsTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();

	O365Util util = O365Util.getInstance();

	String O365_domain = "";
	/**
	 * Per-report ini file under agent/YMR; reportingName comes from the superclass when fields
	 * initialise, and section "YMRAPIReport" holds the date to read from.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/YMR/" + reportingName + "/YMRDataFile.ini";

	String o365UsrName = "", o365Password = "", prxyHost = "", prxyPort = "", proxyUser = "", proxyPass = "",
			toreadDate = "", domainUsr = "", domainPass = "", domainNam = "", runAs = "", Liked = "",
			Posted = "", Read = "";
	HashMap hshmap = new HashMap();
	String tenantName = "none";

	public YMRMsgsInGrpsTest(String argsArray[]) {

		super(argsArray);
		setMeasureCount(measureCount); // specifies the number of meassure of a
										// test
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// note that if the above variable is set to true, the user must
		// override the freeTest() method and must implement the logic to free
		// the shared resources acquired in this class

		O365_domain = "";
		// Values are stored as returned, with no blank checks; later code treats the string "none"
		// as absent.
		String temp = getValueForParam("O365_User_Name");

		o365UsrName = temp;

		temp = getValueForParam("O365_Password");
		
		o365Password = temp;

		temp = getValueForParam("Domain_User_Name");
		domainUsr = temp;

		temp = getValueForParam("Domain_Password");
		domainPass = temp;

		
		temp = getValueForParam("Domain_Name");
		domainNam = temp;
		
		temp = getValueForParam("Proxy_Host");
		prxyHost = temp;
		
		temp = getValueForParam("Proxy_Port");
		prxyPort = temp;

		temp = getValueForParam("Proxy_User_Name");
		proxyUser = temp;

		temp = getValueForParam("Proxy_Password");
		proxyPass = temp;

		tenantName = getValueForParam("Tenant_Name");
		if (tenantName != null && tenantName.trim().length() > 0
				&& !(tenantName.trim().equalsIgnoreCase("none"))) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " "
				+ EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";

	}

	/**
	 * Builds a test with null arguments and runs one cycle directly.
	 */
	public static void main(String args[]) {
		YMRMsgsInGrpsTest me = new YMRMsgsInGrpsTest(null);
		me.computeMeasures(null);
	}

	@Override
	public void computeMeasures(Hashtable params) {



		String proxyValue = "none";
		if (!(prxyHost.equalsIgnoreCase("none")) && !(prxyPort.equalsIgnoreCase("none"))) {
			proxyValue = "http://" + prxyHost + ":" + prxyPort;
			// Update the IE proxy settings once per agent run
			if (O365Util.isFrstRunIE) {
				String Ie_changescript = EgInstallInfo.getInstallDir() + "/lib/" + "UpdateIEProxySettings.ps1 "
						+ prxyHost + ":" + prxyPort;
				if (EgMainAgent.isPSSignedScriptEnabled) {
					Ie_changescript = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
				}
				
				String cmds = "powershell.exe" + " " + "\"" + Ie_changescript;
				if (!(domainUsr.equalsIgnoreCase("none")) && !(domainPass.equalsIgnoreCase("none"))
						&& !(domainNam.equalsIgnoreCase("none"))) {
					cmds = runAs + " " + "\"" + "-file " + Ie_changescript + "\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(cmds);
				O365Util.isFrstRunIE = false;
			}

		}

		// Resolved once; an empty result returns and leaves the field empty so the next cycle
		// retries.
		if (O365_domain == null || O365_domain.equals("")) {
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam,
					proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
			if (O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "YMRMsgsInGrpsTest - Please check the o365 credentials");
				return;
			}
		}

		String msgraphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam,
				proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
		if (msgraphDetails == null || msgraphDetails.trim().length() <= 0
				|| msgraphDetails.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "YMRMsgsInGrpsTest - MsGraph details not found for " + O365_domain);
			return;
		}

		// Date argument for the script, read from the YMRAPIReport section of readDataFile.
		toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "YMRAPIReport");

		try {
			String cmd = EgInstallInfo.getInstallDir() + "/lib/" + "YMRMsgsInGrps.ps1 " + proxyUser + " "
					+ O365Util.O365Encrypt(proxyPass) + " " + proxyValue + " " + toreadDate + " " + reportingName + " "
					+ msgraphDetails;

			if (EgMainAgent.isPSSignedScriptEnabled) {
				cmd = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/YMRMsgsInGrps.ps1 " + proxyUser + " "
						+ O365Util.O365Encrypt(proxyPass) + " " + proxyValue + " " + toreadDate + " " + reportingName + " "
						+ msgraphDetails;
			}
			
			String cmds = "powershell.exe" + " " + "\"" + cmd;
			if (!(domainUsr.equalsIgnoreCase("none")) && !(domainPass.equalsIgnoreCase("none"))
					&& !(domainNam.equalsIgnoreCase("none"))) {
				cmds = runAs + " " + "\"" + "-file " + cmd + "\"";
			}
			ArrayList powershellOutPut = egUtil.getSyncExecOutputLinesForPSCommand(cmds);
			// Element 1 is read as error lines and element 0 as output; errors are logged and
			// parsing still goes on.
			ArrayList errorLines = (ArrayList) powershellOutPut.get(1);

			if (errorLines != null && errorLines.size() > 0) {
				logToErrorFile("Error:", entity, errorLines.toString());
			}

			ArrayList outPutLines = (ArrayList) powershellOutPut.get(0);

			if (outPutLines == null || outPutLines.size() == 0) {
				logToErrorFile("Error:", entity, errorLines.toString());
				return;
			}
			
		
			String thereIsNoData = "";
			// Reset each cycle so values from an earlier run never carry over when no Metrics line
			// arrives.
			Liked = "";
			Posted = "";
			Read = "";
			for (int i = 0; i < outPutLines.size(); i++) {
				String lines = (String) outPutLines.get(i);
				// A no-data line only logs the date; the ini file is not written here.
				if (lines.startsWith("thereIs No Data on#")) {
					thereIsNoData = lines.substring(("thereIs No Data on#").length()).trim();
					logToErrorFile("INFO", entity, " No Reports Found For Date " + " >>" + thereIsNoData);
					
				} else if (lines.startsWith("ReadDate for the Date#")) {
					thereIsNoData = lines.substring(("ReadDate for the Date#").length()).trim();
					String dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					System.out.println(dateFormat + " INFO YMRMsgsInGrpsTest Showing Reports for Date" + " >>" + thereIsNoData);
					util.writeToFile(readDataFile, "YMRAPIReport", entity, thereIsNoData);
				}

				else if(lines.startsWith("Metrics=")) {
					// Values come "~"-separated as liked, posted, read: "Metrics=4~2~10" gives
					// 4.0, 2.0 and 10.0; a non-numeric value makes new Double throw, which the
					// catch logs.
					String metrics[] = lines.replace("Metrics=","").trim().split("~");
					if (metrics.length > 0) {
						Liked = metrics[0];
						Posted = metrics[1];
						Read = metrics[2];
						ArrayList nls = new ArrayList();
						nls.add(new Double(Liked));
						nls.add(new Double(Posted));
						nls.add(new Double(Read));
						addNewMeasure(nls);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[" + reportingName + "]" + "Error occured " + e);
		}

	}

}
