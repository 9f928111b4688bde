/*
 * Copies stored detailed-diagnosis lines for four maximum-value measures (elapsed time, CPU time,
 * physical reads and physical writes) into the output, then uploads them. Each method casts the
 * EgTest it receives to IBMDb2WrkLdTest and reads one Hashtable from it. That table maps a key to
 * an ArrayList of text lines. The key is collectionDate with its leading plus sign removed. The
 * lines are passed to addLine in list order, and then uploadResults is called with the run
 * identifiers passed in. The four methods differ only in which table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * addLine, uploadResults and logToErrorFile are called unqualified and come from EgTest_DD, so
 * every method here depends on that base class for output and upload.
 */
public class IBMDb2WrkLdTest_DD extends EgTest_DD
{
  /**
   * Holds the result of the most recent uploadResults call and is overwritten by every method. It
   * keeps its previous value when the upload throws or when a method returns early with no lines.
   */
  boolean uploadStatus = false;

  /**
   * Runtime class name used in log text. Each method's className parameter shadows it, which is
   * why the code writes this.className wherever this field is meant.
   */
  String className = getClass().getName();


  public IBMDb2WrkLdTest_DD(String aTestName)
  {
    super(aTestName);
  }


  /**
   * Works in two separate try blocks so that a failure while casting or reading is only logged and
   * the upload step still runs. For example, a collectionDate of "+A7" looks up the list stored
   * under "A7".
   */
  public void MaxElapsedTime_dd(String runType, String testName, String reportingName, String className, String runId, String key, String collectionDate, String testRunDate, String entity, String entityVal, EgTest test)
  {
    // The log prefix combines the caller's class name, this class's own name, the entity and the
    // run type, and is used only in the exception message below.
    String methodName = " >> [ " + className + " ] : [ " + this.className + " ] : [ " + entity + " ] : >> [ " + runType + "_dd ] ";

    try
    {
      // If test is not an IBMDb2WrkLdTest, the cast throws ClassCastException; the catch below
      // prints it, and execution continues to the upload.
      java.util.Hashtable maxElpasedDDHash = ((IBMDb2WrkLdTest)test).maxElpasedDDHash;

      // Detailed diagnosis lines are stored under the key without its leading "+"
      String keyVal = "";
      if (collectionDate.startsWith("+"))
        keyVal = collectionDate.substring(1, collectionDate.length());
      ArrayList ddCategoryList = (ArrayList)maxElpasedDDHash.get(keyVal);
      // A missing or empty list returns from the whole method, not just from the try block, so
      // uploadResults is not called for that key.
      if ((ddCategoryList == null) || (ddCategoryList.size() == 0))
        return;
      // Each element is cast to String. A non-String entry throws and stops the remaining lines
      // from being added, but the upload below still runs with the lines already added.
      for (int i = 0; i < ddCategoryList.size(); i++)
        addLine((String)ddCategoryList.get(i));
    }
    catch (Exception e)
    {
      System.out.println(methodName + "Exception in " + this.className + ".IBMDb2WrkLdTest:" + e.toString());

      e.printStackTrace();
    }

    try
    {
      // Runs even after an exception above, so any lines added before the failure are included in
      // this upload.
      this.uploadStatus = uploadResults(runType, testName, className, runId, key, collectionDate, testRunDate, entity, entityVal);
    }
    catch (Exception exp)
    {
      // Upload failures go to the error file, while lookup failures above go only to the console.
      logToErrorFile("Error", "Exception while uploading " + this.className);
      exp.printStackTrace();
    }
  }


