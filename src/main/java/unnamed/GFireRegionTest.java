/*
 * Collects per-region statistics from a GemFire cluster over JMX and passes each region's 17
 * values to addNewMeasure. The constructor normalises the connection parameters.
 * debugComputeMeasures first connects to targetHost and then tries each host in the
 * comma-separated GemFire_servers list until beanServerConnection is set. It then lists region
 * paths from the distributed system bean and reads each region's distributed bean and each
 * member's region bean into two tables, keyed "Distributed..." and "Member...". jmxConnection
 * tries a plain JMX connect and falls back to an SSL RMI registry lookup, and disconnect clears
 * the shared connection after every run.
 */
package unnamed;

import com.gemstone.gemfire.management.DistributedRegionMXBean;
import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.RegionMXBean;

import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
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
 * Uses state it does not declare, such as beanServerConnection, targetHost, params, entity and
 * reportingName, along with the helpers getValueForParam, setMeasureCount, addNewMeasure and
 * logToErrorFile.
 */
public class GFireRegionTest extends EgJMXBase {
    /**
     * The 12-hour pattern needs the trailing "a" (AM/PM marker) to make printed timestamps
     * unambiguous.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Static and shared by every instance; printOut is its only user.
     */
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    private String jmxPort;
    private String jndiName;
    private String jmxUserName;
    private String jmxPassword;
    /**
     * Set only by the plain JMX path in jmxConnection and closed in disconnect.
     */
    private JMXConnector jmxConnector = null;
    /**
     * Set only by the SSL registry fallback in jmxConnection and closed in disconnect.
     */
    private RMIConnector rmiConnector = null;
    /**
     * Comma-separated hosts, tried in order only when the connection to targetHost fails.
     */
    private String gemfireServers = "";

    /**
     * Placed in slot 0 of every member measure list, where the distributed list holds the member
     * count, so both lists keep the same 17 slot positions.
     */
    private static final double DEFAULT_MINUS_FIVE = -5;
    /**
     * 1024 * 1024 = 1048576, so a disk usage of 5242880 bytes becomes 5.0.
     */
    private static final double BYTES_TO_MB = 1024 * 1024;
    /**
     * Must equal the number of values added to each container list, which is 17 in both passes.
     */
    private static final int GEMFIRE_REGION_MEASURE_COUNT = 17;

    /**
     * Normalises the parameters so later code can compare strings without null checks. The port
     * and JNDI name become "" when missing, blank or "none". The username and password become the
     * marker "none" when missing or blank. For example, a JMX_USERNAME of "  " trims to length 0
     * and becomes "none".
     */
    public GFireRegionTest(String[] args) {
        super(args);
        setMeasureCount(GEMFIRE_REGION_MEASURE_COUNT);
        jmxPort = getValueForParam("JMX_PORT");
        jndiName = getValueForParam("JNDINAME");
        jmxUserName = getValueForParam("JMX_USERNAME");
        jmxPassword = getValueForParam("JMX_PASSWORD");
        gemfireServers = getValueForParam("GemFire_servers");
        if ((jmxPort == null) || (jmxPort.trim().length() == 0) || (jmxPort.equalsIgnoreCase("none"))) {
            jmxPort = "";
        }
        if ((jndiName == null) || (jndiName.trim().length() == 0) || (jndiName.equalsIgnoreCase("none"))) {
            jndiName = "";
        }

        // jmxConnection uses "none" for both username and password to choose the connect call
        // without credentials.
        if ((jmxUserName == null) || (jmxUserName.trim().length() == 0) || (jmxUserName.equalsIgnoreCase(""))) {
            jmxUserName = "none";
        }

        if ((jmxPassword == null) || (jmxPassword.trim().length() == 0) || (jmxPassword.equalsIgnoreCase(""))) {
            jmxPassword = "none";
        }
        if ((gemfireServers == null) || (gemfireServers.trim().length() == 0) || (gemfireServers.equalsIgnoreCase(""))) {
            gemfireServers = "";
        }
    }

