/*
 * Runs the OpenShift cluster health test against a local HTTP server started once for the class.
 * The server checks for the header Bearer token1, answers ok on /healthz and an empty items list
 * on every other path. The token and the server's port reach the test through args. A wrong token
 * gets 401 with a Status body, and the second test checks that OpenshiftTestBase then keeps
 * neither a health value nor API output under that test's report name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eg.EgInstallInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// An OpenShift API server answering on 127.0.0.1 over HTTP, with a bearer token.
class OpenshiftTests {

    static HttpServer api;

    @BeforeAll
    static void startApi() throws Exception {
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes;
            int code = 200;
            // Any other token, or none, gets 401, yet a JSON Status body is still sent, so the
            // code under test reads a Status object rather than an empty reply.
            if (!"Bearer token1".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                code = 401;
                bytes = "{\"kind\":\"Status\",\"code\":401}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/healthz")) {
                bytes = "ok".getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = "{\"items\":[]}".getBytes(StandardCharsets.UTF_8);
            }
            // Every branch fills bytes, so the exact length is always sent.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        api.start();
    }

    @AfterAll
    static void stopApi() {
        api.stop(0);
    }

    private static String[] args(String rptName, String token) {
        // The API server's own port goes in -port, and the same address is given as the master
        // node.
        return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(api.getAddress().getPort()), "-rptName", rptName, "-mCount", "2",
                "-Load_balancer/Master_node_ip", "127.0.0.1", "-ssl", "false", "-Authentication_token", token};
    }

    private static List<String> dataLines(Path dir, String test) throws Exception {
        File data = new File(dir.toFile(), "agent/data/" + test);
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    // The cluster health test reads /healthz through OpenshiftTestBase: "ok" is 100.
    @Test
    void clusterHealthTestReadsTheHealthOfTheApiServer(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        new OPShiftClstrHTest(args("ocp1", "token1")).executeTest();

        List<String> lines = dataLines(dir, "OPShiftClstrHTest");
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals("OPShiftClstrHTest=ocp1", row[0]);
        // The first measure holds 100.0 for the ok answer.
        assertEquals("100.0", row[6]);
    }

    // The API server refuses the token: the base keeps no API output for the cluster, and the
    // health test reports no health value.
    @Test
    void aRefusedTokenGivesNoHealth(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        new OPShiftClstrHTest(args("ocp2", "wrong")).executeTest();

        // The base keeps its results in static tables keyed by kind and report name, as in
        // ClusterHealth:ocp2 and ApiAccessOutput:ocp2; a separate report name per test keeps the
        // first test's entries out of these checks.
        assertFalse(OpenshiftTestBase.measureHashTable.containsKey("ClusterHealth:ocp2"));
        assertFalse(OpenshiftTestBase.apiConnectivity_Hash.containsKey("ApiAccessOutput:ocp2"));
        List<String> lines = dataLines(dir, "OPShiftClstrHTest");
        assertFalse(lines.stream().anyMatch(l -> l.split("\t")[6].equals("100.0")), lines.toString());
    }
}
