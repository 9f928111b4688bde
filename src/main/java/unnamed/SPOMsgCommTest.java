/*
 * Runs a PowerShell script that lists message-center messages, groups the parsed records by
 * message id, and reports one count per id plus a Summary total. The constructor reads the
 * credentials, preferring the O365_ parameters over the SPO_ ones, normalizes the tenant, and
 * builds a run-as command prefix. computeMeasures may first push the proxy settings, once per
 * process. It then resolves and caches the initial domain, fetches Graph details, runs the script
 * and parses its output. msgCenter_DD keeps its records across calls until freeTest replaces it,
 * so counts accumulate between resets.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class SPOMsgCommTest extends GenericTest {

	String spoDomainUser = "";
	String spoDomainPassword = "";

	StringTokenizer st;
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String prxyUsr = "";
	String prxyPass = "";
	String runAs = "";
	/**
	 * Static and shared by every instance; the first constructor to find it empty loads the
	 * separator from EgTesterInfo.
	 */
	public static String fieldSep = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Maps each message id to the list of formatted detail lines seen for that id.
	 */
	HashMap msgCenter_DD = new HashMap();
	Hashtable MsgCmuntionsCmprng = new Hashtable();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";

	public SPOMsgCommTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if (fieldSep.length() == 0)
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		String parameter = "";
		O365_domain = "";
		parameter = getValueForParam("O365_User_Name");
		if (parameter != null) {
			spoDomainUser = parameter;
		} else {
			spoDomainUser = getValueForParam("SPO_domain_user");
		}

		parameter = getValueForParam("O365_Password");
		if (parameter != null) {
			spoDomainPassword = parameter;
		} else {
			spoDomainPassword = getValueForParam("SPO_domain_password");
		}
		tenantName = getValueForParam("Tenant_Name");
		if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = "none";
		} else {
			tenantName = tenantName.trim();
		}

		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		prxyUsr = getValueForParam("Proxy_User_Name");
		prxyPass = getValueForParam("Proxy_Password");
		// Used instead of plain powershell.exe when domain user, password and name are all set;
		// the domain password goes on the command line encrypted with EgCrypt.oldencrypt.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass)
				+ " " + domainNam + " powershell";
	}

	public void computeMeasures(Hashtable hashtable) {

		// Converts measurePeriod from milliseconds to negative whole minutes for the script, e.g.
		// 300000 ms → 300 s → 5 min → -5.
		long duration1 = (long) measurePeriod;
		long duration2 = duration1 / 1000;
		long duration3 = duration2 / 60;
		duration3 = duration3 * -1;
		int delay = (int) duration3;

		try {
			// The static isFrstRunIE flag is cleared after one push, so the proxy script runs at
			// most once per process while the flag stays false, whichever instance runs first.
			if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")
					&& O365Util.isFrstRunIE) {
				String param = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":"
						+ prxyPort;
				String cmdStr = "powershell.exe \"" + param;
				if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
						&& !domainNam.equalsIgnoreCase("none"))
					cmdStr = runAs + " \"-file " + param + "\"";
				egUtil.getSyncExecOutputLinesForPSCommand(cmdStr);
				O365Util.isFrstRunIE = false;
			}
			// The domain is resolved once and cached in the field; an empty answer returns without
			// caching, so the next call tries again.
			if (O365_domain == null || (O365_domain.equals(""))) {
				O365_domain = util.getInitialDomain(spoDomainUser, spoDomainPassword, domainUsr, domainPass, domainNam,
						prxyUsr, prxyPass, prxyHost, prxyPort, tenantName);
				if(O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "SPOMsgCommTest - Please check the o365 credentials");
					return;
				}
			}
			String graphCreds =util.getGraphDetails(spoDomainUser, spoDomainPassword, domainUsr, domainPass, domainNam, prxyUsr, prxyPass, prxyHost, prxyPort, O365_domain);
			if (graphCreds == null || graphCreds.trim().length() <= 0 || graphCreds.trim().equalsIgnoreCase("none")) {
		    	logToErrorFile("ERROR",entity,"SPOMsgCommTest - MsGraph details not found for "+O365_domain);
		    	return;
			}
			
			// graphCreds is passed last and unquoted, after the user, encrypted password, delay,
			// proxyUser#encryptedProxyPassword and host:port arguments.
			String param = EgInstallInfo.getInstallDir() + "/lib/SPOMsgcenterComm.ps1 " + spoDomainUser + " "
					+ O365Util.O365Encrypt(spoDomainPassword) + " " + delay + " " + prxyUsr + "#"
					+ O365Util.O365Encrypt(prxyPass) + " " + prxyHost + ":" + prxyPort + " "+graphCreds;
			// The signed copy of the script takes exactly the same arguments; only the script path
			// differs.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				param = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPOMsgcenterComm.ps1 " + spoDomainUser
						+ " " + O365Util.O365Encrypt(spoDomainPassword) + " " + delay + " " + prxyUsr + "#"
						+ O365Util.O365Encrypt(prxyPass) + " " + prxyHost + ":" + prxyPort + " " +graphCreds;
			}

			String cmdStr = "powershell.exe \"" + param;
			if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
					&& !domainNam.equalsIgnoreCase("none"))
				cmdStr = runAs + " \"-file " + param + "\"";

			ArrayList outputArray = egUtil.getSyncExecOutputLinesForPSCommand(cmdStr);

			// The result is expected as [stdout lines, error lines]; any other shape adds no
			// measures at all, not even Summary.
			if (outputArray != null && outputArray.size() == 2) {
				String msg_body = "";
				String ddLine = "";
				ArrayList problm_lst = (ArrayList) outputArray.get(1);
				if (problm_lst != null && problm_lst.size() > 0)
					logToErrorFile("Error:", entity, problm_lst.toString());
				ArrayList output = (ArrayList) outputArray.get(0);
				if (output != null && output.size() > 0) {
					// The script emits a ##DDLINE## line holding the record's fields, followed by
					// one or more ##msage## body lines. The outer loop saves each ##DDLINE## into
					// ddLine; a ##msage## line starts a record that uses the most recently saved
					// ddLine.
					for (int i = 0; i < output.size(); i++) {
						while (output.get(i).toString().trim().startsWith("##msage##")) {
							// collect the message body lines up to the next ##DDLINE## marker
							while (!output.get(i).toString().trim().startsWith("##DDLINE##")) {
								msg_body += output.get(i).toString().trim();
								if (i < output.size() - 1)
									i++;
								else
									break;
							}
							// Token 0 is the ##DDLINE## marker itself, so fields 1 to 9 are id,
							// category, type, subject, service, tags, read, ignore and
							// association. StringTokenizer treats '~' and '!' each as a separator
							// and never yields empty tokens.
							String[] ddLineArr = myTokens(ddLine, "~!~");
							String msg_id = ddLineArr[1].trim().isEmpty() ? "-" : ddLineArr[1].trim();
							String msg_category = ddLineArr[2].trim().isEmpty() ? "-" : ddLineArr[2].trim();
							String msg_type = ddLineArr[3].trim().isEmpty() ? "-" : ddLineArr[3].trim();
							String msg_subject = ddLineArr[4].trim().isEmpty() ? "-" : ddLineArr[4].trim();
							String msg_service = ddLineArr[5].trim().isEmpty() ? "-" : ddLineArr[5].trim();
							String msg_tags = ddLineArr[6].trim().isEmpty() ? "-" : ddLineArr[6].trim();
							String msg_is_read = ddLineArr[7].trim().isEmpty() ? "-" : ddLineArr[7].trim();
							String msg_is_ignore = ddLineArr[8].trim().isEmpty() ? "-" : ddLineArr[8].trim();
							String msg_association = ddLineArr[9].trim().isEmpty() ? "-" : ddLineArr[9].trim();
							msg_body = msg_body.trim().isEmpty() ? "-" : msg_body.trim().replace("##msage##", "");
							// A body starting with "<" is prefixed with "The ".
							msg_body = msg_body.trim().startsWith("<") ? "The " + msg_body.trim()
									: msg_body.trim();

							// The message id is not part of the row; it is only the map key.
							String sddline = msg_category + fieldSep + msg_type + fieldSep + msg_subject + fieldSep + msg_body + fieldSep + msg_service + fieldSep + msg_tags + fieldSep + msg_is_read + fieldSep + msg_is_ignore + fieldSep + msg_association;
							// A repeated id appends another row, so the list length is the number
							// of records seen for that id.
							if(msgCenter_DD.containsKey(msg_id)) {
								ArrayList data = (ArrayList) msgCenter_DD.get(msg_id);
								data.add(sddline);
								msgCenter_DD.put(msg_id, data);
							} else {
								ArrayList data = new ArrayList();
								data.add(sddline);
								msgCenter_DD.put(msg_id, data);
							}
							// Reset so the next record cannot reuse this record's body or field
							// line.
							msg_body = "";
							ddLine = "";
							// Stops when the body ran to the end of output. Otherwise i already
							// points at the next ##DDLINE##, which the check below stores.
							if (!output.get(i).toString().trim().startsWith("##DDLINE##"))
								break;
						}

						if (output.get(i).toString().trim().startsWith("##DDLINE##")) {
							ddLine = output.get(i).toString().trim();

						}
					}
				}
				
				// One measure per message id, valued at its row count, plus a Summary of all rows.
				// For example, id A with 2 rows and B with 1 gives A=2, B=1, Summary=3. An empty
				// map still reports Summary=0.
				if (msgCenter_DD.size() > 0) {
					Iterator iterator = msgCenter_DD.entrySet().iterator();
					int sumofMsg = 0;
					while (iterator.hasNext()) {
						Map.Entry pair = (Map.Entry) iterator.next();
						String msgType = pair.getKey().toString();
						ArrayList ddBuffers = (ArrayList) pair.getValue();
						ArrayList<Double> data = new ArrayList();
						data.add(new Double(ddBuffers.size()));
						addNewMeasure(msgType, data);
						sumofMsg += ddBuffers.size();
					}
					ArrayList<Double> data = new ArrayList();
					data.add(new Double(sumofMsg));
					addNewMeasure("Summary", data);
				} else {
					ArrayList<Double> data = new ArrayList();
					data.add(new Double(0));
					addNewMeasure("Summary", data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOMsgCommTest " + e);
		}
	}

	/**
	 * Empties the accumulated records, so counting starts over after this.
	 */
	public void freeTest() {
		msgCenter_DD = new HashMap();
	}

	/**
	 * This function parse the text and returns the individual tokens as an array
	 * of strings.
	 */
	private String[] myTokens(String text, String delim) {
		// Returns null when text or delim is null or empty. Tokens that are blank after trimming
		// are replaced with "-".
		String myToken[] = null;
		if (text == null || text.length() <= 0 || delim == null || delim.length() <= 0)
			return myToken;

		st = new StringTokenizer(text, delim);

		int count = st.countTokens();
		myToken = new String[count];
		for (int i = 0; i < count; i++) {
			myToken[i] = st.nextToken().trim();
			if (myToken[i].equals("") || myToken[i] == null || myToken[i].trim().length() == 0) {
				myToken[i] = "-";
			}
		}
		return myToken;
	}

}
