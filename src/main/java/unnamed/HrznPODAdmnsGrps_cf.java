/*
 * Builds one measure row per administrator entry from two JSON responses that are looked up in
 * urlsResponse under keys ending in ":" plus the reporting name. computeMeasures first calls
 * computeValues, then reads the administrator array and, if that array is non-empty, calls
 * getPrmsnsDetails once to map permission ids to "role : access group" text. Each entry's
 * descriptor is "Group : " or "User : " plus its display name, and its single measure is the
 * sorted, joined permission list or "-". Any exception ends the run, sets configError and is
 * logged rather than rethrown.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

/**
 * Administrator Group Details
 *
 */
public class HrznPODAdmnsGrps_cf extends VMwareHrznPodConfigBase {

	private static final String currntClassName ="HrznPODAdmnsGrps_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";

	/**
	 * Set once, when the instance is built, from the reportingName value at that moment, so keys
	 * take the form HrznPODAdmnsGrps_cf1:<reportingName>.
	 */
	String rprtngNamePrfxCln = ":"+reportingName;
	
	private static final String urlResponseKey="HrznPODAdmnsGrps_cf1";
	private static final String prmsUrlRspnsKey="HrznPODAdmnsGrps_cf2";
	
	String listofPermissions ="listofPermissions";
	
	/**
	 * The order here is the column order of each row, and only the first measureCount names are
	 * used.
	 */
	String[] attributeNames = new String[]{listofPermissions};
	
