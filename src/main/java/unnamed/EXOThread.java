package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs one report command (a PowerShell script of the EXO tests) in its own thread. Callers
 * name the thread and start it only when getThreadStatus says no thread of that name runs.
 */
public class EXOThread extends Thread {

	private String cmd = null;
	private String thrdName = null;

	public EXOThread(String cmd, String thrdName) {
		this.cmd = cmd;
		this.thrdName = thrdName;
	}

	/**
	 * Returns true when no live thread named thrdName runs, so a new one may start.
	 */
	public boolean getThreadStatus(String thrdName) {
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		int count = Thread.enumerate(threads);
		for (int i = 0; i < count; i++) {
			if (threads[i] != null && threads[i] != this && threads[i].isAlive()
					&& thrdName.equals(threads[i].getName())) {
				return false;
			}
		}
		return true;
	}

	public void run() {
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			proc.getOutputStream().close();
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
			}
			br.close();
			proc.waitFor();
		} catch (Exception e) {
			System.out.println("EXOThread[" + thrdName + "] - " + e.getMessage());
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}
	}
}
