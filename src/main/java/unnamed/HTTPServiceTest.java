/*
 * Reads six HTTP Service performance counters, either locally or through perfmon on a named remote
 * host, and turns them into seven measures for each test interval. computeMeasures fetches the
 * counters and marks any negative raw value as -5. It then subtracts the previous interval's
 * values, which are kept in prevValueList, to get per-interval counts and a cache hit ratio, and
 * passes the list to addNewMeasure. stopTest releases the shared EgJNIUtil handle, and the next
 * computeMeasures creates it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class HTTPServiceTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Holds raw totals from the last run, in this order: flushed URIs, cached URIs, cache hits,
	 * cache misses. While it has fewer than four entries, every delta is reported as -5.
	 */
	private ArrayList prevValueList = new ArrayList();
	private static String object = "HTTP Service";
	/**
	 * The order matters because computeMeasures reads arr[0] through arr[5] by position.
	 */
	private static String[] counters = {
	    	"CurrentUrisCached",
	    	"TotalFlushedUris",
	    	"TotalUrisCached",
	    	"UriCacheFlushes",
	    	"UriCacheHits",
	    	"UriCacheMisses"
	};
	public HTTPServiceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
	}
	 public void computeMeasures(Hashtable userList) {
		 	double[] arr = null;
			if(!meAgentless){
				if(egPerfUtil ==null){
					egPerfUtil = new EgJNIUtil();
				}
				// The local path runs whenever meAgentless is false. When the test is agentless
				// but isPerfmon is false, arr stays null and the test stops below.
				arr = egPerfUtil.getCounterValue(object, counters);
			}else if(isPerfmon){
				checkNbt();
	    		// A missing nbtName stops the test before any counters are read.
	    		if(nbtName == null) {
		    		stopTest();
		    		return;
		    	}
				if(egPerfUtil ==null){
					EgJNIUtil.isHostAvailable(nbtName);					
					egPerfUtil = new EgJNIUtil();
				}
				arr = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
			}
	    	if(arr == null || arr.length == 0) {
	    		stopTest();  
	    		return;    		
	    	}
	    	double currentUrisCached = arr[0];
			// -5 marks a value as unavailable throughout this method, and any negative raw counter
			// is reported as -5.
			if(currentUrisCached < 0){
				currentUrisCached = -5;
			}
			double totalFlushedUrisCached = arr[1];
			if(totalFlushedUrisCached < 0){
				totalFlushedUrisCached = -5;
			}
			double totalUrisCached = arr[2];
			if(totalUrisCached < 0){
				totalUrisCached = -5;
			}
			double uriCacheFlushes = arr[3];
			if(uriCacheFlushes < 0){
				uriCacheFlushes = -5;
			}
			double uriCacheHits = arr[4];
			if(uriCacheHits < 0){
				uriCacheHits = -5;
			}
			double uriCacheMisses = arr[5];
			if(uriCacheMisses < 0){
				uriCacheMisses = -5;
			}
			double prevTotalFlushedUrisCached = -5;
			double prevTotalUrisCached = -5;
			double prevUriCacheHits = -5;
			double prevUriCacheMisses = -5;
			// On the first run, or after the list is reset, the previous values stay at -5, so the
			// delta checks below report -5.
			if (prevValueList != null && prevValueList.size() >= 4) {
				prevTotalFlushedUrisCached = ((Double) prevValueList.get(0))
						.doubleValue();
				prevTotalUrisCached = ((Double) prevValueList.get(1)).doubleValue();
				prevUriCacheHits = ((Double) prevValueList.get(2)).doubleValue();
				prevUriCacheMisses = ((Double) prevValueList.get(3)).doubleValue();
			}
			double tfuc = -5;
			double tuc = -5;
			double ucFlushes = -5;
			double tch = -5;
			double uch = -5;
			// hits + misses in this interval; stays 100 when either delta is unknown
			double uriCacheLookups = 100;double hitsRatio = -5;
			// Deltas use raw totals, so a total of 150 after 100 gives 50. A negative elapsed
			// time, or an unknown previous value, gives -5.
			if (timeSinceLastTest < 0 || prevTotalFlushedUrisCached < 0) {
				tfuc = -5;
			} else {
				double actualVal = totalFlushedUrisCached
						- prevTotalFlushedUrisCached;
				tfuc = actualVal;
			}
			if (timeSinceLastTest < 0 || prevTotalUrisCached < 0) {
				tuc = -5;
			} else {
				double actualVal = totalUrisCached
						- prevTotalUrisCached;
				tuc = actualVal;
			}
			if (timeSinceLastTest < 0 || prevUriCacheHits < 0) {
				tch = -5;
			} else {
				double actualVal = uriCacheHits
						- prevUriCacheHits;
				tch = actualVal;
			}
			if (timeSinceLastTest < 0 || prevUriCacheMisses < 0) {
				uch = -5;
			} else {
				double actualVal = uriCacheMisses
						- prevUriCacheMisses;
				uch = actualVal;
			}
			if(tch >= 0 && uch >= 0){
				uriCacheLookups = tch + uch;
			}
			// With 50 hits and 10 misses, lookups are 60 and the ratio is 83.33. Zero lookups
			// leave the ratio at -5.
			if(uriCacheLookups > 0){hitsRatio = (tch/uriCacheLookups)*100;if(hitsRatio>100)hitsRatio = 100;}
			// The raw totals are saved before the clamping below, so a -5 stored here turns into
			// -5 deltas on the next run.
			prevValueList = new ArrayList();
			prevValueList.add(new Double(totalFlushedUrisCached));
			prevValueList.add(new Double(totalUrisCached));
			prevValueList.add(new Double(uriCacheHits));
			prevValueList.add(new Double(uriCacheMisses));
			
			// A negative delta, for example when a total drops between runs, is reported as -5
			// rather than as a negative count.
			if (tfuc < 0)
				tfuc = -5;
			if (tuc < 0)
				tuc = -5;
			if (tch < 0)
				tch = -5;
			if (uch < 0)
				uch = -5;
			ArrayList mesureList = new ArrayList();
			mesureList.add(Double.valueOf(currentUrisCached));
			mesureList.add(Double.valueOf(tfuc));
			mesureList.add(Double.valueOf(tuc));
			// uriCacheFlushes is reported as the raw counter value, not as a delta.
			mesureList.add(Double.valueOf(uriCacheFlushes));
			mesureList.add(Double.valueOf(tch));
			mesureList.add(Double.valueOf(uch));
			mesureList.add(Double.valueOf(hitsRatio));
			addNewMeasure(mesureList);
	    }

	/**
	 * Clearing egPerfUtil makes the next computeMeasures build a new EgJNIUtil.
	 */
	public void stopTest() {
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}		
	}

	public static void main(String[] args) {
		// Runs one interval with an empty user table. Because no previous values exist yet, every
		// delta and the hit ratio come out as -5.
		new HTTPServiceTest(args).computeMeasures(new Hashtable());
	}
}
