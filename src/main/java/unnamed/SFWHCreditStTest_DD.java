/*
 * Writes the detail rows that SFWHCreditStTest stored for one warehouse, then uploads the result
 * for the measure being detailed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SFWHCreditStTest_DD
  extends EgTest_DD
{
  boolean uploadStatus = false;
  String className = getClass().getName();
  
  public SFWHCreditStTest_DD(String key) {
    super(key);
  }
  
  public void CreditCloudUsedCompute_dd(String attrName, String attrValue, String attrType, String targetHost, String POExtn, String ddName, String ddValue, String testINO, String testName, String testNamedParams, EgTest test)
  {
    String mInfo = " >> [ " + targetHost + " ] : [ " + this.className + " ] : [ " + testName + " ] : >> [ " + attrName + "_dd ] ";
    try
    {
      // The test must be an SFWHCreditStTest; any other type throws here, which is caught and
      // printed, and the upload still runs.
      Hashtable ht = ((SFWHCreditStTest)test).creditsDDHash;
      
      String warehouseName = "";
      // A ddValue of "+WH1" looks up "WH1"; without a leading "+" the key stays empty.
      if (ddValue.startsWith("+")) {
        warehouseName = ddValue.substring(1, ddValue.length());
      }
      ArrayList al = (ArrayList)ht.get(warehouseName);
      // No rows for that warehouse means nothing is uploaded.
      if ((al == null) || (al.size() == 0)) {
        return;
      }
      for (int i = 0; i < al.size(); i++) {
        addLine((String)al.get(i));
      }
    } catch (Exception e) {
      System.out.println(mInfo + "Exception in " + this.className + ".SFWHCreditStTest:" + e.toString());
      e.printStackTrace();
    }
    
    // Upload runs after the lines are added.
    try
    {
      this.uploadStatus = uploadResults(attrName, attrValue, targetHost, POExtn, ddName, ddValue, testINO, testName, testNamedParams);
      if (this.uploadStatus) {
        return;
      }
    } catch (Exception e) {
      logToErrorFile("Error", "Exception while uploading " + this.className);
      e.printStackTrace();
      return;
    }
  }
}
