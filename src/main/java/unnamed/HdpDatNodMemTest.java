/*
 * Collects RAM disk counters from each DataNode listed in a NameNode's JMX output and turns them
 * into per-host measures. computeMeasures reads the NameNode JMX JSON and gets a table of node
 * names mapped to HTTP addresses from getNameNodeData. It then fetches each node's JMX JSON and
 * has getDataNodeData pull a 12-entry list (host name plus eleven numbers) from its
 * DataNodeActivity bean. Each call's lists are kept in prevDataNodeDetHash for the next call to
 * compare against. So a call with no earlier snapshot reports -5 for every measure, later calls
 * report changes scaled by measurePerSecCalc, and calls must repeat over time, as main does.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * This class is responsible for measuring state of RAM disk related parameters on DataNode
 */
public class HdpDatNodMemTest extends HadoopBase {
    /**
     * Snapshot from the last call that got to the end, keyed by the host name at index 0 of each
     * list; replaced with a shallow copy of that call's table, and left as it was by any early
     * return or exception.
     */
    private Hashtable prevDataNodeDetHash = new Hashtable();
    public HdpDatNodMemTest(String args[]) {
        super(args);
    }

    /**
     * Builds one measure list per DataNode host in a fixed order: the NameNode table first, then
     * every DataNode into currMeasHash, then a comparison per host, then the snapshot swap, so
     * each host is compared with the previous call's data and never with this call's. The
     * listOfTestIds argument is not read.
     */
    @Override
    public void computeMeasures(Hashtable listOfTestIds) {
        long startTime = System.currentTimeMillis();
        try{
            String logMsg = "[computeMeasures] : ";
            printOut(logMsg + "  targetHost :" + targetHost + " nameNodeWebPortNo :" + nameNodeWebPortNo + " userNameNN :" + userNameNN);
            String responseString = getJSONDataFromURL("jmx",targetHost,nameNodeWebPortNo,userNameNN);
            
            printOut(logMsg + "  responseString :" + responseString);
            // A blank NameNode reply ends the call with only a warning: no measures, not even
            // defaults, and the snapshot is kept.
            if(responseString == null || responseString.trim().length() == 0 ) {
                logMessage = logMsg + "Response for method is null or empty ,Could not proceed further ,So test returning";
                printOut(logMessage,debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }
            // A fresh table each call, so a host that stops answering drops out of the snapshot
            // once this table replaces it.
            Hashtable currMeasHash = new Hashtable();
            // Values are cast to String below, so the table must map names to address strings.
            Hashtable getMeasureDataHash = getNameNodeData(responseString);
            printOut(logMsg + "  getMeasureDataHash :" + getMeasureDataHash);
            // With no nodes known, one list of measureCount values, each -5, goes through the
            // overload that takes no host name, and the call returns without touching the
            // snapshot.
            if(getMeasureDataHash == null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size() == 0) {
                // this is required while receiving send default measures for all the DataNods
                ArrayList defMeasureList = new ArrayList();
                for(int i=0; i< measureCount; i++) {
                    defMeasureList.add(new Double(-5));
                }
                addNewMeasure(defMeasureList);
                logMessage = logMsg + "getMeasureDataHash is empty, passing default measures ";
                printOut(logMessage,debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }
            // Each node has its own try block, so an exception for one node is printed and the
            // loop goes on to the next node.
            Enumeration dataNodeKeys = getMeasureDataHash.keys();
            while(dataNodeKeys.hasMoreElements()) {
                try{
                    String dataNodeNames = (String)dataNodeKeys.nextElement();
                    String httpAddr = (String)getMeasureDataHash.get(dataNodeNames);
                    printOut(logMsg + "  httpAddr :" + httpAddr);
                    // The address from the NameNode table is used as is, with no separate port
                    // argument as in the NameNode fetch.
                    String responseDataNodeString = getJSONDataFromURL("jmx",httpAddr,userNameNN);
                    printOut(logMsg + "  responseDataNodeString :" + responseDataNodeString);
                    // An empty reply from any one node returns from the whole method, not just
                    // this loop: later nodes are not fetched, nothing is reported for this call
                    // and the snapshot keeps its old content.
                    if(responseDataNodeString == null || responseDataNodeString.trim().length() == 0)  {
                        logMessage = logMsg + "Response for method is null or empty ,Could not proceed further ,So test returning";
                        printOut(logMessage,debug);
                        putWarningMessageToLogfile(logMessage);
                        logMessage = "";
                        return;
                    }
                    ArrayList dataNodeDetList = getDataNodeData(responseDataNodeString);
                    // getDataNodeData returns an empty list when no DataNodeActivity bean is
                    // found, and such lists are dropped. The key is the bean's tag.Hostname, not
                    // the NameNode table key, so two addresses reporting the same host name leave
                    // only the later list.
                    if(dataNodeDetList != null && dataNodeDetList.size() > 0) {
                        currMeasHash.put((String)dataNodeDetList.get(0),dataNodeDetList);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }

            printOut(logMsg + "  currMeasHash :" + currMeasHash);
            printOut(logMsg + "  prevDataNodeDetHash :" + prevDataNodeDetHash);
            if(currMeasHash != null && currMeasHash.size() > 0) {
                Enumeration curKeys = currMeasHash.keys();
                while(curKeys.hasMoreElements()) {
                    String hostName = (String)curKeys.nextElement();
                    ArrayList currDNodeMeasureList = (ArrayList)currMeasHash.get(hostName);

                    if(currDNodeMeasureList == null || currDNodeMeasureList.size() == 0) continue;
                    // The branch depends on whether any snapshot exists, not on this host: with an
                    // empty snapshot every host gets defaults, while with a non-empty one a host
                    // missing from it gets nothing this call and starts reporting on the next.
                    if(prevDataNodeDetHash != null && prevDataNodeDetHash.size() > 0) {
                        ArrayList prevDNodeMeasureList = (ArrayList)prevDataNodeDetHash.get(hostName);
                        // Both lists follow the getDataNodeData layout, host name at index 0 and
                        // Double values at 1 to 11, which the casts below rely on.
                        if (prevDNodeMeasureList != null && prevDNodeMeasureList.size() != 0) {
                            double numOfBlocksLocallyDeleted = 0;
                            double nasNumOfTransactions = 0;
                            double presentationBlockedOperations = 0;
                            double isSafeModeTracker = 0;

                            double nameNodeUsageTracker = 0;
                            double currentResourceTracker = 0;
                            double rmStateStoreOperationFailure = 0;
                            double rmStateStoreLoadState = 0;

                            double sortingKey = 0;

                            // The local names do not match the counters read: index 1 holds
                            // RamDiskBlocksWrite, 2 RamDiskBlocksWriteFallback, 3
                            // RamDiskBytesWrite in megabytes, and so on in the order
                            // getDataNodeData adds them.
                            double numOfBlocksLocallyDeletedCurr = ((Double)currDNodeMeasureList.get(1)).doubleValue();
                            double nasNumOfTransactionsCurr = ((Double)currDNodeMeasureList.get(2)).doubleValue();
                            double presentationBlockedOperationsCurr = ((Double)currDNodeMeasureList.get(3)).doubleValue();
                            double isSafeModeTrackerCurr = ((Double)currDNodeMeasureList.get(4)).doubleValue();
                            double nameNodeUsageTrackerCurr = ((Double)currDNodeMeasureList.get(5)).doubleValue();
                            double currentResourceTrackerCurr = ((Double)currDNodeMeasureList.get(6)).doubleValue();
                            double resourceTrackerCurr = ((Double)currDNodeMeasureList.get(7)).doubleValue(); // average time, reported as read
                            double rmStateStoreOperationFailureCurr = ((Double)currDNodeMeasureList.get(8)).doubleValue();
                            double rmStateStoreLoadStateCurr = ((Double)currDNodeMeasureList.get(9)).doubleValue();
                            double sortingKeyCurr = ((Double)currDNodeMeasureList.get(10)).doubleValue();
                            double sortingValCurr = ((Double)currDNodeMeasureList.get(11)).doubleValue(); // average time, reported as read

                            // Fetch the previous DataNodeStatus details into respective variables.
                            numOfBlocksLocallyDeleted = ((Double)prevDNodeMeasureList.get(1)).doubleValue();
                            nasNumOfTransactions = ((Double)prevDNodeMeasureList.get(2)).doubleValue();
                            presentationBlockedOperations = ((Double)prevDNodeMeasureList.get(3)).doubleValue();
                            isSafeModeTracker = ((Double)prevDNodeMeasureList.get(4)).doubleValue();
                            nameNodeUsageTracker = ((Double)prevDNodeMeasureList.get(5)).doubleValue();
                            currentResourceTracker = ((Double)prevDNodeMeasureList.get(6)).doubleValue();
                            rmStateStoreOperationFailure = ((Double)prevDNodeMeasureList.get(8)).doubleValue();
                            rmStateStoreLoadState = ((Double)prevDNodeMeasureList.get(9)).doubleValue();
                            sortingKey = ((Double)prevDNodeMeasureList.get(10)).doubleValue();

                            // Get the diff values to pass as argument for measurePerSecCalc.
                            double diff1 = getDiff(numOfBlocksLocallyDeletedCurr,numOfBlocksLocallyDeleted);
                            double diff2 = getDiff(nasNumOfTransactionsCurr,nasNumOfTransactions);
                            double diff3 = getDiff(presentationBlockedOperationsCurr,presentationBlockedOperations);
                            double diff4 = getDiff(isSafeModeTrackerCurr,isSafeModeTracker);
                            double diff5 = getDiff(nameNodeUsageTrackerCurr,nameNodeUsageTracker);
                            double diff6 = getDiff(currentResourceTrackerCurr,currentResourceTracker);
                            double diff8 = getDiff(rmStateStoreOperationFailureCurr,rmStateStoreOperationFailure);
                            double diff9 = getDiff(rmStateStoreLoadStateCurr,rmStateStoreLoadState);
                            double diff10 = getDiff(sortingKeyCurr,sortingKey);

                            // Find out measurePerSeconds.
                            double measurePerSec1 = measurePerSecCalc(diff1);
                            // Each change is scaled on its own, e.g. a change of 300 with
                            // timeSinceLastTest at 60 gives 5.0, while a change of 0 or less is
                            // kept as it is.
                            double measurePerSec2 = measurePerSecCalc(diff2);
                            double measurePerSec3 = measurePerSecCalc(diff3);
                            double measurePerSec4 = measurePerSecCalc(diff4);
                            double measurePerSec5 = measurePerSecCalc(diff5);
                            double measurePerSec6 = measurePerSecCalc(diff6);
                            double measurePerSec10 = measurePerSecCalc(diff10);
                            double measurePerSec8 = measurePerSecCalc(diff8);
                            double measurePerSec9 = measurePerSecCalc(diff9);

                            //Put all the collected information as ArrayList to ArrayList.
                            ArrayList finalMeasList = new ArrayList();
                            // Positions 0 to 5 come from indexes 1 to 6, position 6 is the current
                            // index 7, positions 7 to 9 come from indexes 8 to 10 and position 10
                            // is the current index 11, giving eleven values in input order.
                            finalMeasList.add(new Double(measurePerSec1));
                            finalMeasList.add(new Double(measurePerSec2));
                            finalMeasList.add(new Double(measurePerSec3));
                            finalMeasList.add(new Double(measurePerSec4));
                            finalMeasList.add(new Double(measurePerSec5));
                            finalMeasList.add(new Double(measurePerSec6));
                            finalMeasList.add(new Double(resourceTrackerCurr));
                            finalMeasList.add(new Double(measurePerSec8));
                            finalMeasList.add(new Double(measurePerSec9));
                            finalMeasList.add(new Double(measurePerSec10));
                            finalMeasList.add(new Double(sortingValCurr));

                            printOut(logMsg + " INFO::" + hostName + " MeasureList::" + finalMeasList);
                            // The length here is fixed at eleven by the adds above, whereas the
                            // default list length follows measureCount.
                            addNewMeasure(hostName,finalMeasList);
                        }
                    } else  {
                        // Reached when no snapshot exists, as on the first call or after a call
                        // that stored an empty table, so each host is still reported, with
                        // measureCount values of -5, before any change can be computed.
                        ArrayList defMeasureList = new ArrayList();
                        for(int i=0; i< measureCount; i++) {
                            defMeasureList.add(new Double(-5));
                        }
                        printOut(logMsg + " INFO::" + hostName + " defMeasureList ::" + defMeasureList);
                        addNewMeasure(hostName,defMeasureList);
                    }
                }
            }
            // Only calls that get this far replace the snapshot. clone copies the table but shares
            // the lists, which are not changed after being stored.
            prevDataNodeDetHash = (Hashtable)currMeasHash.clone();
        } catch(Exception e) {
            e.printStackTrace();
            // Any exception outside the per-node loop skips the snapshot swap and is logged with
            // the target host, reporting name and port.
            printOutStackTrace("computeMeasures Exception while executing targetHost :" + targetHost + " reportingName :" +reportingName + " Port :" + portNo,e);
        }
        // The early returns inside the try skip this timing line.
        long totalTime = System.currentTimeMillis() - startTime;
        printOut("computeMeasures ends here, total time to execute :" + totalTime + " milliSeconds");
    }
    // Get DataNode Details
    private ArrayList getDataNodeData(String dataNodeString) {
        // Parses a DataNode's JMX JSON with json-simple and returns the host name followed by
        // eleven numbers from the first bean whose name contains DataNodeActivity. Null or blank
        // input gives null. A reply without such a bean, or one that fails while being read, gives
        // an empty list, because values are only added after all reads have succeeded.
        if(dataNodeString == null || dataNodeString.trim().length() == 0) return null;
        ArrayList dataNodeDetList = new ArrayList();
        String logMsg = "[getDataNodeData] : ";
        JSONObject baseJsonObj = null;
        try {
            Object obj = new JSONParser().parse(dataNodeString);
            JSONObject baseJsonObj1 = (JSONObject)obj;
            // If beans is absent, the size call below throws and the catch turns that into an
            // empty result.
            JSONArray beansarray = (JSONArray)baseJsonObj1.get("beans");
            JSONObject jsonObj = null;
            String name = "",tagHostname = "";
            double ramDiskBlocksWrite = 0, ramDiskBlocksWriteFallback =0, ramDiskBytesWrite = 0; //(RAM)
            double ramDiskBlocksReadHits = 0, ramDiskBlocksEvicted = 0, ramDiskBlocksEvictedWithoutRead = 0 ; // (RAM)
            double ramDiskBlocksEvictionWindowMsAvgTime = 0,ramDiskBlocksDeletedBeforeLazyPersisted =0,ramDiskBytesLazyPersisted = 0;   //(RAM)
            double ramDiskBlocksLazyPersistWindowMsNumOps = 0, ramDiskBlocksLazyPersistWindowMsAvgTime = 0;  //(RAM)
            for(int i=0; i< beansarray.size();i++) {
                jsonObj = (JSONObject)beansarray.get(i);
                name = getValueFromJSONObject(jsonObj,"name");
                printOut(logMsg + " name :" + name);
                // A substring match, so any bean name containing DataNodeActivity counts; the
                // break below keeps only the first match.
                if(name.indexOf("DataNodeActivity") > -1 )  {
                    // The trimmed tag.Hostname becomes the key that links this node's list to its
                    // list from the previous call.
                    tagHostname = getValueFromJSONObject(jsonObj,"tag.Hostname").trim();
                    ramDiskBlocksWrite = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksWrite"));
                    ramDiskBlocksWriteFallback = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksWriteFallback"));
                    ramDiskBytesWrite = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBytesWrite"));
                    ramDiskBlocksReadHits = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksReadHits"));
                    ramDiskBlocksEvicted = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksEvicted"));
                    ramDiskBlocksEvictedWithoutRead = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksEvictedWithoutRead"));
                    ramDiskBlocksEvictionWindowMsAvgTime = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksEvictionWindowMsAvgTime"));
                    ramDiskBlocksDeletedBeforeLazyPersisted = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksDeletedBeforeLazyPersisted"));
                    ramDiskBytesLazyPersisted = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBytesLazyPersisted"));
                    ramDiskBlocksLazyPersistWindowMsNumOps = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksLazyPersistWindowMsNumOps"));
                    ramDiskBlocksLazyPersistWindowMsAvgTime = getDoubleValue(getValueFromJSONObject(jsonObj,"RamDiskBlocksLazyPersistWindowMsAvgTime"));
                    // Byte counts become megabytes by dividing by 1048576, e.g. 5242880 bytes
                    // becomes 5.0; zero and negative values stay as read.
                    if (ramDiskBytesWrite > 0) {
                        ramDiskBytesWrite = (ramDiskBytesWrite / (1024 * 1024));
                    }
                    if (ramDiskBytesLazyPersisted > 0) {
                        ramDiskBytesLazyPersisted = (ramDiskBytesLazyPersisted / (1024 * 1024));
                    }
                    // This add order fixes the index layout that computeMeasures reads: 0 the host
                    // name, then 1 to 11 in the order below.
                    dataNodeDetList.add(tagHostname);
                    dataNodeDetList.add(new Double(ramDiskBlocksWrite));
                    dataNodeDetList.add(new Double(ramDiskBlocksWriteFallback));
                    dataNodeDetList.add(new Double(ramDiskBytesWrite));
                    dataNodeDetList.add(new Double(ramDiskBlocksReadHits));
                    dataNodeDetList.add(new Double(ramDiskBlocksEvicted));
                    dataNodeDetList.add(new Double(ramDiskBlocksEvictedWithoutRead));
                    dataNodeDetList.add(new Double(ramDiskBlocksEvictionWindowMsAvgTime));
                    dataNodeDetList.add(new Double(ramDiskBlocksDeletedBeforeLazyPersisted));
                    dataNodeDetList.add(new Double(ramDiskBytesLazyPersisted));
                    dataNodeDetList.add(new Double(ramDiskBlocksLazyPersistWindowMsNumOps));
                    dataNodeDetList.add(new Double(ramDiskBlocksLazyPersistWindowMsAvgTime));
                    break;
                }
            }
        } catch(Exception e) {
            // The list returned after an error is empty, since every add comes after the reads
            // that can fail.
            logMessage = logMsg + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage,e);
            logMessage = "";
            e.printStackTrace();
        }
        printOut(logMsg + "  dataNodeDetList:" + dataNodeDetList);
        return dataNodeDetList;
    }

    /**
     * Divides a positive change by timeSinceLastTest, a HadoopBase value; a change of zero or
     * less, or a timeSinceLastTest of zero or less, is returned unchanged. E.g. 120 with
     * timeSinceLastTest 30 gives 4.0, -7 stays -7, and 120 with timeSinceLastTest 0 stays 120.
     */
    private double measurePerSecCalc(double diff) {
        double measurePerSec = 0;
        if(timeSinceLastTest > 0) {
            if(diff > 0)
                measurePerSec = (double)diff / (double)timeSinceLastTest;
            else 
                measurePerSec = diff;
        } else {
                measurePerSec = diff;
        }

        return measurePerSec;

    }
    /**
     * Runs five rounds 30000 ms apart on one instance, so the first round can at most yield the -5
     * defaults and later rounds yield changes; exceptions, including an interrupted sleep, are
     * ignored.
     */
    public static void main(String[] x) {
        HdpDatNodMemTest woTest = new HdpDatNodMemTest(x);
        for(int i = 0; i < 5; i ++)  {
            try {
                Hashtable ht = new Hashtable();
                woTest.computeMeasures(ht);
                Thread.sleep(30000);
            } catch(Exception e) {}
        }

    }
}
