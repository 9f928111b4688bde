/*
 * Queries the database's M_TABLES view twice per run. The first query finds tables above a size
 * threshold in GB, the second finds tables with more records than a record threshold, and both
 * sets of hits are grouped under a key built from the table type plus " Store". The constructor
 * reads the two thresholds and a per-key detail row limit from test parameters. computeMeasures
 * reports, per key, how many tables matched and the largest value found, and adds a Summary
 * measure. It also rebuilds the public maps maxTableSizeHash and maxRecordHash with
 * separator-joined detail rows, which the companion detail class reads after a run.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaLrgTabSzTest extends GenericTest {
    private String             userName = "";
    private String             password = "";
    /**
     * Holds the lower-cased, trimmed first entry of the host details list, set once a lookup
     * succeeds.
     */
    private String             hostNameToFilter = "";
    /**
     * Stays true until a host details lookup succeeds, so a failed lookup is retried on the next
     * run and a successful one is never repeated.
     */
    private boolean            checkHostName = true;
    private Hashtable          prevLockTypeHash = new Hashtable();
    private static final double DEFAULT_MINUS_FIVE = -5.0;
    private static final double DEFAULT_ZERO = 0.0;
    private boolean            isFirstTime = true;
    private String             prevStartTime = "";

    /**
     * Shared by every instance; the first constructor that finds it empty loads it from
     * EgTesterInfo, and it joins the fields of each detail row.
     */
    private static       String fieldSep   = new String("");
    /**
     * Lock object that guards the one-time load of fieldSep.
     */
    private static       String syncLock   = new String("x");
    /**
     * Maps each store key to the separator-joined rows of tables over the size threshold, at most
     * recordsCount of them; each run replaces it with a new table, and TableCount_dd in the detail
     * class reads it.
     */
    public Hashtable maxTableSizeHash = new Hashtable();
    /**
     * Same as maxTableSizeHash, but filled from the record count query and read by RecordCount_dd.
     */
    public Hashtable maxRecordHash = new Hashtable();

    /**
     * Constant TO convert Bytes TO GB.
     */
    private static final double BYTES_TO_GB = 1073741824;

    /**
     * Table size threshold in GB
     */
    private double maximumTableSize = DEFAULT_ZERO;
    /**
     * Record count a table must exceed to be reported.
     */
    private double maxRecordCount = DEFAULT_ZERO;
    /**
     * Upper bound on detail rows kept per store key; the loops stop only when the index equals it
     * exactly, so 10 keeps indexes 0 to 9, 0 keeps none, and a negative or fractional value keeps
     * every row.
     */
    private double recordsCount = DEFAULT_ZERO;


    /**
     *
     * @param stArg
     *
     */
    public HanaLrgTabSzTest(String[] stArg) {
        super(stArg);
        setMeasureCount(measureCount);

        userName       = getValueForParam("user");
        password       = getValueForParam("password");

        // A missing value, or NULL or none in any case, means no credential and becomes empty.
        if ((userName == null) || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }

        if ((password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }

        //Reading the parameters from gui
        String maxRecordCntStr = getValueForParam("record_limit");
        // A missing, NULL, none or blank limit falls back to 10000, while text that fails to parse
        // gives 0, so every table with a positive record count then matches.
        if ((maxRecordCntStr == null) || maxRecordCntStr.equalsIgnoreCase("NULL") || maxRecordCntStr.equalsIgnoreCase("none") || (maxRecordCntStr.trim().length() == 0))
        {
            maxRecordCount = 10000;
        }
        else
        {
            try
            {
                maxRecordCount = Double.parseDouble(maxRecordCntStr);
            }
            catch (Exception e)
            {
              maxRecordCount = DEFAULT_ZERO;
            }

        }
        String maxTableSizeStr = getValueForParam("table_size(GB)");
        // A missing or blank size falls back to 1 GB, while an unparsable one gives 0, so every
        // table with a positive TABLE_SIZE then matches.
        if((maxTableSizeStr == null) || maxTableSizeStr.equalsIgnoreCase("NULL") || maxTableSizeStr.equalsIgnoreCase("none") || (maxTableSizeStr.trim().length() == 0))
        {
            maximumTableSize = 1;
        }
        else
        {
            try
            {
                maximumTableSize = Double.parseDouble(maxTableSizeStr);
            }
            catch (Exception e)
            {
                maximumTableSize = DEFAULT_ZERO;
            }
        }
        String recordsCountStr = getValueForParam("dd_row_count");
        // Unlike the two checks above, this one tests the untrimmed length, so a value of only
        // spaces reaches parseDouble, fails, and gives 0, which keeps no detail rows.
        if((recordsCountStr == null) || recordsCountStr.equalsIgnoreCase("NULL") || recordsCountStr.equalsIgnoreCase("none") || (recordsCountStr.length() == 0))
        {
            recordsCount = 10;
        }
        else
        {
            try
            {
                recordsCount = Double.parseDouble(recordsCountStr);
            }
            catch (Exception e)
            {
                recordsCount = DEFAULT_ZERO;
            }
        }

        //getting Field Seperator 1
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                // Checked again inside the lock so only the first of several constructors running
                // at once loads the separator.
                if (fieldSep.length() == 0) {
                    EgTesterInfo tInfo = new EgTesterInfo("agent");
                    fieldSep = tInfo.getDDSeparator1();
                }
            }
        }
        needAgentlessDD = true;  //Request watcher to process the results locally
    }

    /**
     * It collects all the measure values
     * @param hash
     *
     */
    @Override
    public void computeMeasures(Hashtable hash) {
        // Declared at method scope so the finally block can close whatever was opened, whichever
        // path leaves the method.
        Connection        con       = null;
        Statement         stmt      = null;
        ResultSet         rs        = null;
        String            query     = "";

        if (checkHostName) {
            // Runs only until the host details are found, then checkHostName turns false and this
            // lookup is skipped on later runs.
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
            String hanaDetails = reportingName + ":"+ targetHost + ":" + portNo;
            ArrayList hanaDbDetailsList = ConnectionManager.getHanaDbDetails(hanaDetails);

            // Returning here leaves maxTableSizeHash and maxRecordHash as the previous run left
            // them, since they are replaced only further down.
            if ((hanaDbDetailsList == null) || (hanaDbDetailsList.size() <= 0)) {
                logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

                return;
            }

            hostNameToFilter = (String) hanaDbDetailsList.get(0);

            hostNameToFilter = hostNameToFilter.toLowerCase().trim();
            checkHostName    = false;
        }

        System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

        System.out.println(entity + " maximumTableSize in GB :" + maximumTableSize);
        // Replacing the maps, rather than clearing them, means a reader still holding the old
        // reference keeps the old rows; from here on, an early return leaves both maps empty.
        maxRecordHash = new Hashtable();
        maxTableSizeHash = new Hashtable();
        // With the default of 1 GB this is 1073741824.0, which Java concatenates into the query as
        // 1.073741824E9.
        double maxTableSize = maximumTableSize * BYTES_TO_GB;
        System.out.println(entity + " tableSizeInBytes :" + maxTableSize);
        query =
            "SELECT SCHEMA_NAME, TABLE_NAME, RECORD_COUNT, TABLE_SIZE, TABLE_TYPE FROM M_TABLES WHERE TABLE_SIZE > "+maxTableSize+" order by TABLE_SIZE desc";
        System.out.println(entity + " query :" + query+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        maxTableSizeHash = new Hashtable();
        con = null;
        rs = null;
        stmt = null;
        String schemaName = "";
        String tableName = "";
        String lctSchemaName = "";
        String lctTableName = "";
        double actualRecordCount = 0;
        double diskSize = 0;
        String tableType = "";

        // Maps store key to rows of tables above the size limit; on each matching row the whole
        // list is put again under its key, so a key always points at its full list.
        Hashtable outerHashtable = new Hashtable();
        ArrayList rowValues = new ArrayList();
        ArrayList columnValues = new ArrayList();
        boolean isQueryResultGot = false;

        try {

            // Aquire the connection
            con =
                ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);

            // A null connection ends the run with both detail maps already empty and no measures
            // added.
            if (con == null) {
                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

                return;
            }
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                logToErrorFile(
                    "ERROR:", entity + " Failed to Create Statement targetHost :"+targetHost+ " reportingName :"+ reportingName+" Port :"+portNo, e.toString());
                // Closing here and again in finally relies on the close helpers ignoring nulls and
                // exceptions.
                closeSt(stmt);
                closeConn(con);
                e.printStackTrace();
                return;
            }

            // Results are ordered by TABLE_SIZE descending, so the first row under each key is the
            // largest table.
            rs = stmt.executeQuery(query);
            
            String prevSchemaName = "";
            String prevTableName = "";
            double prevRecordCount = 0;
            double prevDiskSize = 0;
            String prevTableType = "";
            
            while (rs.next()) {

                schemaName = rs.getString(1);
                tableName = rs.getString(2);
                actualRecordCount = rs.getDouble(3);
                diskSize = rs.getDouble(4);
                tableType = rs.getString(5);
                // Rows without a table type cannot form a store key and are skipped; types other
                // than ROW or COLUMN pass this check but are not stored.
                if (tableType == null || tableType.trim().length() == 0) {
                    continue;
                }
                // TABLE_SIZE arrives in bytes; for example 2147483648 becomes 2.0 GB.
                diskSize = diskSize / BYTES_TO_GB;
                lctSchemaName = getDDValue(schemaName);
                lctTableName = getDDValue(tableName);
                
                if(tableType.equalsIgnoreCase("ROW"))
                {
                	// Each row is [schema, table, record count, size in GB], the layout both
                	// aggregation loops below read by position.
                	ArrayList lctRowValue = new ArrayList();
                	lctRowValue.add(new String(lctSchemaName));
                    lctRowValue.add(new String(lctTableName));
                    lctRowValue.add(new Double(actualRecordCount));
                    lctRowValue.add(new Double(diskSize));
                    rowValues.add(lctRowValue);
                    outerHashtable.put(tableType + " Store", rowValues);
                }
                else if(tableType.equalsIgnoreCase("COLUMN"))
                {
                	ArrayList lctRowValue = new ArrayList();
                	lctRowValue.add(new String(lctSchemaName));
                    lctRowValue.add(new String(lctTableName));
                    lctRowValue.add(new Double(actualRecordCount));
                    lctRowValue.add(new Double(diskSize));
                    columnValues.add(lctRowValue);
                    outerHashtable.put(tableType + " Store", columnValues);
                }
                isQueryResultGot = true;

            } 
            System.out.println(entity + " isQueryResultGot :" + isQueryResultGot+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            System.out.println(entity + " tableSizeHash :" + outerHashtable+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            // The first result set is closed before the same statement runs the second query.
            closeRs(rs);

            // Same columns, but filtered on the record limit and ordered by RECORD_COUNT
            // descending, so the first row of each key has the most records; the limit is
            // concatenated in Double form, for example 10000.0.
            String selectQuery = "SELECT SCHEMA_NAME, TABLE_NAME, RECORD_COUNT, TABLE_SIZE, TABLE_TYPE FROM M_TABLES where record_count > " + maxRecordCount + " order by RECORD_COUNT desc";
            System.out.println(entity + " record  selectQuery :" + selectQuery+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            Hashtable rowHash = new Hashtable();
            ArrayList rowValues1 = new ArrayList();
            ArrayList columnValues1 = new ArrayList();
            rs = stmt.executeQuery(selectQuery);
            String schema_Name = "";
            String table_Name = "";
            String lctSchema_Name = "";
            String lctTable_Name = "";
            double recordCount = 0;
            double disk_Size = 0;
            String table_Type = "";

            while (rs.next()) {

                schema_Name = rs.getString(1);
                table_Name = rs.getString(2);
                recordCount = rs.getDouble(3);
                disk_Size = rs.getDouble(4);
                table_Type = rs.getString(5);
                if (table_Type == null || table_Type.trim().length() == 0) {
                    continue;
                }
                disk_Size = disk_Size / BYTES_TO_GB;
                lctSchema_Name = getDDValue(schema_Name);
                lctTable_Name = getDDValue(table_Name);
                if(table_Type.equalsIgnoreCase("ROW")){
                	ArrayList lctRowValues = new ArrayList();
                	lctRowValues.add(new String(lctSchema_Name));
                	lctRowValues.add(new String(lctTable_Name));
                	lctRowValues.add(new Double(recordCount));
                	lctRowValues.add(new Double(disk_Size));
                	rowValues1.add(lctRowValues);
                	rowHash.put(table_Type + " Store", rowValues1);
                }
                else if (table_Type.equalsIgnoreCase("COLUMN")) {
                	ArrayList lctRowValues = new ArrayList();
                	lctRowValues.add(new String(lctSchema_Name));
                	lctRowValues.add(new String(lctTable_Name));
                	lctRowValues.add(new Double(recordCount));
                	lctRowValues.add(new Double(disk_Size));
                	columnValues1.add(lctRowValues);
                	rowHash.put(table_Type + " Store", columnValues1);
                }
            }
            // All rows are read at this point, so the connection is released before aggregation;
            // the second close calls in finally have no effect on JDBC objects already closed.
            closeRs(rs);
            closeSt(stmt);
            closeConn(con);
            System.out.println(entity + " recordCountHash :" + rowHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            // Maps store key to [number of tables over the record limit, record count of the
            // largest one]; the size loop below later extends these same list objects.
            Hashtable resultHash = new Hashtable();
            if ((rowHash != null) && (rowHash.size() > 0)) {
                double actualSize = 0;
                Enumeration enu = rowHash.keys();

                while (enu.hasMoreElements()) {
                	ArrayList finalTableList = new ArrayList();
                    String tableKey = (String) enu.nextElement();

                    if ((tableKey == null) || (tableKey.trim().length() == 0)) {
                        continue;
                    }

                    ArrayList tableList = (ArrayList) rowHash.get(tableKey);
                    if ((tableList == null) || (tableList.size() == 0)) {
                        continue;
                    }

                    // listCount is the full number of matching tables, counted before the
                    // recordsCount cut below, so it can exceed the number of detail rows kept.
                    int listCount = tableList.size();
                    for (int i = 0; i < tableList.size(); i++)
                    {
                    	ArrayList rowList = (ArrayList)tableList.get(i);
                    	if((rowList == null) || (rowList.size() == 0)) {
                            continue;
                        }
                    	String ddSchemaName = (String) rowList.get(0);
                    	String ddTableName = (String) rowList.get(1);
                    	double ddRecordCount = getDoubleVal((Double) rowList.get(2));
                    	double ddRecordSize = getDoubleVal((Double) rowList.get(3));
                    	
                    	// Rows are sorted by record count descending, so index 0 holds the key's
                    	// largest record count.
                    	if(i ==0){
                    		actualSize = ddRecordCount;
                    	}
                    	// Worked case: with recordsCount 10 and 25 rows, indexes 0 to 9 become
                    	// detail rows and the loop breaks at 10, while listCount stays 25.
                    	if(i != recordsCount)
                    	{
                    		// Counts and sizes are joined as doubles, so a row carries values such
                    		// as 12345.0 and 2.0, with fieldSep between fields.
                    		String rowEntry = ddSchemaName + fieldSep + ddTableName + fieldSep + ddRecordCount + fieldSep + ddRecordSize;
                    		finalTableList.add(new String(rowEntry));
                    		// The key is put only once a row is kept, so with recordsCount 0 the
                    		// key never enters maxRecordHash.
                    		maxRecordHash.put(tableKey,finalTableList);
                    	}
                    	else
                    	{
                    		break;
                    	}
                    }

                    
                    ArrayList arrList = new ArrayList();
                    arrList.add(new Double(listCount));
                    arrList.add(new Double(actualSize));
                    resultHash.put(tableKey, arrList);
                }

            }
            System.out.println(entity + " maxRecordHash :" + maxRecordHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
            System.out.println(entity + " measureHash :" + resultHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
       

            double totalRows = DEFAULT_ZERO;
            double totalSize = DEFAULT_ZERO;
            // The size branch runs whenever any table passed the size query; the record-only
            // branch below runs only when none did.
            if ((outerHashtable != null) && (outerHashtable.size() > 0)) {
                double actualSize = 0;
                Enumeration enu = outerHashtable.keys();
                double ddRecordSize = 0;
                String ddTableName = "";
                String ddSchemaName ="";
                double ddRecordCount = 0;
                
                while (enu.hasMoreElements()) {
                	ArrayList finalTableList = new ArrayList();
                    String tableKey = (String) enu.nextElement();

                    if ((tableKey == null) || (tableKey.trim().length() == 0)) {
                        continue;
                    }

                    ArrayList tableList = (ArrayList) outerHashtable.get(tableKey);
                    if ((tableList == null) || (tableList.size() == 0)) {
                        continue;
                    }

                    int listCount = tableList.size();
                    for (int i = 0; i < tableList.size(); i++)
                    {
                    	ArrayList rowList = (ArrayList)tableList.get(i);
                    	if((rowList == null) || (rowList.size() == 0)) {
                            continue;
                        }
                    	ddSchemaName = (String) rowList.get(0);
                    	ddTableName = (String) rowList.get(1);
                    	ddRecordCount = getDoubleVal((Double) rowList.get(2));
                    	ddRecordSize = getDoubleVal((Double) rowList.get(3));
                    	
                    	if(i ==0){
                    		// Rows are sorted by size descending, so index 0 gives the key's
                    		// largest size in GB.
                    		actualSize = ddRecordSize;
                    	
                    	}
                    	if(i != recordsCount)
                    	{
                    		String rowEntry = ddSchemaName + fieldSep + ddTableName + fieldSep + ddRecordCount + fieldSep + ddRecordSize;
                    		finalTableList.add(new String(rowEntry));
                    		maxTableSizeHash.put(tableKey,finalTableList);
                    	}
                    	else
                    	{
                    		break;
                    	}
                    	
                    }
                    
                    // If the key also came back from the record query, its list becomes [record
                    // table count, largest record count, size table count, largest size in GB];
                    // otherwise the two record slots hold -5. For example, 3 record matches topped
                    // by 50000 rows and 2 size matches topped by 4.5 GB give [3, 50000, 2, 4.5].
                    ArrayList measureList = (ArrayList) resultHash.get(tableKey);
                    if ((measureList == null) || (measureList.size() == 0)) {
                        measureList = new ArrayList();
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(listCount));
                        measureList.add(new Double(actualSize));
                    } else {
                        measureList.add(new Double(listCount));
                        measureList.add(new Double(actualSize));
                    }
                    System.out.println(entity + " Reported by Table Size :" + tableKey + " measureList :" + measureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                    addNewMeasure(tableKey, measureList);
                    // totalSize adds up table counts across keys, not GB; for example 2 ROW and 5
                    // COLUMN matches give 7.
                    totalSize = totalSize + listCount;
                }
            } else if ((resultHash != null) && (resultHash.size() > 0)) {

                Enumeration enu = resultHash.keys();

                while (enu.hasMoreElements()) {
                    String                  tableKey      = (String) enu.nextElement();
                    ArrayList arrList = (ArrayList) resultHash.get(tableKey);
                    if ((arrList != null) && (arrList.size() > 0)) {
                    	 // No table passed the size query on this path, so the two size slots
                    	 // after the record count and maximum are filled with -5.
                    	 arrList.add(new Double(-5));
                    	 arrList.add(new Double(-5));
                    	System.out.println(
                                entity + "  Reported by Table Records :" + tableKey + " measureList :" + arrList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                    	addNewMeasure(tableKey, arrList);
                    	// totalRows adds up the number of tables over the record limit across
                    	// keys.
                    	totalRows = totalRows + getDoubleVal((Double) arrList.get(0));
                                               
                    }
                }
            }
            // Built as [totalRows, -5, totalSize, -5]; because the two branches above exclude each
            // other, at most one of the totals is non-zero.
            ArrayList summaryList = new ArrayList();
            summaryList.add(new Double(totalRows));
            summaryList.add(new Double(-5));
            summaryList.add(new Double(totalSize));
            summaryList.add(new Double(-5));
            System.out.println(
                entity + "  Summary :" + " measureList :" + summaryList+" targetHost :"+targetHost+" portNo :"+portNo);
            addNewMeasure("Summary", summaryList);
        } catch (Exception e) {
            // Any failure after the connection opens is logged here, and the detail maps keep
            // whatever rows were filled before it.
            logToErrorFile("ERROR :", entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
            e.printStackTrace();
        } finally {
            try {
                // Runs on every exit after the try starts, including the early returns, closing
                // any JDBC object that is still open.
                closeRs(rs);
                closeSt(stmt);
                closeConn(con);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //----------------------------------------------------------------------------------
    // Free all resources held in the member data structures initialized in this class.
    //----------------------------------------------------------------------------------
    @Override
    public void freeTest() {
    	// Replaces both detail maps with empty ones, so detail readers called afterwards find no
    	// rows.
    	maxRecordHash = new Hashtable();
        maxTableSizeHash = new Hashtable();
    }    
    
    //----------------------------------------------------------------------------------
    /**
     * Sort a list of dataStrut objects based on a specified attribute.
     */
    private ArrayList getSortedList(ArrayList dataList) {
        // Null or empty input gives a new empty list; otherwise the rows go to EgSorter with
        // column number 4, type "Double" and order "desc", and its result is returned as an
        // ArrayList.
        ArrayList sortedList = new ArrayList();
        int       sortColNo  = 4;

        if ((dataList != null) && (dataList.size() > 0)) {
            EgSorter sorter = new EgSorter(dataList, sortColNo);

            sortedList = (ArrayList) sorter.sort(sortColNo, "Double", "desc");
        }

        return sortedList;
    }

    //This will close the ResultSet

    private void closeRs(ResultSet rs) {
        // Exceptions from close are swallowed, so cleanup can call all three helpers in turn, even
        // on objects already closed or never opened.
        try {
            if (rs != null) {
                rs.close();
            }

            rs = null;
        } catch (Exception e) {
        }
    }

    //This will close the Statement
    private void closeSt(Statement stmt) {
        // Ignores null and any close failure, like closeRs.
        try {
            if (stmt != null) {
                stmt.close();
            }

            stmt = null;
        } catch (Exception e) {
        }
    }

    //This will close the connection

    private void closeConn(Connection con) {
        // Ignores null and any close failure, like closeRs.
        try {
            if (con != null) {
                con.close();
            }

            con = null;
        } catch (Exception e) {
        }
    }

    
    //This will get the Display Name
       private String getDDValue(String instrValue) {
           // Null or whitespace-only names become "-", so a detail row never holds an empty field;
           // other names are trimmed.
           String lctValue = "-";

           if ((instrValue == null) || (instrValue.trim().length() == 0)) {
               lctValue = "-";
           } else {
               lctValue = instrValue.trim();
              
           }

           return lctValue;
       }
       
       /*
        * Return parameter double value in case it is not a null
        */
       public double getDoubleVal(Double intstrDoubleValue) {
           // A null Double counts as 0.
           double lctValue = 0;

           if (intstrDoubleValue != null) {
               lctValue = intstrDoubleValue.doubleValue();
           }

           return lctValue;

       }
       
    /**
     * @param args
     *
     */
    public static void main(String[] args) {
        // Runs the test on its own with command-line arguments, calling computeMeasures every 3
        // seconds until the process is stopped; an interrupted sleep is ignored.
        HanaLrgTabSzTest  hadb = new HanaLrgTabSzTest(args);
        int      count = 0;

        while (true) {
            count++;

            try {
                Thread.sleep(3000);
            } catch (Exception e) {}

            Hashtable ht = new Hashtable();

            hadb.computeMeasures(ht);
        }
    }
}
