package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// StormBase turns the Storm UI REST answers into measures; here the cluster summary
// (/api/v1/cluster/summary) as a Storm 2 UI gives it.
class StormTests {

    static final String SUMMARY = "{\"stormVersion\":\"2.4.0\",\"supervisors\":2,\"topologies\":1,\"slotsTotal\":8,"
        + "\"slotsUsed\":2,\"slotsFree\":6,\"executorsTotal\":12,\"tasksTotal\":12,\"totalMem\":8192.0,"
        + "\"availMem\":6144.0,\"totalCpu\":800.0,\"availCpu\":200.0}";

    // Memory in MB as given, CPU from percent of a core to cores, and the derived used/percent figures.
    @Test
    void clusterSummaryGivesTheClusterMeasures(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        Files.createDirectories(dir.resolve("agent/logs"));
        StormClustTest test = new StormClustTest("-host 127.0.0.1 -port 8080 -rptName storm1 -ssl false".split(" "));

        Hashtable result = test.getClusterHTFromJSONString(SUMMARY);
        ArrayList cluster = (ArrayList) ((Hashtable) result.get("PERFORMANCE_METRICS")).get("CLUSTER");
        assertEquals(List.of(2.0, 1.0, 12.0, 12.0, 8192.0, 6144.0, 2048.0, 75.0, 8.0, 2.0, 6.0, 25.0, 8.0, 6.0, 2.0, 25.0), cluster);

        // an error answer or an unreachable UI gives no measures
        assertTrue(test.getClusterHTFromJSONString("{\"error\":\"Not authorized\"}").isEmpty());
        assertNull(test.getClusterHTFromJSONString("REST_API_URL_NOT_REACHABLE"));
    }
}
