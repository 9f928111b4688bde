package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// A WebLogic server on 127.0.0.1 with the egurkha JSPs deployed: the JDK's HttpServer answers as
// the admin server's config JSP and as the monitoring JSPs, with the server's "Server" header.
class WebLogicTests {

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private int start(String serverHeader, String path, int code, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            if (serverHeader != null) exchange.getResponseHeaders().add("Server", serverHeader);
            byte[] bytes = (uri.startsWith(path) ? body : "<html>console</html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(uri.startsWith(path) ? code : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop(0);
    }

    private static List<String> rows(Path dir, String test) throws Exception {
        File data = new File(dir.toFile(), "agent/data/" + test);
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    private static List<String> waitForRows(Path dir, String test) throws Exception {
        for (int i = 0; i < 100 && rows(dir, test).isEmpty(); i++) Thread.sleep(100);
        return rows(dir, test);
    }

    // The config tests (HitJSP_cf family) ask the admin server's JSP for their method and take the
    // "[eG_Measure]" lines, 39 a row for the cluster test; the admin host and port default to the target's.
    @Test
    void clusterConfigTestReadsItsRowFromTheConfigJsp(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000; // the agent sets it at start
        StringBuilder body = new StringBuilder("<html>\n\n");
        for (int i = 1; i <= 39; i++) body.append("[eG_Measure]v").append(i).append("\n");
        int port = start(null, "/egurkha/WeblogicConfig.jsp", 200, body.append("[eG_Measure]leftover\n</html>\n").toString());

        EgTester tester = new EgTester(null, "WLCluster_cf", null, "127.0.0.1", String.valueOf(port), 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port " + port + " -rptName wl1 -mCount 39 -user weblogic -password p&w"
                + " -trgtHost 127.0.0.1 -useWarFile Yes -ssl false -url none -adminServerHost none -adminServerPort none"}, 1000);
        List<String> rows = waitForRows(dir, "WLCluster_cf");
        tester.tests = null;
        tester.interrupt();

        String request = requests.get(0);
        assertTrue(request.startsWith("/egurkha/WeblogicConfig.jsp?host=127.0.0.1&port=" + port + "&userName=weblogic&password=p%26w"), request);
        assertTrue(request.endsWith("&method=getWLCluster_cf"), request);
        assertEquals(1, rows.size(), rows.toString());
        assertTrue(rows.get(0).contains("v1\tv2\t") && rows.get(0).contains("\tv39"), rows.get(0));
        assertFalse(rows.get(0).contains("leftover"), rows.get(0));
    }

    // A JSP that does not answer 200 gives the test no list: a configuration error, no row.
    @Test
    void configTestReportsNothingWhenTheJspFails(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        int port = start(null, "/egurkha/WeblogicConfig.jsp", 404, "not deployed");

        WLCluster_cf test = new WLCluster_cf(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "wl1",
                "-user", "weblogic", "-password", "pw", "-trgtHost", "127.0.0.1", "-useWarFile", "Yes", "-ssl", "false", "-url", "none"});
        test.executeTest();

        assertTrue(test.configError);
        assertEquals(List.of(), rows(dir, "WLCluster_cf"));
    }

    // With no version configured the test asks the server: a 12.x "Server" header selects the JMX
    // JSP; the heap figures come in bytes and go out in MB, the load as a percentage.
    @Test
    void jrockitTestFindsTheVersionAndReadsTheJmxJsp(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        int port = start("WebLogic Server 12.2.1.3.0 Thu Aug 17 13:39:49 PDT 2017", "/egurkha/WLJrockitTestUsingJMX.jsp", 200,
                "\nWLJrockitTest:536870912,268435456,268435456,67108864,120,4000,0.35\n");

        new WLJVMRockitTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "wl1", "-user", "system",
                "-password", "pw", "-server", "AdminServer", "-ssl", "false", "-url", "none", "-version", "none", "-useWarFile", "true",
                "-encryptPass", "false"}).executeTest();

        String jsp = requests.stream().filter(r -> r.startsWith("/egurkha/")).findFirst().orElse("");
        assertTrue(jsp.startsWith("/egurkha/WLJrockitTestUsingJMX.jsp?name=egurkha&name1=monitoring&user=system&password=pw&host=127.0.0.1"), jsp);
        List<String> rows = rows(dir, "WLJVMRockitTest");
        assertEquals(1, rows.size(), rows.toString());
        String[] row = rows.get(0).split("\t");
        assertEquals(List.of("512.0", "256.0", "256.0", "64.0", "-5.0", "-5.0", "35.0", "50.0"), List.of(row).subList(row.length - 8, row.length));
    }

    // A server whose answer names no version counts as "9 or above" (10): below 12 the plain JSP is used.
    @Test
    void jrockitTestUsesThePlainJspWhenTheServerNamesNoVersion(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        int port = start(null, "/egurkha/WLJrockitTest.jsp", 200, "WLJrockitTest:1048576,0,1048576,0,1,1,0\n");

        new WLJVMRockitTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "wl1", "-user", "system",
                "-password", "pw", "-server", "AdminServer", "-ssl", "false", "-url", "none", "-version", "none", "-useWarFile", "true"})
                .executeTest();

        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/egurkha/WLJrockitTest.jsp?")), requests.toString());
        assertEquals(1, rows(dir, "WLJVMRockitTest").size());
    }
}
