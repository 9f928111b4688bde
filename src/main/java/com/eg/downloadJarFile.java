package com.eg;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Posts a request list to the manager and saves the jar it sends back, in its own thread (it
 * starts itself). The reply body is the jar's length in decimal, a '$', then the jar's bytes (the
 * form EgMainAgent.getFile and EgMgrUpload.getFile read). Callers poll done, then read code (the
 * HTTP reply code) and isJarGenerated (the whole jar was saved to successFileName).
 */
public class downloadJarFile extends Thread {
    public int code = 0;
    public boolean done = false;
    public boolean isJarGenerated = false;
    private HttpURLConnection con;
    private boolean sendObject;
    private ArrayList messageList;
    private String successDirectory;
    private String successFileName;

    public downloadJarFile(HttpURLConnection con, boolean sendObject, ArrayList messageList,
                           String successDirectory, String successFileName) {
        this.con = con;
        this.sendObject = sendObject;
        this.messageList = messageList;
        this.successDirectory = successDirectory;
        this.successFileName = successFileName;
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            if (sendObject) {
                ObjectOutputStream oout = new ObjectOutputStream(con.getOutputStream());
                oout.writeObject(messageList);
                oout.flush();
                oout.close();
            } else {
                java.io.PrintWriter pw = new java.io.PrintWriter(new java.io.OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                for (int i = 0; i < messageList.size(); i++) {
                    pw.println(messageList.get(i));
                }
                pw.close();
            }
            code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                isJarGenerated = saveJar(con.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            done = true;
        }
    }

    private boolean saveJar(InputStream in) throws Exception {
        DataInputStream dis = new DataInputStream(in);
        StringBuffer lengthBuf = new StringBuffer();
        int b;
        while ((b = dis.read()) != '$') {
            if (b == -1) {
                dis.close();
                return false;
            }
            lengthBuf.append((char) b);
        }
        long length = Long.parseLong(lengthBuf.toString().trim());
        File dir = new File(successDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File jar = new File(successFileName);
        FileOutputStream out = new FileOutputStream(jar);
        byte[] buf = new byte[4096];
        int n;
        while ((n = dis.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        out.close();
        dis.close();
        return jar.length() == length;
    }
}
