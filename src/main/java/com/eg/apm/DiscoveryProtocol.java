/*
 * A discovery strategy that returns the processes it finds using an EgDiscoveryHelper, and can
 * reset its state.
 */
package com.eg.apm;

import java.util.ArrayList;

public interface DiscoveryProtocol {
	public ArrayList<Process> doDiscovery(EgDiscoveryHelper helper);
	public void clear();
}
