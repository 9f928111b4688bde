package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <table>
 * 	<tr>
 * 		<td>This entity measures basic information of Chassis like health status.  </td>
 * 		<td>The Test is not a collection Test. It measures for each child instance found.</td>
 * 	</tr>
 * 	<tr>
 * 		<td><b>Status Measures</b></td>
 * 		<td>OperState - Measurement on the availability status of Operational State<br>
 * 		</td>
 * 	</tr>
 * </table>
 */
public class CIsEqChassisTest extends CIsTestBase{
	/**
	 * Keyed by entity instance, holding the 11 detailed diagnosis strings per row for
	 * CIsEqChassisTest_DD.
	 */
	public Hashtable ddHash = new Hashtable();
	
	//Provide constructor 
	public CIsEqChassisTest(String args[]) {
		super(args);
	}
	
	@Override
	public void freeTest() {
	ddHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable test)	{ 
		try {
			// Reset every run, so the diagnosis table holds only instances from the current
			// output.
			this.ddHash  = new Hashtable();
			if (!isValidUserPwd()) return;
			String cmd = EgInstallInfo.getInstallDir() + "/lib/CIsEqChassisTest.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled)
				cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEqChassisTest.ps1";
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
				// A row needs at least 18 tokens: the name, 7 measure values, the instance and 9
				// diagnosis values.
				if (al.size() < 18) continue;
				int index = 0;
				String entityName = (String) al.get(index++);
				//Raw Data (String)
				String opStateVal = (String) al.get(index++);
				String presStateVal = (String) al.get(index++);
				String col3Val = (String) al.get(index++);
				String col4Val = (String) al.get(index++);
				String col5Val = (String) al.get(index++);
				String col6Val = (String) al.get(index++);
				String col7Val = (String) al.get(index++);
				//The instance the measures are reported for
				String entityInstance = (String) al.get(index++);
				//Detailed diagnosis values (String)
				String col9Val = (String) al.get(index++);
				String col10Val = (String) al.get(index++);
				String col11Val = (String) al.get(index++);
				String col12Val = (String) al.get(index++);
				String col13Val = (String) al.get(index++);
				String col14Val = (String) al.get(index++);
				String col15Val = (String) al.get(index++);
				String col16Val = (String) al.get(index++);
				String col17Val = (String) al.get(index++);
				
				//Add the strings to Hashtable
				ArrayList dimList = new ArrayList();
				// Stored order is instance, name, then cols 9 to 17, giving 11 values;
				// CIsEqChassisTest_DD reads them in this same order.
				dimList.add(entityInstance);
				dimList.add(entityName);
				dimList.add(col9Val);
				dimList.add(col10Val);
				dimList.add(col11Val);
				dimList.add(col12Val);
				dimList.add(col13Val);
				dimList.add(col14Val);
				dimList.add(col15Val);
				dimList.add(col16Val);
				dimList.add(col17Val);
				ddHash.put(entityInstance,dimList);
				//Raw Data (long)	
				//Convert to raw data List
				double opStateVal_l = getEquipmentOperabilityState(opStateVal);
				double presStateVal_l = getEquipmentPresenceState(presStateVal);
				double col3Val_l = getDoubleValue(col3Val);
				double col4Val_l = getDoubleValue(col4Val);
				double col5Val_l = getDoubleValue(col5Val);
				double col6Val_l = getDoubleValue(col6Val);
				double col7Val_l = getDoubleValue(col7Val);
				//Measures in the same order as what is used for UI
				ArrayList measuresList = new ArrayList();
				measuresList.add(new Double(opStateVal_l));
				measuresList.add(new Double(presStateVal_l));
				measuresList.add(new Double(col3Val_l));
				measuresList.add(new Double(col4Val_l));
				measuresList.add(new Double(col5Val_l));
				measuresList.add(new Double(col6Val_l));
				measuresList.add(new Double(col7Val_l));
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
	/**
	 * Runs a single collection with an empty hashtable, using the given args.
	 */
	public static void main(String[] args) {
		Hashtable ht = new Hashtable();
		CIsEqChassisTest test = new CIsEqChassisTest(args);
		test.computeMeasures(ht);
	}

}
