/*
 * Collects SharePoint Online tenant measures by running a PowerShell script and parsing its
 * tilde-separated output. The constructor reads the test parameters and builds a run-as prefix. On
 * each call, computeMeasures applies IE proxy settings once per process, resolves and caches the
 * initial domain, and fetches app details when a tenant is named. It then runs the script and
 * sorts each output line by its prefix, either into the scalar measures or into one of three
 * detail lists. The detail lists grow across calls until freeTest replaces them, and their sizes
 * become three of the eight reported measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPOTenantTest extends GenericTest {

	StringTokenizer tokenizer;
	EgUtilities util = EgUtilities.createInstance();
	O365Util O365util = O365Util.getInstance();

	String spoDomainUser = "", spoDomainPasswrd = "", spoDomainName = "", domainUsr = "", domainPass = "", domainNam = "",
			prxyHost = "", prxyPort = "", prxyUsr = "", prxyPass = "", runAs = "", tenantName = "none";
	/**
	 * Separator placed between the columns of each detail row; the constructor fills it from the
	 * agent's tester info.
	 */
	private String fldseptr = new String("");

	/**
	 * computeMeasures appends to these three detail lists and freeTest replaces them; their sizes
	 * are reported as measures.
	 */
	ArrayList deleted_sites_DD = new ArrayList();
	ArrayList applications_DD = new ArrayList();
	ArrayList web_Templat_DD = new ArrayList();

	public SPOTenantTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if (fldseptr.length() == 0) {
			EgTesterInfo testerInfo = new EgTesterInfo("agent");
			fldseptr = testerInfo.getDDSeparator1();
		}

		spoDomainName = "";
		// O365_User_Name takes precedence; SPO_domain_user is read only when the newer parameter
		// is absent (null), not when it is blank.
		String tmp = getValueForParam("O365_User_Name");
		if (tmp != null)
			this.spoDomainUser = tmp;
		else
			this.spoDomainUser = getValueForParam("SPO_domain_user");

		tmp = getValueForParam("O365_Password");
		if (tmp != null)
			this.spoDomainPasswrd = tmp;
		else
			this.spoDomainPasswrd = getValueForParam("SPO_domain_password");

		this.tenantName = getValueForParam("Tenant_Name");
		// A blank, missing or any-case "none" value becomes the literal "none", which
		// computeMeasures checks to decide whether to fetch app details.
		if (this.tenantName != null && this.tenantName.trim().length() > 0 && !this.tenantName.trim().equalsIgnoreCase("none"))
			this.tenantName = this.tenantName.trim();
		else
			this.tenantName = "none";
		this.domainUsr = getValueForParam("Domain_User_Name");
		this.domainPass = getValueForParam("Domain_Password");
		this.domainNam = getValueForParam("Domain_Name");
		this.prxyHost = getValueForParam("Proxy_Host");
		this.prxyPort = getValueForParam("Proxy_Port");
		this.prxyUsr = getValueForParam("Proxy_User_Name");
		this.prxyPass = getValueForParam("Proxy_Password");

		// Prefix for running PowerShell as the domain account, with the domain password passed
		// through EgCrypt.oldencrypt; it is used only when domain user, password and name all
		// differ from "none".
		this.runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUsr + " " + EgCrypt.oldencrypt(this.domainPass)
				+ " " + this.domainNam + " powershell";
	}

	public void computeMeasures(Hashtable paramHash) {

		try {

			// **********************************************************proxy*****************************************************

			if ((!this.prxyHost.equalsIgnoreCase("none")) && (!this.prxyPort.equalsIgnoreCase("none"))
					&& (O365Util.isFrstRunIE)) {

				String proxySettings = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + this.prxyHost + ":"
						+ this.prxyPort;
				String sysCMD = "powershell.exe \"" + proxySettings;

				if ((!this.domainUsr.equalsIgnoreCase("none")) && (!this.domainPass.equalsIgnoreCase("none"))
						&& (!this.domainNam.equalsIgnoreCase("none"))) {
					sysCMD = this.runAs + " \"-file " + proxySettings + "\"";
				}
				util.getSyncExecOutputLinesForPSCommand(sysCMD);
				O365Util.isFrstRunIE = false;

			}
			// The domain is resolved on the first call and cached in the field; an empty result
			// logs a credential error and returns without adding a measure, so the next call tries
			// again.
			if (this.spoDomainName == null || this.spoDomainName.equals("")) {
				this.spoDomainName = this.O365util.getInitialDomain(this.spoDomainUser, this.spoDomainPasswrd, this.domainUsr,
						this.domainPass, this.domainNam, this.prxyUsr, this.prxyPass, this.prxyHost, this.prxyPort, this.tenantName);

				if (this.spoDomainName.length() == 0) {
					logToErrorFile("ERROR", this.entity, "SPOTenantTest - Please check the o365 credentials");
					return;
				}
			}

			// *******************************Tenant specified****************************************
			String appDetails = "none";
			// With no tenant, the literal "none" is passed as the script's last argument; with a
			// tenant, missing app details end the run with no measures.
			if (!this.tenantName.equalsIgnoreCase("none")) {

				appDetails = this.O365util.getAppDetails(this.spoDomainUser, this.spoDomainPasswrd, this.domainUsr, this.domainPass,
						this.domainNam, this.prxyUsr, this.prxyPass, this.prxyHost, this.prxyPort, this.tenantName);

				if (appDetails == null || appDetails.trim().length() <= 0 || appDetails.trim().equalsIgnoreCase("none")) {
					logToErrorFile("ERROR", this.entity, "SPOTenantTest - App details not found for " + this.tenantName);
					return;
				}
			}
			String command = EgInstallInfo.getInstallDir() + "/lib/SPOGetTenant.ps1 " + this.spoDomainName + " " + this.spoDomainUser
					+ " " + O365Util.O365Encrypt(this.spoDomainPasswrd) + " " + this.prxyUsr + "#"
					+ O365Util.O365Encrypt(this.prxyPass) + "#" + this.prxyHost + ":" + this.prxyPort + " " + appDetails;

			// Same arguments as above; only the script path switches to the signed-scripts folder.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPOGetTenant.ps1 " + this.spoDomainName + " "
						+ this.spoDomainUser + " " + O365Util.O365Encrypt(this.spoDomainPasswrd) + " " + this.prxyUsr + "#"
						+ O365Util.O365Encrypt(this.prxyPass) + "#" + this.prxyHost + ":" + this.prxyPort + " " + appDetails;
			}
			String sysCommand = "powershell.exe \"" + command;

			if ((!this.domainUsr.equalsIgnoreCase("none")) && (!this.domainPass.equalsIgnoreCase("none"))
					&& (!this.domainNam.equalsIgnoreCase("none"))) {
				sysCommand = this.runAs + " \"-file " + command + "\"";
			}

			// Two lists are expected: index 0 holds output lines and index 1 error lines; any
			// other shape leaves every scalar measure at 0.
			ArrayList list = this.util.getSyncExecOutputLinesForPSCommand(sysCommand);

			double percntStorageUtilized = 0.0D;
			double webTemplates = 0.0D;
			double applications = 0.0D;
			double storageQuota = 0.0D;
			double storageUsed = 0.0D;
			if ((list != null) && (list.size() == 2)) {
				ArrayList errorOutput = (ArrayList) list.get(1);
				if ((errorOutput != null) && (errorOutput.size() > 0)) {

					logToErrorFile("Error:", this.entity, errorOutput.toString());
				}
				ArrayList rowResult = (ArrayList) list.get(0);

				if ((rowResult != null) && (rowResult.size() > 0)) {
					int i = 0;
					while (rowResult.size() > i) {

						String rowValues = rowResult.get(i).toString().trim();

						// Returns null for an empty line; each branch below tests startsWith
						// first, and an empty string matches none of the prefixes, so the null
						// array is never read.
						String[] output1 = myTokens(rowValues, "~");

						// Token counts must match exactly; StringTokenizer skips empty fields, so
						// a line with two adjacent tildes yields fewer tokens and matches no
						// branch.
						if ((rowValues.startsWith("Measure")) && (output1.length == 6)) {

							percntStorageUtilized = output1[1] != null && output1[1].length() > 0 ? Double.parseDouble(output1[1].trim()) : 0.0;
							webTemplates = output1[2] != null && output1[2].length() > 0 ? Double.parseDouble(output1[2].trim()) : 0.0;
							applications = output1[3] != null && output1[3].length() > 0 ? Double.parseDouble(output1[3].trim()) : 0.0;
							storageQuota = output1[4] != null && output1[4].length() > 0 ? Double.parseDouble(output1[4].trim()) : 0.0;
							storageUsed = output1[5] != null && output1[5].length() > 0 ? Double.parseDouble(output1[5].trim()) : 0.0;
						} else if ((rowValues.startsWith("DD")) && (output1.length == 7)) {

							String ddSiteUrl = "-";
							String ddsiteOwner = "-";
							String ddStatus = "-";
							String ddTitle = "-";
							double ddSiteSize = 0.0D;
							double ddStorageQuota = 0.0D;

							ddSiteUrl = output1[1].trim();
							ddsiteOwner = output1[2].trim();
							ddStatus = output1[3].trim();
							ddTitle = output1[4].trim();
							ddSiteSize = output1[5] != null && output1[5].length() > 0 ? Double.parseDouble(output1[5].trim()) : 0.0;
							ddStorageQuota = output1[6] != null && output1[6].length() > 0 ? Double.parseDouble(output1[6].trim())
									: 0.0;
							// Site size is divided by 1048576 and rounded to two places, e.g.
							// 2097152 becomes 2.0; the quota column is written unscaled.
							this.deleted_sites_DD.add(ddSiteUrl + this.fldseptr + ddsiteOwner + this.fldseptr + ddStatus + this.fldseptr
									+ ddTitle + this.fldseptr + roundTo(ddSiteSize / 1048576, 2) + this.fldseptr + ddStorageQuota);
						} else if ((rowValues.startsWith("SPOAppInfo")) && (output1.length == 4)) {
							String ddName = "-";
							String ddVersion = "-";
							String ddDesc = "-";
							ddName = output1[1].trim();
							ddVersion = output1[2].trim();
							ddDesc = output1[3].trim();

							// Six leading empty fields push name, version and description into the
							// seventh to ninth columns of the row.
							this.applications_DD.add("" + this.fldseptr + "" + this.fldseptr + "" + this.fldseptr + "" + this.fldseptr
									+ "" + this.fldseptr + "" + this.fldseptr + ddName + this.fldseptr + ddVersion + this.fldseptr + ddDesc);
						} else if ((rowValues.startsWith("SPOTemplates")) && (output1.length == 7)) {
							String templateUrl = "-";
							String ddStatus = "-";
							String ddTitle = "-";
							String status = "-";
							String lastModeifiedDate = "-";
							String lockStatus = "-";
							templateUrl = output1[1].trim();
							ddStatus = output1[2].trim();
							ddTitle = output1[3].trim();
							status = output1[4].trim();
							lastModeifiedDate = output1[5].trim();
							lockStatus = output1[6].trim();
							// Lock status is cut to its first 127 characters before the row is
							// stored.
							if (lockStatus.length() > 127)
								lockStatus = lockStatus.substring(0, 127);
							// Nine leading empty fields come before the six template values.
							this.web_Templat_DD.add("" + this.fldseptr + "" + this.fldseptr + "" + this.fldseptr + "" + this.fldseptr + ""
									+ this.fldseptr + "" + this.fldseptr + "" + this.fldseptr + "" + this.fldseptr + "" + this.fldseptr + templateUrl
									+ this.fldseptr + ddStatus + this.fldseptr + ddTitle + this.fldseptr + status + this.fldseptr
									+ lastModeifiedDate + this.fldseptr + lockStatus);
						}
						i++;
					}

				}

			}

			ArrayList measureValues = new ArrayList();
			// The order of these eight values is fixed; the first is divided by 1024, quota and
			// used storage by 1048576, and all three are rounded to two places.
			measureValues.add(new Double(roundTo(percntStorageUtilized / 1024, 2)));
			measureValues.add(new Double(webTemplates));
			measureValues.add(new Double(applications));
			measureValues.add(new Double(roundTo(storageQuota / 1048576, 2)));
			measureValues.add(new Double(roundTo(storageUsed / 1048576, 2)));
			// These counts include rows from earlier calls unless freeTest has replaced the lists
			// in between.
			measureValues.add(new Double(this.deleted_sites_DD.size()));
			measureValues.add(new Double(this.applications_DD.size()));
			measureValues.add(new Double(this.web_Templat_DD.size()));

			addNewMeasure(measureValues);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", this.entity, "Error Occured in SPOTenantTest");
		}
	}

	/**
	 * Splits on any character in tok, trims each token and replaces blank ones with "-"; it
	 * returns null when the input or delimiter is null or empty. Example: "Measure~ ~3" gives
	 * ["Measure", "-", "3"].
	 */
	private String[] myTokens(String incoming, String tok) {
		String[] outgoing = null;

		if ((incoming == null) || (incoming.length() <= 0) || (tok == null) || (tok.length() <= 0)) {
			return outgoing;
		}

		this.tokenizer = new StringTokenizer(incoming, tok);
		int pos = 0;
		int size = this.tokenizer.countTokens();
		outgoing = new String[size];
		while (pos < size) {
			outgoing[pos] = this.tokenizer.nextToken().trim();

			if ((outgoing[pos].equals("")) || (outgoing[pos] == null) || (outgoing[pos].trim().length() == 0)) {
				outgoing[pos] = "-";
			}
			pos++;
		}
		return outgoing;
	}

	public void freeTest() {

		// Empties all three detail lists so that the next computeMeasures counts only the rows
		// from its own script run.
		this.deleted_sites_DD = new ArrayList();
		this.applications_DD = new ArrayList();
		this.web_Templat_DD = new ArrayList();

	}

	/**
	 * Scales by 10^places, rounds with Math.round and scales back; e.g. 1.2345 with 2 places gives
	 * 123.45, which rounds to 123 and returns 1.23. Negative places throw
	 * IllegalArgumentException.
	 */
	private double roundTo(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10.0D, places);
		value *= factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

}
