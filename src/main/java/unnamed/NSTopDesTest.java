/*
 * Reports the destination IPs that carried the most traffic, using newly appended NetScaler log
 * lines. The constructor reads the log path, the Report_Top_N_Flows limit and the search
 * parameters. computeMeasures calls collectValues and getNewUpdatedLines, parses sent and received
 * byte totals from TCP connection-termination and SSLVPN connection-statistics lines, and sums
 * them per destination IP. The sums are sorted with EgSorter in descending order, and up to
 * TopNSize of them are reported in kilobytes, one measure row per IP. dd_tableList keeps every
 * matched raw line per IP across runs until freeTest replaces it.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NSTopDesTest extends NSLogBase {

    public String logFilePath = "";
    /**
     * Maps a destination IP to the list of raw matching lines for it; it keeps growing over
     * successive computeMeasures calls until freeTest resets it.
     */
    public Hashtable dd_tableList = new Hashtable();
    /**
     * Stays 0 when the constructor returns early on an invalid path or limit, and computeMeasures
     * then reports no rows.
     */
    public int TopNSize = 0;
    String searchString = "";
    String searchStringIdx = "";
    int searchIdx = 0;

    public NSTopDesTest(String[] argv) {
        super(argv);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        fixedTestPeriod = true;


        // Unlike the search parameters, the path is not trimmed here.
        logFilePath = getValueForParam("log_file_path");
        String TopNSize_Str = getValueForParam("Report_Top_N_Flows");
        searchString = getValueForParam("search_string").trim();
        searchStringIdx = getValueForParam("search_string_index").trim();
        try {
            searchIdx = Integer.parseInt(searchStringIdx);
        } catch (Exception e) {
        }
        // The path is checked first, so an invalid path leaves TopNSize at 0 even when
        // Report_Top_N_Flows holds a valid value.
        if (logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none")) {
            logToErrorFile("Error", entity, "NetScalar : logFilePath is not valid ..");
            return;
        }
        if (TopNSize_Str == null || TopNSize_Str.trim().length() == 0 || TopNSize_Str.equalsIgnoreCase("NULL") || TopNSize_Str.equalsIgnoreCase("none")) {
            logToErrorFile("Error", entity, "NetScalar : Report Top N Flows is not valid ..");
            return;
        }

        if (TopNSize_Str != null) {
            // The value must be an integer; unlike searchIdx, this parse is not wrapped in a try,
            // so a non-numeric value throws out of the constructor.
            TopNSize = Integer.parseInt(TopNSize_Str);
        }


    }

    /**
     * Builds the test from the command-line arguments and runs one computeMeasures pass with empty
     * inputs.
     */
    public static void main(String argv[]) {
        NSTopDesTest test = new NSTopDesTest(argv);
        Hashtable userInputs = new Hashtable();
        test.computeMeasures(userInputs);
    }

    public void computeMeasures(Hashtable userInputs) {

        String currentLine = "";
        double Totalbytessend = 0;
        double Totalbytesrecv = 0;
        try {

            // Maps a destination IP to a "send/recv" string of byte sums, for this run only.
            Hashtable apply_dd_data = new Hashtable();



            String sourceOfLogFile = "";


            if (collectValues(logFilePath, searchString, searchIdx) == false) {
                System.out.println(this.reportingName + "[NSTopDesTest] Unable to collect data");
                return;
            }


            ArrayList alertLogsData = getNewUpdatedLines(this.reportingName);
            // No new lines means no measure rows at all for this run.
            if ((alertLogsData == null) || (alertLogsData.size() == 0)) {
                System.out.println(this.reportingName + " [NSTopDesTest] No new currentLines in the Netscaler log file ");
                return;
            }

            if (debug) {
                System.out.println(this.reportingName + "[NSTopDesTest] alertLogsData= " + alertLogsData);
            }
            for (int i = 0; i < alertLogsData.size(); i++) {

                currentLine = (String) alertLogsData.get(i);

                if (currentLine == null || currentLine.trim().length() == 0) {
                    continue;
                }
                try {
                    // Only TCP lines with CONN_TERMINATE or SSLVPN lines with TCPCONNSTAT are
                    // used; every other line is skipped.
                    if ((currentLine.indexOf("TCP") > -1 && currentLine.indexOf("CONN_TERMINATE") > -1)
                            || (currentLine.indexOf("SSLVPN") > -1 && currentLine.indexOf("TCPCONNSTAT") > -1)) {
                        String dest_ip = "";
                        if (currentLine.indexOf("Destination ") >= 0) {
                            dest_ip = currentLine.substring(currentLine.indexOf("Destination ") + "Destination ".length()).trim();
                            if (dest_ip.indexOf(" ") >= 0) {
                                dest_ip = dest_ip.substring(0, dest_ip.indexOf(" "));
                            }
                        }
                        if (dest_ip.indexOf(":") > -1) {
                            dest_ip = dest_ip.substring(0, dest_ip.indexOf(":"));
                        }

                        String table_key = dest_ip.trim();
                        ArrayList temp_List = new ArrayList();
                        // An existing list is extended in place, so repeated lines for one IP pile
                        // up in dd_tableList.
                        if (dd_tableList.containsKey(table_key)) {
                            temp_List = (ArrayList) dd_tableList.get(table_key);
                        }

                        temp_List.add(currentLine);
                        dd_tableList.put(table_key, temp_List);

                        String bytes_send = "0";
                        if (currentLine.indexOf("Total_bytes_send") >= 0) {
                            // currentLine is cut to start at the label, so the later
                            // Total_bytes_recv search sees only text after it, and the error log
                            // below prints this shortened line. The value runs from the end of the
                            // label to the first "-", or to the end of the line; e.g.
                            // "Total_bytes_send 1200 - Total_bytes_recv 3400" gives " 1200 " and
                            // then " 3400".
                            currentLine = currentLine.substring(currentLine.indexOf("Total_bytes_send"));
                            String validCheck = currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length());
                            if (validCheck.contains("-")) {
                                bytes_send = currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), currentLine.indexOf("-"));
                            } else {
                                bytes_send = currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length());
                            }

                        }


                        String bytes_recv = "0";
                        if (currentLine.indexOf("Total_bytes_recv") >= 0) {
                            currentLine = currentLine.substring(currentLine.indexOf("Total_bytes_recv"));
                            String validCheck = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length());
                            if (validCheck.contains("-")) {
                                bytes_recv = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), currentLine.indexOf("-"));
                            } else {
                                bytes_recv = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length());
                            }
                        }

                        // A value that does not parse counts as 0.
                        double bytes_send_db = 0;
                        try {
                            bytes_send_db = Double.parseDouble(bytes_send.trim());
                        } catch (NumberFormatException ne) {
                        }
                        double bytes_recv_db = 0;
                        try {
                            bytes_recv_db = Double.parseDouble(bytes_recv.trim());
                        } catch (NumberFormatException ne) {
                        }

                        // accumulate the bytes sent/received per destination ip as "send/recv"
                        if (bytes_send_db != 0 || bytes_recv_db != 0) {
                            // Earlier sums are parsed back from the "send/recv" string and added;
                            // e.g. 1200/3400 and then 800/600 for one IP stores "2000.0/4000.0". A
                            // line whose two values are both 0 neither creates nor changes an
                            // entry.
                            if (apply_dd_data.containsKey(table_key)) {
                                String ref_bytes_send_recv = (String) apply_dd_data.get(table_key);
                                StringTokenizer st = new StringTokenizer(ref_bytes_send_recv, "/");
                                double bytes_send_db_update = Double.parseDouble(st.nextToken());
                                double bytes_recv_db_update = Double.parseDouble(st.nextToken());
                                bytes_send_db += bytes_send_db_update;
                                bytes_recv_db += bytes_recv_db_update;
                            }

                            apply_dd_data.put(table_key, new String(bytes_send_db + "/" + bytes_recv_db));
                        }

                    }
                } catch (Exception e) {

                    System.err.println(this.getClass().getName() + " : " + new Date() + " : " + e.getClass().getName() + " : " + e.getMessage() + " : currentLine = " + currentLine);

                }

            }

            // sort the flows and report the top N of them

            if (apply_dd_data != null && apply_dd_data.size() > 0) {
                // Each row is [IP, sent bytes, received bytes] as a String and two Doubles,
                // matching the casts used when reading the rows back.
                ArrayList all_flow_ArrayList = new ArrayList();
                ArrayList top_n_flow_ArrayList = new ArrayList();
                Enumeration enumeration = apply_dd_data.keys();

                while (enumeration.hasMoreElements()) {
                    String dest_ip = (String) enumeration.nextElement();
                    String ref_bytes_send_recv = (String) apply_dd_data.get(dest_ip);
                    StringTokenizer st = new StringTokenizer(ref_bytes_send_recv, "/");
                    double bytes_send = Double.parseDouble(st.nextToken());
                    double bytes_recv = Double.parseDouble(st.nextToken());

                    ArrayList tempList = new ArrayList();
                    tempList.add(dest_ip);
                    tempList.add(new Double(bytes_send));
                    tempList.add(new Double(bytes_recv));

                    all_flow_ArrayList.add(tempList);

                }

                // EgSorter is asked for a descending "Double" sort using the arguments shown; only
                // the leading rows survive the Top N cut below.
                EgSorter sorter = new EgSorter(all_flow_ArrayList, 3);
                all_flow_ArrayList = (ArrayList) sorter.sort(3, "Double", "desc");



                if (all_flow_ArrayList != null && all_flow_ArrayList.size() > 0) {

                    int Loop = 0;
                    // The loop count is the smaller of the row count and TopNSize; e.g. with a
                    // limit of 5, twelve IPs give 5 rows and three IPs give 3.
                    if (all_flow_ArrayList.size() < TopNSize) {
                        Loop = all_flow_ArrayList.size();
                    } else {
                        Loop = TopNSize;
                    }

                    for (int i = 0; i < Loop; i++) {

                        ArrayList tempList = (ArrayList) all_flow_ArrayList.get(i);

                        String dest_ip = (String) tempList.get(0);
                        double bytes_send = ((Double) tempList.get(1)).doubleValue();

                        double bytes_recv = ((Double) tempList.get(2)).doubleValue();

                        ArrayList measureValues = new ArrayList();
                        // Bytes are converted to kilobytes by dividing by 1024; e.g. 2048 becomes
                        // 2.0.
                        bytes_send = (bytes_send / 1024);
                        bytes_recv = (bytes_recv / 1024);

                        measureValues.add(new Double(bytes_send));
                        measureValues.add(new Double(bytes_recv));
                        // One measure row per destination IP, holding sent and then received
                        // kilobytes.
                        addNewMeasure(dest_ip, measureValues);
                    }

                }




            }


        } catch (Exception e) {
            // Rows already added before the failure stay reported; the rest of this run is
            // abandoned.
            e.printStackTrace();
        }
    }

    /**
     * Only dd_tableList needs resetting, because apply_dd_data is local to computeMeasures.
     */
    public void freeTest() {

        dd_tableList = new Hashtable();
    }
}
