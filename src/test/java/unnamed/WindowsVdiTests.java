package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// This machine has no Windows performance counters: the WVD system test takes its own path for a
// host whose counters it cannot read.
class WindowsVdiTests {

    // The tester runs the WVD system test; the "Memory", "System" and "Processor" counter sets are
    // absent, so the test writes each failure to the agent's error log.
    @Test
    void systemTestReportsThatItFindsNoCounters(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        Files.createDirectories(dir.resolve("agent/logs"));
        EgAgentCommon.maxSleep = 60000; // the agent sets it at start
        File log = new File(EgConfigInfo.egAgentErrorFile);

        EgTester tester = new EgTester(null, "WVDSystemTest", null, "127.0.0.1", "NULL", 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName vdi1 -mCount 6"}, 1000);
        for (int i = 0; i < 200 && !(log.exists() && Files.readString(log.toPath()).contains("Processor measures")); i++) Thread.sleep(100);
        tester.tests = null;
        tester.interrupt();

        String text = Files.readString(log.toPath());
        assertTrue(text.contains("WVDSystemTest failed to get the memory values for 127.0.0.1"), text);
        assertTrue(text.contains("WVDSystemTest failed to get the Processor measures for  127.0.0.1"), text);
    }
}
