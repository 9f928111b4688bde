/*
 * Collects one row of eight descriptive values per flash device over SNMP. getMeasure walks one
 * column OID and returns a table from row index to value. computeMeasures fetches eight such
 * tables, iterates the keys of the first one (the row names), looks up the same key in the other
 * seven, and hands each row to addNewMeasure under that name. A blank or absent cell is reported
 * as "-", so every row carries eight values in a fixed order, matching the count set in the
 * constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRFlashDriveStat_cf extends EgSnmpGenericTest {

	public CisASRFlashDriveStat_cf(String[] config) {
		super(config);

		setConfigInfoTestFlag(true);
		setMeasureCount(8);
	}

	@Override
	public void computeMeasures(Hashtable htdummy) {
		Hashtable slotHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.8");
		Hashtable model1_NoHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.2");
		Hashtable model2_NoHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.3");
		Hashtable soft_verHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.4");
		Hashtable hard_verHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.5");
		Hashtable gained_factorHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.6");
		Hashtable lastFullFormatDateHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.12");
		Hashtable flash_PresentHash = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.2.1.13");
		Enumeration derivedNameEnumerator = slotHash.keys();
		while (derivedNameEnumerator.hasMoreElements()) {
			String entity_name = "";
			String model1_No = "";
			String model2_No = "";
			String soft_ver = "";
			String hard_ver = "";
			String flash_Using = "";
			String lastFullFormatDate = "";
			String flash_Present = "";

			String[] type = { "-", "True", "False" }; // 1=true 2=false;
			ArrayList alvalues = new ArrayList();
			// If a lookup throws, the error is printed and the fields not yet read keep their
			// empty defaults, which the checks below turn into "-".
			try {
				String key = (String) derivedNameEnumerator.nextElement();
				entity_name = (String) slotHash.get(key);
				model1_No = (String) model1_NoHash.get(key);
				model2_No = (String) model2_NoHash.get(key);
				soft_ver = (String) soft_verHash.get(key);
				hard_ver = (String) hard_verHash.get(key);
				flash_Using = (String) gained_factorHash.get(key);
				lastFullFormatDate = (String) lastFullFormatDateHash.get(key);
				flash_Present = (String) flash_PresentHash.get(key);
			} catch (Exception e) {
				System.out.println(entity + " : " + e);
			}
			if (model1_No != null && model1_No.length() != 0) {
				alvalues.add(model1_No);
			} else {
				alvalues.add("-");
			}

			// The two values are compared after trimming, so a second value equal to the first
			// (for example "ABC " and "ABC") is reported as "Not supported" instead of being
			// repeated.
			if (model2_No != null && model2_No.length() != 0) {
				if (model1_No != null && model1_No.trim().equals(model2_No.trim()))
					alvalues.add("Not supported");
				else
					alvalues.add(model2_No);
			} else {
				alvalues.add("-");
			}

			if (soft_ver != null && soft_ver.length() != 0) {
				alvalues.add(soft_ver);
			} else {
				alvalues.add("-");
			}

			if (hard_ver != null && hard_ver.length() != 0) {
				alvalues.add(hard_ver);
			} else {
				alvalues.add("-");
			}

			if (flash_Using != null && flash_Using.length() != 0) {
				alvalues.add(flash_Using);
			} else {
				alvalues.add("-");
			}

			if (lastFullFormatDate != null && lastFullFormatDate.length() != 0) {
				alvalues.add(lastFullFormatDate);
			} else {
				alvalues.add("-");
			}

			if (flash_Present != null && flash_Present.length() != 0) {
				try {
					// The trimmed code indexes type: "1" gives "True", "2" gives "False" and "0"
					// gives "-". A non-number or an index outside 0..2 throws, and the raw text is
					// kept instead.
					alvalues.add(type[Integer.parseInt(flash_Present.trim())]);

				} catch (Exception e) {
					alvalues.add(flash_Present);
				}
			} else {
				alvalues.add("-");
			}
			System.out.println(entity + ": " + alvalues);
			addNewMeasure(entity_name, alvalues);
		}

	}

	private Hashtable getMeasure(String oid) {
		Hashtable tb = new Hashtable();
		boolean runSnmpCmd = runSnmpCmdForOid(oid);
		if (runSnmpCmd) {
			for (int i = 0; i < lhs.length; i++) {

				// Entries whose name begins with a dot are skipped, so only indexed rows reach the
				// table. A failed command yields an empty table and therefore no rows.
				if (lhs[i].startsWith(".")) {
					continue;
				}
				tb.put(lhs[i], rhs[i]);

			}

		}

		return tb;

	}

}
