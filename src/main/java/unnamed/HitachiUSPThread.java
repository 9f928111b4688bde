package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command line with a timeout (seconds). Callers start t, join it, and take output when done
 * is true; done stays false when the command did not end in time (it is then killed) or could not be
 * run. output holds the standard-output lines; with the error-stream form (used on UNIX-like
 * systems, where the line is run by /bin/sh) it holds two lists instead: the standard-output lines
 * and the error-stream lines. cmdName only names the command in messages.
 */
public class HitachiUSPThread implements Runnable {
	public Thread t;
	public boolean done = false;
	public ArrayList output = new ArrayList();
	private String cmd;
	private long timeout;
	private String cmdName;
	private boolean debug;
	private boolean isErrStream;

	public HitachiUSPThread(String cmd, long timeout, String cmdName) {
		this(cmd, timeout, cmdName, false);
	}

	public HitachiUSPThread(String cmd, long timeout, String cmdName, boolean debug) {
		this.cmd = cmd;
		this.timeout = timeout;
		this.cmdName = cmdName;
		this.debug = debug;
		t = new Thread(this);
		t.setDaemon(true);
	}

	public HitachiUSPThread(String cmd, long timeout, String cmdName, String os, boolean isErrStream) {
		this(cmd, timeout, cmdName, false);
		this.isErrStream = isErrStream;
	}

	public void run() {
		Process p = null;
		try {
			p = isErrStream ? Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", cmd }) : Runtime.getRuntime().exec(cmd);
			ArrayList outLines = new ArrayList();
			ArrayList errLines = new ArrayList();
			Thread outReader = reader(p.getInputStream(), outLines);
			Thread errReader = reader(p.getErrorStream(), errLines);
			if (!p.waitFor(timeout, TimeUnit.SECONDS)) {
				System.out.println("HitachiUSPThread: " + cmdName + " did not end within " + timeout + " s");
				return;
			}
			outReader.join();
			errReader.join();
			if (isErrStream) {
				output.add(outLines);
				output.add(errLines);
			} else {
				output = outLines;
			}
			if (debug) System.out.println("HitachiUSPThread: " + cmdName + " output: " + output);
			done = true;
		} catch (Exception e) {
			System.out.println("HitachiUSPThread: " + cmdName + ": " + e);
		} finally {
			if (p != null && !done) p.destroyForcibly();
		}
	}

	private static Thread reader(final InputStream in, final ArrayList lines) {
		Thread r = new Thread() {
			public void run() {
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line = br.readLine()) != null) lines.add(line);
				} catch (Exception e) {
				}
			}
		};
		r.setDaemon(true);
		r.start();
		return r;
	}
}
