/*
 * Turns the per-server, per-sub-object "transaction" lists from the collected serverStatus data
 * into five measures per descriptor. Entries 0, 4 and 5 are diffed against the list stored for the
 * same sub-object key on the previous call and divided by timeSinceLastTest. A fourth measure is
 * the entry-5 delta as a percentage of the entry-0 delta, and a fifth is entry 3 divided by 1000.
 * Previous lists live in prevValueHT_WRAP across calls, so a key seen for the first time reports
 * -5 for the four delta-based measures. Until one pass finishes, version and storageEngine are
 * checked first, and a version below 3.2 stops the call with only an info log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Previous readings are held in instance fields, so one instance has to be reused across runs for
 * the delta measures to be anything other than -5.
 */
public class MongoCluTransTest extends MongoCluBase {

    /**
     * A single run from the command line has no stored previous lists, so every descriptor it
     * reports carries -5 for the four delta-based measures.
     */
    public static void main(String[] mainParams) {
        MongoCluTransTest test = new MongoCluTransTest(mainParams);
        Hashtable params = new Hashtable();
        test.computeMeasures(params);
    }

    /**
     * Cleared only at the end of a pass that returns nowhere early, so any early return makes the
     * next call repeat the version checks for each sub-object.
     */
    private boolean isFirstTime = true;
    private String engineType = "";
    /**
     * Stays at 1.0 when the version string is null or empty, which is below 3.2 and so stops the
     * call before any measure is added.
     */
    private double versionNumber = 1.0;
    /**
     * Throttles the info log to every fourth call: it logs at 0, resets and increments to 1, stays
     * quiet at 1, 2 and 3, logs again at 4.
     */
    private int msgLogCounter = 0;
    private ArrayList prevtransList = new ArrayList();
    /**
     * Maps a sub-object key, not combined with the server key, to a table whose "prevtransList"
     * entry is that key's last transaction list; prevValueHT and prevtransList just point at the
     * entry for the key in hand.
     */
    private Hashtable prevValueHT_WRAP = new Hashtable();
    private Hashtable prevValueHT = new Hashtable();

