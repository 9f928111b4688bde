/*
 * Reports four measures about Microsoft Teams on the local host: whether it is installed, whether
 * the media engine is listening, the optimization state, and the count of optimized WebRTC
 * sessions. executeScript runs a VBScript and stores its output lines in outList, and the two
 * output parsers then read those lines. That order is required because they read only what the
 * latest script run left. The installed version is placed in ddList for the detailed-diagnosis
 * class. Nothing is reported in agentless mode.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXATeamsTest extends GenericTest {
    /**
     * The first element is the installed version, which CtxXcXATeamsTest_DD reads. The list is
     * rebuilt on each collection and cleared by freeTest.
     */
    public ArrayList ddList = new ArrayList();
    /**
     * Holds the output lines of the most recent script run, shared by isMSTeamsInstalled and
     * getWebRTCSessions.
     */
    private ArrayList outList = null;
    /**
     * Holds the last optimization state seen while sessions were active. It is reused when no
     * session is active, so the measure keeps its previous value and starts at 0.
     */
    private double defaultTeamsOptimized = 0.0D;

    public CtxXcXATeamsTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        ddList = new ArrayList();
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            if (meAgentless) {
                return;
            }
            ddList = new ArrayList();
            // -5 marks a value that could not be determined.
            double teamsInstalled = -5.0D;
            double mediaEngineEnabled = -5.0D;
            double teamsOptimized = -5.0D;
            double optimizedSessions = -5.0D;
            double unusedValue = -5.0D;
            executeScript();
            // When Teams is not found, only the installed flag becomes 0. The other three measures
            // are reported as -5.
            if (!isMSTeamsInstalled()) {
                teamsInstalled = 0.0D;
                ArrayList notInstalledMeasures = new ArrayList();
                notInstalledMeasures.add(new Double(teamsInstalled));
                notInstalledMeasures.add(new Double(mediaEngineEnabled));
                notInstalledMeasures.add(new Double(teamsOptimized));
                notInstalledMeasures.add(new Double(optimizedSessions));
                addNewMeasure(notInstalledMeasures);
                return;
            }
            teamsInstalled = 1.0D;
            if (isMSMediaEngineEnabled()) {
                mediaEngineEnabled = 1.0D;
            } else {
                mediaEngineEnabled = 0.0D;
            }
            ArrayList webRTCSessions = getWebRTCSessions();
            // If fewer than two counts come back, the optimization state and the session count
            // stay -5.
            if (webRTCSessions != null && webRTCSessions.size() >= 2) {
                double sessionCount = ((Double) webRTCSessions.get(0)).doubleValue();
                optimizedSessions = ((Double) webRTCSessions.get(1)).doubleValue();
                if (sessionCount <= 0.0D) {
                    teamsOptimized = defaultTeamsOptimized;
                } else {
                    if (optimizedSessions > 0.0D) {
                        teamsOptimized = 1.0D;
                    } else {
                        teamsOptimized = 2.0D;
                    }
                    defaultTeamsOptimized = teamsOptimized;
                }
            }
            ArrayList measures = new ArrayList();
            measures.add(new Double(teamsInstalled));
            measures.add(new Double(mediaEngineEnabled));
            measures.add(new Double(teamsOptimized));
            measures.add(new Double(optimizedSessions));
            addNewMeasure(measures);
        } catch (Exception exception) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
            logToErrorFile("ERROR", entity, stackTrace);
        }
    }

    private void executeScript() {
        try {
            String command = "cscript.exe //Nologo " + EgInstallInfo.getInstallDir() + "/lib/CtxXcXATeams.vbs";
            // The first element of the returned list is taken as the script's output lines, but
            // only when at least two elements come back. Errors are swallowed, and the parsers
            // then see whatever outList holds.
            outList = EgUtilities.createInstance().getExecOutputLines(command);
            if (outList == null || outList.size() < 2) {
                return;
            }
            outList = (ArrayList) outList.get(0);
            if (outList == null || outList.size() == 0) {
                return;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Returns true at the first DisplayVersion: line with non-blank text after the colon, and
     * records that text, trimmed, in ddList. For example, "DisplayVersion: 1.2" records "1.2".
     * Lines with a blank value are skipped.
     */
    private boolean isMSTeamsInstalled() {
        boolean installed = false;
        try {
            if (outList == null || outList.size() == 0) {
                return installed;
            }
            int i = outList.size();
            for (int j = 0; j < i; j++) {
                String line = (String) outList.get(j);
                if (line == null || !line.startsWith("DisplayVersion:")) {
                    continue;
                }
                String version = line.substring(line.indexOf(":") + 1);
                if (version.trim().length() <= 0) {
                    continue;
                }
                installed = true;
                ddList.add(version.trim());
                return installed;
            }
        } catch (Exception exception) {
        }
        return installed;
    }

    /**
     * Each WebRTCSessions: line is split on ';', and its second token is the address. A line with
     * a non-blank address counts as a session, and it also counts as optimized unless the address
     * is 0.0.0.0. Both counts are always returned, even after an exception, carrying whatever was
     * counted up to that point.
     */
    private ArrayList getWebRTCSessions() {
        double sessionCount = 0.0D;
        double optimizedCount = 0.0D;
        ArrayList sessions = new ArrayList();
        try {
            if (outList == null || outList.size() == 0) {
                sessions.add(new Double(sessionCount));
                sessions.add(new Double(optimizedCount));
                return sessions;
            }
            int index = -1;
            Object unused = null;
            int j = outList.size();
            for (int k = 0; k < j; k++) {
                String line = (String) outList.get(k);
                if (line == null || !line.startsWith("WebRTCSessions:")) {
                    continue;
                }
                String sessionInfo = line.substring(line.indexOf(":") + 1);
                StringTokenizer tokenizer = new StringTokenizer(sessionInfo, ";");
                if (tokenizer.countTokens() < 2) {
                    continue;
                }
                tokenizer.nextToken();
                String address = tokenizer.nextToken();
                if (address.trim().length() == 0) {
                    continue;
                }
                sessionCount += 1.0D;
                if (!address.equalsIgnoreCase("0.0.0.0")) {
                    optimizedCount += 1.0D;
                }
            }
        } catch (Exception exception) {
        }
        sessions.add(new Double(sessionCount));
        sessions.add(new Double(optimizedCount));
        return sessions;
    }

    private boolean isMSMediaEngineEnabled() {
        boolean enabled = false;
        try {
            String command = "netstat -an | find \"9002\"";
            ArrayList outputLines = EgUtilities.createInstance().getExecOutputLines(command);
            if (outputLines == null || outputLines.size() < 2) {
                return enabled;
            }
            outputLines = (ArrayList) outputLines.get(0);
            if (outputLines == null || outputLines.size() == 0) {
                return enabled;
            }
            int i = outputLines.size();
            for (int j = 0; j < i; j++) {
                String line = (String) outputLines.get(j);
                if (line == null || line.trim().length() == 0) {
                    continue;
                }
                line = line.trim();
                StringTokenizer tokenizer = new StringTokenizer(line);
                if (tokenizer.countTokens() < 4) {
                    continue;
                }
                String protocol = tokenizer.nextToken().trim();
                tokenizer.nextToken().trim();
                String foreignAddress = tokenizer.nextToken().trim();
                tokenizer.nextToken().trim();
                if (!protocol.startsWith("TCP") || !foreignAddress.equalsIgnoreCase("127.0.0.1:9002")) {
                    continue;
                }
                enabled = true;
                return enabled;
            }
        } catch (Exception exception) {
        }
        return enabled;
    }
}
