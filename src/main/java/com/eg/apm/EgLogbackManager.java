/*
 * Process-wide entry point that hands out slf4j loggers backed by EgLog. getLogger builds an EgLog
 * on the first request for a name and caches it in LOGGER_TABLE, and later requests reuse it.
 * updateConfig passes new properties to every cached EgLog so each can apply changes, and reset
 * clears the whole logback context. SYNC_TABLE holds one lock object per name for the creation
 * step.
 */
package com.eg.apm;

import ch.qos.logback.classic.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EgLogbackManager {
    private static final EgLogbackManager instance = new EgLogbackManager();
    private static final ConcurrentHashMap<String, EgLog> LOGGER_TABLE = new ConcurrentHashMap<String, EgLog>();
    private static final ConcurrentHashMap<String, Object> SYNC_TABLE = new ConcurrentHashMap<String, Object>();
    private boolean debugSysout = false;

    /**
     * Verbose console output is on when the launch command contains EgMainAgent; the flag is
     * passed to every EgLog created.
     */
    private EgLogbackManager(){
        String javaCommand = getJavaCommand();
        if (javaCommand != null && javaCommand.indexOf("EgMainAgent") > -1) {
            debugSysout = true;
        }
    }

    public static EgLogbackManager getInstance() {
        return instance;
    }

    public Logger getLogger(String loggerName) {
        //Check if the logger is present in the LOGGER_TABLE. If so return from this repository.
        if (LOGGER_TABLE.containsKey(loggerName)) {
            EgLog egLog = LOGGER_TABLE.get(loggerName);
            return egLog.getLogger();
        } else {
            Object egLogObj = null;

            if (SYNC_TABLE.containsKey(loggerName)) {
                egLogObj = SYNC_TABLE.get(loggerName);
            } else {
                egLogObj = new Object();
                SYNC_TABLE.put(loggerName, egLogObj);
            }

            // The lock is per name, so creating different loggers is not serialised; the EgLog is
            // put in the table before it is read back below.
            synchronized (egLogObj) {
                EgLog egLog = new EgLog(loggerName, debugSysout);
                LOGGER_TABLE.put(loggerName, egLog);
            }
            EgLog egLog = LOGGER_TABLE.get(loggerName);
            return egLog.getLogger();
        }
    }

    public void updateConfig(Properties properties) {
        Set<String> loggerNames = LOGGER_TABLE.keySet();
        for (String loggerName : loggerNames) {
            EgLog egLog = LOGGER_TABLE.get(loggerName);
            egLog.checkForUpdate(properties);
        }
    }

    public void reset() {

        try {
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            // Resetting the logback context stops and detaches all appenders, including those
            // EgLog attached.
            lc.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Returns null if the property is absent, or the empty string if reading it throws; the
     * constructor's check handles both.
     */
    private String getJavaCommand(){
        String s="";
        try {
            s=System.getProperty("sun.java.command");
        } catch (Throwable t) {
            // Never fail for logging, hence avoiding all exceptions.
        }
        return s;
    }

}
