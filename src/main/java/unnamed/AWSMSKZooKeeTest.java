package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * MSK Apache ZooKeeper
 */

public class AWSMSKZooKeeTest extends AWSMSKBase {

    public AWSMSKZooKeeTest(String arr[]) {
        super(arr);
    }

    /**
     * To return the measures that has to be calculated for the following test
     * <p>A test monitors the AWS MSK Apache ZooKeeper specifics. This test reports the status of an individual broker or
     *  all brokers of AWS MSK Topic to which the user want to monitor</p>
     */
    @Override
    public void computeMeasures(Hashtable msArrayData){
        // Runs in publishing mode; main uses the debug path instead.
        debugComputeMeasures(msArrayData, false);    
    }  

    /**
     * Same flow as the other MSK tests. setData fills the CloudWatch data, getZookeeperMetrics
     * turns it into one list per key, and each list is published unless isDebug is true.
     */
    public void debugComputeMeasures(Hashtable msArrayData, boolean isDebug)
    {
        String strFunctionName = methodNameTemplate("debugComputeMeasures");
        ArrayList al_MeasureValues = new ArrayList();
        Hashtable cloudwatchMeasureHT = new Hashtable();
        Hashtable lastMeasureHT = new Hashtable();

        /**
        Publishing the AWS MSK Zookeeper Info Metrics
        (a) Call the setData() function in the sub classed Test (i.e the test which has the logic for fetching the Data from the Server by connecting to it)
            to the fetch the response for the desired list of metrics passed
        (b) For Local Testing: ( isDebug = true ) comment the setDate API and return the desired Data Hashtable into the cloudWatchMeasureHashTable 
         **/ 
        try {
            // A failure here is only logged, and the method still reads whatever getCloudwatchData
            // returns.
            setData();
            printOut(strFunctionName +" Completed SetData()");
        } catch (Exception ex) {
            ex.printStackTrace();
            printOutStackTrace(strFunctionName +" Exception occured in setData()",ex);
        }
        //Collecting the measures and storing into the cloudwatchMeasureHT HashTable
        cloudwatchMeasureHT =(Hashtable) getCloudwatchData();
        printOut(strFunctionName +"Cloudwatch Metrics :"+cloudwatchMeasureHT);
        
        // (d) Checking measures exist or not for AWS MSK Zookeeper info
        if (!isHashtableNull(cloudwatchMeasureHT)){
            //Getting the measures from cloudwatchMeasureHT 
            lastMeasureHT = getZookeeperMetrics(cloudwatchMeasureHT);
            
            // (e) IF CloudwatchMeasureHT is not NULL enumerate through the hashtable to get the individual Metric details else assign the Default value
            //       i.e measureCount ( having default & Instance level Metrics for AWS MSK Zookeeper)
            if (!isHashtableNull(lastMeasureHT)){
                // Each key becomes a descriptor whose list holds the session state first and the
                // mean request latency second.
                Enumeration enumkeys = lastMeasureHT.keys();
                if (enumkeys != null && enumkeys.hasMoreElements()){
                while(enumkeys!=null &&  enumkeys.hasMoreElements()) {
                    String strNamespaceName=(String) enumkeys.nextElement();
                    al_MeasureValues=(ArrayList)lastMeasureHT.get(strNamespaceName);
                    if (!isDebug) addNewMeasure(strNamespaceName, al_MeasureValues);
                    printOut(strFunctionName+" info :"+strNamespaceName+" : MeasureArrayList :"+al_MeasureValues);
                }
            }
            }else{
                printOut(strFunctionName +" Measures from the CloudwatchMeasureHT is null ");
            }
        }else{
            printOut(strFunctionName +" Measures for AWS MSK Zookeeper Info test is null or not available,"+
                    "Assigning default value ");
            // Publishes measureCount zeros without a descriptor when no CloudWatch data is
            // available.
            al_MeasureValues=setDefaultValue(measureCount, 0.00);
            if (!isDebug) addNewMeasure(al_MeasureValues);
            printOut(strFunctionName+"Default MeasureArrayList :"+al_MeasureValues);
        }
    }
    
