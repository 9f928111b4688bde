/*
 * Collects two Redis server measures per cycle: a keyspace hit ratio from the "Stats" INFO section
 * and a latency in milliseconds taken from the server clock. computeMeasures puts the ratio at
 * index 0 and the latency at index 1 of the list from finalMeasures, then hands it to
 * addNewMeasure. The hit ratio uses the growth of the hit and miss counters since they last grew,
 * kept in instance fields. The lookup tables that map counter names to positions are reloaded
 * whenever the configuration file's modified time advances. A measure that cannot be computed
 * stays at -5.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import redis.clients.jedis.Jedis;

public class RedisServerTest extends RedisBase {

  private static final String REDIS_HITRATIO_COMMAND = "Stats";
  private static final String indexSubject = "REDIS_HITRATIO_MEASURE_INDEX";
  private static final String nameSubject = "REDIS_HITRATIO_MEASURE";

  /**
   * Static, so every instance shares these tables; one maps measure name to position, the other
   * maps counter key to measure name.
   */
  private static Hashtable measureIndexTable = new Hashtable();
  private static Hashtable measureNameTable = new Hashtable();
  /**
   * Counter keys the hit-ratio loop looks for; keys in the stats table that are absent here are
   * skipped.
   */
  private static ArrayList redisNameList = new ArrayList();

  /**
   * Modified time of the configuration when the tables were last loaded; compared with
   * getModifiedTime to decide on a reload.
   */
  private long lastModifiedTime = 0;

  private static final boolean isInfoBased = false;

  /**
   * Counter values from the last time either counter grew; they start at 0, so the first ratio
   * covers all counts the server reports.
   */
  private double previousHitValue = 0;
  private double previousMissValue = 0;

  public RedisServerTest(String[] args) {
    super(args);
    try {
      needAgentlessDD = true;
      logger.info("{} Initializing RedisServerTest ...", logPrefix);

      setMeasureCount(measureCount);
      //REDIS_HITRATIO_MEASURE_INDEX
      measureIndexTable = getIndexTable(indexSubject);
      // measures tags name
      measureNameTable = getNameTable(nameSubject);
      //Redis Hitratio measure name list.
      redisNameList = getNameList(nameSubject);

      // Recording the time here keeps the first hit-ratio call from reloading tables that were
      // just read.
      lastModifiedTime = getModifiedTime();

      logger.info("{} RedisClientTest initialized successfully", logPrefix);
    } catch (Exception e) {
      logger.warn("{} Exception while initializing RedisServerTest", logPrefix, e);
    }
  }

  /**
   * Adds one measure list per call: filled in when Stats data is returned, defaults from
   * finalMeasures otherwise; an exception is logged and nothing is added.
   */
  @Override
  public void computeMeasures(Hashtable dummyMetricTable) {
    try {
      logger.debug("{} - {}", logPrefix, testStart);
      String metrics = getMetrics(REDIS_HITRATIO_COMMAND);

      if (metrics != null && metrics.length() > 0) {
        ArrayList redisHitRatioMeasure = finalMeasures(measureCount);
        // The ratio method returns -5 instead of throwing when parsing or lookup fails, so the
        // latency in slot 1 is still set.
        redisHitRatioMeasure.set(0, getRedisMeasureForHitRatio(parseMetrics(metrics, isInfoBased)));
        redisHitRatioMeasure.set(1, getRedisLatency());
        addNewMeasure(redisHitRatioMeasure);
        logger.info("{} [getRedisMeasureForHitRatio]  The ArrayList  measure contains = {}", logPrefix, redisHitRatioMeasure);

      } else {
        //Added default values for measure in the event of metrics being empty
        //It is important that we should send something non-null.
        addNewMeasure(finalMeasures(measureCount));
        logger.info("{} Redis HitRatio Details is null or empty, hence sending -5 values for all measures ", logPrefix);
      }

    } catch (Exception e) {
      logger.warn("{} Exception occured in computeMeasures method", logPrefix, e);
    } finally {
      logger.debug("{} - {}", logPrefix, testEnd);
    }
  }

  /**
   *
   * @return Redis hit ratio
   */
  public Double getRedisMeasureForHitRatio(Hashtable metricObject) {
    // Returned unchanged when the table is empty, when the counters have not grown and no restart
    // is seen, or when an exception occurs before a ratio is set.
    Double hitCount = -5.00;
    if (metricObject == null || metricObject.size() == 0) {
      logger.debug("{} [getRedisMeasureForHitRatio]  metricObject is null or empty ,thus returning null", logPrefix);
      return hitCount;
    }

    try {
      long lastModified = getModifiedTime();
      // Only a strictly newer modified time reloads the file and the three lookup tables.
      if ((lastModified - lastModifiedTime) > 0) {
        updateINIFileObject();
        //REDIS_HITRATIO_MEASURE_INDEX
        measureIndexTable = getIndexTable(indexSubject);
        //REDIS_HITRATIO_MEASURE
        measureNameTable = getNameTable(nameSubject);
        //redisNameList contain keyspace_misses and keyspace_hits
        redisNameList = getNameList(nameSubject);

        lastModifiedTime = lastModified;
      }

      logger.debug("{} metricObject : {}", logPrefix, metricObject);
      logger.debug("{} measureIndexTable : {}", logPrefix, measureIndexTable);
      logger.debug("{} measureNameTable  : {}", logPrefix, measureNameTable);
      logger.debug("{} redisNameList     : {}", logPrefix, redisNameList);

      double hitVal = 0;
      double missVal = 0;

      //Iterate over table
      //Get values of
      //hits and misses
      for (Iterator iter = (Iterator) metricObject.keys(); iter.hasNext();) {
        String key = (String) iter.next();
        Hashtable testTable = null;

        try {
          testTable = (Hashtable) metricObject.get(key);
          logger.debug("{} [getRedisMeasureForHitRatio] The Metric key and value table is : {}", logPrefix, testTable);
        } catch (Exception e) {
          logger.warn("{} [getRedisMeasureForHitRatio] Exception occured while fetching the values from testTable {}", logPrefix, e);
        }

        if (testTable != null && testTable.size() > 0)
        {
          for (Iterator t = (Iterator) testTable.keys(); t.hasNext();) {
            String keyName = (String) t.next();
            Object keyValue = null;
            try {
              keyValue = testTable.get(keyName);
            } catch (Exception e) {
              logger.warn("{} [getRedisMeasureForHitRatio] Exception occured while getting fetching the values from metricTable {}", logPrefix, e);
            }

            //Check if hitCount is present in the INI file or not
            if (redisNameList.contains(keyName)) {
              String measureName = (String) measureNameTable.get(keyName);
              // A name in redisNameList with no index entry throws here; the outer handler catches
              // it and the method returns -5.
              int measureIndex = Integer.parseInt(measureIndexTable.get(measureName).toString());

              try {
                // Index 0 is read as the hits counter and index 1 as misses; other indexes are
                // ignored, and a value that fails to parse leaves that counter at 0.
                if (measureIndex == 0) {
                  hitVal = Double.parseDouble(keyValue.toString()); //keyspace_hits
                  logger.debug("{} [getRedisMeasureForHitRatio] Previous hit value : {} The new hit value is  : {}", logPrefix, previousHitValue, hitVal);
                } else if (measureIndex == 1) {
                  missVal = Double.parseDouble(keyValue.toString());
                  logger.debug("{} [getRedisMeasureForHitRatio] Previous hit value : {} The new miss value is  : {}", logPrefix, previousMissValue, missVal);
                }
              } catch (Exception e) {
                logger.warn("{} [getRedisMeasureForHitRatio] Exception occured while parsing String to Double", logPrefix);
              }
            }
          }
        }
      }
      // hit value or miss value is increasing.
      if (previousHitValue < hitVal || previousMissValue < missVal) {
        double diffHits = hitVal - previousHitValue;
        double diffMiss = missVal - previousMissValue;
        double hr = (diffHits / (diffHits + diffMiss)) * 100;
        String hitCountValue = new DecimalFormat("##").format(hr);
        hitCount = new Double(hitCountValue);
        previousHitValue = hitVal;
        previousMissValue = missVal;

      } else //If keyspace_hits and keyspace_misses have not grown since the previous execution
      {
        // With no growth, a restart reported by isRedisRestarted gives a ratio over the full
        // current counters, e.g. 30 hits and 10 misses give 75; without a restart the result is
        // -5.
        if (isRedisRestarted()) {
          if (hitVal > 0 && missVal >= 0) {
            double hr = (hitVal / (hitVal + missVal)) * 100;
            String hitCountValue = new DecimalFormat("##").format(hr);
            hitCount = new Double(hitCountValue);
          } else {
            logger.info("{} [getRedisMeasureForHitRatio] No Hit Rate right now... ", logPrefix);
          }
        } else {
          hitCount = -5.00;
          logger.info("{} [getRedisMeasureForHitRatio] No Hit Rate right now... ", logPrefix);
        }
      }
    } catch (Exception e) {
      logger.warn("{} Exception occered in [getRedisMeasureForHitRatio] {}", logPrefix, e);
    }
    return hitCount;
  }

  /**
   *
   * @return Redis latency in milliseconds
   */
  public Double getRedisLatency() {
    Jedis jedis = null;
    Double latency = -5.00;
    double start_time = 0;
    double end_time = 0;

    try {
      jedis = getConnection();
      // Two server TIME readings bracket an INFO call, so client clock differences do not matter;
      // the span also includes the network round trips between the two TIME replies.
      List<String> timeList_Start = jedis.time();
      jedis.info();
      List<String> timeList_End = jedis.time();
      closeConnection(jedis);

      // server time in microseconds: seconds * 1000000 + microseconds
      start_time = Double.parseDouble(timeList_Start.get(0)) * 1000000.0 + Double.parseDouble(timeList_Start.get(1));
      logger.debug("{} [getRedisLatency] Starting Time : {}", logPrefix, start_time);

      end_time = Double.parseDouble(timeList_End.get(0)) * 1000000.0 + Double.parseDouble(timeList_End.get(1));
      logger.debug("{} [getRedisLatency] Ending Time : {}", logPrefix, end_time);

      try {
        // Example: start [100, 250000] becomes 100250000 µs and end [100, 253500] becomes
        // 100253500 µs; the 3500 µs difference divided by 1000 gives 3.5 ms, formatted to at most
        // two decimals.
        String value = new DecimalFormat("##.##").format(((end_time - start_time)) / (1000.0));
        if (value != null) {
          latency = new Double(value);
        } else {
          latency = -5.00;
        }
      } catch (Exception e) {
        logger.warn("{} Exception occured while parsing String to Double {}", logPrefix, e);
      }
    } catch (Exception e) {
      logger.warn("{} Exception occered in getRedisMeasure {}", logPrefix, e);
    } finally {
      closeConnection(jedis);
    }
    return latency;
  }

  /**
   * Runs the test on its own, computing measures every 10 seconds until the process is stopped.
   */
  public static void main(String[] args) throws InterruptedException {
    RedisServerTest serverTest = new RedisServerTest(args);
    while (true) {
      serverTest.computeMeasures(new Hashtable());
      Thread.sleep(10 * 1000);
    }
  }
}
