package com.eg.apm;

import java.util.Date;
import java.util.Timer;

/**
 * <code>ComponentWatcherTracker</code> schedules the <code>ComponentWatcher</code>.
 * 
 */
public final class ComponentWatcherTracker 
{
	/**
	* period after which <code>ComponentWatcher</code> has to be started 
	*/
	static final long trackingPeriod = 30000L;
	 
	/**
	* java.util.Timer object which holds the periodic task (of type ComponentWatcher) it has to perform  
	*/	
	static final Timer componentWatcher = new Timer("APMComponentWatcher",true);

	/**
	* ComponentWatcher object which holds the periodic task (of type ComponentWatcher) it has to perform  
	*/		
	private static ComponentWatcher watcher = null;

	protected static String loggerDispStr = "[ComponentWatcherTracker]";
	private ComponentWatcherTracker(){}


	/** This method will schedule the tasks that the timer will be executing.
	*/
	private static final void scheduleTracking()
	{
		watcher = new ComponentWatcher();
		// The first run is after one full period, then every 30000 ms.
		componentWatcher.schedule(watcher, trackingPeriod, trackingPeriod);
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} BTM Component Watcher Tracking started..{} ",loggerDispStr, new Date());
	}
	/**
	 * This is a method which will return a boolean value indicating whether the variable <code>watcher</code> is pointing to null or it holds a reference to <code>ComponentWatcher</code> object. If the boolean value passed to the method is true, then the method <code>scheduleTracking</code> will be called if the current variable <code>watcher</code> is pointing to null.
	 * 
	 * @param start boolean value indicating whether the variable <code>watcher</code> variable should be created ( only if it is found to be pointing to null ), if it is pointing to null.
	 * 
	 * @return true if the variable <code>watcher</code> is pointing to null.
	 */
	public static boolean isWatcherNull(boolean start)
	{
		if (watcher == null)
		{
			if (start)
			{
				// Double-checked so that two threads racing here cannot schedule two watchers.
				synchronized (ComponentWatcherTracker.class)
				{
					if (watcher != null)
					{	
						return true;
					}
					scheduleTracking();
				}
				return false;
			}
			else
				return true;
		}
		else
			return false;			
	}
}
