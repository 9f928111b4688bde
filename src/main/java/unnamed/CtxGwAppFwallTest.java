/*
 * Turns the eight-value app firewall list held for this reportingName into eight measures.
 * Positions 0, 2, 4 and 6 are running totals, and each is reported as its change since the
 * previous run; prevList carries those totals between calls. The odd positions are reported as
 * read, and -5 marks a delta that could not be formed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This class monitors the App Firewall Statistics of Citrix Gateway Connector
 */
public class CtxGwAppFwallTest extends CtxGwTestBase
{    
	/**
	 * Totals from positions 0, 2, 4 and 6 of the last full list, in that order.
	 */
	private ArrayList prevList;


	/** The constructor */
	public CtxGwAppFwallTest(String args[])
	{
		super(args);

		prevList = new ArrayList();
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}


	/**
	 * Computes the measures for this test.
	 *
	 * @param results	performance test results
	 */
	public void computeMeasures(Hashtable results)
	{
		try
		{
			// Called before the lookup so the hash holds this run's list.
			collectMetrics();

			ArrayList alist = (ArrayList)appFirewallHash.get(reportingName);

			if (alist != null)
			{
				// A short list is skipped without touching prevList, so the next deltas span back
				// to the last full run.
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
				double deltaTotalRequests = -5d;
				double deltaTotalResponses = -5d;
				double deltaRequestBytes = -5d;
				double deltaResponseBytes = -5d;

				double prevTotalRequests = -5d;
				double prevTotalResponses = -5d;
				double prevRequestBytes = -5d;
				double prevResponseBytes = -5d;

				// On the first run prevList is empty, so every previous total and every delta
				// stays -5.
				if (prevList != null && prevList.size() >= 4)
				{
					prevTotalRequests = ((Double)prevList.get(0)).doubleValue();
					prevTotalResponses = ((Double)prevList.get(1)).doubleValue();
					prevRequestBytes = ((Double)prevList.get(2)).doubleValue();
					prevResponseBytes = ((Double)prevList.get(3)).doubleValue();
				}

				if (timeSinceLastTest > 0)
				{
					if (prevTotalRequests >= 0 && dbl0 >= 0)
					{
						// For example, 130 now against 100 before gives 30, while 10 after 100
						// gives a negative difference that is replaced by -5.
						deltaTotalRequests = dbl0 - prevTotalRequests;
						if (deltaTotalRequests < 0)
							deltaTotalRequests = -5d;
					}

					if (prevTotalResponses >= 0 && dbl2 >= 0)
					{
						deltaTotalResponses = dbl2 - prevTotalResponses;
						if (deltaTotalResponses < 0)
							deltaTotalResponses = -5d;
					}

					if (prevRequestBytes >= 0 && dbl4 >= 0)
					{
						deltaRequestBytes = dbl4 - prevRequestBytes;
						if (deltaRequestBytes < 0)
							deltaRequestBytes = -5d;
					}

					if (prevResponseBytes >= 0 && dbl6 >= 0)
					{
						deltaResponseBytes = dbl6 - prevResponseBytes;
						if (deltaResponseBytes < 0)
							deltaResponseBytes = -5d;
					}	
				}

				// Replaced on each full run, even when timeSinceLastTest is not positive.
				prevList = new ArrayList();
				prevList.add(new Double(dbl0));
				prevList.add(new Double(dbl2));
				prevList.add(new Double(dbl4));
				prevList.add(new Double(dbl6));

				// add the computed values to a ArrayList
				ArrayList tmpList = new ArrayList();
				// Each delta takes the position its total held in the input list.
				tmpList.add(new Double(deltaTotalRequests));
				tmpList.add(new Double(dbl1));
				tmpList.add(new Double(deltaTotalResponses));
				tmpList.add(new Double(dbl3));
				tmpList.add(new Double(deltaRequestBytes));
				tmpList.add(new Double(dbl5));
				tmpList.add(new Double(deltaResponseBytes));
				tmpList.add(new Double(dbl7));

				// calculate the measures to wrap up processing
				addNewMeasure(tmpList);
			}
		}
		catch(Exception e)
		{
			System.out.println("[CtxGwAppFwallTest] Exception occured while calling the computeMeasures method "+e);
			logToErrorFile("ERROR", "CtxGwAppFwallTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}	

}
