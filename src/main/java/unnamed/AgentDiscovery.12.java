package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.AgentLogger;
import com.eg.EgServiceStatesDiscovery;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.EgDiscoveryUtils;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentDiscovery extends Thread {
    public static String egDiscInFile1;
    public static String egDiscInFile2;
    private static Hashtable ipHostTable = new Hashtable();
    EgAgentExtDiscovery discovery = null;
    String[] ipAddresses;
    ArrayList discoverResult = new ArrayList();

    boolean discoverOnlyOs = false;

    private static EgMainAgent parent = null;

    /**
     * Reads AWS credentials from eg_agents.ini, lists Kubernetes clusters per distinct report
     * name, and registers each reachable cluster as a Kubernetes component with its master IP and
     * proxy settings.
     */
    public void getAWSDiscDetails() {
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini", true);
        Vector allLines = iniFile.getLines();
        boolean configExists = false;
        Hashtable credentialHT = new Hashtable();

        if (allLines != null && allLines.size() > 0) {
            for(int i=0;i<allLines.size();i++) {
                String eachLine = (String) allLines.get(i);
                // A line qualifies only if it starts with one of the four AWS test names and
                // carries -AWS_access_key; other tests in the same file are skipped.
                if (eachLine != null && (eachLine.startsWith("AWSAmazonEBSTest") || eachLine.startsWith("AWSAmazonEC2Test") || eachLine.startsWith("AWSServiceUsgTest") || eachLine.startsWith("AWSBillOverviewTest")) && eachLine.indexOf("-AWS_access_key") > -1) {
                    // Keeps everything after the first '=', then strips a leading "-manual," or
                    // "-auto," mode prefix so the rest is a flat list of "-flag value" pairs.
                    eachLine = eachLine.substring(eachLine.indexOf("=")+1).trim();
                    if (eachLine != null && (eachLine.startsWith("-manual,") || eachLine.startsWith("-auto,"))) {
                        eachLine = eachLine.substring(eachLine.indexOf(",")+1).trim();
                    }
                    configExists = true;
                    String accountId = "";
                    String roleName = "";
                    String accessKey = "";
                    String secretKey = "";
                    String proxyHost = "";
                    String proxyPort = "";
                    String proxyUserName = "";
                    String proxyPassword = "";
                    String rptName = "";
                    String accessType = "";
                    // Splits on whitespace, so a value containing spaces is cut at its first space
                    // and its remainder is read as another token.
                    StringTokenizer confStringTokens = new StringTokenizer(eachLine);
                    while(confStringTokens.hasMoreTokens()) {
                        String now = confStringTokens.nextToken();
                        if (now == null) {
                            continue;
                        } else if (now.equalsIgnoreCase("-AWS_Account_ID_To_Monitor")) {
                            // Each flag consumes the next token as its value; a flag that ends the
                            // line makes nextToken throw NoSuchElementException, which is not
                            // caught here.
                            accountId = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-AWS_Role_Name")) {
                            roleName = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-AWS_access_key")) {
                            accessKey = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-AWS_secret_key")) {
                            secretKey = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyHost")) {
                            proxyHost = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyPort")) {
                            proxyPort = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyUsername")) {
                            proxyUserName = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyPassword")) {
                            proxyPassword = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-rptName")) {
                            rptName = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-Access_Type")) {
                            accessType = confStringTokens.nextToken().trim();
                        }
                    }
                    // Only the first line per rptName is kept; a later line with the same
                    // -rptName, including an empty one when the flag is absent, is ignored.
                    if (!credentialHT.containsKey(rptName)) {
                        Vector paramVcr = new Vector();
                        paramVcr.add(accountId);
                        paramVcr.add(roleName);
                        paramVcr.add(accessKey);
                        paramVcr.add(secretKey);
                        paramVcr.add(proxyHost);
                        paramVcr.add(proxyPort);
                        paramVcr.add(proxyUserName);
                        paramVcr.add(proxyPassword);
                        paramVcr.add(accessType);
                        credentialHT.put(rptName, paramVcr);
                    }
                }
            }
        }
        if (configExists && credentialHT != null && credentialHT.size() > 0) {
            Enumeration uniqueKeys = credentialHT.keys();
            while (uniqueKeys.hasMoreElements()) {
                String uniqueKey = (String) uniqueKeys.nextElement();
                if (uniqueKey == null) {
                    continue;
                } else {
                    Vector paramVcr = (Vector) credentialHT.get(uniqueKey);
                    // The guard only checks for 8 entries, but index 8 (accessType) is read below;
                    // every vector built above holds 9, so a shorter one would throw here.
                    if (paramVcr != null && paramVcr.size() >= 8) {
                        String accountId = (String) paramVcr.get(0);
                        String roleName = (String) paramVcr.get(1);
                        String accessKey = (String) paramVcr.get(2);
                        String secretKey = (String) paramVcr.get(3);
                        String proxyHost = (String) paramVcr.get(4);
                        String proxyPort = (String) paramVcr.get(5);
                        String proxyUserName = (String) paramVcr.get(6);
                        String proxyPassword = (String) paramVcr.get(7);
                        String accessType = (String) paramVcr.get(8);
                        // The decrypt results are discarded, so the values passed on to
                        // AWSKubernetesDiscovery and into the test parameters are the strings
                        // exactly as read from the ini line.
                        com.eg.EgCrypt.decrypt(accessKey);
                        com.eg.EgCrypt.decrypt(secretKey);
                        com.eg.EgCrypt.decrypt(proxyPassword);
                        AWSKubernetesDiscovery awsDiscObj = new AWSKubernetesDiscovery(accountId, roleName, accessKey, secretKey, accessType, uniqueKey, proxyHost, proxyPort, proxyUserName, proxyPassword);
                        ArrayList clusters = awsDiscObj.getkubcluster();
                        PortDiscovery dscvry = new PortDiscovery();
                        if (clusters != null && clusters.size() > 0) {
                            int size = clusters.size();
                            Hashtable keyParam = new Hashtable();
                            for (int itr = 0; itr < size; itr++) {
                                String eachLine = (String) clusters.get(itr);
                                // Entries are expected as "clusterName:masterIP"; the IP is only
                                // the second token, so an IPv6 address with more colons would be
                                // cut at its first colon.
                                StringTokenizer stk = new StringTokenizer(eachLine, ":");
                                if (stk.countTokens() >= 2) {
                                    String clusterName = stk.nextToken();
                                    String masterNodeIP = stk.nextToken();
                                    boolean isAvailable = false;
                                    String servicePort = "443";
                                    // A 350 timeout bounds each probe, so a cluster that answers
                                    // on neither port costs at most two short waits.
                                    dscvry.setTimeOut(350);
                                    // Port 443 is tried first and 6443 only if 443 fails, so a
                                    // cluster open on both is recorded with 443.
                                    if (dscvry.doesSocketExist(masterNodeIP, 443)) {
                                        isAvailable = true;
                                        servicePort = "443";
                                    }
                                    if (!isAvailable && dscvry.doesSocketExist(masterNodeIP, 6443)) {
                                        isAvailable = true;
                                        servicePort = "6443";
                                    }
                                    if (isAvailable) {
                                        // The cluster name is stored as its own host name, so no
                                        // DNS lookup is made for it later.
                                        ipHostTable.put(clusterName, clusterName);
                                        preUpdateDiscoverIni("Kubernetes", clusterName, servicePort);
                                        // The key joins type, name, name and port with "~#~", e.g.
                                        // "Kubernetes~#~prod~#~prod~#~443", and so indexes the
                                        // parameters registered just below.
                                        String k8sKey = "Kubernetes~#~" + clusterName + "~#~" + clusterName + "~#~" + servicePort;
                                        Hashtable<String, String> paramTbl = new Hashtable<String, String>();
                                        paramTbl.put("Load_balancer/Master_node_ip", masterNodeIP);
                                        paramTbl.put("proxyHost", proxyHost);
                                        paramTbl.put("proxyPort", proxyPort);
                                        paramTbl.put("proxyUsername", proxyUserName);
                                        paramTbl.put("proxyPassword", proxyPassword);
                                        AgentDiscoveryHelper.ht_testConfigParams.put(k8sKey, paramTbl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    String hostName = "";
    String extHostIP = "";
    private String isNonPortBased = "false";
    private ArrayList selectedServerTypeList = null;
    private ArrayList extEnabledServerList = null;
    private Hashtable highPriorityServerTypes = null;
    private Hashtable lowPriorityListTable = null;

    /**
     * Each entry is "prefix=type,ip,alias,port"; entries with fewer than four comma fields are
     * skipped, and wildcard or loopback addresses are never written.
     */
    private void updateINI(ArrayList allServers) {
        for (int size = 0; size < allServers.size(); size++) {
            String eachServerDetails = (String) allServers.get(size);
            eachServerDetails = eachServerDetails.substring(eachServerDetails.indexOf("=") + 1);
            StringTokenizer stk = new StringTokenizer(eachServerDetails, ",");
            if (stk.countTokens() >= 4) {
                String type = stk.nextToken();
                String ip = stk.nextToken();
                String straliasName = stk.nextToken();
                String port = stk.nextToken();
                if (ip.equals("0.0.0.0") || ip.equals("0:0:0:0:0:0:0:1"))
                    continue;
                // The alias is passed only when it differs from the IP, so an alias equal to the
                // address is not recorded twice.
                if (ip.equals(straliasName)) {
                    preUpdateDiscoverIni(type, ip, port);
                } else {
                    preUpdateDiscoverIni(type, ip, port, straliasName);
                }
            }
        }
    }

    //process based discovery of BTM components
    private void prepareProcessBasedDiscoveredBTMComponents() {
        // Throwable is caught so that a failing discovery helper, including a linkage error, does
        // not stop the rest of the discovery thread.
        try {
            ArrayList allServers = EgDiscoveryUtils.getProcessBasedDiscoveryDetails(hostName, selectedServerTypeList);
            if (allServers != null && allServers.size() > 0) {
                updateINI(allServers);
                AgentLogger.eventLogger.info("{} Process based discovered 'BTM Components' data : {}", "[EG_APM]", allServers);
            }
        } catch (Throwable th) {
            AgentLogger.discoveryLogger.warn("Exception occurred while preparing 'Process Based Discovery Data' :", th);
            System.err.println(" [AgentDiscovery] Exception occurred while preparing 'Process Based Discovery Data' :" + th.toString());
            th.printStackTrace();
        }

    }

    //discovery support for java process with btm jar
    private void prepareBTMBasedDiscoveredBTMComponents() {
        try {
            ArrayList allServers = null;
            // BTM profiler discovery runs only when the helper reports that its data travels
            // through agent discovery; otherwise this method does nothing.
            if (APMDiscoveryHelper.isProcessAndTransmitBTMDiscoveryDataViaAgentDiscovery()) {
                allServers = APMDiscoveryHelper.discoverBTMComponents(hostName, selectedServerTypeList);
                if (allServers != null && allServers.size() > 0) {
                    updateINI(allServers);
                    AgentLogger.eventLogger.info("{} BTM profiler based discovered 'BTM Components' data : {}", "[EG_APM]", allServers);
                }
            }
        } catch (Throwable th) {
            AgentLogger.discoveryLogger.warn("Exception occurred while preparing 'BTM Jar Based Discovery Data' :" , th);
            System.err.println("Exception while preparing 'BTM Jar Based Discovery Data' :" + th.toString());
            th.printStackTrace();
        }
    }

    private void printConfigDetails() {
        try {
            AgentLogger.discoveryLogger.debug("hostName : {}, isNonPortBased : {}, discoverOnlyOs : {}, selectedServerTypeList : {}, highPriorityServerTypes :{}, lowPriorityListTable :{}",
                    hostName, isNonPortBased, discoverOnlyOs,  selectedServerTypeList, highPriorityServerTypes, lowPriorityListTable);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void printContainerHostDetails(String message, String hostName, String containerHostDetails) {
        try {
            AgentLogger.eventLogger.info(message, "[EG_DISCOVERY]", hostName, containerHostDetails);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The discovery host is the part of NICKNAME before any ':'; without a nickname it falls back
     * in turn to the manager IP (if it is a local address), then the host name, then the external
     * IP, by which of them has DiscoveryEnabled set.
     */
    private void callExternalAgentDiscovery() {
        String discoverySrvIP = "";
        IniFile egProdChkinifile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_externalDiscovery.ini");
        IniFile nickNameFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");

        String nickName = nickNameFile.getValue("NICKNAME", "Nick");
        if (nickName != null && nickName.length() > 0) {
            int index = nickName.indexOf(":");
            discoverySrvIP = (index > -1) ? nickName.substring(0, index) : nickName;
        } else {
            List ipAdds = Arrays.asList(EgMainAgent.ipAddresses);
            if (ipAdds.contains(EgMainAgent.mgrIp)) {
                discoverySrvIP = EgMainAgent.mgrIp;
            } else if (egProdChkinifile.getValue(hostName, "DiscoveryEnabled") != null) {
                discoverySrvIP = hostName;
            } else if (egProdChkinifile.getValue(extHostIP, "DiscoveryEnabled") != null) {
                discoverySrvIP = extHostIP;
            }
        }

        String inputIP = getArrayAsString(EgMainAgent.ipAddresses);
        // Ten slots for five "-flag value" pairs; inFile1 and inFile2 may still be null if the
        // static fields were never set.
        String[] arguments = new String[10];
        arguments[0] = "-inFile1";
        arguments[1] = egDiscInFile1;
        arguments[2] = "-inFile2";
        arguments[3] = egDiscInFile2;
        arguments[4] = "-hostName";
        arguments[5] = discoverySrvIP;
        arguments[6] = "-mgrIp";
        arguments[7] = EgMainAgent.mgrIp;
        arguments[8] = "-ipaddress";
        arguments[9] = inputIP;
        discovery = new EgAgentExtDiscovery(arguments);
        if (discovery.d_success) {
            Hashtable resultHT = discovery.discResultHT;
            Hashtable credentialHT = discovery.discCompCredentailHT;
            // credentials are not printed, only how many entries were found
            System.out.println("[callExternalAgentDiscovery]resultHT    :" + resultHT + ",credentialHT size:" + (credentialHT == null ? 0 : credentialHT.size()));
            if (resultHT != null && !resultHT.isEmpty() && resultHT.size() > 0) {
                Enumeration resultKeys = resultHT.keys();
                while (resultKeys != null && resultKeys.hasMoreElements()) {
                    String key = (String) resultKeys.nextElement();
                    if (key == null || key.trim().length() == 0)
                        continue;
                    ArrayList aliList = (ArrayList) resultHT.get(key);
                    // Only the first value for each key is used, in the form
                    // "type~#~alias~#~ip~#~-port N".
                    String value = (String) aliList.get(0);
                    if (value != null && value.trim().length() > 0 && value.trim().indexOf("~#~") > -1) {
                        // StringTokenizer treats "~#~" as the set of characters '~' and '#', so
                        // any of those inside a field would split it and fail the four-token
                        // check.
                        StringTokenizer st = new StringTokenizer(value, "~#~");
                        if (st.countTokens() == 4) {
                            String servType = st.nextToken();
                            String aliasName = st.nextToken();
                            String ipAddress = st.nextToken();
                            String port = st.nextToken();
                            if (port != null && port.trim().length() > 0 && port.trim().startsWith("-port"))
                                port = port.substring(5).trim();
                            preUpdateExtDiscoverIni(servType, ipAddress, port, aliasName);
                            if (credentialHT != null && credentialHT.size() > 0 && credentialHT.containsKey(key)) {
                                ArrayList credentialAliList = (ArrayList) credentialHT.get(key);
                                // Credentials are expected as exactly two entries: the SNMP
                                // version, then a "#eghash#"-separated field list.
                                if (credentialAliList != null && credentialAliList.size() == 2) {
                                    String snmpVersion = (String) credentialAliList.get(0);
                                    String credentailsList = (String) credentialAliList.get(1);
                                    Hashtable paramTable = new Hashtable();
                                    ArrayList tokenizedVector = discovery.myTokenizer(credentailsList, "#eghash#");
                                    paramTable.put("snmpPort", "161");
                                    // For v3 the fields are read by fixed position 1 to 9 (user,
                                    // auth password, auth type, context, TCP flag, encryption
                                    // flag, encryption type, encryption password, engine id); a
                                    // shorter list throws IndexOutOfBoundsException, which only
                                    // the outer catch of a caller could handle.
                                    if (snmpVersion.equalsIgnoreCase("v3")) {
                                        paramTable.put("snmpCommunity", "$community");
                                        paramTable.put("snmpversion", "v3");
                                        paramTable.put("username", tokenizedVector.get(1));
                                        paramTable.put("authpass", tokenizedVector.get(2));
                                        paramTable.put("authtype", tokenizedVector.get(3));
                                        paramTable.put("context", tokenizedVector.get(4));
                                        paramTable.put("data_over_tcp", tokenizedVector.get(5).toString().toLowerCase());
                                        String encryptionEnabled = (String) tokenizedVector.get(6);
                                        if (encryptionEnabled != null && encryptionEnabled.equalsIgnoreCase("yes")) {
                                            paramTable.put("encryptflag", "true");
                                            paramTable.put("encrypttype", tokenizedVector.get(7));
                                            paramTable.put("encryptpassword", tokenizedVector.get(8));
                                        } else {
                                            paramTable.put("encryptflag", "false");
                                            paramTable.put("encrypttype", "des");
                                            paramTable.put("encryptpassword", "none");
                                        }
                                        if (tokenizedVector.get(9).toString().equalsIgnoreCase("No")) {
                                            String sudyIdChek = "false";
                                            paramTable.put("engineid", "false");
                                        } else {
                                            String studyIdChek = (String) tokenizedVector.get(9);
                                            paramTable.put("engineid", tokenizedVector.get(9));
                                        }
                                    } else {
                                        // For v1/v2 only position 0 (community) and position 1
                                        // (TCP flag) are used; the v3 fields are filled with fixed
                                        // defaults.
                                        paramTable.put("snmpCommunity", tokenizedVector.get(0));
                                        paramTable.put("snmpversion", snmpVersion);
                                        paramTable.put("username", "none");
                                        paramTable.put("authpass", "none");
                                        paramTable.put("authtype", "md5");
                                        paramTable.put("context", "none");
                                        paramTable.put("data_over_tcp", tokenizedVector.get(1));
                                        paramTable.put("encryptflag", "false");
                                        paramTable.put("encrypttype", "des");
                                        paramTable.put("encryptpassword", "none");
                                        paramTable.put("engineid", "false");
                                    }
                                    // Removing "-port " turns the value into the same
                                    // "type~#~alias~#~ip~#~port" key form used for other
                                    // registered parameters.
                                    String keyTest = value.replace("-port ", "");
                                    AgentDiscoveryHelper.ht_testConfigParams.put(keyTest, paramTable);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void preUpdateExtDiscoverIni(String name, String hostIP, String port) {
        preUpdateExtDiscoverIni(name, hostIP, port, null);
    }

    public void preUpdateExtDiscoverIni(String name, String hostIP, String port, String aliasName) {
        try {
            // A type or host of "none" is a marker that flushes discoverResult instead of
            // recording one entry.
            if (name.equalsIgnoreCase("none") || hostIP.equalsIgnoreCase("none")) {

                // Drop the first 2 entries, then write out the remaining (type, ip, port) triples
                discoverResult.remove(0);
                // The flush needs at least two elements; on a shorter list the removal throws and
                // the outer catch logs it.
                discoverResult.remove(0);

                // The loop steps three elements at a time; a trailing group of one or two elements
                // makes get(i + 1) or get(i + 2) throw, ending the flush early.
                for (int i = 0; i < discoverResult.size(); i++) {
                    name = discoverResult.get(i).toString();
                    hostIP = discoverResult.get(i + 1).toString();
                    port = discoverResult.get(i + 2).toString();

                    updateDiscoverIni(name, hostIP, port);
                    i = i + 2;
                }
            } else {
                // The host lookup is cached per address in the shared static table, and a failed
                // lookup caches the IP as its own name, so each address is resolved at most once.
                if (ipHostTable != null && !ipHostTable.containsKey(hostIP)) {
                    try {
                        InetAddress inetAddr = InetAddress.getByName(hostIP);
                        ipHostTable.put(hostIP, inetAddr.getHostName());
                    } catch (Exception e) {
                        System.out.println(" Cannot get the Host name of the IpAddress :" + hostIP);
                        ipHostTable.put(hostIP, hostIP);
                        e.printStackTrace();
                    }
                }

                // A discovered server is kept only when its type is in the enabled list; a null or
                // empty list drops every entry.
                if (extEnabledServerList != null && extEnabledServerList.size() > 0 && extEnabledServerList.contains(name)) {
                    updateDiscoverResult(name, hostIP, port, aliasName);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.preUpdateExtDiscoverIni():" + e.toString());
            e.printStackTrace();
        }
    }

    private static String getArrayAsString(String[] parameter) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < parameter.length; i++) {
            strbuf.append(parameter[i]);
            strbuf.append(",");
        }
        if (parameter.length > 0) {
            strbuf.deleteCharAt(strbuf.length() - 1);
        }
        return strbuf.toString();
    }

    /**
     * Accepts "type~|~version~|~file" items separated by commas and returns only the types; items
     * that do not split into exactly three parts are dropped.
     */
    private ArrayList addServerType(String serverTypes) {
        ArrayList serverTypesList = new ArrayList();
        if (serverTypes != null && serverTypes.trim().length() > 0) {
            if (serverTypes.trim().indexOf(",") > -1) {
                StringTokenizer doubleStk = new StringTokenizer(serverTypes, ",");
                while (doubleStk.hasMoreTokens()) {
                    String eachServerType = doubleStk.nextToken();
                    if (eachServerType != null && eachServerType.trim().length() > 0 && eachServerType.trim().indexOf("~|~") > -1) {
                        // As with "~#~", the delimiter acts as the characters '~' and '|', so
                        // empty fields collapse and change the token count.
                        StringTokenizer stk = new StringTokenizer(eachServerType, "~|~");
                        if (stk.countTokens() == 3) {
                            String type = stk.nextToken();
                            String serverVersion = stk.nextToken();
                            String configFile = stk.nextToken();
                            serverTypesList.add(type);
                        }
                    }
                }
            } else {
                if (serverTypes != null && serverTypes.trim().length() > 0 && serverTypes.trim().indexOf("~|~") > -1) {
                    StringTokenizer stk = new StringTokenizer(serverTypes, "~|~");
                    if (stk.countTokens() == 3) {
                        String type = stk.nextToken();
                        String serverVersion = stk.nextToken();
                        String configFile = stk.nextToken();
                        serverTypesList.add(type);
                    }
                }
            }
        }
        return serverTypesList;
    }

    public boolean getServiceType(String serviceName) {
        boolean result = false;
        EgServiceStatesDiscovery discService = new EgServiceStatesDiscovery();
        // Waits up to six minutes for the service state scan; an empty or null result counts as
        // not running.
        discService.execute(6L * EgConfigInfo.msecPerMin);
        Hashtable<String, String> serviceNameStateTable = discService.getServiceStates();
        if (serviceNameStateTable == null || serviceNameStateTable.size() == 0)
            return result;
        return isWindowsServiceRunning(serviceName, serviceNameStateTable);
    }

    public boolean isWindowsServiceRunning(String servicename, Hashtable serviceNameStateTable) {
        boolean result = false;
        if (serviceNameStateTable == null || serviceNameStateTable.size() == 0)
            return result;

        String getObjVal = "";
        String getServiceStatus = "";
        Enumeration initialEnum = serviceNameStateTable.keys();
        while (initialEnum.hasMoreElements()) {
            String serviceName = (String) initialEnum.nextElement();
            if (serviceName == null || serviceName.trim().length() == 0)
                continue;
            // The name match ignores case, and only a state of "running" (any case) counts; the
            // first match in that state ends the search.
            if (serviceName.equalsIgnoreCase(servicename)) {

                getObjVal = (String) serviceNameStateTable.get(serviceName);
                if (getObjVal != null && getObjVal.equalsIgnoreCase("running")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public boolean isWindowsServiceExists(String servicename, Hashtable serviceNameStateTable) {
        boolean result = false;
        if (serviceNameStateTable == null || serviceNameStateTable.size() == 0)
            return result;

        String getObjVal = "";
        Enumeration initialEnum = serviceNameStateTable.keys();
        while (initialEnum.hasMoreElements()) {
            String serviceName = (String) initialEnum.nextElement();
            if (serviceName == null || serviceName.trim().length() == 0)
                continue;
            if (serviceName.equalsIgnoreCase(servicename)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String changeSpecialCharacters(String str) {
        if (str == null || str.length() == 0) {
            System.out.println("[AgentDiscovery]  changeSpecialCharacters return str " + str);
            return str;
        }
        String strToReturn = str;
        try {
            // Each listed special character is replaced by "-"; letters, digits, spaces, '.', '_',
            // '-', '[' and ']' are kept, e.g. "a:b/c" becomes "a-b-c".
            String regex = "[`~!@#%^&*()+={}|\\:;\"'<>,?/$]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            StringBuffer sb = new StringBuffer();
            // The first find only checks whether there is any match; reset is needed so the loop
            // starts again from the first match instead of skipping it.
            if (matcher.find()) {
                matcher.reset();
                while (matcher.find()) {
                    matcher.appendReplacement(sb, "-");
                }
                matcher.appendTail(sb);
                strToReturn = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strToReturn;
    }
}
