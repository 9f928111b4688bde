/*
 * Counts NetScaler SSL events in newly appended log lines and reports six counts per run. The
 * constructor reads the log path, search string and search index once. computeMeasures passes them
 * to collectValues, fetches unread lines with getNewUpdatedLines, and appends an entry to a public
 * list for each marker a line contains. Each entry is a ten-field string joined by "~!~", but only
 * the list sizes are reported, in a fixed order. The lists are rebuilt at the start of every
 * computeMeasures call and again by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NSSSLLogsTest extends NSLogBase {

    String logFilePath = "";
    String searchString = "";
    String searchStringIdx = "";
    /**
     * Stays 0 when search_string_index is not a valid integer, because the parse failure below is
     * ignored.
     */
    int searchIdx = 0;

    /**
     * Each list holds one ten-field "~!~"-joined entry per matching line from the most recent run;
     * it is replaced by the next computeMeasures call or by freeTest.
     */
    public ArrayList ssl_success = new ArrayList();
    public ArrayList ssl_failure = new ArrayList();
    public ArrayList ssl_cert_expiry = new ArrayList();
    public ArrayList ssl_CRL_update_success = new ArrayList();
    public ArrayList ssl_CRL_update_failed = new ArrayList();
    public ArrayList ssl_VPN_LicenseLimit_reached = new ArrayList();
    public NSSSLLogsTest(String[] argv) {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        fixedTestPeriod = true;
        searchString = getValueForParam("search_string").trim();
        searchStringIdx = getValueForParam("search_string_index").trim();
        try {
            searchIdx = Integer.parseInt(searchStringIdx);
        } catch (Exception e) {
        }
        // A missing path only logs an error; logFilePath then stays null and is still passed to
        // collectValues on every run.
        logFilePath = getValueForParam("log_File_Path");
        if (logFilePath != null) {
            logFilePath = logFilePath.trim();
        } else {
            logToErrorFile(entity, "Error", "please enter the log file path");
        }
    }

    public void computeMeasures(Hashtable userInputs) {
        try {

            // New lists on every run make the counts cover only lines read in this call, not lines
            // from earlier runs.
            ssl_success = new ArrayList();
            ssl_failure = new ArrayList();
            ssl_cert_expiry = new ArrayList();
            ssl_CRL_update_success = new ArrayList();
            ssl_CRL_update_failed = new ArrayList();
            ssl_VPN_LicenseLimit_reached = new ArrayList();


            // A failed collection returns before addNewMeasure, so nothing at all is reported for
            // this run.
            if (collectValues(logFilePath, searchString, searchIdx) == false) {

                return;
            }

            ArrayList alertLogsData = getNewUpdatedLines(reportingName);
            String currentLine = "";
            String strSSL = "";
            if (alertLogsData != null && alertLogsData.size() != 0) {

                for (int i = 0; i < alertLogsData.size(); i++) {
                    currentLine = (String) alertLogsData.get(i);
                    if (currentLine == null || currentLine.trim().length() == 0) {
                        continue;
                    }
                    try {
                        // The marker checks below are separate ifs rather than else-ifs, so a line
                        // with markers of several kinds adds an entry to each matching list.
                        if ((currentLine.indexOf("SSL_HANDSHAKE_SUCCESS") >= 0) || (currentLine.indexOf("SSL_HANDSHAKE_FAILURE") >= 0)) {
                            String clientIP = "";
                            String clientPort = "";
                            String vserverIP = "";
                            String vserverPort = "";
                            String clientVersion = "";
                            // Only the text before "CipherSuite" is tokenized; a line without that
                            // word makes substring throw, and the outer per-line catch logs it and
                            // skips the line.
                            strSSL = currentLine.substring(0, currentLine.indexOf("CipherSuite"));
                            StringTokenizer st = new StringTokenizer(strSSL, "-");
                            // Lines with fewer than ten dash-separated tokens are dropped
                            // silently; the first five tokens are skipped and the next five hold
                            // the labelled fields in this order.
                            if (st.countTokens() >= 10) {
                                st.nextToken();
                                st.nextToken();
                                st.nextToken();
                                st.nextToken();
                                st.nextToken();
                                clientIP = st.nextToken().trim();
                                clientPort = st.nextToken().trim();
                                vserverIP = st.nextToken().trim();
                                vserverPort = st.nextToken().trim();
                                clientVersion = st.nextToken().trim();
                                clientIP = clientIP.substring(clientIP.indexOf("ClientIP") + 9);
                                clientPort = clientPort.substring(clientPort.indexOf("ClientPort") + 11);
                                vserverIP = vserverIP.substring(vserverIP.indexOf("VserverServiceIP") + 17);
                                vserverPort = vserverPort.substring(vserverPort.indexOf("VserverServicePort") + 19);
                                clientVersion = clientVersion.substring(clientVersion.indexOf("ClientVersion") + 14);

                                // Fields 0 to 4 hold client IP, client port, vserver IP, vserver
                                // port and client version; fields 5 to 9 are empty.
                                String keyVal = clientIP + "~!~" + clientPort + "~!~" + vserverIP + "~!~" + vserverPort + "~!~" + clientVersion + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "";
                                if (currentLine.indexOf("SSL_HANDSHAKE_FAILURE") >= 0) {
                                    ssl_failure.add(keyVal);
                                } else {
                                    ssl_success.add(keyVal);
                                }
                            }
                        }

                        if ((currentLine.indexOf("SSL_CERT_EXPIRY_IMMINENT") >= 0)) {
                            String certificateKeyPair = "";
                            String daysToExpire = "";
                            String dayToExpire = "";
                            // A malformed expiry line throws inside this try and is dropped
                            // without any log output.
                            try {
                                // Each value starts one character past its label and ends one
                                // character before the next "-"; e.g. "CertificateKeyPair web1 -
                                // DaysToExpire 30 - ..." yields "web1" and "30".
                                dayToExpire = currentLine.substring(currentLine.indexOf("CertificateKeyPair") + 19);
                                certificateKeyPair = dayToExpire.substring(0, dayToExpire.indexOf("-") - 1);

                                daysToExpire = currentLine.substring(currentLine.indexOf("DaysToExpire") + 13);
                                daysToExpire = daysToExpire.substring(0, daysToExpire.indexOf("-") - 1);

                                // Key pair goes in field 5 and days to expiry in field 6; the
                                // other eight fields are empty.
                                String keyVal = "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + (certificateKeyPair) + "~!~" + (daysToExpire) + "~!~" + "" + "~!~" + "" + "~!~" + "";
                                ssl_cert_expiry.add(keyVal);
                            } catch (Exception e) {
                            }
                        }

                        if ((currentLine.indexOf("SSL_CRL_UPDATE_SUCCESS") >= 0) || (currentLine.indexOf("SSL_CRL_UPDATE_FAILURE") >= 0)) {
                            try {

                                System.err.println("*[NSSSLLogsTest]CRL Success/failure SSL");
                                String serverNameCRLUpdate = "";
                                String serverIp = "";
                                String serverPort = "";
                                String filePathLdapScope = "";
                                String crlUpdate = "";

                                // Each value starts one character past its label and ends at the
                                // next space; a value with no space after it makes substring
                                // throw, so the stack trace is printed and the line is counted in
                                // neither CRL list.
                                crlUpdate = currentLine.substring(currentLine.indexOf("crl_name") + 9);
                                serverNameCRLUpdate = crlUpdate.substring(0, crlUpdate.indexOf(" "));

                                crlUpdate = currentLine.substring(currentLine.indexOf("server_ip") + 10);
                                serverIp = crlUpdate.substring(0, crlUpdate.indexOf(" "));

                                crlUpdate = currentLine.substring(currentLine.indexOf("server_port") + 12);
                                serverPort = crlUpdate.substring(0, crlUpdate.indexOf(" "));

                                crlUpdate = currentLine.substring(currentLine.indexOf("methodLDAPldapscope") + 20);
                                filePathLdapScope = crlUpdate.substring(0, crlUpdate.indexOf(" "));

                                // Fields 2, 3, 7 and 8 carry server IP, server port, CRL name and
                                // LDAP scope; the rest are empty.
                                String keyVal = "~!~" + "" + "~!~" + serverIp + "~!~" + serverPort + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + serverNameCRLUpdate + "~!~" + filePathLdapScope + "~!~" + "";
                                if ((currentLine.indexOf("SSL_CRL_UPDATE_SUCCESS") >= 0)) {
                                    ssl_CRL_update_success.add(keyVal);
                                } else {
                                    ssl_CRL_update_failed.add(keyVal);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if ((currentLine.indexOf("LICLMT_REACHED") >= 0)) {
                            try {

                                System.err.println("*[NSSSLLogsTest]Limit Reached");
                                String limitReached = "";
                                String vserver = "";
                                String license_limit = "";

                                // The first occurrence of "Vserver" anywhere in the line is used,
                                // and the value runs to the next space.
                                limitReached = currentLine.substring(currentLine.indexOf("Vserver") + 8);
                                vserver = limitReached.substring(0, limitReached.indexOf(" "));

                                limitReached = currentLine.substring(currentLine.indexOf("License_limit") + 14);
                                license_limit = limitReached.substring(0, limitReached.indexOf(" "));



                                // Only field 2 (vserver) and field 9 (license limit) are set.
                                String keyVal1 = "~!~" + "" + "~!~" + vserver + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + license_limit;


                                ssl_VPN_LicenseLimit_reached.add(keyVal1);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {
                        // Errors from handshake parsing reach this catch; the line is printed and
                        // the loop moves on to the next line.
                        System.err.println(this.getClass().getName() + " : " + new Date() + " : " + e.getClass().getName() + " : " + e.getMessage() + " : currentLine = " + currentLine);

                    }
                }


            } else {
                // With no new lines the method still falls through and reports six zero counts.
                System.out.println("[NSSSLLogsTest] No new lines in the NetScaler log file");
            }

            int totalssl_success = computeSize(ssl_success);
            int totalssl_failure = computeSize(ssl_failure);
            int totalssl_cert_expiry = computeSize(ssl_cert_expiry);
            int totalssl_CRL_update_success = computeSize(ssl_CRL_update_success);
            int totalssl_CRL_update_failed = computeSize(ssl_CRL_update_failed);
            int totalssl_LicenseLimit_reached = computeSize(ssl_VPN_LicenseLimit_reached);

            // Measure order is fixed: handshake success, handshake failure, certificate expiry,
            // CRL update success, CRL update failure, license limit reached.
            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(totalssl_success));
            measureValues.add(new Double(totalssl_failure));
            measureValues.add(new Double(totalssl_cert_expiry));
            measureValues.add(new Double(totalssl_CRL_update_success));
            measureValues.add(new Double(totalssl_CRL_update_failed));
            measureValues.add(new Double(totalssl_LicenseLimit_reached));

            addNewMeasure(measureValues);

        } catch (Exception e) {
        }
    }

    /**
     * Empties all six lists so entries from the last run are no longer held.
     */
    public void freeTest() {
        ssl_success = new ArrayList();
        ssl_failure = new ArrayList();
        ssl_cert_expiry = new ArrayList();
        ssl_CRL_update_success = new ArrayList();
        ssl_CRL_update_failed = new ArrayList();
        ssl_VPN_LicenseLimit_reached = new ArrayList();
    }

    /**
     * Returns 0 for a null or empty list, otherwise its size.
     */
    private int computeSize(ArrayList ds) {
        int size = 0;
        if (ds != null && ds.size() > 0) {
            size = ds.size();
        }
        return size;

    }
}
