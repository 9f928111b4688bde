package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the detailed diagnosis rows that MTMtemsOAMactTest collected in its ddlist. Each public
 * *_dd method reads one list from that table by a fixed key and hands it to upload.
 */
public class MTMtemsOAMactTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public MTMtemsOAMactTest_DD(String instId){
        super(instId);
    }

    /**
     * Based on the policy setting of this resource we upload the member audit detailed dimension data to the Database.
     * @param entity
     * @param host
     * @param group
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    public void MemAdtions_dd(String entity, String host, String group, String instance, String instanceDesc,
                             String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        // The cast assumes the caller passes an MTMtemsOAMactTest. Any other EgTest subtype throws
        // ClassCastException here.
        Hashtable ddlst = ((MTMtemsOAMactTest) test).ddlist;
        // If the owning test has not filled any lists yet, nothing is uploaded.
        if (ddlst == null || ddlst.size() == 0)
            return;

        // This key must match the exact string the owning test uses when it stores the
        // member-added list. A different spelling makes get return null, and the method then
        // silently does nothing.
        ArrayList lst = (ArrayList) ddlst.get("MemberAdded");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Based on the policy setting of this resource we upload the Role Changed detailed dimension data to the Database.
     * @param entity
     * @param host
     * @param group
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    public void MemRolChgd_dd(String entity, String host, String group, String instance, String instanceDesc,
                             String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtemsOAMactTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // This key must match the owning test's key for member role changes exactly.
        ArrayList lst = (ArrayList) ddlst.get("MemberRoleChngd");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Based on the policy setting of this resource we upload the settings  detailed dimension data to the Database.
     * @param entity
     * @param host
     * @param group
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    public void TemStgsChgd_dd(String entity, String host, String group, String instance, String instanceDesc,
                             String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtemsOAMactTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // This key must match the owning test's key for team settings changes exactly.
        ArrayList lst = (ArrayList) ddlst.get("TeamSettngsChgd");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Based on the policy setting of this resource we upload the team deleted detailed dimension data to the Database.
     * @param entity
     * @param host
     * @param group
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    public void temdelcnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                             String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtemsOAMactTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // This key must match the owning test's key for deleted teams exactly.
        ArrayList lst = (ArrayList) ddlst.get("TeamDeleted");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Based on the policy setting of this resource we upload the member removed detailed dimension data to the Database.
     * @param entity
     * @param host
     * @param group
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    public void MembrRmvdCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                             String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtemsOAMactTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // This key must match the owning test's key for removed members exactly.
        ArrayList lst = (ArrayList) ddlst.get("MemberRemoved");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the channel settings changed  detailed dimension data to the Database.
     * @param entity
     * @param host
     * @param group
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    public void CnlStgsCngCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                                String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtemsOAMactTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // This key must match the owning test's key for channel setting changes exactly, spelling
        // included.
        ArrayList lst = (ArrayList) ddlst.get("ChanelSetingChagd");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the Teams Tenant Settings have changed  detailed dimension data to the Database.
     * @param entity
     * @param host
     * @param group
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    public void TmtentStgMds_dd(String entity, String host, String group, String instance, String instanceDesc,
                                 String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtemsOAMactTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // This key must match the owning test's key for tenant setting changes exactly.
        ArrayList lst = (ArrayList) ddlst.get("TemsTentSetingChngdDD");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Uploads the Details dimension data to the database.
     * @param drilldowns
     * @param entity
     * @param host
     * @param instance
     * @param instanceDesc
     * @param contextId
     * @param contextName
     * @param contextGroup
     * @param requestQueue
     * @param miscArgs
     */
    private void upload(ArrayList drilldowns, String entity, String host, String instance, String instanceDesc,
                        String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs){
        // Every non-empty row is queued with addLine before the single uploadResults call, so all
        // rows of a list go out together. Null and empty entries are skipped.
        for(int i=0; drilldowns.size()>i; i++) {
            String drilldown = (String)drilldowns.get(i);
            if(drilldown != null && drilldown.length() > 0)
                addLine(removeSpaces(drilldown));
        }

        // Failures are only logged, never rethrown, so a failed upload does not stop the caller's
        // other *_dd calls.
        try {
            uploadStatus = uploadResults(entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
            if (uploadStatus) {
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }

    /**
     * Trims the spaces around each field of the details dimension data; empty fields become "-".
     * @param line
     * @return
     */
    private String removeSpaces(String line){
        // Rows are split on "~!~". Each field is trimmed, and an empty field becomes "-". For
        // example, "a ~!~  ~!~b" becomes "a~!~-~!~b".
        String delimit = "~!~";
        // A row without the delimiter is returned as is, without trimming.
        String st = line;
        if(line.contains(delimit)) {
            st = "";
            // String.split drops trailing empty strings, so "a~!~" yields the single field "a".
            // However, "a~!~ " keeps the blank field and becomes "a~!~-".
            String[] data = line.split("~!~");
            int datalength = data.length;
            for (int i = 0; i < datalength; i++) {
                try {
                    String str = data[i].trim();
                    if (str == null || str.equals("")) {
                        st = st + "-";
                    } else
                        st = st + str.trim();
                }catch (Exception e) {

                    st = st + "-";
                }
                // Delimiters go only between fields, so the number of fields in the output matches
                // the number of array entries.
                if(i!= datalength -1){    //add delimiter except for last element
                    st = st + delimit;
                }
            }
        }
        return st;
    }
}
