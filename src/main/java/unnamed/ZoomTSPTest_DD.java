/*
 * Uploads the detail lines a ZoomTSPTest run collected for its created, updated and deleted
 * events, with one method per list. Each method reads the list field of the same name from the
 * test object passed in, queues every line through the inherited addLine, and then sends the batch
 * with uploadResults using the tier, server, agent and group identifiers it received. A null or
 * empty list returns before any upload. Any exception, including a failed cast of the test object,
 * is logged to standard error rather than thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomTSPTest_DD extends EgTest_DD {
    /**
     * Holds the result of the latest uploadResults call made by any of the three methods; a method
     * that returns early leaves the previous value in place.
     */
    boolean uploadStatus = false;

    public ZoomTSPTest_DD(String arg) {
        super(arg);
    }

    public void created_dd(String separator1, String separator2, String source, String tierId,String tierName,String serverId,String serverName,String agentId,String groupName,String sgName, EgTest egTest) {
        try
        {
            // The cast ties this method to ZoomTSPTest; passing any other EgTest throws
            // ClassCastException, which the catch below logs.
            ArrayList ddLines = ((ZoomTSPTest)egTest).created_dd;

            if(ddLines == null || ddLines.size() == 0)
                return;

            for(int i=0;ddLines.size()>i;i++)
            {
                addLine((String)ddLines.get(i));
            }
            // The source argument is not passed on; the upload uses only the two separators and
            // the identity fields.
            uploadStatus = uploadResults(separator1, separator2, tierId, tierName, serverId, serverName, agentId, groupName, sgName);
            if(!uploadStatus)
                return;

        }
        catch(Exception ex)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomTSPTest-->["+tierId+"] Error occurred while upload dd for "+separator2+" measure -- "+stackTrace);
            return;
        }
    }

    public void updated_dd(String separator1, String separator2, String source, String tierId,String tierName,String serverId,String serverName,String agentId,String groupName,String sgName, EgTest egTest) {
        try
        {
            ArrayList ddLines = ((ZoomTSPTest)egTest).updated_dd;

            if(ddLines == null || ddLines.size() == 0)
                return;

            for(int i=0;ddLines.size()>i;i++)
            {
                addLine((String)ddLines.get(i));
            }
            uploadStatus = uploadResults(separator1, separator2, tierId, tierName, serverId, serverName, agentId, groupName, sgName);
            if(!uploadStatus)
                return;
        }
        catch(Exception ex)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomTSPTest-->["+tierId+"] Error occurred while upload dd for "+separator2+" measure -- "+stackTrace);
            return;
        }
    }

    public void deleted_dd(String separator1, String separator2, String source, String tierId,String tierName,String serverId,String serverName,String agentId,String groupName,String sgName, EgTest egTest) {
        try
        {
            ArrayList ddLines = ((ZoomTSPTest)egTest).deleted_dd;

            if(ddLines == null || ddLines.size() == 0)
                return;

            for(int i=0;ddLines.size()>i;i++)
            {
                addLine((String)ddLines.get(i));
            }
            uploadStatus = uploadResults(separator1, separator2, tierId, tierName, serverId, serverName, agentId, groupName, sgName);
            if(!uploadStatus)
                return;
        }
        catch(Exception ex)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomTSPTest-->["+tierId+"] Error occurred while upload dd for "+separator2+" measure -- "+stackTrace);
            return;
        }
    }
}
