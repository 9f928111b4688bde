package unnamed;

import java.io.InputStream;
import java.util.ArrayList;

import com.egurkha.util.EgStreamReaderThread;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * Runs a command on a host over SSH (JSch) and returns [output lines, error lines], or null when
 * the host cannot be reached, the login fails or the command does not end within the timeout.
 * With encryptType "keybased" the login uses the private key file (password as its passphrase),
 * else the password. The host's key is accepted as the host presents it. The tests call
 * executeCommandWithHighSecure when their high_security setting is on; the command is run the same
 * way.
 */
public class EgJavaSSH
{
	private String host;
	private int port;
	private String user;
	private String password;
	private String encryptType;
	private String keyFile;
	private long timeoutMsec = 60000L;

	public EgJavaSSH(String host, int port, String user, String password)
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** timeout in seconds. */
	public EgJavaSSH(String host, int port, String user, String password, int timeoutSecs)
	{
		this(host, port, user, password, timeoutSecs * 1000L);
	}

	/** timeout in milliseconds. */
	public EgJavaSSH(String host, int port, String user, String password, long timeoutMsec)
	{
		this(host, port, user, password);
		if (timeoutMsec > 0)
			this.timeoutMsec = timeoutMsec;
	}

	public EgJavaSSH(String host, int port, String user, String password, String encryptType, String keyFile, long timeoutMsec)
	{
		this(host, port, user, password, timeoutMsec);
		this.encryptType = encryptType;
		this.keyFile = keyFile;
	}

	public ArrayList executeCommandWithHighSecure(String command)
	{
		return executeCommand(command);
	}

	public ArrayList executeCommand(String command)
	{
		Session session = null;
		ChannelExec channel = null;
		try
		{
			JSch jsch = new JSch();
			boolean keyBased = encryptType != null && encryptType.equalsIgnoreCase("keybased") && keyFile != null;
			if (keyBased)
			{
				if (password != null && password.length() > 0 && !password.equalsIgnoreCase("none"))
					jsch.addIdentity(keyFile, password);
				else
					jsch.addIdentity(keyFile);
			}
			session = jsch.getSession(user, host, port);
			if (!keyBased)
				session.setPassword(password);
			session.setConfig("StrictHostKeyChecking", "no");
			session.setConfig("PreferredAuthentications", keyBased ? "publickey" : "password,keyboard-interactive");
			session.connect((int) Math.min(timeoutMsec, Integer.MAX_VALUE));

			channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(command);
			channel.setInputStream(null);
			InputStream out = channel.getInputStream();
			InputStream err = channel.getErrStream();
			channel.connect((int) Math.min(timeoutMsec, Integer.MAX_VALUE));

			EgStreamReaderThread errReader = new EgStreamReaderThread(err);
			errReader.start();
			EgStreamReaderThread outReader = new EgStreamReaderThread(out);
			outReader.start();
			outReader.join(timeoutMsec);
			if (outReader.isAlive())
			{
				System.out.println("EgJavaSSH: " + command + " on " + host + " did not end within " + timeoutMsec + " ms");
				return null;
			}
			errReader.join(5000);
			ArrayList result = new ArrayList();
			result.add(outReader.getData());
			result.add(errReader.isAlive() ? new ArrayList() : errReader.getData());
			return result;
		}
		catch (Exception e)
		{
			System.out.println("EgJavaSSH: cannot run " + command + " on " + host + ":" + port + ": " + e);
			return null;
		}
		finally
		{
			if (channel != null)
				channel.disconnect();
			if (session != null)
				session.disconnect();
		}
	}
}
