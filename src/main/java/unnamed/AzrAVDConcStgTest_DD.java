/*
 * Five detail handlers each take the detail rows gathered by an AzrAVDConcStgTest, add them as
 * output lines and then upload them with the run metadata. Each handler casts the given EgTest to
 * AzrAVDConcStgTest and reads one of its Hashtable fields, keyed by the testDate argument with any
 * leading "+" removed. Every non-blank entry is trimmed and passed to addLine before uploadResults
 * is called. The handlers differ only in which table they read, and each call overwrites the
 * shared fields azureObj and uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrAVDConcStgTest_DD extends EgTest_DD {
  /**
   * Holds the result of the latest uploadResults call from any handler; stays false until some
   * handler reaches the upload step without an exception.
   */
  boolean uploadStatus = false;
  /**
   * Reassigned from the test argument on every handler call, so it refers to whichever test was
   * passed most recently.
   */
  AzrAVDConcStgTest azureObj = null;

  /**
   * Only forwards the test case name to EgTest_DD.
   */
  public AzrAVDConcStgTest_DD(String testCaseName) {
    super(testCaseName);
  }

  /**
   * Adds the entries of userHash for this testDate as lines, then uploads them.
   */
  public void User_route_dd(String runId, String testId, String actualStatus,
      String state, String host, String owner, String testDate, String testTime,
      String runProfile, String iterationName, EgTest test) {
    /* This block is fetching the additional details from global hashtable */
    try {
      // A test of another type throws ClassCastException here; the catch below prints it and the
      // upload step still runs with no lines added.
      azureObj = (AzrAVDConcStgTest) test;
      Hashtable<String, ArrayList<String>> details = azureObj.userHash;
      // A missing or empty table returns from the whole method, so this path skips uploadResults,
      // unlike an exception, which falls through to the upload.
      if (details == null || details.size() == 0) {
        if (azureObj.isDebugOn) {
          System.out
              .println("[AzrAVDConcStgTest_DD] details is null so return!");
        }
        return;
      }
      // Strips one leading "+", so a testDate of "+abc" looks up "abc"; a null testDate throws
      // here and, once caught, still reaches the upload.
      String key = testDate;
      if (key.startsWith("+")) {
        key = key.substring(1);
      }
      ArrayList<String> vals = details.get(key);
      // No entry for the key also returns without uploading.
      if (vals == null || vals.size() == 0) {
        return;
      }
      // Reads the size once, so the loop bound is fixed before any lines are added.
      for (int i = 0, iLen = vals.size(); i < iLen; i++) {
        String dName = vals.get(i);
        // Skips null and whitespace-only entries; an entry "  x " is added as "x".
        if (dName == null || dName.trim().length() == 0){
            continue;
        }
        addLine(dName.trim());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after the line-collection block whether or not that block threw.
    try {
      uploadStatus = uploadResults(runId, testId, state, host, owner,
          testDate, testTime, runProfile, iterationName);
      if (!uploadStatus) {
        return;
      }
    } catch (Exception ex) {
      // Logs without the exception detail; uploadStatus keeps its earlier value because the
      // assignment never completed.
      logToErrorFile("Error", "Exception while uploading");
    }
  }
  /**
   * Same flow as User_route_dd but reads stackconnectedHash; the same early returns skip the
   * upload.
   */
  public void Stack_connected_dd(String runId, String testId, String actualStatus,
	      String state, String host, String owner, String testDate, String testTime,
	      String runProfile, String iterationName, EgTest test) {
	    /* This block is fetching the additional details from global hashtable */
	    try {
	      azureObj = (AzrAVDConcStgTest) test;
	      Hashtable<String, ArrayList<String>> details = azureObj.stackconnectedHash;
	      if (details == null || details.size() == 0) {
	        if (azureObj.isDebugOn) {
	          System.out
	              .println("[AzrAVDConcStgTest_DD] details is null so return!");
	        }
	        return;
	      }
	      // The same "+" stripping as in User_route_dd, so every table is looked up with the same
	      // key form.
	      String key = testDate;
	      if (key.startsWith("+")) {
	        key = key.substring(1);
	      }
	      ArrayList<String> vals = details.get(key);
	      if (vals == null || vals.size() == 0) {
	        return;
	      }
	      for (int i = 0, iLen = vals.size(); i < iLen; i++) {
	        String dName = vals.get(i);
	        if (dName == null || dName.trim().length() == 0){
	            continue;
	        }
	        addLine(dName.trim());
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    try {
	      uploadStatus = uploadResults(runId, testId, state, host, owner,
	          testDate, testTime, runProfile, iterationName);
	      if (!uploadStatus) {
	        return;
	      }
	    } catch (Exception ex) {
	      logToErrorFile("Error", "Exception while uploading");
	    }
	  }
  /**
   * Same flow as User_route_dd but reads logonHash.
   */
  public void Logon_dd(String runId, String testId, String actualStatus,
	      String state, String host, String owner, String testDate, String testTime,
	      String runProfile, String iterationName, EgTest test) {
	    /* This block is fetching the additional details from global hashtable */
	    try {
	      azureObj = (AzrAVDConcStgTest) test;
	      Hashtable<String, ArrayList<String>> details = azureObj.logonHash;
	      if (details == null || details.size() == 0) {
	        if (azureObj.isDebugOn) {
	          System.out
	              .println("[AzrAVDConcStgTest_DD] details is null so return!");
	        }
	        return;
	      }
	      String key = testDate;
	      if (key.startsWith("+")) {
	        key = key.substring(1);
	      }
	      // The key must match the logonHash key exactly after stripping; any other difference in
	      // form gives no entry and no upload.
	      ArrayList<String> vals = details.get(key);
	      if (vals == null || vals.size() == 0) {
	        return;
	      }
	      for (int i = 0, iLen = vals.size(); i < iLen; i++) {
	        String dName = vals.get(i);
	        if (dName == null || dName.trim().length() == 0){
	            continue;
	        }
	        addLine(dName.trim());
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    try {
	      uploadStatus = uploadResults(runId, testId, state, host, owner,
	          testDate, testTime, runProfile, iterationName);
	      if (!uploadStatus) {
	        return;
	      }
	    } catch (Exception ex) {
	      logToErrorFile("Error", "Exception while uploading");
	    }
	  }
  /**
   * Same flow as User_route_dd but reads shellstartHash.
   */
  public void Shell_start_dd(String runId, String testId, String actualStatus,
	      String state, String host, String owner, String testDate, String testTime,
	      String runProfile, String iterationName, EgTest test) {
	    /* This block is fetching the additional details from global hashtable */
	    try {
	      azureObj = (AzrAVDConcStgTest) test;
	      Hashtable<String, ArrayList<String>> details = azureObj.shellstartHash;
	      if (details == null || details.size() == 0) {
	        if (azureObj.isDebugOn) {
	          System.out
	              .println("[AzrAVDConcStgTest_DD] details is null so return!");
	        }
	        return;
	      }
	      String key = testDate;
	      if (key.startsWith("+")) {
	        key = key.substring(1);
	      }
	      ArrayList<String> vals = details.get(key);
	      if (vals == null || vals.size() == 0) {
	        return;
	      }
	      for (int i = 0, iLen = vals.size(); i < iLen; i++) {
	        String dName = vals.get(i);
	        if (dName == null || dName.trim().length() == 0){
	            continue;
	        }
	        // Lines build up through the base class's addLine in table order, before uploadResults
	        // sends them.
	        addLine(dName.trim());
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    try {
	      uploadStatus = uploadResults(runId, testId, state, host, owner,
	          testDate, testTime, runProfile, iterationName);
	      if (!uploadStatus) {
	        return;
	      }
	    } catch (Exception ex) {
	      logToErrorFile("Error", "Exception while uploading");
	    }
	  }
  /**
   * Same flow as User_route_dd but reads shellreadyHash.
   */
  public void Shell_ready_dd(String runId, String testId, String actualStatus,
	      String state, String host, String owner, String testDate, String testTime,
	      String runProfile, String iterationName, EgTest test) {
	    /* This block is fetching the additional details from global hashtable */
	    try {
	      azureObj = (AzrAVDConcStgTest) test;
	      Hashtable<String, ArrayList<String>> details = azureObj.shellreadyHash;
	      if (details == null || details.size() == 0) {
	        if (azureObj.isDebugOn) {
	          System.out
	              .println("[AzrAVDConcStgTest_DD] details is null so return!");
	        }
	        return;
	      }
	      String key = testDate;
	      if (key.startsWith("+")) {
	        key = key.substring(1);
	      }
	      ArrayList<String> vals = details.get(key);
	      if (vals == null || vals.size() == 0) {
	        return;
	      }
	      // Null or blank entries are skipped here just as in the other handlers.
	      for (int i = 0, iLen = vals.size(); i < iLen; i++) {
	        String dName = vals.get(i);
	        if (dName == null || dName.trim().length() == 0){
	            continue;
	        }
	        addLine(dName.trim());
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    try {
	      // Overwrites uploadStatus, which is shared by all the handlers, so after a call it shows
	      // only this upload's result.
	      uploadStatus = uploadResults(runId, testId, state, host, owner,
	          testDate, testTime, runProfile, iterationName);
	      if (!uploadStatus) {
	        return;
	      }
	    } catch (Exception ex) {
	      // An upload exception is logged here and the method ends without rethrowing, so the
	      // caller is not told that the upload failed.
	      logToErrorFile("Error", "Exception while uploading");
	    }
	  }

}
