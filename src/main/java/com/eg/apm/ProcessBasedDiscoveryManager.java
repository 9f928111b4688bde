package com.eg.apm;

import java.util.LinkedHashSet;

/**
 * Coordinates the process based discovery controllers: applies their settings, starts discovery,
 * and clears and resets their data.
 */
public class ProcessBasedDiscoveryManager {
    /**
     * Eagerly created singleton; the constructor reads ApmConfigManager, so that configuration
     * must be loadable when this class is first initialised.
     */
    private final static ProcessBasedDiscoveryManager INSTANCE = new ProcessBasedDiscoveryManager();
    /*package*/ LinkedHashSet<Discovery> processDiscoverySet = new LinkedHashSet<Discovery>();
    private volatile boolean isRunning = false;

    /**
     * Constructor
     */
    private ProcessBasedDiscoveryManager() {
        initDiscovery();
    }


    public static ProcessBasedDiscoveryManager getInstance() {
        return INSTANCE;
    }


    /**
     * Adds the Java process discovery controller when Java process discovery is enabled
     * in ApmConfigManager
     */
    public void initDiscovery() {
        if (ApmConfigManager.getInstance().isJavaProcessDiscoveryEnabled()) {
            // The set is insertion-ordered and de-duplicates, so controllers run in the order
            // added, and calling initDiscovery again does not add the same controller twice.
            processDiscoverySet.add(JavaProcessDiscoveryController.getController());
        }
    }

    /**
     * @return <mark>true</mark> if discovery is running else <mark>false</mark>
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Resets the settings of every discovery
     */
    private void resetSettings() {
        for (Discovery processBasedDiscovery : processDiscoverySet) {
            processBasedDiscovery.resetSettings();
        }
    }

    /**
     * Clears data of a discovery
     */
    public void clearData() {
        for (Discovery processBasedDiscovery : processDiscoverySet) {
            processBasedDiscovery.clearData();
        }
    }


    /**
     * Clears data only when no discovery is running
     *
     * @param force not used
     */
    public void clearData(boolean force) {
        if (!isRunning) {
            clearData();
        }
    }

    /**
     * Applies the general settings and loads the settings of every discovery
     */
    private void applySettings() {
        generalSettings();
        for (Discovery processBasedDiscovery : processDiscoverySet) {
            processBasedDiscovery.loadSettings();
        }
    }

    /**
     * Starts Discovery by applying settings and starting all the added discoveries run configuration settings
     */
    public void startDiscovery() {
        // Settings load before isRunning is set, and reset only after it is cleared, so
        // clearData(boolean) and startDiscovery(boolean) can run during settings load and reset.
        applySettings();
        try {
            // The flag is only a volatile read-then-act guard; two callers of
            // startDiscovery(boolean) can both see false and start concurrently.
            this.isRunning = true;
            for (Discovery processBasedDiscovery : processDiscoverySet) {
                processBasedDiscovery.startDiscovery();
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} [ProcessBasedDiscoveryManager] Exception occurred ", e);
        } finally {
            // Cleared in finally so a failing controller does not block later runs; the remaining
            // controllers in the set are skipped after an exception.
            this.isRunning = false;
        }
        resetSettings();
    }


    /**
     * Starts discovery only when no discovery is already running
     *
     * @param force not used
     */
    public void startDiscovery(boolean force) {
        if (!isRunning) {
            startDiscovery();
        }
    }

    /**
     * General discovery settings; currently does nothing
     */
    private void generalSettings() {
       
    }

}
