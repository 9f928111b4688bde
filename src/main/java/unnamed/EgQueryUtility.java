/*
 * Lists the local Windows Terminal Services sessions and their processes through JNA calls to the
 * WTS, Kernel32 and Advapi32 APIs, and returns each result as a list of rows. Each row is itself
 * an ArrayList whose entries sit at fixed positions, so callers must read them by index. Each of
 * the three public query methods first enumerates the sessions on the current server and then
 * queries each session in turn. The process query also opens every process and its token to find
 * the owning account. Every native buffer is released with WTSFreeMemory or WTSFreeMemoryEx after
 * its values have been read, and `main` runs all three queries in turn and prints their rows.
 */
package unnamed;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.Wtsapi32;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This class provides wrapper on top of direct api class so that the output is more readable.
 *  
 */
public class EgQueryUtility
{
    /**
     * query user *
     *
     * Lists the active and disconnected sessions that are not service sessions.
     */
    public static ArrayList getQueryUsers() {

        // Each row added here has seven entries in this order: domain, user, session name, session
        // id (Integer), state label, idle seconds (Long) and logon time as text.
        ArrayList usersList = new ArrayList();
        ArrayList infoList  = null;

        // These locals are declared outside the session loop and are reassigned while each session
        // is handled.
        int     sessionId = 0;
        long    idleTime  = 0;
        long    loginTime = 0;
        String  username   = "";
        String  domainname = "";
        String  sessionName = "";
        String  state       = "";

        // Out-parameters that WTSEnumerateSessions fills with the address of a native array of
        // session records and with the number of records in it.
        PointerByReference  sessionInfoPtr  = new PointerByReference();
        IntByReference      sessionCount    = new IntByReference();
        try
        {
            /**
             * Enumerate all sessions on the specified terminal server.
             */

            final boolean nReturn = EgQueryWtsApi32.INSTANCE.WTSEnumerateSessions(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,    // Pointer hServer
                                                                                    0,                                              //  0 = Reserved; must be 0
                                                                                    1,                                              //  1 = Reserved; must be 1
                                                                                    sessionInfoPtr,                                 //byLink  ppSessionInfo
                                                                                    sessionCount);                                  //byLink  pCount

            // When enumeration fails no buffer was handed back, so the empty list is returned
            // without freeing anything.
            if (!nReturn)
            {
                return usersList;
            }

            // The native array address is taken out of the reference, and a null address means
            // there is nothing to read or free.
            Pointer sessionInfo = sessionInfoPtr.getValue();
            if (sessionInfo == null)
            {
                return usersList;
            }

            // The buffer was allocated by the enumeration call, so it must be freed here before
            // the early return, even though it holds no records.
            int count = sessionCount.getValue();
            if (count <= 0)
            {
                EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
                return usersList;
            }

            // The first record is mapped at the native address, and toArray(count) maps `count`
            // consecutive records laid out after it, giving one Java structure per session.
            final EgQueryWtsApi32.WTS_SESSION_INFO   arrRef     = new EgQueryWtsApi32.WTS_SESSION_INFO(sessionInfo);
            final EgQueryWtsApi32.WTS_SESSION_INFO[] sessions   = (EgQueryWtsApi32.WTS_SESSION_INFO[]) arrRef.toArray(count);
            // A null or empty array also ends the query, and the native buffer is freed before
            // returning.
            if (sessions == null || sessions.length == 0)
            {
                EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
                return usersList;
            }

            int sessionLength = sessions.length;
            for(int i = 0; i < sessionLength; i++)
            {
                // The session id is the key for all three WTSQuerySessionInformation calls that
                // follow.
                sessionId    = sessions[i].sessionId;
                sessionName  = sessions[i].pWinStationName;
                // A null or blank station name becomes "-", and every name is then trimmed and
                // lowercased, so "RDP-Tcp#0 " becomes "rdp-tcp#0".
                if (sessionName == null || sessionName.trim().length() == 0)
                {
                    sessionName = "-";
                }
                sessionName = sessionName.trim().toLowerCase();

                // The numeric connect state from the record is turned into the text label that is
                // stored in the row and that the filter below tests.
                switch(sessions[i].state)
                {
                   case 0: state = "Active";         break;    //  0,  //A user is logged on to the WinStation. This state occurs when a user is signed on and connected to a session, disconnected from a session, or logged on without any a Client connection. 
                   case 1: state = "Connected";      break;    //  1,  //The WinStation is in the process of connecting to a client. 
                   case 2: state = "ConnectQuery";   break;    //  2,  //The WinStation is in the process of connecting to a client. 
                   case 3: state = "Shadow";         break;    //  3,  //The WinStation is shadowing another WinStation. 
                   case 4: state = "Disconnected";   break;    //  4,  //The WinStation is active but the client is disconnected. 
                   case 5: state = "Idle";           break;    //  5,  //The WinStation is waiting for a client to connect. 
                   case 6: state = "Listen";         break;    //  6,  //The WinStation is listening for a connection. A listener session waits for requests for new client connections. No user is logged on a listener session. A listener session cannot be reset, shadowed, or changed to a regular client session. 
                   case 7: state = "Reset";          break;    //  7,  //The WinStation is being reset. 
                   case 8: state = "Down";           break;    //  8,  //The WinStation is down due to an error. 
                   case 9: state = "Initialization"; break;    //  9,  //The WinStation is initializing. 
                  default:
                     break;
                }

                // New out-parameters are made for each session and shared by its three queries,
                // and each successful query overwrites the buffer address held in ppBuffer.
                PointerByReference ppBuffer     = new PointerByReference();
                IntByReference     pBytesReturned = new IntByReference();

                Pointer pBuffer = null;

                //-----
                //start: WTSUserName
                if (EgQueryWtsApi32.INSTANCE.WTSQuerySessionInformation(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,
                        sessionId, 
                        5,                                                  // WTSUserName
                        ppBuffer, 
                        pBytesReturned))
                {
                    pBuffer = ppBuffer.getValue();

                    if (pBuffer != null)  
                    {
                        // The buffer holds a null-terminated UTF-16 string, which is read from
                        // offset 0 into a Java String.
                        username = pBuffer.getWideString(0);
                        if (username == null || username.trim().length() == 0)
                        {
                            username = "-";
                        }
                        username = username.trim().toLowerCase();
                        // The native buffer is freed only after its text has been read into a Java
                        // String, since the string is built from that memory.
                        EgQueryWtsApi32.INSTANCE.WTSFreeMemory(pBuffer);
                    }
                }
                //end: WTSUserName
                //-----


                //-----
                //start: WTSDomainName
                if (EgQueryWtsApi32.INSTANCE.WTSQuerySessionInformation(    Wtsapi32.WTS_CURRENT_SERVER_HANDLE,
                                                                        sessionId, 
                                                                        7,                  // WTSDomainName
                                                                        ppBuffer, 
                                                                        pBytesReturned))
                {
                    pBuffer = ppBuffer.getValue();

                    if (pBuffer != null)  
                    {
                        domainname = pBuffer.getWideString(0);
                        if (domainname == null || domainname.trim().length() == 0)
                        {
                            domainname = "-";
                        }
                        domainname = domainname.trim().toLowerCase();
                        EgQueryWtsApi32.INSTANCE.WTSFreeMemory(pBuffer);
                    }
                }
                //end: WTSDomainName
                //-----

                //-----
                //start: WTSSessionInfoEx
                if (EgQueryWtsApi32.INSTANCE.WTSQuerySessionInformation(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,
                                                                    sessionId, 
                                                                    25,                     // WTSSessionInfoEx
                                                                    ppBuffer, 
                                                                    pBytesReturned))
                {
                    pBuffer = ppBuffer.getValue();

                    if (pBuffer != null)  
                    {
                        // The extended session record is mapped over the returned buffer, and only
                        // its level-1 member is used for the times below.
                        EgQueryWtsApi32.WTSINFOEX clientaddr = new EgQueryWtsApi32.WTSINFOEX(pBuffer);

                        EgQueryWtsApi32.WTSINFOEX_LEVEL1_W wtsInfo = clientaddr.Data.WTSInfoExLevel1;
                        // FILETIME (100 ns since 1601) to milliseconds since 1970
                        long currentTime = wtsInfo.CurrentTime.getValue();
                        // FILETIME counts 100 ns ticks from 1601, so subtracting the tick count
                        // between 1601 and 1970 and then dividing by 10000 ticks per millisecond
                        // gives epoch milliseconds. For example, 116444736010000000 becomes
                        // 10000000 and then 1000 ms.
                        currentTime -= 116444736000000000L;
                        currentTime /= 10000;

                        long lastInputTime = wtsInfo.LastInputTime.getValue();
                        lastInputTime -= 116444736000000000L;
                        lastInputTime /= 10000;

                        // Idle time is the gap between the current time and the last input time,
                        // and it stays 0 when the last input is not earlier. The gap is then given
                        // in whole seconds: 2500 ms becomes 2, and anything under 1000 ms becomes
                        // 0.
                        idleTime = 0;
                        if (currentTime > lastInputTime)
                        {
                            idleTime = currentTime - lastInputTime;
                        }
                        if (idleTime >= 1000)
                        {
                            idleTime /= 1000;
                        }
                        else
                        {
                            idleTime = 0;
                        }

                        // The logon time gets the same FILETIME-to-epoch conversion, and its
                        // millisecond value is later formatted by getDateAsString.
                        loginTime = wtsInfo.LogonTime.getValue();
                        loginTime -= 116444736000000000L;
                        loginTime /= 10000;

                        // The extended record's buffer is released after the current, last-input
                        // and logon times have been taken from it.
                        EgQueryWtsApi32.INSTANCE.WTSFreeMemory(pBuffer);
                    }
                }
                //end: WTSSessionInfoEx
                //-----


                if ((state.equals("Active") || state.equals("Disconnected")) && sessionName.indexOf("service") < 0)
                {
                    // The entry order here is the row layout that callers and `main` depend on.
                    infoList = new ArrayList();

                    infoList.add(domainname);
                    infoList.add(username);
                    infoList.add(sessionName);
                    infoList.add(new Integer(sessionId));
                    infoList.add(state);
                    infoList.add(new Long(idleTime));
                    // The logon time is stored as formatted text such as "MM/dd/yyyy HH:mm", or
                    // "-" if formatting throws.
                    infoList.add(getDateAsString(loginTime));
                    usersList.add(infoList);
                }
                
            }   //END OF FOR

            /**
             * Free the memory allocated for the session buffer
             */
            EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);

        }
        catch (Exception exc)
        {
            // Any exception is only printed, and whatever rows were built before it are still
            // returned.
            exc.printStackTrace();
        }

