package unnamed;

import java.util.ArrayList;

/**
 * Runs a command on a host over SSH (password login) and returns its output lines; null when the
 * host cannot be reached or the login fails. It goes through EgJavaSSH (JSch), whose key exchange
 * today's SSH servers accept.
 */
public class EgSSHUtil
{
	public static ArrayList getExecResults(String host, int port, String user, String password, String command)
	{
		ArrayList result = new EgJavaSSH(host, port, user, password).executeCommand(command);
		return result == null ? null : (ArrayList) result.get(0);
	}
}
