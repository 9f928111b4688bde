/*
 * Writes GPU drill-down rows from a TermGPUAppTest's ddHash for one label and uploads them. The
 * label is looked up without its leading "+", and its rows are reordered by EgSorter. Each row
 * with 13 or more columns becomes one field-separated line, and shorter rows are skipped. A
 * missing or empty hash or row list returns before any upload. Any exception while building lines
 * ends the loop and is ignored, but the upload still runs with the lines already added.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class TermGPUAppTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public TermGPUAppTest_DD(String name) {
		super(name);
	}

	public void GPU_utilization_dd(String sbName, String sbType, String sbDispName, String valueType, String unit, String category, String ddLabel, String timeStamp, String delay, String entityName, EgTest measureTestObj) {
		
		Hashtable ddHash = null;
		try {

			ddHash = ((TermGPUAppTest)measureTestObj).ddHash;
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
			
			// The sort is asked for column 4 as a Double in "desc" order, and lines follow the
			// order of sortedList.
			EgSorter obj = new EgSorter(ddData, 4);
			ArrayList sortedList = (ArrayList)obj.sort(4, "Double", "desc");
			
			if (sortedList == null || sortedList.size() == 0) {
				return;
			}

			int ddDataSize =  sortedList.size();
			
			for (int k=0; k<ddDataSize; k++) {
				
				ArrayList tempResult = (ArrayList) sortedList.get(k);
				if (tempResult == null || tempResult.size() < 13) {
					continue;
				}

				// Column 0 is read as pid and column 1 as ppid, and both must be Long. The
				// percentages and sizes must be Double, or the cast throws and no further lines
				// are written.
				Long pid = (Long)tempResult.get(0);
				Long ppid = (Long)tempResult.get(1);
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
				String gpuName = (String)tempResult.get(12);

				gpuType.toLowerCase();
				
				// The output order differs from the input: ppid, pid, name, 3D, copy, video
				// decode, licContractPerc, gpuUtilPerc, GPU type and GPU name, then the three
				// memory values.
				addLine(ppid + fieldSep + pid + fieldSep + processName + fieldSep + n3dPercent + fieldSep + copyPercent + fieldSep + videoDecodePercent + fieldSep + licContractPerc + fieldSep + gpuUtilPerc + fieldSep + gpuType + fieldSep + gpuName + fieldSep + dedSysmemUsedMB + fieldSep + dedVideomemUsedMB + fieldSep + sharedSysmemUsedMB);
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
