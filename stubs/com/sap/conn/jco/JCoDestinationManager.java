package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

/**
 * Stand-in for SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves. A
 * destination is looked up through the registered DestinationDataProvider; no SAP system can be
 * had here, so using it (getRepository) tries the SAP gateway port of the application server
 * (33<sysnr>) and always ends in a JCoException, as the real connector does when no system
 * answers. Only the members the project calls are present.
 */
public class JCoDestinationManager {

	public static JCoDestination getDestination(String name) throws JCoException {
		DestinationDataProvider provider = Environment.getDestinationDataProvider();
		Properties properties = provider == null ? null : provider.getDestinationProperties(name);
		if (properties == null) {
			throw new JCoException(JCoException.JCO_ERROR_CONFIGURATION, "JCO_ERROR_CONFIGURATION", "Destination " + name + " does not exist");
		}
		return new JCoDestination(properties);
	}
}
