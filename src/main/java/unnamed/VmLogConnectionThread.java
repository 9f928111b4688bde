package unnamed;

/**
 * Connects a VmLogBase test to its ESX host or virtual center and reads the host's diagnostic logs
 * (toGetDiagnosticDetails) in a thread of its own, so that the test can give up after a timeout.
 * done is set when the work ends; status tells whether it succeeded.
 */
public class VmLogConnectionThread extends Thread
{
	public boolean done = false;
	public boolean status = false;
	private ESX3iInfo esx;
	private VmLogBase test;
	private boolean flag;

	public VmLogConnectionThread(ESX3iInfo esx, VmLogBase test, boolean flag)
	{
		this.esx = esx;
		this.test = test;
		this.flag = flag;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			if (test.getEsxConnection(VmGetInfoConnectionThread.getUrl(VmEsxConnectionThread.getTarget(esx), esx.isSsl(), esx.getWebPort()),
					esx.getRootUser(), esx.getRootPassword()))
			{
				try
				{
					test.toGetDiagnosticDetails(flag);
					status = true;
				}
				finally
				{
					test.disconnectEsx();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[VmLogConnectionThread] " + e);
		}
		finally
		{
			done = true;
		}
	}
}
