/*
 * Collects podman performance metrics for each container, reports nine values per container, and
 * builds tables of top processes that PodmanContPerfTest_DD uploads. computeMeasures first empties
 * the three detail tables. It then fetches the container stats, the container-to-PID map and the
 * raw CPU and memory process lists from the base class. Each container gets one measure row keyed
 * by its resolved name, and its PID list is stored under that same name in TopID_DD. The raw
 * process lines are parsed last into PID-keyed tables, so the detail class can join container name
 * to PIDs to per-process details.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * This test collects podman container stats.
 * Container Name and 9 metrics are uploaded.
 */
public class PodmanContPerfTest extends DockerBase {

    // DD variables-----------------------
    Hashtable TopID_DD = new Hashtable();     // ContainerName:PID list map
    /**
     * This table and the next map a PID to one string holding a value, the command and a time,
     * joined by fieldSep.
     */
    Hashtable ht_CPUListDD = new Hashtable(); //PID:CPU,Command,CPU time
    Hashtable ht_MemListDD = new Hashtable(); //PID:Memory%,Command,time

    long lastTestRunTimeInNano = 0;
    /**
     * Supplies the two separators used in the detail strings: fieldSep between fields, and
     * resultSep, which the parsers move onto the end of the time field when it appears inside a
     * command.
     */
    EgTesterInfo e = new EgTesterInfo("agent");
    String fieldSep = e.getDDSeparator1();
    String resultSep = e.getDDSeparator2();
    /**
     * Divisor applied to the CPU percent in getCPUListParsing; at 1, the percent is only rounded.
     */
    int numberOfProc = 1;

