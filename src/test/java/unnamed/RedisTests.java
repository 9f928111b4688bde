package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import redis.clients.jedis.Jedis;

// Needs the Debian package redis-server, started, without a password.
class RedisTests {

    static final String HOST = "127.0.0.1";
    static final int PORT = 6379;

    // RedisBase reads the install folder once, when it is loaded
    @TempDir
    static Path dir;

    @BeforeAll
    static void install() throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        Path config = dir.resolve("agent/config");
        Files.createDirectories(config);
        Files.write(config.resolve("eg_measures.ini"), List.of(
                "[REDIS_MEMORY_MEASURE]", "Max_memory=maxmemory", "Fragmentation=mem_fragmentation_ratio",
                "[REDIS_MEMORY_MEASURE_INDEX]", "Max_memory=0", "Fragmentation=1"));
    }

    private static String[] lastRow(String test) throws Exception {
        List<String> lines = Files.readAllLines(new File(dir.toFile(), "agent/data/" + test).toPath());
        Files.delete(new File(dir.toFile(), "agent/data/" + test).toPath());
        return lines.get(lines.size() - 1).split("\t");
    }

    // The INFO memory section is parsed and each value named in eg_measures.ini goes to its
    // measure: sizes converted from bytes to MB, index 1 (a ratio) as is.
    @Test
    void memoryTestMapsInfoValuesThroughTheMeasuresIni() throws Exception {
        try (Jedis jedis = new Jedis(HOST, PORT)) {
            jedis.configSet("maxmemory", "104857600");
            try {
                new RedisMemoryTest(new String[] {"-host", HOST, "-port", String.valueOf(PORT), "-rptName", "redis1",
                        "-mCount", "3", "-Redis_password", "none", "-ssl", "false"}).executeTest();
            } finally {
                jedis.configSet("maxmemory", "0");
            }
        }
        String[] row = lastRow("RedisMemoryTest");
        assertEquals("RedisMemoryTest=redis1", row[0]);
        assertEquals(100.0, Double.parseDouble(row[6]));
        assertTrue(Double.parseDouble(row[7]) > 0, row[7]);
        assertEquals(-5.0, Double.parseDouble(row[8]));
    }

    // Connection and PING are reported apart: both 1 when the server answers; when nothing listens
    // the connection is 0 and the ping is not measured.
    @Test
    void serverStatusTestTellsAnAnsweringServerFromAnAbsentOne() throws Exception {
        new RedisSvrStsTest(new String[] {"-host", HOST, "-port", String.valueOf(PORT), "-rptName", "redis1", "-mCount", "2"}).executeTest();
        String[] row = lastRow("RedisSvrStsTest");
        assertEquals(1.0, Double.parseDouble(row[6]));
        assertEquals(1.0, Double.parseDouble(row[7]));

        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        new RedisSvrStsTest(new String[] {"-host", HOST, "-port", String.valueOf(freePort), "-rptName", "redis2", "-mCount", "2"}).executeTest();
        row = lastRow("RedisSvrStsTest");
        assertEquals("RedisSvrStsTest=redis2", row[0]);
        assertEquals(0.0, Double.parseDouble(row[6]));
        assertEquals(-5.0, Double.parseDouble(row[7]));
    }
}
