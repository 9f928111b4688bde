package com.eg.apm;

import com.eg.AgentLogger;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.PortDiscovery;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state is static and shared by every caller, so concurrent passes read and write the same
 * cache and timeout value.
 */
public class ContainerzServerTypeDecider
{
    /**
     * Cache of detected types, shared across passes. A key such as "abc#[8080, 8443]" (container
     * id, "#", then ArrayList.toString of the ports) maps to the type, and the same key plus
     * "_Port" maps to the chosen port. Port probing also stores keys built from one port, such as
     * "abc#8080". The whole table is cleared once it holds more than 1000 entries.
     */
    public static Hashtable ht_containerAppTypes = new Hashtable();

    /**
     * Prefix written at the start of every log message; this class sets it to an empty string and
     * never reassigns it.
     */
    private static String logDispStr = "";
    /**
     * Value passed as "-timeout" to port probes and reflective discovery classes.
     * getSelectedCompTypes overwrites it on each pass from AGENT_SETTINGS/DiscTimeout and falls
     * back to "250" when that setting is missing or empty.
     */
    private static String timeOut = "250";

    public static boolean isDockerServer = false;
    public static boolean isCRIOServer = false;
    public static boolean isPodmanServer = false;

    /**
     * Convenience overload that passes an empty host-process-argument table, so only each
     * container's own start command is matched against process patterns.
     */
    public static void decideServerDetails (ConcurrentHashMap sortListedSpecInfo, KubernetesAPI k8s, Hashtable ht_prevContainerUpTime, String containerRuntimeCliCmd, String hostKey)
    {
        decideServerDetails(sortListedSpecInfo, k8s, ht_prevContainerUpTime, containerRuntimeCliCmd, new Hashtable(), hostKey);
    }

