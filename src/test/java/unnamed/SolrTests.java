/*
 * Runs the Solr tests against an in-process HTTP server that serves the Metrics API on an
 * ephemeral port and answers with fixed JSON only when the right basic-auth header comes with the
 * request. One test drives SolrSearcherTest through EgTester and reads the row it writes under
 * agent/data. One calls SolrCoreAdmiTest directly twice, changing the served ping error count in
 * between, to check differencing. One checks that a rejected login and a closed port both make
 * setData throw. The install dir and server are shared by all tests, set up once in start and
 * closed in stop.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// A Solr server's Metrics API (/solr/admin/metrics?wt=json) on 127.0.0.1, basic auth solr/secret.
class SolrTests {

    /**
     * Created with port 0, so the test methods read the real port from getAddress.
     */
    static HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while a test thread changes it between
     * runs.
     */
    static volatile int pingErrors = 3;

    @TempDir
    static Path dir;

    /**
     * Each call builds the body anew, so a changed pingErrors and a fresh handlerStart of one
     * minute ago are served; indexCommitSize 2097152 bytes is 2 MB.
     */
    static String metrics() {
        return "{\"responseHeader\":{\"status\":0},\"metrics\":{"
            + "\"solr.jvm\":{\"threads.count\":40},"
            + "\"solr.core.techproducts\":{"
            + "\"SEARCHER.searcher.numDocs\":32,\"SEARCHER.searcher.maxDoc\":33,"
            + "\"SEARCHER.searcher.indexCommitSize\":2097152,\"SEARCHER.searcher.deletedDocs\":1,"
            + "\"ADMIN./admin/ping.errors\":" + pingErrors + ",\"ADMIN./admin/ping.clientErrors\":0,"
            + "\"ADMIN./admin/ping.serverErrors\":" + pingErrors + ",\"ADMIN./admin/ping.requests\":10,"
            + "\"ADMIN./admin/ping.timeouts\":0,\"ADMIN./admin/ping.handlerStart\":" + (System.currentTimeMillis() - 60000) + ","
            + "\"ADMIN./admin/ping.requestTimes\":{\"count\":10,\"meanRate\":0.5},"
            + "\"CACHE.searcher.documentCache\":{\"lookups\":4,\"hits\":2,\"maxRamMB\":-1,\"warmupTime\":0}}}}";
    }

    @BeforeAll
    static void start() throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/solr/admin/metrics", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // The header must equal "Basic " plus Base64 of "solr:secret" exactly; a missing
            // header or any other user fails the equals and gets a 401 with an error body.
            boolean ok = ("Basic " + Base64.getEncoder().encodeToString("solr:secret".getBytes())).equals(auth);
            byte[] body = (ok ? metrics() : "{\"error\":\"unauthorized\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is sent up front, so the response is a fixed-length reply rather
            // than chunked.
            exchange.sendResponseHeaders(ok ? 200 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static String args(int port, String user) {
        return "-host 127.0.0.1 -port " + port + " -rptName solrhost -mCount 4 -username " + user + " -password secret -ssl false";
    }

    /**
     * Polls up to 200 times at 100 ms (about 20 s); on timeout the empty list makes the caller's
     * size assertion fail and print it.
     */
    static List<String> waitForLines(File file, int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (file.exists()) {
                List<String> lines = Files.readAllLines(file.toPath());
                if (lines.size() >= count) {
                    return lines;
                }
            }
            Thread.sleep(100);
        }
        return new ArrayList<>();
    }

    // The tester runs SolrSearcherTest: one row a core, with numDocs, maxDoc, commit size in MB, deletedDocs.
    @Test
    void testerRunsSolrSearcherTestAgainstTheMetricsApi() throws Exception {
        EgTester tester = new EgTester(null, "SolrSearcherTest", null, "127.0.0.1", String.valueOf(server.getAddress().getPort()), 300000L);
        tester.startTester(new String[] {args(server.getAddress().getPort(), "solr")}, 1000);
        List<String> lines = waitForLines(new File(dir.toFile(), "agent/data/SolrSearcherTest"), 1);
        // The tester is stopped only after the rows are read, so its later runs cannot change what
        // was asserted.
        tester.tests = null;
        tester.interrupt();

        assertEquals(1, lines.size(), "" + lines);
        String[] row = lines.get(0).split("\t");
        assertEquals("SolrSearcherTest=solrhost", row[0]);
        assertTrue(row[3].endsWith("techproducts"), row[3]);
        // Commit size 2097152 bytes shows up as 2.0 MB.
        assertEquals(List.of("32.0", "33.0", "2.0", "1.0"), List.of(row).subList(6, 10));
    }

    // Admin handler counters: the first run is the baseline; the next gives errors per interval,
    // requests as read and the handler's uptime in seconds.
    @Test
    void adminHandlerErrorsAreDifferencedBetweenRuns() throws Exception {
        SolrCoreAdmiTest test = new SolrCoreAdmiTest(args(server.getAddress().getPort(), "solr").split(" "));
        pingErrors = 3;
        test.setData();
        // This first difference only records the baseline in previousMeasureHT; its result is
        // dropped.
        test.getDiffMeasureHT(test.collectMeasures(test.getAdminData()), test.previousMeasureHT);
        pingErrors = 7;
        test.setData();
        Hashtable diff = test.getDiffMeasureHT(test.collectMeasures(test.getAdminData()), test.previousMeasureHT);

        ArrayList row = (ArrayList) diff.get("techproducts//admin/ping");
        // Errors and serverErrors go from 3 to 7, so both give 4.0, while requests stays at the
        // read value of 10.
        assertEquals(List.of(4.0, 0.0, 4.0, 10.0, 0.0), row.subList(0, 5));
        // handlerStart is served as one minute before now, so uptime is at least 60 s; the 120 s
        // bound leaves room for slow runs.
        assertTrue((Double) row.get(5) >= 60 && (Double) row.get(5) < 120, "" + row);
    }

    // Wrong credentials (401) and a port where no Solr listens: setData fails and no data is left.
    @Test
    void rejectedOrAbsentServerGivesNoData() throws Exception {
        SolrSearcherTest test = new SolrSearcherTest(args(server.getAddress().getPort(), "intruder").split(" "));
        assertThrows(Exception.class, test::setData);
        assertTrue(test.getSearcherData().isEmpty());

        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connect is refused.
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        SolrSearcherTest absent = new SolrSearcherTest(args(closed, "solr").split(" "));
        assertThrows(java.net.ConnectException.class, absent::setData);
    }
}
