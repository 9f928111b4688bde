/*
 * Gathers TCP counters for each virtual guest by running two commands per guest: a counter command
 * and a 'dd' command. It picks the route for these commands from the guest's location, operating
 * system and inside view. computeMeasuresFor keeps the 'dd' lines by descriptor and passes the
 * counter lines to executeTest, which makes sure the previous and temporary counter tables exist
 * and hands parsing to a VmgTcpTestHelper chosen by OS code. The helper works on this object's
 * public tables, and finishWork then promotes the temporary tables to the previous ones, so it
 * must run after every guest of a cycle. freeTest discards the collected 'dd' output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * VmgTcpTest measures the TCP parameters such as Active opens, Passive
 * opens, ListenDrops, Backlog drops.
 */

public class VmgTcpTest extends VmgTestBase {

    /**
     * Previous Active opens.
     */
    public Hashtable htPrevActiveOpens = null;
    /**
     * Previous Passive opens.
     */
    public Hashtable htPrevPassiveOpens = null;
    /**
     * Previous ListenDrops.
     */
    public Hashtable htPrevListenDrops = null;
    /**
     * Previous Backlog drops.
     */
    public Hashtable htPrevListenDropQ0s = null;

    /**
     * ActiveOpens hashtable
     */
    public Hashtable tmp_htPrevActiveOpens = null;

    /**
     * PassiveOpens hashtable
     */
    public Hashtable tmp_htPrevPassiveOpens = null;

    /**
     * ListenDrops hashtable
     */
    public Hashtable tmp_htPrevListenDrops = null;

    /**
     * ListenDropQ0 hashtable
     */
    public Hashtable tmp_htPrevListenDropQ0s = null;

    /**
     * Holds the 'dd' command output for different vmgs, keyed by descriptor
     */
    public Hashtable ht_al_DDOutput = new Hashtable();

    /**
     * Holds the 'dd' command output for the current vmg
     */
    public ArrayList al_DDOutput = new ArrayList();

    /**
     * Replaced with an empty table by freeTest, together with the 'dd' output table.
     */
    public Hashtable searchDDTokenHash = new Hashtable();

    /**
     * Display limit for 'dd'
     */
    public int ddDisplayLimit = 10;

    /**
     * Constructor parses the configuration string and sets the properties.
     * @param configLine String
     */

    public VmgTcpTest(String[] configLine) {
        super(configLine);

        setMeasureCount(5);

        CommandInfo cmdinfo = null;
        String zz_Show_top = null;
        zz_Show_top = getValueForParam("Show_top");

        // Show_top sets ddDisplayLimit. A missing, empty or "none" value (in any case) keeps 10,
        // and a non-numeric value also falls back to 10; e.g. "25" gives 25 and "abc" gives 10.
        if(zz_Show_top!=null
           &&(!zz_Show_top.equalsIgnoreCase("none"))
           &&zz_Show_top.length()>0){
              try{
                 ddDisplayLimit = Integer.parseInt(zz_Show_top);
              }catch(Exception e){
                  ddDisplayLimit = 10;
              }
        }

    }

    /**
     * Starts both 'dd' tables over as new empty tables; the counter tables are left for finishWork
     * to handle.
     */
    @Override
    public void freeTest() {
        searchDDTokenHash = new Hashtable();
        ht_al_DDOutput = new Hashtable();
    }

