/*
 * Turns text gathered by the inherited collectMetrics into one availability measure per server.
 * Lines are read from totalOutputHash under reportingName plus ":DCTimeChkTest". Lines containing
 * "Date/Time" or "NetRemoteTOD" each yield a server name, a message and a bracketed status, and
 * all other lines are skipped. A status of ERROR gives 0, or -5 when the message contains "access
 * is denied", and any other status gives 1. After the loop, the server and message left by the
 * last parsed line go into the detail table only if the availability then stands at 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DCTimeChkTest extends DDCXDPingBase
{

    /**
     * Maps a server name to its error message; computeMeasures and freeTest each start it empty.
     */
    Hashtable htDD_DCTimeChkTest = new Hashtable ();

    /**
     * Kept across runs; replaced only when the output table holds this test's key.
     */
    private ArrayList al=null;

    /**
     * Runs one measurement with the command-line arguments and an empty measure table.
     */
    public static void main( String[] args)
    {
        DCTimeChkTest obj = new DCTimeChkTest(args);
        obj.computeMeasures(new Hashtable());
    }

    public DCTimeChkTest( String[] args) {
        super(args);
        setMeasureCount(1);
    }

    public void freeTest(){
        htDD_DCTimeChkTest = new Hashtable();
    }

    public void computeMeasures(Hashtable measureTable) {
        try {
            htDD_DCTimeChkTest = new Hashtable();
            collectMetrics();
            String tableName = reportingName+":DCTimeChkTest";
            if( totalOutputHash != null && totalOutputHash.containsKey(tableName) )
                al = (ArrayList)totalOutputHash.get(tableName);

            ArrayList temp = null;

            // Starts at -5, so when no line sets a status the detail entry after the loop is
            // skipped.
            double avail = -5;
            int rc = 0;

            // No output lines means no measures at all for this run.
            if( al == null || al.size() == 0 ) {
                return;
            }

            int alSz = al.size();
            String line = "";
            String msRtnCode = "-";
            String serverName = "-";
            for( int i = 0; i < alSz; i++ ){
                line = (String)al.get(i);
                if( line == null || line.length() == 0 )
                    continue;
                line = line.trim();
                if( line.indexOf("Date/Time") != -1 ) {
                    temp = new ArrayList();
                    // Example: "Server DC01: Date/Time check ok [OK]" gives the message "Server
                    // DC01: Date/Time check ok", the first ':' token "Server DC01" whose last word
                    // DC01 becomes the server, and status OK, so availability is 1.
                    msRtnCode = line.substring(0,line.lastIndexOf("[")).trim();
                    StringTokenizer strTokObj = new StringTokenizer(line,":");
                    serverName = strTokObj.nextToken();
                    String rc_str = line.substring(line.indexOf(":"),line.length());
                    // the server name is the last word before the first ':'
                    StringTokenizer tempst = new StringTokenizer(serverName);
                    while(tempst.hasMoreTokens())
                    {
                        serverName = tempst.nextToken();
                    }
                    if( serverName != null )
                        serverName = serverName.trim();
                    // Takes the text between the last [ and the final character, so the line must
                    // end with ]; a line with no [ makes substring throw, and the catch ends the
                    // run with only the measures added so far.
                    rc_str = rc_str.substring(rc_str.lastIndexOf("[")+1,rc_str.length()-1);
                    if( rc_str.equalsIgnoreCase("ERROR") )
                    {
                        if( msRtnCode.toLowerCase().indexOf("access is denied") > -1)
                            avail = -5;
                        else
                            avail = 0;
                    }
                    else
                    {
                        avail = 1;    
                    }
                    temp.add(new Double(avail));
                    addNewMeasure(serverName,temp);
                }else if( line.indexOf("NetRemoteTOD") != -1 ) {
                    temp = new ArrayList();
                    // Example: "NetRemoteTOD from DC02 failed! - Error: Access is denied. [ERROR]"
                    // gives server DC02, message "Access is denied." and status ERROR, so
                    // availability is -5.
                    int srvTokenIndex = line.indexOf("from");
                    int srvTokenEndIndex = line.indexOf("failed!");

                    if( srvTokenIndex > 0 && srvTokenEndIndex > 0)
                        serverName = line.substring(srvTokenIndex+4,srvTokenEndIndex).trim();

                    int msgTokenIndex = line.indexOf("- Error:");
                    int msgTokenEndIndex = line.lastIndexOf("[");

                    if( msgTokenIndex > 0 && msgTokenEndIndex > 0)
                        msRtnCode = line.substring(msgTokenIndex+8,msgTokenEndIndex).trim();

                    String rc_str = "";
                    int rc_strIndex = line.lastIndexOf("]");
                    // When a marker or bracket is missing, avail, serverName and msRtnCode keep
                    // whatever the previous line left in them.
                    if( msgTokenEndIndex > 0 && rc_strIndex > 0 )
                    {
                        rc_str = line.substring(msgTokenEndIndex+1,rc_strIndex).trim();

                        if( rc_str.equalsIgnoreCase("ERROR") )
                        {
                            if( msRtnCode.toLowerCase().indexOf("access is denied") > -1 )
                                avail = -5;
                            else
                                avail = 0;
                        }
                        else
                        {
                            avail = 1;    
                        }
                    }
                    temp.add(new Double(avail));
                    addNewMeasure(serverName,temp);
                }
            }
            // Only one detail entry is written per run.
            if( avail == 0 && serverName != null && serverName.length() > 0 && msRtnCode != null && msRtnCode.length() > 0 ) {
                    htDD_DCTimeChkTest.put(serverName,msRtnCode);
            }
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
    }
}
