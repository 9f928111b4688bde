/*
 * For a Windows guest that has a PCoIP user connection (or, on a cloud VM, a console one),
 * computeMeasuresFor runs three commands: PCoIP session details, Horizon client details and PCoIP
 * bandwidth text. The commands run directly on this host when the guest's IP is one of the agent's
 * own addresses; otherwise they go through VmHelper or EsxHelper, or through getVmgTestResult for
 * a wmi/tcp inside view. executeTest then passes the three outputs to VmgPcoIPSessionTestHelper.
 * finishWork copies geoInfoHash and geoHrznClintHash, as they stand at that moment, into static
 * VmgGeoTestBase tables keyed by reportingName, stamps the time and then empties them, so each
 * batch is published once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPcoIPSessionTest extends VmgTestBase {
    Hashtable ht_PreviousData = new Hashtable();
    Hashtable ht_lastTestRuntimeHash = new Hashtable(); /* Non PERSISTENT object */

    /**
     * Replaced with an empty table by freeTest.
     */
    public Hashtable hrznClientDet_DDHash = new Hashtable();

    /**
     * Published by finishWork under reportingName in VmgGeoTestBase.pcoipMeasuresHash, then
     * replaced with an empty table.
     */
    public Hashtable geoInfoHash = new Hashtable();
    /**
     * Published by finishWork in VmgGeoTestBase.pcoipClientHash, then replaced with an empty
     * table.
     */
    public Hashtable geoHrznClintHash = new Hashtable();

    public VmgPcoIPSessionTest(String[] s) {
        super(s);
        setMeasureCount(measureCount);
    }

    public void freeTest() {
        hrznClientDet_DDHash = new Hashtable();
    }

    public void computeMeasuresFor(VmGuest vmg) {
        if (!vmg.isOperatingSystem(0))
            return;
        String osVendor = "Unknown";
        String agentArchitecture = null;
        if (vmg.getOsInfo() != null) {
            agentArchitecture = vmg.getOsInfo().getOsArch();//architecture;
            osVendor = vmg.getOsInfo().getBrokeredBy();		//osVendor;
        }
        // A blank or "-" architecture counts as unknown OS details, and the guest is skipped. This
        // also covers a guest with no OS info, where agentArchitecture stays null.
        if (agentArchitecture == null || agentArchitecture.trim().length() == 0 || agentArchitecture.trim().equals("-"))
            return;
        /* PcoIP measure should be reported only for Virtual Machines */
        if (((osVendor.equalsIgnoreCase("Unknown") || osVendor.equalsIgnoreCase("Citrix"))) && esxi.isCloudVM == false) {
            return;
        }

        boolean userConnectionFound = false;
        ArrayList userInfoList = null;
        if (vmg.getUserInformations() != null) {
            userInfoList = vmg.getUserInformations();
        }
        if (userInfoList != null && userInfoList.size() > 0) {
            // Measures are collected only when at least one session row reports the pcoip
            // protocol, or console on a cloud VM.
            userConnectionFound = getProtocolType(userInfoList);
        }
        if (userConnectionFound == false)
            return;

        String domainName = null;
        String userName = null;
        ArrayList userList = null;

        String ipAddress = vmg.getIpAddress();
        String hrznAgentUsername = null;
        String hrznAgentPassword = null;

        String descriptorName = getDescriptorToReport(vmg);

        // A descriptor without "_on_" carries no host part, so nothing is reported for it.
        if (descriptorName.indexOf("_on_") == -1) {         //No esx server IP, no point in processing.
            return;
        }

        /*
        	Query VMGuest pcoip session information
        */
        ArrayList pcoipSessionList = null;
        ArrayList horizonDisplayList = null;
        ArrayList pcoipTextList = null;
        // Local path: when this is not a cloud VM, the agent runs on Windows and the guest's IP is
        // one of the agent's own addresses, the command strings run directly, with no target host
        // or guest passed.
        if ((!vmg.isCloudVm()) && isMyOsWindows && ((eGAgentIpAddressList != null) && (ipAddress != null) && eGAgentIpAddressList.contains(ipAddress))) {
            CommandInfo cmdInfoOb = VmCommands.getVmgPcoIPSessionCmdForLocalhost(vmg);
            CommandInfo cmdInfoOb1 = VmCommands.getHorizonClientDetailsDDCommandForLocalhost(vmg);
            CommandInfo cmdInfoOb2 = VmCommands.getPCoIPBandwidthCommandForLocalhost(vmg);
            // When esx is set, VmHelper runs the commands; otherwise EsxHelper does.
            if (esx != null) {
                VmHelper vmHelper = VmHelper.getVmHelper();
                pcoipSessionList = vmHelper.getCommandOutput(cmdInfoOb.getCommand());
                horizonDisplayList = vmHelper.getCommandOutput(cmdInfoOb1.getCommand());
                pcoipTextList = vmHelper.getCommandOutput(cmdInfoOb2.getCommand());
            } else {
                EsxHelper eHelper = EsxHelper.getEsxHelper();
                pcoipSessionList = eHelper.getCommandOutput(cmdInfoOb.getCommand());
                horizonDisplayList = eHelper.getCommandOutput(cmdInfoOb1.getCommand());
                pcoipTextList = eHelper.getCommandOutput(cmdInfoOb2.getCommand());
            }
        } else {
            CommandInfo cmdInfoOb = VmCommands.getVmgPcoIPSessionCommand(vmg);
            CommandInfo cmdInfoOb1 = VmCommands.getHorizonClientDetailsDDCommand(vmg);
            CommandInfo cmdInfoOb2 = VmCommands.getPCoIPBandwidthCommand(vmg);

            // On cloud VMs the localhost command variants replace the defaults, but they are still
            // routed by inside view below.
            if (vmg.isCloudVm()) {
                cmdInfoOb = VmCommands.getVmgPCoIPCmdForLocalHost(vmg);   // pcoipsession details
                cmdInfoOb1 = VmCommands.getHorizonClientDetailsDDCommandForLocalhost(vmg);  // Horizon Details
                cmdInfoOb2 = VmCommands.getPCoIPBandwidthCommandForLocalhost(vmg);    // pcoipTextList
            }
            // An inside view other than wmi or tcp goes through the host helpers with esx or esxi.
            // A wmi or tcp view uses getVmgTestResult, and any exception there drops this guest
            // for the cycle.
            if ((!vmg.getInsideView().equalsIgnoreCase("wmi") &&
                    !vmg.getInsideView().equalsIgnoreCase("tcp")) ||
                    (!vmg.isOperatingSystem(0))) {
                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    pcoipSessionList = vmHelper.getCommandOutput(esx, vmg, cmdInfoOb);
                    horizonDisplayList = vmHelper.getCommandOutput(esx, vmg, cmdInfoOb1);
                    pcoipTextList = vmHelper.getCommandOutput(esx, vmg, cmdInfoOb2);
                } else {
                    EsxHelper eHelper = EsxHelper.getEsxHelper();
                    pcoipSessionList = eHelper.getCommandOutput(esxi, vmg, cmdInfoOb);
                    horizonDisplayList = eHelper.getCommandOutput(esxi, vmg, cmdInfoOb1);
                    pcoipTextList = eHelper.getCommandOutput(esxi, vmg, cmdInfoOb2);
                }
            } else {    //Cutom inside view.
                try {
                    pcoipSessionList = getVmgTestResult(vmg, cmdInfoOb);  // pcoipsession details
                    horizonDisplayList = getVmgTestResult(vmg, cmdInfoOb1);  // Horizon Details
                    pcoipTextList = getVmgTestResult(vmg, cmdInfoOb2);    // pcoipTextList
                } catch (Exception e) {
                    return;
                }
            }
        }
        // The table carries the guest into executeTest and on to the helper.
        Hashtable ht = new Hashtable();
        ht.put("vmg", vmg);

        executeTest(pcoipSessionList, ht, horizonDisplayList, pcoipTextList);

        return;
    }/* end of computeMeasuresFor*/

    /*
    		Checking user connection is available or not.
    */
    private boolean getProtocolType(ArrayList userInfoList) {
        // Each row is split on "#*#" and needs at least four fields. The protocol is the text
        // after "=" in the first field; for example "Protocol=PCOIP #*# ID=2 #*# State=Active #*#
        // ..." yields "PCOIP", which matches. Returns at the first match.
        boolean userConnectionFound = false;
        try {
            int ulCnt = userInfoList.size();
            for (int ulIndex = 0; ulIndex < ulCnt; ulIndex++) {

                String rowText = (String) userInfoList.get(ulIndex);
                if (rowText == null || rowText.trim().length() == 0)
                    continue;

                rowText = rowText.trim();
                //[Protocol=PCOIP]
                //Protocol=console #*# ID=2 #*# State=Active #*# Username=... #*# Status=Connected
                ArrayList dataList = myTokenizer(rowText, "#*#");
                if (dataList == null || dataList.size() < 4) {
                    continue;
                }

                int startIndex = -1;
                String tempStr = (String) dataList.get(0);
                startIndex = tempStr.indexOf("=");
                String protocol = "";
                // The index must be above zero, so a field that starts with "=" and has no key
                // yields no protocol.
                if (startIndex > 0) {
                    protocol = tempStr.substring(startIndex + "=".length()).trim();
                }
                if (protocol != null && protocol.trim().length() != 0) {
                    protocol = protocol.trim();
                    if (protocol.equalsIgnoreCase("pcoip")) {
                        userConnectionFound = true;
                        return userConnectionFound;
                    } else if ((esxi.isCloudVM) && (protocol.equalsIgnoreCase("console"))) {
                        userConnectionFound = true;
                        return userConnectionFound;
                    }
                }
            }
        } catch (Exception ee) {
            // Any failure while scanning, such as a non-String element, is treated as no
            // connection.
            userConnectionFound = false;
        }
        return userConnectionFound;
    }

    /**
     * Only the session list is checked for content. The Horizon and bandwidth lists may be null or
     * empty when they reach the helper.
     */
    public void executeTest(ArrayList pcoipSessionList,
                            Hashtable ht, ArrayList horizonDisplayList, ArrayList pcoipTextList) {
        VmGuest vmg = (VmGuest) ht.get("vmg");
        VmgPcoIPSessionTestHelper testHelper = new VmgPcoIPSessionTestHelper(this);
        if (pcoipSessionList == null || pcoipSessionList.size() == 0)
            return;
        if (vmg.isOperatingSystem(0)) {
            //Parsing Windows VM.
            testHelper.parseWindowsOutput(pcoipSessionList, ht, horizonDisplayList, pcoipTextList);
        }
    }

    /**
     * Always succeeds, since parsing is done by the helper.
     */
    public boolean parse(ArrayList opList, Hashtable ht) {
        return true;
    }

    public void finishWork() {
        Hashtable tmpHash = new Hashtable();
        if (geoInfoHash != null) {
            // The clone lets the reset at the end of this method leave the published copy intact.
            tmpHash = (Hashtable) geoInfoHash.clone();
        }

        VmgGeoTestBase.pcoipMeasuresHash.put(reportingName, tmpHash);
        //clear for next use
        tmpHash = new Hashtable();
        if (geoHrznClintHash != null) {
            tmpHash = (Hashtable) geoHrznClintHash.clone();
        }

        VmgGeoTestBase.pcoipClientHash.put(reportingName, tmpHash);

        // Records when this reportingName last published PCoIP data.
        VmgGeoTestBase.pcoipMeasuresLastUpdateTimeHash.put(reportingName,
                new Long(System.currentTimeMillis()));
        geoInfoHash = new Hashtable();
        geoHrznClintHash = new Hashtable();
    }
}/* end of VmgPcoIPSessionTest*/
