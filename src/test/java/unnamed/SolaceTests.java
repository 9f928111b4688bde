package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Solace tests read what SolaceTopicSubscriber writes to agent/logs (one JSON message a line,
// after a time stamp); here the lines are written as it writes them.
class SolaceTests {

    @TempDir
    static Path dir;

    static void append(Path log, String connection, long uptimeSecs) throws Exception {
        String json = "{\"current-load\":\"below-max\",\"Connection\":\"" + connection + "\",\"description\":\"Solace router\","
            + "\"uptime\":{\"total-secs\":" + uptimeSecs + "}}";
        Files.writeString(log, " >> [ 12/12/2026 10:00:00 ] : >> " + json + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // the rows of the router's connection (runs with no new message send a keep-alive row)
    static List<String> waitForRows(File file, int count) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100 && rows.size() < count; i++) {
            Thread.sleep(100);
            rows.clear();
            for (String line : file.exists() ? Files.readAllLines(file.toPath()) : List.<String>of()) {
                if (line.split("\t")[3].endsWith("10.0.0.5")) {
                    rows.add(line);
                }
            }
        }
        return rows;
    }

    // As the tester runs it: the first run only notes where the log ends; the next reports the
    // router's uptime in minutes, and a smaller uptime after that is reported as a restart.
    @Test
    void uptimeTestReadsNewMessagesAndReportsARestart() throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Path log = Files.createDirectories(dir.resolve("agent/logs")).resolve("SolaceSystemStats");
        append(log, "10.0.0.5", 100);  // before the test starts: not read

        EgTester tester = new EgTester(null, "SolUptimeTest", null, "127.0.0.1", "NULL", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName solace1 -mCount 3"}, 1000);
        File data = new File(dir.toFile(), "agent/data/SolUptimeTest");
        for (int i = 0; i < 100 && !data.exists(); i++) {
            Thread.sleep(50);  // the first run's keep-alive row
        }
        append(log, "10.0.0.5", 7200);
        List<String> first = waitForRows(data, 1);
        append(log, "10.0.0.5", 60);
        List<String> lines = waitForRows(data, 2);
        tester.tests = null;
        tester.interrupt();

        String[] row = first.get(0).split("\t");
        assertEquals("SolUptimeTest=solace1", row[0]);
        assertEquals(List.of("0.0", "-5.0", "120.0"), List.of(row).subList(6, 9));
        assertEquals(List.of("1.0", "60.0", "1.0"), List.of(lines.get(1).split("\t")).subList(6, 9));
    }
}
