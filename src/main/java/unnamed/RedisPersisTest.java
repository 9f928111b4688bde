/*
 * Turns the Redis "Persistence" metrics into measure lists, one per node-type section.
 * computeMeasures fetches and parses the command output. getRedisMeasurePersistence then maps each
 * metric whose name is in redisNameList to a slot through measureNameTable and measureIndexTable,
 * converts or normalises the value, and publishes the list with addNewMeasure. The lookup tables
 * are read again when getModifiedTime moves past lastModifiedTime.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisPersisTest extends RedisBase {

	private static final String REDIS_PERSISTENCE_COMMAND = "Persistence";
	private static final String indexSubject = "REDIS_PERSISTENCE_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_PERSISTENCE_MEASURE";
	/**
	 * These are shared by all instances because they are static; lastModifiedTime below is kept
	 * per instance, so each instance decides on its own when to reload them.
	 */
	private static Hashtable measureIndexTable = new Hashtable<>();
	private static Hashtable measureNameTable = new Hashtable<>();
	private static ArrayList redisNameList = new ArrayList<>();
	private long lastModifiedTime = 0;
	private static final boolean isInfoBased = false;

	public RedisPersisTest(String[] args) {
		super(args);
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisPersistenceTest ...", logPrefix);
			setMeasureCount(measureCount);
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info("{} RedisPersistenceTest initialized successfully", logPrefix);
		} catch (Exception e) {
			logger.warn("{} Exception while initializing RedisPersistenceTest {}", logPrefix, e);
		}
	}

	/**
	 * The argument is unused; the data comes from getMetrics. Empty or null output publishes the
	 * finalMeasures(measureCount) list unchanged.
	 */
	@Override
	public void computeMeasures(Hashtable metricObject) {

		try {
			logger.debug("{} - {}", logPrefix, testStart);

			String metrics = getMetrics(REDIS_PERSISTENCE_COMMAND);
			if (metrics != null && metrics.length() > 0) {
				Hashtable metricDetails = parseMetrics(metrics, isInfoBased);
				getRedisMeasurePersistence(metricDetails);
			} else {
				addNewMeasure(finalMeasures(measureCount));
				logger.info("{} Redis Persistence Details is null or empty, hence sending -5 values for all measures",
						logPrefix);
			}

		} catch (Exception e) {
			logger.warn("{} Exception occured in computeMeasures method", logPrefix, e);
		} finally {
			logger.debug("{} - {}", logPrefix, testEnd);
		}
	}

	public void getRedisMeasurePersistence(Hashtable metricObject) {
		if (metricObject != null && metricObject.size() != 0) {
			try {
				long modifiedTime = getModifiedTime();

				// Any later modification time triggers updateINIFileObject and a fresh read of all
				// three tables. The new time is then recorded, so the next call skips the reload
				// unless the time changes again.
				if (modifiedTime - lastModifiedTime > 0) {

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

				// Created once outside the loop, so every node type writes into and publishes the
				// same list.
				ArrayList measure = finalMeasures(measureCount);

				int index;
				double measureValue = 0.0D;
				for (Iterator eval = (Iterator) metricObject.keys(); eval.hasNext();) {

					String nodeType = (String) eval.next();

					Hashtable testTable = null;
					try {
						testTable = (Hashtable) metricObject.get(nodeType);
						logger.debug("{} [getRedisMeasurePersistence] The Metric key and value table is : {}", logPrefix,
								testTable);
					} catch (Exception e) {
						logger.warn(
								"{} [getRedisMeasurePersistence] Exception occured while fetching the values from testTable {}",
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
										"{} [getRedisMeasurePersistence] Exception occured while getting fetching the values from metricTable ",
										logPrefix, e);
							}

							if (redisNameList.contains(metricKey)) {
								String key = (String) measureNameTable.get(metricKey);
								// A listed name absent from measureNameTable or measureIndexTable
								// throws before the inner try. The outer catch then handles it,
								// and the remaining metrics are abandoned.
								index = Integer.parseInt(measureIndexTable.get(key).toString());

								try {
									// Slots 8 and 9 hold byte counts that are converted to
									// megabytes; every other slot is parsed as a plain number.
									if (index == 8 || index == 9) {
										measureValue = Double
												.parseDouble(EgUtils.convertMemoryValues(value.toString(), "B", "MB"));
									} else {
										measureValue = Double.parseDouble(value.toString());
									}

									// A reported -1, such as the text "-1" in a plain slot, is
									// published as -5 instead. The check runs after conversion, so
									// it applies to converted slots too.
									if (measureValue == -1) {
										measureValue = -5;
									}

									measure.set(index, new Double(measureValue));
									logger.debug("{} [getRedisMeasurePersistence]  index : {} ==> metric name : {} value : {}",
											new Object[] { logPrefix, metricKey, index, measureValue });
								} catch (Exception e) {
									// A parse failure leaves the slot as it was created and moves
									// on to the next metric.
									logger.warn(
											"{} [getRedisMeasurePersistence] Exception occured while parsing String to Double",
											logPrefix);
								}
							}
						}
						logger.info("{} [getRedisMeasurePersistence] The ArrayList  measure contains = {}", logPrefix,
								measure);
						addNewMeasure(measure);
					}
				}
			} catch (Exception e) {
				logger.warn("{} Exception occered in [getRedisMeasurePersistence] {}", logPrefix, e);
			}
		} else {
			logger.debug("{} [getRedisMeasurePersistence]  metricObject is null or empty ,thus returning null", logPrefix);
		}
	}

	/**
	 * Runs one cycle with the given arguments; computeMeasures ignores the empty table.
	 */
	public static void main(String args[]) {
		RedisPersisTest rmt = new RedisPersisTest(args);
		rmt.computeMeasures(new Hashtable<>());
	}

}
