package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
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

    // eg_thresholds.ini, as the agent downloads it: a subject a test, a line a measure in value order
    private static void writeMeasureNames(Path dir, String test, String names) throws Exception {
        Path config = Files.createDirectories(dir.resolve("agent/config"));
        List<String> lines = new ArrayList<>(List.of("[" + test + "]"));
        lines.addAll(List.of(names.split(",")));
        Files.write(config.resolve("eg_thresholds.ini"), lines);
    }

    // FileStatusTest measures a file of this machine's disk; the tester runs it each period and
    // appends its rows to the data file that EgMgrUpload sends to the manager.
    @Test
    void testerRunsFileStatusTestEachPeriodAndWritesItsMeasuresForUpload(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000; // the agent sets it at start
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

    // Detailed diagnosis set to run only for measures that break their threshold ("0,1" mode):
    // the threshold file that Thresholder downloads makes any modified file critical, so after
    // the run that sees a new file the tester calls DirTest_DD.Modified_files_dd, which writes
    // the file's name and folder to the DirTest_DD data file.
    @Test
    void testerRunsTheDetailedDiagnosisOfAMeasureThatBreaksItsThreshold(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Path watched = Files.createDirectories(dir.resolve("watched"));
        Files.write(watched.resolve("old.txt"), new byte[10]);
        writeMeasureNames(dir, "DirTest", "Total_files,Total_subdirs,Modified_files,Total_size,Minimum_files");
        Path thresholds = Files.createDirectories(dir.resolve("agent/thresholds"));
        Files.write(thresholds.resolve("DirTest"), List.of("*\tModified_files\t0,-1,-1\t-1,-1,-1"));
        EgMainAgent.ddEnabled = true;
        EgMainAgent.normalFreq = 0;
        EgMainAgent.badFreq = 1;
        EgMainAgent.badFlag = true;

        EgTester tester = new EgTester(null, "DirTest", null, "127.0.0.1", "8080", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -mCount 5 -targetDirs " + watched + " -recursive true"}, 1000);
        File ddFile = new File(dir.toFile(), "agent/data/DirTest_DD");
        waitForLines(new File(dir.toFile(), "agent/data/DirTest"), 1);
        boolean ddBeforeChange = ddFile.exists();
        Thread.sleep(50);
        Files.write(watched.resolve("new.txt"), new byte[10]);
        List<String> dd = waitForLines(ddFile, 1);
        tester.tests = null;
        tester.interrupt();
        EgMainAgent.ddEnabled = false;

        assertFalse(ddBeforeChange);
        assertEquals(1, dd.size());
        String[] record = dd.get(0).split("\\t");
        assertEquals("DirTest_DD=Modified_files", record[0]);
        assertEquals("localhost", record[2]);
        assertEquals(EgConfigInfo.infoFieldSeparator + watched, record[5]);
        assertEquals(String.valueOf(Threshold.CRITICAL), record[8]);
        assertEquals("new.txt" + EgTest.fieldSep + watched, record[9]);
    }
}
