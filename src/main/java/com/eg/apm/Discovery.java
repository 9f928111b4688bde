/*
 * Lifecycle calls for a discovery task: initialise, reset and load settings, run, and clear
 * results.
 */
package com.eg.apm;

public interface Discovery {
	void initDiscovery();
	void resetSettings();
	void loadSettings();
	void startDiscovery();
	void clearData();
}
