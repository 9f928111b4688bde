package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgTesterTests {

    private static List<String> waitForLines(File file, int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (file.exists()) {
                List<String> lines = Files.readAllLines(file.toPath());
                if (lines.size() >= count) {
                    return lines;
                }
            }
            Thread.sleep(100);
        }
        return Files.readAllLines(file.toPath());
    }

    // FileStatusTest measures a file of this machine's disk; the tester runs it each period and
    // appends its rows to the data file that EgMgrUpload sends to the manager.
    @Test
    void testerRunsFileStatusTestEachPeriodAndWritesItsMeasuresForUpload(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        Path watched = dir.resolve("watched.log");
        Files.write(watched, new byte[2048]);

        EgTester tester = new EgTester(null, "FileStatusTest", null, "127.0.0.1", "8080", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -mCount 4 -fileName " + watched}, 1000);
        File data = new File(dir.toFile(), "agent/data/FileStatusTest");
        List<String> first = waitForLines(data, 1);
        Files.write(watched, new byte[1024], StandardOpenOption.APPEND);
        List<String> lines = waitForLines(data, 2);
        tester.tests = null;
        tester.interrupt();

        assertEquals(1, first.size());
        String[] row = lines.get(0).split("\t");
        assertEquals("FileStatusTest=localhost", row[0]);
        assertEquals("NULL", row[1]);
        assertEquals(EgConfigInfo.infoFieldSeparator + watched, row[3]);
        assertTrue(row[5].matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"), row[5]);
        // availability, size in KB, growth and modified flag; no growth before a second run
        assertEquals(List.of("100.0", "2.0", "-5.0", "-5.0"), List.of(row).subList(6, 10));
        String[] next = lines.get(1).split("\t");
        assertEquals(List.of("100.0", "3.0", "1.0", "100.0"), List.of(next).subList(6, 10));
    }
}
