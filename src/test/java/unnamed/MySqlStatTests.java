package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The MySQL status tests (EGMySqlStatTest and its subclasses) against the local MariaDB that .ci/run
// starts on 127.0.0.1:3306 with the user below.
class MySqlStatTests {

    static final String HOST = "127.0.0.1";
    static final String PORT = "3306";
    static final String USER = "eguser";
    static final String PASSWORD = "egpass";
    static final String DB = "egtest";

    static String[] args(String rptName, String port, int measures) {
        return new String[] {"-host", HOST, "-port", port, "-rptName", rptName, "-mCount", String.valueOf(measures),
                "-db", DB, "-userName", USER, "-password", PASSWORD, "-ssl", "false", "-allow_public_key", "true"};
    }

    static String[] run(Path dir, String testName, String rptName, String port, int measures) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgTest test = (EgTest) Class.forName("unnamed." + testName).getConstructor(String[].class)
                .newInstance((Object) args(rptName, port, measures));
        test.entity = testName;
        test.executeTest();
        File data = new File(dir.toFile(), "agent/data/" + testName);
        List<String> lines = data.exists() ? Files.readAllLines(data.toPath()) : List.of();
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals(testName + "=" + rptName, row[0]);
        return List.of(row).subList(6, row.length).toArray(new String[0]);
    }

    static double maxConnections() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + DB, USER, PASSWORD);
                ResultSet rs = con.createStatement().executeQuery("show variables like 'max_connections'")) {
            rs.next();
            return rs.getDouble(2);
        }
    }

    // As the tester runs it: the first run reads the server's status, reports the current
    // connections and max_connections with the utilisation, and -5 for the rates that need a
    // previous run.
    @Test
    void connectionTestReadsTheServerStatus(@TempDir Path dir) throws Exception {
        String[] values = run(dir, "MySqlConnTest", "mysql1", PORT, 7);
        assertEquals(7, values.length);
        assertEquals("-5.0", values[0]);
        double current = Double.parseDouble(values[1]);
        assertTrue(current >= 1, values[1]);
        assertEquals(List.of("-5.0", "-5.0", "-5.0"), List.of(values).subList(2, 5));
        double max = maxConnections();
        assertEquals(max, Double.parseDouble(values[5]));
        assertEquals(current / max * 100, Double.parseDouble(values[6]), 1e-9);
    }

    // No server on the port: the status cannot be read and every measure is reported as -1.
    @Test
    void connectionTestReportsMinusOneWhenNoServerAnswers(@TempDir Path dir) throws Exception {
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        String[] values = run(dir, "MySqlConnTest", "mysql2", String.valueOf(free), 5);
        assertEquals(List.of("-1.0", "-1.0", "-1.0", "-1.0", "-1.0"), List.of(values));
    }

    // A MySQL cluster test as the tester runs it: a server in no replication group is its own one
    // available node; the second run reports that node's connections with max_connections.
    @Test
    void clusterConnectionTestReportsTheTargetAsItsNode(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        EgTest test = (EgTest) Class.forName("unnamed.MySQLCluConnTest").getConstructor(String[].class)
                .newInstance((Object) args("cluster1", PORT, 7));
        test.entity = "MySQLCluConnTest";
        test.measurePeriod = 0;
        test.executeTest();
        test.executeTest();
        List<String> rows = Files.readAllLines(new File(dir.toFile(), "agent/data/MySQLCluConnTest").toPath()).stream()
                .filter(l -> l.split("\t")[3].equals("+" + HOST)).toList();
        assertEquals(1, rows.size(), rows.toString());
        String[] values = rows.get(0).split("\t");
        assertTrue(Double.parseDouble(values[7]) >= 1, values[7]);
        assertEquals(maxConnections(), Double.parseDouble(values[11]));
    }

    // A session holding a row lock that another session waits for: one root blocker, one
    // blocked session, and the detail rows name both sessions.
    @Test
    void blockerTestFindsTheSessionHoldingALock(@TempDir Path dir) throws Exception {
        String url = "jdbc:mysql://" + HOST + ":" + PORT + "/" + DB;
        try (Connection holder = DriverManager.getConnection(url, USER, PASSWORD);
                Connection waiter = DriverManager.getConnection(url, USER, PASSWORD)) {
            holder.createStatement().execute("create table if not exists blocker_rows (id int primary key, v int) engine=InnoDB");
            holder.createStatement().execute("insert ignore into blocker_rows values (1, 0)");
            holder.setAutoCommit(false);
            holder.createStatement().executeQuery("select v from blocker_rows where id = 1 for update").close();
            waiter.createStatement().execute("set session innodb_lock_wait_timeout = 20");
            Thread blocked = new Thread(() -> {
                try {
                    waiter.createStatement().executeUpdate("update blocker_rows set v = v + 1 where id = 1");
                } catch (Exception e) {
                    // the lock wait ends when the holder rolls back or the wait times out
                }
            });
            blocked.start();
            Thread.sleep(1500);
            EgInstallInfo.setInstallDir(dir.toString());
            MySQLBlockerTest test = new MySQLBlockerTest(args("blocker1", PORT, 2));
            test.entity = "MySQLBlockerTest";
            test.executeTest();
            holder.rollback();
            blocked.join();
            String holderId = String.valueOf(((com.mysql.cj.jdbc.JdbcConnection) holder).getSession().getThreadId());
            assertEquals(1, test.rootBlkersddlist.size(), test.rootBlkersddlist.toString());
            assertTrue(((String) test.rootBlkersddlist.get(0)).startsWith(holderId + EgTest.fieldSep + "1"), test.rootBlkersddlist.toString());
            assertEquals(1, test.blkedSessionsddList.size());
            assertTrue(((String) test.blkedSessionsddList.get(0)).contains("update blocker_rows"), test.blkedSessionsddList.toString());
            List<String> lines = Files.readAllLines(new File(dir.toFile(), "agent/data/MySQLBlockerTest").toPath());
            assertEquals(List.of("1.0", "1.0"), List.of(lines.get(0).split("\t")).subList(6, 8));
        }
    }
}
