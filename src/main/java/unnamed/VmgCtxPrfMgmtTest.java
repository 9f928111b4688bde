/*
 * Gathers Windows profile-management measures for a guest. computeMeasuresFor skips guests that
 * are not Windows or have no known OS architecture, fetches command output by one of several
 * routes, and passes it to executeTest, which has VmgCtxPrfMgmtTestHelper parse and report it.
 * parse does no work.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgCtxPrfMgmtTest extends VmgTestBase
{
	
	public VmgCtxPrfMgmtTest(String vmgTestArgs[])
	{
		super(vmgTestArgs);
		setMeasureCount(MEASURE_COUNT);
		isDynamicInfoTest = true;
	}

	@Override
	public void computeMeasuresFor(VmGuest vmg)
	{
		// operating system 0 is Windows
		if (!vmg.isOperatingSystem(0))
			return;
	
		String osArch = null;
		if (vmg.getOsInfo() != null) osArch = vmg.getOsInfo().getOsArch();
		if ((osArch == null) || (osArch.trim().length() == 0) || (osArch.trim().equals("-")))
		{
			return;
		}
		
		ArrayList<String> lines = null;
		
		String vmgIp = vmg.getIpAddress();
		
		// Takes the local route only when the guest is not a cloud VM, the agent runs on Windows,
		// and the guest's IP is one of the agent's own addresses.
		boolean goesThroughProxyHost = vmg.isCloudVm() ? false : ((isMyOsWindows && (eGAgentIpAddressList != null) && (vmgIp != null) && (eGAgentIpAddressList.contains(vmgIp)))) ? true : false;
		
		if (goesThroughProxyHost)
		{
			CommandInfo proxyHostCommandInfo = VmCommands.getVmgCtxPrfMgmtTestCmdForLocalhost(vmg);
			
			// A non-null esx selects VmHelper; otherwise EsxHelper is used.
			if (esx != null)
			{	
				VmHelper vm_helper = VmHelper.getVmHelper();
				lines = vm_helper.getCommandOutput(proxyHostCommandInfo.getCommand());
			}
			else
			{		
				EsxHelper esx_helper = EsxHelper.getEsxHelper();
				lines = esx_helper.getCommandOutput(proxyHostCommandInfo.getCommand());
			}
		}
		else
		{
			CommandInfo commandInfo = VmCommands.getVmgCtxPrfMgmtTestCommand(vmg);
			
			if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || (vmg.getInsideView().equalsIgnoreCase("tcp"))) && 
					vmg.isOperatingSystem(0))
			{
				try
				{
					lines = getVmgTestResult(vmg, commandInfo);
				}
				catch (Exception e)
				{
					// If the WMI or TCP query fails, the run for this guest ends with nothing
					// reported.
					return;
				}
			}
			else
			{
				if (esx != null)
				{	
					VmHelper vm_helper = VmHelper.getVmHelper();
					lines = vm_helper.getCommandOutput(esx, vmg, commandInfo);
				}
				else
				{		
					EsxHelper esx_helper = EsxHelper.getEsxHelper();
					lines = esx_helper.getCommandOutput(esxi, vmg, commandInfo);
				}
			}
		}
		
		// The helper reads the guest back from this table under "vmg".
		Hashtable attribs = new Hashtable();
		attribs.put("vmg", vmg);
		executeTest(lines, attribs);
	}
		
	public void executeTest(ArrayList<String> lines, Hashtable attribs)
	{
		VmGuest vmg = (VmGuest) attribs.get("vmg");
		VmgCtxPrfMgmtTestHelper helper = new VmgCtxPrfMgmtTestHelper(this);

		if ((lines == null) || (lines.size() == 0))
		{
			return;
		}
		if (vmg.isOperatingSystem(0))
		{
			helper.parseWindowsOutput(lines, attribs);
		}
	}

	/**
	* No parsing is done here; the output is handled in executeTest.
	*
	*@return boolean : always true
	*/	
	@Override
	public boolean parse(ArrayList lines, Hashtable attribs)
	{
		return true;
	}

    /**
     * Passed to setMeasureCount in the constructor.
     */
    private static final int MEASURE_COUNT = 18;
}
