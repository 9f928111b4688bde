/*
 * Collects Redis stats metrics on each call and turns them into a fixed-size list of measures.
 * computeMeasures fetches the raw stats text with getMetrics and parses it into groups of metric
 * name and value, then hands that to getRedisMeasureForStats; an empty fetch sends the default
 * list from finalMeasures instead. getRedisMeasureForStats maps each listed metric name to a
 * measure name and then to a list index through tables loaded from the configuration, reloading
 * them when the configuration's modified time advances. Counters at indexes 0 to 8 are reported as
 * the change since the previous call, kept in per-instance fields. Index 19 holds lookups per
 * second derived from the hit and miss changes.
 */
package unnamed;

import com.eg.EgUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisStatsTest extends RedisBase {
    /**
     * Name handed to getMetrics to fetch the stats data.
     */
    private static final String REDIS_STATS_COMMAND = "Stats";
    private static final String indexSubject = "REDIS_STATS_MEASURE_INDEX";
    private static final String nameSubject = "REDIS_STATS_MEASURE";
    /**
     * These three are static, so all instances share them; each constructor and each configuration
     * reload replaces them. measureNameTable maps a metric name to a measure name,
     * measureIndexTable maps that measure name to its position in the measures list, and
     * redisNameList holds the metric names that are reported.
     */
    private static Hashtable measureIndexTable = new Hashtable();
    private static Hashtable measureNameTable = new Hashtable();
    private static ArrayList redisNameList = new ArrayList();
    /**
     * Configuration modified time at the last load; a later value from getModifiedTime triggers a
     * reload.
     */
    private long lastModifiedTime = 0;
    private static final boolean isInfoBased = false;
    /**
     * Raw counter values from the previous call, one per delta measure. They start at 0, so the
     * first call on a new instance reports the whole counter value as the change.
     */
    private double previousValueOfCommands = 0;
    private double previousValueOfRejectedConnections = 0;
    private double previousValueOfEvictedKeys = 0;
    private double previousValueOfConnections = 0;
    private double previousValueOfHit = 0;
    private double previousValueOfMiss = 0;
    private double previousValueOfNetInput = 0;
    private double previousValueOfNetOutput = 0;
    private double previousValueOfExpiredKeys = 0;

    public RedisStatsTest(String[] args) {
        super(args);
        try {
            needAgentlessDD = true;
            logger.info("{} Initializing RedisStatsTest ...", logPrefix);
            setMeasureCount(measureCount);
            // If any of these loads throws, the tables not yet loaded keep their earlier static
            // values and the failure is only logged.
            measureIndexTable = getIndexTable(indexSubject);
            measureNameTable = getNameTable(nameSubject);
            redisNameList = getNameList(nameSubject);
            // Recorded here so getRedisMeasureForStats reloads only when the configuration changes
            // later.
            lastModifiedTime = getModifiedTime();
            logger.info("{} RedisStatsTest initialized successfully", logPrefix);
        } catch (Exception e) {
            logger.warn("{} Exception while initializing RedisStatsTest {}", logPrefix, e);
        }
    }

    public void computeMeasures(Hashtable testTable) {
        try {
            logger.debug("{} - {}", logPrefix, testStart);
            String redisStatsDetails = getMetrics(REDIS_STATS_COMMAND);
            if ((redisStatsDetails != null) && (redisStatsDetails.length() > 0)) {
                // Parsing is done with isInfoBased false; the result is a table of group name to a
                // table of metric name and value.
                Hashtable metricObject = parseMetrics(redisStatsDetails,isInfoBased);
                getRedisMeasureForStats(metricObject);
            } else {
                // Without stats text the list from finalMeasures is sent unchanged; the log
                // message describes it as -5 for every measure.
                ArrayList measure = finalMeasures(measureCount);
                addNewMeasure(measure);
                logger.info("{} Redis Stats Details is null or empty, hence sending -5 values for all measures ", logPrefix);
            }
        } catch (Exception e) {
            logger.warn("{} Exception occured in computeMeasures method", logPrefix, e);
        } finally {
            logger.debug("{} - {}", logPrefix, testEnd);
        }
    }


    /**
     * Maps each metric in metricObject to its measure index, turns the counter metrics into
     * deltas since the previous call, computes lookups per second and adds the measures.
     *
     * @param metricObject Hashtable that contain the metric name and its corresponding values
     */
    public void getRedisMeasureForStats(Hashtable metricObject) {

        // Null or empty input only logs at debug level and adds no measures.
        if ((metricObject != null) && (metricObject.size() != 0)) {
            try {
                long modifiedTime = getModifiedTime();
                // A positive difference means the configuration changed since the last load.
                // updateINIFileObject runs first so the three tables are read from the new
                // content. lastModifiedTime is set last, so if a load throws, the next call tries
                // the reload again.
                if ((modifiedTime - lastModifiedTime) > 0) {
                    Date modifiedDate = new Date(modifiedTime);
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

                // One list is built for the whole call and reused for every group, so values set
                // for one group remain in it for later groups. It must hold at least 20 entries
                // because index 19 is always set.
                ArrayList measures = finalMeasures(measureCount);
                Iterator checkingGroupNameKeys = (Iterator) metricObject.keys();
                while (checkingGroupNameKeys.hasNext()) {
                    String groupName = (String) checkingGroupNameKeys.next();
                    Hashtable groupValues = null;
                    try {
                        // A group value that is not a Hashtable throws here; the exception is
                        // logged, groupValues stays null and the group is skipped.
                        groupValues = (Hashtable) metricObject.get(groupName);
                        logger.debug("{} [getRedisMeasureForStats] The Metric key and value table is : {}", logPrefix, groupValues);
                    } catch (Exception e1) {
                        logger.warn("{} [getRedisMeasureForStats] Exception occured while fetching the values from testTable {}", logPrefix, e1);
                    }

                    if (groupValues != null && groupValues.size() > 0) {
                        Iterator innerGroupValuesKeys = (Iterator) groupValues.keys();
                        // The hit and miss changes for this group start at 0 and are filled when
                        // indexes 0 and 1 are seen; they feed the lookups-per-second value after
                        // the metric loop.
                        double HitsValue = 0;
                        double MissesValue = 0;
                        while (innerGroupValuesKeys.hasNext()) {
                            String metricName = (String) innerGroupValuesKeys.next();
                            Object actual_value = null;

                            try{
                                actual_value = groupValues.get(metricName);
                            } catch(Exception e){
                                logger.warn("{} [getRedisMeasureForStats] Exception occured while getting fetching the values from metricTable {}", logPrefix, e);
                            }

                            // Only metrics in redisNameList are reported. The metric's measure
                            // name must have an index entry; a missing entry throws here, outside
                            // the inner try, and ends the whole call through the outer catch.
                            if (redisNameList.contains(metricName)) {
                                String measurename = (String) measureNameTable.get(metricName);
                                int mIndex = Integer.parseInt(measureIndexTable.get(measurename).toString());
                                double measureValue = 0.0;
                                try {
                                    // Indexes 0 to 8 are cumulative counters reported as deltas.
                                    // Index 19 also takes this path but matches no branch, so 0.0
                                    // is stored there until the lookups step below overwrites it.
                                    if ((mIndex == 0) || (mIndex == 1) || (mIndex == 2) || (mIndex == 3) || (mIndex == 4) || (mIndex == 5) || (mIndex == 6) || (mIndex == 7) || (mIndex == 8) || (mIndex == 19)) {
                                        if (mIndex == 0) {
                                            double HitsKeyValue = Double.parseDouble(actual_value.toString());
                                            // For example, previous 100 and current 150 store 50;
                                            // a following current value of 30 stores 30.
                                            if (HitsKeyValue >= previousValueOfHit) {
                                                measureValue = HitsKeyValue - previousValueOfHit;
                                            } else { // counter went down, so the raw value is taken as the delta
                                                measureValue = HitsKeyValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{}==> previousValueOfHit :{} HitsKeyValue : {}", logPrefix, metricName, mIndex, previousValueOfHit, HitsKeyValue);
                                            // The raw value, not the delta, is kept for the next
                                            // call; the same pattern holds in every branch below.
                                            previousValueOfHit = HitsKeyValue;
                                            // The hit delta is kept for the lookups total after
                                            // the loop.
                                            HitsValue = measureValue;
                                        } else if (mIndex == 1) {
                                            double MissedKeyValue = Double.parseDouble(actual_value.toString());
                                            if (MissedKeyValue >= previousValueOfMiss) {
                                                measureValue = MissedKeyValue - previousValueOfMiss;
                                            } else {
                                                measureValue = MissedKeyValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{}==> previousValueOfMissValue : {} missedKeyValue : {}", logPrefix, metricName, mIndex, previousValueOfMiss, MissedKeyValue);
                                            previousValueOfMiss = MissedKeyValue;
                                            // The miss delta is kept for the lookups total after
                                            // the loop.
                                            MissesValue = measureValue;
                                        } else if (mIndex == 2) {
                                            double expiredKeyValue = Double.parseDouble(actual_value.toString());
                                            if (expiredKeyValue >= previousValueOfExpiredKeys) {
                                                measureValue = expiredKeyValue - previousValueOfExpiredKeys;
                                            } else {
                                                measureValue = expiredKeyValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{} ==> previousValueOfExpiredKeys : {} expiredKeyValue : {}", logPrefix, metricName, mIndex, previousValueOfExpiredKeys, expiredKeyValue);
                                            previousValueOfExpiredKeys = expiredKeyValue;
                                        } else if (mIndex == 3) {
                                            double evictedKeyValue = Double.parseDouble(actual_value.toString());
                                            if (evictedKeyValue >= previousValueOfEvictedKeys) {
                                                measureValue = evictedKeyValue - previousValueOfEvictedKeys;
                                            } else {
                                                measureValue = evictedKeyValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{} ==> previousValueOfEvictedKeys : {} evictedKeyValue : {}", logPrefix, metricName, mIndex, previousValueOfEvictedKeys, evictedKeyValue);
                                            previousValueOfEvictedKeys = evictedKeyValue;
                                        } else if (mIndex == 4) {
                                            double rejectecdConnValue = Double.parseDouble(actual_value.toString());
                                            if (rejectecdConnValue >= previousValueOfRejectedConnections) {
                                                measureValue = rejectecdConnValue - previousValueOfRejectedConnections;
                                            } else {
                                                measureValue = rejectecdConnValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{} ==> previousValueOfRejectedConnections : {} rejectecdConnValue : {}", logPrefix, metricName, mIndex, previousValueOfRejectedConnections, rejectecdConnValue);
                                            previousValueOfRejectedConnections = rejectecdConnValue;
                                        } else if (mIndex == 5) {
                                            double connValue = Double.parseDouble(actual_value.toString());
                                            if (connValue >= previousValueOfConnections) {
                                                measureValue = connValue - previousValueOfConnections;
                                            } else {
                                                measureValue = connValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{} ==> previousValueOfConnections : {} connValue : {}", logPrefix, metricName, mIndex, previousValueOfConnections, connValue);
                                            previousValueOfConnections = connValue;
                                        } else if (mIndex == 6) {
                                            double cmdValue = Double.parseDouble(actual_value.toString());
                                            if (cmdValue >= previousValueOfCommands) {
                                                measureValue = cmdValue - previousValueOfCommands;
                                            } else {
                                                measureValue = cmdValue;
                                            }

                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{} ==> previousValueOfCommands : {} cmdValue : {}", logPrefix, metricName, mIndex, previousValueOfCommands, cmdValue);
                                            previousValueOfCommands = cmdValue;
                                        } else if (mIndex == 7) {
                                            // Network byte counters are converted to MB before the
                                            // delta is taken, so both the stored delta and the
                                            // previous value are in MB.
                                            String str = EgUtils.convertMemoryValues(actual_value.toString(), "B", "MB");
                                            double netInputValue = Double.parseDouble(str);
                                            if (netInputValue >= previousValueOfNetInput) {
                                                measureValue = netInputValue - previousValueOfNetInput;
                                            } else {
                                                measureValue = netInputValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{} ==> previousValueOfNetInput : {} totalNetIns : {}", logPrefix, metricName, mIndex, previousValueOfNetInput, netInputValue);
                                            previousValueOfNetInput = netInputValue;
                                        } else if (mIndex == 8) {
                                            String str = EgUtils.convertMemoryValues(actual_value.toString(), "B", "MB");
                                            double netOutputValue = Double.parseDouble(str);
                                            if (netOutputValue >= previousValueOfNetOutput) {
                                                measureValue = netOutputValue - previousValueOfNetOutput;
                                            } else {
                                                measureValue = netOutputValue;
                                            }
                                            logger.debug("{} [getRedisMeasureForStats] {}-index:{} ==> previousValueOfNetOutput :{} new totalNetOuts : {}", logPrefix, metricName, mIndex, previousValueOfNetOutput, netOutputValue);
                                            previousValueOfNetOutput = netOutputValue;
                                        }
                                        // A single set covers every delta branch, writing
                                        // measureValue at that branch's index.
                                        measures.set(mIndex, new Double(measureValue));
                                        logger.debug("{} [getRedisMeasureForStats] index : {} ==> metric name : {} value : {}", logPrefix, mIndex, metricName, measureValue);

                                    }else {
                                        // Any other index is a gauge, stored as its parsed value
                                        // without a delta.
                                        double measurevalue = Double.parseDouble(actual_value.toString());
                                        measures.set(mIndex, new Double(measurevalue));
                                        logger.debug("{} [getRedisMeasureForStats] index : {} ==> metric name : {} value : {}", logPrefix, mIndex, metricName, measurevalue);
                                    }
                                } catch (Exception e) {
                                    // A null or non-numeric value skips only this metric. That
                                    // branch's previous-value field keeps its old value because
                                    // the parse throws before the field is updated.
                                    logger.warn("{} [getRedisMeasureForStats] Exception occured while parsing String to Double {}", logPrefix, e);
                                }
                            }
                        }
                        double HitsPerSecond = 0;
                        // Lookups are the hit change plus the miss change of this group.
                        double TotalKey = HitsValue + MissesValue;
                        Object actual_value = null;
                        // With hits 100 and misses 20 the total is 120. For a measurePeriod of
                        // 60000, 120/60000 is 0.002, times 1000 is 2, and the "##" pattern rounds
                        // to a whole number, giving 2.0. A zero total or a non-positive
                        // measurePeriod stores 0.
                        if (TotalKey > 0 && measurePeriod > 0) {
                            HitsPerSecond = TotalKey / measurePeriod;
                            DecimalFormat df = new DecimalFormat("##");
                            HitsPerSecond = Double.valueOf(df.format(HitsPerSecond * 1000));
                            measures.set(19, new Double(HitsPerSecond));
                        } else {
                            measures.set(19, new Double(HitsPerSecond));
                        }
                        logger.debug("{} [getRedisMeasureForStats] index : 19	 ==> metric name : lookups per second  value : {}", logPrefix, HitsPerSecond);
                        logger.info("{} [getRedisMeasureForStats] The ArrayList  measure contains = {}", logPrefix, measures);
                        // The list is added once for each group that has values; with several
                        // groups the same list object is passed each time.
                        addNewMeasure(measures);
                    }
                }
            } catch (Exception e) {
                logger.warn("{} Exception occered in [getRedisMeasureForStats] ", logPrefix, e);
            }
        } else {
            logger.debug("{} [getRedisMeasureForStats]  metricObject is null or empty ,thus returning null", logPrefix);
        }
    }

    /**
     * Builds a new instance every minute, forever. Each instance starts its previous values at 0,
     * so every delta in this loop equals the raw counter value.
     */
    public static void main(String[] args) throws InterruptedException {
        while (true) {

            RedisStatsTest s = new RedisStatsTest(args);
            Hashtable testTable = new Hashtable();
            s.computeMeasures(testTable);
            Thread.sleep(1000 * 60);
        }
    }
}
