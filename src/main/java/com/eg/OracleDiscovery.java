/*
 * Discovers Oracle database and cluster services on the local machine, or probes TCP ports on a
 * given host, and reports each finding as a "name=serverType,hostIp,hostName,port,isPassive"
 * string, sometimes with the service name as a sixth field. startTest parses a flag string and
 * then takes one of two paths: local discovery when -fromAgentDiscovery is "true", or port probing
 * through doesSocketExist otherwise. On Windows, discovery runs service and registry queries and
 * reads each Oracle home's tnsnames.ora through serviceList. On other systems it scans ps output,
 * reads oratab through call and resolves entries through serviceList in the same way. All commands
 * go through one shared EgUtilities instance, and the timeout, server type and host IP are stored
 * in fields that later steps read, so startTest must run before doesSocketExist is useful.
 */
package com.eg;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An instance keeps the parsed arguments and probe state in fields between calls, so each
 * startTest call overwrites whatever the previous run stored.
 */
public class OracleDiscovery {
    Socket sd;

    String hostName;

    /**
     * Server type from the -server argument; it becomes the name prefix and type field of every
     * port-probe entry and is passed to dependency discovery.
     */
    String serverType;

    /**
     * Host address from -hostIp, used as the probe target and as the address field of probe
     * entries and of the Windows cluster entry.
     */
    String hostIp;

    /**
     * Ports from -port; "1521:1522" yields {1521, 1522}, and a single value yields a one-element
     * array.
     */
    int[] portNos;

    /**
     * Result array of the last successful startTest run; it is reassigned each time and also
     * returned.
     */
    String[] output;

    /**
     * Probe for the port currently being checked; doesSocketExist creates a new one per port and
     * drops it on timeout.
     */
    HelperThread ph;

    /**
     * Value of -timeout; doesSocketExist compares it with the sum of its millisecond sleeps, so it
     * acts as a per-port budget in milliseconds, and it is also passed to the probe.
     */
    int timeOut;

    /**
     * Every helper reads getExecOutputLines results from this runner as a list whose first element
     * is the list of output lines.
     */
    EgUtilities egutil;

    String cmd = " ps -ef|grep \"ora_lms\"";

    /**
     * The runner is created up front because every discovery helper depends on it.
     */
    public OracleDiscovery() {
        egutil = EgUtilities.createInstance();
    }

    public static void main(String[] args) {
    }

