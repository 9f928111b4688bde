/*
 * Binds psapi.dll through JNA; GetProcessMemoryInfo fills a Process_Memory_Counters_EX for a
 * process handle, with cb its byte size.
 */
package unnamed;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/** The call of psapi.dll that EgAgentCoreProcessInfo makes. */
public interface CustomPsapi extends StdCallLibrary {
    CustomPsapi INSTANCE = Native.load("psapi", CustomPsapi.class, W32APIOptions.DEFAULT_OPTIONS);

    boolean GetProcessMemoryInfo(WinNT.HANDLE process, Process_Memory_Counters_EX counters, int cb);
}
