/*
 * Collects block report, incremental block report and cache report counts and average times from
 * each DataNode listed in a NameNode's JMX output, and reports them per host. computeMeasures
 * fetches the NameNode JMX JSON and maps node names to HTTP addresses with getNameNodeData. It
 * then fetches each node's JMX JSON and has getDataNodeData pull a 7-entry list (host name plus
 * six numbers) from its DataNodeActivity bean. Lists are kept in prevDatNodOpHash between calls,
 * so the first call yields -5 defaults. Later calls yield, per report type, the change in count,
 * that change scaled by measurePerSecCalc, and the current average time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * This class is responsible for measuring state of Report related parameters on DataNode
 */
public class HdpDataNodOpTest extends HadoopBase {
    /**
     * Previous call's lists keyed by host name, with package access; replaced by a shallow copy of
     * the current table only when a call gets to its end.
     */
    Hashtable prevDatNodOpHash = new Hashtable();
    public HdpDataNodOpTest(String args[]) {
        super(args);
    }

    /**
     * Order matters: the NameNode table comes first, every DataNode is gathered into currMeasHash,
     * each host is compared with the previous call, and only then is the snapshot swapped.
     * listOfTestIds is not read.
     */
    @Override
    public void computeMeasures(Hashtable listOfTestIds) {
        long startTime = System.currentTimeMillis();
        try{
            String logMsg = "[computeMeasures] : ";
            printOut(logMsg + "  targetHost :" + targetHost + " nameNodeWebPortNo :" + nameNodeWebPortNo + " userNameNN :" + userNameNN);
            String responseString = getJSONDataFromURL("jmx",targetHost,nameNodeWebPortNo,userNameNN);
            
            printOut(logMsg + "  responseString :" + responseString);
            
            // A blank NameNode reply ends the call with a warning and no measures; the snapshot is
            // kept.
            if(responseString == null || responseString.trim().length() == 0 ) {
                logMessage = logMsg + "Response for method is null or empty ,Could not proceed further ,So test returning";
                printOut(logMessage,debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }
            Hashtable currMeasHash = new Hashtable();
            Hashtable getMeasureDataHash = getNameNodeData(responseString);
            printOut(logMsg + "  getMeasureDataHash :" + getMeasureDataHash);
            // With no nodes known, one list of measureCount values of -5 goes through the overload
            // without a host name, and the call returns.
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
            // Each node is fetched in its own try block, so one node's exception is printed and
            // the loop moves on.
            Enumeration dataNodeKeys = getMeasureDataHash.keys();
            while(dataNodeKeys.hasMoreElements()) {
                try{
                    String dataNodeNames = (String)dataNodeKeys.nextElement();
                    String httpAddr = (String)getMeasureDataHash.get(dataNodeNames);
                    printOut(logMsg + " httpAddr :" + httpAddr);
                    String responseDataNodeString = getJSONDataFromURL("jmx",httpAddr,userNameNN);
                    printOut(logMsg + "  responseDataNodeString :" + responseDataNodeString);
                    // An empty reply from one node returns from the whole method: later nodes are
                    // skipped, nothing is reported and the snapshot is not replaced.
                    if(responseDataNodeString == null || responseDataNodeString.trim().length() == 0) {
                        logMessage = logMsg + "Response for method is null or empty ,Could not proceed further ,So test returning";
                        printOut(logMessage,debug);
                        putWarningMessageToLogfile(logMessage);
                        logMessage = "";
                        return;
                    }
                    ArrayList dataNodeData = getDataNodeData(responseDataNodeString);
                    printOut(logMsg + "  dataNodeData :" +  dataNodeData);
                    // Stored under the tag.Hostname at index 0; an empty list, meaning no
                    // DataNodeActivity bean, is dropped.
                    if(dataNodeData != null && dataNodeData.size() > 0) {
                        currMeasHash.put((String)dataNodeData.get(0),dataNodeData);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            printOut(logMsg + "  currMeasHash :" + currMeasHash);    
            printOut(logMsg + "  prevDatNodOpHash :" + prevDatNodOpHash);

            if(currMeasHash != null && currMeasHash.size() > 0) {
                Enumeration curKeys = currMeasHash.keys();
                while(curKeys.hasMoreElements()) {
                    String hostName = (String)curKeys.nextElement();
                    ArrayList currDNodeMeasureList = (ArrayList)currMeasHash.get(hostName);
                    if(currDNodeMeasureList == null || currDNodeMeasureList.size() == 0) continue;
                    // An empty snapshot sends every host to the default branch; a non-empty
                    // snapshot that lacks this host makes it report nothing until the next call.
                    if(prevDatNodOpHash != null && prevDatNodOpHash.size() > 0) {
                        ArrayList prevDNodeMeasureList = (ArrayList)prevDatNodOpHash.get(hostName);
                        if (prevDNodeMeasureList != null && prevDNodeMeasureList.size() != 0) {
                            double dnBlockReportsNumOps = 0;
                            double dnBlockReportsAvgTime = 0;
                            double dnIncrementalBlockReportsNumOps = 0;
                            double dnIncrementalBlockReportsAvgTime = 0;
                            double dnCacheReportsNumOps = 0;
                            double dnCacheReportsAvgTime = 0;

                            // Indexes 1, 3 and 5 are counts and are compared with the previous
                            // list; indexes 2, 4 and 6 are averages and are taken from the current
                            // list only.
                            double dnBlockReportsNumOpsCurr = ((Double)currDNodeMeasureList.get(1)).doubleValue();
                            double dnBlockReportsAvgTimeCurr = ((Double)currDNodeMeasureList.get(2)).doubleValue();
                            double dnIncrementalBlockReportsNumOpsCurr = ((Double)currDNodeMeasureList.get(3)).doubleValue();
                            double dnIncrementalBlockReportsAvgTimeCurr = ((Double)currDNodeMeasureList.get(4)).doubleValue();
                            double dnCacheReportsNumOpsCurr = ((Double)currDNodeMeasureList.get(5)).doubleValue();
                            double dnCacheReportsAvgTimeCurr = ((Double)currDNodeMeasureList.get(6)).doubleValue();

                            dnBlockReportsNumOps = ((Double)prevDNodeMeasureList.get(1)).doubleValue();
                            dnIncrementalBlockReportsNumOps = ((Double)prevDNodeMeasureList.get(3)).doubleValue();
                            dnCacheReportsNumOps = ((Double)prevDNodeMeasureList.get(5)).doubleValue();

                            double dnBlockReportsNumOpsDiff = 0.0;
                            double dnIncrementalBlockReportsNumOpsDiff = 0.0;
                            double dnCacheReportsNumOpsDiff = 0.0;

                            dnBlockReportsNumOpsDiff = getDiff(dnBlockReportsNumOpsCurr,dnBlockReportsNumOps);
                            dnIncrementalBlockReportsNumOpsDiff = getDiff(dnIncrementalBlockReportsNumOpsCurr,dnIncrementalBlockReportsNumOps);
                            dnCacheReportsNumOpsDiff = getDiff(dnCacheReportsNumOpsCurr,dnCacheReportsNumOps);

                            double dnBlockReportsNumOpsPerSec = measurePerSecCalc(dnBlockReportsNumOpsDiff);
                            double dnIncrementalBlockReportsNumOpsPerSec = measurePerSecCalc(dnIncrementalBlockReportsNumOpsDiff);
                            double dnCacheReportsNumOpsPerSec = measurePerSecCalc(dnCacheReportsNumOpsDiff);

                            // When getDiff gives exactly 0 the average is reported as 0 rather
                            // than as read, so with no change the group becomes 0, 0, 0;
                            // measurePerSecCalc returns 0 unchanged in that case.
                            if(dnBlockReportsNumOpsDiff == 0 ) {
                                dnBlockReportsAvgTimeCurr = 0;
                            }
                            if(dnIncrementalBlockReportsNumOpsDiff == 0 ) {
                                dnIncrementalBlockReportsAvgTimeCurr = 0;
                            }
                            if(dnCacheReportsNumOpsDiff == 0 ) {
                                dnCacheReportsAvgTimeCurr = 0;
                            }

                            ArrayList finalMeasList = new ArrayList();

                            // Nine values in three groups of change, scaled change and average:
                            // block reports at positions 0 to 2, incremental block reports at 3 to
                            // 5 and cache reports at 6 to 8.
                            finalMeasList.add(new Double(dnBlockReportsNumOpsDiff));
                            finalMeasList.add(new Double(dnBlockReportsNumOpsPerSec));
                            finalMeasList.add(new Double(dnBlockReportsAvgTimeCurr));
                            finalMeasList.add(new Double(dnIncrementalBlockReportsNumOpsDiff));
                            finalMeasList.add(new Double(dnIncrementalBlockReportsNumOpsPerSec));
                            finalMeasList.add(new Double(dnIncrementalBlockReportsAvgTimeCurr));
                            finalMeasList.add(new Double(dnCacheReportsNumOpsDiff));
                            finalMeasList.add(new Double(dnCacheReportsNumOpsPerSec));
                            finalMeasList.add(new Double(dnCacheReportsAvgTimeCurr));
                            printOut(logMsg + " INFO::" + hostName + " MeasureList::" + finalMeasList);
                            addNewMeasure(hostName,finalMeasList);
                        }
                    } else  {
                        // No snapshot exists, as on the first call or after a call that stored an
                        // empty table, so each host gets measureCount values of -5.
                        ArrayList defMeasureList = new ArrayList();
                        for(int i=0; i< measureCount; i++) {
                            defMeasureList.add(new Double(-5));
                        }
                        printOut(logMsg + " INFO::" + hostName + " defMeasureList ::" + defMeasureList);
                        addNewMeasure(hostName,defMeasureList);
                    }
                }
            }
            // Swapped after every host is compared; clone shares the stored lists, which are not
            // changed afterwards.
            prevDatNodOpHash = (Hashtable)currMeasHash.clone();
        } catch(Exception e) {
            e.printStackTrace();
            // An exception outside the per-node loop skips the swap and is logged with host,
            // reporting name and port.
            printOutStackTrace("computeMeasures Exception while executing targetHost :" + targetHost + " reportingName :" +reportingName + " Port :" + portNo,e);
        }
        // The early returns inside the try skip this timing line.
        long totalTime = System.currentTimeMillis() - startTime;
        printOut("computeMeasures ends here, total time to execute :" + totalTime + " milliSeconds");
    }
    // Get DataNode Details
    private ArrayList getDataNodeData(String dataNodeString) {
        // Parses a DataNode's JMX JSON and returns the host name followed by six numbers from the
        // first bean whose name contains DataNodeActivity. Null or blank input gives null. A reply
        // with no such bean, or one that fails during the reads, gives an empty list, because adds
        // only follow the reads.
        if(dataNodeString == null || dataNodeString.trim().length() == 0) return null;
        ArrayList dataNodeDetList = new ArrayList();
        String logMsg = "[getDataNodeData] : ";
        JSONObject baseJsonObj = null;
        try {
            Object obj = new JSONParser().parse(dataNodeString);
            JSONObject baseJsonObj1 = (JSONObject)obj;
            // A missing beans array makes the loop throw, which the catch below turns into an
            // empty result.
            JSONArray beansarray = (JSONArray)baseJsonObj1.get("beans");
            JSONObject jsonObj = null;
            String name = "",tagHostname = "";
            double blockReportsNumOps = 0,  blockReportsAvgTime = 0;  
            double incrementalBlockReportsNumOps = 0,  incrementalBlockReportsAvgTime = 0 ;
            double cacheReportsNumOps = 0,  cacheReportsAvgTime = 0;  
            for(int i=0; i< beansarray.size();i++) {
                jsonObj = (JSONObject)beansarray.get(i);
                name = getValueFromJSONObject(jsonObj,"name");
                printOut(logMsg + " name :" + name);
                // Substring match; the break keeps only the first matching bean.
                if(name.indexOf("DataNodeActivity") > -1 )  {
                    tagHostname = getValueFromJSONObject(jsonObj,"tag.Hostname").trim();
                    blockReportsNumOps = getDoubleValue(getValueFromJSONObject(jsonObj, "BlockReportsNumOps"));
                    blockReportsAvgTime = getDoubleValue(getValueFromJSONObject(jsonObj, "BlockReportsAvgTime"));
                    incrementalBlockReportsNumOps = getDoubleValue(getValueFromJSONObject(jsonObj, "IncrementalBlockReportsNumOps"));
                    incrementalBlockReportsAvgTime = getDoubleValue(getValueFromJSONObject(jsonObj, "IncrementalBlockReportsAvgTime"));
                    cacheReportsNumOps = getDoubleValue(getValueFromJSONObject(jsonObj, "CacheReportsNumOps"));
                    cacheReportsAvgTime = getDoubleValue(getValueFromJSONObject(jsonObj, "CacheReportsAvgTime"));
                    // This add order is the layout computeMeasures indexes into: 0 host name, then
                    // count and average pairs for block, incremental block and cache reports.
                    dataNodeDetList.add(tagHostname);
                    dataNodeDetList.add(new Double(blockReportsNumOps));
                    dataNodeDetList.add(new Double(blockReportsAvgTime));
                    dataNodeDetList.add(new Double(incrementalBlockReportsNumOps));
                    dataNodeDetList.add(new Double(incrementalBlockReportsAvgTime));
                    dataNodeDetList.add(new Double(cacheReportsNumOps));
                    dataNodeDetList.add(new Double(cacheReportsAvgTime));
                    break;
                }
            }   
        } catch(Exception e) {
            // The returned list is empty after an error, since every add follows the reads that
            // can throw.
            logMessage = logMsg + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage,e);
            logMessage = "";
            e.printStackTrace();
        }
        printOut(logMsg + "  dataNodeDetList:" + dataNodeDetList);
        return dataNodeDetList;
    }

    /**
     * A positive change is divided by timeSinceLastTest when that is above 0, e.g. 90 with 30
     * gives 3.0; otherwise, or for a change of 0 or less, the change is returned as is.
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
     * Five rounds 30000 ms apart on one instance: the first round can at most give defaults and
     * later ones give changes; exceptions are ignored.
     */
    public static void main(String[] x) {
        HdpDataNodOpTest woTest = new HdpDataNodOpTest(x);
        for(int i = 0; i < 5; i ++)  {
            try {
                Hashtable ht = new Hashtable();
                woTest.computeMeasures(ht);
                Thread.sleep(30000);
            } catch(Exception e) {}
        }
    }
}
