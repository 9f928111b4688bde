/*
 * Holds the settings of one hypervisor host, keyed by the reporting name given to the constructor.
 * It adds to the ESXInfo connection settings a set of flags that say which kind of host it is,
 * plus extra manager addresses, a domain and ports. The instance field isEsx3i hides the static
 * ESXInfo.isEsx3i of the same name, so getESX3i, setESX3i and setEsx3i read and write only this
 * object's flag.
 */
package unnamed;

/**
 * Settings of one monitored hypervisor host (ESXi, a virtual center, or another hypervisor or
 * cloud the guest tests reach), one object per test reporting name.
 */
public class ESX3iInfo extends ESXInfo
{
	/**
	 * Replaced by the constructor's argument, so the empty default holds only until construction
	 * finishes.
	 */
	public String reportingName = "";
	/**
	 * True when the host is reached as an ESXi (web service) host.
	 */
	public boolean isEsx3i = false;
	public boolean isCloudVM = false;
	public boolean isXenServer = false;
	public boolean isHyperV = false;
	public boolean isLdoms = false;
	public boolean isLpar = false;
	public boolean isHmc = false;
	public boolean isIvm = false;
	public boolean isHMCHighSecure = false;
	public boolean isOraHypervisor = false;
	public boolean isRHELHyperV = false;
	public boolean isQVD = false;
	public boolean isKVM = false;
	public boolean isOVMServer = false;
	public boolean isAcropolisServer = false;
	public boolean isProxmox = false;
	/**
	 * The port starts at 443 and keeps it unless code assigns the public field directly.
	 */
	public int xen_port = 443;

	/**
	 * Every string setting here starts as "" rather than null, so the getters return "" until a
	 * setter runs; a setter given null stores null.
	 */
	private String nodeName = "";
	private String realServerName = "";
	private String ovmMgrHostIP = "";
	private String rhelMgrHostIp = "";
	private String rhelDomain = "";
	/**
	 * The port starts at 443 until setRhelPort is called.
	 */
	private int rhelPort = 443;

	public ESX3iInfo(String reportingName)
	{
		this.reportingName = reportingName;
	}

	public boolean getESX3i() { return isEsx3i; }
	public void setESX3i(boolean isEsx3i) { this.isEsx3i = isEsx3i; }
	/**
	 * Has the same effect as setESX3i; both setters write the instance flag.
	 */
	public void setEsx3i(boolean isEsx3i) { this.isEsx3i = isEsx3i; }
	public String getNodeName() { return nodeName; }
	public void setNodeName(String nodeName) { this.nodeName = nodeName; }
	public String getRealServerName() { return realServerName; }
	public void setRealServerName(String realServerName) { this.realServerName = realServerName; }
	public String getOVMMgrHostIP() { return ovmMgrHostIP; }
	public void setOVMMgrHostIP(String ovmMgrHostIP) { this.ovmMgrHostIP = ovmMgrHostIP; }
	public String getRhelMgrHostIp() { return rhelMgrHostIp; }
	public void setRhelMgrHostIp(String rhelMgrHostIp) { this.rhelMgrHostIp = rhelMgrHostIp; }
	public String getRhelDomain() { return rhelDomain; }
	public void setRhelDomain(String rhelDomain) { this.rhelDomain = rhelDomain; }
	public int getRhelPort() { return rhelPort; }
	public void setRhelPort(int rhelPort) { this.rhelPort = rhelPort; }
}
