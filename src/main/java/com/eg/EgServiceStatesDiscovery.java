package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * Lists the Windows services of this host with their states (service name -> state, e.g.
 * "RUNNING"), as discovery needs them. On other operating systems the table stays empty.
 */
public class EgServiceStatesDiscovery {

	private Hashtable serviceStates = new Hashtable();

	/**
	 * Runs "sc query" and waits for it at most maxCmdTimeout msecs.
	 */
	public void execute(long maxCmdTimeout) {
		serviceStates = new Hashtable();
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.indexOf("win") < 0)
			return;
		Process p = null;
		try {
			p = new ProcessBuilder("sc", "query", "type=", "service", "state=", "all").redirectErrorStream(true).start();
			final Process proc = p;
			final Hashtable states = serviceStates;
			Thread reader = new Thread() {
				public void run() {
					try {
						BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
						String line, name = null;
						while ((line = br.readLine()) != null) {
							line = line.trim();
							if (line.startsWith("SERVICE_NAME:")) {
								name = line.substring(line.indexOf(":") + 1).trim();
							} else if (line.startsWith("STATE") && name != null) {
								// "STATE              : 4  RUNNING"
								String state = line.substring(line.indexOf(":") + 1).trim();
								int sp = state.lastIndexOf(" ");
								states.put(name, sp >= 0 ? state.substring(sp + 1) : state);
								name = null;
							}
						}
					} catch (Exception e) {
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
			if (!p.waitFor(maxCmdTimeout, TimeUnit.MILLISECONDS)) {
				p.destroy();
			}
			reader.join(1000);
		} catch (Exception e) {
			System.out.println("Exception in EgServiceStatesDiscovery.execute: " + e);
			if (p != null)
				p.destroy();
		}
	}

	public Hashtable getServiceStates() {
		return serviceStates;
	}
}
