/*
 * Decides whether a port answers within a time limit by polling a HelperThread's done and status
 * fields. It sleeps in growing steps of 5, 10, then 15 ms between polls. If the limit runs out
 * first, the helper is interrupted and false is returned.
 */
package com.eg.apm;

import com.eg.HelperThread;

public class ContainerzPortChecker {

	/**
	 * Example with a 250 ms limit: it sleeps 5 ms, then 10 ms, then 15 ms steps until 240 ms have
	 * elapsed. A final 10 ms step brings the total to 250, and the result is false unless done was
	 * seen first.
	 */
	public static boolean doesPortExist(String hostIP, int portToCheck, int maxTimeoutMillis) {

		boolean returnVal = true;
		boolean done = false;
		
		Thread helper = new HelperThread(hostIP, portToCheck, maxTimeoutMillis);
		
		long totalTimeElapsedMillis = 0;
		long sleepInterval = 5;
		
		while (!done) {

			suspendForPeriod(sleepInterval);
			
			if (((HelperThread)helper).done == true) {
				done = true;
				returnVal = ((HelperThread)helper).status;
				break;
			}
			
			totalTimeElapsedMillis += sleepInterval;
			// Elapsed time is the sum of the requested sleeps, not the measured wall-clock time.
			if (totalTimeElapsedMillis >= maxTimeoutMillis) {
				helper.interrupt();
				Thread.currentThread().yield();
				helper = null;
				returnVal = false;
				break;
			}
			long estimatedSleepInterval = sleepInterval * 2;
			
			// upper bound is 15 ms
            if (estimatedSleepInterval > 15)
                estimatedSleepInterval = 15;

            // never sleep past the timeout
            if ((maxTimeoutMillis - totalTimeElapsedMillis) < estimatedSleepInterval)
                estimatedSleepInterval = maxTimeoutMillis - totalTimeElapsedMillis;
            
            sleepInterval = estimatedSleepInterval;
           // no time left to wait
           if (sleepInterval > 0) {}
           else {
        	   // interrupt and break
        	   helper.interrupt();
               Thread.currentThread().yield();
               helper = null;
               returnVal = false;
               break;
               }
        }
		return returnVal;
	}
	
	/**
	 * An interrupted sleep is swallowed, and the polling loop simply continues.
	 */
	private static void suspendForPeriod(long interval) {
	      try { Thread.sleep(interval); } catch (Exception ex) {}
	}
	
	public static void main(String[] args) {
		boolean status = doesPortExist("localhost", 7077, 250);
		System.out.println(status);
	}
}
