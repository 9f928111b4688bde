/*
 * Collects processor-unit measures from the output of a PowerShell script. Each output line split
 * on "#~#" must have at least 16 tokens. Token 0 names the instance. Tokens 1 to 8 become eight
 * numeric measures sent to addNewMeasure. The instance name plus tokens 9 to 15 are stored in the
 * public ddHash, which CIsBProcsUnitTest_DD reads for diagnosis. ddHash is replaced at the start
 * of each run and by freeTest, so it only reflects the latest output.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBProcsUnitTest extends CIsTestBase 
{
	/**
	 * Maps instance name to an eight-item list: the instance name, then tokens 9 to 15.
	 */
	public Hashtable ddHash = new Hashtable();
						
	public CIsBProcsUnitTest(String[] ci_thresholds) 
	{
		super(ci_thresholds);
	}
	
	@Override
	public void freeTest()
	{
		// A new table is assigned instead of clearing the old one, so earlier references keep the
		// old contents.
		ddHash = new Hashtable();		
	}//end of void freeTest()
	
	@Override
	public void computeMeasures(Hashtable thresholds)
	{
		double admin	=	-1;
		double operState	=	-1;
		double presence	=	-1;
		double operStatus	=	-1;
		double cores	=	-1;
		double threads	=	-1;
		double maxspeed	=	-1;
		double voltage	=	-1;
				
		ArrayList data = null;
		ArrayList each_cpuvalues = null;
		String outString = "";
		String token =null;
		String property_val = "";
		try 
		{
			// The reset comes before the credential check, so stale entries are dropped even if
			// this run returns early.
			ddHash = new Hashtable();
			if (!this.isValidUserPwd())
				return;			
			
			String psArg = "";			
			String psCommand = EgInstallInfo.getInstallDir()+"/lib/CIsBProcsUnitTest.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled)
				psCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CIsBProcsUnitTest.ps1";	
					
			// Both arguments are single-quoted so each reaches the script as one argument.
			psArg = psCommand+" '"+keyID+"' '"+keyFilePath+"'";
			
			data = getCommandOutput(psArg);			
			int size = data.size();

			if (size == 0)
				return;
			
			for(int k =0;k< size;k++)
			{
				//Lines by lines
				outString = (String)data.get(k); 
				if (outString == null || outString.trim().length() == 0)
					continue;
				
				each_cpuvalues = myTokenizer(outString,"#~#");
				// Shorter lines are skipped silently. Extra tokens past index 15 are ignored.
				if (each_cpuvalues.size() >= 16)
				{
					property_val = (String) each_cpuvalues.get(0);	//instance No
					
					String dd9= (String)each_cpuvalues.get(9);
					String dd10= (String)each_cpuvalues.get(10);
					String dd11= (String)each_cpuvalues.get(11);
					String dd12= (String)each_cpuvalues.get(12);
					String dd13= (String)each_cpuvalues.get(13);
					String dd14= (String)each_cpuvalues.get(14);
					String dd15= (String)each_cpuvalues.get(15);
					ArrayList dd_items = new ArrayList();
					dd_items.add(property_val);
					dd_items.add(dd9);
					dd_items.add(dd10);
					dd_items.add(dd11);
					dd_items.add(dd12);
					dd_items.add(dd13);
					dd_items.add(dd14);
					dd_items.add(dd15);
					// A duplicate instance name overwrites the earlier entry.
					ddHash.put(property_val,dd_items);
					
					
					token = (String)each_cpuvalues.get(1);
					// admin and operState (tokens 1 and 2) are both mapped with
					// getEquipmentOperabilityState.
					admin = getEquipmentOperabilityState(token);
					
					token = (String)each_cpuvalues.get(2);
					operState = getEquipmentOperabilityState(token);
					
					token = (String)each_cpuvalues.get(3);
					presence = getEquipmentPresenceState(token);
					
					token = (String)each_cpuvalues.get(4);
					// operStatus is mapped with the sensor-threshold mapping, not the operability
					// one.
					operStatus = getEquipmentSensorThresholdStatus(token);
					
					token = (String)each_cpuvalues.get(5);
					// Cores, threads, max speed and voltage are parsed as plain numbers with no
					// unit conversion.
					cores = getDoubleValue(token);
					
					token = (String)each_cpuvalues.get(6);
					threads = getDoubleValue(token);
					
					token = (String)each_cpuvalues.get(7);
					maxspeed = getDoubleValue(token);
					
					token = (String)each_cpuvalues.get(8);
					voltage = getDoubleValue(token);
					
					// The values go in token order 1 to 8, and list position identifies each
					// measure.
					ArrayList listVal = new ArrayList();
					listVal.add(new Double(admin));
					listVal.add(new Double(operState));
					listVal.add(new Double(presence));
					listVal.add(new Double(operStatus));
					listVal.add(new Double(cores));
					listVal.add(new Double(threads));
					listVal.add(new Double(maxspeed));
					listVal.add(new Double(voltage));
					
					addNewMeasure( property_val,listVal);
				}//end of if(each_cpuvalues.size() >= 16)
			}//end of for of number of lines
		}
		catch(Exception ex)
		{ 
			// An exception abandons the remaining lines. Data already stored stays in ddHash and
			// in the measures.
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+ex);
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,stackTrace);
			ex.printStackTrace();			
		}
	} //end of computeMeasures
}//end of class CIsBProcsUnitTest
