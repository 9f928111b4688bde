package com.sap.conn.jco.ext;

import java.util.Properties;

/**
 * Stand-in for JCo 3's source of destination settings (see com.sap.conn.jco.JCoDestinationManager).
 */
public interface DestinationDataProvider {
	String JCO_ASHOST = "jco.client.ashost";
	String JCO_SYSNR = "jco.client.sysnr";
	String JCO_CLIENT = "jco.client.client";
	String JCO_USER = "jco.client.user";
	String JCO_PASSWD = "jco.client.passwd";
	String JCO_LANG = "jco.client.lang";

	Properties getDestinationProperties(String destinationName);
}
