package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**************************************************************************************************
 * File             : SqlAzuUnUsdIdxTest.java
 * Type             : SqlAzuUnUsdIdxTest Class of Type EgTest.
 * Purpose          : Look for unused indexes in the SQL Azure.
 **************************************************************************************************/
public class SqlAzuUnUsdIdxTest extends AzureBase {

    // List to store all the targetHost SQL Azure DB Names
    ArrayList dbList = null;

    // boolean to store if this is the first time this test is running.
    // (Did the test ever run successfully before?)
    boolean isFirstTime = true;

    private static String fieldSep = new String("");
    private static String syncLock = new String("x");

    // variable to store whether the targetHost
    // SQL Azure version needs to be checked
    private boolean checkSqlAzureVersion = true;

    // variable to store the log message counter
    private int msgLogCounter = 0;

    // variable to store boolean to check the targetHost SQL Azure V12
    private boolean isValidSqlAzureVersion = false;

    // Hashtable to hold the update details
    private Hashtable prevIndexHash = new Hashtable();

    // Hashtable to hold unused Index names
    public Hashtable azureUnUsedIdxHash = new Hashtable();

    
    /**************************************************************************************************
     * Function Name : SqlAzuUnUsdIdxTest
     * Type          : Constructor.
     * Task          : Construct a SqlAzuUnUsdIdxTest object.
     * Inputs        : argv String[] of input parameters.
     **************************************************************************************************/
    // Constructor
    public SqlAzuUnUsdIdxTest(String[] argv) {

        super(argv);
        setMeasureCount(measureCount);

        // Initializing dbList
        dbList = new ArrayList();
        // Replaces the empty list created just above; if getDBList returns null, the version check
        // below logs an error and returns.
        dbList = getDBList(isMultipleDB);

        // Double-checked lookup of the shared separator: the unlocked check skips the lock once it
        // is set, and the check inside the lock stops two constructors from both fetching it.
        if (fieldSep.length() == 0) {

            // syncLock is a private static String built with new String, so it is a distinct
            // object used only as this class's monitor.
            synchronized (syncLock) {

                if (fieldSep.length() == 0) {

                    EgTesterInfo eg = new EgTesterInfo("agent");
                    fieldSep = eg.getDDSeparator1();
                }
            }
        }

        needAgentlessDD = true;
    }

    
    /**************************************************************************************************
     * Function Name : computeMeasures
     * Type          : Core.
     * Task          : Tester uses this function to compute all its Measures.
     **************************************************************************************************/
    public void computeMeasures(Hashtable rHash) {

        debugComputeMeasures(rHash, false);
    }

    
    /**************************************************************************************************
     * Function Name : debugComputeMeasures
     * Type          : Core.
     * Task          : Tester uses this function to compute all its Measures.
     **************************************************************************************************/
    public void debugComputeMeasures(Hashtable rHash, boolean debug) {

        try {

            // checkSqlAzureVersion is never cleared in this class, so the version query runs on
            // every call, not only the first.
            if (checkSqlAzureVersion) {

                // With no databases there is nothing to query, so the run returns before any
                // measure is added, including the Summary measure.
                if (dbList == null || dbList.size() <= 0) {
                    logToErrorFile("Error  :", entity, "Failed to find the SQL Azure version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    return;
                } else {

                    // Get the first SQL Azure DB from the DB List
                    String dbName = (String) dbList.get(0);

                    // Arraylist to store the version details
                    ArrayList sqlAzureVersionDetails = new ArrayList();
                    sqlAzureVersionDetails = getSqlAzureVersion(dbName, (reportingName + ":" + targetHost + ":" + portNo));

                    // If SQL Azure Version is greater than or equals to 12, then
                    // isValidSqlAzureVersion is set to true
                    if (sqlAzureVersionDetails != null && sqlAzureVersionDetails.size() > 0) {
                        // The first element of the version details is cast to Double, so
                        // getSqlAzureVersion must put the major version there as a Double; any
                        // other type throws and drops out to the outer catch, skipping the whole
                        // run.
                        double majorVersion = ((Double) sqlAzureVersionDetails.get(0)).doubleValue();

                        // isValidSqlAzureVersion is set here but never read in this method, so the
                        // unused-index query below still runs on versions below 12.
                        if (majorVersion >= 12) {
                            isValidSqlAzureVersion = true;
                        }
                    }
                }
            }

            // undefine the connection,statement and resultset
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            String selectQuery = "";

            Hashtable indexHash = new Hashtable();
            Hashtable userUpdatesHash = new Hashtable();
            Hashtable dbNameMeasurementHashtable = new Hashtable();

            for (int ii = 0; ii < dbList.size(); ii++) {

                try {

                    // Get the database name from dbList
                    String dbName = (String) dbList.get(ii);

                    // Get the SQL Azure connection to database
                    conn = getSqlAzureConnection(dbName);

                    if (conn == null) {

                        logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                        // A null connection on the last database returns at once, so the
                        // prevIndexHash copy and all addNewMeasure calls are skipped for this run;
                        // on an earlier database the loop goes on to the next one.
                        if (ii == (dbList.size() - 1)) {
                            return;
                        } else {
                            continue;
                        }
                    }

                    // undefine the variables
                    String database_id = "", database_name = "", Index_id = "", IndexName = "", Table_id = "", TableName = "", IndexType = "", user_seeks = "", user_scans = "", user_lookups = "", user_updates = "";

                    // Create the PERF Query to be executed
                    selectQuery = "select indusage.database_id,db_name(indusage.database_id) as database_name,ind.index_id,ind.name as indexname,obj.object_id as table_id,obj.name as tablename,ind.type_desc as indextype,indusage.user_seeks,indusage.user_scans,indusage.user_lookups, indusage.user_updates" +
                            " from  sys.indexes as ind " +
                            "join sys.objects as obj on ind.object_id=obj.object_id " +
                            "left join  sys.dm_db_index_usage_stats indusage on " +
                            "ind.object_id = indusage.object_id and ind.index_id=indusage.index_id " +
                            " where indusage.database_id=db_id('" + (dbName == null ? null : dbName.replace("'", "''")) + "') and ind.type_desc<>'HEAP' and " +
                            "obj.type='U' and indusage.user_seeks=0 and indusage.user_scans=0 and indusage.user_lookups=0 " +
                            "Order by " +
                            "indusage.user_updates desc";
                    System.out.println(entity + " selectQuery :" + selectQuery + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);

                    try {
                        stmt = conn.createStatement();
                    } catch (Exception e) {
                        logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
                        closeStmt(stmt);
                        closeConn(conn);
                        // Same as a null connection: failing on the last database returns before
                        // any measure is reported.
                        if (ii == (dbList.size() - 1)) {
                            return;
                        } else {
                            continue;
                        }
                    }

                    rs = stmt.executeQuery(selectQuery);

                    while (rs.next()) {

                        // Getting the database_id from rs
                        database_id = rs.getString("database_id");
                        if (database_id == null || database_id.length() == 0 || database_id.equalsIgnoreCase("none")) {
                            database_id = "-";
                        }

                        // Getting the database_name from rs
                        database_name = rs.getString("database_name");
                        if (database_name == null || database_name.length() == 0 || database_name.equalsIgnoreCase("none")) {
                            database_name = "-";
                        }

                        // Getting the index_id from rs
                        Index_id = rs.getString("Index_id");
                        if (Index_id == null || Index_id.length() == 0 || Index_id.equalsIgnoreCase("none")) {
                            Index_id = "-";
                        }

                        // Getting the IndexName from rs
                        IndexName = rs.getString("IndexName");
                        if (IndexName == null || IndexName.length() == 0 || IndexName.equalsIgnoreCase("none")) {
                            IndexName = "-";
                        }

                        // Getting the Table_id from rs
                        Table_id = rs.getString("Table_id");
                        if (Table_id == null || Table_id.length() == 0 || Table_id.equalsIgnoreCase("none")) {
                            Table_id = "-";
                        }

                        // Getting the TableName from rs
                        TableName = rs.getString("TableName");
                        if (TableName == null || TableName.length() == 0 || TableName.equalsIgnoreCase("none")) {
                            TableName = "-";
                        }

                        // Getting the IndexType from rs
                        IndexType = rs.getString("IndexType");
                        if (IndexType == null || IndexType.length() == 0 || IndexType.equalsIgnoreCase("none")) {
                            IndexType = "-";
                        }

                        // Getting the user_seeks from rs
                        user_seeks = rs.getString("user_seeks");
                        if (user_seeks == null || user_seeks.length() == 0 || user_seeks.equalsIgnoreCase("none")) {
                            user_seeks = "-";
                        }

                        // Getting the user_scans from rs
                        user_scans = rs.getString("user_scans");
                        if (user_scans == null || user_scans.length() == 0 || user_scans.equalsIgnoreCase("none")) {
                            user_scans = "-";
                        }

                        // Getting the user_lookups from rs
                        user_lookups = rs.getString("user_lookups");
                        if (user_lookups == null || user_lookups.length() == 0 || user_lookups.equalsIgnoreCase("none")) {
                            user_lookups = "-";
                        }

                        // Getting the user_updates from rs
                        user_updates = rs.getString("user_updates");
                        if (user_updates == null || user_updates.length() == 0 || user_updates.equalsIgnoreCase("none")) {
                            user_updates = "-";
                        }

                        // Database id, index id and table id together identify an index across
                        // runs; an index that shows up twice in one result keeps only the last
                        // update count.
                        String indexKey = database_id + "#" + Index_id + "#" + Table_id;
                        // Throws NumberFormatException when user_updates was replaced by "-",
                        // which ends the current database's loop through the catch below.
                        indexHash.put(indexKey, new Double(user_updates));

                        Double prevUpdates_usage = ((Double) prevIndexHash.get(indexKey));
                        ArrayList val = new ArrayList();

                        // if the index inserted newly then it will not have the previous
                        // update number in that case we will not calculate the delta value
                        // from next run on wards we will be able to get previous updation count
                        if (prevUpdates_usage == null) {
                            // A first sighting only records the count in indexHash, so an index is
                            // reported no earlier than the second run in which it appears.
                            continue;
                        }

                        double pValue = prevUpdates_usage.doubleValue();
                        double cValue = Double.parseDouble(user_updates);

                        // An index counts as unused-but-updated only when its update count changed
                        // since the previous run; an unchanged count leaves val empty and the row
                        // is skipped below.
                        if (pValue != cValue) {

                            double valued = ((cValue) - (pValue));

                            // The reported value is the absolute change, e.g. 40 updates before
                            // and 15 now gives 25.
                            if (valued < 0.0) {
                                valued = -valued;
                            }

                            // Ten fields in fixed order; the delta must stay the tenth and last
                            // because the sorter uses column 10 and the summary loop treats the
                            // last element as a Double.
                            val.add(database_id);
                            val.add(Index_id);
                            val.add(IndexName);
                            val.add(Table_id);
                            val.add(TableName);
                            val.add(IndexType);
                            val.add(user_seeks);
                            val.add(user_scans);
                            val.add(user_lookups);
                            val.add(new Double(valued));
                        }

                        // Per-database count of indexes whose update count changed, kept in step
                        // with the row lists in userUpdatesHash.
                        if (dbNameMeasurementHashtable.containsKey(database_name)) {

                            if (val != null && val.size() > 0) {
                                double valued = (Double.valueOf(dbNameMeasurementHashtable.get(database_name) + "")).doubleValue();
                                dbNameMeasurementHashtable.put(database_name, new Double(valued + 1));

                                ArrayList valArray = (ArrayList) userUpdatesHash.get(database_name);
                                valArray.add(val);

                                userUpdatesHash.put(database_name, valArray);
                            }
                        } else {

                            if (val != null && val.size() > 0) {
                                dbNameMeasurementHashtable.put(database_name, new Double(1));
                                ArrayList UnUsedIdxInfo = new ArrayList();
                                UnUsedIdxInfo.add(val);
                                userUpdatesHash.put(database_name, UnUsedIdxInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
                } finally {
                    closeRs(rs);
                    closeStmt(stmt);
                    closeConn(conn);
                }
            }

            // Assigning the current values to previous values
            prevIndexHash = (Hashtable) indexHash.clone();

            System.out.println(entity + ":userUpdatesHash::" + userUpdatesHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance + "::" + new Date());

            if (userUpdatesHash != null && userUpdatesHash.size() > 0) {

                try {

                    Enumeration enumParam = userUpdatesHash.keys();

                    while (enumParam.hasMoreElements()) {

                        String dbName = (String) enumParam.nextElement();

                        ArrayList valArray = (ArrayList) userUpdatesHash.get(dbName);

                        if (valArray != null && valArray.size() > 0) {

                            // Sort the ArrayList Of ArrayList by the user updates delta, descending
                            EgSorter egSrter = new EgSorter(valArray, 10);
                            // Sorts the rows by the tenth field, the update delta, largest first.
                            ArrayList sortedArray = (ArrayList) egSrter.sort(10, "Double", "desc");

                            if (sortedArray != null && sortedArray.size() > 0) {

                                ArrayList summaryList = new ArrayList();

                                for (int jj = 0; jj < sortedArray.size(); jj++) {

                                    ArrayList list = (ArrayList) sortedArray.get(jj);

                                    StringBuffer sb = new StringBuffer();
                                    String finalSummaryStr = "";

                                    for (int pp = 0; pp < list.size(); pp++) {

                                        // Every field but the last is a String and is followed by
                                        // fieldSep; the last field is the Double delta and gets no
                                        // trailing separator.
                                        if (pp == (list.size() - 1)) {
                                            double pValue = ((Double) list.get(pp)).doubleValue();
                                            sb.append(pValue + "");
                                        } else {
                                            sb.append((String) list.get(pp));
                                            sb.append(fieldSep); // adding the field separator with the sub fields
                                        }
                                    }

                                    summaryList.add(sb.toString());
                                }

                                // Entries are only added or replaced here, never removed; freeTest
                                // is what clears them between runs.
                                azureUnUsedIdxHash.put(dbName, summaryList);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            System.out.println(entity + ":indexHash::" + indexHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance + "::" + new Date());
            System.out.println(entity + ":azureUnUsedIdxHash::" + azureUnUsedIdxHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance + "::" + new Date());
            System.out.println(entity + ":dbNameMeasurementHashtable::" + dbNameMeasurementHashtable + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance + "::" + new Date());

            // Arraylist to store the SQL Azure unused index count per database
            ArrayList measureList = null;

            double sumUnUsedIdx = 0;

            // Every database in dbList gets a measure, with 0 where no changed index was found, so
            // a database with no hits still reports.
            if (dbNameMeasurementHashtable != null && dbNameMeasurementHashtable.size() > 0) {

                for (int ii = 0; ii < dbList.size(); ii++) {

                    measureList = new ArrayList();

                    // Get the database name from dbList
                    String dbName = (String) dbList.get(ii);

                    if (dbNameMeasurementHashtable.containsKey(dbName)) {

                        double unUsedIdxCount = ((Double) dbNameMeasurementHashtable.get(dbName)).doubleValue();
                        measureList.add(new Double(unUsedIdxCount));
                        sumUnUsedIdx += unUsedIdxCount;

                        // In debug mode the per-database measures are only printed, but the
                        // Summary measure below is added even then.
                        if (!debug) {
                            // Calling addNewMeasure
                            addNewMeasure(dbName, measureList);
                        }
                    } // End of if (dbNameMeasurementHashtable.containsKey(dbName))
                    else {

                        measureList.add(new Double(0));

                        if (!debug) {
                            // Calling addNewMeasure
                            addNewMeasure(dbName, measureList);
                        }
                    }

                    System.out.println(entity + " dbName :" + dbName + " :measureList::" + measureList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance + "::" + new Date());
                }

            } // End of if(dbNameMeasurementHashtable != null && dbNameMeasurementHashtable.size() > 0)
            else {

                for (int ii = 0; ii < dbList.size(); ii++) {

                    // Get the database name from dbList
                    String dbName = (String) dbList.get(ii);

                    // Arraylist to store the SQL Azure unused index count per database
                    measureList = new ArrayList();

                    measureList.add(new Double(0));

                    // Calling addNewMeasure
                    if (!debug) {
                        addNewMeasure(dbName, measureList);
                    }
                }
            }

            // Arraylist to store the Summary Details
            ArrayList summaryList = new ArrayList();
            // The summary is the sum of the per-database counts, e.g. 2 and 3 give 5.
            summaryList.add(new Double(sumUnUsedIdx));

            // Calling addNewMeasure
            addNewMeasure("Summary", summaryList);

            System.out.println(entity + "Summary" + " :summaryList::" + summaryList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance + "::" + new Date());

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
        }
    }

    
    /**************************************************************************************************
     * Function Name : freeTest
     * Type          : Core.
     * Task          : Reset the unused index details.
     **************************************************************************************************/
    public void freeTest() {

        // Drops the detail rows after each run so that the _DD class never reads stale rows from
        // an earlier run.
        azureUnUsedIdxHash = new Hashtable();
    }

    
    /**************************************************************************************************
     * Function Name : main
     * Type          : Core.
     * Task          : main function.
     * Inputs        : args String[] of input parameters.
     **************************************************************************************************/
    public static void main(String[] args) {

        SqlAzuUnUsdIdxTest obj = new SqlAzuUnUsdIdxTest(args);
        // Debug run: it prints the results and adds no per-database measures.
        obj.debugComputeMeasures(new Hashtable(), true);
    }
}
