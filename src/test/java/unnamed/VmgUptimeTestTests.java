package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A guest test run as the tester runs it (executeTest) through VmgTestBase, for a cloud VM: the
 * guest is this machine, and its uptime is read here for real.
 */
class VmgUptimeTestTests {

    private static String[] lastRow(Path dir) throws Exception {
        List<String> lines = Files.readAllLines(new File(dir.toFile(), "agent/data/VmgUptimeTest").toPath());
        String[] f = lines.get(lines.size() - 1).split("\t");
        return new String[] {f[f.length - 3], f[f.length - 2], f[f.length - 1]};
    }

    private static double procUptime() throws Exception {
        return Double.parseDouble(Files.readAllLines(Path.of("/proc/uptime")).get(0).split(" ")[0]);
    }

    // An uptime below the one remembered from the last run is a reboot; otherwise the uptime
    // added since the last run is reported.
    @Test
    void thisMachineIsMeasuredAndAFallingUptimeIsAReboot(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        new File(dir.toFile(), "agent/logs").mkdirs();
        String[] args = {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "cloud1", "-isCloudVms", "true"};
        String vm = java.net.InetAddress.getLocalHost().getHostName();
        Files.writeString(new File(dir.toFile(), "agent/logs/vmgsysuptime_cloud1.log").toPath(), vm + "=" + (procUptime() + 100000) + "\n");

        VmgUptimeTest test = new VmgUptimeTest(args);
        assertTrue(test.executeTest());
        String[] row = lastRow(dir);
        assertEquals("1.0", row[0], "reboot flag");
        double total = Double.parseDouble(row[2]) * 60;
        assertTrue(Math.abs(total - procUptime()) < 60, "total uptime " + total);

        Thread.sleep(1500);
        test = new VmgUptimeTest(args);
        assertTrue(test.executeTest());
        row = lastRow(dir);
        assertEquals("0.0", row[0], "reboot flag");
        double since = Double.parseDouble(row[1]);
        assertTrue(since > 0 && since < 60, "uptime since the last run " + since);
    }
}
