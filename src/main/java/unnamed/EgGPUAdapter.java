/*
 * Runs a configured command and caches its stdout lines, trimmed, with blank lines and the
 * software render driver line dropped. The cache and its timestamp are static, so every instance
 * shares one result whatever command it was built with. execute reruns the command at most once
 * per 24 hours, and getLines hands out a shallow copy so callers can't alter the cache.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class EgGPUAdapter {
	private static String whoami = new String("EgGPUAdapter");
	private static long lastRunTime = 0;
	private static EgUtilities egutil = EgUtilities.createInstance();
	private static ArrayList allLines = new ArrayList();
	private static long refreshTime = 24 * 60 * 60 * 1000;
	private String command = "";

	public EgGPUAdapter(String command) {
		this.command = command;
	}
	
	public ArrayList getLines() {
		try {
			return (ArrayList ) allLines.clone();
		} catch (Exception ex) {
			return new ArrayList();
		}
	}

	public void execute() {
		ArrayList allLines1 = null;
		long present = System.currentTimeMillis();
		if ((present - lastRunTime) < refreshTime) {
			return;
		}
		synchronized (whoami) {
			// Rechecked under the lock: a thread that waited while another refreshed sees the new
			// lastRunTime and returns.
			if ((present - lastRunTime) < refreshTime) {
				return;
			}
			allLines1 = new ArrayList();
			ArrayList aList = egutil.getExecOutputLines(command);
		    if (aList == null || aList.size() < 2) {
				System.out.println("Failed to run" + command);
				// Failure empties the cache but leaves lastRunTime as it was, so the next execute
				// retries.
				allLines = allLines1;
				return;
			}
			
			ArrayList lines = null;

			/* First entry holds the stdout lines of the command;
			 * the software render driver is left out
			 */
			lines = (ArrayList)aList.get(0);
			if(lines != null && lines.size() > 0) {
				int len = lines.size();
				for(int n =0; n < len; n++) {
					String line = (String)lines.get(n);
					if(line == null || line.trim().length() == 0)
						continue;
					line = line.trim();
                    if (line.indexOf("Microsoft Basic Render Driver") > -1) {
						continue;
					} else {
				        allLines1.add(line);
                    }
				}
			}
			allLines = allLines1;
			lastRunTime = System.currentTimeMillis();
			return;
		}
	}

	/*
	 * Usage - EgGPUAdapter <command>
	 */
    public static void main(String args[]) {
		String command = args[0];
		EgGPUAdapter eg = new EgGPUAdapter(command);
		eg.execute();
		ArrayList lines = eg.getLines();
		System.out.println(lines);
    }
}
