/*
 * Counts the desktop and application user entitlements for each result in the Horizon entitlements
 * response and reports the two counts as configuration measures. computeMeasures runs
 * computeValues() and then reads urlsResponse under the class name plus rprtngNamePrfxCln. It
 * parses the results array and, for each entry, takes the descriptor from base.longDisplayName and
 * the sizes of the two entitlement arrays in localData. A missing or unusable response is raised
 * as an exception, which the catch block turns into configError and a log line. main lets the test
 * run alone from the command line with debug flags.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class HrznPODEnttlmnts_cf extends VMwareHrznPodConfigBase {

	private static final String currntClassName = "HrznPODEnttlmnts_cf";
	/**
	 * These flags are static, so they apply to every instance; main sets them from the command
	 * line and copies them to the base class.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";
	/**
	 * This key is built when the object is constructed, right after the superclass constructor, so
	 * it holds reportingName as it was then. Later assignments to reportingName do not change it.
	 */
	String rprtngNamePrfxCln = ":"+reportingName;
	private static final String urlResponseKey = "HrznPODEnttlmnts_cf";
    String desktopEntitlement = "desktopUserEntitlements";
    String applicationEntitlement = "applicationUserEntitlements";
    /**
     * Fixes the order of the measures: the desktop count comes first and the application count
     * second.
     */
    String[] attributeNames = {
			desktopEntitlement, 
			applicationEntitlement
	 };
	
	public HrznPODEnttlmnts_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable paramlist) {
		String methodName = "computeMeasures";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+paramlist, null);
		}
		JsonObject jsonObject = null;
		JsonArray jsonArray = null;
		try {
			computeValues();
            // Missing data is thrown rather than returned, so the catch below sets configError and
            // logs it.
            if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null){
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
			if(isDebug){
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns, null);
			}
			if(jsonUrlRspns == null || jsonUrlRspns.length() <= 0 ){
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			jsonObject = getParsedJsonObject(jsonUrlRspns);
			if(isDebug){
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: "+jsonObject, null);
			}
			if(jsonObject != null && jsonObject.has("results")){
				jsonArray = getParsedJsonArray(jsonObject.get("results").toString().trim());
				if(isDebug){
					logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: "+jsonArray, null);
				}
				if(jsonArray != null && jsonArray.size() > 0){
					int jsonArraySize = jsonArray.size();
					for (int i = 0; i < jsonArraySize; i++) {
						JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);
						if(isDebug){
							logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: "+crntJsonObj, null);
						}
						String curDescriptor = "";    
		                // Holds the counts for this entry only; a new table for each entry keeps
		                // counts from carrying over between entries.
		                Hashtable crntHsh = new Hashtable();
		                JsonObject crntJson = null;
		                if(crntJsonObj.has("base")){
		                	crntJson = getParsedJsonObject(crntJsonObj.get("base").toString());
		                	if(crntJson != null && crntJson.has("longDisplayName") && crntJson.get("longDisplayName") != null){
		                		// Quotes are stripped from the JSON string. Without base or
		                		// longDisplayName the descriptor stays empty.
		                		curDescriptor = replace(crntJson.get("longDisplayName").toString(), "\"", "").toString();
		                	}
		                }
		                if(crntJsonObj.has("localData")){
		                	crntJson = getParsedJsonObject(crntJsonObj.get("localData").toString());
		                	if(crntJson.has(desktopEntitlement)){
		                		JsonElement curEle = crntJson.get(desktopEntitlement);
		                		if(curEle != null){
		                			// The count is the array length, so an empty array reports 0
		                			// and a missing key reports '-'. Example: three desktop
		                			// entitlements and no application key give ["3", "-"].
		                			JsonArray tmpJsnArr = getParsedJsonArray(curEle.toString());
		                			if(tmpJsnArr != null){
		                				crntHsh.put(desktopEntitlement, tmpJsnArr.size());			
		                			}
		                		}
		                	}
		                	if(crntJson.has(applicationEntitlement)){
		                		JsonElement curEle = crntJson.get(applicationEntitlement);
		                		if(curEle != null){
		                			JsonArray tmpJsnArr = getParsedJsonArray(curEle.toString());
		                			if(tmpJsnArr != null){
		                				crntHsh.put(applicationEntitlement, tmpJsnArr.size());			
		                			}
		                		}
		                	}
		                }
						List curMsrs = new ArrayList();     
		                // Builds measures in attributeNames order and stops at measureCount; if
		                // measureCount is 1, only the desktop count is sent.
		                for (int k = 0; k < attributeNames.length; k++) {
		                    String curStr = CONST_HYPEN;
		                    if(crntHsh.get(attributeNames[k]) != null){
		                    	curStr = crntHsh.get(attributeNames[k]).toString();
		                    }
		                    if(k < measureCount){
		                    	curMsrs.add(curStr);                        	
		                    }
		                } 
		                if(isDebug){
		        			logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: "+curDescriptor+", curMsrs: "+curMsrs, null);
		        		}
		                addNewMeasure(curDescriptor, curMsrs);
					}
				}
			}
      
		} catch (Exception e) {
			// Every exception, not only a missing response, sets configError and, outside debug
			// mode, logs the same fixed message. Measures already added for earlier entries stay.
			configError = true;
			if(isDebug){
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}else{
				logToErrorFile("Error", entity, "["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
			}
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}
	
	private static void logForDebug(String action, String className, String methodName, String strMsg, Throwable actThrbl){
		try {
			// Prefixes each line with the local time to the millisecond, using a new formatter on
			// each call.
			String timeStamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			// Without a throwable, strMsg goes to stdout. With one, only the throwable's message
			// goes to stdout, strMsg is dropped, and the stack trace goes to stderr.
			if(actThrbl == null){
				System.out.println(timeStamp+" : "+action+" : "+className+": "+methodName+" : "+strMsg);
			}else{
				System.out.println(timeStamp+" : "+action+" : "+className+": "+methodName+" : "+actThrbl.getMessage());
				actThrbl.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
        System.out.println("\tjava HrznPODEnttlmnts_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		HrznPODEnttlmnts_cf tst = new HrznPODEnttlmnts_cf(args);
		tst.reportingName = tst.getValueForParam("reportingName");
		// Boolean.valueOf returns true only for "true" in any case, so a missing flag leaves debug
		// off.
		isDebug = Boolean.valueOf(tst.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(tst.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		// Copies the flags into the base class's statics so the base class sees the same settings.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		// Runs one collection with an empty parameter table.
		tst.computeMeasures(new Hashtable());
	}
}
