/*
 * Builds one detail line from a stored field list of an FSLogixO365Test and uploads it.
 * Attach_reason_dd reads the test's rasonDDHash and Attach_status_dd reads its volumeDDHash. Both
 * strip a leading "+" from info to get the lookup key and need at least seven fields. Both split
 * an optional eighth field on "@" into user name and domain, join the nine values with fieldSep,
 * pass the line to addLine and then call uploadResults. Every early return also skips the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FSLogixO365Test_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call from either method; it is false before any
     * upload.
     */
    boolean uploadStatus = false;

    public FSLogixO365Test_DD(String fileName) {
        super(fileName);
    }

    /**
     * Exceptions raised while the line is built are not caught here, unlike in Attach_status_dd,
     * so they leave the method before any upload is tried.
     */
    public void Attach_reason_dd(String _metricclass, String space, String instances, String entity, String dt, String t, String info, String exec_id, String evtRunStatus, String data, EgTest egTest) {


        // The cast requires egTest to be an FSLogixO365Test; any other EgTest type throws
        // ClassCastException here.
        FSLogixO365Test fSLogixO365Test = (FSLogixO365Test) egTest;
        Hashtable ddHash = fSLogixO365Test.rasonDDHash;
        if (fSLogixO365Test.isDebug)
            System.out.println("the FSLogixO365Test_DD ddHash =>" + ddHash);

        // With no table, or an empty one, there is nothing to report, so no line is added and no
        // upload is made.
        if (ddHash == null || ddHash.size() == 0)
            return;

        String realInfo = info;
        // Only one leading "+" is removed, so "+disk1" is looked up as "disk1" and "++disk1" as
        // "+disk1".
        if (realInfo.startsWith("+"))
            realInfo = realInfo.substring(1);

        if (fSLogixO365Test.isDebug)
            System.out.println("the FSLogixO365Test_DD realInfo =>" + realInfo);

        ArrayList reasonList = (ArrayList) ddHash.get(realInfo);
        if (fSLogixO365Test.isDebug)
            System.out.println("the FSLogixO365Test_DD reasonList =>" + reasonList);

        // Fields 0 to 6 are required; a missing entry or a list shorter than seven ends the method
        // without an upload.
        if (reasonList == null || reasonList.size() < 7)
            return;


        String reason = (String) reasonList.get(0);
        String displayname = (String) reasonList.get(1);
        String fsid = (String) reasonList.get(2);
        String logonid = (String) reasonList.get(3);
        String svhdname = (String) reasonList.get(4);
        String accousage = (String) reasonList.get(5);
        String diskfreespc = (String) reasonList.get(6);
        // the user entry is optional; without it name and domain stay "-"
        String userSidSname = reasonList.size() > 7 ? (String) reasonList.get(7) : null;
        String name = "-";
        String userDomain = "-";

        if (userSidSname != null) {
            // StringTokenizer drops empty tokens. "x@user1@dom1" gives name user1 and domain dom1,
            // and any tokens after the third are ignored. "x@@dom1" yields only two tokens, so
            // both values stay "-".
            StringTokenizer st = new StringTokenizer(userSidSname, "@");
            if (st.countTokens() >= 3) {
                st.nextToken();
                name = st.nextToken();
                userDomain = st.nextToken();
            }
        }


        String ddLine;

        // The nine fields come in a fixed order: the seven list fields, then name, then domain.
        ddLine = reason + fieldSep + displayname + fieldSep + fsid + fieldSep + logonid + fieldSep + svhdname + fieldSep + accousage + fieldSep + diskfreespc + fieldSep + name + fieldSep + userDomain;

        if (fSLogixO365Test.isDebug)
            System.out.println("Attach_status_dd ddLine =>" + ddLine);

        addLine(ddLine);
        try {
            uploadStatus = uploadResults(_metricclass, space, entity, dt, t, info, exec_id, evtRunStatus, data);
            if (uploadStatus) {

            } else {
            }

        } catch (Exception e) {
            // On an upload exception the trace is printed and logged, and uploadStatus keeps its
            // previous value.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Follows the same steps as Attach_reason_dd, but reads volumeDDHash. An exception while
     * building the line is caught, and the upload below is still attempted; a return inside the
     * try skips the upload.
     */
    public void Attach_status_dd(String _metricclass, String space, String instances, String entity, String dt, String t, String info, String exec_id, String evtRunStatus, String data, EgTest egTest) {

        try {

            FSLogixO365Test fSLogixO365Test = (FSLogixO365Test) egTest;

            Hashtable ddHash = fSLogixO365Test.volumeDDHash;
            if (fSLogixO365Test.isDebug)
                System.out.println("the FSLogixO365Test_DD ddHash =>" + ddHash);

            if (ddHash == null || ddHash.size() == 0)
                return;

            String realInfo = info;
            if (realInfo.startsWith("+"))
                realInfo = realInfo.substring(1);

            if (fSLogixO365Test.isDebug)
                System.out.println("realInfo =>" + realInfo);

            ArrayList volumeList = (ArrayList) ddHash.get(realInfo);
            if (fSLogixO365Test.isDebug)
                System.out.println("volumeList =>" + volumeList);

            if (volumeList == null || volumeList.size() < 7)
                return;


            String reason = (String) volumeList.get(0);
            String displayname = (String) volumeList.get(1);
            String fsid = (String) volumeList.get(2);
            String logonid = (String) volumeList.get(3);
            String svhdname = (String) volumeList.get(4);
            String accousage = (String) volumeList.get(5);
            String diskfreespc = (String) volumeList.get(6);

            // the user entry is optional; without it name and domain stay "-"
            String userSidSname = volumeList.size() > 7 ? (String) volumeList.get(7) : null;
            if (fSLogixO365Test.isDebug)
                System.out.println("userSidSname ==>" + userSidSname);

            String name = "-";
            String userDomain = "-";

            if (userSidSname != null) {
                StringTokenizer st = new StringTokenizer(userSidSname, "@");
                if (st.countTokens() >= 3) {
                    st.nextToken();
                    name = st.nextToken();
                    userDomain = st.nextToken();
                }
            }


            String ddLine;

            ddLine = reason + fieldSep + displayname + fieldSep + fsid + fieldSep + logonid + fieldSep + svhdname + fieldSep + accousage + fieldSep + diskfreespc + fieldSep + name + fieldSep + userDomain;


            if (fSLogixO365Test.isDebug)
                System.out.println("Attach_status_dd ddLine =>" + ddLine);

            addLine(ddLine);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The upload runs after the line-building block, whether that block finished or threw. A
        // false result is only printed to standard output.
        try {
            uploadStatus = uploadResults(_metricclass, space, entity, dt, t, info, exec_id, evtRunStatus, data);
            if (uploadStatus) {
            } else {
                System.out.println("Error while uploading the fslogix 0365");
            }

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
