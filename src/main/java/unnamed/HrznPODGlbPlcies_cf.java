/*
 * Reads a JSON response already stored under this class's name plus the reporting name, extracts
 * four global policy settings, and records them as one measure row. computeMeasures first calls
 * computeValues to fill urlsResponse, then looks up and parses its entry, descends into the
 * globalPolicies object and collects each setting it finds. Missing settings become "-", and only
 * the first measureCount columns are kept. Any failure along the way sets configError and is
 * logged, so no row is added for that run. main reads debug flags from the arguments, copies them
 * to the base class and runs one collection.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODGlbPlcies_cf extends VMwareHrznPodConfigBase {
	/**
	 * The simple name serves both as the class name in debug output and as the prefix of the
	 * response key.
	 */
	private static final String currntClassName = HrznPODGlbPlcies_cf.class.getSimpleName();
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	private static final String CONST_HYPEN = "-";
	/**
	 * Built from reportingName when the instance is created; for a reporting name of pod1 the
	 * lookup key becomes HrznPODGlbPlcies_cf:pod1.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;
	
	private static final String urlResponseKey = currntClassName;
	
	String multimediaRedirection = "allowMultimediaRedirection";
	String usbAccess = "allowUSBAccess";
	String pCoIPHardwareAcceleration = "allowPCoIPHardwareAcceleration";
	String pCoIPHardwareAccelerationPriority = "pcoipHardwareAccelerationPriority";
	
	/**
	 * This order fixes the column order of the measure row built in computeMeasures.
	 */
	String[] attributeNames = {multimediaRedirection, usbAccess, pCoIPHardwareAcceleration, pCoIPHardwareAccelerationPriority};
	
	public HrznPODGlbPlcies_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable paramList) {
		String methodName = "computeMeasures";
		
		if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null); } 
		if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null); }
		
		try {
			// The response map is only read here, so the null and empty checks below rely on this
			// call having filled urlsResponse.
			computeValues();
			
			// Check for the response
			if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null){
				// The exception goes to the catch below, which sets configError, so no measure is
				// added this run.
				throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			String jsonUrlResponse = null;
			// Get the response stored for this reporting name.
			jsonUrlResponse = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
			
			if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlResponse, null); }
			
			// Covers a stored entry that is present but blank after trimming.
			if(jsonUrlResponse == null || jsonUrlResponse.length() <= 0){
				throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
			// get the json object
			JsonObject jsonObject = getParsedJsonObject(jsonUrlResponse);
			if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject, null); }
			
			if (jsonObject != null) {
				// Maps each policy name to its value as text.
				Hashtable<String, String> pools = new Hashtable();
				// Getting the object inside globalPolicies
				if(jsonObject.has("globalPolicies")){
					// Replaces jsonObject with the nested object; without globalPolicies the map
					// stays empty and every column becomes "-".
					jsonObject = getParsedJsonObject(jsonObject.get("globalPolicies").toString());
					
					// In Gson a JSON null is a JsonNull rather than a Java null, so it passes this
					// check and its text is null.
					if((jsonObject.has(multimediaRedirection)) && jsonObject.get(multimediaRedirection) != null){
						// A Gson string element's toString keeps its quotes, so "HIGH" is stored
						// as HIGH once they are removed.
						pools.put(multimediaRedirection, replace(jsonObject.get(multimediaRedirection).toString(), "\"", ""));
					}
					if((jsonObject.has(usbAccess)) && jsonObject.get(usbAccess) != null){
						pools.put(usbAccess, replace(jsonObject.get(usbAccess).toString(), "\"", ""));
					}
					if((jsonObject.has(pCoIPHardwareAcceleration)) && jsonObject.get(pCoIPHardwareAcceleration) != null){
						pools.put(pCoIPHardwareAcceleration, replace(jsonObject.get(pCoIPHardwareAcceleration).toString(), "\"", ""));
					}
					if((jsonObject.has(pCoIPHardwareAccelerationPriority)) && jsonObject.get(pCoIPHardwareAccelerationPriority) != null){
						pools.put(pCoIPHardwareAccelerationPriority, replace(jsonObject.get(pCoIPHardwareAccelerationPriority).toString(), "\"", ""));
					}
					
				} // End of if for jsonObject.has("globalPolicies")
				
				ArrayList curMsrs = new ArrayList();
				String value;
				for (int i = 0; i < attributeNames.length; i++) {
					// Reset on each pass so that a missing setting never inherits the previous
					// column's value.
					value = CONST_HYPEN;
					if(pools.get(attributeNames[i]) != null){
						value = pools.get(attributeNames[i]).toString();
					}
					// Extra columns are dropped; with measureCount 3 the priority value is left
					// out.
					if(i < measureCount){
						curMsrs.add(value);
					}
				}
				
				if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, methodName, "curMsrs: " + curMsrs, null); }
				addNewMeasure(curMsrs);
				
			} // End of if for jsonObject != null
			
		} catch (Exception e) {
			// Set for every failure, including a parse error or a missing response.
			configError = true;
			if(isDebug){ logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e); } 
			else { 
				// Without debug, the same fixed message is logged whatever the actual cause.
				logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
			}
		}
		
		if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null); } 
	}
	
	/** 
	 * logForDebug method is used to print the system out messages
	 * 
	 * @param type
	 * @param className
	 * @param methodName
	 * @param message
	 * @param e
	 */
	private static void logForDebug(String type, String className, String methodName, String message, Throwable e) {
		try { 
			// A new formatter on each call means no SimpleDateFormat instance is shared between
			// callers.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS"); 
			String currentDateForReport = dateFormat.format(new Date());
			if(e == null){
				System.out.println(currentDateForReport + " : " + type + " : " + className + ": " + methodName + " : " + message);
			} else {
				System.out.println(currentDateForReport + " : " + type + " : " + className + ": " + methodName + " : " + e.getMessage());	
				// The message goes to standard output, while the stack trace goes to standard
				// error.
				e.printStackTrace(System.err);
			}
		} catch (Exception e1) {
			e1.printStackTrace(System.err);
		} 
	}
	
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODGlbPlcies_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		HrznPODGlbPlcies_cf hrznPODGlbPlcies_cf = new HrznPODGlbPlcies_cf(args);
		
		hrznPODGlbPlcies_cf.reportingName = hrznPODGlbPlcies_cf.getValueForParam("reportingName");
		// Boolean.valueOf gives false for null or any text other than true in any case.
		isDebug = Boolean.valueOf(hrznPODGlbPlcies_cf.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(hrznPODGlbPlcies_cf.getValueForParam("isDebug_methodEntryExit"));
		
		// Copies the flags into the base class statics so its logging follows the same settings.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		
		// An empty table is passed because computeMeasures only prints the parameter list.
		hrznPODGlbPlcies_cf.computeMeasures(new Hashtable());
	}
}
