/*
 * Exposes a dynamic MBean named like an Ignite node's always-failover SPI on the platform
 * MBeanServer through an RMI JMX connector on a free local port. It then runs IgniteAlwFaiTest
 * through the tester and reads the first row of its data file. The row must carry the host name,
 * the class-loader id from the bean's name, and, in its last field, the value 7 that the bean
 * returns. The finally block stops the connector and unregisters the bean.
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
import java.util.List;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IgniteTests {

    // The failover SPI bean of an Ignite node, as its JMX shows it.
    public static class FailoverSpi implements DynamicMBean {
        /**
         * MaximumFailoverAttempts reads as Integer 5; any other name reads as Long 7, so the
         * failover jobs count that the test reports comes out as "7.0".
         */
        public Object getAttribute(String name) {
            return "MaximumFailoverAttempts".equals(name) ? 5 : 7L;
        }
        public void setAttribute(Attribute a) {}
        /**
         * Each name is read through getAttribute, so bulk reads give the same values as single
         * reads.
         */
        public AttributeList getAttributes(String[] names) {
            AttributeList l = new AttributeList();
            for (String n : names) l.add(new Attribute(n, getAttribute(n)));
            return l;
        }
        public AttributeList setAttributes(AttributeList l) { return l; }
        public Object invoke(String op, Object[] p, String[] s) { return null; }
        public MBeanInfo getMBeanInfo() {
            // The MBeanInfo lists no attributes or operations; attributes are still readable by
            // name because getAttribute answers any name.
            return new MBeanInfo(getClass().getName(), "", null, null, null, null);
        }
    }

    // As the tester runs IgniteAlwFaiTest over JMX: one row a class loader, with the failover jobs count.
    @Test
    void testerRunsIgniteFailoverTestOverJmx(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Files.createDirectories(dir.resolve("agent/logs"));
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LocateRegistry.createRegistry(port);
        // The platform MBeanServer lives for the whole JVM, which is why the bean is unregistered
        // at the end.
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("org.apache:clsLdr=18b4aac2,group=SPIs,name=AlwaysFailoverSpi");
        mbs.registerMBean(new FailoverSpi(), name);
        // The environment is null, so the connector sets no authenticator; the "none" user and
        // password given to the test are not checked.
        JMXConnectorServer jmx = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), null, mbs);
        jmx.start();
        try {
            EgTester tester = new EgTester(null, "IgniteAlwFaiTest", null, "127.0.0.1", "8080", 300000L);
            tester.startTester(new String[] {"-host 127.0.0.1 -port 8080 -rptName ignite1 -mCount 1"
                + " -Jmx_Remote_Port " + port + " -Jmx_user none -Jmx_password none"}, 1000);
            File data = new File(dir.toFile(), "agent/data/IgniteAlwFaiTest");
            // Waits up to about 20 seconds, but only for the file to exist, not for it to hold a
            // full row.
            for (int i = 0; i < 200 && !data.exists(); i++) {
                Thread.sleep(100);
            }
            List<String> rows = Files.readAllLines(data.toPath());
            tester.tests = null;
            tester.interrupt();

            String[] row = rows.get(0).split("\t");
            assertEquals("IgniteAlwFaiTest=ignite1", row[0]);
            assertEquals(true, rows.get(0).contains("18b4aac2"), rows.get(0));
            // The count is the row's last field.
            assertEquals("7.0", row[row.length - 1]);
        } finally {
            jmx.stop();
            mbs.unregisterMBean(name);
        }
    }
}
