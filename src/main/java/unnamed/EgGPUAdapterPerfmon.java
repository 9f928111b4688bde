/*
 * Samples three GPU memory perfmon counters for every adapter instance and every process instance
 * through EgJNIUtil, keeping the instance names and value matrices on the object. execute
 * rediscovers instances on each run, throttled by a static timestamp and lock, and the getters
 * return copies of the latest arrays. A discovery failure stops and drops the matching EgJNIUtil,
 * so a fresh one is created next time.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;

public class EgGPUAdapterPerfmon {
	
	private static String whoami = new String("EgGPUAdapterPerfmon");
	private static long lastRunTime = 0;
	private static ArrayList allLines = new ArrayList();
	/**
	 * Compared against millisecond differences, so this is 30 ms. The throttle is static while
	 * results are per object, so a second object calling within 30 ms keeps its old arrays.
	 */
	private static long refreshTime = 30;

	private EgJNIUtil egPerfUtil1 = null;
	private EgJNIUtil egPerfUtil2 = null;

	private String[] instances1 = null;
	private String[] instances2 = null;
	double[][] counterValues1 = null, counterValues2 = null;

	private static String object1 = "GPU Adapter Memory";
	private static String object2 = "GPU Process Memory";

	private static String[] counters = {"Dedicated Usage", "Shared Usage", "Total Committed"};
	
	public String[] getInstance1() {
		String[] instances = getInstance(this.instances1);
		return (String[]) instances;
	}

	public String[] getInstance2() {
		String[] instances = getInstance(this.instances2);
		return (String[]) instances;
	}

	public String[] getInstance(String [] allinstances) {
		try {
			if (allinstances == null)
				return null;
			else
				return (String[]) allinstances.clone();
		} catch (Exception ex) {
			return null;
		}
	}

	public double[][] getValue1() {
		double[][] values = getValue(this.counterValues1);
	    return (double[][]) values;
	}
	
	public double[][] getValue2() {
		double[][] values = getValue(this.counterValues2);
	    return (double[][]) values;
	}

	/**
	 * clone copies only the outer array, so the rows stay shared with this object.
	 */
	public double[][] getValue(double[][] allvalues) {
		try {
			if (allvalues != null)
				return (double[][]) allvalues.clone();
		} catch (Exception ex) {}
		return (double[][]) null;
	}

	public void execute() {
		long present = System.currentTimeMillis();
		if ((present - lastRunTime) < refreshTime) {
			return;
		}
		synchronized (whoami) {
			if ((present - lastRunTime) < refreshTime) {
				return;
			}

			// Get per-adapter GPU Memory counters from the perfmon utility
		    if(egPerfUtil1 == null) {
				egPerfUtil1 = new EgJNIUtil();
			}

			this.instances1 = EgJNIUtil.discoverInstances(this.object1);
			if (this.instances1 == null || this.instances1.length == 0) {
				// no instances found or error
				System.out.println("[EgGPUAdapterPerfmon] instances are NULL OR size is ZERO!");
				// Adapter failure also skips the process counters and leaves lastRunTime unset, so
				// the next call retries at once.
				stopTest1();
				return;
			}

			this.counterValues1 = egPerfUtil1.getCounterValue(this.object1, this.instances1, this.counters);

			// Get per-process GPU Memory counters from the perfmon utility
		    if(egPerfUtil2 == null) {
				egPerfUtil2 = new EgJNIUtil();
			}

			this.instances2 = EgJNIUtil.discoverInstances(this.object2);
			// Process failure only stops the second utility; counterValues2 keeps its previous
			// matrix and the run still counts.
			if (this.instances2 == null || this.instances2.length == 0) {
				// no instances found or error
				stopTest2();
			} else {
			    this.counterValues2 = egPerfUtil2.getCounterValue(this.object2, this.instances2, this.counters);
			}

			lastRunTime = System.currentTimeMillis();
		}	    
	}

	public void stopTest1() {
		if(egPerfUtil1 != null) {
			egPerfUtil1.stop();
			egPerfUtil1 = null;
		}
	}

	public void stopTest2() {
		if(egPerfUtil2 != null) {
			egPerfUtil2.stop();
			egPerfUtil2 = null;
		}
	}
}
