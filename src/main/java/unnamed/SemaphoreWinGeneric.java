package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads the IPC and Streams tunables of a Unix host that has no agent, by "ssh" or "rexec":
 * sysdef lists each tunable as "value  description (NAME)"; getSemaphoreDetails keys each value
 * by its NAME (SEMMNI, SEMMNS, ..., NSTRPUSH, STRMSGSZ, STRCTLSZ).
 */
public class SemaphoreWinGeneric extends TestGeneric
{
	public SemaphoreWinGeneric(String protocol, String host, int port, String user, String password)
	{
		super(protocol, host, port, user, password);
	}

	public SemaphoreWinGeneric(String protocol, String host, int port, String user, String password, boolean highSecure)
	{
		super(protocol, host, port, user, password, highSecure);
	}

	public Hashtable getSemaphoreDetails() throws Exception
	{
		return parseTunables(execCommand("/usr/sbin/sysdef"));
	}

	/**
	 * Runs the command on the host; returns its output lines.
	 */
	public ArrayList getDetailsforLinux(String command) throws Exception
	{
		return execCommand(command);
	}

	static Hashtable parseTunables(ArrayList lines)
	{
		Hashtable result = new Hashtable();
		if (lines == null) return result;
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.get(i)).trim();
			int open = line.lastIndexOf('(');
			if (line.startsWith("*") || open < 0 || !line.endsWith(")")) continue;
			StringTokenizer st = new StringTokenizer(line);
			if (!st.hasMoreTokens()) continue;
			result.put(line.substring(open + 1, line.length() - 1).trim(), st.nextToken());
		}
		return result;
	}
}
