/*
 * Reports two numeric values per row, taken from two column tables, with each row named from a
 * third table read at the same key. Rows come from the first value table rather than the name
 * table. A row present only in the name table is therefore not reported, and a row with no name
 * entry is added with a null name. A missing or unparsable value is reported as -5. getMeasures
 * also prints each stored name/value pair to standard output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRPwStatTest extends EgSnmpGenericTest {
	/**
	 * Set to false after the first empty-table notice, so that notice is logged once per instance.
	 */
	boolean isFirst = true;

	public CisASRPwStatTest(String[] config) {
		super(config);
		setMeasureCount(2);
		isNewDynamicInfoTest = false;
	}

	@Override
	public void computeMeasures(Hashtable htvalues) {
		try {
			Hashtable psShortName = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7");
			Hashtable minConsumed = getMeasures(".1.3.6.1.4.1.9.9.117.1.1.2.1.1");
			Hashtable maxConsumed = getMeasures(".1.3.6.1.4.1.9.9.117.1.1.2.1.2");
			System.out.println(entity + " name" + psShortName);
			if ((minConsumed == null || minConsumed.size() == 0) && isFirst) {
				logToErrorFile("Info :", entity + " No ports are configured for ", targetHost);
				isFirst = false;
			}

			Enumeration propsEnum = minConsumed.keys();
			while (propsEnum.hasMoreElements()) {
				String key = (String) propsEnum.nextElement();
				String psShortNam = (String) psShortName.get(key);
				String min_cons = (String) minConsumed.get(key);
				String max_cons = (String) maxConsumed.get(key);
				// Both values default to -5 and keep it when the cell is absent or blank; the
				// first value is reported before the second.
				double surface_temp = -5, max_temp = -5;
				if (min_cons != null && min_cons.trim().length() > 0) {
					surface_temp = getDoubleValue(min_cons);
				}

				if (max_cons != null && max_cons.trim().length() > 0) {
					max_temp = getDoubleValue(max_cons);
				}

				ArrayList alvalues = new ArrayList();
				alvalues.add(new Double(surface_temp));
				alvalues.add(new Double(max_temp));
				System.out.println(entity + " MeasureList : " + alvalues);
				addNewMeasure(psShortNam, alvalues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private double getDoubleValue(String measure) {
		double blk = -5;
		try {
			if (measure != null && measure.trim().length() > 0) {
				blk = (Double.parseDouble(measure));
			}
		} catch (Exception e) {
			blk = -5;
			logToErrorFile("Exception", entity + " Exception occured in Double value conversion for targetHost :",
					targetHost);
		}
		return blk;
	}

	private Hashtable getMeasures(String oid) {
		Hashtable tb = new Hashtable();
		String lword = "";
		String rword = "";
		boolean runSnmpCmd = runSnmpCmdForOid(oid);
		System.out.println(entity + " getmeasures " + oid);
		try {
			if (runSnmpCmd) {
				for (int i = 0; i < lhs.length; i++) {
					lword = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						rword = rhs[i].trim();
						tb.put(lword, rword);
						System.out.println(entity + " lname " + lword + " rname " + rword);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Exception ", entity + " Exception occured in getMeasures for ", targetHost);
		}
		return tb;

	}
}
