/*
 * Converts per-key JSON request statistics from the mobile RUM base into ten measures per key and
 * keeps each key's detail rows for MRUMJSONTest_DD. computeMeasures calls computeValues first and
 * then reads getJSONInfo. For each key it stores the DD list in ddJSONHT and passes the measures
 * to addNewMeasure. freeTest drops the stored rows by replacing the map.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MRUMJSONTest extends EgMobileRUMBase {

	/**
	 * Must match the ten values added per key in computeMeasures.
	 */
	private int measureCount = 10;

	/**
	 * MRUMJSONTest_DD looks up this map using its info string without the leading plus sign.
	 */
	public HashMap ddJSONHT = new HashMap();
	public  String topDDCount = "";

	DecimalFormat formatter = new DecimalFormat("#.##");

	public MRUMJSONTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.topDDCount = this.topNDDCount;

	}

	@Override
	public void freeTest() {
		ddJSONHT = new HashMap();

	}

	/**
	 * This finally is where the measures are created from the raw data for the
	 * period and stored back in the hashtable where EgTest can retrieve it
	 */
	@Override
	public void computeMeasures(Hashtable dataList) {

		try {
			computeValues();

		} catch (Exception e) {
			e.printStackTrace();
		}

		long mPeriod = this.measurePeriod;
		// The one-minute floor keeps minutes at least 1. For example, 300000 ms gives 5 minutes,
		// and 90000 ms gives 1 through integer division.
		if (mPeriod < 60000) {
			mPeriod = 60000;
		}
		long minutes = (mPeriod / 1000 / 60);
		
		ArrayList measuresList = new ArrayList();

		Map JSONInfo = getJSONInfo();

		if (JSONInfo != null) {

			Set<String> keys = JSONInfo.keySet();
			for (String key : keys) {

				if (key != null) {
					
					// These two keys are skipped, so they produce neither measures nor detail
					// rows.
					if (key.equals("platform") || key.equals("instrumentationType")) {
						continue;
					}
				}
				
				

				System.out.println(key + "-->JSONInfo.get(key) ::" + JSONInfo.get(key));
				Map ht1 = (Map) JSONInfo.get(key);
				this.ddJSONHT.put(key, (ArrayList) ht1.get("DD"));
				
				Integer views = (Integer) ht1.get("views");
				Double totalExecTime = (Double) ht1.get("totalExecTime");
				
				Integer Satisfied = (Integer) ht1.get("Satisfied");
				Integer Tolerating = (Integer) ht1.get("Tolerating");
				Integer Frustrated = (Integer) ht1.get("Frustrated");
				Integer slowReqCnt = (Integer) ht1.get("slowReqCnt");
				
				Double apdex_t = new Double (-5);
				
				if (views.doubleValue() !=0) {
					// Tolerating views count half. For example, 8 satisfied and 4 tolerating out
					// of 12 views gives 10/12, formatted as 0.83. With zero views the -5 default
					// stays.
					double apdex = (Satisfied.intValue() + ((Tolerating.intValue() / 2.0))) / views.doubleValue();
					apdex_t = getDoubleValue(formatter.format(apdex), apdex_t);
					
				}
				
				

				// This is integer division: 7 views over 5 minutes gives 1, and 3 views gives 0,
				// which the next check lifts to 1.
				double reqCntThrpt = views.intValue() / minutes;
				if (views.intValue() > 0.0 && reqCntThrpt <1.0) {
					reqCntThrpt = 1;
				}

				if (views.intValue() >=1  && reqCntThrpt  == 0.0) {
					reqCntThrpt = 1;
				}
				reqCntThrpt = Math.round(reqCntThrpt);
				
				
				double throughput = 0;
				
				double SatisfiedPer = 0;
				SatisfiedPer = (double) Satisfied.intValue() / views.intValue() * 100;
				
				double ToleratingPer = 0;
				
				double FrustratedPer = 0;
				
				FrustratedPer = (double) slowReqCnt.intValue() / views.intValue() * 100;
				
				
				
				// Rounds to two decimals: a total of 1234.567 over 10 views gives 123.46.
				double avgExecTime = Math.round(Double.valueOf((totalExecTime.doubleValue() / views.intValue())).doubleValue() * 100) / 100.0;
				
				// The order is fixed: views, Apdex, average time, rate, satisfied percentage,
				// frustrated percentage (taken from slowReqCnt), then the slow, satisfied,
				// tolerating and frustrated counts.
				measuresList = new ArrayList();
				measuresList.add(new Double(views.intValue()));
				measuresList.add(apdex_t);
				measuresList.add(Double.valueOf(avgExecTime));
				measuresList.add(Double.valueOf(reqCntThrpt));
				
				
				measuresList.add(new Double(SatisfiedPer));
				measuresList.add(new Double(FrustratedPer));
				
				measuresList.add(new Double(slowReqCnt.intValue()));
				measuresList.add(new Double(Satisfied.intValue()));
				measuresList.add(new Double(Tolerating.intValue()));
				measuresList.add(new Double(Frustrated.intValue()));
				
				
				addNewMeasure(key, measuresList);
				
			}

		}

	}

	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
