package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <table>
 * 	<tr>
 * 		<td>This entity measures basic information like speed, health status etc.  </td>
 * 		<td>The Test is not a collection Test. It measures for each child instance found.</td>
 * 	</tr>
 * 	<tr>
 * 		<td><b>Status Measures</b></td>
 * 		<td>OperState - Measurement on the availability status of Operational State<br>
 * 		</td>
 * 	</tr>
 * </table>
 */
public class CIsEqFanTest extends CIsTestBase{
	/**
	 * Keyed by entity instance, holding 6 diagnosis strings per fan for CIsEqFanTest_DD.
	 */
	public Hashtable ddHash = new Hashtable();
	
	//Provide constructor 
	public CIsEqFanTest(String args[]) {
		super(args);
	}
	
	@Override
	public void freeTest() {
	ddHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable test)	{ 
		try {
			// Reset every run, so only current instances can be looked up.
			this.ddHash  = new Hashtable();
			if (!isValidUserPwd()) return;
			String cmd = EgInstallInfo.getInstallDir() + "/lib/CIsEqFanTest.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled)
				cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEqFanTest.ps1";
						cmd = cmd + " '" + keyID + "' '" + keyFilePath + "'";
			ArrayList result = getCommandOutput(cmd);  
			//No results so return
			int rowCount = result.size();
			if (rowCount == 0) return;
			String strValue = "";
			ArrayList al = null;
			//Parse the PS result  
			for (int i=0; i < rowCount; i++) {
				strValue = (String) result.get(i);
				if (strValue == null || strValue.trim().length() == 0) continue;
				al = myTokenizer(strValue,"#~#");
				// Needs 8 tokens, with the same column layout as CIsEqFanModuleTest.
				if (al.size() < 8) continue;
				int index = 0;
				String entityInstance = (String) al.get(index++);
				//Raw Data (String)
				String opStateVal = (String) al.get(index++);
				String presStateVal = (String) al.get(index++);
				String speedVal = (String) al.get(index++);
				String FanModuleId = (String) al.get(index++);
				String sourceCode = (String) al.get(index++);
				String instanceID = (String) al.get(index++);
				String name = (String) al.get(index++);	
				
				//Add the strings to Hashtable
				ArrayList dimList = new ArrayList();
				// Unlike the fan module test, the speed goes into the diagnosis list as raw text,
				// and it is not a measure here.
				dimList.add(entityInstance);
				dimList.add(speedVal);
				dimList.add(FanModuleId);
				dimList.add(sourceCode);
				dimList.add(instanceID);
				dimList.add(name);
				ddHash.put(entityInstance,dimList);
				//Raw Data (long)	
				//Convert to raw data List
				double opStateVal_l = getEquipmentOperabilityState(opStateVal);
				double presStateVal_l = getEquipmentPresenceState(presStateVal);
				//Measures in the same order as what is used for UI
				ArrayList measuresList = new ArrayList();
				// Only two measures are reported: operability state and presence state.
				measuresList.add(new Double(opStateVal_l));
				measuresList.add(new Double(presStateVal_l));
				//Add the measures to super  
				addNewMeasure(entityInstance,measuresList);
			}  
		} catch (Exception e)  {
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
			e.printStackTrace();
			return;
		}
	}

}
