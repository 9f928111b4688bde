/*
 * No field is ever assigned here, so every getter gives null, unlike JTOpenLite's class, which
 * carries a disk unit's reported values.
 */
package com.ibm.jtopenlite.components;

/**
 * Stand-in for JTOpenLite's line of WRKDSKSTS (one disk unit); see com.ibm.jtopenlite.HostServer.
 */
public class DiskStatus {
	private String unit, type, size, percentUsed, ioRequests, requestSize, readRequests, writeRequests, readKB, writeKB, percentBusy;

	public String getUnit() { return unit; }
	public String getType() { return type; }
	public String getSize() { return size; }
	public String getPercentUsed() { return percentUsed; }
	public String getIORequests() { return ioRequests; }
	public String getRequestSize() { return requestSize; }
	public String getReadRequests() { return readRequests; }
	public String getWriteRequests() { return writeRequests; }
	public String getReadKB() { return readKB; }
	public String getWriteKB() { return writeKB; }
	public String getPercentBusy() { return percentBusy; }
}
