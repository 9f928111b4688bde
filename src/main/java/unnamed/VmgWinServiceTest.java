/*
 * Measures Windows services on each virtual machine guest by running a service-listing command.
 * The command runs directly on the agent host when the guest is the agent's own Windows machine,
 * and otherwise through the guest's inside view or the VM/ESX helper. computeMeasuresFor fetches
 * the output, parse resets the eight counters, and findMeasures with parseCurrentOutput sorts
 * semicolon-separated records into running or stopped by automatic or manual start. The
 * four-argument check_service counts records that were absent from the previous run's snapshot,
 * and the one-argument form drops ignored services for the totals. The prev_* tables persist
 * across runs while freeTest clears only the per-run detail tables, so a guest's first run reports
 * zero changes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgWinServiceTest
    extends VmgTestBase {

  /**
   * Service names to skip, matched exactly and case-sensitively against the trimmed text before a
   * record's first semicolon; filled once in the constructor without duplicates.
   */
  ArrayList /*String*/ ignoreServices = new ArrayList();

  ///  output properties
  int automatic_services_running;
  /**
   * The four non-total counters count records that are new since the previous run in each
   * category, and they stay 0 on a guest's first run.
   */
  int automatic_services_stopped;
  int manual_services_running;
  int manual_services_stopped;
  /**
   * Totals count all current records of each category after ignored services are dropped; they are
   * reported only when measureCount is above 4.
   */
  int total_automatic_services_running;
  int total_automatic_services_stopped;
  int total_manual_services_running;
  int total_manual_services_stopped;

  /**
   * Flags from configuration that decide which total record lists are published into the dd_total
   * tables; stopped automatic services have no flag and are published whenever present.
   */
  boolean tot_auto_services_start = false;
  boolean tot_manual_services_start = false;
  boolean tot_manual_services_stop = false;

  ///  local variables & members to store details

  Hashtable /*ArrayList(String)*/ auto_service_run= new Hashtable();
  /**
   * Current-run maps from report name to record list; parseCurrentOutput replaces them on each
   * parse and adds a key only for a non-empty category, so a missing key means no records.
   */
  Hashtable /*ArrayList (String)*/ auto_service_stop = new Hashtable();
  Hashtable /*ArrayList (String)*/ manual_service_run = new Hashtable();
  Hashtable /*ArrayList (String)*/ manual_service_stop = new Hashtable();

  /**
   * Snapshots from earlier runs, keyed the same way; they are never cleared, and a guest's entry
   * is replaced only when that category has records in the current run.
   */
  Hashtable /*ArrayList (String) */ prev_auto_service_run = new Hashtable();
  Hashtable /*ArrayList(String)*/ prev_auto_service_stop = new Hashtable();
  Hashtable /*ArrayList(String)*/prev_manual_service_run = new Hashtable();
  Hashtable /*ArrayList(String)*/ prev_manual_service_stop = new Hashtable();

  /**
   * Per-run detail of the records that are new since the previous run, keyed by report name.
   */
  public Hashtable /*ArrayList (String) */ dd_auto_service_run  = new Hashtable();
  public Hashtable /*ArrayList(String)*/ dd_auto_service_stop  = new Hashtable();
  public Hashtable /*ArrayList(String)*/ dd_manual_service_run  = new Hashtable();
  public Hashtable /*ArrayList(String)*/  dd_manual_service_stop  = new Hashtable();

  /**
   * Per-run detail of all current records that are not ignored, filled only as the tot_* flags
   * allow.
   */
  public Hashtable /*Services*/ dd_total_auto_service_run  = new Hashtable();
  public Hashtable /*ArrayList(String)*/ dd_total_auto_service_stop  = new Hashtable();
  public Hashtable /*ArrayList(String)*/ dd_total_manual_service_run  = new Hashtable();
  public Hashtable /*ArrayList(String)*/ dd_total_manual_service_stop  = new Hashtable();

  /**
   * Constructor of VmgWinServiceTest
   * @param args Array
   */
  public VmgWinServiceTest(String[] args) {
    super(args);

    //sets dynamic info value
    isDynamicInfoTest = true;
    setMeasureCount(measureCount);

    auto_service_run = new Hashtable();
    auto_service_stop = new Hashtable();
    manual_service_run = new Hashtable();
    manual_service_stop = new Hashtable();

    prev_auto_service_run = new Hashtable();
    prev_auto_service_stop = new Hashtable();
    prev_manual_service_run  = new Hashtable();
    prev_manual_service_stop = new Hashtable();

    // Comma-separated list in which each name is trimmed and a repeated name is added once, e.g.
    // "A, B ,A" gives A and B.
    String ignoreServicesList = getValueForParam("ignoreServices");
    if (ignoreServicesList != null) {
       StringTokenizer tok = new StringTokenizer(ignoreServicesList, ",");
       while (tok.hasMoreTokens()) {
          String service = tok.nextToken().trim();
          if (!ignoreServices.contains(service)) {
             ignoreServices.add(service);
          }
       }
    }

    // Only "true" or "yes", ignoring case and surrounding spaces, enable the flag; a missing
    // parameter or any other value leaves it false.
    String value = getValueForParam("Total_auto_services_started_dd");
    if (value != null &&
        (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"))) {
       tot_auto_services_start = true;
    }
    else {
       tot_auto_services_start = false;
    }

    String value_ms = getValueForParam("Total_auto_services_started_dd");
    if (value_ms != null &&
        (value_ms.trim().equalsIgnoreCase("true") ||
         value_ms.trim().equalsIgnoreCase("yes"))) {
       tot_manual_services_start = true;
    }
    else {
       tot_manual_services_start = false;
    }

    // Gates publication of the total list of stopped manual services.
    String value_mss = getValueForParam("Total_manual_services_stopped_dd");
    if (value_mss != null &&
        (value_mss.trim().equalsIgnoreCase("true") ||
         value_mss.trim().equalsIgnoreCase("yes"))) {
       tot_manual_services_stop = true;
    }
    else {
       tot_manual_services_stop = false;
    }

  }

  /**
   * This method initializes all values for the test before it is run
   */
  @Override
  public void freeTest() {
    // Only the detail tables are replaced; the current and prev_* maps survive so that the next
    // run can compare against this one.
    dd_auto_service_run = new Hashtable();
    dd_auto_service_stop = new Hashtable();
    dd_manual_service_run = new Hashtable();
    dd_manual_service_stop  = new Hashtable();
    dd_total_auto_service_run = new Hashtable();
    dd_total_auto_service_stop = new Hashtable();
    dd_total_manual_service_run = new Hashtable();
    dd_total_manual_service_stop  = new Hashtable();


  }

  @Override
  public void computeMeasuresFor(VmGuest virtualMachineGuest) {
    // Guests that are null or fail the isOperatingSystem(0) check produce no measure at all.
    if(virtualMachineGuest == null){
      return ;
    }
    if(!virtualMachineGuest.isOperatingSystem(0)) {
      return ;
    }
    String vmgName = virtualMachineGuest.getVmName();
    CommandInfo cmdInfo = null;
    String vmg_ip = virtualMachineGuest.getIpAddress();
    ArrayList output = null;
    // When the guest is not a cloud VM, the agent runs on Windows and the guest's IP is one of the
    // agent's own addresses, the localhost form of the command runs directly; the esx connection
    // only decides which helper executes it.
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
       // WMI or TCP inside views fetch output through getVmgTestResult; any other view runs the
       // command through the VM or ESX helper, using the esx or esxi connection.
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
    // parse reads the guest back from this table under the key "vmg".
    Hashtable source = new Hashtable();
    source.put("vmg", virtualMachineGuest);
    parse(output, source);
  }

  /**
   * Parses the Windows service command output of a guest.
   * @param output ArrayList
   * @param source Hashtable
   * @return boolean
   */
  @Override
  public boolean parse(ArrayList output, Hashtable source) {

    // Returns false without touching the counters when the table holds no guest.
    VmGuest guest = (VmGuest) source.get("vmg");
    if (guest == null) {
       return false;
    }
    String vmgName = guest.getVmName();

    if(VmConstants.isDebugEnabled()) {
       System.out.println("Parsing [" + entity + "] output for " + vmgName + " = " + output);
    }
    // The counters are instance fields shared by all guests, so they are reset here to keep the
    // previous guest's values out of this one's measure.
    automatic_services_running = 0;
    automatic_services_stopped = 0;
    manual_services_running = 0;
    manual_services_stopped = 0;
    total_automatic_services_running = 0;
    total_automatic_services_stopped = 0;
    total_manual_services_running = 0;
    total_manual_services_stopped = 0;

    findMeasures(output, guest);
    return true;
  }

  /**
   * Computes change counts and totals for one guest and adds them as one measure row under the
   * guest's report name; no row is added when the output is null or empty.
   */
  private void findMeasures(ArrayList output, VmGuest guest) {
     String vmgName = guest.getVmName();

     String vmgNameToReport = getDescriptorToReport(guest);

     ArrayList outputVector = new ArrayList();
     ArrayList emptyVector = new ArrayList();
     // Each guest first gets an empty detail list in every change table, so the tables hold its
     // key even if nothing changed; one list instance is shared by all four.
     dd_auto_service_run.put(vmgNameToReport, emptyVector);
     dd_auto_service_stop.put(vmgNameToReport, emptyVector);
     dd_manual_service_run.put(vmgNameToReport, emptyVector);
     dd_manual_service_stop.put(vmgNameToReport, emptyVector);

     if (output == null || output.size() == 0) {
        return;
     }

     parseCurrentOutput(output, vmgNameToReport);

     // A null list means that category had no records in this run, and its total then stays 0.
     ArrayList auto_run_service = (ArrayList)auto_service_run.get(vmgNameToReport);
     ArrayList auto_stop_service = (ArrayList)auto_service_stop.get(vmgNameToReport);
     ArrayList manual_run_service  = (ArrayList)manual_service_run.get(vmgNameToReport);
     ArrayList manual_stop_service =  (ArrayList)manual_service_stop.get(vmgNameToReport);

     ArrayList tot_auto_run_service = null;
     ArrayList tot_auto_stop_service = null;
     ArrayList tot_manual_run_service = null;
     ArrayList tot_manual_stop_service = null;

     if (auto_run_service != null) {
        // Example: running automatic records for services A, B and C, with C ignored, give a total
        // of 2.
        tot_auto_run_service =  check_service(auto_run_service);
        total_automatic_services_running = tot_auto_run_service.size();
     }
     if (auto_stop_service != null) {
        tot_auto_stop_service =  check_service(auto_stop_service);
        total_automatic_services_stopped = tot_auto_stop_service.size();
     }
     if (manual_run_service != null) {
         tot_manual_run_service  =  check_service(manual_run_service);
         total_manual_services_running = tot_manual_run_service.size();
     }
     if (manual_stop_service != null) {
        tot_manual_stop_service  =  check_service(manual_stop_service);
        total_manual_services_stopped = tot_manual_stop_service.size();
     }


     if (tot_auto_services_start == true) {
        if (tot_auto_run_service != null)
           dd_total_auto_service_run.put(vmgNameToReport, tot_auto_run_service);
     }

     // Stopped automatic totals are published whenever present, with no flag check.
     if (tot_auto_stop_service != null)

        dd_total_auto_service_stop.put(vmgNameToReport, tot_auto_stop_service);

     if (tot_manual_services_start == true) {
        if (tot_manual_run_service != null)
           dd_total_manual_service_run.put(vmgNameToReport, tot_manual_run_service);
     }
     if (tot_manual_services_stop == true) {
        if (tot_manual_stop_service != null)
           dd_total_manual_service_stop.put(vmgNameToReport, tot_manual_stop_service);
     }


     // The order fixes the measure layout: four change counts first, then the four totals only
     // when measureCount is above 4.
     outputVector.add(new Double(automatic_services_running));
     outputVector.add(new Double(automatic_services_stopped));
     outputVector.add(new Double(manual_services_running));
     outputVector.add(new Double(manual_services_stopped));
     if (measureCount > 4) {
        outputVector.add(new Double(total_automatic_services_running));
        outputVector.add(new Double(total_automatic_services_stopped));
        outputVector.add(new Double(total_manual_services_running));
        outputVector.add(new Double(total_manual_services_stopped));
     }
     addNewMeasure(vmgNameToReport, outputVector);
  }

  /**
   * Returns false for null or empty output, or as soon as any line starts with one of the failure
   * prefixes below.
   */
  public boolean validateOutput(ArrayList output, String vmgName) {
     if (output == null) {
        return false;
     }
     if (output.size() == 0) {
        return false;
     }
     boolean validOP = true;
     for (int i = 0; i < output.size(); i++) {
        String line = (String) output.get(i);
        if (line.startsWith("Failed") || line.startsWith("The system cannot")
            || line.startsWith("Couldn't connect")) {
           validOP = false;
           break;
        }
     }
     return validOP;
  }


  /**
   * Sorts this run's records into four categories for vmgName, counts records that are new since
   * the previous run, then saves this run as the new baseline.
   */
  private void parseCurrentOutput(ArrayList output, String vmgName) {

     if (output == null || output.size() == 0) {
        automatic_services_running = 0;
        automatic_services_stopped = 0;
        manual_services_running = 0;
        manual_services_stopped = 0;

        total_automatic_services_running = 0;
        total_automatic_services_stopped = 0;
        total_manual_services_running = 0;
        total_manual_services_stopped = 0;

        return;
     }

     ArrayList /*String*/ auto_run_service = new ArrayList();
     ArrayList /*String*/ auto_stop_service = new ArrayList();
     ArrayList /*String*/ manual_run_service  = new ArrayList();
     ArrayList /*String*/ manual_stop_service = new ArrayList();

     // Fresh maps on each call, so the current maps hold only this guest's records from this run.
     auto_service_run = new Hashtable();
     auto_service_stop = new Hashtable();
     manual_service_run = new Hashtable();
     manual_service_stop = new Hashtable();

     int size = output.size();
     StringTokenizer token = null;
     String record = null;
     for (int i = 0; i < size; i++) {
        record = (String) output.get(i);
        // StringTokenizer merges adjacent semicolons, so an empty field is not counted, and lines
        // with fewer than five fields are dropped.
        token = new StringTokenizer(record, ";");
        if (token.countTokens() >= 5) {  // 5 fields need to be present to construct Windows service
           String serviceName = token.nextToken() ;
           String status = token.nextToken() ;
           String typeOfStart = token.nextToken();
           String logOnAs = token.nextToken();
           String caption = token.nextToken();

           // Status and start type are matched ignoring case; any other combination is not
           // recorded.
           if (status.equalsIgnoreCase("Running") && typeOfStart.equalsIgnoreCase("Auto")) {
              auto_run_service.add(record);
           }

           else if (status.equalsIgnoreCase("Running") && typeOfStart.equalsIgnoreCase("Manual")) {
              manual_run_service.add(record);
           }

           else if (status.equalsIgnoreCase("Stopped") && typeOfStart.equalsIgnoreCase("Auto")) {
              auto_stop_service.add(record);
           }

           else if (status.equalsIgnoreCase("Stopped") && typeOfStart.equalsIgnoreCase("Manual")) {
             manual_stop_service.add(record);
           }
        }
     }

     // If no record fell into any category, the method returns before comparing or updating, so
     // the previous snapshot stays as the baseline.
     boolean proceed = false;

     if (auto_run_service != null && auto_run_service.size() != 0) {
        proceed = true;
        auto_service_run.put(vmgName, auto_run_service);
     }
     if (manual_run_service != null && manual_run_service.size() != 0) {
        proceed = true;
        manual_service_run.put(vmgName, manual_run_service);
     }
     if (auto_stop_service != null && auto_stop_service.size() != 0) {
        proceed = true;
        auto_service_stop.put(vmgName, auto_stop_service);
     }
     if (manual_stop_service != null && manual_stop_service.size() != 0) {
        proceed = true;
        manual_service_stop.put(vmgName, manual_stop_service);
     }

     if (proceed == false) {
        return;
     }

     // The emptiness test covers the whole prev table for all guests; with nothing stored yet, as
     // on the first run, the change count is 0.
     if (prev_auto_service_run== null || prev_auto_service_run.size() == 0) {
        automatic_services_running = 0;
     }
     else {
        automatic_services_running = check_service(prev_auto_service_run, auto_service_run, vmgName, dd_auto_service_run);
     }
     if (prev_auto_service_stop == null || prev_auto_service_stop.size() == 0) {
        automatic_services_stopped = 0;
     }
     else {
        automatic_services_stopped = check_service(prev_auto_service_stop, auto_service_stop, vmgName, dd_auto_service_stop );
     }

     if (prev_manual_service_run == null || prev_manual_service_run.size() == 0) {
        manual_services_running = 0;
     }
     else {
        manual_services_running = check_service(prev_manual_service_run, manual_service_run, vmgName, dd_manual_service_run );
     }
     if (prev_manual_service_stop == null || prev_manual_service_stop.size() == 0) {
        manual_services_stopped = 0;
     }
     else {
        manual_services_stopped = check_service(prev_manual_service_stop, manual_service_stop, vmgName, dd_manual_service_stop) ;
     }

     // The baseline is saved only after all four comparisons, so each one compares against the
     // previous run; a category that is empty now keeps its older snapshot because only present
     // keys are copied.
     storeCurrentValue(prev_auto_service_run , auto_service_run) ;
     storeCurrentValue(prev_auto_service_stop , auto_service_stop) ;
     storeCurrentValue(prev_manual_service_run, manual_service_run) ;
     storeCurrentValue(prev_manual_service_stop , manual_service_stop) ;
  }

  /**
   * Counts records in this guest's current list whose whole line is absent from its previous list,
   * skips ignored services and stores those new records in dd; it returns 0 and leaves dd
   * untouched if either list is missing. Example: previous "A;Running;Auto;x;y", current that plus
   * "B;Running;Auto;x;y" gives 1, and dd gets the B line.
   */
  public int check_service(Hashtable prevOutput, Hashtable currOutput, String vmgName, Hashtable dd) {

     int count = 0;
     ArrayList preValue = (ArrayList)prevOutput.get(vmgName);
     ArrayList curValue = (ArrayList)currOutput.get(vmgName);

     if (curValue == null) {
        return  count;
     }

     ArrayList /*String*/ services = new ArrayList ();
     int size = curValue.size();
     String record = null;
     int index = 0;
     String serviceName = null;

     if (preValue == null) {
        return count;
     }

     for (int i = 0; i < size; i++) {
        record = (String) curValue.get(i);

        // The whole line is compared, so a change in any field, such as the caption, makes the
        // record count as new.
        if (!preValue.contains(record)) {

           index = record.indexOf(";");

           // Records without a semicolon are skipped.
           if (index >= 0) {

              serviceName = record.substring(0, index).trim();

              if (! ignoreServices.contains(serviceName) ) {

                 count++;

                 services.add(record);
              }
           }
        }
     }

     // Written even when empty, replacing the shared empty list that findMeasures put in.
     dd.put(vmgName, services);

     return count;
  }

  /**
   * Returns a new list of the records whose service name, the trimmed text before the first
   * semicolon, is not ignored; records without a semicolon are dropped, and null or empty input
   * gives an empty list.
   */
  public ArrayList check_service (ArrayList currValue ) {

     ArrayList curValue = currValue ;
     ArrayList /*String*/ services = new ArrayList ();

     if ((curValue == null) || (curValue.size() == 0)) {
        return  (services);
     }

     int size = curValue.size();
     String record = null;
     int index = 0;
     String serviceName = null;

     for (int i = 0; i < size; i++) {
        record = (String) curValue.get(i);
           index = record.indexOf(";");

           if (index >= 0) {

              serviceName = record.substring(0, index).trim();

              if (! ignoreServices.contains(serviceName) ) {
                 services.add(record);
              }
        }
     }
     return services ;
  }

  /**
   * Puts each key of curValue into prevValue with the same list object, overwriting that key; keys
   * absent from curValue keep their old prevValue lists.
   */
  public void storeCurrentValue(Hashtable prevValue, Hashtable curValue) {
     Hashtable temp = curValue ;
     Enumeration keys =temp.keys();

     while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        prevValue.put(key, (ArrayList)curValue.get(key));
     }
  }
}
