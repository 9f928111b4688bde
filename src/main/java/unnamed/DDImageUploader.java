package unnamed;

import com.eg.EgConfigInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

/**
 * Sends the detailed diagnosis images (screenshots) that tests leave in <data dir>/ddimages to
 * the manager's DDImageUploadServlet once a minute, each as one Base64 line after "Ip=" and
 * "File=<name>"; a file is deleted once the manager has taken it.
 */
public class DDImageUploader extends Thread {
    protected EgMainAgent parent;
    protected MainAgentHelper helper;
    protected String folder = "ddimages";
    protected String servlet = "com.eg.DDImageUploadServlet";

    public DDImageUploader(EgMainAgent parent, MainAgentHelper helper) {
        super("DDImageUploader");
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
                    lines.add(Base64.getEncoder().encodeToString(Files.readAllBytes(files[i].toPath())));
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
}
