/*
 * Reports seven performance and free-space measures for each data protection group, plus one
 * separator-joined descriptive string per group. debugComputeMeasures gets a name-to-href table
 * from getXDPGs and rewrites each href the same way as for volumes when the API version is above
 * 1. getXDpgData turns each JSON reply into a 12-element list: its first seven entries are sent as
 * measures and its last five build the string. No state is carried between cycles; every value is
 * taken as reported.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOXDPGTest extends XtremIOBase {
    /**
     * Maps group name to a one-element list holding the joined descriptive string. It is refreshed
     * only for groups whose fetch succeeded, so a failed group keeps its earlier string until
     * freeTest replaces the table.
     */
    public Hashtable xDpgDDHashtable = new Hashtable();
    /**
     * Separator placed between the five descriptive fields. It is static and loaded once by the
     * first constructor, under syncLock.
     */
    private static String fieldSep = new String("");
    private static String syncLock = new String("x");
    private static final int XTREM_IO_DATA_PROTECTION_GROUPS_MEASURE_COUNT = 7;

    public XIOXDPGTest(String[] args) {
        super(args);
        try {
            setMeasureCount(XTREM_IO_DATA_PROTECTION_GROUPS_MEASURE_COUNT);
            // Double-checked load: the outer test avoids locking once fieldSep is loaded, and the
            // inner test stops a thread that waited on the lock from loading it again.
            if (fieldSep.length() == 0) {
                synchronized (syncLock) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                        fieldSep = egTesterInfo.getDDSeparator1();
                    }
                }
            }
        } catch (Exception e) {
            printOut("Error in constructor " + e.toString());
            putErrorMessageToLogfile("Error in constructor " + e.toString());
        }
    }


    @Override
    public void freeTest() {
        xDpgDDHashtable = new Hashtable();
    }

    public void debugComputeMeasures(Hashtable params, boolean forceSkipSend) {
        try {

            long startTime = System.currentTimeMillis();

            Hashtable xDpgHashtable = getXDPGs();
            System.out.println("X Data protection Group  :" + xDpgHashtable);
            printOut("xDPGHashtable " + xDpgHashtable, false);
            Enumeration keys = xDpgHashtable.keys();
            while (keys != null && keys.hasMoreElements()) {
                String groupName = (String) keys.nextElement();
                String href = (String) xDpgHashtable.get(groupName);
                // Example: ".../xdpgs/3" for group g1 on cluster c1 becomes
                // ".../xdpgs?name=g1&cluster-name=c1".
                if (href.lastIndexOf("/") > -1 && xioAPIVersion > 1) {
                    String tempHref = href;
                    tempHref = tempHref.substring(0, tempHref.lastIndexOf("/"));
                    printOut("Temp href :" + tempHref);
                    href = tempHref + "?name=" + groupName + "&cluster-name=" +
                            monitoredCluster;
                }
                printOut("X Data protection Group Name  :" + groupName + " href  :" + href);
                ArrayList measureArrayList = new ArrayList();
                ArrayList xDpgDataList = getXDpgData(href);
                if (xDpgDataList != null && !xDpgDataList.isEmpty() && xDpgDataList.size() > 0) {
                    // Indices 0 to 6 become the measures; a missing or non-Double element gives
                    // -5. A fetch that failed after four values sends those four plus three -5s.
                    for (int i = 0; i < 7; i++) {
                        try {
                            measureArrayList.add((Double) xDpgDataList.get(i));
                        } catch (Exception exc) {
                            measureArrayList.add(new Double(-5));
                        }
                    }
                    printOut("X Data protection Group Name  :" + groupName + " measureArrayList  :" + measureArrayList, true);
                    if (!forceSkipSend) {
                        addNewMeasure(groupName, measureArrayList);
                    }
                    String xdpgsStr = "";
                    ArrayList xdpgSsds = new ArrayList();
                    String totalSize = "-";
                    // Indices 7 to 11 become the string parts, and any part that cannot be read
                    // falls back to "-", so the joined string always has five fields. A null
                    // protection-state passes the String cast and appears as "null". A null number
                    // fails unboxing and gives "-".
                    try {
                        Double xdpgTotalSize = (Double) xDpgDataList.get(7);
                        totalSize = "" + xdpgTotalSize;
                    } catch (Exception e) {
                        totalSize = "-";
                    }
                    String pState = "-";
                    try {
                        pState = (String) xDpgDataList.get(8);

                    } catch (Exception e) {
                        pState = "-";
                    }
                    String numOfnodes = "-";
                    try {
                        double numNodes = (Double) xDpgDataList.get(9);
                        numOfnodes = "" + numNodes;
                    } catch (Exception e) {
                        numOfnodes = "-";
                    }
                    String numOfSSD = "-";
                    try {
                        double numSSd = (Double) xDpgDataList.get(10);
                        numOfSSD = "" + numSSd;
                    } catch (Exception e) {
                        numOfSSD = "-";
                    }
                    String usedSize = "-";
                    try {
                        double usdSize = (Double) xDpgDataList.get(11);
                        usedSize = "" + usdSize;
                    } catch (Exception e) {
                        usedSize = "-";
                    }
                    // With separator S, total 512.0, state P, 4.0 nodes, 24.0 SSDs and 128.0 used,
                    // the stored text is 512.0SPS4.0S24.0S128.0.
                    xdpgSsds.add(totalSize + fieldSep + pState + fieldSep + numOfnodes
                            + fieldSep + numOfSSD + fieldSep + usedSize);
                    xDpgDDHashtable.put(groupName, xdpgSsds);
                    printOut("X Data protection Group Name  :" + groupName + " ddArrayList  :" + xdpgSsds, true);
                } else {
                    // An empty list comes from an empty reply, an unparsable reply, or a failure
                    // before the first value. Seven -5 values are still sent so the group stays
                    // reported, and its string is left unchanged.
                    for (int i = 0; i < 7; i++) {
                        measureArrayList.add(new Double(-5));
                    }
                    if (!forceSkipSend) {
                        addNewMeasure(groupName, measureArrayList);
                    }
                }
            }
            long endTime = System.currentTimeMillis();
            printOut("Total time(millis) took to this computeMeasure call :" + (endTime - startTime));
        } catch (Exception e) {
            printOut("Error in debugComputeMeasure " + e.toString());
            putErrorMessageToLogfile("Error in debugComputeMeasure " + e.toString());
        }
    }


    @Override
    public void computeMeasures(Hashtable params) {
        // Normal entry point: one cycle with sending enabled.
        debugComputeMeasures(params, false);
    } // end of computeMeasures

    public static void main(String[] args) {
        XIOXDPGTest obj = new XIOXDPGTest(args);

        // Single dry run: measures are computed and logged but not sent.
        obj.debugComputeMeasures(new Hashtable(), true);


    }

    /**
     * Fetches one group's JSON and returns values in the order the caller reads by position.
     * Indices 0 to 5 are bandwidth and IOPS, 6 is the free-space percentage, 7 is ssd-size, 8 is
     * protection-state as a String, 9 and 10 are node and SSD counts, and 11 is the used space. A
     * parse failure leaves jsonContentTop null, so the "content" lookup throws, and the outer
     * catch logs it and returns the list as built so far.
     */
    private ArrayList getXDpgData(String xDpgRef) {

        ArrayList xDpgDataList = new ArrayList();
        try {
            String temp = getJSONDataFromURL(xDpgRef);
            JSONObject jsonContentTop = null;
            if (temp != null && temp.length() > 0) {
                JSONParser parser = new JSONParser();
                try {
                    jsonContentTop = (JSONObject) parser.parse(temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                JSONObject jsonContent = (JSONObject) jsonContentTop.get("content");

                double bandwidth = convertKbToMB(getValueFromJSONObject(jsonContent, "bw"));
                printOut("Bandwidth   :" + bandwidth);
                xDpgDataList.add(new Double(bandwidth));  //1

                double readBandwidth = convertKbToMB(getValueFromJSONObject(jsonContent, "rd-bw"));
                printOut("Read Bandwidth   :" + readBandwidth);
                xDpgDataList.add(new Double(readBandwidth)); //2

                double writeBandwidth = convertKbToMB(getValueFromJSONObject(jsonContent, "wr-bw"));
                printOut("Write Bandwidth   :" + writeBandwidth);
                xDpgDataList.add(new Double(writeBandwidth));   //3

                double iops = getValueFromJSONObject(jsonContent, "iops");
                printOut("IOPS   :" + iops);
                xDpgDataList.add(new Double(iops));//4

                double readIops = getValueFromJSONObject(jsonContent, "rd-iops");
                printOut("Read IOPS   :" + readIops);
                xDpgDataList.add(new Double(readIops));//5

                double writeIops = getValueFromJSONObject(jsonContent, "wr-iops");
                printOut("Write IOPS   :" + writeIops);
                xDpgDataList.add(new Double(writeIops));//6

                double udSsdSpaceInUse = getValueFromJSONObject(jsonContent, "ud-ssd-space-in-use");
                double udSsdSpace = getValueFromJSONObject(jsonContent, "ud-ssd-space");
                // The free share of user-data SSD space. Both raw values are in the same unit, so
                // the ratio needs no conversion. Example: ud-ssd-space 1000 and
                // ud-ssd-space-in-use 250 give (750/1000)*100 = 75.0.
                double udSsdSpaceFreePercent = roundDouble(((udSsdSpace - udSsdSpaceInUse) / udSsdSpace) * 100,
                        2);
                printOut("User data SSD free space percent   :" + udSsdSpaceFreePercent);
                xDpgDataList.add(new Double(udSsdSpaceFreePercent)); //7

                double ssdSize = kbToGB(getValueFromJSONObject(jsonContent, "ssd-size"));
                printOut("SSD size in GB   :" + ssdSize);
                ssdSize = roundDouble(ssdSize, 2);
                xDpgDataList.add(new Double(ssdSize)); // in GB//8

                // Stored uncast to a number. A non-string value makes the cast throw, which ends
                // the method with indices 8 to 11 missing, and the caller then shows "-" for those
                // parts.
                xDpgDataList.add((String) jsonContent.get("protection-state"));//9

                double noOfnodes = getValueFromJSONObject(jsonContent, "num-of-nodes", true);

                xDpgDataList.add(new Double(noOfnodes));//10

                double noOfSsds = getValueFromJSONObject(jsonContent, "num-of-ssds", true);

                xDpgDataList.add(new Double(noOfSsds));//11

                // Reuses the raw in-use figure read for the percentage, passed through kbToGB and
                // rounded to two places.
                double udSsdSpaceInUseInGB = kbToGB(udSsdSpaceInUse);
                printOut("User data SSD space in use in GB   :" + udSsdSpaceInUseInGB);
                udSsdSpaceInUseInGB = roundDouble(udSsdSpaceInUseInGB, 2);
                xDpgDataList.add(new Double(udSsdSpaceInUseInGB)); // in GB//12

            }
        } catch (Exception e) {
            printOut("Error in getXDpgData " + e.toString());
            putErrorMessageToLogfile("Error in getXDpgData " + e.toString());
        } // end of catch

        return xDpgDataList;
    } // end of getxdpgsData
} // end of class
