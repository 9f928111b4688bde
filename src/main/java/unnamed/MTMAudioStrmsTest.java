/*
 * Reads one CSV file of audio stream records, located through getStrmsPath, and turns it into ten
 * summed measures plus several lists of per-row detail strings. The constructor first reads the
 * display parameters: how many poor and good rows to keep, and, for reporting names ending in
 * "_mtd", which domains to filter on. computeMeasures reads the header line into csvHeader, which
 * maps each column name to its index. It then walks every data row, summing counts and collecting
 * detail strings. calculateMOS and getMaxValinRange help when scoring each row. The detail lists
 * end up in hshmap under fixed keys, and the ten totals are passed to addNewMeasure in a fixed
 * order.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class MTMAudioStrmsTest extends MTMStreamsBase {

    /**
     * Maps each cleaned header name to its column index, for example a "Start Time" header becomes
     * key Start_Time. Every data-row lookup goes through this map, so a missing column makes get
     * return null and the row lookup fail.
     */
    Hashtable<String, Integer> csvHeader = new Hashtable<String, Integer>();
    Hashtable<String, ArrayList<String>> csvData = new Hashtable<String, ArrayList<String>>();
    /**
     * Raw map from short keys to lists of detail strings. computeMeasures replaces it at the start
     * of each run and freeTest replaces it with an empty map.
     */
    HashMap hshmap;
    /**
     * Holds either "all" or a number string. When it is a number, Integer.parseInt is applied to
     * it for every poor row, so it must be a valid integer.
     */
    String showPoorStrms = "";
    /**
     * Holds "none", "all" or a number string. It keeps the value "none" unless Show_Good_Streams
     * is set to exactly "true".
     */
    String showGdStrms = "none";
    /**
     * Only set for "_mtd" reporting names. It holds the Lookup_Domain list with commas turned into
     * "~", and it is matched by substring containment.
     */
    String fetchDomains = "";

    public MTMAudioStrmsTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        String showAllPoorStrm = getValueForParam("Show_All_Poor_Streams");
        String showNPoolStrm = getValueForParam("Show_N_Poor_Streams");
        // A missing or empty Show_N_Poor_Streams falls back to keeping the first 10 poor rows.
        if (showNPoolStrm == null || showNPoolStrm.equals("")) {
            showNPoolStrm = "10";
        }

        // The comparison is exact and case-sensitive, so "True" or "yes" fall through to the
        // numeric limit.
        if (showAllPoorStrm.equals("true")) {
            showPoorStrms = "all";
        } else {
            showPoorStrms = showNPoolStrm;
        }

        String showGoodStrm = getValueForParam("Show_Good_Streams");
        String showAllGdStrm = getValueForParam("Show_All_Good_Streams");
        String showNGdStrm = getValueForParam("Show_N_Good_Streams");
        // If Show_Good_Streams is absent or empty, good rows are never listed, whatever the other
        // two good-stream parameters say.
        if (showGoodStrm != null && !showGoodStrm.equals("")) {
            if (showGoodStrm.equals("true")) {
                if (showAllGdStrm.equals("true")) {
                    showGdStrms = "all";
                } else {
                    // Show_N_Good_Streams has no default here. It must parse as an integer once
                    // any good row qualifies, or the row loop stops at that point.
                    showGdStrms = showNGdStrm;
                }
            } else {
                showGdStrms = "none";
            }
        }
        if (reportingName.endsWith("_mtd")) {
            fetchDomains = getValueForParam("Lookup_Domain");
            // For example, "a.com,b.com" becomes "a.com~b.com". A row domain then matches if it
            // appears anywhere in that string, including as part of a longer domain.
            fetchDomains = fetchDomains.replace(",", "~");
        }

    }

    @Override
    public void computeMeasures(Hashtable table) {
        // Any failure is logged and swallowed, so the method never throws. Measures may still be
        // added from whatever was summed before the failure.
        try {
            // These running totals span every data row in the file. They stay 0.0 when the file is
            // missing, empty or too small, so the measure is then reported as all zeros.
            double adStrmCnt = 0.0;
            double adPr = 0.0;
            double adGd = 0.0;
            double adUnclp = 0.0;
            double adPrPrc = 0.0;
            double adPrDJtr = 0.0;
            double adPrDPktLs = 0.0;
            double adPrDDgdtn = 0.0;
            double adPrDRndTp = 0.0;
            double adPrDCnclRt = 0.0;

            // A new map on each call keeps lists from the previous run from carrying over.
            hshmap = new HashMap();

            // Details of the rows marked as poor
            ArrayList adStrms = new ArrayList();

            // Details of the rows marked as good
            ArrayList goodStrmList = new ArrayList();

            // Details of the rows marked as poor due to jitter
            ArrayList poorDueToJitterList = new ArrayList();

            // Details of the rows marked as poor due to packet loss
            ArrayList poorDueToPacketLossList = new ArrayList();

            // Details of the rows marked as poor due to degradation
            ArrayList poorDueToDegList = new ArrayList();

            // Details of the rows marked as poor due to round trip
            ArrayList poorDueToRndTrpList = new ArrayList();

            // Details of the rows marked as poor due to concealed ratio
            ArrayList poorDueToCnclRtList = new ArrayList();

            try {

                String audioPath = getStrmsPath(reportingName, "MTMAudioStrmsTest");
                if (audioPath != null && !audioPath.equals("")) {
                    File audioFilePath = new File(audioPath);
                    // Files of 3070 bytes or less are treated as holding no data rows. They are
                    // still handed to isDeleteCSV below.
                    if (audioFilePath.exists() && audioFilePath.length() > 3070) {
                        csvHeader = new Hashtable<String, Integer>();
                        int strmCount = 0;
                        double total_jitter = 0;
                        double total_packet_loss = 0;
                        double total_round_trip = 0;
                        // Any exception inside the row loop ends the read at that row. Totals and
                        // lists keep whatever earlier rows added, and the rest of the file is
                        // ignored.
                        try {
                            BufferedReader br = new BufferedReader(new FileReader(audioPath));
                            String line = "";
                            // arrayLen is 0 until the header is read and 1 afterwards. pstCntr and
                            // gdstCntr count how many rows the limited poor and good lists have
                            // taken.
                            int arrayLen = 0;
                            int pstCntr = 0;
                            int gdstCntr = 0;
                            while ((line = br.readLine()) != null) {
                                // The header block comes after this check, so the header line is
                                // never processed as data and every later line is.
                                if (arrayLen > 0) {

                                    // Drops the first and last character, taken to be quotes, then
                                    // splits on the quote-comma-quote sequence. For example,
                                    // "a","b,c" gives [a, b,c], so commas inside a quoted field
                                    // survive; this relies on every field being quoted.
                                    String item[] = line.substring(1, line.length() - 1).split("\",\"");

                                    // A row is kept only if the domain after the first "@" of at
                                    // least one of the three UPNs occurs in fetchDomains. An empty
                                    // UPN gives an empty domain, and an empty string is contained
                                    // in any string, so such rows pass.
                                    if (reportingName.endsWith("_mtd")) {
                                        String firstUpn = item[csvHeader.get("First_UPN")].toString();
                                        String secondUpn = item[csvHeader.get("Second_UPN")].toString();
                                        String orgUpn = item[csvHeader.get("Organizer_UPN")].toString();
                                        String firstDomain = "", secondDomain = "", orgDomain = "";
                                        if (firstUpn != null && !firstUpn.equals("")) {
                                            firstDomain = firstUpn.split("@")[1];
                                        }
                                        if (secondUpn != null && !secondUpn.equals("")) {
                                            secondDomain = secondUpn.split("@")[1];
                                        }
                                        if (orgUpn != null && !orgUpn.equals("")) {
                                            orgDomain = orgUpn.split("@")[1];
                                        }

                                        if (!fetchDomains.contains(firstDomain) && !fetchDomains.contains(secondDomain) && !fetchDomains.contains(orgDomain)) {
                                            continue;
                                        }

                                    }

                                    //converting Start_Time to proper format
                                    String strTime = item[csvHeader.get("Start_Time")].replace("T", " ").replace("Z", "");
                                    // Turning "T" into a space and dropping "Z" makes the value
                                    // fit the yyyy-MM-dd HH:mm:ss pattern. Writing it back into
                                    // item means the detail strings show the reformatted time too.
                                    item[csvHeader.get("Start_Time")] = strTime;
                                    //converting End_Time to proper format
                                    String enTime = item[csvHeader.get("End_Time")].replace("T", " ").replace("Z", "");
                                    item[csvHeader.get("End_Time")] = enTime;

                                    String strmDuration = "";
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        // A missing start or end time stores "-" as the duration.
                                        if (item[csvHeader.get("Start_Time")].equals("") || item[csvHeader.get("End_Time")].equals("")) {
                                            strmDuration = "-";
                                        } else {
                                            Date startDate = format.parse(item[csvHeader.get("Start_Time")]);
                                            long ssTime = startDate.getTime();
                                            Date endDate = format.parse(item[csvHeader.get("End_Time")]);
                                            long esTime = endDate.getTime();
                                            // Integer division truncates, so a 150-second stream
                                            // gives 2 minutes. A negative value results if the end
                                            // time is earlier than the start time.
                                            long diffMinutes = (esTime - ssTime) / 1000 / 60;
                                            strmDuration = String.valueOf(diffMinutes);
                                        }
                                    } catch (ParseException e) {
                                        // On a parse failure strmDuration is still the empty
                                        // string, and that empty value is what gets stored as the
                                        // duration.
                                        e.printStackTrace();
                                    }

                                    //storing the duration
                                    item[csvHeader.get("Duration_Minutes")] = strmDuration;

                                    //replacing all poor reason with corresponding values
                                    String prRsn = item[csvHeader.get("Poor_Reason")];
                                    // Reason codes are swapped for readable text in sequence, and
                                    // the "|" separators become commas. For example,
                                    // "Jitter|PacketLoss" becomes "Jitter,High packet loss".
                                    prRsn = prRsn.replace("PacketLoss", "High packet loss");
                                    prRsn = prRsn.replace("RoundTrip", "High RTT");
                                    prRsn = prRsn.replace("VideoLocalFrameLossPercentageAvg", "High video local frame loss");
                                    prRsn = prRsn.replace("VideoFrameRateAvg", "High video frame rate");
                                    prRsn = prRsn.replace("Video Post FEC PLR", "High video post FECPLR");
                                    prRsn = prRsn.replace("|", ",");
                                    item[csvHeader.get("Poor_Reason")] = prRsn;

                                    String jitter = item[csvHeader.get("Jitter")];
                                    String packet_loss = item[csvHeader.get("Packet_Loss_Rate")];
                                    String round_trip = item[csvHeader.get("Round_Trip")];
                                    String strmDirection = item[csvHeader.get("Stream_Direction")];
                                    String sessionType = item[csvHeader.get("Session_Type")];
                                    String firstUpnMos = "";
                                    String secondUpnMos = "";
                                    // MOS is scored only when jitter, loss, round trip and
                                    // direction are all present. Otherwise both MOS fields stay
                                    // empty in the detail string.
                                    if (jitter != null && !jitter.equals("") && packet_loss != null && !packet_loss.equals("") && round_trip != null && !round_trip.equals("") && strmDirection != null && !strmDirection.equals("")) {

                                        strmCount++;
                                        // Each metric may be a range. Its upper bound is used, so
                                        // "[10 - 20)" scores as 20.
                                        Double jtr = Double.parseDouble(getMaxValinRange(jitter));
                                        Double pktls = Double.parseDouble(getMaxValinRange(packet_loss));
                                        Double rndTrp = Double.parseDouble(getMaxValinRange(round_trip));

                                        total_jitter += jtr;
                                        total_packet_loss += pktls;
                                        total_round_trip += rndTrp;

                                        double MOSscore = calculateMOS(jtr, pktls, rndTrp);

                                        // For P2P sessions any direction other than
                                        // First-to-Second fills the second MOS. Other sessions
                                        // need a non-empty First_UPN for the first MOS and exactly
                                        // Second-to-First for the second, so any other direction
                                        // leaves both empty.
                                        if (sessionType.equals("P2P")) {
                                            if (strmDirection.equals("First-to-Second")) {
                                                firstUpnMos = String.valueOf(MOSscore);
                                            } else {
                                                secondUpnMos = String.valueOf(MOSscore);
                                            }
                                        } else {
                                            if (item[csvHeader.get("First_UPN")] != null && !item[csvHeader.get("First_UPN")].equals("") && strmDirection.equals("First-to-Second")) {
                                                firstUpnMos = String.valueOf(MOSscore);

                                            } else if (strmDirection.equals("Second-to-First")) {
                                                secondUpnMos = String.valueOf(MOSscore);
                                            }
                                        }

                                    }

                                    String sysDetails1 = item[csvHeader.get("System_Details")];
                                    // The "!@!" sentinel stops String.split from dropping trailing
                                    // empty fields. For example, "x~#~~#~" plus the sentinel
                                    // splits into [x, "", !@!], so the last two fields both become
                                    // "-". A value with no "~#~" gives a single part, and reading
                                    // it at index length minus two fails and ends the file read.
                                    String tempSysDtls = sysDetails1 + "!@!";
                                    String[] sysDetails = tempSysDtls.split("~#~");
                                    String caiCovStat = sysDetails[sysDetails.length - 2];
                                    if (caiCovStat == null || caiCovStat.equals("")) {
                                        caiCovStat = "-";
                                    };
                                    String speechEvent = sysDetails[sysDetails.length - 1].replace("!@!", "");
                                    if (speechEvent == null || speechEvent.equals("")) {
                                        speechEvent = "-";
                                    };
                                    String speech_start_end = "";
                                    String audio_details = "";
                                    // Fields are joined in a fixed order with "~!~" and are read
                                    // by position. Inserting, removing or reordering any field
                                    // shifts every later position. The short form below carries
                                    // only the first eleven fields.
                                    if (needMoreDDColmns) {
                                        audio_details = item[csvHeader.get("Date")] + "~!~" + item[csvHeader.get("Hour")] + "~!~" + item[csvHeader.get("Audio_Poor_Stream_Count")] + "~!~" + item[csvHeader.get("First_IP_Address")] + "~!~" + item[csvHeader.get("Second_IP_Address")] + "~!~" + item[csvHeader.get("Conference_Id")] + "~!~" + item[csvHeader.get("First_UPN")] + "~!~"
                                                + item[csvHeader.get("Second_UPN")] + "~!~" + item[csvHeader.get("Start_Time")] + "~!~" + item[csvHeader.get("End_Time")] + "~!~" + item[csvHeader.get("Poor_Reason")] + "~!~" + item[csvHeader.get("Organizer_UPN")] + "~!~"
                                                + item[csvHeader.get("Duration_Minutes")] + "~!~" + item[csvHeader.get("Media_Type")] + "~!~" + item[csvHeader.get("First_Inside_Corp")] + "~!~" + item[csvHeader.get("Second_Inside_Corp")] + "~!~" + item[csvHeader.get("First_Network_Connection_Detail")] + "~!~"
                                                + item[csvHeader.get("Second_Network_Connection_Detail")] + "~!~" + item[csvHeader.get("First_VPN")] + "~!~" + item[csvHeader.get("Second_VPN")] + "~!~" + item[csvHeader.get("Transport")] + "~!~" + item[csvHeader.get("First_Reflexive_Local_IP")] + "~!~" + item[csvHeader.get("Second_Reflexive_Local_IP")] + "~!~" + item[csvHeader.get("First_Feedback_Rating")] + "~!~" + item[csvHeader.get("Second_Feedback_Rating")]
                                                + "~!~" + item[csvHeader.get("First_Capture_Dev_Name")] + "~!~" + item[csvHeader.get("Second_Capture_Dev_Name")] + "~!~" + item[csvHeader.get("First_Render_Dev_Name")] + "~!~" + item[csvHeader.get("Second_Render_Dev_Name")] + "~!~" + item[csvHeader.get("First_User_Agent")] + "~!~" + item[csvHeader.get("Second_User_Agent")] + "~!~" + firstUpnMos + "~!~" + secondUpnMos + "~!~"
                                                + item[csvHeader.get("Stream_Direction")] + "~!~" + item[csvHeader.get("First_Transport_Protocol")] + "~!~" + item[csvHeader.get("Second_Transport_Protocol")] + "~!~" + item[csvHeader.get("System_Details")] + "~!~" + item[csvHeader.get("Network_Details")] + "~!~" + item[csvHeader.get("Call_Details")] + "~!~"
                                                + item[csvHeader.get("Metrics_Details")] + "~!~" + item[csvHeader.get("Feedback_Details")] + "~!~" + caiCovStat + "~!~" + speechEvent;
                                    } else {
                                        audio_details = item[csvHeader.get("Date")] + "~!~" + item[csvHeader.get("Hour")] + "~!~" + item[csvHeader.get("Audio_Poor_Stream_Count")] + "~!~" + item[csvHeader.get("First_IP_Address")] + "~!~" + item[csvHeader.get("Second_IP_Address")] + "~!~" + item[csvHeader.get("Conference_Id")] + "~!~" + item[csvHeader.get("First_UPN")] + "~!~"
                                                + item[csvHeader.get("Second_UPN")] + "~!~" + item[csvHeader.get("Start_Time")] + "~!~" + item[csvHeader.get("End_Time")] + "~!~" + item[csvHeader.get("Poor_Reason")];

                                    }

                                    //Value 1 -- Total number of audio streams
                                    String as_str = item[csvHeader.get("Audio_Stream_Count")];
                                    // Empty and "NaN" counts are skipped rather than parsed.
                                    if (as_str != null && !as_str.equals("") && !as_str.equals("NaN")) {
                                        adStrmCnt = adStrmCnt + Double.parseDouble(as_str);
                                    }
                                    //Value 3 -- Good stream count
                                    String gs_str = item[csvHeader.get("Audio_Good_Stream_Count")];
                                    // The string "0" is skipped as well, so only rows with a
                                    // nonzero good count are summed and listed.
                                    if (gs_str != null && !gs_str.equals("") && !gs_str.equals("0") && !gs_str.equals("NaN")) {
                                        adGd = adGd + Double.parseDouble(gs_str);
                                        //storing the configured number of good streams
                                        if (!showGdStrms.equals("none")) {
                                            if (showGdStrms.equals("all")) {
                                                goodStrmList.add(audio_details);
                                            } else {
                                                // In numeric mode the first N qualifying rows in
                                                // file order are listed. Rows past N still add to
                                                // adGd.
                                                if (gdstCntr < Integer.parseInt(showGdStrms)) {
                                                    goodStrmList.add(audio_details);
                                                    gdstCntr++;
                                                }
                                            }
                                        }
                                    }
                                    //Value 2 -- Total number of poor streams
                                    String ps_str = item[csvHeader.get("Audio_Poor_Stream_Count")];
                                    // Poor rows follow the same rule as good rows, except that the
                                    // poor list is always kept, defaulting to 10 rows.
                                    if (ps_str != null && !ps_str.equals("") && !ps_str.equals("0") && !ps_str.equals("NaN")) {

                                        adPr = adPr + Double.parseDouble(ps_str);

                                        if (showPoorStrms.equals("all")) {
                                            adStrms.add(audio_details);
                                        } else {
                                            if (pstCntr < Integer.parseInt(showPoorStrms)) {
                                                adStrms.add(audio_details);
                                                pstCntr++;
                                            }
                                        }
                                    }

                                    //Value 4 -- Unclassified stream count
                                    String uc_str = item[csvHeader.get("Audio_Unclassified_Stream_Count")];
                                    if (uc_str != null && !uc_str.equals("") && !uc_str.equals("0") && !uc_str.equals("NaN")) {
                                        adUnclp = adUnclp + Double.parseDouble(uc_str);
                                    }
                                    //Value 5 -- Percentage of poor streams
                                    double adPrc = (adPr / adStrmCnt) * 100;
                                    // Rounding to two decimals works by formatting and then
                                    // reparsing. It relies on the default locale writing a dot
                                    // decimal and no grouping; for example, 33.3333 becomes
                                    // "33.33" and then 33.33.
                                    NumberFormat nfrt = NumberFormat.getNumberInstance(Locale.getDefault());
                                    nfrt.setMaximumFractionDigits(2);
                                    adPrPrc = Double.parseDouble(nfrt.format(adPrc));

                                    //Computing the values of streams caused due to jitter
                                    String pd_jtr = item[csvHeader.get("Audio_Poor_Due_To_Jitter_Count")];
                                    // The five poor-reason lists have no row limit. Every row with
                                    // a nonzero count for that reason is added, independent of the
                                    // poor-list limit.
                                    if (pd_jtr != null && !pd_jtr.equals("") && !pd_jtr.equals("0") && !pd_jtr.equals("NaN")) {
                                        adPrDJtr = adPrDJtr + Double.parseDouble(pd_jtr);
                                        poorDueToJitterList.add(audio_details);
                                    }

                                    //Computing the values of streams due to packet loss
                                    String pd_pktls = item[csvHeader.get("Audio_Poor_Due_To_PacketLoss_Count")];
                                    if (pd_pktls != null && !pd_pktls.equals("") && !pd_pktls.equals("0") && !pd_pktls.equals("NaN")) {
                                        adPrDPktLs = adPrDPktLs + Double.parseDouble(pd_pktls);
                                        poorDueToPacketLossList.add(audio_details);
                                    }

                                    //Computing the values of streams due to Degradation
                                    String pd_degrd = item[csvHeader.get("Audio_Poor_Due_To_Degradation_Count")];
                                    if (pd_degrd != null && !pd_degrd.equals("") && !pd_degrd.equals("0") && !pd_degrd.equals("NaN")) {
                                        adPrDDgdtn = adPrDDgdtn + Double.parseDouble(pd_degrd);
                                        poorDueToDegList.add(audio_details);
                                    }

                                    //Computing the values of streams due to Round Trip
                                    String pd_rndtrp = item[csvHeader.get("Audio_Poor_Due_To_RoundTrip_Count")];
                                    if (pd_rndtrp != null && !pd_rndtrp.equals("") && !pd_rndtrp.equals("0") && !pd_rndtrp.equals("NaN")) {
                                        adPrDRndTp = adPrDRndTp + Double.parseDouble(pd_rndtrp);
                                        poorDueToRndTrpList.add(audio_details);
                                    }

                                    //Computing the values of streams due to Concealed Ratio
                                    String pd_cncat = item[csvHeader.get("Audio_Poor_Due_To_ConcealedRatio_Count")];
                                    if (pd_cncat != null && !pd_cncat.equals("") && !pd_cncat.equals("0") && !pd_cncat.equals("NaN")) {
                                        adPrDCnclRt = adPrDCnclRt + Double.parseDouble(pd_cncat);
                                        poorDueToCnclRtList.add(audio_details);
                                    }

                                }
                                // Quotes and parentheses are removed and spaces become underscores
                                // before the header is split on commas. If two header names clean
                                // to the same key, the later column's index wins.
                                if (arrayLen == 0) {
                                    String[] item1 = line.toString().replace("\"", "").replace(" ", "_").replace("(", "").replace(")", "").split(",");
                                    for (int i = 0; i < item1.length; i++) {
                                        csvHeader.put(item1[i], i);
                                    }
                                    arrayLen++;
                                }
                            }
                            br.close();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                            logToErrorFile("ERROR", entity, "[MTMAudioStrmsTest] [read audio Streams] - Error Occured -- " + exp);
                        }

                    } else {
                        if (enableDebug) {
                            logToErrorFile("INFO", entity, "[MTMAudioStrmsTest] File is lesser than 3070 bytes or empty");
                        }
                    }
                    // The file is passed to isDeleteCSV whether or not it was large enough to
                    // read.
                    isDeleteCSV(audioPath, enableDebug);
                } else {
                    if (enableDebug) {
                        logToErrorFile("INFO", entity, "[MTMAudioStrmsTest] audioPath is null or empty");
                    }
                }

            } catch (Exception ste) {
                ste.printStackTrace();
                logToErrorFile("ERROR", entity, "[MTMAudioStrmsTest] [read audio Path] - Error Occured -- " + ste);
            }

            //encapsulating all stream lists within Dashboard
            hshmap.put("AdPrStm", adStrms);
            hshmap.put("AdGdStm", goodStrmList);
            hshmap.put("AdPrDJtr", poorDueToJitterList);
            hshmap.put("AdPrDPktLs", poorDueToPacketLossList);
            hshmap.put("AdPrDDgdtn", poorDueToDegList);
            hshmap.put("AdPrDRndTp", poorDueToRndTrpList);
            hshmap.put("AdPrDCnclRt", poorDueToCnclRtList);

            ArrayList temp
                    = new ArrayList();
            // The positions in this list form the measure layout: total, poor, good, unclassified,
            // poor percent, then the jitter, packet loss, degradation, round trip and concealed
            // ratio poor counts.
            temp.add(adStrmCnt);
            temp.add(adPr);
            temp.add(adGd);
            temp.add(adUnclp);
            temp.add(adPrPrc);
            temp.add(adPrDJtr);
            temp.add(adPrDPktLs);
            temp.add(adPrDDgdtn);
            temp.add(adPrDRndTp);
            temp.add(adPrDCnclRt);
            addNewMeasure(temp);
        } catch (Exception exp) {
            exp.printStackTrace();
            logToErrorFile("ERROR", entity, "[MTMAudioStrmsTest][computeMeasures()] Exception Occured -- " + exp);

        }

    }

    /**
     * The effective delay is round trip plus twice the jitter plus 10. Below 160 the R value is
     * 93.2 minus delay/40; from 160 it is 93.2 minus (delay−120)/10, and both give 89.2 at exactly
     * 160. Example: jitter 5, loss 1, round trip 50 gives delay 70, R 91.45, and after the loss
     * penalty 88.95. The cubic formula then gives about 4.31.
     */
    private double calculateMOS(Double jitter, Double packetloss, Double roundtrip) {
        Double rFactor = 0.0;
        Double MOS = 0.0;
        // effective delay = round trip + 2 * jitter, plus a static delay of 10
        Double delay = roundtrip + (2 * jitter) + 10;
        Double delayFactor = 40.0;
        Double delayFactor1 = 120.0;
        Double delayFactor2 = 160.0;
        Double delayFactor3 = 10.0;
        Double mosFactor1 = 1.0;
        Double mosFactor2 = 0.035;
        Double mosFactor3 = 0.000007;
        Double mosFactor4 = 60.0;
        Double mosFactor5 = 100.0;
        Double mosFactor6 = 4.5;
        Double secondCondition = 0.0;

        if (delay < delayFactor2) {
            rFactor = 93.2 - (delay / delayFactor);
        } else if (delay >= delayFactor2) {
            rFactor = 93.2 - ((delay - delayFactor1) / delayFactor3);
        }
        Double secondFactor = 2.5;
        // packet loss is used as given, without conversion to a fraction
        secondCondition = rFactor - (secondFactor * packetloss);
        // A value of exactly 0 matches none of the branches, so MOS keeps its initial 0.0 instead
        // of 1.0.
        if (secondCondition < 0) {
            MOS = mosFactor1;
        } else if (0 < secondCondition && secondCondition < 100) {
            MOS = mosFactor1 + (mosFactor2 * secondCondition) + (mosFactor3 * secondCondition
                    * (secondCondition - mosFactor4) * (mosFactor5 - secondCondition));
        } else if (secondCondition >= 100) {
            MOS = mosFactor6;
        }

        // Rounding uses the same locale-dependent format-then-parse step as the poor percentage.
        NumberFormat nfrt = NumberFormat.getNumberInstance(Locale.getDefault());
        nfrt.setMaximumFractionDigits(2);
        MOS = Double.parseDouble(nfrt.format(MOS));
        return new Double(MOS);
    }

    /**
     * Brackets and parentheses are removed, then the text after the last "-" is kept and trimmed.
     * For example, "[10 - 20)" gives "20", and "15" with no dash gives "15". A leading minus sign
     * is treated as a range dash, so "-5" gives "5".
     */
    private String getMaxValinRange(String str) {
        String result = "";
        str = str.replace("[", "").replace("]", "").replace("(", "").replace(")", "");
        String temp = str.substring(str.lastIndexOf("-") + 1, str.length());
        result = temp.trim();
        return result;
    }

    /**
     * Replaces the map so the detail lists from the last run are released.
     */
    @Override
    public void freeTest() {
        hshmap = new HashMap();
    }
}
