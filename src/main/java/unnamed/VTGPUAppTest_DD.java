/*
 * Builds per-process GPU detail lines from a VTGPUAppTest's ddHash and uploads them. Rows are
 * looked up by the key without a leading "+", reordered with EgSorter, and written one line each.
 * Any exception while building lines is swallowed, and the upload still runs with whatever lines
 * were added. An early return inside the first try skips the upload.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class VTGPUAppTest_DD extends  EgTest_DD{
	boolean uploadStatus=false;

	public VTGPUAppTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Each row must hold at least 13 entries: two Longs, a process name, eight Doubles, then two
	 * Strings. Shorter rows are skipped.
	 */
	public void GPU_utilization_dd( String testClass, String monitorID, String monitorName, String priority,String ticketLevel, String allowedTries, String realkey, String instanceID, String category, String sub_category,EgTest test)
	{
		ArrayList ddList = null;
		try{
			Hashtable table = ((VTGPUAppTest)test).ddHash;
			if(table == null || table.size() == 0){
				return;
			}

			String realInfo = realkey;
			
			if(realkey.startsWith("+")){
				realInfo = realkey.substring(1, realkey.length());
			}

			ddList = (ArrayList)table.get(realInfo);

			if((ddList==null) || (ddList.size()==0))	{				
				return;
			}

			// The sort is asked for index 4 with the "Double" and "desc" options; an empty result
			// ends the call without uploading.
			EgSorter sorterObj = new EgSorter(ddList,4);
			ddList = (ArrayList)sorterObj.sort(4,"Double","desc");

			if((ddList==null) || (ddList.size()==0))	{				
				return;
			}

			int maxCount = ddList.size();

			ArrayList ddListInstance=null;
			Long sessId, procId;
			String domain, processname, hostname;
			Double gpu_utilization_val, gpudecode_util, gpuencode_util, gpumem_util, gpubandwidth, gpu_metric1, gpu_metric2, gpu_metric3;

			for (int i= 0; i< maxCount ; i++){
				ddListInstance = (ArrayList)ddList.get(i);
				if(ddListInstance == null || ddListInstance.size() < 13) { continue; }

				sessId = (Long)ddListInstance.get(0);
				procId = (Long)ddListInstance.get(1);
				processname = (String)ddListInstance.get(2);
				gpu_utilization_val = (Double)ddListInstance.get(3);
				gpudecode_util = (Double)ddListInstance.get(4);
				gpuencode_util =  (Double)ddListInstance.get(5);
				gpubandwidth = (Double)ddListInstance.get(6);
				gpumem_util = (Double)ddListInstance.get(7);
				gpu_metric1 = (Double)ddListInstance.get(8);
				gpu_metric2 = (Double)ddListInstance.get(9);
				gpu_metric3 = (Double)ddListInstance.get(10);
				domain = (String)ddListInstance.get(11);
				hostname = (String)ddListInstance.get(12);

				domain.toLowerCase();

				// The output order is not the row order: process id comes before session id, and
				// the eighth and ninth Doubles come before the text columns. Bandwidth, memory and
				// the sixth Double are last.
				addLine(procId+fieldSep+sessId+fieldSep+processname+fieldSep+gpu_utilization_val+fieldSep+gpudecode_util+fieldSep+gpuencode_util+fieldSep+gpu_metric2+fieldSep+gpu_metric3+fieldSep+domain+fieldSep+hostname+fieldSep+gpubandwidth+fieldSep+gpumem_util+fieldSep+gpu_metric1);
			}
		}catch(Exception e){
		}
		// The original key, including any "+", is what gets uploaded.
		try{
			uploadStatus = super.uploadResults(testClass, monitorID, priority, ticketLevel, allowedTries, realkey, instanceID, category, sub_category);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}		
	}

}
