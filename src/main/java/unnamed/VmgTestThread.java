package unnamed;

/**
 * Measures one guest for a guest test (VmgTestBase.computeMeasuresFor) in a thread of its own, so
 * that the test can run several guests at once and give up on a guest that takes too long.
 */
public class VmgTestThread extends Thread
{
	public long startTime = System.currentTimeMillis();
	private boolean done = false;
	private VmgTestBase test;
	private VmGuest vmGuest;

	public VmgTestThread(ESXInfo esx, VmgTestBase test, VmGuest vmGuest)
	{
		this.test = test;
		this.vmGuest = vmGuest;
		setDaemon(true);
		start();
	}

	public boolean isDone()
	{
		return done;
	}

	public void run()
	{
		try
		{
			test.computeMeasuresFor(vmGuest);
		}
		catch (Exception e)
		{
			System.out.println("[VmgTestThread] " + vmGuest.getVmName() + ": " + e);
		}
		finally
		{
			done = true;
		}
	}
}
