/*
 * Reports new Redis slowlog entries each cycle. It finds how many entries appeared since the last
 * cycle by comparing the newest entry ID with the ID stored the cycle before, reads that many
 * entries, and groups them by command name. For each command it adds a list of count and average
 * duration, then adds a "Summary" list with the total count, an average, slowlog-max-len and
 * slowlog-log-slower-than. The count and previous ID persist between calls, and getRedisSlowLogDd
 * reuses the latest count, so getRedisSlowLogCount must run first in a cycle. One connection is
 * opened per cycle and closed in finally.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import redis.clients.jedis.Jedis;

public class RedisSlowLogTest extends RedisBase {

  /**
   * Static, so all instances in the process share it; it starts at 0, so the first cycle counts
   * every entry up to the newest ID.
   */
  public static int previousSlowLogID = 0;
  /**
   * Size passed to SLOWLOG GET so that only the newest entry is fetched.
   */
  public static final int firstLine = 1; // Get data from first line.
  /**
   * Number of new entries found by the last getRedisSlowLogCount; the command set, the main loop
   * and getRedisSlowLogDd all size their reads by it.
   */
  int slowLogEntriesCount = 0;

  public RedisSlowLogTest(String[] args) {

    super(args);
    try {
      needAgentlessDD = true;
      logger.info("{} Initializing RedisSlowLogTest ...", logPrefix);

      setMeasureCount(measureCount);

      logger.info("{} RedisSlowLogTest initialized successfully", logPrefix);
    } catch (Exception e) {
      logger.warn("{} Exception while initializing RedisSlowLogTest {}", logPrefix, e);
    }
  }

  @Override
  public void computeMeasures(Hashtable dummyMetricTable) {
    try {
      logger.debug("{} - {}", logPrefix, testStart);
      getRedisSlowLog();
    } catch (Exception e) {
      logger.warn("{} Exception occured inside {}", logPrefix, e);
    } finally {
      logger.debug("{},{}", logPrefix, testEnd);
    }
  }

  // Finds new slowlog ID and calculate number of new logs
  public int getRedisSlowLogCount(Jedis jedis) {
    try {
      // SLOWLOG GET 1 returns the newest entry; its text form is parsed as starting with the ID
      // followed by a comma.
      List slowLogEntries = jedis.slowlogGet(firstLine);
      int newSlowlogID = 0;

      if (slowLogEntries.size() > 0) {
        String logId = slowLogEntries.get(0).toString().trim();
        newSlowlogID = Integer.parseInt(logId.substring(0, logId.indexOf(",")));
        // Example: previous ID 40 and newest ID 47 give 7 new entries.
        slowLogEntriesCount = (newSlowlogID - previousSlowLogID);
      }
      logger.info("{} New slowlog ID : {} ,Previous slowlog ID : {} Difference is : {}", logPrefix, newSlowlogID, previousSlowLogID, slowLogEntriesCount);
      // Stored even when the log is empty, in which case the new ID stored is 0.
      previousSlowLogID = newSlowlogID;
    } catch (Exception e) {
      logger.warn("{} Exception : {}", logPrefix, e);

    }
    // If the call or the parse fails, the count from the previous cycle is returned and the stored
    // ID is unchanged.
    return slowLogEntriesCount;
  }

  //get unique slow log commands present in the slow log
  public Set getUniqueSlowLogCmdsList(Jedis jedis) {
    // TreeSet keeps the names unique and sorted; the set stays empty when there are no new
    // entries.
    Set cmdName = new TreeSet();
    try {
      if (slowLogEntriesCount > 0) {
        List slowLogEntriesList = jedis.slowlogGet(slowLogEntriesCount);

        for (int i = 0; i < slowLogEntriesList.size(); i++) {
          String logId = slowLogEntriesList.get(i).toString().trim();
          // The text between the first "[" and the first "]" is the argument list; only its part
          // before the first comma is kept, so "[get, xyz]" yields "get".
          String parsedCommandString = logId.substring(logId.indexOf("[") + 1, logId.indexOf("]"));

          // some commands are like get xyz, expire xyz we want to separate
          // this out.
          int i_comma;
          if ((i_comma = parsedCommandString.indexOf(",")) != -1) {
            // ignore the remaining part, only get part becomes opcode.
            parsedCommandString = parsedCommandString.substring(0, i_comma);
          }

          cmdName.add(parsedCommandString);
        }
        logger.info("{} [getUniqueSlowLogCmdsList] Unique commands List = {}", logPrefix, cmdName);
      }

    } catch (Exception e) {
      logger.warn("Error", "Exception while getting cmdList [RedisSlowLogTest][getUniqueSlowLogCmdsList]");
    }
    return cmdName;
  }

  //GET SLOWLOG MAXIMUM LENGTH
  public double getMaxLength(Jedis jedis) {
    List<String> slowLogMaxLen = null;
    double maxLength = 0.0;
    try {
      // CONFIG GET returns a name/value pair, so the value sits at index 1.
      slowLogMaxLen = jedis.configGet("slowlog-max-len"); //returns maximum length of slowlog
      // Set after the call: if configGet throws, the result is 0.0; if the value is missing or not
      // numeric, it is -5.0.
      maxLength = -5.0;

      String length = slowLogMaxLen.get(1);
      if (length != null) {
        try {
          maxLength = (double) Double.parseDouble(length);
        } catch (NumberFormatException nfe) {
          logger.warn("{} Exception occurred in getRedisSlowLog {}", logPrefix, nfe);
        }
      }
    } catch (Exception e) {
      logger.warn("{} Exception : {}", logPrefix, e);
    }
    logger.debug("{} [getMaxLength] Slowlog maximum length : {}", logPrefix, slowLogMaxLen);
    return maxLength;
  }

  //SLOWLOG THRESHOLD
  public String getSlowLogTreshold(Jedis jedis) {
    List<String> slowLogTresholdLen = null;
    // Stays empty when the config call returns nothing; getRedisSlowLog turns that into "0".
    String maxLength = "";
    try {
      slowLogTresholdLen = jedis.configGet("slowlog-log-slower-than");

      if (slowLogTresholdLen.size() > 0) {
        maxLength = slowLogTresholdLen.get(1);
      }
    } catch (Exception e) {
      logger.warn("{} Exception : {}", logPrefix, e);
    }
    logger.debug("{} Slowlog threshold(Microseconds) : {}", logPrefix, maxLength);
    return maxLength;
  }

  public void getRedisSlowLog() {
    int max = -5;
    int min = -5;
    int totalCmdCount = 0;
    Jedis jedis = null;

    try {
      // Order matters: the count must be updated before the command set and the entry list are
      // read, since both size their SLOWLOG GET by it.
      jedis = getConnection();

      //To get count of new slowlog entries from last slowlog ID
      slowLogEntriesCount = getRedisSlowLogCount(jedis);

      ArrayList finalMeasureSublist = new ArrayList();

      //latency
      Set cmdNameList = getUniqueSlowLogCmdsList(jedis);

      double maxLen = getMaxLength(jedis);
      String threshold = getSlowLogTreshold(jedis);

      int duration = -5;
      // Reads the same new entries that produced the command set above.
      List slowLogEntriesList = jedis.slowlogGet(slowLogEntriesCount);

      if (slowLogEntriesCount > 0) {
        logger.debug("{} Result for REDIS Command [Slowlog get] : {}", logPrefix, slowLogEntriesList);

        for (Iterator it = cmdNameList.iterator(); it.hasNext();) {
          String cmdName = it.next().toString();

          ArrayList measureList = new ArrayList();
          int totalDur = 0;
          int individualCount = 0;
          int accumulatedDuration = 0;

          //Calculate Total execution time for a command and total no of cmds
          //parse slowlogEntries string
          for (int i = 0; i < slowLogEntriesList.size(); i++) {
            String logId = slowLogEntriesList.get(i).toString().trim();

            // Each entry is split on commas and its third field is taken as the duration; the
            // threshold setting marks these values as microseconds.
            String[] v = (logId.split(","));
            int entryDuration = Integer.parseInt(v[2]);

            //SUM of Individual execution time for a command
            accumulatedDuration += entryDuration;

            // An entry counts toward a command when its text contains that name.
            if (logId.contains(cmdName)) {
              individualCount++;
              totalDur += entryDuration;
              duration = accumulatedDuration;
            }

          }
          //totalCount New slowlog commands
          totalCmdCount += individualCount;

          double measureValue_1 = individualCount; //Total no of slow commands (per command)
          int measureValue_2 = 0;

          if (measureValue_1 > 0) {
            if (individualCount != 0) {
              // Integer division: durations 100, 200 and 400 for one command give count 3 and
              // average 233.
              measureValue_2 = totalDur / individualCount; //Individual SlowLog execution time
            } else {
              measureValue_2 = 0;
            }

            measureList.add(new Double(measureValue_1));
            measureList.add(new Double(measureValue_2));
            // Third and fourth slots are -5, marking them not applicable in per-command lists.
            measureList.add(new Double(-5)); //blank for NA
            measureList.add(new Double(-5)); //blank for NA
            logger.info("{} [getRedisSlowLog] {},The ArrayList  measure contains = {}", logPrefix, cmdName, measureList);
            // One list for each command that matched at least one entry, keyed by the command
            // name.
            addNewMeasure(cmdName, measureList);
          }
        }
      } else {
        logger.debug("{} [getRedisSlowLog] No slowlog commands... ", logPrefix);
        // With no new entries only the default list is added here; the Summary below is still
        // added.
        addNewMeasure(finalMeasures(measureCount));
      }

      int totLogValue = 0;

      // Skips the division when no command matched, leaving the average at 0.
      if (totalCmdCount > 0) {
        totLogValue = duration / totalCmdCount;
      }

      finalMeasureSublist.add(new Double(totalCmdCount)); //GEt individual count once measures are populated.

      finalMeasureSublist.add(new Double(totLogValue));
      finalMeasureSublist.add(new Double(maxLen));
      // An empty threshold would make new Double throw, so it is replaced with "0".
      if (threshold.isEmpty()) {
        threshold = "0";
      }

      finalMeasureSublist.add(new Double(threshold)); //Microseconds
      logger.info("{} [getRedisSlowLog] Summary,The ArrayList  measure contains = {}", logPrefix, finalMeasureSublist);
      // Summary order: total count, average, max length, threshold.
      addNewMeasure("Summary", finalMeasureSublist);
    } catch (Exception e) {
      logger.warn("{} Exception occurred in getRedisMeasure", logPrefix, e);
      // On any failure the default list is added so the cycle still reports values.
      addNewMeasure(finalMeasures(measureCount));
      logger.trace("{} [getRedisSlowLog] Sending -5 ", logPrefix);
    } finally {
      closeConnection(jedis);
    }
  }

  /**
   * Maps each command name to the raw text of every new entry containing it, re-reading the newest
   * entries with the count from the last getRedisSlowLog; it changes neither the count nor the
   * stored ID.
   */
  public Hashtable getRedisSlowLogDd() {
    Hashtable cmdsTest = new Hashtable();
    Hashtable all = null;
    String cmdName = null;

    Jedis jedis = null;

    try {
      jedis = getConnection();

      //Slow Log entries(list) since last SlowLog ID
      List slowLogEntriesList = jedis.slowlogGet(slowLogEntriesCount);
      // Uses the same count, so the command set matches the entry list read just above.
      Set cmdNameList = getUniqueSlowLogCmdsList(jedis);

      if (slowLogEntriesCount > 0) {
        for (Iterator i = cmdNameList.iterator(); i.hasNext();) {
          cmdName = (String) i.next();
          String logId;
          ArrayList rawCmdData = new ArrayList();
          for (int j = 0; j < slowLogEntriesList.size(); j++) {
            logId = slowLogEntriesList.get(j).toString().trim();
            if (logId.contains(cmdName)) {
              rawCmdData.add(logId);
            }
          }

          if (rawCmdData != null) {
            // Each command in the set gets a list, empty when no entry text contains its name.
            cmdsTest.put(cmdName, rawCmdData);
          }
        }  // for each cmdname
      } //slowLogEntriesCount > 0

    } catch (Exception e) {
      logger.warn("{} Exception occered in getRedisSlowLogDd {}", logPrefix, e);
    } finally {
      closeConnection(jedis);
    }
    logger.info("{} [getRedisSlowLogDd] [getRedisSlowLogDd] cmdsTest = {}", logPrefix, cmdsTest);
    return cmdsTest;
  }

  public static void main(String[] args) throws InterruptedException {
    RedisSlowLogTest slowLogTest = new RedisSlowLogTest(args);
    // The first call measures against ID 0 and stores the newest ID; later cycles count only
    // entries added since.
    slowLogTest.computeMeasures(new Hashtable());

    //To check for new slowlogs for some time
    while (true) {
      slowLogTest.computeMeasures(new Hashtable());
      // Waits 100 seconds between cycles.
      Thread.sleep(100 * 1000);
    }
  }

}
