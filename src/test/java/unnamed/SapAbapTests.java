/*
 * Runs two ABAP tests with no SAP system behind them. The lock test is pointed at a gateway that
 * does not listen and must write the failed connection to the agent's error log. The instance test
 * talks to a local HTTP server that records each request and answers a fixed GetSystemInstanceList
 * SOAP reply. Each test writes into its own temporary install folder, and the instance test reads
 * its rows back to check how each instance was typed and rated.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// No SAP system here: the ABAP tests are pointed at 127.0.0.1, system number 00, where no SAP
// gateway (port 3300) listens; SAP JCo is the stand-in of stubs/com/sap.
class SapAbapTests {

    /**
     * -port stays NULL; system number 00 gives the gateway port 3300 that the logged message
     * names.
     */
    private static String[] args(String rptName) {
        return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", rptName, "-sysnr", "00", "-client", "100",
                "-username", "EGMON", "-password", "secret", "-mCount", "5"};
    }

    // The lock test (JCo 2) cannot log on: the reason goes to the agent's error log, and no lock
    // type is reported as measured.
    @Test
    void lockTestReportsTheUnreachableSystem(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        // The logs folder is created before the run; the error log is read afterwards from
        // EgConfigInfo.egAgentErrorFile.
        Files.createDirectories(dir.resolve("agent/logs"));
        new AsAbapEnqStJco2Test(args("sap1")).executeTest();
        String log = new String(Files.readAllBytes(new File(EgConfigInfo.egAgentErrorFile).toPath()));
        assertTrue(log.contains("Exception while getting connection from pool"), log);
        assertTrue(log.contains("127.0.0.1:3300"), log);
    }

    /**
     * Two instances: one with features MESSAGESERVER|ENQUE and a green status, one with
     * ABAP|GATEWAY|ICMAN and a yellow status. The checks below expect them typed as central
     * services and application instances and rated 1 and 2.
     */
    static final String INSTANCES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
            + " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SAPControl=\"urn:SAPControl\"><SOAP-ENV:Body>"
            + "<SAPControl:GetSystemInstanceListResponse><instance>"
            + "<item><hostname>sapci</hostname><instanceNr>1</instanceNr><httpPort>50113</httpPort><features>MESSAGESERVER|ENQUE</features>"
            + "<dispstatus>SAPControl-GREEN</dispstatus></item>"
            + "<item><hostname>sapapp</hostname><instanceNr>0</instanceNr><httpPort>50013</httpPort><features>ABAP|GATEWAY|ICMAN</features>"
            + "<dispstatus>SAPControl-YELLOW</dispstatus></item>"
            + "</instance></SAPControl:GetSystemInstanceListResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";

    // The instance test asks sapstartsrv (SAPControl SOAP, here a server on 127.0.0.1) for the
    // system's instances as the OS user: each instance is typed by its features and reported
    // with its dispatcher status code (green 1, yellow 2).
    @Test
    void instanceTestReadsTheSystemThroughSapControl(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        List<String> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request, whatever its path, is recorded as method, Authorization header and body,
        // and gets the same instance list.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
            byte[] bytes = INSTANCES.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        try {
            new AsAbapSysProTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "sap3", "-wsdl_port",
                    String.valueOf(server.getAddress().getPort()), "-ssl", "false", "-os_username", "p01adm", "-os_password", "secret",
                    "-mCount", "1"}).executeTest();
        } finally {
            // Stopped in finally so the port is freed even if the test throws.
            server.stop(0);
        }
        // The first request must be a POST with the basic credentials of the OS user and must
        // carry the GetSystemInstanceList call.
        assertTrue(requests.get(0).startsWith("POST Basic " + Base64.getEncoder().encodeToString("p01adm:secret".getBytes())), requests.get(0));
        assertTrue(requests.get(0).contains("<SAPControl:GetSystemInstanceList>"), requests.get(0));
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir.toFile(), "agent/data/AsAbapSysProTest").toPath())) {
            String[] row = line.split("\t");
            // Keeps the part of the info field after its last separator, paired with the first
            // measure, for example Central Services Instance%sapci_01=1.0.
            rows.add(row[3].substring(row[3].lastIndexOf(EgConfigInfo.infoFieldSeparator) + 1) + "=" + row[6]);
        }
        // The instance number is written with two digits, 1 as 01 and 0 as 00, and the application
        // type name ends in a space before the host.
        assertTrue(rows.contains("Central Services Instance%sapci_01=1.0"), rows.toString());
        assertTrue(rows.contains("Application Instance %sapapp_00=2.0"), rows.toString());
    }
}
