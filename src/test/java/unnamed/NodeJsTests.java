package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eg.EgInstallInfo;
import com.eg.apm.NodeBTMDataParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Node.js tests read what the Node.js profiler sent for their component, as the APM parser
// stores it; eg_apmGuid.ini maps the test's nick and port to the component.
class NodeJsTests {

    private static List<String> dataLines(Path dir, String test) throws Exception {
        File data = new File(dir.toFile(), "agent/data/" + test);
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    private static void mapComponent(Path dir, String nick, String guid) throws Exception {
        Files.createDirectories(dir.resolve("agent/config"));
        Files.write(dir.resolve("agent/config/eg_apmGuid.ini"), List.of("[APM_GUID_MAPPING_WITH_NICK]", "Node.js^127.0.0.1^" + nick + "^3000=" + guid));
    }

    private static String[] args(String rptName) {
        return new String[] {"-host", "127.0.0.1", "-port", "3000", "-rptName", rptName, "-mCount", "6"};
    }

    // The CPU test reports the master's user and system CPU, its worker count and process id.
    @Test
    void cpuTestReportsTheMasterProcessOfItsComponent(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        mapComponent(dir, "node1", "guid-node1");
        new NodeBTMDataParser().computeNodeJsData((JSONArray) new JSONParser().parse("[{\"componentId\":\"guid-node1\",\"infra\":"
                + "{\"isMaster\":true,\"processID\":\"4242\",\"workerCount\":2,\"mode\":\"CLUSTER\","
                + "\"cpuUsage\":{\"userPct\":12.5,\"systemPct\":2.5,\"userTime\":300,\"systemTime\":40}}}]"));

        new NodeCPUTest(args("node1")).executeTest();

        List<String> lines = dataLines(dir, "NodeCPUTest");
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals("NodeCPUTest=node1", row[0]);
        assertEquals("Master", row[3].substring(1));
        assertEquals(List.of("12.5", "2.5", "300.0", "40.0", "2.0", "4242.0"), List.of(row).subList(6, 12));
    }

    // The data of another component (nick "other") is not this test's: no process row.
    @Test
    void anUnmappedComponentReportsNoProcess(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        mapComponent(dir, "other", "guid-other");
        new NodeBTMDataParser().computeNodeJsData((JSONArray) new JSONParser().parse("[{\"componentId\":\"guid-other\",\"infra\":"
                + "{\"isMaster\":true,\"processID\":\"77\",\"workerCount\":1,\"cpuUsage\":{\"userPct\":1.0}}}]"));
        new NodeCPUTest(args("node2")).executeTest();
        List<String> lines = dataLines(dir, "NodeCPUTest");
        assertFalse(lines.stream().anyMatch(l -> l.split("\t")[3].endsWith("Master")), lines.toString());
    }
}
