package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * Stand-in for a JCo 3 destination; see JCoDestinationManager.
 */
public class JCoDestination {
	private final Properties properties;

	JCoDestination(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Always throws in this stub, even when the port accepts; JCo returns the repository of a
	 * reachable SAP system.
	 */
	public JCoRepository getRepository() throws JCoException {
		String host = properties.getProperty(DestinationDataProvider.JCO_ASHOST);
		int port = 3300 + Integer.parseInt(properties.getProperty(DestinationDataProvider.JCO_SYSNR, "00").trim());
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), 10000);
		} catch (IOException e) {
			throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
					"Connect to SAP gateway failed: no SAP system answers at " + host + ":" + port + " (" + e.getMessage() + ")");
		}
		throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
				"The server at " + host + ":" + port + " is no SAP gateway this stand-in can talk to");
	}
}
