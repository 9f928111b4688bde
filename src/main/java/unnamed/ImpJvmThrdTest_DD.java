/*
 * Turns the thread rows that ImpJvmThrdTest stored for one host into detailed diagnosis lines and
 * sends them with uploadResults. RunningThreads_dd is the public entry and hands everything to
 * generic_dd.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImpJvmThrdTest_DD extends EgTest_DD {	
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	public ImpJvmThrdTest_DD (String testName) {
		super(testName);
		System.out.println("Called : "+className);
	}
	
	/**Builds the detailed diagnosis lines from the test's JVM thread list and uploads them*/
	private void generic_dd(String host,String port, String testName, String reportingName, String applName, String hostName, String strInfo,String itemName, String itemValue, String data,EgTest mTest,String mapName)	{
		try {
			ImpJvmThrdTest lTest = (ImpJvmThrdTest)mTest;
			ArrayList strListDD = new ArrayList();
			String nameValue = "";
			String strInfoName = "";	
			// Only a strInfo like "+node1:25000" is used: the leading "+" is dropped to form the
			// host:port key, and any other form leaves the key empty.
			if(strInfo.startsWith("+") && !strInfo.endsWith("*")) {
				strInfoName = strInfo.substring(1, strInfo.length());				
			}
			System.out.println("doDD : "+strInfo+" : trying to get the DD for key : "+strInfoName);
			if(lTest!=null) {
				strListDD  = (ArrayList)lTest.hshDDJVMThreadList.get(strInfoName);
			}
			// With no rows the method returns here, so the upload below is not attempted.
			if((strListDD == null) || (strListDD.size() < 1))
				return;
			StringBuffer sb = null;
			for(int i = 0; i < strListDD.size(); i++){
				sb = new StringBuffer();
				ArrayList ddItemList = (ArrayList)strListDD.get(i);				
				for(int k = 0; k < ddItemList.size(); k++){
					String str = String.valueOf(ddItemList.get(k));
					// String.valueOf turns a null element into "null", so only blank values become
					// "-".
					if(str == null || str.equals("") || (str.trim().length() == 0))
						str = "-";
					// Newlines and tabs become commas so each row stays on one line; fields are
					// joined by fieldSep with no trailing separator.
					str = str.trim().replaceAll("\n",",").replaceAll("\t",",");
					if(k == (ddItemList.size() -1))
						sb.append(str);
					else
						sb.append(str).append(fieldSep);
				}
				int hashetSize = sb.toString().length() +1;
				System.out.println(className+" strInfo: "+strInfoName+" fieldname: "+ mapName+" DD character size:"+hashetSize +" ,List: "+sb.toString());
				addLine(sb.toString());
			}
		} catch(Exception e) {
			System.out.println("Exception in "+className+mapName+":"+e.toString());
			e.printStackTrace();
		}				
		// The upload runs even if building the lines failed part way, sending whatever addLine had
		// already received.
		try {
			uploadStatus =  uploadResults(host,port, reportingName, applName, hostName, strInfo, itemName, itemValue, data);							
			System.out.println(className+" uploadStatus: "+uploadStatus);
			if(uploadStatus)
				return;
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading "+className);
			e.printStackTrace();
		}
	}

	/**
	 * Passes an empty mapName, which only appears in log output.
	 */
	public void RunningThreads_dd(String host,String port, String testName, String reportingName, String applName, String hostName, String strInfo,String itemName, String itemValue, String data,EgTest mTest) {
		generic_dd(host,port, testName, reportingName, applName, hostName, strInfo, itemName, itemValue, data,mTest,"");
	}
}
