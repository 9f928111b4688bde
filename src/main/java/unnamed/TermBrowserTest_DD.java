/*
 * Turns drill-down rows collected by a TermBrowserTest into field-separated lines and uploads them
 * for one drill-down label. Each method casts the passed test object and reads its per-label hash,
 * either browserDDHash or cpuDDHash. It looks up the label with any leading "+" removed, appends
 * lines through addLine, and then calls uploadResults with the label as received. When the hash or
 * the label's row list is missing or empty, the method returns before uploading. Upload exceptions
 * are logged rather than thrown.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TermBrowserTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	
	public TermBrowserTest_DD(String name) {
		super(name);
	}
	
	/**
	 * Lines are produced only for labels containing ":Internet Explorer", ":Chrome", ":Firefox" or
	 * ":Microsoft Edge", and only after at least one leading character, because indexOf must be
	 * greater than 0. Any other label still reaches the upload step with nothing added here.
	 */
	public void No_of_processes_dd(String sbName, String sbType, String sbDispName, String valueType, String unit, String category, String ddLabel, String timeStamp, String delay, String entityName, EgTest measureTestObj) {
		
		Hashtable localHash =  ((TermBrowserTest)measureTestObj).browserDDHash;
		if (localHash == null || localHash.size() == 0) {
			return;	
		}

		// The "+" prefix is stripped only for the hash lookup; uploadResults below still receives
		// the original ddLabel.
		String ddLabel1 = ddLabel;
		if (ddLabel1.startsWith("+")) {
			ddLabel1 = ddLabel1.substring(1);
		}
		
		ArrayList ddList = (ArrayList)localHash.get(ddLabel1);
		if (ddList == null || ddList.size() == 0) return;

		int ddListSize = ddList.size();
		
		// For this browser, rows are grouped by window name. Each window becomes a single line
		// whose tab, URL and host fields each join that window's entries with "#~#".
		if (ddLabel1.indexOf(":Internet Explorer") > 0) {
		
			Hashtable hash = new Hashtable();
			
			String tabName = null;
			String urlVal = null;
			for (int i=0; i<ddListSize; i++) {
				
				ArrayList dataRow = (ArrayList)ddList.get(i);
				// Rows need at least four columns: pid, window name, tab name and URL. Shorter
				// rows, and rows with a null window name, are dropped.
				if (dataRow == null || dataRow.size() < 4) {
					continue;
				}
				
				String pid = (String)dataRow.get(0);
				String windowName = (String)dataRow.get(1);
				tabName = (String)dataRow.get(2);
				urlVal = (String)dataRow.get(3);
				
				if (windowName != null) {
				
					ArrayList tempList = new ArrayList();
					tempList.add(tabName);
					tempList.add(urlVal);
					
					ArrayList tList = (ArrayList)hash.get(windowName);
					if (tList == null) {
						tList = new ArrayList();
					}
					tList.add(tempList);
					hash.put(windowName, tList);
				}
				
			}
			
			if (hash == null || hash.size() == 0) {
				return;	
			}

			// Hashtable enumeration order is not tied to insertion order, so window lines can come
			// out in any order relative to the input rows.
			Enumeration en = hash.keys();
			while (en.hasMoreElements()) {
				
				String key = (String)en.nextElement();
				if (key == null) {
					continue;
				}
				
				String tabNameVal = "-";
				String urlVal1 = "-";
				String hostNameVal = "-";
				
				ArrayList tempList1 = (ArrayList)hash.get(key);
				if (tempList1 != null && tempList1.size() > 0) {
					
					int tempListSize = tempList1.size();
					for (int j=0; j<tempListSize; j++) {
						
						ArrayList tL = (ArrayList)tempList1.get(j);
						if (tL == null || tL.size() < 2) {
							continue;
						}
						
						String tNam = "";
						String uRl = "";
						String hNam = "";
						
						tNam = (String)tL.get(0);
						uRl = (String)tL.get(1);
						if (tNam.equals("-")) {
							hNam = "-";
						} else {
							
							int intIndex = uRl.indexOf("://");
							if (intIndex > -1) {

								String protocolVal = uRl.substring(0, intIndex);
								String tempUrlVal = uRl.substring(intIndex + 3);
								int tIndex = tempUrlVal.indexOf("/");
								if (tIndex > 0) {
									hNam = tempUrlVal.substring(0, tIndex);
									hNam = protocolVal + "://" + hNam;	
								}
							}
						}
						
						// Every tab appends to all three strings, so the fields stay aligned. For
						// example, tabs "A" and "B" in one window give tabNameVal "A#~#B".
						if (j == 0) {
							tabNameVal = tNam;
							urlVal1 = uRl;
							hostNameVal = hNam;
						} else {
							tabNameVal = tabNameVal + "#~#" + tNam;
							urlVal1 = urlVal1 + "#~#" + uRl;
							hostNameVal = hostNameVal + "#~#" + hNam;						
						}
						
					}
					
				}
				// The columns are "-", the window name, two "-5" values, then the joined tab, URL
				// and host strings.
				addLine("-" + fieldSep + key + fieldSep + "-5" + fieldSep + "-5" + fieldSep + tabNameVal + fieldSep + urlVal1 + fieldSep + hostNameVal);
			}
			
		} else if (ddLabel1.indexOf(":Chrome") > 0 || ddLabel1.indexOf(":Firefox") > 0 || ddLabel1.indexOf(":Microsoft Edge") > 0) {
			
			// Here each row becomes its own line, and the window column is written as "-" whatever
			// the row's window name is.
			for (int i=0; i<ddListSize; i++) {
				
				ArrayList dataRow = (ArrayList)ddList.get(i);
				if (dataRow == null || dataRow.size() < 4) {
					continue;
				}
				
				String windowName = "-";
				String tabName = "-";
				String urlVal = "-";
				String hostNameVal = "-";

				tabName = (String)dataRow.get(2);
				urlVal = (String)dataRow.get(3);

				if (tabName.equals("-")) {
					hostNameVal = "-";
				} else {
					
					// Host derivation differs from the branch above. With "://" but no later "/",
					// the whole URL is used. Without "://", the text before the first "/" is used,
					// or the whole URL if there is no "/"; for example, "abc/x" gives "abc".
					int intIndex = urlVal.indexOf("://");
					if (intIndex > -1) {

						String protocolVal = urlVal.substring(0, intIndex);
						String tempUrlVal = urlVal.substring(intIndex + 3);
						int tIndex = tempUrlVal.indexOf("/");
						if (tIndex > 0) {
							hostNameVal = tempUrlVal.substring(0, tIndex);
							hostNameVal = protocolVal + "://" + hostNameVal;
						} else {
							hostNameVal = urlVal;
						}
						
					} else {
						int tIndex = urlVal.indexOf("/");
						if (tIndex > 0) {
							hostNameVal = urlVal.substring(0, tIndex);
						} else {
							hostNameVal = urlVal;
						}						
					}
				}
				addLine("-" + fieldSep + "-" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + tabName + fieldSep + urlVal + fieldSep + hostNameVal);
			}
			
		}

		// Exceptions from uploadResults are logged, and the outcome is kept in the uploadStatus
		// field.
		try {
			uploadStatus =  uploadResults(sbName,sbType,valueType,unit,category,ddLabel,timeStamp,delay,entityName);
			if (uploadStatus == true) {
			}
		} catch(Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	
	/**
	 * Writes one line per process from cpuDDHash, ordered by EgSorter first. The sort call names
	 * column 3, type "Double" and order "desc", and the sorted list, not ddList, is what gets
	 * written.
	 */
	public void CPU_utilization_dd(String sbName, String sbType, String sbDispName, String valueType, String unit, String category, String ddLabel, String timeStamp, String delay, String entityName, EgTest measureTestObj) {
			
		Hashtable localHash =  ((TermBrowserTest)measureTestObj).cpuDDHash;
		if (localHash == null || localHash.size() == 0) {
			return;	
		}

		String ddLabel1 = ddLabel;
		if (ddLabel1.startsWith("+")) {
			ddLabel1 = ddLabel1.substring(1);
		}
		
		ArrayList ddList = (ArrayList)localHash.get(ddLabel1);
		if (ddList == null || ddList.size() == 0) return;
		
		EgSorter obj = new EgSorter(ddList, 4);
		ArrayList sortedList = (ArrayList)obj.sort(3, "Double", "desc");

		if (sortedList == null || sortedList.size() == 0) return;

		int ddListSize = sortedList.size();
		
		for (int i=0; i<ddListSize; i++) {
		
			ArrayList dataRow = (ArrayList)sortedList.get(i);
			if (dataRow == null || dataRow.size() < 4) {
				continue;
			}
			
			String pid = (String)dataRow.get(0);
			String windowName = (String)dataRow.get(1);
			Double cpuUtil = (Double)dataRow.get(2);
			Double pagefaultsVal = (Double)dataRow.get(3);

			// A null CPU or page-fault value is written as -5.0. Each line is pid, window name,
			// CPU value and page-fault value.
			double cpuUtilNew = -5.0;
			double pagefaultsValNew = -5.0;

			if (cpuUtil != null) {
				cpuUtilNew = cpuUtil;
			}
			if (pagefaultsVal != null) {
				pagefaultsValNew = pagefaultsVal;
			}
			
			addLine(pid + fieldSep + windowName + fieldSep + cpuUtilNew + fieldSep + pagefaultsValNew);
			
		}

		try {
			uploadStatus =  uploadResults(sbName,sbType,valueType,unit,category,ddLabel,timeStamp,delay,entityName);
			if (uploadStatus == true) {
			}
		} catch(Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
}
