/*
 * Builds one ".props" file per component GUID from the records in eg_apmconfig.ini.
 * btmConfigAgentWriter is the entry point: it makes sure both config directories exist, and then
 * getEgApmConfigIni maps each GUID to a node label from the GUID mapping file. For every subject,
 * it gathers the lines that mention that GUID into a key/value map. processApmConfigIni reads each
 * line either as append records or as values laid over a template from eg_apm.ini. saveProperty
 * then writes the maps, sending subjects flagged under DONOT_ADD_TO_GUID_PROPS to
 * eg_logback.properties instead, while each method logs its own exceptions and returns a fallback
 * value.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.configuration.PropertiesConfiguration;

public class BTMConfigWriter {
	
	private static final String loggerPrefix = " [BTMConfigWriter] - ";
	/**
	 * The two key names saveProperty always sets, joined together; a props file whose joined keys
	 * equal this holds nothing else and gets deleted.
	 */
	private static final String COMPONENT_GUIDNODE_ID ="COMPONENT_GUIDNODE_ID";	
	/**
	 * Holds the templates and the DONOT_ADD_TO_GUID_PROPS section; it is reopened on every lookup,
	 * so edits are picked up without a restart.
	 */
	private static final String apmIniPath = EgInstallInfo.getInstallDir() + "/agent/config/eg_apm.ini";
	private static final String apmConfigFile= EgInstallInfo.getInstallDir() + "/agent/config/eg_apmconfig.ini";
	private static final String AGENT_APM_GUID_FILEPATH = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_GUID_FILEPATH;
	/**
	 * Variable read in getTemplate when the requested variable exists but has an empty value.
	 */
	private static final String DEFAULT = "Default";
	/**
	 * Suffix that marks a key or ID for removal rather than for writing.
	 */
	private static final String DELETE_TEXT = "_delete";
	/**
	 * These are regex forms for String.split/replaceAll: "%|%" splits a template into values and
	 * keys, "~|~" splits lists, "#NAME#" is the subject placeholder, and "^" splits mapping keys.
	 */
	private static final String pipePercentEscape = "%\\|%";
	private static final String pipeEscape = "~\\|~";
	private static final String NameEscape = "\\#NAME\\#";
	private static final String capEscape = "\\^";
	/**
	 * The same "~%!~" record separator in two forms: the literal for indexOf and the escaped regex
	 * for split.
	 */
	private static final String appendSeparator="~%!~";
	private static final String appendRecordDelimiter="~\\%\\!~";
	private static final String delimiter="~|~";
	private static final String percentEscape = "~\\%~";
	/**
	 * The lazily created shared instance returned by getInstance.
	 */
	private static BTMConfigWriter instance = null;
	APMFileOperations apmfileOperation = new APMFileOperations();
	/**
	 * Target file for subjects listed under DONOT_ADD_TO_GUID_PROPS.
	 */
	private static final String EG_LOGBACK_PROPS_FILEPATH = new StringBuilder(String.valueOf(EgInstallInfo.getInstallDir())).append(File.separator).append("lib").append(File.separator).append("eg_logback.properties").toString();
	private static final String DONOT_ADD_TO_GUID_PROPS = "DONOT_ADD_TO_GUID_PROPS";
	/**
	 * btmConfigAgentWriter write conf files for every component id
	 * @param componentGuid is TreeSet storing alll component ids i.e apache,java,Low
	 */
	public void btmConfigAgentWriter(TreeSet componentGuid) {
		// Directory creation has its own try, so a failure there is logged and the ini is still
		// processed.
		try
		{
			JavaBTMLogger.btmLogger.trace("{} componentGuid {}", loggerPrefix,componentGuid);
			apmfileOperation.createDirectory(BTMConstants.BTM_CONFIG_DIR_PATH);
			apmfileOperation.createDirectory(BTMConstants.NODEJS_CONFIG_DIR_PATH);
		}catch(Exception e)
		{
			JavaBTMLogger.btmLogger.error("{} conf directory creation error {}", loggerPrefix,e);
		}
		
		/* Read eg_apmconfig.ini file for the component ids*/
		try
		{
			getEgApmConfigIni(componentGuid);
		}catch(Exception e)
		{
			JavaBTMLogger.btmLogger.error("{} btmConfigAgentWriter error {}", loggerPrefix,e);
		}
	}
	/**
	 * getTemplateValues return value of template key value pairs e.g- [Request Data]%|%%|%[Request Data:Interval]
	 * @param section key i.e [	RequestData]
	 * @param variable key i.e Interval
	 * @return teplateValues
	 */
	private String getTemplateValues(final String section,final String variable)
	{
		// Returns the default-value half of the template, e.g.
		// "GET~|~200%|%#NAME#.Method~|~#NAME#.Status" gives "GET~|~200"; it is null when no
		// template is found.
		String teplateValues=null;
		try
		{
			String template=getTemplate(section, variable);	
			if (template != null) {
				String[] teplateArray = template.split(pipePercentEscape);
				teplateValues=teplateArray[0];
			}
		}catch(Exception e)
		{
			JavaBTMLogger.btmLogger.error("{} method getTemplateValues error {}", loggerPrefix,e);
		}
		return teplateValues;
	}
	
	/**
	 * getTemplateKeys return name of template key value pairs e.g- [Request Data]%|%%|%[Request Data:Interval]
	 * @param section key i.e [	RequestData]
	 * @param variable key i.e Interval
	 * @return teplateKeys
	 */
	private  String[] getTemplateKeys(final String section,final String variable){
		
		String[] templateKeys = null;
		try
		{
			String template=getTemplate(section, variable);
			if (template != null) {
				// The placeholder is replaced before splitting, so with variable "Req" the keys
				// above become "Req.Method" and "Req.Status".
				template = template.replaceAll(NameEscape, variable);
				String[] teplateArray = template.split(pipePercentEscape);
				// If the template has no "%|%" part, indexing [1] throws; the exception is logged
				// and null is returned.
				templateKeys = teplateArray[1].split(pipeEscape);
		}
		}catch(Exception e)
		{
			JavaBTMLogger.btmLogger.error("{} method getTemplateKeys error {}", loggerPrefix,e);
		}
		return templateKeys;
	}
	
	/**
	 * getTemplate return property value based on key value i.e section and variable
	 * @param section key i.e [	RequestData]
	 * @param variable key i.e Interval
	 * @return template (record)
	 */
	private String getTemplate(final String section,final String variable)
	{
		String template = null;
		try {
			// An empty value falls back to the Default variable of the same section, but a missing
			// value (null) is returned as null.
			IniFile apmIniFileObj = new IniFile(apmIniPath);
			template=apmIniFileObj.getValue(section,variable);
			if(template !=null && template.equals(""))
			template=apmIniFileObj.getValue(section,DEFAULT);
			
		}catch(Exception e)
		{
			JavaBTMLogger.btmLogger.error("{} method getTemplate error {}", loggerPrefix,e);
		}
		return template;
	}
	
	/**
	 * getNodeIdByGuid return list of guids and its corresponding nodeid
	 * @param componentGuid i.e 01362sg-3d41-bb02-78e4-bd6e18964232
	 * @return guidWithNodeId [Apache:10.10.10.10:8008]
	 */
	private HashMap getNodeIdByGuid(TreeSet componentGuid) {
		
		HashMap guidWithNodeId = new HashMap();
		try
		{
			IniFile apmIni =new IniFile(AGENT_APM_GUID_FILEPATH);
			// Each line has the form "part0^part1^part2^part3=guid"; only GUIDs in the requested
			// set are kept.
			String[] guidLines=apmIni.getLinesUnderSubject("APM_GUID_MAPPING_WITH_NICK");
			if(guidLines!=null && guidLines.length>0)
			{
				 for(int i=0;i<guidLines.length;i++)
				 {
					 String nodeKey=null;
					 String guid=null;
					 String dataLine=guidLines[i];
					 // Only the first "=" splits key from GUID, so the GUID keeps any later "=".
					 int index=dataLine.indexOf("=");
					 if(index>=0)
					 {
						 nodeKey=dataLine.substring(0,index);
						 guid=dataLine.substring(index+1);	
						 if(componentGuid.contains(guid))
						 {
							 if(nodeKey!=null)
							 {
								 String[] compValue=nodeKey.split(capEscape);
								 // Only four-part keys are used; e.g. "NodeJS^x^node1^8000"
								 // becomes "[NodeJS:node1:8000]", and part1 is dropped.
								 if(compValue.length==4)
								 {
									 StringBuffer buffer =new StringBuffer(); 
									 buffer.append("[");
									 buffer.append(compValue[0]);
									 buffer.append(":");
									 buffer.append(compValue[2]);//nodeId
									 buffer.append(":");
									 buffer.append(compValue[3]);
									 buffer.append("]");
									 guidWithNodeId.put(guid,buffer.toString());
								 }
							 }
						 }
					 }
				 }
			}
			
		}catch(Exception e)
		{
		 JavaBTMLogger.btmLogger.error("{} Exception Occured Getting data from:", loggerPrefix,e);
		}
		return guidWithNodeId;
	}
	
	/**
	 * getEgApmConfigIni read data from eg_apmconfig.ini and writes the props file of every component id
	 * @param componentGuid i.e 01362sg-3d41-bb02-78e4-bd6e18964232
	 */
	private void getEgApmConfigIni(TreeSet componentGuid)
	{
		try
		{
			IniFile guidFileObj = new IniFile(apmConfigFile);
			// The mapping and the do-not-add list are built once and then shared by every GUID in
			// the loop below.
			HashMap guidWithNodeId= getNodeIdByGuid(componentGuid);
			ArrayList donotAddToGuidProps=getDoNotAddToGuidPropsList();
			String[] arrayOfString = guidFileObj.getSubjects();
			Iterator itGuid=componentGuid.iterator();
			while(itGuid.hasNext())
			{
				String GUID = (String) itGuid.next();
				// GUIDs with no node label are skipped, so no props file is written for them.
				String[] confDirWithnickWithPort = getCommonGuidConfigDir(guidWithNodeId,GUID);
				if (confDirWithnickWithPort == null)
					continue;
				String confDir = confDirWithnickWithPort[0];
				String nickWithPort = confDirWithnickWithPort[1];
			    // Keyed by subject title, with each value being that subject's key/value TreeMap;
			    // subjects with no entries for this GUID are left out, so saveProperty sees only
			    // non-empty ones.
			    TreeMap map = new TreeMap();
					for (String subjectTitle : arrayOfString) {
						String[] lines = guidFileObj
								.getLinesUnderSubject(subjectTitle);
						TreeMap subjectMap = new TreeMap();
						processApmConfigIni(lines, GUID, subjectMap, confDir,
								subjectTitle);
						if (subjectMap.size() > 0) {
							map.put(subjectTitle, subjectMap);
						}
					}
					saveProperty(map, GUID, guidWithNodeId, confDir,
							nickWithPort, donotAddToGuidProps);
 			}
		}catch(Exception e)
		{
			JavaBTMLogger.btmLogger.error("{} Unable to get getEgApmConfigIni details for {}", loggerPrefix,e);
		}
		
	}

	/**
	 * Fills subjectMap from the lines of one subject that contain GUID anywhere, including in the
	 * key. A value holding "~%!~" is read as append records; any other value is read as
	 * "section~%~v1~|~v2" and paired with keys from the eg_apm.ini template. An exception ends
	 * processing of the remaining lines for this subject and is logged.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void processApmConfigIni(String[] lines,
			final String GUID, TreeMap subjectMap, String confDir, String subjectTitle) {
		try {
			if (lines != null && lines.length > 0) {
				for (int j = 0; j < lines.length; j++) {
					String line = lines[j];
					int compIndex = line.indexOf(GUID);
					if (compIndex > -1) {
						int equalIndex = line.indexOf("=");
						String deleteText = "";
						// The check equalIndex > 0 requires a non-empty key before "="; a line
						// starting with "=" is ignored.
						if (equalIndex > 0) {
							if (line.indexOf(appendSeparator) != -1) {
								String[] valueList = line.substring(
										equalIndex + 1).split(appendRecordDelimiter);
								StringBuffer buffer = new StringBuffer();
								String prefix = "";
								// Element 0 is the text before the first separator and is skipped;
								// e.g. "x~%!~REQ1~|~a~%!~REQ2~|~b" gives records "REQ1~|~a" and
								// "REQ2~|~b".
								for (int index = 1; index < valueList.length; index++) {
									String value = valueList[index];
									if (index == 1) {
										// The ID-list prefix comes from the first three characters
										// of the first record, so "REQ1" gives "REQ_"; a record
										// shorter than three characters throws.
										prefix = valueList[1].substring(0, 3);
										if(!prefix.endsWith("_"))
											prefix = prefix + "_";
									}
									// Splits each record at its first "~|~" into keyId and value,
									// giving keys such as "subject.REQ1" with value "a";
									// deleteText is always empty on this path.
									String keyId = value.substring(0,
											value.indexOf(delimiter));
									String keyValue = value.substring(value
											.indexOf(delimiter) + 3, value
											.length());
									StringBuffer uvalue = new StringBuffer();
									uvalue.append(subjectTitle).append(".")
											.append(keyId).append(deleteText);
									subjectMap.put(uvalue.toString(), keyValue);
									// Collects this line's IDs in record order, e.g.
									// "REQ1~|~REQ2".
									if (buffer.length() > 0)
										buffer.append(delimiter);
									buffer.append(keyId);
								}
								StringBuffer propsKey = new StringBuffer();
								propsKey.append(subjectTitle).append(".").append(prefix).append("IDS");
								// Merges with the list already saved in the GUID's props file
								// under "subject.REQ_IDS"; the new IDs are appended only when
								// their joined string is not already a substring.
								String IdList = getGuidPropsValue(GUID,
										confDir, propsKey.toString());
								if (IdList != null
										&& !IdList.equalsIgnoreCase("")) {
									if (IdList.indexOf(buffer.toString()) == -1) {
										StringBuffer idBuffer = new StringBuffer();
										idBuffer.append(IdList).append(delimiter).append(buffer.toString());
										IdList = idBuffer.toString();
									}
								} else {
									IdList = buffer.toString();
								}
								String IDSList = getIDSUnique(IdList);
								// An empty result is stored as key "…IDS_delete" with value
								// "_delete", so updateGuidProps (which skips empty values) still
								// sees it and clears the key.
								if (IDSList.length() == 0) {
									propsKey.append(DELETE_TEXT);
									StringBuffer idBuffer = new StringBuffer();
									idBuffer.append(IDSList).append(DELETE_TEXT);
									subjectMap.put(propsKey.toString(),
											idBuffer.toString());
								} else {
									subjectMap.put(propsKey.toString(),IDSList);
								}
							} else {
								// [Request Data]%|%[Requested Document
								// URL]~|~[Method]~|~[Status Code]%|%/images/logos/facebooklogo.jpg~|~GET~|~200
								String[] valueList = line.substring(
										equalIndex + 1).split(percentEscape);
								// The template section is the part before "~%~", and the subject
								// title is the template variable.
								String templateValues = getTemplateValues(valueList[0],subjectTitle);
								String[] templateKeys = getTemplateKeys(valueList[0],subjectTitle);
								String[] values = valueList[1].split(pipeEscape);
								// Values equal (ignoring case) to the template defaults mark every
								// key with "_delete", so the defaults are removed from the file
								// instead of being written.
								if(templateValues.equalsIgnoreCase(valueList[1]))
									deleteText = DELETE_TEXT;
								// The number of template keys drives the loop; each key takes the
								// value at the same position.
								for (int index = 0; index < templateKeys.length; index++) {
									StringBuffer buffer = new StringBuffer();
									buffer.append(templateKeys[index]).append(
											deleteText);
									subjectMap.put(buffer.toString(), values[index]);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} method processApmConfigIni error {}", loggerPrefix,
					e);
		}
	}

	/**
	 * saveProperty creates Properties for COMPONENT_GUID,NODE_ID and the subject data
	 * @param data key value pair
	 * @param GUID component Id i.e 01362sg-3d41-bb02-78e4-bd6e18964232
	 * @param guidWithNodeId HashMap contains componentid and its nodeid and servername
	 * @param confDir conf file directory
	 * @param nickWithPort servername and node id i,e [NodeJS:Connectionname:8000]
	 * @param donotAddToGuidProps DoNOt add these subject List of data to properties
	 */
	private void saveProperty(TreeMap data, String GUID,
			HashMap guidWithNodeId, String confDir, String nickWithPort, ArrayList donotAddToGuidProps) {
		
		String guidPropsfilePath = "";
		// Nothing is written, not even the identity keys, when no subject had entries for this
		// GUID.
		if (data == null || data.isEmpty())
			return;
		try {
			if (confDir != null) {
				// The file name is the GUID with ":" turned into "_", placed in the directory
				// chosen by getCommonGuidConfigDir.
				guidPropsfilePath = new StringBuffer().append(confDir)
						.append(GUID.replaceAll(":", "_")).append(".props")
						.toString();
				createFileIfNotExist(guidPropsfilePath);
				PropertiesConfiguration config = new PropertiesConfiguration(guidPropsfilePath);
				// Both identity keys are set on every run, and NODE_ID holds the label such as
				// "[node1:8000]".
				config.setProperty("COMPONENT_GUID", GUID);
				config.setProperty("NODE_ID", nickWithPort);
				// Read GUID Props for Write to eg_logback.properties 
				PropertiesConfiguration egLogBackconfig = new PropertiesConfiguration(EG_LOGBACK_PROPS_FILEPATH);
				Iterator it = data.keySet().iterator();
				while (it.hasNext()) {
					String keySubject = (String) it.next();
					// Subjects whose title appears in the do-not-add list go to the logback config
					// without delete handling, and all others go to the GUID file.
					if(donotAddToGuidProps.indexOf(keySubject) != -1){
						updateGuidProps(data, keySubject,GUID, egLogBackconfig,confDir, false);
					}else{
						updateGuidProps(data, keySubject,GUID, config,confDir,true);
					}
				}
				// Both files are saved only after every subject is applied; if nothing but the two
				// identity keys remains, the GUID file is removed.
				config.save();
				egLogBackconfig.save();
				String allPropsKeyValue = getAllPropsKeys(guidPropsfilePath);
				if(allPropsKeyValue.equalsIgnoreCase(COMPONENT_GUIDNODE_ID)){
					apmfileOperation.deleteFile(guidPropsfilePath);
				}
			}

		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error(
					"{} Exception while write the property {} due to {}",
					loggerPrefix, guidPropsfilePath, e);
		}
		
	}
	
	
	/**
	 * getCommonGuidConfigDir returns conf directory path (NodeJS or default) and the nick with port
	 * @param guidWithNodeId HashMap contains componentid and its nodeid and servername
	 * @param GUID component Id i.e 01362sg-3d41-bb02-78e4-bd6e18964232
	 * @return confDirWithnickWithPort, or null if the GUID has no node id
	 */
	private String[] getCommonGuidConfigDir(HashMap guidWithNodeId,	String GUID) {
		// get conf Direcotry
		String[] confDirWithnickWithPort = new String[2];
		try {
			// Returns null for an unknown GUID, which makes the caller skip it.
			String compTypewithNodeId = (String) guidWithNodeId.get(GUID);
			if (compTypewithNodeId == null || compTypewithNodeId.length() == 0)
				return null;
			confDirWithnickWithPort[0] = BTMConstants.BTM_CONFIG_DIR_PATH;
			// From "[NodeJS:node1:8000]", the text before the first colon, after stripping "[",
			// selects the NodeJS directory (ignoring case), and element 1 becomes "[node1:8000]";
			// without a colon, element 1 stays null.
			int idx = compTypewithNodeId.indexOf(":");
			if (idx > 0) {
				String compType = compTypewithNodeId.substring(0, idx);
				if (compType.startsWith("[")) {
					compType = compType.substring(1);
					compType = compType.trim();
					if(compType.equalsIgnoreCase("NodeJS")){
						confDirWithnickWithPort[0] = BTMConstants.NODEJS_CONFIG_DIR_PATH;
					}
				}
				confDirWithnickWithPort[1] = new StringBuilder("[").append(compTypewithNodeId.substring(idx + 1)).toString();
			}
		} catch (Exception e) {
			JavaBTMLogger.btmLogger
					.error("{} Exception while retriving the common guid conf dir {} due to {}",
							loggerPrefix, GUID, e);
		}
		return confDirWithnickWithPort;
	}

	/**
	 * createFileIfNotExist creates a file for GUID ,if the file not exists
	 * @param filePathName  path of the file
	 * @return result
	 */
	private boolean createFileIfNotExist(String filePathName) {
		// Returns true both when the file was created and when it already existed, and false only
		// after an exception.
		boolean result = false;
		try {
			File file = new File(filePathName);
			if (file.exists() == false) {
				file.createNewFile();
				result = true;
			}else
				result = true;
		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} method createFileIfNotExist error {}", loggerPrefix,
					e);
		}
		return result;

	}
	
	/**
	 * updateGuidProps write the properties of one subject
	 * @param data key value pair
	 * @param keySubject subject name in eg_apmconfig.ini
	 * @param GUID component id i.e 01362sg-3d41-bb02-78e4-bd6e18964232
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void updateGuidProps(TreeMap data, String keySubject, String GUID,
			PropertiesConfiguration propertiesConfig, String confDir, final boolean delete) {
		try {
			// Handles a single subject's map; keys or values that are null or empty are skipped.
			TreeMap valueMap = (TreeMap) data.get(keySubject);
			String logsKey = null;
			if (valueMap != null && valueMap.size() > 0) {
				Iterator itValue = valueMap.keySet().iterator();
				while (itValue.hasNext()) {
					String key = (String) itValue.next();
					String value = (String) valueMap.get(key);
					if (key != null && key.length() > 0 && value != null && value.length() > 0) {
						if(delete){
							// In delete mode, a key holding "_delete" is cut before its first
							// occurrence and removed from the file; any other key is set.
							if (key.indexOf(DELETE_TEXT) != -1) {
								key = key.substring(0, key.indexOf(DELETE_TEXT));
								propertiesConfig.clearProperty(key);
							} else {
								propertiesConfig.setProperty(key, value);
							}
						}else{
							// In logback mode, each key is cut at its last ".", so "subject.REQ1"
							// sets "subject"; several keys of one subject overwrite each other in
							// TreeMap order.
							logsKey = key.substring(0, key.lastIndexOf("."));
							propertiesConfig.setProperty(logsKey, value);
						}
					}
				}
				// Called once per non-empty subject, after that subject's keys are set in memory
				// but before saveProperty saves the file.
				APMConfigUtils.getInstance().processApmConfigIni(GUID, false,
						keySubject, confDir, "agent");
			}
		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error(
					"{} method defineSubjectByElements error {}", loggerPrefix, e);
		}

	}
	
	/**
	 * Read all keys from a Property File.
	 * 
	 * @param propertyFilePath
	 *            absolute path of property file
	 * @return all keys joined together
	 */
	private String getAllPropsKeys(final String propertyFilePath) {

		// Concatenates every key with no separator, so the caller can compare the whole key set to
		// one string.
		Iterator<?> keys;
		StringBuffer buffer = new StringBuffer();
		try {
			PropertiesConfiguration config = new PropertiesConfiguration(propertyFilePath);
			keys = config.getKeys();

			while (keys.hasNext()) {
				buffer.append((String) keys.next());
			}

		} catch (Exception e) {
			JavaBTMLogger.btmLogger
					.error("{} Exception while read the property due to {}",
							loggerPrefix, e);
		}
		return buffer.toString();
	}
	
	/**
	 * getGuidPropsValue to get the value for the particular componentGuid
	 * @param componentId
	 * @Param confDir
	 * @param key 
	 * @return value of the key
	 */
	private String getGuidPropsValue(final String componentId, String confDir,
			final String key) {
		// Reads from the file named the same way as in saveProperty; an absent key yields null,
		// and a read failure yields "".
		String value = "";
		try {
			String propertyFilePath = new StringBuffer().append(confDir)
					.append(componentId.replaceAll(":", "_")).append(".props")
					.toString();
			PropertiesConfiguration config = new PropertiesConfiguration(
					propertyFilePath);
			value = config.getString(key);

		} catch (Exception e) {
			JavaBTMLogger.btmLogger
					.error("{} Exception while read the property due to {}",
							loggerPrefix, e);
		}
		return value;
	}
	
	/**
	 * getIDSUnique returns the sorted unique IDS, leaving out deleted ones
	 * @param IDS 
	 * @return IDS list
	 */
	private String getIDSUnique(String IDS) {
		// Sorts and de-duplicates the "~|~" list, then drops both "X_delete" entries and every
		// plain "X" they name; e.g. "B~|~A~|~A~|~B_delete" gives "A".
		StringBuffer buffer = new StringBuffer();
		try {
			ArrayList deleteList = new ArrayList();
			String[] idList = IDS.split(pipeEscape);
			TreeSet setIDs = new TreeSet();
			for(int index = 0; index < idList.length; index++){
				if(idList[index].indexOf(DELETE_TEXT) != -1){
					deleteList.add(idList[index].substring(0,idList[index].indexOf(DELETE_TEXT)));
				}
				setIDs.add(idList[index]);
			}
			Iterator it = setIDs.iterator();
			while(it.hasNext()){
				String value = (String) it.next();
				if(value.indexOf(DELETE_TEXT) == -1){
					if(!deleteList.contains(value)){
						if (buffer.length() > 0){
							buffer.append(delimiter);
						}
						buffer.append(value);
					}
				}
			}
		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} method getIDSUnique error {}", loggerPrefix, e);
		}
		return buffer.toString();
	}
	
	/**
	 * Creates the instance on first call, checking again inside the class lock so concurrent first
	 * calls build only one.
	 */
	public static BTMConfigWriter getInstance(){
		if(instance == null)
		{
			synchronized(BTMConfigWriter.class)
			{
				if(instance == null)
				{
					instance = new BTMConfigWriter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * getDoNotAddToGuidPropsList returns the variables of the subjects set to true under DONOT_ADD_TO_GUID_PROPS
	 */
	private ArrayList getDoNotAddToGuidPropsList(){

		// Subjects are flagged by "name=true" lines (ignoring case) under DONOT_ADD_TO_GUID_PROPS;
		// the list then holds every variable name of each flagged subject, and these are matched
		// against eg_apmconfig.ini subject titles.
		ArrayList doNotAddList = new ArrayList();
		try{
			IniFile apmIniFileObj = new IniFile(apmIniPath);
			String[] doNotAddLines=apmIniFileObj.getLinesUnderSubject(DONOT_ADD_TO_GUID_PROPS);
			if(doNotAddLines!=null && doNotAddLines.length>0)
			{
				 ArrayList doNotSubject = new ArrayList();
				 for(int i=0;i<doNotAddLines.length;i++)
				 {
					 String key=null;
					 String value=null;
					 String dataLine=doNotAddLines[i];
					 int index=dataLine.indexOf("=");
					 if(index!=-1)
					 {
						 key=dataLine.substring(0,index);
						 value=dataLine.substring(index+1);
						 if(value.toLowerCase().equalsIgnoreCase("true")){
							 doNotSubject.add(key);
						 }
					 }
				 }
				 for(int sindex = 0; sindex < doNotSubject.size(); sindex++){
					String[] doNotVariables = apmIniFileObj.getVariables(doNotSubject.get(sindex).toString());
					doNotAddList.addAll(Arrays.asList(doNotVariables));
				 }
			}
			
		}catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} method getDoNotAddToGuidPropsList error {}", loggerPrefix, e);
		}
		return doNotAddList;
	}

}
