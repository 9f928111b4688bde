package com.sap.conn.jco.ext;

/**
 * Stand-in for JCo 3's registry of the destination data provider (see
 * com.sap.conn.jco.JCoDestinationManager).
 */
public class Environment {
	private static DestinationDataProvider provider;

	public static synchronized void registerDestinationDataProvider(DestinationDataProvider p) {
		if (provider != null) {
			throw new IllegalStateException("DestinationDataProvider already registered");
		}
		provider = p;
	}

	public static synchronized boolean isDestinationDataProviderRegistered() {
		return provider != null;
	}

	public static synchronized DestinationDataProvider getDestinationDataProvider() {
		return provider;
	}
}
