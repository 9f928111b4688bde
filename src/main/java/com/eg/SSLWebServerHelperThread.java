package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Checks in its own thread whether an SSL server answers on a host and port (TCP connect and TLS
 * handshake). It starts itself; callers poll done and read status, and interrupt it on their own
 * timeout. The certificate is not checked: only the server's presence is wanted.
 */
public class SSLWebServerHelperThread extends Thread {
	public boolean done = false;
	public boolean status = false;
	private String host;
	private int port;
	private int timeOut;

	public SSLWebServerHelperThread(String host, int port, int timeOut) {
		this.host = host;
		this.port = port;
		this.timeOut = timeOut;
		setDaemon(true);
		start();
	}

	public void run() {
		Socket plain = null;
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { new X509TrustManager() {
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}

				public void checkClientTrusted(X509Certificate[] c, String a) {
				}

				public void checkServerTrusted(X509Certificate[] c, String a) {
				}
			} }, null);
			plain = new Socket();
			plain.connect(new InetSocketAddress(host, port), timeOut);
			plain.setSoTimeout(timeOut);
			SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket(plain, host, port, true);
			s.startHandshake();
			s.close();
			status = true;
		} catch (Exception e) {
			status = false;
		} finally {
			try {
				if (plain != null)
					plain.close();
			} catch (Exception e) {
			}
			done = true;
		}
	}
}
