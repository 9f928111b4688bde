/*
 * Runs the PVS network data command on wmi/tcp guests for which isOperatingSystem(0) holds, and
 * passes the output to VmgPVSNetworkTestHelper, which adds the measures. parse does no work
 * because measures are added directly in computeMeasuresFor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPVSNetworkTest extends VmgTestBase {
	public VmgPVSNetworkTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasuresFor(VmGuest v) {
		String descriptor = getDescriptorToReport(v);
		if (!v.isOperatingSystem(0)) {
			System.out.println("[VmgPVSNetworkTest] VM: " + descriptor + " This test is not supportted for other OS.");

			return;
		}

		CommandInfo commandhandle = null;
		ArrayList result = null;

		// For other inside views the result stays null, and the helper then logs and returns
		// without measures.
		if (v.getInsideView().equalsIgnoreCase("wmi") || v.getInsideView().equalsIgnoreCase("tcp")) {
			commandhandle = (CommandInfo) VmCommands.getCtxPVSNetworkData(v);
			try {
				result = (ArrayList) getVmgTestResult(v, commandhandle);
			} catch (Exception e) {				
				// A failed command skips this guest with no measures and no log line.
				return;
			}
		}

		Hashtable hashtable = new Hashtable();
		hashtable.put("vmg", v);
		VmgPVSNetworkTestHelper helper = new VmgPVSNetworkTestHelper(this);
		if (v.isOperatingSystem(0)) {
			helper.parseWindowsOutput(result, hashtable);
		}
	}

	// output is parsed by the helper in computeMeasuresFor
	public boolean parse(ArrayList out, Hashtable ht) {
		return true;
	}
}
