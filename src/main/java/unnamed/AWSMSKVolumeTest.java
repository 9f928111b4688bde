package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports the AWS MSK volume metrics of the monitored brokers.
 */
public class AWSMSKVolumeTest extends AWSMSKBase {

    public AWSMSKVolumeTest(String arr[]) {
        super(arr);
    }
    
    /**
     * To return the measures that has to be calculated for the following test
     * <p>A test monitors the AWS MSK Volume Test specifics. This test reports the status of an individual broker or
     *  all brokers of AWS MSK Topic to which the user want to monitor</p>
     */
    @Override
    public void computeMeasures(Hashtable msArrayData){
        debugComputeMeasures(msArrayData, false);
    }
    /**
     * Shared by computeMeasures and main. When isDebug is true the measures are only logged and
     * never published through addNewMeasure, so a local run leaves no reported values behind.
     */
    public void debugComputeMeasures(Hashtable msArrayData, boolean isDebug){
        String strFunctionName = methodNameTemplate("debugComputeMeasures");
        ArrayList al_MeasureValues = new ArrayList();
        Hashtable cloudwatchMeasureHT = new Hashtable();
        Hashtable lastMeasureHT = new Hashtable();

        /**
        Publishing the AWS MSK Metrics
        (a) Call the setData() function in the sub classed Test (i.e the test which has the logic for fetching the Data from the Server by connecting to it)
            to the fetch the response for the desired list of metrics passed
        (b) For Local Testing: ( isDebug = true ) comment the setDate API and return the desired Data Hashtable into the cloudWatchMeasureHashTable 
         **/ 
        try {
            // A failure in setData is logged and then swallowed. The method goes on to read
            // whatever getCloudwatchData holds, so a failed fetch ends up in the default-value
            // branch only if that data comes back empty or null.
            setData();
            printOut(strFunctionName +" Completed SetData()");
        } catch (Exception ex) {
            ex.printStackTrace();
            printOutStackTrace(strFunctionName +" Exception occured in setData()",ex);
        }
        //Collecting the measures and storing into the cloudwatchMeasureHT HashTable
        cloudwatchMeasureHT =(Hashtable) getCloudwatchData();
        printOut(strFunctionName +"Cloudwatch Metrics :"+cloudwatchMeasureHT);
        
        // (d) Checking measures exist or not for AWS MSK Volume
        if (!isHashtableNull(cloudwatchMeasureHT)){
            //Getting the measures from cloudwatchMeasureHT 
            lastMeasureHT = getVolumeMetrics(cloudwatchMeasureHT);
            
            // (e) IF CloudwatchMeasureHT is not NULL enumerate through the hashtable to get the individual Metric details else assign the Default value
            //       i.e measureCount ( having default & Instance level Metrics for AWS MSK Volume)
            if (!isHashtableNull(lastMeasureHT)){
                // Each key becomes one reported descriptor, and its list holds the seven volume
                // values in the order built by getVolumeMetrics.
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
            printOut(strFunctionName +" Measures for the AWS MSK Volume test is null or not available,"+
                        "Assigning default value ");
            // Publishes measureCount values of 0.00 without a descriptor, so the test still
            // reports a row when no CloudWatch data came back.
            al_MeasureValues=setDefaultValue(measureCount, 0.00);
            if (!isDebug) addNewMeasure(al_MeasureValues);
            printOut(strFunctionName+"Default MeasureArrayList :"+al_MeasureValues);
        }
    }
    
    /**
     * Turns the per-key CloudWatch maps into one list of seven doubles per key. Only keys
     * containing "/" are used and all other keys are skipped. The list order is queue length, read
     * MB, read ops, total read time, total write time, write MB and write ops. Any change to this
     * order must match the measure order the test reports. Returns null when the input is null or
     * empty, and an empty table when no key contains "/".
     */
    public Hashtable getVolumeMetrics(Hashtable cloudwatchMeasureHT){
        String strFunctionName = methodNameTemplate("getVolumeMetrics");
        String strKey="";
        // These "-5" values are overwritten by the lookups below for every key that is used, so
        // they only matter before the first key.
        String strVolumeQueueLength   ="-5", strVolumeReadBytes ="-5",
               strVolumeReadOps       ="-5", strVolumeTotalReadTime  ="-5",strVolumeTotalWriteTime ="-5", 
               strVolumeWriteBytes    ="-5", strVolumeWriteOps="-5";
        double dVolumeQueueLength=0, dVolumeReadBytes =0,
               dVolumeReadOps    =0, dVolumeTotalReadTime=0,dVolumeTotalWriteTime=0,
               dVolumeWriteBytes =0, dVolumeWriteOps     =0;
        ArrayList al_MeasureValues =new ArrayList();
        Hashtable metricMeasuresHT=new Hashtable();
        Hashtable namespcHT       =new Hashtable();
        
        if (!isHashtableNull(cloudwatchMeasureHT)){
            Enumeration enumkeys = cloudwatchMeasureHT.keys();
            while(enumkeys!=null &&  enumkeys.hasMoreElements()) {
                // A fresh list for each key keeps the entries of different keys from sharing one
                // list.
                al_MeasureValues=new ArrayList();
                strKey=(String) enumkeys.nextElement();
                if (strKey.contains("/")){
                    namespcHT     =(Hashtable) cloudwatchMeasureHT.get(strKey);
                    strVolumeQueueLength = (String) namespcHT.get("VolumeQueueLength");
                    strVolumeReadBytes = (String) namespcHT.get("VolumeReadBytes");
                    strVolumeReadOps = (String) namespcHT.get("VolumeReadOps");
                    strVolumeTotalReadTime = (String) namespcHT.get("VolumeTotalReadTime");
                    strVolumeTotalWriteTime = (String) namespcHT.get("VolumeTotalWriteTime");
                    strVolumeWriteBytes = (String) namespcHT.get("VolumeWriteBytes");
                    strVolumeWriteOps = (String) namespcHT.get("VolumeWriteOps");

                if (deep_debug){
                    printOut(strFunctionName +"Key :"+strKey+" strVolumeQueueLength    :"+strVolumeQueueLength); 
                    printOut(strFunctionName +"Key :"+strKey+" strVolumeReadBytes      :"+strVolumeReadBytes); 
                    printOut(strFunctionName +"Key :"+strKey+" strVolumeReadOps        :"+strVolumeReadOps); 
                    printOut(strFunctionName +"Key :"+strKey+" strVolumeTotalReadTime  :"+strVolumeTotalReadTime); 
                    printOut(strFunctionName +"Key :"+strKey+" strVolumeTotalWriteTime :"+strVolumeTotalWriteTime); 
                    printOut(strFunctionName +"Key :"+strKey+" strVolumeWriteBytes     :"+strVolumeWriteBytes);    
                    printOut(strFunctionName +"Key :"+strKey+" strVolumeWriteOps       :"+strVolumeWriteOps);    
                }

                // Each metric arrives as a String and is parsed by convertToDouble in the base
                // class.
                dVolumeQueueLength =convertToDouble(strVolumeQueueLength);
                dVolumeReadBytes =convertToDouble(strVolumeReadBytes);
                dVolumeReadOps =convertToDouble(strVolumeReadOps);
                dVolumeTotalReadTime =convertToDouble(strVolumeTotalReadTime);
                dVolumeTotalWriteTime =convertToDouble(strVolumeTotalWriteTime);
                dVolumeWriteBytes =convertToDouble(strVolumeWriteBytes);
                dVolumeWriteOps =convertToDouble(strVolumeWriteOps);

                //Converting Bytes to MB
                dVolumeReadBytes = getCalculatedSize(dVolumeReadBytes, "byte", "mb");
                // Only the two byte counters are rescaled; the ops counts and times are passed
                // through unchanged.
                dVolumeWriteBytes = getCalculatedSize(dVolumeWriteBytes, "byte", "mb");

                // The positions in this list are the contract with the reported measures, so do
                // not reorder these adds.
                al_MeasureValues.add(new Double(dVolumeQueueLength));
                al_MeasureValues.add(new Double(dVolumeReadBytes));
                al_MeasureValues.add(new Double(dVolumeReadOps));
                al_MeasureValues.add(new Double(dVolumeTotalReadTime));
                al_MeasureValues.add(new Double(dVolumeTotalWriteTime));
                al_MeasureValues.add(new Double(dVolumeWriteBytes));
                al_MeasureValues.add(new Double(dVolumeWriteOps));

                //add measure
                metricMeasuresHT.put(strKey, al_MeasureValues);
            }
            }
            printOut(strFunctionName+"metricMeasuresHT :"+metricMeasuresHT);
            return metricMeasuresHT;
        }else{
            printOut(strFunctionName +" Measures for the AWS MSK Volume test is null or not available");
            return null;
        }
    }
    /**
     * Local entry point that runs in debug mode, so the values are printed but never published.
     */
    public static void main(String arr[]) {
        AWSMSKVolumeTest t = new AWSMSKVolumeTest(arr);
        Hashtable msArrayData = new Hashtable();
        t.debugComputeMeasures(msArrayData, true);
    }
}
