/*
 * Reads a single scalar over SNMP and reports it as the one value of this test, with "-" when
 * nothing usable came back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisASRFlashDrive_cf extends EgSnmpGenericTest {

	public CisASRFlashDrive_cf(String[] config) {
		super(config);
	}

	@Override
	public void computeMeasures(Hashtable htdummy) {
		String chasContainsST = getMeasure(".1.3.6.1.4.1.9.9.10.1.1.1");

		ArrayList alvalues = new ArrayList();
		// getMeasure already returns "-" when the command fails or yields no rows; this check also
		// covers a last row whose value is null or empty.
		if (chasContainsST == null || chasContainsST.length() == 0) {
			alvalues.add("-");
		} else
			alvalues.add(chasContainsST);

		addNewMeasure(alvalues);
		System.out.println(entity + " : " + alvalues);
	}

	private String getMeasure(String oid) {
		boolean runSnmpCmd = runSnmpCmdForOid(oid);
		String measuVal = "", measure = "-";
		if (runSnmpCmd) {
			// the last returned value wins
			for (int i = 0; i < lhs.length; i++) {
				measuVal = rhs[i];
				try {

					measure = measuVal;

				} catch (Exception e) {
					measure = "-";
					e.printStackTrace();
				}
			}
		}
		return measure;

	}

}
