/*
 * Checks the status of Windows services on each virtual machine guest. The constructor reads an
 * automation flag and a list of configured services. computeMeasuresFor fetches the
 * service-listing command output through the same localhost, inside-view and helper routes, and
 * executeTest passes non-empty output to a new VmgWinSvcStatusTestHelper built with this instance.
 * The public result tables are replaced on every freeTest, while configServicesHash keeps the
 * configured names for the life of the test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgWinSvcStatusTest extends VmgTestBase
{
    protected boolean isAutomationEnabled = false;

    public Hashtable autoSvcPresentHash = new Hashtable();
    public Hashtable manualSvcPresentHash = new Hashtable();
    public Hashtable autoSvcNotRunningHash = new Hashtable();
    public Hashtable manualSvcNotRunningHash = new Hashtable();
    /**
     * Keys are lower-cased service names and values keep the first spelling seen, so names
     * differing only in case count once.
     */
    public Hashtable configServicesHash = new Hashtable();
    public Hashtable outResult_DD = new Hashtable();

    public VmgWinSvcStatusTest(String[] args)
    {
        super(args);

        setMeasureCount(measureCount);

        // "true" or "yes", ignoring case but not spaces, set the flag and any other non-empty
        // value clears it; a missing or empty parameter keeps the default false.
        String alType = getValueForParam("Automated_Action_Enabled");
        if (alType != null && alType.length() > 0) {
           if (alType.equalsIgnoreCase("true") || alType.equalsIgnoreCase("yes")) {
              isAutomationEnabled = true;
           } else {
              isAutomationEnabled = false;
           }
        }


        configServicesHash = new Hashtable();
        String svc = getValueForParam("Services");

        // Example: " Foo, foo ,Bar" stores foo mapped to Foo and bar mapped to Bar; blank entries
        // are skipped.
        if (svc != null && svc.trim().length() > 0) {
          StringTokenizer st = new StringTokenizer(svc, ",");
             while (st.hasMoreTokens()) {
                String name = st.nextToken().trim();
                if (name != null && name.trim().length() != 0) {
                   name = name.trim();
                   String lower = name.toLowerCase();
                   if (! configServicesHash.containsKey(lower)) configServicesHash.put(lower, name);
                }
             }
        }
    }

  /**
   * This method initializes all values for the test before it is run
   */
  @Override
  public void freeTest() {
   // configServicesHash is not replaced because it holds configured names rather than per-run
   // results.
   autoSvcPresentHash = new Hashtable();
   manualSvcPresentHash = new Hashtable();
   autoSvcNotRunningHash = new Hashtable();
   manualSvcNotRunningHash = new Hashtable();
   outResult_DD = new Hashtable();
  }

  @Override
  public void computeMeasuresFor(VmGuest virtualMachineGuest) {
      CommandInfo cmdInfo = null;
      ArrayList output = null;
      if(virtualMachineGuest == null){
          return ;
      }
      if(!virtualMachineGuest.isOperatingSystem(0)) {
          return ;
      }
      String vmgName = virtualMachineGuest.getVmName();
      String vmg_ip = virtualMachineGuest.getIpAddress();
      // A non-cloud guest whose IP is one of the Windows agent host's own addresses runs the
      // localhost command directly; otherwise the inside view decides the route.
      if (!virtualMachineGuest.isCloudVm() && isMyOsWindows && eGAgentIpAddressList != null &&
          vmg_ip != null && eGAgentIpAddressList.contains(vmg_ip)) {
         CommandInfo cmd = VmCommands.getVmgWinServiceTestCmdForLocalhost(
             virtualMachineGuest);
         if (esx != null) { // vm
            VmHelper vmHelper = VmHelper.getVmHelper();
            output = vmHelper.getCommandOutput(cmd.getCommand());
         }
         else { // host
            EsxHelper helper = EsxHelper.getEsxHelper();
            output = helper.getCommandOutput(cmd.getCommand());
         }
      }
      else {
        cmdInfo = VmCommands.getVmgWinServiceTestCommand(virtualMachineGuest);
        // WMI or TCP inside view uses the test result, otherwise the command runs through the helper
        if(virtualMachineGuest.getInsideView().equalsIgnoreCase("wmi") ||
           virtualMachineGuest.getInsideView().equalsIgnoreCase("tcp")){
          output = getVmgTestResult(virtualMachineGuest, cmdInfo);
        }
        else{
          if (esx != null) {
            VmHelper vmHelper = VmHelper.getVmHelper();
            output = vmHelper.getCommandOutput(esx, virtualMachineGuest, cmdInfo);
          }
          else {
            EsxHelper esxHelper = EsxHelper.getEsxHelper();
            output = esxHelper.getCommandOutput(esxi, virtualMachineGuest, cmdInfo);
          }
        }
      }
      Hashtable source = new Hashtable();
      source.put("vmg", virtualMachineGuest);
      executeTest(output, source);
  }

  /*
   * Hands the Windows service command output to the status helper.
   */
   public void executeTest(ArrayList output, Hashtable source) {
      VmGuest guest = (VmGuest) source.get("vmg");
      // A new helper is made for each guest, and it runs only when output is non-empty and the
      // guest passes isOperatingSystem(0).
      VmgWinSvcStatusTestHelper winSvcStusHelpr = new VmgWinSvcStatusTestHelper(this);
      if (output != null && output.size() != 0) {
        if (guest.isOperatingSystem(0)) {
          winSvcStusHelpr.parseWindowsOutput(output, source);
        }
      }
   }

  /**
   * Parsing is done in executeTest; this always succeeds.
   * @param output ArrayList
   * @param source Hashtable
   * @return boolean
   */
  @Override
  public boolean parse(ArrayList output, Hashtable source) {
      return true;
  }
}
