package com.ibm.broker.config.proxy;

/*
 * Stand-in for the broker administration API (com.ibm.broker.config.proxy) of the
 * Integration Bus, which Maven Central does not serve. Only the members the project calls.
 * No broker answers here: connecting throws ConfigManagerProxyLoggedException.
 */
public class MQBrokerConnectionParameters {
	final String host;
	final int port;
	final String queueManager;

	public MQBrokerConnectionParameters(String host, int port, String queueManager) {
		this.host = host;
		this.port = port;
		this.queueManager = queueManager;
	}
}
