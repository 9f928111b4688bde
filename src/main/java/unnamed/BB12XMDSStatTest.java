/*
 * Polls thirteen SNMP values per cycle and reports them as one thirteen-entry measure list. The
 * first five become the change since the previous cycle through getDiffVal, using raw readings
 * that the prior call stored in prevList. The other eight are reported as read. computeMeasures
 * therefore relies on repeated calls on the same instance, and the first call has no baseline, so
 * it reports -5 for all thirteen. getMeasure fetches one value per OID and yields -5 when the
 * request or the parse fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XMDSStatTest extends EgSnmpGenericTest
{
	public BB12XMDSStatTest(String str[])
	{
		super(str);
		setMeasureCount(13);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Raw readings from the previous cycle, in the same order as list; empty before the first
	 * call.
	 */
	ArrayList prevList = new ArrayList();
	public void computeMeasures(Hashtable ht)
	{
		try
		{
			String oids = ".1.3.6.1.4.1.3530.8.7.40.40.10.1.2";
			double dblxrecUsed = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.10.1.4";
			double dblxrecOctetTransmitPerSec = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.10.1.6";
			double dblxrecOctetDeliveredPerSec = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.10.1.10";
			double dblxrecActiveSubscription = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.10.1.12";
			double dblxrecActiveDeliveries = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.6";
			double dblsessionsCreatedPerSecond = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.8";
			double dblsipINVITEsPerSecond = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.9";
			double dblsipBYEsPerSecond = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.10";
			double dblsessionsActive = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.14";
			double dblsipRegistrationsMonitored = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.15";
			double dblgxSNrstIndicatorsReceivedPersSecond = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.16";
			double dblgxSressionsMonitored = getMeasure(oids);

			oids = ".1.3.6.1.4.1.3530.8.7.40.40.15.1.18";
			double dblgxSActiveBearers = getMeasure(oids);

			ArrayList list = new ArrayList();
			list.add(new Double(dblxrecUsed));
			list.add(new Double(dblxrecOctetTransmitPerSec));
			list.add(new Double(dblxrecOctetDeliveredPerSec));
			list.add(new Double(dblxrecActiveSubscription));
			list.add(new Double(dblxrecActiveDeliveries));
			list.add(new Double(dblsessionsCreatedPerSecond));
			list.add(new Double(dblsipINVITEsPerSecond));
			list.add(new Double(dblsipBYEsPerSecond));
			list.add(new Double(dblsessionsActive));
			list.add(new Double(dblsipRegistrationsMonitored));
			list.add(new Double(dblgxSNrstIndicatorsReceivedPersSecond));
			list.add(new Double(dblgxSressionsMonitored));
			list.add(new Double(dblgxSActiveBearers));

			if (list != null && list.size() > 0)
			{
				// Entries at index 5 to 12 go out unchanged, so they need no previous value.
				double diff6 = (Double) list.get(5);
				double diff7 = (Double) list.get(6);
				double diff8 = (Double) list.get(7);
				double diff9 = (Double) list.get(8);
				double diff10 = (Double) list.get(9);
				double diff11 = (Double) list.get(10);
				double diff12 = (Double) list.get(11);
				double diff13 = (Double) list.get(12);
				if (prevList != null && prevList.size() > 0)
				{
					double current1 = (Double) list.get(0);
					double current2 = (Double) list.get(1);
					double current3 = (Double) list.get(2);
					double current4 = (Double) list.get(3);
					double current5 = (Double) list.get(4);

					double prev1 = (Double) prevList.get(0);
					double prev2 = (Double) prevList.get(1);
					double prev3 = (Double) prevList.get(2);
					double prev4 = (Double) prevList.get(3);
					double prev5 = (Double) prevList.get(4);

					// The first two differences are divided by 1024 and the next three are not.
					// For example, a first value moving from 2048 to 6144 yields 4096 / 1024 =
					// 4.0.
					double diff1 = getDiffVal(current1, prev1, true);
					double diff2 = getDiffVal(current2, prev2, true);
					double diff3 = getDiffVal(current3, prev3, false);
					double diff4 = getDiffVal(current4, prev4, false);
					double diff5 = getDiffVal(current5, prev5, false);

					ArrayList list1 = new ArrayList();

					list1.add(new Double(diff1));
					list1.add(new Double(diff2));
					list1.add(new Double(diff3));
					list1.add(new Double(diff4));
					list1.add(new Double(diff5));
					
					list1.add(new Double(diff6));
					list1.add(new Double(diff7));
					list1.add(new Double(diff8));
					list1.add(new Double(diff9));
					list1.add(new Double(diff10));
					list1.add(new Double(diff11));
					list1.add(new Double(diff12));
					list1.add(new Double(diff13));
					
					addNewMeasure(list1);
				}
				else
				{
					// With no baseline, every entry is sent as -5, including the eight that need
					// no baseline.
					ArrayList list1 = new ArrayList();
					for (int i = 0; i < 13; i++)
						list1.add(new Double(-5));
					addNewMeasure(list1);
				}
				// The raw readings, not the differences, become the next baseline, so each later
				// cycle reports a single-interval change.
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
		// dblVal is overwritten on each pass, so the last rhs entry decides the result. A parse
		// error resets it to -5 until a later entry parses.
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
		// If either side is below zero, such as the -5 no-reading marker, the result stays -5. A
		// drop such as 50 after 80 also maps to -5 rather than a negative change.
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
