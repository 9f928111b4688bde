/*
 * Runs ACSessionTest against a small HTTPS server on a loopback port that plays the ControlPoint
 * endpoints. The login page carries a hidden csrf field, and the login POST and homepage request
 * must send that value in a CG_CSRFTOKEN header. Only then does the homepage answer with
 * activeUsers 7. The server records each request as method, path without query, token and body, so
 * the assertions can check the login call and the measure row written under agent/data.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// An App Controller (ControlPoint REST) on 127.0.0.1 over HTTPS with a self-signed certificate,
// made with the JDK's keytool.
class AppControllerTests {

    /**
     * Value of the hidden csrf field; the homepage reports users only when a request's
     * CG_CSRFTOKEN header equals it.
     */
    static final String TOKEN = "c5f1a0e2-77aa-4c1b-9d0e-3b2f6a8e9d10abc";

    // The session test takes the CSRF token from the login page, logs on with it and reads the
    // active users of the home page; the self-signed certificate is accepted through
    // WebClientDevWrapper.
    @Test
    void sessionTestLogsOnWithTheCsrfTokenAndReadsActiveUsers(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        Files.createDirectories(dir.resolve("agent/logs"));
        Path ks = dir.resolve("server.jks");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ac", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore", ks.toString(), "-storepass", "changeit",
                "-keypass", "changeit").redirectErrorStream(true).start();
        // Reading the merged output before waitFor keeps keytool from blocking on a full pipe.
        p.getInputStream().readAllBytes();
        p.waitFor();
        KeyStore store = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(ks.toFile())) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Only key managers are given: the server presents its certificate and asks the client for
        // none.
        ctx.init(kmf.getKeyManagers(), null, null);

        List<String> requests = new ArrayList<>();
        // a plain TLS socket server: the test sends header lines (an empty name, a tab inside a
        // name) that the JDK's HttpServer refuses
        SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread controller = new Thread(() -> {
            // One request per connection: each reply sends Connection: close and the socket is
            // closed when the try ends.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String[] request = in.readLine().split(" ");
                    String token = null;
                    int length = 0;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        // The header name is matched case-sensitively; 13 is the length of
                        // CG_CSRFTOKEN: and 15 that of content-length:, so the value follows.
                        if (line.startsWith("CG_CSRFTOKEN:")) token = line.substring(13).trim();
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    char[] body = new char[length];
                    // read may return fewer chars than asked, so it loops until length chars have
                    // arrived.
                    for (int n = 0; n < length; ) n += in.read(body, n, length - n);
                    // Dropping the query string lets paths be compared exactly.
                    String path = request[1].replaceAll("\\?.*", "");
                    // A request without the token header is recorded with null as its token.
                    requests.add(request[0] + " " + path + " " + token + " " + new String(body));
                    String answer = "{}";
                    // Any other path, or the homepage with a wrong or missing token, gets {}.
                    if (path.equals("/ControlPoint/main.html")) {
                        answer = "<html><form><input type=\"hidden\" name=\"csrf\" value=\"" + TOKEN + "\"/></form></html>";
                    } else if (path.equals("/ControlPoint/rest/homepage") && TOKEN.equals(token)) {
                        answer = "{\"activeUsers\":7,\"activeDevices\":3}";
                    }
                    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                    OutputStream os = socket.getOutputStream();
                    os.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    os.write(bytes);
                    os.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // Daemon, so a thread still waiting in accept cannot keep the JVM alive.
        controller.setDaemon(true);
        controller.start();
        try {
            new ACSessionTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getLocalPort()), "-rptName", "ac1",
                    "-username", "admin", "-password", "secret", "-ssl", "true", "-mCount", "1"}).executeTest();
        } finally {
            // Closing the socket in finally makes accept throw, which ends the loop whether or not
            // the run failed.
            server.close();
        }
        // The second request must be the login POST carrying the token from the first page and the
        // credentials as JSON.
        assertTrue(requests.size() >= 3 && requests.get(1).equals("POST /ControlPoint/rest/newlogin " + TOKEN
                + " {\"ncglogin\":{\"adminid\":\"admin\",\"password\":\"secret\"}}"), requests.toString());
        String[] row = Files.readAllLines(new File(dir.toFile(), "agent/data/ACSessionTest").toPath()).get(0).split("\t");
        assertEquals("ACSessionTest=ac1", row[0]);
        // Field 6, the first measure, holds the 7 active users.
        assertEquals(7.0, Double.parseDouble(row[6]));
    }
}
