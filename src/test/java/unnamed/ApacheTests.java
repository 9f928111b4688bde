/*
 * Runs ApacheNewStatTest against Apache's mod_status page, once through EgTester on a live local
 * server and once against a port with nothing listening. Results are read back from the
 * tab-separated data files under agent/data in a temporary install directory, where measures start
 * at field 6. The live run also checks the detailed-diagnosis file written next to the data file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Needs the Debian package apache2, started, with mod_status (enabled by default: /server-status
// from 127.0.0.1, ExtendedStatus On) on 127.0.0.1:80.
class ApacheTests {

    /**
     * Fifteen measure names, written as the test's section of eg_thresholds.ini; the count matches
     * the 15 values expected after a row's six leading fields.
     */
    static final String MEASURES = "requestRate,dataRate,busyWorkers,idleWorkers,waitConn,startUp,readRequest,sendReply,"
            + "keepAlive,dnsLookup,closing,logging,graceFinish,idleCleanup,openSlots";

    /**
     * Polls every 100 ms, at most 200 times (about 20 s), until the file has count lines, then
     * reads whatever it holds; a file still missing then makes readAllLines throw.
     */
    private static List<String> waitForLines(File file, int count) throws Exception {
        for (int i = 0; i < 200 && !(file.exists() && Files.readAllLines(file.toPath()).size() >= count); i++) {
            Thread.sleep(100);
        }
        return Files.readAllLines(file.toPath());
    }

    // The tester runs the test each period on the local server's status page: the rates need a
    // previous run, the scoreboard states add up to the worker slots, and the detailed diagnosis
    // of "sending reply" names the worker that served the status page itself.
    @Test
    void testerReadsTheStatusPageOfTheLocalApache(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Path config = Files.createDirectories(dir.resolve("agent/config"));
        List<String> names = new ArrayList<>(List.of("[ApacheNewStatTest]"));
        names.addAll(List.of(MEASURES.split(",")));
        Files.write(config.resolve("eg_thresholds.ini"), names);
        // These EgMainAgent statics stay set for the whole JVM, so ddEnabled is switched off again
        // after the run.
        EgMainAgent.ddEnabled = true;
        EgMainAgent.normalFreq = 1;
        EgMainAgent.badFlag = false;

        EgTester tester = new EgTester(null, "ApacheNewStatTest", null, "127.0.0.1", "8080", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port 80 -rptName apache1 -url http://127.0.0.1/server-status"}, 1000);
        List<String> lines = waitForLines(new File(dir.toFile(), "agent/data/ApacheNewStatTest"), 2);
        tester.tests = null;
        tester.interrupt();
        EgMainAgent.ddEnabled = false;

        String[] first = lines.get(0).split("\t");
        String[] second = lines.get(1).split("\t");
        assertEquals("ApacheNewStatTest=apache1", first[0]);
        // The first row has no previous run to compare with, so both rates (fields 6 and 7) are
        // -5.
        assertEquals(-5.0, Double.parseDouble(first[6]));
        assertEquals(-5.0, Double.parseDouble(first[7]));
        assertTrue(Double.parseDouble(second[6]) > 0, second[6]);
        double busy = Double.parseDouble(second[8]);
        double idle = Double.parseDouble(second[9]);
        assertTrue(busy >= 1, second[8]);
        double slots = 0;
        // Fields 10 to 20 are the eleven scoreboard states from waitConn to openSlots, which
        // together must cover at least the busy and idle workers.
        for (int i = 10; i < 21; i++) {
            slots += Double.parseDouble(second[i]);
        }
        assertTrue(slots >= busy + idle, lines.get(1));

        List<String> dd = Files.readAllLines(new File(dir.toFile(), "agent/data/ApacheNewStatTest_DD").toPath());
        assertTrue(dd.stream().anyMatch(r -> r.startsWith("ApacheNewStatTest_DD=sendReply\t")
                && r.contains("127.0.0.1" + EgTest.fieldSep) && r.contains("GET /server-status HTTP/1.1")), dd.toString());
    }

    // Nothing listening: every measure is -5 and no detail is kept.
    @Test
    void anAbsentServerGivesNoData(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ApacheNewStatTest test = new ApacheNewStatTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "apache2"});
        test.executeTest();
        String[] row = Files.readAllLines(new File(dir.toFile(), "agent/data/ApacheNewStatTest").toPath()).get(0).split("\t");
        // Six leading fields plus the 15 measures.
        assertEquals(15, row.length - 6);
        for (int i = 6; i < row.length; i++) {
            assertEquals(-5.0, Double.parseDouble(row[i]));
        }
        // No sendReply details are kept when the page cannot be read.
        assertEquals(0, test.ddSendReplyList.size());
    }
}
