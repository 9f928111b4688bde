/*
 * Passes the detailed timing lines that a SolrCoreQuerTest gathered for one handler to SolrBase_DD
 * and uploads them. handlerStart_dd reads the test's ddQueryHT and picks the list whose key is
 * classId without its leading plus. It adds each non-empty string with addLine and then calls
 * uploadResults. An exception while adding lines is logged, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SolrCoreQuerTest_DD extends SolrBase_DD {
  boolean uploadStatus = false;
  String className = this.getClass().getName();
  SolrCoreQuerTest obj = null;

  public SolrCoreQuerTest_DD(String version) {
    super(version);
    String prefix = "[ " + className + " ] : [Constructor] ";
    printOut(prefix + ":calling constructor");
  }

  public void handlerStart_dd(String version, String uploadType, String runId, String batchId, String resultCategory,
          String uploadDataType, String classId, String imageFileName, String keyword, String comments, EgTest testObj) {
    // Log prefixes
    String prefix = "[ " + batchId + " ] : [ " + className + " ] : [ " + "DEBUG    " + " ] : >> [" + version
            + "_dd] ";
    String errorPrefix = "[ " + batchId + " ] : [ " + className + " ] : [ " + "ERROR    " + " ] : >> [" + version
            + "_dd] ";
    String debugPrefix = prefix;
    try {
      // A testObj that is not a SolrCoreQuerTest throws ClassCastException, which is caught below,
      // and no lines are added.
      obj = (SolrCoreQuerTest) testObj;
      Object o = null;
      Hashtable ddHT = obj.ddQueryHT;
      if (ddHT != null && !ddHT.isEmpty() && ddHT.size() > 0) {
        String key = "";
        // Only a classId starting with '+' gives a lookup key, formed by stripping the plus:
        // '+q/c' becomes 'q/c', the handler key SolrCoreQuerTest builds.
        if (classId.startsWith("+")) {
          key = classId.substring(1, classId.length());
        }
        ArrayList ddArrayList = (ArrayList) ddHT.get(key);
        if (ddArrayList != null && !ddArrayList.isEmpty() && ddArrayList.size() > 0) {
          int size = ddArrayList.size();
          for (int i = 0; i < size; i++) {
            String ddString = (String) ddArrayList.get(i);
            // addLine
            if (ddString != null && ddString.length() > 0) {
              addLine(ddString);
            }
            printOut(debugPrefix + ":addLine  :" + ddString);
          }
        } else {
          printOut(debugPrefix + ":DD ArrayList empty or null");
        }
      } else {
        printOut(debugPrefix + ":DD Hashtable  empty or null ");
      }
    } catch (Exception ee) {
      // Add the error exception in the Log file also
      putErrorMessageToLogfile(errorPrefix + ":Exception :" + ee.toString());
      ee.printStackTrace();
    }
    // upload results
    try {
      // The upload runs whether or not any line was added, and its result is kept in uploadStatus.
      uploadStatus = uploadResults(version, uploadType, batchId, resultCategory, uploadDataType, classId,
              imageFileName, keyword, comments);
      if (uploadStatus) {
      } else {
      }
    } catch (Exception ee) {
      // Add the error exception in the Log file also
      putErrorMessageToLogfile(errorPrefix + ":Exception while uploading ");
    }
  }
}
