/*
 * Exposes the agent's shared discovery logger under a package-level static name.
 */
package com.eg.apm;

import com.eg.AgentLogger;
import org.slf4j.Logger;

public class APMDiscoveryLogger {

    public static Logger discoveryLogger = AgentLogger.discoveryLogger;
}
