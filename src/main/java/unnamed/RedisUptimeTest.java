/*
 * Reports Redis server uptime by parsing the "Server" section of the INFO output. The constructor
 * loads from configuration, through the base class, an index table, a name table and a name list
 * for the REDIS_UPTIME_MEASURE subjects, and records the configuration's modification time.
 * computeMeasures fetches the section text, sends a default row when it is empty, and otherwise
 * passes the parsed sections to getRedisMeasureNonInfoBased. That method maps each configured
 * metric name to a measure index, turns index 0 into whole minutes by dividing by 60, and adds a
 * row for each non-empty section.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <h3>Description:</h3>
 * This class will monitor the uptime of redis server by parsing Redis server info command
 */
public class RedisUptimeTest extends RedisBase {
    private static final String REDIS_SERVER_COMMAND = "Server";

    /**
     * Configuration subjects used to look up measure indexes and measure names.
     */
    private static final String indexSubject = "REDIS_UPTIME_MEASURE_INDEX";
    private static final String nameSubject = "REDIS_UPTIME_MEASURE";
    /**
     * These three tables are static, so all instances share them and each constructor replaces
     * them.
     */
    private static Hashtable measureIndexTable = new Hashtable();
    private static Hashtable measureNameTable = new Hashtable();
    private static ArrayList redisNameList = new ArrayList();
    /**
     * Baseline for detecting a newer configuration in getRedisMeasureNonInfoBased.
     */
    private long lastModifiedTime = 0;
    private static final boolean isInfoBased = false;

    /**
     *
     * @param args This will be parameters of java Command
     */
    public RedisUptimeTest(String[] args) {
        super(args);
        try {
            needAgentlessDD = true;
            logger.info("{} Initializing RedisUptimeTest ...", logPrefix);
            setMeasureCount(measureCount);
            // The index table maps a measure name to its slot; the name table maps a metric name
            // to a measure name; the name list says which metric names are wanted.
            measureIndexTable = getIndexTable(indexSubject);
            measureNameTable = getNameTable(nameSubject);
            redisNameList = getNameList(nameSubject);
            lastModifiedTime = getModifiedTime();
            logger.info("{} RedisUptimeTest initialized successfully", logPrefix);
        } catch (Exception ex) {
            logger.warn("{} Exception while initializing RedisUptimeTest {}", logPrefix, ex);
        }
    }

    /**
     * This method is agentless version to collect the Uptime from
     * Redis Server
     *
     * @param testTable Hashtable of test configuration elements
     */
    @Override
    public void computeMeasures(Hashtable testTable) {
        try {
            logger.debug("{} - {}", logPrefix, testStart);
            String strInfo = getMetrics(REDIS_SERVER_COMMAND);
            // An empty or null reply still produces a row, built from the base class's default
            // values.
            if (strInfo == null || (strInfo.length() <= 0)) {
                addNewMeasure(finalMeasures(measureCount));
                logger.info("{} Redis Server Details is null or empty, hence sending -5 values for all measures ",
                        logPrefix);
                return;
            }
            // The parsed object is treated as section name to a table of metric name and value.
            getRedisMeasureNonInfoBased(parseMetrics(strInfo, false), nameSubject, indexSubject, measureIndexTable,
                    measureNameTable, redisNameList, lastModifiedTime);
        } catch (Exception e) {
            logger.warn("{} Exception occured in computeMeasures method {}", logPrefix, e);
        } finally {
            logger.debug("{} - {}", logPrefix, testEnd);
        }
    }

