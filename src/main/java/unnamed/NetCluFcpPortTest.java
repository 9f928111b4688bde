/*
 * Collects Fibre Channel port counters from a clustered storage system through the ONTAP
 * management API and reports per-port rates and deltas. computeMeasures obtains a connection,
 * lists every fcp_port instance, fetches all their counters in one request and flattens each
 * instance into a list led by the sample timestamp. The first call only stores that snapshot in
 * prevPerfHT. Each later call diffs against it in calcPerfMeas, reports fifteen values per port
 * keyed by name and UUID, then replaces the snapshot. The connection is closed on every exit path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

class NetCluFcpPortTest extends NAUSDCluBase
{

    /**
     * Snapshot from the previous call, mapping instance key to counter list. It is null until the
     * first call completes, which is why that call reports nothing.
     */
    Hashtable prevPerfHT;

    public NetCluFcpPortTest(String args[])
    {
        super(args);
        // Fifteen matches the number of values calcPerfMeas returns per instance.
        setMeasureCount(15);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable ht)
    {
        NaServer s = null;
        Hashtable ht1 = new Hashtable();
        Hashtable ht2 = new Hashtable();
        try
        {
            s = getConnection();
            if(s == null)
            {
                closeConnection(s);
                logToErrorFile("Error :", "NetCluFcpPortTest ", "Connection is null");
                printOut("Error", "NetCluFcpPortTest Connection is null");
                return;
            }
        }
        catch(Exception ex)
        {
            logToErrorFile("Error :", "NetCluFcpPortTest connection is null ", ex.toString());
            printOut("Error", (new StringBuffer()).append("NetCluFcpPortTest Connection is null:").append(ex.toString()).toString());
            ex.printStackTrace();
        }
        try
        {
            String cluObjectInstanceName = null;
            // Order matters: getPerfList emits values in this order after the timestamp, so
            // position p here becomes index p+1 in every counter list that calcPerfMeas reads.
            String cluArr[] = {
                "avg_other_latency", "avg_read_latency", "avg_write_latency", "other_ops", "read_ops", "write_ops", "auth_failures", "link_down", "lip_f8_received", "loop_init_err", 
                "loss_of_signal", "loss_of_sync", "prim_seq_err", "spurious_int_count", "virtual_link_down"
            };
            // This first request only discovers instance names; its response is read for
            // num-records and the attributes-list children.
            NaElement instanceInfoRq = new NaElement("perf-object-instance-list-info-iter");
            instanceInfoRq.addChildElem(new NaElement("objectname", "fcp_port"));
            NaElement instanceInfoRsp = execONTAPI(s, instanceInfoRq);
            if(instanceInfoRsp == null)
            {
                closeConnection(s);
                cluObjectInstanceName = "NetCluFcpPortTest ";
                printOut("DEBUG", (new StringBuilder()).append(cluObjectInstanceName).append("instance is null").toString());
                return;
            }
            long rspDataSize = instanceInfoRsp.getChildLongValue("num-records", 0L);
            // Zero records means no FCP port instances, so the run ends without measures and
            // without touching prevPerfHT.
            if(rspDataSize <= 0L)
            {
                closeConnection(s);
                String cluObjectName = "NetCluFcpPortTest ";
                printOut("DEBUG", (new StringBuilder()).append(cluObjectName).append("noOfRecords:").append(rspDataSize).toString());
                return;
            }
            NaElement instanceInfoElem = instanceInfoRsp.getChildByName("attributes-list");
            List instanceList = instanceInfoElem.getChildren();
            Iterator kids = instanceList.iterator();
            NaElement instances = null;
            ArrayList instancesArr = new ArrayList();
            String instanceName = "";
            // The update clause appends after each body, so every child adds one name, which is
            // null if the child has no name element.
            for(; kids.hasNext(); instancesArr.add(instanceName))
            {
                instances = (NaElement)kids.next();
                instanceName = "";
                instanceName = instances.getChildContent("name");
            }

            int nInstances = instancesArr.size();
            String instancesInput[] = new String[nInstances];
            for(int c = 0; c < nInstances; c++)
                instancesInput[c] = (String)instancesArr.get(c);

            // The second request asks for the counters of all discovered instances at once.
            NaElement in = new NaElement("perf-object-get-instances");
            in.addChildElem(new NaElement("objectname", "fcp_port"));
            NaElement counters = new NaElement("instances");
            int nInputInstaces = instancesInput.length;
            int nCounters = cluArr.length;
            for(int n = 0; n < nInputInstaces; n++)
                counters.addNewChild("instance", instancesInput[n]);

            in.addChildElem(counters);
            String instanceKey = "";
            String timeStamp = null;
            NaElement out = execONTAPI(s, in);
            if(out == null)
            {
                printOut("DEBUG", "Output for NetCluFcpPortTest is null");
                closeConnection(s);
                return;
            }
            // One timestamp covers the whole response. It becomes element 0 of every instance's
            // list and so supplies the time delta used for the ops rates.
            timeStamp = out.getChildContent("timestamp");
            List aggrData = null;
            NaElement getInstanceData = null;
            List instData = out.getChildByName("instances").getChildren();
            for(Iterator instItr = instData.iterator(); instItr.hasNext();)
            {
                getInstanceData = (NaElement)instItr.next();
                String instName = getInstanceData.getChildContent("name");
                String instUuid = getInstanceData.getChildContent("uuid");
                aggrData = getInstanceData.getChildByName("counters").getChildren();
                // The key has the form 'name [uuid]', so two instances with the same name still
                // get distinct keys when their UUIDs differ.
                instanceKey = new StringBuffer(String.valueOf(instName)).append(" ").append("[").append(instUuid).append("]").toString();
                NaElement count2 = null;
                for(Iterator itr = aggrData.iterator(); itr.hasNext();)
                {
                    count2 = (NaElement)itr.next();
                    String sRes1 = count2.getChildContent("name");
                    long lRes1 = count2.getChildLongValue("value", 0L);
                    // Counters are stored by name; getPerfList later picks only the names listed
                    // in cluArr.
                    ht1.put(sRes1, new Double(lRes1));
                }

                String xLabel = null;
                new ArrayList();
                ht2.put(instanceKey, getPerfList(ht1, cluArr, timeStamp, xLabel));
            }

            if(ht2 == null)
            {
                closeConnection(s);
                return;
            }
            // Baseline call: keep a copy and stop, because rates need two samples.
            if(prevPerfHT == null)
            {
                prevPerfHT = (Hashtable)ht2.clone();
                closeConnection(s);
                return;
            }
            ArrayList valueList = null;
            ArrayList prevList = null;
            ArrayList finalCounterList = null;
            ArrayList perfInfoList = null;
            ArrayList curList = null;
            for(Enumeration ie = ht2.keys(); ie.hasMoreElements();)
            {
                String key = (String)ie.nextElement();
                finalCounterList = (ArrayList)ht2.get(key);
                // A port that was not present on the previous call has no entry, so prevList is
                // null here.
                prevList = (ArrayList)prevPerfHT.get(key);
                curList = calcPerfMeas(key, finalCounterList, prevList);
                // shorten long instance names to fit, cutting just before the closing bracket
                if(key.length() > 128)
                {
                    String instLongName = key;
                    // markLen is the number of characters to drop so that, after the 3-character
                    // '...' goes in, the key is 127 long. For example, a 140-character key has
                    // markLen 16 and ends up 140 - 16 + 3 = 127. The cut ends at the last ']',
                    // which is always the final character because every key ends with the UUID
                    // bracket.
                    int markLen = instLongName.length() - 124;
                    int i8 = instLongName.lastIndexOf(']');
                    key = findAndReplaceString(instLongName, instLongName.substring(i8 - markLen, i8), "...");
                }
                addNewMeasure(key, curList);
            }

            // The baseline is replaced only after every instance has been reported, so an
            // exception partway through keeps the older snapshot for the next call.
            prevPerfHT = (Hashtable)ht2.clone();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error :", "NetCluFcpPortTest error occured in computeMeasure ", ex.toString());
            printOut("Error", (new StringBuffer()).append("NetCluFcpPortTest error occured in computeMeasure:").append(ex.toString()).toString());
        }
        closeConnection(s);
    }

    /**
     * Turns two snapshots into the fifteen reported values by reading getDiffList's result by
     * position: index 0 lines up with the timestamp and 1 to 15 with cluArr. The first three
     * values divide entries 1, 2 and 3 by entries 4, 5 and 6. The next three divide entries 4, 5
     * and 6 by entry 0. The last nine are entries 7 to 15 as they come.
     */
    private ArrayList calcPerfMeas(String instKey, ArrayList varList, ArrayList prevList)
    {
        ArrayList retList = new ArrayList();
        double apiLatencyToms = 1000000D;
        ArrayList interDiffList = getDiffList(varList, prevList);
        ArrayList deltaDiffList = null;
        deltaDiffList = interDiffList;
        Double avgLatencyReadMs;
        Double avgLatencyWriteMs;
        Double avgLatencyOtherMs;
        Double readOpsPers;
        Double writeOpsPers;
        Double otherOpsPers;
        avgLatencyReadMs = divide(interDiffList.get(1), interDiffList.get(4));
        avgLatencyWriteMs = divide(interDiffList.get(2), interDiffList.get(5));
        avgLatencyOtherMs = divide(interDiffList.get(3), interDiffList.get(6));
        readOpsPers = divide(interDiffList.get(4), interDiffList.get(0));
        writeOpsPers = divide(interDiffList.get(5), interDiffList.get(0));
        otherOpsPers = divide(interDiffList.get(6), interDiffList.get(0));
        // Indices 7 to 15 pass through unscaled and line up with auth_failures through
        // virtual_link_down.
        Double authFailures = (Double)interDiffList.get(7);
        Double linkDown = (Double)interDiffList.get(8);
        Double lipF8 = (Double)interDiffList.get(9);
        Double loopInitErr = (Double)interDiffList.get(10);
        Double lossSignal = (Double)interDiffList.get(11);
        Double lossSync = (Double)interDiffList.get(12);
        Double primSeqErr = (Double)interDiffList.get(13);
        Double spurIntCount = (Double)interDiffList.get(14);
        Double virtLinkDown = (Double)interDiffList.get(15);
        // The three quotients are scaled down by 1,000,000, so a quotient of 2,500,000 is reported
        // as 2.5.
        avgLatencyReadMs = new Double(avgLatencyReadMs.doubleValue() / apiLatencyToms);
        avgLatencyWriteMs = new Double(avgLatencyWriteMs.doubleValue() / apiLatencyToms);
        avgLatencyOtherMs = new Double(avgLatencyOtherMs.doubleValue() / apiLatencyToms);
        retList.add(avgLatencyReadMs);
        retList.add(avgLatencyWriteMs);
        retList.add(avgLatencyOtherMs);
        retList.add(readOpsPers);
        retList.add(writeOpsPers);
        retList.add(otherOpsPers);
        retList.add(authFailures);
        retList.add(linkDown);
        retList.add(lipF8);
        retList.add(loopInitErr);
        retList.add(lossSignal);
        retList.add(lossSync);
        retList.add(primSeqErr);
        retList.add(spurIntCount);
        retList.add(virtLinkDown);
        return retList;
    }

    /**
     * Builds one instance's list: the parsed timestamp first, then each cluArr counter taken from
     * ht1 in array order, with NADbl for any counter the response lacked. A counter whose name
     * equals xLabel, ignoring case, would be left out. The caller passes null, so all fifteen are
     * kept, giving sixteen entries.
     */
    private ArrayList getPerfList(Hashtable ht1, String counterArr1[], String currentTimeSt, String xLabel)
    {
        Hashtable localHT = new Hashtable();
        int noOfCounters = counterArr1.length;
        String noOfPart = null;
        String utilizationError = "";
        ArrayList outArrayList = new ArrayList();
        // Double's string constructor parses the timestamp text. A non-numeric value throws, and
        // the caller's catch ends the run.
        outArrayList.add(new Double(currentTimeSt));
        for(int i = 0; i < noOfCounters; i++)
        {
            String ctrName = counterArr1[i];
            String outPart;
            String curKey = outPart = ctrName;
            if(xLabel == null || !xLabel.equalsIgnoreCase(ctrName))
            {
                Double curVal = (Double)ht1.get(curKey);
                if(curVal == null)
                    curVal = NADbl;
                outArrayList.add(curVal);
            }
        }

        return outArrayList;
    }

    /**
     * Two calls two seconds apart: the first only records a baseline, so only the second can
     * report measures.
     */
    public static void main(String args[])
    {
        NetCluFcpPortTest nt = new NetCluFcpPortTest(args);
        nt.computeMeasures(new Hashtable());
        try
        {
            Thread.sleep(2000L);
        }
        catch(InterruptedException interruptedexception) { }
        nt.computeMeasures(new Hashtable());
    }
}
