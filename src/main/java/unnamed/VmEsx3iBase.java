package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;

import java.util.Hashtable;

/**
 * Base of the tests of an ESX host (EsxConnectionTest, EsxCpuDetailsTest, EsxGuestStatusTest,
 * EsxLoginTest): the host's settings (esx) from the test's parameters, one ESX3iInfo a reporting
 * name, and its performance data, collected by VmEsx3iBaseReal (getData).
 */
public abstract class VmEsx3iBase extends GenericTest
{
	/**
	 * Reporting name to its ESX3iInfo.
	 */
	public static Hashtable esxHash = new Hashtable();
	/**
	 * Reporting name to the applications of its guests (VmgApplicationTest).
	 */
	public static Hashtable vmgAppHash = new Hashtable();
	/**
	 * Reporting name to the host's number of CPU cores and CPU speed (MHz), Integer, kept from the
	 * last collection that read them.
	 */
	public static Hashtable numCpuCoresHash = new Hashtable();
	public static Hashtable hostCpuMhzHash = new Hashtable();
	/**
	 * Reporting name to the time (Long) the test last sent VM information.
	 */
	private static Hashtable vmInfoTimeHash = new Hashtable();
	/**
	 * VM information is sent at most once in this period: fifteen minutes.
	 */
	public static long VM_INFO_PERIOD = 15L * EgConfigInfo.msecPerMin;

	public ESX3iInfo esx = null;
	public VCHelper vcHelper = null;
	public int numCpuCores = -1;
	public int hostCpuMhz = -1;
	/**
	 * True when the host is reached through a virtual center (virtual_center is set).
	 */
	public boolean isConnectedThroughVC = false;
	protected Hashtable performanceData = new Hashtable();
	protected Hashtable vmStoragePerfDetails = new Hashtable();
	protected String[] args;

	public VmEsx3iBase(String[] args)
	{
		super(args);
		this.args = args;
		synchronized (esxHash)
		{
			esx = (ESX3iInfo) esxHash.get(reportingName);
			if (esx == null)
			{
				esx = new ESX3iInfo(reportingName);
				esxHash.put(reportingName, esx);
			}
		}
		if (isSet(targetHost))
			esx.setEsxHostIp(targetHost);
		String user = getValueForParam("Esx_user");
		String password = getValueForParam("Esx_password");
		String ssl = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");
		String virtualCenter = getValueForParam("virtual_center");
		if (isSet(user))
		{
			esx.setRootUser(user);
			esx.setESX3i(true);
		}
		if (isSet(password))
			esx.setRootPassword(EgCrypt.decrypt(password));
		if (isSet(ssl))
			esx.setSsl(ssl);
		if (isSet(webPort))
			esx.setWebPort(webPort);
		esx.setVirtualCenterHostIp(isSet(virtualCenter) ? virtualCenter : "");
		isConnectedThroughVC = isSet(virtualCenter);
	}

	static boolean isSet(String value)
	{
		return value != null && value.trim().length() > 0 && !value.equalsIgnoreCase("none");
	}

	/**
	 * Collects the performance data of the host and its guests; false when the host does not
	 * answer.
	 */
	public boolean getData()
	{
		VmEsx3iBaseReal real = new VmEsx3iBaseReal(args);
		if (!real.getRealData())
			return false;
		performanceData = real.getPerformanceData();
		vmStoragePerfDetails = real.getVmStoragePerfDetails();
		if (real.numCpuCores > 0)
			numCpuCores = real.numCpuCores;
		if (real.hostCpuMhz > 0)
			hostCpuMhz = real.hostCpuMhz;
		return true;
	}

	/**
	 * "host" or a VM name to counter group to "counter label#instance" to value (Double).
	 */
	public Hashtable getPerformanceData()
	{
		return performanceData;
	}

	/**
	 * VM name to virtual disk to "counter label" to value (Double).
	 */
	public Hashtable getVmStoragePerfDetails()
	{
		return vmStoragePerfDetails;
	}

	/**
	 * VM name to the list of its configuration details ("Guest_os_name : ..." and the like), from
	 * the host's VMware inventory.
	 */
	public Hashtable getVMConfigDetails()
	{
		return new VmGetInfo(esx.getEsxHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(), esx.getVirtualCenterHostIp(),
				esx.getWebPort()).getVmConfig();
	}

	/**
	 * True when VM information has not been sent for VM_INFO_PERIOD.
	 */
	public boolean isItVmInfoTime()
	{
		Long last = (Long) vmInfoTimeHash.get(reportingName);
		return last == null || System.currentTimeMillis() - last.longValue() >= VM_INFO_PERIOD;
	}

	public void setVmInfoTime()
	{
		vmInfoTimeHash.put(reportingName, new Long(System.currentTimeMillis()));
	}
}
