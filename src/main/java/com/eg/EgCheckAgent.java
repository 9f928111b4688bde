package com.eg;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Reads and writes eg_counter.ini, the agent's record of its id, version, manager URL and
 * upgrade state (a properties file in agent/config of the install folder).
 */
public class EgCheckAgent {
    // true when this agent is a desktop agent (the upgrade servlet is then asked with type=da)
    public static boolean isDa = false;

    private static String counterFile() {
        return EgInstallInfo.getInstallDir() + "/agent/config/eg_counter.ini";
    }

    public static synchronized Properties loadEgCounterIniFile() {
        Properties prop = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(counterFile());
            prop.load(in);
        } catch (Exception e) {
            System.out.println("EgCheckAgent: cannot read " + counterFile() + " " + e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
        return prop;
    }

    public static synchronized void storeEgCounterIniFile(Properties prop) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(counterFile());
            prop.store(out, null);
        } catch (Exception e) {
            System.out.println("EgCheckAgent: cannot write " + counterFile() + " " + e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
