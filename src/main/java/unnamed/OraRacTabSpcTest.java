/*
 * Collects per-tablespace space usage from an Oracle database and reports it as measure lists, one
 * list per tablespace plus a summed "TOTAL" list. computeMeasures first reads recycle-bin sizes
 * per tablespace into a Hashtable, then runs a segment-size breakdown query, subtracts each
 * tablespace's recycle-bin size from its used size, and recomputes free size and percent before
 * calling addNewMeasure. prevInfoList carries the names reported in the latest pass, so that a
 * null connection or an exception can re-report each of them with -1 values. roundDouble,
 * totalSum, getDoubleValue and the close helpers support this flow; the constructor normalizes the
 * connection parameters it reads.
 */
package unnamed;

import com.eg.EgDbInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fields such as entity, targetHost, portNo, reportingName, measureCount and debug, and methods
 * such as addNewMeasure, logToErrorFile and getValueForParam, are not declared here and come from
 * GenericTest.
 */
public class OraRacTabSpcTest extends GenericTest {
    private static final String CLASS_NAME = "OraRacTabSpcTest";

    private String oraSid = "";
    private String userName = "";
    private String userPasswd = "";
    private String serviceName = "";
    /**
     * Stays true unless the "servicename" parameter is missing, empty, or the literal "null" or
     * "none"; it is passed with serviceName to getOraClstrConn.
     */
    private boolean service = true;

    /**
     * Reassigned to a new ArrayList before each fill, so a list handed to addNewMeasure is never
     * appended to again afterwards.
     */
    ArrayList measureList = null;

    /**
     * Holds the tablespace names (and "TOTAL") added in the current or latest pass; the failure
     * paths walk it to emit placeholder lists for the same names.
     */
    private ArrayList prevInfoList = new ArrayList();
    /**
     * Placeholder value written into every slot of a measure list when the data cannot be
     * collected.
     */
    private static final double DEFAULT_MINUS_ONE = -1.0;

