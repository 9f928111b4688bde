/*
 * Exposes AgentLogger's test logger as the shared BTM logger.
 */
package com.eg.apm;

import com.eg.AgentLogger;
import org.slf4j.Logger;

public class JavaBTMLogger 
{
	public static Logger btmLogger = AgentLogger.testLogger;

}
