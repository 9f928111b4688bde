package com.sap.conn.jco;

/**
 * Stand-in for a JCo 3 repository; a destination never hands one out here (see
 * JCoDestinationManager).
 */
public class JCoRepository {
	private JCoRepository() {
	}

	public JCoFunction getFunction(String name) throws JCoException {
		throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION", "Not connected to an SAP system");
	}
}
