/*
 * Checks how the IIS web transaction test answers a profiler. A temporary install directory holds
 * an ini file that names a free loopback port. The tester starts the test, and a client socket
 * sends a SYN naming port 80. The client then reads the reply up to its END_BLOCK marker and
 * compares it with the test's arguments. The tester is stopped in a finally block, so a failed
 * read still ends it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The web transaction test of IIS listens on this machine for the profiler (WINDOWS_PORT of
// eg_DotnetServer.ini); the test plays the profiler on 127.0.0.1.
class WinBtmTests {

    // The tester runs the test once: it registers its settings (WinSettings, under its port) and
    // opens the listener; a profiler that says SYN gets the settings back, '@'-separated.
    @Test
    void profilerReceivesTheTestSettingsAfterItsSyn(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000; // the agent sets it at start
        int port;
        // Port 0 picks a free port. The socket closes at once, so the test's listener can bind the
        // same port, which eg_DotnetServer.ini then names.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        Path config = Files.createDirectories(dir.resolve("agent/config"));
        Files.write(config.resolve("eg_DotnetServer.ini"), List.of("[EG_DOTNET_SERVER_DATA]", "WINDOWS_PORT=" + port));

        EgTester tester = new EgTester(null, "WinBtmTransTest", null, "127.0.0.1", "80", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port 80 -rptName iis1 -mCount 12 -Healthy_URL_Trace no -URL_Segments 4"
                + " -Max_Healthy_URLs_Per_Test_Period 5 -Max_Slow_URLs_Per_Test_Period 6 -Max_Stalled_URLs_Per_Test_Period 7"
                + " -Max_Error_URLs_Per_Test_Period 8 -Slow_URL_Threshold 4000 -Stalled_URL_Threshold 60000 -Filtered_URL_Patterns *.css"
                + " -Method_Exec_CutOff 250 -SQL_Exec_CutOff 10 -Max_Grouped_Urls_Per_Measure_Period 50 -Max_Sql_Queries_Per_Transaction 100"
                + " -Show_cookies yes -Show_headers no -custom_name_for_application none -Mask_SQL no -Mask_Public_IP no"
                + " -Mask_Private_IP no -Mask_URL_Params no"}, 1000);
        Socket profiler = null;
        // Retries up to 100 times, 100 ms apart (about ten seconds), while the listener is not yet
        // open; if it never opens, profiler stays null.
        for (int i = 0; i < 100 && profiler == null; i++) {
            try {
                profiler = new Socket("127.0.0.1", port);
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        StringBuilder got = new StringBuilder();
        try {
            // A 20-second read timeout keeps a silent listener from blocking the test forever.
            profiler.setSoTimeout(20000);
            OutputStream out = profiler.getOutputStream();
            out.write("eG_IIS_Monitor_SYN;=;80".getBytes(StandardCharsets.UTF_8));
            out.flush();
            Reader in = new InputStreamReader(profiler.getInputStream(), StandardCharsets.UTF_8);
            // Stops at the closing marker rather than at end of stream, because the listener need
            // not close the connection after replying.
            while (got.indexOf("@END_BLOCK@") < 0) {
                int c = in.read();
                if (c < 0) break;
                got.append((char) c);
            }
        } finally {
            profiler.close();
            // Clearing tests and interrupting stops the tester thread; being in finally, this also
            // runs when connecting or reading fails.
            tester.tests = null;
            tester.interrupt();
        }

        // The values follow the arguments: 80 comes from the SYN, then 4 segments, 5 healthy, 6
        // slow and 8 error URLs, thresholds 4000 and 60000, the *.css filter, 7 stalled URLs,
        // cutoffs 250 and 10, and 100 SQL queries; Show_cookies yes and Show_headers no become
        // true and false.
        assertEquals("eG_IIS_Monitor_ACK-&eGAdd&-80@4@5@6@8@4000@60000@*.css@0@7@250@10@100@true@false@none@END_BLOCK@", got.toString());
    }
}
