/*
 * Reads new Windows event log records on each poll, keeps those that pass named filters, and
 * groups them for per-type counts and detail lines. The constructor reads test parameters and
 * loads the filter table from the agent's test INI file. readLog, called once per run, refreshes
 * that table and reads records through a native query (readLogUsingJna) or through
 * EventQueryParser (readLog2008). Each reader clears the last run's tables and sends
 * "~*~"-separated lines, event type first, through filterCondition into logEntries; filterType
 * then counts one filter's lines by type. A reader's first call only records a starting point and
 * returns false, and static tables keyed by reporter name share results across instances.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Inherited members used here include reportingName, entity, meAgentless, measureCount,
 * isDynamicInfoTest, setExecTimeBasedOnEndTime, getValueForParam, setSid, setMeasureCount and
 * logToErrorFile.
 */
public class EventFilterBase extends GenericTest
{
    /**
     * Static switches shared by every instance; when either is on and the log type is
     * "application", filterCondition also passes each event to filterForStreamProcess.
     */
    public static boolean isStrmPrcsInfoOn = false , isStrmPrcsErrorOn = false;
    /**
     * Set by readLog after a run with stream processing on; the next readLog on an application log
     * sees them and empties this reporter's stream tables first, so those tables hold one run's
     * matches.
     */
    public static boolean errFlag = false , prcsFlag = false;
    /**
     * Maps reportingName to a Vector of distinct application log lines that matched the
     * informational stream-process checks; ddStrmPrcsError holds the error matches the same way.
     */
    public static Hashtable ddStrmPrcsEvt = new Hashtable();
    public static Hashtable ddStrmPrcsError = new Hashtable();


    /**
     * Window of up to six recent per-run record counts, stored as Doubles by setCountValue;
     * getCountValue averages it to size the next query.
     */
    ArrayList countList = new ArrayList();
    String starttime;
    String endtime;
    /**
     * Epoch milliseconds used as the lower time bound of readLog2000 and readLog2008; -1 until a
     * first call sets it. readLog2000 moves it to the newest record's time, readLog2008 takes it
     * from EventQueryParser, and after an empty or failed read it becomes the time that query
     * started.
     */
    long lastRunTime = -1;
    String OSName;
    /**
     * Semicolon-separated filter spec from the "filter" parameter; each entry is either a bare
     * filter name looked up in the INI file or a name followed by colon-separated comma lists.
     */
    protected String filter;
    /**
     * True after construction; each reader's first call resets it and only records a starting
     * point.
     */
    protected boolean firstTime = false;
    protected long lastTimeAccess;
    /**
     * Maps a filter key, prefixed with sidName and "+" when sidName is set, to a Vector of
     * formatted event lines that passed that filter in the current run.
     */
    private Hashtable logEntries;
    protected String logType;
    private String logToRun;
    /**
     * Maps a filter name to a Vector of lowercased token Vectors in this order: included sources,
     * excluded sources, included event IDs, excluded event IDs and, when present, included and
     * excluded description patterns.
     */
    protected Hashtable filtersHash;

    // for shell
    protected Date date = null;
    /**
     * Static and reassigned by every constructor, so all instances format with the pattern chosen
     * by the most recently built one.
     */
    protected static SimpleDateFormat sdformat;
    protected String date_time = null;
    /**
     * Start stamp for the next eldump read, as the yyyyMMddHHmmss digits from getTimeTick parsed
     * to a long; strtime_curr holds the stamp taken on the first call.
     */
    protected long strtime_prev;
    protected long strtime_curr;
    protected String year;
    protected String time;
    protected String strbufyear = "";
    protected String strbuftime = "";
    protected String strnew = "";
    protected StringTokenizer stryear = null, strtime = null;

    /**
     * String form of the eldump start stamp, passed after -a.
     */
    protected String timeToRun;
    /**
     * Text of the newest record seen by the previous query; it is handed to EventQueryParser, and
     * executeRealQuery uses it to recognize already-read records at the boundary time.
     */
    private String lastRecord = "";
    private Enumeration keys = null;

    /**
     * Per filter key, the lines filterType sorted into each event type, for detail reporting;
     * reset by clearMemory.
     */
    public Hashtable ddInformationHash, ddWarningHash, ddErrorHash;
    public Hashtable ddCriticalHash, ddVerboseHash;

    // variables for reading the test configuration file
    private String testInfoFile;
    /**
     * INI section that holds the filter definitions for bare filter names.
     */
    private static String subject = "EVENTLOG_POLICIES";
    /**
     * Decided in the constructor from useWmi, the OS name and useWin2000Wmi; in this class it only
     * affects which timestamp pattern sdformat gets.
     */
    private boolean useWmi = true;
    /**
     * "true" lets filterType keep information lines in ddInformationHash; warningDD does the same
     * for warning lines, while error, critical and verbose lines are always kept.
     */
    protected String infoDD = "true";
    protected String warningDD = "true";

    // Added for checking lastModified and size fields for tests files, so that these
    // won't be read from file everytime!
    private long lastModified = 0;
    /**
     * Together with lastModified, the INI file's size and modification time when filtersHash was
     * last built; getFilterInfo rebuilds only when either changes.
     */
    private long lastSize = 0;

    // Added for searching
    private Hashtable searchHash = new Hashtable();
    /**
     * searchHash caches parsed wildcard patterns for isDescMatch, keyed by lowercased pattern;
     * searchCount counts readLog calls, and the cache is replaced on every 20th call.
     */
    private int searchCount = 0;

    /**
     * Localized names for the information type, split from a comma list; the next field holds one
     * localized name each for warning, error, critical and verbose.
     */
    private ArrayList str_info = new ArrayList();
    private String str_warn, str_err, str_cri, str_ver;
    /**
     * Character set name from getEncodingFormat, or null when none is configured; used to read
     * command output and mapped to a parser encoding in readLog2008.
     */
    private String encodingFormat = null;

    /**
     * When true, an empty or failed query sets lastRunTime to the time that query started.
     */
    private boolean isHandleError = true;
    /**
     * Language code chosen by getEncodingFormat; it is set whenever encodingFormat is non-null.
     */
    private String lang_code = null;
    /**
     * Value of the "info" parameter; when set, every logEntries and dd key is prefixed with it and
     * "+".
     */
    private String sidName = null;
    private boolean isApplication = false;

