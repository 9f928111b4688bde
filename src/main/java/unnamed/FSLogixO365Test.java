/*
 * Each call to computeMeasures reports on the FSLogix Office 365 container of every logged-on ICA
 * user session. It first maps users to session ids from the TSClientUserNames output. It then
 * confirms the frxsvc service exists and runs a VBScript whose "Profile Enabled=", "Session Info="
 * and "Disk Info=" lines fill per-session and per-disk tables. collectLogs supplies only the ODFC
 * log lines not read before, even after the log rolls over to a new file, and their LogonStage
 * lines yield logon and logoff times and a duration in seconds. Per-cycle tables are rebuilt on
 * every call, while log read positions, reported client sessions, pending log lines and cached
 * durations persist between cycles.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * This monitor reports FSLogix Office 365 container info per user session.
 * Session and disk info come from the fslogixO365_info.vbs script,
 * logon and logoff times come from the "Logs\\ODFC" log files.
 */
public class FSLogixO365Test extends GenericTest {
    /**
     * Per-cycle detail rows for sessions whose container did not attach, keyed by user name: user,
     * reason text, status text, session details, error code with description, logon time, logoff
     * time and client session name.
     */
    public Hashtable rasonDDHash = new Hashtable();
    /**
     * Per-cycle detail rows for sessions whose container attached (status 0 and reason 0), keyed
     * by user name: profile path, disk id, session type, redirect prefix, session details, logon
     * time, logoff time and client session name.
     */
    public Hashtable volumeDDHash = new Hashtable();

    /**
     * Windows service name used both to decide whether FSLogix is present and to report whether it
     * is running.
     */
    private String serviceName = "frxsvc";
    /**
     * Filled by isServiceAvailable and read afterwards by isWindowsServiceRunning, so the
     * availability check has to run first in each cycle.
     */
    private Hashtable servicesHash = new Hashtable();
    /**
     * Session id to the "#~#"-split fields of its Session Info line, rebuilt every cycle.
     */
    private Hashtable sessionInfoHash = new Hashtable();
    /**
     * Disk id (field 0 of a Disk Info line) to its split fields, looked up with field 6 of a
     * session's info.
     */
    private Hashtable diskInfoHash = new Hashtable();
    /**
     * Encoding handed to every LogFileReader, so the ODFC logs are decoded as UTF-16 little-endian
     * text.
     */
    private String encode = "UTF-16LE";
    /**
     * Scanned for files whose names start with "ODFC-"; names are cut at the last backslash, so
     * paths must use Windows separators.
     */
    private String profileLogDir = "C:\\ProgramData\\FSLogix\\Logs\\ODFC";
    //this hash contains previous logon log lines per session id
    private Hashtable previousLogonDataHash = new Hashtable();
    /**
     * Session id to the last logon duration in seconds derived from the logs; kept across cycles
     * for Always_report_logon_duration and removed once the session is gone.
     */
    private Hashtable prevLogonDurationDataHash = new Hashtable();

    private Hashtable sessionUserWithIdHash = new Hashtable();// key=username, value=list of session ids
    private Hashtable currentUserSessionsHash = new Hashtable();//key=session id,value=userName@sessionId@sessionName

    //key=session id, value=client session name that was already reported
    private Hashtable alreadyReportedHash = new Hashtable();

    private boolean isReportByDomainName = false;
    /**
     * Log path to the byte position read so far; an empty map means the first read, and after a
     * rollover it holds only the current file.
     */
    private Hashtable fileHash = new Hashtable();
    /**
     * Log path to the position that the latest incremental read started from.
     */
    private Hashtable lastFileSizeHash = new Hashtable();
    /**
     * Filled by updatePrevFileSizeHash with the start position of an earlier read.
     */
    private Hashtable previousFileSizeHash = new Hashtable();

    public boolean isDebug = false;
    /**
     * When true, a cached log-derived duration replaces the current one for the session.
     */
    private boolean ReportLogOnDuration = false;


    /**
     * Reads three test parameters; each becomes true only for "yes" or "true" in any letter case,
     * and any other value, a blank value or a missing parameter gives false.
     */
    public FSLogixO365Test(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        // With this on, user keys keep their "domain\" prefix.
        String strReportByDomainName = getValueForParam("Report_by_domain_name");

        if(strReportByDomainName != null && (strReportByDomainName.equalsIgnoreCase("yes") || strReportByDomainName.equalsIgnoreCase("true")))
        {
            this.isReportByDomainName = true;
        }
        else
        {
            this.isReportByDomainName = false;
        }

        String strReportLogOnDuration = getValueForParam("Always_report_logon_duration");

        if(strReportLogOnDuration != null && (strReportLogOnDuration.equalsIgnoreCase("yes") || strReportLogOnDuration.equalsIgnoreCase("true")))
        {
            this.ReportLogOnDuration = true;
        }
        else
        {
            this.ReportLogOnDuration = false;
        }

        String strDebug = getValueForParam("debug_on");

        if(strDebug != null && strDebug.trim().length() > 0 && (strDebug.equalsIgnoreCase("yes") || strDebug.equalsIgnoreCase("true")))
        {
            this.isDebug = true;
        }
        else
        {
            this.isDebug = false;
        }
    }

    /**
     * Drops only the per-cycle tables; fileHash, alreadyReportedHash, previousLogonDataHash,
     * prevLogonDurationDataHash and the file-size maps stay so the next cycle can resume log
     * reading and duplicate suppression.
     */
    public void freeTest() {

        rasonDDHash = new Hashtable();
        volumeDDHash = new Hashtable();

        servicesHash = new Hashtable();
        sessionInfoHash = new Hashtable();
        diskInfoHash = new Hashtable();
        sessionUserWithIdHash = new Hashtable();
        currentUserSessionsHash = new Hashtable();
    }

