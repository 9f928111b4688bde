/*
 * Polls SNMP tables for one name column and six counter columns and, per named row, reports how
 * much each counter grew between consecutive computeMeasures calls. Rows are keyed by the name
 * value; raw values are parsed to doubles with -5 standing for a missing or unparsable value.
 * prevHash keeps the previous call's raw values, and the first call with rows reports -5 for all
 * six measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadADWSDApSSTest extends EgSnmpGenericTest {

	/**
	 * Limits the "no rows" error to a single log entry; nothing resets it.
	 */
	boolean isFirst = true;
	/**
	 * Previous call's raw values, row name to six doubles in the order added below.
	 */
	Hashtable prevHash = new Hashtable();


	public RadADWSDApSSTest(String[] args) {
		super(args);
		// Must match the six values in each list handed to addNewMeasure.
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable prevMeasureDb) {
		try {
			// Indices of this table decide which rows exist; each counter table is looked up by
			// the same index strings.
			Hashtable name = getMeasure(".1.3.6.1.4.1.89.35.1.11.1.3");

			Hashtable rAuthRequests = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.8.1.12");

			Hashtable rFailAuthReq = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.8.1.14");

			Hashtable rAcctRequests = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.8.1.16");

			Hashtable rFailAcctRequests = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.8.1.18");

			Hashtable totalUp = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.8.1.22");

			Hashtable totalDown = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.8.1.24");



			// Returning here keeps prevHash from the last call that had rows, so the next diff
			// covers a longer span.
			if (name == null || name.size() == 0) {
				if (isFirst) {
                    logToErrorFile("Error :", entity
                            + " internet error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Hashtable rdHash = new Hashtable();
			Enumeration e = name.keys();
			while (e.hasMoreElements()) {
				String entryIndex = ((String)e.nextElement());

				String rName = (String)name.get(entryIndex);

				String rAuthReq = (String)rAuthRequests.get(entryIndex);
				String rFailAuthReqCtr = (String)rFailAuthReq.get(entryIndex);
				String rAcctReq = (String)rAcctRequests.get(entryIndex);
				String rFailAcctReq = (String)rFailAcctRequests.get(entryIndex);
				String rTotUp = (String)totalUp.get(entryIndex);
				String rTotDown = (String)totalDown.get(entryIndex);
				// Missing or blank values become "-5", parsed to -5.0 and later turned into a -5
				// difference.
				if (rAuthReq == null || rAuthReq.trim().length() == 0) {
					rAuthReq = "-5";
				}
				if (rFailAuthReqCtr == null || rFailAuthReqCtr.trim().length() == 0) {
					rFailAuthReqCtr = "-5";
				}
				if (rAcctReq == null || rAcctReq.trim().length() == 0) {
					rAcctReq = "-5";
				}
				if (rFailAcctReq == null || rFailAcctReq.trim().length() == 0) {
					rFailAcctReq = "-5";
				}
				if (rTotUp == null || rTotUp.trim().length() == 0) {
					rTotUp = "-5";
				}
				if (rTotDown == null || rTotDown.trim().length() == 0) {
					rTotDown = "-5";
				}
				// Positions 0 to 5 set here are read back by index for both current and previous
				// lists.
				ArrayList measures = new ArrayList();
				measures.add(new Double(getDoubleValue(rAuthReq)));
				measures.add(new Double(getDoubleValue(rFailAuthReqCtr)));
				measures.add(new Double(getDoubleValue(rAcctReq)));
				measures.add(new Double(getDoubleValue(rFailAcctReq)));
				measures.add(new Double(getDoubleValue(rTotUp)));
				measures.add(new Double(getDoubleValue(rTotDown)));
				// Duplicate names keep only the last enumerated row; a null name throws from
				// Hashtable.put and the catch below ends the poll.
				String key = rName;
				rdHash.put(key,measures);
			}
			String key;

			if (rdHash != null && rdHash.size() > 0) {
				Enumeration e1 = rdHash.keys();
				while (e1.hasMoreElements()) {
					String entryIndex = ((String)e1.nextElement());
					key = entryIndex;
					ArrayList measures = (ArrayList)rdHash.get(key);
					if (prevHash != null && prevHash.size() > 0) {

						// Rows new since the previous call emit nothing now and are diffed from
						// the next call on.
						if (prevHash.containsKey(key)) {
							ArrayList prevMeasures = (ArrayList)prevHash.get(key);

							double currAuthReq = ((Double)measures.get(0)).doubleValue();
							double currFailAuthReq = ((Double)measures.get(1)).doubleValue();
							double currAcctReq = ((Double)measures.get(2)).doubleValue();
							double currFailAcctReq = ((Double)measures.get(3)).doubleValue();
							double currTotUp = ((Double)measures.get(4)).doubleValue();
							double currTotDown = ((Double)measures.get(5)).doubleValue();


							double prevAuthReq = ((Double)prevMeasures.get(0)).doubleValue();
							double prevFailAuthReq = ((Double)prevMeasures.get(1)).doubleValue();
							double prevAcctReq = ((Double)prevMeasures.get(2)).doubleValue();
							double prevFailAcctReq = ((Double)prevMeasures.get(3)).doubleValue();
							double prevTotUp = ((Double)prevMeasures.get(4)).doubleValue();
							double prevTotDown = ((Double)prevMeasures.get(5)).doubleValue();


							// Example: 300 previous and 340 current requests give 40; a drop or a
							// -5 on either side gives -5.
							double measureValue0 = getDiffValue(currAuthReq, prevAuthReq);
							double measureValue1 = getDiffValue(currFailAuthReq, prevFailAuthReq);
							double measureValue2 = getDiffValue(currAcctReq, prevAcctReq);
							double measureValue3 = getDiffValue(currFailAcctReq, prevFailAcctReq);
							double measureValue4 = getDiffValue(currTotUp, prevTotUp);
							double measureValue5 = getDiffValue(currTotDown, prevTotDown);

							ArrayList measureList = new ArrayList();
							measureList.add(new Double(measureValue0));
							measureList.add(new Double(measureValue1));
							measureList.add(new Double(measureValue2));
							measureList.add(new Double(measureValue3));
							measureList.add(new Double(measureValue4));
							measureList.add(new Double(measureValue5));

							System.out.println(entity + " MeasureList : "+measureList);
							addNewMeasure(key,measureList);
						}
					} else {
						// no previous poll to diff against yet
						ArrayList nullMeasureList = new ArrayList();
						// Six -5 values per row, since there is no earlier reading to subtract
						// from.
						for (int i = 0; i < 6; i++)
							nullMeasureList.add(new Double(-5));
						addNewMeasure(key,nullMeasureList);
					}
				}
			}
			// Runs after the loop whenever no exception occurred, replacing the baseline with this
			// call's rows.
			prevHash = (Hashtable)rdHash.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Table of index string to value for one OID, empty if the SNMP command fails; entries
	 * starting with "." are skipped.
	 */
	public Hashtable getMeasure(String fOID) {
		boolean ret = runSnmpCmdForOid(fOID);
		Hashtable retHash = new Hashtable();
		String name = "";
		String value = "";
        try {
		if (ret) {
			for (int i = 0; i < lhs.length; i++) {
				if (!lhs[i].startsWith(".")) {
					name = lhs[i];
					// Hex strings are decoded to decimal, e.g. "0x1A" becomes "26"; a decode error
					// stops the loop and the partial table is returned.
					value = rhs[i].startsWith("0x") ? "" + Integer.decode(rhs[i].replace(" 0x","")) : rhs[i];
					retHash.put(name,value);
				}
			}
		}
		} catch (Exception e) {
            logToErrorFile("Error :", entity + " error occured in getMeasure",
                    e.toString());
			e.printStackTrace();
		}
		return retHash;
	}
	/**
	 * Falls back to -5.0 when the string does not parse.
	 */
	private double getDoubleValue(String fvalue) {
		double lReturnValue = -5.0;
		try {
			lReturnValue = Double.parseDouble(fvalue);
		} catch (Exception e) {
			System.out.println(entity + ":Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return lReturnValue;
	}

	/**
	 * Returns currValue minus prevValue only when prevValue is not negative and the value did not
	 * fall; otherwise -5.0.
	 */
	private double getDiffValue(double currValue, double prevValue) {
		double lReturnValue = -5.0;
		try {
			if (prevValue >= 0 && currValue >= prevValue)
				lReturnValue = (currValue - prevValue);
			else
				lReturnValue = -5.0;
		} catch (Exception e) {
			lReturnValue = -5.0;
			e.printStackTrace();
		}
		return lReturnValue;
	}
}