    public PodmanContPerfTest(String[] envs) {
        super(envs);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable hashtable) {
        // Starting with empty tables means the detail class sees only this run's processes, even
        // when the early return below fires.
        TopID_DD = new Hashtable();     // ContainerName:PID list map
        ht_CPUListDD = new Hashtable(); //PID:CPU,Command,CPU time
        ht_MemListDD = new Hashtable(); //PID:Memory%,Command,time
        
        long currentTestRunTimeInNano = System.nanoTime();
        Hashtable podmanContainerStats = getPodmanContainerPerfMetrics();

        // No stats means no measure rows and no process tables for this run.
        if (podmanContainerStats == null || podmanContainerStats.size() == 0) {
            return;
        }

        /*
          Get Container ID/PID, CPU and memory lists of the top processes
         */
        Hashtable topContainersID_PID = getTopContainersPID();
        ArrayList topContainersCPU = getContainerCPUList();
        ArrayList topContainersMem = getContainerMemList();

        //  Get Container Name, ID map
        Hashtable containerIdNameMap = helper.getContainerIdNameMap();
        helper.getAllContainers();

        Enumeration allContainerStatsKeys = podmanContainerStats.keys();
        String containerName = "";
        while (allContainerStatsKeys.hasMoreElements()) {
            String containerId = (String) allContainerStatsKeys.nextElement();
            if (containerId == null) {
                continue;
            }
            Hashtable containerDetails = (Hashtable) podmanContainerStats.get(containerId);
            if (containerDetails == null || containerDetails.size() == 0) {
                continue;
            }
            // -5 marks a metric absent from the container's details, so an absent metric is
            // reported as -5 rather than 0.
            double CPU = -5, MemUsed = -5, MemFree = -5, MemLimit = -5, MemPerc = -5;
            double Nw_read = -5, Nw_write = -5, Blk_read = -5, Blk_write = -5;
            containerName = null;

            // The name comes from the helper's ID map first, then from the stats' own Name entry,
            // and falls back to the ID itself. The same name keys both the measure row and
            // TopID_DD, and the detail class looks PIDs up by it.
            if (containerIdNameMap != null && containerIdNameMap.containsKey(containerId)) {
                containerName = (String) containerIdNameMap.get(containerId);
            }
            if (containerName == null && containerDetails.containsKey("Name")) {
                containerName = (String) containerDetails.get("Name");
            }

            if (containerName == null) {
                containerName = containerId;
            }
            // PID DD
            if (topContainersID_PID != null && topContainersID_PID.size() > 0) {
                if (topContainersID_PID.containsKey(containerId)) {
                    ArrayList PIDList = (ArrayList) topContainersID_PID.get(containerId);
                    TopID_DD.put(containerName, PIDList);
                }
            }

            if (containerDetails.containsKey("CPU")) {
                // This unboxes the stored value, so each metric must be held as a Double; any
                // other type throws ClassCastException out of computeMeasures, which has no catch.
                CPU = (double) containerDetails.get("CPU");
            }

            if (containerDetails.containsKey("Memory_usage")) {
                MemUsed = (double) containerDetails.get("Memory_usage");
            }
            if (containerDetails.containsKey("Memory_free")) {
                MemFree = (double) containerDetails.get("Memory_free");
            }
            if (containerDetails.containsKey("Memory_limit")) {
                MemLimit = (double) containerDetails.get("Memory_limit");
            }
            if (containerDetails.containsKey("Nw_read")) {
                Nw_read = (double) containerDetails.get("Nw_read");
            }
            if (containerDetails.containsKey("Nw_write")) {
                Nw_write = (double) containerDetails.get("Nw_write");
            }
            if (containerDetails.containsKey("Block_read")) {
                Blk_read = (double) containerDetails.get("Block_read");
            }
            if (containerDetails.containsKey("Block_write")) {
                Blk_write = (double) containerDetails.get("Block_write");
            }

            if (containerDetails.containsKey("Memory_Perc")) {
                MemPerc = (double) containerDetails.get("Memory_Perc");
            }

            // The row order differs from the order in which the values are read: CPU, limit, used,
            // free, percent, network read and write, then block read and write. Reordering these
            // lines shifts every measure.
            ArrayList ContainerStats = new ArrayList();
            ContainerStats.add(new Double(CPU));    //cpu usage
            ContainerStats.add(new Double(MemLimit));    //Limit
            ContainerStats.add(new Double(MemUsed));  //Memory 
            ContainerStats.add(new Double(MemFree)); //Memory Free
            ContainerStats.add(new Double(MemPerc));  //Mem %age
            ContainerStats.add(new Double(Nw_read));   //N/w read
            ContainerStats.add(new Double(Nw_write));  //N/w write
            ContainerStats.add(new Double(Blk_read));   //Block read
            ContainerStats.add(new Double(Blk_write));  //Block write

            addNewMeasure(containerName, ContainerStats);
        }
        // Records the start time of this pass, taken before the stats were fetched.
        lastTestRunTimeInNano = currentTestRunTimeInNano;

        // Parse CPU and Memory list
        if (topContainersCPU != null && topContainersCPU.size() > 0) {
            ht_CPUListDD = getCPUListParsing(topContainersCPU);
        }
        if (topContainersMem != null && topContainersMem.size() > 0) {
            ht_MemListDD = getMemListParsing(topContainersMem);
        }
    }

    /**
     * Empties the three detail tables; computeMeasures replaces them with new ones on its next run
     * anyway.
     */
    public void freeTest() {
        TopID_DD.clear();
        ht_CPUListDD.clear();
        ht_MemListDD.clear();
    }

