/*
 * Turns the Redis "Memory" metrics into measure lists. computeMeasures fetches raw text with
 * getMetrics and parses it into a table that maps each node type to its own table of metric names
 * and values. getRedisMeasureForMemory walks that table and maps each listed metric name to a
 * measure slot through the name and index tables. Those tables are loaded in the constructor and
 * read again whenever getModifiedTime reports a time later than the last load.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisMemoryTest extends RedisBase {

	private static final String REDIS_MEMORY_COMMAND = "Memory";
	private static final String indexSubject = "REDIS_MEMORY_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_MEMORY_MEASURE";
	/**
	 * These are static, so all instances share these tables and each constructor or reload
	 * replaces them for every instance; lastModifiedTime is kept per instance.
	 */
	private static Hashtable measureIndexTable = new Hashtable<>();
	private static Hashtable measureNameTable = new Hashtable<>();
	private static ArrayList redisNameList = new ArrayList<>();
	private long lastModifiedTime = 0;
	private static final boolean isInfoBased = false;
	private static Date modifiedDate;

	public RedisMemoryTest(String[] args) {
		super(args);
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisMemoryTest ...", logPrefix);

			setMeasureCount(measureCount);

			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info("{} RedisMemoryTest initialized successfully", logPrefix);
		} catch (Exception e) {
			logger.warn("{} Exception while initializing RedisMemoryTest", logPrefix, e);
		}
	}

	/**
	 * Ignores its argument and reads only the "Memory" command output; null or empty output still
	 * publishes the list built by finalMeasures(measureCount), with nothing filled in.
	 */
	@Override
	public void computeMeasures(Hashtable metricObject) {

		try {
			logger.debug("{} - {}", logPrefix, testStart);

			String metrics = getMetrics(REDIS_MEMORY_COMMAND);
			if (metrics != null && metrics.length() > 0) {
				Hashtable metricDetails = parseMetrics(metrics, isInfoBased);
				getRedisMeasureForMemory(metricDetails);
			} else {
				addNewMeasure(finalMeasures(measureCount));
				logger.info("{} Redis Memory Details is null or empty, hence sending -5 values for all measures ",
						logPrefix);
			}
		} catch (Exception e) {
			logger.warn("{} Exception occured in computeMeasures method {}", logPrefix, e);
		} finally {
			logger.debug("{} - {}", logPrefix, testEnd);
		}
	}

	/**
	 * A null or empty table publishes nothing and only logs at debug.
	 */
	public void getRedisMeasureForMemory(Hashtable metricObject) {

		if (metricObject != null && metricObject.size() != 0) {
			try {

				long modifiedTime = getModifiedTime();

				// A stored time of 1000 and a reported time of 1500 give 500 > 0, so
				// updateINIFileObject runs before the tables are read again; an equal or earlier
				// time keeps the current tables.
				if (modifiedTime - lastModifiedTime > 0) {

					modifiedDate = new Date(modifiedTime);

					updateINIFileObject();

					measureIndexTable = getIndexTable(indexSubject);
					measureNameTable = getNameTable(nameSubject);
					redisNameList = getNameList(nameSubject);
					lastModifiedTime = modifiedTime;
				}

				logger.debug("{} metricObject : {}", logPrefix, metricObject);
				logger.debug("{} measureIndexTable : {}", logPrefix, measureIndexTable);
				logger.debug("{} measureNameTable  : {}", logPrefix, measureNameTable);
				logger.debug("{} redisNameList     : {}", logPrefix, redisNameList);

				// Built once and reused for every node type, so each addNewMeasure call gets this
				// same list with the slots set by earlier node types still in it.
				ArrayList measure = finalMeasures(measureCount);

				int index;
				double measureValue = 0.0D;
				for (Iterator eval = (Iterator) metricObject.keys(); eval.hasNext();) {
					String nodeType = (String) eval.next();
					Hashtable testTable = null;
					try {
						testTable = (Hashtable) metricObject.get(nodeType);
						logger.debug("{} [getRedisMeasureForMemory] The Metric key and value table is : {}", logPrefix,
								testTable);
					} catch (Exception e) {
						logger.warn(
								"{} [getRedisMeasureForMemory] Exception occured while fetching the values from testTable {}",
								logPrefix, e);
					}

					if (testTable != null && testTable.size() > 0) {

						for (Iterator metricEnum = (Iterator) testTable.keys(); metricEnum.hasNext();) {
							String metricKey = (String) metricEnum.next();
							Object value = null;
							try {
								value = testTable.get(metricKey);
							} catch (Exception e) {
								logger.warn(
										"{} [getRedisMeasureForMemory] Exception occured while getting fetching the values from metricTable {}",
										logPrefix, e);
							}

							// Unlisted names are skipped. A listed name missing from either table
							// throws here, outside the inner try, so the outer catch ends the
							// whole method.
							if (redisNameList.contains(metricKey)) {
								String key = (String) measureNameTable.get(metricKey);
								index = Integer.parseInt(measureIndexTable.get(key).toString());

								try {

									// Slot 1 keeps the raw number; every other slot is converted
									// from bytes to megabytes by EgUtils.convertMemoryValues
									// before parsing.
									if (index == 1) {
										measureValue = Double.parseDouble(value.toString());
									} else {
										measureValue = Double
												.parseDouble(EgUtils.convertMemoryValues(value.toString(), "B", "MB"));
									}

									measure.set(index, new Double(measureValue));
									logger.debug(
											"{} [getRedisMeasureForMemory]  index : {} ==> metric name : {} value : {}",
											new Object[] { logPrefix, metricKey, index, measureValue });
								} catch (Exception e) {
									// A value that fails to parse leaves its slot unchanged, and
									// the loop moves on to the next metric.
									logger.warn(
											"{} [getRedisMeasureForMemory] Exception occured while parsing String to Double",
											logPrefix);
								}
							}
						} // end inner for loop
						logger.info("{} [getRedisMeasureForMemory] The ArrayList  measure contains = {}", logPrefix,
								measure);
						addNewMeasure(measure);
					}

				} // end outer for loop

			} catch (Exception e) {
				logger.warn("{} Exception occered in [getRedisMeasureForMemory] ", logPrefix, e);
			}
		} else {
			logger.debug("{} [getRedisMeasureForMemory]  metricObject is null or empty ,thus returning null", logPrefix);
		}
	}

	/**
	 * Runs one cycle from command-line arguments; computeMeasures never reads the empty table
	 * passed in.
	 */
	public static void main(String args[]) {
		RedisMemoryTest rmt = new RedisMemoryTest(args);
		rmt.computeMeasures(new Hashtable<>());
	}
}
