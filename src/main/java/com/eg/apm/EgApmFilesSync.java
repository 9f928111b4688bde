/*
 * Gives each INI file path one shared IniFile owned by one thread at a time, tracked in four
 * static maps keyed by path: the instance, its creation time in milliseconds, the owning thread
 * and a reentrant use count, with times and counts stored as strings. getInstance hands the owner
 * back its own instance and bumps the count, makes other threads poll every 75 ms, and lets a
 * waiter build a fresh instance once the entry is older than 120 ms. releaseInstance, by path or
 * by instance, lowers the count and drops all four entries when it reaches zero.
 */
package com.eg.apm;

import com.eg.IniFile;

import java.util.Enumeration;

public class EgApmFilesSync {
	/**
	 * Path to the IniFile currently handed out; written together with the other three maps under
	 * the sync lock.
	 */
	private static java.util.concurrent.ConcurrentHashMap aliveFileInstances  = new java.util.concurrent.ConcurrentHashMap();
	/**
	 * Path to the owner's acquire time as a decimal string of System.currentTimeMillis(); a
	 * present key means the path is held.
	 */
	private static java.util.concurrent.ConcurrentHashMap aliveFileTime 	  = new java.util.concurrent.ConcurrentHashMap();
	private static java.util.concurrent.ConcurrentHashMap aliveThreads  	  = new java.util.concurrent.ConcurrentHashMap();
	/**
	 * Path to the number of nested getInstance calls by the owning thread, as a string such as
	 * "2".
	 */
	private static java.util.concurrent.ConcurrentHashMap aliveInstanceCount  = new java.util.concurrent.ConcurrentHashMap();
	/**
	 * Built with new String so the lock is an object of its own, not the shared interned "sync"
	 * literal.
	 */
	private static String sync = new String("sync");
	/**
	 * Milliseconds after which a held entry may be taken over by another thread.
	 */
	private static long timeOutPeriod = 120L;
	private static long threadSleepPeriod = 75L;

	public EgApmFilesSync() {}
	
	public static IniFile getInstance(String filePath) {
		return getInstance(filePath, true);
	}
	public static IniFile getInstance(String filePath, boolean init) {
		IniFile egFsFileObj = null;
		boolean checkLastTime = false;
		Thread currentThread = Thread.currentThread();
		// Retries until this thread either reuses its own entry or installs a new one; no path
		// leaves without an instance.
		while( true ) {
			String filetime = (String) aliveFileTime.get(filePath);
			if( checkLastTime == true || filetime != null ) {
				checkLastTime = false;
				Thread onThread = (Thread)aliveThreads.get(filePath); 
				// Reentrant case: the owner gets the same object back and the count goes from,
				// say, "1" to "2", so it must release twice.
				if( onThread != null && onThread == currentThread ) {
					egFsFileObj = (IniFile) aliveFileInstances.get(filePath);
					int aliveInsCount = Integer.parseInt((String) aliveInstanceCount.get(filePath));
					aliveInsCount++;
					aliveInstanceCount.put(filePath, aliveInsCount+"");
					break;
				} else if( filetime != null ) {
					long invalidCreatedTime = Long.parseLong(filetime);
					// Example: acquired at 1000 and checked at 1050, 1050 is not above 1120, so
					// the thread sleeps 75 ms; at about 1125 it takes over with a new IniFile and
					// a count of 1.
					if( System.currentTimeMillis() > (invalidCreatedTime + timeOutPeriod) ) {
						synchronized(sync) {
							// Read again under the lock because a release or another waiter may
							// have changed the entry since the unlocked check.
							filetime = (String) aliveFileTime.get(filePath);
							if( filetime == null ) {
								aliveFileTime.put(filePath, System.currentTimeMillis()+"");
								egFsFileObj = new IniFile(filePath, init);
								aliveFileInstances.put(filePath, egFsFileObj);
								aliveThreads.put(filePath, currentThread);
								aliveInstanceCount.put(filePath, "1");
								break;
							} else {
								invalidCreatedTime = Long.parseLong(filetime);
								if( System.currentTimeMillis() > (invalidCreatedTime + timeOutPeriod) ) {
									aliveFileTime.put(filePath, System.currentTimeMillis()+"");
									egFsFileObj = new IniFile(filePath, init);
									aliveFileInstances.put(filePath, egFsFileObj);
									aliveThreads.put(filePath, currentThread);
									aliveInstanceCount.put(filePath, "1");
									break;
								}
							}
						}
					}
					try { Thread.sleep(threadSleepPeriod); } catch(Exception e) { }
					checkLastTime = false;
					onThread = null;
					continue;
				}
			}
			synchronized(sync) {
				if( !aliveFileTime.containsKey(filePath) ) {
					aliveFileTime.put(filePath, System.currentTimeMillis()+"");
					egFsFileObj = new IniFile(filePath, init);
					aliveFileInstances.put(filePath, egFsFileObj);
					aliveThreads.put(filePath, currentThread);
					aliveInstanceCount.put(filePath, "1");
				} else {
					// Another thread installed an entry between the first read and this lock, so
					// the next pass goes through the owner and timeout checks.
					checkLastTime = true;
					continue;
				}
			}
			break;
		}
		return egFsFileObj;
	}
	
	public static void releaseInstance(String filePath) {
		synchronized(sync) {
			int aliveInsCount = 0;
			String aliveInscStr = (String) aliveInstanceCount.get(filePath);
			if( aliveInscStr != null ) {
				aliveInsCount = Integer.parseInt(aliveInscStr);
				aliveInsCount--;
				aliveInstanceCount.put(filePath, aliveInsCount+"");
			}
			// A path with no recorded count leaves the count at 0, so its entries are removed all
			// the same.
			if( aliveInsCount == 0 ) {
				aliveFileTime.remove(filePath);				
				aliveFileInstances.remove(filePath);
				aliveInstanceCount.remove(filePath);
				aliveThreads.remove(filePath);
			}
		}
	}
	public static void releaseInstance(IniFile fsFile) {
		synchronized(sync) {
			int aliveInsCount = 0;
			String key = "";
			// Finds the path by object identity; if the object is held under no path, nothing
			// changes.
			Enumeration keys = aliveFileInstances.keys();
			while( keys.hasMoreElements() ) {
				key = (String) keys.nextElement();
				if( (IniFile) aliveFileInstances.get(key) != fsFile ) { continue; }
				String aliveInscStr = (String) aliveInstanceCount.get(key);
				boolean isValid = false;
				if( aliveInscStr != null ) {
					aliveInsCount = Integer.parseInt(aliveInscStr);
					aliveInsCount--;
					aliveInstanceCount.put(key, aliveInsCount+"");
					isValid = true;
				}
				if( aliveInsCount == 0 ) {
					IniFile temp = (IniFile) aliveFileInstances.get(key);
					if( temp != null && fsFile != null && temp == fsFile ) {				
						aliveFileTime.remove(key);				
						aliveFileInstances.remove(key);
						aliveThreads.remove(key);
						aliveInstanceCount.remove(key);
						break;
					}
				}
				// Stops after the first path whose count was lowered, even while that count is
				// still above zero.
				if( isValid == true ) { break; }
			}
		}
	}
	
	public static void main(String[] args) {}
	
}
