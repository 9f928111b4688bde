package unnamed;

import java.net.URL;

/**
 * Connects a virtual center test (tasks and events, vSAN) to its virtual center and runs the
 * test's collection in a thread of its own, so that the test can give up after a timeout. done is
 * set when the work ends; status tells whether it succeeded; respTime is the time the work took,
 * in seconds. stopThread tells the test that its caller has given up.
 */
public class VCConnectionThread extends Thread
{
	public boolean done = false;
	public boolean status = false;
	public boolean isThreadStopped = false;
	public double respTime = 0.0;
	private ESX3iInfo esx;
	private GenericTest test;

	public VCConnectionThread(ESX3iInfo esx, GenericTest test)
	{
		this.esx = esx;
		this.test = test;
		setDaemon(true);
		start();
	}

	public void stopThread()
	{
		isThreadStopped = true;
	}

	public void run()
	{
		long start = System.currentTimeMillis();
		try
		{
			URL url = VmGetInfoConnectionThread.getUrl(VmEsxConnectionThread.getTarget(esx), esx.isSsl(), esx.getWebPort());
			String user = esx.getRootUser();
			String password = esx.getRootPassword();
			if (test instanceof VCTaskAndEventBase)
			{
				VCTaskAndEventBase base = (VCTaskAndEventBase) test;
				if (base.getVCConnection(url, user, password))
				{
					try
					{
						base.toMonitorVcEvents();
						status = true;
					}
					finally
					{
						base.disconnectVC();
					}
				}
			}
			else if (test instanceof VsanConfigBase)
			{
				VsanConfigBase base = (VsanConfigBase) test;
				if (base.getVCConnection(url, user, password))
				{
					try
					{
						status = base.collectData();
					}
					finally
					{
						base.disconnectVC();
					}
				}
			}
			else if (test instanceof VsanTestBase)
			{
				VsanTestBase base = (VsanTestBase) test;
				if (base.getVCConnection(url, user, password))
				{
					try
					{
						status = base.collectData();
					}
					finally
					{
						base.disconnectVC();
					}
				}
			}
			respTime = (System.currentTimeMillis() - start) / 1000.0;
		}
		catch (Exception e)
		{
			System.out.println("[VCConnectionThread] " + e);
			status = false;
		}
		finally
		{
			done = true;
		}
	}
}
