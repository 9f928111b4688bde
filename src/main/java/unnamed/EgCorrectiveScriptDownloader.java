package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;

/**
 * Fetches the corrective scripts that the manager holds for this agent: the list
 * eg_correctivescripts.ini ([SCRIPTS] name=description), then each listed script into
 * agent/scripts of the install folder. The main thread calls it twice a day.
 */
public class EgCorrectiveScriptDownloader {
    private String entity = "EgCorrectiveScriptDownloader";

    public void downloadRecentScripts() {
        EgMainAgent agent = EgMainAgent.me;
        if (agent == null || agent.configInfo == null) return;
        String mgrDir = agent.configInfo.homeDir;
        String listFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_correctivescripts.ini";
        if (!agent.getHttpFileFromMgr(mgrDir + "eg_correctivescripts.ini", listFile)) {
            agent.logToErrorFile("INFO", entity, "No corrective scripts from the manager");
            return;
        }
        String[] names = new IniFile(listFile).getVariables("SCRIPTS");
        if (names == null) return;
        File scriptDir = new File(EgInstallInfo.getInstallDir() + "/agent/scripts");
        scriptDir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            if (!agent.getHttpFileFromMgr(mgrDir + names[i], new File(scriptDir, names[i]).getPath())) {
                agent.logToErrorFile("WARN", entity, "Cannot download corrective script " + names[i]);
            }
        }
    }
}
