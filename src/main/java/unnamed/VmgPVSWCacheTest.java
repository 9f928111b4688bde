/*
 * Reads per-guest write-cache size limits from configuration and, for Windows guests reached over
 * WMI or TCP, fetches write-cache counters and hands them to VmgPVSWCacheTestHelper. The helper
 * reads writeCacheMaxSize and writeCacheHash from this object to pick each guest's limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgPVSWCacheTest extends VmgTestBase {

	// Config Driven properties
	public double writeCacheMaxSize = 10;
	public Hashtable writeCacheHash = new Hashtable();

	public VmgPVSWCacheTest(String args[]){
		super(args);
		setMeasureCount(measureCount);

		// The value is a comma list: "name:size" entries go into writeCacheHash under the
		// lowercased name, a bare number replaces the default, and any size that fails to parse
		// becomes 10. Example "VmA:20, 15" gives {vma=20.0} and a default of 15; a missing value
		// or "none"/"null" keeps 10 and an empty hash.
		String maxCacheStr = getValueForParam("Pvs_write_cache_max_size");
		if(maxCacheStr == null || maxCacheStr.trim().equalsIgnoreCase("none") || maxCacheStr.trim().equalsIgnoreCase("null")){
			return;
		}

		String maxCacheStrClean = maxCacheStr.trim();
		StringTokenizer stk = new StringTokenizer(maxCacheStrClean, ",");
		while(stk.hasMoreTokens()){
			String t = (String) stk.nextToken();
			t = t.trim();

			int separatorIndx = t.indexOf(":");
			if(separatorIndx > -1){
				String sName = t.substring(0, separatorIndx);
				sName = sName.trim().toLowerCase();

				String sMaxSize = t.substring(separatorIndx+1);
				sMaxSize = sMaxSize.trim();
				double mv = 10;
				try{
					mv = Double.parseDouble(sMaxSize);
				}catch(Exception e){
					mv = 10;
				}

				writeCacheHash.put(sName, new Double(mv));
			}
			else{
				double mv = 10;
				try{
					mv = Double.parseDouble(t);
				}catch(Exception e){
					mv = 10;
				}
				writeCacheMaxSize = mv;
			}
		}
	}


	public void computeMeasuresFor(VmGuest vmg){
		ArrayList output = null;
		String vmID = getDescriptorToReport(vmg);

		if(!vmg.isOperatingSystem(0)){
			System.out.println("[VmgPVSWCacheTest] VM: " + vmID + " This test is not supportted for other OS.");
			return;
		}
		CommandInfo cmdInfo = null;
		// With any other inside view, output stays null, and the helper returns after its output
		// check without adding measures.
		if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")){
			cmdInfo = VmCommands.getCtxPVSWriteCacheData(vmg);
			try{
				output = getVmgTestResult(vmg, cmdInfo);
			}
			catch(Exception e1){
				return;
			}
		}

		Hashtable params = new Hashtable();
		params.put("vmg", vmg);

		VmgPVSWCacheTestHelper vmgPVSWCacheTestHelper = new VmgPVSWCacheTestHelper(this);
		if(vmg.isOperatingSystem(0)){
			vmgPVSWCacheTestHelper.parseWindowsOutput(output, params);
			return;
		}

	}

	public boolean parse(ArrayList out, Hashtable params){
		return true;
	}

}
