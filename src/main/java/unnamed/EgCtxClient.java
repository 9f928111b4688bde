package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs a command of this machine for the Citrix tests (TSClientUserNames.exe, query session,
 * query process, nvidia-smi ...) and keeps its output lines per command, so that the tests of one
 * cycle share one run: execute() runs the command again only when its last run is older than
 * refreshTime, or always when made with forceToExec. getLines() gives the last output of the command.
 */
public class EgCtxClient {
	private static Hashtable linesHash = new Hashtable();
	private static Hashtable lastRunHash = new Hashtable();
	private static long refreshTime = EgConfigInfo.msecPerMin;
	private String command = "";
	private boolean forceToExec = false;

	public EgCtxClient(String command) {
		this.command = command;
	}

	public EgCtxClient(String command, boolean forceToExec) {
		this.command = command;
		this.forceToExec = forceToExec;
	}

	public ArrayList getLines() {
		ArrayList lines = (ArrayList) linesHash.get(command);
		return lines == null ? new ArrayList() : (ArrayList) lines.clone();
	}

	public void execute() {
		execute(0);
	}

	/** timeout in milliseconds (0: wait until the command ends). */
	public void execute(long timeoutMsec) {
		synchronized (command.intern()) {
			Long last = (Long) lastRunHash.get(command);
			if (!forceToExec && last != null && System.currentTimeMillis() - last.longValue() < refreshTime) {
				return;
			}
			long secs = timeoutMsec <= 0 ? 0 : Math.max(1, timeoutMsec / 1000);
			ArrayList aList = EgUtilities.createInstance().getExecOutputLines(command, secs, command);
			ArrayList lines = new ArrayList();
			if (aList == null || aList.size() < 2 || aList.get(0) == null) {
				System.out.println("Failed to run " + command);
			}
			else {
				ArrayList out = (ArrayList) aList.get(0);
				for (int i = 0; i < out.size(); i++) {
					String line = (String) out.get(i);
					if (line != null && line.trim().length() > 0) {
						lines.add(line);
					}
				}
				lastRunHash.put(command, Long.valueOf(System.currentTimeMillis()));
			}
			linesHash.put(command, lines);
		}
	}
}
