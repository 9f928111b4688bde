/*
 * Builds per-process GPU detail lines from a VTGPUUserTest's ddHash, choosing a display name for
 * each process, and uploads them. The flow matches the application variant: strip "+", look up,
 * sort, write one line per row, then upload with the original key. Exceptions during line building
 * are swallowed, but the upload still runs.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class VTGPUUserTest_DD extends  EgTest_DD{

	boolean uploadStatus=false;

	public VTGPUUserTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Rows need at least 12 entries; an optional 13th String supplies the display name when
	 * isShowNvidiaData is off.
	 */
	public void GPU_utilization_dd( String testclass,String orderId, String primCondId, String priority, String ticketLevel, String allowedTries,String realInfo, String incidentType, String category,String sub_category,EgTest test)
	{
		ArrayList list = null;
		try{
			VTGPUUserTest mTest = (VTGPUUserTest)test;
			Hashtable table = (Hashtable)mTest.ddHash;

			if(table == null || table.size() == 0){
				return;
			}

			String realkey = realInfo;
			if(realInfo.startsWith("+")){
				realkey = realInfo.substring(1, realInfo.length());
			}

			list = (ArrayList)table.get(realkey);

			if((list==null) || (list.size()==0))	{				
				return;
			}

			EgSorter sorterObj = new EgSorter(list,4);
			list = (ArrayList)sorterObj.sort(4,"Double","desc");

			if((list==null) || (list.size()==0))	{				
				return;
			}

			int maxcount = list.size();

			ArrayList ddList=null;
			Long sessId, procId;
			String user, processname;
			Double gpu_utilization_val, gpudecode_util, gpuencode_util, gpumem_util, gpu_metric1, gpu_metric2, gpu_metric3, gpu_metric4;
			// Read once before the loop, so every row in this call uses the same naming rule.
			boolean isShowNVProcess = mTest.isShowNvidiaData;

			for (int i= 0; i< maxcount ; i++){
				ddList = (ArrayList)list.get(i);
				if(ddList == null || ddList.size() < 12) { continue; }

				sessId = (Long)ddList.get(0);
				procId = (Long)ddList.get(1);
				processname = (String)ddList.get(2);
				gpu_utilization_val = (Double)ddList.get(3);
				gpudecode_util = (Double)ddList.get(4);
				gpuencode_util =  (Double)ddList.get(5);
				gpumem_util = (Double)ddList.get(6);
				gpu_metric1 = (Double)ddList.get(7);
				gpu_metric2 = (Double)ddList.get(8);
				gpu_metric3 = (Double)ddList.get(9);
				gpu_metric4 = (Double)ddList.get(10);
				user = (String)ddList.get(11);

				// Example with the flag on: "C:\tools\viewer.exe" is lowercased and cut after the
				// last backslash to "viewer.exe". With process descriptions enabled, it is cut to
				// "viewer" and replaced by a non-blank description from processNameDescHash. A
				// backslash at index 0 is not cut.
				String furl = processname.toLowerCase();

				if(isShowNVProcess){
					// keep only the executable name, optionally replaced by its description
					int stind = furl.lastIndexOf("\\");
					if(stind>0){					
						furl = furl.substring(stind+1);
					}
					
					if(EgMainAgent.isShowProcessDesc) {
						int evind = furl.lastIndexOf(".");
						if(evind>0){					
							furl = furl.substring(0,evind);
						}
						String helper_str = (String)(EgMainAgent.processNameDescHash.get(furl.toLowerCase()));
						if(helper_str != null && helper_str.trim().length() > 0) {
							furl = helper_str;
						}
					}
				}else if(ddList.size() >= 13){
					furl = (String)ddList.get(12);
				}else{
					furl = processname;
				}


				// The display name goes third and the raw process name ninth. The seventh and
				// eighth Doubles precede the text columns.
				addLine(procId + fieldSep + sessId + fieldSep + furl + fieldSep + gpu_utilization_val + fieldSep + gpudecode_util + fieldSep + gpuencode_util + fieldSep + gpu_metric3 + fieldSep + gpu_metric4 + fieldSep + processname + fieldSep + user + fieldSep + gpumem_util + fieldSep + gpu_metric1 + fieldSep + gpu_metric2);
			}
		}catch(Exception e){
		}
		try{
			uploadStatus = super.uploadResults(testclass, orderId, priority, ticketLevel, allowedTries, realInfo, incidentType, category, sub_category);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}		
	}

}
