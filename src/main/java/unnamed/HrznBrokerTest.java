/*
 * Measures each broker URL listed for this report by running an HTTP probe in a separate Java
 * process and turning its output into nine values per URL. computeMeasures fills the shared
 * measureHashTable through getMeasureValues, then reads the URL list stored under reportingName
 * plus ":BrokerHash". It hands each URL to getURLDetails, which builds a cmd.exe command line,
 * runs it and sorts the probe's "*"-separated output lines by measure id. The values come back in
 * a fixed order, and addNewMeasure records them under the URL.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznBrokerTest extends HrznAccGateTestBase {

    /**
     * Replaced with a new EgUtilities instance on every getURLDetails call; it is used only to run
     * the probe command and collect its output.
     */
    private EgUtilities egutil = null;

    public HrznBrokerTest(String[] lineDelimitedArgs) {
        super(lineDelimitedArgs);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable classVars) {
        try {
            getMeasureValues();
            ArrayList list = null;
            String str1 = "";

            // getMeasureValues has to run first because it fills measureHashTable. A missing
            // table, an empty one or an absent broker key ends the run with no measures added.
            if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey(reportingName + ":BrokerHash")) {
                System.out.println("[HrznBrokerTest] configHashTable is null and return the hashtable");
                return;
            }
            list = (ArrayList) measureHashTable.get(reportingName + ":BrokerHash");
            if (list == null || list.size() == 0) {
                System.out.println("[HrznBrokerTest] list is null and return the hashtable");
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String urlName = (String) list.get(i);
                // installSSL runs before every https URL, so a list with several https URLs calls
                // it once per URL.
                if (urlName.startsWith("https")) {
                    installSSL();
                }
                ArrayList measureList = new ArrayList<>();
                measureList = getURLDetails(urlName);
                // A null or empty result means the probe output could not be used, so this URL
                // gets no measures and the loop goes on to the next one.
                if (measureList == null || measureList.size() <= 0) {
                    continue;
                };
                addNewMeasure(urlName, measureList);
            }
        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errStr);
        }
    }

    /**
     * Returns null when the command yields fewer than two output lists or an empty first list. It
     * returns an empty list if anything throws, for example a line with fewer than three fields.
     * Otherwise it returns nine Doubles for ids 0 to 8, with 0 for any id the probe did not
     * report.
     */
    public ArrayList getURLDetails(String url) {

        ArrayList measureList = new ArrayList();
        ArrayList temp = null;
        double dnsResTime = 0d;
        double connectionResTime = 0d;
        double sslHandshakeTime = 0d;
        double transFirstByteRecvTime = 0d;
        double transLastByteRecvTime = 0d;
        double downloadTime = 0d;
        double totalUserTime = 0d;
        double totalUserKernTime = 0d;
        double closeTime = 0d;
        double recvBytes = 0d;
        String cmdStr = "";
        double mid = 0;
        double val = 0;
        String line = "";
        String dumpOption = "-XX:-CreateMinidumpOnCrash";
        String jre_path = EgInstallInfo.getInstallDir();
        try {
            // Quoting keeps the URL a single argument to the probe on the cmd.exe command line.
            String quotedUrl = quoteUrlArgument(url);
            cmdStr = "cmd.exe /c " + jre_path + "/jre/bin/java -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL " + dumpOption
                    + " -Djsse.enableSNIExtension=false -Dhttps.protocols=TLSv1,TLSv1.1,TLSv1.2 -cp " + jre_path
                    + "/lib/eg_agent.jar;" + jre_path + "/lib/eg_util.jar;" + jre_path + "/lib/dnsjava.jar  EgHttpGet  -url "
                    + quotedUrl + " -host " + targetHost + " -port none -rptName " + reportingName;
            // The whole command is rebuilt rather than only dumpOption being changed, because
            // cmdStr already holds the earlier dumpOption text.
            if (System.getProperty("java.version").compareTo("10.0") > 0) {
                dumpOption = "-XX:-CreateCoredumpOnCrash";
                cmdStr = "cmd.exe /c " + jre_path + "/jre/bin/java -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL " + dumpOption
                        + " -Djsse.enableSNIExtension=false -Dhttps.protocols=TLSv1,TLSv1.1,TLSv1.2 -cp " + jre_path
                        + "/lib/eg_agent.jar;" + jre_path + "/lib/eg_util.jar;" + jre_path + "/lib/dnsjava.jar  EgHttpGet  -url "
                        + quotedUrl + " -host " + targetHost + " -port none -rptName " + reportingName;
            }

            egutil = EgUtilities.createInstance();
            ArrayList al = egutil.getExecOutputLines(cmdStr);
            System.out.println("[HrznBrokerTest] execString =>" + cmdStr + " and the al value ==>" + al);
            if (al == null || al.size() < 2) {
                return null;
            }
            // Only the first list returned by getExecOutputLines is parsed as the probe's output
            // lines.
            al = (ArrayList) al.get(0); // taking 0th index
            if (al == null || al.size() == 0) {
                return null;
            }
            int size = al.size();
            for (int i = 0; i < size; i++) {
                line = (String) al.get(i);
                if (line == null || line.length() == 0) {
                    continue;
                };
                // Field 1 holds the measure id and field 2 holds the value, so a line "r*3*120.5"
                // sets transFirstByteRecvTime to 120.5.
                temp = myTokenizer(line, "*");
                if (temp == null || temp.size() == 0) {
                    continue;
                };
                mid = EgLangInfo.getDoubleValue(temp.get(1).toString());
                val = EgLangInfo.getDoubleValue(temp.get(2).toString());
                // A value of -1 or above is kept as reported, while anything below -1 in either
                // field drops the line.
                if (mid < -1 || val < -1) {
                    continue;
                }
                if (mid == 0) {
                    dnsResTime = val;
                } else if (mid == 1) {
                    connectionResTime = val;
                } else if (mid == 2) {
                    sslHandshakeTime = val;
                } else if (mid == 3) {
                    transFirstByteRecvTime = val;
                } else if (mid == 4) {
                    transLastByteRecvTime = val;
                } else if (mid == 5) {
                    downloadTime = val;
                } else if (mid == 6) {
                    totalUserTime = val;
                } else if (mid == 7) {
                    totalUserKernTime = val;
                } else if (mid == 8) {
                    closeTime = val;
                } else if (mid == 9) {
                    recvBytes = val;
                } else {
                    continue;
                }
            }
            measureList.add(new Double(dnsResTime));
            measureList.add(new Double(connectionResTime));
            measureList.add(new Double(sslHandshakeTime));
            measureList.add(new Double(transFirstByteRecvTime));
            measureList.add(new Double(transLastByteRecvTime));
            measureList.add(new Double(downloadTime));
            measureList.add(new Double(totalUserTime));
            measureList.add(new Double(totalUserKernTime));
            measureList.add(new Double(closeTime));
            System.out.println("[HrznBrokerTest]measure-->" + measureList);
        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("[HrznBrokerTest] error message ->" + errStr);
        }
        return measureList;
    }

    /**
     * Percent-encodes double quotes, spaces, tabs, carriage returns and line feeds, then wraps the
     * result in double quotes, so a b becomes "a%20b" with the quotes included. All other
     * characters pass through unchanged.
     */
    private static String quoteUrlArgument(String url) {
        String encoded = url.replace("\"", "%22").replace(" ", "%20").replace("\t", "%09")
                .replace("\r", "%0D").replace("\n", "%0A");
        return "\"" + encoded + "\"";
    }
}
