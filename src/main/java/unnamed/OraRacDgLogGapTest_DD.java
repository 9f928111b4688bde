/*
 * Fills the detailed-diagnosis lines for one log-gap measurement from the ddLogGapHash table of
 * the OraRacDgLogGapTest passed in, then uploads the result; a failure while reading the table is
 * printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacDgLogGapTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	public OraRacDgLogGapTest_DD(String dbName) {
		super(dbName);
		
	}
	public void Log_gap_status_dd(String typeName, String testName, String deviceId, String deviceName,
			String monInstName, String description, String info, String longDescription, String severity, String flag,EgTest obj){
		
		try{
			// obj must be an OraRacDgLogGapTest; any other type throws here and goes straight on
			// to the upload.
			Hashtable ddLogGapHash = ((OraRacDgLogGapTest)obj).ddLogGapHash;	
			String realInfo = "";
			// Only an info that begins with '+' gives a stripped lookup key, e.g. '+DB01/X' looks
			// up 'DB01/X'.
			if(info.startsWith("+")){
				realInfo = info.substring(1, info.length());
			}
			
			ArrayList getList = (ArrayList)ddLogGapHash.get(realInfo);
			int totalSize = 0;
			if (getList != null)
				totalSize = getList.size();
				
			String arrValue = "";
			for(int i=0; i<totalSize; i++){
			arrValue = (String)getList.get(i);
			addLine(arrValue);
			}	
		}	catch(Exception e){
			System.out.println("Exception in " + className + ".Log_gap_status_dd():" + e.toString());
			e.printStackTrace();
		}	
		try{
			uploadStatus = uploadResults(typeName, testName, deviceName, monInstName, description, info, longDescription, severity, flag);
			if(uploadStatus){
			}
		}catch(Exception e){
				logToErrorFile("Error", "Exception while uploading " + className);
				e.printStackTrace();
		}
	
	}
}
