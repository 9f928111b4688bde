/*
 * Polls the Redis Keyspace section and reports one measure list per descriptor found, plus a
 * "Summary" list with totals across descriptors. computeMeasures fetches and parses the section.
 * getRedisMeasureInfoBased then walks a three-level table (outer key, descriptor, metric), mapping
 * listed metrics into indexed slots and summing keys, expires and avg_ttl in instance fields in
 * the same pass. After the walk it reads the databases setting over a Jedis connection, builds the
 * summary and zeroes the accumulators for the next cycle.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import redis.clients.jedis.Jedis;

public class RedisKeySpaceTest extends RedisBase
{

	private static final String REDIS_KEYSPACE_COMMAND = "Keyspace";
	private static final String indexSubject = "REDIS_KEYSPACE_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_KEYSPACE_MEASURE";
	/**
	 * Static lookup tables loaded from the INI subjects: metric key to measure name, measure name
	 * to slot index, and the list of keys to pick up.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();
	private long lastModifiedTime = 0;
	/**
	 * Set to each descriptor key in turn; the per-descriptor list is reported under this name.
	 */
	private static String discriptorName = "";
	private static Date modifiedDate;
	private static final boolean isInfoBased = true;

	/**
	 * Summary accumulators, filled during one walk and reset after the summary is sent. totalDBs
	 * is not reset and keeps its last value when the config read fails.
	 */
	private double totalDbsWithKey = 0;
	private double totalKeys = 0;
	private double totalExpireKeys = 0;
	private double totalDBs = 0;
	private double avgExpireTime = 0;
	private double expireTimeDbCount = 0;

	public RedisKeySpaceTest(String[] arguments) {
		super(arguments);
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisKeySpaceTest ...",logPrefix);
			setMeasureCount(measureCount);
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info("{} RedisKeySpaceTest initialized successfully",logPrefix);
		} catch (Exception e) {
			logger.warn("{} Exception while initializing RedisKeySpaceTest",logPrefix, e);
		}
	}

	@Override
	public void computeMeasures(Hashtable testTable)
	{

		try
		{
			logger.debug("{} - {}" , logPrefix, testStart);
			String metrics = getMetrics(REDIS_KEYSPACE_COMMAND);

			// No Keyspace data: a default list is sent without a descriptor name, and no summary
			// is built.
			if(metrics != null && metrics.length() > 0) {

				Hashtable metricObject = parseMetrics(metrics, isInfoBased);
				getRedisMeasureInfoBased(metricObject, nameSubject, indexSubject, measureIndexTable, measureNameTable,
						redisNameList, lastModifiedTime);
			}
			else {
				addNewMeasure(finalMeasures(measureCount));
				logger.info("{} Redis KeySpace Details is null or empty, hence sending -5 values for all measures ",logPrefix);
			}
		}
		catch(Exception e) {
			logger.warn("{} Exception occured in computeMeasures method {}" ,logPrefix, e);
		}
		finally {
			logger.debug("{} - {}" ,logPrefix, testEnd);
		}
	}

	/**
	 * getRedisMeasureInfoBased - prepare metrics by fetching data from various sources
	 * @param metricObject
	 * @param measureNameSubject
	 * @param measureIndexSubject
	 * @param measureIndexTable
	 * @param measureNameTable
	 * @param redisNameList
	 * @param lastModifiedTime
	 */
	@Override
	public void getRedisMeasureInfoBased(Hashtable metricObject, String measureNameSubject, String measureIndexSubject,
			Hashtable measureIndexTable, Hashtable measureNameTable, ArrayList redisNameList, long lastModifiedTime) {

		if (metricObject == null || metricObject.size() == 0) {
			logger.debug("{} [getRedisMeasureInfoBased]  metricObject is null or empty ,thus returning null",logPrefix);
			return;
		}
		// On an INI change the INI object is reloaded and the lookup tables are rebuilt. These and
		// the new time are assigned to the parameters, so they hold for this call only.
		try {
			//Check for INI file update 
			long currentTime = getModifiedTime();
			if (currentTime - lastModifiedTime > 0) {
				//reload the INI file into object
				modifiedDate = new Date(currentTime);
				updateINIFileObject();
				//Update the Measures
				measureIndexTable = getIndexTable(measureIndexSubject);
				measureNameTable = getNameTable(measureNameSubject);
				redisNameList = getNameList(measureNameSubject);
				lastModifiedTime = currentTime;
			}

			logger.debug(" metricObject      : {}", metricObject);
			logger.debug(" measureIndexTable : {}", measureIndexTable);
			logger.debug(" measureNameTable  : {}", measureNameTable);
			logger.debug(" redisNameList     : {}", redisNameList);

			// Created once and reused for every descriptor, so any slot a descriptor does not set
			// keeps the value written for an earlier descriptor.
			ArrayList measures = finalMeasures(measureCount);
			for (Iterator<String> discriptors = (Iterator<String>) metricObject.keys(); discriptors.hasNext();) { //Traversing metricObject
				String discriptorkey = discriptors.next(); //each key in metricObject
				logger.debug("{} [getRedisMeasureInfoBased] The Test Name is  : {}",logPrefix,discriptorkey);
				Hashtable discriptorTable = null;
				//extracting the first hashTable
				try {
					discriptorTable = (Hashtable) metricObject.get(discriptorkey);
					logger.debug("{} [getRedisMeasureInfoBased] The Discriptor Table is : {}",logPrefix,discriptorTable);
				} catch (Exception e) {
					logger.warn(
							"{} [getRedisMeasureInfoBased] Exception occured while fetching the values from testTable {}",
							logPrefix, e);
				}
				if (discriptorTable != null && discriptorTable.size() > 0) {
					//traversing discriptor(each key metrics)
					for (Iterator<String> discriptorMetrics = (Iterator<String>) discriptorTable.keys(); discriptorMetrics
							.hasNext();) { //Traversing discriptor(each key metrics)
						String discriptorMetricsKey = discriptorMetrics.next();
						Hashtable discriptorMetricsTable = null;
						try {
							discriptorMetricsTable = (Hashtable) discriptorTable.get(discriptorMetricsKey);
							// Counts descriptor keys containing "db", e.g. "db0" and "db3" give 2;
							// a key is counted even when its table is empty.
							if(discriptorMetricsKey.contains("db")){
								totalDbsWithKey++;
							}

						} catch (Exception e) {
							logger.warn(
									"{} [getRedisMeasureInfoBased] Exception occured while getting fetching the values from discriptor table {}",
									logPrefix, e);
						}

						discriptorName = discriptorMetricsKey;
						if (discriptorMetricsTable != null && discriptorMetricsTable.size() > 0) {

							for (Iterator<String> dMetrics = (Iterator<String>) discriptorMetricsTable.keys(); dMetrics.hasNext();) {
								String discriptorMetricsTableKey = dMetrics.next();
								Object discriptorMetricsTableValue = null;
								//fetching value of metrics and using it if that key is relevant in INI file(redisNameList)
								try {
									discriptorMetricsTableValue = discriptorMetricsTable
											.get(discriptorMetricsTableKey);
									// Summary inputs: keys and expires are summed across
									// descriptors, while avg_ttl is summed but counted only when
									// positive. A non-numeric value is logged here but still
									// reaches the mapping step below.
									if(discriptorMetricsTableKey.equals("keys"))
										totalKeys += Double.parseDouble((String)discriptorMetricsTableValue.toString());
									else if(discriptorMetricsTableKey.equals("expires"))
										totalExpireKeys += Double.parseDouble((String)discriptorMetricsTableValue.toString());
									else if(discriptorMetricsTableKey.equals("avg_ttl")){
										avgExpireTime += Double.parseDouble((String)discriptorMetricsTableValue.toString());
										if(Double.parseDouble((String)discriptorMetricsTableValue.toString()) > 0)
											expireTimeDbCount ++;
									}
								} catch (Exception e) {
									logger.warn(
											"{} [getRedisMeasureInfoBased] Exception occured while getting fetching the values from metric table {}",
											new Object[] { logPrefix, discriptorMetricsTable, e });
								}

								if (redisNameList.contains(discriptorMetricsTableKey)) {
									// Same two-step lookup as the CPU test: metric key to measure
									// name, then measure name to slot index. A missing mapping
									// throws to the outer catch, which also skips the summary.
									int size = Integer.parseInt(
											measureIndexTable.get((String) measureNameTable.get(discriptorMetricsTableKey)).toString());

									try {
										double filteredValue = Double.parseDouble((String) discriptorMetricsTableValue.toString());
										measures.set(size, new Double(filteredValue));
										logger.debug("{} [getRedisMeasureInfoBased] discriptor : {} index : {} ==> metric name : {} value : {}", logPrefix, discriptorName, size,	discriptorMetricsTableKey, filteredValue);
									} catch (Exception e) {
										logger.warn(
												"{} [getRedisMeasureInfoBased] Exception occured while parsing String to Double",logPrefix, e);
									}
								}

							}

							logger.info("{} [getRedisMeasureInfoBased] " +discriptorName+",The ArrayList measure contains = {}",logPrefix,measures);
							// Reported under the descriptor key, with the shared list as it stands
							// after this descriptor.
							addNewMeasure(discriptorName, measures);
						}
					}
				}

			}

			//For Summary From here 
			ArrayList summaryMeasure = finalMeasures(measureCount);
			// Summary slots are fixed at 3 to 7: descriptors with keys, total keys, total expiring
			// keys, average TTL and configured database count.
			summaryMeasure.set(3, new Double(totalDbsWithKey));
			summaryMeasure.set(4, new Double(totalKeys));
			summaryMeasure.set(5, new Double(totalExpireKeys));
			// Average TTL over descriptors whose avg_ttl was positive, rounded to a whole number.
			// E.g. 1000, 3000 and 0 sum to 4000 over a count of 2, giving 2000.
			if(expireTimeDbCount>0)
				summaryMeasure.set(6,
						new Double(new DecimalFormat("##").format(avgExpireTime/expireTimeDbCount)));
			else	
				summaryMeasure.set(6, new Double(0));
			Jedis jedis = null;
			try {
				jedis = getConnection();
				// CONFIG GET * returns names and values alternating in one list, so the value sits
				// right after its name, at indexOf + 1. An empty value maps to -5.
				List configStrings = jedis.configGet("*");
				if(configStrings.size() > 0){

					String totalDBsValue = (String) configStrings.get(configStrings.indexOf("databases")+1);
					totalDBs = !(totalDBsValue.isEmpty()) ? Double.parseDouble(totalDBsValue):-5;
				}
			} catch (Exception e) {
				logger.warn(
						"{} Exception occered in [getRedisMeasureNonInfoBased] - while getting config from Redis server  ",logPrefix, e);

			}
			finally{
				// The connection is closed whether or not the config read succeeded.
				closeConnection(jedis);
			}
			summaryMeasure.set(7, new Double(totalDBs));

			//For Summary has been ended
			addNewMeasure("Summary", summaryMeasure);

			logger.info("{} [getRedisMeasureInfoBased] Summary, The ArrayList - summaryMeasure contains = {}",logPrefix,summaryMeasure);
			//reset values of cumulative measures
			totalKeys=0;
			totalExpireKeys=0;
			avgExpireTime=0;
			totalDbsWithKey=0;
			expireTimeDbCount=0;

		} catch (Exception e) {
			logger.warn("{} Exception occered in [getRedisMeasureNonInfoBased] " ,logPrefix, e);

		}
	}


	public static void main(String[] args) throws InterruptedException {
		RedisKeySpaceTest monitor = new RedisKeySpaceTest(args);
		// 60000 ms, one cycle per minute; an empty table is passed because computeMeasures does
		// not read it.
		int wait_time = 1 * 60 * 1000;
		while (true) {
			Hashtable argMap = new Hashtable();
			monitor.computeMeasures(argMap);
			Thread.sleep(wait_time);
		}
	}
}
