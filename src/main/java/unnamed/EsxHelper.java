package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Runs the guest tests' commands for a monitored host (ESX3iInfo): lists its guests and runs
 * their commands. The guests of an ESX host or virtual center come from its VMware inventory
 * (VmGetInfo); a cloud VM is the machine the agent runs on, so its guest is this machine.
 */
public class EsxHelper
{
	private static EsxHelper esxHelper = new EsxHelper();

	public static EsxHelper getEsxHelper()
	{
		return esxHelper;
	}

	/**
	 * Runs a command on this machine and returns its output lines.
	 */
	public ArrayList getCommandOutput(String cmd)
	{
		return VmHelper.runCommand(cmd);
	}

	/**
	 * The guests of the host that are powered on and connected (templates, orphaned and
	 * disconnected VMs left out). For a cloud VM it is this machine alone.
	 */
	public ArrayList getAllVmGuests(ESX3iInfo esxi)
	{
		if (esxi != null && !esxi.isCloudVM)
		{
			ArrayList all = getRegisteredVmGuests(esxi);
			ArrayList on = new ArrayList();
			for (int i = 0; i < all.size(); i++)
			{
				VmGuest vmg = (VmGuest) all.get(i);
				if (vmg.getVmName().length() > 0 && vmg.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
					on.add(vmg);
			}
			return on;
		}
		return getLocalGuest(esxi);
	}

	private ArrayList getLocalGuest(ESX3iInfo esxi)
	{
		ArrayList guests = new ArrayList();
		if (esxi == null)
			return guests;
		try
		{
			VmGuest vmg = new VmGuest(esxi.reportingName);
			InetAddress local = InetAddress.getLocalHost();
			vmg.setVmName(local.getHostName());
			String ips = "";
			String ip = "";
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements())
			{
				NetworkInterface ni = (NetworkInterface) nis.nextElement();
				Enumeration addrs = ni.getInetAddresses();
				while (addrs.hasMoreElements())
				{
					InetAddress a = (InetAddress) addrs.nextElement();
					if (a.isLoopbackAddress() || a.isLinkLocalAddress())
						continue;
					String s = a.getHostAddress();
					if (ip.length() == 0 && s.indexOf(':') < 0)
						ip = s;
					ips = ips.length() == 0 ? s : ips + "," + s;
				}
			}
			if (ip.length() == 0)
				ip = "127.0.0.1";
			if (esxi.getExcludeIps() != null && esxi.getExcludeIps().contains(ip))
				return guests;
			vmg.setIpAddress(ip);
			vmg.setIpAddresses(ips.length() == 0 ? ip : ips);
			vmg.setOs(System.getProperty("os.name"));
			vmg.setState("poweredOn");
			vmg.setVmConnectionState("connected");
			vmg.setInsideView(esxi.getInsideView());
			vmg.setUser(esxi.getAdminUser());
			vmg.setPassword(esxi.getAdminPassword());
			vmg.setCloudVm(true);
			guests.add(vmg);
		}
		catch (Exception e)
		{
			System.out.println("[EsxHelper] cannot read this machine's name and addresses: " + e);
		}
		return guests;
	}

	/**
	 * Every guest registered on the host. For an ESX host or virtual center they are read from
	 * its VMware inventory, one line a guest of the form "Machine Name:[TemplateVm:|OrphanedVm:|
	 * VmConnState:state:]name~!~IP Address:ip~!~OS:os~!~State:state~!~DNSname:dns"; other
	 * hypervisors list their guests in their own test bases, so none are listed here for them.
	 */
	public ArrayList getRegisteredVmGuests(ESX3iInfo esxi)
	{
		if (esxi == null || esxi.isCloudVM)
			return getLocalGuest(esxi);
		ArrayList guests = new ArrayList();
		if (!esxi.getESX3i() || esxi.isXenServer || esxi.isHyperV || esxi.isLdoms || esxi.isLpar || esxi.isOraHypervisor || esxi.isRHELHyperV
				|| esxi.isQVD || esxi.isKVM || esxi.isOVMServer || esxi.isAcropolisServer || esxi.isProxmox)
			return guests;
		VmGetInfo info = new VmGetInfo(esxi.getEsxHostIp(), esxi.getRootUser(), esxi.getRootPassword(), esxi.isSsl(),
				esxi.getVirtualCenterHostIp(), esxi.getWebPort());
		ArrayList lines = info.getGuestInfo();
		for (int i = 0; lines != null && i < lines.size(); i++)
		{
			VmGuest vmg = parseGuest(esxi, (String) lines.get(i));
			if (vmg != null)
				guests.add(vmg);
		}
		return guests;
	}

