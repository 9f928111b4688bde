/*
 * Checks SNMP reachability of a target by querying the MIB-II OID, optionally a component-specific
 * OID from the agent ini file, and any custom OIDs. Each query yields two measures under its own
 * info name: availability, 1 for success and 0 otherwise, and the query time in seconds. A failed
 * query also stores its result text in ddHash under the same name, where NetworkConnTest_DD reads
 * it as diagnosis. getMeasure runs each query and reduces its outcome to a single "Result" string.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NetworkConnTest extends EgSnmpGenericTest {
	public ArrayList ddList = new ArrayList();

	public Hashtable ddHash = new Hashtable();

	/**
	 * Shared by all instances. It is filled once from the agent settings, checked again under the
	 * sync0 lock so that concurrent constructors do not both load it.
	 */
	private static String fieldSep = new String("");

	private static String sync0 = new String("x");

	public String componentType = null;

	public boolean specificMIB_flag = false;

	public String mibII = ".1.3.6.1.2.1.1.2"; // OID

	public String customOid = null;

	public NetworkConnTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		componentType = getValueForParam("serverType");
		String globlaldiagnosisFlagValue = getValueForParam("diagnosis_component_mib");
		customOid = getValueForParam("custom_oid");
		isNewDynamicInfoTest = true;
		// Only "yes", ignoring case, turns on the component-specific query.
		if ((globlaldiagnosisFlagValue.equalsIgnoreCase("yes"))) {
			specificMIB_flag = true;
		}

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}

	}

	public void computeMeasures(Hashtable currentDataHash) {
		try {
			if (mibII.length() > 0) {
				long t1 = System.currentTimeMillis();
				Hashtable mibIIHash = getMeasure(mibII);
				long t2 = System.currentTimeMillis();

				double networkResponseTime = -5.0;
				// Wall time around the SNMP call, for example 250 ms gives 0.25.
				networkResponseTime = (t2 - t1) / 1000.0;
				String result = (String) mibIIHash.get("Result");
				double availability = 0.0;
				if (result.equalsIgnoreCase("Success")) {
					availability = 1.0;
				}
				// A diagnosis entry is written only on failure, as a one-element list holding the
				// result message.
				if (availability == 0) {
					ddList = new ArrayList();
					ddList.add(result);
					ddHash.put("MIB-II", ddList);
				}
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(availability));
				measureList.add(new Double(networkResponseTime));
				addNewMeasure("MIB-II", measureList);
			}

			if (specificMIB_flag) {
				Hashtable componentTypeHash = null;
				String componetTypeOIDValue = null;
				IniFile configFileObj = null;
				String configFile = "";
				if (componentType != null) {
					configFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_testparam.ini";
					configFileObj = new IniFile(configFile);
					// Looks up the OID mapped to componentType in section
					// COMPONENTTYPE_OID_MAPPING of eg_testparam.ini under the install directory.
					componetTypeOIDValue = configFileObj.getValue("COMPONENTTYPE_OID_MAPPING", componentType).trim();
					if (componetTypeOIDValue != null) {
						System.out.println(entity + " [" + reportingName + "] Component OID:" + componetTypeOIDValue);
					} else {

						System.out.println(entity + " [" + reportingName + "] " + "Component OID not available ");
					}
				}

				if (componetTypeOIDValue != null) {
					long t1 = System.currentTimeMillis();
					Hashtable componentSpecificMIBHash = getMeasure(componetTypeOIDValue);
					long t2 = System.currentTimeMillis();

					double networkResponseTime = -5.0;
					networkResponseTime = (t2 - t1) / 1000.0;
					String result = (String) componentSpecificMIBHash.get("Result");
					double availability = 0.0;
					if (result.equalsIgnoreCase("Success")) {
						availability = 1.0;
					}
					if (availability == 0) {
						ddList = new ArrayList();
						ddList.add(result);
						ddHash.put("Component Specific MIB", ddList);
					}
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(availability));
					measureList.add(new Double(networkResponseTime));
					addNewMeasure("Component Specific MIB", measureList);
				}
			}

			if (customOid != null && !customOid.equals("none")) {
				// Entries are comma separated "name:oid" pairs
				StringTokenizer stNameValue = new StringTokenizer(customOid, ",");
				while (stNameValue.hasMoreElements()) {
					// "sysName:.1.3.6.1.2.1.1.5" gives info "sysName" and OID ".1.3.6.1.2.1.1.5".
					// An entry without ":" throws on the second nextToken, and the outer catch
					// then stops the remaining entries.
					String key = (stNameValue.nextToken()).trim();
					StringTokenizer tempStr = new StringTokenizer(key, ":");
					// This local reportingName hides the field, so each custom measure and
					// diagnosis entry is named by its entry.
					String oid = null, reportingName = null;
					Hashtable measureHash = null;
					reportingName = tempStr.nextToken().trim();
					oid = tempStr.nextToken().trim();
					long t1 = System.currentTimeMillis();
					measureHash = getMeasure(oid);
					long t2 = System.currentTimeMillis();
					double networkResponseTime = -5.0;
					networkResponseTime = (t2 - t1) / 1000.0;
					String result = (String) measureHash.get("Result");
					double availability = 0.0;
					if (result.equalsIgnoreCase("Success")) {
						availability = 1.0;
					}
					if (availability == 0) {
						ddList = new ArrayList();
						ddList.add(result);
						ddHash.put(reportingName, ddList);
					}
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(availability));
					measureList.add(new Double(networkResponseTime));
					addNewMeasure(reportingName, measureList);
				}
			} else {
				// Also printed when the value is "none".
				System.out.println(entity + " [" + reportingName + "] custom oid value is null.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a table whose "Result" is "Success" or the failure text. When resultMsg's
	 * "Exception" text contains a colon, only what follows the first colon is kept, so "Error:
	 * Timeout" becomes "Timeout".
	 */
	private Hashtable getMeasure(String OID) {
		Hashtable measureHash = new Hashtable();
		String result = null;
		try {
			if (runSnmpCmdForOid(OID, "NetworkConnTest", true)) {
				measureHash.put("Result", "Success");
			} else {
				result = (String) resultMsg.get("Exception");
				if (result.indexOf(":") > -1) {
					result = result.substring(result.indexOf(":") + 1).trim();
				}
				measureHash.put("Result", result);
			}
		} catch (Exception e) {
			if (resultMsg != null && resultMsg.size() > 0) {
				result = (String) resultMsg.get("Exception");
				if (result.indexOf(":") > -1) {
					result = result.substring(result.indexOf(":") + 1).trim();
					// Only on the exception path is "AuthFailed" turned into "Authentication
					// failed".
					if (result != null)
						if ((result.equalsIgnoreCase("AuthFailed")))
							result = "Authentication failed";
				}
				// If resultMsg is null or empty after an exception, the returned table has no
				// "Result" key.
				measureHash.put("Result", result);
			}
		}
		return measureHash;
	}

	public static void main(String args[]) {
		NetworkConnTest logger = new NetworkConnTest(args);
		Hashtable prevData = new Hashtable();
		logger.computeMeasures(prevData);
	}
}
