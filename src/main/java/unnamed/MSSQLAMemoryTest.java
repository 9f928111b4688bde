/*
 * Reads the 26 counters of the Memory object under objectPrefix in one call to an EgJNIUtil
 * helper, and reports one measure per returned value, in array order. Most values are divided by
 * 1024 before they are reported, a few indices are left unscaled, and negative readings become -5.
 * Between polls, only the helper and the state of the log limit are kept; nothing else is carried
 * over.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAMemoryTest extends MSSQLATestBase {

    EgJNIUtil egPerfUtil = null;
    private String realObject = "";
    private static String object = "Memory";
    /**
     * The position in this array decides scaling: indices 5, 12, 13 and 14 skip the division by
     * 1024.
     */
    private static String[] counters = { "Memory Limit Hard KB",
            "Memory Limit High KB", "Memory Limit Low KB", "Memory Usage KB",
            "Quota KB", "Quota Blocked", "Cleaner Memory KB",
            "Cleaner Memory nonshrinkable KB", "Cleaner Memory shrinkable KB",
            "Filestore KB", "Filestore KB Reads/sec",
            "Filestore KB Write/sec", "Filestore Reads/sec",
            "Filestore Writes/sec", "Filestore Page Faults/sec", "AggCacheKB",
            "In-memory Aggregation Map File KB",
            "In-memory Dimension Property File KB",
            "In-memory Dimension String File KB", "In-memory Map File KB",
            "Page Pool 64 Alloc KB", "Page Pool 64 Lookaside KB",
            "Page Pool 1 Alloc KB", "Page Pool 1 Lookaside KB",
            "Page Pool 8 Alloc KB", "Page Pool 8 Lookaside KB" };
   

    boolean showErrorMessageFlag = true;
    int errorMessageCounter = 0;
    boolean logFileMessageFlag = true;

    public MSSQLAMemoryTest(String argv[]) {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
       
    }

    public void computeMeasures(Hashtable dInfo) {
        double[] value = null;
       
        ArrayList measureList = new ArrayList();

        // Without a prefix there is no object to query, so the call returns without measuring or
        // logging.
        if ((objectPrefix == null) || (objectPrefix.trim().length() == 0))
            return;

        realObject = objectPrefix + ":" + object;
        System.out.println("[" + entity + "realObject -> ]" + realObject);
       
        try {
           
            // Agentless mode queries only when isPerfmon is set. Otherwise value stays null and is
            // handled as a missing object.
            if (!meAgentless) {
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();
                value = egPerfUtil.getCounterValue(realObject, counters);
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null)
                    return; // Null NBT
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                value = egPerfUtil.getCounterValue(realObject, counters,
                        nbtName, "perfmon");
            }

            // Logs every counter name (subject to the limit), calls stopTest, and returns without
            // a measure.
            if (value == null) {
                StringBuffer conterBuffer = new StringBuffer();
                for (int i = 0; i < counters.length; i++) {
                    String counterName = counters[i];
                    if (conterBuffer.length() > 0)
                        conterBuffer.append(", " + counterName);
                    else
                        conterBuffer.append(counterName);
                }
                String nohavingCounters = conterBuffer.toString();
                logFileMessageFlag = this.toPrintErrorInLog();
                if (logFileMessageFlag)
                    logToErrorFile("Info :", entity, "Missing perfmon object is "
                            + realObject + " and there perfmon counters [ "
                            + nohavingCounters + " ] for the targetHost :"
                            + targetHost + " reportingName :" + reportingName
                            + " Port :" + portNo);
                stopTest();
                return;
            } else {
                StringBuffer buffer = new StringBuffer();
                // This loop and the one below run over the length of the returned array, so the
                // number of measures follows that array.
                for (int i = 0; i < value.length; i++) {
                    if (value[i] < 0) {
                        String counterName = counters[i];
                        if (buffer.length() > 0)
                            buffer.append(", " + counterName);
                        else
                            buffer.append(counterName);
                    }
                }
                String nohavingCounters = buffer.toString();
                if ((nohavingCounters != null)
                        && (nohavingCounters.trim().length() > 0)) {
                    logFileMessageFlag = this.toPrintErrorInLog();
                    if (logFileMessageFlag)
                        logToErrorFile("Info :", entity,
                                "Missing perfmon counters [ "
                                        + nohavingCounters
                                        + " ] on perfmon object " + realObject
                                        + " for targetHost :" + targetHost
                                        + " reportingName :" + reportingName
                                        + " Port :" + portNo);
                }

                for (int i = 0; i < value.length; i++) {
                   
                    // For example, a raw 2048 at index 0 is reported as 2.0, while 300 at index 12
                    // stays 300. Zero is neither scaled nor replaced.
                    double result = value[i];
                   
                    // Quota Blocked and the plain read/write/fault rates are not KB values
                    if (result > 0 && (i != 5 && i != 12 && i != 13 && i != 14))
                        result = (result / (1024));

                   
                  // Any negative reading is reported as -5, whatever its actual value.
                  if(result<0) measureList.add(new Double(-5));
                  else measureList.add(new Double(result));
                }
                System.out.println("[" + entity + " measureList = " + measureList);
               addNewMeasure(measureList);
            }

        } catch (Exception ex) {
            // Exceptions are logged in full on every occurrence, without the limit used for Info
            // messages.
            String stErr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stErr);
        }

    }
   
/**
 * Returns true on the first call and then on every eleventh call. The counter climbs from 1 to 10
 * while returning false, and is reset to 0 and then 1 on the call that sees it above 10.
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
