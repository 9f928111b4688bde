/*
 * Turns per-interval transaction data read from a KBusinessTransTest source into separator-joined
 * text lines and reports them through the inherited addLine and uploadResults calls. Each of the
 * four percentage methods first runs All_urls_count_dd, which flushes session-to-user pairs. It
 * then joins each wide URL row of its own list into one line and uploads them under the caller's
 * method and measure names. Slow_urls_avg_time_dd parses external call records by call type,
 * builds one aggregate line per call header and fans hashed SQL, exception and HTTP details out to
 * separate uploads. Three static maps, shared by all instances, remember which query, exception
 * and stack trace hashes were already sent, so later sightings carry just the hash.
 */
package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.HashUtilities;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * Every public *_dd method here takes the same eleven arguments and casts the supplied EgTest to
 * KBusinessTransTest to read its data, so a data source of any other class fails with a
 * ClassCastException at that cast.
 */
public class KBusinessTransTest_DD extends EgTest_DD {

    /**
     * Embedded in loggerDispStr so that each debug and error line of this class can be told apart
     * in the shared ddLogger output; printOut and printErr spell the same text out literally
     * instead of using this constant.
     */
    private static final String logPrefix = " KeyBusinessTransDD : ";

    /**
     * Result of the most recent uploadResults call made by any method here; each successful call
     * overwrites it, so after Slow_urls_avg_time_dd it reflects the last batch sent, and it keeps
     * its previous value when uploadResults throws.
     */
    private boolean uploadStatus = false;

