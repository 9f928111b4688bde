/*
 * Turns per-transaction data held by a BusinessTransTest into field-separated text lines and hands
 * them to the upload routine inherited from EgTest_DD, one measure category at a time. Each public
 * *_dd method takes the same eleven arguments, fetches its rows from the test object for the info
 * key, adds lines with addLine and then calls uploadResults for its category.
 * Slow_urls_avg_time_dd is the heavy path: it parses each recorded external call by type, builds
 * hashed detail lines and one summary line per service, and uploads them under several categories.
 * Three static maps, shared by every instance, remember which query, exception and stack-trace
 * hashes have already been sent.
 */
package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.HashUtilities;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Its methods share the instance field loggerDispStr, so a percentage method must run before
 * All_urls_count_dd for that method's log lines to carry the current reporting name and port.
 */
public class BusinessTransTest_DD extends EgTest_DD {
  /**
   * Embedded in every log prefix; for reportingName "app" and portNo "8080" the prefix becomes
   * "[app:8080] [ BusinessTransDD : ]".
   */
  private static final String logPrefix = " BusinessTransDD : ";

  /**
   * Holds only the result of the most recent uploadResults call; each upload overwrites it, and it
   * is read only for debug logging.
   */
  private boolean uploadStatus = false;
  private static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
  /**
   * A single static formatter shared by every instance; printOut and printErr use it for their
   * timestamps.
   */
  private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
  /**
   * Rebuilt at the start of each percentage and slow-call method from reportingName and portNo;
   * All_urls_count_dd reads it without setting it.
   */
  private String loggerDispStr = "";
  /**
   * Both the initial capacity of the three hash caches and the size at which Slow_urls_avg_time_dd
   * throws a cache away and starts a fresh one.
   */
  private static final int MAX_SIZE = 10000;
  /**
   * Maps a query-text hash to the msmtTime at which that text was first sent; it is static, so it
   * spans all instances and calls.
   */
  private static Map<String, String> queryWeakHashMap = new WeakHashMap<>(MAX_SIZE);
  /**
   * Maps a hash of exception class plus message to the msmtTime of its first emission; it is fed
   * through checkAndUpdateHashInLocalCache.
   */
  private static Map<String, String> exceptionWeakHashMap = new WeakHashMap<>(MAX_SIZE);
  /**
   * Maps a hash of the stack-trace text to the msmtTime of its first emission, with the same rules
   * as the exception cache.
   */
  private static Map<String, String> stacktraceWeakHashMap = new WeakHashMap<>(MAX_SIZE);
  public BusinessTransTest_DD(String str) {
    super(str);
  }

  /**
   * Emits one line per URL record from getAllURLDetails and uploads them under the caller's
   * category. The session-user lines from All_urls_count_dd are produced and uploaded first on
   * every call, even when there are no URL records.
   */
  public void Healthy_percentage_dd(String dataCategory, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
    loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";

    AgentLogger.ddLogger.trace(
        "{} methodName={}\t measureName={}\t targetHost={} \t reportingName={} \t portNo={} \t siteName={}\t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
        loggerDispStr, dataCategory, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state);

    // replaceFirst strips only the first plus sign from info, so "+site+a" becomes "site+a" as the
    // lookup key.
    ArrayList allURLLists = ((BusinessTransTest) egTest).getAllURLDetails(info.replaceFirst("\\+", ""));

    // Called before the null check on the URL list, so session-user data is flushed even when this
    // method has no rows of its own.
    All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state, egTest);

