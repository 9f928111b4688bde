/*
 * Writes detail lines for the three measures of JexStackMemTest and uploads them. Each method
 * casts the test passed in to JexStackMemTest and reads fields filled by its latest
 * computeMeasures call: ddHashtable for all members, the same rows filtered by newMemList for new
 * members, and disconnHash for departed ones. Each row list is joined with fieldSep into one line
 * for addLine, and uploadResults runs afterwards even if building the lines failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JexStackMemTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent upload from any of the three methods.
     */
    boolean uploadStatus = false;
    private JexStackMemTest obj = null;

    public JexStackMemTest_DD(String clientName) {
        super(clientName);
    }

    /**
     * Emits one line per current member, with columns in the row order MAC, serial, role, status,
     * status detail.
     */
    public void Total_members_dd(String targetHost, String entity, String classType, String classPath,
                                 String startTime, String endTime, String userClass, String userID,
                                 String notificationID, String dmID, EgTest test) {
        String line = "";
        try {
            obj = (JexStackMemTest) test;
            Hashtable memberDetailHash = obj.ddHashtable;
            ArrayList rowList = null;
            for (Enumeration e = memberDetailHash.keys(); e.hasMoreElements(); ) {
                String mac = (String) e.nextElement();
                rowList = (ArrayList) memberDetailHash.get(mac);
                if (rowList != null && rowList.size() > 0) {
                    line = "";
                    StringBuffer strBuf = new StringBuffer();
                    for (int count = 0; count < rowList.size(); count++) {
                        // String concatenation turns a null value into the text "null" rather than
                        // leaving the column empty.
                        String rowStr = (String) rowList.get(count);
                        strBuf.append(rowStr + fieldSep);
                    }
                    line = strBuf.toString();
                    // Each value was followed by a separator, so the text after the last separator
                    // is cut off; for example, "a|b|" becomes "a|b" when fieldSep is "|".
                    addLine(line.substring(0, line.lastIndexOf(fieldSep)));
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", "JexStackMemTest_DD" + e.toString());
            System.out.println("[JexStackMemTest_DD] index Exception:" + e.toString());
            e.printStackTrace();
        }
        try {
            // The upload happens even if no lines were added, or if building them threw an
            // exception.
            uploadStatus = uploadResults(targetHost, entity, classPath, startTime, endTime, userClass,
                    userID, notificationID, dmID);
            System.out.println("JexStackMemTest_DD uploadStatus:" + uploadStatus);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Emits lines only for members whose MAC appears in the new-member list from the latest cycle.
     */
    public void New_member_dd(String targetHost, String entity, String classType, String classPath,
                              String startTime, String endTime, String userClass, String userID,
                              String notificationID, String dmID, EgTest test) {
        String line = "";
        try {
            obj = (JexStackMemTest) test;
            Hashtable memberDetailHash = obj.ddHashtable;
            ArrayList newMemList = obj.newMemList;
            ArrayList rowList = null;
            // On the first cycle, or when no member joined, the list is empty and only the upload
            // runs.
            if (newMemList.size() > 0 && newMemList != null) {
                for (Enumeration e = memberDetailHash.keys(); e.hasMoreElements(); ) {
                    String mac = (String) e.nextElement();
                    rowList = (ArrayList) memberDetailHash.get(mac);
                    if (rowList != null && rowList.size() > 0) {
                        // The first column of every row is the MAC address, so it is matched
                        // against the MACs in newMemList.
                        String memberMac = (String) rowList.get(0);
                        if (newMemList.contains(memberMac)) {
                            line = "";
                            StringBuffer strBuf = new StringBuffer();
                            for (int count = 0; count < rowList.size(); count++) {
                                String rowStr = (String) rowList.get(count);
                                strBuf.append(rowStr + fieldSep);
                            }
                            line = strBuf.toString();
                            addLine(line.substring(0, line.lastIndexOf(fieldSep)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", "JexStackMemTest_DD" + e.toString());
            System.out.println("[JexStackMemTest_DD] index Exception:" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(targetHost, entity, classPath, startTime, endTime, userClass,
                    userID, notificationID, dmID);
            System.out.println("JexStackMemTest_DD uploadStatus:" + uploadStatus);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Emits lines for members that left in the latest cycle, using the rows saved from the cycle
     * before.
     */
    public void Disconnected_members_dd(String targetHost, String entity, String classType, String classPath,
                                        String startTime, String endTime, String userClass, String userID,
                                        String notificationID, String dmID, EgTest test) {
        String line = "";
        try {
            obj = (JexStackMemTest) test;
            // These rows come from the previous snapshot, so they show each member as it was when
            // it was last seen.
            Hashtable deletedMemberHash = obj.disconnHash;
            ArrayList disconnectedMemberList = obj.disConnectList;
            ArrayList rowList = null;
            // The list of departed MACs gates the output, while the lines themselves come from
            // disconnHash.
            if (disconnectedMemberList.size() > 0 && disconnectedMemberList != null) {
                for (Enumeration e = deletedMemberHash.keys(); e.hasMoreElements(); ) {
                    String mac = (String) e.nextElement();
                    rowList = (ArrayList) deletedMemberHash.get(mac);
                    if (rowList != null && rowList.size() > 0) {
                        line = "";
                        StringBuffer strBuf = new StringBuffer();
                        for (int count = 0; count < rowList.size(); count++) {
                            String rowStr = (String) rowList.get(count);
                            strBuf.append(rowStr + fieldSep);
                        }
                        line = strBuf.toString();
                        addLine(line.substring(0, line.lastIndexOf(fieldSep)));
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", "JexStackMemTest_DD" + e.toString());
            System.out.println("[JexStackMemTest_DD] index Exception:" + e.toString());
            e.printStackTrace();
        }
        try {

            // As in the other two methods, the upload runs whether or not any lines were added.
            uploadStatus = uploadResults(targetHost, entity, classPath, startTime, endTime, userClass,
                    userID, notificationID, dmID);
            System.out.println("JexStackMemTest_DD uploadStatus:" + uploadStatus);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
