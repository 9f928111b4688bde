/*
 * Polls three SNMP values per cycle and reports them as three measures, the second turned from a
 * running counter into the increase since the previous poll. computeMeasures reads each value
 * through getMeasure, keeps the raw readings in prevList between calls, and uses getDiffVal for
 * the difference. The first call has no earlier reading and reports -5 for all three measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XAffDBTest extends EgSnmpGenericTest{
	
	 /**
	  * Raw readings from the previous computeMeasures call; it stays empty until the first call
	  * completes, which is why that call reports placeholders.
	  */
	 ArrayList prevList = new ArrayList();
	
	public BB12XAffDBTest(String args[]) {
		super(args);
		setMeasureCount(3);
		this.isNewDynamicInfoTest = true;
     }
	
	public void computeMeasures(Hashtable table) {

    	 try {
    		
    		String oid1 = ".1.3.6.1.4.1.3530.8.7.145.90.15.1.2";
    		String oid2 = ".1.3.6.1.4.1.3530.8.7.145.90.15.1.12";
    		String oid3 = ".1.3.6.1.4.1.3530.8.7.145.90.15.1.16";
    		
    		double measuredValue1 = getMeasure(oid1);
    		double measuredValue2 = getMeasure(oid2); // cumulative value
    		double measuredValue3 = getMeasure(oid3);
    		       		
           	ArrayList currList = new ArrayList();
            currList.add(new Double(measuredValue1));
           	currList.add(new Double(measuredValue2));
           	currList.add(new Double(measuredValue3));
           	
           	if(currList != null && currList.size() > 0)
           	{
           		Double double1 = (Double)currList.get(0);

           		Double double3 = null;
           				
           		if(currList.size() > 2) {
           			double3 = (Double)currList.get(2);	
           		}
           		
           		double diff_val = 0;
           		
           		if (prevList != null && prevList.size() > 0) {	
           			
           			// Example: a previous counter of 1000 and a current one of 1250 give 250; if
           			// the counter drops, say from 1250 to 100, getDiffVal yields -5.
           			Double double2 = ((Double)currList.get(1)).doubleValue();
           			Double double2prev = ((Double)prevList.get(1)).doubleValue();
           			boolean isKB = false;
           			diff_val = getDiffVal(double2, double2prev, isKB);
           			
           			ArrayList measureList = new ArrayList();

           			measureList.add(new Double(double1.doubleValue()));
           			measureList.add(new Double(diff_val));
           			
           			if(double3 != null) {
           				measureList.add(new Double(double3.doubleValue()));
           			}
           			
           			addNewMeasure(measureList);
           		} else {
           			
           			ArrayList measureList = new ArrayList();
               		
           			for(int i=0; i< 3; i++) {
           				measureList.add(new Double(-5));
           			}
           			           			
           			addNewMeasure(measureList);
               	}
           		
           		// Saves raw readings rather than differences, so the next call subtracts counter
           		// from counter.
           		prevList = (ArrayList)currList.clone();
           	}
           	           	
    	 } catch(Exception exception) {
    		 
    		 logToErrorFile("Error:", entity+",error occur in computeMeasures", exception.toString());
    		 exception.printStackTrace();
    	 }
    }
	
	/**
	 * Runs the SNMP query, then parses rhs entries across lhs.length indexes, so the last one
	 * wins. Returns -5 when the query reports failure, there are no entries, or the last entry
	 * does not parse.
	 */
	public double getMeasure(String oid)
	{
		boolean _result = runSnmpCmdForOid(oid);		
		double value = -5;
		
		Double double1 = null;
		
		System.out.println(entity+"=======>_result" + _result);
		
		if(_result)
		{	
			for(int i=0; i<lhs.length; i++)
			{	
				String dataFromAgent = rhs[i];
			
				try
				{					
					value = Double.parseDouble(dataFromAgent);	
					
				} catch(Exception exp) {
					
					value = -5;
					logToErrorFile("Error:", entity +",error occurred in getMeasure", exp.toString());
					exp.printStackTrace();
				}	
			}
		}
		
		return value;
	}
	
	/**
	 * Returns -5 when either value is negative, as a -5 from a failed read would be, or when the
	 * new value is below the old one. Otherwise returns the difference, divided by 1024 when kb is
	 * true.
	 */
	public double getDiffVal(double newval, double oldval, boolean kb) {
		  double diff = -5;
		  if(!(newval >= 0 && oldval >= 0)){
		   return diff;
		  }

		  diff = newval - oldval;
		  if(kb)
		   diff = diff/1024;
		  if(diff < 0){
		   diff = -5;
		  }
		  return diff;
	 }
}
