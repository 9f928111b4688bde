/*
 * Turns per-activity mobile user-monitoring statistics from getActivityInfo into one 19-value
 * measure row per activity. Each activity's detailed-diagnosis list is stored in ddActivityHT and
 * the row limit in topDDCount, and MRUMActivityTest_DD reads both from this object. The layout
 * depends on whether the app is hybrid: both layouts hold the same real values but put -5
 * placeholders in different positions. freeTest clears the stored lists.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class MRUMActivityTest extends EgMobileRUMBase {

	/**
	 * Both row layouts below add exactly 19 entries, so this count and the order of the add calls
	 * must change together.
	 */
	private int measureCount=19;

	/**
	 * Maps an activity name to its list of detailed-diagnosis rows. It is rebuilt during
	 * computeMeasures and replaced with an empty map in freeTest.
	 */
	public HashMap ddActivityHT = new HashMap();
	public String topDDCount = "";
	DecimalFormat formatter = new DecimalFormat("#.##");

	public MRUMActivityTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		// The inherited limit is kept as a string and is parsed later by the diagnosis class.
		topDDCount = topNDDCount;
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {
			// A failure here is only printed, and the method goes on with whatever getActivityInfo
			// returns.
			computeValues();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		double rate = 0.0;
		long tMeasurePeriod = measurePeriod;
		// Periods shorter than a minute are raised to 60000 ms so that mMeasurePeriod is at least
		// 1 for the division below. For example, 300000 ms gives 300 s and then 5 min.
		if(tMeasurePeriod < 60000) {
			tMeasurePeriod = 60000;
		}
		long sMeasurePeriod = tMeasurePeriod / 1000;
		long mMeasurePeriod = sMeasurePeriod / 60;
		double throughPut = 0.0;
		double ApdexScore = 0.0;
		
		ArrayList measureList = new ArrayList();
		HashMap activity_info = getActivityInfo();
		
		if (activity_info != null) {
			String platForm = (String) activity_info.get("platform");
			String instrumentationType = (String) activity_info.get("instrumentationType");
			boolean isHybridApp = false;
			ArrayList ddList = null;
			if(platForm != null) {
				// The platform entry is read once, so every activity in this cycle uses the same
				// layout. The match ignores case.
				if(platForm.equalsIgnoreCase("hybrid")) {
					isHybridApp = true;
				}
			}
			for (Iterator activity_it = (Iterator) activity_info.keySet().iterator(); activity_it.hasNext();) {
				String ActivityKey = (String) activity_it.next();

				if (ActivityKey != null) {
					// These two keys hold strings rather than per-activity maps, so they are
					// skipped.
					if (ActivityKey.equals("platform") || ActivityKey.equals("instrumentationType")) {
						continue;
					}
				}

				HashMap activity_values_ht = (HashMap) activity_info.get(ActivityKey);
				ddList = (ArrayList) activity_values_ht.get("DD");
				ddActivityHT.put(ActivityKey,ddList);
				
				Integer L_views_obj = (Integer) activity_values_ht.get("views");
				Double L_totalExecTime_obj = (Double) activity_values_ht.get("totalExecTime");
				Integer L_Satisfied_obj = (Integer) activity_values_ht.get("Satisfied");
				Integer L_Tolerating_obj = (Integer) activity_values_ht.get("Tolerating");
				Integer L_Frustrated_obj = (Integer) activity_values_ht.get("Frustrated");
				Integer L_slowReqCnt_obj = (Integer) activity_values_ht.get("slowReqCnt");
				Double score = new Double(-5.0);
				// With zero views the score stays -5. Otherwise, with 6 satisfied, 3 tolerating
				// and 10 views, 3/2 evaluates to 1 in int arithmetic, giving (6+1)/10 = 0.7. The
				// score is formatted to at most two decimals and then parsed back, with -5 as the
				// fallback.
				if (L_views_obj.doubleValue() != 0) {
					double apdexScore = (L_Satisfied_obj + (L_Tolerating_obj/2)) / L_views_obj.doubleValue();
					String scoreStr = formatter.format(apdexScore);
					score = getDoubleValue(scoreStr, score);
				}
				// whole views per minute of the measure period
				rate = L_views_obj / mMeasurePeriod;
				// Example: 3 views over 5 minutes gives 0, which is raised to 1. Any activity with
				// views reports a throughput of at least 1.
				if ((L_views_obj > 0) && (rate < 1)) {
					rate = 1;
				}
				if ((L_views_obj >= 1) && (rate == 0)) {
					rate = 1;
				}
				throughPut = Math.round(rate);
				ApdexScore = 0.0;
				// This figure is the percentage of satisfied views, for example 6 of 10 gives
				// 60.0.
				ApdexScore = ((double) L_Satisfied_obj / L_views_obj) * 100;

				double avgExecTime = 0.0;
				// Average execution time rounded to two decimals, for example 1234.5 over 10 views
				// gives 123.45.
				double total = Math.round(Double.valueOf(L_totalExecTime_obj / L_views_obj) * 100.0) / 100.0;
				avgExecTime = total;
				ArrayList activity_measure_list = new ArrayList();

				// Hybrid rows start with a -5 placeholder before the views value, while native
				// rows start with views. Positions are read by index, so the order of the add
				// calls defines the meaning of each measure.
				if(isHybridApp) {
					activity_measure_list.add(new Double(-5)); 
					activity_measure_list.add(new Double(L_views_obj));
					activity_measure_list.add(score);
					activity_measure_list.add(new Double(-5));
					activity_measure_list.add(avgExecTime);
					activity_measure_list.add(new Double(-5)); 
					activity_measure_list.add(throughPut); 
					activity_measure_list.add(new Double(-5)); 
					activity_measure_list.add(new Double(ApdexScore));
					activity_measure_list.add(new Double(-5)); 
					
					//Calculating Slow percentage
					double slowReqPercentage = 0.0;
					double slowReqTotal = 0.0;
					// Example: 2 slow requests out of 10 views gives 20.0.
					slowReqTotal = ((double) L_slowReqCnt_obj / L_views_obj) * 100;
					slowReqPercentage = slowReqTotal;
					activity_measure_list.add(new Double(slowReqPercentage));
					activity_measure_list.add(new Double(-5));
					
					activity_measure_list.add(new Double(L_slowReqCnt_obj));
					activity_measure_list.add(new Double(-5)); 
					
					activity_measure_list.add(new Double(L_Satisfied_obj)); 
					activity_measure_list.add(new Double(-5)); 
					activity_measure_list.add(new Double(L_Tolerating_obj)); 
					activity_measure_list.add(new Double(-5)); 
					activity_measure_list.add(new Double(L_Frustrated_obj)); 

				} else {
					activity_measure_list.add(new Double(L_views_obj));
					activity_measure_list.add(new Double(-5));
					activity_measure_list.add(score);
					activity_measure_list.add(avgExecTime);
					activity_measure_list.add(new Double(-5));
					activity_measure_list.add(throughPut);
					activity_measure_list.add(new Double(-5)); 
					activity_measure_list.add(new Double(ApdexScore));  
					activity_measure_list.add(new Double(-5)); 
					
					//Calculating Slow percentage
					double slowReqPercentage = 0.0;
					double slowReqTotal = 0.0;
					slowReqTotal = ((double) L_slowReqCnt_obj / L_views_obj) * 100;
					slowReqPercentage = slowReqTotal;
					activity_measure_list.add(new Double(slowReqPercentage));
					activity_measure_list.add(new Double(-5));
					
					activity_measure_list.add(new Double(L_slowReqCnt_obj)); 
					activity_measure_list.add(new Double(-5)); 
					
					activity_measure_list.add(new Double(L_Satisfied_obj)); 
					activity_measure_list.add(new Double(-5));
					activity_measure_list.add(new Double(L_Tolerating_obj));
					activity_measure_list.add(new Double(-5));
					activity_measure_list.add(new Double(L_Frustrated_obj));
					activity_measure_list.add(new Double(-5));
				}
				// Each activity name becomes the descriptor of its own measure row.
				addNewMeasure(ActivityKey, activity_measure_list);
			}
		}
	}

	@Override
	public void freeTest() {
		// A fresh map is used so that diagnosis lists from earlier cycles are not served for
		// activities that no longer report.
		ddActivityHT = new HashMap();
	}
}
