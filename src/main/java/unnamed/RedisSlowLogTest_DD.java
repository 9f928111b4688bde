/*
 * Turns the slow-log entries gathered by a RedisSlowLogTest into detailed-diagnosis lines for one
 * command, then uploads them. Slow_log_command_execution_dd looks up the command's entry list in
 * the table that test exposes. It reformats each entry into a timestamp, duration and command-name
 * line passed to addLine, and afterwards calls uploadResults whatever happened while parsing. The
 * test passed in must already have run computeMeasures so the table is filled, as main does.
 */
package unnamed;

import org.slf4j.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class RedisSlowLogTest_DD extends EgTest_DD {
    /**
     * Holds what the most recent uploadResults call returned.
     */
    boolean uploadStatus = false;
    protected static final Logger logger = RedisBase.logger;

    public RedisSlowLogTest_DD(String args) {
        super(args);
    }

    /**
     * The info argument names the command to report. egTest must be a RedisSlowLogTest; otherwise
     * the cast fails, the exception is logged as a warning and only the upload runs.
     */
    public void Slow_log_command_execution_dd(String methodName, String measureName,
                                              String targetHost, String reportingName, String portNo,
                                              String siteName, String info, String msmtHost,
                                              String msmtTime, String priority, EgTest egTest) {

        try {
            logger.debug("[{}:{}]  RedisSlowLogTest_DD - Test cycle START", reportingName, portNo);
            RedisSlowLogTest redisSlowLogTest = (RedisSlowLogTest) egTest;

            String cmdName = info;
            // A leading plus sign is dropped, so info "+SET" looks up the key "SET".
            if (info.startsWith("+")) {
                cmdName = info.substring(1);
            }

            logger.debug("[{}:{}][RedisSlowLogTest_DD][Slow_log_command_execution_dd] DD for  - {} command", reportingName, portNo, cmdName);

            final Hashtable slowLogTable = redisSlowLogTest.getRedisSlowLogDd();
            logger.debug("[{}:{}][RedisSlowLogTest_DD][Slow_log_command_execution_dd] slowLogTable : {}", reportingName, portNo, slowLogTable);
            // A null or empty table, or no list for the command, adds no lines but still reaches
            // the upload below.
            if (slowLogTable != null && slowLogTable.size() > 0) {

                ArrayList list = (ArrayList) slowLogTable.get(cmdName);

                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String value = (String) list.get(i);

                        // Takes the text between the first '[' and the first ']'. When it holds a
                        // comma only the part after the first comma is kept, so "[x,SET]" yields
                        // "SET". An entry without both brackets throws, which ends processing of
                        // the remaining entries.
                        String commandName = value.substring(value.indexOf('[') + 1, value.indexOf(']'));

                        if (commandName.contains(",")) {
                            commandName = commandName.substring(commandName.indexOf(',') + 1);
                        }

                        if (commandName == null || commandName.length() <= 0) {
                            commandName = "-";
                        }

                        // Fields are split on every comma: index 1 is read as seconds and index 2
                        // as the duration. For "5,1000,42,[x,SET]" the fields start "5", "1000",
                        // "42", so the line shows the time 1,000,000 ms after the epoch, duration
                        // 42 and command SET.
                        String[] tempArray = value.split(",");

                        if (tempArray != null) {

                            String executionTime = tempArray[1];
                            long milliSeconds = Long.parseLong(executionTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
                            // The seconds value is multiplied by 1000 because Date takes
                            // milliseconds. A non-numeric field throws NumberFormatException,
                            // which the catch below handles.
                            String executionTimeStamp = sdf.format(new Date(milliSeconds * 1000));

                            if (executionTime == null || executionTime.length() <= 0) {
                                executionTime = "-";
                            }

                            String duration = tempArray[2];

                            if (duration == null || duration.length() <= 0) {
                                duration = "-";
                            }


                            // Fields run in timestamp, duration, command order, and the line also
                            // ends with fieldSep.
                            String result = executionTimeStamp + fieldSep + duration + fieldSep + commandName + fieldSep;

                            addLine(result);

                            logger.debug("[{}:{}][RedisSlowLogTest_DD] [Slow_log_command_execution_dd] comp : {}", reportingName, portNo, result);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception ends processing of the remaining entries; lines already added through
            // addLine are kept and still uploaded.
            logger.warn("[{}:{}][RedisSlowLogTest_DD][Slow_log_command_execution_dd] Exception while fetching the values {}", reportingName, portNo, e);
        } finally {
            logger.debug("[{}:{}]  RedisSlowLogTest_DD - Test cycle END ", reportingName, portNo);
        }

        // The upload runs after the parsing block even when it failed or added no lines.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, priority);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logger.warn("Error", "Exception while uploading RedisSlowLogTest_DD {}", e);
        }
    }

    /**
     * Standalone run: fills a RedisSlowLogTest by running its computeMeasures once, then builds
     * diagnosis lines for the literal command "info".
     */
    public static void main(String[] args) {
        RedisSlowLogTest redisSlowLogTest = new RedisSlowLogTest(args);
        RedisSlowLogTest_DD ds = new RedisSlowLogTest_DD(null);
        Hashtable testTable = new Hashtable();
        redisSlowLogTest.computeMeasures(testTable);
        ds.Slow_log_command_execution_dd("methodName", "measureName", "targetHost",
                "reportingName", "portNo", "siteName", "info", "msmtHost", "msmtTime", "state", redisSlowLogTest);
    }
}
