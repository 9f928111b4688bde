package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * VMG TCP Traffic Test collects all the tcp segment statistics such as TCP
 * segments sent, received and retransmit for a unit measurement period.
 */

public class VmgTcpTrafficTest extends VmgTestBase {

    /**
     * Minimum segment sent rate, configured through Segments_sent_min.
     */
    public int Segment_sent_rate = -1;

    /**
     * Hashtable to store previous segment received information.
     */
    public Hashtable htprevsegmentsRecvd = null;

    /**
     * Hashtable to store previous segment sent information.
     */
    public Hashtable htprevsegmentsSent = null;

    /**
     * Hashtable to store previous segment retransmit information.
     */
    public Hashtable htprevsegmentsRetrmt = null;

    /**
     * Temporary Hashtable to store previous segment received information.
     */
    public Hashtable tmp_htprevsegmentsRecvd = null;

    /**
     * Temporary Hashtable to store previous segment sent information.
     */
    public Hashtable tmp_htprevsegmentsSent = null;

    /**
     * Temporary Hashtable to store previous segment retransmit information.
     */
    public Hashtable tmp_htprevsegmentsRetrmt = null;

    /**
     * Copy back the previous session information to old hashtable.
     */

    @Override
    public void finishWork() {

        // Values written this cycle become the baseline for the next; the temporary tables are
        // nulled so the helper can start them again.
        htprevsegmentsRecvd = tmp_htprevsegmentsRecvd;
        htprevsegmentsSent = tmp_htprevsegmentsSent;
        htprevsegmentsRetrmt = tmp_htprevsegmentsRetrmt;

        tmp_htprevsegmentsRecvd = null;
        tmp_htprevsegmentsSent = null;
        tmp_htprevsegmentsRetrmt = null;
    }

    /**
     * Constructor parses the configuration string and sets the properties.
     */

    public VmgTcpTrafficTest(String[] configLine) {
        super(configLine);
        // Four measures are reported per guest.
        setMeasureCount(4);

        String zz_Segment_sent_rate = null;
        zz_Segment_sent_rate = getValueForParam("Segments_sent_min");

        // A missing, empty or non-numeric Segments_sent_min leaves the rate at -1.
        if (zz_Segment_sent_rate != null && zz_Segment_sent_rate.length() != 0) {

            try {
                Segment_sent_rate = Integer.parseInt(zz_Segment_sent_rate);
            } catch (Exception ex) {
                Segment_sent_rate = -1;
            }

        } else {
            Segment_sent_rate = -1;
        }

    }

    /**
     * overriden computemeasures to get the vmguest object before
     * making 1st level function call
     * @param vmg of type VmGuest.
     */

    @Override
    public void computeMeasuresFor(VmGuest vmg) {

        String output = null;
        CommandInfo cmdinfo = null;

        String ipAddress = vmg.getIpAddress();
        ArrayList al = null;
        if (vmg.isCloudVm() || !isMyOsWindows || eGAgentIpAddressList == null || ipAddress == null || !eGAgentIpAddressList.contains(ipAddress) || !vmg.isOperatingSystem(0)) {
            cmdinfo = VmCommands.getVmgTcpTrafficTestCommand(vmg);

            // Windows guests with a "wmi" or "tcp" inside view use getVmgTestResult, as do Linux
            // guests with no user or "none"; other guests go through the ESX helpers.
            if (vmg.getInsideView().equalsIgnoreCase("wmi") ||
                vmg.getInsideView().equalsIgnoreCase("tcp")) {

                if (vmg.isOperatingSystem(0)) {
                    // On Windows a failure ends the cycle before any parsing.
                    try {
                        al = getVmgTestResult(vmg, cmdinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                else {
                if (vmg.isOperatingSystem(1)) {
                    if ((vmg.getUser().trim().length() == 0) ||
                        (vmg.getUser().equalsIgnoreCase("none"))) {
                        al = getVmgTestResult(vmg, cmdinfo);
                    }
                    else {
                        if (esx != null) {
                            VmHelper vmHelper = VmHelper.getVmHelper();
                            al = vmHelper.getCommandOutput(esx, vmg,
                                cmdinfo);
                        }
                        else {
                            EsxHelper esxHelper = EsxHelper.getEsxHelper();
                            al = esxHelper.getCommandOutput(esxi,
                                vmg, cmdinfo);
                        }
                    }
                }
                else {
                    if (esx != null) {
                        VmHelper vmHelper = VmHelper.getVmHelper();
                        al = vmHelper.getCommandOutput(esx, vmg,
                            cmdinfo);
                    }
                    else {
                        EsxHelper esxHelper = EsxHelper.getEsxHelper();
                        al = esxHelper.getCommandOutput(esxi,
                            vmg, cmdinfo);
                    }
                }
                }

            }
            else {
                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    al = vmHelper.getCommandOutput(esx,
                        vmg, cmdinfo);
                }
                else {
                    EsxHelper esxHelper = EsxHelper.getEsxHelper();
                    al = esxHelper.getCommandOutput(esxi, vmg,
                        cmdinfo);
                }
            }
        }
        else{
            cmdinfo = VmCommands.getVmgTcpTrafficTestCmdForLocalhost(vmg);
            if (esx != null) {
                VmHelper vmHelper = VmHelper.getVmHelper();
                al = vmHelper.getCommandOutput(cmdinfo.getCommand());

            }
            else {
                EsxHelper esxHelper = EsxHelper.getEsxHelper();
                al = esxHelper.getCommandOutput(cmdinfo.getCommand());
            }
        }

        Hashtable hashVmgOutput = new Hashtable();
        hashVmgOutput.put("vmg", vmg);
        VmgTcpTrafficTestHelper helper = new VmgTcpTrafficTestHelper(this);
        // Guests that are neither Windows, Linux nor Solaris are parsed with the Linux parser; al
        // may be null here, and the parser receives it as is.
        if (vmg.isOperatingSystem(0)) {
            helper.parseWindowsOutput(al, hashVmgOutput);
        }
        else {
            if (vmg.isOperatingSystem(1)) {
                helper.parseLinuxOutput(al, hashVmgOutput);
            }
            else {
                if (vmg.isOperatingSystem(2)) {
                    helper.parseSolarisOutput(al, hashVmgOutput);
                }
                else {
                    helper.parseLinuxOutput(al, hashVmgOutput);
                }
            }
        }

        if (VmConstants.isDebugEnabled()) {
            System.out.println("VmgTcpTrafficTest " + htprevsegmentsRecvd +
                               " " + htprevsegmentsSent + " " +
                               htprevsegmentsRetrmt);
        }
    }

    /**
     * Parsing is done in computeMeasuresFor; always returns true.
     * @param al ArrayList
     * @param ht Hashtable
     * @return boolean
     */

    @Override
    public boolean parse(ArrayList al, Hashtable ht) {
        return true;
    }

    public static void main(String[] args) {
        VmgTcpTrafficTest t = new VmgTcpTrafficTest(args);
        Hashtable hashMeasure = new Hashtable();
        t.computeMeasures(hashMeasure);

    }

}
