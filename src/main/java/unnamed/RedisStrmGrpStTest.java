/*
 * Reports the pending-message count of each consumer group on Redis keys matching a configured
 * pattern. The constructor reads the key pattern and the per-call key limit from parameters,
 * falling back to "*" and 100. computeMeasures then calls getRedisStreamKeys, which fetches keys
 * with those settings and asks Redis for each key's groups over one Jedis connection. It adds one
 * measure per group plus a Summary total. printOut echoes progress to standard output alongside
 * the logger.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.resps.StreamGroupInfo;

public class RedisStrmGrpStTest extends RedisBase {

    private static String myDatePattern = "dd/MM/yy HH:mm:ss";
    private final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    public static int previousSlowLogID = 0;
    public static final int firstLine = 1;
    int slowLogEntriesCount = 0;
    /**
     * Key pattern passed to getKeys; the constructor sets it to the key_pattern_match parameter or
     * "*".
     */
    String redisKeyPatter = "";
    /**
     * Key limit per call passed to getKeys; the constructor sets it to the parameter value, or 100
     * when the parameter is absent.
     */
    int intScanCount = 0;

    public RedisStrmGrpStTest(String[] args) {
        super(args);
        try {
            printOut("constructor started:");
            needAgentlessDD = false;
            logger.info("{} Initializing RedisStrmGrpStTest ...", logPrefix);
            setMeasureCount(measureCount);
            String redisScanPattern = getValueForParam("key_pattern_match");
            printOut("redisScanPattern :" + redisScanPattern);
            // A null or empty value, or "none" in any case, selects "*".
            if ((redisScanPattern != null) && (redisScanPattern.length() > 0) && (!redisScanPattern.equalsIgnoreCase("none"))) {
                redisKeyPatter = redisScanPattern;
                printOut("REDIS redisKeyPatter :" + redisKeyPatter);
                logger.info("{} Redis Server is redisKeyPatter:"+redisKeyPatter,logPrefix);
            } else {
                logger.info("{} REDIS redisKeyPatter is null or empty or none : {}",logPrefix,redisScanPattern);
                logger.info("{} redisKeyPatter set value as star(*)",logPrefix);
                redisKeyPatter = "*";
                printOut("REDIS redisKeyPatter is null or empty or none,set value as "+redisKeyPatter);
            }
            printOut("redisScanPattern new:" + redisScanPattern);

            String redisScanMaxCount=getValueForParam("maximum_keys_to_fetch_per_call");
            printOut("redisScanMaxCount :" + redisScanMaxCount);
            if ((redisScanMaxCount != null) && (redisScanMaxCount.length() > 0) && (!redisScanMaxCount.equalsIgnoreCase("none"))) {
                // A non-integer value throws NumberFormatException, which the catch below handles.
                // intScanCount then stays 0, while the key pattern set above stays in effect.
                intScanCount = Integer.valueOf(redisScanMaxCount);
                printOut("REDIS ScanMaxCount value:" + intScanCount);
                logger.info("{} Redis Server is enabled with password authentication.",logPrefix);
            } else {
                logger.info("{} REDIS ScanMaxCount is null or empty or none : {}",logPrefix,redisScanMaxCount);
                intScanCount = 100;
                printOut("REDIS ScanMaxCount is null or empty or none, set value as :"+intScanCount);
            }
            printOut("redisScanMaxCount new:" + redisScanMaxCount);
            logger.info("{} RedisStrmGrpStTest initialized successfully",logPrefix);
        } catch (Exception e) {
            printOut("Exception while initializing RedisStrmGrpStTest {}"+e.getMessage());
            logger.warn("{} Exception while initializing RedisStrmGrpStTest {}",logPrefix,e);
        }
    }

    public void computeMeasures(Hashtable testTable) {
        try {
            printOut("computeMeasures started");
                logger.debug("{} - {}",logPrefix,testStart);
                getRedisStreamKeys();
        } catch (Exception e) {
            logger.warn("{} Exception occured inside {}",logPrefix,e);

        } finally {
            logger.debug("{},{}",logPrefix,testEnd);
        }
    }

    public void printOut(String msg) {
        // Each line shows reportingName, entity and the current time as dd/MM/yy HH:mm:ss, then
        // the message.
        System.out.println(" >> " + reportingName + " : " + entity + ": [ " + mySDF.format(new Date()) + " ] : >> " + msg);
    }

    public void getRedisStreamKeys() {
        // The Summary value used when a group reports a negative pending count.
        int lgPendingVal = -5;
        int pddingGrp = -5;
        int intEmptyRead = 0;
        Jedis jedis = null;
        try {
            jedis = getConnection();
            ArrayList arrList = (ArrayList) getKeys(redisKeyPatter,intScanCount);
            printOut("arrList:" + arrList);
            logger.debug("{} Result for REDIS scan Command [cmdsKeys get] : {}",logPrefix,arrList);
            String strGrpName = null;
            ArrayList<Double> A_valDetailsList = new ArrayList<Double>();
            ArrayList<Double> arrPendingLst = new ArrayList<Double>();
            String strKey = null;
            // Running total of pending messages across all groups of all keys; it is sent once as
            // the Summary measure.
            long lgDBPendingSum = 0;

            for (int i = 0; i < arrList.size(); i++) {
                strKey = arrList.get(i).toString().trim();
                // XINFO GROUPS on each key. An error from this call, such as on a key that is not
                // a stream, ends the loop through the catch below.
                List<StreamGroupInfo> groups = jedis.xinfoGroup(strKey);
                for (Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
                    long lgPending = 0;
                    // A fresh one-value list for each group, so each group's measure holds only
                    // its own pending count.
                    A_valDetailsList = new ArrayList<Double>();
                    StreamGroupInfo streamGroupInfo = (StreamGroupInfo) iterator.next();
                    lgPending = streamGroupInfo.getPending();
                    strGrpName = streamGroupInfo.getName();
                    // A negative count replaces the running total with -5, and later groups still
                    // add to it: pending 3, -1, 4 gives 3, then -5, then -1.
                    if (lgPending < 0) {
                        lgDBPendingSum = lgPendingVal;
                    } else {
                        lgDBPendingSum += lgPending;
                    }
                    printOut("lgPending:"+lgPending);
                    A_valDetailsList.add((double) lgPending);
                    logger.debug("[getRedisStreamKeys],strGrpName:"+strGrpName+",strKey:"+strKey,logPrefix,A_valDetailsList);
                    printOut("[getRedisStreamKeys],strGrpName :" + strGrpName + ", strKey:"+strKey+",List:"+A_valDetailsList);
                    // The descriptor joins group name and key with '#', so group g1 on key s1
                    // becomes "g1#s1".
                    addNewMeasure(strGrpName+"#"+strKey,A_valDetailsList);
                }
            }
            // Added after all keys, so with no matching keys Summary is 0.
            arrPendingLst.add((double) lgDBPendingSum);

            printOut("[getRedisStreamKeys] Summary, Measure List:" + arrPendingLst);
            logger.debug("[getRedisStreamKeys] Summary,Measure List:",logPrefix,arrPendingLst);
            addNewMeasure("Summary",arrPendingLst);

        } catch (Exception e) {
            // On any failure, per-group measures already added stay, Summary is not added, and the
            // list from finalMeasures is added without a descriptor.
            logger.warn("{} Exception occurred in getRedisStreamKeys",logPrefix,e);
            ArrayList<Double> measureList = finalMeasures(measureCount);
            addNewMeasure(measureList);
            logger.trace("{} [getRedisStreamKeys] Sending -5 ",logPrefix);
        } finally {
            // Runs after success or failure; closeConnection gets null if getConnection threw.
            closeConnection(jedis);
        }
    }

    /**
     * Runs one collection cycle and exits.
     */
    public static void main(String[] args) throws InterruptedException {

        RedisStrmGrpStTest objRSGTT = new RedisStrmGrpStTest(args);
        Hashtable testTable = new Hashtable();
        objRSGTT.computeMeasures(testTable);
    }
}
