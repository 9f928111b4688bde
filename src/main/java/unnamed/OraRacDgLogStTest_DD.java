/*
 * Adds the stored error text for one archive-destination status measurement as detailed-diagnosis
 * lines, reading it from the ddLogStatusHash that OraRacDgLogStTest fills, then uploads the
 * result. Errors while reading are printed and do not stop the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacDgLogStTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	public OraRacDgLogStTest_DD(String dbName) {
		super(dbName);
		System.out.println(" OraRacDgLogStTest_DD (Called):"+className);
	}
	public void Status_dd(String typeName, String testName, String deviceId, String deviceName,
			String monInstName, String description, String info, String longDescription, String severity, String flag,EgTest obj){
		
		try{
			// obj must be the OraRacDgLogStTest that produced the measure; its table has entries
			// only for destinations whose status was FULL or worse in the latest run.
			Hashtable ddLogStatusHash = ((OraRacDgLogStTest)obj).ddLogStatusHash;	
			System.out.println(" OraRacDgLogStTest_DD (ddHashtable):" + ddLogStatusHash);		
			String realInfo = "";
			// A '+' prefix is stripped to match the measure key, e.g. '+DB01/LOG_ARCHIVE_DEST_2'
			// becomes 'DB01/LOG_ARCHIVE_DEST_2'.
			if(info.startsWith("+")){
				realInfo = info.substring(1, info.length());
			}
			
			ArrayList getList = (ArrayList)ddLogStatusHash.get(realInfo);
			System.out.println(" OraRacDgLogStTest_DD realInfo : "+ realInfo + " (getList):"+ getList);
			int totalSize = 0;
			if (getList != null)
				totalSize = getList.size();
				
			String arrValue = "";
			for(int i=0; i<totalSize; i++){
			arrValue = (String)getList.get(i);
			System.out.println(" OraRacDgLogStTest_DD realInfo : "+ realInfo + " (getLine):" + arrValue);
			addLine(arrValue);
			}		
		}	catch(Exception e){
			System.out.println("Exception in " + className + ".Status_dd():" + e.toString());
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
