package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Disk space of a Unix host that has no agent, read by SSH or rexec (TestGeneric). Each result line is
 * "mountPoint#capacityMB#usedMB#freeMB#percentUsed", the form DiskSpaceTest parses.
 */
public class DiskSpaceGeneric extends TestGeneric
{
	private boolean sudoFlag = false;

	public DiskSpaceGeneric(String connectType, String host, int port, String user, String password, String encrypt, String keyFile, boolean sudoFlag) {
		super(connectType, host, port, user, password, encrypt, keyFile);
		this.sudoFlag = sudoFlag;
	}

	public DiskSpaceGeneric(String connectType, String host, int port, String user, String password, String encrypt, String keyFile, boolean sudoFlag, boolean highSecure) {
		super(connectType, host, port, user, password, encrypt, keyFile, highSecure);
		this.sudoFlag = sudoFlag;
	}

	public ArrayList getActualResultsOnLinux() {
		return parseDf(run("df -kP"), false);
	}

	public ArrayList getActualResultsOnSolaris() {
		return parseDf(run("df -k"), false);
	}

	public ArrayList getActualResultsOnHPUnix() {
		return parseDf(run("bdf"), false);
	}

	public ArrayList getActualResultsOnTru64() {
		return parseDf(run("df -k"), false);
	}

	// AIX df -k: Filesystem 1024-blocks Free %Used Iused %Iused Mounted on
	public ArrayList getActualResultsOnAix() {
		return parseDf(run("df -k"), true);
	}

	private ArrayList run(String cmd) {
		cmdToExec = sudoFlag ? "sudo " + cmd : cmd;
		return execCommand(cmdToExec);
	}

	/**
	 * Parses df output in KB into result lines; a file system whose name is too long for its line
	 * continues on the next one, so short lines are joined with the line after them.
	 */
	public static ArrayList parseDf(ArrayList lines, boolean aix) {
		if (lines == null) {
			return null;
		}
		ArrayList result = new ArrayList();
		String pending = "";
		for (int i = 0; i < lines.size(); i++) {
			String line = pending + " " + (String) lines.get(i);
			StringTokenizer st = new StringTokenizer(line);
			int n = st.countTokens();
			if (n == 0 || line.trim().startsWith("Filesystem")) {
				pending = "";
				continue;
			}
			if (n < (aix ? 7 : 6)) {
				pending = line;
				continue;
			}
			pending = "";
			try {
				st.nextToken();
				double total = Double.parseDouble(st.nextToken()) / 1024.0;
				double used, free;
				if (aix) {
					free = Double.parseDouble(st.nextToken()) / 1024.0;
					used = total - free;
					st.nextToken(); st.nextToken(); st.nextToken();
				}
				else {
					used = Double.parseDouble(st.nextToken()) / 1024.0;
					free = Double.parseDouble(st.nextToken()) / 1024.0;
					st.nextToken();
				}
				String mount = st.nextToken("").trim();
				if (total <= 0) {
					continue;
				}
				double pct = (used * 100.0) / total;
				result.add(mount + "#" + total + "#" + used + "#" + free + "#" + pct);
			}
			catch (Exception e) {
				System.out.println("DiskSpaceGeneric: cannot parse " + line + ": " + e);
			}
		}
		return result;
	}
}
