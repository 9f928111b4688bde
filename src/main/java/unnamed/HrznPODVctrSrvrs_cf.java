/*
 * Turns a JSON array of server entries, which the base class leaves in urlsResponse, into one
 * measure row per entry. computeMeasures first calls computeValues, then reads the response stored
 * under urlResponseKey plus rprtngNamePrfxCln and parses it with Gson. For each array element it
 * flattens the nested objects (serverSpec, limits, viewComposerData, storageAcceleratorData) into
 * a key-to-value table. That table is read in the fixed order of attributeNames, cut to
 * measureCount values, and handed to addNewMeasure with the entry's server name as descriptor. Any
 * exception ends the whole run and sets configError.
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
 * Most String fields below hold JSON property names that serve both to look values up in the
 * response and as keys in the per-entry table. A few, such as horizonComposerUserName and
 * showAllHosts, are only table keys and are filled from differently named properties.
 */
public class HrznPODVctrSrvrs_cf extends VMwareHrznPodConfigBase{
	
	private static final String currntClassName = "HrznPODVctrSrvrs_cf";
	/**
	 * Static, so setting it (as main does) affects every instance in the JVM. It gates the verbose
	 * logForDebug calls, while isDebug_methodEntryExit gates only the Entered and Exited lines.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";
	
	/**
	 * Field initializers run after the base constructor returns, so this captures reportingName as
	 * the base constructor left it. Assigning reportingName later, as main does, does not change
	 * it. With reportingName "pod1" the lookup key becomes "HrznPODVctrSrvrs_cf:pod1".
	 */
	String rprtngNamePrfxCln = ":"+reportingName;
	private static final String urlResponseKey = "HrznPODVctrSrvrs_cf";
	
	String userName = "userName";
	String sSL="useSSL";
	String serverPort="port";
	String description = "description";
	String provisioning="enabled";
	String vMWarecloudonAWS="vmcDeployment";
	//limits start
	String maxConcurrentvCenterProvisioningOperations="vcProvisioningLimit";
	String maxConcurrentPowerOperations="vcPowerOperationsLimit";
	String maxConcurrentHorizonComposerMaintenanceOperations="viewComposerMaintenanceLimit";
	String maxConcurrentHorizonComposerProvisioningOperations="viewComposerProvisioningLimit";
	String maxConcurrentInstantCloneEngineProvisioningOperations="instantCloneEngineProvisioningLimit";
	//limits end
	
	//viewcomposerdata starts
	String horizonComposerType="viewComposerType";
	String horizonComposerServerAddress="serverName";
	String horizonComposerUserName="horizonComposerUserName";
	String horizonComposerPort="horizonComposerPort";
	String reclaimVMDiskspace="seSparseReclamationEnabled";
	String enableViewstorageAccelarator="enableviewstorageaccelarator";
	String defaultHostcacheSize="defaultCacheSizeMB";
	String showAllHosts="showallhosts";
	
