/*
 * Polls the Redis CPU section, maps the listed CPU counters into indexed measure slots, and
 * reports CPU usage as a percentage of elapsed server uptime. computeMeasures drives each cycle:
 * getRedisCPUMeasures fills slots from the CPU metrics, and getRedisServerMeasure supplies the
 * uptime from slot 0 of the server measures. computeMeasures then writes the percentage into slot
 * 0 and hands the list to addNewMeasure. The previous uptime and CPU totals are kept in instance
 * fields between cycles, so the percentage reflects the change since the last poll. The mapping
 * tables loaded from the INI subjects sit in static fields shared by all instances.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisCpuTest extends RedisBase {

	private static final String REDIS_CPU_COMMAND = "CPU";
	private static final String REDIS_SERVER_COMMAND = "SERVER";
	private static final String cpuIndexSubject = "REDIS_CPU_MEASURE_INDEX";
	private static final String ServerIndexSubject = "REDIS_CPU_CAL_INDEX";
	private static final String cpuIameSubject = "REDIS_CPU_MEASURE";
	private static final String serverNameSubject = "REDIS_CPU_CAL";

	/**
	 * Keyed by measure name; each value is the slot index, held as text, that a metric's value is
	 * written to.
	 */
	private static Hashtable cpuMeasureIndexTable = new Hashtable();
	private static Hashtable serverMeasureIndexTable = new Hashtable();
	/**
	 * Maps a raw metric key from the parsed metrics to the measure name that is then looked up in
	 * the index table.
	 */
	private static Hashtable cpuMeasureNameTable = new Hashtable();
	private static Hashtable serverMeasureNameTable = new Hashtable();
	/**
	 * Metric keys to pick up; any key not in this list is ignored during mapping.
	 */
	private static ArrayList cpuRedisNameList = new ArrayList();
	private static ArrayList serverRedisNameList = new ArrayList();
	/**
	 * Uptime and CPU-seconds totals from the previous poll. Both start at 0, so the first cycle
	 * compares against zero and yields the ratio over the whole uptime reported.
	 */
	double previousuptimeSecs = 0;
	double previousTotaltime = 0;

	/**
	 * INI modification time captured at construction; the mapping methods compare the current time
	 * against it to decide whether to reload.
	 */
	private long lastModifiedTime = 0;
	/**
	 * Passed as the mode flag to every parseMetrics call in this class.
	 */
	private static final boolean isInfoBased = false;

	public RedisCpuTest(String[] arguments) {
		super(arguments);
		// Any failure while loading the tables is only logged. The object is still built and keeps
		// whatever tables were assigned before the failure, the initial empty ones at worst.
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisCpuTest ...",logPrefix);
			setMeasureCount(measureCount);
			cpuMeasureIndexTable = getIndexTable(cpuIndexSubject);
			cpuMeasureNameTable = getNameTable(cpuIameSubject);
			cpuRedisNameList = getNameList(cpuIameSubject);
			serverMeasureIndexTable = getIndexTable(ServerIndexSubject);
			serverMeasureNameTable = getNameTable(serverNameSubject);
			serverRedisNameList = getNameList(serverNameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info("{} RedisCpuTest initialized successfully",logPrefix);
		} catch (Exception e) {
			logger.warn("{} Exception while initializing RedisCpuTest",logPrefix, e);
		}
	}

	@Override
	public void computeMeasures(Hashtable testTable) {

		try {

			logger.debug("{} - {}" , logPrefix, testStart);
			// Default list, used only if the CPU mapping comes back empty; otherwise it is
			// replaced by the mapped list.
			ArrayList measures = finalMeasures(measureCount);
			String metrics = getMetrics(REDIS_CPU_COMMAND);
			if (metrics != null && metrics.length() > 0) {
				Hashtable cpuMetrics = parseMetrics(metrics, isInfoBased);
				double totalCpuSecs = 0.0;
				ArrayList redisCPUMeasures = getRedisCPUMeasures(cpuMetrics, cpuIameSubject, cpuIndexSubject,
						cpuMeasureIndexTable, cpuMeasureNameTable, cpuRedisNameList, lastModifiedTime);
				if (redisCPUMeasures.size() > 0) {
					measures = redisCPUMeasures;
					// Slot 0 is skipped because it is overwritten below with the percentage, and
					// the remaining slots are summed as total CPU seconds. Each slot from 1 on
					// must hold a Double, or the cast throws and the whole cycle ends in the outer
					// catch.
					for (int i = 1; i < redisCPUMeasures.size(); i++) {
						totalCpuSecs += (Double) redisCPUMeasures.get(i);

					}

				}

				// getRedisServerMeasure returns null when the server section parses to nothing. In
				// that case get(0) below throws, and the outer catch logs it without adding a
				// measure this cycle.
				Hashtable redisServerMetrics = parseMetrics(getMetrics(REDIS_SERVER_COMMAND), isInfoBased);
				ArrayList redisServerMeasure = getRedisServerMeasure(redisServerMetrics, serverNameSubject, ServerIndexSubject,
						serverMeasureIndexTable, serverMeasureNameTable, serverRedisNameList, lastModifiedTime);
				Double redisUptimeSecs = (Double) redisServerMeasure.get(0);
				Double secondServerMeasure = (Double) redisServerMeasure.get(1);
				double cpuPercent = 0.0;
				double spare4 = 0.0;
				double spare5 = 0.0;

				logger.debug("{} Previous Redis uptime in seconds = {}",logPrefix,previousuptimeSecs);
				logger.debug("{} New Redis uptime in seconds = {}",logPrefix,redisUptimeSecs);

				double uptimeDiffSecs = 0.0;
				// The stored uptime advances only when the new uptime is larger. If the new uptime
				// is equal or lower, the difference stays 0 and the stored value is kept.
				if (redisUptimeSecs > previousuptimeSecs) {
					uptimeDiffSecs = redisUptimeSecs - previousuptimeSecs;
					previousuptimeSecs = redisUptimeSecs;
					logger.debug("{} Difference of Redis uptime in seconds = {}",logPrefix,uptimeDiffSecs);

				}

				logger.debug("{} Previous Total CPU time in seconds = {}",logPrefix,previousTotaltime);
				logger.debug("{} New Total CPU time in seconds = {}",logPrefix,totalCpuSecs);

				double cpuDiffSecs = 0.0;
				// Same rule for CPU time: if the total did not grow, the difference stays 0 and
				// the stored total is kept.
				if (totalCpuSecs > previousTotaltime) {
					cpuDiffSecs = totalCpuSecs - previousTotaltime;
					previousTotaltime = totalCpuSecs;
					logger.debug("{} difference of Total CPU time in seconds = {}",logPrefix,cpuDiffSecs);
				}
				// Example: uptime 1000 -> 1120 s gives 120 s, and CPU total 50.0 -> 56.6 s gives
				// 6.6 s, so cpuPercent = 6.6 / 120 * 100 = 5.5. With either difference at 0, the
				// value remains 0.0.
				if (cpuDiffSecs > 0 && uptimeDiffSecs > 0) {
					cpuPercent = ((cpuDiffSecs / uptimeDiffSecs) * 100);
				}

				// Rounded to at most two decimals by formatting and re-parsing, e.g. 5.456 becomes
				// 5.46. This overwrites slot 0 of whichever list was chosen above.
				measures.set(0, new Double(new DecimalFormat("##.##").format(cpuPercent)));

				addNewMeasure(measures);
				logger.info("{} The ArrayList  measure contains = {}",logPrefix,measures);
			} else {
				// No CPU data, so the default list from finalMeasures is sent unchanged.
				addNewMeasure(finalMeasures(measureCount));
				logger.info(
						"{} Redis CPU Details is null or empty, hence sending -5 values for all measures ",logPrefix);
			}
		} catch (Exception e) {
			logger.warn("{} Exception occured in computeMeasures method {}" ,logPrefix, e);
		} finally {
			logger.debug("{} - {}" ,logPrefix, testEnd);
		}
	}

	/**
	 * getRedisCPUMeasures - prepare metrics by fetching data from various sources.
	 *
	 * @param metricObject
	 * @param measureNameSubject
	 * @param measureIndexSubject
	 * @param measureIndexTable
	 * @param measureNameTable
	 * @param redisNameList
	 * @param lastModifiedTime
	 * @return measures - ArrayList
	 */
	public ArrayList getRedisCPUMeasures(Hashtable metricObject, String measureNameSubject, String measureIndexSubject,
			Hashtable measureIndexTable, Hashtable measureNameTable, ArrayList redisNameList, long lastModifiedTime) {
		double totalCpu = 0;
		// Returned untouched on empty input and on any caught failure, so callers get a fresh
		// finalMeasures(measureCount) list rather than null.
		ArrayList measures = finalMeasures(measureCount);
		if (metricObject == null || metricObject.size() == 0) {
			logger.debug("{} [getRedisCPUMeasures]  metricObject is null or empty ,thus returning null",logPrefix);
			return measures;
		}
		// When the INI source changed after lastModifiedTime, the INI object is reloaded and the
		// three lookup tables are rebuilt. The new tables replace only the parameters, so they
		// apply for the rest of this call.
		try {
			//Check for INI file update(changes/new records)
			if (getModifiedTime() - lastModifiedTime > 0) {
				//reload the INI file into object
				updateINIFileObject();

				//Update the Measures
				measureIndexTable = getIndexTable(measureIndexSubject);
				measureNameTable = getNameTable(measureNameSubject);
				redisNameList = getNameList(measureNameSubject);
			}

			logger.debug("{} metricObject : {}",logPrefix,metricObject);
			logger.debug("{} measureIndexTable : {}",logPrefix,measureIndexTable);
			logger.debug("{} measureNameTable  : {}",logPrefix,measureNameTable);
			logger.debug("{} redisNameList     : {}",logPrefix,redisNameList);
			// metricObject is a table of tables, and each inner table holds metric-key to value
			// pairs. All inner tables write into the same result list, so a key repeated in two
			// inner tables keeps whichever value is iterated last.
			for (Iterator<String> metricKeys = (Iterator<String>) metricObject.keys(); metricKeys.hasNext();) { //Traversing metricObject
				String metricKey = metricKeys.next(); //each key in metricObject

				Hashtable metricTable = null;
				//extracting the first hashTable
				try {
					metricTable = (Hashtable) metricObject.get(metricKey);
					logger.debug("{} [getRedisCPUMeasures] The Metric key and value table is : {}",logPrefix,metricTable);
				} catch (Exception e) {
					logger.warn(
							"{} [getRedisCPUMeasures] Exception occured while fetching the values from testTable {}",
							logPrefix, e);
				}

				if (metricTable != null && metricTable.size() > 0) {
					//Reading the values of KeyMetrices(metrics and its values for each key)
					//traversing each metric of first hashTable 
					for (Iterator<String> keyMetrics = (Iterator<String>) metricTable.keys(); keyMetrics.hasNext();) {
						String key = keyMetrics.next();
						Object value = null;
						//fetching value of metrics and using it if that key is relevant in INI file(redisNameList) 
						try {
							value = metricTable.get(key);
						} catch (Exception e) {
							logger.warn(
									"{} [getRedisCPUMeasures] Exception occured while getting fetching the values from metricTable {}",
									logPrefix, e);
						}
						if (redisNameList.contains(key)) {
							// Two-step lookup: the metric key gives a measure name via
							// measureNameTable, and that name gives a slot index via
							// measureIndexTable. E.g. a key whose name is indexed "3", with value
							// "2.75", stores 2.75 at slot 3. A missing mapping throws outside the
							// inner try, ending the scan in the outer catch with only the slots
							// filled so far.
							int size = Integer.parseInt(measureIndexTable.get((String) measureNameTable.get(key)).toString());
							try {
								// A null or non-numeric value is logged and skipped, leaving that
								// slot at its default.
								double filteredValue = Double.parseDouble((String) value.toString());

								totalCpu += filteredValue;
								measures.set(size, new Double(filteredValue));
								logger.debug("{} [getRedisCPUMeasures] index : {} ==> metric name : {} value: {}" ,logPrefix, size,key,filteredValue);

							} catch (Exception e) {
								logger.warn(
										"{} [getRedisCPUMeasures] Exception occured while parsing String to Double {}",
										logPrefix, e);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.warn("{} Exception occered in [getRedisCPUMeasures] {}",logPrefix, e);
		}

		return measures;

	}

	/**
	 *  getRedisServerMeasure - prepare metrics by fetching data from various sources
	 * @param metricObject - hashtable
	 * @param measureNameSubject - String
	 * @param measureIndexSubject - String
	 * @param measureIndexTable - hashtable
	 * @param measureNameTable  - hashtable
	 * @param redisNameList     - ArrayList
	 * @param lastModifiedTime  - long
	 * @return measures - ArrayList
	 */

	public ArrayList getRedisServerMeasure(Hashtable metricObject, String measureNameSubject, String measureIndexSubject,
			Hashtable measureIndexTable, Hashtable measureNameTable, ArrayList redisNameList, long lastModifiedTime) {
		// Two-slot list: computeMeasures reads slot 0 as uptime and slot 1 as a second server
		// value.
		ArrayList measures = finalMeasures(2);
		if (metricObject == null || metricObject.size() == 0) {
			logger.debug("{} [getRedisServerMeasure]  metricObject is null or empty ,thus returning null",logPrefix);
			// Unlike the CPU variant, this returns null on empty input rather than the default
			// list.
			return null;
		}
		// On an INI change only the static server tables are refreshed, without reloading the INI
		// object. The loop below still uses the tables passed in, so the refreshed ones take
		// effect on the next call, when computeMeasures passes the static fields.
		try {
		//Check for INI file update(changes/new records)
			if (getModifiedTime() - lastModifiedTime > 0) {
				//Update the stored server measures
				serverMeasureIndexTable = getIndexTable(measureIndexSubject);
				serverMeasureNameTable = getNameTable(measureNameSubject);
				serverRedisNameList = getNameList(measureNameSubject);
			}

			logger.debug("{} metricObject : {}",logPrefix,metricObject);
			logger.debug("{} measureIndexTable : {}",logPrefix,measureIndexTable);
			logger.debug("{} measureNameTable  : {}",logPrefix,measureNameTable);
			logger.debug("{} redisNameList     : {}",logPrefix,redisNameList);
			for (Iterator<String> metricKeys = (Iterator<String>) metricObject.keys(); metricKeys.hasNext();) {//Traversing metricObject
				String metricKey = metricKeys.next(); //each key in metricObject

				Hashtable metricTable = null;
				//extracting the first hashTable
				try {
					metricTable = (Hashtable) metricObject.get(metricKey);
					logger.debug("{} [getRedisServerMeasure] The Metric key and value table is : {}",logPrefix,metricTable);
				} catch (Exception e) {
					logger.warn(
							"{} [getRedisServerMeasure] Exception occured while fetching the values from testTable ",logPrefix, e);
				}

				if (metricTable != null && metricTable.size() > 0) {
					//traversing each metric of first hashTable 
					for (Iterator<String> keyMetrics = (Iterator<String>) metricTable.keys(); keyMetrics.hasNext();) {
						String key = keyMetrics.next();
						Object value = null;
						//fetching value of metrics
						try {
							value = metricTable.get(key);
						} catch (Exception e) {
							logger.warn(
									"{} [getRedisServerMeasure] Exception occured while getting fetching the values from metricTable ",logPrefix, e);
						}

						if (redisNameList.contains(key)) {
							// Same two-step lookup as the CPU variant. The index must fall inside
							// the list from finalMeasures(2), or set throws and the outer catch
							// ends the scan.
							int size = Integer.parseInt(measureIndexTable.get((String) measureNameTable.get(key)).toString());
							try {
								double filteredValue = Double.parseDouble((String) value.toString());
								measures.set(size, new Double(filteredValue));
								logger.debug("{} [getRedisServerMeasure] index : {} ==> metric name : {} value: {}" ,logPrefix, size,key,filteredValue);
							} catch (Exception e) {
								logger.warn(
										"{} [getRedisServerMeasure] Exception occured while parsing String to Double",logPrefix, e);
							}

						}

					}
				}

			}
		} catch (Exception e) {
			logger.warn("{} Exception occered in [getRedisServerMeasure] " ,logPrefix, e);
		}

		return measures;
	}

	public static void main(String[] args) throws InterruptedException {
		RedisCpuTest monitor = new RedisCpuTest(args);
		// 2 * 60 * 1000 = 120000 ms, one cycle every two minutes. The uptime and CPU differences
		// in computeMeasures therefore span roughly this interval.
		int wait_time = 2 * 60 * 1000;
		while (true) {
			// computeMeasures does not read its table argument, so an empty one is passed each
			// time.
			Hashtable ht = new Hashtable();
			monitor.computeMeasures(ht);
			Thread.sleep(wait_time);

		}
	}


}
