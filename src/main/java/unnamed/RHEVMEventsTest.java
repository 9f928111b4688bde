/*
 * Polls the engine's events API for events newer than a remembered event id, sorts them into six
 * categories by code lists read from the [RhevEvents] section of eg_tests.ini, and reports four
 * values per category: total, normal, error and warning counts. computeMeasures picks one of two
 * paths per reportingName: a JSON path (getNewVersionMeasureList, getEventsNewVersionMeasureList)
 * or a path over lists of Hashtables keyed like "event:code" (getMeasureList,
 * getEventsMeasureList). Both paths keep idValue as the cursor for the "from" query parameter and
 * move it to the last event returned. Per-severity detail rows go into eventsTable_DD under keys
 * such as "Hosts:error", and freeTest resets that table. The category code lists are cached in the
 * static events_hash and parsed again only when the ini file's modification time or size changes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.client.HttpClient;

public class RHEVMEventsTest extends RHEVEventTestBase {

    private static double convertGB = 1024.0 * 1024.0 * 1024.0;
    /**
     * Base events endpoint, queried without a cursor on the first run to find a starting id.
     */
    private static String eventsCmd = "/ovirt-engine/api/events";
    /**
     * Stays true until a baseline id has been captured; on the JSON path, the run that captures it
     * adds no measures.
     */
    private boolean firstTime = true;
    /**
     * Cursor holding the id of the last event seen, sent as the "from" parameter; while it is
     * empty, runs after the first return early.
     */
    private String idValue = "";
    /**
     * Detail rows keyed "<measure>:<severity>" with a lowercase severity, each value a list of
     * per-event lists of time, description and code. A key is written only when that severity has
     * events in a run, so older keys persist until freeTest replaces the table.
     */
    public Hashtable eventsTable_DD = new Hashtable();
    /**
     * Modification time and size of eg_tests.ini from the last read; a change in either forces the
     * [RhevEvents] section to be parsed again.
     */
    private long testini_lastModified = 0L;
    private long testini_lastSize = 0L;
    /**
     * Static, so it is shared by every instance; the parsed code table is stored under
     * reportingName + ":Events".
     */
    private static Hashtable events_hash = new Hashtable();
    public boolean showInfoDD = false;

    public RHEVMEventsTest(String[] args) {
        super(args);

        // Show_information_DD is accepted as "true" or "yes" in any case; any other value, or no
        // value, leaves showInfoDD false.
        String param = getValueForParam("Show_information_DD");
        if (param != null && (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))) {
            showInfoDD = true;
        } else {
            showInfoDD = false;
        }

        // Each measure carries four values in this order: total, normal count, error count,
        // warning count.
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest() {
        // The client is looked up by reportingName; its connection manager is shut down, and any
        // exception is printed rather than rethrown.
        httpclient = (HttpClient) httpClientHash.get(reportingName);
        try {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh table drops every detail row from earlier runs.
        eventsTable_DD = new Hashtable();
    }

    /**
     * Runs one polling cycle. eventFilters is not read here; the category code lists come from
     * getRhevEventFilterType instead.
     */
    @Override
    public void computeMeasures(Hashtable eventFilters) {
        boolean isHighVersion = false;
        String eventTemp = null;

        try {
            // The JSON path is chosen only when rhevMgrVersionHash maps reportingName to true;
            // with a null or empty map, the Hashtable path is used.
            if (rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0) {
                isHighVersion = ((Boolean) rhevMgrVersionHash.get(reportingName)).booleanValue();
            }

            if (isHighVersion) {
                // On the first JSON run only the baseline id is taken from the unfiltered event
                // list and nothing is counted; counting starts with the next run.
                if (firstTime) {
                    eventTemp = executeHighVersionCommands(eventsCmd, firstTime);

                    if (isDebugOn) {
                        System.out.println("[RHEVMEventsTest] eventTemp ===>" + eventTemp);
                    }
                    // An empty response returns before firstTime is cleared, so the next run tries
                    // again to capture a baseline.
                    if (eventTemp == null || eventTemp.trim().length() == 0) {
                        return;
                    }
                    // With firstTime true, parsingJsonEventValues returns the id of the first
                    // array entry that has a non-empty id.
                    idValue = parsingJsonEventValues(eventTemp, firstTime);
                    if (isDebugOn) {
                        System.out.println("[RHEVMEventsTest] firstime idValue ===>" + idValue);
                    }
                    firstTime = false;
                    return;
                }

                if (isDebugOn) {
                    System.out.println("[RHEVMEventsTest] secondtime idValue ===>" + idValue);
                }
                // Without a baseline id the "from" query cannot be formed, so the run ends with no
                // measures.
                if (idValue == null || idValue.trim().length() == 0) {
                    return;
                }

                /*
                 * get a list of events.
                 */
                Hashtable rhevEventInfo = getRhevEventFilterType();

                // Without category code lists no event could be sorted, so nothing is fetched.
                if (rhevEventInfo == null || rhevEventInfo.size() == 0) {
                    System.err.println("[RHEVMEventsTest] no event available in eg_test.ini file under this subject [RhevEvents]...");
                    return;
                }
                int pageNo = 1;
                // URLEncoder.encode turns spaces into '+', so page 1 becomes
                // "sortby+time+asc+page+1". Only this one page is requested on the JSON path.
                String sortby = URLEncoder.encode("sortby time asc page " + pageNo);

                // Events are requested sorted by time ascending, starting from the cursor id.
                String qry = "/ovirt-engine/api/events?search=" + sortby + "&from=" + idValue;

                String output = executeHighVersionCommands(qry, false);

                if (isDebugOn) {
                    System.out.println("[RHEVMEventsTest] [" + reportingName + "] output ==>" + output);
                }

                if (output != null && output.trim().length() > 0) {
                    pageNo++;
                    // firstTime is false here, so the cursor moves to the id of the last entry in
                    // this response, the latest given the ascending sort.
                    idValue = parsingJsonEventValues(output, firstTime);
                    // The same raw output is parsed again for counting; if the output was empty,
                    // no measure is added this run.
                    getNewVersionMeasureList(output, rhevEventInfo);
                }
                return;
            }

            // On the Hashtable path the baseline is taken and, unlike the JSON path, the run goes
            // on to query new events right away.
            if (firstTime) {
                ArrayList eventList = connectHttpClientAndExecuteCmd(eventsCmd, firstTime);
                if (eventList == null || eventList.size() == 0) {
                    return;
                }

                int size = eventList.size();
                // Each pass overwrites idValue, so it ends holding the last event's id; a null or
                // empty entry returns at once, leaving firstTime true so the baseline is tried
                // again.
                for (int i = 0; i < size; i++) {
                    Hashtable eventTable = (Hashtable) eventList.get(i);
                    if (eventTable == null || eventTable.size() == 0) {
                        return;
                    }

                    idValue = (String) eventTable.get("event:id");
                }

                firstTime = false;
            }

            if (idValue == null || idValue.trim().length() == 0) {
                return;
            }

            /*
             * get a list of events.
             */
            Hashtable rhevEventInfo = getRhevEventFilterType();

            if (rhevEventInfo == null || rhevEventInfo.size() == 0) {
                System.err.println("[RHEVMEventsTest] no event available in eg_test.ini file under this subject [RhevEvents]...");
                return;
            }
            // Example: pages 1 and 2 return 50 and 12 events and page 3 returns none; pageNo ends
            // at 3 and eventListPager holds two lists.
            int pageNo = 1;
            ArrayList eventListPager = new ArrayList();
            ArrayList eventList = null;

            // fetch pages until an empty one comes back
            do {
                String sortby = URLEncoder.encode("sortby time asc page " + pageNo);
                String qry = "/ovirt-engine/api/events?search=" + sortby + "&from=" + idValue;

                // The loop stops at the first null or empty page, which is not added to
                // eventListPager.
                eventList = connectHttpClientAndExecuteCmd(qry, false);

                if (eventList != null && eventList.size() > 0) {
                    pageNo++;
                    eventListPager.add(eventList);
                }
            } while (eventList != null && eventList.size() != 0);

            // The cursor moves to the id of the last event on the last non-empty page; if no page
            // came back, idValue keeps its value.
            if (eventListPager != null && eventListPager.size() > 0) {
                eventList = (ArrayList) eventListPager.get(eventListPager.size() - 1);

                if (eventList != null && eventList.size() > 0) {
                    Hashtable event = (Hashtable) eventList.get(eventList.size() - 1);
                    if (event != null && event.size() > 0) {
                        String idStr = (String) event.get("event:id");
                        if (idStr != null) {
                            idValue = idStr.trim();
                        }
                    }
                }
            }

            // Called even when no page came back, in which case getMeasureList reports "All" with
            // four zeros.
            getMeasureList(eventListPager, rhevEventInfo);
        } catch (Exception e) {
            // The stack trace is logged against entity and the exception is not rethrown; measures
            // added before the failure stay added.
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorMsg);
        }

    }

    /**
     * Sorts the Hashtable events from every page into six category lists, then reports one measure
     * per category.
     */
    private void getMeasureList(ArrayList pageList, Hashtable eventInfo) {

        ArrayList hostEvents = null;
        ArrayList vmEvents = null;
        ArrayList datacenterEvents = null;
        ArrayList userEvents = null;
        ArrayList otherEvents = null;
        ArrayList migrationEvents = null;

        // No pages gives a single "All" measure of four zeros instead of the six category
        // measures.
        if (pageList == null || pageList.size() == 0) {
            ArrayList measureInfo = new ArrayList();
            measureInfo.add(new Double(0));
            measureInfo.add(new Double(0));
            measureInfo.add(new Double(0));
            measureInfo.add(new Double(0));
            addNewMeasure("All", measureInfo);
            return;
        }

        try {
            hostEvents = new ArrayList();
            vmEvents = new ArrayList();
            datacenterEvents = new ArrayList();
            userEvents = new ArrayList();
            otherEvents = new ArrayList();
            migrationEvents = new ArrayList();

            int total = pageList.size();
            for (int k = 0; k < total; k++) {
                ArrayList eventList = (ArrayList) pageList.get(k);
                if (eventList == null || eventList.size() == 0) {
                    continue;
                }

                int size = eventList.size();

                for (int i = 0; i < size; i++) {
                    Hashtable event = (Hashtable) eventList.get(i);

                    if (event == null || event.size() == 0) {
                        continue;
                    }

                    // Event codes are trimmed before matching, while the configured codes are
                    // compared exactly as stored.
                    String eventCode = (String) event.get("event:code");
                    if (eventCode == null || eventCode.trim().length() == 0) {
                        continue;
                    }
                    eventCode = eventCode.trim();

                    /*
                     * skip codes 30 and 31 when they concern the configured user
                     */
                    String desc = (String) event.get("event:description");

                    if (desc != null && desc.trim().length() > 0) {
                        desc = desc.trim();
                        // Codes 30 and 31 are dropped when the description contains userWithDmn;
                        // with no description they are kept.
                        if ((eventCode.equalsIgnoreCase("30") || eventCode.equalsIgnoreCase("31"))) {
                            if (desc.indexOf(userWithDmn) > -1) {
                                continue;
                            }
                        }
                    }

                    // Checked per event, so an empty code table drops every event yet still
                    // reports all six categories with zero counts.
                    if (eventInfo == null || eventInfo.size() <= 0) {
                        continue;
                    }

                    // An event is added to every category whose list contains its code, so a code
                    // listed under two categories is counted in both. Category names other than
                    // the five matched ones all go into the Others list.
                    Enumeration eventTypes = eventInfo.keys();

                    while (eventTypes.hasMoreElements()) {
                        String filterType = (String) eventTypes.nextElement();

                        if (filterType == null || filterType.trim().length() == 0) {
                            continue;
                        }
                        filterType = filterType.trim();
                        ArrayList eventCodeList = (ArrayList) eventInfo.get(filterType);
                        if (eventCodeList == null || eventCodeList.size() == 0) {
                            continue;
                        }

                        if (eventCodeList.contains(eventCode)) {
                            if (filterType.equalsIgnoreCase("HostEvents")) {
                                hostEvents.add(event);
                            } else if (filterType.equalsIgnoreCase("VmEvents")) {
                                vmEvents.add(event);
                            } else if (filterType.equalsIgnoreCase("DatacenterEvents")) {
                                datacenterEvents.add(event);
                            } else if (filterType.equalsIgnoreCase("UserEvents")) {
                                userEvents.add(event);
                            } else if (filterType.equalsIgnoreCase("MigrationEvents")) {
                                migrationEvents.add(event);
                            } else {
                                otherEvents.add(event);
                            }
                        }
                    }

                }
            }

            /*
             * now we have the events by type. Let's get the counts and tool tips details.
             */
            if (hostEvents != null) {
                // All six lists were created above, so every category is reported, with zeros when
                // empty, in the order Hosts, VMs, Datacenter, User, Others, Migration.
                getEventsMeasureList(hostEvents, "Hosts");
            }
            if (vmEvents != null) {
                getEventsMeasureList(vmEvents, "VMs");
            }
            if (datacenterEvents != null) {
                getEventsMeasureList(datacenterEvents, "Datacenter");
            }
            if (userEvents != null) {
                getEventsMeasureList(userEvents, "User");
            }
            if (otherEvents != null) {
                getEventsMeasureList(otherEvents, "Others");
            }
            if (migrationEvents != null) {
                getEventsMeasureList(migrationEvents, "Migration");
            }
        } catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorMsg);
        }
    }

    /**
     * Counts one category's events by severity and stores their detail rows in eventsTable_DD.
     */
    private void getEventsMeasureList(ArrayList eventList, String measureName) {
        ArrayList normalEvents = null;
        ArrayList errorEvents = null;
        ArrayList warningEvents = null;

        try {
            normalEvents = new ArrayList();
            errorEvents = new ArrayList();
            warningEvents = new ArrayList();
            int total = eventList.size();

            int normalCount = 0;
            int errorCount = 0;
            int warningCount = 0;

            String time = null;
            String description = null;
            String eventCode = null;
            String severity = null;

            for (int i = 0; i < total; i++) {
                Hashtable eventTable = (Hashtable) eventList.get(i);
                ArrayList eventDetails = new ArrayList();
                if (eventTable == null || eventTable.size() == 0) {
                    continue;
                }

                // Missing fields are skipped rather than padded, so a detail row can hold fewer
                // than three entries and later entries shift position.
                time = (String) eventTable.get("event:time");
                if (time != null) {
                    eventDetails.add(time);
                }

                description = (String) eventTable.get("event:description");

                if (description != null) {
                    eventDetails.add(description);
                }

                eventCode = (String) eventTable.get("event:code");
                if (eventCode != null) {
                    eventDetails.add(eventCode);
                }

                severity = (String) eventTable.get("event:severity");

                // group by severity
                if (severity != null && severity.trim().length() > 0) {
                    // Severity is compared case-insensitively after trimming; any other value, or
                    // none, counts only toward the total.
                    severity = severity.trim();
                    if (severity.equalsIgnoreCase("normal")) {
                        normalCount = normalCount + 1;
                        normalEvents.add(eventDetails);
                    } else if (severity.equalsIgnoreCase("error")) {
                        errorCount = errorCount + 1;
                        errorEvents.add(eventDetails);
                    } else if (severity.equalsIgnoreCase("warning")) {
                        warningCount = warningCount + 1;
                        warningEvents.add(eventDetails);
                    }
                }
            }

            ArrayList measureInfo = new ArrayList();

            // now let's add info
            measureInfo.add(new Double(total));
            // total is the list size and includes empty entries skipped above, so it can exceed
            // the three counts together. Example: 2 normal, 1 error, 1 of another severity and 1
            // empty entry give 5, 2, 1, 0.
            measureInfo.add(new Double(normalCount));
            measureInfo.add(new Double(errorCount));
            measureInfo.add(new Double(warningCount));

            // A key is written only for a severity with events, so a key left from an earlier run
            // keeps its old rows when that severity has none now.
            if (normalCount > 0 && normalEvents != null && normalEvents.size() > 0) {
                eventsTable_DD.put(measureName + ":normal", normalEvents);
            }
            if (errorCount > 0 && errorEvents != null && errorEvents.size() > 0) {
                eventsTable_DD.put(measureName + ":error", errorEvents);
            }
            if (warningCount > 0 && warningEvents != null && warningEvents.size() > 0) {
                eventsTable_DD.put(measureName + ":warning", warningEvents);
            }

            addNewMeasure(measureName, measureInfo);
        } catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorMsg);
        }
    }

    /**
     * based on filter type severity etc returns a list/hastable of all event codes to be considered in each case.
     *
     * @return will return a list of event codes based on params defined inside.
     */
    private Hashtable getRhevEventFilterType() {
        // Builds a map from category name to a list of code strings; on an exception the partly
        // built map is returned.
        Hashtable returnTable = new Hashtable();
        try {
            // The path is fixed under the install directory's agent/config folder.
            String configFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
            IniFile lastRunProps = new IniFile(configFileName);

            // For a missing file, File.lastModified and File.length both return 0, which matches
            // the initial field values, so the cached lookup is taken.
            File file = new File(configFileName);
            // unchanged file: reuse the cached table
            if (testini_lastModified == file.lastModified() && testini_lastSize == file.length()) {
                if (lastRunProps == null) {
                    lastRunProps = new IniFile(configFileName);
                } else if (events_hash != null || events_hash.size() > 0) {
                    // The cached entry is found by reportingName and may be null when no table was
                    // stored for this name; callers treat null like an empty table.
                    returnTable = (Hashtable) events_hash.get(reportingName + ":Events");
                    return returnTable;
                }
            }
            // Recorded before parsing, so a parse exception still marks this file state as already
            // read.
            testini_lastModified = file.lastModified();
            testini_lastSize = file.length();

            String section = "RhevEvents";
            String keys[] = null;

            keys = lastRunProps.getVariables(section);
            if (keys != null) {
                int total = keys.length;

                String key;
                String value = "";
                String eventType = "";
                ArrayList codeList = null;

                for (int i = 0; i < total; i++) {
                    codeList = new ArrayList();
                    key = keys[i];
                    eventType = "";

                    if (key != null && key.length() == 0) {
                        continue;
                    }

                    // Only a key with exactly two ':'-separated parts yields a category, the part
                    // after the colon; for example "a:HostEvents" maps to "HostEvents". Any other
                    // key maps to "", which the callers skip.
                    StringTokenizer st = new StringTokenizer(key, ":");
                    if (st.countTokens() == 2) {
                        st.nextToken();
                        eventType = st.nextToken().trim();
                    }
                    value = lastRunProps.getValue(section, key);

                    if (value != null) {
                        // Codes are split on commas but not trimmed, so "30, 31" yields " 31",
                        // which never equals the trimmed event code "31". A later key naming the
                        // same category replaces the earlier list.
                        StringTokenizer st1 = new StringTokenizer(value, ",");
                        while (st1.hasMoreTokens()) {
                            codeList.add(st1.nextToken());
                        }
                    }
                    returnTable.put(eventType, codeList);

                }
            }
        } catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorMsg);
        }

        if (returnTable != null && returnTable.size() > 0) {
            // When events_hash already has entries it is replaced by a new Hashtable, so the
            // static cache holds only the table stored last, under its reportingName.
            if (events_hash == null || events_hash.size() <= 0) {
            } else {
                events_hash = new Hashtable();
            }
            events_hash.put(reportingName + ":Events", returnTable);
        }
        return returnTable;
    }

    /**
     * returns the id of the first event, or of the last one when not on the first run.
     */
    private String parsingJsonEventValues(String data, boolean firstTime) {
        // Returns "" when the JSON cannot be parsed, has no "event" array, or no checked entry has
        // a non-empty id.
        String id = "";

        JsonObject jsonobject = null;
        JsonArray jsonarray = null;

        try {
            jsonobject = getParsedJsonObject(data);

            if (jsonobject == null) {
                return id;
            }

            if (jsonobject.has("event")) {
                jsonarray = (JsonArray) jsonobject.get("event");
                if (jsonarray == null || jsonarray.size() == 0) {
                    return id;
                }

                int i = 0;
                int j = jsonarray.size();

                // After the first run only the last array element is checked, so an empty id there
                // gives "" rather than an earlier id.
                if (! firstTime) {
                    i = j - 1;
                }

                for (; i < j; i++) {
                    JsonObject eventDetails = (JsonObject) jsonarray.get(i);
                    String idtyStr = "";
                    if (eventDetails.has("id")) {
                        // The id's JSON text has its double quotes removed, so a JSON string "123"
                        // becomes 123.
                        idtyStr = replace(eventDetails.get("id").toString(), "\"", "");
                    }

                    if (idtyStr != null && idtyStr.trim().length() > 0) {
                        id = idtyStr;

                        break;
                    }

                }
            }

        } catch (Exception e) {
            // Parse errors are printed, and the id found up to that point is returned.
            e.printStackTrace();
        }

        return id;
    }

    /**
     * updates measure list..
     */
    private void getNewVersionMeasureList(String eventDetails, Hashtable eventInfo) {
        // Sorts the JsonObject entries of the "event" array parsed from the raw output into six
        // category lists, as getMeasureList does for Hashtables.
        ArrayList hostEvents = null;
        ArrayList vmEvents = null;
        ArrayList datacenterEvents = null;
        ArrayList userEvents = null;
        ArrayList otherEvents = null;
        ArrayList migrationEvents = null;

        // Empty or unparsable output reports "All" with four zeros, but a parsed object with no
        // "event" array, or an empty one, returns with no measure at all.
        if (eventDetails == null || eventDetails.trim().length() == 0) {
            ArrayList measureInfo = new ArrayList();
            measureInfo.add(new Double(0));
            measureInfo.add(new Double(0));
            measureInfo.add(new Double(0));
            measureInfo.add(new Double(0));
            addNewMeasure("All", measureInfo);

            return;
        }

        try {
            hostEvents = new ArrayList();
            vmEvents = new ArrayList();
            datacenterEvents = new ArrayList();
            userEvents = new ArrayList();
            otherEvents = new ArrayList();
            migrationEvents = new ArrayList();

            JsonObject jsonobject = getParsedJsonObject(eventDetails);

            if (jsonobject == null) {
                ArrayList measureInfo = new ArrayList();
                measureInfo.add(new Double(0));
                measureInfo.add(new Double(0));
                measureInfo.add(new Double(0));
                measureInfo.add(new Double(0));
                addNewMeasure("All", measureInfo);

                return;
            }

            if (jsonobject.has("event")) {
                JsonArray e = (JsonArray) jsonobject.get("event");
                if (e == null || e.size() <= 0) {
                    return;
                }

                int rowCount = e.size();

                if (rowCount > 0) {

                    for (int i = 0; i < rowCount; i++) {
                        String codeStr = "";
                        String desc = "";
                        JsonObject ms = (JsonObject) e.get(i);

                        // Fields start as empty strings and take the JSON text with double quotes
                        // removed.
                        if (ms.has("code")) {
                            codeStr = replace(ms.get("code").toString(), "\"", "");
                        }
                        if (ms.has("description")) {
                            desc = replace(ms.get("description").toString(), "\"", "");
                        }

                        if (codeStr == null || codeStr.trim().length() == 0) {
                            continue;
                        }

                        codeStr = codeStr.trim();

                        /*
                         * skip codes 30 and 31 when they concern the configured user
                         */
                        if (desc != null && desc.trim().length() > 0) {
                            desc = desc.trim();
                            // As on the Hashtable path, codes 30 and 31 are dropped when the
                            // description contains userWithDmn.
                            if ((codeStr.equalsIgnoreCase("30") || codeStr.equalsIgnoreCase("31"))) {
                                if (desc.indexOf(userWithDmn) > -1) {
                                    continue;
                                }
                            }
                        }

                        if (eventInfo == null || eventInfo.size() <= 0) {
                            continue;
                        }

                        Enumeration eventTypes = eventInfo.keys();

                        while (eventTypes.hasMoreElements()) {
                            String filterType = (String) eventTypes.nextElement();

                            if (filterType == null || filterType.trim().length() == 0) {
                                continue;
                            }
                            filterType = filterType.trim();
                            ArrayList eventCodeList = (ArrayList) eventInfo.get(filterType);
                            if (eventCodeList == null || eventCodeList.size() == 0) {
                                continue;
                            }

                            // A code listed under several categories puts the event in each of
                            // them; unmatched category names go to Others.
                            if (eventCodeList.contains(codeStr)) {
                                if (filterType.equalsIgnoreCase("HostEvents")) {
                                    hostEvents.add(ms);
                                } else if (filterType.equalsIgnoreCase("VmEvents")) {
                                    vmEvents.add(ms);
                                } else if (filterType.equalsIgnoreCase("DatacenterEvents")) {
                                    datacenterEvents.add(ms);
                                } else if (filterType.equalsIgnoreCase("UserEvents")) {
                                    userEvents.add(ms);
                                } else if (filterType.equalsIgnoreCase("MigrationEvents")) {
                                    migrationEvents.add(ms);
                                } else {
                                    otherEvents.add(ms);
                                }
                            }
                        }
                    }

                    if (hostEvents != null) {
                        // All six lists exist here, so every category is reported, including those
                        // with zero counts.
                        getEventsNewVersionMeasureList(hostEvents, "Hosts");
                    }
                    if (vmEvents != null) {
                        getEventsNewVersionMeasureList(vmEvents, "VMs");
                    }
                    if (datacenterEvents != null) {
                        getEventsNewVersionMeasureList(datacenterEvents, "Datacenter");
                    }
                    if (userEvents != null) {
                        getEventsNewVersionMeasureList(userEvents, "User");
                    }
                    if (otherEvents != null) {
                        getEventsNewVersionMeasureList(otherEvents, "Others");
                    }
                    if (migrationEvents != null) {
                        getEventsNewVersionMeasureList(migrationEvents, "Migration");
                    }
                }
            }
        } catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorMsg);
        }
    }

    /**
     * Counts one category's JsonObject events by severity and stores their detail rows in
     * eventsTable_DD, like getEventsMeasureList.
     */
    private void getEventsNewVersionMeasureList(ArrayList eventHash, String measureName) {
        ArrayList normalEvents = new ArrayList();
        ArrayList errorEvents = new ArrayList();
        ArrayList warningEvents = new ArrayList();

        try {
            int normalCount = 0;
            int errorCount = 0;
            int warningCount = 0;

            int rowCount = eventHash.size();

            for (int i = 0; i < rowCount; i++) {
                String codeStr = "";
                String timeStr = "";
                String description = "";
                String severity = "";
                ArrayList eventList = new ArrayList();
                JsonObject ms = (JsonObject) eventHash.get(i);

                // Null entries count toward rowCount but add no detail row.
                if (ms != null) {

                    if (ms.has("code")) {
                        codeStr = replace(ms.get("code").toString(), "\"", "");
                    }
                    if (ms.has("time")) {
                        timeStr = replace(ms.get("time").toString(), "\"", "");
                    }
                    if (ms.has("description")) {
                        description = replace(ms.get("description").toString(), "\"", "");
                    }
                    if (ms.has("severity")) {
                        severity = replace(ms.get("severity").toString(), "\"", "");
                    }

                    // Absent fields stay as empty strings, so a row for an event lacking one still
                    // holds time, description and code in that order.
                    if (timeStr != null) {
                        eventList.add(timeStr);
                    }
                    if (description != null) {
                        eventList.add(description);
                    }
                    if (codeStr != null) {
                        eventList.add(codeStr);
                    }

                    // group by severity
                    if (severity != null && severity.trim().length() > 0) {
                        severity = severity.trim();
                        if (severity.equalsIgnoreCase("normal")) {
                            normalCount = normalCount + 1;
                            normalEvents.add(eventList);
                        } else if (severity.equalsIgnoreCase("error")) {
                            errorCount = errorCount + 1;
                            errorEvents.add(eventList);
                        } else if (severity.equalsIgnoreCase("warning")) {
                            warningCount = warningCount + 1;
                            warningEvents.add(eventList);
                        }
                    }
                }
            }

            ArrayList measureInfo = new ArrayList();

            // now let's add info
            measureInfo.add(new Double(rowCount));
            // rowCount covers every entry, including null ones and other severities, so it can
            // exceed the three severity counts together.
            measureInfo.add(new Double(normalCount));
            measureInfo.add(new Double(errorCount));
            measureInfo.add(new Double(warningCount));

            // A key is written only for a severity with events; one left from an earlier run keeps
            // its rows otherwise.
            if (normalCount > 0 && normalEvents != null && normalEvents.size() > 0) {
                eventsTable_DD.put(measureName + ":normal", normalEvents);
            }
            if (errorCount > 0 && errorEvents != null && errorEvents.size() > 0) {
                eventsTable_DD.put(measureName + ":error", errorEvents);
            }
            if (warningCount > 0 && warningEvents != null && warningEvents.size() > 0) {
                eventsTable_DD.put(measureName + ":warning", warningEvents);
            }

            addNewMeasure(measureName, measureInfo);
        } catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorMsg);
        }
    }

    /**
     * Runs a single cycle with an empty filter table, which computeMeasures does not read.
     */
    public static void main(String[] args) {
        RHEVMEventsTest test = new RHEVMEventsTest(args);
        test.computeMeasures(new Hashtable());
    }
}
