/*
 * Lazily loads the shared logging properties from the install folder's lib directory.
 * getProperties checks the field without locking, then loads under a lock only if it is still
 * null, so concurrent first callers load once. If the install folder is unknown or reading fails,
 * the field stays null, getProperties returns null and the next call tries again. Once loaded, the
 * same Properties object is returned and never reread.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class EgLogbackProperties {
    private static final EgLogbackProperties instance = new EgLogbackProperties();
    private Properties logbackProperties = null;
    private static final Object syncObject = new Object();
    private boolean debugSysout = false;
    private EgLogbackProperties() {
        // Console tracing of the resolved path is on when the launch command contains EgMainAgent.
        String javaCommand = getJavaCommand();
        if (javaCommand != null && javaCommand.indexOf("EgMainAgent") > -1) {
            debugSysout = true;
        }
    }
    public static EgLogbackProperties getInstance() {
        return instance;
    }

    public Properties getProperties() {
        //optimized way to make sure only single thread initialize the properties for the first time.
        if (logbackProperties != null) {
            return logbackProperties;
        }
        synchronized (syncObject) {
            if (logbackProperties == null) {
                updateProperties();
            }
        }
        return logbackProperties;
    }

    /**
     * Gives <install>/lib/eg_logback.properties, or null with a console note when the install
     * folder is null or empty.
     */
    static String getLogbackPropertiesPath() {
        String EG_HOME_FOLDER = EgInstallInfo.getInstallDir();
        String fullPropsPath = null;
        if (EG_HOME_FOLDER != null && EG_HOME_FOLDER.length() > 0) {
            String PROPS_FILE_PATH = EG_HOME_FOLDER + File.separator + "lib" + File.separator + EgLogbackConfig.LOGBACK_PROPERTIES;
            fullPropsPath = PROPS_FILE_PATH;
        } else {
            System.out.println("[EgLogbackProperties - getLogbackPropertiesPath] " +
                    "com.eg.EgInstallInfo.getInstallDir() is null ...");
        }
        return fullPropsPath;
    }

    private void updateProperties() {
        String fullPropsPath = getLogbackPropertiesPath();
        if (debugSysout) {
            System.out.println("[EgLogbackProperties - updateProperties ] - fullPropsPath :" + fullPropsPath);
        }
        if (fullPropsPath == null) {
            return;
        }
        try {
            File propertiesFile = new File(fullPropsPath);
            // Loads into a local object and assigns the field only after a full load, so a failed
            // read leaves the field null rather than half filled.
            Properties temp = new Properties();
            temp.load(new BufferedInputStream(new FileInputStream(propertiesFile)));
            logbackProperties = temp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String getJavaCommand(){
        String s="";
        try {
            s=System.getProperty("sun.java.command");
        } catch (Throwable t) {
            // Never fail here, hence avoiding all exceptions.
        }
        return s;
    }

}
