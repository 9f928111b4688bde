package unnamed;

import java.net.URL;

/**
 * Connects to the ESX host or virtual center of a VmGetInfoReal or VCVmGetInfoReal and collects its
 * VM tables in a thread of its own, so that the caller can give up after a timeout (checkForTimeout).
 * done is set when the work ends; status tells whether it succeeded.
 */
public class VmGetInfoConnectionThread extends Thread
{
	public boolean done = false;
	public boolean status = false;
	private VmGetInfoReal vmInfo = null;
	private VCVmGetInfoReal vcInfo = null;

	public VmGetInfoConnectionThread(VmGetInfoReal vmInfo)
	{
		this.vmInfo = vmInfo;
		setDaemon(true);
		start();
	}

	public VmGetInfoConnectionThread(VCVmGetInfoReal vcInfo)
	{
		this.vcInfo = vcInfo;
		setDaemon(true);
		start();
	}

	/**
	 * The web service address of a host: http(s)://host[:port]/sdk, the port left out when it is
	 * "default".
	 */
	static URL getUrl(String host, boolean isSsl, String webPort) throws Exception
	{
		String port = (webPort == null || webPort.length() == 0 || webPort.equalsIgnoreCase("default")) ? "" : ":" + webPort;
		if (host.indexOf(':') >= 0 && !host.startsWith("["))
			host = "[" + host + "]";
		return new URL((isSsl ? "https://" : "http://") + host + port + "/sdk");
	}

	public void run()
	{
		try
		{
			if (vmInfo != null)
			{
				String target = (vmInfo.host == null || vmInfo.host.length() == 0 || vmInfo.host.equalsIgnoreCase("none"))
						? vmInfo.strVirtualCenterIp : vmInfo.host;
				if (vmInfo.getEsxConnection(getUrl(target, vmInfo.isSsl, vmInfo.strWebPort), vmInfo.userName, vmInfo.password))
				{
					try
					{
						vmInfo.toSetVmDetailsOfEsxServer();
						status = true;
					}
					finally
					{
						vmInfo.disconnectEsx();
					}
				}
			}
			else
			{
				if (vcInfo.getEsxConnection(getUrl(vcInfo.strVirtualCenterIp, vcInfo.isSsl, vcInfo.strWebPort), vcInfo.userName, vcInfo.password))
				{
					try
					{
						vcInfo.toSetVmDetailsOfEsxServer();
						status = true;
					}
					finally
					{
						vcInfo.disconnectEsx();
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[VmGetInfoConnectionThread] " + e);
			status = false;
		}
		finally
		{
			done = true;
		}
	}
}
