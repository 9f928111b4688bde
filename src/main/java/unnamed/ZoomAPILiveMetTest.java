/*
 * Counts the meetings a remote metrics endpoint lists for one stored report date, and keeps a
 * detail row per meeting whose number the Show_N_DD parameter limits. The constructor turns
 * Show_N_DD into the showNDD limit. computeMeasures then reads the date, fetches the day's meeting
 * pages, appends rows to meetingsDD and reports a single measure, the meeting count.
 * ZoomAPILiveMetTest_DD reads meetingsDD straight from this object after computeMeasures, and
 * freeTest swaps in an empty list so the next run starts without earlier rows.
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

public class ZoomAPILiveMetTest extends ZoomAPIBase {
    /**
     * Read from the data ini file at the start of each computeMeasures run, and appended as the
     * last field of every detail row.
     */
    private String reportDate = "";
    /**
     * Row limit: -1 keeps every meeting row, 0 keeps none, and a positive n keeps only the first n
     * rows added to meetingsDD.
     */
    private int showNDD = -1;
    /**
     * Package-visible so ZoomAPILiveMetTest_DD can read it; each entry joins 23 fields with "~!~",
     * ending with reportDate.
     */
    ArrayList<String> meetingsDD = new ArrayList<String>();

    public ZoomAPILiveMetTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        String showNDDStr = getValueForParam("Show_N_DD");

        // Values are trimmed and matched case-insensitively: "all" gives -1, "none" gives 0, and
        // any other non-blank text is parsed as a number; a null or blank value leaves the default
        // -1. For example " 25 " gives 25, while "-3" gives -3, which later admits no rows because
        // the list size is never below it.
        if ((showNDDStr != null && showNDDStr.trim().length() > 0) && (!showNDDStr.trim().equalsIgnoreCase("none")) && (!showNDDStr.trim().equalsIgnoreCase("all"))) {
            try {
                showNDD = Integer.parseInt(showNDDStr.trim());
            } catch (Exception e) {
                // Non-numeric text such as "ten" falls back to a limit of 10 rows.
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
        // Replaces the list rather than clearing it, so a list object read earlier keeps its
        // contents.
        meetingsDD = new ArrayList<String>();
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        int meetingCount = 0;

        try {
            // An invalid date ends the run early, so writeToFile is skipped and no measure is
            // added.
            reportDate = readDatefromDataIniFile(readDataFile, entity, "ZoomAPIReport", false);
            if (!isValidDate(reportDate)) {
                System.err.println("ZoomAPILiveMetTest-->[" + reportingName + "] No data found for date " + reportDate);
                return;
            }

            // from and to are the same date, so the request covers one day, with up to 300
            // meetings asked for per page.
            String extensionurl = "metrics/meetings?page_size=300&from=" + reportDate + "&to=" + reportDate;
            String url = zoomapiurl + extensionurl;

            // Building through URIBuilder checks the URL syntax; a malformed URL throws to the
            // outer handler, which means no measure is added.
            URIBuilder builder = new URIBuilder(url);
            url = builder.build().toString();

            List<String> responseList = null;

            // Each string in the returned list is handled as one JSON response; a null or empty
            // list is only logged, and a count of 0 is still reported below.
            responseList = getRequest(url);

            if (responseList != null && (!responseList.isEmpty())) {
                for (String response : responseList) {
                    Gson gsonObj = new Gson();
                    JsonArray obj = null;
                    JsonElement jsonElement = gsonObj.fromJson(response, JsonElement.class);

                    JsonObject pageObj = null;
                    // Only the array form is read, and its first element is taken as the page
                    // object that holds the meetings.
                    if (jsonElement.isJsonArray()) {
                        obj = jsonElement.getAsJsonArray();
                    }

                    if ((!obj.isJsonNull()) && obj.size() > 0) {
                        if (obj.get(0).isJsonObject()) {
                            pageObj = obj.get(0).getAsJsonObject();
                        }
                    }

                    JsonObject meetingObj = null;

                    if (pageObj != null) {
                        if (pageObj.has("meetings")) {
                            // A page without a "meetings" key is passed over without any log line.
                            JsonArray meetings = (pageObj.get("meetings").getAsJsonArray().isJsonNull()) ? null : (pageObj.get("meetings").getAsJsonArray());

                            if (meetings != null && meetings.size() > 0) {
                                for (int i = 0; i < meetings.size(); i++) {
                                    meetingObj = meetings.get(i).getAsJsonObject();

                                    if (meetingObj != null) {
                                        String meetId = isNull(findValue("id", meetingObj));
                                        String meetUuid = isNull(findValue("uuid", meetingObj));
                                        String meetTopic = isNull(findValue("topic", meetingObj));
                                        String meetHost = isNull(findValue("host", meetingObj));
                                        String meetEmail = isNull(findValue("email", meetingObj));
                                        String meetUserType = isNull(findValue("user_type", meetingObj));
                                        String meetDepartment = isNull(findValue("dept", meetingObj));
                                        String meetStartTime = isNull(findValue("start_time", meetingObj));

                                        // Times are converted only when present and not the text
                                        // "Not Available", so such placeholder text goes into the
                                        // row unchanged.
                                        if (meetStartTime != null && meetStartTime.trim().length() > 0 && (!meetStartTime.trim().equalsIgnoreCase("Not Available")))
                                            meetStartTime = convertDate(meetStartTime);

                                        String meetEndTime = isNull(findValue("end_time", meetingObj));

                                        if (meetEndTime != null && meetEndTime.trim().length() > 0 && (!meetEndTime.trim().equalsIgnoreCase("Not Available")))
                                            meetEndTime = convertDate(meetEndTime);

                                        String meetDuration = isNull(findValue("duration", meetingObj));
                                        String meetParticipants = isNull(findValue("participants", meetingObj));
                                        String meetHasVoip = isNull(findValue("has_voip", meetingObj));
                                        String meetHas3rdPartyAudio = isNull(findValue("has_3rd_party_audio", meetingObj));
                                        String meetHasVideo = isNull(findValue("has_video", meetingObj));
                                        String meetHasScreenShare = isNull(findValue("has_screen_share", meetingObj));
                                        String meetHasRecording = isNull(findValue("has_recording", meetingObj));
                                        String meetHasPSTN = isNull(findValue("has_pstn", meetingObj));
                                        String meetHasArchiving = isNull(findValue("has_archiving", meetingObj));
                                        String meetHasSIP = isNull(findValue("has_sip", meetingObj));
                                        String meetAudioQuality = isNull(findValue("audio_quality", meetingObj));
                                        String meetVideoQuality = isNull(findValue("video_quality", meetingObj));
                                        String meetScreenShareQuality = isNull(findValue("screen_share_quality", meetingObj));

                                        // Rows are kept according to showNDD, but meetingCount
                                        // below counts every meeting either way.
                                        if (showNDD == -1) {
                                            meetingsDD.add(meetId + "~!~" + meetUuid + "~!~" + meetTopic + "~!~" + meetHost + "~!~" + meetEmail + "~!~" + meetUserType + "~!~" + meetDepartment + "~!~" + meetStartTime + "~!~" + meetEndTime + "~!~" + meetDuration + "~!~" + meetParticipants + "~!~" + meetHasVoip + "~!~" + meetHas3rdPartyAudio + "~!~" + meetHasVideo + "~!~" + meetHasScreenShare + "~!~" + meetHasRecording + "~!~" + meetHasPSTN + "~!~" + meetHasArchiving + "~!~" + meetHasSIP + "~!~" + meetAudioQuality + "~!~" + meetVideoQuality + "~!~" + meetScreenShareQuality + "~!~" + reportDate);
                                        } else if (showNDD != 0) {
                                            // The limit is checked against the list size across
                                            // all pages of this run; with showNDD 2 and five
                                            // meetings, two rows are kept and the count is 5.
                                            if (meetingsDD.size() < showNDD)
                                                meetingsDD.add(meetId + "~!~" + meetUuid + "~!~" + meetTopic + "~!~" + meetHost + "~!~" + meetEmail + "~!~" + meetUserType + "~!~" + meetDepartment + "~!~" + meetStartTime + "~!~" + meetEndTime + "~!~" + meetDuration + "~!~" + meetParticipants + "~!~" + meetHasVoip + "~!~" + meetHas3rdPartyAudio + "~!~" + meetHasVideo + "~!~" + meetHasScreenShare + "~!~" + meetHasRecording + "~!~" + meetHasPSTN + "~!~" + meetHasArchiving + "~!~" + meetHasSIP + "~!~" + meetAudioQuality + "~!~" + meetVideoQuality + "~!~" + meetScreenShareQuality + "~!~" + reportDate);
                                        }

                                        meetingCount++;

                                    }
                                }
                            } else {
                                // Logged when a page's meetings array is empty.
                                System.err.println("ZoomAPILiveMetTest-->[" + reportingName + "] No data found for date " + reportDate);
                            }
                        }
                    }

                }
            } else {
                System.err.println("ZoomAPILiveMetTest-->[" + reportingName + "] No data found for date " + reportDate);
            }


            // Runs after parsing whether or not any meetings were found, and before the measure is
            // added.
            writeToFile(readDataFile, "ZoomAPIReport", entity, reportDate);

            // The measure list holds one value, the meeting count as a Double.
            ArrayList alMeasures = new ArrayList();

            Double dd = null;
            dd = new Double(meetingCount);
            alMeasures.add(dd);

            addNewMeasure(alMeasures);

        } catch (Exception e) {
            // Any failure, such as a JSON parse error, lands here, and no measure is added for
            // this run.
            System.err.println("ZoomAPILiveMetTest-->[" + reportingName + "] Exception occurred - " + e);
            e.printStackTrace();
        }
    }
}
