/*
 * Turns each stacked unit's status text and role text, gathered by the base class, into two
 * numeric measures per unit. computeMeasures first calls collectMetrics, then reads the
 * "unitStatus" table stored under reportingName in the shared totalHash. Each unit's two strings
 * pass through changeMyValue to become numeric codes, and addNewMeasure reports them under the
 * unit key. Any exception is logged with the entity and target host and is not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSStackStTest extends DellSSUnitBaseTest{
	public DellSStackStTest(String[] args ) {
		super(args);
		// Two measures per unit, in this order: the status code, then the role code.
		setMeasureCount(2);
	}
	
	public void computeMeasures(Hashtable collectorResults){
		Hashtable hash = null;
		ArrayList al1 = null;
		ArrayList al2 = new ArrayList();
		try{
			collectMetrics();
			
			hash = (Hashtable)totalHash.get(reportingName);
			// Work goes on only when the reporting entry holds exactly five sub-tables; with any
			// other size, this pass reports nothing.
			if(hash!=null && hash.size()==5){
				if(hash.containsKey("unitStatus")){
					hash = (Hashtable)hash.get("unitStatus");
					if(hash!=null){
						if(hash.size()>0){
							Enumeration e1 = hash.keys();
							String key = null;
							while(e1.hasMoreElements()){
								key = (String)e1.nextElement();
								al1 = (ArrayList)hash.get(key);
								if(al1!=null && al1.size()>0){
									double doubleVal1 =  -5;
									double doubleVal2 =  -5;
									String val1 = (String)al1.get(0);
									String val2 = (String)al1.get(1);
				
									// A null or blank result is replaced by "-5", so the measure
									// is reported as -5.0.
									String result = changeMyValue(val1, 1);
									if (result == null || result.trim().length() == 0)
										result = "-5";
									String result1 = changeMyValue(val2, 2);
									if (result1 == null || result1.trim().length() == 0)
										result1 = "-5";
				
									// Example: "online" and "Standby Unit" become "1" and "2", so
									// the unit is reported as [1.0, 2.0].
									doubleVal1 = new Double(result).doubleValue();
									doubleVal2 = new Double(result1).doubleValue();
									al2 = new ArrayList();
									al2.add(new Double(doubleVal1));
									al2.add(new Double(doubleVal2));
									addNewMeasure(key,al2);
								}
							}
						}
					}
				}
			}
		}catch (Exception ex) {
			logToErrorFile("Error:", entity + "," + "Error occured in getMeasure for targethost", targetHost);
			ex.printStackTrace();
		}
	}

	/**
	 * Compares the trimmed text without regard to case and returns a code. For place 1 (status)
	 * the codes run 0 to 5, and 6 means unrecognised; for place 2 (role) they run 1 to 4, and 5
	 * means unrecognised. Null or blank text, or any other place, is returned unchanged.
	 */
	private String changeMyValue(String val, int place){
		if(val!=null){
			if(val.trim().length()>0){
				if(place==1){
					// status
					if ( val.trim().equalsIgnoreCase("Unit down") )
						val = "0";
					else if (val.trim().equalsIgnoreCase("online"))
						val = "1";
					else if (val.trim().equalsIgnoreCase("Unsupported"))
						val = "2";
					else if (val.trim().equalsIgnoreCase("Code Mismatch"))
						val = "3";
					else if (val.trim().equalsIgnoreCase("Config Mismatch"))
						val = "4";
					else if (val.trim().equalsIgnoreCase("not present"))
						val = "5";
					else
						val = "6";
				}else if(place==2){
					// role
					if ( val.trim().equalsIgnoreCase("Management Unit") )
						val = "1";
					else if (val.trim().equalsIgnoreCase("Standby Unit"))
						val = "2";
					else if (val.trim().equalsIgnoreCase("Stack Unit"))
						val = "3";
					else if (val.trim().equalsIgnoreCase("Unassigned"))
						val = "4";
					else
						val = "5";
				}
			}
		}
		return val;
	}
	
	/**
	 * Runs one collection pass from the command line; computeMeasures never reads the table passed
	 * in.
	 */
	public static void main(String[] args) {
		DellSStackStTest stt = new DellSStackStTest(args);
		Hashtable bh = new Hashtable();
		stt.computeMeasures(bh);
	}
}
