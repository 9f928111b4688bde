package unnamed;

import java.util.ArrayList;

/**
 * One guest (virtual machine) of a monitored host, as the guest tests see it: its name, addresses,
 * operating system, power state, how it is reached (inside view) and who is logged on to it.
 */
public class VmGuest
{
	/**
	 * Reporting name of the test (host) the guest belongs to.
	 */
	public String reportingName = "";
	/**
	 * True when the guest is reached through a remote-control (RC) agent.
	 */
	public boolean isRC = false;

	private String vmName = "";
	private String ipAddress = "";
	private String ipAddresses = "";
	private String os = "";
	private VmGuestOsInfo osInfo = null;
	private String insideView = "";
	private String state = "";
	private String user = "";
	private String password = "";
	private String vmConnectionState = "";
	private String templateVmName = "";
	private String orphenedVmName = "";
	private String notConnectedVmName = "";
	private boolean cloudVm = false;
	private boolean qvdVm = false;
	private ArrayList loggedOnUsers = new ArrayList();
	private ArrayList userInformations = new ArrayList();

	public VmGuest(String reportingName)
	{
		this.reportingName = reportingName;
	}

	/**
	 * Tells whether the guest runs the given kind of operating system: 0 Windows, 1 Linux,
	 * 2 Solaris, 3 HP-UX, 4 AIX, read from the OS name of the guest.
	 */
	public boolean isOperatingSystem(int type)
	{
		String name = os;
		if ((name == null || name.length() == 0) && osInfo != null)
			name = osInfo.getOsName();
		if (name == null)
			return false;
		name = name.toLowerCase();
		switch (type)
		{
		case 0:
			return name.indexOf("win") >= 0;
		case 1:
			return name.indexOf("linux") >= 0 || name.indexOf("centos") >= 0 || name.indexOf("ubuntu") >= 0 || name.indexOf("debian") >= 0
					|| name.indexOf("red hat") >= 0 || name.indexOf("rhel") >= 0 || name.indexOf("suse") >= 0 || name.indexOf("sles") >= 0;
		case 2:
			return name.indexOf("solaris") >= 0 || name.indexOf("sunos") >= 0;
		case 3:
			return name.indexOf("hp-ux") >= 0 || name.indexOf("hpux") >= 0;
		case 4:
			return name.indexOf("aix") >= 0;
		}
		return false;
	}

	public boolean isOperatingSystem(short type)
	{
		return isOperatingSystem((int) type);
	}

	public String getVmName() { return vmName; }
	public void setVmName(String vmName) { this.vmName = vmName; }
	public String getIpAddress() { return ipAddress; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }

	/**
	 * All addresses of the guest, comma separated; the main address when no others are known.
	 */
	public String getIpAddresses()
	{
		if (ipAddresses == null || ipAddresses.length() == 0)
			return ipAddress;
		return ipAddresses;
	}

	public void setIpAddresses(String ipAddresses) { this.ipAddresses = ipAddresses; }
	public String getOs() { return os; }
	public void setOs(String os) { this.os = os; }
	public VmGuestOsInfo getOsInfo() { return osInfo; }
	public void setOsInfo(VmGuestOsInfo osInfo) { this.osInfo = osInfo; }
	public String getInsideView() { return insideView; }
	public void setInsideView(String insideView) { this.insideView = insideView; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getVmConnectionState() { return vmConnectionState; }
	public void setVmConnectionState(String vmConnectionState) { this.vmConnectionState = vmConnectionState; }
	public String getTemplateVmName() { return templateVmName; }
	public void setTemplateVmName(String templateVmName) { this.templateVmName = templateVmName; }
	public String getOrphenedVmName() { return orphenedVmName; }
	public void setOrphenedVmName(String orphenedVmName) { this.orphenedVmName = orphenedVmName; }
	public String getNotConnectedVmName() { return notConnectedVmName; }
	public void setNotConnectedVmName(String notConnectedVmName) { this.notConnectedVmName = notConnectedVmName; }
	public boolean isCloudVm() { return cloudVm; }
	public void setCloudVm(boolean cloudVm) { this.cloudVm = cloudVm; }
	public boolean getQVDVm() { return qvdVm; }
	public boolean isLoggedOn() { return loggedOnUsers != null && loggedOnUsers.size() > 0; }
	public ArrayList getLoggedOnUsers() { return loggedOnUsers; }
	public void setLoggedOnUsers(ArrayList loggedOnUsers) { this.loggedOnUsers = loggedOnUsers; }
	public ArrayList getUserInformations() { return userInformations; }
	public void setUserInformations(ArrayList userInformations) { this.userInformations = userInformations; }

	public void print()
	{
		System.out.println("VmGuest [" + reportingName + "] name=" + vmName + " ip=" + ipAddress + " ips=" + ipAddresses + " os=" + os
				+ " state=" + state + " insideView=" + insideView + " user=" + user + " cloudVm=" + cloudVm + " loggedOnUsers=" + loggedOnUsers);
	}
}
