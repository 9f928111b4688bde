package unnamed;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/** The call of kernel32.dll that EgAgentCoreProcessInfo makes and JNA's Kernel32 lacks. */
public interface CustomKernel32 extends StdCallLibrary {
    CustomKernel32 INSTANCE = Native.load("kernel32", CustomKernel32.class, W32APIOptions.DEFAULT_OPTIONS);

    boolean GetProcessHandleCount(WinNT.HANDLE process, WinDef.DWORDByReference handleCount);
}
