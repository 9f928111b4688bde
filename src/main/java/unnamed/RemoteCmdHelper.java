package unnamed;

/**
 * Runs commands on a host that has no agent, by "ssh" or "rexec" as protocol says: TestGeneric's
 * execCommand, which gives the command's output lines (null when it could not be run).
 */
public class RemoteCmdHelper extends TestGeneric
{
	public RemoteCmdHelper(String protocol, String host, int port, String user, String password)
	{
		super(protocol, host, port, user, password);
	}

	public RemoteCmdHelper(String protocol, String host, int port, String user, String password, boolean highSecure)
	{
		super(protocol, host, port, user, password, highSecure);
	}
}