    /**
     * Flags must come in fixed order (-timeout, -server, -hostIp, -hostName, -port, each with a
     * value). Any wrong flag name returns null, and a string that ends early makes StringTokenizer
     * throw NoSuchElementException. Example: "-timeout 2000 -server Oracle -hostIp <ip> -hostName
     * db1 -port 1521" is ten tokens and leads to a port probe of db1's address on 1521.
     */
    public String[] startTest(String args) {
        String fromAgentDiscovery = "false";
        String isPortBased = "false";
        String isNonPortBased = "false";
        String isDependencyBased = "false";
        String adaptiveStream = null;
        String tcpPortsStream = null;
        // Maps a service or SID name to a [host, port, service] list gathered by the Windows or
        // Unix branch before those lists are turned into entry strings.
        Hashtable discoveredList = new Hashtable();
        // Port probing is the default; agent discovery turns it off further down.
        boolean portTest = true;
        StringTokenizer st = new StringTokenizer(args, " ");
        // The count is taken before any token is consumed, so it is the full length: ten tokens
        // with only the required flags, eighteen with all four optional pairs.
        int count = st.countTokens();
        if (new String(st.nextToken()).equals("-timeout")) {
            timeOut = Integer.parseInt(st.nextToken());
            if (new String(st.nextToken()).equals("-server")) {
                serverType = new String(st.nextToken());
                if (new String(st.nextToken()).equals("-hostIp")) {
                    hostIp = new String(st.nextToken());
                    if (new String(st.nextToken()).equals("-hostName")) {
                        // This local hides the field, so every later use of hostName in this
                        // method, including the reassignments inside the discovery loops, refers
                        // to this local.
                        String hostName = new String(st.nextToken());
                        if (new String(st.nextToken()).equals("-port")) {
                            String tempPort = st.nextToken();
                            // A colon-separated value fills one array slot per part; a non-numeric
                            // part throws NumberFormatException out of the method.
                            if (tempPort.indexOf(":") != -1) {
                                StringTokenizer st2 = new StringTokenizer(
                                        tempPort, ":");
                                int tempCount = st2.countTokens();
                                portNos = new int[tempCount];
                                for (int i = 0; i < tempCount; i++) {
                                    portNos[i] = Integer.parseInt(((String) st2
                                            .nextToken()).trim());
                                }
                            } else {
                                portNos = new int[1];
                                portNos[0] = Integer.parseInt(tempPort.trim());
                            }
                            // The optional block is read only when there are more than 12 tokens,
                            // and then all four pairs must appear in this order or the method
                            // returns null.
                            if (st.hasMoreTokens() && count > 12) {
                                if (!new String(st.nextToken())
                                        .equals("-fromAgentDiscovery"))
                                    return null;
                                fromAgentDiscovery = new String(st.nextToken());
                                if (!new String(st.nextToken())
                                        .equals("-isPortBased"))
                                    return null;
                                isPortBased = new String(st.nextToken());
                                if (!new String(st.nextToken())
                                        .equals("-isNonPortBased"))
                                    return null;
                                isNonPortBased = new String(st.nextToken());
                                if (!new String(st.nextToken())
                                        .equals("-isDependencyBased"))
                                    return null;
                                isDependencyBased = new String(st.nextToken());
                            }
                            // The header is always the first element, so even a run that finds
                            // nothing returns a one-element array.
                            ArrayList arrList = new ArrayList();
                            arrList
                                    .add("Format:name=serverType,hostIp,hostName,portNo,isPassive");
                            if (fromAgentDiscovery != null
                                    && fromAgentDiscovery.equals("true")) {
                                // In agent mode the port probe at the end is skipped, so only
                                // discovered services and dependencies are reported.
                                portTest = false;
                                String osName = System.getProperty("os.name")
                                        .toLowerCase();
                                String originalOracleHome = "";
                                String discoveredOracleHome = "";
                                ArrayList tempList = new ArrayList();
                                // Because && binds tighter than ||, the name is treated as Windows
                                // when it starts with "win", starts with "microsoft", or contains
                                // "win" after its first character; anything else takes the Unix
                                // branch.
                                if (osName != null
                                        && osName.startsWith("win")
                                        || osName.startsWith("microsoft")
                                        || osName.indexOf("win") > 0) {

                                    boolean status = false;

                                    boolean status1 = false;
                                    // status becomes true when the net start output piped through
                                    // find produces any non-empty line (see checkoracle_running).
                                    String Cmd = "cmd /C net start | find /i /c: \"oraclecrservice\" /c: \"oraclecsservice\"";
                                    status = checkoracle_running(Cmd);

                                    // Cmd now holds the wmic query for started services whose line
                                    // mentions "oracleservice", and service_name below reuses this
                                    // same command.
                                    Cmd = "cmd /C wmic service where started=true get name,startname | find /i \"oracleservice\"";
                                    status1 = checkoracle_running(Cmd);

                                    // Cluster services take precedence over the per-database scan.
                                    // Only one entry is built, from the arguments and a fixed port
                                    // 1521, and no tnsnames.ora is read. Example: hostName "db1"
                                    // gives
                                    // "Oracle_cluster_service:db1:1521=Oracle_cluster_service,<hostIp>,db1,1521,no".
                                    if (status) {
                                        hostName = hostName.trim();
                                        String tempHostName = hostName;
                                        String cluster_db_service = "";
                                        cluster_db_service = tempHostName;
                                        hostIp = hostIp.trim();
                                        String str1 = "Oracle_cluster_service";
                                        String port = "1521";

                                        arrList
                                                .add("Oracle_cluster_service"
                                                        + ":" + cluster_db_service
                                                        + ":" + port + "="
                                                        + str1 + "," + hostIp
                                                        + "," + tempHostName
                                                        + "," + port + ","
                                                        + "no");
                                    }
                                    else if (status1)  {

                                        // Each wmic line gives a SID with its 13-character prefix
                                        // removed, such as "ORCL" from "OracleServiceORCL".
                                        ArrayList s_list = service_name(Cmd);

                                        // Maps a tnsnames.ora path to the SIDs whose home holds
                                        // it, so each file is parsed once even when several SIDs
                                        // share a home.
                                        Hashtable oracleeHomeList = new Hashtable();

                                        // One line per registry key under HKLM\SOFTWARE\ORACLE
                                        // whose text contains "HOME", taken as the installed
                                        // Oracle homes.
                                        ArrayList homes = getHome("cmd /C REG QUERY HKEY_LOCAL_MACHINE\\SOFTWARE\\ORACLE\\ | FIND /i \"HOME\"");

                                        Hashtable HomePathList = new Hashtable();

                                        for (int k = 0; k < s_list.size(); k++) {
                                            String service_name = (String) s_list.get(k);

                                            // Each home key's values are searched for the SID, and
                                            // the break below makes the first matching home win.
                                            for (int l = 0; l < homes.size(); l++) {

                                                String OHome = (String) homes.get(l);

                                                ArrayList reg_content = getHome("cmd /C REG QUERY "
                                                        + OHome
                                                        + "| find /i \""
                                                        + service_name + "\"");
                                                if (reg_content != null
                                                        && reg_content.size() > 0) {

                                                    // The first ORACLE_HOME value line of the matching
                                                    // key is used, such as "ORACLE_HOME REG_SZ
                                                    // C:\app\db".
                                                    ArrayList HomePathTemp = getHome("cmd /C REG QUERY "
                                                            + OHome
                                                            + "| find /i \"ORACLE_HOME\"");
                                                    String path = (String) HomePathTemp
                                                            .get(0);
                                                    String OraHome = path;
                                                    StringTokenizer oracleHomeSt = new StringTokenizer(
                                                            path, " ");
                                                    int oracleCount = oracleHomeSt
                                                            .countTokens();
                                                    // Tokens are consumed in groups of three and the
                                                    // third of each group is kept, so the three-token
                                                    // line above yields "C:\app\db".
                                                    while (oracleHomeSt.hasMoreTokens()
                                                            && oracleCount >= 3) {
                                                        oracleHomeSt
                                                                .nextToken();
                                                        oracleHomeSt
                                                                .nextToken();
                                                        OraHome = oracleHomeSt
                                                                .nextToken();
                                                    }

                                                    if (OraHome != null)
                                                        HomePathList.put(
                                                                service_name,
                                                                OraHome);
                                                    break;
                                                }
                                            }

                                            // The SID's home decides which tnsnames.ora it is
                                            // looked up in, such as
                                            // "C:\app\db\network\admin\tnsnames.ora".
                                            originalOracleHome = (String) HomePathList
                                                    .get(service_name);
                                            discoveredOracleHome = originalOracleHome
                                                    + "\\network\\admin\\tnsnames.ora";

                                            // Each of the three branches ends with the SID stored
                                            // in the list under its tnsnames path; the checks only
                                            // decide whether to append to an existing list or
                                            // start a new one.
                                            if (oracleeHomeList != null
                                                    && oracleeHomeList.size() > 0) {
                                                if (oracleeHomeList
                                                        .containsKey(discoveredOracleHome)) {
                                                    ArrayList templist1 = (ArrayList) oracleeHomeList
                                                            .get(discoveredOracleHome);
                                                    templist1.add(service_name);
                                                    oracleeHomeList
                                                            .put(
                                                                    discoveredOracleHome,
                                                                    templist1);
                                                } else {
                                                    ArrayList templist2 = new ArrayList();
                                                    templist2
                                                            .add(service_name);
                                                    oracleeHomeList
                                                            .put(
                                                                    discoveredOracleHome,
                                                                    templist2);
                                                }
                                            } else {
                                                ArrayList templist3 = new ArrayList();
                                                templist3.add(service_name);
                                                oracleeHomeList.put(
                                                        discoveredOracleHome,
                                                        templist3);
                                            }
                                        }

                                        ArrayList valuesList;
                                        ArrayList servicenamelist = null;
                                        Hashtable serviceList = null;
                                        // Each file is parsed once with serviceList, and a SID
                                        // whose trimmed name matches an alias exactly
                                        // (case-sensitive) has that alias's [host, port, service]
                                        // copied into discoveredList. A missing file gives null
                                        // and contributes nothing.
                                        for (Enumeration enumr = oracleeHomeList
                                                .keys(); enumr
                                                .hasMoreElements();) {
                                            String pathforTnsName = (String) enumr
                                                    .nextElement();
                                            serviceList = serviceList(pathforTnsName);
                                            servicenamelist = (ArrayList) oracleeHomeList
                                                    .get(pathforTnsName);
                                            if (servicenamelist != null
                                                    && servicenamelist.size() > 0) {
                                                for (int j = 0; j < servicenamelist
                                                        .size(); j++) {
                                                    String serviceName = (String) servicenamelist
                                                            .get(j);
                                                    serviceName = serviceName
                                                            .trim();
                                                    if (serviceList != null
                                                            && serviceList
                                                                    .containsKey(serviceName)) {
                                                        discoveredList.put(
                                                                serviceName,
                                                                (ArrayList) serviceList
                                                                        .get(serviceName));
                                                    }
                                                }
                                            }
                                        }

                                        String port="";
                                        String str2="";
                                        // Each discovered SID becomes an Oracle_server entry with
                                        // the resolved address and the service as sixth field.
                                        // Hosts named "localhost" in any case are skipped, and the
                                        // contains check drops repeated strings. Example: [db1,
                                        // 1521, ORCL] gives
                                        // "Oracle_server:db1:1521=Oracle_server,<address of
                                        // db1>,db1,1521,no,ORCL".
                                        for (Enumeration num = discoveredList
                                                .keys(); num.hasMoreElements();) {
                                            String list = (String) num
                                                    .nextElement();
                                            valuesList = (ArrayList) discoveredList
                                                    .get(list);
                                            // The host is trimmed here because serviceList leaves
                                            // a leading space on it; port and service are trimmed
                                            // when the string is built.
                                            hostName = ((String) valuesList.get(0)).trim();
                                            port = (String) valuesList.get(1);
                                            str2 = (String) valuesList
                                                    .get(2);
                                            if (!hostName.equalsIgnoreCase("localhost"))
                                            {
                                                {
                                                    String ipAddress = getipAddress(hostName);
                                                    String tempname2 = "Oracle_server" +
                                                                      ":" + hostName.trim() + ":" + port.trim() +
                                                                       "=" + "Oracle_server" + "," +
                                                                       ipAddress + "," + hostName.trim()+
                                                                       "," + port.trim()  + "," + "no"
                                                                       + "," + str2.trim();
                                                    if(!arrList.contains(tempname2))
                                                    {
                                                        arrList.add(tempname2);
                                                    }
                                                }     
                                             }
                                        }
                                    }
                                } else {

                                    /*
                                     * Get the Oracle cluster and database
                                     * services listed in oratab and the
                                     * matching tnsnames.ora entries
                                     */

                                    String oracleInstalledOSName = getOsName("uname");
                                    // The uname output lets call choose between the Solaris and
                                    // the default oratab location.
                                    boolean checkOracleClusterAvailable = false;
                                    boolean checkOracleDBAvailable = false;

                                    // Both checks scan the same " ps -ef" output. Every "ora_lms"
                                    // line also contains "ora_", so a host that passes the cluster
                                    // check would pass the database check too, which is why the
                                    // cluster test comes first.
                                    checkOracleClusterAvailable =
                                            checkOracleClusterAvailable(" ps -ef");
                                    checkOracleDBAvailable =
                                            checkOracleDBAvailable(" ps -ef");

                                    // The cluster path builds the same [host, port, service]
                                    // entries from call but labels them Oracle_cluster_service
                                    // instead of Oracle_server.
                                    if (checkOracleClusterAvailable) {

                                        Hashtable dbClusterListHashtable = call(oracleInstalledOSName);
                                        if (dbClusterListHashtable != null) {
                                            // discoveredList is still empty on this path, so the
                                            // loop below sees only what call returned.
                                            discoveredList.putAll(dbClusterListHashtable);
                                            String portNumber = "";
                                            String clusterServiceString = "";
                                            for (Enumeration num = discoveredList.keys(); num
                                                    .hasMoreElements();) {
                                                String list = (String) num
                                                        .nextElement();
                                                ArrayList valuesList = (ArrayList) discoveredList
                                                        .get(list);
                                                hostName = ((String) valuesList.get(0)).trim();
                                                portNumber = (String) valuesList.get(1);
                                                clusterServiceString = (String) valuesList
                                                        .get(2);
                                                if (!hostName.equalsIgnoreCase("localhost"))
                                                {
                                                    {
                                                        String str = "Oracle_cluster_service";
                                                        String ipAddress = getipAddress(hostName);
                                                        String tempname2 = str +
                                                                            ":" + hostName.trim() + ":" + portNumber.trim() +
                                                                             "=" + str + "," +
                                                                             ipAddress + "," + hostName.trim()+
                                                                             "," + portNumber.trim()  + "," + "no"
                                                                             + "," + clusterServiceString.trim();
                                                        if(!arrList.contains(tempname2))
                                                        {
                                                            arrList.add(tempname2);
                                                         }
                                                    }
                                                }
                                            }    
                                        }    
                                    } else if (checkOracleDBAvailable) {
                                        // Used only when no "ora_lms" process was seen; the
                                        // entries are labelled Oracle_server, and "localhost"
                                        // hosts and repeated strings are skipped as in the cluster
                                        // case.
                                        Hashtable dbListHashtable = call(oracleInstalledOSName);
                                        if (dbListHashtable != null) {
                                            discoveredList.putAll(dbListHashtable);

                                            String portnumber = "";
                                            String serviceName = "";
                                            for (Enumeration num = discoveredList.keys(); num
                                                    .hasMoreElements();) {
                                                String list = (String) num
                                                        .nextElement();
                                                ArrayList valuesList = (ArrayList) discoveredList
                                                        .get(list);
                                                hostName = ((String) valuesList.get(0)).trim();
                                                portnumber =(String) valuesList.get(1);
                                                serviceName =(String) valuesList.get(2);

                                                if (!hostName.equalsIgnoreCase("localhost"))
                                                {
                                                    {
                                                        String str = "Oracle_server";
                                                        String ipAddress = getipAddress(hostName);
                                                        String tempname1 = str +
                                                                            ":" +hostName.trim() + ":" + portnumber.trim() +
                                                                             "=" + str + "," + ipAddress +
                                                                             "," + hostName.trim()+ "," + portnumber.trim()  +
                                                                             "," + "no" + "," + serviceName.trim();
                                                        if(!arrList.contains(tempname1))
                                                        {
                                                            arrList.add(tempname1);
                                                         }
                                                    }
                                                }
                                            }    
                                        }
                                    }
                                }

                                // Dependencies are added only in agent mode with
                                // -isDependencyBased "true". The hostName passed is whatever the
                                // loops above assigned last, which depends on Hashtable order, or
                                // the -hostName argument when no loop ran. Strings already in the
                                // result are not added again.
                                if (fromAgentDiscovery != null
                                        && fromAgentDiscovery.equals("true")) {

                                    if (isDependencyBased != null
                                            && isDependencyBased.equals("true")) {
                                        AgentDiscoveryHelper helper = new AgentDiscoveryHelper();
                                        ArrayList depList = helper
                                                .discoverDependentComponents(
                                                        serverType, hostName,
                                                        hostIp);
                                        if (depList != null && depList.size() > 0) {
                                            for (int i=0;i<depList.size();i++) {
                                                String tmpStr=(String) depList.get(i);
                                                if(!arrList.contains(tmpStr))
                                                    arrList.add(tmpStr);
                                            }
                                        }
                                    }
                                }
                            }

                            // In probe mode the ports are tested in order, and each open one adds
                            // an entry without a sixth field, such as
                            // "Oracle:db1:1521=Oracle,<hostIp>,db1,1521,no"; closed or timed-out
                            // ports add nothing.
                            if (portTest && portNos != null && portNos.length > 0) {
                                for (int i = 0; i < portNos.length; i++) {
                                    boolean flag = doesSocketExist(hostIp,
                                            portNos[i]);
                                    if (flag)
                                        arrList.add(serverType + ":"
                                                + hostName + ":" + portNos[i]
                                                + "=" + serverType + "," + hostIp
                                                + "," + hostName + "," + portNos[i]
                                                + "," + "no");
                                }
                            }
                            // The list is copied into the output field, which is also the value
                            // returned.
                            output = new String[arrList.size()];
                            for (int i = 0; i < arrList.size(); i++)
                                output[i] = (String) arrList.get(i);
                            return output;
                        } else
                            return null;
                    } else
                        return null;
                } else
                    return null;
            } else
                return null;
        } else
            return null;
    }

