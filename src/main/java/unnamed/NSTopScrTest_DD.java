/*
 * Builds the detailed-diagnosis rows for the byte-sent view of the NSTopScrTest test. It takes the
 * raw log lines that test stored under a table key and parses each line's labelled fields,
 * consuming the line from left to right. The rows then go through EgSorter, are passed to the
 * inherited addLine in sorted order, and are finally uploaded. Control runs from the token to a
 * lookup in the test's dd_tableList, through the per-line parser and the sorter, and out through
 * addLine and uploadResults. The outcome of the last upload is kept in uploadStatus.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class NSTopScrTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent uploadResults call; it starts false and is overwritten
     * only when the upload step runs without throwing.
     */
    boolean uploadStatus = false;
    public NSTopScrTest_DD(String uniqueId_)
    {
        super(uniqueId_);
    }

    /**
     * test_ must be an NSTopScrTest, since its dd_tableList is read directly; any other type fails
     * the cast inside the outer try, which logs the error before the upload still runs. Only the
     * two empty-table checks return before the upload.
     */
    public void source_byte_sent_dd(String reportingName, String entity_,
            String type_, String hostName_, String repositoryValue_,
            String departureData_, String token_, String testName_,
            String tstPrd_, EgTest test_)
    {
        try
        {
            String dd_tableRef = null;
            String sortType = "desc";
            int sortedOn = 2;
            int topN = 10;

            Hashtable dd_tableList = ((NSTopScrTest)test_).dd_tableList;
            // A missing or empty table returns at once, so no line is added and uploadResults is
            // not called for this run.
            if(dd_tableList == null)
            {
                //no records: nothing to send. no point in executing the rest of the logic
                return;
            }
            if(dd_tableList.size() == 0)
            {
                //no records: nothing to send. no point in executing the rest of the logic
                return;
            }
            // Only a token with a leading "+" names a table, and the "+" is stripped: "+t1" looks
            // up key "t1". Any other token leaves the key null. Hashtable.get rejects a null key
            // with a NullPointerException, which the outer catch logs before the upload runs.
            if(token_.startsWith("+"))
            {
                dd_tableRef = token_.substring(1);
            }
            if(dd_tableList.get(dd_tableRef) != null)
            {
                ArrayList dd_table = (ArrayList) dd_tableList.get(dd_tableRef);
                ArrayList dd_tableSorted = new ArrayList();
                String cLine = null;
                for(int i = 0; i < dd_table.size(); i++)
                {
                    // currentLine keeps the untouched line for the error message, because cLine is
                    // cut shorter after each field it yields.
                    String currentLine = cLine =(String)dd_table.get(i);
                    try
                    {
                        String user = "";
                        String client_ip = "";
                        String nat_ip = "";
                        String vserver = "";
                        String source = "";
                        String destination = "";
                        String start_time = "";
                        String end_time = "";
                        String duration = "";
                        String send_bytes = "0";
                        String recv_bytes = "";
                        boolean connTerminateView = false;

                        // Lines with both "TCP" and "CONN_TERMINATE" use the "Start Time" and "End
                        // Time" labels and carry no Duration. Every other line is parsed with
                        // "Start_time", "End_time" and "Duration".
                        if(cLine.indexOf("TCP") > -1 && cLine.indexOf("CONN_TERMINATE") > -1)
                        {
                            connTerminateView = true;
                        }
                        if(connTerminateView == true)
                        {
                            // Each field is read the same way. The text between the end of its
                            // label and the first " -" of what is left becomes the value. Then
                            // everything through the first "-" is dropped, so the next label is
                            // searched in the remainder. For "x User u1 - Client_ip c1 - ..." this
                            // gives user " u1" and leaves " Client_ip c1 - ...". The checks run in
                            // a fixed order matching the field order in the line, and a missing
                            // label leaves that field at its default and the remainder unchanged.
                            if(cLine.indexOf("User") > -1 && cLine.indexOf(" -") > -1)
                            {
                                // User and Source (and Start_time in the other branch) first cut
                                // the line at their label, so text ahead of them is skipped. The
                                // other fields end at the first " -" of the whole remainder, so
                                // their label has to come before it.
                                String temp_cLine = cLine.substring(cLine.indexOf("User"));
                                user = temp_cLine.substring(temp_cLine.indexOf("User") + "User".length(), temp_cLine.indexOf(" -"));
                                cLine = temp_cLine.substring(temp_cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Client_ip") > -1 && cLine.indexOf(" -") > -1)
                            {
                                client_ip = cLine.substring(cLine.indexOf("Client_ip") + "Client_ip".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Nat_ip") > -1 && cLine.indexOf(" -") > -1)
                            {
                                nat_ip = cLine.substring(cLine.indexOf("Nat_ip") + "Nat_ip".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Vserver") > -1 && cLine.indexOf(" -") > -1)
                            {
                                vserver = cLine.substring(cLine.indexOf("Vserver") + "Vserver".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Source") > -1 && cLine.indexOf(" -") > -1)
                            {
                                String temp_cLine = cLine.substring(cLine.indexOf("Source"));
                                source = temp_cLine.substring(temp_cLine.indexOf("Source") + "Source".length(), temp_cLine.indexOf(" -"));
                                cLine = temp_cLine.substring(temp_cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Destination") > -1 && cLine.indexOf(" -") > -1)
                            {
                                destination = cLine.substring(cLine.indexOf("Destination") + "Destination".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Start Time") > -1 && cLine.indexOf(" -") > -1)
                            {
                                start_time = cLine.substring(cLine.indexOf("Start Time") + "Start Time".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("End Time") > -1 && cLine.indexOf(" -") > -1)
                            {
                                end_time = cLine.substring(cLine.indexOf("End Time") + "End Time".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Total_bytes_send") > -1 && cLine.indexOf(" -") > -1)
                            {
                                // Bytes sent end at the first "-" rather than " -". send_bytes
                                // stays "0" when the label is absent, so such a line still yields
                                // a numeric value of zero.
                                send_bytes = cLine.substring(cLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), cLine.indexOf("-"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            // Bytes received is the last field: it ends at the next "-" if one
                            // remains, otherwise at the end of the line, and it stays empty when
                            // the label is absent.
                            if(cLine.indexOf("Total_bytes_recv") > -1)
                            {
                                if(cLine.indexOf("-") > -1)
                                {
                                    recv_bytes = cLine.substring(cLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), cLine.indexOf("-"));
                                }
                                else
                                {
                                    recv_bytes = cLine.substring(cLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), cLine.length());
                                }
                            }
                        }
                        else
                        {
                            // Same step-by-step consumption as the CONN_TERMINATE branch,
                            // differing only in the time labels and the added Duration field.
                            if(cLine.indexOf("User") > -1 && cLine.indexOf(" -") > -1)
                            {
                                String temp_cLine = cLine.substring(cLine.indexOf("User"));
                                user = temp_cLine.substring(temp_cLine.indexOf("User") + "User".length(), temp_cLine.indexOf(" -"));
                                cLine = temp_cLine.substring(temp_cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Client_ip") > -1 && cLine.indexOf(" -") > -1)
                            {
                                client_ip = cLine.substring(cLine.indexOf("Client_ip") + "Client_ip".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Nat_ip") > -1 && cLine.indexOf(" -") > -1)
                            {
                                nat_ip = cLine.substring(cLine.indexOf("Nat_ip") + "Nat_ip".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Vserver") > -1 && cLine.indexOf(" -") > -1)
                            {
                                vserver = cLine.substring(cLine.indexOf("Vserver") + "Vserver".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Source") > -1 && cLine.indexOf(" -") > -1)
                            {
                                String temp_cLine = cLine.substring(cLine.indexOf("Source"));
                                source = temp_cLine.substring(temp_cLine.indexOf("Source") + "Source".length(), temp_cLine.indexOf(" -"));
                                cLine = temp_cLine.substring(temp_cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Destination") > -1 && cLine.indexOf(" -") > -1)
                            {
                                destination = cLine.substring(cLine.indexOf("Destination") + "Destination".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            // Start_time is cut at its label like User and Source, so any text
                            // between the Destination value and Start_time is skipped.
                            if(cLine.indexOf("Start_time") > -1 && cLine.indexOf(" -") > -1)
                            {
                                String temp_cLine = cLine.substring(cLine.indexOf("Start_time"));
                                start_time = temp_cLine.substring(temp_cLine.indexOf("Start_time") + "Start_time".length(), temp_cLine.indexOf(" -"));
                                cLine = temp_cLine.substring(temp_cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("End_time") > -1 && cLine.indexOf(" -") > -1)
                            {
                                end_time = cLine.substring(cLine.indexOf("End_time") + "End_time".length(), cLine.indexOf(" -"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Duration") > -1 && cLine.indexOf(" -") > -1)
                            {
                                duration = cLine.substring(cLine.indexOf("Duration") + "Duration".length(), cLine.indexOf("-"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Total_bytes_send") > -1 && cLine.indexOf(" -") > -1)
                            {
                                send_bytes = cLine.substring(cLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), cLine.indexOf("-"));
                                cLine = cLine.substring(cLine.indexOf("-") + 1);
                            }
                            if(cLine.indexOf("Total_bytes_recv") > -1)
                            {
                                if(cLine.indexOf("-") > -1)
                                {
                                    recv_bytes = cLine.substring(cLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), cLine.indexOf("-"));
                                }
                                else
                                {
                                    recv_bytes = cLine.substring(cLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), cLine.length());
                                }
                            }
                        }
                        // The row holds eleven trimmed fields joined by the inherited fieldSep, in
                        // this order: source, destination, start, end, bytes sent, bytes received,
                        // user, client_ip, nat_ip, vserver, duration. Missing fields stay empty,
                        // except bytes sent, which defaults to "0".
                        StringBuffer cl = new StringBuffer();
                        cl.append(source.trim());
                        cl.append(fieldSep);
                        cl.append(destination.trim());
                        cl.append(fieldSep);
                        cl.append(start_time.trim());
                        cl.append(fieldSep);
                        cl.append(end_time.trim());
                        cl.append(fieldSep);
                        cl.append(send_bytes.trim());
                        cl.append(fieldSep);
                        cl.append(recv_bytes.trim());
                        cl.append(fieldSep);
                        cl.append(user.trim());
                        cl.append(fieldSep);
                        cl.append(client_ip.trim());
                        cl.append(fieldSep);
                        cl.append(nat_ip.trim());
                        cl.append(fieldSep);
                        cl.append(vserver.trim());
                        cl.append(fieldSep);
                        cl.append(duration.trim());

                        // Each sort entry is the pair of row text and bytes sent as a Double. If
                        // bytes sent is not a number, parseDouble throws before the entry is
                        // added, so that line is left out and only logged to stderr with its
                        // original text.
                        ArrayList dd_tableEntry = new ArrayList();
                        dd_tableEntry.add(cl.toString());
                        double dd_value = Double.parseDouble(send_bytes.trim());
                        dd_tableEntry.add(new Double(dd_value));
                        dd_tableSorted.add(dd_tableEntry);
                    }
                    catch(Exception ex_)
                    {
                        System.err.println(getClass().getName() + " : " + new Date() + " : " + ex_.getClass().getName() + " : " + ex_.getMessage() + " : currentLine = " + currentLine);
                    }
                }
                // EgSorter is given column 2, the "Double" type and the "desc" order. Its result
                // entries are read like the input ones, taking element 0 as the row text.
                EgSorter egsorter = new EgSorter(dd_tableSorted, sortedOn);

                ArrayList dd_sortedTable = (ArrayList) egsorter.sort(sortedOn, "Double", sortType);

                if(dd_sortedTable != null && dd_sortedTable.size() > 0)
                {
                    topN = 10;
                    if(dd_sortedTable.size() < 10)
                    {
                        topN = dd_sortedTable.size();
                    }
                    // Every sorted entry's row text is passed to addLine in sorted order; a null
                    // or empty sort result adds nothing.
                    for(int j = 0; j < dd_sortedTable.size(); j++)
                    {
                        ArrayList dd_topNtable = (ArrayList) dd_sortedTable.get(j);
                        addLine((String) dd_topNtable.get(0));
                    }
                }
            }
        }
        catch(Exception ex_)
        {
            String stackTrace_ = EgInstallInfo.getStackTraceAsString(ex_);
            logToErrorFile("Error", stackTrace_);
        }
        // This step runs even after a parsing failure above, so any lines added before the failure
        // are uploaded. If uploadResults throws, a fixed message is logged and uploadStatus keeps
        // its previous value.
        try
        {
            uploadStatus = uploadResults(reportingName, entity_, type_, hostName_, repositoryValue_, departureData_, token_, testName_, tstPrd_);
            if(uploadStatus)
            {
                //do nothing
            }
        }
        catch(Exception e_)
        {
            logToErrorFile("Error", "Exception while uploading NSTopScrTest_DD Test");
        }
    }
}
