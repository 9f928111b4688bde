/*
 * Adds detail lines for one data center statistic and then uploads the results. Each public method
 * strips a leading "+" from stat to get a lookup key. It reads a Hashtable from the test object,
 * cast to RHEVMDataCenTest, and passes the matching lines to addLine. It then calls uploadResults
 * with its own arguments. An empty or absent table returns before any upload. An exception while
 * gathering lines is printed, and the upload still runs. The host and VM methods read the static
 * rhevMgrVersionHash, keyed by status, to choose between plain lines and field lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVMDataCenTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call from any of the methods, so each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;

	public RHEVMDataCenTest_DD(String scriptName) {
		super(scriptName);
	}

	/**
	 * Looks up a single String for the key and adds it trimmed if it is non-empty. Unlike the
	 * other methods, a missing key still goes on to the upload. Only a null or empty table skips
	 * it.
	 */
	public void Status_dd(String testCaseId, String product, String buildno,
		String status, String stat_dd, String version, String stat,
		String prev_status, String errorMsg, String history, EgTest test) {
		
		Hashtable stotype_DD = null;
		String details = null;
		String tmp = null;
		
		tmp = stat;
		try {
			// For example, stat "+abc" gives the key "abc". A null stat throws here, is printed,
			// and the upload below still runs.
			if (tmp.startsWith("+")) {
				tmp = tmp.substring(1);
			}
			// If test is not a RHEVMDataCenTest, the cast throws and the exception is caught. No
			// line is added, but the upload still happens.
			stotype_DD = ((RHEVMDataCenTest) test).stotype_DD;
			System.out
					.println("[RHEVMDataCenTest_DD] details ->" + stotype_DD);
			if ((stotype_DD != null) && stotype_DD.size() != 0) {
				details = (String) stotype_DD.get(tmp);
				System.out.println("[RHEVMDataCenTest_DD] type ->" + details);
				if ((details != null) && (details.length()>0) ){
					addLine(details.trim());
				}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failing upload leaves uploadStatus unchanged and writes only a fixed message to the
		// error file. The exception itself is dropped.
		try {
			uploadStatus = uploadResults(testCaseId, product, status, stat_dd,
					version, stat, prev_status, errorMsg, history);
			if (uploadStatus) {
				return;
			} 
		} catch (Exception e) {
			
			logToErrorFile("Error",
					"Exception while uploading");
		}
	}

	/**
	 * Each value in the table is a list of strings. Every non-blank one is added as it is, without
	 * trimming, unlike the other methods.
	 */
	public void Num_cluster_dd(String testCaseId, String product,
		String buildno, String status, String stat_dd, String version,
		String stat, String prev_status, String errorMsg, String history,
		EgTest test) {
		ArrayList list = null;
		Hashtable clustr_DD = null;
		String tmp = null;
		
		tmp = stat;
		try {
			if (tmp.startsWith("+"))
				tmp = tmp.substring(1);

			clustr_DD = ((RHEVMDataCenTest) test).clustr_DD;
			if ((clustr_DD == null) || (clustr_DD.size() == 0)) {
				return;
			}
			// A missing key or an empty list returns here, so nothing is uploaded for this
			// statistic.
			list = (ArrayList) clustr_DD.get(tmp);

			if ((list == null) || (list.size() == 0)) {
				return;
			}
			int num = list.size();
			String data = null;
			for (int i = 0; i < num; i++) {
				data = (String) list.get(i);
				if ((data != null) && (data.trim().length() != 0)) {
					addLine(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testCaseId, product, status, stat_dd,
					version, stat, prev_status, errorMsg, history);
			if (uploadStatus) {
				return;
			}
		} 
		catch (Exception e) {
			
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Passes logDirectory to uploadResults in the position where the other methods pass errorMsg.
	 */
	public void Num_hosts_dd(String testCaseId, String product,
		String buildno, String status, String stat_dd, String version,
		String stat, String prev_status, String logDirectory, String history,
		EgTest test) {
		ArrayList info = null;
		Hashtable hosts_DD = null;
		String tmp = null;
		boolean highMgrVersion = false;
		
		
		tmp = stat;
		try {
			if (tmp.startsWith("+")) {
				tmp = tmp.substring(1);
			}
			hosts_DD = ((RHEVMDataCenTest) test).hosts_DD;
			if ((hosts_DD == null) || (hosts_DD.size() == 0)) {
				return;
			}
			info = (ArrayList) hosts_DD.get(tmp);
			if ((info == null) || (info.size() == 0)) {
				return;
			}
			Hashtable mgrVMap = RHEVMDataCenTest.rhevMgrVersionHash;
			if ((mgrVMap != null) && (mgrVMap.size() >0) ) {
				 // If the map lacks this status, get returns null and unboxing throws. The catch
				 // then skips all lines, but the upload still runs. A null or empty map leaves the
				 // flag false, which selects the field-list form.
				 highMgrVersion = (Boolean)mgrVMap.get(status);
				 
			}
			// newer manager versions keep ready-made lines, older ones keep field lists
			if (highMgrVersion) {
				int num = info.size();
				String str = null;
				for (int i = 0; i < num; i++) {
					str = (String) info.get(i);
					if ((str != null) && (str.trim().length() != 0)) {
					
						addLine(str.trim());
					}
				}
			} else {
				int num = info.size();
				ArrayList ent = null;
				String hname = null;
				String totvm = null;
				for (int i = 0; i < num; i++) {
					// In the field-list form each entry is a list. Its first two elements are
					// joined by fieldSep, so ["h1","4"] gives "h1", fieldSep, "4". Any further
					// elements are ignored, and entries with fewer than two are skipped.
					ent = (ArrayList) info.get(i);		
					if ((ent == null) || ent.size() <2 ) {
						continue;
					}
					hname = (String) ent.get(0);
					totvm = (String) ent.get(1);
					
						addLine(hname + fieldSep+ totvm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(testCaseId, product, status, stat_dd,
					version, stat, prev_status, logDirectory, history);
			if (uploadStatus) {
				return;
			} 
		} catch (Exception e) {
			
			logToErrorFile("Error",
					"Exception while uploading");
		}
	}

	public void Num_vms_dd(String testCaseId, String product,
		String buildno, String status, String stat_dd, String version,
		String stat, String prev_status, String errorMsg, String history,
		EgTest test) {
		
		ArrayList tot_vms = null;
		String tmp = null;
		Hashtable vmTable_DD = null;
		
		boolean highMgrVersion = false;

		
		tmp = stat;
		
		try {
			if (tmp.startsWith("+")) {
				tmp = tmp.substring(1);
			}
			vmTable_DD = ((RHEVMDataCenTest) test).vmTable_DD;
			
			System.out.println("[RHEVMDataCenTest_DD] ["
					+ status + "] details ==> " + vmTable_DD);
			if ((vmTable_DD == null) || (vmTable_DD.size() == 0)) {
				return;
			}
			// Stat keys absent from the table reach the else branch and return without uploading.
			tot_vms = (ArrayList) vmTable_DD.get(tmp);
			System.out.println("[RHEVMDataCenTest_DD] ["
					+ status + "] realInfo => " + tmp + " tot_vms ==> "
					+ tot_vms);
			if ((tot_vms != null) && (tot_vms.size() != 0)) {
			
				 Hashtable mgrVMap = RHEVMDataCenTest.rhevMgrVersionHash;
				 if ((mgrVMap != null) && (mgrVMap.size() >0) ) {
					 highMgrVersion = (Boolean)mgrVMap.get(status);
					 
				 }
				  System.out.println("[RHEVMDataCenTest_DD] [" + status + "] isMgrVersionHigh => "
						  + highMgrVersion);
					// newer manager versions keep ready-made lines, older ones keep field lists
					if (highMgrVersion) {
					int num = tot_vms.size();
					String str = null;
					for (int i = 0; i < num; i++) {
						str = (String) tot_vms.get(i);
						if ((str != null)
								&& (str.trim().length() != 0) ){
							addLine(str.trim());
						}
					}
				} else {
					int num = tot_vms.size();
					ArrayList ent = null;
					String hname = null;
					String vmname = null;
					String memstr = null;
					for (int i = 0; i < num; i++) {
						ent = (ArrayList) tot_vms.get(i);
						if ((ent == null) || (ent.size() == 0)) {
							
							continue;
						}
						// Needs at least three elements: the first three are joined by fieldSep
						// and the rest are ignored. Entries with one or two elements add nothing.
						if ((ent != null) && (ent.size() >= 3)) {
							hname = (String) ent.get(0);
							vmname = (String) ent.get(1);
							memstr = (String) ent.get(2);

							addLine(hname + this.fieldSep+ vmname
									+ this.fieldSep+ memstr);
						}
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Reached only when the list was non-empty, or when an exception cut the gathering of
			// lines short.
			uploadStatus = uploadResults(testCaseId, product, status, stat_dd,
					version, stat, prev_status, errorMsg, history);
		
			if (uploadStatus) {
				return;
			}
			
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading");
		}
	}
}
