/*
 * A JNA binding of the session calls of wtsapi32.dll. DEFAULT_OPTIONS resolves each call to its
 * wide-char export and maps Java String to UTF-16. The enumerate and query calls return a native
 * buffer through a PointerByReference, and the nested structures read it from a Pointer. That
 * buffer is then released with WTSFreeMemory.
 */
package unnamed;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;
import com.sun.jna.win32.W32APITypeMapper;

/**
 * The Windows Terminal Services calls of wtsapi32.dll that EgQueryUtility makes (the wide-char
 * forms), with the structures they return.
 */
public interface EgQueryWtsApi32 extends StdCallLibrary {
    /**
     * Loaded when the interface is first touched; Native.load throws where Wtsapi32 cannot be
     * found, so touching it off Windows fails.
     */
    EgQueryWtsApi32 INSTANCE = Native.load("Wtsapi32", EgQueryWtsApi32.class, W32APIOptions.DEFAULT_OPTIONS);

    boolean WTSEnumerateSessions(WinNT.HANDLE hServer, int reserved, int version,
                                 PointerByReference ppSessionInfo, IntByReference pCount);

    boolean WTSQuerySessionInformation(WinNT.HANDLE hServer, int sessionId, int wtsInfoClass,
                                       PointerByReference ppBuffer, IntByReference pBytesReturned);

    void WTSFreeMemory(Pointer pMemory);

    /** WTS_SESSION_INFOW */
    @Structure.FieldOrder({"sessionId", "pWinStationName", "state"})
    class WTS_SESSION_INFO extends Structure {
        public int sessionId;
        // The type mapper reads this as a pointer to a wide-char string, so the record's layout is
        // int, pointer, int.
        public String pWinStationName;
        public int state;

        public WTS_SESSION_INFO() {
            super(W32APITypeMapper.DEFAULT);
        }

        // read() copies the native fields at once, so the values stay usable after WTSFreeMemory
        // releases p.
        public WTS_SESSION_INFO(Pointer p) {
            super(p, Structure.ALIGN_DEFAULT, W32APITypeMapper.DEFAULT);
            read();
        }
    }

    /** WTSINFOEX_LEVEL1_W */
    @Structure.FieldOrder({"SessionId", "SessionState", "SessionFlags", "WinStationName", "UserName",
            "DomainName", "LogonTime", "ConnectTime", "DisconnectTime", "LastInputTime", "CurrentTime",
            "IncomingBytes", "OutgoingBytes", "IncomingFrames", "OutgoingFrames",
            "IncomingCompressedBytes", "OutgoingCompressedBytes"})
    class WTSINFOEX_LEVEL1_W extends Structure {
        public int SessionId;
        public int SessionState;
        public int SessionFlags;
        // These char arrays lie inline in the record, so their lengths set the offset of every
        // later field; changing one misreads LogonTime and everything after it.
        public char[] WinStationName = new char[33];
        public char[] UserName = new char[21];
        public char[] DomainName = new char[18];
        public WinNT.LARGE_INTEGER LogonTime;
        public WinNT.LARGE_INTEGER ConnectTime;
        public WinNT.LARGE_INTEGER DisconnectTime;
        public WinNT.LARGE_INTEGER LastInputTime;
        public WinNT.LARGE_INTEGER CurrentTime;
        public int IncomingBytes;
        public int OutgoingBytes;
        public int IncomingFrames;
        public int OutgoingFrames;
        public int IncomingCompressedBytes;
        public int OutgoingCompressedBytes;
    }

    /** WTSINFOEX_LEVEL_W, a union whose one member is the level 1 record */
    @Structure.FieldOrder({"WTSInfoExLevel1"})
    class WTSINFOEX_LEVEL_W extends Structure {
        // A union with a single member has that member's layout, so a plain structure wrapping it
        // matches.
        public WTSINFOEX_LEVEL1_W WTSInfoExLevel1;
    }

    /** WTSINFOEXW, returned for information class WTSSessionInfoEx (25) */
    @Structure.FieldOrder({"Level", "Data"})
    class WTSINFOEX extends Structure {
        public int Level;
        public WTSINFOEX_LEVEL_W Data;

        // Built without the W32 type mapper, which is not needed here: the record holds no String
        // fields, only inline char arrays. read() also fills the nested level-1 record in Data.
        public WTSINFOEX(Pointer p) {
            super(p);
            read();
        }
    }
}
