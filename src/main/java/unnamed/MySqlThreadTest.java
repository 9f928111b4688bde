/*
 * Reports thread measures from one MySQL status sample per call: three current values pass through
 * unchanged, and two counters are reported as their raw increase since the previous call. The two
 * d_prev fields hold the last counter values, and both at -1 means there is no baseline. The first
 * call after construction, or after a failed fetch, therefore reports -5 in the two difference
 * slots. A failed fetch reports -1 in all five slots and clears the baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlThreadTest extends EGMySqlStatTest {
	private double d_prevThreads_created = -1;
	private double d_prevSlow_launch_threads = -1;

	public MySqlThreadTest(String al_v[]) {
		super(al_v);
		setMeasureCount(5);
	}

	public void computeMeasures(Hashtable ht_appConf) {

		ArrayList al_measures = getMySqlStatusMeasures(targetHost, portNo,db, userName, password,
				"ThreadTest", measurePeriod,isSSL,isVerifyCA,trustCertificate,trustCertificatePassword,keyCertificate,keyCertificatePassword,isAllowPublicKey);
		ArrayList al_measuresToTS = new ArrayList();
		if (al_measures == null) {
			d_prevThreads_created = -1;
			d_prevSlow_launch_threads = -1;
			for (int i = 0; i < 5; i++)
				al_measuresToTS.add(new Double(-1));
			addNewMeasure(al_measuresToTS);
			return;
		}
		// A non-null list must hold at least five Double values; the output order is position 0,
		// the change in 1, position 2, the change in 3, then position 4.
		double d_Thread_cache_size = (Double) ((Double) al_measures.get(0)).doubleValue();
		double d_Threads_created = (Double) ((Double) al_measures.get(1)).doubleValue();
		double d_Threads_running = (Double) ((Double) al_measures.get(2)).doubleValue();
		double d_Slow_launch_threads = (Double) ((Double) al_measures.get(3)).doubleValue();
		double d_Threads_connected = (Double) ((Double) al_measures.get(4)).doubleValue();

		double d_ThreadsCreatedTrend, d_ThreadsSlowLaunchedTrend;
		if (d_prevThreads_created == -1 && d_prevSlow_launch_threads == -1) {
			al_measuresToTS.add(new Double(d_Thread_cache_size));
			al_measuresToTS.add(new Double(-5));
			al_measuresToTS.add(new Double(d_Threads_running));
			al_measuresToTS.add(new Double(-5));
			al_measuresToTS.add(new Double(d_Threads_connected));
			d_prevThreads_created = d_Threads_created;
			d_prevSlow_launch_threads = d_Slow_launch_threads;
		} else {

			al_measuresToTS.add(new Double(d_Thread_cache_size));
			// A plain difference with no division by time; for example, 40 then 46 gives 6, and a
			// drop is reported as -1.
			d_ThreadsCreatedTrend = (d_Threads_created - d_prevThreads_created);
			if (d_ThreadsCreatedTrend >= 0)
				al_measuresToTS.add(new Double(d_ThreadsCreatedTrend));
			else
				al_measuresToTS.add(new Double(-1));

			al_measuresToTS.add(new Double(d_Threads_running));
			d_ThreadsSlowLaunchedTrend = (d_Slow_launch_threads - d_prevSlow_launch_threads);
			if (d_ThreadsSlowLaunchedTrend >= 0)
				al_measuresToTS.add(new Double(d_ThreadsSlowLaunchedTrend));
			else
				al_measuresToTS.add(new Double(-1));
			al_measuresToTS.add(new Double(d_Threads_connected));

			d_prevThreads_created = d_Threads_created;
			d_prevSlow_launch_threads = d_Slow_launch_threads;

		}
		addNewMeasure(al_measuresToTS);
		al_measuresToTS = null;
		ht_appConf = null;
	}
}
