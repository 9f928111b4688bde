/*
 * Collects, for every Redis key matching a configured pattern, its memory use in KB, its TTL and
 * its stream length, and reports one measure row per key plus a row named "Summary" holding the
 * totals. The constructor reads the key pattern and the per-call scan count from the run
 * parameters, falling back to "*" and 100. computeMeasures then runs getRedisStreamKeys, which
 * takes a connection from the base class, lists the keys through getKeys, queries each key in turn
 * and hands each row to addNewMeasure. A negative TTL or length is reported as -5, a negative
 * memory size as 0, and none of them is added to the totals.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import redis.clients.jedis.Jedis;

/**
 * <h3>Description:</h3>
 * This class will monitor the memory usage, TTL and length of redis stream keys
 * matching the configured key pattern, along with a summary of all of them.
 */
public class RedisStrmKeyStatTest extends RedisBase {
    /**
     * Day/month/two-digit-year plus 24-hour time; the formatter built from it is private to each
     * instance and is used by printOut to stamp every console line.
     */
    private static String myDatePattern = "dd/MM/yy HH:mm:ss";
    private final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    int slowLogEntriesCount = 0;
    /**
     * Glob pattern handed to getKeys; the constructor always leaves it non-empty, using "*" when
     * the parameter is missing, empty or "none".
     */
    String redisKeyPatter = "";
    /**
     * Count hint passed to getKeys for each scan call; it stays 0 if the constructor fails before
     * reaching the scan-count parameter.
     */
    int intScanCount = 0;

    /**
     *
     * @param args This will be parameters of java Command
     */
    public RedisStrmKeyStatTest(String[] args) {
        super(args);
        try {
            printOut("constructor started:");
            needAgentlessDD = false;
            logger.info("{} Initializing RedisStrmKeyStatTest ...", logPrefix);
            setMeasureCount(measureCount);
            /* read the key pattern to scan for, defaulting to "*" */
            String valueForParam = getValueForParam("key_pattern_match");
            printOut("redisScanPattern :" + valueForParam);
            // "none" in any letter case is treated like a missing value, so "NONE" also yields the
            // "*" pattern.
            if (null != valueForParam && valueForParam.length() > 0 && !(valueForParam.equalsIgnoreCase("none"))) {
                redisKeyPatter = valueForParam;
                printOut("REDIS redisKeyPatter :" + redisKeyPatter);
                logger.info("{} Redis Server is redisKeyPattern:" + redisKeyPatter, logPrefix);
            } else {
                logger.info("{} REDIS redisKeyPatter is null or empty or none : {}", logPrefix, valueForParam);
                logger.info("{} redisKeyPatter set value as star(*)", logPrefix);
                redisKeyPatter = "*";
                printOut("REDIS redisKeyPattern is null or empty or none,set value as " + redisKeyPatter);
            }
            printOut("redisScanPattern new:" + valueForParam);

            /* read the maximum number of keys fetched per scan call, defaulting to 100 */
            String valueForParam1 = getValueForParam("maximum_keys_to_fetch_per_call");
            printOut("redisScanMaxCount :" + valueForParam1);
            if (null != valueForParam1 && valueForParam1.length() > 0 && !(valueForParam1.equalsIgnoreCase("none"))) {
                // A non-numeric value such as "abc" makes Integer.valueOf throw; the catch below
                // logs it and intScanCount stays 0, while the key pattern read above is kept.
                intScanCount = Integer.valueOf(valueForParam1);
                printOut("REDIS ScanMaxCount value:" + intScanCount);
                logger.info("{} Redis Server is ScanMaxCount:" + intScanCount, logPrefix);
            } else {
                logger.info("{} REDIS ScanMaxCount is null or empty or none : {}", logPrefix, valueForParam1);
                intScanCount = 100;
                printOut("REDIS ScanMaxCount is null or empty or none, set value as :" + intScanCount);
            }
            printOut("redisScanMaxCount new:" + valueForParam1);
            logger.info("{} RedisStrmKeyStatTest initialized successfully", logPrefix);
        } catch (Exception ex) {
            printOut("Exception while initializing RedisStrmKeyStatTest {}" + ex.getMessage());
            logger.warn("{} Exception while initializing RedisStrmKeyStatTest {}", logPrefix, ex);
        }
    }

    /**
     * This method is agentless version to collect the stream key metrics from Redis
     * Server
     *
     * @param testTable Hashtable of test configuration elements
     */
    @Override
    public void computeMeasures(Hashtable testTable) {
        try {
            logger.debug("{} - {}", logPrefix, testStart);
            printOut("computeMeasures started");
            // Most errors are caught inside getRedisStreamKeys itself, so this catch sees only
            // what escapes it.
            getRedisStreamKeys();
        } catch (Exception ex) {
            logger.warn("{} Exception occured inside {}", logPrefix, ex);
            return;
        } finally {
            logger.debug("{},{}", logPrefix, testEnd);
        }
    }

