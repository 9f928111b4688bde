/*
 * Reads seven SNMP values, named connection, login and registration counters in the code, and
 * reports them as one measure set. Each descriptor goes through getMeasure, which returns a single
 * double instead of a table. computeMeasures adds all seven in a fixed order whether or not each
 * read succeeded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ACTelSIPStatTest extends EgSnmpGenericTest {
	
	public ACTelSIPStatTest(String[] args){
		super(args);
		// Seven measures, one per descriptor walked in computeMeasures.
		setMeasureCount(7);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dynamicConParams){		
		try{
			final String sourceConnectionSuccess = ".1.3.6.1.4.1.5003.10.3.1.1.1.1";
			double sourceConnectionSuccessMeasure = getMeasure(sourceConnectionSuccess);

			final String sourceConnectionFail = ".1.3.6.1.4.1.5003.10.3.1.1.1.2";
			double sourceConnectionFailMeasure = getMeasure(sourceConnectionFail);

			final String destinationConnectionSucess = ".1.3.6.1.4.1.5003.10.3.1.1.1.3";
			double destinationConnectionSucessMeasure = getMeasure(destinationConnectionSucess);

			final String destinationConnectionFail = ".1.3.6.1.4.1.5003.10.3.1.1.1.4";
			double destinationConnectionFailMeasure = getMeasure(destinationConnectionFail);

			final String loginSuccess = ".1.3.6.1.4.1.5003.10.3.1.1.1.5";
			double loginSuccessMeasure = getMeasure(loginSuccess);

			final String registrationSuccess = ".1.3.6.1.4.1.5003.10.3.1.1.1.8";
			double registrationSuccessMeasure = getMeasure(registrationSuccess);

			final String registrationFailure = ".1.3.6.1.4.1.5003.10.3.1.1.1.9";
			double registrationFailureMeasure = getMeasure(registrationFailure);
 
			// The list always has seven entries; any failed read appears as -5.0 in its slot.
			ArrayList tmpList = new ArrayList();
			tmpList.add(new Double(sourceConnectionSuccessMeasure));
			tmpList.add(new Double(sourceConnectionFailMeasure));
			tmpList.add(new Double(destinationConnectionSucessMeasure));
			tmpList.add(new Double(destinationConnectionFailMeasure));
			tmpList.add(new Double(loginSuccessMeasure));
			tmpList.add(new Double(registrationSuccessMeasure));
			tmpList.add(new Double(registrationFailureMeasure));

			System.out.println(entity+": Measure list:"+tmpList);

			addNewMeasure(tmpList);

		}catch(Exception e){
			System.out.println(entity+": Error in computeMeasure"+e);
		}
	}

	// the following method gets the measure for descriptor provided and then returns the double value of it
	public double getMeasure(String descrString){
		boolean success = runSnmpCmdForOid(descrString);
		
		String exceptionText = "";
		double measure=-5.0;

		// Each row overwrites measure, so the last row wins: rows "3","x","7" give 7.0, while
		// "3","x" give -5.0. A failed walk or an empty result also returns -5.0, and rows are not
		// filtered by index here.
		if(success){ 
			for(int i=0;i<lhs.length;i++){
				String measureStr = rhs[i];
				try{
					measure = Double.parseDouble(measureStr);
				}catch(Exception e){
					measure=-5.0;
					System.out.println(entity+" Exception in getMeasure:"+e);
				}
			}
		}
		return measure;
	}
}
