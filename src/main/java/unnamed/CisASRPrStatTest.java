/*
 * Reports one numeric value per row, named by the first column table and taken from a second table
 * at the same row key. The name table drives the loop. A row missing from the value table, or
 * whose value does not parse, is reported as -5. getMeasures builds each table from the trimmed
 * names and values of one SNMP walk, leaving out blank values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRPrStatTest extends EgSnmpGenericTest {
	/**
	 * Limits the empty-table notice to the first poll that finds no rows.
	 */
	boolean isFirst = true;

	public CisASRPrStatTest(String[] config) {
		super(config);
		setMeasureCount(1);
		isNewDynamicInfoTest = false;
	}

	@Override
	public void computeMeasures(Hashtable htvalues) {
		try {
			Hashtable interfaceHash = getMeasures(".1.3.6.1.4.1.9.9.109.1.2.1.1.2");
			Hashtable cpmServiceHash = getMeasures(".1.3.6.1.4.1.9.9.109.1.2.1.1.6");

			if ((interfaceHash == null || interfaceHash.size() == 0) && isFirst) {
				logToErrorFile("Info :", entity + " No ports are configured for ", targetHost);
				isFirst = false;
			}

			Enumeration propsEnum = interfaceHash.keys();
			while (propsEnum.hasMoreElements()) {
				String key = (String) propsEnum.nextElement();
				String port = (String) interfaceHash.get(key);
				String service = (String) cpmServiceHash.get(key);
				double services = -5;

				if (service != null && service.trim().length() > 0) {
					services = getDoubleValue(service);
				}

				ArrayList alvalues = new ArrayList();
				alvalues.add(new Double(services));
				System.out.println(entity + " MeasureList : " + alvalues);
				addNewMeasure(port, alvalues);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -5 for blank text, and logs and returns -5 when parsing fails, so callers never see
	 * an exception.
	 */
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
		try {
			if (runSnmpCmd) {
				for (int i = 0; i < lhs.length; i++) {
					lword = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						rword = rhs[i].trim();
						tb.put(lword, rword);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Exception ", entity + " Exception occured in getMeasures for ", targetHost);
		}
		return tb;

	}

}
