package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Needs the Debian package snmpd (the test starts its own agent on a free port of 127.0.0.1).
class EgSnmpGenericTestTests {

    // HostStorageTest walks this machine's HOST-RESOURCES storage table through snmpgetsubtree
    // and reports, for each storage area, size GB, used %, free GB and allocation failures.
    @Test
    void hostStorageTestMeasuresThisMachineThroughSnmp(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        int port;
        // Binding port 0 gets a free UDP port from the system; the socket closes before snmpd
        // starts, so snmpd can bind that port itself.
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        Path conf = dir.resolve("snmpd.conf");
        Files.write(conf, List.of("rocommunity public 127.0.0.1"));
        // -f keeps snmpd in the foreground so destroy() ends it, -Lo sends its log to the captured
        // output, and -C makes it read only the conf written above.
        Process snmpd = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", conf.toString(), "-p", dir.resolve("snmpd.pid").toString(),
                "udp:127.0.0.1:" + port).redirectErrorStream(true).redirectOutput(dir.resolve("snmpd.log").toFile()).start();
        EgTester tester = new EgTester(null, "HostStorageTest", null, "127.0.0.1", "8080", 300000L);
        List<String> lines;
        try {
            // Gives snmpd a second to bind its port before the first request.
            Thread.sleep(1000);
            tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -snmpPort " + port
                    + " -snmpversion v2 -snmpCommunity public -timeout 5"}, 300000);
            File data = new File(dir.toFile(), "agent/data/HostStorageTest");
            // Polls up to 200 times at 100 ms, about 20 seconds, until the data file holds at
            // least one byte.
            for (int i = 0; i < 200 && !(data.exists() && data.length() > 0); i++) {
                Thread.sleep(100);
            }
            lines = Files.readAllLines(data.toPath());
        } finally {
            // Clearing tests and then interrupting stops the tester thread, the same way the other
            // tester tests stop it.
            tester.tests = null;
            tester.interrupt();
            snmpd.destroy();
        }

        String root = null;
        for (String line : lines) {
            // Field 3 holds the info column, the separator followed by the storage name; "/" marks
            // the root mount. If several rows match, the last one wins.
            if (line.split("\t")[3].equals(EgConfigInfo.infoFieldSeparator + "/")) {
                root = line;
            }
        }
        assertTrue(root != null, lines.toString());
        String[] row = root.split("\t");
        assertEquals("HostStorageTest=localhost", row[0]);
        double sizeGb = Double.parseDouble(row[6]);
        double usedPct = Double.parseDouble(row[7]);
        double freeGb = Double.parseDouble(row[8]);
        double diskGb = new File("/").getTotalSpace() / (1024.0 * 1024 * 1024);
        // Allows 2% of the disk size, so a 100 GB disk accepts a reported size from 98 to 102 GB.
        assertEquals(diskGb, sizeGb, diskGb * 0.02);
        assertTrue(usedPct >= 0 && usedPct <= 100, row[7]);
        assertTrue(freeGb >= 0 && freeGb <= sizeGb, row[8]);
    }
}
