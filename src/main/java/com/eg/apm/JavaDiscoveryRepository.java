/*
 * Wraps one JavaProcessList of discovered Java processes. build creates a repository around a new
 * list backed by an empty HashMap, and clear empties that list in place, skipping a null list.
 */
package com.eg.apm;

import java.util.HashMap;

public class JavaDiscoveryRepository implements DiscoveryRepository {

	// Repository of discovered Java processes
	private JavaProcessList javaProcessList = null;

	public JavaDiscoveryRepository(JavaProcessList list) {
		this.javaProcessList = list;
	}

	public JavaProcessList getDiscoveredProcessData() {
		return javaProcessList;
	}

	/**
	 * Each call returns a new repository with its own list, sharing nothing with earlier ones.
	 */
	public static JavaDiscoveryRepository build() {
		HashMap map = new HashMap();
		JavaProcessList list = new JavaProcessList(map);
		return new JavaDiscoveryRepository(list);
	}

	public void clear() {
		if(javaProcessList != null)
			javaProcessList.clear();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(" JavaDiscoveryRepository={");
		builder.append(javaProcessList);
		builder.append("}");
		return builder.toString();
	}
}
