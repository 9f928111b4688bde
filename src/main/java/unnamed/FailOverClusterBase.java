/*
 * Runs a PowerShell failover-cluster script at most about once per measure period for each
 * reportingName and publishes the parsed output. collectMetrics holds a lock shared by all
 * instances, loads the last run time from the static lastTimeHash and decides whether a run is
 * due. If it is, it calls getClusterInformation and stores the time back. getClusterInformation
 * checks the OS name and, once per JVM, the ClusSvc service. It then splits the script output into
 * header-named sections and stores that table in the static clusterInfoHash under reportingName,
 * where getClusterVauleForKey reads it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class FailOverClusterBase extends GenericTest {

    private String inputScript = "";

    private long lastTime = 0;
    /**
     * The lock is static, so collection is serialised across every instance in the JVM, not just
     * within one instance.
     */
    private static String sync = new String("trr");
    private boolean isCollectDataStatus = false;

    /**
     * Holds the last collection time per reportingName, so instances sharing a reportingName
     * throttle together.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Maps each reportingName to a table of section name (such as "ClusterNode") to the lines
     * under that header; an empty table means there is no current data.
     */
    public static Hashtable clusterInfoHash = new Hashtable();
    public String isPassive = "";
    public String osName = "";

    /**
     * These three fields are static and shared by all instances. Once flag is true it stays true,
     * and the first ClusSvc check result is reused by every instance.
     */
    private static boolean flag = false;
    private static boolean isFirstTime = true;
    private static boolean isClusterAvail = true;


    public FailOverClusterBase(String[] as) {
        super(as);

        isPassive = getValueForParam("Work_In_Passive_Mode");
        inputScript = EgInstallInfo.getInstallDir() + "\\lib\\FailoverCluster.ps1";
        // Signed-script mode replaces the default lib path with the copy under
        // bin/PSSignedScripts/lib.
        if (EgMainAgent.isPSSignedScriptEnabled) {
            inputScript = EgInstallInfo.getInstallDir() + "/" + "bin" + "/" + "PSSignedScripts" + "/" + "lib" + "/" + "FailoverCluster.ps1";
        }

        // Stores lastTime, still 0, under reportingName, so getObjects finds an entry and the
        // first collectMetrics call is due; a new instance also resets the shared time.
        fillObjects();
    }

    public void collectMetrics() {

        synchronized (sync) {

            getObjects();
            long time = System.currentTimeMillis();

            // A run is due once 90% of the measure period has passed. With measurePeriod 300000
            // ms, a call 270000 ms after the last run collects.
            if ((time - lastTime) >= ((double) measurePeriod * 0.9D)) {
                isCollectDataStatus = true;
                lastTime = time;
            } else
                isCollectDataStatus = false;

            if (isCollectDataStatus) {

                getClusterInformation();
                fillObjects();
            }
        }
    }

    private void fillObjects() {

        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    private void getObjects() {
        lastTime = (Long) lastTimeHash.get(reportingName);
    }


    private void getClusterInformation() {

        // In agentless mode the method returns before any run and leaves this reportingName's
        // entry unchanged.
        if (meAgentless) {
            System.out.println("[FailOverClusterBase] Agentless is not supported!");
            return;
        }

        if (debug) {
            System.out.println("[FailOverClusterBase] osName :" + osName);
            System.out.println("[FailOverClusterBase] inputScript :" + inputScript);
        }

        getOSName();

        // The OS name only needs to contain one of these year strings; a match sets the static
        // flag for all later calls.
        if ((osName.indexOf("2008") != -1) ||
                (osName.indexOf("2012") != -1) ||
                (osName.indexOf("2016") != -1) ||
                (osName.indexOf("2019") != -1) ||
                (osName.indexOf("2022") != -1)) {

            flag = true;
        }

        // On an unsupported OS the entry is replaced with an empty table, so readers see no data.
        if (!flag) {
            System.out.println("[FailOverClusterBase] FailOver Cluster is not supported for this OS " + osName);
            clearObjects();
            return;
        }

        // The service check runs once per JVM, and its result applies to every later call of every
        // instance.
        if (isFirstTime) {

            isClusterAvail = checkClusterAvailability();
            System.out.println("[FailOverClusterBase] " + entity + "  isClusterAvail " + isClusterAvail);
            isFirstTime = false;
        }

        // On this exit, unlike the others, the previous clusterInfoHash entry is left as it was.
        if (!isClusterAvail) {
            System.out.println("[FailOverClusterBase] FailOver Cluster is not installed, So don't run the test!");
            return;
        }

        System.out.println("[FailOverClusterBase] " + entity + "  inputScript " + inputScript);

        ArrayList aList;

        aList = runCommandForPowershell(inputScript);

        if (debug) {
            System.out.println("[FailOverClusterBase] aList :" + aList);
        }

        if (aList == null || aList.size() == 0) {
            clearObjects();
            return;
        }

        String strLine = "";
        String section = "";
        Hashtable fillHash = new Hashtable();

        int size = aList.size();

        // Blank lines and lines starting with "-----" are skipped. A trimmed line starting with a
        // known header switches the current section, and any other line is appended to that
        // section's list. Lines before the first header are dropped because section is still
        // empty. For example, "Cluster Node", "Node1 Up", "Node2 Up" gives ClusterNode -> [Node1
        // Up, Node2 Up].
        for (int i = 0; i < size; i++) {

            String temp = (String) aList.get(i);

            if (temp != null && temp.trim().length() != 0 && !temp.startsWith("-----")) {

                strLine = temp;
                strLine = strLine.trim();

                if (strLine.startsWith("Cluster Status"))
                    section = "ClusterStatus";

                else if (strLine.startsWith("Cluster Resource"))
                    section = "ClusterResource";

                else if (strLine.startsWith("Cluster Shared Volume"))
                    section = "SharedVolume";

                else if (strLine.startsWith("Cluster Groups"))
                    section = "ClusterGroups";

                else if (strLine.startsWith("Cluster Network Interface"))
                    section = "NetworkInterface";

                else if (strLine.startsWith("Cluster Node"))
                    section = "ClusterNode";

                else if (strLine.startsWith("Network Cluster"))
                    section = "ClusterNetwork";

                else if (strLine.startsWith("Available Disk"))
                    section = "AvailableDisk";

                else if (strLine.startsWith("Cluster Summary"))
                    section = "ClusterSummary";

                else if (strLine.startsWith("Groups Resources"))
                    section = "GroupsResources";

                else if (strLine.startsWith("Cluster Disks"))
                    section = "ClusterDisks";

                else if (section != null && section.length() > 0) {

                    ArrayList wList;

                    // A repeated header appends to the existing list for that section instead of
                    // starting a new one.
                    if (fillHash.containsKey(section)) {

                        wList = (ArrayList) fillHash.get(section);

                        if (wList == null || wList.size() == 0)
                            wList = new ArrayList();

                        wList.add(strLine);
                        fillHash.put(section, wList);
                    } else {
                        wList = new ArrayList();
                        wList.add(strLine);
                        fillHash.put(section, wList);
                    }
                }
            }
        }

        if (debug)
            System.out.println("[FailOverClusterBase] fillHash :" + fillHash);

        // Only a table with at least one section replaces the entry; output with no data lines
        // under any header clears it.
        if (fillHash != null && fillHash.size() > 0)
            clusterInfoHash.put(reportingName, fillHash);
        else
            clearObjects();

        if (debug) {
            System.out.println("[FailOverClusterBase] reportingName :" + reportingName);
            System.out.println("[FailOverClusterBase] clusterInfoHash :" + clusterInfoHash);
        }
    }


    private void clearObjects() {
        clusterInfoHash.put(reportingName, new Hashtable());
    }

    public static void main(String[] args) {
        FailOverClusterBase obj = new FailOverClusterBase(args);
        obj.collectMetrics();

    }

    /**
     * Uses the os.name system property, replaced by the result of WindowsOsHelper.setOs when that
     * is non-blank; agentless mode takes alos instead.
     */
    public void getOSName() {

        if (!meAgentless) {
            osName = System.getProperties().getProperty("os.name");

            String winOs = new WindowsOsHelper(reportingName, meAgentless).setOs();

            if (winOs != null && winOs.trim().length() > 0)
                osName = winOs;

            osName = osName.trim();
        } else
            osName = alos;
    }

    private ArrayList runCommandForPowershell(String script) {

        try {

            ArrayList list = null;
            ArrayList cmdList;
            long timeOut;

            // The timeout is 75% of the measure period in seconds, with the period raised to at
            // least 60. For example, 300000 ms gives 300 and then 225, and 30000 ms gives 60 and
            // then 45.
            long mPeriod = measurePeriod / 1000;

            if (mPeriod < 60)
                mPeriod = 60;

            timeOut = (long) (mPeriod * .75);

            cmdList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(script, "FailoverCluster", timeOut);

            // The call is expected to return two lists: output lines, then error lines. Error
            // lines are only printed and the output is still returned; any other shape returns
            // null.
            if (cmdList != null && cmdList.size() == 2) {

                list = (ArrayList) cmdList.get(0);
                ArrayList error = (ArrayList) cmdList.get(1);

                if (error != null && error.size() > 0) {
                    String errMsz = error.toString();
                    System.out.println("Error Message [FailOverClusterBase] " + reportingName + " Could not Run cmdlet object  " + script + " Command :" + errMsz);
                }
            }
            return list;
        } catch (Exception ee) {
            // Any exception gives null, which the caller treats like empty output by clearing the
            // entry.
            return null;
        }
    }

    /**
     * Returns null when the entity has no table, its table is empty, or the section is missing or
     * empty, so a null check is all a caller needs.
     */
    public static ArrayList getClusterVauleForKey(String key, String entity) {

        Hashtable clusterHash = (Hashtable) clusterInfoHash.get(entity);

        if (clusterHash == null || clusterHash.size() == 0)
            return null;

        ArrayList aList = (ArrayList) clusterHash.get(key);

        if (aList == null || aList.size() == 0)
            return null;

        return aList;
    }


    private boolean checkClusterAvailability() {

        boolean isClusterAvailable = false;

        String clustserviceString = "ClusSvc";

        EgServiceStates ess = new EgServiceStates();

        // With no service states returned, the cluster counts as unavailable.
        ess.execute(6L * EgConfigInfo.msecPerMin);

        Hashtable serviceStates = ess.getServiceStates();

        if (serviceStates != null && serviceStates.size() != 0)
            isClusterAvailable = isWindowsServiceRunning(clustserviceString, serviceStates);

        return isClusterAvailable;
    }
}
