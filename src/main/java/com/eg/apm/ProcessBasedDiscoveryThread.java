/*
 * Runs process discovery on one daemon background thread. After a configured startup delay, it
 * repeatedly calls ProcessBasedDiscoveryManager.startDiscovery and sleeps the configured
 * rediscover period between passes, until runThis is cleared. getInstance lazily creates and
 * starts the single thread, and the thread nulls the static reference when its loop ends, so a
 * later getInstance starts a new one.
 */
package com.eg.apm;

public class ProcessBasedDiscoveryThread extends Thread
{
	protected static String loggerDispStr = "[ProcessBasedDiscoveryThread]";
	private static ProcessBasedDiscoveryThread discoveryThread = null;
	/**
	 * Volatile so a false set through setRunThis from another thread is seen by the loop; it is
	 * read only between passes, so a stop waits for the current pass and sleep to finish.
	 */
	private volatile boolean runThis = true;
	private static final String threadName_prefix = "eG_ProcessBasedDiscoveryThread";
	private String threadName;
	
	private ProcessBasedDiscoveryThread()
	{
		try
		{
			threadName = threadName_prefix;
			this.setName(threadName);
			this.setDaemon(true);
			// The constructor starts the thread itself, so creating the instance through
			// getInstance is what launches discovery.
			this.start();// calling run
			APMDiscoveryLogger.discoveryLogger.info("{} {} - started..", loggerDispStr, threadName);
		}
		catch (Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred while starting the thread {}", loggerDispStr, e);
		}
	}

	@Override
	public void run()
	{
		ApmConfigManager configMgr = ApmConfigManager.getInstance();

		APMUtils.sleep(configMgr.getJavaProcessDiscoveryStartupDelay());

		while (runThis)
		{
			try
			{
				ProcessBasedDiscoveryManager processBasedDiscoveryManager = ProcessBasedDiscoveryManager.getInstance();
				processBasedDiscoveryManager.startDiscovery(true);

				APMUtils.sleep(configMgr.getJavaProcessDiscoveryRediscoverPeriod());
			}
			catch (Exception e)
			{
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred while doing process discovery {}", loggerDispStr, e);
			}
		}
		
		APMDiscoveryLogger.discoveryLogger.info("{} {} - Stopped..", loggerDispStr, threadName);
		// Clearing the singleton lets getInstance build a fresh thread after a stop.
		discoveryThread = null;
		runThis = false;
	}

	public static ProcessBasedDiscoveryThread getInstance()
	{
		// Double locking
		if (discoveryThread == null)
		{
			synchronized (ProcessBasedDiscoveryThread.class)
			{
				if (discoveryThread == null)
				{
					
					discoveryThread = new ProcessBasedDiscoveryThread();
				}
			}
		}
		return discoveryThread;
	}
	
	/**
	 * Returns the current thread, or null if none exists, without creating or starting one.
	 */
	public static ProcessBasedDiscoveryThread getInstance(boolean isExists) {
		return discoveryThread;
	}

	public void setRunThis(boolean runThis)
	{
		this.runThis = runThis;
	}
}
