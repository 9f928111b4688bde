package unnamed;

import com.eg.EgInstallInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.AgentLogger;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.MSSQLDiscovery;
import com.eg.NoDiscovery;
import com.eg.PortDiscovery;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Discovers the servers running on this host and its addresses, records them in
 * eg_agentdiscover.ini and uploads the results to the manager. The static tables are shared by
 * every instance.
 */
public class AgentDiscovery extends Thread {

    private static EgMainAgent parent = null;
    private static Hashtable ipHostTable = new Hashtable();
    private static ArrayList removedList = new ArrayList();
    private static ArrayList al_OSServerTypes = new ArrayList();
    IniFile discoverAgentsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini", true);

    EgAgentExtDiscovery discovery = null;

    String timeOut;

    public long updatePeriod;

    String[] ipAddresses;

    int responseCode;

    int contactManagerCount = 0;

    boolean isSuccessfullSent = true;

    boolean isRediscoverPeriodReached = false;

    ArrayList discoverResult = new ArrayList();

    Hashtable ht_discoverResults = new Hashtable();

    Hashtable mappintDetailsTable = new Hashtable();

    String hostName = "";

    String extHostIP = "";

    boolean connectListenPort = false;

    private String isPortBased = "false";

    private String isNonPortBased = "false";

    private String isDependencyBased = "false";

    private ArrayList selectedServerTypeList = null;

    private ArrayList extEnabledServerList = null;

    boolean discoverBasedOnPriority = true;

    boolean considerDependentComponents = false;

    boolean lowPriorityDepedencyRequired = false;

    ArrayList grpList = null;

    private ArrayList aggregateServerTypeList = null;

    private boolean isSpecialCaseForAggregate = false;

    boolean discoverOnlyOs = false;

    boolean discoverOsNoApps = true;

    boolean isDiscoveryDebugEnabled = false;

    ArrayList grpCompList = null;

    private String isTopoDiscoveryEnabled = "false";

    boolean isRunDiscoveryInDesktop = false;

