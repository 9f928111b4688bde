/*
 * Reads new lines from a monitored log file and keeps those that contain TCP and CONN_TERMINATE,
 * or SSLVPN and TCPCONNSTAT. It totals the sent and received bytes per IP address. Each matched
 * line is stored by address in the public dd_tableList, which grows across computeMeasures calls
 * until freeTest replaces it. The per-address totals live in a local map as "sent/received"
 * strings and are rebuilt on every call. They are then sorted, capped at TopNSize rows and
 * reported through addNewMeasure in kilobytes.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads the NetScaler syslog file, processes the TCP connection entries and
 * reports the top N talkers by bytes sent and received.
 */
public class NSTopScrTest extends NSLogBase {
    /**
     * Passed to collectValues. When it is blank, "NULL" or "none", the constructor returns before
     * TopNSize is set.
     */
    public String logFilePath = "";
    /**
     * Keyed by address, each entry is an ArrayList of the raw matched lines, including lines whose
     * byte counts are both zero.
     */
    public Hashtable dd_tableList = new Hashtable(); // store the lines
    /**
     * The maximum number of rows reported. It stays 0 when either parameter check fails, and then
     * computeMeasures reports nothing.
     */
    public int TopNSize = 0;
    String searchString = "";
    String searchStringIdx = "";
    /**
     * Stays 0 when search_string_index is not an integer, because the parse failure is swallowed.
     */
    int searchIdx = 0;

    public NSTopScrTest( String input[] ) {
        super(input);

        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        fixedTestPeriod = true;
        logFilePath = getValueForParam("log_file_path"); // monitored netscaler log file path
        String value = getValueForParam("Report_Top_N_Flows");

        searchString = getValueForParam("search_string").trim();
        searchStringIdx = getValueForParam("search_string_index").trim();
        try {
            searchIdx = Integer.parseInt(searchStringIdx);
        } catch (Exception e){}

        if( logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none") ) {
            logToErrorFile( "Error", entity, "NetScalar : logFilePath is not valid .." );
            return;
        }

        if( value == null || value.trim().length() == 0 || value.equalsIgnoreCase("NULL") || value.equalsIgnoreCase("none") ) {
            logToErrorFile( "Error", entity, "NetScalar : Report Top N Flows is not valid .." );
            return;
        }

        // value cannot be null here because the check above returns on null. A non-numeric value
        // makes parseInt throw out of the constructor.
        if( value != null )
            TopNSize = Integer.parseInt( value );

    }

    /**
     * Runs one collection pass with the command-line parameters and an empty measure table.
     */
    public static void main( String input[] ) { // Test Script
        NSTopScrTest et = new NSTopScrTest( input );
        Hashtable measureParams = new Hashtable();
        et.computeMeasures( measureParams );
    }

