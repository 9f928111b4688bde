package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// No IBM i system here: the AS/400 tests are pointed at 127.0.0.1, where nothing listens on the
// host server ports (449, 8475, 446).
class AS400Tests {

    // The pool test signs on through AS400Helper (jt400); the refused connection ends the run
    // with the reason in the agent's error log and no pool row.
    @Test
    void poolTestReportsARefusedSystemInTheErrorLog(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        Files.createDirectories(dir.resolve("agent/logs"));
        new AS400PoolTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "as400", "-ServerName", "127.0.0.1",
                "-UserID", "QSECOFR", "-Password", "secret"}).executeTest();
        String log = new String(Files.readAllBytes(new File(EgConfigInfo.egAgentErrorFile).toPath()));
        assertTrue(log.contains("Could not connect to the AS/400 system 127.0.0.1 as QSECOFR"), log);
        File data = new File(dir.toFile(), "agent/data/AS400PoolTest");
        assertFalse(data.exists() && Files.readString(data.toPath()).contains("\t-5"), "no pool measured");
    }
}
