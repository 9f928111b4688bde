/*
 * Turns the name lists DirTest built in its last computeMeasures into detail lines and uploads
 * them, with one method for modified files and one for small files. Each method reads its table by
 * descriptor, walks the list two entries at a time and joins the name and parent directory with
 * fieldSep.
 */
package unnamed;

import java.util.ArrayList;

public class DirTest_DD extends EgTest_DD {

	boolean uploadStatus= false;
	
	public DirTest_DD(String testName) {
		super(testName);
	}
	
	public void Modified_files_dd(String tsStr, String entity, String cGroup, String cPath, String contextId, String session, String descriptor, String metric, 
			String metricType, String values, EgTest egTObj)
	{
		DirTest fTObj = (DirTest)egTObj;
		// A leading '+' on the descriptor is dropped to get the directory key, e.g. '+/var/log'
		// looks up '/var/log'.
		String key = descriptor;
		if(descriptor.startsWith("+") == true) {
			key=descriptor.substring(1,descriptor.length());
		}
		// Earlier lines are cleared first, so nothing stale remains when no list is found.
		clear();
		ArrayList list = (ArrayList)fTObj.ModFileTable.get(key);
		if(list == null) {
			return ;
		}
		int size = list.size();
		if(size == 0) {
			return ;
		}
		String fileName  = "";
		String parentDir = "";
		// Entries come in name, parent pairs, so i+1 relies on an even list size.
		for( int i=0;i<size; i=i+2) {
			fileName = (String)list.get(i);
			parentDir = (String)list.get(i+1);
			addLine(fileName + fieldSep + parentDir);
		}
		try {
			uploadStatus = uploadResults(tsStr, entity,
					cPath, contextId, session, descriptor, metric,
					metricType, values);
			
			if(uploadStatus == false) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}	
	
	
	/**
	 * Same steps as Modified_files_dd, reading minFileTable instead.
	 */
	public void Minimum_files_dd(String tsStr, String entity, String cGroup, String cPath, String contextId, String session, String descriptor, String metric, 
			String metricType, String values, EgTest egTObj)
	{
		DirTest fTObj = (DirTest)egTObj;
		String key = descriptor;
		if(descriptor.startsWith("+") == true) {
			key=descriptor.substring(1,descriptor.length());
		}
		clear();
		ArrayList list = (ArrayList)fTObj.minFileTable.get(key);
		if(list == null) {
			return ;
		}
		int size = list.size();
		if(size == 0) {
			return ;
		}
		String fileName  = "";
		String parentDir = "";
		for( int i=0;i<size; i=i+2) {
			fileName = (String)list.get(i);
			parentDir = (String)list.get(i+1);
			addLine(fileName + fieldSep + parentDir);
		}
		try {
			uploadStatus = uploadResults(tsStr, entity,
					cPath, contextId, session, descriptor, metric,
					metricType, values);
			
			if(uploadStatus == false) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
