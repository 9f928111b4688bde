/*
 * Reads three Analysis Services "Proc Indexes" perfmon counters on each run and reports four
 * measures through addNewMeasure. The counters are read locally through EgJNIUtil or, in agentless
 * perfmon mode, from the host named by checkNbt. The raw sample of each run is kept in prevList,
 * so the next run can report how total partitions and total rows changed against it. Missing
 * objects or counters are logged through toPrintErrorInLog. A wholly missing object also stops the
 * perf utility, so it is rebuilt on the next run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAProcIdxTest extends MSSQLATestBase {
    /**
     * Created lazily in computeMeasures and reused across runs. stopTest stops it and sets it back
     * to null, so the next run builds a fresh one.
     */
    EgJNIUtil egPerfUtil = null;

    /**
     * Static, so every instance of this class shares it, and each run overwrites it with
     * objectPrefix, a colon and object.
     */
    private static String realObject = "";
    private static String object = "Proc Indexes";
    /**
     * computeMeasures reads the results by position: index 1 feeds the partitions delta and index
     * 2 feeds the rows delta and rate.
     */
    private static String[] counters = { 
            "Current partitions",
            "Total partitions",
            "Total rows", 
             };
    boolean showErrorMessageFlag = true;
    int errorMessageCounter = 0;
    boolean logFileMessageFlag = true;
    /**
     * Raw counter values from the last run that reached the delta step. It stays empty until then,
     * so the first run reports -5.0 for all three derived measures.
     */
    private ArrayList prevList = new ArrayList();

    public MSSQLAProcIdxTest(String[] p) {
        super(p);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hTable) {
        double[] measureArr = null;

        // Without a prefix the perfmon object name cannot be built, so the run ends with no
        // measures and no log entry.
        if (objectPrefix == null || objectPrefix.trim().length() == 0)
            return;

        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);

        ArrayList measureList = new ArrayList();
        ArrayList currList = new ArrayList();
        double val1 = 0.0;
        double val2 = 0.0;
        double rowsPerSecCalc = 0.0;

        try {
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }

                measureArr = egPerfUtil.getCounterValue(realObject, counters);
            } else if (isPerfmon) {
                checkNbt();

                // With no NetBIOS name, the error is recorded on the test and the run ends before
                // any counter is read or prevList changes.
                if (nbtName == null) {
            		errorMsg = "MSSQLAProcIdxTest: Failed to get the NETBios name for  "+ targetHost ;
            		setErrorMessage(errorMsg);
                    return;
                }

                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                measureArr = egPerfUtil.getCounterValue(realObject, counters,
                        nbtName, "perfmon");
            }

            // If server not available or if agentless and connecting to
            // non-server
            // host fail
            if (measureArr == null) {
                // Also reached when agentless without perfmon, because measureArr is then never
                // set; every counter name is listed, comma-joined.
                StringBuffer missingCountersBuf = new StringBuffer();

                for (int i = 0; i < counters.length; i++) {
                    String cnt = counters[i];
                    if (missingCountersBuf.length() > 0) {
                        missingCountersBuf.append(", " + cnt);
                    } else {
                        missingCountersBuf.append(cnt);
                    }
                }

                String missingCounters = missingCountersBuf.toString();

                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag) {
                    logToErrorFile("Info :", entity,
                            "Missing perfmon object is " + realObject
                                    + " and there perfmon counters [ "
                                    + missingCounters
                                    + " ] for the targetHost :" + targetHost
                                    + " reportingName :" + reportingName
                                    + " Port :" + portNo);
                }

                // The next run creates a new utility. prevList is untouched, so the next delta
                // spans the gap.
                stopTest();
                return;

            }

            StringBuffer missingCountersBuf = new StringBuffer();
            // A negative value marks a counter the read could not supply. It is only logged here
            // and still flows into the lists below.
            for (int i = 0; i < measureArr.length; i++) {
                double value1 = measureArr[i];
                if (value1 < 0.0) {
                    String cnt = counters[i];
                    if (missingCountersBuf.length() > 0) {
                        missingCountersBuf.append(", " + cnt);
                    } else {
                        missingCountersBuf.append(cnt);
                    }
                }
            }

            String missingCounters = missingCountersBuf.toString();
            if (missingCounters != null && missingCounters.trim().length() > 0) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag) {
                    logToErrorFile("Info :", entity,
                            "Missing perfmon counters [ "
                                    + missingCounters
                                    + " ] on perfmon object " + realObject
                                    + "  for targetHost :" + targetHost
                                    + " reportingName :" + reportingName
                                    + " Port :" + portNo);
                }
            }

            

            double cParts = measureArr[0];
            double pRows = measureArr[1];
            double tRows = measureArr[2];
            
            //Adding to the currList
            currList.add(new Double(cParts));
            currList.add(new Double(pRows));
            currList.add(new Double(tRows));
            System.out.println("currList :" + currList);
            System.out.println("prevList :" + prevList);

            // currList always holds three values at this point, so only prevList decides which
            // branch runs.
            if ( currList!= null && currList.size()>0){
            	if (prevList!=null && prevList.size()>0)
                {
                	// Index 0 is reported as read, and only indexes 1 and 2 are differenced. For
                	// example, previous total rows 1000 and current 1600 give diff2 =
                	// getDiff(1600, 1000), which perSecCalc then converts into the rows rate.
                	val1 = getDoubleValue((Double)prevList.get(1));
                	val2 = getDoubleValue((Double)prevList.get(2));
                	
                	double cR1 = getDoubleValue((Double)currList.get(1));
                	double cR2 = getDoubleValue((Double)currList.get(2));
                	
                	double diff1= getDiff(cR1,val1);
                	double diff2= getDiff(cR2,val2);

                	rowsPerSecCalc = perSecCalc(diff2);
                	
                	// Order is current partitions, partitions delta, rows rate, rows delta; the
                	// first-run branch keeps the same four positions.
                	measureList.add(new Double(cParts));
                	measureList.add(new Double(diff1));
                	measureList.add(new Double(rowsPerSecCalc));
                	measureList.add(new Double(diff2));
                	
                	 System.out.println("Adding MeasureList :" + measureList);
                     addNewMeasure(measureList);
                } else {
                	measureList.add(new Double(cParts));
                	measureList.add(new Double(-5.0));//Sub Part diff
                	measureList.add(new Double(-5.0));//Rows Per Sec
                	measureList.add(new Double(-5.0)); //Sub Row diff.
                	
                	 System.out.println("Adding MeasureList :" + measureList);
                     addNewMeasure(measureList);
                }
            } 
            // Reached only when the run gets this far, so an early return or an exception keeps
            // the older baseline.
            prevList=currList;
        } catch (Exception e) {
            String eString= EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity,eString);
        }
    } // End compute Measure

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();

        egPerfUtil = null;
    } // End stopTest

    /**
     * Throttles log messages with one counter shared by both missing-counter messages. From the
     * initial state the first call returns true and leaves the counter at 1. Calls entering with
     * counter 1 to 10 return false. At 11 the counter resets, true is returned and the counter
     * becomes 1, so one call in eleven logs.
     */
    boolean toPrintErrorInLog() {
        boolean toPrint = false;
        if (showErrorMessageFlag) {
            if (errorMessageCounter <= 10 && errorMessageCounter != 0) {
                showErrorMessageFlag = false;
            } else {
                showErrorMessageFlag = true;
            }

            errorMessageCounter++;
        } else {
            if (errorMessageCounter > 10 || errorMessageCounter == 0) {
                showErrorMessageFlag = true;
                errorMessageCounter = 0;
            }

            errorMessageCounter++;
        }

        return showErrorMessageFlag;
    }

}
