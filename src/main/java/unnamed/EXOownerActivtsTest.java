/*
 * Gathers per-operation activity counts by running a PowerShell script and turning its tagged
 * output lines into one measure list per operation type. Each call to computeMeasures resolves and
 * caches the initial domain from the inherited credentials, calls getUnifiedBasedCSV, empties the
 * three per-run maps with freeTest, and then runs the script. Parsing takes two passes over the
 * output. The first finds the operation types and their counts, and logs how old any listed source
 * files are. The second appends unique-user and unique-IP counts to each type's list and stores
 * the rest of each line in the maps. The constructor reads an agent setting and a Top N parameter,
 * and both become script arguments.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class EXOownerActivtsTest extends EXOBaseTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";
	Hashtable totaloperationsmap = new Hashtable();
	Hashtable uniqueclientmap = new Hashtable();
	Hashtable uniqueusermap = new Hashtable();
	/**
	 * Measure period in whole minutes, worked out when the fields are initialised; for example,
	 * 300000 ms gives 5, and any remainder is dropped.
	 */
	long testfrequency = this.measurePeriod / 60000L;
	/**
	 * Sent to the script as the text true or false; it becomes false only when the agent setting
	 * read below is yes or true.
	 */
	boolean toHideOperatns = true;
	String shwTopNDD = "";

	/**
	 * Constructor to initialize member variables and perform validation.
	 * 
	 * @param s
	 *            the commandLine arguments to this monitor
	 */
	public EXOownerActivtsTest(String s[]) {
		super(s);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";

		// Looks up SPOShowUserFileAct in AGENT_SETTINGS of eg_tests.ini; yes or true in any case
		// shows the operations, and any other value keeps them hidden.
		IniFile egTestsFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		if (egTestsFile != null) {
			String node = "AGENT_SETTINGS";
			String key = "SPOShowUserFileAct";
			String val = egTestsFile.getValue(node, key).trim();
			if (val != null && val.trim().length() > 0) {
				if ((val != null && val.equalsIgnoreCase("yes")) || (val.equalsIgnoreCase("true"))) {
					this.toHideOperatns = false;
				}
			}
		}
		tenantName = getValueForParam("Tenant_Name");
		if (tenantName != null && tenantName.trim().length() > 0 && !(tenantName.trim().equalsIgnoreCase("none"))) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}
		shwTopNDD = getValueForParam("Show_Top_N_DD");
		// A missing or empty parameter falls back to 10; any other text is passed to the script as
		// it is.
		if (shwTopNDD == null || shwTopNDD.equals("")) {
			shwTopNDD = "10";
		}

	}

	/**
	 * Runs the owner activities script and reports one measure set per
	 * operation type.
	 * 
	 * @param table
	 *            not used.
	 */
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable table) {
		try {

			// The domain is resolved only while the cache is empty; an empty result logs and ends
			// this run, so the next run tries again.
			if ((O365_domain == null) || (O365_domain.equals(""))) {
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr,
						proxyPass, proxyHst, proxyPrt, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "EXOownerActivtsTest - Please check the o365 credentials");
					return;
				}

			}
			// freeTest runs after getUnifiedBasedCSV and before the script, so the three maps hold
			// only this run's lines.
			getUnifiedBasedCSV();
			freeTest();
			// Arguments are the owner account, the hide flag, the reporting name and the Top N
			// value, separated by spaces; signed-script mode changes only the script path.
			String rstlVal = EgInstallInfo.getInstallDir() + "\\lib\\EXOownerActivies.ps1 " + xchngUserName
					+ " " + toHideOperatns + " " + reportingName + " " + shwTopNDD;

			if (EgMainAgent.isPSSignedScriptEnabled) {

				rstlVal = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOownerActivies.ps1 " + xchngUserName
						+ " " + toHideOperatns + " " + reportingName + " " + shwTopNDD;
			}
			String command = "powershell.exe \"" + rstlVal;

			ArrayList ll = egUtil.getSyncExecOutputLinesForPSCommand(command);
			HashMap map = new HashMap();
			// Any result other than a two-list pair leaves map empty, so the final loop adds no
			// measure; an empty standard output returns early after an error print.
			if (ll != null && ll.size() == 2) {
				ArrayList errorLst = (ArrayList) ll.get(1);
				if (errorLst != null && errorLst.size() > 0)
					System.err.println("[EXOownerActivtsTest]: " + "Error occured in powershell script" + errorLst);
				ArrayList stdOp = (ArrayList) ll.get(0);
				if (stdOp == null || stdOp.size() == 0) {
					System.err.println("[EXOownerActivtsTest]: " + "No XChgOMail owner Activies details found");
					return;
				}
				for (int i = 0; i < stdOp.size(); i++) {
					String line = stdOp.get(i).toString().trim();
					// A ReadFile: line carries comma-separated paths; each one is checked against
					// the measure period in seconds, and a positive age is logged as how many
					// measurements old the data is.
					if (line.startsWith("ReadFile:")) {
						line = line.substring("ReadFile:".length());
						ArrayList token = util.mytokens(line, ",");
						if (token != null && token.size() > 0) {
							for (int k = 0; k < token.size(); k++) {
								int measureAge = util.HowOldIsLatestFile(token.get(k).toString(),
										(int) measurePeriod / 1000);
								if (measureAge > 0)
									logToErrorFile("INFO", entity,
											"[" + reportingName + "]" + "Reading data from " + line + " and the data is " + measureAge
													+ " measurement old");
							}
						}
					}
					// For example, "opertype##Send count 12" gives type Send with 12.0 as its
					// first value; a later line for the same type replaces its list with a new
					// one.
					if (line.startsWith("opertype##")) {
						String opertype = "";
						String count = "";

						opertype = line.substring("opertype##".length(), line.indexOf("count")).trim();
						map.put(opertype, new ArrayList());

						count = line.substring(line.indexOf("count") + 5);

						Double countt = new Double(count);
						((ArrayList) map.get(opertype)).add(countt);
					}

				}
				// Second pass: for each known type, every line that begins with that type name is
				// matched by prefix, and the text after the name decides which counter it feeds.
				for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
					String opType = ((String) entry.getKey()).trim();
					for (int i = 0; i < stdOp.size(); i++) {
						String line = stdOp.get(i).toString().trim();
						if (line.startsWith(opType)) {

							String output = line.substring(opType.length()).trim();

							// Text after "total" is gathered per type in totaloperationsmap and is
							// not added to the measure list.
							if (output.startsWith("total")) {

								output = output.substring("total".length()).trim();
								if (totaloperationsmap.containsKey(opType)) {
									((ArrayList) totaloperationsmap.get(opType)).add(output);
								} else {
									ArrayList templst = new ArrayList();
									templst.add(output);
									totaloperationsmap.put(opType, templst);
								}
							}
							if (output.startsWith("uniqueusercount")) {

								String uniqueuserCount = "";
								String count = "";

								// The number sits between uniqueusercount and dd#; appending it
								// makes it the next value after the operation count, so the list
								// order follows the output order.
								uniqueuserCount = output.substring("uniqueusercount".length(), output.indexOf("dd#"))
										.trim();
								((ArrayList) map.get(opType)).add(new Double(uniqueuserCount));

								String ddUsers = "";
								// Starting five characters past dd# drops the marker and the two
								// characters after it; the rest is kept in uniqueusermap under
								// this type.
								ddUsers = output.substring(output.indexOf("dd#") + 5).trim();
								if (uniqueusermap.containsKey(opType)) {
									((ArrayList) uniqueusermap.get(opType)).add(ddUsers);
								} else {
									ArrayList templst = new ArrayList();
									templst.add(ddUsers);
									uniqueusermap.put(opType, templst);
								}
							}
							// Same layout as the user count, keyed by the prefix unquieipscount
							// exactly as spelled; the IP count joins the measure list and the
							// remainder goes to uniqueclientmap.
							if (output.startsWith("unquieipscount")) {

								String uniquecliptcount = "";
								String count = "";

								uniquecliptcount = output.substring("unquieipscount".length(), output.indexOf("dd#"))
										.trim();
								((ArrayList) map.get(opType)).add(new Double(uniquecliptcount));

								String ddClipts = "";
								ddClipts = output.substring(output.indexOf("dd#") + 5).trim();
								if (uniqueclientmap.containsKey(opType)) {
									((ArrayList) uniqueclientmap.get(opType)).add(ddClipts);
								} else {
									ArrayList templst = new ArrayList();
									templst.add(ddClipts);
									uniqueclientmap.put(opType, templst);
								}
							}
						}
					}
				}

			}
			// Each type becomes one measure whose values are its operation count followed by any
			// unique-user and unique-IP counts, in the order their lines were found.
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				String opType = ((String) entry.getKey()).trim();
				addNewMeasure(opType, (ArrayList) entry.getValue());
			}
		} catch (Exception e) {
			// Any exception ends the run with a stack trace and an error log.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in EXOownerActivtsTest " + e);
		}
	}

	/**
	 * Resets the per-run operation, client and user maps.
	 */
	public void freeTest() {
		totaloperationsmap = new Hashtable();
		uniqueclientmap = new Hashtable();
		uniqueusermap = new Hashtable();
	}

}
