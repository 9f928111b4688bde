/*
 * Supplies the detailed diagnosis for the Processes measure. Processes_count_dd reads the ddHash
 * filled by WVDWinSystemTest.getDDInfo and turns each process name into a "name<fieldSep>count"
 * line. It then keeps the entries with the highest PID counts through topProcesses, adds them with
 * addLine and uploads the result. An early return on empty data skips the upload, while a caught
 * exception still reaches it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDWinSystemTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public WVDWinSystemTest_DD(String testDName)
	{
		super(testDName);
	}

	public void Processes_count_dd(String ddName, String ddType, String ddArg2, String ddArg3, String ddArg4, String ddArg5, String ddArg6, String ddArg7, String ddArg8, String ddArg9, EgTest test){
		Object o = null;
		try{
			Hashtable ddHash = ((WVDWinSystemTest)test).ddHash;
			if(ddHash == null || ddHash.size() == 0)
				return;
			// The key is ddArg6 without its first character; it must equal the hostname under
			// which getDDInfo stored the table.
			Hashtable procsTable = (Hashtable)ddHash.get(ddArg6.substring(1));
			if(procsTable == null || procsTable.size() == 0)
				return;
	
			ArrayList resultArr = new ArrayList();	
			Enumeration en = procsTable.keys();
			while(en.hasMoreElements()){
				String procName = (String)en.nextElement();
				ArrayList  pidList = (ArrayList)procsTable.get(procName);
				int pidCount = 0;
				if(pidList != null && pidList.size() > 0){
					pidCount = pidList.size();
				}
				// Strips surrounding double quotes from process names.
				if(procName.startsWith("\"")){
					procName = procName.substring(1);
				}
				if(procName.endsWith("\"")){
					procName = procName.substring(0,procName.length() - 1);
				}
				resultArr.add(procName+fieldSep+pidCount);
			}
			resultArr = topProcesses(resultArr);
			if(resultArr == null || resultArr.size() == 0){
				return;
			}else{
				int size = resultArr.size();
				for(int i = 0; i < size; i++){
					String tmpStr = (String)resultArr.get(i);
					addLine(tmpStr);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		try{
			uploadStatus = uploadResults(ddName, ddType, ddArg3, ddArg4, ddArg5, ddArg6, ddArg7, ddArg8, ddArg9);
			if(uploadStatus){
			}
		
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Parses each "name<fieldSep>count" line, sorts names and counts together by count in
	 * descending order, and returns at most ten entries with a positive count; for example, counts
	 * 7, 12, 9 come back as 12, 9, 7. Lines without two fields, or with a non-numeric count, end
	 * up with 0 and are dropped.
	 */
	private ArrayList topProcesses(ArrayList resultArr){
		if(resultArr == null ||resultArr.size() == 0)
			return null;
		int size = resultArr.size();
		ArrayList returnArr = new ArrayList();
		int[] valueArr = new int[size];
		String[] nameArr = new String[size];
		String tmpStr = "";
		int retVal = 0 ;
		for(int i = 0; i < size; i++){
			tmpStr = (String)resultArr.get(i);
			if(tmpStr == null || tmpStr.length() == 0)
				continue;
			StringTokenizer st = new StringTokenizer(tmpStr, fieldSep);
			int count = 0;
			if(st.countTokens() >= 2){
				count = 2;
			}else
				continue;
			String val1, val2;
			val1 = st.nextToken().trim();
			val2 = st.nextToken().trim();
			int val = 0;
			if(val2 != null && val2.length() > 0){
				try{
					val = Integer.parseInt(val2);
				}catch(Exception ex){}
			}
			nameArr[i] = val1;
			valueArr[i] = val;
		}
		
		// Begin sorting the values
		
		for(int i = 0; i < size; i++) {
			// For each i, swapping with every earlier smaller value leaves positions 0 to i in
			// descending order.
			for(int j = 0; j < i; j++) {
				if(valueArr[i] > valueArr[j]){
					int tmp = valueArr[i];
					valueArr[i] = valueArr[j] ;
					valueArr[j] = tmp;
					
					// swap the process name also
					String szTmp = nameArr[i];
					nameArr[i] = nameArr[j];
					nameArr[j] = szTmp;
				}
			}
		}
		// Completed Sorting
		
		tmpStr = "";
		for(int i = 0; i < valueArr.length; i++){
			if(i < 10){
				if(valueArr[i] > 0)
					returnArr.add(nameArr[i] + fieldSep + valueArr[i]);			
			}else 
				break;	
		}
		return returnArr;
	}	

}
