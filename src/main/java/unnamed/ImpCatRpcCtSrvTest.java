/*
 * Tracks per-key counters from the rpcz JSON of each catalog daemon. Each key starting with
 * catalog-server is reported as its own measure, named by that key. debugComputeMeasures fetches
 * each URL, parses the servers data, derives each value with setDiffValue against the readings
 * held in hshOldMeasList, and builds newOldMeasList for the next call. hshOldMeasList is the only
 * state carried between calls, so the first call that sees a key only records a baseline and
 * reports PERF_FAILED for it. A daemon with no matching keys yields one unnamed PERF_FAILED
 * measure.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Description - from the /rpcz?json of each catalog daemon it reports, for
 * every key starting with "catalog-server", the change of its value since the
 * previous run. Each such key is reported as a separate measure.
 *
 */
public class ImpCatRpcCtSrvTest extends ImpalaBase {

    String host = ""; // Host / IP
    String ssl = ""; // Yes OR No
    String portno = "";
    static ArrayList jsonKeyList = new ArrayList();
    /**
     * Maps each catalog-server key to the list holding its reading from the last run. The whole
     * table is replaced after each parsed reply, so keys that vanish from the JSON are forgotten.
     */
    Hashtable hshOldMeasList = new Hashtable();

    static {

        jsonKeyList.add("servers");

    }

    public ImpCatRpcCtSrvTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable prevObjects) {

        debugComputeMeasures(prevObjects, true);

    }

    public void debugComputeMeasures(Hashtable prevObjects, boolean print) {


        try {
            // Values kept for the difference calculation of the next run
            Hashtable newOldMeasList = new Hashtable();

            ArrayList perfList = new ArrayList();
            double PERF_FAILED = -5.0;

            String url = "";
            String jsonlog = "";




            // A single failure value, because with no daemon there are no per-key measures to
            // name.
            if (catalogdURLs == null || catalogdURLs.size() == 0) {

                perfList.add(Double.valueOf(PERF_FAILED));

                printOut("Catalog daemon url didn't configured");
                if (print) {
                    addNewMeasure(perfList);
                }
            } else {

                for (int k = 0; catalogdURLs.size() > k; k++) {

                    url = (String) catalogdURLs.get(k);
                    jsonlog = getConnection(url + "/rpcz?json");
                    String tempString = "";
                    String host = "";
                    String portNo = "";

                    String ssl = "";
                    if (url.contains("http://")) {

                        ssl = "No";
                        host = url.substring(url.indexOf("http://") + 7, url.indexOf(":", 8));
                        portNo = url.substring(url.indexOf(":", 8) + 1);
                    } else if (url.contains("https://")) {

                        ssl = "yes";

                        host = url.substring(url.indexOf("https://") + 8, url.indexOf(":", 8));

                        portNo = url.substring(url.indexOf(":", 8) + 1);
                    }


                    printOut("get json list " + jsonlog);

                    ArrayList sampleValueList = new ArrayList();
                    // Built fresh for each daemon, so an unreachable daemon reports exactly one
                    // PERF_FAILED value.
                    ArrayList failedList = new ArrayList();

                    if (jsonlog == null || jsonlog.length() == 0) {



                        failedList.add(Double.valueOf(PERF_FAILED));


                        printOut("Connection failed/ImpCatRpcCtSrvTest down");
                        if (print) {
                            addNewMeasure(failedList);
                        }
                        continue;
                    }


                    if (jsonlog != null || jsonlog.length() > 0) {

                        String jsonstring = jsonlog;

                        if (jsonstring != null && jsonstring.length() > 100) {
                            jsonstring = jsonstring.replaceAll("NaN", "0");
                        }

                        Hashtable hshList = getJSONString(jsonstring, jsonKeyList);

                        printOut("hshList:" + hshList);

                        // Hashtable enumeration order is unspecified, so per-key measures can be
                        // emitted in a different order from run to run. A null hshList throws here
                        // and ends the run through the outer catch.
                        Enumeration eKeys = hshList.keys();
                        int _catalog_sever_ctr = 0;
                        while (eKeys.hasMoreElements()) {

                            double profValue = 0.0;
                            ArrayList keyPerfList = new ArrayList();
                            String mainKey = "";
                            mainKey = (String) eKeys.nextElement();


                            String strInfo = "";

                            // Keys not starting with catalog-server are skipped and are never
                            // stored as a baseline.
                            if (mainKey.startsWith("catalog-server")) {
                                _catalog_sever_ctr++;
                                strInfo = mainKey;

                                if (hshList != null && hshList.size() > 0) {

                                    // Values come back as strings; a non-numeric one throws and
                                    // ends the run through the outer catch.
                                    profValue = new Double((String) hshList.get(mainKey)).doubleValue();
                                }

                                // Three cases: no stored reading for the key, a stored reading to
                                // derive from, or a negative reading, which reports PERF_FAILED.
                                if (profValue >= 0 && hshOldMeasList != null && (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo) == null)) {


                                    keyPerfList.add(new Double(profValue));

                                } else if (profValue >= 0 && hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo) != null) {

                                    // setDiffValue derives the value from the stored list and the
                                    // new reading at index 0; a negative result is reported as
                                    // PERF_FAILED rather than passed on.
                                    double final_value = setDiffValue((ArrayList) hshOldMeasList.get(strInfo), profValue, 0);

                                    if (final_value >= 0) {
                                        keyPerfList.add(new Double(final_value));
                                    } else {
                                        keyPerfList.add(new Double(PERF_FAILED));
                                    }
                                } else {

                                    keyPerfList.add(new Double(PERF_FAILED));
                                }

                                if (hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo) != null) {
                                    ArrayList oldList = (ArrayList) hshOldMeasList.get(strInfo);
                                    ArrayList newList = new ArrayList();

                                    newList.add(new Double(profValue));




                                    // The list kept for the next run is whatever compareValue
                                    // returns for the old and new readings, not simply the new
                                    // reading.
                                    newOldMeasList.put(strInfo, compareValue(oldList, newList));


                                }
                                // First value for this key: store it and report no value yet
                                if (hshOldMeasList != null && (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo) == null)) {

                                    // A negative first reading is stored as 0 so the key still
                                    // gets a baseline. Example: a first run reads 120, which is
                                    // stored, and the 120 added to keyPerfList above is replaced
                                    // by PERF_FAILED; the next run derives its value against 120.
                                    ArrayList newOldList = new ArrayList();

                                    if (profValue >= 0) {
                                        newOldList.add(new Double(profValue));
                                    } else {
                                        newOldList.add(new Double(0));
                                    }

                                    newOldMeasList.put(strInfo, newOldList);


                                    keyPerfList = new ArrayList();
                                    keyPerfList.add(new Double(PERF_FAILED));
                                }
                                if (print) {
                                    // The key itself names the measure, so each catalog-server key
                                    // becomes its own measure row.
                                    addNewMeasure(strInfo, keyPerfList);
                                }

                                printOut("ImpCatRpcCtSrvTest connection" + ",strInfo:" + strInfo + " ,Measure list:" + keyPerfList);
                            }



                        } // end of while loop

                        // The single unnamed failure value is reported only when no key in the
                        // reply matched.
                        if (_catalog_sever_ctr == 0) {
                            perfList = new ArrayList();
                            perfList.add(new Double(PERF_FAILED));
                            printOut("ImpCatRpcCtSrvTest- There is no keys start with catalog-server,strInfo:no info" + " ,Measure list:" + perfList);
                            if (print) {
                                addNewMeasure(perfList);

                            }
                        }

                        // Swapping in the freshly built table drops any key not seen in this
                        // reply.
                        hshOldMeasList = newOldMeasList;
                        printOut("hshOldMeasList:" + hshOldMeasList);

                    }

                }

            }
        } catch (Exception e) {
            printOut("Got Exception in " + reportingName + " " + e.toString());
        }
        return;
    }

    /**
     * Used for command line execution
     */
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }


        ImpCatRpcCtSrvTest testObj = new ImpCatRpcCtSrvTest(args);



        Hashtable prevObjects = new Hashtable();
        // First test creates baseline data
        testObj.debugComputeMeasures(prevObjects, false);
        // Repeated calls on the same object reuse hshOldMeasList, so from the second call on, keys
        // seen before report derived values instead of the baseline PERF_FAILED.
        testObj.debugComputeMeasures(prevObjects, false);
        testObj.debugComputeMeasures(prevObjects, false);
        testObj.debugComputeMeasures(prevObjects, false);


    }
}
