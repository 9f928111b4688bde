/*
 * Collects per-session logon measures for the frxsvc profile service on this host and publishes
 * one measure row per user per cycle, plus detail rows. computeMeasures drives the cycle. It lists
 * the current "rdp-" sessions through setClientNameWithUserName, confirms the service exists, and
 * tails the newest profile log through getDataFromLog to get logon-notification and LoadProfile
 * timings. It runs a VBScript for per-session status and disk data, then joins those sources by
 * session id and user name. State kept across cycles (log file name and offset, the previous
 * cycle's log lines, already-reported sessions) lets detail rows be sent once per session and the
 * log be read incrementally.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class WVDFSLogixLogonTest extends GenericTest {

    /**
     * Detail rows for sessions whose profile did not attach cleanly, keyed by "user_on_host". Each
     * holds nine items, built in computeMeasures only the first time a session is seen.
     */
    public Hashtable rasonDDHash = new Hashtable();
    /**
     * Detail rows for sessions whose status and reason are both 0, keyed like rasonDDHash. Each
     * holds eight items describing the attached volume and its timing.
     */
    public Hashtable volumeDDHash = new Hashtable();

    private String serviceName = "frxsvc";
    /**
     * Service states filled by isServiceAvailable and read by isWindowsServiceRunning, so
     * isServiceAvailable must run first in each cycle.
     */
    private Hashtable servicesHash = new Hashtable();
    /**
     * Script "Session Info" token lists keyed by their first token, which is matched against the
     * session ids from the user query.
     */
    private Hashtable sessionInfoHash = new Hashtable();
    /**
     * Script "Disk Info" token lists keyed by disk GUID; a session's token 4 selects its entry.
     */
    private Hashtable diskInfoHash = new Hashtable();
    /**
     * Byte position reported by LogFileReader after the last read; it becomes the resume offset
     * when the same log file is read next cycle.
     */
    private long newLength = 0;
    /**
     * Character encoding handed to LogFileReader when reading the profile log.
     */
    private String encode = "UTF-16LE";

    /**
     * Default log directory; the script's "Profile Log Directory=" line may replace it, and
     * getDataFromLog compares against this literal before appending "/Profile".
     */
    private String profileLogDir = "C:\\ProgramData\\FSLogix\\Logs\\Profile";
    /**
     * Name of the log file read last cycle; a match with the newest file makes reading resume at
     * previousLength instead of starting fresh.
     */
    private String previousLogFileName = "";
    private long previousLength = -1;
    /**
     * Lines read from the log in the previous cycle, replayed ahead of new lines so a Begin entry
     * read last cycle can pair with an End entry read now.
     */
    private ArrayList previousLogEntriesList = new ArrayList();
    /**
     * Maps each user name (domain-prefixed when enabled) to the list of its session ids as
     * strings; rebuilt every cycle.
     */
    private Hashtable sessionUserWithIdHash = new Hashtable();
    /**
     * Maps session id string to "user@id@client"; that string is the per-session identity used to
     * detect repeats.
     */
    private Hashtable currentUserSessionsHash = new Hashtable();
    /**
     * Maps session id to the identity string already reported. It survives freeTest so that detail
     * rows are not sent again for a session that is still logged on.
     */
    private Hashtable alreadyReportedHash = new Hashtable();
    /**
     * When true, user names on both the session side and the log side get a "domain\" prefix so
     * their keys can line up.
     */
    private boolean isReportByDomainName = false;

    private String hostname = "";

    /**
     * Reads the Report_by_domain_name parameter, accepting "yes" or "true" in any case; anything
     * else, including a missing value, leaves domain prefixing off.
     */
    public WVDFSLogixLogonTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        String str = getValueForParam("Report_by_domain_name");
        if (str != null && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true"))) {
            isReportByDomainName = true;
        } else {
            isReportByDomainName = false;
        }
    }

    /**
     * Drops per-cycle tables but keeps the cross-cycle state (alreadyReportedHash,
     * previousLogEntriesList and the log offset), so incremental reading and once-only detail
     * reporting continue.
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
     * Runs one collection cycle. Each early return after the session query also clears
     * alreadyReportedHash and previousLogEntriesList, so the next cycle that does collect starts
     * without replayed log lines or remembered sessions and reports detail rows again.
     */
    public void computeMeasures(Hashtable prevData) {

        // Fresh tables each cycle, so users and sessions that have gone away leave no measures
        // behind.
        rasonDDHash = new Hashtable();
        volumeDDHash = new Hashtable();
        servicesHash = new Hashtable();
        sessionInfoHash = new Hashtable();
        diskInfoHash = new Hashtable();
        sessionUserWithIdHash = new Hashtable();
        currentUserSessionsHash = new Hashtable();

        if (this.meAgentless == true) {
            return;
        }

        hostname = EgInstallInfo.getHostNameFromCommand();

        try {

            // Must run first: it fills sessionUserWithIdHash and currentUserSessionsHash, which
            // drive the rest. With no qualifying sessions there is nothing to report.
            setClientNameWithUserName();
            if (sessionUserWithIdHash == null || sessionUserWithIdHash.size() == 0) {
                alreadyReportedHash = new Hashtable();
                previousLogEntriesList = new ArrayList();
                return;
            }
            // Also loads servicesHash, which the running-state check below depends on.
            boolean isServiceAvailable = isServiceAvailable();
            if (isServiceAvailable == false) {
                alreadyReportedHash = new Hashtable();
                previousLogEntriesList = new ArrayList();
                System.out.println("[WVDFSLogixLogonTest] FSLogix is not installed. So return!");
                return;
            }

            // The -5 initial values are the "not reported" sentinel, matching what getDoubleValue
            // returns for missing or unparseable text.
            String k = null;
            double status = -5.0;
            double reason = -5.0;
            double durationSecs = -5;
            double timeOverhead = -5.0;
            double profSize = -5.0;
            double profileSize = -5.0;
            double disksize = -5.0;
            double dLogSize = -5.0;
            String userName = "-";
            String errorMsg = "-";
            String startActivity = "-";
            String endActivity = "-";
            ArrayList disklist = null;
            String diskguid = null;
            String fsctrl = "-";
            String vhdLoc = "-";
            String newKey = "-";
            String disklist1 = "-";
            double profileEnabled = 0;
            double serviceRunning = 0;

            double profileType = -5;
            double isDynamic = -5;
            double concurrentSessions = -5;

            // serviceRunning becomes 1 or 0. When it is 1, the four settings get baseline values
            // (0, 0, 1, 0) that the script output may override. When it is not running,
            // profileType, isDynamic and concurrentSessions stay at -5 unless the script supplies
            // them.
            if (isWindowsServiceRunning(this.serviceName, servicesHash)) {
                serviceRunning = 1;
            } else {
                serviceRunning = 0;
            }

            if (serviceRunning == 1) {
                profileEnabled = 0;
                profileType = 0;
                isDynamic = 1;
                concurrentSessions = 0;
            }

            // Parses the log before the script runs. The three sub-tables are replaced by empty
            // ones when absent, so later lookups simply miss instead of failing.
            Hashtable resultsHash = getDataFromLog();
            if (resultsHash == null) {
                resultsHash = new Hashtable();
            }
            Hashtable notifyDurationHash = (Hashtable) resultsHash.get("NotifyDuration");
            if (notifyDurationHash == null) {
                notifyDurationHash = new Hashtable();
            }

            Hashtable loadProfileFailedHash = (Hashtable) resultsHash.get("LoadProfileFailed");
            if (loadProfileFailedHash == null) {
                loadProfileFailedHash = new Hashtable();
            }

            Hashtable profileStartEndDateHash = (Hashtable) resultsHash.get("ProfileStartEndDate");
            if (profileStartEndDateHash == null) {
                profileStartEndDateHash = new Hashtable();
            }


            String userNameRef = null;

            // Runs the bundled VBScript through cscript. Only element 0 of the returned list is
            // read, as the stdout lines, yet the call needs at least two elements to proceed.
            String scriptStr = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/fslogix_info.vbs //Nologo";
            ArrayList stdoutList = EgUtilities.createInstance().getExecOutputLines(scriptStr);
            if (stdoutList == null || stdoutList.size() < 2) {
                alreadyReportedHash = new Hashtable();
                previousLogEntriesList = new ArrayList();
                return;
            }
            ArrayList listTemp = (ArrayList) stdoutList.get(0);
            if (listTemp == null || listTemp.size() == 0) {
                System.out.println("[WVDFSLogixLogonTest] FSLogix script output is NULL or size is ZERO. So return!");
                alreadyReportedHash = new Hashtable();
                previousLogEntriesList = new ArrayList();
                return;
            }
            int outputCount = 0;
            int index = -1;
            ArrayList tokens = null;
            String result = null;
            String str = null;

            outputCount = listTemp.size();
            // Each line has the form "Key=value"; lines without '=' are skipped. Only the text
            // after the first '=' is kept as the value.
            for (int i = 0; i < outputCount; i++) {
                result = (String) listTemp.get(i);
                if (result == null) {
                    continue;
                }
                str = result.trim();
                if (str.length() == 0) {
                    continue;
                }
                index = str.indexOf("=");
                if (index < 0) {
                    continue;
                }
                // Only the exact value "1" enables the profile; any other value leaves
                // profileEnabled at 0.
                if (str.startsWith("Profile Enabled=")) {
                    str = str.substring(index + 1).trim();
                    if (str.equalsIgnoreCase("1")) {
                        profileEnabled = 1;
                    }
                } else if (str.startsWith("Profile Type=")) {
                    str = str.substring(index + 1).trim();
                    if (str.length() > 0) {
                        profileType = getDoubleValue(str);
                    }
                } else if (str.startsWith("Is Dynamic=")) {
                    str = str.substring(index + 1).trim();
                    if (str.length() > 0) {
                        isDynamic = getDoubleValue(str);
                    }
                } else if (str.startsWith("Concurrent User Sessions=")) {
                    str = str.substring(index + 1).trim();
                    if (str.length() > 0) {
                        concurrentSessions = getDoubleValue(str);
                    }
                } else if (str.startsWith("VHDLocations=")) {
                    str = str.substring(index + 1).trim();
                    if (str.length() > 0) {
                        vhdLoc = str;
                    }
                } else if (str.startsWith("Profile Log Directory=")) {
                    str = str.substring(index + 1).trim();
                    if (str.length() > 0) {
                        profileLogDir = str;
                    }
                } else if (str.startsWith("Session Info=")) {
                    str = str.substring(index + 1).trim();
                    tokens = myTokenizer(str, "#~#");
                    if (tokens == null || tokens.size() < 9) {
                        continue;
                    }
                    k = (String) tokens.get(0);
                    if (k == null || k.trim().length() <= 0) {
                        continue;
                    }
                    sessionInfoHash.put(k, tokens);
                } else if (str.startsWith("Disk Info=")) {
                    str = str.substring(index + 1).trim();
                    tokens = myTokenizer(str, "#~#");
                    if (tokens == null || tokens.size() < 5) {
                        continue;
                    }
                    k = (String) tokens.get(0);
                    diskInfoHash.put(k, tokens);
                }
            }

            // Outer loop over users, inner loop over their session ids. Each session with a
            // matching script record yields one measure row keyed by "user_on_host". A user with
            // several sessions therefore writes the same key several times.
            Enumeration userNames = sessionUserWithIdHash.keys();
            //userNames are domain\\user or username
            while (userNames.hasMoreElements()) {
                userNameRef = (String) userNames.nextElement();
                if (userNameRef == null || userNameRef.trim().length() == 0) {
                    continue;
                }
                ArrayList sessionIdList = (ArrayList) sessionUserWithIdHash.get(userNameRef);
                if (sessionIdList == null || sessionIdList.size() == 0) {
                    continue;
                }
                userName = userNameRef;
                outputCount = sessionIdList.size();
                for (int j = 0; j < outputCount; j++) {
                    // userNameRef is reused here to hold the session id string, which is also the
                    // key into sessionInfoHash, currentUserSessionsHash and alreadyReportedHash.
                    userNameRef = (String) sessionIdList.get(j);
                    if (userNameRef == null || userNameRef.trim().length() == 0) {
                        continue;
                    }
                    tokens = (ArrayList) sessionInfoHash.get(userNameRef);
                    if (tokens == null || tokens.size() < 9) {
                        continue;
                    }

                    // A session counts as already reported when its stored identity string equals
                    // the current one, ignoring case. In that case detail rows and log timings are
                    // skipped, but the numeric measure row is still published.
                    boolean isRefreshAvailable = true;
                    k = (String) currentUserSessionsHash.get(userNameRef);
                    result = (String) alreadyReportedHash.get(userNameRef);
                    if (k != null && result != null && k.equalsIgnoreCase(result)) {
                        isRefreshAvailable = false;
                    }

                    // Log timings are looked up by user name, not session id, so every session of
                    // the same user gets the same LoadProfile start, end and duration.
                    ArrayList profileStartEndDateList = (ArrayList) profileStartEndDateHash.get(userName);
                    status = -5.0;
                    reason = -5.0;
                    durationSecs = -5;
                    timeOverhead = -5.0;
                    profSize = -5.0;
                    profileSize = -5.0;
                    disksize = -5.0;
                    dLogSize = -5.0;
                    errorMsg = "-";

                    String statusStr = (String) tokens.get(1);
                    String reasonStr = (String) tokens.get(2);
                    String durationStr = (String) tokens.get(3);
                    diskguid = (String) tokens.get(4);
                    fsctrl = (String) tokens.get(5);
                    disklist1 = (String) tokens.get(6);
                    errorMsg = (String) tokens.get(7);
                    String errorCode = (String) tokens.get(8);

                    status = getDoubleValue(statusStr);
                    reason = getDoubleValue(reasonStr);
                    // Example: reason 7 becomes 5, which getReason maps to REASON_UNKNOWN for the
                    // detail row.
                    if (reason > 4) {
                        reason = 5; //reasons above 4 are reported as 5
                    }

                    // The script reports milliseconds. For example, "2500" becomes 2.5 seconds.
                    // Zero and -5 are left unchanged.
                    durationSecs = getDoubleValue(durationStr);
                    if (durationSecs > 0) {
                        durationSecs = durationSecs / 1000.0;
                    }

                    // Logon-notification duration in seconds from the log, for this user; it stays
                    // -5 when the log had no complete Begin/End pair.
                    Double notifyDSecs = (Double) notifyDurationHash.get(userName);
                    if (notifyDSecs != null) {
                        timeOverhead = notifyDSecs.doubleValue();
                    }

                    // Disk token 1 fills profSize, token 2 profileSize, token 3 disksize and token
                    // 4 dLogSize. Token 0, the GUID, is not used as a measure.
                    disklist = (ArrayList) diskInfoHash.get(diskguid);
                    if (disklist != null && disklist.size() >= 5) {
                        String str1 = (String) disklist.get(0);
                        String str2 = (String) disklist.get(1);
                        String str3 = (String) disklist.get(2);
                        String str4 = (String) disklist.get(3);
                        String str5 = (String) disklist.get(4);
                        profSize = getDoubleValue(str2);
                        profileSize = getDoubleValue(str3);
                        disksize = getDoubleValue(str4);
                        dLogSize = getDoubleValue(str5);
                    }

                    startActivity = "-";
                    endActivity = "-";
                    // Default -5 so the reason detail row carries a duration even when no
                    // LoadProfile pair was found or the session was already reported.
                    Double durSecs = new Double(-5);
                    if (isRefreshAvailable == true && profileStartEndDateList != null && profileStartEndDateList.size() >= 3) {
                        startActivity = (String) profileStartEndDateList.get(0);
                        endActivity = (String) profileStartEndDateList.get(1);
                        durSecs = (Double) profileStartEndDateList.get(2);
                    }

                    newKey = userName + "_on_" + hostname;
                    // Status 0 with reason 0 is the attached case: the measure reports reason as
                    // -5, and a volume detail row carrying the script's duration is added once per
                    // session.
                    if (status == 0 && reason == 0) {
                        reason = -5; //non reported
                        if (isRefreshAvailable == true) {
                            tokens = new ArrayList();
                            tokens.add(fsctrl);
                            tokens.add(diskguid);
                            tokens.add(disklist1);
                            tokens.add(vhdLoc);
                            tokens.add(startActivity);
                            tokens.add(endActivity);
                            tokens.add(new Double(durationSecs));
                            tokens.add(k);
                            volumeDDHash.put(newKey, tokens);
                        }
                    } else {
                        if (status == 100) {
                            status = 0.1;
                        } else if (status == 200) {
                            status = 0.2;
                        } else if (status == 300) {
                            status = 0.3;
                        }
                        timeOverhead = -5; //non reported
                        profSize = -5; //non reported
                        profileSize = -5; //non reported
                        disksize = -5; //non reported
                        dLogSize = -5; //non reported

                        // A non-blank error message gets the text that the log's "LoadProfile
                        // failed" lines stored under a key equal to this session's error-code
                        // field, when one exists.
                        if (errorMsg != null && errorMsg.trim().length() > 0) {
                            String sidError = (String) loadProfileFailedHash.get(errorCode);
                            if (sidError != null && sidError.trim().length() > 0) {
                                errorMsg = errorMsg + " " + sidError;
                            }
                        } else {
                            errorMsg = "-";
                        }

                        if (isRefreshAvailable == true) {
                            tokens = new ArrayList();
                            tokens.add(userName);
                            tokens.add(getReason(reason));
                            // Uses the unscaled status parsed again from text, so 100, 200 and 300
                            // still map to their named states rather than the 0.1 to 0.3 values.
                            tokens.add(getStatus(getDoubleValue(statusStr)));
                            tokens.add(vhdLoc);
                            tokens.add(errorMsg);
                            tokens.add(startActivity);
                            tokens.add(endActivity);
                            tokens.add(durSecs);
                            tokens.add(k);
                            rasonDDHash.put(newKey, tokens);
                        }
                    }

                    // The order of these 13 values is the measure layout: status, reason,
                    // durationSecs, timeOverhead, profSize, profileSize, disksize, dLogSize,
                    // profileEnabled, serviceRunning, profileType, isDynamic and
                    // concurrentSessions.
                    tokens = new ArrayList();
                    tokens.add(new Double(status));
                    tokens.add(new Double(reason));
                    tokens.add(new Double(durationSecs));
                    tokens.add(new Double(timeOverhead));
                    tokens.add(new Double(profSize));
                    tokens.add(new Double(profileSize));
                    tokens.add(new Double(disksize));
                    tokens.add(new Double(dLogSize));
                    tokens.add(new Double(profileEnabled));
                    tokens.add(new Double(serviceRunning));
                    tokens.add(new Double(profileType));
                    tokens.add(new Double(isDynamic));
                    tokens.add(new Double(concurrentSessions));

                    this.addNewMeasure(newKey, tokens);
                    // Records the identity string so the next cycle sees this session as already
                    // reported. k is null only when the session id is missing from
                    // currentUserSessionsHash.
                    if (k != null) {
                        alreadyReportedHash.put(userNameRef, k);
                    }

                }
            }

            //removing from already reported as it belongs to already logged off sessions
            Enumeration alreadyReportedEnum = alreadyReportedHash.keys();
            // Forgets sessions that are no longer in the current query, so a later session that
            // reuses the same id gets detail rows again.
            while (alreadyReportedEnum.hasMoreElements()) {
                userNameRef = (String) alreadyReportedEnum.nextElement();
                if (userNameRef == null) {
                    continue;
                }
                if (currentUserSessionsHash.containsKey(userNameRef) == false) {
                    alreadyReportedHash.remove(userNameRef);
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "WVDFSLogixLogonTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

    /**
     * Fills the two session tables from EgQueryUtility.getQueryUsers. Each row is read as domain,
     * user, client name and an Integer session id, and rows shorter than seven fields are skipped.
     * Any exception ends processing, leaving whatever was added so far.
     */
    private void setClientNameWithUserName() {

        sessionUserWithIdHash = new Hashtable();
        currentUserSessionsHash = new Hashtable();

        try {
            ArrayList userRecordsList = EgQueryUtility.getQueryUsers();
            if (userRecordsList == null || userRecordsList.size() == 0) {
                return;
            }
            int len = userRecordsList.size();
            ArrayList tempList = null;
            Integer sessionId = null;
            String userName = null;
            String clientName = null;
            String domainName = null;
            for (int i = 0; i < len; i++) {
                tempList = (ArrayList) userRecordsList.get(i);
                if (tempList == null || tempList.size() < 7) {
                    continue;
                }
                domainName = (String) tempList.get(0);
                userName = (String) tempList.get(1);
                clientName = (String) tempList.get(2);
                sessionId = (Integer) tempList.get(3);
                // Only sessions whose client name starts with "rdp-" are monitored; all others are
                // ignored.
                if (!clientName.startsWith("rdp-")) {
                    continue;
                }
                if (sessionId == null) {
                    continue;
                }
                if (isReportByDomainName == true && domainName != null && domainName.trim().length() > 0 && domainName.equals("-") == false) {
                    userName = domainName + "\\" + userName;
                }
                String sessionIdStr = sessionId.intValue() + "";
                // The identity string combines user, id and client. For example, "user1@3@rdp-x"
                // is stored under session "3", and "3" is appended to user1's id list.
                String tempStr = userName + "@" + sessionId + "@" + clientName;
                currentUserSessionsHash.put(sessionIdStr, tempStr);
                ArrayList sessionIdList = (ArrayList) sessionUserWithIdHash.get(userName);
                if (sessionIdList == null) {
                    sessionIdList = new ArrayList();
                }
                sessionIdList.add(sessionIdStr);
                sessionUserWithIdHash.put(userName, sessionIdList);
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Maps reason codes 0 to 4 to names. Every other value, including the clamped 5 and the -5
     * sentinel, gives REASON_UNKNOWN.
     */
    private String getReason(double reason) {

        String val = "REASON_UNKNOWN";
        if (reason == 0) {
            val = "REASON_PROFILE_ATTACHED";
        } else if (reason == 1) {
            val = "REASON_NOT_IN_WHITE_LIST";
        } else if (reason == 2) {
            val = "REASON_IN_BLACK_LIST";
        } else if (reason == 3) {
            val = "REASON_LOCAL_PROFILE_EXISTS";
        } else if (reason == 4) {
            val = "PROFILE_REASON_SHORT_SID";
        }
        return val;
    }

    /**
     * Maps status codes to names. Unlisted values, such as 4 or -5, fall through to the default
     * STATUS_SUCCESS.
     */
    private String getStatus(double status) {

        String val = "STATUS_SUCCESS";

        if (status == 1) {
            val = "STATUS_ERROR";
        } else if (status == 2) {
            val = "STATUS_ERROR_VIRT_DLL";
        } else if (status == 3) {
            val = "STATUS_ERROR_GET_USER";
        } else if (status == 5) {
            val = "STATUS_ERROR_SECURITY";
        } else if (status == 6) {
            val = "STATUS_ERROR_VHD_PATH";
        } else if (status == 7) {
            val = "STATUS_ERROR_CREATE_DIR";
        } else if (status == 8) {
            val = "STATUS_ERROR_IMPERSONATION";
        } else if (status == 9) {
            val = "STATUS_ERROR_CREATE_VHD";
        } else if (status == 10) {
            val = "STATUS_ERROR_CLOSE_HANDLE";
        } else if (status == 11) {
            val = "STATUS_ERROR_OPEN_VHD";
        } else if (status == 12) {
            val = "STATUS_ERROR_ATTACH_VHD";
        } else if (status == 13) {
            val = "STATUS_ERROR_GET_PHYSICAL_PATH";
        } else if (status == 14) {
            val = "STATUS_ERROR_OPEN_DEVICE";
        } else if (status == 15) {
            val = "STATUS_ERROR_INIT_DISK";
        } else if (status == 16) {
            val = "STATUS_ERROR_GET_VOL_GUID";
        } else if (status == 17) {
            val = "STATUS_ERROR_FORMAT_VOL";
        } else if (status == 18) {
            val = "STATUS_ERROR_GET_PROFILE_DIR";
        } else if (status == 19) {
            val = "STATUS_ERROR_SET_MOUNT_POINT";
        } else if (status == 20) {
            val = "STATUS_ERROR_REG_IMPORT";
        } else if (status == 21) {
            val = "STATUS_ERROR_CHK_GRP_MEMBERSHIP";
        } else if (status == 22) {
            val = "STATUS_ERROR_HANDLE_PROFILE";
        } else if (status == 23) {
            val = "STATUS_ERROR_PROFILE_SUBFOLDER_REDIRECTION";
        } else if (status == 100) {
            val = "STATUS_WAITING_FOR_PROFILE_DIR_SET";
        } else if (status == 200) {
            val = "STATUS_IN_PROGRESS";
        } else if (status == 300) {
            val = "STATUS_ALREADY_ATTACHED";
        }
        return val;
    }

    /**
     * Reads new lines from the most recently modified file in the log directory and derives three
     * tables. "NotifyDuration" maps user to logon-notification seconds, "LoadProfileFailed" maps
     * SID to message, and "ProfileStartEndDate" maps user to a list of start date, end date and
     * seconds. Any exception is swallowed and returns whatever was built so far.
     */
    private Hashtable getDataFromLog() {

        Hashtable resultsHash = new Hashtable();
        Hashtable notifyDurHash = new Hashtable();
        Hashtable loadProfileHash = new Hashtable();
        try {

            // The log side has no per-line domain, so when domain prefixing is on it uses this
            // process's lowercased UserDomain environment value. Hashtable lookups are
            // case-sensitive, so these keys match session-side names only when the text is
            // identical.
            String userDomain = System.getenv("UserDomain").toLowerCase();
            // A directory other than the default literal gets "/Profile" appended to profileLogDir
            // itself, so the field holds the appended path afterwards.
            if (profileLogDir != null && profileLogDir.equalsIgnoreCase("C:\\ProgramData\\FSLogix\\Logs\\Profile") == false) {
                profileLogDir = profileLogDir + "/Profile";
            }
            File fsctrlLogDir = new File(profileLogDir);
            if (fsctrlLogDir.exists() == false || fsctrlLogDir.isDirectory() == false) {
                previousLogEntriesList = new ArrayList();
                return resultsHash;
            }

            File[] filesArr = fsctrlLogDir.listFiles();
            int len = filesArr.length;
            File f = null;
            File currentCollectionFile = null;
            long currentTime = 0;
            long latestModifiedTime = 0;
            // Picks the single file with the greatest last-modified time; ties keep the first one
            // found. Subdirectories are ignored.
            for (int i = 0; i < len; i++) {
                f = (File) filesArr[i];
                if (f == null || f.exists() == false || f.isFile() == false) {
                    continue;
                }
                currentTime = f.lastModified();
                if (currentTime > latestModifiedTime) {
                    latestModifiedTime = currentTime;
                    currentCollectionFile = f;
                }
            }

            if (currentCollectionFile == null) {
                previousLogEntriesList = new ArrayList();
                return resultsHash;
            }
            long lenAllowedOnFirstRun = 10000;
            long startPos = 0;
            long currentSize = 0;
            String currentCollectionFileName = currentCollectionFile.getName();
            currentSize = currentCollectionFile.length();
            // Same file as last cycle: resume at the saved offset. New file larger than 10000
            // bytes: read only the last 10000 bytes, for example from 15000 in a 25000-byte file.
            // Otherwise read from 0.
            if (previousLogFileName.equalsIgnoreCase(currentCollectionFileName)) {
                startPos = previousLength;
            } else if (currentSize > lenAllowedOnFirstRun) {
                startPos = (long) (currentSize - lenAllowedOnFirstRun);
            } else {
                startPos = 0;
            }

            previousLogFileName = currentCollectionFileName;
            // On a successful read the saved offset becomes the reader's reported end position. On
            // failure it falls back to the file length taken above, so the failed range is not
            // retried.
            ArrayList newLogEntriesList = readFromLogFile(profileLogDir + "/" + currentCollectionFileName, startPos);
            if (newLogEntriesList == null) {
                newLogEntriesList = new ArrayList();
            } else {
                currentSize = this.newLength;
            }
            previousLength = currentSize;
            // The previous cycle's new lines come first, then this cycle's, which lets pairs that
            // span two cycles match. Pairs spanning three or more cycles are lost.
            ArrayList allEntries = new ArrayList();
            if (previousLogEntriesList != null && previousLogEntriesList.size() > 0) {
                allEntries.addAll(previousLogEntriesList);
            }

            if (newLogEntriesList != null && newLogEntriesList.size() > 0) {
                allEntries.addAll(newLogEntriesList);
            }

            String instance;
            String logEntry = null;
            String match = "Begin Session:  Logon notification:";
            String matched = "End Session:  Logon notification:";
            int loadProfileIndex = -1;
            String userNameTemp = null;
            String sid = null;
            String msg = null;
            long beginInMs = -1;
            double duration = -1;
            long matchedInMs = -1;

            int allEntriesCount = 0;
            if (allEntries != null) {
                allEntriesCount = allEntries.size();
            }

            for (int i = 0; i < allEntriesCount; i++) {
                logEntry = (String) allEntries.get(i);
                if (logEntry == null) {
                    continue;
                }

                logEntry = logEntry.trim();

                if (logEntry.length() == 0) {
                    continue;
                }

                // Logon-notification Begin and End lines are keyed by the text after the last
                // colon. Times come from getTime as milliseconds since midnight, so an End earlier
                // than its Begin, such as one across midnight, is not recorded.
                if (logEntry.indexOf(match) > -1 || logEntry.indexOf(matched) > -1) {
                    loadProfileIndex = logEntry.lastIndexOf(":");
                    if (loadProfileIndex >= 0) {
                        instance = logEntry.substring(loadProfileIndex + 1).trim();
                        matchedInMs = getTime(logEntry);
                        beginInMs = -1;
                        if (logEntry.indexOf(match) > -1) {
                            // A repeated Begin for the same key overwrites the earlier start time.
                            notifyDurHash.put(instance, new Long(matchedInMs));
                        } else if (logEntry.indexOf(matched) > -1) {
                            Long l = (Long) notifyDurHash.get(instance);
                            if (l != null) {
                                beginInMs = (long) l.longValue();
                                if (beginInMs > -1 && matchedInMs > -1 && matchedInMs >= beginInMs) {
                                    // For example, a Begin at 12761250 ms and an End at 12763750
                                    // ms give 2500 ms, stored as 2.5 seconds.
                                    duration = matchedInMs - beginInMs;

                                    if (duration > -1) {

                                        userNameTemp = instance;
                                        if (isReportByDomainName == true) {
                                            userNameTemp = userDomain + "\\" + instance;
                                        }

                                        if (duration > 0) {
                                            duration = (double) ((double) duration / 1000.0);
                                        }

                                        Hashtable notifyDurationHash = (Hashtable) resultsHash.get("NotifyDuration");
                                        if (notifyDurationHash == null) {
                                            notifyDurationHash = new Hashtable();
                                        }
                                        notifyDurationHash.put(userNameTemp, new Double(duration));
                                        resultsHash.put("NotifyDuration", notifyDurationHash);
                                    }
                                }
                                // The start time is removed once an End has been seen for it, even
                                // when no duration was recorded.
                                notifyDurHash.remove(instance);
                            }
                        }
                    }
                } else if (logEntry.indexOf("[ERROR:") > -1 && logEntry.indexOf("LoadProfile failed.") > -1) {
                    loadProfileIndex = logEntry.indexOf("SID:");
                    if (loadProfileIndex > 0) {
                        sid = logEntry.substring(loadProfileIndex + 4);
                        loadProfileIndex = sid.indexOf(".");
                        if (loadProfileIndex > 0) {
                            msg = sid.substring(loadProfileIndex + 1).trim();
                            sid = sid.substring(0, loadProfileIndex).trim();
                            Hashtable loadProfileFailedHash = (Hashtable) resultsHash.get("LoadProfileFailed");
                            if (loadProfileFailedHash == null) {
                                loadProfileFailedHash = new Hashtable();
                            }
                            loadProfileFailedHash.put(sid, msg);
                            resultsHash.put("LoadProfileFailed", loadProfileFailedHash);
                        }
                    }
                } else if (logEntry.indexOf("Begin Session:  LoadProfile:") > -1 || logEntry.indexOf("End Session:  LoadProfile:") > -1) {
                    loadProfileIndex = logEntry.lastIndexOf(":");
                    if (loadProfileIndex < 0) {
                        continue;
                    }
                    instance = logEntry.substring(loadProfileIndex + 1).trim();
                    matchedInMs = getTimeInMillis(logEntry);
                    beginInMs = -1;

                    if (logEntry.indexOf("Begin Session:  LoadProfile:") > -1) {
                        //lp start
                        ArrayList stInlist = new ArrayList();
                        stInlist.add(new Long(matchedInMs));
                        loadProfileHash.put(instance, stInlist);
                    } else if (logEntry.indexOf("End Session:  LoadProfile:") > -1) {
                        //lp end
                        ArrayList stInlist = (ArrayList) loadProfileHash.get(instance);
                        if (stInlist == null || stInlist.size() != 1) //if size !=1, not a valid case
                        {
                            continue;
                        }
                        Long lstart = (Long) stInlist.get(0);
                        if (lstart == null) {
                            continue;
                        }
                        beginInMs = (long) lstart.longValue();
                        if (beginInMs <= 0 || matchedInMs <= 0) {
                            continue;
                        }
                        long startTime = (long) beginInMs;
                        long endTime = (long) matchedInMs;
                        EgDateInfo dnow = new EgDateInfo();
                        String startActivity = dnow.egetDate(startTime);
                        String endActivity = dnow.egetDate(endTime);
                        // Duration is in seconds. The end minus start difference is not checked
                        // for sign here, unlike the notification pair.
                        duration = (endTime - startTime);
                        duration = (double) (duration / 1000.0);
                        ArrayList dateList = new ArrayList();
                        dateList.add(startActivity);
                        dateList.add(endActivity);
                        dateList.add(new Double(duration));
                        userNameTemp = instance;
                        if (isReportByDomainName) {
                            userNameTemp = userDomain + "\\" + instance;
                        }
                        Hashtable profileDateStHash = (Hashtable) resultsHash.get("ProfileStartEndDate");
                        if (profileDateStHash == null) {
                            profileDateStHash = new Hashtable();
                        }
                        profileDateStHash.put(userNameTemp, dateList);
                        resultsHash.put("ProfileStartEndDate", profileDateStHash);
                    }
                }
            }
            // Only this cycle's lines are kept for replay, so next cycle sees them ahead of its
            // own new lines.
            previousLogEntriesList = (ArrayList) newLogEntriesList.clone(); //for the next cycle
        } catch (Exception exc) {
        }

        return resultsHash;
    }

    /**
     * Turns the first bracketed "H:M:S.frac" in a line into milliseconds since midnight by adding
     * the parts, where the fraction text is added as a plain number. For example, "[03:32:41.250]"
     * gives 10800000 + 1920000 + 41000 + 250 = 12761250. It returns -1 when the brackets are
     * missing or empty, or there are fewer than three colon fields.
     */
    private long getTime(String input1) {
        long ret = -1;
        try {
            int startPos = -1;
            int endPos = -1;
            String input = null;
            startPos = input1.indexOf("[");
            endPos = input1.indexOf("]");
            if (startPos <= -1 || endPos <= -1 || endPos <= startPos) {
                return ret;
            }
            input = input1.substring(startPos + 1, endPos);
            if (input == null || input.trim().length() == 0) {
                return ret;
            }
            //03:32:41.3012981
            input = input.trim();
            String hours = null;
            String minutes = null;
            String seconds = null;
            String str = null;
            String millisStr = "";
            StringTokenizer st = new StringTokenizer(input, ":");
            if (st.countTokens() >= 3) {
                hours = st.nextToken().trim();
                minutes = st.nextToken().trim();
                str = st.nextToken().trim();
                endPos = str.indexOf(".");
                if (endPos > -1) {
                    millisStr = str.substring(endPos + 1).trim();
                    str = str.substring(0, endPos).trim();
                }
                seconds = str;
                ret = getLongValue(hours) * 3600 * 1000 + getLongValue(minutes) * 60 * 1000 + getLongValue(seconds) * 1000 + getLongValue(millisStr);
            }
        } catch (Exception exc) {
        }
        return ret;
    }

    /**
     * Parses the bracketed time with today's date prepended using the "MM/dd/yyyy HH:mm:ss.SSS"
     * pattern in the US locale. The result is epoch milliseconds, or -1 when the brackets are
     * missing or parsing fails.
     */
    private long getTimeInMillis(String input1) {
        long ret = -1;
        try {
            int startPos = -1;
            int endPos = -1;
            String input = null;
            startPos = input1.indexOf("[");
            endPos = input1.indexOf("]");
            if (startPos <= -1 || endPos <= -1 || endPos <= startPos) {
                return ret;
            }
            input = input1.substring(startPos + 1, endPos);
            if (input == null || input.trim().length() == 0) {
                return ret;
            }
            //03:32:41.3012981
            input = input.trim();
            Locale locale = Locale.US;
            String dateStr = new SimpleDateFormat("MM/dd/yyyy", locale).format(new Date());
            input = dateStr + " " + input;
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS", locale);
            try {
                Date d = f.parse(input);
                if (d != null) {
                    ret = d.getTime();
                }
            } catch (Exception exc) {
            }
        } catch (Exception exc) {
        }
        return ret;
    }

    /**
     * Returns 0 for null or non-numeric text, so a missing time part adds nothing in getTime.
     */
    private long getLongValue(String val) {
        long ret = 0;
        try {
            ret = Long.parseLong(val);
        } catch (Exception exc) {
        }
        return ret;
    }

    /**
     * Returns the -5 "not reported" sentinel for null, blank or unparseable input; otherwise it
     * parses the trimmed text through EgLangInfo.
     */
    private double getDoubleValue(String value) {

        double ret = -5.0;

        if (value == null || value.trim().length() == 0) {
            return ret;
        }
        value = value.trim();

        try {
            ret = EgLangInfo.getDoubleValue(value);
        } catch (Exception exc) {
            ret = -5.0;
        }
        return ret;
    }

    /**
     * Reads every line from the byte offset to the end of the file and records the reader's new
     * size in newLength. On any exception it returns null and leaves newLength unchanged.
     */
    private ArrayList readFromLogFile(String fileName, long offset) {
        ArrayList result = null;
        LogFileReader logFileReader = null;
        try {
            logFileReader = new LogFileReader(fileName, offset, encode);
            result = logFileReader.readAllLines();
            this.newLength = logFileReader.newFileSize;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * Refreshes servicesHash from EgServiceStates, passing six times EgConfigInfo.msecPerMin to
     * execute. It reports whether the frxsvc service exists, and any exception yields false.
     */
    private boolean isServiceAvailable() {

        boolean isServiceAvailable = false;

        try {

            EgServiceStates serviceStates = new EgServiceStates();
            serviceStates.execute(6L * EgConfigInfo.msecPerMin);
            this.servicesHash = serviceStates.getServiceStates();

            isServiceAvailable = this.isWindowsServiceExists(serviceName, this.servicesHash);

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return isServiceAvailable;
    }

    /**
     * Splits on the whole delimiter string rather than on its single characters, and keeps empty
     * fields. For example, "a#~##~#b" gives ["a", "", "b"], and a trailing delimiter adds a final
     * empty string. Null or empty input returns null.
     */
    private ArrayList myTokenizer(String str, String delim) {

        if (str == null || str.length() == 0) {
            return null;
        }

        ArrayList list = new ArrayList();
        String tempStr = null;
        int foundIndx = -1;
        int startPos = 0;
        int endPos = 0;
        int tokenLen = 0;
        foundIndx = str.indexOf(delim);
        tokenLen = delim.length();

        while (foundIndx >= 0) {
            endPos = foundIndx;
            tempStr = str.substring(startPos, endPos);
            list.add(tempStr);
            startPos = endPos + tokenLen;
            foundIndx = str.indexOf(delim, startPos);
        }
        tempStr = str.substring(startPos);
        list.add(tempStr);
        return list;
    }
}
