/*
 * Computes eight query and handler-read measures from the status list fetched under "queryTest".
 * The previous eight readings are kept in fields, so each call reports the change since the last
 * one. The first value is a rate, the question delta divided by timeSinceLastTest, and the other
 * seven are raw deltas. A failed fetch emits eight -1 values and resets the baselines to -1. The
 * next successful call then emits eight -5 values while storing new baselines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlQueryTest extends EGMySqlStatTest
{
	/**
	 * Previous counter readings; all eight at -1 marks that no baseline exists.
	 */
	private double d_pQuestions = -1;
	private double d_pSlow_queries = -1;
	private double d_pHandler_read_first = -1;
	private double d_pHandler_read_key = -1;
	private double d_pHandler_read_next = -1;
	private double d_pHandler_read_prev = -1;
	private double d_pHandler_read_rnd = -1;
	private double d_pHandler_read_rnd_next = -1;
	public MySqlQueryTest(String args[])
	{
		super(args);
		setMeasureCount(8);
	}
	public void computeMeasures(Hashtable h)
	{
		ArrayList mySqlStatusMeasures = getMySqlStatusMeasures(targetHost, portNo, db, userName, password, "queryTest", measurePeriod, isSSL, isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword, isAllowPublicKey);
		ArrayList list = new ArrayList();
		// Resetting the baselines here makes the next successful call a fresh first sample rather
		// than a delta across the gap.
		if (mySqlStatusMeasures == null)
		{
			d_pQuestions = -1;
			d_pSlow_queries = -1;
			d_pHandler_read_first = -1;
			d_pHandler_read_key = -1;
			d_pHandler_read_next = -1;
			d_pHandler_read_prev = -1;
			d_pHandler_read_rnd = -1;
			d_pHandler_read_rnd_next = -1;
			for (int i = 0; i < 8; i++)
			{
				list.add(new Double(-1));
			}
			addNewMeasure(list);
			return;
		}
		// Entries 0 to 7 are read in this fixed order and each must be a Double; output slots
		// follow the same order.
		double questions = ((Double) mySqlStatusMeasures.get(0)).doubleValue();
		double slow_queries = ((Double) mySqlStatusMeasures.get(1)).doubleValue();
		double handler_read_FIRST = ((Double) mySqlStatusMeasures.get(2)).doubleValue();
		double handler_read_KEY = ((Double) mySqlStatusMeasures.get(3)).doubleValue();
		double handler_read_NEXT = ((Double) mySqlStatusMeasures.get(4)).doubleValue();
		double handler_read_PREV = ((Double) mySqlStatusMeasures.get(5)).doubleValue();
		double handler_read_RND = ((Double) mySqlStatusMeasures.get(6)).doubleValue();
		double handler_read_RND_NEXT = ((Double) mySqlStatusMeasures.get(7)).doubleValue();
		// Reached on the first call and after any failed fetch, since both leave every field at
		// -1.
		if (d_pQuestions == -1 && d_pSlow_queries == -1 && d_pHandler_read_first == -1 && d_pHandler_read_key == -1 && d_pHandler_read_next == -1 && d_pHandler_read_prev == -1 && d_pHandler_read_rnd == -1 && d_pHandler_read_rnd_next == -1)
		{
			// first time invocation, store the previous measures
			d_pQuestions = questions;
			d_pSlow_queries = slow_queries;
			d_pHandler_read_first = handler_read_FIRST;
			d_pHandler_read_key = handler_read_KEY;
			d_pHandler_read_next = handler_read_NEXT;
			d_pHandler_read_prev = handler_read_PREV;
			d_pHandler_read_rnd = handler_read_RND;
			d_pHandler_read_rnd_next = handler_read_RND_NEXT;
			for (int i = 0; i < 8; i++)
			{
				list.add(new Double(-5));
			}
		}
		else
		{
			// Only questions is normalised by time; e.g. 1000 to 1600 with timeSinceLastTest 60
			// gives 600 / 60 = 10. A zero or negative interval, or a negative delta, gives -1.
			if (timeSinceLastTest > 0)
			{
				double diffVal = questions - d_pQuestions; diffVal = diffVal / timeSinceLastTest; if (diffVal >= 0)
				{
					list.add(new Double(diffVal));
				}
				else
				{
					list.add(new Double(-1));
				}
			}
			else
			{
				list.add(new Double(-1));
			}
			// The remaining seven are plain differences with no time division; a negative result,
			// as when counters restart, becomes -1.
			double diffVal = slow_queries - d_pSlow_queries; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = handler_read_FIRST - d_pHandler_read_first; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = handler_read_KEY - d_pHandler_read_key; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = handler_read_NEXT - d_pHandler_read_next; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = handler_read_PREV - d_pHandler_read_prev; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = handler_read_RND - d_pHandler_read_rnd; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = handler_read_RND_NEXT - d_pHandler_read_rnd_next; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			// Baselines are updated even when a slot emitted -1, so the next delta is measured
			// from this reading.
			d_pQuestions = questions;
			d_pSlow_queries = slow_queries;
			d_pHandler_read_first = handler_read_FIRST;
			d_pHandler_read_key = handler_read_KEY;
			d_pHandler_read_next = handler_read_NEXT;
			d_pHandler_read_prev = handler_read_PREV;
			d_pHandler_read_rnd = handler_read_RND;
			d_pHandler_read_rnd_next = handler_read_RND_NEXT;
		}
		addNewMeasure(list);
		list = null;
		list = null;


	}

}
