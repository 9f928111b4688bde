package unnamed;

/**
 * Connects a VMware test to its ESX host (or to its virtual center when one is set) and runs the
 * test's collection (toMonitorVmPerformance) in a thread of its own, so that the test can give up
 * after a timeout. done is set when the work ends; status tells whether it succeeded.
 */
public class VmEsxConnectionThread extends Thread
{
	public boolean done = false;
	public boolean status = false;
	private ESX3iInfo esx;
	private GenericTest test;
	private boolean flag;

	public VmEsxConnectionThread(ESX3iInfo esx, GenericTest test, boolean flag)
	{
		this.esx = esx;
		this.test = test;
		this.flag = flag;
		setDaemon(true);
		start();
	}

	/**
	 * The virtual center when one is set, else the ESX host.
	 */
	static String getTarget(ESX3iInfo esx)
	{
		String vc = esx.getVirtualCenterHostIp();
		if (vc != null && vc.length() > 0 && !vc.equalsIgnoreCase("none"))
			return vc;
		return esx.getEsxHostIp();
	}

	public void run()
	{
		try
		{
			if (test.getEsxConnection(VmGetInfoConnectionThread.getUrl(getTarget(esx), esx.isSsl(), esx.getWebPort()), esx.getRootUser(),
					esx.getRootPassword()))
			{
				try
				{
					test.toMonitorVmPerformance(flag);
					status = true;
				}
				finally
				{
					test.disconnectEsx();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[VmEsxConnectionThread] " + e);
		}
		finally
		{
			done = true;
		}
	}
}
