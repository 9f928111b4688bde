/*
 * Reads five SNMP values, named hit ratio, expired gets and the sf and ub counters in the code,
 * and reports them as one measure set for the row at index "1". Each descriptor is walked by
 * getMeasure into an index-to-value table built from the inherited lhs/rhs arrays. Only the
 * hit-ratio table decides whether anything is reported, and getDoubleValue turns each text value
 * into a double or -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class ACTKGrpStatTest extends EgSnmpGenericTest {
	
public ACTKGrpStatTest(String[] args){
	super(args);
	// Five measures, added in the order hitRatio, expGt, sfPr, sfGt, ub.
	setMeasureCount(5);
	isNewDynamicInfoTest = true;
}

public void computeMeasures(Hashtable dynamicConParams){

	Hashtable hitRatioMeasureSet = null;
	Hashtable expGtMeasureSet = null;
	Hashtable sfGtMeasureSet = null;
	Hashtable sfPrMeasureSet = null;
	Hashtable ubMeasureSet = null;
	
	try{
		// getHitRatio
		final String  hitRatioDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.27.1.3";
		hitRatioMeasureSet = getMeasure(hitRatioDescriptor);
		// getEpxGetMisses
		final String expGtDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.26.1.3";
		expGtMeasureSet = getMeasure(expGtDescriptor);
		// sfPrDescriptor
		final String sfPrDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.15.1.3";
		sfPrMeasureSet = getMeasure(sfPrDescriptor);
		// sfGtdescriptor
		final String sfGtDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.16.1.3";
		sfGtMeasureSet = getMeasure(sfGtDescriptor);
		// ubMeasureSet
		final String ubDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.28.1.3";
		ubMeasureSet = getMeasure(ubDescriptor);

		ArrayList hitRatioList = Collections.list(hitRatioMeasureSet.keys());

		// The other tables are read by the same index without a check; a missing entry comes back
		// null and becomes -5.0.
		if(hitRatioList.contains("1")){
			String serverIndex = "1";
			String hitRatioValue = (String)hitRatioMeasureSet.get(serverIndex);
			String expGtValue = (String)expGtMeasureSet.get(serverIndex);
			String sfPrValue = (String)sfPrMeasureSet.get(serverIndex);
			String sfGtValue = (String)sfGtMeasureSet.get(serverIndex);
			String ubValue = (String)ubMeasureSet.get(serverIndex);
			
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(getDoubleValue(hitRatioValue)));
			tempList.add(new Double(getDoubleValue(expGtValue)));
			tempList.add(new Double(getDoubleValue(sfPrValue)));
			tempList.add(new Double(getDoubleValue(sfGtValue)));
			tempList.add(new Double(getDoubleValue(ubValue)));

			addNewMeasure(tempList);
		}else{
			System.out.println(entity+" error occured in addNewMeasure");
		}
	}catch(Exception e){
		// Any exception is only printed, and no measure is added for this run.
		e.printStackTrace();
	}
}

// runs an SNMP walk for the given descriptor and returns a table of index to value,
// skipping rows whose index still starts with "."
public Hashtable getMeasure(String  descrString){
	boolean success = runSnmpCmdForOid(descrString);
    Hashtable infoTable = new Hashtable();

	String exceptionText = "";
	String errorMsg = "";
	try{
		if(success){
			// Rows with an index starting with "." are dropped; an exception mid-loop leaves the
			// rows copied so far in the returned table.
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
		// Null or non-numeric text both throw here and end as -5.0; "0.85" gives 0.85.
		measureDoubleValue = Double.parseDouble(measureValue);
	}catch(Exception e){
		measureDoubleValue = -5.0;
		System.out.println(entity+":Exception in getDoubleValueMethod:"+e);
		e.printStackTrace();
	}
	return measureDoubleValue;
}

}
