/*
 * Polls the MDX object under objectPrefix, reads eight counters in one call to an EgJNIUtil
 * helper, and turns them into ten measures for addNewMeasure. Two of the measures are hit
 * percentages derived from hit and miss pairs. A third is the change in the cumulative
 * cells-calculated total, measured against the value kept in prevList from the previous successful
 * poll. toPrintErrorInLog limits how often Info lines are logged, and a null reading calls
 * stopTest before returning.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAMDXTest extends MSSQLATestBase {

    EgJNIUtil egPerfUtil = null;
    private String realObject = "";
    private static String object = "MDX";
    /**
     * Read by position: 0-2 and 6-7 feed the percentages, 5 is the cumulative total that gets
     * differenced, and 3-4 pass through.
     */
    private static String[] counters = {
            "Number of cell-by-cell evaluation nodes",
            "Number of cell-by-cell hits in the cache of evaluation nodes",
            "Number of cell-by-cell misses in the cache of evaluation nodes",
            "Number of bulk-mode evaluation nodes",
            "Number of cached bulk-mode evaluation nodes",
            "Total cells calculated",
            "Number of subcube hits in the cache of evaluation nodes",
            "Number of subcube misses in the cache of evaluation nodes" };
    /**
     * Holds the previous poll's cells-calculated total as its only element once a poll has
     * succeeded.
     */
    private ArrayList prevList = new ArrayList();
   
    boolean showErrorMessageFlag = true;
    int errorMessageCounter = 0;
    boolean logFileMessageFlag = true;

    public MSSQLAMDXTest(String argv[]) {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
       
    }


    public void computeMeasures(Hashtable dInfo) {
        System.out.println("Inside an computeMeasures");
        double[] value = null;
       
        ArrayList measureList = new ArrayList();

        // Without a prefix there is no object to query, so the call measures and logs nothing.
        if ((objectPrefix == null) || (objectPrefix.trim().length() == 0))
            return;

        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);
       
        double cellEvalNodes = -5, cellCachedHits = -5, cellNonCachedHits = -5, cellEvalNodesPct = -5, bulkEvalNodes = -5,
            cellCalculated = -5, subCubeHits = -5, subCubeMisses = -5, cellCalculatedPerSec = -5,
            subCubeHitsPct = -5;

        try {
            System.out.println("Inside an try ");
            // Agentless mode queries only when isPerfmon is set. Otherwise value stays null and
            // the missing-object branch runs.
            if (!meAgentless) {
                if (egPerfUtil == null){
                    egPerfUtil = new EgJNIUtil();
                }
                    value = egPerfUtil.getCounterValue(realObject, counters);
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null)
                    return; // Null NBT
                if (egPerfUtil == null){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                value = egPerfUtil.getCounterValue(realObject, counters,
                        nbtName, "perfmon");
            }

            // Logs every counter name (subject to the limit), calls stopTest, and returns without
            // a measure. prevList is kept.
            if (value == null) {
                StringBuffer conterBuffer = new StringBuffer();
                for(int i=0;i<counters.length; i++){
                    String counterName = counters[i];
                    if(conterBuffer.length()>0) conterBuffer.append(", "+counterName);
                    else conterBuffer.append(counterName);
                }
                String nohavingCounters = conterBuffer.toString();
                logFileMessageFlag = this.toPrintErrorInLog();
                if(logFileMessageFlag)
                    logToErrorFile("Info :",entity,"Missing perfmon object is "+realObject+" and there perfmon counters [ "+nohavingCounters+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                stopTest();
                return;
            } else {
                StringBuffer buffer = new StringBuffer();
                for(int i=0;i<counters.length; i++){
                    // A negative entry marks one unreadable counter. It is logged, but its value
                    // still goes into the calculations below.
                    if(value[i] < 0){
                        String counterName = counters[i];
                        if(buffer.length()>0) buffer.append(", "+counterName);
                        else buffer.append(counterName);
                    }
                }
                String nohavingCounters = buffer.toString();
                if((nohavingCounters != null) && (nohavingCounters.trim().length() > 0)){
                    logFileMessageFlag = this.toPrintErrorInLog();
                        if(logFileMessageFlag)
                        logToErrorFile("Info :",entity,"Missing perfmon counters [ "+nohavingCounters+" ] on perfmon object "+realObject+"  for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                }
       
               
                // -5 means there is no baseline, which is the case on the first poll.
                double prevCellCalculated=-5;
                if((prevList != null) && (prevList.size() > 0)) prevCellCalculated = ((Double) prevList.get(0)).doubleValue();
       
               
               
                cellEvalNodes = value[0];
                cellCachedHits = value[1];
                cellNonCachedHits = value[2];
                // For example, 30 cached and 10 uncached hits give 30/40*100 = 75. When cached
                // hits are 0 or negative, the percentage is set to 100. When cached hits are
                // positive but the sum is not, it stays -5.
                double cellTotalHits = cellCachedHits + cellNonCachedHits;
                if (cellCachedHits > 0) {
                    if (cellTotalHits > 0) {
                        cellEvalNodesPct = ((cellCachedHits / cellTotalHits) * 100);
                        if (cellEvalNodesPct > 100)
                            cellEvalNodesPct = 100;
                    }
                } else
                    cellEvalNodesPct = 100;
                bulkEvalNodes = value[3];
                double cachedBulkEvalNodes = value[4];
               
           
                double currCellCalculated = value[5];
                subCubeHits = value[6];
                subCubeMisses = value[7];
                // The same rule applies to subcube hits and misses. For example, 45 hits and 5
                // misses give 90.
                double totalSubCubeHits = subCubeHits + subCubeMisses;
                if (subCubeHits > 0) {
                    if (totalSubCubeHits > 0) {
                        subCubeHitsPct = ((subCubeHits / totalSubCubeHits) * 100);
                        if (subCubeHitsPct > 100)
                            subCubeHitsPct = 100;
                    }
                } else
                    subCubeHitsPct = 100;
               
                // This is a plain difference of cumulative totals and is not divided by elapsed
                // time. For example, a previous total of 4200 and a current one of 5000 give 800.
                // The result is -5 when there is no baseline or timeSinceLastTest is negative.
                if(timeSinceLastTest<0 || prevCellCalculated<0)
                    cellCalculatedPerSec = -5;
                else
                    cellCalculatedPerSec = (currCellCalculated-prevCellCalculated);
       
               
                // The current total is stored even when negative, which makes the next poll report
                // -5.
                prevList = new ArrayList();
                prevList.add(new Double(currCellCalculated));
               
                // Measure order: evaluation nodes, cached hits, uncached hits, hit percentage,
                // bulk nodes, cached bulk nodes, cells-calculated change, subcube hits, subcube
                // misses, subcube hit percentage.
                measureList.add(new Double(cellEvalNodes));
                measureList.add(new Double(cellCachedHits));
                measureList.add(new Double(cellNonCachedHits));
                measureList.add(new Double(cellEvalNodesPct));
                measureList.add(new Double(bulkEvalNodes));
                measureList.add(new Double(cachedBulkEvalNodes));
                measureList.add(new Double(cellCalculatedPerSec));
                measureList.add(new Double(subCubeHits));
                measureList.add(new Double(subCubeMisses));
                measureList.add(new Double(subCubeHitsPct));
                System.out.println("[" + entity + " measureList = " + measureList);
                addNewMeasure(measureList);

               
            }

        } catch (Exception ex) {
            // Exceptions are always logged with their full stack trace, without the Info limit.
            String stErr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stErr);
        }

    }
   
/**
 * Returns true on the first call, then on every eleventh call after it. The counter climbs from 1
 * to 10 while returning false, and is reset once it exceeds 10.
 */
boolean toPrintErrorInLog(){
    if(showErrorMessageFlag){
        if(errorMessageCounter>10 || errorMessageCounter==0){
            showErrorMessageFlag = true;
        }else{
            showErrorMessageFlag = false;
        }
        errorMessageCounter++;
    }else{
        if(errorMessageCounter>10 || errorMessageCounter==0){
            showErrorMessageFlag = true;
            errorMessageCounter = 0;
        }else{
            showErrorMessageFlag = false;
        }
        errorMessageCounter++;
    }
    return showErrorMessageFlag;
   
}
}
