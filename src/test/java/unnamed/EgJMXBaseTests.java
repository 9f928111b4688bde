package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// EgJMXBase, through the Tomcat family (EgTomcatBase over JMX), against a JMX connector server
// that this test starts in-process on 127.0.0.1 with a Tomcat-like executor bean.
class EgJMXBaseTests {

    // Tomcat names its executor attributes in lower camel case (activeCount, poolSize, ...)
    public interface ExecutorMBean {
        int getactiveCount();
        int getpoolSize();
        int getqueueSize();
        int getmaxQueueSize();
        int getmaxThreads();
    }

    public static class Executor implements ExecutorMBean {
        public int getactiveCount() { return 4; }
        public int getpoolSize() { return 10; }
        public int getqueueSize() { return 25; }
        public int getmaxQueueSize() { return 100; }
        public int getmaxThreads() { return 200; }
    }

    static int port;
    static JMXConnectorServer server;
    static ObjectName bean;

    @BeforeAll
    static void startJmxServer() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LocateRegistry.createRegistry(port);
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        bean = new ObjectName("Catalina:type=Executor,name=tomcatThreadPool");
        mbs.registerMBean(new Executor(), bean);
        Map env = new HashMap();
        // the server accepts only jmxuser/secret
        env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
            String[] c = (String[]) credentials;
            if (c == null || !"jmxuser".equals(c[0]) || !"secret".equals(c[1])) {
                throw new SecurityException("bad credentials");
            }
            return new Subject(true, java.util.Set.of(new JMXPrincipal(c[0])), java.util.Set.of(), java.util.Set.of());
        });
        server = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env, mbs);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(bean);
    }

    private static List<String> waitForLines(File file) throws Exception {
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(100);
        }
        return Files.readAllLines(file.toPath());
    }

    // The tester runs TomcatExecutorTest in JMX mode: EgJMXBase connects with the test's
    // Jmx_Remote_Port and credentials, and the executor bean's readings become one measure row.
    @Test
    void testerRunsTomcatExecutorTestOverJmx(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        EgTester tester = new EgTester(null, "TomcatExecutorTest", null, "127.0.0.1", String.valueOf(port), 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port " + port + " -rptName localhost -mCount 12"
                + " -measurement_mode no -Jmx_Remote_Port " + port + " -Jndi_Name none -Jmx_user jmxuser -Jmx_password secret"}, 1000);
        List<String> lines = waitForLines(new File(dir.toFile(), "agent/data/TomcatExecutorTest"));
        tester.tests = null;
        tester.interrupt();

        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals("TomcatExecutorTest=localhost", row[0]);
        assertTrue(row[3].endsWith("tomcatThreadPool"), row[3]);
        // active, completed, core, largest, idle, max queue, max threads, spare, pool, queue, queue %, active %
        assertEquals(List.of("4.0", "-5.0", "-5.0", "-5.0", "-5.0", "100.0", "200.0", "-5.0", "10.0", "25.0", "25.0", "40.0"),
                List.of(row).subList(6, 18));
    }

    private static EgJMXBase jmxTest(String credentials) {
        String args = "-host 127.0.0.1 -port " + port + " -rptName localhost -mCount 12 -measurement_mode no -Jmx_Remote_Port " + port + credentials;
        return new TomcatExecutorTest(args.split(" "));
    }

    // A refused connection (a user without password sends no credentials) makes connect() return
    // false rather than throw; with both set the connection opens and reads the bean.
    @Test
    void connectFailsWithoutCredentialsAndSucceedsWithBoth(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgJMXBase userOnly = jmxTest(" -Jmx_user jmxuser");
        assertFalse(userOnly.connect());
        EgJMXBase both = jmxTest(" -Jmx_user jmxuser -Jmx_password secret");
        assertTrue(both.connect());
        assertEquals(200, both.beanServerConnection.getAttribute(bean, "maxThreads"));
        both.disconnect();
    }
}
