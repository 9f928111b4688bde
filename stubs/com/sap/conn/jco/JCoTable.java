package com.sap.conn.jco;

/**
 * Stand-in for a JCo 3 table; see JCoFunction.
 */
public class JCoTable {
	public int getNumRows() { return 0; }
	public void setRow(int row) { }
	public String getString(String name) { return null; }
}
