/*
 * Samples three Analysis Services "Processing" row counters on each run. They are read locally
 * through EgJNIUtil or, in agentless perfmon mode, on the host named by checkNbt. Each run reports
 * how every counter moved since the previous run, plus a per-second rate for each. The previous
 * raw sample lives in prevList, so the first successful run only seeds it and reports -5.0 for
 * every measure. Missing objects or counters are logged through toPrintErrorInLog, and a missing
 * object also stops the perf utility.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAProcessTest extends MSSQLATestBase {
    /**
     * Instance fields, so each test instance builds and keeps its own object name, counter list
     * and perf utility.
     */
    private String object = "Processing";
    /**
     * Read by position: indexes 0, 1 and 2 feed the first, second and third delta and the matching
     * rate.
     */
    private String[] counters = { "Total rows read", 
            "Total rows written",
            "Total rows converted", 
            };
    private String realObject = " ";
    private EgJNIUtil egPerfUtil = null;
    /**
     * Raw values from the last run that reached the delta step; empty until then, which selects
     * the -5.0 branch below.
     */
    private ArrayList prevList = new ArrayList();

    /**
     * The following flag is used to determine if the current error message is
     * actually written to the entity error log file or not.
     */
    boolean showErrorMessageFlag = true;

    /**
     * The following counter is used to determine when to flip the decision
     * bit.
     */
    int errorMessageCounter = 0;

    /**
     * We dont want to log same error messages over and over again, and we use
     * this flag for that purpose.
     */
    boolean logFileMessageFlag = true;

    public MSSQLAProcessTest(String[] properties) {
        super(properties);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable htable) {
        double[] measureArr = null;

        // Without a prefix the object name cannot be built, so the run ends with no measures and
        // no log entry.
        if (objectPrefix == null || objectPrefix.trim().length() == 0)
            return;

        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);
        ArrayList measureList = new ArrayList();

        ArrayList currList = new ArrayList();
        double val1 = 0.0;
        double val2 = 0.0;
        double val3 = 0.0;

        try {
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }

                measureArr = egPerfUtil.getCounterValue(realObject, counters);
            } else if (isPerfmon) {
                checkNbt();

                // Here an unresolved NetBIOS name ends the run silently, with no error message set
                // and no measures added.
                if (nbtName == null)
                    return;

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
                // assigned; every counter name is reported, comma-joined.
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

                // The utility is discarded and recreated on the next run. prevList keeps its older
                // sample, so the next delta spans the missed runs.
                stopTest();
                return;

            }

            StringBuffer missingCountersBuf = new StringBuffer();
            // Negative entries mark counters the read could not supply; they are logged but still
            // stored in currList and differenced.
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
           
            // currList always holds three entries here, so whether prevList is empty alone chooses
            // between real deltas and placeholders.
            if ( currList!= null && currList.size()>0){
            	if (prevList!=null && prevList.size()>0)
                {
                	val1 = getDoubleValue((Double)prevList.get(0));
                	val2 = getDoubleValue((Double)prevList.get(1));
                	val3 = getDoubleValue((Double)prevList.get(2));
                	
                	double cR0 = getDoubleValue((Double)currList.get(0));
                	double cR1 = getDoubleValue((Double)currList.get(1));
                	double cR2 = getDoubleValue((Double)currList.get(2));
                	
                	// Example: previous rows read 500 and current 800 give diff1 = getDiff(800,
                	// 500), and perSecCalc(diff1) gives its rate. Rows written and converted
                	// follow the same path.
                	double diff1= getDiff(cR0,val1);
                	double diff2= getDiff(cR1,val2);
                	double diff3= getDiff(cR2,val3);

                	double adcPerR0 =perSecCalc(diff1);
                	double adcPerR1 =perSecCalc(diff2);
                	double adcPerR2 =perSecCalc(diff3);
                	
                	// Output order is the three deltas first (read, written, converted), then the
                	// three rates in the same order.
                	measureList.add(new Double(diff1));
                	measureList.add(new Double(diff2));
                	measureList.add(new Double(diff3));
                	
                	measureList.add(new Double(adcPerR0));
                	measureList.add(new Double(adcPerR1));
                	measureList.add(new Double(adcPerR2));
                	
                	 System.out.println("Adding MeasureList :" + measureList);
                     addNewMeasure(measureList);
                } else {
                	// The first run pads with measureCount copies of -5.0, a count taken from the
                	// base class, while later runs always add six values.
                	for (int i=0;i<measureCount;i++){
                		measureList.add(new Double(-5.0));
                	}
                	
                	 System.out.println("Adding MeasureList :" + measureList);
                     addNewMeasure(measureList);
                }
            } 
            // Only runs that reach this line replace the baseline; early returns and exceptions
            // keep the older sample.
            prevList=currList;
        } catch (Exception ee) {
            String eString= EgInstallInfo.getStackTraceAsString(ee);
            logToErrorFile("ERROR",entity,eString);
        }

	} // End computeMeasures

    /**
     * Stops and drops the utility; computeMeasures creates a new one on its next run.
     */
    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();

        egPerfUtil = null;
    } // End stopTest

    /**
     * Log throttle shared by both missing-counter messages. From the initial state, call one
     * returns true and leaves the counter at 1. Calls entering with counter 1 to 10 return false.
     * Entering at 11 resets the counter, returns true and leaves it at 1, so one message in eleven
     * is written.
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
