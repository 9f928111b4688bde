package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Finds where a Citrix product is installed on a server, as its registry tells: getPathFromRegistry
 * runs the given script of the agent's lib folder (PvsMcliPath.vbs prints the folder of the
 * Provisioning Services MCLI) with cscript, on this host or, for an agentless test, on the host
 * named by its NetBIOS name through XCmdGeneric, and keeps the folder it prints in citrixHomeHash
 * under the reporting name; nothing is kept when the script gives no path.
 */
public class CitrixHomeHelper
{
	// reporting name -> install folder, without a trailing separator
	public static Hashtable citrixHomeHash = new Hashtable();

	private String nbtName = null;
	private String reportingName;
	private boolean meAgentless;

	public CitrixHomeHelper(String reportingName, boolean meAgentless)
	{
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;
	}

	public CitrixHomeHelper(String nbtName, String reportingName, boolean meAgentless)
	{
		this(reportingName, meAgentless);
		this.nbtName = nbtName;
	}

	public void getPathFromRegistry(String vbsFileName)
	{
		ArrayList result = null;
		try {
			if (meAgentless && nbtName != null) {
				XCmdGeneric xCmd = new XCmdGeneric(nbtName);
				if (!xCmd.checkForExeOnRemote(vbsFileName)) {
					xCmd.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/" + vbsFileName);
				}
				result = xCmd.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " "
						+ EgInstallInfo.getXCmdRemoteDirectory() + vbsFileName + " //Nologo");
			} else {
				result = EgUtilities.createInstance().getExecOutputLines("cscript.exe //Nologo "
						+ EgInstallInfo.getInstallDir() + "/lib/" + vbsFileName);
			}
		} catch (Exception e) {
			System.out.println("CitrixHomeHelper: cannot run " + vbsFileName + " for " + reportingName + ": " + e);
		}
		if (result == null || result.size() == 0 || result.get(0) == null) {
			return;
		}
		ArrayList lines = (ArrayList) result.get(0);
		for (int i = 0; i < lines.size(); i++) {
			String path = String.valueOf(lines.get(i)).trim();
			if (path.length() == 0) {
				continue;
			}
			while (path.length() > 1 && (path.endsWith("\\") || path.endsWith("/"))) {
				path = path.substring(0, path.length() - 1);
			}
			citrixHomeHash.put(reportingName, path);
			return;
		}
	}
}
