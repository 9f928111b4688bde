/*
 * Writes per-process GPU drill-down lines from a TermGPUUserTest's ddHash for one label and
 * uploads them. Rows are sorted by EgSorter, and rows with fewer than 12 columns are skipped. Each
 * kept row yields one line, whose display name depends on the test's isShowNvidiaData flag and on
 * EgMainAgent settings. Missing data returns before upload. An exception while building lines is
 * caught and ignored, and the upload still runs with whatever lines were added.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class TermGPUUserTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public TermGPUUserTest_DD(String name) {
		super(name);
	}

	public void GPU_utilization_dd(String sbName, String sbType, String sbDispName, String valueType, String unit, String category, String ddLabel, String timeStamp, String delay, String entityName, EgTest measureTestObj) {
		
		Hashtable ddHash = null;
		try {

			TermGPUUserTest gpuMesureObj = (TermGPUUserTest)measureTestObj;
			ddHash = gpuMesureObj.ddHash;
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}
			
			String dLabel = ddLabel;
			if (ddLabel.startsWith("+")) {
				dLabel = ddLabel.substring(1, ddLabel.length());
			}
			
			ArrayList ddData = (ArrayList)ddHash.get(dLabel);
			if (ddData == null || ddData.size() == 0) {
				return;
			}
			
			// As in the app-level class, the rows are sorted with column 4 named as a Double in
			// "desc" order.
			EgSorter obj = new EgSorter(ddData, 4);
			ArrayList sortedList = (ArrayList)obj.sort(4, "Double", "desc");
			
			if (sortedList == null || sortedList.size() == 0) {
				return;
			}

			int ddDataSize =  sortedList.size();
			
			for (int k=0; k<ddDataSize; k++) {
				
				ArrayList tempResult = (ArrayList) sortedList.get(k);
				if (tempResult == null || tempResult.size() < 12) {
					continue;
				}

				// Unlike TermGPUAppTest_DD, column 0 is read as ppid and column 1 as pid here. The
				// line below writes pid first.
				Long ppid = (Long)tempResult.get(0);
				Long pid = (Long)tempResult.get(1);
				String processName = (String)tempResult.get(2);
				Double n3dPercent = (Double)tempResult.get(3);
				Double copyPercent = (Double)tempResult.get(4);
				Double videoDecodePercent = (Double)tempResult.get(5);
				Double dedSysmemUsedMB = (Double)tempResult.get(6);
				Double dedVideomemUsedMB = (Double)tempResult.get(7);
				Double sharedSysmemUsedMB = (Double)tempResult.get(8);
				Double licContractPerc = (Double)tempResult.get(9);
				Double gpuUtilPerc = (Double)tempResult.get(10);
				String gpuType = (String)tempResult.get(11);
				
				String processName1 = processName.toLowerCase();
				// With the flag set, the lowercased name is cut after its last backslash. If
				// EgMainAgent.isShowProcessDesc is also set, the extension is removed and a
				// non-blank entry from processNameDescHash replaces the name. Example:
				// c:\apps\tool.exe becomes tool.exe, then tool, then the stored description if
				// there is one.
				if (gpuMesureObj.isShowNvidiaData) {
					
					int index = processName1.lastIndexOf("\\");	// extract only app name
					if (index > 0) {
						processName1 = processName1.substring(index+1);
					}
					
					if (EgMainAgent.isShowProcessDesc) {
						
						int indexVal = processName1.lastIndexOf(".");
						if (indexVal > 0) {
							processName1 = processName1.substring(0, indexVal);
						}
						
						String processDescVal = (String)EgMainAgent.processNameDescHash.get(processName1.toLowerCase());
						if (processDescVal != null && processDescVal.trim().length() > 0) {
							processName1 = processDescVal;
						}
					}
					
				} else {
					// Without the flag, column 12 supplies the display name when present. A
					// 12-column row falls back to the original name, not lowercased.
					if (tempResult.size() >= 13) {
						processName1 = (String)tempResult.get(12);
					} else {
						processName1 = processName;
					}
				}
				
				// The original processName is written again after gpuUtilPerc, so both the display
				// name and the raw name reach the output.
				addLine(pid + fieldSep + ppid + fieldSep + processName1 + fieldSep + n3dPercent + fieldSep + copyPercent + fieldSep + videoDecodePercent + fieldSep + licContractPerc + fieldSep + gpuUtilPerc + fieldSep + processName + fieldSep + gpuType + fieldSep + dedSysmemUsedMB + fieldSep + dedVideomemUsedMB + fieldSep + sharedSysmemUsedMB);
			}
		} catch (Exception dEx) {
		}

		try {
			uploadStatus =  uploadResults(sbName,sbType,valueType,unit,category,ddLabel,timeStamp,delay,entityName);
			if (uploadStatus == true) {
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
}

		
}
