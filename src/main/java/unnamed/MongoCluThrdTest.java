/*
 * Turns per-thread samples from the "serverStatus" section of the collected data into five
 * measures for each group/thread descriptor, each one the change since the previous run.
 * computeMeasures calls collectMetrics and getData, then walks each group and each thread entry
 * inside it. For each entry it builds a five-value sample from the "thread-state" and
 * "thread-yield" lists. The previous sample for each thread name is kept in prevValueHT_WRAP
 * between runs, and getDiff compares it with the new sample. The first sample of a name yields
 * -5.0 placeholders, and a run stops early when the version is missing, unparsable or below 4.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class MongoCluThrdTest extends MongoCluBase{

    /**
     * Stays true until one full pass over all entries finishes, so every early return makes the
     * next run read the version again.
     */
    private boolean isFirstTime=true;
    private String engineType="";
    /**
     * Holds the major.minor server version. The default of 1.0 is below 4.0, so if the version
     * string is empty, no measures are reported.
     */
    private double versionNumber=1.0;
    /**
     * Throttles the below-4.0 message. It is logged when the counter is 0 or above 3 and the
     * counter is then reset, so at the check the values run 0 (log), 1, 2, 3 (skip), 4 (log): the
     * message appears on the first such run and every fourth run after.
     */
    private int msgLogCounter=0;
    /**
     * Holds the previous five-value sample of the thread being processed; it is reloaded or
     * replaced for each entry.
     */
    private ArrayList prevMetricsList=new ArrayList();
    /**
     * Maps each thread name to its own Hashtable, whose "prevMetricsList" entry is that thread's
     * last sample; this is the per-entry state kept between runs.
     */
    private Hashtable prevValueHT_WRAP=new Hashtable();
    /**
     * Working holder for the current thread's saved state; it is put back into prevValueHT_WRAP
     * after each sample.
     */
    private Hashtable prevValueHT= new Hashtable();

    /**
     * Runs one measurement cycle with the given arguments; computeMeasures never reads the
     * Hashtable it is passed.
     */
    public static void main(String[] args){
        new MongoCluThrdTest(args).computeMeasures(new Hashtable());
    }
    /**
     * Declares five measures per descriptor, matching the five values built in computeMeasures.
     */
    public MongoCluThrdTest(String[] argList){
        super(argList);
        setMeasureCount(5);
        isNewDynamicInfoTest=true; 
    }

    /**
     * Each run collects fresh data and emits one list of five values per group/thread descriptor
     * through addNewMeasure. Any exception, such as a bad cast or a version with no dot
     * (substring(0, -1) throws), is caught below and only printed.
     */
    @Override
    public void computeMeasures(Hashtable measuredValues){
        String method= methodNameTemplate("computeMeasures");
        try{
            collectMetrics();
            Hashtable metricHash =  getData();
            printOut(method+"After call getData() method ::: metricHash.size : "+metricHash.size()+" metricHash : "+metricHash);   
            Hashtable statusHT=(Hashtable)metricHash.get("serverStatus");
                // A missing or empty serverStatus section ends the run without changing
                // isFirstTime.
                if (statusHT != null && statusHT.size() != 0){
                    Set set1 = statusHT.keySet();
                    Iterator groupListIt = set1.iterator();
                    while(groupListIt.hasNext() ){
                        String groupName = (String)groupListIt.next();
                        Hashtable threadStats=(Hashtable)statusHT.get(groupName);
                        Set set = threadStats.keySet();
                        Iterator threadNamesIt = set.iterator();
                        while(threadNamesIt.hasNext() ){
                            String threadName = (String)threadNamesIt.next();
                            Hashtable threadValues=(Hashtable)threadStats.get(threadName);
                            // Restores this thread's saved state, or starts empty so that the
                            // placeholder branch further down is taken.
                            if( !prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(threadName) ){
                                prevValueHT =(Hashtable)prevValueHT_WRAP.get(threadName);
                                prevMetricsList=(ArrayList)prevValueHT.get("prevMetricsList");
                            }else{
                                prevValueHT=new Hashtable();
                                prevMetricsList=new ArrayList();
                            }
                            if(isFirstTime){
                                // Both keys must exist while isFirstTime holds; otherwise the rest
                                // of the run stops with no further measures.
                                if( !threadValues.containsKey("version") || !threadValues.containsKey("storageEngine")){
                                    isFirstTime=true;return ;
                                }
                                String version=(String)threadValues.get("version");
                                this.engineType =(String)threadValues.get("storageEngine"); 
                                if(version != null && version.length() >0){
                                    // Drops the last dot-separated part: "4.2.1" becomes "4.2" and
                                    // parses to 4.2.
                                    int ind = version.lastIndexOf(".");
                                    version=version.substring(0, ind);
                                    try{
                                        this.versionNumber=Double.parseDouble(version);
                                    }catch(Exception e1){
                                        isFirstTime=true;
                                        return ;
                                    }
                                }
                            }
                            // Checked on every run, not just the first, so a server below 4.0
                            // never produces measures.
                            if(this.versionNumber < 4.0){
                                if(this.msgLogCounter > 3 || this.msgLogCounter==0){
                                        logToErrorFile("INFO :", entity+" support from Mongo Database version 4.0 onwards ", "targetHost:"+targetHost+" reportingName :"+reportingName);
                                        this.msgLogCounter=0;
                                }
                                this.msgLogCounter=this.msgLogCounter+1;
                                return ;
                            }
                            // thread-state supplies indices 0 to 2 and thread-yield supplies
                            // indices 0 and 1. An absent or empty list leaves its values at 0.0.
                            ArrayList arrayList_1=(ArrayList)threadValues.get("thread-state");
                            ArrayList arrayList_2=(ArrayList)threadValues.get("thread-yield");
                            double activeThreads=0.0,currentQueue=0.0,totalTickets=0.0,waitingForMemory=0.0,yieldperform=0.0,yieldtotal=0.0;
                            if(arrayList_1 != null && arrayList_1.size() >0 ){
                                 // Unparsable entries come back from getDoubleValue as -5.0, which
                                 // getDiff later turns into -5.0 results.
                                 activeThreads=getDoubleValue(String.valueOf(arrayList_1.get(0)));
                                 currentQueue=getDoubleValue(String.valueOf(arrayList_1.get(1)));
                                 totalTickets=getDoubleValue(String.valueOf(arrayList_1.get(2)));
                              }
                              if(arrayList_2 != null && arrayList_2.size() >0 ){
                                 waitingForMemory=getDoubleValue(String.valueOf(arrayList_2.get(0)));
                                 yieldperform=getDoubleValue(String.valueOf(arrayList_2.get(1)));
                              }
                              double yieldPerformancePerSec=0.0;
                              double yieldTotalPerSecond=0.0;
                              // Both thread-yield values are divided by one million before being
                              // stored and compared; for example, 3000000 becomes 3.0.
                              yieldPerformancePerSec=waitingForMemory/1000000;
                              yieldTotalPerSecond=yieldperform/1000000;
                              // The order here fixes what each index means when prevMetricsList is
                              // read back on the next run.
                              ArrayList currentMetricsList=new ArrayList();
                              currentMetricsList.add(new Double(activeThreads));
                              currentMetricsList.add(new Double(currentQueue));
                              currentMetricsList.add(new Double(totalTickets));
                              currentMetricsList.add(new Double(yieldPerformancePerSec));
                              currentMetricsList.add(new Double(yieldTotalPerSecond));
                              if(currentMetricsList != null && currentMetricsList.size() > 0){
                                 if(prevMetricsList != null && prevMetricsList.size() > 0 ){
                                     double prevActiveThreads=-5,prevCurrentQueue=-5,prevTotalTickets=-5,prevwaitingForMemory=-5,prevyieldperform=-5;
                                     double activeThreadsPerSecond=0.0,currentQueuePerSecond=0.0,totalTicketsPerSecond=0.0,waitingForMemoryPerSecond=0.0,yieldperformPerSecond=0.0;
                                     prevActiveThreads=getDoubleVal((Double)prevMetricsList.get(0));
                                     prevCurrentQueue=getDoubleVal((Double)prevMetricsList.get(1));
                                     prevTotalTickets=getDoubleVal((Double)prevMetricsList.get(2));
                                     prevwaitingForMemory=getDoubleVal((Double)prevMetricsList.get(3));
                                     prevyieldperform=getDoubleVal((Double)prevMetricsList.get(4));
                                     // Each measure is the plain difference from the previous run,
                                     // not divided by elapsed time. For example, active threads at
                                     // 12 after 10 gives 2.0, while a drop to 8 gives -5.0.
                                     activeThreadsPerSecond=getDiff(activeThreads,prevActiveThreads);
                                     currentQueuePerSecond=getDiff(currentQueue,prevCurrentQueue);
                                     totalTicketsPerSecond=getDiff(totalTickets,prevTotalTickets);
                                     waitingForMemoryPerSecond=getDiff(yieldPerformancePerSec,prevwaitingForMemory);
                                     yieldperformPerSecond=getDiff(yieldTotalPerSecond,prevyieldperform);  
                                     ArrayList measuredValuesList = new ArrayList();
                                     measuredValuesList.add(new Double(activeThreadsPerSecond));
                                     measuredValuesList.add(new Double(currentQueuePerSecond));
                                     measuredValuesList.add(new Double(totalTicketsPerSecond));
                                     measuredValuesList.add(new Double(waitingForMemoryPerSecond));
                                     measuredValuesList.add(new Double(yieldperformPerSecond));
                                     printOut(method+"DESCRIPTOR : "+groupName+"/"+threadName+" , measureList :: "+measuredValuesList+" , prevMetricsList : "+prevMetricsList);
                                     addNewMeasure(groupName+"/"+threadName,measuredValuesList);
                                 }else{
                                       // no previous sample yet: report -5.0 for every measure
                                       ArrayList measuredValuesList = new ArrayList();
                                       // measureCount is set to 5 in the constructor, so this list
                                       // has the same length as the one in the other branch.
                                       for( int index = 0; index < measureCount; index++)  {
                                           measuredValuesList.add(new Double(-5.0));
                                       }
                                       printOut(method+"DESCRIPTOR : "+groupName+"/"+threadName+" , measureList :: "+measuredValuesList+" , prevMetricsList : "+prevMetricsList);
                                       addNewMeasure(groupName+"/"+threadName,measuredValuesList);
                                 }
                                // In both branches, the current scaled sample becomes the baseline
                                // saved under this thread name.
                                prevMetricsList=currentMetricsList;
                                prevValueHT.put("prevMetricsList", prevMetricsList);
                                prevValueHT_WRAP.put(threadName, prevValueHT);
                              }//end if currentMetricsList!=null with size >0
                        }// end of threadNamesIt while loop
                    }// end of groupListIt while loop
                }else{
                	return ;
                }
             // Reached only after every entry is processed, so later runs skip parsing the
             // version.
             this.isFirstTime=false; 
        } catch (Exception ex) {
            printOutStackTrace(method+" MongoCluThrdTest Exception while getting Thread Statistics measures. ", ex);
        }
    }

    /**
     * Unboxes a value that may be null; a null counts as 0.0.
     */
    public double getDoubleVal(Double value){
     double doubleVal=0.0;
     if(value != null)
        doubleVal=value.doubleValue();
     return doubleVal;
    }

    /**
     * Returns -5.0 and prints the stack trace when the text does not parse, such as "null"
     * produced by String.valueOf on a null entry.
     */
    private double getDoubleValue(String valueStr){
        String method = methodNameTemplate("getDoubleValue");
        double doubleValue = -5.0;
        try {       				
            doubleValue = Double.parseDouble(valueStr);
        } catch (Exception ex) {
            printOutStackTrace(method+" MongoCluThrdTest Exception while get double value. ", ex);
        }
        return doubleValue;
    }//end

    /**
     * Returns present minus previous, or -5.0 when the previous value is negative or the counter
     * fell. For example, getDiff(7, 4) is 3.0 and getDiff(3, 4) is -5.0.
     */
    public double getDiff(double presentValue,double prevValue){
        double returnValue=-5.0;
         if( prevValue >= 0 && presentValue >= prevValue ){
             returnValue=presentValue-prevValue;
           }
      return returnValue;
      }//end
}//end
