/*
 * Uploads the detailed-diagnosis rows that VmgWinSvcStatusTestHelper stored on a
 * VmgWinSvcStatusTest, with one public method per detail. Each method takes the VM name from the
 * alias without its first character, reads that VM's entry from one of the test's hashes, adds
 * rows with addLine and calls uploadResults. The four service-list methods share setUploadData,
 * which turns stored service lines into four-field rows. Automation_dd instead builds one row from
 * the output of the restart thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgWinSvcStatusTest_DD extends EgTest_DD
{

    /**
     * Holds only the most recent upload result and is checked straight after each upload.
     */
    boolean uploadStatus = false;
    /**
     * Each service-list method sets this from its test argument before reading a hash.
     */
    private VmgWinSvcStatusTest testObj = null;

    public VmgWinSvcStatusTest_DD(String loggerName)
    {
        super(loggerName);
    }

    /**
     * Dynamic descriptor method for uploading the results of the service restart automation
     */
    public void Automation_dd(String template, String templateDescr, String connectType, String qualifier, String instance, String rawDescr, String alias, String mMode, String group, String profile,EgTest test){

        // The first character of the alias is dropped to get the VM name; an empty alias makes
        // substring throw.
        String vmgName = alias.substring(1 );
        String line = null;
        // retrieve the results
        Hashtable outResultHash = ((VmgWinSvcStatusTest) test).outResult_DD;
        if(outResultHash != null ){
            ArrayList outResult = (ArrayList)outResultHash.get( vmgName );
            if(outResult == null || outResult.size() == 0) return;
            StringBuilder sb = new StringBuilder();
            if(outResult != null){
                for (int i = 0; i < outResult.size(); i++){
                    String soc= (String) outResult.get(i);
                    // Every non-null item except the literal Failed is concatenated with no
                    // separator, so the whole output becomes one row.
                    if(soc != null && !soc.equalsIgnoreCase("Failed")) {
                       sb.append(soc);
                    }
                }
                    String outString = sb.toString();
                    // The first three fields are -5 and the joined output is the fourth.
                    line = "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + outString;
                    addLine(line);
            }
        }
        // upload the results
        try{
            uploadStatus = uploadResults( template, templateDescr, qualifier, instance, rawDescr, alias, mMode, group, profile);
            // A failed upload just returns, and an exception is logged and swallowed, so an upload
            // failure never reaches the caller.
            if(uploadStatus == false) return;
        }catch(Exception e){
            logToErrorFile("Error", "Exception while uploading");
        }

    }

   /**
    * Dynamic descriptor method for uploading the configured services set to auto start
    */
    public void Svcs_in_atuo_dd( String template, String templateDescr, String connectType, String qualifier, String instance, String rawDescr, String alias, String mMode, String group, String profile,EgTest test){
    	
        testObj = ((VmgWinSvcStatusTest)test);
    	Hashtable vmLinesHash = testObj.autoSvcPresentHash;
        // An empty hash means no VM has lines of this kind stored, and the upload is skipped
        // entirely.
        if(vmLinesHash == null || vmLinesHash.size() == 0) return;
        
    	setUploadData(vmLinesHash, alias);
    	
        // upload the results
        try{
            uploadStatus = uploadResults( template, templateDescr, qualifier, instance, rawDescr, alias, mMode, group, profile);
            if(uploadStatus == false) return;
        }catch(Exception e){
        	e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    public void Svcs_in_manual_dd( String template, String templateDescr, String connectType, String qualifier, String instance, String rawDescr, String alias, String mMode, String group, String profile,EgTest test){
	
	    testObj = ((VmgWinSvcStatusTest)test);
		Hashtable vmLinesHash = testObj.manualSvcPresentHash;
	    // Same flow as the auto-start method, reading the manual-start hash.
	    if(vmLinesHash == null || vmLinesHash.size() == 0) return;
	    
		setUploadData(vmLinesHash, alias);
		
	    // upload the results
	    try{
	        uploadStatus = uploadResults( template, templateDescr, qualifier, instance, rawDescr, alias, mMode, group, profile);
	        if(uploadStatus == false) return;
	    }catch(Exception e){
	    	e.printStackTrace();
	        logToErrorFile("Error", "Exception while uploading");
	    }

    }

	    public void Svcs_auto_not_running_dd( String template, String templateDescr, String connectType, String qualifier, String instance, String rawDescr, String alias, String mMode, String group, String profile,EgTest test){
		
		    testObj = ((VmgWinSvcStatusTest)test);
			Hashtable vmLinesHash = testObj.autoSvcNotRunningHash;
		    // Same flow, reading the lines of auto-start services that were not running.
		    if(vmLinesHash == null || vmLinesHash.size() == 0) return;
		    
			setUploadData(vmLinesHash, alias);
			
		    // upload the results
		    try{
		        uploadStatus = uploadResults( template, templateDescr, qualifier, instance, rawDescr, alias, mMode, group, profile);
		        if(uploadStatus == false) return;
		    }catch(Exception e){
		    	e.printStackTrace();
		        logToErrorFile("Error", "Exception while uploading");
		    }

	    }
    
    public void Svcs_manual_not_running_dd( String template, String templateDescr, String connectType, String qualifier, String instance, String rawDescr, String alias, String mMode, String group, String profile,EgTest test){
	
	    testObj = ((VmgWinSvcStatusTest)test);
		Hashtable vmLinesHash = testObj.manualSvcNotRunningHash;
	    // Same flow, reading the lines of manual-start services that were not running.
	    if(vmLinesHash == null || vmLinesHash.size() == 0) return;
	    
		setUploadData(vmLinesHash, alias);
		
	    // upload the results
	    try{
	        uploadStatus = uploadResults( template, templateDescr, qualifier, instance, rawDescr, alias, mMode, group, profile);
	        if(uploadStatus == false) return;
	    }catch(Exception e){
	    	e.printStackTrace();
	        logToErrorFile("Error", "Exception while uploading");
	    }

    }

	/**
	 * Adds one row for each stored line of the VM named by the qualifier without its first
	 * character, taking the first, second, third and fifth ';' tokens. For example
	 * "Spooler;Stopped;Auto;x;y" uploads Spooler, Stopped, Auto and y.
	 */
	private void setUploadData(Hashtable vmLinesHash, String vmQualifier) {
		
		//Note: We ensured that the "values" will be ArrayLists!
		String vmName = vmQualifier.substring( 1, vmQualifier.length() );
		// Returns when the qualifier is a single character or the rest of it is blank.
		if(vmName == null || vmName.trim().length() == 0) return;
		ArrayList checkedSvcs = (ArrayList) vmLinesHash.get(vmName);
		if(checkedSvcs == null || checkedSvcs.size() == 0) return;
		
		int size = checkedSvcs.size();
		String line = null;
		for(int i=0; i<size; i++) {
			line = (String) checkedSvcs.get(i);
			if(line == null || line.trim().length() == 0) continue;
			line = line.trim();
			StringTokenizer tokenizer = new StringTokenizer( line, ";" );
			// Lines with fewer than five tokens are skipped, matching the helper's own filter.
			if(tokenizer.countTokens()<5) continue;
			String svcName = tokenizer.nextToken().trim();
			String desc = tokenizer.nextToken().trim();
			String svcStatus = tokenizer.nextToken().trim();
			tokenizer.nextToken();
			String procId = tokenizer.nextToken().trim();
			
			addLine(svcName+fieldSep+desc+fieldSep+svcStatus+fieldSep+procId);
		}
	}

}
