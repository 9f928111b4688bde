/*
 * Reports nine query-cache figures from the status list fetched under "queryCacheTest". Current
 * values pass straight through, while inserts, hits, low-memory prunes, not-cached and their
 * combined total are reported as differences from the previous call. Those previous readings are
 * held in five fields. The first call, and the first after a failed fetch, stores baselines and
 * puts -5 in the five difference slots. A failed fetch emits nine -1 values and resets all
 * baselines to -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlQCacheTest extends EGMySqlStatTest
{
	/**
	 * Previous raw readings; all five at -1 is the no-baseline state, set at construction and
	 * after a failed fetch.
	 */
	private double d_prevQcache_inserts = -1;
	private double d_prevQcache_hits = -1;
	private double d_prevQcache_lowmem_prunes = -1;
	private double d_prevQcache_not_cached = -1;
	private double d_prevTotalQueries = -1;
	public MySqlQCacheTest(String args[])
	{
		super(args);
		setMeasureCount(9);
	}

	public void computeMeasures(Hashtable h)
	{
		ArrayList mySqlStatusMeasures = getMySqlStatusMeasures(targetHost, portNo, db, userName, password, "queryCacheTest", measurePeriod, isSSL, isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword, isAllowPublicKey);
		ArrayList list = new ArrayList();
		if (mySqlStatusMeasures == null)
		{
			d_prevQcache_inserts = -1;
			d_prevQcache_hits = -1;
			d_prevQcache_lowmem_prunes = -1;
			d_prevQcache_not_cached = -1;
			d_prevTotalQueries = -1;
			for (int i = 0; i < 9; i++)
			{
				list.add(new Double(-1));
			}
			addNewMeasure(list);
			return;
		}
		// The fetched list must hold at least eight Double entries in this order; the ninth output
		// value is derived rather than fetched.
		double queryCacheFreeMemory = ((Double) mySqlStatusMeasures.get(0)).doubleValue();
		double qcache_inserts = ((Double) mySqlStatusMeasures.get(1)).doubleValue();
		double qcache_hits = ((Double) mySqlStatusMeasures.get(2)).doubleValue();
		double qcache_lowmem_prunes = ((Double) mySqlStatusMeasures.get(3)).doubleValue();
		double qcache_not_cached = ((Double) mySqlStatusMeasures.get(4)).doubleValue();
		double queryCacheHeapSize = ((Double) mySqlStatusMeasures.get(5)).doubleValue();
		double numQueriesInCache = ((Double) mySqlStatusMeasures.get(6)).doubleValue();
		double freeMemoryBlocks = ((Double) mySqlStatusMeasures.get(7)).doubleValue();
		// Output order in both branches: free memory, four counter slots, heap size in
		// 1048576-byte units, queries in cache, free blocks, total slot.
		if (d_prevQcache_inserts == -1 && d_prevQcache_hits == -1 && d_prevQcache_lowmem_prunes == -1 && d_prevQcache_not_cached == -1 && d_prevTotalQueries == -1)
		{
			list.add(new Double(queryCacheFreeMemory));
			for (int i = 0; i < 4; i++)
			{
				list.add(new Double(-5));
			}
			// Heap size is divided by 1048576, so 16777216 becomes 16.
			list.add(new Double(queryCacheHeapSize / (1024 * 1024)));
			list.add(new Double(numQueriesInCache));
			list.add(new Double(freeMemoryBlocks));
			list.add(new Double(-5));
			d_prevQcache_inserts = qcache_inserts;
			d_prevQcache_hits = qcache_hits;
			d_prevQcache_lowmem_prunes = qcache_lowmem_prunes;
			d_prevQcache_not_cached = qcache_not_cached;
			d_prevTotalQueries = qcache_inserts + qcache_hits + qcache_not_cached;
		}
		else
		{
			list.add(new Double(queryCacheFreeMemory));
			// Differences are raw counts and are not divided by timeSinceLastTest; a negative
			// difference, as after the counters restart, is emitted as -1.
			double diffVal = qcache_inserts - d_prevQcache_inserts; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = qcache_hits - d_prevQcache_hits; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = qcache_lowmem_prunes - d_prevQcache_lowmem_prunes; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			diffVal = qcache_not_cached - d_prevQcache_not_cached; if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}

			list.add(new Double(queryCacheHeapSize / (1024 * 1024)));
			list.add(new Double(numQueriesInCache));
			list.add(new Double(freeMemoryBlocks));

			// The total excludes low-memory prunes; e.g. 100 + 400 + 50 = 550 against a previous
			// 500 gives 50.
			double currentTotals = qcache_inserts + qcache_hits + qcache_not_cached;
			diffVal = currentTotals - d_prevTotalQueries;
			if (diffVal >= 0)
			{
				list.add(new Double(diffVal));
			}
			else
			{
				list.add(new Double(-1));
			}
			// Baselines are stored even when a slot emitted -1, so the next call starts from these
			// readings.
			d_prevQcache_inserts = qcache_inserts;
			d_prevQcache_hits = qcache_hits;
			d_prevQcache_lowmem_prunes = qcache_lowmem_prunes;
			d_prevQcache_not_cached = qcache_not_cached;
			d_prevTotalQueries = qcache_inserts + qcache_hits + qcache_not_cached;
		}
		addNewMeasure(list);
		list = null;
		list = null;
	}

}
