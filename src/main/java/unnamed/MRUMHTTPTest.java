/*
 * Turns the per-request statistics map from getHTTPInfo into twelve numeric measures per request
 * name. Besides the ten measures of the sibling tests, it adds an error percentage and an error
 * count. As it goes, it stores each name's raw drill-down rows in ddHTTPHT. computeMeasures calls
 * computeValues first, then skips the platform and instrumentationType entries and passes each
 * name's values to addNewMeasure. freeTest swaps in an empty map between cycles.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class MRUMHTTPTest extends EgMobileRUMBase
{
    private int measureCount = 12;
    /**
     * Keyed by request name; each value is that request's "DD" row list, kept for drill-down
     * reading.
     */
    public HashMap ddHTTPHT = new HashMap();
    public String topDDCount = "";
    DecimalFormat formatter = new DecimalFormat("#.##");
    public MRUMHTTPTest(String as[])
    {
        super(as);
        setMeasureCount(measureCount);
        // Copies the inherited row limit as a string, for use when drill-down rows are capped.
        topDDCount = topNDDCount;
    }

    public void freeTest()
    {              
        ddHTTPHT =  new HashMap();
    }

    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            // A failure here is only printed; the method carries on with whatever getHTTPInfo
            // returns.
            computeValues();
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }
      
         long measurePeriod = this.measurePeriod;
         // Flooring the period at one minute keeps the divisor at least 1: 600000 ms gives 10
         // minutes, and 10000 ms is raised to 1.
         if(measurePeriod < 60000)
         measurePeriod = 60000;
        long measurePeriodinMin = measurePeriod / 1000 / 60;
        ArrayList<String> HTTPIng = new ArrayList<String>();
        Map HTTPInfo = getHTTPInfo();

        if (HTTPInfo != null)
        {
            for (Iterator iter = HTTPInfo.keySet().iterator(); iter.hasNext();)
            {
                String HTTPName = (String) iter.next();
                if ((HTTPName != null) && (HTTPName.equals("platform") || HTTPName.equals("instrumentationType")))
                    continue;
                Map HTTPMaping = (Map) HTTPInfo.get(HTTPName);
                
                ddHTTPHT.put(HTTPName, (ArrayList) HTTPMaping.get("DD"));

                //Performance section related fields
                Integer Views = (Integer) HTTPMaping.get("views");
                Double execTime = (Double) HTTPMaping.get("totalExecTime");
                Integer Frust = (Integer) HTTPMaping.get("Frustrated");
                Integer Tole = (Integer) HTTPMaping.get("Tolerating");
                Integer Sati = (Integer) HTTPMaping.get("Satisfied");

                Integer slRes =  ((Integer) HTTPMaping.get("slowReqCnt"));
                Integer errRes =  ((Integer) HTTPMaping.get("errorRequestCnt"));
                
                Double apdex = new Double(-5);
                if (Views.doubleValue() != 0.0)
                {
                    // Satisfied requests count in full and tolerating requests count half, so 30
                    // satisfied, 10 tolerating and 50 views give (30+5)/50 = 0.7. The result is
                    // formatted to at most two decimals and read back, and -5 stays when there are
                    // no views.
                    double apdexSummary = (Sati.intValue() + (Tole.intValue() / 2.0)) / Views.doubleValue();
			 apdex = getDoubleValue(formatter.format(apdexSummary), apdex);
                }

                // This is integer division, so 25 views over 10 minutes gives 2 and 4 views gives
                // 0; the checks below raise 0 to 1 whenever there was any view.
                double thrput = (Views.intValue() / measurePeriodinMin);
                if ((Views.intValue() > 0) && (thrput < 1)) {
                    thrput = 1;
                }
                if((Views.intValue() >= 1) &&  thrput == 0.0)
                    thrput = 1;                

                thrput = Math.round(thrput);
                
                double satiPer = 0;
                satiPer = (Sati.intValue() / Views.doubleValue()) * 100;                

                double slRespPer = 0;
                slRespPer = (slRes.intValue() / Views.doubleValue()) * 100;  

                double errRespPer = 0;
                // The error share of all views, so 3 error requests out of 50 views is 6.0.
                errRespPer = (errRes.intValue() / Views.doubleValue()) * 100;  

                // Rounds the average to two decimals: 500.0 over 3 views is 166.667, which times
                // 100 rounds to 16667, giving 166.67.
                double avg =  Math.round(((execTime.doubleValue() / Views.intValue()) * 100)) / 100.00;               

                ArrayList HTTPVal = new ArrayList();
                // The position of each of these twelve values is its measure order, and the count
                // must match the 12 given to setMeasureCount. The error percentage and error count
                // sit right after their slow-request counterparts.
                HTTPVal.add(new Double((Views.intValue()))); //the total number of requests in the period.		
                HTTPVal.add(apdex); // the overall Apdex index
                HTTPVal.add(new Double(avg)); // the average execution time over the period.
                HTTPVal.add(new Double(thrput)); // the number of requests completed in a minute to give the throughput
                HTTPVal.add(new Double(satiPer));
                HTTPVal.add(new Double(slRespPer)); // the percentage of requests flagged as slow
                HTTPVal.add(new Double(errRespPer)); // the percentage of requests having errors
                HTTPVal.add(new Double(slRes.intValue())); // the number of requests that have been flagged as slow
                HTTPVal.add(new Double(errRes.intValue()));
                
                HTTPVal.add(new Double(Sati.intValue()));
                HTTPVal.add(new Double(Tole.intValue())); 
                HTTPVal.add(new Double(Frust.intValue()));

                addNewMeasure(HTTPName, HTTPVal);
                
            }
        }
    }

    public static void main(String[] args)
    {
        System.out.println( "Hello World!" );
    }
}
