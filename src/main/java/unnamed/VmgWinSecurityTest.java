/*
 * Gathers security information for one virtual guest per call. computeMeasuresFor obtains command
 * output and hands it, with the guest and descriptor, to a new VmgWinSecurityTestHelper built
 * around this test, while parse does nothing. Any exception during the run is printed, and the
 * guest gets no further processing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Title: To Collect Security Information for Windows systems
 **/
public class VmgWinSecurityTest extends VmgTestBase
{
	/**
	 * Public table kept by this test; freeTest replaces it with an empty one.
	 */
	public Hashtable userDDHash = new Hashtable();

	public VmgWinSecurityTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasuresFor(VmGuest vmg)
	{
		try
		{
			String cmd = null;
			String ip = vmg.getIpAddress();
			ArrayList cmdOutput = null;

			String descrToReport = getDescriptorToReport(vmg);

			if (!vmg.isCloudVm() && isMyOsWindows && (eGAgentIpAddressList != null) && (ip != null) &&
				eGAgentIpAddressList.contains(ip) && vmg.isOperatingSystem(0))
			{
				CommandInfo cmdInfo = VmCommands.getVmgWinSecurityTestCmdForLocalhost(vmg);

				if (esx != null) {
					cmdOutput = VmHelper.getVmHelper().getCommandOutput( cmdInfo.getCommand() );
				} else {
					cmdOutput = EsxHelper.getEsxHelper().getCommandOutput( cmdInfo.getCommand() );
				}
			}
			else
			{
				CommandInfo cmdInfo = VmCommands.getVmgWinSecurityTestCommand(vmg);

				// Here wmi fetches for any guest but tcp only for isOperatingSystem(0); all other
				// cases, tcp included, go through esx or esxi with no OS check.
				if (vmg.getInsideView().equalsIgnoreCase("wmi") ||
					(vmg.getInsideView().equalsIgnoreCase("tcp") && vmg.isOperatingSystem(0)))
				{
					try
					{
						cmdOutput = getVmgTestResult(vmg, cmdInfo);
					}
					catch (Exception io)
					{
						// A failed fetch ends the run silently, without reaching the helper.
						return;
					}
				}
				else
				{
					if (esx != null) {
						cmdOutput = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmdInfo);
					} else {
						cmdOutput = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmdInfo);
					}
				}
			}

			// Parser Code for Windows VM
			Hashtable stuff = new Hashtable();
			stuff.put("vmg", vmg);

			new VmgWinSecurityTestHelper(this).parseWindowsOutput(stuff, cmdOutput, descrToReport);
		}
		catch (Exception ioex)
		{
			ioex.printStackTrace();
		}
	}

	/**
	 * Parsing is done by VmgWinSecurityTestHelper; nothing to do here.
	 */
	public boolean parse(ArrayList lines, Hashtable hashtOfStuff)
	{
		return true;
	}

	/** Resets the per-user data kept by this test.
	 */
	public void freeTest()
	{
		userDDHash = new Hashtable();
	}
}
