package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import com.eg.EgConfigInfo;

/**
 * Refreshes the datastores of the ESX hosts and virtual centers that the tests read, so that their
 * free space is current: one thread for the agent (getInstance), which every REFRESH_PERIOD runs
 * RefreshDataStoreReal for each address added with addDataStore whose tests still run.
 */
public class RefreshDataStore extends Thread
{
	/**
	 * Thirty minutes between two refreshes of an address.
	 */
	public static long REFRESH_PERIOD = 30L * EgConfigInfo.msecPerMin;

	private static RefreshDataStore instance = null;
	/**
	 * Key: address; value: String[] {user, password}.
	 */
	private static Hashtable dataStores = new Hashtable();
	/**
	 * Key: address; value: Long, the last time a test read it.
	 */
	private static Hashtable lastTestRuntime = new Hashtable();

	private RefreshDataStore()
	{
		super("RefreshDataStore");
		setDaemon(true);
	}

	public static synchronized RefreshDataStore getInstance()
	{
		if (instance == null)
		{
			instance = new RefreshDataStore();
			instance.start();
		}
		return instance;
	}

	public static void addDataStore(URL url, String userName, String password)
	{
		if (url == null)
			return;
		dataStores.put(url.toString(), new String[] { userName, password });
		updateLastTestRuntime(url);
	}

	public static void updateLastTestRuntime(URL url)
	{
		if (url != null)
			lastTestRuntime.put(url.toString(), new Long(System.currentTimeMillis()));
	}

	public void run()
	{
		while (true)
		{
			try
			{
				Thread.sleep(REFRESH_PERIOD);
			}
			catch (InterruptedException e)
			{
				return;
			}
			long now = System.currentTimeMillis();
			ArrayList urls = new ArrayList();
			for (Enumeration e = dataStores.keys(); e.hasMoreElements();)
				urls.add(e.nextElement());
			for (int i = 0; i < urls.size(); i++)
			{
				String url = (String) urls.get(i);
				Long last = (Long) lastTestRuntime.get(url);
				// An address no test has read for two periods is dropped.
				if (last == null || now - last.longValue() > 2 * REFRESH_PERIOD)
				{
					dataStores.remove(url);
					lastTestRuntime.remove(url);
					continue;
				}
				String[] login = (String[]) dataStores.get(url);
				try
				{
					new RefreshDataStoreReal(url, login[0], login[1]).doTheWork();
				}
				catch (Exception e)
				{
					System.out.println("[RefreshDataStore] refresh of " + url + " failed: " + e);
				}
			}
		}
	}
}
