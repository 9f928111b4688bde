package unnamed;

import java.util.ArrayList;

/**
 * Base of the helpers that run a test's commands on a Unix host that has no agent: by SSH
 * (EgJavaSSH) or rexec (EgRexecUtil), as the test's -almode says.
 */
public class TestGeneric {
	public String cmdToExec = null;
	protected String connectType;
	protected String host;
	protected int port;
	protected String user;
	protected String password;
	protected String encrypt = "none";
	protected String keyFile = "none";
	// minutes a command may take
	protected int timeoutFactor = 5;
	protected boolean highSecure = false;

	public TestGeneric(String connectType, String host, int port, String user, String password) {
		this.connectType = connectType;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public TestGeneric(String connectType, String host, int port, String user, String password, boolean highSecure) {
		this(connectType, host, port, user, password);
		this.highSecure = highSecure;
	}

	public TestGeneric(String connectType, String host, int port, String user, String password, int timeoutFactor) {
		this(connectType, host, port, user, password);
		this.timeoutFactor = timeoutFactor;
	}

	public TestGeneric(String connectType, String host, int port, String user, String password, int timeoutFactor, boolean highSecure) {
		this(connectType, host, port, user, password, timeoutFactor);
		this.highSecure = highSecure;
	}

	public TestGeneric(String connectType, String host, int port, String user, String password, String encrypt, String keyFile) {
		this(connectType, host, port, user, password);
		this.encrypt = encrypt;
		this.keyFile = keyFile;
	}

	public TestGeneric(String connectType, String host, int port, String user, String password, String encrypt, String keyFile, boolean highSecure) {
		this(connectType, host, port, user, password, encrypt, keyFile);
		this.highSecure = highSecure;
	}

	/**
	 * Runs the command on the host; returns its output lines, null when it could not be run.
	 */
	public ArrayList execCommand(String cmd) {
		try {
			if ("rexec".equalsIgnoreCase(connectType)) {
				return EgRexecUtil.getExecResults(host, port, user, password, cmd);
			}
			EgJavaSSH ssh = new EgJavaSSH(host, port, user, password, encrypt, keyFile, timeoutFactor * 60 * 1000L);
			ArrayList result = highSecure ? ssh.executeCommandWithHighSecure(cmd) : ssh.executeCommand(cmd);
			return result == null || result.size() == 0 ? null : (ArrayList) result.get(0);
		} catch (Exception e) {
			System.out.println("TestGeneric: " + cmd + " failed on " + host + ": " + e);
			return null;
		}
	}
}
