/*
 * Reads one SNMP table column keyed as row.column, takes rows 1 and 2, and reports each row's name
 * with two measures: a 0/1 state in which only OK counts as 1, and a wattage taken from the first
 * word of its measure text. Both rows are always reported, in order, even when the table lacked
 * them; a missing row keeps an empty name and -5 values. Blank or unparsable values come out as
 * -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ChstyPwrSuplyTest extends EgSnmpGenericTest {

	/**
	 * Keeps the empty-table message to one log entry per instance.
	 */
	private boolean isFirst = true;

	public ChstyPwrSuplyTest(String fields[]) {
		super(fields);
		setMeasureCount(2); // two measures
		isNewDynamicInfoTest=true;
	}
	
	public void computeMeasures(Hashtable valueTable) {
		try {	
			Hashtable psuplyHash = getMeasures(".1.3.6.1.4.1.47421.3.300.1");
			if(psuplyHash == null || psuplyHash.size() == 0){
				if(isFirst) {
						logToErrorFile("Info :", "ChstyPwrSuplyTest No power supply available for ", targetHost);
						isFirst = false;
				}
				return;
			}
			
			
			// Empty-string defaults let the blank checks below treat an absent row the same as a
			// blank value.
			String watt1NameValue = ""; 
			String watt1MeasureValue = "";
			String watt1StateValue = "";

			String watt2NameValue = ""; 
			String watt2MeasureValue = "";
			String watt2StateValue = "";

			Enumeration keys = psuplyHash.keys();
			while(keys.hasMoreElements()) {
				String key  = (String)keys.nextElement();
				key = key.trim();
				if(key !=null && key.length() > 0) {
					// Column 1 is the name, column 2 the measure text and column 3 the state text,
					// for row 1 here and row 2 below.
					if(key.equals("1.1")) {
						watt1NameValue = (String) psuplyHash.get(key);
					}
					if(key.equals("1.2")) {
						watt1MeasureValue = (String) psuplyHash.get(key);
					}

					if(key.equals("1.3")) {
						watt1StateValue = (String) psuplyHash.get(key);
					}
					if(key.equals("2.1")) {
						watt2NameValue = (String) psuplyHash.get(key);
					}
					if(key.equals("2.2")) {
						watt2MeasureValue = (String) psuplyHash.get(key);
					}
					if(key.equals("2.3")) {
						watt2StateValue = (String) psuplyHash.get(key);
					}

				}
			}


			double watt1State = -5;
			double watt1Measure = -5;
			double watt2State = -5;
			double watt2Measure = -5;

				

			// Blank text is skipped and leaves -5, so the helpers only receive non-blank strings.
			if(watt1StateValue != null && watt1StateValue.trim().length() > 0) {
				watt1State = getStateValue(watt1StateValue);
			}
			if(watt1MeasureValue != null && watt1MeasureValue.trim().length() > 0) {
					watt1Measure = getWattValue(watt1MeasureValue);
			}

			if(watt2StateValue != null && watt2StateValue.trim().length() > 0) {
				watt2State = getStateValue(watt2StateValue);
			}
			if(watt2MeasureValue != null && watt2MeasureValue.trim().length() > 0) {
				watt2Measure = getWattValue(watt2MeasureValue);

			}
			

			ArrayList wattList = new ArrayList();
			ArrayList wattList1 = new ArrayList();

			
			// State goes first and wattage second, the order of the two measures set in the
			// constructor.
			wattList.add(new Double(watt1State));
			wattList.add(new Double(watt1Measure));
			System.out.println(entity + " Info ==>" + watt1NameValue + " ps1List ==>" + wattList);
			addNewMeasure(watt1NameValue,wattList);

			wattList1.add(new Double(watt2State));
			wattList1.add(new Double(watt2Measure));
			System.out.println(entity + " Info ==>" + watt2NameValue + " ps1List ==>" + wattList1);
			addNewMeasure(watt2NameValue,wattList1);

		} catch(Exception e) {
			logToErrorFile("Exception",
					"ChstyPwrSuplyTest Exception occured in computeMeasures() for" + targetHost, e.toString());
		}
	}

	// takes the first space-separated token as the wattage
	private double getWattValue(String wattString) {
		// Example: "450 W" gives the token "450" and then 450.0; "n/a W" fails to parse in
		// getDoubleValue and gives -5.
		double doubleValue = -5;
		try {

			
			wattString = wattString.trim();
			StringTokenizer tk = new StringTokenizer(wattString, " ");
			String rpmValue = tk.nextToken().trim();
			doubleValue = getDoubleValue(rpmValue);

		} catch (Exception e) {
			logToErrorFile("Exception",
					"ChstyPwrSuplyTest Exception occured in getWattValue() for" + targetHost, e.toString());
			doubleValue = -5;
		}

		return doubleValue;
	}

	private double getStateValue(String stateString){
		double doubleValue = -5;
		try {
			// The check ignores case and surrounding spaces, so " ok " gives 1 and "Fault" gives
			// 0; an exception leaves -5.
			if(stateString.trim().equalsIgnoreCase("OK")) {
				doubleValue = 1;
			} else {
				doubleValue = 0;
			}
		} catch(Exception e) {
			logToErrorFile("Exception",
					"ChstyPwrSuplyTest Exception occured in getStateValue() for" + targetHost, e.toString());
		}


		return doubleValue;

	}

	private  Hashtable getMeasures(String OID) {
		// Runs one query, pairs lhs[i] with rhs[i], and keeps blank values as "". Failures are
		// logged, and the partial table is returned.
		Hashtable measure = new Hashtable();

		try {
			boolean test = runSnmpCmdForOid(OID);
			String key = "";
			String value = "";
			if (test) {
				
				for (int i = 0; i < lhs.length; i++) {
					
					key = lhs[i];
					value = rhs[i];
					if (value != null && value.trim().length() > 0) {
						measure.put(key, value);
					} else
					{
						measure.put(key, "");
					}

				}
			}
		} catch(Exception e) {
			logToErrorFile("Exception",
					"ChstyPwrSuplyTest Exception occured in getMeasures() for" + targetHost, e.toString());
		}

		return measure;
	}
	private double getDoubleValue(String value) {
		double doubleValue = -5;
		try {

			// Trims before parsing: " 450 " gives 450.0, and anything unparsable is logged and
			// gives -5.
			doubleValue = Double.parseDouble(value.trim());
		} catch (Exception e) {
			logToErrorFile("Exception",
					"ChstyPwrSuplyTest Exception occured in getDoubleValue() for" + targetHost, e.toString());
			doubleValue = -5;
		}

		return doubleValue;

	}
	
	
	}
