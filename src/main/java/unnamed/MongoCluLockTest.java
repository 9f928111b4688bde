/*
 * Reports, per host, database and lock key "MODE:resource", how much acquire count, wait count and
 * waiting seconds grew since the previous run, plus seconds waited per wait. Each run seeds a
 * zero-filled table from getInfoList, fills it from the "locks" entries of serverStatus, and
 * compares it with the table saved for the same database name last time. A database seen for the
 * first time has nothing to compare, so it reports a single -5 row under "host/db"; later runs
 * report one row per lock key. The current table is saved at the end of each database's pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class MongoCluLockTest extends MongoCluBase {
	private boolean isFirstTime = true;
	private double versionNumber = 1.0;
	private String engineType = "";
	private boolean  isMMAPEngineType = true;
	/**
	 * prevLockHash and prevValueHT are working references reassigned for each database; the
	 * lasting state is prevValueHT_WRAP, which maps a database name to a table holding its last
	 * lock table under "prevLockHash".
	 */
	private Hashtable prevLockHash = new Hashtable(); 
	private Hashtable prevValueHT_WRAP = new Hashtable();
	private Hashtable prevValueHT = new Hashtable();
	
	public static void main(String args[]) {
		new MongoCluLockTest(args).computeMeasures(new Hashtable());
	}

	public MongoCluLockTest(String[] args) {
		super(args); // Handover to the base class's constructor
		setMeasureCount(4);
		isNewDynamicInfoTest = true;	
	}

	public void computeMeasures(Hashtable testParams) {
		String METHOD_NAME = methodNameTemplate("computeMeasures");

		Hashtable srvStatusWrap;
		Enumeration dbNameWrap;
		Hashtable dbWrap;
		Hashtable metricHash = new Hashtable();
		String dbName;
		Hashtable locksHT;
		String currVal ;
		String currKey ;
		String statKey;
		String key ;
		String valueStr;
		String nextToken;
		double currLockValue;
		ArrayList inputList;
		StringTokenizer lockTokenizer;
		double acquireCount = 0;
		double acquireWaitCount = 0;  	
		double timeAcquiringMicros = 0;

		double prevAcquireCount = 0;
		double prevAcquireWaitCount = 0;
		double prevTimeAcquiringMicros = 0;

		double diffAcquireCount = 0;
		double diffAcquireWaitCount = 0; 
		double diffTimeAcquiringMicros = 0;
		double ratioLocksTimeAcquiringWaiting = 0;	

		try {			
			collectMetrics();

			metricHash = getData();
			printOut(METHOD_NAME + "After call getData() method ::: metricHash.size : " + metricHash.size() + " metricHash : " + metricHash);

			srvStatusWrap = (Hashtable)metricHash.get("serverStatus");
			if (srvStatusWrap == null || srvStatusWrap.size() == 0) {
				return;
			}

			Iterator srvStatusWrapIt = srvStatusWrap.keySet().iterator();
			while (srvStatusWrapIt.hasNext()) {
				String hostName = (String)srvStatusWrapIt.next();				
				dbWrap = (Hashtable)srvStatusWrap.get(hostName);				
				dbNameWrap = dbWrap.keys();
				while (dbNameWrap.hasMoreElements()) {					
					dbName = (String)dbNameWrap.nextElement();
					Hashtable serverStatsHT = (Hashtable)dbWrap.get(dbName);
					// Keyed by database name alone, so the same name under two hosts shares one
					// set of previous values.
					if(!prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(dbName)) {
						prevValueHT = (Hashtable)prevValueHT_WRAP.get(dbName);	
						prevLockHash = (Hashtable)prevValueHT.get("prevLockHash");	
					} else {
						// each member keeps its own previous values
						prevValueHT = new Hashtable();
						prevLockHash = new Hashtable();
					}
					if (isFirstTime) {
						if (!serverStatsHT.containsKey("version")) {
							isFirstTime = true;
							return;
						} else {
							String version = (String)serverStatsHT.get("version");
							engineType = (String)serverStatsHT.get("storageEngine");
							if (version != null && version.length() > 0) {
								String subVersion = version.substring(0, version.lastIndexOf("."));
								try {
									versionNumber = Double.parseDouble(subVersion);
								} catch (Exception ex) {
									isFirstTime = true;
									return;
								}
							}
						}
					}
					// Unlike the version read, this runs for every database: 3.2 or later with an
					// engine other than MMAPv1 drops the MMAPV1Journal keys from getInfoList. For
					// example, "3.2" with "wiredTiger" sets it false.
					if (versionNumber >= 3.2 && !engineType.equalsIgnoreCase("MMAPv1")) {
						isMMAPEngineType = false;
					}
					
					// read needed values from server stats
					locksHT = (Hashtable) serverStatsHT.get("locks");
					if(locksHT != null && locksHT.size() > 0) {
						// A fresh table each run, so the copy saved at the end is not changed by
						// later runs even though clone copies only the table, not its lists.
						Hashtable infoList = getInfoList();
						Enumeration allInfo = locksHT.keys();
						while(allInfo.hasMoreElements()) {
							currVal = (String)allInfo.nextElement();
							// Keys split into counter, mode letter and resource:
							// "acquireWaitCount:w:Database" with value "12" sets index 1 of
							// "INTENT EXCLUSIVE LOCK:Database" to 12.0. A key with fewer than
							// three parts makes nextToken throw, ending the run in the outer
							// catch.
							lockTokenizer = new StringTokenizer (currVal,":");							
							while(lockTokenizer.hasMoreTokens()) {
								currKey = lockTokenizer.nextToken();
								statKey = lockTokenizer.nextToken();					
								nextToken = lockTokenizer.nextToken();
								statKey = getMode(statKey);				
								// Mode letters other than R, W, r and w are ignored.
								if(statKey == null || statKey.length() == 0){						
									continue;
								}
								statKey = statKey + ":" + nextToken;
								valueStr = (String) locksHT.get(currVal);
								currLockValue = -5.0;
								try {
									currLockValue = Double.parseDouble(valueStr);
								} catch (Exception ex) {
									printOutStackTrace(METHOD_NAME + " MongoCluLockTest Exception while get double value. ", ex);
								}							
								// Only keys seeded by getInfoList are filled, and counters other
								// than the three named leave the list unchanged.
								if(infoList != null && infoList.size() > 0 && infoList.containsKey(statKey)) {
									inputList = (ArrayList) infoList.get(statKey);	
									if(currKey.equalsIgnoreCase("acquireCount")){
										inputList.set(0, new Double(currLockValue));
									} else if(currKey.equalsIgnoreCase("acquireWaitCount")){
										inputList.set(1, new Double(currLockValue));
									}else if(currKey.equalsIgnoreCase("timeAcquiringMicros")){
										if ( currLockValue > 0  ) {
											// Microseconds to seconds: 2500000 becomes 2.5.
											currLockValue =   currLockValue / (1000 * 1000)  ;
										}
										inputList.set(2, new Double(currLockValue));
									} 
									infoList.put(statKey, inputList);
								} 					
							}
						}
						if(infoList != null && infoList.size() > 0){						
							Enumeration lockInfo = infoList.keys();
							if(prevLockHash != null && prevLockHash.size() > 0) {
								while(lockInfo.hasMoreElements()) {
									key = (String)lockInfo.nextElement();
									ArrayList lockList = (ArrayList)infoList.get(key);	
									ArrayList prevLockList =(ArrayList)prevLockHash.get(key);
									// A key absent from the previous table, for example after the
									// MMAPV1Journal keys appear or vanish, is skipped for this
									// run.
									if( prevLockList == null || prevLockList.size() == 0){
										continue;
									}
									acquireCount = ((Double)lockList.get(0)).doubleValue();
									acquireWaitCount = ((Double)lockList.get(1)).doubleValue();
									timeAcquiringMicros = ((Double)lockList.get(2)).doubleValue();
									prevAcquireCount = ((Double)prevLockList.get(0)).doubleValue();
									prevAcquireWaitCount = ((Double)prevLockList.get(1)).doubleValue();
									prevTimeAcquiringMicros = ((Double)prevLockList.get(2)).doubleValue();	
									
									diffAcquireCount = 0;
									diffAcquireWaitCount = 0;
									diffTimeAcquiringMicros = 0;
									ratioLocksTimeAcquiringWaiting = 0;
									
									// Each difference is -5 when the counter fell or the previous
									// value was negative; 150 after 100 gives 50.
									diffAcquireCount = getDiff(acquireCount,prevAcquireCount);
									diffAcquireWaitCount = getDiff(acquireWaitCount,prevAcquireWaitCount);								
									diffTimeAcquiringMicros = getDiff(timeAcquiringMicros,prevTimeAcquiringMicros);								
									// Set only when waiting time grew: 3.0 seconds over 6 waits
									// gives 0.5. With a wait difference of 0 the double division
									// gives Infinity, and with -5 a negative value.
									if (diffTimeAcquiringMicros > 0){
										ratioLocksTimeAcquiringWaiting = diffTimeAcquiringMicros / diffAcquireWaitCount;
									}
									ArrayList wrapList = new ArrayList();
									wrapList.add(new Double(diffAcquireCount));
									wrapList.add(new Double(diffAcquireWaitCount));
									wrapList.add(new Double(diffTimeAcquiringMicros));
									wrapList.add(new Double(ratioLocksTimeAcquiringWaiting));
									printOut(METHOD_NAME + "DESCRIPTOR : " + hostName + "/" + dbName + "/" + key + " , lockMeasureList :: " + wrapList);
									addNewMeasure(hostName + "/" + dbName + "/" + key, wrapList);
								}								
							} else {
								// No previous values yet: one row of four -5 values under
								// "host/db" without a lock key, after which this run's values are
								// saved below.
								ArrayList wrapList = new ArrayList();
								wrapList.add(new Double(-5));
								wrapList.add(new Double(-5));
								wrapList.add(new Double(-5));
								wrapList.add(new Double(-5));
								printOut(METHOD_NAME + "DESCRIPTOR : " + hostName + "/" + dbName + " , defMeasList :: " + wrapList);
								addNewMeasure(hostName + "/" + dbName , wrapList);	
							}
							// Saved only when the locks table was present; a database without it
							// keeps its older saved table.
							prevLockHash = (Hashtable)infoList.clone();
							prevValueHT.put("prevLockHash", prevLockHash);	
							prevValueHT_WRAP.put(dbName,prevValueHT);
						}
					}					
				}				
			}	
			isFirstTime = false;
		} catch (Exception e) {
			printOutStackTrace(METHOD_NAME + " MongoCluLockTest Exception while getting Lock measures. ", e);
		}

	}
	/**
	 * Case matters: upper-case letters are the plain shared and exclusive modes, lower-case the
	 * intent modes; anything else returns an empty string.
	 */
	private String getMode(String statKey) {
		String modeVal = "";
		if(statKey.equals("R")){
			modeVal = "SHARED LOCK";
		}else if (statKey.equals("W")){
			modeVal = "EXCLUSIVE LOCK";
		}else if (statKey.equals("r")){
			modeVal = "INTENT SHARED LOCK";
		}else if (statKey.equals("w")){
			modeVal = "INTENT EXCLUSIVE LOCK";
		}
		return modeVal;
	}
	/**
	 * Four modes times five resources gives 20 keys "MODE:resource", or 24 with MMAPV1Journal;
	 * each list holds acquire count, wait count and waiting time, all starting at 0.
	 */
	private Hashtable getInfoList() {
		Hashtable infoList = new Hashtable();
		ArrayList modeList = new ArrayList();
		ArrayList infoTypeList = new ArrayList();
		modeList.add("SHARED LOCK");
		modeList.add("EXCLUSIVE LOCK");
		modeList.add("INTENT SHARED LOCK");
		modeList.add("INTENT EXCLUSIVE LOCK");	
		infoTypeList.add("Global");
		infoTypeList.add("Database");
		infoTypeList.add("Collection");
		infoTypeList.add("Metadata");
		infoTypeList.add("oplog");
		if(isMMAPEngineType){
			infoTypeList.add("MMAPV1Journal");
		}
		for(int i = 0;i < modeList.size(); i++){
			String modeName = (String)modeList.get(i);			
			for(int j = 0; j < infoTypeList.size(); j++) {
				String infoType = (String)infoTypeList.get(j);
				ArrayList detailList = new ArrayList();
				detailList.add(new Double(0));
				detailList.add(new Double(0));
				detailList.add(new Double(0));
				infoList.put(modeName+":"+infoType, detailList);
			}
		}	 
		return infoList;
	}
	/**
	 * Returns -5 when the text does not parse.
	 */
	private double getDoubleValue(String inputValue) {
		String METHOD_NAME = methodNameTemplate("getDoubleValue");
		double outPutValue = -5d;
		try {
			outPutValue = Double.parseDouble(inputValue);
		} catch (Exception exc) {
			printOutStackTrace(METHOD_NAME + " MongoCluLockTest Exception while get double value. ", exc);
		}
		return outPutValue;
	}
	
	
	/**
	 * Returns -5 unless prevValue is non-negative and currValue has not fallen below it; equal
	 * values give 0.
	 */
	private double getDiff(double currValue,double prevValue) {
		methodNameTemplate("getDiff");
		double diffValue = -5d;
		if(prevValue >= 0 && currValue >= prevValue) {
			diffValue = currValue - prevValue;
		}
		return diffValue;
	}
}
