/*
 * Reports two byte counters as the change between successive runs. The counters are read over SNMP
 * into currList and compared with the previous run's copy in prevList through getDiffValue. On the
 * first run both measures are -5. Each run then copies its readings into prevList for the next
 * comparison.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PzStatMetaTest extends EgSnmpGenericTest 
{
	/**
	 * Holds the two readings from the last completed run; empty until a run completes.
	 */
	ArrayList  prevList = new ArrayList();
		
	
	public PzStatMetaTest( String argsStr[] ) 
	{
		super( argsStr);
		setMeasureCount( 2 );		
		isNewDynamicInfoTest= true;			
	}
	
	
/*Agent - Meta Statistics Test*/	
	public void computeMeasures( Hashtable configInfo ) 
	{		
		try
		{					
			// Index 0 comes from the OID ending in 4.2 and index 1 from the OID ending in 4.1, and
			// the measures keep that order.
			double bytesIn= getMeasure(".1.3.6.1.4.1.32853.1.4.2.4.2");	
			double bytesOut= getMeasure(".1.3.6.1.4.1.32853.1.4.2.4.1");	
						
			ArrayList currList = new ArrayList();
			currList.add(new Double(bytesIn)); //0	
			currList.add(new Double(bytesOut)); //1	
									
			// currList always holds two entries here, so this branch always runs.
			if(currList != null && currList.size()>0)
			{
				if(prevList != null && prevList.size()>0)
				{
					double currentVal0 = ((Double)currList.get(0)).doubleValue();
					double currentVal1 = ((Double)currList.get(1)).doubleValue();
				
					
					double prevVal0 = ((Double)prevList.get(0)).doubleValue();
					double prevVal1 = ((Double)prevList.get(1)).doubleValue();
					
					// Example: 1000 bytes before and 1600 now give 600; a drop, or a -5 reading on
					// either side, gives -5.
					double bytesIn1 = getDiffValue(currentVal0,prevVal0, false);			
					double bytesOut1 = getDiffValue(currentVal1,prevVal1, false);			
						
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(bytesIn1)); //0	
					measureList.add(new Double(bytesOut1)); //1	
														
					addNewMeasure(measureList);					
				}
				else
				{
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(-5)); //0	
					measureList.add(new Double(-5)); //1	
					addNewMeasure(measureList);					
				}
				
				// A failed -5 reading is stored as well, which makes the matching measure on the
				// next run -5.
				prevList=(ArrayList)currList.clone();				
			}				
												
		}
		catch(Exception e)
		{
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
	 * Returns v1 minus v2, divided by 1048576 when toMB is set; it gives -5 whenever either input
	 * is negative or the difference is below zero.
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
