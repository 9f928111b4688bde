package com.ibm.broker.config.proxy;

import java.util.Enumeration;
import java.util.Properties;

/*
 * Stand-in for the broker administration API (com.ibm.broker.config.proxy) of the
 * Integration Bus, which Maven Central does not serve. Only the members the project calls.
 * No broker answers here: connecting throws ConfigManagerProxyLoggedException.
 */
public class BrokerProxy {
	private BrokerProxy() {
	}

	public static BrokerProxy getInstance(MQBrokerConnectionParameters params) throws ConfigManagerProxyLoggedException {
		throw new ConfigManagerProxyLoggedException("No broker answers on queue manager " + params.queueManager
				+ " at " + params.host + ":" + params.port);
	}

	public String getName() throws ConfigManagerProxyPropertyNotInitializedException {
		throw new ConfigManagerProxyPropertyNotInitializedException("no broker answered");
	}

	public String getQueueManagerName() throws ConfigManagerProxyPropertyNotInitializedException {
		throw new ConfigManagerProxyPropertyNotInitializedException("no broker answered");
	}

	public Enumeration getExecutionGroups(Properties filter) throws ConfigManagerProxyPropertyNotInitializedException {
		throw new ConfigManagerProxyPropertyNotInitializedException("no broker answered");
	}

	public ExecutionGroupProxy getExecutionGroupByName(String name) throws ConfigManagerProxyPropertyNotInitializedException {
		throw new ConfigManagerProxyPropertyNotInitializedException("no broker answered");
	}

	public void disconnect() {
	}
}
