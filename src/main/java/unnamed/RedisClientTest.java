/*
 * Collects Redis client metrics for one test cycle and turns them into a measure list. The
 * constructor loads three lookup tables and records the INI file's modified time. computeMeasures
 * fetches the raw "Clients" output and parses it into a table of nested metric tables, then hands
 * that to getRedisMeasureClient. getRedisMeasureClient first reloads the lookup tables if the INI
 * file changed, then fills measure slots by index. getMaxClient exposes the capped client limit
 * that the detailed-diagnosis class uses to bound its row count.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisClientTest extends RedisBase
{
	/*
	 * Monitors the client metrics of Redis.
	 */

	private static final String REDIS_CLIENT_COMMAND = "Clients";

	/**
	 * Key passed to getIndexTable to build the measure-name to slot-index map.
	 */
	private static final String indexSubject = "REDIS_CLIENT_MEASURE_INDEX";
	/**
	 * Key passed to getNameTable and getNameList to build the metric-name to measure-name map and
	 * the list of accepted metric names.
	 */
	private static final String nameSubject = "REDIS_CLIENT_MEASURE";

	/**
	 * Only used in the reload log message; the modified time itself comes from getModifiedTime.
	 */
	private static String iniFilePath = "/agent/config/eg_measures.ini";

	/**
	 * Hashtable for storing the measures and their index
	 */
	private static Hashtable measureIndexTable = new Hashtable();

	/**
	 * Hashtable used to map the measures mentioned Redis Client command and
	 * their corresponding measure name
	 */

	private static Hashtable measureNameTable = new Hashtable();

	/**
	 * List of the metric names to be monitored.
	 */
	private static ArrayList redisNameList = new ArrayList();

	/**
	 * Modified time seen at the last table load; a larger value from getModifiedTime triggers a
	 * reload in getRedisMeasureClient.
	 */
	private long lastModifiedTime = 0;
	/**
	 * Passed to parseMetrics so the client output is parsed in its non-info form.
	 */
	private static final boolean isInfoBased = false;

	private Date modifiedDate;

	/**
	 * Client limit to monitor
	 */
	private int max_clients = 20;

	/**
	 * Max Client Limit
	 */
	private static final int MAX_CLIENT_LIMIT = 200;

	/**
	 * Constructor
	 * 
	 * @param args
	 */
	public RedisClientTest(String[] args)
	{
		super(args);

		try
		{
			// Marks this test as one that also produces detailed diagnosis rows.
			needAgentlessDD = true;

			logger.info("{} Initializing RedisClientTest ...", logPrefix);

			setMeasureCount(measureCount);
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);

			// Taken after the tables load, so the first cycle does not reload them again unless
			// the file changed since.
			lastModifiedTime = getModifiedTime();

			logger.info("{} RedisClientTest initialized successfully", logPrefix);
		}
		catch (Exception e)
		{
			logger.warn("{} Exception while initializing RedisClientTest {}", logPrefix, e);
		}

		// Read after the try block, so a failed table load still leaves the client limit
		// configured.
		String max_client_value = getValueForParam("Max_Clients");

		if (max_client_value != null && max_client_value.length() > 0)
		{
			try
			{
				max_clients = Integer.parseInt(max_client_value);
			}
			catch (Exception e)
			{
				// A non-numeric value such as "abc" falls back to 20 rather than failing
				// construction.
				max_clients = 20;
			}

		}
	}

	@Override
	public void computeMeasures(Hashtable testTable)
	{
		try
		{
			logger.debug(logPrefix + testStart);

			String resultString = getMetrics(REDIS_CLIENT_COMMAND);

			// With no output, the default list from finalMeasures is sent unchanged, so every slot
			// keeps its default.
			if (resultString == null || resultString.length() <= 0)
			{
				ArrayList measure = finalMeasures(measureCount);
				addNewMeasure(measure);

				logger.info("{} Redis Client Details is null or empty, hence sending -5 values for all measures ", logPrefix);
				return;
			}

			// The result maps each top-level key to a nested Hashtable of metric name to value.
			Hashtable metricsTable = parseMetrics(resultString, isInfoBased);
			getRedisMeasureClient(metricsTable);
		}
		catch (Exception e)
		{
			logger.warn("{} Exception occured in computeMeasures method {}", logPrefix, e);
		}
		finally
		{
			logger.debug("{} - {}", logPrefix, testEnd);
		}
	}

	/**
	 * Maps the parsed client metrics to their measures and adds them.
	 * 
	 * @param metricObject
	 */
	public void getRedisMeasureClient(Hashtable metricObject)
	{
		if (metricObject == null || metricObject.size() == 0)
		{
			logger.debug("{} [getRedisMeasureClient]  metricObject is null or empty ,thus returning null", logPrefix);
			return;
		}

		try
		{

			long currentModifiedTime = getModifiedTime();

			// Any forward change of the file time triggers a reload of all three tables before
			// mapping.
			if (currentModifiedTime - lastModifiedTime > 0)
			{

				modifiedDate = new Date(currentModifiedTime);

				logger.info("{} [getModifiedTime] The INI File : " + iniFilePath + " was modified latestly on {}", logPrefix, modifiedDate);

				// Reload the instance properties if INI file is changed.
				updateINIFileObject();

				measureIndexTable = getIndexTable(indexSubject);
				measureNameTable = getNameTable(nameSubject);
				redisNameList = getNameList(nameSubject);

				// Update the last modified time
				lastModifiedTime = currentModifiedTime;
			}

			logger.debug("{} metricObject : {}", logPrefix, metricObject);
			logger.debug("{} measureIndexTable : {}", logPrefix, measureIndexTable);
			logger.debug("{} measureNameTable  : {}", logPrefix, measureNameTable);
			logger.debug("{} redisNameList     : {}", logPrefix, redisNameList);

			String key = null;
			String metricName = null;
			// Created once before the outer loop, so slots filled for one top-level key stay set
			// when later keys are added.
			ArrayList measure = finalMeasures(measureCount);

			for (Iterator it = (Iterator) metricObject.keys(); it.hasNext();)
			{
				key = (String) it.next();
				Object timeStampValue = null;
				Hashtable metricsValue = null;

				try
				{
					// A value that is not a Hashtable fails the cast and the key is skipped.
					timeStampValue = metricObject.get(key);// Time stamp
					metricsValue = (Hashtable) timeStampValue;// Metric Table

					logger.debug("{} [getRedisMeasureClient] The Metric key and value table is : {}", logPrefix, metricsValue);
				}
				catch (Exception e1)
				{
					logger.warn("{} [getRedisMeasureClient] Exception occured while fetching the values from testTable {}", logPrefix, e1);
					continue;
				}

				if (metricsValue != null && metricsValue.size() > 0)
				{
					for (Iterator subIt = (Iterator) metricsValue.keys(); subIt.hasNext();)
					{
						metricName = (String) subIt.next();
						Object metricValue = null;

						try
						{
							metricValue = metricsValue.get(metricName);

						}
						catch (Exception e)
						{
							logger.warn("{} [getRedisMeasureClient] Exception occured while getting fetching the values from metricTable {}", logPrefix, e);
						}

						// Metrics absent from the configured name list are ignored.
						if (!redisNameList.contains(metricName))
						{
							continue;
						}

						String measure_name = (String) measureNameTable.get(metricName);

						// The metric name is mapped to a measure name, and that to its slot; a
						// name missing from either table throws and ends the whole mapping in the
						// outer catch.
						int index = Integer.parseInt(measureIndexTable.get(measure_name).toString());

						double metricval = 0;

						try
						{
							// Slot 2 holds a byte count; it is converted to MB before parsing,
							// while all other slots are parsed as plain numbers.
							if (index != 2)
							{
								metricval = Double.parseDouble(metricValue.toString());
							}
							else
							{
								String tempvalue = metricValue.toString();
								String newvalue;
								newvalue = EgUtils.convertMemoryValues(tempvalue, "B", "MB");
								metricval = Double.parseDouble(newvalue);
							}

							measure.set(index, new Double(metricval));
							logger.debug("{} [getRedisMeasureClient]  index : {} ==> metric name : {} value : {}", new Object[] { logPrefix, index, metricName, metricval });

						}
						catch (Exception e)
						{
							// A value that fails parsing leaves that slot at its default and moves
							// on to the next metric.
							logger.warn("{} [getRedisMeasureClient] Exception occured while parsing String to Double {}", logPrefix, e);
						}
					}

					logger.info("{} [getRedisMeasurePersistence]  The ArrayList  measure contains = {}", logPrefix, measure);
					// Added once per top-level key that had a non-empty metric table.
					addNewMeasure(measure);
				}
			}
			return;

		}
		catch (Exception e)
		{

			logger.warn("{} Exception occered in [getRedisMeasurePersistence] {}", logPrefix, e);

		}
	}

	/**
	 * 
	 * @return max_clients
	 */
	public int getMaxClient()
	{
		// Caps the configured limit and stores the cap back; for example Max_Clients=500 becomes
		// 200, while 35 stays 35.
		if (max_clients > MAX_CLIENT_LIMIT)
		{
			max_clients = MAX_CLIENT_LIMIT;
		}
		logger.debug("{} [getRedisMeasureClient] [getMaxClient] The maximum number of clients : {} ", logPrefix, max_clients);
		return max_clients;
	}

	/**
	 * Main method for stand alone testing.
	 * 
	 * @param args
	 *            - command line arguments.
	 */
	public static void main(String[] args)
	{
		// Runs one cycle standalone with an empty test table.
		RedisClientTest redclient = new RedisClientTest(args);
		redclient.computeMeasures(new Hashtable());
	}
}
