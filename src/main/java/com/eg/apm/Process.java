package com.eg.apm;

/**
 * Represents an abstract process.
 */
public interface Process {

	/**
	 * Returns the pid of the process.
	 **/
	String getPid();

	/**
	 * Returns the parentPid of the process.
	 **/
	String getParentPid();


	/**
	 * Returns the owner of the process.
	 **/
	String getUser();

	/**
	 * Returns the command of the process.
	 **/
	String getCommand();

	/**
	 * Returns the executable full path of the process.
	 **/
	String getExecutable();

	/**
	 * Returns the directory this process was launched from, if available.
	 **/
	String getDirectory();

	/**
	 * Returns the amount time the process has been running in milliseconds.
	 **/
	long getUptime();

}
