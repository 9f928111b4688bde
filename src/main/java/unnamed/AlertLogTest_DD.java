/*
 * For one node, takes the alert-log patterns stored under the node's IP in the test's table,
 * escapes each non-blank pattern, adds it as a line, and then uploads the results. An empty table
 * or a missing IP returns early with no upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlertLogTest_DD extends EgTest_DD {

	/**
	 * Holds the outcome of the most recent upload; it stays false if uploading throws.
	 */
	boolean uploadStatus = false;
    public AlertLogTest_DD(String fileName) {
		super(fileName);	
		
	}
    
    
    public void Num_recent_errors_dd(String testname,String testExecId,String elementType,String details,String starttime,String nodeId,String nodeip,String option,String entity,String testRunId,EgTest test) {
		
		String keyword = null;
		ArrayList alist = null; 
		ArrayList temparr = null;
		
		// The cast fails for any test that is not an AlertLogTest.
		AlertLogTest t = (AlertLogTest) test;
	
		Hashtable h_patternsAL = t.h_patternsAL;
	
		if (h_patternsAL == null || h_patternsAL.size() == 0)
			return;
	
		if (!t.h_patternsAL.containsKey(nodeip)){

			return;

		}

		
        alist = (ArrayList)t.h_patternsAL.get(nodeip);

        if (alist == null) {
        	return;
        }
        
        int len = alist.size();
        
        

		for (int i = 0; i < len; i++) {
            temparr = (ArrayList)alist.get(i);
            if (temparr == null ) {
            	continue;
            }
            
            int len1 = temparr.size();
            for (int k = 0; k < len1; k++) {
            	// Each entry is trimmed, so whitespace-only patterns are skipped by the length
            	// check.
            	keyword = ((String)temparr.get(k)).trim();

				if (keyword.length() > 0) {
					// Escape markup so the pattern is sent as plain text
					if (keyword.indexOf("</") >= 0) {
						// Example: "a</b" becomes "a&#60;&#47;b".
						keyword = findAndReplace(keyword, "</", "&#60;&#47;");
					}

					// A pattern wrapped in braces has them replaced by character references, for
					// example "{x}" becomes "&#123;x&#125;". A lone "{" is unchanged because its
					// last character is "{" rather than "}".
					if (keyword.startsWith("{") && keyword.endsWith("}")) {
						keyword = keyword.substring(1);
						keyword = "&#123;" + keyword;
						keyword = keyword.substring(0, keyword.length() - 1);
						keyword = keyword + "&#125;";
					}
					addLine(keyword);
				}
			}
         
            
        }
    
        
      
        try{
        	// Upload exceptions are logged locally and not passed to the caller.
        	uploadStatus = uploadResults(testname, testExecId,  details,  starttime,  nodeId,  nodeip,  option,  entity,  testRunId);
        	if(uploadStatus){
        		return;
        		
        	}
        }catch(Exception e){
        	e.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        }        
	
	}
  
   
}
