/*
 * Reads eight SNMP table columns and reports their values in row 1 as one eight-value measure.
 * getMeasure fetches each column into a map from row index to raw string. computeMeasures then
 * picks the entry keyed "1" from each map, and getDoubleValue turns it into a number, using -5 for
 * anything missing or unparsable. If the first column has no row 1, nothing is reported for that
 * run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class ACIPGrpStatTest

extends EgSnmpGenericTest {

	public ACIPGrpStatTest(String[] inputArgs) {
		super(inputArgs);
		this.setMeasureCount(8);
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable hash) {
		try {
			// Each call issues its own SNMP request. A failed request yields an empty map rather
			// than an exception.
			Hashtable ownedGrouptable = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.21.1.3");
			Hashtable obeyedGrouptable = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.22.1.3");
			Hashtable totalGrouptable = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.23.1.3");
			Hashtable authDeniedGrouptable = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.24.1.3");
			Hashtable callsPresentTotable = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.32.1.3");
			Hashtable callsMsgType5Table = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.35.1.3");
			Hashtable groupTableTransmit = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.33.1.3");
			Hashtable callsMsgType5TableTransmit = getMeasure(".1.3.6.1.4.1.5003.10.8.2.52.36.1.3");

			String key = null;
			String ValuePresentOwned = null;
			String ValuePresentObeyed = null;
			String ValuePresentTotal = null;
			String ValuePresentAuthDenied = null;
			String ValueCallPresentTot = null;
			String ValueCallPresentMsgType5 = null;
			String ValuePresentTotalTransmitted = null;
			String ValuePresentMsgType5Transmit = null;

			double dVPresentOwned = 0;
			double dVPresentObeyed = 0;
			double dVPresentTotal = 0;
			double dVPresentAuthDenied = 0;
			double dVCallPresentTot = 0;
			double dVCallPresentMsgType5 = 0;
			double dVPresentTotalTransmitted = 0;
			double dVPresentMsgType5Transmit = 0;

			// Only the first column decides whether row 1 exists. If another column lacks it, get
			// returns null and getDoubleValue reports -5 for that value.
			if (Collections.list(ownedGrouptable.keys()).contains("1")) {
				key = "1";
				ValuePresentOwned = (String) ownedGrouptable.get(key);
				ValuePresentObeyed = (String) obeyedGrouptable.get(key);
				ValuePresentTotal = (String) totalGrouptable.get(key);
				ValuePresentAuthDenied = (String) authDeniedGrouptable.get(key);
				ValueCallPresentTot = (String) callsPresentTotable.get(key);
				ValueCallPresentMsgType5 = (String) callsMsgType5Table
						.get(key);
				ValuePresentTotalTransmitted = (String) groupTableTransmit
						.get(key);
				ValuePresentMsgType5Transmit = (String) callsMsgType5TableTransmit
						.get(key);

				dVPresentOwned = getDoubleValue(ValuePresentOwned);
				dVPresentObeyed = getDoubleValue(ValuePresentObeyed);
				dVPresentTotal = getDoubleValue(ValuePresentTotal);
				dVPresentAuthDenied = getDoubleValue(ValuePresentAuthDenied);
				dVCallPresentTot = getDoubleValue(ValueCallPresentTot);
				dVCallPresentMsgType5 = getDoubleValue(ValueCallPresentMsgType5);
				dVPresentTotalTransmitted = getDoubleValue(ValuePresentTotalTransmitted);
				dVPresentMsgType5Transmit = getDoubleValue(ValuePresentMsgType5Transmit);

				// Values are added in the same order as the tables were fetched, and the eight
				// entries match setMeasureCount(8).
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(dVPresentOwned));
				measureList.add(new Double(dVPresentObeyed));
				measureList.add(new Double(dVPresentTotal));
				measureList.add(new Double(dVPresentAuthDenied));
				measureList.add(new Double(dVCallPresentTot));
				measureList.add(new Double(dVCallPresentMsgType5));
				measureList.add(new Double(dVPresentTotalTransmitted));
				measureList.add(new Double(dVPresentMsgType5Transmit));

				addNewMeasure(measureList);
			}
			else {
				// A missing row 1 is only printed to standard output, and no measure is added for
				// this run.
				System.out.println(entity
						+ " error occured in descriptor in addNewMeasure");
			}
		} catch (Exception e) {
			System.out.println(entity + ": Error in computeMeasure" + e);
		}

	}


	/**
	 * After runSnmpCmdForOid succeeds, walks the inherited lhs and rhs arrays in parallel, keeping
	 * each pair whose lhs does not start with a dot, keyed by lhs. A false result, or an exception
	 * while reading the arrays, returns whatever map was built so far, which may be empty.
	 */
	public Hashtable getMeasure(String oidValue) {
		boolean result = runSnmpCmdForOid(oidValue);
		Hashtable hashMeasure = new Hashtable();
		String ipvalue = "";
		String key = "";
		try {
			if (result) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						key = lhs[i];
						ipvalue = rhs[i];
						hashMeasure.put(key, ipvalue);
					}
				}
			}
		}
		catch (Exception cException) {

			logToErrorFile("Error :", entity
					+ " error occured in getMeasure", cException.toString());
			cException.printStackTrace();
		}
		return hashMeasure;
	}



	/**
	 * Returns -5 when the text is null or not a number, since Double.parseDouble throws for both.
	 * The exception is printed, not rethrown.
	 */
	private double getDoubleValue(String sValue) {
		double dValue = -5;

		try {
			dValue = Double.parseDouble(sValue);
		} catch (Exception e) {
			dValue = -5;
			System.out.println(entity + " Exception in getDoubleValueMethod:"
					+ e);
			e.printStackTrace();
		}
		return dValue;
	}
}
