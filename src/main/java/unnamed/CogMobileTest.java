/*
 * Computes one sample of mobile-service request measures using inherited CognosBase helpers.
 * debugComputeMeasures runs setData, fetches the mobile counters and the Cognos status table, and
 * passes both to collectMBeanData. Unless debugging, it then hands the seven-value result to
 * addNewMeasure. collectMBeanData turns cumulative counters into interval values by pairing each
 * current reading with the one stored in prevList on the previous call, then replaces prevList
 * with the current readings, so calls on one instance must arrive in sample order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogMobileTest extends CognosBase
{
    // Cumulative counters from the previous run, used to compute per-interval differences
    ArrayList prevList = new ArrayList();

    public CogMobileTest(String[] argums) 
    {
        super(argums);
    }

    /**
     * The argument is not read; the inherited params field is forwarded instead, and false lets
     * the result be submitted.
     */
    public void computeMeasures(Hashtable params) 
    {
        debugComputeMeasures(this.params, false);
    }

    /**
     * Steps run in a fixed order: setData, the two fetches, then collectMBeanData. With
     * yesWeAreDebuggingIt true every step still runs, including the prevList update, but
     * addNewMeasure is skipped.
     */
    public void debugComputeMeasures(Hashtable params, boolean yesWeAreDebuggingIt)
    {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList mobileMeasureArrayList = new ArrayList();
        Hashtable mobileMeasuresHT = new Hashtable();
        Hashtable cognosMeasuresHT = new Hashtable();
        
        try
        {
            // A failure is logged but not rethrown, so the fetches below still run.
            setData();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            printOutStackTrace( methodName+" Exception occured in setData()", exc );
        }
        
        // Getting the mobile measures Hashtable
        mobileMeasuresHT = getMobileData();
        printOut(methodName + "mobileMeasuresHT:" + mobileMeasuresHT);

        // Getting the Cognos service status data
        cognosMeasuresHT = getCognosStatusData();
        printOut(methodName + "Cognos Status Measures HT:" + cognosMeasuresHT);
        
        // Getting all the values from mobileMeasuresHT and collecting in one ArrayList
        mobileMeasureArrayList = collectMBeanData(mobileMeasuresHT, cognosMeasuresHT);
        printOut(methodName + "MobileTest measureArrayList:" + mobileMeasureArrayList);
        
        // Checking Not Null
        if(!isArrayListNull(mobileMeasureArrayList))
        {
            if(!yesWeAreDebuggingIt)
            {   
                addNewMeasure(mobileMeasureArrayList);
            }
            printOut(methodName + " MeasureArrayList :" + mobileMeasureArrayList);
        }
        else
            printOut(methodName + " Measures for the MobileTest is null or not available");
            
    }
    
    //Collect all Mbean data
    public ArrayList collectMBeanData(Hashtable mobileMeasuresHT, Hashtable cognosMeasuresHT)
    {
        String methodName = methodNameTemplate("collectMBeanData");
        ArrayList finalList = new ArrayList();
        String NumberOfFailedRequests = "";
        String NumberOfProcessedRequests = "";
        String NumberOfSuccessfulRequests = "";
        String FailedRequestPercent = "";
        String SuccessfulRequestPercent = "";
        String SuccessfulRequestPerMinute = "";
        double Status=-5 ;
        double FailedRequests=-5 ;
        double ProcessedRequests=-5 ;
        double SuccessfulRequests=-5 ;
        double FailedRequestsPerc=-5 ;
        double SuccessfulRequestsPerc=-5 ;
        double SuccessfulRequestsPerMin=-5;
        double preFailedRequests=-5,preProcessedRequests=-5,preSuccessfulRequests=-5,preSuccessfulRequestsPerMin=-5;
        String currData = "";

        Hashtable statusHashtable = new Hashtable();
        Hashtable mobileHashtable = new Hashtable();
        Hashtable cognosHashtable = new Hashtable();
        
        // Reads the previous readings in the order stored at the end of a good call: 0 failed, 1
        // processed, 2 successful, 3 per minute. While prevList is empty, as on the first call,
        // every pre value stays -5.
        if(null!=prevList && !prevList.isEmpty() && prevList.size()>=3)
        {
        	preFailedRequests = ((Double) prevList.get(0)).doubleValue();
        	preProcessedRequests = ((Double) prevList.get(1)).doubleValue();
        	preSuccessfulRequests = ((Double) prevList.get(2)).doubleValue();
        	preSuccessfulRequestsPerMin = ((Double) prevList.get(3)).doubleValue();
        	
        }
        // If either table fails isHashtableNull, prevList is left as is, so the next good sample
        // still diffs against the last good one.
        if(!isHashtableNull(mobileMeasuresHT) && !isHashtableNull(cognosMeasuresHT))
        {
            Hashtable params = mobileMeasuresHT;
            Hashtable cognosParams = cognosMeasuresHT;
            Enumeration dataKeys = params.keys();
            String key = null;
            if(dataKeys!=null && dataKeys.hasMoreElements())
            {
                while(dataKeys!=null && dataKeys.hasMoreElements())
                {
                    key = ""+dataKeys.nextElement();
                    currData = (String)params.get(key);
                    // A NaN reading, matched ignoring case, becomes -5, the value every measure
                    // starts with.
                    if(currData.equalsIgnoreCase("NaN"))
                        currData = "-5";

                    // Keys match case-insensitively in Hashtable enumeration order, which is
                    // unspecified. If two keys differ only in case, the later one wins, and any
                    // other keys are skipped.
                    if(key.equalsIgnoreCase("NumberOfFailedRequests"))
                        NumberOfFailedRequests  = currData;
                    else if(key.equalsIgnoreCase("NumberOfProcessedRequests"))
                        NumberOfProcessedRequests = currData;
                    else if(key.equalsIgnoreCase("NumberOfSuccessfulRequests"))
                        NumberOfSuccessfulRequests = currData;
                     else if(key.equalsIgnoreCase("SuccessfulRequestsPerMinute"))
                        SuccessfulRequestPerMinute = currData;
                }
            }
            // A counter absent from the table is still the empty string here, and its conversion
            // is left to convertToDouble.
            double crFailedRequests = convertToDouble(NumberOfFailedRequests);
            double crProcessedRequests = convertToDouble(NumberOfProcessedRequests);
            double crSuccessfulRequests = convertToDouble(NumberOfSuccessfulRequests);
            double crSuccessfulRequestsPerMin = convertToDouble(SuccessfulRequestPerMinute);
            
            // Only the mobileService entry of the status table is consulted; the counters are not
            // passed in.
            Status = getStatus("mobileService", cognosParams);
            // Each counter is diffed against its saved value: for example, a saved processed count
            // of 100.0 and a current 120.0 give getDiffValue(100.0, 120.0, false).
            FailedRequests = getDiffValue(preFailedRequests, crFailedRequests, false);
            ProcessedRequests = getDiffValue(preProcessedRequests, crProcessedRequests, false);
            SuccessfulRequests = getDiffValue(preSuccessfulRequests, crSuccessfulRequests, false);
            // The percentages take the three interval values, not the raw counters, so these calls
            // must follow the three getDiffValue lines.
            FailedRequestsPerc = getFailedRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            SuccessfulRequestsPerc = getSuccessfulRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            // Only the per-minute reading is diffed with true as the flag.
            SuccessfulRequestsPerMin = getDiffValue(preSuccessfulRequestsPerMin, crSuccessfulRequestsPerMin, true);
            
            if(deep_debug)
            {
	            printOut(methodName + "Status                   :" + Status);
	            printOut(methodName + "FailedRequests           :" + FailedRequests);
	            printOut(methodName + "ProcessedRequests        :" + ProcessedRequests);
	            printOut(methodName + "SuccessfulRequests       :" + SuccessfulRequests);
	            printOut(methodName + "FailedRequestsPerc       :" + FailedRequestsPerc);
	            printOut(methodName + "SuccessfulRequestsPerc   :" + SuccessfulRequestsPerc);
	            printOut(methodName + "SuccessfulRequestsPerMin :" + SuccessfulRequestsPerMin);
            }
            // The order is fixed and reaches addNewMeasure unchanged: failed, processed,
            // successful, failed %, successful %, per minute, with Status last.
            finalList.add(new Double(FailedRequests));
            finalList.add(new Double(ProcessedRequests));
            finalList.add(new Double(SuccessfulRequests));
            finalList.add(new Double(FailedRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerMin));
            finalList.add(new Double(Status));
            
            // prevList is replaced only after every value is computed, so this call used the old
            // baseline. It keeps the raw current readings, not the differences.
            prevList = new ArrayList();
            
            prevList.add(0, new Double(crFailedRequests));
            prevList.add(1, new Double(crProcessedRequests));
            prevList.add(2, new Double(crSuccessfulRequests));
            prevList.add(3, new Double(crSuccessfulRequestsPerMin));
            printOut(methodName + "Collected Mbean data :" + finalList);
            return finalList;
        }
        else
        {
            // This path returns null rather than an empty list, and the Collected line is logged
            // only on success.
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }
        return null;
    }

    /**
     * Runs one debug sample from the command line; true keeps addNewMeasure from being called.
     */
    public static void main(String argums[])
    {
        CogMobileTest mobileTest = new CogMobileTest(argums);
        Hashtable params = new Hashtable();
		mobileTest.debugComputeMeasures(params, true);
    }

}
