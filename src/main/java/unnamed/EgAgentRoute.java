package unnamed;

import com.eg.EgConfigInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * For network correlation: traces the route from this host to the manager once (traceroute, or
 * tracert on Windows) in its own thread, sends the hops to the manager's AgentRouteServlet, and
 * puts the agent's next trace six hours later.
 */
public class EgAgentRoute extends Thread {
    private EgMainAgent parent;

    public EgAgentRoute(EgMainAgent parent) {
        super("EgAgentRoute");
        this.parent = parent;
        parent.nextRouteTime = System.currentTimeMillis() + 6 * EgConfigInfo.msecPerHour;
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            boolean windows = System.getProperty("os.name").toLowerCase().startsWith("win");
            Process p = new ProcessBuilder(windows ? "tracert" : "traceroute", EgMainAgent.mgrIp)
                    .redirectErrorStream(true).start();
            ArrayList lines = new ArrayList();
            lines.add("Ip=" + parent.ipStr);
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
            p.waitFor();
            EgAgentTimer.send("com.eg.AgentRouteServlet", lines);
        } catch (Exception e) {
            parent.logToErrorFile("WARN", getName(), "Route to the manager not reported: " + e);
        }
    }
}
