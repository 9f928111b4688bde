/*
 * Trap test with one measure per call name: the count of stored entries for each call, taken after
 * storeOutputFromFile has run. If an entry has no stored output, finalValue keeps the previous
 * count, or 0 for the first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOTrapsTest extends EgLogSnmpTrapd {

	public HPStOTrapsTest(String[] initData) {
		super(initData);
		setMeasureCount(1);
	}
	
	@Override
	public void computeMeasures(Hashtable measureTable) {

		ArrayList<Double>[] alMeasures=new ArrayList[oValue.length];
		double finalValue=0;
		super.storeOutputFromFile();
		for(int i=0;i<oValue.length;i++){				
			alMeasures[i]=new ArrayList<Double>();
			if(al_StoreOutput!=null && al_StoreOutput[i]!=null)
			finalValue = al_StoreOutput[i].size();
			alMeasures[i].add(new Double(finalValue));
			addNewMeasure(callName[i],alMeasures[i]);
		}
		
	}

	
}
