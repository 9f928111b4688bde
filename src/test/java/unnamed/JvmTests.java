/*
 * Starts a password-checked JMX connector server over this JVM's platform MBean server once for
 * the whole class, then drives the JMX-based tests against it. The static port and server are set
 * in startJmxServer before any test and released in stop after all of them. args builds the
 * command line each test parses. Only the user name varies, so "intruder" is the one login the
 * authenticator refuses.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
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

// The Jvm* family (JVMInstrumentation and JvmHelperThread) against this test's own JVM, served
// by a JMX connector server started on 127.0.0.1.
class JvmTests {

    /**
     * The one port used for the RMI registry, the JMX service URL and both -port and
     * -Jmx_Remote_Port.
     */
    static int port;
    static JMXConnectorServer server;

    @BeforeAll
    static void startJmxServer() throws Exception {
        // This must be set before the registry and connector are created so the RMI stubs they
        // export name the loopback address.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // The socket is closed to free the port, which the registry then binds.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LocateRegistry.createRegistry(port);
        Map env = new HashMap();
        // The credentials arrive as a String array of user and password. A null array or any other
        // pair throws SecurityException, which the client sees as a failed login.
        env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
            String[] c = (String[]) credentials;
            if (c == null || !"jmxuser".equals(c[0]) || !"secret".equals(c[1])) {
                throw new SecurityException("bad credentials");
            }
            // A read-only Subject whose one principal is the user name, with no credentials
            // attached.
            return new Subject(true, java.util.Set.of(new JMXPrincipal(c[0])), java.util.Set.of(), java.util.Set.of());
        });
        // The jndi path points the client at the stub bound as "jmxrmi" in the registry above.
        // Serving the platform MBean server means every reading comes from this test JVM.
        server = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env,
                ManagementFactory.getPlatformMBeanServer());
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * The password is always "secret", so a test's login succeeds or fails on the user name alone.
     */
    private static String args(String user) {
        return "-host 127.0.0.1 -port " + port + " -rptName localhost -mCount 3 -Jmx_Remote_Port " + port
                + " -Jndi_Name none -Jmx_user " + user + " -Jmx_password secret";
    }

    // The tester runs JmxConnectorTest: the JVM answers, so it is available (100), the response
    // time is measured, and the first run reports no process change.
    @Test
    void testerRunsJmxConnectorTestAgainstALiveJvm(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        EgTester tester = new EgTester(null, "JmxConnectorTest", null, "127.0.0.1", String.valueOf(port), 300000L);
        tester.startTester(new String[] {args("jmxuser")}, 1000);
        File data = new File(dir.toFile(), "agent/data/JmxConnectorTest");
        // This waits only until the file exists, for at most about 20 s. A row written in pieces
        // could be read before it is complete.
        for (int i = 0; i < 200 && !data.exists(); i++) {
            Thread.sleep(100);
        }
        List<String> lines = Files.readAllLines(data.toPath());
        tester.tests = null;
        tester.interrupt();

        // Columns 6 to 8 are the three measures, in order: availability, response time and process
        // change.
        String[] row = lines.get(0).split("\t");
        assertEquals("JmxConnectorTest=localhost", row[0]);
        assertEquals("100.0", row[6]);
        assertTrue(Double.parseDouble(row[7]) >= 0, row[7]);
        assertEquals("0.0", row[8]);
    }

    // The helper reads this JVM's own process ID; a refused login leaves it unavailable with
    // status 50 (connect failed) and closes nothing it did not open.
    @Test
    void helperReadsThePidAndReportsAFailedConnect() throws Exception {
        // Splitting on single spaces gives the flat flag/value array the constructor parses.
        JmxConnectorTest test = new JmxConnectorTest(args("jmxuser").split(" "));
        JvmHelperThread ok = new JvmHelperThread("JmxConnectorTest", test, test.urlStr, test.userName, test.password, "");
        // join is bounded to 30 s so a connect that hangs fails the assertions instead of blocking
        // the suite.
        ok.join(30000);
        assertEquals(100, ok.getStatusCode());
        assertEquals(String.valueOf(ProcessHandle.current().pid()), ok.getResult().get("PID"));

        JmxConnectorTest bad = new JmxConnectorTest(args("intruder").split(" "));
        JvmHelperThread refused = new JvmHelperThread("JmxConnectorTest", bad, bad.urlStr, bad.userName, bad.password, "");
        refused.join(30000);
        assertTrue(refused.isDone());
        assertEquals(50, refused.getStatusCode());
    }

    // JvmSummaryTest's pull: compilation time in seconds and the pending finalization count; the
    // memory pull of JvmMemoryDetailsTest: one line a memory area.
    @Test
    void summaryPullsCompilationTimeAndPendingFinalization() throws Exception {
        // The connection must be opened before the pulls, and it is closed only after both pulls
        // have run.
        JvmSummaryTest test = new JvmSummaryTest(args("jmxuser").split(" "));
        assertTrue(test.connectToJVM(test.urlStr, test.userName, test.password));
        Hashtable ht = test.pullJvmSummaryDetails();
        Hashtable memory = test.pullMemoryStatistics();
        test.closeJVMConn();
        // "name#init#used#committed#free#max#percent", sizes in MB
        String[] heap = ((String) memory.get("Heap Memory Usage")).split("#");
        assertEquals("Heap Memory Usage", heap[0]);
        assertEquals(7, heap.length);
        // With used 50 and max 200, the percent field must be 50*100/200 = 25 and the free field
        // 200-50 = 150.
        double used = Double.parseDouble(heap[2]), max = Double.parseDouble(heap[5]);
        assertEquals(used * 100 / max, Double.parseDouble(heap[6]), 1e-9);
        assertEquals(max - used, Double.parseDouble(heap[4]), 1e-9);
        // The JVM's compilation time only grows and is read here after the pull, so the pulled
        // value can lag behind. The 1 s slack absorbs that gap, for example 4.2 s pulled against
        // 4.9 s read here.
        double expected = ManagementFactory.getCompilationMXBean().getTotalCompilationTime() / 1000.0;
        assertTrue((Double) ht.get("CompilationTime") >= expected - 1, ht.toString());
        assertTrue((Double) ht.get("PendingFinalization") >= 0);
    }

    // Heap values of the GC detailed diagnosis: two decimals; kilobytes become megabytes.
    @Test
    void gcValuesAreFormattedAndScaled() {
        // 1536.5 is padded to two decimals as "1536.50".
        assertEquals("1536.50", JVMInstrumentation.formatValue(1536.5));
        // 2048 KB divided by 1024 gives 2.0 MB, and the zero delta demands an exact result.
        assertEquals(2.0, new JvmSummaryTest(args("jmxuser").split(" ")).changeUnit(2048), 0.0);
    }
}