    /**
     * The argument is ignored: this.params is passed instead, and test_mode is false, so the
     * measures are reported.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }

    /**
     * With test_mode true, all values are read and logged but addNewMeasure is skipped, which
     * allows a dry run against a live cluster.
     */
    public void debugComputeMeasures(Hashtable params, boolean test_mode) {
        // A failed attempt leaves beanServerConnection null, because jmxConnection calls
        // disconnect on every failure path; the null check below depends on that.
        jmxConnection(targetHost);
        if (beanServerConnection == null) {
            printOut("beanserver is null");
            // An empty gemfireServers yields no tokens, so with targetHost unreachable the method
            // goes straight to the "Could not connect" branch.
            StringTokenizer st = new StringTokenizer(gemfireServers, ",");
            while (st.hasMoreTokens()) {
                String jmxHost = st.nextToken();
                printOut("jmxHost" + jmxHost);
                jmxConnection(jmxHost);
                // Stops at the first host that produces a connection; hosts later in the list are
                // not tried.
                if (beanServerConnection != null) {
                    break;
                }
            }
        }
        if (beanServerConnection != null) {
            try {
                // Holds "Distributed" + region path mapped to the 17-value list from the first
                // pass.
                Hashtable distributedRegionHT = new Hashtable();
                // Holds the member/cache-server expression mapped to the 17-value list from the
                // second pass.
                Hashtable memberRegionHT = new Hashtable();
                // Maps each region path to its member names, so the second pass knows which
                // member-level beans to open.
                Hashtable regionPathHT = new Hashtable();

                ObjectName systemObjectName = new ObjectName("GemFire:service=System,type=Distributed");
                DistributedSystemMXBean systemMXBean = JMX.newMBeanProxy(beanServerConnection, systemObjectName, DistributedSystemMXBean.class);
                // Both arrays come from one bean. cacheServerPaths is indexed later by member
                // position inside the second pass.
                String[] regionPaths = systemMXBean.listAllRegionPaths();
                String[] cacheServerPaths = systemMXBean.listCacheServers();
                // First pass: one distributed-region bean per path, giving cluster-wide totals for
                // that region.
                for (int i = 0; i < regionPaths.length; i++) {
                    ArrayList membersList = new ArrayList();
                    // The path is concatenated unquoted into the ObjectName; a path containing
                    // characters that ObjectName treats as special makes the constructor throw,
                    // which aborts the whole run through the outer catch.
                    ObjectName memberObjectName = new ObjectName("GemFire:service=Region,name=" + regionPaths[i] + ",type=Distributed");
                    DistributedRegionMXBean regionMXBean = JMX.newMBeanProxy(beanServerConnection, memberObjectName, DistributedRegionMXBean.class);
                    String regionNameForExpression = "";
                    // Member names are kept for the second pass and stored even when the region
                    // has no members, in which case the list is empty.
                    String[] membersName = regionMXBean.getMembers();
                    for (int m = 0; m < membersName.length; m++) {
                        membersList.add(membersName[m]);
                    }
                    printOut("regionPathHT " + regionPathHT);
                    regionPathHT.put(regionPaths[i], membersList);
                    String regionType = regionMXBean.getRegionType();
                    double avgReads = 0;
                    double avgReads_tmp = 0;
                    double avgWrites = 0;
                    double avgWrites_tmp = 0;
                    double bucketCount = 0;
                    double bucketCount_tmp = 0;
                    double totalBucketSize = 0;
                    double totalBucketSize_tmp = 0;
                    double createsRate = 0;
                    double createsRate_tmp = 0;
                    double destroyRate = 0;
                    double destroyRate_tmp = 0;
                    double diskReadsRate = 0;
                    double diskReadsRate_tmp = 0;
                    double diskWritesRate = 0;
                    double diskWritesRate_tmp = 0;
                    double diskUsage = 0;
                    double diskUsage_tmp = 0;
                    double getsRate = 0;
                    double getsRate_tmp = 0;
                    double hitCount = 0;
                    double hitCount_tmp = 0;
                    double missCount = 0;
                    double missCount_tmp = 0;
                    double putAllRate = 0;
                    double putAllRate_tmp = 0;
                    double putsRate = 0;
                    double putsRate_tmp = 0;
                    int iSGatewayEnabled = 0;
                    double isGatewayEnabled = 0;
                    double memberCount = regionMXBean.getMemberCount();
                    avgReads = regionMXBean.getAverageReads();
                    avgWrites = regionMXBean.getAverageWrites();
                    bucketCount = regionMXBean.getBucketCount();
                    totalBucketSize = regionMXBean.getTotalBucketSize();
                    createsRate = regionMXBean.getCreatesRate();
                    destroyRate = regionMXBean.getDestroyRate();
                    diskReadsRate = regionMXBean.getDiskReadsRate();
                    diskWritesRate = regionMXBean.getDiskWritesRate();
                    diskUsage = regionMXBean.getDiskUsage();
                    getsRate = regionMXBean.getGetsRate();
                    hitCount = regionMXBean.getHitCount();
                    missCount = regionMXBean.getMissCount();
                    putAllRate = regionMXBean.getPutAllRate();
                    putsRate = regionMXBean.getPutsRate();
                    // Converts the gateway flag to 1 or 0 so it can travel in the same numeric
                    // list as the rates.
                    iSGatewayEnabled = 0;
                    if (regionMXBean.isGatewayEnabled()) {
                        iSGatewayEnabled = 1;
                    }

                    // The _tmp copies keep the unrounded values for the derived figures.
                    avgReads_tmp = avgReads;
                    avgWrites_tmp = avgWrites;
                    bucketCount_tmp = bucketCount;
                    totalBucketSize_tmp = totalBucketSize;
                    createsRate_tmp = createsRate;
                    destroyRate_tmp = destroyRate;
                    diskReadsRate_tmp = diskReadsRate;
                    diskWritesRate_tmp = diskWritesRate;
                    // diskReadsRate_tmp now holds reads plus writes and becomes diskIOPS. For
                    // example, 1.234 reads + 2.5 writes = 3.734, which rounds to 3.73.
                    diskReadsRate_tmp = diskReadsRate_tmp + diskWritesRate_tmp;
                    diskUsage_tmp = diskUsage;
                    // Divides before rounding so fractions of a MB survive: 1572864 bytes gives
                    // 1.5, not a rounded byte count.
                    diskUsage_tmp = (diskUsage_tmp / BYTES_TO_MB); //Converting to MB
                    // Each value is rounded to at most two decimals, so the printed and reported
                    // figures match.
                    memberCount = removeExpAndRound(memberCount);
                    avgReads = removeExpAndRound(avgReads);
                    avgWrites = removeExpAndRound(avgWrites);
                    totalBucketSize = removeExpAndRound(totalBucketSize);
                    createsRate = removeExpAndRound(createsRate);
                    destroyRate = removeExpAndRound(destroyRate);
                    diskReadsRate = removeExpAndRound(diskReadsRate);
                    diskWritesRate = removeExpAndRound(diskWritesRate);
                    double diskIOPS = removeExpAndRound(diskReadsRate_tmp);
                    diskUsage = removeExpAndRound(diskUsage_tmp);
                    hitCount = removeExpAndRound(hitCount);
                    missCount = removeExpAndRound(missCount);
                    getsRate = removeExpAndRound(getsRate);
                    putsRate = removeExpAndRound(putsRate);
                    putAllRate = removeExpAndRound(putAllRate);
                    isGatewayEnabled = removeExpAndRound(iSGatewayEnabled);

                    // Distributed region expression: "Distributed" + region path,
                    // e.g. region path /rgs/HDR -> Distributed/rgs/HDR
                    String regionExpression = "";
                    if (regionPaths[i].indexOf("/") > -1) {
                        if (regionExpression.length() > 0) {
                            regionExpression = regionExpression + ":" + regionType + regionPaths[i];
                        } else {
                            regionExpression = regionType + regionPaths[i];
                        }
                    }
                    if (regionPaths[i].indexOf("/") == 0) {
                        if (regionExpression.length() > 0) {
                            regionExpression = regionExpression + ":" + regionType + "/" + regionPaths[i];
                        } else {
                            regionExpression = regionType + "/" + regionPaths[i];
                        }
                    }
                    regionExpression = "Distributed" + regionPaths[i];
                    // Logs every value under its key; the spelling "destoryRate" is part of the
                    // log text only.
                    printOut(regionExpression + " :memberCount " + memberCount);
                    printOut(regionExpression + " :avgReads " + avgReads);
                    printOut(regionExpression + " :avgWrites " + avgWrites);
                    printOut(regionExpression + " :bucketCount " + bucketCount);
                    printOut(regionExpression + " :totalBucketSize " + totalBucketSize);
                    printOut(regionExpression + " :createRate " + createsRate);
                    printOut(regionExpression + " :destoryRate " + destroyRate);
                    printOut(regionExpression + " :diskReadRate " + diskReadsRate);
                    printOut(regionExpression + " :diskWriteRate " + diskWritesRate);
                    printOut(regionExpression + " :diskIOPS  " + diskIOPS);
                    printOut(regionExpression + " :diskUsage " + diskUsage);
                    printOut(regionExpression + " :getHitCount " + hitCount);
                    printOut(regionExpression + " :getMissCount " + missCount);
                    printOut(regionExpression + " :getsRate " + getsRate);
                    printOut(regionExpression + " :putsRate " + putsRate);
                    printOut(regionExpression + " :putAllRate " + putAllRate);
                    printOut(regionExpression + " :isGatewayEnabled " + isGatewayEnabled);


                    // The order of values is the slot order that addNewMeasure receives, and it
                    // must stay aligned with cacheServerContainerList below.
                    ArrayList regionContainerList = new ArrayList();
                    regionContainerList.add(new Double(memberCount));
                    regionContainerList.add(new Double(avgReads));
                    regionContainerList.add(new Double(avgWrites));
                    regionContainerList.add(new Double(bucketCount));
                    regionContainerList.add(new Double(totalBucketSize));
                    regionContainerList.add(new Double(createsRate));
                    regionContainerList.add(new Double(destroyRate));
                    regionContainerList.add(new Double(diskReadsRate));
                    regionContainerList.add(new Double(diskWritesRate));
                    regionContainerList.add(new Double(diskIOPS));
                    regionContainerList.add(new Double(diskUsage));
                    regionContainerList.add(new Double(hitCount));
                    regionContainerList.add(new Double(missCount));
                    regionContainerList.add(new Double(getsRate));
                    regionContainerList.add(new Double(putsRate));
                    regionContainerList.add(new Double(putAllRate));
                    regionContainerList.add(new Double(isGatewayEnabled));

                    // Only a non-empty key is added to the table.
                    if (regionExpression.length() > 0) {
                        distributedRegionHT.put(regionExpression, regionContainerList);
                    }
                    regionNameForExpression = "";
                }
                // Second pass. Hashtable enumeration order is unspecified, so the order in which
                // regions are processed, and then logged and reported, can change between runs.
                Enumeration regionEnum = regionPathHT.keys();
                while (regionEnum.hasMoreElements()) {
                    String regionPathName = (String) regionEnum.nextElement();
                    ArrayList membersNameList = (ArrayList) regionPathHT.get(regionPathName);
                    for (int i = 0; i < membersNameList.size(); i++) {
                        // Names the member-level region bean for one member of this region; it is
                        // built the same way as the distributed name, but with type=Member and
                        // member=<name>.
                        ObjectName caheServerMXBeanObjectName = new ObjectName("GemFire:service=Region,name=" + regionPathName + ",type=Member,member=" + membersNameList.get(i));
                        RegionMXBean cacheServerBean = JMX.newMBeanProxy(beanServerConnection, caheServerMXBeanObjectName, RegionMXBean.class);
                        printOut("memberObjectName " + caheServerMXBeanObjectName);
                        String regionExpression = "";
                        // All locals are declared inside the loop, so no value carries over from
                        // one member to the next.
                        double avgReads_tmp = 0;
                        double avgWrites_tmp = 0;
                        double bucketCount_tmp = 0;
                        double totalBucketSize_tmp = 0;
                        double createsRate_tmp = 0;
                        double destroyRate_tmp = 0;
                        double diskReadsRate_tmp = 0;
                        double diskWritesRate_tmp = 0;
                        double diskUsage_tmp = 0;
                        double diskUsage = 0;
                        double avgReads = 0;
                        double avgWrites = 0;
                        double bucketCount = 0;
                        double totalBucketSize = 0;
                        double createsRate = 0;
                        double destroyRate = 0;
                        double diskReadsRate = 0;
                        double diskWritesRate = 0;
                        double getHitCount = 0;
                        double getHitCount_tmp = 0;
                        double getMissCount = 0;
                        double getMissCount_tmp = 0;
                        double getsRate = 0;
                        double getsRate_tmp = 0;
                        double putAllRate = 0;
                        double putAllRate_tmp = 0;
                        double putsRate = 0;
                        double putsRate_tmp = 0;
                        double isGatewayEnabled = 0;
                        isGatewayEnabled = 0;
                        avgReads = cacheServerBean.getAverageReads();
                        avgWrites = cacheServerBean.getAverageWrites();
                        bucketCount = cacheServerBean.getBucketCount();
                        totalBucketSize = cacheServerBean.getTotalBucketSize();
                        createsRate = cacheServerBean.getCreatesRate();
                        destroyRate = cacheServerBean.getDestroyRate();
                        diskReadsRate = cacheServerBean.getDiskReadsRate();
                        diskWritesRate = cacheServerBean.getDiskWritesRate();
                        diskUsage = cacheServerBean.getDiskUsage();
                        getsRate = cacheServerBean.getGetsRate();
                        getHitCount = cacheServerBean.getHitCount();
                        getMissCount = cacheServerBean.getMissCount();
                        putAllRate = cacheServerBean.getPutAllRate();
                        putsRate = cacheServerBean.getPutsRate();
                        // Same 1/0 encoding of the gateway flag as in the first pass.
                        if (cacheServerBean.isGatewayEnabled()) {
                            isGatewayEnabled = 1;
                        }

                        avgReads_tmp = avgReads;
                        avgWrites_tmp = avgWrites;
                        bucketCount_tmp = bucketCount;
                        totalBucketSize_tmp = totalBucketSize;
                        createsRate_tmp = createsRate;
                        destroyRate_tmp = destroyRate;
                        diskReadsRate_tmp = diskReadsRate;
                        diskWritesRate_tmp = diskWritesRate;
                        // Same derivation as in the first pass: diskIOPS is the unrounded read
                        // rate plus the write rate, and disk usage is converted to MB before
                        // rounding.
                        diskReadsRate_tmp = diskReadsRate_tmp + diskWritesRate_tmp;
                        diskUsage_tmp = diskUsage;
                        diskUsage_tmp = (diskUsage_tmp / BYTES_TO_MB); //Converting to MB
                        avgReads = removeExpAndRound(avgReads);
                        avgWrites = removeExpAndRound(avgWrites);
                        totalBucketSize = removeExpAndRound(totalBucketSize);
                        createsRate = removeExpAndRound(createsRate);
                        destroyRate = removeExpAndRound(destroyRate);
                        diskReadsRate = removeExpAndRound(diskReadsRate);
                        diskWritesRate = removeExpAndRound(diskWritesRate);
                        double diskIOPS = removeExpAndRound(diskReadsRate_tmp);
                        diskUsage = removeExpAndRound(diskUsage_tmp);
                        getHitCount = removeExpAndRound(getHitCount);
                        getMissCount = removeExpAndRound(getMissCount);
                        getsRate = removeExpAndRound(getsRate);
                        putsRate = removeExpAndRound(putsRate);
                        putAllRate = removeExpAndRound(putAllRate);
                        isGatewayEnabled = removeExpAndRound(isGatewayEnabled);

                        // Member region expression: "Member" + region path + "/" + cache server,
                        // e.g. region path /rgs/HDR -> Member/rgs/HDR/<cacheServer>
                        if (regionPathName.indexOf("/") == -1) {
                            regionExpression = "Member/" + regionPathName + "/" + cacheServerPaths[i];
                        }
                        // A path whose first slash is after index 0 matches neither branch and is
                        // stored under the empty key.
                        if (regionPathName.indexOf("/") == 0) {
                            regionExpression = "Member" + regionPathName + "/" + cacheServerPaths[i];
                        }
                        printOut(regionExpression + " :avgReads " + avgReads);
                        printOut(regionExpression + " :avgWrites " + avgWrites);
                        printOut(regionExpression + " :bucketCount " + bucketCount);
                        printOut(regionExpression + " :totalBucketSize " + totalBucketSize);
                        printOut(regionExpression + " :createRate " + createsRate);
                        printOut(regionExpression + " :destoryRate " + destroyRate);
                        printOut(regionExpression + " :diskReadRate " + diskReadsRate);
                        printOut(regionExpression + " :diskWriteRate " + diskWritesRate);
                        printOut(regionExpression + " :diskUsage " + diskUsage);
                        printOut(regionExpression + " :getsRate " + getsRate);
                        printOut(regionExpression + " :getHitCount " + getHitCount);
                        printOut(regionExpression + " :getMissCount " + getMissCount);
                        printOut(regionExpression + " :putAllRate " + putAllRate);
                        printOut(regionExpression + " :putsRate " + putsRate);
                        printOut(regionExpression + " :isGatewayEnabled " + isGatewayEnabled);

                        // Slot 0 gets -5 instead of a member count, so each slot index means the
                        // same figure in both kinds of list.
                        ArrayList cacheServerContainerList = new ArrayList();
                        cacheServerContainerList.add(new Double(DEFAULT_MINUS_FIVE));
                        cacheServerContainerList.add(new Double(avgReads));
                        cacheServerContainerList.add(new Double(avgWrites));
                        cacheServerContainerList.add(new Double(bucketCount));
                        cacheServerContainerList.add(new Double(totalBucketSize));
                        cacheServerContainerList.add(new Double(createsRate));
                        cacheServerContainerList.add(new Double(destroyRate));
                        cacheServerContainerList.add(new Double(diskReadsRate));
                        cacheServerContainerList.add(new Double(diskWritesRate));
                        cacheServerContainerList.add(new Double(diskIOPS));
                        cacheServerContainerList.add(new Double(diskUsage));
                        cacheServerContainerList.add(new Double(getHitCount));
                        cacheServerContainerList.add(new Double(getMissCount));
                        cacheServerContainerList.add(new Double(getsRate));
                        cacheServerContainerList.add(new Double(putsRate));
                        cacheServerContainerList.add(new Double(putAllRate));
                        cacheServerContainerList.add(new Double(isGatewayEnabled));
                        // A key that repeats replaces the earlier entry, so only the last member
                        // mapping to that expression is reported.
                        memberRegionHT.put(regionExpression, cacheServerContainerList);
                        regionExpression = "";
                    }
                }
                printOut(" Member regions data : " + memberRegionHT);
                printOut(" distributed regions data :" + distributedRegionHT);

                // Distributed entries are reported before member entries. Both happen only after
                // both passes finish, so an exception in either pass means nothing from this run
                // is reported.
                if (distributedRegionHT != null && !distributedRegionHT.isEmpty() && distributedRegionHT.size() > 0) {
                    Enumeration distributedRegionEnumeration = distributedRegionHT.keys();
                    while (distributedRegionEnumeration != null && distributedRegionEnumeration.hasMoreElements()) {
                        String regionName = (String) distributedRegionEnumeration.nextElement();
                        ArrayList regionValues = (ArrayList) distributedRegionHT.get(regionName);
                        if (!test_mode) {
                            addNewMeasure(regionName, regionValues);
                        }
                    }
                }

                if (memberRegionHT != null && !memberRegionHT.isEmpty() && (memberRegionHT.size() > 0)) {
                    Enumeration memberRegionEnumeration = memberRegionHT.keys();
                    while (memberRegionEnumeration != null && memberRegionEnumeration.hasMoreElements()) {
                        String regionName = (String) memberRegionEnumeration.nextElement();
                        ArrayList regionValues = (ArrayList) memberRegionHT.get(regionName);
                        if (!test_mode) {
                            addNewMeasure(regionName, regionValues);
                        }
                    }
                }
            } catch (Exception ex) {
                printOut("Error in computeMeasure :" + ex.toString());
                putErrorMessageToLogfile("Error in computeMeasure :" + ex.toString());
                ex.printStackTrace();
                disconnect();
            } finally {
                // Runs on both success and failure, so every call ends disconnected and the next
                // call reconnects from scratch.
                disconnect();
            }
        } else {
            printOut("Could not connect the GemFire Server ");
            putErrorMessageToLogfile("Could not connect the GemFire Server ");
            disconnect();
        }
    }

