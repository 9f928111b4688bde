/*
 * Counts pitboss events in newly added log lines and reports them as one measure row. The
 * constructor reads the log path, search string and index parameters. computeMeasures then asks
 * the base class to collect the log, takes the lines added since the last run, sorts each line
 * into one of four lists by marker text, and reports the four list sizes. Only freeTest empties
 * the lists, so the counts keep growing across runs unless freeTest is called between them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

// Check CP logs on NS for pitboss logs
public class PitbossTest extends NSLogBase {

    // Test Variables
    String logFilePath = "";
    String searchString = "";
    /**
     * Raw text of the search_string_index parameter, which the constructor parses into searchIdx.
     */
    String searchStringIdx = "";

    // Test object variables
    int searchIdx = 0;

    // DD Related variables
    ArrayList dd_watchAdded = new ArrayList();
    /**
     * Each of the four lists holds the text that follows a marker on a matching line, and only the
     * list sizes reach the measure row.
     */
    ArrayList dd_watchDeleted = new ArrayList();
    ArrayList dd_systemRestarts = new ArrayList();
    ArrayList dd_processRestarts = new ArrayList();

    public PitbossTest(String args[]) {
        super(args);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        fixedTestPeriod = true;

        logFilePath = getValueForParam("log_file_path");
        searchString = getValueForParam("search_string").trim();
        searchStringIdx = getValueForParam("search_string_index").trim();

        try {
            // A missing or non-numeric index leaves searchIdx at 0, because the exception is
            // swallowed.
            searchIdx = Integer.parseInt(searchStringIdx);
        } catch (Exception e) {

        }

        // An empty, "NULL" or "none" path is logged as an error, but construction still completes
        // and the path is kept as it is.
        if (logFilePath == null ||
                logFilePath.trim().length() == 0 ||
                logFilePath.equalsIgnoreCase("NULL") ||
                logFilePath.equalsIgnoreCase("none")) {
            logToErrorFile("Error", entity, "NetScalar : logFilePath" +
                    " is not valid ..");
        }
    }

    public void computeMeasures(Hashtable svc_val) {
        ArrayList vector = new ArrayList();
        try {
            // If collection fails, the method returns before addNewMeasure, so no row is reported
            // for this run.
            if (!collectValues(logFilePath, searchString, searchIdx)) {
                System.out.println(reportingName + "[PitbossTest] Unable to collect data");
                return;
            }
            ArrayList linesTillLastRun = getNewUpdatedLines(reportingName);
            if (linesTillLastRun != null && linesTillLastRun.size() > 0) {
                for (int i = 0; i < linesTillLastRun.size(); i++) {
                    String currentLine = (String) linesTillLastRun.get(i);
                    if (currentLine == null || currentLine.trim().length() == 0)
                        continue;
                    try {
                        // The branches are tried in order and the first match wins, so a line with
                        // both an add marker and a restart marker counts only as an added watch.
                        // The watch branches also need the PITBOSS tag, while the restart markers
                        // count on their own.
                        if (currentLine.indexOf("PITBOSS") > -1 && currentLine.indexOf("Adding pitboss watch") > -1) {
                            // Keeps the text after the marker; for example, "PITBOSS Adding
                            // pitboss watch pid 42" stores " pid 42".
                            String part = currentLine.substring(currentLine.indexOf("Adding pitboss watch") + "Adding pitboss watch".length());
                            dd_watchAdded.add(part);
                        } else if (currentLine.indexOf("PITBOSS") > -1 && currentLine.indexOf("Deleting pitboss watch") > -1) {
                            String part = currentLine.substring(currentLine.indexOf("Deleting pitboss watch") + "Deleting pitboss watch".length());
                            dd_watchDeleted.add(part);
                        } else if (currentLine.indexOf("PB_SYSTEM_RESTART") > -1) {
                            String part = currentLine.substring(currentLine.indexOf("PB_SYSTEM_RESTART") + "PB_SYSTEM_RESTART".length());
                            dd_systemRestarts.add(part);
                        } else if (currentLine.indexOf("PB_PROCESS_RESTART") > -1) {
                            String part = currentLine.substring(currentLine.indexOf("PB_PROCESS_RESTART") + "PB_PROCESS_RESTART".length());
                            dd_processRestarts.add(part);
                        }
                    } catch (Exception e) {
                        // Report the failing line and go on with the next one
                        System.err.println(getClass().getName() + " : " + new java.util.Date() + " : " + e.getClass().getName() + " : " + e.getMessage() + " : currentLine = " + currentLine);
                    }
                }
            }
        } catch (Exception e) {
            // If a failure happens part way through, the lines already sorted stay in the lists
            // and are still reported below.
            String sStackTrace = com.eg.EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, sStackTrace);
        }

        // The measure order is added, deleted, system restarts, process restarts, and an empty
        // list gives 0.0. With 3 adds and nothing else, the row is 3.0, 0.0, 0.0, 0.0.
        if (dd_watchAdded != null && dd_watchAdded.size() > 0) {
            vector.add(new Double(dd_watchAdded.size()));
        } else
            vector.add(new Double(0.0));
        if (dd_watchDeleted != null && dd_watchDeleted.size() > 0) {
            vector.add(new Double(dd_watchDeleted.size()));
        } else
            vector.add(new Double(0.0));
        if (dd_systemRestarts != null && dd_systemRestarts.size() > 0) {
            vector.add(new Double(dd_systemRestarts.size()));
        } else
            vector.add(new Double(0.0));
        if (dd_processRestarts != null && dd_processRestarts.size() > 0) {
            vector.add(new Double(dd_processRestarts.size()));
        } else
            vector.add(new Double(0.0));

        addNewMeasure(vector);
    }

    /**
     * Runs a single pass from the command line with an empty parameter table.
     */
    public static void main(String args[]) {
        new PitbossTest(args).computeMeasures(new Hashtable());
    }

    /**
     * Fresh lists make the next computeMeasures count from zero.
     */
    public void freeTest() {
        dd_watchAdded = new ArrayList();
        dd_watchDeleted = new ArrayList();
        dd_systemRestarts = new ArrayList();
        dd_processRestarts = new ArrayList();
    }
}