    /**
     * Collects memory (KB), TTL and length of every matching stream key and adds
     * a summary of all keys.
     */
    @SuppressWarnings("deprecation")
    public void getRedisStreamKeys() {
        // -5 marks a value the server reported as negative, for example a TTL of -1 (no expiry) or
        // -2 (no such key) in Redis terms.
        final int defaultTtl = -5;
        final int defaultMemory = -5;
        final int defaultLength = -5;
        Jedis jedis = null;
        try {
            // connect to the Redis server
            jedis = getConnection();
            // The cast requires getKeys to return an ArrayList; any other list type throws, which
            // sends control to the catch below and a default row is reported.
            ArrayList arrList = (ArrayList) getKeys(redisKeyPatter, intScanCount);
            printOut("arrList:" + arrList);
            logger.debug("{} Result for REDIS scan Command [cmdsKeys get] : {}", logPrefix, arrList);
            String key = "";
            ArrayList measures = null;
            ArrayList summaryList = new ArrayList();
            ArrayList summary = new ArrayList();
            long ttlSum = 0;
            double memorySum = 0;
            long streamLengthSum = 0;
            // Each key costs three server round trips: TTL, MEMORY USAGE and XINFO STREAM.
            for (int count = 0; count < arrList.size(); count++) {
                measures = new ArrayList();
                key = arrList.get(count).toString().trim();

                long ttlReturned = jedis.ttl(key);
                long memReturned = jedis.memoryUsage(key);

                // XINFO STREAM fails on a key that is not a stream; the exception ends the whole
                // loop, so rows already added for earlier keys stay, no Summary row is sent, and
                // the catch adds a default row instead.
                long streamLengthReturned = jedis.xinfoStream(key).getLength();
                long ttl = ttlReturned;
                long mem = memReturned;
                // Because memory only changes in the non-negative branch, a negative size shows as
                // 0 in the row, not -5.
                Double memory = 0D; //Default 0
                long streamLength = streamLengthReturned;
                if (ttl < 0) {
                    ttl = defaultTtl;
                } else {
                    ttlSum += ttl;
                }
                if (mem < 0) {
                    mem = defaultMemory;
                } else {
                    // Bytes are turned into KB by dividing by 1024, e.g. 3072 bytes gives 3.0; the
                    // deprecated Double constructor is why the method suppresses deprecation
                    // warnings.
                    memory = new Double(mem) / 1024;
                    memorySum += memory;
                }
                if (streamLength < 0) {
                    streamLength = defaultLength;
                } else {
                    streamLengthSum += streamLength;
                }
                // Columns go in the order memory, TTL, length, and the Summary row uses the same
                // order.
                measures.add(new Double(round(memory, 2))); // Memory
                measures.add(new Double(ttl)); // TTL value
                measures.add(new Double(streamLength)); // Length
                logger.debug("[getRedisStreamKeys],info:" + key + "List:", logPrefix, measures);
                printOut("[getRedisStreamKeys],info:" + key + "List:" + measures);
                addNewMeasure(key, measures);
            }
            // Totals hold only non-negative values: two keys with TTL 100 and -1 give rows of 100
            // and -5 but a TTL total of 100.
            summary.add(new Double(round(memorySum, 2))); // Memory
            summary.add(new Double(ttlSum)); // TTL value
            summary.add(new Double(streamLengthSum)); // Length
            printOut("[getRedisStreamKeys],info:SummaryList:" + summary);
            logger.debug("[getRedisStreamKeys],info:SummaryList:", logPrefix, summary);
            // The Summary row is sent even when no key matched, in which case all three totals are
            // 0.
            addNewMeasure("Summary", summary);
        } catch (Exception e) {
            logger.warn("{} Exception occurred in getRedisStreamKeys", logPrefix, e);
            // Reports the base class's default row, which the trace message below describes as -5
            // values, so the run still produces output after a failure.
            addNewMeasure(finalMeasures(measureCount));
            logToErrorFile("ERROR", entity, "Exception occurred in getRedisStreamKeys: : " + e.getMessage());
            printOut("Exception occurred in getRedisStreamKeys: " + e.getMessage());
            logger.trace("{} [getRedisStreamKeys] Sending -5 ", logPrefix);
        } finally {
            // Runs even when getConnection threw, so jedis may still be null here.
            closeConnection(jedis);
        }
    }

    public void printOut(String msg) {
        // Each line shows reporting name, entity, a timestamp in myDatePattern and the message,
        // all on standard output.
        System.out.println(" >> " + reportingName + " : " + entity + ": [ " + mySDF.format(new Date()) + " ] : >> " + msg);
    }

    public static void main(String[] args) throws InterruptedException {
        // Runs one collection cycle with an empty configuration table.
        new RedisStrmKeyStatTest(args).computeMeasures(new Hashtable());
    }
}
