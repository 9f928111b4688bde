/*
 * Collects three activity totals for the whole tenant from an activity report script and adds them
 * as a single measure row with no key. The constructor loads credentials, proxy and tenant
 * settings and prepares the run-as prefix. computeMeasures shares the IE proxy step, the domain
 * lookup and the Graph details check with the sibling tests. It then passes the date stored in the
 * per-report ini file to the script. Output lines either log a date with no report, persist a new
 * date for the next run, or carry tilde-separated counts.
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

public class YMRUsrsByActTest extends GenericTest {

	EgUtilities egUtil;
	O365Util util;
	/**
	 * Empty means not yet resolved; computeMeasures caches the first successful lookup here.
	 */
	String O365_domain;
	
	/**
	 * Per-report ini file that remembers, for each entity, the date the script last reported on.
	 */
	String readDataFile;
	String o365UsrName;
	String o365Password;
	String prxyHost;
	String prxyPort;
	String proxyUser;
	String proxyPass;
	String toreadDate;
	
	String domainUsr;
	String domainPass;
	String domainNam;
	String runAs;

	/**
	 * Counts from the latest parsed metrics line, reset before each parse loop.
	 */
	String Liked;
	String Posted;
	String Read;
	
	HashMap hshmap;
	String tenantName;
	
	public YMRUsrsByActTest(String[] params) {
		super(params);
		
		egUtil = EgUtilities.createInstance();
		 util = O365Util.getInstance();
		 O365_domain = "";
		 // reportingName comes from the superclass and is already set once super(params) returns.
		 readDataFile = EgInstallInfo.getInstallDir() + "/agent/YMR/" + reportingName + "/" + "YMRDataFile.ini";
		 o365UsrName = "";
		 o365Password = "";
		 prxyHost = "";
		 prxyPort = "";
		 proxyUser = "";
		 proxyPass = "";
		 toreadDate = "";
		
		domainUsr = "";
		domainPass = "";
		domainNam = "";
		 runAs = "";
		
		Liked = "";
		Posted = "";
		Read = "";
		hshmap = new HashMap();
		tenantName = "none";

		// Passes on the count the superclass holds, which every row added below is expected to
		// match.
		setMeasureCount(measureCount);

		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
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

		tenantName = getValueForParam("Tenant_Name");

		// "none" in any case, blank or null all normalise to "none"; other values are trimmed.
		if (tenantName != null && tenantName.trim().length() > 0 && (!tenantName.trim().equalsIgnoreCase("none"))) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}

		// Launcher prefix carrying the domain user, the encrypted domain password and the domain
		// name; it is used only when all three are other than "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/" + "eGRunAS.exe " + domainUsr + " "
				+ EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";

	}

	public static void main(String[] args) {
		YMRUsrsByActTest ob = new YMRUsrsByActTest(null);
		ob.computeMeasures(null);
	}

	@Override
	public void computeMeasures(Hashtable a_measInfo) 
		{

		// Initializing Proxy Url
		String proxyUrl = "none";
		if ((!(prxyHost.equalsIgnoreCase("none"))) && (!(prxyPort.equalsIgnoreCase("none")))) {
			proxyUrl = "http://" + prxyHost + ":" + prxyPort;
			// To Update IE Proxy Setting
			if (O365Util.isFrstRunIE) {
				String ieScriptArgs = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost
						+ ":" + prxyPort;
				if (EgMainAgent.isPSSignedScriptEnabled)
					ieScriptArgs = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/UpdateIEProxySettings.ps1"
							+ " " + prxyHost + ":" + prxyPort;

				String psCommand = "powershell.exe \"" + ieScriptArgs;
				// Any domain value equal to "none" falls back to plain powershell.exe under the
				// agent account.
				if ((!(domainUsr.equalsIgnoreCase("none"))) && (!(domainPass.equalsIgnoreCase("none"))) && (!(domainNam.equalsIgnoreCase("none")))) {
					psCommand = runAs + " \"-file " + ieScriptArgs + "\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
				O365Util.isFrstRunIE = false;
			}

		}

		// Cached after the first non-empty lookup; an empty lookup logs a credentials error and
		// ends the run.
		if ((O365_domain == null) || O365_domain.equals("")) {
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser,
					proxyPass, prxyHost, prxyPort, tenantName);
			if (O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "YMRUsrsByActTest - Please check the o365 credentials");
				return;
			}
		}

		String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser,
				proxyPass, prxyHost, prxyPort, O365_domain);

		// Missing, blank or "none" Graph details skip the script entirely.
		if (graphDetails != null && graphDetails.trim().length() > 0 && (!graphDetails.trim().equalsIgnoreCase("none"))) {

			// The script starts from this stored date, which the output parsing below updates.
			toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "YMRAPIReport");
			try {

			// Space-separated positional arguments: proxy user, encrypted proxy password, proxy
			// URL, date, reportingName, Graph details.
			String scriptName = "lib/YMRUsrsByActvty.ps1 " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + proxyUrl
					+ " " + toreadDate + " " + reportingName + " " + graphDetails;
			
			// For signed scripts the relative path gains the bin/PSSignedScripts/ prefix, and the
			// arguments stay after it.
			if (EgMainAgent.isPSSignedScriptEnabled)
				scriptName = "bin/" + "PSSignedScripts/" + scriptName;
			
			String scriptPath = EgInstallInfo.getInstallDir() + "/" + scriptName;

			String psCommand = "powershell.exe \"" + scriptPath;
			if ((!(domainUsr.equalsIgnoreCase("none"))) && (!(domainPass.equalsIgnoreCase("none"))) && (!(domainNam.equalsIgnoreCase("none")))) {
				psCommand = runAs + " " + "\"-file " + scriptPath + "\"";
			}

			// The returned list holds standard output at index 0 and error output at index 1.
			ArrayList syncExecOutputLinesForPSCommand = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);

			ArrayList errorLines = (ArrayList) syncExecOutputLinesForPSCommand.get(1);
			// Error lines are logged, and parsing still goes ahead if there is standard output.
			if (errorLines != null && errorLines.size() > 0) {
				logToErrorFile("Error:", entity, errorLines.toString());
			}
			ArrayList outputLines = (ArrayList) syncExecOutputLinesForPSCommand.get(0);
			// Empty output ends the run after the error lines are logged.
			if (outputLines == null || outputLines.size() == 0) {
				logToErrorFile("Error:", entity, errorLines.toString());
				return;
			}
			String status = "";

			Liked = "";
			Posted = "";
			Read = "";

			for (int i = 0; i < outputLines.size(); i++) {
				String line = (String) outputLines.get(i);
				// The date after this marker has no report and is only logged.
				if (line.startsWith("thereIs No Data on#")) {
					String date = line.substring("thereIs No Data on#".length()).trim();
					logToErrorFile("INFO", entity, " No Reports Found For Date  >>" + date);
				}

				else if (line.startsWith("ReadDate for the Date#")) {
					String date = line.substring("ReadDate for the Date#".length()).trim();
					Date currentDate = new Date();
					SimpleDateFormat localD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String currentTime = localD.format(currentDate);
					System.out.println(currentTime + " INFO YMRUsrsByActTest" + " Showing Reports for Date >>" + date);
					util.writeToFile(readDataFile, "YMRAPIReport", entity, date);
				}

				else if (line.startsWith("Metrics=")) {
					// Parsing Values with tilde separator
					String[] Values = line.replace("Metrics=", "").trim().split("~");
					if (Values.length > 0) {

						Liked = Values[0];
						Posted = Values[1];
						Read = Values[2];

						ArrayList arrayList = new ArrayList();
						// A non-numeric field makes new Double throw, which the catch below logs
						// before it abandons the remaining lines.
						arrayList.add(new Double(Liked));
						arrayList.add(new Double(Posted));
						arrayList.add(new Double(Read));

						// Adds the three counts as one row without a key, in the order Liked,
						// Posted, Read.
						addNewMeasure(arrayList);
					}

				}

			}

			}
			catch(Exception e){
				// Any exception stops processing and is logged together with reportingName.
				e.printStackTrace();
				logToErrorFile("ERROR", entity,"["+reportingName+"]Error occured "+e);
			}
		} else {
			// Reached when the Graph details lookup gives nothing usable for this domain.
			logToErrorFile("ERROR", entity, "YMRUsrsByActTest - MsGraph details not found for " + O365_domain);
		}

	}

}