    /**
     * On success, sets the shared beanServerConnection; on any failure, calls disconnect so
     * beanServerConnection is null. Callers test that field rather than a return value.
     */
    private void jmxConnection(String jmxHost) {
        JMXServiceURL serviceURL = null;
        String urlString = "";
        boolean isCommonsNativeConnection = false;
        Hashtable mBeanHashTable = new Hashtable();
        try {
            if (jmxPort != null && !jmxPort.equalsIgnoreCase("") && !jmxPort.equalsIgnoreCase("none") && jmxPort.trim().length() > 0) {
                urlString = ("service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi");
            } else {
                urlString = ("service:jmx:rmi:///jndi/rmi://" + jmxHost + "/jmxrmi");
            }
            serviceURL = new JMXServiceURL(urlString);
            // Both values must be "none" to connect without an environment; if only one is "none",
            // the literal "none" is sent as that credential.
            if (jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none")) {
                try {
                    jmxConnector = JMXConnectorFactory.connect(serviceURL);
                    printOut("jmxConnector " + jmxConnector);
                } catch (Exception e) {
                    printOut("JMX connection error with user/pass : none/none");
                    putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
                    // A failed plain connect does not end the method; it switches to the SSL
                    // registry path below.
                    isCommonsNativeConnection = true;
                }
            } else {
                // The standard JMX credentials form is a two-element String array of username and
                // password.
                String[] creds = {jmxUserName, jmxPassword};
                mBeanHashTable.put(JMXConnector.CREDENTIALS, creds);
                try {
                    jmxConnector = JMXConnectorFactory.connect(serviceURL, mBeanHashTable);
                    printOut("" + jmxConnector);
                } catch (Exception e) {
                    printOut("JMX connection error with username" + jmxUserName);
                    putErrorMessageToLogfile("JMX connection error with username" + jmxUserName);
                    isCommonsNativeConnection = true;
                }
            }
            // The SSL path reuses mBeanHashTable, so it carries the credentials when they were set
            // and is empty otherwise.
            if (isCommonsNativeConnection) {
                try {
                    SslRMIClientSocketFactory clntSocketFactory = new SslRMIClientSocketFactory();
                    // Integer.parseInt throws when the port is "", so without JMX_PORT this path
                    // always fails and only logs the SSL error.
                    Registry registry = LocateRegistry.getRegistry(jmxHost, Integer.parseInt(jmxPort), clntSocketFactory);
                    // The registry is looked up by the JNDINAME parameter, not by the "jmxrmi"
                    // name used in the plain URL.
                    RMIServer stub = (RMIServer) registry.lookup(jndiName);
                    rmiConnector = new RMIConnector(stub, mBeanHashTable);
                    rmiConnector.connect(mBeanHashTable);
                    beanServerConnection = rmiConnector.getMBeanServerConnection();
                } catch (Exception e) {
                    printOut("JMX connection error in SSL");
                    putErrorMessageToLogfile("JMX connection error in SSL");
                }
            } else {
                try {
                    // Reached only when the plain connect did not throw, so jmxConnector is set
                    // here.
                    beanServerConnection = jmxConnector.getMBeanServerConnection();
                    printOut("beanServerConnection : " + beanServerConnection);
                } catch (Exception e) {
                    printOut("JMX connection error in beanServerConnection");
                    putErrorMessageToLogfile("JMX connection error in beanServerConnection");
                }
            }
        } catch (Exception ex) {
            printOut("Connection to JMX Agent is not established " + ex.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + ex.toString());
            ex.printStackTrace();
            disconnect();
            return;
        }
        try {
            // Turns a half-built connection into the null state that the caller's fallback loop
            // expects.
            if (beanServerConnection == null) {
                printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                disconnect();
                return;
            }
        } catch (Exception ex) {
            printOut("Connection to JMX Agent is not established " + ex.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + ex.toString());
            ex.printStackTrace();
            disconnect();
            return;
        }
    }

