package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class ACTrnkStatTest extends EgSnmpGenericTest {
	
public ACTrnkStatTest(String[] args)
{
	super(args);
	setMeasureCount(1);
	isNewDynamicInfoTest = true;

}

public void computeMeasures(Hashtable dynamicConParams){

	Hashtable trunkStatMeasureSet = null;
	
	try{

		// getTrunkStatus
		final String  trunkStatDescriptor = ".1.3.6.1.4.1.5003.10.10.2.21.1.4";
		trunkStatMeasureSet = getMeasure(trunkStatDescriptor);

		ArrayList trunkStatList = Collections.list(trunkStatMeasureSet.keys());

		if(trunkStatList.contains("1")){
			String trunkStatString = (String)trunkStatMeasureSet.get("1");
			// If status is blank then it sets value as -5.
			if(trunkStatString == null || trunkStatString.trim().length() == 0){
			  trunkStatString = "-5";
			}

			ArrayList tempList = new ArrayList();
			tempList.add(new Double(getDoubleValue(trunkStatString)));
			addNewMeasure(tempList);
		}else{
			System.out.println(entity+" error occured in addNewMeasure");
		}

	}catch(Exception e){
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
		measureDoubleValue = Double.parseDouble(measureValue);
	}catch(Exception e){
		measureDoubleValue = -5.0;
		System.out.println(entity+":Exception in getDoubleValueMethod:"+e);
		e.printStackTrace();
	}
	return measureDoubleValue;
}

}
