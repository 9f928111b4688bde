/*
 * Decides a JVM's server type by testing configured regex patterns against its command line, its
 * executable name or its system properties. getConfigurations copies four mappers from
 * ApmConfigManager into fields and must run first; until then every lookup returns NONE. Each
 * lookup walks one mapper of server type to pattern list and, when no priority map is configured,
 * returns the first type whose pattern matches. With a priority map, it collects every matching
 * type and hands them to getHighPriortyComponentName, which ranks them through a TreeMap keyed by
 * parsed priority. Match details are recorded on the JavaProcess through setMsg.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ServerTypePatternMatcher extends PatternMatcher
{
	private static final String loggerDispStr = "[ServerTypePatternMatcher]";
	
	/**
	 * Maps each server type name to an ArrayList of regex strings; values are cast on read, so an
	 * entry that is not a String fails only that one pattern.
	 */
	private HashMap classNameMapper = null;
	/**
	 * Maps a server type name to its priority as a decimal string, where the smallest positive
	 * number wins; a non-empty map switches all three lookups into collect-and-rank mode.
	 */
	private HashMap<String,String> serverTypeDeciderPriorityMapper = null;
	/**
	 * Same shape as classNameMapper, but tested against the executable command.
	 */
	private HashMap executableNameMapper = null;

	/**
	 * Same shape as classNameMapper, but tested against the system property string.
	 */
	private HashMap systemPropertyNameMapper = null;

	/**
	 * Tests javaCmdLineWithArgs against classNameMapper. The outer loop follows HashMap key order,
	 * which is unspecified, so when several types match and there is no priority map, the order of
	 * the configuration does not decide which one is returned. Returns NONE when the mapper is
	 * null, when nothing matches, or when ranking yields an empty name.
	 */
	public String getComponentType(String javaCmdLineWithArgs, JavaProcess newProcess)
	{
		String serverType = "NONE";
		Iterator keys = null;

		if(classNameMapper != null){
			keys = classNameMapper.keySet().iterator();
			// Read once per call, so every pattern in this pass uses the same mode.
			boolean isServerTypeDeciderPriorityAvailable  = isServerTypeDeciderPriorityAvailable();
			ArrayList<String> serverTypesList = new ArrayList<String>();
			ArrayList<String> serverTypePatterns = new ArrayList<String>();

			while (keys.hasNext()) {
				serverType = (String) keys.next();
				ArrayList includePatternMatcherList=(ArrayList) classNameMapper.get(serverType);
				if (includePatternMatcherList!= null && includePatternMatcherList.size() > 0) {
					for (int i = 0; i < includePatternMatcherList.size(); i++) {
						String serverTypeIncludePattern = "";  
						try {							
							serverTypeIncludePattern = (String) includePatternMatcherList.get(i);
							boolean isStatureMatch = false;
							isStatureMatch = patternMatchWithRegex(javaCmdLineWithArgs,serverTypeIncludePattern);
							if(ApmConfigManager.getInstance().isLogBigSizeObjects())
								APMDiscoveryLogger.discoveryLogger.trace("{} Server type discovery - {} : {} , {} IN {}  " ,
									loggerDispStr,
									TAG.CMDLINE_INCLUDE_PATTERN_FOUND,
									isStatureMatch,serverTypeIncludePattern,
									javaCmdLineWithArgs);
							
							if(isStatureMatch){
								if(isServerTypeDeciderPriorityAvailable){
									// A type is listed once even if several of its patterns match,
									// but every matching pattern is kept in serverTypePatterns, so
									// the message can show more patterns than types.
									if(!serverTypesList.contains(serverType)) {
										serverTypesList.add(serverType);
									}
									serverTypePatterns.add(serverTypeIncludePattern);
								}else{
									// Without priorities, the first match ends the search; an
									// empty type key is passed over and scanning continues.
									if(serverType != null && serverType.length() > 0){
										newProcess.setMsg(TAG.CMDLINE_INCLUDE_PATTERN_FOUND + " - " + serverTypeIncludePattern);
										return serverType;
									}
								}
							}
						}catch (Exception ex){
							// An exception from one pattern is logged and the loop moves on to the
							// next pattern instead of ending the lookup.
							APMDiscoveryLogger.discoveryLogger.info("{} Unable to do class name match for server type : {} IN {}, {} ", 
									loggerDispStr,javaCmdLineWithArgs,includePatternMatcherList,ex);
						}
					}					
				}
			}
			// Example: types A and B both match, with priorities A=3 and B=1. The ranking returns
			// B, and the process gets two messages: the MULTI_ pattern list first, then the
			// matched types, in map iteration order.
			if(!serverTypesList.isEmpty()) {
				String serverTypeWithHighPriority = getHighPriortyComponentName(serverTypesList);
				if(serverTypeWithHighPriority != null && serverTypeWithHighPriority.length() > 0) {
					// The MULTI_ prefix marks that more than one pattern matched; it counts
					// patterns, not types.
					if(serverTypePatterns.size() > 1) {
						newProcess.setMsg("MULTI_"+TAG.CMDLINE_INCLUDE_PATTERN_FOUND + " - " + serverTypePatterns);
					}else {
						newProcess.setMsg(TAG.CMDLINE_INCLUDE_PATTERN_FOUND + " - " + serverTypePatterns);
					}
					newProcess.setMsg("MATCHED_COMPONENT_TYPE(S) - " + serverTypesList);
					return serverTypeWithHighPriority;
				}
			}
		}
		return "NONE";
	}
	
	/**
	 * Same algorithm as getComponentType, applied to executableNameMapper and the command string,
	 * with messages tagged EXECUTABLE_INCLUDE_PATTERN_FOUND.
	 */
	public String getComponentTypeFromExecutable(String command, JavaProcess newProcess)
	{
		String serverType = "NONE";
		Iterator keys = null;

		if (executableNameMapper != null) {
			keys = executableNameMapper.keySet().iterator();
			boolean isServerTypeDeciderPriorityAvailable  = isServerTypeDeciderPriorityAvailable();
			ArrayList<String> serverTypesList = new ArrayList<String>();
			ArrayList<String> serverTypePatterns = new ArrayList<String>();
			while (keys.hasNext()) {
				serverType = (String) keys.next();
				ArrayList includePatternMatcherList=(ArrayList) executableNameMapper.get(serverType);
				if (includePatternMatcherList!= null && includePatternMatcherList.size() > 0) {
					for (int i = 0; i < includePatternMatcherList.size(); i++) {
						String serverTypeIncludePattern = "";  
						try {							
							serverTypeIncludePattern = (String) includePatternMatcherList.get(i);
							boolean isStatureMatch = false;
							isStatureMatch = patternMatchWithRegex(command,serverTypeIncludePattern);
							if(ApmConfigManager.getInstance().isLogBigSizeObjects())
								APMDiscoveryLogger.discoveryLogger.trace("{} Server type discovery - {}: {} , {} IN {}  " ,
									loggerDispStr,
									TAG.EXECUTABLE_INCLUDE_PATTERN_FOUND,
									isStatureMatch,serverTypeIncludePattern,
									command);
							
							if(isStatureMatch){
								if(isServerTypeDeciderPriorityAvailable){
									if(!serverTypesList.contains(serverType)) {
										serverTypesList.add(serverType);
									}
									serverTypePatterns.add(serverTypeIncludePattern);
								}else{
									if(serverType != null &&  serverType.length() > 0){
										newProcess.setMsg(TAG.EXECUTABLE_INCLUDE_PATTERN_FOUND + " - " + serverTypeIncludePattern);
										return serverType;
									}
								}
							}
						}catch (Exception ex){
							APMDiscoveryLogger.discoveryLogger.info("{} Unable to do executable name match for server type : {} IN {}, {} ", 
									loggerDispStr,command,includePatternMatcherList,ex);
						}
					}					
				}
			}
			if(!serverTypesList.isEmpty()) {
				String serverTypeWithHighPriority = getHighPriortyComponentName(serverTypesList);
				if(serverTypeWithHighPriority != null && serverTypeWithHighPriority.length() > 0) {
					if(serverTypePatterns.size() > 1) {
						newProcess.setMsg("MULTI_"+TAG.EXECUTABLE_INCLUDE_PATTERN_FOUND + " - " + serverTypePatterns);
					}else {
						newProcess.setMsg(TAG.EXECUTABLE_INCLUDE_PATTERN_FOUND + " - " + serverTypePatterns);
					}
					newProcess.setMsg("MATCHED_COMPONENT_TYPE(S) - " + serverTypesList);
					return serverTypeWithHighPriority;
				}
			}
		}
		return "NONE";
	}
	
	/**
	 * Same algorithm again over systemPropertyNameMapper, matching the whole systemProperties
	 * string and tagging messages with SYSTEM_PROPERTY_INCLUDE_PATTERN_FOUND.
	 */
	public String getComponentTypeFromSystemProperty(String systemProperties,JavaProcess newProcess)
	{
		String serverType = "NONE";
		Iterator keys = null;

		if (systemPropertyNameMapper != null) {
			keys = systemPropertyNameMapper.keySet().iterator();
			boolean isServerTypeDeciderPriorityAvailable  = isServerTypeDeciderPriorityAvailable();
			ArrayList<String> serverTypesList = new ArrayList<String>();
			ArrayList<String> serverTypePatterns = new ArrayList<String>();
			while (keys.hasNext()) {
				serverType = (String) keys.next();
				ArrayList includePatternMatcherList=(ArrayList) systemPropertyNameMapper.get(serverType);
				if (includePatternMatcherList!= null && includePatternMatcherList.size() > 0) {
					for (int i = 0; i < includePatternMatcherList.size(); i++) {
						String serverTypeIncludePattern = "";  
						try {							
							serverTypeIncludePattern = (String) includePatternMatcherList.get(i);
							boolean isStatureMatch = false;
							isStatureMatch = patternMatchWithRegex(systemProperties,serverTypeIncludePattern);
							if(ApmConfigManager.getInstance().isLogBigSizeObjects())
								APMDiscoveryLogger.discoveryLogger.trace("{} Server type discovery - {} : {} , {} IN {}  " ,
									loggerDispStr,
									TAG.SYSTEM_PROPERTY_INCLUDE_PATTERN_FOUND,
									isStatureMatch,serverTypeIncludePattern,
									systemProperties);
							
							if(isStatureMatch){
								if(isServerTypeDeciderPriorityAvailable){
									if(!serverTypesList.contains(serverType)) {
										serverTypesList.add(serverType);
									}
									serverTypePatterns.add(serverTypeIncludePattern);
								}else{
									if(serverType != null && serverType.length() > 0){
										newProcess.setMsg(TAG.SYSTEM_PROPERTY_INCLUDE_PATTERN_FOUND + " - " + serverTypeIncludePattern);
										return serverType;
									}
								}
							}
						}catch (Exception ex){
							APMDiscoveryLogger.discoveryLogger.info("{} Unable to do system property match for server type : {} IN {}, {} ", 
									loggerDispStr,systemProperties,includePatternMatcherList,ex);
						}
					}					
				}
			}
			if(!serverTypesList.isEmpty()) {
				String serverTypeWithHighPriority = getHighPriortyComponentName(serverTypesList);
				if(serverTypeWithHighPriority != null && serverTypeWithHighPriority.length() > 0) {
					if(serverTypePatterns.size() > 1) {
						newProcess.setMsg("MULTI_"+TAG.SYSTEM_PROPERTY_INCLUDE_PATTERN_FOUND + " - " + serverTypePatterns);
					}else {
						newProcess.setMsg(TAG.SYSTEM_PROPERTY_INCLUDE_PATTERN_FOUND + " - " + serverTypePatterns);
					}
					newProcess.setMsg("MATCHED_COMPONENT_TYPE(S) - " + serverTypesList);
					return serverTypeWithHighPriority;
				}
			}
		}
		return "NONE";
	}
	
	/**
	 * Picks one type from the matched list. Each type's priority string is parsed into a TreeMap
	 * bucket, and types with no entry or a non-numeric value are left out. The ascending keys of
	 * the TreeMap let getFirstPriorityCompType take the lowest positive priority. Any exception is
	 * logged and NONE is returned.
	 */
	private String getHighPriortyComponentName(ArrayList<String> componentTypes) {
		try {
			if(componentTypes == null || componentTypes.isEmpty()) {
				return "NONE";
			}
			TreeMap<Integer,ArrayList> serverTypeMap = new TreeMap<Integer,ArrayList>();
			if(isServerTypeDeciderPriorityAvailable() && serverTypeDeciderPriorityMapper.isEmpty() == false) {
				for(int i=0;i<componentTypes.size();i++) {
					String componentType = componentTypes.get(i);
					String priority = serverTypeDeciderPriorityMapper.get(componentType);
					addToSortedMap(priority,componentType,serverTypeMap);
				}
				if(serverTypeMap != null && !serverTypeMap.isEmpty()){
					return getFirstPriorityCompType(serverTypeMap);
				}
				// Reached when no type had a usable priority, so list order decides.
				return componentTypes.get(0);
			}else {
				//if priority is not available return the first index component type
				return componentTypes.get(0);
			}
		}catch(Exception ex) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while getting high priority component type ", loggerDispStr,ex);
		}
		return "NONE";
	}
	
	/**
	 * Walks the keys in ascending order and returns the first type of the first bucket with a
	 * positive key; within a bucket, the earliest-added type wins. Example: {0:[C], 2:[A, B]}
	 * gives A. Returns NONE if every key is zero or negative.
	 */
	private String getFirstPriorityCompType(TreeMap<Integer, ArrayList> serverTypeMap) {
		String firstPriorityServerType = "NONE";
		if(serverTypeMap != null) {
			APMDiscoveryLogger.discoveryLogger.trace("{} Server type priority finalized map : {} ",loggerDispStr,serverTypeMap);
			try {
				for(Map.Entry<Integer, ArrayList> entry : serverTypeMap.entrySet()) {
					int matchedPriority = entry.getKey();
					// A zero or negative priority keeps a type from winning.
					if(matchedPriority <= 0) {
						continue;
					}else {
						ArrayList serversTypeList = entry.getValue();
						if(serversTypeList != null && !serversTypeList.isEmpty()) {
							return (String) serversTypeList.get(0);
						}
					}
				}						
			}catch(Exception ex) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception while getting high priority component type ", loggerDispStr,ex);
			}
		}		
		return firstPriorityServerType;
	}		


	/**
	 * Appends componentType to the bucket for its parsed priority, creating the bucket on first
	 * use and ignoring duplicates. A null priority is ignored, and a non-numeric one such as
	 * "high" is logged, so the type is left out.
	 */
	private void addToSortedMap(String priority,String componentType,TreeMap<Integer, ArrayList> sortedMap) {
		if (sortedMap != null && priority != null) {
			try {
				int key = Integer.parseInt(priority);
				ArrayList compList = sortedMap.get(key);
				if (compList == null) {
					compList = new ArrayList();
				}
				if (componentType != null && !compList.contains(componentType)) {
					compList.add(componentType);
				}
				// The put matters only for a new bucket; an existing list is changed in place.
				if (compList != null && !compList.isEmpty()) {
					sortedMap.put(key, compList);
				}
			} catch (NumberFormatException e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception while parsing string to int ",loggerDispStr, e);
			}
		}
	}
	
	/**
	 * Loads the four mappers from ApmConfigManager and passes their text to addToConfigHash; this
	 * must run before any lookup. All four fields are assigned first, so if one mapper is null,
	 * its toString throws, the exception is logged, and the addToConfigHash calls from that mapper
	 * onward are skipped.
	 */
	public void getConfigurations() 
	{
		try {		
			ApmConfigManager apmConfigManager = ApmConfigManager.getInstance();
			this.classNameMapper = apmConfigManager.getClassNameMapper();
			this.executableNameMapper = apmConfigManager.getExecutableNameMapper();
			this.systemPropertyNameMapper = apmConfigManager.getSystemPropertyNameMapper();
			this.serverTypeDeciderPriorityMapper = apmConfigManager.getServerTypeDeciderPriorityMap();
			addToConfigHash("classNameMapper", classNameMapper.toString());
			addToConfigHash("executableNameMapper", executableNameMapper.toString());
			addToConfigHash("systemPropertyNameMapper", systemPropertyNameMapper.toString());	
			addToConfigHash("serverTypeDeciderPriorityMapper", serverTypeDeciderPriorityMapper.toString());	
		} catch (Exception ex) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while getting config details", loggerDispStr, ex);
		}
	}
	
	/**
	 * True only for a non-null, non-empty priority map.
	 */
	private boolean isServerTypeDeciderPriorityAvailable() {
		if(serverTypeDeciderPriorityMapper != null && serverTypeDeciderPriorityMapper.isEmpty() == false) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Lists all four mappers together with the parent's config hash.
	 */
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append(" ServerTypePatternMatcher={");
		sb.append("classNameMapper=" + classNameMapper);
		sb.append(",executableNameMapper=" + executableNameMapper);
		sb.append(",systemPropertyNameMapper=" + systemPropertyNameMapper);
		sb.append(",serverTypeDeciderPriorityMapper=" + serverTypeDeciderPriorityMapper);
		sb.append(",md5ConfigHash=" + super.getConfigHash());
		sb.append("}");
		return sb.toString();
	
	}	
	
}