    /**
     * Steps run in a fixed order: reset the per-cycle tables, map users to ICA sessions, check the
     * service, parse the script output, read new log lines, then add a measure for each session
     * that has Session Info. It returns early when no ICA user is logged on, FSLogix is absent,
     * the script output is too short or the container is disabled; the first two cases also wipe
     * the cross-cycle session state. Any exception is written to the error file and ends the
     * cycle.
     */
    public void computeMeasures(Hashtable hData)
    {
        rasonDDHash = new Hashtable();
        volumeDDHash = new Hashtable();

        servicesHash = new Hashtable();
        sessionInfoHash = new Hashtable();
        diskInfoHash = new Hashtable();
        sessionUserWithIdHash = new Hashtable();
        currentUserSessionsHash = new Hashtable();

        // In agentless mode nothing is collected and the tables stay as just reset.
        if (meAgentless) {
            return;
        }
        try {

            // Must run before the emptiness check below, because it rebuilds sessionUserWithIdHash
            // and currentUserSessionsHash.
            setClientNameWithUserName();

            if (sessionUserWithIdHash == null || sessionUserWithIdHash.size() == 0)
            {
                if(isDebug)
                    System.out.println(
                        "["+ entity +"] there is no users currently logged in");
                // With nobody logged on, the cross-cycle session maps are cleared so that no entry
                // outlives its session.
                alreadyReportedHash = new Hashtable();
                previousLogonDataHash = new Hashtable();
                prevLogonDurationDataHash = new Hashtable();

                return;
            }

            //default profile disabled.
            double dProfileEnabled = -5;

            // isServiceAvailable also fills servicesHash, which isWindowsServiceRunning reads just
            // below.
            if (!isServiceAvailable()) {
                alreadyReportedHash = new Hashtable();
                previousLogonDataHash = new Hashtable();
                prevLogonDurationDataHash = new Hashtable();
                if(isDebug)
                    System.out.println("[FSLogixO365Test] FSLogix is not installed. So return!");
                return;
            }

            boolean isRunning = isWindowsServiceRunning(serviceName, servicesHash);
            double dServiceRunning = 0;
            if (isRunning) {
                dServiceRunning = 1;
            } else {
                dServiceRunning = 0;
            }

            String cmd="";
            // The script path is built from the install directory; the cscript "//Nologo" switch
            // keeps the banner out of the captured lines.
            cmd = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/fslogixO365_info.vbs //Nologo";
            EgUtilities util = EgUtilities.createInstance();
            ArrayList scriptOutputList = util.getExecOutputLines(cmd);
            if(isDebug)
                System.out.println("[FSLogixO365Test] scriptOutputList ==>" + scriptOutputList);

            // Fewer than two entries counts as a failed run; below, only entry 0, the list of
            // output lines, is used.
            if(scriptOutputList == null || scriptOutputList.size() < 2)
            {
                return;
            }

            ArrayList profileRegistry =  (ArrayList)scriptOutputList.get(0);//contains profile related info like Profile Enabled, Session Info, Disk Info
            if(profileRegistry == null || profileRegistry.size() == 0)
            {
                if(isDebug)
                    System.out.println("[FSLogixO365Test] FSLogix script output is NULL or size is ZERO. So return!");
                return;
            }

            int nLoc;
            int size = profileRegistry.size();
            // The loop relies on "Profile Enabled=" coming first. dProfileEnabled starts at -5, so
            // a Session Info or Disk Info line met before it reaches the break below and ends
            // parsing. A flag other than "1" or "0" also leaves -5 and ends parsing.
            for ( int jReg=0; jReg < size; jReg++ )
            {
                String outLine = (String)profileRegistry.get(jReg);
                if(outLine == null)
                    continue;

                outLine = outLine.trim();
                if (outLine.length() == 0)
                    continue;
                // Lines without "=" are skipped; nLoc is reused by each branch to cut off the key.
                nLoc = outLine.indexOf("=");
                if ( nLoc < 0 )
                {
                    continue;
                }

                if(outLine.startsWith("Profile Enabled="))
                {
                    outLine = outLine.substring( nLoc+1 ).trim();
                    if(outLine != null && outLine.trim().length() != 0)
                    {
                        outLine = outLine.trim();
                        if(outLine.equalsIgnoreCase("1"))
                        	dProfileEnabled = 1;
                        if(outLine.equalsIgnoreCase("0"))
                        {
                        	dProfileEnabled= 0;
                        	if(isDebug)
                            	System.out.println("[" + entity + "] there is no office 365 container enabled2");
                        	break;
                        }
                    }
                    else
                    {
                    	if(isDebug)
                        	System.out.println("[" + entity + "] there is no office 365 container enabled");
                        break;
                    }
                }

                // Past this check the flag is 1, so only an enabled container's session and disk
                // lines are stored.
                if ( dProfileEnabled <= 0 )
                {
                	//profile is disabled.
                    break;
                }

            	if(outLine.startsWith("Session Info="))
                {
                    outLine = outLine.substring( nLoc+1 ).trim();
                    if(outLine != null && outLine.length() > 0)
                    {
                        // Splitting on the whole "#~#" keeps empty fields, so positions stay
                        // fixed. A line with fewer than 22 fields or a blank session id is
                        // dropped, and a repeated session id replaces the earlier entry.
                        ArrayList al = myTokenizer( outLine, "#~#" );

                        if(al != null && al.size() >= 22)
                        {
                            String sId = (String)al.get(0);
                            if(sId != null && sId.trim().length() > 0)
                            {
                                this.sessionInfoHash.put(sId, al);
                            }
                        }
                    }
                }
            	else if(outLine.startsWith("Disk Info="))
                {
                    outLine = outLine.substring( nLoc+1 ).trim();
                    if(outLine != null && outLine.trim().length() > 0)
                    {
                        ArrayList al = myTokenizer( outLine, "#~#" );

                        // A disk line needs five fields: id, size in bytes, used, free and usage.
                        // A repeated id replaces the earlier entry.
                        if(al != null && al.size() >= 5)
                        {
                            String disk = (String)al.get(0);
                            this.diskInfoHash.put(disk, al);
                        }
                    }
                }

            }

            // Reached when the flag was 0, blank, not "1"/"0", or never seen; nothing is reported
            // in any of these cases.
            if ( dProfileEnabled <= 0 )
            {
                if(isDebug)
                    System.out.println("["+ entity +"] there is no office 365 container enabled in this server=>"+reportingName);
                return;
            }
            if(isDebug)
            {
                System.out.println( "[FSLogixO365Test] sessionInfoHash " + this.sessionInfoHash);
                System.out.println( "[FSLogixO365Test] diskInfoHash " + this.diskInfoHash);
                System.out.println( "[FSLogixO365Test] sessionUserWithIdHash " + this.sessionUserWithIdHash);
            }
            // Gives only lines not returned in an earlier cycle (a recent tail on the first read),
            // so logsHash below holds just this cycle's LogonStage lines.
            ArrayList logsOutput = collectLogs();
            if(isDebug)
                System.out.println( "[FSLogixO365Test]   logsOutput =>" + logsOutput);

            // logsHash groups the matching LogonStage lines by the session number in their
            // registry path; error lines go to addErrorList.
            Hashtable logsHash = new Hashtable();
            ArrayList addErrorList = new ArrayList();//errors lines
            //consolidate logs

            if(logsOutput != null && logsOutput.size() > 0)
            {
                size = logsOutput.size();

                String strLine = null;
                for ( int i = 0; i < size; i++ )
                {
                    try
                    {
                        strLine = (String)logsOutput.get(i);

                        if(strLine == null || strLine.trim().length() == 0)
                            continue;

                        strLine = strLine.trim();
                        //section content:
                        //< time > < thread id >[INFO] Global\> Session configuration wrote (DWORD): SOFTWARE\Policies\FSLogix\ODFC\Sessions\59\ LogonStage = '1'
                        if((strLine.indexOf("Session configuration wrote (DWORD):") > 0 || strLine.indexOf("Session configuration read (DWORD):") > 0) && strLine.indexOf("SOFTWARE\\Policies\\FSLogix\\ODFC\\Sessions\\") > 0 && strLine.indexOf("LogonStage = '1'") > 0 && strLine.indexOf("[INFO]") > 0)
                        {
                            // The session number is the text between "Sessions\" and
                            // "\LogonStage", and the added nine skips "Sessions\" itself. If
                            // "\LogonStage" is absent, substring throws and the catch below skips
                            // the line.
                            String strSessionID = strLine.substring(strLine.indexOf("Sessions\\") + 9, strLine.indexOf("\\LogonStage"));
                            if(strSessionID == null || strSessionID.length() <= 0 )
                                continue;

                            strSessionID = strSessionID.trim();

                            // Lines are appended in log order, so a session's stage 1 and stage
                            // 4/5 lines end up in one list.
                            if(logsHash != null && logsHash.containsKey(strSessionID))
                            {
                                ArrayList tempList = (ArrayList)logsHash.get(strSessionID);

                                if(tempList == null)
                                    tempList = new ArrayList();

                                tempList.add(strLine);
                                logsHash.put(strSessionID, tempList);
                            }
                            else
                            {
                                ArrayList tempList = new ArrayList();
                                tempList.add(strLine);
                                logsHash.put(strSessionID, tempList);
                            }
                        }
                        else if((strLine.indexOf("Session configuration wrote (DWORD):") > 0 || strLine.indexOf("Session configuration read (DWORD):") > 0) && strLine.indexOf("SOFTWARE\\Policies\\FSLogix\\ODFC\\Sessions\\") > 0 && (strLine.indexOf("LogonStage = '4'") > 0 || strLine.indexOf("LogonStage = '5'") > 0) && strLine.indexOf("[INFO]") > 0)
                        {
                            // Logoff stages 4 and 5 are grouped under the same session key as
                            // stage 1.
                            String strSessionID = strLine.substring(strLine.indexOf("Sessions\\") + 9, strLine.indexOf("\\LogonStage"));
                            if(strSessionID == null || strSessionID.length() <= 0 )
                                continue;

                            strSessionID = strSessionID.trim();

                            if(logsHash != null && logsHash.containsKey(strSessionID))
                            {
                                ArrayList tempList = (ArrayList)logsHash.get(strSessionID);

                                if(tempList == null)
                                    tempList = new ArrayList();

                                tempList.add(strLine);
                                logsHash.put(strSessionID, tempList);
                            }
                            else
                            {
                                ArrayList tempList = new ArrayList();
                                tempList.add(strLine);
                                logsHash.put(strSessionID, tempList);
                            }
                        }
                        else if(strLine.indexOf("[ERROR:") > 0)
                        {
                            //collect error lines
                            addErrorList.add(strLine);
                        }
                    }
                    catch(Exception err)
                    {
                        // A line that fails to parse is printed and skipped, and the loop goes on.
                        err.printStackTrace();
                    }
                }
            }
            if(isDebug)
                System.out.println( "[FSLogixO365Test] logs consolidated output =>" + logsHash + " and addErrorList =>" + addErrorList);

            //for logged in users
            Enumeration userEnum = sessionUserWithIdHash.keys();
            String userName;
            // The outer loop runs per user and the inner loop per session id; a user with two ICA
            // sessions gets two addNewMeasure calls under the same user name.
            while (userEnum.hasMoreElements ()) {
                userName = (String) userEnum.nextElement ();

                if(userName == null || userName.trim().length() == 0)
                {
                    continue;
                }

                ArrayList alSessionIds = (ArrayList)sessionUserWithIdHash.get(userName);
                if(alSessionIds == null || alSessionIds.size() == 0)
                {
                    continue;
                }

                size = alSessionIds.size();
                for ( int j = 0; j < size; j++ )
                {
                    String strSessionSID = (String)alSessionIds.get(j);
                    if ( isDebug ) {
                        System.out.println( "[FSLogixO365Test] session id ==> " + strSessionSID );
                    }

                    if(strSessionSID == null || strSessionSID.trim().length() == 0)
                    {
                        continue;
                    }

                    // Sessions without complete Session Info from the script are skipped without a
                    // measure.
                    ArrayList sInfoList = (ArrayList)sessionInfoHash.get(strSessionSID);

                    if(isDebug)
                        System.out.println( "[FSLogixO365Test] sInfoList =>" + sInfoList );

                    if (sInfoList == null || sInfoList.size() < 22)
                    {
                        continue;
                    }

                    // reportThisInfo decides only whether detail rows are written; the measure row
                    // is added either way.
                    boolean reportThisInfo = true;

                    if(isDebug)
                    {
                        System.out.println( "[FSLogixO365Test] currentUserSessionsHash " + this.currentUserSessionsHash);
                        System.out.println( "[FSLogixO365Test] alreadyReportedHash " + this.alreadyReportedHash);
                    }

                    // check previous data and current data to avoid duplicate values
                    String clientName = (String)this.currentUserSessionsHash.get(strSessionSID);
                    String prevClientName = (String)this.alreadyReportedHash.get(strSessionSID);
                    // A session counts as already reported when its id still maps to the same
                    // "user@sid@station" name as last time; a different station name reports it
                    // again.
                    if(clientName != null && prevClientName != null && clientName.equalsIgnoreCase(prevClientName))
                    {
                        if(isDebug)
                            System.out.println( "[FSLogixO365Test] Already report this user ===> " + userName);
                        reportThisInfo = false;
                    }

                    //creating defaults
                    double dContainerStatus = -5;
                    // -5 marks a value that was not found or could not be parsed, here and in
                    // getDoubleValue.
                    double dLogonDuration = -5;
                    double dDefaultPlaceHolder = -5;
                    //disk info containers
                    double dSizeInBytes = dDefaultPlaceHolder;
                    double dSizeUsed = dDefaultPlaceHolder;
                    double dFreeSpace = dDefaultPlaceHolder;
                    double dVHDUsage = dDefaultPlaceHolder;

                    String strLogonTime = "-";
                    String strLogoffTime = "-";

                    // Field positions: 0 session id, 1 container status, 2 reason, 3 script logon
                    // duration, 4 VHD usage, 5 profile path, 6 disk id for Disk Info, 7 to 21
                    // session details, flags and timings, and 22 the key matched against session
                    // numbers in logsHash.
                    String strContainerStatus = (String)sInfoList.get(1);
                    String strReasonCode = (String)sInfoList.get(2);
                    String strLogonDuration = (String)sInfoList.get(3);
                    String strVHDUsage = (String)sInfoList.get(4);
                    String strProfilePath = (String)sInfoList.get(5);
                    String strDiskInfoid = (String)sInfoList.get(6);
                    String strSessionType = (String)sInfoList.get(7);
                    String strIsRedirectedPrefix = (String)sInfoList.get(8);
                    String strErrorCode = (String)sInfoList.get(9);
                    String strFailureCode = (String)sInfoList.get(10);
                    String strSessionDetails = (String)sInfoList.get(11);

                    String strConcurrentSessionSupported = (String)sInfoList.get(12);
                    String strUsingTempProfile = (String)sInfoList.get(13);
                    String strAttachedtoExisting = (String)sInfoList.get(14);
                    String strAttachedtoIncompatible = (String)sInfoList.get(15);
                    String strLogonTiming = (String)sInfoList.get(16);
                    String strLogonSync = (String)sInfoList.get(17);
                    String strDiffrenceSync = (String)sInfoList.get(18);
                    String strLogoffTiming = (String)sInfoList.get(19);
                    String strAttachDuration = (String)sInfoList.get(20);
                    String strVersion = (String)sInfoList.get(21);
                    // A missing, blank or -5 version is reported as 1.
                    if(strVersion == null || strVersion.trim().length() == 0 || strVersion.equalsIgnoreCase("-5"))
                        strVersion = "1";

                    String strLogKey = (String)sInfoList.get(22);

                    // The duration is derived only when the session is not yet reported or has
                    // stashed lines, and this cycle's logs hold lines for its log key. A session
                    // with no new log lines keeps -5 unless the cached value is used further down.
                    if((reportThisInfo || (this.previousLogonDataHash != null && this.previousLogonDataHash.containsKey(strSessionSID))) && logsHash != null && logsHash.size() > 0
                            && strLogKey != null && strLogKey.trim().length() > 0 && logsHash.containsKey(strLogKey))
                    {
                        long llLogonTime = 0;
                        long llLogoffTime = 0;

                        // This is the list stored in logsHash, so the restored lines appended next
                        // are added to that list as well.
                        ArrayList logonDataList = (ArrayList)logsHash.get(strLogKey);

                        // Stashed lines go after this cycle's lines, so a logon seen in an earlier
                        // cycle can pair with a logoff seen now.
                        if(this.previousLogonDataHash != null && this.previousLogonDataHash.containsKey(strSessionSID))
                        {
                            //restore logon data
                            ArrayList tempList = (ArrayList)previousLogonDataHash.get(strSessionSID);//restored previous logon data

                            if(tempList == null)
                                tempList = new ArrayList();

                            logonDataList.addAll(tempList);//add previous logon data to new logon data
                        }


                        // One line cannot hold both stages, so lists shorter than two go straight
                        // to the stash below.
                        if(logonDataList != null && logonDataList.size() >= 2)
                        {
                            int logonSize = logonDataList.size();

                            ArrayList logTimeList = null;
                            // Scans in list order and stops once both times are set; a later stage
                            // 1 line met before any logoff replaces the logon time.
                            for(int itr = 0; itr < logonSize; itr++)
                            {
                                String strLine = (String)logonDataList.get(itr);
                                if(strLine.indexOf("LogonStage = '1'") > 0)
                                {
                                    //parse the local time of this line
                                    logTimeList = getTime(strLine);

                                    if(logTimeList == null || logTimeList.size() != 2)
                                        continue;
                                    strLogonTime = (String)logTimeList.get(0);
                                    llLogonTime = (Long)logTimeList.get(1);
                                }
                                else if(strLine.indexOf("LogonStage = '4'") > 0 || strLine.indexOf("LogonStage = '5'") > 0)
                                {
                                    logTimeList = getTime(strLine);
                                    if(logTimeList == null || logTimeList.size() != 2)
                                        continue;
                                    strLogoffTime = (String)logTimeList.get(0);
                                    llLogoffTime = (Long)logTimeList.get(1);
                                }

                                if(llLogonTime > 0 && llLogoffTime > 0)
                                    break;
                            }
                        }

                        // If a time is missing or logoff is not after logon, the lines are stashed
                        // under the session id, and continue skips this session's measure for the
                        // cycle. getTime gives time of day only, so a logoff stamped after
                        // midnight compares below its logon and ends up here.
                        if(llLogonTime <= 0 || llLogoffTime <= 0 || llLogoffTime <= llLogonTime)
                        {
                            previousLogonDataHash.put(strSessionSID, logonDataList);
                            continue;
                        }
                        if(llLogoffTime > llLogonTime)
                        {
                            // Example: a logon at 10:00:00.000 gives 36000000 ms and a logoff at
                            // 10:00:45.500 gives 36045500 ms; the 45500 ms difference becomes 45.5
                            // seconds, which is cached for the session.
                            long logondurationmillSeconds = llLogoffTime - llLogonTime;
                            //in seconds
                            dLogonDuration = (double)logondurationmillSeconds/1000;
                            this.prevLogonDurationDataHash.put(strSessionSID, new Double(dLogonDuration));
                        }
                    }


                    // Each field goes through getDoubleValue, so blank or unparsable text becomes
                    // -5.
                    double dContainerStatus_1 = getDoubleValue(strContainerStatus);
                    double dReasonCode = getDoubleValue(strReasonCode);
                    double dLogonDuration_3 = getDoubleValue(strLogonDuration);
                    double dVHDUsage_4 = getDoubleValue(strVHDUsage);
                    double dErrorCode = getDoubleValue(strErrorCode);
                    double dFailureCode = getDoubleValue(strFailureCode);
                    double dVersion = getDoubleValue(strVersion);
                    double dConcurrentSessionSupported = getDoubleValue(strConcurrentSessionSupported);
                    double dUsingTempProfile = getDoubleValue(strUsingTempProfile);
                    double dAttachedtoExisting = getDoubleValue(strAttachedtoExisting);
                    double dAttachedtoIncompatible = getDoubleValue(strAttachedtoIncompatible);
                    double dLogonTiming = getDoubleValue(strLogonTiming);
                    double dLogonSync = getDoubleValue(strLogonSync);
                    double dDiffrenceSync = getDoubleValue(strDiffrenceSync);
                    double dLogoffTiming = getDoubleValue(strLogoffTiming);
                    double dAttachDuration = getDoubleValue(strAttachDuration);

                    // The disk figures stay at -5 when the session's disk id has no Disk Info
                    // line.
                    ArrayList alDiskList = (ArrayList)this.diskInfoHash.get(strDiskInfoid);

                    if(alDiskList != null && alDiskList.size() >= 5)
                    {
                        String strSiXinBytes = (String)alDiskList.get(1);
                        String strSiXused = (String)alDiskList.get(2);
                        String strFreeSpace = (String)alDiskList.get(3);
                        String strfSiXinBytes = (String)alDiskList.get(4);

                        dSizeInBytes = getDoubleValue(strSiXinBytes);
                        dSizeUsed = getDoubleValue(strSiXused);
                        dFreeSpace = getDoubleValue(strFreeSpace);
                        dVHDUsage = getDoubleValue(strfSiXinBytes);
                    }

                    // Status 0 with reason 0 is the attached case: reason and error are set to the
                    // -5 placeholder, and the details go to volumeDDHash.
                    if((dContainerStatus_1 == 0) && (dReasonCode == 0))
                    {
                        dContainerStatus = dContainerStatus_1;
                        dReasonCode = -5;//if profile is attached there is no reason
                        dErrorCode = -5;//if there is no error for this container send -5
                        // only report if this is event of this instance
                        if(reportThisInfo)
                        {
                            ArrayList ddPaneList = new ArrayList();
                            ddPaneList.add(strProfilePath);
                            ddPaneList.add(strDiskInfoid);
                            ddPaneList.add(strSessionType);
                            ddPaneList.add(strIsRedirectedPrefix);
                            ddPaneList.add(strSessionDetails);
                            ddPaneList.add(strLogonTime);
                            ddPaneList.add(strLogoffTime);
                            ddPaneList.add(clientName);

                            // Keyed by user name, so for a user with several sessions the last one
                            // processed wins.
                            this.volumeDDHash.put(userName, ddPaneList);
                        }
                    }
                    else
                    {
                        double dStatus;
                        // In-progress statuses 100, 200 and 300 are reported as 0.1, 0.2 and 0.3,
                        // and other codes as they are. Example: 200 is reported as 0.2, while
                        // getStatus still receives 200 and returns "STATUS_IN_PROGRESS".
                        if(dContainerStatus_1 == 100)
                            dStatus = 0.1;
                        else if(dContainerStatus_1 == 200 )
                            dStatus = 0.2;
                        else if(dContainerStatus_1 == 300 )
                            dStatus = 0.3;
                        else
                            dStatus = dContainerStatus_1;
                        dContainerStatus = dStatus;
                        String modifiedStrErrorCode = "-";
                        // A blank error code gives "-". Otherwise the code is kept, and a
                        // description from ErroCodeDetails is appended after a space when one is
                        // found. A failed lookup leaves just the code.
                        if(strErrorCode != null && strErrorCode.trim().length() > 0)
                        {
                            modifiedStrErrorCode = strErrorCode;
                            try{
                                ErroCodeDetails obj = new ErroCodeDetails();
                                String tempErrorDesc = obj.GetErrorDesc(strErrorCode);
                                if(tempErrorDesc != null && tempErrorDesc.trim().length() > 0)
                                {
                                    modifiedStrErrorCode += " " + tempErrorDesc;
                                }
                            }catch(Exception err){
                            }
                        }

                        // only report if this is event of this instance
                        if(reportThisInfo)
                        {
                            ArrayList ddPaneList = new ArrayList();
                            ddPaneList.add( userName );
                            ddPaneList.add(getReason(dReasonCode));
                            ddPaneList.add(getStatus(dContainerStatus_1));
                            ddPaneList.add(strSessionDetails);
                            ddPaneList.add( modifiedStrErrorCode );
                            ddPaneList.add(strLogonTime);
                            ddPaneList.add(strLogoffTime);
                            ddPaneList.add(clientName);

                            // Keyed by user name like volumeDDHash; getReason and getStatus get
                            // the raw codes, not the scaled status.
                            this.rasonDDHash.put(userName, ddPaneList);
                        }
                    }
                    //if available overwrite server logon duration.
                    if(this.ReportLogOnDuration && this.prevLogonDurationDataHash != null && this.prevLogonDurationDataHash.containsKey(strSessionSID))
                    {
                        dLogonDuration = ((Double)this.prevLogonDurationDataHash.get(strSessionSID)).doubleValue();
                    }
                    // The row holds 23 values in fixed order: service running, profile enabled,
                    // container status, reason, log-derived duration, script duration, VHD usage,
                    // error, failure, version, nine session flags and timings, then disk size,
                    // used, free and usage.
                    ArrayList downRecordList = new ArrayList();
                    downRecordList.add(new Double(dServiceRunning));
                    downRecordList.add(new Double(dProfileEnabled));
                    downRecordList.add(new Double(dContainerStatus));
                    downRecordList.add(new Double(dReasonCode));
                    downRecordList.add(new Double(dLogonDuration));

                    downRecordList.add(new Double(dLogonDuration_3));
                    downRecordList.add(new Double(dVHDUsage_4));
                    downRecordList.add(new Double(dErrorCode));
                    downRecordList.add(new Double(dFailureCode));
                    downRecordList.add(new Double(dVersion));

                    downRecordList.add(new Double(dConcurrentSessionSupported));
                    downRecordList.add(new Double(dUsingTempProfile));
                    downRecordList.add(new Double(dAttachedtoExisting));
                    downRecordList.add(new Double(dAttachedtoIncompatible));
                    downRecordList.add(new Double(dLogonTiming));

                    downRecordList.add(new Double(dLogonSync));
                    downRecordList.add(new Double(dDiffrenceSync));
                    downRecordList.add(new Double(dLogoffTiming));
                    downRecordList.add(new Double(dAttachDuration));

                    downRecordList.add(new Double(dSizeInBytes));
                    downRecordList.add(new Double(dSizeUsed));
                    downRecordList.add(new Double(dFreeSpace));
                    downRecordList.add(new Double(dVHDUsage));

                    if(isDebug)
                        System.out.println("[FSLogixO365Test] username ==> " + userName + " measureList ==> " + downRecordList);
                    addNewMeasure(userName,downRecordList);
                    // Recording the client session name marks the session as reported, which makes
                    // reportThisInfo false next cycle if the name is unchanged.
                    if(clientName != null)
                    {
                        this.alreadyReportedHash.put(strSessionSID, clientName);
                    }
                    //remove data from previous logons if they are already processed
                    if(this.previousLogonDataHash != null && this.previousLogonDataHash.containsKey(strLogKey))
                    {
                        this.previousLogonDataHash.remove(strLogKey);
                    }
                }

            }

            // Every session id in alreadyReportedHash that is no longer a current ICA session is
            // removed from all three cross-cycle maps; the loop variable holds a session id.
            userEnum = alreadyReportedHash.keys ();
            while (userEnum.hasMoreElements ()) {
                String username = (String) userEnum.nextElement ();

                if(username == null)
                    continue;

                if(currentUserSessionsHash.containsKey(username))
                    continue;

                this.alreadyReportedHash.remove(username);
                this.prevLogonDurationDataHash.remove(username);
                this.previousLogonDataHash.remove(username);
            }
            return;
        }
        catch(Exception e)
        {

            // The stack trace goes to the agent error log, and no further measures are added this
            // cycle.
            logToErrorFile("ERROR", "FSLogixO365Test", EgInstallInfo.getStackTraceAsString(e));

            e.printStackTrace();
        }
    }

