/*
 * Turns the per-fragment statistics map from getFragmentInfo into ten numeric measures per
 * fragment. As it goes, it stores each fragment's raw drill-down rows in ddFragHT for
 * MRUMFragmentTest_DD to read later. computeMeasures calls computeValues first, then skips the
 * platform and instrumentationType entries and passes each fragment's values to addNewMeasure.
 * freeTest swaps in an empty map between cycles.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class MRUMFragmentTest extends EgMobileRUMBase
{
    private int measureCount = 10;
    /**
     * Keyed by fragment name; each value is that fragment's "DD" row list, read by the drill-down
     * class through obj.ddFragHT.
     */
    public HashMap ddFragHT = new HashMap();
    public String topDDCount = "";
    DecimalFormat formatter = new DecimalFormat("#.##");
    public MRUMFragmentTest(String as[])
    {
        super(as);
        setMeasureCount(measureCount);
        // Copies the inherited row limit as a string; the drill-down class parses it to cap how
        // many rows it emits.
        topDDCount = topNDDCount;
    }

    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            computeValues();
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }
      
         long measurePeriod = this.measurePeriod;
         // Flooring the period at one minute keeps the divisor at least 1: 300000 ms gives 5
         // minutes, and 30000 ms is raised to 1.
         if(measurePeriod < 60000)
         measurePeriod = 60000;
        long measurePeriodinMin = measurePeriod / 1000 / 60;
        
        ArrayList<String> fragIng = new ArrayList<String>();
        Map fragInfo = getFragmentInfo();

        if (fragInfo != null)
        {
            for (Iterator iter = fragInfo.keySet().iterator(); iter.hasNext();)
            {
                String FragName = (String) iter.next();
                if ((FragName != null) && (FragName.equals("platform") || FragName.equals("instrumentationType")))
                    continue;
                Map fragMaping = (Map) fragInfo.get(FragName);
                
                //DD section related fields
                ddFragHT.put(FragName, (ArrayList) fragMaping.get("DD"));
                
                //Performance section related fields
                Integer Views = (Integer) fragMaping.get("views");
                Double execTime = (Double) fragMaping.get("totalExecTime");
                Integer Frust = (Integer) fragMaping.get("Frustrated");
                Integer Tole = (Integer) fragMaping.get("Tolerating");
                Integer Sati = (Integer) fragMaping.get("Satisfied");
                Integer slRes =  ((Integer) fragMaping.get("slowReqCnt"));

                Double apdex = new Double(-5);
                if (Views.doubleValue() != 0.0)
                {
                    // Satisfied views count in full and tolerating views count half, so 8
                    // satisfied, 4 tolerating and 20 views give (8+2)/20 = 0.5. The result is
                    // formatted to at most two decimals and read back, and -5 stays when there are
                    // no views.
                    double apdexSummary = (Sati.intValue() + (Tole.intValue() / 2.0)) / Views.doubleValue();
			 apdex = getDoubleValue(formatter.format(apdexSummary), apdex);

                }

                // This is integer division, so 7 views over 5 minutes gives 1 and 3 views gives 0;
                // the checks below raise 0 to 1 whenever there was any view.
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
                
                // Rounds the average to two decimals: 1234.5 over 7 views is 176.357, which times
                // 100 rounds to 17636, giving 176.36.
                double avg =  Math.round(((execTime.doubleValue() / Views.intValue()) * 100)) / 100.00;               

                ArrayList fragVal = new ArrayList();

                // The position of each of these ten values is its measure order, and the count
                // must match the one given to setMeasureCount.
                fragVal.add(new Double((Views.intValue()))); //the total number of requests in the period.		
                fragVal.add(apdex); // the overall Apdex index
                fragVal.add(new Double(avg)); // the average execution time over the period.
                fragVal.add(new Double(thrput)); // the number of requests completed in a minute to give the throughput
                fragVal.add(new Double(satiPer));
                fragVal.add(new Double(slRespPer));                 		
                fragVal.add(new Double(slRes.intValue())); // the number of requests that have been flagged as slow
                fragVal.add(new Double(Sati.intValue()));
                fragVal.add(new Double(Tole.intValue())); 
                fragVal.add(new Double(Frust.intValue()));

                addNewMeasure(FragName, fragVal);
                
            }
        }
    }

    public void freeTest()
    {              
        ddFragHT =  new HashMap();
    }
}
