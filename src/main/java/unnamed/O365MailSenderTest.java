/*
 * Runs a sender-side mail test and turns its outcome into measures. The constructor reads the test
 * parameters. computeMeasures starts a MailHelper, choosing a tenant-based or a
 * web-service-URL-based helper depending on Tenant_Name. checkForTimeout then waits for that
 * helper and copies its results into the public fields, which computeMeasures turns into an
 * ordered value list and O365MailSenderTest_DD later reads. Time values become -5 when their phase
 * failed.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class O365MailSenderTest extends GenericTest {

    private String tagName = "";
    private String senderEml = "";
    private String senderPwd = "";
    private String recipientEml = "";
    private String senderDomain = "";
    private int noOfEml = 0;
    private String tenantName = null;
    private String domainUsr = null;
    private String domainPass = null;
    private String domainName = null;
    private String prxyHost = null;
    private String prxyPort = null;
    private String prxyUsr = null;
    private String prxyPass = null;
    /**
     * These public results are written only by checkForTimeout and read by computeMeasures and the
     * DD class.
     */
    public boolean availability;
    public int failedCount;
    public List<Long> msgSentTimeList;
    public List<Map> ddList;
    public List<Map> authddList;
    public long authTime;
    public boolean authStatus;
    /**
     * Passed into MailHelper and then replaced by the helper's own map once the run ends or times
     * out.
     */
    public Map<String,Integer> orderMap = new HashMap<String,Integer>();
    /**
     * Shared by all instances; rounds to two decimals for toSeconds.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Creates a new instance of O365MailSenderTest
     */
    public O365MailSenderTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        tagName = getValueForParam("Mail_Tag");
        if (tagName != null) {
            tagName = tagName.trim();
        }
        senderEml = getValueForParam("O365_Sender");
        senderPwd = getValueForParam("O365_Sender_Password");
        recipientEml = getValueForParam("O365_Receiver");
        senderDomain = getValueForParam("WebService_URL");
        // number_of_messages must parse as an int, otherwise the constructor throws
        // NumberFormatException.
        noOfEml = Integer.parseInt(getValueForParam("number_of_messages"));
        tenantName = getValueForParam("Tenant_Name");
        domainUsr = getValueForParam("Domain_User_Name");
        domainPass = getValueForParam("Domain_Password");
        domainName = getValueForParam("Domain_Name");
        prxyHost = getValueForParam("Proxy_Host");
        prxyPort = getValueForParam("Proxy_Port");
        prxyUsr = getValueForParam("Proxy_User_Name");
        prxyPass = getValueForParam("Proxy_Password");
    }

    @Override
    public void computeMeasures(Hashtable fromAgent) {
        MailHelper t = null;
        // A non-blank Tenant_Name other than "none" (any case) selects the constructor that takes
        // tenant, domain and proxy settings. Otherwise WebService_URL serves as the sender domain
        // and no proxy data is passed.
        if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none"))
            t = new MailHelper(reportingName, tagName, tenantName, senderEml,senderPwd, recipientEml, null, noOfEml, true, true,
                    orderMap, 0, domainUsr, domainPass, domainName, prxyHost, prxyPort, prxyUsr, prxyPass);
        else
            t = new MailHelper(reportingName, tagName, senderEml,senderPwd, recipientEml, senderDomain, noOfEml, true, false, null, orderMap);
        // Blocks until the helper reports done or the timeout passes, filling the result fields
        // either way.
        checkForTimeout(t);
        
        // If every message failed, availability is forced false even when the helper set it true;
        // for example noOfEml 3 with failedCount 3.
        if(noOfEml == failedCount)
        	availability = false;
        double avail = (availability) ? new Double(100) : new Double(0);

        double avgTime = (availability) ? toSeconds(calculateAvgTime()) : -5;
        double totalTime = (availability) ? toSeconds(calculateTotalTime()) : -5;

        double authStatusMes = (authStatus)? new Double(1) : new Double(0);
        double authTimeMes = (authStatus) ? toSeconds(authTime) : -5;
        
        // Value order: auth status 1 or 0, a fixed -5, availability 100 or 0, count of timed
        // sends, failure count and average seconds, plus total seconds only when more than six
        // measures are configured.
        ArrayList values = new ArrayList();
        values.add(authStatusMes);
        values.add(Double.parseDouble("-5"));
        values.add(avail);
        values.add(new Double(msgSentTimeList.size()));
        values.add(new Double(failedCount));
        values.add(avgTime);
        if (measureCount > 6) {
            values.add(totalTime);
        }
        // Reverses the shared list in place, so Send_avail_dd emits rows in the reverse of the
        // helper's order.
        if (ddList.size() > 1) {
            Collections.reverse(ddList);
        }
        addNewMeasure(tagName, values);

    }

    /**
     * Polls the helper every 250 ms and counts elapsed ticks against the configured timeout.
     */
    private void checkForTimeout(MailHelper t) {
        long ticksSoFar = 0;
        long requiredTime = timeout;
        long waitPeriod = 250;
        int nTries = 0;
        long startTime = System.currentTimeMillis();
        try {
            for (;;) {
                Thread.sleep(waitPeriod);
                if (t == null || !t.done) {
                    ticksSoFar += waitPeriod;
                    if (ticksSoFar < requiredTime && waitPeriod > 0) {
                        // The last wait shrinks to fit the timeout: with a timeout of 600 the
                        // sleeps are 250, 250 and 100, and then ticksSoFar reaches 600 and the run
                        // times out.
                        long timeRemaining = requiredTime - ticksSoFar;
                        if (timeRemaining < waitPeriod)
                            waitPeriod = timeRemaining;
                    } else {
                        // Timed out - so quit.
                        t.interrupt();
                        // Partial results are copied before the helper is stopped, so whatever it
                        // collected is still reported.
                        availability = t.availability;
                        failedCount = t.failedCount;
                        msgSentTimeList = t.msgSentTimeList;
                        ddList = t.ddList;
                        authddList = t.authddList;
                        authStatus = t.authStatus;
                        authTime = t.authTime;
                        orderMap = t.orderMap;
                        t.stop();
                        t = null;
                        // Jumps to the catch below, which records the timeout as an auth row.
                        throw new InterruptedException();
                    }
                } else {
                    availability = t.availability;
                    failedCount = t.failedCount;
                    msgSentTimeList = t.msgSentTimeList;
                    ddList = t.ddList;
                    authddList = t.authddList;
                    authStatus = t.authStatus;
                    authTime = t.authTime;
                    orderMap = t.orderMap;
                    return;
                }
            }

        } catch (InterruptedException e) {
            // Reached on timeout or on an interrupted sleep; adds a Failed / Timed out auth row to
            // the list taken from the helper.
            Map authPhase = new HashMap();
            authPhase.put("tagName", tagName);
            authPhase.put("senderEml", senderEml);
            authPhase.put("recipientEml", recipientEml);
            authPhase.put("status", "Failed");
            authPhase.put("failedReason", "Timed out");
            authddList.add(authPhase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer mean of the send times in milliseconds, truncated; for example 1000 and 1501 give
     * 2501 / 2 = 1250. An empty or null list gives 0.
     */
    private long calculateAvgTime() {
        long average = 0;
        if (msgSentTimeList != null && msgSentTimeList.size() > 0) {
            for (Long time : msgSentTimeList) {
                average += time;
            }
            average = average / msgSentTimeList.size();
        }
        return average;
    }

    /**
     * Sums the send times in milliseconds; an empty or null list gives 0.
     */
    private long calculateTotalTime() {
        long averrage = 0;
        if (msgSentTimeList != null && msgSentTimeList.size() > 0) {
            for (Long time : msgSentTimeList) {
                averrage += time;
            }
        }
        return averrage;
    }

    private double toSeconds(long totalTime) {
        // Formats milliseconds as seconds with two decimals and parses that back; for example 1250
        // becomes "1.25" and then 1.25.
        double secs = EgLangInfo.getDoubleValue(df.format(totalTime / 1000.0));
        return secs;
    }

    /**
     * Runs the test once with no agent data.
     */
    public static void main(String[] args) {
        O365MailSenderTest obj = new O365MailSenderTest(args);
        obj.computeMeasures(null);
    }
}
