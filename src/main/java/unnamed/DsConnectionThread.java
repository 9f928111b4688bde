package unnamed;

/**
 * Connects a RefreshDataStoreReal to its ESX host or virtual center and refreshes the datastores
 * (toRefreshDatastore) in a thread of its own, so that the caller can give up after a timeout.
 * done is set when the work ends; status tells whether it succeeded.
 */
public class DsConnectionThread extends Thread
{
	public boolean done = false;
	public boolean status = false;
	private RefreshDataStoreReal real;

	public DsConnectionThread(RefreshDataStoreReal real)
	{
		this.real = real;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			if (real.up != null && real.getEsxConnection(real.up, real.username, real.password))
			{
				try
				{
					real.toRefreshDatastore();
					status = true;
				}
				finally
				{
					real.disconnectEsx();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[DsConnectionThread] " + e);
		}
		finally
		{
			done = true;
		}
	}
}
