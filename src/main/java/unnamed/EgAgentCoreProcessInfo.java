/*
 * Reads the running process's id, working set and open handle count through Win32 calls made with
 * JNA, and returns the three together as one list.
 */
package unnamed;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;

import java.util.ArrayList;

public class EgAgentCoreProcessInfo {
	
	public EgAgentCoreProcessInfo(){
		super();
	}
	
	/**
	 * Returns the current process id, its working set in MB and its handle count.
	 */
	public ArrayList getProcessInfo() {
		ArrayList dataToReturn = new ArrayList();
		WinNT.HANDLE OpenProcessReturn = null;
		WinDef.DWORDByReference woChandles = new WinDef.DWORDByReference();
		int processID = -1;
		long totHandleCount = -1, totWorkingSet = -1;
		try{
		processID = Kernel32.INSTANCE.GetCurrentProcessId();
		totWorkingSet = -1;
		totHandleCount = -1;

		// GetCurrentProcess gives a pseudo-handle for this process, so nothing needs closing
		// afterwards.
		OpenProcessReturn = Kernel32.INSTANCE.GetCurrentProcess();

		Process_Memory_Counters_EX PointerstrCounters = new Process_Memory_Counters_EX();

		if (CustomPsapi.INSTANCE.GetProcessMemoryInfo(OpenProcessReturn, PointerstrCounters, PointerstrCounters.size())) {

			totWorkingSet = PointerstrCounters.WorkingSetSize.longValue();

			if (totWorkingSet > 0) {

				// Integer division to whole MB, so 52,428,800 bytes gives 50 and anything under 1
				// MB gives 0.
				totWorkingSet = totWorkingSet / (1024 * 1024);

			}

		} else {

			System.out.println("[EgAgentCoreProcessInfo] Memroy Error = " + Native.getLastError());

		}

		woChandles = new WinDef.DWORDByReference();

		if (CustomKernel32.INSTANCE.GetProcessHandleCount(OpenProcessReturn, woChandles)) {

			totHandleCount = woChandles.getValue().longValue();

		} else {

			System.out.println("[EgAgentCoreProcessInfo] Handle Count Error = " + Native.getLastError());

		}
		
		// Order is always pid, working set, handle count; a failed call leaves its value at -1,
		// and an exception before this point returns an empty list.
		dataToReturn.add(new Integer(processID));

		dataToReturn.add(new Long(totWorkingSet));

		dataToReturn.add(new Long(totHandleCount));

	  } catch (Exception e) {		
		e.printStackTrace();
	  }
		return dataToReturn;

	}

	public static void main(String[] tests){
		EgAgentCoreProcessInfo cpri = new EgAgentCoreProcessInfo();
		ArrayList al = cpri.getProcessInfo();
		System.out.println(al);
		try{ Thread.sleep(60000);}catch(Exception e){}	
	}
}
