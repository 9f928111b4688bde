/*
 * Runs an FSLogix check for each virtual guest. A guest is processed only if it passes
 * isOperatingSystem(0), has an OS architecture and a known broker, and has a descriptor containing
 * "_on_". For such a guest it runs a service query and confirms that frxsvc appears, then runs a
 * script command and a log command and passes all three outputs to VmgFSLogixTestHelper. freeTest
 * resets the reason and volume tables, and alreadyReportedHash loses the entry of a VM whose
 * descriptor no longer qualifies. Exceptions during collection are logged to the error file rather
 * than thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgFSLogixTest extends VmgTestBase {

	/**
	 * Set in the constructor when the trimmed debug_on parameter equals "yes" or "true", ignoring
	 * case. It enables the console traces below.
	 */
	public boolean isDebugOn = false;

	EgUtilities egUtil = null;

	public VmgFSLogixTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		egUtil = EgUtilities.createInstance();

		// A missing or blank debug_on leaves debugging off.
		String debugOn = getValueForParam("debug_on");
		if (debugOn != null && debugOn.trim().length() > 0) {
			String curOn = debugOn.trim();
			if (curOn.equalsIgnoreCase("yes") || curOn.equalsIgnoreCase("true")) {
				isDebugOn = true;
			}
		}
	}

	@Override
	public void freeTest() {
		// Replaces both tables with empty ones so entries from a previous run are not carried
		// over. alreadyReportedHash is not reset here.
		rasonDDHash = new Hashtable();
		volumeDDHash = new Hashtable();
	}

	public Hashtable rasonDDHash = new Hashtable();
	public Hashtable volumeDDHash = new Hashtable();
	/**
	 * Keyed by the trimmed, lowercased VM name. In this class, computeMeasuresFor only removes
	 * entries from it.
	 */
	public Hashtable alreadyReportedHash = new Hashtable();

	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		try {
			if (!validateVmGuest(vmg) || !vmg.isOperatingSystem(0)) {
				return;
			}

			// Trimming and lowercasing make "VM01 " and "vm01" share one key in
			// alreadyReportedHash.
			String vmCtx = vmg.getVmName().trim().toLowerCase();
			// The "UnKnown" default stays when getOsInfo() is null, which makes the check below
			// return.
			String brokeredBy = "UnKnown";

			String vmOSArch = null;

			if (vmg.getOsInfo() != null) {
				vmOSArch = vmg.getOsInfo().getOsArch();
				brokeredBy = vmg.getOsInfo().getBrokeredBy();
			}

			if (isDebugOn) {
				System.out.println("[VmgFSLogixTest] vmName --> " + vmCtx);
				System.out.println("[VmgFSLogixTest] " + vmCtx + " osArch ---> " + vmOSArch);
				System.out.println("[VmgFSLogixTest] " + vmCtx + " brokeredBy ---> " + brokeredBy);
			}

			// Guests with a null, blank or "-" architecture, or no known broker, are skipped
			// before any command runs.
			if (vmOSArch == null || vmOSArch.trim().length() == 0 || vmOSArch.equalsIgnoreCase("-")
					|| brokeredBy.equalsIgnoreCase("UnKnown")) {
				return;
			}

			// computing descriptor
			String strDescriptor = getDescriptorToReport(vmg);

			// A descriptor lacking "_on_", such as "vm01", means nothing is reported for this
			// guest, and its earlier alreadyReportedHash entry is removed.
			if (strDescriptor == null || strDescriptor.indexOf("_on_") == -1) {
				// remove the entry from alreadyReportedHash.
				if (alreadyReportedHash != null && alreadyReportedHash.containsKey(vmCtx)) {
					alreadyReportedHash.remove(vmCtx);
				}
				return;
			}

			strDescriptor = strDescriptor.trim();

			// For service check.
			CommandInfo cmdInfo2 = null;
			cmdInfo2 = VmCommands.getVmgWinServiceTestCommand(vmg);

			ArrayList servicecmdOutput = new ArrayList();

			// Commands run only for the "wmi" or "tcp" inside views. For other views the output
			// stays empty and the check below returns.
			if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
				if (vmg.isOperatingSystem(0)) {
					servicecmdOutput = getVmgTestResult(vmg, cmdInfo2);
				}
			}

			if (isDebugOn) {
				System.out.println("[VmgFSLogixO365Test] strDescriptor ==> " + strDescriptor + " logcmdInfo  ---> "
						+ cmdInfo2.getCommand() + " the serviceout output ===> " + servicecmdOutput);
			}

			if (servicecmdOutput == null || servicecmdOutput.size() == 0) {
				return;
			}

			// Discover the service. And return the status.
			boolean isServiceAvailable = checkServiceAvailability(servicecmdOutput);

			if (!isServiceAvailable) {
				if (isDebugOn) {
					System.out
							.println("[VmgFSLogixO365Test] vmName " + vmCtx + " fslogix service not available. So return!!");
				}
				return;
			}

			CommandInfo cmdInfo = null;
			CommandInfo cmdInfo1 = null;

			ArrayList scriptCmdOutput = new ArrayList();
			ArrayList logCmdOutput = new ArrayList();

			cmdInfo = VmCommands.getVmgFSLogixScriptCommand(vmg);
			cmdInfo1 = VmCommands.getVmgFSLogixLogCommand(vmg);

			// The script and log commands run only after the service check passes. An empty log
			// output is still passed on; only an empty script output stops processing.
			if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
				if (vmg.isOperatingSystem(0)) {
					scriptCmdOutput = getVmgTestResult(vmg, cmdInfo);
					logCmdOutput = getVmgTestResult(vmg, cmdInfo1);
				}
			}

			if (scriptCmdOutput == null || scriptCmdOutput.size() == 0) {
				if (isDebugOn) {
					System.out.println("[VmgFSLogixTest] scriptout Command output is empty so it will return !!!");
				}
				return;
			}

			if (isDebugOn) {
				System.out.println("[VmgFSLogixTest] strDescriptor ==> " + strDescriptor + " scriptout  ===> "
						+ scriptCmdOutput);
				System.out.println("[VmgFSLogixTest] strDescriptor ==> " + strDescriptor + " logout     ===> "
						+ logCmdOutput);
			}

			// Parsing data
			Hashtable connectionHash = new Hashtable();
			// The helper receives the guest through this table under the key "vmg", along with
			// this test instance.
			connectionHash.put("vmg", vmg);
			VmgFSLogixTestHelper helper = new VmgFSLogixTestHelper(this);

			helper.parseWindowsOutput(connectionHash, servicecmdOutput, scriptCmdOutput, logCmdOutput, strDescriptor);

		} catch (Exception ex) {
			// The stack trace is converted to a string and written to the error file under entity,
			// so an exception for one guest does not propagate out of this method.
			String exceptionStacktrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, exceptionStacktrace);
		}
	}

	/**
	 * This method is used to validate the VmGuest instance
	 * 
	 * @param vmg
	 *            VmGuest instance
	 * @return true if vmg is not null, otherwise false
	 */
	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg == null) {
			return false;
		}
		return true;
	}

	/**
	 * This method parses the service command output and returns true if the FSLogix service is found, otherwise false
	 * 
	 * @param out
	 *            service command output
	 * @return true if it's found, otherwise false
	 */
	private boolean checkServiceAvailability(ArrayList out) {
		// The false default is returned for empty input, when no line matches, or when parsing
		// throws.
		boolean isServiceAvailable = false;

		try {

			if (out == null || out.size() == 0) {
				return isServiceAvailable;
			}

			/*
			 * FSLogix Apps Services SERVICE_NAME: frxsvc DISPLAY_NAME: FSLogix Apps Service TYPE : 10 WIN32_OWN_PROCESS
			 * STATE : 4 RUNNING (STOPPABLE, NOT_PAUSABLE, ACCEPTS_SHUTDOWN) WIN32_EXIT_CODE : 0 (0x0) SERVICE_EXIT_CODE :
			 * 0 (0x0) CHECKPOINT : 0x0 WAIT_HINT : 0x0 PID : 964 FLAGS :
			 * 
			 * ========================================================================
			 */
			int size = out.size();

			for (int i = 0; i < size; i++) {
				String curLine = (String) out.get(i);
				if (curLine == null || curLine.trim().length() == 0) {
					continue;
				}

				curLine = curLine.trim();

				// Only lines starting with "FSLogix Apps Services" are examined. They are split on
				// ";" and must have at least five fields.
				if (curLine.startsWith("FSLogix Apps Services")) {
					StringTokenizer stk = new StringTokenizer(curLine, ";");

					if (stk.countTokens() >= 5) {
						@SuppressWarnings("unused")
						String serviceName = stk.nextToken().trim();
						@SuppressWarnings("unused")
						String display = stk.nextToken().trim();
						@SuppressWarnings("unused")
						String type = stk.nextToken().trim();
						@SuppressWarnings("unused")
						String state = stk.nextToken().trim();
						// The fifth field is searched for "frxsvc", and a match on any qualifying
						// line makes the result true. For example, "FSLogix Apps
						// Services;x;y;z;frxsvc" gives the token "frxsvc", so the method returns
						// true.
						String pid = stk.nextToken().trim();

						if (pid != null) {
							if (pid.indexOf("frxsvc") > -1) {
								isServiceAvailable = true;
							}
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isServiceAvailable;
	}

	@Override
	public boolean parse(ArrayList ai, Hashtable dnsElt) throws Exception {
		// Always returns false; this test's outputs are parsed through VmgFSLogixTestHelper in
		// computeMeasuresFor instead.
		return false;
	}

}