    /**
     * Copied from EventQueryParser after each readLog2008 query.
     */
    protected boolean isLogPathNotAvail = false;
    /**
     * Maps "reportingName:logType" to a table of "source:eventID" keys, each holding the lines of
     * events set aside because their source and ID are listed in the ignore section; shared across
     * instances.
     */
    public static Hashtable ignoredEventHash = new Hashtable();
    /**
     * Time this instance last read the ignore section; with eventSourceCacheTime it limits rereads
     * to once per ten times EgConfigInfo.msecPerMin.
     */
    private long eventSourceLastCheckTime = 0;
    private static long eventSourceCacheTime = 10 * EgConfigInfo.msecPerMin;
    /**
     * Maps a lowercased log name to a table from source name to the list of event IDs to set
     * aside, filled by getIgnoreEventSourceList and shared across instances.
     */
    private static Hashtable eventSourceHash = new Hashtable();
    /**
     * Highest event record ID seen by the native reader; queries ask only for records above it,
     * and a value of zero or less triggers a new baseline.
     */
    private long lastRecordID = 0L;
    /**
     * Output format handed to EventLogReader with each query.
     */
    private String jnaQueryFormat = "text";
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
    /**
     * Merged filter lists used to build the native query; set only on the native reader's baseline
     * call.
     */
    private Vector filterList = new Vector();
    /**
     * Static switch for the native reader, refreshed by getJnaFlag; syncJnaFlag is its lock object
     * and htLastTime maps reportingName to that reporter's last refresh time.
     */
    private static boolean isReadLogUsingJna = false;
    private static String syncJnaFlag = new String("jnaFlag");
    private static Hashtable htLastTime = new Hashtable();
    /**
     * Minimum interval between two INI reads in getJnaFlag for the same reportingName.
     */
    private static final long maxCheckTime = 1 * EgConfigInfo.msecPerHour;
    private boolean isStoreRecordId = false;
    /**
     * Parses native record timestamps; the constructor sets it to UTC so the trailing Z is
     * honored, while ddDateFormat writes the result in the JVM default time zone.
     */
    private static final SimpleDateFormat eventDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); 
    private static final SimpleDateFormat ddDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    /**
     * Builds filtersHash from the filter spec, reading the INI file only when its modification
     * time or size differ from the last build; otherwise the existing table is returned unchanged.
     * A missing file reports 0 for both, matching the initial field values. Every token is
     * lowercased so filterCondition can compare it with the lowercased source and event ID.
     */
    private  Hashtable getFilterInfo()
    {
       File fInfo = new File(testInfoFile);

	if(lastModified == fInfo.lastModified() && lastSize == fInfo.length()) {
	    return filtersHash;
	}

       IniFile iniCR = new IniFile(testInfoFile);
	
	lastModified = fInfo.lastModified();
	lastSize = fInfo.length();

        filtersHash = new Hashtable(); 
        String key = null , subKey = null , value = null;
        key = subKey = value = null;
        StringTokenizer strToken = null ;
        // Example: "f1;f2:app1,app2:none:all:none" yields a bare entry f1 and an inline entry f2
        // with four lists.
        StringTokenizer tkz = new StringTokenizer(filter,";");
        String subStr = null;

        while(tkz.hasMoreTokens())
        {
            String strTmp  = tkz.nextToken();
            StringTokenizer strTokLog = new StringTokenizer(strTmp,":");
            Vector objList = new Vector();
            int tknCount = strTokLog.countTokens();
            // A bare name is looked up under EVENTLOG_POLICIES as entity, log type and name joined
            // by colons, with double quotes in logType turned into spaces and the ends trimmed;
            // for entity "host", log "application" and name "f1" the key is "host:application:f1".
            if(tknCount == 1)
            {
                key = strTmp;
                subKey = logType.replace('"',' ').trim()+":"+key;
                value = iniCR.getValue(subject , entity+":"+subKey);

                // The default yields six lists: all sources, no excluded sources, all IDs, no
                // excluded IDs, all descriptions and no excluded descriptions.
                if(value == null || value.length() == 0)
                    value = "all:none:all:none:all:none";

                strToken = new StringTokenizer(value,":");
                int tknCt = strToken.countTokens();

                for(int ind = 0 ; ind < tknCt ; ind++)
                {
                    // Each colon field is a comma list; StringTokenizer skips empty items, so
                    // "a,,b" gives two tokens.
                    StringTokenizer strTokForValue = new StringTokenizer(strToken.nextToken().trim(),",");
                    Vector vect = new Vector();

                    while(strTokForValue.hasMoreTokens())
                    {
                        subStr = (strTokForValue.nextToken()).toLowerCase();
                        vect.add(subStr);
                    }
                    objList.add(vect);
                    filtersHash.put(key , objList);
                }
            }
            else
            {
                // Inline form: the first field is the name and each later field becomes one list.
                // filterCondition reads indices 0 to 3, so such an entry needs at least four
                // fields after the name, and only exactly six fields enable the description
                // checks.
                key = strTokLog.nextToken();
                for(int indx = 1 ; indx < tknCount ; indx++)
                {
                    StringTokenizer strTokTmp = new StringTokenizer(strTokLog.nextToken().trim(),",");
                    Vector vect = new Vector();

                    while(strTokTmp.hasMoreTokens())
                    {
                        subStr = (strTokTmp.nextToken()).toLowerCase();
                        vect.add(subStr);
                    }

                    objList.add(vect);
                    filtersHash.put(key , objList);
                }
            }
        }
        value = null;
        return filtersHash;
    }

    /**
     * Function Name:getOSName()
     *
     * Describe of the function: returns the OS information
     */
    private  String getOSName()
    {
        // Starts from the JVM's os.name property and replaces it with the result of
        // WindowsOsHelper.setOs when that result is non-blank.
        String OSName = System.getProperties().getProperty("os.name");
        String os = null;
        os = new WindowsOsHelper(reportingName,meAgentless).setOs();
        if (os != null && os.trim().length() > 0) OSName = os;
        os = null;
        return OSName;
    }

    /**
     * Function Name:EventFilterBase()
     *
     * Describe of the function: Constructor for the EventFilterBase class.
     */
    public EventFilterBase(String args[])
    {
        // Reads the test parameters once; the logType parameter must be present because it is
        // lowercased without a null check.
        super(args);
        isDynamicInfoTest = true;
        setMeasureCount(measureCount);
        OSName = getOSName();
        logType = getValueForParam("logType");
        logType = logType.toLowerCase();
        String Str;
        filter = getValueForParam("filter");
        String str = getValueForParam("useWmi");
        // Only "false" or "no", in any case, turn useWmi off; a missing value leaves it on.
        if(str != null && (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("no")))
            useWmi = false;
        else
            useWmi = true;
        // Turning it off sticks only when the OS name contains " nt" or "2000"; otherwise it is
        // forced back on.
        if (useWmi == false && OSName != null && OSName.toLowerCase().indexOf(" nt") < 0 && OSName.toLowerCase().indexOf("2000") < 0)
            useWmi = true;
        // For names containing "win" and "2000", the useWin2000Wmi parameter alone decides, and a
        // missing value means off.
        if (OSName != null && OSName.toLowerCase().indexOf("win") >= 0 && OSName.indexOf("2000") >= 0)
        {
            String str1 = getValueForParam("useWin2000Wmi");
            if(str1 != null && (str1.equalsIgnoreCase("true") || str1.equalsIgnoreCase("yes")))
                useWmi = true;
            else
                useWmi = false;
        }
        System.out.println("useWmi = " + useWmi);

        infoDD = getValueForParam("ddforinformation");
        // A missing value or "yes" becomes "true"; any other value is kept as given, and
        // filterType treats only "true" as on.
        if(infoDD == null || infoDD.equalsIgnoreCase("yes"))
            infoDD = "true";

        warningDD = getValueForParam("ddforwarning");
        if(warningDD == null || warningDD.equalsIgnoreCase("yes"))
            warningDD = "true";

        // The same INI file holds the filter definitions, the ignore section and the native-read
        // switch.
        testInfoFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini" ;
        filtersHash = getFilterInfo();

        Str = getValueForParam("info");
        // Only a non-blank value sets the SID prefix.
        if (Str != null && !Str.equals("") && Str.trim().length() > 0)
        {
            sidName = Str.trim();
            setSid(sidName);
        }

        firstTime = true;
        ddInformationHash = new Hashtable();
        ddWarningHash = new Hashtable();
        ddErrorHash = new Hashtable();
        ddCriticalHash = new Hashtable();
        ddVerboseHash = new Hashtable();
        Locale loc = new Locale("en","");
        // With && binding tighter than ||, the dotted 24-hour pattern is used when the name starts
        // with "Windows NT" and lacks "unknown", or whenever useWmi is false; otherwise the slash
        // pattern with an AM/PM marker is used.
        if(OSName.startsWith("Windows NT") &&
                (OSName.indexOf("unknown") < 0 ) || useWmi == false){
                sdformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss",loc);
        }else{
                sdformat = new SimpleDateFormat("MM/dd/yyyy,hh:mm:ssaa",loc);
        }

        // The information type may have several localized names, so they are kept as a list; the
        // other types each have one name, compared with equalsIgnoreCase.
        str  = EgLangInfo.getAgentCommandSearch("EventLog","Information");
        StringTokenizer strTok = new StringTokenizer(str,",");
        while(strTok.hasMoreTokens()) {
          String tmp  = strTok.nextToken();
          str_info.add(tmp.trim());
        }

        str_warn = EgLangInfo.getAgentCommandSearch("EventLog","Warning");
        str_err = EgLangInfo.getAgentCommandSearch("EventLog","Error");
        str_cri = EgLangInfo.getAgentCommandSearch("EventLog","Critical");
        str_ver = EgLangInfo.getAgentCommandSearch("EventLog","Verbose");
        encodingFormat = getEncodingFormat();
        setExecTimeBasedOnEndTime = true;

        // Only the application log feeds the stream-process checks in filterCondition.
        isApplication = logType.equalsIgnoreCase("application");

	    // The formatter is static, so every construction sets the same zone again.
	    eventDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    /**
     * Function Name:getEncodingFormat()
     * Describe: gets the encoding format based on platform language and user locale
     */
    private String getEncodingFormat() {
        // Picks a character set name from eg_encode.ini using language codes from eg_lang_info.ini
        // under OS_INFO; a missing primary language code returns null and leaves lang_code unset.
        // A "-" user locale counts as empty. A primary code of "ENU" is replaced by the UI
        // language code; if that is still "ENU" and the user locale differs, the user locale is
        // the lookup key. Example: primary ENU, UI ENU and user locale ITA look up ITA under
        // ENCODING_FORMAT and set lang_code to "ITA".
        IniFile egInConfigfileLang = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini",false);
        IniFile egInConfigfileLangEncod = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini",false);
        String platformLangCO = egInConfigfileLang.getValue("OS_INFO","Primary Language Code");
        String userLoc = egInConfigfileLang.getValue("OS_INFO","User Locale");
        String default_lang_Cd = egInConfigfileLang.getValue("OS_INFO","UI Language code");
        String platformLang_str ="",userLocale_str="";
        String encodeDesc = null;
        String str="";
        if(userLoc != null && userLoc.equalsIgnoreCase("-"))
            userLoc = "";

        if(platformLangCO == null || platformLangCO.length() <= 0 ) return encodeDesc;

        platformLang_str = platformLangCO.trim();

        if(userLoc != null && userLoc.length() > 0)
            userLocale_str = userLoc.trim();

        if(platformLang_str .equalsIgnoreCase("ENU"))
            platformLang_str=default_lang_Cd;

        if(platformLang_str .equalsIgnoreCase("ENU") && !userLocale_str.equalsIgnoreCase("ENU")) {
           str = egInConfigfileLangEncod.getValue("ENCODING_FORMAT",userLocale_str);
           lang_code = userLocale_str;
        } else {
           str = egInConfigfileLangEncod.getValue("ENCODING_FORMAT",platformLang_str);
           lang_code = platformLang_str;
        }

        if(str != null && str.length()> 0) encodeDesc = str.trim();
        return encodeDesc;
    }


    /**
     * Function Name:getLogEntries()
     *
     * Describe of the function: returns the collected log entries,
     *                           creating the table if needed.
     */
    protected Hashtable getLogEntries()
    {
        // Creates the table on first use so callers never get null; readers replace it through
        // clearMemory.
        if(logEntries == null)
            logEntries = new Hashtable();
        return logEntries;
    }

    /**
     * Function Name:clearMemory()
     *
     * Describe of the function: clears all the structures that we use.
     */
    protected void clearMemory()
    {
       // Replaces the per-run tables with new ones instead of clearing them, so tables handed out
       // earlier keep their contents; each reader calls this before reading, so a run reports only
       // its own events.
       logEntries = new Hashtable();
       ddInformationHash = new Hashtable();
       ddWarningHash = new Hashtable();
       ddErrorHash = new Hashtable();
       ddCriticalHash = new Hashtable();
       ddVerboseHash = new Hashtable();
       searchHash = new Hashtable();
    }


    /**
     * Releases the per-run tables when the test is freed.
     */
    @Override
    public void freeTest()
    {
        clearMemory();
    }

   /**
     * Function Name:filterCondition()
     *
     * Describe of the function: Applies the filter given by key to one event.
     *                           If the event passes, the log line is put into
     *                           the global hash(logEntries) with the filter
     *                           key as the hash key.
     */
   private void filterCondition(String key,String p_source, String p_eventid, String logLine ,String logDesc)

   {
        // Decides whether one event passes the filter named by key and, if so, appends logLine to
        // that key's Vector in logEntries. Checks run in order: included sources ("all" accepts
        // any), excluded sources (a "none" entry disables the whole list), included IDs, excluded
        // IDs, then description patterns through isDescMatch. Example: lists [all], [none], [1000,
        // 1001], [none] accept ID "1001" from any source and reject "1002" at the included-ID
        // check. The key must exist in filtersHash, since its list is read without a null check.
        String source = p_source.toLowerCase();
        String eventID = p_eventid.toLowerCase();
        Vector objList = (Vector) filtersHash.get(key);
        Vector sourceFilterTmp = new Vector();
        Vector sourceFilterTmpExcl = new Vector();
        Vector eventID_flt = new Vector();
        Vector eventID_fltExcl = new Vector();
        Vector tmpIncDesc = new Vector();
        Vector tmpExclDesc = new Vector();

        sourceFilterTmp   = (Vector)objList.get(0);
        sourceFilterTmpExcl = (Vector)objList.get(1);
        eventID_flt = (Vector)objList.get(2);
        eventID_fltExcl = (Vector)objList.get(3);
        // A four-list filter has no description lists, so the description checks below see empty
        // Vectors and are skipped.
        if(objList.size() == 6) {
                tmpIncDesc = (Vector) objList.get(4);
                tmpExclDesc = (Vector) objList.get(5);
        }

        // Runs before any filter check and once per filter key for the same event, so stream
        // matching sees every application event; the duplicate checks there keep repeated calls
        // from adding the same line twice.
        if(isApplication && (isStrmPrcsInfoOn || isStrmPrcsErrorOn )) {
             filterForStreamProcess(eventID,logLine,logDesc);
        }

        if (sourceFilterTmp.contains("all") == false && sourceFilterTmp.contains(source) == false) {
          // no need to process this
          return;
        }
        if(sourceFilterTmpExcl.contains("none") == false && sourceFilterTmpExcl.contains(source) == true) {
          // no need to process this
          return;
        }

        if (eventID_flt.contains("all") == false && eventID_flt.contains(eventID) == false) {
          // no need to process this
          return;
        }
        if(eventID_fltExcl.contains("none") == false && eventID_fltExcl.contains(eventID) == true) {
          // no need to process this
          return;
        }


        boolean bool = false;
        int size = tmpIncDesc.size();
        // An empty include list, or one containing "all", lets every description through;
        // otherwise at least one pattern must match.
        if(size > 0 && tmpIncDesc.contains("all") == false) {
              for(int x = 0; x < size; x++) {
                    String pattern = (String)tmpIncDesc.get(x);

                    bool = isDescMatch(logDesc.trim(),pattern);
                    if(bool) {
                          break;
                    }
              }
              if(bool == false) {
                return;
              }
        }

        size = tmpExclDesc.size();
        // Any matching exclude pattern drops the event unless the list contains "none".
        if(size > 0 && tmpExclDesc.contains("none") == false) {
                for(int x = 0; x < size; x++) {
                        String pattern = (String)tmpExclDesc.get(x);
                        bool = isDescMatch(logDesc.trim(),pattern);
                        if(bool) {
                                return;
                        }
                }
        }

        // Uses the same prefix as filterType, so the counting side finds these lines.
        if(sidName != null && sidName.length() > 0)
            key = sidName+"+"+key;

        Vector vector = (Vector)logEntries.get(key);
        if (vector==null)
            vector = new Vector();

        vector.addElement(logLine);
        logEntries.put(key,vector);
    }


    /**
     * Collects application log lines that contain "StreamProcess" into this reporter's shared
     * tables. With the info switch on, event ID "10" is kept when its description holds one of
     * several fixed phrase combinations; with the error switch on, ID "11" with a database
     * connection failure message or ID "101" with a license server message is kept. Each line is
     * stored at most once per reporter, and a table is written back only when it holds at least
     * one line.
     */
    private void filterForStreamProcess(String evtID,String logLine,String logDesc) {
        Vector vect = (Vector)ddStrmPrcsEvt.get(reportingName);
        Vector vectErr = (Vector)ddStrmPrcsError.get(reportingName);
        int fnd = logLine.indexOf("StreamProcess");
        if(fnd <= -1)
          return;

        if(isStrmPrcsInfoOn && evtID.equals("10")) {
           if(vect == null) { vect = new Vector(); }

           int ind = logDesc.indexOf("Device");
           int in = logDesc.indexOf("has powered down");

           if(ind > -1 && in > -1 && vect.indexOf(logLine)  <= -1) {
                     vect.add(logLine);
           } else {
                 in = logDesc.indexOf("Login initiated for device");
                 if (in > -1 && vect.indexOf(logLine)  <= -1)
                     vect.add(logLine);
                 else {
                      in = logDesc.indexOf("Service granted for device");
                      if(in > -1 && vect.indexOf(logLine)  <= -1)
                      vect.add(logLine);
                      else {
                          ind = logDesc.indexOf("Device");
                          in = logDesc.indexOf("moved");
                          if(ind > -1  && in > -1 && logDesc.indexOf("for IO") > -1 && vect.indexOf(logLine)  <= -1)
                            vect.add(logLine);
                          else {
                                  ind = logDesc.indexOf("Device");
                                  in = logDesc.indexOf("boot time");
                                  if(ind > -1 && in > -1 && vect.indexOf(logLine)  <= -1)
                                  vect.add(logLine);
                                }
                       }
                 }
           }
           if(vect.size() > 0 ) {
               ddStrmPrcsEvt.put(reportingName,vect);
           }
        }
        if(isStrmPrcsErrorOn) {
            if(vectErr == null) { vectErr = new Vector(); }
            // The description is searched only when the event ID matches; otherwise -1 moves
            // straight to the next check.
            int intr = (!evtID.equals("11")) ? -1 : logDesc.indexOf("DbAccess error: <The connection to the database failed. Network connection may be down.>");
            if(intr > -1 &&  vectErr.indexOf(logLine)  <= -1) {
                vectErr.add(logLine);
            } else {
                  intr = (!evtID.equals("101")) ? -1 : logDesc.indexOf("Unable to contact Citrix license server");
                  if(intr > -1 &&  vectErr.indexOf(logLine)  <= -1) {
                     vectErr.add(logLine);
                  }
            }
            if(vectErr.size() > 0 ) {
               ddStrmPrcsError.put(reportingName,vectErr);
            }
        }
  }


    /**
     * Counts the lines stored under one filter key in ht by the event type before the first "~*~",
     * and returns five Doubles in the order information, warnings, errors, critical, verbose. Each
     * counted line is also appended to the matching dd table, where lines accumulate until the
     * next clearMemory. A null table or an absent key yields five zeros, and lines without the
     * separator or with an unknown type are not counted.
     */
    protected Vector filterType(Hashtable ht,String key) {
       int numInfo = 0, numErrors = 0, numWarnings = 0;
       int numCritical=0, numVerbose=0;
       Vector v = new Vector();

       // Adds the same prefix as filterCondition, so the caller passes the bare filter name.
       if(sidName != null && sidName.length() > 0)
           key = sidName+"+"+key;

       if(ht == null) {
          v.add(new Double(numInfo));
          v.add(new Double(numWarnings));
          v.add(new Double(numErrors));
          v.add(new Double(numCritical));
          v.add(new Double(numVerbose));
          return v;
       }
       Vector vect = (Vector) ht.get(key);
       if(vect == null) {
          v.add(new Double(numInfo));
          v.add(new Double(numWarnings));
          v.add(new Double(numErrors));
          v.add(new Double(numCritical));
          v.add(new Double(numVerbose));
          return v;
       }
       int size = vect.size();
       String tmp = null;
       for(int i = 0; i < size; i++) {
           tmp = (String)vect.get(i);
           if(tmp == null) {
              continue;
           }
           int ind = tmp.indexOf("~*~");
           if(ind >= 0) {
               String strLogType = tmp.substring(0,ind);
               // Information also covers any localized information name, any type containing
               // "success", and "N/A"; for example, a type of "Audit Success" counts here.
               if(strLogType.equalsIgnoreCase("Information") || str_info.contains(strLogType) || strLogType.toLowerCase().indexOf("success") >= 0 || strLogType.equalsIgnoreCase("N/A"))
               {
                   numInfo++;
                   if((infoDD != null) && infoDD.equalsIgnoreCase("true")) {
                    Vector vect1 = (Vector)ddInformationHash.get(key);
                    if(vect1 == null) {
                        vect1 = new Vector();
                    }
                    vect1.add(tmp);
                    ddInformationHash.put(key,vect1);
                   }
               } else if(strLogType.equalsIgnoreCase("Error") || strLogType.equalsIgnoreCase(str_err)) {
                 numErrors++;
                 Vector vect1 = (Vector)ddErrorHash.get(key);
                 if(vect1 == null) {
                    vect1 = new Vector();
                 }
                 vect1.add(tmp);
                 ddErrorHash.put(key,vect1);
               }
               else if(strLogType.equalsIgnoreCase("Warning") || strLogType.equalsIgnoreCase(str_warn) ||strLogType.toLowerCase().indexOf("failure") >= 0){
                 numWarnings++;
                 if((warningDD != null) && warningDD.equalsIgnoreCase("true")) {
                    Vector vect1 = (Vector)ddWarningHash.get(key);
                    if(vect1 == null) {
                    vect1 = new Vector();
                    }
                    vect1.add(tmp);
                    ddWarningHash.put(key,vect1);
                 }
               } else if(strLogType.equalsIgnoreCase("Critical") || strLogType.equalsIgnoreCase(str_cri) ){
                 numCritical++;
                 Vector vect1 = (Vector)ddCriticalHash.get(key);
                 if(vect1 == null) {
                    vect1 = new Vector();
                 }
                 vect1.add(tmp);
                 ddCriticalHash.put(key,vect1);
               } else if(strLogType.equalsIgnoreCase("Verbose") || strLogType.equalsIgnoreCase(str_ver) ){
                 numVerbose++;
                 Vector vect1 = (Vector)ddVerboseHash.get(key);
                 if(vect1 == null) {
                    vect1 = new Vector();
                 }
                 vect1.add(tmp);
                 ddVerboseHash.put(key,vect1);
               }
          }
       }
       v.add(new Double(numInfo));
       v.add(new Double(numWarnings));
       v.add(new Double(numErrors));
       v.add(new Double(numCritical));
       v.add(new Double(numVerbose));
       return v;
      }

    /**
     * Matches a description against one pattern, ignoring case. "*" matches anything, and a
     * pattern without '*' must equal the whole description. Otherwise the pattern is split on '*'
     * into pieces that must occur in order; a pattern not starting with '*' must also start the
     * description, and one not ending with '*' must end it. Example: "disk*full" against "Disk is
     * full" lowercases both, passes the start and end checks, finds "disk" at 0 and then "full" in
     * " is full", and returns true.
     */
    public boolean isDescMatch(String desc,String strReq) {
      if(strReq.equals("*"))  // specified everything
        return true;
      int fnd = strReq.indexOf("*");
      if (fnd < 0) { // no (wildcard) search criteria specified
         if (desc.equalsIgnoreCase(strReq) == true)
           return true;
       return false;
      }

      boolean bool = false;
      boolean startChk = false;
      boolean endChk = false;
//start non-thread-safe code
      strReq = strReq.toLowerCase();
      desc = desc.toLowerCase();
      // The parsed form is cached in searchHash as start flag, end flag and piece array, so
      // repeated patterns skip tokenizing.
      ArrayList list = (ArrayList)searchHash.get(strReq);
       String[] strSearch = null;
       int tknCt = 0;
       if(list != null && list.size() >= 3) {
          startChk = ((Boolean)list.get(0)).booleanValue();
          endChk = ((Boolean)list.get(1)).booleanValue();
          strSearch = (String[])(String[])list.get(2);
          if(strSearch == null || strSearch.length < 1)
               return false; // incorrect search condition
          tknCt = strSearch.length;
       } else {
           list = new ArrayList();

	   if(strReq.startsWith("*") == false) {
	      startChk = true;
	   }
	   if(strReq.endsWith("*") == false) {
	      endChk = true;
	   }
           list.add(new Boolean(startChk));
           list.add(new Boolean(endChk));

           StringTokenizer strTok = new StringTokenizer(strReq,"*");
           tknCt = strTok.countTokens();
           strSearch = new String[tknCt];
           // A pattern made only of stars, such as "**", has no pieces and never matches; it is
           // not cached.
           if(tknCt <= 0)
                return false; // invalid search criteria

           for(int ind = 0; ind < tknCt; ind++) {
              String str = strTok.nextToken();
              strSearch[ind] = str;
           }
           list.add(strSearch);
           searchHash.put(strReq,list);
       }
//end non-thread-safe code
       int ind = 0;
      if (startChk) { 
        if (desc.startsWith(strSearch[0]) == false)
           return false; 
      }
      if (endChk) { 
        if (desc.endsWith(strSearch[tknCt-1]) == false)
           return false; 
      }
      String str = "";

      for(int i = 0; i < tknCt; i++) {
         str = strSearch[i];
         fnd  = desc.indexOf(str);
         if(fnd == -1) {
           return false;  // pattern match failed
         }
         bool = true;
         int len = str.length();
         // Only the text after the current match is searched next, which enforces the order of the
         // pieces.
         desc = new String(desc.substring(fnd+len));
      }
      return bool;
   }


  /**
   * Function Name:readLog()
   *
   * Describe of the function: Initiate reading of log file for the first
   *                           run (to get recent records) or for future runs
   *                           based on timestamp.
   */
  protected boolean readLog()
  {
       // Per-run entry point: refreshes the filters and the pattern cache, picks a reader and
       // returns its result, which is false on a reader's baseline call or a failed native read.
       // Stream tables from the previous application run are emptied first, so they hold only this
       // run's matches.
       if (isApplication && (errFlag || prcsFlag))  clearStreamEvtProcessHash();
       filtersHash = getFilterInfo();
       // Every 20th call drops the cached wildcard patterns.
       searchCount++;
       if(searchCount >= 20) {
        searchHash = new Hashtable();
        searchCount = 0;
       }

       boolean result = false;
       getJnaFlag();

       // The native reader is used when the INI switch is on or the OS name contains "2022";
       // otherwise EventQueryParser does the reading.
       if (isReadLogUsingJna || (OSName != null && OSName.indexOf("2022") > -1)) {
           result = readLogUsingJna();

       } else {
           result = readLog2008();
       }

       // Marks that the stream tables were filled, so the next call empties them before reading.
       if (isApplication && (isStrmPrcsInfoOn || isStrmPrcsErrorOn )) {
          errFlag = true;
          prcsFlag = true;
       }

       return result;
  }

  /**
   * Function Name:readLogNT()
   *
   * Describe of the function: Reads NT event log entries using the
   *                           eldump utility.
   */
  protected boolean readLogNT()
  {
    // Reads the log through the eldump command using yyyyMMddHHmmss stamps from getTimeTick. The
    // first call stores the current stamp and returns false. Each later call asks for records from
    // the stored stamp, clears the tables, filters the output, and sets the stamp to the current
    // one plus one.
    getTimeTick();
    if(firstTime) {
      strtime_curr = Long.parseLong(strbufyear);
      strtime_prev = strtime_curr;
      timeToRun = Long.toString(strtime_curr).trim();
      firstTime = false;
      return firstTime;
    }

    timeToRun = Long.toString(strtime_prev).trim();

    logToRun = "cmd /c "+EgInstallInfo.getInstallDir()+"\\bin\\eldump -l "+ logType + " -K -a " + timeToRun + " -c *" ;
    clearMemory(); // clear all previous entries
    executeInShell(logToRun);
//    update log time here
    strtime_prev = Long.parseLong(strbufyear)+1; // add 1 to the variable to eliminate double count
    return true;
  }

  /**
   * Formats the current time with sdformat, splits it into date and time at the space, strips the
   * date's dots and the time's colons, and leaves the result in strbufyear. With the dotted
   * pattern "yyyy.MM.dd HH:mm:ss" the result is the 14 digits yyyyMMddHHmmss. Seconds of 60 or
   * more become "00", minutes of 60 or more become "00", an hour of 24 or more pins the time to
   * 235959, and a parse failure keeps the raw text.
   */
  private void getTimeTick() {
      strbuftime = "";
      strbufyear = "";
      date = new Date();
      date_time = sdformat.format(date);

      StringTokenizer datetime = new StringTokenizer(date_time," ");
      year = datetime.nextToken();
      time = datetime.nextToken();

      stryear = new StringTokenizer(year,".");

      while(stryear.hasMoreTokens())
      {
        strbufyear = strbufyear + stryear.nextToken();
      }

      strtime = new StringTokenizer(time,":");
      String str1 = strtime.nextToken();
      String str2 = strtime.nextToken();
      String str3 = strtime.nextToken();
      int hh = 0, mm = 0, ss = 0;
      try {
            hh = Integer.parseInt(str1);
            mm = Integer.parseInt(str2);
            ss = Integer.parseInt(str3);
            if(ss >= 60) {
                mm++; str3 = "00";
            }
            if(mm >= 60) {
                hh++; str2 = "00";
            }
            if(hh >= 24) {
                str1 = "23";
                str2 = "59";
                str3 = "59";
            }
      } catch (Exception Ex) { }
      strbuftime = str1+str2+str3;
      strbufyear = strbufyear+strbuftime.toString();
  }

  /**
   * Parses "MM/dd/yyyy HH:mm:ss" in the JVM default time zone and returns epoch milliseconds, or
   * -1 when the text does not parse.
   */
  private long cvtDateToLong(String dateInString) {
    long millis = -1;
    try {
      String  str = dateInString.trim();
      SimpleDateFormat datestr_format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      ParsePosition pos = new ParsePosition(0);
      Date date = datestr_format.parse(str);
      millis = date.getTime();
    } catch ( ParseException ex ) {
      System.out.println(ex);
    }
    return millis;
  }

  /**
   * Function Name:executeInShell()
   *
   * Describe of the function: Runs the eldump command and passes each
   *                           output line through the configured filters.
   */
  private void executeInShell(String logToRun)
  {
	    // Runs the eldump command and filters its output; the first element of the result holds
	    // the output lines, and a result with fewer than two elements or no lines is ignored. Each
	    // line is '*'-separated: date as yyyyMMdd, time, source, type, category, event ID, user,
	    // computer, then description pieces joined with two spaces. An exception on any line stops
	    // the remaining lines, since the try block wraps the whole loop.
	    ArrayList outputList = null;
        outputList = (ArrayList) EgUtilities.createInstance().getExecOutputLines(logToRun);
        if (outputList == null || outputList.size() < 2) {
          return;
        }
        ArrayList array = (ArrayList) outputList.get(0); 
        if (array == null || array.size() <= 0) { 
          return;
        }
        try {
            int totalNum = array.size();
            for(int in = 0; in < totalNum; in++)
            {
                String str = ((String)array.get(in)).trim();
                StringTokenizer tkz = new StringTokenizer(str,"*");
                int cnt = tkz.countTokens();
                String string = tkz.nextToken();
                // Reorders yyyyMMdd into MM/dd/yyyy using substrings 4 to 6, 6 to 8 and 0 to 4.
                string = string.substring(4,6) + '/' + string.substring(6,8) + '/' + string.substring(0,4);
                String strevtime = tkz.nextToken();
                String source = tkz.nextToken();
                String strLogType = tkz.nextToken();
                String category = tkz.nextToken();
                String evtID = tkz.nextToken();
                String user = tkz.nextToken();
                String computer = tkz.nextToken();
                String logDesc = "";
                for(int ind = 9; ind <= cnt; ind++)
                    logDesc = logDesc+"  "+tkz.nextToken().trim();

		// Fields are capped at fixed lengths (user and computer 127 characters, source 255,
		// category 31, description 1999), and an empty user or computer becomes "N/A".
		if (user == null || user.length() == 0) user = "N/A";
		if (computer == null || computer.length() == 0) computer = "N/A";
		if (user.length() > 127) user = user.substring(0,127);
		if (computer.length() > 127) computer = computer.substring(0,127);
		if (logDesc.length() > 2000) logDesc = logDesc.substring(0, 1999);
		if (source.length() > 256) source = source.substring(0, 255);
		if (category.length() > 32) category = category.substring(0, 31);
		if (logDesc == null || logDesc.length() == 0) logDesc = "N/A";

                // The type comes first because filterType classifies lines by the text before the
                // first "~*~".
                String str1 = strLogType + "~*~" + string + " " + strevtime + "~*~" + source + "~*~" + category + "~*~" + evtID + "~*~" + logDesc + "~*~" + user + "~*~" + computer;
                keys = filtersHash.keys();
                while(keys.hasMoreElements())
                {
                    String key = (String)keys.nextElement();
                    filterCondition(key,source,evtID,str1,logDesc);
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Returns the larger of EgMainAgent.evtCount and the integer average of the recent counts.
   * Example: the window [100, 200, 400] averages 233, so with evtCount 50 the result is 233.
   */
  private int getCountValue() {
	int count = EgMainAgent.evtCount;
	int sum = 0;
	if(countList.size() > 0) {
          for(int i=0;i<countList.size();i++)
             sum = sum+(int)((Double)countList.get(i)).doubleValue();
          int avg = sum / countList.size();
          if(count < avg) count = avg;
	}
	return count;
  }

  /**
   * Records one run's count, substituting EgMainAgent.evtCount for zero or negative values, and
   * keeps only the six newest entries by dropping the oldest.
   */
  private void setCountValue(int count) {
	 int cnt = 0;
	 if(count > 0) cnt = count;
	 else cnt = EgMainAgent.evtCount;
	 if(countList.size() < 6)
		countList.add(new Double(cnt));
	 else {
		countList.remove(0);
		countList.add(new Double(cnt));
	 }
  }

  /**
   * Function Name:readLog2000()
   *
   * Describe of the function: Reads Windows 2000 event log entries using
   *                           the eventquery.vbs script.
   */
  protected boolean readLog2000()
  {
    // Reads the log through an eventquery.vbs command run by cscript. The first call only sets
    // lastRunTime to now, if it is unset, and returns false; later calls clear the tables and run
    // executeQuery from lastRunTime, which moves lastRunTime forward.
    if(firstTime && lastRunTime < 0)
    {
          firstTime = false;
          if(lastRunTime < 0)
              lastRunTime = System.currentTimeMillis();
          return firstTime;
    }
    firstTime = false;

    // executeRealQuery appends the record count after /R.
    String query = "cscript.exe  "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getInstallDir() +"\\bin\\eventquery.vbs /L " + logType + " /v /fo csv /R ";

    clearMemory(); // clear all previous entries

    executeQuery(query, lastRunTime);
    starttime = endtime;
    return true;
  }

  /**
   * Formats the current time with the shared sdformat pattern.
   */
  private String convertDate() {
     Date date = new Date();
     String dt = sdformat.format(date);
     return dt;
  }

 /**
   * Function Name:executeRealQuery(String query, long startTime, int count)
   *
   * Describe of the feature: Executes the query and parses the result
   *                          for the configured filters.
   *
   * Called by: 1. executeQuery()
   */

  private ArrayList executeRealQuery(String query, long startTime, int count) {
    // Runs the query for count records and filters the CSV output, returning [Boolean done,
    // Integer lines], with records taken as newest first. When the oldest line returned is still
    // at or after startTime and the output has at least count + 4 lines, it returns done=false so
    // the caller retries with a larger count. Otherwise lines are read from the top until one is
    // older than startTime, or equal to it and matching lastRecord. The first record read sets
    // lastRunTime and becomes lastRecord.
    ArrayList outputList = null, retList = new ArrayList();
    EgUtilities utility = EgUtilities.createInstance();
    String query_run = query+" "+count;
    long endtime = 0;
    // Taken before the command runs, so after an empty or failed result the next query starts from
    // the moment this one was issued.
    endtime = System.currentTimeMillis();
    if (encodingFormat != null && encodingFormat.length() > 0 ) {
       outputList = (ArrayList)utility.getExecOutputLines(query_run, encodingFormat);
    }
    else {
       outputList = (ArrayList)utility.getExecOutputLines(query_run);
    }
    if (outputList == null || outputList.size() < 2) {
      if (isHandleError) lastRunTime = endtime;
      retList.add(new Boolean(true));
      retList.add(new Integer(0));
      return retList;
    }
    ArrayList array = (ArrayList)outputList.get(0); 
    if (array == null || array.size() <= 0) { 
      if (isHandleError) lastRunTime = endtime;
      retList.add(new Boolean(true));
      retList.add(new Integer(0));
      return retList;
    }
    // A record can wrap onto several output lines; lines are joined upward until the joined text
    // starts with a quote, giving the last, oldest record.
    String tmp0 = ((String)array.get(array.size()-1)).trim();
    if (tmp0.startsWith("\"") == false) {
       for (int ind1 = array.size()-2; ind1 >= 0; ind1--) {
         String tmp1 = ((String)array.get(ind1)).trim();
         tmp0 = tmp1+" "+tmp0;
         if (tmp0.startsWith("\"") == true)
           break;
       }
    }
    StringTokenizer tok1 = new StringTokenizer(tmp0,",");
    int tpCt = tok1.countTokens();
    if (tpCt < 8) { 
      if (isHandleError) lastRunTime = endtime;
      retList.add(new Boolean(true));
      retList.add(new Integer(0));
      return retList;
    }
    String dummy1 = tok1.nextToken().trim();
    dummy1 = tok1.nextToken().trim();
    String strDate1 = tok1.nextToken().trim();
    dummy1 = dummy1.replace('"',' ').trim();
    dummy1 = dummy1.replace('"',' ').trim();
    strDate1 = strDate1.replace('"',' ').trim();
    long llStart = cvtDateToLong(strDate1); 
    //  2nd condition is when there are more records than the requested count; we need to read again immediately
    if (llStart >= startTime && (array.size()-4 >= count) ) {
      // Example: count 100 and 104 output lines whose oldest record is still at or after startTime
      // give 104 - 4 = 100, which is at least 100, so the read is retried.
      retList.add(new Boolean(false));
      retList.add(new Integer(0));
      return retList;
    }
    String lastline = null;
    String strLogType = "", evtID = ""; 
    boolean isLastLine = false;
    String str = null;
    int i;
    try{
      int totalNum = array.size();
      for( i = 0; i < totalNum; i++) {
            str = ((String)array.get(i)).trim();
            // Banner, header and no-records lines are skipped.
            if(str.length() == 0 || str.startsWith("Microsoft (R) Windows") || str.startsWith("Copyright (C)") || str.startsWith("\"Type\"")  || str.startsWith("INFO: No records available"))  continue;
            // Continuation lines are appended until the record ends with a quote, and i advances
            // past them.
            while(str.endsWith("\"") == false) {
                if ((++i) >= totalNum)
                   break;
                str=new String(str+" "+((String)array.get(i)).trim());
            }
            String strtmp = str.trim();
            // The first, newest record sets lastRunTime; if it has fewer than eight fields, the
            // read is treated as done.
            if(isLastLine == false) {
                lastline = strtmp;
                isLastLine = true;
                StringTokenizer tkz1111 = new StringTokenizer(lastline,",");
                int setCt = tkz1111.countTokens();
                if (setCt < 8) {
                   System.out.println(entity+" Problem with first line!!! "+lastline);
                   if (isHandleError) lastRunTime = endtime;
                   retList.add(new Boolean(true));
                   retList.add(new Integer(0));
                   return retList;
                }
                dummy1 = tkz1111.nextToken().trim();
                dummy1 = tkz1111.nextToken().trim();
                strDate1 = tkz1111.nextToken().trim();
                dummy1 = dummy1.replace('"',' ').trim();
                dummy1 = dummy1.replace('"',' ').trim();
                strDate1 = strDate1.replace('"',' ').trim();
                llStart = cvtDateToLong(strDate1); 
                lastRunTime = llStart;
            }

            StringTokenizer tkz = new StringTokenizer(strtmp,",");
            if (tkz.countTokens() < 8) {
               continue; // error message
            }
            // Fields are type, event ID, date, source, computer, category, user and description;
            // description pieces are rejoined with commas because the CSV split also cuts inside
            // it.
            strLogType = tkz.nextToken().trim().replace('"',' ').trim();
            evtID = tkz.nextToken().trim().replace('"',' ').trim();
            strDate1 = tkz.nextToken().trim().replace('"',' ').trim();
            llStart = cvtDateToLong(strDate1); 

            if( llStart < startTime) {
                lastRecord = lastline;
                break;
            }

            // At the boundary time, an empty lastRecord or a line equal to it means this record
            // and older ones were already read.
            if( llStart == startTime && (lastRecord == null || lastRecord.length() == 0 || strtmp.trim().equals(lastRecord.trim()) == true)) {
                if (lastline != null) lastRecord = lastline;
                break;
            }
            String strSource = tkz.nextToken().trim().replace('"',' ').trim();
            String strCom = tkz.nextToken().trim().replace('"',' ').trim();
            String strCategory = tkz.nextToken().trim().replace('"',' ').trim();
            String evtUser = tkz.nextToken().trim().replace('"',' ').trim();
            String logDesc = tkz.nextToken().trim();
            while(tkz.hasMoreTokens())
                logDesc = logDesc+","+tkz.nextToken().trim();
            logDesc = logDesc.replace('"',' ').trim();
            if(logDesc == null || logDesc.length() == 0) logDesc = "N/A";
            if (evtUser == null || evtUser.length() == 0) evtUser = "N/A";
            if (strCom == null || strCom.length() == 0) strCom="N/A";
            if (evtUser.length() > 127) evtUser = evtUser.substring(0,127);
            if (strCom.length() > 127) strCom = strCom.substring(0,127);
            if (logDesc.length() > 2000) logDesc = logDesc.substring(0, 1999);
            if (strSource.length() > 256) strSource = strSource.substring(0, 255);
            if (strCategory.length() > 32) strCategory = strCategory.substring(0, 31);
            if (logDesc == null || logDesc.length() == 0) logDesc = "N/A";
            String strFinal = strLogType + "~*~" + strDate1 + "~*~" + strSource + "~*~" + strCategory + "~*~" + evtID + "~*~" + logDesc + "~*~" + evtUser + "~*~" + strCom;
            keys = filtersHash.keys();
            while(keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                filterCondition(key, strSource, evtID, strFinal, logDesc);
            } 
      }    // for loop ends
      if (lastline != null) lastRecord = lastline;
    } // try block ends
    catch (Exception ex) { ex.printStackTrace();
       if (lastline != null) lastRecord = lastline;
       retList.add(new Boolean(true));
       retList.add(new Integer(0));
       return retList;
    }
    retList.add(new Boolean(true));
    // i is the number of output lines consumed, including skipped and joined ones, and it feeds
    // setCountValue.
    retList.add(new Integer(i));
    return retList;
  }

  /**
   * Runs executeRealQuery(); while it reports that more records remain to be read,
   * the count is doubled (growing by at most 100000 per step) and the query is run again.
   */
  private void executeQuery(String query, long lastRunTime) {
    // Example: starting at 30000, retries use 60000, then 160000 because doubling to 120000 would
    // exceed 100000, then 260000. The lines processed by the last query become the next count
    // sample.
    int temp = getCountValue();
    int count = temp;
    ArrayList retList = executeRealQuery(query, lastRunTime, count);
    boolean isRead = ((Boolean)retList.get(0)).booleanValue();
    int numProcssd = ((Integer)retList.get(1)).intValue();
    int ceiling = 100000;
    while (!isRead) {
       if ( (2 * count) > ceiling ) {
          count = count+ceiling;
       } else {
          count = 2 * count;
       }
       retList = executeRealQuery(query, lastRunTime, count);
       isRead = ((Boolean)retList.get(0)).booleanValue();
       numProcssd = ((Integer)retList.get(1)).intValue();
    }
    setCountValue(numProcssd);
  }

  /**
   * Splits on the whole separator string and keeps empty fields, trimming each, whereas
   * StringTokenizer would split on each separator character and drop empties. Example: "a~*~~*~b"
   * gives ["a", "", "b"]. Null or empty input gives an empty list.
   */
  private static ArrayList myTokenizer(String input, String separator) {
    if (input == null || input.length() == 0)
      return new ArrayList();

    ArrayList array = new ArrayList();
    String str = null;
    int start = 0;
    int end = input.indexOf(separator);
    while (end >= 0) {
       str = input.substring(start,end).trim();
       array.add(str);
       start = end + separator.length();
       end = input.indexOf(separator, start);
    }
    str = input.substring(start).trim();
    array.add(str);
    return array;
  }
    /**
     * Loads the EVENTLOG_IGNORE_SOURCE section into eventSourceHash at most once per cache window.
     * Each line reads "log:source=id1,id2": the text before ':' is lowercased and becomes the
     * outer key, the text between ':' and '=' is passed through EgLangInfo.getAgentCommandSearch
     * and becomes the source key, and the comma list gives the event IDs. Lines for the security
     * log, lines lacking ':' or '=', and lines with '=' before ':' are skipped. New lines merge
     * into the existing table, and only a missing section empties it.
     */
    private void getIgnoreEventSourceList()
    {
        IniFile inFile = null;
        Hashtable ht = null;
        inFile = new IniFile(testInfoFile);
        // The window is timed per instance, while the table is static.
        if (System.currentTimeMillis() - eventSourceLastCheckTime < eventSourceCacheTime) {
          return;
        }
        String[] agentEntities = inFile.getLinesUnderSubject("EVENTLOG_IGNORE_SOURCE");
        eventSourceLastCheckTime = System.currentTimeMillis();
        if (agentEntities == null) { 
          eventSourceHash = new Hashtable();
          return;
        }

        for (int y = 0; y < agentEntities.length; y++) {
            String line = agentEntities[y];
            if(line == null) continue;
            if(line.toLowerCase().startsWith("security:")) continue;
            int idx = line.indexOf(":");
            int idx1 = line.indexOf("=");
            if(idx == -1 || idx1 == -1 || idx1 < idx) continue;
            String src = line.substring(0,idx).toLowerCase();
            String evId = line.substring(idx+1,idx1);
            evId = EgLangInfo.getAgentCommandSearch("EventLog",evId);

            String values = line.substring(idx1+1);
            ArrayList array = myTokenizer(values, ",");
            ht = (Hashtable)eventSourceHash.get(src);
            if (ht == null) {
                ht = new Hashtable();
            }
            ht.put(evId,array);
            eventSourceHash.put(src,ht);
        }


    }


  /**
   * Function Name:readLog2008()
   *
   * Describe of the function: Reads event log entries through
   *                           EventQueryParser.
   *
   * Called by: 1. readLog()
   */
  protected boolean readLog2008()
  {
    // Reads records through EventQueryParser from lastRunTime and lastRecord, which the parser
    // then advances; the first call only sets lastRunTime to now and returns false. Records whose
    // source and event ID appear in the ignore table are grouped under "source:ID" in this
    // reporter's ignoredEventHash entry instead of being filtered, and the rest go to every
    // filter. A null or empty result moves lastRunTime to the query start, records a zero count
    // and empties this reporter's ignored entry.
    if(firstTime && lastRunTime < 0)
    {
          firstTime = false;
	  System.out.println("firsttime");
          if(lastRunTime < 0)
              lastRunTime = System.currentTimeMillis();
          return firstTime;
    }
    firstTime = false;

    clearMemory(); // clear all previous entries

    long startTime = System.currentTimeMillis();
    EventQueryParser parseObj =new EventQueryParser(logType, lastRunTime,lastRecord);
    parseObj.setNumberOfEvents(getCountValue());
      // Three encodings are mapped for the parser: cp850 to ISO8859_3 when lang_code is "ITA" and
      // to ISO-8859-1 otherwise, Cp737 to ISO8859_7, and Cp866 to ISO-8859-5; other encodings are
      // not passed on. lang_code is non-null here because getEncodingFormat sets it whenever it
      // returns an encoding.
      if (encodingFormat != null && encodingFormat.length() > 0 ) {
        if (encodingFormat.equalsIgnoreCase("cp850")) {
         if (lang_code.equalsIgnoreCase("ITA"))
           parseObj.setEncodingFormat("ISO8859_3");
         else
           parseObj.setEncodingFormat("ISO-8859-1");
        }
	if (encodingFormat.equalsIgnoreCase("Cp737")) {
	  parseObj.setEncodingFormat("ISO8859_7");
	}
	if (encodingFormat.equalsIgnoreCase("Cp866")) {
	  parseObj.setEncodingFormat("ISO-8859-5");
	}
     }
    parseObj.executeQuery();
    isLogPathNotAvail = parseObj.logTypePathNotAvail;
    lastRunTime=parseObj.getLastRunTime();
    lastRecord = parseObj.getLastRecord();
    ArrayList arrList=parseObj.getRecordList();
    String key = reportingName+":"+logType.toLowerCase();
    if (arrList == null) {
       if (isHandleError) lastRunTime = startTime;
       setCountValue(0);
       if(ignoredEventHash != null) ignoredEventHash.put(key, new Hashtable());
       return true;
    }
    int numRecords = arrList.size();
    if (numRecords == 0) {
       if (isHandleError) lastRunTime = startTime;
       setCountValue(0);
       if(ignoredEventHash != null) ignoredEventHash.put(key, new Hashtable());
       return true;
    }
    getIgnoreEventSourceList();
    Hashtable srcHt = (Hashtable)eventSourceHash.get(logType.toLowerCase());
    if (srcHt == null) {
        srcHt = new Hashtable();
    }
    setCountValue(numRecords);
    String evtID = null;
    Hashtable ht = new Hashtable();
    for(int i = 0; i < numRecords; i++) {
      ArrayList array = null;
      String record = (String)arrList.get(i);
      ArrayList arrayList = new ArrayList();
      // Each record must have at least eight fields: type, date, source, category, event ID,
      // description, computer and user.
      arrayList = myTokenizer(record,"~*~");
      String strRecord = (String)arrayList.get(0);
      String strDate = (String)arrayList.get(1);
      String strSource = (String)arrayList.get(2);
      String category = (String)arrayList.get(3);
      evtID = (String)arrayList.get(4);
      String desc  = (String)arrayList.get(5);
      desc  = desc.trim();
      String computer = (String)arrayList.get(6);
      String userName = (String)arrayList.get(7);
      Enumeration enumer = filtersHash.keys();

      array = null;
      // The ignore lookup uses the source name before the prefix below is stripped, so ignore
      // lines must name the full source.
      if(srcHt != null)
        array = (ArrayList)srcHt.get(strSource);
      if (array == null) {
        array = new ArrayList();
      }

      if (strSource.indexOf("Microsoft-Windows-") >= 0) {
        int indx = strSource.indexOf("Microsoft-Windows-");
        // Example: "Microsoft-Windows-Foo" becomes "Foo".
        strSource = strSource.substring(indx+"Microsoft-Windows-".length()-1+1, strSource.length());
      }     

      // Category "N/A" is shown as "None", and field lengths are capped as in executeInShell.
      if (category.equalsIgnoreCase("N/A")) category = "None";
      if (computer == null || computer.length() == 0) computer = "N/A";
      if (userName == null || userName.length() == 0) userName = "N/A";
      if (computer.length() > 127) computer = computer.substring(0,127);
      if (userName.length() > 127) userName = userName.substring(0,127);
      if (desc.length() > 2000) desc = desc.substring(0, 1999);
      if (strSource.length() > 256) strSource = strSource.substring(0, 255);
      if (category.length() > 32) category = category.substring(0, 31);
      if (desc == null || desc.length() == 0) desc = "N/A";
     
      evtID = evtID.trim();
      // Set-aside events keep only date, description, computer and user, keyed by the stripped
      // source and the event ID.
      if( array.indexOf(evtID) > -1 ) {
           String str = strDate +"~*~"+desc+"~*~"+computer+"~*~"+userName;
           ArrayList ary = (ArrayList)ht.get(strSource+":"+evtID);
           if(ary == null) ary = new ArrayList();
           ary.add(str);
           ht.put(strSource+":"+evtID,ary);
           continue;
      }
      String str = strRecord + "~*~" + strDate + "~*~" + strSource + "~*~" + category + "~*~" + evtID + "~*~" + desc + "~*~" + computer + "~*~" + userName;
      while(enumer.hasMoreElements()) {
        String key1 = (String)enumer.nextElement();
        filterCondition(key1, strSource, evtID, str, desc);
      }    
    }
    // The reporter's entry is replaced with this run's set-aside events, or removed when there
    // were none.
    if(ignoredEventHash != null) {
          if (ht != null && ht.size() != 0) ignoredEventHash.put(key, ht);
          else ignoredEventHash.remove(key);
     }
    return true;
  }
  
    /**
     * Empties this reporter's stream tables and clears the flags shared by all instances.
     */
    private void clearStreamEvtProcessHash() {
      ddStrmPrcsError.put(reportingName,new Vector());
      ddStrmPrcsEvt.put(reportingName,new Vector());
      errFlag = false;
      prcsFlag = false;
    }
    
  /**
   * Function Name:main(String args[])
   *
   * Describe of the function: creates the test with the given arguments.
   */
  public static void main(String args[])
  {
    // Builds the test from command-line arguments; nothing else runs.
    EventFilterBase eventBase = new EventFilterBase(args);
  }

    /**
     * Function Name: readLogUsingJna()
     * Description:
     *   Description of the function: Read the logs using JNA library
     */
    protected boolean readLogUsingJna()
    {
        // Reads records newer than lastRecordID through EventLogReader with a query built from
        // filterList. The first call, or any call while lastRecordID is zero or less, only stores
        // the log's current last record ID, builds filterList from the "all" filter if one exists
        // or from all filters merged, and returns false. filterList is built only then, so later
        // filter changes reach filterCondition but not the query. Returns true when the reader
        // returned a list, and false on a baseline call, a null list or an exception.
        boolean bool = false;
        if(filtersHash == null || filtersHash.size() == 0) {
            filtersHash = new Hashtable();
        }
        clearMemory();
        try {
            if(firstTime || lastRecordID <=0) {
                lastRecordID = EventLogReader.getLastRecordID(getValidLogType(logType));

                if(filtersHash.containsKey("all")) {
                    filterList = (Vector) filtersHash.get("all");
                } else {
                    filterList = getConsolidatedFilterConditions(filtersHash);
                }
                firstTime = false;
                return bool;
            }
            // "&gt;" is the XML escape for '>', needed because the condition sits inside an XML
            // query.
            String queryStr = "EventRecordID &gt; "+lastRecordID;
	        ArrayList logEntries= getFilteredEventList(filterList, queryStr, logType, jnaQueryFormat);
            if(logEntries != null) {
                getFilterBasedMeasure(logEntries,filtersHash);				
                bool = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return bool;
    }//end of readLogUsingJna

    /**
     * Function Name: getConsolidatedFilterConditions()
     * Description:
     *   Description of the function: Consolidate the filter conditions
     */
    public static Vector getConsolidatedFilterConditions(Hashtable hashTable)
    {
        // Merges all filters into one six-list set for the native query by concatenating each list
        // position across filters. Filters with blank names or fewer than four lists are skipped,
        // and four-list filters add nothing to the description lists. An included list containing
        // "all" collapses to ["all"], and an excluded list containing "none" collapses to
        // ["none"]. Example: sources [app1] and [all] merge to [all]; excluded sources [none] and
        // [svc] merge to [none].
        Vector filterList = new Vector();
        try {
            if(hashTable == null || hashTable.size() == 0) {
                return filterList;
            }
            String all = "all";
            String none = "none";
            Vector p_sourceFilter = new Vector();
            Vector p_sourceFilter1 = new Vector();
            Vector p_eventID_flt = new Vector();
            Vector p_eventID_fltExcl = new Vector();
            Vector p_IncDesc = new Vector();
            Vector p_ExclDesc = new Vector();
            Enumeration enu = hashTable.keys();

            while(enu.hasMoreElements()) {
                String filterKey = (String)enu.nextElement();
                if(filterKey == null || filterKey.trim().length() == 0)
                    continue;
                Vector filterConditions = (Vector)hashTable.get(filterKey);
                if(filterConditions == null || filterConditions.size() < 4)
                    continue;
                Vector p_sourceFilterTmp = (Vector)filterConditions.get(0);
                Vector p_sourceFilterTmpExcl = (Vector)filterConditions.get(1);
                Vector eventID_flt = (Vector)filterConditions.get(2);
                Vector eventID_fltExcl = (Vector)filterConditions.get(3);
                Vector incDesc = new Vector();
                Vector exclDesc = new Vector();
                if(filterConditions.size() >= 6) {
                    incDesc = (Vector) filterConditions.get(4);
                    exclDesc = (Vector) filterConditions.get(5);
                }

                if(p_sourceFilterTmp != null)
                    p_sourceFilter.addAll(p_sourceFilterTmp);
                if(p_sourceFilterTmpExcl != null)
                    p_sourceFilter1.addAll(p_sourceFilterTmpExcl);
                if(eventID_flt != null)
                    p_eventID_flt.addAll(eventID_flt);
                if(eventID_fltExcl != null)
                    p_eventID_fltExcl.addAll(eventID_fltExcl);
                if(incDesc != null)
                    p_IncDesc.addAll(incDesc);
                if(exclDesc != null)
                    p_ExclDesc.addAll(exclDesc);
            }
            if(p_sourceFilter.indexOf(all) > -1) {
                p_sourceFilter = new Vector();
                p_sourceFilter.add(all);
            }
            if(p_sourceFilter1.indexOf(none) > -1) {
                p_sourceFilter1 = new Vector();
                p_sourceFilter1.add(none);
            }
            if(p_eventID_flt.indexOf(all) > -1) {
                p_eventID_flt = new Vector();
                p_eventID_flt.add(all);
            }
            if(p_eventID_fltExcl.indexOf(none) > -1) {
                p_eventID_fltExcl = new Vector();
                p_eventID_fltExcl.add(none);
            }
            if(p_IncDesc.indexOf(all) > -1) {
                p_IncDesc = new Vector();
                p_IncDesc.add(all);
            }
            if(p_ExclDesc.indexOf(none) > -1) {
                p_ExclDesc = new Vector();
                p_ExclDesc.add(none);
            }
            filterList.add(p_sourceFilter);
            filterList.add(p_sourceFilter1);
            filterList.add(p_eventID_flt);
            filterList.add(p_eventID_fltExcl);
            filterList.add(p_IncDesc);
            filterList.add(p_ExclDesc);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return filterList;
    }//end of getConsolidatedFilterConditions

    /**
     * Turns the merged filter lists into an XML QueryList for the event log. A Select element
     * keeps records matching dateTimeCondition, the included providers and event IDs and, when
     * description values are given, an EventData clause of exact Data= comparisons; a Suppress
     * element drops records from excluded providers, IDs or descriptions. A list holding only
     * "all" or "none" adds no clause. Values are inserted as given, already lowercased by
     * getFilterInfo. Returns the reader's list, or null when fewer than four lists are given or an
     * exception occurs.
     */
    private ArrayList getFilteredEventList(Vector filterList, String dateTimeCondition,String logType,String jnaQueryFormat)
    {
        String all = "all";
        String none = "none";
        ArrayList filteredEventList = null;
        try{
            Vector sourceFilters = null;
            Vector excludeSourceFilters = null;
            Vector eventIDFilters = null;
            Vector excludeEventIDFilters = null;
            Vector includeDescList = null;
            Vector excludeDescList = null;
            if(filterList == null || filterList.size() < 4)
                return filteredEventList;
            sourceFilters = (Vector)filterList.get(0);
            excludeSourceFilters = (Vector)filterList.get(1);
            eventIDFilters = (Vector)filterList.get(2);
            excludeEventIDFilters = (Vector)filterList.get(3);
            if(filterList.size() >= 6) {
                includeDescList = (Vector) filterList.get(4);
                excludeDescList = (Vector) filterList.get(5);
            }

            int p_numberOfSources = sourceFilters.size();
            int p_numberOfExcludeSources = excludeSourceFilters.size();
            String p_srcIcldConditions = "";
            String p_srcExcldConditions = "";
            // Each value becomes an "@Name='x' or " term, and the trailing "or" left after trim is
            // cut off; for example, [app1, app2] gives "@Name='app1' or @Name='app2'".
            if(p_numberOfSources == 1 && (sourceFilters.indexOf(all) > -1)) {
            } else {
                for(int i=0;i<p_numberOfSources;i++) {
                    String source = (String)sourceFilters.get(i);
                    p_srcIcldConditions += "@Name='"+source+"' or ";
                }
                p_srcIcldConditions = p_srcIcldConditions.trim();
                if(p_srcIcldConditions.endsWith("or")) {
                    p_srcIcldConditions = p_srcIcldConditions.substring(0, p_srcIcldConditions.length()-2).trim();
                }
            }

            if(p_numberOfExcludeSources == 1 && (excludeSourceFilters.indexOf(none) > -1)) {
            } else {
                for(int i=0;i<p_numberOfExcludeSources;i++) {
                    String source = (String)excludeSourceFilters.get(i);
                    p_srcExcldConditions += "@Name='"+source+"' or ";
                }
                p_srcExcldConditions = p_srcExcldConditions.trim();
                if(p_srcExcldConditions.endsWith("or")) {
                    p_srcExcldConditions = p_srcExcldConditions.substring(0, p_srcExcldConditions.length()-2).trim();
                }
            }

            String eventIDIcldConditions = "";
            String eventIDExcldConditions = "";
            int numOfIcldEvents = eventIDFilters.size();
            int numOfExcldEvents = excludeEventIDFilters.size();
            if(numOfIcldEvents == 1 && (eventIDFilters.indexOf(all) > -1)) {
            } else {
                for(int i=0;i<numOfIcldEvents;i++) {
                    String event = (String)eventIDFilters.get(i);
                    eventIDIcldConditions += "EventID="+event+" or ";
                }
                eventIDIcldConditions = eventIDIcldConditions.trim();
                if(eventIDIcldConditions.endsWith("or")) {
                    eventIDIcldConditions = eventIDIcldConditions.substring(0, eventIDIcldConditions.length()-2).trim();
                }
            }
            if(numOfExcldEvents == 1 && (excludeEventIDFilters.indexOf(none) > -1)) {
            } else {
                for(int i=0;i<numOfExcldEvents;i++) {
                    String event = (String)excludeEventIDFilters.get(i);
                    eventIDExcldConditions += "EventID="+event+" or ";
                }
                eventIDExcldConditions = eventIDExcldConditions.trim();
                if(eventIDExcldConditions.endsWith("or")) {
                    eventIDExcldConditions = eventIDExcldConditions.substring(0, eventIDExcldConditions.length()-2).trim();
                }
            }

            String descIcldConditions = "";
            String descExcldConditions = "";
            int numOfIcldDesc = includeDescList.size();
            int numOfExcldDesc = excludeDescList.size();
            if(numOfIcldDesc == 1 && (includeDescList.indexOf(all) > -1)) {
            } else {
                for(int i=0;i<numOfIcldDesc;i++) {
                    String desc = (String)includeDescList.get(i);
                    descIcldConditions += "Data='"+desc+"' or ";
                }
                descIcldConditions = descIcldConditions.trim();
                if(descIcldConditions.endsWith("or")) {
                    descIcldConditions = descIcldConditions.substring(0, descIcldConditions.length()-2).trim();
                }
            }
            if(numOfExcldDesc == 1 && (excludeDescList.indexOf(none) > -1)) {
            } else {
                for(int i=0;i<numOfExcldDesc;i++) {
                    String desc = (String)excludeDescList.get(i);
                    descExcldConditions += "Data='"+desc+"' or ";
                }
                descExcldConditions = descExcldConditions.trim();
                if(descExcldConditions.endsWith("or")) {
                    descExcldConditions = descExcldConditions.substring(0, descExcldConditions.length()-2).trim();
                }
            }
            // The select query has the shape *[System[(EventRecordID &gt; n) and (Provider[...])
            // and (EventID=...)]], with description includes joined as an EventData clause.
            String includeSystemSet = "*[System[("+ dateTimeCondition+ ")";
            if(p_srcIcldConditions.length() > 0) {
                includeSystemSet += " and (Provider["+p_srcIcldConditions+"])";
            }
            if(eventIDIcldConditions.length() > 0) {
                includeSystemSet += " and ("+eventIDIcldConditions+")";
            }
            includeSystemSet += "]]";
            /* This is for in-Data-section-in-query.
            */
            String includeEventDataSet = "";
            if(descIcldConditions.length() > 0) {
                includeEventDataSet += "*[EventData["+descIcldConditions+"]]";
            }
            String selectQuery = includeSystemSet;
            if(includeEventDataSet.length() > 0) {
                selectQuery = selectQuery + " and "+includeEventDataSet;
            }

            String excludeWhereCond = "";
            String excludeDescConditions = "";
            if(p_srcExcldConditions.length() > 0) {
                // Example: excluded providers [svc] and IDs [7] give
                // "*[System[(Provider[@Name='svc']) and (EventID=7)" before the closing "]]" is
                // added; with providers only, the dangling "and" is trimmed first.
                excludeWhereCond = excludeWhereCond + "*[System["+"(Provider["+p_srcExcldConditions+"])"+ " and ";
            }
            if(eventIDExcldConditions.length() > 0) {
                if(excludeWhereCond.length() == 0) {
                    excludeWhereCond = excludeWhereCond +"*[System[";
                }
                excludeWhereCond = excludeWhereCond +"("+eventIDExcldConditions+")";
            }
            excludeWhereCond = excludeWhereCond.trim();
            if(excludeWhereCond.endsWith("and"))
                excludeWhereCond = excludeWhereCond.substring(0, excludeWhereCond.length()-3);
            if(descExcldConditions.length() > 0) {
                excludeDescConditions = excludeDescConditions +"*[EventData["+descExcldConditions+"]]";
            }
            String suppressQry = "<Suppress Path=\""+getValidLogType(logType) +"\"> ";
            if(excludeWhereCond.length() > 0) {
                suppressQry = suppressQry + excludeWhereCond + "]]";
                if(excludeDescConditions.length() > 0) {
                    suppressQry = suppressQry + " and "+excludeDescConditions;
                }
            } else if(excludeDescConditions.length() > 0) {
                suppressQry = suppressQry + excludeDescConditions;
            }
            suppressQry = suppressQry +"</Suppress>";
            // With no exclusions at all, the Suppress element is left out entirely.
            if(excludeWhereCond.length() == 0 && excludeDescConditions.length() == 0) {
                suppressQry = "";
            }

            String logQry = "<QueryList><Query Id=\"0\" Path=\""+getValidLogType(logType)+"\">"+
                    "<Select Path=\""+getValidLogType(logType)+"\">";

            logQry += selectQuery;

            logQry += "</Select>"+suppressQry+" </Query></QueryList>";
            filteredEventList = EventLogReader.getLatestRecordsBasedOnQuery(logQry,logType, jnaQueryFormat);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return filteredEventList;
    }//end of getFilteredEventList

    /**
     * Function Name: convertDateFormat()
     * Description:
     * Description of the function: converts an event timestamp
     * (yyyy-MM-dd'T'HH:mm:ss.SSS'Z', UTC) to MM/dd/yyyy HH:mm:ss; returns "-" on failure
     */	
     protected static String convertDateFormat(String dateStr)
     {
       // Example: a fraction ".1234567" before the Z is cut to ".123" so it fits the SSS field.
       // Text without a '.' before a 'Z' becomes "-", which fails to parse, so the exception is
       // printed and "-" is returned.
       String strDate="-";
       try{
           String strDateTmp="",strDateTmp1="";
           String subArr = null;
           int idx=dateStr.indexOf(".");
           int idx1=dateStr.indexOf("Z");
           if(idx > -1 && idx1 > -1 && idx < idx1) {
               subArr = dateStr.substring(idx,idx1);
               if(subArr != null) subArr = subArr.trim();
               if(subArr.length() > 3) subArr = subArr.substring(0,4);
               strDateTmp1 = dateStr.substring(0,idx) + subArr + "Z";
           } else {
               strDateTmp1 = strDate;
           }

           Date date = eventDateFormat.parse(strDateTmp1);
           strDate = ddDateFormat.format(date);

           if(strDate == null || strDate.trim().length() == 0) strDate = "-";
       }catch (Exception ex){
           ex.printStackTrace();
       }
       return strDate;
     }//end of convertDateFormat

    /**
     * Function Name: getValidLogType()
     * Description:
     *   Description of the function: Removes double quotes from the log type
     */
    public static String getValidLogType(String logType)
    {
        // Example: "\"application\"" becomes "application"; null gives "".
        String formattedLogType="";
        try {
            if(logType != null)
                formattedLogType = logType.replaceAll("\"","");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return formattedLogType;
    }//end of getValidLogType

    /**
     * Function Name: getFilterBasedMeasure()
     * Description:
     *   Description of the function: Runs the events read through JNA through the
     *   filters, tracks the last record ID and collects events of ignored sources.
     */
    private void getFilterBasedMeasure(ArrayList logEntries, Hashtable logFilters)
    {
        // Turns native records into filter lines. Each record is split on "~*~" into record ID,
        // type, time, provider, category, event ID, user, message and computer, and records with
        // fewer than nine fields are skipped. lastRecordID rises to the largest ID seen. Records
        // whose provider and ID are in the ignore table go to this reporter's ignoredEventHash
        // entry; the rest are rebuilt with the converted date and passed to every filter. A bad
        // record, such as one with a non-numeric ID, is skipped without stopping the rest.
        Hashtable ht = new Hashtable();
        try {
            String key = reportingName+":"+logType.toLowerCase();
            if((logEntries == null || logEntries.size() == 0) && ignoredEventHash != null)
                ignoredEventHash.put(key, new Hashtable());
            getIgnoreEventSourceList();
            Hashtable srcHt = (Hashtable)eventSourceHash.get(logType.toLowerCase());
            if (srcHt == null) {
                srcHt = new Hashtable();
            }
            Hashtable ht1 = new Hashtable();
            ArrayList lst = new ArrayList();
            // Filter names are trimmed and blank ones dropped once, before the record loop.
            Enumeration enu = logFilters.keys();
            while(enu.hasMoreElements()) {
                String filterKey = (String)enu.nextElement();
                if(filterKey == null || filterKey.trim().length() <= 0) continue;
                lst.add(filterKey.trim());
            }
            int filtSize = lst.size();

            ArrayList array = null;
            String separator = "~*~";
            int numberOfEvents = logEntries.size();
            for(int i=0;i<numberOfEvents;i++) {
                try {
                    String logEntry = (String)logEntries.get(i);
                    if(logEntry == null || logEntry.trim().length() == 0)
                        continue;
                    ArrayList eventFields = myTokenizer(logEntry,separator);
                    if(eventFields == null)
                        continue;
                    int sz = eventFields.size();
                    if(sz < 9) continue;
                    String recordID = (String)eventFields.get(0);
                    String evntType = (String)eventFields.get(1);
                    String evntTime = (String)eventFields.get(2);
                    String provider = (String)eventFields.get(3);
                    String category = (String)eventFields.get(4);
                    String evntID = (String) eventFields.get(5);
                    String userName = (String)eventFields.get(6);
                    String evntMessage = (String)eventFields.get(7);
                    String computer = (String)eventFields.get(8);
                    String evntDate = convertDateFormat(evntTime);

                    long recId = Long.parseLong(recordID);

                    // Updated before the ignore check, so set-aside records also advance the next
                    // query's starting point.
                    if(lastRecordID <= recId) {
                       lastRecordID = recId;
                    }

		    array = null;
		    if(srcHt != null)
		        array = (ArrayList)srcHt.get(provider);
		    if (array != null && array.indexOf(evntID) > -1) {
			String msg2 =evntDate +"~*~"+userName+"~*~"+computer+"~*~"+evntMessage;
			ArrayList ary = (ArrayList)ht1.get(provider+":"+evntID);
			if(ary == null) ary = new ArrayList();
			ary.add(msg2);
			ht1.put(provider+":"+evntID,ary);
			continue;
		    }

                    String str1=evntType+separator+evntDate+separator+provider+separator+category+separator+evntID+separator+userName+separator+evntMessage+separator+computer;
                    for(int jk=0;jk<filtSize;jk++){
                        String filterName = (String)lst.get(jk);
                        filterCondition(filterName,provider,evntID,str1,userName);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            if(ignoredEventHash != null) {
                 if (ht1 != null && ht1.size() != 0) ignoredEventHash.put(key, ht1);
                 else ignoredEventHash.remove(key);
           }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }//end of getFilterBasedMeasure

    /**
     * Refreshes the shared native-read switch from AGENT_SETTINGS "Eventlogs_using_JNA" in the
     * test INI file, at most once per maxCheckTime for each reportingName. Only "true" or "yes"
     * turn it on; any other value, or a missing one, turns it off. The first call for a reporter
     * always reads, since no time is stored yet. Because the switch is static, a refresh by one
     * reporter changes it for all, and the lock keeps the read and the timestamp update together.
     */
    public void getJnaFlag() {
     long lastSavedTime = 0;
     synchronized(syncJnaFlag) {
        try{
            Long l = (Long) htLastTime.get(reportingName);
            if (l != null) {
                lastSavedTime = l.longValue();
            }
	      long lastSysTime = System.currentTimeMillis();

            if (lastSysTime - lastSavedTime >= maxCheckTime) {
                IniFile osConfigFile = new IniFile(testInfoFile);

                String p_eventLogsUsingNative = osConfigFile.getValue("AGENT_SETTINGS", "Eventlogs_using_JNA");

                if (p_eventLogsUsingNative != null && p_eventLogsUsingNative.trim().length() > 0) {
			p_eventLogsUsingNative = p_eventLogsUsingNative.trim();

                	if (p_eventLogsUsingNative.equalsIgnoreCase("true") || p_eventLogsUsingNative.equalsIgnoreCase("yes")) {
                    	    isReadLogUsingJna = true;
                	}else{
                    	    isReadLogUsingJna = false;
                	}
		}else{
                    isReadLogUsingJna = false;
		}

                htLastTime.put(reportingName, new Long(lastSysTime));
                System.out.println("[EventFilterBase]"+" isReadLogUsingJna: "+isReadLogUsingJna);
            }
        }catch (Exception ex){
             logToErrorFile("ERROR","EventFilterBase",EgInstallInfo.getStackTraceAsString(ex));
        }
      }
     }//end of getJnaFlag



}
