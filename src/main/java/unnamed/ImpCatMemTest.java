/*
 * Reads memory figures from the jsonmetrics JSON of each configured catalog daemon and reports
 * them as one four-value measure row per daemon. debugComputeMeasures fetches each URL, replaces
 * NaN with 0, looks up the four keys in jsonKeyList with getJSONString, and converts the values in
 * key order. The map count stays a count rounded to two places, while the three byte figures
 * become megabytes. A missing configuration or an empty reply yields four PERF_FAILED values
 * instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpCatMemTest extends ImpalaBase {

    String host = "";
    String ssl = "";
    String portno = "";
    static ArrayList jsonKeyList = new ArrayList();
    ArrayList oldMeasList = new ArrayList();

    static {

        // Order matters: the measure row follows this order, and index 0 is the only value that is
        // not converted from bytes.
        jsonKeyList.add("memory.num-maps");
        jsonKeyList.add("memory.rss");
        jsonKeyList.add("memory.anon-huge-page-bytes");
        jsonKeyList.add("memory.total-used");
    }

    public ImpCatMemTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable prevObjects) {

        debugComputeMeasures(prevObjects, true);

    }

    public void debugComputeMeasures(Hashtable prevObjects, boolean print) {


        try {
            ArrayList finalPerfList = new ArrayList();

            ArrayList perfList = new ArrayList();
            double PERF_FAILED = -5.0;

            String url = "";
            String jsonlog = "";




            // Four failure values match the four keys, keeping the row width constant.
            if (catalogdURLs == null || catalogdURLs.size() == 0) {

                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));

                printOut("Catalog daemon url didn't configured");
                if (print) {
                    addNewMeasure(perfList);
                }
            } else {

                for (int k = 0; catalogdURLs.size() > k; k++) {

                    url = (String) catalogdURLs.get(k);
                    jsonlog = getConnection(url + "/jsonmetrics?json");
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

                    if (jsonlog == null || jsonlog.length() == 0) {

                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));

                        printOut("Connection failed/ImpCatMemTest down");
                        if (print) {
                            addNewMeasure(perfList);
                        }

                        continue;
                    }


                    if (jsonlog != null || jsonlog.length() > 0) {

                        String jsonstring = jsonlog;

                        // NaN is not a valid JSON number, so it becomes 0; replies of 100
                        // characters or fewer are not touched.
                        if (jsonstring != null && jsonstring.length() > 100) {
                            jsonstring = jsonstring.replaceAll("NaN", "0");
                        }

                        Hashtable hshList = getJSONString(jsonstring, jsonKeyList);

                        printOut("hshList:" + hshList);






                        for (int i = 0; i < jsonKeyList.size(); i++) {
                            double profValue = 0.0;
                            String mainKey = "";
                            mainKey = (String) jsonKeyList.get(i);
                            // A key absent from the parsed result leaves profValue at 0.0, which
                            // is reported as 0 rather than as a failure.
                            if (hshList != null && hshList.size() > 0 && hshList.containsKey(mainKey)) {

                                // Values come back as strings. One that is not a number throws
                                // NumberFormatException, which the outer catch logs, abandoning
                                // this daemon and any later ones for the run.
                                profValue = new Double((String) hshList.get(mainKey)).doubleValue();
                            }
                            if (profValue >= 0) {
                                String myrss = "";
                                // memory.num-maps is a count, not bytes, so it alone skips the
                                // division.
                                if (i == 0) {


                                    perfList.add(new Double(round(profValue, 2)));
                                } else {

                                    // Bytes to MB
                                    myrss = round((double) (profValue / (1024 * 1024)), 2);

                                    // For example, 268435456 bytes divided by 1048576 gives 256.0
                                    // MB; round returns text, which the Double constructor parses
                                    // back into a number.
                                    perfList.add(new Double(myrss));
                                }
                            } else {
                                // A negative metric is reported as PERF_FAILED.
                                perfList.add(new Double(PERF_FAILED));
                            }
                        }

                        if (print) {
                            addNewMeasure(perfList);
                        }
                        printOut("ImpCatMemTest connection" + " ,Measure list:" + perfList);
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


        ImpCatMemTest testObj = new ImpCatMemTest(args);



        Hashtable prevObjects = new Hashtable();
        // A single run with print false, so the values are only logged.
        testObj.debugComputeMeasures(prevObjects, false);



    }
}
