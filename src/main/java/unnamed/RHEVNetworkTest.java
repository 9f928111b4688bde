/*
 * Collects per-interface network measures for a host, producing for each NIC a list of six doubles
 * (availability, speed, transmit rate, receive rate, transmit error increase, receive error
 * increase) that is handed to addNewMeasure. computeMeasures first runs collectMeasures and then
 * reads measureHashTable. When the version flag for reportingName is true, it parses JSON host
 * output, follows each "nics" link and then each NIC's "statistics" link through
 * executeHighVersionCommands, fills measureHash, and reports from it. Otherwise it walks
 * pre-parsed Hashtables of host NICs and their statistics. Error counters arrive as running
 * totals, so both paths keep the last totals in static tables keyed by NIC name and report the
 * difference, with -5 marking a value that could not be computed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVNetworkTest extends RHEVHyperVTestBase {
    private static double convertMB = 1.048576E06;

    /**
     * Last seen cumulative error totals per NIC name. Being static, they outlive a single instance
     * and cycle, and both code paths read and write them using the NIC name alone as the key.
     */
    private static Hashtable prevErrTransTable = new Hashtable();
    private static Hashtable prevErrRecivTable = new Hashtable();

    /**
     * Maps NIC name to a six-element list of Doubles, filled by parsingJsonNicsValues and read
     * back in computeMeasures; recreated at the start of every computeMeasures call and by
     * freeTest.
     */
    private Hashtable measureHash = new Hashtable();

    /**
     * Six measures are declared, which matches the six entries every measure list is built with.
     */
    public RHEVNetworkTest(String args[]) {
        super(args);
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
    }

    /**
     * Runs a single collection cycle from the command line with an empty table as the argument.
     */
    public static void main(String args[]) {
        RHEVNetworkTest api_obj = new RHEVNetworkTest(args);
        api_obj.computeMeasures(new Hashtable());
    }

    /**
     * Discards per-NIC results so nothing from this cycle survives into the next one.
     */
    public void freeTest() {
        measureHash = new Hashtable();
    }

    /**
     * Chooses the JSON path or the Hashtable path from a per-reportingName version flag, then
     * emits one six-value list per NIC; any exception ends the cycle and is written to the error
     * log.
     */
    public void computeMeasures(Hashtable mhash) {
        double net_trans = -5;
        double net_recie = -5;
        double totalTrans = -5;
        double totalRec = -5;
        double netTransRate = -5;
        double netRecieveRate = -5;

        // Cleared first so NICs found in an earlier cycle are not reported again if they are
        // absent now.
        measureHash = new Hashtable();

        try {

            // The flag stays false when no version information is held, which selects the
            // Hashtable path below.
            boolean isHigherRHEVMgrVersion = false;
            if (rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0) {
                isHigherRHEVMgrVersion = (Boolean) rhevMgrVersionHash.get(reportingName);
            }


            // Must run before either branch, because both read only what it leaves in
            // measureHashTable; an empty table ends the cycle with nothing reported.
            collectMeasures();

            if (measureHashTable == null || measureHashTable.size() == 0) {
                return;
            }

            // If High version then use this code
            if (isHigherRHEVMgrVersion) {

                // Raw JSON text for the host, stored under "HostOutput:" followed by
                // reportingName.
                String hostTemp = (String) measureHashTable.get("HostOutput:" + reportingName);

                if (isDebugOn) {
                    System.out.println("[RHEVNetworkTest] [" + reportingName + "] hostTemp  : " + hostTemp);
                }

                // Fills measureHash as a side effect; it returns nothing.
                parsingJsonHostValues(hostTemp);

                if (isDebugOn) {
                    System.out.println("[RHEVNetworkTest] [" + reportingName + "] measureHash  : " + measureHash);
                }

                // Nothing parsed means no NICs to report this cycle.
                if (measureHash == null || measureHash.size() == 0) {
                    System.out.println("[RHEVNetworkTest] [" + reportingName + "] measureHash is empty so it will return : ");
                    return;
                }


                Enumeration lvEnumer = measureHash.keys();
                while (lvEnumer.hasMoreElements()) {
                    String actual_vm_name = (String) lvEnumer.nextElement();
                    if (actual_vm_name == null || actual_vm_name.trim().length() == 0) {
                        continue;
                    }

                    ArrayList measureList = (ArrayList) measureHash.get(actual_vm_name);
                    // Each reported list must carry all six values in fixed order, so shorter
                    // lists are skipped rather than reported partly.
                    if (measureList == null || measureList.size() < 6) {
                        continue;
                    }

                    if (isDebugOn) {
                        System.out.println("[RHEVNetworkTest] [" + reportingName + "] info : " + actual_vm_name + " measureList ==> " + measureList);
                    }
                    addNewMeasure(actual_vm_name, measureList);
                }

                // Returns so the Hashtable path below never runs once the JSON path has been
                // taken.
                return;
            }

            // If Low version then use this code

            ArrayList statisticsList = null;

            // One Hashtable per NIC, with keys such as "host_nic:name", "status:state" and
            // "host_nic:speed".
            ArrayList hostList = (ArrayList) measureHashTable.get("HostNicsOutput:" + reportingName);
            if (hostList == null || hostList.size() == 0) {
                return;
            }


            int size = hostList.size();
            for (int i = 0; i < size; i++) {

                double net_ifdn = -5;
                double net_ifsp = -5;
                double net_tbs = -5;
                double net_rbs = -5;

                double errTrans = -5;
                double errRecv = -5;

                Hashtable host_nic_hash = (Hashtable) hostList.get(i);
                if (host_nic_hash == null || host_nic_hash.size() == 0) {
                    continue;
                }

                String host_nic_name = (String) host_nic_hash.get("host_nic:name");
                if (host_nic_name == null || host_nic_name.trim().length() == 0) {
                    continue;
                }
                host_nic_name = host_nic_name.trim();

                // The state is taken from "status:state" first and only falls back to
                // "host_nic:status" when that key is absent.
                String status = (String) host_nic_hash.get("status:state");

                if (status == null) {
                    status = (String) host_nic_hash.get("host_nic:status");
                }


                // Availability is 1 for "up" in any letter case, 0 for any other non-empty status,
                // and stays -5 when no status is present.
                if (status != null && status.trim().length() > 0) {
                    status = status.trim();
                    if (status.equalsIgnoreCase("up")) {
                        net_ifdn = 1;
                    }
                    else {
                        net_ifdn = 0;
                    }
                }

                String host_nic_speed = (String) host_nic_hash.get("host_nic:speed");
                if (host_nic_speed != null && host_nic_speed.trim().length() > 0) {
                    host_nic_speed = host_nic_speed.trim();
                    try {
                        // Speed is divided by one million, so "1000000000" becomes 1000.0;
                        // unparseable text gives 0 and a missing value leaves -5.
                        net_ifsp = Double.parseDouble(host_nic_speed) / 1000000;

                    } catch (Exception e) {
                        net_ifsp = 0;
                    }
                }

                // Statistics are keyed by NIC name, then ":HostNicsStatisticsOutput:", then
                // reportingName, for example "eth0:HostNicsStatisticsOutput:host1".
                statisticsList = (ArrayList) measureHashTable.get(host_nic_name + ":" + "HostNicsStatisticsOutput:" + reportingName);

                if (statisticsList != null && statisticsList.size() > 0) {

                    // Totals default to 0, so an absent error statistic is treated as a running
                    // total of zero.
                    double currentTrans = 0;
                    double currentRec = 0;

                    // Only the four statistic names checked below are used; all others are
                    // ignored.
                    int size_stats = statisticsList.size();
                    for (int j = 0; j < size_stats; j++) {
                        Hashtable stats_hash = (Hashtable) statisticsList.get(j);
                        if (stats_hash == null || stats_hash.size() == 0) {
                            continue;
                        }

                        String name = (String) stats_hash.get("statistic:name");
                        if (name == null || name.trim().length() == 0) {
                            continue;
                        }

                        name = name.trim();

                        if (name.equalsIgnoreCase("data.current.tx")) {
                            String datum = (String) stats_hash.get("value:datum");
                            if (datum != null && datum.trim().length() > 0) {
                                datum = datum.trim();
                                try {
                                    net_tbs = Double.parseDouble(datum);
                                    if (net_tbs > 0) {
                                        // Positive values are multiplied by 8 and divided by one
                                        // million, so 250000 becomes 2.0; zero and negative values
                                        // are kept unchanged.
                                        net_tbs = (net_tbs * 8) / 1000000;
                                    }
                                } catch (Exception e) {
                                    net_tbs = 0;
                                }
                            }
                        } else if (name.equalsIgnoreCase("data.current.rx")) {
                            String datum = (String) stats_hash.get("value:datum");
                            if (datum != null && datum.trim().length() > 0) {
                                datum = datum.trim();
                                try {
                                    net_rbs = Double.parseDouble(datum);
                                    if (net_rbs > 0) {
                                        net_rbs = (net_rbs * 8) / 1000000;
                                    }
                                } catch (Exception e) {
                                    net_rbs = 0;
                                }
                            }
                        } else if (name.equalsIgnoreCase("errors.total.tx")) {
                            String datum = (String) stats_hash.get("value:datum");
                            if (datum != null && datum.trim().length() > 0) {
                                datum = datum.trim();
                                try {
                                    currentTrans = Double.parseDouble(datum);
                                } catch (Exception e) {
                                    currentTrans = 0;
                                }
                            }
                        } else if (name.equalsIgnoreCase("errors.total.rx")) {
                            String datum = (String) stats_hash.get("value:datum");
                            if (datum != null && datum.trim().length() > 0) {
                                datum = datum.trim();
                                try {
                                    currentRec = Double.parseDouble(datum);
                                } catch (Exception e) {
                                    currentRec = 0;
                                }
                            }
                        }


                    }

                    // Error counts are reported as the increase since the previous run
                    if (timeSinceLastTest < 0) {
                        // A negative timeSinceLastTest only records the current totals as the
                        // baseline and reports -5 for both error measures.
                        prevErrTransTable.put(host_nic_name, new Double(currentTrans));
                        prevErrRecivTable.put(host_nic_name, new Double(currentRec));
                        errTrans = -5;
                        errRecv = -5;
                    } else {

                        // On the first sighting of a NIC there is nothing to subtract from, so
                        // only the baseline is stored.
                        if (!prevErrTransTable.containsKey(host_nic_name)) {
                            prevErrTransTable.put(host_nic_name, new Double(currentTrans));
                            errTrans = -5;
                        } else {
                            double preTrans = (Double) prevErrTransTable.get(host_nic_name);
                            // A total lower than the stored one cannot give a meaningful
                            // difference, so the new total becomes the baseline and -5 is
                            // reported.
                            if (preTrans > currentTrans) {
                                prevErrTransTable.put(host_nic_name, new Double(currentTrans));
                                errTrans = -5;
                            } else {
                                // Reports the increase since the previous cycle, for example
                                // stored 10 and current 14 gives 4; the stored value then moves to
                                // 14.
                                errTrans = currentTrans - preTrans;
                                prevErrTransTable.put(host_nic_name, new Double(currentTrans));
                            }
                        }

                        // Receive errors follow the same baseline-and-difference rules as transmit
                        // errors, but with their own table.
                        if (!prevErrRecivTable.containsKey(host_nic_name)) {
                            prevErrRecivTable.put(host_nic_name, new Double(currentRec));
                            errRecv = -5;
                        } else {
                            double preRecv = (Double) prevErrRecivTable.get(host_nic_name);
                            if (preRecv > currentRec) {
                                prevErrRecivTable.put(host_nic_name, new Double(currentRec));
                                errRecv = -5;
                            } else {
                                errRecv = currentRec - preRecv;
                                prevErrRecivTable.put(host_nic_name, new Double(currentRec));
                            }
                        }
                    }
                }

                // The order must stay availability, speed, transmit rate, receive rate, transmit
                // errors, receive errors, because that is the order the six measures are reported
                // in.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(net_ifdn));
                measureList.add(new Double(net_ifsp));
                measureList.add(new Double(net_tbs));
                measureList.add(new Double(net_rbs));
                measureList.add(new Double(errTrans));
                measureList.add(new Double(errRecv));
                // If statistics were missing, the rates and error values go out as -5 while
                // availability and speed still carry values.
                addNewMeasure(host_nic_name, measureList);

            }

        } catch (Exception e) {
            // An exception here stops processing of the remaining NICs for this cycle; the stack
            // trace goes to the error file for entity.
            String s = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", s);
        }
    }


    /**
     * Walks the "host" array of the parsed JSON and, for every link whose rel is "nics", fetches
     * that href and passes the response to parsingJsonNicsValues, which adds the entries to
     * measureHash.
     */
    private void parsingJsonHostValues(String json_input) {

        try {
            JsonObject jObject = getParsedJsonObject(json_input);
            if (jObject == null) {
                return;
            }

            if (!jObject.has("host")) {
                return;
            }

            // The cast expects "host" to be an array; any other shape throws, and the catch below
            // ends parsing.
            JsonArray jArrayHost = (JsonArray) jObject.get("host");
            if (jArrayHost == null || jArrayHost.size() == 0) {
                return;
            }

            int jArrayHostSize = jArrayHost.size();
            for (int i = 0; i < jArrayHostSize; i++) {

                // Hosts without a "link" member are passed over.
                JsonObject jObjectHost = (JsonObject) jArrayHost.get(i);
                if (jObjectHost.has("link")) {
                    JsonArray jArrayLink = (JsonArray) jObjectHost.get("link");
                    if (jArrayLink == null || jArrayLink.size() == 0) {
                        continue;
                    }

                    int jArrayLinkSize = jArrayLink.size();
                    for (int j = 0; j < jArrayLinkSize; j++) {
                        String rel = "";
                        String href = "";
                        JsonObject jObjectLink = (JsonObject) jArrayLink.get(j);
                        if (jObjectLink.has("rel")) {
                            // Gson's toString on a string element keeps the surrounding quotes, so
                            // they are stripped with replace before comparing.
                            rel = jObjectLink.get("rel").toString();
                            rel = replace(rel, "\"", "");
                        }

                        if (rel == null || rel.trim().length() == 0) {
                            continue;
                        }

                        if (rel.equalsIgnoreCase("nics")) {

                            if (jObjectLink.has("href")) {
                                href = jObjectLink.get("href").toString();
                                href = replace(href, "\"", "");
                            }
                            // If the link has no href, the command is run with an empty string.
                            String command = executeHighVersionCommands(href);
                            parsingJsonNicsValues(command);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and entries already placed in measureHash by earlier NICs
            // remain and are reported.
            e.printStackTrace();
        }
    }

    /**
     * For each entry in the "host_nic" array, reads name, status and speed, fetches the NIC's
     * statistics link, extracts rates and error totals, turns totals into increases, and stores a
     * six-value list in measureHash under the NIC name.
     */
    private void parsingJsonNicsValues(String json_input) {

        try {
            JsonObject jObject = getParsedJsonObject(json_input);
            if (jObject == null) {
                return;
            }

            if (!jObject.has("host_nic")) {
                return;
            }

            JsonArray jArrayHost_nic = (JsonArray) jObject.get("host_nic");
            if (jArrayHost_nic == null || jArrayHost_nic.size() == 0) {
                return;
            }

            int jArrayHost_nicSize = jArrayHost_nic.size();
            for (int i = 0; i < jArrayHost_nicSize; i++) {


                String name = "";
                String status1 = "";
                String speed = "";

                String command = "";

                double net_ifdn = -5;
                double net_ifsp = -5;

                // net_col_secs receives the data.current.tx value and net_ifoc receives
                // data.current.rx; these names are used as they stand.
                double net_ifoc = -5;
                double net_col_secs = -5;

                // Error totals start at 0 for every NIC, so an absent error statistic counts as a
                // zero total.
                double currentTrans = 0;
                double currentRec = 0;


                JsonObject jObjectHost_nic = (JsonObject) jArrayHost_nic.get(i);

                if (jObjectHost_nic.has("name")) {
                    // Quotes from Gson's toString are removed so the name matches the keys used in
                    // the error tables and measureHash.
                    name = jObjectHost_nic.get("name").toString();
                    name = replace(name, "\"", "");
                }

                if (jObjectHost_nic.has("status")) {
                    status1 = jObjectHost_nic.get("status").toString();
                    status1 = replace(status1, "\"", "");
                }

                if (jObjectHost_nic.has("speed")) {
                    speed = jObjectHost_nic.get("speed").toString();
                    speed = replace(speed, "\"", "");
                }

                // A NIC without a name cannot be keyed anywhere, so it is dropped before any
                // command is run.
                if (name == null || name.trim().length() == 0) {
                    continue;
                }

                // Availability follows the same rule as the Hashtable path: 1 for "up", 0 for
                // other non-empty text, -5 when absent.
                if (status1 != null && status1.trim().length() > 0) {
                    status1 = status1.trim();
                    if (status1.equalsIgnoreCase("up")) {
                        net_ifdn = 1;
                    }
                    else {
                        net_ifdn = 0;
                    }
                }

                if (speed != null && speed.trim().length() > 0) {
                    speed = speed.trim();
                    try {
                        // Same scaling as the Hashtable path: for example 100000000 becomes 100.0.
                        net_ifsp = Double.parseDouble(speed) / 1000000;

                    } catch (Exception e) {
                        net_ifsp = 0;
                    }
                }

                if (jObjectHost_nic.has("link")) {
                    JsonArray jArrayLink = (JsonArray) jObjectHost_nic.get("link");
                    // An empty link array skips the NIC entirely, so even its availability and
                    // speed go unreported.
                    if (jArrayLink == null || jArrayLink.size() == 0) {
                        continue;
                    }

                    int jArrayLinkSize = jArrayLink.size();
                    for (int j = 0; j < jArrayLinkSize; j++) {
                        String rel = "";
                        String href = "";

                        JsonObject jObjectLink = (JsonObject) jArrayLink.get(j);
                        if (jObjectLink.has("rel")) {
                            rel = jObjectLink.get("rel").toString();
                            rel = replace(rel, "\"", "");
                        }

                        if (rel == null || rel.trim().length() == 0) {
                            continue;
                        }

                        // With several statistics links, each one is executed, but only the last
                        // response is kept in command.
                        if (rel.equalsIgnoreCase("statistics")) {

                            if (jObjectLink.has("href")) {
                                href = jObjectLink.get("href").toString();
                                href = replace(href, "\"", "");
                            }

                            command = executeHighVersionCommands(href);

                        }
                    }
                }

                // When no statistics link was found, command is still the empty string; if the
                // parse yields null, the NIC is skipped and gets no list.
                JsonObject jObjectStat = getParsedJsonObject(command);
                if (jObjectStat == null) {
                    continue;
                }

                if (jObjectStat.has("statistic")) {
                    JsonArray jArrayStatistic = (JsonArray) jObjectStat.get("statistic");
                    if (jArrayStatistic == null || jArrayStatistic.size() == 0) {
                        continue;
                    }

                    int jArrayStatisticSize = jArrayStatistic.size();
                    for (int k = 0; k < jArrayStatisticSize; k++) {

                        String statName = "";
                        // A statistic without a datum keeps 0, so a rate can appear as 0 rather
                        // than -5.
                        double statValue = 0;

                        JsonObject jObjectStatistic = (JsonObject) jArrayStatistic.get(k);
                        if (jObjectStatistic.has("name")) {
                            statName = jObjectStatistic.get("name").toString();
                            statName = replace(statName, "\"", "");
                        }

                        if (statName == null || statName.trim().length() == 0) {
                            continue;
                        }

                        statName = statName.trim();

                        if (jObjectStatistic.has("values")) {
                            JsonObject jObjectValues = (JsonObject) jObjectStatistic.get("values");

                            if (jObjectValues.has("value")) {
                                JsonArray jArrayValue = (JsonArray) jObjectValues.get("value");
                                if (jArrayValue != null && jArrayValue.size() > 0) {
                                    // Only the first entry of the value array is read.
                                    JsonObject jObjectValue = (JsonObject) jArrayValue.get(0);
                                    if (jObjectValue.has("datum")) {
                                        String datum = jObjectValue.get("datum").toString();
                                        datum = replace(datum, "\"", "");
                                        if (datum != null) {
                                            // Text that does not parse as a number throws here,
                                            // and the outer catch then ends processing of every
                                            // later NIC in this response.
                                            statValue = Double.parseDouble(datum.trim());
                                        }
                                    }
                                }
                            }
                        }

                        if (statName.equalsIgnoreCase("data.current.tx")) {
                            net_col_secs = statValue;
                            if (net_col_secs > 0) {
                                // Same conversion as the Hashtable path: multiplied by 8 and
                                // divided by one million, so 125000 becomes 1.0.
                                net_col_secs = (net_col_secs * 8) / 1000000;
                            }
                        }

                        if (statName.equalsIgnoreCase("data.current.rx")) {
                            net_ifoc = statValue;
                            if (net_ifoc > 0) {
                                net_ifoc = (net_ifoc * 8) / 1000000;
                            }
                        }

                        if (statName.equalsIgnoreCase("errors.total.tx")) {
                            currentTrans = statValue;
                        }

                        if (statName.equalsIgnoreCase("errors.total.rx")) {
                            currentRec = statValue;
                        }
                    }
                }

                if (isDebugOn) {
                    System.out.println(" [RHEVNetworkTest] net_trans ->" + net_col_secs);
                    System.out.println(" [RHEVNetworkTest] net_recie -->" + net_ifoc);
                    System.out.println(" [RHEVNetworkTest] currentTrans -->" + currentTrans);
                    System.out.println(" [RHEVNetworkTest] currentRec -->" + currentRec);
                }

                // Uses the same baseline-and-difference rules as the Hashtable path and shares its
                // static tables, keyed by the NIC name from the JSON.
                double errTrans = -5;
                double errRecv = -5;

                // Error counts are reported as the increase since the previous run
                if (timeSinceLastTest < 0) {
                    prevErrTransTable.put(name, new Double(currentTrans));
                    prevErrRecivTable.put(name, new Double(currentRec));

                    errTrans = -5;
                    errRecv = -5;
                } else {

                    if (!prevErrTransTable.containsKey(name)) {
                        prevErrTransTable.put(name, new Double(currentTrans));
                        errTrans = -5;
                    } else {
                        double preTrans = (Double) prevErrTransTable.get(name);

                        // A falling total is taken as the new baseline and reported as -5, not as
                        // a negative increase.
                        if (preTrans > currentTrans) {
                            prevErrTransTable.put(name, new Double(currentTrans));
                            errTrans = -5;
                        } else {
                            // For example, a stored total of 3 and a current total of 3 gives 0
                            // new errors.
                            errTrans = currentTrans - preTrans;
                            prevErrTransTable.put(name, new Double(currentTrans));
                        }
                    }

                    if (!prevErrRecivTable.containsKey(name)) {
                        prevErrRecivTable.put(name, new Double(currentRec));
                        errRecv = -5;
                    } else {
                        double preRecv = (Double) prevErrRecivTable.get(name);
                        if (preRecv > currentRec) {
                            prevErrRecivTable.put(name, new Double(currentRec));
                            errRecv = -5;
                        } else {
                            errRecv = currentRec - preRecv;
                            prevErrRecivTable.put(name, new Double(currentRec));
                        }
                    }
                }

                ArrayList measureList = new ArrayList();
                measureList.add(new Double(net_ifdn));
                measureList.add(new Double(net_ifsp));
                measureList.add(new Double(net_col_secs));
                measureList.add(new Double(net_ifoc));
                measureList.add(new Double(errTrans));
                measureList.add(new Double(errRecv));
                // A later NIC with the same name replaces the earlier list, and measureHash is
                // read back in computeMeasures.
                measureHash.put(name, measureList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
