/*
 * Reports how many connection servers are enabled and how many are disabled, as two measures per
 * computeMeasures call. When isAPI is set, getPodFedInfo and getSiteInfo build the row label from
 * the local pod and its site, getConnectionSrvInfo fills the two public lists from JSON in
 * NewMeasureHash, and the list sizes become the measures. Otherwise the older branch parses
 * '#'-separated strings from measureHash and counts them directly. Both branches start by
 * replacing Enabled_dd_List and Disabled_dd_List, so the lists hold only the latest run's entries.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HrznPODBrokerTest extends VMwareHrznPodBase {

    /**
     * Each list holds "name~!~url" strings, one per connection server. This one takes servers
     * whose enabled flag is "true" in any case, and the other list takes every other non-blank
     * flag value. Both are public and are replaced with fresh lists by freeTest and at the start
     * of computeMeasures.
     */
    public ArrayList Enabled_dd_List = new ArrayList();
    public ArrayList Disabled_dd_List = new ArrayList();

    /**
     * Passes args to the base class, sets the measure count from the inherited measureCount field,
     * and sets the inherited isNewDynamicInfoTest flag.
     */
    public HrznPODBrokerTest(String[] args) {

        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

    }

    /**
     * Replaces both lists, so no server entries from an earlier run remain.
     */
    public void freeTest() {

        Enabled_dd_List = new ArrayList();
        Disabled_dd_List = new ArrayList();

    }

    public void computeMeasures(Hashtable mHash) {

        // The reset comes before either branch so entries never pile up across runs, since
        // getConnectionSrvInfo appends to these same fields.
        Enabled_dd_List = new ArrayList();
        Disabled_dd_List = new ArrayList();

        try {
            // enabled, disabled and info are used only by the older branch below.
            double enabled = 0;
            double disabled = 0;
            String info = "";

            //Getting basic computations
            computeValues();

            /*** If isAPI = true then new API based subReport will invoke ***/
            if (isAPI) {

                // The table carries PODName, TotalPODs and SiteID. If getPodFedInfo caught an
                // exception before filling it, these lookups return null and the label falls back
                // to "Cluster Overview" below.
                Hashtable podFedInfo = getPodFedInfo();
                System.out.println("[HrznPODBrokerTest] podFedListHash =>" + podFedInfo);

                String podName = "";
                String siteId = "";
                String siteName = "";
                ArrayList totalPods = null;

                podName = (String) podFedInfo.get("PODName");
                totalPods = (ArrayList) podFedInfo.get("TotalPODs");
                siteId = (String) podFedInfo.get("SiteID");

                //Getting site name from site list
                if (siteId != null && siteId.trim().length() > 0) {
                    Hashtable table = getSiteInfo();
                    System.out.println("[HrznPODBrokerTest] table ==>" + table);
                    if (table != null && table.containsKey(siteId)) {
                        siteName = (String) table.get(siteId);
                    }

                }

                String meInfo = "";
                // The label is "Cluster Overview" only when both the site and pod names are blank;
                // otherwise it is site and pod joined by '~'. For example, site "SiteA" with pod
                // "Pod1" gives "SiteA~Pod1", and a blank site with pod "Pod1" gives "~Pod1".
                if ((siteName == null || siteName.trim().length() == 0)
                        && ((podName == null || podName.trim().length() == 0))) {
                    meInfo = "Cluster Overview";
                } else {
                    meInfo = siteName + "~" + podName;
                }

                System.out.println("[HrznPODBrokerTest] meInfo =>"
                        + meInfo);

                String binaryValue = "";
                // Fills Enabled_dd_List and Disabled_dd_List as a side effect. It must run after
                // the lists are reset above and before they are counted below.
                getConnectionSrvInfo();

                //Calculating measures value
                double Enabled_cnt = -5;
                double Disabled_cnt = -5;

                if (Enabled_dd_List != null && Enabled_dd_List.size() > 0) {
                    Enabled_cnt = Enabled_dd_List.size();
                }
                if (Disabled_dd_List != null && Disabled_dd_List.size() > 0) {
                    Disabled_cnt = Disabled_dd_List.size();
                }

                ArrayList measures = new ArrayList();
                measures.add(new Double(Enabled_cnt));
                measures.add(new Double(Disabled_cnt));

                System.out.println("[HrznPODBrokerTest] meInfo ===> " + meInfo + " measures ==> " + measures);

                // One row is published for the whole pod, and the return keeps the older branch
                // from also running.
                addNewMeasure(meInfo, measures);

                return;

            }

            //If data is not received from backend then it will return  
            /*** If isAPI = false then old subReport will invoke ***/
            if (measureHash == null || measureHash.size() == 0
                    || !measureHash.containsKey("PODBroker:" + reportingName)) {
                System.out.println("[HrznPODBrokerTest] measureHash table is empty so it will return !!!");
                return;
            }

            //Getting PODBroker value from measureHash
            ArrayList podBroker = (ArrayList) measureHash.get("PODBroker:"
                    + reportingName);

            if (isDebugOn) {
                System.out.println("[HrznPODBrokerTest] PODBroker List ===> "
                        + podBroker);
            }

            if (podBroker == null || podBroker.size() <= 0) {
                return;
            }

            int size = podBroker.size();
            for (int i = 0; i < size; i++) {
                // Each item is expected as podName#siteName#name#url#enable. StringTokenizer skips
                // empty tokens, so an item with an empty field gives fewer than five tokens and is
                // skipped, and any tokens after the fifth are ignored.
                String item = (String) podBroker.get(i);
                if (item == null || item.trim().length() == 0) {
                    continue;
                }

                item = item.trim();
                StringTokenizer st = new StringTokenizer(item, "#");
                if (st.countTokens() < 5) {
                    System.out.println("[HrznPODBrokerTest] If token count is less than 5 so it will continue !!!");
                    continue;
                }

                String podName = st.nextToken();
                String siteName = st.nextToken();
                String Name = st.nextToken();
                String URL = st.nextToken();
                String Enable = st.nextToken();

                // Because the tokenizer never returns an empty token, these fall back to "N/A"
                // only for whitespace-only fields.
                if (Name == null || Name.trim().length() == 0) {
                    Name = "N/A";
                }
                if (URL == null || URL.trim().length() == 0) {
                    URL = "N/A";
                }

                String linebreak = "~!~";

                String arr = Name + linebreak + URL;
                // An item with a whitespace-only enable field is counted in neither total.
                if (Enable == null || Enable.trim().length() == 0) {
                    continue;
                }

                // Only "true" in any case counts as enabled, and any other value counts as
                // disabled. For example, "Pod1#SiteA#cs01#url1#TRUE" adds 1 to enabled, puts
                // "cs01~!~url1" in Enabled_dd_List and sets info to "Pod1:SiteA".
                if (Enable.trim().equalsIgnoreCase("True")) {
                    enabled++;
                    Enabled_dd_List.add(arr);
                } else {
                    disabled++;
                    Disabled_dd_List.add(arr);
                }

                // info is overwritten by each counted item, so the published row carries the pod
                // and site of the last counted item, or stays empty if none was counted.
                info = podName + ":" + siteName;
            }

            // Unlike the API branch, a zero count is reported here as 0.0 rather than -5.
            ArrayList measures = new ArrayList();
            measures.add(new Double(enabled));
            measures.add(new Double(disabled));

            if (isDebugOn) {
                System.out.println("[HrznPODBrokerTest] Info ===> " + info + " measures ==> " + measures);
            }

            addNewMeasure(info, measures);
        } catch (Exception ex) {
            String msg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, msg);
        }
    }

    /**
     * *To get Broker Info***
     */
    private void getConnectionSrvInfo() {

        try {

            // Reads the "ConnectionServerList:" JSON array for this reportingName; when the entry
            // is absent or blank, both lists are left unchanged.
            if (NewMeasureHash == null || NewMeasureHash.size() == 0
                    || !NewMeasureHash.containsKey("ConnectionServerList:"
                            + reportingName)) {
                System.out.println("[" + entity + "] [" + reportingName
                        + "] ConnectionServerList table is empty. so it will return !!!");
                return;
            }

            String healthStr = (String) NewMeasureHash.get("ConnectionServerList:"
                    + reportingName);

            System.out.println("[" + entity + "] [" + reportingName
                    + "] healthStr =>" + healthStr);

            if (healthStr == null || healthStr.length() == 0) {
                System.out.println("[" + entity + "] [" + reportingName
                        + "] ConnectionServerList string table is empty. so it will return !!!");
                return;
            }

            JsonArray jsonArray = getParsedJsonArray(healthStr.trim());
            if (jsonArray == null) {
                return;
            }

            ArrayList vmList = new ArrayList();
            ArrayList measureList = new ArrayList();

            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {

                String name = "";
                String externalURL = "";

                // Entries lacking an id, a general object or a name are skipped. A non-object
                // entry fails the cast, which ends the loop through the catch and keeps the
                // entries added so far.
                JsonObject ob = (JsonObject) jsonArray.get(i);

                if (ob == null || !ob.has("id")) {
                    continue;
                }

                JsonObject innerOb = (JsonObject) ob.get("general");

                if (innerOb == null || !innerOb.has("name")) {
                    continue;
                }

                // Gson's toString keeps JSON quoting, so the quote characters are removed to get
                // plain text.
                name = replace(innerOb.get("name").toString(), "\"", "");
                if (name == null || name.length() == 0) {
                    continue;
                }
                name = name.trim();
                // A missing external URL is shown as "-"; for example, name "cs01" without a URL
                // gives "cs01~!~-".
                if (innerOb.has("externalURL")) {
                    externalURL = replace(innerOb.get("externalURL").toString(), "\"", "");
                } else {
                    externalURL = "-";
                }

                String lineBreak = "~!~";

                String arr = name + lineBreak + externalURL;

                // Entries with no enabled field, or a blank one, go into neither list. A JSON
                // boolean true prints as "true" and counts as enabled; any other value counts as
                // disabled.
                if (innerOb.has("enabled")) {
                    String enabled = replace(innerOb.get("enabled").toString(), "\"", "");
                    if (enabled != null && enabled.trim().length() > 0) {
                        enabled = enabled.trim();

                        if (enabled.equalsIgnoreCase("true")) {
                            Enabled_dd_List.add(arr);
                        } else {
                            Disabled_dd_List.add(arr);
                        }

                    }

                }
            }

        } catch (Exception ex) {
            String msg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, msg);
        }

    }

    /**
     * **Site information*******
     */
    private Hashtable getSiteInfo() {

        // Returns null when the "SiteList:" entry is missing or blank, or when getParsedJsonArray
        // gives null. It returns a possibly partial table if an exception is caught, and otherwise
        // a map from site id to trimmed display name, so callers must check for null.
        Hashtable site_Hash = new Hashtable();

        try {

            if (NewMeasureHash == null || NewMeasureHash.size() == 0
                    || !NewMeasureHash.containsKey("SiteList:"
                            + reportingName)) {
                System.out.println("[" + entity + "] [" + reportingName
                        + "] SiteList table is empty. so it will return !!!");
                return null;
            }

            String siteStr = (String) NewMeasureHash.get("SiteList:"
                    + reportingName);

            System.out.println("[" + entity + "] [" + reportingName
                    + "] siteStr =>" + siteStr);

            if (siteStr == null || siteStr.length() == 0) {
                System.out.println("[" + entity + "] [" + reportingName
                        + "] SiteList string table is empty. so it will return !!!");
                return null;
            }

            JsonArray jsonArray = getParsedJsonArray(siteStr.trim());
            if (jsonArray == null) {
                return null;
            }

            site_Hash = new Hashtable();

            int size = jsonArray.size();

            for (int i = 0; i < size; i++) {

                String id = "";
                String displayName = "";

                JsonObject Obj = (JsonObject) jsonArray.get(i);

                if (Obj.has("id")) {
                    id = replace((Obj.get("id")).toString(), "\"", "");
                }

                // The base object is re-parsed from its text form to read displayName. Sites
                // without a non-blank display name are left out, so their ids never map to a name.
                if (Obj.has("base")) {
                    JsonObject baseObj = getParsedJsonObject(Obj.get("base").toString());

                    if (baseObj.has("displayName")) {
                        displayName = replace(baseObj.get("displayName").toString(), "\"", "");
                    }
                }

                if (displayName == null || displayName.trim().length() == 0) {
                    continue;
                }
                site_Hash.put(id, displayName.trim());
            }

        } catch (Exception ex) {
            String msg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, msg);
        }

        return site_Hash;
    }

    /**
     * **Site Pod and Federation information***
     */
    private Hashtable getPodFedInfo() {

        // Builds the table read by computeMeasures: PODName and SiteID of the pod marked localPod,
        // and TotalPODs as a list of "displayName#localPod" strings for every pod with an id. When
        // the "PODList:" data is absent, the three keys are still set, with empty names and an
        // empty list.
        Hashtable rethash = new Hashtable();
        ArrayList rlist = new ArrayList();
        String podName = "";
        String siteId = "";
        try {

            if (NewMeasureHash != null && NewMeasureHash.size() > 0
                    && NewMeasureHash.containsKey("PODList:" + reportingName)) {
                String podListStr = (String) NewMeasureHash.get("PODList:"
                        + reportingName);

                if (podListStr != null && podListStr.length() > 0) {

                    JsonArray jsonArray = getParsedJsonArray(podListStr);
                    if (jsonArray != null) {
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            JsonObject jobj = (JsonObject) jsonArray.get(i);
                            String pid = "";
                            String pName = "";
                            String isLocalPod = "";
                            String site = "";
                            // Pods without an id are ignored entirely; the id value itself is not
                            // used.
                            if (jobj.has("id")) {
                                pid = jobj.get("id").toString();
                                if (jobj.has("displayName")) {
                                    pName = replace(jobj.get("displayName").toString(), "\"", "");
                                }
                                if (jobj.has("localPod")) {
                                    isLocalPod = replace(jobj.get("localPod").toString(), "\"", "");
                                }
                                if (jobj.has("site")) {
                                    site = replace(jobj.get("site").toString(), "\"", "");
                                }

                                rlist.add(pName + "#" + isLocalPod);

                                // If several pods are marked local, the last one in the array
                                // supplies the pod name and the site id.
                                if (isLocalPod != null && isLocalPod.equalsIgnoreCase("True")) {
                                    podName = pName;
                                    siteId = site;
                                }

                            }

                        }

                    }

                }

            }

            rethash.put("PODName", podName);
            rethash.put("TotalPODs", rlist);
            rethash.put("SiteID", siteId);

        } catch (Exception ex) {
            String msg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, msg);
        }

        System.err.println("[" + entity + ":" + reportingName
                + "] podListHash ==>" + rethash);
        return rethash;
    }

    /**
     * Runs one computation with the given arguments; computeMeasures does not read the Hashtable
     * passed to it.
     */
    public static void main(String args[]) {
        HrznPODBrokerTest obj = new HrznPODBrokerTest(args);
        obj.computeMeasures(new Hashtable());
    }
}
