package unnamed;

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

public class CIsEqChassisTest_DD extends EgTest_DD {
	boolean uploadStatus= false;
	private CIsEqChassisTest obj = null;
	//Constructor
	public CIsEqChassisTest_DD(String args) {
	super(args);
	}
	 /**
	  * Prints one diagnosis line for a chassis instance, then uploads the results.
	  */
	 public void OperState_dd(String gid,String hid,String machine,String OperStateVal,String opmMeasureName,String strParams,String opmMeasureVal,String parentId,String bParams,String entityLabel,EgTest test) {
	try {
	obj = (CIsEqChassisTest) test;
	Hashtable ddList = obj.ddHash;
	if (ddList ==null || ddList.size() == 0)  {
	return;
	}
	//Correct the opmMeasureVal (Remove + if used by UI)
	String opmMeasureValNew = "";
	// Only a key with a leading "+" is stripped; any other key is looked up as an empty string and
	// is not found.
	if (opmMeasureVal.startsWith("+")) {
	opmMeasureValNew = opmMeasureVal.substring(1,opmMeasureVal.length());
	}
	//Get the list - DD value in the same order as in the test
	ArrayList al = (ArrayList) ddList.get(opmMeasureValNew);
	// Expects the 11 values stored by CIsEqChassisTest.
	if (al == null || al.size() < 11) {
	return;
	}
	int index = 0;
	//Raw Data (String)
	String entityInstance = (String) al.get(index++);
	String entityName = (String) al.get(index++);
	String dimVal2 = (String) al.get(index++);
	String dimVal3 = (String) al.get(index++);
	String dimVal4 = (String) al.get(index++);
	String dimVal5 = (String) al.get(index++);
	String dimVal6 = (String) al.get(index++);
	String dimVal7 = (String) al.get(index++);
	String dimVal8 = (String) al.get(index++);
	String dimVal9 = (String) al.get(index++);
	String dimVal10 = (String) al.get(index++);
	//Add the raw data as one line 
	addLine(entityInstance+fieldSep+entityName+fieldSep+dimVal2+fieldSep+dimVal3+fieldSep+dimVal4+fieldSep+dimVal5+fieldSep+dimVal6+fieldSep+dimVal7+fieldSep+dimVal8+fieldSep+dimVal9+fieldSep+dimVal10); 
	} catch (Exception e) {
	logToErrorFile("Error","CIsEqChassisTest_DD " + e.toString());
	e.printStackTrace();
	}
	//Upload the files
	try
	{
	// Runs after the print step whether it succeeded or threw, but not after an early return.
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
