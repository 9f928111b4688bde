/*
 * JNA lays the fields out in memory in the order that FieldOrder gives, so that order must match
 * the native layout exactly. The SIZE_T fields take the pointer width of the running process.
 */
package unnamed;

import com.sun.jna.Structure;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.WinDef;

/**
 * PROCESS_MEMORY_COUNTERS_EX of psapi.dll, filled by CustomPsapi.GetProcessMemoryInfo.
 */
@Structure.FieldOrder({"cb", "PageFaultCount", "PeakWorkingSetSize", "WorkingSetSize",
        "QuotaPeakPagedPoolUsage", "QuotaPagedPoolUsage", "QuotaPeakNonPagedPoolUsage",
        "QuotaNonPagedPoolUsage", "PagefileUsage", "PeakPagefileUsage", "PrivateUsage"})
public class Process_Memory_Counters_EX extends Structure {
    public WinDef.DWORD cb;
    public WinDef.DWORD PageFaultCount;
    public BaseTSD.SIZE_T PeakWorkingSetSize;
    public BaseTSD.SIZE_T WorkingSetSize;
    public BaseTSD.SIZE_T QuotaPeakPagedPoolUsage;
    public BaseTSD.SIZE_T QuotaPagedPoolUsage;
    public BaseTSD.SIZE_T QuotaPeakNonPagedPoolUsage;
    public BaseTSD.SIZE_T QuotaNonPagedPoolUsage;
    public BaseTSD.SIZE_T PagefileUsage;
    public BaseTSD.SIZE_T PeakPagefileUsage;
    public BaseTSD.SIZE_T PrivateUsage;

    public Process_Memory_Counters_EX() {
        // cb must hold the structure's byte size before the native call. size() computes that from
        // the declared fields, so the value differs between 32-bit and 64-bit processes.
        cb = new WinDef.DWORD(size());
    }
}