  /**
   * Same two steps as MaxElapsedTime_dd, but the lines come from the test's maxCPUDDHash table.
   */
  public void MaxCPUTime_dd(String runType, String testName, String reportingName, String className, String runId, String key, String collectionDate, String testRunDate, String entity, String entityVal, EgTest test)
  {
    String methodName = " >> [ " + className + " ] : [ " + this.className + " ] : [ " + entity + " ] : >> [ " + runType + "_dd ] ";

    try
    {
      java.util.Hashtable maxCPUDDHash = ((IBMDb2WrkLdTest)test).maxCPUDDHash;

      // Detailed diagnosis lines are stored under the key without its leading "+"
      String keyVal = "";
      if (collectionDate.startsWith("+"))
        keyVal = collectionDate.substring(1, collectionDate.length());
      ArrayList ddCategoryList = (ArrayList)maxCPUDDHash.get(keyVal);
      if ((ddCategoryList == null) || (ddCategoryList.size() == 0))
        return;
      for (int i = 0; i < ddCategoryList.size(); i++)
        addLine((String)ddCategoryList.get(i));
    }
    catch (Exception e)
    {
      System.out.println(methodName + "Exception in " + this.className + ".IBMDb2WrkLdTest:" + e.toString());

      e.printStackTrace();
    }

    try
    {
      this.uploadStatus = uploadResults(runType, testName, className, runId, key, collectionDate, testRunDate, entity, entityVal);
    }
    catch (Exception exp)
    {
      logToErrorFile("Error", "Exception while uploading " + this.className);
      exp.printStackTrace();
    }
  }


  /**
   * Same two steps as MaxElapsedTime_dd, but the lines come from the test's maxPhysicalReadsDDHash
   * table.
   */
  public void MaxPhysicalReads_dd(String runType, String testName, String reportingName, String className, String runId, String key, String collectionDate, String testRunDate, String entity, String entityVal, EgTest test)
  {
    String methodName = " >> [ " + className + " ] : [ " + this.className + " ] : [ " + entity + " ] : >> [ " + runType + "_dd ] ";

    try
    {
      java.util.Hashtable maxPhysicalReadsDDHash = ((IBMDb2WrkLdTest)test).maxPhysicalReadsDDHash;

      // Detailed diagnosis lines are stored under the key without its leading "+"
      String keyVal = "";
      if (collectionDate.startsWith("+"))
        keyVal = collectionDate.substring(1, collectionDate.length());
      ArrayList ddCategoryList = (ArrayList)maxPhysicalReadsDDHash.get(keyVal);
      if ((ddCategoryList == null) || (ddCategoryList.size() == 0))
        return;
      for (int i = 0; i < ddCategoryList.size(); i++)
        addLine((String)ddCategoryList.get(i));
    }
    catch (Exception e)
    {
      System.out.println(methodName + "Exception in " + this.className + ".IBMDb2WrkLdTest:" + e.toString());

      e.printStackTrace();
    }

    try
    {
      this.uploadStatus = uploadResults(runType, testName, className, runId, key, collectionDate, testRunDate, entity, entityVal);
    }
    catch (Exception exp)
    {
      logToErrorFile("Error", "Exception while uploading " + this.className);
      exp.printStackTrace();
    }
  }


  /**
   * Same two steps as MaxElapsedTime_dd, but the lines come from the test's
   * maxPhysicalWritesDDHash table.
   */
  public void MaxPhysicalWrites_dd(String runType, String testName, String reportingName, String className, String runId, String key, String collectionDate, String testRunDate, String entity, String entityVal, EgTest test)
  {
    String methodName = " >> [ " + className + " ] : [ " + this.className + " ] : [ " + entity + " ] : >> [ " + runType + "_dd ] ";

    try
    {
      java.util.Hashtable maxPhysicalWritesDDHash = ((IBMDb2WrkLdTest)test).maxPhysicalWritesDDHash;

      // Detailed diagnosis lines are stored under the key without its leading "+"
      String keyVal = "";
      if (collectionDate.startsWith("+"))
        keyVal = collectionDate.substring(1, collectionDate.length());
      ArrayList ddCategoryList = (ArrayList)maxPhysicalWritesDDHash.get(keyVal);
      if ((ddCategoryList == null) || (ddCategoryList.size() == 0))
        return;
      for (int i = 0; i < ddCategoryList.size(); i++)
        addLine((String)ddCategoryList.get(i));
    }
    catch (Exception e)
    {
      System.out.println(methodName + "Exception in " + this.className + ".IBMDb2WrkLdTest:" + e.toString());

      e.printStackTrace();
    }

    try
    {
      this.uploadStatus = uploadResults(runType, testName, className, runId, key, collectionDate, testRunDate, entity, entityVal);
    }
    catch (Exception exp)
    {
      logToErrorFile("Error", "Exception while uploading " + this.className);
      exp.printStackTrace();
    }
  }
}
