package com.eg.jtm;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Transaction flow details of one JVM. Workers add to the working copy; every snapshot moves it to
 * the transmit copy, which the transaction flow test takes (and so empties) each period.
 */
public class BTMDiscovery {

	private Vector workingCopy = new Vector();
	private Vector transmitCopy = new Vector();

	public Vector getWorkingCopy() {
		return workingCopy;
	}

	public synchronized void updateTransmitCopy() {
		Vector moved = workingCopy;
		workingCopy = new Vector();
		transmitCopy.addAll(moved);
	}

	/**
	 * Returns the gathered details under "tftDetails" and empties the transmit copy.
	 */
	public synchronized Hashtable cloneTransmitCopy() {
		Hashtable details = new Hashtable();
		details.put("tftDetails", new Vector(transmitCopy));
		transmitCopy.clear();
		return details;
	}
}