    /**
     * Drops the beanServerConnection reference, then closes jmxConnector and then rmiConnector. A
     * failed close returns early, so the remaining steps are skipped.
     */
    protected void disconnect() {
        try {
            if (beanServerConnection != null) {
                beanServerConnection = null;
            }
        } catch (Exception ex) {
            printOut("Error in closing beanServerConnection");
            putErrorMessageToLogfile("Error in closing beanServerConnection");
            return;
        }

        try {
            if (jmxConnector != null) {
                jmxConnector.close();
            }
        } catch (Exception ex) {
            printOut("Error in closing connection in jmxConnector");
            putErrorMessageToLogfile("Error in closing connection in jmxConnector");
            return;
        }

        try {
            if (rmiConnector != null) {
                rmiConnector.close();
            }
        } catch (Exception ex) {
            printOut("Error in closing connection in rmiConnector");
            putErrorMessageToLogfile("Error in closing connection in rmiConnector");
            return;
        }
    }

    /**
     * Round-trips the value through BigDecimal and then formats it with DecimalFormat "#.##",
     * which prints without exponent notation and with at most two decimals under DecimalFormat's
     * default half-even rounding, before parsing it back. For example, 3.14159 formats as "3.14",
     * and 1.2E-5 formats as "0" and returns 0.0.
     */
    public double removeExpAndRound(double d) {

        String theValue = "0.0";
        DecimalFormat decimalFormp = null;
        double thevalueFinal = 0;
        try {
            // NaN and infinite inputs make the BigDecimal constructor throw, so they come back as
            // 0.0 through the outer catch.
            BigDecimal bdobj = new BigDecimal(d);
            double dtmp = bdobj.doubleValue();
            decimalFormp = new DecimalFormat("#.##");
            theValue = decimalFormp.format(dtmp).toString();
            try {
                // A formatted string that Double.parseDouble rejects is also mapped to 0.0.
                thevalueFinal = Double.parseDouble(theValue);

            } catch (Exception e) {
                thevalueFinal = Double.parseDouble("0.0");
            }
        } catch (Exception e) {
            thevalueFinal = Double.parseDouble("0.0");
        }
        return thevalueFinal;
    }

    /**
     * Always prints; the two-argument form allows messages to be switched off per call.
     */
    public void printOut(String message) {
        printOut(message, true);
    }

    public void printOut(String message, boolean isEnabled) {
        if (isEnabled) {
            // Output looks like " >> [ entity ] : [ reportingName ] : [ dd/MM/yy hh:mm:ss a ] : >>
            // message".
            System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + message);
        }
    }

    /**
     * All three log helpers go through logToErrorFile and differ only in the level prefix.
     */
    public void putErrorMessageToLogfile(String errMsg) {
        logToErrorFile("ERROR :", reportingName + " : " + entity, errMsg);
    }

    public void putInfoMessageToLogfile(String infoMsg) {
        logToErrorFile("INFO :", reportingName + " : " + entity, infoMsg);
    }

    public void putWarningMessageToLogfile(String warningMsg) {
        logToErrorFile("WARNING :", reportingName + " : " + entity, warningMsg);
    }

    /**
     * Runs a single collection with test_mode false; the empty Hashtable is ignored because
     * computeMeasures uses this.params.
     */
    public static void main(String[] args) {
        GFireRegionTest test = new GFireRegionTest(args);
        test.computeMeasures(new Hashtable());
    }
}
