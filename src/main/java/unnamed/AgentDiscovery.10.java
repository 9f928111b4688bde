package unnamed;
import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.AgentLogger;
import com.eg.IniFile;
import com.eg.apm.APMUtils;
import com.eg.apm.EgLogbackWatcher;
import com.eg.apm.NodeModuleSetup;
import com.eg.apm.ProcessBasedDiscoveryThreadsController;
import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class AgentDiscovery extends Thread {

    private static EgMainAgent parent = null;
    String hostName = "";
    String[] ipAddresses;

    /**
     * Method to get Host name for a Ip address.
     *
     * @param ip address of a IP.
     * @return hostname for a IP.
     */
    public String getHostNameForIp(String ip) {
        // Any lookup failure yields an empty string instead of an exception, so callers must check
        // for "".
        String hostName = "";
        try {
            InetAddress addr = InetAddress.getByName(ip);
            hostName = addr.getHostName();

        } catch (Exception e1) {
            hostName = "";

        }
        return hostName;
    }

    /**
     * Method to get IP address for a Host name.
     *
     * @param hostName host name to resolve.
     * @return ip address for a host name.
     */
    public String getIpForHostName(String hostName) {
        // Any resolution failure yields an empty string instead of an exception.
        String ip = "";
        try {
            InetAddress addr = InetAddress.getByName(hostName);
            ip = addr.getHostAddress();

        } catch (Exception e1) {
            ip = "";
        }
        return ip;
    }

    /**
     * Check specified thread to see if there has been a timeout or done
     * Thread needs "boolean done" attribute to indicate the thread is done.
     *
     * @param laThread Thread to check for timeout or thread complete
     * @return True if the thread completed. False if the timeout has been
     * reached and the thread was stopped.
     */
    private boolean checkForTimeout(ConnectionThread laThread) {
        long laTimeout = 0;
        new EgConfigInfo("agent");
        // The result is compared with elapsed milliseconds, so a configured value of 500 gives a
        // 5000 ms limit.
        laTimeout = EgConfigInfo.getResponseCodeTimeout * 10L;
        long ms = 0;
        long laWaitTime = 250;

        while (true) {
            long start = System.currentTimeMillis();

            // make sure laWaitTime is in a sane range.
            if (laWaitTime < EgAgentCommon.minimumSleep) {
                laWaitTime = EgAgentCommon.minimumSleep;
            } else if (laWaitTime > EgAgentCommon.maxSleep) {
                laWaitTime = EgAgentCommon.maxSleep;
            }
            try {
                Thread.currentThread().sleep(laWaitTime);
            } catch (Exception e) {
            }

            // has this thread completed?
            if (laThread.done == true) {
                return true;
            }

            // nope, has the timeout been reached or the clock gone backwards?
            long stop = System.currentTimeMillis() - start;

            ms += stop;
            // A negative elapsed time means the clock went backwards, and it is treated like a
            // timeout so the loop cannot run forever.
            if (ms >= laTimeout || stop < 0) {
                // Interrupt first and allow 50 ms for the thread to react before it is forcibly
                // stopped.
                laThread.interrupt();
                try {
                    Thread.currentThread().sleep(50);
                } catch (Exception e) {
                }
                laThread.stop();
                return false;
            }
            // check the remaining time until termination and set laWaitTime
            // accordingly.
            long laWaitBuffer = laWaitTime;
            // The last sleep is shortened to the time remaining. For example, with a 1000 ms
            // limit, 900 ms elapsed and a 250 ms wait, the final sleep is 100 ms.
            if (laTimeout - ms < laWaitBuffer) {
                laWaitBuffer = laTimeout - ms;
            }
            laWaitTime = laWaitBuffer;
            // Reaching the limit exactly also counts as a timeout and returns false.
            if (laWaitTime <= 0) {
                laThread.interrupt();
                try {
                    Thread.currentThread().sleep(50);
                } catch (Exception e) {
                }
                laThread.stop();
                return false;
            }
        }
    }

    /**
     * Do the APM start-up sequence for this agent.
     */
    private void startAPMActivity() {
        try {
            AgentLogger logger = new AgentLogger();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Each start-up step has its own try block so that a failure in one does not prevent the
        // later steps from running.
        try {
            if (APMUtils.isWindows() || APMUtils.isLinux()) {
                NodeModuleSetup nodeModuleSetup = NodeModuleSetup
                        .getInstance();
                // The node modules are installed only when the reported status is below 50, and
                // only on Windows or Linux.
                if (nodeModuleSetup.getNodeModuleStatus() < 50) {
                    nodeModuleSetup.installNodeModules();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Start BTMOffloadServerSocketCreater.
        try {
            BTMOffloadServerSocketCreater bTMOffloadServerSocketCreater = new BTMOffloadServerSocketCreater();
            bTMOffloadServerSocketCreater.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //Calling AgentDataContributor.
        try {
            AgentDataContributor agentDataContributor = new AgentDataContributor(parent);
            agentDataContributor.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Start EgAPMBTMDiscovery.
        try {
            EgAPMBTMDiscovery egAPMBTMDiscovery = new EgAPMBTMDiscovery(parent);
            egAPMBTMDiscovery.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Initialise Logback config watcher.
        try {
            EgLogbackWatcher.getInstance();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Start APM application discovery threads.
        try {
            ProcessBasedDiscoveryThreadsController processBasedDiscoveryThreadsController = ProcessBasedDiscoveryThreadsController.getInstance();
            processBasedDiscoveryThreadsController.startApmAppDiscoveryThreads();

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Method to get remote Agent Ip for server socket communication.
     *
     * @return the Nick name or IP or host name for communication.
     */
    public String getRemoteAgentIp() {
        String agentLocation = "";

        // The nickname entry may hold several names separated by ':'.
        String ipWithNick = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini").getValue("NICKNAME", "Nick");

        if (EgMainAgent.mgrModel.equalsIgnoreCase("enterprise")) {

            if (ipWithNick != null && ipWithNick.length() > 0) {
                StringTokenizer st = new StringTokenizer(ipWithNick, ":");
                while (st.hasMoreTokens()) {
                    String nick = st.nextToken();
                    agentLocation = agentLocation + nick + ",";
                }
            }
            for (int i = 0; i < EgMainAgent.ipAddresses.length; i++) {
                String ipString = EgMainAgent.ipAddresses[i];
                agentLocation = agentLocation + ipString + ",";
            }
            String hostname = hostName;
            // The host name is capped at 32 characters.
            if (hostname.length() > 32) {
                hostname = hostname.substring(0, 32);
            }
            agentLocation = agentLocation + hostname;
        } else {
            // Otherwise only one value is returned. The first nickname takes precedence over
            // everything else.
            if (ipWithNick != null && ipWithNick.length() > 0) {
                int i = ipWithNick.indexOf(":");
                if (i > -1) {
                    agentLocation = ipWithNick.substring(0, i);
                } else {
                    agentLocation = ipWithNick;
                }
            } else {
                List<String> myIpList = Arrays.asList(EgMainAgent.ipAddresses);
                // The manager IP is used only when it is one of this machine's own addresses. If
                // it is not, the host name is used.
                if (myIpList.contains(EgMainAgent.mgrIp)) {
                    agentLocation = EgMainAgent.mgrIp;
                } else {
                    String hostname = hostName;
                    if (hostname.length() > 32) {
                        hostname = hostname.substring(0, 32);
                    }
                    agentLocation = hostname;
                }
            }
        }

        return agentLocation;

    }

    /**
     * To check any component availability base on eg_agents.ini
     *
     * @return anyCompAvail if any component available return true else return
     * false.
     */
    public boolean anyCompAvailForThisAgent() {

        Vector vec = null;
        boolean anyCompAvail = false;

        try {

            String filename = EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini";
            // Vector read ini file
            IniFile fi = new IniFile(filename, true);
            vec = fi.getLines();
            if (vec != null && vec.size() > 0) {
                for (int i = 0; i < vec.size(); i++) {
                    String line = (String) vec.get(i);
                    if (line != null) {
                        line = line.toLowerCase();

                        // The match is case-insensitive because the line is lower-cased first.
                        if (line.indexOf("-agentless n") >= 0) {
                            anyCompAvail = true;
                            break;
                        }
                    }
                }
            }

            // The final result depends only on whether the manager directory exists, so the flag
            // set by the ini scan is replaced here.
            File agentLess = new File(new String(EgInstallInfo.getInstallDir() + "/manager"));
            if (agentLess != null && agentLess.exists()) {
                anyCompAvail = true;
            } else {
                anyCompAvail = false;
            }

        } catch (Exception e) {
        }

        return anyCompAvail;

    }

    /**
     * Random value between min (inclusive) and max.
     */
    public static long getRandom(double min, double max, Random random) {
        long unused = -5L;
        // The scaled part is truncated toward zero before min is added. Because nextDouble is
        // below 1, max is never reached. For example, min 10, max 20 and a draw of 0.75 give 7 +
        // 10 = 17.
        return (long) ((long) ((max - min) * random.nextDouble()) + min);
    }

}
