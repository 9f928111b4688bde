/*
 * Computes fourteen host memory and swap measures for the host named by reportingName and passes
 * them to addNewMeasure in a fixed order. computeMeasures uses rhevMgrVersionHash to choose
 * between two input shapes in measureHashTable. One is a JSON string, which parsingJsonHostValues
 * reads. The other is a prebuilt list of statistic Hashtables, which computeMeasures walks inline.
 * Both paths scale raw values by powers of 1024 and derive percentages, an unaccounted remainder
 * and an overcommit flag, using -5 to mark a value that was not found or could not be parsed. The
 * overcommit flag comes from summing memory.installed across running VMs (findMemOvercommit or
 * findHighVersMemOvercommit), which also fills vmMemDD with per-VM strings; freeTest clears that
 * map.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVHostMemTest extends RHEVHyperVTestBase {
    /**
     * Divisor 1024 × 1024 = 1048576. Values divided by it are buffers, cached, swap cached and the
     * per-VM figures in vmMemDD; for example, 4294967296 becomes 4096.
     */
    private static double convertMB = 1024d * 1024d;
    /**
     * Divisor 1024³ = 1073741824. Used for total, free and used memory, swap total, free and used,
     * and each VM's installed memory in the overcommit sum; for example, 17179869184 becomes 16.
     */
    private static double convertGB = 1024d * 1024d * 1024d;

    /**
     * Per-VM map from VM name to a string "installed#used#percent", with installed and used
     * divided by convertMB; for example, 4294967296 installed and 1073741824 used give
     * "4096.0#1024.0#25.0". Only the two overcommit methods add or overwrite entries, so entries
     * build up across calls until freeTest replaces the map.
     */
    public Hashtable vmMemDD = new Hashtable();

    public RHEVHostMemTest(String[] args) {
        super(args);
        // Fourteen matches the number of values each path builds and the size check applied to the
        // JSON result before it is reported.
        setMeasureCount(14);
    }

    public void freeTest() {
        // Swaps in a fresh empty map rather than clearing it, so any caller still holding the old
        // map keeps its entries.
        vmMemDD = new Hashtable();
    }

    public void computeMeasures(Hashtable hostTemp) {
        String totalMemTemp = null;
        String freeMemTemp = null;
        String usedMemTemp = null;
        String buffersMemTemp = null;
        String cachedMemTemp = null;
        String swapTotalTemp = null;
        String swapFreeTemp = null;
        String swapUsedTemp = null;
        String swapCachedTemp = null;
        // -5 marks a value as not available. Each later step runs only when its inputs differ from
        // -5, and any slot left at -5 is reported as -5.
        double totalMem = -5d;
        double freeMem = -5d;
        double usedMem = -5d;
        double usedMemPct = -5d;
        double freeMemPct = -5d;
        double buffersMem = -5d;
        double cachedMem = -5d;
        double swapTotal = -5d;
        double swapFree = -5d;
        double swapUsed = -5d;
        double swapCached = -5d;
        double swapUsedPct = -5d;
        double memOvercommit = -5d;
        double unaccountedMem = -5d;
        try {
            // Defaults to the statistic-list path when no version table exists or it is empty.
            boolean isVersGreaterThan35 = false;

            if (rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0) {
                // When the table is non-empty it must hold a Boolean for reportingName. A missing
                // entry yields null, and the unboxing then throws; the outer catch handles that,
                // so nothing is reported.
                isVersGreaterThan35 = ((Boolean) rhevMgrVersionHash.get(reportingName)).booleanValue();

            }

            // The data table is checked only after this call, so the collection step must run
            // before any lookup below; a null or empty table ends the run with nothing reported.
            collectMeasures();
            if (measureHashTable == null || measureHashTable.size() == 0) {
                return;
            }
            if (isVersGreaterThan35) {

                // In this path the host data is one JSON string stored under the key "HostOutput:"
                // plus reportingName.
                String hostTText = (String) measureHashTable.get(
                        "HostOutput:" + reportingName);
                if (isDebugOn) {
                    System.out.println("[RHEVHostMemTest] [" + reportingName +
                            "] hostTemp  : " + hostTText);

                }

                // parsingJsonHostValues returns an empty list on any parse failure, which fails
                // the size check. A bad JSON response therefore reports nothing rather than
                // partial values.
                ArrayList measureList = parsingJsonHostValues(hostTText);
                if (measureList != null && measureList.size() >= 14) {
                    System.out.println("[RHEVHostMemTest] [" + reportingName +
                            "] measureList:" + measureList);
                    addNewMeasure(measureList);
                }
                // Returns so the statistic-list code below never runs for this path.
                return;
            }
            ArrayList measureList = null;
            // Older path: a list of Hashtables, one per statistic, each keyed by "statistic:name"
            // and "value:datum".
            measureList =
                    (ArrayList) measureHashTable.get("HostStatisticsOutput:" +
                            reportingName);

            if (measureList == null || measureList.size() == 0) {
                return;
            }
            Hashtable measure;
            String name;
            String value;
            for (int i = 0, n = measureList.size(); i < n; i++) {
                measure = (Hashtable) measureList.get(i);
                // Null or empty statistic entries are skipped, as are entries without a non-blank
                // name.
                if (measure == null || measure.size() == 0) {
                    continue;
                }
                name = (String) measure.get("statistic:name");
                if (name == null || name.trim().length() == 0) {
                    continue;
                }
                // Names are trimmed and matched ignoring case, so " Memory.Total " counts as
                // memory.total. If a name repeats, the later entry's value replaces the earlier
                // one.
                name = name.trim();
                if (name.equalsIgnoreCase("memory.total")) {
                    // A missing datum leaves the variable at its current value; a datum that does
                    // not parse resets it to -5. The same pattern repeats for each statistic
                    // below.
                    totalMemTemp = (String) measure.get("value:datum");
                    if (totalMemTemp != null) {
                        value = totalMemTemp.trim();
                        try {
                            totalMem = Double.parseDouble(value);

                        } catch (Exception e) {
                            totalMem = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("memory.free")) {
                    freeMemTemp = (String) measure.get("value:datum");
                    if (freeMemTemp != null) {
                        value = freeMemTemp.trim();
                        try {
                            freeMem = Double.parseDouble(value);

                        } catch (Exception e) {
                            freeMem = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("memory.used")) {
                    usedMemTemp = (String) measure.get("value:datum");
                    if (usedMemTemp != null) {
                        value = usedMemTemp.trim();
                        try {
                            usedMem = Double.parseDouble(value);

                        } catch (Exception e) {
                            usedMem = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("memory.buffers")) {
                    buffersMemTemp = (String) measure.get("value:datum");
                    if (buffersMemTemp != null) {
                        value = buffersMemTemp.trim();
                        try {
                            buffersMem = Double.parseDouble(value);

                        } catch (Exception e) {
                            buffersMem = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("memory.cached")) {
                    cachedMemTemp = (String) measure.get("value:datum");
                    if (cachedMemTemp != null) {
                        value = cachedMemTemp.trim();
                        try {
                            cachedMem = Double.parseDouble(value);

                        } catch (Exception e) {
                            cachedMem = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("swap.total")) {
                    swapTotalTemp = (String) measure.get("value:datum");
                    if (swapTotalTemp != null) {
                        value = swapTotalTemp.trim();
                        try {
                            swapTotal = Double.parseDouble(value);
                        } catch (Exception e) {
                            swapTotal = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("swap.free")) {
                    swapFreeTemp = (String) measure.get("value:datum");
                    if (swapFreeTemp != null) {
                        value = swapFreeTemp.trim();
                        try {
                            swapFree = Double.parseDouble(value);
                        } catch (Exception e) {
                            swapFree = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("swap.used")) {
                    swapUsedTemp = (String) measure.get("value:datum");
                    if (swapUsedTemp != null) {
                        value = swapUsedTemp.trim();
                        try {
                            swapUsed = Double.parseDouble(value);
                        } catch (Exception e) {
                            swapUsed = -5d;
                        }
                    }
                } else if (name.equalsIgnoreCase("swap.cached")) {
                    swapCachedTemp = (String) measure.get("value:datum");
                    if (swapCachedTemp != null) {
                        value = swapCachedTemp.trim();
                        try {
                            swapCached = Double.parseDouble(value);
                        } catch (Exception e) {
                            swapCached = -5d;
                        }
                    }
                }
            }
            // Total memory is scaled before the overcommit check, so both figures in the
            // comparison use 1024³ units. When total is absent this block is skipped and the flag
            // stays -5.
            if (totalMem != -5d) {
                totalMem = totalMem / convertGB;

                //***Memory Overcommit Calc
                double totalMemInstalled = 0d;
                try {
                    // The result is the sum of memory.installed over running VMs, already divided
                    // by convertGB. For example, VMs with 10 and 8 give 18, which against a host
                    // total of 16 sets the flag to 1. With no VM data the sum is 0, so a positive
                    // total gives a flag of 0.
                    totalMemInstalled = findMemOvercommit();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Equal sums count as not overcommitted.
                if (totalMemInstalled > totalMem) {
                    memOvercommit = 1d;
                } else {
                    memOvercommit = 0d;
                }
            }
            if (usedMem != -5d) {
                usedMem = usedMem / convertGB;
            }
            if (freeMem != -5d) {
                freeMem = freeMem / convertGB;
            }
            // Percentages use the already-scaled values, which share one divisor, so the ratio is
            // unchanged: 12 used out of a total of 16 gives 75.
            if (totalMem != -5d && usedMem != -5d) {
                usedMemPct = 100d * usedMem / totalMem;
            }
            if (totalMem != -5d && freeMem != -5d) {
                freeMemPct = 100d * freeMem / totalMem;
            }
            // Buffers and cached are scaled by convertMB, unlike total, free and used.
            if (buffersMem != -5d) {
                buffersMem = buffersMem / convertMB;
            }
            if (cachedMem != -5d) {
                cachedMem = cachedMem / convertMB;
            }
            if (swapTotal != -5d) {
                swapTotal = swapTotal / convertGB;
            }
            if (swapFree != -5d) {
                swapFree = swapFree / convertGB;
            }
            if (swapUsed != -5d) {
                swapUsed = swapUsed / convertGB;
            }
            if (swapCached != -5d) {
                swapCached = swapCached / convertMB;
            }
            // Swap usage percent; for example, 2 used out of 8 total gives 25.
            if (swapTotal != -5d && swapUsed != -5d) {
                swapUsedPct = 100d * swapUsed / swapTotal;
            }
            // Memory counted as neither free nor used; for example, total 16, free 3 and used 12
            // give 1. The result is negative when free plus used exceed total.
            if (freeMem != -5d && usedMem != -5d && totalMem != -5d) {
                unaccountedMem = totalMem - (freeMem + usedMem);
            }
            // This list's order is the order in which the fourteen measures are reported, and it
            // must match the list built in parsingJsonHostValues.
            ArrayList list = new ArrayList();
            list.add(new Double(totalMem));//total Memory
            list.add(new Double(freeMem));//Free Memory
            list.add(new Double(usedMem));
            list.add(new Double(unaccountedMem));
            list.add(new Double(usedMemPct));
            list.add(new Double(freeMemPct));
            list.add(new Double(buffersMem));
            list.add(new Double(cachedMem));
            list.add(new Double(swapTotal));
            list.add(new Double(swapFree));
            list.add(new Double(swapUsed));
            list.add(new Double(swapCached));
            list.add(new Double(swapUsedPct));
            list.add(new Double(memOvercommit));
            addNewMeasure(list);
        } catch (Exception ex1) {
            String errorStatck =
                    EgInstallInfo.getStackTraceAsString(ex1);
            // Failures in either path are logged against entity rather than rethrown, so the
            // caller gets no signal apart from the log.
            logToErrorFile(entity, "Error", errorStatck);
        }
    }

    /**
     * Walks the VM list for reportingName and sums memory.installed for every VM whose state is
     * "up", ignoring case. Each such VM's installed and used figures are also recorded in vmMemDD.
     * Returns the sum divided by convertGB, or 0 when there is no VM data. Exceptions are logged,
     * and the sum gathered up to that point is returned.
     */
    private double findMemOvercommit() {
        double totalMemInst = 0d;
        try {
            // The VM data is a list of lists of Hashtables, each Hashtable keyed by "vm:name" and
            // "status:state".
            ArrayList list = (ArrayList) measureHashTable.get(
                    "VMsOutput:" + reportingName);
            ArrayList listOfList = null;
            Hashtable vms = null;
            if (list == null || list.size() == 0) {
                return totalMemInst;
            }
            String vmName = null;
            if (list != null && list.size() > 0) {
                for (int ii = 0, nn = list.size(); ii < nn; ii++) {
                    listOfList = (ArrayList) list.get(ii);
                    if (listOfList == null || listOfList.size() == 0) {
                        continue;
                    }
                    for (int jj = 0, mm = listOfList.size(); jj < mm; jj++) {
                        vms = (Hashtable) listOfList.get(jj);
                        if (vms == null || vms.size() <= 0) {
                            continue;
                        }
                        vmName = (String) vms.get("vm:name");
                        if (vmName == null || vmName.trim().length() == 0) {
                            continue;
                        }
                        vmName = vmName.trim();
                        String vmState = "";
                        vmState = (String) vms.get("status:state");
                        if (vmState == null || vmState.trim().length() ==
                                0) {
                            continue;
                        }
                        // Only VMs in state up contribute, so stopped VMs do not count toward
                        // overcommit.
                        if (!vmState.trim().equalsIgnoreCase("up")) {
                            continue;
                        }
                        //if this is a up state
                        ArrayList listVmStat = (ArrayList) measureHashTable.get(
                                vmName + ":" + "VmStatisticsOut:" +
                                        reportingName);
                        if (listVmStat == null || listVmStat.size() == 0) {
                            continue;
                        }
                        Hashtable measure = null;
                        String name = "";
                        String value = "";
                        // Reset for each VM so one VM's figures do not carry into the next.
                        double memInst = 0d;
                        double memUsed = 0d;
                        for (int i = 0, n = listVmStat.size(); i < n; i++) {
                            measure = (Hashtable) listVmStat.get(i);
                            if (measure == null || measure.size() == 0) {
                                continue;
                            }
                            name = (String) measure.get("statistic:name");
                            if (name == null || name.trim().length() ==
                                    0) {
                                continue;
                            }
                            name = name.trim();
                            if (name.equalsIgnoreCase(
                                    "memory.installed")) {
                                value = (String) measure.get(
                                        "value:datum");
                                if (value == null ||
                                        value.trim().length() == 0) {
                                    continue;
                                }
                                value = value.trim();
                                try {
                                    memInst = Double.parseDouble(value);
                                    // Each value is added to the total as soon as it parses; a
                                    // datum that fails to parse is skipped and adds nothing. If
                                    // memory.installed appears twice for a VM, both values are
                                    // added, while memInst keeps only the last.
                                    totalMemInst =
                                            totalMemInst + memInst / convertGB;
                                } catch (Exception e) {
                                }
                            } else if (name.equalsIgnoreCase("memory.used")) {
                                value = (String) measure.get(
                                        "value:datum");
                                if (value != null &&
                                        value.trim().length() > 0) {
                                    value = value.trim();
                                    try {
                                        memUsed = Double.parseDouble(
                                                value);
                                    } catch (Exception e) {
                                        // An unparsable used value falls back to 0, which still
                                        // lets the VM enter vmMemDD.
                                        memUsed = 0d;
                                    }
                                }
                            }
                        } //measure level
                        // A VM gets a map entry only when its installed value is positive, which
                        // also keeps the percent calculation from dividing by zero.
                        if (memInst > 0d && memUsed >= 0d) {
                            double memInstD =
                                    memInst / convertMB;
                            double memUsedD =
                                    memUsed / convertMB;
                            // Built as installed#used#percent from MB-scaled figures; for example,
                            // 2147483648 installed and 536870912 used give "2048.0#512.0#25.0".
                            value = memInstD + "#" + memUsedD + "#" +
                                    100 * memUsedD / memInstD;
                            if (value != null && value.trim().length() >
                                    0) {
                                // A later VM with the same name replaces the earlier entry.
                                vmMemDD.put(vmName, value);
                            }
                        }
                    } //vms level
                } //listofList level
            } //list level
        } catch (Exception e) {
            String errorStatck =
                    EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorStatck);
        }
        return totalMemInst;
    }

    /**
     * Parses the JSON host response and returns the fourteen measures in the same order as the
     * statistic-list path. Returns an empty list when the object is null, has no host key, or any
     * step throws. Values are added only after every statistic is read, so a failure part way
     * never yields a partial list.
     */
    private ArrayList parsingJsonHostValues(String hostTemp) {
        ArrayList measureList = new ArrayList();
        try {

            double totalMem = -5d;
            double freeMem = -5d;
            double usedMem = -5d;
            double usedMemPct = -5d;
            double freeMemPct = -5d;
            double buffersMem = -5d;
            double cachedMem = -5d;
            double swapTotal = -5d;
            double swapFree = -5d;
            double swapUsed = -5d;
            double swapCached = -5d;
            double swapUsedPct = -5d;
            double memOvercommit = -5d;
            double unaccountedMem = -5d;
            JsonObject obj = getParsedJsonObject(hostTemp);
            if (obj == null)
                return measureList;
            // Without a "host" key nothing is added and the empty list is returned.
            if (obj.has("host")) {
                JsonArray host = (JsonArray) obj.get("host");

                if (host == null || host.size() == 0)
                    return measureList;
                // With several host entries, each statistic keeps the value from the last entry
                // that has it.
                for (int ii = 0, nn = host.size(); ii < nn; ii++) {
                    JsonObject object = (JsonObject) host.get(ii);
                    if (object.has("statistics")) {
                        JsonObject statistics = (JsonObject) object.get("statistics");
                        if (statistics.has("statistic")) {
                            JsonArray statistic = (JsonArray) statistics.get("statistic");
                            // An empty statistic array for any host returns at once with the list
                            // still empty.
                            if (statistic == null || statistic.size() == 0)
                                return measureList;
                            for (int index = 0, totle = statistic.size(); index < totle; index++) {
                                String statName = "";
                                JsonObject statObj = (JsonObject) statistic.get(index);
                                if (statObj.has("name")) {
                                    // The name is taken from the element's toString and then
                                    // passed to replace with a double-quote target and an empty
                                    // replacement, the same treatment the datum gets below.
                                    statName = statObj.get("name").toString();
                                    statName=replace(statName,"\"","");
                                }
                                if (statName == null || statName.trim().length() == 0) continue;
                                statName = statName.trim();
                                // Defaults to 0, so a statistic that has a name but no values,
                                // value or datum is stored as 0 rather than left at -5.
                                double measureValue = 0d;
                                if (statObj.has("values")) {
                                    JsonObject values = (JsonObject) statObj.get("values");
                                    if (values.has("value")) {
                                        JsonArray value = (JsonArray) values.get("value");
                                        if (value != null && value.size() > 0) {
                                            // Only the first element of the value array is read.
                                            JsonObject object2 = (JsonObject) value.get(0);
                                            if (object2.has("datum")) {
                                                String val = object2.get("datum").toString();
                                                val=replace(val,"\"","");
                                                if (val != null) {
                                                    // A datum that does not parse throws here, and the
                                                    // outer catch ends the whole method with an empty
                                                    // list.
                                                    measureValue = Double.parseDouble(val.trim());

                                                }
                                            }
                                        }
                                    }
                                }
                                // Names are matched ignoring case; statistics with any other name
                                // are read and then dropped.
                                if (statName.equalsIgnoreCase("memory.total"))
                                    totalMem = measureValue;
                                else if (statName.equalsIgnoreCase("memory.free"))
                                    freeMem = measureValue;
                                else if (statName.equalsIgnoreCase("memory.used"))
                                    usedMem = measureValue;
                                else if (statName.equalsIgnoreCase("memory.buffers"))
                                    buffersMem = measureValue;
                                else if (statName.equalsIgnoreCase("memory.cached"))
                                    cachedMem = measureValue;
                                else if (statName.equalsIgnoreCase("swap.total"))
                                    swapTotal = measureValue;
                                else if (statName.equalsIgnoreCase("swap.free"))
                                    swapFree = measureValue;
                                else if (statName.equalsIgnoreCase("swap.used"))
                                    swapUsed = measureValue;
                                else if (statName.equalsIgnoreCase("swap.cached"))
                                    swapCached = measureValue;


                            }
                        }
                    }
                }
                // From here the arithmetic mirrors computeMeasures: the same divisors, the same -5
                // checks and the same overcommit rule, with findHighVersMemOvercommit supplying
                // the VM sum.
                if (totalMem != -5d) {
                    totalMem = totalMem / convertGB;

                    //***Memory Overcommit Calc
                    double totalMemInstalled = 0d;
                    try {
                        totalMemInstalled = findHighVersMemOvercommit();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (totalMemInstalled > totalMem) {
                        memOvercommit = 1d;
                    } else {
                        memOvercommit = 0d;
                    }
                }
                if (usedMem != -5d) {
                    usedMem = usedMem / convertGB;
                }
                if (freeMem != -5d) {
                    freeMem = freeMem / convertGB;
                }
                if (totalMem != -5d && usedMem != -5d) {
                    usedMemPct = 100d * usedMem / totalMem;
                }
                if (totalMem != -5d && freeMem != -5d) {
                    freeMemPct = 100d * freeMem / totalMem;
                }
                if (buffersMem != -5d) {
                    buffersMem = buffersMem / convertMB;
                }
                if (cachedMem != -5d) {
                    cachedMem = cachedMem / convertMB;
                }
                if (swapTotal != -5d) {
                    swapTotal = swapTotal / convertGB;
                }
                if (swapFree != -5d) {
                    swapFree = swapFree / convertGB;
                }
                if (swapUsed != -5d) {
                    swapUsed = swapUsed / convertGB;
                }
                if (swapCached != -5d) {
                    swapCached = swapCached / convertMB;
                }
                if (swapTotal != -5d && swapUsed != -5d) {
                    swapUsedPct = 100d * swapUsed / swapTotal;
                }
                if (freeMem != -5d && usedMem != -5d && totalMem != -5d) {
                    unaccountedMem = totalMem - (freeMem + usedMem);
                }
                // Same fourteen-slot order as the list in computeMeasures; the caller reports it
                // only when all fourteen slots are present.
                measureList.add(new Double(totalMem));//total Memory
                measureList.add(new Double(freeMem));//Free Memory
                measureList.add(new Double(usedMem));
                measureList.add(new Double(unaccountedMem));
                measureList.add(new Double(usedMemPct));
                measureList.add(new Double(freeMemPct));
                measureList.add(new Double(buffersMem));
                measureList.add(new Double(cachedMem));
                measureList.add(new Double(swapTotal));
                measureList.add(new Double(swapFree));
                measureList.add(new Double(swapUsed));
                measureList.add(new Double(swapCached));
                measureList.add(new Double(swapUsedPct));
                measureList.add(new Double(memOvercommit));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // In debug mode the list is printed even when empty, which makes a failed parse visible.
        if (isDebugOn) {
            System.out.println("[RHEVHostMemTest] [" + reportingName + "] jsonList ==> " + measureList);
        }

        return measureList;
    }

    /**
     * JSON counterpart of findMemOvercommit. It reads a JSON string stored under "VMsOutput:" plus
     * reportingName, sums memory.installed over VMs whose status is up, and fills vmMemDD. Returns
     * the sum divided by convertGB, or 0 when the JSON is null or has no vm array.
     */
    private double findHighVersMemOvercommit() {
        double totalMemInst = 0d;
        try {
            String hostTemp = (String) measureHashTable.get(
                    "VMsOutput:" + reportingName);
            JsonObject obj = getParsedJsonObject(hostTemp);
            if (obj == null)
                return totalMemInst;
            if (obj.has("vm")) {
                JsonArray vmArray = (JsonArray) obj.get("vm");
                if (vmArray == null || vmArray.size() == 0)
                    return totalMemInst;
                String vmName = null;
                for (int ii = 0, nn = vmArray.size(); ii < nn; ii++) {
                    // Name, state and both memory figures are reset for each VM so nothing leaks
                    // from the previous element.
                    vmName = "";
                    String state = "";
                    double measureValue = 0d;
                    double memInst = 0d;
                    double memUsed = 0d;
                    JsonObject object = (JsonObject) vmArray.get(ii);
                    if (object.has("name")) {
                        vmName = object.get("name").toString();
                        vmName = replace(vmName, "\"", "");

                    }
                    if (vmName == null || vmName.trim().length() == 0) continue;
                    if (object.has("status")) {
                        state = object.get("status").toString();
                        state = replace(state, "\"", "");
                    }
                    if (state == null || state.trim().length() == 0) continue;
                    // VMs not in state up are skipped before their statistics are read.
                    if (!state.trim().equalsIgnoreCase("up"))
                        continue;
                    if (object.has("statistics")) {
                        JsonObject statistics = (JsonObject) object.get("statistics");
                        if (statistics.has("statistic")) {
                            JsonArray statistic = (JsonArray) statistics.get("statistic");
                            // An empty statistic array ends the scan and returns the sum gathered
                            // so far, so later VMs are not counted.
                            if (statistic == null || statistic.size() == 0)
                                return totalMemInst;
                            for (int index = 0, totle = statistic.size(); index < totle; index++) {
                                String statName = "";
                                JsonObject statObj = (JsonObject) statistic.get(index);
                                if (statObj.has("name")) {
                                    statName = statObj.get("name").toString();
                                    statName = replace(statName, "\"", "");
                                }
                                if (statName == null || statName.trim().length() == 0) continue;
                                statName = statName.trim();
                                // Reset for each statistic; a statistic without a datum is taken
                                // as 0 and adds nothing to the sum.
                                measureValue = 0d;
                                if (statObj.has("values")) {
                                    JsonObject values = (JsonObject) statObj.get("values");
                                    if (values.has("value")) {
                                        JsonArray value = (JsonArray) values.get("value");
                                        if (value != null && value.size() > 0) {
                                            JsonObject object2 = (JsonObject) value.get(0);
                                            if (object2.has("datum")) {
                                                String val = object2.get("datum").toString();
                                                val = replace(val, "\"", "");
                                                if (val != null) {
                                                    // An unparsable datum throws into the outer catch,
                                                    // which prints the trace and returns the sum
                                                    // gathered before that VM's failing statistic.
                                                    measureValue = Double.parseDouble(val.trim());
                                                }
                                            }
                                        }
                                    }
                                }
                                if (statName.equalsIgnoreCase(
                                        "memory.installed")) {
                                    memInst = measureValue;
                                    // Each installed value is scaled by convertGB before it is
                                    // added; for example, 8589934592 adds 8.
                                    measureValue = measureValue / convertGB;
                                    totalMemInst += measureValue;
                                }
                                if (statName.equalsIgnoreCase("memory.used")) {
                                    memUsed = measureValue;
                                }
                            }
                        }
                    }

                    // Same entry rule and string format as in findMemOvercommit. memUsed starts at
                    // 0, so a VM with installed memory but no used statistic is recorded with 0
                    // used and 0 percent.
                    if (memInst > 0d && memUsed >= 0d) {
                        double memInstD =
                                memInst / convertMB;
                        double memUsedD =
                                memUsed / convertMB;
                        String value = memInstD + "#" + memUsedD + "#" +
                                100 * memUsedD / memInstD;
                        if (value != null && value.trim().length() >
                                0) {
                            vmMemDD.put(vmName, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return totalMemInst;
    }


    /**
     * Builds the test from the command-line arguments and runs one computeMeasures pass with an
     * empty Hashtable.
     */
    public static void main(String[] args) {
        RHEVHostMemTest treceiverTest =
                new RHEVHostMemTest(args);

        treceiverTest.computeMeasures(new Hashtable());

    }
}
