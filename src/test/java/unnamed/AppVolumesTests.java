/*
 * Runs AppVolStorageTest against a plain HTTP server on a loopback port that plays an App Volumes
 * Manager. A POST to /cv_api/sessions sets a _session_id cookie, and version and storages answer
 * only requests that carry it. The storage list has one Existing storage sized in GB and one
 * Unreachable one sized in TB. The test checks that only the first is written, with converted
 * measures, and that the login and storage calls were made.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// An App Volumes Manager (2.x REST API under /cv_api/) on 127.0.0.1: a login sets the session
// cookie, which every other request must carry.
class AppVolumesTests {

    /**
     * Sizes are strings with units and a thousands separator, such as 2,048 GB, so the test must
     * parse them before converting.
     */
    static final String STORAGES = "{\"storages\":[{\"id\":7,\"name\":\"ds1\",\"num_appstacks\":3,\"num_writables\":2,"
            + "\"space_total\":\"2,048 GB\",\"space_used\":\"512 GB\",\"status\":\"Existing\"},"
            + "{\"id\":8,\"name\":\"old\",\"num_appstacks\":0,\"num_writables\":0,\"space_total\":\"1 TB\",\"space_used\":\"0 TB\","
            + "\"status\":\"Unreachable\"}]}";

    // The storage test reads the manager's storages in its base's collection: capacity and usage
    // converted to TB, and storages that are not "Existing" left out.
    @Test
    void storageTestReadsTheStoragesOfTheManager(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        List<String> requests = new ArrayList<>();
        // a plain socket server: the manager's header names (Set-Cookie) must keep their case
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread manager = new Thread(() -> {
            // Each connection serves one request and is then closed, as the Connection: close
            // header tells the client.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String[] request = in.readLine().split(" ");
                    String cookie = null;
                    int length = 0;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        // 7 is the length of cookie:, and the whole header value is compared
                        // later, so the session cookie must be the only one sent.
                        if (line.toLowerCase().startsWith("cookie:")) cookie = line.substring(7).trim();
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    // The body is skipped because only method, path and cookie decide the reply.
                    in.skip(length);
                    String path = request[1];
                    requests.add(request[0] + " " + path);
                    String headers = "";
                    String body = "{}";
                    // Login is the one call that works without the cookie.
                    if (path.equals("/cv_api/sessions") && request[0].equals("POST")) {
                        headers = "Set-Cookie: _session_id=s42; path=/\r\n";
                        body = "{\"success\":\"Ok\"}";
                    } else if (!"_session_id=s42".equals(cookie)) {
                        body = "{\"error\":\"login\"}";
                    } else if (path.equals("/cv_api/version")) {
                        body = "{\"version\":\"2.18.0\",\"internal\":\"2.18.0.1\"}";
                    } else if (path.equals("/cv_api/storages")) {
                        body = STORAGES;
                    }
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream os = socket.getOutputStream();
                    os.write(("HTTP/1.1 200 OK\r\n" + headers + "Content-Type: application/json\r\nContent-Length: " + bytes.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    os.write(bytes);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        manager.setDaemon(true);
        manager.start();
        try {
            new AppVolStorageTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "avm1", "-AppVol_user", "CORP\\admin",
                    "-AppVol_password", "secret", "-webPort", String.valueOf(server.getLocalPort()), "-ssl", "false",
                    "-Show_all", "no", "-mCount", "6"}).executeTest();
        } finally {
            // Closing in finally ends the accept loop even when the run fails.
            server.close();
        }
        List<String> rows = Files.readAllLines(new File(dir.toFile(), "agent/data/AppVolStorageTest").toPath());
        // Only ds1 is written; the Unreachable storage is left out with Show_all set to no.
        assertEquals(1, rows.size(), rows.toString());
        String[] row = rows.get(0).split("\t");
        assertEquals("AppVolStorageTest=avm1", row[0]);
        // The descriptor ends with name:id, here ds1:7.
        assertTrue(row[3].endsWith("ds1:7"), row[3]);
        // Appstacks 3, writables 2, total 2,048 GB / 1024 = 2.0 TB, used 512 GB = 0.5 TB, free 1.5
        // TB, and 0.5 of 2.0 is 25% used.
        assertEquals(List.of("3.0", "2.0", "2.0", "0.5", "1.5", "25.0"), List.of(row).subList(6, 12));
        assertTrue(requests.contains("POST /cv_api/sessions") && requests.contains("GET /cv_api/storages"), requests.toString());
    }
}
