package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;

import java.net.ServerSocket;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The MS SQL tests connect through ConnectionManager with the jTDS driver; no SQL Server runs
// here, so the target is a free port on 127.0.0.1 that refuses the connection.
class MsSqlTests {

    // As the tester runs it: the default instance is reached on the configured port of the
    // master database; the server does not answer, so the test stops at the version check.
    @Test
    void availabilityTestReportsNothingWhenTheServerDoesNotAnswer(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        String[] args = {"-host", "127.0.0.1", "-port", String.valueOf(free), "-rptName", "sql1", "-user", "sa",
                "-password", "secret", "-instance", "default", "-domain", "none", "-ssl", "false"};
        MsSqlAlsAvlTest test = (MsSqlAlsAvlTest) Class.forName("unnamed.MsSqlAlsAvlTest").getConstructor(String[].class)
                .newInstance((Object) args);
        test.entity = "MsSqlAlsAvlTest";
        test.executeTest();
        assertEquals("jdbc:jtds:sqlserver://127.0.0.1:" + free + "/master;charset=utf8", test.useoption);
    }
}