    if (allURLLists != null && allURLLists.size() != 0) {
      ArrayList singleRecordList = null;
      StringBuilder recordBuffer = null;
      for (int x = 0; x < allURLLists.size(); x++) {
        singleRecordList = (ArrayList) allURLLists.get(x);
        // Records shorter than 32 fields are skipped silently, as are null entries; no partial
        // line is emitted for them.
        if (singleRecordList != null && singleRecordList.size() >= 32) {
          recordBuffer = new StringBuilder();
          // Joins every field but the last with fieldSep; the last is appended with no trailing
          // separator, so a 32-field record gives 31 separators.
          for (int y = 0, s = singleRecordList.size(); y < (s - 1); y++) {
            recordBuffer.append(singleRecordList.get(y).toString()).append(fieldSep);
          }
          // The last field is cast to String while the earlier ones go through toString, so this
          // position must hold a String or the cast throws.
          recordBuffer.append((String) singleRecordList.get(singleRecordList.size() - 1));
          if (recordBuffer.length() > 0)
            addLine(recordBuffer.toString(), false);
        }
      }
      // Reached whenever the list is non-empty, even if every record was too short and no line was
      // added.
      try {
        uploadStatus = uploadResults(dataCategory, measureName, reportingName, portNo, siteName, info, msmtHost,
            msmtTime, state);
        AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
      } catch (Exception e) {
        AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
      }
    } else {
      AgentLogger.ddLogger.debug("{} allURLLists is null or empty, returning... ", loggerDispStr);
    }
  }

  /**
   * Works exactly like Healthy_percentage_dd but reads its records from getSlowURLDetails; the
   * session-user upload still runs first.
   */
  public void Slow_percentage_dd(String dataCategory, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
    loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";

    AgentLogger.ddLogger.trace(
        "{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
        loggerDispStr, dataCategory, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state);

    // The info key has its first plus sign removed, the same way the other percentage methods do
    // it.
    ArrayList SlowURLLists = ((BusinessTransTest) egTest).getSlowURLDetails(info.replaceFirst("\\+", ""));

    All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state, egTest);

    if (SlowURLLists != null && SlowURLLists.size() != 0) {
      ArrayList singleRecordList = null;
      StringBuilder recordBuffer = null;
      for (int x = 0; x < SlowURLLists.size(); x++) {
        singleRecordList = (ArrayList) SlowURLLists.get(x);
        // The same 32-field minimum applies; shorter or null records produce no line.
        if (singleRecordList != null && singleRecordList.size() >= 32) {
          recordBuffer = new StringBuilder();
          for (int y = 0, s = singleRecordList.size(); y < (s - 1); y++) {
            recordBuffer.append(singleRecordList.get(y).toString()).append(fieldSep);
          }
          recordBuffer.append((String) singleRecordList.get(singleRecordList.size() - 1));
          if (recordBuffer.length() > 0)
            addLine(recordBuffer.toString(), false);
        }
      }
      try {
        uploadStatus = uploadResults(dataCategory, measureName, reportingName, portNo, siteName, info, msmtHost,
            msmtTime, state);
        AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
      } catch (Exception e) {
        AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
      }
    } else {
      AgentLogger.ddLogger.debug("{} SlowURLLists is null or empty, returning... ", loggerDispStr);
    }
  }

  /**
   * Same flow as Healthy_percentage_dd, with records taken from getErrorURLDetails.
   */
  public void Error_percentage_dd(String dataCategory, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
    loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";
    AgentLogger.ddLogger.trace(
        "{} methodName={}   \t measureName={}  \t targetHost={}  \t reportingName={}  \t portNo={}  \t siteName={}  \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ",
        loggerDispStr, dataCategory, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state);

    ArrayList ErrorURLLists = ((BusinessTransTest) egTest).getErrorURLDetails(info.replaceFirst("\\+", ""));

    All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state, egTest);

    if (ErrorURLLists != null && ErrorURLLists.size() != 0) {
      ArrayList singleRecordList = null;
      StringBuilder recordBuffer = null;
      for (int x = 0; x < ErrorURLLists.size(); x++) {
        singleRecordList = (ArrayList) ErrorURLLists.get(x);
        // Error records must also hold at least 32 fields to be emitted.
        if (singleRecordList != null && singleRecordList.size() >= 32) {
          recordBuffer = new StringBuilder();
          for (int y = 0, s = singleRecordList.size(); y < (s - 1); y++) {
            recordBuffer.append(singleRecordList.get(y).toString()).append(fieldSep);
          }
          recordBuffer.append((String) singleRecordList.get(singleRecordList.size() - 1));

          if (recordBuffer.length() > 0)
            addLine(recordBuffer.toString(), false);
        }
      }
      try {
        uploadStatus = uploadResults(dataCategory, measureName, reportingName, portNo, siteName, info, msmtHost,
            msmtTime, state);
        AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
      } catch (Exception e) {
        AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
      }
    } else {
      AgentLogger.ddLogger.debug("{} ErrorURLLists is null or empty, returning... ", loggerDispStr);
    }
  }

  /**
   * Emits one "sessionId, userName, jvmGUID" line per session entry and uploads them under the
   * category it is given; the three percentage methods and Stalled_percentage_dd each call it with
   * "All_urls_count".
   */
  public void All_urls_count_dd(String dataCategory, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
    BusinessTransTest bt = (BusinessTransTest) egTest;
    HashMap sessionUserMapping = bt.getSessionUserMapping();
    // An empty or null mapping ends the call before any log or upload, so no empty All_urls_count
    // upload is made.
    if (sessionUserMapping == null || sessionUserMapping.isEmpty())
      return;
    AgentLogger.ddLogger.debug("{} sessionUserMapping = {}" ,
    		loggerDispStr,
    		 sessionUserMapping);
    String jvmGUID = bt.getJvmGUID();
    // When the JVM GUID is null the method returns before clearSessionUserMapping, so the mapping
    // keeps its entries for a later call.
    if(null == jvmGUID) {
    	// WARNING - Not Sending any data.
    	 return;
    }
    
    StringBuilder recordBuffer;
    String sessionId;
    String userName;
    // Raw Set and Iterator; keys and values are cast to String, so the mapping must hold String
    // keys and String values.
    Set keySet = sessionUserMapping.keySet();
    Iterator it = keySet.iterator();
    while (it.hasNext()) {
      sessionId = (String) it.next();
      userName = (String) sessionUserMapping.get(sessionId);
      recordBuffer = new StringBuilder();
      // Each line has three fields, for example "s1", "alice" and the GUID joined by fieldSep.
      recordBuffer.append(sessionId).append(fieldSep);
      recordBuffer.append(userName).append(fieldSep);
      recordBuffer.append(jvmGUID);
      addLine(recordBuffer.toString(), false);
    }
    // The mapping is cleared after its lines are added and before the upload is tried, so a failed
    // upload does not keep the entries for the next call.
    bt.clearSessionUserMapping();
    try {
      uploadStatus = uploadResults(dataCategory, measureName, reportingName, portNo, siteName, info, msmtHost,
          msmtTime, state);
      AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
    } catch (Exception e) {
      AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
    }
  }

  /**
   * Turns the external-call data for one info key into several uploads. It builds one summary line
   * per service, detail lines for hashed SQL, exceptions and remote calls, and text lines for
   * query and exception hashes not yet sent. After the loops it caps the hash caches, then uploads
   * each non-empty list under its own fixed category. The summary lines always go under the
   * caller's category, followed by the call-per-minute lines.
   */
  public void Slow_urls_avg_time_dd(String dataCategory, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
    loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";

    AgentLogger.ddLogger.trace(
        "{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
        loggerDispStr, dataCategory, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state);

    BusinessTransTest bt = (BusinessTransTest) egTest;

    ArrayList ExternalCallListSource = bt.getExternalCallDetails(info.replaceFirst("\\+", ""));

    if (ExternalCallListSource != null && ExternalCallListSource.size() != 0) {
      // These markers build the grouped data field of a summary line: items in one group are
      // joined by itemDelimiter, a group's key is followed by groupDelimiter, and each group ends
      // with groupRecordStartEnd.
      String itemDelimiter = "|~|";
      String groupDelimiter = "[~v*]";
      String groupRecordStartEnd = "~#*";

      // Filled only when remote-call data is sent as separate rows; it is uploaded last, under
      // Call_per_minutes.
      ArrayList callPerMinutelines = new ArrayList();

      // Each list collects lines for one upload category; the lines are added and uploaded only
      // after every call entry has been processed.
      ArrayList summaryLines = new ArrayList();
      ArrayList slowSqlHashLines = new ArrayList();
      ArrayList slowSqlCountLines = new ArrayList();
      ArrayList errorurlLines = new ArrayList();
      ArrayList entrycallLines = new ArrayList();
      ArrayList errorcallLines = new ArrayList();
      // Despite its name, it holds the joined group string for the current service and is
      // reassigned for each one.
      String cachedDate = "";
      // Set per SQL or MONGODB record to the JNDI name or the JDBC URL; it is written only in the
      // hashing branch.
      String finalQueryVal = "";

      ArrayList externalCallDetails;
      ArrayList externalCallRecord;

      String serviceName;
      String externalCallFlag;
      String assocFQDN;
      String siteGUID;

      for (int i1 = 0, size_i = ExternalCallListSource.size(); i1 < size_i; i1++) {
        externalCallDetails = (ArrayList) ExternalCallListSource.get(i1);
        if (externalCallDetails != null) {
          // Each external call entry spans five consecutive elements.
          for (int j1 = 0, size_j = externalCallDetails.size(); j1 < size_j; j1 += 5) {
            // Starts with four identity fields whose hash links the summary line to every detail
            // line built for the same service.
            StringBuilder summaryRecord = new StringBuilder();

            serviceName = (String) externalCallDetails.get(j1);
            externalCallFlag = (String) externalCallDetails.get(j1 + 1);
            assocFQDN = (String) externalCallDetails.get(j1 + 2);
            siteGUID = (String) externalCallDetails.get(j1 + 3);
            // The fifth element of each group is the list of StringBuilder records for this
            // service; the first four are plain strings.
            externalCallRecord = (ArrayList) externalCallDetails.get(j1 + 4);

            // Summed over all records of one service and written into its summary line; reset for
            // each group of five.
            double CountSum = 0.0d;
            double elapsedTimeSum = 0.0d;
            // Groups dataset entries by their final entryPoint key, so that calls to the same
            // backend end up in one group of the summary line.
            Hashtable externalCallHash = new Hashtable();

            StringBuilder groupData = new StringBuilder();

            // A service with no records gets no summary line at all, because the summary is only
            // added inside this block.
            if (externalCallRecord != null && externalCallRecord.size() > 0) {
              ArrayList dataSetCollection;
              ArrayList detailsArrayList;
              String entryPoint;
              String elapsedTime;
              String serverHost;
              String serverPort;
              String backendInfo;
              String databaseName;
              String execMethod;
              String vectortype;
              String hashCode;
              String hashCodeVal;
              String temp;

              summaryRecord.append(siteGUID).append(fieldSep);
              summaryRecord.append(serviceName).append(fieldSep);
              summaryRecord.append(assocFQDN).append(fieldSep);
              summaryRecord.append(externalCallFlag).append(fieldSep);

              // Computed before the record loop; serviceName is overwritten per record further
              // down, but that does not change this hash.
              hashCode = HashUtilities.getHashOutput(summaryRecord.toString());

              for (int index = 0; index < externalCallRecord.size(); index++) {
                StringBuilder sqlRecordDetails = (StringBuilder) externalCallRecord.get(index);
                if (sqlRecordDetails != null) {
                  // Each record is a "#=#"-separated string; field 0 is the call type, field 1 the
                  // service name and field 2 the elapsed time, and the rest depends on the type.
                  detailsArrayList = btmTokenizer(sqlRecordDetails.toString(), "#=#");
                  if (detailsArrayList != null && detailsArrayList.size() > 0) {
                    entryPoint = (String) detailsArrayList.get(0);
                    serviceName = (String) detailsArrayList.get(1);
                    elapsedTime = (String) detailsArrayList.get(2);
                    StringBuilder dataset1 = new StringBuilder();
                    if (entryPoint.equals("SQL") || entryPoint.equals("MONGODB")) {

                      // For SQL and MONGODB, field 3 is the JNDI name used to look up connection
                      // details such as server name, port, type and database.
                      String jndi = (String) detailsArrayList.get(3);
                      Hashtable htConn = bt.DataBaseInfo(jndi);

                      String execLine = (String) detailsArrayList.get(4);
                      String[] execArr = new String[3];
                      execMethod = "-";
                      boolean iSqlRec = false;

                      // An all-digit field 4 marks an aggregated record such as FASTQUERY, where
                      // the field is a count rather than query text.
                      if (execLine != null && execLine.matches("[0-9]+")) {
                        iSqlRec = true;
                      }

                      // Aggregated records set QUERY and the count as the first two values; only
                      // SQL takes an exec method from field 5.
                      if (iSqlRec) {
                        execArr[0] = "QUERY";
                        execArr[1] = execLine;

                        if (entryPoint.equals("SQL")) {
                          execMethod = (String) detailsArrayList.get(5);
                        }

                      }

                      else {
                        // A MongoDB record builds readable text from fields 5 to 7; for example
                        // operType "X", target "users", op "find" and field 4 "-" give
                        // "X.users.find()".
                        if (entryPoint.equals("MONGODB")) {
                          String mongoTarget = (String) detailsArrayList.get(5);
                          String actualopType = (String) detailsArrayList.get(6);
                          String operType = (String) detailsArrayList.get(7);
                          execArr[0] = operType;
                          if (execLine == null || execLine.equals("null") || execLine.equals("-")) {
                            execLine = operType + "." + mongoTarget + "." + actualopType + "()";
                          } else {
                            execLine = operType + "." + mongoTarget + "." + actualopType + "(" + execLine + ")";
                          }
                          execArr[1] = actualopType;
                        } else {
                          // For SQL query text, getQueryResult returns three values: the first two
                          // fill the record's type columns and the third replaces execLine.
                          execArr = bt.getQueryResult(execLine);
                          execLine = execArr[2];
                          execMethod = (String) detailsArrayList.get(5);
                        }
                      }
                      // An exec method longer than 2000 characters is cut to its first 1995
                      // characters plus "...", which is 1998 characters.
                      if (execMethod != null && execMethod.length() > 2000)
                        execMethod = execMethod.substring(0, 1995) + "...";

                      // When either hashing switch is on, the record goes to slowSqlCountLines as
                      // its own row keyed by the service hash, and only the "HASHING" marker stays
                      // in the grouped data.
                      if (bt.doSQLHashing() ||bt.doMongoSQLStringHashing()) {
                        StringBuilder finalSql = new StringBuilder();
                        StringBuilder mongoSql = new StringBuilder();
                        finalSql.append(hashCode).append(fieldSep);
                        finalSql.append(entryPoint).append(fieldSep);
                        boolean readFromhash = false;
                        finalQueryVal = jndi;
                        // Without connection details, or when the server name starts with "jdbc:",
                        // the row carries finalQueryVal plus three "-" columns instead of host,
                        // port, type and database; both forms append four fields.
                        if (htConn != null && htConn.size() > 0) {
                          backendInfo = (String) htConn.get("SERVERTYPE");
                          serverPort = (String) htConn.get("PORTNUMBER");
                          databaseName = (String) htConn.get("DATABASENAME");
                          serverHost = (String) htConn.get("SERVERNAME");
                          // A server name that starts with "jdbc:" is sent whole as the query
                          // value instead of being split into host, port, type and database.
                          if (serverHost.startsWith("jdbc:") && !serverHost.startsWith("mongodb")) {
                            finalQueryVal = serverHost;
                          } else {
                            readFromhash = true;
                            finalSql.append(serverHost).append(fieldSep);
                            finalSql.append(serverPort).append(fieldSep);
                            finalSql.append(backendInfo).append(fieldSep);
                            finalSql.append(databaseName).append(fieldSep);
                          }
                        }
                        if (!readFromhash) {
                          // A value longer than 256 characters is cut to 252 characters; "..." is
                          // then appended on the next line whether or not it was cut.
                          if(finalQueryVal.length() > 256){
                            finalQueryVal = finalQueryVal.substring(0, 252);
                          }
                          finalSql.append(finalQueryVal).append("...").append(fieldSep);
                          finalSql.append("-").append(fieldSep);
                          finalSql.append("-").append(fieldSep);
                          finalSql.append("-").append(fieldSep);
                        }
                        // Query text is sent once per hash; later measurement times only send the hash.
                        hashCodeVal = execLine;
                        // Aggregated service names carry a count in execLine, so no text hash is
                        // made and the count itself goes into the row's final column.
                        if (!serviceName.equals("FASTQUERY") && !serviceName.equals("SLOWEXCCEDQUERY")
                            && !serviceName.equals("ERROREXCCEDQUERY")) {
                          // Query text over 8000 characters is cut to 7996 characters plus "..."
                          // before hashing, so the hash and the sent text match.
                          if (execLine.length() > 8000) {
                            StringBuilder execLine1 = new StringBuilder(8000);
                            execLine1.append(execLine, 0, 7996).append("...");
                            execLine = execLine1.toString();
                          }
                          hashCodeVal = HashUtilities.getHashOutput(execLine);
                          temp = queryWeakHashMap.get(hashCodeVal);
                          // For example, a query first seen at time T1 adds "hash, full text" and
                          // stores T1; seeing it again at T1 adds nothing, and seeing it at T2
                          // adds "hash, -".
                          if (temp != null) {
                            boolean isQueryChanged = !temp.equals(msmtTime);
                            if (isQueryChanged) {
                              mongoSql.append(hashCodeVal).append(fieldSep).append("-");
                              slowSqlHashLines.add(mongoSql.toString());
                            }
                          } else {
                            // The stored time is never updated, so after the first sighting every
                            // later measurement time adds a "-" line.
                            queryWeakHashMap.put(hashCodeVal, msmtTime);
                            mongoSql.append(hashCodeVal).append(fieldSep).append(execLine);
                            slowSqlHashLines.add(mongoSql.toString());
                          }
                        }
                        // The row ends with the service name, two type values, exec method,
                        // elapsed time and either the text hash or the count.
                        finalSql.append(serviceName).append(fieldSep);
                        finalSql.append(execArr[0]).append(fieldSep);
                        finalSql.append(execArr[1]).append(fieldSep);
                        finalSql.append(execMethod).append(fieldSep);
                        finalSql.append(elapsedTime).append(fieldSep);
                        finalSql.append(hashCodeVal);
                        slowSqlCountLines.add(finalSql.toString());
                        // Changing the key to HASHING makes the grouping step put this record
                        // under a key that the summary builder skips.
                        entryPoint = "HASHING";
                        dataset1.append("HASHING");
                      } else {
                        // Without hashing, the connection details are folded into the group key,
                        // for example "SQL[H]db1[P]5432[T]type[I]sales", so records for one
                        // backend group together.
                        if (htConn != null && htConn.size() > 0) {
                          backendInfo = (String) htConn.get("SERVERTYPE");
                          serverPort = (String) htConn.get("PORTNUMBER");
                          databaseName = (String) htConn.get("DATABASENAME");
                          serverHost = (String) htConn.get("SERVERNAME");
                          // Server names over 256 characters become 252 characters plus "...",
                          // which is 255 in all.
                          if (serverHost != null && serverHost.length() > 256) {
                            String dummyVal = serverHost.substring(0, 252);
                            serverHost = dummyVal + "...";
                          }
                          entryPoint += "[H]" + serverHost;
                          entryPoint += "[P]" + serverPort;
                          entryPoint += "[T]" + backendInfo;
                          entryPoint += "[I]" + databaseName;
                        } else {
                          entryPoint += "[H]" + "-";
                          entryPoint += "[P]" + "-";
                          entryPoint += "[T]" + "-";
                          entryPoint += "[I]" + "-";
                        }
                        // The dataset item is five "[V]"-separated values followed by the query
                        // text.
                        dataset1.append(serviceName).append("[V]");
                        dataset1.append(execArr[0]).append("[V]");
                        dataset1.append(execArr[1]).append("[V]");
                        dataset1.append(execMethod).append("[V]");
                        dataset1.append(elapsedTime).append("[V]");
                        // Query text is capped at 7999 characters here as well, by the same
                        // 7996-plus-"..." rule.
                        if (execLine.length() > 8000) {
                          StringBuilder execLine1 = new StringBuilder(8000);
                          execLine1.append(execLine, 0, 7996).append("...");
                          execLine = execLine1.toString();
                        }
                        dataset1.append(execLine);
                      }

                      // Aggregated records add their count from execLine; each other record counts
                      // as one call. A non-numeric execLine here would throw
                      // NumberFormatException, which nothing in this method catches.
                      if (serviceName.equals("FASTQUERY") || serviceName.equals("SLOWEXCCEDQUERY")
                          || serviceName.equals("ERROREXCCEDQUERY")) {
                        CountSum += Integer.parseInt(execLine);
                      } else {
                        CountSum += 1;
                      }
                      // Elapsed time must parse as a double; it is summed for both SQL and MongoDB
                      // records.
                      elapsedTimeSum += Double.parseDouble(elapsedTime);
                    } else if (entryPoint.equals("EXCEPTION")) {
                      String exceptionName = (String) detailsArrayList.get(3);
                      String exceptionDetail = (String) detailsArrayList.get(4);
                      String className = "";
                      String eMsgVal = "";
                      // With exception hashing, class and message are split at the first colon;
                      // for example "java.io.IOException:broken pipe" gives class
                      // "java.io.IOException" and message "broken pipe".
                      if (bt.doExceptionHashing()) {
                        // A name with no colon leaves both parts empty, so the hash is taken over
                        // the string ":" alone.
                        if (exceptionName != null && exceptionName.length() > 0 && exceptionName.indexOf(":") > -1) {
                          className = exceptionName.substring(0, exceptionName.indexOf(":"));
                          eMsgVal = exceptionName.substring(exceptionName.indexOf(":") + 1);
                        }
                        // The stack text is capped near 25000 characters and the message near 2000
                        // before hashing, so the hashes cover the truncated text.
                        exceptionDetail = truncateStringAboveMaxCharLimit(exceptionDetail, 25000);
                        eMsgVal = truncateStringAboveMaxCharLimit(eMsgVal, 2000);
                        String hash = HashUtilities.getHashOutput(className + ":" + eMsgVal);
                        String stackHash = HashUtilities.getHashOutput(exceptionDetail);
                        // The entry row links the service hash to the message hash and the stack
                        // hash; the full text is sent separately only when the caches see a hash
                        // for the first time.
                        StringBuilder currentExceptionRec = new StringBuilder();
                        currentExceptionRec.append(hashCode).append(fieldSep);
                        currentExceptionRec.append(entryPoint).append(fieldSep);
                        currentExceptionRec.append(serviceName).append(fieldSep);
                        currentExceptionRec.append(elapsedTime).append(fieldSep);
                        currentExceptionRec.append(hash).append(fieldSep);
                        currentExceptionRec.append(stackHash);
                        entrycallLines.add(currentExceptionRec.toString());
                        // New class and message pairs go to errorurlLines as "hash, class,
                        // message"; new stack traces go to errorcallLines as "hash, stack text".
                        checkAndUpdateHashInLocalCache(hash, exceptionWeakHashMap, msmtTime, errorurlLines, className,
                            eMsgVal);
                        checkAndUpdateHashInLocalCache(stackHash, stacktraceWeakHashMap, msmtTime, errorcallLines,
                            exceptionDetail, null);

                        entryPoint = "HASHING";
                        dataset1.append("HASHING");
                      } else {
                        entryPoint = "EXCEPTION";
                        dataset1.append(serviceName).append("[V]");
                        dataset1.append(exceptionName).append("[V]");
                        dataset1.append(elapsedTime).append("[V]");
                        dataset1.append(exceptionDetail);
                      }
                    } else if (entryPoint.equals("REDIS")) {
                      // Redis records carry host and port in fields 3 and 4, and the server type
                      // is always "Redis_server".
                      serverHost = (String) detailsArrayList.get(3);
                      serverPort = (String) detailsArrayList.get(4);
                      entryPoint = entryPoint + "[H]" + serverHost;
                      entryPoint = entryPoint + "[P]" + serverPort;
                      entryPoint = entryPoint + "[T]" + "Redis_server";
                      dataset1.append(serviceName).append("[V]");
                      dataset1.append(elapsedTime).append("[V]");
                      int dataLen = detailsArrayList.size();
                      int tempLen = dataLen;
                      // Fields from index 5 on are key and value pairs. With 9 fields, the pairs
                      // at 5 and 7 give "k1[C]v1[C]k2[C]v2", because tempLen goes from 9 to 7 to 5
                      // and the final value gets no trailing marker.
                      if (dataLen > 7) {
                        String key = "";
                        String value = "";
                        for (int p = 5; p < dataLen; p += 2) {
                          key = (String) detailsArrayList.get(p);
                          value = (String) detailsArrayList.get(p + 1);
                          dataset1.append(key).append("[C]");
                          tempLen -= 2;
                          if (tempLen == 5)
                            dataset1.append(value);
                          else
                            dataset1.append(value).append("[C]");
                        }
                      } else {
                        // With seven or fewer fields, the record is expected to hold exactly one
                        // pair at indexes 5 and 6.
                        String key = (String) detailsArrayList.get(5);
                        String value = (String) detailsArrayList.get(6);
                        dataset1.append(key).append("[C]");
                        dataset1.append(value);
                      }
                    }
                    else if (entryPoint.equals("HTTP") || entryPoint.equals("HttpConn")
                        || entryPoint.equals("HTTPStream") || entryPoint.equals("WEBSERVICE")) {
                      String urlString = (String) detailsArrayList.get(3);
                      String exLine = (String) detailsArrayList.get(4);
                      String callHelper = (String) detailsArrayList.get(5);
                      String fqdnName = "-";
                      String addParam = "-";
                      int port;

                      // fqdnName and addParam are optional; they stay "-" unless the record has
                      // more than six fields.
                      if (detailsArrayList.size() > 6) {
                        fqdnName = (String) detailsArrayList.get(6);
                        addParam = (String) detailsArrayList.get(7);
                      }
                      try {
                        URL urls = null;
                        String fileVal = "-";
                        String queryVal = "-";
                        String hostVal = "-";
                        String protoVal = "-";
                        port = -1;
                        // A URL of "-" skips parsing, so host, protocol, path and query stay "-"
                        // and port stays -1.
                        if (!urlString.equals("-")) {
                          try {
                            urls = new URL(urlString);
                            hostVal = urls.getHost();
                            protoVal = urls.getProtocol();
                            port = urls.getPort();
                            if (port < 0) {
                              if (protoVal.equalsIgnoreCase("http")) {
                                port = 80;
                              } else {
                                port = 443;
                              }
                            }
                            fileVal = urls.getPath();
                            if (fileVal == null) {
                              fileVal = "-";
                            }
                            queryVal = urls.getQuery();
                            if (queryVal == null) {
                              queryVal = "-";
                            }
                          } catch (Exception e) {
                            hostVal = urlString;
                            protoVal = "http(s)";
                            port = 80;
                          }

                        }

                        // When remote calls are sent as separate rows, a 14-field line keyed by
                        // the service hash goes to callPerMinutelines and only "HASHING" stays in
                        // the grouped data.
                        if (bt.doRemoteCallExternalized()) {
                          StringBuilder urlData = new StringBuilder();
                          urlData.append(hashCode).append(fieldSep);
                          urlData.append(entryPoint).append(fieldSep);
                          urlData.append(hostVal).append(fieldSep);
                          urlData.append(port).append(fieldSep);
                          urlData.append(protoVal).append("://").append(fieldSep);
                          urlData.append(exLine).append(fieldSep);
                          urlData.append(serviceName).append(fieldSep);
                          urlData.append(fileVal).append(fieldSep);
                          urlData.append(elapsedTime).append(fieldSep);
                          urlData.append(queryVal).append(fieldSep);
                          urlData.append(callHelper).append(fieldSep);
                          urlData.append(fqdnName).append(fieldSep);
                          urlData.append(addParam).append(fieldSep);
                          urlData.append("-");
                          if (urlData.length() > 0)
                            callPerMinutelines.add(urlData.toString());
                          entryPoint = "HASHING";
                          dataset1.append("HASHING");
                        } else {
                          // Otherwise host, port, protocol and exLine go into the group key and
                          // the remaining values into a seven-value dataset item.
                          entryPoint += "[H]" + hostVal;
                          entryPoint += "[P]" + port;
                          entryPoint += "[T]" + protoVal + "://";
                          entryPoint += "[I]" + exLine;
                          dataset1.append(serviceName).append("[V]");
                          dataset1.append(fileVal).append("[V]");
                          dataset1.append(elapsedTime).append("[V]");
                          dataset1.append(queryVal).append("[V]");
                          dataset1.append(callHelper).append("[V]");
                          dataset1.append(fqdnName).append("[V]");
                          dataset1.append(addParam);
                        }
                      } catch (Exception ex) {
                        // The fallback writes eight "-" values, the same count that the
                        // non-externalized branch writes.
                        AgentLogger.ddLogger.error("{} Exception Occured while parsing the Http URL {}", loggerDispStr,
                            ex);
                        entryPoint += "[H]" + "-";
                        entryPoint += "[P]" + "-";
                        entryPoint += "[T]" + "-";
                        entryPoint += "[I]" + "-";
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-");
                      }

                    } else if (entryPoint.equals("JMS")) {
                      String jmsHost = (String) detailsArrayList.get(3);
                      String jmsPort = (String) detailsArrayList.get(4);
                      String jmsDestination = (String) detailsArrayList.get(5);
                      String jmsTransactionState = (String) detailsArrayList.get(6);
                      // JMS keys use only [T] for host and [I] for port, unlike the [H] and [P]
                      // markers used by the SQL, Redis and HTTP keys.
                      entryPoint = entryPoint + "[T]" + jmsHost;
                      entryPoint = entryPoint + "[I]" + jmsPort;
                      dataset1.append(serviceName).append("[V]");
                      dataset1.append(elapsedTime).append("[V]");
                      dataset1.append(jmsDestination).append("[V]");
                      dataset1.append(jmsTransactionState);

                    } else if (entryPoint.equals("JMS_ENTRY")) {
                      String jmsHost = (String) detailsArrayList.get(3);
                      String jmsPort = (String) detailsArrayList.get(4);
                      String jmsDestination = (String) detailsArrayList.get(5);
                      entryPoint = entryPoint + "[T]" + jmsHost;
                      entryPoint = entryPoint + "[I]" + jmsPort;
                      dataset1.append(serviceName).append("[V]");
                      dataset1.append(elapsedTime).append("[V]");
                      dataset1.append(jmsDestination);

                    } else if (entryPoint.equals("SAP JCO")) {

                      // SAP JCo records need fifteen fields; fields 9 to 14 are joined with "~@~"
                      // into one additional-info value.
                      String jcoHost = (String) detailsArrayList.get(3);
                      String jcosysNo = (String) detailsArrayList.get(4);
                      String jco_ashost = (String) detailsArrayList.get(5);
                      String jco_client = (String) detailsArrayList.get(6);
                      String jco_sysnr = (String) detailsArrayList.get(7);
                      String servicetype = (String) detailsArrayList.get(8);
                      String methodName = (String) detailsArrayList.get(9);
                      String callType = (String) detailsArrayList.get(10);
                      String toABAP = (String) detailsArrayList.get(11);
                      String request = (String) detailsArrayList.get(12);
                      String response = (String) detailsArrayList.get(13);
                      String parameter = (String) detailsArrayList.get(14);

                      StringBuilder addInfo = new StringBuilder();

                      addInfo.append(methodName).append("~@~");
                      addInfo.append(callType).append("~@~");
                      addInfo.append(toABAP).append("~@~");
                      addInfo.append(request).append("~@~");
                      addInfo.append(response).append("~@~");
                      addInfo.append(parameter);

                      entryPoint = "SAP JCO" + "[H]" + jcoHost;
                      // The [P] part combines the system number and the application server host,
                      // separated by "#".
                      entryPoint = entryPoint + "[P]" + jcosysNo + "#" + jco_ashost;
                      entryPoint = entryPoint + "[T]" + jco_client;
                      entryPoint = entryPoint + "[I]" + jco_sysnr;
                      dataset1.append(serviceName).append("[V]");
                      dataset1.append(servicetype).append("[V]");
                      dataset1.append(elapsedTime).append("[V]");
                      dataset1.append(addInfo);

                    } else if (entryPoint.indexOf("Custom_") > -1) {
                      // Any call type containing "Custom_" takes this branch and keeps its type
                      // string as the group key unchanged.
                      String vectorData = (String) detailsArrayList.get(3);
                      dataset1.append(serviceName).append("[V]");
                      dataset1.append(elapsedTime).append("[V]");
                      dataset1.append(vectorData);

                    } else if (entryPoint.equals("RMI")) {
                      // Field 3 holds the call data and field 4 the method name; on failure the
                      // item becomes four "-" values.
                      String vectorData = (String) detailsArrayList.get(3);
                      String vectorMethodName = (String) detailsArrayList.get(4);

                      try {
                        dataset1.append(serviceName).append("[V]");
                        dataset1.append(elapsedTime).append("[V]");
                        dataset1.append(vectorData).append("[V]");
                        dataset1.append(vectorMethodName);

                      } catch (Exception ex) {
                        AgentLogger.ddLogger.error("{} Exception Occured while parsing the RMI Data {}", loggerDispStr, ex);
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-");
                      }
                    }
                    else if (entryPoint.equals("EHCACHE")) {
                      // EHCACHE items put the cache data before the elapsed time, an order
                      // different from the other types.
                      String vectorData = (String) detailsArrayList.get(3);
                      try {
                        dataset1.append(serviceName).append("[V]");
                        dataset1.append(vectorData).append("[V]");
                        dataset1.append(elapsedTime);
                      } catch (Exception ex) {
                        AgentLogger.ddLogger.error("{} Exception Occured while parsing the EHCACHE Data {}",
                            loggerDispStr, ex);
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-");
                      }
                    } else if (entryPoint.equals("EJB")) {
                      String vectorData = (String) detailsArrayList.get(3);
                      String vectorMethodName = (String) detailsArrayList.get(4);
                      try {
                        dataset1.append(serviceName).append("[V]");
                        dataset1.append(elapsedTime).append("[V]");
                        dataset1.append(vectorData).append("[V]");
                        dataset1.append(vectorMethodName);
                      } catch (Exception ex) {
                        AgentLogger.ddLogger.error("{} Exception Occured while parsing the EJB Data {}", loggerDispStr, ex);
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-");
                      }
                    }

                    else if (entryPoint.equals("EMAIL") || entryPoint.equals("LDAP")
                        || entryPoint.equals("RUNTIME")) {
                      // EMAIL and LDAP take a fourth value from field 4, with "-" if reading it
                      // fails; RUNTIME always uses "-".
                      String vectorData = (String) detailsArrayList.get(3);
                      try {

                        dataset1.append(serviceName).append("[V]");
                        dataset1.append(elapsedTime).append("[V]");
                        dataset1.append(vectorData).append("[V]");

                        if (entryPoint.equals("RUNTIME")) {
                          dataset1.append("-");
                        } else {
                          try {
                            vectortype = (String) detailsArrayList.get(4);
                            dataset1.append(vectortype);
                          } catch (Exception ex) {
                            AgentLogger.ddLogger.error("{} Exception Occured while parsing the EMAIL/LDAP Data {}", loggerDispStr, ex);
                            dataset1.append("-");
                          }
                        }
                      } catch (Exception ex) {
                        AgentLogger.ddLogger.error("{} Exception Occured while parsing the EMAIL/LDAP/RUNTIME Data {}",
                            loggerDispStr, ex);
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-").append("[V]");
                        dataset1.append("-");
                      }
                    } else {
                      // Unknown call types are grouped under an empty key with no data.
                      entryPoint = "";
                    }

                    // The first record for a key creates its list. Later records are added to that
                    // list unless the key is exactly "SQL" or "MONGODB".
                    dataSetCollection = (ArrayList) externalCallHash.get(entryPoint);
                    if (dataSetCollection != null) {
                      if (!entryPoint.equals("SQL") && !entryPoint.equals("MONGODB")) {
                        dataSetCollection.add(dataset1);
                        externalCallHash.put(entryPoint, dataSetCollection);
                      }
                    } else {
                      dataSetCollection = new ArrayList();
                      dataSetCollection.add(dataset1);
                      externalCallHash.put(entryPoint, dataSetCollection);
                    }
                  }
                }
              }

              String serviceKey;
              if (externalCallHash.size() > 0) {
                for (Enumeration<String> ex = externalCallHash.keys(); ex.hasMoreElements();) {
                  serviceKey = ex.nextElement();
                  // HASHING records already went to their own row lists, so they are left out of
                  // the grouped data in the summary line.
                  if (serviceKey.equals("HASHING")) {
                    continue;
                  }
                  ArrayList<StringBuilder> groupDetails = (ArrayList<StringBuilder>) externalCallHash.get(serviceKey);
                  // For example, two items under key K give "K[~v*]item1|~|item2~#*".
                  groupData.append(serviceKey).append(groupDelimiter);

                  for (int l = 0, size_l = groupDetails.size(); l < size_l; l++) {
                    groupData.append(groupDetails.get(l).toString());
                    if (l < size_l - 1)
                      groupData.append(itemDelimiter);
                  }
                  groupData.append(groupRecordStartEnd);
                }
                // The last group's end marker is removed; if only HASHING entries existed, the
                // string is empty and becomes "-".
                cachedDate = groupData.toString().trim();
                if (cachedDate.endsWith(groupRecordStartEnd))
                  cachedDate = groupData.substring(0, groupData.lastIndexOf(groupRecordStartEnd));
                else if (cachedDate.length() == 0)
                  cachedDate = "-";

                // The summary adds the grouped data, call count, summed elapsed time and the
                // service hash after the four identity fields.
                summaryRecord.append(cachedDate).append(fieldSep);
                summaryRecord.append(CountSum).append(fieldSep);
                summaryRecord.append(elapsedTimeSum).append(fieldSep);
                summaryRecord.append(hashCode);

                if (summaryRecord.length() > 0)
                  summaryLines.add(summaryRecord.toString());
              }
            }
          }
        }
      }

      // Checked once per call, after all entries are processed. A full cache is replaced with an
      // empty one, so hashes seen afterwards send their full text again.
      int qsize = queryWeakHashMap.size();
      if (qsize >= MAX_SIZE) {
        AgentLogger.ddLogger.debug("{} WeakHashMap for SQL Query Size is : {} , clearing all the details." ,loggerDispStr, qsize);
        queryWeakHashMap.clear();
        queryWeakHashMap = new WeakHashMap<>(MAX_SIZE);
      }

      int esize = exceptionWeakHashMap.size();
      if (esize >= MAX_SIZE) {
        AgentLogger.ddLogger.debug("{} WeakHashMap for Exception Details Size is : {} , clearing all the details.",
            loggerDispStr, esize);
        exceptionWeakHashMap.clear();
        exceptionWeakHashMap = new WeakHashMap<>(MAX_SIZE);
      }

      int ssize = stacktraceWeakHashMap.size();
      if (ssize >= MAX_SIZE) {
        AgentLogger.ddLogger.debug("{} WeakHashMap Size is : {} , clearing all the details." ,loggerDispStr, ssize);
        stacktraceWeakHashMap.clear();
        stacktraceWeakHashMap = new WeakHashMap<>(MAX_SIZE);
      }

      // Lines are removed from the end of the list, so they are added in reverse order of
      // collection and the list is left empty.
      if (slowSqlHashLines.size() > 0) {
        for (int i = slowSqlHashLines.size() - 1; i >= 0; i--) {
          addLine((String) slowSqlHashLines.remove(i), false);
        }
        // Query-text lines are uploaded under Slow_sql_avg_time before the count rows that
        // reference their hashes are uploaded under Slow_sql_count.
        try {
          uploadStatus = uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time", reportingName, portNo, siteName, info,
              msmtHost, msmtTime, state);
          AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception e) {
          AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
        }
      }
      if (slowSqlCountLines.size() > 0) {
        for (int i = slowSqlCountLines.size() - 1; i >= 0; i--) {
          addLine((String) slowSqlCountLines.remove(i));
        }
        try {
          uploadStatus = uploadResults("Slow_sql_count", "Slow_sql_count", reportingName, portNo, siteName, info,
              msmtHost, msmtTime, state);
          AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception e) {
          AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
        }
      }

      // New exception class and message lines go under Error_urls_avg_time; stack-trace text goes
      // under Error_call_per_minutes on the next step.
      if (errorurlLines.size() > 0) {
        for (int i = errorurlLines.size() - 1; i >= 0; i--) {
          addLine((String) errorurlLines.remove(i));
        }
        try {
          uploadStatus = uploadResults("Error_urls_avg_time", "Error_urls_avg_time", reportingName, portNo, siteName,
              info, msmtHost, msmtTime, state);
          AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception e) {
          AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
        }
      }

      if (errorcallLines.size() > 0) {
        for (int i = errorcallLines.size() - 1; i >= 0; i--) {
          addLine((String) errorcallLines.remove(i), false);
        }
        try {
          uploadStatus = uploadResults("Error_call_per_minutes", "Error_call_per_minutes", reportingName, portNo,
              siteName, info, msmtHost, msmtTime, state);
          AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception e) {
          AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
        }
      }

      // Exception entry rows, which link service, message and stack hashes, are uploaded under
      // Entry_err_calls_per_min.
      if (entrycallLines.size() > 0) {
        for (int i = entrycallLines.size() - 1; i >= 0; i--) {
          addLine((String) entrycallLines.remove(i));
        }
        try {
          uploadStatus = uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", reportingName, portNo,
              siteName, info, msmtHost, msmtTime, state);
          AgentLogger.ddLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception e) {
          AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
        }
      }
      // Summary lines are added in collection order and are not removed from their list.
      for (int i = 0; i < summaryLines.size(); i++) {
        addLine((String) summaryLines.get(i), false);
      }

      // This upload under the caller's category runs even when no summary line was built.
      try {
        uploadStatus = uploadResults(dataCategory, measureName, reportingName, portNo, siteName, info, msmtHost,
            msmtTime, state);
        AgentLogger.ddLogger.debug("{} uploadStatus  :{}", loggerDispStr, uploadStatus);
      } catch (Exception e) {
        AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
      }

      // Remote-call rows are uploaded last, under Call_per_minutes, and only if any were built.
      if (callPerMinutelines.size() > 0) {
        for (int i = 0; i < callPerMinutelines.size(); i++) {
          addLine((String) callPerMinutelines.get(i));
        }
        try {
          uploadStatus = uploadResults("Call_per_minutes", "Call_per_minutes", reportingName, portNo, siteName, info,
              msmtHost, msmtTime, state);
          AgentLogger.ddLogger.debug("{} uploadStatus  :{}", loggerDispStr, uploadStatus);
        } catch (Exception e) {
          AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
        }
      }
    } else {
      AgentLogger.ddLogger.debug("{} ExternalCallListSource is null or empty, returning... ", loggerDispStr);
    }

  }

  /**
   * Same flow as Healthy_percentage_dd, with records from getStalledURLDetails; the session-user
   * upload runs before the null check.
   */
  public void Stalled_percentage_dd(String dataCategory, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
    loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";

    AgentLogger.ddLogger.trace(
        "{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
        loggerDispStr, dataCategory, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state);
    ArrayList StalledURLLists = ((BusinessTransTest) egTest).getStalledURLDetails(info.replaceFirst("\\+", ""));

    All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost,
        msmtTime, state, egTest);

    if (StalledURLLists != null && StalledURLLists.size() != 0) {
      ArrayList singleRecordList = null;
      StringBuilder recordBuffer = null;
      for (int x = 0; x < StalledURLLists.size(); x++) {
        singleRecordList = (ArrayList) StalledURLLists.get(x);
        // Stalled records must also hold at least 32 fields to be emitted.
        if (singleRecordList != null && singleRecordList.size() >= 32) {
          recordBuffer = new StringBuilder();
          for (int y = 0, s = singleRecordList.size(); y < (s - 1); y++) {
            recordBuffer.append(singleRecordList.get(y).toString()).append(fieldSep);
          }
          recordBuffer.append((String) singleRecordList.get(singleRecordList.size() - 1));
          if (recordBuffer.length() > 0)
            addLine(recordBuffer.toString(), false);
        }
      }
      try {
        uploadStatus = uploadResults(dataCategory, measureName, reportingName, portNo, siteName, info, msmtHost,
            msmtTime, state);
        AgentLogger.ddLogger.debug("{} uploadStatus" + " returns : {}" ,loggerDispStr, uploadStatus);
      } catch (Exception e) {
        AgentLogger.ddLogger.error("{} Error in method : {} {}", loggerDispStr, dataCategory, e);
      }
    } else {
      AgentLogger.ddLogger.debug("{} StalledURLLists is null or empty, returning... ", loggerDispStr);
    }
  }

  /**
   * Renders stack frames one per line, each starting with a tab and ending with a newline; an
   * empty array gives an empty string.
   */
  String STEs2Str(StackTraceElement[] steArr) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < steArr.length; i++) {
      sb.append('\t').append(steArr[i].toString()).append('\n');
    }
    return sb.toString();
  }

  /**
   * Writes to standard output, prefixed with this object's toString, the current time in "dd/MM/yy
   * hh:mm:ss a" format and the log prefix.
   */
  public void printOut(String inputStr) {
    System.out.println(this.toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + inputStr);
  }

  /**
   * Same layout as printOut, but written to standard error.
   */
  public void printErr(String inputStr) {
    System.err.println(this.toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + inputStr);
  }

  /**
   * Returns the string unchanged when it is shorter than the limit. Otherwise it keeps the first
   * length-4 characters and adds "...", so a 30000-character text with limit 25000 comes back as
   * 24999 characters. A string exactly at the limit is cut as well, so 2000 characters with limit
   * 2000 become 1999.
   */
  public  String truncateStringAboveMaxCharLimit(String str, int length) {
    if (str != null && str.length() < length) {
      return str;
    }
    StringBuilder detail1 = new StringBuilder(length);
    int len = length - 4;
    detail1.append(str, 0, len).append("...");
    str = detail1.toString();
    return str;
  }

  // Adds the full record the first time a hash is seen, and a "-" marker when it recurs at another measurement time.
  public void checkAndUpdateHashInLocalCache(String hash, Map hashMap, String msmtTime, ArrayList recordList,
      String record1, String record2) {
    // The map stores the msmtTime of a hash's first sighting. A repeat at the same time adds
    // nothing, and a repeat at any other time adds a "-" line.
    String temp = null;
    StringBuilder dummyRecord = new StringBuilder();
    temp = (String) hashMap.get(hash);
    if (temp != null) {
      boolean isChanged = !temp.equals(msmtTime);
      if (isChanged) {
        dummyRecord.append(hash).append(fieldSep).append("-");
        recordList.add(dummyRecord.toString());
      }
    } else {
      hashMap.put(hash, msmtTime);
      dummyRecord.append(hash).append(fieldSep).append(record1);
      // With record2 null, as for stack traces, the line is "hash, record1"; otherwise it is
      // "hash, record1, record2".
      if(record2!= null) {
        dummyRecord.append(fieldSep).append(record2);
      }
      recordList.add(dummyRecord.toString());
    }
  }

  /**
   * Splits on a literal delimiter, not a regex, and trims each field. For example "SQL#=#svc#=#12"
   * gives [SQL, svc, 12].
   */
  private static ArrayList btmTokenizer(String str, String delim) {

    // Null or empty input gives an empty list, which the callers check before reading fields.
    if (str == null || str.length() == 0) {
      return new ArrayList();
    }
    ArrayList arrlist = new ArrayList();

    String field = null;
    int lastField = 0;
    int dataDelm = str.indexOf(delim);
    while (dataDelm >= 0) {
      field = str.substring(lastField, dataDelm);
      arrlist.add(field.trim());
      lastField = dataDelm + delim.length();
      dataDelm = str.indexOf(delim, lastField);
    }

    // The text after the last delimiter is always added, so a trailing delimiter yields a final
    // empty field and input without the delimiter gives a one-element list.
    field = str.substring(lastField);
    arrlist.add(field.trim());

    return arrlist;
  }

}
