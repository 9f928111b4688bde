/*
 * Adds detail lines to a measure and then uploads the result. handlerStart_dd takes the
 * SolrReplicatTest passed in as test and reads its ddReplicationHT. It picks the entry named by
 * category, adds each non-empty string from that entry as a line, and then calls uploadResults.
 * The upload is attempted even when the lookup or the lines fail, and its outcome is kept in
 * uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SolrReplicatTest_DD extends SolrBase_DD {
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	/**
	 * Set from the test argument on each handlerStart_dd call.
	 */
	SolrReplicatTest obj = null;

	public SolrReplicatTest_DD ( String tname ) {
		super ( tname );
		String processTag = "[ " + className + " ] : [" + "Constructor" + "] ";
		printOut(processTag + ":calling constructor" );
	}

	public void handlerStart_dd( String measure_name, 
			String label, 
			String op_status, 
			String server, 
			String instance, 
			String dd_name, 
			String category, 
			String category_line_match, 
			String description, 
			String recommended_action, 
			EgTest test) {

				String logTag = "[ " + server + " ] : [ " + className + " ] : [ " + "DEBUG    " + " ] : >> [" + measure_name + "_dd] ";
				String logErrorTag = "[ " + server + " ] : [ " + className + " ] : [ " + "ERROR    " + " ] : >> [" + measure_name + "_dd] "; 
				
				try {
					// A test that is not a SolrReplicatTest throws here and lands in the catch
					// below, which logs it before the upload still runs.
					obj = (SolrReplicatTest)test;
					ArrayList category_lines = null;
					Hashtable ddReplicationHT = obj.ddReplicationHT;
					
					if ((ddReplicationHT != null) && (ddReplicationHT.isEmpty() == false) && (ddReplicationHT.size() > 0)) {
						String instNum = "";
						
						// Only a category starting with "+" selects an entry, e.g. "+core1" gives
						// key "core1"; any other category leaves the key empty.
						if(category.startsWith("+")) {
							instNum = category.substring(1, category.length()); 
						}
						category_lines = (ArrayList)ddReplicationHT.get(instNum);
						
						if ((category_lines != null) && (category_lines.isEmpty() == false) && (category_lines.size() > 0)) {
							int size = category_lines.size();
							for (int count = 0; count < size; count++) {
								String append = (String) category_lines.get(count);
								// Null or empty strings are skipped as lines but are still printed
								// to the log.
								if ((append != null) && (append.length() > 0)) {
									addLine(append);
								}
								printOut(logTag + ":addLine  :" + append);                 
							} 
						}
						else
						{
							printOut(logTag + ":DD ArrayList empty or null");
						}
					}
					else {
						printOut(logTag + ":DD Hashtable  empty or null ");  
					}
				}
				catch (Exception e)
				{
					putErrorMessageToLogfile (logErrorTag + ":Exception :" + e.toString());
					e.printStackTrace(); 
				}
				// Runs whether or not the lines above were added, so the upload happens even after
				// a lookup failure.
				try {
					uploadStatus = uploadResults( measure_name, label, server, instance, dd_name, category, category_line_match, description, recommended_action);
				}
				catch (Exception e) {
						putErrorMessageToLogfile (logErrorTag + ":Exception while uploading ");
				}
			}
}
