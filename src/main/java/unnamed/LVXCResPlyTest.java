package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports two scalar counts as one unnamed measure row, alarm count first and event count second.
 */
public class LVXCResPlyTest extends EgSnmpGenericTest {

	public LVXCResPlyTest(String[] args) {

		super(args);

		setMeasureCount(2);
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable htable) {
		try {
			double alarmCount = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.2.2.1");
			double eventCount = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.2.2.2");
			
			ArrayList tempValues = new ArrayList();
			tempValues.add(new Double(alarmCount));
			tempValues.add(new Double(eventCount));
			
			addNewMeasure(tempValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method runs the snmp command for the given oid and returns
	 * the last value of the result as a double (-5 if it cannot be parsed)
	 * @param oid
	 * @return double value
	 */
	public double getMeasure(String oid){
		boolean flag = runSnmpCmdForOid(oid);		
		String ip = "";
		double value = -5;
		if(flag){
			// Every returned row is parsed in turn, so only the last row's value survives; -5
			// results if the last one fails to parse or nothing is returned.
			for(int i=0; i<lhs.length; i++){					
				String temp = rhs[i];
				try{
					value = Double.parseDouble(temp);
				}catch(Exception ex){
					value = -5;
					ex.printStackTrace();
				}
			}	
		}
		return value;
	}
}
