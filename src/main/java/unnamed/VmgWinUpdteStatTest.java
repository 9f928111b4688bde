/*
 * Collects Windows update status for a VM guest. computeMeasuresFor fetches command output for the
 * guest, reads labelled "key: value" lines into nine measures and sorts lines containing "~!~"
 * into per-severity lists. Those lists are kept per VM name in the six public hashtables for
 * detailed diagnosis, and freeTest replaces all six with empty tables. The way output is fetched
 * depends on whether the guest is a cloud VM and whether its IP is in the agent's own address
 * list. The measures go to addNewMeasure under the VM name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgWinUpdteStatTest extends VmgTestBase {

   /**
    * These tables hold "~!~" update lines keyed by VM name. A VM gets an entry only when its list
    * is non-empty, and the entry stays until freeTest runs.
    */
   public Hashtable ht_totalUpdtes = new Hashtable();
   public Hashtable ht_criticalUpdts = new Hashtable();
   public Hashtable ht_ImportantUpdts = new Hashtable();
   public Hashtable ht_ModerateUpdts = new Hashtable();
   public Hashtable ht_LowUpdts = new Hashtable();
   public Hashtable ht_OptionalUpdts = new Hashtable();

   public boolean enable_totDD = false;

    public VmgWinUpdteStatTest(String[] settings) {
        super(settings);
        String dd_totalUpdates = getValueForParam("dd_for_total_updates");
		// Only true or yes, in any case, enables the total-updates detail; a missing or other
		// value leaves it off.
		if(dd_totalUpdates != null && ( dd_totalUpdates.equalsIgnoreCase("true") ||  dd_totalUpdates.equalsIgnoreCase("yes")  ) )
			enable_totDD = true;
		else
			enable_totDD = false;
        setMeasureCount(measureCount);
    }

    /**
     * Swaps in new empty tables rather than clearing the old ones, dropping every VM's stored
     * update lines.
     */
    public void freeTest() {
		ht_totalUpdtes = new Hashtable();
	    ht_criticalUpdts = new Hashtable();
	    ht_ImportantUpdts = new Hashtable();
	    ht_ModerateUpdts = new Hashtable();
	    ht_LowUpdts = new Hashtable();
	    ht_OptionalUpdts = new Hashtable();
    }

    public boolean parse(ArrayList out, Hashtable helperArgs) {
        return true;
    }

    public void computeMeasuresFor(VmGuest vmg) {
        if (vmg == null ) return;

        // A guest for which isOperatingSystem(0) is false returns before any measure is added, so
        // it gets no row at all.
        if(!vmg.isOperatingSystem(0)) return;

        CommandInfo ci = null;
        String vmName = vmg.getVmName();
        String ipAddress = vmg.getIpAddress();
        ArrayList out = null;
        
        if(!vmg.isCloudVm()) {
			// On a Windows agent whose address list contains the guest's IP, the command runs
			// locally: through VmHelper when esx is set, and through EsxHelper otherwise.
			if(isMyOsWindows && (eGAgentIpAddressList != null && ipAddress != null) && eGAgentIpAddressList.contains(ipAddress) && vmg.isOperatingSystem(0) ){
				ci = VmCommands.getVmgWinUpdteStatTestCmd(vmg);
				if(esx != null) {
				    VmHelper vmHelper = VmHelper.getVmHelper();
				    out = vmHelper.getCommandOutput(ci.getCommand());
				}else {
				    EsxHelper esxHelper = EsxHelper.getEsxHelper();
				    out = esxHelper.getCommandOutput(ci.getCommand());
				}
			}else {
				ci = VmCommands.getVmgWinUpdteStatTest(vmg);
            // Otherwise output is fetched only for the wmi or tcp inside views; any other view
            // leaves out null and every measure at -5.
            if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
			 			out = getVmgTestResult(vmg, ci);
		      }
			}
    	}else {
			ci = VmCommands.getVmgWinUpdteStatTest(vmg);
					if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
						out = getVmgTestResult(vmg, ci);
		  		}
    	}
        // -5 marks a measure that the output did not supply, and it is reported as is.
        double totalUpdates      = -5;
        double criticalUpdates   = -5;
        double importantUpdates  = -5;
        double moderateUpdates   = -5;
        double lowUpdates        = -5;
        double optionalUpdates   = -5;
        double updatesToInstall  = -5;
        double rebootPending     = -5;
        double windowsUpdateStatus  = -5;
        double recomendedUpdates = -5;

        String key = null;
        if(out != null) {

        	String line = null;

			ArrayList _Totalupdates 	= new ArrayList();
			ArrayList _CriticalUpdates = new ArrayList();
			ArrayList _importantUpdates= new ArrayList();
			ArrayList _moderateUpdates	= new ArrayList();
			ArrayList _lowUpdates = new ArrayList();
			ArrayList _optionalUpdates	= new ArrayList();

            for( int i=0; i< out.size() ; i++)  {
				line = out.get(i).toString();
                line = line.trim();

                // Skip the script host banner lines
	        	if ( line.startsWith("Microsoft (R)") || line.startsWith("Copyright (C)") )
				{
					continue;
				}
				// Stop at the first error line
				if (line.startsWith("Failed") || line.startsWith("The system cannot") || line.startsWith("Couldn't connect")){
                    // Breaking keeps the measures and lists already gathered from earlier lines,
                    // and those are still stored.
                    break;
                }

				// A "~!~" marker after the first character marks an update line, which is classed
				// by its ending. Any ending other than Critical, Important, Moderate or Low counts
				// as optional. Such lines skip the key/value parsing below.
				if (line.indexOf("~!~") > 0)
				{
					//All updates
					_Totalupdates.add(line);
					if(line.endsWith("Critical")) {
						_CriticalUpdates.add(line);
					}else if(line.endsWith("Important")) {
						_importantUpdates.add(line);
					}else if(line.endsWith("Moderate")) {
						_moderateUpdates.add(line);
					}else if(line.endsWith("Low")) {
						_lowUpdates.add(line);
					}else {
						_optionalUpdates.add(line);
					}
					continue;
				}

                // Lines with no colon, or a colon first, are skipped. The key is the text before
                // the first colon, so "Reboot Pending: true" gives key "Reboot Pending" and value
                // "true".
                int index = line.indexOf(":");
                if (index <=0)
                    continue;
                key = line.substring(0, index).trim();
                String value = line.substring(index+1).trim();

                if (key.equalsIgnoreCase("TotalUpdates"))
                {
                    totalUpdates = getDoubleValue(value);
                }
                else if (key.equalsIgnoreCase("CriticalUpdates"))
                {
                    criticalUpdates = getDoubleValue(value);
                }
                else if (key.equalsIgnoreCase("ImportantUpdates"))
                {
					importantUpdates = getDoubleValue(value);
                }
                else if (key.equalsIgnoreCase("ModerateUpdates"))
                {
                    moderateUpdates = getDoubleValue(value);
                }
                else if (key.equalsIgnoreCase("LowUpdates"))
                {
                    lowUpdates = getDoubleValue(value);
                }
                else if (key.equalsIgnoreCase("OptionalUpdates"))
                {
                    optionalUpdates = getDoubleValue(value);
                }
                else if (key.equalsIgnoreCase("Updates to Install"))
                {
					// Any value other than true, including an empty one, sets 0, so -5 remains
					// only when the line is absent.
					if(value != null && value.equalsIgnoreCase("true"))
						updatesToInstall = 1;
					else
						updatesToInstall = 0;
                }
                else if (key.equalsIgnoreCase("Reboot Pending"))
                {
					if(value != null && value.equalsIgnoreCase("true"))
						rebootPending = 1;
					else
						rebootPending = 0;
                }
                else if (key.equalsIgnoreCase("Windows Update Service Status"))
                {
                    String updateSerStatus = "";
					if(value != null) {
						// The service state is the text after the first '/', so "a/Running" gives
						// Running and code 1. A value without '/' keeps "" and leaves -5, and so
						// does any unlisted state.
						int firstIndex = value.indexOf("/");
                        if(firstIndex != -1) {
				            updateSerStatus = value.substring(firstIndex+1);
						}

					}

                    if(updateSerStatus != null) {
                        if(updateSerStatus.equalsIgnoreCase("Unknown"))
                            windowsUpdateStatus = 0;
                        else if(updateSerStatus.equalsIgnoreCase("Running"))
                            windowsUpdateStatus = 1;
                        else if(updateSerStatus.equalsIgnoreCase("Start Pending"))
                            windowsUpdateStatus = 2;
                        else if(updateSerStatus.equalsIgnoreCase("Continue Pending"))
                            windowsUpdateStatus = 3;
                        else if(updateSerStatus.equalsIgnoreCase("Pause Pending"))
                            windowsUpdateStatus = 4;
                        else if(updateSerStatus.equalsIgnoreCase("Stop Pending"))
                            windowsUpdateStatus = 5;
                        else if(updateSerStatus.equalsIgnoreCase("Paused"))
                            windowsUpdateStatus = 6;
                        else if(updateSerStatus.equalsIgnoreCase("Stopped"))
                            windowsUpdateStatus = 7;
                    }
                }
			}

			// Lists are stored only when non-empty, so a VM whose output has no update lines keeps
			// whatever an earlier cycle stored until freeTest runs.
			if(_Totalupdates!= null && _Totalupdates.size()>0){
				//store all types of updates for the VM
				ht_totalUpdtes.put(vmName,_Totalupdates);
			}
			if(_CriticalUpdates != null && _CriticalUpdates.size()>0){
				//store the critical updates for the VM
				ht_criticalUpdts.put(vmName,_CriticalUpdates);
			}
			if(_importantUpdates != null && _importantUpdates.size()>0){
				//store the important updates for the VM
				ht_ImportantUpdts.put(vmName,_importantUpdates);
			}
			if(_moderateUpdates != null && _moderateUpdates.size()>0){
				//store the moderate updates for the VM
				ht_ModerateUpdts.put(vmName,_moderateUpdates);
			}
			if(_lowUpdates != null && _lowUpdates.size()>0){
				//store the low updates for the VM
				ht_LowUpdts.put(vmName,_lowUpdates);
			}
			if(_optionalUpdates != null && _optionalUpdates.size()>0){
				//store the optional updates for the VM
				ht_OptionalUpdts.put(vmName,_optionalUpdates);
			}
        }

        // The measure order is: updates to install, reboot pending, update service status, then
        // the total, critical, important, moderate, low and optional counts.
        ArrayList measures = new ArrayList();
		measures.add(new Double(updatesToInstall));
		measures.add(new Double(rebootPending));
        measures.add(new Double(windowsUpdateStatus));
        measures.add(new Double(totalUpdates));
        measures.add(new Double(criticalUpdates));
        measures.add(new Double(importantUpdates));
        measures.add(new Double(moderateUpdates));
        measures.add(new Double(lowUpdates));
        measures.add(new Double(optionalUpdates));
        addNewMeasure(vmName, measures);

    }
	/**
	 * Builds the test with the command-line arguments as its settings and runs computeMeasures
	 * with an empty table.
	 */
	public static void main(String[] args) {
		VmgWinUpdteStatTest temp = new VmgWinUpdteStatTest(args);
		Hashtable ht = new Hashtable();
		temp.computeMeasures(ht);
	}
}
