/*
 * Turns the detail collections held by an OPShiftClstrTest into output lines and passes them to
 * the inherited upload routine, with one public method per collection. Each method casts the given
 * test to OPShiftClstrTest and reads one field from it. If that field is null or empty, the method
 * returns at once; otherwise it feeds records through addLine and then calls uploadResults with
 * the log server, system, upload and module arguments it received. List-backed methods pass
 * records through in their stored order, while the percentage and utilization methods first build
 * records, order them with EgSorter and keep at most ten. The result of the most recent completed
 * upload is kept in the shared uploadStatus field.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OPShiftClstrTest_DD extends EgTest_DD {
	/**
	 * Overwritten by every method call that reaches uploadResults without an exception. A call
	 * that returns early on a null or empty collection, or whose upload throws, leaves the
	 * previous value in place. Because of this, the field is reliably false only on a fresh
	 * instance.
	 */
	public boolean uploadStatus = false;
	/**
	 * The string goes unchanged to the EgTest_DD constructor; this class adds no setup of its own.
	 */
	public OPShiftClstrTest_DD(String s) {
		super(s);
	}
	
	/**
	 * Adds each non-blank entry of added_Node_DDList as one line in list order, then uploads once.
	 * The test argument must be an OPShiftClstrTest. Any other type throws ClassCastException
	 * here, which the outer catch prints, so nothing is added or uploaded.
	 */
	public void Added_node_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList added_Node_DDList = ((OPShiftClstrTest) test).added_Node_DDList;
			// A null or empty list returns before uploadResults, so no upload happens and
			// uploadStatus keeps its earlier value.
			if(added_Node_DDList==null||added_Node_DDList.size()==0){
				return;
			}
			int count = added_Node_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)added_Node_DDList.get(i);				
				// The blank check uses a trimmed copy, but the untrimmed record is what gets
				// added, so a non-blank entry keeps any leading or trailing spaces. For example, "
				// n1 " is added as " n1 ".
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			// The inner try separates upload failures from data failures. An exception from
			// uploadResults is written to the error file with a fixed message and the exception
			// itself is not recorded. Anything thrown earlier in the method reaches the outer
			// catch, which only prints a stack trace.
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds each non-blank key of removed_node_DDHash, trimmed, as one line; the hashtable values
	 * are never read. Hashtable key enumeration has no defined order, so the line order for the
	 * same contents can differ between runs.
	 */
	public void Removed_node_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			Hashtable removed_node_DDHash = ((OPShiftClstrTest) test).removed_node_DDHash;
			if(removed_node_DDHash==null||removed_node_DDHash.size()==0){
				return;
			}
			Enumeration enumeration = removed_node_DDHash.keys();
			while(enumeration.hasMoreElements()){
				String TempKey = (String) enumeration.nextElement();
				if(TempKey == null ||TempKey.trim().length()==0)
					continue;
				addLine(TempKey.trim());
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same flow as Added_node_dd, but over running_Pod_DDList: non-blank entries are
	 * added in list order, followed by one upload.
	 */
	public void Tot_running_pods_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList running_Pod_DDList = ((OPShiftClstrTest) test).running_Pod_DDList;
			if(running_Pod_DDList==null||running_Pod_DDList.size()==0){
				return;
			}
			int count = running_Pod_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)running_Pod_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Ranks the entries of cluster_CPU_DDHash by request percentage and reports the top ten. Each
	 * value is a list read by position: index 0 is capacity, 1 is allocated and 2 is the
	 * percentage, and all three must be Double.
	 */
	public void Percent_cpu_request_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			Hashtable cluster_CPU_DDHash = ((OPShiftClstrTest) test).cluster_CPU_DDHash;
			if(cluster_CPU_DDHash==null||cluster_CPU_DDHash.size()==0){
				return;
			}
			ArrayList percent_Cpu_List = new ArrayList();
			Enumeration enumeration = cluster_CPU_DDHash.keys();
			while(enumeration.hasMoreElements()){
				String TempRec = "";
				String TempKey = (String) enumeration.nextElement();
				if(TempKey == null ||TempKey.trim().length()==0)
					continue;
				TempKey = TempKey.trim();
				// The lookup uses the trimmed key. A key stored with surrounding spaces therefore
				// finds no value, and the null check below skips it.
				ArrayList temp_val_List = (ArrayList) cluster_CPU_DDHash.get(TempKey);
				if(temp_val_List==null ||temp_val_List.size()==0)
					continue;
				// A value list with only one or two elements passes the size check but throws
				// IndexOutOfBoundsException on get(1) or get(2). A null element throws
				// NullPointerException at toString. In both cases the outer catch ends the method
				// before any line is added or uploaded.
				Double node_cpu_capacity_total = (Double)temp_val_List.get(0);
				Double node_cpu_allocated_total = (Double)temp_val_List.get(1);
				Double percente_cpu_utilization = (Double)temp_val_List.get(2);
				String str_node_cpu_allocated = node_cpu_allocated_total.toString();
				String str_percent_cpu_utilisaton = percente_cpu_utilization.toString();				
				// For example, key node-a with values 8.0, 6.0 and 75.0 gives
				// "node-a~!~8.0~!~6.0~!~75.0". The separator here is the literal "~!~", not the
				// inherited fieldSep.
				TempRec = TempKey+"~!~"+node_cpu_capacity_total+"~!~"+str_node_cpu_allocated+"~!~"+str_percent_cpu_utilisaton;
				ArrayList tmp = new ArrayList();
				tmp.add(TempRec);
    			// Parsing the Double.toString text gives back exactly the same double, so the sort
    			// value equals element 2 of the value list. Each row becomes a two-element list:
    			// the record string, then the percentage.
    			double d_percent_mem = Double.parseDouble(str_percent_cpu_utilisaton.trim());
    			tmp.add(new  Double(d_percent_mem));
    			percent_Cpu_List.add(tmp);
			}
			// The sorter gets rows of two elements, with the record first and the Double
			// percentage second. After sorting, only element 0 of each row is used.
			EgSorter sorter = new EgSorter(percent_Cpu_List,2);
	        ArrayList sortedList = (ArrayList)sorter.sort(2,"Double","desc");
	        // report at most the ten highest entries
	        if(sortedList!=null&&sortedList.size()>0){
	        	// With 14 rows, sort_mx_size stays 10 and the first ten sorted rows become lines.
	        	// With 4 rows it drops to 4. If every key was skipped, nothing is added, but
	        	// uploadResults still runs below.
	        	int sort_mx_size = 10;
	        	int sort_list_size = sortedList.size();
	        	if(sort_list_size<10)
	        		sort_mx_size = sort_list_size;
	        	for (int i = 0; i < sort_mx_size; i++) {
	        		ArrayList innerLst = (ArrayList)sortedList.get(i);
	        		String tmp = (String)innerLst.get(0);
	        		addLine(tmp);	        	
	        	}
	        }
	        try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This is the memory counterpart of Percent_cpu_request_dd. It reads positions 0, 1 and 2 from
	 * each list in cluster_Memory_DDHash and keeps the same ten-line cap.
	 */
	public void Percent_memory_request_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			Hashtable cluster_Memory_DDHash = ((OPShiftClstrTest) test).cluster_Memory_DDHash;
			if(cluster_Memory_DDHash==null||cluster_Memory_DDHash.size()==0){
				return;
			}
			ArrayList percent_Memory_List = new ArrayList();
			Enumeration enumeration = cluster_Memory_DDHash.keys();
			while(enumeration.hasMoreElements()){
				String TempRec = "";
				String TempKey = (String) enumeration.nextElement();
				if(TempKey == null ||TempKey.trim().length()==0)
					continue;
				TempKey = TempKey.trim();
				// As in the CPU method, the value is fetched by the trimmed key, so a key stored
				// with spaces is skipped.
				ArrayList temp_val_List = (ArrayList) cluster_Memory_DDHash.get(TempKey);
				if(temp_val_List==null ||temp_val_List.size()==0)
					continue;
				Double node_Memory_capacity_total = (Double)temp_val_List.get(0);
				Double node_Memory_allocated_total = (Double)temp_val_List.get(1);
				Double percente_Memory_utilization = (Double)temp_val_List.get(2);
				String str_node_Memory_allocated = node_Memory_allocated_total.toString();
				String str_percent_Memory_utilisaton = percente_Memory_utilization.toString();				
				// For example, key node-b with values 16.0, 12.0 and 75.0 gives
				// "node-b~!~16.0~!~12.0~!~75.0".
				TempRec = TempKey+"~!~"+node_Memory_capacity_total+"~!~"+str_node_Memory_allocated+"~!~"+str_percent_Memory_utilisaton;
				ArrayList tmp = new ArrayList();
				tmp.add(TempRec);
    			double d_percent_mem = Double.parseDouble(str_percent_Memory_utilisaton.trim());
    			tmp.add(new  Double(d_percent_mem));
    			percent_Memory_List.add(tmp);
			}
			// The rows are again two-element lists holding the record and its percentage; only the
			// record is added after sorting.
			EgSorter sorter = new EgSorter(percent_Memory_List,2);
	        ArrayList sortedList = (ArrayList)sorter.sort(2,"Double","desc");
	        // report at most the ten highest entries
	        if(sortedList!=null&&sortedList.size()>0){
	        	int sort_mx_size = 10;
	        	int sort_list_size = sortedList.size();
	        	if(sort_list_size<10)
	        		sort_mx_size = sort_list_size;
	        	for (int i = 0; i < sort_mx_size; i++) {
	        		ArrayList innerLst = (ArrayList)sortedList.get(i);
	        		String tmp = (String)innerLst.get(0);
	        		addLine(tmp);	        	
	        	}
	        }
	        try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of master_Node_DDList in list order, then uploads once.
	 */
	public void Master_node_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList master_Node_DDList = ((OPShiftClstrTest) test).master_Node_DDList;
			if(master_Node_DDList==null||master_Node_DDList.size()==0){
				return;
			}
			int count = master_Node_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)master_Node_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of worker_Node_DDList in list order, then uploads once.
	 */
	public void Worker_node_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList worker_Node_DDList = ((OPShiftClstrTest) test).worker_Node_DDList;
			if(worker_Node_DDList==null||worker_Node_DDList.size()==0){
				return;
			}
			int count = worker_Node_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)worker_Node_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of pending_Pod_DDList in list order, then uploads once.
	 */
	public void Tot_pending_pods_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList pending_Pod_DDList = ((OPShiftClstrTest) test).pending_Pod_DDList;
			if(pending_Pod_DDList==null||pending_Pod_DDList.size()==0){
				return;
			}
			int count = pending_Pod_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)pending_Pod_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of failed_Pod_DDList in list order, then uploads once.
	 */
	public void Tot_failed_pods_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList failed_Pod_DDList = ((OPShiftClstrTest) test).failed_Pod_DDList;
			if(failed_Pod_DDList==null||failed_Pod_DDList.size()==0){
				return;
			}
			int count = failed_Pod_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)failed_Pod_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of notrunning_node_DDList in list order, then uploads once.
	 */
	public void NotRunning_node_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList notrunning_node_DDList = ((OPShiftClstrTest) test).notrunning_node_DDList;
			if(notrunning_node_DDList==null||notrunning_node_DDList.size()==0){
				return;
			}
			int count = notrunning_node_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)notrunning_node_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of unknown_node_DDList in list order, then uploads once.
	 */
	public void Unknown_node_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList unknown_node_DDList = ((OPShiftClstrTest) test).unknown_node_DDList;
			if(unknown_node_DDList==null||unknown_node_DDList.size()==0){
				return;
			}
			int count = unknown_node_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)unknown_node_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For each non-blank key of usedImages_DDHash, fetches the list stored under the trimmed key
	 * and adds that list's non-blank records in list order. Records under one key stay together,
	 * but the order of the key groups follows hashtable enumeration and is not defined.
	 */
	public void Used_image_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			Hashtable usedImages_DDHash = ((OPShiftClstrTest) test).usedImages_DDHash;
			if(usedImages_DDHash==null||usedImages_DDHash.size()==0){
				return;
			}
			Enumeration enumeration = usedImages_DDHash.keys();
			while(enumeration.hasMoreElements()){
				String TempKey = (String) enumeration.nextElement();
				if(TempKey == null ||TempKey.trim().length()==0)
					continue;
				// Each value must be an ArrayList of String; any other type throws
				// ClassCastException, and the outer catch then ends the method without an upload.
				ArrayList tempList = (ArrayList) usedImages_DDHash.get(TempKey.trim());
				if(tempList==null ||tempList.size()==0)
					return;
				int count = tempList.size();
				for (int i = 0; i < count; i++) {
					String tempRec = (String)tempList.get(i);				
					if(tempRec == null || tempRec.trim().length()==0){
						continue;
					}
					addLine(tempRec);
				}
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same per-key flattening as Used_image_dd, applied to notUsed_Images_DDHash.
	 */
	public void Not_used_image_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			Hashtable notUsed_Images_DDHash = ((OPShiftClstrTest) test).notUsed_Images_DDHash;
			if(notUsed_Images_DDHash==null||notUsed_Images_DDHash.size()==0){
				return;
			}
			Enumeration enumeration = notUsed_Images_DDHash.keys();
			while(enumeration.hasMoreElements()){
				String TempKey = (String) enumeration.nextElement();
				if(TempKey == null ||TempKey.trim().length()==0)
					continue;
				// The lookup is by trimmed key, so a key stored with surrounding spaces yields
				// null here.
				ArrayList tempList = (ArrayList) notUsed_Images_DDHash.get(TempKey.trim());
				if(tempList==null ||tempList.size()==0)
					return;
				int count = tempList.size();
				for (int i = 0; i < count; i++) {
					String tempRec = (String)tempList.get(i);				
					if(tempRec == null || tempRec.trim().length()==0){
						continue;
					}
					addLine(tempRec);
				}
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of disk_pressure_DDList in list order, then uploads once.
	 */
	public void Disk_pressure_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList disk_pressure_DDList = ((OPShiftClstrTest) test).disk_pressure_DDList;
			if(disk_pressure_DDList==null||disk_pressure_DDList.size()==0){
				return;
			}
			int count = disk_pressure_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)disk_pressure_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of memory_pressure_DDList in list order, then uploads once.
	 */
	public void Memory_pressure_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList memory_pressure_DDList = ((OPShiftClstrTest) test).memory_pressure_DDList;
			if(memory_pressure_DDList==null||memory_pressure_DDList.size()==0){
				return;
			}
			int count = memory_pressure_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)memory_pressure_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of outOfDisk_DDList in list order, then uploads once.
	 */
	public void Out_of_disk_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList outOfDisk_DDList = ((OPShiftClstrTest) test).outOfDisk_DDList;
			if(outOfDisk_DDList==null||outOfDisk_DDList.size()==0){
				return;
			}
			int count = outOfDisk_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)outOfDisk_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of pid_pressure_DDList in list order, then uploads once.
	 */
	public void Pid_pressure_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList pid_pressure_DDList = ((OPShiftClstrTest) test).pid_pressure_DDList;
			if(pid_pressure_DDList==null||pid_pressure_DDList.size()==0){
				return;
			}
			int count = pid_pressure_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)pid_pressure_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of network_unavail_DDList in list order, then uploads once.
	 */
	public void Network_unavail_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList network_unavail_DDList = ((OPShiftClstrTest) test).network_unavail_DDList;
			if(network_unavail_DDList==null||network_unavail_DDList.size()==0){
				return;
			}
			int count = network_unavail_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)network_unavail_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses each cpuUtiliz_DDList record into node name, second field and average value, orders
	 * the records by that value with EgSorter, and adds at most ten. Unlike the list methods
	 * above, records are not passed through unchanged; they are rebuilt with fieldSep.
	 */
	public void Avg_cpu_util_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList cpuUtiliz_DDList = ((OPShiftClstrTest) test).cpuUtiliz_DDList;
			if(cpuUtiliz_DDList==null||cpuUtiliz_DDList.size()==0){
				return;
			}
			ArrayList avg_Cpu_List = new ArrayList();
			int count = cpuUtiliz_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)cpuUtiliz_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
		        // StringTokenizer treats "~!~" as a set of delimiter characters, '~' and '!', not
		        // as one string. Runs of them collapse, empty fields disappear, and a field that
		        // contains '~' or '!' splits into extra tokens. For example, "n1~!~h1~!~42.5"
		        // yields n1, h1 and 42.5.
		        StringTokenizer st = new StringTokenizer(tempRec,"~!~");
		        int nfields = st.countTokens();
			    // A record with fewer than three tokens is skipped without notice. Any tokens
			    // after the third are dropped.
			    if(nfields>=3){
			    	String temp_node_name = st.nextToken();
			    	String temp_ipadd = st.nextToken();
			    	String temp_avg_cpu = st.nextToken();
	               	// The output record is joined with the inherited fieldSep, so its separator is
	               	// whatever fieldSep holds, not necessarily the "~!~" of the input.
	               	String data_rec = temp_node_name+fieldSep+temp_ipadd+fieldSep+temp_avg_cpu;
	    			ArrayList tmp = new ArrayList();
	    			tmp.add(data_rec);
	    			// A non-numeric third token throws NumberFormatException. Since no addLine has
	    			// happened yet, the outer catch ends the method with no lines and no upload.
	    			double d_node_avg_load_val = Double.parseDouble(temp_avg_cpu.trim());
	    			tmp.add(new  Double(d_node_avg_load_val));
	    			avg_Cpu_List.add(tmp);
			    }
			}
	        // For example, values 42.5, 90.0 and 7.1 sort to 90.0, 42.5, 7.1, and all three
	        // records are added because there are fewer than ten.
	        EgSorter sorter = new EgSorter(avg_Cpu_List,2);
	        ArrayList sortedList = (ArrayList)sorter.sort(2,"Double","desc");
	        // report at most the ten highest entries
	        if(sortedList!=null&&sortedList.size()>0){
	        	int sort_mx_size = 10;
	        	int sort_list_size = sortedList.size();
	        	if(sort_list_size<10)
	        		sort_mx_size = sort_list_size;
	        	for (int i = 0; i < sort_mx_size; i++) {
	        		ArrayList innerLst = (ArrayList)sortedList.get(i);
	        		String tmp = (String)innerLst.get(0);
	        		addLine(tmp);	        	
	        	}
	        }
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This is the memory counterpart of Avg_cpu_util_dd. It has the same tokenizing rules, the
	 * same fieldSep rebuild, the same ordering and the same cap of ten.
	 */
	public void Avg_mem_util_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList memUtiliz_DDList = ((OPShiftClstrTest) test).memUtiliz_DDList;
			if(memUtiliz_DDList==null||memUtiliz_DDList.size()==0){
				return;
			}
			ArrayList avg_Memory_List = new ArrayList();
			int count = memUtiliz_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)memUtiliz_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
	            // Because '~' and '!' each act as delimiters, "n1~!~h1~!~63.0" yields n1, h1 and
	            // 63.0. Empty fields between separators vanish rather than shifting positions.
	            StringTokenizer st = new StringTokenizer(tempRec,"~!~");
	            int nfields = st.countTokens();
			    if(nfields>=3){
			    	String temp_node_name = st.nextToken();
			    	String temp_ipadd = st.nextToken();
			    	String temp_avg_mem = st.nextToken();
	               	String data_rec = temp_node_name+fieldSep+temp_ipadd+fieldSep+temp_avg_mem;
	    			ArrayList tmp = new ArrayList();
	    			tmp.add(data_rec);
	    			// The third token must parse as a double; otherwise the outer catch ends the
	    			// method before any line is added.
	    			double d_node_avg_load_val = Double.parseDouble(temp_avg_mem.trim());
	    			tmp.add(new  Double(d_node_avg_load_val));
	    			avg_Memory_List.add(tmp);
			    }
			}
	        EgSorter sorter = new EgSorter(avg_Memory_List,2);
	        ArrayList sortedList = (ArrayList)sorter.sort(2,"Double","desc");
	        // report at most the ten highest entries
	        if(sortedList!=null&&sortedList.size()>0){
	        	int sort_mx_size = 10;
	        	int sort_list_size = sortedList.size();
	        	if(sort_list_size<10)
	        		sort_mx_size = sort_list_size;
	        	for (int i = 0; i < sort_mx_size; i++) {
	        		ArrayList innerLst = (ArrayList)sortedList.get(i);
	        		String tmp = (String)innerLst.get(0);
	        		addLine(tmp);	        	
	        	}
	        }
			
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the non-blank entries of zombie_pod_DDList in list order, then uploads once.
	 */
	public void Zombie_pods_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			ArrayList zombie_pod_DDList = ((OPShiftClstrTest) test).zombie_pod_DDList;
			if(zombie_pod_DDList==null||zombie_pod_DDList.size()==0){
				return;
			}
			int count = zombie_pod_DDList.size();
			for (int i = 0; i < count; i++) {
				String tempRec = (String)zombie_pod_DDList.get(i);				
				if(tempRec == null || tempRec.trim().length()==0){
					continue;
				}
				addLine(tempRec);
			}
			try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the same cluster_CPU_DDHash as Percent_cpu_request_dd, but uses index 0 for capacity
	 * and index 3 for the limits percentage. It leaves out the allocated value, so each record has
	 * three fields instead of four.
	 */
	public void Percent_cpu_limits_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			Hashtable cluster_CPU_DDHash = ((OPShiftClstrTest) test).cluster_CPU_DDHash;
			if(cluster_CPU_DDHash==null||cluster_CPU_DDHash.size()==0){
				return;
			}
			ArrayList percent_Cpu_List = new ArrayList();
			Enumeration enumeration = cluster_CPU_DDHash.keys();
			while(enumeration.hasMoreElements()){
				String TempRec = "";
				String TempKey = (String) enumeration.nextElement();
				if(TempKey == null ||TempKey.trim().length()==0)
					continue;
				TempKey = TempKey.trim();
				ArrayList temp_val_List = (ArrayList) cluster_CPU_DDHash.get(TempKey);
				if(temp_val_List==null ||temp_val_List.size()==0)
					continue;
				Double node_cpu_capacity_total = (Double)temp_val_List.get(0);
				// get(3) needs at least four elements in the value list. A shorter list throws
				// IndexOutOfBoundsException, and the outer catch then ends the method with nothing
				// added or uploaded.
				Double percent_cpu_limits_utilization = (Double)temp_val_List.get(3);
				String str_percent_cpu_limits_utilisaton = percent_cpu_limits_utilization.toString();				
				// For example, key node-a with capacity 8.0 and limits percentage 50.0 gives
				// "node-a~!~8.0~!~50.0".
				TempRec = TempKey+"~!~"+node_cpu_capacity_total+"~!~"+str_percent_cpu_limits_utilisaton;
				ArrayList tmp = new ArrayList();
				tmp.add(TempRec);
    			double d_percent_mem = Double.parseDouble(str_percent_cpu_limits_utilisaton.trim());
    			tmp.add(new  Double(d_percent_mem));
    			percent_Cpu_List.add(tmp);
			}
			// Rows hold the record and its limits percentage. After sorting, the record is taken
			// from each of at most ten rows.
			EgSorter sorter = new EgSorter(percent_Cpu_List,2);
	        ArrayList sortedList = (ArrayList)sorter.sort(2,"Double","desc");
	        // report at most the ten highest entries
	        if(sortedList!=null&&sortedList.size()>0){
	        	int sort_mx_size = 10;
	        	int sort_list_size = sortedList.size();
	        	if(sort_list_size<10)
	        		sort_mx_size = sort_list_size;
	        	for (int i = 0; i < sort_mx_size; i++) {
	        		ArrayList innerLst = (ArrayList)sortedList.get(i);
	        		String tmp = (String)innerLst.get(0);
	        		addLine(tmp);	        	
	        	}
	        }
	        try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This is the memory counterpart of Percent_cpu_limits_dd. It reads index 0 and index 3 of
	 * each list in cluster_Memory_DDHash, and every value list must therefore have at least four
	 * Double elements.
	 */
	public void Percent_memory_limits_dd(String logserverName,String logserverIP,String siteID,String sysID,String uploadCode,String uploadType,String filePath,String storeAll,String modName,String programName, EgTest test) {
		try{
			Hashtable cluster_Memory_DDHash = ((OPShiftClstrTest) test).cluster_Memory_DDHash;
			if(cluster_Memory_DDHash==null||cluster_Memory_DDHash.size()==0){
				return;
			}
			ArrayList percent_Memory_List = new ArrayList();
			Enumeration enumeration = cluster_Memory_DDHash.keys();
			while(enumeration.hasMoreElements()){
				String TempRec = "";
				String TempKey = (String) enumeration.nextElement();
				if(TempKey == null ||TempKey.trim().length()==0)
					continue;
				TempKey = TempKey.trim();
				ArrayList temp_val_List = (ArrayList) cluster_Memory_DDHash.get(TempKey);
				if(temp_val_List==null ||temp_val_List.size()==0)
					continue;
				Double node_Memory_capacity_total = (Double)temp_val_List.get(0);
				Double percent_Memory_limits_utilization = (Double)temp_val_List.get(3);
				String str_percent_Memory_limits_utilisaton = percent_Memory_limits_utilization.toString();				
				// For example, key node-b with capacity 16.0 and limits percentage 40.0 gives
				// "node-b~!~16.0~!~40.0".
				TempRec = TempKey+"~!~"+node_Memory_capacity_total+"~!~"+str_percent_Memory_limits_utilisaton;
				ArrayList tmp = new ArrayList();
				tmp.add(TempRec);
    			double d_percent_mem = Double.parseDouble(str_percent_Memory_limits_utilisaton.trim());
    			tmp.add(new  Double(d_percent_mem));
    			percent_Memory_List.add(tmp);
			}
			EgSorter sorter = new EgSorter(percent_Memory_List,2);
	        ArrayList sortedList = (ArrayList)sorter.sort(2,"Double","desc");
	        // report at most the ten highest entries
	        if(sortedList!=null&&sortedList.size()>0){
	        	int sort_mx_size = 10;
	        	int sort_list_size = sortedList.size();
	        	if(sort_list_size<10)
	        		sort_mx_size = sort_list_size;
	        	for (int i = 0; i < sort_mx_size; i++) {
	        		ArrayList innerLst = (ArrayList)sortedList.get(i);
	        		String tmp = (String)innerLst.get(0);
	        		addLine(tmp);	        	
	        	}
	        }
	        // The upload runs even when sorting produced no rows, provided the hashtable itself
	        // was non-empty; in that case uploadResults is called after no lines have been added.
	        try{
				uploadStatus = uploadResults(logserverName,logserverIP,sysID,uploadCode,uploadType,filePath,storeAll,modName,programName);
				if(uploadStatus){
					return;
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
