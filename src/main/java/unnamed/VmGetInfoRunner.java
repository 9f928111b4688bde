package unnamed;

import java.util.Vector;

/**
 * Refreshes the VM tables of one host or virtual center in the background, after VmGetInfoReal has
 * answered its caller from the cache, and then releases the host from processingVCs.
 */
public class VmGetInfoRunner extends Thread
{
	private Vector syncVec;
	private String index;
	private VmGetInfoReal real;
	private String virtualCenterIp;

	public VmGetInfoRunner(Vector syncVec, String index, VmGetInfoReal real, String virtualCenterIp)
	{
		super("VmGetInfoRunner-" + index);
		this.syncVec = syncVec;
		this.index = index;
		this.real = real;
		this.virtualCenterIp = virtualCenterIp;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			real.performAction(syncVec, index);
		}
		catch (Exception e)
		{
			System.out.println("[VmGetInfoRunner] refresh of " + index + " failed: " + e);
		}
		finally
		{
			VmGetInfoReal.processingVCs.remove(index);
			VmGetInfoReal.processingVCsHash.remove(index);
		}
	}
}
