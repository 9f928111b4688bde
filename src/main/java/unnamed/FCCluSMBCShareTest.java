/*
 * Reports read and write throughput, request rate, latency, transfer size and queue length for
 * each "SMB Client Shares" performance counter instance, plus a combined value for each pair. The
 * same class serves two entities: under "FCCluSMBCShareTest" it first checks the ClusSvc Windows
 * service and skips the run unless it is running, while the other entity measures without that
 * check. Counters are read locally through EgJNIUtil or, agentless, through a perfmon connection
 * to the host's NetBIOS name; stopTest releases the EgJNIUtil handle whenever discovery or reading
 * yields nothing.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluSMBCShareTest extends GenericTest {
    private static final String object = "SMB Client Shares";
    /**
     * The order here sets the column order of the values array: column 0 is read bytes and column
     * 9 is write queue length.
     */
    private static final String counters[] = {"Read Bytes/sec", "Write Bytes/sec", "Read Requests/sec", "Write Requests/sec", "Avg. sec/Read", "Avg. sec/Write", "Avg. Bytes/Read", "Avg. Bytes/Write", "Avg. Read Queue Length", "Avg. Write Queue Length"};
    private EgJNIUtil egutil = null;
    /**
     * timeCount counts calls since the last service check and wraps to 0 after exceeding
     * maxTimeCount, so the check runs on every fourth call.
     */
    private int maxTimeCount = 3;
    private int timeCount = 0;
    /**
     * Cached result of the last getServiceStatus call, used between checks.
     */
    private boolean clusterRunningState = false;

    public FCCluSMBCShareTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest =true;
    }

    public void computeMeasures(Hashtable measureTime) {

        try {
            if (entity.equalsIgnoreCase("FCCluSMBCShareTest")) { 
                // From 0 the counter goes 1, 2, 3, then 4 exceeds 3 and resets to 0, so calls 1,
                // 5, 9 and so on query the service state again.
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
                // An OS name containing "2008" ends the run without measures or a stopTest call.
                if (osN != null && osN.indexOf("2008") > -1) { return; } 

                if (egutil == null) { egutil = new EgJNIUtil(); }
                // The handle is created once and reused until stopTest clears it.
                instance = EgJNIUtil.discoverInstances(object);
                if (instance == null || instance.length == 0) {
                	if (entity.equalsIgnoreCase("FCCluSMBCShareTest")) {
                	   System.out.println("[FCCluSMBCShareTest] No instance found!");
                	} 
                	else {
                	   System.out.println("[SMBClientShareTest] No instance found!");
                	}	   
                    stopTest(); 
                    return;
                }
                values = egutil.getCounterValue(object, instance, counters);
            }
            else {
                // When agentless but not perfmon, instance and values stay null, so the check
                // after this block calls stopTest and returns.
                if (isPerfmon) { //Agentless Perfmon connection
                    checkNbt();
                    if ( nbtName == null ) {
                        if (entity.equalsIgnoreCase("FCCluSMBCShareTest")) {
                            errorMsg = "[FCCluSMBCShareTest] Failed to get the NETBios name for  "+ targetHost;
                        } 
                        else {
                            errorMsg = "[SMBClientShareTest] Failed to get the NETBios name for  "+ targetHost;
                        }
                        setErrorMessage(errorMsg);
                        stopTest(); 
                        return;
                    }

                    String osN = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
                    if (osN != null && osN.indexOf("2008") > -1) { return; } 

                    if (egutil == null) {
                        // Runs only when a new handle is made after stopTest or on the first run;
                        // its return value is not checked.
                        EgJNIUtil.isHostAvailable(nbtName);
                        egutil = new EgJNIUtil();
                    }
                    instance = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
                    if (instance == null || instance.length == 0) {
                        if (entity.equalsIgnoreCase("FCCluSMBCShareTest")) {
                           System.out.println("[FCCluSMBCShareTest] No instance found!");
                        } 
                        else {
                           System.out.println("[SMBClientShareTest] No instance found!");
                        }
                        stopTest(); 
                        return;                  
                    }
                    values = egutil.getCounterValue(object, instance, counters, nbtName, "perfmon");
                }
            }

            // values[i] is read for each discovered instance, so each row must line up with
            // instance[i].
            if (values == null || values.length == 0) { stopTest(); return; }

            int icount = instance.length;
            for ( int i = 0; i < icount; i++ ) {

                double readBytes = values[i][0];
                double writeBytes = values[i][1];
                double trateV = 0;
                if (readBytes > 0) {
                    // A rate is divided by 1024 and multiplied by 8; for example, 2048 bytes/sec
                    // becomes 16. Zero or negative readings stay as read but are left out of the
                    // total.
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
                // The sum is halved even when only one side was positive; a read latency of 4 and
                // write of 0 give 0.004 and a combined 0.002.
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

                // Fifteen values per instance: read, write and combined for throughput, requests,
                // latency, transfer size and queue length, in that order.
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
            if (entity.equalsIgnoreCase("FCCluSMBCShareTest")) {
               System.out.println("Exception occured while FCCluSMBCShareTest compute measure calling"+e);

            }
            else {
               System.out.println("Exception occured while SMBClientShareTest compute measure calling"+e);
            }
        }

    }

    public void stopTest() {
        // Clearing the field makes the next run create and, for perfmon, re-check a fresh handle.
        if (egutil != null ) { 
            egutil.stop();
            egutil = null;
        }
    }
    
    public void getServiceStatus() {  

        boolean stateOpt = false;
        String serviceName = "ClusSvc";
        EgServiceStates egss  = new EgServiceStates();
        // The argument is six minutes expressed through EgConfigInfo.msecPerMin.
        egss.execute(6L * EgConfigInfo.msecPerMin);
        Hashtable serviceStates  = egss.getServiceStates();
        // A null or empty service table leaves the state false, so the next runs skip measuring
        // until the following check.
        if (serviceStates != null && serviceStates.size() > 0) {            
            stateOpt = isWindowsServiceRunning(serviceName, serviceStates);
        }
        clusterRunningState = stateOpt;

     } 
}
