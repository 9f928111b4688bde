/*
 * Reads capacity, initial and free values over SNMP and divides each by 1048576 through getGBVal.
 * It then reports all three along with initial as a percentage of capacity, in that order. A
 * failed read stays -5 after the conversion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PzCloudTest extends EgSnmpGenericTest 
{
	ArrayList  prevList = new ArrayList();
		
	
	public PzCloudTest( String argsStr[] ) 
	{
		super( argsStr);
		setMeasureCount( 4 );	
		isNewDynamicInfoTest=true;
				
	}
	
	
/*Agent - Cloud Capacity Test*/	
	public void computeMeasures( Hashtable configInfo ) 
	{		
		try
		{		
			//pzCloudTest
			double capacity = getMeasure(".1.3.6.1.4.1.32853.1.3.1.4.3");	
			double initial = getMeasure(".1.3.6.1.4.1.32853.1.3.1.4.1");	
			double free  = getMeasure(".1.3.6.1.4.1.32853.1.3.1.4.2");	
		
			capacity = getGBVal(capacity,true); 			
			initial = getGBVal(initial,true);
			free = getGBVal(free,true);
										
			// Uses the converted values: initial 2048 and capacity 8192 give 25. A capacity of -5
			// gives a negative result, and a zero capacity gives infinity or NaN, because double
			// division does not throw.
			double p= (initial/capacity)*100;	
			
			ArrayList measureList=new ArrayList();
			measureList.add(new Double(capacity)); //0			
			measureList.add(new Double(initial)); //1			
			measureList.add(new Double(free)); //2	
			measureList.add(new Double(p)); //3
			
			addNewMeasure(measureList);									
		}
		catch(Exception e)
		{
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
	 * Divides a non-negative value by 1048576, so 3145728 becomes 3. A negative input returns -5,
	 * and with toGB false even a non-negative input returns -5.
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
