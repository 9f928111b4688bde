package com.sap.conn.jco;

/**
 * Stand-in for the error type of SAP Java Connector 3 (sapjco3.jar, com.sap.conn.jco), which SAP
 * ships only to its customers and no public registry serves. See JCoDestinationManager.
 */
public class JCoException extends Exception {
	public static final int JCO_ERROR_CONFIGURATION = 111;
	public static final int JCO_ERROR_COMMUNICATION = 102;
	private final int group;
	private final String key;

	public JCoException(int group, String key, String message) {
		super(message);
		this.group = group;
		this.key = key;
	}

	public int getGroup() {
		return group;
	}

	public String getKey() {
		return key;
	}
}
