/*
 * Supplies the table-count and max-growth DD handlers for SqlAzuTabGrwthTest. Each casts the test,
 * takes the database name from instanceName after a leading '+', and reads that database's lines
 * from the matching public table. It adds each line with addLine and then calls uploadResults.
 * When no lines are stored for that database, the handler returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuTabGrwthTest_DD extends EgTest_DD {


    boolean uploadStatus = false;
    /**
     * The runtime class name, used only in log and console messages.
     */
    String className = getClass().getName();

    public SqlAzuTabGrwthTest_DD(String testType) {
        super(testType);
    }

    /**
     * Uses the size-sorted lines from tabSizeDDHash. The three DD strings at the start are passed
     * on only partly: threadExhaustionDD is not used.
     */
    public void Table_count_dd(String averageConnPoolDD, String peakConnPoolDD,
                               String threadExhaustionDD, String ipAddress,
                               String reportingIp, String port, String instanceName,
                               String instanceGroup, String instanceApp, String testName, EgTest test) {
        try {
            SqlAzuTabGrwthTest procCountTest = (SqlAzuTabGrwthTest) test;
            Hashtable tabSizeDDList = procCountTest.tabSizeDDHash;
            double databaseCachePoolLineCount = 0;
            String host = "";
            // Example: "+sales" gives "sales". A name without '+' leaves the key empty, which most
            // likely finds no list and so returns early.
            if (instanceName.startsWith("+")) {
                host = instanceName.substring(1, instanceName.length());
            }

            ArrayList dbList = (ArrayList) tabSizeDDList.get(host);

            if (dbList == null || dbList.size() < 1) {
                // Returning here inside the try skips the upload below.
                return;
            }

            for (int i = 0; i < dbList.size(); i++) {
                addLine((String) dbList.get(i));
            }
        } catch (Exception ex) {
            // After a failure such as a failed cast, the upload below is still attempted with
            // whatever lines were added.
            System.out.println("Exception in " + className + ".Growth_Tables_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            // Only the first two DD strings and the instance details are passed on. The returned
            // status is stored but nothing acts on it.
            uploadStatus = uploadResults(averageConnPoolDD, peakConnPoolDD, ipAddress, reportingIp, port, instanceName, instanceGroup, instanceApp, testName);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
        }

    }

    /**
     * Same flow as Table_count_dd, but reading the growth-sorted lines from tabGrwthDDHash.
     */
    public void Max_growth_rate_dd(String averageConnPoolDD, String peakConnPoolDD,
                                   String threadExhaustionDD, String ipAddress,
                                   String reportingIp, String port, String instanceName,
                                   String instanceGroup, String instanceApp, String testName, EgTest test) {
        try {
            SqlAzuTabGrwthTest procCountTest = (SqlAzuTabGrwthTest) test;
            Hashtable tabGrwthDDList = procCountTest.tabGrwthDDHash;
            double databaseCachePoolLineCount = 0;
            String host = "";
            // The leading '+' is removed so the key matches the database names used when the table
            // was filled.
            if (instanceName.startsWith("+")) {
                host = instanceName.substring(1, instanceName.length());
            }

            ArrayList dbList = (ArrayList) tabGrwthDDList.get(host);

            if (dbList == null || dbList.size() < 1) {
                // With no lines for this database, the method returns before uploadResults is
                // called.
                return;
            }

            for (int i = 0; i < dbList.size(); i++) {
                addLine((String) dbList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".Max_growth_rate_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            // Runs only after the lines were added or the first block failed.
            uploadStatus = uploadResults(averageConnPoolDD, peakConnPoolDD, ipAddress, reportingIp, port, instanceName, instanceGroup, instanceApp, testName);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
        }
    }
}
