/*
 * Sends one request to the manager's DesktopServlet as a UTF-8 POST and returns the whole reply as
 * a list of lines. A reply other than 200 gives null, while connection and stream failures
 * propagate to the caller as exceptions.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * A desktop agent's requests to the manager's DesktopServlet: the body is "request=<kind>" and
 * one "name=value" line a parameter; the reply lines come back as a List (null when the
 * manager does not answer 200).
 */
public class EgDesktopAgent {
    private EgMainAgent agent;

    public EgDesktopAgent(EgMainAgent agent) {
        this.agent = agent;
    }

    public List sendRequest(String request, Hashtable params) throws Exception {
        // A new EgConfigInfo is built on each call just to read egMgrUrl for the servlet path.
        EgConfigInfo cfg = new EgConfigInfo("agent");
        URL url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port
                + cfg.egMgrUrl + "com.eg.DesktopServlet");
        // The connection opens directly; the proxy fields of EgMainAgent are not read here.
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            pw.println("request=" + request);
            // Parameters go out in Hashtable enumeration order, which is unspecified, so the
            // servlet must not rely on line order after the first. A null params throws
            // NullPointerException.
            for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                pw.println(key + "=" + params.get(key));
            }
            pw.close();
            // Non-200 gives null, so callers must tell that apart from an empty list, which means
            // a 200 reply with no body.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Every reply line is kept, whereas EgAgentTimer.send returns only the first line.
            ArrayList lines = new ArrayList();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
            return lines;
        } finally {
            con.disconnect();
        }
    }
}
