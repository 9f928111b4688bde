/*
 * Turns discovery reports from monitored Java processes into entries in the APM discovery ini
 * files, and reads those entries back for component and container discovery.
 * storeAutoDiscoveryDetails picks each value from the startup or request detail table through
 * getDetails and resolves a server type. storeBtmComponentDetails then builds an ip:port:type or
 * container:port:type key, supplies a port when none was found, and writes the prepared IniHelper
 * entries through storeToIni. File writes and custom-port allocation lock the static apmSync
 * object, and the static fullyDiscoveredContainerIds set records GUIDs already handled so repeated
 * reports are skipped. The read side turns stored lines into auto-discovery strings or
 * FinalizedContainerInfo objects.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.jtm.BTMConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class APMDiscoveryHelper
{
    /**
     * Prefix placed in front of log messages written by this class.
     */
    protected static final String loggerDispStr = "[APMDiscoveryHelper]";
    /**
     * Lock shared by custom-port allocation and both ini writers. It is built with new String, so
     * it is a distinct object rather than the interned literal, which other code could also lock
     * on.
     */
    private static final String apmSync = new String("apmSync");
    /**
     * Maps a JVM GUID to the custom port assigned to it, stored as a String. The static
     * initializer replaces it with the CUSTOM_PORTS_USED_FOR_DISCOVERY section, and it is updated
     * under apmSync whenever a port is allocated.
     */
    private static HashMap customPortForDiscoveredComponents = new HashMap();
    /**
     * The next allocation uses this value plus one, so with the default 7011 the first JVM without
     * a known port gets 7012.
     */
    private static int lastUsedCustomPort = 7011; //Defaults to this value + autoManage port configured in agent apm ini file
    /**
     * GUIDs whose discovery entries have been written. isInDiscoverdList checks this set before
     * any new write, so a JVM that reports again is skipped. Being a TreeSet, its members stay
     * sorted.
     */
    private static final TreeSet fullyDiscoveredContainerIds = new TreeSet();

    /**
     * Delimiter between the fields of stored values, e.g. name#~#scheme#~#ip#~#port#~#date for
     * server details.
     */
    private static final String separatorString = "#~#";
    /**
     * Full path of the main discovery ini, resolved once at class load from the install directory.
     */
    private static final String EG_APM_DISCOVERY_INI = EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH;
    
    /**
     * Server names already written in the target server-type format. storeAutoDiscoveryDetails
     * looks the discovered name up here, and a miss falls through to APMUtils.getServerType. Every
     * key maps to itself, so the map only decides which names are accepted as they are.
     */
    private static final HashMap<String, String> CONTAINER_NAME_MAPPINGS = new HashMap<>();

    static {
        CONTAINER_NAME_MAPPINGS.put("Tomcat_server", "Tomcat_server");
        CONTAINER_NAME_MAPPINGS.put("JBoss_server", "JBoss_server");
        CONTAINER_NAME_MAPPINGS.put("JBoss_AS_server", "JBoss_AS_server");
        CONTAINER_NAME_MAPPINGS.put("WildFly", "WildFly");
        CONTAINER_NAME_MAPPINGS.put("WebLogic_server", "WebLogic_server");
        CONTAINER_NAME_MAPPINGS.put("WebSphere_server", "WebSphere_server");
        CONTAINER_NAME_MAPPINGS.put("GlassFish_server", "GlassFish_server");
        CONTAINER_NAME_MAPPINGS.put("IBMWLP", "IBMWLP");
        CONTAINER_NAME_MAPPINGS.put("Java_virtual_machine", "Java_virtual_machine");
        CONTAINER_NAME_MAPPINGS.put("Atlassian_Confluence", "Atlassian_Confluence");
        CONTAINER_NAME_MAPPINGS.put("eG_Manager", "eG_Manager");
        CONTAINER_NAME_MAPPINGS.put("Jetty_server", "Jetty_server");
        CONTAINER_NAME_MAPPINGS.put("NodeJS", "NodeJS");
        // Runs last in the static block, so the port state is loaded once, when the class
        // initializes, before any discovery call can allocate a port.
        readCustomPortsFromIni();
    }

    /**
     *reading the custom ports discovered already from the custom discovery ini
     * Sample Entry
     *
     * *******************************************************************
     * 174566d2-066a-43e1-9847-2e3a09e4e2b2=7012
     * 3d807f13-41cd-4e2c-ab71-be8224ce6b40=7013
     * 174566d2-066a-43e1-9847-2e3a09e4e2b2=7355
     * 3d807f13-41cd-4e2c-ab71-be8224ce6b40=7354
     *
     * [LAST_CUSTOM_PORTS_USED_FOR_DISCOVERY]
     * Port=7356
     * *******************************************************************
     */
    private static void readCustomPortsFromIni() {
        // Any exception is only logged, and the fields keep what they held when it was thrown. If
        // the section read fails first, that is the empty map and port 7011.
        try {
            IniFile customIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_CUSTOM);
            // Each line under the section is guid=port. getLinesAsMap splits each line at its
            // first '=' and trims both sides, giving String-to-String entries that
            // updateCustomPortDiscovery later parses.
            String[] guidLines = customIni.getLinesUnderSubject("CUSTOM_PORTS_USED_FOR_DISCOVERY");
            customPortForDiscoveredComponents = APMDiscoveryHelper.getLinesAsMap(guidLines); 
            
            // A positive stored last port wins. Otherwise the agent APM ini's auto-manage custom
            // port becomes the base, and 7011 applies only when that is also missing or not
            // positive. Example: no discovery entry and Custom_Port_For_AutoManage=8000 give
            // lastUsedCustomPort 8000, so the first allocation is 8001.
            int port = getPort(customIni, "LAST_CUSTOM_PORTS_USED_FOR_DISCOVERY", "Port");
            if (port > 0) {
                lastUsedCustomPort = port;
            } else {
                //ini file has no value
                //adding the custom port for auto manage to avoid same port number is being used for customer port for discovery 
                IniFile apmPort = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH);
                
                //reading the custom port configurations from apm ini
                int cusPort = getPort(apmPort, "APM_DISCOVERY", "Custom_Port_For_AutoManage");
                if (cusPort > 0) {
                    lastUsedCustomPort = cusPort;
                } else {
                    lastUsedCustomPort = 7011; //Default value when there is no custom port details in apm ini and no entries in discovery custom
                }
            }
            APMDiscoveryLogger.discoveryLogger.info("{} customPortForDiscoveredComponents - {} ", loggerDispStr, customPortForDiscoveredComponents);
            APMDiscoveryLogger.discoveryLogger.info("{} lastUsedCustomPort - {} ", loggerDispStr, lastUsedCustomPort);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception while retriving custom port data !!...{} ", loggerDispStr, e);
        }
    }

    
/**
 *  Loads data from the specified array of name value pairs of the format with the specified separator
 *for example with =  name = value.. The method returns the data in HashMap.
 */
