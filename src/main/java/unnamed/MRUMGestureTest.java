/*
 * Turns the per-gesture statistics map from getGestureInfo into ten numeric measures per gesture.
 * As it goes, it stores each gesture's raw drill-down rows in ddGestureHT for MRUMGestureTest_DD
 * to read later. computeMeasures calls computeValues first, then skips the platform and
 * instrumentationType entries and passes each gesture's values to addNewMeasure. freeTest swaps in
 * an empty map so the next cycle starts clean.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class MRUMGestureTest extends EgMobileRUMBase
{
    private int measureCount = 10;
    /**
     * Keyed by gesture name; each value is that gesture's "DD" row list, read by the drill-down
     * class through obj.ddGestureHT.
     */
    public HashMap ddGestureHT = new HashMap();
    public String topDDCount = "";
    DecimalFormat formatter = new DecimalFormat("#.##");

    public MRUMGestureTest(String as[])
    {
        super(as);
        setMeasureCount(measureCount);
        // Copies the inherited row limit as a string; the drill-down class parses it to cap the
        // rows it emits per gesture.
        topDDCount = topNDDCount;
    }

    public void freeTest()
    {              
        ddGestureHT =  new HashMap();
    }

    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            // A failure here is only printed; the method carries on with whatever getGestureInfo
            // returns.
            computeValues();
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }
      
         long measurePeriod = this.measurePeriod;
         // Flooring the period at one minute keeps the divisor at least 1: 120000 ms gives 2
         // minutes, and 45000 ms is raised to 1.
         if(measurePeriod < 60000)
         measurePeriod = 60000;
        long measurePeriodinMin = measurePeriod / 1000 / 60;
        
        ArrayList<String> gestureIng = new ArrayList<String>();
        Map gestureInfo = getGestureInfo();

        if (gestureInfo != null)
        {
            for (Iterator iter = gestureInfo.keySet().iterator(); iter.hasNext();)
            {
                String gestureName = (String) iter.next();
                if ((gestureName != null) && (gestureName.equals("platform") || gestureName.equals("instrumentationType")))
                    continue;
                Map gestureMaping = (Map) gestureInfo.get(gestureName);
                
                //DD section related fields
                ddGestureHT.put(gestureName, (ArrayList) gestureMaping.get("DD"));
                
                //Performance section related fields
                Integer Views = (Integer) gestureMaping.get("views");
                Double execTime = (Double) gestureMaping.get("totalExecTime");
                Integer Frust = (Integer) gestureMaping.get("Frustrated");
                Integer Tole = (Integer) gestureMaping.get("Tolerating");
                Integer Sati = (Integer) gestureMaping.get("Satisfied");
                Integer slRes =  ((Integer) gestureMaping.get("slowReqCnt"));

                Double apdex = new Double(-5);
                if (Views.doubleValue() != 0.0)
                {
                    // Satisfied views count in full and tolerating views count half, so 6
                    // satisfied, 2 tolerating and 10 views give (6+1)/10 = 0.7. The result is
                    // formatted to at most two decimals and read back, and -5 stays when there are
                    // no views.
                    double apdexSummary = (Sati.intValue() + (Tole.intValue() / 2.0)) / Views.doubleValue();
			 apdex = getDoubleValue(formatter.format(apdexSummary), apdex);
                }

                // This is integer division, so 5 views over 2 minutes gives 2 and 1 view gives 0;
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
                
                // Rounds the average to two decimals: 100.0 over 3 views is 33.333, which times
                // 100 rounds to 3333, giving 33.33.
                double avg =  Math.round(((execTime.doubleValue() / Views.intValue()) * 100)) / 100.00;               

                ArrayList gestureVal = new ArrayList();
                
                // The position of each of these ten values is its measure order, and the count
                // must match the one given to setMeasureCount.
                gestureVal.add(new Double((Views.intValue()))); //the total number of requests in the period.		
                gestureVal.add(apdex); // the overall Apdex index
                gestureVal.add(new Double(avg)); // the average execution time over the period.
                gestureVal.add(new Double(thrput)); // the number of requests completed in a minute to give the throughput
                gestureVal.add(new Double(satiPer));
                gestureVal.add(new Double(slRespPer)); // the percentage of requests flagged as slow
                gestureVal.add(new Double(slRes.intValue())); // the number of requests that have been flagged as slow
                gestureVal.add(new Double(Sati.intValue()));
                gestureVal.add(new Double(Tole.intValue())); 
                gestureVal.add(new Double(Frust.intValue()));

                addNewMeasure(gestureName, gestureVal);
                
            }
        }
    }

    public static void main(String[] args)
    {
        System.out.println( "Hello World!" );
    }
    
}
