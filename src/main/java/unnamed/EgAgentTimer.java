package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

/**
 * The agent's short questions to the manager: its time, whether this agent is monitored, its
 * nick, whether uploads are encrypted, the detailed diagnosis settings; and the agent's
 * registration and virtualization reports. Each is one POST to the manager's AgentTimerServlet:
 * the body is lines "Request=<kind>", "Ip=<agent's ipStr>" and the request's own "name=value"
 * lines; the reply is one line, the answer.
 */
public class EgAgentTimer {
    private EgMainAgent agent;
    private String entity = "EgAgentTimer";

    public EgAgentTimer(EgMainAgent agent) {
        this.agent = agent;
    }

    public String getOSName() {
        return System.getProperty("os.name");
    }

    /**
     * Asks the manager for its clock and records how far the agent's clock is from it; false
     * when the manager does not answer.
     */
    public boolean syncAgentTime() {
        long sent = System.currentTimeMillis();
        String reply = ask("time", null);
        if (reply == null) return false;
        try {
            long mgrTime = Long.parseLong(reply.trim());
            long now = System.currentTimeMillis();
            EgDateInfo.setTimeDiff((sent + now) / 2 - mgrTime);
            return true;
        } catch (Exception e) {
            agent.logToErrorFile("WARN", entity, "Bad time from the manager: " + reply);
            return false;
        }
    }

    /**
     * 1 when the manager monitors this agent, 0 for an incompatible version or licence, 2 when
     * the applications here are not monitored, 3 for an unknown agent id, -1 when the manager
     * could not be reached.
     */
    public int isValid(String ipStr) {
        ArrayList args = new ArrayList();
        args.add("UID=" + EgMainAgent.uaid);
        String reply = ask("valid", args, ipStr);
        if (reply == null) return -1;
        try {
            return Integer.parseInt(reply.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public String getValidNickForAgent(String uaid, String hostId, String fqdn) {
        ArrayList args = new ArrayList();
        args.add("UID=" + uaid);
        args.add("Host=" + hostId);
        args.add("FQDN=" + fqdn);
        return ask("nick", args);
    }

    public void registerAgentOnTheManager(String agentType, String hostName, String nickName,
                                          String uaid, String cliEmuStatus) {
        ArrayList args = new ArrayList();
        args.add("AgentType=" + agentType);
        args.add("Host=" + hostName);
        args.add("Nick=" + nickName);
        args.add("UID=" + uaid);
        args.add("CliEmu=" + cliEmuStatus);
        ask("register", args);
    }

    public boolean getEncryption() {
        return isTrue(ask("encrypt", null));
    }

    public boolean getDetailedDiagnosis() {
        return isTrue(ask("dd", null));
    }

    /**
     * The detailed diagnosis frequencies "normal,bad" (e.g. "5,1"); "0,0" when detailed
     * diagnosis is off or the manager does not answer.
     */
    public String getMode(boolean ddEnabled) {
        if (!ddEnabled) return "0,0";
        String reply = ask("ddmode", null);
        return reply == null ? "0,0" : reply.trim();
    }

    /**
     * Tells the manager whether this host is a virtual machine, and of which make, as the
     * firmware reports it.
     */
    public void sendVirtualInfo(String ipList, EgConfigInfo configInfo) {
        String product = "";
        File f = new File("/sys/class/dmi/id/product_name");
        if (f.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                product = br.readLine();
                br.close();
            } catch (Exception e) {
            }
        }
        ArrayList args = new ArrayList();
        args.add("IpList=" + ipList);
        args.add("Product=" + (product == null ? "" : product.trim()));
        ask("virtual", args);
    }

    private boolean isTrue(String s) {
        return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"));
    }

    private String ask(String kind, ArrayList args) {
        return ask(kind, args, agent.ipStr);
    }

    private String ask(String kind, ArrayList args, String ipStr) {
        ArrayList lines = new ArrayList();
        lines.add("Request=" + kind);
        lines.add("Ip=" + ipStr);
        if (args != null) {
            lines.addAll(args);
        }
        try {
            return send("com.eg.AgentTimerServlet", lines);
        } catch (Exception e) {
            agent.logToErrorFile("WARN", entity, "Cannot reach the manager for " + kind + ": " + e);
            return null;
        }
    }

    /**
     * POSTs the lines (UTF-8, one a line) to one of the manager's servlets and returns the first
     * line of its reply; throws when the manager cannot be reached or answers other than 200.
     */
    static String send(String servlet, ArrayList lines) throws Exception {
        URL url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port
                + EgConfigInfo.egMgrUrl + servlet);
        HttpURLConnection con;
        if (EgMainAgent.isProxySet) {
            int proxyPort = 0;
            try {
                proxyPort = Integer.parseInt(EgMainAgent.proxyPort.trim());
            } catch (Exception e) {
            }
            con = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(EgMainAgent.proxyHost, proxyPort)));
        } else {
            con = (HttpURLConnection) url.openConnection();
        }
        try {
            int timeout = (int) EgConfigInfo.msecPerMin;
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            for (int i = 0; i < lines.size(); i++) {
                pw.println(lines.get(i));
            }
            pw.close();
            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("manager answered " + code + " at " + servlet);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line = br.readLine();
            br.close();
            return line;
        } finally {
            con.disconnect();
        }
    }
}
