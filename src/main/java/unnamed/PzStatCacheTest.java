/*
 * Reports five cache counters as the change since the previous run. Each run reads the counters
 * over SNMP into currList and compares them entry by entry with prevList through getDiffValue. On
 * the first run prevList is empty, so all five measures are -5. The current readings are then
 * copied into prevList, the only state that carries over to the next run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PzStatCacheTest extends EgSnmpGenericTest 
{
	/**
	 * Holds the five readings from the last completed run, in the order iops, discRead, bytesRead,
	 * bytesWrite, discWrite.
	 */
	ArrayList  prevList = new ArrayList();
		
	
	public PzStatCacheTest( String argsStr[] ) 
	{
		super( argsStr);
		setMeasureCount( 5 );
		isNewDynamicInfoTest= true;	
				
	}
	
	
/*Agent - Cache Statistics Test*/	
	public void computeMeasures( Hashtable configInfo ) 
	{		
		try
		{					
			double iops = getMeasure(".1.3.6.1.4.1.32853.1.4.2.1.7");	
			double discRead= getMeasure(".1.3.6.1.4.1.32853.1.4.2.1.8");	
			double bytesRead = getMeasure(".1.3.6.1.4.1.32853.1.4.2.1.9");	
			double bytesWrite= getMeasure(".1.3.6.1.4.1.32853.1.4.2.1.10");	
			double discWrite= getMeasure(".1.3.6.1.4.1.32853.1.4.2.1.11");	
			
			ArrayList currList = new ArrayList();
			currList.add(new Double(iops)); //0	
			currList.add(new Double(discRead)); //1	
			currList.add(new Double(bytesRead)); //2	
			currList.add(new Double(bytesWrite));//3	
			currList.add(new Double(discWrite));//4	
			
			// currList always holds five entries here, so this branch always runs.
			if(currList != null && currList.size()>0)
			{
				if(prevList != null && prevList.size()>0)
				{
					// Index positions must match the order used when currList was built, since
					// prevList is a copy of it.
					double currentVal0 = ((Double)currList.get(0)).doubleValue();
					double currentVal1 = ((Double)currList.get(1)).doubleValue();
					double currentVal2 = ((Double)currList.get(2)).doubleValue();
					double currentVal3 = ((Double)currList.get(3)).doubleValue();
					double currentVal4 = ((Double)currList.get(4)).doubleValue();
				
					
					double prevVal0 = ((Double)prevList.get(0)).doubleValue();
					double prevVal1 = ((Double)prevList.get(1)).doubleValue();
					double prevVal2 = ((Double)prevList.get(2)).doubleValue();
					double prevVal3 = ((Double)prevList.get(3)).doubleValue();
					double prevVal4 = ((Double)prevList.get(4)).doubleValue();
					
					// Example: iops 500 before and 650 now give 150; if either reading was -5, or
					// the counter went down, the measure is -5.
					double iops1 = getDiffValue(currentVal0,prevVal0, false);			
					double discRead1 = getDiffValue(currentVal1,prevVal1, false);			
					double bytesRead1 = getDiffValue(currentVal2,prevVal2, false);							
					double bytesWrite1 = getDiffValue(currentVal3,prevVal3, false);	
					double discWrite1 = getDiffValue(currentVal4,prevVal4, false);	
					
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(iops1)); //0	
					measureList.add(new Double(discRead1)); //1	
					measureList.add(new Double(bytesRead1)); //2	
					measureList.add(new Double(bytesWrite1));//3	
					measureList.add(new Double(discWrite1));//4	
										
					addNewMeasure(measureList);					
				}
				else
				{
					// With no previous readings, every measure is -5.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(-5)); //0	
					measureList.add(new Double(-5)); //1	
					measureList.add(new Double(-5)); //2	
					measureList.add(new Double(-5));//3	
					measureList.add(new Double(-5));//4
					addNewMeasure(measureList);					
				}
				
				// Stores this run's raw readings, including any -5 failures, which will make the
				// matching diffs on the next run -5.
				prevList=(ArrayList)currList.clone();				
			}				
												
		}
		catch(Exception e)
		{
			// An exception before the copy leaves prevList as it was, so the next run compares
			// against older readings.
			logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
			e.printStackTrace();
	   }						
	}
	
	
	/**
	 * Keeps the last rhs entry that parses as a double; a failed query or no parsable entry
	 * returns -5.
	 */
	public double getMeasure(String oid)
	{
		boolean result =runSnmpCmdForOid(oid);
		double out = -5;
		String OID_NAME = null;
		try{
			if(result){
				for(int ix = 0; ix < lhs.length; ix++) {
					OID_NAME = rhs[ix];
					try{
						out = Double.parseDouble(OID_NAME);
						System.out.println(entity+" out "+out);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return out;
	}
	
	
	
	/**
	 * Returns v1 minus v2, divided by 1048576 if toMB is set; a negative input or a negative
	 * difference gives -5, so (100, 40) gives 60 and (40, 100) gives -5.
	 */
	public double getDiffValue(double v1, double v2, boolean toMB)	 
	{
		double diff = -5;		
		
		if(v1 < 0 || v2< 0)
			return diff;
		
		diff  = v1 -v2;
		
		if(toMB)
			diff = diff/(1024*1024);
		
		if(diff < 0)
			diff = -5;
		
		return diff;
	}
	
}
