/*
 * For Windows guests, computeMeasuresFor runs the VmgPervDiskTest command and hands its output to
 * VmgPervDiskTestHelper. It runs the command string directly when the guest's IP is one of the
 * agent's own addresses; otherwise it goes through the host helpers or, for a wmi/tcp inside view,
 * through getVmgTestResult. ht_VDiskNotInstalledVms maps a VM name to a failure time in
 * milliseconds, and any guest whose entry is less than an hour old is skipped. This class only
 * reads that map and never writes to it.
 */
package unnamed;

import com.eg.EgConfigInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPervDiskTest extends VmgTestBase {
    public Hashtable ddHash = new Hashtable();
    /**
     * Keyed by VM name, with Long millisecond timestamps as values. freeTest does not clear it, so
     * the one-hour back-off carries across runs.
     */
    public Hashtable ht_VDiskNotInstalledVms = new Hashtable();  //Perfos virtual disk was not installed list

    public VmgPervDiskTest(String[] s) {
        super(s);
        setMeasureCount(measureCount);
    }

    public void freeTest() {
        ddHash.clear();
    }

    public void computeMeasuresFor(VmGuest vmg) {
        if (!vmg.isOperatingSystem(0))
            return;

        ArrayList vmgSummary = null;
        String ipAddress = vmg.getIpAddress();
        Long firstFailedTime = null;
        long tempLong = 0;
        String vmName = vmg.getVmName();

        //Check for Virtual disk is installed/configured till last failed test run ->if not no point in running again.
        if (ht_VDiskNotInstalledVms != null && ht_VDiskNotInstalledVms.containsKey(vmName)) {
            // Example: a failure recorded 30 minutes ago skips this guest, while one recorded 61
            // minutes ago lets it run. A null value leaves tempLong at 0, so the elapsed time is
            // huge and the test runs.
            firstFailedTime = (Long) ht_VDiskNotInstalledVms.get(vmName);
            if (firstFailedTime != null) tempLong = firstFailedTime;

            //If vDiskfailedtime < 1hour then no point in running again.
            if ((System.currentTimeMillis() - tempLong) < EgConfigInfo.msecPerHour)
                return;
        }

        String insideView = null;

        ArrayList outputList = null;
        // When the agent itself is this guest, the command runs locally and no host or guest
        // target is passed.
        if ((!vmg.isCloudVm()) && isMyOsWindows && ((eGAgentIpAddressList != null) && (ipAddress != null) && eGAgentIpAddressList.contains(ipAddress)) && (vmg.isOperatingSystem(0))) {
            CommandInfo cmdInfoOb = VmCommands.getVmgPervDiskTestCmdForLocalhost(vmg);
            if (esx != null) {
                VmHelper vmHelper = VmHelper.getVmHelper();
                outputList = vmHelper.getCommandOutput(cmdInfoOb.getCommand());
            } else {
                EsxHelper esxHelper = EsxHelper.getEsxHelper();
                outputList = esxHelper.getCommandOutput(cmdInfoOb.getCommand());
            }
        } else {
            CommandInfo cmdInfoOb = VmCommands.getVmgPervDiskTestCommand(vmg);
            // An inside view other than wmi or tcp uses VmHelper with esx when esx is set, else
            // EsxHelper with esxi.
            if ((!vmg.getInsideView().equalsIgnoreCase("wmi") &&
                    !vmg.getInsideView().equalsIgnoreCase("tcp")) ||
                    (!vmg.isOperatingSystem(0))) {
                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    outputList = vmHelper.getCommandOutput(esx, vmg, cmdInfoOb);
                } else {
                    EsxHelper esxHelper = EsxHelper.getEsxHelper();
                    outputList = esxHelper.getCommandOutput(esxi, vmg, cmdInfoOb);
                }
            } else {    //Custom inside view
                try {
                    outputList = getVmgTestResult(vmg, cmdInfoOb);
                } catch (Exception e) {
                    // A failed inside-view query drops this guest for the cycle, with no measures.
                    return;
                }
            }
        }
        Hashtable ht = new Hashtable();
        ht.put("vmg", vmg);
        VmgPervDiskTestHelper testHelper = new VmgPervDiskTestHelper(this);
        if (vmg.isOperatingSystem(0)) {
            // outputList may be null here if no path produced output; the helper receives it as
            // is.
            testHelper.parseWindowsOutput(outputList, ht);            //Parsing Windows OS VM.		
        }
        return;
    }/* end of computeMeasuresFor*/

    public boolean parse(ArrayList opList, Hashtable ht) {
        return true;
    }
}/* end of VmgPervDiskTest*/
