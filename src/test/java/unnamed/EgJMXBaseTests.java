package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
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

// EgJMXBase, through a test of the Tomcat family (EgTomcatBase over JMX), against a JMX connector
// server that this test starts in-process on 127.0.0.1, with a Tomcat-like executor bean, that
// accepts one user. (The tester's run of TomcatExecutorTest over JMX is in TomcatTests.)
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
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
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
