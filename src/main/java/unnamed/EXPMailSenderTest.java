package unnamed;

import com.eg.EgLangInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The EXPMailSenderTest sends test mails through Exchange and measures the
 * authentication status, send availability and send times.
 */
public class EXPMailSenderTest extends GenericTest {
    // Tag of this mail
    private String tagName = "";

    // Sender's mail id, in other words by using which mail id, mail is to be
    // sent
    private String senderEml = "";

    // Sender's password
    private String senderPwd = "";

    // Receiver's mail id, in other words, to whom the mail is to be sent
    private String recipientEml = "";

    // Web service URL of the sender's domain
    private String senderDomain = "";

    // Number of mail's to be sent, to be used upon testing
    private int noOfEml = 0;

    // Exchange version
    private String expVersion = null;

    // Flag to indicate the availability
    public boolean availability;

    // Number of failed emails
    public int failedCount;

    // List of time taken to send the email
    public List<Long> msgSentTimeList;

    // List of drill down details
    public List<Map> ddList;

    // List of drill down details
    public List<Map> authddList;

    // Time taken for authentication
    public long authTime;

    // Status related to Authentication
    public boolean authStatus;

    // To store the order details of all the emails
    public Map<String, Integer> orderMap = new HashMap<String, Integer>();

    private static DecimalFormat df = new DecimalFormat("0.00");

    /** constructor */
    public EXPMailSenderTest(String[] args) {
    	/*
    	 * Invoke constructor of the super class and set the current measureCount in
    	 * super class.
    	 */
    	super(args);
    	setMeasureCount(measureCount);

    	/*
    	 * get the test parameters
    	 */
    	tagName = getValueForParam("Mail_Tag");
    	if (tagName != null) {
    		tagName = tagName.trim();
    	}
    	senderEml = getValueForParam("Exchange_Sender");
    	senderPwd = getValueForParam("Exchange_Sender_Password");
    	recipientEml = getValueForParam("Exchange_Receiver");
    	senderDomain = getValueForParam("WebService_URL");
    	// Throws NumberFormatException when number_of_messages is absent or not an integer.
    	noOfEml = Integer.parseInt(getValueForParam("number_of_messages"));
    	expVersion = getValueForParam("Exchange_Version");
    }

    /** You have to implement this function if you are a measure plugin */
    public void computeMeasures(Hashtable ht) {
    	MailHelper mailHelper = new MailHelper(reportingName, tagName, senderEml,
    			senderPwd, recipientEml, senderDomain, noOfEml, true, true,
    			expVersion, orderMap);

    	/* check if the availability is good & get the response time */
    	checkForTimeout(mailHelper);

    	// Sending counts as unavailable only when every requested mail failed; a partial failure
    	// keeps the availability reported by the helper.
    	if (noOfEml == failedCount) {
    		availability = false;
    	}

    	double aval = availability ? new Double(100.0) : new Double(0);

    	// -5 is stored in place of the time measures whenever availability is false.
    	double avgtresp = availability ? toSeconds(calculateAvgTime()) : -5;

    	double totResp = availability ? toSeconds(calculateTotalTime()) : -5;

    	double authAval = authStatus ? new Double(1) : new Double(0);

    	// The authentication time is reported only when authentication succeeded, otherwise -5.
    	double authTresp = authStatus ? toSeconds(authTime) : -5;

    	ArrayList<Object> vals = new ArrayList<Object>();
    	vals.add(Double.valueOf(authAval));
    	// The second measure is always -5.
    	vals.add(Double.valueOf(Double.parseDouble("-5")));
    	vals.add(Double.valueOf(aval));
    	vals.add(new Double(msgSentTimeList.size()));
    	vals.add(new Double(failedCount));
    	vals.add(Double.valueOf(avgtresp));

    	// The total time is added only when more than six measures are configured, so the value
    	// list matches the measure count.
    	if (measureCount > 6) {
    		vals.add(Double.valueOf(totResp));
    	}

    	// Reversed so the drill-down lists the most recently added mail first.
    	if (ddList.size() > 1) {
    		Collections.reverse(ddList);
    	}

    	// Passing the tagName as InstanceID
    	addNewMeasure(tagName, vals);
    }

