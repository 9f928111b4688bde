/*
 * Loads sampling settings from the SAMPLING_SETTINGS section of an ini file in the agent config
 * folder under the install directory: queue size, worker count, include and exclude method
 * patterns, and an on/off switch. The settings live in one shared instance. The first call to
 * getBTMSamplingConfiguration builds that instance and reads the file. Each later call compares
 * the file's last-modified time with the one kept in a static field, and reads the file again only
 * when the two differ. Callers then read the values through the getters.
 */
package com.eg.jtm.sampling;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.AgentStartupLogger;
import com.eg.jtm.BTMConstants;

import java.io.File;

public class BTMSamplingConfiguration {
	private static final String SAMPLING_SETTINGS_SECTION = "SAMPLING_SETTINGS";
	private static final String SAMPLES_QUEUE_KEY = "QueueSize";
	private static final String SAMPLE_ANALYSING_WORKERS_KEY = "WorkerSize";
	private static final String INCLUDE_METHODS_KEY = "IncludeMethods";
	private static final String EXCLUDE_METHODS_KEY = "ExcludeMethods";
	private static final String SAMPLING_ENABLED_KEY = "SamplingEnabled";
    private static final int DEFAULT_SAMPLING_WORKERS = 1;
	private static final int DEFAULT_SAMPLING_QUEUE_SIZE = 1;
    
	private String iniFileName;
	/**
	 * -1 means no time has been recorded yet. The constructor reads the file without setting this
	 * field, so the second call to getBTMSamplingConfiguration records the time and reads the file
	 * once more.
	 */
	private static long lastModifiedTime = -1;
	
	private int workersSize;
	private int queueSize;
	private String[] includeMethods;
	private String[] excludeMethods;
	private boolean samplingEnabled;
	
	private static BTMSamplingConfiguration btmSamplingConfig = null;	
	private static final String logPrefix = " [" + BTMSamplingConfiguration.class.getName() + "] ";

	
	private BTMSamplingConfiguration(String iniFileName) {
		this.iniFileName = iniFileName;
		updateConfiguration();
	}

	/**
	 * The file name given on the first call is kept for good. Later calls ignore their argument
	 * and only trigger the modification check.
	 */
	public static BTMSamplingConfiguration getBTMSamplingConfiguration(String iniFileName) {
		if(btmSamplingConfig == null) {
			synchronized (BTMSamplingConfiguration.class) {
				if(btmSamplingConfig == null) {
					btmSamplingConfig = new BTMSamplingConfiguration(iniFileName);
				}
			}
		}else {
			btmSamplingConfig.updateConfiguration(true);
		}
		
		return btmSamplingConfig;
	}

    /**
     * Updates the sampling configuration locally after checking if ini file updated or not.
     * Updation happens only if the ini file is changed.
     */
	private void updateConfiguration(boolean checkOnly) {
		boolean iniUpdated = false;
		
		long currentModifiedTime = IniFile.getLastModified(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_CONFIG_FOLDER + File.separator + iniFileName);
        // Any change in the time counts as an update, whether earlier or later. For example,
        // stored 1000 and current 1200 reads the file again, while equal values skip the read.
        if(lastModifiedTime > -1){
            if(currentModifiedTime != lastModifiedTime){
                iniUpdated = true;
                lastModifiedTime = currentModifiedTime;
            }
        }else {
        	lastModifiedTime = currentModifiedTime;
        	iniUpdated = true;
        }
		AgentStartupLogger.logger.trace("{} {} iniUpdated :  {} , currentModifiedTime : {}, lastModifiedTime: {}",
				logPrefix, iniFileName, iniUpdated, currentModifiedTime, lastModifiedTime);

        if(iniUpdated) {
        	updateConfiguration();
        }
		
	}