	static VmGuest parseGuest(ESX3iInfo esxi, String line)
	{
		if (line == null || !line.startsWith("Machine Name:"))
			return null;
		VmGuest vmg = new VmGuest(esxi.reportingName);
		String[] fields = line.split("~!~");
		for (int i = 0; i < fields.length; i++)
		{
			String f = fields[i];
			if (f.startsWith("Machine Name:"))
			{
				String name = f.substring("Machine Name:".length());
				if (name.startsWith("TemplateVm:"))
				{
					vmg.setTemplateVmName(name.substring("TemplateVm:".length()));
				}
				else if (name.startsWith("OrphanedVm:"))
				{
					vmg.setOrphenedVmName(name.substring("OrphanedVm:".length()));
					vmg.setVmConnectionState("orphaned");
				}
				else if (name.startsWith("VmConnState:"))
				{
					String rest = name.substring("VmConnState:".length());
					int colon = rest.indexOf(':');
					vmg.setVmConnectionState(colon > 0 ? rest.substring(0, colon) : rest);
					vmg.setNotConnectedVmName(colon > 0 ? rest.substring(colon + 1) : "");
				}
				else
				{
					vmg.setVmName(name);
					vmg.setVmConnectionState("connected");
				}
			}
			else if (f.startsWith("IP Address:"))
				vmg.setIpAddress(f.substring("IP Address:".length()));
			else if (f.startsWith("OS:"))
				vmg.setOs(f.substring("OS:".length()));
			else if (f.startsWith("State:"))
				vmg.setState(f.substring("State:".length()));
		}
		vmg.setInsideView(esxi.getInsideView());
		vmg.setUser(esxi.getAdminUser());
		vmg.setPassword(esxi.getAdminPassword());
		return vmg;
	}

	/**
	 * Runs a test's command for a guest. Only the guest that is this machine is reached from here;
	 * any other guest answers through the agent inside it, so null is returned for it.
	 */
	public ArrayList getCommandOutput(ESX3iInfo esxi, VmGuest vmg, CommandInfo cmdInfo)
	{
		if (cmdInfo == null || vmg == null)
			return null;
		if (!VmHelper.isThisMachine(vmg))
		{
			if (VmConstants.isDebugEnabled())
				System.out.println("[EsxHelper] " + vmg.getVmName() + " is not this machine; " + cmdInfo.getCommand() + " is not run");
			return null;
		}
		return VmHelper.runCommand(cmdInfo.getCommand());
	}

	public void findAndSetLoggedOnUsers(ESX3iInfo esxi, ArrayList guests)
	{
		int nb = setUsers(guests);
		esxi.setNumberOfLoggedOnGuests(nb);
	}

	/**
	 * Sets the users logged on to each guest that is this machine as its user informations, and
	 * returns them: VM name to its list of users.
	 */
	public Hashtable getLoggedOnUsers(ArrayList guests, String reportingName)
	{
		setUsers(guests);
		Hashtable users = new Hashtable();
		for (int i = 0; guests != null && i < guests.size(); i++)
		{
			VmGuest vmg = (VmGuest) guests.get(i);
			if (vmg.getUserInformations() != null && vmg.getUserInformations().size() > 0)
				users.put(vmg.getVmName(), vmg.getUserInformations());
		}
		return users;
	}

	private int setUsers(ArrayList guests)
	{
		int nb = 0;
		for (int i = 0; guests != null && i < guests.size(); i++)
		{
			VmGuest vmg = (VmGuest) guests.get(i);
			if (!VmHelper.isThisMachine(vmg))
				continue;
			ArrayList users = VmHelper.getLocalUsers();
			vmg.setLoggedOnUsers(users);
			vmg.setUserInformations(users);
			if (users.size() > 0)
				nb++;
		}
		return nb;
	}
}
