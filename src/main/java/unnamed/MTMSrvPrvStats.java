/*
 * Runs a PowerShell provisioning-status script with the configured credentials, parses its
 * tilde-delimited output, and reports per-subscription counts as measures. computeMeasures first
 * requires the tenant to be "none" and an initial domain to resolve, then clears the detail tables
 * through freetest, builds and runs the command, and sends each output line by its prefix.
 * MeasureCnt lines fill measure_ht with five values per subscription, and each of the five DD
 * prefixes fills its own table with detail keys grouped by subscription. Names pass through
 * getUIName, which maps them to display names from a static table shared by all instances.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class MTMSrvPrvStats extends EXOBaseTest {

	/**
	 * Maps a display name to five Doubles in this order: count, pending activation, pending
	 * provision, pending input, disabled; these lists are what addNewMeasure receives.
	 */
	public Hashtable measure_ht = new Hashtable();
	/**
	 * Static, so every instance shares one table of raw name to display name; nothing in this
	 * class ever clears it, so once it is filled it is reused for good.
	 */
	static Hashtable SubcriptionUI_Name = new Hashtable();
	/**
	 * Each DD table maps a display name to a list of "name~!~name2~!~value" strings built during
	 * parsing; freetest replaces all five before each run.
	 */
	public Hashtable PendingActivationDD_ht = new Hashtable();
	public Hashtable PendingProvisionDD_ht = new Hashtable();
	public Hashtable PendingInputDD_ht = new Hashtable();
	public Hashtable Success_ht = new Hashtable();
	public Hashtable Disabled_ht = new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
    String O365_domain = "";
    static String Tag = "O365_Subscriptions";
    private static StringTokenizer st;
	/**
	 * Starts at 0, so the very first getUIName call always passes the elapsed-time check.
	 */
	private static long PreviousTime;
    String tenantName = "none";
	public MTMSrvPrvStats(String argString[]) {
		super(argString);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
        tenantName = getValueForParam("Tenant_Name");
        // A null, blank or "none" tenant is stored as "none"; any other value is trimmed and later
        // makes computeMeasures return at once.
        if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")) {
            tenantName = "none";
        } else {
            tenantName = tenantName.trim();
        }
	}

	public void computeMeasures(Hashtable ht) {
		if (!tenantName.equalsIgnoreCase("none")) {
			System.err.println("[MTMSrvPrvStats] - Teams Provisioning Status test is not supported in cert based authentication approach, please exclude the test");
			return;
		}
		String command = "";
		// The domain is resolved once and cached in the field; an empty result logs and returns,
		// leaving the field empty so the next run tries again.
		if (O365_domain == null || O365_domain.equals("")) {
		O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd,
				domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
		if(O365_domain.length()==0){
		logToErrorFile("ERROR", entity, "MTMSrvPrvStats - Please check the o365 credentials");
		return;}
		}
		// Clearing the detail tables first keeps entries from an earlier run from mixing with this
		// run's output.
		freetest();
		O365provStatCSV();
		try {
			// The quote after .ps1 closes the one opened before the path at the command step; both
			// passwords go through O365Encrypt, and the last argument is reportingName with "#MTM"
			// appended.
			String powershellFileWithUserCredentails = EgInstallInfo.getInstallDir()
					+ "\\lib\\O365ProvisioningStatus.ps1\" " + xchngUserName + " "
					+ util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + util.O365Encrypt(proxyPass) + " " + reportingName+ "#MTM";
			// With signed scripts enabled, the same arguments point at the copy under
			// bin/PSSignedScripts instead.
			if(EgMainAgent.isPSSignedScriptEnabled){
				powershellFileWithUserCredentails = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/O365ProvisioningStatus.ps1\" " + xchngUserName + " "
						+ util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + util.O365Encrypt(proxyPass)+ " " + reportingName+ "#MTM";
			}
			command = "powershell.exe \"" + powershellFileWithUserCredentails;
			// Only when domain user, password and name are all set to something other than "none"
			// is the script run through runAs with -file.
			if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				command = runAs+" \"-file "+powershellFileWithUserCredentails+"\"";
			}
			ArrayList listOfLines = egUtil.getSyncExecOutputLinesForPSCommand(command);
			// A usable result holds exactly two lists, output lines then error lines; any other
			// shape ends the run with nothing reported.
			if(listOfLines == null || listOfLines.size() != 2){
				return;
			}
			ArrayList listOfErrors = null;
			listOfErrors = (ArrayList) listOfLines.get(1);
			// Script errors are logged, but parsing of the output still goes ahead.
			if(listOfErrors!=null && listOfErrors.size() >0){
				logToErrorFile("ERROR", entity, "[MTMSrvPrvStats]: Error occured in powershell script"+listOfErrors);
			}
			listOfLines = (ArrayList) listOfLines.get(0);
			if (listOfLines == null || listOfLines.size() == 0) {
				logToErrorFile("ERROR", entity, "[MTMSrvPrvStats]: No service porvisioning details found");
			}
			for (int i = 0; i < listOfLines.size(); i++) {
				String line = listOfLines.get(i).toString();
				String token1 = "", token2 = "", token3 = "", token4 = "", SbscriptionMeasure = "";
				double count = -1.0, PendingActivation = -1.0, PendingProvision = -1.0, PendingInput = -1.0, Disabled = -1.0;
				String path = "";
				if (line.startsWith("MeasureCnt")) {
					// Drops the prefix up to and including the first "~", leaving only the
					// records.
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
					// Each record takes six tokens: a label, then five numbers; e.g.
					// "x:Sub~10~1~2~3~4" gives count 10, pending activation 1, pending provision
					// 2, pending input 3 and disabled 4.
					while (st.hasMoreTokens()) {
						token1 = st.nextToken().trim();
						SbscriptionMeasure = token1.substring(token1.indexOf(":") + 1);
						count = util.toDouble(st.nextToken());
						PendingActivation = util.toDouble(st.nextToken());
						PendingProvision = util.toDouble(st.nextToken());
						PendingInput = util.toDouble(st.nextToken());
						Disabled = util.toDouble(st.nextToken());
						token4 = SbscriptionMeasure.substring(SbscriptionMeasure.indexOf(":") + 1);
						path = getUIName(token4, measurePeriod);
						ArrayList measureValues = new ArrayList();
						measureValues.add(new Double(count));
						measureValues.add(new Double(PendingActivation));
						measureValues.add(new Double(PendingProvision));
						measureValues.add(new Double(PendingInput));
						measureValues.add(new Double(Disabled));
						// A later record with the same display name replaces the earlier five
						// values.
						measure_ht.put(path, measureValues);
					}
				}
				if (line.startsWith("PendingActivationDD")) {
					line = line.substring(line.indexOf("~") + 1).trim();
				
					st = new StringTokenizer(line, "~");
					// Each record takes three tokens: a colon-prefixed subscription name, a second
					// name also mapped through getUIName, and a raw value.
					while (st.hasMoreTokens()) {
						ArrayList<String> temp = new ArrayList();
						String SMeasure = st.nextToken();
						ArrayList dynamicValue = new ArrayList();
						token2 = st.nextToken();
						token3 = st.nextToken();
						token4 = SMeasure.substring(SMeasure.indexOf(":") + 1);
						String path1 = getUIName(token4, measurePeriod);
						String path2 = getUIName(token2, measurePeriod);
						String mKey = path1 + "~!~" + path2 + "~!~" + token3;
						// The first key for a subscription starts a new list; later keys are
						// appended to that stored list in place.
						if (PendingActivationDD_ht.containsKey(path1)) {
							temp = (ArrayList) PendingActivationDD_ht.get(path1);
							temp.add(mKey);
						} else {
							dynamicValue.add(mKey);
							PendingActivationDD_ht.put(path1, dynamicValue);
						}
					}
				}
				if (line.startsWith("PendingProvisionDD")) {
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
					while (st.hasMoreTokens()) {
						ArrayList<String> temp = new ArrayList();
						String SMeasure = st.nextToken();
						ArrayList dynamicValue = new ArrayList();
						token2 = st.nextToken();
						token3 = st.nextToken();
						token4 = SMeasure.substring(SMeasure.indexOf(":") + 1);
						String path1 = getUIName(token4, measurePeriod);
						String path2 = getUIName(token2, measurePeriod);
						String mKey = path1 + "~!~" + path2 + "~!~" + token3;
						if (PendingProvisionDD_ht.containsKey(path1)) {
							temp = (ArrayList) PendingProvisionDD_ht.get(path1);
							temp.add(mKey);
						} else {
							dynamicValue.add(mKey);
							PendingProvisionDD_ht.put(path1, dynamicValue);
						}
					}
				}
				if (line.startsWith("PendingInputDD")) {
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
					while (st.hasMoreTokens()) {
						ArrayList<String> temp = new ArrayList();
						String SMeasure = st.nextToken();
						ArrayList dynamicValue = new ArrayList();
						token2 = st.nextToken();
						token3 = st.nextToken();
						token4 = SMeasure.substring(SMeasure.indexOf(":") + 1);
						String path1 = getUIName(token4, measurePeriod);
						String path2 = getUIName(token2, measurePeriod);
						String mKey = path1 + "~!~" + path2 + "~!~" + token3;
						if (PendingInputDD_ht.containsKey(path1)) {
							temp = (ArrayList) PendingInputDD_ht.get(path1);
							temp.add(mKey);
						} else {
							dynamicValue.add(mKey);
							PendingInputDD_ht.put(path1, dynamicValue);
						}
					}
				}
				if (line.startsWith("SuccessDD")) {
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
					while (st.hasMoreTokens()) {
						ArrayList<String> temp = new ArrayList();
						String SMeasure = st.nextToken();
						ArrayList dynamicValue = new ArrayList();
						token2 = st.nextToken();
						token3 = st.nextToken();
						token4 = SMeasure.substring(SMeasure.indexOf(":") + 1);
						String path1 = getUIName(token4, measurePeriod);
						String path2 = getUIName(token2, measurePeriod);
						String mKey = path1 + "~!~" + path2 + "~!~" + token3;
						if (Success_ht.containsKey(path1)) {
							temp = (ArrayList) Success_ht.get(path1);
							temp.add(mKey);
						} else {
							dynamicValue.add(mKey);
							Success_ht.put(path1, dynamicValue);
						}
					}
				}
				if (line.startsWith("DisabledDD")) {
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
					while (st.hasMoreTokens()) {
						ArrayList<String> temp = new ArrayList();
						String SMeasure = st.nextToken();
						ArrayList dynamicValue = new ArrayList();
						token2 = st.nextToken();
						token3 = st.nextToken();
						token4 = SMeasure.substring(SMeasure.indexOf(":") + 1);
						String path1 = getUIName(token4, measurePeriod);
						String path2 = getUIName(token2, measurePeriod);
						String mKey = path1 + "~!~" + path2 + "~!~" + token3;
						if (Disabled_ht.containsKey(path1)) {
							temp = (ArrayList) Disabled_ht.get(path1);
							temp.add(mKey);
						} else {
							dynamicValue.add(mKey);
							Disabled_ht.put(path1, dynamicValue);
						}
					}
				}
			}
			// Only measure_ht is passed on here; the DD tables stay in their public fields.
			for (String key : (Set<String>) measure_ht.keySet()) {
				addNewMeasure(key, (ArrayList) measure_ht.get(key));
			}
		} catch (Exception e) {
			// Any parse or run failure, such as a record short of tokens, is caught here, so
			// measures from this run are not reported.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMSrvPrvStats" + e);
		}
	}
	// Looks up the UI name of a subscription in eg_tests.ini; falls back to the given name when none is mapped
	private static String getUIName(String Name, long sTime) {
		try {			
			long CurrentTime = System.currentTimeMillis();
			long balanceTime = CurrentTime - PreviousTime;
			// The ini is read only while the table is empty and at least 90% of sTime has passed
			// since PreviousTime; e.g. with sTime 300000 that needs 270000 elapsed.
			if (SubcriptionUI_Name.isEmpty() && balanceTime >= (0.90 * sTime)) {
				String filePath = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
				IniFile iniFile = new IniFile(filePath);
				String[] propsArr = iniFile.getLinesUnderSubject(Tag);
				for (int i = 0; i < propsArr.length; i++) {
					// Each line under the O365_Subscriptions subject is split at "=" into a
					// trimmed name and a trimmed display value.
					st = new StringTokenizer(propsArr[i], "=");
					String Servicename = st.nextToken().trim();
					String value = st.nextToken().trim();
					SubcriptionUI_Name.put(Servicename, value);
					PreviousTime = CurrentTime;
				}
				// A name with no entry makes get return null, so equalsIgnoreCase throws and the
				// catch returns the name itself; a value spelled "null" also returns the name.
				if (((String) SubcriptionUI_Name.get(Name)).equalsIgnoreCase("null")) {					
					return Name;
				} else {
					return (String) SubcriptionUI_Name.get(Name);
				}
			} else {
				if (((String) SubcriptionUI_Name.get(Name)).equalsIgnoreCase("null")) {					
					return Name;
				} else {
					return (String) SubcriptionUI_Name.get(Name);
				}
			}
		} catch (NullPointerException e) {
			return Name;
		}
	}

	/**
	 * measure_ht is not reset here, so its keys carry over between runs and are only overwritten
	 * by matching names.
	 */
	public void freetest() {
		PendingActivationDD_ht = new Hashtable();
		PendingProvisionDD_ht = new Hashtable();
		PendingInputDD_ht = new Hashtable();
		Disabled_ht = new Hashtable();
		Success_ht = new Hashtable();
	}
}
