package com.ibm.jtopenlite.components;

import com.ibm.jtopenlite.command.CommandConnection;
import com.ibm.jtopenlite.ddm.DDMConnection;

import java.io.IOException;

/**
 * Stand-in for JTOpenLite's WRKDSKSTS reader; see com.ibm.jtopenlite.HostServer. Its connections
 * cannot be had here, so it is never reached with one.
 */
public class ListDiskStatuses {

	public DiskStatus[] getDiskStatuses(CommandConnection cc, DDMConnection ddm, String user, boolean reset) throws IOException {
		throw new IOException("No IBM i connection");
	}
}