    /**
     * Returns true when the command printed at least one non-empty line; what the line says is not
     * examined. Exceptions are printed and leave the result false.
     */
    public boolean checkoracle_running(String cmd) {

        ArrayList result_list = null;
        boolean find_status = false;

        try {

            result_list = egutil.getExecOutputLines(cmd);

            if (result_list != null && result_list.size() > 0) {

                ArrayList content = (ArrayList) result_list.get(0);
                if (content != null) {
                    for (int m = 0; m < content.size(); m++) {

                        String line4displayContentsList = (String) content
                                .get(m);
                        if (line4displayContentsList != null
                                && line4displayContentsList.length() > 0) {
                            find_status = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return find_status;
    }

    /**
     * Collects the command's non-blank output lines unchanged, with leading spaces kept, and
     * returns an empty list rather than null when there is no output or the command fails.
     */
    public ArrayList getHome(String cmd) {

        ArrayList result_list = null;
        String line4displayContentsList = "";
        ArrayList homelist = new ArrayList();

        try {

            result_list = egutil.getExecOutputLines(cmd);
            if (result_list != null && result_list.size() > 0) {

                ArrayList content = (ArrayList) result_list.get(0);
                if (content != null) {

                    for (int m = 0; m < content.size(); m++) {
                        line4displayContentsList = (String) content.get(m);
                        if (line4displayContentsList != null
                                && line4displayContentsList.trim().length() != 0) {

                            homelist.add(line4displayContentsList);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return homelist;
    }

    /**
     * For each non-blank line, takes the first whitespace-separated token and drops its first 13
     * characters, so "OracleServiceORCL LocalSystem" gives "ORCL". A shorter first token throws
     * StringIndexOutOfBoundsException, which is caught, so the scan ends and the names gathered so
     * far are returned.
     */
    public ArrayList service_name(String cmd) {

        ArrayList result_list = null;
        String line4displayContentsList = "";
        ArrayList servicelist = new ArrayList();

        try {

            result_list = egutil.getExecOutputLines(cmd);
            if (result_list != null && result_list.size() > 0) {

                ArrayList content = (ArrayList) result_list.get(0);
                if (content != null) {

                    for (int m = 0; m < content.size(); m++) {
                        line4displayContentsList = (String) content.get(m);

                        if (line4displayContentsList != null
                                && line4displayContentsList.trim().length() != 0) {
                            StringTokenizer st = new StringTokenizer(
                                    line4displayContentsList);
                            int tCount = 1;
                            int count = 0;
                            count = st.countTokens();
                            if (count >= tCount) {
                                String first_token = st.nextToken();
                                int use_name_length = first_token.length();
                                // drop the leading "OracleService" prefix
                                String user_name = first_token.substring(13,
                                        use_name_length);
                                user_name = user_name.trim();
                                servicelist.add(user_name);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return servicelist;
    }

    /**
     * Parses a tnsnames.ora file into alias → [host, port, service]. Returns null when the path is
     * missing or is a directory. Any other exception is printed, and whatever was stored before it
     * is returned.
     */
    public Hashtable serviceList(String tnsNamesFile) {

        Hashtable TNSnameslist = new Hashtable();
        ArrayList totalTNSContentsList = new ArrayList();

        try {

            File fp = new File(tnsNamesFile);
            if (fp.exists() && !fp.isDirectory()) {

                BufferedReader br = null;
                String line = null;
                br = new BufferedReader(new FileReader(tnsNamesFile));
                // Blank lines are dropped so that the line just before each DESCRIPTION line is
                // the alias line.
                while ((line = br.readLine()) != null) {
                    if (line != null && line.trim().length() > 0) {
                        totalTNSContentsList.add(line);
                    }
                }
                br.close();
            } else {
                return null;
            }

            Hashtable cluster_contentList = new Hashtable();

            for (int m = 0; m < totalTNSContentsList.size(); m++) {

                String number = "";
                String bufferedLine = (String) totalTNSContentsList.get(m);
                ArrayList contentList = new ArrayList();
                // Each DESCRIPTION line opens a block, and its alias is the text before "=" on the
                // previous kept line, so "ORCL =" gives "ORCL". A DESCRIPTION on the first kept
                // line makes get(m - 1) throw, which ends parsing through the catch below.
                if (bufferedLine.indexOf("DESCRIPTION") > -1) {
                    String FileHName = (String) totalTNSContentsList.get(m - 1);
                    String cluster_service = FileHName.substring(0, FileHName
                            .indexOf("="));
                    cluster_service = cluster_service.trim();
                    // Lines are gathered up to the next DESCRIPTION, and m = k - 1 makes the outer
                    // m++ land on that line. For the last block the inner loop runs to the end,
                    // and the outer loop then passes over lines with no DESCRIPTION. A repeated
                    // alias replaces the earlier block.
                    for (int k = m + 1; k < totalTNSContentsList.size(); k++) {
                        String nextDescriptionLine = (String) totalTNSContentsList
                                .get(k);

                        if (nextDescriptionLine.indexOf("DESCRIPTION") >= 0) {
                            m = k - 1;
                            break;
                        } else {
                            contentList.add(nextDescriptionLine);
                        }
                    }
                    cluster_contentList.put(cluster_service, contentList);
                }
            }

            Enumeration enu = cluster_contentList.keys();

            for (; enu.hasMoreElements();) {
                String host = "";
                String port = "", service = "", cluster_service1 = "", service_name = "";

                String key = (String) enu.nextElement();
                ArrayList vlist = (ArrayList) cluster_contentList.get(key);
                String cluster_service = key.trim();
                if (vlist != null && vlist.size() > 0) {

                    for (int n = 0; n < vlist.size(); n++) {
                        String nextDescriptionLine = (String) vlist.get(n);
                        // For "(ADDRESS = (PROTOCOL = TCP)(HOST = db1)(PORT = 1521))", the span
                        // from "HOST =" to ")(PORT" gives "HOST = db1", and the span from "PORT ="
                        // to the first "))" gives "PORT = 1521". A later ADDRESS line overwrites
                        // an earlier one.
                        if (nextDescriptionLine.indexOf("HOST") > -1) {
                            host = nextDescriptionLine.substring((nextDescriptionLine
                                    .indexOf("HOST =") + 0), nextDescriptionLine
                                    .indexOf(")(PORT"));
                            port = nextDescriptionLine.substring((nextDescriptionLine
                                    .indexOf("PORT =") + 0), nextDescriptionLine
                                    .indexOf("))"));
                        } else if (nextDescriptionLine.indexOf("SID") > 0) {
                            // SID is tested before SERVICE_NAME, and the value runs up to but not
                            // including the line's last character, so "(SID = ORCL)" gives "SID =
                            // ORCL". The > 0 test means the key must not start the line.
                            service = nextDescriptionLine.substring((nextDescriptionLine
                                    .indexOf("SID = ") + 0), nextDescriptionLine
                                    .length() - 1);
                        } else if (nextDescriptionLine.indexOf("SERVICE_NAME") > 0) {
                            service = nextDescriptionLine.substring((nextDescriptionLine
                                    .indexOf("SERVICE_NAME = ") + 0),
                                    nextDescriptionLine.length() - 1);
                        }
                    }
                }
                host = host.trim();
                port = port.trim();
                service = service.trim();
                cluster_service1 = cluster_service1.trim();
                // Keeps the text after the first "=", so "HOST = db1" becomes " db1" and "PORT =
                // 1521" becomes " 1521", each with a leading space that callers trim.
                host = host.substring(host.indexOf("=") + 1, host.length());
                port = port.substring(port.indexOf("=") + 1, port.length());
                service_name = service.substring(0, service.indexOf("="));
                // The same cut turns "SERVICE_NAME = ORCL" into " ORCL"; a value with no "=" makes
                // the line above throw, which the catch handles.
                service_name = service.substring(service.indexOf("=") + 1,
                        service.length());
                ArrayList templist = new ArrayList();
                templist.add(host);
                templist.add(port);
                templist.add(service_name);
                // The alias is stored when host, port and service are all non-blank after
                // trimming; otherwise the alias is left out.
                if (host != null && host.trim().length() > 0 && port != null
                        && port.trim().length() > 0 && service_name != null
                        && service_name.trim().length() > 0) {
                    TNSnameslist.put(cluster_service, templist);
                } else if (cluster_service1 != null
                        && cluster_service1.trim().length() > 0) {
                    TNSnameslist.put(cluster_service, templist);
                }
            }
        } catch (Exception e) {
            System.out.println("[OracleDiscovery] exception ex is " + e);
            e.printStackTrace();
        }

        return TNSnameslist;
    }

    /**
     * Returns true when any non-empty output line contains "ora_"; startTest passes " ps -ef". An
     * exception during the command or the scan ends the whole process through System.exit(-1)
     * instead of returning.
     */
    public boolean checkOracleDBAvailable(String cmd) {

        ArrayList result_list = null;
        String line4displayContentsList = "";
        boolean find_status = false;
        boolean SUCCESS = true;
        ArrayList contentList = new ArrayList();

        try {

            result_list = egutil.getExecOutputLines(cmd);
            if (result_list != null && result_list.size() > 0) {

                ArrayList content = (ArrayList) result_list.get(0);
                if (content != null) {

                    for (int m = 0; m < content.size(); m++) {
                        line4displayContentsList = (String) content.get(m);
                        if (line4displayContentsList != null
                                && line4displayContentsList.length() > 0) {
                            contentList.add(line4displayContentsList);
                        }
                    }
                }
            }

            boolean flag = true;
            for (int m = 0; m < contentList.size(); m++) {

                String actualline = (String) contentList.get(m);
                if (actualline.indexOf("ora_") > -1) {
                    if (flag)
                        flag = false;
                    find_status = SUCCESS;

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(-1);
        }
        return find_status;
    }

    /**
     * Like checkOracleDBAvailable, but a line must contain "ora_lms", and an exception likewise
     * ends the process through System.exit(-1).
     */
    public boolean checkOracleClusterAvailable(String cmd) {

        ArrayList result_list = null;
        String line4displayContentsList = "";
        boolean find_status = false;
        boolean SUCCESS = true;
        ArrayList contentList = new ArrayList();

        try {

            result_list = egutil.getExecOutputLines(cmd);

            /*
             * Reading the contents of the result
             */
            if (result_list != null && result_list.size() > 0) {

                ArrayList content = (ArrayList) result_list.get(0);
                if (content != null) {

                    for (int m = 0; m < content.size(); m++) {
                        line4displayContentsList = (String) content.get(m);
                        if (line4displayContentsList != null
                                && line4displayContentsList.length() > 0) {
                            contentList.add(line4displayContentsList);
                        }
                    }
                }
            }
            boolean flag = true;
            for (int m = 0; m < contentList.size(); m++) {

                String actualval = (String) contentList.get(m);
                if (actualval.indexOf("ora_") > -1
                        && actualval.indexOf("ora_lms") > -1) {
                    find_status = SUCCESS;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(-1);
        }
        return find_status;
    }

    /**
     * Reads oratab from /var/opt/oracle/oratab when uname reports "SunOS" and from /etc/oratab
     * otherwise, then matches each SID with an alias in that home's tnsnames.ora. Returns SID or
     * alias → [host, port, service], an empty map rather than null when nothing matches.
     */
    public Hashtable call(String oracleHomeOS) {

        String oratabCmd = "";
        String neworatabCmd = "";
        String host = "", port = "";
        boolean status = true;
        if (oracleHomeOS.equalsIgnoreCase("SunOS")) {
            oratabCmd = "cat /var/opt/oracle/oratab";
            neworatabCmd = "cat //var/opt/oracle/oratab";

        } else {
            oratabCmd = "cat /etc/oratab";
            neworatabCmd = "cat /etc/oratab";
        }

        ArrayList result_list = null;
        result_list = egutil.getExecOutputLines(oratabCmd);
        String line4displayContentsList = "";
        ArrayList resultlist = null;
        if (result_list != null && result_list.size() > 0) {

            String key = "";
            String first_word = "";
            String last_word = "";
            String TNS_FILE_PATH = "";
            Hashtable Oracle_hash_list = new Hashtable();
            resultlist = new ArrayList();
            ArrayList content = (ArrayList) result_list.get(0);
            if (content != null) {
                for (int m = 0; m < content.size(); m++) {
                    line4displayContentsList = (String) content.get(m);
                    // A line such as "ORCL:/u01/app/db:Y" gives SID "ORCL" and, as the home, the
                    // text between the first and last colon, "/u01/app/db". A non-comment line
                    // with no colon makes substring throw outside any try, and the exception
                    // reaches startTest. A repeated SID keeps the last home.
                    if (line4displayContentsList.length() > 0
                            && !line4displayContentsList.startsWith("#")) {
                        String tem = line4displayContentsList;
                        first_word = tem.substring(0, tem.indexOf(":"));
                        last_word = tem
                                .substring(tem.indexOf(":") + 1, tem
                                        .lastIndexOf(":"));
                        first_word = first_word.trim();
                        if (first_word != null && first_word.trim().length() > 0) {
                            Oracle_hash_list.put(first_word, last_word);
                        }
                    }
                }
            }
            Enumeration enu1 = Oracle_hash_list.keys();
            while (enu1.hasMoreElements()) {
                key = (String) enu1.nextElement();
                key = key.trim();
                String oracleHome = (String) Oracle_hash_list.get(key);
                TNS_FILE_PATH = oracleHome + "/network/admin/tnsnames.ora";
                Hashtable returnList = serviceList(TNS_FILE_PATH);
                if (returnList != null && returnList.size() > 0) {

                    // An exact alias match is tried first; otherwise the first alias equal
                    // ignoring case is used, so SID "orcl" finds alias "ORCL" and is stored under
                    // "ORCL".
                    if (returnList.containsKey((key))) {
                        ArrayList valuesList = (ArrayList) returnList.get(key);
                        resultlist.add((String) key);
                        resultlist.add(valuesList);

                    } else {
                        for (Enumeration num = returnList.keys(); num
                                .hasMoreElements();) {
                            String list = (String) num.nextElement();
                            if (list.equalsIgnoreCase(key)) {
                                ArrayList valuesList = (ArrayList) returnList
                                        .get(list);
                                resultlist.add((String) list);
                                resultlist.add(valuesList);
                                break;
                            }
                        }
                    }
                }
            }

        }

        // resultlist holds alternating service name / values entries
        Hashtable templan = new Hashtable();
        if (resultlist != null && resultlist.size() > 0) {
            // Pairs are read two at a time, so ["ORCL", [db1, 1521, ORCL]] becomes {ORCL=[db1,
            // 1521, ORCL]}, and a repeated name keeps the last values.
            for (int i = 0; i < resultlist.size();) {
                String snm = (String) resultlist.get(i);
                templan.put(snm, (ArrayList) resultlist.get(i + 1));
                i = i + 2;
            }
        }
        return templan;
    }

    /**
     * Resolves the name through InetAddress; on any failure the name itself is returned, so the
     * entry's address field then holds the host name.
     */
    public String getipAddress(String hname) {
        String ipAddress = "";
        try {
            InetAddress tcpSvrInetAdd = InetAddress.getByName(hname);
            ipAddress = tcpSvrInetAdd.getHostAddress();
        } catch (Exception e) {
            ipAddress = hname;
        }
        return ipAddress;
    }

    /**
     * Returns the last non-null output line, or "" when there is none; for uname this is a name
     * such as "SunOS" or "Linux". An exception ends the process through System.exit(-1).
     */
    public String getOsName(String cmd) {

        ArrayList result_list = null;
        String line4displayContentsList = "";
        String resultOs = "";

        try {

            result_list = egutil.getExecOutputLines(cmd);
            if (result_list != null && result_list.size() > 0) {
                // Get the OS String
                ArrayList content = (ArrayList) result_list.get(0);
                if (content != null) {

                    for (int m = 0; m < content.size(); m++) {
                        line4displayContentsList = (String) content.get(m);
                        if (line4displayContentsList != null) {
                            resultOs = line4displayContentsList;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(-1);
        }
        return resultOs;
    }

    /**
     * Polls the probe's done flag with sleeps that double from 5 ms, each capped at the time left.
     * With timeOut 100 it sleeps 5, 10, 20 and 40 ms (75 ms in total), then caps the next 80 ms to
     * 25. At 100 ms the probe is interrupted and false is returned. When done is seen first, the
     * probe's status is the result.
     */
    public boolean doesSocketExist(String ipAddress, int port) {
        boolean portStatus = false;
        ph = new HelperThread(ipAddress, port, timeOut);
        long waitPeriod = 5;
        long cumulativeTime = 0;
        while (true) {
            suspendForPeriod(waitPeriod);
            if (ph.done) {
                portStatus = ph.status;
                break;
            }
            cumulativeTime += waitPeriod;
            if (cumulativeTime >= timeOut) {
                ph.interrupt();
                Thread.currentThread().yield();
                ph = null;
                portStatus = false;
                break;
            }
            waitPeriod *= 2;
            if (timeOut - cumulativeTime < waitPeriod) {
                waitPeriod = timeOut - cumulativeTime;
            }
            // A wait of zero or less means no budget is left, so the probe is interrupted and the
            // result stays false.
            if (waitPeriod <= 0) {
                ph.interrupt();
                Thread.currentThread().yield();
                ph = null;
                break;
            }
        }
        return portStatus;
    }

    /**
     * An interruption is printed and swallowed, so doesSocketExist still counts the full period as
     * elapsed and keeps polling.
     */
    private void suspendForPeriod(long threadSleepTime) {
        try {

            Thread.sleep(threadSleepTime);
        } catch (Exception n) {
            n.printStackTrace();
        }

    }

}
