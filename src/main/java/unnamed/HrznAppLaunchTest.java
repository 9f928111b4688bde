/*
 * Turns session-launch log lines into per-launch-id measures. computeMeasures calls
 * collectMeasures, then hands readLogFile the line list that measureLogLinesHash holds under
 * reportingName. readLogFile scans that list once. startSession lines fill a local server table
 * keyed by DN. Success lines, read together with the line right after them, and failure lines,
 * read together with a look-ahead of up to six lines, add records to appLaunchHash_DD keyed by
 * launch id. It then reports counts and launch times for each id and a Total row through
 * addNewMeasure. The two hash fields keep their contents across calls until freeTest replaces
 * them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Depends on members it uses but does not declare here: entity, reportingName, isDebugOn,
 * measureCount, isNewDynamicInfoTest, measureLogLinesHash, appLaunchSesnHash_DD, collectMeasures,
 * setMeasureCount, myTokenizer, myStrTokonizer, addNewMeasure and logToErrorFile. Of these fields,
 * readLogFile writes appLaunchSesnHash_DD; the others are read or called.
 */
public class HrznAppLaunchTest extends HrznTestLogBase {
    /**
     * Maps each launch id to a Hashtable with up to two keys, "SuccessApp" and "FailedApp". Each
     * key holds a list of per-launch records: 7-element lists for successes, 3-element lists for
     * failures. readLogFile adds to it and then reads it back to build measures. It never clears
     * it, so records from earlier calls stay counted until freeTest runs.
     */
    public Hashtable appLaunchHash_DD = new Hashtable();
    /**
     * Holds, per launch id, the success record with the longest launch time found during
     * aggregation. It is written only in the aggregation loop, and only freeTest replaces it as a
     * whole.
     */
    public Hashtable maxTimeLaunchAppHash_DD = new Hashtable();
    /**
     * The arguments go to the base-class constructor first, as Java requires. After that,
     * setMeasureCount applies the inherited measureCount value, and isNewDynamicInfoTest is
     * switched on.
     */
    public HrznAppLaunchTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Replaces both result tables with empty ones so that the next readLogFile starts counting
     * from zero. Without this, success and failure counts keep growing across runs, because
     * readLogFile only adds to appLaunchHash_DD.
     */
    public void freeTest() {
        appLaunchHash_DD = new Hashtable();
        maxTimeLaunchAppHash_DD = new Hashtable();
    }


