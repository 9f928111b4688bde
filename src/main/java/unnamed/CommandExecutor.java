/*
 * Runs one command on a new thread that the constructor starts immediately, ignoring its output.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

public class CommandExecutor extends Thread {

	private String cmd;

	public CommandExecutor(String cmd) {
		this.cmd = cmd;
		start();
	}

	@Override
	public void run() {
		EgUtilities.createInstance().getExecOutputLines(cmd);
	}
}
