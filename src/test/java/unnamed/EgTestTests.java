package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgTestTests {

    private static List<String> values(String line) {
        List<String> fields = List.of(line.split("\t"));
        return List.of(fields.get(3), String.join(",", fields.subList(6, fields.size())));
    }

    // A row measured in an earlier run but not in this one is reported once more with the
    // default values, so the manager sees it go, and is then dropped.
    @Test
    void rowsMissingFromARunAreReportedOnceWithDefaultsThenDropped(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgTest test = new EgTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "web1"});
        test.numOutputFields = 2;
        test.setDefaultFinalValues(new double[] {-5, -5});
        String site = test.siteName + test.siteAndInfoSeparator + test.infoFieldSeparator;

        test.addValueToResultSet(site + "disk1", 0, 10.0);
        test.addValueToResultSet(site + "disk1", 1, 20.0);
        test.addValueToResultSet(site + "disk2", 0, 30.0);
        test.updateAllResultSets(true);
        test.addValueToResultSet(site + "disk1", 0, 11.0);
        test.addValueToResultSet(site + "disk1", 1, 21.0);
        test.updateAllResultSets(true);
        test.addValueToResultSet(site + "disk1", 0, 12.0);
        test.updateAllResultSets(true);

        List<String> lines = Files.readAllLines(new File(dir.toFile(), "agent/data/EgTest").toPath());
        List<List<String>> rows = new ArrayList<>();
        for (String line : lines) {
            rows.add(values(line));
        }
        String sep = test.infoFieldSeparator;
        assertEquals(5, rows.size(), lines.toString());
        // first run: both rows; the value disk2 never got is reported as its default
        assertTrue(rows.subList(0, 2).containsAll(List.of(List.of(sep + "disk1", "10.0,20.0"), List.of(sep + "disk2", "30.0,-5.0"))));
        // second run: disk2 went away and is reported with the defaults
        assertTrue(rows.subList(2, 4).containsAll(List.of(List.of(sep + "disk1", "11.0,21.0"), List.of(sep + "disk2", "-5.0,-5.0"))));
        // third run: disk2 is gone
        assertEquals(List.of(sep + "disk1", "12.0,-5.0"), rows.get(4));
    }

    @Test
    void roundIsHalfUpText() {
        EgTest test = new EgTest(new String[0]);
        assertEquals("2.35", test.round(2.345, 2));
        assertEquals("0.3333", test.round(1.0 / 3, 4));
        assertEquals("-1.00", test.round(-1, 2));
    }

    // Bounds are critical, major, minor; a negative bound is not set.
    @Test
    void thresholdGivesTheStateOfTheFirstBoundPassed() {
        Threshold upper = new Threshold(Threshold.parseBounds("90,80,70"), Threshold.parseBounds("-1,-1,-1"));
        assertEquals(Threshold.CRITICAL, upper.getState(95));
        assertEquals(Threshold.MAJOR, upper.getState(85));
        assertEquals(Threshold.MINOR, upper.getState(75));
        assertEquals(Threshold.NORMAL, upper.getState(70));
        Threshold lower = new Threshold(Threshold.parseBounds("-1"), Threshold.parseBounds("10,-1,50"));
        assertEquals(Threshold.CRITICAL, lower.getState(5));
        assertEquals(Threshold.MINOR, lower.getState(40));
        assertEquals(Threshold.NORMAL, lower.getState(60));
    }
}
