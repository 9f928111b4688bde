/*
 * Collects blade measures from the output of a PowerShell script. Each output line split on "#~#"
 * must have at least 27 tokens. Token 0 names the instance. Tokens 1 to 17 are parsed, two memory
 * values are derived, and nineteen doubles are sent to addNewMeasure. The instance name plus
 * tokens 18 to 26 are stored in the public ddHash, which CIsBladeTest_DD reads for diagnosis.
 * ddHash is replaced at the start of each run and by freeTest, so only the latest output is kept.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBladeTest extends CIsTestBase 
{
	/**
	 * Maps instance name to a ten-item list: the instance name, then tokens 18 to 26.
	 */
	public Hashtable ddHash = new Hashtable();
						
	public CIsBladeTest(String[] ci_thresholds) 
	{
		super(ci_thresholds);
	}
	
	@Override
	public void freeTest()
	{
		// A fresh table is assigned, so an older reference still sees the previous contents.
		ddHash = new Hashtable();		
	}//end of void freeTest()
	
	@Override
	public void computeMeasures(Hashtable thresholds)
	{
		double operabilityState	=	-1;
		double blade_adminPower	=	-1;
		double adminPower	=	-1;
		double operPower	=	-1;
		double operState	=	-1;
		double presence		=	-1;
		
		double totalMemory	=	-1;
		double Model_memory	=	-1;
		double Error_memory	=	-1;
		double Operable_memory	=	-1;
		double Percent_Operability_memory	=	-1;

		double Linkspeed	=	-1;
		double externalEthernetPorts	=	-1;
		double nics	=	-1;
		double  opernics	=	-1;
		double  mcs	=	-1;
		double operMc	=	-1;
		double  hbas	=	-1;
		double  cpus	=	-1;
		
		String property_val = "";
	
		ArrayList data = null;
		ArrayList each_cpuvalues = null;
		String outString = "";
		String token =null;
		try 
		{
			// The reset comes before the credential check, so stale entries vanish even when the
			// run returns early.
			ddHash = new Hashtable();
			if (!this.isValidUserPwd())
				return;			
			
			String psArg = "";			
			String psCommand = EgInstallInfo.getInstallDir()+"/lib/CIsBladeTest.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled)
				psCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CIsBladeTest.ps1";	
					
			// Both arguments are single-quoted, so each reaches the script as one argument.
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
				// Lines with fewer than 27 tokens produce neither a measure nor a ddHash entry.
				if (each_cpuvalues.size() >= 27)
				{
					property_val = (String) each_cpuvalues.get(0);	//instance No
					
					
					String dd18= (String)each_cpuvalues.get(18);
					String dd19= (String)each_cpuvalues.get(19);
					String dd20= (String)each_cpuvalues.get(20);
					String dd21= (String)each_cpuvalues.get(21);
					String dd22= (String)each_cpuvalues.get(22);
					String dd23= (String)each_cpuvalues.get(23);	
					String dd24= (String)each_cpuvalues.get(24);
					String dd25= (String)each_cpuvalues.get(25);
					String dd26= (String)each_cpuvalues.get(26);
					
					ArrayList dd_items = new ArrayList();
					dd_items.add(property_val);
					dd_items.add(dd18);
					dd_items.add(dd19);
					dd_items.add(dd20);
					dd_items.add(dd21);
					dd_items.add(dd22);
					dd_items.add(dd23);
					dd_items.add(dd24);
					dd_items.add(dd25);
					dd_items.add(dd26);
					// A repeated instance name replaces its earlier entry.
					ddHash.put(property_val,dd_items);
					
					token = (String)each_cpuvalues.get(1);
					// Tokens 1 and 2 are both mapped with getEquipmentOperabilityState. adminPower
					// (token 3) uses the memory admin-state mapping.
					operabilityState = getEquipmentOperabilityState(token);
					
					token = (String)each_cpuvalues.get(2);
					operState = getEquipmentOperabilityState(token);
					
					token = (String)each_cpuvalues.get(3);
					adminPower = getMemAdminState(token);
					
					token = (String)each_cpuvalues.get(4);
					operPower = getBladeOperPowerState(token);
					
					token = (String)each_cpuvalues.get(5);
					// The variable presence takes the getEquipmentState mapping of token 5.
					// blade_adminPower takes the presence mapping of token 6.
					presence = getEquipmentState(token);
					
					token = (String)each_cpuvalues.get(6);
					blade_adminPower = getEquipmentPresenceState(token);
					
					//Memory
					token = (String)each_cpuvalues.get(7);	//total memory
					
					// totalMemory is kept as parsed, while tokens 8 and 9 are divided by byteToMB,
					// so the units can differ.
					totalMemory = getDoubleValue(token);
					
					token = (String)each_cpuvalues.get(8);
					Model_memory = getDoubleValue(token) / byteToMB;
					
					token = (String)each_cpuvalues.get(9);
					Error_memory = getDoubleValue(token) / byteToMB;
					
					//Processor
					token = (String)each_cpuvalues.get(10);
					// cpus comes from token 10 and the network counts from tokens 11 to 17, all
					// without conversion.
					cpus = getDoubleValue(token);
					
					token = (String)each_cpuvalues.get(11);
					Linkspeed = getDoubleValue(token); 
					token = (String)each_cpuvalues.get(12);
					externalEthernetPorts = getDoubleValue(token); 
					token = (String)each_cpuvalues.get(13);
					nics = getDoubleValue(token);
					token = (String)each_cpuvalues.get(14);
					opernics = getDoubleValue(token);
					token = (String)each_cpuvalues.get(15);
					mcs = getDoubleValue(token);
					token = (String)each_cpuvalues.get(16);					
					operMc = getDoubleValue(token);
					token = (String)each_cpuvalues.get(17);					
					hbas = getDoubleValue(token);
					
					//Percentage of operable memory
					Operable_memory = Model_memory - Error_memory;
					// Example: Model_memory 8192 and Error_memory 1024 give Operable_memory 7168
					// and 87.5 percent. With Model_memory 0, this double division gives NaN, or
					// negative infinity when Error_memory is positive, rather than throwing.
					Percent_Operability_memory = (Operable_memory/Model_memory)*100.00;
					// The nineteen values are not in token order. The two derived memory values
					// come right after Error_memory, and cpus comes after them. Downstream, a
					// measure is identified by its position in this list.
					ArrayList listVal = new ArrayList();
					listVal.add(new Double(operabilityState));
					listVal.add(new Double(operState));
					listVal.add(new Double(adminPower));
					listVal.add(new Double(operPower));
					listVal.add(new Double(presence));
					listVal.add(new Double(blade_adminPower));
					listVal.add(new Double(totalMemory));
					listVal.add(new Double(Model_memory));					
					listVal.add(new Double(Error_memory));
					listVal.add(new Double(Operable_memory));
					listVal.add(new Double(Percent_Operability_memory));
					listVal.add(new Double(cpus));
					
					listVal.add(new Double(Linkspeed));
					listVal.add(new Double(externalEthernetPorts));
					listVal.add(new Double(nics));
					listVal.add(new Double(opernics));
					listVal.add(new Double(mcs));
					listVal.add(new Double(operMc));
					listVal.add(new Double(hbas));
					addNewMeasure( property_val,listVal);
				}
			}
		}
		catch(Exception ex)
		{ 
			// An exception stops the remaining lines. Measures and ddHash entries added before it
			// remain.
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+ex);
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,stackTrace);
			ex.printStackTrace();			
		}
	} //end of computeMeasures
}//end of class CIsBladeTest
