/*
 * Shares AgentLogger's background-task logger as one static SLF4J logger for startup messages.
 */
package com.eg.apm;

import com.eg.AgentLogger;
import org.slf4j.Logger;

public class AgentStartupLogger {

	public static Logger logger = AgentLogger.bgTaskLogger;
}
