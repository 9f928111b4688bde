/*
 * Gathers VDA status for Windows VM guests whose OsInfo names a broker other than "Unknown" or
 * "VMware". The constructor reads the xdping parameter, and computeMeasuresFor picks a command
 * pair and a way to run it for each guest. executeTest then passes both outputs to
 * VmgCtxVDAStatusTestHelper, which adds the measures and stores per-guest failure details in
 * ddHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgCtxVDAStatusTest extends VmgTestBase {
	/**
	 * Maps a guest descriptor to that guest's table of failing-section details; the helper fills
	 * it and freeTest swaps in an empty table.
	 */
	public Hashtable ddHash = new Hashtable();
	public boolean isRunXdPing = false;
	public VmgCtxVDAStatusTest(String parms[]) {
		super(parms);
		setMeasureCount(measureCount);
		// Only "True" or "Yes", ignoring case, turns the first command on; any other non-empty
		// value turns it off, and an absent or empty parameter keeps false.
		String rStr = getValueForParam("xdping");
		if(rStr!=null && rStr.length()>0) {
			if(rStr.equalsIgnoreCase("True") || rStr.equalsIgnoreCase("Yes"))
			     isRunXdPing = true;
			else isRunXdPing = false;
		}
	}
	public boolean parse(ArrayList o, Hashtable p) { return true; }
	public void freeTest() { ddHash = new Hashtable(); }
	public void computeMeasuresFor(VmGuest vmg) {
		Hashtable h;

		// check if VM Guest OS is Windows
		if(!vmg.isOperatingSystem(0)) {
			return;
		}
		// skip VM Guests whose broker is unknown or VMware
		OsInfo osInfo;
		String strBrokeredBy = "Unknown";
		// A guest without OsInfo keeps "Unknown" and is skipped by the next check.
		if((osInfo = vmg.getOsInfo()) != null) {
			strBrokeredBy = osInfo.getBrokeredBy();
		}
		if(strBrokeredBy.equalsIgnoreCase("Unknown") || strBrokeredBy.equalsIgnoreCase("VMware")) return;
		
		String ip = vmg.getIpAddress();
		// The localhost command variants are used only for a non-cloud guest whose IP is one of
		// this agent's own addresses, and only when this machine runs Windows.
		boolean useZFlag = !vmg.isCloudVm() && isMyOsWindows && eGAgentIpAddressList!=null
				&& ip!=null && eGAgentIpAddressList.contains(ip);

		CommandInfo cmdInfo0 = null, cmdInfo1 = null;
		ArrayList hnms0 = null, dds0 = null;
		
		if(useZFlag) {
			cmdInfo0 = VmCommands.getVmgCtxVDAStatusTestCmdForLocalhost(vmg);
			cmdInfo1 = VmCommands.getVmgCtxVDAStatusTestCmd2ForLocalhost(vmg);
			// With esx set, the commands go through VmHelper; otherwise they go through EsxHelper.
			if(this.esx != null) {
				VmHelper vmHelper = VmHelper.getVmHelper();
				if(isRunXdPing) hnms0 = vmHelper.getCommandOutput(cmdInfo0.getCommand());
				dds0 = vmHelper.getCommandOutput(cmdInfo1.getCommand());
			} else {
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				if(isRunXdPing) hnms0 = esxHelper.getCommandOutput(cmdInfo0.getCommand());
				dds0 = esxHelper.getCommandOutput(cmdInfo1.getCommand());
			}
		} else {
			cmdInfo0 = VmCommands.getVmgCtxVDAStatusTestCommand(vmg);
			cmdInfo1 = VmCommands.getVmgCtxVDAStatusTestCommand2(vmg);
			String groundTruthType = vmg.getInsideView();
			// Other guests run commands only when their inside view is "wmi" or "tcp". Any
			// exception drops the guest with no measure; otherwise both outputs stay null.
			if(groundTruthType.equalsIgnoreCase("wmi") || groundTruthType.equalsIgnoreCase("tcp")) {
				if(vmg.isOperatingSystem(0)) {
					    // Windows vm
						try {
							if(isRunXdPing) hnms0 = getVmgTestResult(vmg, cmdInfo0);
							dds0 = getVmgTestResult(vmg, cmdInfo1);
						} catch(Exception e) {
							return;
						}
				}
			}
		}
		h = new Hashtable();
		h.put("vmg", vmg);
		executeTest(hnms0, dds0, h);
	}
	public void executeTest(ArrayList hnms0, ArrayList dds0, Hashtable h) {
		VmGuest vmg = (VmGuest)(h.get("vmg"));
		VmgCtxVDAStatusTestHelper testHelper = new VmgCtxVDAStatusTestHelper(this);
		// With xdping on, an empty first output ends the guest. A null second output becomes an
		// empty list, so the helper still reports, with -5 for every value.
		if(isRunXdPing)
			if(hnms0 == null || hnms0.size() == 0) return;
		if(dds0 == null) dds0 = new ArrayList();
		
		if(vmg.isOperatingSystem(0))
			testHelper.parseWindowsOutput(hnms0, dds0, h);
	}
}
