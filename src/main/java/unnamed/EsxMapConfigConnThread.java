package unnamed;

/**
 * Connects an EsxHostMapConfig to its ESX host or virtual center and collects the host map
 * (toMonitorVmPerformance) in a thread of its own, so that the caller can give up after a timeout
 * (checkForTimeout). done is set when the work ends; status tells whether it succeeded.
 */
public class EsxMapConfigConnThread extends Thread
{
	public boolean done = false;
	public boolean status = false;
	private ESX3iInfo esx;
	private EsxHostMapConfig config;
	private boolean isFromRunner;

	public EsxMapConfigConnThread(ESX3iInfo esx, EsxHostMapConfig config, boolean isFromRunner)
	{
		this.esx = esx;
		this.config = config;
		this.isFromRunner = isFromRunner;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			if (config.getEsxConnection(VmGetInfoConnectionThread.getUrl(VmEsxConnectionThread.getTarget(esx), esx.isSsl(), esx.getWebPort()),
					esx.getRootUser(), esx.getRootPassword()))
			{
				try
				{
					config.toMonitorVmPerformance(isFromRunner);
					status = true;
				}
				finally
				{
					config.disconnectEsx();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[EsxMapConfigConnThread] " + e);
		}
		finally
		{
			done = true;
		}
	}
}
