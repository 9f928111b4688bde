/*
 * Collects per-share performance counters from the "SMB Server Shares" object and turns each
 * instance's ten raw counters into fifteen measures: read, write and combined values for
 * throughput, requests, latency, transfer size and queue length. Under the "FCCluSMBSShareTest"
 * entity a run proceeds only when the cached ClusSvc state is running, refreshed every fourth call
 * by getServiceStatus. Values come either from the local host through EgJNIUtil or, agentless,
 * from a perfmon connection keyed by the NetBIOS name, and stopTest drops the handle when no
 * instances or values are found.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluSMBSShareTest extends GenericTest {
    private static final String object = "SMB Server Shares";
    /**
     * Position in this array is the column index in values[i]: 0 and 1 are byte rates, 4 and 5
     * latencies, 8 and 9 queue lengths.
     */
    private static final String counters[] = {"Read Bytes/sec", "Write Bytes/sec", "Read Requests/sec", "Write Requests/sec", "Avg. sec/Read", "Avg. sec/Write", "Avg. Bytes/Read", "Avg. Bytes/Write", "Avg. Read Queue Length", "Avg. Write Queue Length"};
    private EgJNIUtil egutil = null;
    private int maxTimeCount = 3;
    private int timeCount = 0;
    /**
     * Stays false until the first service check succeeds, so the first run after construction
     * depends on that check.
     */
    private boolean clusterRunningState = false;

    public FCCluSMBSShareTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest =true;
    }

    public void computeMeasures(Hashtable measureTime) {

        try {
            if (entity.equalsIgnoreCase("FCCluSMBSShareTest")) { 

                // The check runs on calls where timeCount is 0; counting 1, 2, 3 then 4 resets it,
                // so every fourth call refreshes the state.
                if (timeCount == 0) {              
                    getServiceStatus();
                }   
                timeCount ++;
                if (timeCount > maxTimeCount) {
                    timeCount = 0;
                } 
                if (clusterRunningState == false) { return; }  
            }

            double values[][] = null;
            String instance[] = null;
            if (meAgentless == false) {

                String osN = new WindowsOsHelper(reportingName, meAgentless).setOs();
                // Hosts whose OS name contains "2008" are skipped without measures or a stopTest
                // call.
                if (osN != null && osN.indexOf("2008") > -1) { return; } 
                
                if (egutil == null) { egutil = new EgJNIUtil(); }
                instance = EgJNIUtil.discoverInstances(object);
                if (instance == null || instance.length == 0) {
                    System.out.println("[FCCluSMBSShareTest] No instance found!"); 
                    stopTest(); 
                    return;
                }
                // values holds one row per instance and one column per counter, in the counters
                // order.
                values = egutil.getCounterValue(object, instance, counters);
            }
            else {
                // Only perfmon connections are handled; for other agentless setups values stays
                // null and the check after this block calls stopTest.
                if (isPerfmon) { //Agentless Perfmon connection
                    checkNbt();
                    if ( nbtName == null ) {
                         // The NetBIOS name is needed both for the OS lookup and for perfmon
                         // discovery, so the run cannot go on without it.
                         errorMsg = "[FCCluSMBSShareTest] Failed to get the NETBios name for  "+ targetHost;
                         setErrorMessage(errorMsg); 
                         stopTest(); 
                         return;
                    }

                    String osN = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
                    if (osN != null && osN.indexOf("2008") > -1) { return; } 

                    if (egutil == null) {
                        EgJNIUtil.isHostAvailable(nbtName);
                        egutil = new EgJNIUtil();
                    }
                    instance = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
                    if (instance == null || instance.length == 0) {
                        System.out.println("[FCCluSMBSShareTest] No instance found!");
                        stopTest(); 
                        return;                  
                    }
                    values = egutil.getCounterValue(object, instance, counters, nbtName, "perfmon");
                }
            }

            // The loop then indexes values by the position of each discovered instance.
            if (values == null || values.length == 0) { stopTest(); return; }

            int icount = instance.length;
            for ( int i = 0; i < icount; i++ ) {

                double readBytes = values[i][0];
                double writeBytes = values[i][1];
                double trateV = 0;
                if (readBytes > 0) {
                    // For example, 1024 bytes/sec becomes 8; non-positive rates keep their raw
                    // value and add nothing to the combined rate.
                    readBytes = (readBytes/1024);
                    readBytes = (readBytes * 8);
                    trateV = trateV + readBytes;
                }
                if (writeBytes > 0) {
                    writeBytes = (writeBytes/1024);
                    writeBytes = (writeBytes * 8);
                    trateV = trateV + writeBytes;
                }

                double readRequests = values[i][2];
                double writeRequests = values[i][3];
                double reqV = 0;
                if (readRequests > 0) { reqV = reqV + readRequests; }
                if (writeRequests > 0) { reqV = reqV + writeRequests; }

                double readLatency = values[i][4];
                double writeLatency = values[i][5];
                double latencyV = 0;
                if (readLatency > 0) { //convert to fraction of a second
                    readLatency = readLatency/1000;
                    latencyV = latencyV + readLatency;
                }
                if (writeLatency > 0) { //convert to fraction of a second
                    writeLatency = writeLatency/1000;
                    latencyV = latencyV + writeLatency;
                }
                // Halving happens even if only one latency was positive, so read 10 and write 0
                // give 0.01 and a combined 0.005.
                if (latencyV > 0) { latencyV = latencyV/2; } //average read/write

                double readSizeAvg = values[i][6]; //in bytes
                double writeSizeAvg = values[i][7]; //in bytes
                double transferSizeV = 0;
                if (readSizeAvg > 0) { transferSizeV = transferSizeV + readSizeAvg; }
                if (writeSizeAvg > 0) { transferSizeV = transferSizeV + writeSizeAvg; }

                double readQueue = values[i][8];
                double writeQueue = values[i][9];
                double queueV = 0;
                if (readQueue > 0) { queueV = queueV + readQueue; }
                if (writeQueue > 0) { queueV = queueV + writeQueue; }

                // Order matches the agent side and FCCluSMBCShareTest: read, write and combined
                // for each of the five counter pairs.
                ArrayList valueList = new ArrayList();
                valueList.add( new Double(readBytes));
                valueList.add( new Double(writeBytes));
                valueList.add( new Double(trateV));
                valueList.add( new Double(readRequests));
                valueList.add( new Double(writeRequests));
                valueList.add( new Double(reqV));
                valueList.add( new Double(readLatency));
                valueList.add( new Double(writeLatency));
                valueList.add( new Double(latencyV));
                valueList.add( new Double(readSizeAvg));
                valueList.add( new Double(writeSizeAvg));
                valueList.add( new Double(transferSizeV));
                valueList.add( new Double(readQueue));
                valueList.add( new Double(writeQueue));
                valueList.add( new Double(queueV));
                addNewMeasure(instance[i], valueList);
            }
        } 
        catch (Exception e) {
           // Exceptions are printed, not rethrown; the handle is kept for the next run.
           System.out.println("Exception occured while FCCluSMBSShareTest compute measure calling"+e);
        }

    }

    public void stopTest() {
        // Nulling the field lets the next computeMeasures create a new handle.
        if (egutil != null ) { 
            egutil.stop();
            egutil = null;
        }
    }    
    
    public void getServiceStatus() {  

        boolean stateOpt = false;
        String serviceName = "ClusSvc";
        EgServiceStates egss  = new EgServiceStates();
        // Six minutes is passed through EgConfigInfo.msecPerMin.
        egss.execute(6L * EgConfigInfo.msecPerMin);
        Hashtable serviceStates  = egss.getServiceStates();
        if (serviceStates != null && serviceStates.size() > 0) {            
            stateOpt = isWindowsServiceRunning(serviceName, serviceStates);
        }
        // Overwritten on every check, so a failed or empty lookup turns measuring off until the
        // next check.
        clusterRunningState = stateOpt;

     }

}
