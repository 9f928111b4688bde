/*
 * Gathers GemFire disk metrics over JMX and reports them as rows of four values: flush latency in
 * milliseconds, read rate and write rate in MB divided by the time since the last test, and total
 * disk usage in MB. debugComputeMeasures first calls jmxConnection for targetHost, then for each
 * host in the GemFire_servers list until one yields a connection. It reads the distributed-system
 * bean for a Summary row and then one member bean per listed member ID. Each value goes through
 * the unit conversion for its kind and then removeExpAndRound before it is added. Connection state
 * lives in the inherited beanServerConnection and in jmxConnector and rmiConnector, and disconnect
 * releases it at the end of every run.
 */
package unnamed;

import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.MemberMXBean;

import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class GFireMDiskTest extends EgJMXBase {
    /**
     * Uses a twelve-hour clock with an AM/PM marker, so 14:05 prints as 02:05 PM; the formatter is
     * built once and shared by every printOut call.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    private String jmxPort;
    private String jndiName;
    private String jmxUserName;
    private String jmxPassword;
    /**
     * Set by the plain JMXConnectorFactory path in jmxConnection, while rmiConnector is set only
     * by the SSL registry fallback; disconnect closes whichever is non-null.
     */
    private JMXConnector jmxConnector = null;
    private RMIConnector rmiConnector = null;
    private String gemfireServers = "";
    /**
     * Reported in place of both rates when timeSinceLastTest is not positive, so a run with no
     * interval yields -5 rather than a division by zero.
     */
    private static final double DEFAULT_MINUS_FIVE = -5;
    private static final double BYTES_TO_MB = 1048576; //1024*1024 bytes = 1 MB
    private static final double NANOSEC_TO_MILLISEC = 1000000; //1000000 nanosecs=1 milliseconds
    /**
     * Each row built in debugComputeMeasures holds exactly this many values, in the order latency,
     * read rate, write rate, total usage.
     */
    private static final int GEMFIRE_MEMBER_DISK_MEASURE_COUNT = 4; //measuring 4 counters with any specific name followed by : Summary
    // and for Summary measure also 4

    public GFireMDiskTest(String[] completeArgs) {
        // add parent constructor
        super(completeArgs);
        // initialize members
        setMeasureCount(GEMFIRE_MEMBER_DISK_MEASURE_COUNT);

        // get properties
        jmxPort = getValueForParam("JMX_PORT");
        jndiName = getValueForParam("JNDINAME");
        jmxUserName = getValueForParam("JMX_USERNAME");
        jmxPassword = getValueForParam("JMX_PASSWORD");
        gemfireServers = getValueForParam("GemFire_servers");
        // A port or JNDI name that is blank or "none" becomes the empty string; jmxConnection then
        // builds a service URL without a port.
        if ((jmxPort == null) || (jmxPort.trim().length() == 0) || jmxPort.equalsIgnoreCase("none")) {
            jmxPort = "";
        }
        if ((jndiName == null) || (jndiName.trim().length() == 0) || jndiName.equalsIgnoreCase("none")) {
            jndiName = "";
        }
        // Blank credentials become "none", and jmxConnection connects without credentials only
        // when both the user name and the password are "none" in any letter case.
        if ((jmxUserName == null) || (jmxUserName.trim().length() == 0) || jmxUserName.equalsIgnoreCase("")) {
            jmxUserName = "none";
        }
        if ((jmxPassword == null) || (jmxPassword.trim().length() == 0) || jmxPassword.equalsIgnoreCase("")) {
            jmxPassword = "none";
        }
        // An absent server list becomes empty, which gives the fallback loop in
        // debugComputeMeasures no hosts to try.
        if ((gemfireServers == null) || (gemfireServers.trim().length() == 0) || gemfireServers.equalsIgnoreCase("")) {
            gemfireServers = "";
        }
    }

    // implementation of method from parent
    @Override
    public void computeMeasures(Hashtable params) {
        // The params argument is ignored; the inherited params field is passed instead, with local
        // false so that results are reported.
        debugComputeMeasures(super.params, false);
    }

    /**
     * With local true the values are only printed and never handed to addNewMeasure, so a run can
     * be checked without reporting anything.
     */
    public void debugComputeMeasures(Hashtable params, boolean local) {
        jmxConnection(targetHost);
        if (null == beanServerConnection) {
            printOut("beanserver is null");
            // Hosts are tried in list order, split on commas, and the loop stops at the first one
            // that leaves a non-null connection; an empty list tries nothing.
            StringTokenizer tok = new StringTokenizer(gemfireServers, ",");
            while ((tok.hasMoreTokens())) {
                String jmxHost = tok.nextToken();
                printOut("jmxHost" + jmxHost);
                this.jmxConnection(jmxHost);
                if (beanServerConnection != null) {
                    break;
                }
            }
        }

        if (null != beanServerConnection) {
            try {
                ObjectName systemObjectName = new ObjectName(
                        "GemFire:service=System,type=Distributed");
                // The proxy forwards each getter to the remote MBean, so any remote or lookup
                // failure here or in the member loop throws into the catch below, which also stops
                // the loop at the failing member.
                DistributedSystemMXBean dmbean = (DistributedSystemMXBean) JMX
                        .newMBeanProxy(beanServerConnection,
                                systemObjectName, DistributedSystemMXBean.class);
                List measuresList = new ArrayList();
                double diskFlushAvgLatency = 0, diskReadRate = 0, diskWriteRate = 0, totalDiskUsage = 0;

                // Example: a latency of 2,500,000 becomes 2,500,000 / 1,000,000 = 2.5 ms, and a
                // write figure of 5,242,880 becomes 5,242,880 / 1,048,576 = 5 MB.
                diskFlushAvgLatency = dmbean.getDiskFlushAvgLatency();
                diskReadRate = dmbean.getDiskReadsRate();
                diskWriteRate = dmbean.getDiskWritesRate();
                totalDiskUsage = dmbean.getTotalDiskUsage();

                //Convert
                diskFlushAvgLatency = (diskFlushAvgLatency) / (NANOSEC_TO_MILLISEC);
                diskWriteRate = (diskWriteRate) / (BYTES_TO_MB);
                diskReadRate = (diskReadRate) / (BYTES_TO_MB);
                totalDiskUsage = (totalDiskUsage) / (BYTES_TO_MB);

                //divide with the time since last test
                if (timeSinceLastTest > 0) {
                    // Only the two rates are divided by the interval, while total usage stays an
                    // absolute size; with 5 MB and a timeSinceLastTest of 10, the write rate
                    // becomes 0.5.
                    diskWriteRate = diskWriteRate / timeSinceLastTest;
                    diskReadRate = diskReadRate / timeSinceLastTest;
                } else {
                    diskWriteRate = DEFAULT_MINUS_FIVE;
                    diskReadRate = DEFAULT_MINUS_FIVE;
                }
                double disklatency = 0;
                double diskreadrate = 0;
                double diskwriterate = 0;
                double totalDiskusage = 0;

                // Each value is cut to at most two decimals, so 0.333333 becomes 0.33, and a NaN
                // or infinite value becomes 0.0.
                disklatency = removeExpAndRound(diskFlushAvgLatency);
                diskreadrate = removeExpAndRound(diskReadRate);
                diskwriterate = removeExpAndRound(diskWriteRate);
                totalDiskusage = removeExpAndRound(totalDiskUsage);


                // A fresh list replaces the one created above, and its order must match the four
                // measures declared through setMeasureCount.
                measuresList = new ArrayList();
                measuresList.add(new Double(disklatency));
                measuresList.add(new Double(diskreadrate));
                measuresList.add(new Double(diskwriterate));
                measuresList.add(new Double(totalDiskusage));

                printOut("ALL diskFlushAvgLatency in Millisec :" + disklatency);
                printOut("ALL diskReadRate in MB :" + diskreadrate);
                printOut("ALL totalDiskUsage in MB :" + totalDiskusage);
                printOut("ALL diskWriteRate in MB :" + diskwriterate);

                printOut("ALL  MeasureList " + measuresList);
                //add all the measures in the Summary node
                if (!local) {
                    // The Summary row is added before any member row.
                    addNewMeasure("Summary", measuresList);
                }
                //iterate all the members of the DistributedSystem
                String[] memberIDs = dmbean.listMembers();
                // There is one row per member ID, and the ID serves both in the MBean object name
                // and as the row label passed to addNewMeasure; an ID holding characters that
                // ObjectName rejects in an unquoted value throws MalformedObjectNameException into
                // the outer catch.
                for (int i = 0; i < memberIDs.length; i++) {
                    measuresList = new ArrayList();
                    printOut("Members avalibles are :" + memberIDs[i]);
                    ObjectName managerObjectName = new ObjectName(
                            "GemFire:type=Member,member=" + memberIDs[i]);
                    MemberMXBean mbean = (MemberMXBean) JMX
                            .newMBeanProxy(beanServerConnection,
                                    managerObjectName, MemberMXBean.class);
                    double diskFlushLatency = 0,
                            diskfloatingDiskReadsRate = 0,
                            diskfloatingDiskWritesRate = 0,
                            memberTotalDiskUsage = 0;

                    // Applies the same conversion, interval division and rounding as the Summary
                    // row, this time to this member's bean.
                    diskFlushLatency = mbean.getDiskFlushAvgLatency();
                    diskfloatingDiskReadsRate = mbean.getDiskReadsRate();
                    diskfloatingDiskWritesRate = mbean.getDiskWritesRate();
                    memberTotalDiskUsage = mbean.getTotalDiskUsage();


                    //Convert
                    diskFlushLatency = (diskFlushLatency) / (NANOSEC_TO_MILLISEC);
                    diskfloatingDiskReadsRate = (diskfloatingDiskReadsRate) / (BYTES_TO_MB);
                    diskfloatingDiskWritesRate = (diskfloatingDiskWritesRate) / (BYTES_TO_MB);
                    memberTotalDiskUsage = (memberTotalDiskUsage) / (BYTES_TO_MB);

                    //divide with the time since last test
                    if (timeSinceLastTest > 0) {
                        diskfloatingDiskReadsRate = diskfloatingDiskReadsRate / timeSinceLastTest;
                        diskfloatingDiskWritesRate = diskfloatingDiskWritesRate / timeSinceLastTest;
                    } else {
                        diskfloatingDiskReadsRate = DEFAULT_MINUS_FIVE;
                        diskfloatingDiskWritesRate = DEFAULT_MINUS_FIVE;
                    }
                    double memdiskFlushLatency = 0;
                    double memdiskfloatingReadRate = 0;
                    double memdiskfloatingWriteRate = 0;
                    double memtotaldiskSpace = 0;

                    memdiskFlushLatency = removeExpAndRound(diskFlushLatency);
                    memdiskfloatingReadRate = removeExpAndRound(diskfloatingDiskReadsRate);
                    memdiskfloatingWriteRate = removeExpAndRound(diskfloatingDiskWritesRate);
                    memtotaldiskSpace = removeExpAndRound(memberTotalDiskUsage);

                    measuresList.add(new Double(memdiskFlushLatency));
                    measuresList.add(new Double(memdiskfloatingReadRate));
                    measuresList.add(new Double(memdiskfloatingWriteRate));
                    measuresList.add(new Double(memtotaldiskSpace));

                    printOut(memberIDs[i] + ":diskFlushAvgLatency " + memdiskFlushLatency);
                    printOut(memberIDs[i] + ":diskReadsRate " + memdiskfloatingReadRate);
                    printOut(memberIDs[i] + ":diskWritesRate " + memdiskfloatingWriteRate);
                    printOut(memberIDs[i] + ":totalDiskUsage " + memtotaldiskSpace);

                    String measureInfo = memberIDs[i];
                    printOut("measure info :" + measureInfo + " Measure List :" + measuresList);
                    if (!local) {
                        addNewMeasure(measureInfo, measuresList);
                    }
                }
            } catch (Exception e) {
                printOut("Error in computeMeasure :" + e.toString());
                putErrorMessageToLogfile("Error in computeMeasure :" + e.toString());
                e.printStackTrace();
                disconnect();
            } finally {
                // Runs after success or failure, so every run that reached a connection ends with
                // it released, and the next run reconnects from scratch.
                disconnect();
            }
        } else {
            // Reached when neither targetHost nor any listed server gave a connection.
            printOut("Could not connect the GemFire Server ");
            putErrorMessageToLogfile("Could not connect the GemFire Server ");
            disconnect();
        }
    }

    //Creates the connection with the JMX
    private void jmxConnection(final String jmxHost) {
        JMXServiceURL url = null;
        String serviceUrl = null;
        boolean isError = false;
        // Stays empty on the no-credentials path, and is reused as both the environment and the
        // connect credentials for the SSL fallback below.
        final Hashtable credentials = new Hashtable();

        if (jmxPort == null || jmxPort.equalsIgnoreCase("") || jmxPort.equalsIgnoreCase("none") || jmxPort.trim().length() <= 0) {
            serviceUrl = "service:jmx:rmi:///jndi/rmi://" + jmxHost + "/jmxrmi";
        } else {
            serviceUrl = "service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort
                    + "/jmxrmi";
        }

        // Get MBeanServerConnection
        try {
            url = new JMXServiceURL(serviceUrl);
            // equalsIgnoreCase on these fields cannot meet null, because the constructor replaced
            // null with "none".
            if (jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none")) {
                try {
                    jmxConnector = JMXConnectorFactory.connect(url);
                    printOut("jmxConnector " + jmxConnector);
                } catch (Exception ex) {
                    printOut("JMX connection error with user/pass : none/none");
                    putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
                    isError = true;
                }
            } else {
                // The JMX RMI connector expects a two-element String array of user name then
                // password under JMXConnector.CREDENTIALS.
                final String[] creds = {jmxUserName, jmxPassword};
                credentials.put(JMXConnector.CREDENTIALS, creds);
                try {
                    jmxConnector = JMXConnectorFactory.connect(url, credentials);
                    printOut(jmxConnector + "");
                    isError = false;
                } catch (Exception ex) {
                    printOut("JMX connection error with username" + jmxUserName);
                    putErrorMessageToLogfile("JMX connection error with username" + jmxUserName);
                    isError = true;
                }

            }
            // Only a failed connect reaches the SSL fallback, which looks up jndiName in the RMI
            // registry on targetHost at jmxPort using SSL client sockets and connects an
            // RMIConnector directly; failures there are only logged, and this path sets no
            // connection.
            if (isError == true) {
                try {
                    //SslRMIClientSocketFactory implements java.rmi.server.RMIClientSocketFactory
                    SslRMIClientSocketFactory csf = new SslRMIClientSocketFactory();
                    //Registry is a remote, an RMIRegistry implements a Registry
                    Registry registry = LocateRegistry
                            .getRegistry(targetHost, Integer.parseInt(jmxPort), csf);
                    //RMIServer is a remote interface for RMI connector server
                    RMIServer rmiServer = (RMIServer) registry
                            .lookup(jndiName);
                    rmiConnector = new RMIConnector(rmiServer, credentials);
                    rmiConnector.connect(credentials);
                    beanServerConnection = rmiConnector
                            .getMBeanServerConnection();
                } catch (Exception ex) {
                    printOut("JMX connection error in SSL");
                    putErrorMessageToLogfile("JMX connection error in SSL");

                }
            } else {
                try {
                    // The connection obtained from the open connector is the one all later proxy
                    // calls go through.
                    beanServerConnection = jmxConnector
                            .getMBeanServerConnection();
                    printOut("beanServerConnection : " + beanServerConnection);
                } catch (Exception ex) {
                    printOut("JMX connection error in beanServerConnection");
                    putErrorMessageToLogfile("JMX connection error in beanServerConnection");
                }


            }

        } catch (Exception e) {
            // Reached mainly by a malformed service URL; the method releases everything and
            // returns without a connection.
            printOut("Connection to JMX Agent is not established " + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
            e.printStackTrace();
            disconnect();
            return;
        }

        try {
            // A null connection after both paths triggers disconnect so no connector is left open,
            // and callers test beanServerConnection for null to detect the failure.
            if (null != beanServerConnection) {
            } else {
                printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                disconnect();
            }

        } catch (Exception e) {
            printOut("Connection to JMX Agent is not established " + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
            e.printStackTrace();
            disconnect();
        }
    }

    @Override
    protected void disconnect() {
        // MBeanServerConnection has no close of its own, so it is only dropped here, and the
        // connectors below are closed.
        try {
            if (null != beanServerConnection) {
                beanServerConnection = null;
            }
        } catch (Exception ex) {
            printOut("Error in closing beanServerConnection");
            putErrorMessageToLogfile("Error in closing beanServerConnection");
            return;
        }

        // A failing close returns at once, so an error closing jmxConnector also skips closing
        // rmiConnector.
        try {
            if (null != jmxConnector) {
                jmxConnector.close();
            }
        } catch (Exception ex) {
            printOut("Error in closing connection in jmxConnector");
            putErrorMessageToLogfile("Error in closing connection in jmxConnector");
            return;
        }

        try {
            if (null != rmiConnector) {
                rmiConnector.close();
            }
        } catch (Exception ex) {
            printOut("Error in closing connection in rmiConnector");
            putErrorMessageToLogfile("Error in closing connection in rmiConnector");
            return;
        }
    }

    public double removeExpAndRound(double value) {
        // Example: 2.456 formats as "2.46" and parses back to 2.46, and the "#.##" pattern never
        // writes exponent notation.
        double result = 0.0;
        String doubleVal = "0.0";
        try {
            // new BigDecimal throws NumberFormatException for NaN or infinity, which the outer
            // catch turns into 0.0.
            BigDecimal bigDecVal = new BigDecimal(value);
            double valLong = bigDecVal.doubleValue();
            DecimalFormat mediumDateFormat = new DecimalFormat("#.##");
            try {
                // Formatting uses the default locale; if it produces text that Double.parseDouble
                // cannot read, such as a comma decimal separator, the result falls back to 0.0.
                doubleVal = mediumDateFormat.format(valLong).toString();
                result = Double.parseDouble(doubleVal);
            } catch (Exception ex) {
                result = Double.parseDouble("0.0");
            }

            return result;

        } catch (Exception ex) {
            result = Double.parseDouble("0.0");
        }
        return result;
    }

    // Domain Specific methods
    @Override
    public void printOut(String value) {
        // Routes every one-argument call through the formatted form.
        printOut(value, true);
    }

    /**
     * With txtFormatting false nothing is printed at all.
     */
    public void printOut(String value, boolean txtFormatting) {
        if (txtFormatting) {
            // Each line carries the inherited entity and reportingName plus the current time in
            // myDatePattern.
            System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + value);
        }
    }

    /**
     * All three log helpers write through logToErrorFile and differ only in the level prefix; the
     * source tag is reportingName followed by entity.
     */
    public void putErrorMessageToLogfile(String value) {
        this.logToErrorFile("ERROR :", (reportingName + " : " + entity), value);
    }

    public void putInfoMessageToLogfile(String value) {
        this.logToErrorFile("INFO :", (reportingName + " : " + entity), value);
    }

    public void putWarningMessageToLogfile(String value) {
        this.logToErrorFile("WARNING :", (reportingName + " : " + entity), value);
    }

    /**
     * Runs one collection from the command line; computeMeasures ignores the empty table and
     * passes the inherited params field instead.
     */
    public static void main(String[] args) {
        GFireMDiskTest mon = new GFireMDiskTest(args);
        Hashtable dummy_params = new Hashtable();
        mon.computeMeasures(dummy_params);
    }


}
