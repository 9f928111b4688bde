/*
 * Runs a PowerShell script for each cycle and turns each output line into per-instance measures
 * plus a list of detailed diagnosis strings. Each line is split on "#~#" into at least 31 fields.
 * Field 0 is the instance key, fields 1 to 19 become measures, and fields 20 to 30 are stored in
 * ddHash. computeMeasures rebuilds ddHash on every run. CIsCompRackUnitTest_DD later reads it by
 * the same instance key to write one diagnosis line.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <table>
 * 	<tr>
 * 		<td>This test measures basic information about Computer Rack Unit like power state, health status, memory level, source state etc.  </td>
 * 		<td>The Test is not a collection Test. It measures for each child instance found.</td>
 * 	</tr>
 * </table>
 */
public class CIsCompRackUnitTest extends CIsTestBase{
	/**
	 * Maps each instance name to an ArrayList of the 11 diagnosis strings, in field order 20 to
	 * 30. It is public so the DD class can read it directly, and it is replaced rather than
	 * cleared whenever it is reset.
	 */
	public Hashtable ddHash = new Hashtable();
	
	//Provide constructor 
	public CIsCompRackUnitTest(String args[]) {
		super(args);
	}
	
	@Override
	public void freeTest() {
	// Swapping in an empty table means the DD reader finds no rows until computeMeasures fills it
	// again.
	ddHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable test)	{ 
		try {
			// The reset comes before the credential check, so a run that returns early leaves no
			// diagnosis rows from an earlier cycle.
			this.ddHash  = new Hashtable();
			if (!isValidUserPwd()) return;
			String cmd = EgInstallInfo.getInstallDir() + "/lib/CIsCompRackUnitTest.ps1";
			// When signed scripts are enabled, the script under bin/PSSignedScripts is used
			// instead of the one under lib. In either case the key ID and key file path are then
			// appended as two single-quoted arguments.
			if(EgMainAgent.isPSSignedScriptEnabled)
				cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsCompRackUnitTest.ps1";
						cmd = cmd + " '" + keyID + "' '" + keyFilePath + "'";
			ArrayList result = getCommandOutput(cmd);  
			//No results so return
			int rowCount = result.size();
			// No output lines means no instances, so no measures are added this cycle.
			if (rowCount == 0) return;
			String strValue = "";
			ArrayList al = null;
			//Parse the PS result  
			for (int i=0; i < rowCount; i++) {
				strValue = (String) result.get(i);
				if (strValue == null || strValue.trim().length() == 0) continue;
				al = myTokenizer(strValue,"#~#");
				// A row needs at least 31 fields: 1 key, 19 measure fields and 11 diagnosis
				// fields. Shorter rows are skipped and any fields past 31 are ignored.
				if (al.size() < 31) continue;
				int index = 0;
				// index advances one field per read, so the order of these reads must match the
				// script's column order exactly.
				String entityInstance = (String) al.get(index++);
				//Raw Data (String)
				String operPowerStateVal = (String) al.get(index++);
				String presStateVal = (String) al.get(index++);
				String col3Val = (String) al.get(index++);
				String totalMemoryVal = (String) al.get(index++);
				String col5Val = (String) al.get(index++);
				String sourceVal = (String) al.get(index++);
				String col7Val = (String) al.get(index++);
				String col8Val = (String) al.get(index++);
				String col9Val = (String) al.get(index++);
				String col10Val = (String) al.get(index++);
				String col11Val = (String) al.get(index++);
				String col12Val = (String) al.get(index++);
				String col13Val = (String) al.get(index++);
				String col14Val = (String) al.get(index++);
				String col15Val = (String) al.get(index++);
				String col16Val = (String) al.get(index++);
				String col17Val = (String) al.get(index++);
				String col18Val = (String) al.get(index++);
				String col19Val = (String) al.get(index++);
				//Detailed diagnosis values (String)
				String col20Val = (String) al.get(index++);
				String col21Val = (String) al.get(index++);
				String col22Val = (String) al.get(index++);
				String col23Val = (String) al.get(index++);
				String col24Val = (String) al.get(index++);
				String col25Val = (String) al.get(index++);
				String col26Val = (String) al.get(index++);
				String col27Val = (String) al.get(index++);
				String col28Val = (String) al.get(index++);
				String col29Val = (String) al.get(index++);
				String col30Val = (String) al.get(index++);
				
				//Add the strings to Hashtable
				ArrayList dimList = new ArrayList();
				dimList.add(col20Val);
				dimList.add(col21Val);
				dimList.add(col22Val);
				dimList.add(col23Val);
				dimList.add(col24Val);
				dimList.add(col25Val);
				dimList.add(col26Val);
				dimList.add(col27Val);
				dimList.add(col28Val);
				dimList.add(col29Val);
				dimList.add(col30Val);
				// If two rows share an instance name, the later row's diagnosis list replaces the
				// earlier one.
				ddHash.put(entityInstance,dimList);
				//Raw Data (long)	
				//Convert to raw data List
				double operPowerStateVal_l = getBladeOperPowerState(operPowerStateVal);
				// The three state fields go through the base class's state helpers, while every
				// other numeric field is parsed with getDoubleValue.
				double presStateVal_l = getEquipmentPresenceState(presStateVal);
				double col3Val_l = getDoubleValue(col3Val);
				double totalMemoryVal_l = getDoubleValue(totalMemoryVal);
				double col5Val_l = getDoubleValue(col5Val);
				double sourceVal_l = getEquipmentState(sourceVal);
				double col7Val_l = getDoubleValue(col7Val);
				double col8Val_l = getDoubleValue(col8Val);
				double col9Val_l = getDoubleValue(col9Val);
				double col10Val_l = getDoubleValue(col10Val);
				double col11Val_l = getDoubleValue(col11Val);
				double col12Val_l = getDoubleValue(col12Val);
				double col13Val_l = getDoubleValue(col13Val);
				double col14Val_l = getDoubleValue(col14Val);
				double col15Val_l = getDoubleValue(col15Val);
				double col16Val_l = getDoubleValue(col16Val);
				double col17Val_l = getDoubleValue(col17Val);
				double col18Val_l = getDoubleValue(col18Val);
				double col19Val_l = getDoubleValue(col19Val);
				//Convert the value from KB to MB
				totalMemoryVal_l = totalMemoryVal_l/kbToMB;
				//Fixed placeholder values
				double placeholderVal1_l = -5.0;
				// These two fixed values fill measure positions 6 and 7, so the list holds 21
				// entries: 19 parsed fields plus 2 fixed values.
				double placeholderVal2_l = -5.0;
				//Measures in the same order as what is used for UI
				ArrayList measuresList = new ArrayList();
				measuresList.add(new Double(operPowerStateVal_l));
				measuresList.add(new Double(presStateVal_l));
				measuresList.add(new Double(col3Val_l));
				measuresList.add(new Double(totalMemoryVal_l));
				measuresList.add(new Double(col5Val_l));
				// Because of the two fixed values, sourceVal lands at position 8 rather than 6.
				// For example, col7Val is the 9th entry even though it is field 7.
				measuresList.add(new Double(placeholderVal1_l));
				measuresList.add(new Double(placeholderVal2_l));
				measuresList.add(new Double(sourceVal_l));
				measuresList.add(new Double(col7Val_l));
				measuresList.add(new Double(col8Val_l));
				measuresList.add(new Double(col9Val_l));
				measuresList.add(new Double(col10Val_l));
				measuresList.add(new Double(col11Val_l));
				measuresList.add(new Double(col12Val_l));
				measuresList.add(new Double(col13Val_l));
				measuresList.add(new Double(col14Val_l));
				measuresList.add(new Double(col15Val_l));
				measuresList.add(new Double(col16Val_l));
				measuresList.add(new Double(col17Val_l));
				measuresList.add(new Double(col18Val_l));
				measuresList.add(new Double(col19Val_l));
				//Add the measures to super  
				addNewMeasure(entityInstance,measuresList);
			}  
		} catch (Exception e)  {
			// An exception stops the remaining rows. Measures and ddHash entries already added for
			// earlier rows are kept, and the exception is printed, logged with its stack trace,
			// and not rethrown.
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
			e.printStackTrace();
			return;
		}
	}
}
