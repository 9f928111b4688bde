/*
 * Turns the raw log lines stored by an NSTopDesTest run into formatted detail rows and uploads
 * them. des_byte_sent_dd finds the lines kept under the given key in that test's dd_tableList and
 * pulls labelled fields out of each line. It joins those fields with fieldSep into one row, ranks
 * the rows by their received-byte count and adds each one with addLine. uploadResults then sends
 * the added rows. The upload still runs when parsing or sorting throws, but not when the table is
 * null or empty, because that check returns from the whole method.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class NSTopDesTest_DD extends EgTest_DD {

    /**
     * Set from the last uploadResults call made by des_byte_sent_dd; it keeps its previous value
     * when that call throws or is skipped by the early return.
     */
    boolean uploadStatus = false;

    public NSTopDesTest_DD(String testName) {
        super(testName);
    }

    /**
     * frequency, dataType, freeFormat, nsedp, ip_data_set, key, host, app_name and app_run_id go
     * unchanged to uploadResults. test must be an NSTopDesTest because its dd_tableList is read
     * directly; any other type makes the cast throw, and the outer catch logs that before the
     * upload.
     */
    public void des_byte_sent_dd(String frequency, String dataType, String eids, String freeFormat, String nsedp, String ip_data_set, String key, String host, String app_name, String app_run_id, EgTest test) {
        ArrayList tempLogLine;
        double tempVal = 0.0d;
        try {
            String forKey = null;
            Hashtable dd_tableList = ((NSTopDesTest) test).dd_tableList;
            // Returning here skips the upload step at the end as well as the parsing.
            if (dd_tableList == null || dd_tableList.size() == 0) {
                return;
            }
            if (key.startsWith("+")) {
                forKey = key.substring(1);
            }
            if (dd_tableList.get(forKey) != null) {
                ArrayList alertLogsData = (ArrayList) dd_tableList.get(forKey);
                ArrayList linesList = new ArrayList();
                for (int i = 0; i < alertLogsData.size(); i++) {
                    // currentLine is cut shorter as each field is read, while originalLine keeps
                    // the full text for the error message.
                    String currentLine = (String) alertLogsData.get(i);
                    String originalLine = (String) alertLogsData.get(i);
                    try {
                        String user = "";
                        String client_ip = "";
                        String nat_ip = "";
                        String vserver = "";
                        String duration = "";
                        String source = "";
                        String destination = "";
                        String totalBytesSend = "";
                        String totalBytesReceived = "0";
                        String startTime = "";
                        String endTime = "";
                        // Lines that contain both TCP and CONN_TERMINATE use the "Start Time"/"End
                        // Time" labels and carry no Duration. All other lines use the underscore
                        // time labels and also read Duration.
                        boolean isLogLine = false;
                        if (currentLine.indexOf("TCP") > -1) {
                            if (currentLine.indexOf("CONN_TERMINATE") > -1) {
                                isLogLine = true;
                            }
                        }
                        if (isLogLine) {
                            if (currentLine.indexOf("User") > -1 && currentLine.indexOf(" -") > -1) {
                                // Cutting from "User" first discards any prefix, so a " -" before
                                // the label cannot end the value early.
                                String temp = currentLine.substring(currentLine.indexOf("User"));
                                user = temp.substring(temp.indexOf("User") + "User".length(), temp.indexOf(" -"));
                                currentLine = temp.substring(temp.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Client_ip") > -1 && currentLine.indexOf(" -") > -1) {
                                client_ip = currentLine.substring(currentLine.indexOf("Client_ip") + "Client_ip".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Nat_ip") > -1 && currentLine.indexOf(" -") > -1) {
                                nat_ip = currentLine.substring(currentLine.indexOf("Nat_ip") + "Nat_ip".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Vserver") > -1 && currentLine.indexOf(" -") > -1) {
                                vserver = currentLine.substring(currentLine.indexOf("Vserver") + "Vserver".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Source") > -1 && currentLine.indexOf(" -") > -1) {
                                String temp = currentLine.substring(currentLine.indexOf("Source"));
                                source = temp.substring(temp.indexOf("Source") + "Source".length(), temp.indexOf(" -"));
                                currentLine = temp.substring(temp.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Destination") > -1 && currentLine.indexOf(" -") > -1) {
                                destination = currentLine.substring(currentLine.indexOf("Destination") + "Destination".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Start Time") > -1 && currentLine.indexOf(" -") > -1) {
                                startTime = currentLine.substring(currentLine.indexOf("Start Time") + "Start Time".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("End Time") > -1 && currentLine.indexOf(" -") > -1) {
                                endTime = currentLine.substring(currentLine.indexOf("End Time") + "End Time".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            // Unlike the labels above, the send value ends at the first "-" rather
                            // than at " -".
                            if (currentLine.indexOf("Total_bytes_send") > -1 && currentLine.indexOf(" -") > -1) {
                                totalBytesSend = currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), currentLine.indexOf("-"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            // The received count may be the last field, so with no "-" after it
                            // the value runs to the end of the line. When the label is absent, the
                            // value stays "0".
                            if (currentLine.indexOf("Total_bytes_recv") > -1) {
                                if (currentLine.indexOf("-") > -1) {
                                    totalBytesReceived = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), currentLine.indexOf("-"));
                                } else {
                                    totalBytesReceived = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), currentLine.length());
                                }
                            }
                        } else {
                            if (currentLine.indexOf("User") > -1 && currentLine.indexOf(" -") > -1) {
                                String temp = currentLine.substring(currentLine.indexOf("User"));
                                user = temp.substring(temp.indexOf("User") + "User".length(), temp.indexOf(" -"));
                                currentLine = temp.substring(temp.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Client_ip") > -1 && currentLine.indexOf(" -") > -1) {
                                client_ip = currentLine.substring(currentLine.indexOf("Client_ip") + "Client_ip".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Nat_ip") > -1 && currentLine.indexOf(" -") > -1) {
                                nat_ip = currentLine.substring(currentLine.indexOf("Nat_ip") + "Nat_ip".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Vserver") > -1 && currentLine.indexOf(" -") > -1) {
                                vserver = currentLine.substring(currentLine.indexOf("Vserver") + "Vserver".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Source") > -1 && currentLine.indexOf(" -") > -1) {
                                String temp = currentLine.substring(currentLine.indexOf("Source"));
                                source = temp.substring(temp.indexOf("Source") + "Source".length(), temp.indexOf(" -"));
                                currentLine = temp.substring(temp.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Destination") > -1 && currentLine.indexOf(" -") > -1) {
                                destination = currentLine.substring(currentLine.indexOf("Destination") + "Destination".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            // Like User and Source, Start_time is cut from its own label, which
                            // drops any text still in front of it.
                            if (currentLine.indexOf("Start_time") > -1 && currentLine.indexOf(" -") > -1) {
                                String temp = currentLine.substring(currentLine.indexOf("Start_time"));
                                startTime = temp.substring(temp.indexOf("Start_time") + "Start_time".length(), temp.indexOf(" -"));
                                currentLine = temp.substring(temp.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("End_time") > -1 && currentLine.indexOf(" -") > -1) {
                                endTime = currentLine.substring(currentLine.indexOf("End_time") + "End_time".length(), currentLine.indexOf(" -"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Duration") > -1 && currentLine.indexOf(" -") > -1) {
                                duration = currentLine.substring(currentLine.indexOf("Duration") + "Duration".length(), currentLine.indexOf("-"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Total_bytes_send") > -1 && currentLine.indexOf(" -") > -1) {
                                totalBytesSend = currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), currentLine.indexOf("-"));
                                currentLine = currentLine.substring(currentLine.indexOf("-") + 1);
                            }
                            if (currentLine.indexOf("Total_bytes_recv") > -1) {
                                if (currentLine.indexOf("-") > -1) {
                                    totalBytesReceived = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), currentLine.indexOf("-"));
                                } else {
                                    totalBytesReceived = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), currentLine.length());
                                }
                            }
                        }
                        // Fields are trimmed and joined in a fixed column order. A missing label
                        // leaves an empty column, and duration is always empty for TCP
                        // CONN_TERMINATE lines because that branch never sets it.
                        String line = source.trim() + fieldSep + destination.trim() + fieldSep +
                                startTime.trim() + fieldSep + endTime.trim() + fieldSep + totalBytesSend.trim() + fieldSep +
                                totalBytesReceived.trim() + fieldSep + user.trim() + fieldSep + client_ip.trim() + fieldSep +
                                nat_ip.trim() + fieldSep + vserver.trim() + fieldSep + duration.trim();
                        // Each row pairs the formatted text with its received bytes as a Double,
                        // which is the value the rows are ranked by.
                        tempLogLine = new ArrayList();
                        tempLogLine.add(line);
                        // An empty or non-numeric received value throws here, before the row is
                        // added, so that line is dropped and printed by the catch below.
                        tempVal = Double.parseDouble(totalBytesReceived.trim());
                        tempLogLine.add(new Double(tempVal));
                        linesList.add(tempLogLine);
                    } catch (Exception e) {
                        System.err.println(getClass().getName() + " : " + new java.util.Date() + " : " + e.getClass().getName() + " : " + e.getMessage() + " : currentLine = " + originalLine);
                    }
                }
                // The rows are ranked in descending order on their Double column, so the lines
                // with the most received bytes come first.
                EgSorter sorter = new EgSorter(linesList, 2);
                ArrayList sortedLinesList = null;
                sortedLinesList = (ArrayList) sorter.sort(2, "Double", "desc");
                if (sortedLinesList != null && sortedLinesList.size() > 0) {
                    // Both branches set rowCnt to the full list size, so every sorted row is
                    // added, largest first, and the initial 10 has no effect.
                    int rowCnt = 10;
                    if (sortedLinesList.size() < 10) {
                        rowCnt = sortedLinesList.size();
                    } else {
                        rowCnt = sortedLinesList.size();
                    }
                    for (int k = 0; k < rowCnt; k++) {
                        tempLogLine = (ArrayList) sortedLinesList.get(k);
                        addLine((String) tempLogLine.get(0));
                    }
                }
            }
        } catch (Exception e) {
            // Failures in the lookup, the cast or the sort are logged with their stack trace, and
            // control still continues to the upload.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // The upload runs once per call after the rows are added. A failure is logged with a
            // fixed message rather than with the exception text.
            uploadStatus = uploadResults(frequency, dataType, freeFormat, nsedp, ip_data_set, key, host, app_name, app_run_id);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading NSTopDesTest_DD Test");
        }
    }
}