public static HashMap getLinesAsMap(String[] lines)
{
// Null or empty input returns an empty map. Lines without '=' are skipped, a later duplicate key
// replaces an earlier one, and only the first '=' splits, so 'a=b=c' gives key 'a' with value
// 'b=c'.
HashMap map = new HashMap();
try {
    if (lines != null && lines.length > 0) {
        for (int i=0; i<lines.length; i++)
        {
                String dataLine = lines[i];
                int index = dataLine.indexOf("=");
                if (index >= 0){
                    String var = dataLine.substring(0,index);
                    String value = dataLine.substring(index+1);
                    map.put(var.trim(),value.trim());
                }
        }
        return map;
    }
} catch (Exception e) {
    APMDiscoveryLogger.discoveryLogger.error("{} Exception occured due to {} ", loggerDispStr, e);
}
return map;
}

    /**
     * Reads sub/var from the ini and parses it as an int. Returns 0 when the value is null, empty
     * or not a number, which callers treat as no port configured. Only NumberFormatException is
     * caught here, so any other failure reaches the caller's own catch.
     */
    private static int getPort(IniFile file, String sub, String var) {
        try {
            String lastPortUsed = file.getValue(sub, var);
            if (lastPortUsed != null && lastPortUsed.length() > 0){
                int port = Integer.parseInt(lastPortUsed);
                return port;
            }
        } catch (NumberFormatException e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception while retriving port from ini!!...{} ", loggerDispStr, e);
        }
        return 0;
    }
    
    /**
     * Assigns a port to a JVM whose port could not be discovered and returns the key ip:port:type
     * built from it. A GUID already in the map reuses its stored port; a new GUID gets
     * lastUsedCustomPort + 1. The choice, the map update and the persisted entries all happen
     * while holding apmSync. Example: lastUsedCustomPort 7012, a new GUID, ip host1 and type
     * Tomcat_server give port 7013 and key host1:7013:Tomcat_server, and both ini sections record
     * 7013. A port that resolves to 0 returns null.
     */
    private static String updateCustomPortDiscovery(String thisNodeJvmGuid, String serverIp, String egServerTypeFormat){
        int serverPorts = 0;
        String infoKey = null;
        synchronized (apmSync) {
            if (customPortForDiscoveredComponents.containsKey(thisNodeJvmGuid)) {
                try {
                    serverPorts = Integer.parseInt((String)customPortForDiscoveredComponents.get(thisNodeJvmGuid));
                } catch (NumberFormatException e) {
                    // An unparsable stored port is handled like a new GUID and gets the next port.
                    serverPorts = lastUsedCustomPort + 1;
                    APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to parse port: ", e);
                }
            } else {
                serverPorts = lastUsedCustomPort + 1;
            }
            
            //this port number is already used
            if (serverPorts == 7077) {
                // Example: lastUsedCustomPort 7076 makes the candidate 7077, which becomes 7078.
                serverPorts = serverPorts + 1;
            }

            if (serverPorts != 0) {
                ArrayList addThis = new ArrayList();
                try {
                    StringBuilder infoBuilder = new StringBuilder();
                    infoBuilder.append(serverIp).append(":").append(serverPorts).append(":").append(egServerTypeFormat);
                    infoKey = infoBuilder.toString();
                    // The in-memory map is updated first, so later reports from this GUID in the
                    // same run reuse the port without reading the file.
                    customPortForDiscoveredComponents.put(thisNodeJvmGuid, String.valueOf(serverPorts));
                    lastUsedCustomPort = serverPorts;
                    // The per-GUID port and the new high-water mark go to the custom-ports ini in
                    // one saveToIni call, and the static initializer reads them back on the next
                    // start. saveToIni takes apmSync again, which the holding thread may do
                    // because Java monitors are reentrant.
                    addThis.add(APMUtils.getIniHelper("CUSTOM_PORTS_USED_FOR_DISCOVERY", thisNodeJvmGuid, ""+serverPorts));
                    addThis.add(APMUtils.getIniHelper("LAST_CUSTOM_PORTS_USED_FOR_DISCOVERY", "Port", "" + lastUsedCustomPort));
                    
                    String ininame = EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_CUSTOM;
                    saveToIni(ininame, addThis, null);
                } catch (Exception e) {
                    APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to store custom port details: ", e);
                }
            }
        }
        return infoKey;
    }
    
    /**
     * Returns true when the GUID is already in the discovered set. In that case a non-docker key
     * still gets its JMX port mapping (with an empty HTTP port list, so only the JMX line can be
     * written), and the GUID is linked to any component already managed under infoKey. A repeat
     * report therefore refreshes those links without re-adding server details. Otherwise it
     * returns false and does nothing.
     */
    private static boolean isAlreadyDiscovered(String thisNodeJvmGuid, String infoKey, boolean isNonDockerBased, String containerJmxPort){
        boolean discovered = false;
        if (isInDiscoverdList(thisNodeJvmGuid)) {
            APMDiscoveryLogger.discoveryLogger.warn("{} - JVM is already discovered as {}, Skipping the entry [{}]", loggerDispStr, thisNodeJvmGuid, infoKey);
            if (isNonDockerBased) {
                //For Request based Discovery, storin jmx port details for customer port or port which is mapped to existing componet
                storeJmxPortDetails(infoKey, containerJmxPort, "", "");
            }
            
            updateIfManagedAlready(thisNodeJvmGuid, infoKey);
            discovered = true;
        }
        return discovered;
    }

    /**
     * This method is used to update repo which contains already managed components.
     * This is useful while identifying container based app, since if it is already discovered and managed to aspicifice server then
     * another container based app might be integrated with same app
     */
    private static void updateIfManagedAlready(String thisNodeComponentGuid, String infoKey) {
        // When infoKey belongs to a managed component, the managed GUID and this GUID are each
        // registered as the other's mapping in the temporary repository, so a lookup from either
        // side finds the other.
        APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
        if (componentIDRepository.isThisManaged(infoKey)){
            String componentGuid = componentIDRepository.getComponentGuidFromTemp(infoKey);
            componentIDRepository.addToTempComponentRepository(componentGuid, thisNodeComponentGuid);
            componentIDRepository.addToTempComponentRepository(thisNodeComponentGuid, componentGuid);
            APMDiscoveryLogger.discoveryLogger.info("{} - This Request discovery data[{}] is already discovered and auto-managed with {}:{}, registering temporary id into repo", loggerDispStr, thisNodeComponentGuid, infoKey, componentGuid);
        }
    }

    /**
     * Marks a GUID after its entries were written. The status is first reset to false in every
     * case, then set back to true only for non-docker keys, which also join the discovered set.
     * Docker keys join the set and get the managed-component link only when they have a real port
     * (storeForPortFinding false). Port-less docker entries stay out of the set, so a later report
     * that carries a port can still be stored.
     */
    private static void updateStatusForBtmDiscovery(String thisNodeComponentGuid, String infoKey, boolean isNonDockerBased, boolean storeForPortFinding) {
        APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
        //otherwise, containerInstance might be initialized with another guid
        componentIDRepository.setStatusForBtmDiscovery(thisNodeComponentGuid, false);
        if (isNonDockerBased) {
            componentIDRepository.setStatusForBtmDiscovery(thisNodeComponentGuid, true);
            fullyDiscoveredContainerIds.add(thisNodeComponentGuid);
        } 
        
        if (!isNonDockerBased && !storeForPortFinding) {
            //containerID is unique in docker containers and its not unique in non-docker
            //Adding guid to discovery list for docker container based apps only since container based auto management of docker based apps are based on container id
            fullyDiscoveredContainerIds.add(thisNodeComponentGuid);
            updateIfManagedAlready(thisNodeComponentGuid, infoKey);
        }
    }
    
    /**
     * Builds the discovery key for one reported JVM and writes its server details. The key is
     * container:port:type when a usable container name exists, else ip:port:type. For a non-docker
     * key, a missing port is replaced by a custom port when that is enabled, and a port already
     * listed for a managed component of the same type is swapped for that component's managed
     * port. The key is timestamped and checked against the discovered set, then entries are
     * prepared, and the GUID is marked only after storeToIni succeeds.
     */
    private static void storeBtmComponentDetails(String egServerTypeFormat, String serverIp, int serverPorts, String serverScheme, String containerJmxPort,String orignalServerName, String nodeID, String thisNodeJvmGuid, String dockerContainerName, String appTierName, String podNameAndNspace) {
        // A '-' in type, ip or scheme, or an ip of NONE, marks incomplete data, and nothing is
        // stored.
        if (egServerTypeFormat.equals("-") || serverIp.equals("-") ||  serverScheme.equals("-") || serverIp.equalsIgnoreCase("NONE")) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Some details getting empty {} {} {} , So returning without storing details !!!" , loggerDispStr,  egServerTypeFormat,serverIp,serverScheme );
            return;
        }
    
        boolean isNonDockerBased = false;
        boolean isDockerBased = false;
        
        // isValidName treats null, empty, NONE and '-' as no container, so getDetails' default of
        // NONE sends the JVM to the ip-based key. Example: container web-1, port 8080 and type
        // Tomcat_server give key web-1:8080:Tomcat_server.
        boolean isValidDockerContainerName = isValidName(dockerContainerName);
        StringBuilder infoBuilder = new StringBuilder();
        if (isValidDockerContainerName) {
            infoBuilder.append(dockerContainerName).append(":").append(serverPorts).append(":").append(egServerTypeFormat);
            isDockerBased = true;
        } else {
            infoBuilder.append(serverIp).append(":").append(serverPorts).append(":").append(egServerTypeFormat);
            isNonDockerBased = true;
        }
        String infoKey = infoBuilder.toString();
        
        if (isNonDockerBased) {
            // Port 0 comes from getDetails' default '0', from a null port turned into '0000', or
            // from a reported value of 0.
            if (serverPorts == 0) {
                //unable to determine the port value
                /*
                    If this temp id is part of a HTTP request, which was intercepted for capturing the PID of the running Process,
                    Then, 
                        User will re-access this URL again with auto manage flag. So we are safe to discover process metrics only.
                        We shall do auto manage when user re-hit the B/W with auto manage flag
                 If this temp id is not related to HTTP req, then
                        User is good to go with "Manage By Agent and choose Container Based application" option
                */

                if (!ApmConfigManager.getInstance().isManageByCustomPort()) {
                    //Agent configuration for custom port is disabled
                    APMDiscoveryLogger.discoveryLogger.warn("{} Unable to discover port for {}, So, Skipping the auto manage. Component type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, appTierName : {},  Podname&NameSpace : {}", loggerDispStr, thisNodeJvmGuid, egServerTypeFormat, serverIp, serverPorts, serverScheme, orignalServerName, appTierName, podNameAndNspace);
                    return;
                }
                
                //auto manage this without port number
                String resultInfoString = updateCustomPortDiscovery(thisNodeJvmGuid, serverIp, egServerTypeFormat);
                // A null result leaves the key with port 0, so the JVM is still stored, under
                // ip:0:type.
                if (resultInfoString != null) {
                    infoKey = resultInfoString;
                }
            } else {
                // getManagedPortForThis returns either an empty list or exactly [managed GUID,
                // managed port, key:portlist]. Only the three-element form triggers the swap.
                ArrayList portDetails = getManagedPortForThis(serverPorts, egServerTypeFormat);
                APMDiscoveryLogger.discoveryLogger.trace("{} Existing port Details {}", loggerDispStr, portDetails);
                if (portDetails.size() == 3) {
                    try {
                        String managedJVMGuid =(String) portDetails.get(0);
                        int newlyDiscoveredPort = serverPorts;
                        // serverPorts is overwritten as well, so the stored value and later checks
                        // use the managed port rather than the newly seen one. Example: a new port
                        // 8443 listed under a key whose managed port is 8080 gives key
                        // ip:8080:type.
                        int managedPort = serverPorts = (int) portDetails.get(1);
                        String portList = (String) portDetails.get(2);
                        infoKey = serverIp + ":" + serverPorts + ":" + egServerTypeFormat;                        
                        APMDiscoveryLogger.discoveryLogger.info("{} Newly discovered port {} belongs to already managed component of  {}, So using managed port {} for repository update, Available port list {} ", loggerDispStr, newlyDiscoveredPort, managedJVMGuid, managedPort, portList);
                    } catch (Exception e) {
                        APMDiscoveryLogger.discoveryLogger.warn("{} Unable to check history ports: ", loggerDispStr, e);
                    }
                }
            }
        }
        
        // Recorded with the current time before the discovered check, so even a skipped repeat
        // refreshes the key's timestamp in the temporary repository.
        APMComponentIDRepository.getRepository().addToTempComponentDiscoveryRepository(infoKey, System.currentTimeMillis() + "");
        
        // This first check skips all file work for a GUID already handled.
        boolean isDiscoveredAlready = isAlreadyDiscovered( thisNodeJvmGuid,infoKey,isNonDockerBased,containerJmxPort);
        if (isDiscoveredAlready) {
            return;
        }

        // The port written here is the resolved one, after any custom-port or managed-port
        // substitution, and the trailing Date differs on each call.
        StringBuilder valueTemp = new StringBuilder();
        valueTemp.append(orignalServerName).append(separatorString);
        valueTemp.append(serverScheme).append(separatorString);
        valueTemp.append(serverIp).append(separatorString);
        valueTemp.append(serverPorts).append(separatorString);
        valueTemp.append(new Date());
        String valueString = valueTemp.toString();       
        
        boolean storeForPortFinding = false;
        // Such entries go to the _TEMP sections chosen in prepareINIEntires and are kept out of
        // the discovered set by updateStatusForBtmDiscovery.
        if (isDockerBased && serverPorts == 0) {
            //container based app, and it has no port number, so storing in a separate section which won't be considered for auto management
            storeForPortFinding = true;
        }

        // Opened only to check for existing values; the writes go through storeToIni, which takes
        // its own shared instance.
        IniFile inifile = new IniFile(EG_APM_DISCOVERY_INI);
        ArrayList resultList = null;
        try {
            resultList = prepareINIEntires(inifile,thisNodeJvmGuid,infoKey,valueString,appTierName,isDockerBased,isNonDockerBased,storeForPortFinding,serverPorts);
            updateJmxMapping(inifile,infoKey,containerJmxPort,resultList);
            if (isDockerBased) {
                //For docker based arch, k8s service name will be fetched from this temp subject to block service by name
                updateK8ServiceNames(dockerContainerName,podNameAndNspace,serverIp,resultList);
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} ", loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, e);
        } finally {
            // Checked again in finally, after the entries are prepared, so a GUID added to the
            // discovered set meanwhile is not written. This return also ends the method when
            // preparation threw.
            isDiscoveredAlready = isAlreadyDiscovered( thisNodeJvmGuid,infoKey,isNonDockerBased,containerJmxPort);
            if (isDiscoveredAlready) {
                return;
            }
            // Writing and the status update happen as one step under apmSync, and the status
            // changes only when storeToIni reports success. A null list, left when preparation
            // threw, writes nothing.
            if (resultList != null && resultList.size() > 0) {
                synchronized (apmSync) {
                    if (storeToIni(resultList, null)) {
                        updateStatusForBtmDiscovery(thisNodeJvmGuid, infoKey, isNonDockerBased, storeForPortFinding);
                    }
                }
            }
        }
    }

    /**
     * Appends a JAVA_SERVER_JMX_MAPPING entry key=jmxPort to addThis unless the port is rejected
     * by isValidJmxPort or the same pair is already in the file. The caller writes the list.
     */
    private static void updateJmxMapping(IniFile inifile, String infoKey, String containerJmxPort, ArrayList addThis) {
        if (isValidJmxPort(containerJmxPort)){
            String jmxNameSubject = "JAVA_SERVER_JMX_MAPPING";
            if (APMUtils.isDetailsAvailableInFile(inifile, infoKey, containerJmxPort, jmxNameSubject)){
                APMDiscoveryLogger.discoveryLogger.trace("{} Jmx Port For Component :{} with value :{} is already available under [{}] subject...",loggerDispStr,infoKey,containerJmxPort,jmxNameSubject);
            } else {    
                addThis.add(APMUtils.getIniHelper(jmxNameSubject, infoKey, containerJmxPort));
                APMDiscoveryLogger.discoveryLogger.info("{} Adding Jmx Port For Component {}={} details under subject [{}]",loggerDispStr,infoKey,containerJmxPort,jmxNameSubject);
            }
        }
    }

    /**
     * Queues containerName=pod:namespace under KUBERNETES_DETAILS_TEMP when Kubernetes
     * service-name discovery is enabled, and only logs when it is disabled. The entry goes into
     * the caller's list and is not written here.
     */
    private static void updateK8ServiceNames(String dockerContainerName, String podNameAndNspace, String serverIp, ArrayList addThis) {
        String podnameSub = "KUBERNETES_DETAILS_TEMP";
        if (ApmConfigManager.getInstance().isK8ServiceNameDiscoveryEnabled()) {
            addThis.add(APMUtils.getIniHelper(podnameSub, dockerContainerName, podNameAndNspace));
            APMDiscoveryLogger.discoveryLogger.info("{} Adding {} = {} under subject [{}]", loggerDispStr, podnameSub, serverIp, podNameAndNspace);
        } else {
            APMDiscoveryLogger.discoveryLogger.info("{} Kubernetes service discovery DISABLED, So Skipping, Ini entry add {} = {} under subject [{}]", loggerDispStr, podnameSub, serverIp, podNameAndNspace);
        }
    }

    /**
     * Chooses the section names and returns the IniHelper entries still missing from the file. The
     * sections start as JAVA_SERVER_DETAILS, JAVA_UNIQUE_GUID_MAPPING and
     * APPFLOW_SERVICE_AUTO_NAME_MAPPING; docker keys use JAVA_SERVER_DETAILS_CONTAINER_BASED, and
     * port finding appends _TEMP to all three. Each pair is queued only when absent, except the
     * discovered-time entry, which is queued on every call unless storing for port finding.
     * Example: a docker key with port 0 uses the three _TEMP sections and gets no time entry.
     */
    private static ArrayList prepareINIEntires(IniFile inifile,String thisNodeJvmGuid, String infoKey, String valueString,String appTierName, boolean isDockerBased,boolean isNonDockerBased,boolean storeForPortFinding, int serverPorts){

        String discoverySub = "JAVA_SERVER_DETAILS";
        String guidSub = "JAVA_UNIQUE_GUID_MAPPING";
        String appNameSub = "APPFLOW_SERVICE_AUTO_NAME_MAPPING";
        
        if (isDockerBased) {
            discoverySub = "JAVA_SERVER_DETAILS_CONTAINER_BASED";
        }
        if (storeForPortFinding) {
            discoverySub = discoverySub + "_TEMP";
            guidSub = guidSub + "_TEMP";
            appNameSub = appNameSub + "_TEMP";
        }
        
        APMDiscoveryLogger.discoveryLogger.info("{} - storeForPortFinding : {} , isDockerBased: {} , isNonDockerBased : {} ", loggerDispStr, storeForPortFinding, isDockerBased, isNonDockerBased);

        ArrayList resultList = new ArrayList();
        boolean isAvailable = APMUtils.isDetailsAvailableInFile(inifile, infoKey, valueString, discoverySub);
        if (isAvailable){
            APMDiscoveryLogger.discoveryLogger.trace("{} Component Details for :{} with value :{} is already available under [{}] subject...", loggerDispStr, infoKey, valueString, discoverySub);
        } else {
            resultList.add(APMUtils.getIniHelper(discoverySub, infoKey, valueString));
            APMDiscoveryLogger.discoveryLogger.info("{} Adding Component {}={} details under subject [{}]", loggerDispStr, infoKey, valueString, discoverySub);
        }
        
        if (APMUtils.isDetailsAvailableInFile(inifile, infoKey, thisNodeJvmGuid, guidSub)){
            APMDiscoveryLogger.discoveryLogger.trace("{} java unique guid details {}  with value {} already available...", loggerDispStr, infoKey, thisNodeJvmGuid);
        } else {
            resultList.add(APMUtils.getIniHelper(guidSub, infoKey, thisNodeJvmGuid));
            APMDiscoveryLogger.discoveryLogger.info("{} Adding {}={} under subject [{}]", loggerDispStr, infoKey, thisNodeJvmGuid, guidSub);
        }
        
        if (APMUtils.isDetailsAvailableInFile(inifile, infoKey, appTierName, appNameSub)){
            APMDiscoveryLogger.discoveryLogger.trace("{} App name details {}  with value {} already available...", loggerDispStr, infoKey, appTierName);
        } else {
            resultList.add(APMUtils.getIniHelper(appNameSub, infoKey, appTierName));
            APMDiscoveryLogger.discoveryLogger.info("{} Adding {}={} under subject [{}]", loggerDispStr, infoKey, appTierName, guidSub);
        }
        
        if (storeForPortFinding == false) {
            resultList.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", infoKey, System.currentTimeMillis()+"")); //always add with latest timestamp
        }

        return resultList;
    }
    /**
        Sometimes,the host name could be too lengthy string and its not manage anymore.

     */
    private static String limitHostName(String hostName) {
        // Names longer than 32 characters are cut to their first 32, and null or shorter names
        // pass through unchanged. Example: a 40-character host keeps characters 0 to 31.
        int MAX_HOST_LENGTH = 32;
        if (hostName != null && hostName.length() > MAX_HOST_LENGTH) {
            hostName = hostName.substring(0, MAX_HOST_LENGTH);
        }
        return hostName;
    }

    /**
     * Entry point for one discovery report. A report carrying DO_HTTP_REQ is handled only as a
     * manual HTTP request, stored by PID or dropped when that mode is off, and nothing else in it
     * is processed. Otherwise the method reads the app and tier names, pod, container and port
     * fields, resolves the server type, and passes everything to storeBtmComponentDetails. appName
     * and tierName are removed from discoveryData, and getDetails removes each key it reads from
     * the chosen table, so the caller's maps are modified.
     */
    public static void storeAutoDiscoveryDetails(Map discoveryData, String nodeID) {
        //TODO: This hashtable shall be used in case if auto-manage HTTP invocation is enabled
        Hashtable doHttpReq = (Hashtable) discoveryData.get("DO_HTTP_REQ");
        if (doHttpReq != null) { //Its a forced discovery by invoking an HTTP req.
            if (ApmConfigManager.getInstance().isManualHttpInvocationEnabled()) {
                storeBtmDetailsForManualReq(nodeID, doHttpReq);
            } else {
                APMDiscoveryLogger.discoveryLogger.debug("{} Discovery data received with 'HTTP invocation request from eG Agent [DO_HTTP_REQ]', but HTTP invocation is disabled, Hence discarding the discovered details for {}, discovered data - {} ", loggerDispStr, nodeID, discoveryData);
            }
            return;
        }

        // Missing tables are replaced by empty ones, so the lookups in getDetails fall back to
        // their defaults.
        Hashtable startupDetails = (Hashtable) discoveryData.get("STARTUP_DISCOVERY_DETAILS");
        Hashtable reqDetails = (Hashtable) discoveryData.get("REQUEST_DISCOVERY_DETAILS");
        APMDiscoveryLogger.discoveryLogger.debug("{} {} discoveryData - {} ", loggerDispStr, nodeID, discoveryData);
        APMDiscoveryLogger.discoveryLogger.debug("{} {} STARTUP_DISCOVERY_DETAILS - {} ", loggerDispStr, nodeID, startupDetails);
        APMDiscoveryLogger.discoveryLogger.debug("{} {} REQUEST_DISCOVERY_DETAILS - {} ", loggerDispStr, nodeID, reqDetails);
        if (startupDetails == null) {
            startupDetails = new Hashtable();
        }
        if (reqDetails == null) {
            reqDetails = new Hashtable();
        }

        //appName and tierName is added to discovery section just an information. It won't be used as a matching criteria for app name auto-manage
        String appName = (String) discoveryData.remove("appName");
        // Blank or missing names become MyApp and MyTier, so appTierName is never empty; for
        // example, only tierName=web gives MyApp:web.
        appName = appName != null && appName.length() > 0 ? appName : "MyApp";
        String tierName = (String) discoveryData.remove("tierName");
        tierName = tierName != null && tierName.length() > 0 ? tierName : "MyTier";
        
        String podName = getDetails("POD_NAME", reqDetails, startupDetails, "NONE");
        podName = podName != null && podName.length() > 0 ? podName : "NONE";
        String nameSpace = getDetails("POD_NAME_SPACE", reqDetails, startupDetails, "NONE");
        nameSpace = nameSpace != null && nameSpace.length() > 0 ? nameSpace : "NONE";
        
        // The defaults matter downstream: container name NONE selects the ip-based key, port '0'
        // becomes port 0, and JMX port '0' is rejected by isValidJmxPort.
        String dockerContainerName = getDetails("CONTAINER_NAME", reqDetails, startupDetails, "NONE");
        String containerServerName = getDetails("CONTAINER_SERVER_NAME", reqDetails, startupDetails, "NONE");
        String containerIP = getDetails("CONTAINER_IP", reqDetails, startupDetails, "NONE");
        String port = getDetails("CONTAINER_PORT", reqDetails, startupDetails, "0");
        String containerScheme = getDetails("CONTAINER_SCHEME", reqDetails, startupDetails, "NONE");
        String containerJmxPort = getDetails("CONTAINER_JMX_PORT", reqDetails, startupDetails, "0");
        // The IP or host value is truncated to 32 characters before it becomes part of any key.
        containerIP = limitHostName(containerIP);
        if (port == null) {
            // A null port becomes '0000', which parses to 0.
            port = "0000";
        }
        
        try {
            // A non-numeric port throws here, and the catch below logs it, so nothing is stored
            // for this report.
            int containerPort = Integer.parseInt(port);
            // Names containing Payara are treated as GlassFish_server, and names containing NODEJS
            // as NodeJS, before the map lookup. Both matches are case-sensitive.
            if (containerServerName != null && containerServerName.indexOf("Payara") > -1) {
                containerServerName = "GlassFish_server";
            }
            if (containerServerName != null && containerServerName.indexOf("NODEJS") > -1) {
                containerServerName = "NodeJS";
            }
            // Static map converting the discovered container server name to the eG server type format
            String egServerTypeFormat = CONTAINER_NAME_MAPPINGS.get(containerServerName);
            
            //sure that the process which we targeted for discovery is a java process, yet the java server could not determined from the command line arguments.
            if (egServerTypeFormat != null && egServerTypeFormat.length() > 0 && !egServerTypeFormat.equalsIgnoreCase("Java_virtual_machine")) {
                APMDiscoveryLogger.discoveryLogger.info("{} Successfully identified the COMPONENT TYPE via startup discovery.  DISCOVERY RESULT - Component Type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, Node ID : {}  & JvmGUID : {}", loggerDispStr, egServerTypeFormat, containerIP, containerPort, containerScheme, containerServerName, nodeID);
            }
            // A name outside the map, or one that maps to Java_virtual_machine, is resolved by
            // APMUtils.getServerType, and the explicit JBoss names then override that result. With
            // nothing found, the type falls back to Java_virtual_machine, so egServerTypeFormat is
            // never null or empty when it is stored.
            if (egServerTypeFormat == null || egServerTypeFormat.equalsIgnoreCase("Java_virtual_machine")) {
                egServerTypeFormat = APMUtils.getServerType(containerServerName);
                
                if (egServerTypeFormat != null) {
                    APMDiscoveryLogger.discoveryLogger.info("{} Successfully identified the COMPONENT TYPE via request discovery - DISCOVERY RESULT - Type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, Node ID : {}  & JvmGUID : {}", loggerDispStr, egServerTypeFormat, containerIP, containerPort, containerScheme, containerServerName, nodeID);
                }

                if (containerServerName.equalsIgnoreCase("JBoss_AS_server")) {
                    egServerTypeFormat = "JBoss_AS_server";
                } else if (containerServerName.equalsIgnoreCase("JBoss_server")) {
                    egServerTypeFormat = "JBoss_server";
                }
            } 

            if (egServerTypeFormat == null || egServerTypeFormat.length() == 0) {
                egServerTypeFormat = "Java_virtual_machine";
            }

            String thisNodeJvmGuid = null;
            // The GUID stays null when the report lacks it.
            if (APMUtils.isDetailsAvailable(discoveryData,"JvmGUID")) {
                thisNodeJvmGuid = (String) discoveryData.get("JvmGUID");
            }
            // Joined as app:tier and pod:namespace; the defaults give MyApp:MyTier and NONE:NONE.
            String appTierName = new StringBuilder(appName).append(":").append(tierName).toString();
            String podNameAndNspace = new StringBuilder(podName).append(":").append(nameSpace).toString();
            APMDiscoveryLogger.discoveryLogger.info("{} DISCOVERY RESULT - Type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, Node ID : {}  & JvmGUID : {} , appTierName : {},  Podname&NameSpace : {}", loggerDispStr, egServerTypeFormat, containerIP, containerPort, containerScheme, containerServerName, nodeID, thisNodeJvmGuid, appTierName, podNameAndNspace);
            storeBtmComponentDetails(egServerTypeFormat, containerIP, containerPort, containerScheme, containerJmxPort, containerServerName, nodeID, thisNodeJvmGuid, dockerContainerName, appTierName,podNameAndNspace);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.error("{} Exception while getting server details !!.. so set the default value...{} ", loggerDispStr, e);
        }
    }

    /**
     * 
        This method is used to store the PID discovered form a HTTP X-*--!B!!W Request to .ini file. The stored PID will be accessed while starting PMAPM m/c to discover PID and link with
         rt request guid

     */
    private static void storeBtmDetailsForManualReq(String thisNodeJvmGuid, Hashtable doHttpReq) {

        APMDiscoveryLogger.discoveryLogger.debug("{} {} discoveryData of manual http request - {} ", loggerDispStr, thisNodeJvmGuid, doHttpReq);
         APMDiscoveryLogger.discoveryLogger.debug("{} fullyDiscoveredContainerIds {} ", loggerDispStr,fullyDiscoveredContainerIds);

        // The PID and container name are removed from the request table, while the IP is only
        // read. The caller passes its nodeID as the GUID argument. One entry is recorded, keyed
        // pid@ip with value pid#~#guid#~#date, under JAVA_SERVER_DETAILS_DO_HTTP_REQ or
        // JAVA_SERVER_DETAILS_CONTAINER_BASED_DO_HTTP_REQ, depending on whether a valid container
        // name was sent.
        String pid = (String)doHttpReq.remove("CONTAINER_PID");
        String serverIp = (String)doHttpReq.get("CONTAINER_IP");

        String infoKey = serverIp;
        String dockerContainerName = (String) doHttpReq.remove("CONTAINER_NAME");// special key, won't be stored in ini
        //This won't be considered for k8s check and auto-manage param check
        
        if (isInDiscoverdList(thisNodeJvmGuid)) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} Already discovered, so skipping HTTP Request entry to ini [{}] ", loggerDispStr, thisNodeJvmGuid, infoKey);
            return;
        }
                
        ArrayList addThis = new ArrayList();
        IniFile inifile = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
        try {
            String discoverySub = "JAVA_SERVER_DETAILS";
            if (isValidName(dockerContainerName)) {
                discoverySub = "JAVA_SERVER_DETAILS_CONTAINER_BASED";
            }
            StringBuilder valueTemp = new StringBuilder();
            valueTemp.append(pid).append(separatorString);
            valueTemp.append(thisNodeJvmGuid).append(separatorString);
            valueTemp.append(new Date());
            discoverySub = discoverySub + "_DO_HTTP_REQ";
            String valueString = valueTemp.toString();       
            
            // Example: PID 4321 on host1 gives key 4321@host1.
            infoKey = pid + "@" + serverIp;

            boolean isAvailable = APMUtils.isDetailsAvailableInFile(inifile, infoKey, valueString, discoverySub);
            if (isAvailable){
                APMDiscoveryLogger.discoveryLogger.trace("{} Component Details for :{} with value :{} is already available under [{}] subject...", loggerDispStr, infoKey, valueString, discoverySub);
            } else {    
                addThis.add(APMUtils.getIniHelper(discoverySub, infoKey, valueString));
                APMDiscoveryLogger.discoveryLogger.info("{} Adding Component {}={} details under subject [{}]",loggerDispStr,infoKey,valueString,discoverySub);
            }

        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} ", loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, e);
        } finally {
            // What was queued is written in finally even if a later step threw, and an empty list
            // writes nothing.
            if (addThis.size() > 0) {
                storeToIni(addThis, null);
            }
        }
    }

    /**
     * False for null, empty, NONE or '-' (case-insensitive), true for any other string. Used to
     * decide whether a container name identifies a docker-based JVM.
     */
    private static boolean isValidName(String name) {
        if (name == null || name.equalsIgnoreCase("NONE") || name.equalsIgnoreCase("-") || name.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Applies the queued additions, then the deletions, to the named ini through the shared
     * EgApmFilesSync instance, holding apmSync throughout. Deletions use only subject and
     * variable; the helper's value is only logged. The file is saved and the instance released in
     * finally even after an exception, and in that case false is returned. Otherwise the result is
     * true, including when both lists are null or empty.
     */
    public static boolean saveToIni(String fileName,ArrayList addThis, ArrayList deleteThis) {
        synchronized (apmSync) {
            IniFile inifile = EgApmFilesSync.getInstance(fileName, true);
            boolean result = false;
            try {
                IniHelper helper;
                if (addThis != null && addThis.size() > 0) {
                    for (int i = 0; i < addThis.size(); i++) {
                        helper = (IniHelper) addThis.get(i);
                        String sub = helper.getSubject();
                        String var = helper.getVariable();
                        String val = helper.getValue();
                        inifile.setValue(sub, var, val);
                        APMDiscoveryLogger.discoveryLogger.info("{} {} : Adding Component {}={} details under subject [{}]", loggerDispStr, fileName, var, val, sub);
                    }
                }
                if (deleteThis != null && deleteThis.size() > 0) {
                    for (int i = 0; i < deleteThis.size(); i++) {
                        helper = (IniHelper) deleteThis.get(i);
                        String sub = helper.getSubject();
                        String var = helper.getVariable();
                        String val = helper.getValue();
                        inifile.deleteValue(sub, var);
                        APMDiscoveryLogger.discoveryLogger.info("{} {}: Deleting Component {}={} details under subject [{}]", loggerDispStr, fileName, var, val, sub);
                    }
                    result = true;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} ", loggerDispStr, fileName, e);
                result = false;
            } finally {
                inifile.saveFile();
                EgApmFilesSync.releaseInstance(inifile);
            }
            return result;
        }
    }
    
    /**
     * Works like saveToIni but always on the main discovery ini. Callers that already hold
     * apmSync, such as storeBtmComponentDetails and updateCustomPortDiscovery's path, re-enter the
     * lock. Returns false when applying an entry throws, and the file is still saved and released.
     */
    public static boolean storeToIni(ArrayList addThis, ArrayList deleteThis){
        synchronized (apmSync) {
        	IniFile inifile = EgApmFilesSync.getInstance(EG_APM_DISCOVERY_INI, true);
            boolean result = false;
            try{
                IniHelper helper;
                if (addThis != null && addThis.size() > 0 ){
                    for (int i = 0; i<addThis.size() ; i++){
                        helper = (IniHelper) addThis.get(i);
                        String sub = helper.getSubject();
                        String var = helper.getVariable();
                        String val = helper.getValue();
                        inifile.setValue(sub,var,val);
                        APMDiscoveryLogger.discoveryLogger.info("{} StoreToIni() Adding Component {}={} details under subject [{}]",loggerDispStr,var,val,sub);
                    }
                }
                if (deleteThis != null && deleteThis.size() > 0){
                    for (int i = 0; i<deleteThis.size() ; i++){
                        helper = (IniHelper) deleteThis.get(i);
                        String sub = helper.getSubject();
                        String var = helper.getVariable();
                        String val = helper.getValue();
                        inifile.deleteValue(sub, var);
                        APMDiscoveryLogger.discoveryLogger.info("{}  StoreToIni() Deleting Component {}={} details under subject [{}]",loggerDispStr,var,val,sub);
                    }
                    result = true;
                } else {
                    result = true;
                }
            } catch (Exception e){
                APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} ", loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, e);
                result = false;
            } finally{
                inifile.saveFile();
                EgApmFilesSync.releaseInstance(inifile);
            }
            return result;
        }
    }
   
    /*
    * Picks the discovery details (startup based or request based) depending on the environment and configuration,
    * removes the value for the given key from it and falls back to the default value if it is not valid.
    */
   private static String getDetails(String keyString, Hashtable reqDetails, Hashtable startupDetails, String defaultValue) {
      String containerDetails = null;
      Hashtable finalDetails = null;

      // In a container environment (isContainerZ true), startup MBean-based details are preferred
      // when enabled, else request details. Outside one, request details are preferred when
      // enabled, else startup details. The preferred choice also needs its table to be non-null,
      // which storeAutoDiscoveryDetails ensures.
      Container containerInstance = ContainerInstanceFactory.getInstance().getContainerInstance();
      boolean isContainerBased = false;
      if (containerInstance != null) {
         if (containerInstance.isContainerZ()) {
            isContainerBased = true;
         }
      }

      String msg = "";
      if (isContainerBased) {
         msg = "[Container-Env] ";
         if (ApmConfigManager.getInstance().isUseStartupMbeanBasedDiscovery() && startupDetails != null) {
            finalDetails = startupDetails;
            msg += "STARTUP_BASED_DETAILS_USED";
         } else if (ApmConfigManager.getInstance().isUseRequestBasedDiscovery()) {
            finalDetails = reqDetails;
            msg += "REQ_BASED_DETAILS_USED";
         }
      } else {
         msg = "[Non-Container-Env] ";
         if (ApmConfigManager.getInstance().isUseRequestBasedDiscovery() && reqDetails != null) {
            finalDetails = reqDetails;
            msg += "STARTUP_BASED_DETAILS_USED";

         } else if (ApmConfigManager.getInstance().isUseStartupMbeanBasedDiscovery()) {
            finalDetails = startupDetails;
            msg += "REQ_BASED_DETAILS_USED";
         }
      }

      //Removing value from hashtable will avoid the redundent check in JavaAgent,if the value is valid.
      containerDetails = (String) finalDetails.remove(keyString);

      // A value counts only when isValid accepts it. Otherwise defaultValue is returned; for
      // example, a missing CONTAINER_PORT or one of '0000' yields '0'.
      if (isValid(containerDetails)) {
         APMDiscoveryLogger.discoveryLogger.info("{} {} key :{}, value {}", loggerDispStr, msg, keyString, containerDetails);
         return containerDetails;
      } else {
         msg += " DEFAULT_VALUE_USED";
         containerDetails = defaultValue;
         APMDiscoveryLogger.discoveryLogger.info("{} {} key :{}, value {}", loggerDispStr, msg, keyString, containerDetails);
         return containerDetails;
      }

   }

    /**
     * Rejects null, empty, NONE and '0000' (case-insensitive). The string '0' is accepted, so a
     * reported 0 passes through as '0'.
     */
    private static boolean isValid(String value) {
        if (value == null || value.equalsIgnoreCase("NONE") || value.length() == 0 || value.equalsIgnoreCase("0000")) {
            return false;
        }
        return true;
    }

    /**
     * Null IDs are ignored; any other ID joins the set consulted by isInDiscoverdList.
     */
    public static void addToDiscoveredList(String tempid){
        if (tempid != null){
            fullyDiscoveredContainerIds.add(tempid);
        }
    }
   
    /**
     * Adds all IDs of a non-null list; a null list is ignored.
     */
    public static void addToDiscoveredList(ArrayList tempIdList){
        if (tempIdList != null){
            fullyDiscoveredContainerIds.addAll(tempIdList);
        }
    }
   
    /**
     * Exact membership test on the shared discovered set.
     */
    public static boolean isInDiscoverdList(String tempid) {
        return fullyDiscoveredContainerIds.contains(tempid);
    }

    /**
     * Returns the live set, not a copy, so changes made by callers affect later discovery checks.
     */
    public static TreeSet getDiscoveredList(){
        return fullyDiscoveredContainerIds;
    }
    
 
    /**
     * 
     * @param componentID
     * @param serverDetails
     * @param saveIntoDeletedCompDetails This flag is used to enable/disable saving into deleted component details. Agent will save the details to deleted components, which is to avoid further discovery, even before the manager populates the E2C Repo.
     * @param deleteFully This flag shall be used to completely remove this component details, sp that its not getting any further managemerent
     */
    public static void removeEntriesFromApmDiscoveryIni(String componentID, String serverDetails, boolean saveIntoDeletedCompDetails, boolean deleteFully) {
        // A null serverDetails key means there is nothing to remove.
        if (serverDetails == null) {
            return;
        }
        ArrayList addEntries = null;
        ArrayList deleteEntries = null;
        IniFile apmDiscoveryINI = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
        try {
            //dont use key names in static, there are multiple types of keys,
            //'serverDetails','hostname:port:modulename', 'hostname:port:modulename@node', and few more. 
            String appServerDetails = apmDiscoveryINI.getValue("JAVA_SERVER_DETAILS", serverDetails);
            
            // Full deletion removes the server's JAVA_SERVER_DETAILS line and the component's
            // LAST_HEART_BEAT_CHECK_TIME line. The value given with each deletion is only logged
            // by storeToIni.
            if (deleteFully) {
                deleteEntries = new ArrayList();
                deleteEntries.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", serverDetails, "DeleteME"));
                
                deleteEntries.add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", componentID, "DeleteME"));
            }
            
            // Keeps the existing JAVA_SERVER_DETAILS value under AUTO_DELETED_JAVA_SERVER_DETAILS,
            // with #~# and the current epoch millis appended.
            if (saveIntoDeletedCompDetails) {
                addEntries = new ArrayList();
                addEntries.add(APMUtils.getIniHelper("AUTO_DELETED_JAVA_SERVER_DETAILS",serverDetails, appServerDetails + separatorString + System.currentTimeMillis()));
            }

            APMDiscoveryLogger.discoveryLogger.debug("{} {} - related INI Entries are deleted from {} ", loggerDispStr, componentID, BTMConstants.APM_DISCOVERY_FILEPATH);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.error("{} {}, Unable to delete INI Entries from {} ", loggerDispStr, componentID, BTMConstants.APM_DISCOVERY_FILEPATH);
        } finally {
            // Both lists go to storeToIni in finally, so entries queued before a failure are still
            // applied. When both lists are null, the call only resaves the file.
            storeToIni(addEntries, deleteEntries);
        }

    }

    /**
     * Returns the JMX port recorded by discovery for a component. The configured jmxPort is
     * returned instead when APM monitoring is off, portNo is null, no mapping exists, or a failure
     * occurs. The lookup key is host:port:type under JAVA_SERVER_JMX_MAPPING, and when that yields
     * an empty string (not null) the nick is tried in place of the host. Example: host web-1, port
     * 8080 and Tomcat_server read web-1:8080:Tomcat_server, then nick:8080:Tomcat_server if that
     * is empty.
     */
    public static String getDiscoveredJmxPort(String nick, String targetHost, String portNo, String serverType, String jmxPort) {
        try {
            APMDiscoveryLogger.discoveryLogger.trace("{} ApmConfigManager.isApmMonitoringEnabled(): {}, nick: {}, targetHost: {} , portNo: {} , serverType: {}, jmxPort: {} ", loggerDispStr, ApmConfigManager.getInstance().isAPMMonitoringEnabled(), nick, targetHost, portNo, serverType, jmxPort);
            if (!ApmConfigManager.getInstance().isAPMMonitoringEnabled() || portNo == null) {
                //if JAVA_SERVER_JMX_MAPPING feature is disabled from server than JMX should be used as configured.
                return jmxPort;
            }
            String newJmxPort = "";
            IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
            //For docker arch, this parameter targetHost will be docker container name. For non-docker, this will be the ip itself
            String key = new StringBuilder().append(targetHost).append(":").append(portNo).append(":").append(serverType).toString();
            newJmxPort = ini.getValue("JAVA_SERVER_JMX_MAPPING", key);
            APMDiscoveryLogger.discoveryLogger.info("{} APM discovered JMX port reading key : {}, value : {} ", loggerDispStr, key, newJmxPort);

            if (newJmxPort != null && newJmxPort.length() == 0) {
                key = new StringBuilder().append(nick).append(":").append(portNo).append(":").append(serverType).toString();
                newJmxPort = ini.getValue("JAVA_SERVER_JMX_MAPPING", key);
            }
            APMDiscoveryLogger.discoveryLogger.info("{} APM discovered JMX port reading key : {}, value : {} ", loggerDispStr, key, newJmxPort);
            if (newJmxPort != null && newJmxPort.length() > 0) {
                return newJmxPort;
            } else {
                return jmxPort;
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get discovered JMX port for container metrics - {}", loggerDispStr, e);
        }
        return jmxPort;
    }

    /**
     *  Check already managed ports and if port present then returns managed component guid
     * @param serverPorts
     * @param egServerTypeFormat
     * @return 
     */
    private static ArrayList getManagedPortForThis(int serverPorts, String egServerTypeFormat) {
        // Scans JAVA_SERVER_HTTP_PORT_LIST, whose values are sets of port strings, for the first
        // entry, in map iteration order, that lists serverPorts. Only keys that split into exactly
        // five ':' parts count: ip, managed port, type, and a GUID made of the last two parts. The
        // type must match case-insensitively and the managed port must be positive. Example: key
        // host1:8080:Tomcat_server:n1:abc with ports {8080, 8443} and serverPorts 8443 returns
        // [n1:abc, 8080, key:[8080, 8443]]. Otherwise the list is empty.
        ArrayList list = new ArrayList();
        try {
            IniFile discoveryIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
            HashMap map = APMUtils.getLinesAsTreeSetMap(discoveryIni, "JAVA_SERVER_HTTP_PORT_LIST", APMDiscoveryLogger.discoveryLogger);
            APMDiscoveryLogger.discoveryLogger.trace("{} Existing http port details - {}", loggerDispStr, map);
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                try {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    TreeSet value = (TreeSet) entry.getValue();
                    if (value.contains(serverPorts + "")) {
                        String[] arrStr = key.split(":");
                        if (arrStr.length == 5) {
                            String portStr = arrStr[1];
                            String serverType = arrStr[2];
                            String guid = arrStr[3] + ":" + arrStr[4];
                            if (portStr != null) {
                                int portNo = Integer.parseInt(portStr);
                                if (portNo > 0 && serverType.equalsIgnoreCase(egServerTypeFormat)) {
                                    list.add(guid);
                                    list.add(portNo);
                                    //temp details for tracking what are the existing ports for that component and its previous managed port
                                    list.add(key + ":" + value);
                                    return list;
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // A bad port in one key is logged, and the scan moves on to the next entry.
                    APMDiscoveryLogger.discoveryLogger.warn("{} Unable to check history ports: ", loggerDispStr, e);
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Unable to check history ports: ", loggerDispStr, e);
        }
        return list;
    }
    
    /**
     * Rejects null, strings of length 0 or 1, and '0', so '9' is rejected while '10' passes. Also
     * used to check HTTP port lists.
     */
    private static boolean isValidJmxPort(String containerJmxPort) {
        if (containerJmxPort == null || containerJmxPort.length() <= 1 || containerJmxPort.equalsIgnoreCase("0")) {
            return false;
        }
        return true;
    }

    /**
     * Queues the JMX mapping and, when given, the HTTP port list for a component key, then writes
     * both in one storeToIni call. A bracketed list is cut to the text between '[' and the first
     * ']', stripped of spaces, and stored under infoKey:jvmGuid. Example: '[8080, 8443]' with key
     * host1:8080:Tomcat_server and guid n1:abc becomes host1:8080:Tomcat_server:n1:abc=8080,8443.
     * An empty infoKey does nothing, and failures are only logged.
     */
    public static void storeJmxPortDetails(String infoKey, String containerJmxPort, String containerHttpPortList,String jvmGuid) {
        try {
            if (infoKey == null || infoKey.length() <= 0) {
                return;
            }
            ArrayList addThis = new ArrayList();
            IniFile inifile = new IniFile(EG_APM_DISCOVERY_INI);
            updateJmxMapping(inifile,infoKey,containerJmxPort,addThis);
            
            if (containerHttpPortList != null && containerHttpPortList.startsWith("[") && containerHttpPortList.endsWith("]")) {
                containerHttpPortList = containerHttpPortList.substring(1,containerHttpPortList.indexOf("]"));
            }
            
            if (isValidJmxPort(containerHttpPortList)) {
                containerHttpPortList = containerHttpPortList.replace(" ", "");
                String key = new StringBuilder(infoKey).append(":").append(jvmGuid).toString();
                if (APMUtils.isDetailsAvailableInFile(inifile, key, containerHttpPortList, "JAVA_SERVER_HTTP_PORT_LIST")) {
                    APMDiscoveryLogger.discoveryLogger.trace("{} Http Port List For Component :{} with value :{} is already available under [{}] subject...", loggerDispStr, key, containerHttpPortList, "JAVA_SERVER_HTTP_PORT_LIST");
                } else {
                    addThis.add(APMUtils.getIniHelper("JAVA_SERVER_HTTP_PORT_LIST", key, containerHttpPortList));
                    APMDiscoveryLogger.discoveryLogger.info("{} Adding Discovered HTTP Port List For Component {}={} details under subject [{}]", loggerDispStr, key, containerHttpPortList, "JAVA_SERVER_HTTP_PORT_LIST");
                }
            }

            if (addThis.size() > 0) {
                storeToIni(addThis, null);
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception while storing JMX|HTTP port details to ini {} ", loggerDispStr, e);
        }
    }
    
    
    
    /**
     * Collects the lines of every subject listed under AVAILABLE_APM_DISCOVERY_SECTION in eg_apmdiscovery.ini.
     * 
     * @see discoverBTMComponents(), this is used by agent for auto component discovery from BTM_Discovery
     * @see getBTMDiscoveredContainerComponents(), this is used by agent for docker container mertics discovery form BTM_Discovery
     * @return Discovered btm details. This shall be used in collecting agent/container discovered details.
     */
    public static Hashtable<String, ArrayList> getBTMDiscoverySubjectsWithLines() {
        Hashtable<String, ArrayList> discoveryDetails = new Hashtable();

        // Reads from the fixed agent/config path built by getApmDiscoveryIniFileName.
        IniFile apmdiscovery = new IniFile(getApmDiscoveryIniFileName());

        try {
            // Each value under AVAILABLE_APM_DISCOVERY_SECTION may list several section names
            // separated by commas. Each trimmed name that has at least one line becomes a key
            // whose value is its lines as an ArrayList. A name repeated across lists is read again
            // and replaces its earlier entry.
            Vector btmAPMSubjects = apmdiscovery.getAllValues("AVAILABLE_APM_DISCOVERY_SECTION");
            if (btmAPMSubjects != null && btmAPMSubjects.size() > 0) {
                for (int i = 0; i < btmAPMSubjects.size(); i++) {
                    String btmSubjects = (String) btmAPMSubjects.get(i);
                    if (btmSubjects != null && btmSubjects.length() > 0) {
                        String[] btmSubjectsArray = btmSubjects.split(",");
                        if (btmSubjectsArray != null && btmSubjectsArray.length > 0) {
                            for (int eg = 0; eg < btmSubjectsArray.length; eg++) {
                                String sub = btmSubjectsArray[eg];
                                if (sub != null && sub.length() > 0) {
                                    String[] serverLines = apmdiscovery.getLinesUnderSubject(sub.trim());
                                    if (serverLines != null && serverLines.length > 0) {
                                        discoveryDetails.put(sub.trim(), new ArrayList(Arrays.asList(serverLines)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception in discoverBTMComponents() {} ", loggerDispStr, e);
        }
        APMDiscoveryLogger.discoveryLogger.debug("{} eg_apmdiscovery.ini - discoveryDetails : {} ", loggerDispStr, discoveryDetails);

        return discoveryDetails;
    }
    
    /**
     * Builds the ini path from the install directory and a fixed relative path.
     */
    private static String getApmDiscoveryIniFileName() {
        String offload_apmdiscovery_path = EgInstallInfo.getInstallDir() + "/agent/config/eg_apmdiscovery.ini";
        return offload_apmdiscovery_path;
    }

    /**
     * Converts the non container based BTM discovery entries into the auto discovery format.
     *
     * BTM Discovery Format: - host:port:ServerType=value. Hence read only the
     * left values of '=' and the value need to be write for auto discovery.
     * Save format will be: -
     * ServerType:host:port=ServerType,host,host,port,no
     */
    public static ArrayList discoverBTMComponents(String hostName, ArrayList selectedServerTypeList) {

        ArrayList discoverList = new ArrayList();

        new IniFile(getApmDiscoveryIniFileName());

        try {
            Hashtable<String, ArrayList> discoveryDetails = getBTMDiscoverySubjectsWithLines();

            //Once all the data collected from eg_apmdiscovery.ini for each server subject, then convert into format for auto discovery write.
            if (discoveryDetails != null && discoveryDetails.size() > 0) {
                Set subject = discoveryDetails.keySet();
                Iterator btm_Itr = subject.iterator();

                while (btm_Itr.hasNext()) {

                    String techName = (String) btm_Itr.next();
                    // Only sections whose names do not end in _CONTAINER_BASED are converted; the
                    // container sections are read by getBTMDiscoveredContainerComponents.
                    if (techName != null && !techName.endsWith("_CONTAINER_BASED")) {
                        ArrayList lineList = discoveryDetails.get(techName.trim());
                        if (lineList != null && lineList.size() > 0) {
                            for (int line = 0; line < lineList.size(); line++) {
                                String lineString = (String) lineList.get(line);
                                if (lineString != null && lineString.indexOf("=") >= 0) {//Just an additional condition, Need to be removed if issue
                                    //Sample value: host:port:ServerType

                                    String temp_str = lineString.substring(0, lineString.indexOf("="));
                                    // The key before '=' is split on ':' by StringTokenizer, which
                                    // skips empty tokens. Keys with fewer than three tokens are
                                    // dropped, and tokens after the third are ignored.
                                    StringTokenizer sf_tok = new StringTokenizer(temp_str, ":");
                                    //Initialize the variables for Application Server details.
                                    String comp_Type = "";
                                    String compIp = "";
                                    String compHostname = "";
                                    String port = "";
                                    int count_tok = sf_tok.countTokens();
                                    if (count_tok >= 3) {
                                        compIp = sf_tok.nextToken();
                                        port = sf_tok.nextToken();
                                        comp_Type = sf_tok.nextToken();
                                        //Sometimes, real host map with PublicIpAddress and privateIpaddress is not same, so need to validate here
                                        if (hostName.contains(compIp)) {
                                            compIp = hostName;
                                        }
                                        //Sample string : ServerType:host:port=ServerType,host,host,port,no
                                        String fullString = comp_Type + ":" + compIp + ":" + port + "=" + comp_Type+ "," + compIp + "," + compIp + "," + port + "," + "no";
                                        discoverList.add(fullString);
                                    }
                                }
                            }
                        }
                    }
                }
                // Returned here once sections were read; an empty or failed read returns the same
                // empty list below.
                return discoverList;
            }

        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception in discoverBTMComponents() {} ", loggerDispStr, e);
        }
        return discoverList;
    }
    
    public static HashMap<String,FinalizedContainerInfo> getBTMDiscoveredContainerComponents(){
        HashMap btmData = new HashMap();

        try {
            Hashtable<String, ArrayList> discoveryDetails = getBTMDiscoverySubjectsWithLines();
            
            //Once all the data collected from eg_apmdiscovery.ini for each server subject, then convert into container info.
            if (discoveryDetails != null && discoveryDetails.size() > 0) {
                Set subject = discoveryDetails.keySet();
                Iterator btm_Itr = subject.iterator();

                while (btm_Itr.hasNext()) {

                    String techName = (String) btm_Itr.next();
                    // Only _CONTAINER_BASED sections are read here. The first token is the
                    // container name, used both as the map key and as the FinalizedContainerInfo
                    // identity, so a later line with the same name, in iteration order, replaces
                    // the earlier one.
                    if (techName != null && techName.endsWith("_CONTAINER_BASED")) {                        
                        ArrayList lineList = discoveryDetails.get(techName.trim());
                        if (lineList != null && lineList.size() > 0) {
                            for (int line = 0; line < lineList.size(); line++) {
                                String lineString = (String) lineList.get(line);
                                if (lineString != null && lineString.indexOf("=") >= 0) {//Just an additional condition, Need to be removed if issue
                                    //Sample value: container:port:ServerType

                                    String temp_str = lineString.substring(0, lineString.indexOf("="));
                                    StringTokenizer sf_tok = new StringTokenizer(temp_str, ":");
                                    //Initialize the variables for Application Server details.
                                    String comp_Type = "";
                                    String compIp = "";
                                    String compHostname = "";
                                    String port = "";
                                    int count_tok = sf_tok.countTokens();
                                    if (count_tok >= 3) {
                                        compIp = sf_tok.nextToken();
                                        port = sf_tok.nextToken();
                                        comp_Type = sf_tok.nextToken();
                                        FinalizedContainerInfo cInfo = new FinalizedContainerInfo(compIp);
                                        cInfo.setServerType(comp_Type);
                                        cInfo.setFinalizedPortNo(port);
                                        btmData.put(compIp, cInfo);
                                    }
                                }
                            }                            
                        }
                    }
                }                
                return btmData;
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception in getBTMContainerComponents() {} ", loggerDispStr, e);
        }
        return btmData;
    }
    
    /**
     * When isContainerZ is true this path is always off; otherwise the configuration flag decides.
     */
    public static boolean isProcessAndTransmitBTMDiscoveryDataViaAgentDiscovery() {
        if (ContainersService.getInstance().isContainerZ()) {
            return false;
        } else {
            return ApmConfigManager.getInstance().isTransmitBTMDiscoveryDataViaAgentDiscovery();
        }
    }
    
    /**
     * Picks the container or the non-container flag for sending through the APM BTM discovery
     * channel, depending on isContainerZ.
     */
    public static boolean isProcessAndTransmitBTMDiscoveryDataViaEgApmBtmDiscovery() {
        if (ContainersService.getInstance().isContainerZ()) {
            return ApmConfigManager.getInstance().isTransmitContBTMDiscoveryDataViaEgApmBtmDiscovery();
        } else {
            return ApmConfigManager.getInstance().isTransmitBTMDiscoveryDataViaEgApmBtmDiscovery();
        }
    }
    
    /**
     * Only a container environment can enable sending through the container test; otherwise the
     * result is false.
     */
    public static boolean isProcessAndTransmitContBTMDiscoveryDataViaContainerDDTest(){
    	if(ContainersService.getInstance().isContainerZ()) {
    		return ApmConfigManager.getInstance().isTransmitContBTMDiscoveryDataViaContainerDDTest();
    	} else {
    		return false; // Non container env -> No need of transmitting the data
    	}
    }
    
    /**
     * Logs the container-environment flag and the three derived transmit decisions on one line,
     * using its own [EG_APM] prefix.
     */
    public static void printConfigs() {
        APMDiscoveryLogger.discoveryLogger.info(" {} isContainerZ : {}, isProcessAndTransmitBTMDiscoveryDataViaAgentDiscovery : {}, isProcessAndTransmitBTMDiscoveryDataViaEgApmBtmDiscovery : {}, isProcessAndTransmitContBTMDiscoveryDataViaContainerDDTest : {}", "[EG_APM]", ContainersService.getInstance().isContainerZ(), isProcessAndTransmitBTMDiscoveryDataViaAgentDiscovery(), isProcessAndTransmitBTMDiscoveryDataViaEgApmBtmDiscovery(), isProcessAndTransmitContBTMDiscoveryDataViaContainerDDTest());
    }
    
    /**
     * Reads the KUBERNETES_DETAILS section of the agent-config ini as a map through
     * APMUtils.getLinesAsMap. The entries queued by updateK8ServiceNames go to
     * KUBERNETES_DETAILS_TEMP, not to this section.
     */
    public static HashMap getBTMDiscoveredServiceNamesForBTM() {
        String offload_apmdiscovery_path = EgInstallInfo.getInstallDir() + "/agent/config/eg_apmdiscovery.ini";
        IniFile apmdiscovery = new IniFile(offload_apmdiscovery_path);
        return APMUtils.getLinesAsMap(apmdiscovery, "KUBERNETES_DETAILS", APMDiscoveryLogger.discoveryLogger);
    }

}
