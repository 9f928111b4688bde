/*
 * Runs the Nutanix share test and NutanixHelper against a local HTTP server started once for the
 * class. The server answers the v1 REST paths with fixed JSON and refuses any request without the
 * exact basic credentials admin:secret. Each test reaches the server's chosen port through
 * -webPort or setWebPort. All tests share the server, while each writes its data under its own
 * temporary install folder. The shares test and the helper test read the same cluster, file
 * server, share and host; the refused-login test sends a wrong password and checks that nothing is
 * read or reported.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgCrypt;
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

// A Prism server answering on 127.0.0.1 with the JSON of its v1 REST API, basic authentication.
class NutanixTests {

    /**
     * Started in startPrism before any test and stopped in stopPrism after all of them; args and
     * the helper tests read its port, so neither can run before startPrism.
     */
    static HttpServer prism;

    static final String PREFIX = "/PrismGateway/services/rest/v1/";

    /**
     * Maps a request path to its JSON body. Every path not listed, such as the shares of another
     * file server, gets an empty entities array rather than an error, so the code under test sees
     * no items instead of a failed call.
     */
    static String answer(String path) {
        switch (path) {
        case PREFIX + "clusters":
            return "{\"entities\":[{\"uuid\":\"c1\",\"name\":\"clu1\",\"clusterExternalIPAddress\":\"127.0.0.1\"}]}";
        case PREFIX + "vfilers":
            // One file server fs1 with two VMs. Its shares are served only under
            // vfilers/fs1/shares, the uuid given here, and the helper test reads 4294967296 back
            // as the size string.
            return "{\"entities\":[{\"uuid\":\"fs1\",\"name\":\"files1\",\"nvms\":[{\"name\":\"nvm1\"},{\"name\":\"nvm2\"}],"
                    + "\"ntpServers\":[\"ntp1\"],\"usageStats\":{\"fs_used_space_bytes\":\"1073741824\",\"fileserver_size_bytes\":\"4294967296\"}}]}";
        case PREFIX + "vfilers/fs1/shares":
            return "{\"entities\":[{\"name\":\"home\",\"shareType\":\"HOMES\",\"enablePreviousVersion\":true,"
                    + "\"usageStats\":{\"smb_connections\":\"3\"}}]}";
        case PREFIX + "hosts":
            return "{\"entities\":[{\"name\":\"ahv1\",\"hypervisorAddress\":\"127.0.0.2\",\"hypervisorType\":\"kKvm\",\"clusterUuid\":\"c1\","
                    + "\"numCpuCores\":8,\"stats\":{\"hypervisor_cpu_usage_ppm\":\"1000\"}}]}";
        default:
            return "{\"entities\":[]}";
        }
    }

    @BeforeAll
    static void startPrism() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress.
        prism = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String auth = "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes(StandardCharsets.UTF_8));
        prism.createContext("/", exchange -> {
            byte[] bytes = new byte[0];
            int code = 200;
            // Only the exact header built above passes; a missing header or another password gets
            // 401 with an empty body.
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                code = 401;
            } else {
                bytes = answer(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer that no body follows, which is the 401 case;
            // otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        prism.start();
    }

    @AfterAll
    static void stopPrism() {
        prism.stop(0);
    }

    /**
     * The test reads its password encrypted through EgCrypt, while the helper tests set it plain
     * on ESX3iInfo; -port stays NULL because the REST port comes from -webPort.
     */
    private static String[] args(String rptName, String password) {
        return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", rptName, "-mCount", "10", "-Nutanix_prism_user", "admin",
                "-Nutanix_prism_password", EgCrypt.encrypt(password), "-webPort", String.valueOf(prism.getAddress().getPort()),
                "-ssl", "false"};
    }

    private static List<String> dataLines(Path dir, String test) throws Exception {
        File data = new File(dir.toFile(), "agent/data/" + test);
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    // The shares test reads the cluster's file servers and their shares through NutanixClustersBase
    // and NutanixHelper: share type HOMES is 1, previous versions on is 1, 3 SMB connections.
    @Test
    void sharesTestReadsTheSharesOfEachFileServer(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        new NutClusSharesTest(args("prism1", "secret")).executeTest();

        List<String> lines = dataLines(dir, "NutClusSharesTest");
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals("NutClusSharesTest=prism1", row[0]);
        assertEquals("home", row[3].substring(1));
        // Measures from index 6 on: share type HOMES and previous versions on give 1.0 each. The
        // third measure gets no value from the served share and stays -5.0. The smb_connections
        // string "3" becomes 3.0.
        assertEquals(List.of("1.0", "1.0", "-5.0", "3.0"), List.of(row).subList(6, 10));
    }

    // The helper turns each Prism collection into its objects: the cluster with its external
    // address, the file server with its VM names, size and share count, the AHV host.
    @Test
    void helperReadsClustersFileServersAndHosts() {
        ESX3iInfo info = new ESX3iInfo("prism2");
        info.setNutanixCVMIP("127.0.0.1");
        info.setWebPort(String.valueOf(prism.getAddress().getPort()));
        info.setRootUser("admin");
        info.setRootPassword("secret");
        NutanixHelper helper = new NutanixHelper(info);

        // The collection comes back untyped, so each element is cast; the served cluster list has
        // one entity, hence index 0.
        NutanixClusterServer cluster = (NutanixClusterServer) helper.getClusterInformation().get(0);
        assertEquals(List.of("c1", "clu1", "127.0.0.1"),
                List.of(cluster.getClusterUuid(), cluster.getClusterName(), cluster.getClusterExternalIPAddress()));
        // File servers are keyed by name. Shares holds 1.0, the count of entities served for fs1's
        // shares, and the size stays the string that the server sent.
        java.util.Hashtable files = (java.util.Hashtable) helper.getFileServerInformation().get("files1");
        assertEquals(List.of("nvm1", "nvm2"), files.get("nvms"));
        assertEquals("4294967296", files.get("fileserver_size_bytes"));
        assertEquals(1.0, files.get("Shares"));

        NutanixAHVInfo ahv = new NutanixAHVInfo(info);
        // Fills the host table before getNutanixAHVServerUuid looks up ahv1; getResponse then
        // holds the HTTP status of that call, 200 here.
        ahv.updateNutanixAHVInfo(true);
        NutanixAHVServer host = ahv.getNutanixAHVServerUuid("ahv1");
        assertEquals(List.of("127.0.0.2", "kKvm", "c1"), List.of(host.getHostIP(), host.getHypervisorType(), host.getClusterUuid()));
        assertEquals(8L, host.getNumCpuCores());
        assertEquals(Integer.valueOf(200), ahv.getResponse());
    }

    // Prism refuses a wrong password: the helper gets nothing, and the test reports no share, only
    // the keep-alive row of a dynamic test.
    @Test
    void aRefusedLoginReportsNothing(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        ESX3iInfo info = new ESX3iInfo("prism3");
        info.setNutanixCVMIP("127.0.0.1");
        info.setWebPort(String.valueOf(prism.getAddress().getPort()));
        info.setRootUser("admin");
        info.setRootPassword("wrong");
        NutanixHelper helper = new NutanixHelper(info);
        // With the wrong password the server answers 401, getData gives null, and
        // getResponseCodeForConn keeps that status.
        assertNull(helper.getData("clusters"));
        assertEquals(401, helper.getResponseCodeForConn());

        new NutClusSharesTest(args("prism3", "wrong")).executeTest();
        List<String> lines = dataLines(dir, "NutClusSharesTest");
        assertFalse(lines.stream().anyMatch(l -> l.split("\t")[3].endsWith("home")), lines.toString());
    }
}
