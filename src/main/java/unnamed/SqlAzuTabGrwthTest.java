/*
 * Tracks, for each database in dbList, the user tables whose used space in MB is above a set
 * threshold, and measures how much they grew between polls. Each poll stores table sizes per
 * database and compares them with those kept in prevHashTable from the previous poll. A table's
 * growth is its positive size increase, and its growth rate is that increase as a percentage of
 * the database's total increase. Two sorted lists of delimited lines, by size and by growth, go
 * into the public tables tabSizeDDHash and tabGrwthDDHash. Three measures are sent per database,
 * with zeros for any database that has no comparison, and prevHashTable is replaced at the end of
 * each poll.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SqlAzuTabGrwthTest extends AzureBase {
    ArrayList dbList = null;
    boolean isFirstTime = true;

    /**
     * Shared by all instances, and filled once from EgTesterInfo under the sync0 lock the first
     * time a constructor runs.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
   private boolean checkSqlAzureVersion= true;
   private int msgLogCounter=0;
   private boolean isValidSqlAzureVersion = false;
   /**
    * Maps each database name to its table-name-to-used-MB table from the last poll that got that
    * far. It is empty until the first poll ends, so the first poll sends only zeros.
    */
   private Hashtable prevHashTable = new Hashtable();
    /**
     * Maps each database name to its growth lines. SqlAzuTabGrwthTest_DD reads it by database
     * name.
     */
    public Hashtable tabGrwthDDHash = new Hashtable();
    public Hashtable tabSizeDDHash = new Hashtable();
    /**
     * Caps how many lines each list in the two DD tables may hold.
     */
    private int ddRowCount = 0;
    /**
     * Holds MB despite the name. The default 1024.0 is 1 GB, and the parameter value in GB is
     * multiplied by 1024.
     */
    private double table_size_GB = 1024.0;

    public SqlAzuTabGrwthTest(String args[]) {
        super(args);
       setMeasureCount(measureCount);



        dbList = new ArrayList();
        // The database list is fixed when the object is built. Later polls use this same list.
        dbList = getDBList(isMultipleDB);

        //To get the param value from paramHash
        String tablesize = getValueForParam("table_size_GB");
        String rowDD = getValueForParam("dd_row_count");

        // Example: a parameter of "2" gives 2048 MB. A null value or "none" keeps 1024, and an
        // unparsable value resets it to 1024.
        if (tablesize != null && !tablesize.equalsIgnoreCase("none")) {
            try {
                table_size_GB = Double.parseDouble(tablesize);
                table_size_GB = table_size_GB * 1024;//GB converted to MB
            } catch (Exception exp) {
                table_size_GB = 1024.0;
            }
        }
        try {
            // A null or non-numeric dd_row_count makes parseInt throw, which gives the default of
            // 10 lines.
            ddRowCount = Integer.parseInt(rowDD);
        } catch (Exception exp) {
            ddRowCount = 10;
        }

        // This is double-checked: the outer test skips the lock once the separator is set, and the
        // inner test stops a second thread from loading it again.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo eg = new EgTesterInfo("agent");
                        fieldSep = eg.getDDSeparator1();
                }
            }
        }


        needAgentlessDD = true;
    }

    public void computeMeasures(Hashtable measures) {
        debugComputeMeasures(measures, false);
    }

    public void debugComputeMeasures(Hashtable measures, boolean doLog) {
        try {

            // This is the same version check as in the process test: the first database's version
            // must be at least 12.0, and the flag stays set once true.
            if (checkSqlAzureVersion) {

                if (dbList != null && dbList.size() > 0) {
                    String tempDb = (String) dbList.get(0);
                    ArrayList verList = new ArrayList();
                    verList = getSqlAzureVersion(tempDb, reportingName + ":" + targetHost + ":" + portNo);
                    if (verList != null && verList.size() > 0) {
                        double ver = ((Double) verList.get(0)).doubleValue();

                        if (ver >= 12.0) {
                            isValidSqlAzureVersion = true;
                        }
                        verList = null;
                    }
                }else{
                    logToErrorFile("Error  :", entity, "Failed to find the SQL Azure version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    return;
                }

            }

            if (!isValidSqlAzureVersion) {
                // Throttling trace: the message is logged on rejected calls 1, 5, 9 and so on,
                // because the counter resets to 0 only once it is above 3.
                if(msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO", entity + " will run SQL AZURE VERSION 12 and above only ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return ;

            }




            Connection con = null;
            Statement stmt = null;
            ResultSet rs = null;
            Hashtable dbHashList = new Hashtable();


            // Pages are 8 KB, so SUM(pages) * 8 / 1024 gives MB. Example: 256000 used pages gives
            // 2000 MB. Only tables with rows, not shipped with the server, and with used space
            // above the threshold are returned, largest row count first.
            String query =
                    "select * from (" +
                            "  SELECT "+
                            " t.NAME AS TableName, "+
                            " p.rows AS RowCounts, "+ //Number of Rows in the Table and Indexed View p.rows
                            " (SUM(a.total_pages) * 8)/(1024) AS TotalSpaceMB, "+  //Used and Unused pages taken together
                            " (SUM(a.used_pages) * 8)/(1024)  AS UsedSpaceMB, "+ //Only used pages
                            " ((SUM(a.total_pages) - SUM(a.used_pages)) * 8)/(1024) AS UnusedSpaceMB "+  //Total Num --minus of pages that are being used
                            " FROM "+
                            " sys.tables t INNER JOIN sys.indexes i "+
                            " ON t.OBJECT_ID = i.object_id "+
                            " INNER JOIN sys.partitions p "+
                            " ON i.object_id = p.OBJECT_ID "+
                            " AND i.index_id = p.index_id "+
                            " INNER JOIN sys.allocation_units a "+
                            " ON p.partition_id = a.container_id "+
                            " WHERE p.rows > 0 "+
                            " and t.is_ms_shipped = 0 "+
                            " and i.OBJECT_ID > 255 "+
                            " GROUP BY t.Name, p.Rows "+
                    " ) a "+
                    " where a.UsedSpaceMB > " + table_size_GB+
                            " order by RowCounts desc";

            //To get the dblist and also prepare the present Hashtable which will be used as previous Hashtable on next poll
            for (int i = 0; i < dbList.size(); i++) {

                try{
                    String dbName = (String) dbList.get(i);

                    //establish the conn
                    con = getSqlAzureConnection(dbName);

                    if (con == null) {
                        logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                        // On a failure the next database is tried. On the last database the method
                        // returns instead, so no measures, no zero fallback and no prevHashTable
                        // update happen for this poll.
                        if (i != dbList.size()-1){
                           continue;
                        }else{
                            return;
                        }

                    }

                    try {
                        stmt = con.createStatement();
                    } catch (Exception e) {
                        logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
                        // The statement and connection are closed before leaving this iteration.
                        // The finally block below closes them again.
                        closeStmt(stmt);
                        closeConn(con);
                        if (i != dbList.size()-1){
                            continue;
                        }else{
                            return;
                        }
                    }

                    Hashtable presentTableList = new Hashtable();
                    Double TableSize = new Double(0);
                    String tabName = "";
                    String tableName = "";
                    String rows = "";

                    //executing query
                    rs = stmt.executeQuery(query);
                    while (rs.next()) {

                        String tabNamevalue = rs.getString(1);

                        // A null, empty or "none" name is stored as "-".
                        tabNamevalue = getStringValue(tabNamevalue);

                        // Column 4 is UsedSpaceMB, so growth is measured on used pages only.
                        String tableSizeVal = rs.getString(4);


                        if(tableSizeVal==null || tableSizeVal.length() == 0 || tableSizeVal.equalsIgnoreCase("none")){
                            tableSizeVal = "0";
                        }


                        TableSize = new Double(getDoubleValue(tableSizeVal));

                        // Tables are keyed by name alone. A later row with the same name replaces
                        // the earlier one.
                        presentTableList.put(tabNamevalue, TableSize);
                    }

                    // A database whose query failed gets no entry here. The next poll then has no
                    // previous sizes for it, so it skips that database.
                    dbHashList.put(dbName, presentTableList);
                }catch(Exception ex){
                    ex.printStackTrace();
                    logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, ex.toString());
                }finally{
                    closeRs(rs);
                    closeStmt(stmt);
                    closeConn(con);
                }
            } // for loop ends

            Hashtable measureHash = new Hashtable();
            Hashtable dbGrowthHash = new Hashtable();
            ArrayList successfulDBList = new ArrayList();

            // On the first poll prevHashTable is empty, so this block is skipped and every
            // database gets the zero measures further down.
            if (dbHashList != null && dbHashList.size() > 0  && prevHashTable != null && prevHashTable.size() > 0){
                double dbGrowth;
                Enumeration enumDBKeys = dbHashList.keys();
                while (enumDBKeys.hasMoreElements()) {
                    String dbNameKey = (String) enumDBKeys.nextElement();
                    Hashtable presentSizeTableList = (Hashtable) dbHashList.get(dbNameKey);
                    Hashtable prevTableSizeList = (Hashtable) prevHashTable.get(dbNameKey);

                    // A database seen for the first time this poll has no baseline. It is skipped
                    // and falls back to zero measures.
                    if (prevTableSizeList == null || prevTableSizeList.size() == 0){
                        continue;
                    }


                    ArrayList tableInfoList;
                    dbGrowth = 0;
                    Enumeration enumTableKeys = presentSizeTableList.keys();
                    while (enumTableKeys.hasMoreElements()){

                        String tableNameKey = (String) enumTableKeys.nextElement();
                        double presentTablesizeInMB = ((Double) presentSizeTableList.get(tableNameKey)).doubleValue();
                        double tempTableDiff = 0;

                        // Tables that are new since the last poll are left out, so their first
                        // size is not counted as growth.
                        if (prevTableSizeList.containsKey(tableNameKey)) {

                            double prevSize = 0;
                            if (prevTableSizeList.containsKey(tableNameKey)) {
                                prevSize = ((Double) prevTableSizeList.get(tableNameKey)).doubleValue();
                            }

                            //To calculate tableSize Diff
                            if (presentTablesizeInMB > prevSize) {
                                tempTableDiff = presentTablesizeInMB - prevSize;
                            }

                            //To Convert Database Value into GB
                            double tabSize = presentTablesizeInMB / 1024;

                            //Find the Db Growth
                            dbGrowth = dbGrowth + tempTableDiff;



                            tableInfoList = new ArrayList();
                            tableInfoList.add(tableNameKey);
                            tableInfoList.add(new Double(tabSize));
                            tableInfoList.add(new Double(tempTableDiff));
                            // Each database's entry is a list of [name, size in GB, growth in MB]
                            // rows, created on the first qualifying table.
                            if (measureHash != null && measureHash.size() > 0) {
                                if (measureHash.containsKey(dbNameKey)) {
                                    ArrayList sizeTempList = (ArrayList) measureHash.get(dbNameKey);
                                    sizeTempList.add(tableInfoList);
                                    measureHash.put(dbNameKey, sizeTempList);
                                } else {
                                    ArrayList tempList = new ArrayList();
                                    tempList.add(tableInfoList);
                                    measureHash.put(dbNameKey, tempList);
                                }
                            } else {
                                ArrayList tempList = new ArrayList();
                                tempList.add(tableInfoList);
                                measureHash.put(dbNameKey, tempList);
                            }

                        }
                    }

                    // An entry is added even when no table qualified. Such a database has no
                    // measureHash entry, so it gets zero measures.
                    dbGrowthHash.put(dbNameKey, new Double(dbGrowth));

                }

                System.out.println(entity + " :measureHash::" + measureHash);
                System.out.println(entity + " :dbGrowthHash value::" + dbGrowthHash);

                Enumeration enumMsrKeys = measureHash.keys();
                while (enumMsrKeys.hasMoreElements()) {

                    String dbNameKey = (String) enumMsrKeys.nextElement();

                    ArrayList dbTableInfoList = (ArrayList) measureHash.get(dbNameKey);
                    double dbgowthmb = ((Double) dbGrowthHash.get(dbNameKey)).doubleValue();

                    System.out.println(entity + " :dbTableInfoList::" + dbTableInfoList);

                    // The percentage is added at index 3 of each row, in place.
                    ArrayList growthRateAddedList = calcGrowth(dbgowthmb, dbTableInfoList); //At this point we will have tableInfo. growth rate added

                    System.out.println(entity + " :growthRateAddedList::" + growthRateAddedList);
                    //SOrting List by TableSize
                    ArrayList sortedListTableSize = sortTablesBySizeGenDD(dbNameKey, growthRateAddedList);


                    //sort tables by growth and generate DD
                    ArrayList sortedListGrowth = sortTablesByGrowthGenDD(dbNameKey, growthRateAddedList);

                    double maxGrowthRate = 0;
                    double maxIncRate = 0;
                    double MaxExpectedIncGB=0;
                    //To get max value from sorted List
                    ArrayList tempList = (ArrayList) sortedListGrowth.get(0);
                    // Index 2 is the top table's growth in MB, and index 3 is its share of the
                    // database growth in percent.
                    maxGrowthRate = ((Double) tempList.get(2)).doubleValue();
                    maxIncRate = ((Double) tempList.get(3)).doubleValue();


                    // Counts the tables that had both a previous and a current size.
                    double sysSpace = (double) dbTableInfoList.size();

                    // send measures for each instance

                    ArrayList measureList = new ArrayList();

                    // The measure order is the table count, then the top growth in MB, then its
                    // percentage.
                    measureList.add(new Double(sysSpace));
                    measureList.add(new Double(maxGrowthRate));
                    measureList.add(new Double(maxIncRate));

                    addNewMeasure(dbNameKey, measureList);
                    successfulDBList.add(dbNameKey);
                    System.out.println(entity + " ::dbInfo:" + dbNameKey + " :measureList:" + measureList + " targetHost :"+targetHost+" reportingName :" +reportingName +" Port :"+portNo+" Instance : "+instance);

                }
            }



            // Any database without computed measures this poll gets three zeros, so every listed
            // database reports something.
            for (int i = 0; i < dbList.size(); i++) {
                String dbInfo = (String) dbList.get(i);
                if (!successfulDBList.contains(dbInfo)){
                    ArrayList listForAll = new ArrayList();
                    listForAll.add(new Double(0));
                    listForAll.add(new Double(0));
                    listForAll.add(new Double(0));
                    addNewMeasure(dbInfo, listForAll);
                }
            }

            // The nested tables are built fresh on each poll, so the clone keeps this poll's sizes
            // as the next baseline.
            prevHashTable = (Hashtable) dbHashList.clone();


        } catch (Exception ex) {
            ex.printStackTrace();

            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, ex.toString());

        }
    }
    /**
     * Growth rate for each table is calculated.
     * It is calculated by finding what percent of the database growth is the growth of the table.
     */
    private ArrayList calcGrowth(double dbGrowthMB, ArrayList tableInfoList) {
        for (int i = 0; i < tableInfoList.size(); i++) {
            ArrayList tabInfo = (ArrayList) tableInfoList.get(i);
            double currGrwth = ((Double) tabInfo.get(2)).doubleValue();   //Difference in MB

            double growth = 0;
            //To Find the Percentage Value
            if (dbGrowthMB > 0) {
                growth = (currGrwth / dbGrowthMB) * 100;  //Percent Value
            }

            tabInfo.add(new Double(growth));          //added at index 3

            tableInfoList.set(i, tabInfo);    //tableList updated with all details
        }

        return tableInfoList;
    }
    /**
     * List is sorted with growth rate as the key.
     * DD table is generated to send to server.
     */
    private ArrayList sortTablesByGrowthGenDD(String dbName, ArrayList rateAddedList) {       //tableName, tableSizeMB, growthMB, growth Rate

        EgSorter sorterEG = new EgSorter(rateAddedList, 4);
        ArrayList sortedList = (ArrayList) sorterEG.sort(4, "Double", "desc");
        ArrayList ddList = new ArrayList();

        System.out.println(entity + " :sortTablesByGrowthGenDD() sortedList::" + sortedList);

        for (int i = 0; i < sortedList.size(); i++) {
            // With ddRowCount 0 no lines are made. A negative value never equals i, so there is no
            // cap.
            if (i == ddRowCount) {
                break;
            }
            String info1 = "";
            String info2 = "";
            String info3 = "";
            String info4 = "";
            ArrayList tableInfo = (ArrayList) sortedList.get(i);
            double growth = ((Double) tableInfo.get(3)).doubleValue();
            if (growth <= 0) {
                break;
            }
            String tableName = (String) tableInfo.get(0);

            String tableSize = "" + removeExpAndRound(((Double) tableInfo.get(1)).doubleValue());
            String currGrwth = "" + removeExpAndRound(((Double) tableInfo.get(2)).doubleValue());

            String growthVal = "" + removeExpAndRound(growth);
            String maxInc = "";
            String line = tableName + fieldSep + "-" + fieldSep + currGrwth + fieldSep + growthVal; //fieldSep is used as delimiter

            ddList.add(line);
        }
        System.out.println(entity + " :dbName::" + dbName + " ::ddList" + ddList);
        // This replaces any earlier list for the same database. The DD class reads it from here.
        tabGrwthDDHash.put(dbName, ddList);
        return sortedList;
    }


    /**
     * List is sorted with size as the key.
     * DD table is generated to send to server.
     */
    private ArrayList sortTablesBySizeGenDD(String dbName, ArrayList rateAddedList) {       //tableName, tableSizeMB, growthMB, growth Rate

        EgSorter sorterEG = new EgSorter(rateAddedList, 4);
        ArrayList sortedList = (ArrayList) sorterEG.sort(2, "Double", "desc");
        ArrayList ddList = new ArrayList();

        System.out.println(entity + " :sortTablesBySizeGenDD sortedList::" + sortedList);
        for (int i = 0; i < sortedList.size(); i++) {
            if (i == ddRowCount) {
                break;
            }
            String info1 = "";
            String info2 = "";

            ArrayList tableInfo = (ArrayList) sortedList.get(i);
            String tableName = (String) tableInfo.get(0);
            // Index 1 is already in GB from the growth loop.
            String tableSize = "" + removeExpAndRound(((Double) tableInfo.get(1)).doubleValue());

            String growthVal = "-";
            String maxInc = "";


            String line = tableName + fieldSep + tableSize + fieldSep + growthVal + fieldSep + "-";

            ddList.add(line);
        }
        System.out.println(entity + " :dbName::" + dbName + " ::ddList" + ddList);
        tabSizeDDHash.put(dbName, ddList);
        return sortedList;
    }

    public void freeTest() {
        // Fresh empty tables mean a later DD read finds no lines until the next poll fills them.
        tabSizeDDHash = new Hashtable();
        tabGrwthDDHash = new Hashtable();
    }


    private String getStringValue(String tabNamevalue) {
        String result = "";
        if (tabNamevalue == null || tabNamevalue.length() == 0 || tabNamevalue.equalsIgnoreCase("none")) {
            tabNamevalue = "-".toString();
        }
        result = tabNamevalue;
        return result;
    }

    /**
     * DecimalFormat "#.####" writes at most four decimals and no exponent, using its default
     * half-even rounding. Example: 3.125 gives "3.125", 1234567.891234 gives "1234567.8912" and
     * 0.00001 gives "0". Any exception returns "0.0".
     */
    private static String removeExpAndRound(double number) {
        String retVal = "0.0";
        try {
            BigDecimal bd = new BigDecimal(number);
            double d = bd.doubleValue();
            DecimalFormat nf = new DecimalFormat("#.####");
            String str = nf.format(d).toString();
            return str;
        } catch (Exception e) {
            return retVal;
        }
    }
    public static void main(String s[]) {
        SqlAzuTabGrwthTest t = new SqlAzuTabGrwthTest(s);
        Hashtable measures = new Hashtable();

        // A single run is always a first poll, so only zero measures are sent and empty DD tables
        // are left.
        t.debugComputeMeasures(measures, true);
    }
}
