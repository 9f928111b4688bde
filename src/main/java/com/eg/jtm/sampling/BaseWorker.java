/*
 * Shared base for runnable workers: a volatile run flag that another thread clears through
 * setRunThis, seen by the worker thread without locking, and a sleep that ignores interruption and
 * any other exception.
 */
package com.eg.jtm.sampling;

public abstract class BaseWorker implements Runnable {
		
		protected volatile boolean runThis = true;	
	
		public String loggerDispStr = null;

		public void sleep(long duration) {
			 try { 
                 Thread.sleep(duration);
             } catch (Exception e) {
                /* This is just for sleep so ignore */
             }
		}
		protected void setRunThis(boolean runThis) {
			this.runThis = runThis;
		}

}
