/*
 * Collects GemFire cluster statistics over JMX for a monitoring agent and reports one summary row,
 * one row per member, and extra rows for servers seen in earlier runs. The constructor normalizes
 * connection parameters and prepares two per-target state files; each call to debugComputeMeasures
 * then connects, reads the distributed-system, member, manager and cache-server MBeans, and
 * disconnects when done. One file keeps every cache-server name seen so far. The other keeps each
 * member's last uptime so the next run can set a reboot flag. Every measure list has the same
 * fixed slot order, with -5.0 wherever a slot has no value.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.gemstone.gemfire.management.CacheServerMXBean;
import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.ManagerMXBean;
import com.gemstone.gemfire.management.MemberMXBean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * Uses fields it does not declare, such as targetHost, reportingName, entity, params,
 * beanServerConnection and timeSinceLastTest, so it depends on the base class setting them before
 * any measure is computed.
 */
public class GFireMStatTest extends EgJMXBase {
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Shared by every instance and used only by printOut; "hh" plus "a" gives a 12-hour clock with
     * an AM/PM marker.
     */
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    /**
     * After the constructor runs, jmxPort and jndiName are "" when unset, while the user name and
     * password use "none" instead; jmxConnection tests for those two markers.
     */
    private String jmxPort;
    private String jndiName;
    private String jmxUserName;
    private String jmxPassword;
    private JMXConnector jmxConnector = null; // Connector for GemFire
    private RMIConnector rmiConnector = null; // Connector for GemFire
    private String gemfireServers = "";
    /**
     * Placeholder stored in every measure slot that has no value for that row.
     */
    private static final double DEFAULT_MINUS_FIVE = -5.0;
    /**
     * Divisor of 1024 * 1024 = 1048576, which turns byte rates into megabyte rates.
     */
    private static final double BYTES_TO_MB = 1024 * 1024;
    private File serverListFile = null; // File  to store the server names
    private File memberUptimeFile = null; // File  to store the UP time of the members
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    /**
     * Holds trimmed cache-server names read back from serverListFile; readServerListFromFile
     * replaces it with a new list each time it reads the file.
     */
    private ArrayList serverAList = new ArrayList(); // ServerNames
    private String serverListLogFileName = "";
    private String memberUptimeLogFileName = "";
    /**
     * Counts completed passes so the server file is read again on every tenth pass, not on every
     * pass.
     */
    private int fileReadLoop = 0;
    private boolean isFirstTime = true;
    /**
     * Static, so all instances share one separator; it stays empty until the first constructor
     * fetches it.
     */
    protected static String fieldSep = new String("");
    /**
     * Lock object that guards the one-time setup of fieldSep.
     */
    protected static String sync0 = new String("x");
    /**
     * Each list passed to addNewMeasure has exactly this many entries, in one fixed slot order.
     */
    private static final int GEMFIRE_MEMBER_STATISTICS_MEASURE_COUNT = 14; //Constant variable for total number of measures
    /**
     * Maps each "Role/member" key to a one-element list holding the descriptive string built in
     * the member loop; entries stay until freeTest replaces the table.
     */
    public Hashtable GFireStatDDHT = new Hashtable();