    //it returns all error messages collected in this log
    //NOTE : not used currently
    private String CheckErroList(ArrayList errorList, String diskId)
    {

        // Joins, with single spaces, every non-blank error line that contains diskId somewhere
        // after its first character, then trims the result; empty or null input gives "".
        String dec = "";

        try
        {
            if(errorList != null && errorList.size() > 0)
            {
                int size = errorList.size();
                for(int i = 0; i < size ; i++)
                {
                    String strLine = (String)errorList.get(i);

                    if(strLine == null || strLine.trim().length() == 0)
                        continue;

                    strLine = strLine.trim();
                    if(strLine.indexOf(diskId) > 0)
                    {
                        dec += " " + strLine;
                    }
                }
            }

            if(dec != null)
                dec = dec.trim();

            if(isDebug)
                System.out.println("[FSLogixO365Test] dec ==>"+ dec);
        }
        catch(Exception err)
        {

            logToErrorFile("ERROR", "FSLogixO365Test", EgInstallInfo.getStackTraceAsString(err));

            err.printStackTrace();
        }

        return dec;
    }

    /**
     * Takes the first bracketed text as "hh:mm:ss.fraction" and returns it with its time of day in
     * milliseconds. An empty list means there was no usable bracket or fewer than three colon
     * fields. Example: "[10:05:30.250]" gives 10*3600000 + 5*60000 + 30*1000 + 250 = 36330250. The
     * fraction digits are added as a plain number.
     */
    private ArrayList getTime(String strLine)
    {
        ArrayList timeList = new ArrayList();
        try
        {
            int startInString = strLine.indexOf("[");
            int EndInString = strLine.indexOf("]");

            // The opening bracket has to come before the closing one; otherwise the empty list is
            // returned.
            if(startInString <= -1 || EndInString <= -1 || EndInString <= startInString)
                return timeList;

            String strCurTime = strLine.substring(startInString + 1, EndInString);

            if(isDebug)
                System.out.println("[FSLogixO365Test] timeStr =>" + strCurTime);

            if(strCurTime == null || strCurTime.trim().length() == 0)
                return timeList;

            //this format required for us 02:00:16.7896870
            StringTokenizer st = new StringTokenizer(strCurTime, ":");

            if(st.countTokens() >= 3)
            {
                String h = st.nextToken().trim();
                String m = st.nextToken().trim();
                String s = st.nextToken().trim();

                // When the seconds have no dot, ms stays "", and getLongValue turns that into 0.
                String ms = "";
                int nPos = s.indexOf(".");
                if(nPos > -1)
                {
                    ms = s.substring(nPos + 1).trim();
                    s = s.substring(0, nPos).trim();
                }

                long hourInMillSec = getLongValue(h) * (1000 * 60 * 60);
                long minInMillSec = getLongValue(m) * (1000 * 60);
                long sec = getLongValue(s) * (1000);
                long millisec = getLongValue(ms);

                // Any part that fails to parse counts as 0 and does not abort the sum.
                hourInMillSec = hourInMillSec + minInMillSec + sec + millisec;

                timeList.add(strCurTime);
                timeList.add(new Long(hourInMillSec));
            }
        }
        catch(Exception err)
        {
            //do nothing
        }

        return timeList;
    }


