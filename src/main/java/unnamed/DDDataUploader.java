/*
 * A daemon thread wakes each minute, reads every file ending in _DD under its per-file lock and
 * posts the lines. It then rewrites the file, keeping only the lines beyond the count that was
 * sent. The lock is released during the send, so tests can append meanwhile. The rewrite relies on
 * the file only growing by appends between the two reads. A failure is logged for that file and
 * the loop moves on.
 */
package unnamed;

import com.eg.EgConfigInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Sends the detailed diagnosis that tests write to <data dir>/<test>_DD (files EgMgrUpload
 * leaves alone) to the manager's DDUploadServlet once a minute, one file a request ("Ip=",
 * "File=<name>", then its lines). The lines the manager has taken are then removed from the
 * file, under the file's lock in EgTester.dataFileSync, so lines written meanwhile stay.
 */
public class DDDataUploader extends Thread {
    protected EgMainAgent parent;
    protected MainAgentHelper helper;

    public DDDataUploader(EgMainAgent parent, MainAgentHelper helper) {
        super("DDDataUploader");
        this.parent = parent;
        this.helper = helper;
        // A daemon thread, so the endless loop does not keep the JVM running.
        setDaemon(true);
    }

    public void run() {
        while (true) {
            // The upload runs before the first sleep, so it happens at start-up.
            upload();
            try {
                Thread.sleep(EgConfigInfo.msecPerMin);
            } catch (InterruptedException e) {
            }
        }
    }

    private void upload() {
        String[] names = new File(EgConfigInfo.egAgentDataDir).list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (!names[i].endsWith("_DD")) continue;
            // The directory string is joined directly to the name, so it must already end with a
            // separator.
            File f = new File(EgConfigInfo.egAgentDataDir + names[i]);
            // The same lock object that writers of this file take, looked up by the file name.
            Vector lock = EgTester.getSync(EgTester.dataFileSync, names[i]);
            try {
                ArrayList lines;
                synchronized (lock) {
                    lines = readLines(f);
                }
                if (lines.size() == 0) continue;
                ArrayList request = new ArrayList();
                request.add("Ip=" + parent.ipStr);
                request.add("File=" + names[i]);
                request.addAll(lines);
                // If the send throws, the rewrite below is skipped and the same lines are sent
                // again the next minute.
                EgAgentTimer.send("com.eg.DDUploadServlet", request);
                synchronized (lock) {
                    ArrayList now = readLines(f);
                    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
                    for (int j = lines.size(); j < now.size(); j++) {
                        out.println(now.get(j));
                    }
                    out.close();
                }
            } catch (Exception e) {
                parent.logToErrorFile("WARN", getName(), "Cannot upload " + f + ": " + e);
            }
        }
    }

    private static ArrayList readLines(File f) throws Exception {
        ArrayList lines = new ArrayList();
        if (!f.exists()) return lines;
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        String line;
        while ((line = br.readLine()) != null) {
            lines.add(line);
        }
        br.close();
        return lines;
    }
}