    public GFireMStatTest(String params[]) {
        super(params);
        super.setMeasureCount(GEMFIRE_MEMBER_STATISTICS_MEASURE_COUNT);

        // Raw parameter values; any of them may be null and are normalized just below.
        jmxPort = getValueForParam("JMX_PORT");
        jndiName = getValueForParam("JNDINAME");
        jmxUserName = getValueForParam("JMX_USERNAME");
        jmxPassword = getValueForParam("JMX_PASSWORD");
        gemfireServers = getValueForParam("GemFire_servers");

        // A port of "none" in any letter case, or a blank port, becomes "", which makes
        // jmxConnection build a URL with no port.
        if (jmxPort == null || jmxPort.trim().length() == 0 || jmxPort.equalsIgnoreCase("none")) {
            jmxPort = "";
        }
        if (jndiName == null || jndiName.trim().length() == 0 || jndiName.equalsIgnoreCase("none")) {
            jndiName = "";
        }
        // A blank user name or password becomes "none"; only when both are "none" does the
        // connection skip credentials.
        if (jmxUserName == null || jmxUserName.trim().length() == 0) {
            jmxUserName = "none";
        }
        if (jmxPassword == null || jmxPassword.trim().length() == 0) {
            jmxPassword = "none";
        }
        // Fallback hosts to try when the target host cannot be reached
        if (gemfireServers == null || gemfireServers.trim().length() == 0) {
            gemfireServers = "";
        }
        // The file name includes host, port and reporting name, so tests aimed at different
        // targets keep separate state, e.g. ".../agent/logs/GemFire_ServerNames_h1_1099_R1".
        serverListLogFileName = EgInstallInfo.getInstallDir() + "/agent/logs" + "/" + "GemFire_ServerNames_" + targetHost + "_" + jmxPort + "_" + reportingName;
        memberUptimeLogFileName = EgInstallInfo.getInstallDir() + "/agent/logs" + "/" + "GemFire_Member_Uptime_" + targetHost + "_" + jmxPort + "_" + reportingName;
        printOut("Server log file  path :" + serverListLogFileName);
        printOut("Uptime log file  path :" + memberUptimeLogFileName);
        serverListFile = new File(serverListLogFileName);
        // Creates the empty file ahead of time so the read methods find a file on the first pass;
        // a creation failure is only printed.
        if (!serverListFile.exists()) {
            try {
                serverListFile.createNewFile();
            } catch (IOException e) {
                printOut(e.getMessage());
            }
        } else {
            printOut("Server list file exists");
        }

        memberUptimeFile = new File(memberUptimeLogFileName);
        if (!memberUptimeFile.exists()) {
            try {
                memberUptimeFile.createNewFile();
            } catch (IOException e) {
                printOut(e.getMessage());
            }
        } else {
            printOut("member uptime file exists");
        }
        // DD separator, looked up once for all instances
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        }
    }

    // Free the test
    public void freeTest() {
        // Drops the collected descriptive strings by replacing the table; rows already reported
        // through addNewMeasure are not touched.
        GFireStatDDHT = new Hashtable();
    }

    public void computeMeasures(Hashtable params) {
        // Ignores the argument and runs on the instance's own params in normal mode, so rows are
        // reported.
        debugComputeMeasures(this.params, false);
    }

    /**
     * With hostMode true the same reads and logging happen, but addNewMeasure is never called;
     * GFireStatDDHT and the state files are still updated.
     */
    public void debugComputeMeasures(Hashtable params, boolean hostMode) {
        //connecting to GemFire jmx agent
        jmxConnection(targetHost);
        // When the target host gives no connection, each comma-separated host in gemfireServers is
        // tried in order, and the first that yields a connection is used; with "" the loop does
        // nothing.
        if (beanServerConnection == null) {
            printOut("beanserver is null");
            StringTokenizer serverList = new StringTokenizer(gemfireServers, ",");
            while (serverList.hasMoreTokens()) {
                String jmxHost = serverList.nextToken();
                printOut("jmxHost" + jmxHost);
                jmxConnection(jmxHost);
                if (beanServerConnection != null) {
                    break;
                }
            }
        }
        if (beanServerConnection != null) {
            printOut("Enterted");
            try {
                String serverName;
                String memberRole;
                boolean isRunning;
                ArrayList measureList;
                Hashtable memUptimeHT;
                ArrayList ddMeasureValues;
                ArrayList memberNetworkValues;
                double fromWhenIdle;
                double serverCpuPercent, hostCpuPercent, average_reads, numClients, gatewayBytesReceivedRate, gatewayBytesSentRate, rb, sb;
                double totalRegion;
                double activeCQCount,
                    isRebooted,
                    totalLocator,
                    totalServer;
                int processId;
                String id;
                String senderString;
                String receiverString;
                String serverHost;
                String ddValues;
                double total_Reads, total_Writes;
                ObjectName[] cacheServerObjectNames = null;
                //Varible declared for accessing distributedSystemMXBean..
                ObjectName distributedSystemMXBeanName = new ObjectName("GemFire:service=System,type=Distributed");
                DistributedSystemMXBean distributedSystemMXBean = JMX.newMBeanProxy(beanServerConnection, distributedSystemMXBeanName, DistributedSystemMXBean.class);
                String[] serverNames = distributedSystemMXBean.listCacheServers();
                // Import the files to ArrayList : serverAList
                if (isFirstTime || fileReadLoop % 10 == 0 || serverAList.isEmpty()) {
                    readServerListFromFile();
                    isFirstTime = false;
                }

                printOut("ServeNameList" + serverAList);
                List serverList = Arrays.asList(serverNames);
                printOut("Writing the value to the file: " + serverList);
                // Appends names the file lacks and refreshes serverAList, so the later loop over
                // serverAList also covers servers reported in this pass.
                writeServerListToFile(serverList);
                fileReadLoop = fileReadLoop + 1;

                // For total Measure
                ArrayList cacheServerMeasure = new ArrayList();

                // Cluster-wide values for the Summary row; totalServer is the number of cache
                // servers listed.
                activeCQCount = distributedSystemMXBean.getActiveCQCount();
                average_reads = distributedSystemMXBean.getAverageReads();
                total_Writes = distributedSystemMXBean.getAverageWrites();
                numClients = distributedSystemMXBean.getNumClients();
                totalLocator = distributedSystemMXBean.getLocatorCount();
                totalServer = distributedSystemMXBean.listCacheServers().length;
                // Both values are divided by the time since the last test, e.g. 300 / 60 = 5.0;
                // with no positive interval both become -5.0.
                if (timeSinceLastTest > 0) {
                    total_Reads = average_reads / timeSinceLastTest;
                    total_Writes = total_Writes / timeSinceLastTest;
                } else {
                    total_Reads = DEFAULT_MINUS_FIVE;
                    total_Writes = DEFAULT_MINUS_FIVE;
                }
                // Logging the message
                printOut("activeExecution " + activeCQCount);
                printOut("avgNoReads " + total_Reads);
                printOut("avgNoWrites " + total_Writes);
                printOut("numOfConnectClient " + numClients);
                printOut("totalLocator " + totalLocator);
                printOut("totalServer " + totalServer);
                // Keeps at most two decimals before reporting; locator and server counts are whole
                // numbers and are left as they are.
                activeCQCount = removeExpAndRound(activeCQCount);
                total_Reads = removeExpAndRound(total_Reads);
                total_Writes = removeExpAndRound(total_Writes);
                numClients = removeExpAndRound(numClients);
                // Summary slot order: 0 active CQs, 5 reads, 6 writes, 9 clients, 11 locators, 12
                // servers; the other eight slots hold -5.0, for 14 entries in all.
                cacheServerMeasure.add(new Double(activeCQCount));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                cacheServerMeasure.add(new Double(total_Reads));
                cacheServerMeasure.add(new Double(total_Writes));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                cacheServerMeasure.add(new Double(numClients));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                cacheServerMeasure.add(new Double(totalLocator));
                cacheServerMeasure.add(new Double(totalServer));
                cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                if (!hostMode) addNewMeasure("Summary", cacheServerMeasure);
                //Summary Section ends.
                // Intializing the variables used for members
                Hashtable memNetworkHT = new Hashtable();
                Hashtable hmWriteUptime = new Hashtable();// To write the values into file
                // Returns an empty table when the file is empty, which makes every member count as
                // rebooted in this pass.
                memUptimeHT = readMemberUpTimeFromFile();
                printOut("Members and uptime " + memUptimeHT);
                // Get the member details
                long mUptime, wUpTime;
                String[] member = distributedSystemMXBean.listMembers();
                cacheServerObjectNames = distributedSystemMXBean.listCacheServerObjectNames();
                // Each member gives one row keyed "Role/member"; a member that is neither locator
                // nor server gets the key "/member" and a running flag of 0.
                for (int i = 0; i < member.length; i++) {
                    memberNetworkValues = new ArrayList();
                    printOut("Data available for the member :" + member[i]);
                    memberRole = "";
                    isRunning = false;
                    double upTimeInSec = 0;
                    senderString = "";
                    receiverString = "";
                    // To connect the Member
                    ObjectName name = new ObjectName("GemFire:type=Member,member=" + member[i]);
                    MemberMXBean memberMBeanProxy = JMX.newMBeanProxy(beanServerConnection, name, MemberMXBean.class);
                    //To get the master role
                    if (memberMBeanProxy.isLocator()) {
                        memberRole = "Locator";
                    }
                    if (memberMBeanProxy.isServer()) {
                        memberRole = "Server";
                    }

                    // Find the status of server based on the role
                    if (memberRole.equalsIgnoreCase("Locator")) {
                        name = new ObjectName("GemFire:service=Manager,type=Member,member=" + member[i]);
                        ManagerMXBean managerMXBean = JMX.newMBeanProxy(beanServerConnection, name, ManagerMXBean.class);
                        isRunning = managerMXBean.isRunning();
                        printOut("Locator : " + member[i] + " : Status " + isRunning);
                    } else if (memberRole.equalsIgnoreCase("Server")) {
                        for (int j = 0; j < cacheServerObjectNames.length; j++) {
                            name = cacheServerObjectNames[j];
                            String ObjName = name.toString();
                            // Takes everything after the first "member=" (7 characters), so the
                            // result is only the member name when member is the last key in the
                            // string.
                            serverName = ObjName.substring(ObjName.indexOf("member=") + 7);
                            if (serverName.equalsIgnoreCase(member[i])) {
                                CacheServerMXBean cacheServerMXBean = JMX.newMBeanProxy(beanServerConnection, name, CacheServerMXBean.class);
                                isRunning = cacheServerMXBean.isRunning();
                            }
                            printOut("CacheServer :" + serverName + " : Status " + isRunning);
                        }
                    }
                    // Running state is reported as 1.0 or 0.0 in slot 10 of the member row.
                    fromWhenIdle = isRunning ? 1:0;
                    mUptime = memberMBeanProxy.getMemberUpTime(); // calculating the current UP time
                    // Mimic the reboot condition
                    if (memUptimeHT != null && memUptimeHT.size() > 0) {
                        if (memUptimeHT.containsKey(member[i])) {
                            wUpTime = (Long) memUptimeHT.get(member[i]);
                            printOut("mUptime " + wUpTime);
                            isRebooted = (wUpTime > mUptime) ? 0:1;
                        } else {
                            isRebooted = 1;
                        }
                    } else {
                        isRebooted = 1;
                    }
                    // Collects this pass's uptimes; they are written out after the loop and
                    // replace the previous contents of the file.
                    hmWriteUptime.put(new String(member[i]), new Long(mUptime));
                    printOut("write uptime " + hmWriteUptime);
                    // mUptime is a long, so this is integer division that truncates before the
                    // result becomes a double, e.g. 7199 / 3600 = 1.
                    upTimeInSec = mUptime / 3600;
                    totalRegion = memberMBeanProxy.getTotalRegionCount();
                    serverCpuPercent = memberMBeanProxy.getCpuUsage();
                    hostCpuPercent = memberMBeanProxy.getHostCpuUsage();
                    average_reads = memberMBeanProxy.getAverageReads();
                    total_Writes = memberMBeanProxy.getAverageWrites();
                    gatewayBytesSentRate = memberMBeanProxy.getBytesSentRate();
                    gatewayBytesReceivedRate = memberMBeanProxy.getBytesReceivedRate();
                    // Byte rates become megabyte rates, e.g. 2097152 / 1048576 = 2.0.
                    sb = gatewayBytesSentRate / BYTES_TO_MB;
                    rb = gatewayBytesReceivedRate / BYTES_TO_MB;
                    id = memberMBeanProxy.getId();
                    serverHost = memberMBeanProxy.getHost();
                    processId = memberMBeanProxy.getProcessId();
                    String senderList[] = memberMBeanProxy.listConnectedGatewaySenders();
                    String receiverList[] = memberMBeanProxy.listConnectedGatewayReceivers();
                    // Each name gets a leading comma, e.g. ["s1","s2"] becomes ",s1,s2"; an empty
                    // array leaves "", which the checks below turn into "-".
                    for (int j = 0; j < senderList.length; j++) {
                        senderString = senderString + "," + senderList[j];
                    }
                    for (int j = 0; j < receiverList.length; j++) {
                        receiverString = receiverString + "," + receiverList[j];
                    }
                    if (senderString == null || senderString.trim().length() == 0) {
                        senderString = "-";
                    }
                    if (receiverString == null || receiverString.trim().length() == 0) {
                        receiverString = "-";
                    }
                    // Joins id, host, process id, senders and receivers with the shared fieldSep
                    // into a single string.
                    ddValues = id + fieldSep + serverHost + fieldSep + processId + fieldSep + senderString + fieldSep + receiverString;
                    ddMeasureValues = new ArrayList();
                    ddMeasureValues.add(ddValues);

                    StringBuffer instance = new StringBuffer();
                    instance.append(memberRole);
                    instance.append("/");
                    instance.append(member[i]);
                    String RegionKey = instance.toString();
                    // Logging for future reference
                    printOut("Info" + RegionKey + " : cpuUsage " + serverCpuPercent);
                    printOut("Info" + RegionKey + " : hostCpuUsage " + hostCpuPercent);
                    printOut("Info" + RegionKey + " : averageReads " + average_reads);
                    printOut("Info" + RegionKey + " : averageWrites " + total_Writes);
                    printOut("Info" + RegionKey + " : bytesSentRate " + sb);
                    printOut("Info" + RegionKey + " : bytesReceivedRate " + rb);
                    printOut("Info" + RegionKey + " : Memberuptime " + (long) upTimeInSec);
                    printOut("Info" + RegionKey + " : isRebooted " + isRebooted);
                    // Keeps the CPU value before rounding; memNetworkHT is used afterwards only to
                    // log it and to check which keys were reported.
                    memberNetworkValues.add(new Double(serverCpuPercent));
                    serverCpuPercent = removeExpAndRound(serverCpuPercent);
                    hostCpuPercent = removeExpAndRound(hostCpuPercent);
                    upTimeInSec = removeExpAndRound(new Double(upTimeInSec));
                    totalRegion = removeExpAndRound(totalRegion);
                    average_reads = removeExpAndRound(average_reads);
                    total_Writes = removeExpAndRound(total_Writes);
                    sb = removeExpAndRound(sb);
                    rb = removeExpAndRound(rb);
                    // Member slot order: 1 cpu, 2 host cpu, 3 uptime, 4 regions, 5 reads, 6
                    // writes, 7 MB sent, 8 MB received, 10 running, 13 rebooted; the other four
                    // slots hold -5.0.
                    measureList = new ArrayList();
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    measureList.add(new Double(serverCpuPercent));
                    measureList.add(new Double(hostCpuPercent));
                    measureList.add(new Double(upTimeInSec));
                    measureList.add(new Double(totalRegion));
                    measureList.add(new Double(average_reads));
                    measureList.add(new Double(total_Writes));
                    measureList.add(new Double(sb));
                    measureList.add(new Double(rb));
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    measureList.add(new Double(fromWhenIdle));
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    measureList.add(new Double(DEFAULT_MINUS_FIVE));
                    measureList.add(new Double(isRebooted));
                    printOut("Measure info " + " :" + RegionKey + " MeasureList :" + measureList);
                    printOut("DD Measure info " + " :" + RegionKey + " DD MeasureList :" + ddMeasureValues);
                    // In host mode the row is built and logged but not reported, while both tables
                    // are still filled.
                    if (!hostMode) addNewMeasure(RegionKey, measureList);
                    memNetworkHT.put(RegionKey, memberNetworkValues);
                    GFireStatDDHT.put(RegionKey, ddMeasureValues);
                }
                // Written after every member has been read, so a failure inside the loop leaves
                // the previous file as it was.
                writeMemberUpTimeToFile(hmWriteUptime);
                printOut("memNetworkHT " + memNetworkHT);
                // servers listed in the file but not reported by the cluster
                for (int i = 0; i < serverAList.size(); i++) {
                    serverName = (String) serverAList.get(i);
                    StringBuffer instance = new StringBuffer();
                    instance.append("Server");
                    instance.append("/");
                    instance.append(serverName);
                    String RegionKey = instance.toString();
                    // When no member rows were built, or this key already has a row, a 14-slot
                    // list of -5.0 is added without an instance key; otherwise the stored name
                    // gets its own row.
                    if (memNetworkHT == null || memNetworkHT.isEmpty() || memNetworkHT.size() <= 0 || memNetworkHT.containsKey(RegionKey)) {
                        cacheServerMeasure = new ArrayList();
                        for (int j = 0; j < GEMFIRE_MEMBER_STATISTICS_MEASURE_COUNT; j++)
                            cacheServerMeasure.add(new Double(DEFAULT_MINUS_FIVE));
                        if (!hostMode) addNewMeasure(cacheServerMeasure);
                    } else {
                        // running status 2, every other measure unavailable
                        measureList = new ArrayList();
                        for (int j = 0; j < 10; j++)
                            measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        measureList.add(new Double(2.0));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        measureList.add(new Double(DEFAULT_MINUS_FIVE));
                        printOut("Info :" + RegionKey + ", measureList " + measureList);
                        if (!hostMode) addNewMeasure(RegionKey, measureList);
                    }
                }
            } catch (Exception e) {
                // things have gone awry
                printOut("Error in computeMeasure :" + e.toString());
                putErrorMessageToLogfile("Error in computeMeasure :" + e.toString());
                e.printStackTrace();
                disconnect();
                return;
            } finally {
                // all done, tidy up
                disconnect();
            }
        } else {
            // Reached when neither the target host nor any fallback host gave a connection.
            printOut("Could not connect the GemFire Server ");
            putErrorMessageToLogfile("Could not connect the GemFire Server ");
            disconnect();
        }
    }

    // Connection creation to JMX Agent
    private void jmxConnection(String jmxHost) {
        // Sets beanServerConnection when it succeeds and leaves it null on every failure path,
        // because those paths call disconnect; callers decide success by testing it for null.
        HashMap env = null;
        String serviceurl;
        int sslDone = 0;
        HashMap env2;
        if (jmxPort != null && !jmxPort.equalsIgnoreCase("") && !jmxPort.equalsIgnoreCase("none") && jmxPort.trim().length() > 0) {
            serviceurl = "service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi";
        } else {
            serviceurl = "service:jmx:rmi:///jndi/rmi://" + jmxHost + "/jmxrmi";
        }
        try {
            JMXServiceURL url = new JMXServiceURL(serviceurl);

            // Both markers must be "none" for an anonymous connect; a user name with a "none"
            // password still sends credentials.
            if (jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none")) {
                // The Credentials are  not Provided
                try {
                    jmxConnector = JMXConnectorFactory.connect(url);
                    printOut("jmxConnector " + jmxConnector);
                } catch (Exception err) {
                    printOut("JMX connection error with user/pass : " + "none/none");
                    putErrorMessageToLogfile("JMX connection error with user/pass : " + "none/none");
                    sslDone = 1;
                }
            } else {
                // With Credentials
                String credentials[] = {jmxUserName, jmxPassword};
                env = new HashMap();
                env.put(JMXConnector.CREDENTIALS, credentials);
                try {
                    jmxConnector = JMXConnectorFactory.connect(url, env);
                    printOut("" + jmxConnector);
                    sslDone = 0;
                } catch (Exception err) {
                    printOut("JMX connection error with username" + jmxUserName);
                    putErrorMessageToLogfile("JMX connection error with username" + jmxUserName);
                    sslDone = 1;
                }
            }

            // Only after the plain connect fails, the SSL route looks up jndiName in the RMI
            // registry on targetHost through an SSL socket factory and connects to that stub; an
            // empty jmxPort makes Integer.parseInt throw, which ends in the SSL error branch.
            if (sslDone != 0) {
                try {
                    SslRMIClientSocketFactory sslRMIClientSocketFactory =
                            new SslRMIClientSocketFactory();
                    env2 = new HashMap();

                    if (jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none")) {
                    } else {
                        String creds[] = new String[]{jmxUserName, jmxPassword};
                        env2.put(JMXConnector.CREDENTIALS, creds);
                    }
                    Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jmxPort), sslRMIClientSocketFactory);
                    RMIServer rmiServer = (RMIServer) registry.lookup(jndiName);
                    rmiConnector = new RMIConnector(rmiServer, env2);
                    rmiConnector.connect(env2);
                    beanServerConnection = rmiConnector.getMBeanServerConnection();
                } catch (Exception err) {
                    printOut("JMX connection error in SSL");
                    putErrorMessageToLogfile("JMX connection error in SSL");
                }
            } else {// For Credentials...
                try {
                    // Plain connect succeeded, so the MBean server connection comes from
                    // jmxConnector.
                    beanServerConnection = jmxConnector.getMBeanServerConnection();
                    printOut("beanServerConnection : " + beanServerConnection);
                } catch (Exception err) {
                    printOut("JMX connection error in beanServerConnection");
                    putErrorMessageToLogfile("JMX connection error in beanServerConnection");
                }
            }
        } catch (Exception e) {
            printOut("Connection to JMX Agent is not established " + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
            e.printStackTrace();
            disconnect();
            return;
        }
        try {
            // One check covering every path above: if nothing set the connection, the partial
            // connectors are closed.
            if (beanServerConnection == null) {
                printOut("beanServerConnection  is null ," + "Connection to JMX Agent is not established ");
                putErrorMessageToLogfile("beanServerConnection  is null ," + "Connection to JMX Agent is not established ");
                disconnect();
                return;
            }
        } catch (Exception e) {
            printOut("Connection to JMX Agent is not established " + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
            e.printStackTrace();
            disconnect();
            return;
        }
    }

    // Drop the connection and close the connectors
    protected void disconnect() {
        // Clears the shared connection reference first, so later null checks see no connection,
        // then closes each connector that was created.
        try {
            if (beanServerConnection != null) {
                beanServerConnection = null;
            }
        } catch (Exception e) {
            printOut("Error in closing beanServerConnection");
            putErrorMessageToLogfile("Error in closing beanServerConnection");
            return;
        }
        try {
            if (jmxConnector != null) {
                jmxConnector.close();
            }
        } catch (Exception e) {
            printOut("Error in closing connection in jmxConnector");
            putErrorMessageToLogfile("Error in closing connection in jmxConnector");
            return;
        }
        try {
            if (rmiConnector != null) {
                rmiConnector.close();
            }
        } catch (Exception e) {
            printOut("Error in closing connection in rmiConnector");
            putErrorMessageToLogfile("Error in closing connection in rmiConnector");
            return;
        }
    }

    // To remove Exp and round off and 2 value
    public double removeExpAndRound(double amt) {
        // Rounds to at most two decimals with DecimalFormat "#.##", e.g. 12.3456 gives "12.35" and
        // then 12.35; NaN or infinity makes new BigDecimal throw, and any parse failure also
        // returns 0.0.
        double finalFormat = 0.0;
        String defaultValue = "0.0";
        try {
            double lastValue = new BigDecimal(amt).doubleValue();
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            try {
                finalFormat = Double.parseDouble(decimalFormat.format(lastValue).toString());
            } catch (Exception e) {
                finalFormat = Double.parseDouble(defaultValue);
            }
        } catch (Exception e) {
            finalFormat = Double.parseDouble(defaultValue);
        }
        return finalFormat;
    }

    /*
     * Write the Server Name to the
     * file. All the servers which are updated in the file will be used for the future use
     */
    private synchronized void writeServerListToFile(List nServerList) {
        try {
            // Opens in append mode, so names from earlier passes stay and new ones are added after
            // them as "name,".
            dos = new DataOutputStream(new FileOutputStream(serverListFile, true)); // Append enabled
            for (int i = 0; i < nServerList.size(); i++) {
                String servernames = nServerList.get(i).toString();
                servernames = servernames.trim();
                printOut("servernames to write " + servernames);
                printOut("serverList contains server6 " + serverAList.contains(servernames));
                // Skips names already in serverAList, so each name is written once as long as the
                // list matches the file.
                if (!serverAList.contains(servernames)) {
                    System.out.println("servernames have written :" + servernames);
                    dos.writeBytes(servernames);
                    dos.writeBytes(",");
                    dos.flush();
                }
                // Reading the file again after each name keeps serverAList in step with what was
                // just appended, so a repeat later in the same input is not written twice.
                readServerListFromFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
            }
            dos = null;
        }
    }

    /*
     * Read the Server Name
     * from the file. All the servers which are updated in the file will be used for
     * the future use
     */
    private synchronized void readServerListFromFile() {
        // A missing file leaves serverAList unchanged; otherwise the list is rebuilt only from the
        // file.
        try {
            if (!serverListFile.exists()) {
                return;
            }

            dis = new DataInputStream(new FileInputStream(serverListFile));
            String str = null;
            serverAList = new ArrayList();
            // The file has no line breaks of its own, so this usually reads one line such as
            // "s1,s2," and splits it on commas; empty tokens are dropped.
            while ((str = dis.readLine()) != null) {
                StringTokenizer strTokenizer = new StringTokenizer(str, ",");
                while (strTokenizer.hasMoreElements()) {
                    String servernames = strTokenizer.nextToken().trim();
                    serverAList.add(servernames);
                    printOut(" Retrive servers from the log file :" + servernames);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
            dis = null;
        }
    }

    /*
     * Write the Member UP time to the
     * file.
     */
    private synchronized void writeMemberUpTimeToFile(Hashtable hmUpTime) {
        try {
            // Opens without append, so each call replaces the whole file; an empty or null table
            // leaves it empty.
            dos = new DataOutputStream(new FileOutputStream(memberUptimeFile));
            if (hmUpTime != null && hmUpTime.size() > 0) {
                long mUpTime = 0;
                Enumeration enu = hmUpTime.keys();
                while (enu.hasMoreElements()) {
                    String mConnHost = (String) enu.nextElement();
                    mUpTime = (Long) hmUpTime.get(mConnHost);
                    // Each entry is written as "member=uptime," on one line, e.g.
                    // "m1=123,m2=456,".
                    String actualWorkerName = mConnHost + "=" + mUpTime + ",";
                    dos.writeBytes(actualWorkerName);
                    dos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
            }
            dos = null;
        }
    }

    /*
     * Read the  Member UP time
     * from the file. All the members which are updated in the file will be used for
     * the future use
     */
    private synchronized Hashtable readMemberUpTimeFromFile() {
        // Returns whatever was parsed before a failure; the caller gets an empty table on a
        // missing or empty file.
        Hashtable hmMembers = new Hashtable();
        try {
            if (!memberUptimeFile.exists()) {
                return hmMembers;
            }
            dis = new DataInputStream(new FileInputStream(memberUptimeFile));
            String str = null;
            while ((str = dis.readLine()) != null) {
                StringTokenizer strTokenizer = new StringTokenizer(str, ",");
                while (strTokenizer.hasMoreElements()) {
                    String MemberName = strTokenizer.nextToken().trim();
                    String memName = "";
                    long mUptime = 0;
                    // Splits one "member=uptime" token into name and number; a token without "="
                    // makes the second nextToken throw, which ends reading at that point.
                    StringTokenizer strTokenizer1 = new StringTokenizer(MemberName, "=");
                    if (strTokenizer1.countTokens() > 0) {
                        memName = strTokenizer1.nextToken().trim();
                        mUptime = Long.parseLong(strTokenizer1.nextToken().trim());
                    }
                    hmMembers.put(new String(memName), new Long(mUptime));
                    printOut(" Retrive servers from the Uptime log file :" + hmMembers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
            dis = null;
        }
        return hmMembers;
    }

    /**
     * Always adds the timestamp prefix; the two-argument form prints nothing when timeStamp is
     * false.
     */
    public void printOut(String s) {
        printOut(s, true);
    }

    public void printOut(String s, boolean timeStamp) {
        if (timeStamp) {
            System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + s);
        }
    }

    // Error file logging method. Common.
    public void putErrorMessageToLogfile(String msg) {
        // All three log helpers pass the same "reportingName : entity" source and differ only in
        // the level label.
        logToErrorFile("ERROR :", reportingName + " : " + entity, msg);
    }

    // Info file logging method. Common
    public void putInfoMessageToLogfile(String msg) {
        logToErrorFile("INFO :", reportingName + " : " + entity, msg);
    }

    // Warning file logging method. Common
    public void putWarningMessageToLogfile(String msg) {
        logToErrorFile("WARNING :", reportingName + " : " + entity, msg);
    }

    public static void main(String argv[]) {
        // Runs one reporting pass using the command-line arguments as the test parameters.
        GFireMStatTest gMemSs = new GFireMStatTest(argv);
        gMemSs.computeMeasures(new Hashtable());
    }
}
