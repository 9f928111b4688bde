/*
 * Reports two numeric measures per hardware entry, taken from the "hwStatus" table that
 * collectMetrics leaves in the shared totalHash under reportingName. The first value is reported
 * as given, and the second is an operational status mapped to a code. Each entry goes to
 * addNewMeasure under its own key, and any exception is logged with the entity and target host.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSStackTempTest extends DellSSUnitBaseTest{
	public DellSStackTempTest(String[] args ) {
		super(args);
		setMeasureCount(2);
	}
	
	public void computeMeasures(Hashtable collectorResults){
		Hashtable hash = null;
		ArrayList al1 = null;
		ArrayList al2 = new ArrayList();
		try{
			collectMetrics();
			hash = (Hashtable)totalHash.get(reportingName);
			// Proceeds only when exactly five sub-tables are present; otherwise nothing is
			// reported this pass.
			if(hash!=null && hash.size()==5){
				if(hash.containsKey("hwStatus")){
					hash = (Hashtable)hash.get("hwStatus");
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
									
									// The first value is not mapped, so it must already be numeric
									// text; only null or blank becomes "-5".
									String result = val1;
									if (result == null || result.trim().length() == 0)
										result = "-5";
				
									String result1 = changeMyValue(val2, 1);
									if (result1 == null || result1.trim().length() == 0)
										result1 = "-5";				
				
									// Example: ["42", "OK"] gives [42.0, 1.0]. A non-numeric first
									// value throws NumberFormatException, which the outer catch
									// logs, and that ends the pass for every remaining key.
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
	 * Only place 1 is recognised: "ok" in any case gives "1", and any other non-blank text gives
	 * "2". Null or blank input is returned unchanged.
	 */
	private String changeMyValue(String val, int place){
		if(val!=null){
			if(val.trim().length()>0){
				if(place==1){
					// operationstatus
					if ( val.trim().equalsIgnoreCase("ok") )
						val = "1";
					else
						val = "2";
				}
			}
		}
		return val;
	}
	
	public static void main(String[] args) {
		DellSStackTempTest stt = new DellSStackTempTest(args);
		Hashtable bh = new Hashtable();
		stt.computeMeasures(bh);
	}
}
