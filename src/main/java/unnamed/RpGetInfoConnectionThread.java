package unnamed;

/**
 * Connects an RpGetInfo to its ESX host (or virtual center when no host is given) and collects its
 * resource pool details (toSetRpDetails) in a thread of its own, so that the caller can give up
 * after a timeout (checkForTimeout). done is set when the work ends; status tells whether it
 * succeeded.
 */
public class RpGetInfoConnectionThread extends Thread
{
	public boolean done = false;
	public boolean status = false;
	private RpGetInfo rpInfo;

	public RpGetInfoConnectionThread(RpGetInfo rpInfo)
	{
		this.rpInfo = rpInfo;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			String target = (rpInfo.host == null || rpInfo.host.length() == 0 || rpInfo.host.equalsIgnoreCase("none"))
					? rpInfo.strVirtualCenterIp : rpInfo.host;
			if (rpInfo.getEsxConnection(VmGetInfoConnectionThread.getUrl(target, rpInfo.isSsl, rpInfo.strWebPort), rpInfo.userName, rpInfo.password))
			{
				try
				{
					rpInfo.toSetRpDetails();
					status = true;
				}
				finally
				{
					rpInfo.disconnectEsx();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[RpGetInfoConnectionThread] " + e);
			status = false;
		}
		finally
		{
			done = true;
		}
	}
}
