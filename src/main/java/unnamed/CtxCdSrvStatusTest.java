/*
 * Polls a cloud helper for a table of edge servers, turns each server's string attributes into
 * numeric codes, and rolls the servers up into per-location summary rows. The constructor reads
 * the test parameters and builds the helper only when both a customer id and a secure client file
 * path are set. computeMeasures then gets a token, checks authentication, fetches the servers and
 * hands one measure list per server and per location to addNewMeasure. The private converters map
 * strings to codes and return -5.0 for null, blank, "-" or unrecognized input. ddHash is reset at
 * the start of each run and by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdSrvStatusTest extends GenericTest {
    /**
     * After a successful fetch this holds a shallow clone of the server table, so the keys are the
     * same but the ArrayList values are shared with the helper's table.
     */
    public Hashtable ddHash = new Hashtable();

    /**
     * Empty until set by a parameter, and the constructor only builds the helper when this and
     * secureClientFilePath are both non-empty.
     */
    private String customerId = "";
    private String secureClientFilePath = "";
    private String regionEndpoint = "api-us.cloud.com";

    /**
     * Stays null when either required parameter is missing, and computeMeasures then logs and
     * returns on every run.
     */
    private CtxCloudHelper ctxCloudHelperObj = null;

    /**
     * Each proxy field keeps its default when its parameter is absent or given as "Null" or
     * "None"; isProxy turns true only when a proxy host is supplied.
     */
    private String proxyHost = "none";
    private int proxyPort = -1;
    private String proxyUserName = "none";
    private String proxyPassword = "none";
    private boolean isProxy = false;
    private boolean isSSLProxy = false;

    /**
     * The order of parameter reads does not matter, but the helper must be built last because it
     * takes the trimmed values collected above.
     */
    public CtxCdSrvStatusTest(String strArgs[]) {
        super(strArgs);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        String param = null;

        param = getValueForParam("Customer_Id");
        // Treats "Null" and "None" in any case, after trimming, as not set, so a blank string
        // passes this check and becomes an empty id.
        if (param != null && !param.trim().equalsIgnoreCase("Null") && !param.trim().equalsIgnoreCase("None")) {
            customerId = param.trim();
        }

        param = getValueForParam("Secure_Client_File_Path");
        if (param != null && !param.trim().equalsIgnoreCase("Null") && !param.trim().equalsIgnoreCase("None")) {
            secureClientFilePath = param.trim();
        }

        param = getValueForParam("Region_endpoint");
        if (param != null && !param.trim().equalsIgnoreCase("Null") && !param.trim().equalsIgnoreCase("None")) {
            regionEndpoint = param.trim();
        }

        param = getValueForParam("Proxy_host");
        if (param != null && !param.trim().equalsIgnoreCase("Null") && !param.trim().equalsIgnoreCase("None")) {
            proxyHost = param.trim();
            // isProxy depends only on the host; a port or credentials given without a host leave
            // it false.
            isProxy = true;
        }

        param = getValueForParam("Proxy_port");
        if (param != null && !param.trim().equalsIgnoreCase("Null") && !param.trim().equalsIgnoreCase("None")) {
            String portString = param.trim();
            try {
                // A value such as "80a" throws, is swallowed, and leaves proxyPort at -1.
                proxyPort = Integer.parseInt(portString.trim());
            } catch (Exception te) {
            }
        }

        param = getValueForParam("Proxy_username");
        if (param != null && !param.trim().equalsIgnoreCase("Null") && !param.trim().equalsIgnoreCase("None")) {
            proxyUserName = param.trim();
        }

        param = getValueForParam("Proxy_password");
        if (param != null && !param.trim().equalsIgnoreCase("Null") && !param.trim().equalsIgnoreCase("None")) {
            proxyPassword = param.trim();
        }

        param = getValueForParam("Proxy_ssl");
        // Only "true" or "yes" in any case enable the SSL proxy; any other value present sets
        // false, and an absent parameter keeps the default false.
        if (param != null) {
            param = param.trim();
            if (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes")) {
                isSSLProxy = true;
            } else {
                isSSLProxy = false;
            }
        }

        // The user name and password read above are not passed here; only host, port and the two
        // flags reach the helper.
        if (customerId.length() > 0 && secureClientFilePath.length() > 0) {
            ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath, regionEndpoint, isProxy, proxyHost, proxyPort, isSSLProxy);
        }
    }

    /**
     * Replaces ddHash with a new empty table.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * The argument is not read; any exception inside is caught and logged as a stack trace, so a
     * failed run reports no measures rather than propagating.
     */
    public void computeMeasures(Hashtable dummyHash) {
        try {
            // Cleared first so an early return below leaves an empty table rather than the
            // previous run's servers.
            ddHash = new Hashtable();

            if (ctxCloudHelperObj == null) {
                System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!");
                return;
            }

            // Each run fetches a token and then checks it with isAuthenticate before fetching
            // servers; a null or blank token stops the run.
            String accessToken = ctxCloudHelperObj.getAccessToken();
            if (accessToken == null || accessToken.trim().length() == 0) {
                System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
                return;
            }

            // Authentication is checked with the same token that getEdgeServers then uses.
            boolean authenticate = ctxCloudHelperObj.isAuthenticate(accessToken);
            if (!authenticate) {
                System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!");
                return;
            }

            Hashtable serversHash = ctxCloudHelperObj.getEdgeServers(accessToken);

            if (serversHash == null || serversHash.size() == 0) {
                System.out.println("[" + entity + "] No Edge Servers found. So return!");
                return;
            }

            // Hashtable.clone copies the key mapping but not the lists inside it.
            Hashtable tmpServersHash = (Hashtable) serversHash.clone();
            ddHash = tmpServersHash;

            // per-location totals, keyed by the part of the server id before ':'
            Hashtable locationsHash = new Hashtable();

            Enumeration enumKeys = serversHash.keys();
            while (enumKeys.hasMoreElements()) {
                String serverId = (String) enumKeys.nextElement();

                ArrayList tmpList = (ArrayList) serversHash.get(serverId);
                // Each entry must have at least 12 elements because indexes 3 through 10 are read
                // below; shorter or null entries are skipped with no measure reported.
                if (tmpList == null || tmpList.size() < 12) {
                    continue;
                }
                String resourceLocationName = (String) tmpList.get(3);
                String activeResourceName = (String) tmpList.get(4);
                String versionState = (String) tmpList.get(5);
                String cloudServiceStatus = (String) tmpList.get(6);
                String autoUpdateEnabled = (String) tmpList.get(7);
                String connectorType = (String) tmpList.get(8);
                String status = (String) tmpList.get(9);
                String overallConnectorStatus = (String) tmpList.get(10);

                // Each converter returns -5.0 for a missing value, so the numeric codes below are
                // either a known code or -5.0.
                double versionStateD = getVersionState(versionState);
                double cloudServiceStatusD = getBooleanValue(cloudServiceStatus);
                double autoUpdateEnabledD = getBooleanValue(autoUpdateEnabled);
                double connectorTypeD = getConnectorType(connectorType);
                double statusD = getStatus(status);
                double overallConnectorStatusD = getOverallStatus(overallConnectorStatus);

                // Stays -5.0 if either name is null; otherwise 1 when the names match after
                // trimming, ignoring case, else 0.
                double isActiveD = -5.0;
                if (resourceLocationName != null && activeResourceName != null) {
                    isActiveD = 0;
                    if (resourceLocationName.trim().equalsIgnoreCase(activeResourceName.trim())) {
                        isActiveD = 1;
                    }
                }

                // Only ids with a ':' after the first character are grouped; for "locA:srv1" the
                // location key is "locA", while an id with no ':' or starting with ':' still gets
                // its own row but joins no summary.
                int in = serverId.indexOf(":");
                if (in > 0) {
                    double totalVal = 1;
                    double unhealthyVal = 0;
                    double disconnectedVal = 0;
                    double cloudServiceVal = 0;
                    double autoUpdVal = 0;

                    // A status code of 1 adds to the second running total and a code of 2 to the
                    // third; code 3 or -5.0 adds to neither, but the server still counts toward
                    // the first.
                    if (statusD == 1) {
                        unhealthyVal += 1;
                    } else if (statusD == 2) {
                        disconnectedVal += 1;
                    }
                    // Negative codes are left out so -5.0 never lowers a location sum; true adds 1
                    // and false adds 0.
                    if (cloudServiceStatusD >= 0) {
                        cloudServiceVal = cloudServiceStatusD;
                    }
                    if (autoUpdateEnabledD >= 0) {
                        autoUpdVal = autoUpdateEnabledD;
                    }

                    String locName = serverId.substring(0, in);
                    ArrayList tmpHashList = (ArrayList) locationsHash.get(locName);
                    // Adds this server's contributions to the location's previous totals, so after
                    // three servers in "locA" the first slot is 3.0.
                    if (tmpHashList != null && tmpHashList.size() >= 5) {
                        totalVal += (Double) tmpHashList.get(0);
                        unhealthyVal += (Double) tmpHashList.get(1);
                        disconnectedVal += (Double) tmpHashList.get(2);
                        cloudServiceVal += (Double) tmpHashList.get(3);
                        autoUpdVal += (Double) tmpHashList.get(4);
                    }

                    // A fresh list replaces the stored one, keeping the slot order total, status-1
                    // count, status-2 count, cloud service sum, auto-update sum.
                    tmpHashList = new ArrayList();
                    tmpHashList.add(new Double(totalVal));
                    tmpHashList.add(new Double(unhealthyVal));
                    tmpHashList.add(new Double(disconnectedVal));
                    tmpHashList.add(new Double(cloudServiceVal));
                    tmpHashList.add(new Double(autoUpdVal));

                    locationsHash.put(locName, tmpHashList);
                }

                // Per-server row holds status, overall status, connector type, version state,
                // cloud service and auto-update codes, in that order.
                ArrayList measureList = new ArrayList();

                measureList.add(new Double(statusD));
                measureList.add(new Double(overallConnectorStatusD));
                measureList.add(new Double(connectorTypeD));
                measureList.add(new Double(versionStateD));
                measureList.add(new Double(cloudServiceStatusD));
                measureList.add(new Double(autoUpdateEnabledD));

                // With more than six measures the row grows to 13: the active flag followed by six
                // -5.0 slots that are filled only on summary rows.
                if (measureCount > 6) {
                    measureList.add(new Double(isActiveD));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                }

                // Reported under the server id as returned by the helper.
                addNewMeasure(serverId, measureList);
            }


            // Runs after all servers are grouped, so each location reports one summary row with
            // its final totals.
            Enumeration enumLocs = locationsHash.keys();
            while (enumLocs.hasMoreElements()) {
                String locKey = (String) enumLocs.nextElement();

                ArrayList tmpList = (ArrayList) locationsHash.get(locKey);
                if (tmpList == null || tmpList.size() < 5) {
                    continue;
                }
                double totalD = (Double) tmpList.get(0);
                double unhealthyD = (Double) tmpList.get(1);
                double disconnectedD = (Double) tmpList.get(2);
                double cloudServiceD = (Double) tmpList.get(3);
                double servUpdD = (Double) tmpList.get(4);

                // -5.0 only when no server was counted; otherwise the status-1 count as a
                // percentage of the total, so 1 of 4 servers gives 25.0, capped at 100.
                double connectorHealthD = -5.0;
                if (totalD > 0) {
                    connectorHealthD = 0;
                }
                // The 0 from the check above is overwritten whenever the status-1 count is
                // non-negative, which holds for all sums built here.
                if (totalD > 0 && unhealthyD >= 0) {
                    connectorHealthD = (100 * (unhealthyD / totalD));
                    if (connectorHealthD > 100) {
                        connectorHealthD = 100;
                    }
                }

                ArrayList measureList = new ArrayList();

                // The first six slots mirror the per-server columns and are -5.0 on summary rows.
                measureList.add(new Double(-5.0));
                measureList.add(new Double(-5.0));
                measureList.add(new Double(-5.0));
                measureList.add(new Double(-5.0));
                measureList.add(new Double(-5.0));
                measureList.add(new Double(-5.0));

                // Slot seven is the active flag, -5.0 here; slots eight to thirteen carry total,
                // status-1 count, the percentage, status-2 count, cloud service sum and
                // auto-update sum.
                if (measureCount > 6) {
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(totalD));
                    measureList.add(new Double(unhealthyD));
                    measureList.add(new Double(connectorHealthD));
                    measureList.add(new Double(disconnectedD));
                    measureList.add(new Double(cloudServiceD));
                    measureList.add(new Double(servUpdD));
                }

                // The ":Summary" suffix separates the location row from server rows, which use the
                // full server id as their key.
                addNewMeasure(locKey + ":Summary", measureList);
            }

        } catch (Exception e) {
            // The stack trace is written to the error file under this test's entity.
            String es = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, es);
        }
    }

    /**
     * Parses a decimal string, returning -5.0 for null, blank, "-" or text that fails to parse, so
     * "12.5" gives 12.5 and "abc" gives -5.0.
     */
    private double getDoubleValue(String valStr) {
        double returnVal = -5.0;
        if (valStr == null) {
            return returnVal;
        }
        valStr = valStr.trim();
        if (valStr.length() == 0 || valStr.equalsIgnoreCase("-")) {
            return returnVal;
        }
        try {
            returnVal = Double.parseDouble(valStr);
        } catch (Exception e) {
        }
        return returnVal;
    }

    /**
     * Maps "true" to 1 and "false" to 0 in any case; anything else, including "yes", gives -5.0.
     */
    private double getBooleanValue(String valStr) {
        double returnVal = -5.0;
        if (valStr == null) {
            return returnVal;
        }
        valStr = valStr.trim();
        if (valStr.length() == 0 || valStr.equalsIgnoreCase("-")) {
            return returnVal;
        }
        try {
            if (valStr.equalsIgnoreCase("true")) {
                returnVal = 1;
            } else if (valStr.equalsIgnoreCase("false")) {
                returnVal = 0;
            }
        } catch (Exception e) {
        }
        return returnVal;
    }

    /**
     * Maps Normal, Outdated, Hotfix, NotInstalled and Unknown to 1 through 5 in that order,
     * ignoring case; for example "hotfix" gives 3.
     */
    private double getVersionState(String valStr) {
        double returnVal = -5.0;
        if (valStr == null) {
            return returnVal;
        }
        valStr = valStr.trim();
        if (valStr.length() == 0 || valStr.equalsIgnoreCase("-")) {
            return returnVal;
        }
        try {
            if (valStr.equalsIgnoreCase("Normal")) {
                returnVal = 1;
            } else if (valStr.equalsIgnoreCase("Outdated")) {
                returnVal = 2;
            } else if (valStr.equalsIgnoreCase("Hotfix")) {
                returnVal = 3;
            } else if (valStr.equalsIgnoreCase("NotInstalled")) {
                returnVal = 4;
            } else if (valStr.equalsIgnoreCase("Unknown")) {
                returnVal = 5;
            }
        } catch (Exception e) {
        }
        return returnVal;
    }

    /**
     * Maps Windows, Unified and Undefined to 1, 2 and 3, ignoring case; other types give -5.0.
     */
    private double getConnectorType(String valStr) {
        double returnVal = -5.0;
        if (valStr == null) {
            return returnVal;
        }
        valStr = valStr.trim();
        if (valStr.length() == 0 || valStr.equalsIgnoreCase("-")) {
            return returnVal;
        }
        try {
            if (valStr.equalsIgnoreCase("Windows")) {
                returnVal = 1;
            } else if (valStr.equalsIgnoreCase("Unified")) {
                returnVal = 2;
            } else if (valStr.equalsIgnoreCase("Undefined")) {
                returnVal = 3;
            }
        } catch (Exception e) {
        }
        return returnVal;
    }

    /**
     * Maps Connected, Disconnected and Unknown to 1, 2 and 3; computeMeasures groups codes 1 and 2
     * into separate location totals.
     */
    private double getStatus(String valStr) {
        double returnVal = -5.0;
        if (valStr == null) {
            return returnVal;
        }
        valStr = valStr.trim();
        if (valStr.length() == 0 || valStr.equalsIgnoreCase("-")) {
            return returnVal;
        }
        try {
            if (valStr.equalsIgnoreCase("Connected")) {
                returnVal = 1;
            } else if (valStr.equalsIgnoreCase("Disconnected")) {
                returnVal = 2;
            } else if (valStr.equalsIgnoreCase("Unknown")) {
                returnVal = 3;
            }
        } catch (Exception e) {
        }
        return returnVal;
    }

    /**
     * Maps Good, Warning, Error, Outdated and Unknown to 1 through 5, ignoring case; this code is
     * reported per server only and is not summed per location.
     */
    private double getOverallStatus(String valStr) {
        double returnVal = -5.0;
        if (valStr == null) {
            return returnVal;
        }
        valStr = valStr.trim();
        if (valStr.length() == 0 || valStr.equalsIgnoreCase("-")) {
            return returnVal;
        }
        try {
            if (valStr.equalsIgnoreCase("Good")) {
                returnVal = 1;
            } else if (valStr.equalsIgnoreCase("Warning")) {
                returnVal = 2;
            } else if (valStr.equalsIgnoreCase("Error")) {
                returnVal = 3;
            } else if (valStr.equalsIgnoreCase("Outdated")) {
                returnVal = 4;
            } else if (valStr.equalsIgnoreCase("Unknown")) {
                returnVal = 5;
            }
        } catch (Exception e) {
        }
        return returnVal;
    }
}
