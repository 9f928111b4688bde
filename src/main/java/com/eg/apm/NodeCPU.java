/*
 * Holds five double readings named for user, system and total CPU figures, plus a list of dump
 * path strings, all set through plain accessors.
 */
package com.eg.apm;

import java.util.ArrayList;

public class NodeCPU {
	
	/**
	 * Declared first so each reading below copies -5 when it is initialised; a reading that is
	 * never set still returns -5.
	 */
	private double defaultValue =-5;
	private  double userPct = defaultValue;
	private  double userTime = defaultValue;
	private  double systemTime = defaultValue;
	private  double systemPct = defaultValue;
	private  double totalPct = defaultValue;
	
	private ArrayList<String> dumpPath = null;
	
	public ArrayList<String> getDumpPath(){
		return dumpPath;
	}
	
	public void setDumpPath(ArrayList <String>dumpPath){
		this.dumpPath = dumpPath;
	}
	
	/**
	 * dumpPath starts null, so setDumpPath must supply a list before this is called, or add throws
	 * NullPointerException.
	 */
	public void addDumpPath(String path){
		dumpPath.add(path);
	}
	
	public double getUserPct() {
		return userPct;
	}
	public void setUserPct(double userPct) {
		this.userPct = userPct;
	}
	public double getUserTime() {
		return userTime;
	}
	public void setUserTime(double userTime) {
		this.userTime = userTime;
	}
	public double getSystemTime() {
		return systemTime;
	}
	public void setSystemTime(double systemTime) {
		this.systemTime = systemTime;
	}
	public double getSystemPct() {
		return systemPct;
	}
	public void setSystemPct(double system) {
		this.systemPct = system;
	}
	public double getTotalPct() {
		return totalPct;
	}
	public void setTotalPct(double totalPct) {
		this.totalPct = totalPct;
	}
	
}
