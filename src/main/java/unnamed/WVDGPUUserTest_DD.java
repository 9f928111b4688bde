/*
 * Follows the same flow as WVDGPUAppTest_DD, but for a WVDGPUUserTest: the rows for the uid are
 * sorted on column 4 and each becomes one line before uploadResults. Rows need only 12 fields. The
 * third output field is a description built from the process name, the row's optional 13th field
 * and agent-wide settings on EgMainAgent.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDGPUUserTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public WVDGPUUserTest_DD(String testName) {
		super(testName);
	}

	public void GPU_utilization_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {
		Object lockObj = null;
		try {

			WVDGPUUserTest wvdGPUUserTest = (WVDGPUUserTest) wvdGpuTestObj;
			Hashtable ddHashTable = wvdGPUUserTest.ddHash;
			if (ddHashTable == null || ddHashTable.size() == 0) {
				return;
			}

			String pUid = uid;
			if (pUid.startsWith("+")) {
				pUid = pUid.substring(1, uid.length());
			}

			ArrayList al = (ArrayList) ddHashTable.get(pUid);

			if (al == null || al.size() == 0) {
				return;
			}
			EgSorter egSorter = new EgSorter(al, 4);
			ArrayList data = (ArrayList) egSorter.sort(4, "Double", "desc");
			if (data == null || data.size() == 0) {
				return;
			}
			int gSize = data.size();
			for (int i = 0; i < gSize; i++) {
				ArrayList singleObj = (ArrayList) data.get(i);
				// Position 12 is optional here; the description branch below checks for it.
				if (singleObj == null || singleObj.size() < 12) { // Size of the row object
					continue;
				}
				Long pid = (Long) singleObj.get(0);
				Long engineId = (Long) singleObj.get(1);
				String processName = (String) singleObj.get(2);
				Double gpuTime = (Double) singleObj.get(3);
				Double memAllocated = (Double) singleObj.get(4);
				Double memCommitted = (Double) singleObj.get(5);
				Double memAvgUsage = (Double) singleObj.get(6);
				Double memPeakUsage = (Double) singleObj.get(7);
				Double GpuUtilTotal = (Double) singleObj.get(8);
				Double MemUtilTotal = (Double) singleObj.get(9);
				Double MemoryVRAM = (Double) singleObj.get(10);
				String engineName = (String) singleObj.get(11);
				// Starts as the lowercased process name, so the trimming and lookup below work on
				// lowercase text.
				String description = processName.toLowerCase();

				
				// With isShowNvidiaData set, the text after the last backslash is kept. If
				// isShowProcessDesc is also on, the part before the last dot becomes the key into
				// processNameDescHash. For "C:\Apps\Foo.EXE" this gives "foo.exe", then "foo",
				// then the mapped name if it is non-blank, otherwise "foo".
				if(wvdGPUUserTest.isShowNvidiaData) { // Show name & description
					int lastIndexSlash = description.lastIndexOf("\\");
					// A backslash at position 0 is not stripped, because the test is greater than
					// zero.
					if(lastIndexSlash > 0) {
						description = description.substring(lastIndexSlash + 1);
					}
					if(EgMainAgent.isShowProcessDesc) {
						int lastIndexOfDot = description.lastIndexOf(".");
						// For the same reason, a name whose only dot is its first character keeps
						// it.
						if(lastIndexOfDot > 0) {
							description = description.substring(0, lastIndexOfDot);
						}
						String displayName = (String) EgMainAgent.processNameDescHash.get(description.toLowerCase());
						if(displayName != null && displayName.trim().length() > 0) {
							description = displayName;
						}
					}
				} else { // Otherwise use the description from the row, or the process name
					// Without isShowNvidiaData, the row's own description is used when present,
					// otherwise the process name in its original case.
					if(singleObj.size() >= 13) {
						description = (String) singleObj.get(12);
					} else {
						description = processName;
					}
				}
				
				// Here the third field carries the description and the process name moves to
				// ninth, ahead of engineName.
				String nData = engineId + fieldSep + pid + fieldSep + description + fieldSep + gpuTime + fieldSep
						+ memAllocated + fieldSep + memCommitted + fieldSep + MemUtilTotal + fieldSep + MemoryVRAM + fieldSep +
						processName + fieldSep + engineName + fieldSep + memAvgUsage + fieldSep + memPeakUsage +
						fieldSep + GpuUtilTotal;
				addLine(nData);
			}
		} catch (Exception e) {
		}

		// Build errors are swallowed silently and the upload still runs, while the early returns
		// above skip it.
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime,
					collectUid);
			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
