/*
 * Runs PgBlockerTest and PgMissingIdxTest against a local PostgreSQL server. Each test first
 * prepares the state it measures through plain JDBC connections as user postgres. The blocker test
 * builds a real lock wait with two connections and a second thread, runs the test and then
 * releases the wait. The missing-index test recreates a table with an index that nothing has
 * scanned. Both then read the row written under the temporary install folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Needs the Debian package postgresql, started, with the password below for its user postgres
// (.ci/run: ALTER USER postgres PASSWORD 'postgres').
class PgTests {

    /**
     * The JDBC setup and the arguments of the tests under check share these settings, so both
     * reach the same database.
     */
    static final String HOST = "127.0.0.1";
    static final String PORT = "5432";
    static final String USER = "postgres";
    static final String PASSWORD = "postgres";
    static final String DB = "postgres";

    private static List<String> dataLines(Path dir, String test) throws Exception {
        File data = new File(dir.toFile(), "agent/data/" + test);
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    // A session waiting on a row that another transaction holds: the test reports one root
    // blocker, one blocked session and the wait, and keeps a detail row of each.
    @Test
    void blockerTestCountsASessionWaitingOnAnother(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        String url = "jdbc:postgresql://" + HOST + ":" + PORT + "/" + DB;
        try (Connection holder = DriverManager.getConnection(url, USER, PASSWORD);
                Connection waiter = DriverManager.getConnection(url, USER, PASSWORD)) {
            try (Statement st = holder.createStatement()) {
                // IF NOT EXISTS and ON CONFLICT DO NOTHING let the setup run again on a database
                // left over from an earlier run.
                st.execute("CREATE TABLE IF NOT EXISTS pgtests_lock (id int PRIMARY KEY, v int)");
                st.execute("INSERT INTO pgtests_lock VALUES (1, 0) ON CONFLICT DO NOTHING");
            }
            // With autocommit off, the update below keeps the row lock on id 1 until rollback.
            holder.setAutoCommit(false);
            holder.createStatement().execute("UPDATE pgtests_lock SET v = v + 1 WHERE id = 1");
            // The waiter's update on the same row blocks until the holder ends its transaction, so
            // it runs on its own thread while this thread runs the test.
            Thread blocked = new Thread(() -> {
                try (Statement st = waiter.createStatement()) {
                    st.execute("UPDATE pgtests_lock SET v = v + 1 WHERE id = 1");
                } catch (Exception e) {
                }
            });
            blocked.start();
            // Gives the waiter time to reach the lock wait before the test looks for blocked
            // sessions.
            Thread.sleep(1500);

            PgBlockerTest test = new PgBlockerTest(new String[] {"-host", HOST, "-port", PORT, "-rptName", "pg1", "-mCount", "3",
                    "-username", USER, "-password", PASSWORD, "-dbName", DB, "-ssl", "false"});
            test.executeTest();

            // Rollback frees the row, so the waiter's update completes and its thread can end;
            // join waits at most 10 seconds for it.
            holder.rollback();
            blocked.join(10000);
            List<String> lines = dataLines(dir, "PgBlockerTest");
            assertEquals(1, lines.size(), lines.toString());
            String[] row = lines.get(0).split("\t");
            assertEquals("PgBlockerTest=pg1", row[0]);
            // Index 6 is the root blocker count and index 7 the blocked session count, one each;
            // the wait at index 8 only has to reach 1.
            assertEquals(1.0, Double.parseDouble(row[6]));
            assertEquals(1.0, Double.parseDouble(row[7]));
            assertTrue(Double.parseDouble(row[8]) >= 1.0, row[8]);
            assertEquals(1, test.blockedSessionsList.size());
            assertTrue(((String) test.blockedSessionsList.get(0)).contains("UPDATE pgtests_lock"));
        }
    }

    // PgHelper lists the server's databases; the test reports, for each one not excluded, the
    // number of non-unique indexes never scanned, with a detail row naming each.
    @Test
    void missingIndexTestReportsEachDatabaseButTheExcluded(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        String url = "jdbc:postgresql://" + HOST + ":" + PORT + "/" + DB;
        try (Connection con = DriverManager.getConnection(url, USER, PASSWORD); Statement st = con.createStatement()) {
            // The table is dropped and recreated on each run, so pgtests_idx_v has never been
            // scanned when the test runs.
            st.execute("DROP TABLE IF EXISTS pgtests_idx");
            st.execute("CREATE TABLE pgtests_idx (id int, v int)");
            st.execute("CREATE INDEX pgtests_idx_v ON pgtests_idx (v)");
        }
        String[] args = {"-host", HOST, "-port", PORT, "-rptName", "pg1", "-mCount", "1", "-username", USER,
                "-password", PASSWORD, "-dbName", DB, "-ssl", "false", "-include_db", "none", "-exclude_db", "template0,template1"};
        PgMissingIdxTest test = new PgMissingIdxTest(args);
        test.executeTest();

        List<String> lines = dataLines(dir, "PgMissingIdxTest");
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertTrue(row[3].endsWith("postgres"), row[3]);
        assertTrue(Double.parseDouble(row[6]) >= 1.0, row[6]);
        // ddHash holds the detail for each database name, and the new index must be among those
        // named for postgres.
        assertTrue(test.ddHash.get("postgres").toString().contains("pgtests_idx_v"), String.valueOf(test.ddHash));
    }
}