        return usersList;
    }

    /**
     * query session *
     */
    public static ArrayList getQuerySessions() {

        // Each row added here has eight entries: domain, user, session name, session id, state
        // label, type, device and idle seconds.
        ArrayList sessionsList = new ArrayList();
        ArrayList infoList     = null;

        int     sessionId   = 0;
        String  username     = "";
        String  domainname   = "";
        String  sessionName = "";
        String  state       = "";

        // The type and device values are constants that are never reassigned, so every row carries
        // "wdcon" and "-" in those positions.
        String  type        = "wdcon";
        String  device      = "-";
        long    idleTime    = 0;


        PointerByReference  sessionInfoPtr  = new PointerByReference();
        IntByReference      sessionCount    = new IntByReference();
        try
        {
            // The sessions are enumerated the same way as in getQueryUsers, with the same early
            // returns and the same buffer freeing.
            final boolean nReturn = EgQueryWtsApi32.INSTANCE.WTSEnumerateSessions(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,    // Pointer hServer
                                                                                   0,                                              //  0 = Reserved; must be 0
                                                                                   1,                                              //  1 = Reserved; must be 1
                                                                                   sessionInfoPtr,                                 //byLink  ppSessionInfo
                                                                                   sessionCount);                                  //byLink  pCount

            if (!nReturn)
            {
                return sessionsList;
            }

            Pointer sessionInfo = sessionInfoPtr.getValue();
            if (sessionInfo == null)
            {
                return sessionsList;
            }

            // A count of zero or less still means a buffer was allocated, so it is freed before
            // the empty list is returned.
            int count = sessionCount.getValue();
            if (count <= 0)
            {
                EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
                return sessionsList;
            }

            final EgQueryWtsApi32.WTS_SESSION_INFO   arrRef = new EgQueryWtsApi32.WTS_SESSION_INFO(sessionInfo);
            // toArray(count) maps each native session record into its own structure so that the
            // loop can walk them by index.
            final EgQueryWtsApi32.WTS_SESSION_INFO[] sessions = (EgQueryWtsApi32.WTS_SESSION_INFO[]) arrRef.toArray(count);
            if (sessions == null || sessions.length == 0)
            {
                EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
                return sessionsList;
            }

            int sessionLength = sessions.length;
            for(int i = 0; i < sessionLength; i++)
            {
                /*
                    typedef enum  {
                         WTSActive,
                         WTSConnected,
                         WTSConnectQuery,
                         WTSShadow,
                         WTSDisconnected,
                         WTSIdle,
                         WTSListen,
                         WTSReset,
                         WTSDown,
                         WTSInit
                     } WTS_CONNECTSTATE_CLASS;
                 */

                sessionId    = sessions[i].sessionId;
                // The station name is normalized the same way as in getQueryUsers: null or blank
                // becomes "-", then it is trimmed and lowercased.
                sessionName  = sessions[i].pWinStationName;
                if (sessionName == null || sessionName.trim().length() == 0)
                {
                    sessionName = "-";
                }
                sessionName = sessionName.trim().toLowerCase();

                // Unlike getQueryUsers, this method uses the state label only as row data and
                // never as a filter.
                switch(sessions[i].state)
                {
                   case 0: state = "Active";         break;    //  0,  //A user is logged on to the WinStation. This state occurs when a user is signed on and connected to a session, disconnected from a session, or logged on without any a Client connection. 
                   case 1: state = "Connected";      break;    //  1,  //The WinStation is in the process of connecting to a client. 
                   case 2: state = "ConnectQuery";   break;    //  2,  //The WinStation is in the process of connecting to a client. 
                   case 3: state = "Shadow";         break;    //  3,  //The WinStation is shadowing another WinStation. 
                   case 4: state = "Disconnected";   break;    //  4,  //The WinStation is active but the client is disconnected. 
                   case 5: state = "Idle";           break;    //  5,  //The WinStation is waiting for a client to connect. 
                   case 6: state = "Listen";         break;    //  6,  //The WinStation is listening for a connection. A listener session waits for requests for new client connections. No user is logged on a listener session. A listener session cannot be reset, shadowed, or changed to a regular client session. 
                   case 7: state = "Reset";          break;    //  7,  //The WinStation is being reset. 
                   case 8: state = "Down";           break;    //  8,  //The WinStation is down due to an error. 
                   case 9: state = "Initialization"; break;    //  9,  //The WinStation is initializing. 
                  default:
                     break;
                }

                // One pair of out-parameters is shared by the username, domain and extended-info
                // queries of this session.
                PointerByReference ppBuffer     = new PointerByReference();
                IntByReference     pBytesReturned = new IntByReference();

                Pointer pBuffer = null;

                //-----
                //start: WTSUserName
                if (EgQueryWtsApi32.INSTANCE.WTSQuerySessionInformation(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,
                                                                        sessionId, 
                                                                        5,                  // WTSUserName
                                                                        ppBuffer, 
                                                                        pBytesReturned))
                {
                    pBuffer = ppBuffer.getValue();

                    if (pBuffer != null)  
                    {
                        // The account name is read as a wide string, then defaulted to "-" if
                        // blank and lowercased before the buffer is freed.
                        username = pBuffer.getWideString(0);
                        if (username == null || username.trim().length() == 0)
                        {
                            username = "-";
                        }
                        username = username.trim().toLowerCase();
                        EgQueryWtsApi32.INSTANCE.WTSFreeMemory(pBuffer);
                    }
                }
                //end: WTSUserName
                //-----

                //-----
                //start: WTSDomainName
                if (EgQueryWtsApi32.INSTANCE.WTSQuerySessionInformation(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,
                                                                        sessionId, 
                                                                        7,                  // WTSDomainName
                                                                        ppBuffer, 
                                                                        pBytesReturned))
                {
                    pBuffer = ppBuffer.getValue();

                    if (pBuffer != null)  
                    {
                        // The domain name is normalized the same way as the user name: "-" when
                        // blank, otherwise trimmed and lowercased.
                        domainname = pBuffer.getWideString(0);
                        if (domainname == null || domainname.trim().length() == 0)
                        {
                            domainname = "-";
                        }
                        domainname = domainname.trim().toLowerCase();
                        EgQueryWtsApi32.INSTANCE.WTSFreeMemory(pBuffer);
                    }
                }
                //end: WTSDomainName
                //-----

                //-----
                //start: WTSSessionInfoEx
                if (EgQueryWtsApi32.INSTANCE.WTSQuerySessionInformation(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,
                                                                    sessionId, 
                                                                    25,                     // WTSSessionInfoEx
                                                                    ppBuffer, 
                                                                    pBytesReturned))
                {
                    // Only the current and last-input times are used from the extended record
                    // here, because this row has no logon time.
                    pBuffer = ppBuffer.getValue();
                    if (pBuffer != null)  
                    {
                        EgQueryWtsApi32.WTSINFOEX clientaddr = new EgQueryWtsApi32.WTSINFOEX(pBuffer);

                        EgQueryWtsApi32.WTSINFOEX_LEVEL1_W wtsInfo = clientaddr.Data.WTSInfoExLevel1;
                        // FILETIME (100 ns since 1601) to milliseconds since 1970
                        long currentTime = wtsInfo.CurrentTime.getValue();
                        currentTime -= 116444736000000000L;
                        currentTime /= 10000;

                        long lastInputTime = wtsInfo.LastInputTime.getValue();
                        lastInputTime -= 116444736000000000L;
                        lastInputTime /= 10000;

                        // Idle seconds are worked out as in getQueryUsers: a gap of 61500 ms gives
                        // 61, and any gap under one second gives 0.
                        idleTime = 0;
                        if (currentTime > lastInputTime)
                        {
                            idleTime = currentTime - lastInputTime;
                        }
                        if (idleTime >= 1000)
                        {
                            idleTime /= 1000;
                        }
                        else
                        {
                            idleTime = 0;
                        }

                        EgQueryWtsApi32.INSTANCE.WTSFreeMemory(pBuffer);
                    }
                }
                //end: WTSSessionInfoEx
                //-----

                infoList = new ArrayList();
                // Every enumerated session gets a row, whatever its state or station name, which
                // is how this list differs from getQueryUsers.
                infoList.add(domainname);
                infoList.add(username);
                infoList.add(sessionName);
                infoList.add(new Integer(sessionId));
                infoList.add(state);
                infoList.add(type);
                infoList.add(device);
                // The idle value is boxed as a Long in seconds and is the last entry of the row.
                infoList.add(new Long(idleTime));
                sessionsList.add(infoList);
            }

            /*
             * Free the memory allocated for the session buffer
             */
            EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
        }
        catch (Exception exc)
        {
            // An exception stops the walk, is printed, and leaves the rows collected so far to be
            // returned.
            exc.printStackTrace();
        }

        return sessionsList;
    }

    /**
     * query process *
     */
    public static ArrayList getQueryProcesses() {

        // Each row added here has six entries: domain, user, session name, session id, process id
        // and lowercased image name.
        ArrayList processList = new ArrayList();
        ArrayList infoList    = null;

        int    sessionId   = 0;
        int    pid         = 0;
        String username    = "";
        String domainname  = "";
        String sessionName = "";
        String image       = "";

        PointerByReference  sessionInfoPtr = new PointerByReference();
        IntByReference      sessionCount   = new IntByReference();
        // These two out-parameters are shared by all sessions, and each WTSEnumerateProcessesEx
        // call overwrites them with that session's process buffer and count.
        PointerByReference  ppProcessInfo  = new PointerByReference();
        IntByReference      pCount         = new IntByReference(0);

        try
        {
            final boolean nReturn = EgQueryWtsApi32.INSTANCE.WTSEnumerateSessions(Wtsapi32.WTS_CURRENT_SERVER_HANDLE,    // Pointer hServer
                                                                               0,                                              //  0 = Reserved; must be 0
                                                                               1,                                              //  1 = Reserved; must be 1
                                                                               sessionInfoPtr,                                 //byLink  ppSessionInfo
                                                                               sessionCount);                                  //byLink  pCount

            // A failed session enumeration returns the empty list at once, with no buffer to
            // release.
            if (!nReturn)
            {
                return processList;
            }

            Pointer sessionInfo = sessionInfoPtr.getValue();
            if (sessionInfo == null)
            {
                return processList;
            }

            // The session count sets how many records toArray maps below, and a count of zero or
            // less ends the query after freeing the buffer.
            int count = sessionCount.getValue();
            if (count <= 0)
            {
                EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
                return processList;
            }

            final EgQueryWtsApi32.WTS_SESSION_INFO arrRef   = new EgQueryWtsApi32.WTS_SESSION_INFO(sessionInfo);
            final EgQueryWtsApi32.WTS_SESSION_INFO []sessions = (EgQueryWtsApi32.WTS_SESSION_INFO[]) arrRef.toArray(count);
            if (sessions == null || sessions.length == 0)
            {
                EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
                return processList;
            }

            int sessionLength = sessions.length;
            for(int i = 0; i < sessionLength; i++)
            {
                // The session name is normalized once per session and then copied into every
                // process row of that session.
                sessionId    = sessions[i].sessionId;
                sessionName  = sessions[i].pWinStationName;
                if (sessionName == null || sessionName.trim().length() == 0)
                {
                    sessionName = "-";
                }
                sessionName = sessionName.trim().toLowerCase();

                // The level is passed by reference as 1, so the buffer holds WTS_PROCESS_INFO_EX
                // records, and the session id limits the list to processes in this session. A
                // session whose call fails adds no rows.
                if( com.sun.jna.platform.win32.Wtsapi32.INSTANCE.WTSEnumerateProcessesEx(  Wtsapi32.WTS_CURRENT_SERVER_HANDLE,
                                                                                         new IntByReference(1),
                                                                                         sessionId,
                                                                                         ppProcessInfo,
                                                                                         pCount))
                {
                    // walk the processes of this session
                    Pointer pProcessInfo = ppProcessInfo.getValue();
                    if (pProcessInfo != null)
                    {
                        Wtsapi32.WTS_PROCESS_INFO_EX processInfoRef = new Wtsapi32.WTS_PROCESS_INFO_EX(pProcessInfo);
                        // The records are mapped using the count returned for this session, and
                        // the same count is later given to WTSFreeMemoryEx to release the buffer.
                        Wtsapi32.WTS_PROCESS_INFO_EX[] processInfo = (Wtsapi32.WTS_PROCESS_INFO_EX[]) processInfoRef.toArray(pCount.getValue());

                        int processInfoLength = 0;
                        if (processInfo != null)
                        {
                           processInfoLength = processInfo.length;
                        }

                        for(int j = 0; j < processInfoLength; j++)
                        {
                            // The user name is cleared for each process, so a process whose token
                            // cannot be read ends up with "-".
                            username = null;
                            pid    = processInfo[j].ProcessId;
                            image  = processInfo[j].pProcessName;

                            // The process is opened with limited query rights, and OpenProcess
                            // returns null when that access is not granted, which skips the token
                            // lookup.
                            WinNT.HANDLE pHandle = Kernel32.INSTANCE.OpenProcess(WinNT.PROCESS_QUERY_LIMITED_INFORMATION, false, pid);
                            if (pHandle != null)
                            {
                                WinNT.HANDLEByReference phToken = new WinNT.HANDLEByReference();
                                try
                                {
                                    // The token is opened with duplicate and query rights, and
                                    // getTokenAccount resolves the token's user to an account name
                                    // and domain.
                                    if (Advapi32.INSTANCE.OpenProcessToken(pHandle, WinNT.TOKEN_DUPLICATE | WinNT.TOKEN_QUERY, phToken))
                                    {
                                        Advapi32Util.Account account = Advapi32Util.getTokenAccount(phToken.getValue());
                                        username   = account.name;
                                        domainname = account.domain;
                                    }
                                }
                                catch (Win32Exception e)
                                {
                                }
                                finally
                                {
                                   // The token handle is closed in the finally block whenever one
                                   // was returned, including when getTokenAccount throws a
                                   // Win32Exception that the empty catch absorbs.
                                   WinNT.HANDLE token = phToken.getValue();
                                   if (token != null)
                                   {
                                       Kernel32.INSTANCE.CloseHandle(token);
                                   }
                                }
                            }

                            Kernel32.INSTANCE.CloseHandle(pHandle);

                            // A blank image name becomes "-", and image names are lowercased, so
                            // "Explorer.EXE" becomes "explorer.exe".
                            if (image == null || image.trim().length() == 0)
                            {
                                image = "-";
                            }
                            image = image.trim().toLowerCase();

                            // The domain is normalized the same way as the user name, with "-"
                            // when blank and trimmed, lowercased text otherwise.
                            if (domainname == null || domainname.trim().length() == 0)
                            {
                                domainname = "-";
                            }
                            domainname = domainname.trim().toLowerCase();

                            if (username == null || username.trim().length() == 0)
                            {
                                username = "-";
                            }
                            username = username.trim().toLowerCase();

                            // The prefix test runs on the lowercased name, so it ignores case.
                            // `continue` only drops this process's row, and the process buffer is
                            // still freed after the inner loop.
                            if (username.startsWith("umfd-") || username.startsWith("dwm-") )
                            {
                                continue;
                            }

                            // Process ids 0 and 4 always get the user label "(unknown)", which
                            // replaces whatever the token lookup gave, but only after the prefix
                            // check has passed.
                            if (pid == 0 || pid == 4)
                            {
                                username = "(unknown)";
                            }

                            sessionName = sessionName.trim().toLowerCase();

                            // The row order here matches the six-entry layout described for
                            // processList.
                            infoList = new ArrayList();
                            infoList.add(domainname);
                            infoList.add(username);
                            infoList.add(sessionName);
                            infoList.add(new Integer(sessionId));
                            infoList.add(new Integer(pid));
                            infoList.add(image);

                            processList.add(infoList);
                        }

                        // 1 = WTSTypeProcessInfoLevel1
                        Wtsapi32.INSTANCE.WTSFreeMemoryEx(1,
                            pProcessInfo,
                            pCount.getValue());
                    }
                }
            }   //	END FOR

            /**
             * Free the memory allocated for the session buffer
             */
            EgQueryWtsApi32.INSTANCE.WTSFreeMemory(sessionInfo);
        }
        catch (Exception exc)
        {
            // Exceptions are printed, and the rows collected before the failure are returned.
            exc.printStackTrace();
        }

        return processList;
    }

    /**
     * Formats epoch milliseconds as date and time text using US locale formatting and the JVM's
     * default time zone. For example, 0 ms in a UTC zone gives "01/01/1970 00:00". Any exception
     * gives "-".
     */
    private static String getDateAsString(long timeInMillis)
    {
        String strInsDate = "-";

        try
        {
            Locale l = Locale.US;
            Date dateObj = new Date(timeInMillis);
            // The first pattern produces the date part, such as "12/31/2020".
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",l);
            StringBuffer dateOut = new StringBuffer("");
            dateOut.append(sdf.format(dateObj));
            // The same formatter is switched to the 24-hour time pattern, and its output is added
            // after a space, so the result looks like "12/31/2020 23:05".
            sdf.applyPattern("HH:mm");
            dateOut.append(" ");
            dateOut.append(sdf.format(dateObj));
            strInsDate = dateOut.toString();
        }
        catch (Exception ee)
        {
            // A formatting failure is printed to standard output, and the "-" placeholder is
            // returned in its place.
            System.out.println(ee);
            strInsDate = "-";
        }
        return strInsDate;
    }

    /**
     * Runs the user, session and process queries in that order, each under its own banner, and
     * prints every row in the list's bracketed, comma-separated form.
     */
    @SuppressWarnings("unchecked")
	public static void main(String[] args)
    {
        try
        {
            ArrayList results = null;

            System.out.println("================================================");
            System.out.println("\t\tquery user *\t\t\t\t\t\t\t");
            System.out.println("================================================");
            results = getQueryUsers();
            // Each row prints through ArrayList.toString, so a user row appears as seven
            // comma-separated values inside square brackets.
            for(int i=0;i < results.size(); i++){System.out.println((ArrayList)results.get(i));}

            System.out.println("================================================");
            System.out.println("\t\tquery session *\t\t\t\t\t\t\t");
            System.out.println("================================================");
            results = getQuerySessions();
            for(int i=0;i < results.size(); i++){System.out.println((ArrayList)results.get(i));}

            System.out.println("================================================");
            System.out.println("\t\tquery process *\t\t\t\t\t\t\t");
            System.out.println("================================================");
            results = getQueryProcesses();
            for(int i=0;i < results.size(); i++){System.out.println((ArrayList)results.get(i));}
        }
        catch(Exception e)
        {
            // The query methods catch their own exceptions, so this handler only sees failures
            // from the printing loops.
            e.printStackTrace();
        }
        return;
    }

}