    /**
     * Builds a two-element list for each key containing "/": the mapped session state, then the
     * mean request latency. Returns null for null or empty input.
     */
    public Hashtable getZookeeperMetrics(Hashtable cloudwatchMeasureHT){
        String strFunctionName = methodNameTemplate("getZookeeperMetrics");
        String  strKey="";
        // The strings start empty, but they are overwritten by the lookups for every key that is
        // used.
        String strZooKeeperRequestLatencyMsMean="", strZooKeeperSessionState="";
        double dZooKeeperRequestLatencyMsMean=0, dZooKeeperSessionState=0;
        ArrayList al_MeasureValues=new ArrayList();
        Hashtable metricMeasuresHT=new Hashtable();
        Hashtable namespcHT=new Hashtable();
        
        if(!isHashtableNull(cloudwatchMeasureHT)){
            Enumeration enumkeys = cloudwatchMeasureHT.keys();
            while(enumkeys!=null &&  enumkeys.hasMoreElements()) {
                // A new list for each key, so that entries stored in metricMeasuresHT are not
                // shared.
                al_MeasureValues=new ArrayList(); 
                strKey=(String) enumkeys.nextElement();
                if (strKey.contains("/")){
                    namespcHT=(Hashtable) cloudwatchMeasureHT.get(strKey);
                strZooKeeperRequestLatencyMsMean = (String) namespcHT.get("ZooKeeperRequestLatencyMsMean");
                strZooKeeperSessionState = (String) namespcHT.get("ZooKeeperSessionState");
                if (deep_debug){
                    printOut(strFunctionName +"Key :"+strKey+" zooKeeperSessionState         :"+strZooKeeperSessionState); 
                    printOut(strFunctionName +"Key :"+strKey+" ZooKeeperRequestLatencyMsMean :"+strZooKeeperRequestLatencyMsMean); 
                }
                // Maps the raw session-state string to the reported value through an exact text
                // match, so "1" and "1.0" are different inputs. A string matching none of these
                // branches assigns nothing, and the variable keeps the value it had before.
                if (strZooKeeperSessionState.equalsIgnoreCase("0")) dZooKeeperSessionState=0;
                else if (strZooKeeperSessionState.equalsIgnoreCase("5")) dZooKeeperSessionState=3; 
                else if (strZooKeeperSessionState.equalsIgnoreCase("10")) dZooKeeperSessionState=5; 
                else if (strZooKeeperSessionState.equalsIgnoreCase("0.0")) dZooKeeperSessionState=10; 
                else if (strZooKeeperSessionState.equalsIgnoreCase("0.1")) dZooKeeperSessionState=70;
                else if (strZooKeeperSessionState.equalsIgnoreCase("0.5")) dZooKeeperSessionState=80;
                else if (strZooKeeperSessionState.equalsIgnoreCase("0.8")) dZooKeeperSessionState=90;
                else if (strZooKeeperSessionState.equalsIgnoreCase("1"))   dZooKeeperSessionState=100;
                // The latency is reported as parsed, with no mapping.
                dZooKeeperRequestLatencyMsMean =convertToDouble(strZooKeeperRequestLatencyMsMean);
                al_MeasureValues.add(new Double(dZooKeeperSessionState));
                al_MeasureValues.add(new Double(dZooKeeperRequestLatencyMsMean));
                // A key that appears twice cannot occur here, because the keys come from a
                // Hashtable enumeration.
                metricMeasuresHT.put(strKey, al_MeasureValues);
            }
            }
            printOut(strFunctionName+"metricMeasuresHT :"+metricMeasuresHT);
            return metricMeasuresHT;
        }else{
            printOut(strFunctionName +" Measures for AWS MSK Zookeeper Info test is null or not available");
            return null;
        }
    } 
    /**
     * Local debug run: it prints the values and publishes nothing.
     */
    public static void main(String arr[]) {
        AWSMSKZooKeeTest t = new AWSMSKZooKeeTest(arr);
        Hashtable msArrayData = new Hashtable();
        t.debugComputeMeasures(msArrayData, true);
    }
}
