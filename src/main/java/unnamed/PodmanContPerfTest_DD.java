/*
 * Uploads per-process CPU and memory detail lines for one container, joining the tables built by
 * PodmanContPerfTest. Each method takes the container name from abbrevName and looks up that
 * container's PIDs in TopID_DD. It adds one line for each PID that has an entry in the CPU or
 * memory table, then uploads what was added. Both methods read the test object's fields directly,
 * so they depend on computeMeasures having filled them on that same object.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class PodmanContPerfTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public PodmanContPerfTest_DD(java.lang.String args) {
        super(args);

    }

    /**
     * The cast requires test to be a PodmanContPerfTest; any other type throws ClassCastException,
     * which the catch below logs before the upload still runs.
     */
    public void CPU_perc_dd(String author, String email, String permToAll, String tableName, String DBName, String testName, String abbrevName, String warnAlarmLevels, String entityType, String hostName, EgTest test) {
        try{
            PodmanContPerfTest test1 = (PodmanContPerfTest)test;
            Hashtable CPUHashtable = test1.TopID_DD;
            Hashtable CPUHashtable2 =test1.ht_CPUListDD;
            // This return leaves the whole method, so nothing is uploaded when either table is
            // empty. A container that is simply absent from TopID_DD still reaches the upload,
            // with no lines added.
            if (CPUHashtable == null || CPUHashtable.size() == 0 || CPUHashtable2 == null || CPUHashtable2.size() == 0) {
                System.out.println("[PodmanContPerfTest_DD] container cpu data is null, so return");
                return;
            }
            // Drops the first character of abbrevName to get the key TopID_DD is searched with;
            // for example, "_web1" becomes "web1".
            String exactContainerName = abbrevName.substring(1);
            if (CPUHashtable.containsKey(exactContainerName)) {
                ArrayList pids = (ArrayList) CPUHashtable.get(exactContainerName);
                if (pids == null || pids.size() == 0) {
                    System.out.println("[PodmanContPerfTest_DD] " + exactContainerName + "'s PID list is null, so return");
                    return;
                }

                if (pids != null && pids.size() > 0) {
                    for (String pid : (ArrayList<String>) pids) {
                        if (CPUHashtable2.containsKey(pid)) {
                            String dddata = (String) CPUHashtable2.get(pid);
                            // Each line is the PID, this class's fieldSep, and then the stored
                            // percent, command and time string; PIDs with no entry in the CPU
                            // table are skipped.
                            addLine(pid+ fieldSep + dddata);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
        }
        try
        {
            // The upload runs even after an exception above and sends whatever lines were added;
            // its result is kept in uploadStatus.
            uploadStatus = uploadResults(author,  email,  tableName,  DBName,  testName,  abbrevName,  warnAlarmLevels,  entityType,  hostName);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading PodmanContPerfTest_DD");
        }

    }

    /**
     * Follows the same flow as CPU_perc_dd, but reads ht_MemListDD instead of ht_CPUListDD, with
     * the same early return that skips the upload when either table is empty.
     */
    public void Mem_perc_dd(String author, String email, String permToAll, String tableName, String DBName, String testName, String abbrevName, String warnAlarmLevels, String entityType, String hostName, EgTest test) {
        try{
            PodmanContPerfTest test1 = (PodmanContPerfTest)test;
            Hashtable MemHashtable = test1.TopID_DD;
            Hashtable MemHashtable2 =test1.ht_MemListDD;
            if (MemHashtable == null || MemHashtable.size() == 0 || MemHashtable2 == null || MemHashtable2.size() == 0) {
                System.out.println("[PodmanContPerfTest_DD] Top containers ID is null, so return");
                return;
            }
            String exactContainerName = abbrevName.substring(1);

            if (MemHashtable.containsKey(exactContainerName)) {
                ArrayList pids = (ArrayList) MemHashtable.get(exactContainerName);
                if (pids == null || pids.size() == 0) {
                    System.out.println("[PodmanContPerfTest_DD] " + exactContainerName + "'s memory PID list is null, so return");
                    return;
                }
                if (pids != null && pids.size() > 0) {
                    for (String pid : (ArrayList<String>) pids) {
                        if (MemHashtable2.containsKey(pid)) {
                            String dddata = (String) MemHashtable2.get(pid);
                            addLine(pid+ fieldSep + dddata);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
        }

        try
        {
            uploadStatus = uploadResults(author,  email,  tableName,  DBName,  testName,  abbrevName,  warnAlarmLevels,  entityType,  hostName);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading PodmanContPerfTest_DD");
        }
    }
}