    /**
     * Five matches the number of values added to outList for each descriptor.
     */
    public MongoCluTransTest(String [] mainParams) {
        super(mainParams);
        setMeasureCount(5);
        isNewDynamicInfoTest = true;
    }
    public void computeMeasures(Hashtable params) {
        String methodName = methodNameTemplate("computeMeasures");
        try {
            collectMetrics();
            Hashtable metricHash = getData();
            printOut(methodName+ "After call getData() method ::: metricHash.size : "+metricHash.size() +" metricHash : "+metricHash);
            // The casts expect serverStatus to map each server key to a table of sub-object key to
            // field table.
            Hashtable serverStatus = (Hashtable)metricHash.get("serverStatus");
            // Returning here skips the flag reset at the end, so the first-time checks run again
            // on the next call.
            if (null == serverStatus || 0 == serverStatus.size()) { return; }
            for (Object serverKey_ : serverStatus.keySet()) {
                String serverKey = (String)serverKey_;
                Hashtable dbStatusHash = (Hashtable)serverStatus.get(serverKey);
                // perform measurement on subobjects
                for (Object subObjectKey_ : dbStatusHash.keySet()) {
                    double waitTime = 0.0;
                    double opTime = 0.0;
                    double oplogTime = 0.0;
                    double inLock = 0.0;
                    double tranNotifier = 0.0;
                    double prepare = 0.0;
                    double commit = 0.0;
                    double rollback = 0.0;
                    double txnTime = 0.0;
                    double writeSpeed = 0.0;
                    String subObjectKey = (String)subObjectKey_;
                    Hashtable subObjectHash = (Hashtable)dbStatusHash.get(subObjectKey);
                    // A key with no stored entry gets a fresh table and a null list, which sends
                    // it into the -5 branch below.
                    if(!(prevValueHT_WRAP.isEmpty()) && prevValueHT_WRAP.containsKey(subObjectKey)) {
                        prevValueHT = (Hashtable)prevValueHT_WRAP.get(subObjectKey);
                        prevtransList = (ArrayList)prevValueHT.get("prevtransList");
                    } else {
                        // each subobject keeps its own previous values
                        prevValueHT = new Hashtable();
                        prevtransList = null;
                    }

                    if (isFirstTime) {
                        // Missing fields abandon the whole call, including the remaining
                        // sub-objects and servers, not just this one.
                        if(!(subObjectHash.containsKey("version")) || !(subObjectHash.containsKey("storageEngine"))) {
                            isFirstTime = true;
                            return;
                        }
                        String version = (String)subObjectHash.get("version");
                        engineType = (String)subObjectHash.get("storageEngine");
                        if (null != version && 0 < version.length()) {
                            // Drops the text after the last dot, e.g. "4.2.1" becomes "4.2" and
                            // parses to 4.2; a version with no dot makes substring throw, which
                            // the outer catch logs and which ends the call.
                            version = version.substring(0, version.lastIndexOf("."));
                            try {
                                versionNumber = Double.parseDouble(version);
                            } catch(Exception e) {
                                isFirstTime = true;
                                return;
                            }
                        }
                    }

                    // Returns rather than continues, so no descriptor on any server gets measures
                    // while the version is below 3.2.
                    if (versionNumber < 3.2) {
                        if (msgLogCounter > 3 || msgLogCounter == 0) {
                            logToErrorFile("INFO :", entity + " support from Mongo Database version 3.2 onwards ", "targetHost:"
                                + targetHost + " reportingName :" + reportingName);
                            msgLogCounter = 0;
                        }
                        msgLogCounter++;
                        return;
                    }
                    ArrayList transList = (ArrayList)subObjectHash.get("transaction");
                    // Skipping here leaves this key's stored previous list untouched, so the next
                    // delta spans more than one interval.
                    if(transList == null || transList.size() < 6) {continue;}
                    // Each entry goes through its string form, so a null or non-numeric entry
                    // becomes -5 via getDoubleValue.
                    double currWtLock = getDoubleValue(String.valueOf(transList.get(0)));
                    double currWtOp = getDoubleValue(String.valueOf(transList.get(1)));
                    double currWtoploglock = getDoubleValue(String.valueOf(transList.get(2)));
                    double trancurrentCount = getDoubleValue(String.valueOf(transList.get(3)));
                    double transactionCumulativeCount = getDoubleValue(String.valueOf(transList.get(4)));
                    double transactionCumulativeConflicts = getDoubleValue(String.valueOf(transList.get(5)));
                
                    if(prevtransList != null && prevtransList.size() > 0)  {
                        double prevWtLock = 0.0;
                        double prevWtOp = 0.0;
                        double prevWtOpLogLock = 0.0;
                        prevWtLock = getDoubleValue(String.valueOf(prevtransList.get(0)));
                        double prevCumulativeCount = getDoubleValue(String.valueOf(prevtransList.get(4)));
                        double prevCumulativeConflicts = getDoubleValue(String.valueOf(prevtransList.get(5)));
                        
                        // Each delta is a per-timeSinceLastTest rate, or -5 when the counter went
                        // down since the stored reading.
                        waitTime = getDiff(currWtLock,prevWtLock);
                        opTime = getDiff(transactionCumulativeCount,prevCumulativeCount);
                        oplogTime = getDiff(transactionCumulativeConflicts,prevCumulativeConflicts);
                        // Both deltas are divided by the same timeSinceLastTest, so the ratio is
                        // of raw deltas: 2 conflicts against a lock delta of 8 gives 2 / 8 * 100 =
                        // 25.
                        if (waitTime > 0.0) {
                            txnTime = oplogTime / waitTime * 100;
                        }
                    } else {
                        // -5 marks that no previous reading exists for this key yet.
                        waitTime = -5.0;
                        opTime = -5.0;
                        oplogTime = -5.0;
                        txnTime = -5.0;
                    }
                   
                    // Needs no previous reading, so it is reported even on a key's first pass:
                    // 2500 gives 2.5.
                    writeSpeed = (trancurrentCount / 1000.0);

                    // The stored copy is a separate list object from the one in this call's data
                    // table, though its elements are shared; it becomes the previous list for this
                    // key on the next call.
                    prevtransList = (ArrayList)transList.clone();
                    prevValueHT.put("prevtransList",prevtransList);
                    prevValueHT_WRAP.put(subObjectKey, prevValueHT);

                    // Order must stay in step with the five measures set in the constructor.
                    ArrayList outList = new ArrayList();
                    outList.add(new Double(waitTime));  //regular
                    outList.add(new Double(opTime));  //regular
                    outList.add(new Double(oplogTime)); //regular
                    outList.add(new Double(txnTime)); //regular
                    outList.add(new Double(writeSpeed));  //derived1
                    printOut(methodName+"DESCRIPTOR : "+serverKey + "/" + subObjectKey+" , measureList :: " + outList);
                    addNewMeasure(serverKey + "/" + subObjectKey, outList);
                    
                }
            }
            // Reached only after every server and sub-object has been handled without an early
            // return.
            isFirstTime = false;
        } catch(Exception e) {
            printOutStackTrace(methodName+" MongoCluTransTest Exception while getting transaction measures. ", e);
        }        
    }

    private double getDoubleValue(String str) {
        String methodName = methodNameTemplate("getDoubleValue");
        // -5 is returned whenever parsing fails, including for the text "null" produced from a
        // null entry.
        double dVal = -5.0;
        try {
            dVal = Double.parseDouble(str);
        } catch(Exception e) {
            printOutStackTrace(methodName+" MongoCluTransTest Exception while get double value. ", e);
        }
        return dVal;
    }
    
    /**
     * Gets difference in value since last iteration, scaled
     * to the timing of this iteration.
     *
     * @param current Current reading
     * @param previous Last reading
     * 
     * @return Delta in value, scaled to current iteration timing
     */
    public double getDiff(double current,double previous)
    {
        String methodName = methodNameTemplate("getDiff");
        // A negative previous value, such as -5 from a failed parse, matches neither branch and
        // yields 0.
        double result = 0;
        
        // A rise is divided by timeSinceLastTest, e.g. 150 after 100 with 10 gives 5; an unchanged
        // counter stays 0 without dividing.
        if ((previous>=0) && (current>=previous))
        {
            result = current-previous;
            if(result>0){
                result=result/timeSinceLastTest;
            }
        }
        else if ((previous>=0) && (current<previous))        
        {
            // A counter that fell, e.g. 80 after 100, is reported as -5 rather than as a negative
            // rate.
            result = -5;
        }
        
        return result;
    }
}
