/*
 * Polls four SNMP values each cycle and reports three of them as the change since the previous
 * cycle, plus the fourth as read. The raw readings are kept in prevList between calls, so
 * computeMeasures depends on repeated calls on the same instance. The first call has no baseline
 * and reports -5 for the three differenced values. getDiffVal turns a current/previous pair into a
 * change, and getMeasure fetches one value, giving -5 on failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XMDSPushConTest extends EgSnmpGenericTest
{
	public BB12XMDSPushConTest(String str[])
	{
		super(str);
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Holds the raw readings of the previous cycle and stays empty until computeMeasures has run
	 * once.
	 */
	ArrayList prevList = new ArrayList();
	public void computeMeasures(Hashtable ht)
	{
		
		try{
			String oids = ".1.3.6.1.4.1.3530.8.7.40.40.5.1.4";
			double dblxrecUsed = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.5.1.10";
			double dblxrecOctetTransmitPerSec = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.5.1.12";
			double dblxrecOctetDeliveredPerSec = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.5.1.14"; 
			double dblxrecRetries = getMeasure(oids);
			
			ArrayList list = new ArrayList();
			list.add(new Double(dblxrecUsed));
			list.add(new Double(dblxrecOctetTransmitPerSec));
			list.add(new Double(dblxrecOctetDeliveredPerSec));
			list.add(new Double(dblxrecRetries));
			
			if (list != null && list.size() > 0)
			{
				// The fourth reading is reported as read and is never differenced.
				Double diff4 = (Double) list.get(3);
				if (prevList != null && prevList.size() > 0)
				{
					Double current1 = (Double) list.get(0);
					Double current2 = (Double) list.get(1);
					Double current3 = (Double) list.get(2);

					Double prev1 = (Double) prevList.get(0);
					Double prev2 = (Double) prevList.get(1);
					Double prev3 = (Double) prevList.get(2);

					// Only the first value is scaled: 3072 now and 1024 before gives 2048 / 1024 =
					// 2.0, while the other two stay plain differences.
					Double diff1 = getDiffVal(current1, prev1, true);
					Double diff2 = getDiffVal(current2, prev2, false);
					Double diff3 = getDiffVal(current3, prev3, false);

					ArrayList list1 = new ArrayList();
					list1.add(new Double(diff1.doubleValue()));
					list1.add(new Double(diff2.doubleValue()));
					list1.add(new Double(diff3.doubleValue()));
					list1.add(new Double(diff4.doubleValue()));
					addNewMeasure(list1);
				}
				else
				{
					ArrayList list1 = new ArrayList();
					list1.add(new Double(-5));
					list1.add(new Double(-5));
					list1.add(new Double(-5));
					list1.add(new Double(diff4.doubleValue()));
					addNewMeasure(list1);
				}
				// The raw readings, not the differences, become the baseline for the next cycle.
				prevList = (ArrayList) list.clone();
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + ",error occur in computeMeasures", e.toString());
			e.printStackTrace();
		}
	}

	public double getMeasure(String oids)
	{
		boolean result = runSnmpCmdForOid(oids);
		double dblVal = -5;
		String strValue = null;
		System.out.println(entity+"=======>_result"+ result );
		if (result)
			for (int i = 0; i < lhs.length; i++)
			{
				strValue = rhs[i];
				try
				{
					dblVal = Double.parseDouble(strValue);
				}
				catch (Exception err)
				{
					dblVal = -5;
					logToErrorFile("Error:", entity + ",error occurred in getMeasure", err.toString());
					err.printStackTrace();
				}
			}
		return dblVal;
	}

	// Difference between current and previous value (divided by 1024 when flag is set); -5 if unavailable or negative
	public double getDiffVal(double cur, double prev, boolean flag)
	{
		double diff = -5;
		// A -5 on either side means there is no reading, so no difference is computed. A drop such
		// as 100 after 200 gives -100, which is also reported as -5.
		if (cur >= 0 && prev >= 0)
		{
			diff = cur - prev;
			if (flag)
				diff = diff / (1024.0);
			if (diff < 0)
				diff = -5;
		}
		return diff;
	}
}
