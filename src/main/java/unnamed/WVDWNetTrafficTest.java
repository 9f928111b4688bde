/*
 * Reports seven traffic measures for each instance of the Windows "Network Interface" performance
 * object. computeMeasures finds the instances, rediscovering them after a randomized number of
 * runs, and reads the counters through an EgJNIUtil reader. It converts byte rates to Mbps,
 * derives utilization from total bits and current bandwidth, and turns the cumulative error
 * counters into per-run deltas kept in outErrors and inErrors. When reporting by connection ID is
 * on, setNetworkConnectionID maps adapter names to IDs from a script. Each run also resets the
 * trace fields that WVDWNetTrafficTest_DD reads and fills, and stopTest drops the reader and the
 * cached instances so the next run rediscovers.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class WVDWNetTrafficTest extends GenericTest {
    private EgJNIUtil egPerfUtil = null;
    /**
     * Instance list from the previous discovery; a change against the new list replaces the
     * counter reader.
     */
    String[] prevInstances = null;
    private static final String obj = "Network Interface";
    /**
     * Order matters: column k of each perfValue row holds counters[k], and computeMeasures reads
     * the columns by these positions.
     */
    private static final String[] counters = {"Bytes Received/sec", "Bytes Sent/sec", "Bytes Total/sec", "Current Bandwidth", "Output Queue Length", "Packets Outbound Errors",
            "Packets Received Errors"};
    private final int numMeasures = 7;
    // bytes/sec to Mbps
    private final double BToMb = (double) 8 / (1024 * 1024);

    /**
     * Keyed by instance name, these hold the last raw cumulative error count per interface so each
     * run can report a difference; entries for interfaces that disappear are pruned at the end of
     * computeMeasures.
     */
    private Hashtable outErrors = new Hashtable(), inErrors = new Hashtable();
    /**
     * Adapter name, with parentheses turned into square brackets, mapped to its connection ID;
     * filled by setNetworkConnectionID and never cleared here, so a name seen again overwrites its
     * old ID.
     */
    public Hashtable networkConnectionNameIDHash = new Hashtable();
    private String[] instances = null;

    // we need to do rediscovery of instances after fixed number of
    // queries to instances if no exception occurs
    private int rediscCount = 0;
    private int maxRediscCount = 10;

    private boolean is_Full_Duplex = false;
    /**
     * Scales total bits in the utilization formula: 0.5 when half duplex, 1.0 when the
     * Is_full_duplex parameter is yes/true.
     */
    private double duplexMultiplier = 0.5;
    private boolean reportByConnectionId = false;

    //NewDynamicInfo declarations
    public String hostname = "";
    /**
     * The public fields below are shared with WVDWNetTrafficTest_DD, which reads showTop,
     * eventCaptureTimeSecs and activityTrace and fills traceList and traceLastRunTime.
     */
    public boolean isDDDone = false;
    public int showTop = 10;
    public double eventCaptureTimeSecs = 10;
    public boolean activityTrace = false;
    public ArrayList traceList = new ArrayList();
    public long traceLastRunTime = 0;


    public WVDWNetTrafficTest(String params[]) {
        super(params);
        setMeasureCount(measureCount);
        egPerfUtil = new EgJNIUtil();

        isNewDynamicInfoTest = true;

        // Randomizes the rediscovery interval around 10 runs.
        maxRediscCount = getRediscCount((int) maxRediscCount);

        // Full Duplex Info is coming from test params.
        String isFullDupStr = getValueForParam("Is_full_duplex");
        // Only "yes" or "true", in any case, turns the option on; a missing or other value leaves
        // it off.
        if (isFullDupStr != null && (isFullDupStr.equalsIgnoreCase("yes") || isFullDupStr.equalsIgnoreCase("true"))) is_Full_Duplex = true;
        else is_Full_Duplex = false;

        if (is_Full_Duplex) duplexMultiplier = 1.0;
        else duplexMultiplier = 0.5;

        String byConnectionIdStr = getValueForParam("Report_by_connection_id");
        if (byConnectionIdStr != null && (byConnectionIdStr.equalsIgnoreCase("yes") || byConnectionIdStr.equalsIgnoreCase("true"))) reportByConnectionId = true;
        else reportByConnectionId = false;

        //NewDynamicInfo enable parameters
        String showTopStr = getValueForParam("Show_top");
        // A blank or missing value keeps the default of 10, and a value that fails to parse also
        // falls back to 10.
        if (showTopStr != null && showTopStr.trim().length() > 0) {
            String showTopStrClean = showTopStr.trim();
            try {
                showTop = Integer.parseInt(showTopStrClean);
            } catch (Exception e) {
                showTop = 10;
            }
        }
        String eventCaptureTimeStr = getValueForParam("Event_capture_interval_in_secs");
        if (eventCaptureTimeStr != null && eventCaptureTimeStr.trim().length() > 0) {
            String captureTimeStrClean = eventCaptureTimeStr.trim();
            try {
                eventCaptureTimeSecs = Double.parseDouble(captureTimeStrClean);
            } catch (Exception e) {
                eventCaptureTimeSecs = 10;
            }
        }
        String traceParamStr = getValueForParam("Trace");
        if (traceParamStr != null && (traceParamStr.equalsIgnoreCase("yes") || traceParamStr.equalsIgnoreCase("true"))) activityTrace = true;
        else activityTrace = false;
    }

    /**
     * Picks a value between 80% and 120% of count using EgMainAgent.getRandom() as the fraction
     * and truncates it; for count 10 the range is 8 to 12, so a fraction of 0.5 yields 10.
     */
    public int getRediscCount(int count) {
        double upper, lower;
        upper = count * 1.2;
        lower = count * .8;
        lower = lower + EgMainAgent.getRandom() * (upper - lower);
        return (int) lower;
    }

    @Override
    public void freeTest() {
        // Clears the trace state so the next run starts a fresh capture.
        isDDDone = false;
        traceList = new ArrayList();
    }


    @Override
    public void computeMeasures(Hashtable params) {
        if (meAgentless) return;

        hostname = EgInstallInfo.getHostNameFromCommand();
        // Zeroing traceLastRunTime makes the elapsed-time check in WVDWNetTrafficTest_DD pass, so
        // each measure run is followed by a fresh capture.
        traceLastRunTime = 0;
        traceList = new ArrayList();
        isDDDone = false;

        double val[] = null;
        double perfValue[][] = null;

        try {
            String[] instances = null;
            // The cached list is reused while rediscCount is non-zero: discovery sets it to 1,
            // reuses raise it, and on reaching maxRediscCount it drops to 0, so with 10 there is
            // one discovery followed by nine reuses.
            if (this.instances != null && rediscCount != 0) {
                rediscCount++;
                if (rediscCount >= maxRediscCount) rediscCount = 0;
                instances = this.instances;
            } else {
                this.instances = EgJNIUtil.discoverInstances(obj);
                // No instances stops the test, which also clears the cached list so the next run
                // tries discovery again.
                if (this.instances == null || this.instances.length == 0) {
                    System.out.println("No instances in discoverInstances for " + entity);
                    stopTest();
                    return;
                }
                rediscCount = 1;
                instances = this.instances;

                if (diffInstances(instances, prevInstances)) {
                    if (egPerfUtil != null) egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                }
                prevInstances = instances;
                // The connection-ID map is refreshed only on discovery runs, not on reuse runs.
                setNetworkConnectionID();

            }
            // stopTest sets the reader to null, so it is rebuilt here before use.
            if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();

            perfValue = egPerfUtil.getCounterValue(obj, instances, counters);
            if (perfValue == null) {
                System.out.println("No Val for " + entity + " " + new Date());
                stopTest();
                return;
            }

            for (int i = 0; i < instances.length; i++) {
                ArrayList measureList = new ArrayList();
                // -5 marks an unavailable value; a valid rate is converted with 8/1048576, so
                // 1,310,720 bytes/sec gives 10 Mbps.
                double inBytes = perfValue[i][0];
                if (inBytes < 0) inBytes = -5;
                else inBytes = inBytes * BToMb;
                measureList.add(new Double(inBytes));

                double outBytes = perfValue[i][1];
                if (outBytes < 0) outBytes = -5;
                else outBytes = outBytes * BToMb;
                measureList.add(new Double(outBytes));

                // Total bytes/sec become bits/sec; this value feeds only the utilization and is
                // not reported itself.
                double totalBits = perfValue[i][2];
                double bandwidth;

                if (totalBits < 0) totalBits = -5;
                else totalBits = totalBits * 8;

                bandwidth = perfValue[i][3];

                // counter values this large are treated as invalid
                if (bandwidth >= 2147000000000d) bandwidth = -5;

                if (bandwidth < 0) bandwidth = -5;

                if (bandwidth < 0) measureList.add(new Double(-5));
                else
                    measureList.add(new Double(bandwidth / (1000 * 1000)));

                double util;
                // Example: 10,000,000 total bits with multiplier 0.5 on 100,000,000 bandwidth
                // gives 5%, and 10% when full duplex; zero bandwidth gives 0, and a result above
                // 100 is reported as -5.
                if (bandwidth < 0) util = -5;
                else if (bandwidth == 0) util = 0;
                else
                    util = totalBits * (duplexMultiplier) * 100 / bandwidth;

                if (util < 0) util = -5;

                if (util > 100) util = -5;

                measureList.add(new Double(util));

                double outputQ = perfValue[i][4];

                if (outputQ >= 2147000000d) outputQ = -5;

                if (outputQ < 0) outputQ = -5;

                measureList.add(new Double(outputQ));

                // The error counters are cumulative: the first run for an instance reports -5 and
                // stores a baseline, later runs report current minus stored, and a drop below the
                // baseline reports -5 while still storing the new value.
                double out_err = perfValue[i][5];

                Double old = (Double) outErrors.get(instances[i]);
                Double cur = new Double(out_err);

                if (old == null) {
                    measureList.add(new Double(-5));
                    outErrors.put(instances[i], new Double(out_err));
                } else {
                    out_err = out_err - old.doubleValue();
                    if (out_err < 0) out_err = -5;

                    measureList.add(new Double(out_err));
                    outErrors.put(instances[i], cur);
                }

                double in_err = perfValue[i][6];

                old = (Double) inErrors.get(instances[i]);
                cur = new Double(in_err);

                if (old == null) {
                    measureList.add(new Double(-5));
                    inErrors.put(instances[i], new Double(in_err));
                } else {
                    in_err = in_err - old.doubleValue();

                    if (in_err < 0) in_err = -5;

                    measureList.add(new Double(in_err));
                    inErrors.put(instances[i], cur);
                }

                String instName = instances[i];
                // With the option on, the instance name is replaced by its connection ID when the
                // map has a non-blank one; the measure key is always hostname:name.
                if (reportByConnectionId) {

                    String id = (String) networkConnectionNameIDHash.get(instName);

                    if (id != null && id.trim().length() > 0) instName = id;
                }

                addNewMeasure(hostname + ":" + instName, measureList);

            }

            // Prunes both error tables of any name absent from this run's instances, so a
            // returning interface starts again from a baseline.
            Enumeration keys = inErrors.keys();

            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();

                boolean found = false;

                for (int i = 0; i < instances.length; i++) {
                    found = (instances[i].equals(name));
                    if (found) break;
                }

                if (!found) {
                    inErrors.remove(name);
                    outErrors.remove(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure records an error message and stops the test, forcing rediscovery on the
            // next run.
            errorMsg = "WVDWNetTrafficTest: Failed for  " + targetHost + " with exception " + e.toString();
            setErrorMessage(errorMsg);
            stopTest();
            return;
        }
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null) egPerfUtil.stop();
        egPerfUtil = null;
        instances = null;
    }

    public void setNetworkConnectionID() {
        try {
            // Does nothing unless reporting by connection ID; the script is run only for
            // agent-based monitoring.
            if (!reportByConnectionId) return;

            ArrayList winList = null;
            String scriptName = "";

            EgUtilities utilObj = EgUtilities.createInstance();

            if (!meAgentless) {
                scriptName = "cscript.exe //Nologo " + EgInstallInfo.getInstallDir() + "/lib" + "/WinNetworkAdapters.vbs";
                winList = (ArrayList) utilObj.getExecOutputLines(scriptName);
            }

            // The first element of the exec output is taken as the list of output lines; fewer
            // than two elements is treated as a script failure.
            if (winList == null || winList.size() < 2) {
                System.out.println("[WVD - WinNetworkAdapters] Cannot run the script : " + scriptName);
                return;
            }

            ArrayList list_1 = (ArrayList) winList.get(0);
            if (list_1 == null || list_1.size() == 0) return;

            int size = list_1.size();
            for (int s = 0; s < size; s++) {
                String str = (String) list_1.get(s);
                if (str == null) continue;

                // Each line is expected as name#~#connectionId; lines with fewer than two fields
                // are skipped.
                ArrayList ll = myTokenizer(str, "#~#");

                if (ll == null || ll.size() < 2) continue;

                String nicName = ((String) ll.get(0)).trim();
                String connId = ((String) ll.get(1)).trim();

                // replace parentheses with square brackets
                if (nicName.indexOf("(") > -1) nicName = nicName.replace('(', '[');
                if (nicName.indexOf(")") > -1) nicName = nicName.replace(')', ']');

                networkConnectionNameIDHash.put(nicName, connId);
            }
        } catch (Exception ex) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stackTrace);
            System.out.println("[" + entity + "] exception occur setNetworkConnectionID() ex: " + ex);
        }
    }

    /**
     * Splits on the literal delimiter and trims each piece, keeping empty pieces: "a #~# b" gives
     * [a, b], "a#~#" gives [a, ""], and null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String inStr, String tok) {
        if (inStr == null || inStr.length() == 0) return new ArrayList();

        ArrayList vector = new ArrayList();
        int pos = -1;
        int newPos = 0;

        pos = inStr.indexOf(tok);
        while (pos >= 0) {
            vector.add(inStr.substring(newPos, pos).trim());
            newPos = pos + tok.length();
            pos = inStr.indexOf(tok, newPos);
        }
        vector.add(inStr.substring(newPos).trim());
        return vector;
    }
}