    /**
     * Runs TSClientUserNames.exe for localhost and parses each lower-cased
     * "sessionid;station;user" line into two maps: session id to "user@sid@station", and user to
     * its session ids. It drops lines with fewer than three fields, a blank or "-" station or
     * user, or a station not starting with "ica-". Example: "3;ICA-CGP#1;CORP\User1" gives user
     * "user1" and "user1@3@ica-cgp#1" when domain names are off.
     */
    private void setClientNameWithUserName()
    {
        // Rebuilt on every call, so users who have logged off drop out.
        this.sessionUserWithIdHash = new Hashtable();// key=username, value= arraylist contain sessionids
        this.currentUserSessionsHash = new Hashtable();//key=session id,value=userName@sessionId@sessionName
        try
        {
            ArrayList tsClientNameList = null;
            if(!meAgentless)
            {
                String command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
                EgCtxClient client = new EgCtxClient(command);
                client.execute();
                tsClientNameList = client.getLines();
            }

            if(isDebug)
                System.out.println("[FSLogixO365Test] setClientNameWithUserName() tsclient output =>" + tsClientNameList);

            if(tsClientNameList == null || tsClientNameList.size() == 0)
                return;

            int size = tsClientNameList.size();

            for(int i = 0; i < size; i++ )
            {
                String strLine = (String)tsClientNameList.get(i);
                if(strLine == null || strLine.trim().length() == 0)
                    continue;

                // Lower-casing the whole line makes user keys and the "ica-" test independent of
                // letter case.
                strLine = strLine.trim().toLowerCase();
                StringTokenizer st = new StringTokenizer(strLine,";");
                if (st.countTokens() >= 3) {
                    String sid = st.nextToken();
                    String stnname = st.nextToken();
                    String userName = st.nextToken();

                    if(stnname == null || stnname.trim().length()== 0 || stnname.equals("-") || userName == null || userName.trim().length()== 0 || userName.equals("-"))
                    {
                        continue;
                    }

                    stnname = stnname.trim();
                    stnname = stnname.toLowerCase();
                    //reporting only ica connections
                    if(!stnname.startsWith("ica-"))
                        continue;

                    if(!isReportByDomainName)
                    {
                        //get username from it
                        int iPos = userName.indexOf("\\");
                        if(iPos > -1)
                        {
                            userName = userName.substring(iPos + 1);
                        }
                    }

                    String clientSessionName = userName+"@"+sid+"@"+stnname;

                    this.currentUserSessionsHash.put(sid, clientSessionName);

                    ArrayList sessionList = (ArrayList)this.sessionUserWithIdHash.get(userName);
                    if(sessionList == null)
                        sessionList = new ArrayList();

                    // A repeated session id for one user is added again, so the list can hold
                    // duplicates.
                    sessionList.add(sid);
                    this.sessionUserWithIdHash.put(userName, sessionList);
                }
            }

            if(isDebug)
            {
                System.out.println("[FSLogixO365Test] setClientNameWithUserName() sessionUserWithIdHash ==>" + this.sessionUserWithIdHash);
                System.out.println("[FSLogixO365Test] setClientNameWithUserName() currentUserSessionsHash ==>" + this.currentUserSessionsHash);
            }
        }catch(Exception e){
            // On failure the maps keep whatever was added before the error.
            e.printStackTrace();
        }
    }

