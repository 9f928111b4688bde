package unnamed;

import com.eg.EgInstallInfo;

/**
 * Runs the install's AppLaunch.exe, which records each application launch of this Windows host in
 * lib/AppLaunch.txt for the AppLaunch tests. It starts itself; isThreadStarted is true while the
 * program runs (EgMainAgent kills the program and clears the flag when no such test is configured).
 */
public class AppLaunchTestThread extends Thread {
    public static boolean isThreadStarted = false;

    public AppLaunchTestThread() {
        super("AppLaunchTestThread");
        isThreadStarted = true;
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            Process p = new ProcessBuilder(EgInstallInfo.getInstallDir() + "/lib/AppLaunch.exe")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            p.waitFor();
        } catch (Exception e) {
            System.out.println("AppLaunchTestThread: " + e);
        } finally {
            isThreadStarted = false;
        }
    }
}
