package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The file family on this machine's disk: the tester runs FileModifyTest on a pattern and a named
// file in a temporary folder.
class FileModifyTestTests {

    private static List<String> waitForLines(File file, int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (file.exists() && Files.readAllLines(file.toPath()).size() >= count) {
                break;
            }
            Thread.sleep(100);
        }
        return Files.readAllLines(file.toPath());
    }

    // A '*' pattern gives one row a matching file under "display@path"; a pattern that matches
    // nothing still gives a row, exists=0, keyed by its display name, and so does a named file
    // that is missing, under "display@path". A file older than Max_age_in_seconds is flagged too
    // old; a fresh one is not.
    @Test
    void testerRunsFileModifyTestOnAPatternAndAMissingFile(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Path logs = Files.createDirectories(dir.resolve("logs"));
        Path fresh = Files.write(logs.resolve("fresh.log"), new byte[2048]);
        Path old = Files.write(logs.resolve("old.log"), new byte[1024]);
        old.toFile().setLastModified(System.currentTimeMillis() - 120000);
        Files.write(logs.resolve("other.txt"), new byte[10]);

        EgTester tester = new EgTester(null, "FileModifyTest", null, "127.0.0.1", "8080", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -mCount 6 -File_names app@"
                + logs + "/*.log,zips@" + logs + "/*.zip,gone@" + logs + "/missing.txt -Max_age_in_seconds 60"}, 1000);
        List<String> lines = waitForLines(new File(dir.toFile(), "agent/data/FileModifyTest"), 4);
        tester.tests = null;
        tester.interrupt();

        Map<String, List<String>> rows = new HashMap<>();
        for (String line : lines) {
            String[] row = line.split("\t");
            String key = row[3].substring(EgConfigInfo.infoFieldSeparator.length());
            rows.put(key, List.of(row).subList(6, 12));
        }
        assertEquals(4, rows.size(), lines.toString());
        // exists, size KB, growth, modified, age (s), too old; no growth or modified flag on a first run
        List<String> f = rows.get("app@" + fresh);
        assertEquals(List.of("1.0", "2.0", "-5.0", "-5.0"), f.subList(0, 4));
        assertEquals("0.0", f.get(5));
        List<String> o = rows.get("app@" + old);
        assertEquals(List.of("1.0", "1.0"), o.subList(0, 2));
        assertEquals(120.0, Double.parseDouble(o.get(4)), 5.0);
        assertEquals("1.0", o.get(5));
        assertEquals(List.of("0.0", "-5.0", "-5.0", "-5.0", "-5.0", "-5.0"), rows.get("zips"));
        assertEquals(List.of("0.0", "-5.0", "-5.0", "-5.0", "-5.0", "-5.0"), rows.get("gone@" + logs + "/missing.txt"));
    }
}
