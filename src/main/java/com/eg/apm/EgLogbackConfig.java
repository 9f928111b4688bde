/*
 * Mutable settings holder that EgLog fills and reads: file name, level, rolled-file count, file
 * size limit in megabytes, async queue size, discard threshold, filter match string, layout and
 * text pattern. Fields without initialisers stay null or 0 until EgLog sets them, while the queue
 * starts at 500, the discard threshold at 0 and the layout at text. Only setLayout normalises its
 * input; other setters store values as given.
 */
package com.eg.apm;

import ch.qos.logback.classic.Level;

public class EgLogbackConfig {
    private String logFileName;
    private Level logLevel; //logback
    private int logFileMaxCount;
    private int logFileLimit; //limit the file size (custom unit is MB)
    private int asyncQueueSize = 500; //how many log items that can be handled asynchronously
    private int discardThresholdLimit = 0; //discarding threshold passed to the async appender
    private String matchString; //to match filter for log based on match string
    private String layout = "text"; // json or text
    private String patternString;

    /**
     * Name of the properties file that EgLogbackProperties looks for in the install lib folder.
     */
    public static final String LOGBACK_PROPERTIES = "eg_logback.properties";

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public Level getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogFileMaxCount() {
        return logFileMaxCount;
    }

    public void setLogFileMaxCount(int logFileMaxCount) {
        this.logFileMaxCount = logFileMaxCount;
    }

    public int getLogFileLimit() {
        return logFileLimit;
    }

    public void setLogFileLimit(int logFileLimit) {
        this.logFileLimit = logFileLimit;
    }

    public int getAsyncQueueSize() {
        return asyncQueueSize;
    }

    public void setAsyncQueueSize(int asyncQueueSize) {
        this.asyncQueueSize = asyncQueueSize;
    }

    public int getDiscardThresholdLimit() {
        return discardThresholdLimit;
    }

    public void setDiscardThresholdLimit(int discardThresholdLimit) {
        this.discardThresholdLimit = discardThresholdLimit;
    }

    public String getMatchString() {
        return matchString;
    }

    public void setMatchString(String matchString) {
        this.matchString = matchString;
    }

    /**
     * Trims and lowercases, so " JSON " becomes json, and null becomes text; other values are
     * kept, and EgLog treats anything but json as text.
     */
    public void setLayout(String layout) {
        if (layout != null) {
            this.layout = layout.trim().toLowerCase();
        } else {
            this.layout = "text";
        }
    }

    public String getLayout() {
        return this.layout;
    }

    public void setPatternString(String patternString) {
        this.patternString = patternString;
    }

    public String getPatternString() {
        return this.patternString;
    }
}
