/*
 * Uploads the detail lines gathered by ZoomUserActTest, with one method per event list: sign-in,
 * sign-out, presence status updated and personal notes updated. Each method reads the list field
 * of the same name from the test object, queues every line with addLine, and then sends the batch
 * with uploadResults using the identifiers it was given. A null or empty list returns before any
 * upload, so no call is made for an event type with no stored lines. Exceptions, including a
 * failed cast of the test object, are printed with their stack trace instead of being thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomUserActTest_DD extends EgTest_DD {
    /**
     * Shared by all four methods; it reflects only the most recent upload, and methods that return
     * on an empty list leave it as it was.
     */
    boolean uploadStatus = false;

    public ZoomUserActTest_DD(String arg) {
        super(arg);
    }

    public void signin_dd(String separator1, String separator2, String source, String tierId,String tierName,String serverId,String serverName,String agentId,String groupName,String sgName, EgTest egTest) {
        try
        {
            // Lines arrive already joined with ~!~ by buildDDLine; when Show_N_DD is positive, the
            // test has capped each list at that many lines.
            ArrayList ddLines = ((ZoomUserActTest)egTest).signin_dd;

            if(ddLines == null || ddLines.size() == 0)
                return;

            for(int i=0;ddLines.size()>i;i++)
            {
                addLine((String)ddLines.get(i));
            }
            // All lines are queued before the single upload, so an exception from any addLine
            // skips the upload entirely.
            uploadStatus = uploadResults(separator1, separator2, tierId, tierName, serverId, serverName, agentId, groupName, sgName);
            if(!uploadStatus)
                return;

        }
        catch(Exception ex)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            // The log uses separator2 as the measure name and tierId to identify where the failure
            // came from.
            System.err.println("ZoomUserActTest-->["+tierId+"] Error occurred while upload dd for "+separator2+" measure -- "+stackTrace);
            return;
        }
    }

    public void signout_dd(String separator1, String separator2, String source, String tierId,String tierName,String serverId,String serverName,String agentId,String groupName,String sgName, EgTest egTest) {
        try
        {
            ArrayList ddLines = ((ZoomUserActTest)egTest).signout_dd;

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
            System.err.println("ZoomUserActTest-->["+tierId+"] Error occurred while upload dd for "+separator2+" measure -- "+stackTrace);
            return;
        }
    }

    public void statusupdated_dd(String separator1, String separator2, String source, String tierId,String tierName,String serverId,String serverName,String agentId,String groupName,String sgName, EgTest egTest) {
        try
        {
            ArrayList ddLines = ((ZoomUserActTest)egTest).statusupdated_dd;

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
            System.err.println("ZoomUserActTest-->["+tierId+"] Error occurred while upload dd for "+separator2+" measure -- "+stackTrace);
            return;
        }
    }

    public void notesupdated_dd(String separator1, String separator2, String source, String tierId,String tierName,String serverId,String serverName,String agentId,String groupName,String sgName, EgTest egTest) {
        try
        {
            ArrayList ddLines = ((ZoomUserActTest)egTest).notesupdated_dd;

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
            System.err.println("ZoomUserActTest-->["+tierId+"] Error occurred while upload dd for "+separator2+" measure -- "+stackTrace);
            return;
        }
    }
}