    /**
     * return reason string by number
     */
    private String getReason( double dRCode )
    {
        // Maps reason codes 0 to 4 to names; any other value, including the -5 placeholder, gives
        // "REASON_UNKNOWN".
        String reason = "REASON_UNKNOWN";
        if(dRCode == 0)
        {
            reason = "REASON_PROFILE_ATTACHED";
        }
        else if(dRCode == 1)
        {
            reason = "REASON_NOT_IN_WHITE_LIST";
        }
        else if(dRCode == 2)
        {
            reason = "REASON_IN_BLACK_LIST";
        }
        else if(dRCode == 3)
        {
            reason = "REASON_LOCAL_PROFILE_EXISTS";
        }
        else if(dRCode == 4)
        {
            reason = "PROFILE_REASON_SHORT_SID";
        }

        return reason;
    }

    /**
     * return status string by number
     */
    private String getStatus( double dStatus )
    {
        // Unlisted codes such as 0, 4 or -5 fall back to "STATUS_SUCCESS".
        String strStatus = "STATUS_SUCCESS";

        if(dStatus == 1)
        {
            strStatus = "STATUS_ERROR";
        }
        else if(dStatus == 2)
        {
            strStatus = "STATUS_ERROR_VIRT_DLL";
        }
        else if(dStatus == 3)
        {
            strStatus = "STATUS_ERROR_GET_USER";
        }
        else if(dStatus == 5)
        {
            strStatus = "STATUS_ERROR_SECURITY";
        }
        else if(dStatus == 6)
        {
            strStatus = "STATUS_ERROR_VHD_PATH";
        }
        else if(dStatus == 7)
        {
            strStatus = "STATUS_ERROR_CREATE_DIR";
        }
        else if(dStatus == 8)
        {
            strStatus = "STATUS_ERROR_IMPERSONATION";
        }
        else if(dStatus == 9)
        {
            strStatus = "STATUS_ERROR_CREATE_VHD";
        }
        else if(dStatus == 10)
        {
            strStatus = "STATUS_ERROR_CLOSE_HANDLE";
        }
        else if(dStatus == 11)
        {
            strStatus = "STATUS_ERROR_OPEN_VHD";
        }
        else if(dStatus == 12)
        {
            strStatus = "STATUS_ERROR_ATTACH_VHD";
        }
        else if(dStatus == 13)
        {
            strStatus = "STATUS_ERROR_GET_PHYSICAL_PATH";
        }
        else if(dStatus == 14)
        {
            strStatus = "STATUS_ERROR_OPEN_DEVICE";
        }
        else if(dStatus == 15)
        {
            strStatus = "STATUS_ERROR_INIT_DISK";
        }
        else if(dStatus == 16)
        {
            strStatus = "STATUS_ERROR_GET_VOL_GUID";
        }
        else if(dStatus == 17)
        {
            strStatus = "STATUS_ERROR_FORMAT_VOL";
        }
        else if(dStatus == 18)
        {
            strStatus = "STATUS_ERROR_GET_PROFILE_DIR";
        }
        else if(dStatus == 19)
        {
            strStatus = "STATUS_ERROR_SET_MOUNT_POINT";
        }
        else if(dStatus == 20)
        {
            strStatus = "STATUS_ERROR_REG_IMPORT";
        }
        else if(dStatus == 21)
        {
            strStatus = "STATUS_ERROR_CHK_GRP_MEMBERSHIP";
        }
        else if(dStatus == 22)
        {
            strStatus = "STATUS_ERROR_HANDLE_PROFILE";
        }
        else if(dStatus == 23)
        {
            strStatus = "STATUS_ERROR_PROFILE_SUBFOLDER_REDIRECTION";
        }
        else if(dStatus == 100)
        {
            strStatus = "STATUS_WAITING_FOR_PROFILE_DIR_SET";
        }
        else if(dStatus == 200)
        {
            strStatus = "STATUS_IN_PROGRESS";
        }
        else if(dStatus == 300)
        {
            strStatus = "STATUS_ALREADY_ATTACHED";
        }

        return strStatus;
    }

