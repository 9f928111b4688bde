package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

/**
 * Asks the manager's UpgradeServlet for an agent upgrade package, in its own thread (it starts
 * itself). The request is the params list as one serialized object; the reply body is the
 * package's length in decimal, a '$', then its bytes, or nothing when no package is due.
 * respData is 0 when a package was saved (filePath), 1 otherwise; code is the HTTP reply code.
 */
public class DownloadUpgradeFile extends Thread {
    public int code = 0;
    public boolean done = false;
    public int respData = 1;
    public String filePath = null;
    private HttpURLConnection conn;
    private ArrayList params;
    private String logFile;

    public DownloadUpgradeFile(HttpURLConnection conn, ArrayList params, String logFile) {
        this.conn = conn;
        this.params = params;
        this.logFile = logFile;
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            ObjectOutputStream oout = new ObjectOutputStream(conn.getOutputStream());
            oout.writeObject(params);
            oout.flush();
            oout.close();
            code = conn.getResponseCode();
            log("Upgrade servlet replied " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                DataInputStream dis = new DataInputStream(conn.getInputStream());
                StringBuffer lengthBuf = new StringBuffer();
                int b;
                while ((b = dis.read()) != '$' && b != -1) {
                    lengthBuf.append((char) b);
                }
                if (b == '$') {
                    long length = Long.parseLong(lengthBuf.toString().trim());
                    File pkg = new File(new File(logFile).getParentFile(), "eg_upgrade_package");
                    FileOutputStream out = new FileOutputStream(pkg);
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = dis.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    if (pkg.length() == length) {
                        filePath = pkg.getAbsolutePath();
                        respData = 0;
                        log("Upgrade package saved to " + filePath);
                    } else {
                        log("Upgrade package incomplete: " + pkg.length() + " of " + length + " bytes");
                    }
                } else {
                    log("No upgrade package from the manager");
                }
                dis.close();
            }
        } catch (Exception e) {
            log("Upgrade download failed: " + e);
        } finally {
            done = true;
        }
    }

    private void log(String msg) {
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
            pw.println(new Date() + " DownloadUpgradeFile : " + msg);
            pw.close();
        } catch (Exception e) {
        }
    }
}
