/*
 * Stands up a JMX RMI connector on a free local port and registers a map-backed DynamicMBean under
 * Tomcat's executor name with fixed attribute values. TomcatExecutorTest is then run through
 * EgTester, and the rows it writes for that executor are polled from agent/data. After the first
 * row appears, completedTaskCount is raised so the second row shows the difference. The connector
 * and MBean are removed in finally, since the platform MBean server outlives the test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// A Tomcat's JMX agent on 127.0.0.1 (RMI connector, "jmxrmi"), with the executor MBean that
// Tomcat registers as Catalina:type=Executor,name=<executor>, attributes named as Tomcat names them.
class TomcatTests {

    /**
     * Every attribute lives in values; the info describes every key as a read-only Integer, and
     * writes through setAttributes or invoke change nothing.
     */
    static class Bean implements DynamicMBean {
        final Map<String, Object> values = new HashMap<>();

        public Object getAttribute(String name) {
            return values.get(name);
        }

        public void setAttribute(Attribute attribute) {
            values.put(attribute.getName(), attribute.getValue());
        }

        public AttributeList getAttributes(String[] names) {
            AttributeList list = new AttributeList();
            for (String n : names) {
                list.add(new Attribute(n, values.get(n)));
            }
            return list;
        }

        public AttributeList setAttributes(AttributeList attributes) {
            return attributes;
        }

        public Object invoke(String action, Object[] params, String[] signature) {
            return null;
        }

        public MBeanInfo getMBeanInfo() {
            List<MBeanAttributeInfo> infos = new ArrayList<>();
            for (String n : values.keySet()) {
                infos.add(new MBeanAttributeInfo(n, "java.lang.Integer", n, true, false, false));
            }
            // No constructors, operations or notifications are declared, so clients can only read
            // attributes.
            return new MBeanInfo(Bean.class.getName(), "executor", infos.toArray(new MBeanAttributeInfo[0]), null, null, null);
        }
    }

    // As the tester runs it over JMX (measurement_mode false): one row an executor, with the
    // completed tasks since the last run (all of them on the first) and the queue and pool usage in percent.
    @Test
    void testerRunsTomcatExecutorTestOverJmx(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Files.createDirectories(dir.resolve("agent/logs"));
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The registry must exist on this port before the connector starts, because the jndi part
        // of the URL binds the connector in it as jmxrmi.
        LocateRegistry.createRegistry(port);
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        Bean executor = new Bean();
        Object[][] attrs = {{"activeCount", 4}, {"completedTaskCount", 100}, {"corePoolSize", 10}, {"largestPoolSize", 12},
            {"maxIdleTime", 60000}, {"maxQueueSize", 100}, {"maxThreads", 200}, {"minSpareThreads", 10}, {"poolSize", 10}, {"queueSize", 25}};
        for (Object[] a : attrs) {
            executor.values.put((String) a[0], a[1]);
        }
        ObjectName name = new ObjectName("Catalina:type=Executor,name=tomcatThreadPool");
        mbs.registerMBean(executor, name);
        JMXConnectorServer jmx = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), null, mbs);
        jmx.start();
        try {
            // 8080 is only the nominal Tomcat port; the data is reached through the
            // -Jmx_Remote_Port argument.
            EgTester tester = new EgTester(null, "TomcatExecutorTest", null, "127.0.0.1", "8080", 300000L);
            tester.startTester(new String[] {"-host 127.0.0.1 -port 8080 -rptName tomcat1 -mCount 12 -measurement_mode false"
                + " -Jmx_Remote_Port " + port + " -Jndi_Name none"}, 1000);
            File data = new File(dir.toFile(), "agent/data/TomcatExecutorTest");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < 100 && rows.size() < 2; i++) {
                Thread.sleep(100);
                rows.clear();
                for (String line : data.exists() ? Files.readAllLines(data.toPath()) : List.<String>of()) {
                    // Field 3 of a row ends with the executor name, which keeps only this
                    // executor's rows.
                    if (line.split("\\t")[3].endsWith("tomcatThreadPool")) {
                        rows.add(line);
                    }
                }
                // Raising the count as soon as one row exists makes the next run see 130, which is
                // 30 more than the 100 it read first.
                if (rows.size() == 1) {
                    executor.values.put("completedTaskCount", 130);
                }
            }
            tester.tests = null;
            tester.interrupt();

            // The ten attributes come back in declaration order, then 25.0 for queueSize 25 of
            // maxQueueSize 100, and 40.0, which matches activeCount 4 of poolSize 10.
            assertEquals(List.of("4.0", "100.0", "10.0", "12.0", "60000.0", "100.0", "200.0", "10.0", "10.0", "25.0", "25.0", "40.0"),
                List.of(rows.get(0).split("\t")).subList(6, 18));
            assertEquals("30.0", rows.get(1).split("\t")[7]);
        } finally {
            // Unregistering is needed because the platform MBean server is shared by the whole
            // JVM, and a second registration of the same name would fail.
            jmx.stop();
            mbs.unregisterMBean(name);
        }
    }
}
