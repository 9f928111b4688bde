/*
 * Turns the transaction data held by a NodeTransTest into text lines joined with fieldSep and
 * uploads them in named batches. Each *_dd method takes the same measurement context arguments
 * plus the test object and casts that object to NodeTransTest. It then fetches one kind of detail
 * list, hands every usable record to the inherited addLine and calls uploadResults once for that
 * batch. The four URL-list methods first run All_urls_count_dd, which sends the session-to-user
 * mapping. Slow_urls_avg_time_dd flattens per-call node details into grouped detail columns; when
 * hashing is on, it swaps long SQL text, exception text and stack traces for hashes remembered
 * across calls in three static weak maps. The instance fields loggerDispStr and uploadStatus are
 * rewritten by each call, so each call's log prefix and status replace those of the previous call.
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
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Every public *_dd method casts its EgTest argument to NodeTransTest without a check, so a test
 * of any other class throws ClassCastException before any line is added. fieldSep, addLine and
 * uploadResults come from EgTest_DD. Each batch of addLine calls is followed by one uploadResults
 * call, labelled with the method and measure names passed to it.
 */
public class NodeTransTest_DD extends EgTest_DD {
    /**
     * Placed inside brackets in loggerDispStr, and inserted before each message written by
     * printOut and printErr.
     */
    private static final String logPrefix = " NodeTransDD : ";

    /**
     * Holds only the result of the most recent uploadResults call. Every upload in any method
     * overwrites it, and the shown code reads it only for debug logging.
     */
    private boolean uploadStatus = false;

