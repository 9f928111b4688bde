package com.sap.conn.jco;

/**
 * Stand-in for a JCo 3 function; never created here (see JCoDestinationManager).
 */
public class JCoFunction {
	private JCoFunction() {
	}

	public JCoParameterList getImportParameterList() { return null; }
	public JCoParameterList getExportParameterList() { return null; }
	public JCoParameterList getTableParameterList() { return null; }

	/**
	 * Always throws here; JCo runs the function on the destination.
	 */
	public void execute(JCoDestination destination) throws JCoException {
		throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION", "Not connected to an SAP system");
	}
}
