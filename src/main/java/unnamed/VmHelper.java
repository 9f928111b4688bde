package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * Runs the guest tests' commands when the agent sits in the service console of an ESX server
 * (ESXInfo): lists the guests registered there and runs commands on this machine.
 */
public class VmHelper
{
	private static VmHelper vmHelper = new VmHelper();

	public static VmHelper getVmHelper()
	{
		return vmHelper;
	}

	/**
	 * Runs a command on this machine through its shell and returns its output lines; null when it
	 * cannot be started. A command still running after VmInfo.commandTimeOut seconds is ended.
	 */
	public ArrayList getCommandOutput(String cmd)
	{
		return runCommand(cmd);
	}

	static ArrayList runCommand(String cmd)
	{
		if (cmd == null || cmd.trim().length() == 0)
			return null;
		boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
		String[] shell = isWindows ? new String[] { "cmd", "/c", cmd } : new String[] { "/bin/sh", "-c", cmd };
		Process p = null;
		try
		{
			ProcessBuilder pb = new ProcessBuilder(shell);
			pb.redirectErrorStream(true);
			p = pb.start();
			p.getOutputStream().close();
			final Process proc = p;
			final ArrayList lines = new ArrayList();
			Thread reader = new Thread() {
				public void run()
				{
					try
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
						String line;
						while ((line = br.readLine()) != null)
							lines.add(line);
						br.close();
					}
					catch (Exception e)
					{
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
			long timeout = VmInfo.commandTimeOut > 0 ? VmInfo.commandTimeOut : 60;
			if (!p.waitFor(timeout, TimeUnit.SECONDS))
			{
				System.out.println("[VmHelper] command timed out after " + timeout + " s: " + cmd);
				p.destroyForcibly();
			}
			reader.join(1000);
			synchronized (lines)
			{
				return new ArrayList(lines);
			}
		}
		catch (Exception e)
		{
			if (VmConstants.isDebugEnabled())
				System.out.println("[VmHelper] cannot run " + cmd + ": " + e);
			return null;
		}
	}

	/**
	 * The guests registered on the ESX server: one per configuration file that vmware-cmd -l lists.
	 */
	public ArrayList getRegisteredVmGuests(ESXInfo esx)
	{
		ArrayList guests = new ArrayList();
		ArrayList out = runCommand(ESXInfo.getSudoCmd() + " vmware-cmd -l");
		if (out == null)
			return guests;
		for (int i = 0; i < out.size(); i++)
		{
			String vmx = ((String) out.get(i)).trim();
			if (!vmx.endsWith(".vmx"))
				continue;
			String name = vmx.substring(vmx.lastIndexOf('/') + 1, vmx.length() - 4);
			if (esx.getExcludeVms() != null && esx.getExcludeVms().contains(name.toLowerCase()))
				continue;
			VmGuest vmg = new VmGuest("");
			vmg.setVmName(name);
			vmg.setInsideView(esx.getInsideView());
			vmg.setUser(esx.getAdminUser());
			vmg.setPassword(esx.getAdminPassword());
			guests.add(vmg);
		}
		return guests;
	}

	public ArrayList getAllVmGuests(ESXInfo esx)
	{
		return getRegisteredVmGuests(esx);
	}

	/**
	 * Runs a test's command for a guest. Only the guest that is this machine is reached from here;
	 * any other guest answers through the agent inside it (VmgTestBase.getVmgTestResult), so null
	 * is returned for it.
	 */
	public ArrayList getCommandOutput(ESXInfo esx, VmGuest vmg, CommandInfo cmdInfo)
	{
		if (cmdInfo == null || vmg == null)
			return null;
		if (!isThisMachine(vmg))
		{
			if (VmConstants.isDebugEnabled())
				System.out.println("[VmHelper] " + vmg.getVmName() + " is not this machine; " + cmdInfo.getCommand() + " is not run");
			return null;
		}
		return runCommand(cmdInfo.getCommand());
	}

	/**
	 * Sets on each guest that is this machine the users logged on to it, and on esx the number of
	 * guests with a user logged on.
	 */
	public void findAndSetLoggedOnUsers(ESXInfo esx, ArrayList guests)
	{
		int nb = 0;
		for (int i = 0; guests != null && i < guests.size(); i++)
		{
			VmGuest vmg = (VmGuest) guests.get(i);
			if (!isThisMachine(vmg))
				continue;
			ArrayList users = getLocalUsers();
			vmg.setLoggedOnUsers(users);
			vmg.setUserInformations(users);
			if (users.size() > 0)
				nb++;
		}
		esx.setNumberOfLoggedOnGuests(nb);
	}

	/**
	 * Names of the users logged on to this machine, each once, from the who (Unix) or query user
	 * (Windows) command.
	 */
	static ArrayList getLocalUsers()
	{
		boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
		ArrayList out = runCommand(isWindows ? "query user" : "who");
		ArrayList users = new ArrayList();
		for (int i = 0; out != null && i < out.size(); i++)
		{
			String line = ((String) out.get(i)).trim();
			if (line.length() == 0 || (isWindows && i == 0))
				continue;
			StringTokenizer st = new StringTokenizer(line);
			String user = st.nextToken();
			if (user.startsWith(">"))
				user = user.substring(1);
			if (!users.contains(user))
				users.add(user);
		}
		return users;
	}

	/**
	 * True when the guest's address or name is one of this machine's.
	 */
	static boolean isThisMachine(VmGuest vmg)
	{
		if (vmg.isCloudVm())
			return true;
		try
		{
			String ip = vmg.getIpAddress();
			if (ip != null && ip.length() > 0)
			{
				InetAddress addr = InetAddress.getByName(ip);
				if (addr.isLoopbackAddress() || java.net.NetworkInterface.getByInetAddress(addr) != null)
					return true;
			}
			String name = vmg.getVmName();
			return name != null && name.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
