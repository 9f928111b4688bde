package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// No queue manager listens here: the port is one that refuses connections on 127.0.0.1.
class WebSphereMqTests {

    // The tester runs the queue manager test; EgMq's connection through the MQ client is refused
    // (reason 2538), so no queue manager name is known and both measures are -5, with no descriptor.
    @Test
    void queueManagerTestReportsUnknownWhenNoQueueManagerListens(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000; // the agent sets it at start
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }

        EgTester tester = new EgTester(null, "WsMqQmgrTest", null, "127.0.0.1", String.valueOf(port), 300000L);
        tester.startTester(new String[] {"-host 127.0.0.1 -port " + port + " -rptName mq1 -mCount 2 -serverConnChannel none"
                + " -user none -password none"}, 1000);
        File data = new File(dir.toFile(), "agent/data/WsMqQmgrTest");
        for (int i = 0; i < 200 && !data.exists(); i++) Thread.sleep(100);
        tester.tests = null;
        tester.interrupt();

        List<String> rows = Files.readAllLines(data.toPath());
        String[] row = rows.get(0).split("\t");
        assertEquals("WsMqQmgrTest=mq1", row[0]);
        assertEquals(List.of("-5.0", "-5.0"), List.of(row).subList(row.length - 2, row.length));
    }
}
