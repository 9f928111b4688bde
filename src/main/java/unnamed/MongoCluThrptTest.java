/*
 * Reports network throughput for each group/thread descriptor from the "network" list of each
 * serverStatus entry. The measures are request rate, bytes out and bytes in, plus, on servers 4.4
 * or newer, the change in two compression counters. computeMeasures reads the version from the
 * first entry and keeps each entry's last raw network list in prevValueHT_WRAP, keyed by thread
 * name. Measures are emitted only once a previous list exists, so the first sample of a name
 * produces nothing. The three-argument getDiff turns counter changes into per-second rates, in
 * megabytes for the byte counters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class MongoCluThrptTest extends MongoCluBase {

	/**
	 * Cleared as soon as a version is read, so only the first entry processed supplies it.
	 */
	private boolean isFirstTime=true;
	private double versionNumber=1.0;
	/**
	 * Set once the parsed version is 4.4 or above; it gates reading the compression counters at
	 * indices 3 and 4.
	 */
	boolean isVersion4p4=false;
	/**
	 * Raw network list from the previous run for the current thread name.
	 */
	private ArrayList prevNetworkList=new ArrayList();
	/**
	 * Maps each thread name to a Hashtable holding "prevNetworkList", carrying baselines between
	 * runs.
	 */
	private Hashtable prevValueHT_WRAP=new Hashtable();
	private Hashtable prevValueHT=new Hashtable();

	/**
	 * Runs one cycle with the given arguments; the Hashtable passed is not read.
	 */
	public static void main(String[] args) {
            MongoCluThrptTest mongoCluThrptTest = new MongoCluThrptTest(args);
            mongoCluThrptTest.computeMeasures(new Hashtable());
	}

    public MongoCluThrptTest(String[] cla){
         super(cla);
         // Five measures: three throughput values plus two compression values.
         setMeasureCount(5);
         isNewDynamicInfoTest=true;
      }

    /**
     * Any exception, such as a network list shorter than the indices read or a version with no
     * dot, is caught and printed, which ends the run.
     */
    @Override
    public void computeMeasures(Hashtable params){
      String method= methodNameTemplate("computeMeasures");
      try{
           collectMetrics();
           Hashtable metricHash =  getData();
           printOut(method+"After call getData() method ::: metricHash.size : "+metricHash.size()+" metricHash : "+metricHash);
           Hashtable statusHT=(Hashtable)metricHash.get("serverStatus");
           // Without serverStatus data the run ends and isFirstTime is left unchanged.
           if(statusHT == null || statusHT.size() == 0)
             return ;
	Set set = statusHT.keySet();
	Iterator groupListIt = set.iterator();
     	while(groupListIt.hasNext() ){
           	String groupName = (String)groupListIt.next();
                Hashtable thrptStats=(Hashtable)statusHT.get(groupName);
        	Set set1 = thrptStats.keySet();
        	Iterator threadNamesIt = set1.iterator();
        	while(threadNamesIt.hasNext() ){
           	   String threadName = (String)threadNamesIt.next();
                   Hashtable threadValues=(Hashtable)thrptStats.get(threadName);
                   if( !prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(threadName) ){
                         prevValueHT =(Hashtable)prevValueHT_WRAP.get(threadName);
                         prevNetworkList=(ArrayList)prevValueHT.get("prevNetworkList");
                       }else{
                         prevValueHT=new Hashtable();
                         prevNetworkList=new ArrayList();
                       }
                   if(isFirstTime){
                       // With no version key the run ends before any measure, and the next run
                       // tries again.
                       if( !threadValues.containsKey("version") ){
                         isFirstTime=true;return ;
                        }
                        String version=(String)threadValues.get("version");
                        if(version != null && version.length() >0){
                          // Keeps major.minor: "4.4.6" parses as 4.4, which sets isVersion4p4.
                          int ind = version.lastIndexOf(".");
                          version=version.substring(0, ind);
                          try{
                            this.versionNumber=Double.parseDouble(version);
                          }catch(Exception e1){
                            isFirstTime=true;
                            return ;
                          }
                        }
                        isFirstTime=false;
                        if(this.versionNumber >= 4.4)
                          this.isVersion4p4=true;
                   }//end isFirstTime
             ArrayList arrayList=(ArrayList)threadValues.get("network");
             if(arrayList != null && arrayList.size() >0 ){
                // The first list seen for a name only becomes the baseline, because rates need two
                // samples.
                if(prevNetworkList != null && prevNetworkList.size() >0 ){
                   double curBytesIn=getDoubleValue(String.valueOf(arrayList.get(0)));
                   double curBytesOut=getDoubleValue(String.valueOf(arrayList.get(1)));
                   double curNumRequests=getDoubleValue(String.valueOf(arrayList.get(2)));
                   double prvBytesIn=getDoubleValue(String.valueOf(prevNetworkList.get(0)));
                   double prvBytesOut=getDoubleValue(String.valueOf(prevNetworkList.get(1)));
                   double prvNumRequests=getDoubleValue(String.valueOf(prevNetworkList.get(2)));
                   // Passing true divides the byte differences by 1024*1024 before the per-second
                   // step; the request count uses false and stays a count per second.
                   double diffBytesIn=getDiff(curBytesIn,prvBytesIn,true);
                   double diffBytesOut=getDiff(curBytesOut,prvBytesOut,true);
                   double diffNumRequests=getDiff(curNumRequests,prvNumRequests,false);
                   double curCompressainBytesIn=0.0,curCompressainBytesOut=0.0,prvCompressainBytesIn=0.0,prvCompressainBytesOut=0.0;
                   double totalCompressedBytesIn=-5.0,totalCompressedBytesOut=-5.0;
                   // Below 4.4 both compression measures stay -5.0. Otherwise they are plain
                   // differences from the two-argument getDiff, not rates.
                   if(this.isVersion4p4){
                       curCompressainBytesIn=getDoubleValue(String.valueOf(arrayList.get(3)));
                       curCompressainBytesOut=getDoubleValue(String.valueOf(arrayList.get(4)));
                       prvCompressainBytesIn=getDoubleValue(String.valueOf(prevNetworkList.get(3)));
                       prvCompressainBytesOut=getDoubleValue(String.valueOf(prevNetworkList.get(4)));
                       totalCompressedBytesIn=getDiff(curCompressainBytesIn,prvCompressainBytesIn);
		       totalCompressedBytesOut=getDiff(curCompressainBytesOut, prvCompressainBytesOut);
                   }
                   ArrayList measureList = new ArrayList();
		   // Measure order is requests, bytes out, bytes in, then compressed in and compressed
		   // out.
		   measureList.add(new Double(diffNumRequests));
                   measureList.add(new Double(diffBytesOut));   
		   measureList.add(new Double(diffBytesIn)); 
                   // measureCount is set to 5 in the constructor, so the two compression values
                   // are included.
                   if(measureCount >3){
                       measureList.add(new Double(totalCompressedBytesIn));
		       measureList.add(new Double(totalCompressedBytesOut));
                   }
                   printOut(method+"DESCRIPTOR : "+groupName+"/"+threadName+" , measureList :: "+measureList);
		   addNewMeasure(groupName+"/"+threadName,measureList);
                 }//end if prevNetworkList
             // The raw list is stored rather than the converted rates, so the next run again
             // compares raw counters.
             prevNetworkList=arrayList;
             prevValueHT.put("prevNetworkList", prevNetworkList);
             prevValueHT_WRAP.put(threadName, prevValueHT);
             }//end if arrayList
          }//end threadNamesIt
       }//end groupListIt
     isFirstTime=false;
  }catch(Exception e){
     printOutStackTrace(method+" MongoCluThrptTest Exception while getting Network Throughput measures. ", e);
  }
 }//end

    /**
     * Returns -5.0 and prints the trace when the text does not parse, for example "null".
     */
    private double getDoubleValue(String valueStr){
        String method = methodNameTemplate("getDoubleValue");
        double doubleValue = -5.0;
        try {
            doubleValue = Double.parseDouble(valueStr);
        } catch (Exception ex) {
            printOutStackTrace(method + " MongoCluThrptTest Exception while get double value. ", ex);
        }
        return doubleValue;
    }//end

    /**
     * Computes present minus previous, divided by 1048576 when the flag is set and by
     * timeSinceLastTest when that is positive; a negative input or result gives -5.0. For example,
     * bytes at 20971520 after 10485760 over 10 seconds gives 10485760 / 1048576 = 10, then 10 / 10
     * = 1.0 MB per second.
     */
    public double getDiff(double presentValue,double prevValue,boolean IsNetworkUtilization){
        double returnValue=-5.0;
         if( presentValue >= 0.0 && prevValue >= 0){
           returnValue=presentValue-prevValue;
          if(IsNetworkUtilization){
            returnValue =returnValue/ (1024*1024);//Converting MB
          }
          if(timeSinceLastTest > 0 ){
             returnValue=returnValue/ this.timeSinceLastTest;//Converting seconds 
          }
          if( returnValue < 0 )
            returnValue= -5.0;
         }
      return returnValue;
      }//end

    /**
     * Plain difference, or -5.0 when the previous value is negative or the counter fell; used for
     * the compression counters.
     */
    public double getDiff(double presentValue,double prevValue){
        double returnValue=-5.0;
         if( prevValue >= 0 && presentValue >= prevValue ){
             returnValue=presentValue-prevValue;
           }
      return returnValue;
      }//end
 }//end