    /**
     * Gives -5 for null, blank or unparsable text; otherwise the value EgLangInfo.getDoubleValue
     * parses from the trimmed string.
     */
    private double getDoubleValue(String str)
    {
        double doubleVal = -5;
        try
        {
            if(str == null || str.trim().length() == 0)
                return doubleVal;
            str = str.trim();

            doubleVal = EgLangInfo.getDoubleValue(str);
        }
        catch(Exception err)
        {
            //throw away
        }

        return doubleVal;
    }

    /**
     * Fetches all service states, passing six minutes in milliseconds to execute, and stores them
     * in servicesHash before checking that frxsvc exists; any failure leaves false.
     */
    private boolean isServiceAvailable()
    {
        boolean retVal = false;
        try
        {
            EgServiceStates servicesObj = new EgServiceStates();
            servicesObj.execute( 6L * EgConfigInfo.msecPerMin );
            servicesHash = servicesObj.getServiceStates();

            retVal = isWindowsServiceExists( serviceName, servicesHash );

        }catch(Exception e){
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Splits on the full delimiter string, not on single characters as StringTokenizer would, and
     * keeps empty fields; null or empty input returns null. Example: "a#~##~#b" with "#~#" yields
     * ["a", "", "b"].
     */
    private ArrayList myTokenizer( String line,String delim )
    {
        if((line == null) || (line.length() == 0))
            return null;

        ArrayList al = new ArrayList();
        int delimLen = delim.length();
        int fromIndex = 0;
        int toIndex = 0;
        int newIndex = 0;

        newIndex = line.indexOf( delim );
        while ( newIndex >= 0 )
        {
            toIndex = newIndex;
            al.add( line.substring( fromIndex, toIndex ));
            fromIndex = newIndex + delimLen;
            newIndex = line.indexOf( delim, fromIndex );
        }

        al.add( line.substring( fromIndex ));
        return al;
    }

    /**
     * Returns the newest ODFC log's lines not read in an earlier cycle, with fileHash as the
     * per-file read position. The first call reads only the last 1 MB. While the same file stays
     * newest, reading resumes at the stored position. When a newer file appears, it reads the rest
     * of the previous file (or its last 2 MB if untracked), then the whole new file, joined in
     * that order. An error returns whatever was gathered, possibly null.
     */
    public ArrayList collectLogs()
    {
        ArrayList logFileLines = null;
        try
        {
            String logFileWithPath = getLatestLogFile(profileLogDir);


            if(isDebug)
                System.out.println("[FSLogixO365Test] current log file name ->" + logFileWithPath);
            File curFile = new File(logFileWithPath);
            if(isDebug)
                System.out.println("[FSLogixO365Test] is current file exists ---> " + curFile.exists());
            // With no current log file, an empty list is returned rather than null.
            if(!curFile.exists())
                return new ArrayList();

            LogFileReader reader = null;

            if(isDebug)
                System.out.println("[FSLogixO365Test] fileHash---> " + this.fileHash);

            //first time i.e, fileHash is empty
            //reading the last part of the current file and returning
            if(this.fileHash == null || this.fileHash.size() == 0)
            {
                if(this.fileHash == null)
                    this.fileHash = new Hashtable();

                long minFileSize = 1 * 1024 * 1024; //1mb
                long filesizeToBeRead = 0;
                long curFileSize = curFile.length();

                // Example: a 5 MB file is read from position 4 MB; a file of 1 MB or less is read
                // from 0.
                if(curFileSize > minFileSize)
                    filesizeToBeRead = curFileSize - minFileSize;

                reader = new LogFileReader(logFileWithPath, filesizeToBeRead, encode);
                logFileLines = reader.readAllLines();

                if(isDebug)
                    System.out.println("[" + entity + "] logFileList =>" + logFileLines);

                //overwrite file
                this.fileHash.put(logFileWithPath, new Long(curFile.length()));//setting new
            }
            else if(this.fileHash != null && (this.fileHash.containsKey(logFileWithPath)))
            {
                //subsequent time, same file read again

                if(isDebug)
                    System.out.println("[" + entity + "] next Time called ");

                // Same file as last cycle: reading starts where the previous read ended.
                long lastReadFileSize = ((Long)this.fileHash.get(logFileWithPath)).longValue();

                reader = new LogFileReader(logFileWithPath, lastReadFileSize, encode);
                logFileLines = reader.readAllLines();

                //we will reset .. since we completed file
                this.fileHash.put(logFileWithPath, new Long(reader.newFileSize));
                updatePrevFileSizeHash(logFileWithPath);

                // Records where this read started, before the next cycle moves it on.
                this.lastFileSizeHash.put(logFileWithPath,new Long(lastReadFileSize));
            }
            else if(this.fileHash != null && (!this.fileHash.containsKey(logFileWithPath)))
            {
                if(isDebug)
                    System.out.println("[" + entity + "] when new file is created ");

                ArrayList prevFileList = null;
                ArrayList newFileList = null;

                String prevFileName = getPreviousLogFileName(profileLogDir, logFileWithPath);//latest ODFC file other than the current one
                if(isDebug)
                    System.out.println("[" + entity + "] prevFileName==>" + prevFileName);
                if(prevFileName != null && prevFileName.length() > 0)
                {
                    if(isDebug)
                        System.out.println("[" + entity + "] when new file is created previous file loop");
                    long minFileSize = 2 * 1024 * 1024; //2mb
                    long filesizeToBeRead = 0;
                    long curFileSize = new File(prevFileName).length();//reading prev file

                    // The previous file was tracked, so only its unread tail is read; its entry is
                    // then removed.
                    if((this.fileHash != null && (this.fileHash.containsKey(prevFileName))))
                    {
                        long lastReadFileSize = ((Long)this.fileHash.get(prevFileName)).longValue();

                        reader = new LogFileReader(prevFileName, lastReadFileSize, encode);

                        //important: once we read old file we will get new-file contents since new time is going to be created so we will reset its new-size to 0
                        this.fileHash.remove(prevFileName);
                    }
                    else
                    {
                        // Example: an untracked 3 MB previous file is read from 1 MB, giving its
                        // last 2 MB.
                        if(curFileSize > minFileSize)
                            filesizeToBeRead = curFileSize - minFileSize;

                        reader = new LogFileReader(prevFileName, filesizeToBeRead, encode);
                    }
                    prevFileList = reader.readAllLines();

                    if(isDebug)
                        System.out.println("[" + entity + "] prevFileList==>" + prevFileList);
                }

                if(isDebug)
                    System.out.println("[" + entity + "] when new file is created new file loop");
                //currently as soon as new file is created report from 0 to new file entire content
                long curFileSize = 0;
                // The new file is read from position 0, so everything written to it so far is
                // included.
                reader = new LogFileReader(logFileWithPath, curFileSize, encode);
                newFileList = reader.readAllLines();

                if(isDebug)
                    System.out.println("[" + entity + "] newFileList==>" + newFileList);

                if(this.fileHash == null)
                {
                    this.fileHash = new Hashtable();
                }
                // Clearing leaves only the current file, so the next cycle takes the same-file
                // branch.
                this.fileHash.clear();
                this.fileHash.put(logFileWithPath, new Long(reader.newFileSize));
                updatePrevFileSizeHash(logFileWithPath);
                this.lastFileSizeHash.put(logFileWithPath,new Long(curFileSize));

                // Previous-file lines come first, so older LogonStage lines precede newer ones in
                // logsHash.
                logFileLines = getNewAndPrevFileEntries(prevFileList, newFileList);
                prevFileName = null;
                prevFileList = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(isDebug)
            System.out.println("logFileList--->" + logFileLines + "  and size is ->" + logFileLines.size());

        return logFileLines;
    }

    /**
     * Copies the last start position of curFile, or failing that of the previous ODFC file, into
     * previousFileSizeHash when it is above 0; otherwise stores 0 for curFile. Both callers run it
     * before lastFileSizeHash gets this read's start, so it sees the position from an earlier
     * cycle.
     */
    private void updatePrevFileSizeHash(String curFile)
    {
        try
        {
            //check if this file is available in current file size hash then take this
            //if it not get previous file if it is not available then set 0 for current file
            if((this.lastFileSizeHash.get(curFile) != null) && (((Long)this.lastFileSizeHash.get(curFile)).longValue() > 0))
            {
                //same file is already in last file size hash
                //put the same file in previous file size hash
                long prevSize = (((Long)this.lastFileSizeHash.get(curFile))).longValue();
                this.previousFileSizeHash.put(curFile,new Long(prevSize));
            }
            else
            {
                //check previous file
                String prevFileName = getPreviousLogFileName(profileLogDir, curFile);
                if((this.lastFileSizeHash.get(prevFileName) != null) && (((Long)this.lastFileSizeHash.get(prevFileName)).longValue() > 0))
                {
                    //same file is already in last file size hash
                    //put the same file in previous file size hash
                    long prevSize = (((Long)this.lastFileSizeHash.get(prevFileName))).longValue();
                    this.previousFileSizeHash.put(prevFileName,new Long(prevSize));
                }
                else
                {
                    //set it to 0
                    this.previousFileSizeHash.put(curFile,new Long(0));

                }

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the path of the ODFC- file with the latest modification time. It gives "" when the
     * directory is missing or has no such file, and null for an empty path or an empty or failed
     * listing. Every entry is checked because listFiles returns files in no set order.
     */
    private String getLatestLogFile(String logDirPath)
    {
        String filePathName="";
        try
        {
            if(logDirPath ==null || logDirPath.length() <= 0)
                return null;

            File fileDir = new File(logDirPath);

            if(!fileDir.isDirectory())
            {
                return filePathName;
            }

            //NOTE: it is not returning files in date ordered (sorted) so we will read all files and find latest file

            // get files object in the dir
            File[] files = fileDir.listFiles();

            if(files == null || files.length <= 0)
                return null;

            File tempFile = null;
            String tempFileName = null;
            String fileName = "";
            long minModifiedDate = 0;
            long curFileModifiedDate = 0;//modified date
            int iPos = -1;
            int length = files.length;
            int i = 0;
            for(i=0; i < length ; i++)
            {
                tempFile = files[i];

                if(!tempFile.exists() || !tempFile.isFile())
                    continue;

                //getPath
                tempFileName = tempFile.getPath();

                if(tempFileName == null || tempFileName.length() <= 0 )
                    continue;

                tempFileName = tempFileName.trim();

                // A path with no backslash is skipped.
                iPos = tempFileName.lastIndexOf("\\");
                //log file names start with ODFC-
                if(iPos >= 0)
                {
                    fileName = tempFileName.substring(iPos + 1);
                    if(fileName != null && fileName.length() > 0 && fileName.trim().startsWith("ODFC-"))
                    {
                        curFileModifiedDate = tempFile.lastModified();
                        // The strict comparison keeps the first file seen when two share a
                        // modification time.
                        if(curFileModifiedDate > minModifiedDate)
                        {
                            filePathName = tempFileName;
                            minModifiedDate = curFileModifiedDate;
                        }
                    }
                }
            }
            return filePathName;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return filePathName;
    }//end of getLatestLogFile();

    /**
     * Same scan as getLatestLogFile, but skips any ODFC- file whose name occurs inside the given
     * path, which gives the newest other log; returns match getLatestLogFile for a missing
     * directory or empty listing.
     */
    private String getPreviousLogFileName(String logDirPath, String fileName)
    {
        String filePathName="";
        try
        {
            if(logDirPath ==null || logDirPath.length() <= 0)
                return null;

            File fileDir = new File(logDirPath);

            if(!fileDir.isDirectory())
            {
                return filePathName;
            }

            // get files object in the dir
            File[] files = fileDir.listFiles();

            if(files == null || files.length <= 0)
                return null;

            File tempFile = null;
            String tempFileName = null;
            String tName = "";
            long minModifiedDate = 0;
            long curFileModifiedDate = 0;//modified date
            int iPos = -1;
            int length = files.length;
            int i = 0;
            for(i=0; i < length ; i++)
            {
                tempFile = files[i];

                if(!tempFile.exists() || !tempFile.isFile())
                    continue;

                //getPath
                tempFileName = tempFile.getPath();

                if(tempFileName == null || tempFileName.length() <= 0 )
                    continue;

                tempFileName = tempFileName.trim();

                iPos = tempFileName.lastIndexOf("\\");
                //log file names start with ODFC-
                if(iPos >= 0)
                {
                    tName = tempFileName.substring(iPos + 1);
                    // Containment, not equality: the current file is excluded because its name is
                    // part of the given path.
                    if(tName != null && tName.length() > 0 && tName.trim().startsWith("ODFC-") && fileName.indexOf(tName.trim()) == -1)
                    {
                        curFileModifiedDate = tempFile.lastModified();
                        if(curFileModifiedDate > minModifiedDate)
                        {
                            filePathName = tempFileName;
                            minModifiedDate = curFileModifiedDate;
                        }
                    }
                }
                tName = null;
            }
            return filePathName;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return filePathName;
    }//end of getPreviousLogFileName();

    /**
     * Joins previous-file lines before new-file lines, trimming each and dropping null or empty
     * ones. A line of only spaces passes the length check and is added as "". An error returns
     * what was joined so far.
     */
    private ArrayList getNewAndPrevFileEntries(ArrayList prevFileList, ArrayList newFileList)
    {
        ArrayList rtList = new ArrayList();
        try
        {
            if(prevFileList != null && prevFileList.size() > 0)
            {
                int size = prevFileList.size();
                String strLine = null;
                for(int i = 0; i < size ; i ++)
                {
                    strLine = (String)prevFileList.get(i);
                    if(strLine == null || strLine.length() <= 0)
                        continue;
                    rtList.add(strLine.trim());
                }
            }

            if(newFileList != null && newFileList.size() > 0)
            {
                int size = newFileList.size();
                String strLine = null;
                for(int i = 0; i < size ; i ++)
                {
                    strLine = (String)newFileList.get(i);
                    if(strLine == null || strLine.length() <= 0)
                        continue;
                    rtList.add(strLine.trim());
                }
            }
        }
        catch(Exception e)
        {}
        return rtList;
    }//end of getNewAndPrevFileEntries(ArrayList prevFileList, ArrayList newFileList);

    /**
     * Gives 0 for null, empty or non-numeric text, because Long.parseLong throws on these and the
     * exception is swallowed.
     */
    private long getLongValue(String str)
    {
        long longVal = 0;
        try
        {
            longVal = Long.parseLong(str);
        }
        catch(Exception err)
        {
            //throw away
        }

        return longVal;
    }
}
