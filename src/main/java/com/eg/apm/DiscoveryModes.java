/*
 * Keeps an ordered list of DiscoveryMode values without duplicates, where duplicates are judged by
 * DiscoveryMode.equals through contains.
 */
package com.eg.apm;

import java.util.ArrayList;

public class DiscoveryModes {
	
	private ArrayList<DiscoveryMode> allModes = new ArrayList<DiscoveryMode>();
	
	public void add(DiscoveryMode discoveryMode) {
		if(!allModes.contains(discoveryMode)) {
			allModes.add(discoveryMode);
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers bypass the duplicate check in
	 * add.
	 */
	public ArrayList<DiscoveryMode> getAllModes() {
		return allModes;
	}
	
	public void clear() {
		if(allModes != null) {
			allModes.clear();
		}
	}
	
	public String toString() {
		 StringBuilder sb = new StringBuilder();
		 sb.append(" DiscoveryModes={");
		 sb.append(allModes);
		 sb.append("}");
		 return sb.toString();
	}

}
