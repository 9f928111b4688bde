package com.ibm.broker.config.proxy;

/*
 * Stand-in for the broker administration API (com.ibm.broker.config.proxy) of the
 * Integration Bus, which Maven Central does not serve. Only the members the project calls.
 * No broker answers here: connecting throws ConfigManagerProxyLoggedException.
 */
public class ExecutionGroupProxy {
	private ExecutionGroupProxy() {
	}

	public String getName() throws ConfigManagerProxyPropertyNotInitializedException {
		throw new ConfigManagerProxyPropertyNotInitializedException("no broker answered");
	}

	public String getUUID() throws ConfigManagerProxyPropertyNotInitializedException {
		throw new ConfigManagerProxyPropertyNotInitializedException("no broker answered");
	}
}
