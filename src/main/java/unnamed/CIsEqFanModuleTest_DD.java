package unnamed;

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

public class CIsEqFanModuleTest_DD extends EgTest_DD {
	boolean uploadStatus= false;
	private CIsEqFanModuleTest obj = null;
	//Constructor
	public CIsEqFanModuleTest_DD(String args) {
	super(args);
	}
	 /**
	  * Prints the 5 stored fields for the fan module instance, then uploads the results.
	  */
	 public void OperState_dd(String gid,String hid,String machine,String OperStateVal,String opmMeasureName,String strParams,String opmMeasureVal,String parentId,String bParams,String entityLabel,EgTest test) {
	try {
	obj = (CIsEqFanModuleTest) test;
	Hashtable ddList = obj.ddHash;
	if (ddList ==null || ddList.size() == 0)  {
	return;
	}
	//Correct the opmMeasureVal (Remove + if used by UI)
	String opmMeasureValNew = "";
	// The key is the text after a leading "+"; otherwise the empty key matches no instance.
	if (opmMeasureVal.startsWith("+")) {
	opmMeasureValNew = opmMeasureVal.substring(1,opmMeasureVal.length());
	}
	//Get the list - DD value in the same order as in the test
	ArrayList al = (ArrayList) ddList.get(opmMeasureValNew);
	// Matches the 5 values stored by CIsEqFanModuleTest.
	if (al == null || al.size() < 5) {
	return;
	}
	int index = 0;
	//Raw Data (String)
	String entityInstance = (String) al.get(index++);
	String FanModuleId = (String) al.get(index++);
	String sourceCode = (String) al.get(index++);
	String instanceID = (String) al.get(index++);
	String name = (String) al.get(index++);
	//Add the raw data as one line 
	addLine(entityInstance+fieldSep+FanModuleId+fieldSep+sourceCode+fieldSep+instanceID+fieldSep+name); 
	} catch (Exception e) {
	logToErrorFile("Error","CIsEqFanModuleTest_DD " + e.toString());
	e.printStackTrace();
	}
	//Upload the files
	try
	{
	// Upload runs even when the print step threw.
	uploadStatus = uploadResults(gid,hid,OperStateVal, opmMeasureName,strParams,opmMeasureVal, parentId, bParams, entityLabel);
	if(uploadStatus)
	{
	return;
	}
	}
	catch(Exception e)
	{
	e.printStackTrace();
	logToErrorFile("Error","Exception while uploading");
	}
	}
}
