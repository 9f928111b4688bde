package com.ibm.jtopenlite.components;

import com.ibm.jtopenlite.command.CommandConnection;

import java.io.IOException;

/**
 * Stand-in for JTOpenLite's WRKACTJOB reader; see com.ibm.jtopenlite.HostServer. Its connection
 * cannot be had here, so it is never reached with one.
 */
public class ListActiveJobs {

	public JobInfo[] getJobs(CommandConnection conn, boolean reset) throws IOException {
		throw new IOException("No IBM i connection");
	}
}
