/*
 * Turns cumulative session call counters from a MongoDB source into per-interval measures. Each
 * computeMeasures call pulls fresh data through collectMetrics and getData. It checks once that
 * the server is version 4.0 or later with the wiredTiger engine, then subtracts the previous
 * sample's seventeen counters from the current ones. The fields carry state between calls: the
 * parsed version and engine, a counter that throttles the unsupported-server message, and the
 * previous counter list used as the baseline. The first sample with data yields only -5
 * placeholders, because no baseline exists yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoCallsTest extends MongoDbBaseTest {
	
	/**
	 * Stays true until a sample carrying both version and storageEngine parses cleanly, so the
	 * version check is retried on every call until then.
	 */
	private boolean isFirstTime = true;
	private String engineType = "";
	private double versionNumber = 1.0;
	/**
	 * Shared by both unsupported-server checks, which log when it is 0 or above 3. The message
	 * therefore appears on the first call and then once every four calls: the counter runs 1, 2,
	 * 3, 4, then resets to 0 and logs again.
	 */
	private int msgLogCounter = 0;
	/**
	 * Raw counter strings from the previous call, used as the baseline for the differences. It is
	 * replaced by the current list at the end of every call that reaches the session step, and
	 * becomes null when no session list arrived.
	 */
	private ArrayList prevMetricsList = new ArrayList();

	/**
	 * Registers the inherited measureCount, which also sizes the all -5 placeholder list sent on
	 * the first sample.
	 */
	public MongoCallsTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		System.out.println(entity+" measureCount :"+measureCount);
		isNewDynamicInfoTest=true;
    }

	public void computeMeasures(Hashtable mht) {
		try {
			collectMetrics();
			Hashtable sessionMetricsHash = getData();

			System.out.println(entity+" sessionMetricsHash :"+sessionMetricsHash);
			if (sessionMetricsHash == null || sessionMetricsHash.size() == 0)
				return;

			if(isFirstTime) {
				if(sessionMetricsHash.containsKey("version") && sessionMetricsHash.containsKey("storageEngine")) {
					String strVersion = "";
					strVersion = (String) sessionMetricsHash.get("version");
					engineType = (String)sessionMetricsHash.get("storageEngine");
					if (strVersion != null && strVersion.length() > 0){
						// Drops the last dotted part so the rest parses as a double, e.g. "4.2.8"
						// becomes "4.2" and versionNumber becomes 4.2.
						int lastIndex = strVersion.lastIndexOf(".");
						strVersion = strVersion.substring(0, lastIndex);
						try {
							versionNumber = Double.parseDouble(strVersion);
						} catch (Exception e) {
							// A version that cannot be parsed leaves the check pending, so the
							// next call tries again and no measures are reported now.
							isFirstTime = true;
							return;
						}
					}
					isFirstTime = false;
				}
				else {
					isFirstTime = true;
					return;
				}
			}
			
			// Older servers report nothing, and because of the early return no baseline is stored
			// for them either.
			if(versionNumber < 4.0) {
				if(msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("INFO :", entity+" support from Mongo Database version 4.0 onwards ", "targetHost:"+targetHost+" reportingName :"+reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}

			// The engine name is compared without case, so "WiredTiger" also passes.
			if(!engineType.equalsIgnoreCase("wiredTiger")) {
				if(msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("INFO :", entity+" support wiredTiger storage engine type Mongo Database version 3.2 onwards ", targetHost);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			
			ArrayList metricsList = (ArrayList) sessionMetricsHash.get("session");
			System.out.println(entity+" metricsList :"+metricsList);
			System.out.println(entity+" prevMetricsList :"+prevMetricsList);
			if(metricsList != null && metricsList.size() > 0) {
				// With no baseline no difference can be taken, so every measure is reported as -5
				// for this one call.
				if(prevMetricsList == null || prevMetricsList.size() <= 0) {
					ArrayList measureList = new ArrayList();
					for (int k=0;k<measureCount;k++) {
						measureList.add(new Double(-5));
					}
					addNewMeasure(measureList);
				} else {
					double value0 = -5;
				    double value1 = -5;
				    double value2 = -5;
				    double value3 = -5;
				    double value4 = -5;
				    double value5 = -5;
				    double value6 = -5;
				    double value7 = -5;
				    double value8 = -5;
				    double value9 = -5;
				    double value10 = -5;
				    double value11 = -5;
				    double value12 = -5;
				    double value13 = -5;
				    double value14 = -5;
				    double value15 = -5;
				    double value16 = -5;
				    double firstGroupPercent = -5;
				    
				    double prevValue0 = 0;
					double prevValue1 = 0;
					double prevValue2 = 0;
					double prevValue3 = 0;
					double prevValue4 = 0;
					double prevValue5 = 0;
					double prevValue6 = 0;
					double prevValue7 = 0;
					double prevValue8 = 0;
					double prevValue9 = 0;
					double prevValue10 = 0;
					double prevValue11 = 0;
					double prevValue12 = 0;
					double prevValue13 = 0;
					double prevValue14 = 0;
					double prevValue15 = 0;
					double prevValue16 = 0;
					
					// The session list must hold at least seventeen entries in this order. A
					// shorter list throws IndexOutOfBoundsException, which the outer catch prints,
					// and the baseline is then left unchanged.
					value0 = getDoubleValue((String)metricsList.get(0));
					value1 = getDoubleValue((String)metricsList.get(1));
					value2 = getDoubleValue((String)metricsList.get(2));
					value3 = getDoubleValue((String)metricsList.get(3));
					value4 = getDoubleValue((String)metricsList.get(4));
					value5 = getDoubleValue((String)metricsList.get(5));
					value6 = getDoubleValue((String)metricsList.get(6));
					value7 = getDoubleValue((String)metricsList.get(7));
					value8 = getDoubleValue((String)metricsList.get(8));
					value9 = getDoubleValue((String)metricsList.get(9));
					value10 = getDoubleValue((String)metricsList.get(10));
					value11 = getDoubleValue((String)metricsList.get(11));
					value12 = getDoubleValue((String)metricsList.get(12));
					value13 = getDoubleValue((String)metricsList.get(13));
					value14 = getDoubleValue((String)metricsList.get(14));
					value15 = getDoubleValue((String)metricsList.get(15));
					value16 = getDoubleValue((String)metricsList.get(16));
					
					prevValue0 = getDoubleValue((String)prevMetricsList.get(0));
					prevValue1 = getDoubleValue((String)prevMetricsList.get(1));
					prevValue2 = getDoubleValue((String)prevMetricsList.get(2));
					prevValue3 = getDoubleValue((String)prevMetricsList.get(3));
					prevValue4 = getDoubleValue((String)prevMetricsList.get(4));
					prevValue5 = getDoubleValue((String)prevMetricsList.get(5));
					prevValue6 = getDoubleValue((String)prevMetricsList.get(6));
					prevValue7 = getDoubleValue((String)prevMetricsList.get(7));
					prevValue8 = getDoubleValue((String)prevMetricsList.get(8));
					prevValue9 = getDoubleValue((String)prevMetricsList.get(9));
					prevValue10 = getDoubleValue((String)prevMetricsList.get(10));
					prevValue11 = getDoubleValue((String)prevMetricsList.get(11));
					prevValue12 = getDoubleValue((String)prevMetricsList.get(12));
					prevValue13 = getDoubleValue((String)prevMetricsList.get(13));
					prevValue14 = getDoubleValue((String)prevMetricsList.get(14));
					prevValue15 = getDoubleValue((String)prevMetricsList.get(15));
					prevValue16 = getDoubleValue((String)prevMetricsList.get(16));
					
					// counters are cumulative, so work with the change since the previous sample
					value0 = getDiff(value0,prevValue0);
					value1 =  getDiff(value1,prevValue1);
					value2 =  getDiff(value2,prevValue2);
					value3 = getDiff(value3,prevValue3);
					value4  = getDiff(value4,prevValue4);
					value5  = getDiff(value5,prevValue5);
					value6  = getDiff(value6,prevValue6);
					value7  = getDiff(value7,prevValue7);
					value8  = getDiff(value8,prevValue8);
					value9  = getDiff(value9,prevValue9);
					value10  = getDiff(value10,prevValue10);
					value11  = getDiff(value11,prevValue11);
					value12  = getDiff(value12,prevValue12);
					value13  = getDiff(value13,prevValue13);
					value14  = getDiff(value14,prevValue14);
					value15  = getDiff(value15,prevValue15);
					value16  = getDiff(value16,prevValue16);
					
					// Counters are split by position: indices 0, 3, 5, ..., 15 form the first
					// group and 1, 4, 6, ..., 16 the second, while index 2 counts only toward the
					// total. For example, a first group of 30, a second of 60 and index 2 at 10
					// give a total of 100 and firstGroupPercent 30.
					double firstGroupTotal = value0 + value3 + value5 + value7 + value9 + value11 + value13 + value15;
					double secondGroupTotal = value1 + value4 + value6 + value8 + value10 + value12 + value14 + value16;
					double totalCalls  = firstGroupTotal + secondGroupTotal + value2;
					// With a zero total the percentage stays -5 rather than dividing by zero.
					if(totalCalls > 0) {
						firstGroupPercent = (firstGroupTotal/totalCalls)*100;
					}
					
					// The 21 measures follow a fixed order: total, second group, first group,
					// first-group percent, then the pair (1,0), index 2 alone, then (4,3), (6,5)
					// through (16,15), each pair with the second-group index first.
					ArrayList measureList = new ArrayList();
					measureList.add((new Double(totalCalls)));
					measureList.add((new Double(secondGroupTotal)));
					measureList.add((new Double(firstGroupTotal)));
					measureList.add(new Double(firstGroupPercent));
					measureList.add((new Double(value1)));
					measureList.add((new Double(value0)));
					measureList.add((new Double(value2)));
					measureList.add((new Double(value4)));
					measureList.add((new Double(value3)));
					measureList.add((new Double(value6)));
					measureList.add(new Double(value5));
					measureList.add(new Double(value8));
					measureList.add(new Double(value7));
					measureList.add(new Double(value10));
					measureList.add(new Double(value9));
					measureList.add(new Double(value12));
					measureList.add(new Double(value11));
					measureList.add(new Double(value14));
					measureList.add(new Double(value13));
					measureList.add(new Double(value16));
					measureList.add(new Double(value15));
					
					System.out.println(entity+" measureList :"+measureList);
					addNewMeasure(measureList);
				}
			}
			
			// Runs whenever the earlier steps neither returned nor threw, so a null session list
			// clears the baseline and the next sample again yields placeholders.
			prevMetricsList = metricsList;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unboxes a Double, treating null as 0.
	 */
	public double getDoubleVal(Double d) {
		double dVal = 0;
		if (d != null) {
			dVal = d.doubleValue();
		}
		return dVal;
	}
	
	/**
	 * Parses a counter string and returns -5 when it is null or not a number; getDiff then also
	 * yields -5 for that counter.
	 */
	private double getDoubleValue(String value){
		double retDouble=-5;
		try{
			retDouble=Double.parseDouble(value);
		}catch(Exception e){
			e.printStackTrace();
		}
 		return retDouble;
	}
	
	/**
	 * Returns current minus previous only when previous is non-negative and the counter did not
	 * drop. For example, 120 after 100 gives 20, while 90 after 100, or any -5 input, gives -5.
	 */
	public double getDiff(double current, double previous) {
		double diff=-5;
		if(previous >= 0 && current >= previous)
			diff = current - previous;
		return diff;
	}

	/**
	 * Runs one collection cycle with an empty Hashtable. Since the baseline starts empty, a single
	 * run adds at most the -5 placeholders.
	 */
	public static void main(String args[]) {
		MongoCallsTest mct = new MongoCallsTest(args);
		mct.computeMeasures(new Hashtable());
	}
}