    /**
     * Day, month and two-digit year with a 12-hour clock and an AM/PM marker; Locale.US fixes the
     * marker text to AM or PM whatever the default locale is.
     */
    private static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);

    /**
     * Log prefix of the form "[reportingName:portNo] [ KeyBusinessTransDD : ]". It is rebuilt at
     * the start of each entry method except All_urls_count_dd, which logs with whatever value the
     * last caller set and sees an empty string if called first.
     */
    private String loggerDispStr = "";

    /**
     * Serves both as the initial capacity of the three hash caches and as the size at which
     * Slow_urls_avg_time_dd discards a cache and starts a new one.
     */
    private static final int MAX_SIZE = 10000;

    /**
     * Maps a query hash to the msmtTime of the interval in which its full text was queued. Because
     * this is a WeakHashMap, an entry may drop out once its key string is no longer strongly
     * reachable, after which the same query is treated as new and its text is queued again.
     */
    private static Map<String, String> queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
    /**
     * Same first-sighting scheme, keyed by the hash of the exception class plus truncated message;
     * it is read and filled only through checkAndUpdateHashInLocalCache.
     */
    private static Map<String, String> exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
    /**
     * Same first-sighting scheme, keyed by the hash of the truncated stack trace; the queued line
     * for a new key carries the trace text alone, with no second info field.
     */
    private static Map<String, String> stacktraceWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);

    /**
     * Only forwards the name to EgTest_DD; the instance fields start at their declared values and
     * the caches are static.
     */
    public KBusinessTransTest_DD (String name) {
        super (name);
    }

    /**
     * Reports the all-URL rows for one interval. It strips the first '+' from info to form the
     * lookup key and flushes session-user pairs via All_urls_count_dd. It then joins each row of
     * at least 32 fields with fieldSep into one line and uploads them together. A null or empty
     * list uploads nothing here, although the session flush has already run by then.
     */
    public void Healthy_percentage_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest dataSource) {

        // Set before anything else so that the nested All_urls_count_dd call logs with this
        // reportingName and port.
        loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
        AgentLogger.ddLogger
                .trace(
                        "{} methodName={}\t measureName={}\t targetHost={} \t reportingName={} \t portNo={} \t siteName={}\t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                        loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

        // replaceFirst takes a regex, so the plus is escaped; only the first '+' is removed, e.g.
        // "+ab+c" becomes "ab+c".
        ArrayList allURLLists = ((KBusinessTransTest) dataSource).getAllURLDetails (info.replaceFirst("\\+", ""));


        // Runs before the empty check below, so session-user pairs are uploaded under
        // All_urls_count even when this method then returns early.
        All_urls_count_dd ("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, dataSource);


        if (allURLLists != null && allURLLists.size () != 0) {
            for (int ijk = 0; ijk < allURLLists.size (); ijk++) {
                ArrayList tempLine = (ArrayList) allURLLists.get (ijk);
                // 32 is the minimum row width accepted; null rows and narrower rows are dropped
                // without any log entry.
                if (tempLine != null && tempLine.size () >= 32) {
                    StringBuilder totalLine = new StringBuilder ();
                    int maxNumFields = tempLine.size ();
                    // Every field except the last is followed by fieldSep, so a row of n fields
                    // yields n-1 separators and no trailing one; the earlier fields go through
                    // toString while the last one is cast to String.
                    for (int fieldNo = 0; fieldNo < maxNumFields - 1; fieldNo++) {
                        totalLine.append (tempLine.get (fieldNo).toString ()).append (fieldSep);
                    }
                    totalLine.append ((String) tempLine.get (maxNumFields - 1));
                    // The builder already holds at least 31 separators here, so each accepted row
                    // is queued for the single upload that follows the loop.
                    if (totalLine.length () > 0) addLine (totalLine.toString (), false);
                }
            }

            boolean status = false;
            try {
                // One upload for all rows collected above, reported under the caller's method and
                // measure names; targetHost is not passed on.
                status = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception ex) {
                // A failure is logged and swallowed, leaving uploadStatus at its previous value.
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, ex);
            }
        } else {
            // Logged at debug level only; by this point the session flush has already made its own
            // upload.
            AgentLogger.ddLogger.debug("{} allURLLists is null or empty, returning... ", loggerDispStr);
            return;
        }
    }

    /**
     * Same flow as Healthy_percentage_dd for the rows returned by getSlowURLDetails: session flush
     * first, then one fieldSep-joined line per row of 32 or more fields, then a single upload if
     * any rows were present.
     */
    public void Slow_percentage_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest dataSource) {

        loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
        AgentLogger.ddLogger
                .trace(
                        "{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                        loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

        // Uses the same '+'-stripped info key as the other percentage methods.
        ArrayList slowURLLists = ((KBusinessTransTest) dataSource).getSlowURLDetails (info.replaceFirst("\\+", ""));

        // Flushes session pairs before the slow list is examined, so this upload happens even when
        // the slow list turns out to be empty.
        All_urls_count_dd ("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, dataSource);

        if (slowURLLists != null && slowURLLists.size () != 0) {
            for (int ijk = 0; ijk < slowURLLists.size (); ijk++) {
                ArrayList tempLine = (ArrayList) slowURLLists.get (ijk);
                // Uses the same 32-field minimum as the other percentage methods; shorter rows are
                // skipped silently.
                if (tempLine != null && tempLine.size () >= 32) {
                    StringBuilder totalLine = new StringBuilder ();
                    int maxNumFields = tempLine.size ();
                    for (int fieldNo = 0; fieldNo < maxNumFields - 1; fieldNo++) {
                        totalLine.append (tempLine.get (fieldNo).toString ()).append (fieldSep);
                    }
                    totalLine.append ((String) tempLine.get (maxNumFields - 1));
                    if (totalLine.length () > 0) addLine (totalLine.toString (), false);
                }
            }

            boolean status = false;
            try {
                // Reached only when the slow list was non-empty; a thrown exception is logged and
                // uploadStatus stays unchanged.
                status = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception ex) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, ex);
            }
        } else {
            AgentLogger.ddLogger.debug("{} SlowURLLists is null or empty, returning... ", loggerDispStr);
            return;
        }

    }

    /**
     * Error-URL counterpart of Healthy_percentage_dd, reading getErrorURLDetails; the row width
     * rule, the join format and the single upload are identical.
     */
    public void Error_percentage_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest dataSource) {

        loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
        AgentLogger.ddLogger
                .trace(
                        "{} methodName={}   \t measureName={}  \t targetHost={}  \t reportingName={}  \t portNo={}  \t siteName={}  \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ",
                        loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

        ArrayList errorURLLists = ((KBusinessTransTest) dataSource).getErrorURLDetails (info.replaceFirst("\\+", ""));

        // The session flush runs before the error list is checked, as in the other percentage
        // methods.
        All_urls_count_dd ("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, dataSource);

        if (errorURLLists != null && errorURLLists.size () != 0) {
            for (int ijk = 0; ijk < errorURLLists.size (); ijk++) {
                ArrayList tempLine = (ArrayList) errorURLLists.get (ijk);
                if (tempLine != null && tempLine.size () >= 32) {
                    StringBuilder totalLine = new StringBuilder ();
                    int maxNumFields = tempLine.size ();
                    for (int fieldNo = 0; fieldNo < maxNumFields - 1; fieldNo++) {
                        totalLine.append (tempLine.get (fieldNo).toString ()).append (fieldSep);
                    }
                    // The final field has to be a String for this cast, whereas the earlier fields
                    // only need a toString.
                    totalLine.append ((String) tempLine.get (maxNumFields - 1));
                    if (totalLine.length () > 0) addLine (totalLine.toString (), false);
                }
            }

            boolean status = false;
            try {
                // One upload for all joined error rows under the caller's names; skipped entirely
                // when the list was null or empty.
                status = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        } else {
            AgentLogger.ddLogger.debug("{} ErrorURLLists is null or empty, returning... ", loggerDispStr);
            return;
        }
    }

    /**
     * Sends one line per session-to-user pair held by the data source, each as session ID, user
     * key and JVM GUID joined by fieldSep, then uploads them under the given names. It returns
     * without uploading when the mapping is null or empty, or when no JVM GUID is available. In
     * the GUID case the mapping is left in place for a later call.
     */
    public void All_urls_count_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest dataSource) {

        // Kept in a local because several calls on the data source follow.
        KBusinessTransTest KBT_Test = (KBusinessTransTest) dataSource;

        HashMap sessionUserMappingMap = KBT_Test.getSessionUserMapping ();
        if (sessionUserMappingMap == null || sessionUserMappingMap.isEmpty ()) return;

        AgentLogger.ddLogger.debug("{} sessionUserMapping = {}", loggerDispStr, sessionUserMappingMap);


        String jvmGUID = KBT_Test.getJvmGUID ();
        // A null GUID stops here before any line is added, so no partial batch of session lines is
        // queued.
        if (jvmGUID == null) return;

        // Iterates the key set of the returned map; the mapping is cleared only after the loop
        // ends.
        Iterator e = sessionUserMappingMap.keySet ().iterator ();

        while (e.hasNext ()) {
            String sessionIDString = (String) e.next ();
            String userKeyString = (String) sessionUserMappingMap.get (sessionIDString);

            StringBuilder timeInfo = new StringBuilder ();
            // Example: session "s1" mapped to "u1" with GUID "g" gives s1, u1 and g separated by
            // fieldSep; a null user key is appended as the text null.
            timeInfo.append(sessionIDString).append(fieldSep).append(userKeyString).append(fieldSep).append(jvmGUID);

            addLine (timeInfo.toString (), false);
        }

        // Cleared once all pairs are queued and before the upload, so the pairs are not kept for
        // another attempt if uploadResults throws.
        KBT_Test.clearSessionUserMapping ();

        boolean status = false;
        try {
            // Uses the passed names; each caller in this class passes All_urls_count for both.
            status = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            uploadStatus = status;
            AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception e1) {
            AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e1);
        }

    }

    /**
     * Parses the external call records for the interval into one aggregate line per call header
     * plus several detail batches. Each record group yields a header hash. SQL and MongoDB rows
     * add to that header's request count and total time, while other call types are grouped by a
     * type key into one combined text field. Depending on the data source's flags, SQL rows,
     * exceptions and HTTP calls go to separate lists, and first-seen query, exception and trace
     * texts are queued through the static caches. Up to seven uploads follow in a fixed order, and
     * the aggregate upload under the caller's names always runs.
     */
    public void Slow_urls_avg_time_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest dataSource) {

        loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
        AgentLogger.ddLogger
                .trace(
                        "{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                        loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

        KBusinessTransTest KBT_Test = (KBusinessTransTest) dataSource;

        ArrayList externalCallListSource = KBT_Test.getExternalCallDetails (info.replaceFirst("\\+", ""));

        // A null or empty result returns before any list is built, so none of the seven uploads
        // happens.
        if (externalCallListSource == null || externalCallListSource.size () == 0) {
            AgentLogger.ddLogger.debug("{} ExternalCallListSource is null or empty, returning... ", loggerDispStr);
            return;
        }

        // Delimiters of the combined text field: fieldListSeparator goes between entries of one
        // key, listSeparator between a key and its entries, and rowSeparator after each key group.
        String fieldListSeparator = "|~|";
        String listSeparator = "[~v*]";
        String rowSeparator = "~#*";

        // call_line holds externalized HTTP call rows and call_agg_line one aggregate line per
        // header; the remaining lists are detail batches uploaded under their own fixed names.
        ArrayList call_line = new ArrayList ();
        ArrayList call_agg_line = new ArrayList ();
        // query_line carries query text lines (hash and text, or hash and "-"), and query_agg_line
        // one row per hashed SQL or MongoDB call.
        ArrayList query_line = new ArrayList ();
        ArrayList query_agg_line = new ArrayList ();
        // err_entry_line holds one row per hashed exception; exception_agg_line and
        // stacktrace_line hold the matching text lines queued through the caches.
        ArrayList err_entry_line = new ArrayList ();
        ArrayList exception_agg_line = new ArrayList ();
        ArrayList stacktrace_line = new ArrayList ();

        for (int indx = 0; indx < externalCallListSource.size (); indx++) {

            ArrayList externalCallList = (ArrayList) externalCallListSource.get (indx);

            if (externalCallList != null) {
                // Each inner list is flat and read in groups of five: rn, muName, instanceName,
                // serviceName, then a list of StringBuilder detail rows; the index steps by five
                // to reach the next group.
                for (int indy = 0; indy < externalCallList.size (); indy += 5) {
                    StringBuilder EC_Line = new StringBuilder ();
                    String rn = (String) externalCallList.get (indy);
                    String muName = (String) externalCallList.get (indy + 1);
                    String instanceName = (String) externalCallList.get (indy + 2);
                    String serviceName = (String) externalCallList.get (indy + 3);
                    ArrayList externalURLData = (ArrayList) externalCallList.get (indy + 4);

                    // Per-header totals; only SQL and MONGODB rows add to them, so a header with
                    // only other call types reports 0.0 for both.
                    double reqCount = 0;
                    double totalTime = 0;
                    // Maps each type key to a list of StringBuilder entries; Hashtable iteration
                    // order decides the order of the groups in the combined field.
                    Hashtable urlAgg = new Hashtable ();

                    StringBuilder tempONelineAll = new StringBuilder ();


                    // A header with a null or empty detail list produces no aggregate line at all.
                    if (externalURLData != null && externalURLData.size () > 0) {
                        EC_Line.append(serviceName).append(fieldSep);
                        EC_Line.append(rn).append(fieldSep);
                        EC_Line.append(instanceName).append(fieldSep);
                        EC_Line.append(muName).append(fieldSep);

                        // Hash of the four header fields including their trailing separators; it
                        // links the detail rows queued below to this header's aggregate line,
                        // which ends with the same value.
                        String callHash = HashUtilities.getHashOutput(EC_Line.toString());

                        for (int indz = 0; indz < externalURLData.size (); indz++) {
                            StringBuilder urlLineDet = (StringBuilder) externalURLData.get (indz);
                            if (urlLineDet != null) {
                                // Rows are split on the literal "#=#"; token 0 is the call type,
                                // token 1 the URL string and token 2 the elapsed time, and later
                                // positions depend on the type.
                                ArrayList urlLine = btmTokenizer (urlLineDet.toString (), "#=#");
                                if (urlLine != null && urlLine.size () > 0) {
                                    String urlStatus = (String) urlLine.get (0);
                                    String urlString = (String) urlLine.get (1);
                                    String urlTime = (String) urlLine.get (2);

                                    StringBuilder tempONeline = new StringBuilder ();

                                    // For SQL and MONGODB, token 3 is the connection URL resolved
                                    // through DataBaseInfo and token 4 the query value, which is
                                    // either a numeric id or query text.
                                    if (urlStatus.equals ("SQL") || urlStatus.equals ("MONGODB")) {
                                        String sqlURL = (String) urlLine.get (3);
                                        Hashtable retArray = KBT_Test.DataBaseInfo (sqlURL);
                                        String queryInfo = (String) urlLine.get (4);

                                        String[] queryParts = new String[3];


                                        boolean isQueryInteger = false;

                                        Pattern integerPattern = Pattern.compile ("[0-9]+");

                                        // An all-digit value such as "42" is treated as a query
                                        // id; a null value never matches.
                                        if (queryInfo != null) isQueryInteger = integerPattern.matcher (queryInfo).matches ();

                                        String dispString = "-";

                                        // Id case: the parts become QUERY and the id; only SQL
                                        // rows take a display string from token 5, while MONGODB
                                        // rows keep "-".
                                        if (isQueryInteger) {
                                            queryParts[0] = "QUERY";
                                            queryParts[1] = queryInfo;
                                            if (urlStatus.equals ("SQL")) {
                                                dispString = (String) urlLine.get (5);
                                            }
                                        } else {
                                            // MongoDB text case reads type, category and
                                            // collection from tokens 5 to 7; e.g. collection
                                            // users, type find, category one and query {a:1}
                                            // become users.find.one({a:1}), and a null, "null" or
                                            // "-" query gives users.find.one().
                                            if (urlStatus.equals ("MONGODB")) {
                                                String sqlQueryType = (String) urlLine.get (5);
                                                String queryCategory = (String) urlLine.get (6);
                                                String tableName = (String) urlLine.get (7);

                                                queryParts[0] = tableName;
                                                queryParts[1] = queryCategory;

                                                if (queryInfo != null && !queryInfo.equals ("null") && !queryInfo.equals ("-")) {
                                                    queryInfo = tableName + "." + sqlQueryType + "." + queryCategory + "(" + queryInfo + ")";
                                                } else {
                                                    queryInfo = tableName + "." + sqlQueryType + "." + queryCategory + "()";
                                                }

                                            } else {
                                                // SQL text case: getQueryResult supplies the two
                                                // displayed parts and, at index 2, the query text
                                                // that replaces queryInfo from here on.
                                                queryParts = KBT_Test.getQueryResult (queryInfo);
                                                queryInfo = queryParts[2];
                                                dispString = (String) urlLine.get (5);
                                            }
                                        }

                                        // Display strings over 2000 characters keep the first 1995
                                        // characters plus "...", 1998 characters in total.
                                        if (dispString != null && dispString.length () > 2000) {
                                            int newTruncatedLength = 1995;
                                            dispString = dispString.substring (0, newTruncatedLength) + "...";
                                        }

                                        // When either doSQLHashing or doMongoSQLStringHashing
                                        // returns true, the row goes to query_agg_line with
                                        // fieldSep-separated fields and is marked HASHING, which
                                        // keeps it out of the combined text field.
                                        if (KBT_Test.doSQLHashing () || KBT_Test.doMongoSQLStringHashing ()) {
                                            tempONeline.append(callHash).append(fieldSep);
                                            tempONeline.append(urlStatus).append(fieldSep);
                                            boolean fallBackNeeded = false;

                                            // Server, port, type and database name come from
                                            // DataBaseInfo unless the result is null or empty or
                                            // its SERVERNAME starts with "jdbc:"; those cases fall
                                            // back to the URL.
                                            if (retArray != null && retArray.size () > 0 ) {
                                                String type = (String) retArray.get ("SERVERTYPE");
                                                String portno = (String) retArray.get ("PORTNUMBER");
                                                String name = (String) retArray.get ("DATABASENAME");
                                                String server = (String) retArray.get ("SERVERNAME");
                                                if (!server.startsWith ("jdbc:") || server.startsWith ("mongodb")) {
                                                    tempONeline.append(server).append(fieldSep);
                                                    tempONeline.append(portno).append(fieldSep);
                                                    tempONeline.append(type).append(fieldSep);
                                                    tempONeline.append(name).append(fieldSep);
                                                } else {
                                                    // a plain jdbc URL is reported as the server address itself
                                                    sqlURL = server;
                                                    fallBackNeeded = true;
                                                }
                                            } else {
                                                fallBackNeeded = true;
                                            }

                                            // The fallback keeps only the first 252 characters of
                                            // a URL longer than 256, always adds "..." after the
                                            // URL, and fills the other three columns with "-".
                                            if (fallBackNeeded) {
                                                if (sqlURL.length () > 256) {
                                                    sqlURL = sqlURL.substring (0, 252);
                                                }

                                                tempONeline.append(sqlURL).append("...").append(fieldSep);
                                                tempONeline.append("-").append(fieldSep);
                                                tempONeline.append("-").append(fieldSep);
                                                tempONeline.append("-").append(fieldSep);
                                            }

                                            // For the FASTQUERY, SLOWEXCCEDQUERY and
                                            // ERROREXCCEDQUERY markers, the query value itself
                                            // stands in the hash column and no query text line is
                                            // queued.
                                            String queryHash = queryInfo;
                                            boolean tmpBool = ( urlString.equals("FASTQUERY") || urlString.equals("SLOWEXCCEDQUERY") || urlString.equals("ERROREXCCEDQUERY") );

                                            if (!tmpBool) {
                                                // Texts over 8000 characters keep 7996 characters
                                                // plus "...", 7999 in total; this happens before
                                                // hashing, so the hash is of the truncated text.
                                                if (queryInfo.length () > 8000) {
                                                    int newTruncatedLength = 8000;
                                                    StringBuilder tmpBuilder = new StringBuilder (newTruncatedLength);
                                                    tmpBuilder.append (queryInfo, 0, newTruncatedLength - 4).append ("...");
                                                    queryInfo = tmpBuilder.toString ();
                                                }

                                                queryHash = HashUtilities.getHashOutput (queryInfo);

                                                StringBuilder errorEntryUpdateInfo = new StringBuilder ();

                                                // A first sighting stores msmtTime and queues the
                                                // hash plus the full text; a sighting in a different
                                                // interval queues the hash plus "-"; a repeat within
                                                // the same msmtTime queues nothing. Example: hash h
                                                // first seen at T1 sends h and its text, and seen
                                                // again at T2 sends h and -.
                                                String sqlcachedTime = (String) queryWeakHashMap.get (queryHash);
                                                if (sqlcachedTime != null) {
                                                    if (!sqlcachedTime.equals (msmtTime)) {
                                                        errorEntryUpdateInfo.append(queryHash).append(fieldSep).append("-");
                                                        query_line.add (errorEntryUpdateInfo.toString ());
                                                    }
                                                } else {
                                                    queryWeakHashMap.put (queryHash, msmtTime);
                                                    errorEntryUpdateInfo.append(queryHash).append(fieldSep).append(queryInfo);
                                                    query_line.add (errorEntryUpdateInfo.toString ());
                                                }
                                            }
                                            // Row layout after the four server columns: URL
                                            // string, both query parts, display string, time and
                                            // query hash.
                                            tempONeline.append(urlString).append(fieldSep);
                                            tempONeline.append(queryParts[0]).append(fieldSep);
                                            tempONeline.append(queryParts[1]).append(fieldSep);
                                            tempONeline.append(dispString).append(fieldSep);
                                            tempONeline.append(urlTime).append(fieldSep);
                                            tempONeline.append(queryHash);

                                            query_agg_line.add (tempONeline.toString ());


                                            // The HASHING key and its empty builder still reach
                                            // urlAgg but are skipped when the combined field is
                                            // built.
                                            tempONeline = new StringBuilder ();
                                            urlStatus = "HASHING";
                                        } else {
                                            // Without hashing, the server details go into the key
                                            // itself, e.g. SQL[H]server[P]port[T]type[I]name, so
                                            // rows to different databases form separate groups;
                                            // server names over 256 characters are cut to 252 plus
                                            // "...".
                                            urlStatus += "[H]";

                                            if (retArray != null && retArray.size () > 0) {
                                                String type = (String) retArray.get ("SERVERTYPE");
                                                String portno = (String) retArray.get ("PORTNUMBER");
                                                String name = (String) retArray.get ("DATABASENAME");
                                                String server = (String) retArray.get ("SERVERNAME");
                                                if (server != null && server.length () > 256) {
                                                    String tempStr = server.substring (0, 252);
                                                    server = tempStr + "...";
                                                }

                                                urlStatus += server + "[P]" + portno + "[T]" + type + "[I]" + name;
                                            } else {
                                                urlStatus += "-" + "[P]" + "-" + "[T]" + "-" + "[I]" + "-";
                                            }

                                            // Entry fields are joined by [V]: URL string, both
                                            // query parts, display string and time, then the query
                                            // text cut with the same 8000-character rule as the
                                            // hashed path.
                                            tempONeline.append(urlString).append("[V]");
                                            tempONeline.append(queryParts[0]).append("[V]");
                                            tempONeline.append(queryParts[1]).append("[V]");
                                            tempONeline.append(dispString).append("[V]");
                                            tempONeline.append(urlTime).append("[V]");
                                            if (queryInfo.length () > 8000) {
                                                int newTruncatedLength = 8000;
                                                StringBuilder tmpBuilder = new StringBuilder (newTruncatedLength);
                                                tmpBuilder.append (queryInfo, 0, newTruncatedLength - 4).append ("...");
                                                queryInfo = tmpBuilder.toString ();
                                            }

                                            tempONeline.append(queryInfo);
                                        }

                                        // aggregated query ids carry their count in place of the query text
                                        if (!urlString.equals ("FASTQUERY") && !urlString.equals ("SLOWEXCCEDQUERY") && !urlString.equals ("ERROREXCCEDQUERY")) {
                                            reqCount += 1.0;
                                        } else {
                                            // Example: one ordinary row plus a FASTQUERY row
                                            // carrying 7 give a reqCount of 8.0.
                                            reqCount += Integer.parseInt (queryInfo);
                                        }
                                        // Elapsed times are summed as doubles; e.g. rows timed 12
                                        // and 3.5 give a totalTime of 15.5.
                                        totalTime += Double.parseDouble (urlTime);
                                    } else if (urlStatus.equals ("EXCEPTION")) {
                                        // Exception rows carry the exception text at token 3 and
                                        // the stack trace at token 4.
                                        String exceptionInfo = (String) urlLine.get (3);
                                        String stackTrace = (String) urlLine.get (4);
                                        String exceptionClass = "";
                                        String exceptionMessage = "";

                                        if (KBT_Test.doExceptionHashing ()) {
                                            // The text is split at its first colon; e.g.
                                            // "java.io.IOException: closed" gives class
                                            // java.io.IOException and message " closed" with its
                                            // leading space, while text without a colon leaves
                                            // both empty.
                                            if (exceptionInfo != null && exceptionInfo.length () > 0 && exceptionInfo.indexOf (":") > -1) {
                                                exceptionClass = exceptionInfo.substring (0, exceptionInfo.indexOf (":"));
                                                exceptionMessage = exceptionInfo.substring (exceptionInfo.indexOf (":") + 1);
                                            }

                                            // Traces are capped at 25000 and messages at 2000
                                            // characters before hashing, so two traces that differ
                                            // only beyond the kept part share one hash.
                                            String stackTraceStr = truncateStringAboveMaxCharLimit (stackTrace, 25000);
                                            String messageStr = truncateStringAboveMaxCharLimit (exceptionMessage, 2000);
                                            String exceptionHash = HashUtilities.getHashOutput (exceptionClass + ":" + messageStr);
                                            String stackTraceHash = HashUtilities.getHashOutput (stackTraceStr);

                                            // Entry row: header hash, EXCEPTION, URL string, time,
                                            // exception hash and trace hash, joined by fieldSep.
                                            StringBuilder errEntryLine = new StringBuilder ();
                                            errEntryLine.append(callHash).append(fieldSep);
                                            errEntryLine.append("EXCEPTION").append(fieldSep);
                                            errEntryLine.append(urlString).append(fieldSep);
                                            errEntryLine.append(urlTime).append(fieldSep);
                                            errEntryLine.append(exceptionHash).append(fieldSep);
                                            errEntryLine.append(stackTraceHash);
                                            err_entry_line.add (errEntryLine.toString ());

                                            // Exception text is queued as hash, class and message;
                                            // the trace is queued as hash and trace only, since
                                            // its second info argument is null.
                                            checkAndUpdateHashInLocalCache (exceptionHash, exceptionWeakHashMap, msmtTime, exception_agg_line, exceptionClass, messageStr);
                                            checkAndUpdateHashInLocalCache (stackTraceHash, stacktraceWeakHashMap, msmtTime, stacktrace_line, stackTraceStr, null);

                                            urlStatus = "HASHING";
                                            tempONeline.append("HASHING");
                                        } else {
                                            // Without exception hashing, the full exception text
                                            // and trace stay in the [V]-joined entry under the
                                            // EXCEPTION key.
                                            tempONeline.append(urlString).append("[V]");
                                            tempONeline.append(exceptionInfo).append("[V]");
                                            tempONeline.append(urlTime).append("[V]");
                                            tempONeline.append(stackTrace);
                                        }
                                    } else if (urlStatus.equals ("REDIS")) {
                                        // Redis rows give the host and port at tokens 3 and 4; the
                                        // key ends with the fixed type Redis_server.
                                        String redisHost = (String) urlLine.get (3);
                                        String redisPort = (String) urlLine.get (4);
                                        urlStatus += "[H]" + redisHost + "[P]" + redisPort + "[T]" + "Redis_server";
                                        tempONeline.append(urlString).append("[V]");
                                        tempONeline.append(urlTime).append("[V]");

                                        int tokenCount = urlLine.size ();
                                        int remaining = tokenCount;
                                        // Name/value pairs start at token 5. With more than seven
                                        // tokens every pair is written, with [C] between all
                                        // parts; remaining drops by two per pair and reaches five
                                        // at the last pair when the pairs fill the list exactly.
                                        // Example: nine tokens give n1[C]v1[C]n2[C]v2.
                                        if (tokenCount > 7) {
                                            for (int indp = 5; indp < tokenCount; indp += 2) {
                                                String pairName = (String) urlLine.get (indp);
                                                String pairValue = (String) urlLine.get (indp + 1);
                                                tempONeline.append(pairName).append("[C]");
                                                remaining -= 2;
                                                // no separator after the last pair
                                                if (remaining == 5) {
                                                    tempONeline.append(pairValue);
                                                } else {
                                                    tempONeline.append(pairValue).append("[C]");
                                                }
                                            }
                                        } else {
                                            // With seven or fewer tokens, only the pair at tokens
                                            // 5 and 6 is used.
                                            String pairName = (String) urlLine.get (5);
                                            String pairValue = (String) urlLine.get (6);
                                            tempONeline.append(pairName).append("[C]");
                                            tempONeline.append(pairValue);
                                        }
                                    } else if (urlStatus.equals ("HTTP") || urlStatus.equals ("HttpConn") || urlStatus.equals ("HTTPStream") || urlStatus.equals ("WEBSERVICE")) {
                                        // HTTP-style rows hold the URL, method name and request
                                        // data at tokens 3 to 5; the exception count and response
                                        // code at 6 and 7 are read only when the row has more than
                                        // six tokens, otherwise both stay "-".
                                        String httpurl = (String) urlLine.get (3);
                                        String methodname = (String) urlLine.get (4);
                                        String urldata = (String) urlLine.get (5);
                                        String exceptionCount = "-";
                                        String responseCode = "-";
                                        if (urlLine.size () > 6) {
                                            exceptionCount = (String) urlLine.get (6);
                                            responseCode = (String) urlLine.get (7);
                                        }

                                        try {
                                            String domain = "-";
                                            String context = "-";
                                            String type = "-";
                                            String query = "-";

                                            int port = -1;

                                            // A URL of "-" leaves domain, path, type and query as
                                            // "-" and the port at -1.
                                            if (!httpurl.equals ("-")) {
                                                try {
                                                    URL url = new URL (httpurl);
                                                    port = url.getPort ();
                                                    domain = url.getHost ();
                                                    type = url.getProtocol ();
                                                    if (port < 0) {
                                                        if (type.equalsIgnoreCase ("http")) {
                                                            port = 80;
                                                        } else {
                                                            port = 443;
                                                        }
                                                    }
                                                    context = url.getPath ();
                                                    if (context == null) context = "-";

                                                    query = url.getQuery ();
                                                    if (query == null) query = "-";
                                                } catch (Exception e) {
                                                    domain = httpurl;
                                                    type = "http(s)";
                                                    port = 80;
                                                }
                                            }

                                            // When doRemoteCallExternalized returns true, a
                                            // 14-field row goes to call_line, which is uploaded
                                            // later as Call_per_minutes, and the entry itself is
                                            // dropped from the combined field through the HASHING
                                            // key.
                                            if (KBT_Test.doRemoteCallExternalized ()) {
                                                tempONeline.append(callHash).append(fieldSep);
                                                tempONeline.append(urlStatus).append(fieldSep);

                                                tempONeline.append(domain).append(fieldSep);
                                                tempONeline.append(port).append(fieldSep);
                                                tempONeline.append(type).append("://").append(fieldSep);
                                                tempONeline.append(methodname).append(fieldSep);
                                                tempONeline.append(urlString).append(fieldSep);
                                                tempONeline.append(context).append(fieldSep);
                                                tempONeline.append(urlTime).append(fieldSep);
                                                tempONeline.append(query).append(fieldSep);
                                                tempONeline.append(urldata).append(fieldSep);
                                                tempONeline.append(exceptionCount).append(fieldSep);
                                                tempONeline.append(responseCode).append(fieldSep);
                                                tempONeline.append("-");

                                                if (tempONeline.length () > 0) {
                                                    call_line.add (tempONeline.toString ());
                                                }

                                                tempONeline = new StringBuilder ();
                                                urlStatus = "HASHING";
                                            } else {
                                                // Otherwise host, port, protocol and method name
                                                // form the key, and the remaining values become
                                                // [V]-joined entry fields.
                                                urlStatus += "[H]" + domain + "[P]" + port + "[T]" + type + "://" + "[I]" + methodname;
                                                tempONeline.append(urlString).append("[V]");
                                                tempONeline.append(context).append("[V]");
                                                tempONeline.append(urlTime).append("[V]");
                                                tempONeline.append(query).append("[V]");
                                                tempONeline.append(urldata).append("[V]");
                                                tempONeline.append(exceptionCount).append("[V]");
                                                tempONeline.append(responseCode);
                                            }
                                        } catch (Exception e) {
                                            // Any exception while building the row falls back to a
                                            // key with "-" for host, port, type and instance and
                                            // to eight "-" placeholders in the entry.
                                            AgentLogger.ddLogger.error("{} Exception Occured while parsing the Http URL {}", loggerDispStr, e);

                                            urlStatus += "[H]" + "-" + "[P]" + "-" + "[T]" + "-" + "[I]" + "-";
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-");
                                        }
                                    } else if (urlStatus.equals ("RMI")) {
                                        // RMI and EJB rows share one layout: URL string, time,
                                        // type from token 3 and URL from token 4, keyed by the
                                        // bare call type.
                                        String type = (String) urlLine.get (3);
                                        String url = (String) urlLine.get (4);
                                        try {
                                            tempONeline.append(urlString).append("[V]");
                                            tempONeline.append(urlTime).append("[V]");
                                            tempONeline.append(type).append("[V]");
                                            tempONeline.append(url);
                                        } catch (Exception e) {
                                            AgentLogger.ddLogger.error(" {} Exception Occured while parsing the RMI Data {}", loggerDispStr, e);

                                            urlStatus += urlStatus;
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-");
                                        }
                                    } else if (urlStatus.equals ("EJB")) {
                                        String type = (String) urlLine.get (3);
                                        String url = (String) urlLine.get (4);
                                        try {
                                            tempONeline.append(urlString).append("[V]");
                                            tempONeline.append(urlTime).append("[V]");
                                            tempONeline.append(type).append("[V]");
                                            tempONeline.append(url);
                                        } catch (Exception e) {
                                            AgentLogger.ddLogger.error(" {} Exception Occured while parsing the EJB Data {}", loggerDispStr, e);

                                            urlStatus += urlStatus;
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-");
                                        }
                                    } else if (urlStatus.equals ("EMAIL") || urlStatus.equals ("LDAP") || urlStatus.equals ("RUNTIME")) {
                                        // EMAIL and LDAP add token 4 as the last field, read in
                                        // its own try so that a missing token gives "-"; RUNTIME
                                        // always ends with "-".
                                        String type = (String) urlLine.get (3);
                                        try {
                                            tempONeline.append(urlString).append("[V]");
                                            tempONeline.append(urlTime).append("[V]");
                                            tempONeline.append(type).append("[V]");
                                            if (urlStatus.equals ("RUNTIME")) {
                                                tempONeline.append("-");
                                            } else {
                                                try {
                                                    String emailinfo = (String) urlLine.get (4);
                                                    tempONeline.append(emailinfo);
                                                } catch (Exception e) {
                                                    AgentLogger.ddLogger.error(" {} Exception Occured while parsing the EMAIL/LDAP Data {}", loggerDispStr, e);

                                                    tempONeline.append("-");
                                                }
                                            }
                                        } catch (Exception e) {
                                            AgentLogger.ddLogger.error(" {} Exception Occured while parsing the EMAIL/LDAP/RUNTIME Data {}", loggerDispStr, e);

                                            urlStatus += urlStatus;
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-");
                                        }
                                    } else if (urlStatus.equals ("EHCACHE")) {
                                        // EHCACHE entries hold URL string, type and time in that
                                        // order, whereas the other types put the time second.
                                        String type = (String) urlLine.get (3);
                                        try {
                                            tempONeline.append(urlString).append("[V]");
                                            tempONeline.append(type).append("[V]");
                                            tempONeline.append(urlTime);
                                        } catch (Exception e) {
                                            AgentLogger.ddLogger.error(" {} Exception Occured while parsing the EHCACHE Data {}", loggerDispStr, e);

                                            urlStatus += urlStatus;
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-").append("[V]");
                                            tempONeline.append("-");
                                        }
                                    } else if (urlStatus.equals ("JMS")) {
                                        // JMS rows put the type and token 4 into the key and the
                                        // operation plus its info into the entry; JMS_ENTRY below
                                        // has no operation token.
                                        String type = (String) urlLine.get (3);
                                        String cachename = (String) urlLine.get (4);
                                        String operation = (String) urlLine.get (5);
                                        String oprinfo = (String) urlLine.get (6);
                                        urlStatus += "[T]" + type + "[I]" + cachename;
                                        tempONeline.append(urlString).append("[V]");
                                        tempONeline.append(urlTime).append("[V]");
                                        tempONeline.append(operation).append("[V]");
                                        tempONeline.append(oprinfo);
                                    } else if (urlStatus.equals ("JMS_ENTRY")) {
                                        String type = (String) urlLine.get (3);
                                        String cachename = (String) urlLine.get (4);
                                        String oprinfo = (String) urlLine.get (5);

                                        urlStatus += "[T]" + type + "[I]" + cachename;
                                        tempONeline.append(urlString).append("[V]");
                                        tempONeline.append(urlTime).append("[V]");
                                        tempONeline.append(oprinfo);
                                    } else if (urlStatus.equals ("SAP JCO")) {
                                        // SAP JCO rows use tokens 3 to 14: connection and function
                                        // details at 3 to 8, and six time and size values at 9 to
                                        // 14, which are joined with ~@~ into the last entry field.
                                        String sapHost = (String) urlLine.get (3);
                                        String sapSysNo = (String) urlLine.get (4);
                                        String sapClient = (String) urlLine.get (5);
                                        String sapDestination = (String) urlLine.get (6);
                                        String sapFM = (String) urlLine.get (7);
                                        String sapFMStatus = (String) urlLine.get (8);
                                        String sapRunTime = (String) urlLine.get (9);
                                        String sapSrvrTime = (String) urlLine.get (10);
                                        String sapCPICConv = (String) urlLine.get (11);
                                        String sapReqSize = (String) urlLine.get (12);
                                        String sapRspSize = (String) urlLine.get (13);
                                        String sapTotSize = (String) urlLine.get (14);
                                        StringBuilder tempdata = new StringBuilder ();
                                        tempdata.append(sapRunTime).append("~@~");
                                        tempdata.append(sapSrvrTime).append("~@~");
                                        tempdata.append(sapCPICConv).append("~@~");
                                        tempdata.append(sapReqSize).append("~@~");
                                        tempdata.append(sapRspSize).append("~@~");
                                        tempdata.append(sapTotSize);
                                        // Key layout: host, then system number and client joined
                                        // by #, then destination and function module.
                                        urlStatus += "[H]" + sapHost + "[P]" + sapSysNo + "#" + sapClient + "[T]" + sapDestination + "[I]" + sapFM;
                                        tempONeline.append(urlString).append("[V]");
                                        tempONeline.append(sapFMStatus).append("[V]");
                                        tempONeline.append(urlTime).append("[V]");
                                        tempONeline.append(tempdata);
                                    } else if (urlStatus.indexOf ("Custom_") > -1) {

                                        // This branch matches any type containing Custom_
                                        // anywhere, not only as a prefix; token 3 is shown as the
                                        // entry text.
                                        String dispString = (String) urlLine.get (3);
                                        tempONeline.append(urlString).append("[V]");
                                        tempONeline.append(urlTime).append("[V]");
                                        tempONeline.append(dispString);
                                    } else {
                                        // unknown call types are aggregated under an empty key
                                        urlStatus = "";
                                    }

                                    // Rows of one type key collect into one list; for a key
                                    // exactly equal to SQL or MONGODB only the first entry is kept
                                    // and later ones are dropped.
                                    String key = urlStatus;

                                    ArrayList tempArr = null;
                                    if (urlAgg.containsKey (key)) {
                                        if (!key.equals ("SQL") && !key.equals ("MONGODB")) {
                                            tempArr = (ArrayList) urlAgg.get (key);
                                            tempArr.add (tempONeline);
                                            urlAgg.put (key, tempArr);
                                        }
                                    } else {
                                        tempArr = new ArrayList ();
                                        tempArr.add (tempONeline);
                                        urlAgg.put (key, tempArr);
                                    }
                                }
                            }
                        }

                        // Combined field format: key[~v*]entry|~|entry~#*key2[~v*]entry, built
                        // from every key except HASHING.
                        if (urlAgg.size () > 0) {
                            for (Iterator j = urlAgg.keySet ().iterator (); j.hasNext (); ) {
                                String key = (String) j.next ();
                                if (key.equals ("HASHING")) {
                                    continue;
                                }
                                ArrayList tmpArr = (ArrayList) urlAgg.get (key);
                                tempONelineAll.append(key).append(listSeparator);
                                int eenum = tmpArr.size ();
                                for (int eeec = 0; eeec < eenum; eeec++) {
                                    tempONelineAll.append(((StringBuilder) tmpArr.get (eeec)).toString ());
                                    if (eeec < eenum - 1) tempONelineAll.append(fieldListSeparator);
                                }
                                tempONelineAll.append(rowSeparator);
                            }

                            // The trailing row separator is cut off; if every key was HASHING the
                            // trimmed text is empty and "-" is sent instead.
                            String sqlVaige = tempONelineAll.toString ().trim ();
                            if (sqlVaige.endsWith (rowSeparator)) {
                                sqlVaige = tempONelineAll.substring (0, tempONelineAll.lastIndexOf (rowSeparator));
                            } else if (sqlVaige.length () == 0) sqlVaige = "-";

                            // Aggregate line: the four header fields, the combined text, the
                            // request count and total time as doubles (e.g. 3.0), then the header
                            // hash.
                            EC_Line.append(sqlVaige).append(fieldSep);
                            EC_Line.append(reqCount).append(fieldSep);
                            EC_Line.append(totalTime).append(fieldSep);
                            EC_Line.append(callHash);

                            if (EC_Line.length () > 0) call_agg_line.add (EC_Line.toString ());
                        }
                    }
                }
            }
        }

        int ceeSize = 0;

        // The caches are checked once per call, after all rows are processed; reaching MAX_SIZE
        // drops every entry, so the next sighting of any hash resends its full text.
        ceeSize = queryWeakHashMap.size ();
        if (ceeSize >= MAX_SIZE) {
            AgentLogger.ddLogger.debug("{} WeakHashMap for SQL Query Size is : {} , clearing all the details.", loggerDispStr, ceeSize);
            queryWeakHashMap.clear ();
            queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
        }

        ceeSize = exceptionWeakHashMap.size ();
        if (ceeSize >= MAX_SIZE) {
            AgentLogger.ddLogger.debug("{} WeakHashMap for Exception Details Size is : {} , clearing all the details.", loggerDispStr, ceeSize);
            exceptionWeakHashMap.clear ();
            exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
        }

        ceeSize = stacktraceWeakHashMap.size ();
        if (ceeSize >= MAX_SIZE) {
            AgentLogger.ddLogger.debug("{} WeakHashMap Size is : {} , clearing all the details.", loggerDispStr, ceeSize);
            stacktraceWeakHashMap.clear ();
            stacktraceWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
        }


        // Batches are drained from the end with remove, so their lines are added in reverse order
        // of collection and the lists end up empty; each batch gets its own upload under a fixed
        // name.
        if (query_line.size () > 0) {
            for (int indz = query_line.size () - 1; indz >= 0; indz--) {
                addLine((String) query_line.remove(indz), false);
            }

            boolean status = false;
            try {
                // Query text lines are reported under Slow_sql_avg_time.
                status = uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        if (query_agg_line.size () > 0) {
            for (int indz = query_agg_line.size () - 1; indz >= 0; indz--) {
                // Uses the one-argument addLine overload, as the exception text and exception
                // entry batches also do; the hashed query rows are reported under Slow_sql_count.
                addLine((String) query_agg_line.remove(indz));
            }

            boolean status = false;
            try {
                status = uploadResults("Slow_sql_count", "Slow_sql_count", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        if (exception_agg_line.size () > 0) {
            for (int indz = exception_agg_line.size () - 1; indz >= 0; indz--) {
                addLine((String) exception_agg_line.remove(indz));
            }

            boolean status = false;
            try {
                // Exception text lines are reported under Error_urls_avg_time.
                status = uploadResults("Error_urls_avg_time", "Error_urls_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        if (stacktrace_line.size () > 0) {
            for (int indz = stacktrace_line.size () - 1; indz >= 0; indz--) {
                addLine((String) stacktrace_line.remove(indz), false);
            }

            boolean status = false;
            try {
                // Stack trace lines are reported under Error_call_per_minutes.
                status = uploadResults("Error_call_per_minutes", "Error_call_per_minutes", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        if (err_entry_line.size () > 0) {
            for (int indz = err_entry_line.size () - 1; indz >= 0; indz--) {
                addLine((String) err_entry_line.remove(indz));
            }

            boolean status = false;
            try {
                // Exception entry rows are reported under Entry_err_calls_per_min.
                status = uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        // Aggregate lines are added in collection order and are not removed; the upload under the
        // caller's names follows even when there are none.
        for (int inx = 0; inx < call_agg_line.size (); inx++) {
            addLine((String) call_agg_line.get(inx), false);
        }

        boolean status = false;
        try {
            status = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            uploadStatus = status;
            AgentLogger.ddLogger.debug("{} uploadStatus  :{}", loggerDispStr, uploadStatus);
        } catch (Exception ex) {
            AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, ex);
        }

        // Externalized HTTP rows are added in order with the one-argument overload and uploaded
        // last, as Call_per_minutes.
        if (call_line.size () > 0) {
            for (int inx = 0; inx < call_line.size (); inx++) {
                addLine((String) call_line.get(inx));
            }

            status = false;
            try {
                status = uploadResults("Call_per_minutes", "Call_per_minutes", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus  :{}", loggerDispStr, uploadStatus);
            } catch (Exception ex) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, ex);
            }
        }
    }

    /**
     * Stalled-URL counterpart of Healthy_percentage_dd using getStalledURLDetails: session flush,
     * then one line per row of at least 32 fields, then one upload only if the list had entries.
     */
    public void Stalled_percentage_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest dataSource) {

        loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
        AgentLogger.ddLogger
                .trace(
                        "{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                        loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

        ArrayList stalledURLLists = ((KBusinessTransTest) dataSource).getStalledURLDetails (info.replaceFirst("\\+", ""));

        // The session flush runs before the stalled list is checked, so its upload happens even
        // when this method returns early.
        All_urls_count_dd ("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, dataSource);

        if (stalledURLLists != null && stalledURLLists.size () != 0) {
            for (int ijk = 0; ijk < stalledURLLists.size (); ijk++) {
                ArrayList tempLine = (ArrayList) stalledURLLists.get (ijk);
                // Uses the same 32-field minimum as the other percentage methods; shorter or null
                // rows are skipped silently.
                if (tempLine != null && tempLine.size () >= 32) {
                    StringBuilder totalLine = new StringBuilder ();
                    int maxNumFields = tempLine.size ();
                    for (int fieldNo = 0; fieldNo < maxNumFields - 1; fieldNo++) {
                        totalLine.append (tempLine.get (fieldNo).toString ()).append (fieldSep);
                    }
                    totalLine.append ((String) tempLine.get (maxNumFields - 1));
                    if (totalLine.length () > 0) addLine (totalLine.toString (), false);
                }
            }

            boolean status = false;
            try {
                // Single upload under the caller's names; a thrown exception is logged and
                // uploadStatus keeps its previous value.
                status = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                uploadStatus = status;
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e) {
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        } else {
            AgentLogger.ddLogger.debug("{} StalledURLLists is null or empty, returning... ", loggerDispStr);
            return;
        }

    }


    /**
     * Formats a stack trace array as one tab-indented line per element, each ending in a newline;
     * an empty array yields an empty string.
     */
    String STEs2Str (StackTraceElement[] sTEs) {
        StringBuilder ret = new StringBuilder ();
        for (int i = 0; i < sTEs.length; ++i)
            ret.append ('\t').append (sTEs[i].toString ()).append ('\n');
        return ret.toString ();
    }

    /**
     * Prints the instance's toString, the current time in the shared dd/MM/yy 12-hour format and
     * the message to standard output.
     */
    public void printOut (String what) {
        System.out.println (toString () + " " + mySDF.format (new Date ()) + " :" + " KeyBusinessTransDD : " + what);
    }

    /**
     * Uses the same format as printOut but writes to standard error.
     */
    public void printErr (String what) {
        System.err.println (toString () + " " + mySDF.format (new Date ()) + " :" + " KeyBusinessTransDD : " + what);
    }

    /**
     * Returns the string unchanged only when it is shorter than maxLen; otherwise it keeps
     * maxLen-4 characters and adds "...", so the result is one character under maxLen. Example: a
     * 30000-character trace with maxLen 25000 becomes 24996 characters plus "...", and a string of
     * exactly 25000 characters is cut as well.
     */
    public String truncateStringAboveMaxCharLimit (String str, int maxLen) {
        if (str != null && str.length () < maxLen) return str;
        String newStr;
        int newTruncatedLength = maxLen;
        StringBuilder tmpBuilder = new StringBuilder (newTruncatedLength);
        tmpBuilder.append (str, 0, newTruncatedLength - 4).append ("...");
        newStr = tmpBuilder.toString ();
        return newStr;
    }

    /**
     * Shared first-sighting check for the exception and trace caches, using the same rule as the
     * inline query check. An unseen key is stored with lastTimeSent and queued as key, infoToPutA
     * and, when non-null, infoToPutB. A key stored at a different time is queued as key and "-",
     * and a key stored at the same time is not queued. The map and list are changed in place.
     */
    public void checkAndUpdateHashInLocalCache (String hashMapKey, Map hashMapToCheckFrom, String lastTimeSent, ArrayList listToPutIn, String infoToPutA, String infoToPutB) {
        StringBuilder errorEntryUpdateInfo = new StringBuilder ();
        String cachedTime = (String) hashMapToCheckFrom.get (hashMapKey);
        if (cachedTime != null) {
            if (!cachedTime.equals (lastTimeSent)) {
                errorEntryUpdateInfo.append(hashMapKey).append(fieldSep).append("-");
                listToPutIn.add (errorEntryUpdateInfo.toString ());
            }
        } else {
            hashMapToCheckFrom.put (hashMapKey, lastTimeSent);
            errorEntryUpdateInfo.append(hashMapKey).append(fieldSep).append(infoToPutA);
            if (infoToPutB != null) {
                errorEntryUpdateInfo.append(fieldSep).append(infoToPutB);
            }
            listToPutIn.add (errorEntryUpdateInfo.toString ());
        }
    }

    /**
     * Splits on a literal delimiter rather than a regex, trimming each token and keeping empty
     * ones. Example: "SQL#=# x #=##=#5" gives SQL, x, an empty token and 5; input without the
     * delimiter gives one token, and null or empty input gives an empty list.
     */
    private static ArrayList btmTokenizer (final String inpString, final String delimeter) {
        if (inpString == null || inpString.length () == 0) {
            return new ArrayList ();
        }
        ArrayList tokenList = new ArrayList ();
        String token = null;

        int currpos = 0;
        int nexttokenpos = inpString.indexOf (delimeter);
        while (nexttokenpos >= 0) {
            token = inpString.substring (currpos, nexttokenpos).trim ();
            tokenList.add (token);

            currpos = nexttokenpos + delimeter.length ();
            nexttokenpos = inpString.indexOf (delimeter, currpos);
        }

        // The text after the last delimiter is always added, so a trailing delimiter yields a
        // final empty token.
        token = inpString.substring (currpos).trim ();
        tokenList.add (token);
        return tokenList;
    }

}