	/**
	 * Order here is the column order of every measure row. Only the first measureCount names are
	 * emitted, so reordering the array shifts every later column.
	 */
	String[] attributeNames ={userName,sSL,serverPort,description,provisioning,vMWarecloudonAWS,maxConcurrentvCenterProvisioningOperations,
			maxConcurrentPowerOperations,maxConcurrentHorizonComposerMaintenanceOperations,maxConcurrentHorizonComposerProvisioningOperations,
			maxConcurrentInstantCloneEngineProvisioningOperations,horizonComposerType,horizonComposerServerAddress,horizonComposerUserName,
			horizonComposerPort,reclaimVMDiskspace,enableViewstorageAccelarator,defaultHostcacheSize,showAllHosts};	
	
	
	public HrznPODVctrSrvrs_cf(String[] connectionInfo) {
		super(connectionInfo);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable paramHashtable) {

		String currntMethodName = "computeMeasures";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName,
					currntMethodName, "Entered",null);
		
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName,
					currntMethodName,"paramlist: "+paramHashtable,null);
		
		try {		
				// Must run before the checks below, because urlsResponse is only read after this
				// call returns.
				computeValues();

				// A missing map or a missing key aborts through the catch block, which sets
				// configError and logs instead of reporting partial data.
				if (urlsResponse == null ||  urlsResponse.size() <= 0
						|| ((urlsResponse.get(urlResponseKey+rprtngNamePrfxCln)) == null)) {
					
					throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response "
							+ "So, it will run at next frequency");
					
				}

				String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
				
				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName,
							currntMethodName,"jsonUrlRspns: "+jsonUrlRspns,null);
				

				if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
					
					throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response "
							+ "So, it will run at next frequency");
				}
				
				// A null result is tolerated: no rows are added, and configError is left as it
				// was.
				JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
				
				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName,
							currntMethodName,"jsonArray: "+jsonArray,null);

				if (jsonArray != null) {
					
					for (int indx = 0; indx < jsonArray.size(); indx++) {
						
						// The cast throws ClassCastException for a non-object element, which ends
						// the loop through the catch. Rows already passed to addNewMeasure stay.
						JsonObject crntJsonObj = (JsonObject) jsonArray.get(indx);
												
						if (isDebug)
							logForDebug(CONST_DEBUG, currntClassName,
									currntMethodName,"crntJsonObj: "+crntJsonObj,null);

						Hashtable<String, Object> curMetricsHash = new Hashtable<>();
						// Stays empty when serverSpec or its serverName is absent, so such an
						// entry is still reported, under an empty descriptor.
						String curDescriptor = "";
						
						if(crntJsonObj.has("serverSpec")) { 
							JsonObject serverSpec = getParsedJsonObject(crntJsonObj.get("serverSpec").toString());

							if (serverSpec != null) {
								
								if (serverSpec.has("serverName")) {
									// JsonElement.toString keeps the surrounding quotes of a JSON
									// string, so replace is used to drop them and leave the bare
									// name; the same pattern recurs for other string values.
									// Non-string values such as useSSL and port are stored as
									// JsonElement and later rendered by toString, e.g. true or
									// 443.
									curDescriptor = replace(serverSpec.get("serverName").toString(), "\"", "").toString();
								}

								if (serverSpec.has(userName) && serverSpec.get(userName) != null) {
									curMetricsHash.put(userName, replace(serverSpec.get(userName).toString(), "\"", ""));
								}

								if (serverSpec.has(sSL) && serverSpec.get(sSL) != null) {
									curMetricsHash.put(sSL, serverSpec.get(sSL));
								}
								
								if (serverSpec.has(serverPort) && serverSpec.get(serverPort) != null) {
									curMetricsHash.put(serverPort, serverSpec.get(serverPort));
								}
							}
						}
						
						if (crntJsonObj.has(description) && crntJsonObj.get(description) != null) {				
							// Gson serializes a newline inside a string as the two characters
							// backslash and n, so those are removed first and the quotes
							// afterwards. For example, a description holding a, newline, b ends up
							// as ab.
							String descWithBackSlash= replace(crntJsonObj.get(description).toString(),"\\n","");
							curMetricsHash.put(description, replace(descWithBackSlash, "\"", ""));	
						}
						
						if (crntJsonObj.has(provisioning) && crntJsonObj.get(provisioning) != null) {					
							curMetricsHash.put(provisioning, crntJsonObj.get(provisioning));	
						}
						
						if (crntJsonObj.has(vMWarecloudonAWS) && crntJsonObj.get(vMWarecloudonAWS) != null) {					
							curMetricsHash.put(vMWarecloudonAWS, crntJsonObj.get(vMWarecloudonAWS));	
						} 
						
						if(crntJsonObj.has("limits")) { 
							JsonObject limits = getParsedJsonObject(crntJsonObj.get("limits").toString());

							if (limits != null) {
								if (limits.has(maxConcurrentvCenterProvisioningOperations) && 
										limits.get(maxConcurrentvCenterProvisioningOperations) != null) {
									curMetricsHash.put(maxConcurrentvCenterProvisioningOperations, 
											limits.get(maxConcurrentvCenterProvisioningOperations));
								}

								if (limits.has(maxConcurrentPowerOperations) && 
										limits.get(maxConcurrentPowerOperations) != null) {
									curMetricsHash.put(maxConcurrentPowerOperations, 
											limits.get(maxConcurrentPowerOperations));
								} 
								
								if (limits.has(maxConcurrentHorizonComposerMaintenanceOperations) && 
										limits.get(maxConcurrentHorizonComposerMaintenanceOperations) != null) {
									curMetricsHash.put(maxConcurrentHorizonComposerMaintenanceOperations, 
											limits.get(maxConcurrentHorizonComposerMaintenanceOperations));
								}
								
								if (limits.has(maxConcurrentHorizonComposerProvisioningOperations) && 
										limits.get(maxConcurrentHorizonComposerProvisioningOperations) != null) {
									curMetricsHash.put(maxConcurrentHorizonComposerProvisioningOperations, 
											limits.get(maxConcurrentHorizonComposerProvisioningOperations));
								}
								
								if (limits.has(maxConcurrentInstantCloneEngineProvisioningOperations) && 
										limits.get(maxConcurrentInstantCloneEngineProvisioningOperations) != null) {
									curMetricsHash.put(maxConcurrentInstantCloneEngineProvisioningOperations, 
											limits.get(maxConcurrentInstantCloneEngineProvisioningOperations));
								}					
							}
						}
						
						if(crntJsonObj.has("viewComposerData")) { 
							JsonObject viewcomposerdata = getParsedJsonObject(crntJsonObj.get("viewComposerData").toString());
							if (viewcomposerdata != null) {
								
								// Known composer type codes are mapped to readable labels; any
								// other code is stored exactly as received.
								if (viewcomposerdata.has(horizonComposerType)) {
									String temp = replace(viewcomposerdata.get(horizonComposerType).toString(), "\"","").toString();
									
									if (temp.equals("DISABLED")) {
										temp = "Do not use Horizon Composer";
									}else if(temp.equals("LOCAL_TO_VC")) {
										temp = "Horizon Composer co-installed with vCenter Server"; 
									}else if(temp.equals("STANDALONE")) {
										temp = "Standalone Horizon Composer Server"; 
									}
									curMetricsHash.put(horizonComposerType, temp);
								}
															
								if (viewcomposerdata.has("serverSpec")) {
									
									JsonObject serverSpecData = getParsedJsonObject(viewcomposerdata.get("serverSpec").toString());
									if (serverSpecData != null) {
										
										if (serverSpecData.has(horizonComposerServerAddress) && 
												serverSpecData.get(horizonComposerServerAddress) != null) {
											
											curMetricsHash.put(horizonComposerServerAddress, 
													replace(serverSpecData.get(horizonComposerServerAddress).toString(), "\"", ""));
										}
										
										// Reads the nested userName property but stores it under
										// horizonComposerUserName, so it does not overwrite the
										// top-level userName column.
										if (serverSpecData.has("userName") && 
												serverSpecData.get("userName") != null) {
											
											String username= replace(serverSpecData.get("userName").toString(),"\\\\","\\");
											curMetricsHash.put(horizonComposerUserName, 
													replace(username, "\"", ""));
										}
										
										// Stored under horizonComposerPort so it stays separate
										// from the top-level port column.
										if (serverSpecData.has("port") && 
												serverSpecData.get("port") != null) {
											
											curMetricsHash.put(horizonComposerPort, 
													serverSpecData.get("port"));
										}																			
									}
								}	
							}
						}
								
						if(crntJsonObj.has(reclaimVMDiskspace) && 
								crntJsonObj.get(reclaimVMDiskspace) != null) {					
							curMetricsHash.put(reclaimVMDiskspace, 
									crntJsonObj.get(reclaimVMDiskspace));		
						}
								
						if(crntJsonObj.has("storageAcceleratorData")) {
							JsonObject storageAcceleratorData = getParsedJsonObject(crntJsonObj.get("storageAcceleratorData").toString());
							if (storageAcceleratorData != null) {
								
								// This enabled flag is stored under enableViewstorageAccelarator,
								// separate from the top-level enabled value held under
								// provisioning.
								if (storageAcceleratorData.has("enabled") && 
										storageAcceleratorData.get("enabled") != null) {	
									curMetricsHash.put(enableViewstorageAccelarator, 
											storageAcceleratorData.get("enabled"));
								}
								
								if (storageAcceleratorData.has(defaultHostcacheSize) && 
										storageAcceleratorData.get(defaultHostcacheSize) != null) {
									curMetricsHash.put(defaultHostcacheSize, 
											storageAcceleratorData.get(defaultHostcacheSize));
								}																
								
								if (storageAcceleratorData.has("hostOverrides")) {
									
									JsonArray hostOverrides = getParsedJsonArray(storageAcceleratorData.get("hostOverrides").toString());
									if (hostOverrides != null) {
										StringBuilder sb1 = null;
										ArrayList<String> HostOverridesList = new ArrayList<>();
										
										for (int i = 0; i < hostOverrides.size(); i++) {
											JsonObject curObj = (JsonObject) hostOverrides.get(i);
											
											// An override lacking either property, or holding a
											// null value, is skipped rather than shown partially.
											if (curObj.has("path") && curObj.has("cacheSizeMB")) {
												
												JsonElement localPth=curObj.get("path");
												JsonElement localCacheSize=curObj.get("cacheSizeMB");
												
												if (localPth!=null && localCacheSize!=null) {
													HostOverridesList.add(replace(localPth.toString(),"\"","")+" : "+replace(localCacheSize.toString(),"\"",""));
												}
											}										
										}										
										
										// Sorting gives the same string on every run regardless of
										// response order. The order is plain String order, so path
										// "/a" sorts before "/b" whatever their sizes.
										Collections.sort(HostOverridesList);
										
										// Entries are joined with " , ", so overrides /a 512 and
										// /b 1024 give "/a : 512 , /b : 1024". When no override
										// qualifies, sb1 stays null and showAllHosts is never set,
										// so its column shows the hyphen.
										if (HostOverridesList.size() >0) {
											sb1 = new StringBuilder();
											for (int i=0;  i < HostOverridesList.size();i++ ) {
												sb1.append(HostOverridesList.get(i));
												
												if(i<HostOverridesList.size()-1) {
													sb1.append(" , ");
												}
											}
										}
										
										if (sb1 != null) {
											curMetricsHash.put(showAllHosts, sb1.toString());	
										}
									}	
								}
							}
												
						}
						
						// Builds the row in attributeNames order; a key never filled for this
						// entry yields CONST_HYPEN. With measureCount 5, only userName, useSSL,
						// port, description and enabled are emitted.
						ArrayList<String> curMsrs = new ArrayList<>();

						for (int indx1 = 0; indx1 < attributeNames.length; indx1++) {
							String kpiValue = CONST_HYPEN;

							if (curMetricsHash.get(attributeNames[indx1]) != null) {
								kpiValue = curMetricsHash.get(attributeNames[indx1]).toString();
							}
														
							if (indx1 < measureCount) {
								curMsrs.add(kpiValue);
							}
						}
						
						if (isDebug)
							logForDebug(CONST_DEBUG, currntClassName,
									currntMethodName,"curDescriptor: "+curDescriptor+" , curMsrs: "+curMsrs,null);

						addNewMeasure(curDescriptor, curMsrs);
					}
				}
			
		} catch (Exception e) {
			// Flags the failure to the base class. Rows already added earlier in this run remain.
			configError = true;
			
			// With isDebug on, the actual exception and its stack trace are printed; otherwise
			// only a fixed message goes to the error file, whatever the cause was.
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName,
						currntMethodName,e.getMessage(),e);
			else
				logToErrorFile("Error",entity,"["+entity+"] ["+reportingName+"] "
						+ "skipping this run beacuse base class not provided url response "
						+ "So, it will run at next frequency.");			
		}
		
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName,
					currntMethodName, "Exited",null);
	}
	
	/**
	 * Writes a timestamped line to standard output. When a Throwable is given, its message
	 * replaces the message argument and its stack trace goes to standard error. A new
	 * SimpleDateFormat is built on every call, so no formatter is shared between callers, and any
	 * failure inside is printed, never thrown.
	 */
	private static void logForDebug(String errorMessageType, String curntClassName, String methodName,
			String message, Throwable e) {

		try {
			SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String format_for_date = format.format(new Date());

			if (e == null) {
				System.out.println(format_for_date + " : " + errorMessageType + " : " + curntClassName + ": "
						+ methodName + " : " + message);
			} else {
				System.out.println(format_for_date + " : " + errorMessageType + " : " + curntClassName + ": "
						+ methodName + " : " + e.getMessage());
				e.printStackTrace(System.err);
			}
		} catch (Exception e1) {
			e1.printStackTrace(System.err);
		}
	}
	
	/**
	 * Standalone entry point. It prints usage, builds the instance from the raw argument array,
	 * and reads reportingName and both debug flags through getValueForParam; a missing flag parses
	 * as false. It copies the flags into the base class's statics so the base class's logging
	 * follows them too, then runs one collection with an empty parameter table.
	 */
	public static void main(String[] asd) {
		
		System.out.println("Invoke the main method as below.");		
		System.out.println("\tjava HrznPODVctrSrvrs_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		
		HrznPODVctrSrvrs_cf hrznPODVctrSrvrs_cf =new HrznPODVctrSrvrs_cf(asd);
		hrznPODVctrSrvrs_cf.reportingName=hrznPODVctrSrvrs_cf.getValueForParam("reportingName");
				
		isDebug = Boolean.valueOf(hrznPODVctrSrvrs_cf.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(hrznPODVctrSrvrs_cf.getValueForParam("isDebug_methodEntryExit"));		
		
		VMwareHrznPodConfigBase.isDebug=isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit=isDebug_methodEntryExit;
		
		Hashtable<String, String> params = new Hashtable<String, String>();				
		hrznPODVctrSrvrs_cf.computeMeasures(params);
	}

}
