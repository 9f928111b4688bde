package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.net.ServerSocket;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The MongoDB cluster tests (MongoCluBase) as the tester runs them; no MongoDB runs here, so the
// target is a free port on 127.0.0.1 that refuses the driver's connections.
class MongoCluTests {

    // The driver cannot reach the cluster: collectMetrics leaves no data, so the test has no
    // member to report rather than values of an earlier run.
    @Test
    void connectionTestReportsNothingWhenTheClusterDoesNotAnswer(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        String[] args = {"-host", "127.0.0.1", "-port", String.valueOf(free), "-rptName", "mongo1", "-Database_name", "admin",
                "-username", "none", "-password", "none"};
        MongoCluBase test = (MongoCluBase) Class.forName("unnamed.MongoCluConnTest").getConstructor(String[].class)
                .newInstance((Object) args);
        test.entity = "MongoCluConnTest";
        assertEquals("admin", test.dbName);
        test.executeTest();
        assertTrue(test.getData().isEmpty(), test.getData().toString());
    }
}
