package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the detail rows that MTMtmChnlOperTest placed in its ddlist. Each public *_dd method
 * reads one list by the key that test stores it under and hands it to upload.
 */
public class MTMtmChnlOperTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public MTMtmChnlOperTest_DD(String instId) {
        super(instId);
    }

    /**
     * Based on the policy setting of this resource we upload the bots added detailed dimension data to the Database.
     *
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
    public void botsAdditnCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                              String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test) {
        // The cast assumes the caller passes an MTMtmChnlOperTest. Any other type throws
        // ClassCastException.
        Hashtable ddlst = ((MTMtmChnlOperTest)test).ddlist;
        // A null or empty table means the test has not completed a run, so nothing is uploaded.
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "BotAdded" must match the key MTMtmChnlOperTest puts for bot-added rows.
        ArrayList lst = (ArrayList) ddlst.get("BotAdded");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Based on the policy setting of this resource we upload the bots removed detailed dimension data to the Database.
     *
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
    public void botsRemvedCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                                 String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test) {
        Hashtable ddlst = ((MTMtmChnlOperTest)test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "BotRemoved" must match the key the test uses for bot-removed rows.
        ArrayList lst = (ArrayList) ddlst.get("BotRemoved");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Based on the policy setting of this resource we upload the channels added detailed dimension data to the Database.
     *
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
    public void chanlsAdtCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                                String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test) {
        Hashtable ddlst = ((MTMtmChnlOperTest)test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "ChannelAdded" must match the key the test uses for channel-added rows.
        ArrayList lst = (ArrayList) ddlst.get("ChannelAdded");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the channels Deleted detailed dimension data to the Database.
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
    public void chanlsDelCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                                 String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "ChannelDeleted" must match the key the test uses for channel-deleted rows.
        ArrayList lst = (ArrayList) ddlst.get("ChannelDeleted");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the teams created detailed dimension data to the Database.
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
    public void temCreatCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                                 String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "TeamCreated" must match the key the test uses for team-created rows.
        ArrayList lst = (ArrayList) ddlst.get("TeamCreated");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Based on the policy setting of this resource we upload the Connectors added detailed dimension data to the Database.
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
    public void CnctAdtsClCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                               String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "ConnectorAdded" must match the key the test uses for connector-added rows.
        ArrayList lst = (ArrayList) ddlst.get("ConnectorAdded");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the Tabs added detailed dimension data to the Database.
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
    public void TabAddtoClCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                               String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "TabAdded" must match the key the test uses for tab-added rows.
        ArrayList lst = (ArrayList) ddlst.get("TabAdded");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the Connectors Removed detailed dimension data to the Database.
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
    public void CnctrRmdClCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                               String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "ConnectorRemoved" must match the key the test uses for connector-removed rows.
        ArrayList lst = (ArrayList) ddlst.get("ConnectorRemoved");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the Tab Removed detailed dimension data to the Database.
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
    public void TabRmdClCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                               String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "TabRemoved" must match the key the test uses for tab-removed rows.
        ArrayList lst = (ArrayList) ddlst.get("TabRemoved");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the Connector Modifications detailed dimension data to the Database.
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
    public void CnctMfInClCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                               String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "ConnectorUpdted" is spelled exactly as the test stores it. Correcting the spelling here
        // alone makes get return null and stops this upload.
        ArrayList lst = (ArrayList) ddlst.get("ConnectorUpdted");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }
    /**
     * Based on the policy setting of this resource we upload the Tab Modifications detailed dimension data to the Database.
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
    public void TabMfInClCnt_dd(String entity, String host, String group, String instance, String instanceDesc,
                               String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs, EgTest test){
        Hashtable ddlst = ((MTMtmChnlOperTest) test).ddlist;
        if (ddlst == null || ddlst.size() == 0)
            return;

        // "TabUpdated" must match the key the test uses for tab-updated rows.
        ArrayList lst = (ArrayList) ddlst.get("TabUpdated");
        if (lst == null || lst.size() == 0)
            return;
        upload(lst, entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
    }

    /**
     * Uploads the Details dimension data to the database.
     *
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
                        String contextId, String contextName, String contextGroup, String requestQueue, String miscArgs) {
        // Every non-empty row is queued with addLine, then sent together by one uploadResults
        // call. Null and empty entries are skipped.
        for (int i = 0; drilldowns.size() > i; i++) {
            String drilldown = (String) drilldowns.get(i);
            if (drilldown != null && drilldown.length() > 0)
                addLine(removeSpaces(drilldown));
        }

        // Exceptions are logged and swallowed, so one failed upload does not stop the other *_dd
        // methods.
        try {
            uploadStatus = uploadResults(entity, host, instance, instanceDesc, contextId, contextName, contextGroup, requestQueue, miscArgs);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Trims the spaces around each field of the details dimension data; empty fields become "-".
     * @param line
     * @return
     */
    private String removeSpaces(String line){
        // Rows are split on "~!~" and each field is trimmed, with empty fields written as "-". For
        // example, " x ~!~ ~!~y" becomes "x~!~-~!~y". Rows without the delimiter are returned
        // untouched.
        String delimit = "~!~";
        String st = line;
        if(line.contains(delimit)) {
            st = "";
            // String.split drops trailing empty strings, so "a~!~" becomes "a", while "a~!~ "
            // becomes "a~!~-".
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
                // The delimiter is added only between fields, never after the last one.
                if(i!= datalength -1){    //add delimiter except for last element
                    st = st + delimit;
                }
            }
        }
        return st;
    }
}