    /**
     * Copies the current session information back to the previous-session
     * hashtables.
     */
    @Override
    public void finishWork() {
        // copy back the previous session stats to the old regular hash.
        htPrevPassiveOpens = tmp_htPrevPassiveOpens;
        htPrevActiveOpens = tmp_htPrevActiveOpens;
        htPrevListenDrops = tmp_htPrevListenDrops;
        htPrevListenDropQ0s = tmp_htPrevListenDropQ0s;

        // Nulling the temporary tables makes the next executeTest create empty ones, so the next
        // previous tables hold only what that cycle stores.
        tmp_htPrevPassiveOpens  = null;
        tmp_htPrevActiveOpens   = null;
        tmp_htPrevListenDrops   = null;
        tmp_htPrevListenDropQ0s = null;

        // Requests a collection once the old previous tables are no longer referenced.
        System.gc();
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
        String vmName = null;

        String ipAddress = vmg.getIpAddress();
        ArrayList AL_ActiveOpensOutput = new ArrayList();
        // Reset for each guest, so al_DDOutput never carries the last guest's lines into this one.
        al_DDOutput = new ArrayList();

        CommandInfo cmdinfo2 = null;
        // Descriptor key under which this guest's 'dd' output is stored.
        String measureString = getDescriptorToReport(vmg);
        // The remote route is taken when the guest is a cloud VM, this host is not Windows,
        // eGAgentIpAddressList is missing, the guest has no address or one outside that list, or
        // the guest is not OS 0. Only an OS 0 guest whose address is in that list uses the
        // localhost commands below.
        if (vmg.isCloudVm() || !isMyOsWindows || eGAgentIpAddressList == null || ipAddress == null || !eGAgentIpAddressList.contains(ipAddress) || !vmg.isOperatingSystem(0)) {
            cmdinfo  = VmCommands.getVmgTcpTestCommand(vmg);
            cmdinfo2 = VmCommands.getVmgTcpTestDDCommand(vmg);
            // With a "wmi" or "tcp" inside view (in any case), OS 0 guests use getVmgTestResult.
            // OS 1 guests use it only when no user is set or the user is "none", and every other
            // case goes through the host helpers.
            if (vmg.getInsideView().equalsIgnoreCase("wmi") ||
                vmg.getInsideView().equalsIgnoreCase("tcp")) {
                if (vmg.isOperatingSystem(0)) {
                    try {
                        // A failure here is printed and the method returns before executeTest, so
                        // this guest gets no temporary counter entries this cycle.
                        AL_ActiveOpensOutput = getVmgTestResult(vmg, cmdinfo);

                        String cmd = cmdinfo.getCommand();
                        al_DDOutput = getVmgTestResult(vmg, cmdinfo2);
                        // A null 'dd' result leaves any earlier entry for this descriptor in place
                        // rather than removing it.
                        if (al_DDOutput != null) {
                            ht_al_DDOutput.put(measureString, al_DDOutput);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else{
                if (vmg.isOperatingSystem(1)) {
                    if ((vmg.getUser().trim().length() == 0) ||
                        (vmg.getUser().equalsIgnoreCase("none"))) {
                        AL_ActiveOpensOutput = getVmgTestResult(vmg, cmdinfo);
                        al_DDOutput = getVmgTestResult(vmg, cmdinfo2);
                        if (al_DDOutput != null) {
                            ht_al_DDOutput.put(measureString, al_DDOutput);
                        }
                    }
                    else{
                        // With an esx connection, VmHelper runs both commands through it;
                        // otherwise EsxHelper runs them through esxi.
                        if (esx != null) {
                            VmHelper vmHelper = VmHelper.getVmHelper();
                            AL_ActiveOpensOutput = vmHelper.getCommandOutput(esx,
                                vmg, cmdinfo);
                            al_DDOutput = vmHelper.getCommandOutput(esx,
                                vmg, cmdinfo2);
                            if (al_DDOutput != null) {
                                ht_al_DDOutput.put(measureString, al_DDOutput);
                            }

                        }
                        else {
                            EsxHelper esxHelper = EsxHelper.getEsxHelper();
                            AL_ActiveOpensOutput = esxHelper.
                                    getCommandOutput(esxi, vmg, cmdinfo);
                            al_DDOutput = esxHelper.getCommandOutput(esxi,
                                vmg, cmdinfo2);
                            if (al_DDOutput != null) {
                                ht_al_DDOutput.put(measureString, al_DDOutput);
                            }

                        }
                    }
                }
                else {
                    if (esx != null) {
                        VmHelper vmHelper = VmHelper.getVmHelper();
                        AL_ActiveOpensOutput = vmHelper.getCommandOutput(esx,
                            vmg, cmdinfo);
                        al_DDOutput = vmHelper.getCommandOutput(esx,
                            vmg, cmdinfo2);
                        if (al_DDOutput != null) {
                            ht_al_DDOutput.put(measureString, al_DDOutput);
                        }

                    }
                    else {
                        EsxHelper esxHelper = EsxHelper.getEsxHelper();
                        AL_ActiveOpensOutput = esxHelper.
                                getCommandOutput(esxi, vmg, cmdinfo);
                        al_DDOutput = esxHelper.getCommandOutput(esxi,
                            vmg, cmdinfo2);
                        if (al_DDOutput != null) {
                            ht_al_DDOutput.put(measureString, al_DDOutput);
                        }

                    }
                }
                }
            }
            else {
                // Inside views other than "wmi" and "tcp" always use the host helpers, whatever
                // the OS.
                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    AL_ActiveOpensOutput = vmHelper.getCommandOutput(esx,
                        vmg, cmdinfo);
                    al_DDOutput = vmHelper.getCommandOutput(esx,
                        vmg, cmdinfo2);
                    if (al_DDOutput != null) {
                        ht_al_DDOutput.put(measureString, al_DDOutput);
                    }

                }
                else {
                    EsxHelper esxHelper = EsxHelper.getEsxHelper();
                    AL_ActiveOpensOutput = esxHelper.
                            getCommandOutput(esxi, vmg, cmdinfo);
                    al_DDOutput = esxHelper.getCommandOutput(esxi, vmg,
                        cmdinfo2);
                    if (al_DDOutput != null) {
                        ht_al_DDOutput.put(measureString, al_DDOutput);
                    }

                }
            }
        }
        else{
            // Localhost commands run as plain command strings, without the guest, through
            // whichever helper matches the esx state.
            cmdinfo  = VmCommands.getVmgTcpTestCmdForLocalhost(vmg);
            cmdinfo2 = VmCommands.getVmgTcpTestDDCmdForLocalhost(vmg);
            if (esx != null) {
                VmHelper vmHelper = VmHelper.getVmHelper();

                AL_ActiveOpensOutput = vmHelper.getCommandOutput(cmdinfo.getCommand());

                al_DDOutput = vmHelper.getCommandOutput(cmdinfo2.getCommand());
                if (al_DDOutput != null) {
                    ht_al_DDOutput.put(measureString, al_DDOutput);
                }
            }
            else {
                EsxHelper esxHelper = EsxHelper.getEsxHelper();
                AL_ActiveOpensOutput = esxHelper.getCommandOutput(cmdinfo.getCommand());

                al_DDOutput = esxHelper.getCommandOutput(cmdinfo2.getCommand());
                if (al_DDOutput != null) {
                    ht_al_DDOutput.put(measureString, al_DDOutput);
                }
            }
        }

        // executeTest reads only the "vmg" key from this table. The counter output may be null
        // here, and executeTest records that as empty lists.
        Hashtable hashVmgOutput = new Hashtable();
        hashVmgOutput.put("vmg", vmg);
        executeTest(AL_ActiveOpensOutput, hashVmgOutput);
    }

    /**
     * Parses the command output according to the guest's operating system.
     * @param out ArrayList
     * @param hashName Hashtable
     */
    public void executeTest(ArrayList out, Hashtable hashName) {
        VmGuest vmg = (VmGuest) hashName.get("vmg");
        String vmName = vmg.getVmName();
        VmgTcpTestHelper helper = new VmgTcpTestHelper(this);

        // Tables are created lazily because the previous ones start null and finishWork nulls the
        // temporary ones.
        if (htPrevActiveOpens == null) {
            htPrevActiveOpens = new Hashtable();
        }
        if (htPrevPassiveOpens == null) {
            htPrevPassiveOpens = new Hashtable();
        }
        if (htPrevListenDrops == null) {
            htPrevListenDrops = new Hashtable();
        }
        if (htPrevListenDropQ0s == null) {
            htPrevListenDropQ0s = new Hashtable();
        }
        if (tmp_htPrevActiveOpens == null) {
            tmp_htPrevActiveOpens = new Hashtable();
        }
        if (tmp_htPrevPassiveOpens == null) {
            tmp_htPrevPassiveOpens = new Hashtable();
        }
        if (tmp_htPrevListenDrops == null) {
            tmp_htPrevListenDrops = new Hashtable();
        }
        if (tmp_htPrevListenDropQ0s == null) {
            tmp_htPrevListenDropQ0s = new Hashtable();
        }

        // With no output, each temporary table gets an empty list for this guest, so after
        // finishWork the guest's previous counters are empty rather than carried over.
        if(out == null) {
            tmp_htPrevActiveOpens.put(vmName,   new ArrayList());
            tmp_htPrevPassiveOpens.put(vmName,  new ArrayList());
            tmp_htPrevListenDrops.put(vmName,   new ArrayList());
            tmp_htPrevListenDropQ0s.put(vmName, new ArrayList());
            return;
        }

        // OS codes 0, 1, 2 and 4 each have a parser; for any other code no parsing runs for this
        // guest.
        if (vmg.isOperatingSystem(0)) {
            helper.parseWindowsOutput(out, hashName);
        } else if (vmg.isOperatingSystem(1)) {
            helper.parseLinuxOutput(out, hashName);
        } else if (vmg.isOperatingSystem(2)) {
            helper.parseSolarisOutput(out, hashName);
        } else if(vmg.isOperatingSystem(4)){
            helper.parseAixOutput(out, hashName);
        }
        // Prints the sizes of the previous tables, which still hold the last cycle's data until
        // finishWork runs.
        if (VmConstants.isDebugEnabled()) {
            System.out.println("VMG TCP STUFF " + htPrevActiveOpens.size() +
                               " " + htPrevPassiveOpens.size() + " " +
                               htPrevListenDrops.size() + " " +
                               htPrevListenDropQ0s.size());
        }

    }

    /**
     * Parsing is done in executeTest; always returns true.
     * @param al ArrayList
     * @param ht Hashtable
     * @return boolean
     */
    @Override
    public boolean parse(ArrayList al, Hashtable ht) {
        return true;
    }

    // Main method for testing purpose.
    public static void main(String[] args) {
        VmgTcpTest vmgTcpTest = new VmgTcpTest(args);
        // Runs four passes, i from 0 to 3, pausing one second after each.
        for(int i=0; i<=3; i++) {
            vmgTcpTest.executeTest();
            try {
                Thread.sleep(1000);
            }
            catch(Exception exception) {}
        }
    } // ends main()
}
