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

public class CIsEqFanTest_DD extends EgTest_DD {
	boolean uploadStatus= false;
	private CIsEqFanTest obj = null;
	//Constructor
	public CIsEqFanTest_DD(String args) {
	super(args);
	}
	 /**
	  * Prints the 6 stored fields for the fan instance, then uploads the results.
	  */
	 public void OperState_dd(String gid,String hid,String machine,String OperStateVal,String opmMeasureName,String strParams,String opmMeasureVal,String parentId,String bParams,String entityLabel,EgTest test) {
	try {
	obj = (CIsEqFanTest) test;
	Hashtable ddList = obj.ddHash;
	if (ddList ==null || ddList.size() == 0)  {
	return;
	}
	//Correct the opmMeasureVal (Remove + if used by UI)
	String opmMeasureValNew = "";
	// Without a leading "+", the key stays empty and no row is found.
	if (opmMeasureVal.startsWith("+")) {
	opmMeasureValNew = opmMeasureVal.substring(1,opmMeasureVal.length());
	}
	//Get the list - DD value in the same order as in the test
	ArrayList al = (ArrayList) ddList.get(opmMeasureValNew);
	// Matches the 6 values stored by CIsEqFanTest, with speed second.
	if (al == null || al.size() < 6) {
	return;
	}
	int index = 0;
	//Raw Data (String)
	String entityInstance = (String) al.get(index++);
	String speedVal = (String) al.get(index++);
	String FanModuleId = (String) al.get(index++);
	String sourceCode = (String) al.get(index++);
	String instanceID = (String) al.get(index++);
	String name = (String) al.get(index++);
	//Add the raw data as one line 
	addLine(entityInstance+fieldSep+speedVal+fieldSep+FanModuleId+fieldSep+sourceCode+fieldSep+instanceID+fieldSep+name); 
	} catch (Exception e) {
	logToErrorFile("Error","CIsEqFanTest_DD " + e.toString());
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
