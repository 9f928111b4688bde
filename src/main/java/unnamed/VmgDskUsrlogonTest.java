/*
 * Runs the desktop user logon test for Windows guests. The constructor reads the ProfileSizeLimit
 * and FileSizeLimit parameters. computeMeasuresFor fetches command output for a guest, and
 * executeTest passes that output, with the guest in htConfigs, to
 * VmgDskUsrlogonTestHelper.parseWindowOutput. The public hashtables are open to other classes, and
 * freeTest replaces four of them with empty tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgDskUsrlogonTest extends VmgTestBase {


	public Hashtable cesHash_DD = new Hashtable();
	public Hashtable tot_cseDispName = new Hashtable();
	public Hashtable tot_gpoIdHash = new Hashtable();
	public Hashtable ObjFileHash_DD = new Hashtable();
	public Hashtable tot_file_DD = new Hashtable();
	public double ProfileSizeLimit = 100;
	public double thresholdQuota = 1;

	public VmgDskUsrlogonTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		// A missing, empty, "none" or unparsable value falls back to 100; FileSizeLimit below does
		// the same with a default of 1.
		String profileSizeLimit = getValueForParam("ProfileSizeLimit");
		if (profileSizeLimit == null || profileSizeLimit.equalsIgnoreCase("none") || profileSizeLimit.length() == 0)
			ProfileSizeLimit = 100;
		else {
			try {
				ProfileSizeLimit = Double.parseDouble(profileSizeLimit);
			} catch (Exception e) {
				ProfileSizeLimit = 100;
			}
		}

		String objSizeLimit = getValueForParam("FileSizeLimit");
		if (objSizeLimit == null || objSizeLimit.equalsIgnoreCase("none") || objSizeLimit.length() == 0)
			thresholdQuota = 1;
		else {
			try {
				thresholdQuota = Double.parseDouble(objSizeLimit);
			} catch (Exception e) {
				thresholdQuota = 1;
			}
		}
	}

	@Override
	public void freeTest() {
		// tot_file_DD is not replaced here and keeps its entries across calls.
		cesHash_DD = new Hashtable();
		tot_cseDispName = new Hashtable();
		tot_gpoIdHash = new Hashtable();
		ObjFileHash_DD = new Hashtable();
	}

	@Override
	public void computeMeasuresFor(VmGuest vmG) {
		// restrict run to Windows guests
		if (!vmG.isOperatingSystem(0)) {
			return;
		}

		CommandInfo cmdInfo = null;
		ArrayList vec = new ArrayList();
		String vmToReport = getDescriptorToReport(vmG);

		// skip if there is no logged on user on the vm
		if (vmToReport.indexOf("_on_") == -1) {
			System.out.println("[VmgDskUsrlogonTest] there is no users. So return!!!");
			return;
		}
		vmToReport.trim();

		// Only a cloud VM gets a command built here; otherwise cmdInfo stays null when it is
		// passed to getVmgTestResult.
		if (vmG.isCloudVm()) {
			cmdInfo = VmCommands.getVmgDesktopUserlogonCmdForLocalHost(vmG);
		}

		// Output is fetched only for wmi or tcp inside views, and any exception ends the call with
		// nothing reported. Other views pass the empty list on, which executeTest ignores.
		if (vmG.getInsideView().equalsIgnoreCase("wmi") || vmG.getInsideView().equalsIgnoreCase("tcp")) {

			if (vmG.isOperatingSystem(0)) {

				try {
					vec = getVmgTestResult(vmG, cmdInfo);
				} catch (Exception e) {
					return;
				}
			}
		}

		Hashtable htConfigs = new Hashtable();
		htConfigs.put("vmg", vmG);

		executeTest(vec, htConfigs);
	}

	public void executeTest(ArrayList CmdOut, Hashtable htConfigs) {
		VmGuest vmG = (VmGuest) htConfigs.get("vmg");

		VmgDskUsrlogonTestHelper helper = new VmgDskUsrlogonTestHelper(this);

		if (CmdOut == null || CmdOut.size() == 0) {
			return;
		}

		// parse Windows OS
		if (vmG.isOperatingSystem(0)) {
			helper.parseWindowOutput(CmdOut, htConfigs);
		}
	}

	/**
	 * parse always returns false; output goes through executeTest instead.
	 */
	@Override
	public boolean parse(ArrayList CmdOut, Hashtable ht) throws Exception {

		return false;

	}

}
