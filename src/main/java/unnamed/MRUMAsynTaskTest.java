/*
 * Turns per-task asynchronous-task statistics from getAsynTaskInfo into one 10-value measure row
 * per task. Each task's detailed-diagnosis list is stored in ddAsynTaskHT, keyed by task name, and
 * freeTest clears that map. Unlike the activity test, there is no platform-dependent layout and
 * there are no placeholder positions. main only prints a greeting.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class MRUMAsynTaskTest extends EgMobileRUMBase {

	/**
	 * Must equal the ten values added per task below.
	 */
	private int measureCount=10;

	/**
	 * Maps a task name to its detailed-diagnosis rows. It is filled during computeMeasures and
	 * emptied in freeTest.
	 */
	public HashMap ddAsynTaskHT = new HashMap();
	public String topDDCount = "";
	DecimalFormat formatter = new DecimalFormat("#.##");

	public MRUMAsynTaskTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		topDDCount = topNDDCount;
	}

	@Override
	public void freeTest() {
		// Starting each cycle with a new map keeps task lists from earlier cycles out of later
		// diagnosis.
		ddAsynTaskHT = new HashMap();
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {
			// A failure here is only printed, and the measures are built from whatever
			// getAsynTaskInfo returns.
			computeValues();
		} catch (Exception e) {
			e.printStackTrace();
		}
		double rate = 0.0;
		long tMeasurePeriod = measurePeriod;
		// The period is floored at one minute so that the per-minute divisor below is at least 1.
		// For example, 120000 ms gives 2 minutes.
		if(tMeasurePeriod < 60000) {
			tMeasurePeriod = 60000;
		}
		long sMeasurePeriod = tMeasurePeriod / 1000;
		long mMeasurePeriod = sMeasurePeriod / 60;
		double throughPut = 0.0;
		double ApdexScore = 0.0;
		
		ArrayList measureList = new ArrayList();
		Map asynTask_info = getAsynTaskInfo();
		if (asynTask_info != null) {

			for (Iterator asynTask_it = asynTask_info.keySet().iterator(); asynTask_it.hasNext();) {
				String ActivityKey = (String) asynTask_it.next();

				if (ActivityKey != null) {
					// These keys hold strings, not per-task maps, so they are skipped.
					if (ActivityKey.equals("platform") || ActivityKey.equals("instrumentationType")) {
						continue;
					}
				}

				Map asyntask_values_ht = (Map) asynTask_info.get(ActivityKey);
				ddAsynTaskHT.put(ActivityKey,(ArrayList) asyntask_values_ht.get("DD"));
				Integer L_views_obj = (Integer) asyntask_values_ht.get("views");
				Double L_totalExecTime_obj = (Double) asyntask_values_ht.get("totalExecTime");
				Integer L_Satisfied_obj = (Integer) asyntask_values_ht.get("Satisfied");
				Integer L_Tolerating_obj = (Integer) asyntask_values_ht.get("Tolerating");
				Integer L_Frustrated_obj = (Integer) asyntask_values_ht.get("Frustrated");
				Integer L_slowReqCnt_obj = (Integer) asyntask_values_ht.get("slowReqCnt"); 
				Double score = new Double(-5.0);
				// Zero views keep the score at -5. Otherwise, with 8 satisfied, 1 tolerating and
				// 10 views, 1/2 evaluates to 0, giving 8/10 = 0.8 after formatting to two
				// decimals.
				if (L_views_obj.doubleValue() != 0) {
					double apdexScore = (L_Satisfied_obj + (L_Tolerating_obj/2)) / L_views_obj.doubleValue();
					String scoreStr = formatter.format(apdexScore);
					score = getDoubleValue(scoreStr, score);
				}
				// whole views per minute of the measure period
				rate = L_views_obj / mMeasurePeriod;
				// Example: 5 views over 2 minutes gives 2. A single view over 2 minutes gives 0,
				// which is raised to 1.
				if ((L_views_obj > 0) && (rate < 1)) {
					rate = 1;
				}
				if ((L_views_obj >= 1) && (rate == 0)) {
					rate = 1;
				}
				throughPut = Math.round(rate);
				ApdexScore = 0.0;
				// The percentage of satisfied calls, for example 8 of 10 gives 80.0.
				ApdexScore = ((double) L_Satisfied_obj / L_views_obj) * 100;

				double avgExecTime = 0.0;
				// Total time over views, rounded to two decimals, for example 50.0 over 3 gives
				// 16.67.
				double total = Math.round(Double.valueOf(L_totalExecTime_obj / L_views_obj) * 100.0) / 100.0;

				avgExecTime = total;
				ArrayList activity_measure_list = new ArrayList();
				// Row order: views, score, average time, throughput, satisfied percent, slow
				// percent, slow count, satisfied, tolerating, frustrated.
				activity_measure_list.add(new Double(L_views_obj));
				activity_measure_list.add(score);
				activity_measure_list.add(avgExecTime);
				activity_measure_list.add(throughPut);
				activity_measure_list.add(new Double(ApdexScore));
				
				//Calculating Slow percentage
				double slowReqPercentage = 0.0;
				double slowReqTotal = 0.0;
				// Example: 1 slow call out of 4 gives 25.0.
				slowReqTotal = ((double) L_slowReqCnt_obj / L_views_obj) * 100;
				slowReqPercentage = slowReqTotal;
				activity_measure_list.add(new Double(slowReqPercentage));
				
				activity_measure_list.add(new Double(L_slowReqCnt_obj)); 
				activity_measure_list.add(new Double(L_Satisfied_obj)); 
				activity_measure_list.add(new Double(L_Tolerating_obj)); 
				activity_measure_list.add(new Double(L_Frustrated_obj)); 
				addNewMeasure(ActivityKey, activity_measure_list);
			}
		}
	}

	/**
	 * Standalone entry point that only prints a greeting and does not run any measurement.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
