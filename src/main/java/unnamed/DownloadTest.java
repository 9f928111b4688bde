package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgJarFileLoader;
import com.eg.downloadJarFile;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches from the manager the classes of tests this agent is to run but cannot load: it asks
 * the manager's DownloadTestServlet for a jar of them (request "agent" and the list of test
 * names), saves it in agent/lib and makes it loadable. A test is asked for once until reset.
 */
public class DownloadTest {
    private EgMainAgent parent;
    private String entity = "DownloadTest";
    // tests already asked for since the last reset
    private ArrayList requested = new ArrayList();

    public DownloadTest(EgMainAgent parent) {
        this.parent = parent;
    }

    public synchronized void reset() {
        requested.clear();
    }

    public synchronized boolean download(String[] tests) {
        ArrayList missing = new ArrayList();
        for (int i = 0; tests != null && i < tests.length; i++) {
            if (!isLoadable(tests[i]) && !requested.contains(tests[i])) {
                missing.add(tests[i]);
            }
        }
        if (missing.size() == 0) {
            return true;
        }
        try {
            URL url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port
                    + EgConfigInfo.egMgrUrl + "com.eg.DownloadTestServlet");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            ArrayList messageList = new ArrayList();
            messageList.add("agent");
            messageList.add(missing);
            String libDir = EgInstallInfo.getInstallDir() + "/agent/lib";
            downloadJarFile djf = new downloadJarFile(con, true, messageList, libDir,
                    libDir + "/eg_tests_" + System.currentTimeMillis() + ".jar");
            if (!parent.checkForTimeout(djf, true) || djf.code != 200) {
                parent.logToErrorFile("WARN", entity, "Cannot download the classes of " + missing);
                return false;
            }
            // a 200 without a jar: the manager has no classes to send for these tests
            requested.addAll(missing);
            if (djf.isJarGenerated) {
                new EgJarFileLoader("agent");
            }
            return true;
        } catch (Exception e) {
            parent.logToErrorFile("WARN", entity, "Download of " + missing + " failed: " + e);
            return false;
        }
    }

    private boolean isLoadable(String test) {
        try {
            Class.forName("unnamed." + test, false, Thread.currentThread().getContextClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
