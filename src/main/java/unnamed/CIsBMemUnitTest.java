/*
 * Collects memory-unit measures from the output of a PowerShell script. Each output line split on
 * "#~#" must have at least 18 tokens. Token 0 names the instance. Tokens 1 to 10 become ten
 * numeric measures sent to addNewMeasure. Tokens 11 to 17, with the instance name in front, are
 * stored in the public ddHash for CIsBMemUnitTest_DD to read later. ddHash is replaced with an
 * empty table at the start of each computeMeasures run and by freeTest, so it only ever holds
 * entries from the latest run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBMemUnitTest extends CIsTestBase 
{
	/**
	 * Maps instance name to an eight-item list: the instance name, then tokens 11 to 17.
	 * CIsBMemUnitTest_DD reads this field directly.
	 */
	public Hashtable ddHash = new Hashtable();
						
	public CIsBMemUnitTest(String[] ci_thresholds) 
	{
		super(ci_thresholds);
	}
	
	@Override
	public void freeTest()
	{
		// A new empty table is assigned rather than the old one being cleared, so a DD object
		// still holding the old reference keeps seeing the old data.
		ddHash = new Hashtable();		
	}//end of void freeTest()
	
	@Override
	public void computeMeasures(Hashtable thresholds)
	{
		double Admin		= -1;
		double OperState	= -1;
		double OperPower	= -1;
		double Presence		= -1;
		double Thermal		= -1;
		double State		= -1;
		double Formfactor	= -1;
		double Size			= -1;
		double busfrequency	= -1;
		double DataWidth	= -1;
				
		ArrayList data = null;
		ArrayList each_cpuvalues = null;
		String outString = "";
		String token =null;
		String property_val = "";
		try
		{
			// The reset comes before the credential check, so entries from an earlier run are gone
			// even when this run returns early.
			ddHash = new Hashtable();
			if(!this.isValidUserPwd())
				return;			
			
			String psArg = "";			
			String psCommand = EgInstallInfo.getInstallDir()+"/lib/CIsBMemUnitTest.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled)
				psCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CIsBMemUnitTest.ps1";	
					
			// keyID and keyFilePath are each single-quoted, so each reaches the script as one
			// argument.
			psArg = psCommand+" '"+keyID+"' '"+keyFilePath+"'";
			
			data = getCommandOutput(psArg);			
			int size = data.size();

			// When the script prints nothing, ddHash is left empty and no measures are added.
			if(size == 0)
				return;
			
			for(int k =0;k< size;k++)
			{
				//Lines by lines
				outString = (String)data.get(k); 
						
				if(outString == null || outString.trim().length() == 0)
					continue;
				
				each_cpuvalues = myTokenizer(outString,"#~#");
				// Lines with fewer than 18 tokens add neither a measure nor a ddHash entry.
				if(each_cpuvalues.size() >= 18)
				{
					property_val = (String)each_cpuvalues.get(0);	//instance
					String dd11= (String)each_cpuvalues.get(11);
					String dd12= (String)each_cpuvalues.get(12);
					String dd13= (String)each_cpuvalues.get(13);
					String dd14= (String)each_cpuvalues.get(14);
					String dd15= (String)each_cpuvalues.get(15);
					String dd16= (String)each_cpuvalues.get(16);
					String dd17= (String)each_cpuvalues.get(17);
					ArrayList dd_items = new ArrayList();
					dd_items.add(property_val);
					dd_items.add(dd11);
					dd_items.add(dd12);
					dd_items.add(dd13);
					dd_items.add(dd14);
					dd_items.add(dd15);
					dd_items.add(dd16);
					dd_items.add(dd17);
					// A repeated instance name replaces the earlier ddHash entry, so the last line
					// for that instance wins.
					ddHash.put(property_val,dd_items);
					
					//Admin
					token = (String)each_cpuvalues.get(1);
					Admin = getMemAdminState(token);
					
					//Operstate
					token = (String)each_cpuvalues.get(2);
					// OperState and OperPower (tokens 2 and 3) are both mapped with
					// getEquipmentOperabilityState.
					OperState = getEquipmentOperabilityState(token);	
					
					//operpower
					token = (String)each_cpuvalues.get(3);
					OperPower = getEquipmentOperabilityState(token);
					
					//presence
					token = (String)each_cpuvalues.get(4);
					Presence = getEquipmentPresenceState(token);
					
					//Thermal
					token = (String)each_cpuvalues.get(5);
					Thermal = getEquipmentSensorThresholdStatus(token);
					
					//State
					token = (String)each_cpuvalues.get(6);
					State = getEquipmentState(token);
					
					//Formfactor
					token = (String)each_cpuvalues.get(7);
					Formfactor = getMemFormFactor(token);
					
					token = (String)each_cpuvalues.get(8);	//Size, converted to MB
					// The comparison ignores case, so "Unspecified" also gives -5. Any other text
					// is parsed and divided by byteToMB to get megabytes.
					if(token.equalsIgnoreCase("unspecified")) Size = -5;
					else Size = (getDoubleValue(token)) / byteToMB;
					
					token = (String)each_cpuvalues.get(9);	//Bus Frequency
					// Bus frequency and data width use the same -5 marker for "unspecified" but
					// are not unit-converted.
					if(token.equalsIgnoreCase("unspecified")) busfrequency = -5;
					else busfrequency = getDoubleValue(token);

					token = (String)each_cpuvalues.get(10);	//DataWidth
					if(token.equalsIgnoreCase("unspecified")) DataWidth = -5;
					else DataWidth = getDoubleValue(token);
					
					// The ten values go in token order 1 to 10, and this position is what
					// identifies each measure.
					ArrayList listVal = new ArrayList();
					listVal.add(new Double(Admin));
					listVal.add(new Double(OperState));
					listVal.add(new Double(OperPower));
					listVal.add(new Double(Presence));
					listVal.add(new Double(Thermal));
					listVal.add(new Double(State));
					listVal.add(new Double(Formfactor));
					listVal.add(new Double(Size));
					listVal.add(new Double(busfrequency));
					listVal.add(new Double(DataWidth));
					addNewMeasure(property_val,listVal);
				}
			}
		}
		catch(Exception ex)
		{ 
			// An exception stops processing of the remaining lines. ddHash and the measures keep
			// whatever was added before the failure.
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+ex);
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,stackTrace);
			ex.printStackTrace();			
		}
	} //end of computeMeasures
}//end of class CIsBMemUnitTest
