package unnamed;

/**
 * Base of the tests of a Red Hat Enterprise Virtualization hypervisor (RHEVHostDetTest,
 * RHEVHostMemTest, RHEVNetworkTest, RHEVVMNetTest, RHEVVMStatusTest): they read the hypervisor
 * through its manager's REST API, as RHEVTestBase collects it (collectMeasures fills
 * measureHashTable). esxHash, shared with the guest tests (VmgTestBase) of the same host, is
 * RHEVTestBase's.
 */
public class RHEVHyperVTestBase extends RHEVTestBase
{
	public RHEVHyperVTestBase(String[] args)
	{
		super(args);
	}

	/**
	 * Output of a GET of the API path cmd (an href of the manager's answer); host names the server
	 * to ask, the manager of this test when empty.
	 */
	public String executeCommandsForHost(String cmd, String host)
	{
		if (host == null || host.length() == 0)
			return executeCommands(cmd);
		String manager = targetHost;
		targetHost = host;
		try {
			return executeCommands(cmd);
		} finally {
			targetHost = manager;
		}
	}
}
