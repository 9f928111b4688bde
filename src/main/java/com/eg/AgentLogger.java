/*
 * Provides six shared loggers, each fetched by name from EgLogbackManager once when the class is
 * first initialized.
 */
package com.eg;

import com.eg.apm.EgLogbackManager;
import org.slf4j.Logger;

public class AgentLogger {
	
	public static Logger bgTaskLogger = EgLogbackManager.getInstance().getLogger("BACKGROUND_TASK_LOGGER");
	public static Logger testLogger = EgLogbackManager.getInstance().getLogger("TEST_LOGGER");
	public static Logger ddLogger = EgLogbackManager.getInstance().getLogger("DD_LOGGER");
	public static Logger discoveryLogger = EgLogbackManager.getInstance().getLogger("DISCOVERY_LOGGER");
	public static Logger dataIngestLogger = EgLogbackManager.getInstance().getLogger("DATA_INGEST_LOGGER");
	public static Logger eventLogger = EgLogbackManager.getInstance().getLogger("EVENT_LOGGER");
	
	
	
	/**
	 * The loggers are static, so they are usable without constructing this class; the constructor
	 * only prints a notice.
	 */
	public AgentLogger() {
		System.out.println("Initializing Generic LOGGER(s) for eG Agent !!!");
	}
}
