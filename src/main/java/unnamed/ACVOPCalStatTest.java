/*
 * Reads one SNMP value, stored under index "1" beneath a fixed OID, and reports its rise since the
 * previous run as one measure. getMeasure runs the command and maps names to values,
 * getDoubleValue parses with -5.0 on failure, and getDiffValue computes the change. prevList
 * carries the last reading between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class ACVOPCalStatTest extends EgSnmpGenericTest{
	
	/**
	 * Last run's reading; while empty, -5.0 is reported instead of a change.
	 */
	ArrayList prevList = new ArrayList();
	
	public ACVOPCalStatTest(String[] inputParameters) {
		super(inputParameters);
		setMeasureCount(1);
		isNewDynamicInfoTest =true;
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		try {
			
			Hashtable measureHash= getMeasure(".1.3.6.1.4.1.5003.10.8.2.31.5.1.11");
			
			ArrayList<Double> list = null;
			ArrayList outer_list = new ArrayList();
			
			// When "1" is missing, outer_list stays empty, no measure is added, and prevList is
			// cleared.
			ArrayList keysList = Collections.list(measureHash.keys());
			
			if(keysList.contains("1")){
				String String1 = (String) measureHash.get("1");
				double doubleValue = getDoubleValue(String1);
				list = new ArrayList();
				list.add(new Double(doubleValue));
				outer_list = list;
			}
			else{
				System.out.println(entity+" error occured in addNewMeasure");
			}
			
			if(outer_list != null && outer_list.size() > 0){
				
				// the reported value is the change since the previous run
				if(prevList != null && prevList.size() > 0){
					double v1 = getDiffValue((Double) outer_list.get(0), (Double) prevList.get(0));
					
					ArrayList outList = new ArrayList();
					outList.add(new Double(v1));
					addNewMeasure(outList);
				}
				else{
					ArrayList outList = new ArrayList();
					outList.add(new Double(-5.0));
					addNewMeasure(outList);
				}
			}
			
			// Saved even when empty, so a missed reading makes the next run report -5.0.
			prevList = (ArrayList) outer_list.clone();
			
		} catch (Exception e) {
			System.out.println(entity+ ": Error in computeMeasure" + e);
		}
	}
	
	public Hashtable getMeasure(String oid){
		boolean flag=false;
		flag=runSnmpCmdForOid(oid);

		Hashtable measureHash = new Hashtable();

		String outText="";
		String errText="";
		
		try{
			if(flag){
				// Names beginning with '.' are skipped; each other name in lhs is mapped to the
				// rhs entry at the same index.
				for(int i=0;i<lhs.length;i++){
					if(!lhs[i].startsWith("."))
						measureHash.put(lhs[i],rhs[i]);
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Error :", entity + " error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}
		return measureHash;
	}
	
	private double getDoubleValue(String str){
		double val = -5.0;
		try{
			val = Double.parseDouble(str);
		}
		catch(Exception e){
			val = -5.0;
			System.out.println(entity+ " Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return val;
	}
	
	private double getDiffValue(double nToEvaluate, double previousRunValue){
		double value = -5.0;
		
		try{
			// Previous 100 and current 130 give 30; a current value below the previous one, or a
			// negative previous value, gives -5.0.
			if(!(previousRunValue >= 0 && nToEvaluate >= previousRunValue)){
				value=-5.0;
			}
			else{
				value = (nToEvaluate - previousRunValue);
			}
			
		}catch(Exception e){
			value=-5.0;
			e.printStackTrace();
		}
		return value;
	}
}
