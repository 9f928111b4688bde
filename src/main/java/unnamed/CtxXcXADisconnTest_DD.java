/*
 * Turns the lists left by a CtxXcXADisconnTest poll into detail rows and uploads them, with one
 * method per measure: all current disconnects, new disconnects and quick reconnects. Each method
 * casts the passed test and tokenizes its stored lowercased listing lines to get a session name
 * and id. It may rename the session by client name, adds one row per line with addLine and then
 * calls uploadResults. A method returns without uploading when its list is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CtxXcXADisconnTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  
  public CtxXcXADisconnTest_DD(String logFileLoc) {
    
    super(logFileLoc);
    
  }

  /**
   * Reads totalDisconnList and writes rows of session name, session id and a fixed "-" user
   * column, joined by fieldSep.
   */
  public void Total_disconnects_dd(String logFileLoc1, String testFileLoc1,
    		                       String personality1, String language1, String log_file_threshold1,
      String egLogSizeLimit1, String parent1, String egCopyThreshold1,
      String myLogLevel1, String logType1, EgTest copy) {
    String sessionName = null;
    String sessionId = null;
    String userName = "-";
    CtxXcXADisconnTest test = (CtxXcXADisconnTest) copy;
    if (test.totalDisconnList == null || test.totalDisconnList.size() == 0) {
      return;
    }
    ArrayList sessionLines = test.totalDisconnList;
    int sz = sessionLines.size();
    
    for (int i = 0; i < sz; i++) {
      String currentLine = (String) sessionLines.get(i);
      StringTokenizer st = new StringTokenizer(currentLine);
      if (st.countTokens() >= 3) {
        sessionName = st.nextToken();
        String tempSessionName = sessionName.toLowerCase();
        // A first token that starts with "ica" and holds "#" after its first character is the
        // session-name column, so the following token is used as the name instead.
        if (tempSessionName.indexOf("#") > 0
            && tempSessionName.startsWith("ica")) {
          sessionName = st.nextToken();
        }
        if(sessionName.startsWith(">")){
        	sessionName = sessionName.substring(1);
        }
        sessionId = st.nextToken();

        String id = st.nextToken();

        // In domain mode, the client name recorded for the session id replaces the name. In
        // client-name mode, the text after the first backslash is kept and the fourth helper field
        // is appended; for example, "corp\pc01" with "thin7" gives "pc01\thin7".
        if (test.isReportByDomainName) {
          String sessName = (String) test.sessionNameHash
              .get(sessionId);
          if (sessName != null && sessName.length() > 0) {
            sessionName = sessName;
          }
          String domainClientName = null;
          if (test.isReportByClientName) {
            int index = sessionName.indexOf("\\");
            if (index >= 0) {
              domainClientName = sessionName.substring(index + 1);
            } else {
              domainClientName = sessionName;
            }
            String clientName = (String) test.sessionIdWithClientHash
                .get(sessionId);

            if (clientName != null && clientName.trim().length() > 0) {
              domainClientName = domainClientName + "\\"
                  + clientName;
            }
            sessionName = domainClientName;
          }
        }
        userName = "-";
        String dataLine = sessionName + fieldSep + sessionId
            + fieldSep + userName;
        
        addLine(dataLine);
      }

    }
    // The upload runs once all rows are added; an exception here is only logged.
    try {
      uploadStatus = uploadResults(logFileLoc1,
					            testFileLoc1,
					            language1,
					            log_file_threshold1,
					            egLogSizeLimit1,
					            parent1,
					            egCopyThreshold1,
					            myLogLevel1,
					            logType1);
      if (uploadStatus) {
      }
    } catch (Exception eu) {
      logToErrorFile("Error", "Exception while uploading");
    }

  }

  /**
   * Same row layout and name handling as the total rows, but built from disconnDetails, so only
   * the disconnects new in the last poll appear.
   */
  public void New_disconnects_dd(String logFileLoc1, String testFileLoc1,
    		                         String personality1, String language1, String log_file_threshold1,
      String egLogSizeLimit1, String parent1, String egCopyThreshold1,
      String myLogLevel1, String logType1, EgTest copy) {
    String sessionName = null;
    String sessionId = null;
    String userName = "-";
    CtxXcXADisconnTest test = (CtxXcXADisconnTest) copy;
    // Nothing is uploaded unless the last poll found at least one new disconnect.
    if (test.numDisconnects <= 0 || test.disconnDetails == null
        || test.disconnDetails.size() == 0) {
      return;
    }
    ArrayList sessionLines = test.disconnDetails;
    int sz = sessionLines.size();
    
    for (int i = 0; i < sz; i++) {
      String currentLine = (String) sessionLines.get(i);
      StringTokenizer st = new StringTokenizer(currentLine);
      if (st.countTokens() >= 3) {
        sessionName = st.nextToken();
        String tempSessionName = sessionName.toLowerCase();
        if (tempSessionName.indexOf("#") > 0
            && tempSessionName.startsWith("ica")) {
          sessionName = st.nextToken();
        }
        if(sessionName.startsWith(">")){
        	sessionName = sessionName.substring(1);
        }
        sessionId = st.nextToken();
        String id = st.nextToken();

        if (test.isReportByDomainName) {
          String sessName = (String) test.sessionNameHash
              .get(sessionId);
          if (sessName != null && sessName.length() > 0) {
            sessionName = sessName;
          }
          String domainClientName = null;
          if (test.isReportByClientName) {
            int index = sessionName.indexOf("\\");
            if (index >= 0) {
              domainClientName = sessionName.substring(index + 1);
            } else {
              domainClientName = sessionName;
            }
            String clientName = (String) test.sessionIdWithClientHash
                .get(sessionId);

            if (clientName != null && clientName.trim().length() > 0) {
              domainClientName = domainClientName + "\\"
                  + clientName;
            }
            sessionName = domainClientName;
          }
        }
        userName = "-";
        String dataLine = sessionName + fieldSep + sessionId
            + fieldSep + userName;
        
        addLine(dataLine);
      }

    }
    try {
      uploadStatus = uploadResults(logFileLoc1,
					            testFileLoc1,
					            language1,
					            log_file_threshold1,
					            egLogSizeLimit1,
					            parent1,
					            egCopyThreshold1,
					            myLogLevel1,
					            logType1);
      if (uploadStatus) {
      }
    } catch (Exception eu) {
      logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Reads reconnDetails lines written by the test as listing line, first-seen milliseconds and
   * minutes, which is why a row needs at least five tokens.
   */
  public void Quick_reconnects_dd(String logFileLoc1, String testFileLoc1,
    		                          String personality1, String language1, String log_file_threshold1,
      String egLogSizeLimit1, String parent1, String egCopyThreshold1,
      String myLogLevel1, String logType1, EgTest copy) {
    String sessionName = null;
    String sessionId = null;
    String userName = "-";
    CtxXcXADisconnTest test = (CtxXcXADisconnTest) copy;
    if (test.reconnDetails == null || test.reconnDetails.size() == 0) {
      return;
    }
    ArrayList sessionLines = test.reconnDetails;
    int sz = sessionLines.size();
    
    for (int i = 0; i < sz; i++) {
      String currentLine = (String) sessionLines.get(i);
      StringTokenizer st = new StringTokenizer(currentLine);
      if (st.countTokens() >= 5) {
        // There is no "ica" check here, so the name is always the first token.
        sessionName = st.nextToken();
        if(sessionName.startsWith(">")){
        	sessionName = sessionName.substring(1);
        }
        sessionId = st.nextToken();
        String id = st.nextToken();
        long disconnTime = -1;
        try {
          // An unparsable time leaves -1, which is still passed to egetDate.
          disconnTime = Long.parseLong(st.nextToken());
        } catch (Exception ne) {
        }
        String dateStr = test.dateInfo.egetDate(disconnTime);
        double minDiff = Double.parseDouble(st.nextToken());
        userName = "-";
        if (test.isReportByDomainName) {
          String sessName = (String) test.sessionNameHash
              .get(sessionId);
          if (sessName != null && sessName.length() > 0) {
            sessionName = sessName;
          }
          String domainClientName = null;
          if (test.isReportByClientName) {
            int index = sessionName.indexOf("\\");
            if (index >= 0) {
              domainClientName = sessionName.substring(index + 1);
            } else {
              domainClientName = sessionName;
            }
            String clientName = (String) test.sessionIdWithClientHash
                .get(sessionId);

            if (clientName != null && clientName.trim().length() > 0) {
              domainClientName = domainClientName + "\\"
                  + clientName;
            }
            sessionName = domainClientName;
          }
        }

        // The row is name, id, "-", the formatted first-seen time and the minutes passed through
        // round with two as the precision.
        String dataLine = sessionName + fieldSep + sessionId
            + fieldSep + userName + fieldSep + dateStr + fieldSep
            + round(minDiff, 2);
     
        addLine(dataLine);
      }

    }
    // The upload runs after all reconnect rows are added, and any exception is logged.
    try {
      uploadStatus = uploadResults(logFileLoc1,
          testFileLoc1,
          language1,
          log_file_threshold1,
          egLogSizeLimit1,
          parent1,
          egCopyThreshold1,
          myLogLevel1,
          logType1);
      if (uploadStatus) {
      }
    } catch (Exception eu) {
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