    /**
     * When measureLogLinesHash is null, empty or lacks reportingName, readLogFile is not called,
     * and no measure is added by this method, not even Total.
     */
    public void computeMeasures(Hashtable runTimeHash) {
        try {
            collectMeasures();
            if (isDebugOn) System.out.println("[" + entity + "] measureLogLinesHash --->" + measureLogLinesHash);
            if (measureLogLinesHash != null && measureLogLinesHash.size() != 0 && measureLogLinesHash.containsKey(reportingName)) {
                ArrayList logFileLines_List = (ArrayList) measureLogLinesHash.get(reportingName);
                if (isDebugOn) System.out.println("[" + entity + "] logFileLines_List --->" + logFileLines_List);
                readLogFile(logFileLines_List);
            }
        } catch (Exception e) {
            // An exception from collectMeasures ends up here, as does a value under reportingName
            // that is not an ArrayList. The trace is written to the error file with entity as its
            // source, and nothing is rethrown.
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity,trace);
        }
    }

    /**
     * Parses the lines in one forward pass and then aggregates. A startSession line records server
     * details for later success lines. A success line reads its details from the very next line,
     * and a failure line searches the next six. The server table is filled only as lines are met,
     * so a startSession line helps only success lines that come after it in the list.
     */
    void readLogFile(ArrayList logFileLines_List) {
        try {
            // A null or empty list skips both parsing and aggregation, and only a zero Total is
            // reported, from the final else branch.
            if (logFileLines_List != null && logFileLines_List.size() > 0) {
                int logFileLines_List_Size = logFileLines_List.size();
                // Local to this call and keyed by server DN, with values of the form
                // host~!~port~!~name. Server details therefore never carry over from one call to
                // the next.
                Hashtable subscriberConnTimeHash = new Hashtable();
                for (int indx = 0; indx < logFileLines_List_Size; indx++) {
                    String currRecordLine = (String) logFileLines_List.get(indx);
                    // Null and empty entries are skipped before trimming. A line made only of
                    // spaces passes this check and then matches none of the branches.
                    if (currRecordLine == null || currRecordLine.length() == 0) continue;
                    currRecordLine = currRecordLine.trim();
                    // The test is "<= 0", so a line is treated as a startSession line only when
                    // the marker appears after at least one character. A line without the marker,
                    // or one that begins with it, goes to the success and failure checks instead.
                    if (currRecordLine.indexOf("startSession completed:") <= 0) {
                        // A success line needs all three markers on the same line. Lines that
                        // match neither this test nor the failure test below are ignored.
                        if (currRecordLine.indexOf("[SessionLaunchContext]") >= 0 && currRecordLine.indexOf("Application=") >= 0 && currRecordLine.indexOf("Session request was successful") >= 0) {
                            if (isDebugOn)System.out.println("[" + entity + "] Application successfull line==>" + currRecordLine);
                            int lng = currRecordLine.length();
                            // The offset 23 skips the 22-character [SessionLaunchContext] tag plus
                            // the one character after it. What remains is the text from which the
                            // session id is cut.
                            currRecordLine = currRecordLine.substring(currRecordLine.indexOf("[SessionLaunchContext]") + 23, lng);
                            if (currRecordLine != null && currRecordLine.length() != 0) {
                                currRecordLine = currRecordLine.trim();
                                int pos1 = currRecordLine.indexOf("(");
                                int pos2 = currRecordLine.indexOf(")");
                                // Needs a "SESSION:" marker somewhere in the remaining text, plus
                                // a "(" and a ")". The id is cut from the first pair of
                                // parentheses, which need not be the pair that holds the marker.
                                if (currRecordLine.indexOf("SESSION:") >= 0 && pos1 >= 0 && pos2 >= 0) {
                                    String sdStr = currRecordLine.substring(pos1, pos2 + 1);
                                    sdStr = sdStr.trim();
                                    if (sdStr != null && sdStr.length() != 0) {
                                        // Takes the text between the first colon and the closing
                                        // parenthesis, then drops a trailing "]". For example,
                                        // "(SESSION:ab12])" yields "ab12]" and then "ab12". If the
                                        // parentheses hold no colon, indexOf gives -1 and the cut
                                        // starts at 0, so the "(" stays in the name: "(abc)" gives
                                        // "(abc".
                                        String sessionNmStr = sdStr.substring(sdStr.indexOf(":") + 1, sdStr.indexOf(")"));
                                        if (sessionNmStr != null) {
                                            sessionNmStr = sessionNmStr.trim();
                                            if (sessionNmStr.endsWith("]")) {
                                                sessionNmStr = sessionNmStr.substring(0, sessionNmStr.length() - 1);
                                            }
                                        }
                                        // the application details are logged on the line following the success line
                                        String nextRecordLine = indx + 1 < logFileLines_List_Size ? (String) logFileLines_List.get(indx + 1) : null;
                                        // The following line is used only if it contains the
                                        // session id, checked before trimming. It is not consumed,
                                        // so the outer loop still visits it as a record of its
                                        // own. A success line that is last in the list records
                                        // nothing.
                                        if (nextRecordLine != null && nextRecordLine.length() != 0 && nextRecordLine.indexOf(sessionNmStr) >= 0) {
                                            nextRecordLine = nextRecordLine.trim();
                                            pos1 = sessionNmStr.length() + 1;
                                            pos2 = nextRecordLine.length();
                                            if (pos1 >= 0 && pos2 >= 0 && pos1 <= pos2) {
                                                // Keeps the text after the session id and the one
                                                // character that follows it. With id "ab12" and line
                                                // "x ab12 rest", pos1 is 5 and the id starts at
                                                // index 2, so the cut starts at 7 and gives "rest".
                                                nextRecordLine = nextRecordLine.substring(nextRecordLine.indexOf(sessionNmStr) + pos1, pos2);
                                                if (nextRecordLine != null && nextRecordLine.length() != 0) {
                                                    nextRecordLine = nextRecordLine.trim();
                                                    ArrayList startAppArry = myTokenizer(nextRecordLine, "Start application map:");
                                                    // At least two pieces are needed around the "Start
                                                    // application map:" delimiter. Piece 0 must carry
                                                    // the bracketed name/id pair and the parenthesised
                                                    // duration; piece 1 must carry the braced server map
                                                    // read further down.
                                                    if (startAppArry != null && startAppArry.size() >= 2) {
                                                        String startAppStr = (String) startAppArry.get(0);
                                                        startAppStr = startAppStr.trim();
                                                        if (startAppStr != null && startAppStr.length() != 0) {
                                                            pos1 = startAppStr.indexOf("[");
                                                            pos2 = startAppStr.indexOf("]");
                                                            if (pos1 >= 0 && pos2 >= 0) {
                                                                // The first [...] group holds a comma-separated
                                                                // list. Its piece 0 becomes the application name and
                                                                // its piece 1 the launch id; any further pieces are
                                                                // ignored.
                                                                String appStr = startAppStr.substring(pos1 + 1, pos2);
                                                                if (appStr != null && appStr.length() != 0) {
                                                                    ArrayList appArry = myTokenizer(appStr, ",");
                                                                    if (appArry != null && appArry.size() >= 2) {
                                                                        String appNm = (String) appArry.get(0);
                                                                        appNm = appNm.trim();
                                                                        String launchAppId = (String) appArry.get(1);
                                                                        // The id goes through myStrTokonizer, the same
                                                                        // helper applied to the key=value server tokens
                                                                        // below. It must come out non-empty for the launch
                                                                        // to be recorded.
                                                                        launchAppId = myStrTokonizer(launchAppId.trim());
                                                                        if (appNm != null && appNm.length() != 0 && launchAppId != null && launchAppId.length() != 0) {
                                                                            launchAppId = launchAppId.trim();
                                                                            // Only the name is lower-cased. The launch id, which
                                                                            // is the key in appLaunchHash_DD, keeps its case, so
                                                                            // ids that differ only in case are counted
                                                                            // separately.
                                                                            appNm = appNm.toLowerCase();
                                                                            double completeStartedTime = 0;
                                                                            // launch duration is given in parentheses, e.g. "(1234ms)"
                                                                            pos1 = startAppStr.indexOf("(");
                                                                            pos2 = startAppStr.indexOf(")");
                                                                            if (pos1 >= 0 && pos2 >= 0) {
                                                                                // Takes the first parenthesised text in piece 0 and
                                                                                // splits off its last two characters as the unit.
                                                                                // For "(1234ms)" the inner text is "1234ms", the
                                                                                // number part is "1234" and the unit is "ms", giving
                                                                                // 1234 / 1000 = 1.234 seconds. Any other unit leaves
                                                                                // the time at 0, and the launch is still recorded.
                                                                                String completeStartTimeStr = startAppStr.substring(pos1 + 1, pos2).trim();
                                                                                lng = completeStartTimeStr.length();
                                                                                String measureStr = completeStartTimeStr.substring(0, lng - 2);
                                                                                completeStartTimeStr = completeStartTimeStr.substring(lng - 2, lng);
                                                                                if (completeStartTimeStr.equalsIgnoreCase("ms")) {
                                                                                    try {
                                                                                        completeStartedTime = EgLangInfo.getDoubleValue(measureStr) / 1000;
                                                                                    } catch (java.lang.NumberFormatException nfe) {
                                                                                        // If EgLangInfo.getDoubleValue throws
                                                                                        // NumberFormatException, the trace is printed and
                                                                                        // logged. The time stays 0, and this record is still
                                                                                        // built and stored.
                                                                                        nfe.printStackTrace();
                                                                                        String trace = EgInstallInfo.getStackTraceAsString(nfe);
                                                                                        logToErrorFile("ERROR",entity,trace);
                                                                                    }
                                                                                }
                                                                            }
                                                                            // Server fields default to empty strings. Those are
                                                                            // what get stored when the map lacks a key and no
                                                                            // startSession fallback fills it.
                                                                            String serverAdd = "";
                                                                            String serverProtocol = "";
                                                                            String serverPort = "";
                                                                            String serverDn ="";
                                                                            String updateStartStr = ((String) startAppArry.get(1)).trim();
                                                                            if (updateStartStr != null && updateStartStr.length() != 0) {
                                                                                pos1 = updateStartStr.indexOf("{");
                                                                                pos2 = updateStartStr.indexOf("}");
                                                                                // The record is built and stored only inside this
                                                                                // block. A success line whose piece 1 has no {...}
                                                                                // map therefore adds nothing to any table, even with
                                                                                // a valid id and duration.
                                                                                if (pos1 >= 0 && pos2 >= 0) {
                                                                                    updateStartStr = updateStartStr.substring(pos1 + 1, pos2);
                                                                                    // The map is split on commas, so a DN that contains
                                                                                    // commas reaches this loop in pieces, and only the
                                                                                    // piece starting with serverDn=cn= is matched. A key
                                                                                    // that appears again later in the map overwrites the
                                                                                    // earlier value.
                                                                                    StringTokenizer updateStrStkonizer = new StringTokenizer(updateStartStr, ",");
                                                                                    while (updateStrStkonizer.hasMoreTokens()) {
                                                                                        String tempSt = updateStrStkonizer.nextToken().trim();
                                                                                        if (tempSt.startsWith("serverAddress=")) {
                                                                                            serverAdd = myStrTokonizer(tempSt);
                                                                                        } else if (tempSt.startsWith("serverProtocol=")) {
                                                                                            serverProtocol = myStrTokonizer(tempSt);
                                                                                        } else if (tempSt.startsWith("serverPort=")) {
                                                                                            serverPort = myStrTokonizer(tempSt);
                                                                                        }else if (tempSt.startsWith("serverDn=cn=")) {
                                                                                            // Uses the element at index 2 of myTokenizer's
                                                                                            // result for "=", so for a token like serverDn=cn=X
                                                                                            // that is the third element. A result with fewer
                                                                                            // than three elements throws
                                                                                            // IndexOutOfBoundsException, which the outer catch
                                                                                            // turns into the end of the whole parse.
                                                                                            serverDn = (String) myTokenizer(tempSt,"=").get(2);
                                                                                        }
                                                                                    }
                                                                                    // fall back to the server details from the matching startSession line
                                                                                    if((serverAdd==null || serverAdd.trim().length()==0) && subscriberConnTimeHash!=null && subscriberConnTimeHash.containsKey(serverDn)){
                                                                                          // Applies only when the map gave no address. The
                                                                                          // entry saved from an earlier startSession line for
                                                                                          // the same DN is split on ~!~ into host, port and
                                                                                          // name. The host fills the address and the port
                                                                                          // fills the port, while the name is stored in
                                                                                          // serverProtocol. Because serverDn defaults to "", a
                                                                                          // map with no DN can match a startSession line that
                                                                                          // also had none.
                                                                                          String str = (String)subscriberConnTimeHash.get(serverDn);
                                                                                          if(str!=null && str.trim().length()>0){
                                                                                                  ArrayList list = myTokenizer(str,"~!~");
                                                                                                  if(list!=null && list.size()>=3){
                                                                                                      serverAdd = (String)list.get(0);
                                                                                                      serverPort = (String)list.get(1);
                                                                                                      serverProtocol = (String)list.get(2);
                                                                                                  }
                                                                                          }
                                                                                    }
                                                                                    // The record layout is fixed by position: 0 session
                                                                                    // id, 1 lower-cased name, 2 launch time in seconds
                                                                                    // as a Double, 3 DN, 4 address, 5 port, 6 protocol.
                                                                                    // Aggregation reads index 2 and skips lists shorter
                                                                                    // than 7, so both order and count must stay as they
                                                                                    // are.
                                                                                    ArrayList appLaunchList = new ArrayList();
                                                                                    appLaunchList.add(sessionNmStr);
                                                                                    appLaunchList.add(appNm);
                                                                                    appLaunchList.add(new Double(completeStartedTime));
                                                                                    appLaunchList.add(serverDn);
                                                                                    appLaunchList.add(serverAdd);
                                                                                    appLaunchList.add(serverPort);
                                                                                    appLaunchList.add(serverProtocol);
                                                                                    
                                                                                    // Registers the session's address and port in the
                                                                                    // inherited appLaunchSesnHash_DD under
                                                                                    // reportingName:sessionId. This happens only when
                                                                                    // both values are non-empty and neither is the text
                                                                                    // "null" or "0". A later launch in the same session
                                                                                    // overwrites the pair.
                                                                                    if(serverAdd!=null && serverAdd.length()>0 && !serverAdd.equalsIgnoreCase("null") && !serverAdd.equalsIgnoreCase("0") && serverPort!=null && serverPort.length()>0 && !serverPort.equalsIgnoreCase("null") && !serverPort.equalsIgnoreCase("0")){
                                                                                        if(appLaunchSesnHash_DD == null)appLaunchSesnHash_DD = new Hashtable();
                                                                                        ArrayList sesnLaunchArry = new ArrayList();
                                                                                        sesnLaunchArry.add(serverAdd);
                                                                                        sesnLaunchArry.add(serverPort);
                                                                                        appLaunchSesnHash_DD.put(reportingName+":"+sessionNmStr, sesnLaunchArry);
                                                                                    }
                                                                                    if (appLaunchHash_DD == null) appLaunchHash_DD = new Hashtable();
                                                                                    // Merges the record into the entry for its launch
                                                                                    // id. Each branch builds a fresh inner Hashtable
                                                                                    // with the updated SuccessApp list plus any existing
                                                                                    // FailedApp list, then replaces the entry. Failures
                                                                                    // seen earlier for the same id are therefore kept.
                                                                                    if (appLaunchHash_DD != null && appLaunchHash_DD.size() > 0 && appLaunchHash_DD.containsKey(launchAppId)) {
                                                                                        Hashtable appStatusHash = (Hashtable) appLaunchHash_DD.get(launchAppId);
                                                                                        if (appStatusHash != null && appStatusHash.size() > 0 && appStatusHash.containsKey("SuccessApp")) {
                                                                                            ArrayList successList = (ArrayList) appStatusHash.get("SuccessApp");
                                                                                            if (successList == null) successList = new ArrayList();
                                                                                            // The existing list is extended in place before it
                                                                                            // is wrapped in the new table, so the replaced inner
                                                                                            // table still shares this same list object.
                                                                                            successList.add(appLaunchList);
                                                                                            Hashtable tempAppStatusHash = new Hashtable();
                                                                                            tempAppStatusHash.put("SuccessApp", successList);
                                                                                            if (appStatusHash.containsKey("FailedApp"))
                                                                                                tempAppStatusHash.put("FailedApp", (ArrayList) appStatusHash.get("FailedApp"));
                                                                                            appLaunchHash_DD.put(launchAppId, tempAppStatusHash);
                                                                                        } else {
                                                                                            // Reached when the id already has an entry but no
                                                                                            // SuccessApp key, that is, only failures have been
                                                                                            // seen so far. A new success list is started and the
                                                                                            // failure list is carried over.
                                                                                            ArrayList successList = new ArrayList();
                                                                                            successList.add(appLaunchList);
                                                                                            Hashtable tempAppStatusHash = new Hashtable();
                                                                                            tempAppStatusHash.put("SuccessApp", successList);
                                                                                            if (appStatusHash != null && appStatusHash.size() > 0 && appStatusHash.containsKey("FailedApp"))
                                                                                                tempAppStatusHash.put("FailedApp", (ArrayList) appStatusHash.get("FailedApp"));
                                                                                            appLaunchHash_DD.put(launchAppId, tempAppStatusHash);
                                                                                        }
                                                                                    } else {
                                                                                        // First record for this id. The entry holds only
                                                                                        // SuccessApp until a failure for the same id
                                                                                        // arrives.
                                                                                        ArrayList successList = new ArrayList();
                                                                                        successList.add(appLaunchList);
                                                                                        Hashtable successhash = new Hashtable();
                                                                                        successhash.put("SuccessApp", successList);
                                                                                        appLaunchHash_DD.put(launchAppId, successhash);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (currRecordLine.indexOf("[SessionLaunchContext]") >= 0 && currRecordLine.indexOf("Application=") >= 0 && currRecordLine.indexOf("Session request failed") >= 0) {
                            if (isDebugOn)System.out.println("[" + entity + "] Application failed line==>" + currRecordLine);
                            int lng = currRecordLine.length();
                            // Failure lines are handled like success lines up to the session id.
                            // The same 23-character skip applies, SESSION: and parentheses are
                            // again required, and the id is cut between colon and ")" with a
                            // trailing "]" dropped.
                            currRecordLine = currRecordLine.substring(currRecordLine.indexOf("[SessionLaunchContext]") + 23, lng);
                            if (currRecordLine != null && currRecordLine.length() != 0) {
                                currRecordLine = currRecordLine.trim();
                                int pos1 = currRecordLine.indexOf("(");
                                int pos2 = currRecordLine.indexOf(")");
                                if (currRecordLine.indexOf("SESSION:") >= 0 && pos1 >= 0 && pos2 >= 0) {
                                    String sdStr = currRecordLine.substring(pos1, pos2 + 1);
                                    sdStr = sdStr.trim();
                                    if (sdStr != null && sdStr.length() != 0) {
                                        String sessionNmStr = sdStr.substring(sdStr.indexOf(":") + 1, sdStr.indexOf(")"));
                                        if (sessionNmStr != null) {
                                            sessionNmStr = sessionNmStr.trim();
                                            if (sessionNmStr.endsWith("]")) {
                                                sessionNmStr = sessionNmStr.substring(0, sessionNmStr.length() - 1);
                                            }
                                        }
                                        // look ahead up to six lines for the matching launch failure details
                                        int tempIndx = indx + 1;
                                        // Scans at most the six lines after the failure line and
                                        // stops at the end of the list. For a failure line at
                                        // index 10 in a 14-line list, indexes 11 to 13 are
                                        // checked. A line that passes the marker test but fails a
                                        // later check is passed over, and the scan goes on.
                                        for (int nxtIndex = tempIndx; nxtIndex < tempIndx + 6 && nxtIndex < logFileLines_List_Size; nxtIndex++) {
                                            String nxtRcdLine = (String) logFileLines_List.get(nxtIndex);
                                            if (nxtRcdLine != null && nxtRcdLine.length() != 0) {
                                                nxtRcdLine = nxtRcdLine.trim();
                                                // All four markers and the session id must be on one
                                                // line. These lines are not consumed, so the outer
                                                // loop still visits each of them on its own.
                                                if (nxtRcdLine.indexOf(sessionNmStr) >= 0 && nxtRcdLine.indexOf("Application=") >= 0 && nxtRcdLine.indexOf("Application launch failed") >= 0 && nxtRcdLine.indexOf("exception was:") >= 0) {
                                                    if (nxtRcdLine != null && nxtRcdLine.length() != 0) {
                                                        nxtRcdLine = nxtRcdLine.trim();
                                                        pos1 = sessionNmStr.length() + 1;
                                                        pos2 = nxtRcdLine.length();
                                                        if (pos1 >= 0 && pos2 >= 0 && pos1 <= pos2) {
                                                            // As in the success branch, keeps the text after the
                                                            // session id and one further character.
                                                            nxtRcdLine = nxtRcdLine.substring(nxtRcdLine.indexOf(sessionNmStr) + pos1, pos2);
                                                            if (nxtRcdLine != null && nxtRcdLine.length() != 0) {
                                                                nxtRcdLine = nxtRcdLine.trim();
                                                                pos1 = nxtRcdLine.indexOf("[");
                                                                pos2 = nxtRcdLine.indexOf("]");
                                                                if (pos1 >= 0 && pos2 >= 0) {
                                                                    // The first [...] group gives the name and launch id
                                                                    // through the same comma split and myStrTokonizer
                                                                    // step as the success branch. Both must again be
                                                                    // non-empty.
                                                                    String appNmStr = nxtRcdLine.substring(pos1 + 1, pos2);
                                                                    if (appNmStr != null && appNmStr.length() != 0) {
                                                                        ArrayList appArry = myTokenizer(appNmStr, ",");
                                                                        if (appArry != null && appArry.size() >= 2) {
                                                                            String appNm = (String) appArry.get(0);
                                                                            appNm = appNm.trim();
                                                                            String launchAppId = (String) appArry.get(1);
                                                                            launchAppId = myStrTokonizer(launchAppId.trim());
                                                                            if (appNm != null && appNm.length() != 0 && launchAppId != null && launchAppId.length() != 0) {
                                                                                launchAppId = launchAppId.trim();
                                                                                appNm = appNm.toLowerCase();
                                                                                pos1 = nxtRcdLine.indexOf("exception was:");
                                                                                pos2 = nxtRcdLine.length();
                                                                                String exceptionStr = "";
                                                                                if (pos1 >= 0 && pos1 < pos2){
                                                                                    // The offset 15 skips the 14-character "exception
                                                                                    // was:" marker and the one character after it. For
                                                                                    // "... exception was: timeout" the stored text is
                                                                                    // "timeout".
                                                                                    exceptionStr = nxtRcdLine.substring(pos1+15,pos2).trim();
                                                                                }
                                                                                // Failure records have three elements: session id,
                                                                                // lower-cased name and exception text. They carry no
                                                                                // launch time, and aggregation only counts them.
                                                                                ArrayList appLaunchList = new ArrayList();
                                                                                appLaunchList.add(sessionNmStr);
                                                                                appLaunchList.add(appNm);
                                                                                appLaunchList.add(exceptionStr);
                                                                                if (appLaunchHash_DD == null) appLaunchHash_DD = new Hashtable();
                                                                                // Same merge as for successes with the roles
                                                                                // swapped. The FailedApp list grows or starts fresh,
                                                                                // and any SuccessApp list for the id is carried into
                                                                                // the replacement table.
                                                                                if (appLaunchHash_DD != null && appLaunchHash_DD.size() > 0 && appLaunchHash_DD.containsKey(launchAppId)) {
                                                                                    Hashtable appStatusHash = (Hashtable) appLaunchHash_DD.get(launchAppId);
                                                                                    if (appStatusHash != null && appStatusHash.size() > 0 && appStatusHash.containsKey("FailedApp")) {
                                                                                        ArrayList failedList = (ArrayList) appStatusHash.get("FailedApp");
                                                                                        if (failedList == null) failedList = new ArrayList();
                                                                                        failedList.add(appLaunchList);
                                                                                        Hashtable tempAppStatusHash = new Hashtable();
                                                                                        tempAppStatusHash.put("FailedApp", failedList);
                                                                                        if (appStatusHash.containsKey("SuccessApp"))
                                                                                            tempAppStatusHash.put("SuccessApp", (ArrayList) appStatusHash.get("SuccessApp"));
                                                                                        appLaunchHash_DD.put(launchAppId, tempAppStatusHash);
                                                                                        // Each of the three merge branches ends the
                                                                                        // look-ahead with a break, so one failure line adds
                                                                                        // at most one failure record.
                                                                                        break;
                                                                                    } else {
                                                                                        ArrayList failedList = new ArrayList();
                                                                                        failedList.add(appLaunchList);
                                                                                        Hashtable tempAppStatusHash = new Hashtable();
                                                                                        tempAppStatusHash.put("FailedApp", failedList);
                                                                                        if (appStatusHash != null && appStatusHash.size() > 0 && appStatusHash.containsKey("SuccessApp"))
                                                                                            tempAppStatusHash.put("SuccessApp", (ArrayList) appStatusHash.get("SuccessApp"));
                                                                                        appLaunchHash_DD.put(launchAppId, tempAppStatusHash);
                                                                                        break;
                                                                                    }
                                                                                } else {
                                                                                    ArrayList failedList = new ArrayList();
                                                                                    failedList.add(appLaunchList);
                                                                                    Hashtable failedhash = new Hashtable();
                                                                                    failedhash.put("FailedApp", failedList);
                                                                                    appLaunchHash_DD.put(launchAppId, failedhash);
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        // startSession line: remember host, port and name per server DN
                        StringTokenizer sessionTokenizer = new StringTokenizer(currRecordLine, ",");
                        // Collects fields from a startSession line. The line is split on commas,
                        // and each field is matched by its key prefix.
                        String host = "";
                        String name = "";
                        String port = "";
                        String serverDn = "";
                        String serverDnsName = "";
                        while (sessionTokenizer.hasMoreTokens()) {
                            String token = sessionTokenizer.nextToken().trim();
                            // Cuts the closing brace off the last field, so "PORT=443}" becomes
                            // "PORT=443". A token that starts with "}" is left unchanged, because
                            // the test is > 0.
                            if (token.indexOf("}") > 0) {
                                token = token.substring(0, token.indexOf("}"));
                            }
                            if (token.startsWith("PORT")) {
                                port = myStrTokonizer(token);
                            } else if (token.startsWith("NAME")) {
                                name = myStrTokonizer(token);
                            } else if (token.startsWith("HOST")) {
                                host = myStrTokonizer(token);
                            } else if (token.startsWith("SERVERDN=cn")) {
                                serverDn = (String) myTokenizer(token, "=").get(2);
                            } else if (token.startsWith("SERVERDNSNAME")) {
                                serverDnsName = myStrTokonizer(token);
                            }
                        }
                        // When HOST is missing or blank, the DNS name is used as the host. That
                        // value later becomes the fallback server address for success lines.
                        if (host == null || host.trim().length() == 0) {
                            host = serverDnsName;
                        }
                        // Stored under the DN, which is "" when the line has none. A later
                        // startSession line for the same DN replaces the entry, so a success line
                        // picks up the most recent one before it. Missing fields are stored as
                        // empty strings between the separators.
                        subscriberConnTimeHash.put(serverDn, host + "~!~" + port + "~!~" + name);
                    }


                }

                if (isDebugOn) System.out.println("[" + entity + "] appLaunchHash_DD-->" + appLaunchHash_DD);
                ArrayList measureList;
                // Aggregation covers everything in appLaunchHash_DD, including records left from
                // earlier calls if freeTest has not run in between.
                if (appLaunchHash_DD != null && appLaunchHash_DD.size() > 0) {
                    double total_SessionCount = 0;
                    double total_FailedCount = 0;
                    // Keys are copied to an array before the loop. Hashtable gives no fixed key
                    // order, so the per-id measures may be added in any order.
                    Object appLaunchHash_DD_KeySet[] = appLaunchHash_DD.keySet().toArray();
                    Hashtable tempAppStatusHash;
                    ArrayList successList;
                    ArrayList list;
                    int successListSize;
                    double successCount = 0;
                    double failedCount = 0;
                    String appName;
                    // Max and average start at -5 and stay there for an id with no success
                    // records.
                    double avgTime = -5;
                    double maxTime = -5;
                    double timeTotal = 0;
                    for (Object anAppLaunchHash_DD_KeySet : appLaunchHash_DD_KeySet) {
                        // Reset for each id so values from the previous key never carry into this
                        // one's measures.
                        successCount = 0;
                        failedCount = 0;
                        avgTime = -5;
                        maxTime = -5;
                        timeTotal = 0;
                        // The key read here is the launch id, so each per-id measure is added
                        // under the id, not under the lower-cased application name.
                        appName = (String) anAppLaunchHash_DD_KeySet;
                        if (appName == null || appName.length() == 0) continue;
                        tempAppStatusHash = (Hashtable) appLaunchHash_DD.get(appName);
                        if (tempAppStatusHash == null || tempAppStatusHash.size() == 0) continue;
                        if (tempAppStatusHash != null && tempAppStatusHash.size() > 0 && tempAppStatusHash.containsKey("SuccessApp")) {
                            successList = (ArrayList) tempAppStatusHash.get("SuccessApp");
                            if (successList != null && successList.size() > 0) {
                                successListSize = successList.size();
                                // The count is the full list size, taken before the per-record
                                // size check below. Every success record built above has seven
                                // elements, so none is skipped in practice.
                                successCount = successListSize;
                                for (int j = 0; j < successListSize; j++) {
                                    ArrayList saArry = (ArrayList) successList.get(j);
                                    if (saArry == null || saArry.size() < 7) continue;
                                    double tempVal = (Double) saArry.get(2);
                                    timeTotal += tempVal;
                                    // The strict comparison keeps the first record among equal
                                    // maxima. Any time, 0 included, exceeds -5, so the first
                                    // record always sets maxTime and writes
                                    // maxTimeLaunchAppHash_DD. For times 1.2, 0.8 and 1.2, the
                                    // first 1.2 record is kept.
                                    if (tempVal > maxTime) {
                                        maxTime = tempVal;
                                        maxTimeLaunchAppHash_DD.put(appName, saArry);
                                    }
                                }
                            }
                        }
                        // Failures are counted by list size only. With no failure list,
                        // failedCount stays 0.
                        if (tempAppStatusHash != null && tempAppStatusHash.containsKey("FailedApp")) {
                            ArrayList failList = (ArrayList) tempAppStatusHash.get("FailedApp");
                            if (failList != null && failList.size() > 0) {
                                failedCount = failList.size();
                            }
                        }
                        // The average is taken only when the summed time is positive. Times 1.2
                        // and 0.8 give a total of 2.0 over 2 launches, so the average is 1.0 and
                        // the max is 1.2. If every launch had time 0, the average stays -5 while
                        // the max is 0.
                        if (timeTotal > 0 && successCount > 0)
                            avgTime = timeTotal / successCount;
                        // Measure order for each id is success count, max time, average time,
                        // failed count. The Total rows below use the same order.
                        list = new ArrayList();
                        list.add(new Double(successCount));
                        list.add(new Double(maxTime));
                        list.add(new Double(avgTime));
                        list.add(new Double(failedCount));
                        if (isDebugOn) System.out.println("[" + entity + "] appName==>" + appName + " measureList-->" + list);
                        addNewMeasure(appName, list);
                        // Totals add only non-zero counts, so an id with no failures leaves
                        // total_FailedCount unchanged.
                        if (successCount > 0) total_SessionCount += successCount;
                        if (failedCount > 0) total_FailedCount += failedCount;
                    }

                    // Total carries the summed success and failure counts. Max and average are not
                    // aggregated across ids and are sent as -5.
                    measureList = new ArrayList();
                    measureList.add(new Double(total_SessionCount));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(total_FailedCount));
                    if (isDebugOn) System.out.println("[" + entity + "] Total and measureList-->" + measureList);
                    addNewMeasure("Total", measureList);
                    if (isDebugOn) System.out.println("[" + entity + "] maxTimeLaunchAppHash_DD-->" + maxTimeLaunchAppHash_DD);
                } else {
                    // Reached when the list had lines but none produced a record and nothing was
                    // left from earlier calls. Only a zero Total is reported.
                    measureList = new ArrayList();
                    measureList.add(new Double(0));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    if (isDebugOn) System.out.println("[" + entity + "] if appLaunchHash_DD null. so report only total -->" + measureList);
                    addNewMeasure("Total", measureList);
                }
            } else {
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(0));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(0));
                if (isDebugOn) System.out.println("[" + entity + "] if log list null. so report only total -->" + measureList);
                addNewMeasure("Total", measureList);
            }
        } catch (Exception ex) {
            // An exception anywhere in parsing or aggregation, such as an out-of-range substring
            // on a malformed line, stops the rest of the pass. The trace is printed and logged,
            // later lines are not read, and any measures not yet added, Total included, are not
            // added in this run.
            ex.printStackTrace();
            String trace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR",entity,trace);
        }
    }

     
     
    /**
     * Runs one measurement from the command line. The arguments go to the constructor, and
     * computeMeasures gets an empty Hashtable.
     */
    public static void main(String args[]) {
        HrznAppLaunchTest appLaunchTest = new HrznAppLaunchTest(args);
        appLaunchTest.computeMeasures(new Hashtable());
    }
}
