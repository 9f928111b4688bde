/*
 * Decides which guests get Teams measures and keeps the per-VM state those measures need.
 * computeMeasuresFor passes a guest on only if it is Windows, its broker is neither Unknown nor
 * VMware unless esxi is a cloud VM, a user entry shows an ica or console protocol, and its
 * descriptor contains "_on_". Output is fetched only over a WMI or TCP inside view, so other
 * guests reach executeTest with null lines and stop there. VmgCtxTeamsTestHelper fills ddHash with
 * installed versions, which VmgCtxTeamsTest_DD reads later, and optimizedStatusHash with each VM's
 * last status, which finishWork prunes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgCtxTeamsTest extends VmgTestBase
{
	/**
	 * Maps each descriptor to its installed version text; freeTest clears it.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps each VM name to its last optimized status; freeTest leaves it, so a later run can reuse
	 * the value.
	 */
	public Hashtable optimizedStatusHash = new Hashtable();

	public VmgCtxTeamsTest(String __args[])
	{
		super(__args);
		setMeasureCount(measureCount);
	}

	@Override
	public void freeTest()
	{
		this.ddHash = new Hashtable();
	}

	@Override
	public void computeMeasuresFor(VmGuest vmg)
	{
		// operating system 0 is Windows
		if (!vmg.isOperatingSystem(0))
		return;

		vmg.getVmName();
		
		String brokeredBy = "Unknown";
		if (vmg.getOsInfo() != null) brokeredBy = vmg.getOsInfo().getBrokeredBy();
		
		if (brokeredBy.equalsIgnoreCase("Unknown") || brokeredBy.equalsIgnoreCase("VMware"))
		{
			if (!esxi.isCloudVM)
			{
				return;
			}
		}
		
		boolean protocolOK = false;
		ArrayList userInformations = null;
		if (vmg.getUserInformations() != null) userInformations = vmg.getUserInformations();
			
		if ((userInformations != null) && (userInformations.size() > 0))
			protocolOK = getProtocolType(userInformations);
		if (!protocolOK) return;

		String stToAdd = getDescriptorToReport(vmg);
		if (stToAdd.indexOf("_on_") == -1) return;

		ArrayList lines = null;
		CommandInfo commandInfo = VmCommands.getVmgCtxTeamsTestCommand(vmg);
		
		if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || (vmg.getInsideView().equalsIgnoreCase("tcp"))))
		{
			try
			{
				lines = getVmgTestResult(vmg, commandInfo);
			}
			catch (Exception e)
			{
				return;
			}
		}
		
		Hashtable attribs = new Hashtable();
		attribs.put("vmg", vmg);
		executeTest(lines, attribs);
	}
	
	/**
	 * Splits each non-blank entry with myTokenizer on "#*#" and needs at least four parts; the
	 * protocol is the text after the first '=' of the first part. A first part of "x=ICA" returns
	 * true at once. An '=' at position 0 or any exception gives false.
	 */
	private boolean getProtocolType(ArrayList userInformationList)
	{
		boolean protocolType = false;
		try
		{
			int userInfoSize = userInformationList.size();
			for (int i = 0; i < userInfoSize; i++)
			{
				String userInfo = (String) userInformationList.get(i);
				if ((userInfo == null) || (userInfo.trim().length() == 0))
				continue;

				ArrayList userInfoList = myTokenizer(userInfo.trim(), "#*#");
				if ((userInfoList != null) && (userInfoList.size() >= 4))
				{
					int start = -1;

					String userName = (String) userInfoList.get(0);

					String domainName = "";
					start = userName.indexOf("=");
					if (start > 0) domainName = userName.substring(start + 1).trim();

					String protocol = "";
					if ((domainName != null) && (domainName.trim().length() != 0))
					{
						protocol = domainName.trim();
						if (protocol.equalsIgnoreCase("ica") || protocol.equalsIgnoreCase("console"))
						{
							protocolType = true;
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			protocolType = false;
		}

		return protocolType;
	}

	/**
	 * Returns without parsing when no lines came back, which includes guests not reached over a
	 * WMI or TCP inside view.
	 */
	public void executeTest(ArrayList lines, Hashtable attribs)
	{
		VmGuest vmg = (VmGuest) attribs.get("vmg");
		VmgCtxTeamsTestHelper helper = new VmgCtxTeamsTestHelper(this);

		if ((lines == null) || (lines.size() == 0))
		{
			return;
		}
		helper.parseWindowsOutput(lines, attribs);
	}

	@Override
	public boolean parse(ArrayList lines, Hashtable attribs)
	{
		return true;
	}
	
	/**
	 * Drops optimizedStatusHash entries for VMs no longer registered on esxi, and empties it when
	 * none are registered.
	 */
	@Override
	public void finishWork()
	{
		ArrayList vmgList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
		if ((vmgList == null) || (vmgList.size() == 0))
		{
			vmgList = new ArrayList();
			this.optimizedStatusHash = new Hashtable();
		}
		
		ArrayList vmgNames = new ArrayList();
		int vmgListSize = vmgList.size();
		for (int i = 0; i < vmgListSize; ++i)
		{
			VmGuest vmg = (VmGuest) vmgList.get(i);
			if (vmg != null) vmgNames.add(vmg.getVmName());
		}
		
		if (vmgNames.size() == 0)
			this.optimizedStatusHash = new Hashtable();
		
		Enumeration enu = this.optimizedStatusHash.keys();
		while (enu.hasMoreElements())
		{
			String vmgName = (String) enu.nextElement();
			if (!vmgNames.contains(vmgName))
				this.optimizedStatusHash.remove(vmgName);
		}
	}
}
