/*
 * Runs one command through a CRIOContainers helper on a background thread that each constructor
 * starts itself, so callers only construct it, then poll isDone before reading getOutput and, if
 * one was given, getContainerId. run sets the started flag, resets startTime and stores the
 * helper's result. If the command throws, the trace is printed and the output stays null, yet
 * isDone still turns true.
 */
package com.eg.apm;

import java.util.ArrayList;

public class CRIOContainersThread extends Thread{

	private CRIOContainers helper = null;
	
	private String command = null; 
	
	private boolean _isDone = false;
	
	private boolean _isThreadStarted = false;
	
	private ArrayList al_Output = null;
	
	/**
	 * Stays empty when the two-argument constructor is used.
	 */
	private String containerId = "";
	
	public long startTime = System.currentTimeMillis();
	
	private static final String loggerDispStr="[CRIOContainersThread]";
	
	public CRIOContainersThread(CRIOContainers helper, String command){
		this.helper = helper;
		
		this.command = command;
		this.start();
		
		if (ApmConfigManager.getInstance().isLogBigSizeObjects()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} Thread started with command : {}",loggerDispStr,this.command);
		}
		
	}
	
	public CRIOContainersThread(CRIOContainers helper, String command, String containerId){
		this.helper = helper;
		
		this.command = command;
		this.containerId = containerId;
		this.start();
		
		if (ApmConfigManager.getInstance().isLogBigSizeObjects()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} Thread started with command : {} & containerId : {}",loggerDispStr,this.command,this.containerId);
		}
		
	}
	
	public void run(){
		
		this._isThreadStarted = true;
		// Reset here so startTime marks when the command actually began running, not when the
		// object was built.
		startTime = System.currentTimeMillis();
		
		try{
			
			al_Output = helper.executeCommand(this.command); // execute the command
			// trace of the command and its result, to help find commands that hang
			APMDiscoveryLogger.discoveryLogger.trace("{} 06-Oct-2021 cmd : {} & result : {}",loggerDispStr,this.command, al_Output);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		_isDone = true;
	}
	
	public ArrayList getOutput(){
		return al_Output;
	}
	
	public String getContainerId(){
		return containerId;
	}
	
	public boolean isDone(){
		return _isDone;
	}
	
	public boolean isThreadStarted()
	{
		return _isThreadStarted;
	}
	
	public static void main(String []args){
	}
}
