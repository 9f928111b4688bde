/*
 * Watches the logback properties file from one daemon thread and passes its contents to the
 * logback manager whenever the file's modification time changes. getInstance builds the single
 * watcher, and its constructor starts the thread itself, so the first call begins polling. run
 * resolves the path once, then checks the file every minute; the first timestamp it sees is stored
 * as the baseline without a reload.
 */
package com.eg.apm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class EgLogbackWatcher extends Thread {
	
	private static EgLogbackWatcher instance = null;
	/**
	 * -1 means no timestamp has been recorded yet, so the first check of an existing file only
	 * stores the baseline.
	 */
	private long lastModLogProps = -1;
	/**
	 * One minute in milliseconds: 1*60*1000 = 60000.
	 */
	private static final long sleepPeriod = 1*60*1000;
	private File logPropsFile = null;
	
	private EgLogbackWatcher (){
		setDaemon(true);
		setName("EgLogbackWatcher");
		// The thread starts as soon as the singleton is built, so callers never start it
		// separately.
		start();
		System.out.println("EgLogbackWatcher Started !!!");
	}
	
	public static synchronized EgLogbackWatcher getInstance() {
		if(instance == null) {
			synchronized (EgLogbackWatcher.class) {
				if(instance == null) {
					instance = new EgLogbackWatcher();
				}
			}
		}
		return instance;
	}
	
	public void run() {
		String eglogbackFileName = EgLogbackProperties.getLogbackPropertiesPath();
		if(eglogbackFileName == null) {
			System.out.println("[EgLogbackWatcher] - Unable to find the file :eg_logback.properties");
			return;
		}
		
		while(true) {
			try {
				logPropsFile = new File(eglogbackFileName);
				if(logPropsFile.exists()) {
					long latestModify = logPropsFile.lastModified();
					// A missing file leaves the baseline as it is, so a file that comes back with
					// a new time triggers a reload.
					if(lastModLogProps < 0 ) {
						lastModLogProps = latestModify;
					}else if(latestModify != lastModLogProps) {
						System.out.println("[EgLogbackWatcher] - eg_logback.properties file is modified");
						Properties newProps = new Properties();
						try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(logPropsFile))) {
							newProps.load(in);
						}
						
						EgLogbackManager logbackManager = EgLogbackManager.getInstance();
						logbackManager.updateConfig(newProps);
						// Stored only after the load and the update both succeed; if either
						// throws, the old timestamp stays and the next pass tries again.
						lastModLogProps = latestModify;
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			sleepForSomeTime(sleepPeriod);
		}
	}
	
	private void sleepForSomeTime(long sleeptime) {
		try {
			Thread.sleep(sleeptime);
		}catch(Exception e) {
			// Interruption is ignored; the watch loop continues
		}
	}
}
