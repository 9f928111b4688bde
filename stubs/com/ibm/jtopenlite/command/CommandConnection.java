package com.ibm.jtopenlite.command;

import com.ibm.jtopenlite.HostServer;

import java.io.IOException;

/**
 * Stand-in for JTOpenLite's connection to the remote command host server of an IBM i system
 * (port 8475); see com.ibm.jtopenlite.HostServer.
 */
public class CommandConnection {

	private CommandConnection() {
	}

	public static CommandConnection getConnection(String system, String user, String password) throws IOException {
		throw HostServer.noSystem(system, 8475, "remote command");
	}

	public void close() throws IOException {
	}
}
