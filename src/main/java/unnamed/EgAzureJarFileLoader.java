package unnamed;

import com.eg.EgInstallInfo;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 * Makes the jar files of the install's lib/<folder> (lib/Azure for the Azure tests) loadable: they go
 * into a class loader that becomes the context class loader of the creating thread.
 */
public class EgAzureJarFileLoader {
	public EgAzureJarFileLoader(String folder) {
		String installDir = EgInstallInfo.getInstallDir();
		if (installDir == null) return;
		File[] files = new File(installDir + "/lib/" + folder).listFiles();
		if (files == null) return;
		ArrayList urls = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().toLowerCase().endsWith(".jar")) {
				try {
					urls.add(files[i].toURI().toURL());
				} catch (Exception e) {
					System.out.println("EgAzureJarFileLoader: " + files[i] + " " + e);
				}
			}
		}
		if (urls.size() == 0) return;
		Thread current = Thread.currentThread();
		current.setContextClassLoader(new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), current.getContextClassLoader()));
	}
}
