package com.eg;

import java.util.Hashtable;

/**
 * Hands out one IniFile at a time for a config file: getInstance waits while another thread
 * holds that file, then reads it afresh; releaseInstance lets the next waiter in.
 */
public class EgConfigFilesSync {
    // file name -> the IniFile currently handed out for it
    private static Hashtable inUse = new Hashtable();

    public static IniFile getInstance(String fileName) {
        synchronized (inUse) {
            while (inUse.containsKey(fileName)) {
                try {
                    inUse.wait();
                } catch (InterruptedException e) {
                }
            }
            IniFile ptr = new IniFile(fileName);
            inUse.put(fileName, ptr);
            return ptr;
        }
    }

    public static void releaseInstance(IniFile ptr) {
        if (ptr == null) return;
        synchronized (inUse) {
            Object[] names = inUse.keySet().toArray();
            for (int i = 0; i < names.length; i++) {
                if (inUse.get(names[i]) == ptr) {
                    inUse.remove(names[i]);
                }
            }
            inUse.notifyAll();
        }
    }
}
