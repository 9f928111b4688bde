package unnamed;

import java.util.ArrayList;

/**
 * Runs the commands of the HMC tests on a host that has no agent, by SSH or rexec (TestGeneric).
 */
public class HMCTestGeneric extends TestGeneric
{
	public HMCTestGeneric(String connectType, String host, int port, String user, String password, String encrypt, String keyFile) {
		super(connectType, host, port, user, password, encrypt, keyFile);
	}

	public HMCTestGeneric(String connectType, String host, int port, String user, String password, String encrypt, String keyFile, boolean highSecure) {
		super(connectType, host, port, user, password, encrypt, keyFile, highSecure);
	}

	/**
	 * Output lines of the command on the host; null when it could not be run.
	 */
	public ArrayList getCommandOutput(String cmd) {
		cmdToExec = cmd;
		return execCommand(cmd);
	}
}
