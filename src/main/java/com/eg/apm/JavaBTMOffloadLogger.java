/*
 * Exposes AgentLogger's data-ingest logger as the shared BTM offload logger.
 */
package com.eg.apm;

import com.eg.AgentLogger;
import org.slf4j.Logger;

public class JavaBTMOffloadLogger 
{
	public static Logger btmOffLoadLogger = AgentLogger.dataIngestLogger;

}
