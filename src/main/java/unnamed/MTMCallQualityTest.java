/*
 * computeMeasures runs a PowerShell script and splits its standard output into three sections
 * marked by START and END lines: service connectivity, call quality and infrastructure
 * connectivity. It turns them into fifteen measures, passed to addNewMeasure in a fixed order.
 * While parsing, it fills five list fields with detail rows. Those lists are cleared when a run
 * gets output and by freeTest, and MTMCallQualityTest_DD reads them directly after
 * computeMeasures. Helper methods pull values after text labels, build column-separated detail
 * rows and turn averaged loss, latency and jitter into a score from 1 to 6.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MTMCallQualityTest extends GenericTest {
    /**
     * Detail rows for service connectivity messages; these five lists are rebuilt by
     * computeMeasures and read field by field by MTMCallQualityTest_DD in the same package.
     */
    ArrayList serviceConn_DD = new ArrayList();
    ArrayList callFailed_DD = new ArrayList();
    ArrayList callFailedLog_DD = new ArrayList();
    ArrayList infraConn_DD = new ArrayList();
    ArrayList ecsFailed_DD = new ArrayList();
    /**
     * rowSep ends each row when several detail rows share one string, and colSep separates the
     * columns inside a row.
     */
    String rowSep = "#~#";
    String colSep = "#!#";
    EgUtilities egUtil = EgUtilities.createInstance();
    /**
     * Locale.US fixes '.' as the decimal mark, so text formatted here parses back with
     * Double.parseDouble; latency and jitter are rounded to two decimals through it.
     */
    private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * The ini file is opened again on every run that reaches the infrastructure section, to read
     * this test's IgnoreErrorMsgs setting.
     */
    String testsIniPath = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "eg_tests.ini";

    public MTMCallQualityTest(final String[] args) {
        super(args);
        this.setMeasureCount(super.measureCount);
        this.isNewDynamicInfoTest = true;
        this.needAgentlessDD = true;
    }

    /**
     * Any value the output does not set is reported with its starting value, so the starting
     * values are results too: MOS and the infrastructure error count start at -5, everything else
     * at 0.
     */
    @Override
    public void computeMeasures(final Hashtable paramTable) {
        try {
            double mosValue = -5L;
            double serviceVerifications = 0.0;
            double lossRate = 0.0;
            double avgLatency = 0.0;
            double avgJitter = 0.0;
            double infraConnErrCount = -5.0;
            double eSCConnTotal = 0.0;
            double eSCConnSuccess = 0.0;
            double eSCConnFailureConn = 0.0;
            double egressConfigTotal = 0.0;
            double egressConfigSuccess = 0.0;
            double egressConfigFailureConn = 0.0;
            double callMediaSetupInitialize = 0.0;
            double callMediaSetupSuccess = 0.0;
            double callMediaSetupFailed = 0.0;
            // When the agent requires signed scripts, the path switches to the copy under
            // bin/PSSignedScripts.
            String powerShellScriptCall = EgInstallInfo.getInstallDir() + "/lib/MTMCallQuality.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled) {
                final String signedscriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts" + "/lib/MTMCallQuality.ps1";
                powerShellScriptCall = signedscriptPath;
            }
            final String pCommand = "powershell.exe \"" + powerShellScriptCall;
            // index 0 holds the standard output lines, index 1 (if present) the error lines
            final ArrayList<ArrayList> allOutputLineList = egUtil.getSyncExecOutputLinesForPSCommand(pCommand);
            // With no output, no measure is added and the detail lists keep whatever the previous
            // run left in them.
            if (allOutputLineList == null || allOutputLineList.size() == 0) {
                System.err.println("MTMCallQualityTest Powershell output is NULL");
            }
            else {
                // Clearing happens only here, so a run's detail rows replace the last run's only
                // when the script produced output.
                serviceConn_DD.clear();
                callFailed_DD.clear();
                callFailedLog_DD.clear();
                infraConn_DD.clear();
                ecsFailed_DD.clear();
                // timestamped log lines start with the current year
                final String yearPrefix = Calendar.getInstance().get(1) + "-";
                // Error lines from the script are logged, but standard output is still parsed
                // after them.
                if (allOutputLineList.size() == 2) {
                    final ArrayList errorLists = allOutputLineList.get(1);
                    if (errorLists != null && errorLists.size() > 0) {
                        this.logToErrorFile("Error:", this.entity, errorLists.toString());
                    }
                }
                final ArrayList outputLines = allOutputLineList.get(0);
                if (outputLines == null || outputLines.size() == 0) {
                    System.err.println("MTMCallQualityTest Powershell outList is NULL");
                }
                else {
                    // Each section is a subList view of the lines between its markers. A missing
                    // END marker makes subList throw, and the outer catch then skips every measure
                    // for the run. A missing START marker makes the section begin at the first
                    // output line.
                    final List serviceConns = outputLines.subList(outputLines.indexOf("[SERVICE_CONNECTIVITY_CHECK-START]") + 1, outputLines.indexOf("[SERVICE_CONNECTIVITY_CHECK-END]"));
                    final List callQualityCheck = outputLines.subList(outputLines.indexOf("[QUALITY_CHECK-START]") + 1, outputLines.indexOf("[QUALITY_CHECK-END]"));
                    final List InfraConnECS = outputLines.subList(outputLines.indexOf("[INFRA_CONN_CHECK-START]") + 1, outputLines.indexOf("[INFRA_CONN_CHECK-END]"));
                    try {
                        // Lines starting with 'Relay :', 'Please check' or 'Please ensure' become
                        // detail rows. A line starting, in any case, with the success text sets
                        // the measure to 1 and drops the rows gathered so far, though rows after
                        // it are still added. All other lines are ignored.
                        final Iterator iterator = serviceConns.iterator();
                        while (iterator.hasNext()) {
                            final String connLine = (String) iterator.next();
                            if (connLine != null && connLine.trim().length() > 0) {
                                if (!connLine.startsWith("Relay :") && !connLine.startsWith("Please check") && !connLine.startsWith("Please ensure")) {
                                    if (!connLine.toLowerCase().startsWith("service verifications completed successfully")) {
                                        continue;
                                    }
                                    serviceVerifications = 1.0;
                                    serviceConn_DD.clear();
                                }
                                else {
                                    serviceConn_DD.add(connLine.trim());
                                }
                            }
                        }
                        // An exact match anywhere in the section also sets success and clears
                        // every row, including rows the loop added after the success line.
                        if (serviceConns.contains("Service verifications completed successfully")) {
                            serviceVerifications = 1.0;
                            serviceConn_DD.clear();
                        }
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                    try {
                        double noOfCalls = 0.0;
                        List qualityList = null;
                        // Metrics are read only when both labels sit after the section's first
                        // line (index > 0); qualityList holds the lines strictly between them.
                        if (callQualityCheck.indexOf("Call Quality Metrics:") > 0 && callQualityCheck.indexOf("Call Quality Check Has Finished") > 0) {
                            qualityList = callQualityCheck.subList(callQualityCheck.indexOf("Call Quality Metrics:") + 1, callQualityCheck.indexOf("Call Quality Check Has Finished"));
                        }
                        String callFailedResultString = "";
                        boolean callSetupFailure = false;
                        // The three setup counters test the whole section as one joined string, so
                        // each is 0 or 1 per run. Success is counted whenever the failure text is
                        // absent, even if the initializing text is missing too.
                        if (callQualityCheck.toString().contains("Initializing media flow")) {
                            ++callMediaSetupInitialize;
                        }
                        if (callQualityCheck.toString().contains("ERROR: Call setup failed")) {
                            callSetupFailure = true;
                            ++callMediaSetupFailed;
                        }
                        else {
                            ++callMediaSetupSuccess;
                        }
                        if (qualityList != null && qualityList.size() > 0) {
                            for (final String callQualityLine : (List<String>) qualityList) {
                                if (callQualityLine != null) {
                                    if (callQualityLine.trim().length() > 0) {
                                        // A line starting with the year opens a new call. The text
                                        // gathered for the previous call is emitted as a detail
                                        // row, and this line's loss, latency and jitter are added
                                        // to the running sums; for example '... Loss Rate: 0.5 %
                                        // ...' adds 0.5.
                                        if (callQualityLine.startsWith(yearPrefix)) {
                                            if (!callFailedResultString.equals("")) {
                                                callFailed_DD.add(this.parseCallDetailDD(callFailedResultString.trim()));
                                            }
                                            callFailedResultString = "";
                                            ++noOfCalls;
                                            if (callQualityLine.indexOf("Loss Rate:") > 0) {
                                                lossRate += this.getValue(callQualityLine, "Loss Rate:");
                                            }
                                            if (callQualityLine.indexOf("Latency:") > 0) {
                                                avgLatency += this.getValue(callQualityLine, "Latency:");
                                            }
                                            if (callQualityLine.indexOf("Jitter:") > 0) {
                                                avgJitter += this.getValue(callQualityLine, "Jitter:");
                                            }
                                        }
                                        // Only when call setup failed are a call's lines, its
                                        // opening line included, joined into the text that
                                        // parseCallDetailDD later splits into columns.
                                        if (callSetupFailure) {
                                            callFailedResultString = callFailedResultString + " " + callQualityLine.trim();
                                        }
                                    }
                                }
                            }
                            // The last call's text has no following year line to flush it, so it
                            // is emitted here.
                            if (!callFailedResultString.equals("")) {
                                callFailed_DD.add(this.parseCallDetailDD(callFailedResultString.trim()));
                            }
                            // Sums become averages over the calls seen; for example, two calls
                            // with latency 40 and 60 give 50. The averages then feed calculateMOS.
                            if (noOfCalls > 0.0) {
                                lossRate /= noOfCalls;
                                avgLatency /= noOfCalls;
                                avgJitter /= noOfCalls;
                                mosValue = this.calculateMOS(lossRate, avgLatency, avgJitter);
                            }
                        }
                        // When no call was parsed, the loss rate is reported as 100 and MOS keeps
                        // its starting value of -5.
                        if (noOfCalls == 0.0) {
                            lossRate = 100.0;
                        }
                        // Every line in the section that starts with ERROR, in any case, is kept
                        // trimmed for the failed-call log detail.
                        for (final String log : (List<String>) callQualityCheck) {
                            if (log != null && log.trim().length() > 0 && log.toUpperCase().startsWith("ERROR")) {
                                callFailedLog_DD.add(log.trim());
                            }
                        }
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                    try {
                        // IgnoreErrorMsgs is split on commas and lowercased but not trimmed, so a
                        // space after a comma becomes part of the text that must match.
                        final IniFile iniFileObj = new IniFile(testsIniPath);
                        final String ignoreStr = iniFileObj.getValue("MTMCallQualityTest", "IgnoreErrorMsgs");
                        List<String> ignoreList = null;
                        if (ignoreStr != null && ignoreStr.trim().length() > 0) {
                            ignoreList = Arrays.asList(ignoreStr.toLowerCase().split(","));
                        }
                        String infraConnResults = "";
                        for (final String logInfra : (List<String>) InfraConnECS) {
                            // Only lines that start with the year and contain '[ERROR]' count; the
                            // stored row starts at the '[ERROR]' tag, which drops the timestamp
                            // before it.
                            if (logInfra == null || logInfra.trim().length() <= 0 || !logInfra.startsWith(yearPrefix) || logInfra.indexOf("[ERROR]") < 0) {
                                continue;
                            }
                            boolean ignoreErr = false;
                            if (ignoreList != null) {
                                for (final String ignoreErrMsg : ignoreList) {
                                    // Matching is a case-insensitive substring test against each
                                    // ignore entry, and one hit is enough to drop the line.
                                    if (logInfra.toLowerCase().contains(ignoreErrMsg)) {
                                        ignoreErr = true;
                                        break;
                                    }
                                }
                            }
                            if (ignoreErr) {
                                continue;
                            }
                            infraConn_DD.add(logInfra.substring(logInfra.indexOf("[ERROR]")).trim());
                        }
                        // The error count is the number of rows kept after ignored messages are
                        // removed, so it replaces -5 whenever this block is reached.
                        infraConnErrCount = infraConn_DD.size();
                        // Summary counts are read only when the '==== Summary ====' line appears
                        // after the section's first line; every line after it is scanned.
                        if (InfraConnECS != null && InfraConnECS.size() > 0 && InfraConnECS.indexOf("==== Summary ====") > 0) {
                            final List summary = InfraConnECS.subList(InfraConnECS.indexOf("==== Summary ====") + 1, InfraConnECS.size());
                            boolean isESCConn = false;
                            boolean isECSConfigConn = false;
                            // summary lines look like "<success>/<total> '..."
                            for (final String line : (List<String>) summary) {
                                if (line != null) {
                                    if (line.trim().length() != 0) {
                                        // Heading lines decide which pair of totals the following
                                        // count lines add to, and the latest heading wins. For the
                                        // line "3/4 'x" the text before the quote, '3/4', adds 3
                                        // to success and 4 to total.
                                        if (!line.startsWith(yearPrefix)) {
                                            if (line.toLowerCase().contains("successful connections to urls")) {
                                                isESCConn = true;
                                                isECSConfigConn = false;
                                            }
                                            if (line.toLowerCase().contains("successful connections using ecs config")) {
                                                isESCConn = false;
                                                isECSConfigConn = true;
                                            }
                                            if (isESCConn) {
                                                // A count line must start with a digit and hold both
                                                // '/' and a quote after its first character; any
                                                // other line is skipped.
                                                if (!Character.isDigit(line.charAt(0)) || line.indexOf("/") <= 0 || line.indexOf("'") <= 0) {
                                                    continue;
                                                }
                                                final String[] parts = line.substring(0, line.indexOf("'")).trim().split("/");
                                                eSCConnSuccess += Double.parseDouble(parts[0].trim());
                                                eSCConnTotal += Double.parseDouble(parts[1].trim());
                                            }
                                            else {
                                                if (!isECSConfigConn || !Character.isDigit(line.charAt(0)) || line.indexOf("/") <= 0 || line.indexOf("'") <= 0) {
                                                    continue;
                                                }
                                                final String[] parts = line.substring(0, line.indexOf("'")).trim().split("/");
                                                egressConfigSuccess += Double.parseDouble(parts[0].trim());
                                                egressConfigTotal += Double.parseDouble(parts[1].trim());
                                            }
                                        }
                                    }
                                }
                            }
                            eSCConnFailureConn = eSCConnTotal - eSCConnSuccess;
                            egressConfigFailureConn = egressConfigTotal - egressConfigSuccess;
                            // Failure detail rows are built only when either kind of connection
                            // had at least one failure.
                            if (eSCConnFailureConn > 0.0 || egressConfigFailureConn > 0.0) {
                                this.parseInfraConnEcsDD(InfraConnECS);
                            }
                        }
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                    // The position of each entry here is the position of its measure, so adding,
                    // removing or moving one shifts every later measure.
                    final ArrayList resultList = new ArrayList();
                    resultList.add(mosValue);
                    resultList.add(serviceVerifications);
                    resultList.add(lossRate);
                    // Latency and jitter are rounded to two decimals through text; MOS and loss
                    // rate are added unrounded.
                    resultList.add(Double.parseDouble(this.df.format(avgLatency)));
                    resultList.add(Double.parseDouble(this.df.format(avgJitter)));
                    resultList.add(infraConnErrCount);
                    resultList.add(eSCConnTotal);
                    resultList.add(eSCConnSuccess);
                    resultList.add(eSCConnFailureConn);
                    resultList.add(egressConfigTotal);
                    resultList.add(egressConfigSuccess);
                    resultList.add(egressConfigFailureConn);
                    resultList.add(callMediaSetupInitialize);
                    resultList.add(callMediaSetupSuccess);
                    resultList.add(callMediaSetupFailed);
                    this.addNewMeasure(resultList);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one row of eight colSep-separated columns from a failed call's joined text, in the
     * fixed order the labels are listed here; a value that is absent becomes '-'.
     */
    private String parseCallDetailDD(final String callDetail) {
        final StringBuilder callDetailBuilder = new StringBuilder();
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Loss Rate:"));
        callDetailBuilder.append(this.colSep);
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Latency:"));
        callDetailBuilder.append(this.colSep);
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Jitter:"));
        callDetailBuilder.append(this.colSep);
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Protocol:"));
        callDetailBuilder.append(this.colSep);
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Local IP:"));
        callDetailBuilder.append(this.colSep);
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Remote IP:"));
        callDetailBuilder.append(this.colSep);
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Is Proxied Path:"));
        callDetailBuilder.append(this.colSep);
        callDetailBuilder.append(this.getCallDetailValueForDD(callDetail, "Last Known Reflexive IP:"));
        return callDetailBuilder.toString();
    }

    private String getCallDetailValueForDD(final String line, final String pattern) {
        // Takes the text after the label up to the next space; for example, 'Protocol: UDP Local
        // IP: ...' gives 'UDP'.
        String data = line.substring(line.indexOf(pattern) + pattern.length()).trim();
        if (data.indexOf(" ") > 0) {
            data = data.substring(0, data.indexOf(" ")).trim();
        }
        // An empty remainder, as when the label ends the text, is reported as '-'.
        if (data == null || data.trim().length() == 0) {
            data = "-";
        }
        return data;
    }

    /**
     * Unlike getCallDetailValueForDD, this needs a space after the number. A value at the very end
     * of the line makes substring throw, which ends call-quality parsing through the catch in
     * computeMeasures.
     */
    private double getValue(final String line, final String pattern) {
        String data = line.substring(line.indexOf(pattern) + pattern.length()).trim();
        data = data.substring(0, data.indexOf(" ")).trim();
        return Double.parseDouble(data);
    }

    /**
     * Walks the infrastructure section and keeps the latest line for each label. A 'Failure
     * source' line closes a block and emits one six-column row: URL, failure reason, ECS config,
     * backend, HTTP status, failure source. The remembered lines are then reset so values cannot
     * carry into the next block, and labels missing from a block show as '-'.
     */
    private void parseInfraConnEcsDD(final List<String> txtContent) {
        final String strEcsConfigUrl = "ECS Config";
        final String strUrl = "URL";
        final String strBackendUrl = "Backend";
        final String strHttpStatusUrl = "HTTP status";
        final String strFailureReason = "Failure reason";
        final String strFailureSource = "Failure source";
        String ecsConfigStr = null;
        String urlStr = null;
        String backendStr = null;
        String httpStatusStr = null;
        String failureStr = null;
        for (final String log : txtContent) {
            if (log != null && log.trim().length() != 0) {
                final String logLine = log.trim();
                if (logLine.startsWith(strEcsConfigUrl)) {
                    ecsConfigStr = logLine;
                }
                else if (logLine.startsWith(strUrl)) {
                    urlStr = logLine;
                }
                else if (logLine.startsWith(strBackendUrl)) {
                    backendStr = logLine;
                }
                else if (logLine.startsWith(strHttpStatusUrl)) {
                    httpStatusStr = logLine;
                }
                else if (logLine.startsWith(strFailureReason)) {
                    failureStr = logLine;
                }
                else if (logLine.startsWith(strFailureSource)) {
                    // "Failure source" closes one failure block
                    final String url = this.getInfraDetailValueForDD(urlStr, strUrl);
                    final String failure = this.getInfraDetailValueForDD(failureStr, strFailureReason);
                    final String ecsConfig = this.getInfraDetailValueForDD(ecsConfigStr, strEcsConfigUrl);
                    final String backend = this.getInfraDetailValueForDD(backendStr, strBackendUrl);
                    final String httpStatus = this.getInfraDetailValueForDD(httpStatusStr, strHttpStatusUrl);
                    final String failureSource = this.getInfraDetailValueForDD(logLine, strFailureSource);
                    final String ecsResult = url + this.colSep + failure + this.colSep + ecsConfig + this.colSep + backend + this.colSep + httpStatus + this.colSep + failureSource;
                    this.ecsFailed_DD.add(ecsResult);
                    ecsConfigStr = null;
                    urlStr = null;
                    backendStr = null;
                    httpStatusStr = null;
                    failureStr = null;
                }
            }
        }
    }

    /**
     * Strips the label and an optional ':' after it, so 'HTTP status: 404' gives '404'; a null
     * line or an empty value gives '-'.
     */
    private String getInfraDetailValueForDD(final String line, final String pattern) {
        if (line == null) {
            return "-";
        }
        String data = line.substring(line.indexOf(pattern) + pattern.length()).trim();
        if (data.startsWith(":")) {
            data = data.substring(1).trim();
        }
        if (data == null || data.trim().length() == 0) {
            data = "-";
        }
        return data;
    }

    // R-factor from latency, jitter and loss, converted to MOS and mapped to a 1-6 scale
    private double calculateMOS(final Double packetLoss, final Double avgLatency, final Double avgJitter) {
        Double r_int = 0.0;
        Double value = 0.0;
        final Double queuingDelay = 10.0;
        // Effective latency adds twice the jitter and a fixed queuing delay of 10. Below 160 it
        // costs eLatency/40 R points, otherwise (eLatency-120)/10. Worked example: latency 50,
        // jitter 5 and loss 1 give eLatency 70, so R is 93.2-1.75=91.45, and subtracting 2.5 for
        // loss leaves 88.95.
        final Double eLatency = avgLatency + 2.0 * avgJitter + queuingDelay;
        final Double eLat4 = eLatency / 40.0;
        final Double diff = eLatency - 120.0;
        final Double eLat2 = diff / 10.0;
        if (eLatency < 160.0) {
            r_int = 93.2 - eLat4;
        }
        else if (eLatency >= 160.0) {
            r_int = 93.2 - eLat2;
        }
        final Double rFactor = r_int - 2.5 * packetLoss;
        // Continuing the example, R 88.95 gives 1 + 3.113 + 0.199, which rounds to 4.31, falls in
        // the band above 4.3 and scores 6. An R of exactly 0 matches no branch and leaves value at
        // 0.
        if (rFactor < 0.0) {
            value = 1.0;
        }
        else if (0.0 < rFactor && rFactor < 100.0) {
            value = 1.0 + 0.035 * rFactor + 7.0E-6 * rFactor * (rFactor - 60.0) * (100.0 - rFactor);
        }
        else if (rFactor >= 100.0) {
            value = 4.5;
        }
        // The US format keeps '.' as the decimal mark, so the Double constructor can parse the
        // two-decimal text.
        final NumberFormat usFormat = NumberFormat.getNumberInstance(Locale.US);
        usFormat.setMaximumFractionDigits(2);
        final Double dMOS = new Double(usFormat.format(value));
        double mosScale = 0.0;
        // Each band includes its upper edge, so 2.6 maps to 1 and 2.61 to 2. A rounded MOS below
        // 1, such as 0.99 from an R of 5, or above 5 returns 0.
        if (dMOS >= 1.0 && dMOS <= 2.6) {
            mosScale = 1.0;
        }
        else if (dMOS > 2.6 && dMOS <= 3.1) {
            mosScale = 2.0;
        }
        else if (dMOS > 3.1 && dMOS <= 3.6) {
            mosScale = 3.0;
        }
        else if (dMOS > 3.6 && dMOS <= 4.0) {
            mosScale = 4.0;
        }
        else if (dMOS > 4.0 && dMOS <= 4.3) {
            mosScale = 5.0;
        }
        else if (dMOS > 4.3 && dMOS <= 5.0) {
            mosScale = 6.0;
        }
        return mosScale;
    }

    /**
     * Empties all detail lists; the next computeMeasures run that gets output fills them again.
     */
    @Override
    public void freeTest() {
        this.serviceConn_DD.clear();
        this.callFailed_DD.clear();
        this.callFailedLog_DD.clear();
        this.infraConn_DD.clear();
        this.ecsFailed_DD.clear();
    }
}
