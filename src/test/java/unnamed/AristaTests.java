/*
 * Runs ARSWCoolStatTest and ARSWStatusTest against a local HTTP server that answers JSON-RPC posts
 * on /command-api, then reads the tab-separated rows they write under agent/data in a temporary
 * install directory. The server checks the Authorization header, records each command it accepts
 * in a shared list, and answers each command by its position in the request. lastRow deletes a
 * data file after reading it, so the next read sees only rows written later. The second test
 * compares a successful run with a refused one through AristaSwitchBase.measureHashtable.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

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
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// A switch's eAPI on 127.0.0.1 (JSON-RPC runCmds, text format, basic auth admin/secret).
class AristaTests {

    /**
     * Replies are chosen by a command's index within one request, not by its text: the first
     * command gets the top output, the second the cooling output, and the third and fourth empty
     * text, so a request is expected to carry at most four commands.
     */
    static final String[] OUTPUTS = {
        "top - 10:15:21 up 12 days,  3:02,  2 users,  load average: 0.41, 0.35, 0.33\n"
            + "%Cpu(s):  5.9 us,  2.4 sy,  0.0 ni, 91.5 id,  0.0 wa,  0.1 hi,  0.1 si,  0.0 st\n",
        "System cooling status is: Ok\nAmbient temperature: 32C\nAirflow: port-side exhaust\n",
        "", ""};

    static HttpServer server;
    /**
     * The handler fills this with every command of every authorised request, across both tests,
     * and nothing clears it.
     */
    static List<String> commands = new ArrayList<>();

    /**
     * Static, so one temporary directory serves as the install directory for the whole class,
     * including start().
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // Set before any test object is made, so data files land under dir/agent/data, where
        // lastRow reads them.
        EgInstallInfo.setInstallDir(dir.toString());
        // Port 0 binds an ephemeral port, which args reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/command-api", exchange -> {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject response = new JSONObject().put("jsonrpc", "2.0").put("id", request.get("id"));
            // Only the exact header for admin:secret passes; any other password gets a JSON-RPC
            // error object, still with HTTP status 200, and no command is recorded.
            if (!("Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes())).equals(auth)) {
                response.put("error", new JSONObject().put("code", 1002).put("message", "Unauthorized"));
            } else {
                JSONArray cmds = request.getJSONObject("params").getJSONArray("cmds");
                JSONArray result = new JSONArray();
                for (int i = 0; i < cmds.length(); i++) {
                    commands.add(cmds.getString(i));
                    // Each command is recorded before it is answered, so in the first request
                    // commands.get(1) is the second command sent.
                    result.put(new JSONObject().put("output", OUTPUTS[i]));
                }
                response.put("result", result);
            }
            byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the body goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * Returns the newest row of a test's data file and deletes the file; an empty file makes
     * lines.get(-1) throw.
     */
    private static String[] lastRow(String test) throws Exception {
        File file = new File(dir.toFile(), "agent/data/" + test);
        List<String> lines = Files.readAllLines(file.toPath());
        file.delete();
        return lines.get(lines.size() - 1).split("\t");
    }

    /**
     * Uses the server's bound port, four measures and SSL off; the password varies so that a
     * refused login can be forced.
     */
    private static String[] args(String rptName, String password) {
        return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getAddress().getPort()), "-rptName", rptName,
                "-mCount", "4", "-username", "admin", "-password", password, "-ssl", "false"};
    }

    // The tests read the switch's CLI output through the eAPI: the cooling status, ambient
    // temperature and airflow direction become their codes, the top line gives users and loads.
    @Test
    void coolingAndStatusTestsReadTheSwitchThroughItsEapi() throws Exception {
        new ARSWCoolStatTest(args("arista1", "secret")).executeTest();
        String[] row = lastRow("ARSWCoolStatTest");
        assertEquals("ARSWCoolStatTest=arista1", row[0]);
        // Measures start at column 6: status, ambient temperature and airflow, in that order.
        assertEquals(List.of("0.0", "32.0", "2.0"), List.of(row).subList(6, 9));
        assertEquals("show system environment cooling", commands.get(1));

        new ARSWStatusTest(args("arista1", "secret")).executeTest();
        row = lastRow("ARSWStatusTest");
        // Two users and the three load averages come from the top line of OUTPUTS[0].
        assertEquals(List.of("2.0", "0.41", "0.35", "0.33"), List.of(row).subList(6, 10));
    }

    // A refused login leaves no output of the switch behind, so nothing stale is reported.
    @Test
    void aRefusedLoginLeavesNoOutput() throws Exception {
        new ARSWCoolStatTest(args("arista2", "secret")).executeTest();
        // The successful run leaves its parsed cooling output under the key rptName +
        // "_CoolingList".
        assertFalse(AristaSwitchBase.measureHashtable.get("arista2_CoolingList") == null);
        ARSWCoolStatTest test = new ARSWCoolStatTest(args("arista2", "wrong"));
        // Only collectMetrics is called here; with the wrong password the server answers with its
        // error object.
        test.collectMetrics();
        // The entry left by the successful run is gone after the refused one.
        assertNull(AristaSwitchBase.measureHashtable.get("arista2_CoolingList"));
    }
}
