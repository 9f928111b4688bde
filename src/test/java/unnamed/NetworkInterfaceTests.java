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
class NetworkInterfaceTests {

    // NetworkInterfaceTest walks this machine's interface table (IF-MIB) through SNMP and reports a
    // row per interface: its state, traffic, speed, errors and discards.
    @Test
    void networkInterfaceTestMeasuresThisMachineThroughSnmp(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgAgentCommon.maxSleep = 60000;
        int port;
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        // the names of the interface types (IANAifType) and the agent settings the test reads
        Files.createDirectories(dir.resolve("agent/config"));
        Files.write(dir.resolve("agent/config/eg_tests.ini"), List.of("[AGENT_SETTINGS]", "NetworkInterfaceTest:dormant=",
                "[NetworkInterfaceTest_Descriptor]", "6=ethernetCsmacd", "24=softwareLoopback"));
        Path conf = dir.resolve("snmpd.conf");
        Files.write(conf, List.of("rocommunity public 127.0.0.1"));
        Process snmpd = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", conf.toString(), "-p", dir.resolve("snmpd.pid").toString(),
                "udp:127.0.0.1:" + port).redirectErrorStream(true).redirectOutput(dir.resolve("snmpd.log").toFile()).start();
        EgTester tester = new EgTester(null, "NetworkInterfaceTest", null, "127.0.0.1", "8080", 300000L);
        List<String> lines;
        try {
            Thread.sleep(1000);
            tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -snmpPort " + port
                    + " -snmpversion v2 -snmpCommunity public -timeout 5"}, 300000);
            File data = new File(dir.toFile(), "agent/data/NetworkInterfaceTest");
            for (int i = 0; i < 200 && !(data.exists() && data.length() > 0); i++) {
                Thread.sleep(100);
            }
            lines = Files.readAllLines(data.toPath());
        } finally {
            tester.tests = null;
            tester.interrupt();
            snmpd.destroy();
        }
        String lo = null;
        for (String line : lines) {
            if (line.split("\t")[3].equals(EgConfigInfo.infoFieldSeparator + "lo")) {
                lo = line;
            }
        }
        assertTrue(lo != null, lines.toString());
        String[] row = lo.split("\t");
        assertEquals("NetworkInterfaceTest=localhost", row[0]);
        // state 100 is up (ifOperStatus 1); the loopback's ifSpeed 10000000 bit/s is 10 Mbps
        assertEquals("100.0", row[6]);
        assertEquals("10.0", row[10]);
    }
}
