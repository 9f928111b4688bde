/*
 * Reports four sort counters as rates: each counter's growth since the previous call is divided by
 * timeSinceLastTest. The four d_p fields hold the last sample, and all four at -1 means there is
 * no baseline. The first call after construction, or after a failed fetch, therefore stores values
 * and reports -5 four times. A failed fetch reports -1 four times and clears the baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlSortTest extends EGMySqlStatTest {
	/**
	 * Last sampled counter values; all four at -1 marks a missing baseline.
	 */
	private double d_pSort_range = -1;
	private double d_pSort_rows = -1;
	private double d_pSort_scan = -1;
	private double d_pSort_merge_passes = -1;

	public MySqlSortTest(String al_v[]) {
		super(al_v);
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable ht_appConf) {
		boolean isFirstTime = false;
		ArrayList al_measures = getMySqlStatusMeasures(targetHost, portNo,db, userName, password,
				"sortTest", measurePeriod,isSSL,isVerifyCA,trustCertificate,trustCertificatePassword,keyCertificate,keyCertificatePassword,isAllowPublicKey);
		ArrayList al_measuresToTS = new ArrayList();
		if (al_measures == null) {
			d_pSort_range = -1;
			d_pSort_rows = -1;
			d_pSort_scan = -1;
			d_pSort_merge_passes = -1;
			for (int i = 0; i < 4; i++)
				al_measuresToTS.add(new Double(-1));
			addNewMeasure(al_measuresToTS);
			return;
		}
		double d_pSort_range_ = (Double) ((Double) al_measures.get(0)).doubleValue();
		double d_pSort_rows_ = (Double) ((Double) al_measures.get(1)).doubleValue();
		double d_pSort_scan_ = (Double) ((Double) al_measures.get(2)).doubleValue();
		double d_pSort_merge_passes_ = (Double) ((Double) al_measures.get(3)).doubleValue();

		if (d_pSort_range == -1 && d_pSort_rows == -1 && d_pSort_scan == -1
				&& d_pSort_merge_passes == -1) {
			isFirstTime = true;
		} else {
			isFirstTime = false;
		}
		if (isFirstTime == true) {
			d_pSort_range = d_pSort_range_;
			d_pSort_rows = d_pSort_rows_;
			d_pSort_scan = d_pSort_scan_;
			d_pSort_merge_passes = d_pSort_merge_passes_;
			for (int i = 0; i < 4; i++)
				al_measuresToTS.add(new Double(-5));

		} else {
			double d_pSort_rangeDiff = 0;
			double d_pSort_rowsDiff = 0;
			double d_pSort_scanDiff = 0;
			double d_pSort_merge_passesDiff = 0;

			// Rates need a positive interval, otherwise all four slots get -1; for example, 1200
			// then 1500 over an interval of 300 gives 1.0.
			if (timeSinceLastTest > 0) {
				d_pSort_rangeDiff = (d_pSort_range_ - d_pSort_range) / timeSinceLastTest;
				// A negative rate, from a counter that went down, is reported as -1; the same rule
				// applies to the three rates below.
				if (d_pSort_rangeDiff >= 0)
					al_measuresToTS.add(new Double(d_pSort_rangeDiff));
				else
					al_measuresToTS.add(new Double(-1));

				d_pSort_rowsDiff = (d_pSort_rows_ - d_pSort_rows) / timeSinceLastTest;
				if (d_pSort_rowsDiff >= 0)
					al_measuresToTS.add(new Double(d_pSort_rowsDiff));
				else
					al_measuresToTS.add(new Double(-1));

				d_pSort_scanDiff = (d_pSort_scan_ - d_pSort_scan) / timeSinceLastTest;
				if (d_pSort_scanDiff >= 0)
					al_measuresToTS.add(new Double(d_pSort_scanDiff));
				else
					al_measuresToTS.add(new Double(-1));

				d_pSort_merge_passesDiff = (d_pSort_merge_passes_ - d_pSort_merge_passes)
						/ timeSinceLastTest;
				if (d_pSort_merge_passesDiff >= 0)
					al_measuresToTS.add(new Double(d_pSort_merge_passesDiff));
				else
					al_measuresToTS.add(new Double(-1));
			} else {
				for (int i = 0; i < 4; i++)
					al_measuresToTS.add(new Double(-1));

			}
			// The baseline moves to the current sample whether or not the rates could be computed.
			d_pSort_range = d_pSort_range_;
			d_pSort_rows = d_pSort_rows_;
			d_pSort_scan = d_pSort_scan_;
			d_pSort_merge_passes = d_pSort_merge_passes_;
		}
		addNewMeasure(al_measuresToTS);
		al_measuresToTS = null;
		ht_appConf = null;
	}
}
