/*
 * Reports two connection-status measures for a Redis server: slot 0 is 1 when a connection is
 * established and slot 1 is 1 when PING answers "PONG". computeMeasures starts from the base
 * class's default row from finalMeasures and overwrites slots as each step succeeds or fails.
 * Closing the connection and adding the row happen in the finally block, so a row is reported even
 * when connecting or pinging throws. main runs one cycle directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * <h3>Description:</h3>
 * This class will monitor Redis server connection status
 */
public class RedisSvrStsTest extends RedisBase {

    private static final boolean isInfoBased = false;

    /**
     *
     * @param args This will be parameters of java Command
     */
    public RedisSvrStsTest(String[] args) {
        super(args);
        needAgentlessDD = true;
        try {
            setMeasureCount(measureCount);
            logger.info("{} RedisServerStatusTest initialized successfully", logPrefix);
        } catch (Exception ex) {
            logger.warn("{} Exception while initializing RedisServerStatusTest {}", logPrefix, ex);
        }
    }

    /**
     * This method is agentless version to check the redis connection status
     *
     * @param testTable  Hashtable of test configuration elements
     */
    @Override
    public void computeMeasures(Hashtable testTable) {
        // Slots that no branch overwrites keep their default value, e.g. slot 1 when getConnection
        // itself throws.
        ArrayList measures = finalMeasures(measureCount);
        Jedis jedis = null;
        try {
            logger.debug("{} - {}", logPrefix, testStart);
            // connect to the Redis server
            jedis = getConnection();
            String strPing = "none";
            try {
                jedis.connect();
                // When isConnected is false, slot 0 is not set and keeps its default rather than
                // 0.
                if (jedis.isConnected()) {
                    logger.info("{} Agent ABLE to connect Redis server.", logPrefix);
                    measures.set(0, new Double(1));
                } else {
                    logger.info("{} Agent NOT ABLE to connect Redis server...Please check redis server is UP or Give correct IP / PORT ",
                            logPrefix);
                }
                try {
                    strPing = jedis.ping();
                    logger.debug("{} Able to connect Redis server... Response from Redis server : {}", logPrefix, strPing);
                    // The comparison is exact and case-sensitive; any reply other than "PONG"
                    // yields 0.
                    int intStatus = strPing.equals("PONG") ? 1 : 0;
                    measures.set(1, new Double(intStatus));
                } catch (JedisConnectionException jce) {
                    measures.set(1, new Double(0));
                    logger.info(
                            "{} Agent NOT ABLE to PING Redis server... Kindly check Redis password or Please give correct IP / PORT / PASSWORD. ",
                            logPrefix);
                }
            } catch (JedisConnectionException jce) {
                logger.debug("{} Error occured while connecting redis server..check redis server is UP or Please "
                        + "give correct IP / PORT / PASSWORD. " + " Exception message : {}", logPrefix, jce.getMessage());
                measures.set(0, new Double(0));
            } catch (Exception e) {
                measures.set(0, new Double(0));
                logger.warn("{} Exception occured in computeMeasures method", logPrefix, e);
            }
        } catch (Exception e) {
            logger.debug("{} Error occured while connecting redis server..check redis server is UP...", logPrefix);
            measures.set(0, new Double(0));
        } finally {
            // close the connection to the Redis server
            closeConnection(jedis);
            addNewMeasure(measures);
            logger.info("{} The ArrayList  measure contains = {}", logPrefix, measures);
            logger.debug("{} - {}", logPrefix, testEnd);
        }
    }

    public static void main(String[] args) {
        new RedisSvrStsTest(args).computeMeasures(new Hashtable());
    }
}
