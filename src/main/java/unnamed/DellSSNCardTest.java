/*
 * Reads three columns of an SNMP table (model, status and slot) with one walk each, and adds one
 * measure row per table index, named after the model and holding status and slot. Rows are matched
 * across the three walks by their index key. A model number is turned into a name through a fixed
 * array, with 'unknown' for values outside it. If the model walk returns nothing, an error is
 * logged once per instance and no measures are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSSNCardTest extends EgSnmpGenericTest {
	
	/**
	 * Limits the empty-walk error to its first occurrence.
	 */
	boolean isFirst = true;

	public DellSSNCardTest(String args[]) {
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dummy) {

		try {
			Hashtable modelH = getMeasure(".1.3.6.1.4.1.674.11000.5000.100.4.1.1.4.1.2");
			Hashtable statusH = getMeasure(".1.3.6.1.4.1.674.11000.5000.100.4.1.1.4.1.4");
			Hashtable slotH = getMeasure(".1.3.6.1.4.1.674.11000.5000.100.4.1.1.4.1.5");

			if(modelH == null || modelH.size() == 0) {
				if(isFirst) {
					logToErrorFile("Error :", entity + " error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}

			String []modelNames = {"notPresent", "s6000on", "s4048on", "s4048Ton", "s3048on", "s6010on", "s4148Fon", "s4128Fon","s4148Ton", "s4128Ton",
					"s4148FEon", "s4148Uon", "s4200on", "mx5108Non", "mx9116Non","s5148Fon", "z9100on", "s4248FBon", "s4248FBLon", "s4112Fon", "s4112Ton" ,
					"z9264Fon", "z9232Fon", "s5212Fon", "s5224Fon", "s5232Fon", "s5248Fon", "s5296Fon"};

			Enumeration stats = modelH.keys();

			while(stats.hasMoreElements()) {			
				String index = (String) stats.nextElement();
				String modelStr = (String) modelH.get(index);
				String statusStr = (String) statusH.get(index);
				String slotStr = (String) slotH.get(index);

				// A missing status or slot for an index, or a non-numeric value, makes
				// getDoubleValue return -5.
				double status = getDoubleValue(statusStr);
				double slot = getDoubleValue(slotStr);    			    			   		
				int modelIndex = (int) getDoubleValue(modelStr);
				// Model 0 maps to 'notPresent'; -5 from a failed parse, or any number past the end
				// of the array, falls back to 'unknown'.
				String desc = (modelIndex >= 0 && modelIndex < modelNames.length) ? modelNames[modelIndex] : null;

				if(desc == null) desc = "unknown";

				ArrayList list = new ArrayList();
				list.add(new Double(status));
				list.add(new Double(slot));

				System.out.println(entity+": Measure list:"+list);

				addNewMeasure(desc, list);            	
			}

		} catch (Exception e) {
			System.out.println(entity + ": Error in computeMeasure" + e);
		}
	}

	/**
	 * Runs the walk and copies the inherited lhs and rhs arrays pairwise into a table, skipping
	 * entries whose lhs starts with '.'. If the walk reports failure, the table is empty, never
	 * null.
	 */
	public Hashtable getMeasure(String mibStr ) {
		boolean isResult = runSnmpCmdForOid(mibStr);
		Hashtable dataHash = new Hashtable();
		String correctOut = "";
		String snmpString = "";
		try {
			if (isResult) {
				for (int setCount = 0; setCount < lhs.length; setCount++) {
					if (!lhs[setCount].startsWith("."))
						dataHash.put(lhs[setCount], rhs[setCount]);
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error :", entity + " error occured in getMeasure",
					ex.toString());
			ex.printStackTrace();
		}
		return dataHash;
	}

	/**
	 * Null or non-numeric input gives -5, since Double.parseDouble throws on both.
	 */
	private double getDoubleValue(String value) {
		double convertedValue = -5;
		try {
			convertedValue = Double.parseDouble(value);
		} catch (Exception ex) {
			System.out.println(entity + " Exception in getDoubleValueMethod:"+ ex);
			ex.printStackTrace();
		}
		return convertedValue;
	}
}