    /**
     * Fills "Comp_type", "Container_AppPort" and possibly "serviceName" in each container's
     * Hashtable inside containerInfoMap, in place. ht_prevContainerUpTime maps container id to the
     * start time seen on an earlier pass and enables the cache. k8s is called for every container
     * that reaches the write-back step; any exception there, as everywhere in the loop body, is
     * logged and that container is left out of the validated map.
     */
    public static void decideServerDetails (ConcurrentHashMap containerInfoMap, KubernetesAPI k8s, Hashtable ht_prevContainerUpTime, String containerRuntimeCliCmd, Hashtable containerIdWithHostProcessArgsMap, String hostKey)
    {
        //Updating the discovery config in order to get the latest data
        EgDiscoveryConfigManager.getInstance().checkForUpdate ();

        // Called first because it also resets timeOut, which discoverComponent later places in
        // every probe's argument string.
        Hashtable ht_seletedServerTypes      = getSelectedCompTypes();  //getSelectedServertypes
        // The configuration tables are copied into new Hashtables, so local reads here are
        // independent of the manager's own maps.
        Hashtable ht_processPatternConfig    = new Hashtable(EgDiscoveryConfigManager.getInstance().getConzDiscoveryProcessPatterns ());
        Hashtable ht_serverTypeWithPorts     = new Hashtable(EgDiscoveryConfigManager.getInstance().getConzDiscoveryPorts ());
        Hashtable ht_serverTypeWithDiscoveryTypes = new Hashtable(EgDiscoveryConfigManager.getInstance().getConzDiscoveryTypes ());

        if (AgentLogger.discoveryLogger.isDebugEnabled())
        {
            AgentLogger.discoveryLogger.debug("{} decideServerDetails() ht_seletedServerTypes: {}, ht_processPatternConfig: {}", new Object[]{logDispStr, ht_seletedServerTypes, ht_processPatternConfig});
            AgentLogger.discoveryLogger.debug("{} decideServerDetails() ht_serverTypeWithDiscoveryTypes : {}, ht_serverTypeWithPorts: {} ", new Object[]{logDispStr, ht_serverTypeWithDiscoveryTypes, ht_serverTypeWithPorts});
            AgentLogger.discoveryLogger.debug("{} decideServerDetails() containerRuntimeCliCmd : {}, sortListedSpecInfo : {}, containerIdWithHostProcessArgsMap: {} ", new Object[]{logDispStr, containerRuntimeCliCmd, containerInfoMap, containerIdWithHostProcessArgsMap});
            AgentLogger.discoveryLogger.debug("{} decideServerDetails() ht_prevContainerUpTime : {}  ", logDispStr, ht_prevContainerUpTime);
        }

        // Keys of a ConcurrentHashMap are enumerated weakly consistently, so containers added or
        // removed during the pass do not break the loop.
        Enumeration containerKeys = containerInfoMap.keys ();

        // A null wishlist becomes empty so the containsKey checks below cannot fail; with an empty
        // wishlist no type is ever accepted.
        if (ht_seletedServerTypes == null)
            ht_seletedServerTypes = new Hashtable();

        // Collects "containerId#ports" to "types#time" for this pass. ht_prevServerTypeValidated
        // holds what earlier passes stored for the same host and is used to skip those containers.
        HashMap ht_serverTypeValidated = new HashMap();
        HashMap ht_prevServerTypeValidated = ContainerDataRepo.getContainerServerTypeValidatedInfo(hostKey);

        while (containerKeys.hasMoreElements ())
        {
            // Each container is handled inside its own try, so one malformed entry only loses that
            // container and the loop moves on.
            try
            {
                String containerId = (String) containerKeys.nextElement ();

                if (containerId == null)
                    continue;

                Hashtable containerDataHt = (Hashtable)containerInfoMap.get (containerId);

                if (containerDataHt == null)
                    continue;

                String componentType = "";
                String appPort = "";
                String disCompPort = "";
                String disCompPodName = "";
                String disCompNamespace = "";
                String serviceName = "";
                ArrayList containerPorts = null;

                ArrayList containerAppStartCmd = null;

                Object imageId = null;

                String componentTypes = "";

                String ipAddress = "";
                // Despite the name, this holds the container's start instant in epoch
                // milliseconds, as returned by getUptimeOfContainer, or 0 when StartedAt is
                // missing or cannot be parsed.
                long upTime = 0;

                // An IP that is blank after trimming is left as "", which later turns off port
                // probing for this container.
                if(containerDataHt.containsKey("IPAddress"))
                {
                    String ip = (String)containerDataHt.get("IPAddress");

                    if (ip != null && ip.trim().length() >0)
                        ipAddress = ip;
                }

                if(containerDataHt.containsKey("nameSpace"))
                    disCompNamespace = (String)containerDataHt.get("nameSpace");

                if(containerDataHt.containsKey("StartedAt"))
                {
                    String startedAt = (String)containerDataHt.get("StartedAt");

                    if (startedAt != null)
                        upTime = getUptimeOfContainer(startedAt);
                }

                if(containerDataHt.containsKey("podName"))
                    disCompPodName = (String)containerDataHt.get("podName");

                if(containerDataHt.containsKey("ContainerPort"))
                    containerPorts = (ArrayList) containerDataHt.get("ContainerPort");

                if(containerDataHt.containsKey("ContainerAppStartCmd"))
                    containerAppStartCmd = (ArrayList) containerDataHt.get("ContainerAppStartCmd");

                if(containerDataHt.containsKey("ContainerEnv"))
                    ContainerUtils.updateEnv (containerDataHt, (ArrayList) containerDataHt.get("ContainerEnv"));

                if(containerDataHt.containsKey("ContainerImage"))
                {
                    String image =(String) containerDataHt.get("ContainerImage");
                }

                // Set when the process-pattern path settles a type; it prevents the port-probing
                // fallback from running.
                boolean componentFound = false; //for particular container if component is discovered then break;

                // An empty list stands in for a missing start command, so the toString call below
                // always has something to work on.
                if(containerAppStartCmd == null)
                    containerAppStartCmd = new ArrayList();

              //Adding containerId based HostPid based Process Arguments to containerAppStart Command
                String  hostPidArguments = "";

                // Host process arguments are joined through ArrayList.toString, giving text like
                // "[java, -jar, app.jar]" that pattern matching searches as one string.
                if (containerIdWithHostProcessArgsMap != null)
                {
                    ArrayList hostPidProcessArgs = (ArrayList)containerIdWithHostProcessArgsMap.get (containerId);

                    if (hostPidProcessArgs != null)
                        hostPidArguments = hostPidProcessArgs.toString ();
                }

                if (hostPidArguments == null)
                     hostPidArguments = "";

                //Now we are merging the container start command with host process arguments
                String imageCmdprocessArguments = containerAppStartCmd.toString();

                if (imageCmdprocessArguments == null)
                    imageCmdprocessArguments = "";

                String processArguments;

                if (imageCmdprocessArguments != null)
                    processArguments = hostPidArguments + " " + imageCmdprocessArguments;
                else
                    processArguments = hostPidArguments;

                AgentLogger.discoveryLogger.debug ("{} *containerId : {} Doing CONTAINER APPS DISCOVERY - imageCmdprocessArguments : {}, hostPidProcessArgs {}", new Object[]{logDispStr, containerId, imageCmdprocessArguments, hostPidArguments});

                // -1 means there is no earlier start time for this container, either because no
                // history table was passed or because the id is not in it; either way the cache is
                // not used.
                long prevUpTime  = -1;
                Long prevUpTimeObj = new Long(-1);

                if (ht_prevContainerUpTime != null)
                    prevUpTimeObj = (Long)ht_prevContainerUpTime.get (containerId);

                if (prevUpTimeObj != null)
                    prevUpTime = prevUpTimeObj;

                // First strategy: settle the type from the command line alone, with no network
                // access.
                if (ht_processPatternConfig != null && processArguments != null && processArguments.length() > 0)
                {
                    // Both values stay null unless a cached or pattern-matched type that is on the
                    // wishlist is found.
                    String tempComponentType = null;
                    String temp_discomp_port = null;

                    //to avoid the repeatation of finding component type/port , check the last loop earlier discovered type and port
                    if (prevUpTime > 0 && upTime == prevUpTime && ht_containerAppTypes.containsKey (containerId + "#" + containerPorts))
                    {
                        // The cache is trusted only when the container has the same start time as
                        // on the last pass, so a restarted container is always detected again.
                        tempComponentType = (String)ht_containerAppTypes.get(containerId + "#" + containerPorts);
                        temp_discomp_port = (String)ht_containerAppTypes.get(containerId + "#" + containerPorts + "_Port");

                        AgentLogger.discoveryLogger.debug ("{} containerId : {} tempComponentType : {}, disCompPort : {} - [I] Retrived component type from cache ", new Object[]{logDispStr, containerId, tempComponentType, temp_discomp_port});
                    }
                    else
                    {
                        // A container already validated on an earlier pass for this host is
                        // skipped entirely; its table is not updated and it is not added to this
                        // pass's validated map.
                        if(ht_prevServerTypeValidated != null && ht_prevServerTypeValidated.containsKey(containerId + "#" + containerPorts))
                        {
                            continue;
                        }
                        else
                        {
                            // Returns the first distinct type whose pattern matched, or null when
                            // none matched.
                            String matchedServerType = getMatchedServerType(processArguments, ht_processPatternConfig, containerDataHt);

                            if(matchedServerType != null && matchedServerType.length() >0)
                            {
                                // A matched type is accepted only if it is in the discovery
                                // wishlist; otherwise tempComponentType stays null and the port
                                // path below runs.
                                boolean isAvailableInWishList = ht_seletedServerTypes.containsKey(matchedServerType);
                                AgentLogger.discoveryLogger.debug ("{} containerId : {} 1st check  {} - isAvailableInWishList : {}", new Object[]{logDispStr, containerId, matchedServerType, isAvailableInWishList});

                                if(isAvailableInWishList)
                                {
                                    tempComponentType = matchedServerType;
                                    // The configured port list for the matched type, used only
                                    // when the container exposes no ports.
                                    ArrayList portList = (ArrayList) ht_serverTypeWithPorts.get(matchedServerType);

                                    if ((tempComponentType != null) && (tempComponentType.length() >0))
                                    {
                                        if (containerPorts != null && containerPorts.size() > 0)
                                        {
                                            // The container's first exposed port becomes the
                                            // application port. The cache key uses the whole port
                                            // list, e.g. "abc#[3306, 33060]", which is the key the
                                            // cache lookup above checks.
                                            temp_discomp_port = (String)containerPorts.get (0);
                                            ht_containerAppTypes.put (containerId + "#" + containerPorts, tempComponentType);
                                            ht_containerAppTypes.put (containerId + "#" + containerPorts + "_Port", temp_discomp_port);
                                        }
                                        else if (portList != null && portList.size() > 0)
                                        {
                                            // With no exposed ports, the first configured port for
                                            // the type is used, and the entry is stored under that
                                            // configured list, e.g. "abc#[3306]".
                                            temp_discomp_port = (String)portList.get (0); // first port of wishlist
                                            ht_containerAppTypes.put (containerId + "#" + portList, tempComponentType);
                                            ht_containerAppTypes.put (containerId + "#" + portList + "_Port", temp_discomp_port);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (tempComponentType != null)
                    {
                        componentFound = true;

                        // componentTypes starts as "", so the first accepted type is stored alone
                        // and any later one would be appended after a comma.
                        if (componentTypes != null && componentTypes.length () > 0)
                            componentTypes = componentTypes + "," + tempComponentType;
                        else
                            componentTypes = tempComponentType;

                        if (temp_discomp_port != null && temp_discomp_port.length () > 0)
                            appPort = temp_discomp_port;
                    }
                }

                // Second strategy: probe the exposed ports one by one until a wishlisted type is
                // found.
                if (!componentFound)
                {
                    if (containerPorts != null && containerPorts.size () > 0)
                    {
                        int noOfPorts = containerPorts.size ();

                        for (int ci = 0; ci < noOfPorts; ci++)
                        {
                            String port = (String)containerPorts.get (ci);
                            // Both values are reset for each port so that a result from the
                            // previous port cannot leak into this one.
                            componentType = "";
                            disCompPort = "";

                            String combinedServerName = "";
                            //to avoid the repeatation of finding component type/port , check the last loop earlier dis covered type and port
                            if (prevUpTime > 0 && upTime == prevUpTime && ht_containerAppTypes.containsKey (containerId + "#" + containerPorts))
                            {
                                // On a cache hit the cached port replaces the current one, so the
                                // port stored in the cache is the one reported.
                                componentType = (String)ht_containerAppTypes.get(containerId + "#" + containerPorts);
                                disCompPort = (String)ht_containerAppTypes.get(containerId + "#" + containerPorts + "_Port");
                                port = disCompPort;

                                AgentLogger.discoveryLogger.debug ("{} containerId : {} tempComponentType : {}, disCompPort :{} - [II] Retrived component type from cache ", new Object[]{logDispStr, containerId, componentType, disCompPort});
                            }
                            else
                            {
                                // This continue only moves on to the next port. The key does not
                                // depend on the port, so every port is skipped and the container
                                // still reaches the write-back step with an empty type and port.
                                if(ht_prevServerTypeValidated != null && ht_prevServerTypeValidated.containsKey(containerId + "#" + containerPorts))
                                {
                                    continue;
                                }
                                else
                                {
                                    // Probing needs a non-empty port-to-type configuration, a
                                    // container IP and a real port; the literal text "null" counts
                                    // as no port.
                                    if ( ht_serverTypeWithPorts != null && ht_serverTypeWithPorts.size () > 0 && ipAddress != null && ipAddress.length() > 0 && port != null && port.length () > 0 && !port.trim().equalsIgnoreCase ("null"))
                                    {
                                        port = port.trim();
                                        //logic to check componentype and updating componentType
                                        combinedServerName = discoverComponent (containerDataHt, containerId, ht_serverTypeWithPorts, ipAddress, port, ht_serverTypeWithDiscoveryTypes, containerRuntimeCliCmd);

                                        if (combinedServerName != null)
                                        {
                                            StringTokenizer st_combinedServerNames = new StringTokenizer (combinedServerName, "#@#");
                                            componentType = st_combinedServerNames.nextToken ();

                                            // countTokens counts only the tokens that remain, so 2
                                            // left means the three-part form: the middle part is
                                            // dropped and the last part becomes the discovered
                                            // port.
                                            if (st_combinedServerNames.countTokens () > 1)
                                            {
                                                st_combinedServerNames.nextToken ();
                                                disCompPort = st_combinedServerNames.nextToken ();
                                            }

                                            if (componentType != null && componentType.length () > 0)
                                            {
                                                // Types that are not on the wishlist are cleared to
                                                // "", so they are neither cached nor reported.
                                                boolean isAvailableInWishList = ht_seletedServerTypes.containsKey(componentType);
                                                AgentLogger.discoveryLogger.debug ("{} containerId : {} 2st check  {} - isAvailableInWishList : {}", new Object[]{logDispStr, containerId, componentType, isAvailableInWishList});

                                                if(isAvailableInWishList)
                                                {
                                                    ht_containerAppTypes.put (containerId + "#" + port, componentType);

                                                    // The two Oracle types cache the discovered
                                                    // "ip:port" text as their port; every other type
                                                    // caches the probed port itself.
                                                    if (!componentType.equalsIgnoreCase ("Oracle_server") && !componentType.equalsIgnoreCase ("Oracle_cluster_service"))
                                                        ht_containerAppTypes.put (containerId + "#" + port + "_Port", port);
                                                    else
                                                        ht_containerAppTypes.put (containerId + "#" + port + "_Port", disCompPort);
                                                }
                                                else
                                                    componentType = "";
                                            }
                                        }
                                    }
                                }
                            }

                            // Checked again here so that types taken from the cache also pass
                            // through the wishlist before being reported.
                            boolean isAvailableInWishList = ht_seletedServerTypes.containsKey(componentType);

                            if (componentType != null && componentType.length() > 0 && isAvailableInWishList)
                            {
                                if (componentTypes != null && componentTypes.length () > 0)
                                    componentTypes = componentTypes + "," + componentType;
                                else
                                    componentTypes = componentType;

                                // For the two Oracle types the reported port is the discovered one
                                // and ":containerId" is appended, e.g. "Oracle_server:abc". Every
                                // accepted type ends the loop after the first match.
                                if (componentType.equalsIgnoreCase ("Oracle_server"))
                                {
                                    appPort = disCompPort;
                                    componentTypes = componentTypes + ":" + containerId;
                                    break;
                                }
                                else if (componentType.equalsIgnoreCase ("Oracle_cluster_service"))
                                {
                                    appPort = disCompPort;
                                    componentTypes = componentTypes + ":" + containerId;
                                    break;
                                }
                                else
                                {
                                    // Any other type reports the probed port, such as "8080".
                                    appPort = port;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (containerDataHt != null)
                {
                    // Write-back step: results go into the container's own table, which the caller
                    // keeps using after this method returns.
                    AgentLogger.discoveryLogger.debug ("{} containerId :{} Final check  componentType : {}", new Object[]{logDispStr, containerId, componentTypes});

                    if (componentTypes != null)
                        containerDataHt.put ("Comp_type", componentTypes);
                    else
                    {
                        String envVal = ContainerUtils.getContainerEnv (containerDataHt,  "EG_INSTANCE_TYPE");

                        if (envVal == null)
                        {
                            containerDataHt.put ("Comp_type", "");
                        }
                        else
                        {
                            containerDataHt.put ("Comp_type", envVal);
                        }
                    }

                    // appPort starts as "", so a container with no detected type is still given an
                    // empty "Container_AppPort".
                    if (appPort != null)
                    {
                        containerDataHt.put ("Container_AppPort", appPort);
                    }
                    else
                    {
                        String envVal = ContainerUtils.getContainerEnv (containerDataHt,  "EG_INSTANCE_PORT");

                        if (envVal != null)
                        {
                            containerDataHt.put ("Container_AppPort", envVal);
                        }
                    }

                    // The service name is looked up from namespace, pod and port; the table is
                    // only written when a name comes back.
                    String serviceName1 = k8s.getK8sServiceName (disCompNamespace, disCompPodName, appPort);

                    if (serviceName1 != null)
                        containerDataHt.put ("serviceName", serviceName1);
                }

                //add componentType to serverTypeValidated
                ht_serverTypeValidated.put (containerId + "#" + containerPorts, componentTypes + "#" + new Date ());
            }
            catch (Exception e)
            {
                // The container that failed is not added to the validated map, so the next pass
                // will try it again.
                AgentLogger.discoveryLogger.warn ("{} decideServerDetails() Exception : ", logDispStr, e);
            }
        }

        // Post-pass housekeeping: the cache is trimmed, the repository cleanup runs, and only then
        // are this pass's validated containers added.
        AgentLogger.discoveryLogger.debug ("{} decideServerDetails() ht_containerAppTypes : {}", logDispStr, ht_containerAppTypes);

        // at the end of decideServerDetails cleanup the hashtable if it grows more than 1000 entries.
        clearContainerAppTypesRepo ();
        // Runs before the update below, so the entries just collected are not affected by this
        // cleanup.
        ContainerDataRepo.cleanUpContainerServerTypeValidatedInfo(hostKey);

        // Nothing is written for a pass in which no container was decided.
        if(ht_serverTypeValidated != null && ht_serverTypeValidated.size() > 0)
            ContainerDataRepo.updateContainerServerTypeValidatedInfo(hostKey, ht_serverTypeValidated);

        AgentLogger.discoveryLogger.trace("{} decideServerDetails() serverTypeValidated : {}", logDispStr, ht_serverTypeValidated);
        AgentLogger.discoveryLogger.trace("{} decideServerDetails() ContainerDataRepo.getContainerServerTypeValidatedInfo() : {}", logDispStr, ContainerDataRepo.getContainerServerTypeValidatedInfo());
    }

    /**
     * Tells the two database types apart using the container's environment and image name; missing
     * keys count as empty.
     */
    private static boolean checkIsMariadbCompType (Hashtable containerDataHt)
    {
        ArrayList containerEnv = new ArrayList();
        String containerImage = "";

        if(containerDataHt.containsKey ("ContainerEnv"))
            containerEnv = (ArrayList) containerDataHt.get ("ContainerEnv");

        if(containerDataHt.containsKey ("ContainerImage"))
            containerImage = (String) containerDataHt.get ("ContainerImage");

        // Lowercasing the image name makes the check below case-insensitive, e.g.
        // "Library/MariaDB:10" contains "mariadb".
        containerImage = containerImage.toLowerCase ();

        // True when any environment entry contains "mariadb" ignoring case, e.g.
        // "MARIADB_ROOT_PASSWORD=x".
        if (containsString (containerEnv, "mariadb", false))
            return true;

        // ArrayList.indexOf needs an element exactly equal to "mariadb", so this only adds a case
        // the substring check above already covers.
        if (containerEnv.indexOf ("mariadb") >= 0)
            return true;

        if (containerImage.indexOf ("mariadb") >= 0)
            return true;

        return false;
    }

    /**
     * Returns the first of the distinct types whose pattern list matches processArgument, or null.
     * containerDataHt is used only to choose between the two database types and to log the
     * container id.
     */
    private static String getMatchedServerType (String processArgument, Hashtable ht_processPatternConfig, Hashtable containerDataHt)
    {
        if (ht_processPatternConfig == null || processArgument == null)
            return null;

        // Hashtable key iteration order is not insertion order, so when several types match, which
        // one is returned depends on hashing, not on the order in the configuration.
        Iterator componentItr = ht_processPatternConfig.keySet().iterator ();

        ArrayList matchedComponents = new ArrayList();

        while (componentItr.hasNext ())
        {
            try
            {
                String componentType = (String)componentItr.next ();
                ArrayList listOfAppPatterns = (ArrayList)ht_processPatternConfig.get (componentType);

                if (listOfAppPatterns != null && listOfAppPatterns.size() > 0)
                {
                    for (int ip = 0; ip < listOfAppPatterns.size(); ip++)
                    {
                        String appPattern = (String)listOfAppPatterns.get (ip);

                        // A pattern matches through the wildcard matcher or as a plain substring
                        // of the lowercased arguments. The pattern itself is not lowercased, so a
                        // pattern with capitals can only match through the wildcard path. For
                        // example, "catalina" is found in "sh -c catalina.sh start".
                        if (APMUtils.wildCardPatternMatch (processArgument, appPattern) || (processArgument.toLowerCase().indexOf(appPattern) >= 0))
                        {
                            // A match on either database type is settled by the container's image
                            // and environment, so both share one set of patterns and end up as
                            // exactly one of the two names.
                            if (componentType.equalsIgnoreCase ("MySql_server") || componentType.equalsIgnoreCase ("Maria_server"))
                            {
                                boolean isMariadbType = checkIsMariadbCompType (containerDataHt);

                                if (isMariadbType)
                                    componentType = "Maria_server"; // it is mariadb
                                else
                                    componentType = "MySql_server"; // it is mysql
                            }

                            // The list keeps each type once, even when several of its patterns
                            // match.
                            if (!matchedComponents.contains(componentType))
                                matchedComponents.add (componentType);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // A bad entry, such as a value that is not an ArrayList, is logged and skipped,
                // and the other types are still checked.
                AgentLogger.discoveryLogger.warn ("{} getMatchedServerType() Exception : ", logDispStr, ex);
            }
        }

        // The id is read only for the log line below.
        String containerId = "";

        if (containerDataHt != null)
            containerId = (String)containerDataHt.get ("containerId");

        AgentLogger.discoveryLogger.info ("{} containerId : {}, matchedComponents : {}, processArgument : {},  ", new Object[]{logDispStr, containerId, matchedComponents, processArgument});

        if (matchedComponents.size() > 0)
            return (String) matchedComponents.get (0);
        else
            return null;
    }

    /**
     * True when any element contains str as a substring; see indexOf for how case is handled.
     */
    public static boolean containsString (ArrayList array, String str, boolean isCaseSensitive)
    {
        int index = indexOf(array, str, isCaseSensitive);

        return (index >= 0);
    }

    /**
     * Returns the index of the first element that contains str, or -1 for a null or empty list.
     * When matching is case-insensitive, both sides are lowercased, so ["DB2INSTANCE=x"] with
     * "db2" gives 0.
     */
    public static int indexOf (ArrayList array, String str, boolean isCaseSensitive)
    {
        if (array != null && array.size () > 0)
        {
            for (int index=0; index<array.size(); index++)
            {
                String temp = (String) array.get(index);

                if (!isCaseSensitive)
                {
                    temp = temp.toLowerCase();
                    str = str.toLowerCase();
                }

                int ind = temp.indexOf(str);

                if (ind >= 0)
                    return index;
            }
        }

        return -1;
    }

    /**
     * Reverse lookup from port to types: every type whose configured port list contains portNum as
     * an exact string. For example, with typeA=["8080"] and typeB=["8080","8443"], port "8080"
     * gives both and "8443" gives only typeB.
     */
    private static ArrayList getServerTypeListForPort(String portNum, Hashtable ht_serverTypeWithPorts)
    {
        if (ht_serverTypeWithPorts == null || portNum == null)
            return null;

        Iterator typesItr = ht_serverTypeWithPorts.keySet().iterator ();

        ArrayList compTypeList = new ArrayList();

        while (typesItr.hasNext ())
        {
            try
            {
                String componentType = (String)typesItr.next ();
                ArrayList portList = (ArrayList)ht_serverTypeWithPorts.get (componentType);

                if (portList != null && portList.size() > 0)
                {
                    // Compared as exact strings, so " 8080" would not match "8080"; the caller
                    // trims the port first.
                    if (portList.contains (portNum))
                        compTypeList.add(componentType);
                }
            }
            catch (Exception ex)
            {
                AgentLogger.discoveryLogger.warn ("{} getServerTypeListForPort() Exception : ", logDispStr, ex);
            }
        }

        AgentLogger.discoveryLogger.debug ("{} getServerTypeListForPort() port : {}, matchedTypes : {} ", new Object[]{logDispStr, portNum, compTypeList});
        return compTypeList;
    }

    /**
     * The cache is emptied all at once, not pruned, so after it passes 1000 entries the next pass
     * detects every container again from scratch.
     */
    private static void clearContainerAppTypesRepo ()
    {
        if (ht_containerAppTypes != null && ht_containerAppTypes.size()> 1000)
            ht_containerAppTypes.clear();
    }

    /**
     * Each type configured for the port is tried with each of its discovery methods. The result is
     * the first entry of disCompTypes, which is the compType of the earliest successful method or
     * the EG_INSTANCE_TYPE value. Failing that, it is the Db2 type or the Oracle three-part text,
     * or null when nothing succeeded. Discovery side effects go into containerDataHt under
     * "discoveredBy".
     */
    public static String discoverComponent (Hashtable containerDataHt, String containerId, Hashtable ht_serverTypeWithPorts, String discoverCompIp, String discoverCompPort, Hashtable ht_serverTypeWithDiscoveryTypes, String containerRuntimeCliCmd)
    {
        String containerIdVal = "";

        if (containerDataHt != null)
            containerIdVal = (String)containerDataHt.get ("containerId");

        AgentLogger.discoveryLogger.debug ("{} contaienerId :{} discoverCompIp : {}, discoverCompPort : {}", new Object[]{logDispStr, containerIdVal, discoverCompIp, discoverCompPort});

        String disCompType = null;
        ArrayList disCompTypes = new ArrayList ();

        // With no discovery-method table, or no port, an empty table is used, so only the Db2 and
        // Oracle branches can still produce a result.
        if (ht_serverTypeWithDiscoveryTypes == null || discoverCompPort == null)
            ht_serverTypeWithDiscoveryTypes = new Hashtable();

        try
        {
            ArrayList compTypes = getServerTypeListForPort (discoverCompPort, ht_serverTypeWithPorts);
            AgentLogger.discoveryLogger.debug ("{} discoverComponent() List of server types to be verified  : {} ", logDispStr, compTypes);

            String disCompOracleServerNames = "";
            String disCompOracleServerInfo = "";
            String disCompOracleClusterServerInfo = "";

            if (compTypes != null && compTypes.size() > 0)
            {
                // Stays true until one Oracle lookup returns at least three colon-separated parts;
                // after that, any further Oracle type for this port is skipped.
                boolean exitOracleCheck = true;

                for (int ict = 0; ict < compTypes.size(); ict++)
                {
                    String compType = (String) compTypes.get(ict);

                    if (compType == null || compType.length() <= 0)
                        continue;

                    // This type is accepted only when some environment entry contains "db2"
                    // ignoring case; any failure during the check is ignored.
                    if (compType.equalsIgnoreCase ("IBM_Db2_server"))
                    {
                        try
                        {
                            ArrayList containerEnv = new ArrayList();

                            if (containerDataHt != null && containerDataHt.containsKey ("ContainerEnv"))
                                containerEnv = (ArrayList) containerDataHt.get ("ContainerEnv");

                            if (containsString (containerEnv, "db2", false))
                                disCompType = compType;
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else if (compType.equalsIgnoreCase ("Oracle_server") || compType.equalsIgnoreCase ("Oracle_cluster_service"))
                    {
                        if (!exitOracleCheck ) // Skip if already proper server is identified
                            continue;

                        String oracle = new OracleDiscoverydocker (containerRuntimeCliCmd).discoverOracle (containerId);
                        StringTokenizer stkcomp = new StringTokenizer (oracle, ":");

                        System.out.println ("[ContainerzServerTypeDecider] value is " + oracle);
                        if(stkcomp.countTokens() >= 4)
                        {
                            disCompOracleServerNames = stkcomp.nextToken ();
                            disCompOracleClusterServerInfo = stkcomp.nextToken ();
                            String disCompOracleServerIp = stkcomp.nextToken ();
                            String disCompOraclePort = stkcomp.nextToken ();
                            disCompOracleServerInfo = disCompOracleServerIp + ":" + disCompOraclePort;

                            System.out.println ("[ContainerzServerTypeDecider] discomp_oracle is " + disCompOracleServerInfo);
                            exitOracleCheck = false;
                        }

                        // countTokens counts only unread tokens, so after the four-part branch has
                        // run, this fires only if exactly three more remain.
                        if(stkcomp.countTokens() == 3)
                        {
                            disCompOracleServerNames = stkcomp.nextToken ();
                            disCompOracleClusterServerInfo = stkcomp.nextToken ();
                            disCompOracleServerInfo = stkcomp.nextToken ();
                            exitOracleCheck = false;
                        }

                        // Joined with "#@#" so that decideServerDetails can split it back into
                        // name, cluster information and address.
                        disCompType = disCompOracleServerNames + "#@#" + disCompOracleClusterServerInfo + "#@#" + disCompOracleServerInfo;
                    }
                    else
                    {
                        // The list of methods to try for this type, taken from the discovery-type
                        // configuration, e.g. ["HeaderDiscovery", "PortDiscovery"].
                        ArrayList discoveryTypes = new ArrayList();

                        if (ht_serverTypeWithDiscoveryTypes != null)
                            discoveryTypes = (ArrayList)ht_serverTypeWithDiscoveryTypes.get (compType);

                        System.out.println ("[ContainerzServerTypeDecider] compType " + compType + " discoveryTypes=>" + discoveryTypes);
                        // Created once per type and used only by the "PortDiscovery" method.
                        PortDiscovery pd = new PortDiscovery();

                        if (discoveryTypes != null && discoveryTypes.size() > 0)
                        {
                            for (int didt = 0; didt < discoveryTypes.size(); didt++)
                            {
                                String discoveredBy = (String)discoveryTypes.get (didt);
                                // A one-element array means no result: the parsing step below
                                // needs at least two entries, so methods that never assign it add
                                // nothing through that step.
                                String[] disResults = {""};
                                System.out.println ("[ContainerzServerTypeDecider] discoveryMethod=>" + discoveredBy);

                                if (discoveredBy == null)
                                {
                                    System.out.println ("[ContainerzServerTypeDecider] discoveryMethod is " + discoveredBy + " so discovery not supported");
                                }
                                else
                                {
                                    // Types identified by process pattern were already handled in
                                    // decideServerDetails, so this method adds nothing here.
                                    if (discoveredBy.equalsIgnoreCase ("ProcessPatternDiscovery"))
                                    {
                                        //nothing to be done
                                    }
                                    else if (discoveredBy.equalsIgnoreCase ("HeaderDiscovery"))
                                    {
                                        try
                                        {
                                            // Any non-null list counts as success: compType is
                                            // added first and the header results after it, so
                                            // compType is what this method returns. A non-numeric
                                            // port throws here and is logged.
                                            ArrayList headeredServerType = ContainerzHeaderChecker.checkWebServerType (discoverCompIp, Integer.parseInt(discoverCompPort));

                                            AgentLogger.discoveryLogger.info ("{} contaienerId :{} result from HeaderCheck : ", new Object[]{logDispStr, containerIdVal, headeredServerType});

                                            if(headeredServerType != null)
                                            {
                                                disCompTypes.add(compType);
                                                disCompTypes.addAll(headeredServerType);
                                                // putIfAbsent keeps the first method that succeeded
                                                // as "discoveredBy" for the container.
                                                containerDataHt.putIfAbsent ("discoveredBy", discoveredBy);
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            AgentLogger.discoveryLogger.warn ("{} discoverComponent() HeaderCheck Exception : ", logDispStr, ex);
                                        }
                                    }
                                    else if (discoveredBy.equalsIgnoreCase ("PortDiscovery"))
                                    {
                                        try
                                        {
                                            //-timeout %timeout% -server %server% -hostIp %hostip% -hostName %hostip% -port %portnum% -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false
                                            String classArguments = "-timeout " + timeOut + " -server " + compType + " -hostIp " + discoverCompIp + " -hostName " + discoverCompIp + " -port " + discoverCompPort;
                                            classArguments = classArguments + " -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false";

                                            String[] args = {compType, classArguments};

                                            // Only the argument string is passed; entries from
                                            // index 1 onward of the result are parsed below.
                                            disResults = pd.startTest (args[1]);

                                            if (disResults != null && disResults.length >= 2)
                                                containerDataHt.putIfAbsent ("discoveredBy", discoveredBy);

                                            AgentLogger.discoveryLogger.debug ("{} contaienerId : {} result for  {}  - {}  : {}", new Object[]{logDispStr, containerIdVal, discoveredBy, args[1], Arrays.asList (disResults)});
                                        }
                                        catch (Exception ex)
                                        {
                                            AgentLogger.discoveryLogger.warn ("{} discoverComponent() PortDiscovery Exception : ", logDispStr, ex);
                                        }
                                    }
                                    else if (discoveredBy.equalsIgnoreCase ("EnvDiscovery"))
                                    {
                                        // If EG_INSTANCE_TYPE is set, its value is taken as the
                                        // type directly, even if it differs from compType; the
                                        // caller still checks it against the wishlist.
                                        String value = "";
                                        String envVal = ContainerUtils.getContainerEnv (containerDataHt,  "EG_INSTANCE_TYPE");

                                        if (envVal == null)
                                        {
                                            IniFile iniFile = new IniFile (EgInstallInfo.getInstallDir()+"/agent/config/eg_containerizedapps.ini");
                                            // The value for compType is a comma-separated list of
                                            // environment variable names. Each one that is set on
                                            // the container adds compType again, so the same type
                                            // can appear more than once.
                                            value = iniFile.getValue (EgContainerzDiscoveryConfig.getDiscoveryEnvPatternSection (), compType);

                                            StringTokenizer stValue = new StringTokenizer(value, ",");
                                            while (stValue.hasMoreTokens())
                                            {
                                                String tokenValue = stValue.nextToken();

                                                if (tokenValue != null)
                                                {
                                                    envVal = ContainerUtils.getContainerEnv (containerDataHt,  tokenValue);

                                                    if (envVal == null)
                                                        continue;
                                                    else
                                                    {
                                                        disCompTypes.add(compType);
                                                        containerDataHt.putIfAbsent ("discoveredBy", discoveredBy);
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            disCompTypes.add(envVal);
                                            containerDataHt.putIfAbsent ("discoveredBy", discoveredBy);
                                        }
                                    }
                                    else
                                    {
                                        try
                                        {
                                            //-timeout %timeout% -server %server% -hostIp %hostip% -hostName %hostip% -port %portnum% -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false
                                            String disClass = "com.eg." + discoveredBy;

                                            // Reflective fallback: any other method name is turned
                                            // into a class name under com.eg, e.g. "SomeCheck"
                                            // becomes "com.eg.SomeCheck", and receives the same
                                            // style of argument string as PortDiscovery.
                                            String classArguments = "-timeout " + timeOut + " -server " + compType + " -hostIp " + discoverCompIp + " -hostName " + discoverCompIp + " -port " + discoverCompPort;
                                            classArguments = classArguments + "  -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false";

                                            String[] arg = {disClass, classArguments};

                                            System.out.println ("[ContainerzServerTypeDecider sarg1 = " + disClass + " arg2 = " + classArguments);
                                            // Returns {""} when the class or its startTest method
                                            // cannot be loaded or run, so failures read as no
                                            // result.
                                            disResults = loadDiscoverClass(arg);

                                            if (disResults != null && disResults.length >= 2)
                                                containerDataHt.putIfAbsent ("discoveredBy", discoveredBy);

                                            AgentLogger.discoveryLogger.debug ("{} discoverComponent() contaienerId :{} result for  {}  - {} {} : {}", new Object[]{logDispStr, containerIdVal, discoveredBy, arg[0], arg[1], Arrays.asList (disResults)});
                                            System.out.println ("[ContainerzServerTypeDecider arg1 = " + disClass + "\tfinaldiscoverOutput =" + disResults);

                                        }
                                        catch (Exception e)
                                        {
                                            AgentLogger.discoveryLogger.warn ("{} {} Exception : ", new Object[]{logDispStr, discoveredBy, e});
                                        }
                                    }

                                    if (disResults != null && disResults.length >= 2)
                                    {
                                        ArrayList arrayList = new ArrayList ();

                                        for (int dsr = 1; dsr < disResults.length; dsr++)
                                        {
                                            String compline = disResults [dsr];
                                            System.out.println (" [ContainerzServerTypeDecidersdiscovercompline " + compline);

                                            if (compline != null && compline.indexOf (":") > 0)
                                            {
                                                disCompType = compline.substring (0, compline.indexOf (":"));
                                                arrayList.add (disCompType);
                                                containerDataHt.putIfAbsent ("discoveredBy", discoveredBy);
                                            }
                                        }

                                        // compType is added before the parsed names, so a
                                        // successful probe makes this method return the configured
                                        // type, not the parsed one.
                                        if (arrayList.size() > 0)
                                        {
                                            disCompTypes.add(compType);
                                            disCompTypes.addAll(arrayList);
                                        }

                                        AgentLogger.discoveryLogger.debug ("{} result for  {} : {}", new Object[]{logDispStr, discoveredBy, arrayList});
                                    }
                                }
                            } // looping different disCovery types
                        } // if (discoveryTypes != null && discoveryTypes .size() > 0)
                    }
                }// looping of discovered server types
            }	//if compTypes != null ....
        }
        catch (Exception e)
        {
            AgentLogger.discoveryLogger.warn ("{} discoverComponent() Exception : ", logDispStr, e);
        } // END OF COMPONETN discovery process

        // Logged together so that every method's contribution for this container appears in one
        // line.
        AgentLogger.discoveryLogger.info ("{} contaienerId :{}, result from [All Discovery Methods] : {}", new Object[]{logDispStr, containerIdVal, disCompTypes});

        // The first entry wins, so the order of types in compTypes and of methods in each list
        // decides the result when more than one succeeds.
        if (disCompTypes.size() > 0)
        {
            return (String) disCompTypes.get (0);
        }

        // Only reached when no method added to the list: this is then the Db2 type, the Oracle
        // three-part text, or null.
        return disCompType;
    }

    /**
     * Loads the class named in arg[0] with Class.forName and instantiates it through its public
     * no-argument constructor. It then calls that instance's startTest method with the single
     * string in arg[1]. Any failure is logged and {""} is returned, while a null returned by
     * startTest is passed through as null.
     */
    public static String[] loadDiscoverClass (String[] arg)
    {
        Class discoverClass = null;
        Method discoverClassMethod = null;
        Object inst = null;
        String[] finaldiscoverOutput = {""};

        try
        {
            discoverClass = Class.forName (arg[0]);
            inst = discoverClass.newInstance ();
            discoverClassMethod = findDiscoverMethod (discoverClass);

            String[] finaldiscoverArgs = {arg[1]};
            finaldiscoverOutput = (String[]) discoverClassMethod.invoke (inst, finaldiscoverArgs);
        }
        catch (Exception ex)
        {
            AgentLogger.discoveryLogger.warn ("{} loadDiscoverClass() Exception : ", logDispStr, ex);
        }

        return finaldiscoverOutput;
    }

    /**
     * Returns the first public method named "startTest", inherited ones included, or null.
     * Parameter types are not checked, and getMethods has no defined order, so with overloads the
     * one chosen is not predictable.
     */
    public static Method findDiscoverMethod (Class DiscoverClass)
    {
        try
        {
            Method[] methods = DiscoverClass.getMethods ();

            for (int i = 0; i < methods.length; i++)
            {
                if (methods [i].getName().equals ("startTest"))
                   return  methods[i];
            }

            return  null;
        }
        catch (Exception e)
        {
            AgentLogger.discoveryLogger.warn ("{} findDiscoverMethod() Exception : ", logDispStr, e);
            return null;
        }
    }

    /**
     * Reads CONTAINER_PROCESS_MAPPING lines of the form "name=type,... -port p1:p2" from
     * eg_tests.ini. It returns a table keyed by the lowercased type, whose values are [name,
     * portList]. For example, "Web=WebType,x -port 80:443" gives "webtype" mapped to ["Web",
     * ["80","443"]]. Returns null when the section is missing or empty.
     */
    public static Hashtable getProcessPatterns ()
    {
        IniFile iniFile = new IniFile (EgInstallInfo.getInstallDir () + "/agent/config/eg_tests.ini");
        String lineArguments [] = iniFile.getLinesUnderSubject ("CONTAINER_PROCESS_MAPPING");

        if (lineArguments == null || lineArguments.length == 0)
            return null;

        Hashtable ht_processPatternConfig = new Hashtable();

        for (int i=0; i<lineArguments.length; i++)
        {
            String line = lineArguments[i];

            if (line == null || line.length() == 0)
                continue;

            if (line != null && line.indexOf ("=") > 0)
            {
                String disComponentName = "";
                String disComponentType = "";
                String port = "";

                String portSearchKeyWord = "-port";

                int equalSiginIndex = line.indexOf ("=");

                ArrayList portList = new ArrayList();

                disComponentName = line.substring (0, equalSiginIndex);

                int firstCommaIndex = line.indexOf (",");
                // The type is the text between '=' and the first comma, so each line needs a comma
                // after the '='.
                disComponentType = line.substring(equalSiginIndex + 1, firstCommaIndex);

                int portSearcInitIndex = line.toLowerCase ().indexOf (portSearchKeyWord);

                // Everything after "-port" is the port text; a value of "null" produces an empty
                // port list.
                port = line.substring (portSearcInitIndex+portSearchKeyWord.length ());

                if (disComponentType == null && (port == null || port.equalsIgnoreCase ("null")))
                    continue;

                port = port.trim();
                ArrayList disComponentPortsList = new ArrayList();

                if (!port.equalsIgnoreCase ("null"))
                {
                    if (port.indexOf (":") > 0)
                    {
                        StringTokenizer stPort = new StringTokenizer (port, ":");

                        while (stPort.hasMoreTokens ())
                        {
                            String tempPort = stPort.nextToken ();

                            if (tempPort != null)
                                disComponentPortsList.add(tempPort);
                        }
                    }
                    else
                    {
                        disComponentPortsList.add(port);
                    }
                }

                ArrayList valueList = new ArrayList(2);
                valueList.add (disComponentName);
                valueList.add (disComponentPortsList);

                // A later line with the same type, ignoring case, replaces the earlier one.
                ht_processPatternConfig.put (disComponentType.toLowerCase(), valueList);
            }
        }

        return ht_processPatternConfig;
    }

    /**
     * Returns a copy of the discovery wishlist from the configuration manager. As a side effect it
     * reloads timeOut from eg_agentTests.ini, falling back to "250".
     */
    public static Hashtable getSelectedCompTypes()
    {
        IniFile iniFile = new IniFile (EgInstallInfo.getInstallDir () + "/agent/config/eg_agentTests.ini");
        timeOut = iniFile.getValue ("AGENT_SETTINGS", "DiscTimeout");

        if (timeOut == null || timeOut.length () <= 0)
            timeOut = "250";

        Hashtable ht_discoveryWishList  = new Hashtable(EgDiscoveryConfigManager.getInstance().getConzDiscoveryWishList ());

        return ht_discoveryWishList;
    }

    /**
     * Builds an index from each port to a table that maps component name to [type, raw port text].
     * Lines starting with "format" or "#" are skipped, and so are entries whose type is
     * "NoDiscovery" or whose port is "null". For example, "A=t1,x -port 80:443" puts {A: [t1,
     * "80:443"]} under both "80" and "443".
     */
    private static Hashtable getComponentWithPort(ArrayList compWitPortList)
    {
        if (compWitPortList == null || compWitPortList.size() == 0)
            return null;

        Hashtable htComponentPorts = new Hashtable();

        for (int cll = 0; cll < compWitPortList.size(); cll++)
        {
            String line = (String) compWitPortList.get (cll);

            if (line == null || line.length () == 0  || line.toLowerCase ().startsWith ("format"))
                continue;

            if (line.startsWith ("#")) //Ignoring the comments lines
                continue;

            if (line != null && line.indexOf ("=") > 0)
            {
                String disComponentName = "";
                String disComponentType = "";
                String port = "";

                String portSearchKeyWord = "-port";

                int equalSiginIndex = line.indexOf ("=");

                ArrayList portList = new ArrayList();

                disComponentName = line.substring (0, equalSiginIndex);

                int firstCommaIndex = line.indexOf (",");
                disComponentType = line.substring(equalSiginIndex + 1, firstCommaIndex);

                int portSearcInitIndex = line.toLowerCase ().indexOf (portSearchKeyWord);

                port = line.substring (portSearcInitIndex+portSearchKeyWord.length ());

                if (disComponentType == null || disComponentType.equalsIgnoreCase ("NoDiscovery") || port == null || port.equalsIgnoreCase ("null"))
                    continue;

                port = port.trim();
                ArrayList disComponentPortsList = new ArrayList();

                // A colon-separated port list registers the same entry under each listed port, so
                // one line can appear under several keys.
                if (port.indexOf (":") > 0)
                {
                    StringTokenizer stPort = new StringTokenizer (port, ":");

                    while (stPort.hasMoreTokens ())
                    {
                        String tempPort = stPort.nextToken ();

                        if (tempPort != null)
                        {
                            if (htComponentPorts.containsKey (tempPort))
                            {
                                Hashtable htPrevCompWithPort = (Hashtable)htComponentPorts.get (tempPort);

                                if (htPrevCompWithPort == null)
                                    htPrevCompWithPort = new Hashtable();

                                ArrayList valueList = new ArrayList(2);
                                valueList.add (disComponentType);
                                valueList.add (port);

                                // Entries under one port are keyed by component name, so a later
                                // line with the same name replaces the earlier one for that port.
                                htPrevCompWithPort.put (disComponentName, valueList);
                                htComponentPorts.put (tempPort, htPrevCompWithPort);
                            }
                            else
                            {
                                Hashtable htPrevCompWithPort = new Hashtable();

                                ArrayList valueList = new ArrayList(2);
                                valueList.add (disComponentType);
                                valueList.add (port);

                                htPrevCompWithPort.put (disComponentName, valueList);
                                htComponentPorts.put (tempPort, htPrevCompWithPort);
                            }
                        }
                    }
                }
                else
                {
                    // Single-port case: same merge as above, with the whole trimmed port text as
                    // the key.
                    if (htComponentPorts.containsKey (port))
                    {
                        Hashtable htPrevCompWithPort = (Hashtable)htComponentPorts.get (port);

                        if (htPrevCompWithPort == null)
                            htPrevCompWithPort = new Hashtable();

                        ArrayList valueList = new ArrayList(2);
                        valueList.add (disComponentType);
                        valueList.add (port);

                        htPrevCompWithPort.put (disComponentName, valueList);
                        htComponentPorts.put (port, htPrevCompWithPort);
                    }
                    else
                    {
                        Hashtable htPrevCompWithPort = new Hashtable();

                        ArrayList valueList = new ArrayList(2);
                        valueList.add (disComponentType);
                        valueList.add (port);

                        htPrevCompWithPort.put (disComponentName, valueList);
                        htComponentPorts.put (port, htPrevCompWithPort);
                    }
                }
            }
        }

        return htComponentPorts;
    }

    /**
     * Parses the container's start timestamp, including milliseconds, as UTC and returns it in
     * epoch milliseconds, or 0 on any parse failure, null included. The 'Z' is matched as a
     * literal, so no zone suffix is read, and text without 'Z' is also taken as UTC.
     */
    public static long getUptimeOfContainer (String containerStartedAt)
    {
        DateFormat containerStartAtFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        // Timestamps without the trailing 'Z' use the same pattern minus the literal, so both
        // forms parse.
        if (containerStartedAt != null && !containerStartedAt.contains ("Z"))
            containerStartAtFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

        // Fixing UTC keeps the result independent of the agent host's default time zone.
        containerStartAtFormat.setTimeZone (TimeZone.getTimeZone("UTC"));

        java.util.Date containerUpDate = null;

        try
        {
            containerUpDate = containerStartAtFormat.parse(containerStartedAt);
        }
        catch(Exception ex)
        {
            AgentLogger.discoveryLogger.warn ("{} getRunContainerData() Exception : ", logDispStr, ex);
        }

        long runtimeOfcontainer = 0;

        if (containerUpDate != null)
        {
            runtimeOfcontainer = containerUpDate.getTime ();
        }

        return runtimeOfcontainer;
    }

    /**
     * Manual check: loads the discovery configuration, sets the "eg.discovery.spec" system
     * property, matches one sample command line and prints the type found, or null.
     */
    public static void main (String[] args)
    {
        EgContainerzDiscoveryConfig.init ();

        String deploySpec = "ON-PREM_CONTAINER-ENV_PRIVATE-CLOUD";
        System.setProperty("eg.discovery.spec",deploySpec);
        // An empty container table means the database-type check sees no environment or image, so
        // a database pattern match would resolve to "MySql_server".
        String aa = getMatchedServerType ("sh -c catalina.sh start", new Hashtable(EgDiscoveryConfigManager.getInstance().getConzDiscoveryProcessPatterns()), new Hashtable());
        System.out.println (aa);
    }
}
