/*
 * Collects per-volume performance and capacity figures fetched as JSON and reports 17 measures per
 * volume each cycle. debugComputeMeasures gets a name-to-href table from getVolumes, builds each
 * volume's URL, and has getvolumesData turn the reply into a list of numbers read by position.
 * Most positions are passed straight through. Two positions are treated as cumulative counters:
 * the lists are kept in prevHash so the next cycle can turn their growth into per-time rates,
 * which leaves those two measures at -5 on the first cycle. Measures go to addNewMeasure unless
 * sending is suppressed, and a per-volume text value is kept in volumeSizeDDHT.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOVolumesTest extends XtremIOBase {
    /**
     * Maps volume name to the value list from the last cycle that collected any data. It is empty
     * until then, which sends the first cycle down the no-baseline path. It is replaced only when
     * the current cycle collected something, so a cycle that got nothing keeps the old baseline.
     */
    private Hashtable prevHash = new Hashtable();

    /**
     * Maps volume name to a one-element list holding a text value from the volume's list, or "-".
     * Entries for volumes that stop being reported stay until freeTest replaces the table.
     */
    public Hashtable volumeSizeDDHT = new Hashtable();
    /**
     * Static, so it is shared by all instances and loaded only by the first constructor that finds
     * it still zero-length.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time load of fieldSep.
     */
    private static String syncLock = new String("x");
    /**
     * Number of measures sent per volume: 15 copied values plus two counter rates. It is also the
     * length of the all -5 list used when a volume has no baseline.
     */
    private static final int XTREM_IO_VOLUMES_MEASURE_COUNT = 17;

    public XIOVolumesTest(String[] args) {
        super(args);
        try {
            // The measure count is set before the separator lookup, so a failing lookup is only
            // logged and the object still reports 17 measures.
            setMeasureCount(XTREM_IO_VOLUMES_MEASURE_COUNT);
            // Double-checked load: the outer test skips the lock once fieldSep is filled, and the
            // inner test stops a thread that waited on the lock from loading it a second time.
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
        // Only the text table is dropped; prevHash survives, so rate calculation continues across
        // this call.
        volumeSizeDDHT = new Hashtable();
    }

    /**
     * Runs one collection cycle. With forceSkipSend true, everything is computed, logged and
     * stored, but addNewMeasure is skipped. An exception that escapes the steps below ends the
     * cycle with a logged error before any measure is sent.
     */
    public void debugComputeMeasures(Hashtable params, boolean forceSkipSend) {

        try {
            long startTime = System.currentTimeMillis();
            printOut("Before getVolumes API call ");
            Hashtable volumesDataHashtable = getVolumes();
            long finishTime = System.currentTimeMillis();
            printOut("After getVolumes API call and total time took for this API call (millis):" + (finishTime - startTime));

            Hashtable measureHashtable = new Hashtable();
            Hashtable currHash = new Hashtable();

            double bw = 0;
            double readBw = 0;
            double writeBW = 0;
            double readRequests = -5;
            double iops = 0;
            double readIops = 0;
            double writeIops = 0;
            double writeRequests = -5;

            String volumeSizedd = "";

            printOut("volumesDataHashtable" + volumesDataHashtable, false);
            Enumeration keys = volumesDataHashtable.keys();
            ArrayList volumeSizelist = new ArrayList();

            while (keys != null && keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String volumeHref = (String) volumesDataHashtable.get(key);

                // For API versions above 1, the last path segment is dropped and the volume is
                // addressed by name and cluster. For example, ".../volumes/12" with key vol1 and
                // cluster c1 becomes ".../volumes?name=vol1&cluster-name=c1". Hrefs without "/"
                // are used as given.
                if (volumeHref.lastIndexOf("/") > -1 && xioAPIVersion > 1) {
                    String tempHref = volumeHref;
                    tempHref = tempHref.substring(0, tempHref.lastIndexOf("/"));
                    printOut("Temp href :" + tempHref);
                    volumeHref = tempHref + "?name=" + key
                            + "&cluster-name=" + monitoredCluster;
                }

                printOut("volumes Name  :" + key + " href  :" + volumeHref, true);

                ArrayList volumesDataList = getvolumesData(volumeHref);

                // A volume whose fetch gave an empty list is left out of currHash. It gets no
                // measures this cycle, not even -5 values, and it drops out of the baseline when
                // prevHash is replaced.
                if (volumesDataList != null && !volumesDataList.isEmpty() && volumesDataList.size() > 0) {

                    currHash.put(key, volumesDataList);
                }
            }

            printOut("volumesDataHashtable  " + currHash, true);
            // If nothing was collected, no measures are built and prevHash keeps its earlier
            // lists.
            if (currHash != null && !currHash.isEmpty() && currHash.size() > 0) {
                if (prevHash != null && !prevHash.isEmpty() && prevHash.size() != 0) {
                    ArrayList mesArray = new ArrayList();
                    keys = currHash.keys();
                    while (keys != null && keys.hasMoreElements()) {
                        mesArray = new ArrayList();
                        String key = (String) keys.nextElement();
                        ArrayList prevVolumesArray = (ArrayList) prevHash.get(key);
                        ArrayList currVolumesArray = (ArrayList) currHash.get(key);
                        double currVal = 0;
                        double prevVal = 0;

                        // A volume absent from the baseline gets all 17 measures as -5, even
                        // though current values exist. Its current list becomes its baseline for
                        // the next cycle.
                        if (prevVolumesArray == null || prevVolumesArray.isEmpty() || prevVolumesArray.size() == 0) {
                            putErrorMessageToLogfile("  key :[" + key + "] missing this measure cycle so assinging default values ");
                            for (int i = 0; i < XTREM_IO_VOLUMES_MEASURE_COUNT; i++) {
                                mesArray.add(new Double(-5));
                            }
                            measureHashtable.put(key, mesArray);

                        } else {
                            // Positions 0 to 14 are sent as read. A short list, such as one from a
                            // fetch that failed partway, or a non-Double element makes get or the
                            // cast throw, and that slot becomes -5.
                            for (int i = 0; i < 15; i++) {
                                try {
                                    mesArray.add((Double) currVolumesArray.get(i));
                                } catch (Exception exc) {
                                    mesArray.add(new Double(-5));
                                }
                            }

                            try {
                                // Position 15 is handled as a cumulative counter; an unreadable
                                // value on either side becomes -5.
                                prevVal = ((Double) prevVolumesArray.get(15)).doubleValue();
                            } catch (Exception e) {
                                prevVal = -5;
                            }
                            try {
                                currVal = ((Double) currVolumesArray.get(15)).doubleValue();
                            } catch (Exception e) {
                                currVal = -5;
                            }
                            // difference of the cumulative counter between two cycles
                            double bytsAvg = -5;
                            // Both readings must be positive, so a zero or -5 reading leaves the
                            // difference at -5.
                            if (prevVal > 0 && currVal > 0) {
                                bytsAvg = currVal - prevVal;
                            }

                            double prevVal1 = 0;
                            double currVal1 = 0;

                            try {
                                prevVal1 = ((Double) prevVolumesArray.get(16)).doubleValue();
                            } catch (Exception e) {
                                prevVal1 = -5;
                            }
                            try {
                                currVal1 = ((Double) currVolumesArray.get(16)).doubleValue();
                            } catch (Exception e) {
                                currVal1 = -5;
                            }
                            double bytsAvg1 = -5;
                            // Same rule for position 16: both readings must be positive, or the
                            // difference stays -5.
                            if (prevVal1 > 0 && currVal1 > 0) {
                                bytsAvg1 = currVal1 - prevVal1;
                            }


                            double rate = -5;
                            double rate1 = -5;
                            // A rate needs a positive interval and a positive difference, so a
                            // counter that did not move or went down gives -5. Example: position
                            // 15 going from 1000 to 1600 with timeSinceLastTest 60 gives 600/60 =
                            // 10. Position 16 going from 1000000 to 1614400 gives 614400/1024/60 =
                            // 10.0 after rounding to two places.
                            if (timeSinceLastTest > 0) {
                                if (bytsAvg > 0) {
                                    rate = bytsAvg / timeSinceLastTest;
                                }
                                double temp = 0;
                                if (bytsAvg1 > 0) {
                                    rate1 = roundDouble(bytsAvg1 / 1024 / timeSinceLastTest, 2);
                                }
                            }
                            // The two rates fill measure slots 15 and 16, completing the 17
                            // values.
                            mesArray.add(new Double(rate));
                            mesArray.add(new Double(rate1));
                            measureHashtable.put(key, mesArray);
                        }
                        // Collecting DD attribute
                        String volumesDD = "";
                        // Reads index 17 of the current list; a shorter list or a non-Double
                        // element stores "-" instead.
                        try {
                            Double tempoDDValue = (Double) currVolumesArray.get(17);
                            volumesDD = "" + tempoDDValue;
                        } catch (Exception e) {
                            volumesDD = "-";
                        }

                        ArrayList list = new ArrayList();
                        list.add(volumesDD);
                        volumeSizeDDHT.put(key, list);
                    }

                    // The current lists become the baseline only after every volume is processed,
                    // so all volumes are compared against the same earlier cycle.
                    prevHash = currHash;
                } else {
                    // First cycle with data: the lists are stored as the baseline, the 15 direct
                    // values are sent, and both rate slots are -5 because there is nothing to
                    // subtract from.
                    prevHash = currHash;
                    keys = currHash.keys();
                    ArrayList mesArray = new ArrayList();
                    while (keys != null && keys.hasMoreElements()) {
                        mesArray = new ArrayList();
                        String key = (String) keys.nextElement();
                        ArrayList volumesArray = (ArrayList) currHash.get(key);
                        for (int i = 0; i < 15; i++) {
                            try {
                                mesArray.add((Double) volumesArray.get(i));
                            } catch (Exception exc) {
                                mesArray.add(new Double(-5));
                            }
                        }
                        // Pads slots 15 and 16 with -5 so the list still has 17 entries.
                        for (int i = 15; i < XTREM_IO_VOLUMES_MEASURE_COUNT; i++) {
                            mesArray.add(new Double(-5));
                        }

                        measureHashtable.put(key, mesArray);

                        //DD
                        String volumesDD = "";
                        try {
                            Double tempoDDValue = (Double) volumesArray.get(17);
                            volumesDD = "" + tempoDDValue;
                        } catch (Exception e) {
                            volumesDD = "-";
                        }

                        ArrayList list = new ArrayList();
                        list.add(volumesDD);
                        volumeSizeDDHT.put(key, list);
                    }
                    printOut("prevHashtable is null ");
                    putWarningMessageToLogfile("prevHashtable is null ");
                }

            } else {
                printOut("Could not collect the data  ");
                putWarningMessageToLogfile("Could not collect the data  ");
            }

            // An empty table is only warned about; the loop below then sends nothing.
            if (measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size() == 0) {
                putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
            }

            keys = measureHashtable.keys();
            while (keys != null && keys.hasMoreElements()) {

                String key = (String) keys.nextElement();
                ArrayList measureArrayList = (ArrayList) measureHashtable.get(key);

                if (debug) {
                    printOut("Key   :" + key);
                    printOut("Value :" + measureArrayList);
                }
                // Only sending is skipped; prevHash and volumeSizeDDHT were already updated, so a
                // dry run changes the baseline the next real cycle uses.
                if (!forceSkipSend) {
                    addNewMeasure(key, measureArrayList);
                }

            }

            // Collecting DD attributes
            if (debug) {
                printOut("DD data ");
                Enumeration keys1 = volumeSizeDDHT.keys();
                while (keys != null && keys1.hasMoreElements()) {
                    String key = (String) keys1.nextElement();
                    ArrayList volumeDDArrayList = (ArrayList) volumeSizeDDHT.get(key);
                    printOut("Key   :" + key);
                    printOut("Value :" + volumeDDArrayList);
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
    }

    /**
     * Stand-alone run of 14 cycles, because the pre-increment stops the loop when i reaches 15.
     * Cycles run two seconds apart with sending off, so every cycle after the first goes through
     * the rate path.
     */
    public static void main(String[] args) {
        XIOVolumesTest obj = new XIOVolumesTest(args);
        int i = 0;
        while (++i < 15) {
            obj.debugComputeMeasures(new Hashtable(), true);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

    }

    /**
     * Fetches one volume's JSON and returns its values in a fixed order that the caller reads by
     * position. The trailing numbers count from 1, so bw is index 0 and lb-size is index 16. An
     * empty reply returns an empty list. An unparsable reply leaves jsonContentTop null, so
     * reading "content" throws, the outer catch logs it, and the list is returned still empty. A
     * failure further on returns the values added so far.
     */
    private ArrayList getvolumesData(String volumesHref) {
        ArrayList volumesDataList = new ArrayList();

        try {
            String temp = getJSONDataFromURL(volumesHref);

            JSONObject jsonContentTop = null;
            if (temp != null && temp.length() > 0) {
                JSONParser parser = new JSONParser();
                try {
                    jsonContentTop = (JSONObject) parser.parse(temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                } // end of catch
                JSONObject jsonContent = (JSONObject) jsonContentTop.get("content");

                double bandwidth = convertKbToMB(getValueFromJSONObject(jsonContent, "bw"));//get bandwidth
                printOut("Bandwidth :" + bandwidth);
                volumesDataList.add(new Double(bandwidth));   //1

                double readBandwidth = convertKbToMB(getValueFromJSONObject(jsonContent, "rd-bw"));//get read bandwidth
                printOut("Read bandwidth :" + readBandwidth);
                volumesDataList.add(new Double(readBandwidth));//2

                double writeBandwidth = convertKbToMB(getValueFromJSONObject(jsonContent, "wr-bw"));//get write bandwidth
                printOut("Write bandwidth :" + writeBandwidth);
                volumesDataList.add(new Double(writeBandwidth));//3

                double iops = getValueFromJSONObject(jsonContent, "iops");//get iops
                printOut("IOPS :" + iops);
                volumesDataList.add(new Double(iops));//4

                double readIOPS = getValueFromJSONObject(jsonContent, "rd-iops");//get read iops
                printOut("Read IOPS :" + readIOPS);
                volumesDataList.add(new Double(readIOPS));//5

                double writeIOPS = getValueFromJSONObject(jsonContent, "wr-iops");//get write iops
                printOut("Write IOPS :" + writeIOPS);
                volumesDataList.add(new Double(writeIOPS));//6

                // Each of the three latency values is divided by 1000 before storing; they occupy
                // indices 6 to 8.
                double readLatency = getValueFromJSONObject(jsonContent, "rd-latency") / 1000;//get read latency
                printOut("Read latency :" + readLatency);
                volumesDataList.add(new Double(readLatency));//7

                double writeLatency = getValueFromJSONObject(jsonContent, "wr-latency") / 1000;//get write latency
                printOut("Write latency :" + writeLatency);
                volumesDataList.add(new Double(writeLatency));//8

                double avgLatency = getValueFromJSONObject(jsonContent, "avg-latency") / 1000;//get average latency
                printOut("Average latency :" + avgLatency);
                volumesDataList.add(new Double(avgLatency));//9

                double noOfLunMappings = getValueFromJSONObject(jsonContent, "num-of-lun-mappings", true);
                //get no of lun mappings
                printOut("No Of LUN Mappings :" + noOfLunMappings);
                volumesDataList.add(new Double(noOfLunMappings));//10

                double noOfDestSnaps = getValueFromJSONObject(jsonContent, "num-of-dest-snaps", true);//get no of dest
                // snaps
                printOut("No Of Destination Snaps :" + noOfDestSnaps);
                volumesDataList.add(new Double(noOfDestSnaps));//11

                double volumeSize = kbToGB(getValueFromJSONObject(jsonContent, "vol-size"));//get volume size
                printOut("Volume Size" + volumeSize);

                double logicalSpaceInUse = roundDouble(kbToGB(getValueFromJSONObject(jsonContent,
                        "logical-space-in-use")), 2);//get logical space in use
                printOut("Logical Space In Use  :" + logicalSpaceInUse);

                double displayLogicalProvOveravg = roundDouble(((volumeSize - logicalSpaceInUse) / volumeSize) * 100
                        , 2);
                double displayTotSpcUsedavg = roundDouble(logicalSpaceInUse / volumeSize * 100, 2);//total space used

                // Indices 11 and 13 are fixed -5 placeholders, with volumeSize placed between them
                // at index 12.
                volumesDataList.add(new Double(-5));          //12
                volumesDataList.add(new Double(volumeSize)); //13
                volumesDataList.add(new Double(-5));          //14

                // The two accumulated fields read here land at indices 14 and 15.
                double newReads = getValueFromJSONObject(jsonContent, "acc-num-of-rd");//get current reads
                printOut("Current reads :" + newReads);
                volumesDataList.add(new Double(newReads));//15

                double newWrite = getValueFromJSONObject(jsonContent, "acc-size-of-wr");//get current write size
                printOut("Current write size :" + newWrite);
                volumesDataList.add(new Double(newWrite));//16

                // Appended last, at index 16, which makes a complete list 17 entries long.
                double logicalBlockSize = getValueFromJSONObject(jsonContent, "lb-size", true);
                volumesDataList.add(new Double(logicalBlockSize));//17
                printOut("Logical block size :" + logicalBlockSize);
            } // end of if

        } catch (Exception e) {
            printOut("Error in getvolumesData " + e.toString());
            putErrorMessageToLogfile("Error in getvolumesData " + e.toString());
        } // end of catch

        return volumesDataList;
    }

}
