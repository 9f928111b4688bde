package unnamed;

import com.eg.EgConfigInfo;

/**
 * Keeps the agent's copy of the manager's test info file (eg_testinfo.ini) current: it fetches
 * it, then waits an hour or until EgMgrUpload wakes it because the manager's copy changed.
 */
public class TestInfoThread extends EgAgentCommon {
    public static Boolean syncFlag = new Boolean(true);
    public long lastInterruptTime = 0;
    private EgMainAgent parent;

    public TestInfoThread(EgMainAgent parent) {
        super(new ThreadGroup("TestInfo"), "TestInfoThread");
        this.parent = parent;
        // the sleep loop of EgAgentCommon and EgMgrUpload's wake-up share the one lock
        ((EgAgentCommon) this).syncFlag = syncFlag;
        setDaemon(true);
    }

    public void run() {
        while (true) {
            try {
                if (parent.getHttpFileFromMgr(parent.configInfo.homeDir + EgConfigInfo.egTestInfoFile,
                        EgConfigInfo.egAgentConfigDir + EgConfigInfo.egTestInfoFile)) {
                    parent.testInfoFileUpdateTime = parent.lastMgrFileDownloadTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            suspendTesterForPeriod(EgConfigInfo.msecPerHour);
        }
    }
}
