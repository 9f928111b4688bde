/*
 * Gathers one sample of presentation-service request measures with inherited CognosBase helpers.
 * debugComputeMeasures invokes setData, fetches the presentation counters and the Cognos status
 * table, and sends both through collectMBeanData. It then passes the seven-value list to
 * addNewMeasure unless debugging. collectMBeanData derives interval values by diffing current
 * cumulative counters against those saved in prevList last time, then stores the current counters
 * there. That makes the order of calls on an instance significant.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogPresentTest extends CognosBase
{
    // Cumulative counters from the previous run, used to compute per-interval differences
    ArrayList prevList = new ArrayList();

    public CogPresentTest(String[] argums) 
    {
        super(argums);
    }

    /**
     * This ignores its argument and forwards the inherited params field; false lets the list be
     * submitted.
     */
    public void computeMeasures(Hashtable params) 
    {
        debugComputeMeasures(this.params, false);
    }

    /**
     * The order is setData, both fetches, then collectMBeanData. Debug mode only withholds the
     * addNewMeasure call; prevList is still updated.
     */
    public void debugComputeMeasures(Hashtable params, boolean yesWeAreDebuggingIt)
    {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList presentationMeasureArrayList = new ArrayList();
        Hashtable presentationMeasuresHT = new Hashtable();
        Hashtable cognosMeasuresHT = new Hashtable();
        
        try
        {
            // The exception is only logged, so collection continues afterwards.
            setData();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            printOutStackTrace( methodName+" Exception occured in setData()", exc );
        }
        
        // Getting the presentation measures Hashtable
        presentationMeasuresHT = getPresentationData();
        printOut(methodName + "presentationMeasuresHT:" + presentationMeasuresHT);

        // Getting the Cognos service status data
        cognosMeasuresHT = getCognosStatusData();
        printOut(methodName + "Cognos Status Measures HT:" + cognosMeasuresHT);
        
        // Getting all the values from presentationMeasuresHT and collecting in one ArrayList
        presentationMeasureArrayList = collectMBeanData(presentationMeasuresHT, cognosMeasuresHT);
        printOut(methodName + "PresentationTest measureArrayList:" + presentationMeasureArrayList);
        
        // Checking Not Null
        if(!isArrayListNull(presentationMeasureArrayList))
        {
            if(!yesWeAreDebuggingIt)
            {   
                addNewMeasure(presentationMeasureArrayList);
            }
            printOut(methodName + " MeasureArrayList :" + presentationMeasureArrayList);
        }
        else
            printOut(methodName + " Measures for the PresentationTest is null or not available");
    }

    public ArrayList collectMBeanData(Hashtable presentationMeasuresHT, Hashtable cognosMeasuresHT)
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
        Hashtable presentationHashtable = new Hashtable();
        Hashtable cognosHashtable = new Hashtable();
        
        // Slots 0 to 3 of prevList are failed, processed, successful and per-minute readings.
        // While the list is empty, as on the first call, each pre value remains -5.
        if(null!=prevList && !prevList.isEmpty() && prevList.size()>=3)
        {
        	preFailedRequests = ((Double) prevList.get(0)).doubleValue();
        	preProcessedRequests = ((Double) prevList.get(1)).doubleValue();
        	preSuccessfulRequests = ((Double) prevList.get(2)).doubleValue();
        	preSuccessfulRequestsPerMin = ((Double) prevList.get(3)).doubleValue();
        	
        }
        // When either table fails isHashtableNull, nothing is computed and the previous baseline
        // survives.
        if(!isHashtableNull(presentationMeasuresHT) && !isHashtableNull(cognosMeasuresHT))
        {
            Hashtable params = presentationMeasuresHT;
            Hashtable cognosParams = cognosMeasuresHT;
            Enumeration dataKeys = params.keys();
            String key = null;
            if(dataKeys!=null && dataKeys.hasMoreElements())
            {
                while(dataKeys!=null && dataKeys.hasMoreElements())
                {
                    // The "" prefix converts any key object to a String.
                    key = ""+dataKeys.nextElement();
                    currData = (String)params.get(key);
                    // NaN in any letter case maps to -5, matching the starting value of every
                    // measure.
                    if(currData.equalsIgnoreCase("NaN"))
                        currData = "-5";

                    // Only these four keys are used, compared ignoring case. Since Hashtable
                    // enumeration order is unspecified, either of two case-variant keys may win.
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
            // Absent counters arrive here as empty strings; their conversion rests with
            // convertToDouble.
            double crFailedRequests = convertToDouble(NumberOfFailedRequests);
            double crProcessedRequests = convertToDouble(NumberOfProcessedRequests);
            double crSuccessfulRequests = convertToDouble(NumberOfSuccessfulRequests);
            double crSuccessfulRequestsPerMin = convertToDouble(SuccessfulRequestPerMinute);
            
            // Status uses only the presentationService entry of the status table.
            Status = getStatus("presentationService", cognosParams);
            // For example, saved 50.0 and current 65.0 processed requests give getDiffValue(50.0,
            // 65.0, false).
            FailedRequests = getDiffValue(preFailedRequests, crFailedRequests, false);
            ProcessedRequests = getDiffValue(preProcessedRequests, crProcessedRequests, false);
            SuccessfulRequests = getDiffValue(preSuccessfulRequests, crSuccessfulRequests, false);
            // The percentages are built from interval values, so these calls depend on the diffs
            // above.
            FailedRequestsPerc = getFailedRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            SuccessfulRequestsPerc = getSuccessfulRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            // Unlike the counters, the per-minute diff passes true.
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
            // Positions are fixed for addNewMeasure: failed, processed, successful, failed %,
            // successful %, per minute, Status.
            finalList.add(new Double(FailedRequests));
            finalList.add(new Double(ProcessedRequests));
            finalList.add(new Double(SuccessfulRequests));
            finalList.add(new Double(FailedRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerMin));
            finalList.add(new Double(Status));
            
            // prevList is rebuilt only after this call's diffs used the old values, and it
            // receives raw current counters.
            prevList = new ArrayList();
            
            prevList.add(0, new Double(crFailedRequests));
            prevList.add(1, new Double(crProcessedRequests));
            prevList.add(2, new Double(crSuccessfulRequests));
            prevList.add(3, new Double(crSuccessfulRequestsPerMin));
        }
        else
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        
        // Logged on both paths; on missing data the returned list is empty rather than null.
        printOut(methodName + "Collected Mbean data :" + finalList);
        return finalList;
    }

    /**
     * Runs one sample with debugging on, so addNewMeasure is never reached.
     */
    public static void main(String argums[])
    {
        CogPresentTest presentationTest = new CogPresentTest(argums);
        Hashtable params = new Hashtable();
		presentationTest.debugComputeMeasures(params, true);
    }

}
