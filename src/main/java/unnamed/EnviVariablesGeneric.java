package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads the environment variables of a Unix host over SSH or rexec (TestGeneric.execCommand), for
 * EnvironmentVariables_cf in agentless mode.
 */
public class EnviVariablesGeneric extends TestGeneric
{
	public static int timoutFactor = 5;

	public EnviVariablesGeneric(String access, String target, int portNo, String userName, String password)
	{
		super(access, target, portNo, userName, password, timoutFactor);
	}

	public EnviVariablesGeneric(String access, String target, int portNo, String userName, String password, boolean highSecure)
	{
		super(access, target, portNo, userName, password, timoutFactor, highSecure);
	}

	/**
	 * Runs "env" on the host; each NAME=value line maps NAME to a list holding its value.
	 * Returns null when the command gives no output.
	 */
	public Hashtable getActualResultsOnUnix()
	{
		cmdToExec = "env";
		ArrayList lines = execCommand(cmdToExec);
		if (lines == null || lines.size() == 0) {
			return null;
		}
		Hashtable result = new Hashtable();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			int index = line == null ? -1 : line.indexOf('=');
			if (index <= 0) {
				continue;
			}
			ArrayList value = new ArrayList();
			value.add(line.substring(index + 1).trim());
			result.put(line.substring(0, index).trim(), value);
		}
		return result;
	}
}
