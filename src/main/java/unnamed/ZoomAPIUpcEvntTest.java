/*
 * Counts Zoom upcoming events for a report date and reports that count as the test's single
 * measure. computeMeasures builds a report/upcoming_events request, parses each JSON response
 * string from getRequest and turns every event into a "~!~"-joined drill-down row in eventsDD. The
 * number of rows kept is capped by showNDD, which the constructor reads from the Show_N_DD
 * parameter. ZoomAPIUpcEvntTest_DD reads eventsDD for upload, and freeTest empties it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPIUpcEvntTest extends ZoomAPIBase {

    private String reportDate = "";
    /**
     * Row cap for eventsDD: -1 keeps every row, 0 keeps none, and a positive n keeps the first n
     * rows.
     */
    private int showNDD = -1;
    ArrayList<String> eventsDD = new ArrayList<String>();

    public ZoomAPIUpcEvntTest(String[] params) {
        super(params);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        this.needAgentlessDD = true;
        String tempShow = this.getValueForParam("Show_N_DD");
        // A number sets the cap directly, for example "5" gives 5, and text that does not parse
        // falls back to 10. "all" gives -1 and "none" gives 0, matched ignoring case and
        // surrounding spaces. A null or blank value leaves the default of -1. A negative number
        // such as "-3" keeps no rows, because the size check later is never true.
        if (tempShow != null && tempShow.trim().length() > 0 && !tempShow.trim().equalsIgnoreCase("none") && !tempShow.trim().equalsIgnoreCase("all")){
            try{
                showNDD = Integer.parseInt(tempShow.trim());
            }catch(Exception ex){
                showNDD = 10;
            }
        }
        else if (tempShow != null && tempShow.trim().length() > 0 && !tempShow.trim().equalsIgnoreCase("none") && tempShow.trim().equalsIgnoreCase("all")) {
            showNDD = -1;
        } else if (tempShow != null && tempShow.trim().length() > 0 && tempShow.trim().equalsIgnoreCase("none")) {
            showNDD = 0;
        }
    }

    @Override
    public void freeTest() {
        // Gives the next computeMeasures run an empty list, so rows from an earlier run are not
        // kept.
        eventsDD = new ArrayList<String>();
    }

    @Override
    public void computeMeasures(Hashtable measureCollector) {

        int count = 0;

        try {


            // The report date comes from addDate applied to today's ndformat string with an offset
            // of 1. It must pass isValidDate before any request is sent, otherwise the method
            // returns without adding a measure.
            reportDate = addDate(ndformat.format(new Date()), 1);
            if(!isValidDate(reportDate)){
                System.err.println("ZoomAPIUpcEvntTest-->["+reportingName+"] No data found for date " + reportDate);
                return;
            }
            // Requests up to 300 events per page, starting from reportDate, relative to
            // zoomapiurl.
            String param = "report/upcoming_events?page_size=300&from="+reportDate;
            String urlToGet = zoomapiurl + param;

            URI uri = new URIBuilder(urlToGet).build();
            List<String> resultset = getRequest(uri.toString());

            if (resultset == null || resultset.isEmpty()) {
                System.err.println("ZoomAPIUpcEvntTest-->["+reportingName+"] No data found for date - " + reportDate);
            } else {
                for (String resultset2 : resultset) {
                    // Parse the JSON response
                    JsonElement element = new Gson().fromJson(resultset2, JsonElement.class);
                    JsonArray jsonArray = null;
                    JsonObject jsonInnerObject = null;
                    if (element.isJsonArray()) {
                        jsonArray = element.getAsJsonArray();
                    }
                    // Only the first element of the response array is read, and it must be an
                    // object holding "upcoming_events". If the response is not an array, jsonArray
                    // stays null and the resulting exception is caught below, so no measure is
                    // added.
                    if(!jsonArray.isJsonNull() && jsonArray.size() > 0){
                        if(jsonArray.get(0).isJsonObject()){
                            jsonInnerObject = jsonArray.get(0).getAsJsonObject();
                        }
                    }

                    if (jsonInnerObject != null && jsonInnerObject.has("upcoming_events")) {
                        JsonArray upcoming_events = !jsonInnerObject.get("upcoming_events").getAsJsonArray().isJsonNull() ? jsonInnerObject.get("upcoming_events").getAsJsonArray() : null;

                        if(upcoming_events != null && upcoming_events.size() > 0){
                            for(int k = 0; k < upcoming_events.size(); k++){
                                JsonObject usageReport = upcoming_events.get(k).getAsJsonObject();
                                if(usageReport != null){

                                    String id = isNull(findValue("id", usageReport));
                                    String start_time = isNull(findValue("start_time", usageReport));

                                    // Blank, "Not Available" and "Recurring" start times are kept
                                    // as they are, and every other value goes through convertDate.
                                    if(start_time != null && start_time.trim().length() > 0 && !start_time.trim().equalsIgnoreCase("Not Available") && !start_time.trim().equalsIgnoreCase("Recurring")){
                                        start_time = convertDate(start_time);
                                    }

                                    String topic = isNull(findValue("topic", usageReport));
                                    String host_name = isNull(findValue("host_name", usageReport));
                                    String host_id = isNull(findValue("host_id", usageReport));
                                    String dept = isNull(findValue("dept", usageReport));

                                    // Row fields, in order: start_time, topic, host_name, host_id,
                                    // dept, id, reportDate. With a cap of 10 and 25 events, the
                                    // first 10 rows are kept but count still reaches 25.
                                    if(showNDD == -1) {
                                        eventsDD.add(start_time + "~!~" + topic + "~!~" + host_name + "~!~" + host_id + "~!~" + dept + "~!~" + id + "~!~" + reportDate);
                                    }else if(showNDD != 0 && eventsDD.size() < showNDD){
                                        eventsDD.add(start_time + "~!~" + topic + "~!~" + host_name + "~!~" + host_id + "~!~" + dept + "~!~" + id + "~!~" + reportDate);
                                    }
                                    // Counts every non-null event, whatever the row cap, so the
                                    // measure reflects all events returned.
                                    count++;
                                }
                            }
                        }
                    }
                    else {
                        System.err.println("ZoomAPIUpcEvntTest-->["+reportingName+"] No data found for date - " + reportDate);
                    }
                }
            }

            // The single measure is the event count as a Double. It is 0 when the responses hold
            // no events.
            ArrayList measures = new ArrayList();
            Double zoomUpcmngEvt = new Double(count);
            measures.add(zoomUpcmngEvt);
            addNewMeasure(measures);

        } catch (Exception e) {
            // An exception anywhere in the run lands here, before addNewMeasure, so no measure is
            // reported for that run.
            System.err.println("ZoomAPIUpcEvntTest-->["+reportingName+"] Exception occurred - " + e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValidDate(String dateStr) {
        try {
            Date d = ndformat.parse(dateStr.trim());
            Date today = new Date();
            if (d.after(today) && !d.equals(ndformat.format(today))) {
                return true;
            }
        } catch (Exception e) {
            System.err.println("ZoomAPIUpcEvntTest-->["+reportingName+"] Exception occurred while validate report date - " + e);
            e.printStackTrace();

        }
        return false;
    }

}
