/*
 * Runs the PVS target data command on wmi/tcp guests for which isOperatingSystem(0) holds, and
 * passes the output to VmgPVSTargetTestHelper, which adds the measures. parse does no work.
 * freeTest swaps ddHash for a fresh table between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPVSTargetTest extends VmgTestBase{
	
	public Hashtable ddHash =  new Hashtable();
    
    public VmgPVSTargetTest(String[] args) {
			super(args);
			setMeasureCount(measureCount);
	}
    
    public void freeTest() {
        ddHash = new Hashtable();
    }
    
    public void computeMeasuresFor(VmGuest v) {        
    	
    	CommandInfo commandinfo = null;
        ArrayList result = null;        
       
        String descriptor = getDescriptorToReport(v);
		if (!v.isOperatingSystem(0)) {
			System.out.println("[VmgPVSTargetTest] VM: " + descriptor + " This test is not supportted for other OS.");
			
			return;
		}

        // Other inside views leave result null, and it is still passed to the helper.
        if(v.getInsideView().equalsIgnoreCase("wmi") || v.getInsideView().equalsIgnoreCase("tcp")){
        	commandinfo = (CommandInfo) VmCommands.getCtxPVSTargetData(v);
        	try {
				result = (ArrayList) getVmgTestResult(v, commandinfo);
			} catch (Exception e) {				
				// If the command fails, the guest is skipped quietly and no measures are added.
				return;
			}        	
        }
        
        Hashtable hashtable = new Hashtable();
		hashtable.put("vmg", v);
		VmgPVSTargetTestHelper helper = new VmgPVSTargetTestHelper(this);		
		if(v.isOperatingSystem(0)){
			helper.parseWindowsOutput(result, hashtable);
		}
    }
    
    // output is parsed by the helper in computeMeasuresFor
 	public boolean parse(ArrayList out, Hashtable ht) {
 		return true;
 	}
}
