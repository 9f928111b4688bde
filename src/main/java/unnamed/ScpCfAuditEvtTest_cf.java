/*
 * Builds measures from the audit table fetched under "hshAppAudit". For each key ending in
 * "_Audit_DD", the value is a list of row lists, and each row is recorded as its own measure under
 * the key's prefix. The constructor marks the test as a configuration-info test. Unlike the status
 * test, nothing is recorded when no key matches.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAuditEvtTest_cf extends ScpCfConfAppBase {
	Hashtable hshListDD;

	public static void main(String[] argstr_s) {
		for (int i = 0; i < argstr_s.length; i++) {
			if (argstr_s[i].equalsIgnoreCase("-password")) {
				argstr_s[i + 1] = EgCrypt.decrypt(argstr_s[i + 1]);
				break;
			}
		}
		ScpCfAuditEvtTest_cf auditEvtTest = new ScpCfAuditEvtTest_cf(argstr_s);
		Hashtable m = new Hashtable();
		auditEvtTest.debugComputeMeasures(m, false);
	}

	public ScpCfAuditEvtTest_cf(String[] argstr_s) {
		super(argstr_s);
		hshListDD = new Hashtable();
		setConfigInfoTestFlag(true);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics, true);
	}

	public void debugComputeMeasures(Hashtable hshMetrics, boolean addMeasures) {
		try {
			ArrayList idletime_list = new ArrayList();
			ArrayList object_list = new ArrayList();
			Hashtable hshAppAudit = getData("hshAppAudit");
			printOut("hshMetrics :" + hshAppAudit);
			if (hshAppAudit != null) {
				Enumeration e = hshAppAudit.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					// Key "app1_Audit_DD" gives measure name "app1". A null value list skips the
					// loop instead of failing.
					int index_all = key.indexOf("_Audit_DD");
					boolean endswith_all = key.endsWith("_Audit_DD");
					ArrayList data_list = new ArrayList();
					if (endswith_all) {
						boolean flag_audit = true;
						String strInfo = key.substring(0, index_all);
						printOut("Got data for java url availability " + key);
						data_list = (ArrayList) hshAppAudit.get(key);
						for (int i = 0; (data_list != null)
								&& (i < data_list.size()); i++) {
							// Every element of the value list must itself be an ArrayList.
							// Otherwise the cast throws, and the catch ends the whole pass, so the
							// remaining keys are not processed.
							object_list = (ArrayList) data_list.get(i);
							printOut("Adding measures for " + strInfo + " : "
									+ object_list.toString());
							if (addMeasures) {
								addNewMeasure(strInfo, object_list);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			printOut("Exception in ScpCfAuditEvtTest computeMeasure method "
					+ e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception in ScpCfAuditEvtTest computeMeasure method"
							+ e.getMessage());
		}
	}
}
