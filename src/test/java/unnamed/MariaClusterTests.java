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

// The MariaDB cluster tests (MariaClusterMetricsBase) against the local MariaDB that .ci/run starts
// on 127.0.0.1:3306; the server is no Galera member, so the configured node list names it.
class MariaClusterTests {

    // As the tester runs it: the first run keeps a baseline (-5), the second reports the node's
    // connections, with max_connections and the share of it in use.
    @Test
    void connectionTestReportsEachConfiguredNode(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        String[] args = {"-host", MySqlStatTests.HOST, "-port", MySqlStatTests.PORT, "-rptName", "maria1", "-mCount", "7",
                "-database", MySqlStatTests.DB, "-username", MySqlStatTests.USER, "-password", MySqlStatTests.PASSWORD,
                "-ssl", "false", "-available_nodes", MySqlStatTests.HOST + ":" + MySqlStatTests.PORT};
        EgTest test = (EgTest) Class.forName("unnamed.MariaCluConnTest").getConstructor(String[].class).newInstance((Object) args);
        test.entity = "MariaCluConnTest";
        test.measurePeriod = 0;
        test.executeTest();
        test.executeTest();
        List<String> lines = Files.readAllLines(new File(dir.toFile(), "agent/data/MariaCluConnTest").toPath());
        assertEquals(2, lines.size(), lines.toString());
        String[] first = lines.get(0).split("\t");
        String[] second = lines.get(1).split("\t");
        assertEquals("+" + MySqlStatTests.HOST, second[3]);
        assertEquals(List.of("-5.0", "-5.0", "-5.0", "-5.0", "-5.0", "-5.0", "-5.0"), List.of(first).subList(6, 13));
        double max = MySqlStatTests.maxConnections();
        assertEquals(max, Double.parseDouble(second[11]));
        assertEquals(Double.parseDouble(second[7]) / max * 100, Double.parseDouble(second[12]), 1e-9);
        assertTrue(Double.parseDouble(second[7]) >= 1);
    }
}
