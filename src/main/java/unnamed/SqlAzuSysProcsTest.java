/*
 * Derives per-database SQL Azure session counts by status and reports them as eight measures. Each
 * poll first checks the server version through the first database in dbList, and stops unless it
 * is 12.0 or higher. For each database it calls getSysProcesses, then reads the per-status lists
 * stored in dataForDDTable under reportingName:portNo:dbName. It sends the size of each list
 * through addNewMeasure, together with a combined busy count. The version flag and the log
 * throttle counter are kept across polls on the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuSysProcsTest extends AzureProcessBase {
    /*
    * Available measures are:
    * 1.busyQueue.  2.runQueue. 3.sleepQueue. 4.rollbackQueue.
    * 5.blockedQueue. 6.dormantQueue. 7.pendingQueue.  8.suspendedQueue.
    * */

    int defValue = -1;
    /**
     * Nothing in the shown code sets this to false, so the version query runs on every poll.
     */
    private boolean checkSqlAzureVersion = true;
    /**
     * Counts polls rejected by the version check, so the INFO message is written only on some of
     * them instead of on every poll.
     */
    private int msgLogCounter = 0;
    /**
     * Set only when a fetched version is at least 12.0. Nothing resets it, so a failed or older
     * reading on a later poll does not clear it.
     */
    private boolean isValidSqlAzureVersion = false;

    /**
     * The inherited flags are set in the constructor, so they are already in place when the first
     * computeMeasures call runs.
     */
    public SqlAzuSysProcsTest(String args[]) {
        super(args);

        // do the special initializations here
        isNewDynamicInfoTest = true;

        if (isPassive) {
            // In passive mode the fallback value changes from -1 to -5. The shown loop sends only
            // real counts, so this fallback is never reported from here.
            defValue = -5;
        }

        needAgentlessDD = true;
    }

    public void computeMeasures(Hashtable measures) {
        // Always passes doLog as true. The body of debugComputeMeasures does not read doLog.
        debugComputeMeasures(measures, true);
    }

    public void debugComputeMeasures(Hashtable measures, boolean doLog) {
        try {

                // Only the first database in dbList is used to read the version, and it stands for
                // the whole server.
                if (checkSqlAzureVersion) {

                    if (dbList != null && dbList.size() > 0) {
                        String tempDb = (String) dbList.get(0);
                        ArrayList verList = new ArrayList();
                        // The key passed in is reportingName:targetHost:portNo. Only element 0 of
                        // the returned list is read, and it must be a Double.
                        verList = getSqlAzureVersion(tempDb, reportingName + ":" + targetHost + ":" + portNo);
                        if (verList != null && verList.size() > 0) {
                            double ver = ((Double) verList.get(0)).doubleValue();

                            // Example: a reading of 12.0 sets the flag, while 11.0 leaves it
                            // unchanged, so the next step returns without sending measures.
                            if (ver >= 12.0) {
                                isValidSqlAzureVersion = true;
                            }
                            verList = null;
                        }
                    }else{
                        // An empty or null database list means no version can be read. The poll
                        // ends here and sends no measures.
                        logToErrorFile("Error  :", entity, "Failed to find the SQL Azure version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                        return;
                     }

                }

            if (!isValidSqlAzureVersion) {
                // Trace: on call 1 the counter is 0, so it logs, and the counter ends at 1. Calls
                // 2 to 4 do not log, leaving the counter at 4. On call 5 the counter is above 3,
                // so it logs and the counter resets to 1. The message therefore appears on calls
                // 1, 5, 9 and so on.
                if(msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO", entity + " will run SQL AZURE VERSION 12 and above only ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return ;

            }

            try {


                // An exception inside this loop is caught by the inner catch, which ends the loop.
                // Databases later in the list then get no measures for this poll.
                for (int i = 0; i < dbList.size(); i++) {
                    String dbName = (String) dbList.get(i);


                    // The counts are read from dataForDDTable right after this call for the same
                    // database.
                    getSysProcesses(dbName);

                    double transQueue = defValue;
                    double runQueue = defValue;
                    double sleepQueue = defValue;
                    double rollbackQueue = defValue;
                    double blockedQueue = defValue;
                    double dormantQueue = defValue;
                    double determinedQueue = defValue;
                    double suspendedQueue = defValue;
                    double busyQueue = defValue;
                    double queuedQueue = defValue;

                    if (dataForDDTable != null && dataForDDTable.size() > 0) {

                        // Example key: reporting name srv1, port 1433 and database sales give
                        // "srv1:1433:sales". A missing entry adds no measure for that database.
                        Hashtable hash = (Hashtable) dataForDDTable.get(reportingName + ":" + portNo + ":" + dbName);
                        if (hash != null && hash.size() > 0) {

                            double backgroundStatusCount = 0;
                            double suspendedStatusCount = 0;
                            double runningStatusCount = 0;
                            double spinloopStatusCount = 0;
                            double blockedStatusCount = 0;
                            double sleepingStatusCount = 0;
                            double dormantStatusCount = 0;
                            double pendingStatusCount = 0;
                            double rollbackStatusCount = 0;

                            // Every status key must be present and hold an ArrayList. A missing
                            // key makes size() run on null, which the inner catch logs.
                            backgroundStatusCount = ((ArrayList) hash.get("background")).size();
                            runningStatusCount = ((ArrayList) hash.get("running")).size();
                            sleepingStatusCount = ((ArrayList) hash.get("sleeping")).size();
                            rollbackStatusCount = ((ArrayList) hash.get("rollback")).size();
                            dormantStatusCount = ((ArrayList) hash.get("dormant")).size();
                            pendingStatusCount = ((ArrayList) hash.get("pending")).size();
                            spinloopStatusCount = ((ArrayList) hash.get("spinloop")).size();
                            suspendedStatusCount = ((ArrayList) hash.get("suspended")).size();
                            blockedStatusCount = ((ArrayList) hash.get("blocked")).size();

                            // Background, spinloop and blocked sessions are left out. Example: 2
                            // running, 5 sleeping and 1 suspended, with the other counts at zero,
                            // gives a busy count of 8.
                            busyQueue = runningStatusCount + rollbackStatusCount + sleepingStatusCount + dormantStatusCount + pendingStatusCount + suspendedStatusCount;

                            // The order busy, running, sleeping, rollback, blocked, dormant,
                            // pending, suspended is the order in which the eight values are passed
                            // to addNewMeasure.
                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(busyQueue));
                            measureList.add(new Double(runningStatusCount));
                            measureList.add(new Double(sleepingStatusCount));
                            measureList.add(new Double(rollbackStatusCount));
                            measureList.add(new Double(blockedStatusCount));
                            measureList.add(new Double(dormantStatusCount));
                            measureList.add(new Double(pendingStatusCount));
                            measureList.add(new Double(suspendedStatusCount));
                            addNewMeasure(dbName, measureList);
                        }
                    }
                }


            } catch (Exception e) {
                // Catches failures in the per-database loop. Errors in the version check go to the
                // outer catch below.
                logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                e.printStackTrace();
            }

        } catch (Exception e) {
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
            System.out.println("Exception in MsSqlSysProcsTest..");
            e.printStackTrace();
        }
    }

    public static void main(String s[]) {

        SqlAzuSysProcsTest t = new SqlAzuSysProcsTest(s);
        Hashtable measures = new Hashtable();
        // Runs a single poll outside the normal scheduler, with logging off and an empty measures
        // table.
        t.debugComputeMeasures(measures,false);
    }
}
