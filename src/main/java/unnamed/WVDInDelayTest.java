/*
 * Reports user input delay for this host from the performance counter "Max Input Delay" of "User
 * Input Delay per Session", read for its Average and Max instances through EgJNIUtil.
 * computeMeasures takes two samples 5 seconds apart, frees the counter helper through stopTest,
 * converts the readings to seconds and adds one row of two measures keyed by the host name.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDInDelayTest extends GenericTest
{
    private static final String object = "User Input Delay per Session";
    private static final String[] counters = {"Max Input Delay"};

    /**
     * Row i of the returned values array belongs to instances[i]; column 0 holds the single
     * counter.
     */
    private static final String[] instances = {"Average", "Max"};
    private EgJNIUtil egPerfUtil = null;
    public String hostname = "";



    public WVDInDelayTest(String[] inputInfo)
    {
        super(inputInfo);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable inputHash)
    {
       try {
           if(meAgentless) 
                return;
           hostname = EgInstallInfo.getHostNameFromCommand();
           if(egPerfUtil == null) egPerfUtil = new EgJNIUtil();

           // first sample only primes the counters
           egPerfUtil.getCounterValue(object, instances, counters);

           // The 5-second gap separates the priming sample from the one actually used.
           try{ Thread.sleep(5000);} catch(Exception e){}

           double[][] values = egPerfUtil.getCounterValue(object, instances, counters);
           // The counter helper is freed after every reading, so each call creates a new EgJNIUtil
           // and primes it again.
           stopTest();


           if(values == null || values.length == 0) {
               stopTest(); return;
            }
           // -5 is kept for any instance whose reading is negative.
           double maxd = -5;
           double avgd = -5;
           double dvalue;
           String instance;
           for(int i=0,leni=instances.length; i<leni; i++) {
               instance = instances[i];
               if(instance==null || instance.trim().length()==0) continue;
               dvalue = values[i][0];
               if(dvalue < 0) continue;

               // For example, a reading of 250 ms becomes 0.25.
               if(dvalue > 0)
                   dvalue = dvalue/1000.0;    // convert milli seconds to seconds
               if(instance.indexOf("Average") > -1) {
                   avgd = dvalue;
               } else if(instance.indexOf("Max") > -1) {
                   maxd = dvalue;
               }
           }
           ArrayList measures = new ArrayList();
           // Measures are added as max first, then average, which is the reverse of the instances
           // array.
           measures.add(new Double(maxd));
           measures.add(new Double(avgd));
           addNewMeasure(hostname, measures);
       } catch(Exception e) {
           String s = EgInstallInfo.getStackTraceAsString(e);
           logToErrorFile("ERROR", entity, s);
       }
    }

    public void stopTest()
    {
         // free the computing performance counter object and associated resources
        if(egPerfUtil!=null) {
            egPerfUtil.stop(); egPerfUtil=null;
        }
    }
}
