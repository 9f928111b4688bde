/*
 * Collects memory-array measures by running a PowerShell script with keyID and keyFilePath, then
 * parsing each output line split on "#~#". A line yields a measure only if it has at least five
 * tokens. Token 0 names the instance, and tokens 1 to 4 become four doubles in a fixed order
 * handed to addNewMeasure. Capacity and free memory are divided by byteToMB; consumed memory is
 * passed on as parsed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBMemArrayTest extends CIsTestBase 
{
	public CIsBMemArrayTest(String[] ci_thresholds) 
	{
		super(ci_thresholds);
	}
	
	@Override
	public void computeMeasures(Hashtable thresholds)
	{
		// -1 is the starting value of each measure, but every measure is reassigned before it is
		// added, so -1 never reaches addNewMeasure directly.
		double mem_operstate	= -1;
		double mem_capacity		= -1;
		double mem_consumed		= -1;
		double mem_free			= -1;	
		
		String property_val = "";
	
		ArrayList data = null;
		ArrayList each_cpuvalues = null;
		String outString = "";
		String token =null;
		try
		{
			// With invalid credentials the method returns before running the script, so no
			// measures are added for this cycle.
			if(!this.isValidUserPwd())
				return;			
			
			String psArg = "";			
			String psCommand = EgInstallInfo.getInstallDir()+"/lib/CIsBMemArrayTest.ps1";
			// When signed scripts are enabled, the same script name is taken from the
			// PSSignedScripts folder instead of lib.
			if(EgMainAgent.isPSSignedScriptEnabled)
				psCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CIsBMemArrayTest.ps1";	
					
			// Both arguments are wrapped in single quotes, so each is passed to the script as one
			// argument.
			psArg = psCommand+" '"+keyID+"' '"+keyFilePath+"'";
			
			data = getCommandOutput(psArg);			
			int size = data.size();

			if(size == 0)
				return;
			
			for(int k =0;k< size;k++)
			{
				//Lines by lines
				outString = (String)data.get(k); 
						
				// Blank or null lines are skipped rather than counted as malformed.
				if(outString == null || outString.trim().length() == 0)
					continue;
				
				each_cpuvalues = myTokenizer(outString,"#~#");
				// Lines with fewer than five tokens are ignored without logging, and tokens beyond
				// the fifth are never read.
				if(each_cpuvalues.size() >= 5)
				{
					property_val = (String)each_cpuvalues.get(0);	//instance
					
					token = (String)each_cpuvalues.get(1);
					mem_operstate = getEquipmentPresenceState(token);
					
					token = (String)each_cpuvalues.get(2);
					mem_capacity = getDoubleValue(token);
					
					token = (String)each_cpuvalues.get(3);
					mem_free= getDoubleValue(token);
					
					token = (String)each_cpuvalues.get(4);
					mem_consumed = getDoubleValue(token);
					
					//In MB
					mem_capacity = mem_capacity / byteToMB;
					mem_free = mem_free / byteToMB;
					
					// Only capacity and free memory are clamped to zero after conversion. A
					// negative consumed value is added unchanged.
					if(mem_capacity < 0) mem_capacity	=	0;
					if(mem_free < 0) mem_free	=	0;
					
					ArrayList listVal = new ArrayList();
					// The list order (state, capacity, free, consumed) is what gives each value
					// its meaning downstream.
					listVal.add(new Double(mem_operstate));
					listVal.add(new Double(mem_capacity));
					listVal.add(new Double(mem_free));
					listVal.add(new Double(mem_consumed));
					addNewMeasure(property_val,listVal);
				}//end of if(each_cpuvalues.size() >= 5)
			}//end of for of number of lines
		}
		catch(Exception ex)
		{ 
			// Any exception ends parsing for the rest of the output, but measures already added
			// are kept.
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+ex);
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,stackTrace);
			ex.printStackTrace();			
		}
	} //end of computeMeasures	
}//end of class CIsBMemArrayTest
