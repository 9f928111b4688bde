/*
 * Turns per-process GPU memory and engine figures, held in tables on a WVDGPUAdapterTest, into at
 * most ten ranked detail lines per call and uploads them. Each public method strips a leading "+"
 * from uid and uses the text after the first ":" as a key into one of that test's tables. It ranks
 * the entries with one of two private helpers, adds each resulting line with addLine, then calls
 * uploadResults. The three memory methods pass a list of rows and a column index to
 * topTenMemProcesses, while the four engine methods pass a pid-to-value Hashtable to
 * topTenGPUProcesses. Process names come from the test's pidProcessHash, which each method copies
 * into processHash or engineHash before ranking, because the helpers read those fields rather than
 * taking the table as an argument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WVDGPUAdapterTest_DD extends EgTest_DD{

	/**
	 * Overwritten by the uploadResults call at the end of whichever public method ran last.
	 */
	boolean uploadStatus = false;
	/**
	 * Pid-to-process-row lookup read by topTenMemProcesses; it starts as an empty table and each
	 * memory method replaces it with the test's pidProcessHash before ranking, so a later call
	 * sees the table from the test passed most recently.
	 */
	Hashtable processHash = new Hashtable();
	/**
	 * The same kind of lookup, read by topTenGPUProcesses; it stays null until an engine method
	 * assigns it, and those methods return before ranking when it is null or empty.
	 */
	Hashtable engineHash = null;
	
	public WVDGPUAdapterTest_DD(String testName) {
		super(testName);
	}
	
	/**
	 * Ranks column 1 of each row under the uid's key and uploads the lines; the key is the text
	 * after the first ":", so "+7:GPU0" becomes "7:GPU0" and then "GPU0".
	 */
	public void Dedicated_usage_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {
		Object lockObj = null;
		try {
			String pUid = uid;
			// The leading "+" is dropped before the split so it never ends up in the key.
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			// With no ":" there is no key; this return, like every early return in this block,
			// leaves the method before uploadResults, whereas an exception here still falls
			// through to the upload.
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;
		
			Hashtable gpuDDHashtable = wvdGPUAdapterTest.gpuDDHashtable;
			// Must be assigned before topTenMemProcesses runs, since that helper looks names up
			// through the processHash field.
			processHash = wvdGPUAdapterTest.pidProcessHash;
			
			if(gpuDDHashtable == null || gpuDDHashtable.size() == 0) {
				return;
			}
			
			// Each element is read as a row list with a Long pid at position 0 and Double values
			// after it.
			ArrayList al = (ArrayList) gpuDDHashtable.get(col);
			if(al == null || al.size() == 0) {
				return;
			}
			
			// Index 1 selects the dedicated value of each row.
			ArrayList gpuData = topTenMemProcesses(al, 1);
			int gSize = gpuData.size();
			for(int i=0; i < gSize; i++) {
				String str = (String) gpuData.get(i);
				addLine(str);
			}

		} catch(Exception e) {
			// Errors while building lines are only printed; the upload below still runs with
			// whatever lines were added before the failure.
			e.printStackTrace();
		}	
		try {
			// Reached after the build block whether or not it threw, unless that block returned
			// early.
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "WVDGPUAdapterTest_DD", "Exception while uploading");
		}
	}
	
	/**
	 * Same flow as Dedicated_usage_dd, but ranks column 2, the shared value of each row.
	 */
	public void Sys_shared_usage_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {

		Object lockObj = null;
		try {
			String pUid = uid;
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;
		
			Hashtable gpuDDHashtable = wvdGPUAdapterTest.gpuDDHashtable;
			processHash = wvdGPUAdapterTest.pidProcessHash;
			
			if(gpuDDHashtable == null || gpuDDHashtable.size() == 0) {
				return;
			}
			
			ArrayList al = (ArrayList) gpuDDHashtable.get(col);
			if(al == null || al.size() == 0) {
				return;
			}
			
			ArrayList gpuData = topTenMemProcesses(al, 2);
			int gSize = gpuData.size();
			for(int i=0; i < gSize; i++) {
				String str = (String) gpuData.get(i);
				addLine(str);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "WVDGPUAdapterTest_DD", "Exception while uploading");
		}
	}
	
	/**
	 * Same flow again, ranking column 3, the total committed value.
	 */
	public void Total_commited_mem_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {

		Object lockObj = null;
		try {
			String pUid = uid;
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;
		
			Hashtable gpuDDHashtable = wvdGPUAdapterTest.gpuDDHashtable;
			processHash = wvdGPUAdapterTest.pidProcessHash;
			
			if(gpuDDHashtable == null || gpuDDHashtable.size() == 0) {
				return;
			}
			
			ArrayList al = (ArrayList) gpuDDHashtable.get(col);
			if(al == null || al.size() == 0) {
				return;
			}
			
			ArrayList gpuData = topTenMemProcesses(al, 3);
			int gSize = gpuData.size();
			for(int i=0; i < gSize; i++) {
				String str = (String) gpuData.get(i);
				addLine(str);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "WVDGPUAdapterTest_DD", "Exception while uploading");
		}
	}
	
	/**
	 * Engine variant: the key selects a pid-to-value Hashtable from d3DDHash, which
	 * topTenGPUProcesses ranks; upload errors are logged under the GPUEngineTest_DD name rather
	 * than this class's.
	 */
	public void D3_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {

		Object lockObj = null;
		try {
			String pUid = uid;
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;

			engineHash = wvdGPUAdapterTest.pidProcessHash;
			Hashtable dedicatedDdHash = wvdGPUAdapterTest.d3DDHash;
			
			if(dedicatedDdHash == null || dedicatedDdHash.size() == 0) {
				return;
			}
			// Unlike the memory methods, the engine methods also return when pidProcessHash is
			// null or empty, which skips the upload as well.
			if(engineHash == null || engineHash.size() == 0) {
				return;
			}
			
			// Keys of this inner table are pid strings and values are Double readings; a
			// non-numeric key makes Long.parseLong throw in the helper, and the catch below
			// handles it.
			Hashtable dedicatedHashtalbe = (Hashtable) dedicatedDdHash.get(col);
			if(dedicatedHashtalbe == null || dedicatedHashtalbe.size() == 0) {
				return;
			}
			
			ArrayList data = topTenGPUProcesses(dedicatedHashtalbe);
			for(int i=0; i < data.size(); i++) {
				String str = (String) data.get(i);
				addLine(str);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "GPUEngineTest_DD", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same as D3_dd, reading videoEncodeDDHash.
	 */
	public void Video_encode_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {

		Object lockObj = null;
		try {
			String pUid = uid;
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;

			engineHash = wvdGPUAdapterTest.pidProcessHash;
			Hashtable videoEncodeDdHash = wvdGPUAdapterTest.videoEncodeDDHash;
			
			if(videoEncodeDdHash == null || videoEncodeDdHash.size() == 0) {
				return;
			}
			if(engineHash == null || engineHash.size() == 0) {
				return;
			}
			
			Hashtable dedicatedHashtalbe = (Hashtable) videoEncodeDdHash.get(col);
			if(dedicatedHashtalbe == null || dedicatedHashtalbe.size() == 0) {
				return;
			}
			
			ArrayList data = topTenGPUProcesses(dedicatedHashtalbe);
			for(int i=0; i < data.size(); i++) {
				String str = (String) data.get(i);
				addLine(str);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "GPUEngineTest_DD", "Exception while uploading");
		}
	}
	
	/**
	 * Same as D3_dd, reading videoDecodeDDHash.
	 */
	public void Video_decode_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {
		Object lockObj = null;
		try {
			String pUid = uid;
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;

			engineHash = wvdGPUAdapterTest.pidProcessHash;
			Hashtable videoDecodeDDHash = wvdGPUAdapterTest.videoDecodeDDHash;
			
			if(videoDecodeDDHash == null || videoDecodeDDHash.size() == 0) {
				return;
			}
			if(engineHash == null || engineHash.size() == 0) {
				return;
			}
			
			Hashtable dedicatedHashtalbe = (Hashtable) videoDecodeDDHash.get(col);
			if(dedicatedHashtalbe == null || dedicatedHashtalbe.size() == 0) {
				return;
			}
			
			ArrayList data = topTenGPUProcesses(dedicatedHashtalbe);
			for(int i=0; i < data.size(); i++) {
				String str = (String) data.get(i);
				addLine(str);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "GPUEngineTest_DD", "Exception while uploading");
		}
	}
		
	/**
	 * Same as D3_dd, reading copyDDHash.
	 */
	public void Copy_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {
		Object lockObj = null;
		try {
			String pUid = uid;
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;

			engineHash = wvdGPUAdapterTest.pidProcessHash;
			Hashtable copyDDHash = wvdGPUAdapterTest.copyDDHash;
			
			if(copyDDHash == null || copyDDHash.size() == 0) {
				return;
			}
			if(engineHash == null || engineHash.size() == 0) {
				return;
			}
			
			Hashtable dedicatedHashtalbe = (Hashtable) copyDDHash.get(col);
			if(dedicatedHashtalbe == null || dedicatedHashtalbe.size() == 0) {
				return;
			}
			
			ArrayList data = topTenGPUProcesses(dedicatedHashtalbe);
			for(int i=0; i < data.size(); i++) {
				String str = (String) data.get(i);
				addLine(str);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "GPUEngineTest_DD", "Exception while uploading");
		}
	}
	
	/**
	 * Same as D3_dd, reading vidproDDHash; the data table is fetched before engineHash is
	 * assigned, which changes nothing because both checks come after.
	 */
	public void Video_processing_dd(String testTypeCode, String testTypeName, String domain, String applicationCode, String instanceCode,
			String serverId, String uid, String fromTime, String toTime, String collectUid, EgTest wvdGpuTestObj) {
		Object lockObj = null;
		try {
			String pUid = uid;
			if(pUid.startsWith("+")) {
				pUid = pUid.substring(1);
			}
			int index = pUid.indexOf(":");
			if(index < 0) {
				return;
			}
			String col = pUid.substring(index+1);

			WVDGPUAdapterTest wvdGPUAdapterTest = (WVDGPUAdapterTest) wvdGpuTestObj;

			Hashtable vidproDDHash = wvdGPUAdapterTest.vidproDDHash;
			engineHash = wvdGPUAdapterTest.pidProcessHash;
			
			if(vidproDDHash == null || vidproDDHash.size() == 0) {
				return;
			}
			if(engineHash == null || engineHash.size() == 0) {
				return;
			}
			
			Hashtable vidproHashtalbe = (Hashtable) vidproDDHash.get(col);
			if(vidproHashtalbe == null || vidproHashtalbe.size() == 0) {
				return;
			}
			
			ArrayList data = topTenGPUProcesses(vidproHashtalbe);
			for(int i=0; i < data.size(); i++) {
				String str = (String) data.get(i);
				addLine(str);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(testTypeCode, testTypeName, applicationCode, instanceCode, serverId, uid, fromTime, toTime, collectUid);
			if(uploadStatus == true) {
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "GPUEngineTest_DD", "Exception while uploading");
		}
	}

	
	/**
	 * Builds at most ten lines of the form pid, value, name, description, joined by fieldSep, from
	 * the rows with the largest positive value in column memIndex. Pids and values are copied into
	 * parallel arrays and sorted together in descending order of value. Names come from
	 * processHash, with "-" kept when the pid has no row of at least two entries.
	 */
	private ArrayList topTenMemProcesses(ArrayList al, int memIndex) {
		ArrayList topProcesses = new ArrayList();
		// Null or empty input yields an empty list, so the caller adds no lines.
		if(al == null || al.size() == 0) {
			return topProcesses;
		}
		double p = 0l;
		long pId = 0;
		int mSize = al.size();
		double memArr[] = new double[mSize];
		long pidArr[] = new long[mSize];
		for (int i=0; i < mSize; i++) {
			ArrayList rowObj = (ArrayList) al.get(i);
			// Null rows and rows with fewer than memIndex elements are skipped; their slots keep
			// pid 0 and value 0, which the positive-value filter below drops.
			if(rowObj == null || rowObj.size() < memIndex) {
				continue;
			}
			// The casts expect a Long at position 0 and a Double at memIndex; any other type
			// throws ClassCastException into the calling method's catch.
			pidArr[i] = ((Long)rowObj.get(0)).longValue();
			memArr[i] = ((Double)rowObj.get(memIndex)).doubleValue(); // 1 For dedicated usage, 2 For shared usage, 3 For total committed usage

		}
		
        // Each slot i is compared with every earlier slot and swapped when it is larger, leaving
        // the prefix up to i in descending order; for values 1, 2, 3 the passes give 2,1,3, then
        // 3,1,2, then 3,2,1. The pid swaps mirror the value swaps so each pid stays with its
        // value.
        for (int i = 0; i < memArr.length; i++) {
            for (int j = 0; j < i; j++) {
                if(memArr[i] > memArr[j]) {
                    double temp = memArr[i]; // swap required
                    memArr[i] = memArr[j];
                    memArr[j] = temp;
                    //index
                    long temp1 = pidArr[i];
                    pidArr[i] = pidArr[j];
                    pidArr[j] = temp1;
                }
            }
        }
		double memory = 0l;
        // Only the first ten sorted slots are examined, so there are at most ten lines; zero and
        // negative values sort last and are skipped, which can leave fewer.
        for (int i = 0; (i < memArr.length && i < 10); i++)  {
        	if(memArr[i] <= 0) {
        		continue;
        	}
        	String processName = "-";
        	String description = "-";
        	
			String pIdStr = String.valueOf(pidArr[i]);
			// processHash is keyed by pid strings, so the long is converted before the lookup.
			ArrayList processRowObj = (ArrayList) processHash.get(pIdStr);
			if(processRowObj != null && processRowObj.size() >= 2) {
				processName = (String) processRowObj.get(0);
				description = (String) processRowObj.get(1);
			}
			
			
        	memory = memArr[i];
        	// The value is formatted through round with 4 as the second argument before it is
        	// joined into the line.
        	String strMemory = round(memory, 4);
        	// Field order is pid, value, process name, description; the caller passes each string
        	// straight to addLine.
        	String str = pidArr[i]+fieldSep+strMemory+fieldSep+processName+fieldSep+description;
        	topProcesses.add(str);
        }
        
		return topProcesses;
	}
	
	/**
	 * Ranks a pid-string-to-Double table the same way as topTenMemProcesses and returns at most
	 * ten lines in the same pid, value, name, description layout, taking names from engineHash
	 * instead of processHash.
	 */
	private ArrayList topTenGPUProcesses(Hashtable gpuProcessHashtable) {
		ArrayList topTenGPUProcesses = new ArrayList();
		if(gpuProcessHashtable == null || gpuProcessHashtable.size() == 0) {
			return topTenGPUProcesses;
		}
		
		int size = gpuProcessHashtable.size();
		long pidArr[] = new long[size];
		double p = 0l;
		long pId = 0;
		double dmemArr[] = new double[size];

		int i=0;
		// Enumeration order is whatever the Hashtable yields; only the sort below sets the output
		// order, and each key fills exactly one slot because the arrays are sized to the table.
		for(Enumeration e = gpuProcessHashtable.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			Double dValue = (Double) gpuProcessHashtable.get(key);
			
			// Keys must parse as long; otherwise NumberFormatException ends the ranking and the
			// calling method's catch takes over.
			pidArr[i] = Long.parseLong(key);
			dmemArr[i] = dValue.doubleValue();
			
			i++;
		}
		
        // The same descending swap sort as in topTenMemProcesses, with the pids moved alongside
        // their values.
        for (i = 0; i < dmemArr.length; i++) {
            for (int j = 0; j < i; j++) {
                if(dmemArr[i] > dmemArr[j]) {
                    double temp = dmemArr[i]; // swap required
                    dmemArr[i] = dmemArr[j];
                    dmemArr[j] = temp; 
                    //index
                    long temp1 = pidArr[i];
                    pidArr[i] = pidArr[j];
                    pidArr[j] = temp1;
                }
            }
        }
        
		double memory = 0l;
		String processName = "";
		// At most ten positive values become lines; non-positive ones are skipped.
		for (i = 0; (i < dmemArr.length && i < 10); i++)  {
        	if(dmemArr[i] <= 0) {
        		continue;
        	}
        	
        	processName = "-";
        	String description = "-";
        	
			String pIdStr = String.valueOf(pidArr[i]);
			// engineHash must already be set by the calling method; each engine method assigns it
			// and returns before reaching here if it is null or empty.
			ArrayList processRowObj = (ArrayList) engineHash.get(pIdStr);
			if(processRowObj != null && processRowObj.size() >= 2) {
				processName = (String) processRowObj.get(0);
				description = (String) processRowObj.get(1);
			}
			
			
        	memory = dmemArr[i];
        	String strMemory = round(memory, 4);
        	String str = pidArr[i]+fieldSep+strMemory+fieldSep+processName+fieldSep+description;
        	topTenGPUProcesses.add(str);
        }
        
		return topTenGPUProcesses;
	}
}
