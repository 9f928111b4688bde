package unnamed;

/**
 * Started when the manager's upload reply asks for control mode: fetches the control file (the
 * commands and control settings the manager holds for this agent) into the agent's config, then
 * leaves control mode so a later request can start it again. It starts itself.
 */
public class RemoteControlThread extends Thread {
    private EgMainAgent parent;
    private String mgrUrl;

    public RemoteControlThread(EgMainAgent parent, String mgrUrl) {
        super("RemoteControlThread");
        this.parent = parent;
        this.mgrUrl = mgrUrl;
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            boolean ok = parent.getHttpFileFromMgr(parent.configInfo.getControlFile(parent.remote),
                    parent.configInfo.getControlFile(parent.local));
            System.out.println("RemoteControlThread: control file from " + mgrUrl + (ok ? " updated" : " not available"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            synchronized (EgMainAgent.controlSync) {
                EgMainAgent.controlMode = false;
            }
        }
    }
}