    /**
     * This method is the generic method for non info based command
     *
     * @param metricObject parsed metrics, keyed by section
     * @param measureName name subject of the measures
     * @param indexSubjectName index subject of the measures
     * @param indexTable measure index table
     * @param nameTable measure name table
     * @param nameList measure name list
     * @param modifiedTime last known modification time of the configuration
     */
    @Override
    public void getRedisMeasureNonInfoBased(Hashtable metricObject, String measureName, String indexSubjectName,
            Hashtable indexTable, Hashtable nameTable, ArrayList nameList, long modifiedTime) {
        // Unlike the empty case in computeMeasures, this return adds no row.
        if (metricObject == null || (metricObject.size() == 0)) {
            logger.debug("{} [getRedisMeasureNonInfoBased]  metricObject is null or empty ,thus returning null",
                    logPrefix);
            return;
        }
        try {
            long tmLastModified = getModifiedTime();
            // The reloaded tables only replace the parameters for this call; the fields and
            // modifiedTime stay as they were, so every later call whose file time is still newer
            // reloads again.
            if ((tmLastModified - modifiedTime) > 0) {
                updateINIFileObject();
                indexTable = getIndexTable(indexSubjectName);
                nameTable = getNameTable(measureName);
                nameList = getNameList(measureName);
            }
            logger.debug("{} metricObject : {}", logPrefix, metricObject);
            logger.debug("{} measureIndexTable : {}", logPrefix, indexTable);
            logger.debug("{} measureNameTable  : {}", logPrefix, nameTable);
            logger.debug("{} redisNameList     : {}", logPrefix, nameList);
            // One list is created before the section loop and added after each section, so values
            // set while handling one section remain in the rows added for later sections.
            ArrayList measureList = finalMeasures(measureCount);
            Iterator it = (Iterator) metricObject.keys();
            while (it.hasNext()) {
                String metricKey = (String) it.next();
                Object metricValue = null;
                Hashtable testTable = null;
                try {
                    metricValue = metricObject.get(metricKey);
                    // A section value that is not a Hashtable throws here; testTable stays null
                    // and the section is skipped below.
                    testTable = (Hashtable) metricValue;
                    logger.debug("{} [getRedisMeasureNonInfoBased] The Metric key and value table is : {}", logPrefix,
                            testTable);
                } catch (Exception e) {
                    logger.warn("{} [getRedisMeasureNonInfoBased] Exception occured while fetching the values from "
                            + "testTable ", logPrefix, e);
                }
                // Empty sections are skipped and add no row.
                if (testTable == null || (testTable.size() <= 0)) {
                    continue;
                }
                String subMetricKey = null;
                Object subMetricValue = null;
                Iterator itr = (Iterator) testTable.keys();
                while (itr.hasNext()) {
                    int index = 0;
                    String measureValue = null;
                    subMetricKey = (String) itr.next();
                    metricValue = null;
                    try {
                        metricValue = testTable.get(subMetricKey);
                    } catch (Exception e) {
                        logger.warn("{} [getRedisMeasureNonInfoBased] Exception occured while "
                                + "getting fetching the values from metricTable ", logPrefix, e);
                    }
                    // The lookup chain is metric name to measure name to slot index; a missing
                    // index entry throws outside the inner try and ends the whole method at the
                    // outer catch.
                    if (nameList.contains(subMetricKey)) {
                        index = Integer.parseInt(indexTable.get((String) nameTable.get(subMetricKey)).toString());
                        try {
                            // A non-numeric value is logged below and leaves its slot at the
                            // default.
                            Double midValue = Double.parseDouble(metricValue.toString());
                            // the first measure is reported in whole minutes
                            if (index == 0) {
                                // DecimalFormat "##" rounds half-even: 3725 gives 62.08 and "62",
                                // while 150 gives 2.5 and "2"; the text is then parsed back into a
                                // Double.
                                midValue = midValue / 60;
                                measureValue = new DecimalFormat("##").format(midValue);
                                measureList.set(index, new Double(measureValue));
                            } else {
                                // Every other index stores the parsed value unchanged.
                                measureList.set(index, new Double(midValue));
                            }
                            logger.debug(
                                    "{} [getRedisMeasureNonInfoBased] index : {} ==> metric name : {} " + "value: {}",
                                    logPrefix, index, subMetricKey, midValue);
                        } catch (Exception ex) {
                            logger.warn(
                                    "{} [getRedisMeasureNonInfoBased] Exception occured while parsing String "
                                    + "to Double {}",
                                    logPrefix, ex);
                        }

                    }
                }
                logger.info("{} [getRedisMeasureNonInfoBased]  The ArrayList  measure contains = {}", logPrefix,
                        measureList);
                // A row is added after each non-empty section, even when no listed metric matched
                // in it.
                addNewMeasure(measureList);
            }

        } catch (Exception ex) {
            logger.warn("{} Exception occered in [getRedisMeasureNonInfoBased] {}", logPrefix, ex);
        }
    }

    public static void main(String[] args) {
        new RedisUptimeTest(args).computeMeasures(new Hashtable());
    }

}
