package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <table>
 * 	<tr>
 * 		<td>This test measures basic information about Computer Rack Unit like power state, health status, memory level, source state etc.  </td>
 * 		<td>The Test is not a collection Test. It measures for each child instance found.</td>
 * 	</tr>
 * 	<tr>
 * 		<td><b>Status Measures</b></td>
 * 		<td>OperPowerState - Measurement on the availability status of Operational Power State<br>
 * 		</td>
 * 	</tr>
 * </table>
 */
public class CIsCompRackUnitTest_DD extends EgTest_DD {
	boolean uploadStatus= false;
	private CIsCompRackUnitTest obj = null;
	//Constructor
	public CIsCompRackUnitTest_DD(String args) {
	super(args);
	}
	 /**
	  * Prints one diagnosis line for the instance named in opmMeasureVal, then uploads the
	  * results.
	  */
	 public void OperPowerState_dd(String gid,String hid,String machine,String OperPowerStateVal,String opmMeasureName,String strParams,String opmMeasureVal,String parentId,String bParams,String entityLabel,EgTest test) {
	try {
	obj = (CIsCompRackUnitTest) test;
	Hashtable ddList = obj.ddHash;
	// Without data from a finished computeMeasures run there is nothing to print, and nothing is
	// uploaded either.
	if (ddList ==null || ddList.size() == 0)  {
	return;
	}
	//Correct the opmMeasureVal (Remove + if used by UI)
	String opmMeasureValNew = "";
	// The lookup key is the text after a leading "+". Without a "+", the key stays empty and the
	// lookup finds nothing.
	if (opmMeasureVal.startsWith("+")) {
	opmMeasureValNew = opmMeasureVal.substring(1,opmMeasureVal.length());
	}
	//Get the list - DD value in the same order as in the test
	ArrayList al = (ArrayList) ddList.get(opmMeasureValNew);
	// Needs the 11 values stored by CIsCompRackUnitTest, in the same order.
	if (al == null || al.size() < 11) {
	return;
	}
	int index = 0;
	//Raw Data (String)
	String dimVal0 = (String) al.get(index++);
	String dimVal1 = (String) al.get(index++);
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
	addLine(dimVal0+fieldSep+dimVal1+fieldSep+dimVal2+fieldSep+dimVal3+fieldSep+dimVal4+fieldSep+dimVal5+fieldSep+dimVal6+fieldSep+dimVal7+fieldSep+dimVal8+fieldSep+dimVal9+fieldSep+dimVal10); 
	} catch (Exception e) {
	logToErrorFile("Error","CIsCompRackUnitTest_DD " + e.toString());
	e.printStackTrace();
	}
	//Upload the files
	try
	{
	// Reached even when the lookup above failed with an exception, but not after an early return.
	uploadStatus = uploadResults(gid,hid,OperPowerStateVal, opmMeasureName,strParams,opmMeasureVal, parentId, bParams, entityLabel);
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
