/*
 * Runs a per-process input-delay command on OS type 0 guests reached over wmi or tcp. The output
 * goes to VmgUserInDelayTestHelper, which adds a largest and an average delay measure and stores
 * detail records in ddHash. freeTest replaces ddHash with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgUserInDelayTest extends VmgTestBase {

	public VmgUserInDelayTest(String[] allArgs) {
		super(allArgs);
		setMeasureCount(measureCount); //default value
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}
	
	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		
		try {
			if(!vmg.isOperatingSystem(0)) {
				return;
			}	
			ArrayList inputDelayOutput = null;
			// For any other inside view, the output stays null and the helper returns without
			// adding a measure.
			if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
				CommandInfo inputDelayCmd = VmCommands.getUserProcessInputDelay(vmg);
				try {
					inputDelayOutput = getVmgTestResult(vmg, inputDelayCmd);
				}catch(Exception e) {
					return;
				}			
			} 
			
			Hashtable vmgDetails = new Hashtable();
			vmgDetails.put("vmg", vmg);
			
			VmgUserInDelayTestHelper helper = new VmgUserInDelayTestHelper(this);
			if(vmg.isOperatingSystem(0)) {
				helper.parseWindowsOutput(inputDelayOutput, vmgDetails);
			}			
		} catch (Exception e){
			
		}
	}

	@Override
	public boolean parse(ArrayList output, Hashtable details) {
		return true;
	}

	public Hashtable ddHash = new Hashtable();
}
