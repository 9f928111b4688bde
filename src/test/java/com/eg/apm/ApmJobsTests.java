/*
 * Runs the APM jobs against a temporary install folder on this machine. The agent's offload
 * starter opens the Java and Node.js servers on free ports written into eg_agentTests.ini. Tests
 * then act as profilers: they register components in the shared APMComponentIDRepository, talk to
 * the servers in each one's framing and poll until asynchronous counting shows up. Discovery
 * starts real JVMs and reads them with the JDK's jcmd, reached through a jre link in the install
 * folder. The static setup runs once, so the servers, the ports and the registered components are
 * shared by all tests.
 */
package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.eg.jtm.MethodInfo;
import com.eg.jtm.URLPatternData;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.SerializationUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import unnamed.BTMOffloadServerSocketCreater;

/**
 * The APM jobs on one install folder: the offload socket servers as the agent starts them, and
 * Java process discovery on this machine.
 */
class ApmJobsTests {

    @TempDir
    static Path installDir;
    /**
     * Both ports are found free and released before the servers bind them.
     */
    static int javaPort;
    static int nodePort;

    @BeforeAll
    static void startOffloadServers() throws Exception {
        EgInstallInfo.setInstallDir(installDir.toString());
        Path config = Files.createDirectories(installDir.resolve("agent/config"));
        Files.createDirectories(installDir.resolve("agent/logs"));
        // the agent's runtime: jcmd and java are taken from <install>/jre/bin
        Files.createSymbolicLink(installDir.resolve("jre"), Path.of(System.getProperty("java.home")));
        javaPort = freePort();
        nodePort = freePort();
        // Both servers bind to localhost only, so the tests connect to 127.0.0.1.
        Files.writeString(config.resolve("eg_agentTests.ini"), "[AGENT_SOCKET_SETTINGS]\n"
                + "OpenBTMOffloadPortInAgent=true\nBindBTMOffloadPortToLocalhostOnly=true\n"
                + "AgentServerSocketPortNo=" + javaPort + "\nNodeJSAgentServerSocketPortNo=" + nodePort + "\n");
        // The regex matches a JVM's system properties, and the excluded process below sets
        // apm.test.exclude=yes so that it matches.
        Files.writeString(config.resolve("eg_apm_app_discovery.ini"),
                "[EXCLUDE_SYSTEM_PROPERTIES]\n.*apm.test.exclude=yes.*\n");
        // servers another test of this JVM may have started give way to the ones of this install
        AgentJavaSocketServer.getInstance().closeServerSocket();
        AgentNodeSocketServer.getInstance().closeServerSocket();
        new BTMOffloadServerSocketCreater().start();
        // Waits up to 300 × 100 ms = 30 s for both servers to report that they have started.
        for (int i = 0; i < 300 && !(AgentJavaSocketServer.getInstance().isSocketServerStarted()
                && AgentNodeSocketServer.getInstance().isSocketServerStarted()); i++) {
            Thread.sleep(100);
        }
        assertTrue(AgentJavaSocketServer.getInstance().isSocketServerStarted(), "Java offload server");
        assertTrue(AgentNodeSocketServer.getInstance().isSocketServerStarted(), "Node.js offload server");
    }

