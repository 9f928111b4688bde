package unnamed;

import com.eg.EgInstallInfo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the validators that check, before a server is monitored, that it can be reached. The
 * arguments are "-name:value"; -host and -port are kept here.
 */
public class EgServerValidator {
	public String host = null;
	public String port = null;
	// msec to wait for the host or a port to answer
	private int connectTimeout = 10000;

	public EgServerValidator(String[] args) {
		for (int i = 0; args != null && i < args.length; i++) {
			int pos = args[i] == null ? -1 : args[i].indexOf(':');
			if (pos < 0) {
				continue;
			}
			String name = args[i].substring(0, pos).trim();
			if (name.equalsIgnoreCase("-host")) {
				host = args[i].substring(pos + 1).trim();
			} else if (name.equalsIgnoreCase("-port")) {
				port = args[i].substring(pos + 1).trim();
			}
		}
	}

	public boolean isIPReachable() {
		try {
			return InetAddress.getByName(host).isReachable(connectTimeout) || isPortReachable();
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isPortReachable() {
		return isSpecificPortReachable(port);
	}

	public boolean isSpecificPortReachable(String portNo) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, Integer.parseInt(portNo.trim())), connectTimeout);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	public String getCurrentTime() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
	}

	public String getStackTraceAsString(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new java.io.PrintWriter(sw));
		return sw.toString();
	}

	// Appends "subject key=message" to the validation status file of the agent's logs
	public synchronized void logMsgToStatusFile(String subject, String key, String message) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/agent/logs/validation_status.log", true));
			out.println(getCurrentTime() + " " + subject + " " + key + "=" + message);
			out.close();
		} catch (Exception e) {
			System.out.println("Cannot write the validation status: " + e);
		}
	}
}
