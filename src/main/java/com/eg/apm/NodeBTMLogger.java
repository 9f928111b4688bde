package com.eg.apm;

import com.eg.AgentLogger;
import org.slf4j.Logger;

/**
 * @description Logger used for NodeBTM logging
 */
public class NodeBTMLogger {
	/**
	 * Shares the agent's test logger rather than a dedicated one.
	 */
	public static Logger nodeLogger = AgentLogger.testLogger;
}
