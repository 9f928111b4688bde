package com.ibm.broker.config.proxy;

/*
 * Stand-in for the broker administration API (com.ibm.broker.config.proxy) of the
 * Integration Bus, which Maven Central does not serve. Only the members the project calls.
 * No broker answers here: connecting throws ConfigManagerProxyLoggedException.
 */
public class ConfigManagerProxyLoggedException extends ConfigManagerProxyException {
	public ConfigManagerProxyLoggedException(String message) {
		super(message);
	}
}
