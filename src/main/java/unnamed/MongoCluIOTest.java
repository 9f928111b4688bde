/*
 * Turns cache usage figures from server status data into per-database change measures between
 * successive calls. computeMeasures gathers data through collectMetrics and getData and reads the
 * server version and storage engine on the first successful pass. Below version 4.0 it returns
 * early and writes a rate-limited log entry. For each database with cache figures, it builds a
 * list of four current values and compares it with that database's stored list using getDiff, then
 * emits six measures. A database's first sample emits -5 in every slot, and the current list
 * always replaces the stored one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
*  This is based on retrieving I/O stats and getting measures from it.
*/
public class MongoCluIOTest extends MongoCluBase{

	/**
	 * Stays true until one full pass completes, so the version and engine are re-read on every
	 * call until then.
	 */
	private boolean isFirstTime = true;
	private String engineType = "";
	private double versionNumber = 1.0;
	private double pageSize = 0;
	private int msgLogCounter = 0;
	private ArrayList prevMetricsList = new ArrayList();
	/**
	 * Maps a database name to a table whose prevMetricsList entry holds the four figures from that
	 * database's last sample.
	 */
	private Hashtable prevValueHT_WRAP = new Hashtable();
	private Hashtable prevValueHT = new Hashtable();

	public static void main(String args[]) {
		new MongoCluIOTest(args).computeMeasures(new Hashtable());
	}

	public MongoCluIOTest(String args[]) {
		super(args);
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable controlData) {

		String methodName = methodNameTemplate("computeMeasures");

		try {
			collectMetrics();
			Hashtable metricHash = getData();
			printOut(methodName + "After call getData() method ::: metricHash.size : " + metricHash.size() + 
			" metricHash : " + metricHash);
			Hashtable serverStatusHash = (Hashtable) metricHash.get("serverStatus");

			if (serverStatusHash == null || serverStatusHash.size() == 0) { 
				return; 
			}

			// Iterate over server status:
			Iterator serverIter = serverStatusHash.keySet().iterator();

			while(serverIter.hasNext()) {
				String itemName = (String) serverIter.next();
				Hashtable serverInfo = (Hashtable) serverStatusHash.get(itemName);

				// Iterate over particular item server status details:
				Iterator itemIter = serverInfo.keySet().iterator();

				while(itemIter.hasNext()) {
					String dbName = (String)itemIter.next();
					Hashtable dbDetails = (Hashtable)serverInfo.get(dbName);

					if(!prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(dbName)){
						prevValueHT = (Hashtable)prevValueHT_WRAP.get(dbName);
						prevMetricsList = (ArrayList)prevValueHT.get("prevMetricsList");
					}else{
						// No previous sample for this database yet
						prevValueHT = new Hashtable();
						prevMetricsList = new ArrayList();
					}

					if(isFirstTime){
						if(!dbDetails.containsKey("version")){
							isFirstTime = true;
							return;
						}
						String version = (String)dbDetails.get("version");
						engineType = (String)dbDetails.get("storageEngine");
						if(version != null && version.length() > 0){
							// Cutting at the last dot turns 4.4.6 into 4.4; a value that fails to
							// parse ends the call with isFirstTime still true.
							String versionNum = version.substring(0, version.lastIndexOf("."));
							try{
								versionNumber = Double.parseDouble(versionNum);
							}catch(Exception e){
								isFirstTime = true;
								return;
							}
						}
					}

					if(versionNumber < 4.0){
						// Writes the message on the first call and then on every fourth call,
						// since the counter resets to 0 once it passes 3.
						if(msgLogCounter > 3 || msgLogCounter == 0){
							logToErrorFile("INFO :",	(entity+ " support from Mongo Database version 4.0 onwards ")
							,"targetHost:"+ targetHost +" reportingName :"+ reportingName);
							msgLogCounter = 0;
						}
						msgLogCounter++;
						return;
					}

					ArrayList cacheHash = (ArrayList)dbDetails.get("cache");

					if(cacheHash == null || cacheHash.size() <= 0){
						continue;
					}

					double crntCacheMaxSizeInMB = 0;
					double crntCacheUsedSize = 0;
					double crntCacheMaxSize = 0;
					double crntDirtyCacheUsed = 0;
					double crntDirtyCacheMax = 0;

					// Only positions 8 to 11 of the cache list are read, in the order used size,
					// maximum size, dirty used and dirty maximum.
					crntCacheUsedSize = getDoubleValue(String.valueOf(cacheHash.get(8)));
					crntCacheMaxSize = getDoubleValue(String.valueOf(cacheHash.get(9)));
					crntDirtyCacheUsed =  getDoubleValue(String.valueOf(cacheHash.get(10)));
					crntDirtyCacheMax =  getDoubleValue(String.valueOf(cacheHash.get(11)));

					// Both maximums are divided by 1,000,000, so 2,000,000,000 becomes 2000; the
					// used and dirty-used figures stay unscaled.
					crntCacheMaxSizeInMB = crntCacheMaxSize/(1000*1000);
					crntDirtyCacheMax = crntDirtyCacheMax/(1000*1000);

					// This order must match the indexes read back from prevMetricsList on the next
					// call.
					ArrayList crntMetricsList = new ArrayList();
					crntMetricsList.add(new Double(crntCacheUsedSize));
					crntMetricsList.add(new Double(crntCacheMaxSizeInMB));
					crntMetricsList.add(new Double(crntDirtyCacheUsed));
					crntMetricsList.add(new Double(crntDirtyCacheMax));

					if(crntMetricsList == null || crntMetricsList.size() <= 0){
						continue;
					}

					if(prevMetricsList != null && prevMetricsList.size() > 0){

						double deltaCacheSize = -5;
						double deltaCacheMaxMB = -5;
						double deltaCacheMaxSizeFillRate = -5;

						double deltaDirtyBytes = -5;
						double deltaDirtyMB = -5;
						double deltaDirtyFillRate = -5;

						double prevCacheUsedSize = 0;
						double prevCacheSizeInMB = 0;
						double prevDirtyCacheUsed = 0;
						double prevDirtyCacheMax = 0;

						// getDoubleVal turns a null stored entry into 0 rather than failing.
						prevCacheUsedSize = getDoubleVal((Double)prevMetricsList.get(0));
						prevCacheSizeInMB = getDoubleVal((Double)prevMetricsList.get(1));
						prevDirtyCacheUsed = getDoubleVal((Double)prevMetricsList.get(2));
						prevDirtyCacheMax = getDoubleVal((Double)prevMetricsList.get(3));

						// Each delta is -5 when the previous value is negative or the current one
						// is smaller; for example, 500 after 300 gives 200.
						deltaCacheSize = getDiff(crntCacheUsedSize,prevCacheUsedSize);
						deltaDirtyBytes = getDiff(crntDirtyCacheUsed,prevDirtyCacheUsed);
						deltaCacheMaxMB = getDiff(crntCacheMaxSizeInMB, prevCacheSizeInMB);
						deltaDirtyMB = getDiff(crntDirtyCacheMax, prevDirtyCacheMax);
						// The ratios are taken only when the used-size change is positive, which
						// avoids dividing by zero; otherwise they stay -5.
						if(deltaCacheSize > 0){
							deltaCacheMaxSizeFillRate = (deltaCacheMaxMB/deltaCacheSize);
						}
						if(deltaDirtyBytes > 0){
							deltaDirtyFillRate = (deltaDirtyMB/deltaDirtyBytes);
						}

						ArrayList measureList = new ArrayList();
						measureList.add(new Double(deltaCacheSize));
						measureList.add(new Double(deltaCacheMaxMB));
						measureList.add(new Double(deltaCacheMaxSizeFillRate));
						measureList.add(new Double(deltaDirtyBytes));
						measureList.add(new Double(deltaDirtyMB));
						measureList.add(new Double(deltaDirtyFillRate));

						printOut(methodName + "DESCRIPTOR : " + itemName +"/"+dbName +" , measureList :: " + measureList	);
						addNewMeasure(itemName +"/"+dbName, measureList);
					}else{
						ArrayList measureList = new ArrayList();
						// With no stored sample, every slot up to measureCount gets -5, and the
						// current figures become the baseline below.
						for(int i=0;i<measureCount;i++){
							measureList.add(new Double( -5));
						}
						printOut(methodName + "DESCRIPTOR : " + itemName +"/"+dbName +" , measureList :: " + measureList	);
						addNewMeasure(itemName +"/"+dbName, measureList);
					}
					// Stored even on a first sample, so the next call has a baseline for this
					// database.
					prevMetricsList = crntMetricsList;
					prevValueHT.put("prevMetricsList", prevMetricsList);
					prevValueHT_WRAP.put(dbName, prevValueHT);
				}
			}
			isFirstTime = false;
		} catch (Exception e) {
			printOutStackTrace(methodName + " " + "MongoCluIOTest Exception while getting I/O measures. ", e);
		}
	}

