package com.sap.conn.jco;

/**
 * Stand-in for JCo 3's stateful session scope; see JCoDestinationManager.
 */
public class JCoContext {
	public static void begin(JCoDestination destination) { }
	public static void end(JCoDestination destination) throws JCoException { }
}
