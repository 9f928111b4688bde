package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import com.egurkha.util.EgUtilities;

/**
 * The Windows services of this machine and their states, as "sc queryex type= service state= all"
 * lists them. getLines() gives its output lines (SERVICE_NAME: and DISPLAY_NAME: lines, each
 * followed by the service's indented detail lines); getServiceStates() maps each service name to
 * its state in lower case ("running", "stopped" ...). Where the system is not Windows there are no
 * services: getLines() gives null and getServiceStates() an empty table.
 */
public class EgServiceStates
{
	private static final boolean isWindows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	private ArrayList lines = null;
	private Hashtable states = new Hashtable();

	public void execute()
	{
		execute(0);
	}

	/** timeout in milliseconds (0: wait until sc ends). */
	public void execute(long timeoutMsec)
	{
		lines = null;
		states = new Hashtable();
		if (!isWindows)
			return;
		long secs = timeoutMsec <= 0 ? 0 : Math.max(1, timeoutMsec / 1000);
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("sc queryex type= service state= all", secs, "sc queryex");
		lines = (ArrayList) result.get(0);
		String service = null;
		for (int i = 0; i < lines.size(); i++)
		{
			String line = ((String) lines.get(i)).trim();
			int colon = line.indexOf(':');
			if (colon < 0)
				continue;
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (key.equalsIgnoreCase("SERVICE_NAME"))
				service = value;
			else if (key.equalsIgnoreCase("STATE") && service != null)
			{
				// "4  RUNNING": the state's name follows its number
				String[] parts = value.split("\\s+");
				states.put(service, parts[parts.length > 1 ? 1 : 0].toLowerCase());
			}
		}
	}

	public ArrayList getLines()
	{
		return lines;
	}

	public Hashtable getServiceStates()
	{
		return states;
	}
}