    // declare and instantiate the SimpleDateFormat.
    private final static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Static and shared by every instance. printOut and printErr format the current time with it,
     * on a 12-hour clock followed by an AM/PM marker in US English.
     */
    private final static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);

    /**
     * Log prefix of the form [reportingName:portNo] [ NodeTransDD : ]. Every measurement method
     * rebuilds it at its start except All_urls_count_dd, which logs with whatever prefix the
     * previous call left behind.
     */
    private String loggerDispStr = "";

    /**
     * Serves both as the initial capacity of the three hash caches and as the entry count at which
     * Slow_urls_avg_time_dd throws a cache away and starts a new one.
     */
    private static final int MAX_SIZE = 10000;
    /**
     * Maps the hash of each SQL query text already sent to the measurement time at which it was
     * first sent. It is static, so every instance and every call share it. Because it is a
     * WeakHashMap, an entry can also vanish once nothing else references its key string; after
     * that, the query counts as new again and its full text is sent once more.
     */
    private static Map<String, String> queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
    /**
     * Same role for the hashes of exception name and message pairs, filled through
     * checkAndUpdateHashInLocalCache only while exception hashing is on.
     */
    private static Map<String, String> exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
    /**
     * Same role for stack trace hashes, also filled through checkAndUpdateHashInLocalCache.
     */
    private static Map<String, String> stacktraceWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);

    public NodeTransTest_DD(String entity) {
        super(entity);
    }

    /**
     * Sends the full URL records for the info key, then uploads them under the caller's method and
     * measure names. All_urls_count_dd runs first and unconditionally, so the session mapping is
     * sent even when no URL records exist. A null or empty list only produces a debug log line:
     * nothing else is added and uploadResults is not called for this measure. Exceptions from
     * uploadResults are caught and logged, not rethrown.
     */
    public void Healthy_percentage_dd(String methodName, String measureName,
                                      String targetHost, String reportingName,
                                      String portNo, String siteName, String info,
                                      String msmtHost, String msmtTime, String state,
                                      EgTest test) {

        // initialize the Logger String
        loggerDispStr = "[" +  reportingName + ":" + portNo + "] " + "[" + logPrefix + "]";

        AgentLogger.ddLogger.trace("{} methodName={}\t measureName={}\t targetHost={} \t reportingName={} \t portNo={} \t siteName={}\t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

        NodeTransTest btt = (NodeTransTest)test;
        // Removes only the first plus sign before the lookup, so a+b+c becomes ab+c. The
        // unmodified info is what gets passed on to uploadResults.
        String infoKey = info.replaceFirst("\\+", "");
        ArrayList allURLLists = btt.getAllURLDetails(infoKey);

        All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state, test);

        if (allURLLists != null && allURLLists.size() != 0) {
            for(int i = 0 ; i < allURLLists.size() ; i++){
                ArrayList urlDetails =(ArrayList)allURLLists.get(i);
                // Records with fewer than 32 elements are skipped without a log line. For a record
                // of n elements, the first n-1 go through toString with fieldSep after each. The
                // last is cast to String and appended with no trailing separator, so a 32-element
                // record yields 31 separators.
                if(urlDetails != null && urlDetails.size() >= 32){
                    StringBuilder recordSB = new StringBuilder();
                    int size = urlDetails.size();

                    for(int k = 0; k < (size - 1); k++) {
                        Object data = urlDetails.get(k);
                        recordSB.append(data.toString()).append(fieldSep);
                    }

                    recordSB.append((String)urlDetails.get(size - 1));
                    if (recordSB.length() > 0){
                        addLine(recordSB.toString(), false);
                    }
                }
            }

            // One upload covers every line added in the loop above. It runs even when every record
            // was skipped for being too short.
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }else {
            AgentLogger.ddLogger.debug("{} allURLLists is null or empty, returning... ", loggerDispStr);
        }
    }

    /**
     * Same flow as Healthy_percentage_dd, but the records come from getSlowURLDetails. The session
     * mapping is sent first, and a null or empty list ends the method after a debug log line.
     */
    public void Slow_percentage_dd(String methodName, String measureName,
                                   String targetHost, String reportingName,
                                   String portNo, String siteName, String info,
                                   String msmtHost, String msmtTime, String state,
                                   EgTest test) {

        // initialize the Logger String
        loggerDispStr = "[" +  reportingName + ":" + portNo + "] " + "[" + logPrefix + "]";

        AgentLogger.ddLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                loggerDispStr, methodName, measureName, targetHost, reportingName,
                portNo, siteName, info, msmtHost, msmtTime, state);

        NodeTransTest btt = (NodeTransTest)test;
        String infoKey = info.replaceFirst("\\+", "");
        ArrayList SlowURLLists = btt.getSlowURLDetails(infoKey);

        All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state, test);

        if(SlowURLLists  != null && SlowURLLists.size() != 0){
            for(int i = 0 ; i < SlowURLLists.size() ; i++){
                ArrayList urlDetails = (ArrayList)SlowURLLists.get(i);
                // Same 32-element minimum and the same join rule: every element except the last is
                // followed by fieldSep.
                if(urlDetails != null && urlDetails.size() >= 32){
                    StringBuilder recordSB = new StringBuilder();
                    int size = urlDetails.size();

                    for(int k = 0; k < (size - 1); k++) {
                        Object data = urlDetails.get(k);
                        recordSB.append(data.toString()).append(fieldSep);
                    }

                    recordSB.append((String)urlDetails.get(size - 1));
                    if (recordSB.length() > 0){
                        addLine(recordSB.toString(), false);
                    }
                }
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);

                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }else {
            AgentLogger.ddLogger.debug("{} SlowURLLists is null or empty, returning... ", loggerDispStr);
        }
    }

    /**
     * Same flow again, with the records taken from getErrorURLDetails. The three URL methods
     * differ only in which list they read and in the method and measure names their caller passes
     * in for the upload.
     */
    public void Error_percentage_dd(String methodName, String measureName,
                                    String targetHost, String reportingName,
                                    String portNo, String siteName, String info,
                                    String msmtHost, String msmtTime, String state,
                                    EgTest test) {

        // initialize the Logger String
        loggerDispStr = "[" +  reportingName + ":" + portNo + "] " + "[" + logPrefix + "]";

        AgentLogger.ddLogger.trace("{} methodName={}   \t measureName={}  \t targetHost={}  \t reportingName={}  \t portNo={}  \t siteName={}  \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ",
                loggerDispStr,  methodName,  measureName,  targetHost,  reportingName,
                portNo,  siteName,  info,  msmtHost,  msmtTime,  state);

        NodeTransTest btt = (NodeTransTest)test;
        String infoKey = info.replaceFirst("\\+", "");
        ArrayList ErrorURLLists = btt.getErrorURLDetails(infoKey);

        All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state, test);

        if(ErrorURLLists  != null && ErrorURLLists.size() != 0){
            for(int i = 0 ; i < ErrorURLLists.size() ; i++){
                ArrayList urlDetails = (ArrayList)ErrorURLLists.get(i);
                if(urlDetails != null && urlDetails.size() >= 32){
                    StringBuilder recordSB = new StringBuilder();
                    int size = urlDetails.size();

                    for(int k = 0; k < (size - 1); k++) {
                        Object data = urlDetails.get(k);
                        recordSB.append(data.toString()).append(fieldSep);
                    }

                    recordSB.append((String)urlDetails.get(size - 1));
                    if (recordSB.length() > 0){
                        addLine(recordSB.toString(), false);
                    }
                }
            }

            try {
                uploadStatus = uploadResults (methodName, measureName, reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);

                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }else {
            AgentLogger.ddLogger.debug("{} ErrorURLLists is null or empty, returning... ", loggerDispStr);
        }
    }

    /**
     * Adds one line per mapping entry: session, user name and JVM GUID joined by fieldSep. It then
     * calls clearSessionUserMapping and uploads the batch under the names passed in, which the URL
     * methods fix to All_urls_count. It returns without adding or uploading anything when the
     * mapping is null or empty, or when no JVM GUID is known. It does not reset loggerDispStr, so
     * its log lines carry the prefix set by its caller.
     */
    public void All_urls_count_dd(String methodName, String measureName,
                                  String targetHost, String reportingName,
                                  String portNo, String siteName, String info,
                                  String msmtHost, String msmtTime, String state,
                                  EgTest test) {
        NodeTransTest btt = (NodeTransTest)test;

        HashMap sessionUserMapping = btt.getSessionUserMapping();
        // return if sessionUserMapping is null or empty
        if(sessionUserMapping == null || sessionUserMapping.isEmpty()){
            return;
        }
        AgentLogger.ddLogger.debug("{} sessionUserMapping = {}", loggerDispStr, sessionUserMapping);

        String jvmGUID = btt.getJvmGUID();
        // return if jvmGUID is null
        if(jvmGUID == null){
            return;
        }

        // Keys and values are cast to String, so an entry of any other type throws
        // ClassCastException. Lines follow HashMap iteration order, not the order in which
        // sessions were recorded.
        Set keys = sessionUserMapping.keySet();
        Iterator itr = keys.iterator();

        while(itr.hasNext()){
            String sessionString = (String)itr.next();
            String userName = (String)sessionUserMapping.get(sessionString);
            StringBuilder recordSB = new StringBuilder();

            recordSB.append(sessionString).append(fieldSep).append(userName).
                    append(fieldSep).append(jvmGUID);

            addLine(recordSB.toString(), false);
        }

        // clear the SessionUserMapping HashMap
        btt.clearSessionUserMapping();

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception e){
            AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
        }
    }

    /**
     * Converts each traced call's node details into one grouped record plus several side lists,
     * then uploads them as separate batches. Each call contributes a record of date, GUID, request
     * type, node order, detail column, SQL count, SQL time and a hash of the first four fields.
     * SQL, exception and HTTP details may instead go to side rows keyed by that same hash, when
     * the matching switch on the test is set. A NumberFormatException from a non-numeric SQL
     * response time or count is not caught and ends the method before any upload.
     */
    public void Slow_urls_avg_time_dd(String methodName, String measureName,
                                      String targetHost, String reportingName,
                                      String portNo, String siteName, String info,
                                      String msmtHost, String msmtTime, String state,
                                      EgTest test) {
        // initialize the Logger String
        loggerDispStr = "[" +  reportingName + ":" + portNo + "] " + "[" + logPrefix + "]";

        AgentLogger.ddLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                loggerDispStr, methodName, measureName, targetHost, reportingName,
                portNo, siteName, info, msmtHost, msmtTime, state);

        NodeTransTest btt = (NodeTransTest)test;
        // The lookup key drops the first plus sign of info, as in the URL methods.
        ArrayList ExternalCallListSource = btt.getExternalCallDetails(info.replaceFirst("\\+", ""));

        // An empty or missing source returns before anything is added or uploaded, including the
        // final upload under the caller's names.
        if(ExternalCallListSource == null || ExternalCallListSource.size() == 0){
            AgentLogger.ddLogger.debug("{} ExternalCallListSource is null or empty, returning... ", loggerDispStr);
            return;
        }

        // detailsSep joins values that share one key, keyValueSep closes a key, and nextKeysep
        // ends each key group in the detail column.
        final String detailsSep = "|~|";
        final String keyValueSep = "[~v*]";
        final String nextKeysep = "~#*";

        // externalHttpList gathers externalized HTTP and web service rows, and externalDDList
        // gathers the per-call records. The btm lists gather SQL query texts, SQL call rows,
        // exception detail rows, exception name texts and stack trace texts. All of them are
        // filled during the loop and sent only after it.
        ArrayList externalHttpList = new ArrayList();
        ArrayList externalDDList = new ArrayList();

        ArrayList btmSQLHashList = new ArrayList();
        ArrayList btmSQLCallList = new ArrayList();
        ArrayList btmExnDetailsList = new ArrayList();
        ArrayList btmExnMasterList = new ArrayList();
        ArrayList btmExnStacktraceList = new ArrayList();

        // Outer list iteration
        for(int i = 0 ; i < ExternalCallListSource.size() ; i++){
            ArrayList ExternalCallLists = (ArrayList)ExternalCallListSource.get(i);

            if(ExternalCallLists != null){
                // Each inner list is a flat sequence of five-element groups: GUID, node order,
                // request type, final date and a list of node detail builders. Stepping by five
                // requires the size to be a multiple of five; a short final group throws
                // IndexOutOfBoundsException.
                for(int k =0;k< ExternalCallLists.size();k=k+5){
                    StringBuilder myBuffer = new StringBuilder();
                    String guidOnly = (String)ExternalCallLists.get(k);
                    String nodeOrder = (String)ExternalCallLists.get(k+1);
                    String reqType = (String)ExternalCallLists.get(k+2);
                    String finalDate = (String)ExternalCallLists.get(k+3);

                    ArrayList aList = (ArrayList)ExternalCallLists.get(k+4); // NodeDetails i.e. SQL, Http....

                    double sql_counts = 0.00;
                    double sql_time = 0.00;

                    // subTable groups this call's node values by key, and detailColumnBuffer is
                    // filled from it after the inner loop. sql_counts and sql_time restart at zero
                    // for every call.
                    Hashtable subTable = new Hashtable();
                    StringBuilder detailColumnBuffer = new StringBuilder();

                    // A call with no node details produces no record at all, not even the date and
                    // GUID prefix.
                    if( aList != null && aList.size() > 0){

                        myBuffer.append(finalDate).append(fieldSep);
                        myBuffer.append(guidOnly).append(fieldSep);
                        myBuffer.append(reqType).append(fieldSep);
                        myBuffer.append(nodeOrder).append(fieldSep);
                        // Hashes the four prefix fields, trailing fieldSep included. The same
                        // value ends this call's record and begins every SQL, exception and HTTP
                        // side row built for it, which ties those rows to the call.
                        String extHashing = HashUtilities.getHashOutput(myBuffer.toString());

                        // Inner loop iteration for node details
                        for (int y = 0; y < aList.size(); y++) {
                            // Each detail must be a StringBuilder. A null entry is skipped, and
                            // any other type throws ClassCastException.
                            StringBuilder extraDetailsBuffer = (StringBuilder) aList.get(y);

                            if (extraDetailsBuffer != null) {

                                // Each detail splits on the literal #=#, with every token trimmed
                                // and empty tokens kept. Index 0 is the node type, 1 the node ID
                                // and 2 the response time, so every detail needs at least three
                                // tokens. The size check only rules out an empty string, since any
                                // non-empty input yields at least one token.
                                ArrayList innerList = btmTokenizer(extraDetailsBuffer.toString(), "#=#");
                                if (innerList != null && innerList.size() > 0) {

                                    String type = (String) innerList.get(0);
                                    String nodeId = (String) innerList.get(1);
                                    String responseTime = (String) innerList.get(2);

                                    StringBuilder keyBuffer = new StringBuilder();
                                    StringBuilder valueBuffer = new StringBuilder();

                                    // SQL and MongoDB details carry the connection URL at index 3
                                    // and the query at index 4. The response time must parse as a
                                    // double and is added to sql_time for every such node, hashed
                                    // or not.
                                    if (type.equals("SQL") || type.equals("MONGODB")) {
                                        String connectionUrl = (String) innerList.get(3);
                                        Hashtable ht = btt.DataBaseInfo(connectionUrl);
                                        String queryString = (String) innerList.get(4);
                                        String heading[] = new String[3];
                                        String sqlError = "-";

                                        // a purely numeric query string is a query id, not the query text
                                        boolean isQueryStringNumeric = (queryString != null && queryString.matches("[0-9]+"));
                                        // For a text query, MongoDB details supply both headings
                                        // and the error at indexes 5 to 7. SQL details take the
                                        // headings from getQueryResult, whose third element
                                        // replaces the query string, and take the error from index
                                        // 5. A numeric value skips both lookups and pairs the
                                        // fixed heading QUERY with the number itself.
                                        if(!isQueryStringNumeric) {
                                            if(type.equals("MONGODB")){
                                                heading[0] = (String) innerList.get(5);
                                                heading[1] = (String) innerList.get(6);
                                                sqlError = (String) innerList.get(7);
                                            }else{
                                                heading = btt.getQueryResult(queryString);
                                                queryString = heading[2];
                                                sqlError = (String) innerList.get(5);
                                            }
                                        } else {
                                            heading[0] = "QUERY";
                                            heading[1] = queryString;
                                        }

                                        // cap an overly long SQL error text
                                        if(sqlError != null && sqlError.length() > 2000){
                                            // Example: a 2500-character error keeps its first 1995
                                            // characters plus ..., 1998 in total; errors of up to
                                            // 2000 characters pass unchanged.
                                            sqlError = sqlError.substring(0, 1995) + "...";
                                        }

                                        // With either switch on, SQL and MongoDB nodes alike leave
                                        // the detail column and become a call row. The row holds
                                        // the call hash, type, four connection fields, node ID,
                                        // both headings, error, response time and query hash. The
                                        // node is then stored under the HASHING key, which the
                                        // detail column skips.
                                        if ((btt.doSQLHashing() || btt.isDoMongoSQLStringHashing() )){
                                            StringBuilder sqlCallDetailsBuffer = new StringBuilder();
                                            sqlCallDetailsBuffer.append(extHashing).append(fieldSep);
                                            sqlCallDetailsBuffer.append(type).append(fieldSep);

                                            boolean isValidConnDetails = false;
                                            String connectionUrlcutOff = connectionUrl;
                                            // DataBaseInfo supplies host, port, server type and
                                            // database name. If the server name starts with jdbc:,
                                            // it is treated as the URL to shorten instead, and the
                                            // four fields fall back to that URL plus three dashes.
                                            if (ht != null && ht.size() > 0) {
                                                String serverType = (String) ht.get("SERVERTYPE");
                                                String port = (String) ht.get("PORTNUMBER");
                                                String dbName = (String) ht.get("DATABASENAME");
                                                String hostNameOrIP = (String) ht.get("SERVERNAME");

                                                if(hostNameOrIP.startsWith("jdbc:") && !hostNameOrIP.startsWith("mongodb")){
                                                    connectionUrlcutOff = hostNameOrIP;
                                                }else{
                                                    sqlCallDetailsBuffer.append(hostNameOrIP).append(fieldSep);
                                                    sqlCallDetailsBuffer.append(port).append(fieldSep);
                                                    sqlCallDetailsBuffer.append(serverType).append(fieldSep);
                                                    sqlCallDetailsBuffer.append(dbName).append(fieldSep);

                                                    isValidConnDetails = true;
                                                }
                                            }
                                            // A URL over 256 characters is cut to 252 before the
                                            // ... suffix, so a 300-character URL becomes 255
                                            // characters; shorter URLs keep their full text and
                                            // still get the suffix.
                                            if(!isValidConnDetails){
                                                int urlLength = connectionUrlcutOff.length();
                                                if (urlLength > 256) {
                                                    connectionUrlcutOff = connectionUrlcutOff.substring(0, 252);
                                                }
                                                connectionUrlcutOff += "...";

                                                sqlCallDetailsBuffer.append(connectionUrlcutOff).append(fieldSep);
                                                sqlCallDetailsBuffer.append("-").append(fieldSep);
                                                sqlCallDetailsBuffer.append("-").append(fieldSep);
                                                sqlCallDetailsBuffer.append("-").append(fieldSep);
                                            }

                                            String hashString = queryString;
                                            // Nodes named FASTQUERY, SLOWEXCCEDQUERY or
                                            // ERROREXCCEDQUERY carry a number in the query field,
                                            // which is later added to sql_counts. For them no
                                            // query text row is produced, and that number stands
                                            // in the hash column.
                                            if (nodeId.equals("FASTQUERY") || nodeId.equals("SLOWEXCCEDQUERY") || nodeId.equals("ERROREXCCEDQUERY")) {
                                                // do nothing
                                            } else {
                                                // The query is capped before hashing, so two texts
                                                // that share their first 7996 characters give the
                                                // same hash. Example: a 9000-character query becomes
                                                // 7996 characters plus ..., 7999 in total.
                                                if(queryString.length() > 8000 ){
                                                    StringBuilder limitBuilder = new StringBuilder(8000);
                                                    limitBuilder.append(queryString, 0, (8000-4)).append("...");
                                                    queryString = limitBuilder.toString();
                                                }
                                                hashString = HashUtilities.getHashOutput(queryString);

                                                StringBuilder hashdataBuilder = new StringBuilder();
                                                // A hash seen for the first time is stored with
                                                // msmtTime and sent with its full text. A hash
                                                // stored under another measurement time is sent as
                                                // the hash plus a dash. A hash stored in this same
                                                // measurement time adds nothing, so a query repeated
                                                // within one cycle is listed once. The stored time
                                                // is never updated, so in later cycles every
                                                // sighting sends the short form.
                                                String thisQueryMsmtTime = queryWeakHashMap.get(hashString);
                                                if(thisQueryMsmtTime != null){
                                                    // hash already known, send only a reference to it
                                                    if(!thisQueryMsmtTime.equals(msmtTime)){
                                                        hashdataBuilder.append(hashString).append(fieldSep).append("-");
                                                        btmSQLHashList.add(hashdataBuilder.toString());
                                                    }
                                                }else{
                                                    queryWeakHashMap.put(hashString, msmtTime);

                                                    hashdataBuilder.append(hashString).append(fieldSep).append(queryString);
                                                    // add query hash to the message list
                                                    btmSQLHashList.add(hashdataBuilder.toString());
                                                }
                                            }

                                            sqlCallDetailsBuffer.append(nodeId).append(fieldSep);
                                            sqlCallDetailsBuffer.append(heading[0]).append(fieldSep);
                                            sqlCallDetailsBuffer.append(heading[1]).append(fieldSep);
                                            sqlCallDetailsBuffer.append(sqlError).append(fieldSep);
                                            sqlCallDetailsBuffer.append(responseTime).append(fieldSep);
                                            sqlCallDetailsBuffer.append(hashString);

                                            btmSQLCallList.add(sqlCallDetailsBuffer.toString());

                                            // HASHING case
                                            keyBuffer.append("HASHING");
                                            valueBuffer.append("HASHING");
                                        } else {
                                              // Without hashing, the key names the database target
                                              // as type[H]host[P]port[T]server type[I]database, or
                                              // all dashes when DataBaseInfo returned nothing, so
                                              // calls to one database share a group. The value
                                              // lists node ID, both headings, error, response time
                                              // and query text separated by [V].
                                              keyBuffer.append(type).append("[H]");
                                              if (ht != null && ht.size() > 0) {
                                                  String serverType = (String) ht.get("SERVERTYPE");
                                                  String port = (String) ht.get("PORTNUMBER");
                                                  String dbName = (String) ht.get("DATABASENAME");
                                                  String hostNameOrIP = (String) ht.get("SERVERNAME");

                                                  // A host name over 256 characters is cut to 252 plus
                                                  // ..., 255 in total.
                                                  if (hostNameOrIP != null && hostNameOrIP.length() > 256){
                                                      String urlCutOff = hostNameOrIP.substring(0, 252);
                                                      hostNameOrIP = urlCutOff + "...";
                                                      }
                                                      keyBuffer.append(hostNameOrIP).append("[P]").append(port).append("[T]").
                                                      append(serverType).append("[I]").append(dbName);
                                              } else {
                                                  keyBuffer.append("-").append("[P]").append("-").append("[T]").append("-").append("[I]").append("-");
                                              }
                                              valueBuffer.append(nodeId).append("[V]");
                                              valueBuffer.append(heading[0]).append("[V]");
                                              valueBuffer.append(heading[1]).append("[V]");

                                              valueBuffer.append(sqlError).append("[V]");
                                              valueBuffer.append(responseTime).append("[V]");

                                              // The same 8000-character cap as in the hashing path
                                              // applies to the query text placed in the value.
                                              if(queryString.length() > 8000 ){
                                                  StringBuilder limitBuilder = new StringBuilder(8000);
                                                  limitBuilder.append(queryString, 0, (8000-4)).append("...");
                                                  queryString = limitBuilder.toString();
                                              }

                                              valueBuffer.append(queryString);
                                        }
                                        // Aggregate nodes add their parsed number to sql_counts,
                                        // and every other SQL or MongoDB node adds one. Example: a
                                        // FASTQUERY node whose query field is 7, plus one plain
                                        // query, give 8.0; response times 3.5 and 2 give sql_time
                                        // 5.5.
                                        if (nodeId.equals("FASTQUERY") || nodeId.equals("SLOWEXCCEDQUERY") || nodeId.equals("ERROREXCCEDQUERY"))
                                        {
                                            int fastCount = Integer.parseInt(queryString);
                                            sql_counts = sql_counts + (double) fastCount;
                                        }
                                        else
                                        {
                                            sql_counts++;
                                        }
                                        sql_time = sql_time + Double.parseDouble(responseTime);
                                    } else if (type.equals("EXCEPTION")) {

                                          // Exception details carry the heading at index 3 and the
                                          // stack text at index 4.
                                          String heading = (String) innerList.get(3);
                                          String expString = (String) innerList.get(4);
                                          String exnName = "";
                                          String exnMessage = "";

                                          // With exception hashing on, the heading splits at its
                                          // first colon into name and message. A heading without a
                                          // colon leaves both empty, so its name hash covers a
                                          // lone colon. Example: IOException: closed: x gives the
                                          // name IOException and the message " closed: x", leading
                                          // space kept.
                                          if (btt.doExceptionHashing()){
                                              if(heading != null && heading.length() > 0 && heading.indexOf(":") > -1){
                                                  exnName = heading.substring(0, heading.indexOf(":"));
                                                  exnMessage = heading.substring(heading.indexOf(":")+1);
                                              }

                                              // Stack text is capped at 25000 characters and the
                                              // message at 2000 before hashing, so both hashes
                                              // cover the capped texts.
                                              expString = truncateStringAboveMaxCharLimit(expString, 25000);
                                              exnMessage = truncateStringAboveMaxCharLimit(exnMessage, 2000);

                                              String exnHash = HashUtilities.getHashOutput(exnName + ":" + exnMessage);
                                              String stackHash = HashUtilities.getHashOutput(expString);

                                              StringBuilder exnDetailsBuffer = new StringBuilder();

                                              // Detail row: call hash, EXCEPTION, node ID,
                                              // response time, name hash and stack hash, joined by
                                              // fieldSep.
                                              exnDetailsBuffer.append(extHashing).append(fieldSep);
                                              exnDetailsBuffer.append("EXCEPTION").append(fieldSep);
                                              exnDetailsBuffer.append(nodeId).append(fieldSep);
                                              exnDetailsBuffer.append(responseTime).append(fieldSep);
                                              exnDetailsBuffer.append(exnHash).append(fieldSep);
                                              exnDetailsBuffer.append(stackHash);

                                              btmExnDetailsList.add(exnDetailsBuffer.toString());

                                              // The name row carries name and message as two
                                              // fields, and the stack row carries only the stack
                                              // text. Each is added to its list only when its hash
                                              // is new to its cache.
                                              checkAndUpdateHashInLocalCache(exnHash, exceptionWeakHashMap,
                                                                                msmtTime, btmExnMasterList, exnName, exnMessage);
                                              checkAndUpdateHashInLocalCache(stackHash, stacktraceWeakHashMap,
                                                                                msmtTime, btmExnStacktraceList, expString, null);

                                              // HASHING case
                                              keyBuffer.append("HASHING");
                                              valueBuffer.append("HASHING");

                                          }else {
                                              // Without hashing, every exception groups under the
                                              // fixed key EXCEPTION, with node ID, heading,
                                              // response time and stack text as the value.
                                              keyBuffer.append("EXCEPTION");

                                              valueBuffer.append(nodeId).append("[V]");
                                              valueBuffer.append(heading).append("[V]");
                                              valueBuffer.append(responseTime).append("[V]");
                                              valueBuffer.append(expString);
                                          }
                                      } else if (type.equals("REDIS")) {
                                          // Redis details carry IP and port at indexes 3 and 4,
                                          // and database and command pairs start at index 5. The
                                          // key groups calls by server, and the value begins with
                                          // node ID and response time.
                                          String redisIP = (String) innerList.get(3);
                                          String redisPort = (String) innerList.get(4);


                                          keyBuffer.append(type).append("[H]").append(redisIP).append("[P]").append(redisPort).
                                                    append("[T]").append("Redis_server");
                                          String redisDB = null;
                                          String commandName = null;

                                          valueBuffer.append(nodeId).append("[V]");
                                          valueBuffer.append(responseTime).append("[V]");

                                          int tempInnerSize = innerList.size() ;
                                          int innerSize = tempInnerSize;
                                          // If List size is greater than  7 then list contains (5 attributes)+ Multiple of 2
                                          if(tempInnerSize > 7 ) {
                                              for(int r=5;r<tempInnerSize;r=r+2) {
                                                  redisDB = (String) innerList.get(r);
                                                  commandName = (String) innerList.get(r + 1);
                                                  valueBuffer.append(redisDB).append("[C]");

                                                  innerSize -= 2 ;
                                                  if(innerSize==5){
                                                      valueBuffer.append(commandName);
                                                  } else {
                                                      valueBuffer.append(commandName).append("[C]");
                                                  }
                                              }
                                          } else {
                                              // With 7 tokens or fewer, exactly one pair is read
                                              // from indexes 5 and 6, so at least 7 tokens are
                                              // required.
                                              redisDB = (String) innerList.get(5);
                                              commandName = (String) innerList.get(6);
                                              valueBuffer.append(redisDB).append("[C]");
                                              valueBuffer.append(commandName);
                                          }

                                      } else if(type.equals("HTTP") || type.equals("WEBSERVICE")){

                                        // HTTP and web service details carry the URL, an extra
                                        // info field and the call order at indexes 3 to 5. Status
                                        // code and response message are read from 6 and 7 only
                                        // when more than six tokens exist; otherwise both stay as
                                        // dashes.
                                        String urlInfo = (String) innerList.get(3);

                                        String etcInfo = (String) innerList.get(4);
                                        String httpNodeOrder = (String) innerList.get(5);
                                        String statusCode = "-";
                                        String responseMessage = "-";

                                        if(innerList.size() > 6){
                                            statusCode = (String) innerList.get(6);
                                            responseMessage = (String) innerList.get(7);
                                        }

                                        try {
                                              String path = "-";
                                              String queryName = "-";
                                              String hostName = "-";
                                              String protocol = "-";
                                              int thisPort = -1;

                                              if (!urlInfo.equals("-")) {
                                                  URL myUrl = new URL(urlInfo);
                                                  hostName = myUrl.getHost();
                                                  protocol = myUrl.getProtocol();
                                                  thisPort = myUrl.getPort();
                                                  if (thisPort < 0) {
                                                      if (protocol.equalsIgnoreCase("http")) {
                                                          thisPort = 80;
                                                      } else {
                                                          thisPort = 443;
                                                      }
                                                  }
                                                  path = myUrl.getPath();
                                                  if (path == null) {
                                                      path = "-";
                                                  }
                                                  queryName = myUrl.getQuery();
                                                  if (queryName == null) {
                                                      queryName = "-";
                                                   }
                                               }

                                              // With remote calls externalized, the node becomes a
                                              // fourteen-field row. It starts with the call hash,
                                              // writes the protocol with :// appended and ends
                                              // with a dash. The node is stored under HASHING and
                                              // left out of the detail column.
                                              if (btt.doRemoteCallExternalized()) {

                                                  StringBuilder remoteCallBuffer = new StringBuilder();

                                                  remoteCallBuffer.append(extHashing).append(fieldSep);
                                                  remoteCallBuffer.append(type).append(fieldSep);
                                                  remoteCallBuffer.append(hostName).append(fieldSep);
                                                  remoteCallBuffer.append(thisPort).append(fieldSep);
                                                  remoteCallBuffer.append(protocol).append("://").append(fieldSep);
                                                  remoteCallBuffer.append(etcInfo).append(fieldSep);
                                                  remoteCallBuffer.append(nodeId).append(fieldSep);
                                                  remoteCallBuffer.append(path).append(fieldSep);
                                                  remoteCallBuffer.append(responseTime).append(fieldSep);
                                                  remoteCallBuffer.append(queryName).append(fieldSep);
                                                  remoteCallBuffer.append(httpNodeOrder).append(fieldSep);
                                                  remoteCallBuffer.append(statusCode).append(fieldSep);
                                                  remoteCallBuffer.append(responseMessage).append(fieldSep);
                                                  remoteCallBuffer.append("-");

                                                  if (remoteCallBuffer.length() > 0){
                                                      externalHttpList.add(remoteCallBuffer.toString());
                                                  }

                                                  // HASHING case
                                                  keyBuffer.append("HASHING");
                                                  valueBuffer.append("HASHING");

                                              } else {

                                                  // Otherwise the key groups calls by type, host,
                                                  // port, protocol and extra info. The value holds
                                                  // node ID, path, response time, query, order, status
                                                  // and message separated by [V].
                                                  keyBuffer.append(type).append("[H]").append(hostName).append("[P]").
                                                          append(thisPort).append("[T]").append(protocol).append("://").append("[I]").
                                                          append(etcInfo);

                                                  valueBuffer.append(nodeId).append("[V]");
                                                  valueBuffer.append(path).append("[V]");
                                                  valueBuffer.append(responseTime).append("[V]");
                                                  valueBuffer.append(queryName).append("[V]");
                                                  valueBuffer.append(httpNodeOrder).append("[V]");
                                                  valueBuffer.append(statusCode).append("[V]");
                                                  valueBuffer.append(responseMessage);
                                              }
                                          }catch (Exception e){
                                              AgentLogger.ddLogger.error("{} Exception Occured while parsing the Http URL {}", loggerDispStr, e);

                                              keyBuffer.append(type).append("[H]").append("-").append("[P]").
                                                  append("-").append("[T]").append("-").append("[I]").append("-");

                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-");
                                          }
                                      }else if(type.equals("RMI")){
                                          // RMI details take target and extra info from indexes 3
                                          // and 4, read before the try block. The key is the bare
                                          // type, so every RMI node of one call falls in a single
                                          // group.
                                          String urlInfo = (String) innerList.get(3);
                                          String etcInfo = (String) innerList.get(4);
                                          try{
                                              keyBuffer.append(type);

                                              valueBuffer.append(nodeId).append("[V]");
                                              valueBuffer.append(responseTime).append("[V]");
                                              valueBuffer.append(urlInfo).append("[V]");
                                              valueBuffer.append(etcInfo);
                                          }catch (Exception e){
                                              AgentLogger.ddLogger.error("{} Exception Occured while parsing the RMI Data {}", loggerDispStr, e);

                                              keyBuffer.append(type);
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-");
                                          }
                                      }else if(type.equals("EJB")){
                                          // EJB details follow the RMI layout and also group under
                                          // the bare type.
                                          String urlInfo = (String) innerList.get(3);
                                          String etcInfo = (String) innerList.get(4);
                                          try{
                                              keyBuffer.append(type);
                                              valueBuffer.append(nodeId).append("[V]");
                                              valueBuffer.append(responseTime).append("[V]");
                                              valueBuffer.append(urlInfo).append("[V]");
                                              valueBuffer.append(etcInfo);
                                          }catch (Exception e){
                                              AgentLogger.ddLogger.error("{} Exception Occured while parsing the EJB Data {}", loggerDispStr, e);

                                              keyBuffer.append(type);
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-");
                                          }
                                      }else if(type.equals("EMAIL") || type.equals("LDAP") || type.equals("RUNTIME")){
                                          // EMAIL, LDAP and RUNTIME details carry a method name at
                                          // index 3. RUNTIME ends its value with a dash. EMAIL and
                                          // LDAP append index 4, or a dash after an error log when
                                          // that token is missing.
                                          String mailMethodName = (String) innerList.get(3);
                                          try{

                                              keyBuffer.append(type);
                                              valueBuffer.append(nodeId).append("[V]");
                                              valueBuffer.append(responseTime).append("[V]");
                                              valueBuffer.append(mailMethodName).append("[V]");

                                              if(type.equals("RUNTIME")){
                                                  valueBuffer.append("-");
                                              }else{
                                                  try {
                                                      valueBuffer.append(innerList.get(4));
                                                  }catch(Exception e){
                                                      AgentLogger.ddLogger.error("{} Exception Occured while parsing the EMAIL/LDAP Data {}", loggerDispStr, e);
                                                      valueBuffer.append("-");
                                                  }
                                              }
                                          }catch (Exception e){
                                              AgentLogger.ddLogger.error("{} Exception Occured while parsing the EMAIL/LDAP/RUNTIME Data {}", loggerDispStr, e);

                                              keyBuffer.append(type);
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-");
                                          }
                                      } else if(type.equals("EHCACHE")){
                                          // EHCACHE details carry a method count at index 3,
                                          // placed between node ID and response time.
                                          String ehCachemethodCount = (String) innerList.get(3);
                                          try{
                                              keyBuffer.append(type);
                                              valueBuffer.append(nodeId).append("[V]");
                                              valueBuffer.append(ehCachemethodCount).append("[V]");
                                              valueBuffer.append(responseTime);

                                          }catch (Exception e){
                                              AgentLogger.ddLogger.error("{} Exception Occured while parsing the EHCACHE Data {}", loggerDispStr, e);

                                              keyBuffer.append(type);
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-").append("[V]");
                                              valueBuffer.append("-");
                                          }
                                      } else if(type.equals("JMS")){
                                          // JMS details carry provider, queue or topic, message
                                          // type and call order at indexes 3 to 6. The key groups
                                          // nodes by provider and destination.
                                          String jmsProvider = (String) innerList.get(3);
                                          String queueOrTopic = (String) innerList.get(4);
                                          String jmsType = (String) innerList.get(5);
                                          String callOrder = (String) innerList.get(6);

                                          keyBuffer.append(type).append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);

                                          valueBuffer.append(nodeId).append("[V]");
                                          valueBuffer.append(responseTime).append("[V]");
                                          valueBuffer.append(jmsType).append("[V]");
                                          valueBuffer.append(callOrder);

                                      } else if(type.equals("JMS_ENTRY")){
                                          // JMS_ENTRY uses the same key layout as JMS but has no
                                          // call order, so it needs only six tokens.
                                          String jmsProvider = (String) innerList.get(3);
                                          String queueOrTopic = (String) innerList.get(4);
                                          String jmsType = (String) innerList.get(5);

                                          // Creating Buffer for JMS_ENTRY Key value
                                          keyBuffer.append(type).append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);

                                          valueBuffer.append(nodeId).append("[V]");
                                          valueBuffer.append(responseTime).append("[V]");
                                          valueBuffer.append(jmsType);
                                      } else if(type.equals("SAP JCO")){
                                          // SAP JCO details need fifteen tokens, indexes 3 to 14.
                                          // The key joins application server host, then system
                                          // number and system ID with #, then user and client. The
                                          // last six fields are packed into one value field
                                          // separated by ~@~.
                                          String ASHost = (String) innerList.get(3);
                                          String systemNo = (String) innerList.get(4);
                                          String systemID = (String) innerList.get(5);
                                          String userName = (String) innerList.get(6);
                                          String Client = (String) innerList.get(7);
                                          String JCOFunction = (String) innerList.get(8);
                                          String GroupName = (String) innerList.get(9);
                                          String URLString = (String) innerList.get(10);
                                          String TPName = (String) innerList.get(11);
                                          String GWHost = (String) innerList.get(12);
                                          String GWServ = (String) innerList.get(13);
                                          String MSHost = (String) innerList.get(14);

                                          StringBuilder detailsBuffer = new StringBuilder();
                                          detailsBuffer.append(GroupName).append("~@~");
                                          detailsBuffer.append(URLString).append("~@~");
                                          detailsBuffer.append(TPName).append("~@~");
                                          detailsBuffer.append(GWHost).append("~@~");
                                          detailsBuffer.append(GWServ).append("~@~");
                                          detailsBuffer.append(MSHost);

                                          keyBuffer.append("SAP JCO").append("[H]").append(ASHost).append("[P]").append(systemNo).
                                                    append("#").append(systemID).append("[T]").append(userName).append("[I]").append(Client);

                                          valueBuffer.append(nodeId).append("[V]");
                                          valueBuffer.append(JCOFunction).append("[V]");
                                          valueBuffer.append(responseTime).append("[V]");
                                          valueBuffer.append(detailsBuffer);

                                      } else if(type.indexOf("Custom_") > -1){
                                          String customString = (String) innerList.get(3);

                                          keyBuffer.append(type);
                                          valueBuffer.append(nodeId).append("[V]");
                                          valueBuffer.append(responseTime).append("[V]");
                                          valueBuffer.append(customString);
                                      }

                                      // finally
                                      String myKey = keyBuffer.toString();
                                      if (subTable.containsKey(myKey)) {
                                          if(!myKey.equals("SQL") && !myKey.equals("MONGODB")) {// for stopping the SQL and MONGODB details
                                              ArrayList subDetailsList = (ArrayList) subTable.get(myKey);
                                              subDetailsList.add(valueBuffer);
                                              subTable.put(myKey, subDetailsList);
                                          }
                                      } else {
                                          ArrayList subDetailsList = new ArrayList();
                                          subDetailsList.add(valueBuffer);
                                          subTable.put(myKey, subDetailsList);
                                      }
                                  }
                              }
                          }
                          // Builds the detail column as key[~v*]value|~|value~#*key[~v*]value,
                          // skipping the HASHING group. Hashtable iteration order is unspecified,
                          // so the groups follow no fixed order. Example: K1 holding a and b and
                          // K2 holding c give K1[~v*]a|~|b~#*K2[~v*]c once the final ~#* is
                          // removed.
                          if(subTable.size() > 0){

                            Set detailSet = subTable.keySet();
                            Iterator detailsItr = detailSet.iterator();
                            while(detailsItr.hasNext()){
                                String keyObject = (String)detailsItr.next();

                                // if the key has HASHING, continue to the next iteration
                                if(keyObject.equals("HASHING")){
                                    continue;
                                }

                                ArrayList valueList = (ArrayList) subTable.get(keyObject);
                                detailColumnBuffer.append(keyObject).append(keyValueSep);
                                int valSize = valueList.size();
                                for(int kk = 0 ; kk < valSize ; kk++){
                                    StringBuilder tempBuffer = (StringBuilder)valueList.get(kk);
                                    detailColumnBuffer.append(tempBuffer.toString());
                                    //if the valueList has more than 1 value, append the detailsSep
                                    if (kk < valSize - 1){
                                        detailColumnBuffer.append(detailsSep);
                                    }
                                }
                                detailColumnBuffer.append(nextKeysep);
                            }

                            // When HASHING was the only group the column is empty and becomes a
                            // single dash, so the record still has a detail field.
                            String detailsStr = detailColumnBuffer.toString().trim();
                            // Remove end nextKeysep
                            if(detailsStr.endsWith(nextKeysep)){
                                detailsStr = detailColumnBuffer.substring(0, detailColumnBuffer.lastIndexOf(nextKeysep));
                            } else {
                                if (detailsStr.length() == 0) {
                                    detailsStr = "-";
                                }
                            }
                            // Record tail: the detail column, then SQL count and total SQL time
                            // printed as doubles such as 8.0 and 5.5, then the call hash.
                            myBuffer.append(detailsStr).append(fieldSep);
                            myBuffer.append(sql_counts).append(fieldSep);
                            myBuffer.append(sql_time).append(fieldSep);
                            myBuffer.append(extHashing);

                            if (myBuffer.length() > 0){
                                externalDDList.add(myBuffer.toString());
                            }
                          }
                      }
                  }
            }
        }

        /**
         * Flush the Cache if the weakhash map size iterate completes and
         * reaches the MAX_SIZE with SQL Query details
         */
        int weakSize = queryWeakHashMap.size();
        // Each cache is checked only after every call has been processed, so hashes first seen in
        // this run have already gone out with full text. A cache at or over 10000 entries is
        // emptied and replaced by a new map of the same capacity. From then on every hash counts
        // as new, and its full text is sent again.
        if(weakSize >= MAX_SIZE){
            AgentLogger.ddLogger.debug("{} WeakHashMap for SQL Query Size is : {} , clearing all the details.", loggerDispStr, weakSize);
            queryWeakHashMap.clear();
            queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
        }

        /**
         * Flush the Cache if the weakhash map size iterate completes and
         * reaches the MAX_SIZE with Exception details if exceptionHashing is enabled
         */
        int exnMapSize = exceptionWeakHashMap.size();
        // Exception name hashes follow the same 10000-entry rule; this map grows only while
        // exception hashing is on.
        if(exnMapSize >= MAX_SIZE){
            AgentLogger.ddLogger.debug("{} WeakHashMap for Exception Details Size is : {} , clearing all the details.", loggerDispStr, exnMapSize);
            exceptionWeakHashMap.clear();
            exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
        }

        /**
         * Flush the Cache if the weakhash map size iterate completes and
         * reaches the MAX_SIZE with StackTraceDetails details if exceptionHashing is enabled
         */
        int stackMapSize = stacktraceWeakHashMap.size();
        if ( stackMapSize >= MAX_SIZE) {
            AgentLogger.ddLogger.debug("{} WeakHashMap Size is : {} , clearing all the details.", loggerDispStr, stackMapSize);
            stacktraceWeakHashMap.clear();
            stacktraceWeakHashMap = new WeakHashMap <String, String>(MAX_SIZE);
        }


        // write and send all the query, query details to the collector
        ////////////////////////////////////////////////////////////////////////////
        if (btmSQLHashList.size() > 0){
            // Lines are removed from the end of the list, so they reach addLine in reverse order
            // of discovery and the list ends empty. Query texts upload under Slow_sql_avg_time,
            // apart from the caller's batch, and before the SQL call rows that cite their hashes.
            int size = btmSQLHashList.size();
            for(int i = size -1; i>= 0 ; i--){
                String ddLine = (String) btmSQLHashList.remove(i);
                addLine(ddLine, false);
            }

            try {
                uploadStatus = uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time", reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        // SQL call rows go through the one-argument addLine and upload under Slow_sql_count.
        if (btmSQLCallList.size() > 0){
            int size = btmSQLCallList.size();
            for(int i = size -1; i>= 0 ; i--){
                String ddLine = (String) btmSQLCallList.remove(i);
                addLine(ddLine);
            }

            try {
                uploadStatus = uploadResults("Slow_sql_count", "Slow_sql_count", reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }
        ////////////////////////////////////////////////////////////////////////////

        // write and send all the exception and its details to the collector
        ////////////////////////////////////////////////////////////////////////////
        if(btmExnMasterList.size() > 0){
            // Exception name and message rows upload under Error_urls_avg_time, ahead of the stack
            // trace rows and the detail rows that reference their hashes.
            int size = btmExnMasterList.size();
            for(int i = size -1; i>= 0 ; i--){
                String ddLine = (String) btmExnMasterList.remove(i);
                addLine(ddLine);
            }
            try {
                uploadStatus = uploadResults("Error_urls_avg_time", "Error_urls_avg_time", reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        // Stack trace texts are drained the same way and upload under Error_call_per_minutes.
        if (btmExnStacktraceList.size() > 0){
            int size = btmExnStacktraceList.size();
            for(int i = size -1; i>= 0 ; i--){
                String ddLine = (String) btmExnStacktraceList.remove(i);
                addLine(ddLine, false);
            }
            try {
                uploadStatus = uploadResults("Error_call_per_minutes", "Error_call_per_minutes", reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }

        // Exception detail rows upload last of the exception batches, under
        // Entry_err_calls_per_min.
        if (btmExnDetailsList.size() > 0){
            int size = btmExnDetailsList.size();
            for(int i = size -1; i>= 0 ; i--){
                String ddLine = (String) btmExnDetailsList.remove(i);
                addLine(ddLine);
            }
            try {
                uploadStatus = uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }
        ////////////////////////////////////////////////////////////////////////////

        // write and send all the external calls details to the collector
        for(int k = 0 ; k  < externalDDList.size() ; k++){
            String externalDDLine = (String) externalDDList.get(k);
            addLine(externalDDLine, false);
        }

        // The per-call records upload under the caller's method and measure names. This runs
        // whenever the source list was non-empty, even if no record was built.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            AgentLogger.ddLogger.debug("{} uploadStatus  :{}", loggerDispStr, uploadStatus);
        } catch (Exception e){
            AgentLogger.ddLogger.error("{} Error in method : {} {}" ,loggerDispStr, methodName, e);
        }

        // send the externalized remote call details, if any, to the collector
        if(externalHttpList.size() > 0){
            // Externalized HTTP and web service rows upload last, under Call_per_minutes, and only
            // when at least one exists.
            for(int k = 0 ; k  < externalHttpList.size() ; k++){
                String externalHttpLine = (String) externalHttpList.get(k);
                addLine(externalHttpLine);
            }

            try {
                uploadStatus = uploadResults("Call_per_minutes", "Call_per_minutes", reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);

                AgentLogger.ddLogger.debug("{} uploadStatus  :{}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }
    }

    /**
     * Same flow as the other URL methods, reading getStalledURLDetails. All_urls_count_dd runs
     * first, and only records of at least 32 elements are sent.
     */
    public void Stalled_percentage_dd(String methodName, String measureName,
                                      String targetHost, String reportingName,
                                      String portNo, String siteName, String info,
                                      String msmtHost, String msmtTime, String state,
                                      EgTest test) {
        // initialize the Logger String
        loggerDispStr = "[" +  reportingName + ":" + portNo + "] " + "[" + logPrefix + "]";

        AgentLogger.ddLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
                loggerDispStr, methodName, measureName, targetHost, reportingName,
                portNo, siteName, info, msmtHost, msmtTime, state);
        NodeTransTest btt = (NodeTransTest)test;

        String infoKey = info.replaceFirst("\\+", "");
        ArrayList StalledURLLists = btt.getStalledURLDetails(infoKey);

        All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state, test);

        if(StalledURLLists  != null && StalledURLLists.size() != 0){
            for(int i = 0 ; i < StalledURLLists.size() ; i++){
                ArrayList urlDetails = (ArrayList)StalledURLLists.get(i);

                if(urlDetails != null && urlDetails.size() >= 32){
                    StringBuilder recordSB = new StringBuilder();
                    int size = urlDetails.size();

                    for(int k = 0; k < (size - 1); k++) {
                        Object data = urlDetails.get(k);
                        recordSB.append(data.toString()).append(fieldSep);
                    }

                    recordSB.append((String)urlDetails.get(size - 1));
                    if (recordSB.length() > 0){
                        addLine(recordSB.toString(), false);
                    }
                }
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
            } catch (Exception e){
                AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
            }
        }else {
            AgentLogger.ddLogger.debug("{} StalledURLLists is null or empty, returning... ", loggerDispStr);
        }
    }

    /**
     * Writes a tab, the frame's text and a newline for each stack frame, so two frames give two
     * tab-indented lines each ending in a newline. An empty array gives an empty string.
     */
    String STEs2Str(StackTraceElement[] STEArr){
        StringBuilder TraceSB = new StringBuilder();

        for (int i = 0; i < STEArr.length; i++) {
            TraceSB.append('\t').append(STEArr[i].toString()).append('\n');
        }
        return (TraceSB.toString());
    }

    /**
     * Writes to standard output the object's toString, the current time in the mySDF pattern, a
     * colon, the log prefix and the message, without going through AgentLogger.
     */
    public void printOut(String msg) {
        System.out.println(toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + msg);
    }

    /**
     * Same layout as printOut, written to standard error.
     */
    public void printErr(String msg) {
        System.err.println(toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + msg);
    }

    /**
     * Returns value unchanged when it is non-null and shorter than maxLength. Otherwise it keeps
     * the first maxLength-4 characters and appends ..., giving maxLength-1 characters. Example:
     * with maxLength 2000, a 3000-character message becomes 1996 characters plus ..., 1999 in
     * total.
     */
    public String truncateStringAboveMaxCharLimit(final String value, int maxLength){

        if(value != null && value.length() < maxLength ){
            return value;
        }
        // truncate with '...' to make it readable
        StringBuilder limitBuilder = new StringBuilder(maxLength);
        limitBuilder.append(value, 0, maxLength -4).append("...");
        return limitBuilder.toString();
    }

    /**
     * Records a hash in the given cache the first time it is seen, stamped with currentMsmtTime.
     * It then adds one line to list: the hash, fieldSep and hashedString, plus fieldSep and
     * hashedExtra when that is non-null. An existing entry is never overwritten, so the kept stamp
     * is the first one. Example: hash h for name N and message M adds h, N and M joined by
     * fieldSep.
     */
    public void checkAndUpdateHashInLocalCache(String hash, Map localCacheMap, String currentMsmtTime, ArrayList list,
                                               String hashedString, String hashedExtra) {
        StringBuilder strBuilder = new StringBuilder();

        // get time of Hash
        String thisMsmtTime = (String) localCacheMap.get(hash);

        if(thisMsmtTime != null){
            // hash already known, only a reference would be needed
            if(!thisMsmtTime.equals(currentMsmtTime)){
                strBuilder.append(hash).append(fieldSep).append("-");
            }
        }else{
            // remember the hash with the current measurement time
            localCacheMap.put(hash, currentMsmtTime);;
            // add Hash to the message list
            strBuilder.append(hash).append(fieldSep).append(hashedString);
            if(hashedExtra != null) { strBuilder.append(fieldSep).append(hashedExtra); }
            list.add(strBuilder.toString());
        }
    }

    // return all elements in given string as an arraylist of string separated by the token
    private static ArrayList btmTokenizer(String input, String separator) {
        // Null or empty input gives an empty list. Any other input gives one token more than the
        // number of separators found, each trimmed. Example: a#=# #=#b gives a, an empty token and
        // b, and a trailing separator adds a final empty token.
        if (((input == null) || (input.length() == 0))) {
            return new ArrayList();
        }
        ArrayList tokens = new ArrayList();
        int i = 0;
        String sub = null;
        int j = input.indexOf(separator, i);
        while (j >= 0) {
            sub = input.substring(i, j).trim();

            tokens.add(sub);

            // The next search starts just past the whole separator. In x#=##=#y it finds the
            // second separator at once, which yields the empty middle token.
            i = j + separator.length();
            j = input.indexOf(separator, i);
        }
        sub = input.substring(i).trim();
        tokens.add(sub);
        return tokens;
    }
}
