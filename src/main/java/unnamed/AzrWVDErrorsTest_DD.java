/*
 * Turns pre-collected multi-line error details of an AzrWVDErrorsTest into detailed output rows
 * and uploads them. Each of the five *_dd methods picks one of the test's error hashtables and
 * looks up the list of lines stored under the instance name. It normalises each line's field
 * separator, hands the line to the inherited addLine, then calls the inherited uploadResults. The
 * methods share only the azureObj and uploadStatus fields, and each call overwrites them. The
 * static replace helper does the separator substitution on plain strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrWVDErrorsTest_DD  extends EgTest_DD{
	
	/**
	 * Result of the latest uploadResults call; it keeps its earlier value when a method returns
	 * early or the upload throws.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Reassigned from the egtest argument at the start of every *_dd call, so it reflects only the
	 * most recent caller.
	 */
	AzrWVDErrorsTest azureObj = null;

	/**
	 * Passes the argument straight to the EgTest_DD constructor; no other setup happens here.
	 */
	public AzrWVDErrorsTest_DD(String str) {
		super(str);
		
	}
	

	/**
	 * Emits the connection-error lines for one instance and uploads them; thinkTime is accepted
	 * but not passed on. If egtest is not an AzrWVDErrorsTest the cast throws ClassCastException,
	 * which the catch below prints before the upload still runs.
	 */
	public void Connection_errors_dd(String appGroupName, String serviceLoadType, String thinkTime, String serviceNameList, String serviceType, String userLoginInfo, String Err_instanceName, String ActivityId, String CorrelationId, String ClientDigest, EgTest egtest)
	{
	    try {
	    	azureObj = (AzrWVDErrorsTest)egtest;
	    	Hashtable multiLineDetailsHash = azureObj.connectionErrorHash;
	    	// With no table or an empty one the method returns from inside the try, so
	    	// uploadResults is skipped entirely.
	    	if (multiLineDetailsHash == null || multiLineDetailsHash.size()== 0){
	    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
	    			System.out.println("[AzrWVDErrorsTest_DD] Subscrip_status_dd details is null so return!");
	    		return;
	    	}
	    	String key = Err_instanceName;
	    	// Only one leading plus sign is removed before the lookup, so "+host1" is looked up as
	    	// "host1". A null instance name throws here and falls through to the catch.
	    	if(key.startsWith("+")){
	    		key = key.substring(1);
	    	}

	    	ArrayList aList = (ArrayList)multiLineDetailsHash.get(key);
	    	
	    	// Only a missing list ends the call; an empty list passes, adds no lines and still
	    	// reaches the upload.
	    	if (aList == null|| aList.size() < 0){
	    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
	    			System.out.println("[AzrWVDErrorsTest_DD] aList is null so return!");
	    		return;
	    	}
	    	String line = null;
	    	int aListCount = aList.size();
	    	for (int k = 0; k < aListCount; k ++){
		    	line = (String)aList.get(k);
		    	// Null or whitespace-only entries are skipped rather than emitted as empty rows.
		    	if(line == null || line.trim().length() == 0 ){
					continue;
				}
		    	line = line.trim();
		    	// Stored lines separate fields with "~!~". When the configured fieldSep differs,
		    	// ignoring case, each occurrence is swapped, e.g. "a~!~b" with fieldSep "#"
		    	// becomes "a#b".
		    	if (!(fieldSep).equalsIgnoreCase("~!~"))
		    		line = replace(line,"~!~",fieldSep);
		    	
		    	if (((AzrWVDErrorsTest)azureObj).isDebugOn)
	    			System.out.println("[AzrWVDErrorsTest_DD] line -->"+line);
		    	  
		    	addLine(line);
		    }
		    
	    } catch (Exception ex) {
	    	// A failure while building lines is only printed and control goes on to the upload, so
	    	// rows added before the failure are still sent.
	    	ex.printStackTrace();
        }

	    try {
	    	 // Uploads with the identifying arguments this method received, including the original
	    	 // instance name with any plus sign still attached.
	    	 uploadStatus  = uploadResults(appGroupName, serviceLoadType, serviceNameList, serviceType, userLoginInfo, Err_instanceName, ActivityId, CorrelationId, ClientDigest);
	    	 
	    	 if(uploadStatus ==false){
	    		
	    		 return;
	    	 }
	    } catch (Exception ex) {
	    	// Upload exceptions go to the error file instead of propagating, leaving uploadStatus
	    	// at its previous value.
	    	logToErrorFile("Error", "Exception while uploading");
        }
	 }

	
	 /**
	  * Same flow as Connection_errors_dd, but the lines come from serviceErrorHash.
	  */
	 public void Service_error_dd(String appGroupName, String serviceLoadType, String thinkTime, String serviceNameList, String serviceType, String userLoginInfo, String Err_instanceName, String ActivityId, String CorrelationId, String ClientDigest, EgTest egtest)
	 {
	        try {
	        	azureObj = (AzrWVDErrorsTest)egtest;
		    	Hashtable multiLineDetailsHash = azureObj.serviceErrorHash;
		    	if (multiLineDetailsHash == null || multiLineDetailsHash.size()== 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] Subscrip_status_dd details is null so return!");
		    		return;
		    	}
		    	String key = Err_instanceName;
		    	// The plus sign is stripped only for the lookup; the upload below still receives
		    	// the unmodified Err_instanceName.
		    	if(key.startsWith("+")){
		    		key = key.substring(1);
		    	}

		    	ArrayList aList = (ArrayList)multiLineDetailsHash.get(key);
		    	
		    	if (aList == null|| aList.size() < 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] aList is null so return!");
		    		return;
		    	}
		    	String line = null;
		    	int aListCount = aList.size();
		    	for (int k = 0; k < aListCount; k ++){
			    	line = (String)aList.get(k);
			    	if(line == null || line.trim().length() == 0 ){
						continue;
					}
			    	line = line.trim();
			    	if (!(fieldSep).equalsIgnoreCase("~!~"))
			    		line = replace(line,"~!~",fieldSep);
			    	
			    	if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] line -->"+line);
			    	  
			    	addLine(line);
			    }
			    
		    } catch (Exception ex) {
		    	ex.printStackTrace();
	        }

		    try {
		    	 // Runs whenever the lookup did not return early, even after an exception in the
		    	 // loop above.
		    	 uploadStatus  = uploadResults(appGroupName, serviceLoadType, serviceNameList, serviceType, userLoginInfo, Err_instanceName, ActivityId, CorrelationId, ClientDigest);
		    	 
		    	 if(uploadStatus ==false){
		    		
		    		 return;
		    	 }
		    } catch (Exception ex) {
		    	logToErrorFile("Error", "Exception while uploading");
	        }
	 }
	 
	 /**
	  * Same flow as Connection_errors_dd, but the lines come from feedErrorHash.
	  */
	 public void Feed_errors_dd(String appGroupName, String serviceLoadType, String thinkTime, String serviceNameList, String serviceType, String userLoginInfo, String Err_instanceName, String ActivityId, String CorrelationId, String ClientDigest, EgTest egtest)
	 {
	        try {
	        	azureObj = (AzrWVDErrorsTest)egtest;
		    	Hashtable multiLineDetailsHash = azureObj.feedErrorHash;
		    	if (multiLineDetailsHash == null || multiLineDetailsHash.size()== 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] Subscrip_status_dd details is null so return!");
		    		return;
		    	}
		    	String key = Err_instanceName;
		    	if(key.startsWith("+")){
		    		key = key.substring(1);
		    	}

		    	ArrayList aList = (ArrayList)multiLineDetailsHash.get(key);
		    	
		    	// An absent entry for this instance ends the call without uploading anything.
		    	if (aList == null|| aList.size() < 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] aList is null so return!");
		    		return;
		    	}
		    	String line = null;
		    	int aListCount = aList.size();
		    	for (int k = 0; k < aListCount; k ++){
			    	line = (String)aList.get(k);
			    	if(line == null || line.trim().length() == 0 ){
						continue;
					}
			    	line = line.trim();
			    	if (!(fieldSep).equalsIgnoreCase("~!~"))
			    		line = replace(line,"~!~",fieldSep);
			    	
			    	if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] line -->"+line);
			    	  
			    	addLine(line);
			    }
			    
		    } catch (Exception ex) {
		    	ex.printStackTrace();
	        }

		    try {
		    	 uploadStatus  = uploadResults(appGroupName, serviceLoadType, serviceNameList, serviceType, userLoginInfo, Err_instanceName, ActivityId, CorrelationId, ClientDigest);
		    	 
		    	 if(uploadStatus ==false){
		    		
		    		 return;
		    	 }
		    } catch (Exception ex) {
		    	logToErrorFile("Error", "Exception while uploading");
	        }
	 }
	 
	 
	 /**
	  * Same flow as Connection_errors_dd, but the lines come from managementErrorHash.
	  */
	 public void Management_errors_dd(String appGroupName, String serviceLoadType, String thinkTime, String serviceNameList, String serviceType, String userLoginInfo, String Err_instanceName, String ActivityId, String CorrelationId, String ClientDigest, EgTest egtest)
	 {
	        try {
	        	azureObj = (AzrWVDErrorsTest)egtest;
		    	Hashtable multiLineDetailsHash = azureObj.managementErrorHash;
		    	if (multiLineDetailsHash == null || multiLineDetailsHash.size()== 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] Subscrip_status_dd details is null so return!");
		    		return;
		    	}
		    	String key = Err_instanceName;
		    	if(key.startsWith("+")){
		    		key = key.substring(1);
		    	}

		    	ArrayList aList = (ArrayList)multiLineDetailsHash.get(key);
		    	
		    	if (aList == null|| aList.size() < 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] aList is null so return!");
		    		return;
		    	}
		    	String line = null;
		    	int aListCount = aList.size();
		    	for (int k = 0; k < aListCount; k ++){
			    	line = (String)aList.get(k);
			    	if(line == null || line.trim().length() == 0 ){
						continue;
					}
			    	line = line.trim();
			    	// The separator swap happens per line, after trimming, so whitespace around
			    	// each stored line never reaches addLine.
			    	if (!(fieldSep).equalsIgnoreCase("~!~"))
			    		line = replace(line,"~!~",fieldSep);
			    	
			    	if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] line -->"+line);
			    	  
			    	addLine(line);
			    }
			    
		    } catch (Exception ex) {
		    	ex.printStackTrace();
	        }

		    try {
		    	 uploadStatus  = uploadResults(appGroupName, serviceLoadType, serviceNameList, serviceType, userLoginInfo, Err_instanceName, ActivityId, CorrelationId, ClientDigest);
		    	 
		    	 if(uploadStatus ==false){
		    		
		    		 return;
		    	 }
		    } catch (Exception ex) {
		    	logToErrorFile("Error", "Exception while uploading");
	        }
	 }
	 
	 /**
	  * Same flow as Connection_errors_dd, but the lines come from unknownErrorTypeHash.
	  */
	 public void Unknown_errors_dd(String appGroupName, String serviceLoadType, String thinkTime, String serviceNameList, String serviceType, String userLoginInfo, String Err_instanceName, String ActivityId, String CorrelationId, String ClientDigest, EgTest egtest)
	 {
	        try {
	        	azureObj = (AzrWVDErrorsTest)egtest;
		    	Hashtable multiLineDetailsHash = azureObj.unknownErrorTypeHash;
		    	if (multiLineDetailsHash == null || multiLineDetailsHash.size()== 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] Subscrip_status_dd details is null so return!");
		    		return;
		    	}
		    	String key = Err_instanceName;
		    	if(key.startsWith("+")){
		    		key = key.substring(1);
		    	}

		    	ArrayList aList = (ArrayList)multiLineDetailsHash.get(key);
		    	
		    	if (aList == null|| aList.size() < 0){
		    		if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] aList is null so return!");
		    		return;
		    	}
		    	String line = null;
		    	int aListCount = aList.size();
		    	for (int k = 0; k < aListCount; k ++){
			    	line = (String)aList.get(k);
			    	if(line == null || line.trim().length() == 0 ){
						continue;
					}
			    	line = line.trim();
			    	if (!(fieldSep).equalsIgnoreCase("~!~"))
			    		line = replace(line,"~!~",fieldSep);
			    	
			    	if (((AzrWVDErrorsTest)azureObj).isDebugOn)
		    			System.out.println("[AzrWVDErrorsTest_DD] line -->"+line);
			    	  
			    	addLine(line);
			    }
			    
		    } catch (Exception ex) {
		    	ex.printStackTrace();
	        }

		    try {
		    	 // As in the other methods, thinkTime is the one parameter not forwarded to
		    	 // uploadResults.
		    	 uploadStatus  = uploadResults(appGroupName, serviceLoadType, serviceNameList, serviceType, userLoginInfo, Err_instanceName, ActivityId, CorrelationId, ClientDigest);
		    	 
		    	 if(uploadStatus ==false){
		    		
		    		 return;
		    	 }
		    } catch (Exception ex) {
		    	logToErrorFile("Error", "Exception while uploading");
	        }
	 }	 
	 
	 
	 /**
	  * Replaces every non-overlapping occurrence of from in str with to, scanning left to right.
	  * Example: replace("x~!~y~!~", "~!~", "|") appends "x|", then "y|", leaves an empty remainder
	  * and returns "x|y|".
	  */
	 public static String replace(String str,String from,String to){
		StringBuffer b_res = new StringBuffer();
		while (str.indexOf(from) > -1)
		{
		   String strtmp=str.substring(0,str.indexOf(from));
		   b_res.append(strtmp+to);
		   // Drops everything up to and including the match so the next search starts after it;
		   // inserted text is never rescanned, so a to that contains from is not replaced again.
		   str=str.substring(str.indexOf(from)+from.length(),str.length());
		}
		// Appends the text after the last match, or the whole input when nothing matched.
		if (str.length() > 0)
		{
		   b_res.append(str);
		}	
		return b_res.toString();
		}
	
}