    /**
     * One discovery run: filter the addresses, probe each one, then upload the result in the
     * finally block and reset the state for the next run.
     */
    public void startDiscover() {
        String osType = "";

        responseCode = 0;

        String hostName1[] = {""};


        EgMainAgent parent = AgentDiscovery.parent;

        String allIps[] = EgMainAgent.ipAddresses;
        // Keep usable addresses, preferring IPv4 over IPv6

        ArrayList ipList = new ArrayList();

        ArrayList ip4List = new ArrayList();

        ArrayList ip6List = new ArrayList();


        for(int loop = 0; loop < allIps.length; loop++) {
            String ipValue = allIps[loop].trim();

            // Skips 127.x loopback, 169.254.x link-local and the IPv6 loopback. The value is
            // trimmed first, so the null check cannot catch a null array entry.
            if(ipValue != null && !ipValue.startsWith("127.") && !ipValue.startsWith("169.254.") && !ipValue.startsWith("0:0:0:0:0:0:0:1")) {
                if(IPV6Helper.validateIPV4(ipValue)) {
                    ip4List.add(ipValue);
                } else if(IPV6Helper.validateIPV6(ipValue)) {
                    ip6List.add(ipValue);
                } else ipList.add(ipValue);
            }
        }

        // IPv6 addresses are used only when no IPv4 address survived the filter; one valid IPv4
        // address drops every IPv6 one. Entries that are neither IPv4 nor IPv6 are always kept,
        // and they come before the chosen family.
        if(ip4List != null && ip4List.size() > 0) ipList.addAll(ip4List);
        else if(ip6List != null && ip6List.size() > 0) ipList.addAll(ip6List);

        int lenIP = ipList.size();

        ipAddresses = new String[lenIP];

        for(int loop = 0; loop < lenIP; loop++) {
            String ipValue = (String)ipList.get(loop);
            ipAddresses[loop] = ipValue;
        }

        System.out.println(new Date() + "=========== Agent Discovery Started ==============");

        if(isDiscoveryDebugEnabled) {
            writeToDiscoveryDebugLog("======= Agent Discovery Started ========");
        }

        boolean anyCompAvailForThisAgent = anyCompAvailForThisAgent();

        boolean isInternal = false;

        String agentType = "";

        try {

            String tests_inifile = EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini";
            IniFile iniObj = new IniFile(tests_inifile);
            String externalDiscovery_inifile = EgInstallInfo.getInstallDir() + "/agent/config/eg_externalDiscovery.ini";
            IniFile extIni = new IniFile(externalDiscovery_inifile);

            String serTypesAndClasses[] = iniObj.getLinesUnderSubject("AGENT_DISCOVERY");

            timeOut = iniObj.getValue("AGENT_SETTINGS", "DiscTimeout");

            assignNickNameForIps();

            // Agent type from eg_agentmisc.ini
            String miscIniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini";
            IniFile miscIniObj = new IniFile(miscIniFile);
            agentType = miscIniObj.getValue("MISC_ARGS", "agentType");
            if(agentType != null && agentType.equalsIgnoreCase("Internal"))
                isInternal = true;

            PortDiscovery obj = new PortDiscovery();
            NoDiscovery noObj = new NoDiscovery();

            String vars[] = iniObj.getVariables("AGENT_DISCOVERY");

            selectedServerTypeList = new ArrayList();

            if(vars != null && vars.length > 0) {
                int size = vars.length;

                for(int loop = 0; loop < size; loop++) {
                    String valueStr = vars[loop];

                    if(valueStr != null && valueStr.equals("Format:serverType")) continue;
                    else {
                        selectedServerTypeList.add(valueStr);
                    }
                }
            }

            if(considerDependentComponents) {
                String depedentCompLines[] = iniObj.getLinesUnderSubject("DEPENDENT_COMPONENTS");
                addDependencyServerTypes(depedentCompLines);
            }

            ArrayList confLowPriDepedtypeList = new ArrayList();

            String lowPriorityDepedencyProp[] = iniObj.getVariables("LOW_PRIORITY_DEPEDENTENCY_MAPPING");

            if(lowPriorityDepedencyProp != null && lowPriorityDepedencyProp.length > 0) {
                int len = lowPriorityDepedencyProp.length;

                for(int loop = 0; loop < len; loop++) {
                    String value = lowPriorityDepedencyProp[loop];
                    confLowPriDepedtypeList.add(value);
                }
            }

            // In aggregate mode only the aggregate types are probed, replacing the configured list
            // and any dependent types added above.
            if(isSpecialCaseForAggregate) {
                selectedServerTypeList = new ArrayList();
                if(aggregateServerTypeList != null && aggregateServerTypeList.size() > 0) {
                    selectedServerTypeList.addAll(aggregateServerTypeList);
                }
            }

            // The helper gets the address list after filtering, so it never sees loopback or
            // link-local addresses.
            AgentDiscoveryHelper helper = new AgentDiscoveryHelper("agent", ipAddresses, selectedServerTypeList,
                    confLowPriDepedtypeList, lowPriorityDepedencyRequired);

            boolean kvmServerFound = false;

            boolean dockerServerFound = false;
            boolean crioServerFound = false;
            boolean podmanServerFound = false;

            grpList = new ArrayList();

            String networkId = "";

            boolean isWindows = false;

            boolean isDesktopOs = true;

            String osName = System.getProperty("os.name").toLowerCase();
            if(osName != null && osName.indexOf("win") > -1) {
                isWindows = true;
                // Any Windows name is treated as a desktop unless it contains one of these server
                // years or "server". The checks use > 0 rather than >= 0, which is enough because
                // the name already contains "win" before them.
                if(osName.indexOf("2008") > 0 || osName.indexOf("2012") > 0
                        || osName.indexOf("2016") > 0 || osName.indexOf("2019") > 0
                        || osName.indexOf("2022") > 0 || osName.indexOf("server") > 0) isDesktopOs = false;
            } else {
                isWindows = false;

                isDesktopOs = true;

            }

            for(int ipIndex = 0; ipIndex < ipAddresses.length; ipIndex++) {

                // A Windows desktop host is only registered as a client desktop
                if(!isRunDiscoveryInDesktop && isWindows && isDesktopOs) {

                    if(!anyCompAvailForThisAgent && isInternal) {
                        preUpdateDiscoverIni("Client_desktop", ipAddresses[ipIndex],
                                "NULL");
                    }

                    break;
                }

                // In OS-only mode the OS type is found once, at index 0, and only an internal
                // agent with no components records it for each address. Nothing else runs.
                if(discoverOnlyOs) {
                    if(ipIndex == 0) osType = getOperatingSytem();
                    if(osType != null && osType.length() > 0 && !anyCompAvailForThisAgent && isInternal) {
                        preUpdateDiscoverIni(osType, ipAddresses[ipIndex], "NULL");
                    }
                    continue;
                }

                // The OS type, container probes and helper component discovery run only for the
                // first address. Their flags and osType are then reused for every later address.
                if(ipIndex == 0) {

                    if(osType == null || osType.length() <= 0) osType = getOperatingSytem();

                    if(osType.equalsIgnoreCase("Windows_server") && getServiceType("Dfs")) osType = "MS_file_server";

                    AdditionalDiscoveryHelper addiDiscoveryHelper = new AdditionalDiscoveryHelper();
                    String container = System.getenv("EG_CONTAINER_RUNTIME");
                    String containerRunTimeValidatedFrom = "NONE";

                    // A runtime named in EG_CONTAINER_RUNTIME is probed first, matched without
                    // regard to case. If that probe fails, or the variable is empty or unknown,
                    // the fallback below probes every runtime in turn.
                    if(container != null && container.length() > 0){
                        if(container.equalsIgnoreCase("crio")) {
                            crioServerFound = addiDiscoveryHelper.crioDiscovery();
                        } else if(container.equalsIgnoreCase("docker")) {
                            dockerServerFound = addiDiscoveryHelper.dockerDiscovery();
                        } else if(container.equalsIgnoreCase("podman")) {
                            podmanServerFound = addiDiscoveryHelper.podmanDiscovery();
                        }
                    containerRunTimeValidatedFrom = "ENV-" + container;
                    }

                    // The fallback order is crio, docker, podman, stopping at the first hit. KVM
                    // is probed only when crio was not found and podman was not found. When docker
                    // is found podman is never probed, so KVM is still probed in that case too.
                    if(!crioServerFound && !dockerServerFound && !podmanServerFound) {
                        containerRunTimeValidatedFrom = "DISCOVERY";
                        crioServerFound = addiDiscoveryHelper.crioDiscovery();
                        if(!crioServerFound) {
                            dockerServerFound = addiDiscoveryHelper.dockerDiscovery();
                            if(!dockerServerFound) {
                                podmanServerFound = addiDiscoveryHelper.podmanDiscovery();
                            }
                            if(!podmanServerFound)
                                kvmServerFound = addiDiscoveryHelper.kvmDiscovery();
                        }
                    }
                    AgentLogger.eventLogger.debug("{} contaniner environment EG_CONTAINER_RUNTIME : {}, containerRunTimeValidatedFrom : {} ","[AgentDiscovery]", container, containerRunTimeValidatedFrom);

                    ArrayList wmiServers = helper.componentDiscover(osType, hostName,
                            ipAddresses[ipIndex]);

                    if(wmiServers != null && wmiServers.size() > 0) {
                        for(int wmiIndex = 0; wmiIndex < wmiServers.size(); wmiIndex++) {
                            String data = (String)wmiServers.get(wmiIndex);
                            if(data != null) {
                                // Results have the form "key=type,ip,name,port,..." and need at
                                // least 4 tokens to be used. The name is passed on only when it
                                // differs from the IP.
                                String serData = data.substring(data.indexOf("=") + 1);

                                StringTokenizer strTokWMI = new StringTokenizer(serData, ",");

                                int countWMI = strTokWMI.countTokens();
                                if(countWMI >= 4) {
                                    String server = strTokWMI.nextToken();
                                    String ip = strTokWMI.nextToken();
                                    String serverName = strTokWMI.nextToken();
                                    String port = strTokWMI.nextToken();

                                    // Server types in al_OSServerTypes are recorded only by an
                                    // internal agent, and only for the address being processed.
                                    // Other types are recorded for any address in the result.
                                    if(al_OSServerTypes.contains(server)
                                            && ip.equalsIgnoreCase(ipAddresses[ipIndex])) {
                                        if(isInternal) {
                                            if(ip.equals(serverName)) preUpdateDiscoverIni(server,
                                                    ip, port);
                                            else preUpdateDiscoverIni(server, ip, port,
                                                    serverName);
                                        }
                                    } else {
                                        if(ip.equals(serverName)) preUpdateDiscoverIni(server, ip,
                                                port);
                                        else preUpdateDiscoverIni(server, ip, port, serverName);
                                    }
                                }
                            }
                        }
                    }
                }

                if(kvmServerFound) {
                    preUpdateDiscoverIni("KVM_server", ipAddresses[ipIndex],
                            "NULL");
                    preUpdateDiscoverIni("KVM_vdi_server", ipAddresses[ipIndex],
                            "NULL");
                }

                if(dockerServerFound || crioServerFound || podmanServerFound) {

                    // The gateway is looked up once, at the first address, and the same networkId
                    // is reused to filter every address.
                    if(ipIndex == 0) {
                        networkId = getValidGatewayIp();
                    }

                    if(networkId != null && networkId.length() > 0) {
                        networkId = networkId.trim();

                        if(networkId.length() >= 7) {
                            String bridgeShort = networkId.substring(0, 6);
                            String bridgeAlter = networkId.substring(0, 4);
                            if(!ipAddresses[ipIndex].startsWith(bridgeShort)
                                    && !ipAddresses[ipIndex].startsWith(bridgeAlter)) continue;
                        }

                    }

                    // This address is never registered as a container host, and it also skips the
                    // per-class discovery below.
                    if(ipAddresses[ipIndex].trim().equalsIgnoreCase("192.168.122.1")) continue;

                    // Only one container type is recorded per address, in the order docker, crio,
                    // podman. The continue means a container host address never runs the per-class
                    // discovery loop.
                    if(dockerServerFound) {
                        preUpdateDiscoverIni("Docker_server", ipAddresses[ipIndex], "2375");
                        AgentLogger.eventLogger.info("{} {}:{}:2375 component has been discovered..","[AgentDiscovery]","Docker_server", ipAddresses[ipIndex]);
                        continue;
                    }
                    else if(crioServerFound) {
                        preUpdateDiscoverIni("CORE_OS",ipAddresses[ipIndex], "2379");
                        AgentLogger.eventLogger.info("{} CORE_OS:{}:2379 component has been discovered..","[AgentDiscovery]", ipAddresses[ipIndex]);
                        continue;
                    } else if(podmanServerFound) {
                        preUpdateDiscoverIni("PODMAN_SERVER",ipAddresses[ipIndex], "NULL");
                        AgentLogger.eventLogger.info("{} PODMAN_SERVER:{}:NULL component has been discovered..","[AgentDiscovery]", ipAddresses[ipIndex]);
                        continue;
                    }

                }

                // portVsClass is created anew for each address, so the de-duplication below
                // applies within one address only.
                Hashtable portVsClass = new Hashtable();

                grpCompList = new ArrayList();

                boolean isDDCFound = false;

                boolean isXenAppFound = false;

                String grpStr = "";

                String siteStr = "";

                String domainName = "";

                // Index 0 is skipped, so the first AGENT_DISCOVERY line is never used as a server
                // type. Each line must have the form "name=Class,... port": the class is taken up
                // to the first comma and the port from the first space to the end. A line without
                // "=", "," or a space throws, which ends the try block. The finally block then
                // still runs.
                for(int i = 1; i < serTypesAndClasses.length; i++) {
                    String serverName = serTypesAndClasses[i].substring(0, serTypesAndClasses[i]
                            .indexOf("="));

                    String className = serTypesAndClasses[i].substring(serTypesAndClasses[i]
                            .indexOf("=") + 1, serTypesAndClasses[i].indexOf(","));

                    String portNoAndTestReq = serTypesAndClasses[i].substring(serTypesAndClasses[i]
                            .indexOf(" "), serTypesAndClasses[i].length());
                    if(portNoAndTestReq != null) {
                        portNoAndTestReq = portNoAndTestReq.trim();
                    }
                    if(className != null) {
                        className = className.trim();
                    }

                    if(className.equalsIgnoreCase("PortDiscovery")) {

                        // A port of "null" means no port probe is run for this server type.
                        if(!portNoAndTestReq.equalsIgnoreCase("null")) {

                            String argument[] = new String[2];

                            argument[0] = className;

                            String arg = "-timeout " + timeOut + " -server " + serverName
                                    + " -hostIp " + ipAddresses[ipIndex] + " -hostName "
                                    + ipAddresses[ipIndex] + " -port " + portNoAndTestReq
                                    + " -fromAgentDiscovery true -isPortBased " + isPortBased + " -isNonPortBased "
                                    + isNonPortBased + " -isDependencyBased " + isDependencyBased;

                            argument[1] = arg;

                            String results[] = obj.startTest(argument[1]);

                            if(results != null && results.length >= 2) {
                                for(int loop = 1; loop < results.length; loop++) {

                                    // In aggregate mode port-based results are not recorded.
                                    if(results[loop] != null && !isSpecialCaseForAggregate) {

                                        // Each result is expected to look like
                                        // "type:...:value=...". The type comes before the first
                                        // colon and the value after the last colon before "=". For
                                        // example, "A:x:8080=y" gives type "A" and value "8080". A
                                        // result without ":" or "=" throws.
                                        String newServerType = results[loop].substring(0, results[loop]
                                                .indexOf(":"));

                                        String valueOfCompo = results[loop].substring(0, results[loop]
                                                .indexOf("="));
                                        valueOfCompo = valueOfCompo.substring(valueOfCompo.lastIndexOf(":") + 1,
                                                valueOfCompo.length());

                                        if(al_OSServerTypes.contains(newServerType)) {
                                            if(isInternal) preUpdateDiscoverIni(newServerType,
                                                    ipAddresses[ipIndex], valueOfCompo);
                                        } else {
                                            preUpdateDiscoverIni(newServerType, ipAddresses[ipIndex],
                                                    valueOfCompo);
                                        }

                                    }

                                }

                            }

                        }

                    } else if(className.equalsIgnoreCase("NoDiscovery")) {

                        String argument = "nothing";

                        String results[] = noObj.startTest(argument);

                        if(results != null && results.length >= 2) {
                            if(results[1] != null) {
                                preUpdateDiscoverIni(serverName, ipAddresses[ipIndex], "0");
                            }
                        }

                    } else if(!portNoAndTestReq.equalsIgnoreCase("null")
                            || serverName.equals("Network_node")) {

                        boolean isMSSQLDiscovery = false;

                        if(className != null && className.equalsIgnoreCase("MSSQLDiscovery")) {
                            isMSSQLDiscovery = true;
                        }

                        // A class and port pair is probed once per address; later server types
                        // with the same pair are skipped. ServiceBaseDiscovery is exempt because
                        // it is run for every line.
                        if(!className.equalsIgnoreCase("ServiceBaseDiscovery")) {
                            String classAndPort = className + portNoAndTestReq;
                            if(portVsClass.containsKey(classAndPort)) continue;
                            portVsClass.put(classAndPort, new Integer(1));
                        }

                        String matchClass = "com.eg." + className;

                        String arguments = "-timeout " + timeOut + " -server " + serverName
                                + " -hostIp " + ipAddresses[ipIndex] + " -hostName "
                                + ipAddresses[ipIndex] + " -port " + portNoAndTestReq;

                        arguments += " -fromAgentDiscovery true -isPortBased " + isPortBased + " -isNonPortBased "
                                + isNonPortBased + " -isDependencyBased " + isDependencyBased;

                        String argument[] = {matchClass, arguments};

                        String results[] = loadDiscoverClass(argument);

                        if(results != null && results.length >= 2) {

                            // The DDC name and port are static fields that the discovery class
                            // fills in. A non-empty name marks this address as hosting a delivery
                            // controller.
                            String ddcrptName = AgentDiscoveryHelper.ddcrptName;

                            String ddc_ComPort = AgentDiscoveryHelper.ddcCompPort;

                            if(ddcrptName != null && ddcrptName.length() > 0) {
                                grpStr = "Citrix_XcXenDesktop_server:" + ddcrptName + ":"
                                        + ddc_ComPort;
                                try {
                                    // The domain is whatever follows the first dot of the
                                    // canonical host name; for example, "h.corp.local" gives
                                    // "corp.local". A lookup failure leaves the previous value in
                                    // place.
                                    domainName = InetAddress.getLocalHost().getCanonicalHostName();
                                    if(domainName != null && domainName.indexOf(".") >= 0) {
                                        domainName = domainName.substring(domainName.indexOf(".") + 1);
                                    }
                                } catch(Exception e) {
                                }
                                isDDCFound = true;
                            }

                            for(int loop = 1; loop < results.length; loop++) {

                                if(results[loop] != null) {

                                    String ipAddress = ipAddresses[ipIndex];
                                    String serTypesAndData = results[loop];

                                    // Group results are collected for the group table and not
                                    // recorded as components.
                                    if(serTypesAndData.indexOf("DGroup:") >= 0) {
                                        grpList.add(serTypesAndData);
                                    } else {

                                        if(AgentDiscoveryHelper.citrixDirectoryManaged) {
                                            if(serTypesAndData.indexOf("Citrix_XcXenApp_server") >= 0) {
                                                isXenAppFound = true;
                                            }
                                        }

                                        // Site data is taken only after a DDC was found. Tokens 1,
                                        // 3 and 4 form "type:host:port", and token 2 is kept as
                                        // the remote agent for a Citrix_Cloud_Site.
                                        if(isDDCFound
                                                && (serTypesAndData.indexOf("Citrix_XcXenDesktop_Site") >= 0 || serTypesAndData
                                                        .indexOf("Citrix_Cloud_Site") >= 0)) {
                                            String arg = "";
                                            if(serTypesAndData.indexOf("=") > 0) {
                                                String siteData = serTypesAndData.substring(serTypesAndData
                                                        .indexOf("=") + 1);
                                                StringTokenizer strTok = new StringTokenizer(
                                                        siteData, ",");
                                                if(strTok.countTokens() >= 4) {
                                                    String siteType = strTok.nextToken();
                                                    arg = strTok.nextToken();
                                                    String siteHost = strTok.nextToken();
                                                    String sitePort = strTok.nextToken();
                                                    siteStr = siteType + ":" + siteHost + ":"
                                                            + sitePort;
                                                }
                                            }

                                            if(serTypesAndData.indexOf("Citrix_Cloud_Site") >= 0) {
                                                mappintDetailsTable.put("RemoteAgent", arg);
                                            }
                                        }

                                        if(!isSpecialCaseForAggregate) {

                                            if(serTypesAndData != null)
                                                serTypesAndData = serTypesAndData
                                                        .substring(serTypesAndData.indexOf("=") + 1);

                                            StringTokenizer strTok = new StringTokenizer(serTypesAndData,
                                                    ",");

                                            int strTokLen = strTok.countTokens();

                                            if(strTokLen >= 4) {
                                                String newServerType = strTok.nextToken();
                                                String ip = strTok.nextToken();
                                                String serverName1 = strTok.nextToken();
                                                String port = strTok.nextToken();

                                                // A result may report a different address than the
                                                // one probed; that address is then recorded.
                                                // Wildcard addresses are never recorded.
                                                if(!ip.equals(ipAddress)) {
                                                    ipAddress = ip;
                                                }
                                                if(ipAddress.equals("0.0.0.0")
                                                        || ipAddress.equals("0:0:0:0:0:0:0:1"))
                                                    continue;

                                                // For Oracle the sixth token, when present, is
                                                // appended to the port. For example, port "p" and
                                                // token "d" give "p:d".
                                                if(newServerType.equals("Oracle_server")) {
                                                    String dbnamePort = null;
                                                    if(strTokLen >= 6) {
                                                        strTok.nextToken();
                                                        dbnamePort = strTok.nextToken();
                                                    }
                                                    if(dbnamePort != null)
                                                        port = port + ":" + dbnamePort;
                                                }

                                                // The MSSQL discovery may also report the Windows
                                                // host. It goes straight into the result unless
                                                // Windows_server was already selected, which avoids
                                                // a second entry.
                                                if(isMSSQLDiscovery) {
                                                    if(newServerType
                                                            .equals("Windows_server")) {
                                                        if(!selectedServerTypeList
                                                                .contains("Windows_server")) {
                                                            updateDiscoverResult(newServerType, ip,
                                                                    port, serverName1);
                                                            updateIPHostable(ip);
                                                        }
                                                    }

                                                    Hashtable tempClusterNodeMap = MSSQLDiscovery.ht_ClusterNodeMap;

                                                    if(tempClusterNodeMap != null
                                                            && tempClusterNodeMap.size() > 0) {
                                                        mappintDetailsTable.put(
                                                                "eg_appClusterMapping",
                                                                tempClusterNodeMap);
                                                    }
                                                }

                                                if(al_OSServerTypes.contains(newServerType)) {
                                                    if(isInternal) {
                                                        if(ip.equals(serverName1)) preUpdateDiscoverIni(
                                                                newServerType, ipAddress, port);
                                                        else preUpdateDiscoverIni(newServerType,
                                                                ipAddress, port, serverName1);
                                                    }
                                                } else if(ip.equals(serverName1)) {
                                                    preUpdateDiscoverIni(newServerType, ipAddress,
                                                            port);
                                                } else {
                                                    preUpdateDiscoverIni(newServerType, ipAddress,
                                                            port, serverName1);
                                                }

                                                // An IGEL manager also produces a thin-client record
                                                // keyed by its host name. The suffix "-igel" is
                                                // added to keep it apart from the host's own entry,
                                                // but only when the name is not an IP address.
                                                if(newServerType
                                                        .equalsIgnoreCase("IGEL_Mgmt_Server")) {
                                                    String hostName2 = (String)ipHostTable
                                                            .get(ipAddress);
                                                    boolean isIpV4 = IPV6Helper
                                                            .validateIPV4(hostName2);
                                                    boolean isIpV6 = IPV6Helper
                                                            .validateIPV6(hostName2);
                                                    if(hostName2 != null && !isIpV4 && !isIpV6) {
                                                        hostName2 = hostName2 + "-igel";
                                                    }
                                                    ipHostTable.put(hostName2, hostName2);
                                                    preUpdateDiscoverIni("IGEL_Thin_Client",
                                                            hostName2, "NULL");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                if(isDiscoveryDebugEnabled) {
                    System.out.println(" [AgentDiscovery]  isDDCFound  = " + isDDCFound
                            + "\tisXenAppFound = " + isXenAppFound);
                    System.out.println("[AgentDiscovery] ddcComponent is " + grpStr + " ddcDomainName is "
                            + domainName);
                    System.out.println("[AgentDiscovery] siteStr is " + siteStr);
                }

                // grpCompList holds, in this order, the DDC component, the domain and the site.
                if(isDDCFound) {
                    grpCompList.add(grpStr);

                    grpCompList.add(domainName);

                    grpCompList.add(siteStr);

                }

                // When the XenApp server is directory-managed, the DDC data is replaced by the
                // directory marker, the domain and the DDC host list. The host list is never null.
                if(isXenAppFound) {

                    String domainNameString = "";

                    try {
                        domainNameString = InetAddress.getLocalHost().getCanonicalHostName();
                        if(domainNameString != null && domainNameString.indexOf(".") >= 0) {
                            domainNameString = domainNameString.substring(domainNameString
                                    .indexOf(".") + 1);
                        }
                    } catch(Exception e) {
                    }

                    ArrayList hostList = AgentDiscoveryHelper.al_DDCHosts;

                    if(hostList == null) {
                        hostList = new ArrayList();
                    }

                    grpCompList = new ArrayList();

                    grpCompList.add("DirectoryDiscovery");
                    grpCompList.add(domainNameString);
                    grpCompList.add(hostList);
                }

                if(isDiscoveryDebugEnabled) {
                    System.out.println(" [AgentDiscovery] grpCompList = " + grpCompList);
                }

                if(isSpecialCaseForAggregate) {
                    if(grpList != null && grpList.size() > 0) {
                        updateIpHostTableForGroup(grpList);
                    }
                }

                // Listening ports are read per address only when connectListenPort is set.
                if(connectListenPort) {
                    runNetStatCommand(ipAddresses[ipIndex]);
                }

            }

            callRemoteAgentDiscovery(true);

            checkAndDiscoverWVD();

            getAWSDiscDetails();

            // Discover external agents when it is enabled for this agent's nick name

            String nickName = "";

            String nicknameIniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";

            IniFile iniNickName = new IniFile(nicknameIniFile);

            String value = iniNickName.getValue("NICKNAME", "Nick");

            // Only the part of the Nick value before the first colon is used as the nick name.
            if(value != null && value.length() > 0) {
                int index = value.indexOf(":");
                if(index > -1) nickName = value.substring(0, index);
                else nickName = value;
            } else {

                // Without a Nick value, the fallback order is the manager IP if it is one of this
                // host's addresses, then the host name, then the external IP, taking the first
                // whose section has DiscoveryEnabled.
                if(Arrays.asList(EgMainAgent.ipAddresses).contains(EgMainAgent.mgrIp))
                    nickName = EgMainAgent.mgrIp;
                else if(extIni.getValue(hostName, "DiscoveryEnabled") != null) nickName = hostName;
                else if(extIni.getValue(extHostIP, "DiscoveryEnabled") != null) nickName = extHostIP;

            }

            extEnabledServerList = new ArrayList();
            // Both values are joined with a comma; a missing value takes part as the text "null".
            extEnabledServerList = addServerType(extIni.getValue(nickName, "NetworkDevices")
                    + "," + extIni.getValue(nickName, "Applications"));
            String isDisEnabled = extIni.getValue(nickName, "DiscoveryEnabled");

            // Only "yes" enables external agent discovery, whereas the flags below also accept
            // "true".
            if(isDisEnabled != null && isDisEnabled.trim().length() > 0
                    && isDisEnabled.trim().equalsIgnoreCase("yes")) {
                callExternalAgentDiscovery();
            }

            if(isNonPortBased != null
                    && (isNonPortBased.equalsIgnoreCase("true") || isNonPortBased
                            .equalsIgnoreCase("yes"))
                    && !discoverOnlyOs) {
                ArrayList arrayList = helper.discoverVirtualComponents();
                updateINI(arrayList);
                // BTM preparation errors of any kind are only printed, so the remote agent lookup
                // and the upload still run.
                try {
                    prepareProcessBasedDiscoveredBTMComponents();
                    prepareBTMBasedDiscoveredBTMComponents();
                    printConfigDetails();
                } catch(Throwable e) {
                    e.printStackTrace();
                }

                if(arrayList != null && arrayList.size() > 0) {
                    String remoteAgent = getRemoteAgentIp();
                    if(remoteAgent != null && remoteAgent.length() > 0)
                        mappintDetailsTable.put("RemoteAgent", remoteAgent);
                }

            }

            getSendFailedServers();

        } catch(Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.startDiscocver():" + e.toString());
            e.printStackTrace();
        } finally {
            try {

                // The finally block always runs, so the low-priority types are added and the
                // upload is tried even after the discovery loop fails.
                if(discoverBasedOnPriority) addLowPriorityTypesToResult();

                // A result of exactly two entries is treated as nothing discovered. In that case
                // the OS type alone is recorded for every address by an internal agent with no
                // components.
                if(discoverOsNoApps && discoverResult != null && discoverResult.size() == 2) {

                    osType = getOperatingSytem();

                    for(int ipIndex = 0; ipIndex < ipAddresses.length; ipIndex++) {

                        if(osType != null && osType.length() > 0 && !anyCompAvailForThisAgent
                                && isInternal) {
                            if(osType.equalsIgnoreCase("Windows_server")
                                    && getServiceType("Dfs"))
                                osType = "MS_file_server";
                            preUpdateDiscoverIni(osType, ipAddresses[ipIndex],
                                    "NULL");
                        }
                    }

                }

                ArrayList finalTopoResults = new ArrayList();

                removedList = getRemovedList();

                // Upload only when more than two results, any groups or any removed servers exist.
                if(discoverResult.size() > 2 || grpList.size() > 0 || removedList.size() > 0) {

                    // Cloud site data found earlier takes priority over the configured remote
                    // agent.
                    if(!mappintDetailsTable.containsKey("RemoteAgent")) {
                        String remoteAgent = getRemoteAgentIp();

                        if(remoteAgent != null && remoteAgent.length() > 0)
                            mappintDetailsTable.put("RemoteAgent", remoteAgent);
                    }

                    long scheduleInvokeTime = 0;

                    long responseRetryTime = 300000; // 5 mins

                    long contactManagerLongTime = 30 * 60 * 1000; // 30 mins

                    /*
                        * Retries the upload until the manager answers 200: the first two retries
                        * wait 5 mins, later ones wait 30 mins until the update period has elapsed.
                    */
                    while(responseCode != 200) {
                        responseCode = uploadAgentDiscoveryData();

                        if(responseCode == 200) {
                            // The topology is uploaded only after a successful component upload,
                            // and the temporary INI file is updated only when that upload
                            // succeeds.
                            if(isTopoDiscoveryEnabled != null
                                    && (isTopoDiscoveryEnabled.equalsIgnoreCase("true") || isTopoDiscoveryEnabled
                                            .equalsIgnoreCase("yes"))) {
                                Hashtable itemMap = new Hashtable();
                                finalTopoResults = addDependencyDataToResult(removedList, itemMap);
                                if(finalTopoResults.size() > 0) {
                                    if(isDiscoveryDebugEnabled) {
                                        writeToDiscoveryDebugLog("[AgentDiscovery] finalTopoResults "
                                                + finalTopoResults);
                                    }
                                    boolean isUploaded = uploadTopoDiscoveryData(finalTopoResults);
                                    if(isUploaded) updateEgTopoTempIni(itemMap);
                                }
                            }

                            isRediscoverPeriodReached = false;
                            break;
                        }

                        // contactManagerCount counts failed attempts in this run only; it is reset
                        // to 0 after the upload phase so every run gets its two short retries
                        // again.
                        if(contactManagerCount < 2) {
                            suspendTesterForPeriod(responseRetryTime);
                            scheduleInvokeTime += responseRetryTime;
                        } else {

                            // updatePeriod is read as minutes; for example, 60 becomes 3,600,000
                            // ms. The check comes before the wait, so the last 30-minute wait can
                            // push the total past the period.
                            long serverSendTime = updatePeriod * 60 * 1000;
                            if(scheduleInvokeTime >= serverSendTime) {
                                isRediscoverPeriodReached = true;
                                break;
                            }

                            scheduleInvokeTime += contactManagerLongTime;

                            suspendTesterForPeriod(contactManagerLongTime);
                        }

                        contactManagerCount++;
                    }
                }

                // After a successful upload the removed servers list is cleared
                if(responseCode == 200) {

                    preUpdateDiscoverIni("none", "none", "0");

                    IniFile autoDeleteFile = new IniFile(EgInstallInfo.getInstallDir()
                            + "/agent/logs/eg_agentAutoDelete.ini", true);

                    autoDeleteFile.deleteSubject("Removed_Servers");
                    autoDeleteFile.saveFile();

                    autoDeleteFile = null;
                }

                // The results of a failed send are stored so the next run can resend them.
                if(!isSuccessfullSent) updateSendFailedServers(discoverResult);

                discoverAgentsIni.saveFile();

                // Reload the discovered details from the local INI file
                AgentDiscoveryHelper discoveryHelper = new AgentDiscoveryHelper();
                discoveryHelper.getDetailsFromIni();

                // These resets clear state shared between runs, because the thread object is
                // reused for every discovery cycle.
                contactManagerCount = 0;

                isSuccessfullSent = true;

                discoverResult.clear();

                ht_discoverResults.clear();
                if(grpList != null) grpList.clear();

                // The DDC site map is static and would otherwise carry over into the next run.
                if(AgentDiscoveryHelper.ht_DDCSiteMap != null)
                    AgentDiscoveryHelper.ht_DDCSiteMap.clear();

                System.out.println(new Date() + "=========== Agent Discovery Completed ==============");

                if(isDiscoveryDebugEnabled) {
                    writeToDiscoveryDebugLog("======= Agent Discovery Completed ========");
                }

                System.out.println(" AgentDiscovery . ipHostTable :" + ipHostTable);
            } catch(Exception e) {
                System.out.println("Exception Occured in AgentDiscovery.startDiscocver() finally block:"
                        + e.toString());
                e.printStackTrace();
            }
        }
    }

}