    @Test
    void javaServerAnswersHeartbeatAckAndDiscover() throws Exception {
        // The repository is a singleton, so components registered here stay visible to the servers
        // and to other tests.
        APMComponentIDRepository repository = APMComponentIDRepository.getRepository();
        repository.registerComponent("JVM-GUID-1", "BusinessTransTest", APMLanguage.JAVA);
        APMComponent component = repository.getAPMComponent("JVM-GUID-1");
        HashMap infraConfig = new HashMap();
        infraConfig.put("JVM_METRIC_COLLECTION", "true");
        component.setInfraTestConfig(infraConfig);

        // The output stream is created and flushed before the input stream. ObjectInputStream's
        // constructor blocks until it reads the peer's stream header, and without the flush both
        // ends could wait on each other.
        try (Socket socket = new Socket("127.0.0.1", javaPort)) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            // The fields are joined by "!;-;!": message kind, component GUID, request. A heartbeat
            // that asks for config is answered with a list of the infra config and "OK".
            send(out, "HeartBeatCheck!;-;!JVM-GUID-1!;-;!eGTest_Config_Request");
            assertEquals(List.of(infraConfig, "OK"), in.readObject());
            assertEquals(Status.HEART_BEATING, component.getHeartbeatStatus());
            assertTrue(component.getHeartBeatTime() > 0);

            // Acknowledging the offload config clears the stored infra config, as the null check
            // below shows.
            send(out, "ACK4BTM_!;-;!JVM-GUID-1!;-;!OFFLOAD_CONFIG_OK");
            assertEquals("OK", in.readObject());
            assertNull(component.getInfraTestConfig(Component.DEFAULT_WORKER_ID, Component.DEFAULT_WORKER_ID));

            // a request the profiler traced is answered and counted under its URL pattern
            send(out, request("/cart", 120));
            assertEquals("OK", in.readObject());
            URLPatternData data = null;
            // The reply comes before the request is counted, so the test polls for up to 100 × 50
            // ms = 5 s, first for the pattern's entry and then for its count.
            for (int i = 0; i < 100 && data == null; i++) {
                Thread.sleep(50);
                data = (URLPatternData) component.getUPDManager().getUPDTblWC(false).get("/cart");
            }
            assertNotNull(data);
            for (int i = 0; i < 100 && data.numOf[0] == 0; i++) {
                Thread.sleep(50);
            }
            // One request is counted, and its 120 ms response time is added to the sum.
            assertEquals(1.0, data.numOf[0]);
            assertEquals(120.0, data.sumOf[0]);
        }

