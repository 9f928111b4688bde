/*
 * Reads one numeric SNMP value and reports it as the test's single measure, with -5 when the read
 * fails or the value is negative.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PzCPUTest extends EgSnmpGenericTest 
{
	public PzCPUTest( String argsStr[] ) 
	{
		super( argsStr);
		setMeasureCount( 1 );	
		isNewDynamicInfoTest=true;
	}
	
	
/*Agent - CPU Performance Test*/	
	public void computeMeasures( Hashtable configInfo ) 
	{		
		try
		{		
			//pzCpuTest1
			double cpuPer = getMeasure(".1.3.6.1.4.1.32853.1.3.1.1.1");	
			System.out.println(entity+" cpu usage1 "+cpuPer);
			// Any negative reading, including the -5 that getMeasure returns on failure, is
			// reported as -5.
			if(cpuPer <0)
				cpuPer = -5;
			
			
			ArrayList<Double> measureList=new ArrayList<Double>();
			measureList.add(new Double(cpuPer)); //0			
			
			System.out.println(entity+"=======>_measureList"+measureList);		
			addNewMeasure(measureList);			
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
			e.printStackTrace();
	   }						
	}
	
	/**
	 * Runs the SNMP query for the OID, then walks rhs for each index of lhs. A parsable entry
	 * replaces the result, a null entry resets it to -5, and a failed parse keeps the previous
	 * value, so the last usable entry wins. A failed query returns -5.
	 */
	public double getMeasure(String oid)
	{
		boolean result =runSnmpCmdForOid(oid);
		double out = -5;
		String OID_NAME = null;
		System.out.println(entity+"=======>_result"+result);	
		if(result){
			for(int ix = 0; ix < lhs.length; ix++) {
				OID_NAME = rhs[ix];
				System.out.println(entity+" rname1 "+OID_NAME);	
				if(OID_NAME != null){
					try{
						out = Double.parseDouble(OID_NAME);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else
					out=-5;
			}
		}
		
		return out;
	}
	

}