    // process the CPU list (input : (PID  CPU_percent CPU_time Command))
    public Hashtable getCPUListParsing(ArrayList topContainersMem) {
        // Splits each line at spaces into PID, CPU percent and CPU time, keeping the rest whole as
        // the command. For "123 4.5 00:01 java -jar app", the entry maps 123 to 4.5, java -jar app
        // and 00:01 joined by fieldSep. The trims absorb runs of spaces between fields, a line
        // with fewer than four fields is skipped, and a later line with the same PID replaces the
        // earlier entry.
        Hashtable ht_CPUList = new Hashtable();
        int size = topContainersMem.size();
        for (int i = 0; i < size; i++) {
            String topCPUlist = ((String) topContainersMem.get(i)).trim();
            int index = topCPUlist.indexOf(" ");      //PID
            if (index < 0) {
                continue;
            }
            String PID = topCPUlist.substring(0, index);
            String tempToken = topCPUlist.substring(index);
            if (tempToken == null) {
                continue;
            }

            tempToken = tempToken.trim();
            index = tempToken.indexOf(" ");  //CPU percent
            if (index < 0) {
                continue;
            }
            String CPUPercent = tempToken.substring(0, index);
            tempToken = tempToken.substring(index);
            if (tempToken == null) {
                continue;
            }

            tempToken = tempToken.trim();
            index = tempToken.indexOf(" "); //CPU time  
            if (index < 0) {
                continue;
            }
            String CPUTime = tempToken.substring(0, index).trim();
            String Command = tempToken.substring(index + 1).trim();

            //correct this after data has proper PID/command format 
            if (Command.indexOf(resultSep) > 0) {
                Command = Command.substring(0, Command.indexOf(resultSep)).trim();
                CPUTime = CPUTime + resultSep;
            }

            double CPUPercentValue = 0;
            if (CPUPercent != null) {
                // A percent that is not a number throws NumberFormatException out of this method
                // and out of computeMeasures.
                double CPUPctValDouble = Double.parseDouble(CPUPercent);
                // Processes with zero CPU are left out. Other percents are divided by
                // numberOfProc, passed through round with 4, and parsed back into a double before
                // being joined.
                if (CPUPctValDouble != 0) {
                    CPUPctValDouble /= numberOfProc;
                    CPUPercentValue = Double.parseDouble(round(CPUPctValDouble, 4));
                    String Value = CPUPercentValue + fieldSep + Command + fieldSep + CPUTime;
                    ht_CPUList.put(PID, Value);
                }
            }
        }
        return ht_CPUList;
    }

    // process the memory list (input : ( PID  Memory_percent time Command))
    public Hashtable getMemListParsing(ArrayList topContainersMem) {
        // Uses the same split as getCPUListParsing, but the memory percent is kept as its original
        // text, with no division or rounding.
        Hashtable ht_MemList = new Hashtable();
        int size = topContainersMem.size();
        for (int i = 0; i < size; i++) {
            String topMemlist = ((String) topContainersMem.get(i)).trim();
            int index = topMemlist.indexOf(" ");      //PID
            if (index < 0) {
                continue;
            }
            String PID = topMemlist.substring(0, index);
            String tempToken = topMemlist.substring(index);
            if (tempToken == null) {
                continue;
            }

            tempToken = tempToken.trim();
            index = tempToken.indexOf(" ");  //Memory percent
            if (index < 0) {
                continue;
            }
            String MemPercent = tempToken.substring(0, index);
            tempToken = tempToken.substring(index);
            if (tempToken == null) {
                continue;
            }

            tempToken = tempToken.trim();
            index = tempToken.indexOf(" "); //time
            if (index < 0) {
                continue;
            }
            String MemTime = tempToken.substring(0, index).trim();
            String Command = tempToken.substring(index + 1).trim();
            //correct this after data has proper PID/command format 
            if (Command.indexOf(resultSep) > 0) {
                Command = Command.substring(0, Command.indexOf(resultSep)).trim();
                MemTime = MemTime + resultSep;
            }

            String Value = MemPercent + fieldSep + Command + fieldSep + MemTime;
            // The string is built before this check, but only a percent above 0 is stored, and a
            // non-numeric percent throws NumberFormatException.
            if (Double.parseDouble(MemPercent) > 0) {
                ht_MemList.put(PID, Value);
            }
        }
        return ht_MemList;
    }

    /**
     * Runs a single pass from the command line with an empty parameter table.
     */
    public static void main(String args[]) {
        new PodmanContPerfTest(args).computeMeasures(new Hashtable());
    }
}
