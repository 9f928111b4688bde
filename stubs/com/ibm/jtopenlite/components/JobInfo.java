package com.ibm.jtopenlite.components;

/**
 * Stand-in for JTOpenLite's line of WRKACTJOB (one active job); see com.ibm.jtopenlite.HostServer.
 */
public class JobInfo {
	private String subsystem, currentUser, jobType, function, status;
	private double cpuPercent;

	public String getSubsystem() { return subsystem; }
	public String getCurrentUser() { return currentUser; }
	public String getJobType() { return jobType; }
	public double getCPUPercent() { return cpuPercent; }
	public String getFunction() { return function; }
	public String getStatus() { return status; }
}
