package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The NetScaler log tests read the syslog file that NetScalers send to the agent's host; the
// fourth field (index 3) of each line names the NetScaler that sent it.
class NetScalerLogTests {

    private static String[] args(Path log, String rptName) {
        return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", rptName, "-mCount", "4",
                "-log_file_path", log.toString(), "-search_string", "10.0.0.7", "-search_string_index", "3"};
    }

    private static List<String> dataLines(Path dir) throws Exception {
        File data = new File(dir.toFile(), "agent/data/NSdhcpTest");
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    // The first run only marks where the log ends; the next counts the DHCP events of the new
    // lines of this NetScaler (10.0.0.7), not those of another (10.0.0.8).
    @Test
    void dhcpTestCountsTheNewEventsOfItsNetScaler(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        Path log = dir.resolve("ns.log");
        Files.write(log, List.of("Dec 12 10:00:00 10.0.0.7 DHCPSVRERR old error"));
        NSdhcpTest test = new NSdhcpTest(args(log, "ns1"));
        test.measurePeriod = 0;
        test.executeTest();
        test.freeTest();

        Files.write(log, List.of("Dec 12 10:01:00 10.0.0.7 DHCPSVRERR no offer", "Dec 12 10:01:01 10.0.0.7 DHCPCAQUIRE 192.168.1.20",
                "Dec 12 10:01:02 10.0.0.8 DHCPCRELEASE 192.168.1.21", "Dec 12 10:01:03 10.0.0.7 DHCPCRELEASE 192.168.1.22"),
                StandardOpenOption.APPEND);
        test.executeTest();

        List<String> lines = dataLines(dir);
        String[] row = lines.get(lines.size() - 1).split("\t");
        assertEquals("NSdhcpTest=ns1", row[0]);
        assertEquals(List.of("1.0", "1.0", "1.0", "0.0"), List.of(row).subList(6, 10));
    }

    // A log path that does not exist gives no lines; the test then reports no row.
    @Test
    void aMissingLogGivesNoLines(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        NSdhcpTest test = new NSdhcpTest(args(dir.resolve("absent.log"), "ns2"));
        test.measurePeriod = 0;
        assertEquals(false, test.collectValues(dir.resolve("absent.log").toString(), "10.0.0.7", 3));
        assertNull(test.getNewUpdatedLines("ns2"));
    }
}
