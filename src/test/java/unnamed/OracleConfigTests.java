package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// No Oracle database runs here: the configuration tests reach 127.0.0.1 on a port where nothing
// listens, and the connection is refused.
class OracleConfigTests {

    // The dump settings test reads the instance parameters through OraServerBase; with the
    // connection refused there are none, the run is marked a configuration error and no row is
    // reported.
    @Test
    void dumpInfoTestReportsNothingWhenTheDatabaseRefusesTheConnection(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        OraDumpInfo_cf test = new OraDumpInfo_cf(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "ora1",
                "-user", "system", "-password", "secret", "-oracle_sid", "ORCL"});
        assertFalse(test.computeValues());
        assertTrue(test.datacoll.isEmpty());
        test.executeTest();
        assertTrue(test.configError);
        File data = new File(dir.toFile(), "agent/data/OraDumpInfo_cf");
        List<String> lines = data.exists() ? Files.readAllLines(data.toPath()) : List.of();
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("OraDumpInfo_cf=ora1") && l.contains("\t-\t")), lines.toString());
    }
}
