/*
 * Reads one SNMP table column whose row keys have the form row.column, picks out six fixed rows,
 * and reports each row's name with two measures: a 0/1 state and a number taken from the first
 * word of its measure text. Keys are matched as exact strings, so rows past 6 or columns past 3
 * are ignored. All six rows are always reported, in order 1 to 6, even when the table lacked some
 * of them; those keep an empty name and -5 values. Blank or unparsable values also come out as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ChstyFansTest extends EgSnmpGenericTest {

	/**
	 * Keeps the empty-table message to one log entry per instance.
	 */
	boolean isFirst  = true;
	public ChstyFansTest(String fields[]) {
		super(fields);
		setMeasureCount(2); // two measures
		isNewDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable valueTable) {
		try {
			Hashtable fansHash= getMeasures(".1.3.6.1.4.1.47421.3.400.1");

			// getMeasures never returns null and gives an empty table when the query fails or
			// finds no rows, so this return is the normal no-data path.
			if(fansHash == null || fansHash.size() == 0 ) {
				if(isFirst) {
						logToErrorFile("Info :", "ChstyFansTest No power supply available for ", targetHost);
						isFirst = false;
				}
				return;
			}


			// Empty-string defaults let a row missing from the table reach the later blank checks
			// the same way a blank value does.
			String fan1ANameValue = ""; 
			String fan1AMeasureValue = "";
			String fan1AStateValue = "";

			String fan1BNameValue = ""; 
			String fan1BMeasureValue = "";
			String fan1BStateValue = "";

			String fan2ANameValue = ""; 
			String fan2AMeasureValue = "";
			String fan2AStateValue = "";

			String fan2BNameValue = ""; 
			String fan2BMeasureValue = "";
			String fan2BStateValue = "";

			String fan3ANameValue = ""; 
			String fan3AMeasureValue = "";
			String fan3AStateValue = "";

			String fan3BNameValue = ""; 
			String fan3BMeasureValue = "";
			String fan3BStateValue = "";

			// keys are "<fan row>.<column>": 1 = name, 2 = measure, 3 = state
			Enumeration keys = fansHash.keys();
			while(keys.hasMoreElements()) {
				String key  = (String)keys.nextElement();
				// Keys are trimmed before matching, so surrounding spaces do not stop a match.
				key = key.trim();
				if(key !=null && key.length() > 0) {
					// Row 1 fills the fan1A variables, row 2 fan1B, row 3 fan2A, row 4 fan2B, row
					// 5 fan3A and row 6 fan3B.
					if(key.equals("1.1")) {
						fan1ANameValue = (String) fansHash.get(key);
					}
					if(key.equals("1.2")) {
						fan1AMeasureValue = (String) fansHash.get(key);
					}

					if(key.equals("1.3")) {
						fan1AStateValue = (String) fansHash.get(key);
					}
					if(key.equals("2.1")) {
						fan1BNameValue = (String) fansHash.get(key);
					}
					if(key.equals("2.2")) {
						fan1BMeasureValue = (String) fansHash.get(key);
					}
					if(key.equals("2.3")) {
						fan1BStateValue = (String) fansHash.get(key);
					}

					if(key.equals("3.1")) {
						fan2ANameValue = (String) fansHash.get(key);
					}
					if(key.equals("3.2")) {
						fan2AMeasureValue = (String) fansHash.get(key);
					}
					if(key.equals("3.3")) {
						fan2AStateValue = (String) fansHash.get(key);
					}

					if(key.equals("4.1")) {
						fan2BNameValue = (String) fansHash.get(key);
					}
					if(key.equals("4.2")) {
						fan2BMeasureValue = (String) fansHash.get(key);
					}
					if(key.equals("4.3")) {
						fan2BStateValue = (String) fansHash.get(key);
					}

					if(key.equals("5.1")) {
						fan3ANameValue = (String) fansHash.get(key);
					}
					if(key.equals("5.2")) {
						fan3AMeasureValue = (String) fansHash.get(key);
					}
					if(key.equals("5.3")) {
						fan3AStateValue = (String) fansHash.get(key);
					}

					if(key.equals("6.1")) {
						fan3BNameValue = (String) fansHash.get(key);
					}
					if(key.equals("6.2")) {
						fan3BMeasureValue = (String) fansHash.get(key);
					}
					if(key.equals("6.3")) {
						fan3BStateValue = (String) fansHash.get(key);
					}



				}
			}

			
			// Each of these stays at -5 whenever its matching text is blank or absent.
			double fan1AState = -5;
			double fan1AMeasure = -5;
			double fan1BState = -5;
			double fan1BMeasure = -5;

			double fan2AState = -5;
			double fan2AMeasure = -5;
			double fan2BState = -5;
			double fan2BMeasure = -5;

			double fan3AState = -5;
			double fan3AMeasure = -5;
			double fan3BState = -5;
			double fan3BMeasure = -5;




			// Blank text, including the "" that getMeasures stores for empty values, is skipped
			// here, so getStateValue and getRPMValue only receive non-blank strings.
			if(fan1AStateValue != null && fan1AStateValue.trim().length() > 0) {
				fan1AState = getStateValue(fan1AStateValue);
			}
			if(fan1AMeasureValue != null && fan1AMeasureValue.trim().length() > 0) {
					fan1AMeasure = getRPMValue(fan1AMeasureValue);
			}

			if(fan1BStateValue != null && fan1BStateValue.trim().length() > 0) {
				fan1BState = getStateValue(fan1BStateValue);
			}
			if(fan1BMeasureValue != null && fan1BMeasureValue.trim().length() > 0) {
				fan1BMeasure = getRPMValue(fan1BMeasureValue);

			}

			if(fan2AStateValue != null && fan2AStateValue.trim().length() > 0) {
				fan2AState = getStateValue(fan2AStateValue);
			}
			if(fan2AMeasureValue != null && fan2AMeasureValue.trim().length() > 0) {
					fan2AMeasure = getRPMValue(fan2AMeasureValue);
			}

			if(fan2BStateValue != null && fan2BStateValue.trim().length() > 0) {
				fan2BState = getStateValue(fan2BStateValue);
			}
			if(fan2BMeasureValue != null && fan2BMeasureValue.trim().length() > 0) {
				fan2BMeasure = getRPMValue(fan2BMeasureValue);

			}
			
			if(fan3AStateValue != null && fan3AStateValue.trim().length() > 0) {
				fan3AState = getStateValue(fan3AStateValue);
			}
			if(fan3AMeasureValue != null && fan3AMeasureValue.trim().length() > 0) {
					fan3AMeasure = getRPMValue(fan3AMeasureValue);
			}

			if(fan3BStateValue != null && fan3BStateValue.trim().length() > 0) {
				fan3BState = getStateValue(fan3BStateValue);
			}
			if(fan3BMeasureValue != null && fan3BMeasureValue.trim().length() > 0) {
				fan3BMeasure = getRPMValue(fan3BMeasureValue);

			}

			ArrayList fan1AList = new ArrayList();
			ArrayList fan1BList = new ArrayList();
			ArrayList fan2AList = new ArrayList();
			ArrayList fan2BList = new ArrayList();
			ArrayList fan3AList = new ArrayList();
			ArrayList fan3BList = new ArrayList();

			
			// Each list holds the state first and the reading second, matching the two measures
			// set in the constructor; the row name is the key the measures are reported under.
			fan1AList.add(new Double(fan1AState));
			fan1AList.add(new Double(fan1AMeasure));
			System.out.println(entity + " Info ==>" + fan1ANameValue + " fan1AList ==>" + fan1AList);
			addNewMeasure(fan1ANameValue,fan1AList);

			fan1BList.add(new Double(fan1BState));
			fan1BList.add(new Double(fan1BMeasure));
			System.out.println(entity + " Info ==>" + fan1BNameValue + " fan1BList ==>" + fan1BList);

			addNewMeasure(fan1BNameValue,fan1BList);

			fan2AList.add(new Double(fan2AState));
			fan2AList.add(new Double(fan2AMeasure));
			System.out.println(entity + " Info ==>" + fan2ANameValue + " fan2AList ==>" + fan2AList);
			addNewMeasure(fan2ANameValue,fan2AList);

			fan2BList.add(new Double(fan2BState));
			fan2BList.add(new Double(fan2BMeasure));
			System.out.println(entity + " Info ==>" + fan2BNameValue + " fan2BList ==>" + fan2BList);

			addNewMeasure(fan2BNameValue,fan2BList);

		
			fan3AList.add(new Double(fan3AState));
			fan3AList.add(new Double(fan3AMeasure));
			System.out.println(entity + " Info ==>" + fan3ANameValue + " fan3AList ==>" + fan3AList);
			addNewMeasure(fan3ANameValue,fan3AList);

			fan3BList.add(new Double(fan3BState));
			fan3BList.add(new Double(fan3BMeasure));
			System.out.println(entity + " Info ==>" + fan3BNameValue + " fan3BList ==>" + fan3BList);
			addNewMeasure(fan3BNameValue,fan3BList);

		} catch(Exception e) {
			logToErrorFile("Exception",
					"ChstyFansTest Exception occured in computeMeasures() for" + targetHost, e.toString());
		}
	}

	// takes the first space-separated token as the RPM value
	private double getRPMValue(String rpmString) {
		// Example: "5400 RPM" yields the token "5400" and then 5400.0, while "fast" fails inside
		// getDoubleValue, which logs it and gives -5.
		double doubleValue = -5;
		try {

			
			rpmString = rpmString.trim();
			StringTokenizer tk = new StringTokenizer(rpmString, " ");
			// Callers pass only non-blank text, so at least one token exists; an empty string
			// would make nextToken throw, which is caught here and gives -5.
			String rpmValue = tk.nextToken().trim();
			doubleValue = getDoubleValue(rpmValue);

		} catch (Exception e) {
			logToErrorFile("Exception",
					"ChstyFansTest Exception occured in getRPMValue() for" + targetHost, e.toString());
			doubleValue = -5;
		}

		return doubleValue;
	}

	private double getStateValue(String stateString){
		// Only the word OK, ignoring case and surrounding spaces, gives 1, and any other text such
		// as "Failed" gives 0. -5 is returned only when the check itself throws, as with a null
		// argument.
		double doubleValue = -5;
		try {
			if(stateString.trim().equalsIgnoreCase("OK")) {
				doubleValue = 1;
			} else {
				doubleValue = 0;
			}
		} catch(Exception e) {
			logToErrorFile("Exception",
					"ChstyFansTest Exception occured in getStateValue() for" + targetHost, e.toString());
		}


		return doubleValue;

	}

	private  Hashtable getMeasures(String OID) {
		// Blank or null values are stored as "" so every index returned by the query stays
		// present; computeMeasures then treats "" like a missing value.
		Hashtable measure = new Hashtable();

		try {
			boolean test = runSnmpCmdForOid(OID);
			String key = "";
			String value = "";
			if (test) {
				
				// lhs and rhs are read as parallel arrays once runSnmpCmdForOid returns true, so
				// rhs must have at least lhs.length entries.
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
					"ChstyFansTest Exception occured in getMeasures() for" + targetHost, e.toString());
		}

		return measure;
	}
	private double getDoubleValue(String value) {
		// Trims, then parses: " 42 " gives 42.0, while "abc" is logged and gives -5.
		double doubleValue = -5;
		try {
			value = value.trim();
			doubleValue = Double.parseDouble(value);
		} catch (Exception e) {
			logToErrorFile("Exception",
					"ChstyFansTest Exception occured in getDoubleValue() for" + targetHost, e.toString());
			doubleValue = -5;
		}

		return doubleValue;

	}
	
	
	}
