/*
 * Collects NVIDIA GPU measures for a Nutanix AHV host and reports them per device, plus one
 * summary row per host for shared GPUs. computeMeasures first runs the base-class collection. It
 * then reads the host's GPU inventory (ht_hashgpuHostData) and the VM lists per GPU through
 * NutanixVmInfo, and gets nvidia command output through GPUTestHelper using the console
 * credentials and SSH port. Each device row is fitted to the configured measure count, tagged with
 * its VM count and GPU type code, and passed to addNewMeasure. Rows of shared type are also kept
 * in summaryHash, which addSummaryDescriptor folds per host. Along the way the static
 * EgInstallInfo maps of GPU-enabled hypervisors and of passthrough and Tesla VMs are updated under
 * reportingName.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NutAhvGPUTest extends NutanixAcropolisBase {
    /**
     * Rebuilt from acrInfo on each computeMeasures call; it supplies the VM lists per GPU key.
     */
    NutanixVmInfo vmInfo = null;
    private boolean isCollectData = false;
    /**
     * Passed to GPUTestHelper; it stays 22 when ssh_port is missing, blank or not an integer.
     */
    public int sshPort = 22;
    private String strUser = "";
    private String strPass = "";
    /**
     * Per-host summary rows keyed "<host>:Summary", rebuilt at the start of every
     * addSummaryDescriptor call.
     */
    private Hashtable summaryDescrHash = new Hashtable();
    /**
     * Rows of devices with type code 1.0 (shared) only, keyed by device info and collected each
     * cycle as input to the summary.
     */
    private Hashtable summaryHash = new Hashtable();
    /**
     * Number of device rows merged into each "<host>:Summary" entry; it is the divisor for the
     * averaged summary values.
     */
    private Hashtable countHash = new Hashtable();
    /**
     * Only gates console debug prints and is not set to true anywhere in this class.
     */
    private boolean isDebug = false;
    /**
     * Per-device map keyed by info, holding "Type" and the "Vms" list of VMs on that device; it is
     * reset each cycle.
     */
    public Hashtable ht_gpuVm = new Hashtable();
    /**
     * Selects which GPUTestHelper constructor is used, the one taking the security flag or the one
     * without it.
     */
    private boolean highSecure = false;


    public NutAhvGPUTest(String[] instantiateArgs) {
        super(instantiateArgs);
        setMeasureCount(measureCount);
        // Cleared again in computeMeasures when the connection fails.
        isNewDynamicInfoTest = true;
        this.strUser = getValueForParam("console_user");
        this.strPass = getValueForParam("console_password");
        String sshPortParam = getValueForParam("ssh_port");
        // A failed parse falls into the catch, which sets the port back to 22.
        if (sshPortParam != null && sshPortParam.length() > 0) {
            try {
                this.sshPort = Integer.parseInt(sshPortParam);
            } catch (Exception e) {
                this.sshPort = 22;
            }
        }
        String highSecureParam = getValueForParam("high_security");
        // Only True, Yes or Y, in any case, turn high security on; any other value, or a missing
        // one, leaves it off.
        if (highSecureParam != null && (highSecureParam.equalsIgnoreCase("True") || highSecureParam.equalsIgnoreCase("Yes") || highSecureParam.equalsIgnoreCase("Y"))) {
            this.highSecure = true;
        } else {
            this.highSecure = false;
        }
    }

    @Override
    public void freeTest() {
        // Removes only this reportingName's entry from the helper's static table, so entries for
        // other hosts stay.
        if (GPUTestHelper.computeProcess_DD!=null && GPUTestHelper.computeProcess_DD.containsKey(reportingName)){
            GPUTestHelper.computeProcess_DD.remove(reportingName);
        }
        // summaryDescrHash is also cleared here; computeMeasures leaves it for
        // addSummaryDescriptor to reset.
        this.ht_gpuVm = new Hashtable();
        this.summaryHash = new Hashtable();
        this.summaryDescrHash = new Hashtable();
        this.countHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable connectionParams) {
        try {
            // Runs first, because isConnected, ht_hashgpuHostData and acrInfo are read only after
            // it.
            collectMeasures();
            // With no connection the host is dropped from the GPU-enabled map and nothing is
            // reported this cycle.
            if(!isConnected){
                isNewDynamicInfoTest = false;
                com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.remove(reportingName);
                System.err.println(new Date()+":"+reportingName+" : NutAhvGPUTest : Connection with nutanix fails hence returning");
                return;
            }
            this.ht_gpuVm = new Hashtable();
            this.summaryHash = new Hashtable();
            this.countHash = new Hashtable();
            // An empty inventory removes the host from all three static maps but does not return,
            // so the nvidia output is still checked below.
            if(ht_hashgpuHostData == null|| ht_hashgpuHostData.size() == 0){
                com.eg.EgInstallInfo.vmsGPUWithTesla.remove(reportingName);
                com.eg.EgInstallInfo.vmsWithPassThroughGPU.remove(reportingName);
                System.err.println(new Date()+":"+reportingName+ " : NutAhvGPUTest : No GPU for this host so return. ");
                com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.remove(reportingName);
            }
            // updateNutanixVmInfo(false) loads the VM details before getGPUForAHVHost returns VM
            // lists whose keys are matched below in the same "...]:name" form.
            vmInfo = new NutanixVmInfo(acrInfo);
            Hashtable htGPU = null;
            if (vmInfo != null) {
                vmInfo.updateNutanixVmInfo(false);
                htGPU = vmInfo.getGPUForAHVHost();
            }
            if(isDebug) {
                System.out.println(new Date()+":"+reportingName+" : NutAhvGPUTest ht_gpu : " + htGPU);
                System.out.println(new Date()+":"+reportingName+" : NutAhvGPUTest ht_hashgpuHostData : " + ht_hashgpuHostData);
            }

            ArrayList allNvidiaVms = new ArrayList();
            ArrayList allPassthroughVms = new ArrayList();
            ArrayList ht_vm_hostWise = null;
            ArrayList ht_vm_passthrough = null;
            GPUTestHelper egGPUTestHelper;
            // Both constructors get the same target, port, credentials and reportingName; only the
            // security flag differs.
            if (this.highSecure) {
                egGPUTestHelper = new GPUTestHelper(this.meAgentless, this.targetHost, this.sshPort, this.strUser, this.strPass, this.reportingName, this.highSecure);
            } else {
                egGPUTestHelper = new GPUTestHelper(this.meAgentless, this.targetHost, this.sshPort, this.strUser, this.strPass, this.reportingName);
            }
            // Maps each device info string to its list of measure values.
            final Hashtable tableHash = egGPUTestHelper.getMeasuresFromNvidiaCommand();
            if(isDebug){
                System.out.println(reportingName+"" + "[" + entity + "] nvidia command output from helper tableHash ->" + tableHash);
            }


            // With no nvidia output the method returns only if the inventory is empty too;
            // otherwise the host stays GPU-enabled and the code goes on to store empty VM lists
            // and an empty summary.
            if (tableHash == null || tableHash.size() == 0) {
                if(ht_hashgpuHostData == null || ht_hashgpuHostData.size() == 0){
                    System.out.println(reportingName+"" + "[" + entity + "] nvidia command output is empty");
                    com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.remove(reportingName);
                    return;
                }
                else{
                    com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.put(reportingName, new Boolean(true));
                }
            }

            if (tableHash != null && tableHash.size() > 0) {
                // Any nvidia output marks the host GPU-enabled, whatever the inventory holds.
                com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.put(reportingName, new Boolean(true));
                Enumeration en = tableHash.keys();
                while (en.hasMoreElements()) {
                    String info = (String) en.nextElement();
                    if (info == null || info.trim().length() == 0) {
                        continue;
                    }

                    info = info.trim();
                    double hostType = -5.0;
                    Hashtable ht = new Hashtable();
                    ArrayList list = (ArrayList) tableHash.get(info);
                    // Rows with fewer than 25 values are skipped, so every row used below has at
                    // least indices 0 to 24.
                    if (list == null || list.size() < 25) {
                        continue;
                    }
                    // With 27 or more measures the row is first fitted to exactly 27 entries: a
                    // 25-value list gets -5.0 at indices 25 and 26, and a 30-value list keeps only
                    // its first 27.
                    if(measureCount >= 27){
                        ArrayList newList = new ArrayList();
                        double defaultValue = -5.0;
                        int tableHashSize = list.size();
                        for(int i=0;i<27;i++){
                            if(i<tableHashSize){
                                newList.add(list.get(i));
                            }
                            else
                            {
                                newList.add(new Double(defaultValue));
                            }
                        }
                        if (newList == null || (newList.size() != 27) && measureCount < 27) {
                            continue;
                        }
                        // Finds this device's inventory entry: the key part after "]:" must occur
                        // in info, ignoring case, and the first match is used.
                        Hashtable htGPUList = null;
                        String gpuName = "";
                        String gpuNameKey = "";
                        Enumeration gpuKeys = ht_hashgpuHostData.keys();
                        while (gpuKeys.hasMoreElements()) {
                            String key = (String) gpuKeys.nextElement();
                            gpuName = "";
                            gpuNameKey = "";
                            if (key.indexOf("]:") > 0) {
                                gpuNameKey = key.substring(0, key.indexOf("]:") + 1);
                                gpuName = key.substring(key.indexOf("]:") + 2);
                            }
                            if (gpuName != null && info.toLowerCase().indexOf(gpuName.toLowerCase()) >= 0) {
                                htGPUList = (Hashtable) ht_hashgpuHostData.get(key);
                                break;
                            }
                        }
                        // -5.0 is the no-value marker used throughout; the count keeps it when no
                        // inventory entry matches.
                        double vmsInDeviceCount = -5.0;
                        if (htGPUList != null) {
                            // Type code: shared, vGPU or virtual give 1.0, passthrough or direct
                            // give 0.0, and any other text gives 2.0; a missing Type leaves -5.0.
                            if (htGPUList.containsKey("Type")) {
                                String value = (String) htGPUList.get("Type");
                                hostType = -5.0;
                                if (value != null) {
                                    ht.put("Type", value);
                                    if (value.equalsIgnoreCase("shared") || value.equalsIgnoreCase("vGPU") || value.equalsIgnoreCase("virtual")) {
                                        hostType = 1.0;

                                    } else if (value.equalsIgnoreCase("passthrough") || value.equalsIgnoreCase("direct")) {
                                        hostType = 0.0;
                                    } else {
                                        hostType = 2.0;
                                    }
                                }

                            }
                            // Unlike the inventory lookup, every matching key is used here, and
                            // their VM lists are joined into one list.
                            if (htGPU != null) {
                                ArrayList gPulist = new ArrayList();
                                String name = "";
                                String vmName = "";
                                gpuNameKey = "";
                                gpuKeys = htGPU.keys();
                                while (gpuKeys.hasMoreElements()) {
                                    String key = (String) gpuKeys.nextElement();
                                    gpuName = "";
                                    gpuNameKey = "";
                                    if (key.indexOf("]:") > 0) {
                                        gpuNameKey = key.substring(0, key.indexOf("]:") + 1);
                                        gpuName = key.substring(key.indexOf("]:") + 2);
                                    }
                                    if (gpuName != null && info.toLowerCase().indexOf(gpuName.toLowerCase()) >= 0) {
                                        ArrayList vmsList = (ArrayList) htGPU.get(key);
                                        if (vmsList != null) {
                                            gPulist.addAll(vmsList);
                                        }
                                    }
                                }
                                if(gPulist != null){
                                    ht.put("Vms", gPulist);
                                    vmsInDeviceCount  = gPulist.size();
                                    // Only passthrough devices feed the static VM lists, and of
                                    // those only devices whose info contains tesla feed the Tesla
                                    // list.
                                    if(hostType == 0){
                                        allPassthroughVms.addAll(gPulist);
                                        int j = info.toLowerCase().indexOf("tesla");
                                        if (j > -1){
                                            allNvidiaVms.addAll(gPulist);
                                        }
                                    }
                                }


                            }
                            // A device whose inventory entry gave neither Type nor Vms is left out
                            // of ht_gpuVm.
                            if (info != null && ht != null && ht.size() > 0) {
                                ht_gpuVm.put(info, ht);
                            }

                            //vms on that specific device
                            newList.set(25, new Double(vmsInDeviceCount));
                            // Index 25 takes the VM count and index 26 the type code, replacing
                            // the nvidia values there; both are set only when an inventory entry
                            // matched.
                            newList.set(26, new Double(hostType));
                        }

                        if (ht_hashgpuHostData != null) {
                            // Removes any inventory entry whose key is exactly this info from the
                            // shared table.
                            ht_hashgpuHostData.remove(info);
                        }
                        // Extra measures go after the first 27: nvidia values 25 and 26 move to 27
                        // and 28, values 27 and 28 to 29 and 30, and value 29 to 31, with -5.0
                        // when the list is too short. For measureCount 32 and a 30-value list this
                        // gives 32 entries.
                        if(measureCount > 27){
                            if(list.size() >= 27){
                                newList.add(list.get(25));
                                newList.add(list.get(26));
                            }
                            else{
                                newList.add(new Double(-5.0));
                                newList.add(new Double(-5.0));
                            }
                        }
                        if (measureCount > 29) {
                            if (list.size() >= 29) {
                                newList.add(list.get(27));
                                newList.add(list.get(28));
                            } else {
                                newList.add(new Double(-5.0));
                                newList.add(new Double(-5.0));
                            }
                        }
                        if (measureCount >= 32) {
                            if (list.size() >= 30) {
                                newList.add(list.get(29));
                            } else {
                                newList.add(new Double(-5.0));
                            }
                        }

                        if (isDebug) {
                               System.out.println(reportingName+" ["+entity+"] info :" + info + " and the measure 22 list ->" + newList);
                        }
                        // Only shared-type rows go to the summary, and the same list object is
                        // also reported for the device.
                        if(hostType == 1.0) summaryHash.put(info,newList);
                        addNewMeasure(info, newList);
                    }
                    else {
                        if(isDebug){
                             System.out.println(reportingName+"" + "[" + entity + "] info :" + info + " and the measure 1  list ->" + list);
                        }
                        // Below 27 measures the nvidia list is reported unchanged, with no VM
                        // count or type code.
                        addNewMeasure(info, list);
                    }

                }
            }
            // Stored even when empty, replacing the lists of the previous cycle for this host.
            com.eg.EgInstallInfo.vmsGPUWithTesla.put(reportingName,allNvidiaVms);
            com.eg.EgInstallInfo.vmsWithPassThroughGPU.put(reportingName,allPassthroughVms);
            // Runs last, once every shared row is in summaryHash.
            this.addSummaryDescriptor(summaryHash);
        } catch (Exception e) {
            // An exception at any step ends the cycle with only a printed stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Folds the shared rows into one row per host: it sums them element by element, then builds a
     * fixed-layout row in which some values are averaged over the number of rows merged, and
     * reports each with addNewMeasure.
     */
    private void addSummaryDescriptor(final Hashtable hashValues) {
        this.summaryDescrHash = new Hashtable();
        try {
            if (hashValues == null || hashValues.size() == 0) {
                return;
            }
            if(isDebug){
                System.out.println(reportingName+"" + "[" + entity + "] hashValues =>" + hashValues);
            }
            final Enumeration summaryEnum = hashValues.keys();
            while (summaryEnum.hasMoreElements()) {
                final String gridID = (String) summaryEnum.nextElement();
                if (gridID == null || gridID.length() == 0) {
                    continue;
                }
                final ArrayList list = (ArrayList) hashValues.get(gridID);
                if (list == null || list.size() == 0) {
                    continue;
                }
                // Info must split into at least four colon-separated parts; the first part is used
                // as the host name, so all devices of one host share a summary key.
                final StringTokenizer st = new StringTokenizer(gridID, ":");
                if (st.countTokens() < 4) {
                    continue;
                }
                final String hostName = st.nextToken();
                if (hostName == null || hostName.length() == 0) {
                    continue;
                }
                // The first row for a host is stored as it is, the same list object, with count 1.
                if (this.summaryDescrHash == null || !this.summaryDescrHash.containsKey(hostName + ":Summary")) {
                    this.summaryDescrHash.put(hostName + ":Summary", list);
                    this.countHash.put(hostName + ":Summary", new Double(1.0));
                } else {
                    final ArrayList alreadyList = (ArrayList) this.summaryDescrHash.get(hostName + ":Summary");
                    if (alreadyList == null || alreadyList.size() == 0) {
                        continue;
                    }
                    // Merge rule: two non-negative values are added, a single non-negative value
                    // is kept, and two negatives give -5.0; for example 40.0 and 60.0 give 100.0,
                    // and 40.0 and -5.0 give 40.0. The loop follows the new row's length, so the
                    // stored row must be at least as long.
                    final int len = list.size();
                    final ArrayList aggregatedList = new ArrayList();
                    for (int i = 0; i < len; ++i) {
                        final Double numeratorValue = (Double) list.get(i);
                        final Double compensationValue = (Double) alreadyList.get(i);
                        double result = -5.0;
                        if (numeratorValue >= 0.0 && compensationValue >= 0.0) {
                            final double res = numeratorValue + compensationValue;
                            result = res;
                        } else if (numeratorValue >= 0.0 && compensationValue < 0.0) {
                            result = numeratorValue;
                        } else if (numeratorValue < 0.0 && compensationValue >= 0.0) {
                            result = compensationValue;
                        }
                        aggregatedList.add(new Double(result));
                    }
                    this.summaryDescrHash.put(hostName + ":Summary", aggregatedList);
                    // One more row merged into this host's summary.
                    final double count = (Double) this.countHash.get(hostName + ":Summary") + 1.0;
                    this.countHash.put(hostName + ":Summary", new Double(count));
                }
            }
            final Enumeration summMap = this.summaryDescrHash.keys();
            if(isDebug){
                System.out.println(reportingName+" [EsxGPUStatsTest] summaryDescrHash--->" + this.summaryDescrHash);
            }
            Double runningSessions = new Double(-5.0);
            Double pendingSessions = new Double(-5.0);
            Double activeSessions = new Double(-5.0);
            Double IdleSessions = new Double(-5.0);
            Double DisconnectedSessions = new Double(-5.0);
            Double sessionLoad = new Double(-5.0);
            Double Temperature = new Double(-5.0);
            Double TemperatureThreshold = new Double(-5.0);
            Double ThermalViolations = new Double(-5.0);
            Double Idlecapacity = new Double(-5.0);
            Double capacity = new Double(-5.0);
            Double Vmsindevice = new Double(-5.0);
            Double maxCapacity = new Double(-5.0);
            Double BeingUsed = new Double(-5.0);
            double value24 = -5.0;
            double value28 = -5.0;
            double value0 = -5.0;
            double value1 = -5.0;
            double value29 = -5.0;
            double value30 = -5.0;
            double value25 = -5.0;
            while (summMap.hasMoreElements()) {
                final String gridID2 = (String) summMap.nextElement();
                if (gridID2 == null || gridID2.length() == 0) {
                    continue;
                }
                final ArrayList summList = (ArrayList) this.summaryDescrHash.get(gridID2);
                if (summList == null || summList.size() == 0) {
                    continue;
                }
                // Number of rows merged for this host, used below as the divisor.
                final double noOfSessions = (Double) this.countHash.get(gridID2);
                if (noOfSessions == 0.0) {
                    continue;
                }
                // Index 25 of the merged row is the summed VM count set in computeMeasures, and it
                // goes back to index 25 of the summary row.
                final Double hostTypeFinal = (Double) summList.get(25);

                // Indices 0, 3, 27 and 28, plus 29 and 30 when present, are averaged only when
                // positive: 100.0 summed over 2 rows gives 50.0. Free, total, capacities and
                // temperature are passed on as sums.
                final Double used = (Double) summList.get(0);
                if (used > 0.0) {
                    value0 = used / noOfSessions;
                }
                final Double free = (Double) summList.get(1);
                final Double total = (Double) summList.get(2);
                final Double failureRate = (Double) summList.get(3);
                if (failureRate > 0.0) {
                    value1 = failureRate / noOfSessions;
                }
                Temperature = (Double) summList.get(20);
                maxCapacity = (Double) summList.get(6);
                Idlecapacity = (Double) summList.get(7);
                capacity = (Double) summList.get(8);
                BeingUsed = (Double) summList.get(9);

                final Double failureRatePerMB = (Double) summList.get(27);
                if (failureRatePerMB > 0.0) {
                    value24 = failureRatePerMB / noOfSessions;
                }
                final Double failureRateInGB = (Double) summList.get(28);
                if (failureRateInGB > 0.0) {
                    value28 = failureRateInGB / noOfSessions;
                }
                // Indices 29 and 30 exist only when the device rows were extended past 29
                // measures.
                if (summList.size() >= 31) {
                    final Double failureRatePerGB = (Double) summList.get(29);
                    if (failureRatePerGB > 0.0) {
                        value29 = failureRatePerGB / noOfSessions;
                    }
                    final Double failureRateOfGB = (Double) summList.get(30);
                    if (failureRateOfGB > 0.0) {
                        value30 = failureRateOfGB / noOfSessions;
                    }
                }
                // Summary layout: 29 entries, with -5.0 wherever no summary value applies, two
                // more when measureCount is over 29 and one more when it is 32 or above.
                final ArrayList gridList = new ArrayList();
                String properSeries = (String) gridID2;
                //List are not in order so send the corresponding values to the insert method.
                gridList.add(new Double(value0));
                gridList.add(free);
                gridList.add(total);
                gridList.add(new Double(value1));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(maxCapacity);
                gridList.add(Idlecapacity);
                gridList.add(capacity);
                gridList.add(BeingUsed);
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(Temperature);
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(new Double(-5.0));
                gridList.add(hostTypeFinal);
                gridList.add(new Double(-5.0));
                gridList.add(new Double(value24));
                gridList.add(new Double(value28));
                if (measureCount > 29) {
                    gridList.add(new Double(value29));
                    gridList.add(new Double(value30));
                }
                if (measureCount >= 32) {
                    gridList.add(new Double(-5.0));
                }
                if(isDebug){
                    System.out.println(reportingName+" [EsxGPUStatsTest] gridSummary--->" + gridID2 + "  measureList-->" + gridList);
                }
                addNewMeasure(properSeries, gridList);
            }
        } catch (final Exception ex) {
            // Errors go to the test's error log with the full stack trace; summary rows already
            // added stay added.
            final String stacktrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", stacktrace);
        }
    }

    /**
     * Runs one collection cycle from the command line, using the given arguments as the
     * instantiate arguments.
     */
    public static void main(String[] args){
        NutAhvGPUTest nTest = new NutAhvGPUTest(args);
        nTest.computeMeasures(new Hashtable());
    }
}
