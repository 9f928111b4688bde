/*
 * Derives one sample of query-service request measures via inherited CognosBase helpers.
 * debugComputeMeasures runs setData, fetches the query counters and the Cognos status table, and
 * passes both to collectMBeanData. The seven resulting values go to addNewMeasure outside debug
 * mode. Interval values are diffs between current cumulative counters and those prevList kept from
 * the previous call, and prevList then takes the current counters. Each instance therefore depends
 * on calls arriving in sample order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogQueryTest extends CognosBase
{
    // Cumulative counters from the previous run, used to compute per-interval differences
    ArrayList prevList = new ArrayList();

    public CogQueryTest(String[] argums) 
    {
        super(argums);
    }

    /**
     * The argument is not consulted; the inherited params field is used, and false enables
     * submission.
     */
    public void computeMeasures(Hashtable params) 
    {
        debugComputeMeasures(this.params, false);
    }

    /**
     * setData, the two fetches and collectMBeanData always run in this order. Passing true only
     * suppresses addNewMeasure, and prevList still moves forward.
     */
    public void debugComputeMeasures(Hashtable params, boolean yesWeAreDebuggingIt)
    {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList queryMeasureArrayList = new ArrayList();
        Hashtable queryMeasuresHT = new Hashtable();
        Hashtable cognosMeasuresHT = new Hashtable();
        
        try
        {
            // The failure is logged without rethrowing; the fetches still happen.
            setData();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            printOutStackTrace( methodName+" Exception occured in setData()", exc );
        }
        
        // Getting the query measures Hashtable
        queryMeasuresHT = getQueryData();
        printOut(methodName + "queryMeasuresHT:" + queryMeasuresHT);

        // Getting the Cognos service status data
        cognosMeasuresHT = getCognosStatusData();
        printOut(methodName + "Cognos Status Measures HT:" + cognosMeasuresHT);
        
        // Getting all the values from queryMeasuresHT and collecting in one ArrayList
        queryMeasureArrayList = collectMBeanData(queryMeasuresHT, cognosMeasuresHT);
        printOut(methodName + "QueryTest measureArrayList:" + queryMeasureArrayList);
        
        // Checking Not Null
        if(!isArrayListNull(queryMeasureArrayList))
        {
            if(!yesWeAreDebuggingIt)
            {   
                addNewMeasure(queryMeasureArrayList);
            }
            printOut(methodName + " MeasureArrayList :" + queryMeasureArrayList);
        }
        else
            printOut(methodName + " Measures for the QueryTest is null or not available");
    }

    
    public ArrayList collectMBeanData(Hashtable queryMeasuresHT, Hashtable cognosMeasuresHT)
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
        Hashtable queryHashtable = new Hashtable();
        Hashtable cognosHashtable = new Hashtable();
        
        // prevList positions 0 to 3 hold failed, processed, successful and per-minute readings.
        // With an empty list, as on the first call, all pre values are -5.
        if(null!=prevList && !prevList.isEmpty() && prevList.size()>=3)
        {
        	preFailedRequests = ((Double) prevList.get(0)).doubleValue();
        	preProcessedRequests = ((Double) prevList.get(1)).doubleValue();
        	preSuccessfulRequests = ((Double) prevList.get(2)).doubleValue();
        	preSuccessfulRequestsPerMin = ((Double) prevList.get(3)).doubleValue();
        	
        }
        // Both tables are required; otherwise prevList keeps its last good contents.
        if(!isHashtableNull(queryMeasuresHT) && !isHashtableNull(cognosMeasuresHT))
        {
            Hashtable params = queryMeasuresHT;
            Hashtable cognosParams = cognosMeasuresHT;
            Enumeration dataKeys = params.keys();
            String key = null;
            if(dataKeys!=null && dataKeys.hasMoreElements())
            {
                while(dataKeys!=null && dataKeys.hasMoreElements())
                {
                    // Appending to "" gives the key as a String regardless of its type.
                    key = ""+dataKeys.nextElement();
                    currData = (String)params.get(key);
                    // NaN, ignoring case, is replaced by -5, the starting value of every measure.
                    if(currData.equalsIgnoreCase("NaN"))
                        currData = "-5";

                    // Six keys are recognised case-insensitively, including the percent readings;
                    // the result's percentages are still computed from interval values. Which of
                    // two case-variant keys wins depends on enumeration order.
                    if(key.equalsIgnoreCase("NumberOfFailedRequests"))
                        NumberOfFailedRequests  = currData;
                    else if(key.equalsIgnoreCase("NumberOfProcessedRequests"))
                        NumberOfProcessedRequests = currData;
                    else if(key.equalsIgnoreCase("NumberOfSuccessfulRequests"))
                        NumberOfSuccessfulRequests = currData;
                     else if(key.equalsIgnoreCase("FailedRequestPercent"))
                        FailedRequestPercent = currData;
                     else if(key.equalsIgnoreCase("SuccessfulRequestPercent"))
                        SuccessfulRequestPercent = currData;
                     else if(key.equalsIgnoreCase("SuccessfulRequestsPerMinute"))
                        SuccessfulRequestPerMinute = currData;
                }
            }
            // A missing counter reaches convertToDouble as an empty string.
            double crFailedRequests = convertToDouble(NumberOfFailedRequests);
            double crProcessedRequests = convertToDouble(NumberOfProcessedRequests);
            double crSuccessfulRequests = convertToDouble(NumberOfSuccessfulRequests);
            double crSuccessfulRequestsPerMin = convertToDouble(SuccessfulRequestPerMinute);
            
            // Only the queryService entry of the status table determines Status.
            Status = getStatus("queryService", cognosParams);
            // For example, saved successful 200.0 and current 230.0 give getDiffValue(200.0,
            // 230.0, false).
            FailedRequests = getDiffValue(preFailedRequests, crFailedRequests, false);
            ProcessedRequests = getDiffValue(preProcessedRequests, crProcessedRequests, false);
            SuccessfulRequests = getDiffValue(preSuccessfulRequests, crSuccessfulRequests, false);
            // These use the interval values just derived, so they must remain after the diffs.
            FailedRequestsPerc = getFailedRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            SuccessfulRequestsPerc = getSuccessfulRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            // The per-minute reading is the one diff called with true.
            SuccessfulRequestsPerMin = getDiffValue(preSuccessfulRequestsPerMin, crSuccessfulRequestsPerMin, true);
            
            // Unlike the other collectors, these values are logged on every successful call, not
            // only under deep_debug.
            printOut(methodName + "Status                   :" + Status);
            printOut(methodName + "FailedRequests           :" + FailedRequests);
            printOut(methodName + "ProcessedRequests        :" + ProcessedRequests);
            printOut(methodName + "SuccessfulRequests       :" + SuccessfulRequests);
            printOut(methodName + "FailedRequestsPerc       :" + FailedRequestsPerc);
            printOut(methodName + "SuccessfulRequestsPerc   :" + SuccessfulRequestsPerc);
            printOut(methodName + "SuccessfulRequestsPerMin :" + SuccessfulRequestsPerMin);

            // Order is fixed: failed, processed, successful, failed %, successful %, per minute,
            // and Status last at index 6.
            finalList.add(new Double(FailedRequests));
            finalList.add(new Double(ProcessedRequests));
            finalList.add(new Double(SuccessfulRequests));
            finalList.add(new Double(FailedRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerMin));
            finalList.add(new Double(Status));
            
            // A fresh list replaces prevList after the diffs, holding raw current counters rather
            // than differences.
            prevList = new ArrayList();
            
            prevList.add(0, new Double(crFailedRequests));
            prevList.add(1, new Double(crProcessedRequests));
            prevList.add(2, new Double(crSuccessfulRequests));
            prevList.add(3, new Double(crSuccessfulRequestsPerMin));
        }
        else
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");

        // Printed on both paths; with missing data the list returned is empty, not null.
        printOut(methodName + "Collected Mbean data :" + finalList);
        return finalList;
    }
 
    /**
     * Standalone debug run that collects and logs one sample without calling addNewMeasure.
     */
    public static void main(String argums[])
    {
        CogQueryTest queryTest = new CogQueryTest(argums);
        Hashtable params = new Hashtable();
		queryTest.debugComputeMeasures(params, true);
    }

}
