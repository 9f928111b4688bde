/*
 * Reports four counter rates as the change between successive runs. Each run reads four SNMP
 * counters into currList. When prevList holds the last run's readings, it reports current minus
 * previous for each counter through getDiffValue; otherwise it reports -5 for all four. The
 * readings are then copied into prevList, the only state kept between runs, so the first run after
 * construction always reports -5s.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PzCloudStatTest extends EgSnmpGenericTest 
{
	/**
	 * Holds the previous run's four readings in the same OID order and is empty until a run
	 * completes.
	 */
	ArrayList  prevList = new ArrayList();
		
	
	public PzCloudStatTest( String argsStr[] ) 
	{
		super( argsStr);
		setMeasureCount( 4 );
		setConfigInfoTestFlag( true );		
				
	}
	
	
/*Agent - Cloud Statistics Test*/	
	public void computeMeasures( Hashtable configInfo ) 
	{		
		try
		{		
		
			//pzCloudStatTest
			double puts= getMeasure(".1.3.6.1.4.1.32853.1.4.2.2.1");	
			double gets= getMeasure(".1.3.6.1.4.1.32853.1.4.2.2.2");	
			double deletes = getMeasure(".1.3.6.1.4.1.32853.1.4.2.2.3");	
			double ldeletes= getMeasure(".1.3.6.1.4.1.32853.1.4.2.2.4");	
			
			ArrayList currList = new ArrayList();
			currList.add(new Double(puts)); //0	
			currList.add(new Double(gets)); //1	
			currList.add(new Double(deletes)); //2	
			currList.add(new Double(ldeletes));//3	
			
			// currList always has four entries at this point, so this branch always runs.
			if(currList != null && currList.size()>0)
			{
				if(prevList != null && prevList.size()>0)
				{
					double currentVal0 = ((Double)currList.get(0)).doubleValue();
					double currentVal1 = ((Double)currList.get(1)).doubleValue();
					double currentVal2 = ((Double)currList.get(2)).doubleValue();
					double currentVal3 = ((Double)currList.get(3)).doubleValue();
				
					
					double prevVal0 = ((Double)prevList.get(0)).doubleValue();
					double prevVal1 = ((Double)prevList.get(1)).doubleValue();
					double prevVal2 = ((Double)prevList.get(2)).doubleValue();
					double prevVal3 = ((Double)prevList.get(3)).doubleValue();
					
					// Example: 100 puts before and 130 now give 30, while a counter that drops
					// from 100 to 20 gives -5.
					double puts1 = getDiffValue(currentVal0,prevVal0, false);			
					double gets1 = getDiffValue(currentVal1,prevVal1, false);			
					double deletes1 = getDiffValue(currentVal2,prevVal2, false);							
					double ldeletes1 = getDiffValue(currentVal3,prevVal3, false);	
					
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(puts1)); //0	
					measureList.add(new Double(gets1)); //1	
					measureList.add(new Double(deletes1)); //2	
					measureList.add(new Double(ldeletes1));//3	
										
					addNewMeasure(measureList);					
				}
				else
				{
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(-5)); //0	
					measureList.add(new Double(-5)); //1	
					measureList.add(new Double(-5)); //2	
					measureList.add(new Double(-5));//3	
					
					addNewMeasure(measureList);					
				}
				
				// A shallow clone is enough here because the stored Double objects cannot change.
				prevList=(ArrayList)currList.clone();				
			}				
												
		}
		catch(Exception e)
		{
			// An exception before the clone leaves prevList as it was, so the next run compares
			// against the older readings.
			logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
			e.printStackTrace();
	   }						
	}
	
	
	/**
	 * Keeps the last rhs entry that parses as a double; a failed query or no parsable entry leaves
	 * -5.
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
	 * Returns v1 minus v2, divided by 1048576 when toMB is set. The result is -5 if either input
	 * or the difference is negative; for example, (5, -5) gives -5 and (200, 150, true) gives
	 * about 0.0000477.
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
