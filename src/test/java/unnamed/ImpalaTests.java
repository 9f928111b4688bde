/*
 * Runs the ImpExtDataScTest test through EgTester against a loopback HTTP endpoint and checks the
 * tab-separated row it writes under agent/data. The first test answers with a canned JSON body, so
 * the last two columns must carry its hit and miss counts. The second points the test at a port
 * with no listener. Both tests share waitForLines to wait for the tester's output and then stop
 * the tester before asserting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImpalaTests {

    /**
     * Polls at most 200 times with 100 ms sleeps, so it waits about 20 s. It returns early once
     * the file holds at least count lines.
     */
    private static List<String> waitForLines(File file, int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (file.exists() && Files.readAllLines(file.toPath()).size() >= count) {
                break;
            }
            Thread.sleep(100);
        }
        // The file is read even after a timeout. A file that was never created makes
        // Files.readAllLines throw NoSuchFileException instead of returning an empty list.
        return Files.readAllLines(file.toPath());
    }

    // The tester runs ImpExtDataScTest against an impalad web UI on 127.0.0.1: ImpalaBase fetches
    // /jsonmetrics?json and the test reports the class-cache hits and misses for host:port.
    @Test
    void testerRunsImpalaTestAgainstTheImpaladJsonMetrics(@TempDir Path dir) throws Exception {
        // The data file is written below the install directory, so each test gets its own
        // temporary tree.
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jsonmetrics", ex -> {
            byte[] body = ("{\"__common__\":{\"process-name\":\"impalad\"},"
                    + "\"external-data-source.class-cache.hits\":12,"
                    + "\"external-data-source.class-cache.misses\":3}").getBytes();
            // The length is fixed up front so the response is sent with a Content-Length and no
            // chunked encoding.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        try {
            EgTester tester = new EgTester(null, "ImpExtDataScTest", null, "127.0.0.1", "8080", 300000L);
            tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -mCount 2"
                    + " -impalad_url http://127.0.0.1:" + port + " -impalad_authorization_type none"
                    + " -impalad_user none -impalad_password none"}, 1000);
            // The test's name is both the data file name and the first part of the row key.
            List<String> lines = waitForLines(new File(dir.toFile(), "agent/data/ImpExtDataScTest"), 1);
            // The test list is cleared before the interrupt so the tester thread is stopped once
            // its first row exists.
            tester.tests = null;
            tester.interrupt();

            String[] row = lines.get(0).split("\t");
            assertEquals("ImpExtDataScTest=localhost", row[0]);
            assertEquals(true, lines.get(0).contains("127.0.0.1:" + port), lines.get(0));
            // The JSON integers 12 and 3 come back as the doubles "12.0" and "3.0" in the last two
            // columns.
            assertEquals(List.of("12.0", "3.0"), List.of(row).subList(row.length - 2, row.length));
        } finally {
            // The server is stopped in finally so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }

    // An impalad that does not answer: both measures are reported as -5 for its host:port.
    @Test
    void anImpaladThatRefusesTheConnectionReportsMinusFive(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        int port;
        // The socket is closed right after its port is read, so nothing listens there and the
        // connection is refused.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        EgTester tester = new EgTester(null, "ImpExtDataScTest", null, "127.0.0.1", "8080", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -mCount 2"
                + " -impalad_url http://127.0.0.1:" + port + " -impalad_authorization_type none"
                + " -impalad_user none -impalad_password none"}, 1000);
        List<String> lines = waitForLines(new File(dir.toFile(), "agent/data/ImpExtDataScTest"), 1);
        tester.tests = null;
        tester.interrupt();

        String[] row = lines.get(0).split("\t");
        assertEquals(true, lines.get(0).contains("127.0.0.1:" + port), lines.get(0));
        assertEquals(List.of("-5.0", "-5.0"), List.of(row).subList(row.length - 2, row.length));
    }
}
