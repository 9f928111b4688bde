/*
 * Reads one SNMP table column and reports its value in row 1 as a single measure. getMeasure maps
 * row indexes to raw strings, computeMeasures takes row "1", and getDoubleValue converts it,
 * giving -5 if it is not a number. Without a row 1, only a message is printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class ACOvrDSPUtilTest
		extends EgSnmpGenericTest {


	public ACOvrDSPUtilTest(String[] inputArgs) {
		super(inputArgs);
		this.setMeasureCount(1);
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable hash) {
		try {
			Hashtable utilDSPTable = getMeasure(".1.3.6.1.4.1.5003.10.7.2.25.1.2");

			if (Collections.list(utilDSPTable.keys()).contains("1")) {
				String key = "1";

				String ValutilDSPTable = (String) utilDSPTable.get(key);

				double dVutilDSPTable = getDoubleValue(ValutilDSPTable);

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(dVutilDSPTable));

				addNewMeasure(measureList);
			}
			else {
				System.out
						.println(entity
								+ " error occured in descriptor in addNewMeasure");
			}
		} catch (Exception e) {
			System.out.println(entity + ": Error in computeMeasure" + e);
		}

	}


	/**
	 * Maps each lhs that does not start with a dot to its rhs. A failed command leaves the map
	 * empty, which computeMeasures treats as a missing row.
	 */
	public Hashtable getMeasure(String oidValue) {
		boolean result = runSnmpCmdForOid(oidValue);
		Hashtable hashMeasure = new Hashtable();
		String key = "";
		String sValue = "";
		try {
			if (result) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						key = lhs[i];
						sValue = rhs[i];
						hashMeasure.put(key, sValue);

					}
				}

			}
		} catch (Exception cException) {

			logToErrorFile("Error :", entity
					+ " error occured in getMeasure", cException.toString());
			cException.printStackTrace();
		}
		return hashMeasure;
	}

	/**
	 * A null or non-numeric value keeps the -5 default; the exception is printed, not rethrown.
	 */
	private double getDoubleValue(String sValue) {
		double dValue = -5;
		try {
			dValue = Double.parseDouble(sValue);
		} catch (Exception e) {
			System.out.println(entity + " Exception in getDoubleValueMethod:"
					+ e);
			e.printStackTrace();
		}
		return dValue;
	}
}
