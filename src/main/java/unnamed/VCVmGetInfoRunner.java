package unnamed;

import java.util.Vector;

/**
 * Refreshes the VM tables of one virtual center in the background, after VCVmGetInfoReal has
 * answered its caller from the cache, and then releases the virtual center from processingVCs.
 */
public class VCVmGetInfoRunner extends Thread
{
	private Vector objLock;
	private String vcIp;
	private VCVmGetInfoReal real;

	public VCVmGetInfoRunner(Vector objLock, String vcIp, VCVmGetInfoReal real, String virtualCenterIp)
	{
		super("VCVmGetInfoRunner-" + vcIp);
		this.objLock = objLock;
		this.vcIp = vcIp;
		this.real = real;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			real.performAction(objLock, vcIp);
		}
		catch (Exception e)
		{
			System.out.println("[VCVmGetInfoRunner] refresh of " + vcIp + " failed: " + e);
		}
		finally
		{
			VCVmGetInfoReal.processingVCs.remove(vcIp);
		}
	}
}
