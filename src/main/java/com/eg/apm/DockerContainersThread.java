/*
 * Runs one DockerContainers command on its own thread, which the constructor starts, and keeps the
 * output. A caller polls isDone and then reads getOutput.
 */
package com.eg.apm;

import java.util.ArrayList;

public class DockerContainersThread extends Thread {
	private DockerContainers helper = null;
	private String command = null;
	private boolean _isDone = false;
    private boolean _isThreadStarted = false;
    private ArrayList al_Output = null;
    /**
     * Stays empty when the two-argument constructor is used.
     */
    private String containerId = "";
    /**
     * Set at construction and set again when run begins, so after start it marks when the command
     * actually began.
     */
    public long startTime = System.currentTimeMillis();


	public DockerContainersThread(DockerContainers helper, String command) 
	{
		this.helper = helper;
		this.command = command;
		// All fields are assigned before start, so run sees helper and command already set.
		start();
	}
	
	public DockerContainersThread(DockerContainers helper, String command, String containerId) 
    {
        this.helper = helper;
        this.command = command;
        this.containerId = containerId;
        start();
    }
	
	/**
	 * _isDone is set even when executeCommand throws. In that case getOutput returns null, so
	 * callers should check for null after isDone.
	 */
	public void run() 
	{
		_isThreadStarted = true;
		startTime = System.currentTimeMillis();
		try {
			al_Output  = helper.executeCommand(command);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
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
