package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The 3PAR capacity tests (SANRAIDBase) run the array's CLI over SSH; no array answers here, so
// the SSH port is a free port on 127.0.0.1 that refuses the connection.
class ThreeParTests {

    // As the tester runs it, agentless: the SSH login fails, so the test reports its one row of
    // unknown (-5) values instead of a row a disk.
    @Test
    void physicalDiskCapacityTestReportsUnknownWhenTheArrayDoesNotAnswer(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Files.createDirectories(dir.resolve("agent/logs"));
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        EgTester tester = new EgTester(null, "TPDPhyDisCapTest", null, "127.0.0.1", "NULL", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName array1 -mCount 5 -agentless true"
                + " -user 3paradm -password secret -ssh_port " + free + " -timeout_seconds 5"}, 1000);
        File data = new File(dir.toFile(), "agent/data/TPDPhyDisCapTest");
        List<String> lines = List.of();
        for (int i = 0; i < 300 && lines.isEmpty(); i++) {
            Thread.sleep(100);
            lines = data.exists() ? Files.readAllLines(data.toPath()) : List.of();
        }
        tester.tests = null;
        tester.interrupt();

        assertEquals(1, lines.size(), "" + lines);
        String[] row = lines.get(0).split("\t");
        assertEquals("TPDPhyDisCapTest=array1", row[0]);
        assertEquals(List.of("-5.0", "-5.0", "-5.0", "-5.0", "-5.0"), List.of(row).subList(6, 11));
    }
}
