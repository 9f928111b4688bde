package com.eg;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 * Makes the jar files in the install's lib folder (and agent/lib for the agent) loadable: they
 * go into a class loader that becomes the context class loader of the creating thread, which the
 * threads it starts inherit.
 */
public class EgJarFileLoader {
    public EgJarFileLoader(String entity) {
        String installDir = EgInstallInfo.getInstallDir();
        if (installDir == null) return;
        ArrayList urls = new ArrayList();
        String[] dirs = {installDir + "/lib", installDir + "/" + entity + "/lib"};
        for (int d = 0; d < dirs.length; d++) {
            File[] files = new File(dirs[d]).listFiles();
            if (files == null) continue;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().toLowerCase().endsWith(".jar")) {
                    try {
                        urls.add(files[i].toURI().toURL());
                    } catch (Exception e) {
                        System.out.println("EgJarFileLoader: " + files[i] + " " + e);
                    }
                }
            }
        }
        if (urls.size() == 0) return;
        Thread current = Thread.currentThread();
        current.setContextClassLoader(new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]),
                current.getContextClassLoader()));
    }
}