        // DISCOVER_ME_42 is mapped to the real GUID, so asking with it returns that GUID. An
        // unmapped temporary id such as DISCOVER_ME_43 just gets "OK".
        repository.addToTempComponentRepository("DISCOVER_ME_42", "JVM-GUID-1");
        assertEquals("COMPONENT_DISCOVERD_JVM-GUID-1", discover("DISCOVER_ME_42"));
        assertEquals("OK", discover("DISCOVER_ME_43"));
        // a heartbeat of a profiler still under its temporary id is answered as a discover
        assertEquals("COMPONENT_DISCOVERD_JVM-GUID-1", discover("HeartBeatCheck!;-;!DISCOVER_ME_42"));
    }

    @Test
    void nodeServerSendsConfigAsJsonOnHeartbeat() throws Exception {
        APMComponentIDRepository repository = APMComponentIDRepository.getRepository();
        repository.registerComponent("NODE-GUID-1", "NodeTransTest", APMLanguage.NODEJS);
        HashMap infraConfig = new HashMap();
        infraConfig.put("NodeTransTest", "true");
        repository.getAPMComponent("NODE-GUID-1").setInfraTestConfig(infraConfig);

        // The Node.js server speaks line-based text: each request is one line, and each reply is
        // JSON followed by the "!;-;!" delimiter.
        try (Socket socket = new Socket("127.0.0.1", nodePort)) {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out.println("HeartBeatCheck!;-;!NODE-GUID-1!;-;!eGTest_Config_Request");
            String expected = "[{\"TestConfig\":{\"NodeTransTest\":\"true\"}}]!;-;!";
            char[] reply = new char[expected.length()];
            int read = 0;
            // A single read may return fewer chars than asked for, so reading continues until
            // exactly the expected length has arrived.
            while (read < reply.length) {
                read += in.read(reply, read, reply.length - read);
            }
            assertEquals(expected, new String(reply));

            // a transaction the Node.js profiler traced is counted under its URL pattern
            out.println("[{\"componentId\":\"NODE-GUID-1\",\"btm\":{\"uri\":\"/shop/cart\",\"resTime\":80,"
                    + "\"statusCode\":200,\"slowUrlThreshold\":\"500\",\"stallUrlThreshold\":\"5000\",\"mode\":\"STANDALONE\"}}]");
            APMComponent component = repository.getAPMComponent("NODE-GUID-1");
            URLPatternData data = null;
            for (int i = 0; i < 100 && (data == null || data.numOf[0] == 0); i++) {
                Thread.sleep(50);
                // The Node.js pattern key is "shop/cart", without the leading slash of the URI
                // that was sent.
                data = (URLPatternData) component.getUPDManager().getUPDTblWC(false).get("shop/cart");
            }
            assertNotNull(data, "patterns: " + component.getUPDManager().getUPDTblWC(false).keySet());
            assertEquals(1.0, data.numOf[0]);
            assertEquals(80.0, data.sumOf[0]);
        }
    }

    @Test
    void javaProcessDiscoveryFindsJvmAndBlocksExcludedOne() throws Exception {
        // Two child JVMs run Sleeper on this test's classpath, and only the second sets the
        // property that the exclusion pattern matches.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String cp = System.getProperty("java.class.path");
        java.lang.Process wanted = new ProcessBuilder(java, "-cp", cp, Sleeper.class.getName()).start();
        java.lang.Process excluded = new ProcessBuilder(java, "-Dapm.test.exclude=yes", "-cp", cp, Sleeper.class.getName()).start();
        try {
            // jcmd can attach once main runs
            assertEquals("ready", new BufferedReader(new InputStreamReader(wanted.getInputStream())).readLine());
            assertEquals("ready", new BufferedReader(new InputStreamReader(excluded.getInputStream())).readLine());
            // The configuration is refreshed before the matchers read their patterns from the
            // install folder.
            ApmConfigManager.getInstance().updateConfiguration(true);
            ProcessPatternMatcher processMatcher = new ProcessPatternMatcher();
            processMatcher.getConfigurations();
            ServerTypePatternMatcher serverTypeMatcher = new ServerTypePatternMatcher();
            serverTypeMatcher.getConfigurations();
            DiscoveryModes modes = new DiscoveryModes();
            modes.add(DiscoveryMode.JAVA_PROCESS_HANDLE_API);

            // The result holds discovered JVMs at index 0 and blocked JVMs at index 1, each map
            // keyed by process id as a string.
            ArrayList result = new JavaProcessDiscoveryHelper(processMatcher, serverTypeMatcher).doActivity(
                    JavaDiscoveryRepository.build(), JavaDiscoveryRepository.build(), modes, "127.0.0.1");

            HashMap discovered = (HashMap) result.get(0);
            HashMap blocked = (HashMap) result.get(1);
            JavaProcess found = (JavaProcess) discovered.get(String.valueOf(wanted.pid()));
            assertNotNull(found, "discovered: " + discovered.keySet());
            assertTrue(found.getCommand().contains(Sleeper.class.getName()), found.getCommand());
            // The JVM version comes from system properties that are read through jcmd, which
            // relies on the jre link made in setup.
            assertNotNull(found.getJvmVersion(), "system properties read through jcmd");
            assertTrue(blocked.containsKey(String.valueOf(excluded.pid())), "blocked: " + blocked.keySet());
        } finally {
            // Each Sleeper would otherwise live on for 60 s after the test ends.
            wanted.destroy();
            excluded.destroy();
        }
    }

    /** The JVM that discovery has to find. */
    public static class Sleeper {
        /**
         * "ready" is printed and flushed so that the parent's readLine returns only once main is
         * running. The 60 s sleep keeps the process alive through discovery.
         */
        public static void main(String[] args) throws Exception {
            System.out.println("ready");
            System.out.flush();
            Thread.sleep(60000);
        }
    }

    /**
     * A new connection is opened for each message, and the single String reply is returned.
     */
    private static String discover(String tempGuid) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", javaPort)) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            send(out, tempGuid);
            return (String) in.readObject();
        }
    }

    /**
     * The properties are those of a traced first-node web request with status 200 that is not
     * slow, stalled or an error. The URL pattern goes under "PS", and the execution time is the
     * response time being measured.
     */
    private static MethodInfo request(String pattern, long responseTime) {
        HashMap props = new HashMap();
        props.put("JvmGUID", "JVM-GUID-1");
        props.put("NodeID", "app1:8080");
        props.put("PS", pattern);
        props.put("GUID", "req-1#~#1");
        props.put("requestID", pattern + "?id=7");
        props.put("firstNode", true);
        props.put("keyTransaction", false);
        props.put("requestType", "Web");
        props.put("cpuTime", 1L);
        props.put("blockedTime", 0L);
        props.put("waitedTime", 0L);
        props.put("isSlowURL", false);
        props.put("isErrorURL", false);
        props.put("isStalled", false);
        props.put("STATUS", 200);
        props.put("REDIRECTED_ERROR_PAGE", false);
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setProperties(props);
        methodInfo.setExecutionTime(responseTime);
        return methodInfo;
    }

    /** The Java profiler's framing: the length, then the serialized object. */
    private static void send(ObjectOutputStream out, java.io.Serializable message) throws Exception {
        // The message is serialized into its own byte array, so the server can read the int length
        // first and then exactly that many bytes.
        byte[] data = SerializationUtils.serialize(message);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    /**
     * Binding to port 0 lets the system pick a free port, which is released again when the socket
     * closes.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
