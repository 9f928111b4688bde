/*
 * Access to discovered components keyed by string, checks on whether a component guid is
 * auto-managed or already sent to the manager, and a bulk add.
 */
package com.eg.apm;

import java.util.HashMap;

public interface DiscoveryData {
	HashMap<String, DiscoveryComponent> getDiscoveryComponents();
	DiscoveryComponent getDiscoveryComponent(String key);
	boolean isAutoManaged(String componentGuid);
	boolean isDiscoveryDataTransferredToManager(String componentGuid);
	void addAll(HashMap compDetails);
}
