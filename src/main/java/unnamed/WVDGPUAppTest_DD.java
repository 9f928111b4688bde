/*
 * Turns the GPU rows that a WVDGPUAppTest holds for one uid into detail lines and uploads them.
 * GPU_utilization_dd looks up the rows in ddHash using the uid without a leading "+" and orders
 * them with EgSorter on column 4. It then reshapes each row of at least 13 fields into one
 * fieldSep-joined line, adds it with addLine, and calls uploadResults.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDGPUAppTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public WVDGPUAppTest_DD(String testName) {
		super(testName);
	}

	public void GPU_utilization_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {
		Object lockObj = null;
		try {

			WVDGPUAppTest WvdGpuTest = (WVDGPUAppTest) wvdGpuTestObj;
			Hashtable ddHashTable = WvdGpuTest.ddHash;
			if (ddHashTable == null || ddHashTable.size() == 0) {
				return;
			}

			// Unlike the adapter methods, the whole uid after the "+" is the key; there is no
			// split on ":".
			String pUid = uid;
			if (pUid.startsWith("+")) {
				pUid = pUid.substring(1, uid.length());
			}

			ArrayList al = (ArrayList) ddHashTable.get(pUid);

			if (al == null || al.size() == 0) {
				return;
			}
			// Column 4 is the value read below as memAllocated, and it is sorted as a Double in
			// "desc" order.
			EgSorter egSorter = new EgSorter(al, 4);
			ArrayList data = (ArrayList) egSorter.sort(4, "Double", "desc");
			if(data == null || data.size() == 0) {
				return;
			}
			
			int gSize = data.size();
			for (int i = 0; i < gSize; i++) {
				ArrayList singleObj = (ArrayList) data.get(i);
				// Rows need 13 fields, positions 0 to 12; shorter ones are skipped.
				if(singleObj == null || singleObj.size() < 13) { // Size of the row object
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
				String description = (String) singleObj.get(12);
				engineName.toLowerCase();
				// The output order differs from the row order: engineId comes before pid, and
				// MemUtilTotal and MemoryVRAM come before engineName, description, memAvgUsage,
				// memPeakUsage and GpuUtilTotal.
				String nData = engineId + fieldSep + pid + fieldSep + processName + fieldSep + gpuTime + fieldSep
						+ memAllocated + fieldSep + memCommitted + fieldSep + MemUtilTotal + fieldSep + MemoryVRAM +
						fieldSep + engineName + fieldSep + description + fieldSep + memAvgUsage + fieldSep +
						memPeakUsage + fieldSep + GpuUtilTotal;
				addLine(nData);
			}
		} catch (Exception e) {
		}

		// Any failure while building lines is swallowed without a trace and the upload still runs,
		// while the early returns above skip it.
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