	/**
	* Function to convert bytes to megabytes
	*@Param bytes - size in bytes
	*/
	private double convertBytesToMB(double bytes){
		double mbVal = 0.0;
		// Uses 1,048,576 bytes per megabyte; negative input returns 0.
		if(bytes >= 0){
			mbVal = (double)bytes/1048576;
		}
		return mbVal;
	}

	/**
	* getDiff function to check the difference between previous and current snapshot
	*@param crnt - current value
	*@param prvs - previous value
	*/
	public double getDiff(double crnt, double prvs){

		double diff =-5;

		// A negative previous value means no valid reading, so the -5 marker is returned instead
		// of a difference.
		if(prvs >= 0 && (crnt >= prvs)){
			diff = (crnt - prvs);
		}
		return diff;
	}

	/**
	* perSec function to get deltaVal per/sec
	*@param deltaVal - difference of a value between 2 snapshots
	*/
	public double perSecCalc(double deltaVal){

		double perSecVal=0;

		// timeSinceLastTest is inherited; a zero or negative interval or a negative delta returns
		// 0, otherwise a delta of 600 over 60 gives 10.
		if(deltaVal >= 0 && timeSinceLastTest > 0){
			perSecVal = (deltaVal) /timeSinceLastTest ;
		}
		return perSecVal;
	}

	/**
	* Function to get double value
	*
	*@param val- holds double value in a Double object
	*
	*return double value
	*/
	public double getDoubleVal(Double val){

		double doubleVal = 0;
		if(val != null){
			doubleVal = val;
		}
		return doubleVal;
	}

	/**
	* Parse the String into double.
	*/
	private double getDoubleValue (String value){
		String methodName = methodNameTemplate ("getDoubleValue");
		// Returns -5 for text that does not parse, which getDiff then treats as a missing reading.
		double doubleValue = -5;
		try{
			doubleValue = Double.parseDouble(value);
		}catch(Exception e){
			printOutStackTrace(methodName + " " + "MongoCluIOTest Exception while get double value. ", e);
		}
		return doubleValue;
	}
}
