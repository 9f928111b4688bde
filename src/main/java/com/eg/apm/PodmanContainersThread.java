/*
 * Runs one podman command on its own thread through PodmanContainers.executeCommand and keeps the
 * output for the caller to poll. Each constructor starts the thread at once; callers check isDone,
 * read getOutput and compare startTime to abandon threads that run too long.
 */
package com.eg.apm;

import java.util.ArrayList;

public class PodmanContainersThread extends Thread {

	private PodmanContainers helper = null;
	private String command = null;
	private boolean _isDone = false;
	private boolean _isThreadStarted =  false;
	private ArrayList al_Output = null;
	private String containerId = "";
	/**
	 * Set at construction and reset when run begins; the caller compares it against its timeout.
	 */
	public long startTime = System.currentTimeMillis();
	
	public PodmanContainersThread(PodmanContainers helper, String command) {
		this.helper = helper;
		this.command = command;
		
		this.start();
	}
	
	public PodmanContainersThread(PodmanContainers helper, String command, String containerId) {
		this.helper = helper;
		this.command = command;
		this.containerId = containerId;
		this.start();
	}
	
	@Override
	public void run() {
		_isThreadStarted = true;
		startTime = System.currentTimeMillis();
		try {
			
			al_Output = this.helper.executeCommand(this.command);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when the command throws, so a failed command reads as done with null output.
		_isDone = true;
	}
	
	public ArrayList getOutput() {
		return al_Output;
	}
	
	public String getContainerId() {
		return containerId;
	}
	
	public boolean isDone() {
		return _isDone;
	}
	
	public boolean isThreadStarted() {
		return _isThreadStarted;
	}

	public static void main(String args[]) {
	
	}
}
