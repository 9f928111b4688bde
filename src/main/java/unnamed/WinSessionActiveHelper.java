package unnamed;

/**
 * Keeps a Windows session active for the logon simulations: runs the given command (RunCmdInSession
 * for the session) in a thread of its own. consoleIdSessionName names the session it was started for,
 * isThreadStarted tells that it runs; the tests start a new one when either no longer holds.
 */
public class WinSessionActiveHelper extends Thread {
	public static String consoleIdSessionName = "";
	public static boolean isThreadStarted = false;
	private String cmd;

	public WinSessionActiveHelper(String cmd, String consoleIdSessionName) {
		this.cmd = cmd;
		WinSessionActiveHelper.consoleIdSessionName = consoleIdSessionName;
		isThreadStarted = true;
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			Runtime.getRuntime().exec(cmd).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isThreadStarted = false;
	}
}
