/*
 * For a Windows guest, computeMeasuresFor decides whether to collect RDP RemoteFX data and then
 * runs one command. That command runs locally when the guest's IP is one of the agent's own
 * addresses; otherwise it goes through VmHelper or EsxHelper, or through getVmgTestResult for a
 * wmi/tcp inside view. The output goes to VmgRdpRemoteFxTestHelper, which adds the measures. The
 * whole method sits inside one try block, so any failure, including an inside-view error, prints a
 * stack trace and ends work for that guest only. main builds the test from command-line arguments
 * and runs computeMeasures with an empty parameter table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
	@ Class to measure RDP Remote FX Test on a user's Virtual Machine.
*/
public class VmgRdpRemoteFxTest extends VmgTestBase {
    public VmgRdpRemoteFxTest(String[] s) {
        super(s);
        setMeasureCount(measureCount);
    }

    public void computeMeasuresFor(VmGuest vmg) {
        try {
            if (!vmg.isOperatingSystem(0))
                return;
            String osVendor = "Unknown";

            if (vmg.getOsInfo() == null)
                return;

            osVendor = vmg.getOsInfo().getBrokeredBy();        //osVendor;
            // When the broker is not VmWare and this is not a cloud VM, Citrix guests are skipped
            // and other brokers go on with no connection check. VmWare guests and cloud VMs must
            // show an rdp or console session first.
            if (!osVendor.equalsIgnoreCase("VmWare") && esxi.isCloudVM == false) {
                if (osVendor.equalsIgnoreCase("Citrix"))
                    return;
            } else {
                boolean userConnectionFound = false;
                ArrayList userInfoList = vmg.getUserInformations();
                if (userInfoList != null && userInfoList.size() > 0) {
                    userConnectionFound = getProtocolType(userInfoList);
                }

                if (!userConnectionFound)
                    return;
            }
            String descriptorName = getDescriptorToReport(vmg);
            // A descriptor without "_on_" has no host part and is not reported.
            if (descriptorName.indexOf("_on_") == -1)
                return;

            String testCmdOutput = null;

            String remDisplayedList = null;


            String ipAddress = vmg.getIpAddress();

            ArrayList opList = null;
            /* to avoid WMI Queries through LAN */
            if ((!vmg.isCloudVm()) && isMyOsWindows && ((eGAgentIpAddressList != null) && (ipAddress != null) && eGAgentIpAddressList.contains(ipAddress)) && (vmg.isOperatingSystem(0))) {
                CommandInfo cmdInfoOb = VmCommands.getVmgRdpRemoteFxTestCmdForLocalhost(vmg);
                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    opList = vmHelper.getCommandOutput(cmdInfoOb.getCommand());
                } else {
                    EsxHelper esxHelper = EsxHelper.getEsxHelper();
                    opList = esxHelper.getCommandOutput(cmdInfoOb.getCommand());
                }
            } else {
                CommandInfo cmdInfoOb = VmCommands.getVmgRdpRemoteFxTestCommand(vmg);
                // An inside view other than wmi or tcp uses the host helpers; wmi or tcp falls to
                // getVmgTestResult.
                if ((!vmg.getInsideView().equalsIgnoreCase("wmi") &&
                        !vmg.getInsideView().equalsIgnoreCase("tcp")) ||
                        (!vmg.isOperatingSystem(0))) {
                    if (esx != null) {
                        VmHelper vmHelper = VmHelper.getVmHelper();
                        opList = vmHelper.getCommandOutput(esx, vmg, cmdInfoOb);
                    } else {
                        EsxHelper esxHelper = EsxHelper.getEsxHelper();
                        opList = esxHelper.getCommandOutput(esxi, vmg, cmdInfoOb);
                    }
                } else {  //Cutom inside view
                    // Exceptions here reach the outer catch and end processing for this guest.
                    opList = getVmgTestResult(vmg, cmdInfoOb);
                }
            }

            Hashtable ht = new Hashtable();
            ht.put("vmg", vmg);
            VmgRdpRemoteFxTestHelper testHelper = new VmgRdpRemoteFxTestHelper(this);
            testHelper.parseWindowsOutput(ht, opList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    } /* end of computeMeasuresFor*/

    /**
     * Works like the PCoIP check, but matches "rdp". Rows are split on "#*#" and need at least
     * four fields, and the text after "=" in the first field is the protocol; "console" counts
     * only when esxi.isCloudVM is set. Any exception yields false.
     */
    private boolean getProtocolType(ArrayList userInfoList) {
        boolean userConnectionFound = false;
        try {
            int ulCnt = userInfoList.size();
            for (int ulIndex = 0; ulIndex < ulCnt; ulIndex++) {
                String rowText = (String) userInfoList.get(ulIndex);
                if (rowText == null || rowText.trim().length() == 0)
                    continue;
                rowText = rowText.trim();
                //[Protocol=RDP]
                //Protocol=console #*# ID=2 #*# State=Active #*# Username=... #*# Status=Connected
                ArrayList dataList = myTokenizer(rowText, "#*#");
                if (dataList == null || dataList.size() < 4)
                    continue;
                int startIndex = -1;
                String tempStr = (String) dataList.get(0);
                startIndex = tempStr.indexOf("=");
                String protocol = "";
                // A first field that starts with "=" has no key and yields no protocol.
                if (startIndex > 0) {
                    protocol = tempStr.substring(startIndex + "=".length()).trim();
                }
                if (protocol != null && protocol.trim().length() != 0) {
                    protocol = protocol.trim();
                    if (protocol.equalsIgnoreCase("rdp")) {
                        userConnectionFound = true;
                        return userConnectionFound;
                    } else if ((esxi.isCloudVM) && (protocol.equalsIgnoreCase("console"))) {
                        userConnectionFound = true;
                        return userConnectionFound;
                    }
                }
            }
        } catch (Exception ee) {
            userConnectionFound = false;
        }
        return userConnectionFound;
    }

    public boolean parse(ArrayList opList, Hashtable ht) {
        return true;
    }

    public static void main(String[] args) {
        VmgRdpRemoteFxTest obj = new VmgRdpRemoteFxTest(args);
        Hashtable parameter = new Hashtable();
        obj.computeMeasures(parameter);
    }
}/* end of VmgRDPRemoteFxTest*/
