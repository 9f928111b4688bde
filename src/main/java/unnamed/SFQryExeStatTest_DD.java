/*
 * Supplies detail-diagnosis lines for four Snowflake query measures by reading the per-database
 * tables that SFQryExeStatTest.computeMeasures filled. All four methods take the same path: cast
 * the test to SFQryExeStatTest, strip the leading '+' from family to get the database name, add
 * that database's lines with addLine, then call uploadResults. They depend on computeMeasures
 * having run first. After freeTest, or for a database with no lines, they return without
 * uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SFQryExeStatTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call, shared by all four methods.
     */
    boolean uploadStatus = false;
    String className = getClass().getName();

    public SFQryExeStatTest_DD(String testInfo) {
        super(testInfo);
    }

    /**
     * Uploads the queued-query lines for the database named by family, e.g. family '+SALES'
     * selects key SALES in queuedHash.
     */
    public void QueuedStatus_dd(String hostname, 
				String host, 
				String port, 
				String testid, 
				String profile, 
				String product, 
				String family, 
				String measure, 
				String dispmeas, 
				String ddkey, 
				EgTest test) {
	
	String sURL = " >> [ " + testid + " ] : [ " + className + " ] : [ " + dispmeas + " ] : >> [ " + hostname + "_dd ] ";	

	try{	   
	    Hashtable tmpHash = ((SFQryExeStatTest)test).queuedHash;
		String dbm = "";
		if(family.startsWith("+")){
			dbm = family.substring(1,family.length());
		}

	    ArrayList tmpList = (ArrayList)tmpHash.get(dbm);


		// With no lines for this database the method ends here, before any upload is attempted.
		if(tmpList == null || tmpList.size() == 0 )
		return;

		for(int t=0;t<tmpList.size();t++){
			String line = (String)tmpList.get(t);
			addLine(line);			
		}
	    /*************************************************************************************************/
	}catch(Exception e){
	    System.out.println(sURL + "Exception in " + className + ".SFQryExeStatTest:" + e.toString());
	    e.printStackTrace();
	 }//END
	
	// This step also runs when reading the lines threw, so any lines added before the exception
	// are still uploaded.
	try{
	    uploadStatus = uploadResults(hostname, host, testid,profile, product, family,measure,dispmeas,ddkey);
	    if(uploadStatus) return;
	}catch(Exception e){
	    logToErrorFile("Error","Exception while uploading " + className);
	    e.printStackTrace();
	    return;
	 }//END
			
    }//end QueuedStatus_dd

    /**
     * Uploads the blocked-query lines from blockedHash for the database named by family after its
     * leading '+'.
     */
    public void BlockedStatus_dd(String hostname, 
				String host, 
				String port, 
				String testid, 
				String profile, 
				String product, 
				String family, 
				String measure, 
				String dispmeas, 
				String ddkey, 
				EgTest test) {
	
	String sURL = " >> [ " + testid + " ] : [ " + className + " ] : [ " + dispmeas + " ] : >> [ " + hostname + "_dd ] ";
	System.out.println(sURL + "  called ...");
	
	try{	   
	    Hashtable tmpHash = ((SFQryExeStatTest)test).blockedHash;
		String dbm = "";
		if(family.startsWith("+")){
			dbm = family.substring(1,family.length());
		}

	    ArrayList tmpList = (ArrayList)tmpHash.get(dbm);


		// An empty or absent list ends the call without an upload.
		if(tmpList == null || tmpList.size() == 0 )
		return;

		for(int t=0;t<tmpList.size();t++){
			String line = (String)tmpList.get(t);
			addLine(line);			
		}
	    /*************************************************************************************************/
	}catch(Exception e){
	    System.out.println(sURL + "Exception in " + className + ".SFQryExeStatTest:" + e.toString());
	    e.printStackTrace();
	 }//END
	
	try{
	    uploadStatus = uploadResults(hostname, host, testid,profile, product, family,measure,dispmeas,ddkey);
	    if(uploadStatus) return;
	}catch(Exception e){
	    logToErrorFile("Error","Exception while uploading " + className);
	    e.printStackTrace();
	    return;
	 }//END
			
    }//end BlockedStatus_dd
		
		/**
		 * Uploads the FAILED_WITH_ERROR lines from failedwithErrorHash, each carrying error code,
		 * message, query id and flattened query text.
		 */
		public void failedWithError_dd(String hostname, 
				String host, 
				String port, 
				String testid, 
				String profile, 
				String product, 
				String family, 
				String measure, 
				String dispmeas, 
				String ddkey, 
				EgTest test) {
	
	String sURL = " >> [ " + testid + " ] : [ " + className + " ] : [ " + dispmeas + " ] : >> [ " + hostname + "_dd ] ";
	System.out.println(sURL + "  called ...");
	
	try{	   
	    Hashtable tmpHash = ((SFQryExeStatTest)test).failedwithErrorHash;
		String dbm = "";

		if(family.startsWith("+")){
			dbm = family.substring(1,family.length());
		}

	    ArrayList tmpList = (ArrayList)tmpHash.get(dbm);


		// An empty or absent list ends the call without an upload.
		if(tmpList == null || tmpList.size() == 0 )
		return;

		for(int t=0;t<tmpList.size();t++){
			String line = (String)tmpList.get(t);
			addLine(line);			
		}
	    /*************************************************************************************************/
	}catch(Exception e){
	    System.out.println(sURL + "Exception in " + className + ".SFQryExeStatTest:" + e.toString());
	    e.printStackTrace();
	 }//END
	
	try{
	    uploadStatus = uploadResults(hostname, host, testid,profile, product, family,measure,dispmeas,ddkey);
	    if(uploadStatus) return;
	}catch(Exception e){
	    logToErrorFile("Error","Exception while uploading " + className);
	    e.printStackTrace();
	    return;
	 }//END
			
    }//end failedWithError_dd
		
		/**
		 * Uploads the failed_with_incident lines from failedwithIncidentHash for the database
		 * named by family after its leading '+'.
		 */
		public void failedWithIncident_dd(String hostname, 
				String host, 
				String port, 
				String testid, 
				String profile, 
				String product, 
				String family, 
				String measure, 
				String dispmeas, 
				String ddkey, 
				EgTest test) {
	
	String sURL = " >> [ " + testid + " ] : [ " + className + " ] : [ " + dispmeas + " ] : >> [ " + hostname + "_dd ] ";
	System.out.println(sURL + "  called ...");
	
	try{	   
	    Hashtable tmpHash = ((SFQryExeStatTest)test).failedwithIncidentHash;
		String dbm = "";

		if(family.startsWith("+")){
			dbm = family.substring(1,family.length());
		}
		
	    ArrayList tmpList = (ArrayList)tmpHash.get(dbm);


		if(tmpList == null || tmpList.size() == 0 )
		return;

		for(int t=0;t<tmpList.size();t++){
			String line = (String)tmpList.get(t);
			addLine(line);			
		}
	    /*************************************************************************************************/
	}catch(Exception e){
	    System.out.println(sURL + "Exception in " + className + ".SFQryExeStatTest:" + e.toString());
	    e.printStackTrace();
	 }//END
	
	// Upload failures are logged under the class name and end the call.
	try{
	    uploadStatus = uploadResults(hostname, host, testid,profile, product, family,measure,dispmeas,ddkey);
	    if(uploadStatus) return;
	}catch(Exception e){
	    logToErrorFile("Error","Exception while uploading " + className);
	    e.printStackTrace();
	    return;
	 }//END
			
    }//end failedWithIncident_dd

}
