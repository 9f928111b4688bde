package com.sap.conn.jco;

/**
 * Stand-in for a JCo 3 parameter list; see JCoFunction.
 */
public class JCoParameterList {
	public void setValue(String name, String value) { }
	public String getString(String name) { return null; }
	public JCoTable getTable(String name) { return null; }
}
