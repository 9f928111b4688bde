/*
 * Reports a health flag for each disk from SNMP. getMeasure walks two OIDs into tables keyed the
 * same way, one of disk descriptions and one of condition strings, and computeMeasures joins them
 * by key. Each disk gets a one-value row named by its description: 1 when the condition reads
 * Normal, in any case with surrounding spaces ignored, and 0 otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LVXCDiskStatTest extends EgSnmpGenericTest{

	/**
	 * Ensures the empty-description error is logged only on the first failing cycle, not on every
	 * poll.
	 */
	boolean isFirst=true;
	
	public LVXCDiskStatTest(String arg[]) {
		super(arg);
		setMeasureCount(1);		
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
	
		try{
			Hashtable diskDescTable = getMeasure(".1.3.6.1.4.1.19046.11.1.1.12.2.1.2");
			Hashtable diskCondTable = getMeasure(".1.3.6.1.4.1.19046.11.1.1.12.2.1.3");
			// No descriptions means no disks to report, so the cycle ends without rows.
			if(diskDescTable == null || diskDescTable.size() == 0  ){
				if(isFirst) {
					logToErrorFile("Error :" ,entity + " error occured in getMeasure for targetHost:" , targetHost);
					isFirst=false;
				}				
				return;
			}
			Enumeration iterator = diskDescTable.keys();
			while(iterator.hasMoreElements()) {
                String dirName = (String)iterator.nextElement();
                String diskDesc = (String)diskDescTable.get(dirName);
                String diskCond = (String)diskCondTable.get(dirName);
                double diskCondO = -5;
                // only a "Normal" condition counts as healthy
                if(diskCond.trim().equalsIgnoreCase("Normal"))
                	diskCondO = 1;
                else
                	diskCondO = 0;
				
                ArrayList measures = new ArrayList();
				measures.add(new Double(diskCondO));
				addNewMeasure(diskDesc, measures);
            }			
			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public Hashtable getMeasure(String param){
		
		// After a successful run, lhs[i] and rhs[i] are paired by index and keys starting with a
		// dot are skipped. A failed run yields an empty table rather than null.
		boolean flag = runSnmpCmdForOid(param);
		Hashtable tempValue = new Hashtable();
		String measure = "";
		String reportingName = "";
		try
		{		
			if(flag) 
			{	
				for(int i=0 ; i< lhs.length ; i++ )
				{					
					if(!lhs[i].startsWith(".")) {
						tempValue.put( lhs[i], rhs[i]);
						}
				}
					
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Error :" ,"ChsClDiskInfoTest error occured in getMeasure" , ex.toString());
			ex.printStackTrace();			
		}    
		return tempValue;
	}

	private double getDoubleValue(String value){
		
		double returnValue= -5;
		try
		{
			returnValue= (Double.parseDouble(value));
		}catch(Exception ex){
			System.out.println("Exception in getDoubleValueMethod:"+ ex);
			ex.printStackTrace();
		}
		
		return returnValue;
	}
}
