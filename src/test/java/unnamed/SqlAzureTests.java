package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The SQL Azure tests reach the server through AzureBase's jTDS connection; no SQL Server runs
// here, so the target is a free port on 127.0.0.1 that refuses the connection.
class SqlAzureTests {

    // As the tester runs it: the version check goes to the first configured database, fails to
    // connect, and the test measures no database but says why in the agent's error log.
    @Test
    void sysProcsTestReportsNothingWhenTheServerDoesNotAnswer(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        Files.createDirectories(dir.resolve("agent/logs"));
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        EgTester tester = new EgTester(null, "SqlAzuSysProcsTest", null, "127.0.0.1", String.valueOf(free), 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port " + free + " -rptName azuresql -mCount 8 -user admin"
                + " -password secret -domain none -instance none -ssl true -database sales,hr"}, 1000);
        File errors = new File(EgConfigInfo.egAgentErrorFile);
        String log = "";
        for (int i = 0; i < 200 && !log.contains("VERSION 12"); i++) {
            Thread.sleep(100);
            log = errors.exists() ? Files.readString(errors.toPath()) : "";
        }
        tester.tests = null;
        tester.interrupt();

        assertTrue(log.contains("Failed to connect to sales"), log);
        assertTrue(log.contains("will run SQL AZURE VERSION 12 and above only"), log);
        File data = new File(dir.toFile(), "agent/data/SqlAzuSysProcsTest");
        String rows = data.exists() ? Files.readString(data.toPath()) : "";
        assertFalse(rows.contains("sales") || rows.contains("hr\t"), rows);
    }
}
