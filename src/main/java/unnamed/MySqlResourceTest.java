/*
 * Turns one MySQL status sample per call into resource measures by comparing counters from
 * getMySqlStatusMeasures with the d_prev fields kept from the previous call, then passing the
 * result list to addNewMeasure. The first good sample after construction, or after a failed fetch,
 * only stores a baseline and reports -5 in every slot. A failed fetch reports -1 in every slot.
 * Later calls report getDiff differences, two ratios built from them, several current values and a
 * connection-usage percentage, so calls must come one sample at a time on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlResourceTest extends EGMySqlStatTest {
	/**
	 * Previous-sample counter values, -1 until a sample has been stored; each later call passes
	 * them to getDiff and then overwrites them with the current sample.
	 */
	private double d_prevOpened_tables = -1;
	private double d_prevCreated_tmp_disk_tables = -1;
	private double d_prevCreated_tmp_tables = -1;
	private double d_prevThreads_created = -1;
	private double d_prevSlow_launch_threads = -1;
	private double d_prevOpenFiles = -1;
	private double d_prevCreated_tmp_files = -1;
	private double d_prevTable_open_cache_hits = -1;
	private double d_prevTable_open_cache_misses = -1;
	/**
	 * True until a sample has been baselined; set back to true when a fetch returns null, so the
	 * next good sample re-baselines instead of being differenced against an old one.
	 */
	private boolean isFirstTime = true;

	public MySqlResourceTest(String al_v[]) {
		super(al_v);
		setMeasureCount(measureCount);
	}

	/**
	 * Called once per test cycle; ht_appConf is not read.
	 */
	public void computeMeasures(Hashtable ht_appConf) {

		ArrayList al_measures = getMySqlStatusMeasures(targetHost, portNo,db, userName, password,
				"ResourcesTest", measurePeriod, isSSL,isVerifyCA,trustCertificate,trustCertificatePassword,keyCertificate,keyCertificatePassword,isAllowPublicKey);
		ArrayList al_measuresToTS = new ArrayList();
		// A null list means the status fetch failed: measureCount copies of -1 are reported, and
		// the method returns before any list position is read.
		if (al_measures == null) {
			d_prevOpened_tables = -1;
			d_prevCreated_tmp_disk_tables = -1;
			d_prevCreated_tmp_tables = -1;
			for (int i = 0; i < measureCount; i++)
				al_measuresToTS.add(new Double(-1));
			addNewMeasure(al_measuresToTS);
			isFirstTime = true;
			return;
		}
		// Positions 0 to 12 are read in a fixed order, so a non-null list must hold at least 13
		// Double values.
		double d_Opened_tables = (Double) ((Double) al_measures.get(0)).doubleValue();
		double d_Created_tmp_disk_tables = (Double) ((Double) al_measures.get(1)).doubleValue();
		double d_Created_tmp_tables = (Double) ((Double) al_measures.get(2)).doubleValue();
		double d_Open_tables = (Double) ((Double) al_measures.get(3)).doubleValue();
		double d_Threads_created = (Double) ((Double) al_measures.get(4)).doubleValue();
		double d_Threads_running = (Double) ((Double) al_measures.get(5)).doubleValue();
		double d_Slow_launch_threads = (Double) ((Double) al_measures.get(6)).doubleValue();
		double d_Threads_cached = (Double) ((Double) al_measures.get(7)).doubleValue();
		double d_Threads_connected = (Double) ((Double) al_measures.get(8)).doubleValue();
		double d_OpenFiles = (Double) ((Double) al_measures.get(9)).doubleValue();
		double d_Created_tmp_files = (Double) ((Double) al_measures.get(10)).doubleValue();
		double d_Table_open_cache_hits = (Double) ((Double) al_measures.get(11)).doubleValue();
		double d_Table_open_cache_misses = (Double) ((Double) al_measures.get(12)).doubleValue();
		
		// Baseline sample: nothing can be differenced yet, so -5 fills every slot.
		if (isFirstTime == true) {
			for (int i = 0; i < measureCount; i++)
				al_measuresToTS.add(new Double(-5));
			d_prevOpened_tables = d_Opened_tables;
			d_prevCreated_tmp_disk_tables = d_Created_tmp_disk_tables;
			d_prevCreated_tmp_tables = d_Created_tmp_tables;
			d_prevThreads_created = d_Threads_created;
			d_prevSlow_launch_threads = d_Slow_launch_threads;
			isFirstTime = false;

		} else {

			// Both percentages keep -5 when their denominator is zero or either input difference
			// is negative.
			double d_OpenTables = 0, 
					d_CreatedTmpDiskTables = 0,
					d_CreatedTmpTables = 0, 
					d_TmpFilesCreated_perc = -5, 
					d_OpenFilesTrend = 0,
					d_CreatedTmpFilesTrend = 0,
					d_ThreadsCreatedTrend = 0,
					d_ThreadsSlowLaunchedTrend = 0,
					d_TableOpenCacheHitsTrend = 0,
					d_OpenTableCacheMisesTrend = 0,
					d_TableOpenCachePerc = -5;		
			d_OpenTables = getDiff(d_Opened_tables, d_prevOpened_tables);
			d_CreatedTmpDiskTables = getDiff(d_Created_tmp_disk_tables, d_prevCreated_tmp_disk_tables);
			d_CreatedTmpTables = getDiff(d_Created_tmp_tables, d_prevCreated_tmp_tables);
			d_ThreadsCreatedTrend = getDiff(d_Threads_created, d_prevThreads_created);
			d_ThreadsSlowLaunchedTrend = getDiff(d_Slow_launch_threads, d_prevSlow_launch_threads);
			d_OpenFilesTrend = getDiff(d_OpenFiles, d_prevOpenFiles);
			d_CreatedTmpFilesTrend = getDiff(d_Created_tmp_files, d_prevCreated_tmp_files);
			d_TableOpenCacheHitsTrend = getDiff(d_Table_open_cache_hits, d_prevTable_open_cache_hits);
			d_OpenTableCacheMisesTrend = getDiff(d_Table_open_cache_misses, d_prevTable_open_cache_misses);
						
			// The current values become the next call's baseline only after every difference above
			// has been taken.
			d_prevOpened_tables = d_Opened_tables;
			d_prevCreated_tmp_disk_tables = d_Created_tmp_disk_tables;
			d_prevCreated_tmp_tables = d_Created_tmp_tables;
			d_prevThreads_created = d_Threads_created;
			d_prevSlow_launch_threads = d_Slow_launch_threads;
			d_prevOpenFiles = d_OpenFiles;
			d_prevCreated_tmp_files = d_Created_tmp_files;
			d_prevTable_open_cache_hits = d_Table_open_cache_hits;
			d_prevTable_open_cache_misses = d_Table_open_cache_misses;
			
			double d_tmpTMPtables = 0;
			// Share of temporary tables that went to disk; for example, 10 new disk tables and 30
			// new in-memory tables give 10 / 40 * 100 = 25.
			if ((d_CreatedTmpTables >= 0 && d_CreatedTmpDiskTables >= 0)) {
				d_tmpTMPtables = d_CreatedTmpTables
						+ d_CreatedTmpDiskTables;
				if (d_tmpTMPtables > 0) {
					d_TmpFilesCreated_perc = (d_CreatedTmpDiskTables / d_tmpTMPtables) * 100;
				}
			}
			
			double d_TotalCacheHits = 0;
			// Hit ratio of the table open cache over the interval; for example, 90 hits and 10
			// misses give 90 / 100 * 100 = 90.
			if ((d_TableOpenCacheHitsTrend >= 0 && d_OpenTableCacheMisesTrend >= 0)) {
				d_TotalCacheHits = d_TableOpenCacheHitsTrend + d_OpenTableCacheMisesTrend;
				if (d_TotalCacheHits > 0) {
					d_TableOpenCachePerc = (d_TableOpenCacheHitsTrend / d_TotalCacheHits) * 100;
				}
			}  
			
			//Create measuresList and add to TrendStore
			al_measuresToTS.add(new Double(d_OpenTables));
			al_measuresToTS.add(new Double(d_CreatedTmpDiskTables));
			al_measuresToTS.add(new Double(d_CreatedTmpTables));
			// With measureCount of 3 or less, only the three table differences are reported;
			// otherwise 16 values follow in this fixed order, which readers of the list depend on.
			if(measureCount > 3) {
				al_measuresToTS.add(new Double(d_OpenFilesTrend));
				al_measuresToTS.add(new Double(d_CreatedTmpFilesTrend));
				al_measuresToTS.add(new Double(d_TmpFilesCreated_perc));
				al_measuresToTS.add(new Double(d_TableOpenCacheHitsTrend));
				al_measuresToTS.add(new Double(d_OpenTableCacheMisesTrend));
				al_measuresToTS.add(new Double(d_TableOpenCachePerc));
				al_measuresToTS.add(new Double(d_Open_tables));
				al_measuresToTS.add(new Double(d_ThreadsCreatedTrend));
				al_measuresToTS.add(new Double(d_Threads_running));
				al_measuresToTS.add(new Double(d_ThreadsSlowLaunchedTrend));
				al_measuresToTS.add(new Double(d_Threads_cached));
				al_measuresToTS.add(new Double(d_Threads_connected));
				
				// Connection usage is Threads_connected over the value from collectMaxConnDet; for
				// example, 15 of 150 gives 10, and a non-positive result leaves -5.
				double d_availableConnections = collectMaxConnDet(targetHost,portNo);
				double d_scactiveconnections = -5;
				if(d_availableConnections>0)
					d_scactiveconnections = (d_Threads_connected/d_availableConnections)*100.0;
				al_measuresToTS.add(new Double(d_scactiveconnections));
			}

		}
		System.out.println(entity + ":measureList::" + al_measuresToTS
				+ ":targetHost :" + targetHost + " reportingName :"
				+ reportingName + " Port :" + portNo);
		addNewMeasure(al_measuresToTS);
		al_measuresToTS = null;
		ht_appConf = null;
	}
}
