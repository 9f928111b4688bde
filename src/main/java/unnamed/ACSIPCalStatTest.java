/*
 * Reads two SNMP values, named attempted and established calls in the code, and reports them as
 * measures. computeMeasures walks each descriptor through getMeasure, which turns the inherited
 * lhs/rhs arrays left by runSnmpCmdForOid into an index-to-value table. It then takes only the row
 * at index "1" from each table, converts it with getDoubleValue, and passes the values to
 * addNewMeasure in attempted-then-established order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACSIPCalStatTest extends EgSnmpGenericTest {
    
	public ACSIPCalStatTest(String[] args){
		super(args);
		// Two measures, one per descriptor read in computeMeasures.
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dynamicConParams){
		Hashtable attemptedMeasureSet = null;
		Hashtable establishedMeasureSet = null;
		
		try{		
			// getAttempted
			final String attemptedDescriptor=".1.3.6.1.4.1.5003.10.8.2.52.42.1.2";
			attemptedMeasureSet = getMeasure(attemptedDescriptor);
			// getEstablished
			final String establishedDescriptor=".1.3.6.1.4.1.5003.10.8.2.52.43.1.2";
			establishedMeasureSet = getMeasure(establishedDescriptor);
 
			Enumeration attemptedEnum = attemptedMeasureSet.keys();
			Enumeration establishedEnum = establishedMeasureSet.keys();

			ArrayList attemptedList = Collections.list(attemptedEnum);
			ArrayList establishedList = Collections.list(establishedEnum);

			ArrayList measureSet = new ArrayList();

			// Only the row indexed "1" is used and other rows are ignored; a missing row is
			// skipped rather than filled, so the list may hold 0, 1 or 2 values.
			if(attemptedList.contains("1")){ 
				double attemptedCalls = getDoubleValue((String)attemptedMeasureSet.get("1"));
				measureSet.add(new Double(attemptedCalls));		
			}else{
				System.out.println(entity+" error occured in attempted calls descriptor in addNewMeasure");
			}

			if(establishedList.contains("1")){ 
				double establishedCalls = getDoubleValue((String)establishedMeasureSet.get("1"));
				measureSet.add(new Double(establishedCalls));	
			}else{
				System.out.println(entity+" error occured in established calls descriptor in addNewMeasure");
			}
            
			// With neither row found, no measure is added for this run.
			if(measureSet.size() > 0)
			addNewMeasure(measureSet);
		}catch(Exception e){
			System.out.println(entity+": Error in computeMeasure"+e);
		}
	}

	// runs an SNMP walk for the given descriptor and returns a table of index to value,
	// skipping rows whose index still starts with "."
	public Hashtable getMeasure(String descrString){
		boolean success = runSnmpCmdForOid(descrString);
        Hashtable infoTable = new Hashtable();

		String exceptionText = "";
		String errorMsg = "";
		try{
			if(success){
				// lhs and rhs are parallel arrays filled by runSnmpCmdForOid; an exception inside
				// this loop stops the copy, but rows already put are still returned.
				for(int i=0;i<lhs.length;i++){
					if(!lhs[i].startsWith("."))
					infoTable.put(lhs[i],rhs[i]);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :",entity+" error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return infoTable;
	}
	
	/**
 *
 *This methods returns double values for measure. In case it encounters exception it returns -5
 */
private double getDoubleValue(String measureValue){	
	double measureDoubleValue = -5.0;
	try{
		// A null value makes parseDouble throw NullPointerException, so it also ends as -5.0;
		// "12.5" gives 12.5.
		measureDoubleValue = Double.parseDouble(measureValue);
	}catch(Exception e){
		measureDoubleValue = -5.0;
		System.out.println(entity+" Exception in getDoubleValueMethod:"+e);
		e.printStackTrace();
	}

	return measureDoubleValue;
}

}
