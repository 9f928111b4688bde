/*
 * A daemon thread that, on each 15-minute pass where EgMainAgent.isNetStatExistsOnLinux holds,
 * runs "netstat -an", keeps the local and remote addresses of each ESTABLISHED line, and sends
 * them through EgAgentTimer.send after an "Ip=" line carrying the parent agent's ipStr. A failed
 * pass is logged through the parent, and the next pass tries again. The loop never ends.
 */
package unnamed;

import com.eg.EgConfigInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reports this host's network dependencies to the manager every 15 minutes: the established TCP
 * connections that netstat lists ("local remote" pairs) go to its NetStatDependencyServlet.
 */
public class EgNetStatDependencyThread extends Thread {
    private EgMainAgent parent;

    public EgNetStatDependencyThread(EgMainAgent parent) {
        super("EgNetStatDependencyThread");
        this.parent = parent;
        // Daemon, so this endless loop does not keep the JVM alive once the other threads end.
        setDaemon(true);
    }

    public void run() {
        while (true) {
            if (EgMainAgent.isNetStatExistsOnLinux) {
                try {
                    ArrayList lines = new ArrayList();
                    lines.add("Ip=" + parent.ipStr);
                    Process p = new ProcessBuilder("netstat", "-an").redirectErrorStream(true).start();
                    BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.indexOf("ESTABLISHED") < 0) continue;
                        StringTokenizer st = new StringTokenizer(line);
                        ArrayList cols = new ArrayList();
                        while (st.hasMoreTokens()) cols.add(st.nextToken());
                        // tcp recv-q send-q local remote state (Linux) / TCP local remote state (Windows)
                        int local = cols.size() >= 6 ? 3 : 1;
                        if (cols.size() > local + 1) {
                            lines.add(cols.get(local) + " " + cols.get(local + 1));
                        }
                    }
                    br.close();
                    // The output is read to its end before waitFor, so a full pipe cannot stall
                    // netstat.
                    p.waitFor();
                    EgAgentTimer.send("com.eg.NetStatDependencyServlet", lines);
                } catch (Exception e) {
                    parent.logToErrorFile("WARN", getName(), "Network dependencies not reported: " + e);
                }
            }
            try {
                // An interrupt only cuts this sleep short; the loop goes on.
                Thread.sleep(15 * EgConfigInfo.msecPerMin);
            } catch (InterruptedException e) {
            }
        }
    }
}
