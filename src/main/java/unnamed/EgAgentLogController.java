package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Turns the agent's console output on and off (eg_output.ini [OUTPUT] Output, read by
 * MainAgentHelper.checkForDebugOnOff). Off sends System.out and System.err nowhere; on gives
 * back the streams the agent was started with. Each returns true when the state changed.
 */
public class EgAgentLogController {
    private static final PrintStream origOut = System.out;
    private static final PrintStream origErr = System.err;
    private static boolean debugOn = true;

    public static synchronized boolean setDebugOn() {
        if (debugOn) return false;
        System.setOut(origOut);
        System.setErr(origErr);
        debugOn = true;
        return true;
    }

    public static synchronized boolean setDebugOff() {
        if (!debugOn) return false;
        PrintStream none = new PrintStream(OutputStream.nullOutputStream());
        System.setOut(none);
        System.setErr(none);
        debugOn = false;
        return true;
    }
}