    /**
     * Updates the data from ini file.
     */
    private void updateConfiguration() {
    
    	String filePath = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_CONFIG_FOLDER + File.separator+ iniFileName;
        //Read Sampling configuration from ini file.
        AgentStartupLogger.logger.trace("{} Reading Sampling configuration from {}", logPrefix, filePath);
        
    	IniFile iniFile = new IniFile(filePath);
    	
        // A missing or empty QueueSize leaves queueSize as it was, which is 0 on the first read.
        // Values of zero or below become 1, and text that is not an integer falls back to 1 with a
        // warning.
        String strQueueSize = iniFile.getValue(SAMPLING_SETTINGS_SECTION, SAMPLES_QUEUE_KEY);
        if(strQueueSize != null && strQueueSize.length()>0)
        {
        	try 
        	{
        		setQueueSize(Integer.parseInt(strQueueSize));
        		if(getQueueSize() <= 0 ) {
        			setQueueSize(DEFAULT_SAMPLING_QUEUE_SIZE);
        		}
    		}catch (Exception e) {
    			setQueueSize(DEFAULT_SAMPLING_QUEUE_SIZE);
    			AgentStartupLogger.logger.warn("{} Given Sampling queue size is invalid. So, using default queue size : {}", logPrefix, DEFAULT_SAMPLING_QUEUE_SIZE);
    		}
        }
        
        String strSampleWorkers = iniFile.getValue(SAMPLING_SETTINGS_SECTION, SAMPLE_ANALYSING_WORKERS_KEY);
        if(strSampleWorkers != null && strSampleWorkers.length()>0)
        {
        	try 
        	{
        		// Zero or below silently becomes 1, and 25 or more becomes 1 after an error log.
        		// So WorkerSize=30 yields 1 worker, while 24 is kept. A missing key keeps the
        		// previous count.
        		setWorkersSize(Integer.parseInt(strSampleWorkers));
        		if(getWorkersSize() <= 0 ) {
        			setWorkersSize(DEFAULT_SAMPLING_WORKERS);
        		}
        		else if(getWorkersSize() >= 25 ) 
        		{
        			AgentStartupLogger.logger.error(
        					"{} Given Sampling workers count[{}] is greater than 25, It will cause eG Agent to get CPU Spike. So, using default workers: {}.\n"
        					+" \t\t\t\t\t\t Please give worker count value in eg_tests.ini in manager config"
        					+ " under [SAMPLING_SETTING] section, SamplingWorkers=50 or \n  ",
                            logPrefix, getWorkersSize(), DEFAULT_SAMPLING_WORKERS);
        			setWorkersSize(DEFAULT_SAMPLING_WORKERS);
        		}
        	}catch (Exception e) {
        		setWorkersSize(DEFAULT_SAMPLING_WORKERS);
        		AgentStartupLogger.logger.warn("{} Given Sampling workers count is invalid. So, using default workers: {}", logPrefix, DEFAULT_SAMPLING_WORKERS);
    		}
        }
        
        
        // The value is split on commas without trimming, so "a.*, b.*" gives "a.*" and " b.*" with
        // a leading space. A missing key keeps the previous array, which is null on the first
        // read.
        String strIncludeMethods = iniFile.getValue(SAMPLING_SETTINGS_SECTION,
                                              INCLUDE_METHODS_KEY);
        if(strIncludeMethods != null && strIncludeMethods.length()>0)
        {
        	if(strIncludeMethods.contains(",")) {
        		setIncludeMethods(strIncludeMethods.split(","));
        	}
        	else {
        		setIncludeMethods(new String[] {strIncludeMethods});
        	}
        }
       
        // Parsed the same way as IncludeMethods, and a missing key likewise keeps the previous
        // array.
        String strExcludeMethods = iniFile.getValue(SAMPLING_SETTINGS_SECTION,
                                              EXCLUDE_METHODS_KEY);
        
        if(strExcludeMethods != null && strExcludeMethods.length()>0)
        {
        	if(strExcludeMethods.contains(",")) {
        		setExcludeMethods(strExcludeMethods.split(","));
        	}
        	else {
        		setExcludeMethods(new String[] {strExcludeMethods});
        	}
        }
       
        String samplingEnabledStr = iniFile.getValue(SAMPLING_SETTINGS_SECTION,SAMPLING_ENABLED_KEY);
                                              
        // Only "yes" or "true", in any case, turn sampling on. Any other text, or a missing key,
        // turns it off, unlike the other keys, which keep their old value when absent.
        if(samplingEnabledStr != null && samplingEnabledStr.length() > 0 ) {
            if(samplingEnabledStr.equalsIgnoreCase("yes")||samplingEnabledStr.equalsIgnoreCase("true")) {
            	samplingEnabled = true;
            }else {
    			samplingEnabled = false;
            }
        }else {
        	samplingEnabled = false;
        }
    }

	public int getWorkersSize() {
		return workersSize;
	}

	private void setWorkersSize(int workersSize) {
		this.workersSize = workersSize;
	}

	public int getQueueSize() {
		return queueSize;
	}

	private void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}

	public String[] getIncludeMethods() {
		return includeMethods;
	}

	private void setIncludeMethods(String[] includeMethods) {
		this.includeMethods = includeMethods;
	}

	public String[] getExcludeMethods() {
		return excludeMethods;
	}
	
	private void setExcludeMethods(String[] excludeMethods) {
		this.excludeMethods = excludeMethods;
	}

	public boolean isSamplingEnabled() {
		return samplingEnabled;
	}

}
