/*
 * Converts detail data collected on a KuberClusterTest object into text lines and uploads them,
 * through public methods that each read one list or table held on that object. Every method casts
 * the passed EgTest to KuberClusterTest, reads its collection, skips blank entries, hands each
 * kept line to the inherited addLine and then calls uploadResults with the run identifiers and
 * credentials, storing the result in the shared uploadStatus field. The list-based methods pass
 * lines through as stored. The CPU and memory request, limit and utilization methods instead build
 * a line plus a numeric sort key per entry, sort the rows in descending order with EgSorter and
 * keep at most ten. Exceptions never leave a method: an upload exception is logged through
 * logToErrorFile, and anything else is printed by an outer catch.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * All public methods share one eleven-parameter signature, and the final EgTest argument must
 * actually be a KuberClusterTest, since each method casts it; an argument of another type ends in
 * the outer catch with nothing uploaded.
 */
public class KuberClusterTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance.
	 * It starts false and is left unchanged when a method returns early on empty data or fails
	 * before uploading, so it may still reflect an earlier call.
	 */
	public boolean uploadStatus = false;

	/**
	 * Only forwards the attribute name to the EgTest_DD constructor; no other setup happens here.
	 */
	public KuberClusterTest_DD(String attrName) 
	{
		super(attrName);
	}

	/**
	 * Sends each non-blank string of added_Node_DDList to addLine in list order, then uploads
	 * once; a null or empty list returns before uploadResults is ever called.
	 */
	public void Added_node_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {

		try {
            // The cast throws ClassCastException when obj is some other EgTest; the outer catch
            // prints it and nothing is uploaded.
            ArrayList added_Node_DDList = (ArrayList) ((KuberClusterTest) obj).added_Node_DDList;

            // Returning here skips the upload entirely, so uploadStatus keeps whatever an earlier
            // method call left in it.
            if (added_Node_DDList == null || added_Node_DDList.size() == 0)
                return;

                int size = added_Node_DDList.size();

                for (int j = 0; j < size; j++) {

                    String lineData = (String) added_Node_DDList.get(j);

                    // Blank or whitespace-only entries are dropped, but kept entries go to addLine
                    // untrimmed, so surrounding spaces reach the upload as stored.
                    if (lineData == null || lineData.trim().length() == 0)
                        continue;

                    addLine(lineData);
                }

                try {
                    // Runs once after all lines are added, not once per line, so a single upload
                    // covers the whole list.
                    uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                    if (uploadStatus == false)
                        return;

                } catch (Exception e) {
                    // An exception from uploadResults is logged rather than printed and ends the
                    // method; uploadStatus is not reassigned in that case.
                    logToErrorFile("Error", "Exception while uploading");
                    return;
                }

        }catch (Exception ex) {
            // Catches failures outside the upload, such as a bad cast of obj or a non-String
            // element making the (String) cast throw; the stack trace is printed and the caller
            // sees a normal return.
            ex.printStackTrace();
        }
	}

	/**
	 * Uploads the keys of removed_node_DDHash, one line per non-blank key; the values stored under
	 * those keys are never read.
	 */
	public void Removed_node_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		 try{
	            Hashtable removed_node_DDHash = (Hashtable) ((KuberClusterTest) obj).removed_node_DDHash;

	            if (removed_node_DDHash == null || removed_node_DDHash.size() == 0)
	                return;

	            // Hashtable key enumeration has no defined order, so the lines reach addLine in
	            // hash order rather than insertion order.
	            Enumeration enus = removed_node_DDHash.keys();

	            while (enus.hasMoreElements()) {

	                String lineData = (String) enus.nextElement();

	                if (lineData == null || lineData.trim().length() == 0)
	                    continue;

	                // Unlike the list-based methods, keys are trimmed before being added, so " x "
	                // is sent as "x".
	                lineData = lineData.trim();
	                addLine(lineData);
	            }

	            try {
	                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
	                if (uploadStatus == false)
	                    return;
	            } catch (Exception e) {
	                logToErrorFile("Error", "Exception while uploading");
	                return;
	            }

	        }catch (Exception ex) {
	            ex.printStackTrace();
	        }
	}

	/**
	 * Applies the same pass-through as Added_node_dd to running_Pod_DDList: non-blank strings go
	 * to addLine untrimmed and in list order, followed by one upload.
	 */
	public void Tot_running_pods_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList running_Pod_DDList = (ArrayList) ((KuberClusterTest) obj).running_Pod_DDList;

            if (running_Pod_DDList == null || running_Pod_DDList.size() == 0)
                return;

                int size = running_Pod_DDList.size();

                for (int j = 0; j < size; j++) {

                    String lineData = (String) running_Pod_DDList.get(j);

                    if (lineData == null || lineData.trim().length() == 0)
                        continue;

                    addLine(lineData);
                }

                try {
                    uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                    if (uploadStatus == false)
                        return;

                } catch (Exception e) {
                    logToErrorFile("Error", "Exception while uploading");
                    return;
                }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Builds one four-field line per non-blank key of cluster_CPU_DDHash, ranks the lines by the
	 * third stored number and adds only the top ten before uploading. Each value must be a list of
	 * at least three Double entries.
	 */
	public void Percent_cpu_request_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            // Percent_cpu_limits_dd reads this same table, but uses entries 0 and 3 instead of
            // entries 0, 1 and 2.
            Hashtable cluster_CPU_DDHash = (Hashtable) ((KuberClusterTest) obj).cluster_CPU_DDHash;

            if (cluster_CPU_DDHash == null || cluster_CPU_DDHash.size() == 0)
                return;

            String chanName = "";
            ArrayList avgList;
            Double avg;

            // Collects one two-element row per key, holding the finished line at index 0 and its
            // percentage as a Double at index 1, which is the shape the sorter below works on.
            ArrayList mainList = new ArrayList();
            ArrayList subList;

            Enumeration enus = cluster_CPU_DDHash.keys();

            while (enus.hasMoreElements()) {


                String lineData = "";

                chanName = (String) enus.nextElement();

                // A null or blank key yields no row; the loop moves on to the next key.
                if (chanName == null || chanName.trim().length() == 0)
                    continue;

                chanName = chanName.trim();

                // The lookup uses the trimmed key, so a key stored as " a " finds nothing unless
                // "a" is also present, and the check below then skips that entry.
                avgList = (ArrayList) cluster_CPU_DDHash.get(chanName);

                if (avgList == null || avgList.size() == 0)
                    continue;
				
				// Indices 0 to 2 are read with no size check beyond non-empty. A list of one or
				// two entries throws IndexOutOfBoundsException, which the outer catch prints, and
				// since addLine runs only after the loop, no lines from this table are added or
				// uploaded.
				avg = (Double)avgList.get(0);
                Double availableCPU = (Double)avgList.get(1);
				Double percent = (Double)avgList.get(2);

                // Calling toString throws NullPointerException on a null entry, while the avg
                // value is concatenated directly and would appear as the text null.
                String tempAvg = availableCPU.toString();
				String tempPct = percent.toString();

				// For key "c1" holding [2.0, 8.0, 25.0], this gives "c1~!~2.0~!~8.0~!~25.0", and
				// 25.0 becomes the row's sort key.
				lineData =chanName + "~!~" + avg + "~!~" + tempAvg + "~!~" + tempPct;


                subList = new ArrayList();
                subList.add(lineData);

                // Parsing the Double's own text gives back the same value, so the sort key equals
                // the third list entry.
                double dd = Double.parseDouble(tempPct.trim());
                subList.add(new Double(dd));

                mainList.add(subList);

            }

            // keep the ten highest percentages
            EgSorter sorter = new EgSorter(mainList, 2);
            // Asks the sorter to order rows on their Double column, with the arguments requesting
            // descending order, so the largest percentages come first; the result replaces
            // mainList.
            mainList = (ArrayList)sorter.sort(2,"Double","desc");

            if(mainList != null && mainList.size() >0){
                // Caps the output at ten rows: with 14 rows the first 10 sorted lines are added,
                // and with 4 rows all 4 are.
                int tempSize=10;
                if(mainList.size()<10)
                    tempSize = mainList.size();
                for(int n=0;n<tempSize;n++){

                    subList = (ArrayList)mainList.get(n);
                    addLine((String)subList.get(0));
                }
            }

            // Reached whenever the table was non-empty, even if every key was skipped and no line
            // was added.
            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Mirrors Percent_cpu_request_dd for cluster_Memory_DDHash. Each value list must hold at least
	 * three Doubles, and the ten lines with the largest third entry are added before one upload.
	 */
	public void Percent_memory_request_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            Hashtable cluster_Memory_DDHash = (Hashtable) ((KuberClusterTest) obj).cluster_Memory_DDHash;

            if (cluster_Memory_DDHash == null || cluster_Memory_DDHash.size() == 0)
                return;

            String chanName = "";
            ArrayList avgList;
            Double avg;

            ArrayList mainList = new ArrayList();
            ArrayList subList;

            Enumeration enus = cluster_Memory_DDHash.keys();

            while (enus.hasMoreElements()) {

                String lineData = "";

                chanName = (String) enus.nextElement();

                if (chanName == null || chanName.trim().length() == 0)
                    continue;

                chanName = chanName.trim();
                avgList = (ArrayList) cluster_Memory_DDHash.get(chanName);

                if (avgList == null || avgList.size() == 0)
                    continue;

                // Entries are read by position, as in the CPU table: entry 0 goes into the line as
                // is, entries 1 and 2 go through toString, and entry 2 is also the sort key.
                Double avg1 = (Double)avgList.get(0);
				Double availableMem = (Double)avgList.get(1);
                Double percent = (Double)avgList.get(2);

                String actAvg1 = availableMem.toString();
                String actMaxPct = percent.toString();

                // With key "m1" and [1.0, 4.0, 80.0], the line is "m1~!~1.0~!~4.0~!~80.0", sorted
                // on 80.0.
                lineData = chanName + "~!~" + avg1 + "~!~"  + actAvg1 + "~!~" + actMaxPct;

                subList = new ArrayList();
                subList.add(lineData);

                double dd = Double.parseDouble(actMaxPct.trim());

                subList.add(new Double(dd));

                mainList.add(subList);

            }
            // keep the ten highest percentages
            EgSorter sorter = new EgSorter(mainList, 2);
            // Sorts in descending order on the Double in each row, so index 0 afterwards holds the
            // largest percentage.
            mainList = (ArrayList)sorter.sort(2,"Double","desc");

            if(mainList != null && mainList.size() >0){
                int tempSize=10;
                if(mainList.size()<10)
                    tempSize = mainList.size();
                for(int n=0;n<tempSize;n++){

                    subList = (ArrayList)mainList.get(n);
                    addLine((String)subList.get(0));
                }
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Uploads master_Node_DDList as a pass-through: non-blank strings in list order, unmodified,
	 * then one uploadResults call.
	 */
	public void Master_node_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList master_Node_DDList = (ArrayList) ((KuberClusterTest) obj).master_Node_DDList;

            if (master_Node_DDList == null || master_Node_DDList.size() == 0)
                return;

            int size = master_Node_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) master_Node_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Applies the same pass-through to worker_Node_DDList; a null or empty list means no upload
	 * and no change to uploadStatus.
	 */
	public void Worker_node_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList worker_Node_DDList = (ArrayList) ((KuberClusterTest) obj).worker_Node_DDList;

            if (worker_Node_DDList == null || worker_Node_DDList.size() == 0)
                return;

            int size = worker_Node_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) worker_Node_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Applies the same pass-through to pending_Pod_DDList, keeping entries untrimmed and in list
	 * order.
	 */
	public void Tot_pending_pods_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList pending_Pod_DDList = (ArrayList) ((KuberClusterTest) obj).pending_Pod_DDList;

            if (pending_Pod_DDList == null || pending_Pod_DDList.size() == 0)
                return;

            int size = pending_Pod_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) pending_Pod_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Applies the same pass-through to failed_Pod_DDList. A non-String element makes the cast
	 * throw, which stops the loop and skips the upload.
	 */
	public void Tot_failed_pods_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList failed_Pod_DDList = (ArrayList) ((KuberClusterTest) obj).failed_Pod_DDList;

            if (failed_Pod_DDList == null || failed_Pod_DDList.size() == 0)
                return;

            int size = failed_Pod_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) failed_Pod_DDList.get(j);
                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Applies the same pass-through to notrunning_node_DDList, with one upload after the last
	 * line.
	 */
	public void NotRunning_node_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList notrunning_node_DDList = (ArrayList) ((KuberClusterTest) obj).notrunning_node_DDList;

            if (notrunning_node_DDList == null || notrunning_node_DDList.size() == 0)
                return;

            int size = notrunning_node_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) notrunning_node_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Applies the same pass-through to unknown_node_DDList, with one upload after the last line.
	 */
	public void Unknown_node_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList unknown_node_DDList = (ArrayList) ((KuberClusterTest) obj).unknown_node_DDList;

            if (unknown_node_DDList == null || unknown_node_DDList.size() == 0)
                return;

            int size = unknown_node_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) unknown_node_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Walks usedImages_DDHash, whose values are lists of lines, and adds every non-blank line
	 * under every non-blank key, grouped by key in hash order, before a single upload.
	 */
	public void Used_image_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		 try {
	            Hashtable usedImages_DDHash = (Hashtable) ((KuberClusterTest) obj).usedImages_DDHash;

	            if (usedImages_DDHash == null || usedImages_DDHash.size() == 0)
	                return;

	            String chanName = "";

	            ArrayList subList;
	            Enumeration enus = usedImages_DDHash.keys();

	            while (enus.hasMoreElements()) {

	                chanName = (String) enus.nextElement();

	                if (chanName == null || chanName.trim().length() == 0)
	                    continue;

	                chanName = chanName.trim();

	                // The trimmed key is used for the lookup, so a key stored with surrounding
	                // spaces only matches if its trimmed form is also a key.
	                subList = (ArrayList) usedImages_DDHash.get(chanName);

	                // An empty or missing list ends the whole method rather than skipping the key,
	                // so uploadResults is not called, even though lines from keys enumerated
	                // earlier were already passed to addLine.
	                if (subList == null || subList.size() == 0)
	                    return;

	                int size = subList.size();

	                // Lines within one key keep their list order and are added untrimmed.
	                for (int j = 0; j < size; j++) {
	                    String data = (String) subList.get(j);

	                    if (data == null || data.trim().length() == 0)
	                        continue;

	                    addLine(data);
	                }

	            }


	            try {
	                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
	                if (uploadStatus == false)
	                    return;

	            } catch (Exception e) {
	                logToErrorFile("Error", "Exception while uploading");
	                return;
	            }

	        }catch (Exception ex) {
	            ex.printStackTrace();
	        }
	}

	/**
	 * Performs the same nested walk as Used_image_dd over notUsed_Images_DDHash: key order follows
	 * the hash, and line order follows each list.
	 */
	public void Not_used_image_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            Hashtable notUsed_Images_DDHash = (Hashtable) ((KuberClusterTest) obj).notUsed_Images_DDHash;

            if (notUsed_Images_DDHash == null || notUsed_Images_DDHash.size() == 0)
                return;

            String chanName = "";

            ArrayList subList;
            Enumeration enus = notUsed_Images_DDHash.keys();

            while (enus.hasMoreElements()) {

                chanName = (String) enus.nextElement();

                if (chanName == null || chanName.trim().length() == 0)
                    continue;

                chanName = chanName.trim();

                subList = (ArrayList) notUsed_Images_DDHash.get(chanName);

                // As in Used_image_dd, an empty or missing list returns at once, and no upload
                // happens for this call.
                if (subList == null || subList.size() == 0)
                    return;

                int size = subList.size();

                for (int j = 0; j < size; j++) {
                    String data = (String) subList.get(j);

                    if (data == null || data.trim().length() == 0)
                        continue;

                    addLine(data);
                }

            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }
        }catch (Exception  ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Uploads disk_pressure_DDList as a pass-through, adding non-blank entries in list order
	 * before one upload.
	 */
	public void Disk_pressure_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList disk_pressure_DDList = (ArrayList) ((KuberClusterTest) obj).disk_pressure_DDList;

            if (disk_pressure_DDList == null || disk_pressure_DDList.size() == 0)
                return;

            int size = disk_pressure_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) disk_pressure_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Uploads memory_pressure_DDList as a pass-through, adding non-blank entries in list order
	 * before one upload.
	 */
	public void Memory_pressure_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList memory_pressure_DDList = (ArrayList) ((KuberClusterTest) obj).memory_pressure_DDList;

            if (memory_pressure_DDList == null || memory_pressure_DDList.size() == 0)
                return;

            int size = memory_pressure_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) memory_pressure_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Uploads outOfDisk_DDList as a pass-through, adding non-blank entries in list order before
	 * one upload.
	 */
	public void Out_of_disk_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList outOfDisk_DDList = (ArrayList) ((KuberClusterTest) obj).outOfDisk_DDList;

            if (outOfDisk_DDList == null || outOfDisk_DDList.size() == 0)
                return;

            int size = outOfDisk_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) outOfDisk_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Uploads pid_pressure_DDList as a pass-through, adding non-blank entries in list order before
	 * one upload.
	 */
	public void Pid_pressure_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList pid_pressure_DDList = (ArrayList) ((KuberClusterTest) obj).pid_pressure_DDList;

            if (pid_pressure_DDList == null || pid_pressure_DDList.size() == 0)
                return;

            int size = pid_pressure_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) pid_pressure_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Uploads network_unavail_DDList as a pass-through, adding non-blank entries in list order
	 * before one upload.
	 */
	public void Network_unavail_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList network_unavail_DDList = (ArrayList) ((KuberClusterTest) obj).network_unavail_DDList;

            if (network_unavail_DDList == null || network_unavail_DDList.size() == 0)
                return;

            int size = network_unavail_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) network_unavail_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Splits each non-blank line of cpuUtiliz_DDList into its first three tokens and rejoins them
	 * with fieldSep. It then ranks the results by the third token read as a number and adds the
	 * ten largest before uploading.
	 */
	public void Avg_cpu_util_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList cpuUtiliz_DDList = (ArrayList) ((KuberClusterTest) obj).cpuUtiliz_DDList;

            if (cpuUtiliz_DDList == null || cpuUtiliz_DDList.size() == 0)
                return;

            int size = cpuUtiliz_DDList.size();

            ArrayList mainList = new ArrayList();
			ArrayList subList;


            for (int n=0;n<size;n++) {

                String lineData = (String) cpuUtiliz_DDList.get(n);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                // StringTokenizer treats "~!~" as a set of delimiter characters, so any '~' or '!'
                // splits the text and runs of them produce no empty tokens; "n1~!~p1~!~37.5" gives
                // the three tokens n1, p1 and 37.5.
                StringTokenizer st = new StringTokenizer(lineData, "~!~");

				// Lines with fewer than three tokens are dropped; tokens past the third are
				// ignored and do not appear in the rebuilt line.
				if(st.countTokens() < 3)
                    continue;

				String temp1 =  st.nextToken();
				String temp2 =  st.nextToken();
				String avgutil = st.nextToken();

                // The rebuilt line uses the inherited fieldSep rather than the separator text
                // found in the stored line.
                lineData = temp1 + fieldSep + temp2 + fieldSep + avgutil;
				subList = new ArrayList();
				subList.add(lineData);

                // A third token that is not a number throws NumberFormatException. The outer catch
                // prints it, and since addLine runs only after sorting, nothing from this list is
                // added or uploaded.
                double dd = Double.parseDouble(avgutil.trim());

                subList.add(new Double(dd));



			    mainList.add(subList);
            }

            // keep the ten highest utilizations
            EgSorter sorter = new EgSorter(mainList, 2);
            // Orders rows in descending order on their Double, so the first ten rows after this
            // call are the highest utilizations.
            mainList = (ArrayList)sorter.sort(2,"Double","desc");

            // An empty sorted result adds nothing here, but the upload below still runs.
            if(mainList != null && mainList.size() >0){
                // Ten is the cap, and fewer rows are all added; for example, 3 rows yield 3 lines.
                int tempSize=10;
                if(mainList.size()<10)
                    tempSize = mainList.size();
                for(int n=0;n<tempSize;n++){

                    subList = (ArrayList)mainList.get(n);
                    addLine((String)subList.get(0));
                }
            }


            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Applies the same tokenize, rejoin, sort and top-ten steps as Avg_cpu_util_dd to
	 * memUtiliz_DDList.
	 */
	public void Avg_mem_util_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try{
            ArrayList memUtiliz_DDList = (ArrayList) ((KuberClusterTest) obj).memUtiliz_DDList;

            if(memUtiliz_DDList == null || memUtiliz_DDList.size() == 0)
                return;

            int size = memUtiliz_DDList.size();

            ArrayList mainList = new ArrayList();
            ArrayList subList;


            for(int m=0;m<size;m++){

                String lineData = (String) memUtiliz_DDList.get(m);

                if(lineData == null || lineData.trim().length() == 0)
                    continue;

                // Any '~' or '!' counts as a delimiter here, so a field containing either
                // character is split further and shifts which token is read as the utilization.
                StringTokenizer st = new StringTokenizer(lineData, "~!~");

                if(st.countTokens() < 3)
                    continue;

                String temp1 =  st.nextToken();
                String temp2 =  st.nextToken();
                String avgutil = st.nextToken();

                lineData = temp1 + fieldSep + temp2 + fieldSep + avgutil;

                subList = new ArrayList();
                subList.add(lineData);

                // Parsing happens per line inside the loop, so a single unparsable value aborts
                // the method before any line is added.
                double dd = Double.parseDouble(avgutil.trim());

                subList.add(new Double(dd));

                mainList.add(subList);
            }

            // keep the ten highest utilizations
            EgSorter sorter = new EgSorter(mainList, 2);
            // Sorts in descending order on the parsed utilization held at index 1 of each row.
            mainList = (ArrayList)sorter.sort(2,"Double","desc");

            if(mainList != null && mainList.size() >0){
                int tempSize=10;
                if(mainList.size()<10)
                    tempSize = mainList.size();
                for(int n=0;n<tempSize;n++){

                    subList = (ArrayList)mainList.get(n);
                    addLine((String)subList.get(0));
                }
            }


            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;
            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * Uploads zombie_pod_DDList as a pass-through, adding non-blank strings unchanged and in
	 * order.
	 */
	public void Zombie_pods_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            ArrayList zombie_pod_DDList = (ArrayList) ((KuberClusterTest) obj).zombie_pod_DDList;

            if (zombie_pod_DDList == null || zombie_pod_DDList.size() == 0)
                return;

            int size = zombie_pod_DDList.size();

            for (int j = 0; j < size; j++) {

                String lineData = (String) zombie_pod_DDList.get(j);

                if (lineData == null || lineData.trim().length() == 0)
                    continue;

                addLine(lineData);
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Reads the same cluster_CPU_DDHash as Percent_cpu_request_dd but builds three-field lines
	 * from entries 0 and 3, sorting on entry 3; each value list therefore needs at least four
	 * entries.
	 */
	public void Percent_cpu_limits_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            Hashtable cluster_CPU_DDHash = (Hashtable) ((KuberClusterTest) obj).cluster_CPU_DDHash;

            if (cluster_CPU_DDHash == null || cluster_CPU_DDHash.size() == 0)
                return;

            String chanName = "";
            ArrayList avgList;
            Double avg;

            ArrayList mainList = new ArrayList();
            ArrayList subList;

            Enumeration enus = cluster_CPU_DDHash.keys();

            while (enus.hasMoreElements()) {

                String lineData = "";

                chanName = (String) enus.nextElement();

                if (chanName == null || chanName.trim().length() == 0)
                    continue;

                chanName = chanName.trim();

                avgList = (ArrayList) cluster_CPU_DDHash.get(chanName);

                if (avgList == null || avgList.size() == 0)
                    continue;


                avg = (Double)avgList.get(0);
				// A list of exactly three entries passes the non-empty check but throws here; the
				// outer catch then prints the exception, and nothing from the table is added or
				// uploaded.
				Double percent = (Double)avgList.get(3);

				String tempPct = percent.toString();

				// For key "c1" with [2.0, 8.0, 25.0, 60.0], the line is "c1~!~2.0~!~60.0", sorted
				// on 60.0.
				lineData =chanName + "~!~" + avg + "~!~" +tempPct;

                subList = new ArrayList();
                subList.add(lineData);

                double dd = Double.parseDouble(tempPct.trim());
                subList.add(new Double(dd));

                mainList.add(subList);

            }

            // keep the ten highest percentages
            EgSorter sorter = new EgSorter(mainList, 2);
            // Sorts in descending order on the row's Double, so the largest limit percentages come
            // first.
            mainList = (ArrayList)sorter.sort(2,"Double","desc");

            if(mainList != null && mainList.size() >0){
                int tempSize=10;
                if(mainList.size()<10)
                    tempSize = mainList.size();
                for(int n=0;n<tempSize;n++){

                    subList = (ArrayList)mainList.get(n);
                    addLine((String)subList.get(0));
                }
            }

            try {
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Serves as the limit counterpart for cluster_Memory_DDHash: entries 0 and 3 of each value
	 * list form the line, entry 3 is the sort key, and only the top ten lines are added.
	 */
	public void Percent_memory_limits_dd(String testID, String BuildID, String hostURL, String jobName, String domain,
			String project, String username, String password, String testName, String testMethod, EgTest obj) {
		try {
            Hashtable cluster_Memory_DDHash = (Hashtable) ((KuberClusterTest) obj).cluster_Memory_DDHash;

            if(cluster_Memory_DDHash == null || cluster_Memory_DDHash.size() == 0)
                return;

            String chanName = "";
            ArrayList avgList;
            Double avg;
            ArrayList mainList = new ArrayList();
            ArrayList subList;
            Enumeration enus = cluster_Memory_DDHash.keys();

            while(enus.hasMoreElements()){

                String lineData = "";

                chanName = (String) enus.nextElement();

                if(chanName == null || chanName.trim().length() == 0)
                    continue;

                chanName = chanName.trim();
                avgList = (ArrayList) cluster_Memory_DDHash.get(chanName);

                if (avgList == null || avgList.size() == 0)
                    continue;

				avg = (Double)avgList.get(0);
				// Needs a fourth entry; a shorter list makes the method stop in the outer catch
				// without uploading.
				Double percent = (Double)avgList.get(3);

				String tempPct = percent.toString();

				lineData =chanName + "~!~" + avg + "~!~" +tempPct;

                subList = new ArrayList();
				subList.add(lineData);

                double dd = Double.parseDouble(tempPct.trim());

                subList.add(new Double(dd));

			    mainList.add(subList);

            }
			
			// keep the ten highest percentages
			EgSorter sorter = new EgSorter(mainList, 2);
            // Sorts in descending order on the fourth list entry carried in each row, so the
            // highest memory limit percentages lead.
            mainList = (ArrayList)sorter.sort(2,"Double","desc");

            if(mainList != null && mainList.size() >0){
				  // With 25 keys only the first ten sorted lines are added; with 6 keys all six
				  // are.
				  int tempSize=10;
				  if(mainList.size()<10)
				      tempSize = mainList.size();
                  for(int n=0;n<tempSize;n++){

                      subList = (ArrayList)mainList.get(n);
					  addLine((String)subList.get(0));
                  }
			  }

            try {
                // Still called when every key was skipped, in which case this method added no line
                // before the upload.
                uploadStatus = uploadResults(testID, BuildID, jobName, domain, project, username, password, testName, testMethod);
                if (uploadStatus == false)
                    return;

            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
                return;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	
}
