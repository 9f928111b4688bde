/*
 * Decides from ApmConfigManager flags whether the Java process discovery thread should run.
 * Discovery needs agent discovery, process-based discovery and Java process discovery all enabled.
 * startApmAppDiscoveryThreads either starts the thread or logs which flag blocked it.
 * trackApmAppDiscoveryThreads also starts the thread when allowed; when discovery is not allowed,
 * it stops any running thread and clears the discovery manager's in-memory data, logging a reason
 * built from the flag values.
 */
package com.eg.apm;

public class ProcessBasedDiscoveryThreadsController
{
	private static final String loggerDispStr = "[ProcessBasedDiscoveryThreadsController]";
	/**
	 * Created eagerly at class load, so getInstance needs no locking.
	 */
	private static final ProcessBasedDiscoveryThreadsController INSTANCE = new ProcessBasedDiscoveryThreadsController();
	
	private ProcessBasedDiscoveryThreadsController()
	{
		
	}
	
	public static ProcessBasedDiscoveryThreadsController getInstance()
	{
		return INSTANCE;
	}
	
	public void startApmAppDiscoveryThreads()
	{
		ApmConfigManager configMgr = ApmConfigManager.getInstance();
		
		try
		{
			// The Java-specific flag is tested separately so each log message names the flags that
			// actually blocked discovery.
			if (configMgr.isAgentDiscoveryEnabled() && configMgr.isEgProcessBasedDiscoveryEnabled())
			{
				if (configMgr.isJavaProcessDiscoveryEnabled())
				{
					// Creates and starts the thread only if none exists yet, so repeated calls do
					// not start a second thread.
					ProcessBasedDiscoveryThread.getInstance();
				}
				else
				{
					APMDiscoveryLogger.discoveryLogger.info("{} Skipping java process based discovery due to -"
										+ " isJavaProcessDiscoveryEnabled : {} ",
										loggerDispStr, ApmConfigManager.getInstance().isJavaProcessDiscoveryEnabled());
				}
			}
			else
			{
				APMDiscoveryLogger.discoveryLogger.info("{} Skipping process based discovery due to -" 
						+" isAgentDiscoveryEnabled : {}, isEgProcessBasedDiscoveryEnabled : {} ",
						loggerDispStr, ApmConfigManager.getInstance().isAgentDiscoveryEnabled(), ApmConfigManager.getInstance().isEgProcessBasedDiscoveryEnabled());
			}
		}
		catch (Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to initiate apm app discovery threads ", loggerDispStr, e);
		}
	}
	
	public void trackApmAppDiscoveryThreads()
	{
		ApmConfigManager configMgr = ApmConfigManager.getInstance();
		
		try
		{
			if (configMgr.isAgentDiscoveryEnabled() && configMgr.isEgProcessBasedDiscoveryEnabled())
			{
				if (configMgr.isJavaProcessDiscoveryEnabled())
				{
					// The same call restarts discovery on a later tracking pass once the flags are
					// enabled again after a stop.
					ProcessBasedDiscoveryThread.getInstance();
				}
				else
				{
					clearJavaProcessDiscoveryResources(getJavaProcessDiscoveryStatus());
				}
			}
			else
			{
				// The reason reads, for example, "[isAgentDiscoveryEnabled:
				// false]&[isEgProcessBasedDiscoveryEnabled: true]".
				clearJavaProcessDiscoveryResources(getAgentDiscoveryStatus() + "&" + getEgProcessBasedDiscoveryStatus());
			}
		}
		catch (Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to track apm discovery threads ", loggerDispStr, e);
		}
	}
	
	/**
	 * Runs on every tracking call made while discovery is disabled, not only the first one.
	 */
	private void clearJavaProcessDiscoveryResources(String msg)
	{
        killJavaProcessDiscoveryThread(msg);
        clearApmAppDiscoveryIni();
        clearOnMemoryRepositories();
	}
	
	private void clearOnMemoryRepositories()
	{
		ProcessBasedDiscoveryManager.getInstance().clearData(true);
	}
	
	private void clearApmAppDiscoveryIni()
	{
	}

	private void killJavaProcessDiscoveryThread(String msg)
	{
		try
		{
			// Uses the non-creating lookup so that stopping never starts a thread.
			ProcessBasedDiscoveryThread discoveryThread = ProcessBasedDiscoveryThread.getInstance(true);
	        if (discoveryThread != null)
	        {
	        	String threadName = discoveryThread.getName();
	        	// Only requests a stop. The thread leaves its loop after the current pass and
	        	// sleep, then nulls the singleton itself.
	        	discoveryThread.setRunThis(false);
	        	APMDiscoveryLogger.discoveryLogger.warn("{} Terminated JavaProcessDiscoveryThread - [{}], Reason: {} ", loggerDispStr, threadName, msg);
	        }
		}
		catch (Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to interrupt JavaProcessDiscoveryThread ", loggerDispStr, e);
		}
	}
	
	private String getJavaProcessDiscoveryStatus()
	{
        return "[isJavaProcessDiscoveryEnabled: " + ApmConfigManager.getInstance().isJavaProcessDiscoveryEnabled() + "]";
	}
	
	private String getAgentDiscoveryStatus()
	{
        return "[isAgentDiscoveryEnabled: " + ApmConfigManager.getInstance().isAgentDiscoveryEnabled() + "]";
	}
	
	private String getEgProcessBasedDiscoveryStatus()
	{
		return "[isEgProcessBasedDiscoveryEnabled: " + ApmConfigManager.getInstance().isEgProcessBasedDiscoveryEnabled() + "]";
	}
}
