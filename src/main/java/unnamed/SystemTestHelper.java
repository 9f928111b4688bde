/*
 * Reads Windows performance counters for memory, processor queue length, per-processor CPU time
 * and VM stolen time, either on the local machine or on a remote host, through EgJNIUtil handles.
 * A constructor picks the processor object name from the OS version string and creates the
 * handles. Each get...Measures call first runs initHandles, so reads still work after
 * removeHandles. getListOfProcessors supplies the instance names that getProcMeasures and
 * getVMMeasures take, and it may switch the processor object name that later getProcMeasures calls
 * use.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

public class SystemTestHelper {
    /**
     * Each counter group gets its own EgJNIUtil handle; initHandles creates the first four
     * together.
     */
    EgJNIUtil memUtil = null,sysUtil = null, procUtil=null, vmUtil=null, extraUtil=null;
    String  targetHost;
    public boolean done = false;
    /**
     * processorObject can be changed by a constructor and by getListOfProcessors.
     */
    private String memoryObject="Memory",systemObject="System",
                  processorObject="Processor", vmProcessorObject="VM Processor";
    String[]  instances;
    /**
     * These are the counter names queried for each object; getProcMeasures reads both processor
     * counters for every instance it is given.
     */
    private String[]  memcntr = { "Committed Bytes","Available Bytes","Pages/sec"};
    private String[]  syscntr = {"Processor Queue Length"};
    private String[]  prcrcntr = {"% Processor Time", "% User Time"};
    private String[]  vmcntr = {"CPU stolen time"};
    private String[]  counters;
    Vector  values=null;
    int index=0;
	public boolean isLocalSystem = false;

    public SystemTestHelper(String lvTarget, String osVersion){
        targetHost = lvTarget;
        String n_osVersion = osVersion.toLowerCase();
        // This is a plain substring match on the lowercased version. "Windows Server 2019
        // Standard" contains "2019", so processor counters are read from "Processor Information";
        // any other string keeps "Processor".
        if( (n_osVersion.indexOf("2008") > -1) ||
		   (n_osVersion.indexOf("vista") > -1) ||
		   (n_osVersion.indexOf("windows 7") > -1) ||
			(n_osVersion.indexOf("2012") > -1) ||
			(n_osVersion.indexOf("windows 8") > -1) ||
			(n_osVersion.indexOf("windows 10") > -1) ||
			(n_osVersion.indexOf("2016") > -1) ||
			(n_osVersion.indexOf("2019") > -1) ||
			(n_osVersion.indexOf("windows 11") > -1) ||
			(n_osVersion.indexOf("2022") > -1)) {
			processorObject = "Processor Information";  // perfmon object name on these OS versions
        }
		
		// In remote mode, counter reads pass targetHost and the "perfmon" mode to EgJNIUtil.
		isLocalSystem = false;
		initHandles();
    }


    public SystemTestHelper(String osVersion) {
        // Local mode leaves targetHost null, and every counter read then uses the host-less
        // getCounterValue overloads.
        isLocalSystem = true;
        String n_osVersion = osVersion.toLowerCase();
        if( (n_osVersion.indexOf("2008") > -1) ||
		   (n_osVersion.indexOf("vista") > -1) ||
		   (n_osVersion.indexOf("windows 7") > -1) ||
			(n_osVersion.indexOf("2012") > -1) ||
			(n_osVersion.indexOf("windows 8") > -1) ||
			(n_osVersion.indexOf("windows 10") > -1) ||
			(n_osVersion.indexOf("2016") > -1) ||
			(n_osVersion.indexOf("2019") > -1) ||
			(n_osVersion.indexOf("windows 11") > -1) ||
			(n_osVersion.indexOf("2022") > -1)) {
			processorObject = "Processor Information";  // perfmon object name on these OS versions
        }
		
		initHandles();
    }
	
	
	
    public void initHandles(){
        // If any handle is null, all four are rebuilt, so the set stays complete after
        // removeHandles.
        if((memUtil == null) || (sysUtil == null) || (procUtil == null) || (vmUtil == null)){
		 
            if(!isLocalSystem) {
                EgJNIUtil.isHostAvailable(targetHost);
            }

            memUtil = new EgJNIUtil();
            sysUtil = new EgJNIUtil();
            procUtil = new EgJNIUtil();
            vmUtil = new EgJNIUtil();			
        }
    }

	// for local processors ::
	public int getLocalProcessors() {
        // Counts this machine's processors by discovering instances without a host and dropping
        // the total rows. For example, instances 0,0, 0,1, 0,_Total and _Total give 2.
        Vector vInstances= new Vector();
		String[] desiredInstances_mc = null;

		// try with the "Processor Information" object first:
        desiredInstances_mc = EgJNIUtil.discoverInstances("Processor Information");

		// then try with the older processor object name ("Processor"):
        if(desiredInstances_mc == null || desiredInstances_mc.length==0) {
            desiredInstances_mc = EgJNIUtil.discoverInstances("Processor");
        }

		if(desiredInstances_mc != null) {
			int n = desiredInstances_mc.length;
			String theInstance = "";
			for(int fCount = 0; fCount < n; fCount++) {
				theInstance = desiredInstances_mc[fCount];
				// Skips the aggregate instances: names equal to _Total or 0,_Total, and any name
				// containing ,_Total, each in the form returned by EgLangInfo.getPerfmonInstance.
				if(!theInstance.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")) &&
						!theInstance.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("0,_Total")) &&
						!(theInstance.indexOf(EgLangInfo.getPerfmonInstance(",_Total")) > -1) ) {
					vInstances.add(theInstance);
				}
			}
		}
        int noOfProcs = vInstances.size();
		
        if (noOfProcs == 0) {
            // fall back to the processor count reported by JNI
            noOfProcs = EgJNIUtil.getProcessors();
        }		
		
		return noOfProcs;
	}

    /**
     * Returns processor instance names without the total rows. The array is empty when only totals
     * exist, and null is returned when discovery fails.
     */
    public String[] getListOfProcessors(){
        Vector vInstances= new Vector();
        String[] desiredInstances_mc = null;
        initHandles();
		
        // A local helper skips this first lookup, so it goes straight to the fallback below.
        if(!isLocalSystem) {
            // try with the configured processor object name first:
            desiredInstances_mc = EgJNIUtil.discoverPdhInstances(processorObject, targetHost);
        }

        if (desiredInstances_mc == null) {
            
            
            // The new name is kept in the field, so later getProcMeasures calls query "Processor"
            // too. When the name is already "Processor", no second lookup is made and null is
            // returned.
            if(this.processorObject.equalsIgnoreCase("Processor Information")) {
                // then try with the older processor object name ("Processor"):
                this.processorObject = "Processor";
                desiredInstances_mc = EgJNIUtil.discoverPdhInstances(processorObject, targetHost);
            }
            
            if(desiredInstances_mc == null) {
                return null;
            }
        }

        if(desiredInstances_mc != null) {
            int n = desiredInstances_mc.length;
            String theInstance = "";
            for(int fCount = 0; fCount < n; fCount++) {
                theInstance = desiredInstances_mc[fCount];
                if(!theInstance.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")) && 
                        !theInstance.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("0,_Total")) && 
                        !(theInstance.indexOf(EgLangInfo.getPerfmonInstance(",_Total")) > -1) ) {
                    vInstances.add(theInstance);
                }
            }
        }

        int noOfInst = vInstances.size();
        // Copies the kept names into an array sized to fit, the form that getProcMeasures and
        // getVMMeasures take.
        String[] strInstances = new String[noOfInst];
        for(int i = 0; i<noOfInst; i++){
            strInstances[i] = (String) vInstances.get(i);
        }
       return strInstances; 
    }


    /**
     * Reads the three memcntr counters of the Memory object. It calls initHandles first so the
     * read works after removeHandles.
     */
    public double[] getMemMeasures(){
        double[] result=null;
        initHandles();	
        if(memUtil != null)  {
            if(!isLocalSystem) {
                result=memUtil.getCounterValue(memoryObject,memcntr,targetHost, "perfmon");
            } else {
                result=memUtil.getCounterValue(memoryObject,memcntr);
            }
        }
        return result;
        
    }

    public double[] getSysMeasures(){
        double[] svalues=null;
        initHandles();
		
        if(!isLocalSystem) {
            svalues=sysUtil.getCounterValue(systemObject,syscntr,targetHost, "perfmon");
        } else {
            svalues=sysUtil.getCounterValue(systemObject,syscntr);
        }
		
        return  svalues;
    }

    /**
     * Reads both prcrcntr counters for each given instance under the current processorObject. Pass
     * names from getListOfProcessors so they exist under that object.
     */
    public double[][] getProcMeasures(String[] instances){
        double[][] pvalues=null;
        initHandles();		
		
        if(!isLocalSystem) {
            if(procUtil != null)
                pvalues=procUtil.getCounterValue(processorObject,instances,prcrcntr,targetHost, "perfmon");
            else
                return null;
        } else {
			if(procUtil != null) {
                pvalues=procUtil.getCounterValue(processorObject,instances,prcrcntr);
            } else {
                return null;
            }
        }
        return  pvalues;
    }


    /**
     * Uses the same local/remote split to read the stolen-time counter of the VM Processor object
     * for the given instances.
     */
    public double[][] getVMMeasures(String[] instances){
        double[][] result=null;
        initHandles();
        if(!isLocalSystem) {
            if(vmUtil != null) {
                result=vmUtil.getCounterValue(vmProcessorObject,instances,vmcntr,targetHost, "perfmon");
            } else {
                return null;
            }
        } else {
            if(vmUtil != null) {
                result=vmUtil.getCounterValue(vmProcessorObject,instances,vmcntr);
            } else {
                return null;
            }
        }
        return result;
    }
 

    /**
     * Stops all four handles and clears them; the next get...Measures call rebuilds them through
     * initHandles.
     */
    public void removeHandles(){
        if((memUtil != null) || (sysUtil != null) || (procUtil != null) || (vmUtil != null)){
            memUtil.stop();
            sysUtil.stop();
            procUtil.stop();
            vmUtil.stop();
        }
        vmUtil = null;
        procUtil = null;
        sysUtil = null;
        memUtil = null;
    }
}
