/*
 * Builds and keeps one logback file logger per logger name, configured from the shared properties
 * file. The constructor derives a key prefix from the name and reads the properties through
 * EgLogbackProperties. It then fills an EgLogbackConfig and calls start(), which stops any
 * previous appenders before init() wires up several parts on the named logback logger: a
 * size-rolled file appender, an optional message filter, and an async wrapper. checkForUpdate
 * later compares fresh properties with the settings. A level change is applied in place, while any
 * file, filter, layout or pattern change clears initialized and rebuilds the appenders.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.contrib.jackson.JacksonJsonFormatter;
import ch.qos.logback.contrib.json.classic.JsonLayout;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

public class EgLog {
    private Logger logger;
    private String loggerName;
    /**
     * Set only after init finishes wiring, and volatile so the unlocked first check in
     * initEGLogger sees a finished build; checkForUpdate clears it to force a rebuild.
     */
    private volatile boolean initialized = false;
    /**
     * Key prefix for this logger's properties, such as agent.apm for the name APM_LOGGER; it stays
     * null when the name is null.
     */
    private String prefix;
    private boolean debugSysout = false;
    /**
     * Raw property values captured by isLoggerExistsOnFile, indexed like LOGGER_SUFFIX, with null
     * for absent keys. checkForUpdate compares the max-files, size and file-name properties
     * against these, so they hold what was read at first load.
     */
    private final String[] configArray = new String[8];
    /**
     * Suffixes appended to prefix; their positions are the indexes used by configArray and by
     * every LOGGER_SUFFIX[n] lookup below.
     */
    private static final String[] LOGGER_SUFFIX = {".logger.name", ".logger.level", ".logger.max.files", ".logger.file.size", ".logger.file.name",
            ".logger.filter.match", ".logger.layout", ".logger.pattern"};
    private EgLogbackConfig loggerConfig;
    private AsyncAppender asyncAppender;
    private EgLogFilter logFilter;
    private static final String _LOGGER = "_LOGGER";
    private static final String NONE = "none";
    /**
     * Pattern used when no pattern property is set; its class, method and line parts need caller
     * data, which the async appender is told to keep.
     */
    private static final String DEFAULT_PATTERN = "%date %-5level %class{15} %method %line %msg%n %ex{10} %rEx{5}";
    /**
     * Timestamp format for the JSON layout; the quoted Z is a literal character, not a zone
     * conversion.
     */
    private static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Lowercase level names accepted in the properties; callers lowercase the configured value
     * first, and any name outside this table yields null.
     */
    private static HashMap<String, Level> MAPPING = new HashMap<String, Level>();

    static {
        MAPPING.put("all", Level.ALL);
        MAPPING.put("off", Level.OFF);
        MAPPING.put("info", Level.INFO);
        MAPPING.put("warn", Level.WARN);
        MAPPING.put("debug", Level.DEBUG);
        MAPPING.put("trace", Level.TRACE);
        MAPPING.put("error", Level.ERROR);
    }

    public EgLog(String loggerName, boolean debugSysout) {
        this.loggerName = loggerName;
        this.logger = LoggerFactory.getLogger(this.loggerName);
        loggerConfig = new EgLogbackConfig();
        this.debugSysout = debugSysout;
        if (loggerName != null) {
            // APM_LOGGER gives agent.apm. A name that lacks _LOGGER or starts with it (indexOf not
            // above 0) keeps the whole name lowercased, so MyLog gives agent.mylog.
            int indexOf = loggerName.indexOf(_LOGGER);
            if (indexOf > 0) {
                this.prefix = "agent." + loggerName.substring(0, indexOf).toLowerCase();
            } else {
                this.prefix = "agent." + loggerName.toLowerCase();
            }
            // Initialise the loggerConfig.
            initLogger();
        }
    }

    private void initLogger() {
        // May be null when the properties file could not be located or read; isLoggerExistsOnFile
        // then throws and initLogProperties falls back to defaults in its catch.
        Properties properties = EgLogbackProperties.getInstance().getProperties();
        if (debugSysout) {
            System.out.println("loggerName :" + loggerName + " & Properties :" + properties);
        }
        initLogProperties(properties);
    }

    public Logger getLogger() {
        return logger;
    }

    /*
     * Re-reads this logger's settings from the given properties and
     * re-initialises the appenders if anything changed.
     */
    public void checkForUpdate(Properties properties) {
        String value;

        // The level is compared with its first-load string and applied straight to the logback
        // logger, without rebuilding appenders.
        value = properties.getProperty(prefix + LOGGER_SUFFIX[1]);
        // Check for the log level first.
        if (value != null) {
            // Check for the log level update.
            checkLogLevelForUpdate(value);
        }
        // in case of any other modification, have to re init the logbackEngine.
        boolean invokeInit = false;

        // Now collect all the details of this logger from the propertiesFile.
        value = properties.getProperty(prefix + LOGGER_SUFFIX[2]);
        // Each setting starts from the current config and is replaced only when its property
        // differs from the first-load value; an unparsable replacement becomes 3 through
        // getFileCount.
        int max_files = loggerConfig.getLogFileMaxCount();
        if (value != null) {
            if (!value.equals(configArray[2])) {
                invokeInit = true;
                max_files = getFileCount(value);
            }
        }
        value = properties.getProperty(prefix + LOGGER_SUFFIX[3]);
        int file_size = loggerConfig.getLogFileLimit();
        if (value != null) {
            if (!value.equals(configArray[3])) {
                invokeInit = true;
                file_size = getFileSize(value);
            }
        }

        // A blank file name is ignored and the current name kept; a new name is stored trimmed.
        value = properties.getProperty(prefix + LOGGER_SUFFIX[4]);
        String logFileName = loggerConfig.getLogFileName();
        if (value != null) {
            if (!value.equals(configArray[4])) {
                if (value.trim().length() > 0) {
                    invokeInit = true;
                    logFileName = value.trim();
                }
            }
        }
        // Unlike the settings above, the filter is compared with the current config. A missing or
        // empty property means no filter, so a config still holding a match string switches to
        // none and triggers a rebuild.
        value = properties.getProperty(prefix + LOGGER_SUFFIX[5]);
        String matchString = loggerConfig.getMatchString();
        if (value != null && value.length() > 0) {
            if (!value.equals(matchString)) {
                invokeInit = true;
                matchString = value;
            }
        } else {
            if (matchString == null || !matchString.equalsIgnoreCase(NONE)) {
                invokeInit = true;
                matchString = NONE;
            }
        }

        // Layout and pattern also compare with the current config; an absent or empty property
        // keeps the current value rather than resetting it.
        String logLayout = properties.getProperty(prefix + LOGGER_SUFFIX[6]);
        String layout = loggerConfig.getLayout();

        if (logLayout != null && logLayout.length() > 0) {
            if (!logLayout.equals(layout)) {
                invokeInit = true;
                layout = logLayout;
            }
        }


        String logPatternString = properties.getProperty(prefix + LOGGER_SUFFIX[7]);
        String patternString = loggerConfig.getPatternString();
        if (logPatternString != null && logPatternString.length() > 0) {
            if (!logPatternString.equals(patternString)) {
                invokeInit = true;
                patternString = logPatternString.trim();
            }
        }

        // Clearing initialized lets the guarded check in initEGLogger run init again; start()
        // first stops the previous async appender and filter.
        if (invokeInit) {
            System.out.println("Found changes on the logger configuration file for the logger -" + loggerName);
            initialized = false;
            initLogProperties(max_files, file_size, logFileName, matchString, patternString,layout);
        }
    }

    /*
     * This method will check for the log level present in the configuration file,
     * and compare with the existing log level.. This check should be the first
     * change done from the configuration file..
     */
    private void checkLogLevelForUpdate(String value) {
        // Check the log level first.
        if (!value.equals(configArray[1])) {
            // update the existing logback Log level accordingly.
            Level level = MAPPING.get(value.toLowerCase());
            // An unrecognised name such as verbose sets WARN rather than leaving the level
            // unchanged.
            if (level != null) {
                updateNewLogbackLevel(level);
            } else {
                updateNewLogbackLevel(Level.WARN);
            }
        }
    }

    /**
     * The logger counts as configured only when its name property equals the logger name exactly,
     * case included; on a match every suffix's raw value is recorded in configArray.
     */
    private boolean isLoggerExistsOnFile(Properties properties) {
        // Check for the presence of the Logger Name on the Properties file.
        String value = properties.getProperty(prefix + LOGGER_SUFFIX[0]);
        if (value != null) {
            if (value.equals(loggerName)) {
                // this is the match.
                configArray[0] = value;
                // collect other properties.
                for (int ret = 0; ret < LOGGER_SUFFIX.length; ret++) {
                    value = properties.getProperty(prefix + LOGGER_SUFFIX[ret]);
                    configArray[ret] = value;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the changed settings collected by checkForUpdate and rebuilds; the level is left as
     * updateNewLogbackLevel set it.
     */
    private void initLogProperties(int max_files, int file_size, String logFileName, String matchString, String patternString, String layout) {
        loggerConfig.setLogFileName(logFileName);
        loggerConfig.setLogFileMaxCount(max_files);
        loggerConfig.setLogFileLimit(file_size);
        loggerConfig.setMatchString(matchString);
        loggerConfig.setPatternString(patternString);
        loggerConfig.setLayout(layout);
        start();
    }

    /**
     * Fills the config on first load, then always calls start(). A missing level property makes
     * toLowerCase throw, and null properties fail in isLoggerExistsOnFile; both reach the catch,
     * which applies setDefaultLogging, as does a name property that does not match.
     */
    private void initLogProperties(Properties properties) {
        try {
            // Try to read the properties for this particular logger.
            boolean loggerExistOnFile = isLoggerExistsOnFile(properties);
            if (loggerExistOnFile) {
                String logLevel = properties.getProperty(prefix + LOGGER_SUFFIX[1]);
                String maxFiles = properties.getProperty(prefix + LOGGER_SUFFIX[2]);
                String fileSize = properties.getProperty(prefix + LOGGER_SUFFIX[3]);
                String logFileName = properties.getProperty(prefix + LOGGER_SUFFIX[4]);
                String filterMatch = properties.getProperty(prefix + LOGGER_SUFFIX[5]);
                String logLayout = properties.getProperty(prefix + LOGGER_SUFFIX[6]);
                String logPatternString = properties.getProperty(prefix + LOGGER_SUFFIX[7]);

                // Map the String logLevel to logback.
                Level level = MAPPING.get(logLevel.toLowerCase());
                loggerConfig.setLogLevel(level);
                if (logFileName != null && logFileName.trim().length() > 0) {
                    loggerConfig.setLogFileName(logFileName);
                } else {
                    // Default name is the prefix plus .log, for example agent.apm.log.
                    loggerConfig.setLogFileName(prefix + ".log");
                }
                int count = getFileCount(maxFiles);
                loggerConfig.setLogFileMaxCount(count);

                int limit = getFileSize(fileSize);
                loggerConfig.setLogFileLimit(limit);

                if (filterMatch != null && filterMatch.length() > 0) {
                    loggerConfig.setMatchString(filterMatch);
                } else {
                    loggerConfig.setMatchString(NONE);
                }

                if (logPatternString != null && logPatternString.length() > 0) {
                    loggerConfig.setPatternString(logPatternString);
                } else {
                    loggerConfig.setPatternString(DEFAULT_PATTERN);
                }

                // Any layout other than json, ignoring case and surrounding spaces, becomes text.
                if (logLayout != null && logLayout.length() > 0) {
                    String trim = logLayout.trim().toLowerCase();
                    if (trim.equals("json")) {
                        loggerConfig.setLayout("json");
                    } else {
                        loggerConfig.setLayout("text");
                    }
                } else {
                    loggerConfig.setLayout("text");
                }

            } else {
                System.out.println("[EgLog:initLogProperties] - Logger -" + loggerName + "- proceeds with default logging properties ");
                setDefaultLogging();
            }
        } catch (Exception ex) {
            System.out.println("[EgLog:initLogProperties] - Logger -" + loggerName + "- proceeds with default logging properties ");
            ex.printStackTrace();
            setDefaultLogging();
        }
        // Runs on every path, including after the catch, so appenders are built whenever the
        // install folder is known.
        start();
    }

    /**
     * Fallback settings: WARN, 3 MB files, three rolled files, prefix.log, no filter, default
     * pattern, text layout. It only updates the config; start() must still be called to apply
     * them.
     */
    public void setDefaultLogging() {
        loggerConfig.setLogLevel(Level.WARN);
        loggerConfig.setLogFileLimit(3);
        loggerConfig.setLogFileMaxCount(3);
        loggerConfig.setLogFileName(prefix + ".log");
        loggerConfig.setMatchString(NONE);
        loggerConfig.setPatternString(DEFAULT_PATTERN);
        loggerConfig.setLayout("text");
    }

    /**
     * Double-checked: the unlocked read skips the lock once built, and the second read inside the
     * lock stops a thread that waited from building again. The lock object is the logger name
     * string itself.
     */
    private void initEGLogger() {

        if (!initialized) {
            synchronized (loggerName) {
                if (!initialized) {
                    init();
                }
            }
        }
    }

    /**
     * Builds the appender chain under <install>/agent/logs. When the install folder is null or
     * blank nothing is built and initialized stays false, so the next start() tries again.
     */
    private void init() {
        String EG_HOME_FOLDER = EgInstallInfo.getInstallDir();
        if (debugSysout) {
            System.out.println("[EgLog] - eG Home Folder :" + EG_HOME_FOLDER + " this.loggerName :" + loggerName);
        }
        if (EG_HOME_FOLDER != null && !EG_HOME_FOLDER.trim().isEmpty()) {
            String LOG_FOLDER_NAME = EG_HOME_FOLDER + File.separator + "agent" + File.separator + "logs";
            // For agent.apm.log the live file is <install>/agent/logs/agent.apm.log, and rolled
            // copies are agent.apm.log-1.log up to agent.apm.log-N.log, N being the max file
            // count.
            String LOG_FILENAME = LOG_FOLDER_NAME + File.separator + loggerConfig.getLogFileName();

            final String ASYNC_APPENDER_NAME = prefix;
            final String PREFIX = prefix;

            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            // RollingFileAppender
            RollingFileAppender rfAppender = new RollingFileAppender();
            rfAppender.setContext(lc);
            rfAppender.setFile(LOG_FILENAME);
            rfAppender.setName(PREFIX);
            // Check for the presence of filterString.
            final String matchString = loggerConfig.getMatchString();
            // The filter is attached only for a real match string; with none, every event reaches
            // the file. It is kept in logFilter so stop() can stop it on a rebuild.
            if (matchString != null && !matchString.equalsIgnoreCase(NONE)) {
                logFilter = new EgLogFilter(matchString, loggerName);
                rfAppender.addFilter(logFilter);
                logFilter.start();
            }


            FixedWindowRollingPolicy fixedWindowRollingPolicy = new FixedWindowRollingPolicy();
            fixedWindowRollingPolicy.setContext(lc);
            fixedWindowRollingPolicy.setFileNamePattern(LOG_FOLDER_NAME + File.separator + loggerConfig.getLogFileName() + "-%i.log");
            fixedWindowRollingPolicy.setMinIndex(1);
            // Rolling shifts files through indexes 1 to the max count, so at most that many rolled
            // files exist beside the live one.
            fixedWindowRollingPolicy.setMaxIndex(loggerConfig.getLogFileMaxCount());
            fixedWindowRollingPolicy.setParent(rfAppender);

            fixedWindowRollingPolicy.start();
            SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();
            // The limit is read as megabytes, so 3 becomes the size string 3MB.
            triggeringPolicy.setMaxFileSize(FileSize.valueOf(loggerConfig.getLogFileLimit() + "MB"));
            triggeringPolicy.start();

            // Only the lowercase json stored by setLayout selects the pretty-printed JSON layout;
            // every other value uses the pattern encoder.
            if (loggerConfig.getLayout().equals("json")){
                JacksonJsonFormatter jsonFormatter = new JacksonJsonFormatter();
                jsonFormatter.setPrettyPrint(true);

               JsonLayout jsonLayout = new JsonLayout();
                jsonLayout.setContext(lc);
                jsonLayout.setJsonFormatter(jsonFormatter);
                jsonLayout.setIncludeFormattedMessage(true);
                jsonLayout.setAppendLineSeparator(true);
                jsonLayout.setTimestampFormat(ISO_8601_FORMAT);
                jsonLayout.start();
                rfAppender.setLayout(jsonLayout);
            } else {
                PatternLayoutEncoder encoder = new PatternLayoutEncoder();
                encoder.setContext(lc);
                String pattern = loggerConfig.getPatternString();
                encoder.setPattern(pattern);
                encoder.start();
                rfAppender.setEncoder(encoder);

            }

            rfAppender.setRollingPolicy(fixedWindowRollingPolicy);
            rfAppender.setTriggeringPolicy(triggeringPolicy);
            rfAppender.start();

            // ASYNC Appender
            asyncAppender = new AsyncAppender();
            asyncAppender.setContext(lc);
            asyncAppender.setName(ASYNC_APPENDER_NAME);
            asyncAppender.addAppender(rfAppender);
            // A threshold of 0 keeps the async appender from dropping lower-level events as its
            // queue fills; with the 500-entry queue, callers wait for space instead.
            asyncAppender.setDiscardingThreshold(loggerConfig.getDiscardThresholdLimit());
            asyncAppender.setQueueSize(loggerConfig.getAsyncQueueSize());
            // Caller data is captured on the logging thread before queuing, which the class,
            // method and line parts of the pattern need.
            asyncAppender.setIncludeCallerData(true);
            asyncAppender.start();
            // Appender and level go on the logback logger with this exact name, the same one
            // getLogger returns.
            ch.qos.logback.classic.Logger cnRoot = lc.getLogger(loggerName);
            cnRoot.addAppender(asyncAppender);
            cnRoot.setLevel(loggerConfig.getLogLevel());
            cnRoot.setAdditive(true); /* set to true if root should log too */
            initialized = true;
        }
    }

    /**
     * Every configuration path goes through here, so the old chain is stopped before a new one is
     * built.
     */
    private void start() {
        stop();
        initEGLogger();
    }

    /**
     * Stops the previous async appender and filter if running; on the first call both are null and
     * nothing happens.
     */
    private void stop() {
        if (null != asyncAppender && asyncAppender.isStarted()) {
            asyncAppender.stop();
        }
        if (logFilter != null && logFilter.isStarted()) {
            logFilter.stop();
        }
    }

    /**
     * Changes only the level of the live logback logger, keeping its appenders. The debug message
     * is logged after the change, so it appears only when the new level allows DEBUG.
     */
    private void updateNewLogbackLevel(Level logLevel) {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        ch.qos.logback.classic.Logger logger = lc.getLogger(loggerName);
        loggerConfig.setLogLevel(logLevel);
        logger.setLevel(loggerConfig.getLogLevel());
        this.logger.debug("{} Log Level is  : {} ", loggerName, logLevel.toString());
    }

    /**
     * Parses a positive file count, returning 3 for null, blank, zero, negative or unparsable
     * input. The value is trimmed only for the blank check, so " 5" fails to parse and gives 3,
     * while "10" gives 10.
     */
    private int getFileCount(String value) {
        int retValue = 3; // Set the default;
        try {
            if (value != null && value.trim().length() > 0) {
                int newValue = Integer.parseInt(value);
                if (newValue > 0) {
                    retValue = newValue;
                }
            }
        } catch (Exception ex) {
        }

        return retValue;
    }

    /**
     * Same rules as getFileCount for a size in megabytes: "0" or "abc" give 3, "50" gives 50.
     */
    private int getFileSize(String value) {
        int retValue = 3; // Set the default;
        try {
            if (value != null && value.trim().length() > 0) {
                int newValue = Integer.parseInt(value);
                if (newValue > 0) {
                    retValue = newValue;
                }
            }
        } catch (Exception ex) {
        }
        return retValue;
    }
}
