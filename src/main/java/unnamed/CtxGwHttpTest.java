/*
 * Turns the eight-value HTTP list held for this reportingName into eight measures. Positions 1, 3,
 * 5 and 7 hold running totals and are reported as changes since the previous run, which prevList
 * keeps between calls. Positions 0, 2, 4 and 6 are reported as read, except that 2 and 6 are
 * scaled from bytes to megabytes. -5 marks a value that could not be derived.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This class monitors the HTTP Statistics of Citrix Gateway Connector
 */
public class CtxGwHttpTest extends CtxGwTestBase
{    
    /**
     * Raw totals from positions 1, 3, 5 and 7 of the last full list, stored before any scaling.
     */
    private ArrayList prevList;


    /** The constructor */
    public CtxGwHttpTest(String args[])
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
            ArrayList alist = (ArrayList)httpHash.get(reportingName);
			
			if (alist != null)
			{
				// A short list is dropped without updating prevList, so the next deltas still span
				// back to the last full run.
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
				
				// compute the changes since the previous run
				double deltaTotalGets = -5d;
				double deltaTotalPosts = -5d;
				double deltaBytesInS = -5d;
				double deltaBytesOutS = -5d;
				
				double prevTotalGets = -5d;
				double prevTotalPosts = -5d;
				double prevBytesInS = -5d;
				double prevBytesOutS = -5d;
				
				// On the first run prevList is empty, which leaves every previous total, and so
				// every delta, at -5.
				if (prevList != null && prevList.size() >= 4)
				{
					prevTotalGets = ((Double)prevList.get(0)).doubleValue();
					prevTotalPosts = ((Double)prevList.get(1)).doubleValue();
					prevBytesInS = ((Double)prevList.get(2)).doubleValue();
					prevBytesOutS = ((Double)prevList.get(3)).doubleValue();
				}
				
				if (timeSinceLastTest > 0)
				{
					if (prevTotalGets >= 0 && dbl1 >= 0)
					{
						// For example, 250 now against 200 before gives 50, while a lower current
						// value gives a negative difference that is replaced by -5.
						deltaTotalGets = dbl1 - prevTotalGets;
						if (deltaTotalGets < 0)
							deltaTotalGets = -5d;
					}
					
					if (prevTotalPosts >= 0 && dbl3 >= 0)
					{
						double diff = dbl3 - prevTotalPosts;
						if (diff < 0)
							deltaTotalPosts = -5d;
						else
							deltaTotalPosts = diff / (1024 * 1024);
					}
					
					if (prevBytesInS >= 0 && dbl5 >= 0)
					{
						deltaBytesInS = dbl5 - prevBytesInS;
						if (deltaBytesInS < 0)
							deltaBytesInS = -5d;
					}
					
					if (prevBytesOutS >= 0 && dbl7 >= 0)
					{
						double diff = dbl7 - prevBytesOutS;
						if (diff < 0)
							deltaBytesOutS = -5d;
						else
							deltaBytesOutS = diff / (1024 * 1024);
					}	
				}
					
					
				// express these values in MB
				if (dbl2 > 0)
					dbl2 = dbl2 / (1024 * 1024);
				// The positive-only guard leaves a -5 or 0 unscaled, while 5242880 bytes becomes
				// 5.
				if (dbl6 > 0)
					dbl6 = dbl6 / (1024 * 1024);
				
				// Refreshed on each full run regardless of timeSinceLastTest.
				prevList = new ArrayList();
				prevList.add(new Double(dbl1));
				prevList.add(new Double(dbl3));
				prevList.add(new Double(dbl5));
				prevList.add(new Double(dbl7));
				
				// add the computed values to a ArrayList
				ArrayList tmpList = new ArrayList();
				// Each delta takes the position its total held in the input list.
				tmpList.add(new Double(dbl0));
				tmpList.add(new Double(deltaTotalGets));
				tmpList.add(new Double(dbl2));
				tmpList.add(new Double(deltaTotalPosts));
				tmpList.add(new Double(dbl4));
				tmpList.add(new Double(deltaBytesInS));
				tmpList.add(new Double(dbl6));
				tmpList.add(new Double(deltaBytesOutS));
				
				// calculate the measures to wrap up processing
				addNewMeasure(tmpList);
			}
        }
        catch(Exception e)
        {
            System.out.println("[CtxGwHttpTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwHttpTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
	
}
