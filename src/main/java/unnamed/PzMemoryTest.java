/*
 * Reads memory capacity, initial and free values over SNMP and converts each by dividing by
 * 1048576. It reports the three values in that order, followed by initial as a percentage of
 * capacity. A failed read stays -5 after the conversion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//Agent - Memory Capacity,Free
public class PzMemoryTest extends EgSnmpGenericTest 
{
	ArrayList  prevList = new ArrayList();	
	
	public PzMemoryTest( String argsStr[] ) 
	{
		super( argsStr);
		setMeasureCount( 4 );	
		isNewDynamicInfoTest=true;
	}
	
	public void computeMeasures( Hashtable configInfo ) 
	{		
		try
		{					
			double capacity = getMeasure(".1.3.6.1.4.1.32853.1.3.1.2.3");
			double initial = getMeasure(".1.3.6.1.4.1.32853.1.3.1.2.1");
			double free  = getMeasure(".1.3.6.1.4.1.32853.1.3.1.2.2");	
		
			capacity = getGBVal(capacity,true); 			
			initial = getGBVal(initial,true);
			free = getGBVal(free,true);
											
			// Example: converted capacity 16 and initial 12 give 75. A capacity of zero gives
			// infinity or NaN, and a capacity of -5 gives a negative value.
			double p= (initial/capacity)*100;	
			
			ArrayList measureList=new ArrayList();
			measureList.add(new Double(capacity)); //0			
			measureList.add(new Double(initial)); //1			
			measureList.add(new Double(free)); //2	
			measureList.add(new Double(p)); //3
						
			// Four values are added in fixed order, which matches the count set in the
			// constructor.
			addNewMeasure(measureList);									
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
			e.printStackTrace();
	   }						
	}
	
	
	/**
	 * Prints each raw rhs entry, then keeps the last one that parses as a double; a failed query
	 * or no parsable entry returns -5.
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
					System.out.println(entity+" out1 "+OID_NAME);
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
	 * Returns v1 divided by 1048576 when toGB is set and v1 is non-negative, so 2097152 gives 2;
	 * negative input, or toGB false, gives -5.
	 */
	public double getGBVal(double v1,boolean toGB)	 
	{
		double val = -5;		
		
		if(v1 < 0)
			return val;
		else		
		{
			if( toGB )
			{
				val  = v1/(1024*1024);	
				if(val < 0)
					val = -5;
			}		
		}
		
		return val;
	}
	
	
}
