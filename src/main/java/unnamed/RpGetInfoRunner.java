package unnamed;

import java.util.Vector;

/**
 * Refreshes the resource pool tables of one host or virtual center in the background, after
 * RpGetInfo has answered its caller from the cache: collects them as getInfo does, keeps what was
 * collected in RpGetInfo's tables under the key's lock, and then releases the key from
 * processingRPs.
 */
public class RpGetInfoRunner extends Thread
{
	private Vector syncVec;
	private String key;
	private RpGetInfo rpInfo;

	public RpGetInfoRunner(Vector syncVec, String key, RpGetInfo rpInfo)
	{
		super("RpGetInfoRunner-" + key);
		this.syncVec = syncVec;
		this.key = key;
		this.rpInfo = rpInfo;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			rpInfo.lastRunTime = System.currentTimeMillis();
			RpGetInfoConnectionThread connThread = new RpGetInfoConnectionThread(rpInfo);
			boolean inTime = rpInfo.checkForTimeout(connThread);
			RpGetInfo.ht_lastUpdateHash.put(key, new Long(System.currentTimeMillis()));
			if (inTime && connThread.done && connThread.status)
			{
				synchronized (syncVec)
				{
					if (rpInfo.results != null)
						RpGetInfo.resultsHash.put(key, rpInfo.results);
					if (rpInfo.rpConfigDetails != null)
						RpGetInfo.rpConfigDetailsHash.put(key, rpInfo.rpConfigDetails);
					if (rpInfo.ht_PrevVmNames != null)
						RpGetInfo.ht_PrevVmNamesHash.put(key, rpInfo.ht_PrevVmNames);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[RpGetInfoRunner] refresh of " + key + " failed: " + e);
		}
		finally
		{
			synchronized (syncVec)
			{
				RpGetInfo.processingRPs.remove(key);
			}
		}
	}
}
