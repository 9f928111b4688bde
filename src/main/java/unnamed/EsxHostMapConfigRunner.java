package unnamed;

import java.util.Vector;

/**
 * Refreshes the host map of one ESX host or virtual center in the background (doTheWork), after
 * EsxHostMapConfig.updateEsxMap has answered from the earlier map, and then releases the name from
 * processingRPs.
 */
public class EsxHostMapConfigRunner extends Thread
{
	private EsxHostMapConfig config;
	private String myName;

	public EsxHostMapConfigRunner(ESX3iInfo esx, EsxHostMapConfig config, boolean flag, String myName, Vector syncVec)
	{
		super("EsxHostMapConfigRunner-" + myName);
		this.config = config;
		this.myName = myName;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			config.doTheWork();
		}
		catch (Exception e)
		{
			System.out.println("[EsxHostMapConfigRunner] refresh of " + myName + " failed: " + e);
		}
		finally
		{
			synchronized (EsxHostMapConfig.syncFlag2)
			{
				EsxHostMapConfig.processingRPs.remove(myName);
			}
		}
	}
}
