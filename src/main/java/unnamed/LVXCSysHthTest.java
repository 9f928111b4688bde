package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports a single health value read from one scalar oid.
 */
public class LVXCSysHthTest extends EgSnmpGenericTest {

	public LVXCSysHthTest(String[] args) {

		super(args);

		setMeasureCount(1);
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable htable) {
		try {
			double value = getMeasure(".1.3.6.1.4.1.19046.11.1.1.4.1");
			// Any negative reading, including the -5 failure value, is normalised to -5.
			if(value<0){
				value = -5;
			}
			ArrayList tempValues = new ArrayList();
			tempValues.add(new Double(value));			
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
			// Only the last row's value is kept; a parse failure there gives -5.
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
