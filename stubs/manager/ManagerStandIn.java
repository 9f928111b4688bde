// The stand-in refuses the licence validation ("valid" -> 0), always, as a stand-in for a licence authority must.
package manager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * A STAND-IN FOR THE MANAGER, which is a separate server and is not rebuilt here. It is what the agent
 * talks to on this machine: a small HTTP server on 127.0.0.1 that serves, from its folder, the
 * configuration files the agent downloads, answers the agent's short questions, and writes down
 * everything the agent sends (measures, discovery, agent info ...) in the form the agent sends it,
 * appended to received.log in its folder.
 *
 * It holds no licence: to the agent's licence validation it answers 0 (refused), so an agent started
 * against it stops at that check (tests begin behind it); it never sends licence data, and eg_autoupgrade.ini (the agent's
 * upload limits) is not served.
 *
 * Start: java -cp <classes> manager.ManagerStandIn [-port <port>] [-dir <folder>]
 * (port 0 or none: a free port; the port is printed as "Manager stand-in listening on 127.0.0.1:<port>").
 *
 * Servlets (the last part of the URL path):
 *  com.eg.download       body lines "Ip=..", "File=<name>", id, ["checkSum=<md5>" | "NeedCheckSum"]; answer
 *                        "UpdateTime=<file time>", "checkSum=<md5>", then the file's lines; "sameCS" and
 *                        "UpdateTime=.." when the agent's copy is the same; 404 when the folder has no such file.
 *  com.eg.upload         measures; answer one "name=<time>" per file served, so the agent fetches what changed.
 *  com.eg.ThresholdServlet  body "TestName=<test>" ...; answer "updateTime=<eg_thresholds.ini time>" then the
 *                        lines of thresholds/<test> in the folder, if any.
 *  com.eg.AgentTimerServlet body "Request=<kind>" ...; one line: time -> this machine's clock (ms); valid -> 0
 *                        (refused, always); nick -> the Host= sent; encrypt -> false; dd (detailed diagnosis) ->
 *                        true; ddmode -> 1,1 (every run, normal or not); others -> ok.
 *  anything else         written down; empty answer.
 * An answer is Java-serialized objects when the request came gzip'd or as serialized objects (the agent's
 * ConnectionThread then reads objects), else text lines.
 */
public class ManagerStandIn {
    private final File dir;
    private final File log;
    private HttpServer server;

    public ManagerStandIn(File dir) {
        this.dir = dir;
        this.log = new File(dir, "received.log");
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        File dir = new File("stubs/manager/config");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("-dir")) dir = new File(args[i + 1]);
        }
        ManagerStandIn m = new ManagerStandIn(dir);
        int bound = m.start(port);
        System.out.println("Manager stand-in listening on 127.0.0.1:" + bound + ", serving " + dir.getAbsolutePath());
    }

    /** Starts serving on 127.0.0.1 (port 0: any free one) and returns the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String servlet = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")) && body.length > 0) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            boolean objects = body.length > 1 && (body[0] & 0xff) == 0xAC && (body[1] & 0xff) == 0xED;
            List received = objects ? readObjects(body) : readLines(body);
            record(ex, servlet, received);
            boolean replyObjects = objects
                    || "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));

            List reply;
            int code = 200;
            if (servlet.equals("com.eg.download")) {
                reply = download(received);
                if (reply == null) code = 404;
            } else if (servlet.equals("com.eg.upload")) {
                reply = updateTimes();
            } else if (servlet.equals("com.eg.ThresholdServlet")) {
                reply = thresholds(value(received, "TestName="));
            } else if (servlet.equals("com.eg.AgentTimerServlet")) {
                reply = new ArrayList();
                reply.add(timer(value(received, "Request="), received));
            } else {
                reply = new ArrayList();
            }
            send(ex, code, reply == null ? new ArrayList() : reply, replyObjects);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private List download(List received) throws Exception {
        String name = value(received, "File=");
        if (name == null) return null;
        File f = new File(dir, new File(name).getName());
        if (!f.isFile() || f.equals(log) || f.getName().equals("eg_autoupgrade.ini")) return null;
        byte[] content = Files.readAllBytes(f.toPath());
        String sum = md5(content);
        List reply = new ArrayList();
        if (sum.equals(value(received, "checkSum="))) {
            reply.add("sameCS");
            reply.add("UpdateTime=" + f.lastModified());
            return reply;
        }
        reply.add("UpdateTime=" + f.lastModified());
        reply.add("checkSum=" + sum);
        reply.addAll(readLines(content));
        return reply;
    }

    private List updateTimes() {
        List reply = new ArrayList();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(".ini")) {
                reply.add(files[i].getName() + "=" + files[i].lastModified());
            }
        }
        return reply;
    }

    private List thresholds(String test) throws Exception {
        List reply = new ArrayList();
        reply.add("updateTime=" + new File(dir, "eg_thresholds.ini").lastModified());
        if (test != null) {
            File f = new File(new File(dir, "thresholds"), new File(test).getName());
            if (f.isFile()) reply.addAll(readLines(Files.readAllBytes(f.toPath())));
        }
        return reply;
    }

    private String timer(String kind, List received) throws Exception {
        if ("time".equals(kind)) return String.valueOf(System.currentTimeMillis());
        if ("valid".equals(kind)) return "0";
        if ("nick".equals(kind)) return value(received, "Host=");
        if ("encrypt".equals(kind)) return "false";
        if ("dd".equals(kind)) return "true";
        if ("ddmode".equals(kind)) return "1,1";
        return "ok";
    }

    private static String value(List lines, String key) {
        for (int i = 0; i < lines.size(); i++) {
            Object o = lines.get(i);
            if (o instanceof String && ((String) o).startsWith(key)) return ((String) o).substring(key.length());
        }
        return null;
    }

    private static List readLines(byte[] body) throws Exception {
        List lines = new ArrayList();
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), StandardCharsets.UTF_8));
        String line;
        while ((line = br.readLine()) != null) lines.add(line);
        return lines;
    }

    private static List readObjects(byte[] body) throws Exception {
        List objects = new ArrayList();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(body));
        try {
            while (true) objects.add(ois.readObject());
        } catch (EOFException e) {
            // all read
        }
        return objects;
    }

    private synchronized void record(HttpExchange ex, String servlet, List received) throws Exception {
        PrintWriter pw = new PrintWriter(new FileWriter(log, StandardCharsets.UTF_8, true));
        String query = ex.getRequestURI().getRawQuery();
        pw.println("--- " + new Date() + " " + servlet + (query == null ? "" : "?" + query));
        for (int i = 0; i < received.size(); i++) {
            Object o = received.get(i);
            if (o instanceof List) {
                List l = (List) o;
                for (int j = 0; j < l.size(); j++) pw.println(l.get(j));
            } else {
                pw.println(o);
            }
        }
        pw.close();
    }

    private static void send(HttpExchange ex, int code, List reply, boolean objects) throws Exception {
        byte[] out;
        if (objects) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            for (int i = 0; i < reply.size(); i++) oos.writeObject(reply.get(i));
            oos.close();
            out = bos.toByteArray();
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < reply.size(); i++) sb.append(reply.get(i)).append('\n');
            out = sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    private static String md5(byte[] content) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(content);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d.length; i++) sb.append(String.format("%02x", d[i]));
        return sb.toString();
    }
}
