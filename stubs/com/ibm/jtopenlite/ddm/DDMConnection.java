package com.ibm.jtopenlite.ddm;

import com.ibm.jtopenlite.HostServer;

import java.io.IOException;

/**
 * Stand-in for JTOpenLite's connection to the DDM (record level access) server of an IBM i
 * system (port 446); see com.ibm.jtopenlite.HostServer.
 */
public class DDMConnection {

	private DDMConnection() {
	}

	public static DDMConnection getConnection(String system, String user, String password) throws IOException {
		throw HostServer.noSystem(system, 446, "DDM");
	}

	public void close() throws IOException {
	}
}