    private void checkForTimeout(MailHelper mailHelper) {
    	long timeElapsed = 0;
    	long sleepDuration = 250; // sleep for 250ms
    	int count = 0;
    	// The wait is bounded by the test timeout, in milliseconds; the helper is polled every 250
    	// ms.
    	long toatal_time = this.timeout;
    	long start_time = System.currentTimeMillis();
    	try {
    		while (true) {
    			Thread.sleep(sleepDuration);
    			if (mailHelper != null && mailHelper.done == true) {
    				availability = mailHelper.availability;
    				failedCount = mailHelper.failedCount;
    				msgSentTimeList = mailHelper.msgSentTimeList;
    				ddList = mailHelper.ddList;
    				authddList = mailHelper.authddList;
    				authStatus = mailHelper.authStatus;
    				authTime = mailHelper.authTime;
    				orderMap = mailHelper.orderMap;
    				return;
    			}

    			timeElapsed = timeElapsed + sleepDuration;
    			// The last sleep is cut short so the total wait does not overrun the timeout, e.g.
    			// a 1100 ms timeout gives four 250 ms sleeps then one of 100 ms.
    			if (timeElapsed < toatal_time && sleepDuration > 0) {
    				if ((toatal_time - timeElapsed) < sleepDuration) {
    					sleepDuration = (toatal_time - timeElapsed);
    				}
    				continue; // not been long enough yet.
    			}
    			else {
    				/* getting here, means the mails have not finished */
    				mailHelper.interrupt();
    				// Partial results are copied before the helper is stopped so that whatever
    				// finished is still reported.
    				availability = mailHelper.availability;
    				failedCount = mailHelper.failedCount;
    				msgSentTimeList = mailHelper.msgSentTimeList;
    				ddList = mailHelper.ddList;
    				authddList = mailHelper.authddList;
    				authStatus = mailHelper.authStatus;
    				authTime = mailHelper.authTime;
    				orderMap = mailHelper.orderMap;

    				mailHelper.stop();
    				mailHelper = null;

    				// Thrown to reach the handler below, which records the timeout as a failed
    				// authentication row.
    				throw new InterruptedException();
    			}
    		}
    	}
    	catch (InterruptedException e) {
    		Map<String, String> authmap = new HashMap<String, String>();
    		authmap.put("tagName", tagName);
    		authmap.put("senderEml", senderEml);
    		authmap.put("recipientEml", recipientEml);
    		authmap.put("status", "Failed");
    		authmap.put("failedReason", "Timed out");
    		// This relies on authddList having been set from the helper before the timeout.
    		authddList.add(authmap);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Gives the average time, time took for a mail to be sent
     */
    private long calculateAvgTime() {
    	long avgTime = 0;
    	if (msgSentTimeList != null && msgSentTimeList.size() > 0) {
    		for (Long time : msgSentTimeList) {
    			avgTime = avgTime + time;
    		}
    		// Integer division truncates, e.g. 1000 + 1501 ms gives 1250 ms.
    		avgTime = avgTime / msgSentTimeList.size();
    	}
    	return avgTime;
    }

    /**
     * Gives the total time, total time took for all the mails to be sent
     */
    private long calculateTotalTime() {
    	long totTime = 0;
    	if (msgSentTimeList != null && msgSentTimeList.size() > 0) {
    		for (Long time : msgSentTimeList) {
    			totTime = totTime + time;
    		}
    	}
    	return totTime;
    }

    /*
     * Converts from milliseconds to secs
     */
    private double toSeconds(long millis) {
    	// Dividing by 1000.00 keeps the fraction, e.g. 1250 ms gives 1.25 s, then rounded to two
    	// decimals.
    	double newMillis = millis / 1000.00;
    	return EgLangInfo.getDoubleValue(df.format(newMillis));
    }

    /* method to invoke this plugin from a command line */
    public static void main(String[] args) {
    	EXPMailSenderTest mailSendTest = new EXPMailSenderTest(args);
    	mailSendTest.computeMeasures(null);
    }
}