    public OraRacTabSpcTest(String[] args) {
        super(args);

        setMeasureCount(measureCount);

        isDynamicInfoTest = true;

        oraSid = getValueForParam("orasid");
        // oracle db user name
        userName = getValueForParam("username");
        // "user" is read only when "username" is absent, so "username" wins when both are given.
        if (userName == null) {
            userName = getValueForParam("user");
        }
        // oracle db user password
        userPasswd = getValueForParam("password");

        serviceName = getValueForParam("servicename");

        // "sid" is the fallback key for the SID, in the same way as "user" for the user name.
        if (oraSid == null) {
            oraSid = getValueForParam("sid");
        }

        // The literal strings "null" and "none", a missing value and an empty value all become "";
        // "null".equalsIgnoreCase(userName) is false for a null userName, so testing it before the
        // null check cannot throw.
        if ("null".equalsIgnoreCase(userName) || "none".equalsIgnoreCase(userName) || userName == null || userName.length() == 0)
            userName = "";

        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)
            oraSid = "";

        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") ||
                userPasswd.length() == 0)
            userPasswd = "";

        // serviceName keeps its raw value, including "null" or "none"; only the service flag
        // records that it is unusable, and the log lines still print the raw text.
        if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) {
            service = false;
        }
   }

    @Override
    public void computeMeasures(Hashtable instanceHashTable) {
        // Builds a pivot of segment sizes in GB: the innermost select sums dba_segments bytes per
        // tablespace and segment type, rounded to 0.1 GB, and the usz layer spreads them into
        // seven type columns plus ETC for any other type. For the seven listed types, decode
        // returns '' (NULL in Oracle), which sum ignores. The msz side sums dba_data_files, and
        // GREATEST(maxbytes, bytes) makes the max size the larger of each file's growth limit and
        // current size. The outer join keeps tablespaces with no segments, and rollup adds a
        // grand-total row whose null name is decoded to 'TOTAL'. Result columns 1 to 13 are read
        // by position below.
        StringBuffer tableSpaceDBQueryBuffer = new StringBuffer(
                "select decode(msz.tablespace_name, '', 'TOTAL', msz.tablespace_name) tablespace_name,");
        tableSpaceDBQueryBuffer.append("sum(TABLEs) tablesize_GB,");
        tableSpaceDBQueryBuffer.append("sum(INDEXs) IndexSize_GB,");
        tableSpaceDBQueryBuffer.append("sum(TABLE_PART) tabpart_GB,");
        tableSpaceDBQueryBuffer.append("sum(INDEX_PART) indexpartition_GB,");
        tableSpaceDBQueryBuffer.append("sum(LOBSEG) lobsegment_GB,");
        tableSpaceDBQueryBuffer.append("sum(LOBIND) lobindex_GB,");
        tableSpaceDBQueryBuffer.append("sum(LOB_PART) lobpartition_GB,");
        tableSpaceDBQueryBuffer.append("sum(ETC) etc_GB,");
        tableSpaceDBQueryBuffer.append("sum(msz.sizem_GB) max_size_GB,");
        tableSpaceDBQueryBuffer.append("sum(SUM_GB) used_Size_GB,");
        tableSpaceDBQueryBuffer.append("sum(msz.sizem_GB - usz.sum_GB) free_Size_GB,");
        // decode on a zero max size returns 0 instead of dividing by zero; for a max of 50 and a
        // free size of 22.3 the value is 44.6.
        tableSpaceDBQueryBuffer.append("decode(sum(msz.sizem_GB),0,0,round(sum(msz.sizem_GB - usz.sum_GB) / sum(msz.sizem_GB) * 100,2)) Free_Size_PCT ");
        tableSpaceDBQueryBuffer.append(" from (select tablespace_name,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'TABLE', size_GB,0)) TABLEs,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'INDEX', size_GB,0)) INDEXs,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'TABLE PARTITION', size_GB,0)) TABLE_PART,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'INDEX PARTITION', size_GB,0)) INDEX_PART,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'LOBSEGMENT', size_GB,0)) LOBSEG,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'LOBINDEX', size_GB,0)) LOBIND,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'LOB PARTITION', size_GB,0)) LOB_PART,");
        tableSpaceDBQueryBuffer.append("sum(decode(segment_type, 'TABLE', '', 'INDEX', '', 'TABLE PARTITION', '', 'INDEX PARTITION', '', 'LOBSEGMENT', '', 'LOBINDEX', '', 'LOB PARTITION', '', size_GB,0)) ETC,");
        tableSpaceDBQueryBuffer.append("sum(size_GB) SUM_GB from (select tablespace_name,segment_type");
        tableSpaceDBQueryBuffer.append(",round(sum(bytes)/1024/1024/1024, 1) size_GB");
        tableSpaceDBQueryBuffer.append(" from dba_segments where tablespace_name not like 'PSAPUNDO%' group by tablespace_name, segment_type)");
        tableSpaceDBQueryBuffer.append(" group by tablespace_name) usz,");
        tableSpaceDBQueryBuffer.append("(select tablespace_name,round(sum(bytes)/1024/1024/1024, 1) size_GB,round(sum(GREATEST(maxbytes,bytes))/1024/1024/1024, 1) sizem_GB");
        tableSpaceDBQueryBuffer.append(" from dba_data_files where  tablespace_name not like 'PSAPUNDO%' group by tablespace_name) msz");
        tableSpaceDBQueryBuffer.append(" where  ");
        tableSpaceDBQueryBuffer.append("usz.tablespace_name(+) = msz.tablespace_name group by rollup(msz.tablespace_name) order by msz.tablespace_name");

        String tableSpaceDBQuery = tableSpaceDBQueryBuffer.toString();
        Connection conn = null;
        Statement oraStmt = null;
        ResultSet oraRs = null;


        // dba_recyclebin reports space in blocks, so the sum is multiplied by the tablespace block
        // size and divided by 1024 three times: 262144 blocks of 8192 bytes give 2.0 GB.
        String recyleBinQuery = "select b.tablespace_name, (space*block_size)/1024/1024/1024 size_in_GB from " +
                "(select ts_name, sum(space) space from dba_recyclebin  group by ts_name)a , " +
                "(select tablespace_name, block_size from dba_tablespaces ) b " +
                "where a.ts_name=b.tablespace_name";

        System.out.println(entity + ": recyleBinQuery:" + recyleBinQuery + ": targetHost:" + targetHost +
                " reportingName :" + reportingName + " Port :" +
                portNo + " SID :" + oraSid + " serviceName:" + serviceName);
        System.out.println(entity + ": tableSpaceQuery:" + tableSpaceDBQuery + ": targetHost:" + targetHost +
                " reportingName :" + reportingName + " Port :" +
                portNo + " SID :" + oraSid + " serviceName:" + serviceName);
        try {

            conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,service,serviceName, userName, userPasswd, debug);
            // With no connection, each name from the previous pass gets a list of measureCount
            // copies of -1. prevInfoList is left unchanged here, so repeated failures keep
            // re-reporting the same names, and nothing is added if no pass has succeeded yet.
            if (conn == null) {
                System.out.println("Connection is null ");
                logToErrorFile("Error :", entity, " Connection is null for " +
                        " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                for (int i = 0; i < prevInfoList.size(); i++) {
                    measureList = new ArrayList();
                    String prevInfoName = (String) prevInfoList.get(i);
                    for (int index = 0; index < measureCount; index++) {
                        measureList.add(new Double(DEFAULT_MINUS_ONE));
                    }
                    System.out.println("Adding MeasureList :" + measureList);
                    addNewMeasure(prevInfoName, measureList);
                }
                return;
            }
           // Cleared only after a connection is obtained, so from here on the list records just
           // the names reported in this pass.
           prevInfoList = new ArrayList();

            try {
                oraStmt = conn.createStatement();
            } catch (Exception stmt) {
                stmt.printStackTrace();
                logToErrorFile("Error :", entity + " Failed to Create " +
                        "Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName,
                        stmt.toString());
                closeConn(conn);
                return;
            }

            // Maps a tablespace name to its recycle-bin size in GB as a Double; the query groups
            // by ts_name, so each name appears once.
            Hashtable recycleBinTabSizeTable = new Hashtable();

          //  *** collecting recyclebin sizes per TS ****

            oraRs = oraStmt.executeQuery(recyleBinQuery);

            String tempID1 = "";
            String tempID2 = "";
            double recycleSize = 0.0;

            while (oraRs.next()) {
                tempID1 = oraRs.getString(1);
                // A null or unparsable size column becomes 0.0 through getDoubleValue.
                recycleSize = getDoubleValue(oraRs.getString(2));
                recycleBinTabSizeTable.put(tempID1, new Double(recycleSize));
            }

            // generating exact usedsize = usedsize - recyclebinsize

            System.out.println(entity + ": tableSpaceQuery:" + tableSpaceDBQuery + ": targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" +
                    portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            // Re-executing on the same Statement closes the recycle-bin ResultSet under JDBC
            // rules, so only this second result set is still open afterwards.
            oraRs = oraStmt.executeQuery(tableSpaceDBQuery);

            double exactUsedSize = 0.0;

            double tabSize = 0;
            double indSize = 0;
            double tabPartition = 0;
            double indPartition = 0;
            double lobSeg = 0;
            double loBind = 0;
            double lobPartition = 0;
            double tabOtherSize = 0;
            double tabSpcMaxSize = 0;
            double receivedUsedSize = 0;
            double freeSize = 0;
            double freePct = 0;
            double recycleBinTabSpcSize = 0;
            double totalTabSize = 0;
            double totalIndSize = 0;
            double totalPartTabSize = 0;
            double totalPartIndSize = 0;
            double totalLobSize = 0;
            double totalLobIndSize = 0;
            double totalPartLobSize = 0;
            double totalOtherTabSize = 0;
            double totalMaxSize = 0;
            double totalUsedSize = 0;
            double totalFreeSize = 0;
            double totalRecycleBinTabSpcSize = 0;
            double totalFreePct = 0;

            // Incremented for every fetched row, including the rollup row and rows skipped later,
            // so a TOTAL list is emitted whenever the query returns any row at all.
            int totCount = 0;

     //       ******** collecting tablespace data ******

            while (oraRs.next()) {
                measureList = new ArrayList();
                totCount++;

                // These values are reset for each row because only some branches assign them;
                // without this, one tablespace's recycle-bin size would carry into the next
                // tablespace's 13th measure.
                freePct = 0;
                freeSize = 0;
                exactUsedSize = 0;
                tabSpcMaxSize = 0;
                recycleBinTabSpcSize = 0;

//   generating usedsize for one TS

                String tabSpcName = oraRs.getString(1).trim();

                String stTabSize = oraRs.getString(2);
                String stIndSize = oraRs.getString(3);
                String stTabPartition = oraRs.getString(4);
                String stIndPartition = oraRs.getString(5);
                String stLobSeg = oraRs.getString(6);
                String stLoBind = oraRs.getString(7);
                String stLobPartition = oraRs.getString(8);
                String stTabOtherSize = oraRs.getString(9);
                String stTabSpcMaxSize = oraRs.getString(10);
                String stReceivedUsedSize = oraRs.getString(11);
                String stFreeSize = oraRs.getString(12);
                String stFreePct = oraRs.getString(13);

                // the rollup row is skipped; the total is computed below
                if (tabSpcName.equalsIgnoreCase("TOTAL")) {
                    continue;
                }
                // Null columns, such as the segment columns of a tablespace with no segments after
                // the outer join, become "-5". They parse to -5.0, which is reported as-is in that
                // tablespace's list, while totalSum leaves the totals unaffected.
                if (stTabSize == null || stTabSize.equalsIgnoreCase("null")) {
                    stTabSize = "-5";
                }
                if (stIndSize == null || stIndSize.equalsIgnoreCase("null")) {
                    stIndSize = "-5";
                }
                if (stTabPartition == null || stTabPartition.equalsIgnoreCase("null")) {
                    stTabPartition = "-5";
                }
                if (stIndPartition == null || stIndPartition.equalsIgnoreCase("null")) {
                    stIndPartition = "-5";
                }
                if (stLobSeg == null || stLobSeg.equalsIgnoreCase("null")) {
                    stLobSeg = "-5";
                }
                if (stLoBind == null || stLoBind.equalsIgnoreCase("null")) {
                    stLoBind = "-5";
                }
                if (stLobPartition == null || stLobPartition.equalsIgnoreCase("null")) {
                    stLobPartition = "-5";
                }
                if (stTabOtherSize == null || stTabOtherSize.equalsIgnoreCase("null")) {
                    stTabOtherSize = "-5";
                }
                if (stTabSpcMaxSize == null || stTabSpcMaxSize.equalsIgnoreCase("null")) {
                    stTabSpcMaxSize = "-5";
                }
                if (stReceivedUsedSize == null || stReceivedUsedSize.equalsIgnoreCase("null")) {
                    stReceivedUsedSize = "-5";
                }
                if (stFreeSize == null || stFreeSize.equalsIgnoreCase("null")) {
                    stFreeSize = "-5";
                }
                if (stFreePct == null || stFreePct.equalsIgnoreCase("null")) {
                    stFreePct = "-5";
                }

                System.out.println(entity + ": tabSpcName:" + tabSpcName + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);

                System.out.println(entity + ": max:" + stTabSpcMaxSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);

                // A tablespace with an unparsable, "-5" or zero max size is skipped entirely: it
                // gets no measures, no totals and no prevInfoList entry. Datafiles summing to 0.04
                // GB round to 0.0 in the query and are skipped this way.
                try {
                    tabSpcMaxSize=Double.parseDouble(stTabSpcMaxSize);
                } catch (Exception e) {
                    tabSpcMaxSize =0;
                }
                if (tabSpcMaxSize <= 0.0) {
                    continue;
                }

                // Trimmed before parsing; getDoubleValue turns anything unparsable into 0.0.
                tabSize = getDoubleValue(stTabSize.trim());
                indSize = getDoubleValue(stIndSize.trim());
                tabPartition = getDoubleValue(stTabPartition.trim());
                indPartition = getDoubleValue(stIndPartition.trim());
                lobSeg = getDoubleValue(stLobSeg.trim());
                loBind = getDoubleValue(stLoBind.trim());
                lobPartition = getDoubleValue(stLobPartition.trim());
                tabOtherSize = getDoubleValue(stTabOtherSize.trim());
                receivedUsedSize = getDoubleValue(stReceivedUsedSize.trim());
                // The query's free size and free percent (column 13) are not used in the measure
                // list; both are recomputed below from the recycle-bin-adjusted used size.
                freeSize = getDoubleValue(stFreeSize.trim());

                // Totals accumulate only tablespaces that passed the max-size check, and only
                // their positive values.
                totalTabSize = totalSum(totalTabSize, tabSize);
                totalIndSize = totalSum(totalIndSize, indSize);
                totalPartTabSize = totalSum(totalPartTabSize, tabPartition);
                totalPartIndSize = totalSum(totalPartIndSize, indPartition);
                totalLobSize = totalSum(totalLobSize, lobSeg);
                totalLobIndSize = totalSum(totalLobIndSize, loBind);
                totalPartLobSize = totalSum(totalPartLobSize, lobPartition);
                totalOtherTabSize = totalSum(totalOtherTabSize, tabOtherSize);
                totalMaxSize = totalSum(totalMaxSize, tabSpcMaxSize);

                System.out.println(entity + ": tabsize:" + tabSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": indSize:" + indSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": tabPart:" + tabPartition + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": indPart:" + indPartition + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": lobSeg:" + lobSeg + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": loBind:" + loBind + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": lobPart:" + lobPartition + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": etc:" + tabOtherSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": maxSize:" + tabSpcMaxSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": receivedUsedSize:" + receivedUsedSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);

                // Used size is reduced by the tablespace's recycle-bin size, rounded to two
                // places. With a used size of 10.0 and a recycle-bin size of 2.346, roundDouble
                // gives 2.35 and the used size becomes 7.65. Tablespaces absent from the map keep
                // the query's used size.
                if (recycleBinTabSizeTable != null && recycleBinTabSizeTable.size() > 0) {

                    if (recycleBinTabSizeTable.containsKey(tabSpcName)) {
                        // The untrimmed string is parsed here; a "-5" placeholder would parse to
                        // -5.0 and make the result negative.
                        double receivedtabSpcSize = getDoubleValue(stReceivedUsedSize);
                        recycleBinTabSpcSize = roundDouble(((Double) recycleBinTabSizeTable.get(tabSpcName)).doubleValue());
                        exactUsedSize = receivedtabSpcSize - recycleBinTabSpcSize;
                        System.out.println(entity + ": recycleBinTabSpcSize:" + recycleBinTabSpcSize + ": targetHost:" + targetHost +
                                " reportingName :" + reportingName + " Port :" +
                                portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                        System.out.println(entity + ":Exact usedSize:" + exactUsedSize + ": targetHost:" + targetHost +
                                " reportingName :" + reportingName + " Port :" +
                                portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                    } else {
                        exactUsedSize = receivedUsedSize;
                    }
                } else {
                    exactUsedSize = receivedUsedSize;
                }

                // With a max of 20.0 and a used size of 7.65, free is 12.35 and the percent is
                // 61.75. A used size of exactly 0 means fully free: 100 percent and free equal to
                // max. Any non-zero used size, including a negative one, takes the first branch.
                if (exactUsedSize != 0) {
                    freeSize = tabSpcMaxSize - exactUsedSize;
                    freePct = (((double) freeSize) / tabSpcMaxSize) * 100.00;
                } else {
                    freePct = 100;
                    freeSize = tabSpcMaxSize;
                }

                totalUsedSize = totalSum(totalUsedSize, exactUsedSize);
                totalFreeSize = totalSum(totalFreeSize, freeSize);

                System.out.println(entity + ": usedSize:" + exactUsedSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": freeSize:" + freeSize + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + ": freePct:" + freePct + ": targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" +
                        portNo + " SID :" + oraSid + " serviceName:" + serviceName);

                // The order of these values is the measure order expected by the measure list
                // consumer; the per-tablespace list and the TOTAL list below must stay aligned
                // with it.
                measureList.add(new Double(tabSize));
                measureList.add(new Double(indSize));
                measureList.add(new Double(tabPartition));
                measureList.add(new Double(indPartition));
                measureList.add(new Double(lobSeg));
                measureList.add(new Double(loBind));
                measureList.add(new Double(lobPartition));
                measureList.add(new Double(tabOtherSize));
                measureList.add(new Double(tabSpcMaxSize));
                measureList.add(new Double(exactUsedSize));
                measureList.add(new Double(freeSize));
                measureList.add(new Double(freePct));

                // The 13th value, the recycle-bin size, is appended, and its total accumulated,
                // only when more than 12 measures are configured.
                if (measureCount > 12) {
                    totalRecycleBinTabSpcSize = totalSum(totalRecycleBinTabSpcSize, recycleBinTabSpcSize);
                    measureList.add(new Double(recycleBinTabSpcSize));
                }

                System.out.println(entity + ": tabSpcName:" + tabSpcName + ": measureList:" + measureList +
                        ": targetHost:" + targetHost + " reportingName :" + reportingName +
                        " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);


//                             ***** adding tablespace of one instance  ****

                addNewMeasure(tabSpcName, measureList);
                // Recorded after addNewMeasure so that the failure paths of this or the next pass
                // re-report only names that actually produced measures.
                prevInfoList.add(tabSpcName);
            }
            // These explicit closes are repeated in the finally block; closing an already-closed
            // JDBC object is a no-op.
            if (oraRs != null) {
                oraRs.close();
            }
            if (oraStmt != null) {
                oraStmt.close();
            }
            if (conn != null) {
                conn.close();
            }

//                                *** generating total for all TS for one Instance        ******

            if (totCount != 0) {
                ArrayList measureList1 = new ArrayList();

                // The percent comes from the summed free and max sizes, not from an average of
                // per-tablespace percents: with maxes of 20 and 30 and frees of 12.35 and 10, the
                // result is 22.35 / 50 × 100 = 44.7.
                totalFreePct = (((double) totalFreeSize) / totalMaxSize) * 100.00;
                measureList1.add(new Double(totalTabSize));
                measureList1.add(new Double(totalIndSize));
                measureList1.add(new Double(totalPartTabSize));
                measureList1.add(new Double(totalPartIndSize));
                measureList1.add(new Double(totalLobSize));
                measureList1.add(new Double(totalLobIndSize));
                measureList1.add(new Double(totalPartLobSize));
                measureList1.add(new Double(totalOtherTabSize));
                measureList1.add(new Double(totalMaxSize));
                measureList1.add(new Double(totalUsedSize));
                measureList1.add(new Double(totalFreeSize));
                measureList1.add(new Double(totalFreePct));
                if (measureCount > 12) {
                    measureList1.add(new Double(totalRecycleBinTabSpcSize));
                }
                // The query's own rollup row was skipped, so this computed list is the only one
                // reported under "TOTAL".
                addNewMeasure("TOTAL", measureList1);

                System.out.println(entity + ": tabSpcName:" + "TOTAL" + ": totMeaureList:" + measureList1 +
                        ": targetHost:" + targetHost + " reportingName :" + reportingName +
                        " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);

                prevInfoList.add("TOTAL");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("[" + CLASS_NAME + "] compute Measure()", "Exception while uploading ",
                    e.toString());
                for (int i = 0; i < prevInfoList.size(); i++) {
                    measureList = new ArrayList();
                    String prevInfoName = (String) prevInfoList.get(i);
                    for (int index = 0; index < measureCount; index++) {
                        measureList.add(new Double(DEFAULT_MINUS_ONE));
                    }
                    System.out.println("Adding MeasureList :" + measureList);
                    addNewMeasure(prevInfoName, measureList);
                }
        } finally {
            // The helpers swallow their own exceptions, so a failing close cannot stop the later
            // ones; this block also runs after both early returns.
            closeRs(oraRs);
            closeStmt(oraStmt);
            closeConn(conn);
        }
    }

    /**
     * Two-decimal shortcut, used for recycle-bin sizes before they are subtracted from used size.
     */
    protected double roundDouble(double val) {
        double rDouble = 0.0;
        int iPlace = 2;
        rDouble = roundDouble(val, iPlace);
        return rDouble;
    }

    /**
     * Rounds half away from zero by building the decimal string by hand: the integer part and the
     * fraction are formatted separately, then parsed back into a double. Exceptions are printed
     * and yield 0.0.
     */
    protected double roundDouble(double val, int iPlace) {
        String METHOD_NAME = "roundDouble";
        double rDouble = 0.0;
        try {

            String rValue = "";

            if (iPlace <= 0) {
                // With no decimal places, ±0.5 is added and the value is truncated toward zero:
                // 2.5 becomes 3 and -2.5 becomes -3.
                rValue = (int) (val + ((val > 0.0) ? 0.5 : -0.5)) + "";
            } else {
                String sign = "";
                // The sign is removed first so that truncation and the added half unit act on the
                // magnitude; -2.346 becomes "-2.35".
                if (val < 0) {
                    sign += "-";
                    val = -val;
                }

                double correctVal = val;
                // Adds half of the last kept decimal unit before truncating: 2.346 with two places
                // becomes 2.351.
                correctVal += 0.5 * Math.pow(10, -iPlace);
                String noffVal = "";

                // The integer part is split off only above 1; the remaining fraction 0.351
                // continues to the next step.
                if (correctVal > 1) {
                    int temp = (int) correctVal;
                    noffVal = sign + temp + "";
                    correctVal -= temp;
                } else {
                    noffVal = sign + "0";
                }

                if (correctVal > 0) {
                    // The fraction is offset by 1 before scaling, so leading zeros survive
                    // truncation: 0.051 gives (int)(1.051 × 100) = 105, then "05", for a result of
                    // "0.05". 0.351 gives 135, then "35", for "2.35".
                    noffVal += "." + (((int) ((1 + correctVal) * (Math.pow(10, iPlace)))) + "").substring(1);
                }

                // The formatted string from EgDbInfo.formatValue is used when it is non-empty;
                // otherwise the hand-built string is kept.
                rValue = EgDbInfo.formatValue(noffVal);

                if (rValue == null || rValue.trim().length() == 0) {
                    rValue = noffVal;
                }

            }

            Double db = new Double(rValue);
            // A NaN result is mapped to 0.0 rather than returned.
            if( db.isNaN() ) {
                rDouble = 0.0;
            } else {
                rDouble = db.doubleValue();
            }

        } catch (Exception ae) {
            ae.printStackTrace();
        }
        return rDouble;
    }

    // adds only positive values to the running total
    private double totalSum(double totalVal, double value) {
        double totVal = totalVal;
        // Zero, the -5 null placeholders and negative used sizes are all left out of the sums.
        if (value > 0.0) {
            totVal += value;
        }
        return totVal;
    }

    /**
     * Double.parseDouble throws on null as well as on non-numeric text, so both become 0.0.
     */
    private double getDoubleValue(String strVal) {
        double dbVal = 0.0;
        try {
            dbVal = Double.parseDouble(strVal);
        } catch (Exception e) {
            dbVal = 0.0;
        }
        return dbVal;
    }

    /**
     * Setting the parameter to null changes only the local copy, not the caller's variable;
     * exceptions from close are discarded.
     */
    void closeRs(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch (Exception e) {
            rs = null;
        }
    }

    /**
     * Same pattern as closeRs: the statement is closed if present, and any exception is discarded.
     */
    void closeStmt(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
            stmt = null;
        } catch (Exception e) {
            stmt = null;
        }
    }

    /**
     * Same pattern as closeRs for the connection; it is also called directly when statement
     * creation fails.
     */
    void closeConn(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch (Exception e) {
            conn = null;
        }
    }

    /**
     * Runs a single collection pass, using the command-line arguments as parameters and an empty
     * instance table.
     */
    public static void main(String[] args) {
        OraRacTabSpcTest jobObj = new OraRacTabSpcTest(args);
        Hashtable infoTable = new Hashtable();
        jobObj.computeMeasures(infoTable);
    }

}
