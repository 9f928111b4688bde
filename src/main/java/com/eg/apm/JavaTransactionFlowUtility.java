/*
 * Static helpers that collect Java transaction-flow data per node and write JVM identity and
 * naming details into INI files. retriveTransactionFlowDetails takes UNIQUE_JVM_GUID entries out
 * of each incoming detail map, records their GUIDs as app-flow targets for the node, writes
 * GUID-to-host:port pairs to the temp INI, and queues the rest on the node's BTMDiscovery working
 * copy. The INI writers share one pattern: get the file from EgApmFilesSync, skip entries already
 * present, set the others, then save and release in finally. The storeToIni, addToIniFile and
 * deleteFromIniFile wrappers each pass a single entry to APMDiscoveryHelper.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.BTMDiscovery;
import org.slf4j.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class JavaTransactionFlowUtility {

	// JVM name and its respective Discovery object
	private static final Hashtable<String, BTMDiscovery> BTMDiscoveryTable = new Hashtable<String, BTMDiscovery>();

	protected static final String loggerDispStr = "[JavaTransactionFlowUtility]";

	/**
	 * Maps a node key to a TreeSet of target JVM GUIDs; sets only grow through addAll and are
	 * never cleared here.
	 */
	private static final HashMap AppflowTargetJvms=new HashMap();
	
	private static final String EG_APM_TEMP_INI = EgInstallInfo.getInstallDir() + BTMConstants.UNIQUE_JVM_FILEPATH;

	private static final String EG_APM_DISCOVERY_INI= EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH;

	@SuppressWarnings("unchecked")
	public static void retriveTransactionFlowDetails(Map transDetails, String mapKey) {
		try {
			// Creates the node's BTMDiscovery on its first call. Later calls reuse it, so
			// working-copy entries accumulate.
			if (!BTMDiscoveryTable.containsKey(mapKey)) {
				BTMDiscoveryTable.put(mapKey, new BTMDiscovery());
			}
			
			TreeSet appflowTargetJvms=new TreeSet();
			HashMap targetJVMDetails=new HashMap();
			// Removes the entry from the caller's map, which is therefore changed by this call.
			HashMap transMap = (HashMap) transDetails.remove("TRANSACTION_FLOW_DETAILS");
			if(transMap != null && transMap.size()>0){
				// Iterates over a clone because keys are removed from transMap inside the loop;
				// removing during iteration of the same map would throw
				// ConcurrentModificationException.
				HashMap temptransMap= (HashMap) transMap.clone();
				for(String transMapkey : (Set<String>)temptransMap.keySet()){
					if(transMapkey.startsWith("UNIQUE_JVM_GUID")){
						transMap.remove(transMapkey);
						String uniqueJvmGuid=transMapkey.substring(transMapkey.lastIndexOf("_")+1);
						String hostNamePort=getIpPortUsingHttpUrl(transMapkey.substring(transMapkey.lastIndexOf("#")+1,transMapkey.lastIndexOf("_")));
						targetJVMDetails.put(uniqueJvmGuid,hostNamePort);
						appflowTargetJvms.add(uniqueJvmGuid);
					}
				}
			}
			if(targetJVMDetails !=null && targetJVMDetails.size()>0){
				storeUniqueJvmGuidIntoTemp(targetJVMDetails);
			}
			String key=mapKey;
			// With no GUID keys found, the node key itself is recorded as its own target.
			if(appflowTargetJvms.size()==0){
				appflowTargetJvms.add(key);
			}
			
			TreeSet existedJvmGuids=(TreeSet) AppflowTargetJvms.get(key);
			if(existedJvmGuids == null){
				if(appflowTargetJvms.size()>0){
					AppflowTargetJvms.put(key, appflowTargetJvms);
				}
			}else{
				if(appflowTargetJvms.size()>0){
					existedJvmGuids.addAll(appflowTargetJvms);
				}
			}
			
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} AppflowTargetJvms - {} ", loggerDispStr, AppflowTargetJvms);
			
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} BTMDiscoveryTable - {} ", loggerDispStr, BTMDiscoveryTable);
			
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Java Transaction Flow Test details getting updated for Node id {} : {} ", loggerDispStr, mapKey,
					transMap);

			// transMap no longer holds the GUID keys removed above.
			BTMDiscoveryTable.get(mapKey).getWorkingCopy().add(transMap);

		} catch (Exception exe) {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception while retriving Transaction flow test data !!...{} ",loggerDispStr,exe);
		}
	}
	
	public static BTMDiscovery getBTMDiscoveryObject(String jvmName) {	
		return BTMDiscoveryTable.get(jvmName);
	}

	public static Hashtable getBTMDiscoveryObject() {
		return BTMDiscoveryTable;
	}


	@SuppressWarnings("unchecked")
	private static void storeUniqueJvmGuidIntoTemp(HashMap<String, String> targetJVMDetails) {

		IniFile iniFile= EgApmFilesSync.getInstance(EG_APM_TEMP_INI);
		try {	
			if(targetJVMDetails!=null) {			

				for(Object key : targetJVMDetails.keySet()) {

					String guid = key.toString();
					String ipPort = targetJVMDetails.get(guid);
					
					// Strips surrounding brackets, so "[abc]" is stored as "abc".
					if(guid.startsWith("[")){
						guid= guid.substring(guid.indexOf("[")+1,guid.lastIndexOf("]"));
					}					

					// Any non-empty existing value keeps the GUID unchanged; its value is not
					// overwritten.
					if(isDetailsAvailableInFile(iniFile, guid, "NEW_UNIQUE_JVM_DETAILS")) {
						JavaBTMOffloadLogger.btmOffLoadLogger.info("{}  JVM Unique Key Details {} already available with value {}", loggerDispStr, guid, ipPort);
					}else{
						// Keys starting with http are not saved
						if(!guid.startsWith("http")){
							iniFile.setValue("NEW_UNIQUE_JVM_DETAILS", guid, ipPort);
							JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Adding JVM Unique Key Details [ {} ] with value [{}] details under subject [{}]", loggerDispStr, guid, ipPort, "NEW_UNIQUE_JVM_DETAILS");
						}
					}				
				}
			}
	
		} catch (Exception exe) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while storing data into INI files {}", loggerDispStr, exe);

		} finally {
			// Save and release run even after an exception, so the instance taken from
			// EgApmFilesSync is always handed back.
			iniFile.saveFile();
			EgApmFilesSync.releaseInstance(iniFile);
		
		}
	}

	@SuppressWarnings("unchecked")
	public static void storeAutoNameIntoIniFile(HashMap enrichedData, String subject, String section, String applicationNamingKey, Logger logger) {

		if(enrichedData==null || enrichedData.size()<0)	return;
		
		IniFile iniFile= EgApmFilesSync.getInstance(EG_APM_TEMP_INI);
		try {
			
			for(Object key : enrichedData.keySet()) {

				String guid = key.toString();
				String ipPort = enrichedData.get(guid).toString();

				// Brackets are stripped only when both ends are present. A bracketed value such as
				// "[a, b]" becomes "a,b", matching the comma-only split used by the component
				// check.
				if(guid.startsWith("[") && guid.endsWith("]")){
					guid= guid.substring(guid.indexOf("[")+1,guid.lastIndexOf("]"));
				}
				
				if(ipPort.startsWith("[") && ipPort.endsWith("]")){
					ipPort= ipPort.substring(ipPort.indexOf("[")+1,ipPort.lastIndexOf("]"));
					ipPort = ipPort.replace(", ", ",");
				}
				
				// Checks the value stored under section and writes under subject. Component
				// comparison is on, so a value whose parts all already exist counts as present.
				if(isDetailsAvailableInFile(iniFile, guid,ipPort, subject,section,true,applicationNamingKey, logger)) {
					logger.info("{} Appflow Naming Details = {} already available with value = {}", loggerDispStr, guid, ipPort);
				}else {	
					iniFile.setValue(subject, guid, ipPort);
					logger.info("{} Adding appflow name Details [{}] with value [{}] details under subject [{}]", loggerDispStr, guid, ipPort, subject);
				}				
			}
		} catch (Exception exe) {
			logger.error("{} Exception while storing data into INI files {}", loggerDispStr, exe);

		} finally {
			iniFile.saveFile();
			EgApmFilesSync.releaseInstance(iniFile);
		
		}
	}

	static void storeAppTiernameIntoTemp(String guid, String app_name, String tier_name) {

		IniFile iniFile=EgApmFilesSync.getInstance(EG_APM_TEMP_INI);
		try {
			if(guid.startsWith("[")){
				guid= guid.substring(guid.indexOf("[")+1,guid.lastIndexOf("]"));
			}

			// Key is application name, colon and GUID, e.g. "shop:abc" for app "shop" and GUID
			// "abc".
			String key = app_name +":"+ guid;		

			// Reads from SEND_APPLICATION_NAME_DETAILS with exact matching only, and writes new
			// tier names to NEW_APPLICATION_NAME_DETAILS.
			if(isDetailsAvailableInFile(iniFile, key, tier_name, "NEW_APPLICATION_NAME_DETAILS","SEND_APPLICATION_NAME_DETAILS", false,"",JavaBTMOffloadLogger.btmOffLoadLogger)) {
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} App&Tier name Details {} already available with value {} ", loggerDispStr, key, tier_name);
			}else {	
				iniFile.setValue("NEW_APPLICATION_NAME_DETAILS", key, tier_name);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} App&Tier name Details [ {} ] with value [{}] details under subject [{}]", loggerDispStr, key, tier_name, "NEW_APPLICATION_NAME_DETAILS");
			}				

		} catch (Exception exe) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while storing App&Tier name data into INI files {} ", loggerDispStr, exe);

		} finally {
			iniFile.saveFile();
			EgApmFilesSync.releaseInstance(iniFile);
		
		}
	}

	private static String getIpPortUsingHttpUrl(String urlPoint) {
		StringBuffer hostIpPort = new StringBuffer();
		try {
			URL httpUrl = new URL(urlPoint);

			if (httpUrl.getPort() < 0){
				hostIpPort.append(httpUrl.getHost()).append(":").append(httpUrl.getDefaultPort());
			}else{
				hostIpPort.append(httpUrl.getHost()).append(":").append(httpUrl.getPort());
			}
		} catch (Exception exe) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Error while creating webservice and http TFT URL : {}", loggerDispStr, exe);
		}

		return hostIpPort.toString();
	}

	public static boolean storeToIni(String subject, String key, String value) {
		// Subject, key and value must all be non-null and non-empty; otherwise nothing is written
		// and false is returned.
		if (subject != null && subject.length() > 0 && (key != null && key.length() > 0)
				&& (value != null && value.length() > 0)) {
			ArrayList jvmInfos = new ArrayList();	
			jvmInfos.add(APMUtils.getIniHelper(subject, key, value));			
			return APMDiscoveryHelper.storeToIni(jvmInfos, null);
		}
		return false;
	}
	
	public static boolean storeToIni(String subject, String key, String value, boolean deleteKeyValue) {
		if (subject != null && subject.length() > 0 && (key != null && key.length() > 0)
				&& (value != null && value.length() > 0)) {
			ArrayList jvmInfos = new ArrayList();	
			jvmInfos.add(APMUtils.getIniHelper(subject, key, value));			
			// The entry goes in the second argument position of APMDiscoveryHelper.storeToIni,
			// unlike the three-argument overload above.
			return APMDiscoveryHelper.storeToIni(null, jvmInfos);
		}
		return false;
	}
	

	public static boolean addToIniFile(String fileName, String subject, String key, String value) {
		if (subject != null && subject.length() > 0 && (key != null && key.length() > 0)
				&& (value != null && value.length() > 0)) {
			ArrayList jvmInfos = new ArrayList();	
			jvmInfos.add(APMUtils.getIniHelper(subject, key, value));			
			return APMDiscoveryHelper.saveToIni(fileName, jvmInfos, null);
		}
		return false;
	}

	public static boolean deleteFromIniFile(String fileName, String subject, String key, String value, boolean deleteKeyValue) {
		if (subject != null && subject.length() > 0 && (key != null && key.length() > 0)
				&& (value != null && value.length() > 0)) {
			ArrayList jvmInfos = new ArrayList();	
			jvmInfos.add(APMUtils.getIniHelper(subject, key, value));			
			// Passes the entry as the second list to saveToIni, where addToIniFile passes it as
			// the first.
			return APMDiscoveryHelper.saveToIni(fileName, null, jvmInfos);
		}
		return false;
	}

	private static boolean isDetailsAvailableInFile(IniFile iniFile, String key, String subject) {

		String available=iniFile.getValue(subject, key);

		// A missing or empty value counts as absent.
		if(available !=null && available.length()>0){
			return true;
		}

		return false;
	}


	private static boolean isDetailsAvailableInFile(IniFile iniFile, String key, String infoValue, String subject, String section, boolean compareComponents, String reportingName, Logger logger) {

		String available=iniFile.getValue(section, key);

		logger.trace("{} reportingName {} , available {} & infoValue {} ",loggerDispStr, reportingName, available, infoValue);
		// An exact match returns true at once. Otherwise, with compareComponents set, both values
		// are split on commas and the result is true only if every new component already exists.
		// Example: stored "a,b,c" with new "a,b" gives true, and new "a,d" gives false.
		if(available.length()>0 && infoValue.equals(available)){
			return true;
		}
		if(available.length()>0 && !infoValue.equals(available) && compareComponents){

			List existingCompList=Arrays.asList(available.split(","));
			List newCompList=Arrays.asList(infoValue.split(","));
			logger.trace("{} newCompList {}",loggerDispStr,newCompList);
			logger.trace("{} existingCompList {}",loggerDispStr,existingCompList);
			boolean isExist=false;
			for(int i=0;i<newCompList.size();i++){
				String newCompName=(String) newCompList.get(i);
				if(!existingCompList.contains(newCompName)){
					isExist=false;
					logger.trace("{} Component {} not exist in the list {}",loggerDispStr,newCompName,existingCompList);
					break;
				}else{
					logger.trace("{} Component {} already exist in the list {}",loggerDispStr,newCompName,existingCompList);
					isExist=true;
				}
			}
			return isExist;
		}
		
		return false;
	}

	

	public static HashMap getAppflowTargetJvms() {
		// HashMap.clone is shallow, so callers get a new outer map but share the same TreeSet
		// objects.
		return (HashMap) AppflowTargetJvms.clone();
	}



}
