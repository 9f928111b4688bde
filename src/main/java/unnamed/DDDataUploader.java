package unnamed;

import com.eg.EgConfigInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Sends the detailed diagnosis files that tests leave in agent/data/dd to the manager's
 * DDUploadServlet, once a minute, one file a request ("Ip=", "File=<name>", then its lines); a
 * file is deleted once the manager has taken it.
 */
public class DDDataUploader extends Thread {
    protected EgMainAgent parent;
    protected MainAgentHelper helper;
    protected String folder = "dd";
    protected String servlet = "com.eg.DDUploadServlet";

    public DDDataUploader(EgMainAgent parent, MainAgentHelper helper) {
        super("DDDataUploader");
        this.parent = parent;
        this.helper = helper;
        setDaemon(true);
    }

    public void run() {
        while (true) {
            File[] files = new File(EgConfigInfo.egAgentDataDir + folder).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].isFile()) continue;
                try {
                    ArrayList lines = new ArrayList();
                    lines.add("Ip=" + parent.ipStr);
                    lines.add("File=" + files[i].getName());
                    addContent(files[i], lines);
                    EgAgentTimer.send(servlet, lines);
                    files[i].delete();
                } catch (Exception e) {
                    parent.logToErrorFile("WARN", getName(), "Cannot upload " + files[i] + ": " + e);
                }
            }
            try {
                Thread.sleep(EgConfigInfo.msecPerMin);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void addContent(File f, ArrayList lines) throws Exception {
        BufferedReader br = new BufferedReader(new FileReader(f));
        String line;
        while ((line = br.readLine()) != null) {
            lines.add(line);
        }
        br.close();
    }
}
