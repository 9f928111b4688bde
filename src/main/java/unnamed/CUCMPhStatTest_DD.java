/*
 * Supplies the drill-down lines for the five status measures of CUCMPhStatTest. Each *_dd method
 * casts the calling test and takes the list stored under its own status key in that test's ddHash.
 * It adds every string as one line, then uploads the lines with the call's routing arguments. Each
 * method name's prefix matches the ddHash key it reads, so renaming either side breaks the link.
 * Failures while reading are logged and the upload is still tried.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CUCMPhStatTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent upload. Every *_dd method sets it, and nothing else in
     * this class reads it.
     */
    boolean uploadStatus = false;
    /**
     * The calling test of the latest call; it is replaced on every call.
     */
    private CUCMPhStatTest obj = null;

    public CUCMPhStatTest_DD(String fileName) {
          super(fileName);
    }

    /**
     * Produces the lines for devices counted in the first measure, status code 1.
     */
    public void unknown_dd(String systemCallNum,String parentEntityName,String userName,String sourceInstance,String sourceClass,String target,String targetInstance,String targetClass,String counterName,String counterInstance,EgTest callObj)
    {
          try
          {
                // The cast throws ClassCastException if callObj is another test type. The catch
                // below logs it, and the upload still runs with no lines added.
                obj = (CUCMPhStatTest)callObj;
                Hashtable lhH = obj.ddHash;
                // Nothing is added when ddHash is empty or the key is absent, which is the case
                // until the test has completed a run with rows.
                if (lhH != null && lhH.size() > 0)
                 {
                          // The cast requires the test to store ArrayLists of Strings under this
                          // key, as CUCMPhStatTest does.
                          ArrayList dd = (ArrayList)lhH.get("unknown");
                          if (dd != null && dd.size() > 0)
                          {
                              for (int x = 0; x < dd.size(); x++)
                              {
                                   // Lines are added in the order the test stored them, which
                                   // follows the key enumeration of its name table.
                                   addLine((String)dd.get(x));
                              }
                          }
                 }
          }
          catch (Exception e)
          {
                logToErrorFile("Error", "CUCMPhStatTest_ex error occured"+ e.toString());
                e.printStackTrace();
          }
        try
        {
              // This runs even when reading the lines failed. userName is not among the arguments
              // passed on.
              uploadStatus = uploadResults(systemCallNum,parentEntityName,sourceInstance,sourceClass,target,targetInstance,targetClass,counterName,counterInstance);
              if(uploadStatus)
                return;
          }
          catch(Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
          }
    }
    /**
     * Same steps as unknown_dd, for the "registered" list: status code 2, the second measure.
     */
    public void registered_dd(String systemCallNum,String parentEntityName,String userName,String sourceInstance,String sourceClass,String target,String targetInstance,String targetClass,String counterName,String counterInstance,EgTest callObj)
    {
          try
          {
                obj = (CUCMPhStatTest)callObj;
                Hashtable lhH = obj.ddHash;
                if (lhH != null && lhH.size() > 0)
                 {
                          ArrayList dd = (ArrayList)lhH.get("registered");
                          if (dd != null && dd.size() > 0)
                          {
                              for (int x = 0; x < dd.size(); x++)
                              {
                                   addLine((String)dd.get(x));
                              }
                          }
                 }
          }
          catch (Exception e)
          {
                logToErrorFile("Error", "CUCMPhStatTest_ex error occured"+ e.toString());
                e.printStackTrace();
          }
        try
        {
              uploadStatus = uploadResults(systemCallNum,parentEntityName,sourceInstance,sourceClass,target,targetInstance,targetClass,counterName,counterInstance);
              if(uploadStatus)
                return;
          }
          catch(Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
          }
    }
    /**
     * Same steps as unknown_dd, for the "unregistered" list: status code 3, the third measure.
     */
    public void unregistered_dd(String systemCallNum,String parentEntityName,String userName,String sourceInstance,String sourceClass,String target,String targetInstance,String targetClass,String counterName,String counterInstance,EgTest callObj)
    {
          try
          {
                obj = (CUCMPhStatTest)callObj;
                Hashtable lhH = obj.ddHash;
                if (lhH != null && lhH.size() > 0)
                 {
                          ArrayList dd = (ArrayList)lhH.get("unregistered");
                          if (dd != null && dd.size() > 0)
                          {
                              for (int x = 0; x < dd.size(); x++)
                              {
                                   addLine((String)dd.get(x));
                              }
                          }
                 }
          }
          catch (Exception e)
          {
                logToErrorFile("Error", "CUCMPhStatTest_ex error occured"+ e.toString());
                e.printStackTrace();
          }
        try
        {
              uploadStatus = uploadResults(systemCallNum,parentEntityName,sourceInstance,sourceClass,target,targetInstance,targetClass,counterName,counterInstance);
              if(uploadStatus)
                return;
          }
          catch(Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
          }
    }
    /**
     * Same steps as unknown_dd, for the "rejected" list: status code 4, the fourth measure.
     */
    public void rejected_dd(String systemCallNum,String parentEntityName,String userName,String sourceInstance,String sourceClass,String target,String targetInstance,String targetClass,String counterName,String counterInstance,EgTest callObj)
    {
          try
          {
                obj = (CUCMPhStatTest)callObj;
                Hashtable lhH = obj.ddHash;
                if (lhH != null && lhH.size() > 0)
                 {
                          ArrayList dd = (ArrayList)lhH.get("rejected");
                          if (dd != null && dd.size() > 0)
                          {
                              for (int x = 0; x < dd.size(); x++)
                              {
                                   addLine((String)dd.get(x));
                              }
                          }
                 }
          }
          catch (Exception e)
          {
                logToErrorFile("Error", "CUCMPhStatTest_ex error occured"+ e.toString());
                e.printStackTrace();
          }
        try
        {
              uploadStatus = uploadResults(systemCallNum,parentEntityName,sourceInstance,sourceClass,target,targetInstance,targetClass,counterName,counterInstance);
              if(uploadStatus)
                return;
          }
          catch(Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
          }
    }
    /**
     * Same steps as unknown_dd, for the "partial" list: status code 5, the fifth measure.
     */
    public void partial_dd(String systemCallNum,String parentEntityName,String userName,String sourceInstance,String sourceClass,String target,String targetInstance,String targetClass,String counterName,String counterInstance,EgTest callObj)
    {
          try
          {
                obj = (CUCMPhStatTest)callObj;
                Hashtable lhH = obj.ddHash;
                if (lhH != null && lhH.size() > 0)
                 {
                          ArrayList dd = (ArrayList)lhH.get("partial");
                          if (dd != null && dd.size() > 0)
                          {
                              for (int x = 0; x < dd.size(); x++)
                              {
                                   addLine((String)dd.get(x));
                              }
                          }
                 }
          }
          catch (Exception e)
          {
                logToErrorFile("Error", "CUCMPhStatTest_ex error occured"+ e.toString());
                e.printStackTrace();
          }
        try
        {
              uploadStatus = uploadResults(systemCallNum,parentEntityName,sourceInstance,sourceClass,target,targetInstance,targetClass,counterName,counterInstance);
              if(uploadStatus)
                return;
          }
          catch(Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
          }
    }
}
