package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks in its own thread whether a TCP port answers on a host. It starts itself; callers poll
 * done and read status (true when a connection was made), and interrupt it on their own timeout.
 */
public class HelperThread extends Thread {
    public boolean done = false;
    public boolean status = false;
    private String ip;
    private int port;
    private int timeOut;

    public HelperThread(String ip, int port, int timeOut) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
        setDaemon(true);
        start();
    }

    public HelperThread(String ip, String port, int timeOut) {
        this(ip, parsePort(port), timeOut);
    }

    private static int parsePort(String port) {
        try {
            return Integer.parseInt(port.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public void run() {
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), timeOut);
            status = true;
        } catch (Exception e) {
            status = false;
        } finally {
            try {
                if (socket != null) socket.close();
            } catch (Exception e) {
            }
            done = true;
        }
    }
}
