package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs a downloaded agent upgrade package (a zip archive) by unpacking it over the install
 * folder. installThePackage returns false when the package cannot be read or written out.
 */
public class AgentPackageInstaller {
    private String filePath;
    private String os;
    private String installDir;

    public AgentPackageInstaller(String filePath, String os, String installDir) {
        this.filePath = filePath;
        this.os = os;
        this.installDir = installDir;
    }

    public boolean installThePackage() {
        ZipFile zip = null;
        try {
            File base = new File(installDir).getCanonicalFile();
            zip = new ZipFile(filePath);
            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File dest = new File(base, entry.getName()).getCanonicalFile();
                if (!dest.getPath().startsWith(base.getPath())) {
                    System.out.println("AgentPackageInstaller: skipping " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    dest.mkdirs();
                    continue;
                }
                dest.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                FileOutputStream out = new FileOutputStream(dest);
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
            }
            System.out.println("AgentPackageInstaller: installed " + filePath + " for " + os + " in " + installDir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zip != null) zip.close();
            } catch (Exception e) {
            }
        }
    }
}
