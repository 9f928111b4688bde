/*
 * Builds one detail line for a vDisk instance from the row that CtxPVSTrgtInfoTest stored in
 * trgtInfoDDHash, then uploads the result. The instance name, with a leading + removed, is the key
 * for the lookup. An early return when no row is found skips the upload. An exception in the first
 * block is only logged, so the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxPVSTrgtInfoTest_DD extends EgTest_DD
{
       /**
        * Holds the result of the most recent uploadResults call.
        */
       boolean uploadStatus = false;  

        public CtxPVSTrgtInfoTest_DD(String groupID )
        {
            super(groupID);
        }

        public void Read_data_dd(String groupID, String monitor,
                          String test, String group, String column,
                          String node, String instance, String profile,
                          String username, String password, EgTest testObject)
        {
            try
            {
                // A test object of any other class throws here; the error is logged and the upload
                // below still runs.
                CtxPVSTrgtInfoTest pvsTrgtTest = (CtxPVSTrgtInfoTest) testObject;
                
                String vDiskName = instance;
                // Example: instance "+disk1" is looked up as "disk1".
                if(instance .startsWith("+"))
                {
                vDiskName = instance.substring(1, instance.length());
                }
                
                Hashtable trgtInfoDDHash = pvsTrgtTest.trgtInfoDDHash;
                // Returning here exits the method, so no upload happens when there is no data.
                if(trgtInfoDDHash == null || trgtInfoDDHash.size() == 0)
                    return;
                
                ArrayList aList = (ArrayList)trgtInfoDDHash.get(vDiskName);
                if(aList == null || aList.size() < 6)
                    return;
                
                String targetName = (String)aList.get(0);
                String operadingSystem = (String)aList.get(1);
                String vDiskName1 = (String)aList.get(2);
                String domain1 = (String)aList.get(3);
                String configname = (String)aList.get(4);
                String vdiskrunonserver = (String)aList.get(5);

                // Six fields separated by fieldSep, in the order in which CtxPVSTrgtInfoTest built
                // the row.
                addLine(targetName + fieldSep + operadingSystem + fieldSep + vDiskName1 + fieldSep + domain1 + fieldSep + configname + fieldSep + vdiskrunonserver);
            }
            catch (Exception e)
            {
                System.out.println("[CtxPVSTrgtInfoTest_DD] Exception occured :" + e.getMessage());
                logToErrorFile("Error",
                               "Exception while uploading");
            }

            try
            {
                 // The full original instance string, including any leading +, is passed to the
                 // upload.
                 uploadStatus = uploadResults(groupID, monitor, group, column, node, instance, profile, username, password);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                logToErrorFile("Error",
                               "Exception while uploading");
            }

        }

}
