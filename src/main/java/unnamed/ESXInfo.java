package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Settings of the ESX server whose service console runs this agent: one object for the agent
 * (getESXInfo), filled in by the guest tests from their parameters.
 */
public class ESXInfo
{
	private static ESXInfo esxInfo = new ESXInfo();
	/**
	 * True when the guests are reached through an ESXi (or other hypervisor) host rather than the
	 * service console of the ESX server the agent runs on.
	 */
	public static boolean isEsx3i = false;
	/**
	 * Command (such as sudo) put before commands that need the rights of root.
	 */
	protected static String sudoCmd = "";

	public boolean fromInsideView = false;
	public boolean isItInsideViewTest = false;
	public boolean meAgentless = false;

	protected String esxHostIp = "";
	protected String virtualCenterHostIp = "";
	protected String rootUser = "";
	protected String rootPassword = "";
	protected String adminUser = "";
	protected String adminPassword = "";
	protected String adminDomain = "";
	protected String webPort = "default";
	protected boolean ssl = false;
	protected String insideView = "";
	protected String nutanixCVMIP = "";
	protected String ignoreVms = "";
	protected ArrayList excludeVms = new ArrayList();
	protected ArrayList excludeIps = new ArrayList();
	protected boolean toIgnoreWindowsNt = false;
	protected boolean reportByUser = false;
	protected boolean is64agent = false;
	protected int numberOfLoggedOnGuests = 0;

	public static ESXInfo getESXInfo()
	{
		return esxInfo;
	}

	public static void setSudoCmd(String cmd)
	{
		sudoCmd = (cmd == null || cmd.equalsIgnoreCase("none")) ? "" : cmd.trim();
	}

	public static String getSudoCmd()
	{
		return sudoCmd;
	}

	public String getEsxHostIp() { return esxHostIp; }
	public void setEsxHostIp(String esxHostIp) { this.esxHostIp = esxHostIp; }
	public String getVirtualCenterHostIp() { return virtualCenterHostIp; }
	public void setVirtualCenterHostIp(String virtualCenterHostIp) { this.virtualCenterHostIp = virtualCenterHostIp; }
	public String getRootUser() { return rootUser; }
	public void setRootUser(String rootUser) { this.rootUser = rootUser; }
	public String getRootPassword() { return rootPassword; }
	public void setRootPassword(String rootPassword) { this.rootPassword = rootPassword; }
	public String getAdminUser() { return adminUser; }
	public void setAdminUser(String adminUser) { this.adminUser = adminUser; }
	public String getAdminPassword() { return adminPassword; }
	public void setAdminPassword(String adminPassword) { this.adminPassword = adminPassword; }
	public String getAdminDomain() { return adminDomain; }
	public void setAdminDomain(String adminDomain) { this.adminDomain = adminDomain; }
	public String getWebPort() { return webPort; }
	public void setWebPort(String webPort) { this.webPort = webPort; }
	public boolean isSsl() { return ssl; }

	/**
	 * "yes" or "true" turns SSL on; anything else turns it off.
	 */
	public void setSsl(String ssl)
	{
		this.ssl = ssl != null && (ssl.trim().equalsIgnoreCase("yes") || ssl.trim().equalsIgnoreCase("true"));
	}

	public String getInsideView() { return insideView; }
	public void setInsideView(String insideView) { this.insideView = insideView; }
	public String getNutanixCVMIP() { return nutanixCVMIP; }
	public void setNutanixCVMIP(String nutanixCVMIP) { this.nutanixCVMIP = nutanixCVMIP; }
	public String getIgnoreVms() { return ignoreVms; }
	public void setIgnoreVms(String ignoreVms) { this.ignoreVms = ignoreVms; }
	public ArrayList getExcludeVms() { return excludeVms; }
	public void setExcludeVms(ArrayList excludeVms) { this.excludeVms = excludeVms; }
	public ArrayList getExcludeIps() { return excludeIps; }

	/**
	 * Comma separated addresses of guests to leave out; null clears the list.
	 */
	public void setExcludeIps(String ips)
	{
		excludeIps = new ArrayList();
		if (ips == null)
			return;
		StringTokenizer st = new StringTokenizer(ips, ",");
		while (st.hasMoreTokens())
		{
			String ip = st.nextToken().trim();
			if (ip.length() > 0 && !ip.equalsIgnoreCase("none"))
				excludeIps.add(ip);
		}
	}

	public boolean isToIgnoreWindowsNt() { return toIgnoreWindowsNt; }

	public void setToIgnoreWindowsNt(String ignore)
	{
		toIgnoreWindowsNt = ignore != null && (ignore.trim().equalsIgnoreCase("yes") || ignore.trim().equalsIgnoreCase("true"));
	}

	public void reportByUser(boolean reportByUser) { this.reportByUser = reportByUser; }
	public boolean hasToReportByUser() { return reportByUser; }
	public void set64agent(boolean is64agent) { this.is64agent = is64agent; }
	public boolean is64agent() { return is64agent; }
	public int getNumberOfLoggedOnGuests() { return numberOfLoggedOnGuests; }
	public void setNumberOfLoggedOnGuests(int n) { numberOfLoggedOnGuests = n; }
}
