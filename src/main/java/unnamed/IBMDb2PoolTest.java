/*
 * Reports nine buffer pool and cache ratios per database of one DB2 instance, computed from the
 * change in monitor counters between two runs. getBufferPoolStats opens one connection, reads the
 * counters for every database from the snapshot function and compares them with the previous
 * sample for that database held in prevValues. It then stores the new counters back. The first
 * sample of a database only seeds prevValues, so ratios need two calls to be meaningful.
 * computeMeasures passes each database's list to addNewMeasure and relies on activeDatabases,
 * which getBufferPoolStats rebuilds on every successful query.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDb2PoolTest extends GenericTest {
    private String user;
    private String password;
    private String dbName;
    /**
     * Maps a database name to its last 13 raw counters, in the order of the column reads below; it
     * lives as long as the object, so it is what links one computeMeasures call to the next.
     */
    private Hashtable prevValues = null;
    /**
     * Rebuilt by getBufferPoolStats on each query, so computeMeasures must call that method before
     * checking membership.
     */
    private ArrayList activeDatabases;
    /**
     * Number of values in each result list, also used for the all -5 list.
     */
    private static final int MEASURES_COUNT = 9;
    private String ssl="";

    public IBMDb2PoolTest(String[] args) {
        super(args);
        setMeasureCount(MEASURES_COUNT);
        user = this.getValueForParam("user");
        password = this.getValueForParam("password");
        dbName = this.getValueForParam("database");
        prevValues = new Hashtable();

        // Get ssl parameter value
        ssl = this.getValueForParam("ssl");

        // Only "true", "y" or "yes" (trimmed, any case) enable SSL; anything else, including a
        // missing parameter, becomes "false".
        if (ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
            ssl = "true";
        } else {
            ssl = "false";
        }
    }

    @Override
    public void computeMeasures(Hashtable userId2psw) {
        Hashtable allRes = getBufferPoolStats();
        // A null result means no connection could be made, and an empty one means no rows or an
        // early failure; in both cases nothing is reported.
        if (allRes == null || allRes.size() == 0) {
            return;
        }

        Enumeration keys = allRes.keys();
        while (keys.hasMoreElements()) {
            String testName = (String) keys.nextElement();
            ArrayList measures = (ArrayList) allRes.get(testName);
            // Every key in allRes comes from a row whose database name was added to
            // activeDatabases in the same call.
            if (activeDatabases.contains(testName)) {
                addNewMeasure(testName, measures);
            } else {
                ArrayList notAvailable = getNotAvailableMeasures();
                addNewMeasure(testName, notAvailable);
            }
        }
    }


    public Hashtable getBufferPoolStats() {

        double dbLR = 0.0;
        double dbPR = 0.0;
        double dbLW = 0.0;
        double dbPW = 0.0;
        double idxLR = 0.0;
        double idxPR = 0.0;
        double idxLW = 0.0;
        double idxPW = 0.0;
        double aR = 0.0;
        double aW = 0.0;
        double rowsR = 0.0;
        double rowsW = 0.0;
        double lower = 0.0;
        double higher = 0.0;
        double numberOfPages = 0.0;

        // -5 is the "not available" value, the same one getNotAvailableMeasures fills its list
        // with.
        double hitRatio = -5;
        double dataHitRatio = -5;
        double indexHitRatio = -5;
        double asyncHitRatio = -5;
        double moreDirtyClean = -5;
        double thresholdDirtyClean = -5;
        double stolenDataClean = -5;
        double catalogHitRatio = -5;
        double packageHitRatio = -5;
        Long bpid = null;

        Statement stmt = null;
        ResultSet rs = null;


        Hashtable results = new Hashtable();


        DB2JdbcHelper db2JdbcHelper = null;


        Connection conn = null;
        if(ssl.equalsIgnoreCase("true")){
            db2JdbcHelper = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName,ssl);
            conn = db2JdbcHelper.getConnection();
        }else{
            db2JdbcHelper = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName);
            conn = db2JdbcHelper.getConnection();
        }


        if(conn == null) {
            System.out.println("Error in getting database connection");
            return null;
        }


        String snapshotTable = db2JdbcHelper.getDbSnapshotFunction(conn);
        System.out.println("snapshotTable for "+ entity + " = "+snapshotTable);

        String tempq = "SELECT DB_NAME, POOL_DATA_P_READS, POOL_INDEX_P_READS,POOL_DATA_L_READS,POOL_INDEX_L_READS,CAT_CACHE_INSERTS, CAT_CACHE_LOOKUPS,POOL_ASYNC_DATA_READS,POOL_ASYNC_INDEX_READS," +
                "POOL_LSN_GAP_CLNS,POOL_DRTY_PG_STEAL_CLNS,POOL_DRTY_PG_THRSH_CLNS,PKG_CACHE_INSERTS,PKG_CACHE_LOOKUPS" +
                " FROM TABLE(" + snapshotTable + ") DB";

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(tempq);
            activeDatabases = new ArrayList();
            while (rs.next()) {
                String infoDbName = rs.getString("DB_NAME");
                double dbLR_new = rs.getDouble("POOL_DATA_L_READS");
                double dbPR_new = rs.getDouble("POOL_DATA_P_READS");
                double idxLR_new = rs.getDouble("POOL_INDEX_L_READS");
                double idxPR_new = rs.getDouble("POOL_INDEX_P_READS");
                double asyncR_new = rs.getDouble("POOL_ASYNC_DATA_READS");
                double asyncW_new = rs.getDouble("POOL_ASYNC_INDEX_READS");
                // The variable names do not follow the columns: rowsRead holds POOL_LSN_GAP_CLNS,
                // rowsWritten POOL_DRTY_PG_STEAL_CLNS, lower POOL_DRTY_PG_THRSH_CLNS, higher
                // CAT_CACHE_INSERTS and numberOfPages CAT_CACHE_LOOKUPS.
                double rowsRead_new = rs.getDouble("POOL_LSN_GAP_CLNS");
                double rowsWritten_new = rs.getDouble("POOL_DRTY_PG_STEAL_CLNS");
                double lower_new = rs.getDouble("POOL_DRTY_PG_THRSH_CLNS");
                double higher_new = rs.getDouble("CAT_CACHE_INSERTS");
                double numberOfPages_new = rs.getDouble("CAT_CACHE_LOOKUPS");
                double pkgInserts_new = rs.getDouble("PKG_CACHE_INSERTS");
                double pkgLookups_new = rs.getDouble("PKG_CACHE_LOOKUPS");

                activeDatabases.add(infoDbName);

                ArrayList temp = (ArrayList) prevValues.get(infoDbName);

                // first sample for this database: only remember the counters for the next delta
                if (temp == null) {
                    // The 13 slots follow the order of the reads above, and the else branch reads
                    // them back by those indices, so both places must change together.
                    temp = new ArrayList(13);

                    temp.add(new Double(dbLR_new));
                    temp.add(new Double(dbPR_new));
                    temp.add(new Double(idxLR_new));
                    temp.add(new Double(idxPR_new));
                    temp.add(new Double(asyncR_new));
                    temp.add(new Double(asyncW_new));
                    temp.add(new Double(rowsRead_new));
                    temp.add(new Double(rowsWritten_new));
                    temp.add(new Double(lower_new));
                    temp.add(new Double(higher_new));
                    temp.add(new Double(numberOfPages_new));
                    temp.add(new Double(pkgInserts_new));
                    temp.add(new Double(pkgLookups_new));
                } else {
                    double dbLR_old = ((Double) temp.get(0)).doubleValue();
                    double dbPR_old = ((Double) temp.get(1)).doubleValue();
                    double idxLR_old = ((Double) temp.get(2)).doubleValue();
                    double idxPR_old = ((Double) temp.get(3)).doubleValue();
                    double asyncR_old = ((Double) temp.get(4)).doubleValue();
                    double asyncW_old = ((Double) temp.get(5)).doubleValue();
                    double rowsRead_old = ((Double) temp.get(6)).doubleValue();
                    double rowsWritten_old = ((Double) temp.get(7)).doubleValue();
                    double lower_old = ((Double) temp.get(8)).doubleValue();
                    double higher_old = ((Double) temp.get(9)).doubleValue();
                    double numberOfPages_old = ((Double) temp.get(10)).doubleValue();
                    double pkgInserts_old = ((Double) temp.get(11)).doubleValue();
                    double pkgLookups_old = ((Double) temp.get(12)).doubleValue();

                    double dbLR_Delta = dbLR_new - dbLR_old;
                    double dbPR_Delta = dbPR_new - dbPR_old;
                    double idxLR_Delta = idxLR_new - idxLR_old;
                    double idxPR_Delta = idxPR_new - idxPR_old;
                    double asyncR_Delta = asyncR_new - asyncR_old;
                    double asyncW_Delta = asyncW_new - asyncW_old;
                    double rowsRead_Delta = rowsRead_new - rowsRead_old;
                    double rowsWritten_Delta = rowsWritten_new - rowsWritten_old;
                    double lower_Delta = lower_new - lower_old;
                    double higher_Delta = higher_new - higher_old;
                    double numberOfPages_Delta = numberOfPages_new - numberOfPages_old;
                    double pkgInserts_Delta = pkgInserts_new - pkgInserts_old;
                    double pkgLookups_Delta = pkgLookups_new - pkgLookups_old;


                    // Hit ratio is the share of logical reads among all reads: data logical 900,
                    // index logical 80, data physical 15, index physical 5 gives 980 of 1000, or
                    // 98%.
                    double total_Delta = (dbLR_Delta + idxLR_Delta + dbPR_Delta + idxPR_Delta);

                    if (total_Delta > 0) {
                        hitRatio = 100 * ((dbLR_Delta + idxLR_Delta) / total_Delta);

                        // A computed 0 and a period with no reads are both reported as 100; the
                        // data and index ratios below use the same rule.
                        if (hitRatio == 0)
                            hitRatio = 100;
                    } else
                        hitRatio = 100;

                    if ((dbPR_Delta + dbLR_Delta) > 0) {
                        dataHitRatio = 100 * (dbLR_Delta / (dbPR_Delta + dbLR_Delta));

                        if (dataHitRatio == 0)
                            dataHitRatio = 100;
                    } else
                        dataHitRatio = 100;

                    if ((idxPR_Delta + idxLR_Delta) > 0) {
                        indexHitRatio = 100 * (idxLR_Delta / (idxPR_Delta + idxLR_Delta));

                        if (indexHitRatio == 0)
                            indexHitRatio = 100;
                    } else
                        indexHitRatio = 100;

                    if ((dbLR_Delta + idxLR_Delta) > 0) {
                        // Async reads of data and index pages are divided by the logical reads
                        // only, so this value is not capped at 100.
                        asyncHitRatio = (100 * ((asyncR_Delta) + (asyncW_Delta))) / ((dbLR_Delta + idxLR_Delta));
                    } else
                        asyncHitRatio = 100;

                    // The three cleaner shares split the total of the three cleaner counters and
                    // add up to 100 when that total is positive; with no cleaner activity all
                    // three are 0.
                    if (((rowsRead_Delta) + (rowsWritten_Delta) + (lower_Delta)) > 0) {
                        moreDirtyClean = (100 * (rowsRead_Delta)) / ((rowsRead_Delta) + (rowsWritten_Delta) + (lower_Delta));
                        thresholdDirtyClean = (100 * (lower_Delta)) / ((rowsRead_Delta) + (rowsWritten_Delta) + (lower_Delta));
                        stolenDataClean = (100 * (rowsWritten_Delta)) / ((rowsRead_Delta) + (rowsWritten_Delta) + (lower_Delta));
                    } else {
                        moreDirtyClean = 0;
                        thresholdDirtyClean = 0;
                        stolenDataClean = 0;
                    }

                    // Catalog hit ratio is one minus inserts over lookups: 20 inserts in 200
                    // lookups gives 90; with no lookups in the period it is 100.
                    if ((numberOfPages_Delta) > 0)
                        catalogHitRatio = (1 - ((higher_Delta) / (numberOfPages_Delta))) * 100;
                    else
                        catalogHitRatio = 100;


                    // Package cache ratio uses the same formula with the package counters, for
                    // example 5 inserts in 50 lookups gives 90.
                    if (pkgLookups_Delta > 0)
                        packageHitRatio = (1 - (pkgInserts_Delta / pkgLookups_Delta)) * 100;
                    else
                        packageHitRatio = 100;

                    // The stored list is updated in place so the next call measures its deltas
                    // from this sample.
                    temp.set(0, new Double(dbLR_new));
                    temp.set(1, new Double(dbPR_new));
                    temp.set(2, new Double(idxLR_new));
                    temp.set(3, new Double(idxPR_new));
                    temp.set(4, new Double(asyncR_new));
                    temp.set(5, new Double(asyncW_new));
                    temp.set(6, new Double(rowsRead_new));
                    temp.set(7, new Double(rowsWritten_new));
                    temp.set(8, new Double(lower_new));
                    temp.set(9, new Double(higher_new));
                    temp.set(10, new Double(numberOfPages_new));
                    temp.set(11, new Double(pkgInserts_new));
                    temp.set(12, new Double(pkgLookups_new));
                }
                prevValues.put(infoDbName, temp);

                ArrayList res = new ArrayList(MEASURES_COUNT);

                // The order of the nine ratios must match the measure order the test is registered
                // with.
                res.add(new Double(hitRatio));
                res.add(new Double(dataHitRatio));
                res.add(new Double(indexHitRatio));
                res.add(new Double(asyncHitRatio));
                res.add(new Double(moreDirtyClean));
                res.add(new Double(thresholdDirtyClean));
                res.add(new Double(stolenDataClean));
                res.add(new Double(catalogHitRatio));
                res.add(new Double(packageHitRatio));

                results.put(infoDbName, res);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occured in IBMDb2BuffPoolTest " + e);
        }finally{
            db2JdbcHelper.closeStatement(stmt);
            db2JdbcHelper.closeResultSet(rs);
        }

        // The connection is closed after the finally block, so an exception thrown while closing
        // the statement or result set would skip it.
        db2JdbcHelper.closeConnection(conn);
        return results;
    }

    /**
     * Builds a list of MEASURES_COUNT values, all -5, used for databases without computed ratios.
     */
    private ArrayList getNotAvailableMeasures() {
        ArrayList res = new ArrayList(MEASURES_COUNT);

        for (int i = 0; i < MEASURES_COUNT; i++)
            res.add(new Double(-5));

        return res;
    }

}
