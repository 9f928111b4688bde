package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports timed-out cursor count, a change value and pinned cursor count each poll, only for
 * servers at version 2.6 or later.
 */
public class MongoCursorTest extends MongoDbBaseTest {

    private boolean isFirstTime = true;
    private int msgLogCounter = 0;
    private double versionNumber = 1.0;
    /**
     * Holds the previous poll's total open cursor count; -5 marks that no earlier positive value
     * exists yet.
     */
    private double prevtimeOutCursors = -5;

    public MongoCursorTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * This method is used to compute test measures.
     *
     * @param testParamsHashTable The Hashtable containing the test parameters.
     */
    @Override
    public void computeMeasures(Hashtable testParamsHashTable) {

        try {
            //Executing the command to collect the metrics data.
            collectMetrics();

            //Storing the response as HashTable in the target specific attribute.
            Hashtable commandOutputHash = (Hashtable) getData();

            if ((commandOutputHash == null || commandOutputHash.size() == 0)) {
                return;
            }

            //Checking for the mongo DB version and storage engine types and turning on and off the required section.
            if (isFirstTime) {

                // Without a version the check is retried on the next poll, so no measures are
                // reported until one arrives.
                if (!commandOutputHash.containsKey("version")) {
                    isFirstTime = true;
                    return;
                }

                String version = "";

                version = (String) commandOutputHash.get("version");
                if ((version != null) && (version.length() > 0)) {
                    // Keeps major.minor only, so "3.6.8" becomes 3.6; a version without a dot
                    // makes lastIndexOf return -1 and substring throw, which the outer catch
                    // handles.
                    version = version.substring(0, version.lastIndexOf("."));

                    try {
                        versionNumber = Double.parseDouble(version);
                    } catch (Exception e) {
                        isFirstTime = true;
                        return;
                    }
                }
                // Reached also when version is null or empty, leaving versionNumber at 1.0 so
                // every later poll takes the pre-2.6 path.
                isFirstTime = false;
            }


            //If the mongo DB version is less than 2.6, then log an info message.
            if (versionNumber < 2.6) {
                // Logs on the first skipped poll and then once every four polls: the counter runs
                // 1,2,3,4 and resets after passing 3.
                if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                    logToErrorFile("INFO :", entity + " support from Mongo Database version 2.6 onwards ", "targetHost:" + targetHost + " reportingName :" + reportingName);
                    msgLogCounter = 0;
                }
                msgLogCounter++;

                return;
            }


            ArrayList cursorValuesList = (ArrayList) commandOutputHash.get("cursor");

            // Exactly three entries are expected: total open, pinned, timed out.
            if ((cursorValuesList == null) || (cursorValuesList.size() != 3)) {
                return;
            }

            double totalOpenCursors = 0;
            double timedOutCursors = 0;
            double pinnedCursors = 0;


            totalOpenCursors = getDoubleValue((String) cursorValuesList.get(0));
            pinnedCursors = getDoubleValue((String) cursorValuesList.get(1));
            timedOutCursors = getDoubleValue((String) cursorValuesList.get(2));

            //Calculating the timed out cursors diff value and  assigning to the prevtimeOutCursors variable.
            double timeOutCursorsDiff = -5;
            // The difference is taken from total open cursors, not timed-out ones; it is reported
            // only when the count rose from a positive previous value, e.g. 40 then 55 gives 15,
            // otherwise -5.
            if ((prevtimeOutCursors > 0) && (totalOpenCursors > prevtimeOutCursors)) {
                timeOutCursorsDiff = totalOpenCursors - prevtimeOutCursors;
            }
            // Updated on every valid poll, so a drop resets the baseline.
            prevtimeOutCursors = totalOpenCursors;

            //Adding the computed measure data to the agent.
            ArrayList measureList = new ArrayList();
            // Order must match the configured measure order: timed out, change, pinned.
            measureList.add(new Double(timedOutCursors));
            measureList.add(new Double(timeOutCursorsDiff));
            measureList.add(new Double(pinnedCursors));
            addNewMeasure(measureList);

        } catch (Exception pe) {
            pe.printStackTrace();

        }
    }

    /**
     * This method is used to parse the string data and convert to Double value
     *
     * @param timeString The string value
     * @return The parsed value, or -5 if it can't be parsed.
     */
    private double getDoubleValue(String timeString) {
        // -5 is the value reported when parsing fails, including for null input.
        double valueNum = -5;

        try {

            valueNum = Double.parseDouble(timeString);
        } catch (Exception t) {
            t.printStackTrace();
        }

        return valueNum;
    }

    /**
     * Returns val1 - val2 only when val2 is non-negative and val1 did not fall, otherwise -5; e.g.
     * (10, 4) gives 6, (3, 4) gives -5.
     */
    public double getDiff(double val1, double val2) {
        if ((val2 >= 0) && (val1 >= val2)) {
            return (val1 - val2);
        }

        return -5;
    }


    public static void main(String[] args) {
        MongoCursorTest t = new MongoCursorTest(args);
        t.computeMeasures(new Hashtable());
    }
}
