/*
 * Reads the twelve thread-pool counters of one perfmon object and records each value as a measure.
 * The object name is the inherited prefix plus ":Threads". Values are read through the JNI helper
 * locally when the test is not agentless, or remotely over perfmon for nbtName when it is
 * agentless with perfmon on. A negative value is stored as -5.0 and named in the log, and a null
 * result stops the test. Log messages about missing counters pass through a throttle that lets one
 * call in eleven through.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAThreadTest extends MSSQLATestBase {
    EgJNIUtil egPerfUtil    				= null;
    private String  realObject     			= "";
    private static String  object   		= "Threads";

	/**
	 * Order matters: ret[i] is matched back to counters[i] when a missing counter is named.
	 */
	private static String counters []   =      {
												"Processing pool busy non-I/O threads",
												"Processing pool idle non-I/O threads",
												"Processing pool job queue length",
												"Processing pool job rate",
												"Processing pool busy I/O job threads",
												"Processing pool idle I/O job threads",
												"Processing pool I/O job queue length",
												"Processing pool I/O job completion rate",
												"Query pool busy threads",
												"Query pool idle threads",
												"Query pool job queue length",
												"Query pool job rate"
											};

	/**
	 * These three fields hold the throttle state for toPrintErrorInLog and keep their values
	 * across calls on this instance.
	 */
	boolean showErrorMessageFlag 			= true;
	int     errorMessageCounter 			= 0 ;
	boolean         logFileMessageFlag  	= true;
    public MSSQLAThreadTest(String[] argv) {
        super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
    }

    public void computeMeasures(Hashtable ht) {

        double[] ret 							= null;
        ArrayList  measureList 					= new ArrayList();

        // A null or blank prefix means there is no object to query, so the run records nothing.
        if ((objectPrefix == null) || ((objectPrefix != null) && (objectPrefix.trim().length() == 0))) {//don't collect data
            return;
        }

        realObject = objectPrefix + ":" + object;
        System.out.println("["+entity+"realObject -> ]" + realObject);
        try {

            // If the test is agentless but perfmon is off, neither branch runs, ret stays null and
            // the test is stopped below.
            if (!meAgentless) {

     			// The helper is created once and reused on later runs.
     			if(egPerfUtil==null){
     				egPerfUtil = new EgJNIUtil();
     			}
            	ret = egPerfUtil.getCounterValue(realObject, counters);
            }
            else if (isPerfmon){
                checkNbt();
                // With no host name to query, this run is skipped and the test is not stopped.
                if(nbtName==null){
                    return;
                }
         		if(egPerfUtil==null){
                    EgJNIUtil.isHostAvailable(nbtName);
         			egPerfUtil = new EgJNIUtil();
         		}
             	ret = egPerfUtil.getCounterValue(realObject, counters,nbtName,"perfmon");
            }

            // With no values at all, every counter is listed as missing.
            if (ret == null) {


                StringBuffer missingCounterSb = new StringBuffer();
				for (int i = 0; i < counters.length; i++) {
					String counterName = counters[i];
				    if (missingCounterSb.length() > 0) {
						missingCounterSb.append(", " + counterName);
					}
					else {
						missingCounterSb.append(counterName);
					}
				}

				String missingCounters = missingCounterSb.toString();

				logFileMessageFlag = toPrintErrorInLog();
				if(logFileMessageFlag)
				logToErrorFile("Info :", entity , "Missing "+ "perfmon object is "+realObject +" and there perfmon counters [ " + missingCounters+ " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
                stopTest();//stop test if perfmon object is null or missing
                return;
            }

            StringBuffer missingCounterSb = new StringBuffer();

            for (int i = 0; i < ret.length; i++) {

                double dv = ret[i];

                // A negative value marks a counter that could not be read. It is named in the log
                // and stored as -5.0 so the measure positions stay in line with counters.
                if (dv < 0) {
                    String counterName = counters[i];

                    if (missingCounterSb.length() > 0) {
                        missingCounterSb.append(", " + counterName);
                    }
                    else {
                        missingCounterSb.append(counterName);
                    }
                    // make it default value
                    dv = -5.0;
                }

                measureList.add(new Double(dv));
				addNewMeasure(measureList);
            }

            String missingCounters = missingCounterSb.toString();

            if (missingCounters != null && missingCounters.trim().length() > 0) {

                logFileMessageFlag = toPrintErrorInLog();

                if(logFileMessageFlag)
	            logToErrorFile("Info :", entity , "Missing perfmon counters [ "+ missingCounters +" ] on perfmon object "+realObject +"  for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
            }

        }
        catch (Exception e) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, stackTrace);
        }
    }

    /**
     * Returns true on the first call and then on every eleventh. While false is returned the
     * counter climbs from 1 to 10. Once it passes 10, the flag is set again and the counter
     * restarts at 1. Example: calls 1 and 12 return true, and calls 2 to 11 return false.
     */
    boolean toPrintErrorInLog(){


		if(showErrorMessageFlag){

			if(errorMessageCounter <= 10 && errorMessageCounter !=0)
			showErrorMessageFlag = false;
			else
			showErrorMessageFlag = true;

			errorMessageCounter ++ ;
	    }else{

			if(errorMessageCounter > 10 || errorMessageCounter ==0){
			showErrorMessageFlag = true;
		    errorMessageCounter = 0;
			}
			errorMessageCounter ++ ;
		}


	return showErrorMessageFlag;
	}

}
