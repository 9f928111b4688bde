/*
 * Counts the client feedback entries a remote metrics endpoint lists for one stored report date,
 * and keeps a limited number of detail rows for upload. The constructor sets the showNDD limit
 * from Show_N_DD. computeMeasures reads the date, fetches the day's feedback pages, fills
 * feedbackDD and reports one measure, the entry count. ZoomAPIMetFbckTest_DD reads feedbackDD from
 * this object afterwards, and freeTest replaces it with an empty list.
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

public class ZoomAPIMetFbckTest extends ZoomAPIBase {
    private String reportDate = "";
    /**
     * -1 keeps every row, 0 keeps none, and a positive n keeps the first n rows.
     */
    private int showNDD = -1;
    /**
     * Each entry holds four "~!~"-separated fields: feedback id, feedback name, participants count
     * and the report date.
     */
    ArrayList<String> feedbackDD = new ArrayList<String>();

    public ZoomAPIMetFbckTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        String showNDDStr = getValueForParam("Show_N_DD");

        // Trimmed and case-insensitive: "all" gives -1, "none" gives 0, and other text is parsed
        // as a number with 10 as the fallback; null or blank keeps -1.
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
        feedbackDD = new ArrayList<String>();
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        int feedbackCount = 0;

        try {
            // An invalid date returns early without writing the file or adding a measure.
            reportDate = readDatefromDataIniFile(readDataFile, entity, "ZoomAPIReport", false);
            if (!isValidDate(reportDate)) {
                System.err.println("ZoomAPIMetFbckTest-->[" + reportingName + "] No data found for date " + reportDate);
                return;
            }

            // Using the same date for from and to limits the query to one day, with up to 300
            // entries per page.
            String extensionurl = "metrics/client/feedback?page_size=300&from=" + reportDate + "&to=" + reportDate;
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
                    // "client_feedbacks".
                    if (jsonElement.isJsonArray()) {
                        obj = jsonElement.getAsJsonArray();
                    }

                    if ((!obj.isJsonNull()) && obj.size() > 0) {
                        if (obj.get(0).isJsonObject()) {
                            pageObj = obj.get(0).getAsJsonObject();
                        }
                    }

                    JsonObject feedbackObj = null;

                    if (pageObj != null) {
                        if (pageObj.has("client_feedbacks")) {
                            JsonArray feedbacks = (pageObj.get("client_feedbacks").getAsJsonArray().isJsonNull()) ? null : (pageObj.get("client_feedbacks").getAsJsonArray());

                            if (feedbacks != null && feedbacks.size() > 0) {
                                for (int i = 0; i < feedbacks.size(); i++) {
                                    feedbackObj = feedbacks.get(i).getAsJsonObject();

                                    if (feedbackObj != null) {
                                        String feedId = isNull(findValue("feedback_id", feedbackObj));
                                        String feedName = isNull(findValue("feedback_name", feedbackObj));
                                        // feedUserUuid holds the "participants_count" value, which
                                        // becomes the third field of the row.
                                        String feedUserUuid = isNull(findValue("participants_count", feedbackObj));

                                        // Rows are kept according to showNDD, while feedbackCount
                                        // counts every entry; with showNDD 3 and 8 entries, 3 rows
                                        // are kept and the count is 8.
                                        if (showNDD == -1) {
                                            feedbackDD.add(feedId + "~!~" + feedName + "~!~" + feedUserUuid + "~!~" + reportDate);
                                        } else if (showNDD != 0) {
                                            if (feedbackDD.size() < showNDD)
                                                feedbackDD.add(feedId + "~!~" + feedName + "~!~" + feedUserUuid + "~!~" + reportDate);
                                        }

                                        feedbackCount++;
                                    }
                                }
                            } else {
                                System.err.println("ZoomAPIMetFbckTest-->[" + reportingName + "] No data found for date " + reportDate);
                            }
                        }
                    }

                }
            } else {
                System.err.println("ZoomAPIMetFbckTest-->[" + reportingName + "] No data found for date " + reportDate);
            }


            // Called whether or not entries were found, before the measure is added.
            writeToFile(readDataFile, "ZoomAPIReport", entity, reportDate);

            ArrayList alMeasures = new ArrayList();

            Double dd = null;
            dd = new Double(feedbackCount);
            alMeasures.add(dd);

            addNewMeasure(alMeasures);

        } catch (Exception e) {
            // Any failure stops the run before addNewMeasure, so no value is reported.
            System.err.println("ZoomAPIMetFbckTest-->[" + reportingName + "] Exception occurred - " + e);
            e.printStackTrace();
        }
    }
}
