/*
 * Runs RHEVHostDetTest against a local HTTP server started once for the class under
 * /ovirt-engine/api. The server accepts only basic authentication of admin@internal with the
 * password secret. It answers the API root with version 3.6, the hosts path with the single host
 * kvm1, and any other path under the context with an empty list. The first test's report name kvm1
 * matches the served host; the second test uses a wrong password and expects no row for kvm2.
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
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// A manager of version 3 answering on 127.0.0.1 with the XML of its REST API, basic
// authentication as user@domain.
class RHEVTests {

    static HttpServer manager;

    /**
     * One host with four cores on one socket, storage manager true, KSM on, transparent huge pages
     * off and version 3.6; these give the 1.0, 4.0, 1.0, 1.0, 0.0 and 3.6 checked below.
     */
    static final String HOSTS = "<hosts><host id=\"h1\"><name>kvm1</name><status><state>up</state></status>"
            + "<cpu><topology cores=\"4\" sockets=\"1\"/></cpu><storage_manager>true</storage_manager>"
            + "<ksm enabled=\"true\"/><transparent_hugepages enabled=\"false\"/><version major=\"3\" minor=\"6\"/></host></hosts>";

    @BeforeAll
    static void startManager() throws Exception {
        manager = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The user is sent as user@domain, joined from -Rhel_manager_user and -Rhel_manager_domain
        // in args.
        String auth = "Basic " + Base64.getEncoder().encodeToString("admin@internal:secret".getBytes(StandardCharsets.UTF_8));
        manager.createContext("/ovirt-engine/api", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "";
            int code = 200;
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                // A refused request gets a Basic challenge with its 401 and no body.
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"RESTAPI\"");
                code = 401;
            } else if (path.equals("/ovirt-engine/api")) {
                body = "<api><product_info><version major=\"3\" minor=\"6\"/></product_info></api>";
            } else if (path.equals("/ovirt-engine/api/hosts")) {
                body = HOSTS;
            } else {
                body = "<list/>";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body, as in the 401 case, is sent as length -1, meaning no body follows.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        manager.start();
    }

    @AfterAll
    static void stopManager() {
        manager.stop(0);
    }

    private static String[] args(String rptName, String password) {
        return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(manager.getAddress().getPort()), "-rptName", rptName,
                "-Rhel_manager_user", "admin", "-Rhel_manager_password", password, "-Rhel_manager_domain", "internal", "-ssl", "false"};
    }

    private static List<String> dataLines(Path dir) throws Exception {
        File data = new File(dir.toFile(), "agent/data/RHEVHostDetTest");
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    // A hypervisor test reads its host through the manager's API, as RHEVTestBase collects it:
    // state, cores, storage manager, KSM, transparent huge pages and version.
    @Test
    void hostDetailsTestReadsTheHostThroughItsManager(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        new RHEVHostDetTest(args("kvm1", "secret")).executeTest();

        List<String> lines = dataLines(dir);
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals("RHEVHostDetTest=kvm1", row[0]);
        // From index 6 on: state up gives 1.0, then 4 cores, storage manager 1.0, KSM 1.0 and huge
        // pages 0.0. Major 3 and minor 6 give version 3.6, and a last measure that HOSTS gives no
        // value for is left at -5.0.
        assertEquals(List.of("1.0", "4.0", "1.0", "1.0", "0.0", "3.6", "-5.0"), List.of(row).subList(6, 13));
    }

    // The manager refuses a wrong password: nothing is collected and no values are reported.
    @Test
    void hostDetailsTestReportsNothingWhenTheManagerRefusesTheLogin(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        new RHEVHostDetTest(args("kvm2", "wrong")).executeTest();
        // Only a row for kvm2 counts, and a data file that was never written reads as no lines.
        assertFalse(dataLines(dir).stream().anyMatch(l -> l.startsWith("RHEVHostDetTest=kvm2")), dataLines(dir).toString());
    }
}
