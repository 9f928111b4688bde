package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

/**
 * Runs commands on a remote Windows host, named by its NetBIOS name, for the agentless tests: the
 * agent's xcmd.exe helper (in its bin folder) runs them there, and the scripts they call are
 * copied into the host's copy of the agent's remote folder (EgInstallInfo.getXCmdRemoteDirectory())
 * through the host's administrative share. Only a Windows agent can do this; elsewhere nothing is
 * run, found or copied.
 */
public class XCmdGeneric
{
	private static final boolean isWindows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	private String nbtName;

	public XCmdGeneric(String nbtName)
	{
		this.nbtName = nbtName;
	}

	/** The remote folder as the agent sees it: \\host\C$\...\ */
	private String remoteShare()
	{
		String dir = EgInstallInfo.getXCmdRemoteDirectory().replace('/', '\\');
		if (dir.length() > 1 && dir.charAt(1) == ':')
			dir = dir.charAt(0) + "$" + dir.substring(2);
		if (!dir.endsWith("\\"))
			dir += "\\";
		return "\\\\" + nbtName + "\\" + dir;
	}

	/** [output lines, error lines] of the command run on the host; null when it cannot be run. */
	public ArrayList executeRemoteCommand(String command)
	{
		if (!isWindows || nbtName == null)
			return null;
		return EgUtilities.createInstance().getExecOutputLines("\"" + EgInstallInfo.getBinDir() + "xcmd.exe\" \\\\" + nbtName + " " + command);
	}

	/** Whether the file is in the host's remote folder. */
	public boolean checkForExeOnRemote(String fileName)
	{
		if (!isWindows || nbtName == null)
			return false;
		return new File(remoteShare() + fileName).exists();
	}

	public boolean copyExeToRemote(String localPath)
	{
		return copyExeToRemote(localPath, true);
	}

	/** Copies the local file into the host's remote folder; replace: overwrite a copy already there. */
	public boolean copyExeToRemote(String localPath, boolean replace)
	{
		if (!isWindows || nbtName == null)
			return false;
		try
		{
			File src = new File(localPath);
			File dest = new File(remoteShare() + src.getName());
			dest.getParentFile().mkdirs();
			if (replace)
				Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			else if (!dest.exists())
				Files.copy(src.toPath(), dest.toPath());
			return true;
		}
		catch (Exception e)
		{
			System.out.println("XCmdGeneric: cannot copy " + localPath + " to " + nbtName + ": " + e);
			return false;
		}
	}
}
