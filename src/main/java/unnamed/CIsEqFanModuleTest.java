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
public class CIsEqFanModuleTest extends CIsTestBase{
	/**
	 * Keyed by entity instance, holding 5 diagnosis strings per fan module for
	 * CIsEqFanModuleTest_DD.
	 */
	public Hashtable ddHash = new Hashtable();
	
	//Provide constructor 
	public CIsEqFanModuleTest(String args[]) {
		super(args);
	}
	
	@Override
	public void freeTest() {
	ddHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable test)	{ 
		try {
			// Reset every run, so instances missing from the current output are dropped.
			this.ddHash  = new Hashtable();
			if (!isValidUserPwd()) return;
			String cmd = EgInstallInfo.getInstallDir() + "/lib/CIsEqFanModuleTest.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled)
				cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEqFanModuleTest.ps1";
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
				// Needs 8 tokens: the instance, 3 measure values and 4 identifying fields.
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
				// The speed is a measure here and is not stored for diagnosis;
				// CIsEqFanModuleTest_DD reads these 5 values in this order.
				dimList.add(entityInstance);
				dimList.add(FanModuleId);
				dimList.add(sourceCode);
				dimList.add(instanceID);
				dimList.add(name);
				ddHash.put(entityInstance,dimList);
				//Raw Data (long)	
				//Convert to raw data List
				double opStateVal_l = getEquipmentOperabilityState(opStateVal);
				double presStateVal_l = getEquipmentPresenceState(presStateVal);
				double speedVal_l = getDoubleValue(speedVal);
				//Measures in the same order as what is used for UI
				ArrayList measuresList = new ArrayList();
				// Three measures per instance: operability state, presence state and speed.
				measuresList.add(new Double(opStateVal_l));
				measuresList.add(new Double(presStateVal_l));
				measuresList.add(new Double(speedVal_l));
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
