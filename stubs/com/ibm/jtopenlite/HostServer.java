package com.ibm.jtopenlite;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for IBM JTOpenLite (com.ibm.jtopenlite, the light IBM i client of JTOpen, which Maven
 * Central does not serve). No IBM i system can be had here: a connection tries the host server
 * port and always ends in an IOException, as the real library's connections do when no system
 * answers.
 */
public class HostServer {

	public static IOException noSystem(String system, int port, String service) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(system, port), 10000);
		} catch (IOException e) {
			return new IOException("No IBM i " + service + " host server answers at " + system + ":" + port + ": " + e.getMessage(), e);
		}
		return new IOException("The server at " + system + ":" + port + " is no IBM i " + service + " host server this stand-in can talk to");
	}
}
