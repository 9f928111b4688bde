package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Azure hosts on 127.0.0.1: a login server (HTTPS, as msal4j requires, with a certificate made
// for the run) giving client-credential tokens, and one HTTP server answering as ARM and Graph.
class AzureTests {

    static HttpsServer login;
    static HttpServer azure;
    /**
     * Appended to from server threads and read by the tests, always under its own lock.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * Taken when the class loads, before startServers replaces the JVM-wide default, so that
     * stopServers can put it back.
     */
    static javax.net.ssl.SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * Sends a JSON body with a fixed Content-Length and closes the response stream, which ends the
     * exchange.
     */
    static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @BeforeAll
    static void startServers(@TempDir Path dir) throws Exception {
        Path store = dir.resolve("login.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "login", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", "changeit").inheritIO().start();
        // A nonzero exit means there is no keystore, so setup fails here rather than when the
        // keystore is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store.toFile()), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore also serves as the trust store, so a client using this context trusts
        // the self-signed certificate.
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Every HttpsURLConnection opened after this in the JVM uses the context that trusts the
        // login certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        login = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server side of TLS uses the same context and presents the generated certificate.
        login.setHttpsConfigurator(new HttpsConfigurator(ssl));
        login.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (calls) {
                // Records the URI and the form body, including the client secret, prefixed with
                // "login".
                calls.add("login " + exchange.getRequestURI() + " " + body);
            }
            // A token is given only for tenant1's v2.0 token path when the form carries
            // client_secret=pwd1; any other path or secret gets 401 invalid_client.
            if (exchange.getRequestURI().getPath().equals("/tenant1/oauth2/v2.0/token") && body.contains("client_secret=pwd1")) {
                reply(exchange, 200, "{\"token_type\":\"Bearer\",\"expires_in\":3599,\"access_token\":\"tok1\"}");
            } else {
                reply(exchange, 401, "{\"error\":\"invalid_client\"}");
            }
        });
        login.start();

        azure = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is known right after create, so base can go into the nextLink of the first
        // resource group page.
        String base = "http://127.0.0.1:" + azure.getAddress().getPort();
        azure.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (calls) {
                calls.add(auth + " " + uri);
            }
            // Every route requires the header Bearer tok1; a missing or different token, or an
            // unknown path, gets 401 InvalidAuthenticationToken.
            if (uri.startsWith("/v1.0/users") && "Bearer tok1".equals(auth)) {
                reply(exchange, 200, "{\"value\":[{\"id\":\"u1\"}]}");
            } else if (uri.equals("/subscriptions?api-version=2020-01-01") && "Bearer tok1".equals(auth)) {
                // Two subscriptions are listed, so the next test can show that the configured
                // subscription filters the list.
                reply(exchange, 200, "{\"value\":[{\"subscriptionId\":\"sub1\"},{\"subscriptionId\":\"sub2\"}]}");
            } else if (uri.startsWith("/subscriptions/sub1/locations") && "Bearer tok1".equals(auth)) {
                reply(exchange, 200, "{\"value\":[{\"name\":\"eastus\",\"displayName\":\"East US\",\"metadata\":{\"longitude\":\"-79.8\",\"latitude\":\"37.3\"}}]}");
            } else if (uri.startsWith("/subscriptions/sub1/resourcegroups?") && "Bearer tok1".equals(auth)) {
                // Page one carries rg1 and an absolute nextLink back to this server; page two has
                // no nextLink, which ends the paging.
                reply(exchange, 200, "{\"value\":[{\"name\":\"rg1\"}],\"nextLink\":\"" + base + "/page2\"}");
            } else if (uri.equals("/page2") && "Bearer tok1".equals(auth)) {
                reply(exchange, 200, "{\"value\":[{\"name\":\"rg2\"}]}");
            } else {
                reply(exchange, 401, "{\"error\":{\"code\":\"InvalidAuthenticationToken\"}}");
            }
        });
        azure.start();
    }

    @AfterAll
    static void stopServers() {
        login.stop(0);
        azure.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    }

    private static String[] args(String rptName, String loginPort, String extra) {
        // One server plays both ARM and Graph; the Graph URL adds the v1.0/ prefix that the
        // handler matches.
        String url = "http://127.0.0.1:" + azure.getAddress().getPort() + "/";
        return ("-host 127.0.0.1 -port NULL -rptName " + rptName + " -mCount 2 -tenant_id tenant1 -client_id app1 -client_password pwd1"
                + " -login_url https://127.0.0.1:" + loginPort + "/ -arm_url " + url + " -graph_url " + url + "v1.0/" + extra).split(" ");
    }

    private static List<String> dataLines(Path dir, String test) throws Exception {
        File data = new File(dir.toFile(), "agent/data/" + test);
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    // The Azure AD access test gets its Graph token from the login server through msal4j, then
    // reads "users" with it: available (1.0), and the response time.
    @Test
    void adAccessTestReadsGraphWithItsToken(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        new AzrADAccessTest(args("aad1", String.valueOf(login.getAddress().getPort()), "")).executeTest();

        List<String> lines = dataLines(dir, "AzrADAccessTest");
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals("AzrADAccessTest=aad1", row[0]);
        // Column 6 holds the first measure.
        assertEquals("1.0", row[6]);
        synchronized (calls) {
            // An exact match: the Graph request carried tok1 and went to /v1.0/users with no query
            // string.
            assertTrue(calls.contains("Bearer tok1 /v1.0/users"), calls.toString());
        }
    }

    // With an ARM token the base lists the subscriptions (only the configured one, when one is),
    // their locations, and follows nextLink pages.
    @Test
    void armBaseListsSubscriptionsAndFollowsPages(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        AzrResGrpTest test = new AzrResGrpTest(args("arm1", String.valueOf(login.getAddress().getPort()), " -subscription_id sub1"));
        // Only the authentication step runs, which fills the subscription table for rptName arm1.
        test.getAuthendication();

        // The server listed sub1 and sub2, but only the configured sub1 is kept.
        assertEquals(List.of("sub1"), AzureARMTestBase.subscriptionIDTable.get("arm1"));
        // Location eastus yields its display name, longitude and latitude from the metadata; the
        // unknown westus yields N/A for all three.
        assertEquals(List.of("East US", "-79.8", "37.3"), test.getLocationDetail("sub1", "eastus"));
        assertEquals(List.of("N/A", "N/A", "N/A"), test.getLocationDetail("sub1", "westus"));
        // Passes in the first page's response with the kind "ARM"; the result holds one entry per
        // page.
        List pages = test.collectPaginatedData(test.connectHttpClientAndExecuteCmd("resourcegroups?api-version=2021-04-01", "sub1"), "ARM");
        assertEquals(2, pages.size());
        assertTrue(((String) pages.get(1)).contains("rg2"));
    }

    // A login that refuses the secret, and one where nothing answers: no token, so no measure.
    @Test
    void noTokenReportsNothing(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        String[] wrongSecret = args("aad2", String.valueOf(login.getAddress().getPort()), "");
        // Replaces pwd1, the value after -client_password, so the login server answers 401.
        wrongSecret[13] = "wrong";
        new AzrADAccessTest(wrongSecret).executeTest();
        int closed;
        // A closed ephemeral port, so the login URL points where nothing listens.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        new AzrADAccessTest(args("aad3", String.valueOf(closed), "")).executeTest();

        List<String> lines = dataLines(dir, "AzrADAccessTest");
        assertTrue(lines.stream().allMatch(l -> l.split("\t")[3].equals("+")), lines.toString()); // keep-alive rows only
        // The failed login leaves no token cached under aad2.
        assertFalse(AzureARMTestBase.AzureAccessTokenHashForAAD.containsKey("aad2"));
    }
}
