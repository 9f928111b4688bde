/*
 * Reads farm configuration JSON held in the inherited urlsResponse map and turns each farm into
 * one row of display strings, handed to addNewMeasure under the farm's name. computeMeasures calls
 * computeValues first, then builds an access-group id-to-name table with getAccsGrpDtls from a
 * second response. It then flattens each farm's data, settings, lbSettings and
 * displayProtocolSettings objects into a per-farm table, and orders that table by attributeNames,
 * using "-" for anything missing. Any failure along the way sets the inherited configError flag
 * and ends the run; main wires command-line debug flags into both this class and its base.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODFarms_cf extends VMwareHrznPodConfigBase 
{

	private static final String currntClassName = "HrznPODFarms_cf";
	/**
	 * Set only by main from the isDebug parameter; when true, details are printed and exceptions
	 * go to logForDebug instead of the error file.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";
	
	/**
	 * Built during instance initialization, after the superclass constructor has run, so a later
	 * assignment to reportingName (as in main) does not change it; both response keys below are
	 * suffixed with it.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;
	/**
	 * Looked up as urlResponseKey plus ":" plus reportingName; the value is expected to be a list
	 * with one farm JSON document per entry.
	 */
	private static final String urlResponseKey = "HrznPODFarms_cf1";
	/**
	 * Looked up the same way; this value is one JSON array of access groups, each possibly with
	 * children.
	 */
	private static final String accsGrpRspnsKey = "HrznPODFarms_cf2";
	
	/**
	 * Each string field holds the JSON key read from the response and also serves as the key of
	 * the per-farm value table, so the field name and the JSON key can differ (whenTimeoutOccurs
	 * reads logoffAfterTimeout).
	 */
	String enabled = "enabled";
	String description  = "description";
	String accessGroup  = "accessGroup";
	String defaultDisplayProtocol  = "defaultDisplayProtocol";
	String allowUsersToChooseProtocol  = "allowDisplayProtocolOverride";
	String pre_LaunchSessionTimeoutPolicy_ApplicationsOnly   = "preLaunchSessionTimeoutPolicy";  
	String pre_LaunchSessionTimeoutPeriod_ApplicationsOnly = "preLaunchSessionTimeoutMinutes"; 
	String emptySessionTimeoutPolicy_ApplicationsOnly   = "emptySessionTimeoutPolicy";
	String emptySessionTimeoutPeriod_ApplicationsOnly   = "emptySessionTimeoutMinutes";
	String whenTimeoutOccurs  = "logoffAfterTimeout";
	String logOffDisconnectedSessionsTimeoutPolicy = "disconnectedSessionTimeoutPolicy";
	String logOffDisconnectedSessionsTimeoutPeriod = "disconnectedSessionTimeoutMinutes";
	String allowHTMLAccessToDesktopsAndApplicationsOnThisFarm = "enableHTMLAccess";
	String allowSessionCollaboration = "enableCollaboration";
	String useCustomScript = "useCustomScript";
	String includeSessionCount = "includeSessionCount";
	String cpuUsageThreshold = "cpuThreshold";
	String  memoryUsageThreshold = "memThreshold";
	String diskQueueLengthThreshold = "diskQueueLengthThreshold";
	String diskReadLatencyThreshold = "diskReadLatencyThreshold";
	String diskWriteLatencyThreshold = "diskWriteLatencyThreshold";
	    
    /**
     * Fixes the column order of every row: 21 entries, of which only the first measureCount are
     * emitted. These are instance fields declared above, so they must stay declared before this
     * array or the array would pick up nulls.
     */
    String[] attributeNames = {enabled, description, accessGroup, defaultDisplayProtocol, allowUsersToChooseProtocol, pre_LaunchSessionTimeoutPolicy_ApplicationsOnly
    							,pre_LaunchSessionTimeoutPeriod_ApplicationsOnly, emptySessionTimeoutPolicy_ApplicationsOnly, emptySessionTimeoutPeriod_ApplicationsOnly
    							,whenTimeoutOccurs, logOffDisconnectedSessionsTimeoutPolicy, logOffDisconnectedSessionsTimeoutPeriod, allowHTMLAccessToDesktopsAndApplicationsOnThisFarm
    							,allowSessionCollaboration, useCustomScript, includeSessionCount, cpuUsageThreshold, memoryUsageThreshold, diskQueueLengthThreshold
    							,diskReadLatencyThreshold, diskWriteLatencyThreshold
    						   };
	
	public HrznPODFarms_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
	/**
	 * params is only printed in debug output; all input comes from urlsResponse.
	 */
	public void computeMeasures(Hashtable params)
	{
		String methodName = "computeMeasures";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+params, null);
		}
		
		try
		{
			// The presence check below reads urlsResponse as it stands after this call, so this
			// call must stay first.
			computeValues();
			
			if(urlsResponse != null && urlsResponse.size() > 0  && urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) != null)
			{
				ArrayList jsonArrSttsRspns = (ArrayList) urlsResponse.get(urlResponseKey + rprtngNamePrfxCln);
				if(jsonArrSttsRspns != null)
				{
					// Built once per run and shared by every farm; it throws when the access-group
					// response is missing or blank, which drops the whole run into the catch
					// block.
					Hashtable accsGrpDtls = getAccsGrpDtls();
					
					
					for(int i = 0; i < jsonArrSttsRspns.size(); i++) {
						String jsonUrlRspns = jsonArrSttsRspns.get(i).toString();
						if(isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns, null);
						}
						
						if(jsonUrlRspns != null && jsonUrlRspns.length() > 0) {
							JsonObject crntjsonObject = getParsedJsonObject(jsonUrlRspns);
							
							if(isDebug) {
								logForDebug(CONST_DEBUG, currntClassName, methodName, "crntjsonObject: "+crntjsonObject, null);
							}
							
							if(crntjsonObject != null) {
								// A farm with no data object, or with no name, still produces a
								// row, with an empty descriptor and every column "-".
								String curDescriptor = "";
								Hashtable curMsrsHT = new Hashtable();
								Object curAttrVal = null;
								
								if(crntjsonObject.has("data")) {
									// Gson's get returns null only for an absent key; has is
									// checked first, so nested lookups here do not see null for
									// missing members.
									JsonObject jsonObject = getParsedJsonObject(crntjsonObject.get("data").toString());
									
									if(jsonObject.has("name") && jsonObject.get("name") != null) {
										// toString on a JSON string keeps its quotes, so they are
										// removed; "\"Farm-01\"" becomes Farm-01.
										curDescriptor = replace(jsonObject.get("name").toString(), "\"", "").toString();
									}
									
									if(jsonObject.has(enabled)) {
										curAttrVal = jsonObject.get(enabled);
										if(curAttrVal != null) {
											// Stored as the raw JsonElement; its toString later
											// yields true or false as printed in the JSON.
											curMsrsHT.put(enabled, curAttrVal);
										}
									}
									
									if(jsonObject.has(description)) {
										curAttrVal = jsonObject.get(description);
										if(curAttrVal != null) {
											// "\\n" in Java source is a backslash followed by n,
											// which is how a newline appears in serialized JSON
											// text, so escaped newlines are removed before the
											// quotes.
											String creDescVal = replace(curAttrVal.toString(), "\\n", "");
											curMsrsHT.put(description, replace(creDescVal, "\"", ""));
										}
									}
									
									if(jsonObject.has(accessGroup) && jsonObject.get(accessGroup) != null ) {
										curAttrVal = jsonObject.get(accessGroup);
										if(curAttrVal != null) {
											// The id is looked up with its quotes still on, which
											// matches how getAccsGrpDtls builds its keys from
											// toString; an id with no matching group leaves the
											// column at "-".
											Object grpName = accsGrpDtls.get(curAttrVal.toString());
											if(grpName != null) {
												curMsrsHT.put(accessGroup, replace(grpName.toString(), "\"", ""));
											}
										}
									}

									if(jsonObject.has("settings")) {
										JsonObject crntSettingsJsonObject = getParsedJsonObject(jsonObject.get("settings").toString());
										
										if(crntSettingsJsonObject.has(pre_LaunchSessionTimeoutPolicy_ApplicationsOnly)) {
											curAttrVal = crntSettingsJsonObject.get(pre_LaunchSessionTimeoutPolicy_ApplicationsOnly);
											if(curAttrVal != null) {
												String attrValStr = replace(curAttrVal.toString(), "\"", "");
												// Known enum values get display text; any other
												// value passes through unquoted and unchanged, e.g.
												// "\"SOMETHING\"" becomes SOMETHING.
												if(attrValStr.equals("NEVER")) {
													attrValStr = "Never";
													
												} else if(attrValStr.equals("AFTER")) {
													attrValStr = "After Minutes";
												}
												
												curMsrsHT.put(pre_LaunchSessionTimeoutPolicy_ApplicationsOnly, attrValStr);
											}
										}
										
										if(crntSettingsJsonObject.has(pre_LaunchSessionTimeoutPeriod_ApplicationsOnly)) {
											curAttrVal = crntSettingsJsonObject.get(pre_LaunchSessionTimeoutPeriod_ApplicationsOnly);
											if(curAttrVal != null) {
												// Numeric values are stored as the raw element, so
												// 30 minutes prints as 30; a JSON string would keep
												// its quotes.
												curMsrsHT.put(pre_LaunchSessionTimeoutPeriod_ApplicationsOnly, curAttrVal);
											}
										}
										
										if(crntSettingsJsonObject.has(emptySessionTimeoutPolicy_ApplicationsOnly)) {
											curAttrVal = crntSettingsJsonObject.get(emptySessionTimeoutPolicy_ApplicationsOnly);
											if(curAttrVal != null) {
												String attrValStr = replace(curAttrVal.toString(), "\"", "");
												if(attrValStr.equals("IMMEDIATELY")) {
													attrValStr = "Immediately";
													
												} else if(attrValStr.equals("NEVER")) {
													attrValStr = "Never";
													
												} else if(attrValStr.equals("AFTER")) {
													attrValStr = "After Minutes";
												}
												
												curMsrsHT.put(emptySessionTimeoutPolicy_ApplicationsOnly, attrValStr);
											}
										}
										
										if(crntSettingsJsonObject.has(emptySessionTimeoutPeriod_ApplicationsOnly)) {
											curAttrVal = crntSettingsJsonObject.get(emptySessionTimeoutPeriod_ApplicationsOnly);
											if(curAttrVal != null) {
												curMsrsHT.put(emptySessionTimeoutPeriod_ApplicationsOnly, curAttrVal);
											}
										}
										
										if(crntSettingsJsonObject.has(whenTimeoutOccurs)) {
											curAttrVal = crntSettingsJsonObject.get(whenTimeoutOccurs);
											if(curAttrVal != null) {
												// Only a JSON boolean true prints as "true";
												// anything else, including the string "true" (which
												// prints with quotes), maps to Disconnect.
												curMsrsHT.put(whenTimeoutOccurs, ((curAttrVal.toString().equals("true")) ? "Log Off" : "Disconnect"));
											}
										}
										
										if(crntSettingsJsonObject.has(logOffDisconnectedSessionsTimeoutPolicy)) {
											curAttrVal = crntSettingsJsonObject.get(logOffDisconnectedSessionsTimeoutPolicy);
											if(curAttrVal != null) {
												String attrValStr = replace(curAttrVal.toString(), "\"", "");
												if(attrValStr.equals("IMMEDIATELY")) {
													attrValStr = "Immediately";
													
												} else if(attrValStr.equals("NEVER")) {
													attrValStr = "Never";
													
												} else if(attrValStr.equals("AFTER")) {
													attrValStr = "After Minutes";
												}
												
												curMsrsHT.put(logOffDisconnectedSessionsTimeoutPolicy, attrValStr);
											}
										}
										
										if(crntSettingsJsonObject.has(logOffDisconnectedSessionsTimeoutPeriod)) {
											curAttrVal = crntSettingsJsonObject.get(logOffDisconnectedSessionsTimeoutPeriod);
											if(curAttrVal != null) {
												curMsrsHT.put(logOffDisconnectedSessionsTimeoutPeriod, curAttrVal);
											}
										}
									}
									
									if(jsonObject.has("lbSettings")) {
										JsonObject crntlbSettingsJsonObject = getParsedJsonObject(jsonObject.get("lbSettings").toString());
										
										if(crntlbSettingsJsonObject.has(useCustomScript)) {
											curAttrVal = crntlbSettingsJsonObject.get(useCustomScript);
											if(curAttrVal != null) {
												curMsrsHT.put(useCustomScript, ((curAttrVal.toString().equals("true")) ? "Enabled" : "Disabled"));
											}
										}

										// The threshold keys are read only from this object nested
										// inside lbSettings, not from lbSettings itself.
										if(crntlbSettingsJsonObject.has("lbMetricsSettings")) {
											JsonObject curlbMetricsSettings = getParsedJsonObject(crntlbSettingsJsonObject.get("lbMetricsSettings").toString());
											
											if(curlbMetricsSettings.has(includeSessionCount)) {
												curAttrVal = curlbMetricsSettings.get(includeSessionCount);
												if(curAttrVal != null) {
													curMsrsHT.put(includeSessionCount, ((curAttrVal.toString().equals("true")) ? "Enabled" : "Disabled"));
												}
											}

											if(curlbMetricsSettings.has(cpuUsageThreshold)) {
												curAttrVal = curlbMetricsSettings.get(cpuUsageThreshold);
												if(curAttrVal != null) {
													curMsrsHT.put(cpuUsageThreshold, curAttrVal);
												}
											}
											
											if(curlbMetricsSettings.has(memoryUsageThreshold)) {
												curAttrVal = curlbMetricsSettings.get(memoryUsageThreshold);
												if(curAttrVal != null) {
													curMsrsHT.put(memoryUsageThreshold, curAttrVal);
												}
											}
											
											if(curlbMetricsSettings.has(diskQueueLengthThreshold)) {
												curAttrVal = curlbMetricsSettings.get(diskQueueLengthThreshold);
												if(curAttrVal != null) {
													curMsrsHT.put(diskQueueLengthThreshold, curAttrVal);
												}
											}
											
											if(curlbMetricsSettings.has(diskReadLatencyThreshold)) {
												curAttrVal = curlbMetricsSettings.get(diskReadLatencyThreshold);
												if(curAttrVal != null) {
													curMsrsHT.put(diskReadLatencyThreshold, curAttrVal);
												}
											}
											
											if(curlbMetricsSettings.has(diskWriteLatencyThreshold)) {
												curAttrVal = curlbMetricsSettings.get(diskWriteLatencyThreshold);
												if(curAttrVal != null) {
													curMsrsHT.put(diskWriteLatencyThreshold, curAttrVal);
												}
											}
										}
									}

									if(jsonObject.has("displayProtocolSettings")) {
										JsonObject crntDisplaySettingsJsonObject = getParsedJsonObject(jsonObject.get("displayProtocolSettings").toString());
										
										if(crntDisplaySettingsJsonObject.has(defaultDisplayProtocol)) {
											curAttrVal = crntDisplaySettingsJsonObject.get(defaultDisplayProtocol);
											if(curAttrVal != null) {
												String attrValStr = replace(curAttrVal.toString(), "\"", "");
												// Known protocol codes get display names; unlisted
												// codes are kept as they are, without quotes.
												if(attrValStr.equals("RDP")) {
													attrValStr = "Microsoft RDP";
													
												} else if(attrValStr.equals("PCOIP")) {
													attrValStr = "PCoIP";
													
												} else if(attrValStr.equals("BLAST")) {
													attrValStr = "VMware Blast";
												}
												curMsrsHT.put(defaultDisplayProtocol, attrValStr);
											}
										}
										
										if(crntDisplaySettingsJsonObject.has(allowUsersToChooseProtocol)) {
											curAttrVal = crntDisplaySettingsJsonObject.get(allowUsersToChooseProtocol);
											if(curAttrVal != null) {
												// As with the other flags, only a JSON boolean true
												// counts as Yes.
												curMsrsHT.put(allowUsersToChooseProtocol, ((curAttrVal.toString().equals("true")) ? "Yes" : "No"));
											}
										}
										
										if(crntDisplaySettingsJsonObject.has(allowHTMLAccessToDesktopsAndApplicationsOnThisFarm)) {
											curAttrVal = crntDisplaySettingsJsonObject.get(allowHTMLAccessToDesktopsAndApplicationsOnThisFarm);
											if(curAttrVal != null) {
												curMsrsHT.put(allowHTMLAccessToDesktopsAndApplicationsOnThisFarm, ((curAttrVal.toString().equals("true")) ? "Enabled" : "Disabled"));
											}
										}
										
										if(crntDisplaySettingsJsonObject.has(allowSessionCollaboration)) {
											curAttrVal = crntDisplaySettingsJsonObject.get(allowSessionCollaboration);
											if(curAttrVal != null) {
												curMsrsHT.put(allowSessionCollaboration, ((curAttrVal.toString().equals("true")) ? "Enabled" : "Disabled"));
											}
										}
									}
								}
								
								// Every entry in attributeNames is visited, but only the first
								// measureCount entries are added. If measureCount is 16, the row
								// ends with includeSessionCount and the five threshold columns are
								// left out.
								ArrayList curMsrs = new ArrayList();
								for(int j = 0; j < attributeNames.length; j++) {
									String defaultVal = CONST_HYPEN; 

									if(curMsrsHT.get(attributeNames[j]) != null) {
										defaultVal = curMsrsHT.get(attributeNames[j]).toString();
									}
									
									if(j < measureCount) {
										curMsrs.add(defaultVal);
									}
								}

								if(isDebug) {
									logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: "+curDescriptor+", curMsrs: "+ curMsrs, null);
								}
								// Called once for each non-empty, parseable farm entry, so the
								// number of rows equals the number of such entries.
								addNewMeasure(curDescriptor, curMsrs);
							}
						}
					}
				}
			}
			else
			{
				// Reached when the farm response key is absent or the map is empty; this stops the
				// run through the catch below.
				throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
		}
		catch(Exception e)
		{
			// Every exception, including parse or cast failures, ends here; outside debug mode the
			// same fixed message is logged whatever the cause.
			configError=true;
			if (isDebug)
			{
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
			else
			{
				logToErrorFile("Error", entity, "["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
			}
		}
		
		
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}
	
	/**
	 * Builds a map of farm access group id to name, including child groups.
	 */
	private Hashtable getAccsGrpDtls() throws Exception {
		String methodName = "getAccsGrpDtls";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		Hashtable accsGrpDtls = new Hashtable();
		if(urlsResponse != null && urlsResponse.size() > 0  && urlsResponse.get(accsGrpRspnsKey + rprtngNamePrfxCln) != null) {
			// Unlike the farm response, this value is read as one string and trimmed before
			// parsing.
			String jsonUrlRspns = urlsResponse.get(accsGrpRspnsKey + rprtngNamePrfxCln).toString().trim();
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns, null);
			}
			
			if(jsonUrlRspns != null && jsonUrlRspns.length() > 0) {
				JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
				
				if(jsonArray != null) {
					for(int i = 0; i < jsonArray.size(); i++) {
						// Each array element is cast to JsonObject; a non-object element throws
						// ClassCastException, which reaches the caller's catch.
						JsonObject crntjsonObject = (JsonObject) jsonArray.get(i);
						
						JsonObject crntbaseJsonObject = null;
						String acssGpId = null;
						String acssGpName = null;
						
						if(crntjsonObject.has("id") && crntjsonObject.get("id") != null) {
							acssGpId = crntjsonObject.get("id").toString();
						}

						if(crntjsonObject.has("base")) {
							crntbaseJsonObject = getParsedJsonObject(crntjsonObject.get("base").toString());
							
							if(crntbaseJsonObject.has("name") && crntbaseJsonObject.get("name") != null) {
								acssGpName =crntbaseJsonObject.get("name").toString();
							}
						}
						
						// A top-level group without both id and name is not added, but its
						// children are still processed below.
						if(acssGpId != null && acssGpName != null) {
							accsGrpDtls.put(acssGpId, acssGpName);
						}
						
						JsonElement curChildrnJsonElmt = null;
						if(crntjsonObject.has("children")) {
							curChildrnJsonElmt = crntjsonObject.get("children");
							if(curChildrnJsonElmt != null) {
								// Children are only read one level deep; children nested inside a
								// child are not scanned.
								JsonArray childArray = getParsedJsonArray(curChildrnJsonElmt.toString());
								if(childArray.size() > 0) {
									for (int j = 0; j < childArray.size(); j++) {
										JsonObject curChildrnObject = (JsonObject) childArray.get(j);

										String curChildrnIdVal = null;
										String curChildrnNameVal = null;
										
										if(curChildrnObject.has("id") && curChildrnObject.get("id") != null) {
											curChildrnIdVal = curChildrnObject.get("id").toString();
										}
										
										if(curChildrnObject.has("base") && curChildrnObject.get("base") != null) {
											crntbaseJsonObject = getParsedJsonObject(curChildrnObject.get("base").toString());
											
											if(crntbaseJsonObject.has("name") && crntbaseJsonObject.get("name") != null) {
												curChildrnNameVal =crntbaseJsonObject.get("name").toString();
											}
										}
										
										if(curChildrnIdVal != null && curChildrnNameVal != null) {
											accsGrpDtls.put(curChildrnIdVal, curChildrnNameVal);
										}
									}
								}
							}
						}
					}
				}
				
				if(isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "accsGrpDtls: " + accsGrpDtls, null);
				}
			} else {
				throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
		} else  {
			throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}
		
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return accsGrpDtls;
	}
	
	/**
	 * Prints a timestamped line to standard output; when a Throwable is given, its message
	 * replaces msg and the stack trace goes to standard error. A new formatter is made on every
	 * call.
	 */
	private static void logForDebug(String type, String className, String methodName, String msg, Throwable t)
	{
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String sdf = dateFormat.format(new Date());
			
			if(t == null) {
				System.out.println(sdf+" : "+type+" : "+className + ": " + methodName + " : "+msg);
				
			} else {
				System.out.println(sdf+" : "+type+" : "+className + ": " + methodName + " : "+t.getMessage());
				t.printStackTrace(System.err);
			}
		} catch(Exception e) {
			// Failures inside logging are printed and swallowed so that debug output can never end
			// a measurement run.
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Runs one measurement from the command line. The usage text is printed first, then the
	 * parameters are read through getValueForParam.
	 */
	public static void main(String args[])
	{
		 System.out.println("Invoke the main method as below.");
		 System.out.println("\tjava HrznPODFarms_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		 
		HrznPODFarms_cf farms_cf = new HrznPODFarms_cf(args);
		// Assigned after construction, so rprtngNamePrfxCln still holds the value reportingName
		// had when fields were initialized.
		farms_cf.reportingName = farms_cf.getValueForParam("reportingName");
		// Boolean.valueOf gives false for a missing or non-"true" value, so debug stays off unless
		// "true" is passed.
		isDebug = Boolean.valueOf(farms_cf.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(farms_cf.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		
		// The base class keeps its own static flags, so they are copied here to switch on its
		// debug output too.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		// An empty table is passed because computeMeasures only logs params.
		farms_cf.computeMeasures(new Hashtable());
	}
}
