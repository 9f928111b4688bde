/*
 * Produces one sample of monitor-service request measures through the inherited CognosBase
 * helpers. debugComputeMeasures calls setData, fetches the monitor counters and the Cognos status
 * table, and feeds both to collectMBeanData. The resulting seven values go to addNewMeasure when
 * not debugging. Interval values come from diffing each cumulative counter against the reading
 * saved in prevList by the previous call, after which prevList holds the current readings. Calls
 * on one instance therefore have to follow sample order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogMonitorTest extends CognosBase
{
    // Cumulative counters from the previous run, used to compute per-interval differences
    ArrayList prevList = new ArrayList();

    public CogMonitorTest(String[] argums) 
    {
        super(argums);
    }

    /**
     * The argument goes unread; the inherited params field is forwarded, and false allows
     * submission.
     */
    public void computeMeasures(Hashtable params) 
    {
        debugComputeMeasures(this.params, false);
    }

    /**
     * setData, both fetches and collectMBeanData always run in this order. The debug flag only
     * decides whether addNewMeasure is called, so a debug run still advances prevList.
     */
    public void debugComputeMeasures(Hashtable params, boolean yesWeAreDebuggingIt)
    {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList monitorMeasureArrayList = new ArrayList();
        Hashtable monitorMeasuresHT = new Hashtable();
        Hashtable cognosMeasuresHT = new Hashtable();
                
        try
        {
            // An exception is logged and swallowed; the fetches still follow.
            setData();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            printOutStackTrace( methodName+" Exception occured in setData()", exc );
        }
        
        // Getting the monitor measures Hashtable
        monitorMeasuresHT = getMonitorData();
        printOut(methodName + "monitorMeasuresHT:" + monitorMeasuresHT);

        // Getting the Cognos service status data
        cognosMeasuresHT = getCognosStatusData();
        printOut(methodName + "Cognos Status Measures HT:" + cognosMeasuresHT);
        
        // Getting all the values from monitorMeasuresHT and collecting in one ArrayList
        monitorMeasureArrayList = collectMBeanData(monitorMeasuresHT, cognosMeasuresHT);
        printOut(methodName + "MonitorTest measureArrayList:" + monitorMeasureArrayList);
        
        // Checking Not Null
        if(!isArrayListNull(monitorMeasureArrayList))
        {
            if(!yesWeAreDebuggingIt)
            {   
                addNewMeasure(monitorMeasureArrayList);
            }
            printOut(methodName + " MeasureArrayList :" + monitorMeasureArrayList);
        }
        else
            printOut(methodName + " Measures for the MonitorAnnotationTest is null or not available");
    }


    public ArrayList collectMBeanData(Hashtable monitorMeasuresHT, Hashtable cognosMeasuresHT)
    {
        String methodName = methodNameTemplate("collectMBeanData");
        ArrayList finalList = new ArrayList();
        String NumberOfFailedRequests = "";
        String NumberOfProcessedRequests = "";
        String NumberOfSuccessfulRequests = "";
        String FailedRequestPercent = "";
        String SuccessfulRequestPercent = "";
        String SuccessfulRequestPerMinute = "";
        double Status=-5, FailedRequests=-5, ProcessedRequests=-5, SuccessfulRequests=-5, FailedRequestsPerc=-5, SuccessfulRequestsPerc=-5, SuccessfulRequestsPerMin=-5;
        double preFailedRequests=-5,preProcessedRequests=-5,preSuccessfulRequests=-5,preSuccessfulRequestsPerMin=-5;
        String currData = "";

        Hashtable statusHashtable = new Hashtable();
        Hashtable monitorHashtable = new Hashtable();
        Hashtable cognosHashtable = new Hashtable();
        
        // prevList indexes hold failed, processed, successful and per-minute readings in that
        // order. On the first call it is empty, so all four pre values remain -5.
        if(null!=prevList && !prevList.isEmpty() && prevList.size()>=3)
        {
        	preFailedRequests = ((Double) prevList.get(0)).doubleValue();
        	preProcessedRequests = ((Double) prevList.get(1)).doubleValue();
        	preSuccessfulRequests = ((Double) prevList.get(2)).doubleValue();
        	preSuccessfulRequestsPerMin = ((Double) prevList.get(3)).doubleValue();
        	
        }
        // Without both tables nothing is computed and prevList keeps the last good baseline.
        if(!isHashtableNull(monitorMeasuresHT) && !isHashtableNull(cognosMeasuresHT))
        {
            Hashtable params = monitorMeasuresHT;
            Hashtable cognosParams = cognosMeasuresHT;
            Enumeration dataKeys = params.keys();
            String key = null;
            if(dataKeys!=null && dataKeys.hasMoreElements())
            {
                while(dataKeys!=null && dataKeys.hasMoreElements())
                {
                    // Concatenating with "" yields the key's String form whatever its type.
                    key = ""+dataKeys.nextElement();
                    currData = (String)params.get(key);
                    // NaN, compared ignoring case, is turned into -5, the starting value of every
                    // measure.
                    if(currData.equalsIgnoreCase("NaN"))
                        currData = "-5";

                    // Six keys are recognised, including the two percent readings, but the
                    // percentages in the result are still computed from the interval values below.
                    // Matching ignores case, and enumeration order decides which of two
                    // case-variant keys wins.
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
            // Any of these four keys missing leaves an empty string for convertToDouble to handle.
            double crFailedRequests = convertToDouble(NumberOfFailedRequests);
            double crProcessedRequests = convertToDouble(NumberOfProcessedRequests);
            double crSuccessfulRequests = convertToDouble(NumberOfSuccessfulRequests);
            double crSuccessfulRequestsPerMin = convertToDouble(SuccessfulRequestPerMinute);
            
            // The status comes only from the monitorService entry of the status table.
            Status = getStatus("monitorService", cognosParams);
            // For example, a saved failed count of 7.0 and a current 10.0 give getDiffValue(7.0,
            // 10.0, false).
            FailedRequests = getDiffValue(preFailedRequests, crFailedRequests, false);
            ProcessedRequests = getDiffValue(preProcessedRequests, crProcessedRequests, false);
            SuccessfulRequests = getDiffValue(preSuccessfulRequests, crSuccessfulRequests, false);
            // These depend on the three interval values above, so they must stay after them.
            FailedRequestsPerc = getFailedRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            SuccessfulRequestsPerc = getSuccessfulRequestsPercentage(FailedRequests, ProcessedRequests, SuccessfulRequests);
            // The per-minute reading alone uses true as the flag.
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
            // Fixed positions: failed, processed, successful, failed %, successful %, per minute,
            // then Status at index 6.
            finalList.add(new Double(FailedRequests));
            finalList.add(new Double(ProcessedRequests));
            finalList.add(new Double(SuccessfulRequests));
            finalList.add(new Double(FailedRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerc));
            finalList.add(new Double(SuccessfulRequestsPerMin));
            finalList.add(new Double(Status));
            
            // A new list replaces the old one after all diffs are done. It stores raw current
            // readings for the next call, not the differences.
            prevList = new ArrayList();
            
            prevList.add(0, new Double(crFailedRequests));
            prevList.add(1, new Double(crProcessedRequests));
            prevList.add(2, new Double(crSuccessfulRequests));
            prevList.add(3, new Double(crSuccessfulRequestsPerMin));
        }
        else
        {
            // Despite the message, an empty list is returned below, not null, and the Collected
            // line is logged on both paths.
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }
        printOut(methodName + "Collected Mbean data :" + finalList);
        return finalList;
    }

    /**
     * Command-line debug run: one sample is collected and logged without being submitted.
     */
    public static void main(String argums[])
    {
        CogMonitorTest monitorTest = new CogMonitorTest(argums);
        Hashtable params = new Hashtable();
		monitorTest.debugComputeMeasures(params, true);
    }

}
