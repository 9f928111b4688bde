/*
 * Polls a fixed set of REST configuration endpoints on one target host and stores each JSON
 * response body in a shared static table, keyed by config name plus ":" and the reporting name.
 * computeValues is the entry point. It lets at most one collection through per reporting name in
 * each measure period, then collectAPIMeasures reads the connection parameters and builds an HTTP
 * client that carries basic credentials and accepts self-signed certificates. It then issues the
 * GET requests one at a time with a half-second pause between them. getResponseForGetRequest
 * retries a failing status, and a final failure replaces the whole response table with an empty
 * one. main reads command-line parameters and runs a single collection.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

public class VMwareHrznUAGConfigBase extends GenericTest {
    private static final String currntClassName = "VMwareHrznUAGConfigBase";
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    /**
     * Built once by the field initializer, which runs after the superclass constructor, so it
     * holds the reportingName value of that moment. Later assignments to reportingName, such as
     * the one in main, do not change it. If reportingName was null then, the suffix is ":null".
     */
    String rprtngNamePrfxCln = ":" + reportingName;

    static final String WAITING_FOR_NEXT_RUN = "Waiting for next run";
    private static final long sleepPeriod = 500;

    /**
     * Shared by every instance: maps a reporting name to a Long holding the millisecond time of
     * its last collection, which lets instances with the same reporting name throttle each other.
     */
    private static Hashtable lastTimeTable = new Hashtable();
    private long lastUpdatedTime = 0;

    /**
     * Shared result table: key is config name + ":" + reporting name (e.g.
     * "HrznUagJwtSts_cf:rep1"), value is the concatenated response body.
     */
    public static Hashtable urlsResponse = new Hashtable();
    /**
     * Maps config name to endpoint path. Hashtable gives no iteration order, so the request order
     * in collectAPIMeasures is unspecified.
     */
    private static Hashtable getRequestUrls = new Hashtable();
    /**
     * Per instance: reporting name to a five-element list [host, user, password, port, protocol],
     * read back by index.
     */
    private Hashtable ConnectionCrdntlas = new Hashtable();
    /**
     * Paths for which a 404 status is answered with {"enabled":"false"} instead of being retried.
     */
    private static ArrayList pageNtFndTpUrls = new ArrayList();

    static {
        // Entries must equal the request URL's text from "/rest/" onward exactly, because the
        // lookup uses List.contains on that substring.
        pageNtFndTpUrls.add("/rest/v1/config/edgeservice/TUNNEL_GATEWAY");
        pageNtFndTpUrls.add("/rest/v1/config/edgeservice/SEG");
        pageNtFndTpUrls.add("/rest/v1/config/edgeservice/CONTENT_GATEWAY");
        pageNtFndTpUrls.add("/rest/v1/config/authmethod/radius-auth");
        pageNtFndTpUrls.add("/rest/v1/config/authmethod/certificate-auth");
        pageNtFndTpUrls.add("/rest/v1/config/authmethod/rsaaa-auth");

        //HrznUagAcStngs_cf- Horizon UAG Accounting Settings Config
        //HrznUagJwtSts_cf- Horizon UAG JWT Settings Config
        //HrznUagEdgSrvSt_cf_Tnl- Horizon UAG Edge Service Settings Tunnel Config
        //HrznUagEdgSrvSt_cf_Email- Horizon UAG Edge Service Settings Emai lConfig
        //HrznUagEdgSrvSt_cf_Gateway- Horizon UAG Edge Service Settings Gateway Config
        //HrznUagRlmSts_cf- Horizon UAG Realm Settings Config
        //HrznUagSysCnfg_cf- Horizon UAG System Config
        //HrznUagAdvSts_cf_Ntwk- Horizon UAG Advanced Settings Network Config
        //HrznUagAdvSts_cf_HighAvl- Horizon UAG Advanced Settings HighAvailability Config
        //HrznUagAdvSts_cf_Saml- Horizon UAG Advanced Settings SAML Config
        //HrznUagAuthSts_cf_Radius- Horizon UAG Auth Settings Radius Config
        //HrznUagAuthSts_cf_Cert- Horizon UAG Auth Settings  Cert Config
        //HrznUagAuthSts_cf_Rsaa- Horizon UAG Auth Settings  Rsaa Config
        //HrznUagRvPrxSts_cf- Horizon UAG Rverse Proxy Settings Config
        //HrznUagStngs_cf- Horizon UAG Settings Packed Config

        // getRequestUrls Hashtable values
        getRequestUrls.put("HrznUagAcStngs_cf", "/rest/v1/config/adminusers");
        getRequestUrls.put("HrznUagJwtSts_cf", "/rest/v1/config/jwt");
        // This path and the two after it, plus the three auth paths below, also appear in
        // pageNtFndTpUrls, so editing a path here means editing it there too.
        getRequestUrls.put("HrznUagEdgSrvSt_cf_Tnl", "/rest/v1/config/edgeservice/TUNNEL_GATEWAY");
        getRequestUrls.put("HrznUagEdgSrvSt_cf_Email", "/rest/v1/config/edgeservice/SEG");
        getRequestUrls.put("HrznUagEdgSrvSt_cf_Gateway", "/rest/v1/config/edgeservice/CONTENT_GATEWAY");
        getRequestUrls.put("HrznUagRlmSts_cf", "/rest/v1/config/kerberos/realm");
        getRequestUrls.put("HrznUagSysCnfg_cf", "/rest/v1/config/system");
        getRequestUrls.put("HrznUagAdvSts_cf_Ntwk", "/rest/v1/config/general");
        getRequestUrls.put("HrznUagAdvSts_cf_HighAvl", "/rest/v1/config/loadbalancer/settings");
        getRequestUrls.put("HrznUagAdvSts_cf_Saml", "/rest/v1/config/sp-metadata");
        getRequestUrls.put("HrznUagAuthSts_cf_Radius", "/rest/v1/config/authmethod/radius-auth");
        getRequestUrls.put("HrznUagAuthSts_cf_Cert", "/rest/v1/config/authmethod/certificate-auth");
        getRequestUrls.put("HrznUagAuthSts_cf_Rsaa", "/rest/v1/config/authmethod/rsaaa-auth");
        getRequestUrls.put("HrznUagRvPrxSts_cf", "/rest/v1/config/edgeservice/WEB_REVERSE_PROXY");
        getRequestUrls.put("HrznUagStngs_cf", "/rest/v1/config/edgeservice/VIEW");
    }

    public VMwareHrznUAGConfigBase(String[] args) {
        super(args);
    }

    /**
     * Stores connection details only when host, ssl, port, username and password are all
     * non-blank. Otherwise any list stored earlier for this reporting name stays in place. Any
     * exception is swallowed and shown only in debug output.
     */
    private void getUagSrvrConnCrdntls() {
        String methodName = "getUagSrvrConnCrdntls";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

        try {
            String conServerNameParam = getValueForParam("trgtHost");
            String userNameParam = getValueForParam("username");
            String passwordParam = getValueForParam("password");
            String port = getValueForParam("port");
            String protocol = getValueForParam("ssl");
            // "true" or "yes" in any case maps to https, and any other non-blank value maps to
            // http. A missing or blank ssl value leaves protocol null or blank, so the check below
            // stores nothing.
            if ((protocol != null) && (protocol.trim().length() > 0)) {
                protocol = protocol.trim();
                if (protocol.equalsIgnoreCase("true") || protocol.equalsIgnoreCase("yes"))
                    protocol = "https";
                else
                    protocol = "http";
            }

            if ((conServerNameParam != null) && (conServerNameParam.trim().length() > 0) && (protocol != null)
                    && (protocol.trim().length() > 0) && (port != null) && (port.trim().length() > 0)
                    && (userNameParam != null) && (userNameParam.trim().length() > 0) && (passwordParam != null)
                    && (passwordParam.trim().length() > 0)) {
                // The port is kept as text and is not validated here; it is parsed later when the
                // URLs and the client are built.
                ArrayList ConectionDtls = new ArrayList();
                ConectionDtls.add(conServerNameParam);
                ConectionDtls.add(userNameParam);
                ConectionDtls.add(passwordParam);
                ConectionDtls.add(port);
                ConectionDtls.add(protocol);
                // The insertion order is what collectAPIMeasures and
                // createAcceptSelfSignedCertificateClient depend on when reading by index 0 to 4.
                ConnectionCrdntlas.put(reportingName, ConectionDtls);
            }
        } catch (Exception e) {
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
        }

        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "ConnectionCrdntlas: " + ConnectionCrdntlas.keySet(), null);
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    }

    protected void computeValues() {
        String methodName = "computeValues";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

        String configSync = new String(reportingName);
        synchronized (configSync) {
            long crntTime = System.currentTimeMillis();

            // The stored time from lastTimeTable takes precedence over this instance's own field,
            // so several instances with the same reporting name share one schedule.
            Long lstUpdtdTime = null;
            if (reportingName != null)
                lstUpdtdTime = (Long) lastTimeTable.get(reportingName);

            if (lstUpdtdTime != null)
                lastUpdatedTime = lstUpdtdTime.longValue();

            // On the first run for a reporting name, lastUpdatedTime is 0, so the difference
            // equals the current epoch milliseconds and the check below always passes.
            long timeDiff = crntTime - lastUpdatedTime;
            if (isDebug)
                logForDebug(CONST_DEBUG, currntClassName, methodName, "timeDiff: " + timeDiff, null);

            // The millisecond difference is compared directly with measurePeriod. If measurePeriod
            // is 300000, the threshold is 270000: a call 280000 ms after the last collection
            // proceeds, and one at 260000 ms is skipped.
            if (timeDiff >= (0.90 * measurePeriod)) {
                // The time is recorded before collecting, so a collection that fails still counts
                // as this period's run.
                lastUpdatedTime = crntTime;
                lastTimeTable.put(reportingName, new Long(lastUpdatedTime));
                collectAPIMeasures();
            }
        }
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    }

    /**
     * Fetches every configured endpoint in turn and stores each body in urlsResponse. It stops at
     * the first URL that returns the failure marker and then empties the whole table. The client
     * is always closed in the finally block.
     */
    private void collectAPIMeasures() {
        String methodName = "collectAPIMeasures";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

        CloseableHttpClient httpclient = null;
        try {
            getUagSrvrConnCrdntls();
            if (isDebug)
                logForDebug(CONST_DEBUG, currntClassName, methodName,
                        "ConnectionCrdntlas: " + ConnectionCrdntlas.keySet(), null);

            if ((ConnectionCrdntlas != null) && (ConnectionCrdntlas.get(reportingName) != null)) {
                ArrayList conSrvrDetails = (ArrayList) ConnectionCrdntlas.get(reportingName);
                // The size check guards the index reads below against a list of any other shape.
                if ((conSrvrDetails != null) && (conSrvrDetails.size() == 5) && (getRequestUrls.size() > 0)) {

                    if (isDebug)
                        logForDebug(CONST_DEBUG, currntClassName, methodName, "getRequestUrls: " + getRequestUrls, null);
                    httpclient = createAcceptSelfSignedCertificateClient(conSrvrDetails);

                    // Never changed in this loop, so each URL starts its own retry count at 1.
                    int attemptCount = 1;
                    boolean is200NotOccured = false;

                    String conSrvrName = (String) conSrvrDetails.get(0);
                    String portStr = (String) conSrvrDetails.get(3);
                    String protocol = (String) conSrvrDetails.get(4);
                    // A non-numeric port throws here. The outer catch logs it, no request is made,
                    // and the finally block still closes the client.
                    int port = Integer.parseInt(portStr);

                    Set urlKeys = getRequestUrls.keySet();
                    Iterator urlKeysItr = urlKeys.iterator();
                    while (urlKeysItr.hasNext()) {
                        String crntURLKey = (String) urlKeysItr.next();
                        String resultValue = "";
                        String crntURLVal = getRequestUrls.get(crntURLKey).toString();
                        crntURLVal = protocol + "://" + conSrvrName + ":" + port + crntURLVal;
                        resultValue = getResponseForGetRequest(crntURLVal, httpclient, attemptCount);
                        // Breaking here leaves the remaining keys unrequested. The flag then
                        // triggers the table reset below.
                        if (resultValue.equals("RESPONSE_CODE_IS_NOT_200")) {
                            is200NotOccured = true;
                            break;
                        } else {
                            // Appending the ":" + reporting name suffix keeps results from
                            // different reporting names apart in the shared static table.
                            crntURLKey = crntURLKey + rprtngNamePrfxCln;
                            urlsResponse.put(crntURLKey, resultValue);
                            if (isDebug)
                                logForDebug(CONST_DEBUG, currntClassName, methodName,
                                        "crntURLKey: " + crntURLKey + " , " + "resultValue: " + resultValue, null);
                            try {
                                // A 500 ms pause follows each stored response, so a full pass over
                                // the map adds the count of URLs times half a second.
                                Thread.sleep(sleepPeriod);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // a failed request discards all collected responses
                    if (is200NotOccured)
                        urlsResponse = new Hashtable();
                }
            }
        } catch (Exception e) {
            // On an exception, the responses already stored in this pass are kept, because the
            // reset below runs only on the failure marker.
            String exceptionDtl = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, exceptionDtl);
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
        } finally {
            try {
                if (httpclient != null)
                    httpclient.close();
            } catch (Exception e) {
                String exceptionDtl = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("Error", entity, exceptionDtl);
                if (isDebug)
                    logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
            }
        }
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "urlsResponse: " + urlsResponse, null);
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    }

    /**
     * Returns the body for a 200 status, a fixed placeholder for listed 404 paths, and the text
     * RESPONSE_CODE_IS_NOT_200 once attemptCount exceeds 2. Starting at 1, that marker comes back
     * after three requests. A null URL or client, or an exception, returns the empty string, which
     * the caller stores like any other result.
     */
    private String getResponseForGetRequest(String requestURL, CloseableHttpClient httpclient, int attemptCount) {
        String methodName = "getResponseForGetRequest";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug)
            logForDebug(
                    CONST_DEBUG, currntClassName, methodName, "requestURL: " + requestURL + " , " + "httpclient: "
                            + httpclient + " , " + "attemptCount: " + attemptCount,
                    null);

        String urlRsltStr = "";
        InputStreamReader ipStreamReader = null;
        BufferedReader bufferedReader = null;

        if ((requestURL != null) && (httpclient != null)) {
            CloseableHttpResponse response = null;
            try {
                HttpGet httpGet = new HttpGet(requestURL);
                httpGet.setHeader("Accept", "application/json");
                response = httpclient.execute(httpGet);

                String reqstUrlpgNtTp = "";
                if (requestURL.indexOf("/rest/") != -1) {
                    reqstUrlpgNtTp = requestURL.substring(requestURL.indexOf("/rest/"));
                }

                if (response.getStatusLine().getStatusCode() == 200) {
                    ipStreamReader = new InputStreamReader(response.getEntity().getContent());
                    bufferedReader = new BufferedReader(ipStreamReader);
                    String line = "";
                    // Lines are appended with no separator, so line breaks in the body are
                    // dropped.
                    while ((line = bufferedReader.readLine()) != null) {
                        urlRsltStr += line;
                    }

                    // An empty 200 body from the load balancer settings endpoint is replaced, so a
                    // stored result for that key always reads as Disabled.
                    if ((urlRsltStr.length() == 0) && (requestURL.contains("/rest/v1/config/loadbalancer/settings")))
                        urlRsltStr = "{\"loadBalancerMode\":\"Disabled\"}";

                } else if ((response.getStatusLine().getStatusCode() == 404)
                        && (pageNtFndTpUrls.contains(reqstUrlpgNtTp))) {
                    urlRsltStr = "{\"enabled\":\"false\"}";
                } else {
                    if (isDebug)
                        logForDebug(
                                CONST_DEBUG, currntClassName, methodName,
                                "attemptCount : " + attemptCount + " , " + "urlStr : " + requestURL + " , "
                                        + "Response status code : " + response.getStatusLine().getStatusCode(),
                                null);
                    // Attempts 1 and 2 sleep and recurse; attempt 3 sets the marker without
                    // another request.
                    if (attemptCount > 2)
                        urlRsltStr = "RESPONSE_CODE_IS_NOT_200";
                    else {
                        try {
                            Thread.sleep(sleepPeriod);
                        } catch (Exception e) {
                        }

                        boolean reloginFlag = true;
                        if (reloginFlag) {
                            attemptCount = attemptCount + 1;
                            // The nested call's result becomes this call's result. This attempt's
                            // response stays open until the nested call returns and the finally
                            // block below closes it.
                            urlRsltStr = getResponseForGetRequest(requestURL, httpclient, attemptCount);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from execute, reading or recursion is written to the error file.
                // The method then returns whatever urlRsltStr held, usually the empty string.
                String exceptionDtl = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("Error", entity, exceptionDtl);
                if (isDebug)
                    logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
            } finally {
                try {
                    if (ipStreamReader != null)
                        ipStreamReader.close();
                    if (bufferedReader != null)
                        bufferedReader.close();
                    if (response != null)
                        response.close();
                } catch (Exception e) {
                    String exceptionDtl = EgInstallInfo.getStackTraceAsString(e);
                    logToErrorFile("Error", entity, exceptionDtl);
                    if (isDebug)
                        logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
                }
            }
        }
        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "urlRsltStr: " + urlRsltStr, null);
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        return urlRsltStr;
    }

    /**
     * Builds a client from the host, username, password and port in the five-element list; the
     * protocol entry is not read here. The caller must close the returned client.
     */
    private CloseableHttpClient createAcceptSelfSignedCertificateClient(ArrayList conSrvrDetails)
            throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        String methodName = "createAcceptSelfSignedCertificateClient";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, methodName,
                    "conSrvrDetails: " + conSrvrDetails.get(0) + ":" + conSrvrDetails.get(3), null);

        String conServerNameParam = (String) conSrvrDetails.get(0);
        String userNameParam = (String) conSrvrDetails.get(1);
        String passwordParam = (String) conSrvrDetails.get(2);
        String port = (String) conSrvrDetails.get(3);

        // A port that does not parse leaves 0, and the credentials are scoped to that port.
        int portNumber = 0;
        try {
            portNumber = Integer.parseInt(port);
        } catch (Exception e) {
        }

        // TrustSelfSignedStrategy also accepts a server certificate chain of length one on top of
        // the default trust checks. The no-op verifier skips the hostname match for every
        // connection this client makes.
        SSLContext sslContext = SSLContextBuilder.create().loadTrustMaterial(new TrustSelfSignedStrategy()).build();
        HostnameVerifier allowAllHosts = new NoopHostnameVerifier();
        SSLConnectionSocketFactory connectionFactory = new SSLConnectionSocketFactory(sslContext, allowAllHosts);

        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        // Credentials are offered only for this exact host and port, so a request to a different
        // host or port gets none.
        credentialsProvider.setCredentials(new AuthScope(conServerNameParam, portNumber),
                new UsernamePasswordCredentials(userNameParam, passwordParam));

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        return HttpClients.custom().setSSLSocketFactory(connectionFactory)
                .setDefaultCredentialsProvider(credentialsProvider).build();
    }

    /**
     * Writes a timestamped line to standard output. When a throwable is given, the throwable's
     * message replaces the message argument and its stack trace goes to standard error. Any
     * failure while formatting is printed rather than thrown.
     */
    private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
        try {
            String curDate =
                    new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
            if (t == null) {
                System.out.println(
                        curDate + " : " + level + " : " + className + ": " + methodName + " : " + message);
            } else {
                System.out.println(
                        curDate + " : " + level + " : " + className + ": " + methodName + " : " + t.getMessage());
                t.printStackTrace(System.err);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    public static void main(String[] args) {
        VMwareHrznUAGConfigBase thisObj = new VMwareHrznUAGConfigBase(args);
        System.out.println("Invoke the main method as below.");
        System.out.println(
                "\tjava VMwareHrznUAGConfigBase \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\""
                        + " \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        // Set after construction, so rprtngNamePrfxCln keeps the value from construction time,
        // while computeValues and the table keys use this one.
        thisObj.reportingName = thisObj.getValueForParam("reportingName");
        // Boolean.valueOf yields true only for "true" in any case, so a missing parameter leaves
        // debug output off.
        isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug"));
        isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit"));
        thisObj.computeValues();
    }
}
