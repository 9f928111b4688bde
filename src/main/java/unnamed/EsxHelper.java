package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Runs the guest tests' commands for a monitored host (ESX3iInfo): lists its guests and runs
 * their commands. A cloud VM is the machine the agent runs on, so its guest is this machine.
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
	 * The guests of the host. For a cloud VM it is this machine alone; the guests of other hosts
	 * come from their own test bases, so none are listed here.
	 */
	public ArrayList getAllVmGuests(ESX3iInfo esxi)
	{
		ArrayList guests = new ArrayList();
		if (esxi == null || !esxi.isCloudVM)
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

	public ArrayList getRegisteredVmGuests(ESX3iInfo esxi)
	{
		return getAllVmGuests(esxi);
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
	 * Sets the users logged on to each guest that is this machine as its user informations.
	 */
	public void getLoggedOnUsers(ArrayList guests, String reportingName)
	{
		setUsers(guests);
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