	public HrznPODAdmnsGrps_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable paramList) {
		String methodName ="computeMeasures";
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);
		
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+paramList,null);
		
		try {
			// Runs before urlsResponse is read.
			computeValues();
			
			// A missing map, an empty map or a missing key all throw, and the catch below ends the
			// run with no rows added.
			if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null){
				throw new Exception("["+entity+"] "+"["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
			String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
			
			if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns,null);
			
			if(jsonUrlRspns == null || jsonUrlRspns.length() <= 0){
				throw new Exception("["+entity+"] "+"["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
			JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
			
			if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: "+jsonArray,null);
			
			// An empty or null array adds no rows and raises no error, and the permissions
			// response is then never read.
			if(jsonArray !=null && jsonArray.size() > 0) {
				
				// Built once and shared by every entry in the loop; it throws if the permissions
				// response is missing.
				Hashtable prmsnsDetails =getPrmsnsDetails();
				
				for(int i=0;i < jsonArray.size();i++) {
					
					// The cast expects every element to be a JSON object; any other element throws
					// and ends the whole run.
					JsonObject crntJsonObj= (JsonObject)jsonArray.get(i);
					
					if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: "+crntJsonObj,null);
					
					String curDescriptor="";
					Hashtable curAdminGrpsData=new Hashtable();
					
					if(crntJsonObj.has("base")) {
						JsonObject baseJsonObj=getParsedJsonObject(crntJsonObj.get("base").toString());
						if(baseJsonObj != null && baseJsonObj.has("displayName") && baseJsonObj.get("displayName") !=null) {
							// JsonElement.toString keeps the surrounding quotes and JSON's doubled
							// backslash, so the text "DOM\\admins" is passed to replace to become
							// DOM\admins.
							curDescriptor=replace(replace(baseJsonObj.get("displayName").toString(),"\"",""), "\\\\", "\\");
							
							if(baseJsonObj.has("group") && baseJsonObj.get("group") !=null) {
								// Only a JSON boolean true prints as "true", so false or a quoted
								// "true" gives "User : ". With no group field there is no prefix,
								// and with no displayName the descriptor stays empty.
								curDescriptor=(baseJsonObj.get("group").toString().equals("true")) ? "Group : "+curDescriptor : "User : "+curDescriptor;
							}
						}
					}
					
					if(crntJsonObj.has("permissionData")) {
						JsonObject permissionDataJsonObj=getParsedJsonObject(crntJsonObj.get("permissionData").toString());
						if(permissionDataJsonObj != null && permissionDataJsonObj.has("permissions") && permissionDataJsonObj.get("permissions") !=null) {
							// Ids keep their JSON form, quotes included for strings, which matches
							// how getPrmsnsDetails stores its keys.
							JsonArray prmsnsJsonArray=getParsedJsonArray(permissionDataJsonObj.get("permissions").toString());
							
							StringBuilder cntntForlistofPermissions =null;
							
							// If either the ids or the lookup map is empty, the builder stays null
							// and the column falls back to "-".
							if(prmsnsJsonArray != null && prmsnsJsonArray.size() > 0 && prmsnsDetails !=null && prmsnsDetails.size() > 0) {
								ArrayList lstofPrmsns =new ArrayList();
								for(int j=0;j<prmsnsJsonArray.size();j++) {
									if(prmsnsJsonArray.get(j) !=null) {
										String curPrmsnID=prmsnsJsonArray.get(j).toString();
										
										// Ids that are absent from the map are dropped without
										// notice.
										if(prmsnsDetails.get(curPrmsnID) !=null) {
											String curPrmsnNValue=prmsnsDetails.get(curPrmsnID).toString();
											lstofPrmsns.add(curPrmsnNValue);
										}
									}
								}
								
								// Natural string order, duplicates kept; for example "Agent
								// Registration : Root" and "Administrators : Root" sort with
								// Administrators first.
								Collections.sort(lstofPrmsns);
								
								if(lstofPrmsns.size() > 0) {
									cntntForlistofPermissions =new StringBuilder();
									for(int j=0;j<lstofPrmsns.size();j++) {
										cntntForlistofPermissions.append(lstofPrmsns.get(j));
										// The separator goes only between items, giving "A : x , B
										// : y".
										if(j<lstofPrmsns.size()-1) {
											cntntForlistofPermissions.append(" , ");
										}
									}
								}
							}
							
							if(cntntForlistofPermissions !=null) {
								curAdminGrpsData.put(listofPermissions, cntntForlistofPermissions.toString());
							}
						}
						
					}
					
					ArrayList curMsrs =new ArrayList();
					for(int j=0;j < attributeNames.length;j++) {
						String msrValueStr ="-";
						
						if((curAdminGrpsData.get(attributeNames[j]))!=null) {
							msrValueStr =curAdminGrpsData.get(attributeNames[j]).toString();
						}
		
						// Caps the columns at measureCount, so a measureCount of zero yields an
						// empty row.
						if(j < measureCount) {
							curMsrs.add(msrValueStr);
						}
					}
					
					if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: "+curDescriptor+", curMsrs: "+curMsrs,null);
					
					addNewMeasure(curDescriptor,curMsrs);
				}
			}
			
		} 
		catch (Exception e) {
			// In non-debug mode the same fixed text is logged, whatever the real cause was.
			configError=true;

			if(isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(),e);
			else logToErrorFile("Error", entity, "["+entity+"] "+"["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}
		
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);
	}
	
	/**
	 * Returns a map from each permission id's JSON text to "roleName : accessGroupName", and
	 * throws when its response is missing or blank.
	 */
	private Hashtable getPrmsnsDetails() throws Exception {
		
		String methodName ="getPrmsnsDetails";
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);
		
		Hashtable prmsnsDetails=new Hashtable();
		
		if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(prmsUrlRspnsKey+rprtngNamePrfxCln) == null){
			throw new Exception("["+entity+"] "+"["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}
		
		String jsonUrlRspns = urlsResponse.get(prmsUrlRspnsKey+rprtngNamePrfxCln).toString().trim();
		
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns,null);
		
		if(jsonUrlRspns == null || jsonUrlRspns.length() <= 0){
			throw new Exception("["+entity+"] "+"["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}

		JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
		// A null parse result leaves the map empty, so computeMeasures then writes "-" for every
		// entry.
		if(jsonArray !=null) {
			for(int i=0; i< jsonArray.size();i++) {
				
				JsonObject crntJsonObj=(JsonObject)jsonArray.get(i);
				
				String curPrmsnID=null;
				String curPrmsnNValue=null;
				
				if(crntJsonObj.has("id") && crntJsonObj.get("id") !=null) {
					curPrmsnID =crntJsonObj.get("id").toString();
				}
				
				if(crntJsonObj.has("namesData")) {
					JsonObject curNamesDataJsonObj=getParsedJsonObject(crntJsonObj.get("namesData").toString());
					
					// Both names must be present; otherwise the value stays null and the entry is
					// skipped below.
					if(curNamesDataJsonObj.has("roleName") &&  curNamesDataJsonObj.has("accessGroupName")) {
						JsonElement roleNameJsonElem=curNamesDataJsonObj.get("roleName");
						JsonElement accessGroupNameJsonElem=curNamesDataJsonObj.get("accessGroupName");
						
						if(roleNameJsonElem !=null && accessGroupNameJsonElem !=null) {
							// For example, roleName "Administrators" and accessGroupName "Root"
							// give "Administrators : Root".
							curPrmsnNValue=replace(roleNameJsonElem.toString(),"\"","")+" : "+replace(accessGroupNameJsonElem.toString(),"\"","");
						}
					}
				}

				// A repeated id overwrites the earlier value.
				if(curPrmsnID !=null && curPrmsnNValue !=null) {
					prmsnsDetails.put(curPrmsnID, curPrmsnNValue);
				}
			}
		}
		
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "prmsnsDetails: "+prmsnsDetails,null);
		
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);
		
		return prmsnsDetails;
	}
	
	/**
	 * 
	 * @param debugType
	 * @param className
	 * @param methodName
	 * @param message
	 * @param ex Only if passed, exception stack trace will be logged.
	 */
	private static void logForDebug(String debugType,String className,String methodName,String message,Throwable ex) {
		
		try {
			String str1 = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			// When an exception is passed, its own message is printed in place of the message
			// argument, followed by its stack trace on stderr.
			if(ex==null) {
				System.out.println(str1+" : "+debugType+" : "+className+": "+methodName+" : "+message);
			}
			else {
				System.out.println(str1+" : "+debugType+" : "+className+": "+methodName+" : "+ex.getMessage());
				ex.printStackTrace(System.err);
			}
		} catch (Exception ex1) {
			ex1.printStackTrace(System.err);
		}
	}

	public static void main(String args[]) {
		
		System.out.println("Invoke the main method as below.");
		
		System.out.println("\tjava HrznPODAdmnsGrps_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" "+
		"\"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		
		HrznPODAdmnsGrps_cf obj = new HrznPODAdmnsGrps_cf(args);
		obj.reportingName =obj.getValueForParam("reportingName");
		// Boolean.valueOf gives false for null and for anything other than "true" in any case.
		isDebug = Boolean.valueOf(obj.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(obj.getValueForParam("isDebug_methodEntryExit"));
		
		// Copies the switches so that debug output from the base class follows the same settings.
		VMwareHrznPodConfigBase.isDebug=isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit=isDebug_methodEntryExit;
		
		// The empty table is only ever logged by computeMeasures.
		obj.computeMeasures(new Hashtable());
	}
}
