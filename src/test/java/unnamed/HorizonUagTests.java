package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HorizonUagTests {

    // A stand-in for the gateway's admin REST endpoint: basic credentials admin/s3cret, 200 when they match.
    private static HttpServer gateway() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/v1/monitor/stats", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        }).setAuthenticator(new BasicAuthenticator("uag") {
            public boolean checkCredentials(String user, String pwd) {
                return user.equals("admin") && pwd.equals("s3cret");
            }
        });
        server.start();
        return server;
    }

    private static boolean statusOk(String password, HttpServer server) {
        HrznUagStatusTest test = new HrznUagStatusTest(new String[] {"-host", "127.0.0.1", "-port", "9443",
            "-rptName", "uag1", "-username", "admin", "-password", password, "-ssl", "false"});
        return test.readingOutput("http://127.0.0.1:" + server.getAddress().getPort() + "/rest/v1/monitor/stats");
    }

    // The test answers the endpoint's login with the configured user through ReportAuthenticator
    // and counts the gateway up only on HTTP 200; a wrong password leaves it down.
    @Test
    void statusTestLogsInToTheAdminEndpointWithTheConfiguredUser(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        HttpServer first = gateway();
        HttpServer second = gateway(); // its own port: the JVM keeps credentials that worked per host and port
        try {
            assertTrue(statusOk("s3cret", first));
            assertFalse(statusOk("wrong", second));
        } finally {
            first.stop(0);
            second.stop(0);
        }
    }
}