    @Override
    public void computeMeasures( Hashtable measureParams ) {
        double off = 0.0d, ave = 0.0d;

        try {
            ArrayList alertLogsData = null;
            Hashtable flowsMap = new Hashtable();
            double totalSent = 0;
            double totalRecv = 0;
            String flowInfoAtT = "";

            // collectValues must succeed before getNewUpdatedLines is asked for this test's lines.
            if( collectValues( logFilePath,searchString,searchIdx) == false ) {
                System.out.println( reportingName+ "[NSTopScrTest] Unable to collect data");
                return;
            }

            alertLogsData = getNewUpdatedLines(reportingName); // get the logs lines for this test;
            if( alertLogsData == null || alertLogsData.size() == 0 ) {
                System.out.println( reportingName+ " [NSTopScrTest] No new currentLines in the Netscaler log file ");
                return;
            }
            if( debug ) {
                System.out.println( reportingName+ "[NSTopScrTest] alertLogsData= " + alertLogsData );
            }

            for( int i = 0; i < alertLogsData.size(); i++) {
                String currentLine = (String)alertLogsData.get(i);
                if( currentLine == null || currentLine.trim().length() == 0 )
                    continue;

                try {
                    if( (currentLine.indexOf("TCP") > -1 && currentLine.indexOf("CONN_TERMINATE") > -1)
                            || ( currentLine.indexOf("SSLVPN") > -1 && currentLine.indexOf("TCPCONNSTAT") > -1) ) {
                        String obtainedIP = "";
                        if( currentLine.indexOf("Nat_ip ") >= 0 ) {
                            obtainedIP = ((currentLine.substring(currentLine.indexOf("Nat_ip ") + "Nat_ip ".length())).trim());
                        } else if( currentLine.indexOf("Source ") >= 0 ) {
                            obtainedIP = (currentLine.substring(currentLine.indexOf("Source ") + "Source ".length()));
                        }

                        if( obtainedIP.indexOf(" ") >= 0 )
                            obtainedIP = obtainedIP.substring(0, obtainedIP.indexOf(" "));

                        // strip the port part
                        if( obtainedIP.indexOf(":") > -1 )
                            obtainedIP = (obtainedIP.substring(0, obtainedIP.indexOf(":")));
                        String key = obtainedIP.trim();
                        ArrayList logLines = new ArrayList();
                        if( dd_tableList.containsKey(key) ) {
                            logLines = ((ArrayList)dd_tableList.get(key) );
                        }
                        // The line is stored before the byte check, so lines with zero counts
                        // still appear in dd_tableList.
                        logLines.add( currentLine );
                        dd_tableList.put(key, logLines);

                        String totalBytesSent = "0";
                        if( currentLine.indexOf("Total_bytes_send") >= 0 ) {
                            // currentLine is cut to start at the send label, so the received label
                            // is found only when it comes after that label. Each value ends at the
                            // first "-" or at the end of the line. "Total_bytes_send 1200 -
                            // Total_bytes_recv 3400" gives 1200 and then 3400.
                            currentLine = (currentLine.substring(currentLine.indexOf("Total_bytes_send")));

                            String t1 = currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length());
                            if( t1.contains("-") ) {
                                totalBytesSent = (currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), currentLine.indexOf("-")));
                            } else {
                                totalBytesSent = (currentLine.substring(currentLine.indexOf("Total_bytes_send") + "Total_bytes_send".length()));
                            }
                        }
                        String totalBytesReceived = "0";
                        if( currentLine.indexOf("Total_bytes_recv") >= 0 ) {
                            currentLine = (currentLine.substring(currentLine.indexOf("Total_bytes_recv")));

                            String t1 = currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length());
                            if( t1.contains("-") ) {
                                totalBytesReceived = (currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), currentLine.indexOf("-")));
                            } else {
                                totalBytesReceived = (currentLine.substring(currentLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length()));
                            }
                        }

                        // A count that cannot be parsed stays 0 instead of failing the whole line.
                        double valSent = 0;
                        try {
                            valSent = Double.parseDouble(totalBytesSent.trim());
                        } catch(NumberFormatException ne) {
                        }
                        double valReceived = 0;
                        try {
                            valReceived = Double.parseDouble(totalBytesReceived.trim());
                        } catch(NumberFormatException ne) {
                        }

                        // Lines with no traffic in either direction add nothing to the totals.
                        if( valSent == 0 && valReceived == 0 ) {
                            continue;
                        }

                        // Totals are kept as "sent/received" text and reparsed on each new line. A
                        // line with 800 and 600 for a key that holds "1200.0/3400.0" stores
                        // "2000.0/4000.0".
                        if( flowsMap.containsKey( key) ) {
                            flowInfoAtT = (String)flowsMap.get(key );
                            StringTokenizer st = new StringTokenizer(flowInfoAtT,"/");
                            totalSent  = (double)Double.parseDouble( st.nextToken() );
                            totalRecv = (double)Double.parseDouble( st.nextToken() );

                            totalSent = (totalSent + valSent);
                            totalRecv = (totalRecv + valReceived);
                        } else {
                            totalSent = valSent;
                            totalRecv = valReceived;
                        }

                        valSent = totalSent;
                        valReceived = totalRecv;
                        flowsMap.put( key,new String( valSent + "/" + valReceived ));
                    }

                } catch(Exception ee) {
                    // The printed line may already be cut down to its byte-count part.
                    System.err.println(getClass().getName()+" : "+new java.util.Date()+" : "+ee.getClass().getName()+" : "+ee.getMessage()+" : currentLine = "+currentLine);
                }
            }

            // Each key becomes a three-column row of key, sent bytes and received bytes.
            if( flowsMap != null && flowsMap.size() > 0 ) {
                ArrayList linesList = new ArrayList();
                ArrayList tempLogLine = new ArrayList();
                Enumeration x = flowsMap.keys();
                while( x.hasMoreElements() ) {
                    String key = (String)x.nextElement();
                    flowInfoAtT = (String)flowsMap.get(key);
                    StringTokenizer st = new StringTokenizer(flowInfoAtT,"/");
                    double bySent = (double)Double.parseDouble( st.nextToken() );
                    double byRecved = (double)Double.parseDouble( st.nextToken() );

                    ArrayList logLines = (ArrayList)dd_tableList.get(key);

                    ArrayList logLine = new ArrayList();
                    logLine.add(key);
                    logLine.add(new Double(bySent));
                    logLine.add(new Double(byRecved));
                    linesList.add( logLine );
                }

                EgSorter sorter = new EgSorter(linesList, 3);
                ArrayList sortedLinesList = null;
                // The rows are put in descending order on column 2 of these three-column rows
                // before the cap is applied.
                sortedLinesList = (ArrayList)sorter.sort( 2, "Double", "desc" );
                if( sortedLinesList != null && sortedLinesList.size() > 0 ) {
                    // The output is capped at TopNSize. With TopNSize 10, 25 keys report 10 rows
                    // and 4 keys report all 4. A TopNSize of 0 reports none.
                    int rowCnt = 0;
                    if( sortedLinesList.size() < TopNSize )
                        rowCnt = sortedLinesList.size();
                    else rowCnt = TopNSize;

                    for( int t = 0; t < rowCnt; t++) {
                        tempLogLine = (ArrayList)sortedLinesList.get(t);
                        String key = (String)tempLogLine.get(0);

                        double bySent = ((Double)tempLogLine.get(1)).doubleValue();
                        double byRecved = ((Double)tempLogLine.get(2)).doubleValue();

                        // convert from bytes to KB
                        bySent = ( bySent*1.0d/(1024.0d) );
                        // For example, 2048 bytes become 2.0 KB.
                        byRecved = ( byRecved*1.0d/(1024.0d) );
                        ArrayList tempVal = new ArrayList();
                        tempVal.add( new Double(bySent) ); // 0
                        tempVal.add( new Double(byRecved) ); // 1
                        // The measure list holds sent first and received second, matching the
                        // index comments above.
                        addNewMeasure( key, tempVal);
                    }
                }

            }

        } catch(Exception ee) {
            // Any other failure ends this pass after the stack trace is printed; measures already
            // added stay added.
            ee.printStackTrace();
        }

    }

    @Override
    public void freeTest() {
        // Replacing the table drops every stored line. computeMeasures never clears it, so lines
        // pile up across calls until this runs.
        dd_tableList= new Hashtable(); // store the lines
    }

}
