/*
 * Tracks user-session activity on a host's guests and clears per-VM idle state as VMs stop, go
 * away or age out. computeMeasuresFor gathers the session lists of all guests, fetches command
 * output for one guest by one of several routes, and hands both to VmgSessionActTestHelper for
 * parsing. finishWork does the cleanup: powered-off VMs, VMs no longer registered, and idle
 * entries older than an hour lose their duration entries and their place in this reportingName's
 * idle table. The static tables are shared by every instance, so currentIdleTimeHash groups its
 * entries by reportingName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgSessionActTest extends VmgTestBase {

    /**
     * One hour in milliseconds (3,600,000); finishWork purges idle timestamps older than this.
     */
    private long maxTime = 60 * 60 * 1000;

    /**
     * VM names seen by the previous finishWork, compared with the current list to find VMs that
     * went away.
     */
    private ArrayList prevVmList = new ArrayList();

    public static Hashtable totalIdleHash = new Hashtable();

    /**
     * Millisecond timestamps; finishWork drops a key from this table and from totalIdleHash
     * together once its age exceeds maxTime.
     */
    public static Hashtable totalIdleTimeHash = new Hashtable();

    /**
     * Keyed by reportingName + ":" + VM name, like idleDurationHash.
     */
    public Hashtable totalDurationHash = new Hashtable();

    public Hashtable idleDurationHash = new Hashtable();

    public Hashtable previousSessionHash = new Hashtable();

    /**
     * Replaced by the Idle_time parameter when it parses as a number; a blank or unparseable value
     * keeps 30.0.
     */
    public double maxIdleTime = 30.0;

    private boolean first = true;

    /**
     * Maps reportingName to a table keyed by VM name; removeVmIdleTime touches only the inner
     * table for this instance's reportingName.
     */
    public static Hashtable currentIdleTimeHash = new Hashtable();

    public VmgSessionActTest(String info[]) {
        super(info);
        setMeasureCount(measureCount);
        fixedTestPeriod = true;
        String str = getValueForParam("Idle_time");
        if (str != null && str.trim().length() > 0) {
            try {
                maxIdleTime = Double.parseDouble(str.trim());
            }
            catch (Exception e) {
                maxIdleTime = 30.0;
            }
        }
    }

    @Override
    public void computeMeasuresFor(VmGuest vmg) {
        if (vmg == null) {
            return;
        }
        String eachReportingName = getDescriptorToReport(vmg);
        String vmName = vmg.getVmName();
        String key = reportingName + ":" + vmName;
        // A descriptor without "_on_" is handled as a guest that is not running: its entries are
        // cleared and nothing is parsed.
        if (eachReportingName.indexOf("_on_") == -1) {
            totalDurationHash.remove(key);
            idleDurationHash.remove(key);
            removeVmIdleTime(vmName);
            return;
        }
        ArrayList vmgList = EsxHelper.getEsxHelper().getAllVmGuests(esxi);
        Hashtable currentSessions = new Hashtable();
        // Only guests with a non-empty user list are recorded, so a VM with no sessions is absent
        // from currentSessions.
        if (vmgList != null && vmgList.size() > 0) {
            for (int i = 0; i < vmgList.size(); i++) {
                VmGuest vmGuest = (VmGuest) vmgList.get(i);
                if (vmGuest != null) {
                    String vName = vmGuest.getVmName();
                    ArrayList list = vmGuest.getUserInformations();
                    if (list != null && list.size() != 0) {
                        currentSessions.put(vName, list);
                    }
                }
            }
        }
        // On the first call, the previous table becomes the same object as currentSessions. Later
        // calls only remove VMs that have no current sessions and never add new ones.
        if (first) {
            previousSessionHash = currentSessions;
            first = false;
        }
        else {
            Enumeration enumeration = previousSessionHash.keys();
            while (enumeration.hasMoreElements()) {
                String vmGname = (String) enumeration.nextElement();
                if (!currentSessions.containsKey(vmGname)) {
                    previousSessionHash.remove(vmGname);
                }
            }
        }
        if (debug) {
            System.out.println("[VmgSessionActTest] currentSessions ===>" + currentSessions);
            System.out.println("[VmgSessionActTest] currentSessions ===>" + currentSessions);
        }
        ArrayList vmguests = null;
        if (vmg.isOperatingSystem(0)) {
            CommandInfo cmdInfo = null;
            String ipAddress = vmg.getIpAddress();
            // the guest is the agent's own host: run the command locally
            if (vmg.isCloudVm() == false && isMyOsWindows && eGAgentIpAddressList != null && ipAddress != null
                    && eGAgentIpAddressList.contains(ipAddress)) {
                cmdInfo = VmCommands.getVmgSessionActTestCmdForLocalhost(vmg);
                if (esx != null) {
                    vmguests = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
                }
                else {
                    vmguests = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
                }
            }
            else {
                cmdInfo = VmCommands.getVmgSessionActTestCommand(vmg);
                // Guests reached over wmi or tcp are queried directly, and a failure here returns
                // before parsing.
                if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
                        && vmg.isOperatingSystem(0)) {
                    try {
                        vmguests = getVmgTestResult(vmg, cmdInfo);
                    }
                    catch (Exception e) {
                        return;
                    }
                }
                else {
                    if (esx != null) {
                        vmguests = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmdInfo);
                    }
                    else {
                        vmguests = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmdInfo);
                    }
                }
            }
        }
        else if (vmg.isOperatingSystem(1)) {
            // For OS type 1, only the wmi and tcp views are queried. Other views and failed
            // queries leave vmguests null, and the null is still passed to the parser.
            CommandInfo cmdInfo = VmCommands.getVmgSessionActTestCommand(vmg);
            if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
                try {
                    vmguests = getVmgTestResult(vmg, cmdInfo);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Guests of neither OS type fetch nothing and are not parsed.
        if (vmg.isOperatingSystem(0) || vmg.isOperatingSystem(1)) {
            Hashtable css = new Hashtable();
            css.put("vmg", vmg);
            new VmgSessionActTestHelper(this).parseWindowsOutput(vmguests, css, currentSessions);
        }
    }

    @Override
    public boolean parse(ArrayList vmgList, Hashtable vmgDataHash) {
        // Parsing happens per guest in computeMeasuresFor, so this method returns true without
        // reading its arguments.
        return true;
    }

    @Override
    public void finishWork() {
        ArrayList vmgs = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
        // With no registered guests, all duration entries and this report's idle table are reset.
        if (vmgs == null || vmgs.size() == 0) {
            totalDurationHash = new Hashtable();
            idleDurationHash = new Hashtable();
            currentIdleTimeHash.put(reportingName, new Hashtable());
        }
        ArrayList currentVmList = new ArrayList();
        if (vmgs != null) {
            int size = vmgs.size();
            for (int i = 0; i < size; i++) {
                VmGuest vmg = (VmGuest) vmgs.get(i);
                String vmName = vmg.getVmName();
                String vmState = vmg.getState();
                currentVmList.add(vmName);
                // Any state other than VM_EXECUTION_STATE_ON, compared without regard to case,
                // clears the VM's entries.
                if (vmState.equalsIgnoreCase("VM_EXECUTION_STATE_ON") == false) {
                    String key = reportingName + ":" + vmName;
                    totalDurationHash.remove(key);
                    idleDurationHash.remove(key);
                    removeVmIdleTime(vmName);
                }
            }
        }
        // forget VMs that are no longer registered
        if (prevVmList != null && prevVmList.size() > 0) {
            int size = prevVmList.size();
            for (int i = 0; i < size; i++) {
                String vmName = (String) prevVmList.get(i);
                if (currentVmList.contains(vmName) == false) {
                    String key = reportingName + ":" + vmName;
                    totalDurationHash.remove(key);
                    idleDurationHash.remove(key);
                    removeVmIdleTime(vmName);
                }
            }
        }
        prevVmList = currentVmList;
        // drop idle entries older than maxTime
        if (totalIdleTimeHash != null && totalIdleTimeHash.size() > 0) {
            long currentTime = System.currentTimeMillis();
            Enumeration enumeration = totalIdleTimeHash.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                Long value = (Long) totalIdleTimeHash.get(key);
                long iddleTime = value.longValue();
                if ((currentTime - iddleTime) > maxTime) {
                    totalIdleHash.remove(key);
                    totalIdleTimeHash.remove(key);
                    int index = key.indexOf(":");
                    if (index >= 0) {
                        // The VM name is the text after the first ":"; for the key "rep:vm1" it is
                        // "vm1", which is removed from this instance's reportingName table.
                        String vmg = key.substring(index + 1);
                        if (vmg != null && vmg.trim().length() > 0) {
                            vmg = vmg.trim();
                        }
                        removeVmIdleTime(vmg);
                    }
                }
            }
        }
    }

    /**
     * Removes one VM from this report's idle table, storing an empty table first when none exists,
     * so the report always has an entry afterwards. Exceptions are printed rather than thrown.
     */
    public void removeVmIdleTime(String vmName) {
        try {
            Hashtable vmIdleTimeHash = (Hashtable) currentIdleTimeHash.get(reportingName);
            if (vmIdleTimeHash == null) {
                vmIdleTimeHash = new Hashtable();
            }
            vmIdleTimeHash.remove(vmName);
            currentIdleTimeHash.put(reportingName, vmIdleTimeHash);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
