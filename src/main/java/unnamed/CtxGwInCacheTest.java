/*
 * Turns the eight-value integrated cache list held for this reportingName into nine measures. Hits
 * at position 0 and misses at position 2 are running totals, reported as changes since the
 * previous run by way of prevList, and a hit percentage is added. The remaining positions are
 * reported as read, and -5 marks a value that could not be derived.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This class monitors the Integrated Cache Statistics of Citrix Gateway Connector
 */
public class CtxGwInCacheTest extends CtxGwTestBase
{    
    /**
     * Hit and miss totals from the last full list, in that order.
     */
    private ArrayList prevList;
    
    
    /** The constructor */
    public CtxGwInCacheTest(String args[])
    {
        super(args);

        prevList = new ArrayList();        
        setMeasureCount(measureCount); 
		this.isNewDynamicInfoTest = true;
	 }
    
    
    /**
    * Computes the measures for this test.
    *
    * @param results    performance test results
    */
    public void computeMeasures(Hashtable results)
    {
        try
        {
            collectMetrics();
            ArrayList alist = (ArrayList)integratedCacheHash.get(reportingName);
			
			if (alist != null)
			{
				// A short list is skipped without resetting prevList.
				if (alist.size() < 8)
				{
					return;
				}
				
				double dbl0 = ((Double)alist.get(0)).doubleValue();
				double dbl1 = ((Double)alist.get(1)).doubleValue();
				double dbl2 = ((Double)alist.get(2)).doubleValue();
				double dbl3 = ((Double)alist.get(3)).doubleValue();
				double dbl4 = ((Double)alist.get(4)).doubleValue();
				double dbl5 = ((Double)alist.get(5)).doubleValue();
				double dbl6 = ((Double)alist.get(6)).doubleValue();
				double dbl7 = ((Double)alist.get(7)).doubleValue();
				
				
				// compute the changes and percentages
				double deltaTotalHits = -5d;
				double deltaTotalMisses = -5d;
				
				double prevTotalHits = -5d;
				double prevTotalMisses = -5d;
				
				// On the first run prevList is empty, so both deltas remain -5.
				if (prevList != null && prevList.size() >= 2)
				{
					prevTotalHits = ((Double)prevList.get(0)).doubleValue();
					prevTotalMisses = ((Double)prevList.get(1)).doubleValue();
				}
				
				if (timeSinceLastTest > 0)
				{
					if (prevTotalHits >= 0 && dbl0 >= 0)
					{
						// For example, 900 hits now against 850 before gives 50, while a drop
						// gives a negative difference that is replaced by -5.
						deltaTotalHits = dbl0 - prevTotalHits;
						if (deltaTotalHits < 0)
							deltaTotalHits = -5d;
					}
					
					if (prevTotalMisses >= 0 && dbl2 >= 0)
					{
						deltaTotalMisses = dbl2 - prevTotalMisses;
						if (deltaTotalMisses < 0)
							deltaTotalMisses = -5d;
					}
				}
				
				prevList = new ArrayList();
				prevList.add(new Double(dbl0));
				prevList.add(new Double(dbl2));
				
				// Only non-negative deltas are added to sum, so a -5 delta counts as zero; sum is
				// 0 when both deltas are -5 and also when both are 0.
				double sum = 0;
				double percentHits = -5d;
				
				if (deltaTotalHits >= 0)
				{
					sum = deltaTotalHits;
				}
				
				if (deltaTotalMisses >= 0)
				{
					sum += deltaTotalMisses;
				}
				
				// sum is never negative here, so the else branch covers every zero sum and reports
				// 100, and a positive sum is capped at 100.
				if (sum > 0)
				{
					if (dbl0 >= 0)
					percentHits = (dbl0 / sum) * 100;
					if (percentHits > 100)
						percentHits = 100;
				}
				else if (sum == 0)
				{
					percentHits = 100;
				}
				
				// add the computed values to a ArrayList
				ArrayList tmpList = new ArrayList();
				// The hit percentage is placed third and the inputs from position 2 onward shift
				// by one, giving nine values.
				tmpList.add(new Double(deltaTotalHits));
				tmpList.add(new Double(dbl1));
				tmpList.add(new Double(percentHits));
				tmpList.add(new Double(deltaTotalMisses));
				tmpList.add(new Double(dbl3));
				tmpList.add(new Double(dbl4));
				tmpList.add(new Double(dbl5));
				tmpList.add(new Double(dbl6));
				tmpList.add(new Double(dbl7));
				
				
				// calculate the measures to wrap up processing
				addNewMeasure(tmpList);
			}
        }
        catch(Exception e)
        {
            System.out.println("[CtxGwInCacheTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwInCacheTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
}
