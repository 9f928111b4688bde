/*
 * Reports client satisfaction counts for one stored report date: how many responses were good, not
 * good and none, plus a percentage built from them. The constructor sets the showNDD row limit.
 * computeMeasures reads the date and fetches satisfaction pages starting from it. It takes the
 * counts from a row whose date matches and that has a positive count, then adds four measures. For
 * each positive count the matching date is also recorded in goodDD, notGoodDD or noneDD;
 * ZoomAPIMetSatsTest_DD reads those lists after the run, and freeTest replaces all three.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPIMetSatsTest extends ZoomAPIBase {
    private String reportDate = "";
    /**
     * -1 keeps every entry, 0 keeps none, and a positive n keeps the first n entries in each list.
     */
    private int showNDD = -1;
    /**
     * Each of the three lists holds date strings, one added for each matching row whose
     * corresponding count is above zero.
     */
    ArrayList<String> goodDD = new ArrayList<String>();
    ArrayList<String> notGoodDD = new ArrayList<String>();
    ArrayList<String> noneDD = new ArrayList<String>();

    public ZoomAPIMetSatsTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        String showNDDStr = getValueForParam("Show_N_DD");

        // Trimmed and case-insensitive: "all" gives -1, "none" gives 0, and other text is parsed
        // as a number, falling back to 10; null or blank keeps -1.
        if ((showNDDStr != null && showNDDStr.trim().length() > 0) && (!showNDDStr.trim().equalsIgnoreCase("none")) && (!showNDDStr.trim().equalsIgnoreCase("all"))) {
            try {
                showNDD = Integer.parseInt(showNDDStr.trim());
            } catch (Exception e) {
                showNDD = 10;
            }
        } else if ((showNDDStr != null && showNDDStr.trim().length() > 0) && (!showNDDStr.trim().equalsIgnoreCase("none")) && (showNDDStr.trim().equalsIgnoreCase("all"))) {
            showNDD = -1;
        } else if ((showNDDStr != null && showNDDStr.trim().length() > 0) && (showNDDStr.trim().equalsIgnoreCase("none"))) {
            showNDD = 0;
        }
    }

    @Override
    public void freeTest() {
        goodDD = new ArrayList<String>();
        notGoodDD = new ArrayList<String>();
        noneDD = new ArrayList<String>();
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        int goodCount = 0;
        int notGoodCount = 0;
        int noneCount = 0;
        // Stays -5 when no row matches, or when only not-good responses are present, because the
        // rate is set only when good plus none is positive.
        double goodRate = -5;

        try {
            reportDate = readDatefromDataIniFile(readDataFile, entity, "ZoomAPIReport", false);
            // An invalid date returns before any request, file write or measure.
            if (!isValidDate(reportDate)) {
                System.err.println("ZoomAPIMetSatsTest-->[" + reportingName + "] No data found for date " + reportDate);
                return;
            }

            // Only from is given, so the response may list several dates; rows are filtered
            // against reportDate below.
            String extensionurl = "metrics/client/satisfaction?page_size=300&from=" + reportDate;
            String url = zoomapiurl + extensionurl;
            URIBuilder builder = new URIBuilder(url);
            url = builder.build().toString();
            List<String> responseList = null;

            responseList = getRequest(url);

            if (responseList != null && (!responseList.isEmpty())) {
                for (String response : responseList) {
                    Gson gsonObj = new Gson();
                    JsonArray obj = null;
                    JsonElement jsonElement = gsonObj.fromJson(response, JsonElement.class);

                    JsonObject pageObj = null;
                    // Only the array form is read; its first element is the page object holding
                    // "client_satisfaction".
                    if (jsonElement.isJsonArray()) {
                        obj = jsonElement.getAsJsonArray();
                    }

                    if ((!obj.isJsonNull()) && obj.size() > 0) {
                        if (obj.get(0).isJsonObject()) {
                            pageObj = obj.get(0).getAsJsonObject();
                        }
                    }

                    JsonObject satsObj = null;

                    if (pageObj != null) {
                        if (pageObj.has("client_satisfaction")) {
                            JsonArray sats = (pageObj.get("client_satisfaction").getAsJsonArray().isJsonNull()) ? null : (pageObj.get("client_satisfaction").getAsJsonArray());

                            if (sats != null && sats.size() > 0) {
                                for (int i = 0; i < sats.size(); i++) {
                                    satsObj = sats.get(i).getAsJsonObject();

                                    if (satsObj != null) {
                                        String satDate = isNull(findValue("date", satsObj));

                                        // Compared case-insensitively against the trimmed
                                        // reportDate; rows for other dates are skipped.
                                        if (reportDate.trim().equalsIgnoreCase(satDate)) {
                                            String satGoodCount = isNull(findValue("good_count", satsObj));

                                            if (satGoodCount != null && satGoodCount.trim().length() > 0 && (!satGoodCount.equalsIgnoreCase("Not Available"))) {
                                                // A non-numeric count throws here and is caught by
                                                // the outer handler, so no measures are added for
                                                // the run.
                                                goodCount = Integer.parseInt(satGoodCount);
                                                // The date is kept for detail only when this count
                                                // is positive and the showNDD limit allows it.
                                                if (goodCount > 0) {
                                                    if (showNDD == -1) {
                                                        goodDD.add(satDate);
                                                    } else if (showNDD != 0) {
                                                        if (goodDD.size() < showNDD)
                                                            goodDD.add(satDate);
                                                    }

                                                }
                                            }

                                            String satNotGoodCount = isNull(findValue("not_good_count", satsObj));

                                            if (satNotGoodCount != null && satNotGoodCount.trim().length() > 0 && (!satNotGoodCount.equalsIgnoreCase("Not Available"))) {
                                                notGoodCount = Integer.parseInt(satNotGoodCount);
                                                if (notGoodCount > 0) {
                                                    if (showNDD == -1) {
                                                        notGoodDD.add(satDate);
                                                    } else if (showNDD != 0) {
                                                        if (notGoodDD.size() < showNDD)
                                                            notGoodDD.add(satDate);
                                                    }

                                                }
                                            }
                                            String satNoneCount = isNull(findValue("none_count", satsObj));

                                            if (satNoneCount != null && satNoneCount.trim().length() > 0 && (!satNoneCount.equalsIgnoreCase("Not Available"))) {
                                                noneCount = Integer.parseInt(satNoneCount);
                                                if (noneCount > 0) {
                                                    if (showNDD == -1) {
                                                        noneDD.add(satDate);
                                                    } else if (showNDD != 0) {
                                                        if (noneDD.size() < showNDD)
                                                            noneDD.add(satDate);
                                                    }

                                                }
                                            }

                                            // A matching row whose counts are all zero does not
                                            // stop the scan, so a later row for the same date can
                                            // still supply the counts.
                                            if (goodCount > 0 || notGoodCount > 0 || noneCount > 0) {
                                                int satGoodClients = goodCount + noneCount;
                                                int totalSatClients = goodCount + noneCount + notGoodCount;
                                                if(satGoodClients>0){
                                                    // Good and none together form the satisfied share of
                                                    // all responses; for example 6 good, 2 none and 2
                                                    // not good give 8 / 10 * 100 = 80.
                                                    goodRate = ((double) satGoodClients / totalSatClients) * 100;
                                                }
                                                // Ends the scan of this page's rows once a row with
                                                // counts is found; the loop over pages keeps going.
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                System.err.println("ZoomAPIMetSatsTest-->[" + reportingName + "] No data found for date " + reportDate);
                            }
                        }
                    }

                }
            } else {
                System.err.println("ZoomAPIMetSatsTest-->[" + reportingName + "] No data found for date " + reportDate);
            }


            // Runs whether or not a matching row was found.
            writeToFile(readDataFile, "ZoomAPIReport", entity, reportDate);

            // Measures are added in the order good, not good, none, then the rate; with no match
            // the values are 0, 0, 0 and -5.
            ArrayList alMeasures = new ArrayList();

            Double dd1 = null;
            dd1 = new Double(goodCount);
            alMeasures.add(dd1);

            Double dd2 = null;
            dd2 = new Double(notGoodCount);
            alMeasures.add(dd2);

            Double dd3 = null;
            dd3 = new Double(noneCount);
            alMeasures.add(dd3);

            Double dd4 = null;
            dd4 = new Double(goodRate);
            alMeasures.add(dd4);

            addNewMeasure(alMeasures);

        } catch (Exception e) {
            // Any failure, including a bad count value, skips addNewMeasure for this run.
            System.err.println("ZoomAPIMetSatsTest-->[" + reportingName + "] Exception occurred - " + e);
            e.printStackTrace();
        }
    }

}
